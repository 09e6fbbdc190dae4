package br.com.telmevel.Engine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.util.Base64
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import androidx.core.content.pm.PackageInfoCompat

import br.com.telmevel.Mensagens
import br.com.telmevel.core.Models.EpgBean
import br.com.telmevel.core.database.database.App_Menu
import br.com.telmevel.core.database.database.Categoria_Canais
import br.com.telmevel.core.database.database.Categoria_Filmes
import br.com.telmevel.core.database.database.Data_Canais
import br.com.telmevel.core.database.database.Data_EPG
import br.com.telmevel.core.database.database.Data_Filmes
import br.com.telmevel.core.database.database.Data_Radios
import br.com.telmevel.core.database.database.Data_Series
import br.com.telmevel.core.database.database.Desmembramento
import br.com.telmevel.core.database.database.EpisodioWatched
import br.com.telmevel.core.database.database.KeepWatching
import br.com.telmevel.core.model.Categoria_Filmes_Model
import br.com.telmevel.core.model.Movie

import com.android.volley.toolbox.StringRequest

import io.realm.Case
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmResults

import java.net.URLEncoder
import java.text.Normalizer
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit

import kotlin.random.Random

import org.json.JSONArray
import org.json.JSONObject

/**
 * O motor do app: a sessao (credenciais nas preferencias padrao), o login e o catalogo baixados do
 * painel para o banco, e as consultas que as telas fazem. As respostas da rede chegam na thread
 * principal.
 */
class Engine(context: Context) {
    private val app: Context = context.applicationContext
    val banco: Query = Query(app)
    private val realm: Realm get() = banco.realm
    private val editor: SharedPreferences.Editor = getSessao().edit()
    private var dataEpisodes: JSONObject? = null

    fun getSessao(): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(app)

    @get:JvmName("sessaoAtual")
    val sessao: SharedPreferences get() = getSessao()

    /** Sempre o mesmo editor, para que putX e commit() feitos em chamadas separadas se somem. */
    fun getEditor(): SharedPreferences.Editor = editor

    fun get_current_username(): String? = getSessao().getString("key_username", "")

    fun isLogged(): Boolean =
        !getSessao().getString("key_username", "").isNullOrEmpty() && !getSessao().getString("key_password", "").isNullOrEmpty()

    /**
     * Se a assinatura guardada esta ativa e dentro da validade. A cada chamada os dados da conta
     * sao pedidos de novo ao painel, e a resposta vale para a chamada seguinte.
     */
    fun check_login(): Boolean {
        api("") { corpo -> json(corpo)?.optJSONObject("user_info")?.let { salvarConta(it) } }
        return isLogged() && recusa(getSessao().getString("user_status", ""), getSessao().getString("user_exp_date", "")) == null
    }

    /** Por que a conta nao entra (status diferente de "Active", ou exp_date, em segundos, ja passado); null se entra. */
    private fun recusa(status: String?, validade: String?): String? {
        val fim = validade?.toLongOrNull()
        return if (fim != null && fim * 1000 <= System.currentTimeMillis()) "Sua assinatura expirou."
        else if (status != "Active") "Sua conta não está ativa."
        else null
    }

    /**
     * Confere usuario e senha no painel; aceitos, e com a conta ativa, ficam na sessao. Recusados,
     * a sessao guardada sai (so uma falha de rede a mantem).
     */
    fun login(usuario: String, senha: String, callback: Callback.simpleCallback) {
        api("", usuario, senha) { corpo ->
            val conta = json(corpo)?.optJSONObject("user_info")
            val motivo = if (conta?.optInt("auth") != 1) "Usuário ou senha inválidos."
                else recusa(conta.optString("status"), conta.optString("exp_date"))
            if (conta == null) {
                callback.onError("Não foi possível falar com o servidor.")
            } else if (motivo != null) {
                editor.remove("key_username").remove("key_password").commit()
                callback.onError(motivo)
            } else {
                editor.putString("key_username", usuario).putString("key_password", senha)
                    .putString("key_base_url", Helper.SERVER_URL)
                salvarConta(conta)
                callback.onSuccess()
            }
        }
    }

    /** Guarda os campos da conta como "user_<campo>" (user_status, user_exp_date, user_max_connections ...). */
    private fun salvarConta(conta: JSONObject) {
        if (conta.optInt("auth") != 1) editor.putString("user_status", "")
        for (campo in conta.keys()) if (campo != "password") editor.putString("user_$campo", conta.optString(campo))
        editor.commit()
    }

    fun clearToday() {
        editor.remove("data").commit()
    }

    /**
     * Pede uma acao do player_api.php com as credenciais da sessao ("" e o proprio login). O corpo
     * da resposta chega em callback, ou null quando a requisicao falha.
     */
    fun api(
        acao: String,
        usuario: String? = getSessao().getString("key_username", ""),
        senha: String? = getSessao().getString("key_password", ""),
        callback: (String?) -> Unit
    ) {
        Net.add(app, StringRequest(urlApi(acao, usuario, senha), { callback(it) }, { erro ->
            Net.registrar(acao.substringBefore('&'), erro)
            callback(null)
        }))
    }

    private fun urlApi(acao: String, usuario: String?, senha: String?): String =
        Helper.SERVER_URL + "/player_api.php?username=" + URLEncoder.encode(usuario ?: "", "UTF-8") +
            "&password=" + URLEncoder.encode(senha ?: "", "UTF-8") + "&action=" + acao

    private fun json(corpo: String?): JSONObject? = try {
        JSONObject(corpo!!)
    } catch (e: Exception) {
        null
    }

    private fun objetos(corpo: String): List<JSONObject> {
        val lista = JSONArray(corpo)
        return (0 until lista.length()).map { lista.getJSONObject(it) }
    }

    /**
     * Baixa o catalogo do painel para o banco, um passo por vez: menu, categorias e canais ao vivo,
     * filmes, series (e seus grupos de streaming) e radios. No fim marca o dia na sessao ("data")
     * e deixa prontos o menu e as categorias de filmes.
     */
    fun carregar_dados(callback: Callback.simpleCallback) {
        val usuario = getSessao().getString("key_username", "")
        val senha = getSessao().getString("key_password", "")
        val nomes = HashMap<String, String>()
        var ultimoId = 0
        val passos = listOf<Pair<String, (Realm, String) -> Unit>>(
            "get_app_menu" to { r, corpo ->
                r.delete(App_Menu::class.java)
                for (o in objetos(corpo)) r.insert(App_Menu().apply {
                    id = o.getInt("id"); name = o.getString("name"); category_id = o.optString("category_id")
                })
            },
            "get_live_categories" to { r, corpo ->
                r.delete(Categoria_Canais::class.java)
                val categorias = listOf(JSONObject().put("category_id", "003").put("category_name", "Canais: Favoritos"),
                    JSONObject().put("category_id", "001").put("category_name", "Canais: Replay")) + objetos(corpo)
                for ((i, o) in categorias.withIndex()) r.insert(Categoria_Canais().apply {
                    id = i; category_id = o.getString("category_id"); category_name = o.getString("category_name")
                })
            },
            "get_live_streams" to { r, corpo ->
                r.delete(Data_Canais::class.java)
                for (o in objetos(corpo)) r.insert(Data_Canais().apply {
                    id = o.getInt("stream_id"); stream_id = o.getString("stream_id"); name = o.getString("name")
                    stream_icon = o.optString("stream_icon"); epg_channel_id = o.optString("epg_channel_id").ifEmpty { null }
                    category_id = o.optString("category_id"); playBack = o.optInt("tv_archive") == 1
                    stream_url = "/live/$usuario/$senha/$stream_id.ts"; isFavourite = banco.isFavorito(Query.CANAL, stream_id)
                })
            },
            "get_vod_categories" to { r, corpo ->
                r.delete(Categoria_Filmes::class.java)
                for ((i, o) in objetos(corpo).withIndex()) r.insert(Categoria_Filmes().apply {
                    id = i; category_id = o.getString("category_id"); category_name = o.getString("category_name")
                    nomes[category_id] = category_name.substringAfter(": ")
                })
            },
            "get_vod_streams" to { r, corpo ->
                r.delete(Data_Filmes::class.java)
                for (o in objetos(corpo)) r.insert(vod(++ultimoId, o, true, o.getInt("stream_id"), o.optString("stream_icon"), nomes))
            },
            "get_series_categories" to { r, corpo ->
                r.delete(Desmembramento::class.java)
                val doMenu = r.where(App_Menu::class.java).findAll().map { it.category_id }
                for ((i, o) in objetos(corpo).withIndex()) {
                    val categoria = o.getString("category_id")
                    nomes[categoria] = o.getString("category_name").substringAfter(": ")
                    if (categoria !in doMenu) r.insert(Desmembramento().apply { id = i; name = nomes[categoria] })
                }
            },
            "get_series" to { r, corpo ->
                r.delete(Data_Series::class.java)
                for (o in objetos(corpo)) {
                    r.insert(vod(++ultimoId, o, false, o.getInt("series_id"), o.optString("cover"), nomes))
                    r.insert(Data_Series().apply {
                        id = o.getInt("series_id"); series_id = id; isSerie = true; name = o.getString("name")
                        cover = o.optString("cover"); plot = o.optString("plot"); rating = o.optString("rating")
                        category_id = o.optInt("category_id"); category_name = nomes[o.optString("category_id")]
                        genre = o.optString("genre"); youtube_trailer = o.optString("youtube_trailer")
                    })
                }
            },
            "get_radios" to { r, corpo ->
                r.delete(Data_Radios::class.java)
                for (o in objetos(corpo)) r.insert(Data_Radios().apply {
                    id = o.getInt("id"); name = o.getString("name"); stream_id = o.optString("stream_id")
                    stream_icon = o.optString("stream_icon"); stream_url = o.getString("stream_url")
                })
            })
        baixar(passos, 0, callback)
    }

    private fun baixar(passos: List<Pair<String, (Realm, String) -> Unit>>, passo: Int, callback: Callback.simpleCallback) {
        if (passo == passos.size) {
            editor.putString("data", Calendar.getInstance().get(Calendar.DAY_OF_MONTH).toString()).commit()
            Helper.data_menu = get_app_menu()
            _initialize_vod(null)
            callback.onSuccess()
            return
        }
        api(passos[passo].first) { corpo ->
            try {
                realm.executeTransaction { passos[passo].second(it, corpo!!) }
            } catch (e: Exception) {
                callback.onError("Falha ao baixar o catálogo (" + passos[passo].first + ").")
                return@api
            }
            baixar(passos, passo + 1, callback)
        }
    }

    /** Uma linha das grades de filmes: um filme (isMovie) ou uma serie. */
    private fun vod(linha: Int, o: JSONObject, filme: Boolean, codigo: Int, imagem: String, nomes: Map<String, String>) =
        Data_Filmes().apply {
            id = linha; stream_id = codigo; isMovie = filme; name = o.getString("name"); title = name; busca = textoDeBusca(name)
            stream_icon = imagem; logo = imagem; rating = o.optString("rating"); plot = o.optString("plot")
            category_id = o.optString("category_id"); category_name = nomes[category_id]
            added = o.optString(if (filme) "added" else "last_modified")
            isFavorite = banco.isFavorito(if (filme) Query.FILME else Query.SERIE, "" + codigo)
        }

    /** Texto de busca: minusculo e sem acentos. */
    private fun textoDeBusca(texto: String): String =
        Normalizer.normalize(texto.lowercase(Locale.ROOT), Normalizer.Form.NFD).replace(Regex("\\p{M}"), "")

    // --- Consultas das telas -------------------------------------------------

    fun get_app_menu(): RealmList<App_Menu> {
        val menu = RealmList<App_Menu>()
        menu.addAll(realm.where(App_Menu::class.java).sort("id").findAll())
        return menu
    }

    val categoriaCanais: RealmResults<Categoria_Canais>
        get() = realm.where(Categoria_Canais::class.java).findAll()

    /** "003" sao os favoritos, "001" os canais com reprise; os demais, a categoria do painel. */
    fun getCanaisByCategoryID(id: String): RealmResults<Data_Canais> {
        val canais = realm.where(Data_Canais::class.java)
        return when (id) {
            "003" -> canais.equalTo("isFavourite", true)
            "001" -> canais.equalTo("playBack", true)
            else -> canais.equalTo("category_id", id)
        }.findAll()
    }

    fun toggleFavoritoCanal(canal: Data_Canais, callback: (Boolean) -> Unit) {
        val favorito = !banco.isFavorito(Query.CANAL, canal.stream_id)
        banco.marcarFavorito(Query.CANAL, canal.stream_id, favorito)
        callback(favorito)
    }

    fun search_vod(query: String?): RealmResults<Data_Filmes> =
        realm.where(Data_Filmes::class.java).notEqualTo("category_id", CATEGORIA_ADULTO)
            .contains("busca", textoDeBusca(query ?: "")).sort("title").findAll()

    fun get_favoritos(): RealmResults<Data_Filmes> = banco.filmes(true).equalTo("isFavorite", true).sort("title").findAll()

    fun getVod_byCategory(id: String): RealmResults<Data_Filmes> =
        (if (id == "Todos") banco.filmes(true) else realm.where(Data_Filmes::class.java).equalTo("isMovie", true).equalTo("category_id", id))
            .sort("title").findAll()

    /** "Favoritos" da so as series favoritas; qualquer outro valor, todas. */
    fun get_all_series(tipo: String): RealmResults<Data_Filmes> {
        val series = banco.filmes(false)
        if (tipo == "Favoritos") series.equalTo("isFavorite", true)
        return series.sort("title").findAll()
    }

    fun get_series_by_letter(letra: String): RealmResults<Data_Filmes> =
        banco.filmes(false).beginsWith("busca", textoDeBusca(letra)).sort("title").findAll()

    val desmembramento: RealmResults<Desmembramento>
        get() = realm.where(Desmembramento::class.java).findAll()

    fun get_streamings(): RealmResults<Data_Filmes> = banco.streamings()

    fun get_serie_by_streaming(nome: String): RealmResults<Data_Filmes> =
        banco.filmes(false).equalTo("category_name", nome, Case.INSENSITIVE).sort("title").findAll()

    fun get_show(): RealmResults<Data_Filmes> = banco.porMenu("show live", true)
    fun get_reality(): RealmResults<Data_Filmes> = banco.porMenu("reality show", false)
    fun get_novela(): RealmResults<Data_Filmes> = banco.porMenu("novelas", false)
    fun get_desenhos(): RealmResults<Data_Filmes> = banco.porMenu("animes", false)

    /** Monta as categorias de filmes (Favoritos, Todos e as do painel) e a lista de todos os filmes. */
    fun _initialize_vod(listener: View.OnClickListener?) {
        val categorias = arrayListOf(categoria("00", "Favoritos"), categoria("Todos", "Todos"))
        for (c in realm.where(Categoria_Filmes::class.java).findAll()) {
            categorias.add(categoria(c.category_id, c.category_name.substringAfter(": ")).apply {
                restrictedAccess = category_id == CATEGORIA_ADULTO
            })
        }
        Helper._listar_todas_categoria_filmes = categorias
        Helper._listar_todos_filmes = banco.filmes(true).sort("title").findAll()
        listener?.onClick(View(app))
    }

    /** "Todos" e as iniciais dos nomes das series. */
    fun get_categoria_series(): List<Categoria_Filmes_Model> =
        (listOf("Todos") + banco.filmes(false).findAll().mapNotNull { it.busca?.firstOrNull()?.uppercase() }.distinct().sorted())
            .map { categoria(it, it) }

    /** "Todos" e os grupos de streaming. */
    fun get_categoria_streaming(): List<Categoria_Filmes_Model> =
        (listOf("Todos") + desmembramento.map { it.name }).map { categoria(it, it) }

    private fun categoria(id: String, nome: String) = Categoria_Filmes_Model().apply {
        this.id = id; category_id = id; category_name = nome
    }

    fun get_random_movie(): String {
        val lista = banco.filmes(true).findAll()
        return if (lista.isEmpty()) "" else "" + lista[randNumber(lista.size)].stream_id
    }

    fun randNumber(limite: Int): Int = Random.nextInt(limite)

    /** Detalhes do filme (get_vod_info); null quando o painel nao o tem ou nao responde. */
    fun get_movie(id: String, callback: (Movie?) -> Unit) {
        api("get_vod_info&vod_id=" + URLEncoder.encode(id, "UTF-8")) { corpo ->
            val info = try {
                json(corpo)?.getJSONObject("info")
            } catch (e: Exception) {
                null
            }
            callback(info?.let {
                Movie().apply {
                    stream_id = id; name = it.optString("name"); plot = it.optString("plot")
                    movie_image = it.optString("movie_image"); youtube_trailer = it.optString("youtube_trailer")
                    releasedate = it.optString("releasedate"); duration = it.optString("duration"); genre = it.optString("genre")
                    val fundos = it.optJSONArray("backdrop_path") ?: JSONArray()
                    backdrop_path = (0 until fundos.length()).map { i -> fundos.getString(i) }
                }
            })
        }
    }

    fun getKeepWatchingByStream_id(stream_id: String): KeepWatching? =
        realm.where(KeepWatching::class.java).equalTo("stream_id", stream_id).findFirst()

    /** O id livre para o proximo registro de posicao. */
    fun lastKeepWatchId(): Int = banco.proximoId(KeepWatching::class.java)

    fun addKeepWatching(keepWatching: KeepWatching) {
        realm.executeTransaction { it.copyToRealmOrUpdate(keepWatching) }
    }

    fun checkIfEpisodeIsWatched(nome: String): Boolean =
        realm.where(EpisodioWatched::class.java).equalTo("name", nome).findFirst() != null

    fun insertSeriesWatched(nome: String) {
        if (checkIfEpisodeIsWatched(nome)) return
        realm.executeTransaction { it.insert(EpisodioWatched().apply { id = banco.proximoId(EpisodioWatched::class.java); name = nome }) }
    }

    /** Os episodios da serie aberta (o objeto "episodes" do get_series_info). */
    fun setDataEpisodes(episodes: JSONObject) {
        dataEpisodes = episodes
    }

    fun closeRealm() {
        realm.close()
    }

    // --- Guia de programacao --------------------------------------------------

    /** O programa atual do canal; sem guia, chega um Data_EPG vazio com found = false. */
    fun get_epg(epg_channel_id: String?, callback: Callback.EpgCallback) {
        val guardado = if (epg_channel_id == null) null else guias[epg_channel_id]
        if (epg_channel_id == null || (guardado != null && System.currentTimeMillis() - guardado.first < VALIDADE_GUIA_MS)) {
            entregarAtual(guardado?.second, callback)
            return
        }
        val esperando = pedidos[epg_channel_id]
        if (esperando != null) {
            esperando.add(callback)
            return
        }
        pedidos[epg_channel_id] = arrayListOf(callback)
        api(acaoGuia(epg_channel_id)) { corpo ->
            val programas = guardarGuia(epg_channel_id, corpo)
            for (cb in pedidos.remove(epg_channel_id) ?: arrayListOf()) entregarAtual(programas, cb)
        }
    }

    private fun entregarAtual(programas: List<JSONObject>?, callback: Callback.EpgCallback) {
        val agora = System.currentTimeMillis() / 1000
        val atual = programas?.firstOrNull {
            (it.optString("start_timestamp").toLongOrNull() ?: 0) <= agora && agora < (it.optString("stop_timestamp").toLongOrNull() ?: 0)
        }
        if (atual == null) {
            callback.onEpg(Data_EPG(), 0f, false)
            return
        }
        val epg = Data_EPG().apply {
            id = atual.optString("id").toIntOrNull() ?: 0; epg_channel_id = atual.optString("epg_id")
            title = texto(atual.optString("title")); descr = texto(atual.optString("description"))
            start = atual.optString("start_timestamp"); stop = atual.optString("stop_timestamp")
            date_start = atual.optString("start"); date_stop = atual.optString("end")
        }
        callback.onEpg(epg, getPercent(epg.date_start, epg.date_stop), true)
    }

    /** Quanto do programa ja passou, de 0 a 100; as datas vem no formato do guia (yyyy-MM-dd HH:mm:ss). */
    fun getPercent(date_start: String?, date_stop: String?): Float {
        val formato = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT)
        return try {
            val inicio = formato.parse(date_start!!)!!.time
            val fim = formato.parse(date_stop!!)!!.time
            ((System.currentTimeMillis() - inicio) * 100f / (fim - inicio)).coerceIn(0f, 100f)
        } catch (e: Exception) {
            0f
        }
    }

    /**
     * O guia do canal por dia, para a lista de reprise: as chaves sao os indices dos dias em
     * Helper.dataGroups (yyyyMMdd). Sem o guia na memoria, ele e baixado na hora.
     */
    fun getEPG_old(epg_channel_id: String): HashMap<Int, MutableList<EpgBean>> {
        val programas = guias[epg_channel_id]?.second ?: baixarGuiaAgora(epg_channel_id)
        val canal = realm.where(Data_Canais::class.java).equalTo("epg_channel_id", epg_channel_id).findFirst()
        val dia = SimpleDateFormat("yyyyMMdd", Locale.ROOT)
        val hora = SimpleDateFormat("yyyyMMddHHmm", Locale.ROOT)
        val inicioReprise = SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.ROOT)
        val porDia = java.util.TreeMap<String, MutableList<EpgBean>>()
        for (p in programas ?: emptyList()) {
            val inicio = Date(p.optString("start_timestamp").toLong() * 1000)
            val fim = Date(p.optString("stop_timestamp").toLong() * 1000)
            porDia.getOrPut(dia.format(inicio)) { ArrayList() }.add(EpgBean().apply {
                id = p.optString("id"); name = texto(p.optString("title")); time = hora.format(inicio); endTime = hora.format(fim)
                playbackUrl = if (p.optInt("has_archive") != 1 || canal == null) "" else Helper.SERVER_URL + "/timeshift/" +
                    getSessao().getString("key_username", "") + "/" + getSessao().getString("key_password", "") + "/" +
                    (fim.time - inicio.time) / 60000 + "/" + inicioReprise.format(inicio) + "/" + canal.stream_id + ".ts"
            })
        }
        Helper.dataGroups = ArrayList(porDia.keys)
        val guia = HashMap<Int, MutableList<EpgBean>>()
        for ((i, programasDoDia) in porDia.values.withIndex()) guia[i] = programasDoDia
        return guia
    }

    /** Para quem precisa do guia ja: a requisicao vai numa thread e a espera e limitada. */
    private fun baixarGuiaAgora(epg_channel_id: String): List<JSONObject>? {
        val url = urlApi(acaoGuia(epg_channel_id), getSessao().getString("key_username", ""), getSessao().getString("key_password", ""))
        val tarefa = FutureTask {
            Net.cliente.newCall(okhttp3.Request.Builder().url(url).header("User-Agent", Helper.APPNAME).build())
                .execute().use { it.body!!.string() }
        }
        Thread(tarefa).start()
        return guardarGuia(epg_channel_id, try { tarefa.get(5, TimeUnit.SECONDS) } catch (e: Exception) { null })
    }

    /** O guia completo (get_simple_data_table) do canal com esse epg_channel_id. */
    private fun acaoGuia(epg_channel_id: String): String {
        val canal = realm.where(Data_Canais::class.java).equalTo("epg_channel_id", epg_channel_id).findFirst()
        return "get_simple_data_table&stream_id=" + (canal?.stream_id ?: "")
    }

    /** Os programas da resposta do guia, guardados para o canal; null sem guia na resposta. */
    private fun guardarGuia(epg_channel_id: String, corpo: String?): List<JSONObject>? {
        val lista = json(corpo)?.optJSONArray("epg_listings") ?: return null
        val programas = (0 until lista.length()).map { lista.getJSONObject(it) }
        guias[epg_channel_id] = Pair(System.currentTimeMillis(), programas)
        return programas
    }

    /** Titulos e descricoes do guia chegam em Base64. */
    private fun texto(base64: String): String = try {
        String(Base64.decode(base64, Base64.DEFAULT), Charsets.UTF_8)
    } catch (e: IllegalArgumentException) {
        base64
    }

    // --- Tela e aparelho ------------------------------------------------------

    fun setFullScreen(activity: Activity) {
        activity.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
    }

    /** Ajusta a view ao tamanho da tela, menos as margens dadas (em pixels). */
    fun getScreenResolution(activity: Activity, layout: View, margemLargura: Int, margemAltura: Int) {
        val tela = activity.resources.displayMetrics
        val parametros = layout.layoutParams
        parametros.width = tela.widthPixels - margemLargura
        parametros.height = tela.heightPixels - margemAltura
        layout.layoutParams = parametros
    }

    fun first_item_request_focus() {
        Helper.default_menu_position?.requestFocus()
    }

    fun get_time(): String = SimpleDateFormat("HH:mm", Locale("pt", "BR")).format(Date())

    /** Pergunta ao painel o endereco do servidor e passa a usa-lo. */
    fun getServ(callback: () -> Unit) {
        api("get_server") { corpo ->
            val url = json(corpo)?.optString("url")
            if (!url.isNullOrEmpty()) Helper.SERVER_URL = url.trimEnd('/')
            callback()
        }
    }

    /**
     * Procura uma versao nova no painel (get_update); havendo, abre a tela que a baixa e instala.
     * Com avisar, diz tambem quando nao ha versao nova ou a busca falhou.
     */
    fun update(activity: Activity, avisar: Boolean = false) {
        api("get_update") { corpo ->
            val resposta = json(corpo)
            val versao = resposta?.optLong("version_code") ?: 0L
            val instalada = PackageInfoCompat.getLongVersionCode(app.packageManager.getPackageInfo(app.packageName, 0))
            if (activity.isFinishing) return@api
            if (resposta != null && versao > instalada) {
                val intent = Intent(activity, Mensagens::class.java)
                intent.putExtra("mensagem", "Nova versão do aplicativo disponível ($versao). Toque para baixar e instalar.")
                intent.putExtra("id", "" + versao)
                intent.putExtra("url_update", resposta.optString("url"))
                activity.startActivity(intent)
            } else if (avisar) {
                val texto = if (resposta == null) "Não foi possível buscar atualizações." else "O aplicativo já está atualizado."
                Toast.makeText(activity, texto, Toast.LENGTH_LONG).show()
            }
        }
    }

    companion object {
        /** A categoria de filmes adultos, que pede a senha. */
        const val CATEGORIA_ADULTO = "33"
        private const val VALIDADE_GUIA_MS = 30 * 60 * 1000L

        /** Capas das telas de desmembramento, guardadas depois da primeira consulta. */
        @JvmField var PRE_LOAD_DESMEMBRAMENTO_VOD_SHOW_CAPA: String? = null
        @JvmField var PRE_LOAD_DESMEMBRAMENTO_VOD_FILMES_CAPA: String? = null
        @JvmField var PRE_LOAD_DESMEMBRAMENTO_SERIES_SERIES_CAPA: String? = null
        @JvmField var PRE_LOAD_DESMEMBRAMENTO_SERIES_DESENHOS_CAPA: String? = null
        @JvmField var PRE_LOAD_DESMEMBRAMENTO_SERIES_REALITY_SHOW_CAPA: String? = null
        @JvmField var PRE_LOAD_DESMEMBRAMENTO_SERIES_NOVELAS_CAPA: String? = null

        /** Guias baixados (hora da busca, programas) e os pedidos esperando a resposta, por epg_channel_id. */
        private val guias = HashMap<String, Pair<Long, List<JSONObject>>>()
        private val pedidos = HashMap<String, ArrayList<Callback.EpgCallback>>()

        private var instance: Engine? = null

        /** O motor do aplicativo; um novo quando o contexto e de outro aplicativo (outro processo ou teste). */
        @JvmStatic
        fun getInstance(context: Context?): Engine =
            instance?.takeIf { context == null || it.app === context.applicationContext } ?: Engine(context!!).also { instance = it }
    }
}
