/*
 * Forwards a tap on a dialog's negative button to the DialogInterface listener held by a
 * DialogModel.DialogBuilder. The listener receives the DialogModel itself as the dialog and
 * DialogInterface.BUTTON_NEGATIVE as the button.
 */
package br.com.telmevel.core.Adapters;

import android.content.DialogInterface;
import android.view.View;

import br.com.telmevel.core.modal.DialogModel;

import kotlin.jvm.internal.Intrinsics;

public final class ExitModal_negative_button implements View.OnClickListener {
    private final DialogModel.DialogBuilder dialogBuilder;
    private final DialogModel dialogModel;

    public ExitModal_negative_button(DialogModel.DialogBuilder dialogBuilder, DialogModel dialogModel) {
        Intrinsics.checkNotNullParameter(dialogBuilder, "dialogBuilder");
        Intrinsics.checkNotNullParameter(dialogModel, "dialogModel");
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
        Intrinsics.checkNotNullParameter(view, "view");
        DialogInterface.OnClickListener onClickListener = dialogBuilder.negativeListener;
        // The builder's negativeListener must be set before a click arrives; if it is null, this
        // check fails instead of skipping the click.
        Intrinsics.checkNotNull(onClickListener);
        // The DialogModel is passed as the DialogInterface, so the listener can dismiss or inspect
        // the same dialog it belongs to.
        onClickListener.onClick(dialogModel, DialogInterface.BUTTON_NEGATIVE);
    }
}
