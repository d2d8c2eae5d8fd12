/*
 * Builds each modal dialog NotificationDetail shows for the current job, all through one shared
 * builder, so none can be dismissed by the back key or an outside tap. Buttons hand control to
 * three kinds of listener: listener classes given this object, listeners the caller passes in, and
 * inline listeners that call straight back into notificationDetail. Beyond the activity reference
 * the class holds no state. That reference is both the dialogs' context and the target of their
 * callbacks.
 */
package com.tordato.cabtreasure;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * The current-job screen's dialogs, with their button listeners.
 */
final class NotificationDetailDialogs {
    /**
     * The activity the dialogs are shown over; the listener classes reach it through this object.
     */
    final NotificationDetail notificationDetail;

    NotificationDetailDialogs(NotificationDetail notificationDetail) {
        this.notificationDetail = notificationDetail;
    }

    /**
     * With setCancelable(false) a button is the only way out, so a dialog built here with a single
     * button, as in speedReset, must be answered with that button.
     */
    private AlertDialog.Builder builder(String title) {
        return new AlertDialog.Builder(notificationDetail).setTitle(title).setCancelable(false);
    }

    void confirmClear() {
        builder("Are you sure you want to clear this job?").setPositiveButton("Yes", new ClearCurrentJobListener(this))
                .setNegativeButton("No", new CancelDialogListener(this)).show();
    }

    /**
     * The same showPlots value goes to both the Yes and the No listener, so it reaches whichever
     * answer the driver gives.
     */
    void askMeter(String showPlots) {
        builder("Do You Want To Start Meter ?").setMessage("Click yes to Start!")
                .setPositiveButton("Yes", new FareMeterOnListener(this, showPlots))
                .setNegativeButton("No", new FareMeterOffListener(this, showPlots)).show();
    }

    /** The short plot list: a tap picks the plot, OK sends it. */
    void choosePlot() {
        // plotsitem gives the labels and plotindex the row checked on opening; both are read when
        // this is called, so they must be set first.
        builder("Choose Plot").setSingleChoiceItems(notificationDetail.plotsitem, notificationDetail.plotindex, new PlotIndexListener(this))
                .setPositiveButton("OK", new PlotConfirmListener(this))
                .setNegativeButton("Cancel", new CancelDialogListener2(this)).show();
    }

    void speedReset(String title) {
        // Only an OK button and no cancel, so the driver has to acknowledge the title before going
        // on.
        builder(title).setPositiveButton("OK", new SpeedResetListener(this)).show();
    }

    /**
     * The caller supplies the Yes action; only the No path is fixed here.
     */
    void confirmNoPickup(DialogInterface.OnClickListener yes) {
        builder("No pickup? The office will be asked to cancel the job.").setPositiveButton("Yes", yes)
                .setNegativeButton("No", new CancelDialogListener3(this)).show();
    }

    void confirmRecover(DialogInterface.OnClickListener yes) {
        builder("Recover this job?").setPositiveButton("Yes", yes)
                .setNegativeButton("No", new CancelDialogListener4(this)).show();
    }

    void confirmRingBack(DialogInterface.OnClickListener yes) {
        builder("Ask the office to ring the customer back?").setPositiveButton("Yes", yes)
                .setNegativeButton("No", new NoOpDialogListener(this)).show();
    }

    AlertDialog askDestination(EditText input) {
        // The OK button gets a null listener and the dialog is returned, so the caller can fetch
        // the positive button and set its own handler on it.
        AlertDialog dialog = builder("Change Destination").setView(input).setPositiveButton("OK", null)
                .setNegativeButton("Cancel", new CancelDialogListener5(this)).create();
        // Shown before it is returned, because AlertDialog.getButton gives the buttons only once
        // the dialog has been shown.
        dialog.show();
        return dialog;
    }

    void askStop(EditText input, DialogInterface.OnClickListener ok) {
        builder("Add Stop").setView(input).setPositiveButton("OK", ok)
                .setNegativeButton("Cancel", new DismissDialogListener(this)).show();
    }

    void choosePaymentType() {
        // Kept final so the inline listener can index it.
        final String[] types = {"Cash", "Credit Card", "Account"};
        builder("Payment Type").setItems(types, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row, e.g. 1 passes "Credit Card".
                notificationDetail.changePaymentType(types[which]);
            }
        }).setNegativeButton("Cancel", new DismissDialogListener2(this)).show();
    }

    /** Card opens the payment screen (handler code 1390); either answer ends the job. */
    void askCardPayment() {
        builder("Take the card payment now?").setPositiveButton("Card", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Handled at once: the job it reads is gone once FinishJob returns.
                notificationDetail.handle.dispatchMessage(notificationDetail.handle.obtainMessage(1390));
                notificationDetail.FinishJob(true, false);
            }
        }).setNegativeButton("Cash", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cash ends the job through the one-argument FinishJob, while Card uses the
                // two-argument form with false as its second argument.
                notificationDetail.FinishJob(true);
            }
        }).show();
    }
}
