package br.com.telmevel.core.onclick

import android.content.Context
import android.text.InputType
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import br.com.telmevel.core.modal.Password_adulto_modal

/**
 * Long-press handler that makes et_password a password-style field with a Done action and opens
 * the soft keyboard. Returning true consumes every long press, so no regular click follows.
 */
class Modal_adulto_longclick(val modalBuilder: Password_adulto_modal.ModalBuilder, val et_password: EditText) : View.OnLongClickListener {


    override fun onLongClick(v: View): Boolean {
        et_password.inputType =
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD //definindo o tipo de entrada como senha
        et_password.imeOptions = EditorInfo.IME_ACTION_DONE //definindo a ação de conclusão do IME
        val imm =
            modalBuilder.mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(
            et_password, 0
        )
        return true //retornando verdadeiro para indicar que o evento foi consumido
    }
}
