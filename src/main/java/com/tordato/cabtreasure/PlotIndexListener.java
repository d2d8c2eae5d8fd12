/*
 * Single-choice list handler that stores the clicked row position in plotindex, which
 * PlotConfirmThread later uses to pick the plot id and name.
 */
package com.tordato.cabtreasure;

import android.content.DialogInterface;

final class PlotIndexListener implements DialogInterface.OnClickListener {
    final NotificationDetailDialogs dialogs;

    PlotIndexListener(NotificationDetailDialogs dialogs) {
        this.dialogs = dialogs;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        dialogs.notificationDetail.plotindex = which;
    }
}
