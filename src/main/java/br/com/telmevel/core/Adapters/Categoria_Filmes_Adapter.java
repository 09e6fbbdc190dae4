/*
 * Lists movie categories from a Realm result as buttons in a RecyclerView and turns button focus
 * into a movie-list load. Each bind labels the button and attaches click and focus listeners that
 * read the category at the bound position. When a button gains focus, the listener hands that
 * category's id and name to the VOD fragment held by Helper. Row 0 also takes focus and loads its
 * list as soon as it is bound, so the first category shows without user input.
 */
package br.com.telmevel.core.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import br.com.telmevel.Engine.Helper;
import br.com.telmevel.R;
import br.com.telmevel.core.database.database.Categoria_Filmes;
import br.com.telmevel.fragments.Fragment_Vod;

import io.realm.RealmResults;

import java.util.Locale;

import kotlin.text.StringsKt;

import ui.ViewHelper;

public final class Categoria_Filmes_Adapter extends RecyclerView.Adapter<Categoria_Filmes_Adapter.ViewHolder> {

    private RealmResults<Categoria_Filmes> data;
    private Context context;

    public final class ViewHolder extends RecyclerView.ViewHolder {
        private Button btn;

        public ViewHolder(View itemView) {
            super(itemView);
            ViewHelper.setup(itemView);

            this.btn = itemView.findViewById(R.id.btn_categoria);
        }

        /**
         * The position i is captured by both listeners, so they read the category that was at i
         * when the row was bound.
         */
        public final void bindView(int i) {

            // Only the first row loads on bind. It calls getVod without a null check, unlike the
            // focus listener below.
            if (i == 0) {
                btn.requestFocus();
                btn.requestFocusFromTouch();
                Helper helper = Helper.INSTANCE;

                Fragment_Vod vod = helper.getVod();
                Categoria_Filmes categoria_filmes = data.get(i);
                String category_id = categoria_filmes.getCategory_id();
                Categoria_Filmes categoria_filmes2 = data.get(i);
                String category_name = categoria_filmes2.getCategory_name();
                vod.getMovieList(category_id, category_name, "");

            }
            // A click only moves focus to the button. The load itself happens in the focus
            // listener, so touch and remote navigation go through one path.
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btn.requestFocus();
                    btn.requestFocusFromTouch();
                }
            });
            btn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // With no VOD fragment registered in Helper, gaining focus does nothing.
                    if (hasFocus && Helper.INSTANCE.getVod() != null) {
                        Fragment_Vod vod = Helper.INSTANCE.getVod();

                        Categoria_Filmes categoria_filmes = data.get(i);
                        String category_id = categoria_filmes.getCategory_id();
                        Categoria_Filmes categoria_filmes2 = data.get(i);
                        String category_name = categoria_filmes2.getCategory_name();

                        // The third argument is always an empty string here, the same as in the
                        // row-0 load.
                        vod.getMovieList(category_id, category_name, "");

                    }

                }
            });
        }

        public final Button getBtn() {
            return this.btn;
        }

        public final void setBtn(Button button) {
            this.btn = button;
        }
    }

    public Categoria_Filmes_Adapter(RealmResults<Categoria_Filmes> data, Context context) {
        this.data = data;
        this.context = context;
    }

    public final Context getContext() {
        return this.context;
    }

    public final RealmResults<Categoria_Filmes> getData() {
        return this.data;
    }

    public int getItemCount() {
        return this.data.size();
    }

    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.bindView(i);
        Categoria_Filmes categoria_filmes = this.data.get(i);
        String category_name = categoria_filmes.getCategory_name();
        Locale locale = Locale.getDefault();
        // The test lowercases the name with the default locale, but the replace on the next line
        // is case-sensitive and only removes "Filmes:". So "Filmes: Ação" becomes " Ação" with its
        // leading space, while "FILMES: Ação" passes the test and stays unchanged.
        String lowerCase = category_name.toLowerCase(locale);
        // movie categories lose their "Filmes:" prefix
        category_name = StringsKt.contains(lowerCase, "filmes", false) ? StringsKt.replace(category_name, "Filmes:", "", false) : category_name;
        viewHolder.getBtn().setText(category_name);
    }

    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false, because the RecyclerView attaches the row itself.
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.vod_item_categoria, viewGroup, false);
        return new ViewHolder(inflate);
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list without calling any notify method, so the caller has to notify the adapter
     * before the rows change.
     */
    public final void setData(RealmResults<Categoria_Filmes> data) {
        this.data = data;
    }
}
