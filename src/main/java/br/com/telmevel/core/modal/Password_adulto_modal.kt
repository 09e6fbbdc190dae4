/*
 * Builds a PIN-style password dialog from dialog_pwd_layout with an on-screen keypad of ten digit
 * buttons and a clear button, all editing one password field. The builder keeps the field and
 * buttons it finds. The confirm button gets a handler that receives the field, the error label,
 * the dialog and the caller's callback. The cancel button always gets its own handler with the
 * builder and dialog.
 */
package br.com.telmevel.core.modal

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import br.com.telmevel.Engine.Callback
import br.com.telmevel.R
import br.com.telmevel.core.onclick.Modal_adulto_negative_button
import br.com.telmevel.core.onclick.Modal_adulto_positive_button

class Password_adulto_modal(context: Context?, theme: Int) : Dialog(context!!, theme) {

    /**
     * editText and the two button fields stay null until adulto_modal_ assigns them from the new
     * layout. dialog_listener must be set by the caller beforehand.
     */
    class ModalBuilder(var mContext: Context) {
        var editText: EditText? = null
        var positive_button: Button? = null
        var dialog_listener: DialogInterface.OnClickListener? = null
        var negative_button: Button? = null

        fun adulto_modal_(callback: Callback.callbackAdultoPassword?): Password_adulto_modal {
            val dialog = Password_adulto_modal(mContext, R.style.Dialog)

            val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
            val layout: View = (inflater as LayoutInflater).inflate(R.layout.dialog_pwd_layout, null)
            dialog.addContentView(layout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT))
            // The keypad lambdas below read editText through this field, so a second call on the
            // same builder repoints them at the newest dialog's field.
            editText = layout.findViewById(R.id.et_password)
            val error_field : TextView = layout.findViewById(R.id.error)
            positive_button = layout.findViewById(R.id.positiveButton)
            val btn_nums_0 : Button = layout.findViewById(R.id.button_p0)
            val btn_nums_1 : Button = layout.findViewById(R.id.button_p1)
            val btn_nums_2 : Button = layout.findViewById(R.id.button_p2)
            val btn_nums_3 : Button = layout.findViewById(R.id.button_p3)
            val btn_nums_4 : Button = layout.findViewById(R.id.button_p4)
            val btn_nums_5 : Button = layout.findViewById(R.id.button_p5)
            val btn_nums_6 : Button = layout.findViewById(R.id.button_p6)
            val btn_nums_7 : Button = layout.findViewById(R.id.button_p7)
            val btn_nums_8 : Button = layout.findViewById(R.id.button_p8)
            val btn_nums_9 : Button = layout.findViewById(R.id.button_p9)
            val btn_clear : Button = layout.findViewById(R.id.btn_limpar)
            // Each digit key appends its digit to the current text, e.g. "12" becomes "123" after
            // the 3 key. Clear resets the text to empty.
            btn_clear.setOnClickListener { editText!!.setText("") }
            btn_nums_0.setOnClickListener { editText!!.setText(editText!!.text.toString() + "0") }
            btn_nums_1.setOnClickListener { editText!!.setText(editText!!.text.toString() + "1") }
            btn_nums_2.setOnClickListener { editText!!.setText(editText!!.text.toString() + "2") }
            btn_nums_3.setOnClickListener { editText!!.setText(editText!!.text.toString() + "3") }
            btn_nums_4.setOnClickListener { editText!!.setText(editText!!.text.toString() + "4") }
            btn_nums_5.setOnClickListener { editText!!.setText(editText!!.text.toString() + "5") }
            btn_nums_6.setOnClickListener { editText!!.setText(editText!!.text.toString() + "6") }
            btn_nums_7.setOnClickListener { editText!!.setText(editText!!.text.toString() + "7") }
            btn_nums_8.setOnClickListener { editText!!.setText(editText!!.text.toString() + "8") }
            btn_nums_9.setOnClickListener { editText!!.setText(editText!!.text.toString() + "9") }
            when {
                // The confirm button gets a handler only when dialog_listener is set, and then
                // callback must be non-null or the !! throws.
                dialog_listener != null ->
                    positive_button!!.setOnClickListener(Modal_adulto_positive_button(
                        this,
                        editText!!,
                        error_field,
                        dialog,
                        callback!!))
            }
            negative_button = layout.findViewById(R.id.negativeButton)
            // The cancel button is wired regardless of dialog_listener.
            negative_button!!.setOnClickListener(Modal_adulto_negative_button(this, dialog))


            dialog.setContentView(layout)

            // Initial focus goes to the 0 key so a remote's D-pad starts on the keypad.
            btn_nums_0.requestFocus()
            btn_nums_0.requestFocus()
            btn_nums_0.requestFocusFromTouch()
            return dialog
        }

    }
}
