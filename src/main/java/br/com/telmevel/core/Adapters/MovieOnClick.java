/*
 * Handles a tap on a Movie_Adapter tile. It moves the adapter's selection to the tapped row,
 * redrawing the old and new rows, then opens a viewer for the item. Movies open Filmes_viewer,
 * with the stream id left in the static Helper.movie_to_see. Any other item opens Serie_viewer,
 * with the id and logo passed as extras. Both activities start from the context of the current
 * New_Dashboard, which must exist when the tap happens.
 */
package br.com.telmevel.core.Adapters;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import br.com.telmevel.Engine.Helper;
import br.com.telmevel.Filmes_viewer;
import br.com.telmevel.New_Dashboard;
import br.com.telmevel.Serie_viewer;
import br.com.telmevel.core.database.database.Data_Filmes;

import kotlin.jvm.internal.Intrinsics;

public final class MovieOnClick implements View.OnClickListener {

    private final Movie_Adapter adapter;

    private final Data_Filmes movie;

    public MovieOnClick(Movie_Adapter movie_Adapter, Data_Filmes data_Filmes) {
        Intrinsics.checkNotNullParameter(movie_Adapter, "movie_Adapter");
        Intrinsics.checkNotNullParameter(data_Filmes, "data_Filmes");
        this.adapter = movie_Adapter;
        this.movie = data_Filmes;
    }

    public final Data_Filmes getMovie() {
        return this.movie;
    }

    public final Movie_Adapter getAdapter() {
        return this.adapter;
    }

    @Override
    public void onClick(View view) {
        Integer num;
        Integer num2;
        Intrinsics.checkNotNullParameter(view, "view");
        Movie_Adapter movie_Adapter = this.adapter;
        // Redraws the row that is still selected before selectedPosition changes, so that row
        // loses its highlight.
        movie_Adapter.notifyItemChanged(movie_Adapter.selectedPosition);
        MovieVH movieVH = this.adapter;
        RecyclerView recyclerView = movieVH.getRecyclerView();
        if (recyclerView != null) {
            // Gets the adapter position of the tapped view. The recycler view is stored in
            // onAttachedToRecyclerView; if it is still null, the check below fails.
            num = recyclerView.getChildAdapterPosition(view);
        } else {
            num = null;
        }
        Intrinsics.checkNotNull(num);
        // A non-negative targetPosition is what makes Movie_Adapter draw the selected tile with
        // its focused background.
        movieVH.targetPosition = num.intValue();
        MovieVH movieVH2 = this.adapter;
        if (movieVH2.getRecyclerView() != null) {
            num2 = movieVH2.getRecyclerView().getChildAdapterPosition(view);
        } else {
            num2 = null;
        }
        Intrinsics.checkNotNull(num2);
        movieVH2.selectedPosition = num2.intValue();
        Movie_Adapter movie_Adapter2 = this.adapter;
        // Rebinds the newly selected row so it shows the selected and focused state.
        movie_Adapter2.notifyItemChanged(movie_Adapter2.selectedPosition);
        Intent intent;
        New_Dashboard launcher;
        if (this.movie.isMovie()) {
            // The movie viewer gets the id through shared static state rather than an intent
            // extra. Appending "" turns the numeric id into a String.
            Helper.movie_to_see = this.movie.getStream_id() + "";
            New_Dashboard.Companion companion = New_Dashboard.Companion;
            New_Dashboard newDashboard = companion.getNewDashboard();
            Intrinsics.checkNotNull(newDashboard);
            intent = new Intent(newDashboard.getContext(), Filmes_viewer.class);
            launcher = companion.getNewDashboard();
        } else {
            New_Dashboard.Companion companion = New_Dashboard.Companion;
            New_Dashboard newDashboard = companion.getNewDashboard();
            Intrinsics.checkNotNull(newDashboard);
            intent = new Intent(newDashboard.getContext(), Serie_viewer.class);
            // A series gets its id and logo as string extras named series_id and series_img.
            intent.putExtra("series_id", this.movie.getStream_id() + "");
            intent.putExtra("series_img", this.movie.getLogo());
            launcher = companion.getNewDashboard();
        }
        Intrinsics.checkNotNull(launcher);
        launcher.getContext().startActivity(intent);
    }
}
