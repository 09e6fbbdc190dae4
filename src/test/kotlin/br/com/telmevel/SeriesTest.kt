/*
 * Robolectric tests of Serie_viewer, opened with the series_id and series_img extras that a series
 * tile gives it. Before each test the demo account is logged in and the catalogue is loaded. The
 * first test loads a series' seasons and episodes and switches season. It then starts an episode
 * in MediaPlayer and checks, once that season is shown again, that the played episode's row now
 * has the watched background. The second test checks the toasts for a series without episodes and
 * for one whose information fails to load.
 */
package br.com.telmevel

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** J6 series (Serie_viewer, its seasons and episodes). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class SeriesTest {
    @Before
    fun setUp() {
        // Every test starts from the demo account, logged in, with its catalogue in the database.
        TestApp.loggedIn()
    }

    /** Opens the series screen with the extras a series tile (Series_Adapter) gives it. */
    private fun open(id: String): Serie_viewer {
        val intent = Intent(RuntimeEnvironment.getApplication(), Serie_viewer::class.java)
            .putExtra("series_id", id).putExtra("series_img", TestApp.panel.baseUrl() + "/images/sr$id.png")
        return Robolectric.buildActivity(Serie_viewer::class.java, intent).setup().get()
    }

    private fun Serie_viewer.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Measuring and laying out inside a 1920×1080 box binds the rows, so the holder at [position]
     * exists; a position outside that box fails at the !!.
     */
    private fun RecyclerView.row(position: Int): View {
        measure(0, 0)
        layout(0, 0, 1920, 1080)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun aSeasonsEpisodeOpensThePlayerAndIsMarkedWatched() {
        val screen = open("301")
        val seasons = screen.findViewById<RecyclerView>(R.id.list_temporada)
        val episodes = screen.findViewById<RecyclerView>(R.id.list_temporada_episodios)
        // The season list gets an adapter only after the series information has been loaded, so
        // waiting for it means the answer arrived.
        TestApp.idleUntil { seasons.adapter != null }
        assertEquals("Cidade Sombria", screen.text(R.id.text_title))
        assertEquals("Lançamento 2021", screen.text(R.id.text_ano_lancamento))
        assertEquals("Drama", screen.text(R.id.text_genero))
        assertEquals(2, seasons.adapter!!.itemCount)
        // With no season chosen yet, the first season's three episodes are shown.
        assertEquals(3, episodes.adapter!!.itemCount)

        // Clicking the second season row replaces the episode list with that season's two
        // episodes.
        seasons.row(1).performClick()
        assertEquals(2, episodes.adapter!!.itemCount)
        val first = episodes.row(0)
        assertEquals("Cidade Sombria, temporada 2, episódio 1: Retorno.",
            first.findViewById<TextView>(R.id.text_temporada_episodio_descricao).text.toString())
        first.performClick()
        // The started intent is read from the application's shadow, where the episode click
        // records it.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(MediaPlayer::class.java.name, intent.component!!.className)
        assertEquals("serie", intent.getStringExtra("type"))
        val player = Robolectric.buildActivity(MediaPlayer::class.java, intent).setup()
        // The player counts as working only once the panel logs the GET for the episode file, with
        // the account's user and password in the path.
        TestApp.idleUntil { TestApp.panel.requests().any { it.startsWith("GET /series/demo/demo123/504.mp4") } }
        // Destroying the player activity releases it before the series screen is used again.
        player.destroy()

        // Clicking the season again rebinds its rows, so each row's watched state is read afresh.
        seasons.row(1).performClick()
        // createdFromResId tells which drawable built the background: the played first episode
        // uses the watched outline, the second keeps the plain one.
        assertEquals(R.drawable.outline_list_temporada_assistido, shadowOf(episodes.row(0).background).createdFromResId)
        assertEquals(R.drawable.outline_list_temporada, shadowOf(episodes.row(1).background).createdFromResId)
    }

    @Test
    fun aSeriesWithoutEpisodesOrThatFailsToLoadSaysSo() {
        val empty = open("307")
        // The toast appears only after the series' answer arrives, so the test waits for it.
        TestApp.idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Esta série ainda não tem episódios.", ShadowToast.getTextOfLatestToast())
        assertEquals("Mistérios do Litoral", empty.text(R.id.text_title))
        assertEquals(0, empty.findViewById<RecyclerView>(R.id.list_temporada).adapter!!.itemCount)

        // Clearing the toast record makes the next wait see only the toast for the failing series.
        ShadowToast.reset()
        open("399")
        TestApp.idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Não foi possível carregar as informações da série.", ShadowToast.getTextOfLatestToast())
    }
}
