/*
 * Runs a live TV screen: a category list, a channel list and an expandable programme guide over a
 * Media3 ExoPlayer view, with an info bar and a list overlay toggled by taps and D-pad keys.
 * change_channel starts a live stream from Helper.SERVER_URL plus a channel path, while
 * load_playback switches the same player to seekable on-demand playback; isPlayback tells every
 * handler which mode is active. setHeader signs an HS256 JWT and installs it as the Authorization
 * header on shared HTTP factories, and initPlayer calls it for each new player. A Player.Listener
 * and a main-thread Handler retry failed live streams with a growing delay, paused by onStop and
 * resumed by onStart.
 */
package br.com.telmevel.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.media3.common.AudioAttributes
import androidx.media3.common.DeviceInfo
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Metadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.text.Cue
import androidx.media3.common.text.CueGroup
import androidx.media3.datasource.DataSource
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.DefaultTimeBar
import androidx.media3.ui.PlayerView

import br.com.telmevel.Engine.Engine
import br.com.telmevel.Engine.Helper
import br.com.telmevel.Engine.Midia
import br.com.telmevel.New_Dashboard
import br.com.telmevel.R
import br.com.telmevel.core.Adapters.Categoria_canais_adapter
import br.com.telmevel.core.Adapters.Channel_base_adapter
import br.com.telmevel.core.Adapters.EPG_adapter
import br.com.telmevel.core.Utilities.KHAE3
import br.com.telmevel.core.androidtk.android4support
import br.com.telmevel.core.database.database.Data_Canais
import br.com.telmevel.core.events.Channel_view_item_click
import br.com.telmevel.core.events.Channel_view_item_selected
import br.com.telmevel.core.events.Epg_child_click
import br.com.telmevel.core.events.Epg_group_view_click
import br.com.telmevel.core.events.Epg_item_selected
import br.com.telmevel.core.events.Group_view_item_selected
import br.com.telmevel.core.intG
import br.com.telmevel.core.onclick.Group_view_item_click

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

import io.jsonwebtoken.Jwts
import io.jsonwebtoken.SignatureAlgorithm
import io.jsonwebtoken.security.Keys

import java.security.SecureRandom
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext

/**
 * Implements OnKeyListener so a single onKey routes D-pad events for the three lists, the info-bar
 * buttons, the overlay and the player view, and OnLongClickListener for the channel list.
 */
class Fragment_tv_menu : Fragment(), View.OnKeyListener, View.OnLongClickListener {
    /**
     * When null, setHeader signs tokens from the current clock; otherwise this text is parsed with
     * the pattern "yyyy-MM-dd hh:mm a" as the token's base time, and a value that does not parse
     * makes setHeader return without changing any header.
     */
    var date_header: String? = null
    var mContext: Context? = null

    var channel_logo: ImageView? = null

    /**
     * Category list; load sets its adapter and listeners, and onKey throttles and routes its keys
     * under the group_listview id.
     */
    @JvmField
    var listView: ListView? = null

    /**
     * Channel list; load fills it with the channels Engine returns for category "003", and onKey
     * highlights selectedChannelView when focus moves into it.
     */
    @JvmField
    var channel_list: ListView? = null
    var channel_name: TextView? = null

    var channel_epg: TextView? = null
    /**
     * Row views that onKey paints with a focus background when focus enters their list and clears
     * to background 0 when it leaves; onKey only reads them.
     */
    var selectedEpgView: View? = null
    var selectedChannelView: View? = null

    /**
     * Receives the programme description in sync_epg and is cleared when change_channel starts a
     * new stream.
     */
    var text_epg_detalhes: TextView? = null

    /**
     * Null until the first initPlayer and again after onDestroyView releases it; change_channel
     * and load_playback build one on demand.
     */
    var player: ExoPlayer? = null
    /**
     * Points at Midia.fonteHttp after setHeader has installed the signed headers on it.
     */
    var dataSourceFactory: DataSource.Factory? = null
    var playerView: PlayerView? = null
    /**
     * Channel playing live; show_info_bar opens the list overlay instead of the bar while it is
     * null, and the favourite button and sync_epg do nothing without it.
     */
    var current_play: Data_Canais? = null
    var progressBar: ProgressBar? = null

    /**
     * Replaced by getEPG each time the guide is requested.
     */
    var epg_adapter: EPG_adapter? = null

    var categoria_canais_adapter: Categoria_canais_adapter? = null

    /**
     * Created in load; change_channel calls notifyDataSetChanged on it right after setting
     * Channel_base_adapter.watch_stream_id, so the list is redrawn for the new watched id.
     */
    @JvmField
    var channel_adapter: Channel_base_adapter? = null

    var text_shortcut: TextView? = null
    var image_shortcut: ImageView? = null
    /**
     * Shown by show_shortcut and hidden by hide_shortcut; starts GONE.
     */
    var shortcut_layout: LinearLayout? = null

    // Layout principal
    var live_menu: RelativeLayout? = null

    /**
     * info_bar switches only between VISIBLE and INVISIBLE, while controls_layout (the lists
     * overlay) switches between VISIBLE and GONE; the tap and key handlers compare against exactly
     * these values.
     */
    var info_bar: LinearLayout? = null
    var controls_layout: LinearLayout? = null

    // Lista de programas da tv
    @JvmField
    var epg_list: ExpandableListView? = null

    /**
     * Stays null if Engine.getInstance throws in onCreateView; change_channel is the only place
     * that reads this field, other code calls Engine.getInstance directly.
     */
    var engine: Engine? = null
    var btn_img_favoritos: ImageButton? = null
    var btn_img_show_menu: ImageButton? = null
    var btn_toggle_play: ImageButton? = null
    /**
     * These transfer and peer texts are set GONE in onCreateView and zeroed by resetInformation.
     */
    var txt_download: TextView? = null
    var txt_upload: TextView? = null
    var txt_peers: TextView? = null
    var txt_p2pinfo: TextView? = null

    /**
     * Set once in onCreateView from Engine.get_time(); nothing in this class refreshes it.
     */
    var text_hora: TextView? = null
    var item_view: View? = null
    /**
     * Created in onCreateView before setHeader's first call, because setHeader dereferences it for
     * the HMAC key.
     */
    var tokenKey: KHAE3? = null
    var last_canalData: Data_Canais? = null
    /**
     * URL of the live stream now loaded; change_channel compares against it to skip reloading the
     * same channel, and load_playback clears it so the next live selection always reloads.
     */
    var last_url: String? = null

    var isBuffering: Boolean = false

    var rochen: LinearLayout? = null
    var android4: android4support? = null

    /**
     * Self reference set in onCreateView and handed to the category list listeners in load, so
     * load must run after it is assigned.
     */
    var fragment_tv_menu: Fragment_tv_menu? = null

    /**
     * False while a live channel plays (set by change_channel) and true during on-demand playback
     * (set by load_playback); it selects the tap, key and reconnection behaviour.
     */
    var isPlayback: Boolean = false

    // Categoria escolhida na lista (Group_view_item_selected); a primeira seleção do EPG fica sem fundo
    var categorySelected: Boolean = false
    var firstEpgSelection: Boolean = true

    @JvmField
    var extraView: View? = null

    // ── Mantém o player ao ir para background ───────────────────────────
    private var paradoPorSairDaTela = false
    /**
     * Attempt counter for agendarReconexao's backoff; reset to 0 when the player reaches
     * STATE_READY, when a new player or stream starts, and when onStart resumes.
     */
    private var tentativasReconexao = 0
    /**
     * Main-thread handler that holds the pending reconectarRunnable; agendarReconexao removes it
     * before posting, so at most one retry is pending.
     */
    val handler = Handler(Looper.getMainLooper())
    private val reconectarRunnable = Runnable { reconectar() }

    /**
     * Event time of the last Up/Down key let through on the category list, used by onKey's 50 ms
     * throttle.
     */
    var lastEventTime: Long = 0

    var raFlag: Boolean = true

    /**
     * URL of the on-demand item loaded by load_playback, or empty after change_channel;
     * load_playback compares against it to avoid reloading the same item.
     */
    var current_playback: String = ""
    /**
     * Only playback state changes and errors are acted on; every other callback is an empty
     * override.
     */
    private val playerListener = object : Player.Listener {
        override fun onAudioAttributesChanged(audioAttributes: AudioAttributes) {}
        override fun onAudioSessionIdChanged(audioSessionId: Int) {}
        override fun onAvailableCommandsChanged(availableCommands: Player.Commands) {}
        override fun onCues(cues: CueGroup) {}

        @Deprecated("Deprecated in Java")
        override fun onCues(cues: MutableList<Cue>) {
        }

        override fun onDeviceInfoChanged(deviceInfo: DeviceInfo) {}
        override fun onDeviceVolumeChanged(volume: Int, muted: Boolean) {}
        override fun onEvents(player: Player, events: Player.Events) {}
        override fun onIsLoadingChanged(isLoading: Boolean) {}
        override fun onIsPlayingChanged(isPlaying: Boolean) {}

        @Deprecated("Deprecated in Java")
        override fun onLoadingChanged(isLoading: Boolean) {
        }

        override fun onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs: Long) {}
        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {}
        override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {}
        override fun onMetadata(metadata: Metadata) {}
        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {}
        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {}

        // READY ends a retry sequence by zeroing the counter, so the next failure retries without
        // delay; ENDED schedules a retry only in live mode, and a finished on-demand item is left
        // stopped.
        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                // pronto para tocar
                Player.STATE_READY -> tentativasReconexao = 0
                // reprodução terminou
                Player.STATE_ENDED -> {
                    if (!isPlayback) agendarReconexao()
                }
            }
        }

        override fun onPlaybackSuppressionReasonChanged(playbackSuppressionReason: Int) {}

        // Errors schedule a retry in both modes; reconectar then decides whether to stop before
        // preparing again.
        override fun onPlayerError(error: PlaybackException) {
            agendarReconexao()
        }

        override fun onPlayerErrorChanged(error: PlaybackException?) {}

        @Deprecated("Deprecated in Java")
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        }

        override fun onPlaylistMetadataChanged(mediaMetadata: MediaMetadata) {}

        @Deprecated("Deprecated in Java")
        override fun onPositionDiscontinuity(reason: Int) {
        }

        override fun onPositionDiscontinuity(
            oldPosition: Player.PositionInfo,
            newPosition: Player.PositionInfo,
            reason: Int,
        ) {
        }

        override fun onRenderedFirstFrame() {}
        override fun onRepeatModeChanged(repeatMode: Int) {}
        override fun onSeekBackIncrementChanged(seekBackIncrementMs: Long) {}
        override fun onSeekForwardIncrementChanged(seekForwardIncrementMs: Long) {}
        override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}
        override fun onSkipSilenceEnabledChanged(skipSilenceEnabled: Boolean) {}
        override fun onSurfaceSizeChanged(width: Int, height: Int) {}
        override fun onTimelineChanged(timeline: Timeline, reason: Int) {}
        override fun onTrackSelectionParametersChanged(parameters: TrackSelectionParameters) {}
        override fun onTracksChanged(tracks: Tracks) {}
        override fun onVideoSizeChanged(videoSize: VideoSize) {}
        override fun onVolumeChanged(volume: Float) {}
    }
    /**
     * Set on every change_channel call, including a repeat of the URL already playing.
     */
    var last_urlData: String = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    /**
     * Looks up views, wires listeners, then calls setHeader and load; load needs fragment_tv_menu
     * and the list views assigned above, and the player itself is only created later by
     * initPlayer.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?,
    ): View? {
        // Inflated without a parent, so layout params on the XML root are not resolved against a
        // container.
        val root: View = inflater.inflate(R.layout.fragment_tv_menu, null)
        this.fragment_tv_menu = this
        // Layout Principal
        live_menu = root.findViewById<View>(R.id.live_menu) as RelativeLayout
        live_menu!!.setOnKeyListener(this)
        btn_img_favoritos = root.findViewById<View>(R.id.button19) as ImageButton?
        shortcut_layout = root.findViewById<View>(R.id.shortcut_layout) as LinearLayout?
        shortcut_layout?.visibility = View.GONE
        text_shortcut = root.findViewById<TextView>(R.id.text_shortcut)
        image_shortcut = root.findViewById<View>(R.id.img_shortcut) as ImageView?
        // titulo do epg
        channel_epg = root.findViewById<TextView>(R.id.text_epg3)
        // A failure here is ignored and leaves engine null.
        try {
            engine = Engine.getInstance(context)
        } catch (e: Exception) {
        }
        text_epg_detalhes = root.findViewById<TextView>(R.id.textView62)
        txt_download = root.findViewById<View>(R.id.textView5711) as TextView?
        txt_download!!.visibility = View.GONE
        txt_upload = root.findViewById<View>(R.id.textView572) as TextView?
        txt_upload!!.visibility = View.GONE
        txt_peers = root.findViewById<View>(R.id.textView57) as TextView?
        txt_peers!!.visibility = View.GONE
        txt_p2pinfo = root.findViewById<View>(R.id.textView571) as TextView?
        txt_p2pinfo!!.visibility = View.GONE
        text_hora = root.findViewById<TextView>(R.id.textView34)
        btn_img_show_menu = root.findViewById<View>(R.id.button22) as ImageButton?
        btn_toggle_play = root.findViewById<View>(R.id.button20) as ImageButton?
        btn_img_favoritos = root.findViewById<View>(R.id.button19) as ImageButton?
        info_bar = root.findViewById<View>(R.id.player_info) as LinearLayout?
        listView = root.findViewById<View>(R.id.group_listview) as ListView
        channel_list = root.findViewById<View>(R.id.channel_listview) as ListView
        epg_list = root.findViewById<View>(R.id.epg_listview) as ExpandableListView
        controls_layout = root.findViewById<View>(R.id.controls_layout) as LinearLayout?
        controls_layout?.setOnClickListener { hide_controls() }
        progressBar = root.findViewById<View>(R.id.progressBar3) as ProgressBar?
        channel_logo = root.findViewById<View>(R.id.movie_cover2) as ImageView?
        channel_name = root.findViewById<TextView?>(R.id.text_channel_title2)
        playerView = root.findViewById<View>(R.id.player_view) as PlayerView?
        playerView?.setPlayer(this.player)
        tokenKey = KHAE3()
        // Starts with the info bar INVISIBLE, the state the tap handler below treats as fully
        // hidden.
        hide_info_bar()

        // Controle chave
        btn_img_favoritos?.setOnKeyListener(this)
        btn_toggle_play?.setOnKeyListener(this)
        btn_img_show_menu?.setOnKeyListener(this)
        // Touch-down asks Engine for full screen; returning false lets the same touch still reach
        // the click listener below.
        playerView?.setOnTouchListener { _, event ->
            if (event != null && event.action == MotionEvent.ACTION_DOWN) {
                try {
                    Engine.getInstance(context).setFullScreen(requireActivity())
                } catch (e: Exception) {
                }
            }
            // Retorna false para permitir que outros eventos sejam processados
            false
        }
        // In live mode each tap steps through: all hidden → info bar; info bar only → lists
        // overlay; overlay only → all hidden; both shown → both hidden. Example: from the start
        // state (overlay GONE, bar INVISIBLE) three taps show the bar, swap it for the lists, then
        // hide the lists. In playback mode a tap only closes an open overlay and brings back the
        // player controller.
        playerView?.setOnClickListener {
            if (!isPlayback) {
                if (controls_layout?.visibility == View.GONE && info_bar?.visibility == View.INVISIBLE) {
                    show_info_bar()
                    return@setOnClickListener
                }
                if (controls_layout?.visibility == View.GONE && info_bar?.visibility == View.VISIBLE) {
                    hide_info_bar()
                    show_controls()
                    return@setOnClickListener
                }
                if (controls_layout?.visibility == View.VISIBLE && info_bar?.visibility == View.INVISIBLE) {
                    hide_controls()
                    return@setOnClickListener
                }
                if (controls_layout?.visibility == View.VISIBLE && info_bar?.visibility == View.VISIBLE) {
                    hide_info_bar()
                    hide_controls()
                }
            } else {
                if (controls_layout?.visibility == View.VISIBLE) {
                    hide_controls()
                    val view = playerView!!
                    view.showController()
                }
            }
        }
        playerView?.setOnKeyListener(this)
        controls_layout?.setOnKeyListener(this)

        // Botões para Mostrar Menus
        btn_img_show_menu?.setOnClickListener {
            if (info_bar?.visibility == View.INVISIBLE) {
                show_info_bar()
            } else {
                hide_info_bar()
                show_controls()
                channel_list!!.requestFocus()
                channel_list!!.requestFocusFromTouch()
            }
        }

        rochen = root.findViewById<View>(R.id.rochen) as LinearLayout?
        rochen!!.visibility = View.GONE
        // Clicks
        btn_toggle_play?.setOnClickListener {
            val current = player
            if (current != null) {
                if (current.playWhenReady) {
                    player!!.playWhenReady = false
                    btn_toggle_play?.setImageResource(R.drawable.baseline_play_arrow_24)
                } else {
                    player!!.playWhenReady = true
                    btn_toggle_play?.setImageResource(R.drawable.baseline_pause_24)
                }
            }
        }
        // Engine toggles the favourite state of the playing channel and reports the new value
        // through the callback, which repaints the button.
        btn_img_favoritos?.setOnClickListener {
            if (current_play != null) {
                Engine.getInstance(context).toggleFavoritoCanal(current_play!!) { isFavorite ->
                    updateFavoriteButton(isFavorite)
                }
            }
        }
        // Headers are signed here at view creation and again by initPlayer for each new player.
        setHeader()
        listView!!.setOnKeyListener(this)
        channel_list!!.setOnKeyListener(this)
        channel_list!!.setOnLongClickListener(this)
        epg_list!!.setOnKeyListener(this)
        load()
        text_hora?.text = Engine.getInstance(context).get_time()

        return root
    }

    /**
     * Resumes a player stopped by onStop: the flag is cleared first so retries are allowed again,
     * and prepare loads the current item anew. Then the dashboard's main layout is hidden when
     * Helper.current_screen is exactly "tv" and shown otherwise; errors from a missing dashboard
     * are ignored.
     */
    override fun onStart() {
        super.onStart()

        try {
            if (paradoPorSairDaTela) {
                paradoPorSairDaTela = false
                player?.let {
                    tentativasReconexao = 0
                    it.prepare()
                }
            }
        } catch (_: Exception) {
        }


        try {
            if (Helper.current_screen == "tv") {
                New_Dashboard.newDashboard!!.mainLayout!!.visibility =
                    View.GONE
            } else {
                New_Dashboard.newDashboard!!.mainLayout!!.visibility =
                    View.VISIBLE
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Cancels any pending retry and sets paradoPorSairDaTela before stopping, so neither listener
     * callbacks nor checkStreamStatus, which treats IDLE as a dropped stream, can schedule a retry
     * while the screen is away. The dashboard layout is always made visible again.
     */
    override fun onStop() {
        super.onStop()

        try {
            if (player != null) {
                handler.removeCallbacks(reconectarRunnable)
                paradoPorSairDaTela = true
                player!!.stop()
            }
        } catch (_: Exception) {
        }

        try {
            New_Dashboard.newDashboard!!.mainLayout!!.visibility =
                View.VISIBLE
        } catch (_: Exception) {
        }
    }

    /**
     * Cancels retries and releases the player; nulling it makes change_channel or load_playback
     * build a fresh one if the view is created again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        handler.removeCallbacks(reconectarRunnable)
        try {
            if (player != null) player!!.release()
        } catch (_: Exception) {
        }
        player = null
    }

    /**
     * Pauses only if a player still exists; after onDestroyView it is already null.
     */
    override fun onDetach() {
        super.onDetach()

        try {
            if (player != null) player!!.playWhenReady = false
        } catch (_: Exception) {
        }
    }

    var shortcut_text: String = ""
    /**
     * Copied from Helper.defaultEpgFlag when the fragment is created and passed to every
     * EPG_adapter built by getEPG.
     */
    var epgFlag: Boolean = Helper.defaultEpgFlag

    var total_download: Int = 0
    var total_upload: Int = 0
    var saFlag: Boolean = true


    /**
     * Returning true consumes the key so the list or button does not act on it; false lets default
     * focus handling run. Live and playback modes share the list routing, but only live mode
     * applies the info-bar rules and only playback mode opens the overlay with ENTER. Nothing is
     * handled unless Helper.current_screen contains "tv".
     */
    override fun onKey(view: View, keyCode: Int, keyEvent: KeyEvent): Boolean {
        val id = view.id
        if (!isPlayback) {
            if (Helper.current_screen.contains("tv")) {
                val eventTime = keyEvent.eventTime
                // In live mode only key-down is handled; key-up returns false at once.
                if (keyEvent.action != KeyEvent.ACTION_DOWN) return false

                // With the info bar up, Up is swallowed and Left/Right cycle focus around the
                // three bar buttons; the key then goes on to the checks below instead of returning
                // here.
                if (info_bar!!.visibility == View.VISIBLE) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        return true
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        // Menu -> Favoritos -> Play -> Menu
                        if (btn_img_show_menu!!.isFocused) {
                            btn_img_favoritos!!.requestFocus()
                        } else if (!btn_toggle_play!!.isFocused && !btn_img_favoritos!!.isFocused) {
                            btn_img_show_menu!!.requestFocus()
                        } else if (btn_toggle_play!!.isFocused) {
                            btn_img_show_menu!!.requestFocus()
                        } else if (btn_img_favoritos!!.isFocused) {
                            btn_toggle_play!!.requestFocus()
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        // Menu -> Play -> Favoritos -> Menu
                        if (btn_img_show_menu!!.isFocused) {
                            btn_toggle_play!!.requestFocus()
                        } else if (!btn_toggle_play!!.isFocused && !btn_img_favoritos!!.isFocused) {
                            btn_img_show_menu!!.requestFocus()
                        } else if (btn_toggle_play!!.isFocused) {
                            btn_img_favoritos!!.requestFocus()
                        } else if (btn_img_favoritos!!.isFocused) {
                            btn_img_show_menu!!.requestFocus()
                        }
                    }
                } else {
                    // With the bar hidden and the category list not showing, Down is consumed and
                    // moves nothing.
                    if (listView!!.visibility != View.VISIBLE && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        return true
                    }
                }
                // Throttle for the category list: an Up or Down key more than 50 ms after the last
                // one let through is passed on (returns false) and recorded; anything sooner is
                // consumed. Example: events at 1000 and 1030 ms drop the second; at 1000 and 1060
                // ms both move the selection.
                if (id == R.id.group_listview) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        if (eventTime - lastEventTime > 50) {
                            lastEventTime = eventTime
                            return false
                        }
                        return true
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        if (eventTime - lastEventTime > 50) {
                            lastEventTime = eventTime
                            return false
                        }
                        return true
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        return false
                    }
                }
                // Repeated events from a held key (repeatCount > 0) skip this block and reach the
                // final return false, so only the first press of a hold switches lists.
                if (keyEvent.repeatCount == 0 && keyEvent.action == KeyEvent.ACTION_DOWN) {
                    when (id) {
                        // Left returns focus to the category list and moves the highlight there;
                        // Right goes to the guide only when it is not GONE, but is consumed either
                        // way.
                        R.id.channel_listview -> {
                            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                                channel_list?.clearFocus()
                                selectedChannelView?.setBackgroundResource(0)
                                if (listView != null) {
                                    listView!!.requestFocus()
                                    if (listView!!.getSelectedView() != null) {
                                        listView!!.getSelectedView()
                                            .setBackgroundResource(R.drawable.group_focus_bg)
                                    }
                                }
                                return true
                            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                                if (epg_list != null && epg_list!!.visibility != View.GONE) {
                                    channel_list?.clearFocus()
                                    epg_list!!.requestFocus()
                                    selectedEpgView?.setBackgroundResource(R.drawable.epg_focus_bg)
                                }
                                return true
                            }
                        }

                        // Left on the category list only drops focus and its highlight; Right
                        // enters the channel list when visible, re-highlights the remembered
                        // channel row and, when Helper.last_category_channel_selected contains
                        // "001", makes the guide visible.
                        R.id.group_listview -> {
                            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                                val groupList = listView
                                if (groupList != null) {
                                    groupList.clearFocus()
                                    if (listView!!.getSelectedView() != null) {
                                        listView!!.getSelectedView().setBackgroundResource(0)
                                    }
                                }
                                return true
                            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                                if (channel_list != null && channel_list!!.visibility == View.VISIBLE) {
                                    channel_list!!.requestFocus()
                                    if (selectedChannelView != null) {
                                        selectedChannelView!!.setBackgroundResource(R.drawable.channel_focus_bg)
                                        if (Helper.last_category_channel_selected.contains("001")) {
                                            epg_list!!.visibility = View.VISIBLE
                                        }
                                    }
                                    listView?.clearFocus()
                                }
                                return true
                            }
                        }
                    }
                    // Reached for any other view, such as the guide: Left moves focus back to the
                    // channel list and paints its selected row with the guide's focus background,
                    // Right is consumed, and every other key is passed on.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        epg_list?.clearFocus()
                        selectedEpgView?.setBackgroundResource(0)
                        if (channel_list != null) {
                            channel_list!!.requestFocus()
                            if (channel_list!!.getSelectedView() != null) {
                                channel_list!!.getSelectedView()
                                    .setBackgroundResource(R.drawable.epg_focus_bg)
                            }
                        }
                    } else if (keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
                        return false
                    }
                    return true
                }
            }
        } else {
            // Same list routing as live mode, without the info-bar rules and without the early
            // return for key-up events.
            if (Helper.current_screen.contains("tv")) {
                val eventTime2 = keyEvent.eventTime

                if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                    // ENTER with the overlay closed opens it, then puts focus on the guide through
                    // a callback posted 200 ms later; the key keeps going through the checks
                    // below.
                    if (keyCode == KeyEvent.KEYCODE_ENTER && controls_layout!!.visibility == View.GONE) {
                        show_controls()
                        Handler(Looper.getMainLooper()).postDelayed(
                            { epg_list!!.requestFocus() },
                            200
                        )
                    }
                    if (id == R.id.group_listview) {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                            if (eventTime2 - lastEventTime > 50) {
                                lastEventTime = eventTime2
                                return false
                            }
                            return true
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            if (eventTime2 - lastEventTime > 50) {
                                lastEventTime = eventTime2
                                return false
                            }
                            return true
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                            return false
                        }
                    }
                    if (keyEvent.repeatCount == 0 && keyEvent.action == KeyEvent.ACTION_DOWN) {
                        when (id) {
                            R.id.channel_listview -> {
                                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                                    channel_list?.clearFocus()
                                    selectedChannelView?.setBackgroundResource(0)
                                    if (listView != null) {
                                        listView!!.requestFocus()
                                        if (listView!!.getSelectedView() != null) {
                                            listView!!.getSelectedView()
                                                .setBackgroundResource(R.drawable.group_focus_bg)
                                        }
                                    }
                                    return true
                                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                                    if (epg_list != null && epg_list!!.visibility != View.GONE) {
                                        channel_list?.clearFocus()
                                        epg_list!!.requestFocus()
                                        selectedEpgView?.setBackgroundResource(R.drawable.epg_focus_bg)
                                    }
                                    return true
                                }
                            }

                            R.id.group_listview -> {
                                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                                    val groupList = listView
                                    if (groupList != null) {
                                        groupList.clearFocus()
                                        if (listView!!.getSelectedView() != null) {
                                            listView!!.getSelectedView().setBackgroundResource(0)
                                        }
                                    }
                                    return true
                                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                                    if (channel_list != null && channel_list!!.visibility == View.VISIBLE) {
                                        channel_list!!.requestFocus()
                                        val channelView = selectedChannelView
                                        if (channelView != null) {
                                            channelView.setBackgroundResource(R.drawable.channel_focus_bg)
                                            if (Helper.last_category_channel_selected.contains("001")) {
                                                epg_list!!.visibility = View.VISIBLE
                                            }
                                        }
                                        listView?.clearFocus()
                                    }
                                    return true
                                }
                            }
                        }
                        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                            epg_list?.clearFocus()
                            selectedEpgView?.setBackgroundResource(0)
                            if (channel_list != null) {
                                channel_list!!.requestFocus()
                                if (channel_list!!.getSelectedView() != null) {
                                    channel_list!!.getSelectedView()
                                        .setBackgroundResource(R.drawable.epg_focus_bg)
                                }
                            }
                        } else if (keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
                            return false
                        }
                        return true
                    }
                }
            }
        }
        // Reached for key-up in playback mode, for repeated keys, and for any screen whose name
        // does not contain "tv".
        return false
    }

    /**
     * Builds both list adapters from Engine data: all categories for the category list and the
     * channels of category "003" for the channel list, then hides the guide until getEPG fills it.
     * Any exception stops the setup at that step and is ignored.
     */
    @SuppressLint("UseRequireInsteadOfGet")
    fun load() {
        val categoria_canais = Engine.getInstance(context).categoriaCanais

        try {
            categoria_canais_adapter = Categoria_canais_adapter(categoria_canais)
            listView!!.setAdapter(categoria_canais_adapter)
            listView!!.setOnItemSelectedListener(
                Group_view_item_selected(
                    (fragment_tv_menu)!!
                )
            )
            listView!!.setOnItemClickListener(
                Group_view_item_click(
                    (fragment_tv_menu)!!
                )
            )
            listView!!.setVerticalScrollBarEnabled(false)
            listView!!.setSoundEffectsEnabled(false)
            channel_list!!.setVisibility(View.VISIBLE)

            val canais = Engine.getInstance(context).getCanaisByCategoryID("003")

            val context1 = context
            var adapter: Channel_base_adapter? = null
            // A null context leaves channel_adapter null.
            if (context1 != null) {
                val instance = Engine.getInstance(context)
                adapter = Channel_base_adapter(canais, instance, context1)
            }
            channel_adapter = adapter

            channel_list!!.setAdapter(channel_adapter)
            channel_list!!.setOnItemSelectedListener(
                Channel_view_item_selected(
                    this
                )
            )
            channel_list!!.setOnItemClickListener(
                Channel_view_item_click(
                    channel_adapter!!, this
                )
            )
            channel_list!!.setVerticalScrollBarEnabled(false)
            epg_list!!.setVisibility(View.GONE)
        } catch (e2: Exception) {
        }
    }

    /**
     * Builds an EPG_adapter over Helper.epgData for item index i and attaches it with group, child
     * and selection listeners, making the guide visible if it was GONE. If the constructor throws,
     * whatever adapter fragment.epg_adapter already held is attached again instead.
     */
    fun getEPG(fragment: Fragment_tv_menu, i: Int) {
        try {
            fragment.epg_adapter = EPG_adapter(context, Helper.epgData, fragment.epg_list, fragment.epgFlag, i)
        } catch (e: Exception) {
        }
        val epg_adapter = fragment.epg_adapter
        if (epg_adapter != null) {
            try {
                fragment.epg_list!!.setAdapter(epg_adapter)
                if (fragment.epg_list!!.visibility == View.GONE) {
                    fragment.epg_list!!.visibility = View.VISIBLE
                }
                fragment.epg_list?.setGroupIndicator(null)
                fragment.epg_list?.setOnGroupClickListener(Epg_group_view_click(fragment))
                fragment.epg_list?.setOnChildClickListener(Epg_child_click(fragment, i))
                fragment.epg_list?.setOnItemSelectedListener(Epg_item_selected(fragment))
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Shows the channel name and a 200×200 logo loaded through Glide, then posts hide_shortcut 5.2
     * s later; each call posts its own hide.
     */
    fun show_shortcut(channel_name: String, str: String?) {
        this.shortcut_layout!!.setVisibility(View.VISIBLE)
        this.text_shortcut!!.text = "" + channel_name
        this.text_shortcut!!.setSelected(true)
        try {
            Glide.with(this)
                .load(str)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(200, 200)
                .placeholder(R.drawable.glide).into(image_shortcut!!)
        } catch (e: Exception) {
        }
        Handler(Looper.getMainLooper()).postDelayed({ hide_shortcut() }, 5200)
    }

    /**
     * Fills the info bar for canal: the upper-cased name at once, then, when Engine answers, the
     * current programme title and the elapsed share as progress. start, stop and now are all in
     * epoch seconds: start 1000, stop 4600, now 2800 gives 1800 / 3600 × 100 = 50.
     */
    fun buildInfo(canal: Data_Canais) {
        channel_name!!.text = canal.name.uppercase(Locale.getDefault())
        channel_epg!!.text = "Sem sinopse"
        Engine.getInstance(context).get_epg(canal.epg_channel_id) { epg, _, found ->
            if (found) {
                val now = GregorianCalendar(TimeZone.getTimeZone("Brazil/Sao_Paulo")).timeInMillis / 1000
                val start = epg.start.toLong()
                val duration = epg.stop.toLong() - start
                val progress = (now - start).toFloat() / duration * 100
                progressBar!!.progress = progress.toInt()
                channel_epg!!.text = epg.title
            } else {
                channel_epg!!.text = "Sem sinopse"
            }
        }
        Glide.with(this).load(canal.stream_icon).centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.semcapa)
            .into(channel_logo!!)
    }

    /**
     * Linear backoff capped at 10 s: delay = min(attempts × 1000, 10000) ms, computed before the
     * counter grows, so the first retry runs at once and later ones wait 1 s, 2 s and so on,
     * reaching 10 s on the 11th attempt. Nothing is scheduled without a player or while the screen
     * is away.
     */
    private fun agendarReconexao() {
        handler.removeCallbacks(reconectarRunnable)
        if (player != null && !paradoPorSairDaTela) {
            val delay = minOf(
                tentativasReconexao * Companion.RECONEXAO_PASSO_MS,
                Companion.RECONEXAO_MAX_MS
            )
            tentativasReconexao++
            handler.postDelayed(reconectarRunnable, delay)
        }
    }

    /**
     * Player and away flag are checked again because they can change while the runnable waits. A
     * live stream is stopped before prepare so loading starts over; an on-demand item is only
     * prepared again.
     */
    private fun reconectar() {
        val p = player ?: return
        if (paradoPorSairDaTela) return
        try {
            if (!isPlayback) {
                p.stop()
            }
            p.prepare()
        } catch (_: Exception) {
        }
    }

    // Chamado por CheckPlayerRunnable: um canal ao vivo parado (erro ou fim) volta a conectar
    fun checkStreamStatus() {
        // Without a player there is nothing to check; ExoPlayer drops to IDLE after an error as
        // well as after stop.
        val state = player?.playbackState ?: return
        if (!isPlayback && (state == Player.STATE_IDLE || state == Player.STATE_ENDED)) agendarReconexao()
    }

    /**
     * Signs a JWT whose only claim is an expiry of base time plus Helper.jwt_tempo seconds, and
     * installs "Bearer <token>" and Helper.APPNAME as default request headers on Midia.fonteHttp
     * and the dashboard's data source factory. Base time comes from date_header when set,
     * otherwise from now formatted and parsed back at minute precision: at 14:37:52 the parse
     * gives 14:37:00, so with jwt_tempo 300 the token expires at 14:42:00.
     */
    @SuppressLint("UnsafeOptInUsageError")
    fun setHeader() {
        val date = Calendar.getInstance()

        val dateFormat: DateFormat = SimpleDateFormat(
            "yyyy-MM-dd hh:mm a", Locale("pt", "BR")
        )
        val timestamp = dateFormat.format(date.time)
        val tempos: Long = try {
            val header = date_header
            if (header == null) {
                dateFormat.parse(timestamp).time / 1000
            } else {
                dateFormat.parse(header).time / 1000
            }
        } catch (e: ParseException) {
            // An unparseable date_header leaves the current headers untouched.
            return
        }

        try {
            val builder = Jwts.builder()
            builder.setExpiration(Date((tempos + Helper.jwt_tempo) * 1000))
            val algorithm = SignatureAlgorithm.HS256
            // The key bytes come from tokenKey; Keys.hmacShaKeyFor rejects keys shorter than 256
            // bits with an exception, which the surrounding catch swallows.
            builder.signWith(Keys.hmacShaKeyFor(tokenKey!!.getData(tokenKey!!.roli()).toByteArray()), algorithm)
            val jwt = builder.compact()
            val headers = HashMap<String, String>()
            headers["Authorization"] = "Bearer $jwt"
            headers["User-Agent"] = Helper.APPNAME
            val factory = Midia.fonteHttp
            factory.setDefaultRequestProperties(headers)
            dataSourceFactory = factory
            try {
                New_Dashboard.newDashboard!!.mDataSourceFactory!!.setDefaultRequestProperties(headers)
            } catch (e2: Exception) {
                Log.e("setHeaders", e2.toString())
            }
            New_Dashboard.newDashboard!!.mDataSourceFactory!!.setDefaultRequestProperties(headers)
        } catch (e3: Exception) {
        }
    }

    /**
     * Replaces any existing player with a new ExoPlayer using decoder fallback and Midia's media
     * source factory, attaches playerListener, clears the away flag and retry counter, refreshes
     * headers and binds the player to playerView. The new player has no media item; callers load
     * one afterwards.
     */
    fun initPlayer() {
        val old = player
        if (old != null) old.release()

        val renderersFactory = DefaultRenderersFactory(requireContext())
        renderersFactory.setEnableDecoderFallback(true)
        val builder = ExoPlayer.Builder(requireContext(), renderersFactory)
        builder.setMediaSourceFactory(Midia.fabricaDeFontes(requireContext()))
        val newPlayer = builder.build()
        player = newPlayer
        newPlayer.addListener(playerListener)

        paradoPorSairDaTela = false
        tentativasReconexao = 0

        // Keeps the last frame on screen while the player is reset between streams.
        playerView?.setKeepContentOnPlayerReset(true)
        setHeader()
        playerView?.setPlayer(player)
        playerView?.setBackgroundColor(Color.BLACK)
        playerView?.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL)
    }


    /**
     * Starts a live channel from Helper.SERVER_URL + urls. A repeat of the URL already playing
     * only closes the overlay and refreshes the guide unless firstTimePlay forces a reload; a new
     * URL resets counters and pending retries, clears the info texts and plays with a live
     * configuration.
     */
    fun change_channel(
        name: String?,
        urls: String, canal: Data_Canais, firstTimePlay: Boolean = false,
    ) {
        // With no server URL known, getServ is asked with an empty callback; fullUrl below is
        // built from whatever SERVER_URL holds right now.
        if (Helper.SERVER_URL == "") {
            engine!!.getServ { }
        }

        val fullUrl = Helper.SERVER_URL + urls

        last_urlData = fullUrl
        last_canalData = canal
        Channel_base_adapter.watch_stream_id = canal.id
        channel_adapter?.notifyDataSetChanged()
        if (player == null) {
            initPlayer()
        }
        isPlayback = false
        playerView!!.setUseController(false)
        // The favourite icon follows canal.isFavourite, with the same drawables and tint as
        // updateFavoriteButton; both places must change together.
        if (canal.isFavourite) {
            btn_img_favoritos!!.setImageResource(R.drawable.baseline_favorite_243)
            btn_img_favoritos!!.setColorFilter(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.series_nota_baixa
                ),
                PorterDuff.Mode.MULTIPLY
            )
        } else {
            btn_img_favoritos!!.setImageResource(R.drawable.baseline_favorite_border_24)
            btn_img_favoritos!!.setColorFilter(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.black
                ),
                PorterDuff.Mode.MULTIPLY
            )
        }

        val last = last_url
        // Example: choosing the playing channel again gives last == fullUrl, so nothing restarts;
        // after load_playback has set last_url to null, the same channel reloads.
        if (last != null && last == fullUrl && !firstTimePlay) {
            hide_controls()
            sync_epg()
            return
        }
        last_url = fullUrl
        current_playback = ""
        this.total_download = 0
        this.total_upload = 0

        tentativasReconexao = 0
        handler.removeCallbacks(reconectarRunnable)

        resetInformation()
        text_epg_detalhes!!.text = ""
        channel_epg!!.text = ""
        current_play = canal
        btn_toggle_play!!.setImageResource(R.drawable.baseline_pause_24)

        try {
            // 1. A Fonte de Vídeo, com configuração própria para ao vivo
            val itemBuilder = MediaItem.Builder()
            itemBuilder.setUri(Uri.parse(fullUrl))
            val liveBuilder = MediaItem.LiveConfiguration.Builder()
            // Lets the player run up to 2% faster to catch up with its live target offset when it
            // falls behind.
            liveBuilder.setMaxPlaybackSpeed(1.02f)
            val liveConfiguration = liveBuilder.build()
            itemBuilder.setLiveConfiguration(liveConfiguration)
            val mediaItem: MediaItem = itemBuilder.build()

            playerView!!.setUseController(false)
            player!!.setMediaItem(mediaItem)
            player!!.prepare()
            player!!.playWhenReady = true
            sync_epg()
            buildInfo(canal)
        } catch (e: Exception) {
            // A failure to load still refreshes the guide and info bar for canal.
            Log.e(
                "change_channel",
                "Erro ao tentar trocar de canal: " + e.message
            )
            sync_epg()
            buildInfo(canal)
        }
    }

    /**
     * Asks Engine for the playing channel's current programme and shows title, description and
     * progress from Engine.getPercent over date_start and date_stop; without data it shows "Sem
     * sinopse" and zero progress. Skipped while no player or channel is set.
     */
    fun sync_epg() {
        try {
            if (player != null && current_play != null) {
                Engine.getInstance(context).get_epg(current_play!!.epg_channel_id) { epg, _, found ->
                    if (found) {
                        progressBar!!.progress = 0
                        channel_epg!!.text = epg.title
                        text_epg_detalhes!!.text = epg.descr
                        progressBar!!.progress =
                            Engine.getInstance(context).getPercent(epg.date_start, epg.date_stop).toInt()
                        channel_epg!!.isSelected = true
                    } else {
                        progressBar!!.progress = 0
                        channel_epg!!.text = "Sem sinopse"
                        text_epg_detalhes!!.text = ""
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Hides both lists and the overlay and parks focus on the menu button, so the remote still has
     * a focused control.
     */
    fun hide_controls() {
        listView!!.visibility = View.GONE
        channel_list!!.visibility = View.GONE
        controls_layout!!.visibility = View.GONE
        btn_img_show_menu!!.requestFocus()
        btn_img_show_menu!!.requestFocusFromTouch()
    }

    /**
     * Refreshes the row at Helper.lastCanalSelectedPosition through Helper.canalVH, then shows the
     * overlay and focuses the channel list.
     */
    fun show_controls() {
        Helper.canalVH?.notifyItemChanged(Helper.lastCanalSelectedPosition)
        listView!!.visibility = View.VISIBLE
        channel_list!!.visibility = View.VISIBLE
        controls_layout!!.visibility = View.VISIBLE
        channel_list!!.requestFocus()
        channel_list!!.requestFocusFromTouch()
    }

    /**
     * With nothing playing there is no channel info to show, so the lists overlay opens instead.
     */
    fun show_info_bar() {
        if (current_play != null) {
            info_bar!!.visibility = View.VISIBLE
            btn_img_show_menu!!.requestFocus()
            btn_img_show_menu!!.requestFocusFromTouch()
            channel_epg!!.setSelected(true)
        } else {
            show_controls()
        }
    }

    fun hide_info_bar() {
        info_bar!!.visibility = View.INVISIBLE
    }

    fun hide_shortcut() {
        shortcut_layout!!.setVisibility(View.GONE)
        text_shortcut!!.text = ""
    }

    /**
     * Switches the shared player to on-demand mode: isPlayback becomes true, the PlayerView
     * controller is enabled with buttons that seek by 30 s or pause, and url is loaded. Calling
     * again with the same url only closes the overlay and returns focus to the player.
     */
    fun load_playback(url: String, nome: String?) {
        isPlayback = true
        if (current_playback == url) {
            controls_layout!!.visibility = View.GONE
            playerView!!.requestFocus()
            return
        }
        (playerView!!.findViewById<View>(R.id.textView55) as TextView).text = nome

        val btn_pause = playerView!!.findViewById<View>(R.id.btn_pause) as ImageButton
        val btn_forward = playerView!!.findViewById<View>(R.id.btn_fast_wind) as ImageButton
        val btn_rewind = playerView!!.findViewById<View>(R.id.btn_fast_rewind) as ImageButton
        val btn_previous = playerView!!.findViewById<View>(R.id.btn_previous) as ImageButton
        val slider = playerView!!.findViewById<View>(R.id.exo_progress) as DefaultTimeBar

        // seekTo: busca dentro do item atual
        btn_rewind.setOnClickListener {
            // Seeks are relative to the current position: at 45000 ms, rewind seeks to 15000 and
            // forward to 75000.
            player!!.seekTo(player!!.currentPosition - 30000L)
        }
        btn_forward.setOnClickListener {
            player!!.seekTo(player!!.currentPosition + 30000L)
        }
        btn_pause.setOnClickListener {
            if (player!!.playWhenReady) {
                player!!.pause()
                btn_pause.setImageResource(R.drawable.baseline_play_arrow_24)
            } else {
                player!!.play()
                btn_pause.setImageResource(R.drawable.baseline_pause_24)
            }
        }

        // Left/Right seek 30 s, Down moves to the pause button, Back runs the dashboard's back
        // handling; returning true for every key and action keeps the time bar's own key handling
        // from running.
        slider.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) when (keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> player!!.seekTo(
                    player!!.currentPosition - 30000L
                )

                KeyEvent.KEYCODE_DPAD_RIGHT -> player!!.seekTo(
                    player!!.currentPosition + 30000L
                )

                KeyEvent.KEYCODE_DPAD_DOWN -> btn_pause.requestFocus()
                KeyEvent.KEYCODE_BACK -> New_Dashboard.newDashboard!!.onBackPressed()
            }
            true
        }


        // The previous button is turned into a menu button that opens the lists overlay, hides the
        // controller and focuses the guide 200 ms later.
        btn_previous.setImageResource(R.drawable.baseline_menu_24)
        btn_previous.setOnClickListener {
            show_controls()
            playerView!!.hideController()
            Handler(Looper.getMainLooper()).postDelayed({
                epg_list!!.requestFocus()
            }, 200)
        }
        // Focus chain along the controller row is previous ↔ rewind ↔ pause ↔ forward, with Up
        // leading to the slider from each button and forward having no Right target; every
        // listener returns true, so keys not listed, such as Down, do nothing.
        btn_previous.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        btn_rewind.requestFocus()
                    }

                    KeyEvent.KEYCODE_DPAD_CENTER,
                    KeyEvent.KEYCODE_ENTER -> {
                        show_controls()
                        playerView!!.hideController()
                        Handler(Looper.getMainLooper()).postDelayed({
                            epg_list!!.requestFocus()
                        }, 200)
                    }

                    KeyEvent.KEYCODE_DPAD_UP -> slider.requestFocus()
                    KeyEvent.KEYCODE_BACK -> New_Dashboard.newDashboard!!.onBackPressed()
                }
            }
            true
        }

        btn_rewind.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> player!!.seekTo(
                        player!!.currentPosition - 30000L
                    )

                    KeyEvent.KEYCODE_DPAD_LEFT -> btn_previous.requestFocus()
                    KeyEvent.KEYCODE_DPAD_RIGHT -> btn_pause.requestFocus()
                    KeyEvent.KEYCODE_DPAD_UP -> slider.requestFocus()
                    KeyEvent.KEYCODE_BACK -> New_Dashboard.newDashboard!!.onBackPressed()
                }
            }
            true
        }

        btn_pause.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        btn_rewind.requestFocus()
                    }

                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        btn_forward.requestFocus()
                    }

                    KeyEvent.KEYCODE_DPAD_UP -> slider.requestFocus()
                    KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                        if (player!!.playWhenReady) {
                            player!!.pause()
                            btn_pause.setImageResource(R.drawable.baseline_play_arrow_24)
                        } else {
                            player!!.play()
                            btn_pause.setImageResource(R.drawable.baseline_pause_24)
                        }
                    }
                    KeyEvent.KEYCODE_BACK -> New_Dashboard.newDashboard!!.onBackPressed()
                }
            }
            true
        }

        btn_forward.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_LEFT -> btn_pause.requestFocus()
                    KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> player!!.seekTo(
                        player!!.currentPosition + 30000L
                    )

                    KeyEvent.KEYCODE_DPAD_UP -> slider.requestFocus()
                    KeyEvent.KEYCODE_BACK -> New_Dashboard.newDashboard!!.onBackPressed()
                }
            }
            true
        }

        playerView!!.setUseController(true)
        // Monitora visibilidade do controller
        playerView!!.setControllerVisibilityListener(
            PlayerView.ControllerVisibilityListener {
                // Whenever the controller's visibility changes while the overlay is closed, focus
                // goes back to the player view so the next key reaches onKey; the INVISIBLE and
                // GONE checks before request the same focus.
                if (Helper.current_screen.contains("tv")) {
                    var control =
                        false

                    if (it == View.INVISIBLE) {
                        if (controls_layout!!.visibility == View.GONE) {
                            playerView!!.requestFocus()
                            control = true
                        }
                    }

                    if (!control && it == View.GONE) {
                        if (controls_layout!!.visibility == View.GONE) {
                            playerView!!.requestFocus()
                        }
                    }

                    if (controls_layout!!.visibility == View.GONE) {
                        playerView!!.requestFocus()
                        playerView!!.requestFocusFromTouch()
                    }
                }
            }
        )

        // Pending live retries are cancelled before the media is swapped.
        tentativasReconexao = 0
        handler.removeCallbacks(reconectarRunnable)
        if (player == null) initPlayer()
        player!!.setMediaItem(MediaItem.fromUri(url))
        player!!.prepare()
        player!!.playWhenReady = true
        current_playback = url
        // Clearing last_url makes the next change_channel reload even the channel that was live
        // before.
        last_url = null
    }

    /**
     * Sets the process-wide default socket factory for new HttpsURLConnection instances to a TLS
     * context built with the platform's default key and trust managers.
     */
    private fun useDefaultSSL() {
        try {
            val sslContext = SSLContext.getInstance("TLS")
            // Gerenciadores de confiança padrão: certificados e hosts continuam verificados
            sslContext.init(null, null, SecureRandom())

            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.socketFactory)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun show_toast() {
        Toast.makeText(
            context, "Acesso restrito, clique para " +
                    "digitar a senha!", Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Returns false for every view, so long presses fall through to default handling.
     */
    override fun onLongClick(view: View): Boolean {
        when (view.id) {
            R.id.channel_listview -> return false
            R.id.epg_listview -> return false
        }
        return false
    }

    // Método para resetar as informações
    fun resetInformation() {
        // Zeroes the transfer and peer texts that onCreateView set GONE, then calls intgF with the
        // context.
        txt_upload!!.setText("0 KB")
        txt_download!!.setText("0 KB")
        txt_peers!!.setText("0 Peer")
        intG().intgF(requireContext())
    }

    // Método para mudar o png do botão Favorito
    private fun updateFavoriteButton(isFavorite: Boolean) {
        // isFavorite comes from Engine's toggle callback; the icon and tint match the ones
        // change_channel picks from canal.isFavourite.
        if (isFavorite) {
            btn_img_favoritos?.setImageResource(R.drawable.baseline_favorite_243)
            btn_img_favoritos?.setColorFilter(
                ContextCompat.getColor(requireContext(), R.color.series_nota_baixa),
                PorterDuff.Mode.MULTIPLY
            )
        } else {
            btn_img_favoritos?.setImageResource(R.drawable.baseline_favorite_border_24)
            btn_img_favoritos?.setColorFilter(
                ContextCompat.getColor(requireContext(), R.color.black),
                PorterDuff.Mode.MULTIPLY
            )
        }
    }

    /**
     * Backoff tuning for agendarReconexao: 1 s more per attempt, never more than 10 s.
     */
    companion object {
        private const val RECONEXAO_MAX_MS = 10000L

        private const val RECONEXAO_PASSO_MS = 1000L
    }
}
