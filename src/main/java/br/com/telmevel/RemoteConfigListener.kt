package br.com.telmevel

import android.util.Log

import br.com.telmevel.Engine.Net

import qb.b_2
import rb.i_2

/** Ouvinte que lê o parâmetro "teste" e aplica a configuração remota. */
class RemoteConfigListener(private val remoteConfig: b_2) : (Boolean) -> Unit {
    override fun invoke(b: Boolean) {
        val f: i_2 = remoteConfig.f
        if (i_2.c(f.c, "teste") != null) {
            f.a(i_2.b(f.c), "teste")
        } else {
            if (i_2.c(f.d, "teste") == null) {
                Log.w("FirebaseRemoteConfig", String.format("No value of type '%s' exists for parameter key '%s'.", "String", "teste"))
            }
        }
        Net.aplicarConfigRemota(remoteConfig)
    }
}
