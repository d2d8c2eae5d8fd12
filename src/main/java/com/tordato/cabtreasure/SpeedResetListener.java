/*
 * Dialog button handler that copies speed2 into speed1 and clears isDialogOpen before cancelling,
 * so the flag is already false when the dialog closes.
 */
package com.tordato.cabtreasure;

import android.content.DialogInterface;

class SpeedResetListener implements  DialogInterface.OnClickListener {
    final NotificationDetailDialogs dialogs;

    SpeedResetListener(NotificationDetailDialogs dialogs) {
        this.dialogs = dialogs;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int id) {
        dialogs.notificationDetail.speed1 = dialogs.notificationDetail.speed2;
        dialogs.notificationDetail.isDialogOpen = false;
        dialog.cancel();
    }
}
