/*
 * Dialog button handler that clears Helper.modal_once and dismisses the dialog. When
 * Helper.current_screen contains "tv", it also moves focus back into the dashboard's TV menu
 * fragment. Focus is requested once before the dismiss and again after it, each time by re-reading
 * the dashboard, fragment and player through New_Dashboard.Companion. Both focus steps sit in try
 * blocks with empty catches, so a missing dashboard, fragment or player view only means focus is
 * not moved; the flag reset and the dismiss still run.
 */
package br.com.telmevel.core.events;

import android.content.DialogInterface;
import android.view.View;

import androidx.media3.ui.PlayerView;

import br.com.telmevel.Engine.Helper;
import br.com.telmevel.New_Dashboard;
import br.com.telmevel.R;
import br.com.telmevel.fragments.Fragment_tv_menu;

import kotlin.jvm.internal.Intrinsics;

public final class Dissmiss implements android.content.DialogInterface.OnClickListener {
    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        Intrinsics.checkNotNullParameter(dialogInterface, "dialogInterface");
        // Helper.current_screen must be non-null for the contains check; a null value throws and
        // is swallowed like any other failure here.
        try {
            if (Helper.current_screen.contains("tv")) {
                final New_Dashboard.Companion companion = New_Dashboard.Companion;
                final New_Dashboard instance = companion.getNewDashboard();
                final Fragment_tv_menu fragment_tv_menu = instance != null ? instance.fragment_tv_menu : null;
                Intrinsics.checkNotNull(fragment_tv_menu);
                final PlayerView playerView = fragment_tv_menu.getPlayerView();
                Intrinsics.checkNotNull(playerView);
                // When the player's controller is fully visible, the pause button gets focus.
                // Otherwise the show-menu button does.
                if (playerView.isControllerFullyVisible()) {
                    final New_Dashboard instance2 = companion.getNewDashboard();
                    final Fragment_tv_menu fragment_tv_menu2 = instance2 != null ? instance2.fragment_tv_menu : null;
                    Intrinsics.checkNotNull(fragment_tv_menu2);
                    final PlayerView playerView2 = fragment_tv_menu2.getPlayerView();
                    Intrinsics.checkNotNull(playerView2);
                    // findViewById returns null if the player layout has no btn_pause view, and
                    // the following requestFocus would then throw into the empty catch.
                    final View pauseButton = playerView2.findViewById(R.id.btn_pause);
                    pauseButton.requestFocus();
                }
                else {
                    final New_Dashboard instance3 = companion.getNewDashboard();
                    final Fragment_tv_menu fragment_tv_menu3 = instance3 != null ? instance3.fragment_tv_menu : null;
                    Intrinsics.checkNotNull(fragment_tv_menu3);
                    final View btn_img_show_menu = fragment_tv_menu3.getBtn_img_show_menu();
                    if (btn_img_show_menu != null) {
                        btn_img_show_menu.requestFocus();
                    }
                }
            }
        }
        catch (Exception ex) {}
        // This reset and the dismiss run even when the focus step above failed.
        Helper.modal_once = false;
        dialogInterface.dismiss();
        // Same focus rule as above, repeated after the dismiss. The show-menu branch returns early
        // when that button is absent, while the pause branch relies on the catch if its button is
        // missing.
        try {
            if (Helper.current_screen.contains("tv")) {
                final New_Dashboard.Companion companion = New_Dashboard.Companion;
                final New_Dashboard instance4 = companion.getNewDashboard();
                final Fragment_tv_menu fragment_tv_menu4 = instance4 != null ? instance4.fragment_tv_menu : null;
                Intrinsics.checkNotNull(fragment_tv_menu4);
                final PlayerView playerView3 = fragment_tv_menu4.getPlayerView();
                Intrinsics.checkNotNull(playerView3);
                View view;
                if (playerView3.isControllerFullyVisible()) {
                    final New_Dashboard instance5 = companion.getNewDashboard();
                    final Fragment_tv_menu fragment_tv_menu5 = instance5 != null ? instance5.fragment_tv_menu : null;
                    Intrinsics.checkNotNull(fragment_tv_menu5);
                    final PlayerView playerView4 = fragment_tv_menu5.getPlayerView();
                    Intrinsics.checkNotNull(playerView4);
                    view = playerView4.findViewById(R.id.btn_pause);
                }
                else {
                    final New_Dashboard instance6 = companion.getNewDashboard();
                    final Fragment_tv_menu fragment_tv_menu6 = instance6 != null ? instance6.fragment_tv_menu : null;
                    Intrinsics.checkNotNull(fragment_tv_menu6);
                    view = fragment_tv_menu6.getBtn_img_show_menu();
                    if (view == null) {
                        return;
                    }
                }
                view.requestFocus();
            }
        }
        catch (Exception ex2) {}
    }
}
