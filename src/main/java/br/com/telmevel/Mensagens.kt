/*
 * Shows a message taken from the intent extras and, when "url_update" is set, lets the button
 * download that APK through DownloadManager and then install it. downloadUpdate enqueues the
 * download and starts a thread that polls its progress every 500 ms into the progress bar, text
 * and button. It also registers onComplete, which checks that the download succeeded and hands off
 * to DownloadCompleteReceiver. Two pieces of state are shared: acompanhando stops the polling and
 * blocks a second start, and onComplete is released through soltar_receiver. falha_download and
 * onDestroy both reset them.
 */
package br.com.telmevel

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import br.com.telmevel.Engine.Engine
import br.com.telmevel.Engine.Helper
import br.com.telmevel.core.androidtk.android4support

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import base.BaseActivity

class Mensagens : BaseActivity() {

    var android4: android4support? = null
    var bundle: Bundle? = null
    var editor: SharedPreferences.Editor? = null
    /**
     * These views are not private because DownloadCompleteReceiver reads them.
     */
    var progressBar: ProgressBar? = null
    var progressText: TextView? = null
    var btn_ok: Button? = null
    var txt_mensagem: TextView? = null
    var id_notification: String? = null
    var mEngine: Engine? = null

    /**
     * Written on the main thread and read by the polling thread, so it is volatile. While it is
     * true, button clicks do not start another download.
     */
    @Volatile
    private var acompanhando: Boolean = false

    /**
     * Can be called more than once. An unregister error, such as the receiver not being
     * registered, is swallowed, and the field is nulled so a later call does nothing.
     */
    internal fun soltar_receiver() {
        try {
            if (onComplete != null) unregisterReceiver(onComplete!!)
        } catch (_: Exception) {}
        onComplete = null
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // When Helper reports true, onCreate returns before any view is set up.
        if (Helper.reiniciarSeNecessario(this)) return
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.mensagem)
        android4 = android4support()
        txt_mensagem = findViewById(R.id.textView4)
        progressBar = findViewById(R.id.dialog_progress_downloadProgressBar)
        // INVISIBLE rather than GONE, so the bar keeps its layout space until a download starts.
        progressBar?.visibility = View.INVISIBLE
        progressText = findViewById(R.id.textView)
        btn_ok = findViewById(R.id.button12)
        findViewById<View>(R.id.content_update)
        // A touch on the message area closes the screen. Returning false leaves the event
        // unconsumed.
        findViewById<View>(R.id.msg_cons).setOnTouchListener { _, _ -> finish(); false }

        mEngine = Engine(this)
        mEngine!!.setFullScreen(this)
        this.bundle = intent.extras
        // With no extras there is nothing to show, so the screen closes at once.
        if (this.bundle == null) { finish(); return }
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        val mensagem = this.bundle!!.getString("mensagem")
        id_notification = this.bundle!!.getString("id")

        /* ================= EXIBIÇÃO DA MENSAGEM ================ */
        txt_mensagem?.text = mensagem
        // A message without an update has nothing to download.
        if (this.bundle!!.getString("url_update").isNullOrEmpty()) btn_ok?.visibility = View.GONE


        btn_ok?.setOnClickListener {
            // After falha_download clears acompanhando, a tap here retries the download.
            if (!acompanhando) {
                btn_ok!!.text = "Baixando..."
                downloadUpdate()
            }
        }
    }

    /**
     * Prefers the app's own external Downloads folder and creates it if it is missing. When
     * getExternalFilesDir yields null or throws, it falls back to the public Downloads folder.
     */
    private fun pasta_de_download(): File {
        var pasta: File? = null
        try { pasta = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) } catch (_: Exception) {}
        if (pasta != null) {
            if (!pasta.exists()) pasta.mkdirs()
            return pasta
        }
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
    }

    private var onComplete: BroadcastReceiver? = null

    @SuppressLint("Range")
    fun downloadUpdate() {
        progressBar?.visibility = View.VISIBLE
        progressText?.visibility = View.VISIBLE
        // The name carries the hour and minute. For example, a download at 14:05 is saved as
        // IPTVs_app1405.apk.
        val c = Calendar.getInstance()
        val formato = SimpleDateFormat("HHmm", Locale("pt","BR"))
        val strDate = formato.format(c.time)
        val downloadManager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
        val filename = "IPTVs_app" + strDate + ".apk"

        var pasta = pasta_de_download()
        var dest = File(pasta, filename)
        var caminhoFinal = dest.absolutePath
        var uri = Uri.fromFile(File(caminhoFinal))

        // Limpa downloads antigos
        limpar_downloads_antigos(pasta)

        var downloadId: Long = 0L
        // If enqueueing into the first folder throws, the second attempt recomputes dest,
        // caminhoFinal and uri for the public folder, so the installer later gets the path that
        // was actually used. If that also fails, the method returns before any tracking starts.
        try {
            val uri_apk = Uri.parse(bundle!!.getString("url_update"))
            val request = DownloadManager.Request(uri_apk)
            request.setDestinationUri(uri)
            downloadId = downloadManager.enqueue(request)
        } catch (_: Exception) {
            // Fallback: pasta externa pública
            try {
                pasta = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                dest = File(pasta, filename)
                caminhoFinal = dest.absolutePath
                uri = Uri.fromFile(File(caminhoFinal))
                val uri_apk = Uri.parse(bundle!!.getString("url_update"))
                val request = DownloadManager.Request(uri_apk)
                request.setDestinationUri(uri)
                downloadId = downloadManager.enqueue(request)
            } catch (_: Exception) {
                falha_download()
                return
            }
        }

        // Acompanha o progresso do download real, em porcentagem
        acompanhando = true
        // Fixed copy of the id for the polling thread.
        val l_downloadId = downloadId
        Thread {
            while (acompanhando) {
                // Starts as true, so an empty cursor or a failed query ends the loop after one
                // last update.
                var terminado = true
                var baixado = 0
                var total = 0
                try {
                    val query = DownloadManager.Query().apply { setFilterById(l_downloadId) }
                    val cursor = downloadManager.query(query)
                    if (cursor != null && cursor.moveToFirst()) {
                        baixado = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                        total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                        val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                        // Only SUCCESSFUL or FAILED stop the polling. Pending, running and paused
                        // downloads keep it going.
                        terminado = (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED)
                    }
                    if (cursor != null) cursor.close()
                } catch (_: Exception) { terminado = true }
                // -1: tamanho ainda desconhecido
                if (total < 0) total = 0

                // 1048576 is 1024 × 1024 bytes. For example, 5242880 bytes shows as 5.0 MB.
                val mbTotal = total / 1048576f
                val mbBaixado = baixado / 1048576f
                var pct = 0
                // Multiplies as Long to avoid Int overflow. For example, 2621440 of 5242880 bytes
                // gives 262144000 / 5242880 = 50%. When total is 0 the division throws
                // ArithmeticException and pct stays 0.
                try { pct = (baixado.toLong() * 100 / total).toInt() } catch (_: Exception) {}
                val fTotal = total
                val fBaixado = baixado
                val fPct = pct
                runOnUiThread {
                    // Checked again because the download may have ended or failed between posting
                    // and running. Without this check, a late update would overwrite "Tentar
                    // novamente" or "Instalando...".
                    if (acompanhando) {
                        progressBar?.max = fTotal
                        progressBar?.progress = fBaixado
                        btn_ok?.text = "$fPct%"
                        progressText?.text = "%.1f MB de %.1f MB".format(mbBaixado, mbTotal)
                    }
                }
                // Breaks only after the final values are posted, so the last percentage is still
                // shown.
                if (terminado) break
                try { Thread.sleep(500) } catch (_: InterruptedException) { break }
            }
        }.start()

        // Termina e instala quando o download é concluído
        soltar_receiver()
        // Fixed copies of the id and destination for the completion receiver.
        val downloadId_v = downloadId
        val destFinal = caminhoFinal
        val uriFinal = uri
        onComplete = object : BroadcastReceiver() {
            override fun onReceive(ctxt: Context, intent: Intent) {
                val idConcluido = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                // Ignores broadcasts for other downloads. A broadcast without the id extra (-1) is
                // still handled.
                if (idConcluido != -1L && idConcluido != downloadId_v) return
                // Stops the polling and unregisters, so this handler runs once per download.
                acompanhando = false
                soltar_receiver()

                // Confirma que o download terminou SEM FALHAR
                var falhou = false
                // falhou is set only when a cursor comes back with no row or a status other than
                // SUCCESSFUL. A null cursor or an exception leaves it false, and installation goes
                // ahead.
                try {
                    val query = DownloadManager.Query().apply { setFilterById(downloadId_v) }
                    val cursor = downloadManager.query(query)
                    if (cursor != null) {
                        if (!cursor.moveToFirst() || cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) != DownloadManager.STATUS_SUCCESSFUL) {
                            falhou = true
                        }
                        cursor.close()
                    }
                } catch (_: Exception) {}

                if (falhou) { falha_download(); return }

                // DownloadCompleteReceiver hands the APK to the installer and finishes this screen.
                try {
                    // Passes the same context and intent. That receiver launches the installer and
                    // finishes this activity. Any exception it throws, including a null btn_ok,
                    // ends in the failure state.
                    DownloadCompleteReceiver(this@Mensagens, destFinal, uriFinal).onReceive(ctxt, intent)
                } catch (_: Exception) { falha_download() }
            }
        }
        registerReceiver(onComplete, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    /**
     * Clearing acompanhando stops the polling and re-enables the button, and the new label invites
     * a retry. The toast is guarded so a failure to show it cannot break the reset.
     */
    internal fun falha_download() {
        acompanhando = false
        progressBar?.visibility = View.GONE
        progressText?.visibility = View.GONE
        btn_ok?.text = "Tentar novamente"
        try { Toast.makeText(applicationContext, "Falha ao baixar a atualização. Verifique sua conexão.", Toast.LENGTH_LONG).show() } catch (_: Exception) {}
    }

    // Remove arquivos .apk com IPTVs_app no nome, deixados em downloads anteriores
    private fun limpar_downloads_antigos(pasta: File) {
        // listFiles gives null when the folder cannot be listed, and then nothing is removed. Only
        // files such as IPTVs_app0930.apk match, and the cleanup runs before the new download is
        // enqueued.
        try {
            val arquivos = pasta.listFiles() ?: return
            for (f in arquivos) {
                if (f.isFile && f.name.contains("IPTVs_app") && f.name.endsWith(".apk")) {
                    f.delete()
                }
            }
        } catch (_: Exception) {}
    }

    /**
     * Stops the polling thread at its next check and unregisters onComplete, so no download
     * callback reaches a destroyed screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        acompanhando = false
        soltar_receiver()
    }
}
