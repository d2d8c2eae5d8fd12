/*
 * Handles the button that turns the fare meter off. It hides the view held in third and keeps the
 * fare/miles button shown. It then records the off state in the isfarecheck field and in default
 * shared preferences. Finally it may open plot selection before cancelling the dialog.
 */
package com.tordato.cabtreasure;

import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;

final class FareMeterOffListener implements DialogInterface.OnClickListener {
    final NotificationDetailDialogs dialogs;
    final String showPlotsAsDirect;

    FareMeterOffListener(NotificationDetailDialogs dialogs, String showPlotsAsDirect) {
        this.dialogs = dialogs;
        this.showPlotsAsDirect = showPlotsAsDirect;
    }

    public void onClick(final DialogInterface dialog, final int id) {
        dialogs.notificationDetail.third.setVisibility(View.GONE);
        dialogs.notificationDetail.faremilesbtn.setVisibility(View.VISIBLE);
        dialogs.notificationDetail.isfarecheck = false;
        // commit() writes synchronously, so the stored flag already matches the field when the
        // dialog closes. FareMeterOnListener writes the same key with true.
        PreferenceManager.getDefaultSharedPreferences(dialogs.notificationDetail.getApplicationContext()).edit()
                .putBoolean("isfarecheck", dialogs.notificationDetail.isfarecheck).commit();
        try {

            // Plot change is offered only when the passed setting is "1" and the current job's
            // destination reads "as directed" in any letter case. A null destination throws, the
            // catch below prints it, and the dialog still cancels.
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
