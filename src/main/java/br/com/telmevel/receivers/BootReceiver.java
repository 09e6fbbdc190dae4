package br.com.telmevel.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.telmevel.Engine.Engine;
import br.com.telmevel.Loading;

/**
 * When the device has booted, the launcher is opened if the autostart setting ("startup", switched
 * in Configuracao) is on.
 */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) return;
        if (Engine.Companion.getInstance(context).getSessao().getBoolean("startup", false)) {
            context.startActivity(new Intent(context, Loading.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
