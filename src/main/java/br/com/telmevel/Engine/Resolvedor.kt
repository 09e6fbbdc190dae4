/*
 * Resolves host names for OkHttp through an ordered chain. IP literals and local names go to the
 * system resolver, and cached answers are returned until they expire. Otherwise each configured
 * server is asked over DNS-over-HTTPS first, then over UDP/TCP port 53. Every network attempt
 * passes through tentar, which keeps a failure back-off per transport and server, so a failing
 * server is skipped without waiting on its timeout. Queries are built and answers parsed by hand
 * as RFC 1035 messages that ask only for A records. The shared maps and ultimoCaminho can be
 * written by concurrent lookups, and limpar resets both maps.
 */
package br.com.telmevel.Engine

import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.net.UnknownHostException
import java.security.SecureRandom
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import okhttp3.Dns
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Cliente DNS feito a mao. A consulta segue em camadas: HTTPS ate o servidor da Cloudflare
 * ou do Google, porta 53 como plano B, e a rede do aparelho somente quando tudo isso falhar.
 */
class Resolvedor(
    private val clienteDoh: OkHttpClient,
    private val ativo: () -> Boolean
) : Dns {

    /**
     * Keyed by the lowercased name without a trailing dot, and holds only answers with at least
     * one address.
     */
    private val cache = ConcurrentHashMap<String, Entrada>()
    /**
     * Keyed by "https:" or "53:" plus the server, so a server blocked on one transport can still
     * be tried on the other.
     */
    private val quarentena = ConcurrentHashMap<String, Quarentena>()

    /** Ultimo caminho usado para resolver um nome. */
    @Volatile
    var ultimoCaminho: String = ""
        private set

    /**
     * Returns addresses or throws UnknownHostException. When ativo() is false, the whole chain,
     * cache included, is bypassed.
     */
    override fun lookup(hostname: String): List<InetAddress> {
        // Any string containing a colon counts as an IP, so IPv6 literals go straight to
        // InetAddress.getByName without a query.
        if (ehEnderecoIp(hostname)) return listOf(InetAddress.getByName(hostname))
        if (!ativo()) {
            ultimoCaminho = "rede"
            return Dns.SYSTEM.lookup(hostname)
        }

        // Normalising before validation and caching makes "Example.COM." and "example.com" share
        // one cache entry.
        val nome = hostname.lowercase().trimEnd('.')
        if (!ehNomeValido(nome)) throw UnknownHostException(hostname)

        // Nome local, de hotspot ou de rede interna, fica para o DNS do aparelho resolver.
        if (ehNomeLocal(nome)) {
            ultimoCaminho = "local"
            return Dns.SYSTEM.lookup(hostname)
        }

        // An expired entry is removed only here, when its name is asked again, or by limpar.
        cache[nome]?.let {
            if (System.currentTimeMillis() < it.validaAte) {
                ultimoCaminho = "cache"
                return it.enderecos
            }
            cache.remove(nome)
        }

        // null means no server gave a definitive answer. A definitive answer with no addresses is
        // an NXDOMAIN.
        val resposta = consultarServidores(nome)
        if (resposta != null) {
            // NXDOMAIN ends the lookup without falling back to the system resolver, and it is not
            // cached, so the next lookup queries again.
            if (resposta.enderecos.isEmpty()) throw UnknownHostException(hostname)
            guardar(nome, resposta)
            return resposta.enderecos
        }

        // Todas as camadas de DNS definidas falharam. Cai na resolucao do aparelho.
        ultimoCaminho = "rede"
        return Dns.SYSTEM.lookup(hostname)
    }

    /**
     * Procura o endereco em todos os servidores seguindo as regras:
     * 1) percorre a lista inteira por HTTPS (criptografado),
     * 2) so entao cai para a outra camada, a porta 53.
     */
    private fun consultarServidores(nome: String): Resposta? {
        // Every server is tried over HTTPS before any is tried on port 53. A non-definitive answer
        // moves on to the next attempt, just as a failure does.
        for (servidor in SERVIDORES) {
            val resposta = tentar("https:$servidor") { consultarPorHttps(servidor, nome) }
            if (resposta != null && resposta.definitiva) {
                ultimoCaminho = "https"
                return resposta
            }
        }
        for (servidor in SERVIDORES) {
            val resposta = tentar("53:$servidor") { consultarPorPorta53(servidor, nome) }
            if (resposta != null && resposta.definitiva) {
                ultimoCaminho = "53"
                return resposta
            }
        }
        return null
    }

    private fun consultarPorHttps(servidor: String, nome: String): Resposta? {
        return try {
            // Over HTTPS the reply is tied to the request by the HTTP exchange, so id 0 is sent,
            // and interpretar requires the echoed id to be 0.
            val pergunta = montarConsulta(nome, id = 0).toRequestBody(DNS_MESSAGE)
            val requisicao = Request.Builder()
                .url("https://$servidor/dns-query")
                .header("Accept", "application/dns-message")
                .post(pergunta)
                .build()
            // use closes the response. Any exception, including a timeout from clienteDoh, becomes
            // null, which tentar counts as a failure.
            clienteDoh.newCall(requisicao).execute().use { resposta ->
                if (resposta.code != 200) return null
                val corpo = resposta.body?.bytes() ?: return null
                interpretar(corpo, id = 0)
            }
        } catch (e: Exception) {
            null
        }
    }

    private fun consultarPorPorta53(servidor: String, nome: String): Resposta? {
        return try {
            // O cabecalho DNS guarda o id em 16 bits.
            val id = ALEATORIO.nextInt() and 0xFFFF
            val pergunta = montarConsulta(nome, id)
            val resposta = consultarUdp(servidor, pergunta)
            // A set TC bit means the UDP reply is incomplete, so the same query, with the same id,
            // is repeated over TCP.
            val completa = if (marcadoTruncado(resposta)) consultarTcp(servidor, pergunta) else resposta
            interpretar(completa, id)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * TCP DNS prefixes each message with a two-byte big-endian length. readFully blocks until all
     * tamanho bytes arrive or soTimeout expires.
     */
    private fun consultarTcp(servidor: String, pergunta: ByteArray): ByteArray {
        Socket().use { soquete ->
            soquete.soTimeout = TEMPO_LIMITE_PORTA_53_MS
            soquete.connect(InetSocketAddress(servidor, 53), TEMPO_LIMITE_PORTA_53_MS)
            val saida = DataOutputStream(soquete.getOutputStream())
            saida.writeShort(pergunta.size)
            saida.write(pergunta)
            saida.flush()
            val entrada = DataInputStream(soquete.getInputStream())
            val tamanho = entrada.readUnsignedShort()
            return ByteArray(tamanho).also { entrada.readFully(it) }
        }
    }

    private fun consultarUdp(servidor: String, pergunta: ByteArray): ByteArray {
        DatagramSocket().use { soquete ->
            soquete.soTimeout = TEMPO_LIMITE_PORTA_53_MS
            val endereco = InetAddress.getByName(servidor)
            soquete.send(DatagramPacket(pergunta, pergunta.size, endereco, 53))
            // A reply longer than 4096 bytes is cut to the buffer, and only the received length is
            // copied out.
            val buffer = ByteArray(TAMANHO_RESPOSTA_UDP)
            val pacote = DatagramPacket(buffer, buffer.size)
            soquete.receive(pacote)
            return buffer.copyOf(pacote.length)
        }
    }

    /** Guarda a resposta pelo TTL recebido, limitado a TTL_MAXIMO_SEGUNDOS. */
    private fun guardar(nome: String, resposta: Resposta) {
        // Once past 512 entries, the whole cache is emptied instead of evicting single entries.
        if (cache.size > 512) cache.clear()
        // A TTL of 7200 is stored as 3600. A TTL of 0 gives validaAte equal to now, so the entry
        // is already expired on the next lookup.
        val ttl = resposta.ttlSegundos.coerceIn(0L, TTL_MAXIMO_SEGUNDOS)
        cache[nome] = Entrada(resposta.enderecos, ttl * 1000L + System.currentTimeMillis())
    }

    // --- Mensagens DNS (RFC 1035) ----------------------------------------

    private fun montarConsulta(nome: String, id: Int): ByteArray {
        // The header is six 16-bit fields: id, flags, and the counts of questions, answers,
        // authority and additional records.
        val saida = ByteArrayOutputStream()
        val dados = DataOutputStream(saida)
        dados.writeShort(id)
        dados.writeShort(0x0100) // flags: pedido recursivo
        dados.writeShort(1)      // uma pergunta
        dados.writeShort(0)
        dados.writeShort(0)
        dados.writeShort(0)
        // Each label is written as its length byte followed by its bytes, so "a.bc" becomes 1 'a'
        // 2 'b' 'c' 0. require throws for labels outside 1..63, and the callers turn that into
        // null.
        for (rotulo in nome.split('.')) {
            val bytes = rotulo.toByteArray(Charsets.US_ASCII)
            require(bytes.size in 1..63) { "nome invalido: $nome" }
            dados.writeByte(bytes.size)
            dados.write(bytes)
        }
        dados.writeByte(0)
        dados.writeShort(TIPO_A)
        dados.writeShort(CLASSE_IN)
        dados.flush()
        return saida.toByteArray()
    }

    /**
     * Byte 2 is the high byte of the flags, and 0x02 there is the TC (truncated) bit.
     */
    private fun marcadoTruncado(resposta: ByteArray): Boolean {
        if (resposta.size < 3) return false
        return resposta[2].toInt() and 0x02 != 0
    }

    /**
     * Returns null for a message that is too short, carries another id or is not a reply. tentar
     * counts that null as a failure.
     */
    private fun interpretar(msg: ByteArray, id: Int): Resposta? {
        if (msg.size < 12) return null
        if (lerShort(msg, 0) != id) return null
        val flags = lerShort(msg, 2)
        if (flags and 0x8000 == 0) return null // nao e resposta

        // O NXDOMAIN e uma resposta valida. O dominio realmente nao existe, entao nao vale
        // insistir nos outros servidores atras do mesmo nome.
        if (flags and 0x000F == CODIGO_NOME_NAO_EXISTE) {
            return Resposta(emptyList(), ttlSegundos = 0, definitiva = true)
        }
        // Any other error code is non-null, so tentar does not quarantine the server, but the
        // search still moves on to the next server.
        if (flags and 0x000F != 0) return Resposta(emptyList(), ttlSegundos = 0, definitiva = false)

        val perguntas = lerShort(msg, 4)
        val respostas = lerShort(msg, 6)
        var p = 12
        // Each question is a name followed by four bytes of type and class, all skipped.
        repeat(perguntas) { p = pularNome(msg, p) + 4 }

        val enderecos = ArrayList<InetAddress>()
        var menorTtl = TTL_MAXIMO_SEGUNDOS
        // Each record is a name, then type(2), class(2), TTL(4), data length(2) and the data. The
        // bounds checks stop the loop when a record runs past the end.
        for (i in 0 until respostas) {
            p = pularNome(msg, p)
            if (p + 10 > msg.size) break
            val tipo = lerShort(msg, p)
            val ttl = lerInt(msg, p + 4)
            val tamanhoDado = lerShort(msg, p + 8)
            val dado = p + 10
            p = dado + tamanhoDado
            if (p > msg.size) break
            if (tipo == TIPO_A && tamanhoDado == 4) {
                enderecos.add(InetAddress.getByAddress(msg.copyOfRange(dado, dado + 4)))
            }
            // The smallest TTL among the A and CNAME records becomes the cache lifetime, starting
            // from the one-hour cap.
            if (tipo == TIPO_A || tipo == TIPO_CNAME) {
                if (ttl < menorTtl) menorTtl = ttl
            }
        }
        // sem registro A, a proxima camada tenta
        if (enderecos.isEmpty()) return Resposta(emptyList(), ttlSegundos = 0, definitiva = false)
        return Resposta(Collections.unmodifiableList(enderecos), menorTtl, definitiva = true)
    }

    /** Avanca por um nome na mensagem, comprimido ou nao, e retorna a posicao seguinte. */
    private fun pularNome(msg: ByteArray, inicio: Int): Int {
        var p = inicio
        while (p < msg.size) {
            val tamanho = msg[p].toInt() and 0xFF
            if (tamanho == 0) return p + 1
            // A compression pointer is always two bytes and ends the name, because the rest of the
            // name lies elsewhere in the message.
            if (tamanho and 0xC0 == 0xC0) return p + 2 // ponteiro (RFC 1035, sec. 4.1.4)
            p += 1 + tamanho
        }
        // Running off the end returns a position at or past msg.size, which the record loop's
        // bounds check then stops on.
        return p
    }

    /**
     * Reads an unsigned big-endian 16-bit value, so bytes 0x81 0x80 give 0x8180.
     */
    private fun lerShort(msg: ByteArray, p: Int): Int =
        ((msg[p].toInt() and 0xFF) shl 8) or (msg[p + 1].toInt() and 0xFF)

    /**
     * Returns an unsigned 32-bit value as a Long, so a TTL with its top bit set stays positive.
     */
    private fun lerInt(msg: ByteArray, p: Int): Long =
        (lerShort(msg, p).toLong() shl 16) or lerShort(msg, p + 2).toLong()

    // --- Quarentena -------------------------------------------------------

    /**
     * Um servidor que falha sai da lista por um tempo, e esse tempo dobra a cada falha
     * seguida, ate QUARENTENA_MAXIMA_MS. Quando ele volta a responder, o tempo zera e o
     * servidor retorna inteiro.
     */
    private fun tentar(chave: String, acao: () -> Resposta?): Resposta? {
        val agora = System.currentTimeMillis()
        val bloqueio = quarentena[chave]
        // While a key is blocked, the attempt returns null without running and without extending
        // the block.
        if (bloqueio != null && agora < bloqueio.ateQuando) return null
        val resposta = acao()
        if (resposta == null) {
            // falhasSeguidas carries over from the expired entry, so the wait grows: 1 failure
            // waits 60 s, 2 wait 120 s, 3 wait 240 s, 4 wait 480 s, and 5 or more are capped at
            // 600 s.
            val falhas = (bloqueio?.falhasSeguidas ?: 0) + 1
            var espera = QUARENTENA_MS
            var i = 1
            while (i < falhas && espera < QUARENTENA_MAXIMA_MS) {
                espera *= 2
                i++
            }
            if (espera > QUARENTENA_MAXIMA_MS) espera = QUARENTENA_MAXIMA_MS
            quarentena[chave] = Quarentena(System.currentTimeMillis() + espera, falhas)
        } else {
            // Any non-null answer, even a non-definitive one, clears the failure count.
            quarentena.remove(chave)
        }
        return resposta
    }

    /**
     * Empties the cache and lifts every quarantine, so each server is tried again on the next
     * lookup.
     */
    fun limpar() {
        cache.clear()
        quarentena.clear()
    }

    /**
     * validaAte is an absolute time in epoch milliseconds.
     */
    class Entrada(val enderecos: List<InetAddress>, val validaAte: Long)

    /**
     * definitiva marks an answer that ends the search: either addresses were found, or the name
     * does not exist.
     */
    class Resposta(
        val enderecos: List<InetAddress>,
        val ttlSegundos: Long,
        val definitiva: Boolean
    )

    /**
     * ateQuando is in epoch milliseconds, and falhasSeguidas feeds the doubling in tentar.
     */
    class Quarentena(val ateQuando: Long, val falhasSeguidas: Int)

    companion object {
        /** Servidores consultados, por IP; a configuracao "telmevel.dns" (IPs separados por virgula) troca a lista. */
        val SERVIDORES = System.getProperty("telmevel.dns")?.split(',') ?: listOf("1.1.1.1", "8.8.8.8")
        private val DNS_MESSAGE = "application/dns-message".toMediaType()
        private val ALEATORIO = SecureRandom()
        private val IPV4 = Regex("""\d{1,3}(\.\d{1,3}){3}""")

        /**
         * Used as both the connect and read timeout for TCP, and as the read timeout for UDP, per
         * attempt.
         */
        const val TEMPO_LIMITE_PORTA_53_MS = 2_000
        const val TTL_MAXIMO_SEGUNDOS = 3_600L
        const val QUARENTENA_MS = 60_000L
        const val QUARENTENA_MAXIMA_MS = 10 * 60_000L
        private const val TAMANHO_RESPOSTA_UDP = 4096

        private const val TIPO_A = 1
        private const val TIPO_CNAME = 5
        private const val CLASSE_IN = 1
        private const val CODIGO_NOME_NAO_EXISTE = 3

        private val SUFIXOS_LOCAIS =
            listOf(".local", ".localdomain", ".home", ".internal", ".home.arpa")

        @JvmStatic
        fun ehEnderecoIp(nome: String): Boolean =
            IPV4.matches(nome) || nome.contains(':')

        /**
         * A single-label name such as "printer" counts as local, as does "localhost" or any name
         * ending in one of SUFIXOS_LOCAIS.
         */
        @JvmStatic
        fun ehNomeLocal(nome: String): Boolean =
            nome == "localhost" || !nome.contains('.') || SUFIXOS_LOCAIS.any(nome::endsWith)

        /**
         * Allows at most 253 characters and labels of 1 to 63 printable ASCII characters, so a
         * name with ".." or a leading dot is rejected before any query is built.
         */
        @JvmStatic
        fun ehNomeValido(nome: String): Boolean {
            if (nome.isEmpty() || nome.length > 253) return false
            return nome.split('.').all {
                it.isNotEmpty() && it.length <= 63 && it.all { c -> c.code in 33..126 }
            }
        }
    }
}
