/*
 * Reports network availability as LiveData, true on onAvailable and false on onLost of the default
 * network, tracking it only while observers are active. postValue lets the system callbacks
 * deliver from any thread.
 */
package br.com.telmevel.Engine

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network

import androidx.lifecycle.LiveData

/** true quando ha rede, false quando ela cai; so acompanha enquanto alguem observa. */
class ConnectivityLiveData(application: Application) : LiveData<Boolean>() {
    private val connectivityManager =
        application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            postValue(true)
        }

        override fun onLost(network: Network) {
            postValue(false)
        }
    }

    override fun onActive() {
        super.onActive()
        // The same callback object is registered and later unregistered, so each onActive is
        // matched by exactly one onInactive cleanup.
        connectivityManager.registerDefaultNetworkCallback(networkCallback)
    }

    override fun onInactive() {
        super.onInactive()
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }
}
