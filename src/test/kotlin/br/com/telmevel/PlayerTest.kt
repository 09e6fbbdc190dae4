/*
 * Tests the MediaPlayer activity: its seek, resize and pause controls; saving the position on exit
 * and resuming it from Filmes_viewer's Continue button; the resume prompt for episodes; and the
 * retry-then-ask behaviour when a stream cannot play. Each test first creates, with an earlier
 * player, the saved state it later checks with a new one. Activities are built from intents
 * recorded by the previous screen. readyPlayer waits for STATE_READY before any position is read.
 */
package br.com.telmevel

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import br.com.telmevel.Engine.Helper
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** J7 the player (MediaPlayer). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class PlayerTest {
    @Before
    fun setUp() {
        TestApp.loggedIn()
    }

    private fun MediaPlayer.view() = findViewById<PlayerView>(R.id.video_player_view)

    private fun MediaPlayer.click(id: Int) = view().findViewById<View>(id).performClick()

    /**
     * Returns the player only after it reaches STATE_READY, so callers read positions from loaded
     * media.
     */
    private fun readyPlayer(controller: ActivityController<MediaPlayer>): Player {
        val player = controller.get().view().player!!
        TestApp.idleUntil { player.playbackState == Player.STATE_READY }
        return player
    }

    private fun openMovie(id: String): Filmes_viewer {
        Helper.movie_to_see = id
        val screen = Robolectric.buildActivity(Filmes_viewer::class.java).setup().get()
        // A non-empty title means the details have loaded; the Continue check that follows depends
        // on them.
        TestApp.idleUntil { screen.findViewById<TextView>(R.id.text_title).text.isNotEmpty() }
        return screen
    }

    @Test
    fun positionSavedOnExitIsResumedByContinue() {
        val movie = openMovie("203")
        // Continue is hidden before anything has been watched.
        assertEquals(View.GONE, movie.findViewById<View>(R.id.button_continue).visibility)
        movie.findViewById<View>(R.id.button_watch_now).performClick()
        val controller = Robolectric.buildActivity(MediaPlayer::class.java, shadowOf(movie).nextStartedActivity).setup()
        val screen = controller.get()
        val player = readyPlayer(controller)

        repeat(3) { screen.click(R.id.btn_fast_wind) }
        screen.click(R.id.btn_fast_rewind)
        // Three 30 s jumps forward and one back leave 3 * 30 - 30 = 60 s, within 1 s.
        assertEquals(60_000.0, player.currentPosition.toDouble(), 1_000.0)
        screen.click(R.id.btn_fast_wind2)
        // btn_fast_wind2 switches the view to fill mode.
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FILL, screen.view().resizeMode)
        // The test waits until the player is actually playing, so the pause below acts on
        // playback.
        TestApp.idleUntil { player.isPlaying }
        val pause = screen.view().findViewById<ImageButton>(R.id.btn_pause)
        pause.performClick()
        assertEquals(false, player.playWhenReady)
        assertEquals(R.drawable.baseline_play_arrow_24, shadowOf(pause.drawable).createdFromResId)

        screen.onBackPressed()
        val exit = ShadowDialog.getLatestDialog()
        assertTrue(exit.isShowing)
        // Back asks for confirmation, and its negative button leaves the player, which stores the
        // position.
        exit.findViewById<Button>(R.id.negativeButton).performClick()
        assertTrue(screen.isFinishing)

        val again = openMovie("203")
        val resume = again.findViewById<View>(R.id.button_continue)
        assertEquals(View.VISIBLE, resume.visibility)
        resume.performClick()
        val resumed = Robolectric.buildActivity(MediaPlayer::class.java, shadowOf(again).nextStartedActivity).setup()
        // The resumed player starts at 59 s or later, which is the 60 s saved minus the 1 s
        // tolerance.
        assertTrue(readyPlayer(resumed).currentPosition >= 59_000)
        resumed.pause().stop().destroy()
        controller.pause().stop().destroy()
    }

    @Test
    fun episodeWithSavedPositionAsksWhetherToResume() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MediaPlayer::class.java)
            .putExtra("movie_id", "502").putExtra("movie_name", "Cidade Sombria | Episódio 2")
            .putExtra("type", "serie").putExtra("serie_id", "301").putExtra("container_extension", "mp4")
        // The same intent is used for every launch, so each launch looks up the position saved for
        // this episode.
        val first = Robolectric.buildActivity(MediaPlayer::class.java, intent).setup()
        readyPlayer(first)
        // Three forward jumps leave about 90 s to be saved when the activity is destroyed.
        repeat(3) { first.get().click(R.id.btn_fast_wind) }
        first.pause().stop().destroy()

        for (answer in listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE)) {
            val controller = Robolectric.buildActivity(MediaPlayer::class.java, intent).setup()
            // No player exists until the prompt is answered.
            assertNull(controller.get().view().player)
            val prompt = ShadowAlertDialog.getLatestAlertDialog()
            assertEquals("Deseja continuar assistindo?", shadowOf(prompt).message)
            prompt.getButton(answer).performClick()
            TestApp.idleUntil { controller.get().view().player != null }
            val position = readyPlayer(controller).currentPosition
            // Yes resumes at 89 s or later, near the 90 s saved; no starts over, under 30 s.
            if (answer == DialogInterface.BUTTON_POSITIVE) assertTrue(position >= 89_000) else assertTrue(position < 30_000)
            controller.destroy()
        }
    }

    @Test
    fun failedPlaybackIsRetriedThreeTimesThenTheUserChooses() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MediaPlayer::class.java)
            .putExtra("movie_id", "299").putExtra("movie_name", "Fora do Catálogo").putExtra("keep_watch", 0)
        val controller = Robolectric.buildActivity(MediaPlayer::class.java, intent).setup()
        var errors = 0
        // The listener counts every playback error, including those of the automatic retries.
        controller.get().view().player!!.addListener(object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) { errors++ }
        })
        // Waits for a showing dialog that is a different object from previous, advancing the clock
        // 500 ms on each check so the timed retries run.
        fun dialogAfter(previous: AlertDialog?): AlertDialog {
            TestApp.idleUntil(60_000) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
                ShadowAlertDialog.getLatestAlertDialog().let { it != null && it !== previous && it.isShowing }
            }
            return ShadowAlertDialog.getLatestAlertDialog()
        }

        val first = dialogAfter(null)
        // Four errors come before the first prompt: the first attempt plus three retries.
        assertEquals(4, errors)
        assertEquals("Não foi possível reproduzir. Verifique sua conexão.", shadowOf(first).message)
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val second = dialogAfter(first)
        assertNotSame(first, second)
        // The positive answer starts a new round, and the next prompt comes after four more
        // errors, eight in all.
        assertEquals(8, errors)
        second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Idling runs the work posted by the negative answer, after which the activity is
        // finishing.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(controller.get().isFinishing)
        controller.destroy()
    }
}
