/*
 * Robolectric tests of New_Dashboard on a 960x540dp landscape xhdpi configuration. Before each
 * test the user is logged in through TestApp, Helper's screen and reload flags are reset and a
 * fresh dashboard is opened. Helpers look up a movie in the catalogue resource, bring a menu entry
 * into view and count get_vod_info requests to the panel. The tests cover the header and featured
 * movie, the trailer and PRÓXIMO countdown, menu navigation and back, the exit dialog, the 05:30
 * reload alarm, and the clock, network and volume routes.
 */
package br.com.telmevel

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import br.com.telmevel.Engine.AlarmReceiver
import br.com.telmevel.Engine.Engine
import br.com.telmevel.Engine.Helper
import br.com.telmevel.core.Adapters.Menu_Dashboard_Adapter
import java.time.Duration
import java.util.Calendar
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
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
import org.robolectric.shadows.ShadowNetwork

/** J2: the dashboard, logged in with the stand-in's catalogue. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class DashboardTest {
    private lateinit var dashboard: New_Dashboard
    /**
     * get() reads the application on each access, so the value is never captured before
     * Robolectric has set it up.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun open() {
        TestApp.loggedIn()
        Helper.current_screen = "main"
        Helper.fromAutomaticReloader = false
        dashboard = Robolectric.buildActivity(New_Dashboard::class.java).setup().get()
        // The featured title is filled after setup returns, so waiting for it lets the tests rely
        // on movie_destaque_id.
        TestApp.idleUntil { dashboard.text_movie_title!!.text.isNotEmpty() }
    }

    /**
     * idleFor advances the main looper's clock by ms and runs whatever falls due; with 0 it runs
     * only tasks that are already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun movie(id: String): JSONObject {
        val catalogue = JSONObject(javaClass.getResourceAsStream("/panel/catalogue.json")!!.reader().readText())
        val movies = catalogue.getJSONArray("movies")
        // first throws NoSuchElementException if the id is not in the catalogue, which fails the
        // test there.
        return (0 until movies.length()).map { movies.getJSONObject(it) }.first { it.getString("stream_id") == id }
    }

    private fun menuButton(name: String): Button {
        val list = dashboard.recyclerView_menu!!
        val index = Helper.data_menu!!.indexOfFirst { it.name == name }
        // Scrolling and then idling lets the recycler lay out and bind a holder for an entry that
        // was off screen.
        list.scrollToPosition(index)
        idle()
        return list.findViewHolderForAdapterPosition(index)!!.itemView.findViewById(R.id.button_menu_item)
    }

    /**
     * Counts every request URL so far that contains action=get_vod_info. Callers compare a count
     * taken before with one taken after to prove that a new fetch went out.
     */
    private fun vodInfoRequests() = TestApp.panel.requests().count { it.contains("action=get_vod_info") }

    @Test
    fun dashboardShowsTheDayTheUserTheMenuAndAFeaturedMovieToWatch() {
        assertTrue(dashboard.text_data!!.text.isNotEmpty())
        assertTrue(dashboard.text_hora!!.text.matches(Regex("\\d\\d:\\d\\d")))
        assertEquals("demo", dashboard.text_user!!.text.toString())
        assertEquals("rádio", menuButton("rádio").text.toString())
        // movie_destaque_id is the stream_id of the featured movie, so the title and plot are
        // checked against that catalogue entry.
        val featured = movie(dashboard.movie_destaque_id)
        assertEquals(featured.getString("name"), dashboard.text_movie_title!!.text.toString())
        assertEquals(featured.getString("plot"), dashboard.text_movie_description!!.text.toString())

        dashboard.button_assistir!!.performClick()
        val play = shadowOf(dashboard).nextStartedActivity
        assertEquals(MediaPlayer::class.java.name, play.component!!.className)
        assertEquals(featured.getString("stream_id"), play.getStringExtra("movie_id"))
        assertEquals(featured.getString("name"), play.getStringExtra("movie_name"))
    }

    @Test
    fun trailerShowsForMoviesWithOneAndProximoWaitsForItsCountdown() {
        val proximo = dashboard.button_proximo!!
        var trailers = 0
        for (draw in 1..8) {
            val trailer = movie(dashboard.movie_destaque_id).optString("youtube_trailer")
            assertEquals(trailer.isNotEmpty(), dashboard.button_trailer!!.visibility == View.VISIBLE)
            if (trailer.isNotEmpty()) {
                dashboard.button_trailer!!.performClick()
                val intent = shadowOf(dashboard).nextStartedActivity
                assertEquals(Trailer::class.java.name, intent.component!!.className)
                // The trailer extra is the panel's base URL and the catalogue's youtube_trailer
                // joined by "/".
                assertEquals(TestApp.panel.baseUrl() + "/" + trailer, intent.getStringExtra("trailer"))
                trailers++
            }
            // Returns from draw 2 on once any trailer has been seen. The countdown checks below
            // therefore always run at least once, on draw 1.
            if (draw > 1 && trailers > 0) return
            // Locked while its countdown runs, then PROXIMO draws another movie and locks again.
            assertFalse(proximo.isEnabled)
            assertTrue(proximo.text.all { it.isDigit() })
            // Ten seconds of looper time are expected to outlast the countdown, after which the
            // button is enabled with its label.
            idle(10_000)
            assertTrue(proximo.isEnabled)
            assertEquals("PRÓXIMO >>", proximo.text.toString())
            val before = vodInfoRequests()
            proximo.performClick()
            // The button locking again is the sign that another movie was drawn; a new
            // get_vod_info request must follow.
            TestApp.idleUntil { !proximo.isEnabled }
            assertTrue(vodInfoRequests() > before)
        }
        throw AssertionError("no movie with a trailer in 8 draws")
    }

    @Test
    fun menuEntriesOpenTheirPagesAndBackReturnsHome() {
        val pager = dashboard.main_vp!!
        // Each pair is a menu name and the Helper.fragment_page value expected for it. All six
        // open pager page 2 with current_screen "vod", and back returns to page 0 with "main".
        for ((name, page) in listOf("filmes" to "vod", "séries" to "serie", "show live" to "show",
                "novelas" to "novela", "animes" to "anime", "reality show" to "reality")) {
            menuButton(name).performClick()
            idle()
            assertEquals(name, 2, pager.currentItem)
            assertEquals(page, Helper.fragment_page)
            assertEquals("vod", Helper.current_screen)
            dashboard.onBackPressed()
            assertEquals(0, pager.currentItem)
            assertEquals("main", Helper.current_screen)
        }

        // Rádio starts the Radio activity instead of switching the pager page.
        menuButton("rádio").performClick()
        assertEquals(Radio::class.java.name, shadowOf(dashboard).nextStartedActivity.component!!.className)

        menuButton("tv ao vivo").performClick()
        idle(200)
        assertEquals(1, pager.currentItem)
        assertEquals("tv", Helper.current_screen)
        // While on TV a VOD entry does not change the page; the screen going off closes TV.
        dashboard.MenuClick("filmes", "")
        assertEquals(1, pager.currentItem)
        // ScreenOffReceiver calls confirm_exit while current_screen contains "tv", and the asserts
        // below see its result as page 0 and "main".
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        idle()
        assertEquals(0, pager.currentItem)
        assertEquals("main", Helper.current_screen)
    }

    @Test
    fun theFirstMenuRowReboundToAnotherEntryKeepsNeitherItsKeysNorItsDefaultRole() {
        val menu = dashboard.recyclerView_menu!!
        val first = menu.findViewHolderForAdapterPosition(0) as Menu_Dashboard_Adapter.ViewHolder
        assertSame(first.btn, Helper.default_menu_position)
        (menu.adapter as Menu_Dashboard_Adapter).bindViewHolder(first, 2)
        // After row 0 is rebound to position 2, its button must lose the default role. It must
        // also stop handling DPAD_DOWN, so dispatchKeyEvent reports the key as unhandled.
        assertNotSame(first.btn, Helper.default_menu_position)
        assertFalse(first.btn.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)))
    }

    @Test
    fun backAsksBeforeQuitting() {
        dashboard.onBackPressed()
        var dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The positive button only closes the dialog; the second round shows that the negative
        // button finishes the dashboard.
        dialog.findViewById<Button>(R.id.positiveButton).performClick()
        assertFalse(dialog.isShowing)
        assertFalse(dashboard.isFinishing)

        dashboard.onBackPressed()
        dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<Button>(R.id.negativeButton).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(dashboard.isFinishing)
    }

    @Test
    fun theDailyAlarmAt0530ReloadsThroughLoading() {
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        val alarm = alarms.peekNextScheduledAlarm()!!
        val at = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
        // Checks only the clock fields of the trigger time, ignoring the date; the next two lines
        // keep it within the coming 24 hours.
        assertEquals(listOf(5, 30, 0), listOf(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), at.get(Calendar.SECOND)))
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis())
        assertTrue(alarm.triggerAtTime <= System.currentTimeMillis() + 24 * 3600_000L)
        // savedIntent is the Intent held by the alarm's PendingIntent, which shows the receiver
        // that the alarm fires.
        assertEquals(AlarmReceiver::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)

        alarms.fireAlarm(alarm)
        idle()
        val reload = shadowOf(dashboard).nextStartedActivity
        assertEquals(Loading::class.java.name, reload.component!!.className)
        assertTrue(dashboard.isFinishing)
        // The reload clears the "data" session key, cancels the alarm and sets
        // fromAutomaticReloader; the new dashboard is expected to clear that flag again.
        assertEquals("", Engine.getInstance(app).getSessao().getString("data", ""))
        assertNull(alarms.peekNextScheduledAlarm())
        assertTrue(Helper.fromAutomaticReloader)

        // The dashboard that the reload opens schedules the next 05:30 again.
        val loading = Robolectric.buildActivity(Loading::class.java, reload).setup().get()
        TestApp.idleUntil { shadowOf(loading).peekNextStartedActivity() != null }
        Robolectric.buildActivity(New_Dashboard::class.java, shadowOf(loading).nextStartedActivity).setup()
        // The two times are compared with a 60-second tolerance, since the new 05:30 is worked out
        // again from a later current time.
        assertEquals(alarm.triggerAtTime.toDouble(), alarms.peekNextScheduledAlarm()!!.triggerAtTime.toDouble(), 60_000.0)
        assertFalse(Helper.fromAutomaticReloader)
    }

    @Test
    fun clockNetworkAndVolumeKeysReachTheDashboard() {
        // Clearing the clock first shows that the TIME_TICK route, through TimeTickReceiver's
        // "update_time" event, is what fills it again.
        dashboard.text_hora!!.text = ""
        app.sendBroadcast(Intent(Intent.ACTION_TIME_TICK))
        idle()
        assertTrue(dashboard.text_hora!!.text.matches(Regex("\\d\\d:\\d\\d")))

        // The network coming back loads the featured movie that is missing.
        dashboard.text_movie_description!!.text = ""
        val before = vodInfoRequests()
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // onAvailable is called on every network callback the shadow recorded, as the system would
        // do when a network comes back.
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        TestApp.idleUntil { dashboard.text_movie_description!!.text.isNotEmpty() }
        assertNotEquals(before, vodInfoRequests())

        val audio = dashboard.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // From volume 5, VOLUME_UP must be consumed by onKeyUp and leave the music stream at 6, so
        // the dashboard raises it by one step itself.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0)
        assertTrue(dashboard.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP)))
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
    }
}
