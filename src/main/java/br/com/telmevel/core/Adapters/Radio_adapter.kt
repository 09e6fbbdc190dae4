/*
 * Shows radio stations from Realm results in a RecyclerView, filters them by a name search that
 * ignores case and accents, and passes a tapped station to the Radio screen for playback. Rows are
 * always bound from data. The constructor also keeps a frozen copy of the full results in
 * data_full. The filter builds a new list from data_full on a worker thread, and publishResults
 * swaps it into data and redraws. setData1 replaces data directly but leaves data_full unchanged,
 * so the next search still covers the original results.
 */
package br.com.telmevel.core.Adapters

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.telmevel.R
import br.com.telmevel.Radio
import br.com.telmevel.core.database.database.Data_Radios

import io.realm.RealmList
import io.realm.RealmResults

import java.text.Normalizer
import java.util.Locale
import java.util.regex.Pattern

import com.squareup.picasso.Picasso

class Radio_adapter(data: RealmResults<Data_Radios>, c: Context, rad: Radio) :
    RecyclerView.Adapter<Radio_adapter.RadioViewHolder>(), Filterable {


    /**
     * Rows are bound from this list. It starts as the full results and is replaced by
     * publishResults and setData1.
     */
    var data: List<Data_Radios> = data
    var data_full: RealmResults<Data_Radios>
    /**
     * The click handler in onBindViewHolder drives playback through this screen object.
     */
    var radio: Radio = rad
        get() = field
    private val mContext: Context

    class RadioViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * The row keeps the icon URL and stream URL as text in these views, and the click handler
         * reads them back from there, so a tap plays the values the row was last bound with.
         */
        var capa_url: TextView
        var radio_url: TextView
        var nome_radio: TextView
        var radio_imagem: ImageView

        init {
            capa_url = itemView.findViewById(R.id.text_url_radio_capa)
            radio_url = itemView.findViewById(R.id.text_url_radio)
            nome_radio = itemView.findViewById(R.id.text_)
            radio_imagem = itemView.findViewById(R.id.img_radio)
        }
    }

    init {
        mContext = c
        // Filtering always searches data_full and never data, so narrowing the displayed list does
        // not shrink what later searches can match. It is frozen, as the filter reads it on a
        // worker thread.
        data_full = data.freeze()
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): RadioViewHolder {
        val view: View = LayoutInflater.from(viewGroup.context).inflate(R.layout.list_item, viewGroup, false)
        return RadioViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: RadioViewHolder,
        position: Int
    ) {
        holder.nome_radio.text = data[position]!!.name
        holder.capa_url.text = data[position]!!.stream_icon
        holder.radio_url.text = data[position]!!.stream_url
        // Picasso loads the icon into the row image asynchronously, with no completion callback.
        Picasso.get().load(data[position]!!.stream_icon)
            .into(holder.radio_imagem, null);

        holder.itemView.setOnClickListener {
            Picasso.get().load(holder.capa_url.text.toString()).into(
                radio.current,
                null
            )
            radio.textView?.text = holder.nome_radio.text
            radio.subPlayer?.visibility = View.VISIBLE

            // streamURL must be assigned before setUrl, which reads it with !!, and before
            // play_change, which receives the same value.
            radio.streamURL = holder.radio_url.text.toString()
            radio.setNome(holder.nome_radio.text.toString())
            radio.setCapa(holder.capa_url.text.toString())
            radio.setUrl(radio.streamURL!!)
            radio.play_change(
                holder.nome_radio.text.toString(),
                radio.streamURL,
                holder.capa_url.text.toString()
            )
            // The pause icon is set once playback is flagged on, so the toggle button matches the
            // playing state.
            radio.set_play(true)
            radio.trigger?.setImageResource(R.drawable.ic_pause_black)

        }
    }

    override fun getItemCount(): Int {
        // After a search this counts only the matches, because data then holds the filtered list.
        return data.size
    }
    private val nameFilter: Filter = object : Filter() {
        // An empty query copies every entry of data_full, which restores the full list.
        public override fun performFiltering(charSequence: CharSequence): FilterResults {


            val filter_list_data: RealmList<Data_Radios> = RealmList<Data_Radios>();
            if (charSequence.length == 0) {
                filter_list_data.addAll(data_full)
            } else {
                val formatted: String = charSequence.toString().lowercase(Locale.getDefault())

                // The query is lowercased, trimmed of spaces and control characters, then
                // accent-folded. For example, "  Rádio " becomes "radio".
                val strform: String = removeAcentos(formatted.trim { it <= ' ' })
                for (data_ in data_full) {
                    // The name is accent-folded after lowercasing, as the query is. For example
                    // "São Paulo" becomes "sao paulo", which the queries "sao" and "São" match.
                    if (removeAcentos(data_.name.lowercase(Locale.getDefault())).contains(
                            strform
                        )
                    ) {
                        filter_list_data.add(data_)
                    }
                }
            }

            val result: FilterResults = FilterResults()
            result.values = filter_list_data
            return result
        }

        public override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
            // This cast holds because performFiltering always stores a RealmList in values.
            this@Radio_adapter.data = filterResults.values as List<Data_Radios>
            notifyDataSetChanged()
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    fun removeAcentosPosGingerbread(texto: String): String {
        // NFD splits "é" into "e" and a combining accent, and the regex then drops every non-ASCII
        // character. Characters with no ASCII base, such as "ß", are removed outright.
        val textoNormalizado = Normalizer.normalize(texto, Normalizer.Form.NFD)
        return Pattern.compile("[^\\p{ASCII}]").matcher(textoNormalizado).replaceAll("")
    }

    companion object {
        /**
         * Only the listed Portuguese letters are mapped. Any other character passes through
         * unchanged.
         */
        fun removeAcentosPreGingerbread(texto: String): String {
            return texto
                .replace("á", "a")
                .replace("à", "a")
                .replace("ã", "a")
                .replace("â", "a")
                .replace("é", "e")
                .replace("ê", "e")
                .replace("í", "i")
                .replace("ó", "o")
                .replace("ô", "o")
                .replace("õ", "o")
                .replace("ú", "u")
                .replace("ü", "u")
                .replace("ç", "c")
                .replace("Á", "A")
                .replace("À", "A")
                .replace("Ã", "A")
                .replace("Â", "A")
                .replace("É", "E")
                .replace("Ê", "E")
                .replace("Í", "I")
                .replace("Ó", "O")
                .replace("Ô", "O")
                .replace("Õ", "O")
                .replace("Ú", "U")
                .replace("Ü", "U")
                .replace("Ç", "C")
        }
    }

    private fun removeAcentos(texto: String): String {
        // The API level decides between the table-based fold and the Normalizer-based fold.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            removeAcentosPreGingerbread(texto)
        } else {
            removeAcentosPosGingerbread(texto)

        }
    }

    override fun getFilter(): Filter {
        return nameFilter
    }

    /**
     * Only the displayed list is replaced. data_full keeps the results given to the constructor.
     */
    fun setData1(data: RealmResults<Data_Radios>) {
        this.data = data
        notifyDataSetChanged()
    }
}
