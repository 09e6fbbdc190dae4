/*
 * Polls stream status: each run calls checkStreamStatus on the fragment, then reposts itself on
 * the fragment's handler after 5000 ms, repeating until removed from that handler.
 */
package br.com.telmevel.fragments

import android.os.Build
import androidx.annotation.RequiresApi

class CheckPlayerRunnable(private val fragment: Fragment_tv_menu) : Runnable{
    @RequiresApi(Build.VERSION_CODES.N)
    override fun run() {
        fragment.checkStreamStatus()

        // Verifique novamente após 5 segundos
        fragment.handler.postDelayed(this, 5000)
    }
}
