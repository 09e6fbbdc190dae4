/*
 * Click listener that sends each click to Dashboard.handleClick when kind is 0 and to
 * Player.handleClick for every other kind, casting owner to match.
 */
package br.com.brivetor;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public final class DashboardPlayerClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                Dashboard.handleClick((Dashboard)this.owner, view);
                return;
            // Any nonzero kind comes here, so owner must then be a Player or the cast throws.
            default:
                Player.handleClick((Player)this.owner, view);
                return;
        }
    }

    public DashboardPlayerClickListener(AppCompatActivity activity, int kind) {
        this.kind = kind;
        this.owner = activity;
    }
}
