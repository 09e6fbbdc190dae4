/*
 * Screen with four tiles that each open Series_TV with a different "type" extra, shown borderless
 * and immersive, with a cover image on every tile. For each cover it uses the address already held
 * in a static Engine field when that field is non-null, and otherwise asks the Query for it and
 * loads it from the callback. Every cover is first requested from Picasso's disk cache only,
 * without being kept in the memory cache, and on error falls back to one request that may use the
 * network. Lookup and load failures are swallowed, so the image keeps whatever the layout gave it.
 */
package br.com.brivetor;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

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

public class Serie_desmembramento extends AppCompatActivity {
    /**
     * Created in onCreate and used only for the cover lookups when the matching Engine field is
     * null.
     */
    public Query banco;
    /**
     * Shared instance from Engine.getInstance, used here only for setFullScreen after the tiles
     * are wired.
     */
    public Engine engine;

    /**
     * Order matters: the no-title feature must be requested before setContentView, and banco must
     * exist before the cover branches below call it.
     */
    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.series_desmembramento);
        banco = new Query(this);
        engine = Engine.getInstance(this);
        try {
            // Android P and later also let content draw into the display cutout area; older
            // releases get the same immersive flags without the cutout mode, which their API level
            // lacks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                View decorView = getWindow().getDecorView();
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                // Immersive, hide-navigation and fullscreen hide both system bars, while the
                // layout flags keep content laid out as if the bars were hidden so it does not
                // shift when they come back.
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else {
                try {
                    View decorView = getWindow().getDecorView();
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                } catch (Exception e) {
                    // If setting the flags throws, a plain fullscreen window flag is used instead,
                    // which hides only the status bar.
                    getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN
                    );
                }
            }
        } catch (Exception e) {
            // Same fallback for a failure anywhere in the outer branch, including the cutout
            // setup.
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        }

        ConstraintLayout series = findViewById(R.id.desm_serie);

        // The touch is consumed only on ACTION_UP, where performClick fires the click listener
        // below; consuming UP keeps the view's own touch handling from firing a second click, and
        // returning false leaves other actions such as ACTION_DOWN to the default handling.
        series.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.performClick();
                return true;
            }
            return false;
        });



        // Each of the four tiles starts Series_TV with the key "type" and its own value: "Série",
        // "Desenho", "Reality" or "Novela".
        series.setOnClickListener(v -> {
            // The Intent is built with the application context, but startActivity runs on this
            // activity, so no new-task flag is needed.
            Intent intent = new Intent(getApplicationContext(), Series_TV.class);
            intent.putExtra("type","Série");
            startActivity(intent);
        });


        // This tile and the two below have no touch listener and rely on the view's default click
        // handling.
        ConstraintLayout desenho = findViewById(R.id.show_desenho);
        desenho.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Series_TV.class);
                intent.putExtra("type","Desenho");
                startActivity(intent);
            }
        });


        ConstraintLayout reality = findViewById(R.id.show_reality);
        reality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Series_TV.class);
                intent.putExtra("type","Reality");
                startActivity(intent);
            }
        });


        ConstraintLayout novela = findViewById(R.id.show_novela);
        novela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Series_TV.class);
                intent.putExtra("type","Novela");
                startActivity(intent);
            }
        });

        // Runs after the window flags set above, so whatever Engine.setFullScreen applies comes
        // last.
        engine.setFullScreen(this);



        //series-------------------------------------------------------------------------------------------
        if (Engine.PRE_LOAD_DESMEMBRAMENTO_SERIES_SERIES_CAPA != null) {
            // The preloaded Engine address is used directly, skipping the query; the try guards
            // only building and starting the request, since load failures arrive through onError
            // rather than as exceptions.
            try {
                RequestCreator requestCreator = Picasso.get().load(Engine.PRE_LOAD_DESMEMBRAMENTO_SERIES_SERIES_CAPA);
                // NO_STORE keeps the decoded image out of the memory cache, and OFFLINE serves it
                // only from the disk cache, so this first attempt uses no network.
                requestCreator.memoryPolicy(MemoryPolicy.NO_STORE);
                requestCreator.networkPolicy(NetworkPolicy.OFFLINE);
                // On error the request is rebuilt once, without the offline-only policy and with no
                // callback. A second failure therefore ends silently instead of retrying again.
                requestCreator.into(findViewById(R.id.imageView_series), new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        // nothing
                    }

                    @Override
                    public void onError(Exception e) {
                            // The address is read again from the Engine field when the failure
                            // happens, so a change to that field in the meantime changes what is
                            // retried.
                            RequestCreator retryCreator = Picasso.get().load(Engine.PRE_LOAD_DESMEMBRAMENTO_SERIES_SERIES_CAPA);
                            retryCreator.memoryPolicy(MemoryPolicy.NO_STORE);
                            retryCreator.into(findViewById(R.id.imageView_series), null);
                    }
                });
            }catch (Exception e){
            }

        }else{
            // With nothing preloaded, the address comes from the Query callback, and onCapa
            // repeats the same offline-first load with the string it receives.
            banco.listar_desmembramento_serie_capa(new Callback.desmembramento_serie() {
                @Override
                public void onCapa(String capa) {
                   // capa is used as given; an exception while building the request is swallowed
                   // and the image stays unchanged.
                   try {
                       RequestCreator requestCreator = Picasso.get().load(capa);
                       requestCreator.memoryPolicy(MemoryPolicy.NO_STORE);
                       requestCreator.networkPolicy(NetworkPolicy.OFFLINE);
                       requestCreator.into(findViewById(R.id.imageView_series), new com.squareup.picasso.Callback() {
                           @Override
                           public void onSuccess() {
                               // nothing
                           }

                           @Override
                           public void onError(Exception e) {
                               // The retry captures capa from onCapa, so it reloads the very
                               // address the query returned, again with a null callback.
                               RequestCreator retryCreator = Picasso.get().load(capa);
                               retryCreator.memoryPolicy(MemoryPolicy.NO_STORE);
                               retryCreator.into(findViewById(R.id.imageView_series), null);
                           }
                       });
                   }catch (Exception e){
                   }
                }

                // A failed lookup is ignored: the tile keeps its layout image and no further
                // lookup is made.
                @Override
                public void onError(Exception error) {
                    // nothing
                }
            });
        }



        //desenho-------------------------------------------------------------------------------------------
        if (Engine.PRE_LOAD_DESMEMBRAMENTO_SERIES_DESENHOS_CAPA != null) {
            // The desenho cover follows the same flow as the series cover, into imageView_desenho,
            // with the same single fallback request on error.
            try {
                RequestCreator requestCreator = Picasso.get().load(Engine.PRE_LOAD_DESMEMBRAMENTO_SERIES_DESENHOS_CAPA);
                requestCreator.memoryPolicy(MemoryPolicy.NO_STORE);
                requestCreator.networkPolicy(NetworkPolicy.OFFLINE);
                requestCreator.into(findViewById(R.id.imageView_desenho), new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        // nothing
                    }

                    @Override
                    public void onError(Exception e) {
                        RequestCreator retryCreator = Picasso.get().load(Engine.PRE_LOAD_DESMEMBRAMENTO_SERIES_DESENHOS_CAPA);
                        retryCreator.memoryPolicy(MemoryPolicy.NO_STORE);
                        retryCreator.into(findViewById(R.id.imageView_desenho), null);
                    }
                });
            }catch (Exception e){
            }
        }else{
            // Query fallback for the desenho cover, through listar_desmembramento_desenhos_capa,
            // with the same load-then-retry steps.
            banco.listar_desmembramento_desenhos_capa(new Callback.desmembramento_desenhos() {
                @Override
                public void onCapa(String capa) {
                    try {
                        RequestCreator requestCreator = Picasso.get().load(capa);
                        requestCreator.memoryPolicy(MemoryPolicy.NO_STORE);
                        requestCreator.networkPolicy(NetworkPolicy.OFFLINE);
                        requestCreator.into(findViewById(R.id.imageView_desenho), new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                // nothing
                            }

                            @Override
                            public void onError(Exception e) {
                                RequestCreator retryCreator = Picasso.get().load(capa);
                                retryCreator.memoryPolicy(MemoryPolicy.NO_STORE);
                                retryCreator.into(findViewById(R.id.imageView_desenho), null);
                            }
                        });
                    }catch (Exception e){
                    }
                }

                @Override
                public void onError(Exception error) {
                    // nothing
                }
            });
        }


        //reality-------------------------------------------------------------------------------------------
        if (Engine.PRE_LOAD_DESMEMBRAMENTO_SERIES_REALITY_SHOW_CAPA != null) {
            // The reality cover uses its own Engine field and imageView_reality, with the same
            // offline-first load and single retry.
            try {
                RequestCreator requestCreator = Picasso.get().load(Engine.PRE_LOAD_DESMEMBRAMENTO_SERIES_REALITY_SHOW_CAPA);
                requestCreator.memoryPolicy(MemoryPolicy.NO_STORE);
                requestCreator.networkPolicy(NetworkPolicy.OFFLINE);
                requestCreator.into(findViewById(R.id.imageView_reality), new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        // nothing
                    }

                    @Override
                    public void onError(Exception e) {
                        RequestCreator retryCreator = Picasso.get().load(Engine.PRE_LOAD_DESMEMBRAMENTO_SERIES_REALITY_SHOW_CAPA);
                        retryCreator.memoryPolicy(MemoryPolicy.NO_STORE);
                        retryCreator.into(findViewById(R.id.imageView_reality), null);
                    }
                });
            } catch (Exception e) {
            }
        }else{
            // The reality lookup is given a Callback.desmembramento_serie, the same callback type
            // as the series lookup; only the method called and the target view differ.
            banco.listar_desmembramento_reality_capa(new Callback.desmembramento_serie() {
                @Override
                public void onCapa(String capa) {
                    try {
                        RequestCreator requestCreator = Picasso.get().load(capa);
                        requestCreator.memoryPolicy(MemoryPolicy.NO_STORE);
                        requestCreator.networkPolicy(NetworkPolicy.OFFLINE);
                        requestCreator.into(findViewById(R.id.imageView_reality), new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                // nothing
                            }

                            @Override
                            public void onError(Exception e) {
                                RequestCreator retryCreator = Picasso.get().load(capa);
                                retryCreator.memoryPolicy(MemoryPolicy.NO_STORE);
                                retryCreator.into(findViewById(R.id.imageView_reality), null);
                            }
                        });
                    }catch (Exception e){
                    }
                }

                @Override
                public void onError(Exception error) {
                    // nothing
                }
            });
        }


        //novelas-------------------------------------------------------------------------------------------
        if (Engine.PRE_LOAD_DESMEMBRAMENTO_SERIES_NOVELAS_CAPA != null) {
            // The novela cover uses its own Engine field and imageView_novela, with the same
            // offline-first load and single retry.
            try {
                RequestCreator requestCreator = Picasso.get().load(Engine.PRE_LOAD_DESMEMBRAMENTO_SERIES_NOVELAS_CAPA);
                requestCreator.memoryPolicy(MemoryPolicy.NO_STORE);
                requestCreator.networkPolicy(NetworkPolicy.OFFLINE);
                requestCreator.into(findViewById(R.id.imageView_novela), new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        // nothing
                    }

                    @Override
                    public void onError(Exception e) {
                        RequestCreator retryCreator = Picasso.get().load(Engine.PRE_LOAD_DESMEMBRAMENTO_SERIES_NOVELAS_CAPA);
                        retryCreator.memoryPolicy(MemoryPolicy.NO_STORE);
                        retryCreator.into(findViewById(R.id.imageView_novela), null);
                    }
                });
            } catch (Exception e) {
            }
        }else{
            // Query fallback for the novela cover; as with the others, a lookup error leaves the
            // image untouched.
            banco.listar_desmembramento_novela_capa(new Callback.desmembramento_novela() {
                @Override
                public void onCapa(String capa) {
                    try {
                        RequestCreator requestCreator = Picasso.get().load(capa);
                        requestCreator.memoryPolicy(MemoryPolicy.NO_STORE);
                        requestCreator.networkPolicy(NetworkPolicy.OFFLINE);
                        requestCreator.into(findViewById(R.id.imageView_novela), new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                // nothing
                            }

                            @Override
                            public void onError(Exception e) {
                                RequestCreator retryCreator = Picasso.get().load(capa);
                                retryCreator.memoryPolicy(MemoryPolicy.NO_STORE);
                                retryCreator.into(findViewById(R.id.imageView_novela), null);
                            }
                        });
                    }catch (Exception e){
                    }
                }

                @Override
                public void onError(Exception error) {
                    // nothing
                }
            });
        }


        // Lets the series tile take focus on touch; it runs once every cover request has been
        // started, not finished, since the loads complete through their callbacks.
        series.setFocusableInTouchMode(true);
    }






}
