/*
 * Handles the button that turns the fare meter on. It shows the meter and reveals the
 * waiting-charge views and the fare/miles button. It sets the isfarecheck flag to true, both in
 * the field and in default shared preferences. It may then open plot selection before cancelling
 * the dialog. It mirrors FareMeterOffListener, which writes the same preference key with the
 * opposite value.
 */
package com.tordato.cabtreasure;

import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;

final class FareMeterOnListener implements DialogInterface.OnClickListener {
    final NotificationDetailDialogs dialogs;
    final String showPlotsAsDirect;

    FareMeterOnListener(NotificationDetailDialogs dialogs, String showPlotsAsDirect) {
        this.dialogs = dialogs;
        this.showPlotsAsDirect = showPlotsAsDirect;
    }

    public void onClick(final DialogInterface dialog, final int id) {
        dialogs.notificationDetail.showFaremeter();
        dialogs.notificationDetail.b_waiting.setVisibility(View.VISIBLE);
        dialogs.notificationDetail.WaitingChargesLayout.setVisibility(View.VISIBLE);
        dialogs.notificationDetail.waitline.setVisibility(View.VISIBLE);
        dialogs.notificationDetail.meterWChargesLyt.setVisibility(View.VISIBLE);
        dialogs.notificationDetail.faremilesbtn.setVisibility(View.VISIBLE);
        dialogs.notificationDetail.isfarecheck = true;
        // commit() persists synchronously, so the stored isfarecheck always reflects the last on
        // or off choice.
        PreferenceManager.getDefaultSharedPreferences(dialogs.notificationDetail.getApplicationContext()).edit()
                .putBoolean("isfarecheck", dialogs.notificationDetail.isfarecheck).commit();
        try {
            // Same gate as the off case: the setting must be "1" and the destination must be "as
            // directed" in any letter case. Exceptions such as a null destination are printed, and
            // the dialog is still cancelled.
            if (showPlotsAsDirect.equals("1")) {
                if (CommonObjects.objCurrentJob != null && CommonObjects.objCurrentJob.getDest().toLowerCase().equals("as directed")) {
                    dialogs.notificationDetail.showChangePlots();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.cancel();
    }
}
