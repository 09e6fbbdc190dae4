package br.com.telmevel.core.onclick;

import android.view.View;

import br.com.telmevel.core.modal.Password_adulto_modal;

/**
 * Cancel button of the adult password modal: closes it and unlocks nothing.
 */
public final class Modal_adulto_negative_button implements View.OnClickListener {
    private final Password_adulto_modal password_adulto_modal;

    public Modal_adulto_negative_button(Password_adulto_modal.ModalBuilder modalBuilder, Password_adulto_modal password_adulto_modal) {
        this.password_adulto_modal = password_adulto_modal;
    }

    @Override
    public void onClick(View view) {
        password_adulto_modal.dismiss();
    }
}
