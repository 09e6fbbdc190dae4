/*
 * Grid of movies backed by Realm results, built on VodVH's selection fields. Binding loads the
 * cover with Glide, sets the title and a formatted rating, and tints the row at selectedPosition
 * once nextPosition is 0 or more. A click on the row or on its inner layout stores the movie's
 * stream id in Helper.movie_to_see and opens Filmes_viewer, which reads it from there. setData
 * swaps the results and redraws every row.
 */
package br.com.telmevel.core.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.telmevel.Engine.Helper;
import br.com.telmevel.Filmes_viewer;
import br.com.telmevel.R;
import br.com.telmevel.core.database.database.Data_Filmes;
import br.com.telmevel.core.vh.VodVH;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import io.realm.RealmResults;

public class Vod_Adapter extends VodVH<Vod_Adapter.ViewHolder> {

    public Context context;
    public RealmResults<Data_Filmes> data;
    public boolean isRecents;


    public Vod_Adapter(RealmResults<Data_Filmes> data_, Context context_, boolean isRecents_) {
        super(context_);
        data = data_;
        context = context_;
        isRecents = isRecents_;

    }



    @Override
    public int getItemCount() {
        // In recents mode the list is capped: 120 results show 50 rows, while 30 show all 30.
        if(isRecents && data.size() > 50) return 50;
        return data.size();
    }

    /**
     * Swaps the decimal point for a comma and keeps one decimal digit without rounding. "7.45"
     * becomes "7,4", "8.5" becomes "8,5", and "8" is returned unchanged.
     */
    public String formart_rating(String rating) {
        if (rating.contains(".")) {
            String[] split = rating.split("\\.");
            String part1 = split[0];
            String part2 = split[1];
            String formattedRating;

            if(part2.length() > 1) {
                formattedRating = part1 + "," + part2.substring(0,1);
            }else {
                formattedRating = part1 + "," + part2;
            }

            return formattedRating;

        }else {
            return rating;
        }
    }

    public void setData(RealmResults<Data_Filmes> data_) {
        data = data_;
        // A full refresh, because the new results can differ in both size and order.
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView text_vod_title;
        public ImageView img_vod;
        public TextView text_nota;

        public RelativeLayout linear_vod;

        public ViewHolder(View itemView) {
            super(itemView);

            text_vod_title = itemView.findViewById(R.id.text_movie_title);
            img_vod = itemView.findViewById(R.id.movie_cover);
            text_nota = itemView.findViewById(R.id.textView56);
            linear_vod = itemView.findViewById(R.id.linearLayout5);
        }

       /**
        * Covers are cached on disk with DiskCacheStrategy.ALL, and semcapa shows while a cover
        * loads or when it has none.
        */
       public void bindView(int position) {
           Glide.with(context)
                   .load(data.get(position).getStream_icon())
                   .centerCrop()
                   .diskCacheStrategy(DiskCacheStrategy.ALL)
                   .placeholder(R.drawable.semcapa)
                   .into(img_vod);

           linear_vod.setOnClickListener(v -> {
               Helper.movie_to_see = String.valueOf(data.get(position).getStream_id());
               Intent intent = new Intent(context, Filmes_viewer.class);
               context.startActivity(intent);
           });
       }
    }

    /**
     * The lint check is suppressed because the click lambdas capture position.
     */
    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        boolean isSelected = position == selectedPosition;
        // The background is tinted only when this is the selected row and a move has been tried.
        // Resource 0 clears the tint on a reused view.
        boolean isHighlighted = isSelected && (nextPosition >= 0);

        holder.bindView(position);

        holder.itemView.setSelected(isSelected);
        holder.itemView.setBackgroundResource(isHighlighted ? R.color.login_background_button_login_dark : 0);

        String filme_name = data.get(position).getTitle();
        holder.text_vod_title.setText(filme_name);


        // A null, "", "0" or "null" rating shows "N/A" instead of going through formart_rating.
        if (data.get(position).getRating() == null || data.get(position).getRating().equals("0") || data.get(position).getRating().equals("") || data.get(position).getRating().equals("null")) {
            String nota = "N/A";
            holder.text_nota.setText(nota);
        }else {
            String nota = formart_rating(data.get(position).getRating());
            holder.text_nota.setText(nota);
        }

        holder.itemView.setOnClickListener(v -> {
            Helper.movie_to_see = String.valueOf(data.get(position).getStream_id());
            Intent intent = new Intent(context, Filmes_viewer.class);
            context.startActivity(intent);
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The inflater uses the adapter's stored context, not the parent's.
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.vod_item, parent, false);
        return new ViewHolder(itemView);
    }

}
