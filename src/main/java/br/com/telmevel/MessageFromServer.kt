package br.com.telmevel

import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import base.BaseActivity

import br.com.telmevel.Engine.Engine
import br.com.telmevel.Engine.Helper

import org.json.JSONObject

/**
 * The dashboard's message button: asks the panel for this user's message (get_message) and shows
 * it in Mensagens, with the update's download when the panel offers one.
 */
class MessageFromServer : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Helper.reiniciarSeNecessario(this)) return
        Engine.getInstance(this).api("get_message") { corpo ->
            val resposta = try { JSONObject(corpo!!) } catch (e: Exception) { null }
            if (resposta == null || resposta.optString("message").isEmpty()) {
                Toast.makeText(applicationContext, if (resposta == null) "Não foi possível buscar a mensagem." else "Nenhuma mensagem.", Toast.LENGTH_LONG).show()
            } else {
                val intent = Intent(this, Mensagens::class.java)
                intent.putExtra("mensagem", resposta.optString("message"))
                intent.putExtra("id", resposta.optString("version"))
                if (resposta.optBoolean("update")) intent.putExtra("url_update", resposta.optString("url_update"))
                startActivity(intent)
            }
            finish()
        }
    }
}
