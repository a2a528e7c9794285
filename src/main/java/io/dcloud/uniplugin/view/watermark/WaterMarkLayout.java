package io.dcloud.uniplugin.view.watermark;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * The layer over the preview that holds the marks. A mark's place is its left and top margin, in
 * px of this layout.
 */
public class WaterMarkLayout extends FrameLayout {

    public WaterMarkLayout(Context context) {
        super(context);
    }

    /**
     * Adds the mark at the layout's top left corner.
     */
    public void addWaterMark(WaterMark mark) {
        addWaterMark(mark, 0, 0);
    }

    public void addWaterMark(WaterMark mark, int x, int y) {
        // Top left gravity makes the margins count from the top left corner, which WaterMark's
        // moveBy relies on.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP);
        params.leftMargin = x;
        params.topMargin = y;
        addView(mark, params);
    }

    public boolean hasMark() {
        // Only WaterMark children count; any other child is ignored.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof WaterMark) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hides every mark's arrows, e.g. before the layout is drawn onto a video.
     */
    public void hideAllController() {
        for (int i = 0; i < getChildCount(); i++) {
            // The arrows stay hidden until setControlBtnVisible(true) is called again.
            if (getChildAt(i) instanceof WaterMark) {
                ((WaterMark) getChildAt(i)).setControlBtnVisible(false);
            }
        }
    }
}
