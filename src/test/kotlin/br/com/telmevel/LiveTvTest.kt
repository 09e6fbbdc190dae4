package br.com.telmevel

import android.os.Looper
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import br.com.telmevel.fragments.Fragment_tv_menu
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class LiveTvTest {

    private fun idle(ms: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Logs in, starts the dashboard and clicks its "tv ao vivo" entry. */
    private fun openTv(): Pair<New_Dashboard, Fragment_tv_menu> {
        TestApp.loggedIn()
        val dash = Robolectric.buildActivity(New_Dashboard::class.java).setup().get()
        idle()
        val menu = dash.findViewById<RecyclerView>(R.id.menu_list)
        val entry = (0 until menu.childCount).map { menu.getChildAt(it).findViewById<Button>(R.id.button_menu_item) }
            .first { it.text.toString() == "tv ao vivo" }
        entry.performClick()
        idle(300)
        return dash to dash.fragment_tv_menu!!
    }

    /** Clicks the visible row of [list] whose tag (or [tag] key) is [value]. */
    private fun clickRow(list: AdapterView<*>, value: Any, tag: Int = 0) {
        idle()
        for (i in 0 until list.childCount) {
            val row = list.getChildAt(i)
            if ((if (tag == 0) row.tag else row.getTag(tag)) == value) {
                list.performItemClick(row, list.firstVisiblePosition + i, list.getItemIdAtPosition(list.firstVisiblePosition + i))
                idle()
                return
            }
        }
        throw AssertionError("no row $value in " + (0 until list.childCount).map { list.getChildAt(it).tag })
    }

    @Test
    fun playsChannelFromDashboard() {
        val (_, tv) = openTv()
        assertTrue(tv.controls_layout!!.visibility == View.VISIBLE)
        clickRow(tv.listView!!, "11")
        clickRow(tv.channel_list!!, "Esporte Total", R.string.channel_name)
        TestApp.idleUntil { TestApp.panel.requests().any { it.contains("/live/") } }
        val i = TestApp.panel.requests().indexOfFirst { it.contains("/live/demo/demo123/101.ts") }
        val headers = TestApp.panel.requestHeaders()[i]
        println(headers)
        println(TestApp.panel.requests())
    }
}
