/*
 * Implements Callback.simpleCallback with empty handlers, ignoring success and error messages.
 */
package br.com.telmevel.fragments

import br.com.telmevel.Engine.Callback

class SerchBtClickCallback  : Callback.simpleCallback {


    override fun onSuccess() {


    }

    override fun onError(error: String) {
    }
}
