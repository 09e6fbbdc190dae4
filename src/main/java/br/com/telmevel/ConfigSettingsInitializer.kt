/*
 * Sets the Remote Config builder's minimum fetch interval to 3600 seconds, one hour, between
 * fetches.
 */
package br.com.telmevel

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

/** Inicializador das configurações. */
object ConfigSettingsInitializer : (FirebaseRemoteConfigSettings.Builder) -> Unit {
    override fun invoke(settings: FirebaseRemoteConfigSettings.Builder) {
        settings.minimumFetchIntervalInSeconds = 3600L
    }
}
