/*
 * Binds a Realm result set of channels to list rows, showing each channel's id, name and current
 * EPG title. CanalVH supplies the context and the current_position and focusedPosition values that
 * onBindViewHolder reads to highlight a row. EPG titles arrive through a callback from
 * Engine.get_epg, which fills the row's text through bindEpgText. updateData swaps the result set
 * and redraws every row.
 */
package br.com.telmevel.core.Adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.telmevel.Engine.Engine
import br.com.telmevel.R
import br.com.telmevel.core.database.database.Data_Canais
import br.com.telmevel.core.database.database.Data_EPG
import br.com.telmevel.core.vh.CanalVH

import com.google.android.material.imageview.ShapeableImageView

import io.realm.RealmResults

class Canal_Adapter(
    var data: RealmResults<Data_Canais>,
    context: Context
) : CanalVH<Canal_Adapter.ViewHolder>(context) {
    var isRecents: Boolean = false

    // The recents list shows at most 50 channels
    @SuppressLint("NotifyDataSetChanged")
    override fun getItemCount(): Int {
        // Example: with isRecents true and 80 channels the condition fails and 50 is returned;
        // with 30 channels, or with isRecents false, the full size is returned.
        return data!!.size.takeIf { !isRecents || data!!.size <= 50 } ?: 50
    }

    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val isCurrent = position == current_position
        val isFocused = isCurrent && focusedPosition >= 0
        holder.itemView.isSelected = isCurrent
        val itemView = holder.itemView
        if (isFocused) {
            itemView.setBackgroundResource(R.drawable.kb_menu_item_bg_focused)
            holder.text_channel_name.setSelected(true)
            holder.text_epg.setSelected(true)
        } else {
            // Clearing the background matters because holders are recycled, and a holder that once
            // showed the focused row would otherwise keep its highlight.
            itemView.setBackgroundResource(0)
        }
        holder.text_channel_id.text = "" + data!!.get(position)!!.id
        holder.text_channel_name.text = data!!.get(position)!!.name
        holder.logo.layout(0, 0, 0, 0)
        val epgChannelId = data!!.get(position)!!.epg_channel_id
        // Channels without an EPG id show the fallback text right away; otherwise the text is set
        // whenever get_epg invokes its callback.
        if (epgChannelId != null)
            Engine.getInstance(context).get_epg(epgChannelId) { epg, progress, hasEpg ->
                bindEpgText(holder, epg, progress, hasEpg)
            }
        else holder.text_epg.text = "Sem sinopse"
        holder.itemView.findViewById<View>(R.id.fragment_container).setOnClickListener(
            OnClickCanal(
                this
            )
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate: View =
            LayoutInflater.from(this.context).inflate(R.layout.light_canais, parent, false)
        return ViewHolder(inflate)
    }

    /**
     * Replaces the whole result set and redraws every row, so no item-level change animations run.
     */
    fun updateData(data: RealmResults<Data_Canais>) {
        this.data = data
        notifyDataSetChanged()
    }

    /**
     * Looks up the row's views by id once per holder, so binding does not search the layout again.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var logo: ShapeableImageView
        var progressBar: ProgressBar
        var text_channel_id: TextView
        var text_channel_name: TextView
        var text_epg: TextView

        init {
            logo = view.findViewById(R.id.movie_cover3)
            text_channel_id = view.findViewById(R.id.textView_channel_id)
            text_channel_name = view.findViewById(R.id.textView_channel_name)
            progressBar = view.findViewById(R.id.progressBar5)
            text_epg = view.findViewById(R.id.textView59)
        }
    }

    companion object {
        /**
         * Shows the programme title only when the callback reports that EPG data exists, and
         * otherwise the same fallback text used for channels without an EPG id.
         */
        private fun bindEpgText(holder: ViewHolder, epg: Data_EPG, progress: Float, hasEpg: Boolean) {
            holder.text_epg.text = if (hasEpg) epg.title else "Sem sinopse"
        }
    }
}
