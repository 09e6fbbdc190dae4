/*
 * Lists a series' seasons and fills a second RecyclerView with the episodes of the chosen season.
 * The constructor reads key_base_url from the default preferences and loads the first season's
 * episodes at once. Clicking a season marks it selected and asks serie_viewer.getSeriesEpisodes
 * for that season number. The callback then builds a new Temporada_Episodio_adapter in a
 * five-column grid and moves focus to it.
 */
package br.com.telmevel.core.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.telmevel.Engine.Callback;
import br.com.telmevel.Engine.Engine;
import br.com.telmevel.R;
import br.com.telmevel.Serie_viewer;
import br.com.telmevel.core.Models.Episodios;
import br.com.telmevel.core.Models.Temporada;

import java.util.ArrayList;

import org.json.JSONObject;

public class Temporada_adapter extends RecyclerView.Adapter<Temporada_adapter.ViewHolder> {

    private final ArrayList<Temporada> mData;
    private final Context mContext;
    public Serie_viewer serie_viewer;
    public JSONObject data_episodes;
    public String serie_id;
    public String serie_name;
    public RecyclerView recyclerView_episodio;
    public SharedPreferences pref;


    public String base_url;
    public View selectedItem;
    public TextView txt_episode_lancamento;
    public TextView txt_episodio_descricao;
    public Engine engine;

    public Temporada_adapter(Context context, ArrayList<Temporada> data, String serie_id_, RecyclerView recyclerView_episodio_, TextView txt_episode_lancamento_, TextView txt_episode_descricao_, String serie_name_, Serie_viewer serie_viewer_, Engine engine_, JSONObject data_episodes_) {
        mContext = context;
        mData = data;
        serie_viewer = serie_viewer_;
        data_episodes = data_episodes_;
        serie_id = serie_id_;
        serie_name = serie_name_;
        engine = engine_;
        recyclerView_episodio = recyclerView_episodio_;
        pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        base_url = pref.getString("key_base_url",null);
        txt_episode_lancamento = txt_episode_lancamento_;
        txt_episodio_descricao = txt_episode_descricao_;

        // A null or empty season list starts no load, so the episode list is left as it was.
        if(data != null && !data.isEmpty()) {
            get_Episodes(data_episodes,data.get(0).getSeason_number());
        }



    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.temporada_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        String name = mData.get(position).getName();
        holder.txt_temporada_name.setText(name);

        String id = ""+mData.get(position).getId();
        holder.txt_temporada_id.setText(id);

        // The season number is kept as view text because the click listener reads it back from
        // there.
        String season_number = ""+mData.get(position).getSeason_number();
        holder.txt_temporada_serie_number.setText(season_number);

        holder.itemView.setOnClickListener(v -> {
            // Only the last clicked season stays in the selected state.
            if (selectedItem != null) {
                selectedItem.setSelected(false);
            }
            v.setSelected(true);
            selectedItem = v;
            get_Episodes(data_episodes,holder.txt_temporada_serie_number.getText().toString());
        });

    }

    private void showData(ArrayList<Episodios> episodios,String currentSeasonId){
        // Each load replaces both the layout manager and the adapter, so the previous season's
        // episode adapter and its selection are dropped.
        recyclerView_episodio.setLayoutManager(new GridLayoutManager(mContext, 5));
        // serie_id becomes the episode adapter's s_id, and currentSeasonId becomes the season part
        // of its watched key.
        Temporada_Episodio_adapter episodio_adapter = new Temporada_Episodio_adapter(mContext, episodios, txt_episode_lancamento, txt_episodio_descricao, serie_name,serie_viewer,engine,serie_id,currentSeasonId);
        recyclerView_episodio.setAdapter(episodio_adapter);
        recyclerView_episodio.requestFocus();
    }

    public void get_Episodes(JSONObject data,String season_number){
        serie_viewer.getSeriesEpisodes(data, season_number, new Callback.EpisodiosCallback() {
            @Override
            public void onData(ArrayList<Episodios> list) {
                showData(list,season_number);
            }

            @Override
            public void onError(String message) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_temporada_serie_number;
        public TextView txt_temporada_name;
        public TextView txt_temporada_id;

        public ViewHolder(View itemView) {
            super(itemView);
            // textView28 holds the season number used by the click listener.
            txt_temporada_serie_number = itemView.findViewById(R.id.textView28);
            txt_temporada_name = itemView.findViewById(R.id.text_temporada_item);
            txt_temporada_id = itemView.findViewById(R.id.text_temporada_id);
        }
    }
}
