/*
 * Click listener that sends each click to Dashboard.handleSelect when kind is 0 and to
 * Player.handleSelect for every other kind, casting owner to match.
 */
package br.com.brivetor;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public final class DashboardPlayerSelectListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                Dashboard.handleSelect((Dashboard)this.owner, view);
                return;
            // Any nonzero kind comes here, so owner must then be a Player or the cast throws.
            default:
                Player.handleSelect((Player)this.owner, view);
                return;
        }
    }

    public DashboardPlayerSelectListener(AppCompatActivity activity, int kind) {
        this.kind = kind;
        this.owner = activity;
    }
}
