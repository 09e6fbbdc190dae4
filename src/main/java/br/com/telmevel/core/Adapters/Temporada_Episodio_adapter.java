/*
 * Shows one season's episodes as grid cells and starts playback when one is clicked. Binding packs
 * each episode's URL, id, season, position and series id into a hidden text view, and the click
 * handler splits that text back apart. A click saves the last media in the default
 * SharedPreferences, records the episode as watched through Engine and starts MediaPlayer with the
 * unpacked values. The watched key "series | Episódio N | season" is built the same way on bind
 * and on click, so a watched row shows the watched outline when it is bound again.
 */
package br.com.telmevel.core.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.telmevel.Engine.Engine;
import br.com.telmevel.MediaPlayer;
import br.com.telmevel.R;
import br.com.telmevel.Serie_viewer;
import br.com.telmevel.core.Models.Episodios;

import java.util.ArrayList;

import ui.ViewHelper;

public class Temporada_Episodio_adapter extends RecyclerView.Adapter<Temporada_Episodio_adapter.ViewHolder> {

    private final ArrayList<Episodios> mData;
    private final Context mContext;

    public Serie_viewer serie_viewer;
    public Engine engine;
    public View selectedItem;
    public TextView txt_episode_lancamento;
    public TextView txt_episode_descricao;
    public String season_number_;
    public String s_id;
    public String series_name;
    public SharedPreferences pref;


    public Temporada_Episodio_adapter(Context context, ArrayList<Episodios> list, TextView txt_episode_lancamento_, TextView txt_episode_descricao_, String series_name_, Serie_viewer serie_viewer_, Engine engine_, String s_id_, String season_number_) {
        mContext = context;
        mData = list;
        serie_viewer = serie_viewer_;
        engine = engine_;
        txt_episode_lancamento = txt_episode_lancamento_;
        txt_episode_descricao = txt_episode_descricao_;
        this.season_number_ = season_number_;
        s_id = s_id_;
        series_name = series_name_;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.temporada_episodio_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The label comes from the position, not from the episode data: position 0 becomes
        // "Episódio 1".
        int episodeNumber = position + 1;
        String number = "Episódio " + episodeNumber;
        // The image address is put in as plain text in this view, not loaded as a picture.
        holder.txt_episodio_img.setText(mData.get(position).getMovie_image());
        holder.txt_episodio_descricao.setText(mData.get(position).getPlot());
        holder.txt_episodio_data_lancamento.setText(mData.get(position).getReleasedate());
        holder.txt_episodio_name.setText(number);
        // The five fields are joined with backticks in this exact order, and onItemClick reads
        // them back by index 0 to 4.
        holder.txt_url.setText(mData.get(position).getEpisodio_url() + "`" + mData.get(position).getId() + "`" + mData.get(position).getSeason() + "`" + position + "`" + s_id);



        // The key must match the string passed to insertSeriesWatched on click, or the row keeps
        // the plain outline.
        if (engine.checkIfEpisodeIsWatched(series_name + " | " + number + " | "+ season_number_)) {
            holder.itemView.setBackgroundResource(R.drawable.outline_list_temporada_assistido);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.outline_list_temporada);
        }

        // The focus listener does nothing, so focus alone does not change the row's look.
        holder.itemView.setOnFocusChangeListener(Temporada_Episodio_adapter::onFocusChange);
        holder.itemView.setOnClickListener(v -> onItemClick(holder, v));
    }

    private static void onFocusChange(View view, boolean b) {
    }

    private void onItemClick(ViewHolder holder, View view) {

        if (selectedItem != null) {
            selectedItem.setSelected(false);
        }
        // Marcar o item interagido
        holder.itemView.setBackgroundResource(R.drawable.outline_list_temporada_assistido);
        // The clicked view is kept so the next click can clear its selected state.
        selectedItem = view;
        pref = PreferenceManager.getDefaultSharedPreferences(mContext);

        String[] split_episode_url = holder.txt_url.getText().toString().split("`");
        SharedPreferences.Editor editor = pref.edit();
        // lastMedia gets field 0 of the packed text, the episode URL.
        editor.putString("lastMedia", split_episode_url[0]);
        editor.putString("s_name", series_name);
        editor.putString("titulo", series_name + " | " + holder.txt_episodio_name.getText().toString());
        editor.apply();

        engine.insertSeriesWatched(series_name + " | " + holder.txt_episodio_name.getText().toString() + " | " + season_number_);

        String item_to_see = holder.txt_episodio_name.getText().toString();
        // Labels built in onBindViewHolder have no dot, so item_to_see stays "Episódio N". Only a
        // dotted label is cut to its last part.
        if (item_to_see.contains(".")) {
            String[] split_ = item_to_see.split("\\.");
            item_to_see = split_[split_.length - 1];
        }

        Intent get_serie_intent = new Intent(mContext, MediaPlayer.class);
        get_serie_intent.putExtra("movie_name", series_name + " | " + item_to_see);
        get_serie_intent.putExtra("movie_id", split_episode_url[1]);
        get_serie_intent.putExtra("type", "serie");
        get_serie_intent.putExtra("current_season_id", split_episode_url[2]);
        get_serie_intent.putExtra("current_index", split_episode_url[3]);
        get_serie_intent.putExtra("movie_type", "0");
        get_serie_intent.putExtra("serie_id", split_episode_url[4]);
        // Field 3 is the adapter position, used to look the episode up again in mData for its
        // container extension.
        get_serie_intent.putExtra("container_extension", mData.get(Integer.parseInt(split_episode_url[3])).getContainer_extension());
        get_serie_intent.putExtra("capa", serie_viewer.series_img);
        get_serie_intent.putExtra("lasttitle", holder.txt_episodio_name.getText().toString());
        // NEW_TASK lets startActivity work even when mContext is not an Activity.
        get_serie_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(get_serie_intent);

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_episodio_data_lancamento;
        public TextView txt_episodio_descricao;
        public TextView txt_episodio_img;
        public TextView txt_url;
        public TextView txt_episodio_name;
        public TextView txt_episodio_id;

        /**
         * ViewHelper.setup runs on the item view before its text views are looked up.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ViewHelper.setup(itemView);

            txt_episodio_data_lancamento = itemView.findViewById(R.id.text_temporada_episodio_data_lancamento);
            txt_episodio_descricao = itemView.findViewById(R.id.text_temporada_episodio_descricao);
            txt_episodio_img = itemView.findViewById(R.id.text_temporada_episodio_img);
            txt_url = itemView.findViewById(R.id.text_temporada_episodio_url);
            txt_episodio_name = itemView.findViewById(R.id.text_temporada_episodio_item);
            txt_episodio_id = itemView.findViewById(R.id.text_temporada_episodio_id);

        }
    }
}
