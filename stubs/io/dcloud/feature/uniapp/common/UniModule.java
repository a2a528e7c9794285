package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.UniSDKInstance;

/**
 * Stand-in for the uni-app SDK: the base of a JS module. The host sets the page instance.
 */
public class UniModule {
    public UniSDKInstance mWXSDKInstance;

    public void onActivityDestroy() {
    }
}
