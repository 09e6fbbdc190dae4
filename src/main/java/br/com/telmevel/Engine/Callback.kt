package br.com.telmevel.Engine

import br.com.telmevel.core.Models.Episodios
import br.com.telmevel.core.Models.SeriesInfo
import br.com.telmevel.core.Models.Temporada
import br.com.telmevel.core.database.database.Data_EPG

import org.json.JSONObject

/** Interfaces de retorno usadas pelas telas. */
class Callback {
    interface EpisodiosCallback {
        fun onData(list: ArrayList<Episodios>)
        fun onError(message: String?)
    }

    interface SeriesCallback {
        fun onTemporadas(temporadas: ArrayList<Temporada>, episodios_object: JSONObject, seriesInfo: SeriesInfo)
        fun onError(error: String)
    }

    fun interface callbackAdultoPassword {
        fun onSuccess(password: String)
    }

    interface getServerCallback {
        fun onSuccess()
        fun onError(e: Exception)
    }

    interface simpleCallback {
        fun onSuccess()
        fun onError(error: String)
    }

    /** Programa atual de um canal: percentual ja exibido e se havia programa no guia. */
    fun interface EpgCallback {
        fun onEpg(epg: Data_EPG, progress: Float, found: Boolean)
    }

    /** Capa de uma das telas de desmembramento. */
    interface capa {
        fun onCapa(capa: String)
        fun onError(ex: Exception)
    }

    interface desmembramento_show : capa
    interface desmembramento_filmes : capa
    interface desmembramento_serie : capa
    interface desmembramento_desenhos : capa
    interface desmembramento_novela : capa
}
