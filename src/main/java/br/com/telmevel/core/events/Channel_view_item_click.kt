/*
 * Handles taps on a channel list row. When the last selected category is "001", it loads and shows
 * the EPG for the tapped row's channel id instead of switching channels. Otherwise it records the
 * position in Helper and asks the dashboard's TV menu fragment to play the row's stream.
 */
package br.com.telmevel.core.events

import android.view.View
import android.widget.AdapterView

import br.com.telmevel.Engine.Engine
import br.com.telmevel.Engine.Helper
import br.com.telmevel.New_Dashboard
import br.com.telmevel.R
import br.com.telmevel.core.Adapters.Channel_base_adapter
import br.com.telmevel.fragments.Fragment_tv_menu

class Channel_view_item_click(
    var channel_adapter: Channel_base_adapter,
    val fragment_: Fragment_tv_menu
) :
    AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        // This branch always returns, so a tap while that category is selected never changes the
        // channel.
        if (Helper.last_category_channel_selected == "001") {
            try {
                Helper.epgData =
                    Engine.getInstance(fragment_.context).getEPG_old(
                        view.getTag(
                            R.string.epg_channel_id
                        ).toString()
                    )

                // The EPG is fetched using the channel id stored in the tapped view's tag under
                // R.string.epg_channel_id, then handed to the fragment starting at index 0.
                fragment_.getEPG(fragment_, 0)

                if (Helper.hide_epg) {
                    fragment_.epg_list?.visibility = View.GONE
                    Helper.hide_epg = false
                } else fragment_.epg_list?.visibility = View.VISIBLE

                // Whatever the hide_epg step set, this check decides the final visibility: an
                // empty EPG result leaves epg_list GONE.
                if (Helper.epgData!!.size > 0) fragment_.epg_list?.visibility =
                    View.VISIBLE
                else
                    fragment_.epg_list?.visibility = View.GONE

            } catch (exception: Exception) {
                // Any exception, such as a null epgData reaching the !! above, hides the list.
                fragment_.epg_list?.visibility = View.GONE
            }
            return
        }

        val row_channel = channel_adapter.getDataSource(position);

        Helper.last_channel_selected = position

        // Rows without a stream_url are ignored, though their position has already been recorded.
        if (row_channel != null) {
            row_channel.stream_url?.let {


                New_Dashboard.newDashboard!!.fragment_tv_menu!!.change_channel(
                    row_channel.name,
                    it,
                    row_channel
                )

            }
        }
    }
}
