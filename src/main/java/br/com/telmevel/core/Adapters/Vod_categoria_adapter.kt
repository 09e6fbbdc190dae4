/*
 * Shows category names as a selectable list in which one row is highlighted with white text and an
 * underline. row_index holds the selection and is shared by every bound row. A tap stores that
 * row's position and rebinds the whole list, which moves the highlight. Rows whose name contains
 * "Favoritos" also show a favorite icon.
 */
package br.com.telmevel.core.Adapters

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.telmevel.R
import br.com.telmevel.core.model.Categoria_Filmes_Model

import java.util.HashMap

import ui.ViewHelper

class Vod_categoria_adapter(mContext: Context, categoria_filmes_data: List<Categoria_Filmes_Model>) :
    RecyclerView.Adapter<Vod_categoria_adapter.MyViewHolder>() {
    /**
     * Stays -1 until the first tap, and while it is -1 row 0 is shown as selected.
     */
    var row_index: Int
    var categoria_filmes_data: List<Categoria_Filmes_Model>
    var mContext: Context

    class MyViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        var group_name: TextView
        var group_type_icon: ImageView
        var underline: ImageView

        init {
            group_type_icon = view.findViewById(R.id.group_type_icon)
            group_name = view.findViewById(R.id.group_name)
            underline = view.findViewById(R.id.underline)
            ViewHelper.setup(view)
        }
    }

    init {
        this.mContext = mContext
        this.categoria_filmes_data = categoria_filmes_data
        row_index = -1
    }

    override fun getItemCount(): Int {
        return categoria_filmes_data.size
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(
        holder: MyViewHolder,
        @SuppressLint("RecyclerView") i: Int
    ) {
        // Holders are recycled, so the icon is hidden first. Otherwise a holder last bound to a
        // favorites row would keep showing it.
        holder.group_type_icon.visibility = View.GONE
        holder.group_name.text = categoria_filmes_data[i].category_name
        // The category id is converted with toInt and stored as the view tag, which the click
        // handler reads back as an Int.
        holder.group_name.tag = categoria_filmes_data[i].category_id.toInt()
        // The match is case-sensitive and can occur anywhere in the name.
        if (categoria_filmes_data[i].category_name!!.contains("Favoritos")) {
            holder.group_type_icon.setImageResource(R.mipmap.group_type_favorite)
            holder.group_type_icon.visibility = View.VISIBLE
        }
        // -0x70000001 is 0x8FFFFFFF, which is white at about
        // 56% alpha.
        if (i == row_index || row_index == -1 && i == 0) {
            holder.underline.setImageResource(R.mipmap.underline)
            holder.group_name.setTextColor(Color.WHITE)
        } else {
            holder.group_name.setTextColor(-0x70000001)
            // Resource 0 clears the underline, so a recycled holder does not keep the highlight.
            holder.underline.setImageResource(0)
        }
        holder.group_name.setOnClickListener { v ->
            val group_id = v.tag as Int
            v.requestFocus()
            // i is the position captured when this row was bound. notifyDataSetChanged rebinds
            // every row so that the old highlight is cleared.
            row_index = i
            notifyDataSetChanged()
            val nv: MutableMap<String, String> = HashMap()
            nv["category_id"] = "" + group_id
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): MyViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.vod_group_item, parent, false)
        return MyViewHolder(v)
    }
}
