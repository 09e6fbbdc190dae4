/*
 * Plays one movie or series episode full screen with ExoPlayer and remembers where the viewer
 * stopped. onCreate reads the intent extras and derives keep_stream_id by hashing id plus name.
 * Movies start at once from the keep_watch extra; series look up a stored KeepWatching record and,
 * if its position is above zero, ask whether to resume before calling initPlayer. initPlayer
 * builds the stream URL from session credentials, creates the player and wires the controller
 * buttons and keys. Playback errors go through erro_no_player, which schedules tentarRunnable on
 * the main-thread handler until a retry dialog takes over, and save_position writes the position
 * on pause and on each exit path.
 */
package br.com.telmevel;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.DefaultTimeBar;
import androidx.media3.ui.PlayerView;

import br.com.telmevel.Engine.Engine;
import br.com.telmevel.Engine.Helper;
import br.com.telmevel.Engine.Midia;
import br.com.telmevel.core.Utilities.KHAE3;
import br.com.telmevel.core.database.database.KeepWatching;
import br.com.telmevel.core.events.Dissmiss;
import br.com.telmevel.core.intG;
import br.com.telmevel.core.modal.DialogModel;

import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;

import base.BaseActivity;

import hashing.Hasher;

import io.realm.Realm;
import io.realm.RealmQuery;

import kotlin.jvm.internal.Ref;

public final class MediaPlayer extends BaseActivity {
    public static final Companion Companion = new Companion();
    /**
     * Limits automatic retries after playback errors: with 3, retries wait 1 s, 2 s and 3 s, and
     * the fourth consecutive error shows the retry dialog instead.
     */
    private static final int MAX_TENTATIVAS = 3;
    private ExoPlayer player;
    private PlayerView playerView;
    /**
     * Becomes true in showControllerAndFocusImpl, after which handleControllerVisibility stops
     * scheduling its delayed controller show.
     */
    private boolean first;
    /**
     * Bound to the main looper so retries run on the UI thread; onDestroy removes pending
     * tentarRunnable posts from it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Consecutive error count; reset to 0 when the player reaches STATE_READY and when the
     * dialog's retry button is pressed.
     */
    private int tentativasErro = 0;

    /**
     * Hash of movie id plus name, used as the stream_id key of KeepWatching rows; while it is null
     * save_position stores nothing.
     */
    private String keep_stream_id;
    private String keep_type;
    private String keep_season;

    /**
     * Passed to seekTo when the player starts. It stays 0 unless an extra or a stored record supplies
     * a value.
     */
    private int savedPosition;
    private final DialogModel.DialogBuilder dialogBuilder = new DialogModel.DialogBuilder(this);
    private KHAE3 tokenKey;

    /**
     * Set in onCreate when a non-empty serie_id extra is present; in the shown code it is read
     * only through isSerie().
     */
    private boolean isSerie;
    private boolean wasFirstBack = true;

    public static final class Companion {
        private Companion() {
        }
    }

    @SuppressLint("SetTextI18n")
    private final void initPlayer(String streamId, String movieName) {
        Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        // The session's stored username and password become two path segments of the stream URL
        // below.
        String userName = Engine.Companion.getInstance(getApplicationContext()).getSessao().getString("key_username", "");
        String passWord = Engine.Companion.getInstance(getApplicationContext()).getSessao().getString("key_password", "");

        // A missing type extra or missing extras become the string "null", which selects the
        // /movie/ path.
        String typeParam = getIntent().getExtras() != null ? getIntent().getExtras().getString("type") : null;
        if (typeParam == null) {
            typeParam = "null";
        }

        // For type "serie", stream id 42 and container_extension "mkv" this yields SERVER_URL +
        // "/series/" + user + "/" + password + "/42.mkv"; without the extra it ends in ".mp4".
        String streamUrl = Helper.SERVER_URL + (typeParam.equals("serie") ? "/series/" : "/movie/") + userName + "/" + passWord + "/" + streamId + "." + getIntent().getExtras().getString("container_extension", "mp4");

        new intG().intgF(this);

        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getApplicationContext());
        // With fallback on, ExoPlayer tries a lower-priority decoder when the preferred one fails
        // to initialise.
        renderersFactory.setEnableDecoderFallback(true);

        ExoPlayer.Builder builder = new ExoPlayer.Builder(getApplicationContext(), renderersFactory);
        builder.setMediaSourceFactory(Midia.fabricaDeFontes(getApplicationContext()));
        player = builder.build();

        playerView.setPlayer(player);
        playerView.setBackgroundColor(Color.BLACK);
        playerView.setUseController(true);

        MediaItem mediaItem = MediaItem.fromUri(streamUrl);
        player.setMediaItem(mediaItem);

        // Reaching STATE_READY clears the error count, so a later failure starts the retry
        // sequence again at a 1 s delay.
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                if (state == Player.STATE_READY) {
                    tentativasErro = 0;
                }
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                erro_no_player();
            }
        });

        // Order is prepare, play when ready, then seek; with savedPosition 0 the seek keeps the
        // start of the stream, otherwise it jumps to the stored millisecond position.
        player.prepare();
        player.setPlayWhenReady(true);
        player.seekTo(savedPosition);

        ((DefaultTimeBar) playerView.findViewById(R.id.exo_progress)).setOnKeyListener((view, keyCode, event) -> onSeekKeyImpl(this, view, keyCode, event));

        ((TextView) playerView.findViewById(R.id.textView55)).setText(movieName);

        ((ImageButton) playerView.findViewById(R.id.btn_fast_rewind)).setOnClickListener(view -> seekBackwardImpl(this, view));

        ((ImageButton) playerView.findViewById(R.id.btn_fast_wind)).setOnClickListener(view -> seekForwardImpl(this, view));

        ((ImageButton) playerView.findViewById(R.id.btn_fast_wind2)).setOnClickListener(view -> toggleResizeModeImpl(this, view));

        ((ImageButton) playerView.findViewById(R.id.btn_previous)).setOnClickListener(view -> saveAndExitImpl(this, view));

        // Kept in a local so the click and visibility lambdas can change its icon and focus.
        ImageButton playButton = (ImageButton) playerView.findViewById(R.id.btn_pause);
        playButton.setOnClickListener(view -> togglePlayPauseImpl(this, playButton, view));

        // Each touch-down reapplies full screen; returning false leaves the touch for PlayerView's
        // own handling such as toggling the controller.
        playerView.setOnTouchListener((view, event) -> {
            try {
                if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                    Engine.Companion.getInstance(this).setFullScreen(this);
                }
            } catch (Exception ignore) {
            }
            return false;
        });

        playerView.setControllerVisibilityListener((PlayerView.ControllerVisibilityListener) (visibility -> handleControllerVisibility(playButton, this, visibility)));
    }

    /**
     * "Yes" button of the resume dialog: copies the stored position into savedPosition before
     * starting, so initPlayer seeks there.
     */
    private static final void onResumeWatching(final MediaPlayer activity, final Ref.ObjectRef<KeepWatching> keepWatch, final Ref.ObjectRef<String> movieId, final Ref.ObjectRef<String> movieName, final DialogInterface dialogInterface, final int which) {
		activity.savedPosition = keepWatch.element.getPosition();
		activity.initPlayer(movieId.element, movieName.element);
	}

	/**
	 * "No" button: starts without touching savedPosition, which on the series path was never
	 * assigned and is still 0.
	 */
	private static final void onStartOver(final MediaPlayer activity, final Ref.ObjectRef<String> movieId, final Ref.ObjectRef<String> movieName, final DialogInterface dialogInterface, final int which) {
		activity.initPlayer(movieId.element, movieName.element);
	}

    /**
     * Shows the quit confirmation. The "quit later" button only closes the dialog; "quit now"
     * closes it, saves the position and finishes. Any exception while building the dialog is
     * swallowed, leaving the back press with no effect.
     */
    private final void openModalExit() {
		DialogModel model;
		try {
			// The listeners are created before the dialog exists, so they read it through this
			// holder, filled once dialog_ returns.
			final Ref.ObjectRef<DialogModel> dialogs = new Ref.ObjectRef<>();
			dialogBuilder.setMessage(getResources().getString(R.string.confirm_quit));
			final String buttonLeft = getResources().getString(R.string.quit_later);
			final String buttonRight = getResources().getString(R.string.quit_now);
			final Dissmiss dismissDialog = new Dissmiss();
			dialogBuilder.setPositiveText(buttonLeft);
			dialogBuilder.positiveListener = (dialogInterface, which) -> dismissDialogImpl(dialogs, dialogInterface, which);
			dialogBuilder.setNegativeText(buttonRight);
			dialogBuilder.negativeListener = (dialogInterface, which) -> {
                DialogModel dialog = dialogs.element;
                if (dialog != null) dialog.dismiss();
                try {
                    save_position();
                } catch (Exception ignore) {}
                finish();
            };
			model = dialogBuilder.dialog_(false);
			dialogs.element = model;
			model.show();
		} catch (Exception ignore) {
		}
	}

	@Override
    public void onBackPressed() {
        openModalExit();
    }

	/**
	 * Each press of DPAD_LEFT or DPAD_RIGHT
	 * moves 30000 from the value getCurrentPosition returns.
	 */
	private static final boolean onSeekKeyImpl(final MediaPlayer activity, final View view, final int keyCode, final KeyEvent keyEvent) {
		// Events other than ACTION_DOWN reach the final return true for every key code, so the
		// time bar consumes them; only ACTION_DOWN of other keys returns false.
		if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				activity.player.seekTo(activity.player.getCurrentPosition() - 30000L);
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				activity.player.seekTo(activity.player.getCurrentPosition() + 30000L);
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * On DPAD_CENTER release shows the controller if hidden; returns false so PlayerView still
	 * processes the key.
	 */
	private static final boolean onCenterKeyImpl(final MediaPlayer activity, final View view, final int keyCode, final KeyEvent keyEvent) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
			if (!activity.playerView.isControllerFullyVisible()) {
				activity.playerView.showController();
			}
		}
		return false;
	}

	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		// DPAD_CENTER and ENTER releases both bring the controller up before the default key
		// handling runs.
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			playerView.showController();
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Posted by handleControllerVisibility after 5 s; setting first stops further delayed posts
	 * once this has run.
	 */
	private static final void showControllerAndFocusImpl(final MediaPlayer activity) {
		activity.playerView.showController();
		activity.first = true;
	}

	/**
	 * Positions of 30 s or less are not stored: 25000 ms returns early, while 95000 ms is written
	 * as int 95000. An existing row for keep_stream_id is updated inside a Realm transaction;
	 * otherwise a new row gets its id from lastKeepWatchId. Exceptions are printed and not
	 * rethrown.
	 */
	private void save_position() {
		Long position = player != null ? player.getCurrentPosition() : null;

		try {
			if (position == null || position <= 30000 || keep_stream_id == null) return;
			if (Engine.Companion.getInstance(getApplicationContext()).getKeepWatchingByStream_id(keep_stream_id) != null) {
				Realm realm = Realm.getDefaultInstance();
				realm.executeTransaction(transactionRealm -> updateKeepPositionImpl(this, position, transactionRealm));
			} else {
				KeepWatching keepWatching = new KeepWatching();
				keepWatching.setId(Engine.Companion.getInstance(getApplicationContext()).lastKeepWatchId());
				keepWatching.setStream_id(keep_stream_id);

				Object currentPosition;
				if (player != null) {
					currentPosition = (int) player.getCurrentPosition();
				} else {
					currentPosition = null;
				}
				keepWatching.setPosition(((Number) currentPosition).intValue());
				Engine.Companion.getInstance(getApplicationContext()).addKeepWatching(keepWatching);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Runs inside the transaction opened by save_position; if no row matches stream_id any longer,
	 * nothing is written.
	 */
	private static final void updateKeepPositionImpl(final MediaPlayer activity, final Long position, final Realm realm) {
		RealmQuery query = realm.where(KeepWatching.class);
		query.equalTo("stream_id", activity.keep_stream_id);
		KeepWatching watching = (KeepWatching) query.findFirst();
		if (watching != null) {
			watching.setPosition(position.intValue());
		}
	}

	/**
	 * Truncates to whole seconds and does not wrap hours: 3725000 ms gives "01:02:05", 999 ms
	 * gives "00:00:00", and 90000000 ms gives "25:00:00".
	 */
	public final String convertMillisecondsToTimeFormat(long milliseconds) {
		long seconds = milliseconds / 1000;
		long hours = seconds / 3600;
		long minutes = (seconds % 3600) / 60;
		long remainingSeconds = seconds % 60;
		String format = String.format("%02d:%02d:%02d", (int) hours, (int) minutes, (int) remainingSeconds);
		return format;
	}

	public final int getSavedPosition() {
		return this.savedPosition;
	}

	public final void setSavedPosition(final int savedPosition) {
		this.savedPosition = savedPosition;
	}

	public final boolean isSerie() {
		return this.isSerie;
	}

	public final void setSerie(final boolean isSerie) {
		this.isSerie = isSerie;
	}

	public final DialogModel.DialogBuilder getDialogBuilder() {
		return this.dialogBuilder;
	}

	public final boolean getFirst() {
		return this.first;
	}

	public final void setFirst(final boolean first) {
		this.first = first;
	}

	/**
	 * Called by TimeTickReceiver once a minute. Only live channels send a time-limited token
	 * (Fragment_tv_menu.setHeader); movie and episode URLs carry none, so nothing is renewed here.
	 */
	public final void setHeader() {
	}

	/**
	 * Ignores errors once the activity is finishing or destroyed. Removing the pending retry first
	 * keeps at most one queued. Delays grow linearly: the first error waits 1000 ms, the second
	 * 2000 ms, the third 3000 ms.
	 */
	private final void erro_no_player() {
        if (isFinishing() || isDestroyed()) return;
        handler.removeCallbacks(tentarRunnable);
        if (tentativasErro < MAX_TENTATIVAS) {
            tentativasErro++;
            int delay = 1000 * tentativasErro;
            handler.postDelayed(tentarRunnable, delay);
        } else {
            try {
                // After the limit the dialog cannot be cancelled: retry resets the count and posts
                // tentarRunnable at once, exit saves the position and finishes.
                AlertDialog.Builder builder = new AlertDialog.Builder((Context) this, R.style.AlertDialogTheme);
                builder.setMessage("Não foi possível reproduzir. Verifique sua conexão.")
                  .setCancelable(false)
                  .setPositiveButton("Tentar novamente", (dlg, id) -> {
                        tentativasErro = 0;
                        handler.post(tentarRunnable);
                   })
                   .setNegativeButton("Sair", (dlg, id) -> {
                        try {
                            save_position();
                        } catch (Exception ignore) {}
                       finish();
                   });
                builder.create();
                builder.show();
            } catch (Exception ignore) {}
        }
	}

	/**
	 * Run through handler by erro_no_player and by the dialog's retry button; it reads the player
	 * field when it runs, not when it was posted.
	 */
	private static final void retryPlaybackImpl(final MediaPlayer activity) {
		try {
			ExoPlayer player = activity.player;
			// Repeats only the prepare() call from initPlayer. Any exception is swallowed so the handler
			// thread keeps running.
			if (player != null) player.prepare();
		} catch (Exception ignore) {
		}
	}

	/**
	 * Rewind button: jumps 30 s back from the current position, like DPAD_LEFT on the time bar.
	 */
	private static void seekBackwardImpl(MediaPlayer activity, View view) {
		activity.player.seekTo(activity.player.getCurrentPosition() - 30000L);
	}

	/**
	 * Forward button: jumps 30 s ahead, like DPAD_RIGHT on the time bar.
	 */
	private static void seekForwardImpl(MediaPlayer activity, View view) {
		activity.player.seekTo(activity.player.getCurrentPosition() + 30000L);
	}

	/**
	 * Cycles FIT → FILL → ZOOM → FIT; any other mode, such as a fixed-width or fixed-height one,
	 * returns to FIT.
	 */
	private static void toggleResizeModeImpl(MediaPlayer context, View view) {
		int currentMode = context.playerView.getResizeMode();

		switch (currentMode) {
			case AspectRatioFrameLayout.RESIZE_MODE_FIT:
				context.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
				break;
			case AspectRatioFrameLayout.RESIZE_MODE_FILL:
				context.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
				break;
			default:
				context.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
		}
	}

	/**
	 * Previous button: a failed save is ignored so finish still runs.
	 */
	private static final void saveAndExitImpl(final MediaPlayer activity, final View view) {
		try {
			activity.save_position();
		} catch (Exception ignore) {
		}
		activity.finish();
	}

	/**
	 * The icon shows what the next press does: pausing shows the play arrow, playing shows pause.
	 * isPlaying is false while buffering, so a press then calls play() and shows pause.
	 */
	private static final void togglePlayPauseImpl(final MediaPlayer activity, final ImageButton playButton, final View view) {
		boolean isPlaying = activity.player.isPlaying();
		if (isPlaying) {
			activity.player.pause();
			playButton.setImageResource(R.drawable.baseline_play_arrow_24);
		} else {
			activity.player.play();
			playButton.setImageResource(R.drawable.baseline_pause_24);
		}
	}

	/**
	 * Acts only when Helper.current_screen contains "vod" and the controller became visible:
	 * focuses the play button for D-pad use and, until first is set, schedules
	 * showControllerAndFocusImpl 5 s later.
	 */
	private static final void handleControllerVisibility(final ImageButton playButton, final MediaPlayer activity, final int visibility) {
		if (Helper.current_screen.contains("vod") && visibility == View.VISIBLE) {
			playButton.requestFocus();
			playButton.requestFocusFromTouch();

			if (!activity.first){
				new Handler().postDelayed(() -> showControllerAndFocusImpl(activity), 5000L);
			}
		}
	}

	/**
	 * One shared instance so handler.removeCallbacks can cancel exactly the posts made with it.
	 */
	private final Runnable tentarRunnable = () -> retryPlaybackImpl(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When Helper.reiniciarSeNecessario returns true, setup stops here, so player and
        // playerView stay null; onDestroy and onPause check player for null.
        if (Helper.reiniciarSeNecessario(this)) {
            return;
        }

        Engine.Companion.getInstance(this).setFullScreen(this);

        setContentView(R.layout.media_player);

        try {
            WindowManager.LayoutParams layout = getWindow().getAttributes();
            // 1F asks for full brightness for this window only.
            layout.screenBrightness = 1F;
            getWindow().setAttributes(layout);
        } catch (Exception ignore) {}

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        playerView = findViewById(R.id.video_player_view);
        tokenKey = new KHAE3();
        playerView.setOnKeyListener((view, keyCode, event) -> onCenterKeyImpl(this, view, keyCode, event));
        BaseBundle extras = getIntent().getExtras();

        Ref.ObjectRef<String> movieId = new Ref.ObjectRef<>();
        movieId.element = "";
        Ref.ObjectRef<String> movieName = new Ref.ObjectRef<>();
        movieName.element = "";

        try {
            // String.valueOf turns a missing extra into the text "null", which is then shown and
            // hashed like any name.
            movieId.element = String.valueOf(extras.getString("movie_id"));
            movieName.element = String.valueOf(extras.getString("movie_name"));
            // A non-empty serie_id selects the series path below. Otherwise the movie starts at
            // once from the keep_watch extra, 0 when absent. Any exception, for example from null
            // extras, finishes the activity.
            if (!"".equals(extras.getString("serie_id", ""))) {
                isSerie = true;

            } else {
                savedPosition = extras.getInt("keep_watch");

                initPlayer(movieId.element, movieName.element);
                try {
                    // Computed after initPlayer; return skips the series lookup and the second
                    // hash at the end.
                    keep_stream_id = Hasher.hash(movieId.element + movieName.element);
                } catch (Exception ignore) {}
                return;
            }
        } catch (Exception ignore) {
            finish();
            return;
        }

        try {

            // The same id-plus-name hash as keep_stream_id, so the lookup finds the row
            // save_position writes.
            String stream = Hasher.hash(movieId.element + movieName.element);
            Ref.ObjectRef<KeepWatching> keepWatch = new Ref.ObjectRef<>();
            keepWatch.element = Engine.Companion.getInstance(getApplicationContext()).getKeepWatchingByStream_id(stream);
            if (keepWatch.element != null) {
                if (keepWatch.element.getPosition() > 0) {
					// Not cancellable, so playback starts only through one of its two buttons.
					AlertDialog.Builder builder = new AlertDialog.Builder((Context) this, R.style.AlertDialogTheme);
					builder.setMessage("Deseja continuar assistindo?")
							.setCancelable(false)
							.setPositiveButton("Sim", (dialogInterface, which) -> onResumeWatching(this, keepWatch, movieId, movieName, dialogInterface, which))
							.setNegativeButton("Não", (dialogInterface, which) -> onStartOver(this, movieId, movieName, dialogInterface, which));
					builder.create();
					builder.show();
                } else {
                    initPlayer(movieId.element, movieName.element);
                }
            } else {
                initPlayer(movieId.element, movieName.element);
            }
        } catch (Exception ignore) {}

        try {
            // The series path sets the save key here, after any dialog is shown; save_position
            // stores nothing until it is set.
            keep_stream_id = Hasher.hash(movieId.element + movieName.element);
        } catch (final Exception ignore) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Helper.isMedia_Player_open = false;
        handler.removeCallbacks(tentarRunnable);
        if (player != null) {
            player.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player is told setPlayWhenReady(false) before the position is saved.
        if (player != null) {
            player.setPlayWhenReady(false);
			try {
				save_position();
			} catch (Exception ignore) {
			}
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Helper.isMedia_Player_open = true;
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

	/**
	 * "Quit later" button: only closes the dialog and leaves playback as it was.
	 */
	private static final void dismissDialogImpl(final Ref.ObjectRef<DialogModel> dialogs, DialogInterface dialogInterface, int which) {
		DialogModel dialog = dialogs.element;
		if ( dialog != null ) dialog.dismiss();
	}
}
