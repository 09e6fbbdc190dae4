/*
 * Robolectric tests of the movie and series hub screens. Each test seeds an emptied Realm with one
 * menu entry, two movies and two series, then clicks a hub tile and checks the extras of the
 * intent it starts. It opens the grid screen with that same intent, checks that only the matching
 * item is listed, and checks that its tile opens the viewer.
 */
package br.com.brivetor

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.telmevel.Engine.Helper
import br.com.telmevel.Filmes_viewer
import br.com.telmevel.R
import br.com.telmevel.Serie_viewer
import br.com.telmevel.core.database.database.App_Menu
import br.com.telmevel.core.database.database.Data_Filmes
import br.com.telmevel.core.database.database.Data_Series
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J14: a hub tile opens Filmes_TV / Series_TV, which list their movies or series from the database; a tile opens its screen. */
@RunWith(RobolectricTestRunner::class)
class DesmembramentoTest {
    @Before
    fun database() {
        Realm.init(RuntimeEnvironment.getApplication())
        // deleteAll runs inside the same transaction, so each test sees only these five records
        // and nothing left by an earlier test.
        Realm.getDefaultInstance().executeTransaction {
            it.deleteAll()
            // Maps the name "novelas" to category "43". Of the two series, only the one in
            // category 43 is expected in the Novela grid; the other is in 41.
            it.copyToRealmOrUpdate(App_Menu().apply { id = 5; name = "novelas"; category_id = "43" })
            it.copyToRealmOrUpdate(filme(1, 201, "Fuga Implacável", "20"))
            it.copyToRealmOrUpdate(filme(2, 202, "Risos", "22"))
            // This apply runs after serie's own apply, so the null overrides the "8.0" set there.
            it.copyToRealmOrUpdate(serie(1, 301, "Amor Proibido", 43).apply { rating = null })
            it.copyToRealmOrUpdate(serie(2, 302, "Cidade Sombria", 41))
        }
    }

    private fun filme(id: Int, stream: Int, nome: String, categoria: String) = Data_Filmes().apply {
        this.id = id; stream_id = stream; name = nome; title = nome; category_id = categoria; setMovie(true); rating = "7.8"
    }

    private fun serie(id: Int, serie: Int, nome: String, categoria: Int) = Data_Series().apply {
        this.id = id; series_id = serie; name = nome; category_id = categoria; setSerie(true); rating = "8.0"; cover = "/images/sr$serie.png"
    }

    /** The grid laid out, and the tile of its first item. */
    private fun firstTile(grid: RecyclerView): View {
        // A RecyclerView binds no view holders until it is measured and laid out. Exact 1920x1080
        // specs give it a full screen, so position 0 gets a holder.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1920, 1080)
        // The !! fails the test at once if no holder was bound at position 0.
        return grid.findViewHolderForAdapterPosition(0)!!.itemView
    }

    @Test
    fun filmesTileOpensFilmesTvWithTheCategoryMovies() {
        val hub = Robolectric.buildActivity(Filmes_desmembramento::class.java).setup().get()
        hub.findViewById<View>(R.id.desm_filme).performClick()
        val open = shadowOf(hub).nextStartedActivity
        assertEquals(Filmes_TV::class.java.name, open.component!!.className)
        // Movie 201 is in category "20" and movie 202 in "22", so the extra "20" should give
        // exactly one grid item.
        assertEquals("20", open.getStringExtra("category_id"))

        val screen = Robolectric.buildActivity(Filmes_TV::class.java, open).setup().get()
        val grid = screen.findViewById<RecyclerView>(R.id.tv_grid)
        assertEquals(1, grid.adapter!!.itemCount)
        firstTile(grid).performClick()
        assertEquals(Filmes_viewer::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // The chosen movie is read back from Helper.movie_to_see, as the stream id in String form,
        // and not from an intent extra.
        assertEquals("201", Helper.movie_to_see)
    }

    /** The novela has no rating: its tile shows N/A. */
    @Test
    fun novelaTileOpensSeriesTvWithTheNovelas() {
        val hub = Robolectric.buildActivity(Serie_desmembramento::class.java).setup().get()
        hub.findViewById<View>(R.id.show_novela).performClick()
        val open = shadowOf(hub).nextStartedActivity
        assertEquals(Series_TV::class.java.name, open.component!!.className)
        // The novela tile passes a type, "Novela", instead of a category id.
        assertEquals("Novela", open.getStringExtra("type"))

        val screen = Robolectric.buildActivity(Series_TV::class.java, open).setup().get()
        val grid = screen.findViewById<RecyclerView>(R.id.tv_grid)
        assertEquals(1, grid.adapter!!.itemCount)
        assertEquals("N/A", firstTile(grid).findViewById<TextView>(R.id.textView56).text.toString())
        firstTile(grid).performClick()
        val viewer = shadowOf(screen).nextStartedActivity
        assertEquals(Serie_viewer::class.java.name, viewer.component!!.className)
        // The viewer gets the series_id as a String extra: "301", from the series seeded with id 1
        // in category 43.
        assertEquals("301", viewer.getStringExtra("series_id"))
    }
}
