package br.com.telmevel

import android.os.Looper
import br.com.telmevel.Engine.Callback
import br.com.telmevel.Engine.Engine
import br.com.telmevel.Engine.Helper
import org.junit.Assert.assertTrue
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import panel.PanelServer

/** Shared by the tests: the panel stand-in on this machine, and a logged-in app with the catalogue loaded. */
object TestApp {
    val panel: PanelServer by lazy { PanelServer.start(0) }

    /** Points the app at the panel stand-in, and creates the content provider that Picasso needs, as the system does. */
    fun start(): PanelServer {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        System.setProperty("telmevel.server", panel.baseUrl())
        Helper.SERVER_URL = panel.baseUrl()
        return panel
    }

    /** Runs the main looper until [done] holds (network answers arrive on it), at most [ms]. */
    fun idleUntil(ms: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            assertTrue("timed out waiting", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /** Logs in as [user] through the app's Engine and loads the catalogue into the database, as Loading does. */
    fun loggedIn(user: String = "demo", password: String = "demo123"): Engine {
        start()
        val engine = Engine.getInstance(RuntimeEnvironment.getApplication())
        var result: String? = null
        val callback = object : Callback.simpleCallback {
            override fun onSuccess() { result = "ok" }
            override fun onError(error: String) { result = error }
        }
        engine.login(user, password, callback)
        idleUntil { result != null }
        check(result == "ok") { "login: $result" }
        result = null
        engine.carregar_dados(callback)
        idleUntil { result != null }
        check(result == "ok") { "catalogue: $result" }
        return engine
    }
}
