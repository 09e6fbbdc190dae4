package br.com.telmevel

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import br.com.telmevel.Engine.Engine
import br.com.telmevel.Engine.Helper
import java.util.Calendar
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

/** J1: the launcher, the login against the panel stand-in, the catalogue download, the dashboard. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class StartTest {
    private fun <T : Activity> open(cls: Class<T>, intent: Intent?): T {
        // The assertion names the expected and actual screen when the app starts something else; a
        // null intent fails at the !!.
        assertEquals(cls.name, intent!!.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun login(activity: LoginActivity, user: String, password: String) {
        activity.findViewById<EditText>(R.id.login_user).setText(user)
        activity.findViewById<EditText>(R.id.login_password).setText(password)
        // Fills both fields before the click, as a user would.
        activity.findViewById<View>(R.id.login_button).performClick()
    }

    @Test
    fun launcherLogsInLoadsTheCatalogueAndOpensTheDashboard() {
        // start, not loggedIn, so the run begins with no session.
        val panel = TestApp.start()
        val loading = Robolectric.buildActivity(Loading::class.java).setup().get()
        val login = open(LoginActivity::class.java, shadowOf(loading).nextStartedActivity)
        // With no session, Loading hands over to login and finishes itself.
        assertTrue(loading.isFinishing)

        login(login, "demo", "demo123")
        // peek leaves the intent on the record, so the next line can take it with
        // nextStartedActivity.
        TestApp.idleUntil { shadowOf(login).peekNextStartedActivity() != null }
        val loading2 = open(Loading::class.java, shadowOf(login).nextStartedActivity)
        TestApp.idleUntil { shadowOf(loading2).peekNextStartedActivity() != null }
        val dashboard = open(New_Dashboard::class.java, shadowOf(loading2).nextStartedActivity)

        // The catalogue download asked the panel for the VOD list.
        assertTrue(panel.requests().any { it.contains("action=get_vod_streams") })
        // "data" holds the day of the month of the last download as a string, so a download on the
        // 7th stores "7".
        assertEquals("" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH),
            Engine.getInstance(RuntimeEnvironment.getApplication()).getSessao().getString("data", ""))
        // The dashboard shows the logged-in user's name.
        assertEquals("demo", dashboard.findViewById<TextView>(R.id.textView54).text.toString())
        // The menu entries, in the order the dashboard lists them.
        assertEquals(listOf("tv ao vivo", "filmes", "séries", "show live", "novelas", "animes", "reality show", "rádio"),
            Helper.data_menu!!.map { it.name })
        // The dashboard's title is filled from the catalogue once it is ready.
        TestApp.idleUntil { dashboard.text_movie_title!!.text.isNotEmpty() }
    }

    @Test
    fun refusedCredentialsAndExpiredAccountsAreNotKept() {
        TestApp.start()
        val engine = Engine.getInstance(RuntimeEnvironment.getApplication())
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val message = login.findViewById<TextView>(R.id.login_message)
        login(login, "demo", "wrong")
        // The login button is enabled again once the panel's answer has been handled, so this wait
        // ends on the answer.
        TestApp.idleUntil { login.button_login!!.isEnabled }
        assertEquals("Usuário ou senha inválidos.", message.text.toString())
        // A refused login starts no screen.
        assertNull(shadowOf(login).nextStartedActivity)
        assertFalse(engine.isLogged())

        // An account whose subscription has expired is refused with the reason and reaches no dashboard.
        login(login, "vencido", "vencido2023")
        TestApp.idleUntil { login.button_login!!.isEnabled }
        assertEquals("Sua assinatura expirou.", message.text.toString())
        assertNull(shadowOf(login).nextStartedActivity)
        assertFalse(engine.isLogged())

        // A kept session that the panel now refuses leads from the launcher to the login screen, with the reason.
        engine.getEditor().putString("key_username", "demo").putString("key_password", "old").commit()
        val loading = Robolectric.buildActivity(Loading::class.java).setup().get()
        TestApp.idleUntil { shadowOf(loading).peekNextStartedActivity() != null }
        // The refused session leads Loading to the login screen rather than the dashboard.
        val again = open(LoginActivity::class.java, shadowOf(loading).nextStartedActivity)
        assertEquals("Usuário ou senha inválidos.", again.findViewById<TextView>(R.id.login_message).text.toString())
        assertFalse(engine.isLogged())
    }
}
