/*
 * Confirm-button handler that hands plot submission to a new PlotConfirmThread, passing itself and
 * the dialog so the network work runs off the UI thread.
 */
package com.tordato.cabtreasure;

import android.content.DialogInterface;

final class PlotConfirmListener implements DialogInterface.OnClickListener {
    final NotificationDetailDialogs dialogs;

    PlotConfirmListener(NotificationDetailDialogs dialogs) {
        this.dialogs = dialogs;
    }

    public void onClick(final DialogInterface dialog, final int id) {
        (new PlotConfirmThread(this, dialog)).start();
    }

}
