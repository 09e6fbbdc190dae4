package br.com.telmevel.Engine

import android.content.Context

import br.com.telmevel.core.database.database.App_Menu
import br.com.telmevel.core.database.database.Data_Canais
import br.com.telmevel.core.database.database.Data_Favoritos
import br.com.telmevel.core.database.database.Data_Filmes
import br.com.telmevel.core.database.database.Desmembramento
import br.com.telmevel.core.database.database.EpisodioWatched

import io.realm.Case
import io.realm.Realm
import io.realm.RealmModel
import io.realm.RealmQuery
import io.realm.RealmResults
import io.realm.Sort

/** O banco local (Realm): favoritos, episodios vistos e as capas das telas de desmembramento. */
class Query(context: Context) {
    val realm: Realm

    init {
        Realm.init(context.applicationContext)
        realm = Realm.getDefaultInstance()
    }

    fun check_if_movie_is_fav(id: String): Boolean = isFavorito(FILME, id)
    fun save_movie_favoritos(id: String) = marcarFavorito(FILME, id, true)
    fun delete_movie_favoritos(id: String) = marcarFavorito(FILME, id, false)
    fun check_if_series_is_fav(id: String): Boolean = isFavorito(SERIE, id)
    fun save_series_favoritos(id: String) = marcarFavorito(SERIE, id, true)
    fun delete_series_favoritos(id: String) = marcarFavorito(SERIE, id, false)

    private fun favoritos(tipo: String, id: String?) =
        realm.where(Data_Favoritos::class.java).equalTo("type", tipo).equalTo("stream_id", id)

    fun isFavorito(tipo: String, id: String?): Boolean = favoritos(tipo, id).findFirst() != null

    /** Grava ou apaga o favorito e acerta a marca nas linhas do catalogo (filme, serie ou canal). */
    fun marcarFavorito(tipo: String, id: String, favorito: Boolean) {
        realm.executeTransaction { r ->
            favoritos(tipo, id).findAll().deleteAllFromRealm()
            if (favorito) {
                val novo = Data_Favoritos()
                novo.id = proximoId(Data_Favoritos::class.java)
                novo.stream_id = id
                novo.type = tipo
                r.insert(novo)
            }
            if (tipo == CANAL) {
                for (canal in r.where(Data_Canais::class.java).equalTo("stream_id", id).findAll()) canal.isFavourite = favorito
            } else {
                for (item in r.where(Data_Filmes::class.java).equalTo("isMovie", tipo == FILME)
                    .equalTo("stream_id", id.toIntOrNull() ?: -1).findAll()) item.isFavorite = favorito
            }
        }
    }

    /** O id livre para o proximo registro dessa classe. */
    fun proximoId(classe: Class<out RealmModel>): Int = (realm.where(classe).max("id")?.toInt() ?: 0) + 1

    /** Filmes (ou series) do catalogo, sem a categoria adulta. */
    fun filmes(filme: Boolean): RealmQuery<Data_Filmes> =
        realm.where(Data_Filmes::class.java).equalTo("isMovie", filme).notEqualTo("category_id", Engine.CATEGORIA_ADULTO)

    fun deleteAllSeriesWatched() {
        realm.executeTransaction { it.delete(EpisodioWatched::class.java) }
    }

    /** Filmes (ou series) da categoria ligada a um item do menu do painel ("show live", "novelas" ...). */
    fun porMenu(nome: String, filme: Boolean): RealmResults<Data_Filmes> =
        realm.where(Data_Filmes::class.java).equalTo("isMovie", filme).equalTo("category_id", categoriaDoMenu(nome) ?: "")
            .sort("title").findAll()

    /** A categoria do painel que a entrada [nome] do menu abre. */
    fun categoriaDoMenu(nome: String): String? =
        realm.where(App_Menu::class.java).equalTo("name", nome, Case.INSENSITIVE).findFirst()?.category_id

    /** Nomes dos grupos de streaming (Desmembramento). */
    fun grupos(): Array<String> = realm.where(Desmembramento::class.java).findAll().map { it.name }.toTypedArray()

    /** Series dos grupos de streaming (Desmembramento). */
    fun streamings(): RealmResults<Data_Filmes> =
        realm.where(Data_Filmes::class.java).equalTo("isMovie", false).`in`("category_name", grupos())
            .sort("title").findAll()

    fun listar_desmembramento_show_capa(callback: Callback.desmembramento_show) =
        capa(porMenu("show live", true), callback) { Engine.PRE_LOAD_DESMEMBRAMENTO_VOD_SHOW_CAPA = it }

    /** Capa dos lancamentos: o filme adicionado por ultimo. */
    fun listar_desmembramento_filme_capa(callback: Callback.desmembramento_filmes) =
        capa(filmes(true).sort("added", Sort.DESCENDING).findAll(), callback) { Engine.PRE_LOAD_DESMEMBRAMENTO_VOD_FILMES_CAPA = it }

    fun listar_desmembramento_serie_capa(callback: Callback.desmembramento_serie) =
        capa(streamings(), callback) { Engine.PRE_LOAD_DESMEMBRAMENTO_SERIES_SERIES_CAPA = it }

    fun listar_desmembramento_desenhos_capa(callback: Callback.desmembramento_desenhos) =
        capa(porMenu("animes", false), callback) { Engine.PRE_LOAD_DESMEMBRAMENTO_SERIES_DESENHOS_CAPA = it }

    fun listar_desmembramento_reality_capa(callback: Callback.desmembramento_serie) =
        capa(porMenu("reality show", false), callback) { Engine.PRE_LOAD_DESMEMBRAMENTO_SERIES_REALITY_SHOW_CAPA = it }

    fun listar_desmembramento_novela_capa(callback: Callback.desmembramento_novela) =
        capa(porMenu("novelas", false), callback) { Engine.PRE_LOAD_DESMEMBRAMENTO_SERIES_NOVELAS_CAPA = it }

    /** A primeira imagem da lista vira a capa e fica guardada para as proximas aberturas. */
    private fun capa(itens: RealmResults<Data_Filmes>, callback: Callback.capa, guardar: (String) -> Unit) {
        val capa = itens.firstOrNull { !it.logo.isNullOrEmpty() }?.logo
        if (capa == null) {
            callback.onError(IllegalStateException("Nenhuma capa no catálogo"))
            return
        }
        guardar(capa)
        callback.onCapa(capa)
    }

    companion object {
        const val FILME = "filme"
        const val SERIE = "serie"
        const val CANAL = "canal"
    }
}
