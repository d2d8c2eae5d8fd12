/*
 * Callback from Plot_dialogue that starts a PlotSelectedThread with the chosen plot name. It keeps
 * the dialog reference so the thread can dismiss it once the send attempt completes.
 */
package com.tordato.cabtreasure;

class PlotSelectedListener implements Plot_dialogue.DialogClickListener {
    final NotificationDetailDialogs dialogs;
    final Plot_dialogue plotDialog;

    PlotSelectedListener(NotificationDetailDialogs dialogs, Plot_dialogue plotDialog) {
        this.dialogs = dialogs;
        this.plotDialog = plotDialog;
    }

    public void onDialogClick(final String selectedPlot) {
        (new PlotSelectedThread(this, selectedPlot)).start();
    }
}
