package br.com.telmevel.core.modal

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import br.com.telmevel.Engine.Engine
import br.com.telmevel.R
import br.com.telmevel.core.onclick.ModalEditClick

/**
 * The adult confirmation dialog: asks for the adult password and, when it matches the stored
 * "password_adulto" ("0000" when none is stored), runs callback with BUTTON_POSITIVE and closes.
 * A wrong password shows the error and keeps the dialog open.
 */
class ConfirmDialog(context: Context, theme: Int) : Dialog(context, theme) {

    class DialogBuilder(var context: Context) {
        @JvmField
        var callback: DialogInterface.OnClickListener? = null
        private var built: ConfirmDialog? = null

        /**
         * Builds the dialog on the first call and returns the same one afterwards.
         */
        fun getDialog(): ConfirmDialog {
            built?.let { return it }
            val dialog = ConfirmDialog(context, R.style.Dialog)
            val layout: View = LayoutInflater.from(context).inflate(R.layout.confirm_dialog, null)
            val editText: EditText = layout.findViewById(R.id.confirm_password)
            val error: TextView = layout.findViewById(R.id.confirm_error)
            editText.setOnLongClickListener(ModalEditClick(this, editText))
            layout.findViewById<Button>(R.id.confirm_positive).setOnClickListener {
                val pass = Engine.getInstance(context).sessao.getString("password_adulto", "0000")
                if (editText.text.toString().trim() == pass) {
                    callback?.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
                    dialog.dismiss()
                } else {
                    error.visibility = View.VISIBLE
                }
            }
            layout.findViewById<Button>(R.id.confirm_negative).setOnClickListener { dialog.dismiss() }
            dialog.setContentView(layout)
            built = dialog
            return dialog
        }
    }
}
