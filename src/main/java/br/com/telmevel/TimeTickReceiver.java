/*
 * Forwards each system TIME_TICK broadcast, sent once a minute, to the MediaPlayer given at
 * construction by calling its setHeader; it ignores any other action.
 */
package br.com.telmevel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class TimeTickReceiver extends BroadcastReceiver {
    private final MediaPlayer player;

    public TimeTickReceiver(MediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.compareTo("android.intent.action.TIME_TICK") == 0) {
            player.setHeader();
        }
    }
}
