package br.com.telmevel.core.onclick

import android.content.Context
import android.text.InputType
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import br.com.telmevel.core.modal.ConfirmDialog

/**
 * Long-press handler that makes editText a password-style field with a Done action and opens the
 * soft keyboard. The press is always consumed.
 */
class ModalEditClick(val builder: ConfirmDialog.DialogBuilder, val editText: EditText) : View.OnLongClickListener {



    override fun onLongClick(v: View): Boolean {
        editText.inputType =
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD //definindo o tipo de entrada como senha
        editText.imeOptions = EditorInfo.IME_ACTION_DONE //definindo a ação de conclusão do IME
        // The keyboard service comes from the builder's context, not from the pressed view.
        val imm =
            builder.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, 0)
        return true //retornando verdadeiro para indicar que o evento foi consumido
    }
}
