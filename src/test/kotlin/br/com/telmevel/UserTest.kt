/*
 * Checks that the dashboard's teste4 button starts the User screen. It also checks that the
 * screen's user_info text, once filled, shows the logged-in account line by line, under
 * Robolectric.
 */
package br.com.telmevel

import android.widget.ImageButton
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class UserTest {
    /** J10: the dashboard's user button shows the logged-in account as the panel reports it. */
    @Test
    fun accountOfTheLoggedInUser() {
        TestApp.loggedIn("teste", "teste2024")
        val dashboard = Robolectric.buildActivity(New_Dashboard::class.java).setup().get()
        dashboard.findViewById<ImageButton>(R.id.teste4).performClick()
        // Robolectric records the started intent instead of launching it, so the screen is built
        // from that intent here.
        val tela = Robolectric.buildActivity(User::class.java, shadowOf(dashboard).nextStartedActivity).setup().get()
        val texto = tela.findViewById<TextView>(R.id.user_info)
        TestApp.idleUntil { texto.text.startsWith("Usuário") }
        // Seconds times 1000 gives the milliseconds Date wants; the expected days are formatted at
        // run time in the JVM's zone, not written out.
        fun dia(s: Long) = SimpleDateFormat("dd/MM/yyyy", Locale("pt", "BR")).format(Date(s * 1000))
        assertEquals("Usuário: teste\nStatus: Active\nVálido até: " + dia(1924992000) + "\nConexões: 0 de 1\nCriado em: " +
            dia(1717200000) + "\nTeste: Sim", texto.text.toString())
    }
}
