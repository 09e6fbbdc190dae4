/*
 * Robolectric tests of the radio screen, reached the way a user reaches it. abrirRadio logs in,
 * builds the dashboard, clicks its "rádio" menu entry and builds Radio from the intent that click
 * started. buscar types a query, then waits until the adapter's data list has been replaced,
 * because the filter answers from a worker thread. nomes lays the list out and reads each row's
 * title. One test follows selection and playback through the shared Helper.radio_exoplayer until
 * another menu entry clears it; the other pins down how queries are normalized.
 */
package br.com.telmevel

import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.telmevel.Engine.Helper
import br.com.telmevel.core.Adapters.Radio_adapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class RadioTest {
    /**
     * Reads the title of every row now attached to the list, in display order.
     */
    private fun nomes(lista: RecyclerView): List<String> {
        // Measuring and laying out inside a 960×2000 box makes the RecyclerView create its child
        // rows, so childCount counts only the rows that fit in that box.
        lista.measure(0, 0); lista.layout(0, 0, 960, 2000)
        return (0 until lista.childCount).map { lista.getChildAt(it).findViewById<TextView>(R.id.text_).text.toString() }
    }

    /** Types [texto] in the search field and waits for the filter's answer (it comes from a worker thread). */
    private fun buscar(tela: Radio, texto: String): List<String> {
        val lista = tela.findViewById<RecyclerView>(R.id.radio_list)
        val adapter = lista.adapter as Radio_adapter
        // The new answer is detected by identity (!==), not by contents, so the wait ends as soon
        // as the filter hands the adapter a different list object.
        val antes = adapter.data
        tela.findViewById<EditText>(R.id.radio_busca).setText(texto)
        TestApp.idleUntil { adapter.data !== antes }
        return nomes(lista)
    }

    /** Clicks the dashboard's own menu entry named [nome]. */
    private fun menu(dashboard: New_Dashboard, nome: String) {
        val lista = dashboard.findViewById<RecyclerView>(R.id.menu_list)
        // A name that no menu entry has gives -1, and the view-holder lookup below then fails at
        // the !!.
        val posicao = Helper.data_menu!!.indexOfFirst { it.name == nome }
        // Scrolling to the entry and laying out in a 4000 px wide box makes the entry's row bound,
        // so it has a view holder to click.
        lista.scrollToPosition(posicao); lista.measure(0, 0); lista.layout(0, 0, 4000, 200)
        lista.findViewHolderForAdapterPosition(posicao)!!.itemView.findViewById<android.view.View>(R.id.button_menu_item).performClick()
    }

    private fun abrirRadio(): Pair<New_Dashboard, Radio> {
        TestApp.loggedIn()
        val dashboard = Robolectric.buildActivity(New_Dashboard::class.java).setup().get()
        menu(dashboard, "rádio")
        // Radio is built from the intent the dashboard recorded as started, so it gets exactly the
        // extras the menu click put there.
        return dashboard to Robolectric.buildActivity(Radio::class.java, shadowOf(dashboard).nextStartedActivity).setup().get()
    }

    /** J11: the dashboard's "rádio" entry lists the panel's radios, the filter narrows them, a click plays one until the menu is used again. */
    @Test
    fun listFilterAndPlay() {
        val (dashboard, tela) = abrirRadio()
        // An empty query lists all three of the panel's radios, in the panel's order.
        assertEquals(listOf("Rádio Samba FM", "Rádio Notícias AM", "Rádio Rock 89"), buscar(tela, ""))
        assertEquals(listOf("Rádio Rock 89"), buscar(tela, "rock"))
        tela.findViewById<RecyclerView>(R.id.radio_list).getChildAt(0).performClick()
        assertEquals("Rádio Rock 89", tela.findViewById<TextView>(R.id.radio_nome).text.toString())
        val player = Helper.radio_exoplayer!!
        assertEquals(TestApp.panel.baseUrl() + "/radio/603.mp3", player.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertTrue(player.playWhenReady)
        // Waiting until the panel logs the GET shows the player really fetched the stream, not
        // only queued it.
        TestApp.idleUntil { TestApp.panel.requests().any { it.startsWith("GET /radio/603.mp3") } }
        menu(dashboard, "tv ao vivo")
        // Using any other menu entry must leave no shared radio player behind.
        assertNull(Helper.radio_exoplayer)
    }

    /** The filter's rule: lowercased, trimmed, accents ignored; an empty query shows all, no match shows none. */
    @Test
    fun filterRule() {
        val (_, tela) = abrirRadio()
        // "  NOTÍCIAS " is trimmed and lowercased to "notícias" before matching.
        assertEquals(listOf("Rádio Notícias AM"), buscar(tela, "  NOTÍCIAS "))
        // Accents are ignored, so "noticias" still matches "Notícias".
        assertEquals(listOf("Rádio Notícias AM"), buscar(tela, "noticias"))
        assertEquals(3, buscar(tela, "rádio").size)
        assertEquals(listOf<String>(), buscar(tela, "jazz"))
        assertEquals(3, buscar(tela, "").size)
    }
}
