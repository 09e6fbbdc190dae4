/*
 * Builds the channel rows of a ListView from a Realm result of channels. Each bind shows the
 * upper-cased name, then resets the program text and progress bar. It then asks the Engine for the
 * channel's current EPG entry, which fills them in when it finishes. The row view carries the
 * channel's fields as keyed tags, and the logo loads through Glide. The static watch_stream_id is
 * shared by every instance and marks the row currently being watched.
 */
package br.com.telmevel.core.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.telmevel.Engine.Engine;
import br.com.telmevel.R;
import br.com.telmevel.core.database.database.Data_Canais;

import com.bumptech.glide.Glide;

import io.realm.RealmResults;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class Channel_base_adapter extends BaseAdapter {
    /**
     * This is compared against each channel's getId, not its stream id. The matching row shows the
     * channel_started icon.
     */
    public static int watch_stream_id;
    public RealmResults<Data_Canais> streams;
    public Context mContext;
    public Engine engine;

    public Channel_base_adapter(RealmResults<Data_Canais> stream, Engine engine, Context context) {
        streams = stream;
        mContext = context;
        this.engine = engine;
    }

    public int getCount() {

        return streams.size();
    }

    public Data_Canais getDataSource(int position) {
        return streams.get(position);
    }

    public Object getItem(int i) {
        return streams.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View v, ViewGroup parent) {

        if(v == null)
            v = View.inflate(parent.getContext(),R.layout.channel_item, null);

        TextView channel_name = v.findViewById(R.id.channel_name);
        String name = streams.get(i).getName();
        TextView channel_num = v.findViewById(R.id.textView63);
        channel_num.setText(streams.get(i).getId() + " ");
        channel_name.setText(name.toUpperCase());
        channel_num.setVisibility(View.GONE);
        TextView then_program = v.findViewById(R.id.program_item);
        String epg_channel_id = streams.get(i).getEpg_channel_id();
        ProgressBar progress = v.findViewById(R.id.progressBar6);
        // Recycled views keep the previous channel's text and progress, so both are reset to this
        // default before any EPG lookup.
        String program = "Sem sinopse";

        progress.setProgress(0);
        then_program.setText(program);
        // Tagging the text view with this channel's EPG id lets the asynchronous callback detect
        // whether the row has since been reused.
        then_program.setTag(epg_channel_id);

        if(epg_channel_id != null) {

            // The view is updated only when finished is true and the row still shows this channel
            // (a recycled row shows another). The percentage from getPercent is cut down to an int
            // for the progress bar.
            Engine.Companion.getInstance(mContext).get_epg(epg_channel_id, (epg, ratio, finished) -> {
                if(finished && epg_channel_id.equals(then_program.getTag())) {
                    int proc = (int) engine.getPercent(epg.getDate_start(), epg.getDate_stop());
                    progress.setProgress(proc);
                    then_program.setText(epg.getTitle());
                }

            });

        }

        // Each field is stored under a resource-id key, so one view holds several values. An
        // exception here is swallowed and leaves the later tags unset.
        try {
            v.setTag(R.bool.isPlayback, streams.get(i).getPlayBack());
            v.setTag(R.string.epg_channel_id,  streams.get(i).getEpg_channel_id());
            v.setTag(R.string.r_id, i);
            v.setTag(R.string.channel_name, streams.get(i).getName());
            v.setTag(R.string.channel_url, streams.get(i).getStream_url());
            v.setTag(R.string.channel_stream_id, streams.get(i).getStream_id());
            v.setTag(R.string.channel_category_id, streams.get(i).getCategory_id());
        } catch (Exception ignored) {
        }

        ImageView watching = v.findViewById(R.id.channel_started);
        ImageView playback = v.findViewById(R.id.channel_type_icon);
        ImageView icon = v.findViewById(R.id.imageView21);
        icon.layout(0, 0, 0,0);
        String icon_url = streams.get(i).getStream_icon();
        // Glide requests a 200×200 image and caches it on disk with DiskCacheStrategy.ALL. The
        // glide drawable stays in place until the logo arrives.
        Glide.with(mContext).load(icon_url).diskCacheStrategy(DiskCacheStrategy.ALL).override(200, 200).placeholder(R.drawable.glide).into(icon);
        playback.setVisibility(View.GONE);

        try {
            // The watching icon is hidden on every row that does not match, clearing a mark left
            // on a recycled view.
            if(streams.get(i).getId() == watch_stream_id) {
                watching.setVisibility(View.VISIBLE);
            } else {
                watching.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }

        return v;
    }

    /**
     * Unlike the RecyclerView category adapters, this replacement notifies the list right away.
     */
    public void setData(RealmResults<Data_Canais> data_canais) {
        streams = data_canais;
        notifyDataSetChanged();
    }
}
