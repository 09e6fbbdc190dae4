/*
 * Shows a Realm list of series as cover cards in a RecyclerView and opens Serie_viewer when a card
 * is clicked. Selection comes from selectedPosition and focusedPosition inherited from VodVH. On
 * each bind, the selected card is scaled up and given a highlight background while focusedPosition
 * is not negative. Every other card is animated back to normal size with its background cleared.
 * Rows are read from data at bind time, so setData is the way to swap the list.
 */
package br.com.telmevel.core.Adapters;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.telmevel.R;
import br.com.telmevel.Serie_viewer;
import br.com.telmevel.core.database.database.Data_Series;
import br.com.telmevel.core.vh.VodVH;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import io.realm.RealmResults;

public class Series_Adapter extends VodVH<Series_Adapter.ViewHolder> {

    public RealmResults<Data_Series> data;
    public Context context;

    /**
     * Keeps at most one decimal and swaps the point for a comma: "7.56" splits into "7" and "56",
     * which is cut to "5", giving "7,5". A value with no point, such as "8", is returned
     * unchanged.
     */
    public String formart_rating(String v) {
        if(v.contains(".")){
            String[] aux = v.split("\\.");
            String aux2 = aux[1];
            if(aux2.length() > 1){
                aux2 = aux2.substring(0,1);
            }
            v = aux[0]+","+aux2;
        }
        return v;
    }


    public Series_Adapter(RealmResults<Data_Series> data, Context context) {
        super(context);
        this.data = data;
        this.context = context;
    }

    public void setData(RealmResults<Data_Series> data) {
        this.data = data;
        // Full refresh, since the new results may differ in size and order from the old ones.
        notifyDataSetChanged();
    }

    @Override
    public Series_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.vod_item, parent, false);
        return new Series_Adapter.ViewHolder(view);
    }

    /* -------- Scale-animation helper (clears background) -------- */
    private static void animateScale(ViewHolder holder,
                                     ValueAnimator animator) {
        // Used on the non-highlighted path: clearing the background on every animation frame
        // removes a highlight left on a recycled holder that was the selected card before.
        float value = (Float) animator.getAnimatedValue();
        holder.itemView.setBackgroundResource(0);
        holder.itemView.setScaleX(value);
        holder.itemView.setScaleY(value);
    }

    @Override
    public void onBindViewHolder(Series_Adapter.ViewHolder holder, int i) {
        /* ---- bind cover & click ---- */
        holder.bindView(i);
        boolean isSel = i == selectedPosition;
        // With focusedPosition below zero, the selected card is only marked selected and is not
        // enlarged.
        boolean isFocusSel = isSel && focusedPosition >= 0;
        holder.itemView.setSelected(isSel);

        /* ---- compute target state ---- */
        boolean fullSel = isFocusSel;
        // A 1 to 1 animation still runs so that its update listener resets the scale to 1 and
        // clears the background on recycled holders.
        ValueAnimator anim = fullSel
                ? ValueAnimator.ofFloat(1f, 1.2f)
                : ValueAnimator.ofFloat(1f, 1f);
        anim.setDuration(200);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.addUpdateListener(valueAnimator -> {
            if (fullSel){
                float value = (Float) valueAnimator.getAnimatedValue();
                holder.itemView.setScaleX(value);
                holder.itemView.setScaleY(value);
            }else{
                animateScale(holder, valueAnimator);
            }
        });
        /* ---- update background instantly ---- */
        if (fullSel) {
            // Set before the animation starts so the highlight appears at once while the scale
            // grows to 1.2 over 200 ms.
            holder.itemView.setBackgroundResource(R.color.login_background_button_login_dark);
        }

        anim.start();
        holder.text_vod_title.setText(data.get(i).getName());

        // A rating that is null, "0", "" or "null" is shown as N/A.
        if(data.get(i).getRating() == null || data.get(i).getRating().equals("0") || data.get(i).getRating().equals("") || data.get(i).getRating().equals("null") || data.get(i).getRating().equals(null)){
            holder.text_nota.setText("N/A");
        }else{
            holder.text_nota.setText(formart_rating(data.get(i).getRating()));
        }
    }

    @Override
    public int getItemCount() {
        if (data != null) {
            // A null data list gives zero rows, so the adapter can be attached before any results
            // are set.
            return data.size();
        } else {
            return 0;
        }
    }



    /**
     * Inner, not static, so bindView can read the outer data and context.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView text_vod_title, text_nota;
        public ImageView img_vod;
        public RelativeLayout linear_vod;

        public ViewHolder(View itemView) {
            super(itemView);
            text_vod_title = itemView.findViewById(R.id.text_movie_title);
            img_vod = itemView.findViewById(R.id.movie_cover);
            text_nota = itemView.findViewById(R.id.textView56);
            linear_vod = itemView.findViewById(R.id.linearLayout5);
        }

        public void bindView(final int position) {

            Glide.with(context)
                    .load(data.get(position).getCover())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.semcapa)
                    .into(img_vod);
            // The click listener uses the position passed at bind time and starts Serie_viewer
            // with the series id, as a string, and the cover as extras.
            linear_vod.setOnClickListener(v -> {
                Data_Series vod_item = data.get(position);

                Intent myIntent = new Intent(context, Serie_viewer.class);
                myIntent.putExtra("series_id", "" + vod_item.getSeries_id());
                myIntent.putExtra("series_img", vod_item.getCover());
                context.startActivity(myIntent);
            });
        }
    }
}
