/*
 * Dialog button handler that asks the current New_Dashboard instance to run confirm_exit and then
 * dismisses the dialog; with no dashboard instance, checkNotNull throws before either step.
 */
package br.com.telmevel.core.events;

import android.content.DialogInterface;

import br.com.telmevel.New_Dashboard;

import kotlin.jvm.internal.Intrinsics;

public final class CloseApp_clickModal implements android.content.DialogInterface.OnClickListener {
    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        Intrinsics.checkNotNullParameter(dialogInterface, "dialogInterface");
        final New_Dashboard.Companion companion = New_Dashboard.Companion;
        final New_Dashboard instance = companion.getNewDashboard();
        Intrinsics.checkNotNull(instance);
        instance.confirm_exit();
        dialogInterface.dismiss();
    }
}
