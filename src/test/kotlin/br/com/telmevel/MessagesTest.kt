/*
 * Checks the two ways the dashboard leads to the Mensagens screen: the message button, which goes
 * through MessageFromServer, and the update check, which is triggered by a low installed version
 * code. Robolectric records started activities instead of launching them, so each screen is built
 * from the intent the previous one recorded. The update test then does the system's part of a
 * DownloadManager download and checks the install intent that Mensagens sends.
 */
package br.com.telmevel

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import java.io.File
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class MessagesTest {
    /** J9: the dashboard's message button shows the panel's message for this user. */
    @Test
    fun messageFromThePanel() {
        TestApp.loggedIn()
        val dashboard = Robolectric.buildActivity(New_Dashboard::class.java).setup().get()
        dashboard.findViewById<ImageButton>(R.id.teste3).performClick()
        // MessageFromServer is built from the intent the dashboard recorded; once it has the
        // message, it starts Mensagens.
        val busca = Robolectric.buildActivity(MessageFromServer::class.java, shadowOf(dashboard).nextStartedActivity).setup().get()
        TestApp.idleUntil { shadowOf(busca).peekNextStartedActivity() != null }
        val tela = Robolectric.buildActivity(Mensagens::class.java, shadowOf(busca).nextStartedActivity).setup().get()
        assertEquals("Bem-vindo, demo! Sua assinatura está ativa. Novos filmes toda semana.",
            tela.findViewById<TextView>(R.id.textView4).text.toString())
        // button12, the download button clicked in the update test, is hidden for a plain message.
        assertEquals(View.GONE, tela.findViewById<Button>(R.id.button12).visibility)
    }

    /** J9: an older installed version: the dashboard's update check opens Mensagens, which downloads the APK and hands it to the installer. */
    @Test
    fun updateDownloadedAndInstalled() {
        TestApp.loggedIn()
        val app = RuntimeEnvironment.getApplication()
        // An installed version code of 1 makes the app look out of date, so the dashboard's check
        // opens Mensagens.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).setLongVersionCode(1)
        val dashboard = Robolectric.buildActivity(New_Dashboard::class.java).setup().get()
        var aviso: Intent? = null
        TestApp.idleUntil {
            // The dashboard may start other activities first. Each poll takes one recorded intent
            // and keeps the first one aimed at Mensagens; the ?: aviso part keeps an intent
            // already found from being replaced by a later null.
            aviso = shadowOf(dashboard).nextStartedActivity?.takeIf { it.component?.className == Mensagens::class.java.name } ?: aviso
            aviso != null
        }
        val tela = Robolectric.buildActivity(Mensagens::class.java, aviso).setup().get()
        tela.findViewById<Button>(R.id.button12).performClick()

        // The system's part, as Robolectric's DownloadManager leaves it to the test: fetch, then announce the download.
        val dm = shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        // Exactly one download was enqueued by the click.
        assertEquals(1, dm.requestCount)
        val pedido = shadowOf(dm.getRequest(0))
        assertEquals(TestApp.panel.baseUrl() + "/app/update.apk", pedido.uri.toString())
        val apk = File(pedido.destination.path!!)
        // Robolectric's DownloadManager does not fetch anything, so the test copies the panel's
        // file to the requested destination itself.
        apk.writeBytes(URL(pedido.uri.toString()).readBytes())
        pedido.status = DownloadManager.STATUS_SUCCESSFUL
        // Mensagens responds to this completion broadcast by starting the installer.
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L))
        TestApp.idleUntil { shadowOf(tela).peekNextStartedActivity() != null }

        val instalar = shadowOf(tela).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, instalar.action)
        assertEquals("application/vnd.android.package-archive", instalar.type)
        // The APK is offered through the app's content provider under downloads, not as a file
        // path, and read permission is granted with it.
        assertEquals("content://br.com.telmevel.provider/downloads/" + apk.name, instalar.data.toString())
        assertTrue(instalar.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // The file is saved in the app's external Downloads directory.
        assertEquals(app.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), apk.parentFile)
        // Mensagens finishes once it has handed the file to the installer.
        assertTrue(tela.isFinishing)
    }
}
