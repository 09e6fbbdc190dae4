/*
 * Shows the details of one movie whose id is read from Helper.movie_to_see, and lets the user play
 * it, resume it, watch its trailer or toggle it as a favorite. onCreate binds the views, sets the
 * favorite label through Query and asks Engine for the movie with a callback. onMovieLoaded then
 * fills the texts, cover, trailer button, release date and background image, which is loaded by
 * carregar_fundo. When no movie comes back, sem_detalhes falls back to a Realm lookup. The watch
 * button stays hidden until one of these paths reveals it. The fields movie_id and movie_name are
 * shared by every path, and the resume-position key is built from both of them.
 */
package br.com.telmevel

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import br.com.telmevel.Engine.Engine
import br.com.telmevel.Engine.Helper
import br.com.telmevel.Engine.Query
import br.com.telmevel.core.database.database.Data_Filmes
import br.com.telmevel.core.events.Dissmiss
import br.com.telmevel.core.modal.DialogModel
import br.com.telmevel.core.model.Movie
import br.com.telmevel.fragments.Fragment_Vod
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import io.realm.Realm
import hashing.Hasher
import java.io.IOException
import java.io.InputStream
import java.net.URL

class Filmes_viewer : AppCompatActivity() {
    /**
     * Created in onCreate and used for favorites and for the Realm instance that sem_detalhes
     * queries; it is null before onCreate runs.
     */
    var banco: Query? = null

    var bundle: Bundle? = null
    var engine: Engine? = null
    var btn_assistir: Button? = null
    var btn_continue: Button? = null
    var btn_trailer: Button? = null
    var img_cover: ImageView? = null
    var movie_id: String? = null
    /**
     * Empty until a movie or the Realm fallback sets it, so the resume key built from movie_id
     * plus movie_name changes once loading finishes.
     */
    var movie_name = ""
    var serieLayout: LinearLayout? = null
    var txt_ano_lancamento: TextView? = null
    var txt_descricao: TextView? = null
    var txt_duracao: TextView? = null
    var txt_genero: TextView? = null
    var txt_titulo: TextView? = null
    /**
     * Sent to the Trailer activity as the "trailer" extra.
     */
    var trailer_url: String? = ""

    /**
     * Loads the image at screen size into a CustomTarget and, once it is ready, uses it as the
     * layout background and reveals the watch button; empty URLs and a finishing or destroyed
     * activity are skipped because Glide rejects loads for a destroyed activity.
     */
    private fun carregar_fundo(url_fundo: String?) {
        btn_assistir!!.requestFocus()
        if (!url_fundo.isNullOrEmpty()) {
            if (!isFinishing && !isDestroyed) {
                val displayMetrics = resources.displayMetrics
                val target = object : CustomTarget<Drawable?>(displayMetrics.widthPixels, displayMetrics.heightPixels) {
                    // Nothing is reset here, so the layout keeps the drawable it was last given.
                    override fun onLoadCleared(placeholder: Drawable?) {}
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable?>?) {
                        serieLayout?.background = resource
                        btn_assistir?.visibility = View.VISIBLE
                        btn_assistir?.requestFocus()
                    }
                }

                Glide.with(this).asDrawable().load(url_fundo).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(target)
            }
        }
    }

    /**
     * Runs as the Engine.get_movie callback, which may arrive after the screen has closed, hence
     * the early return; a null movie switches to the Realm fallback.
     */
    private fun onMovieLoaded(movie_on_destaque: Movie?) {
        if (isFinishing || isDestroyed) return

        if (movie_on_destaque == null) {
            sem_detalhes()
            return
        }

        try {
            movie_name = movie_on_destaque.name.toString()
            // The check looks for "quot;" but only full "&quot;" entities are replaced, e.g. A
            // &quot;B&quot; becomes A "B".
            if (movie_name.contains("quot;")) movie_name = movie_name.replace("&quot;", "\"")
            if (movie_name.contains("&amp;")) movie_name = movie_name.replace("&amp;", "&")

            try {
                // The key hashes the id and name concatenated, e.g. "123" and "Foo" give
                // Hasher.hash("123Foo"); the continue button appears only when a saved record
                // exists, and any exception leaves it hidden.
                val stream_md5 = Hasher.hash(movie_id + movie_name)
                val keepWatching = Engine.getInstance(applicationContext).getKeepWatchingByStream_id(stream_md5!!)
                if (keepWatching != null) {
                    btn_continue!!.visibility = View.VISIBLE
                }
            } catch (e: Exception) {}

            txt_titulo!!.text = movie_on_destaque.name

            // Stores the loaded movie in the shared Helper field.
            Helper.movie_on_destaque = movie_on_destaque

            Glide.with(this).asDrawable().load(movie_on_destaque.movie_image).centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.semcapa)
                .into(img_cover!!)

            // A null plot throws here; the outer catch only reveals the watch button, so every
            // later field stays unset.
            var original = movie_on_destaque.plot
            if (original!!.contains("quot;")) original = original.replace("&quot;", "\"")
            if (original.contains("&amp;")) original = original.replace("&amp;", "&")
            txt_descricao!!.text = original

            trailer_url = movie_on_destaque.youtube_trailer
            // The trailer button is hidden when the trailer is missing or empty, but trailer_url
            // is still assigned.
            if (movie_on_destaque.youtube_trailer.isNullOrEmpty()) {
                btn_trailer!!.visibility = View.GONE
            }

            // A date such as "2020-05-17" splits into ["2020","05","17"] and shows "Lançamento
            // 17/05/2020". A value like "2020-05" sets the duration but throws on dateParts[2], so
            // the release date stays blank.
            val public_date = movie_on_destaque.releasedate!!

            if (public_date.contains("-")) {
                val dateParts = public_date.split("-").toTypedArray()
                try {
                    txt_duracao!!.text = "Duração do filme: " + movie_on_destaque.duration
                    txt_ano_lancamento!!.text = "Lançamento " + dateParts[2] + "/" + dateParts[1] + "/" + dateParts[0]
                } catch (e: Exception) {}
            } else {
                txt_duracao!!.text = "Duração do filme: " + movie_on_destaque.duration
                txt_ano_lancamento!!.text = "Lançamento " + movie_on_destaque.releasedate
            }

            txt_genero!!.text = movie_on_destaque.genre

            // A GONE view cannot take focus, so focus is requested again after the button becomes
            // visible.
            btn_assistir!!.requestFocus()
            btn_assistir!!.visibility = View.VISIBLE
            btn_assistir!!.requestFocus()

            // The first backdrop_path entry is preferred, with the backdrop string used next. If
            // neither exists, the method returns without a background, with the watch button
            // already shown.
            val background = if (movie_on_destaque.backdrop_path!!.size > 0) {
                movie_on_destaque.backdrop_path!![0]
            } else {
                if (movie_on_destaque.backdrop == null || movie_on_destaque.backdrop?.isEmpty()!!) return
                movie_on_destaque.backdrop
            }
            carregar_fundo(background)
        } catch (e: Exception) {
            // On any failure the user can still start playback.
            btn_assistir!!.requestFocus()
            btn_assistir!!.visibility = View.VISIBLE
            btn_assistir!!.requestFocus()
        }
    }


    /**
     * Fallback for when Engine returns no movie. It looks up the first Data_Filmes row with
     * isMovie true and a matching numeric stream_id. A non-numeric movie_id throws and skips the
     * title and logo. It then always hides the trailer button, shows the watch button and warns
     * the user with a toast.
     */
    private fun sem_detalhes() {
        try {
            var filmes: Data_Filmes? = null
            val realm: Realm = banco!!.realm!!
            val get_movie_info = realm.where(Data_Filmes::class.java)
            get_movie_info.equalTo("isMovie", true)
            get_movie_info.equalTo("stream_id", movie_id!!.toInt())
            filmes = get_movie_info.findFirst()
            if (filmes != null) {
                movie_name = filmes.name.toString()
                txt_titulo!!.text = movie_name
                Glide.with(this)
                    .asDrawable()
                    .load(filmes.logo)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.semcapa)
                    .into(img_cover!!)
            }
        } catch (e: Exception) {
        }
        try {
            btn_trailer!!.visibility = View.GONE
            btn_assistir!!.visibility = View.VISIBLE
            btn_assistir!!.requestFocus()
            Toast.makeText(
                applicationContext,
                "Não foi possível carregar os detalhes do filme.",
                Toast.LENGTH_LONG
            ).show()
        } catch (e: Exception) {
        }
    }

    private fun onWatchClick(view: View?) {
        watch()
    }

    /**
     * Reads the current favorite state, flips it in Query, and sets the label to the action now
     * available.
     */
    private fun onFavoriteClick(button_favoritar: Button, view: View?) {
        val text: String = if (banco!!.check_if_movie_is_fav(movie_id!!)) {
            banco!!.delete_movie_favoritos(movie_id!!)
            "Adicionar aos Favoritos"
        } else {
            banco!!.save_movie_favoritos(movie_id!!)
            "Remover dos Favoritos"
        }
        button_favoritar.text = text
    }

    private fun onTrailerClick(view: View?) {
        val intent = Intent(this@Filmes_viewer, Trailer::class.java)

        intent.putExtra("trailer", trailer_url)
        startActivity(intent)
    }
    /**
     * Built during property initialization with the activity as its context, before onCreate has
     * run.
     */
    val dialogBuilder = DialogModel.DialogBuilder(this@Filmes_viewer)

    /**
     * The one-element array lets both listeners dismiss a dialog that is only created after they
     * are defined. A null position starts playback at 0, and a Long position is truncated to Int.
     */
    private fun openModalKeepWatch(movie_id: String?, name: String?, keep_position: Long?) {
        try {
            val dialogs = arrayOfNulls<Dialog>(1)
            dialogBuilder.message = "Deseja continuar de onde parou ?"
            Dissmiss()
            dialogBuilder.positiveText = "Sim"
            // Starts MediaPlayer at the saved position and then closes the dialog.
            dialogBuilder.positiveListener = DialogInterface.OnClickListener {
                    dialog: DialogInterface?, which: Int ->
                val intent = Intent(this@Filmes_viewer, MediaPlayer::class.java)
                intent.putExtra("movie_name", name)
                intent.putExtra("movie_id", movie_id)
                intent.putExtra("keep_watch", keep_position?.toInt() ?: 0)
                startActivity(intent)
                dialogs[0]?.dismiss()
            }
            dialogBuilder.negativeText = "Não"
            dialogBuilder.negativeListener = DialogInterface.OnClickListener {
                    dialog: DialogInterface?, which: Int ->
                dialogs[0]?.dismiss()
            }
            dialogs[0] = dialogBuilder.dialog_(false)
            dialogs[0]!!.show()
        } catch (e: Exception) {
        }
    }

    /**
     * Recomputes the same hashed key used in onMovieLoaded and passes the stored position. A
     * missing record or any exception starts playback at 0 instead.
     */
    private fun openPlayerWithKeepWatch(view: View) {
        val intent = Intent(this@Filmes_viewer, MediaPlayer::class.java)
        try {
            val stream_md5 = Hasher.hash(movie_id + movie_name)
            val keepWatching =
                Engine.getInstance(applicationContext).getKeepWatchingByStream_id(
                    stream_md5!!
                )
            if (keepWatching != null) {
                intent.putExtra("movie_name", movie_name)
                intent.putExtra("movie_id", movie_id)
                intent.putExtra("keep_watch", keepWatching.position)
            } else {
                intent.putExtra("movie_name", movie_name)
                intent.putExtra("movie_id", movie_id)
                intent.putExtra("keep_watch", 0)
            }
            startActivity(intent)
        } catch (e: Exception) {
            intent.putExtra("movie_name", movie_name)
            intent.putExtra("movie_id", movie_id)
            intent.putExtra("keep_watch", 0)
            startActivity(intent)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        Intent(this@Filmes_viewer, New_Dashboard::class.java)
    }


    /**
     * Always starts playback from the beginning.
     */
    fun watch() {
        val intent = Intent(this@Filmes_viewer, MediaPlayer::class.java)
        intent.putExtra("movie_name", movie_name)
        intent.putExtra("movie_id", movie_id)
        intent.putExtra("keep_watch", 0)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When this returns true, onCreate stops before any layout or view setup.
        if (Helper.reiniciarSeNecessario(this)) return
        // Window features have to be requested before setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        Engine.getInstance(this).setFullScreen(this)
        setContentView(R.layout.filmes_viewer)

        // With no movie id the screen closes right away and nothing below is bound.
        if (Helper.movie_to_see.length == 0) {
            finish()
        } else {
            movie_id = Helper.movie_to_see
            bundle = intent.extras
            img_cover = findViewById(R.id.image_cover)
            txt_ano_lancamento = findViewById(R.id.text_ano_lancamento)
            txt_descricao = findViewById(R.id.text_descricao)
            txt_genero = findViewById(R.id.text_genero)
            txt_titulo = findViewById(R.id.text_title)
            txt_duracao = findViewById(R.id.text_duracao)
            btn_assistir = findViewById(R.id.button_watch_now)
            btn_trailer = findViewById(R.id.button_trailer_)
            btn_continue = findViewById(R.id.button_continue)
            try {
                // The continue button stays hidden until onMovieLoaded finds a saved position.
                btn_continue!!.visibility = View.GONE
            } catch (e: Exception) {
            }
            serieLayout = findViewById(R.id.serieLayout)
            banco = Query(this)

            val btn_favoritar = findViewById<Button>(R.id.button21)
            // The initial label reflects whether the movie is already a favorite.
            btn_favoritar.text = if (banco!!.check_if_movie_is_fav(movie_id!!)) "Remover dos Favoritos" else "Adicionar aos Favoritos"

            // The watch button is hidden until movie details, the fallback or an error path
            // reveals it.
            btn_assistir!!.visibility = View.GONE
            engine = Engine.getInstance(this)

            // The result arrives through onMovieLoaded, which handles both the found and the
            // missing case.
            engine?.get_movie(movie_id!!) { movie -> onMovieLoaded(movie) }

            btn_favoritar.setOnClickListener { onFavoriteClick(btn_favoritar, it) }

            // assistir
            btn_assistir!!.setOnClickListener { onWatchClick(it) }

            // trailler
            btn_trailer!!.setOnClickListener { onTrailerClick(it) }

            btn_continue!!.setOnClickListener { openPlayerWithKeepWatch(it) }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Returns focus to the list held by Fragment_Vod when this screen closes, if that list
        // exists.
        Fragment_Vod.channel_rview?.requestFocus()
    }

    /**
     * Downloads an image with URL.content and uses it as the layout background. The init block
     * runs on the constructing thread and moves focus to the watch button.
     */
    inner class LoadBackground(
        private val imageUrl: String?,
        private val imageName: String
    ) : AsyncTask<String, Void, Drawable>() {
        init {
            btn_assistir!!.requestFocus()
        }

        @Throws(IOException::class)
        private fun fetch(url: String): Any {
            return URL(url).content
        }

        /**
         * The params are ignored and imageUrl is used instead. A null URL or an IOException
         * returns a null drawable, and so does a stream that cannot be decoded.
         */
        override fun doInBackground(vararg params: String?): Drawable? {
            var background: Drawable? = null
            val inputStream: InputStream

            try {
                val url = imageUrl ?: return background
                inputStream = fetch(url) as InputStream
            } catch (e: IOException) {
                return background
            }

            try {
                // The use block closes the stream whether or not decoding succeeds.
                background = inputStream.use { Drawable.createFromStream(it, imageName) }
            } catch (e: Exception) {
            }

            return background
        }


        override fun onPostExecute(result: Drawable?) {
            super.onPostExecute(result)

            // A null result clears any existing background, and the watch button is shown either
            // way.
            serieLayout!!.background = result
            btn_assistir!!.visibility = View.VISIBLE
            btn_assistir!!.requestFocus()
        }
    }
}
