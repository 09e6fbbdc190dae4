package br.com.telmevel.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.telmevel.Engine.Helper;
import br.com.telmevel.New_Dashboard;

/**
 * When the screen goes off, live TV is closed (freeing the panel connection) and the radio pauses.
 */
public class ScreenOffReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) return;
        New_Dashboard dashboard = New_Dashboard.Companion.getNewDashboard();
        if (dashboard != null && Helper.current_screen.contains("tv")) {
            dashboard.confirm_exit();
        }
        if (Helper.radio_exoplayer != null) {
            Helper.radio_exoplayer.pause();
        }
    }
}
