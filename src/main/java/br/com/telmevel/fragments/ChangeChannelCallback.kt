/*
 * Implements Callback.getServerCallback with empty handlers, ignoring both success and errors.
 */
package br.com.telmevel.fragments

import br.com.telmevel.Engine.Callback

class ChangeChannelCallback : Callback.getServerCallback{
    override fun onSuccess() {
    }

    override fun onError(e: Exception) {
    }
}
