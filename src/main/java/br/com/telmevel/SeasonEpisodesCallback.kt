package br.com.telmevel

import br.com.telmevel.Engine.Callback
import br.com.telmevel.core.Models.Episodios
import br.com.telmevel.core.Models.Temporada

/**
 * Lists a season (in Serie_viewer) only when getSeriesEpisodes finds episodes for it; a season
 * that has none, or whose episodes cannot be read, is left out.
 */
class SeasonEpisodesCallback(private val list: ArrayList<Temporada>, private val temporada: Temporada) :
    Callback.EpisodiosCallback {

    override fun onData(list: ArrayList<Episodios>) {
        if (list.isNotEmpty()) this.list.add(temporada)
    }

    override fun onError(message: String?) {
        // The season stays out of the list.
    }
}
