/*
 * Background thread that sends the driver's chosen plot for an as-directed job. It builds an
 * equals-separated command from the driver id, the current job id, and the plot id and name at
 * plotindex. When the device is online and the hub is connected, it sends the command through the
 * service. Otherwise it posts message 27 to the screen's handler. The dialog is dismissed
 * afterwards.
 */
package com.tordato.cabtreasure;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.Message;

import microsoft.aspnet.signalr.client.ConnectionState;

class PlotConfirmThread extends Thread {
    final PlotConfirmListener listener;
    final DialogInterface dialog;

    PlotConfirmThread(PlotConfirmListener listener, DialogInterface dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    public void run() {
        Looper.prepare();
        try {
            // plotindex comes from PlotIndexListener. For example, index 2 takes plotsid[2] and
            // plotsitem[2], giving select as directed=driver=job=id=name.
            final String direct = "select as directed=" + CommonObjects.getDriverId() + "=" + CommonObjects.objCurrentJob.getJob_Id() + "=" + listener.dialogs.notificationDetail.plotsid[listener.dialogs.notificationDetail.plotindex] + "="
                    + listener.dialogs.notificationDetail.plotsitem[listener.dialogs.notificationDetail.plotindex];
            if (listener.dialogs.notificationDetail.isNetworkAvailable()) {
                if (listener.dialogs.notificationDetail.mService != null && listener.dialogs.notificationDetail.mService.gethubState() == ConnectionState.Connected) {
                    listener.dialogs.notificationDetail.mService.sendDriverSelectPlot(direct);
                } else {
                    // Online but disconnected: message 27 is posted and an error sound plays.
                    // Offline: the alarm-and-SignalR-start routine runs, then 27 is posted with no
                    // sound.
                    Message msg = new Message();
                    msg.what = 27;
                    listener.dialogs.notificationDetail.handle.sendMessage(msg);
                    listener.dialogs.notificationDetail.PlayErrorSound();
                }
            } else {
                listener.dialogs.notificationDetail.startAlarmWithSignalRStart();
                Message msg = new Message();
                msg.what = 27;
                listener.dialogs.notificationDetail.handle.sendMessage(msg);
            }
            // Reached only without an earlier exception. A null current job or an out-of-range
            // plotindex is printed, and this thread does not dismiss the dialog.
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
