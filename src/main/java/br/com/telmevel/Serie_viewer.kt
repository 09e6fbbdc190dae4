/*
 * Shows one series: it reads the series id and cover URL from the starting intent, keeps the
 * favourite button in step with the local store, and loads the cover with Picasso. It then queues
 * a get_series_info request and fills the title, plot, genre and release year from the reply. It
 * builds one Temporada per key of the reply's "episodes" object, runs each through
 * getSeriesEpisodes and hands the list to Temporada_adapter on the season list. The progress
 * dialog opened in onCreate stays up until carregar_fundo, falha_ao_carregar or onDestroy
 * dismisses it. The views must be looked up in onCreate before the reply arrives, because the
 * response listener dereferences them with !!.
 */
package br.com.telmevel

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.telmevel.Engine.Callback
import br.com.telmevel.Engine.Engine
import br.com.telmevel.Engine.Helper
import br.com.telmevel.Engine.Net
import br.com.telmevel.Engine.Query
import br.com.telmevel.core.Adapters.Temporada_adapter
import br.com.telmevel.core.Models.Episodios
import br.com.telmevel.core.Models.SeriesInfo
import br.com.telmevel.core.Models.Temporada
import br.com.telmevel.core.Utilities.KHAE3
import br.com.telmevel.core.androidtk.android4support
import br.com.telmevel.fragments.Fragment_Vod

import base.BaseActivity

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject as FastJSONObject
import com.android.volley.Response
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.squareup.picasso.Callback as PicassoCallback
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso

import java.io.IOException
import java.io.InputStream
import java.net.MalformedURLException
import java.net.URL
import java.util.ArrayList

import org.json.JSONObject

/**
 * Every view and helper field is nullable and filled in onCreate; code that runs later relies on
 * that order.
 */
class Serie_viewer : BaseActivity() {
    var engine: Engine? = null
    var text_episodio_lancamento: TextView? = null

    var dialog: ProgressDialog? = null
    var android4: android4support? = null
    var mTemporadaRecycleView: RecyclerView? = null
    var mRecycleviewEpisodio: RecyclerView? = null
    var mAdapter: Temporada_adapter? = null
    /**
     * Read with !! by the favourite click listener, which is only installed after onCreate has
     * returned early for a null or empty id.
     */
    var series_id: String? = null
    /**
     * Cover URL from the "series_img" extra, used by both the offline and the network Picasso
     * attempt.
     */
    @JvmField
    var series_img: String? = null
    var lin: View? = null
    var bundle: Bundle? = null

    var txt_titulo: TextView? = null
    private var btn_favoritos: Button? = null
    var txt_descricao: TextView? = null
    var txt_ano_lancamento: TextView? = null
    var txt_genero: TextView? = null

    var img_cover: ImageView? = null
    var serieLayout: RelativeLayout? = null
    private var banco: Query? = null
    /**
     * Session preferences from Engine; they supply key_username and key_password for the request
     * URL and for every episode URL.
     */
    var pref: SharedPreferences? = null
    var editor: SharedPreferences.Editor? = null
    var base_url: String? = null
    var tokenKey: KHAE3? = null


    /**
     * These three hold the texts shown after a successful reply; txt_bkp_titulo is handed on to
     * Temporada_adapter.
     */
    var txt_bkp_titulo: String? = null
    var txt_bkp_descricao: String? = null
    var txt_bkp_ano_lancamento: String? = null

    /**
     * Turns the array stored under one season key into Episodios and delivers them in one onData
     * call, synchronously on the caller's thread. A bad season value or an entry that cannot
     * become an object ends the whole call with onError and no onData. A bad field inside a usable
     * entry drops only that entry. An empty array yields onData with an empty list.
     */
    fun getSeriesEpisodes(data_episodes: JSONObject, season: String?, callback: Callback.EpisodiosCallback) {
        val episodioseries = ArrayList<Episodios>()
        val new_season: JSONArray
        try {
            // A missing season key, or a value that fastjson cannot read as an array, lands in
            // this catch.
            new_season = JSON.parseArray(data_episodes[season].toString())
        } catch (e: Exception) {
            callback.onError(e.message)
            return
        }
        val count = new_season.size
        for (i in 0 until count) {
            val entryJson: FastJSONObject?
            try {
                // Each element goes back through its text form, so a plain object and a JSON
                // string of an object both end up parsed.
                val entry = JSON.parse(new_season[i].toString())
                // An entry may already be a JSONObject or only convertible to one. A failed
                // conversion is rethrown as JSONException, which the outer catch turns into onError.
                entryJson = if (entry is FastJSONObject) {
                    entry
                } else try {
                    JSON.toJSON(entry) as FastJSONObject?
                } catch (e: RuntimeException) {
                    throw JSONException("can not cast to JSONObject.", e)
                }
                val episodios = Episodios()
                val name: String
                val id: String
                val extension: String
                val seasonNumber: String
                try {
                    // Any exception from here to the add, such as a non-numeric id or season or a
                    // missing field, drops this episode only, and the loop moves on to the next
                    // entry.
                    name = entryJson!!.getString("title")
                    id = entryJson.getString("id")
                    extension = entryJson.getString("container_extension")
                    seasonNumber = entryJson.getString("season")
                    val info = entryJson["info"]
                    // "info" can arrive as an object, a map or a JSON string. All three forms
                    // become a JSONObject before the optional fields are read.
                    val infoJson: FastJSONObject = when (info) {
                        is FastJSONObject -> info
                        is Map<*, *> -> FastJSONObject(info as Map<String, Any>)
                        is String -> {
                            val parsedInfo = JSON.parse(info)
                            if (parsedInfo is FastJSONObject) {
                                parsedInfo
                            } else try {
                                JSON.toJSON(parsedInfo) as FastJSONObject
                            } catch (e1: RuntimeException) {
                                throw JSONException("can not cast to JSONObject.", e1)
                            }
                        }
                        else -> JSON.toJSON(info) as FastJSONObject
                    }
                    // Optional fields are set only when present, so absent keys leave whatever
                    // default Episodios has.
                    if (infoJson.containsKey("movie_image")) episodios.setMovie_image(infoJson.getString("movie_image"))
                    if (infoJson.containsKey("plot")) episodios.setPlot(infoJson.getString("plot"))
                    if (infoJson.containsKey("releasedate")) episodios.setReleasedate(infoJson.getString("releasedate"))
                    if (infoJson.containsKey("rating")) episodios.setRating(infoJson.getString("rating"))
                    if (infoJson.containsKey("duration")) episodios.setDuration(infoJson.getString("duration"))
                    episodios.setTitle(name)

                    // "12" becomes 12; "12a" throws NumberFormatException, and the empty catch
                    // below skips the episode.
                    episodios.setId(id.toInt())

                    // With id "123" and extension "mkv" this gives
                    // SERVER_URL/series/<user>/<pass>/123.mkv. An absent username or password
                    // becomes an empty path segment.
                    episodios.setEpisodio_url(
                        Helper.SERVER_URL+"/series/"+pref!!.getString("key_username", "")+
                                "/"+pref!!.getString("key_password", "")+"/"+id+"."+extension
                    )
                    episodios.setContainer_extension(extension)
                    episodios.setSeason(seasonNumber.toInt())
                    episodioseries.add(episodios)
                } catch (ignore: Exception) {
                }
            } catch (e: Exception) {
                callback.onError(e.message)
                return
            }
        }
        // onData runs inside its own try, so an exception thrown by the receiver is reported back
        // through onError on the same callback.
        try {
            callback.onData(episodioseries)
        } catch (e: Exception) {
            callback.onError(e.message)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When this returns true, onCreate stops before the layout or any field is set up.
        if (Helper.reiniciarSeNecessario(this)) return

        setContentView(R.layout.serie_viewer)

        pref = Engine.getInstance(this).sessao
        editor = pref?.edit()
        btn_favoritos = findViewById(R.id.button)

        // Cancelable, so the user can close it with back while loading continues.
        dialog = ProgressDialog(this, R.style.MyTheme)
        dialog?.setMessage("Carregando Informações ...")
        dialog?.setCancelable(true)
        dialog?.show()

        banco = Query(this)
        tokenKey = KHAE3()
        bundle = intent.extras

        series_id = intent.getStringExtra("series_id")
        series_img = intent.getStringExtra("series_img")

        // A local copy allows the null/empty check below to smart-cast it to String.
        val sid = series_id

        // Without an id there is nothing to request, so the activity closes at once.
        if (sid.isNullOrEmpty()) {
            finish()
            return
        }

        // Sets the initial label from the store; the click handler queries the store again on each
        // press instead of keeping a flag.
        if (banco!!.check_if_series_is_fav(sid))
            btn_favoritos?.text = "Remover dos Favoritos"
        else
            btn_favoritos?.text = "Adicionar aos Favoritos"

        btn_favoritos?.setOnClickListener {
            if (banco!!.check_if_series_is_fav(series_id!!)) {
                banco!!.delete_series_favoritos(series_id!!)
                btn_favoritos?.text = "Adicionar aos Favoritos"
            } else {
                banco!!.save_series_favoritos(series_id!!)
                btn_favoritos?.text = "Remover dos Favoritos"
            }
        }
        img_cover = findViewById<View>(R.id.image_cover) as ImageView
        txt_ano_lancamento = findViewById<View>(R.id.text_ano_lancamento) as TextView

        txt_descricao = findViewById<View>(R.id.text_descricao) as TextView
        txt_genero = findViewById<View>(R.id.text_genero) as TextView
        txt_titulo = findViewById<View>(R.id.text_title) as TextView

        serieLayout = findViewById(R.id.serieLayout)
        // Fullscreen is set here for every API level; onResume adds immersive flags on API 28 and
        // above.
        this@Serie_viewer.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // The first attempt reads only from Picasso's disk cache (OFFLINE) and keeps nothing in
        // the memory cache (NO_STORE).
        val loader = Picasso.get().load(series_img)
        loader.memoryPolicy(MemoryPolicy.NO_STORE)
        loader.networkPolicy(NetworkPolicy.OFFLINE)
        // On failure the cover is requested once more with NO_STORE but without OFFLINE. That
        // retry passes no callback, so a second failure is not retried.
        loader.into(img_cover, object : PicassoCallback {
            override fun onSuccess() {}

            override fun onError(e: Exception) {
                val loader = Picasso.get().load(series_img)
                loader.memoryPolicy(MemoryPolicy.NO_STORE)
                loader.into(img_cover, null)
            }
        })

        base_url = pref?.getString("key_base_url", null)

        engine = Engine(this)
        android4 = android4support()

        // All screen filling happens inside the response listener before onTemporadas is called,
        // so this receiver has nothing left to do on success. Every failure path ends in
        // falha_ao_carregar.
        getSerieInformation(sid, object : Callback.SeriesCallback {
            override fun onTemporadas(
                temporadas: ArrayList<Temporada>,
                episodios_object: JSONObject,
                seriesInfo: SeriesInfo
            ) {
            }

            override fun onError(error: String) {
                falha_ao_carregar()
            }
        })

    }

    /**
     * Does nothing once the activity is finishing or destroyed. Each step has its own try, so a
     * failing dismiss still lets the toast show.
     */
    private fun falha_ao_carregar() {
        if (!isFinishing && !isDestroyed) {
            try {
                dialog?.dismiss()
            } catch (ignore: Exception) {
            }

            try {
                Toast.makeText(
                    applicationContext,
                    "Não foi possível carregar as informações da série.",
                    Toast.LENGTH_LONG
                ).show()
            } catch (ignore: Exception) {
            }
        }
    }

    /**
     * Builds a player_api.php query with action=get_series_info; for id "42" it ends in
     * &series_id=42. Values are appended exactly as stored. The reply is handled asynchronously by
     * the listener below.
     */
    private fun getSerieInformation(id: String, callback: Callback.SeriesCallback) {
        try {
            val urlBuilder = StringBuilder()
                .append(Helper.SERVER_URL)
                .append("/player_api.php?username=")
                .append(pref!!.getString("key_username", null))
                .append("&password=")
                .append(pref!!.getString("key_password", null))
                .append("&action=get_series_info&series_id=")
                .append(id)

            val urlget = urlBuilder.toString()

            val response_ = Response.Listener<String> listener@{ response ->
                if (isFinishing || isDestroyed) return@listener
                try {
                    // An empty body or a reply without "info" counts as a failure.
                    if (response.isNullOrEmpty()) {
                        callback.onError("")
                        return@listener
                    }

                    val jsonObject = JSONObject(response)
                    if (!jsonObject.has("info")) {
                        callback.onError("")
                        return@listener
                    }

                    val info = jsonObject.getJSONObject("info")
                    // org.json throws when "episodes" is missing or not an object, and the outer
                    // catch turns that into onError.
                    val episodes = jsonObject.getJSONObject("episodes")
                    val totalTemporadas = episodes.length()
                    val list = ArrayList<Temporada>()

                    try {
                        // A failure here is ignored, and the adapter still receives the episodes
                        // object directly.
                        engine!!.setDataEpisodes(episodes)
                    } catch (ignore: Exception) {
                    }

                    // One step per key of episodes.
                    val keys = episodes.keys()
                    // i is the position in key order and becomes the Temporada id: keys "1","2"
                    // give "Temporada 1" with id 0 and "Temporada 2" with id 1.
                    var i = 0
                    while (i < totalTemporadas) {
                        try {
                            val key = keys.next()
                            val season = "Temporada $key"
                            val temporada = Temporada()
                            temporada.setName(season)
                            temporada.setId(i)
                            temporada.setSeason_number(key)

                            // The callback runs before this call returns, so whatever it does to
                            // list is finished before the adapter is built.
                            getSeriesEpisodes(
                                episodes, key,
                                SeasonEpisodesCallback(list, temporada)
                            )
                        } catch (ignore: Exception) {
                        }
                        // The counter advances even when a season throws, so the loop always ends
                        // after length() steps.
                        i++
                    }

                    // org.json get throws for an absent key, so each of these fields is required,
                    // and one missing key sends the whole reply to onError. A JSON null comes back
                    // as JSONObject.NULL, and its toString is the text null.
                    val nome_serie = info.get("name")
                    var nome: String
                    val capa_serie = info.get("cover")
                    val descricao_serie = info.get("plot")
                    val cast: String
                    val diretor: String
                    var genero = info.get("genre")
                    val data_lanc = info.get("releaseDate")
                    val rating_5based = info.get("rating_5based")
                    val youtube_trailer = info.get("youtube_trailer")
                    val category_id = info.get("category_id")
                    val episode_run_time = info.get("episode_run_time").toString()

                    cast = info.get("cast").toString()
                    diretor = info.get("director").toString()

                    val nome_serie2 = nome_serie.toString()
                    val capa_serie2 = capa_serie.toString()
                    val descricao_serie2 = descricao_serie.toString()
                    val genero2 = genero.toString()
                    val data_lanc2 = data_lanc.toString()
                    val rating_5based2 = rating_5based.toString()
                    val youtube_trailer2 = youtube_trailer.toString()
                    val category_id2 = category_id.toString()
                    nome = nome_serie2
                    genero = genero2

                    val tiras = arrayOf("-")

                    // "2019-05-10" splits into ["2019","05","10"], giving "Lançamento 2019"; a
                    // value without a dash is used whole.
                    val data_formatada: List<String> = data_lanc2.split(*tiras)

                    val lancamento = "Lançamento ${data_formatada[0]}"

                    // These !! calls rely on onCreate having found the views before the request
                    // was queued.
                    txt_ano_lancamento!!.text = lancamento
                    txt_descricao!!.text = descricao_serie2
                    txt_genero!!.text = genero
                    txt_titulo!!.text = nome

                    txt_bkp_titulo = nome
                    txt_bkp_descricao = descricao_serie2
                    txt_bkp_ano_lancamento = lancamento

                    val seriesInfo = SeriesInfo()
                    seriesInfo.setName(nome)
                    seriesInfo.setCover(capa_serie2)
                    seriesInfo.setPlot(descricao_serie2)
                    seriesInfo.setCast(cast)
                    seriesInfo.setDirector(diretor)
                    seriesInfo.setGenre(genero)
                    seriesInfo.setReleaseDate(data_lanc2)
                    seriesInfo.setRatin_5based(rating_5based2)
                    seriesInfo.setYoutube_trailer(youtube_trailer2)
                    seriesInfo.setCategory_id(category_id2)
                    seriesInfo.setEpisode_run_time(episode_run_time)

                    // Stays "" when backdrop_path is absent, not an array or empty. Indexing an
                    // empty fastjson array throws, and the catch keeps the empty string.
                    var backdrop_path: String? = ""
                    try {
                        var backdrop: String? = null
                        if (info.has("backdrop_path")) {
                            val backdrops: JSONArray = JSON.parseArray(info["backdrop_path"].toString())
                            backdrop = backdrops[0]?.toString()
                        }
                        seriesInfo.setBackdrop_path(backdrop)
                        backdrop_path = seriesInfo.getBackdrop_path()
                    } catch (ignore: Exception) {
                    }

                    // The season list gets a vertical layout here; the episode list is only passed
                    // on to the adapter.
                    mTemporadaRecycleView = findViewById<View>(R.id.list_temporada) as RecyclerView
                    mRecycleviewEpisodio = findViewById<View>(R.id.list_temporada_episodios) as RecyclerView

                    val mLayoutManager =
                        LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
                    mTemporadaRecycleView!!.layoutManager = mLayoutManager

                    // The adapter receives the same list that the season callbacks were given, the
                    // series id, the shared views, engine and the raw episodes object.
                    mAdapter = Temporada_adapter(
                        applicationContext,
                        list,
                        id,
                        mRecycleviewEpisodio,
                        text_episodio_lancamento,
                        txt_descricao,
                        txt_bkp_titulo,
                        this,
                        engine,
                        episodes
                    )
                    mTemporadaRecycleView!!.adapter = mAdapter

                    // An empty season list only shows a toast; the backdrop still loads and
                    // onTemporadas is still called.
                    if (list.isEmpty()) {
                        val msg =
                            "Esta série ainda não tem episódios."
                        Toast.makeText(applicationContext, msg, Toast.LENGTH_LONG).show()
                    }

                    // From here on carregar_fundo is responsible for dismissing the progress
                    // dialog.
                    carregar_fundo(backdrop_path)
                    callback.onTemporadas(list, episodes, seriesInfo)

                } catch (e: Exception) {
                    callback.onError("")
                }
            }

            // Network errors are logged through Net.registrar under "get_series_info" and then
            // reported as onError.
            val requestSeries =
                SeriesInfoRequest(urlget, response_) { error ->
                    Net.registrar("get_series_info", error)
                    callback.onError("")
                }
            Net.add(applicationContext, requestSeries)

        } catch (ignore: Exception) {
            callback.onError("")
        }
    }

    /**
     * An empty path or an ending activity only closes the dialog. Otherwise Glide loads, caches on
     * disk and centre-crops the image to the display size (for example 1920×1080) and sets it as
     * the layout background.
     */
    private fun carregar_fundo(backdrop_path: String?) {
        if (backdrop_path.isNullOrEmpty() || isFinishing || isDestroyed) {
            dialog?.dismiss()
            return
        }
        val urlimg = backdrop_path

        val displayMetrics = resources.displayMetrics

        Glide.with(this)
            .load(urlimg)
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(object : CustomTarget<Drawable>(displayMetrics.widthPixels, displayMetrics.heightPixels) {
                // Clearing keeps the background drawable already set.
                override fun onLoadCleared(placeholder: Drawable?) {}

                // A failed backdrop still closes the dialog, which leaves the default background.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    dialog?.dismiss()
                }

                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    serieLayout?.setBackgroundDrawable(resource)
                    dialog?.dismiss()
                }
            })
    }

    /**
     * Each step has its own try, so an exception from dismiss does not stop the focus request.
     */
    override fun onDestroy() {
        super.onDestroy()

        try {
            dialog?.dismiss()
        } catch (ignore: Exception) {
        }


        try {
            // channel_rview is read from Fragment_Vod; ?. skips the call when it is null.
            Fragment_Vod.channel_rview?.requestFocus()
        } catch (ignore: Exception) {
        }
    }

    /**
     * Reapplied on every resume because immersive flags can be cleared while the activity is away.
     * It lets content draw into short-edge cutouts and hides both bars; on failure it falls back
     * to plain FLAG_FULLSCREEN.
     */
    override fun onResume() {
        super.onResume()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                val decorView = window.decorView
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.attributes.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
            } catch (e: Exception) {
                this@Serie_viewer.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        }
    }

    /**
     * Fetches the image at imageUrl on a background thread, decodes it into a Drawable named
     * imageName, then sets it as the layout background and closes the dialog on the main thread.
     */
    inner class LoadBackground(private val imageUrl: String, private val imageName: String) :
        AsyncTask<String?, Void?, Drawable?>() {

        @Throws(IOException::class)
        private fun fetch(address: String): Any {
            val url = URL(address)
            // Returns whatever object the URL's content handler yields; doInBackground casts it to
            // InputStream.
            return url.content
        }

        override fun doInBackground(vararg params: String?): Drawable? {
            val drawable: Drawable?
            try {
                val content = fetch(imageUrl) as InputStream
                // use closes the stream after the decode, whether or not decoding succeeds.
                drawable = content.use { Drawable.createFromStream(it, imageName) }
            } catch (e: MalformedURLException) {
                e.printStackTrace()
                // Malformed URLs and IO errors both yield null, and onPostExecute still runs with
                // that value.
                return null
            } catch (e: IOException) {
                e.printStackTrace()
                return null
            }
            return drawable
        }

        override fun onPostExecute(drawable: Drawable?) {
            super.onPostExecute(drawable)
            // The !! calls need onCreate to have set both fields; a null drawable clears the
            // background, and the dialog is still dismissed.
            serieLayout!!.setBackgroundDrawable(drawable)
            dialog!!.dismiss()
        }
    }
}
