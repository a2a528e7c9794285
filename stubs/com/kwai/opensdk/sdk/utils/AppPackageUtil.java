package com.kwai.opensdk.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

/**
 * Stand-in for the Kwai open SDK: finds the Kwai app a request may go to. Platform "kwai_app" is
 * com.smile.gifmaker and "nebula_app" is com.kuaishou.nebula. An app is usable when it is
 * installed, signed with {@link KwaiSignature#getSignature()} (otherwise it counts as not
 * installed) and its versionName passes {@link KwaiSignature#isAppVersionSupper(String)}.
 */
public final class AppPackageUtil {
    /** The app is usable. */
    public static final int APP_OK = 0;
    /** Error code: no genuine Kwai app of the platforms is installed. */
    public static final int APP_NOT_INSTALLED = -1005;
    /** Error code: a genuine Kwai app is installed, but its version is older than 11.7.31. */
    public static final int APP_NOT_SUPPORTED = -1006;

    /**
     * The app chosen for a request: the usable app (status APP_OK), or else the app to show in
     * the market, with the reason as status.
     */
    public static final class Choice {
        public final String packageName;
        public final int status;

        Choice(String packageName, int status) {
            this.packageName = packageName;
            this.status = status;
        }

        public String message() {
            return status == APP_NOT_SUPPORTED ? "kwai app version not supported" : "kwai app not installed";
        }
    }

    private AppPackageUtil() {
    }

    public static boolean isAppPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Picks the first usable app of the platforms. Without one, the first app that is too old
     * (status APP_NOT_SUPPORTED) or else the first platform's app (APP_NOT_INSTALLED). Unknown
     * platform names are skipped.
     */
    public static Choice chooseApp(Context context, String[] platforms) {
        Choice failure = null;
        for (String platform : platforms) {
            String packageName = "kwai_app".equals(platform) ? "com.smile.gifmaker"
                    : "nebula_app".equals(platform) ? "com.kuaishou.nebula" : null;
            if (packageName == null) {
                continue;
            }
            int status = checkApp(context, packageName);
            if (status == APP_OK) {
                return new Choice(packageName, APP_OK);
            }
            if (failure == null || (status == APP_NOT_SUPPORTED && failure.status != APP_NOT_SUPPORTED)) {
                failure = new Choice(packageName, status);
            }
        }
        return failure != null ? failure : new Choice("com.smile.gifmaker", APP_NOT_INSTALLED);
    }

    @SuppressWarnings("deprecation")
    private static int checkApp(Context context, String packageName) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return APP_NOT_INSTALLED;
        }
        KwaiSignature kwaiSignature = new KwaiSignature();
        String expected = kwaiSignature.getSignature();
        boolean genuine = false;
        if (info.signatures != null) {
            for (Signature signature : info.signatures) {
                genuine |= expected.equals(signature.toCharsString());
            }
        }
        if (!genuine) {
            return APP_NOT_INSTALLED;
        }
        return kwaiSignature.isAppVersionSupper(info.versionName) ? APP_OK : APP_NOT_SUPPORTED;
    }
}
