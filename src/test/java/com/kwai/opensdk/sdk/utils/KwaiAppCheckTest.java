/*
 * Checks under Robolectric which installed Kwai package, if any, the module's login request goes
 * to, by installing fake packages with chosen versions and signatures and reading the callback or
 * the started Intent. The steps share one activity and one result list, and each later step
 * depends on the packages the earlier ones left installed.
 */
package com.kwai.opensdk.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velverex.uniplugin_shortvideoplatform.ShortvideoplatformModule;

import io.dcloud.feature.uniapp.UniSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Job 13: which Kwai app a request may go to (KwaiSignature's certificate and version 11.7.31). */
@RunWith(RobolectricTestRunner.class)
public class KwaiAppCheckTest {
	/** Installs a Kwai app signed with KwaiSignature's certificate, or with another one. */
	public static void installKwai(Context context, String packageName, String versionName, boolean genuine) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionName = versionName;
		// A genuine package carries KwaiSignature's certificate bytes; otherwise it gets a
		// different fixed signature, which the module has to reject.
		info.signatures = new Signature[]{new Signature(genuine ? new KwaiSignature().getSignature() : "3082010a0282")};
		// Installing a package name again replaces its earlier info, which lets the test change
		// version and signature of the same app.
		shadowOf(context.getPackageManager()).installPackage(info);
	}

	@Test
	public void onlyAGenuineAppOfVersion11_7_31OrLaterGetsTheLogin() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ShortvideoplatformModule module = new ShortvideoplatformModule();
		// The module gets the activity through this instance, so the activities it starts are
		// recorded on the activity's shadow.
		module.mWXSDKInstance = new UniSDKInstance(activity);
		List<JSONObject> results = new ArrayList<>();

		installKwai(activity, "com.smile.gifmaker", "12.0.0", false);
		// A wrongly signed app is reported as not installed, with the request's state echoed in
		// the result.
		module.onKwaiAuth(JSON.parseObject("{state:'r1'}"), data -> results.add((JSONObject) data));
		assertEquals(JSON.parseObject("{state:'r1',errorCode:-1005,errorMsg:'kwai app not installed'}"), results.get(0));

		installKwai(activity, "com.smile.gifmaker", "11.7.30", true);
		module.onKwaiAuth(JSON.parseObject("{state:'r2'}"), data -> results.add((JSONObject) data));
		// Genuine but one patch below 11.7.31 is refused as unsupported.
		assertEquals(JSON.parseObject("{state:'r2',errorCode:-1006,errorMsg:'kwai app version not supported'}"), results.get(1));

		// Nebula, second in the platform array, serves when the Kwai app is too old; 11.10 > 11.7.
		installKwai(activity, "com.kuaishou.nebula", "11.10.0", true);
		module.onKwaiAuth(JSON.parseObject("{state:'r3'}"), data -> results.add((JSONObject) data));
		// No result is added here; a request that is sent reports nothing until the app answers.
		assertEquals("com.kuaishou.nebula", shadowOf(activity).getNextStartedActivity().getPackage());

		// Once the Kwai app itself reaches 11.7.31 it is chosen over Nebula, which is still
		// installed.
		installKwai(activity, "com.smile.gifmaker", "11.7.31", true);
		module.onKwaiAuth(JSON.parseObject("{state:'r4'}"), data -> results.add((JSONObject) data));
		// getNextStartedActivity already handed out the Nebula Intent, so this is the new request.
		Intent request = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.smile.gifmaker", request.getPackage());
		assertEquals("r4", request.getStringExtra("kwai_state"));
		// Only the two refused logins produced results.
		assertEquals(2, results.size());
	}
}
