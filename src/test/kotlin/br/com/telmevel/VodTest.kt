/*
 * Drives the dashboard's VOD section under Robolectric as a user would: menu sections, row
 * entries, the poster grid, remote keys and the on-screen keyboard. Each test starts from open(),
 * which logs in, resets flags kept on Helper itself and waits for the dashboard to load. The
 * helpers scroll a list to an adapter position before taking its view holder, then run the main
 * looper for 200 ms, so clicks reach bound views and posted work finishes. The grid and hint are
 * read from Fragment_Vod's class-level fields, not from the fragment instance.
 */
package br.com.telmevel

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import br.com.telmevel.Engine.Engine
import br.com.telmevel.Engine.Helper
import br.com.telmevel.core.Adapters.SubCategoriaAdapter
import br.com.telmevel.fragments.Fragment_Vod
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** J4: VOD browse (Fragment_Vod) from the dashboard's menu, with the stand-in's catalogue. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class VodTest {
    private lateinit var dashboard: New_Dashboard
    /**
     * Read again on each use, so it follows the fragment the dashboard holds now; !! fails when
     * there is none.
     */
    private val vod get() = dashboard.fragment_vod!!
    /**
     * The eight titles the filmes grid shows right after the section opens, in that order, without
     * the adult title.
     */
    private val allMovies = listOf("A Última Carta", "Acústico Noite de Verão", "Caminhos do Sertão", "Fuga Implacável",
        "Férias Trocadas", "O Casamento do Ano", "Operação Tempestade", "Rock no Parque - Ao Vivo")

    @Before
    fun open() {
        TestApp.loggedIn()
        // These flags live on Helper, not on an instance, so a previous test's section or search
        // would leak in without this reset.
        Helper.current_screen = "main"
        Helper.isSearching = false
        // The focused window lets key events sent through its view root, and findFocus(), behave
        // as on a real screen.
        dashboard = Robolectric.buildActivity(New_Dashboard::class.java).setup().windowFocusChanged(true).get()
        TestApp.idleUntil { dashboard.text_movie_title!!.text.isNotEmpty() }
    }

    /**
     * Advances the main looper's clock by 200 ms and runs the tasks that fall due, including work
     * posted with a delay up to then.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

    private fun menu(name: String) {
        val list = dashboard.recyclerView_menu!!
        // A name missing from data_menu gives -1, whose view holder is null, so the !! below
        // throws.
        val index = Helper.data_menu!!.indexOfFirst { it.name == name }
        // RecyclerView binds only positions near the screen, so the entry is scrolled into view
        // before its view holder is asked for.
        list.scrollToPosition(index)
        idle()
        list.findViewHolderForAdapterPosition(index)!!.itemView.findViewById<Button>(R.id.button_menu_item).performClick()
        idle()
    }

    /**
     * Labels come from the adapter's data, so entries scrolled off screen count too.
     */
    private fun rowLabels() = (vod.group_view!!.adapter as SubCategoriaAdapter).categories.map { it.category_name }

    private fun rowEntry(name: String): View {
        val index = rowLabels().indexOf(name)
        vod.group_view!!.scrollToPosition(index)
        idle()
        return vod.group_view!!.findViewHolderForAdapterPosition(index)!!.itemView
    }

    /** The titles the poster grid shows. */
    private fun grid(): List<String> {
        val grid = Fragment_Vod.channel_rview!!
        // childCount counts only the views laid out now, so this lists the visible tiles, not the
        // whole adapter; tests read itemCount for the full count.
        return (0 until grid.childCount).map { grid.getChildAt(it).findViewById<TextView>(R.id.text_movie_title).text.toString() }
    }

    private fun tile(position: Int) = Fragment_Vod.channel_rview!!.findViewHolderForAdapterPosition(position)!!.itemView

    private fun key(id: Int) = vod.fragment_vod_view!!.findViewById<View>(id)

    /** A remote's key, through the window as the system delivers it (focus moves included). */
    private fun press(code: Int) {
        val root = dashboard.window.decorView.viewRootImpl
        // Both events carry time 0 and repeat 0, so nothing marks the key as held; longPress()
        // differs there.
        root.dispatchInputEvent(KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, 0))
        root.dispatchInputEvent(KeyEvent(0, 0, KeyEvent.ACTION_UP, code, 0))
        idle()
    }

    private fun focused() = dashboard.window.decorView.findFocus()

    /** OK held down until the system marks it a long press (its first repeat), then let go. */
    private fun longPress() {
        val root = dashboard.window.decorView.viewRootImpl
        root.dispatchInputEvent(KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, 0))
        // A second down, 500 ms later, with repeat 1 and FLAG_LONG_PRESS, the flag
        // KeyEvent.isLongPress() checks.
        root.dispatchInputEvent(KeyEvent(0, 500, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, 1, 0, 0, 0, KeyEvent.FLAG_LONG_PRESS))
        root.dispatchInputEvent(KeyEvent(0, 600, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER, 0))
        idle()
    }

    @Test
    fun filmesShowsTheChosenCategoryAndATileOpensTheMovie() {
        menu("filmes")
        assertEquals(2, dashboard.main_vp!!.currentItem)
        rowEntry("Comédia").performClick()
        idle()
        assertEquals(listOf("Férias Trocadas", "O Casamento do Ano"), grid())

        // Position 1 of the Comédia grid is O Casamento do Ano, the title the viewer must show.
        tile(1).performClick()
        val intent = shadowOf(dashboard).nextStartedActivity
        assertEquals(Filmes_viewer::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(Filmes_viewer::class.java, intent).setup().get()
        TestApp.idleUntil { screen.findViewById<TextView>(R.id.text_title).text.toString() == "O Casamento do Ano" }
    }

    @Test
    fun eachSectionShowsItsRowAndItsGridAndSeriesOpenTheSeriesScreen() {
        // Each triple is a menu name, the labels its row shows and the grid titles right after it
        // opens.
        val sections = listOf(
            Triple("filmes", listOf("Favoritos", "Todos", "Ação", "Comédia", "Lançamentos", "Shows ao Vivo", "Adultos"), allMovies),
            Triple("séries", listOf("Favoritos", "Drama", "Suspense", "Shows e Especiais"), listOf("Cidade Sombria", "Mistérios do Litoral")),
            Triple("show live", listOf("Favoritos", "Todos"), listOf("Acústico Noite de Verão", "Rock no Parque - Ao Vivo")),
            Triple("novelas", listOf("Favoritos", "Todas"), listOf("Amor no Campo")),
            Triple("animes", listOf("Favoritos", "Todos"), listOf("Guerreiros do Céu")),
            Triple("reality show", listOf("Favoritos", "Todos"), listOf("Casa dos Desafios")))
        for ((name, row, titles) in sections) {
            menu(name)
            assertEquals(name, row, rowLabels())
            assertEquals(name, titles, grid())
            // BACK returns to home before the next section is opened.
            press(KeyEvent.KEYCODE_BACK)
        }
        assertEquals(0, dashboard.main_vp!!.currentItem)
        assertEquals("main", Helper.current_screen)

        menu("séries")
        rowEntry("Suspense").performClick()
        idle()
        // Suspense holds one title; its intent carries the series id as a string extra.
        assertEquals(listOf("O Detetive do Cais"), grid())
        tile(0).performClick()
        val intent = shadowOf(dashboard).nextStartedActivity
        assertEquals(Serie_viewer::class.java.name, intent.component!!.className)
        assertEquals("302", intent.getStringExtra("series_id"))
    }

    @Test
    fun favouritesShowWhatWasMarkedAndTheHintWhenNothingIs() {
        for (section in listOf("filmes", "novelas")) {
            menu(section)
            rowEntry("Favoritos").performClick()
            idle()
            assertEquals(section, emptyList<String>(), grid())
            assertEquals(section, View.VISIBLE, Fragment_Vod.favorite_hint!!.visibility)
        }

        val banco = Engine.getInstance(RuntimeEnvironment.getApplication()).banco
        // Marking movie 203 and series 303 makes Férias Trocadas show under filmes and Amor no
        // Campo under novelas, each prefixed with ★.
        banco.save_movie_favoritos("203")
        banco.save_series_favoritos("303")
        try {
            for ((section, favourites) in listOf("filmes" to listOf("★Férias Trocadas"), "novelas" to listOf("★Amor no Campo"))) {
                menu(section)
                rowEntry("Favoritos").performClick()
                idle()
                assertEquals(section, favourites, grid())
                assertEquals(section, View.GONE, Fragment_Vod.favorite_hint!!.visibility)
            }
        } finally {
            banco.delete_movie_favoritos("203")
            banco.delete_series_favoritos("303")
        }
    }

    @Test
    fun searchWithTheOnScreenKeyboardAndClosingItRestoresTheSection() {
        menu("filmes")
        rowEntry("Ação").performClick()
        idle()
        vod.searchBtn!!.performClick()
        idle()
        assertEquals(View.VISIBLE, vod.keyboard_layout!!.visibility)
        // While searching, the row becomes one Results entry and the grid holds 15 items for the
        // empty query.
        assertEquals(listOf("Results"), rowLabels())
        assertEquals(15, Fragment_Vod.channel_rview!!.adapter!!.itemCount)

        // These keys type f, e and r; fer still finds Férias Trocadas, so the match ignores case
        // and the accent.
        for (letter in listOf(R.id.button_6, R.id.button_5, R.id.button_18)) key(letter).performClick()
        idle()
        assertEquals("fer", vod.searchET!!.text.toString())
        assertEquals(listOf("Férias Trocadas"), grid())
        key(R.id.backspace_btn).performClick()
        key(R.id.backspace_btn2).performClick()
        idle()
        // backspace_btn drops the r and backspace_btn2 adds a space, giving "fe ", which matches
        // no title.
        assertEquals("fe ", vod.searchET!!.text.toString())
        assertEquals(emptyList<String>(), grid())
        key(R.id.delete_btn).performClick()
        idle()
        assertEquals("", vod.searchET!!.text.toString())
        assertEquals(15, Fragment_Vod.channel_rview!!.adapter!!.itemCount)
        vod.searchET!!.setText("noite")
        idle()
        // Typing into the field directly also filters; lower-case noite finds Noite.
        assertEquals(listOf("Acústico Noite de Verão"), grid())

        // A second click closes the keyboard, clears the query and restores the row with Ação's
        // grid, chosen before searching.
        vod.searchBtn!!.performClick()
        idle()
        assertEquals(View.GONE, vod.keyboard_layout!!.visibility)
        assertEquals("", vod.searchET!!.text.toString())
        assertEquals("Favoritos", rowLabels()[0])
        assertEquals(listOf("Fuga Implacável", "Operação Tempestade"), grid())
    }

    @Test
    fun theAdultRowOpensOnlyWithTheAdultPassword() {
        menu("filmes")
        assertFalse(grid().contains("Noite Proibida"))
        rowEntry("Adultos").performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(allMovies, grid())
        val password = dialog.findViewById<EditText>(R.id.confirm_password)
        password.setText("1234")
        dialog.findViewById<Button>(R.id.confirm_positive).performClick()
        idle()
        assertTrue(dialog.isShowing)
        assertEquals("Senha incorreta", dialog.findViewById<TextView>(R.id.confirm_error).text.toString())
        assertEquals(allMovies, grid())
        // With no stored password, 0000 is accepted and the grid switches to the adult title.
        password.setText("0000")
        dialog.findViewById<Button>(R.id.confirm_positive).performClick()
        idle()
        assertFalse(dialog.isShowing)
        assertEquals(listOf("Noite Proibida"), grid())

        // Locked again once left; the stored password replaces the default one.
        Engine.getInstance(RuntimeEnvironment.getApplication()).getEditor().putString("password_adulto", "4321").commit()
        // Going to Ação and back must ask again in a new dialog, while the grid keeps Ação's
        // titles.
        rowEntry("Ação").performClick()
        idle()
        rowEntry("Adultos").performClick()
        idle()
        val again = ShadowDialog.getLatestDialog()
        assertTrue(again !== dialog && again.isShowing)
        assertEquals(listOf("Fuga Implacável", "Operação Tempestade"), grid())
        again.findViewById<EditText>(R.id.confirm_password).setText("0000")
        again.findViewById<Button>(R.id.confirm_positive).performClick()
        idle()
        assertTrue(again.isShowing)
        again.findViewById<EditText>(R.id.confirm_password).setText("4321")
        again.findViewById<Button>(R.id.confirm_positive).performClick()
        idle()
        assertEquals(listOf("Noite Proibida"), grid())
    }

    @Test
    fun okHeldOnARowIsALongPressAndNoTap() {
        menu("filmes")
        val row = vod.group_view!!.adapter as SubCategoriaAdapter
        // Right moves the row's selection one entry at a time; this loop never ends if Adultos is
        // missing.
        while (row.categories[row.selectedPosition].category_name != "Adultos") press(KeyEvent.KEYCODE_DPAD_RIGHT)
        // The dialog last shown before these presses; identity checks below tell whether a new one
        // appeared.
        val shown = ShadowDialog.getLatestDialog()
        longPress()
        assertTrue(ShadowDialog.getLatestDialog() === shown)
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        assertTrue(ShadowDialog.getLatestDialog() !== shown && ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun dpadMovesBetweenTheRowTheGridAndTheKeyboardAndBackReturnsHome() {
        menu("filmes")
        assertEquals(vod.group_view, focused())
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals(listOf("Fuga Implacável", "Operação Tempestade"), grid())
        press(KeyEvent.KEYCODE_DPAD_DOWN)
        assertEquals(Fragment_Vod.channel_rview, focused())
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        // Right then OK opens the second tile, Operação Tempestade, whose id 202 lands in
        // Helper.movie_to_see.
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals(Filmes_viewer::class.java.name, shadowOf(dashboard).nextStartedActivity.component!!.className)
        assertEquals("202", Helper.movie_to_see)
        press(KeyEvent.KEYCODE_DPAD_UP)
        assertEquals(vod.group_view, focused())

        // Left past the first entry reaches the search button, whose OK opens the keyboard.
        press(KeyEvent.KEYCODE_DPAD_LEFT)
        press(KeyEvent.KEYCODE_DPAD_LEFT)
        press(KeyEvent.KEYCODE_DPAD_LEFT)
        assertEquals(vod.searchBtn, focused())
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals(View.VISIBLE, vod.keyboard_layout!!.visibility)
        // Focus is put on a key directly; right leaves the keyboard for the grid and left comes
        // back into it.
        key(R.id.button_7).requestFocus()
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals(Fragment_Vod.channel_rview, focused())
        press(KeyEvent.KEYCODE_DPAD_LEFT)
        assertTrue(vod.keyboard_layout!!.hasFocus())

        press(KeyEvent.KEYCODE_BACK)
        assertEquals(0, dashboard.main_vp!!.currentItem)
        assertEquals("main", Helper.current_screen)
        assertEquals(View.GONE, vod.keyboard_layout!!.visibility)
    }
}
