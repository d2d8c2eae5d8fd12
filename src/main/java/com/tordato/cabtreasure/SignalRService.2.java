package com.tordato.cabtreasure;

import android.app.Service;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import microsoft.aspnet.signalr.client.Action;
import microsoft.aspnet.signalr.client.hubs.HubProxy;

/**
 * Wraps hub calls: each public method invokes one hub method by name with the given message. Where
 * a listener is registered, a failed call is reported to it with a sentinel value (null, "",
 * "exceptionoccured", "nomethodavailable" or "notcalled") so the waiting screen can react.
 * Successful replies are not passed to these listeners here.
 */
public class SignalRService extends Service implements SetLatLngFirst {
    /**
     * Must be set before any send or request method runs. Every method dereferences it without a
     * null check, so an earlier call throws NullPointerException.
     */
    private HubProxy mHubProxy;
    private PaymentTypeChangeListner paymentTypeChangeListner;
    private GetPlotDetailsListner getPlotDetailsListner = null;
    /**
     * Created lazily inside the POB and clear-job completion callbacks from getBaseContext(). It
     * stays null until one of those calls succeeds.
     */
    private SharedPreferences sp;

    private getViaListner GetViaListner = null;

    public void requestViaDetails(String message) {
        mHubProxy.invoke("requestViadetails", message).done(new Action<Void>() {
            public void run(Void obj) throws Exception {
                try {
                    Log.e("", obj.toString());
                } catch (Exception p) {

                }
            }
        }).onError(new microsoft.aspnet.signalr.client.ErrorCallback() {
            @Override
            public void onError(Throwable throwable) {
                if (GetViaListner != null) {
                    // A failed via request reaches the listener as null.
                    GetViaListner.getVia(null);
                }

            }
        });
    }

    private rejectJobAuthFromPDA RejectJobAuthFromPDA = null;

    /////////request Reject Job auth
    public void sendDriverRejectJobAuth(final String message) {
        mHubProxy.invoke("requestRejectJobAuth", message).done(new Action<Void>() {
            public void run(Void obj) throws Exception {
                try {
                    Log.e("", obj.toString());
                } catch (Exception p) {

                }
            }
        }).onError(new microsoft.aspnet.signalr.client.ErrorCallback() {
            @Override
            public void onError(Throwable throwable) {
                Log.e("", throwable.getLocalizedMessage().toString());
                if (RejectJobAuthFromPDA != null) {
                    // A failed reject-authorisation request reaches the listener as null, after
                    // the error is logged.
                    RejectJobAuthFromPDA.getrejectJobListner(null);
                }

            }
        });

    }


    driverFOJRejectListner DriverFOJRejectListner = null;

    driverAcceptJobListner DriverAcceptListner = null;

    public void sendDriverFOJStatus(final String message) {
        mHubProxy.invoke("fojActionButton", message).done(new Action<Void>() {
            public void run(Void obj) throws Exception {
                try {
                    Log.e("", obj.toString());
                } catch (Exception p) {

                }
            }
        }).onError(new microsoft.aspnet.signalr.client.ErrorCallback() {
            @Override
            public void onError(Throwable throwable) {
                Log.e("", throwable.getLocalizedMessage().toString());
                // Routing depends only on the message suffix. Any message ending in "16" goes to
                // the reject listener, and every other message goes to the accept listener. There
                // is no '=' in the check, so "a=16" and "a=116" both route to reject. A new status
                // value must be placed on the correct side of this test.
                if (message.endsWith("16")) {
                    if (DriverFOJRejectListner != null) {
                        DriverFOJRejectListner.getDriverFojRejectStatus(null);
                    }
                } else {
                    if (DriverAcceptListner != null) {
                        DriverAcceptListner.getdriverAcceptJobListner(null);
                    }
                }

            }
        });
    }

    /**
     * Counts acknowledged LatLong calls since the last reconnect and stays in 0..2 between calls.
     * Failed location sends neither increment nor reset it.
     */
    int locationRequestCounter = 0;

    public void sendDriverFOJStart(final String message) {
        // FOJ start failures are logged only and do not notify a listener.
        mHubProxy.invoke("fojJobStart", message).done(new Action<Void>() {
            public void run(Void obj) throws Exception {
                try {
                    Log.e("", obj.toString());
                } catch (Exception p) {
                }
            }
        }).onError(new microsoft.aspnet.signalr.client.ErrorCallback() {
            @Override
            public void onError(Throwable throwable) {
                Log.e("", throwable.getLocalizedMessage().toString());
            }
        });
    }

    driverPreJobAcceptListner DriverPreJobAcceptListner = null;
    driverPreJobRejectListner DriverPreJobRejectListner = null;
    driverPreJobStartListner DriverPreJobStartListner = null;

    public void sendDriverPreJobStatus(final String message) {
        mHubProxy.invoke("preJobActionButton", message).done(new Action<Void>() {
            public void run(Void obj) throws Exception {
                try {
                    Log.e("", obj.toString());
                } catch (Exception p) {

                }
            }
        }).onError(new microsoft.aspnet.signalr.client.ErrorCallback() {
            @Override
            public void onError(Throwable throwable) {
                Log.e("", throwable.getLocalizedMessage().toString());
                // Unlike the FOJ check, the '=' is part of the suffix. "a=11" routes to reject,
                // while "a=111" and "a=1" route to accept. Every non-reject value, not only an
                // accept, reaches the accept listener.
                if (message.endsWith("=11")) {
                    if (DriverPreJobRejectListner != null) {
                        DriverPreJobRejectListner.getDriverPreJobRejectStatus(null);
                    }
                } else {
                    if (DriverPreJobAcceptListner != null) {
                        DriverPreJobAcceptListner.getDriverPreJobAcceptStatus(null);
                    }
                }
            }
        });
    }

    public void sendDriverPreJobStart(final String message) {
        mHubProxy.invoke("preJobStart", message).done(new Action<Void>() {
            public void run(Void obj) throws Exception {
                try {
                    Log.e("", obj.toString());
                } catch (Exception p) {

                }
            }
        }).onError(new microsoft.aspnet.signalr.client.ErrorCallback() {
            @Override
            public void onError(Throwable throwable) {
                Log.e("", throwable.getLocalizedMessage().toString());
                if (DriverPreJobStartListner != null) {
                    // A failed pre-job start reaches the start listener as null.
                    DriverPreJobStartListner.getDriverPreJobStartListner(null);
                }
            }
        });
    }

    public void sendRecoverJob(String message) {
        mHubProxy.invoke("requestRecoverJob", message).done(new Action<Void>() {
            public void run(Void obj) throws Exception {
                try {
                    Log.e("", obj.toString());
                } catch (Exception p) {

                }
            }
        }).onError(new microsoft.aspnet.signalr.client.ErrorCallback() {
            @Override
            public void onError(Throwable throwable) {
                Log.e("", throwable.getLocalizedMessage().toString());

            }
        });
    }

    public void sendNoPickupJob(String message) {
        mHubProxy.invoke("actionButton", message).done(new Action<Void>() {
            public void run(Void obj) throws Exception {
                try {
                    Log.e("", obj.toString());
                } catch (Exception p) {

                }
            }
        }).onError(new microsoft.aspnet.signalr.client.ErrorCallback() {
            @Override
            public void onError(Throwable throwable) {
                Log.e("", throwable.getLocalizedMessage().toString());

            }
        });
    }

    public void sendNoPickupJobAuth(String message) {
        mHubProxy.invoke("requestNoPickup", message).done(new Action<Void>() {
            public void run(Void obj) throws Exception {
                try {
                    Log.e("", obj.toString());
                } catch (Exception p) {

                }
            }
        }).onError(new microsoft.aspnet.signalr.client.ErrorCallback() {
            @Override
            public void onError(Throwable throwable) {
                Log.e("", throwable.getLocalizedMessage().toString());
            }
        });
    }

    driverPOBListner DriverPOBListner = null;

    /////////driver POB
    public void sendDriverPob(final String message) {
        mHubProxy.invoke("requestPob", message).done(new Action<Void>() {
            public void run(Void obj) throws Exception {
                try {
                    // The preferences handle is fetched here on first need because the completion
                    // may be the first code that uses sp.
                    if (sp == null) {
                        sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                    }
                    // Uses commit, so the flag is written synchronously before the callback
                    // returns. Any preference failure is swallowed by the surrounding catch.
                    sp.edit().putBoolean("pobActions4", true).commit();
                } catch (Exception p) {

                }
            }
        }).onError(new microsoft.aspnet.signalr.client.ErrorCallback() {
            @Override
            public void onError(Throwable throwable) {
                if (DriverPOBListner != null) {
                    // On failure the POB listener gets the "exceptionoccured" sentinel together
                    // with false. Listeners can tell this apart from a server reply by that pair.
                    DriverPOBListner.getdriverPOBListner("exceptionoccured", false);
                }
            }
        });
    }




    public void requestJobLate(String message) {
        // Both outcomes are ignored, so callers get no signal whether the late notice arrived.
        mHubProxy.invoke("requestJobLate", message).done(new Action<Void>() {
            public void run(Void obj) throws Exception {
            }
        }).onError(new microsoft.aspnet.signalr.client.ErrorCallback() {
            @Override
            public void onError(Throwable throwable) {
            }
        });
    }

    driverClearJobListner DriverClearJobListner = null;

    public void sendDriverClear(final String message) {
        mHubProxy.invoke("requestClearJob", message).done(new Action<Void>() {
            public void run(Void obj) throws Exception {
                try {
                    if (sp == null) {
                        sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                    }
                    // Same synchronous write as the POB flag, under its own key "clearActions4".
                    sp.edit().putBoolean("clearActions4", true).commit();
                } catch (Exception p) {
                }
            }
        }).onError(new microsoft.aspnet.signalr.client.ErrorCallback() {
            @Override
            public void onError(Throwable throwable) {
                if (DriverClearJobListner != null) {
                    // A clear-job failure reaches the listener only as the "exceptionoccured"
                    // string.
                    DriverClearJobListner.getdriverClearJobListner("exceptionoccured");
                }
            }
        });
    }

    public void sendDriverPlots(String message, boolean isProximity) {
        // The proximity flag chooses between two hub methods that share one error path. Either
        // failure gives the plot listener an empty string.
        String method = (isProximity) ? "requestPlotsBidding" : "requestPlots";
        Log.e("", "request plots called");
        mHubProxy.invoke(method, message).done(new Action<Void>() {
            public void run(Void obj) throws Exception {
                try {
                    Log.e("", obj.toString());
                } catch (Exception p) {

                }
            }
        }).onError(new microsoft.aspnet.signalr.client.ErrorCallback() {
            @Override
            public void onError(Throwable throwable) {
                if (DriverPlotListner != null) {
                    DriverPlotListner.getDriverPlots("");
                }
            }
        });
    }

    driverPlots DriverPlotListner = null;


    public void requestPlotsDetails(String message, boolean isProximity) {
        // Bid details and plot details share this error path, so a failure from either reports
        // "nomethodavailable".
        String method = (isProximity) ? "requestBidDetails" : "requestPlotsDetails";
        mHubProxy.invoke(method, message).done(new Action<Void>() {
            public void run(Void obj) throws Exception {
                try {
                    Log.e("", obj.toString());
                } catch (Exception p) {

                }
            }
        }).onError(new microsoft.aspnet.signalr.client.ErrorCallback() {
            @Override
            public void onError(Throwable throwable) {
                if (getPlotDetailsListner != null) {
                    // This sentinel is the only failure signal the plot-details listener receives.
                    getPlotDetailsListner.getPlotDetails("nomethodavailable");
                }


            }
        });
    }

    public void requestChangePayment(String message) {
        mHubProxy.invoke("requestChangePaymentType", message).done(new Action<Void>() {
            public void run(Void obj) throws Exception {
                try {
                    Log.e("", obj.toString());
                } catch (Exception p) {

                }
            }
        }).onError(new microsoft.aspnet.signalr.client.ErrorCallback() {
            @Override
            public void onError(Throwable throwable) {
                if (paymentTypeChangeListner != null) {
                    // Payment-type failures use the same "nomethodavailable" sentinel as the
                    // plot-details failures.
                    paymentTypeChangeListner.getChangePayment("nomethodavailable");
                }


            }
        });
    }


    public void sendDriverBreak(String message) {
        // Errors are dropped, so a failed status change leaves no listener notification.
        mHubProxy.invoke("requestDriverStatus", message).done(new Action<Void>() {
            public void run(Void obj) throws Exception {
                try {
                    Log.e("", obj.toString());
                } catch (Exception p) {

                }
            }
        }).onError(new microsoft.aspnet.signalr.client.ErrorCallback() {
            @Override
            public void onError(Throwable throwable) {
            }
        });
    }

    public void sendDriverPanic(String message) {
        // Fire and forget. No done, error or cancel handler is attached, so a failed panic alert
        // is not reported to any listener.
        mHubProxy.invoke("panicalert", message);
    }

    driverOfficeBase DriverOfficeBase = null;

    public void sendDriverBase(String message) {
        mHubProxy.invoke("requestOfficeBase", message).done(new Action<Void>() {
            public void run(Void obj) throws Exception {
                try {
                    Log.e("", obj.toString());
                } catch (Exception p) {

                }
            }
        }).onError(new microsoft.aspnet.signalr.client.ErrorCallback() {
            @Override
            public void onError(Throwable throwable) {
                Log.e("", throwable.getLocalizedMessage());
                if (DriverOfficeBase != null) {
                    // A failed office-base request reaches the listener as null.
                    DriverOfficeBase.getDriverOfficeBase(null);
                }
            }
        });
    }

    driverLogoutListner DriverLogoutListner = null;

    public void sendDriverLogout(String message) {
        mHubProxy.invoke("requestLogout", message).done(new Action<Void>() {
            public void run(Void obj) throws Exception {
                try {
                    Log.e("", obj.toString());
                } catch (Exception p) {

                }
            }
        }).onError(new microsoft.aspnet.signalr.client.ErrorCallback() {
            @Override
            public void onError(Throwable throwable) {
                Log.e("", throwable.getLocalizedMessage());
                if (DriverLogoutListner != null) {
                    // A failed logout request reaches the listener as null. A listener that treats
                    // null as a logout would end the session without server confirmation.
                    DriverLogoutListner.getDriverLogout(null);
                }

            }
        });
    }

    private driverLogoutAuthListner DriverLogoutAuthListner = null;

    public void sendDriverLogoutAuth(String message) {
        mHubProxy.invoke("requestAuthorizationLogout", message).done(new Action<Void>() {
            public void run(Void obj) throws Exception {
                try {
                    Log.e("", obj.toString());

                } catch (Exception p) {

                }
            }
        }).onError(new microsoft.aspnet.signalr.client.ErrorCallback() {
            @Override
            public void onError(Throwable throwable) {
                Log.e("", throwable.getLocalizedMessage());
                if (DriverLogoutAuthListner != null) {
                    // A failed logout-authorisation request reaches the listener as null.
                    DriverLogoutAuthListner.getDriverAuthLogout(null);
                }
            }
        });
    }

    private String acknowledge = "";

    /**
     * Sends errors nowhere, so a lost update is silent and does not advance the reconnect cycle.
     */
    public void sendDriverLocation(String message) {
        mHubProxy.invoke("LatLong", message).done(new Action<Void>() {
            public void run(Void obj) throws Exception {
                // Clears any pending acknowledge text once the server has accepted a location
                // update.
                if (acknowledge != "") {
                    acknowledge = "";
                }
                // Reconnect after every third acknowledged location update
                locationRequestCounter++;
                // With the check at >= 3, acknowledgements 1 and 2 only count up. The third sets
                // the counter back to 0 and reconnects, so the cycle repeats every three
                // successes.
                if (locationRequestCounter >= 3) {
                    locationRequestCounter = 0;
                    reconnectToServer();
                }
            }
        }).onError(new microsoft.aspnet.signalr.client.ErrorCallback() {
            @Override
            public void onError(Throwable throwable) {
            }
        });
    }


    public void getTotalConnection(String message) {
        // Only the invocation outcome is logged. No listener is told about the result.
        mHubProxy.invoke("requestGetTotalConnections").done(new Action<Void>() {
            @Override
            public void run(Void aVoid) throws Exception {
                Log.e("", "done");
            }
        }).onError(new microsoft.aspnet.signalr.client.ErrorCallback() {
            @Override
            public void onError(Throwable e) {
                Log.e("", e.getLocalizedMessage());
            }
        }).onCancelled(new Runnable() {
            @Override
            public void run() {
                Log.e("", "error");
            }
        });
    }

    driverSendMsgListner DriverSendMsgListner = null;

    public void sendDriverMsg(String message) {
        // Error and cancellation both send the same "exceptionoccured" sentinel. The listener sees
        // one failure value whichever way the call ends.
        mHubProxy.invoke("requestSendingMessage", message).done(new Action<Void>() {
            @Override
            public void run(Void aVoid) throws Exception {
                Log.e("", "done");
            }
        }).onError(new microsoft.aspnet.signalr.client.ErrorCallback() {
            @Override
            public void onError(Throwable e) {
                Log.e("", e.getLocalizedMessage());
                if (DriverSendMsgListner != null) {
                    DriverSendMsgListner.getDriverSendMsgLogout("exceptionoccured");
                }
            }
        }).onCancelled(new Runnable() {
            @Override
            public void run() {
                Log.e("", "error");
                if (DriverSendMsgListner != null) {
                    DriverSendMsgListner.getDriverSendMsgLogout("exceptionoccured");
                }

            }
        });
    }

    driverMessageTemplatesListner DriverMsgTemplateListner;

    public void reqeustMessageTemplates(String message) {
        // Error and cancellation both hand the template listener null, so null means no templates
        // could be fetched.
        mHubProxy.invoke("requestMessagesList", message).done(new Action<Void>() {
            @Override
            public void run(Void aVoid) throws Exception {
                Log.e("", "done");
            }
        }).onError(new microsoft.aspnet.signalr.client.ErrorCallback() {
            @Override
            public void onError(Throwable e) {
                Log.e("", e.getLocalizedMessage());
                if (DriverMsgTemplateListner != null) {
                    DriverMsgTemplateListner.getDriverMsgTemplates(null);
                }
            }
        }).onCancelled(new Runnable() {
            @Override
            public void run() {
                Log.e("", "error");
                if (DriverMsgTemplateListner != null) {
                    DriverMsgTemplateListner.getDriverMsgTemplates(null);
                }

            }
        });
    }

    meterTypeListener MeterTypeListener = null;

    public void requestMeterTYpe(String message) {
        // Error and cancellation both report "notcalled" to the meter-type listener.
        mHubProxy.invoke("requestMeterType", message).done(new Action<Void>() {
            @Override
            public void run(Void aVoid) throws Exception {
                Log.e("", "done");
            }
        }).onError(new microsoft.aspnet.signalr.client.ErrorCallback() {
            @Override
            public void onError(Throwable e) {
                Log.e("", e.getLocalizedMessage());
                if (MeterTypeListener != null) {
                    MeterTypeListener.getMeterType("notcalled");
                }
            }
        }).onCancelled(new Runnable() {
            @Override
            public void run() {
                Log.e("", "error");
                if (MeterTypeListener != null) {
                    MeterTypeListener.getMeterType("notcalled");
                }

            }
        });
    }

    requestRingBackListener RingBackListener = null;

    public void requestRingBack(String message) {
        // Error and cancellation both report "exceptionoccured" to the ring-back listener.
        mHubProxy.invoke("requestRingback", message).done(new Action<Void>() {
            @Override
            public void run(Void aVoid) throws Exception {
                Log.e("", "done");
            }
        }).onError(new microsoft.aspnet.signalr.client.ErrorCallback() {
            @Override
            public void onError(Throwable e) {
                Log.e("", e.getLocalizedMessage());
                if (RingBackListener != null) {
                    RingBackListener.getRingBack("exceptionoccured");
                }
            }
        }).onCancelled(new Runnable() {
            @Override
            public void run() {
                Log.e("", "error");
                if (RingBackListener != null) {
                    RingBackListener.getRingBack("exceptionoccured");
                }

            }
        });
    }

    CallOfficeListener callOfficeListener = null;

    public void requestCallOffice(String message) {
        // Error and cancellation both report "exceptionoccured" in place of an office number. The
        // listener must not treat that value as a number to dial.
        mHubProxy.invoke("requestCallOffice", message).done(new Action<Void>() {
            @Override
            public void run(Void aVoid) throws Exception {
                Log.e("", "done");
            }
        }).onError(new microsoft.aspnet.signalr.client.ErrorCallback() {
            @Override
            public void onError(Throwable e) {
                Log.e("", e.getLocalizedMessage());
                if (callOfficeListener != null) {
                    callOfficeListener.getOfficeNumber("exceptionoccured");
                }
            }
        }).onCancelled(new Runnable() {
            @Override
            public void run() {
                Log.e("", "error");
                if (callOfficeListener != null) {
                    callOfficeListener.getOfficeNumber("exceptionoccured");
                }

            }
        });
    }

    public void sendDriverZone(String message) {
        // Zone updates only log their outcome and notify no listener.
        mHubProxy.invoke("requestZoneUpdate", message).done(new Action<Void>() {
            @Override
            public void run(Void aVoid) throws Exception {
                Log.e("", "done");
            }
        }).onError(new microsoft.aspnet.signalr.client.ErrorCallback() {
            @Override
            public void onError(Throwable e) {
                Log.e("", e.getLocalizedMessage().toString());
            }
        }).onCancelled(new Runnable() {
            @Override
            public void run() {
                Log.e("", "error");
            }
        });
    }

    public void sendDriverLog(String message) {
        // Log uploads ignore both error and cancellation, so a failed upload is silent.
        mHubProxy.invoke("ReceiveLogs", message).done(new Action<Void>() {
            @Override
            public void run(Void aVoid) throws Exception {
                Log.e("", "done");
            }
        }).onError(new microsoft.aspnet.signalr.client.ErrorCallback() {
            @Override
            public void onError(Throwable e) {
            }
        }).onCancelled(new Runnable() {
            @Override
            public void run() {
            }
        });
    }


    public void sendMessage_To(String senderType, String message) {
        // The hub receives the two arguments in this order: sender type first, then message. No
        // completion or error handler is attached.
        mHubProxy.invoke("sendMessages", senderType, message);
    }

}
