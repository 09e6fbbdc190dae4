/*
 * Handles the confirm button of a password dialog. It reads the typed text and checks it against
 * the password kept in the engine's session preferences under "password_adulto". On failure it
 * shows a message in the dialog's error view and keeps the dialog open. On success it notifies the
 * builder's dialog listener, dismisses the dialog and reports success to the callback.
 */
package br.com.telmevel.core.onclick;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.telmevel.Engine.Callback;
import br.com.telmevel.Engine.Engine;
import br.com.telmevel.New_Dashboard;
import br.com.telmevel.R;
import br.com.telmevel.core.modal.Password_adulto_modal;

public  final class Modal_adulto_positive_button implements View.OnClickListener {


    private  final Password_adulto_modal.ModalBuilder modalBuilder;
    private  final EditText passwordInput;
    private  final TextView errorText;

    private  final Password_adulto_modal password_adulto_modal;
    /**
     * Not final, so setCallback can replace it after construction; whichever callback is set when
     * the button is clicked receives onSuccess.
     */
    private Callback.callbackAdultoPassword callback;
    public  Modal_adulto_positive_button(Password_adulto_modal.ModalBuilder modalBuilder,EditText passwordInput,TextView errorText,Password_adulto_modal password_adulto_modal,Callback.callbackAdultoPassword callback)
    {
    this.modalBuilder = modalBuilder;
    this.passwordInput = passwordInput;
    this.errorText = errorText;
    this.password_adulto_modal = password_adulto_modal;
        this.callback = callback;
    }

    public Callback.callbackAdultoPassword getCallback() {
        return callback;
    }

    public void setCallback(Callback.callbackAdultoPassword callback) {
        this.callback = callback;
    }

    public EditText getPasswordInput() {
        return passwordInput;
    }

    public TextView getErrorText() {
        return errorText;
    }

    public Password_adulto_modal.ModalBuilder getModalBuilder() {
        return modalBuilder;
    }

    public Password_adulto_modal getPassword_adulto_modal() {
        return password_adulto_modal;
    }

    @Override
    public void onClick(View view) {

        // The stored password is reached through the dashboard, its engine and the session in
        // turn; if any of these is null, pass stays null, no entry can equal it, and every entry
        // of four or more characters gets the wrong-password message.
        New_Dashboard dash =    New_Dashboard.Companion.getNewDashboard();
        Engine engine = dash != null ? dash.getEngine() : null;
        SharedPreferences sessao =              engine != null ? engine.getSessao() : null;
        // When the session exists but holds no saved value, the default given here is the password
        // that must be typed.
        String pass = sessao != null ? sessao.getString("password_adulto", "0000") : null;
        boolean cancel = false;
        String error = "";
        final TextView inputError = errorText;
        CharSequence accountPassword = passwordInput.getText().toString();

        // Trimming ignores surrounding spaces, so " 1234 " is checked as "1234" and an entry of
        // only spaces counts as blank.
        accountPassword = accountPassword.toString().trim();
        // Validate password
        if (TextUtils.isEmpty(accountPassword.toString())) {
            error = modalBuilder.getMContext().getString(R.string.password_cannot_blank);
            cancel = true;
        } else if (accountPassword.toString().length() < 4) {
            String format = modalBuilder.getMContext().getString(R.string.password_too_short);
            error = String.format(format, 4);
            cancel = true;
        } else if(accountPassword.toString().equals(pass)) { cancel = false; error="";}else{
            error = modalBuilder.getMContext().getString(R.string.password_err);
            cancel = true;}
        if (cancel) {
            inputError.setText(error);
            inputError.setVisibility(View.VISIBLE);
        } else {
            // Do the positive button click first before dismissing
            if (modalBuilder.getDialog_listener() != null) {
                modalBuilder.getDialog_listener().onClick(password_adulto_modal, DialogInterface.BUTTON_POSITIVE);
            }
            password_adulto_modal.dismiss();


            try {

                password_adulto_modal.dismiss();
        } catch (Exception e) {

        }
            // Runs only after a match and after the dialog is dismissed, passing "pass" as the
            // result.
            callback.onSuccess("pass");

        }


    }
}
