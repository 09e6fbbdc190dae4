/*
 * Opens Filmes_viewer the way a movie tile does, by setting Helper.movie_to_see before building
 * it. It checks the details shown, the images and movie file fetched, the trailer, the stored
 * favourite toggle and the fallback used when the panel is unreachable. served() searches the
 * panel's request log by method and path prefix, so each test proves which resources were actually
 * requested. Helper.movie_to_see and Helper.SERVER_URL are shared statics, which is why the
 * fallback test restores SERVER_URL in a finally block.
 */
package br.com.telmevel

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import br.com.telmevel.Engine.Helper
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** J5 movie details (Filmes_viewer) and J12 trailer. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class MovieTest {
    @Before
    fun setUp() {
        TestApp.loggedIn()
    }

    /** Opens the movie screen as a movie tile does (MovieOnClick): the id in Helper.movie_to_see. */
    private fun open(id: String): Filmes_viewer {
        // This must be set before the activity is built, because the screen reads which movie to
        // show from it.
        Helper.movie_to_see = id
        val screen = Robolectric.buildActivity(Filmes_viewer::class.java).setup().get()
        // The watch button turning visible marks the details as loaded.
        TestApp.idleUntil { screen.findViewById<View>(R.id.button_watch_now).visibility == View.VISIBLE }
        return screen
    }

    private fun Filmes_viewer.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Matching on a prefix ignores anything that follows the path on the logged request line.
     */
    private fun served(path: String) = TestApp.panel.requests().any { it.startsWith("GET $path") }

    @Test
    fun detailsFromThePanelAndWatchNowPlaysTheStream() {
        val screen = open("201")
        assertEquals("Fuga Implacável", screen.text(R.id.text_title))
        assertEquals("Um ex-agente precisa atravessar o país para salvar a filha.", screen.text(R.id.text_descricao))
        assertEquals("Lançamento 14/05/2021", screen.text(R.id.text_ano_lancamento))
        assertEquals("Duração do filme: 01:52:00", screen.text(R.id.text_duracao))
        assertEquals("Ação", screen.text(R.id.text_genero))
        // Nothing has been watched yet, so Continue stays hidden.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.button_continue).visibility)
        // Both images are waited for because they load after the text.
        TestApp.idleUntil { served("/images/mv201.png") && served("/images/bd201a.png") }

        screen.findViewById<View>(R.id.button_watch_now).performClick()
        // The player is built from the intent Watch now recorded and is torn down once the panel
        // has served the movie file.
        val player = Robolectric.buildActivity(MediaPlayer::class.java, shadowOf(screen).nextStartedActivity).setup()
        TestApp.idleUntil { served("/movie/demo/demo123/201.mp4") }
        player.pause().stop().destroy()
    }

    @Test
    fun trailerOpensTheTrailerScreenAndIsHiddenWithoutOne() {
        val screen = open("202")
        screen.findViewById<View>(R.id.button_trailer_).performClick()
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(Trailer::class.java.name, intent.component!!.className)
        val trailer = Robolectric.buildActivity(Trailer::class.java, intent).setup()
        val player = trailer.get().findViewById<PlayerView>(R.id.trailer_player_view).player!!
        // The trailer counts as played only when its file was served and the trailer player has
        // reached STATE_READY.
        TestApp.idleUntil { served("/trailer/202.mp4") && player.playbackState == Player.STATE_READY }
        trailer.destroy()

        // Movie 204 has no trailer, so its button is hidden.
        assertEquals(View.GONE, open("204").findViewById<View>(R.id.button_trailer_).visibility)
    }

    @Test
    fun favouriteToggleIsStoredAndLabelled() {
        val favourite = open("206").findViewById<Button>(R.id.button21)
        assertEquals("Adicionar aos Favoritos", favourite.text)
        favourite.performClick()
        assertEquals("Remover dos Favoritos", favourite.text)
        // Reopening the screen reads the stored state, which shows the toggle was saved and did
        // not just change the label.
        assertEquals("Remover dos Favoritos", open("206").findViewById<Button>(R.id.button21).text)
        favourite.performClick()
        assertEquals("Adicionar aos Favoritos", favourite.text)
        assertEquals("Adicionar aos Favoritos", open("206").findViewById<Button>(R.id.button21).text)
    }

    @Test
    fun detailsFallBackToTheDatabaseWhenThePanelFails() {
        // The panel is pointed at a local port with nothing expected to answer, so the details
        // request fails.
        Helper.SERVER_URL = "http://127.0.0.1:9"
        try {
            val screen = open("205")
            // The title still appears, taken from the database instead of the panel.
            assertEquals("Caminhos do Sertão", screen.text(R.id.text_title))
            assertEquals(View.GONE, screen.findViewById<View>(R.id.button_trailer_).visibility)
            assertEquals("Não foi possível carregar os detalhes do filme.", ShadowToast.getTextOfLatestToast())
        } finally {
            // Restored even if an assertion fails, since later tests use SERVER_URL too.
            Helper.SERVER_URL = TestApp.panel.baseUrl()
        }
    }
}
