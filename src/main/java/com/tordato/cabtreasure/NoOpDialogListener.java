/*
 * Dialog click handler with an empty body, for places that need a listener but no action on click.
 */
package com.tordato.cabtreasure;

import android.content.DialogInterface;

final class NoOpDialogListener implements  DialogInterface.OnClickListener {
    final NotificationDetailDialogs dialogs;

    NoOpDialogListener(NotificationDetailDialogs dialogs) {
        this.dialogs = dialogs;
    }

    public void onClick(final DialogInterface dialog, final int id) {
    }

}
