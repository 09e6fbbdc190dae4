package br.com.telmevel.core.onclick;

import android.view.View;
import android.widget.EditText;

/**
 * The space key of the on-screen keyboard: appends a space to the search text.
 */
public final class KeyboardClick2 implements View.OnClickListener {

    private final EditText searchET;

    public KeyboardClick2(EditText searchET) {
        this.searchET = searchET;
    }

    @Override
    public void onClick(View view) {
        searchET.append(" ");
    }
}
