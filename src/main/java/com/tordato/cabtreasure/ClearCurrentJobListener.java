/*
 * Button handler that first dismisses its dialog and then asks the owning notification detail
 * screen to clear the current job.
 */
package com.tordato.cabtreasure;

import android.content.DialogInterface;

final class ClearCurrentJobListener implements  DialogInterface.OnClickListener {
    final NotificationDetailDialogs dialogs;

    ClearCurrentJobListener(NotificationDetailDialogs dialogs) {
        this.dialogs = dialogs;
    }

    public void onClick(final DialogInterface dialog, final int id) {
        dialog.dismiss();
        dialogs.notificationDetail.ClearCurrentJob();

    }
}
