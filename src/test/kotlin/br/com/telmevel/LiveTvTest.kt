/*
 * Drives the live TV screen through the dashboard in Robolectric against the shared TestApp panel.
 * It checks categories, stream requests and their token, guide text, catch-up playback,
 * favourites, the restricted category, reconnection and D-pad focus. openTv logs in, builds the
 * dashboard and clicks its tv ao vivo entry. clickRow finds a laid-out row by tag and clicks it as
 * the list would, and liveRequests filters the panel's request log for stream URLs. The main
 * looper is paused, so every step advances it through idle, runUntil or TestApp.idleUntil before
 * reading the screen.
 */
package br.com.telmevel

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ExpandableListView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.recyclerview.widget.RecyclerView
import br.com.telmevel.Engine.Engine
import br.com.telmevel.Engine.Helper
import br.com.telmevel.core.Models.EpgBean
import br.com.telmevel.fragments.Fragment_tv_menu
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.security.Keys
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** J3 live TV (Fragment_tv_menu), opened from the dashboard's "tv ao vivo" entry. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class LiveTvTest {
    /**
     * Kept so tearDown can destroy whichever dashboard openTv built; it stays null until openTv
     * runs.
     */
    private var dashboard: ActivityController<New_Dashboard>? = null

    @After
    fun tearDown() {
        // jwt_tempo is a shared static that the reconnection test sets negative. It is reset here
        // so the next test gets normal tokens.
        Helper.jwt_tempo = 3600L
        dashboard?.pause()?.stop()?.destroy()
    }

    /**
     * Runs the main-looper tasks that fall due within the next ms of its clock, 50 ms by default.
     */
    private fun idle(ms: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Waits, letting the clock run (the player's own retries and the app's reconnection are timed), until [done]. */
    private fun runUntil(done: () -> Boolean) = TestApp.idleUntil(60_000) { idle(500); done() }

    /** Logs in, starts the dashboard and clicks its "tv ao vivo" entry. */
    private fun openTv(): Fragment_tv_menu {
        TestApp.loggedIn()
        dashboard = Robolectric.buildActivity(New_Dashboard::class.java).setup()
        // Lets the dashboard's menu lay out its rows before they are read.
        idle()
        // Only rows currently laid out as children are searched, so the tv ao vivo entry must be
        // on screen.
        val menu = dashboard!!.get().findViewById<RecyclerView>(R.id.menu_list)
        (0 until menu.childCount).map { menu.getChildAt(it).findViewById<Button>(R.id.button_menu_item) }
            .first { it.text.toString() == "tv ao vivo" }.performClick()
        // The longer 300 ms idle gives the opened screen time to settle before its views are read.
        idle(300)
        // The fragment is read from the activity, so callers work with the instance the dashboard
        // actually shows.
        return dashboard!!.get().fragment_tv_menu!!
    }

    /**
     * Returns each laid-out child's tag, or its keyed tag when tag is non-zero. Rows scrolled off
     * screen are not included. It idles first so the rows reflect the latest adapter change.
     */
    private fun rows(list: AdapterView<*>, tag: Int = 0): List<Any?> {
        idle()
        return (0 until list.childCount).map { if (tag == 0) list.getChildAt(it).tag else list.getChildAt(it).getTag(tag) }
    }

    /** Clicks the visible row of [list] whose tag (or tag [tag]) is [value], as OK or a touch does. */
    private fun clickRow(list: AdapterView<*>, value: Any, tag: Int = 0) {
        val i = rows(list, tag).indexOf(value)
        assertTrue("no row $value in " + rows(list, tag), i >= 0)
        // Converts the child index into an adapter position. For example, with rows 5 to 9 on
        // screen and the match at child 2, position 7 is clicked.
        val position = list.firstVisiblePosition + i
        list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position))
        idle()
    }

    /**
     * withIndex keeps each request's place in the full log, so its headers can be found at the
     * same index in requestHeaders().
     */
    private fun liveRequests() = TestApp.panel.requests().withIndex().filter { it.value.contains("/live/") }

    @Test
    fun channelOfACategoryPlaysWithTheTokenAndShowsItsProgramme() {
        val tv = openTv()
        assertEquals(View.VISIBLE, tv.controls_layout!!.visibility)
        clickRow(tv.listView!!, "11")
        assertEquals(listOf("Esporte Total", "Arena Futebol"), rows(tv.channel_list!!, R.string.channel_name))
        // The count is taken before the click, so the wait below ends only on a request that this
        // click caused.
        val before = liveRequests().size
        clickRow(tv.channel_list!!, "Esporte Total", R.string.channel_name)
        TestApp.idleUntil { liveRequests().size > before }

        val request = liveRequests().last()
        assertTrue(request.value, request.value.endsWith("/live/demo/demo123/101.ts"))
        val list = tv.channel_list!!
        // Exactly one row, the playing channel, shows its channel_started marker.
        assertEquals(listOf<Any?>("Esporte Total"), rows(list, R.string.channel_name)
            .filterIndexed { i, _ -> list.getChildAt(i).findViewById<View>(R.id.channel_started).visibility == View.VISIBLE })
        val headers = TestApp.panel.requestHeaders()[request.index]
        assertEquals(Helper.APPNAME, headers["User-Agent"])
        // The signing key comes from the telmevel.token.key property, or from the fallback string
        // when that property is unset.
        val key = Keys.hmacShaKeyFor(System.getProperty("telmevel.token.key", "telmevel-test-key-0123456789abcdef").toByteArray())
        // parseClaimsJws throws on a bad signature, so reaching the next line means the Bearer
        // token was signed with this key.
        val claims = Jwts.parserBuilder().setSigningKey(key).build().parseClaimsJws(headers["Authorization"]!!.removePrefix("Bearer ")).body
        assertTrue(claims.expiration.after(Date()))

        // Sem sinopse stays in place until the guide answer arrives, so the test waits for it to
        // change.
        TestApp.idleUntil { tv.channel_epg!!.text.toString() != "Sem sinopse" }
        assertEquals("ESPORTE TOTAL", tv.channel_name!!.text.toString())
        // The details line is the programme text followed by the channel name.
        assertEquals(tv.channel_epg!!.text.toString() + " no canal Esporte Total.", tv.text_epg_detalhes!!.text.toString())
        // Expected progress is the share of the current hour already past, in percent. For
        // example, 30 minutes in gives 1800 * 100 / 3600 = 50, and the tolerance of 2 absorbs the
        // delay before the assertion.
        val elapsed = (System.currentTimeMillis() / 1000 % 3600) * 100 / 3600
        assertEquals(elapsed.toDouble(), tv.progressBar!!.progress.toDouble(), 2.0)
    }

    @Test
    fun aChannelRowRecycledBeforeItsGuideAnswersShowsTheNewChannelsProgramme() {
        val tv = openTv()
        clickRow(tv.listView!!, "11")
        // Reads Engine's static guias map by reflection, so the test can drop one cached guide and
        // watch it come back.
        val guides = Engine::class.java.getDeclaredField("guias").apply { isAccessible = true }.get(null) as MutableMap<*, *>
        var arena: String? = null
        // Fetching arenafutebol.br first caches its title, which is the value the recycled row
        // must end up showing.
        Engine.getInstance(tv.context).get_epg("arenafutebol.br") { epg, _, _ -> arena = epg.title }
        TestApp.idleUntil { arena != null }
        // Removing esportetotal.br forces row 0's guide lookup to go out again, so its answer
        // arrives after the row has been reused.
        guides.remove("esportetotal.br")
        val row = tv.channel_adapter!!.getView(0, null, tv.channel_list!!)
        // Passing the same row as convertView for position 1 rebinds it to the next channel while
        // position 0's lookup is still pending.
        tv.channel_adapter!!.getView(1, row, tv.channel_list!!)
        TestApp.idleUntil { guides.containsKey("esportetotal.br") }
        // The late Esporte Total answer must not overwrite the row, which now belongs to the other
        // channel.
        assertEquals(arena, row.findViewById<TextView>(R.id.program_item).text.toString())
    }

    @Test
    fun restrictedCategoryOpensOnlyWithTheAdultPassword() {
        val tv = openTv()
        clickRow(tv.listView!!, "14")
        // The restricted category answers a click with this toast and a password dialog, and the
        // channel list stays hidden.
        assertEquals("Acesso restrito, clique para digitar a senha!", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, tv.channel_list!!.visibility)
        val dialog = ShadowDialog.getLatestDialog()
        // Each call presses one digit button four times, entering a four-digit code.
        fun type(digit: Int) = repeat(4) { dialog.findViewById<View>(digit).performClick() }

        type(R.id.button_p1)
        dialog.findViewById<View>(R.id.positiveButton).performClick()
        // A wrong code keeps the dialog open and shows its error, and the list stays hidden.
        assertTrue(dialog.isShowing)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.error).visibility)
        assertEquals(View.GONE, tv.channel_list!!.visibility)

        // btn_limpar clears the wrong digits before the accepted code is typed.
        dialog.findViewById<View>(R.id.btn_limpar).performClick()
        type(R.id.button_p0)
        dialog.findViewById<View>(R.id.positiveButton).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(View.VISIBLE, tv.channel_list!!.visibility)
        val channels = tv.channel_adapter!!.streams
        // At least one channel is loaded, and every one of them belongs to category 14.
        assertTrue(channels.size > 0 && channels.all { it.category_id == "14" })
    }

    @Test
    fun guideEntryPlaysCatchUpWithSeekPauseAndMenuThenLiveAgain() {
        val tv = openTv()
        clickRow(tv.listView!!, "11")
        clickRow(tv.channel_list!!, "Esporte Total", R.string.channel_name)
        // A live channel is played first, so the screen has one to return to after catch-up;
        // picking the channel again from 001 opens its guide.
        clickRow(tv.listView!!, "001")
        clickRow(tv.channel_list!!, "Esporte Total", R.string.channel_name)
        val guide = tv.epg_list!!
        assertEquals(View.VISIBLE, guide.visibility)

        // the day before today: its group opens on click, and all its programmes can be watched again
        val today = Helper.dataGroups.indexOf(SimpleDateFormat("yyyyMMdd").format(Date()))
        val group = guide.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(today - 1))
        idle()
        // The flat position minus firstVisiblePosition gives the child view of the group header,
        // and clicking it expands the group.
        guide.performItemClick(guide.getChildAt(group - guide.firstVisiblePosition), group, 0)
        assertTrue(guide.isGroupExpanded(today - 1))
        // Picks the first programme that has a catch-up URL, skipping group headers, which are not
        // EpgBean.
        val entry = rows(guide).filterIsInstance<EpgBean>().first { !it.playbackUrl.isNullOrEmpty() }
        clickRow(guide, entry)
        val marked = guide.getChildAt(rows(guide).indexOf(entry)).findViewById<ImageView>(R.id.epg_item_icon)
        // The clicked entry's icon switches to live_play to mark the programme being played.
        assertEquals(R.mipmap.live_play, shadowOf(marked.drawable).createdFromResId)

        val url = entry.playbackUrl!!
        assertTrue(url, url.startsWith(Helper.SERVER_URL + "/timeshift/demo/demo123/60/"))
        val player = tv.player!!
        runUntil { player.playbackState == Player.STATE_READY }
        // The panel must have served a GET for exactly that path, which proves the player fetched
        // the recording.
        assertTrue(TestApp.panel.requests().any { it == "GET " + url.removePrefix(Helper.SERVER_URL) })
        val controls = tv.playerView!!
        assertEquals(entry.name, controls.findViewById<TextView>(R.id.textView55).text.toString())
        val start = player.currentPosition
        controls.findViewById<View>(R.id.btn_fast_wind).performClick()
        // Fast forward moves 30 s; the 1 s tolerance allows for playback between the click and the
        // check.
        assertEquals(start + 30_000.0, player.currentPosition.toDouble(), 1_000.0)
        controls.findViewById<View>(R.id.btn_fast_rewind).performClick()
        assertEquals(start.toDouble(), player.currentPosition.toDouble(), 1_000.0)
        // one press of right on the time bar (its key down and key up) seeks 30 s once
        val bar = controls.findViewById<View>(R.id.exo_progress)
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) bar.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_DPAD_RIGHT))
        assertEquals(start + 30_000.0, player.currentPosition.toDouble(), 1_000.0)
        val pause = controls.findViewById<ImageButton>(R.id.btn_pause)
        pause.performClick()
        assertFalse(player.playWhenReady)
        assertEquals(R.drawable.baseline_play_arrow_24, shadowOf(pause.drawable).createdFromResId)
        // btn_previous leaves catch-up and brings the lists back.
        controls.findViewById<View>(R.id.btn_previous).performClick()
        assertEquals(View.VISIBLE, tv.controls_layout!!.visibility)

        // the live channel watched before the catch-up plays live again
        val before = liveRequests().size
        clickRow(tv.listView!!, "11")
        clickRow(tv.channel_list!!, "Esporte Total", R.string.channel_name)
        TestApp.idleUntil { liveRequests().size > before }
        // isPlayback false shows that the screen has left catch-up mode.
        assertFalse(tv.isPlayback)
        assertTrue(player.playWhenReady)

        // and the same recording picked again from the guide plays again
        clickRow(tv.listView!!, "001")
        clickRow(tv.channel_list!!, "Esporte Total", R.string.channel_name)
        // expandGroup is used instead of a click because the group may still be open, and clicking
        // an open group collapses it.
        guide.expandGroup(today - 1)
        clickRow(guide, rows(guide).filterIsInstance<EpgBean>().first { it.playbackUrl == url })
        // The current media item's URI shows that the same recording was loaded again rather than
        // the live stream.
        assertEquals(url, player.currentMediaItem!!.localConfiguration!!.uri.toString())
    }

    @Test
    fun favouriteToggleAddsAndRemovesTheChannelFromFavourites() {
        val tv = openTv()
        clickRow(tv.listView!!, "11")
        clickRow(tv.channel_list!!, "Arena Futebol", R.string.channel_name)
        val favourite = tv.btn_img_favoritos!!
        // The border icon means the channel is not a favourite yet.
        assertEquals(R.drawable.baseline_favorite_border_24, shadowOf(favourite.drawable).createdFromResId)

        favourite.performClick()
        assertEquals(R.drawable.baseline_favorite_243, shadowOf(favourite.drawable).createdFromResId)
        clickRow(tv.listView!!, "003")
        // The list shown for 003 now holds just this channel.
        assertEquals(listOf("Arena Futebol"), rows(tv.channel_list!!, R.string.channel_name))

        favourite.performClick()
        assertEquals(R.drawable.baseline_favorite_border_24, shadowOf(favourite.drawable).createdFromResId)
        clickRow(tv.listView!!, "11")
        clickRow(tv.listView!!, "003")
        // Switching away and back reloads 003, and with no favourites left the channel list stays
        // hidden.
        assertEquals(View.GONE, tv.channel_list!!.visibility)
    }

    @Test
    fun refusedStreamIsReconnectedAndPlaysOnceTheTokenIsRenewed() {
        // A negative jwt_tempo gives tokens that are already past their lifetime, so the stream is
        // refused until the value is reset.
        Helper.jwt_tempo = -7200L
        val tv = openTv()
        clickRow(tv.listView!!, "12")
        clickRow(tv.channel_list!!, "Notícias 24h", R.string.channel_name)
        val player = tv.player!!
        var errors = 0
        player.addListener(object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) { errors++ }
        })
        // Waiting for two errors shows the stream is retried after the first refusal instead of
        // being given up.
        runUntil { errors >= 2 }

        Helper.jwt_tempo = 3600L
        // With valid tokens again, the time-tick broadcast prompts the screen to reconnect, and
        // this time playback succeeds.
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(Intent.ACTION_TIME_TICK))
        runUntil { player.playbackState == Player.STATE_READY }
        assertEquals(null, player.playerError)
    }

    @Test
    fun dpadMovesBetweenTheListsAndTheInfoBarButtons() {
        val tv = openTv()
        val activity = dashboard!!.get()
        // Sends a full key press, down then up, as a remote would, then idles so the focus change
        // applies.
        fun press(key: Int) {
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key))
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, key))
            idle()
        }
        clickRow(tv.listView!!, "11")
        tv.listView!!.requestFocus()
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        // Right moves focus from the category list to the channel list, and left moves it back.
        assertTrue(tv.channel_list!!.hasFocus())
        press(KeyEvent.KEYCODE_DPAD_LEFT)
        assertTrue(tv.listView!!.hasFocus())

        clickRow(tv.channel_list!!, "Esporte Total", R.string.channel_name)
        press(KeyEvent.KEYCODE_BACK)
        assertEquals(View.GONE, tv.controls_layout!!.visibility)
        // Back while a channel plays hides the lists and leaves focus on the show-menu button.
        assertTrue(tv.btn_img_show_menu!!.isFocused)
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        // OK on that button opens the info bar.
        assertEquals(View.VISIBLE, tv.info_bar!!.visibility)
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        assertTrue(tv.btn_toggle_play!!.isFocused)
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        // Right and left step between play/pause and the favourite button inside the info bar.
        assertTrue(tv.btn_img_favoritos!!.isFocused)
        press(KeyEvent.KEYCODE_DPAD_LEFT)
        assertTrue(tv.btn_toggle_play!!.isFocused)
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        // OK on the play toggle pauses the player.
        assertFalse(tv.player!!.playWhenReady)
        press(KeyEvent.KEYCODE_DPAD_LEFT)
        // Left, then OK, brings the lists back with focus on the channel list.
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals(View.VISIBLE, tv.controls_layout!!.visibility)
        assertTrue(tv.channel_list!!.hasFocus())
    }
}
