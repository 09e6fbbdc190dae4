/*
 * Scales a row and every view under it from a 960dp design width to the screen's width in dp.
 * setup derives one factor from the display metrics and, unless it is exactly 1, hands it to the
 * recursive scale, which rewrites fixed sizes, margins, padding and text size in place. Nothing
 * marks a view as done, so a second call on the same view scales it again.
 */
package ui;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Auto-size helper for list rows: a row laid out for the 960dp-wide TV screen (1920x1080 at xhdpi)
 * is scaled to this screen's width, its sizes, margins, padding and text with all its children.
 */
public final class ViewHelper {
    private static final float DESIGN_WIDTH_DP = 960f;

    private ViewHelper() {
    }

    public static void setup(View view) {
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        // Screen width in dp over 960. A 1280x720 screen at density 1 gives 1280 / 1 / 960 ≈
        // 1.333, so a 300px width becomes 400px.
        float scale = metrics.widthPixels / metrics.density / DESIGN_WIDTH_DP;
        if (scale != 1f) {
            scale(view, scale);
        }
    }

    private static void scale(View view, float scale) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            // Only positive sizes are scaled: MATCH_PARENT (-1) and WRAP_CONTENT (-2) are negative
            // and stay as they are, and 0 stays 0.
            if (params.width > 0) {
                params.width = Math.round(params.width * scale);
            }
            if (params.height > 0) {
                params.height = Math.round(params.height * scale);
            }
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                margins.setMargins(Math.round(margins.leftMargin * scale), Math.round(margins.topMargin * scale),
                        Math.round(margins.rightMargin * scale), Math.round(margins.bottomMargin * scale));
            }
        }
        view.setPadding(Math.round(view.getPaddingLeft() * scale), Math.round(view.getPaddingTop() * scale),
                Math.round(view.getPaddingRight() * scale), Math.round(view.getPaddingBottom() * scale));
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // getTextSize is already in pixels, so the result is set with COMPLEX_UNIT_PX and the
            // density is not applied a second time.
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize() * scale);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scale(group.getChildAt(i), scale);
            }
        }
    }
}
