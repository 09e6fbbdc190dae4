package br.com.telmevel.core.events;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;

import br.com.telmevel.R;

/**
 * Key listener of an on-screen keyboard key. Inside the keyboard the default focus search moves
 * between keys; right from the keyboard's last column moves into the results grid, as backspace_btn
 * does.
 */
public final class keyboardOnKey implements View.OnKeyListener {

    private final View root;

    public keyboardOnKey(View root) {
        this.root = root;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        if (keyEvent.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
            return false;
        }
        View keyboard = root.findViewById(R.id.keyboard_layout);
        View next = view.focusSearch(View.FOCUS_RIGHT);
        for (ViewParent p = next != null ? next.getParent() : null; p != null; p = p.getParent()) {
            if (p == keyboard) {
                return false;
            }
        }
        root.findViewById(R.id.channel_rview).requestFocusFromTouch();
        return true;
    }
}
