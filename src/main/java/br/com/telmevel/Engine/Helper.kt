package br.com.telmevel.Engine

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.media3.exoplayer.ExoPlayer

import br.com.telmevel.Loading
import br.com.telmevel.core.Models.EpgBean
import br.com.telmevel.core.database.database.App_Menu
import br.com.telmevel.core.database.database.Data_Filmes
import br.com.telmevel.core.model.Categoria_Filmes_Model
import br.com.telmevel.core.model.Movie
import br.com.telmevel.core.vh.CanalVH
import br.com.telmevel.fragments.Fragment_Vod

import io.realm.RealmList
import io.realm.RealmResults

/**
 * Estado compartilhado entre as telas. Os campos sao estaticos para o Java (@JvmField).
 */
object Helper {
    /** Endereco do painel, sem "/" no fim; a configuracao "telmevel.server" o troca. */
    @JvmField var SERVER_URL: String = System.getProperty("telmevel.server", "http://127.0.0.1:8080")
    @JvmField val APPNAME: String = "Telmevel"
    /** Segundos somados ao instante do token dos canais ao vivo. */
    @JvmField var jwt_tempo: Long = 3600L

    @JvmField var current_screen: String = "main"
    @JvmField var fragment_page: String = ""
    @JvmField var current_vod_category: String = "0"

    @JvmField var data_menu: RealmList<App_Menu>? = null
    @JvmField var dataFavoritos: RealmResults<Data_Filmes>? = null
    @JvmField var dataSeries: RealmResults<Data_Filmes>? = null
    @JvmField var dataStreaming: RealmResults<Data_Filmes>? = null
    @JvmField var dataShowLive: RealmResults<Data_Filmes>? = null
    @JvmField var dataNovela: RealmResults<Data_Filmes>? = null
    @JvmField var dataDesenho: RealmResults<Data_Filmes>? = null
    @JvmField var dataReality: RealmResults<Data_Filmes>? = null
    @JvmField var _listar_todos_filmes: RealmResults<Data_Filmes>? = null
    @JvmField var _listar_todas_categoria_filmes: MutableList<Categoria_Filmes_Model> = ArrayList()
    @JvmField var vod_cat_data_series: List<Categoria_Filmes_Model> = ArrayList()
    @JvmField var vod_category_all: MutableList<Categoria_Filmes_Model> = ArrayList()

    @JvmField var movie_on_destaque: Movie? = null
    @JvmField var movie_to_see: String = ""
    @JvmField var closetvtimestamp: Long = 0L
    @JvmField var fromAutomaticReloader: Boolean = false
    @JvmField var isMedia_Player_open: Boolean = false
    @JvmField var modal_once: Boolean = false
    @JvmField var radio_exoplayer: ExoPlayer? = null

    @JvmField var last_button_clicked: View? = null
    @JvmField var default_menu_position: View? = null
    @JvmField var default_submenu: View? = null
    @JvmField var buttonToFocusOn: View? = null
    @JvmField var isSearching: Boolean = false
    @JvmField var clickOnce: Boolean = false
    @JvmField var isSubFavorited: Boolean = false
    @JvmField var sub_cat_from_onclick: String = ""
    /** Enquanto true, a categoria adulta "33" pede a senha. */
    @JvmField var adult_movie_restriction: Boolean = true
    @JvmField var already_started: Boolean = false
    var subAdultPosition: Int = 0
    var vod: Fragment_Vod? = null

    /** "003" favoritos, "001" canais com reprise, "14" adultos; os demais vem do painel. */
    @JvmField var last_category_channel_selected: String = "003"
    @JvmField var last_channel_selected: Int = 0
    @JvmField var lastCanalSelectedPosition: Int = 0
    @JvmField var canalVH: CanalVH<*>? = null
    @JvmField var epgData: HashMap<Int, MutableList<EpgBean>>? = null
    /** Dias (yyyyMMdd) do guia, na ordem das chaves de epgData. */
    @JvmField var dataGroups: List<String> = ArrayList()
    @JvmField var _colection: Boolean = false
    @JvmField var hide_epg: Boolean = false
    @JvmField var defaultEpgFlag: Boolean = true

    /**
     * Sem o catalogo carregado neste processo (o sistema recriou a tela depois de matar o app), a tela
     * fecha e o app recomeca pelo Loading. Retorna true nesse caso.
     */
    @JvmStatic
    fun reiniciarSeNecessario(activity: Activity): Boolean {
        if (data_menu != null) return false
        val intent = Intent(activity, Loading::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(intent)
        activity.finish()
        return true
    }
}
