package com.velverex.uniplugin_shortvideoplatform;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 宿主配置: values the app sets in its manifest.
 */
public class HostConfig {

	/**
	 * 抖音clientKey, from the application's meta-data DOUYIN_CLIENT_KEY
	 * @param context
	 * @return the key, or null when it is not set
	 */
	public static String getClientKey(Context context){
		try {
			// GET_META_DATA is needed, or metaData is not filled.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// A key of digits only is read by aapt as a number, so any value is turned into text.
			Object key = (info.metaData == null) ? null : info.metaData.get("DOUYIN_CLIENT_KEY");
			// A key written as 123456 is read as the Integer 123456 and returned as "123456".
			return (key == null) ? null : key.toString();
		}catch (PackageManager.NameNotFoundException e){
			// An unknown package name gives null, as an unset key does.
			return null;
		}
	}
}
