/*
 * Runs the home screen: a view pager with home, live TV and VOD pages, a horizontal menu, a clock,
 * and a panel that shows one randomly drawn movie with play, trailer and next buttons. onCreate
 * wires the views, broadcast receivers, EventBus, remote config and a daily alarm, then starts the
 * movie load. That load goes loadDestaques, then the engine callback, then onDestaqueLoaded (which
 * retries or redraws), then mostrar_destaque, which fills the panel and locks the next button for
 * ten seconds. Navigation state lives in Helper.current_screen ("main", "tv" or "vod") and
 * Helper.fragment_page, which onResume, onBackPressed, MenuClick and back_to_main all read and
 * write. onDestroy tears down receivers, the alarm and EventBus only when onCreate got past its
 * restart check.
 */
package br.com.telmevel

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.media3.datasource.cronet.CronetDataSource
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.BaseActivity

import br.com.telmevel.Engine.AlarmReceiver
import br.com.telmevel.Engine.ConnectivityLiveData
import br.com.telmevel.Engine.Engine
import br.com.telmevel.Engine.Helper
import br.com.telmevel.Engine.MyViewPager
import br.com.telmevel.core.Adapters.FragmentAdapter
import br.com.telmevel.core.Adapters.Menu_Dashboard_Adapter
import br.com.telmevel.core.androidtk.android4support
import br.com.telmevel.core.events.CloseApp_clickModal
import br.com.telmevel.core.events.Dissmiss
import br.com.telmevel.core.modal.DialogModel
import br.com.telmevel.core.model.Movie
import br.com.telmevel.fragments.Fragment_Vod
import br.com.telmevel.fragments.Fragment_home
import br.com.telmevel.fragments.Fragment_tv_menu
import br.com.telmevel.receivers.MyEvent
import br.com.telmevel.receivers.ScreenOffReceiver
import br.com.telmevel.receivers.TimeTickReceiver

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.google.net.cronet.okhttptransport.CronetInterceptor

import java.net.InetAddress
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.Executors

import okhttp3.Cache
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.dnsoverhttps.DnsOverHttps

import org.chromium.net.CronetEngine
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class New_Dashboard : BaseActivity() {
    /**
     * Set in onCreate to the fragment at pager index 2; MenuClick, back_to_main and onResume reach
     * the VOD page through it.
     */
    @JvmField
    var fragment_vod: Fragment_Vod? = null
    /**
     * Pager index 1; most TV handling here goes through this reference with !!, so it must be set
     * before those paths run.
     */
    @JvmField
    var fragment_tv_menu:  Fragment_tv_menu? = null
    /**
     * The order in this list fixes the pager indexes that setCurrentItem relies on: 0 home, 1 live
     * TV, 2 VOD.
     */
    var fragmentList: MutableList<Fragment>? = null
    var menu_dashboard_adapter: Menu_Dashboard_Adapter? = null
    var android4: android4support? = null
    /**
     * Built by initCronet; it stays null when the builder throws, and the data source factory is
     * then not created either.
     */
    var cronetEngine: CronetEngine? = null
    @JvmField
    var mDataSourceFactory: CronetDataSource.Factory? = null
    var verticalLayoutManager: RecyclerView.LayoutManager? = null
    var horizontalLayoutManager: LinearLayoutManager? = null
    var recyclerView_menu: RecyclerView? = null
    var main_vp: MyViewPager? = null
    var mainLayout: RelativeLayout? = null
    /**
     * Assigned only inside startAlarm, which can throw, so stopAlarm checks isInitialized before
     * using it.
     */
    private lateinit var alarmManager: AlarmManager
    private var connectivityLiveData: ConnectivityLiveData? = null
    private lateinit var pendingIntent: PendingIntent


    var engine: Engine? =  null
    var root_layout: FrameLayout? = null
    /**
     * True while the next-button countdown is ticking; onCreate skips the first movie load while
     * it is set.
     */
    var isTick = false
    /**
     * Set only after the restart check in onCreate has passed; onDestroy skips its teardown while
     * this is false.
     */
    private var criada = false;


    var text_data: TextView? = null;
    var text_hora: TextView? = null;
    var text_user: TextView? = null;


    var text_movie_title: TextView? = null;
    var text_movie_description: TextView? = null;

    var background: ImageView? = null

    /**
     * Holds the stream id as text; onPlayClick passes it to the player as the "movie_id" extra.
     */
    var movie_destaque_id = "";




    var movie_destaque_name = "";


    var btn_message: ImageButton? = null
    var btn_settings: ImageButton? = null
    var btn_user: ImageButton? = null

    var button_assistir: Button? = null
    var button_trailer: Button? = null
    var button_proximo: Button? = null


    /**
     * Updated only when a movie with a non-empty trailer is shown, so it keeps the last such URL
     * while the trailer button is hidden.
     */
    var trailer_url = ""


    var audioManager: AudioManager? = null;


    /**
     * Set true by locked() and back to false by unlocked(), alongside enabling and disabling the
     * next button.
     */
    var lockNext = false


    /**
     * Replaced by each startTimer call; cancelTimer stops whichever timer is stored here.
     */
    var cTimer: CountDownTimer? = null




    /**
     * Registered for ACTION_SCREEN_OFF at the end of onCreate and unregistered in onDestroy.
     */
    val screenOffReceiver: ScreenOffReceiver = ScreenOffReceiver()

    var tickReceiver: BroadcastReceiver? = null

    var was_first_back = true


    /**
     * CLEAR_TASK together with NEW_TASK removes every activity in the current task before the new
     * dashboard starts, so it begins from an empty back stack.
     */
    fun restartMainActivity() {
        val intent = Intent(context, New_Dashboard::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.startActivity(intent)
    }



    /**
     * Rebuilds the menu from the engine and clears the category lists cached in Helper. The TV
     * fragment is reloaded only when its view exists and the TV page is not on screen, so live
     * playback is not reloaded under the viewer. Any exception is swallowed.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        try {

            Helper.data_menu = engine!!.get_app_menu()
            menu_dashboard_adapter = Menu_Dashboard_Adapter(Helper.data_menu!!, this)
            recyclerView_menu?.setAdapter(menu_dashboard_adapter);

            Helper.dataFavoritos = null;
            Helper.dataSeries = null;
            Helper.dataStreaming = null;
            Helper.dataShowLive = null;
            Helper.dataNovela = null;
            Helper.dataDesenho = null;
            Helper.dataReality = null

            if(fragment_tv_menu?.getView() != null && !Helper.current_screen.contains("tv")) {
                fragment_tv_menu?.load()
            }



        } catch (e: Exception){

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Passing null instead of the saved bundle stops saved fragment state from being restored;
        // with the empty onRestoreInstanceState, every creation builds the pager from scratch.
        super.onCreate(null)

        // On an early return criada stays false, so onDestroy only removes handler callbacks.
        if (Helper.reiniciarSeNecessario(this)) return

        // A "tv" state left over from an earlier instance is reset, because the pager always
        // starts on page 0.
        if(Helper.current_screen.contains("tv")){
            Helper.current_screen = "main"
        }


        // Published before anything else so that code reaching the activity through newDashboard
        // sees this instance.
        newDashboard = this
        engine = Engine(this);

        // Full-screen mode is applied before the layout is inflated.
        engine!!.setFullScreen(this)
        setContentView(R.layout.dashboard)

        criada = true



        // The dashboard made by an automatic reload schedules the next 05:30 as well (startAlarm
        // targets the next one); the reload's flag is spent here.
        Helper.fromAutomaticReloader = false
        try {

            startAlarm();

        }catch (e: Exception){

        }

        connectivityLiveData = ConnectivityLiveData(application)
        // The observer follows the activity lifecycle; when the network comes back and no movie
        // description is showing yet, the panel is loaded again.
        connectivityLiveData?.observe(this) { isAvailable ->
            if (isAvailable) {
                if(text_movie_description?.getText().isNullOrEmpty()){
                    recarregar_destaque()
                }

            }
        }

        root_layout = findViewById<FrameLayout?>(R.id.root)

        main_vp = findViewById(R.id.main_vp)
        mainLayout = findViewById(R.id.mainLayout)



        // Stored in the companion, so every user of displayMetrics reads the metrics of the most
        // recently created dashboard.
        displayMetrics = DisplayMetrics();
        windowManager.defaultDisplay.getMetrics(displayMetrics);



        fragmentList = ArrayList()

        initCronet()

        audioManager = getSystemService(AUDIO_SERVICE) as AudioManager


        val fragment_home = Fragment_home();
        val fragment_tv_menu: Fragment_tv_menu =Fragment_tv_menu();
        val fragment_vod: Fragment_Vod =Fragment_Vod();
        this.fragment_tv_menu = fragment_tv_menu
        this.fragment_vod = fragment_vod
        // Home is added first so that it is index 0, the page shown at start and by back_to_main.
        fragmentList!!.add(fragment_home)
        fragmentList?.add(fragment_tv_menu)
        fragmentList?.add(fragment_vod)

        if (main_vp != null) {
            main_vp!!.setAdapter(
                FragmentAdapter(
                    supportFragmentManager,
                    fragmentList!!
                )
            )
        }




        recyclerView_menu = findViewById(R.id.menu_list)

        text_data = findViewById(R.id.textView39);
        text_hora = findViewById(R.id.textView34);

        text_user = findViewById(R.id.textView54);


        text_movie_title = findViewById(R.id.textView_channel_name);
        text_movie_description = findViewById(R.id.textView9);


        background = findViewById<ImageView>(R.id.background);



        btn_settings = findViewById<ImageButton?>(R.id.button10)
        btn_settings?.setOnClickListener {
            onSettingsClick()
        }

        btn_user = findViewById<ImageButton?>(R.id.teste4)
        btn_user?.setOnClickListener {
            onUserClick()
        }

        // ACTION_TIME_TICK is delivered once a minute and only to receivers registered at runtime,
        // which is why it is registered here and not in the manifest.
        val   filter = IntentFilter(Intent.ACTION_TIME_TICK)
        registerReceiver(timeTickReceiver,filter)


        // Registers onEvent for MyEvent posts; onDestroy unregisters it.
        EventBus.getDefault().register(this)


        btn_message = findViewById(R.id.teste3)
        // When these top buttons gain focus while the TV page is showing, onTvMenuFocusChanged
        // moves focus to the TV menu button.
        this.btn_message?.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            onTvMenuFocusChanged(v, hasFocus)
        }

        this.btn_settings?.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            onTvMenuFocusChanged(v, hasFocus)
        }

        this.btn_user?.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            onTvMenuFocusChanged(v, hasFocus)
        }



        try {

            // Remote config fetching is best effort: any exception is swallowed, and the fetched
            // values are passed to RemoteConfigListener on success.
            val firebaseRemoteConfig = Firebase.remoteConfig
            val configSettings = remoteConfigSettings {
                fetchTimeoutInSeconds = 3600
                ConfigSettingsInitializer(this)
            }
            firebaseRemoteConfig.setConfigSettingsAsync(configSettings)
            firebaseRemoteConfig.fetchAndActivate()
                .addOnSuccessListener(RemoteConfigListener(firebaseRemoteConfig))
                .addOnCompleteListener(this) { task ->
                    if (task.isSuccessful) {
                        val updated = task.result
                    }
                }
        }catch (e: Exception){

        }



        engine?.update(this);



        btn_message?.setOnClickListener {
            onMessageClick()
        }


        button_assistir = findViewById(R.id.button_assistir)
        this.button_assistir?.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            onTvMenuFocusChanged(v, hasFocus)
        }
        // A D-pad down press on the play or trailer button moves focus into the first menu item.
        this.button_assistir?.setOnKeyListener { v, keyCode, event ->
            onMenuKeyEvent(v, keyCode, event)

        }

        this.button_assistir?.setOnClickListener {
            onPlayClick()
        }



        button_trailer = findViewById(R.id.button_trailer)
        this.button_trailer?.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            onTvMenuFocusChanged(v, hasFocus)
        }
        this.button_trailer?.setOnKeyListener { v, keyCode, event ->
            onMenuKeyEvent(v, keyCode, event)

        }
        // Hidden until mostrar_destaque shows a movie that has a non-empty trailer.
        this.button_trailer?.visibility = View.GONE
        this.button_trailer?.setOnClickListener {
            onTrailerClick()
        }




        // The next button draws another random movie; once that movie is shown, mostrar_destaque
        // disables the button for ten seconds.
        button_proximo = findViewById(R.id.button_proximo)
        this.button_proximo?.setOnKeyListener { v, keyCode, event ->
            onFirstItemKeyEvent(v, keyCode, event)
        }

        this.button_proximo?.setOnClickListener {
            onRetryDestaqueClick()
        }



        text_user?.setText(engine?.get_current_username())



        verticalLayoutManager = LinearLayoutManager(getApplicationContext())



        // The vertical manager is replaced a few lines below, so the horizontal one is the one
        // that stays attached.
        recyclerView_menu?.setLayoutManager(verticalLayoutManager)


        // Helper.data_menu must be non-null here; an empty list is filled again from the engine
        // before the adapter is built.
        if(Helper.data_menu!!.size == 0){
            Helper.data_menu = engine!!.get_app_menu()
        }
        menu_dashboard_adapter = Menu_Dashboard_Adapter(Helper.data_menu!!, this)


        horizontalLayoutManager = LinearLayoutManager(

                this,
                LinearLayoutManager.HORIZONTAL,
                false)


        recyclerView_menu?.setLayoutManager(horizontalLayoutManager )
        recyclerView_menu?.adapter = menu_dashboard_adapter
        initializaDate()


        // Skipped while a countdown from an earlier panel load is still running.
        if(!isTick){
           this.loadDestaques()

        }


        val   screenOffFilter = IntentFilter(Intent.ACTION_SCREEN_OFF)
        registerReceiver(screenOffReceiver,screenOffFilter)



            mainLayout!!.visibility = View.VISIBLE
    }



    private fun onUserClick(){

        openUser()

    }

    private fun onSettingsClick(){

        openSettings()

    }

    private fun onMessageClick(){

        openMessage()

    }


    /**
     * Helper.movie_on_destaque is set by mostrar_destaque, so playback is offered only after a
     * movie has been shown; before that a snackbar is shown.
     */
    private fun onPlayClick(){


        if(Helper.movie_on_destaque != null) {
            val i = Intent(this, MediaPlayer::class.java)
            i.putExtra("movie_id", movie_destaque_id);
            i.putExtra("movie_name", movie_destaque_name);

            startActivity(i);
        }else{

            val snackbar = Snackbar.make(
                findViewById<View?>(
                    android.R.id.content
                ),
                "Desculpe, erro ao reproduzir filme!",
                Snackbar.LENGTH_LONG
            )
            snackbar.show()
        }

    }

    /**
     * Opens the trailer screen with the stored URL; the button is visible only when that URL came
     * from the movie being shown.
     */
    private fun onTrailerClick(){

            val i = Intent(this, Trailer::class.java);
             i.putExtra("trailer", trailer_url);

         startActivity(i);

    }


    /**
     * Focus moves to the play button first, because locked() disables the next button once the new
     * movie is shown.
     */
    private fun onRetryDestaqueClick(){



        button_assistir?.requestFocus()
        button_assistir?.requestFocusFromTouch()

        recarregar_destaque()
    }

    /**
     * Only the key-down of D-pad down is handled: the menu scrolls to its start, the engine
     * focuses the first item, and returning true consumes the event so default focus search does
     * not move focus as well. Every other key returns false.
     */
    private fun onMenuKeyEvent(v: View?, keyCode: Int, event: KeyEvent): Boolean {

        if(event.action == KeyEvent.ACTION_DOWN){
            if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
                recyclerView_menu?.smoothScrollToPosition(0)
                engine!!.first_item_request_focus();

                return true;
            }
        }

        return false

    }
    /**
     * Same handling as onMenuKeyEvent, attached to the next button.
     */
    private fun onFirstItemKeyEvent(v: View?, keyCode: Int, event: KeyEvent): Boolean {

        if(event.action == KeyEvent.ACTION_DOWN){
            if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){

                recyclerView_menu?.smoothScrollToPosition(0)
                engine!!.first_item_request_focus();



                return true;
            }
        }

        return false

    }


    /**
     * Runs only when a view gains focus; while the TV page is showing, focus goes back to the TV
     * menu button so hidden dashboard buttons cannot keep it. Exceptions, such as a missing
     * fragment, are swallowed.
     */
    private fun onTvMenuFocusChanged(v: View?, hasFocus: Boolean) {
        if(hasFocus){
            try{
                if(Helper.current_screen.contains("tv")){
                    (newDashboard?.fragment_tv_menu)!!.btn_img_show_menu?.requestFocus()
                }

            }catch (e: Exception){

            }

        }
    }

    /**
     * After the exit dialog closes, focus goes back to the TV menu button when the TV page is
     * active.
     */
    private fun onExitDialogDismiss() {
        try{
            if(Helper.current_screen.contains("tv")){
                (newDashboard?.fragment_tv_menu)!!.btn_img_show_menu?.requestFocus()
            }

        }catch (e: Exception){

        }
    }





    override fun onResume() {
        super.onResume()


        // Compared with the session's stored "data" string; for example, a stored "14" read on the
        // 15th does not match, so the screen exits and the loading activity starts.
        val today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH).toString()

        if(Engine.getInstance(getApplicationContext()).getSessao().getString("data", "") != today){
            newDashboard!!.confirm_exit();
            val intent = Intent(applicationContext, Loading::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            startActivity(intent)
        }



        // Stored both in Helper and in preferences; commit writes synchronously before onResume
        // goes on.
        val currentTimeMillis = System.currentTimeMillis()
        Helper.closetvtimestamp = currentTimeMillis
        engine!!.getEditor().putLong("closetvtimestamp", currentTimeMillis)
        engine!!.getEditor().commit();

        try{

            // Restores the VOD page: fragment_page defaults to "vod" when empty, the pager goes to
            // index 2 and the home layout is hidden.
            if(Helper.current_screen.contains("vod")){
                Helper.current_screen = "vod";
                if(Helper.fragment_page.length == 0){

                    Helper.fragment_page = "vod";
                }


                main_vp!!.setCurrentItem(2, false)
                root_layout!!.bringToFront()
                root_layout!!.bringChildToFront(main_vp)


                mainLayout!!.setVisibility(View.GONE);




            }else if(Helper.current_screen.contains("tv")){


                // Playback on the TV page resumes, matching the pause in onPause.
                if(fragment_tv_menu?.player != null){

                    fragment_tv_menu?.player!!.play()
                }

            }
        }catch (e : Exception){

        }




        // The !! requires the description view found in onCreate; an empty description means no
        // movie has been shown yet, so one is loaded.
        if(text_movie_description!!.getText().toString().length == 0){
            recarregar_destaque()
        }



    }

    /**
     * Pauses the live TV player whenever the activity leaves the foreground; errors are ignored.
     */
    override fun onPause() {
        super.onPause()

        try{
            if(fragment_tv_menu!!.player != null){

                fragment_tv_menu!!.player?.pause()

            }

        }catch (e: Exception){

        }



    }
    public override fun onDestroy() {
        super.onDestroy()

        // Pending retries are removed before the criada check, so a retry cannot run after the
        // activity is destroyed, even when onCreate returned early.
        destaqueHandler.removeCallbacks(destaqueRunnable)

        if(!criada){
           return
        }

        stopAlarm();
       engine!!.closeRealm()



        try{
            // Unregistering a receiver that is not registered throws, so each unregister is
            // guarded on its own and one failure does not skip the rest.
            unregisterReceiver(screenOffReceiver)
        }catch (e: Exception){

        }


        try{
            unregisterReceiver(timeTickReceiver)
        }catch (e: Exception){

        }

       try{
            EventBus.getDefault().unregister(this);
       }catch (e: Exception){

        }



    }


    /**
     * Left empty and without a super call, so no saved view state is restored; this pairs with
     * onCreate(null).
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
    }

    /**
     * Back on VOD returns home. On the TV page it closes the first visible layer in order:
     * controls, then the info bar, and only then asks about exiting. On the home page it asks
     * about exiting at once.
     */
    override fun onBackPressed() {

        if(Helper.current_screen.contains("vod")){
            back_to_main()
            return
        }else {



            if (Helper.current_screen.contains("tv")) {
                val isVisible = fragment_tv_menu!!.controls_layout != null && fragment_tv_menu!!.controls_layout?.getVisibility() == View.VISIBLE

                if (isVisible) {
                    fragment_tv_menu!!.hide_controls()
                    fragment_tv_menu!!.playerView?.requestFocus()

                    (newDashboard?.fragment_tv_menu)!!.btn_img_show_menu?.requestFocus()

                } else {
                  if (fragment_tv_menu!!.info_bar!!.getVisibility() == View.VISIBLE) {
                        fragment_tv_menu!!.hide_info_bar()
                  }else{
                      openModalExit()
                  }
                  }


            }else{
                openModalExit()
            }
        }
    }

    // The volume keys' key down is consumed as well, so only onKeyUp changes the volume: one step
    // per press.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) return true
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Volume keys change the music stream by one step and show the system volume UI; returning
     * true stops the default handling. Other keys go to super.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {


        when (keyCode) {

            KeyEvent.KEYCODE_VOLUME_UP -> {

                audioManager!!.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC,
                     AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI
                );
                return true
            }
            KeyEvent.KEYCODE_VOLUME_DOWN -> {

                audioManager!!.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI
                )
                return true
            }
            else -> {

            }
        }
        return super.onKeyUp(keyCode, event)
    }



    /**
     * Opens the message, user and settings screens; each is a plain startActivity with no extras.
     */
    fun openMessage(){


        val intent = Intent(context, MessageFromServer::class.java)
        startActivity(intent)

    }

    fun openUser(){


        val intent = Intent(context, User::class.java)
        startActivity(intent)

    }




    fun openSettings(){


        val intent = Intent(context, Configuracao::class.java)
        startActivity(intent)

    }






    /**
     * Disables the next button at half opacity and starts a ten-second countdown whose onFinish
     * calls unlocked().
     */
    fun locked(){
        lockNext = true;
        button_proximo!!.setEnabled(false);
        button_proximo!!.setAlpha(.5f);
        startTimer();

    }
    /**
     * Restores the next button's state and label and cancels any running countdown.
     */
    fun unlocked(){
        lockNext = false;
        button_proximo!!.setEnabled(true);
        button_proximo!!.setAlpha(1f);
        button_proximo!!.setText("PRÓXIMO >>");
        cancelTimer();

    }



    fun startTimer() {
        // Ten seconds with one-second ticks; the label shows whole seconds left by integer
        // division, so 9500 ms shows "9".
        cTimer = object : CountDownTimer(10000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                isTick = true
                button_proximo!!.setText("" + millisUntilFinished / 1000);
            }

            override fun onFinish() {
                // Clearing isTick before unlocked() lets a later onCreate load a movie again.
                isTick = false
                unlocked();
            }
        }
        cTimer!!.start()
    }

    fun cancelTimer() {
        if (cTimer != null) cTimer!!.cancel()
    }







    private val separator = "=="



    /**
     * Set while an engine request is in flight, so overlapping calls to loadDestaques return at
     * once.
     */
    private var destaqueCarregando = false
    /**
     * Counts consecutive null results; it sets the retry delay and is reset when a movie is shown
     * or by recarregar_destaque.
     */
    private var destaqueFalhas = 0
    /**
     * Counts redraws caused by movies with no backdrop list; reset together with destaqueFalhas.
     */
    private var destaqueSemImagem = 0
    private val destaqueHandler = Handler(Looper.getMainLooper())
    /**
     * A single Runnable instance, so removeCallbacks can find and cancel a posted retry.
     */
    private val destaqueRunnable = Runnable { loadDestaques() }



    /**
     * Returns without doing anything while a load is running or the activity is going away.
     * Otherwise it asks the engine for a random movie and passes the result to onDestaqueLoaded.
     */
    fun loadDestaques(){
        if (destaqueCarregando || isFinishing || isDestroyed) return
        destaqueCarregando = true
        engine!!.get_movie(engine!!.get_random_movie()) { movie ->
            onDestaqueLoaded(movie)
        }
    }


    private fun onDestaqueLoaded(movie: Movie?) {
        // Cleared first, so the immediate redraw below passes the guard in loadDestaques.
        destaqueCarregando = false
        if (isFinishing || isDestroyed) return
        if (movie == null) {
            // Retry a limited number of times, waiting longer after each failure
            destaqueFalhas++
            if (destaqueFalhas <= DESTAQUE_MAX_TENTATIVAS) {
                // Worked delays: the first three failures retry after 10 s, 20 s and 30 s; a
                // fourth failure schedules nothing until recarregar_destaque runs.
                destaqueHandler.removeCallbacks(destaqueRunnable)
                destaqueHandler.postDelayed(destaqueRunnable, DESTAQUE_INTERVALO_MS * destaqueFalhas)
            }
            return
        }
        val images = movie.getBackdrop_path()
        if ((images == null || images.isEmpty()) && destaqueSemImagem < DESTAQUE_MAX_SORTEIOS) {
            // Up to five redraws happen at once with no delay; when the counter reaches 5, the
            // sixth movie is shown even without backdrops.
            destaqueSemImagem++
            loadDestaques()
            return
        }
        destaqueFalhas = 0
        destaqueSemImagem = 0
        mostrar_destaque(movie)
    }

    /**
     * Locks the next button, stores the movie in Helper for playback, decodes the two entities in
     * the name and plot, and fills the texts, trailer button and background.
     */
    private fun mostrar_destaque(movie_on_destaque: Movie) {

        this.locked()



        Helper.movie_on_destaque = movie_on_destaque

        var movie_name = movie_on_destaque.getName()


        // &quot; is replaced before &amp;, so "&amp;quot;" becomes "&quot;" and is not decoded
        // twice into a quote mark.
        if (movie_name != null && movie_name.contains("quot;")) {
            movie_name = movie_name.replace("&quot;", "\"");
        }

        if (movie_name != null && movie_name.contains("&amp;")) {
            movie_name = movie_name.replace("&amp;", "&");
        }



        if (movie_name != null) {
            // A null name leaves the previous movie_destaque_name in place, while the title view
            // is set from the null value.
            movie_destaque_name = movie_name;
        }


        movie_destaque_id = "" + movie_on_destaque.getStream_id()



        var movie_description: String? = movie_on_destaque.getPlot();

        if (movie_description != null && movie_description.contains("quot;")) {
            movie_description = movie_description.replace("&quot;", "\"");
        }

        if (movie_description != null && movie_description.contains("&amp;")) {
            movie_description = movie_description.replace("&amp;", "&");
        }






        text_movie_title!!.setText(movie_name)

        text_movie_description!!.setText(movie_description)

        var backgroundvod =  movie_on_destaque.getBackdrop();
        val backdrop = movie_on_destaque.getBackdrop_path()


        // The background starts from getBackdrop(); a non-empty backdrop list replaces it with its
        // first entry, or with the entry at the engine's random index when the list has two or
        // more.
        if(backdrop != null && backdrop.size > 0) {
            backgroundvod = backdrop[0]

            if (backdrop.size > 1) {
                val random = engine!!.randNumber(backdrop.size)
                backgroundvod = backdrop[random]
            }
        }




        // The trailer button is visible only for a non-null, non-empty trailer, and only then is
        // trailer_url replaced.
        if(movie_on_destaque.getYoutube_trailer() != null) {
            if(movie_on_destaque.getYoutube_trailer()!!.length > 0){
                button_trailer!!.visibility = View.VISIBLE
                trailer_url = movie_on_destaque.getYoutube_trailer()!!
            }else{
                button_trailer!!.visibility = View.GONE
            }
        }else{
            button_trailer!!.visibility = View.GONE
        }


        // With no usable image URL, nothing is loaded and the previous background stays.
        // DiskCacheStrategy.ALL keeps both the source image and the resized result on disk.
        if (backgroundvod != null && backgroundvod.length > 0) {

            Glide.with(this)
                .load(backgroundvod)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(background!!)

        }


    }


    /**
     * Starts a fresh load: both counters are reset and any pending retry is removed. A load
     * already in flight still makes loadDestaques return.
     */
    fun recarregar_destaque(){
        destaqueFalhas = 0
        destaqueSemImagem = 0
        destaqueHandler.removeCallbacks(destaqueRunnable)
        loadDestaques()
    }

    private fun initializaDate(){


        // Literal 'de' sits between day and month; both formats use the pt-BR locale, and "HH:mm"
        // is a 24-hour clock such as 17:05.
        @SuppressLint("SimpleDateFormat") val datatempo = SimpleDateFormat("EEE d 'de' MMM", Locale("pt", "BR"))


        @SuppressLint("SimpleDateFormat") val hora = SimpleDateFormat("HH:mm", Locale("pt", "BR"))
        text_data!!.setText(datatempo.format(Date()))
        text_hora!!.setText(hora.format(Date()))
    }


    /**
     * Registered for ACTION_TIME_TICK in onCreate; the EventBus handler below reacts to
     * "update_time" messages.
     */
    val timeTickReceiver: TimeTickReceiver = TimeTickReceiver()


    /**
     * Refreshes the clock. Only when current_screen equals "tv" exactly (other code uses
     * contains), it also checks the login and refreshes the TV fragment's clock, header and EPG;
     * errors are swallowed.
     */
    @Subscribe
    fun onEvent(event: MyEvent){

        if(event.getMessage() == "update_time"){
            val dt = SimpleDateFormat("EEE d 'de' MMM", Locale("pt", "BR"));
            val hr = SimpleDateFormat("HH:mm", Locale("pt", "BR"));

            text_data!!.setText(dt.format(Date()))
            text_hora!!.setText(hr.format(Date()))

            try{
                if(Helper.current_screen == "tv"){

                    check_login()
                    fragment_tv_menu!!.text_hora?.setText(hr.format(Date()))
                    fragment_tv_menu!!.setHeader()
                    fragment_tv_menu!!.channel_epg?.isSelected = true

                    fragment_tv_menu!!.sync_epg()


                }
            }catch (e: Exception){

            }


        }
    }


    /**
     * Runs only for a locally logged-in user. When the engine's login check fails and a TV player
     * exists, it releases the player, clears the day, opens the loading screen and finishes.
     */
    fun check_login(){

        if(engine != null && engine!!.isLogged()){



                try{

                    if(engine != null && !engine!!.check_login()){
                        if(fragment_tv_menu!!.player != null){
                            if(fragment_tv_menu !!.player != null){
                                fragment_tv_menu !!.player?.release()
                            }

                            engine?.clearToday()
                            val intent = Intent(this, Loading::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                            startActivity(intent)
                            finish()


                        }
                    }

                }catch (e: Exception){

                }


        }
    }



    fun stopAlarm() {

        // startAlarm may throw, so alarmManager can be uninitialized here.
        if (::alarmManager.isInitialized) {
            // Cancels by the same PendingIntent that startAlarm created.
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * FLAG_IMMUTABLE is required for PendingIntents from API 31 on. RTC_WAKEUP with setExact wakes
     * the device at the given wall-clock time. For example, at 06:00 this targets 05:30 tomorrow,
     * and at 04:00 it targets 05:30 today.
     */
    @SuppressLint("ScheduleExactAlarm")
    private fun startAlarm() {

        alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val alarmIntent = Intent(context, AlarmReceiver::class.java)

        pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);

        // This targets the next 05:30:00: today's, or tomorrow's once today's has passed.
        val calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 5);
        calendar.set(Calendar.MINUTE, 30);
        calendar.set(Calendar.SECOND, 0);
        if (calendar.timeInMillis <= System.currentTimeMillis()) calendar.add(Calendar.DAY_OF_MONTH, 1)

        alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);


    }



    /**
     * Builds the exit dialog with the TV fragment's context. If that fails, for example because
     * the fragment has no context, the catch builds the same dialog on the activity. The positive
     * button keeps the app open, the negative one closes it, and closing returns focus through
     * onExitDialogDismiss.
     */
    fun openModalExit(){
        try{

            val dialogContext = fragment_tv_menu!!.getContext()
            val builder: DialogModel.DialogBuilder? = dialogContext
                ?.let { DialogModel.DialogBuilder(it) }

            builder?.message = dialogContext!!.getResources().getString(R.string.confirm_quit)

            val cancel_str = dialogContext!!.getResources().getString(R.string.quit_later)
            val ok_str = dialogContext.getResources().getString(R.string.quit_now)


            var dis = Dissmiss();
            builder?.positiveText = cancel_str
            builder?.positiveListener = dis


            var ok_clickModal = CloseApp_clickModal()
            builder?.negativeText = ok_str
            builder?.negativeListener = ok_clickModal




            val dialog = builder?.dialog_(false)
            dialog?.show();

            dialog?.setOnDismissListener { onExitDialogDismiss() }

        }catch (e: Exception){

            val builder = DialogModel.DialogBuilder(this)

            builder.message = getResources().getString(R.string.confirm_quit)

            val cancel_str = getResources().getString(R.string.quit_later)
            val ok_str = getResources().getString(R.string.quit_now)


            var dis = Dissmiss();
            builder.positiveText = cancel_str
            builder.positiveListener = dis


            var ok_clickModal = CloseApp_clickModal()
            builder.negativeText = ok_str
            builder.negativeListener = ok_clickModal




            val dialog = builder.dialog_(false)
            dialog.show();

            dialog.setOnDismissListener { onExitDialogDismiss() }

        }

    }


    /**
     * On the TV page the player is released and both references cleared, so the view does not keep
     * a released player; the close time is then recorded. Elsewhere it returns home and removes
     * the whole task.
     */
    fun confirm_exit(){



        if(Helper.current_screen.contains("tv")){
            if(fragment_tv_menu!!.player != null){

                if(fragment_tv_menu !!.player != null){

                    fragment_tv_menu !!.player?.release()

                }

                fragment_tv_menu!!.player = null
                fragment_tv_menu!!.playerView?.player = null

            }


              back_to_main();




                val currentTimeMillis = System.currentTimeMillis()
                Helper.closetvtimestamp = currentTimeMillis
                engine!!.getEditor().putLong("closetvtimestamp", currentTimeMillis)
                engine!!.getEditor().commit();






        }else{

           back_to_main()
            finishAndRemoveTask()

        }
    }

    /**
     * Sets fromAutomaticReloader, which the next onCreate clears as it schedules the next 05:30.
     */
    fun do_reloader() {
        newDashboard!!.confirm_exit()
        Engine.getInstance(getApplicationContext()).clearToday()
        val intent = Intent(getApplicationContext(), Loading::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        startActivity(intent)
        try {
            // Set after the loading screen has been started; the next onCreate clears it.
            Helper.fromAutomaticReloader = true
            stopAlarm()
        } catch (e: Exception) {

        }
    }

    /**
     * Any radio player is released first, so its audio does not overlap the chosen section. Names
     * are matched in lower case, and names not listed do nothing.
     */
    fun MenuClick(name: String, playlist: String?){


        if(Helper.radio_exoplayer != null){

                Helper.radio_exoplayer!!.release()
                Helper.radio_exoplayer = null

        }

        when (name.lowercase(Locale.getDefault())) {


            "tv ao vivo" -> {

                main_vp!!.setCurrentItem(1, false)
                root_layout!!.bringToFront()
                root_layout!!.bringChildToFront(main_vp)

                fragment_tv_menu!!.hide_info_bar();
                fragment_tv_menu!!.show_controls();

                // Focus is moved 100 ms later by a posted call, after this click has been handled,
                // rather than right away.
                Handler().postDelayed({focusTvMenu() }, 100)



            }
            "filmes" -> {


                // While live TV is showing, VOD entries only return focus to the TV menu button
                // and the page does not change.
                if(Helper.current_screen == "tv"){
                    fragment_tv_menu!!.btn_img_show_menu!!.requestFocus()
                    return
                }
                // fragment_page tells the VOD fragment which category to show; init_ runs only
                // when the fragment is added to the activity.
                Helper.current_screen = "vod";
                Helper.fragment_page = "vod"

                main_vp!!.setCurrentItem(2, false)
                root_layout!!.bringToFront()
                root_layout!!.bringChildToFront(main_vp)


                if (fragment_vod != null && fragment_vod!!.isAdded) {
                    fragment_vod?.init_()
                }

                fragment_vod!!.group_view?.requestFocus()
                fragment_vod!!.group_view?.requestFocusFromTouch()




            }

            "séries" -> {



                if(Helper.current_screen == "tv"){
                    fragment_tv_menu!!.btn_img_show_menu!!.requestFocus()
                    return
                }

                Helper.fragment_page = "serie"
                Helper.current_screen = "vod";


                main_vp!!.setCurrentItem(2, false)
                root_layout!!.bringToFront()
                root_layout!!.bringChildToFront(main_vp)



                if (fragment_vod != null && fragment_vod!!.isAdded) {
                    fragment_vod?.init_()
                }

                fragment_vod!!.group_view?.requestFocus()
                fragment_vod!!.group_view?.requestFocusFromTouch()


            }
            "show live" -> {

                if(Helper.current_screen == "tv"){
                    fragment_tv_menu!!.btn_img_show_menu!!.requestFocus()
                    return
                }

                Helper.fragment_page = "show"
                Helper.current_screen = "vod"


                main_vp!!.setCurrentItem(2, false)
                root_layout!!.bringToFront()
                root_layout!!.bringChildToFront(main_vp)



                if (fragment_vod != null && fragment_vod!!.isAdded) {
                    fragment_vod?.init_()
                }

                fragment_vod!!.group_view?.requestFocus()
                fragment_vod!!.group_view?.requestFocusFromTouch()


            }
            "novelas" -> {
                if(Helper.current_screen == "tv"){
                    fragment_tv_menu!!.btn_img_show_menu!!.requestFocus()
                    return
                }

                Helper.current_screen = "vod";
                Helper.fragment_page = "novela"

                main_vp!!.setCurrentItem(2, false)
                root_layout!!.bringToFront()
                root_layout!!.bringChildToFront(main_vp)


                if (fragment_vod != null && fragment_vod!!.isAdded) {
                    fragment_vod?.init_()
                }

                fragment_vod!!.group_view?.requestFocus()
                fragment_vod!!.group_view?.requestFocusFromTouch()



            }
            "animes" -> {
                if(Helper.current_screen == "tv"){
                    fragment_tv_menu!!.btn_img_show_menu!!.requestFocus()
                    return
                }


                Helper.current_screen = "vod";

                Helper.fragment_page = "anime"


                main_vp!!.setCurrentItem(2, false)
                root_layout!!.bringToFront()
                root_layout!!.bringChildToFront(main_vp)



                if (fragment_vod != null && fragment_vod!!.isAdded) {
                    fragment_vod?.init_()
                }

                fragment_vod!!.group_view?.requestFocus()
                fragment_vod!!.group_view?.requestFocusFromTouch()



            }
            "reality show" -> {


                if(Helper.current_screen == "tv"){
                    fragment_tv_menu!!.btn_img_show_menu!!.requestFocus()
                    return
                }



                Helper.fragment_page = "reality"
                Helper.current_screen = "vod";


                main_vp!!.setCurrentItem(2, false)
                root_layout!!.bringToFront()
                root_layout!!.bringChildToFront(main_vp)


                if (fragment_vod != null && fragment_vod!!.isAdded) {
                    fragment_vod?.init_()
                }

                fragment_vod!!.group_view?.requestFocus()
                fragment_vod!!.group_view?.requestFocusFromTouch()



            }
            "rádio" -> {
                // Radio opens as its own activity and leaves the navigation state unchanged.
                startActivity(Intent(context, Radio::class.java))
            }
        }
    }


    /**
     * Pauses live TV, lets the VOD fragment reset, switches to page 0 and the home layout. Focus
     * goes to the last clicked button now and again 100 ms later.
     */
    fun back_to_main(){

        try{

            if(fragment_tv_menu?.player != null){

                fragment_tv_menu?.player!!.pause()

            }

        }catch (e: Exception){

        }



        try{

            fragment_vod!!.fix()

        }catch (e: Exception){

        }

        Helper.current_screen = "main";

        main_vp!!.setCurrentItem(0, false)
        mainLayout!!.bringToFront();
        if(Helper.last_button_clicked != null){

            Helper.last_button_clicked!!.requestFocus();
            Handler().postDelayed({back_to_main_focus() }, 100)

        }


    }

    private fun back_to_main_focus(){



        // Relies on last_button_clicked still being non-null, as it was 100 ms earlier in
        // back_to_main.
        Helper.last_button_clicked!!.requestFocus();
        Helper.last_button_clicked!!.requestFocusFromTouch();



    }



    private fun focusTvMenu() {



        fragment_tv_menu!!.listView?.requestFocus()
        fragment_tv_menu!!.listView?.requestFocusFromTouch()

        try{

            // Sends synthetic key-down events through the activity: one D-pad down, then the same
            // D-pad up event twice, with no matching key-up events.
            this.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN))

            val upEvent = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)
            this.dispatchKeyEvent(upEvent)
            this.dispatchKeyEvent(upEvent)



        }catch (e: Exception){

        }



        // Set only after the synthetic keys, so focus handlers that run during them still see the
        // earlier screen value.
        Helper.current_screen = "tv";
    }



    /**
     * A fraction from 0 to 1, not a percentage: for example, 1.5 GB free of 3 GB gives 0.5. It
     * stays 0 when the query throws.
     */
    val availableMemoryPercentage: Float
        get() {
            var availableMemoryPercentage = 0.0f
            try {
                val memoryInfo = ActivityManager.MemoryInfo()
                val activityManager =
                    getSystemService(ACTIVITY_SERVICE) as ActivityManager
                activityManager.getMemoryInfo(memoryInfo)
                availableMemoryPercentage =
                    memoryInfo.availMem.toFloat() / (memoryInfo.totalMem).toFloat()
            } catch (ignored: Exception) {
            }
            return availableMemoryPercentage
        }

    val context: Context
        get() = this


    /**
     * Enables HTTP/2 and disables QUIC. When the build throws, the !! in the second step throws
     * too, and that is caught, leaving the earlier factory in place. The factory's work runs on
     * its own single-thread executor.
     */
    public fun initCronet() {
        try {
            val cronetEngineBuilder = CronetEngine.Builder(this.context)
            cronetEngineBuilder.enableHttp2(true)
            cronetEngineBuilder.enableQuic(false)
            cronetEngine = cronetEngineBuilder.build()
        }catch (e: Exception){

        }

        try{
            mDataSourceFactory = CronetDataSource.Factory(cronetEngine!!, Executors.newSingleThreadExecutor())

        }catch (e: Exception){

        }

    }

    /**
     * Creates the android4support helper on the calling thread, then runs the rest of the setup on
     * a new background thread.
     */
    fun P2P_initializer(){

        android4 = android4support()

        Thread {
            runP2pInitializer()
        }.start()

    }

    private fun runP2pInitializer() {
        try {
                initCronet()
                val client = OkHttpClient.Builder().build();
                try {
                    // 10 × 1024 × 1024 = 10,485,760 bytes of disk cache under the app's cache
                    // directory.
                    val cacheSize = 10 * 1024 * 1024 // 10 MiB
                    val cache = Cache(cacheDir, cacheSize.toLong())
                    val client = OkHttpClient.Builder()
                        .cache(cache)
                        .build()
                    var dns: DnsOverHttps? = null
                    val baseUrl: HttpUrl? = "https://dns.google/dns-query".toHttpUrlOrNull()
                    if (baseUrl != null) {
                        // The bootstrap addresses let the DNS-over-HTTPS host be reached without
                        // asking the system resolver first.
                        dns = DnsOverHttps.Builder()
                            .client(client)
                            .url(baseUrl)
                            .bootstrapDnsHosts(
                                InetAddress.getByName("8.8.4.4"),
                                InetAddress.getByName("8.8.8.8")
                            )
                            .build()
                    }
                    // The Cronet interceptor sends this client's calls through cronetEngine; dns!!
                    // requires the DNS-over-HTTPS client built above.
                    val api = OkHttpClient.Builder()
                        .addInterceptor(CronetInterceptor.newBuilder(cronetEngine).build())
                        .dns(dns!!)
                        .build()


                } catch (ignored: Exception) {
                }
                val headers = HashMap<String, String>()
                headers["User-Agent"] = Helper.APPNAME
        } catch (ignored: Exception) {
        }
    }


    companion object {

        @JvmField
        var tvModeEnabled: Boolean = false

        /**
         * Points at the most recently created dashboard; it is reassigned in each onCreate and not
         * cleared in onDestroy.
         */
        var newDashboard: New_Dashboard? = null
        var displayMetrics: DisplayMetrics? = null

        /**
         * Base retry delay, multiplied by the failure count in onDestaqueLoaded.
         */
        private const val DESTAQUE_INTERVALO_MS = 10000L
        private const val DESTAQUE_MAX_TENTATIVAS = 3
        private const val DESTAQUE_MAX_SORTEIOS = 5

    }


}
