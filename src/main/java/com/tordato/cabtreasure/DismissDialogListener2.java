/*
 * Button handler that dismisses its dialog. Dismissing skips any cancel listener the dialog may
 * carry.
 */
package com.tordato.cabtreasure;

import android.content.DialogInterface;

final class DismissDialogListener2 implements DialogInterface.OnClickListener {
    final NotificationDetailDialogs dialogs;

    DismissDialogListener2(NotificationDetailDialogs dialogs) {
        this.dialogs = dialogs;
    }

    public void onClick(final DialogInterface dialog, final int id) {
        dialog.dismiss();
    }
}
