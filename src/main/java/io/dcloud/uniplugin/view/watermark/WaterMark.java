package io.dcloud.uniplugin.view.watermark;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A text mark over the preview: the text inside a border, with four arrows around it that move
 * the mark within its WaterMarkLayout. Colours come as hex without "#", alphas as 0 to 255.
 */
public class WaterMark extends FrameLayout {
    /**
     * Pixels the mark moves per arrow tap.
     */
    private static final int STEP = 10;
    private final TextView textView;
    private final GradientDrawable border = new GradientDrawable();
    private final TextView[] arrows;
    /**
     * Both colours are ARGB. The alpha setters change only the top byte, while the colour setters
     * replace all four bytes.
     */
    private int textColor = Color.WHITE;
    private int borderColor = Color.WHITE;

    public WaterMark(Context context) {
        super(context);
        // This must equal the arrows' size in arrow(), or the margin no longer holds them.
        int arrowSize = dp(24);
        textView = new TextView(context);
        int padding = dp(4);
        // Vertical padding is half the horizontal: 4 dp at the sides, 2 dp top and bottom.
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        // No fill is set, so only the stroke from applyColors shows.
        textView.setBackground(border);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // The arrows sit in this margin, so the text keeps its place when they are hidden.
        textParams.setMargins(arrowSize, arrowSize, arrowSize, arrowSize);
        addView(textView, textParams);
        // The arrows are added after the text, so they draw above it and get touches first.
        arrows = new TextView[]{
                arrow("▲", Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, -STEP),
                arrow("▼", Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, STEP),
                arrow("◀", Gravity.LEFT | Gravity.CENTER_VERTICAL, -STEP, 0),
                arrow("▶", Gravity.RIGHT | Gravity.CENTER_VERTICAL, STEP, 0)};
        applyColors();
    }

    public void setWaterMarkTextColor(String hex) {
        // Six hex digits give full alpha and drop any alpha set before, so set the colour before
        // the alpha. Bad hex throws IllegalArgumentException.
        textColor = Color.parseColor("#" + hex);
        applyColors();
    }

    public void setWaterMarkTextAlpha(int alpha) {
        // Alpha 128 on white gives 0x80FFFFFF. Only 0 to 255 fits in the top byte.
        textColor = (alpha << 24) | (textColor & 0xFFFFFF);
        applyColors();
    }

    public void setWaterMarkBorderColor(String hex) {
        borderColor = Color.parseColor("#" + hex);
        applyColors();
    }

    public void setWaterMarkBorderAlpha(int alpha) {
        borderColor = (alpha << 24) | (borderColor & 0xFFFFFF);
        applyColors();
    }

    /**
     * Text size in sp.
     */
    public void setTextSize(int size) {
        // Sp follows the user's font scale as well as the density.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * Shows or hides the four arrows; hidden ones keep their room.
     */
    public void setControlBtnVisible(boolean visible) {
        for (TextView arrow : arrows) {
            // INVISIBLE rather than GONE keeps the arrows' space.
            arrow.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private TextView arrow(String glyph, int gravity, final int dx, final int dy) {
        TextView arrow = new TextView(getContext());
        arrow.setText(glyph);
        arrow.setTextColor(Color.WHITE);
        arrow.setGravity(Gravity.CENTER);
        arrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each arrow keeps its own step: ▲ is (0, -10) and ▶ is (10, 0), in px, not dp.
                moveBy(dx, dy);
            }
        });
        addView(arrow, new LayoutParams(dp(24), dp(24), gravity));
        return arrow;
    }

    /**
     * Moves the mark by its margins in the layout, kept inside the layout's bounds.
     */
    private void moveBy(int dx, int dy) {
        // A mark not yet added to a layout has nothing to move within.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) {
            return;
        }
        // The cast holds for marks added through WaterMarkLayout, whose FrameLayout params carry
        // margins.
        MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
        // In a 1080 px wide layout, a 300 px wide mark keeps leftMargin within 0 to 780.
        params.leftMargin = clamp(params.leftMargin + dx, parent.getWidth() - getWidth());
        params.topMargin = clamp(params.topMargin + dy, parent.getHeight() - getHeight());
        // Setting the params again requests a layout with the new margins.
        setLayoutParams(params);
    }

    private static int clamp(int value, int max) {
        // When max is below 0, i.e. the mark is larger than the layout, the result is 0.
        return Math.max(0, Math.min(value, max));
    }

    private void applyColors() {
        textView.setTextColor(textColor);
        // setStroke takes width and colour together, so the 1 dp width is passed again on every
        // colour change.
        border.setStroke(dp(1), borderColor);
    }

    private int dp(int value) {
        // Rounded to nearest: at density 2.75, 24 dp is 66 px and 4 dp is 11 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
