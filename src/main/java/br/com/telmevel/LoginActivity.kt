package br.com.telmevel

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import base.BaseActivity

import br.com.telmevel.Engine.Callback
import br.com.telmevel.Engine.Engine

/**
 * Login against the panel. Accepted credentials are kept in the Engine session and the app goes
 * back to Loading, which downloads the catalogue; a refused login shows the panel's reason, as does
 * a saved session that Loading had refused (extra "motivo").
 */
class LoginActivity : BaseActivity() {
    var edit_user: EditText? = null
    var edit_password: EditText? = null
    var button_login: Button? = null
    var text_message: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login)
        edit_user = findViewById(R.id.login_user)
        edit_password = findViewById(R.id.login_password)
        button_login = findViewById(R.id.login_button)
        text_message = findViewById(R.id.login_message)
        intent.getStringExtra("motivo")?.let { text_message?.text = it }

        button_login?.setOnClickListener {
            entrar()
        }
    }

    private fun entrar() {
        button_login?.isEnabled = false
        text_message?.setText(R.string.login_checking)
        val usuario = edit_user!!.text.toString().trim()
        val senha = edit_password!!.text.toString()
        Engine.getInstance(this).login(usuario, senha, object : Callback.simpleCallback {
            override fun onSuccess() {
                startActivity(Intent(this@LoginActivity, Loading::class.java))
                finish()
            }

            override fun onError(error: String) {
                button_login?.isEnabled = true
                text_message?.text = error
            }
        })
    }
}
