/*
 * Runs a settings screen that toggles a stored startup flag, changes the numeric password_adulto
 * value, starts an update check, reloads through Loading and logs the device out through a GET
 * request. Every handler is wired in onCreate and they share one preferences object taken from the
 * Engine singleton's sessao, with a single editor whose changes are committed on the spot. Logout
 * wipes the preferences and the watched-series table only when the server answers; on error the
 * session stays and a toast shows Net.mensagem. onDestroy hands focus back to the dashboard's
 * settings button.
 */
package br.com.telmevel

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.InputType
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Toast

import br.com.telmevel.Engine.Engine
import br.com.telmevel.Engine.Helper
import br.com.telmevel.Engine.Net
import br.com.telmevel.core.Utilities.KHAE3
import br.com.telmevel.core.androidtk.android4support

import base.BaseActivity

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest

import com.google.android.material.snackbar.Snackbar

class Configuracao : BaseActivity() {

    var engine: Engine? = null
    var pref: SharedPreferences? = null
    /**
     * Created once in onCreate and reused by every handler, so each put is followed by commit to
     * persist it at once.
     */
    var editor: SharedPreferences.Editor? = null
    var android4: android4support? = null
    var button_startup: Button? = null
    var tokenKey: KHAE3? = null
    var button_check_update: ImageButton? = null

    var mContext: Context? = null
    var senha: EditText? = null
    var senha_repete: EditText? = null

    var APP_TITLE: String? = null

    private var alerta: AlertDialog? = null

    var btn_salvar: Button? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Verificar se precisa reiniciar
        if (Helper.reiniciarSeNecessario(this)) {
            // When the helper restarts the app, onCreate stops here before setContentView, so the
            // views and fields below stay null.
            return
        }

        // Window features must be requested before setContentView, so this order is required.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setBackgroundDrawableResource(android.R.color.transparent)
        setContentView(R.layout.configurator)

        android4 = android4support()
        pref = Engine.getInstance(this).sessao
        editor = pref?.edit()

        button_startup = findViewById(R.id.button8)
        tokenKey = KHAE3()

        // The label mirrors the stored flag, and a missing key counts as OFF.
        if (pref?.getBoolean("startup", false) == true) {
            button_startup?.setText("ON")
        } else button_startup?.setText("OFF")

        button_startup?.setOnClickListener {
            // The stored flag, not the label, decides the toggle: a stored true becomes false and
            // the label shows OFF, and the reverse.
            if (pref?.getBoolean("startup", false) == true) {
                editor?.putBoolean("startup", false)
                editor?.commit()
                if (button_startup != null) button_startup!!.setText("OFF")
            } else {
                editor?.putBoolean("startup", true)
                editor?.commit()
                if (button_startup != null) button_startup!!.setText("ON")
            }
        }

        mContext = this
        // This is a separate Engine object from the getInstance one behind pref; it handles full
        // screen, the update check and the database cleared at logout.
        engine = Engine(this)
        engine!!.setFullScreen(this)
        APP_TITLE = getString(R.string.app_name)

        // Clears today's data and opens Loading without animation, then after 200 ms finishes the
        // dashboard and this screen, so Loading is left on top.
        findViewById<ImageButton>(R.id.imageButton3).setOnClickListener {
            Engine.getInstance(this).clearToday()
            val intent = Intent(mContext, Loading::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            startActivity(intent)
            Handler().postDelayed({
                New_Dashboard.newDashboard?.finish()
                finish()
            }, 200)
        }
        val logoutButton = findViewById<ImageButton>(R.id.imageButton4)
        var uid = Settings.Secure.getString(mContext?.contentResolver, Settings.Secure.ANDROID_ID)
        logoutButton.setOnClickListener {
            try {
                // The URL joins two android4 fragments, the device ANDROID_ID and the stored
                // key_username; a missing username is appended as the text null by string
                // concatenation.
                val url: String =
                    android4!!.uuey() + android4!!.aaop() + "" + uid + "&user=" + pref?.getString("key_username", null) + ""

                val request = object : StringRequest(Request.Method.GET, url, Response.Listener<String> {
                    // The success listener ignores the response body, so any successful reply
                    // clears the session, opens login and closes both the dashboard and this
                    // screen.
                    editor?.clear()
                    editor?.commit()
                    val sendUser = Intent(mContext, LoginActivity::class.java)
                    startActivity(sendUser)
                    New_Dashboard.newDashboard?.finish()
                    // The watched-series table is emptied along with the preferences, so no
                    // history remains for the next user.
                    engine!!.banco.deleteAllSeriesWatched()
                    finish()
                }, Response.ErrorListener { error: VolleyError? ->
                    Net.registrar("deslogar", error)
                    Toast.makeText(this@Configuracao, Net.mensagem(error), Toast.LENGTH_LONG).show()
                }) {
                    public override fun getHeaders(): Map<String, String> {
                        val headers: MutableMap<String, String> = HashMap()
                        // Every logout request sends the app name as its User-agent.
                        headers.put("User-agent", getString(R.string.app_name))
                        return headers
                    }
                }
                Net.add(applicationContext, request)
            } catch (e: Exception) {
            }
        }

        senha = findViewById(R.id.editText_senha)
        senha_repete = findViewById(R.id.editText_senha2)

        button_check_update = findViewById(R.id.imageButton2)
        button_check_update?.setOnClickListener {
            // The snackbar is shown before engine.update starts, so the user sees feedback while
            // the check runs.
            val snackbar = Snackbar
                .make(
                    this.findViewById(android.R.id.content),
                    "Buscando atualizações...",
                    Snackbar.LENGTH_LONG
                )
            snackbar.show()
            engine!!.update(this, true)
        }

        btn_salvar = findViewById(R.id.button_acessar2)
        btn_salvar?.setOnClickListener {
            // The length rule is checked before the match, so 123 typed twice is still rejected as
            // too short.
            if (senha?.getText().toString().length <= 3) {
                alert_dialog("Senha muito curta")
            } else if (senha?.getText().toString() == senha_repete?.getText().toString()) {
                val builder = AlertDialog.Builder(mContext)
                builder.setTitle("Confirme a senha Antiga")

                val input = EditText(mContext)
                // The old-password prompt accepts digits only and masks them.
                input.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
                builder.setView(input)
                builder.setPositiveButton(
                    "Entrar"
                ) { dialog: DialogInterface?, which: Int ->
                    if (pref?.getString("password_adulto", "0000") == input.getText()
                            .toString()
                    ) {
                        // Reached only when the typed old password equals password_adulto, which
                        // is compared against 0000 if it was never set; then the new value is
                        // saved and both fields are cleared.
                        editor?.putString("password_adulto", senha?.getText().toString())
                        editor?.commit()
                        Toast.makeText(
                            this@Configuracao,
                            "Senha alterada com sucesso!",
                            Toast.LENGTH_SHORT
                        ).show()
                        senha_repete?.setText("")
                        senha?.setText("")
                    } else alert_dialog("Senha não conferem")
                }
                builder.setNegativeButton(
                    "Cancel"
                ) { dialog: DialogInterface, which: Int -> dialog.cancel() }
                builder.show()
            } else {
                alert_dialog("Senhas não conferem!")
            }
        }
    }

    /**
     * Builds a one-button dialog titled APP_TITLE and keeps it in alerta, replacing any earlier
     * dialog reference before showing it.
     */
    fun alert_dialog(message: String?) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(APP_TITLE)
        builder.setMessage(message)
        builder.setPositiveButton(
            "Ok"
        ) { dialog: DialogInterface?, which: Int ->
            if (dialog != null) {
                dialog.dismiss()
            }
        }
        alerta = builder.create()
        if (alerta != null) {
            alerta!!.show()
        }
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Devolve o foco ao botão de configurações do Dashboard
        if (New_Dashboard.newDashboard != null) {
            if (New_Dashboard.newDashboard!!.btn_settings != null) {
                New_Dashboard.newDashboard!!.btn_settings!!.requestFocus()
            }
        }
        // requestFocusFromTouch also leaves touch mode when needed, so the button can take focus
        // where plain requestFocus would be refused.
        if (New_Dashboard.newDashboard != null) {
            if (New_Dashboard.newDashboard!!.btn_settings != null) {
                New_Dashboard.newDashboard!!.btn_settings!!.requestFocusFromTouch()
            }
        }
    }
}
