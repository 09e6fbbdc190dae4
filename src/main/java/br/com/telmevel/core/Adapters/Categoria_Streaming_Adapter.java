/*
 * Lists streaming groups (Desmembramento records) as buttons in a RecyclerView and loads a series
 * list for whichever button has focus. Each bind shows the group name in upper case and attaches
 * click and focus listeners bound to that position. On focus, the VOD fragment from Helper
 * receives the name plus a key built by prefixing "streaming_" to the same name. Row 0 takes focus
 * and triggers that load at bind time.
 */
package br.com.telmevel.core.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.telmevel.Engine.Helper;
import br.com.telmevel.R;
import br.com.telmevel.core.database.database.Desmembramento;
import br.com.telmevel.fragments.Fragment_Vod;

import io.realm.RealmResults;

import java.util.Locale;

public final class Categoria_Streaming_Adapter extends RecyclerView.Adapter<Categoria_Streaming_Adapter.ViewHolder> {

    private RealmResults<Desmembramento> data;
    private Context context;

    public final class ViewHolder extends RecyclerView.ViewHolder {
        private Button btn;

        public ViewHolder(View itemView) {
            super(itemView);
            this.btn = itemView.findViewById(R.id.btn_categoria);
        }

        /**
         * The listeners capture i and read the record at that position whenever they fire.
         */
        public final void bindView(int i) {

            if (i == 0) {
                btn.requestFocus();
                btn.requestFocusFromTouch();
                Helper helper = Helper.INSTANCE;

                Fragment_Vod vod = helper.getVod();
                Desmembramento desmembramento = data.get(i);
                String name = desmembramento.getName();
                Desmembramento desmembramento2 = data.get(i);

                // The second argument is the name with a "streaming_" prefix. For a group named
                // "drama", the call is getSerieList("drama", "streaming_drama").
                vod.getSerieList(name, "streaming_" + desmembramento2.getName());

            }
            // Clicking only requests focus. The series load runs from the focus listener, which
            // serves touch and remote alike.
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
                    // Skips the load while Helper holds no VOD fragment.
                    if (hasFocus && Helper.INSTANCE.getVod() != null) {
                        Fragment_Vod vod = Helper.INSTANCE.getVod();
                        Desmembramento desmembramento = data.get(i);
                        String name = desmembramento.getName();
                        Desmembramento desmembramento2 = data.get(i);


                        vod.getSerieList(name, "streaming_" + desmembramento2.getName());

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

    public Categoria_Streaming_Adapter(RealmResults<Desmembramento> data, Context context) {
        this.data = data;
        this.context = context;
    }

    public final Context getContext() {
        return this.context;
    }

    public final RealmResults<Desmembramento> getData() {
        return this.data;
    }

    public int getItemCount() {
        return this.data.size();
    }

    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.bindView(i);
        Desmembramento desmembramento = this.data.get(i);
        String name = desmembramento.getName();
        TextView btn = viewHolder.getBtn();
        Locale locale = Locale.getDefault();
        // The label is upper-cased with the default locale, so "drama" shows as "DRAMA". The
        // stored name stays as it is.
        String upperCase = name.toUpperCase(locale);
        btn.setText(upperCase);
    }

    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.vod_item_categoria, viewGroup, false);
        return new ViewHolder(inflate);
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    /**
     * Swaps the backing results without notifying, so the caller must trigger a refresh.
     */
    public final void setData(RealmResults<Desmembramento> data) {
        this.data = data;
    }
}
