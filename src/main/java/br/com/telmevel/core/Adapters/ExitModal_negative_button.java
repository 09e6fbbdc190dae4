package br.com.telmevel.core.Adapters;

import android.content.DialogInterface;
import android.view.View;

import br.com.telmevel.core.modal.DialogModel;

import vd.g_2;

/**
 * Forwards a tap on the dialog's negative button to the builder's negativeListener, passing this
 * dialog as the DialogInterface.
 */
public final class ExitModal_negative_button implements View.OnClickListener {
    private final DialogModel.DialogBuilder dialogBuilder;
    private final DialogModel dialogModel;

    public ExitModal_negative_button(DialogModel.DialogBuilder dialogBuilder, DialogModel dialogModel) {
        g_2.e(dialogBuilder, "f9067b");
        g_2.e(dialogModel, "f9066a");
        this.dialogBuilder = dialogBuilder;
        this.dialogModel = dialogModel;
    }

    public final DialogModel getDialogModel() {
        return dialogModel;
    }

    public final DialogModel.DialogBuilder getDialogBuilder() {
        return dialogBuilder;
    }

    @Override
    public void onClick(View view) {
        g_2.e(view, "view");
        // The builder needs a negativeListener before this button can be tapped.
        DialogInterface.OnClickListener onClickListener = dialogBuilder.negativeListener;
        g_2.b(onClickListener);
        // -2 is DialogInterface.BUTTON_NEGATIVE, the platform's id for this button.
        onClickListener.onClick(dialogModel, -2);
    }
}
