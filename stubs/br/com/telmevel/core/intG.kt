// Stand-in for the app's intG, whose role its hidden strings keep unknown: a plain call that changes nothing.
package br.com.telmevel.core

import android.content.Context

class intG {
    /** Called before each player starts; nothing here depends on it. */
    fun intgF(context: Context) {
    }
}
