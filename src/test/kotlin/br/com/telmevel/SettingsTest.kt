/*
 * Robolectric tests of Configuracao, the settings screen opened from the dashboard's settings
 * button. iniciada polls the app-wide record of started activities until one of the wanted class
 * shows up. boot first empties that record, then sends ACTION_BOOT_COMPLETED and returns what the
 * broadcast started. sessao reads the default shared preferences, which hold both these settings
 * and the login session. The tests cover autostart, the update check, reloading and logging out,
 * the adult password change with each of its refusals, and a logout that the panel refuses.
 */
package br.com.telmevel

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.os.Looper
import android.preference.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class SettingsTest {
    /** The next activity of class [c] the app starts (the record is the whole app's, so others are skipped). */
    private fun iniciada(tela: android.app.Activity, c: Class<*>): Intent {
        // Stays null until an intent of class [c] is seen.
        var intent: Intent? = null
        TestApp.idleUntil {
            // Each poll takes one intent off the record; intents of other classes are dropped for
            // good, and the Elvis keeps an intent already found.
            intent = shadowOf(tela).nextStartedActivity?.takeIf { it.component?.className == c.name } ?: intent
            intent != null
        }
        // idleUntil fails the test on timeout, so intent is set here.
        return intent!!
    }

    /**
     * Builds a fresh dashboard each time, so settings can be opened again after an earlier screen
     * has finished.
     */
    private fun settings(): Configuracao {
        val dashboard = Robolectric.buildActivity(New_Dashboard::class.java).setup().get()
        dashboard.findViewById<ImageButton>(R.id.button10).performClick()
        return Robolectric.buildActivity(Configuracao::class.java, iniciada(dashboard, Configuracao::class.java)).setup().get()
    }

    /** The device's boot broadcast; returns the activity it starts, if any. */
    private fun boot(): Intent? {
        val app = RuntimeEnvironment.getApplication()
        // Empties the record first: generateSequence stops at the first null, and count forces it
        // to run through.
        generateSequence { shadowOf(app).nextStartedActivity }.count()
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        // Idling the main looper lets the boot receiver run before the record is read.
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(app).nextStartedActivity
    }

    /**
     * A getter, so each use reads the preferences now stored.
     */
    private val sessao get() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    /** J8: from the dashboard's settings button: autostart (read at boot), update check, reload, and logout to the login screen. */
    @Test
    fun settingsFromTheDashboard() {
        val engine = TestApp.loggedIn()
        // A watched episode, so the logout below can be shown to clear it.
        engine.insertSeriesWatched("Serie 1x1")
        val tela = settings()
        val autostart = tela.findViewById<Button>(R.id.button8)
        assertEquals("OFF", autostart.text)
        // With autostart off, boot starts no activity.
        assertNull(boot())
        autostart.performClick()
        assertEquals("ON", autostart.text)
        assertTrue(sessao.getBoolean("startup", false))
        // With "startup" stored as true, boot starts Loading.
        assertEquals(Loading::class.java.name, boot()!!.component!!.className)

        tela.findViewById<ImageButton>(R.id.imageButton2).performClick()
        // The update check ends in a toast saying the app is already up to date.
        TestApp.idleUntil { ShadowToast.showedToast("O aplicativo já está atualizado.") }

        tela.findViewById<ImageButton>(R.id.imageButton3).performClick()
        iniciada(tela, Loading::class.java)
        // Reloading clears the stored "data" value, so the next Loading downloads the catalogue
        // again.
        assertNull(sessao.getString("data", null))
        // Advancing the main looper 300 ms lets the screen's delayed finish run.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS)
        assertTrue(tela.isFinishing)

        val saida = settings()
        saida.findViewById<ImageButton>(R.id.imageButton4).performClick()
        iniciada(saida, LoginActivity::class.java)
        val pedido = TestApp.panel.requests().last { it.startsWith("GET /logout?device=") }
        // The logout request names the device and ends with the stored user; the message is the
        // whole request line, so a failure shows it.
        assertTrue(pedido, pedido.endsWith("&user=demo"))
        // requestHeaders is indexed like requests, so the position of the logout line selects its
        // headers.
        assertEquals("Telmevel", TestApp.panel.requestHeaders()[TestApp.panel.requests().lastIndexOf(pedido)]["User-Agent"])
        // Logging out leaves the engine logged out and with no watched episodes.
        assertFalse(engine.isLogged())
        assertFalse(engine.checkIfEpisodeIsWatched("Serie 1x1"))
        assertTrue(saida.isFinishing)
    }

    /** The adult password change on a fresh account: each refusal with its message, then the change after the old password. */
    @Test
    fun adultPasswordChange() {
        TestApp.loggedIn()
        val tela = settings()
        val senha = tela.findViewById<EditText>(R.id.editText_senha)
        val repete = tela.findViewById<EditText>(R.id.editText_senha2)
        fun salvar(nova: String, repetida: String): AlertDialog {
            senha.setText(nova); repete.setText(repetida)
            tela.findViewById<Button>(R.id.button_acessar2).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            return ShadowAlertDialog.getLatestAlertDialog()
        }
        fun mensagem() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()

        // "123" is refused before any dialog; the first length accepted in these tests is 4.
        salvar("123", "123")
        assertEquals("Senha muito curta", mensagem())
        // Four-digit passwords that differ are refused with their own message.
        salvar("1234", "1235")
        assertEquals("Senhas não conferem!", mensagem())

        // Matching new passwords open a dialog whose view is an EditText asking for the old
        // password.
        var antiga = salvar("1234", "1234")
        (shadowOf(antiga).view as EditText).setText("9999")
        antiga.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // A wrong old password is refused, and nothing is stored.
        assertEquals("Senha não conferem", mensagem())
        assertNull(sessao.getString("password_adulto", null))

        // On a fresh account the old password is "0000", as in the unlock dialogs.

        antiga = salvar("1234", "1234")
        (shadowOf(antiga).view as EditText).setText("0000")
        // The fresh account's old password is accepted, so the change goes through.
        antiga.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Senha alterada com sucesso!", ShadowToast.getTextOfLatestToast())
        assertEquals("1234", sessao.getString("password_adulto", null))
        // After the change the new-password field is empty.
        assertEquals("", senha.text.toString())
    }

    /** A logout the panel refuses keeps the session and shows the error's message. */
    @Test
    fun logoutRefused() {
        TestApp.loggedIn()
        // A user the panel does not know makes its logout answer 404.
        sessao.edit().putString("key_username", "ninguem").commit()
        val tela = settings()
        tela.findViewById<ImageButton>(R.id.imageButton4).performClick()
        TestApp.idleUntil { ShadowToast.showedToast("Erro no servidor (404).") }
        // Drains the record of started activities; none of them may be the login screen.
        assertTrue(generateSequence { shadowOf(tela).nextStartedActivity }.none { it.component?.className == LoginActivity::class.java.name })
        assertEquals("ninguem", sessao.getString("key_username", null))
        assertFalse(tela.isFinishing)
    }
}
