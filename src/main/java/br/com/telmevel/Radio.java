package br.com.telmevel;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import com.squareup.picasso.Picasso;

import br.com.telmevel.Engine.Helper;
import br.com.telmevel.core.Adapters.Radio_adapter;
import br.com.telmevel.core.database.database.Data_Radios;

import io.realm.Realm;

/**
 * The radio list from the database, filtered by name as the user types. A click on a radio plays
 * its stream in Helper.radio_exoplayer, which keeps playing after this screen closes until the
 * dashboard's menu is used.
 */
public class Radio extends BaseActivity {
    public ImageView current;
    public TextView textView;
    public View subPlayer;
    public ImageView trigger;
    public String streamURL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Helper.reiniciarSeNecessario(this)) return;
        setContentView(R.layout.radio);

        current = findViewById(R.id.radio_capa);
        textView = findViewById(R.id.radio_nome);
        subPlayer = findViewById(R.id.radio_player);
        trigger = findViewById(R.id.radio_trigger);

        // A player the dashboard has released cannot play again, so each visit starts a new one.
        if (Helper.radio_exoplayer != null) Helper.radio_exoplayer.release();
        Helper.radio_exoplayer = new ExoPlayer.Builder(getApplicationContext()).build();

        Radio_adapter adapter = new Radio_adapter(Realm.getDefaultInstance().where(Data_Radios.class).findAll(), this, this);
        RecyclerView lista = findViewById(R.id.radio_list);
        lista.setLayoutManager(new LinearLayoutManager(this));
        lista.setAdapter(adapter);

        ((EditText) findViewById(R.id.radio_busca)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                adapter.getFilter().filter(s.toString());
            }
        });

        trigger.setOnClickListener(v -> {
            boolean tocar = !Helper.radio_exoplayer.getPlayWhenReady();
            set_play(tocar);
            trigger.setImageResource(tocar ? R.drawable.ic_pause_black : R.drawable.baseline_play_arrow_24);
        });
    }

    /** Name, cover and URL of the radio now playing. */
    public void setNome(String nome) {
        textView.setText(nome);
    }

    public void setCapa(String capa) {
        Picasso.get().load(capa).into(current);
    }

    public void setUrl(String url) {
        streamURL = url;
    }

    /** Loads the radio's stream; the panel gives its path ("/radio/601.mp3") relative to the server. */
    public void play_change(String nome, String url, String capa) {
        String endereco = url.startsWith("http") ? url : Helper.SERVER_URL + url;
        Helper.radio_exoplayer.setMediaItem(MediaItem.fromUri(endereco));
        Helper.radio_exoplayer.prepare();
    }

    public void set_play(boolean tocar) {
        Helper.radio_exoplayer.setPlayWhenReady(tocar);
    }
}
