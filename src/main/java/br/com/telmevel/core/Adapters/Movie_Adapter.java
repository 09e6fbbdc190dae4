/*
 * Binds Data_Filmes rows from a Realm result set to vod_item tiles, using MovieVH's selection
 * state. Each bind marks the selected tile, puts a star before the title of favorites, sets the
 * rating text, loads the logo with Glide, and attaches a MovieOnClick that opens the item. A null
 * result set shows as an empty grid.
 */
package br.com.telmevel.core.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.telmevel.R;
import br.com.telmevel.core.database.database.Data_Filmes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import io.realm.RealmResults;

public class Movie_Adapter extends MovieVH<Movie_Adapter.MovieViewHolder> implements Filterable {
    public Context context;
    @SuppressLint("StaticFieldLeak")
    public int columns;
    public RealmResults<Data_Filmes> items;

    public static class MovieViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout linearLayout5;
        public ImageView cover;
        public TextView title;
        public TextView nota;

        public MovieViewHolder(View view) {
            super(view);
            this.linearLayout5 = view.findViewById(R.id.linearLayout5);
            this.cover = view.findViewById(R.id.movie_cover);
            this.title = view.findViewById(R.id.text_movie_title);
            this.nota = view.findViewById(R.id.textView56);
        }
    }

    public Movie_Adapter(RealmResults<Data_Filmes> results, Context context, int columns) {
        super(context);
        this.context = context;
        this.items = results;
        this.columns = columns;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    @Override
    public int getItemCount() {
        RealmResults<Data_Filmes> collection = this.items;
        if (collection != null) {
            return collection.size();
        }
        return 0;
    }

    @Override
    public MovieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MovieViewHolder(LayoutInflater.from(this.context).inflate(R.layout.vod_item, parent, false));
    }

    /**
     * Keeps the integer part and the first decimal digit, joined by a comma. For example, "7.85"
     * becomes "7,8" and "6.5" becomes "6,5". The digit is cut, not rounded. "8" has no dot and is
     * returned unchanged.
     */
    public String formart_rating(String rating){
        if (rating.contains(".")) {
            String[] rate = rating.split("\\.");
            return rate[0] + "," + (rate[1].length() > 1 ? rate[1].substring(0,1) : rate[1]);
        }
        return rating;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(MovieViewHolder holder, int position) {
        boolean isSelected = position == this.selectedPosition;
        // A tile counts as focused only when it is selected and targetPosition is not negative. So
        // after the selection moves out of the grid, the tile keeps its selected state but loses
        // the focus background.
        boolean isFocused = isSelected && this.targetPosition >= 0;
        holder.itemView.setSelected(isSelected);

        // RecyclerView binds only positions below getItemCount, so items is non-null here.
        Data_Filmes movie = this.items.get(position);
        holder.title.setText((movie.isFavorite() ? "★" : "") + movie.getTitle());
        // A rating that is null, empty, "0" or "null" shows as N/A. Any other rating goes through
        // formart_rating.
        holder.nota.setText(movie.getRating() == null || movie.getRating().equals("0") || movie.getRating().equals("") || movie.getRating().equals("null") || movie.getRating().equals(null) ? "N/A" : formart_rating(movie.getRating()));
        // Resource 0 removes the background from tiles that are not focused.
        holder.linearLayout5.setBackgroundResource(isFocused ? R.color.login_background_button_login_dark : 0);
        RequestBuilder<Drawable> load = Glide.with(getContext()).load(movie.getLogo());
        // Glide caches both the source and the transformed images on disk. It shows the loading
        // mipmap until the logo arrives.
        load.centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.loading).into(holder.cover);
        holder.nota.setVisibility(View.GONE);
        // A new listener is created on every bind and holds this row's item, so a recycled view
        // opens the item it now shows.
        holder.itemView.setOnClickListener(new MovieOnClick(this,movie));
    }
}
