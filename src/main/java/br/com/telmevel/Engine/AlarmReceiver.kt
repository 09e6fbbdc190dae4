package br.com.telmevel.Engine

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import br.com.telmevel.New_Dashboard

/** Alarme das 05:30: recarrega o catalogo pelo painel aberto, ou marca a recarga para o proximo inicio. */
class AlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val dashboard = New_Dashboard.newDashboard
        if (dashboard != null && !dashboard.isDestroyed) {
            dashboard.do_reloader()
        } else {
            Engine.getInstance(context).clearToday()
        }
    }
}
