/*
 * Button handler that cancels its dialog on click. Cancelling also runs any cancel listener set on
 * the dialog.
 */
package com.tordato.cabtreasure;

import android.content.DialogInterface;

final class CancelDialogListener2 implements  DialogInterface.OnClickListener  {
    final NotificationDetailDialogs dialogs;

    CancelDialogListener2(NotificationDetailDialogs dialogs) {
        this.dialogs = dialogs;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int id) {
        dialog.cancel();
    }
}
