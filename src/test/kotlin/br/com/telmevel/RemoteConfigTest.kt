package br.com.telmevel

import br.com.telmevel.Engine.Engine
import br.com.telmevel.Engine.Helper
import br.com.telmevel.Engine.Net
import br.com.telmevel.Engine.Resolvedor
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** J15: the remote configuration, fetched by the dashboard, decides whether Net's client resolves through Resolvedor. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class RemoteConfigTest {
    @After
    fun reset() {
        System.clearProperty("telmevel.remote." + Net.CONFIG_DNS_SEGURO)
        Net.aplicarConfigRemota(FirebaseRemoteConfig.getInstance())
        Helper.SERVER_URL = TestApp.panel.baseUrl()
    }

    /** Opens the dashboard with the panel named "localhost" and returns the path Resolvedor took for its requests. */
    private fun dashboardWith(dnsSeguro: String): String {
        System.setProperty("telmevel.remote." + Net.CONFIG_DNS_SEGURO, dnsSeguro)
        Helper.SERVER_URL = TestApp.panel.baseUrl().replace("127.0.0.1", "localhost")
        val dashboard = Robolectric.buildActivity(New_Dashboard::class.java).setup().get()
        TestApp.idleUntil { dashboard.text_movie_title!!.text.isNotEmpty() }
        // The fetched configuration is applied once the dashboard's fetch completes; the next request shows it.
        Net.cliente.connectionPool.evictAll()
        var answered = false
        Engine.getInstance(dashboard).api("get_app_menu") { answered = it != null }
        TestApp.idleUntil { answered }
        return (Net.cliente.dns as Resolvedor).ultimoCaminho
    }

    @Test
    fun theRemoteSettingTurnsTheResolverOnForNetsClient() {
        TestApp.loggedIn()
        Helper.current_screen = "main"
        assertEquals("rede", dashboardWith("false"))
        assertEquals("local", dashboardWith("true"))
    }
}
