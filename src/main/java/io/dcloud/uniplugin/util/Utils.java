package io.dcloud.uniplugin.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Size;

/**
 * Device helpers of the camera: the system, media files and recording sizes.
 */
public class Utils {

    /**
     * Whether the phone runs HarmonyOS. Huawei's BuildEx names the OS brand there; on other
     * systems the class is missing.
     */
    public static boolean isHarmonyOS() {
        // Any failure counts as not HarmonyOS, whether the class or method is missing or access is
        // refused.
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            Object brand = buildEx.getMethod("getOsBrand").invoke(null);
            // A null brand becomes "null" here, which gives false.
            return "harmony".equalsIgnoreCase(String.valueOf(brand));
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * The file path behind a MediaStore Uri, read from its DATA column; a file Uri gives its own
     * path. Null when the resolver knows no such row.
     */
    public static String uriToFileApiQ(Context context, Uri uri) {
        // File Uris skip the resolver query.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        // The resolver may return a null Cursor, and try-with-resources skips close() for it.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Column 0 is DATA, the only projected column, and it may itself hold null.
                return cursor.getString(0);
            }
        }
        return null;
    }

    /**
     * The camera's MediaRecorder output size whose aspect (long side over short side) is nearest
     * to the screen's. Of sizes with the same aspect the larger one wins.
     */
    public static Size getMatchingSize(Context context, CameraManager cameraManager, String cameraId) {
        StreamConfigurationMap map;
        try {
            map = cameraManager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        } catch (CameraAccessException e) {
            throw new IllegalStateException("摄像头不可用：" + cameraId, e);
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // This is the long side over the short side, so orientation does not count: 1080 x 2340
        // gives 2.1667 and 1920 x 1080 gives 1.7778.
        double screenRatio = aspect(metrics.widthPixels, metrics.heightPixels);
        Size best = null;
        double bestDiff = Double.MAX_VALUE;
        // With no sizes the loop never runs and null is returned.
        for (Size size : map.getOutputSizes(MediaRecorder.class)) {
            double diff = Math.abs(aspect(size.getWidth(), size.getHeight()) - screenRatio);
            // The first size is always taken. A later one replaces it only with a strictly smaller
            // diff, or with an equal diff and a larger area.
            if (best == null || diff < bestDiff
                    || (diff == bestDiff && size.getWidth() * size.getHeight() > best.getWidth() * best.getHeight())) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    /**
     * The result is 1 or more for positive sides. A zero side gives Infinity, and two zero sides
     * give NaN.
     */
    private static double aspect(int width, int height) {
        return (double) Math.max(width, height) / Math.min(width, height);
    }
}
