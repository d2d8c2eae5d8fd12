/*
 * Cancels the dialog on click. Unlike dismiss, cancel also triggers the dialog's cancel listener
 * if one is set.
 */
package com.tordato.cabtreasure;

import android.content.DialogInterface;

final class CancelDialogListener5 implements  DialogInterface.OnClickListener  {
    final NotificationDetailDialogs dialogs;

    CancelDialogListener5(NotificationDetailDialogs dialogs) {
        this.dialogs = dialogs;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int id) {
        dialog.cancel();
    }
}
