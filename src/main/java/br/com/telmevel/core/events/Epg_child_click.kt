/*
 * Handles a tap on a program row in the EPG list. It selects that row. When the program's EpgBean
 * carries a non-empty playbackUrl, it marks the program as playing and has the dashboard's TV menu
 * fragment load that playback.
 */
package br.com.telmevel.core.events

import android.view.View
import android.widget.ExpandableListView

import br.com.telmevel.New_Dashboard
import br.com.telmevel.core.Adapters.EPG_adapter
import br.com.telmevel.core.Models.EpgBean
import br.com.telmevel.fragments.Fragment_tv_menu

class Epg_child_click(val fragmentMenu: Fragment_tv_menu,val position: Int) : ExpandableListView.OnChildClickListener {

    override fun onChildClick(
        expandableListView: ExpandableListView,
        view: View,
        groupPosition: Int,
        childPosition: Int,
        id: Long
    ): Boolean {
        if (fragmentMenu.epg_list != null) {
            fragmentMenu.epg_list?.requestFocusFromTouch()
            fragmentMenu.epg_list?.setSelectedChild(groupPosition, childPosition, true)
            // The row's tag must be an EpgBean; any other tag makes this cast throw.
            val entry = view.tag as EpgBean
            if (entry.playbackUrl != null && entry.playbackUrl != "") {
                val listener_click = HashMap<String, String>()
                listener_click["playbackUrl"] = entry.playbackUrl.toString()
                listener_click["playbackName"] = entry.name.toString()

                EPG_adapter.playingId = entry.id
                // Redraws the list so rows can reflect the new playingId.
                fragmentMenu.epg_adapter?.notifyDataSetChanged()
                entry.playbackUrl?.let {
                    New_Dashboard.newDashboard!!.fragment_tv_menu!!.load_playback(it,entry.name)
                }

                // Returns false after starting playback. Returns true otherwise, including when
                // epg_list is null or the URL is empty.
                return false
            }
        }
        return true
    }
}
