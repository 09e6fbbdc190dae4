/*
 * Runs Resolvedor against a local HTTPS responder and a local UDP responder on SERVER, both
 * replying through answer(), and reads which path served each lookup from ultimoCaminho. setUp
 * starts both servers and builds an OkHttpClient that trusts the generated certificate, and that
 * client is the one each Resolvedor is given. The volatile flags dohCode, dohRcode and udpUp
 * change a server's behaviour in the middle of a test. The two counters record how many queries
 * reached each server, so a cache hit or a skipped server shows up as a count that did not move.
 */
package br.com.telmevel.Engine

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.UnknownHostException
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The resolver against DNS servers on this machine: DoH on 127.0.0.2:443, port 53 (UDP) on 127.0.0.2. */
@RunWith(RobolectricTestRunner::class)
class ResolvedorTest {
    /**
     * Incremented for every request the HTTPS dispatcher receives, including those answered with
     * an error code.
     */
    private val dohCount = AtomicInteger()
    /**
     * Incremented for every datagram received, even when udpUp is false and no reply goes out, so
     * a silent server still records the query.
     */
    private val udpCount = AtomicInteger()
    /**
     * These flags are volatile because the dispatcher and the UDP thread read them on their own
     * threads while the test thread changes them.
     */
    @Volatile private var dohCode = 200
    @Volatile private var dohRcode = 0
    @Volatile private var udpUp = true
    private lateinit var doh: MockWebServer
    private lateinit var udp: DatagramSocket
    private lateinit var client: OkHttpClient

    @Before
    fun setUp() {
        val cert = HeldCertificate.Builder().addSubjectAlternativeName(SERVER).build()
        doh = MockWebServer()
        doh.useHttps(HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory(), false)
        doh.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                dohCount.incrementAndGet()
                // Any code other than 200 returns a bare error response; the first test expects
                // this to send the resolver on to port 53.
                if (dohCode != 200) return MockResponse().setResponseCode(dohCode)
                return MockResponse().setBody(Buffer().write(answer(request.body.readByteArray(), 10, dohRcode)))
            }
        }
        doh.start(InetAddress.getByName(SERVER), 443)
        udp = DatagramSocket(InetSocketAddress(SERVER, 53))
        Thread {
            val buf = ByteArray(512)
            // Loops until tearDown closes the socket; the blocked receive then throws, the catch
            // swallows it, and the next isClosed check ends the thread.
            while (!udp.isClosed) try {
                val p = DatagramPacket(buf, buf.size)
                udp.receive(p)
                udpCount.incrementAndGet()
                // With udpUp false the query is counted but dropped, so the resolver gets no reply
                // from port 53.
                if (!udpUp) continue
                val r = answer(buf.copyOf(p.length), 20, 0)
                udp.send(DatagramPacket(r, r.size, p.socketAddress))
            } catch (_: Exception) {
            }
        }.start()
        val trust = HandshakeCertificates.Builder().addTrustedCertificate(cert.certificate).build()
        // Both servers are shut down after each test so the next setUp can bind the same address
        // and ports again.
        client = OkHttpClient.Builder().sslSocketFactory(trust.sslSocketFactory(), trust.trustManager).build()
    }

    @After
    fun tearDown() {
        doh.shutdown()
        udp.close()
    }

    @Test
    fun resolvesOverHttpsThenPort53ThenTheSystem() {
        val resolvedor = Resolvedor(client) { true }
        assertEquals(listOf(InetAddress.getByAddress(byteArrayOf(10, 0, 0, 10))), resolvedor.lookup("tv.example.com"))
        assertEquals("https", resolvedor.ultimoCaminho)

        dohCode = 500
        assertEquals(listOf(InetAddress.getByAddress(byteArrayOf(10, 0, 0, 20))), resolvedor.lookup("vod.example.com"))
        assertEquals("53", resolvedor.ultimoCaminho)

        udpUp = false
        // limpar is called before the last lookup, so no earlier state about either server carries
        // over. With both servers silent, the path is expected to be rede, and a lookup of the
        // .invalid name may throw, which is allowed here.
        resolvedor.limpar()
        try {
            resolvedor.lookup("none.example.invalid")
        } catch (_: UnknownHostException) {
        }
        assertEquals("rede", resolvedor.ultimoCaminho)
    }

    @Test
    fun cachesWithinTtlAndTakesNxdomainAsFinal() {
        val resolvedor = Resolvedor(client) { true }
        resolvedor.lookup("tv.example.com")
        // The case and the trailing dot differ, yet the cache answers, so cached names are matched
        // after normalising both.
        resolvedor.lookup("TV.example.com.")
        assertEquals("cache", resolvedor.ultimoCaminho)
        // One HTTPS query for two lookups proves the second lookup never left the cache.
        assertEquals(1, dohCount.get())

        // rcode 3 makes the HTTPS reply carry no record. This is the NXDOMAIN that the failure
        // message below names.
        dohRcode = 3
        try {
            resolvedor.lookup("missing.example.com")
            fail("NXDOMAIN must not resolve")
        } catch (_: UnknownHostException) {
        }
        assertEquals(2, dohCount.get())
        // No UDP query was made, so an NXDOMAIN answer ends the lookup instead of falling through
        // to port 53.
        assertEquals(0, udpCount.get())
    }

    @Test
    fun quarantinesAFailingServerUntilCleared() {
        val resolvedor = Resolvedor(client) { true }
        dohCode = 500
        resolvedor.lookup("a.example.com")
        resolvedor.lookup("b.example.com")
        // One HTTPS request for two lookups shows that the server is passed over after its first
        // failure.
        assertEquals(1, dohCount.get())
        assertEquals("53", resolvedor.ultimoCaminho)

        dohCode = 200
        resolvedor.limpar()
        resolvedor.lookup("c.example.com")
        // After limpar the HTTPS server is tried again, so limpar also lifts the quarantine.
        assertEquals(2, dohCount.get())
        assertEquals("https", resolvedor.ultimoCaminho)
    }

    @Test
    fun leavesLocalNamesAndAddressesToTheSystem() {
        val resolvedor = Resolvedor(client) { true }
        assertTrue(Resolvedor.ehEnderecoIp("10.1.2.3"))
        assertFalse(Resolvedor.ehNomeLocal("tv.example.com"))
        assertTrue(Resolvedor.ehNomeLocal("printer.local"))
        assertEquals(listOf(InetAddress.getByName("127.0.0.1")), resolvedor.lookup("localhost"))
        assertEquals("local", resolvedor.ultimoCaminho)
        // localhost resolves without either server being queried, and the path is reported as
        // local.
        assertEquals(0, dohCount.get() + udpCount.get())
    }

    companion object {
        /** The DNS server the pom's setting telmevel.dns names. */
        const val SERVER = "127.0.0.2"

        /** A DNS answer to [query]: one A record 10.0.0.[last] with a 300 s TTL, or none with [rcode]. */
        fun answer(query: ByteArray, last: Int, rcode: Int): ByteArray {
            val out = java.io.ByteArrayOutputStream()
            // Copies the query's first two bytes, its DNS ID, so the resolver can match the reply
            // to its query.
            out.write(query, 0, 2)
            // The answer count is 1 only when rcode is 0, which matches the record appended below.
            // Otherwise the reply holds only the rcode and the echoed question.
            out.write(byteArrayOf(0x81.toByte(), (0x80 or rcode).toByte(), 0, 1, 0, if (rcode == 0) 1 else 0, 0, 0, 0, 0))
            // Echoes everything after the 12-byte header, that is the question section, unchanged.
            out.write(query, 12, query.size - 12)
            if (rcode == 0) out.write(byteArrayOf(0xC0.toByte(), 12, 0, 1, 0, 1, 0, 0, 1, 44, 0, 4, 10, 0, 0, last.toByte()))
            return out.toByteArray()
        }
    }
}
