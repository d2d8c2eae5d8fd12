/*
 * Background thread that submits a plot chosen by name for the current job. It finds the plot's
 * position in orgPlotList and stores it as plotindex. It collects the job's charges and trip
 * details into an ExtrasModel and serializes that with Gson. It appends the JSON to the same
 * select-as-directed command that PlotConfirmThread uses. Sending, the fallback to message 27, and
 * error printing then follow that thread's pattern, and the plot dialog is dismissed at the end.
 */
package com.tordato.cabtreasure;

import android.os.Looper;
import android.os.Message;

import com.tordato.cabtreasure.Models.ExtrasModel;
import com.google.gson.Gson;

import microsoft.aspnet.signalr.client.ConnectionState;

class PlotSelectedThread extends Thread {
    final PlotSelectedListener listener;
    final String selectedPlot;

    PlotSelectedThread(PlotSelectedListener listener, String selectedPlot) {
        this.listener = listener;
        this.selectedPlot = selectedPlot;
    }

    public void run() {
        Looper.prepare();
        try {
            // The list position indexes plotsid and plotsitem directly, so all three must share
            // order. An absent name gives -1, the lookups below throw, and the outer catch skips
            // the send.
            final int plotIndex = listener.dialogs.notificationDetail.orgPlotList.indexOf(selectedPlot);
            listener.dialogs.notificationDetail.plotindex = plotIndex;

            ExtrasModel extrasModel = new ExtrasModel();

            try {
                // Keys are prefixed by the job id. For example, job 1234 reads 1234ShowBookingFees
                // (no underscore) and 1234_ParkingCharges. Missing keys default to "0" or 0f.
                extrasModel.ShowBookingFees = listener.dialogs.notificationDetail.sp.getString(CommonObjects.objCurrentJob.getJob_Id() + "ShowBookingFees", "0");
                extrasModel.ShowParkingCharges = listener.dialogs.notificationDetail.sp.getString(CommonObjects.objCurrentJob.getJob_Id() + "_ParkingCharges", "0");
                extrasModel.ShowExtraCharges = listener.dialogs.notificationDetail.sp.getString(CommonObjects.objCurrentJob.getJob_Id() + "_ExtraCharges", "0");
                // The fare meter total comes from spiobj rather than sp.
                extrasModel.ExtraDropCharges = listener.dialogs.notificationDetail.spiobj.getFloatValue(CommonObjects.objCurrentJob.getJob_Id() + "_FareMeterTotal");
                extrasModel.BookingFee = listener.dialogs.notificationDetail.sp.getFloat(CommonObjects.objCurrentJob.getJob_Id() + "_BookingFeesVal", 0f);
                extrasModel.JobStatus = CommonObjects.objCurrentJob.getStatus();
                try {
                    // A blank parking value becomes "0". If getParking throws, ParkingCharges is
                    // left unset and filling continues.
                    extrasModel.ParkingCharges = CommonObjects.objCurrentJob.getParking().equals("") ? "0" : CommonObjects.objCurrentJob.getParking();
                } catch (Exception ex) {
                }
                extrasModel.Pickup = CommonObjects.objCurrentJob.getPikup();
                extrasModel.Dropoff = CommonObjects.objCurrentJob.getDest();
                extrasModel.PickupDateTime = CommonObjects.objCurrentJob.getPickupdate();
                extrasModel.IsQuoted = CommonObjects.objCurrentJob.getQuotedPrice();

                if (CommonObjects.objCurrentJob != null && CommonObjects.objCurrentJob.getVia() != null && !CommonObjects.objCurrentJob.getVia().equals("")) {
                    extrasModel.IsVia = "1";
                }

                extrasModel.JourneyType = CommonObjects.objCurrentJob.getJourney();
                extrasModel.DriverNo = CommonObjects.getDriverNo();
            } catch (Exception e) {

            }
            // Failures above are swallowed, so the JSON holds only the fields filled before the
            // failure. Gson omits null fields by default.
            Gson gson = new Gson();

            String jason = gson.toJson(extrasModel);

            // Same format as PlotConfirmThread, plus a trailing =jsonstring| segment carrying the
            // serialized extras.
            final String direct = "select as directed=" + CommonObjects.getDriverId() + "=" + CommonObjects.objCurrentJob.getJob_Id() + "=" + listener.dialogs.notificationDetail.plotsid[plotIndex] + "="
                    + listener.dialogs.notificationDetail.plotsitem[plotIndex] + "=jsonstring|" + jason;
            if (listener.dialogs.notificationDetail.isNetworkAvailable()) {
                if (listener.dialogs.notificationDetail.mService != null && listener.dialogs.notificationDetail.mService.gethubState() == ConnectionState.Connected) {
                    listener.dialogs.notificationDetail.mService.sendDriverSelectPlot(direct);
                } else {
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
            // The dialog is dismissed from this worker thread, and only after a send attempt that
            // threw nothing.
            listener.plotDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
