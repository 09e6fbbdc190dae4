package br.com.telmevel.Engine

import android.content.Context

import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource

/** Fontes de midia dos players. */
object Midia {
    /**
     * Fonte HTTP unica de todos os players. Os cabecalhos postos nela (o token dos canais ao vivo)
     * valem para as proximas conexoes de qualquer player.
     */
    @JvmField
    val fonteHttp: DefaultHttpDataSource.Factory = DefaultHttpDataSource.Factory()
        .setUserAgent(Helper.APPNAME)
        .setAllowCrossProtocolRedirects(true)

    @JvmStatic
    fun fabricaDeFontes(context: Context): MediaSource.Factory =
        DefaultMediaSourceFactory(DefaultDataSource.Factory(context, fonteHttp))
}
