package io.dcloud.feature.uniapp.utils;

import android.util.Log;

/**
 * Stand-in for the uni-app SDK: writes to Android's log.
 */
public class UniLogUtils {
    private static final String TAG = "uniapp";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String prefix, String msg) {
        Log.e(TAG, prefix + msg);
    }
}
