/*
 * Shows two clickable tiles, one for shows and one for films, each opening Filmes_TV with a
 * category id and a category name as string extras. onCreate first sets up a full-screen,
 * immersive window, then wires the tiles, then loads a cover image into each tile. A cover URL
 * comes from a static preloaded value on Engine when that value is non-null; otherwise it is
 * requested from Query and delivered to a callback. Each cover is first loaded by Picasso from
 * cache only, and on failure it is loaded once more with network allowed.
 */
package br.com.brivetor;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.telmevel.Engine.Callback;
import br.com.telmevel.Engine.Engine;
import br.com.telmevel.Engine.Query;
import br.com.telmevel.R;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class Filmes_desmembramento extends AppCompatActivity {
    public Engine engine;
    public Query banco;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window background is made transparent before the layout is inflated.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.filmes_desmembramento);
        banco = new Query(this);
        engine=Engine.getInstance(this);
        try
        {
            // layoutInDisplayCutoutMode exists only from API 28, so short-edges cutout mode is set
            // only in this branch. Older versions get the same system UI flags without it.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            {
                View decorView = getWindow().getDecorView();
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE|View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
            else
            {
                try
                {
                    View decorView = getWindow().getDecorView();
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    // SYSTEM_UI_FLAG_VISIBLE is zero, so this flag set matches the one in the API
                    // 28 branch.
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE|View.SYSTEM_UI_FLAG_IMMERSIVE|View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN);

                }catch (Exception ex){
                    // If setting the immersive flags throws, the window falls back to the plain
                    // full-screen flag.
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

                }

            }
        }catch (Exception ex){
            // Outer fallback: an exception thrown anywhere in the API 28 branch also ends with the
            // plain full-screen flag.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        ConstraintLayout show = findViewById(R.id.show_desm);
        show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both extras are strings, so the category id is passed as text rather than as a
                // number.
                Intent i=new Intent(getApplicationContext(),Filmes_TV.class);
                i.putExtra("category_id","751");
                i.putExtra("category_name","Música: Show e Live");
                startActivity(i);
            }
        });

        final ConstraintLayout filme = findViewById(R.id.desm_filme);
        // On ACTION_UP the listener calls performClick and returns true, so the click fires
        // through the click listener below. Every other action returns false and goes on to the
        // view's default handling.
        filme.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        filme.performClick();
                        return true;
                    default:
                        return false;
                }
            }
        });
        filme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(getApplicationContext(),Filmes_TV.class);
                i.putExtra("category_id","20");
                i.putExtra("category_name","Lançamentos");
                startActivity(i);
            }
        });
        engine.setFullScreen(this);
        // A preloaded cover URL on Engine skips the Query round trip.
        if(Engine.PRE_LOAD_DESMEMBRAMENTO_VOD_SHOW_CAPA !=null){
            // Exceptions thrown while building or starting the request are swallowed, leaving the
            // image view unchanged.
            try{
                ImageView view = this.findViewById(R.id.imageView_shows);
                RequestCreator load = Picasso.get().load(Engine.PRE_LOAD_DESMEMBRAMENTO_VOD_SHOW_CAPA);
                // NO_STORE keeps the bitmap out of Picasso's memory cache, and OFFLINE limits this
                // first attempt to the disk cache, so a cache miss goes to onError.
                load.memoryPolicy(MemoryPolicy.NO_STORE);
                load.networkPolicy(NetworkPolicy.OFFLINE);
                // On error, the request is rebuilt once without the offline-only policy and with a null
                // callback, so a second failure is not retried.
                load.into(view, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {}

                    @Override
                    public void onError(Exception e) {
                        RequestCreator load = Picasso.get().load(Engine.PRE_LOAD_DESMEMBRAMENTO_VOD_SHOW_CAPA);
                        load.memoryPolicy(MemoryPolicy.NO_STORE);
                        load.into(Filmes_desmembramento.this.findViewById(R.id.imageView_shows),null);
                    }
                });
            }catch (Exception ex){

            }
        }else{
            // When nothing was preloaded, Query looks up the cover and hands its URL to onCapa.
            // onCapa then runs the same cache-first, then network, load into the shows image.
            banco.listar_desmembramento_show_capa(new Callback.desmembramento_show() {
                @Override
                public void onCapa(final String capa) {
                    try{
                        RequestCreator load = Picasso.get().load(capa);
                        load.memoryPolicy(MemoryPolicy.NO_STORE);
                        load.networkPolicy(NetworkPolicy.OFFLINE);
                        load.into(findViewById(R.id.imageView_shows), new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {}

                            @Override
                            public void onError(Exception e) {
                                RequestCreator load = Picasso.get().load(capa);
                                load.memoryPolicy(MemoryPolicy.NO_STORE);
                                // This retry has no callback, so a second failure is not handled
                                // any further.
                                load.into(findViewById(R.id.imageView_shows),null);
                            }
                        });
                    }catch (Exception ex){

                    }
                }

                // A failed lookup is ignored, and the shows image keeps whatever the layout gives
                // it.
                @Override
                public void onError(Exception ex) {

                }
            });
        }
        // The films cover follows the same preloaded-or-Query path as the shows cover, loading
        // into imageView_filmes.
        if(Engine.PRE_LOAD_DESMEMBRAMENTO_VOD_FILMES_CAPA !=null){
            try{
                ImageView view = this.findViewById(R.id.imageView_filmes);
                RequestCreator load = Picasso.get().load(Engine.PRE_LOAD_DESMEMBRAMENTO_VOD_FILMES_CAPA);
                load.memoryPolicy(MemoryPolicy.NO_STORE);
                load.networkPolicy(NetworkPolicy.OFFLINE);
                load.into(view, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {}

                    @Override
                    public void onError(Exception e) {
                        RequestCreator load = Picasso.get().load(Engine.PRE_LOAD_DESMEMBRAMENTO_VOD_FILMES_CAPA);
                        load.memoryPolicy(MemoryPolicy.NO_STORE);
                        load.into(Filmes_desmembramento.this.findViewById(R.id.imageView_filmes),null);
                    }
                });
            }catch (Exception ex){

            }
        }else{
            banco.listar_desmembramento_filme_capa(new Callback.desmembramento_filmes() {
                @Override
                public void onCapa(final String capa) {
                    try{
                        RequestCreator load = Picasso.get().load(capa);
                        load.memoryPolicy(MemoryPolicy.NO_STORE);
                        load.networkPolicy(NetworkPolicy.OFFLINE);
                        load.into(findViewById(R.id.imageView_filmes), new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {}

                            @Override
                            public void onError(Exception e) {
                                RequestCreator load = Picasso.get().load(capa);
                                load.memoryPolicy(MemoryPolicy.NO_STORE);
                                load.into(findViewById(R.id.imageView_filmes),null);
                            }
                        });
                    }catch (Exception ex){

                    }
                }

                // Lookup errors for the films cover are ignored as well.
                @Override
                public void onError(Exception ex) {

                }
            });
        }
        // Lets the films tile receive focus while the device is in touch mode.
        filme.setFocusableInTouchMode(true);
    }


}
