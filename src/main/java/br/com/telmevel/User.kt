/*
 * Shows the account summary by calling the panel's api with an empty action and reading user_info
 * from the JSON body. The label reads "Carregando..." until the callback replaces it with the
 * account fields or an error line.
 */
package br.com.telmevel

import android.os.Bundle
import android.widget.TextView

import base.BaseActivity

import br.com.telmevel.Engine.Engine
import br.com.telmevel.Engine.Helper

import org.json.JSONObject

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The logged-in user's account as the panel's login call reports it (user_info). */
class User : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Helper.reiniciarSeNecessario(this)) return
        setContentView(R.layout.user)
        val texto = findViewById<TextView>(R.id.user_info)
        texto.text = "Carregando..."

        Engine.getInstance(this).api("") { corpo ->
            val info = try { JSONObject(corpo!!).optJSONObject("user_info") } catch (e: Exception) { null }
            // A null body, unparsable JSON, a missing user_info or an auth other than 1 all give
            // the same error text. Fields are read with optString, so a missing field shows as
            // empty text.
            texto.text = if (info == null || info.optInt("auth") != 1) "Não foi possível carregar os dados da conta." else
                "Usuário: " + info.optString("username") +
                        "\nStatus: " + info.optString("status") +
                        "\nVálido até: " + data(info.optString("exp_date")) +
                        "\nConexões: " + info.optString("active_cons") + " de " + info.optString("max_connections") +
                        "\nCriado em: " + data(info.optString("created_at")) +
                        "\nTeste: " + (if (info.optString("is_trial") == "1") "Sim" else "Não")
        }
    }

    /** Epoch seconds as dd/MM/yyyy; an account without an end date has none ("null"). */
    private fun data(segundos: String): String {
        // Any value that is not a number, such as "null" or "", shows as "Ilimitado". Seconds are
        // multiplied by 1000 because Date takes milliseconds, and the date is formatted in the
        // device's time zone.
        val s = segundos.toLongOrNull() ?: return "Ilimitado"
        return SimpleDateFormat("dd/MM/yyyy", Locale("pt", "BR")).format(Date(s * 1000))
    }
}
