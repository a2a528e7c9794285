package io.dcloud.uniplugin.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

/**
 * Bitmaps of the camera's views.
 */
public class ImageUtil {
    /**
     * Distance of the logo text from the right and bottom edges, in px.
     */
    private static final int LOGO_MARGIN = 20;

    /**
     * The view drawn into a bitmap of its size. A logo text, where there is one, is drawn in
     * white at logoSize px in the bottom right corner.
     */
    public static Bitmap getBitmap(View view, String logoText, int logoSize) {
        // The view must already be laid out, because createBitmap refuses a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        if (!TextUtils.isEmpty(logoText)) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize(logoSize);
            // The text is right-aligned. On a 1080 px bitmap with text 200 px wide, x is 1080 -
            // 200 - 20 = 860.
            float x = bitmap.getWidth() - paint.measureText(logoText) - LOGO_MARGIN;
            // The y is the text's baseline, so descenders reach into the 20 px margin.
            canvas.drawText(logoText, x, bitmap.getHeight() - LOGO_MARGIN, paint);
        }
        return bitmap;
    }
}
