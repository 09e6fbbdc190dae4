/*
 * Plays one trailer in its own ExoPlayer, built on Midia's HTTP source factory, so it uses the
 * user agent and any headers that the other players share. onCreate turns the extra into a URL,
 * starts playback and relies on the listener to close the screen when playback ends or fails.
 * onDestroy releases the player.
 */
package br.com.telmevel

import android.os.Bundle
import android.widget.Toast

import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

import base.BaseActivity

import br.com.telmevel.Engine.Helper
import br.com.telmevel.Engine.Midia

/**
 * Plays the trailer named by the extra "trailer": the panel gives a URL; a bare id names the
 * panel's SERVER_URL/trailer/<id>.mp4. The screen closes when the trailer ends or fails.
 */
class Trailer : BaseActivity() {
    /**
     * Kept so onDestroy can release it; it stays null when onCreate returns early, and then
     * nothing is released.
     */
    private var player: ExoPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Helper.reiniciarSeNecessario(this)) return
        setContentView(R.layout.trailer)

        val trailer = intent.getStringExtra("trailer")
        if (trailer.isNullOrEmpty()) {
            finish()
            return
        }
        // A value starting with "http" (https included) is used as it is; any other value, such as
        // "abc", becomes SERVER_URL + "/trailer/abc.mp4".
        val url = if (trailer.startsWith("http")) trailer else Helper.SERVER_URL + "/trailer/" + trailer + ".mp4"

        val exo = ExoPlayer.Builder(this).setMediaSourceFactory(Midia.fabricaDeFontes(this)).build()
        player = exo
        findViewById<PlayerView>(R.id.trailer_player_view).player = exo
        exo.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                if (state == Player.STATE_ENDED) finish()
            }

            override fun onPlayerError(error: PlaybackException) {
                Toast.makeText(applicationContext, "Não foi possível reproduzir o trailer.", Toast.LENGTH_LONG).show()
                finish()
            }
        })
        exo.setMediaItem(MediaItem.fromUri(url))
        exo.prepare()
        exo.playWhenReady = true
    }

    override fun onDestroy() {
        super.onDestroy()
        player?.release()
    }
}
