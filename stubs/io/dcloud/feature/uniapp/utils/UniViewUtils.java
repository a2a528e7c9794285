package io.dcloud.feature.uniapp.utils;

import android.util.DisplayMetrics;

import io.dcloud.feature.uniapp.UniSDKInstance;

/**
 * Stand-in for the uni-app SDK: the size of a page, in px, from its Activity's display.
 */
public class UniViewUtils {
    public static int getWeexWidth(String instanceId) {
        return metrics(instanceId).widthPixels;
    }

    public static int getUniHeight(String instanceId) {
        return metrics(instanceId).heightPixels;
    }

    private static DisplayMetrics metrics(String instanceId) {
        return UniSDKInstance.getInstance(instanceId).getContext().getResources().getDisplayMetrics();
    }
}
