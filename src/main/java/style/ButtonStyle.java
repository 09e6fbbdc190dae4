package style;

import android.graphics.Typeface;
import android.widget.Button;

/**
 * The on-screen keyboard's key face.
 */
public final class ButtonStyle {

    public static void setTypeface(Button button) {
        button.setTypeface(Typeface.DEFAULT_BOLD);
    }
}
