/*
 * Dismisses the dialog on click. Unlike cancel, dismiss does not fire the dialog's cancel
 * listener.
 */
package com.tordato.cabtreasure;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final NotificationDetailDialogs dialogs;

    DismissDialogListener(NotificationDetailDialogs dialogs) {
        this.dialogs = dialogs;
    }

    public void onClick(final DialogInterface dialog, final int id) {
        dialog.dismiss();
    }

}
