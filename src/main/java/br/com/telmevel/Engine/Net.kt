package br.com.telmevel.Engine

import android.content.Context
import android.util.Log

import com.android.volley.AuthFailureError
import com.android.volley.ClientError
import com.android.volley.Header
import com.android.volley.Network
import com.android.volley.NetworkResponse
import com.android.volley.NoConnectionError
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.android.volley.toolbox.NoCache
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import java.io.IOException
import java.io.InterruptedIOException
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

/**
 * Cliente HTTP do app: uma fila Volley que transmite pelo OkHttp, cujos nomes passam pelo
 * Resolvedor quando a configuracao remota liga o DNS seguro.
 */
object Net {
    /** Chave booleana da configuracao remota que liga o Resolvedor. */
    const val CONFIG_DNS_SEGURO = "dns_seguro"

    @Volatile
    private var dnsSeguro = false
    private var fila: RequestQueue? = null

    val cliente: OkHttpClient by lazy {
        val doh = OkHttpClient()
        doh.newBuilder().dns(Resolvedor(doh) { dnsSeguro }).build()
    }

    fun aplicarConfigRemota(remoteConfig: FirebaseRemoteConfig) {
        dnsSeguro = remoteConfig.getBoolean(CONFIG_DNS_SEGURO)
    }

    @Synchronized
    fun add(context: Context, request: Request<*>) {
        val atual = fila ?: RequestQueue(NoCache(), Network { transmitir(it) }).also {
            it.start()
            fila = it
        }
        atual.add(request)
    }

    fun registrar(tag: String, error: VolleyError?) {
        Log.w("Net", tag + ": " + (error?.networkResponse?.statusCode ?: "") + " " + error, error)
    }

    fun mensagem(error: VolleyError?): String = when (error) {
        is TimeoutError -> "O servidor demorou a responder. Tente novamente."
        is NoConnectionError -> "Sem conexão com o servidor. Verifique sua internet."
        is AuthFailureError -> "Usuário ou senha inválidos."
        is ServerError -> "Erro no servidor (" + (error.networkResponse?.statusCode ?: "") + ")."
        else -> "Falha na comunicação com o servidor."
    }

    /** Executa uma requisicao da fila Volley (todas as do app sao GET) pelo cliente OkHttp. */
    private fun transmitir(request: Request<*>): NetworkResponse {
        val inicio = System.currentTimeMillis()
        val pedido = okhttp3.Request.Builder().url(request.url)
        for ((nome, valor) in request.headers) pedido.header(nome, valor)
        // O tempo do Volley vale para conectar e para ler, como no proprio Volley; a busca do nome
        // (Resolvedor e seus planos B) fica fora dele.
        val espera = request.timeoutMs.toLong()
        val client = cliente.newBuilder().connectTimeout(espera, TimeUnit.MILLISECONDS).readTimeout(espera, TimeUnit.MILLISECONDS).build()
        val resposta = try {
            client.newCall(pedido.build()).execute().use { r ->
                NetworkResponse(r.code, r.body!!.bytes(), false, System.currentTimeMillis() - inicio,
                    r.headers.map { Header(it.first, it.second) })
            }
        } catch (e: InterruptedIOException) {
            throw TimeoutError()
        } catch (e: IOException) {
            throw NoConnectionError(e)
        } catch (e: IllegalArgumentException) {
            throw VolleyError(e)
        }
        when (resposta.statusCode) {
            in 200..299 -> return resposta
            401, 403 -> throw AuthFailureError(resposta)
            in 400..499 -> throw ClientError(resposta)
            else -> throw ServerError(resposta)
        }
    }
}
