/*
 * Finishes an update download that Mensagens started. It hides the progress views, opens the
 * system package installer for the downloaded APK, then releases Mensagens' completion receiver
 * and closes that screen. Mensagens does not register this receiver; it calls onReceive directly
 * from its own receiver.
 */
package br.com.telmevel

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View

import androidx.core.content.FileProvider

import java.io.File

class DownloadCompleteReceiver(
    private val mensagens: Mensagens,
    private val finalDestination: String,
    private val finalUri: Uri
) : BroadcastReceiver() {
    override fun onReceive(ctxt: Context, intent: Intent) {
        mensagens.progressBar?.visibility = View.GONE
        mensagens.progressText?.visibility = View.GONE
        mensagens.btn_ok!!.setText("Instalando...")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val file = File(finalDestination)
            val data = FileProvider.getUriForFile(ctxt, "br.com.telmevel.provider", file)
            val promptInstall = Intent(Intent.ACTION_VIEW)
            promptInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            promptInstall.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            promptInstall.setDataAndType(data, "application/vnd.android.package-archive")
            mensagens.startActivity(promptInstall)
        } else {
            // Below N, the plain file URI that Mensagens built is passed as it is.
            val promptInstall = Intent(Intent.ACTION_VIEW)
            promptInstall.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            promptInstall.setDataAndType(finalUri, "application/vnd.android.package-archive")
            mensagens.startActivity(promptInstall)
        }
        mensagens.soltar_receiver()
        mensagens.finish()
    }
}
