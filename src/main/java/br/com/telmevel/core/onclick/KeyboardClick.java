package br.com.telmevel.core.onclick;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * A key of the on-screen keyboard: appends its letter to the search text, whose text watcher runs
 * the search.
 */
public final class KeyboardClick implements View.OnClickListener {

    private final EditText searchET;

    public KeyboardClick(EditText searchET) {
        this.searchET = searchET;
    }

    @Override
    public void onClick(View view) {
        searchET.append(((Button) view).getText());
    }
}
