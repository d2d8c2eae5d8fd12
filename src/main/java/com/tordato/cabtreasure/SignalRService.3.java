package com.tordato.cabtreasure;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.tordato.cabtreasure.Models.BookingInfo;
import com.tordato.cabtreasure.Models.SignalRnfo;
import com.tordato.cabtreasure.Models.ToastNotificationModel;
import com.tordato.cabtreasure.home.ActivityHome;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import microsoft.aspnet.signalr.client.ConnectionState;
import microsoft.aspnet.signalr.client.LogLevel;
import microsoft.aspnet.signalr.client.Logger;
import microsoft.aspnet.signalr.client.MessageReceivedHandler;
import microsoft.aspnet.signalr.client.Platform;
import microsoft.aspnet.signalr.client.SignalRFuture;
import microsoft.aspnet.signalr.client.StateChangedCallback;
import microsoft.aspnet.signalr.client.http.android.AndroidPlatformComponent;
import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;
import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler2;
import microsoft.aspnet.signalr.client.transport.ClientTransport;
import microsoft.aspnet.signalr.client.transport.LongPollingTransport;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background service that owns the SignalR hub connection and routes each incoming hub message to
 * the matching listener field or screen. A listener left null means the message is dropped for
 * that screen.
 */
public class SignalRService extends Service implements SetLatLngFirst {
    /**
     * The string fields down to vehicleno hold the last settings pushed by the controller.
     * updateSetting rewrites them all and stores them through addAdmin.
     */
    String DisableBase;
    String DisableChangeDestination;
    String DisableDriverRank;
    String DisableFOJButton;
    String DisableFareOnAccJob;
    String DisableJobAlarm;
    String DisableJobAuth;
    String DisableNoPickup;
    String DisableOnBreak;
    String DisableRejectJob;
    String DisableSTC;
    String Disableplots;
    String DisplaySpecReq;
    driverMessageTemplatesListner DriverMsgTemplateListner;
    String DriverPass;
    String EnableVoiceMeter;
    String FareType;
    String GPSInterval;
    String LOGOUT_AUTHORIZATION;
    String Nv_Setting;
    String OnAccountJob;
    String OptionalFaremeter;
    String ShiftOverLogout;
    String ShowExtraCharges;
    String auto;
    String callcustomer;
    String deviceid;
    String disablepanic;
    String driverID;
    String driverName;
    String driverNo;
    String driverVehicle;
    String drvConHost;
    String drvConPass;
    String drvConPort;
    String drvConUser;
    String enableJ15J30jobs;
    String enableMeterWaitingCharges;
    String enableRecoverJob;
    String enbiding;
    String faremeter;
    String flagdown;
    String fontsize;
    String hascompany;
    String hideadd;
    String hidemessage;
    String ignorepob;
    String isbid;
    String iscourierjob;
    String isjob;
    String ismsg;
    String isnavi;
    String isplots;
    String issound;
    String jobtime;
    /**
     * Cached job array; it is cleared whenever a job ends or reaches POB.
     */
    JSONArray jsonArray;
    /**
     * Scratch list rebuilt by each job message. It is valid only inside the branch that filled it.
     */
    List<String> listmessang;
    String logoutrejects;
    private Handler mHandler;
    private HubConnection mHubConnection;
    private HubProxy mHubProxy;
    private MakePaymentListner makePaymentListner;
    String manualfare;
    private MeterExtraChargesListner meterExtraChargesListner;
    String mob;
    private PaymentTypeChangeListner paymentTypeChangeListner;
    RequestZoneCaller requestZoneCaller;
    String serverIP;
    String showDestAfterPob;
    private SharedPreferences sp;
    String tfonexcharges;
    private GPSTracker tracker;
    String vehicleno;
    /**
     * When true, the periodic ThreesecTask is not scheduled after connecting.
     */
    public boolean isAdmin = false;
    private Context context = this;
    /**
     * Holds only literals, so it can be compared with ==. It is shared by the updateJob,
     * updateSetting and bidAlert branches.
     */
    private String acknowledge = "";
    private DatabaseHandler db = new DatabaseHandler(this);
    private SharedPreferencesObj spobj = null;
    private Handler threesecHandler = null;
    /**
     * The last update arguments sent to a relaunched job detail screen.
     */
    public String[] updateArr = null;
    driverListListner DriverListListner = null;
    driverLoginListner DriverLoginListner = null;
    BidingListListener bidingListListener = null;
    driverPanicStatus DriverPanicStatus = null;
    driverJobRejection DriverJobRejectionListner = null;
    driverLogoutListner DriverLogoutListner = null;
    driverArriveListner DriverArriveListner = null;
    driverSendMsgListner DriverSendMsgListner = null;
    driverBreakListner DriverBreakListner = null;
    driverZoneListner DriverZoneListner = null;
    meterTypeListener MeterTypeListener = null;
    requestRingBackListener RingBackListener = null;
    CallOfficeListener callOfficeListener = null;
    driverAcceptJobListner DriverAcceptListner = null;
    driverPOBListner DriverPOBListner = null;
    driverJobNotAcceptedListner DriverJobNotAcceptedListner = null;
    driverSTCListner DriverSTCListner = null;
    driverClearJobListner DriverClearJobListner = null;
    driverOfficeBase DriverOfficeBase = null;
    noPickupFromPDA NoPickupFromPDA = null;
    recoverJobFromPDA RecoverJobFromPDA = null;
    driverPlots DriverPlotListner = null;
    driverFOJAcceptListner DriverFOJAcceptListner = null;
    driverFOJRejectListner DriverFOJRejectListner = null;
    driverFOJStartListner DriverFOJStartListner = null;
    driverPreJobAcceptListner DriverPreJobAcceptListner = null;
    driverPreJobRejectListner DriverPreJobRejectListner = null;
    driverPreJobStartListner DriverPreJobStartListner = null;
    driverFlagdownListner DriverFlagDownListener = null;
    driverSettingListner DriverSettingListner = null;
    private GetPlotDetailsListner getPlotDetailsListner = null;
    private driverLogoutAuthListner DriverLogoutAuthListner = null;
    private rejectJobAuthFromPDA RejectJobAuthFromPDA = null;
    private driverChangeDestinationListner DriverChangeDestinationListner = null;
    private driverChangePlotListner DriverChangePlotListner = null;
    private driverNavigationListner DriverNavigationListner = null;
    private driverSelectedPlotListner DriverSelectedPlotListner = null;
    private getDriversListner GetDriversListner = null;
    private getVehiclesListner GetVehiclesListner = null;
    private getAccountChargesListner GetAccountChargesListner = null;
    private getMakeSignatureListner GetMakeSignatureListner = null;
    private getExtraFaresListner GetExtraFaresListner = null;
    private drvPayListener DrvPayListener = null;
    private drvPaymentHistoryListener DrvPaymentHistoryListener = null;
    private driverManualFaresListner DriverManualFaresListner = null;

    /**
     * Builds a new hub connection from _WebServerUrl, waits for it to start, then registers all
     * hub handlers. The method is synchronized, so concurrent callers run one after another, and
     * each call replaces mHubConnection and mHubProxy.
     */
    public synchronized void startSignalR() {
        // isHubStarting stays true until the start either succeeds or fails below. isSignalRCalled
        // is reset to false only on failure.
        isHubStarting = true;
        // This is a JVM-wide system property, so it affects every HttpURLConnection in the
        // process, not only this hub.
        System.setProperty("http.keepAlive", "true");
        isSignalRCalled = true;
        // The Android platform component must be loaded before the HubConnection is created.
        Platform.loadPlatformComponent(new AndroidPlatformComponent());
        if (spobj == null) {
            spobj = new SharedPreferencesObj(context);
        }

        if (spobj.getValue("_WebServerUrl") != null) {
            String hubURL = spobj.getValue("_WebServerUrl");
            SignalRnfo info = new SignalRnfo();
            Gson gson = new Gson();
            String domainid = "";
            // With no driver id, the domain id stays empty but is still sent in the query string.
            if (!CommonObjects.getDriverId().equals("")) {
                domainid = CommonObjects.getDriverId();
            }
            gson.toJson(info);
            if (mHubConnection != null) {
                mHubConnection = null;
            }
            // The client and user type values in the query string go to the server unchanged. The
            // logger discards all library output.
            mHubConnection = new HubConnection(hubURL + "/signalr", "SignalRClientsType=3&SignalRUserType=3&SignalRClientDomainId="+domainid, false, new Logger() {
                @Override
                public void log(String message, LogLevel level) {
                }
            });

            mHubConnection.stateChanged(new StateChangedCallback() {
                @Override
                public void stateChanged(final ConnectionState oldState, final ConnectionState newState) {
                    Log.e("SignalR", StartActivity.isFirstLaunch + "-----" + oldState + "--------" + newState + mHubConnection.getConnectionData());

                    if (newState == ConnectionState.Connected) {
                        // isFirstLaunch is set on every transition to Connected, including
                        // reconnects.
                        StartActivity.isFirstLaunch = true;
                    }

                    // lastseconds records when the link dropped, in milliseconds since the epoch.
                    // A reconnect resets it to 0 together with connecting_counter.
                    if (newState == ConnectionState.Reconnecting || newState == ConnectionState.Disconnected) {
                        lastseconds = new Date().getTime();
                    } else {
                        if (newState == ConnectionState.Connected) {
                            lastseconds = 0;
                            connecting_counter = 0;
                        }
                    }
                }
            });

            mHubConnection.closed(new Runnable() {
                @Override
                public void run() {
                    Log.e("closed", "connection closed");
                }
            });
            // The hub name must match the server's hub exactly, or no method calls will be routed
            // to this proxy.
            mHubProxy = mHubConnection.createHubProxy("DispatchHub");
            // Hub calls are matched by name to public methods of this service.
            mHubProxy.subscribe(this);
            // Long polling is forced instead of letting the client negotiate a transport.
            ClientTransport clientTransport = new LongPollingTransport(mHubConnection.getLogger());

            clientTransport.supportKeepAlive();
            Log.e("new Message ", "Keep alive" + clientTransport.supportKeepAlive() + "-------------");
            SignalRFuture<Void> signalRFuture = mHubConnection.start(clientTransport);
            mHubProxy.subscribe(new Object() {
                @SuppressWarnings("unused")
                public void newMessage(String id, String name, String message, String client, String type, String domain) {
                    Log.e("new Message ", "Message is" + id + "-------------");
                }
            });

            try {
                // Waits at most 4000 ms for the hub to start. A timeout throws TimeoutException,
                // which is not one of the two types caught next. It falls to the generic catch,
                // which does not return, so the keep-alive task and every hub handler below are
                // still registered on a connection that may not be up yet. Only an interruption or
                // a failed start returns early, and then no handlers are attached at all.
                signalRFuture.get(4000, TimeUnit.MILLISECONDS);
                Log.e("SignalR Service", "Service Started");

                if (spobj == null) {
                    spobj = new SharedPreferencesObj(context);
                }

                // The connected flag is written only after a successful start.
                spobj.setValue("SignalRHubConnected", "1");
                isHubStarting = false;

                Message msg = new Message();
                msg.what = 111999;
                handle.sendMessage(msg);
            } catch (InterruptedException | ExecutionException e) {
                Log.e("SimpleSignalR", e.toString());
                isSignalRCalled = false;
                isHubStarting = false;
                return;
            } catch (Exception ee) {
                ee.printStackTrace();
                isSignalRCalled = false;
                isHubStarting = false;
            }

            if (threesecHandler == null) {
                threesecHandler = new Handler();
            }

            if (!isAdmin) {
                // Any pending run is removed first, so repeated calls never leave two chains of
                // ThreesecTask. Admin sessions never schedule it.
                threesecHandler.removeCallbacks(ThreesecTask);
                threesecHandler.postDelayed(ThreesecTask, 4000);
            }


            // The event name, including its spelling, must match what the server sends.
            mHubProxy.on("serverShutingdown", new SubscriptionHandler2<String, String>() {
                @Override
                public void run(final String name, final String msg) {
                    msg.toString();
                    // mHandler must be set before any hub event arrives; every handler posts to
                    // it.
                    mHandler.post(new Runnable() {
                        public void run() {
                            Log.e("SimpleSignalR", "name-------" + name + "---------" + msg);

                        }
                    });
                }
            }, String.class, String.class);


            // Every raw hub message arrives here on a library thread. It is re-posted to mHandler,
            // so all branches, listener calls and activity starts run one at a time on that
            // handler's thread.
            mHubConnection.received(new MessageReceivedHandler() {
                @Override
                public void onMessageReceived(final JsonElement json) {
                    Log.e("onMessageReceived ", json.toString());
                    mHandler.post(new Runnable() {
                        public void run() {
                            // One timestamp per message, used as the time column of every
                            // notification stored by that message.
                            String compareStringDate = (new SimpleDateFormat("yyyy MM dd_HH:mm:ss")).format(new Date());
                            JSONObject result = null;
                            try {
                                // If the text is not valid JSON, result stays null and the first
                                // getString below throws into the catch at the end.
                                result = new JSONObject(json.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                // The branches dispatch on the method name in "M", and the
                                // arguments come from "A". Any exception not caught inside a
                                // branch ends in the final catch, which only logs, so one bad
                                // message never stops later ones.
                                if (result.getString("M").equals("driverList")) {
                                    try {
                                        JSONArray jsonArray = result.getJSONArray("A");
                                        // The payload is nested, and A[0] holds the array of
                                        // driver rows.
                                        if (jsonArray instanceof JSONArray) {
                                            jsonArray = jsonArray.getJSONArray(0);
                                        }

                                        ArrayList<HashMap<String, String>> re = new ArrayList<>();
                                        ArrayList<String> strList = new ArrayList<>();
                                        for (int n = 0; n < jsonArray.length(); n++) {
                                            String aa = jsonArray.get(n).toString();
                                            String[] dd = aa.split(",");
                                            HashMap<String, String> hhii = new HashMap<>();
                                            // Only rows with exactly four comma-separated fields
                                            // are kept; any other row is skipped.
                                            // "17,D4,Name,Saloon" becomes id 17 and the label
                                            // "D4-Name".
                                            if (dd.length == 4) {
                                                hhii.put("driverId", dd[0]);
                                                hhii.put("driverno", dd[1]);
                                                hhii.put("drivername", dd[2]);
                                                hhii.put("drivervehicle", dd[3]);
                                                re.add(hhii);
                                                strList.add(dd[1] + "-" + dd[2]);
                                            }
                                        }

                                        if (DriverListListner != null) {
                                            DriverListListner.getDriverList(re, strList);
                                        }
                                    } catch (JSONException exce) {
                                        if (DriverListListner != null) {
                                            DriverListListner.getDriverList(null, null);
                                        }
                                    }
                                } else if (result.getString("M").equals("notification")) {
                                    try {
                                        Gson gson = new Gson();
                                        String aa = result.getJSONArray("A").getString(0);
                                        // An empty or missing payload shows no toast and leaves
                                        // the stored allocation unchanged.
                                        if (aa != null && !aa.equals("")) {
                                            ToastNotificationModel model = gson.fromJson(aa, ToastNotificationModel.class);
                                            // A positive id is stored per driver number, and -1
                                            // resets the stored value to 0. Zero and other
                                            // negative ids leave the stored value as it was. The
                                            // cast narrows the id to int.
                                            if (model.AllocatedJobId > 0) {
                                                sp.edit().putInt("AllocatedJob_" + CommonObjects.getDriverNo(), (int) model.AllocatedJobId).commit();
                                            } else if (model.AllocatedJobId == -1) {
                                                sp.edit().putInt("AllocatedJob_" + CommonObjects.getDriverNo(), 0).commit();
                                            }
                                            SuccessToast(model);
                                        }
                                    } catch (Exception e) {

                                    }
                                } else if (result.getString("M").equals("extraCharges")) {
                                    try {
                                        String aa = result.getJSONArray("A").getString(0);
                                        if (meterExtraChargesListner != null) {
                                            meterExtraChargesListner.getMeterExtraChargesListner(aa);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else if (result.getString("M").equals("callstc")) {
                                    try {
                                        String aa = result.getJSONArray("A").getString(0);
                                        Log.e("Tag", "Call Stc status " + (CommonObjects.objCurrentJob != null ? CommonObjects.objCurrentJob.getStatus() : null));
                                        // Nothing is attempted while the network or the hub is
                                        // down; the request is not retried later.
                                        if (isNetworkAvailable() && gethubState() == ConnectionState.Connected) {
                                            // Only a current job in POB whose id equals the text
                                            // after the first "=" triggers callStc. For "Job=1234"
                                            // that is "1234". Without an "=", the split index
                                            // throws and the whole message is dropped by the outer
                                            // catch.
                                            if (CommonObjects.objCurrentJob != null && CommonObjects.objCurrentJob.getStatus() == JobStatus.POB && CommonObjects.objCurrentJob.getJob_Id().equals(aa.split("=")[1])) {
                                                Log.e("Tag", "Call Stc called ");
                                                callStc();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else if (result.getString("M").equals("plotDetails") || result.getString("M").equals("bidDetails")) {
                                    String aa = result.getJSONArray("A").getString(0);
                                    if (getPlotDetailsListner != null) {
                                        getPlotDetailsListner.getPlotDetails(aa);
                                    }
                                } else if (result.getString("M").equals("changePaymentType")) {
                                    try {
                                        String aa = result.getJSONArray("A").getString(0);
                                        if (paymentTypeChangeListner != null) {
                                            paymentTypeChangeListner.getChangePayment(aa);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else if (result.getString("M").equals("forceLogout")) {
                                    if (sp == null) {
                                        sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                                    }

                                    // Auto-login is switched off and committed before the logout
                                    // message is sent, so any handler reacting to message 92
                                    // already sees it off.
                                    sp.edit().putBoolean("keyAutoLoginRequest", false).commit();

                                    Message msg = new Message();
                                    msg.what = 92;
                                    handle.sendMessage(msg);
                                    try {
                                        if (tracker != null) {
                                            tracker.stopLocationUpdates();
                                            // The flag is reset only when a tracker exists;
                                            // without one it keeps its current value.
                                            isStartLocationUpdates = false;
                                        }
                                    } catch (Exception ee) {

                                    }
                                } else if (result.getString("M").equals("requestZoneUpdates")) {
                                    // Zone updates are fetched only while the home screen is in
                                    // front; requests arriving at other times are dropped.
                                    if (requestZoneCaller != null && ActivityHome.ISHOMEFOREGROUND) {
                                        requestZoneCaller.GetZoneFromServer();
                                    }
                                } else if (result.getString("M").equals("forceClearJob")) {
                                    try {
                                        String aa = result.getJSONArray("A").getString(0);
                                        // The expected text is "<<Cleared Job>>id>>optional
                                        // title". Splitting on ">>" gives "<<Cleared Job", the id
                                        // and, if present, a title that replaces the default text.
                                        if (aa.startsWith("<<Cleared Job>>")) {
                                            listmessang = new ArrayList<String>(Arrays.asList(aa.split(">>")));
                                            // The match uses endsWith, so the second segment only
                                            // has to finish with the current job id.
                                            if (CommonObjects.objCurrentJob != null && listmessang.get(1).endsWith(CommonObjects.objCurrentJob.getJob_Id())) {
                                                if (NotificationDetail.not_detail != null) {
                                                    NotificationDetail.not_detail.FinishJob(true);
                                                }
                                                // Dropping the cached jsonArray is part of ending a
                                                // job; clear, cancel, POB and jobCleared all do it.
                                                jsonArray = null;

                                                String child_title = "Your Job is cleared by controller";

                                                DatabaseHandler db11 = new DatabaseHandler(getApplicationContext());
                                                db11.addNotification("Your Job is cleared by controller", aa, compareStringDate, "cleared", "no");

                                                Intent intent = new Intent("intent.my.action");
                                                try {
                                                    // A third segment, when present, replaces the
                                                    // default title.
                                                    if (listmessang.size() > 2) {
                                                        child_title = listmessang.get(2);
                                                    }
                                                } catch (Exception e1) {

                                                }

                                                intent.putExtra("msg", child_title);
                                                intent.putExtra("BtnClearnGone", "gone");
                                                // The message screen is started explicitly by class,
                                                // so the intent's action string does not select the
                                                // activity.
                                                intent.setComponent(new ComponentName(getBaseContext(), NewMessage.class.getName()));
                                                // NEW_TASK is required because the activity is
                                                // started from a service context.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);

                                                // The in-memory job is cleared before the stored
                                                // copy, and both are cleared only after the message
                                                // screen has been started.
                                                CommonObjects.objCurrentJob = null;
                                                DatabaseHandler dbCurr = new DatabaseHandler(getBaseContext());
                                                dbCurr.deleteCurrTable();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else if (result.getString("M").equals("forceArriveJob")) {
                                    try {
                                        String aa = result.getJSONArray("A").getString(0);
                                        if (aa.startsWith("<<Arrive Job>>")) {
                                            listmessang = new ArrayList<String>(Arrays.asList(aa.split(">>")));
                                            // A forced arrival applies only to the current job,
                                            // only while its detail screen exists, and only at
                                            // status 4.
                                            if (CommonObjects.objCurrentJob != null && listmessang.get(1).equals(CommonObjects.objCurrentJob.getJob_Id())
                                                    && NotificationDetail.not_detail != null && CommonObjects.objCurrentJob.getStatus() == 4) {
                                                NotificationDetail.not_detail.ForceArriveJob();
                                                String child_title = "Your Job is forcely Arrive by controller";

                                                DatabaseHandler db11 = new DatabaseHandler(getApplicationContext());
                                                db11.addNotification("Your Job is forcely Arrive by controller", aa, compareStringDate, "Arrive", "no");

                                                Intent intent = new Intent("intent.my.action");
                                                try {
                                                    if (listmessang.size() > 2) {
                                                        child_title = listmessang.get(2);
                                                    }
                                                } catch (Exception e1) {

                                                }

                                                intent.putExtra("msg", child_title);
                                                intent.putExtra("BtnClearnGone", "gone");
                                                intent.setComponent(new ComponentName(getBaseContext(), NewMessage.class.getName()));
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else if (result.getString("M").equals("forcePobJob")) {
                                    try {
                                        String aa = result.getJSONArray("A").getString(0);
                                        if (aa.startsWith("<<POB Job>>")) {
                                            listmessang = new ArrayList<String>(Arrays.asList(aa.split(">>")));
                                            // A forced POB needs status 6, an open detail screen,
                                            // and no earlier forced POB on this job.
                                            if (CommonObjects.objCurrentJob != null && listmessang.get(1).equals(CommonObjects.objCurrentJob.getJob_Id())
                                                    && NotificationDetail.not_detail != null && CommonObjects.objCurrentJob.getStatus() == 6
                                                    && !CommonObjects.objCurrentJob.getWasForcedPob()) {
                                                // The job is marked first, so a repeated forcePobJob
                                                // for the same job is ignored.
                                                CommonObjects.objCurrentJob.setWasForcedPob(true);
                                                String child_title;
                                                // When getFaresmiles is "1", the job is not moved to
                                                // POB; the driver is only asked to press POB.
                                                if (!CommonObjects.getFaresmiles().equals("1")) {
                                                    NotificationDetail.not_detail.ForcePOBJob();
                                                    child_title = "Your Job is forcely POB by controller";
                                                } else {
                                                    child_title = "Press POB! request from Controller...";
                                                }

                                                try {
                                                    if (listmessang.size() > 2) {
                                                        child_title = listmessang.get(2);
                                                    }
                                                } catch (Exception e1) {

                                                }

                                                Intent intent = new Intent("intent.my.action");
                                                intent.putExtra("msg", child_title);
                                                intent.putExtra("BtnClearnGone", "gone");
                                                intent.setComponent(new ComponentName(getBaseContext(), NewMessage.class.getName()));
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else if (result.getString("M").equals("forceRecoverJob")) {
                                    try {
                                        String aa = result.getJSONArray("A").getString(0);
                                        // The two specific prefixes must be tested before the bare
                                        // "Cancelled" prefix. "Cancelled" also matches "Cancelled
                                        // Foj Job" and "Cancelled Pre Job", so moving that branch
                                        // up would treat follow-on and future cancellations as a
                                        // cancellation of the current job.
                                        if (aa.startsWith("Cancelled Foj Job")) {
                                            listmessang = new ArrayList<String>(Arrays.asList(aa.split(">>")));
                                            DatabaseHandler handler = new DatabaseHandler(getBaseContext());
                                            // The follow-on job is removed only when IsJobExist
                                            // reports false for its id.
                                            if (!handler.IsJobExist(listmessang.get(1).toString())) {
                                                // Read before Delete_fojJobs removes the row;
                                                // reading afterwards would find nothing.
                                                String datetime = handler.GetFojJobDateTime(listmessang.get(1));
                                                String pdaddress = handler.GetFutureJobPickupdestination(listmessang.get(1));
                                                handler.Delete_fojJobs(listmessang.get(1));

                                                // Clearing alertstatus lets a later alert for the
                                                // same job id be shown again, since the alert
                                                // branches skip an id equal to it.
                                                if (listmessang.get(1).toString().equals(sp.getString("alertstatus", ""))) {
                                                    SharedPreferences.Editor editor = sp.edit();
                                                    editor.putString("alertstatus", "");
                                                    editor.commit();
                                                }

                                                String child_title = "Your Follow-on-Job is cancelled by controller";
                                                // datetime is expected as a date, a space, and a
                                                // time that follows a double space. For "DD/MM/YYYY
                                                // HH:MM" the single-space split yields the date and
                                                // the double-space split yields the time. With only
                                                // one space, split("  ")[1] throws and the rest of
                                                // this branch is skipped. The literal string "null"
                                                // marks an unknown time.
                                                if (!datetime.equals("null")) {
                                                    child_title = "<font color=#ffffff>Your Follow-on-Job is cancelled by controller</font> <font color=#FF0000>  <br> Date: \t" + datetime.split(" ")[0] + "<br>Time:\t" + datetime.split("  ")[1] + "</font>";
                                                }

                                                try {
                                                    if (listmessang.size() > 2) {
                                                        child_title = listmessang.get(2);
                                                    }
                                                } catch (Exception e1) {

                                                }

                                                // The literal "pickupdestiation" joins time and
                                                // address into one stored field. It must stay
                                                // unchanged so stored notifications keep a single
                                                // format.
                                                DatabaseHandler db1 = new DatabaseHandler(getApplicationContext());
                                                db1.addNotification(child_title, aa, compareStringDate, "cancelled", datetime + "pickupdestiation" + pdaddress);


                                                Intent intent = new Intent("intent.my.action");
                                                intent.putExtra("msg", child_title);
                                                intent.putExtra("BtnClearnGone", "visible");
                                                // Cancellations pass looping "1" and make the clear
                                                // button visible; forced clear, arrive and POB
                                                // messages do neither.
                                                intent.putExtra("looping", "1");
                                                intent.setComponent(new ComponentName(getBaseContext(), NewMessage.class.getName()));
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                            }
                                        } else if (aa.startsWith("Cancelled Pre Job")) {
                                            listmessang = new ArrayList<String>(Arrays.asList(aa.split(">>")));
                                            if (db == null) db = new DatabaseHandler(getBaseContext());
                                            // Date/time and address are read before the row is
                                            // deleted, because the lookups run against the same
                                            // row that Delete_futurejJobs removes.
                                            String datetime = db.GetFutureJobDateTime(listmessang.get(1));
                                            String pdaddress = db.GetFutureJobPickupdestination(listmessang.get(1));
                                            // Delete_futurejJobs returns the number of removed
                                            // rows. A repeated or unknown cancellation deletes
                                            // nothing and therefore shows no notification.
                                            int f = new DatabaseHandler(getBaseContext()).Delete_futurejJobs(listmessang.get(1));
                                            if (f > 0) {
                                                CommonJobMethods.ResetJobAlertStatus(getBaseContext(), listmessang.get(1));
                                                String child_title = "Your Future Job is cancelled by controller";

                                                DatabaseHandler db1 = new DatabaseHandler(getApplicationContext());
                                                db1.addNotification("Your Future Job is cancelled by controller", aa, compareStringDate, "cancelled", datetime + "pickupdestiation" + pdaddress);

                                                if (!datetime.equals("null")) {
                                                    child_title = "<font color=#ffffff>Your Future Job is cancelled by controller</font> <font color=#FF0000>  <br> Date: \t" + datetime.split(" ")[0] + "<br>Time:\t" + datetime.split("  ")[1] + "</font>";
                                                }

                                                try {
                                                    if (listmessang.size() > 2) {
                                                        child_title = listmessang.get(2);
                                                    }
                                                } catch (Exception e1) {

                                                }

                                                Intent intent = new Intent("intent.my.action");
                                                intent.putExtra("msg", child_title);
                                                intent.putExtra("BtnClearnGone", "visible");
                                                intent.putExtra("looping", "1");
                                                intent.setComponent(new ComponentName(getBaseContext(), NewMessage.class.getName()));
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                            }
                                        } else if (aa.startsWith("Cancelled")) {
                                            listmessang = new ArrayList<String>(Arrays.asList(aa.split(">>")));

                                            String datetime = CommonObjects.objCurrentJob.getPickupdate();
                                            String pdaddress = db.GetFutureJobPickupdestination(listmessang.get(1));

                                            // As with clear, the second segment only has to end
                                            // with the current job id.
                                            if (CommonObjects.objCurrentJob != null && listmessang.get(1).endsWith(CommonObjects.objCurrentJob.getJob_Id())) {
                                                if (NotificationDetail.not_detail != null) {
                                                    NotificationDetail.not_detail.FinishJob(true, false);
                                                }
                                                jsonArray = null;

                                                DatabaseHandler db11 = new DatabaseHandler(getApplicationContext());
                                                db11.addNotification("Your Job is cancelled by controller", aa, compareStringDate, "cancelled", "no");

                                                String child_title;
                                                if (datetime != null && !datetime.equals("null")) {
                                                    child_title = "<font color=#ffffff>Your Job is cancelled by controller</font> <font color=#FF0000>  <br> Date: \t" + datetime.split(" ")[0] + "<br>Time:\t" + datetime.split("  ")[1] + "</font>";
                                                } else {
                                                    child_title = "Your Job is cancelled by controller";
                                                }

                                                try {
                                                    if (listmessang.size() > 2) {
                                                        child_title = listmessang.get(2);
                                                    }
                                                } catch (Exception e1) {

                                                }

                                                new DatabaseHandler(getApplicationContext()).addNotification(child_title, aa, compareStringDate, "cancelled", datetime + "pickupdestiation" + pdaddress);


                                                Intent intent = new Intent("intent.my.action");
                                                intent.putExtra("msg", child_title);
                                                intent.putExtra("BtnClearnGone", "visible");
                                                intent.putExtra("looping", "1");
                                                intent.setComponent(new ComponentName(getBaseContext(), NewMessage.class.getName()));
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                                // The current job is dropped in memory, then in the
                                                // table, and its alert status is reset last.
                                                CommonObjects.objCurrentJob = null;
                                                DatabaseHandler dbCurr = new DatabaseHandler(getBaseContext());
                                                dbCurr.deleteCurrTable();
                                                CommonJobMethods.ResetJobAlertStatus(getBaseContext(), listmessang.get(1));
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {

                                    }
                                } else if (result.getString("M").equals("sendFoj")) {
                                    try {
                                        String aa = result.getJSONArray("A").getString(0);
                                        // follow-on job alert
                                        if (aa.toLowerCase().startsWith("fojjobid") || aa.startsWith("fojAlertJobId:")) {
                                            // When the Disable_FOJ_Button flag is set, the alert
                                            // is dropped. The flag comes from the settings push
                                            // that writes the same key.
                                            if (spobj.GetSPFALSE(SharedPreferencesObj.Disable_FOJ_Button)) {
                                                return;
                                            }
                                            boolean isJsonFormat = false;
                                            String fojData = null;
                                            if (aa.toLowerCase().startsWith("fojjobid")) {
                                                try {
                                                    fojData = aa.replace("fojJobId:", "");
                                                    JSONObject jsonObject = new JSONObject(fojData);
                                                    // The fare-submitted marker for this job id is set
                                                    // as soon as the JSON parses, before the driver and
                                                    // duplicate checks. It therefore stays set even when
                                                    // the alert is dropped below.
                                                    spobj.setValue(SharedPreferencesObj.isFareSubmit + jsonObject.optString("JobId"), "1");
                                                    listmessang = new ArrayList<String>();
                                                    listmessang.add(jsonObject.optString("JobId"));
                                                    listmessang.add(jsonObject.optString("Pickup"));
                                                    listmessang.add(jsonObject.optString("Destination"));
                                                    listmessang.add(jsonObject.optString("PickupDateTime"));
                                                    listmessang.add(jsonObject.optString("Cust"));
                                                    listmessang.add(jsonObject.optString("Mob"));
                                                    listmessang.add(jsonObject.optString("Fare"));
                                                    listmessang.add(jsonObject.optString("Vehicle"));
                                                    listmessang.add(jsonObject.optString("Account"));
                                                    listmessang.add(jsonObject.optString("Lug"));
                                                    listmessang.add(jsonObject.optString("Passengers"));
                                                    listmessang.add(jsonObject.optString("Journey"));
                                                    listmessang.add(jsonObject.optString("Payment"));
                                                    listmessang.add(jsonObject.optString("Special"));
                                                    listmessang.add(jsonObject.optString("Extra"));
                                                    listmessang.add(jsonObject.optString("Via"));
                                                    listmessang.add(jsonObject.optString("Did"));
                                                    listmessang.add(jsonObject.optString("BabySeats"));
                                                    listmessang.add(jsonObject.optString("ShowFares"));
                                                    listmessang.add(jsonObject.optString("JobCode"));
                                                    listmessang.add(jsonObject.optString("DriverFares"));
                                                    listmessang.add(jsonObject.optString("Parking"));
                                                    listmessang.add(jsonObject.optString("Waiting"));

                                                    isJsonFormat = true;
                                                } catch (Exception e) {
                                                    fojData = aa.replace("fojJobId:", "").replace(":Pickup:", ">").replace(":Destination:", ">").replace(":PickupDateTime:", ">").replace(":Cust:", ">").replace(":Mob:", ">").replace(":Fare:", ">").replace(":Vehicle:", ">"
                                                    ).replace(":Lug:", ">").replace(":Passengers:", ">").replace(":Journey:", ">").replace(":Payment:", ">").replace(":Account:", ">")
                                                            .replace(":Special:", ">").replace(":Extra:", ">").replace(":Via:", ">").replace(":Did:", ">").replace(":BabySeats:", ">");
                                                }
                                            } else if (aa.startsWith("fojAlertJobId")) {
                                                fojData = aa.replace("fojAlertJobId:", "").replace(":Pickup:", ">").replace(":Destination:", ">").replace(":PickupDateTime:", ">").replace(":Cust:", ">").replace(":Mob:", ">").replace(":Fare:", ">").replace(":Vehicle:", ">"
                                                ).replace(":Lug:", ">").replace(":Passengers:", ">").replace(":Journey:", ">").replace(":Payment:", ">").replace(":Account:", ">")
                                                        .replace(":Special:", ">").replace(":Extra:", ">").replace(":Via:", ">").replace(":Did:", ">").replace(":BabySeats:", ">");
                                            }

                                            if (!isJsonFormat) {
                                                listmessang = new ArrayList<String>(Arrays.asList(fojData.split(">")));
                                            }
                                            // Index 16 must be the Did field in both formats. In
                                            // the JSON list it is the 17th value added, and in the
                                            // delimited form it is the 17th ">" segment. An alert
                                            // addressed to another driver id ends handling here.
                                            // Adding or removing a field before Did in the JSON
                                            // list above would break this check.
                                            if (!listmessang.get(16).equals(CommonObjects.getDriverId())) {
                                                return;
                                            }
                                            DatabaseHandler db2 = new DatabaseHandler(getApplicationContext());
                                            // A follow-on alert is shown only when IsJobExist
                                            // reports the id. The cancellation branches act only
                                            // when it does not.
                                            if (db2.IsJobExist(listmessang.get(0).toString())) {

                                                if (sp == null) {
                                                    sp = PreferenceManager.getDefaultSharedPreferences(context);
                                                }

                                                // alertstatus holds the id of the last job alerted.
                                                // A repeat of the same id shows nothing until a
                                                // cancellation clears it.
                                                if (!listmessang.get(0).toString().equals(sp.getString("alertstatus", ""))) {
                                                    SharedPreferences.Editor editor = sp.edit();
                                                    editor.putString("alertstatus", listmessang.get(0).toString());
                                                    editor.commit();

                                                    String pickdes = listmessang.get(1).toString() + "<<" + listmessang.get(2).toString();
                                                    String pickuptime = listmessang.get(3);
                                                    DatabaseHandler db11 = new DatabaseHandler(getApplicationContext());
                                                    db11.addNotification("You Have Recieve A New Job", aa, compareStringDate, "job", pickuptime + "pickupdestiation" + pickdes);

                                                    Intent intent = new Intent("intent.my.action");
                                                    intent.setComponent(new ComponentName(getBaseContext(), Foj.class.getName()));
                                                    intent.putExtra("message", aa);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    startActivity(intent);
                                                }
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else if (result.getString("M").equals("updateJob")) {
                                    String aa = result.getJSONArray("A").getString(0);
                                    if (!aa.startsWith("Update Job>>")) {
                                        return;
                                    }
                                    acknowledge = "";
                                    if (acknowledge != "") {
                                        acknowledge = "";
                                        return;
                                    }
                                    acknowledge = "=modj";
                                    listmessang = new ArrayList<String>(Arrays.asList(aa.split(">>")));
                                    db.getcurrentjob();
                                    // The expected text is "Update Job>>{json}". A null string
                                    // field in the JSON throws on trim and drops the update in the
                                    // outer catch.
                                    final BookingInfo bookingInfo = new Gson().fromJson(listmessang.get(1), BookingInfo.class);

                                    // A job other than the current one is first matched against
                                    // follow-on jobs and, only if none matches, against future
                                    // jobs. The return below keeps the current-job logic from
                                    // running for these.
                                    if (CommonObjects.objCurrentJob == null || !bookingInfo.JobId.equals(CommonObjects.objCurrentJob.getJob_Id())) {
                                        // Not the current job: update a matching follow-on job, otherwise a matching future job
                                        List<fojModel> fojJobs = new DatabaseHandler(SignalRService.this).getfojjobs();
                                        ArrayList<String> fojChanges = null;
                                        boolean isFojJob = false;
                                        for (int n = 0; n < fojJobs.size(); n++) {
                                            fojModel foj = fojJobs.get(n);
                                            if (!bookingInfo.JobId.equals(foj.getJob_Id())) {
                                                continue;
                                            }
                                            fojChanges = new ArrayList<>();
                                            if (!bookingInfo.Pickup.trim().equals(foj.getPikup().trim())) {
                                                fojChanges.add("Pickup : " + bookingInfo.Pickup);
                                            }
                                            if (!bookingInfo.Destination.trim().equals(foj.getDest().trim())) {
                                                fojChanges.add("Destination : " + bookingInfo.Destination);
                                            }
                                            if (!bookingInfo.PickupDateTime.trim().equals(foj.getPickupdate().trim())) {
                                                fojChanges.add(" PickupDateTime: " + bookingInfo.PickupDateTime);
                                            }
                                            if (!bookingInfo.Cust.trim().equals(foj.getCust().trim())) {
                                                fojChanges.add("Cust: " + bookingInfo.Cust);
                                            }
                                            if (!bookingInfo.Mob.trim().equals(foj.getMob().trim())) {
                                                fojChanges.add(" Mob: " + bookingInfo.Mob);
                                            }
                                            if (!bookingInfo.Special.trim().equals(foj.getSpecial().trim())) {
                                                fojChanges.add(" Special: " + bookingInfo.Special);
                                            }
                                            if (!bookingInfo.Fare.trim().equals(foj.getFare().trim())) {
                                                fojChanges.add(" Fare: " + bookingInfo.Fare);
                                            }
                                            if (!bookingInfo.Vehicle.trim().equals(foj.getVehicle().trim())) {
                                                fojChanges.add(" Vehicle: " + bookingInfo.Vehicle);
                                            }
                                            if (!bookingInfo.Account.trim().equals(foj.getAccount().trim())) {
                                                fojChanges.add(" Account: " + bookingInfo.Account);
                                            }
                                            if (!bookingInfo.Journey.trim().equals(foj.getJourney().trim())) {
                                                fojChanges.add(" Journey: " + bookingInfo.Journey);
                                            }
                                            if (!bookingInfo.Payment.trim().equals(foj.getPayment().trim())) {
                                                fojChanges.add(" Payment: " + bookingInfo.Payment);
                                            }
                                            if (!bookingInfo.Via.trim().equals(foj.getVia().trim())) {
                                                fojChanges.add(" Via: " + bookingInfo.Via);
                                            }
                                            if (!bookingInfo.Passengers.trim().equals(foj.getPassengers().trim())) {
                                                fojChanges.add(" Passengers: " + bookingInfo.Passengers);
                                            }
                                            if (!bookingInfo.Lug.trim().equals(foj.getLug().trim())) {
                                                fojChanges.add(" Lug: " + bookingInfo.Lug);
                                            }
                                            // The four money fields take part only when
                                            // ShowSummary is "1", and only when the incoming value
                                            // is non-empty. An empty incoming value never counts
                                            // as a change, although it is still written to the
                                            // table below.
                                            if (bookingInfo.ShowSummary.equals("1")) {
                                                if (bookingInfo.DriverFares.length() > 0 && !bookingInfo.DriverFares.trim().equals(foj.getDriverFares().trim())) {
                                                    fojChanges.add(" DriverFares: " + bookingInfo.DriverFares);
                                                }
                                                if (bookingInfo.Waiting.length() > 0 && !bookingInfo.Waiting.trim().equals(foj.getWaiting().trim())) {
                                                    fojChanges.add(" Waiting: " + bookingInfo.Waiting);
                                                }
                                                if (bookingInfo.Parking.length() > 0 && !bookingInfo.Parking.trim().equals(foj.getParking().trim())) {
                                                    fojChanges.add(" Parking: " + bookingInfo.Parking);
                                                }
                                                if (bookingInfo.AgentFees.length() > 0 && !bookingInfo.AgentFees.trim().equals(foj.getAgentfees().trim())) {
                                                    fojChanges.add("AgentFees:" + bookingInfo.AgentFees);
                                                }
                                            }
                                            // A matching follow-on row is rewritten even when no
                                            // field differs; future jobs below are written only
                                            // when isChanged is set. Special, Passengers and Lug
                                            // are stored untrimmed here.
                                            new DatabaseHandler(getBaseContext()).UPDATE_FOJ_TABLE(bookingInfo.JobId, bookingInfo.Pickup.trim(), bookingInfo.Destination.trim(),
                                                    bookingInfo.PickupDateTime.trim(), bookingInfo.Cust.trim(), bookingInfo.Mob.trim(), bookingInfo.Fare.trim(),
                                                    bookingInfo.Vehicle.trim(), bookingInfo.Account.trim(), bookingInfo.Journey.trim(), bookingInfo.Payment.trim(),
                                                    bookingInfo.Special, bookingInfo.Via.trim(), bookingInfo.Passengers, bookingInfo.Lug, "", bookingInfo.DriverFares,
                                                    bookingInfo.Waiting, bookingInfo.Parking, bookingInfo.AgentFees, bookingInfo.ShowSummary, bookingInfo.CompanyId,
                                                    bookingInfo.SubCompanyId, bookingInfo.QuotedPrice);
                                            isFojJob = true;
                                            // Only the first follow-on job with this id is
                                            // compared and updated.
                                            break;
                                        }
                                        Log.i("log", String.valueOf(fojChanges));
                                        if (fojChanges != null && fojChanges.size() > 0) {
                                            try {
                                                String[] updates = fojChanges.toArray(new String[fojChanges.size()]);
                                                Log.i("log", String.valueOf(updates));
                                                Bundle bundle = new Bundle();
                                                // The extra key is "update" for DailogActivity,
                                                // while the future-job dialog below reads
                                                // "updatefoj". Each key must match what its own
                                                // activity reads.
                                                bundle.putStringArray("update", updates);
                                                Intent intent = new Intent(getBaseContext(), DailogActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                            } catch (Exception e) {
                                                Log.d("error", e.getMessage());
                                            }
                                        }
                                        if (!isFojJob) {
                                            List<FututreJObModel> futurejobs = new DatabaseHandler(SignalRService.this).getFUTUREJOBS("list");
                                            ArrayList<String> futureChanges = null;
                                            for (int n = 0; n < futurejobs.size(); n++) {
                                                FututreJObModel futureJob = futurejobs.get(n);
                                                if (!bookingInfo.JobId.equals(futureJob.getJob_Id())) {
                                                    continue;
                                                }
                                                futureChanges = new ArrayList<>();
                                                boolean isChanged = false;
                                                if (!bookingInfo.Destination.trim().equals(futureJob.getDest().trim())) {
                                                    futureChanges.add("Destination : " + bookingInfo.Destination);
                                                    isChanged = true;
                                                }
                                                if (!bookingInfo.Pickup.trim().equals(futureJob.getPikup().trim())) {
                                                    futureChanges.add("Pickup : " + bookingInfo.Pickup);
                                                    isChanged = true;
                                                }
                                                if (!bookingInfo.PickupDateTime.trim().equals(futureJob.getPickupdate().trim())) {
                                                    futureChanges.add("PickupDateTime : " + bookingInfo.PickupDateTime);
                                                    isChanged = true;
                                                }
                                                if (!bookingInfo.Cust.trim().equals(futureJob.getCust().trim())) {
                                                    futureChanges.add("Cust : " + bookingInfo.Cust);
                                                    isChanged = true;
                                                }
                                                if (!bookingInfo.Mob.trim().equals(futureJob.getMob().trim())) {
                                                    futureChanges.add("Mob : " + bookingInfo.Mob);
                                                    isChanged = true;
                                                }
                                                if (!bookingInfo.Special.trim().equals(futureJob.getSpecial().trim())) {
                                                    futureChanges.add("Special : " + bookingInfo.Special);
                                                    isChanged = true;
                                                }
                                                if (!bookingInfo.Fare.trim().equals(futureJob.getFare().trim())) {
                                                    futureChanges.add("Fare : " + bookingInfo.Fare);
                                                    isChanged = true;
                                                }
                                                if (!bookingInfo.Vehicle.trim().equals(futureJob.getVehicle().trim())) {
                                                    futureChanges.add("Vehicle : " + bookingInfo.Vehicle);
                                                    isChanged = true;
                                                }
                                                if (!bookingInfo.Account.trim().equals(futureJob.getAccount().trim())) {
                                                    futureChanges.add("Account : " + bookingInfo.Account);
                                                    isChanged = true;
                                                }
                                                if (!bookingInfo.Journey.trim().equals(futureJob.getJourney().trim())) {
                                                    futureChanges.add("Journey : " + bookingInfo.Journey);
                                                    isChanged = true;
                                                }
                                                if (!bookingInfo.Payment.trim().equals(futureJob.getPayment().trim())) {
                                                    futureChanges.add("Payment : " + bookingInfo.Payment);
                                                    isChanged = true;
                                                }
                                                if (!bookingInfo.Via.trim().equals(futureJob.getVia().trim())) {
                                                    futureChanges.add("Via : " + bookingInfo.Via);
                                                    isChanged = true;
                                                }
                                                if (!bookingInfo.Passengers.trim().equals(futureJob.getPassengers().trim())) {
                                                    futureChanges.add("Passengers : " + bookingInfo.Passengers);
                                                    isChanged = true;
                                                }
                                                if (!bookingInfo.Lug.trim().equals(futureJob.getLug().trim())) {
                                                    futureChanges.add("Lug : " + bookingInfo.Lug);
                                                    isChanged = true;
                                                }
                                                if (bookingInfo.ShowSummary.equals("1")) {
                                                    if (bookingInfo.DriverFares.length() > 0 && !bookingInfo.DriverFares.trim().equals(futureJob.getDriverFares().trim())) {
                                                        futureChanges.add("DriverFares : " + bookingInfo.DriverFares);
                                                        isChanged = true;
                                                    }
                                                    if (bookingInfo.Waiting.length() > 0 && !bookingInfo.Waiting.trim().equals(futureJob.getWaiting().trim())) {
                                                        futureChanges.add("Waiting : " + bookingInfo.Waiting);
                                                        isChanged = true;
                                                    }
                                                    if (bookingInfo.Parking.length() > 0 && !bookingInfo.Parking.trim().equals(futureJob.getParking().trim())) {
                                                        futureChanges.add("Parking : " + bookingInfo.Parking);
                                                        isChanged = true;
                                                    }
                                                    if (bookingInfo.AgentFees.length() > 0 && !bookingInfo.AgentFees.trim().equals(futureJob.getAgentfees().trim())) {
                                                        futureChanges.add("AgentFees:" + bookingInfo.AgentFees);
                                                        isChanged = true;
                                                    }
                                                }
                                                if (isChanged) {
                                                    new DatabaseHandler(getBaseContext()).Update_TABLE_FUTURE_JOBS(bookingInfo.JobId, bookingInfo.Pickup.trim(),
                                                            bookingInfo.Destination.trim(), bookingInfo.PickupDateTime.trim(), bookingInfo.Cust.trim(),
                                                            bookingInfo.Mob.trim(), bookingInfo.Fare.trim(), bookingInfo.Vehicle.trim(), bookingInfo.Account.trim(),
                                                            bookingInfo.Journey.trim(), bookingInfo.Payment.trim(), bookingInfo.Special, bookingInfo.Via.trim(),
                                                            bookingInfo.Passengers, bookingInfo.Lug, "", bookingInfo.DriverFares, bookingInfo.Waiting,
                                                            bookingInfo.Parking, bookingInfo.AgentFees, bookingInfo.ShowSummary);
                                                }
                                                // Stops at the first future job with this id,
                                                // changed or not.
                                                break;
                                            }
                                            Log.i("log", String.valueOf(futureChanges));
                                            if (futureChanges != null && futureChanges.size() > 0) {
                                                try {
                                                    String[] updates = futureChanges.toArray(new String[futureChanges.size()]);
                                                    Log.i("log", String.valueOf(updates));
                                                    Bundle bundle = new Bundle();
                                                    bundle.putStringArray("updatefoj", updates);
                                                    Intent intent = new Intent(getBaseContext(), DailogFutureactivity.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    intent.putExtras(bundle);
                                                    startActivity(intent);
                                                } catch (Exception e) {
                                                    Log.d("error future update :", e.getMessage());
                                                }
                                            }
                                        }
                                        return;
                                    }

                                    // A revert status is applied before change detection, so it
                                    // takes effect even when every other field is unchanged.
                                    if (bookingInfo.revertstatus != null && !bookingInfo.revertstatus.isEmpty()) {
                                        performRevertStatus(bookingInfo.revertstatus);
                                    }

                                    // Checked again after performRevertStatus. If there is no
                                    // current job at this point, none of the field updates are
                                    // applied.
                                    if (CommonObjects.objCurrentJob == null) {
                                        return;
                                    }
                                    boolean isChanged = false;
                                    // The current job is compared case-insensitively, while
                                    // follow-on and future jobs above compare with trim only. An
                                    // edit that only changes letter case updates a stored
                                    // follow-on or future job but never the current one.
                                    if (!bookingInfo.Pickup.toLowerCase().equals(CommonObjects.objCurrentJob.getPikup().toLowerCase())) {
                                        isChanged = true;
                                    }
                                    if (!bookingInfo.Destination.toLowerCase().equals(CommonObjects.objCurrentJob.getDest().toLowerCase())) {
                                        isChanged = true;
                                    }
                                    if (!bookingInfo.PickupDateTime.toLowerCase().equals(CommonObjects.objCurrentJob.getPickupdate().toLowerCase())) {
                                        isChanged = true;
                                    }
                                    if (!bookingInfo.Cust.toLowerCase().equals(CommonObjects.objCurrentJob.getCust().toLowerCase())) {
                                        isChanged = true;
                                    }
                                    if (!bookingInfo.Mob.trim().toLowerCase().equals(CommonObjects.objCurrentJob.getMob().trim().toLowerCase())) {
                                        isChanged = true;
                                    }
                                    if (!bookingInfo.Special.toLowerCase().equals(CommonObjects.objCurrentJob.getSpecial().toLowerCase())) {
                                        isChanged = true;
                                    }
                                    if (!bookingInfo.Fare.toLowerCase().equals(CommonObjects.objCurrentJob.getFare().toLowerCase())) {
                                        isChanged = true;
                                    }
                                    if (!bookingInfo.Vehicle.toLowerCase().trim().equals(CommonObjects.objCurrentJob.getVehicle().toLowerCase().trim())) {
                                        isChanged = true;
                                    }
                                    if (!bookingInfo.Account.toLowerCase().trim().equals(CommonObjects.objCurrentJob.getAccount().toLowerCase().trim())) {
                                        isChanged = true;
                                    }
                                    if (!bookingInfo.Journey.toLowerCase().equals(CommonObjects.objCurrentJob.getJourney().toLowerCase().trim())) {
                                        isChanged = true;
                                    }
                                    if (!bookingInfo.Payment.toLowerCase().equals(CommonObjects.objCurrentJob.getPayment().toLowerCase().trim())) {
                                        isChanged = true;
                                    }
                                    if (!bookingInfo.Via.toLowerCase().trim().equals(CommonObjects.objCurrentJob.getVia().toLowerCase().trim())) {
                                        isChanged = true;
                                    }
                                    if (!bookingInfo.Passengers.toLowerCase().equals(CommonObjects.objCurrentJob.getPassengers().toLowerCase().trim())) {
                                        isChanged = true;
                                    }
                                    if (!bookingInfo.Lug.toLowerCase().equals(CommonObjects.objCurrentJob.getLug().toLowerCase().trim())) {
                                        isChanged = true;
                                    }
                                    if (bookingInfo.ShowSummary.equals("1")) {
                                        if (bookingInfo.DriverFares.length() > 0 && !bookingInfo.DriverFares.toLowerCase().equals(CommonObjects.objCurrentJob.getDriverFares().toLowerCase())) {
                                            isChanged = true;
                                        }
                                        if (bookingInfo.Waiting.length() > 0 && !bookingInfo.Waiting.toLowerCase().equals(CommonObjects.objCurrentJob.getWaiting().toLowerCase())) {
                                            isChanged = true;
                                        }
                                        if (bookingInfo.Parking.length() > 0 && !bookingInfo.Parking.toLowerCase().equals(CommonObjects.objCurrentJob.getParking().toLowerCase())) {
                                            isChanged = true;
                                        }
                                        if (bookingInfo.AgentFees.length() > 0 && !bookingInfo.AgentFees.toLowerCase().equals(CommonObjects.objCurrentJob.getAgentfess().toLowerCase())) {
                                            isChanged = true;
                                        }
                                    }
                                    if (!bookingInfo.CompanyId.toLowerCase().equals(CommonObjects.objCurrentJob.getCompanyId().toLowerCase().trim())) {
                                        isChanged = true;
                                    }
                                    // The update is skipped only when the quoted price is equal
                                    // and no other compared field changed. A change in QuotedPrice
                                    // alone is therefore enough to apply the update. SubCompanyId
                                    // is not compared, so a change only there is not applied by
                                    // itself.
                                    if (bookingInfo.QuotedPrice.toLowerCase().equals(CommonObjects.objCurrentJob.getQuotedPrice().toLowerCase().trim()) && !isChanged) {
                                        return;
                                    }

                                    // When the job detail screen is not in front, the model update
                                    // waits 1000 ms; otherwise it is queued without delay.
                                    int delay = !NotificationDetail.isForeground ? 1000 : 0;
                                    final String Pikup = bookingInfo.Pickup.trim();
                                    final String Dest = bookingInfo.Destination.trim();
                                    final String Pickupdate = bookingInfo.PickupDateTime.trim();
                                    final String Cust = bookingInfo.Cust.trim();
                                    final String Mob = bookingInfo.Mob.trim();
                                    final String Fare = bookingInfo.Fare.trim();
                                    final String Vehicle = bookingInfo.Vehicle.trim();
                                    final String Account = bookingInfo.Account.trim();
                                    final String JourneyType = bookingInfo.Journey.trim();
                                    final String PaymentType = bookingInfo.Payment.trim();
                                    final String Via = bookingInfo.Via.trim();
                                    final String TotalPassenger = bookingInfo.Passengers;
                                    final String TotalLuggage = bookingInfo.Lug;
                                    final String DriverFares = bookingInfo.DriverFares;
                                    final String Waiting = bookingInfo.Waiting;
                                    final String Parking = bookingInfo.Parking;
                                    final String Agentfees = bookingInfo.AgentFees;
                                    final String special = bookingInfo.Special;

                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("pickup", Pikup);
                                    map.put("dest", Dest);
                                    map.put("picktime", Pickupdate);
                                    map.put("cust", Cust);
                                    map.put("mob", Mob);
                                    map.put("fare", Fare);
                                    map.put("vehicle", Vehicle);
                                    map.put("acc", Account);
                                    map.put("paymentType", PaymentType);
                                    map.put("via", Via);
                                    map.put("passenger", TotalPassenger);
                                    map.put("lug", TotalLuggage);
                                    map.put("driverfare", DriverFares);
                                    map.put("wait", Waiting);
                                    map.put("park", Parking);
                                    map.put("agentfees", Agentfees);
                                    map.put("qoutefare", bookingInfo.QuotedPrice);
                                    ArrayList<HashMap<String, String>> jobDetails = new ArrayList<>();
                                    jobDetails.add(map);
                                    // The special requests, the journey type and an empty third
                                    // slot are the arguments the detail screen receives.
                                    String[] updateArgs = new String[]{special, JourneyType, ""};

                                    // The delay is counted from the end of the current message.
                                    // Even with a delay of 0, this runnable runs only after the
                                    // rest of this handler, so Updatejob and the relaunch below
                                    // run while objCurrentJob still holds the old values. The new
                                    // values reach the screen only through updateArgs and
                                    // jobDetails. The new Handler() is bound to the looper of the
                                    // thread running this message.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                CommonObjects.objCurrentJob.setPikup(Pikup);
                                                CommonObjects.objCurrentJob.setDest(Dest);
                                                CommonObjects.objCurrentJob.setPickupdate(Pickupdate);
                                                CommonObjects.objCurrentJob.setCust(Cust);
                                                CommonObjects.objCurrentJob.setMob(Mob);
                                                CommonObjects.objCurrentJob.setFare(Fare);
                                                CommonObjects.objCurrentJob.setVehicle(Vehicle);
                                                CommonObjects.objCurrentJob.setAccount(Account);
                                                CommonObjects.objCurrentJob.setPayment(PaymentType);
                                                CommonObjects.objCurrentJob.setPassengers(TotalPassenger);
                                                CommonObjects.objCurrentJob.setVia(Via);
                                                CommonObjects.objCurrentJob.setLug(TotalLuggage);
                                                CommonObjects.objCurrentJob.setDriverFares(DriverFares);
                                                CommonObjects.objCurrentJob.setWaiting(Waiting);
                                                CommonObjects.objCurrentJob.setParking(Parking);
                                                CommonObjects.objCurrentJob.setAgentfess(Agentfees);
                                                CommonObjects.objCurrentJob.setSummery(bookingInfo.ShowSummary);
                                                CommonObjects.objCurrentJob.setCompanyId(bookingInfo.CompanyId);
                                                CommonObjects.objCurrentJob.setSubCompanyId(bookingInfo.SubCompanyId);
                                                CommonObjects.objCurrentJob.setQuotedPrice(bookingInfo.QuotedPrice);
                                                // Model and table are updated together. Any failure
                                                // here is swallowed, which can leave the two out of
                                                // step.
                                                new DatabaseHandler(getBaseContext()).Update_TABLE_CURR_JOBS(Pikup, Dest, Pickupdate, Cust, Mob, Fare,
                                                        Vehicle, Account, JourneyType, PaymentType, special, Via, TotalPassenger, TotalLuggage, "",
                                                        DriverFares, Waiting, Parking, Agentfees, bookingInfo.ShowSummary, bookingInfo.CompanyId,
                                                        bookingInfo.SubCompanyId, bookingInfo.QuotedPrice);
                                            } catch (Exception e) {
                                            }
                                        }
                                    }, delay);

                                    try {
                                        if (NotificationDetail.not_detail == null) {
                                            return;
                                        }
                                        // A detail screen in the foreground is refreshed in place
                                        // and is not recreated.
                                        if (NotificationDetail.isForeground) {
                                            NotificationDetail.not_detail.Updatejob(updateArgs);
                                            return;
                                        }
                                        // A detail screen that is not in front is closed and
                                        // reopened with the new arguments, but only while the
                                        // current job has a status above 0. Otherwise it is closed
                                        // and not reopened.
                                        NotificationDetail.not_detail.finish();
                                        NotificationDetail.not_detail = null;
                                        if (CommonObjects.objCurrentJob != null && CommonObjects.objCurrentJob.getStatus() > 0) {
                                            Intent intent = new Intent(getBaseContext(), NotificationDetail.class);
                                            // updateArr keeps the same arguments passed in the
                                            // intent, so they are also available from the service.
                                            updateArr = updateArgs;
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                            intent.putExtra("argArray", updateArgs);
                                            intent.putExtra("jobdetails", jobDetails);
                                            getBaseContext().startActivity(intent);
                                        }
                                    } catch (Exception e) {
                                    }
                                } else if (result.getString("M").equals("updateSetting")) {
                                    if (sp == null) {
                                        sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                                    }
                                    // Settings pushes are applied only while auto-login is on. A
                                    // forceLogout turns it off, so any settings sent after a
                                    // forced logout are ignored until login enables it again.
                                    if (sp.getBoolean("keyAutoLoginRequest", false)) {
                                        String data = result.getJSONArray("A").getString(0);
                                        if (data.startsWith("update settings")) {
                                            // The payload is "update settings<<<" followed either
                                            // by JSON or by a comma-separated list. rawData[1] is
                                            // the part after the first "<<<".
                                            String[] rawData = data.split("<<<");
                                            if (data.startsWith("update settings<<<{")) {
                                                if (rawData[1].endsWith("update setting")) {
                                                    rawData[1].replace("update settings", "");
                                                }
                                                DriverPDASettings jsonSettings = new Gson().fromJson(rawData[1], DriverPDASettings.class);
                                                serverIP = jsonSettings.Ip;
                                                driverID = jsonSettings.DrvId;
                                                driverNo = jsonSettings.DrvNo;
                                                driverName = jsonSettings.DrvName;
                                                driverVehicle = jsonSettings.VehType;
                                                // The driver password and device id are never taken
                                                // from a push; they are blanked on every update.
                                                DriverPass = null;
                                                GPSInterval = jsonSettings.GPSInterval;
                                                ShowExtraCharges = jsonSettings.EnableJobExtraCharges;
                                                isjob = jsonSettings.ShowCompletedJobs;
                                                isbid = jsonSettings.EnableBidding;
                                                isplots = jsonSettings.ShowPlots;
                                                isnavi = jsonSettings.ShowNavigation;
                                                jobtime = jsonSettings.JobTimeout;
                                                auto = jsonSettings.ZoneInterval;
                                                issound = jsonSettings.SoundOnZoneChange;
                                                ismsg = jsonSettings.MessageStayOnScreen;
                                                hascompany = jsonSettings.EnableCompanyCars;
                                                faremeter = jsonSettings.EnableFareMeter;
                                                mob = jsonSettings.ShowCustomerNo;
                                                hideadd = jsonSettings.HidePickupAndDest;
                                                logoutrejects = jsonSettings.EnableLogoutOnRejectJob;
                                                deviceid = "";
                                                fontsize = jsonSettings.FontSize;
                                                Nv_Setting = jsonSettings.NavigationType;
                                                flagdown = jsonSettings.EnableFlagDown;
                                                hidemessage = jsonSettings.MessageStayOnScreen;
                                                disablepanic = jsonSettings.DisablePanic;
                                                DisableDriverRank = jsonSettings.DisableRank;
                                                EnableVoiceMeter = jsonSettings.MeterVoice;
                                                Disableplots = jsonSettings.DisableChangeJobPlot;
                                                enableJ15J30jobs = jsonSettings.EnableJ15Jobs;
                                                manualfare = jsonSettings.ManualFares;
                                                LOGOUT_AUTHORIZATION = jsonSettings.EnableLogoutAuth;
                                                ignorepob = jsonSettings.EnableIgnoreArrive;
                                                enbiding = jsonSettings.EnableBidding;
                                                FareType = jsonSettings.FareMeterType;
                                                OptionalFaremeter = jsonSettings.EnableOptMeter;
                                                OnAccountJob = jsonSettings.DisableMeterForAccJob;
                                                iscourierjob = jsonSettings.Courier;
                                                tfonexcharges = jsonSettings.ShowFaresOnExtraCharges;
                                                callcustomer = jsonSettings.EnableCallCustomer;
                                                enableRecoverJob = jsonSettings.EnableRecoverJob;
                                                enableMeterWaitingCharges = jsonSettings.EnableMeterWaitingCharges;
                                                ShiftOverLogout = jsonSettings.LogoutOnOverShift;
                                                DisableBase = jsonSettings.DisableBase;
                                                DisableOnBreak = jsonSettings.DisableBreak;
                                                DisableRejectJob = jsonSettings.DisableRejectJob;
                                                DisableChangeDestination = jsonSettings.DisableChangeDest;
                                                drvConHost = jsonSettings.drvConHost;
                                                drvConPass = jsonSettings.drvConPass;
                                                drvConUser = jsonSettings.drvConusername;
                                                drvConPort = jsonSettings.drvConPort;
                                                showDestAfterPob = jsonSettings.showDestAfterPob;
                                                if (sp == null) {
                                                    sp = PreferenceManager.getDefaultSharedPreferences(context);
                                                }
                                                SharedPreferences.Editor editor = sp.edit();
                                                // equals on these strings throws when the JSON lacks
                                                // the field. The outer catch then drops the whole
                                                // update before commit, so none of these
                                                // preferences, the admin row or the popup are
                                                // written. Only DisableJobAuth gets a default below;
                                                // the two plot and late-alert flags are checked for
                                                // null inline.
                                                editor.putBoolean(SharedPreferencesObj.disable_rejectjob, DisableRejectJob.equals("1"));
                                                editor.putBoolean(SharedPreferencesObj.disable_change_destination, DisableChangeDestination.equals("1"));
                                                DisableFOJButton = jsonSettings.ShowJobasAlert;
                                                DisableNoPickup = jsonSettings.DisableNoPickup;
                                                DisableJobAlarm = jsonSettings.DisableAlarm;
                                                DisplaySpecReq = jsonSettings.ShowSpecialReqOnFront;
                                                DisableFareOnAccJob = jsonSettings.DisableFareOnAccJob;
                                                DisableSTC = jsonSettings.DisableSTC;
                                                DisableJobAuth = jsonSettings.DisableJobAuth;
                                                // A missing DisableJobAuth is treated as "0", so the
                                                // stored flag becomes false instead of the handler
                                                // failing.
                                                if (DisableJobAuth == null) {
                                                    DisableJobAuth = "0";
                                                }
                                                editor.putBoolean(SharedPreferencesObj.Disable_FOJ_Button, DisableFOJButton.equals("1"));
                                                editor.putBoolean(SharedPreferencesObj.DisableJobAuth, DisableJobAuth.equals("1"));
                                                editor.putBoolean(SharedPreferencesObj.DisableNoPickUP, DisableNoPickup.equals("1"));
                                                editor.putBoolean(SharedPreferencesObj.DisableSetFutureJobAlaram, DisableJobAlarm.equals("1"));
                                                editor.putBoolean(SharedPreferencesObj.DisplaySpecialInstruction, DisplaySpecReq.equals("1"));
                                                editor.putBoolean(SharedPreferencesObj.HideFareOnAccountJobs, DisableFareOnAccJob.equals("1"));
                                                editor.putBoolean(SharedPreferencesObj.Hide_Stc, DisableSTC.equals("1"));
                                                editor.putString(SharedPreferencesObj.DrvConnectHost, drvConHost);
                                                editor.putString(SharedPreferencesObj.DrvConnectPass, drvConPass);
                                                editor.putString(SharedPreferencesObj.DrvConnectUsername, drvConUser);
                                                editor.putString(SharedPreferencesObj.DrvConnectPort, drvConPort);
                                                // Every settings push resets isDriverConnect to "0".
                                                editor.putString(SharedPreferencesObj.isDriverConnect, "0");
                                                // These two flags are null-safe. A missing value is
                                                // stored as false.
                                                editor.putBoolean(SharedPreferencesObj.ShowPlotOnJobOffer, jsonSettings.ShowPlotOnOffer != null && jsonSettings.ShowPlotOnOffer.equals("1") ? true : false);
                                                editor.putString(SharedPreferencesObj.showDestAfterPob, showDestAfterPob);
                                                editor.putString(SharedPreferencesObj.EnableMeterExtraCharges, jsonSettings.EnableMeterExtraCharges);
                                                editor.putBoolean(SharedPreferencesObj.ShowAlertOnJobLate, jsonSettings.ShowAlertOnJobLate != null && jsonSettings.ShowAlertOnJobLate.equals("1") ? true : false);
                                                editor.commit();
                                            } else {
                                                String[] nnnn = rawData[1].split(",");
                                                // A comma-separated list with fewer than 30 fields
                                                // is ignored entirely, and none of the fields are
                                                // changed.
                                                if (nnnn.length < 30) {
                                                    return;
                                                }
                                                serverIP = nnnn[0];
                                                driverID = nnnn[1];
                                                driverNo = nnnn[2];
                                                driverName = nnnn[3];
                                                driverVehicle = nnnn[4];
                                                // Positions 5, 17 and 22 are not used; password,
                                                // vehicle number and device id are blanked instead.
                                                DriverPass = null;
                                                GPSInterval = nnnn[6];
                                                ShowExtraCharges = nnnn[7];
                                                isjob = nnnn[8];
                                                isbid = nnnn[9];
                                                isplots = nnnn[10];
                                                isnavi = nnnn[11];
                                                jobtime = nnnn[12];
                                                auto = nnnn[13];
                                                issound = nnnn[14];
                                                ismsg = nnnn[15];
                                                hascompany = nnnn[16];
                                                vehicleno = "";
                                                faremeter = nnnn[18];
                                                mob = nnnn[19];
                                                hideadd = nnnn[20];
                                                logoutrejects = nnnn[21];
                                                deviceid = "";
                                                fontsize = nnnn[23];
                                                Nv_Setting = nnnn[24];
                                                flagdown = nnnn[25];
                                                hidemessage = nnnn[26];
                                                disablepanic = nnnn[27];
                                                DisableDriverRank = nnnn[28];
                                                EnableVoiceMeter = nnnn[29];
                                                Disableplots = nnnn[30];
                                                enableJ15J30jobs = nnnn[31];
                                                LOGOUT_AUTHORIZATION = nnnn[32];
                                                ignorepob = nnnn[33];
                                                enbiding = nnnn[34];
                                                FareType = nnnn[35];
                                                OptionalFaremeter = nnnn[36];
                                                OnAccountJob = nnnn[37];
                                                iscourierjob = nnnn[38];
                                                tfonexcharges = nnnn[39];
                                                callcustomer = nnnn[40];
                                                enableRecoverJob = nnnn[41];
                                                enableMeterWaitingCharges = nnnn[42];
                                                ShiftOverLogout = nnnn[43];
                                                DisableBase = nnnn[44];
                                                DisableOnBreak = nnnn[45];
                                                // The reject and destination flags are read only
                                                // when the list has more than 46 fields. Shorter
                                                // lists leave those fields and preferences
                                                // unchanged.
                                                if (nnnn.length > 46) {
                                                    DisableRejectJob = nnnn[46];
                                                    DisableChangeDestination = nnnn[47];
                                                    if (sp == null) {
                                                        sp = PreferenceManager.getDefaultSharedPreferences(context);
                                                    }
                                                    SharedPreferences.Editor editor = sp.edit();
                                                    editor.putBoolean(SharedPreferencesObj.disable_rejectjob, DisableRejectJob.equals("1"));
                                                    editor.putBoolean(SharedPreferencesObj.disable_change_destination, DisableChangeDestination.equals("1"));

                                                    if (nnnn.length >= 53) {
                                                        DisableFOJButton = nnnn[48];
                                                        DisableNoPickup = nnnn[49];
                                                        DisableJobAlarm = nnnn[50];
                                                        DisplaySpecReq = nnnn[51];
                                                        DisableFareOnAccJob = nnnn[52];
                                                        DisableSTC = nnnn[53];
                                                        editor.putBoolean(SharedPreferencesObj.Disable_FOJ_Button, DisableFOJButton.equals("1"));
                                                        editor.putBoolean(SharedPreferencesObj.DisableNoPickUP, DisableNoPickup.equals("1"));
                                                        editor.putBoolean(SharedPreferencesObj.DisableSetFutureJobAlaram, DisableJobAlarm.equals("1"));
                                                        editor.putBoolean(SharedPreferencesObj.DisplaySpecialInstruction, DisplaySpecReq.equals("1"));
                                                        editor.putBoolean(SharedPreferencesObj.HideFareOnAccountJobs, DisableFareOnAccJob.equals("1"));
                                                        editor.putBoolean(SharedPreferencesObj.Hide_Stc, DisableSTC.equals("1"));
                                                    }
                                                    editor.commit();
                                                }
                                            }
                                            // The admin row is deleted and then written again, so
                                            // after a successful push it holds exactly the values
                                            // below.
                                            DatabaseHandler handler = new DatabaseHandler(getBaseContext());
                                            handler.deleteadmininfo();
                                            // The Ip sent in the settings is replaced here by the
                                            // locally known server IP. When that is empty, the
                                            // _serverip preference is used instead, so a push
                                            // never changes the stored server address.
                                            serverIP = CommonObjects.getServerIp();
                                            if (serverIP.length() == 0) {
                                                SharedPreferencesObj obj = new SharedPreferencesObj(context);
                                                serverIP = obj.getValue("_serverip");
                                            }

                                            // The arguments are positional and must stay in
                                            // addAdmin's parameter order. In the delimited path
                                            // manualfare is never assigned, so it keeps whatever
                                            // value the field already held.
                                            handler.addAdmin(serverIP, "localhost", "1101", driverID, driverNo, driverName, driverVehicle, DriverPass, GPSInterval, ShowExtraCharges, isjob, isbid, isplots, isnavi, jobtime, auto, issound, ismsg, hascompany, vehicleno, faremeter, mob, hideadd, logoutrejects, deviceid, fontsize, Nv_Setting, flagdown, hidemessage, EnableVoiceMeter, Disableplots, disablepanic, DisableDriverRank, enableJ15J30jobs, LOGOUT_AUTHORIZATION, ignorepob, enbiding, FareType, OptionalFaremeter, OnAccountJob, iscourierjob, tfonexcharges, callcustomer, enableRecoverJob, enableMeterWaitingCharges, manualfare);
                                            if (sp == null) {
                                                sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                                            }
                                            SharedPreferences.Editor editor = sp.edit();
                                            // ShiftOverLogout, DisableBase and DisableOnBreak must
                                            // be set by one of the two paths above. A null value
                                            // throws here, after the admin row has already been
                                            // rewritten.
                                            if (ShiftOverLogout.equals("1")) {
                                                editor.putBoolean("Shift_Logout", true);
                                            } else {
                                                editor.putBoolean("Shift_Logout", false);
                                            }
                                            if (DisableBase.equals("1")) {
                                                editor.putBoolean("Disable_Base_Button", true);
                                            } else {
                                                editor.putBoolean("Disable_Base_Button", false);
                                            }
                                            if (DisableOnBreak.equals("1")) {
                                                editor.putBoolean("Disable_break_Button", true);
                                            } else {
                                                editor.putBoolean("Disable_break_Button", false);
                                            }
                                            editor.commit();
                                            acknowledge = "";
                                            if (acknowledge == "") {
                                                acknowledge = "=updatesettingsack";
                                                // The popup is shown and the admin info reloaded. A
                                                // failure while reloading is only printed.
                                                showCustomPopupMenu("Your settings has been updated by controller", context);
                                                try {
                                                    DatabaseHandler dbInfo = new DatabaseHandler(context);
                                                    dbInfo.getinfo();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                acknowledge = "";
                                            }
                                        }
                                    }
                                } else if (result.getString("M").equals("sendPreJob")) {
                                    String datass = result.getJSONArray("A").getString(0);
                                    // pre-booked job alert
                                    if (datass.startsWith("PreJobId:") || datass.startsWith("AlertPreJobId:")) {
                                        // The same Disable_FOJ_Button preference that hides
                                        // follow-on alerts also suppresses pre-booked job alerts.
                                        if (spobj.GetSPFALSE(SharedPreferencesObj.Disable_FOJ_Button)) {
                                            return;
                                        }
                                        boolean isJsonFormat = false;
                                        String preJobData = null;
                                        // Same two layouts as follow-on jobs: "PreJobId:" tries
                                        // JSON first and falls back to the delimited form, and
                                        // "AlertPreJobId:" is always delimited.
                                        if (datass.startsWith("PreJobId:")) {
                                            try {
                                                preJobData = datass.replace("PreJobId:", "");
                                                JSONObject jsonObject = new JSONObject(preJobData);
                                                spobj.setValue(SharedPreferencesObj.isFareSubmit + jsonObject.optString("JobId"), "1");
                                                listmessang = new ArrayList<String>();
                                                listmessang.add(jsonObject.optString("JobId"));
                                                listmessang.add(jsonObject.optString("Pickup"));
                                                listmessang.add(jsonObject.optString("Destination"));
                                                listmessang.add(jsonObject.optString("PickupDateTime"));
                                                listmessang.add(jsonObject.optString("Cust"));
                                                listmessang.add(jsonObject.optString("Mob"));
                                                listmessang.add(jsonObject.optString("Fare"));
                                                listmessang.add(jsonObject.optString("Vehicle"));
                                                listmessang.add(jsonObject.optString("Account"));
                                                listmessang.add(jsonObject.optString("Lug"));
                                                listmessang.add(jsonObject.optString("Passengers"));
                                                listmessang.add(jsonObject.optString("Journey"));
                                                listmessang.add(jsonObject.optString("Payment"));
                                                listmessang.add(jsonObject.optString("Special"));
                                                listmessang.add(jsonObject.optString("Extra"));
                                                listmessang.add(jsonObject.optString("Via"));
                                                listmessang.add(jsonObject.optString("Did"));
                                                listmessang.add(jsonObject.optString("BabySeats"));
                                                listmessang.add(jsonObject.optString("ShowFares"));
                                                listmessang.add(jsonObject.optString("JobCode"));
                                                listmessang.add(jsonObject.optString("DriverFares"));
                                                listmessang.add(jsonObject.optString("Parking"));
                                                listmessang.add(jsonObject.optString("Waiting"));

                                                isJsonFormat = true;
                                            } catch (Exception e) {
                                                preJobData = datass.replace("PreJobId:", "").replace(":Pickup:", ">").replace(":Destination:", ">").replace(":PickupDateTime:", ">").replace(":Cust:", ">").replace(":Mob:", ">").replace(":Fare:", ">").replace(":Vehicle:", ">").replace(":Lug:", ">").replace(":Passengers:", ">").replace(":Journey:", ">").replace(":Payment:", ">").replace(":Account:", ">").replace(":Special:", ">").replace(":Extra:", ">").replace(":Via:", ">").replace(":Did:", ">");
                                            }
                                        } else if (datass.startsWith("AlertPreJobId")) {
                                            preJobData = datass.replace("AlertPreJobId:", "").replace(":Pickup:", ">").replace(":Destination:", ">").replace(":PickupDateTime:", ">").replace(":Cust:", ">").replace(":Mob:", ">").replace(":Fare:", ">").replace(":Vehicle:", ">").replace(":Lug:", ">").replace(":Passengers:", ">").replace(":Journey:", ">").replace(":Payment:", ">").replace(":Account:", ">").replace(":Special:", ">").replace(":Extra:", ">").replace(":Via:", ">").replace(":Did:", ">").replace(":BabySeats:", ">");
                                        }

                                        if (CommonObjects.objCurrentJob != null)
                                            if (listmessang.get(0).equals(CommonObjects.objCurrentJob.getJob_Id()))
                                                return;

                                        if (!isJsonFormat) {
                                            listmessang = new ArrayList<String>(Arrays.asList(preJobData.split(">")));
                                        }

                                        // Same rule as for follow-on jobs: index 16 is Did in both
                                        // the JSON and the delimited layouts, and alerts for
                                        // another driver are dropped here.
                                        if (!listmessang.get(16).equals(CommonObjects.getDriverId())) {
                                            return;
                                        }

                                        if (sp == null) {
                                            sp = PreferenceManager.getDefaultSharedPreferences(context);
                                        }

                                        // A pre-booked job already alerted under alertstatus is
                                        // ignored.
                                        if (listmessang.get(0).toString().equals(sp.getString("alertstatus", ""))) {
                                            return;
                                        }

                                        DatabaseHandler dbFuture = new DatabaseHandler(getApplicationContext());
                                        // The stored future job with this id is removed before the
                                        // alert opens, so a re-sent booking is not kept twice.
                                        dbFuture.Delete_futurejJobs(listmessang.get(0));

                                        if (!listmessang.get(16).equals(CommonObjects.getDriverId())) {
                                            return;
                                        }

                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putString("alertstatus", listmessang.get(0).toString());
                                        editor.commit();

                                        String pickdes = listmessang.get(1).toString() + "<<" + listmessang.get(2).toString();
                                        String pickuptime = listmessang.get(3);
                                        DatabaseHandler db111 = new DatabaseHandler(getApplicationContext());
                                        db111.addNotification("You Have Recieve A New Job", datass, compareStringDate, "job", pickuptime + "pickupdestiation" + pickdes);

                                        Intent intent = new Intent("intent.my.action");
                                        intent.setComponent(new ComponentName(getBaseContext(), FutureJobNotification.class.getName()));
                                        intent.putExtra("message", datass);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                } else if (result.getString("M").equals("shiftLogin")) {
                                    String aa = result.getJSONArray("A").getString(0);
                                    if (DriverLoginListner != null) {
                                        DriverLoginListner.getDriverLogin(aa);
                                    }
                                } else if (result.getString("M").equals("flagDown")) {
                                    String aa = result.getJSONArray("A").getString(0);
                                    if (DriverFlagDownListener != null) {
                                        DriverFlagDownListener.getDriverFlagDownListner(aa);
                                    }
                                } else if (result.getString("M").equals("meterType")) {
                                    String aa = result.getJSONArray("A").getString(0);
                                    if (MeterTypeListener != null) {
                                        MeterTypeListener.getMeterType(aa);
                                    }
                                } else if (result.getString("M").equals("driverSettings")) {
                                    String aa = result.getJSONArray("A").getString(0);
                                    if (DriverSettingListner != null) {
                                        DriverSettingListner.getDriverSettings(aa);
                                    }
                                } else if (result.getString("M").equals("jobNotAccepted")) {
                                    String aa = result.getJSONArray("A").getString(0);
                                    if (DriverJobNotAcceptedListner != null) {
                                        DriverJobNotAcceptedListner.getDriverJobNotAcceptedListner(aa);
                                    }
                                } else if (result.getString("M").equals("recoverJob")) {
                                    String aa = result.getJSONArray("A").getString(0);
                                    if (RecoverJobFromPDA != null) {
                                        RecoverJobFromPDA.getRecoverJobListner(aa);
                                    }
                                } else if (result.getString("M").equals("jobReject")) {
                                    String aa = result.getJSONArray("A").getString(0);
                                    if (DriverJobRejectionListner != null) {
                                        DriverJobRejectionListner.getDriverJobRejection(aa);
                                    }
                                } else if (result.getString("M").equals("shiftLogout")) {
                                    String aa = result.getJSONArray("A").getString(0);
                                    if (DriverLogoutListner != null) {
                                        DriverLogoutListner.getDriverLogout(aa);
                                    }
                                    try {
                                        if (tracker != null) {
                                            tracker.stopLocationUpdates();
                                            isStartLocationUpdates = false;
                                        }
                                    } catch (Exception e) {

                                    }

                                } else if (result.getString("M").equals("logoutAuthStatus")) {
                                    String msg = result.getJSONArray("A").getString(0);
                                    // The "logout auth status>>" prefix is removed so that only
                                    // the yes or no reply remains.
                                    msg = msg.replace("logout auth status>>", "");
                                    // While isauthlogout is 3, replies are ignored. "yes" sets 1
                                    // and stops location updates. Anything else sets 2 and leaves
                                    // tracking running.
                                    if (CommonObjects.isauthlogout != 3) {
                                        if (msg.startsWith("yes")) {
                                            CommonObjects.isauthlogout = 1;//yes accept
                                        } else {
                                            CommonObjects.isauthlogout = 2;//no reject
                                            return;
                                        }

                                        try {
                                            if (tracker != null) {
                                                tracker.stopLocationUpdates();
                                                isStartLocationUpdates = false;
                                            }
                                        } catch (Exception e) {

                                        }
                                    }
                                } else if (result.getString("M").equals("authorizationLogout")) {
                                    String aa = result.getJSONArray("A").getString(0);
                                    if (DriverLogoutAuthListner != null) {
                                        DriverLogoutAuthListner.getDriverAuthLogout(aa);
                                    }
                                } else if (result.getString("M").equals("FetchLogs") || result.getString("M").equals("ReceiveLogsSuccess")) {

                                } else if (result.getString("M").equals("paymentDetailSummary")) {
                                    String aa = result.getJSONArray("A").getString(0);
                                    if (GetExtraFaresListner != null) {
                                        GetExtraFaresListner.getExtraFares(aa);
                                    }
                                } else if (result.getString("M").equals("panic")) {
                                    String aa = result.getJSONArray("A").getString(0);
                                    if (DriverPanicStatus != null) {
                                        DriverPanicStatus.getDriverPanicStatus("panic=" + aa);
                                    }
                                } else if (result.getString("M").equals("calm")) {
                                    String aa = result.getJSONArray("A").getString(0);
                                    if (DriverPanicStatus != null) {
                                        DriverPanicStatus.getDriverPanicStatus("calm=" + aa);
                                    }
                                } else if (result.getString("M").equals("driverStatus")) {
                                    String aa = result.getJSONArray("A").getString(0);
                                    if (DriverBreakListner != null) {
                                        DriverBreakListner.getDriverBreakStatus(aa);
                                    }
                                } else if (result.getString("M").equals("shiftIncomingMessage")) {

                                    String aa = result.getJSONArray("A").getString(0);
                                    if (DriverSendMsgListner != null) {
                                        DriverSendMsgListner.getDriverSendMsgLogout(aa);
                                    }
                                } else if (result.getString("M").equals("forceRecoverFoj")) {   // follow-on job recovered by controller
                                    String aa = result.getJSONArray("A").getString(0);
                                    listmessang = new ArrayList<String>(Arrays.asList(aa.split(">>")));
                                    String child_title = "Your Follow-on-Job is cancelled by controller";
                                    DatabaseHandler handler = new DatabaseHandler(getBaseContext());
                                    // Like "Cancelled Foj Job", but with no prefix check. The id
                                    // is always taken from the second ">>" segment.
                                    boolean isJobExistOnPlots = handler.IsJobExist(listmessang.get(1).toString());
                                    if (!isJobExistOnPlots) {
                                        String datetime = handler.GetFojJobDateTime(listmessang.get(1));
                                        String pdaddress = handler.GetFutureJobPickupdestination(listmessang.get(1));
                                        handler.Delete_fojJobs(listmessang.get(1));
                                        if (sp == null) {
                                            sp = PreferenceManager.getDefaultSharedPreferences(SignalRService.this);
                                        }
                                        // As with the "Cancelled Foj Job" path, clearing
                                        // alertstatus lets the same id alert again later.
                                        if (listmessang.get(1).toString().equals(sp.getString("alertstatus", ""))) {
                                            SharedPreferences.Editor editor = sp.edit();
                                            editor.putString("alertstatus", "");
                                            editor.commit();
                                        }

                                        if (!datetime.equals("null")) {
                                            child_title = "<font color=#ffffff>Your Follow-on-Job is cancelled by controller</font> <font color=#FF0000>  <br> Date: \t" + datetime.split(" ")[0] + "<br>Time:\t" + datetime.split("  ")[1] + "</font>";
                                        }

                                        try {
                                            if (listmessang.size() > 2) {
                                                child_title = listmessang.get(2);
                                            }
                                        } catch (Exception e) {

                                        }

                                        DatabaseHandler dbNotification = new DatabaseHandler(getApplicationContext());
                                        dbNotification.addNotification(child_title, aa, compareStringDate, "cancelled", datetime + "pickupdestiation" + pdaddress);


                                        Intent intent = new Intent("intent.my.action");
                                        intent.putExtra("msg", child_title);
                                        intent.putExtra("BtnClearnGone", "visible");
                                        intent.putExtra("looping", "1");
                                        intent.setComponent(new ComponentName(getBaseContext(), NewMessage.class.getName()));
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                } else if (result.getString("M").equals("fareMeter")) {
                                    // fareMeter updates are ignored while the meter type
                                    // preference is 3.
                                    if (sp.getInt("keyMeterType", 0) == 3) {
                                        return;
                                    }

                                    String data = result.getJSONArray("A").getString(0);
                                    if (data == null) return;

                                    // A null or empty payload posts nothing to the handler.
                                    if (data.equals("")) return;

                                    Message msg = new Message();
                                    msg.what = 933;
                                    msg.obj = data;
                                    handle.sendMessage(msg);
                                } else if (result.getString("M").equals("forceRecoverFutureJob")) {   // future job recovered by controller
                                    String aa = result.getJSONArray("A").getString(0);
                                    listmessang = new ArrayList<String>(Arrays.asList(aa.split(">>")));
                                    // Read before Delete_futurejJobs below, since the lookups need
                                    // the row that is about to be removed.
                                    String datetime = db.GetFutureJobDateTime(listmessang.get(1));
                                    String pdaddress = db.GetFutureJobPickupdestination(listmessang.get(1));
                                    DatabaseHandler dba = new DatabaseHandler(getBaseContext());
                                    // A positive count means a stored future job really was
                                    // removed. Only then is the alert reset and the driver told.
                                    int f = dba.Delete_futurejJobs(listmessang.get(1));
                                    if (f > 0) {
                                        CommonJobMethods.ResetJobAlertStatus(getBaseContext(), listmessang.get(1));
                                        String child_title = "Your Future Job is cancelled by controller";

                                        DatabaseHandler db1 = new DatabaseHandler(getApplicationContext());
                                        db1.addNotification("Your Future Job is cancelled by controller", aa, compareStringDate, "cancelled", datetime + "pickupdestiation" + pdaddress);

                                        if (!datetime.equals("null")) {
                                            child_title = "<font color=#ffffff>Your Future Job is cancelled by controller</font> <font color=#FF0000>  <br> Date: \t" + datetime.split(" ")[0] + "<br>Time:\t" + datetime.split("  ")[1] + "</font>";
                                        }

                                        try {
                                            if (listmessang.size() > 2) {
                                                child_title = listmessang.get(2);
                                            }
                                        } catch (Exception e) {

                                        }

                                        Intent intent = new Intent("intent.my.action");
                                        intent.putExtra("msg", child_title);
                                        intent.putExtra("BtnClearnGone", "visible");
                                        intent.putExtra("looping", "1");
                                        intent.setComponent(new ComponentName(getBaseContext(), NewMessage.class.getName()));
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                } else if (result.getString("M").equals("requestZone")) {
                                    String aa = result.getJSONArray("A").getString(0);
                                    if (DriverZoneListner != null) {
                                        DriverZoneListner.getDriverZone(aa);
                                    }
                                } else if (result.getString("M").equals("officeBase")) {
                                    String aa = result.getJSONArray("A").getString(0);
                                    if (DriverOfficeBase != null) {
                                        DriverOfficeBase.getDriverOfficeBase(aa);
                                    }
                                } else if (result.getString("M").equals("plots") ||
                                        result.getString("M").equals("plotsBiddings")) {
                                    String aa = result.getJSONArray("A").getString(0);
                                    if (DriverPlotListner != null) {
                                        DriverPlotListner.getDriverPlots(aa);
                                    }
                                } else if (result.getString("M").equals("MessagesList")) {
                                    String aa = result.getJSONArray("A").getString(0);
                                    if (DriverMsgTemplateListner != null) {
                                        DriverMsgTemplateListner.getDriverMsgTemplates(aa);
                                    }
                                } else if (result.getString("M").equals("jobAccepted")) {
                                    if (sp == null) {
                                        sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                                    }

                                    // Each server confirmation clears its pending-action flag and
                                    // resets ResponeCounter before the listener runs. The same
                                    // pattern is used for arrive, POB, STC and clear.
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putBoolean("acceptActions4", false);
                                    editor.putInt("ResponeCounter", 0);
                                    editor.commit();

                                    String aa = result.getJSONArray("A").getString(0);
                                    if (DriverAcceptListner != null) {
                                        DriverAcceptListner.getdriverAcceptJobListner(aa);
                                    }
                                } else if (result.getString("M").equals("fojJobAccepted")) {

                                    String aa = result.getJSONArray("A").getString(0);
                                    if (DriverFOJAcceptListner != null) {
                                        DriverFOJAcceptListner.getDriverFojAcceptStatus(aa);
                                    }
                                } else if (result.getString("M").equals("fojJobStarted")) {

                                    String aa = result.getJSONArray("A").getString(0);
                                    if (DriverFOJStartListner != null) {
                                        DriverFOJStartListner.getDriverFOJStartListner(aa);
                                    }
                                } else if (result.getString("M").equals("fojJobRejected")) {
                                    String aa = result.getJSONArray("A").getString(0);
                                    if (DriverFOJRejectListner != null) {
                                        DriverFOJRejectListner.getDriverFojRejectStatus(aa);
                                    }
                                } else if (result.getString("M").equals("preJobAccepted")) {

                                    String aa = result.getJSONArray("A").getString(0);
                                    if (DriverPreJobAcceptListner != null) {
                                        DriverPreJobAcceptListner.getDriverPreJobAcceptStatus(aa);
                                    }
                                } else if (result.getString("M").equals("preJobStarted")) {

                                    String aa = result.getJSONArray("A").getString(0);
                                    if (DriverPreJobStartListner != null) {
                                        DriverPreJobStartListner.getDriverPreJobStartListner(aa);
                                    }
                                } else if (result.getString("M").equals("preJobRejected")) {
                                    String aa = result.getJSONArray("A").getString(0);
                                    if (DriverPreJobRejectListner != null) {
                                        DriverPreJobRejectListner.getDriverPreJobRejectStatus(aa);
                                    }
                                } else if (result.getString("M").equals("jobArrived")) {
                                    if (sp == null) {
                                        sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                                    }

                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putBoolean("arriveActions4", false);
                                    editor.putInt("ResponeCounter", 0);
                                    editor.commit();

                                    String aa = result.getJSONArray("A").getString(0);
                                    if (DriverArriveListner != null) {
                                        DriverArriveListner.getdriverArriveListner(aa);
                                    }
                                } else if (result.getString("M").equals("jobPob")) {

                                    if (sp == null) {
                                        sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                                    }
                                    // A POB confirmation drops the cached jsonArray, as clear and
                                    // cancel do.
                                    jsonArray = null;

                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putBoolean("pobActions4", false);
                                    editor.putInt("ResponeCounter", 0);
                                    editor.commit();

                                    String aa = result.getJSONArray("A").getString(0);
                                    if (DriverPOBListner != null) {
                                        DriverPOBListner.getdriverPOBListner(aa, false);
                                    }
                                } else if (result.getString("M").equals("responseRingback")) {
                                    String aa = result.getJSONArray("A").getString(0);
                                    if (RingBackListener != null) {
                                        RingBackListener.getRingBack(aa);
                                    }
                                } else if (result.getString("M").equals("callOffice")) {
                                    String aa = result.getJSONArray("A").getString(0);
                                    if (callOfficeListener != null) {
                                        callOfficeListener.getOfficeNumber(aa);
                                    }
                                } else if (result.getString("M").equals("AccountCharges")) {
                                    String aa = result.getJSONArray("A").getString(0);
                                    if (GetAccountChargesListner != null) {
                                        GetAccountChargesListner.getAccountCharges(aa);
                                    }
                                } else if (result.getString("M").equals("makeSignature")) {
                                    String aa = result.getJSONArray("A").getString(0);
                                    if (GetMakeSignatureListner != null) {
                                        GetMakeSignatureListner.getMakeSignature(aa);
                                    }
                                } else if (result.getString("M").equals("makePayment")) {
                                    String aa = result.getJSONArray("A").getString(0);
                                    if (makePaymentListner != null) {
                                        makePaymentListner.getMakePayment(aa);
                                    }
                                } else if (result.getString("M").equals("driverPay")) {
                                    String aa = result.getJSONArray("A").getString(0);
                                    if (DrvPayListener != null) {
                                        DrvPayListener.getDrvPay(aa);
                                    }
                                } else if (result.getString("M").equals("DriverPayment")) {
                                    String aa = result.getJSONArray("A").getString(0);
                                    if (DrvUpdatePaymentListener != null) {
                                        DrvUpdatePaymentListener.drvUpdatePayment(aa);
                                    }
                                } else if (result.getString("M").equals("paymentHistory")) {
                                    String aa = result.getJSONArray("A").getString(0);
                                    if (DrvPaymentHistoryListener != null) {
                                        DrvPaymentHistoryListener.getDrvPaymentHistory(aa);
                                    }
                                } else if (result.getString("M").equals("biddingList") ||
                                        result.getString("M").equals("plotBiddingDetails")) {
                                    String aa = result.getJSONArray("A").getString(0);
                                    if (bidingListListener != null) {
                                        bidingListListener.getAllBid(aa);
                                    }
                                } else if (result.getString("M").equals("LatLongChanged")) {
                                    // Any LatLongChanged reply resets locationRequestCounter to
                                    // zero.
                                    locationRequestCounter = 0;
                                } else if (result.getString("M").equals("driverBid") ||
                                        result.getString("M").equals("driverJobBid")) {
                                    String aa = result.getJSONArray("A").getString(0);
                                    if (driverBidingListener != null) {
                                        driverBidingListener.getDriverBid(aa);
                                    }
                                } else if (result.getString("M").equals("bidAlert")) {
                                    // acknowledge acts as a one-shot toggle. The first bidAlert
                                    // sets it and posts message 94, and the next bidAlert only
                                    // clears it, so alerts arriving back to back alternate between
                                    // shown and dropped. updateJob and updateSetting also write
                                    // this field, so they change whether the next bidAlert is
                                    // shown. The == comparison works because the field only ever
                                    // holds string literals, which Java interns.
                                    if (acknowledge == "") {
                                        acknowledge = "=bidack";
                                        Message msg = new Message();
                                        msg.what = 94;
                                        handle.sendMessage(msg);
                                    } else {
                                        acknowledge = "";
                                    }
                                } else if (result.getString("M").equals("jobStc")) {
                                    if (sp == null) {
                                        sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                                    }

                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putBoolean("stcActions4", false);
                                    editor.putInt("ResponeCounter", 0);
                                    editor.commit();
                                    String aa = result.getJSONArray("A").getString(0);
                                    if (DriverSTCListner != null) {
                                        DriverSTCListner.getdriverSTCListner(aa, false);
                                    }
                                } else if (result.getString("M").equals("jobCleared")) {
                                    if (sp == null) {
                                        sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                                    }

                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putBoolean("clearActions4", false);
                                    editor.putInt("ResponeCounter", 0);
                                    editor.commit();
                                    jsonArray = null;
                                    String aa = result.getJSONArray("A").getString(0);
                                    if (DriverClearJobListner != null) {
                                        DriverClearJobListner.getdriverClearJobListner(aa);
                                    }
                                } else if (result.getString("M").equals("noPickup")) {
                                    String aa = result.getJSONArray("A").getString(0);
                                    if (NoPickupFromPDA != null) {
                                        NoPickupFromPDA.getNoPickupListner(aa);
                                    }
                                } else if (result.getString("M").equals("noPickupAuth")) {
                                    String aa = result.getJSONArray("A").getString(0);
                                    if (NoPickupFromPDA != null) {
                                        NoPickupFromPDA.getNoPickupListner(aa);
                                    }
                                } else if (result.getString("M").equals("drivers")) {
                                    String aa = result.getJSONArray("A").getString(0);
                                    if (GetDriversListner != null) {
                                        GetDriversListner.getDrivers(aa);
                                    }
                                } else if (result.getString("M").equals("vehicles")) {
                                    String aa = result.getJSONArray("A").getString(0);
                                    if (GetVehiclesListner != null) {
                                        GetVehiclesListner.getVehicles(aa);
                                    }
                                } else if (result.getString("M").equals("manualFares")) {
                                    String aa = result.getJSONArray("A").getString(0);
                                    if (DriverManualFaresListner != null) {
                                        DriverManualFaresListner.getManualFares(aa);
                                    }
                                } else if (result.getString("M").equals("recoverStatus")) {
                                    String aa = result.getJSONArray("A").getString(0);
                                    // Only a reply starting with "yes" drops the current job and
                                    // sets isauth to 1. Every other reply sets 2 and keeps the
                                    // job.
                                    if (aa.startsWith("yes")) {
                                        CommonObjects.objCurrentJob = null;
                                        CommonObjects.isauth = 1;//yes accept
                                    } else {
                                        CommonObjects.isauth = 2;//no reject
                                    }
                                } else if (result.getString("M").equals("latLngRecvd")) {

                                } else if (result.getString("M").equals("navigation")) {
                                    String aa = result.getJSONArray("A").getString(0);
                                    if (DriverNavigationListner != null) {
                                        DriverNavigationListner.getDriverNavigation(aa);
                                    }
                                } else if (result.getString("M").equals("changeDestination")) {
                                    String aa = result.getJSONArray("A").getString(0);
                                    if (DriverChangeDestinationListner != null) {
                                        DriverChangeDestinationListner.getDriverChangeDestination(aa);
                                    }
                                } else if (result.getString("M").equals("viadetails")) {
                                    String aa = result.getJSONArray("A").getString(0);
                                    if (GetViaListner != null) {
                                        GetViaListner.getVia(aa);
                                    }
                                } else if (result.getString("M").equals("changePlot")) {
                                    String aa = result.getJSONArray("A").getString(0);
                                    if (DriverChangePlotListner != null) {
                                        DriverChangePlotListner.getDriverChangePlot(aa);
                                    }
                                } else if (result.getString("M").equals("selectAsDirected")) {
                                    String aa = result.getJSONArray("A").getString(0);
                                    if (DriverSelectedPlotListner != null) {
                                        DriverSelectedPlotListner.getDriverSelectedPlot(aa);
                                    }
                                } else if (result.getString("M").equals("rejectJobStatus")) {
                                    String msg = result.getJSONArray("A").getString(0);
                                    // The "auth status=" prefix is removed before checking for
                                    // "yes".
                                    msg = msg.replace("auth status=", "");
                                    if (msg.startsWith("yes")) {
                                        CommonObjects.objCurrentJob = null;
                                        CommonObjects.isauth = 1;//yes accept
                                    } else {
                                        CommonObjects.isauth = 2;//no reject
                                    }
                                } else if (result.getString("M").equals("RejectJobAuth")) {
                                    String jobRejectAuth = result.getJSONArray("A").getString(0);
                                    if (RejectJobAuthFromPDA != null) {
                                        RejectJobAuthFromPDA.getrejectJobListner(jobRejectAuth);
                                    }
                                } else if (result.getString("M").equals("noPickupStatus")) {
                                    String msg = result.getJSONArray("A").getString(0);
                                    if (msg.startsWith("yes")) {
                                        CommonObjects.objCurrentJob = null;
                                        CommonObjects.isauth = 1;//yes accept
                                    } else {
                                        CommonObjects.isauth = 2;//no reject
                                    }

                                } else if (result.getString("M").equals("authStatus")) {
                                    String aa = result.getJSONArray("A").getString(0);
                                    if (aa.startsWith("yes")) {
                                        CommonObjects.objCurrentJob = null;
                                        CommonObjects.isauth = 1;//yes accept
                                    } else {
                                        CommonObjects.isauth = 2;//no reject
                                    }
                                } else if (result.getString("M").equals("sendMessage")) {
                                    if (sp == null) {
                                        sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                                    }
                                    // Incoming messages are honoured only while auto-login is on,
                                    // the same gate as updateSetting. After a forceLogout they are
                                    // dropped without being stored.
                                    if (sp.getBoolean("keyAutoLoginRequest", false)) {
                                        String data = result.getJSONArray("A").getString(0);
                                        // The text is expected as "prefix>>body". Without a second
                                        // segment, nnn[1] throws and the inner catch drops the
                                        // message.
                                        String[] nnn = data.split(">>");
                                        try {
                                            String timeStamp = new SimpleDateFormat("dd/MM/yyyy' 'HH:mm").format(Calendar.getInstance().getTime());
                                            // The three control words are matched
                                            // case-insensitively. Any other body is stored and
                                            // shown as an ordinary message.
                                            if (nnn[1].toLowerCase().equals("unpanic")) {
                                                if (sp == null) {
                                                    sp = PreferenceManager.getDefaultSharedPreferences(context);
                                                }
                                                SharedPreferences.Editor editor = sp.edit();
                                                editor.putString("driverstatus", "2");
                                                editor.commit();
                                                Message msg = new Message();
                                                msg.what = 34;
                                                handle.sendMessage(msg);
                                            } else if (nnn[1].toLowerCase().equals("test connection from server")) {
                                                // A test from the server is answered only while the
                                                // hub reports Connected.
                                                if (gethubState() != null &&
                                                        gethubState() == ConnectionState.Connected) {
                                                    String Message = "request sending message=" + CommonObjects.getDriverId() + "=1=" + CommonObjects.getDriverName() + "=Driver " + CommonObjects.getDriverNo() + " Connected=pda";
                                                    sendDriverMsg(Message);
                                                }
                                            } else if (nnn[1].toLowerCase().equals("onbreak--x")) { // break toggled by controller
                                                if (sp == null) {
                                                    sp = PreferenceManager.getDefaultSharedPreferences(context);
                                                }
                                                // The break toggles on menustatus. Any value other
                                                // than empty or "3" ends the break and sets "3".
                                                // Empty or "3" starts a break, sets "4" and records
                                                // the start time.
                                                if (!sp.getString("menustatus", "").equals("") && !sp.getString("menustatus", "").equals("3")) {
                                                    SharedPreferences.Editor editor = sp.edit();
                                                    editor.putString("menustatus", "3");
                                                    editor.putString("OnBreakDateTime", "");
                                                    editor.commit();
                                                    ActivityMenu.onbreakstatus = false;
                                                    Intent intent = new Intent("intent.my.action");
                                                    intent.putExtra("msg", "Your break has been finished by controller!");
                                                    intent.setComponent(new ComponentName(getBaseContext(), NewMessage.class.getName()));
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    startActivity(intent);
                                                } else {
                                                    SharedPreferences.Editor editor = sp.edit();
                                                    editor.putString("menustatus", "4");
                                                    editor.putString("OnBreakDateTime", (new SimpleDateFormat("dd/MM/yyyy HH:mm")).format(Calendar.getInstance().getTime()));
                                                    editor.commit();
                                                    ActivityMenu.onbreakstatus = true;
                                                    Intent intent = new Intent("intent.my.action");
                                                    intent.putExtra("msg", "You are now OnBreak from server!");
                                                    intent.setComponent(new ComponentName(getBaseContext(), NewMessage.class.getName()));
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    startActivity(intent);
                                                }
                                            } else {
                                                DatabaseHandler dbMsg = new DatabaseHandler(getBaseContext());
                                                dbMsg.addMsg(nnn[1], timeStamp);
                                                String child_title = "New Message: \n" + nnn[1];
                                                DatabaseHandler db111 = new DatabaseHandler(getApplicationContext());
                                                db111.addNotification(child_title, data, compareStringDate, "msg", "no");
                                                Intent intent = new Intent("intent.my.action");
                                                intent.putExtra("msg", child_title);
                                                intent.setComponent(new ComponentName(getBaseContext(), NewMessage.class.getName()));
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                            }
                                        } catch (Exception e) {
                                            e.getStackTrace();
                                            e.toString();
                                        }
                                    }
                                } else if (result.getString("M").equals("despatchBooking")) {
                                    String jobDataDespatch = result.getJSONArray("A").getString(0);
                                    Message msgBk = new Message();
                                    msgBk.what = 93;
                                    msgBk.obj = jobDataDespatch;
                                    handle.sendMessage(msgBk);
                                }
                            } catch (Exception e) {
                                Log.d("Error :", e.getMessage());
                            }
                        }
                    });
                }
            });


            // All handlers are registered at this point; the else branch below is only for a
            // missing server URL.
            return;
        } else {
            // Without _WebServerUrl nothing is connected; message 111333 is posted and the service
            // stops itself.
            Message msg = new Message();
            msg.what = 111333;
            handle.sendMessage(msg);
            stopSelf();
        }
    }
}
