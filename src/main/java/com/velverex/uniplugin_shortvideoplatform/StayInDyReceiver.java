/*
 * Listens for two Douyin open SDK stay-in-app broadcast actions and forwards either one to
 * ShortvideoplatformModule.inDouyin, ignoring any other action.
 */
package com.velverex.uniplugin_shortvideoplatform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StayInDyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if("com.aweme.opensdk.action.stay.in.dy".equals(intent.getAction())) {
            ShortvideoplatformModule.inDouyin();
        }else if(intent.getAction().equals("com.aweme.opensdk.action.stay.in.dy.im")){
            ShortvideoplatformModule.inDouyin();
        }
    }
}
