package br.com.telmevel

import br.com.telmevel.Engine.Engine
import br.com.telmevel.Engine.Helper
import br.com.telmevel.Engine.Net
import br.com.telmevel.Engine.Resolvedor
import br.com.telmevel.Engine.ResolvedorTest
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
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

    /**
     * With the resolver on and its DNS servers silent (HTTPS holds each connection 1 s, port 53 never answers), an app
     * request still reaches the panel through the system's answer: the request's timeout leaves the look-up alone.
     * The test JVM's system resolver knows panel.example.test (src/test/resources/hosts, set in the pom).
     */
    @Test
    fun silentDnsServersFallBackToTheSystemWithinTheRequest() {
        TestApp.loggedIn()
        val https = ServerSocket(443, 5, InetAddress.getByName(ResolvedorTest.SERVER))
        Thread { while (!https.isClosed) try { https.accept().use { Thread.sleep(1_000) } } catch (_: Exception) {} }.start()
        val udp = DatagramSocket(InetSocketAddress(ResolvedorTest.SERVER, 53))
        try {
            System.setProperty("telmevel.remote." + Net.CONFIG_DNS_SEGURO, "true")
            Net.aplicarConfigRemota(FirebaseRemoteConfig.getInstance())
            (Net.cliente.dns as Resolvedor).limpar()
            Helper.SERVER_URL = TestApp.panel.baseUrl().replace("127.0.0.1", "panel.example.test")
            var resposta: String? = "-"
            Engine.getInstance(RuntimeEnvironment.getApplication()).api("get_app_menu") { resposta = it }
            TestApp.idleUntil { resposta != "-" }
            assertNotNull(resposta)
            assertEquals("rede", (Net.cliente.dns as Resolvedor).ultimoCaminho)
        } finally {
            https.close()
            udp.close()
        }
    }
}
