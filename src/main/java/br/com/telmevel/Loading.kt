package br.com.telmevel

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import base.BaseActivity

import br.com.telmevel.Engine.Callback
import br.com.telmevel.Engine.Engine

/**
 * The launcher. Without a saved login it opens LoginActivity. With one it has the panel accept it
 * again (a refused or inactive account goes to LoginActivity with the reason), downloads the catalogue
 * from the panel into the database (Engine.carregar_dados also marks today's day under "data" and
 * fills Helper.data_menu) and then opens the dashboard.
 */
class Loading : BaseActivity() {
    var text_status: TextView? = null
    var progress: ProgressBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.loading)
        text_status = findViewById(R.id.loading_status)
        progress = findViewById(R.id.loading_progress)

        val engine = Engine.getInstance(this)
        if (!engine.isLogged()) {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            return
        }

        val catalogo = object : Callback.simpleCallback {
            override fun onSuccess() {
                startActivity(Intent(this@Loading, New_Dashboard::class.java))
                finish()
            }

            override fun onError(error: String) {
                if (!engine.isLogged()) {
                    startActivity(Intent(this@Loading, LoginActivity::class.java).putExtra("motivo", error))
                    finish()
                    return
                }
                progress?.visibility = View.GONE
                text_status?.text = error
            }
        }
        engine.login(engine.get_current_username()!!, engine.getSessao().getString("key_password", "")!!,
            object : Callback.simpleCallback by catalogo {
                override fun onSuccess() = engine.carregar_dados(catalogo)
            })
    }
}
