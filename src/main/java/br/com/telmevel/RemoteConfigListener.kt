package br.com.telmevel

import br.com.telmevel.Engine.Net

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/** Ouvinte que lê o parâmetro "teste" e aplica a configuração remota. */
class RemoteConfigListener(private val remoteConfig: FirebaseRemoteConfig) : (Boolean) -> Unit {
    override fun invoke(activated: Boolean) {
        remoteConfig.getString("teste")
        Net.aplicarConfigRemota(remoteConfig)
    }
}
