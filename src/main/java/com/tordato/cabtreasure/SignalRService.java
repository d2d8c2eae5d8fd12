package com.tordato.cabtreasure;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.tordato.cabtreasure.Models.BookingInfo;
import com.tordato.cabtreasure.Models.CompletedJobModel;
import com.tordato.cabtreasure.Models.JobStcAction;
import com.tordato.cabtreasure.Models.SignalRnfo;
import com.tordato.cabtreasure.Models.ToastNotificationModel;
import com.tordato.cabtreasure.home.ActivityHome;

import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import microsoft.aspnet.signalr.client.Action;
import microsoft.aspnet.signalr.client.ConnectionState;
import microsoft.aspnet.signalr.client.ErrorCallback;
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
 * Foreground service that owns the SignalR hub connection. Bound clients call the request methods
 * below, and failures come back through the listener fields, each with its own sentinel value
 * ("exceptionoccured", "notcalled" or null).
 *
 * Wraps hub calls: each public method invokes one hub method by name with the given message. Where
 * a listener is registered, a failed call is reported to it with a sentinel value (null, "",
 * "exceptionoccured", "nomethodavailable" or "notcalled") so the waiting screen can react.
 * Successful replies are not passed to these listeners here.
 *
 * Background service that owns the SignalR hub connection and routes each incoming hub message to
 * the matching listener field or screen. A listener left null means the message is dropped for
 * that screen.
 *
 * Service that holds one listener per server event. Each setter replaces the previous listener for
 * its event, so only one receiver exists per event, and passing null clears it.
 */
public class SignalRService extends Service implements SetLatLngFirst {
    private HubConnection mHubConnection;
    /**
     * Must be set before any send or request method runs. Every method dereferences it without a
     * null check, so an earlier call throws NullPointerException.
     */
    private HubProxy mHubProxy;
    private Handler mHandler;
    /**
     * Set from the start intent only when the "isAdmin" extra is present, so a later start without
     * the extra keeps the earlier value.
     * When true, the periodic ThreesecTask is not scheduled after connecting.
     */
    public boolean isAdmin=false;
    private final IBinder mBinder = new LocalBinder(); // Binder given to
                                                       // clients
    /**
     * The service itself, used as the Context for preferences and database handlers.
     */
    private Context context = this;

    private SharedPreferencesObj spobj = null;
    /**
     * Created lazily inside the POB and clear-job completion callbacks from getBaseContext(). It
     * stays null until one of those calls succeeds.
     */
    private SharedPreferences sp;
    private GPSTracker tracker;
    private Handler threesecHandler = null;

    private boolean isDestroyed = false;

    driverListListner DriverListListner = null;
    driverLoginListner DriverLoginListner = null;
    BidingListListener bidingListListener = null;
    driverArriveListner DriverArriveListner = null;
    driverAcceptJobListner DriverAcceptListner = null;
    driverSTCListner DriverSTCListner = null;
    driverFlagdownListner DriverFlagDownListener = null;

    driverSettingListner DriverSettingListner = null;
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
    private MakePaymentListner makePaymentListner  = null;
    private drvPaymentHistoryListener DrvPaymentHistoryListener = null;
    private drvUpdatePaymentListener DrvUpdatePaymentListener = null;
    private DriverBidingListener driverBidingListener = null;
    private MeterExtraChargesListner meterExtraChargesListner = null;
    /**
     * Counts consecutive gethubState calls that found no usable connection. It is kept apart from
     * ConnectingCounter, which only gethubStateLat uses.
     */
    int connecting_counter=0;
    /**
     * Epoch milliseconds used by gethubState as the start of its 20 second wait. While it is 0,
     * gethubState never restarts the hub.
     */
    public long lastseconds=0;
    /**
     * Set by gethubStateLat before it calls startSignalR, so repeated state polls do not stack a
     * second start on top of a pending one.
     */
    private boolean isHubStarting = false;
    private int ConnectingCounter = 0;


    /**
     * Counts acknowledged LatLong calls since the last reconnect and stays in 0..2 between calls.
     * Failed location sends neither increment nor reset it.
     */
    int locationRequestCounter = 0;

    private Runnable activityendTask = null;
    private Handler activityendHandler = null;

    private Runnable BidAlertHideTask = null;
    private Handler BidAlertHideHandler = null;

    private int count=0;
    boolean isBidAlertShowing = false;

    double lng2=0,lng1=0,lat1=0;
    public long lastTime=0;
    String requestIsWaiting = "0";
    String FinalMeterString = "";
    int speedCount = 0;
    float testMiles = 0;
    boolean isTemp=false;
    boolean isNotificationShowing = false;
    private PaymentTypeChangeListner paymentTypeChangeListner;
    GetPlotDetailsListner getPlotDetailsListner = null;

    private getViaListner GetViaListner = null;

    private rejectJobAuthFromPDA RejectJobAuthFromPDA = null;


    driverFOJRejectListner DriverFOJRejectListner = null;

    driverPreJobAcceptListner DriverPreJobAcceptListner = null;
    driverPreJobRejectListner DriverPreJobRejectListner = null;
    driverPreJobStartListner DriverPreJobStartListner = null;

    driverPOBListner DriverPOBListner = null;

    driverClearJobListner DriverClearJobListner = null;

    driverPlots DriverPlotListner = null;

    driverOfficeBase DriverOfficeBase = null;

    driverLogoutListner DriverLogoutListner = null;

    private driverLogoutAuthListner DriverLogoutAuthListner = null;

    /**
     * Holds only literals, so it can be compared with ==. It is shared by the updateJob,
     * updateSetting and bidAlert branches.
     * Toggle shared by the AlertJobId, fojAlertJobId, AlertPreJobId, settings, bid, update-job and
     * plan branches. When it is "", the message is handled and a marker is stored. When it holds a
     * marker, the marker is cleared and the message is dropped. So each of these messages is acted
     * on every other time it arrives: the same AlertJobId sent twice is handled once. The field is
     * shared, so a marker left by one kind of message also drops the next message of any other
     * kind in that group. The != and == tests compare references. They work only because "" is
     * always assigned as the literal, which Java interns.
     */
    private String acknowledge = "";

    driverSendMsgListner DriverSendMsgListner = null;

    driverMessageTemplatesListner DriverMsgTemplateListner;

    meterTypeListener MeterTypeListener = null;

    requestRingBackListener RingBackListener = null;

    CallOfficeListener callOfficeListener = null;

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
    String manualfare;
    String mob;
    RequestZoneCaller requestZoneCaller;
    String serverIP;
    String showDestAfterPob;
    String tfonexcharges;
    String vehicleno;
    /**
     * Used for the date and pickup reads in the delete and cancel branches. Writes mostly go
     * through new DatabaseHandler instances.
     */
    private DatabaseHandler db = new DatabaseHandler(this);
    /**
     * The last update arguments sent to a relaunched job detail screen.
     * Last change set given to the detail screen by an update of the current job.
     */
    public String[] updateArr = null;
    driverPanicStatus DriverPanicStatus = null;
    driverJobRejection DriverJobRejectionListner = null;
    driverBreakListner DriverBreakListner = null;
    driverZoneListner DriverZoneListner = null;
    driverJobNotAcceptedListner DriverJobNotAcceptedListner = null;
    noPickupFromPDA NoPickupFromPDA = null;
    recoverJobFromPDA RecoverJobFromPDA = null;
    driverFOJAcceptListner DriverFOJAcceptListner = null;
    driverFOJStartListner DriverFOJStartListner = null;
    private driverManualFaresListner DriverManualFaresListner = null;
    private double prev_lat = 0.0;
    private int driverId = 0;
    private Date currentTime,prevTime,shiftprevTime;

    /**
     * Static, so it survives new instances of the service. This class only ever sets it to true.
     */
    public static boolean isPreJobListShow = false;
    int i = 0;

    private WindowManager windowManager2;
    private View view;
    private MediaPlayer mplay = null;
    noPickupAuthFromPDA NoPickupAuthFromPDA = null;
    driverRecoverListner DriverRecoverListener = null;

	Date d1 = new Date();
	double lat2;

	CardDetailsListner cardDetailsListner;

	getPreJobListner GetPreJobListner;

	FutureJobListRefreshListenre futureJobListRefreshListenre;

    MediaPlayer mPlayNotification;

    /** Set while startSignalR is building a connection; cleared when the start fails. */
    boolean isSignalRCalled = false;
    /** Cleared whenever location updates are stopped on a logout. */
    boolean isStartLocationUpdates = false;
    private boolean isMeterHide = false;

    /**
     * Runs on the main looper. Codes: 92 forced logout, 93 despatchBooking text, 94 bid alert,
     * 933 fare meter from the office, 34 unpanic, 1137 meter error, 111000 connecting,
     * 111999 connected, 111333 no server address.
     */
    private Handler handle = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.what == 92) {
                    stopLatLongTimer();
                    sendBroadcast(new Intent("com.tordato.cabtreasure.JobSchema"));
                    sendBroadcast(new Intent("com.tordato.cabtreasure.ActivityMenu"));
                    sendBroadcast(new Intent("com.tordato.cabtreasure.Plots"));
                    sendBroadcast(new Intent("com.tordato.cabtreasure.WriteMsg"));
                    sendBroadcast(new Intent("com.tordato.cabtreasure.MsgActivity"));
                    sendBroadcast(new Intent("com.tordato.cabtreasure.ActivityHome"));
                    AlarmManager alarmService = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    alarmService.cancel(PendingIntent.getService(getApplicationContext(), 0, new Intent(getApplicationContext(), SignalRService.class), 0));
                    alarmService.cancel(PendingIntent.getService(getApplicationContext(), 0, new Intent(getApplicationContext(), LatlongService.class), 0));
                    stopSelf();
                    startActivity(new Intent(getApplicationContext(), StartActivity.class).addFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("isLoggedOut", "1"));
                } else if (msg.what == 93) {
                    ShowServerMessage(msg.obj.toString());
                } else if (msg.what == 94) {
                    showCustomPopupMenu();
                } else if (msg.what == 933) {
                    // The office's JobMeter JSON: its fare and waiting values become the meter's.
                    JobMeter meter = new Gson().fromJson(msg.obj.toString(), JobMeter.class);
                    PreferenceManager.getDefaultSharedPreferences(context).edit()
                            .putFloat("fares", meter.Fares)
                            .putFloat("waitingtimecharge", meter.WaitingCharges)
                            .putFloat("WaitingSpeed", meter.WaitingSpeed)
                            .putString(CommonObjects.objCurrentJob.getVehicle().toLowerCase(), "meter=" + msg.obj).commit();
                } else if (msg.what == 34) {
                    if (DriverPanicStatus != null) {
                        DriverPanicStatus.getDriverPanicStatus("calm=true");
                    }
                } else if (msg.what == 1137) {
                    if (NotificationDetail.not_detail != null) {
                        NotificationDetail.not_detail.handle.sendMessage(Message.obtain(null, 1137, msg.obj));
                    }
                } else if (msg.what == 111000 || msg.what == 111999 || msg.what == 111333) {
                    Toast.makeText(context, msg.what == 111000 ? "Connecting to server..." : msg.what == 111999
                            ? "Connected to server" : "No server address, please log in again", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Log.d("handle", "" + e.getMessage());
            }
        }
    };

    /** The 4-second position report: GetServerMess posts this again after each run. */
    private Runnable ThreesecTask = new Runnable() {
        public void run() {
            if (!isDestroyed) {
                GetServerMess();
            }
        }
    };

    /** Answers ActivityHome's "isServiceActive" ping, so home does not restart the service. */
    private BroadcastReceiver checkService = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            sendBroadcast(new Intent("serviceResponse"));
        }
    };



    @Override
    public void onCreate() {
        super.onCreate();
        // Bound to the main looper, so anything posted through mHandler runs on the UI thread
        // whatever thread posts it.
        mHandler = new Handler(Looper.getMainLooper());
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            // A failed registration is swallowed here. onDestroy also catches the exception that
            // unregistering an unknown receiver throws.
            registerReceiver(checkService, new IntentFilter("isServiceActive"));
        } catch ( Exception e){
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    try {
        super.onStartCommand(intent, flags, startId);
        // a sticky restart delivers a null intent
        if(intent != null && intent.hasExtra("isAdmin")){
            isAdmin = intent.getBooleanExtra("isAdmin",false);
        }
        // Only the first start builds a connection. Later start commands leave an existing
        // connection alone, even a disconnected one; the state polls below handle recovery.
        if(mHubConnection==null){
            if(isNetworkAvailable()) {
                startSignalR();
            }
        }
        // From Android O the notification is built by startMyOwnForeground; older versions use the
        // channel-less builder below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startMyOwnForeground();
        }else{
            startForeground(1340, buildForegroundNotification());
        }
    if(spobj==null){
        spobj = new SharedPreferencesObj(context);
    }
        // Marks the service as running for other components. onDestroy writes "0" back.
        spobj.setValue("SignalRServiceConnected","1");
        return START_STICKY;

    } catch ( Exception e){
        e.printStackTrace();
        // Sticky is returned even after a failure, so the system still recreates the service.
        return START_STICKY;
    }
    }

    /**
     * Only used below Android O, so the builder needs no notification channel.
     */
    private Notification buildForegroundNotification() {
        NotificationCompat.Builder b=new NotificationCompat.Builder(this);
        PendingIntent m= PendingIntent.getActivity(this, 0,
                context.getPackageManager().getLaunchIntentForPackage("com.tordato.cabtreasurecloud"), 0);
        b.setOngoing(true)
                .setContentTitle("Treasure Mobile")
                .setContentText("Runnning")
                .setContentIntent(m )
                .setSmallIcon(R.drawable.icon_notify);

        return(b.build());
    }


    /**
     * Like every request method here, this needs mHubProxy to be set by startSignalR first.
     * Otherwise invoke fails before any callback is registered.
     */
    public void requestMeterExtraCharges(String value){
        mHubProxy.invoke("requestExtraCharges",value).done(new Action<Void>() {
            @Override
            public void run(Void aVoid) throws Exception {

            }
        }).onError(new ErrorCallback() {
            @Override
            public void onError(Throwable throwable) {
                Log.e("",throwable.getLocalizedMessage().toString());
                if (meterExtraChargesListner != null) {
                    meterExtraChargesListner.getMeterExtraChargesListner("exceptionoccured");
                }

            }
        });
    }

    /**
     * Only cancels the pending ThreesecTask run; the handler itself is kept and can be posted to
     * again.
     */
    public void stopLatLongTimer(){
        try {
            if(threesecHandler!=null){
                threesecHandler.removeCallbacks(ThreesecTask);
            }
        } catch (Exception e){

        }

    }
    @Override
    public void onDestroy(){
        try {
            if(threesecHandler!=null){
                threesecHandler.removeCallbacks(ThreesecTask);
            }
            // Unregistering sits in the same try as the callback removal, so a receiver that never
            // got registered does not stop the rest of the teardown.
            unregisterReceiver(checkService);
        } catch (Exception e){

        }
        // Set before the preference flags are cleared, so code that checks isDestroyed sees the
        // service as gone from here on.
        isDestroyed = true;
        if(spobj==null){
            spobj = new SharedPreferencesObj(context);
        }
        try {
            if (tracker != null) {
                tracker.stopLocationUpdates();
            }
        } catch ( Exception e){

        }
        disconnectServer();
        // Both flags go back to "0" before super.onDestroy, so readers never see a destroyed
        // service reported as connected.
        spobj.setValue("SignalRHubConnected","0");
        spobj.setValue("SignalRServiceConnected","0");

        super.onDestroy();
    }





    /**
     * Polled state check that may also restart the hub. It never returns null: a missing
     * connection, a null state or any exception all report Disconnected.
     */
    public ConnectionState gethubState(){
    try {
              if(mHubConnection==null || mHubConnection.getState()==ConnectionState.Disconnected || mHubConnection.getState()==ConnectionState.Reconnecting){
                // Example: with lastseconds set 25 seconds ago, the sixth call in a row that sees
                // Disconnected or Reconnecting restarts the hub, provided the network is up.
                connecting_counter++;
                  if (!(lastseconds == 0)) {
                      long diff = (new Date()).getTime() - lastseconds;
                      long seconds = diff / 1000;
                      // restart only after 20 seconds and six failed checks
                      if (seconds >= 20 && connecting_counter >= 6 && isNetworkAvailable()) {
                          startSignalR();
                      }

                  }
              }else if(mHubConnection!=null && mHubConnection.getState()==ConnectionState.Connected){
                 // Any Connected observation starts the count of failed checks again from zero.
                 connecting_counter = 0;
                }
            if(mHubConnection!=null && mHubConnection.getState()!=null) {
                return mHubConnection.getState();
            } else {
                return ConnectionState.Disconnected;
            }
    } catch ( Exception e){
        return ConnectionState.Disconnected;
    }

    }

    /**
     * Restarts on Disconnected or Reconnecting only while no start is flagged. A connection stuck
     * in Connecting is restarted once three earlier polls have counted it, so the fourth poll that
     * still sees Connecting starts over.
     */
    public ConnectionState gethubStateLat(){
        try {
            if(mHubConnection!=null){
                if((ConnectingCounter >= 3 && mHubConnection.getState()==ConnectionState.Connecting) || (mHubConnection.getState()==ConnectionState.Disconnected && !isHubStarting) || (mHubConnection.getState()==ConnectionState.Reconnecting && !isHubStarting)){
                    // The counter is cleared and the flag raised before startSignalR, so a poll
                    // made during the start does not trigger another one.
                    ConnectingCounter = 0;
                    isHubStarting = true;
                    startSignalR();
                } else if(mHubConnection.getState()==ConnectionState.Connecting){
                    ConnectingCounter++;
                    Message msg = new Message();
                    msg.what = 111000;
                    handle.sendMessage(msg);
                }
            } else {
                // With no connection object at all, a start is attempted unless one is already
                // flagged.
                if(!isHubStarting) {
                    startSignalR();
                }
            }
            if(mHubConnection!=null && mHubConnection.getState()!=null) {
                return mHubConnection.getState();
            } else {
                return ConnectionState.Disconnected;
            }
        } catch ( Exception e){
            return ConnectionState.Disconnected;
        }

    }

    /**
     * Unlike the two methods above, this has no side effects and returns null when no connection
     * exists.
     */
    public ConnectionState gethubStateOnly(){
            if (mHubConnection != null) {
                return mHubConnection.getState();
            } else {
                return null;
            }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void setLatlng(double lat1, double lng1) {
        this.lat1 = lat1;
        this.lng1 = lng1;
    }



    public void sendMessage(String userName) {
        mHubProxy.invoke("requestAllDrivers").done(new Action<Void>() {

            @Override
            public void run(Void aVoid) throws Exception {
                try {
                    Log.e("", aVoid.toString());
                } catch (Exception e) {

                }
            }
        }).onError(new ErrorCallback() {
            @Override
            public void onError(Throwable throwable) {
                Log.e("", throwable.getLocalizedMessage().toString());
                if (DriverListListner != null) {
                    DriverListListner.getDriverList(null, null);
                }
            }
        });

    }

    public void sendDriverLogin(String userName) {
        mHubProxy.invoke("requestShiftLogin", userName).done(new Action<Void>() {

            @Override
            public void run(Void aVoid) throws Exception {
                try {
                    Log.e("", aVoid.toString());
                } catch (Exception e) {

                }
            }
        }).onError(new ErrorCallback() {
            @Override
            public void onError(Throwable throwable) {
                Log.e("", throwable.getLocalizedMessage().toString());
                if (DriverLoginListner != null) {
                    DriverLoginListner.getDriverLogin(null);
                }
            }
        });

    }

    public void requestMakePayment(String userName) {
        mHubProxy.invoke("requestMakePayment",userName).done(new Action<Void>() {

            @Override
            public void run(Void aVoid) throws Exception {
                try {
                    Log.e("", aVoid.toString());
                } catch (Exception e) {

                }
            }
        }).onError(new ErrorCallback() {
            @Override
            public void onError(Throwable throwable) {
                Log.e("", throwable.getLocalizedMessage().toString());
                if (makePaymentListner != null) {
                    makePaymentListner.getMakePayment("exceptionoccured");
                }
            }
        });

    }

    /**
     * isJob selects the job bid hub method over the general driver bid. Both report failure to
     * driverBidingListener the same way.
     */
    public void requestDriverBiding(String userName,boolean isJob) {
        String metname = "requestDriverBid";
        if(isJob){
            metname = "requestdriverJobBid";
         }
        mHubProxy.invoke(metname, userName).done(new Action<Void>() {

            @Override
            public void run(Void aVoid) throws Exception {

            }
        }).onError(new ErrorCallback() {
            @Override
            public void onError(Throwable throwable) {
                if (driverBidingListener != null) {
                    driverBidingListener.getDriverBid("exceptionoccured");
                }
            }
        });

    }

    /**
     * isPlot true asks for plot bidding details; false asks for the general bidding list.
     */
    public void requestAllBiding(String userName,boolean isPlot) {
        String methodname = "requestPlotsBiddingDetails";
        if(!isPlot){
           methodname = "requestBidding";
        }
        mHubProxy.invoke(methodname,userName).done(new Action<Void>() {

            @Override
            public void run(Void aVoid) throws Exception {

            }
        }).onError(new ErrorCallback() {
            @Override
            public void onError(Throwable throwable) {
                Log.e("", throwable.getLocalizedMessage().toString());
                if (bidingListListener!= null) {
                    bidingListListener.getAllBid("exceptionoccured");
                }
            }
        });

    }

    public void requestDriverPay(String userName) {
        mHubProxy.invoke("requestDriverPay",userName).done(new Action<Void>() {

            @Override
            public void run(Void aVoid) throws Exception {

            }
        }).onError(new ErrorCallback() {
            @Override
            public void onError(Throwable throwable) {
                if (DrvPayListener != null) {
                    DrvPayListener.getDrvPay("exceptionoccured");
                }
            }
        });

    }


    public void updateDriverPayment(String userName) {
        mHubProxy.invoke("updateDriverPayment",userName).done(new Action<Void>() {

            @Override
            public void run(Void aVoid) throws Exception {

            }
        }).onError(new ErrorCallback() {
            @Override
            public void onError(Throwable throwable) {
                if (DrvUpdatePaymentListener != null) {
                    DrvUpdatePaymentListener.drvUpdatePayment("exceptionoccured");
                }
            }
        });

    }



    public void requestPaymentHistory(String userName) {
        mHubProxy.invoke("requestPaymentHistory",userName).done(new Action<Void>() {

            @Override
            public void run(Void aVoid) throws Exception {

            }
        }).onError(new ErrorCallback() {
            @Override
            public void onError(Throwable throwable) {
                if (DrvPaymentHistoryListener != null) {
                    DrvPaymentHistoryListener.getDrvPaymentHistory("exceptionoccured");
                }
            }
        });

    }

    public void sendDriverFlagDown(String userName) {
        mHubProxy.invoke("requestFlagDown", userName).done(new Action<Void>() {

            @Override
            public void run(Void aVoid) throws Exception {
                try {
                    Log.e("", aVoid.toString());
                } catch (Exception e) {

                }
            }
        }).onError(new ErrorCallback() {
            @Override
            public void onError(Throwable throwable) {
                Log.e("", throwable.getLocalizedMessage().toString());
                if (DriverFlagDownListener != null) {
                    DriverFlagDownListener.getDriverFlagDownListner(null);
                }
            }
        });

    }

    public void sendDriverChangeDestination(String userName) {
        mHubProxy.invoke("requestChangeDestination", userName).done(new Action<Void>() {

            @Override
            public void run(Void aVoid) throws Exception {
                try {
                    Log.e("", aVoid.toString());
                } catch (Exception e) {

                }
            }
        }).onError(new ErrorCallback() {
            @Override
            public void onError(Throwable throwable) {
                Log.e("", throwable.getLocalizedMessage().toString());
                if (DriverChangeDestinationListner != null) {
                    DriverChangeDestinationListner.getDriverChangeDestination(null);
                }
            }
        });

    }

    public void sendDriverChangePlot(String userName) {
        mHubProxy.invoke("requestChangePlot", userName).done(new Action<Void>() {

            @Override
            public void run(Void aVoid) throws Exception {
                try {
                    Log.e("", aVoid.toString());
                } catch (Exception e) {

                }
            }
        }).onError(new ErrorCallback() {
            @Override
            public void onError(Throwable throwable) {
                Log.e("", throwable.getLocalizedMessage().toString());
                if (DriverChangePlotListner != null) {
                    DriverChangePlotListner.getDriverChangePlot(null);
                }
            }
        });

    }

    public void sendDriverSelectPlot(String userName) {
        mHubProxy.invoke("requestSelectAsDirected", userName).done(new Action<Void>() {

            @Override
            public void run(Void aVoid) throws Exception {
                try {
                    Log.e("", aVoid.toString());
                } catch (Exception e) {

                }
            }
        }).onError(new ErrorCallback() {
            @Override
            public void onError(Throwable throwable) {
                Log.e("", throwable.getLocalizedMessage().toString());
                if (DriverSelectedPlotListner != null) {
                    DriverSelectedPlotListner.getDriverSelectedPlot(null);
                }
            }
        });

    }
    public void sendDriverNavigation(String userName) {
        mHubProxy.invoke("requestNavigation", userName).done(new Action<Void>() {

            @Override
            public void run(Void aVoid) throws Exception {
                try {
                    Log.e("", aVoid.toString());
                } catch (Exception e) {

                }
            }
        }).onError(new ErrorCallback() {
            @Override
            public void onError(Throwable throwable) {
                Log.e("", throwable.getLocalizedMessage().toString());
                if (DriverNavigationListner != null) {
                    DriverNavigationListner.getDriverNavigation(null);
                }
            }
        });

    }

    public void requestDriverSettings(String userName) {
        mHubProxy.invoke("requestDriverSettings",userName).done(new Action<Void>() {

            @Override
            public void run(Void aVoid) throws Exception {

            }
        }).onError(new ErrorCallback() {
            @Override
            public void onError(Throwable throwable) {
                Log.e("", throwable.getLocalizedMessage().toString());
                if (DriverSettingListner != null) {
                    DriverSettingListner.getDriverSettings(null);
                }
            }
        });

    }

    /**
     * Calls the payment detail summary hub method. A failure reaches GetExtraFaresListner as null.
     */
    public void requestExtraFares(String userName) {
        mHubProxy.invoke("requestPaymentDetailSummary", userName).done(new Action<Void>() {

            @Override
            public void run(Void aVoid) throws Exception {

            }
        }).onError(new ErrorCallback() {
            @Override
            public void onError(Throwable throwable) {
                Log.e("", throwable.getLocalizedMessage().toString());
                if (GetExtraFaresListner != null) {
                    GetExtraFaresListner.getExtraFares(null);
                }
            }
        });

    }

    public void requestDrivers(String userName) {
        mHubProxy.invoke("requestDrivers",userName).done(new Action<Void>() {

            @Override
            public void run(Void aVoid) throws Exception {

            }
        }).onError(new ErrorCallback() {
            @Override
            public void onError(Throwable throwable) {
                Log.e("", throwable.getLocalizedMessage().toString());
                if (GetDriversListner != null) {
                    GetDriversListner.getDrivers(null);
                }
            }
        });

    }

    public void requestAccountCharges(String userName) {
        mHubProxy.invoke("requestAccountCharges",userName).done(new Action<Void>() {

            @Override
            public void run(Void aVoid) throws Exception {
                try {
                    Log.e("", aVoid.toString());
                } catch (Exception e) {

                }
            }
        }).onError(new ErrorCallback() {
            @Override
            public void onError(Throwable throwable) {
                Log.e("", throwable.getLocalizedMessage().toString());
                if (GetAccountChargesListner != null) {
                    // This failure sentinel is "notcalled", not "exceptionoccured", so the
                    // listener has to check for that exact string.
                    GetAccountChargesListner.getAccountCharges("notcalled");
                }
            }
        });

    }


    public void requestMakeSignature(String userName) {
        mHubProxy.invoke("requestMakeSignature",userName).done(new Action<Void>() {

            @Override
            public void run(Void aVoid) throws Exception {
                try {
                    Log.e("", aVoid.toString());
                } catch (Exception e) {

                }
            }
        }).onError(new ErrorCallback() {
            @Override
            public void onError(Throwable throwable) {
                Log.e("", throwable.getLocalizedMessage().toString());
                if (GetMakeSignatureListner != null) {
                    GetMakeSignatureListner.getMakeSignature("notcalled");
                }
            }
        });

    }

    public void requestVehicles( String UserName) {
        mHubProxy.invoke("requestVehicles", UserName).done(new Action<Void>() {

            @Override
            public void run(Void aVoid) throws Exception {

                try {
                    Log.e("", aVoid.toString());
                } catch (Exception e) {

                }
            }
        }).onError(new ErrorCallback() {
            @Override
            public void onError(Throwable throwable) {
                Log.e("", throwable.getLocalizedMessage().toString());
                if (GetVehiclesListner != null) {
                    GetVehiclesListner.getVehicles(null);
                }
            }
        });

    }

    /**
     * Every action goes to the same "actionButton" hub method with only userName. The action
     * string just decides which preference flag is set on success and which listener hears about a
     * failure. An unrecognised action does neither.
     */
    public void sendDriverStatus(String userName,final String action) {
        mHubProxy.invoke("actionButton", userName).done(new Action<Void>() {

            @Override
            public void run(Void aVoid) throws Exception {
                try {
                    if (action.equals("arriveActions4")) {
                        if (sp == null) {
                            sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                        }
                        // commit writes synchronously, so the flag is stored before this callback
                        // returns.
                        sp.edit().putBoolean("arriveActions4", true).commit();
                    } else if (action.equals("stcActions4")) {
                        if (sp == null) {
                            sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                        }
                        sp.edit().putBoolean("stcActions4", true).commit();
                    } else if (action.equals("acceptActions4")) {
                        if (sp == null) {
                            sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                        }
                        sp.edit().putBoolean("acceptActions4", true).commit();
                    }
                } catch (Exception e) {

                }
            }
        }).onError(new ErrorCallback() {
            @Override
            public void onError(Throwable throwable) {
                if (action.equals("arriveActions4")) {
                    if (DriverArriveListner != null) {
                        DriverArriveListner.getdriverArriveListner("exceptionoccured");
                    }
                } else if (action.equals("stcActions4")) {
                    if (DriverSTCListner != null) {
                        // The STC listener takes an extra flag, and a failure always passes false.
                        DriverSTCListner.getdriverSTCListner("exceptionoccured",false);
                    }
                } else if (action.equals("acceptActions4")) {
                    if (DriverAcceptListner!=null) {
                        DriverAcceptListner.getdriverAcceptJobListner("exceptionoccured");
                    }
                }
            }
        });

    }
    public void reconnectToServer(){
        // The location request count starts again from zero for each manual reconnect.
        locationRequestCounter = 0;
        startSignalR();
    }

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
                // Routing depends only on the message suffix: a reject ("=11") goes to the FOJ
                // reject listener, and every other message (an accept is "=16") to the FOJ accept
                // listener.
                if (message.endsWith("=11")) {
                    if (DriverFOJRejectListner != null) {
                        DriverFOJRejectListner.getDriverFojRejectStatus(null);
                    }
                } else {
                    if (DriverFOJAcceptListner != null) {
                        DriverFOJAcceptListner.getDriverFojAcceptStatus(null);
                    }
                }

            }
        });
    }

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
                // A reject ("=11") or a job handed back ("=10") routes to the reject listener;
                // every other value reaches the accept listener.
                if (message.endsWith("=11") || message.endsWith("=10")) {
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
                                                    && NotificationDetail.not_detail != null && CommonObjects.objCurrentJob.getStatus() == JobStatus.ARRIVED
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

    public void GetServerMess() {

        try {
            if (tracker == null) {
                tracker = GPSTracker.getInstance();
            }
            tracker.startLocationUpdates(context);

            double laattt = CommonObjects.lat;
            long currentJobId = 0L;

            if (CommonObjects.objCurrentJob != null) {
                // A non-numeric job id throws here, which ends this tick in the catch below.
                currentJobId = Long.parseLong(CommonObjects.objCurrentJob.getJob_Id());
            }
            if ("".equals(CommonObjects.getDriverId())) {
                new DatabaseHandler(getBaseContext()).getinfo();
                // If the database gives no id either, driverId keeps its previous value, 0 at
                // first.
                if (!CommonObjects.getDriverId().equals("")) {
                    driverId = Integer.parseInt(CommonObjects.getDriverId());
                }
            } else {
                driverId = Integer.parseInt(CommonObjects.getDriverId());
            }

            // an unchanged latitude means the vehicle is standing still
            if (prev_lat == laattt)
            {
                CommonObjects.speed = 0;
            }

            boolean isloggedin = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("keyAutoLoginRequest", false);
            final int[] sendCounter = {0};

            // Stored after the comparison, so the next tick compares against this reading.
            prev_lat = laattt;

            final long CurrjobId = currentJobId;
            // The send runs off the calling thread and only when connected. Otherwise this tick
            // sends nothing.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(isNetworkAvailable())
                        {
                            if (gethubStateLat() == ConnectionState.Connected) {

                                String LocationString = "";
                                if (CommonObjects.objCurrentJob != null) {
                                    if ((CommonObjects.objCurrentJob.getStatus() == JobStatus.POB || CommonObjects.objCurrentJob.getStatus() == JobStatus.STC) && CommonObjects.getFaresmiles().equals("1") && NotificationDetail.not_detail != null && NotificationDetail.not_detail.IsMeterEnabled() && !FinalMeterString.equals("")) {
                                        LocationString = "meter="+FinalMeterString+">>>";
                                    }
                                }

                                // Example: "Lat=51.5=L=-0.12=d=42=s=0.0=j=0" followed by
                                // acknowledge, with the "meter=...>>>" prefix only in the case
                                // checked above.
                                LocationString = LocationString +"Lat=" + CommonObjects.lat + "=L=" + CommonObjects.lng + "=d=" + driverId + "=s=" + CommonObjects.speed + "=j=" + CurrjobId + acknowledge;
                                Log.e("LocationString", "LocationString=" + LocationString);
                                ConnectingCounter = 0;

                                sendDriverLocation(LocationString);
                            }
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            }, "threesecondsocket").start();

            CommonObjects.ConnectionCounter = 0;
            currentTime = Calendar.getInstance().getTime();

            // On the first tick both timestamps start at the current time.
            if (prevTime==null || shiftprevTime==null) {
                shiftprevTime = currentTime;
                prevTime=currentTime;
            }

            if (spobj == null) {
                spobj = new SharedPreferencesObj(context);
            }
            if (sp == null) {
                sp = PreferenceManager.getDefaultSharedPreferences(context);
            }

        } catch (Exception ex) {
            // Counts consecutive failed ticks. A tick that reaches the reset below sets it back to
            // 0.
            CommonObjects.ConnectionCounter++;
            ex.printStackTrace();
        }

        if(Build.VERSION.SDK_INT >= 21)
        {
            // Removing before posting keeps at most one pending ThreesecTask, so this method
            // re-arms itself every 4000 ms. Exceptions above are caught, so the loop keeps running
            // after a failed tick.
            threesecHandler.removeCallbacks(ThreesecTask);
            threesecHandler.postDelayed(ThreesecTask, 4000L);
        }
    }

    /**
     * Handles one server message. Branches are tested top to bottom by prefix, and the first match
     * wins, so their order matters. "AlertJobId" goes to the first or second branch depending on
     * the Disable_FOJ_Button preference. "Cancelled Foj Job" and "Cancelled Pre Job" must stay
     * above the plain "Cancelled" branch, which would catch them too. "Message>>test connection
     * from server" must stay above the final else, which would show it as a text message. An
     * exception not caught inside a branch reaches the outer catch, which logs and drops the rest
     * of that message. Preference writes and row deletes done before the failure stay in place.
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    private void ShowServerMessage(String message) {
        try {
            // Every message resets the job-authorisation state to 0. Only the "auth status" branch
            // sets 1 or 2, so a non-zero value lasts only until the next message of any kind.
            CommonObjects.isauth = 0;
            Date date = new Date();
            // Receive timestamp in "yyyy MM dd_HH:mm:ss". It is stored as the time of every
            // notification entry this call writes.
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy MM dd_HH:mm:ss");
            String date_string = dateFormat.format(date);
            String firstName = date_string;
            if (spobj == null) {
                spobj = new SharedPreferencesObj(context);
            }
            // new job offered to the driver
            if ((message.startsWith("Job") || message.startsWith("AlertJobId"))
                    && !spobj.GetSPFALSE(SharedPreferencesObj.Disable_FOJ_Button)) {
                // A job offer is either "JobId:" followed by a JSON object, or the older labelled
                // text "JobId:<id>:Pickup:<..>:Destination:<..>...". AlertJobId offers are always
                // text. Both forms must yield the same positional list in listmessang, since
                // everything after parsing reads fields by index.
                String qs = "";
                testMiles = 0;
                JSONObject objjson = null;
                String jobdata;
                boolean isexitjson = false;
                if (message.startsWith("Job")) {
                    // replace removes every "JobId:" in the message, not only the prefix. JSON
                    // keys are quoted ("JobId":), so they are left untouched and the body still
                    // parses.
                    jobdata = message.replace("JobId:", "");
                    try {
                        // If the body is not valid JSON, the constructor throws and isexitjson
                        // stays false. The text form is used instead, and listmessang is only
                        // rebuilt further down.
                        objjson = new JSONObject(jobdata);

                        // Sets the isFareSubmit flag for this job id to "1". It is written before
                        // any filtering, so offers later dropped by driver id still set it.
                        spobj.setValue(
                                SharedPreferencesObj.isFareSubmit
                                        + objjson.optString("JobId"), "1");
                        // From here on every get(n) depends on this fixed order: 0 JobId, 1
                        // Pickup, 2 Destination, 3 PickupDateTime, 4 Cust, 5 Mob, 6 Fare, 7
                        // Vehicle, 8 Account, 9 Lug, 10 Passengers, 11 Journey, 12 Payment, 13
                        // Special, 14 Extra, 15 Via, 16 Did, 17 BabySeats, 18 ShowFares, 19
                        // JobCode, 20 DriverFares, 21 Waiting, 22 Parking, 23 AgentFees, 24
                        // ShowSummary. optString returns "" for a missing key, so this list always
                        // has 25 non-null entries.
                        listmessang = new ArrayList<String>();
                        listmessang.add(objjson.optString("JobId"));
                        listmessang.add(objjson.optString("Pickup"));
                        listmessang.add(objjson.optString("Destination"));
                        listmessang.add(objjson.optString("PickupDateTime"));
                        listmessang.add(objjson.optString("Cust"));
                        listmessang.add(objjson.optString("Mob"));
                        listmessang.add(objjson.optString("Fare"));
                        listmessang.add(objjson.optString("Vehicle"));
                        listmessang.add(objjson.optString("Account"));
                        listmessang.add(objjson.optString("Lug"));
                        listmessang.add(objjson.optString("Passengers"));
                        listmessang.add(objjson.optString("Journey"));
                        listmessang.add(objjson.optString("Payment"));
                        listmessang.add(objjson.optString("Special"));
                        listmessang.add(objjson.optString("Extra"));
                        listmessang.add(objjson.optString("Via"));
                        listmessang.add(objjson.optString("Did"));
                        listmessang.add(objjson.optString("BabySeats"));
                        listmessang.add(objjson.optString("ShowFares"));
                        listmessang.add(objjson.optString("JobCode"));
                        listmessang.add(objjson.optString("DriverFares"));
                        listmessang.add(objjson.optString("Waiting"));
                        listmessang.add(objjson.optString("Parking"));
                        listmessang.add(objjson.optString("AgentFees"));
                        listmessang.add(objjson.optString("ShowSummary"));
                        // Set only after the last entry is added, so a true isexitjson means the
                        // full 25-entry list is present.
                        isexitjson = true;
                    } catch (Exception e) {
                    }
                    if (isexitjson) {
                        try {
                            if (sp == null) {
                                sp = PreferenceManager.getDefaultSharedPreferences(context);
                            }
                            // Per-job values go to the default SharedPreferences under
                            // "<JobId>_<name>", so job 1234 gives "1234_priority" and
                            // "1234_ExtraCharges". Each put commits on its own, so a later failure
                            // does not undo earlier ones.
                            if (objjson.has("priority")) {
                                sp.edit().putString(objjson.optString("JobId") + "_priority", objjson.optString("priority")).commit();
                            }
                            sp.edit().putString(objjson.optString("JobId") + "_ExtraCharges", objjson.optString("ExtraCharges")).commit();
                            if (objjson.has("BgColor")) {
                                sp.edit().putString(objjson.optString("JobId") + "_BgColor", objjson.optString("BgColor")).commit();
                            }
                            // Float.parseFloat throws on "" or non-numeric text. When ExtraCharges
                            // is missing, the "_ExtraCharges" string is already saved but
                            // "_FareMeterTotal" is not written and keeps any earlier value for
                            // that id.
                            spobj.setFloatValue(objjson.optString("JobId") + "_FareMeterTotal", Float.parseFloat(objjson.optString("ExtraCharges")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // A missing or non-numeric BookingFee leaves "_BookingFeesVal"
                            // unwritten; the error is ignored.
                            sp.edit().putFloat(objjson.optString("JobId") + "_BookingFeesVal", Float.parseFloat(objjson.optString("BookingFee"))).commit();
                        } catch (Exception ex) {
                        }
                        try {
                            // getInt throws when AutoAcceptTimer is missing or not a number.
                            // "_bookingTimer" then stays unset, and the screen choice below reads
                            // the default 0.
                            sp.edit().putInt(objjson.optString("JobId") + "_bookingTimer", objjson.getInt("AutoAcceptTimer")).commit();
                        } catch (Exception ex) {
                        }
                        qs = jobdata;
                    } else {
                        // not a JSON job, fall back to the field separated format
                        qs = message.replace("JobId:", "")
                                .replace(":Pickup:", ">")
                                .replace(":Destination:", ">")
                                .replace(":PickupDateTime:", ">")
                                .replace(":Cust:", ">").replace(":Mob:", ">")
                                .replace(":Fare:", ">")
                                .replace(":Vehicle:", ">")
                                .replace(":Lug:", ">")
                                .replace(":Passengers:", ">")
                                .replace(":Journey:", ">")
                                .replace(":Payment:", ">")
                                .replace(":Account:", ">")
                                .replace(":Special:", ">")
                                .replace(":Extra:", ">")
                                .replace(":Via:", ">")
                                .replace(":Did:", ">")
                                .replace(":BabySeats:", ">");
                    }
                } else {
                    // Each label becomes ">" and the result is split on it, so the field order is
                    // the order the server sends, not the order of these replace calls.
                    // "AlertJobId:77:Pickup:A:Destination:B" becomes "77>A>B". A value that
                    // contains ">" or one of the labels shifts every later index by one or more.
                    qs = message.replace("AlertJobId:", "")
                            .replace(":Pickup:", ">")
                            .replace(":Destination:", ">")
                            .replace(":PickupDateTime:", ">")
                            .replace(":Cust:", ">").replace(":Mob:", ">")
                            .replace(":Fare:", ">")
                            .replace(":Vehicle:", ">")
                            .replace(":Lug:", ">")
                            .replace(":Passengers:", ">")
                            .replace(":Journey:", ">")
                            .replace(":Payment:", ">")
                            .replace(":Account:", ">")
                            .replace(":Special:", ">")
                            .replace(":Extra:", ">")
                            .replace(":Via:", ">")
                            .replace(":Did:", ">")
                            .replace(":BabySeats:", ">");
                }
                if (!isexitjson) {
                    // String.split drops trailing empty strings, so a text message whose last
                    // fields are empty gives a shorter list. One ending in ":Did:5:BabySeats:"
                    // stops at index 16, and the BabySeats guard below is skipped. Fewer than 17
                    // parts makes get(16) throw, and the outer catch then drops the message with
                    // only a log line.
                    listmessang = new ArrayList<String>(Arrays.asList(qs.split(">")));
                }
                // Index 16 is the target driver id. Offers for another driver stop here, before
                // the current job or any screen changes, but the per-job preferences above are
                // already written.
                if (!listmessang.get(16).equals(CommonObjects.getDriverId())) {
                    return;

                }
                // A repeat of the job the driver already holds is ignored, so it cannot reset the
                // running job.
                if (CommonObjects.objCurrentJob != null) {
                    if (listmessang.get(0).equals(
                            CommonObjects.objCurrentJob.getJob_Id())) {
                        return;
                    }
                }
                // An open detail screen for the previous job is finished before the current job is
                // replaced.
                if (NotificationDetail.not_detail != null
                        && CommonObjects.objCurrentJob != null) {
                    NotificationDetail.not_detail.FinishJob(true);
                }
                // The offer replaces the global current-job object. Code still holding the old
                // reference keeps the old data.
                CommonObjects.objCurrentJob = new JobModel();
                CommonObjects.objCurrentJob.setJob_Id(listmessang.get(0)
                        .toString());
                CommonObjects.objCurrentJob.setPikup(listmessang.get(1)
                        .toString());
                CommonObjects.objCurrentJob.setDest(listmessang.get(2)
                        .toString());

                String PickDatetime = listmessang.get(3).toString();

                CommonObjects.objCurrentJob.setPickupdate(PickDatetime);
                CommonObjects.objCurrentJob.setCust(listmessang.get(4)
                        .toString());
                CommonObjects.objCurrentJob.setMob(listmessang.get(5)
                        .toString());
                CommonObjects.objCurrentJob.setFare(listmessang.get(6)
                        .toString());
                CommonObjects.objCurrentJob.setVehicle(listmessang.get(7)
                        .toString().toUpperCase());
                CommonObjects.objCurrentJob.setAccount(listmessang.get(8)
                        .toString());
                CommonObjects.objCurrentJob.setLug(listmessang.get(9)
                        .toString());
                CommonObjects.objCurrentJob.setPassengers(listmessang.get(10)
                        .toString());
                CommonObjects.objCurrentJob.setJourney(listmessang.get(11)
                        .toString());
                CommonObjects.objCurrentJob.setPayment(listmessang.get(12)
                        .toString());
                CommonObjects.objCurrentJob.setSpecial(listmessang.get(13)
                        .toString().trim());
                // When the global extra flag is "1", it overrides index 14 from the message.
                if (CommonObjects.getIsextra().equals("1")) {
                    CommonObjects.objCurrentJob.setIsExtra("1");
                } else {
                    CommonObjects.objCurrentJob.setIsExtra(listmessang.get(14)
                            .toString());
                }
                CommonObjects.objCurrentJob.setVia(listmessang.get(15)
                        .toString().trim());
                // The size guards matter only for the text form, which can be cut short. The JSON
                // list always has 25 entries, so every guard passes. Each guard is the index it
                // reads plus one.
                if (listmessang.size() >= 18) {
                    CommonObjects.objCurrentJob.setBabySeats(listmessang.get(17)
                            .toString().trim());
                }

                if (listmessang.size() >= 19) {
                    CommonObjects.objCurrentJob.setShowfares(listmessang.get(18).toString().trim());
                }
                if (listmessang.size() >= 20) {
                    CommonObjects.objCurrentJob.setJob_code(listmessang.get(19).toString().trim());
                }

                if (listmessang.size() >= 21) {
                    CommonObjects.objCurrentJob.setDriverFares(listmessang.get(20)
                            .toString());
                }
                if (listmessang.size() >= 23) {
                    CommonObjects.objCurrentJob.setParking(listmessang.get(22)
                            .toString());
                }
                if (listmessang.size() >= 22) {
                    CommonObjects.objCurrentJob.setWaiting(listmessang.get(21).toString());
                }

                if (listmessang.size() >= 24) {
                    CommonObjects.objCurrentJob.setAgentfess(listmessang.get(23).toString());
                }
                if (listmessang.size() >= 25) {
                    CommonObjects.objCurrentJob.setSummery(listmessang.get(24).toString());
                }
                // CompanyId, SubCompanyId and QuotedPrice exist only in the JSON form. Text
                // offers, and JSON without these keys, get "0".
                CommonObjects.objCurrentJob.setCompanyId(objjson != null ? objjson.optString("CompanyId", "0") : "0");
                CommonObjects.objCurrentJob.setSubCompanyId(objjson != null ? objjson.optString("SubCompanyId", "0") : "0");
                CommonObjects.objCurrentJob.setQuotedPrice(objjson != null ? objjson.optString("QuotedPrice", "0") : "0");
                CommonObjects.objCurrentJob.setStatus(0);
                CommonObjects.waittimer = 0;
                CommonObjects.prevwaittimer = 0;
                if (sp == null) {
                    sp = PreferenceManager
                            .getDefaultSharedPreferences(context);
                }
                // The meter values and action flags sit under fixed keys shared by all jobs. They
                // hold state for one job at a time, so each new offer zeroes them.
                SharedPreferences.Editor editor = sp.edit();
                editor.putFloat("milage", 0);
                editor.putFloat("fares", 0);
                editor.putFloat("waitingtimecharge", 0);
                editor.putBoolean("acceptActions4", false);
                editor.putBoolean("arriveActions4", false);
                editor.putBoolean("pobActions4", false);
                editor.putBoolean("stcActions4", false);
                editor.putBoolean("clearActions4", false);
                editor.commit();

                CommonObjects.waitingcheck = false;
                // A fare summary screen left from the previous job is closed. Errors while closing
                // are ignored so the offer still shows.
                if (NewMessageFare.TotalFares_activity != null) {
                    try {
                        if (NewMessageFare.TotalFares_activity.dialog != null) {
                            NewMessageFare.TotalFares_activity.dialog
                                    .dismiss();
                        }
                        NewMessageFare.TotalFares_activity.finish();
                        NewMessageFare.TotalFares_activity = null;
                    } catch (Exception ex) {
                    }
                }
                jsonArray = null;
                // "intent.my.action" is only a label here. setComponent makes the intent explicit,
                // so the component chosen below decides which screen opens.
                Intent resultIntent = new Intent("intent.my.action");
                try {
                    // The offer screen is chosen from "<JobId>_bookingTimer". A value of 0 or
                    // less, other than -1, opens PushNotification. A value above 0, or exactly -1,
                    // opens PushNotificationAutoAccept. A missing key reads as 0, which means the
                    // manual screen. For text offers objjson is null, so this call throws and the
                    // catch also picks PushNotification.
                    if (sp.getInt(objjson.optString("JobId") + "_bookingTimer", 0) <= 0
                            && sp.getInt(objjson.optString("JobId") + "_bookingTimer", 0) != -1) {
                        resultIntent.setComponent(new ComponentName(getBaseContext(),
                                PushNotification.class.getName()));
                    } else {
                        resultIntent.setComponent(new ComponentName(getBaseContext(),
                                PushNotificationAutoAccept.class.getName()));
                    }
                } catch (Exception ex) {
                    resultIntent.setComponent(new ComponentName(getBaseContext(),
                            PushNotification.class.getName()));
                }
                // Starting an activity from a Service context requires FLAG_ACTIVITY_NEW_TASK.
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(resultIntent);
                // The detail string is pickup + "<<" + destination, e.g. "A<<B". The notification
                // appends it after the pickup time with the literal "pickupdestiation", spelled
                // the same in every entry this method writes.
                String detailjob = listmessang.get(1).toString()
                        + "<<" + listmessang.get(2).toString();
                DatabaseHandler objhandel = new DatabaseHandler(
                        getApplicationContext());
                objhandel.addNotification("You Have Recieve A New Job",
                        message, firstName, "job",
                        PickDatetime + "pickupdestiation" + detailjob);
            }
            // alert job stored as a future job
            else if (message.startsWith("AlertJobId") && spobj.GetSPFALSE(SharedPreferencesObj.Disable_FOJ_Button)) {
                // With Disable_FOJ_Button set, an AlertJobId is not shown as a live offer. It is
                // saved as a future job and announced with NewJobNotification.
                String qs1 = message.replace("AlertJobId:", "")
                        .replace(":Pickup:", ">")
                        .replace(":Destination:", ">")
                        .replace(":PickupDateTime:", ">")
                        .replace(":Cust:", ">").replace(":Mob:", ">")
                        .replace(":Fare:", ">")
                        .replace(":Vehicle:", ">")
                        .replace(":Lug:", ">")
                        .replace(":Passengers:", ">")
                        .replace(":Journey:", ">")
                        .replace(":Payment:", ">")
                        .replace(":Account:", ">")
                        .replace(":Special:", ">")
                        .replace(":Extra:", ">")
                        .replace(":Via:", ">")
                        .replace(":Did:", ">")
                        .replace(":BabySeats:", ">");
                listmessang = new ArrayList<String>(Arrays.asList(qs1.split(">")));
                // The acknowledge toggle runs before the driver-id check, so an alert meant for
                // another driver still flips it.
                if (acknowledge != "") {
                    acknowledge = "";
                    return;

                } else {
                    acknowledge = "=alertjoback";
                }
                if (!listmessang.get(16).equals(CommonObjects.getDriverId())) {
                    return;
                }
                fojModel objJobModel = new fojModel();
                objJobModel.setJob_Id(listmessang.get(0).toString());
                objJobModel.setPikup(listmessang.get(1).toString());
                objJobModel.setDest(listmessang.get(2).toString());
                String PickDatetime = listmessang.get(3).toString();
                objJobModel.setPickupdate(PickDatetime);
                objJobModel.setCust(listmessang.get(4).toString());
                objJobModel.setMob(listmessang.get(5).toString());
                objJobModel.setFare(listmessang.get(6).toString());
                objJobModel.setVehicle(listmessang.get(7).toString()
                        .toUpperCase());
                objJobModel.setAccount(listmessang.get(8).toString());
                objJobModel.setLug(listmessang.get(9).toString());
                objJobModel.setPassengers(listmessang.get(10).toString());
                objJobModel.setJourney(listmessang.get(11).toString());
                objJobModel.setPayment(listmessang.get(12).toString());
                objJobModel.setSpecial(listmessang.get(13).toString().trim());
                objJobModel.setVia(listmessang.get(15).toString().trim());
                // This branch reads indexes up to 22 without size guards, so it needs at least 23
                // parts. A shorter alert throws here and is dropped by the outer catch, before
                // alertstatus is written.
                objJobModel.setDriverFares(
                        listmessang.get(20).toString());
                objJobModel.setParking(listmessang.get(22).toString());
                objJobModel.setWaiting(listmessang.get(21).toString());
                if (sp == null) {
                    sp = PreferenceManager
                            .getDefaultSharedPreferences(context);
                }
                // "alertstatus" holds only the id of the last job alert handled. That same id
                // arriving again is ignored, but after a different id it is accepted again, so the
                // sequence A, B, A handles all three. The key is shared with the pre-job and
                // follow-on branches.
                if (listmessang.get(0).toString()
                        .equals(sp.getString("alertstatus", ""))) {
                    return;
                }
                if (!listmessang.get(16).equals(CommonObjects.getDriverId())) {
                    return;
                }

                // The id is recorded before the database write. If the save below fails, the same
                // alert is still ignored next time.
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("alertstatus", listmessang.get(0)
                        .toString());
                editor.commit();
                if (listmessang.size() >= 18) {
                    objJobModel.setBabySeats(listmessang.get(17).toString().trim());
                }
                Date date1 = new Date();

                try {
                    // Any existing future-job row with this id is removed first, so a resent job
                    // replaces its row instead of adding a second one.
                    new DatabaseHandler(getApplicationContext()).Delete_futurejJobs(listmessang.get(0)
                            .toString());

                    // The pickup time must be "dd/MM/yyyy HH:mm". A doubled space between date and
                    // time is collapsed first; the server's date-time text uses two spaces, as the
                    // cancel branches show. A value that still does not parse throws to the catch
                    // below. By then the old row for this id is already deleted and "alertstatus"
                    // already holds the id, so the job is neither stored nor shown and a resend is
                    // ignored.
                    DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");

                    Date pickdatetime = df.parse(objJobModel.getPickupdate().replace("  ", " "));
                    Calendar datetime = Calendar.getInstance();
                    datetime.setTime(pickdatetime);
                    // PreTime is one hour before pickup. A pickup at 14:30 gives 13:30, and 00:30
                    // gives 23:30 on the previous day, because Calendar.add carries across the
                    // date. It is stored as Date.toString() text ("EEE MMM dd HH:mm:ss zzz yyyy"),
                    // not in the dd/MM/yyyy form, and is passed twice to addFUTUREJOBS.
                    datetime.add(Calendar.MINUTE, -60);
                    String PreTime = datetime.getTime().toString();
                    new DatabaseHandler(getApplicationContext()).addFUTUREJOBS(objJobModel.getPikup(),
                            objJobModel.getDest(),
                            objJobModel.getPickupdate(),
                            objJobModel.getCust(), objJobModel.getMob(),
                            objJobModel.getAccount(),
                            objJobModel.getPayment(),
                            objJobModel.getJourney(),
                            objJobModel.getPassengers(),
                            objJobModel.getLug(),
                            objJobModel.getFare(),
                            objJobModel.getSpecial(),
                            objJobModel.getStatus(),
                            objJobModel.getJob_Id(),
                            objJobModel.getVehicle(),
                            objJobModel.getorderno(),
                            objJobModel.getVia(), objJobModel.getVia(),
                            "future",
                            PreTime, PreTime, objJobModel.getBabySeats(),
                            objJobModel.getShowFares(),
                            objJobModel.getDriverFares(),
                            objJobModel.getWaiting(),
                            objJobModel.getParking(),
                            objJobModel.getAgentfees(),
                            objJobModel.getSummary(),
                            objJobModel.getCompanyId(),
                            objJobModel.getSubCompanyId(),
                            objJobModel.getQuotedPrice());
                    Intent resultIntent = new Intent("intent.my.action");
                    resultIntent.putExtra("msg",
                            "You Have Recieve A New Job");
                    resultIntent.setComponent(new ComponentName(
                            getBaseContext(),
                            NewJobNotification.class.getName()));
                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(resultIntent);

                    String detailjob = listmessang.get(1).toString()
                            + "<<" + listmessang.get(2).toString();
                    DatabaseHandler objhandel = new DatabaseHandler(
                            getApplicationContext());


                    objhandel.addNotification(
                            "You Have Recieve A New Job", message,
                            firstName, "job", PickDatetime
                                    + "pickupdestiation" + detailjob);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (message.startsWith("fojAlertJobId:")
                    && spobj.GetSPFALSE(SharedPreferencesObj.Disable_FOJ_Button)) {
                // fojAlertJobId with Disable_FOJ_Button set is stored as a future job, as in the
                // AlertJobId branch. Here index 21 is read as Parking and 22 as Waiting.
                String qs1 = message.replace("fojAlertJobId:", "")
                        .replace(":Pickup:", ">")
                        .replace(":Destination:", ">")
                        .replace(":PickupDateTime:", ">")
                        .replace(":Cust:", ">").replace(":Mob:", ">")
                        .replace(":Fare:", ">").replace(":Vehicle:", ">")
                        .replace(":Lug:", ">")
                        .replace(":Passengers:", ">")
                        .replace(":Journey:", ">")
                        .replace(":Payment:", ">")
                        .replace(":Account:", ">")
                        .replace(":Special:", ">")
                        .replace(":Extra:", ">").replace(":Via:", ">")
                        .replace(":Did:", ">")
                        .replace(":BabySeats:", ">");
                listmessang = new ArrayList<String>(Arrays.asList(qs1.split(">")));
                if (acknowledge != "") {
                    acknowledge = "";
                    return;

                } else {
                    acknowledge = "=alertjoback";
                }
                if (!listmessang.get(16).equals(CommonObjects.getDriverId())) {
                    return;
                }
                fojModel objJobModel = new fojModel();
                objJobModel.setJob_Id(listmessang.get(0).toString());
                objJobModel.setPikup(listmessang.get(1).toString());
                objJobModel.setDest(listmessang.get(2).toString());
                String PickDatetime = listmessang.get(3).toString();
                objJobModel.setPickupdate(PickDatetime);
                objJobModel.setCust(listmessang.get(4).toString());
                objJobModel.setMob(listmessang.get(5).toString());
                objJobModel.setFare(listmessang.get(6).toString());
                objJobModel.setVehicle(listmessang.get(7).toString()
                        .toUpperCase());
                objJobModel.setAccount(listmessang.get(8).toString());
                objJobModel.setLug(listmessang.get(9).toString());
                objJobModel.setPassengers(listmessang.get(10).toString());
                objJobModel.setJourney(listmessang.get(11).toString());
                objJobModel.setPayment(listmessang.get(12).toString());
                objJobModel.setSpecial(listmessang.get(13).toString().trim());
                objJobModel.setVia(listmessang.get(15).toString().trim());
                objJobModel.setParking(listmessang.get(21).toString());
                objJobModel.setDriverFares(listmessang.get(20).toString());
                objJobModel.setWaiting(listmessang.get(22).toString());
                if (sp == null) {
                    sp = PreferenceManager
                            .getDefaultSharedPreferences(context);
                }
                if (listmessang.get(0).toString()
                        .equals(sp.getString("alertstatus", ""))) {
                    return;
                }
                if (!listmessang.get(16).equals(CommonObjects.getDriverId())) {
                    return;
                }
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("alertstatus", listmessang.get(0)
                        .toString());
                editor.commit();

                if (listmessang.size() >= 18) {
                    objJobModel.setBabySeats(listmessang.get(17).toString().trim());
                }
                Date date1 = new Date();

                try {
                    new DatabaseHandler(getApplicationContext()).Delete_futurejJobs(listmessang.get(0)
                            .toString());

                    DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");

                    Date pickdatetime = df.parse(objJobModel.getPickupdate().replace("  ", " "));
                    Calendar datetime = Calendar.getInstance();
                    datetime.setTime(pickdatetime);
                    datetime.add(Calendar.MINUTE, -60);
                    String PreTime = datetime.getTime().toString();
                    new DatabaseHandler(getApplicationContext()).addFUTUREJOBS(objJobModel.getPikup(),
                            objJobModel.getDest(),
                            objJobModel.getPickupdate(),
                            objJobModel.getCust(), objJobModel.getMob(),
                            objJobModel.getAccount(),
                            objJobModel.getPayment(),
                            objJobModel.getJourney(),
                            objJobModel.getPassengers(),
                            objJobModel.getLug(),
                            objJobModel.getFare(),
                            objJobModel.getSpecial(),
                            objJobModel.getStatus(),
                            objJobModel.getJob_Id(),
                            objJobModel.getVehicle(),
                            objJobModel.getorderno(),
                            objJobModel.getVia(), objJobModel.getVia(),
                            "future",
                            PreTime, PreTime, objJobModel.getBabySeats(),
                            objJobModel.getShowFares(),
                            objJobModel.getDriverFares(),
                            objJobModel.getWaiting(),
                            objJobModel.getParking(),
                            objJobModel.getAgentfees(),
                            objJobModel.getSummary(),
                            objJobModel.getCompanyId(),
                            objJobModel.getSubCompanyId(),
                            objJobModel.getQuotedPrice());
                    Intent resultIntent = new Intent("intent.my.action");
                    resultIntent.putExtra("msg",
                            "You Have Recieve A New Job");
                    resultIntent.setComponent(new ComponentName(
                            getBaseContext(),
                            NewJobNotification.class.getName()));
                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(resultIntent);

                    String detailjob = listmessang.get(1).toString()
                            + "<<" + listmessang.get(2).toString();

                    DatabaseHandler objhandel = new DatabaseHandler(
                            getApplicationContext());


                    objhandel.addNotification(
                            "You Have Recieve A New Job", message,
                            firstName, "job", PickDatetime
                                    + "pickupdestiation" + detailjob);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (message.startsWith("AlertPreJobId:")
                    && spobj.GetSPFALSE(SharedPreferencesObj.Disable_FOJ_Button)) {
                // AlertPreJobId with Disable_FOJ_Button set is stored as in the two branches
                // above. Here the notification entry is written before the screen starts.
                String qs1 = message.replace("AlertPreJobId:", "")
                        .replace(":Pickup:", ">")
                        .replace(":Destination:", ">")
                        .replace(":PickupDateTime:", ">")
                        .replace(":Cust:", ">").replace(":Mob:", ">")
                        .replace(":Fare:", ">").replace(":Vehicle:", ">")
                        .replace(":Lug:", ">")
                        .replace(":Passengers:", ">")
                        .replace(":Journey:", ">")
                        .replace(":Payment:", ">")
                        .replace(":Account:", ">")
                        .replace(":Special:", ">")
                        .replace(":Extra:", ">").replace(":Via:", ">")
                        .replace(":Did:", ">")
                        .replace(":BabySeats:", ">");
                listmessang = new ArrayList<String>(Arrays.asList(qs1.split(">")));
                if (acknowledge != "") {
                    acknowledge = "";
                    return;

                } else {
                    acknowledge = "=alertjoback";
                }
                if (!listmessang.get(16).equals(CommonObjects.getDriverId())) {
                    return;
                }
                fojModel objJobModel = new fojModel();
                objJobModel.setJob_Id(listmessang.get(0).toString());
                objJobModel.setPikup(listmessang.get(1).toString());
                objJobModel.setDest(listmessang.get(2).toString());
                String PickDatetime = listmessang.get(3).toString();
                objJobModel.setPickupdate(PickDatetime);
                objJobModel.setCust(listmessang.get(4).toString());
                objJobModel.setMob(listmessang.get(5).toString());
                objJobModel.setFare(listmessang.get(6).toString());
                objJobModel.setVehicle(listmessang.get(7).toString()
                        .toUpperCase());
                objJobModel.setAccount(listmessang.get(8).toString());
                objJobModel.setLug(listmessang.get(9).toString());
                objJobModel.setPassengers(listmessang.get(10).toString());
                objJobModel.setJourney(listmessang.get(11).toString());
                objJobModel.setPayment(listmessang.get(12).toString());
                objJobModel.setSpecial(listmessang.get(13).toString().trim());
                objJobModel.setVia(listmessang.get(15).toString().trim());
                objJobModel.setParking(listmessang.get(21).toString());
                objJobModel.setDriverFares(listmessang.get(20).toString());
                objJobModel.setWaiting(listmessang.get(22).toString());
                if (sp == null) {
                    sp = PreferenceManager
                            .getDefaultSharedPreferences(context);
                }
                if (listmessang.get(0).toString()
                        .equals(sp.getString("alertstatus", ""))) {
                    return;
                }
                if (!listmessang.get(16).equals(CommonObjects.getDriverId())) {
                    return;
                }
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("alertstatus", listmessang.get(0)
                        .toString());
                editor.commit();
                if (listmessang.size() >= 18) {
                    objJobModel.setBabySeats(listmessang.get(17).toString().trim());
                }
                Date date1 = new Date();

                try {
                    new DatabaseHandler(getApplicationContext()).Delete_futurejJobs(listmessang.get(0)
                            .toString());

                    DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");

                    Date pickdatetime = df.parse(objJobModel.getPickupdate().replace("  ", " "));
                    Calendar datetime = Calendar.getInstance();
                    datetime.setTime(pickdatetime);
                    datetime.add(Calendar.MINUTE, -60);
                    String PreTime = datetime.getTime().toString();
                    new DatabaseHandler(getApplicationContext()).addFUTUREJOBS(objJobModel.getPikup(),
                            objJobModel.getDest(),
                            objJobModel.getPickupdate(),
                            objJobModel.getCust(), objJobModel.getMob(),
                            objJobModel.getAccount(),
                            objJobModel.getPayment(),
                            objJobModel.getJourney(),
                            objJobModel.getPassengers(),
                            objJobModel.getLug(),
                            objJobModel.getFare(),
                            objJobModel.getSpecial(),
                            objJobModel.getStatus(),
                            objJobModel.getJob_Id(),
                            objJobModel.getVehicle(),
                            objJobModel.getorderno(),
                            objJobModel.getVia(), objJobModel.getVia(),
                            "future",
                            PreTime, PreTime, objJobModel.getBabySeats(),
                            objJobModel.getShowFares(),
                            objJobModel.getDriverFares(),
                            objJobModel.getWaiting(),
                            objJobModel.getParking(),
                            objJobModel.getAgentfees(),
                            objJobModel.getSummary(),
                            objJobModel.getCompanyId(),
                            objJobModel.getSubCompanyId(),
                            objJobModel.getQuotedPrice());
                    String detailjob = listmessang.get(1).toString()
                            + "<<" + listmessang.get(2).toString();
                    DatabaseHandler objhandel = new DatabaseHandler(
                            getApplicationContext());

                    objhandel.addNotification(
                            "You Have Recieve A New Job", message,
                            firstName, "job", PickDatetime
                                    + "pickupdestiation" + detailjob);


                    Intent resultIntent = new Intent("intent.my.action");
                    resultIntent.putExtra("msg",
                            "You Have Recieve A New Job");
                    resultIntent.setComponent(new ComponentName(
                            getBaseContext(),
                            NewJobNotification.class.getName()));
                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(resultIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (
                // new pre-booked job
                    (message.startsWith("PreJobId:")
                            || message.startsWith("AlertPreJobId:"))
                            && !spobj.GetSPFALSE(SharedPreferencesObj.Disable_FOJ_Button)) {

                // Pre-jobs need "keyAutoLoginRequest" to be true. "force logout" clears it, so
                // pre-jobs are ignored after a forced logout.
                if (PreferenceManager
                        .getDefaultSharedPreferences(context)
                        .getBoolean(
                                "keyAutoLoginRequest",
                                false) != true) {
                    return;
                }
                String qs = "";
                String jobdata1;
                boolean isexitjson = false;
                if (message.startsWith("PreJobId:")) {
                    jobdata1 = message.replace("PreJobId:", "");
                    JSONObject objjson = null;
                    try {
                        // Same JSON layout as the offer up to index 20. This list stops at 23
                        // entries, with Parking at 21 and Waiting at 22, and has no AgentFees or
                        // ShowSummary.
                        objjson = new JSONObject(jobdata1);
                        spobj.setValue(
                                SharedPreferencesObj.isFareSubmit
                                        + objjson.optString("JobId"), "1");
                        listmessang = new ArrayList<String>();
                        listmessang.add(objjson.optString("JobId"));
                        listmessang.add(objjson.optString("Pickup"));
                        listmessang.add(objjson.optString("Destination"));
                        listmessang.add(objjson
                                .optString("PickupDateTime"));
                        listmessang.add(objjson.optString("Cust"));
                        listmessang.add(objjson.optString("Mob"));
                        listmessang.add(objjson.optString("Fare"));
                        listmessang.add(objjson.optString("Vehicle"));
                        listmessang.add(objjson.optString("Account"));
                        listmessang.add(objjson.optString("Lug"));
                        listmessang.add(objjson.optString("Passengers"));
                        listmessang.add(objjson.optString("Journey"));
                        listmessang.add(objjson.optString("Payment"));
                        listmessang.add(objjson.optString("Special"));
                        listmessang.add(objjson.optString("Extra"));
                        listmessang.add(objjson.optString("Via"));
                        listmessang.add(objjson.optString("Did"));
                        listmessang.add(objjson.optString("BabySeats"));
                        listmessang.add(objjson.optString("ShowFares"));
                        listmessang.add(objjson.optString("JobCode"));
                        listmessang.add(objjson.optString("DriverFares"));
                        listmessang.add(objjson.optString("Parking"));
                        listmessang.add(objjson.optString("Waiting"));
                        isexitjson = true;
                    } catch (Exception e) {
                    }
                    if (isexitjson) {
                        try {
                            if (sp == null) {
                                sp = PreferenceManager.getDefaultSharedPreferences(context);
                            }
                            // Parking and extra charges are saved per job id. No auto-accept timer
                            // is read for pre-jobs.
                            sp.edit().putString(objjson.optString("JobId") + "_ParkingCharges", objjson.optString("Parking")).commit();
                            sp.edit().putString(objjson.optString("JobId") + "_ExtraCharges", objjson.optString("ExtraCharges")).commit();
                            spobj.setFloatValue(objjson.optString("JobId") + "_FareMeterTotal", Float.parseFloat(objjson.optString("ExtraCharges")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            sp.edit().putFloat(objjson.optString("JobId") + "_BookingFeesVal", Float.parseFloat(objjson.optString("BookingFee"))).commit();
                        } catch (Exception ex) {
                        }
                        qs = jobdata1;
                    } else {
                        qs = message.replace("PreJobId:", "")
                                .replace(":Pickup:", ">")
                                .replace(":Destination:", ">")
                                .replace(":PickupDateTime:", ">")
                                .replace(":Cust:", ">").replace(":Mob:", ">")
                                .replace(":Fare:", ">").replace(":Vehicle:", ">")
                                .replace(":Lug:", ">")
                                .replace(":Passengers:", ">")
                                .replace(":Journey:", ">")
                                .replace(":Payment:", ">")
                                .replace(":Account:", ">")
                                .replace(":Special:", ">")
                                .replace(":Extra:", ">").replace(":Via:", ">")
                                .replace(":Did:", ">");
                    }
                } else {
                    qs = message.replace("AlertPreJobId:", "")
                            .replace(":Pickup:", ">")
                            .replace(":Destination:", ">")
                            .replace(":PickupDateTime:", ">")
                            .replace(":Cust:", ">").replace(":Mob:", ">")
                            .replace(":Fare:", ">").replace(":Vehicle:", ">")
                            .replace(":Lug:", ">")
                            .replace(":Passengers:", ">")
                            .replace(":Journey:", ">")
                            .replace(":Payment:", ">")
                            .replace(":Account:", ">")
                            .replace(":Special:", ">")
                            .replace(":Extra:", ">").replace(":Via:", ">")
                            .replace(":Did:", ">")
                            .replace(":BabySeats:", ">");
                }
                if (CommonObjects.objCurrentJob != null) {
                    if (listmessang.get(0).equals(
                            CommonObjects.objCurrentJob.getJob_Id())) {
                        return;
                    }
                }
                if (!isexitjson) {
                    listmessang = new ArrayList<String>(Arrays.asList(qs.split(">")));
                }
                if (!listmessang.get(16).equals(CommonObjects.getDriverId())) {
                    return;
                }
                if (sp == null) {
                    sp = PreferenceManager
                            .getDefaultSharedPreferences(context);
                }
                if (listmessang.get(0).toString()
                        .equals(sp.getString("alertstatus", ""))) {
                    return;
                }
                // delete same job
                new DatabaseHandler(getApplicationContext()).Delete_futurejJobs(listmessang.get(0));
                if (!listmessang.get(16).equals(CommonObjects.getDriverId())) {
                    return;
                }
                // The row is removed and alertstatus updated, but this branch writes no new
                // future-job row. The raw message goes to FutureJobNotification in the "message"
                // extra.
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("alertstatus", listmessang.get(0)
                        .toString());
                editor.commit();
                String detailjob = listmessang.get(1).toString() + "<<"
                        + listmessang.get(2).toString();
                String PickDatetime = listmessang.get(3);
                DatabaseHandler objhandel = new DatabaseHandler(
                        getApplicationContext());
                objhandel.addNotification("You Have Recieve A New Job",
                        message, firstName, "job", PickDatetime
                                + "pickupdestiation" + detailjob);
                Intent resultIntent = new Intent("intent.my.action");
                resultIntent.setComponent(new ComponentName(getBaseContext(),
                        FutureJobNotification.class.getName()));
                resultIntent.putExtra("message", message);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(resultIntent);
            } else if (message.startsWith("prejoblist:") || message.startsWith("alertprejoblist:")) {
                // Only "prejoblist:" needs the auto-login flag; "alertprejoblist:" is handled even
                // after a forced logout.
                if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("keyAutoLoginRequest", false) != true &&
                        message.startsWith("prejoblist:")
                ) {
                    return;
                }
                // isPreJobListShow is static, and this method only ever sets it to true. Once set,
                // every later list of either form is ignored for as long as it stays true.
                if (isPreJobListShow) {
                    return;
                }
                isPreJobListShow = true;
                try {
                    String msg = message.replace("alertprejoblist:", "");
                    msg = msg.replace("prejoblist:", "");
                    JSONArray prejobsarray = new JSONArray(msg);
                    // Each array element is one pre-job in the 23-entry layout of the PreJobId
                    // branch. Entries for another driver, or repeating the last alertstatus id,
                    // are skipped with continue so the rest still load. An exception outside the
                    // inner try blocks ends the loop, and no screen is shown.
                    for (int i = 0; i < prejobsarray.length(); i++) {
                        JSONObject objjson = prejobsarray.getJSONObject(i);

                        spobj.setValue(
                                SharedPreferencesObj.isFareSubmit
                                        + objjson.optString("JobId"), "1");
                        listmessang = new ArrayList<String>();
                        listmessang.add(objjson.optString("JobId"));
                        listmessang.add(objjson.optString("Pickup"));
                        listmessang.add(objjson.optString("Destination"));
                        listmessang.add(objjson
                                .optString("PickupDateTime"));
                        listmessang.add(objjson.optString("Cust"));
                        listmessang.add(objjson.optString("Mob"));
                        listmessang.add(objjson.optString("Fare"));
                        listmessang.add(objjson.optString("Vehicle"));
                        listmessang.add(objjson.optString("Account"));
                        listmessang.add(objjson.optString("Lug"));
                        listmessang.add(objjson.optString("Passengers"));
                        listmessang.add(objjson.optString("Journey"));
                        listmessang.add(objjson.optString("Payment"));
                        listmessang.add(objjson.optString("Special"));
                        listmessang.add(objjson.optString("Extra"));
                        listmessang.add(objjson.optString("Via"));
                        listmessang.add(objjson.optString("Did"));
                        listmessang.add(objjson.optString("BabySeats"));
                        listmessang.add(objjson.optString("ShowFares"));
                        listmessang.add(objjson.optString("JobCode"));
                        listmessang.add(objjson.optString("DriverFares"));
                        listmessang.add(objjson.optString("Parking"));
                        listmessang.add(objjson.optString("Waiting"));
                        try {
                            if (sp == null) {
                                sp = PreferenceManager.getDefaultSharedPreferences(context);
                            }
                            sp.edit().putString(objjson.optString("JobId") + "_ParkingCharges", objjson.optString("Parking")).commit();
                            sp.edit().putString(objjson.optString("JobId") + "_ExtraCharges", objjson.optString("ExtraCharges")).commit();
                            spobj.setFloatValue(objjson.optString("JobId") + "_FareMeterTotal", Float.parseFloat(objjson.optString("ExtraCharges")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            sp.edit().putFloat(objjson.optString("JobId") + "_BookingFeesVal", Float.parseFloat(objjson.optString("BookingFee"))).commit();
                        } catch (Exception e) {
                        }
                        if (!listmessang.get(16).equals(CommonObjects.getDriverId())) {
                            continue;
                        }
                        if (sp == null) {
                            sp = PreferenceManager
                                    .getDefaultSharedPreferences(context);
                        }
                        if (listmessang.get(0).toString()
                                .equals(sp.getString("alertstatus", ""))) {
                            continue;
                        }
                        // delete same job ID if exist
                        new DatabaseHandler(getApplicationContext()).Delete_futurejJobs(listmessang.get(0));
                        if (!listmessang.get(16).equals(CommonObjects.getDriverId())) {
                            continue;
                        }
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("alertstatus", listmessang.get(0)
                                .toString());
                        editor.commit();
                        String detailjob = listmessang.get(1).toString()
                                + "<<" + listmessang.get(2).toString();
                        String PickDatetime = listmessang.get(3);
                        DatabaseHandler objhandel = new DatabaseHandler(
                                getApplicationContext());
                        objhandel.addNotification(
                                "You Have Recieve A New Job",
                                message, firstName, "job",
                                PickDatetime + "pickupdestiation"
                                        + detailjob);

                        {
                            FututreJObModel objJobModel = new FututreJObModel();
                            objJobModel.setJob_Id(listmessang.get(0)
                                    .toString());
                            objJobModel.setPikup(listmessang.get(1)
                                    .toString());
                            objJobModel.setDest(listmessang.get(2)
                                    .toString());
                            String PickDatetime1 = listmessang.get(3)
                                    .toString();
                            objJobModel.setPickupdate(PickDatetime1);
                            objJobModel.setCust(listmessang.get(4)
                                    .toString());
                            objJobModel.setMob(listmessang.get(5)
                                    .toString());
                            objJobModel.setFare(listmessang.get(6)
                                    .toString());
                            objJobModel.setVehicle(listmessang.get(7)
                                    .toString().toUpperCase());
                            objJobModel.setAccount(listmessang.get(8)
                                    .toString());
                            objJobModel.setLug(listmessang.get(9)
                                    .toString());
                            objJobModel.setPassengers(listmessang.get(10)
                                    .toString());
                            objJobModel.setJourney(listmessang.get(11)
                                    .toString());
                            objJobModel.setPayment(listmessang.get(12)
                                    .toString());
                            objJobModel.setSpecial(listmessang.get(13)
                                    .toString().trim());

                            if (listmessang.size() >= 18) {
                                objJobModel.setBabySeats(listmessang.get(17)
                                        .toString().trim());
                            }
                            if (listmessang.size() >= 19) {
                                // the list has no AgentFees / ShowSummary entries, so this may stop early
                                try {
                                    objJobModel.setShowFares(listmessang.get(18)
                                            .toString().trim());

                                    objJobModel.setDriverFares(listmessang.get(20)
                                            .toString());
                                    objJobModel.setWaiting(listmessang.get(21)
                                            .toString());
                                    objJobModel.setParking(listmessang.get(22)
                                            .toString());

                                    objJobModel.setAgentfees(listmessang.get(23)
                                            .toString());
                                    objJobModel.setSummary(listmessang.get(24)
                                            .toString());
                                } catch (Exception e) {
                                }

                                objJobModel.setCompanyId(objjson.optString("CompanyId", "0"));
                                objJobModel.setSubCompanyId(objjson.optString("SubCompanyId", "0"));
                                objJobModel.setQuotedPrice(objjson.optString("QuotedPrice", "0"));
                            }
                            if (CommonObjects.getIsextra().equals("1")) {
                                objJobModel.setIsExtra("1");
                            } else {
                                objJobModel.setIsExtra(listmessang.get(14)
                                        .toString());

                                objJobModel.setVia(listmessang.get(15)
                                        .toString().trim());
                                objJobModel.setStatus(0);
                            }

                            // When the pickup time does not parse, PreTime becomes "" and the job
                            // is still stored, unlike in the single-alert branches.
                            DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                            String PreTime;
                            try {
                                Date pickdatetime1 = df.parse(objJobModel.getPickupdate().replace("  ", " "));
                                Calendar datetime = Calendar.getInstance();
                                datetime.setTime(pickdatetime1);
                                datetime.add(Calendar.MINUTE, -60);
                                PreTime = datetime.getTime().toString();
                            } catch (Exception e) {
                                e.printStackTrace();
                                PreTime = "";
                            }
                            try {
                                new DatabaseHandler(getApplicationContext()).addFUTUREJOBS(objJobModel.getPikup(), objJobModel.getDest(),
                                        objJobModel.getPickupdate(),
                                        objJobModel.getCust(),
                                        objJobModel.getMob(),
                                        objJobModel.getAccount(),
                                        objJobModel.getPayment(),
                                        objJobModel.getJourney(),
                                        objJobModel.getPassengers(),
                                        objJobModel.getLug(),
                                        objJobModel.getFare(),
                                        objJobModel.getSpecial(),
                                        objJobModel.getStatus(),
                                        objJobModel.getJob_Id(),
                                        objJobModel.getVehicle(),
                                        objJobModel.getorderno(),
                                        objJobModel.getVia(),
                                        objJobModel.getVia(),
                                        "future",
                                        PreTime,
                                        PreTime, objJobModel.getBabySeats(),
                                        objJobModel.getShowFares(), objJobModel.getDriverFares(),
                                        objJobModel.getWaiting(), objJobModel.getParking(),
                                        objJobModel.getAgentfees(), objJobModel.getSummary()
                                        , objJobModel.getCompanyId(), objJobModel.getSubCompanyId(), objJobModel.getQuotedPrice());
                            } catch (Exception e) {
                            }
                        }
                    }
                    // prejoblist opens MultiFutureJobNotification with the raw message;
                    // alertprejoblist only shows a count. The count is prejobsarray.length(), so
                    // it includes skipped entries: three entries with one for another driver still
                    // say "3 new Job(s)".
                    if (message.startsWith("prejoblist:")) {
                        Intent resultIntent = new Intent("intent.my.action");
                        resultIntent.setComponent(new ComponentName(getBaseContext(), MultiFutureJobNotification.class.getName()));
                        resultIntent.putExtra("message", message);
                        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(resultIntent);
                    } else {
                        Intent resultIntent = new Intent("intent.my.action");
                        resultIntent.putExtra("msg", prejobsarray.length() + " new Job(s) Received, Check Future Jobs");
                        resultIntent.putExtra("isPlan", "1");
                        resultIntent.setComponent(new ComponentName(
                                getBaseContext(),
                                NewJobNotification.class.getName()));
                        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(resultIntent);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (message.startsWith("GroupJob")) {
                // Several group jobs arrive joined by "<<<". Only the first part is parsed into
                // the current job. All parts, the first included, are kept raw in
                // CommonObjects.groupjobs.
                if (CommonObjects.groupjobs == null) {
                    CommonObjects.groupjobs = new ArrayList<>();
                }
                // clear() empties the previous list object itself, so any other holder of it sees
                // it empty before the new list replaces the field.
                CommonObjects.groupjobs.clear();
                List<String> messagelist = new ArrayList<String>(Arrays.asList(message.split("<<<")));
                CommonObjects.groupjobs = new ArrayList<>(Arrays.asList(message.split("<<<")));
                listmessang = null;
                DatabaseHandler objhandel = new DatabaseHandler(getApplicationContext());
                // The group-job table is emptied before the driver-id check, so a group message
                // for another driver still clears it.
                objhandel.deletegroupjobTable();

                // Group text adds the labels NoOfChilds, DepartureDateTime and GroupNo. The
                // indexes below follow the order in which the server sends the fields.
                String msg = messagelist.get(0).replace("GroupJobId:", "")

                        .replace(":Pickup:", ">")

                        .replace(":Destination:", ">")

                        .replace(":PickupDateTime:", ">")

                        .replace(":Cust:", ">").replace(":Mob:", ">")

                        .replace(":Fare:", ">")

                        .replace(":Vehicle:", ">")

                        .replace(":Lug:", ">")

                        .replace(":Passengers:", ">")

                        .replace(":Journey:", ">")

                        .replace(":Payment:", ">")

                        .replace(":Account:", ">")

                        .replace(":Special:", ">")

                        .replace(":Extra:", ">")

                        .replace(":Via:", ">")

                        .replace(":Did:", ">")

                        .replace(":NoOfChilds:", ">")
                        .replace(":DepartureDateTime:", ">")
                        .replace(":GroupNo:", ">");

                listmessang = new ArrayList<String>(Arrays.asList(msg.split(">")));
                if (!listmessang.get(16).equals(CommonObjects.getDriverId())) {
                    return;
                }
                if (CommonObjects.objCurrentJob != null) {
                    if (listmessang.get(0).equals(
                            CommonObjects.objCurrentJob.getJob_Id())) {
                        return;
                    }
                }
                CommonObjects.objCurrentJob = new JobModel();
                CommonObjects.objCurrentJob.setJob_Id(listmessang.get(0)
                        .toString());
                CommonObjects.objCurrentJob.setPikup(listmessang.get(1)
                        .toString());
                CommonObjects.objCurrentJob.setDest(listmessang.get(2)
                        .toString());

                String PickDatetime = listmessang.get(3).toString();

                CommonObjects.objCurrentJob.setPickupdate(PickDatetime);
                CommonObjects.objCurrentJob.setCust(listmessang.get(4)
                        .toString());
                CommonObjects.objCurrentJob.setMob(listmessang.get(5)
                        .toString());
                CommonObjects.objCurrentJob.setFare(listmessang.get(6)
                        .toString());
                CommonObjects.objCurrentJob.setVehicle(listmessang.get(7)
                        .toString().toUpperCase());
                CommonObjects.objCurrentJob.setAccount(listmessang.get(8)
                        .toString());
                CommonObjects.objCurrentJob.setLug(listmessang.get(9)
                        .toString());
                CommonObjects.objCurrentJob.setPassengers(listmessang.get(10)
                        .toString());
                CommonObjects.objCurrentJob.setJourney(listmessang.get(11)
                        .toString());
                CommonObjects.objCurrentJob.setPayment(listmessang.get(12)
                        .toString());
                CommonObjects.objCurrentJob.setSpecial(listmessang.get(13)
                        .toString().trim());
                CommonObjects.objCurrentJob
                        .setNoOfChild(listmessang.get(14).toString().trim());

                // Indexes 19 to 22 are read without guards, so a group message needs at least 23
                // parts.
                CommonObjects.objCurrentJob.setDriverFares(listmessang.get(20)
                        .toString());
                CommonObjects.objCurrentJob.setParking(listmessang.get(21)
                        .toString());
                CommonObjects.objCurrentJob.setWaiting(listmessang.get(22)
                        .toString());
                CommonObjects.objCurrentJob
                        .setFlightDepartureDateTime(listmessang.get(15)
                                .toString().trim());
                CommonObjects.objCurrentJob.setGroupName(listmessang.get(19)
                        .toString().trim());
                if (CommonObjects.getIsextra().equals("1")) {
                    CommonObjects.objCurrentJob.setIsExtra("1");
                } else {
                    CommonObjects.objCurrentJob.setIsExtra(listmessang.get(14)
                            .toString());
                }
                CommonObjects.objCurrentJob.setVia(listmessang.get(15)
                        .toString().trim());
                CommonObjects.objCurrentJob.setStatus(0);
                if (GroupNotificationDetail.not_detail != null) {
                    GroupNotificationDetail.not_detail.FinishJob();
                }
                CommonObjects.objCurrentJob.setStatus(0);
                CommonObjects.waittimer = 0;
                CommonObjects.prevwaittimer = 0;
                if (sp == null) {
                    sp = PreferenceManager
                            .getDefaultSharedPreferences(context);
                }
                // Only the meter values are reset for group jobs. The per-action flags cleared for
                // a single offer stay as they were.
                SharedPreferences.Editor editor = sp.edit();
                editor.putFloat("milage", 0);
                editor.putFloat("fares", 0);
                editor.putFloat("waitingtimecharge", 0);
                editor.commit();
                CommonObjects.waitingcheck = false;
                Intent resultIntent = new Intent("intent.my.action");
                resultIntent.setComponent(new ComponentName(getBaseContext(),
                        GroupPushNotification.class.getName()));
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                resultIntent.putExtra("jobtype", "group");
                startActivity(resultIntent);
            } else if ((message.toLowerCase().startsWith("fojjobid") || message.startsWith("fojAlertJobId:"))
                    && !spobj.GetSPFALSE(SharedPreferencesObj.Disable_FOJ_Button)) {
                // follow-on job
                String qs = "";
                // Follow-on offers use the same JSON and text forms as a normal offer, with the
                // 23-entry JSON layout of the pre-job branch.
                String jobdata;
                boolean isexitjson = false;
                if (message.toLowerCase().startsWith("fojjobid")) {
                    jobdata = message.replace("fojJobId:", "");
                    JSONObject objjson = null;
                    try {
                        objjson = new JSONObject(jobdata);

                        spobj.setValue(
                                SharedPreferencesObj.isFareSubmit
                                        + objjson.optString("JobId"), "1");
                        listmessang = new ArrayList<String>();
                        listmessang.add(objjson.optString("JobId"));
                        listmessang.add(objjson.optString("Pickup"));
                        listmessang.add(objjson.optString("Destination"));
                        listmessang.add(objjson
                                .optString("PickupDateTime"));
                        listmessang.add(objjson.optString("Cust"));
                        listmessang.add(objjson.optString("Mob"));
                        listmessang.add(objjson.optString("Fare"));
                        listmessang.add(objjson.optString("Vehicle"));
                        listmessang.add(objjson.optString("Account"));
                        listmessang.add(objjson.optString("Lug"));
                        listmessang.add(objjson.optString("Passengers"));
                        listmessang.add(objjson.optString("Journey"));
                        listmessang.add(objjson.optString("Payment"));
                        listmessang.add(objjson.optString("Special"));
                        listmessang.add(objjson.optString("Extra"));
                        listmessang.add(objjson.optString("Via"));
                        listmessang.add(objjson.optString("Did"));
                        listmessang.add(objjson.optString("BabySeats"));
                        listmessang.add(objjson.optString("ShowFares"));
                        listmessang.add(objjson.optString("JobCode"));
                        listmessang.add(objjson.optString("DriverFares"));
                        listmessang.add(objjson.optString("Parking"));
                        listmessang.add(objjson.optString("Waiting"));
                        isexitjson = true;
                    } catch (Exception e) {
                    }
                    if (isexitjson) {
                        try {
                            if (sp == null) {
                                sp = PreferenceManager.getDefaultSharedPreferences(context);
                            }
                            // The priority is written without a has() check, so an offer without
                            // "priority" stores "" for the id.
                            sp.edit().putString(objjson.optString("JobId") + "_priority", objjson.optString("priority")).commit();
                            sp.edit().putString(objjson.optString("JobId") + "_ParkingCharges", objjson.optString("Parking")).commit();
                            sp.edit().putString(objjson.optString("JobId") + "_ExtraCharges", objjson.optString("ExtraCharges")).commit();
                            spobj.setFloatValue(objjson.optString("JobId") + "_FareMeterTotal", Float.parseFloat(objjson.optString("ExtraCharges")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            sp.edit().putFloat(objjson.optString("JobId") + "_BookingFeesVal", Float.parseFloat(objjson.optString("BookingFee"))).commit();
                        } catch (Exception ex1) {
                        }
                        try {
                            sp.edit().putInt(objjson.optString("JobId") + "_bookingTimer", objjson.getInt("AutoAcceptTimer")).commit();
                        } catch (Exception ex1) {
                        }
                        qs = jobdata;
                    } else {
                        qs = message.replace("fojJobId:", "")
                                .replace(":Pickup:", ">")
                                .replace(":Destination:", ">")
                                .replace(":PickupDateTime:", ">")
                                .replace(":Cust:", ">").replace(":Mob:", ">")
                                .replace(":Fare:", ">")
                                .replace(":Vehicle:", ">")
                                .replace(":Lug:", ">")
                                .replace(":Passengers:", ">")
                                .replace(":Journey:", ">")
                                .replace(":Payment:", ">")
                                .replace(":Account:", ">")
                                .replace(":Special:", ">")
                                .replace(":Extra:", ">")
                                .replace(":Via:", ">")
                                .replace(":Did:", ">")
                                .replace(":BabySeats:", ">");
                    }
                } else {
                    qs = message.replace("fojAlertJobId:", "")
                            .replace(":Pickup:", ">")
                            .replace(":Destination:", ">")
                            .replace(":PickupDateTime:", ">")
                            .replace(":Cust:", ">").replace(":Mob:", ">")
                            .replace(":Fare:", ">")
                            .replace(":Vehicle:", ">")
                            .replace(":Lug:", ">")
                            .replace(":Passengers:", ">")
                            .replace(":Journey:", ">")
                            .replace(":Payment:", ">")
                            .replace(":Account:", ">")
                            .replace(":Special:", ">")
                            .replace(":Extra:", ">")
                            .replace(":Via:", ">")
                            .replace(":Did:", ">")
                            .replace(":BabySeats:", ">");
                }
                if (!isexitjson) {
                    listmessang = new ArrayList<String>(Arrays.asList(qs.split(">")));
                }

                if (!listmessang.get(16).equals(CommonObjects.getDriverId())) {
                    return;
                }

                // The follow-on offer goes further only when IsJobExist reports its id. Otherwise
                // it is dropped after the driver check.
                DatabaseHandler objhandel = new DatabaseHandler(
                        getApplicationContext());
                if (!objhandel.IsJobExist(listmessang.get(0).toString())) {
                    return;
                }
                if (sp == null) {
                    sp = PreferenceManager
                            .getDefaultSharedPreferences(context);
                }
                // Same last-id check as the alert branches, through the shared "alertstatus" key.
                // A follow-on offer carrying the id of the alert just handled is ignored.
                if (listmessang.get(0).toString()
                        .equals(sp.getString("alertstatus", ""))) {
                    return;
                }
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("alertstatus", listmessang.get(0)
                        .toString());
                editor.commit();
                String detailjob = listmessang.get(1).toString()
                        + "<<" + listmessang.get(2).toString();
                String PickDatetime = listmessang.get(3);
                objhandel = new DatabaseHandler(
                        getApplicationContext());
                objhandel.addNotification("You Have Recieve A New Job",
                        message, firstName, "job", PickDatetime
                                + "pickupdestiation" + detailjob);

                Intent resultIntent = new Intent("intent.my.action");
                try {
                    // Same screen choice as the normal offer, keyed by the parsed id so text
                    // offers work too. Text offers store no timer, so they open Foj unless a timer
                    // was saved for that id earlier.
                    if (sp.getInt(listmessang.get(0).toString() + "_bookingTimer", 0) <= 0
                            && sp.getInt(listmessang.get(0).toString() + "_bookingTimer", 0) != -1) {
                        resultIntent.setComponent(new ComponentName(getBaseContext(),
                                Foj.class.getName()));
                    } else {
                        resultIntent.setComponent(new ComponentName(getBaseContext(),
                                FojAutoAccept.class.getName()));
                    }
                } catch (Exception ex) {
                    resultIntent.setComponent(new ComponentName(getBaseContext(),
                            Foj.class.getName()));
                }
                resultIntent.putExtra("message", message);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(resultIntent);
            } else if (message.startsWith("Cancelled Foj Job")) {
                // Cancellation messages are ">>" separated. Index 1 is the job id, and an optional
                // index 2 replaces the shown text.
                listmessang = new ArrayList<String>(Arrays.asList(message.split(">>")));
                DatabaseHandler objhandel = new DatabaseHandler(getBaseContext());
                if (objhandel.IsJobExist(listmessang.get(1).toString())) {
                    return;
                }
                // Date and pickup are read before Delete_fojJobs removes the row they come from.
                String jobdatetime = objhandel.GetFojJobDateTime(listmessang.get(1));
                String pickupdestination = objhandel.GetFutureJobPickupdestination(listmessang.get(1));
                objhandel.Delete_fojJobs(listmessang.get(1));
                String msg = "Your Follow-on-Job is cancelled by controller";
                // A stored date-time of "null" as text means none is known. Otherwise it must be
                // "date  time" with two spaces. split(" ")[0] gives the date and split("  ")[1]
                // the time, so "dd/MM/yyyy  14:30" shows that date and 14:30. With a single space,
                // split("  ")[1] throws, and the outer catch drops the notice after the row is
                // already deleted.
                if (!jobdatetime.equals("null")) {
                    msg = "<font color=#ffffff>Your Follow-on-Job is cancelled by controller</font> <font color=#FF0000>  <br> Date: \t"
                            + jobdatetime.split(" ")[0] + "<br>Time:\t" + jobdatetime.split("  ")[1] + "</font>";
                }
                // A third ">>" field from the server replaces the built text, HTML included.
                try {
                    if (listmessang.size() > 2) {
                        msg = listmessang.get(2);
                    }
                } catch (Exception ex) {
                }
                new DatabaseHandler(getApplicationContext())
                        .addNotification(msg, message, firstName, "cancelled", jobdatetime + "pickupdestiation" + pickupdestination);
                Intent resultIntent = new Intent("intent.my.action");
                resultIntent.putExtra("msg", msg);
                resultIntent.putExtra("BtnClearnGone", "visible");
                resultIntent.putExtra("looping", "1");
                resultIntent.setComponent(new ComponentName(getBaseContext(), NewMessage.class.getName()));
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(resultIntent);
            } else if (message.startsWith("deletedjobid")) {
                listmessang = new ArrayList<String>(Arrays.asList(message.split(">>")));
                // Read before deleting, because the delete removes the row these values come from.
                String jobdatetime = db.GetFutureJobDateTime(listmessang.get(1));
                String pickupdestination = db.GetFutureJobPickupdestination(listmessang.get(1));
                // Delete_futurejJobs returns the number of rows removed. When nothing was removed
                // the notice is skipped, so a repeated delete for the same id shows nothing.
                if (new DatabaseHandler(getBaseContext()).Delete_futurejJobs(listmessang.get(1)) <= 0) {
                    return;
                }
                CommonJobMethods.ResetJobAlertStatus(getBaseContext(), listmessang.get(1));
                String msg = "Your Job is Deleted by controller";
                // The stored entry always has the plain text; the HTML form built below is used
                // only on screen.
                new DatabaseHandler(getApplicationContext())
                        .addNotification("Your Job is Deleted by controller", message, firstName, "Deleted",
                                jobdatetime + "pickupdestiation" + pickupdestination);
                if (!jobdatetime.equals("null")) {
                    msg = "<font color=#ffffff>Your Job is Deleted by controller</font> <font color=#FF0000>  <br> Date: \t"
                            + jobdatetime.split(" ")[0] + "<br>Time:\t" + jobdatetime.split("  ")[1] + "</font>";
                }
                try {
                    if (listmessang.size() > 2) {
                        msg = listmessang.get(2);
                    }
                } catch (Exception ex) {
                }
                Intent resultIntent = new Intent("intent.my.action");
                resultIntent.putExtra("msg", msg);
                resultIntent.putExtra("BtnClearnGone", "visible");
                resultIntent.setComponent(new ComponentName(getBaseContext(), NewMessage.class.getName()));
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(resultIntent);
            } else if (message.startsWith("deletedfuturejobid")) {
                listmessang = new ArrayList<String>(Arrays.asList(message.split(">>")));
                String jobdatetime = db.GetFutureJobDateTime(listmessang.get(1));
                String pickupdestination = db.GetFutureJobPickupdestination(listmessang.get(1));
                if (new DatabaseHandler(getBaseContext()).Delete_futurejJobs(listmessang.get(1)) <= 0) {
                    return;
                }
                CommonJobMethods.ResetJobAlertStatus(getBaseContext(), listmessang.get(1));
                String msg = "Your Job is Deleted by controller";
                new DatabaseHandler(getApplicationContext())
                        .addNotification("Your Job is Deleted by controller", message, firstName, "Deleted",
                                jobdatetime + "pickupdestiation" + pickupdestination);
                if (!jobdatetime.equals("null")) {
                    msg = "<font color=#ffffff>Your Job is Deleted by controller</font> <font color=#FF0000>  <br> Date:\t"
                            + jobdatetime.split(" ")[0] + "<br>Time:\t" + jobdatetime.split("  ")[1] + "</font>";
                }
                try {
                    if (listmessang.size() > 2) {
                        msg = listmessang.get(2);
                    }
                } catch (Exception ex) {
                }
                Intent resultIntent = new Intent("intent.my.action");
                resultIntent.putExtra("msg", msg);
                resultIntent.putExtra("BtnClearnGone", "visible");
                resultIntent.setComponent(new ComponentName(getBaseContext(), NewMessage.class.getName()));
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(resultIntent);
            } else if (message.startsWith("Cancelled Pre Job")) {
                listmessang = new ArrayList<String>(Arrays.asList(message.split(">>")));
                String jobdatetime = db.GetFutureJobDateTime(listmessang.get(1));
                String pickupdestination = db.GetFutureJobPickupdestination(listmessang.get(1));
                if (new DatabaseHandler(getBaseContext()).Delete_futurejJobs(listmessang.get(1)) <= 0) {
                    return;
                }
                CommonJobMethods.ResetJobAlertStatus(getBaseContext(), listmessang.get(1));
                String msg = "Your Future Job is cancelled by controller";
                new DatabaseHandler(getApplicationContext())
                        .addNotification("Your Future Job is cancelled by controller", message, firstName,
                                "cancelled", jobdatetime + "pickupdestiation" + pickupdestination);
                if (!jobdatetime.equals("null")) {
                    msg = "<font color=#ffffff>Your Future Job is cancelled by controller</font> <font color=#FF0000>  <br> Date: \t"
                            + jobdatetime.split(" ")[0] + "<br>Time:\t" + jobdatetime.split("  ")[1] + "</font>";
                }
                try {
                    if (listmessang.size() > 2) {
                        msg = listmessang.get(2);
                    }
                } catch (Exception ex) {
                }
                Intent resultIntent = new Intent("intent.my.action");
                resultIntent.putExtra("msg", msg);
                resultIntent.putExtra("BtnClearnGone", "visible");
                resultIntent.putExtra("looping", "1");
                resultIntent.setComponent(new ComponentName(getBaseContext(),
                        NewMessage.class.getName()));
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(resultIntent);
            } else if (message.startsWith("Message>>test connection from server")) {
                // answer the server's connection test over a plain socket
                try {
                    // The socket work runs on its own thread, because Android throws
                    // NetworkOnMainThreadException for network I/O on the main thread. The reply
                    // goes to the current server IP on port 1101, with a 5000 ms connect timeout.
                    // A failure is only logged and is not retried.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Socket socket = new Socket();
                                socket.connect(new InetSocketAddress(CommonObjects.getServerIp(),
                                        CommonObjects.REDIRECTED_SERVERPORT), 5000);
                                // Fields are joined with "=". Driver id 7, name X and number 12
                                // give "request sending message=7=1=X=Driver 12 Connected=pda", so
                                // a name containing "=" shifts the fields. getBytes uses the
                                // platform default charset.
                                String request = "request sending message="
                                        + CommonObjects.getDriverId() + "=1="
                                        + CommonObjects.getDriverName() + "=Driver "
                                        + CommonObjects.getDriverNo() + " Connected=pda";
                                DataOutputStream stream = new DataOutputStream(socket.getOutputStream());
                                stream.write(request.getBytes());
                                stream.close();
                                socket.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (message.startsWith("auth status")) {
                // Anything after "auth status=" that does not start with "yes" counts as refused
                // (2). Approval also drops the current job.
                if (message.replace("auth status=", "").startsWith("yes")) {
                    CommonObjects.objCurrentJob = null;
                    CommonObjects.isauth = 1;
                } else {
                    CommonObjects.isauth = 2;
                }
            } else if (message.startsWith("update settings")) {
                String[] settingsparts = message.split("<<<");
                // JSON settings follow "<<<" directly with "{"; any other body is read as the
                // older comma list.
                if (message.startsWith("update settings<<<{")) {
                    DriverPDASettings settings = new Gson()
                            .fromJson(settingsparts[1], DriverPDASettings.class);
                    // Settings fields are null when absent from the JSON. Only DisableJobAuth,
                    // ShowPlotOnOffer and ShowAlertOnJobLate are guarded. Any other absent flag
                    // used with equals throws before editor.commit(), so none of the flags in this
                    // editor are saved and addAdmin is not reached.
                    serverIP = settings.Ip;
                    driverID = settings.DrvId;
                    driverNo = settings.DrvNo;
                    driverName = settings.DrvName;
                    driverVehicle = settings.VehType;
                    // The password, device id and, in the list form, the vehicle number are never
                    // taken from the message; they are set to null or "" here.
                    DriverPass = null;
                    GPSInterval = settings.GPSInterval;
                    ShowExtraCharges = settings.EnableJobExtraCharges;
                    isjob = settings.ShowCompletedJobs;
                    isbid = settings.EnableBidding;
                    isplots = settings.ShowPlots;
                    isnavi = settings.ShowNavigation;
                    jobtime = settings.JobTimeout;
                    auto = settings.ZoneInterval;
                    issound = settings.SoundOnZoneChange;
                    ismsg = settings.MessageStayOnScreen;
                    hascompany = settings.EnableCompanyCars;
                    faremeter = settings.EnableFareMeter;
                    mob = settings.ShowCustomerNo;
                    hideadd = settings.HidePickupAndDest;
                    logoutrejects = settings.EnableLogoutOnRejectJob;
                    deviceid = "";
                    fontsize = settings.FontSize;
                    Nv_Setting = settings.NavigationType;
                    flagdown = settings.EnableFlagDown;
                    hidemessage = settings.MessageStayOnScreen;
                    disablepanic = settings.DisablePanic;
                    DisableDriverRank = settings.DisableRank;
                    EnableVoiceMeter = settings.MeterVoice;
                    Disableplots = settings.DisableChangeJobPlot;
                    enableJ15J30jobs = settings.EnableJ15Jobs;
                    manualfare = settings.ManualFares;
                    LOGOUT_AUTHORIZATION = settings.EnableLogoutAuth;
                    ignorepob = settings.EnableIgnoreArrive;
                    enbiding = settings.EnableBidding;
                    FareType = settings.FareMeterType;
                    OptionalFaremeter = settings.EnableOptMeter;
                    OnAccountJob = settings.DisableMeterForAccJob;
                    iscourierjob = settings.Courier;
                    tfonexcharges = settings.ShowFaresOnExtraCharges;
                    callcustomer = settings.EnableCallCustomer;
                    enableRecoverJob = settings.EnableRecoverJob;
                    enableMeterWaitingCharges = settings.EnableMeterWaitingCharges;
                    ShiftOverLogout = settings.LogoutOnOverShift;
                    DisableBase = settings.DisableBase;
                    DisableOnBreak = settings.DisableBreak;
                    DisableRejectJob = settings.DisableRejectJob;
                    DisableChangeDestination = settings.DisableChangeDest;
                    if (sp == null) {
                        sp = PreferenceManager.getDefaultSharedPreferences(context);
                    }
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean(SharedPreferencesObj.disable_rejectjob,
                            DisableRejectJob.equals("1"));
                    editor.putBoolean(SharedPreferencesObj.disable_change_destination,
                            DisableChangeDestination.equals("1"));
                    DisableFOJButton = settings.ShowJobasAlert;
                    DisableNoPickup = settings.DisableNoPickup;
                    DisableJobAlarm = settings.DisableAlarm;
                    DisplaySpecReq = settings.ShowSpecialReqOnFront;
                    DisableFareOnAccJob = settings.DisableFareOnAccJob;
                    DisableSTC = settings.DisableSTC;
                    DisableJobAuth = settings.DisableJobAuth;
                    if (DisableJobAuth == null) {
                        DisableJobAuth = "0";
                    }
                    editor.putBoolean(SharedPreferencesObj.Disable_FOJ_Button,
                            DisableFOJButton.equals("1"));
                    editor.putBoolean(SharedPreferencesObj.DisableJobAuth,
                            DisableJobAuth.equals("1"));
                    editor.putBoolean(SharedPreferencesObj.DisableNoPickUP,
                            DisableNoPickup.equals("1"));
                    editor.putBoolean(SharedPreferencesObj.DisableSetFutureJobAlaram,
                            DisableJobAlarm.equals("1"));
                    editor.putBoolean(SharedPreferencesObj.DisplaySpecialInstruction,
                            DisplaySpecReq.equals("1"));
                    editor.putBoolean(SharedPreferencesObj.HideFareOnAccountJobs,
                            DisableFareOnAccJob.equals("1"));
                    editor.putBoolean(SharedPreferencesObj.Hide_Stc,
                            DisableSTC.equals("1"));
                    editor.putBoolean(SharedPreferencesObj.ShowPlotOnJobOffer,
                            settings.ShowPlotOnOffer != null
                                    && settings.ShowPlotOnOffer.equals("1"));
                    editor.putBoolean(SharedPreferencesObj.ShowAlertOnJobLate,
                            settings.ShowAlertOnJobLate != null
                                    && settings.ShowAlertOnJobLate.equals("1"));
                    editor.commit();
                } else {
                    // older comma separated settings format
                    String[] values = settingsparts[1].split(",");
                    // The list form is rejected below 30 values.
                    if (values.length < 30) {
                        return;
                    }
                    serverIP = values[0];
                    driverID = values[1];
                    driverNo = values[2];
                    driverName = values[3];
                    driverVehicle = values[4];
                    DriverPass = null;
                    GPSInterval = values[6];
                    ShowExtraCharges = values[7];
                    isjob = values[8];
                    isbid = values[9];
                    isplots = values[10];
                    isnavi = values[11];
                    jobtime = values[12];
                    auto = values[13];
                    issound = values[14];
                    ismsg = values[15];
                    hascompany = values[16];
                    vehicleno = "";
                    faremeter = values[18];
                    mob = values[19];
                    hideadd = values[20];
                    logoutrejects = values[21];
                    deviceid = "";
                    fontsize = values[23];
                    Nv_Setting = values[24];
                    flagdown = values[25];
                    hidemessage = values[26];
                    disablepanic = values[27];
                    DisableDriverRank = values[28];
                    EnableVoiceMeter = values[29];
                    Disableplots = values[30];
                    enableJ15J30jobs = values[31];
                    LOGOUT_AUTHORIZATION = values[32];
                    ignorepob = values[33];
                    enbiding = values[34];
                    FareType = values[35];
                    OptionalFaremeter = values[36];
                    OnAccountJob = values[37];
                    iscourierjob = values[38];
                    tfonexcharges = values[39];
                    callcustomer = values[40];
                    enableRecoverJob = values[41];
                    enableMeterWaitingCharges = values[42];
                    ShiftOverLogout = values[43];
                    DisableBase = values[44];
                    DisableOnBreak = values[45];
                    if (values.length > 46) {
                        DisableRejectJob = values[46];
                        DisableChangeDestination = values[47];
                        if (sp == null) {
                            sp = PreferenceManager.getDefaultSharedPreferences(context);
                        }
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean(SharedPreferencesObj.disable_rejectjob,
                                DisableRejectJob.equals("1"));
                        editor.putBoolean(SharedPreferencesObj.disable_change_destination,
                                DisableChangeDestination.equals("1"));
                        if (values.length >= 53) {
                            DisableFOJButton = values[48];
                            DisableNoPickup = values[49];
                            DisableJobAlarm = values[50];
                            DisplaySpecReq = values[51];
                            DisableFareOnAccJob = values[52];
                            DisableSTC = values[53];
                            editor.putBoolean(SharedPreferencesObj.Disable_FOJ_Button,
                                    DisableFOJButton.equals("1"));
                            editor.putBoolean(SharedPreferencesObj.DisableNoPickUP,
                                    DisableNoPickup.equals("1"));
                            editor.putBoolean(SharedPreferencesObj.DisableSetFutureJobAlaram,
                                    DisableJobAlarm.equals("1"));
                            editor.putBoolean(SharedPreferencesObj.DisplaySpecialInstruction,
                                    DisplaySpecReq.equals("1"));
                            editor.putBoolean(SharedPreferencesObj.HideFareOnAccountJobs,
                                    DisableFareOnAccJob.equals("1"));
                            editor.putBoolean(SharedPreferencesObj.Hide_Stc,
                                    DisableSTC.equals("1"));
                        }
                        editor.commit();
                    }
                }
                DatabaseHandler objhandel = new DatabaseHandler(getBaseContext());
                // The admin table holds one settings row. It is emptied and rewritten on every
                // settings message.
                objhandel.deleteadmininfo();
                // The ip received in the settings is overwritten by the one the app is connected
                // with. The "_serverip" preference is used only when that is empty.
                serverIP = CommonObjects.getServerIp();
                if (serverIP.length() == 0) {
                    serverIP = new SharedPreferencesObj(context)
                            .getValue("_serverip");
                }
                objhandel.addAdmin(serverIP, "localhost", "1101", driverID, driverNo,
                        driverName, driverVehicle, DriverPass, GPSInterval,
                        ShowExtraCharges, isjob, isbid, isplots, isnavi, jobtime,
                        auto, issound, ismsg, hascompany, vehicleno, faremeter, mob,
                        hideadd, logoutrejects, deviceid, fontsize, Nv_Setting,
                        flagdown, hidemessage, EnableVoiceMeter, Disableplots,
                        disablepanic, DisableDriverRank, enableJ15J30jobs,
                        LOGOUT_AUTHORIZATION, ignorepob, enbiding, FareType,
                        OptionalFaremeter, OnAccountJob, iscourierjob,
                        tfonexcharges, callcustomer, enableRecoverJob,
                        enableMeterWaitingCharges, manualfare);
                if (sp == null) {
                    sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                }
                SharedPreferences.Editor editor = sp.edit();
                // ShiftOverLogout, DisableBase and DisableOnBreak are used with equals after the
                // admin row is written. A null value throws at this point and skips the popup.
                editor.putBoolean("Shift_Logout", ShiftOverLogout.equals("1"));
                editor.putBoolean("Disable_Base_Button", DisableBase.equals("1"));
                editor.putBoolean("Disable_break_Button", DisableOnBreak.equals("1"));
                editor.commit();
                // The toggle comes after the saves, so a repeated settings message is still
                // stored. Only the popup and the getinfo reload are skipped for the second
                // delivery.
                if (acknowledge != "") {
                    acknowledge = "";
                    return;
                }
                acknowledge = "=updatesettingsack";
                showCustomPopupMenu("Your settings has been updated by controller",
                        context);
                try {
                    new DatabaseHandler(context).getinfo();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (message.startsWith("logout auth status")) {
                String answer = message.replace("logout auth status>>", "");
                // While isauthlogout is 3, the answer is not recorded.
                if (CommonObjects.isauthlogout != 3) {
                    if (answer.startsWith("yes")) {
                        CommonObjects.isauthlogout = 1;
                    } else {
                        CommonObjects.isauthlogout = 2;
                    }
                }
            } else if ((message.startsWith("Cancelled"))) {
                // The plain "Cancelled" branch covers the current job only. Index 1 need only end
                // with the current job id, so a prefix before the id is tolerated. A current job
                // is required; with none, getPickupdate throws and the outer catch drops the
                // message.
                listmessang = new ArrayList<String>(Arrays.asList(message.split(">>")));
                // Read before the current job is cleared at the end of this branch.
                String pickupdate = CommonObjects.objCurrentJob.getPickupdate();
                String pickupdestination = db.GetFutureJobPickupdestination(listmessang.get(1));
                if (!listmessang.get(1).endsWith(CommonObjects.objCurrentJob.getJob_Id())) {
                    return;
                }
                if (NotificationDetail.not_detail != null) {
                    NotificationDetail.not_detail.FinishJob(true, false);
                }
                String msg = "Your Job is cancelled by controller";
                // One cancellation writes two notification entries. The first has the plain text
                // and "no" as detail; the second has the shown text and the pickup detail.
                new DatabaseHandler(getApplicationContext())
                        .addNotification("Your Job is cancelled by controller",
                                message, firstName, "cancelled", "no");
                if (pickupdate != null && !pickupdate.equals("null")) {
                    msg = "<font color=#ffffff>Your Job is cancelled by controller</font> <font color=#FF0000>  <br> Date: \t"
                            + pickupdate.split(" ")[0] + "<br>Time:\t"
                            + pickupdate.split("  ")[1] + "</font>";
                }
                try {
                    msg = listmessang.size() > 2 ? listmessang.get(2) : msg;
                } catch (Exception ex) {
                }
                new DatabaseHandler(getApplicationContext())
                        .addNotification(msg, message, firstName, "cancelled",
                                pickupdate + "pickupdestiation" + pickupdestination);
                Intent resultIntent = new Intent("intent.my.action");
                resultIntent.putExtra("msg", msg);
                resultIntent.putExtra("BtnClearnGone", "visible");
                resultIntent.putExtra("looping", "1");
                resultIntent.setComponent(new ComponentName(getBaseContext(),
                        NewMessage.class.getName()));
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(resultIntent);
                // The current job is cleared after the screen starts and before its table is
                // emptied. ResetJobAlertStatus runs last, with the id taken from the message.
                CommonObjects.objCurrentJob = null;
                new DatabaseHandler(getBaseContext()).deleteCurrTable();
                CommonJobMethods.ResetJobAlertStatus(getBaseContext(),
                        listmessang.get(1));
            } else if ((message.startsWith("<<Cleared Job>>"))) {
                listmessang = new ArrayList<String>(Arrays.asList(message.split(">>")));
                // As for "Cancelled": a current job is required, and index 1 need only end with
                // its id.
                if (!listmessang.get(1).endsWith(CommonObjects.objCurrentJob.getJob_Id())) {
                    return;
                }
                if (NotificationDetail.not_detail != null) {
                    NotificationDetail.not_detail.FinishJob(true);
                }
                String msg = null;
                try {
                    msg = "Your Job is cleared by controller";
                    if (listmessang.size() > 2) {
                        msg = listmessang.get(2);
                    }
                } catch (Exception ex) {
                }
                new DatabaseHandler(getApplicationContext())
                        .addNotification(msg, message, firstName, "cleared", "no");
                Intent resultIntent = new Intent("intent.my.action");
                resultIntent.putExtra("msg", msg);
                resultIntent.putExtra("BtnClearnGone", "gone");
                resultIntent.setComponent(new ComponentName(getBaseContext(),
                        NewMessage.class.getName()));
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(resultIntent);
                CommonObjects.objCurrentJob = null;
                new DatabaseHandler(getBaseContext()).deleteCurrTable();
            } else if ((message.startsWith("<<Arrive Job>>"))) {
                listmessang = new ArrayList<String>(Arrays.asList(message.split(">>")));
                // A forced arrive needs an exact id match with the current job, an open detail
                // screen and status 4. Any other case is ignored without notice.
                if (CommonObjects.objCurrentJob == null
                        || !listmessang.get(1).equals(CommonObjects.objCurrentJob.getJob_Id())
                        || NotificationDetail.not_detail == null
                        || CommonObjects.objCurrentJob.getStatus() != 4) {
                    return;
                }
                NotificationDetail.not_detail.ForceArriveJob();
                String msg = "Your Job is forcely Arrive by controller";
                try {
                    if (listmessang.size() > 2) {
                        msg = listmessang.get(2);
                    }
                } catch (Exception ex) {
                }
                new DatabaseHandler(getApplicationContext())
                        .addNotification(msg, message, firstName, "Arrive", "no");
                Intent resultIntent = new Intent("intent.my.action");
                resultIntent.putExtra("msg", msg);
                resultIntent.putExtra("BtnClearnGone", "gone");
                resultIntent.setComponent(new ComponentName(getBaseContext(),
                        NewMessage.class.getName()));
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(resultIntent);
            } else if ((message.startsWith("<<POB Job>>"))) {
                listmessang = new ArrayList<String>(Arrays.asList(message.split(">>")));
                // A forced POB applies only to the current job, matched exactly, with its detail
                // screen open and status 6. It applies once per job: WasForcedPob is set before
                // acting, so a repeated request for the same job is ignored.
                if (CommonObjects.objCurrentJob == null
                        || !listmessang.get(1).equals(CommonObjects.objCurrentJob.getJob_Id())
                        || NotificationDetail.not_detail == null
                        || CommonObjects.objCurrentJob.getStatus() != JobStatus.ARRIVED
                        || CommonObjects.objCurrentJob.getWasForcedPob()) {
                    return;
                }
                CommonObjects.objCurrentJob.setWasForcedPob(true);
                String msg;
                // With getFaresmiles "1" the driver is only prompted to press POB. The job is not
                // moved on, and a third ">>" field is not used.
                if (CommonObjects.getFaresmiles().equals("1")) {
                    msg = "Press POB! request from Controller...";
                } else {
                    NotificationDetail.not_detail.ForcePOBJob();
                    msg = "Your Job is forcely POB by controller";
                    try {
                        if (listmessang.size() > 2) {
                            msg = listmessang.get(2);
                        }
                    } catch (Exception ex) {
                    }
                }
                Intent resultIntent = new Intent("intent.my.action");
                resultIntent.putExtra("msg", msg);
                resultIntent.putExtra("BtnClearnGone", "gone");
                resultIntent.setComponent(new ComponentName(getBaseContext(),
                        NewMessage.class.getName()));
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(resultIntent);
            } else if (message.startsWith("Bid Alert>>")) {
                // Bid alerts use the acknowledge toggle, so only every other one is posted to
                // handle.
                if (acknowledge == "") {
                    acknowledge = "=bidack";
                    Message msg = new Message();
                    msg.what = 94;
                    handle.sendMessage(msg);
                } else {
                    acknowledge = "";
                    return;
                }


            } else if (message.startsWith("Update Job>>")) {
                if (acknowledge == "") {
                    acknowledge = "=modj";
                } else {
                    acknowledge = "";
                    return;
                }
                // The toggle runs before the auto-login check, so an update dropped for that
                // reason still flips it.
                try {
                    if (PreferenceManager.getDefaultSharedPreferences(context)
                            .getBoolean("keyAutoLoginRequest", false) != true) {
                        return;
                    }
                    listmessang = new ArrayList<String>(Arrays.asList(message.split(">>")));
                    db.getcurrentjob();
                    // Index 1 is a BookingInfo JSON. Its string fields are used with trim and
                    // equals without null checks. A missing field throws, and the catch below ends
                    // the update with a log line.
                    BookingInfo info = new Gson().fromJson(listmessang.get(1), BookingInfo.class);
                    JobModel objCurrentJob = CommonObjects.objCurrentJob;
                    // objCurrentJob is copied to a local first. The update is checked against
                    // follow-on and future jobs only when a current job exists and the update's
                    // JobId differs from it. Otherwise it falls through to the current-job path
                    // below.
                    if (objCurrentJob != null
                            && (CommonObjects.objCurrentJob == null
                            || !info.JobId.equals(CommonObjects.objCurrentJob.getJob_Id()))) {
                        // the update is not for the current job: look in follow-on jobs, then future jobs
                        List fojjobs = new DatabaseHandler(this).getfojjobs();
                        fojModel fojjob = null;
                        for (int i1 = 0; i1 < fojjobs.size(); i1++) {
                            if (info.JobId.equals(((fojModel) fojjobs.get(i1)).getJob_Id())) {
                                fojjob = (fojModel) fojjobs.get(i1);
                                break;
                            }
                        }
                        ArrayList<String> changes = null;
                        if (fojjob != null) {
                            ArrayList<String> fojchanges = new ArrayList<String>();
                            try {
                                if (sp == null) {
                                    sp = PreferenceManager.getDefaultSharedPreferences(context);
                                }
                                // Priority handling, with S as the saved value and P as the
                                // received one. Both empty: the pickup time is listed only if it
                                // differs. S set and P empty: the saved priority is cleared and
                                // the new time is listed. S empty and P set: P is saved and listed
                                // as " PickupDateTime: <P>". Both set: the time is listed only
                                // when S equals P and the time differs, and S is kept.
                                String savedpriority = sp.getString(fojjob.getJob_Id() + "_priority", "");
                                String priority = info.priority;
                                if (savedpriority != null && !savedpriority.equals("")
                                        || priority == null
                                        || priority.equals("")) {
                                    if (priority != null && !priority.equals("")
                                            || savedpriority == null || savedpriority.equals("")) {
                                        if ((priority == null || priority.equals("")
                                                || savedpriority == null || savedpriority.equals("")
                                                || savedpriority.equals(priority))
                                                && !info.PickupDateTime.trim()
                                                .equals(fojjob.getPickupdate().trim())) {
                                            fojchanges.add(" PickupDateTime: " + info.PickupDateTime);
                                        }
                                    } else {
                                        sp.edit().putString(info.JobId + "_priority", "").commit();
                                        fojchanges.add(" PickupDateTime: " + info.PickupDateTime);
                                    }
                                } else {
                                    sp.edit().putString(info.JobId + "_priority", info.priority).commit();
                                    fojchanges.add(" PickupDateTime: " + info.priority);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                // On any failure in the priority handling, the saved priority for
                                // the id is reset to "".
                                sp.edit().putString(info.JobId + "_priority", "").commit();
                            }
                            if (!info.Pickup.trim().equals(fojjob.getPikup().trim())) {
                                fojchanges.add("Pickup : " + info.Pickup);
                            }
                            if (!info.Destination.trim().equals(fojjob.getDest().trim())) {
                                fojchanges.add("Destination : " + info.Destination);
                            }
                            if (!info.PickupDateTime.trim().equals(fojjob.getPickupdate().trim())) {
                                fojchanges.add(" PickupDateTime: " + info.PickupDateTime);
                            }
                            if (!info.Cust.trim().equals(fojjob.getCust().trim())) {
                                fojchanges.add("Cust: " + info.Cust);
                            }
                            if (!info.Mob.trim().equals(fojjob.getMob().trim())) {
                                fojchanges.add(" Mob: " + info.Mob);
                            }
                            if (!info.Special.trim().equals(fojjob.getSpecial().trim())) {
                                fojchanges.add(" Special: " + info.Special);
                            }
                            if (!info.Fare.trim().equals(fojjob.getFare().trim())) {
                                fojchanges.add(" Fare: " + info.Fare);
                            }
                            if (!info.Vehicle.trim().equals(fojjob.getVehicle().trim())) {
                                fojchanges.add(" Vehicle: " + info.Vehicle);
                            }
                            if (!info.Account.trim().equals(fojjob.getAccount().trim())) {
                                fojchanges.add(" Account: " + info.Account);
                            }
                            if (!info.Journey.trim().equals(fojjob.getJourney().trim())) {
                                fojchanges.add(" Journey: " + info.Journey);
                            }
                            if (!info.Payment.trim().equals(fojjob.getPayment().trim())) {
                                fojchanges.add(" Payment: " + info.Payment);
                            }
                            if (!info.Via.trim().equals(fojjob.getVia().trim())) {
                                fojchanges.add(" Via: " + info.Via);
                            }
                            if (!info.Passengers.trim().equals(fojjob.getPassengers().trim())) {
                                fojchanges.add(" Passengers: " + info.Passengers);
                            }
                            if (!info.Lug.trim().equals(fojjob.getLug().trim())) {
                                fojchanges.add(" Lug: " + info.Lug);
                            }
                            // Fare lines are compared only when ShowSummary is "1". An empty new
                            // value never counts as a change.
                            if (info.ShowSummary.equals("1")) {
                                if (info.DriverFares.length() > 0
                                        && !info.DriverFares.trim().equals(fojjob.getDriverFares().trim())) {
                                    fojchanges.add(" DriverFares: " + info.DriverFares);
                                }
                                if (info.Waiting.length() > 0
                                        && !info.Waiting.trim().equals(fojjob.getWaiting().trim())) {
                                    fojchanges.add(" Waiting: " + info.Waiting);
                                }
                                if (info.Parking.length() > 0
                                        && !info.Parking.trim().equals(fojjob.getParking().trim())) {
                                    fojchanges.add(" Parking: " + info.Parking);
                                }
                                if (info.AgentFees.length() > 0
                                        && !info.AgentFees.trim().equals(fojjob.getAgentfees().trim())) {
                                    fojchanges.add("AgentFees:" + info.AgentFees);
                                }
                            }
                            info.CompanyId.toLowerCase()
                                    .equals(CommonObjects.objCurrentJob.getCompanyId().toLowerCase().trim());
                            info.SubCompanyId.toLowerCase()
                                    .equals(CommonObjects.objCurrentJob.getSubCompanyId().toLowerCase().trim());
                            info.QuotedPrice.toLowerCase()
                                    .equals(CommonObjects.objCurrentJob.getQuotedPrice().toLowerCase().trim());
                            // The follow-on row is rewritten whenever the job is found, even when
                            // no line was listed.
                            new DatabaseHandler(getBaseContext())
                                    .UPDATE_FOJ_TABLE(info.JobId, info.Pickup.trim(), info.Destination.trim(),
                                            info.PickupDateTime.trim(), info.Cust.trim(), info.Mob.trim(),
                                            info.Fare.trim(), info.Vehicle.trim(), info.Account.trim(),
                                            info.Journey.trim(), info.Payment.trim(), info.Special,
                                            info.Via.trim(), info.Passengers, info.Lug, "", info.DriverFares,
                                            info.Waiting, info.Parking, info.AgentFees, info.ShowSummary,
                                            info.CompanyId, info.SubCompanyId, info.QuotedPrice);
                            changes = fojchanges;
                        }
                        Log.i("log", String.valueOf(changes));
                        // DailogActivity receives the change lines in the "update" string-array
                        // extra.
                        if (changes != null && changes.size() > 0) {
                            try {
                                String[] ss = changes.toArray(new String[changes.size()]);
                                Log.i("log", String.valueOf(ss));
                                Bundle bundle = new Bundle();
                                bundle.putStringArray("update", ss);
                                Intent resultIntent = new Intent(getBaseContext(), DailogActivity.class);
                                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                resultIntent.putExtras(bundle);
                                startActivity(resultIntent);
                            } catch (Exception ex) {
                                Log.d("error", ex.getMessage());
                            }
                        }
                        // A job found among follow-on jobs is not also looked up among future
                        // jobs.
                        if (fojjob != null) {
                            return;
                        }
                        List<FututreJObModel> futurejobs = new DatabaseHandler(this).getFUTUREJOBS("list");
                        ArrayList<String> futurechanges = null;
                        // Only the first future job with a matching id is compared and updated.
                        for (int i1 = 0; i1 < futurejobs.size(); i1++) {
                            if (!info.JobId.equals(futurejobs.get(i1).getJob_Id())) {
                                continue;
                            }
                            FututreJObModel futurejob = futurejobs.get(i1);
                            futurechanges = new ArrayList<String>();
                            boolean ischanged = false;
                            if (!info.Destination.trim().equals(futurejob.getDest().trim())) {
                                futurechanges.add("Destination : " + info.Destination);
                                ischanged = true;
                            }
                            if (!info.Pickup.trim().equals(futurejob.getPikup().trim())) {
                                futurechanges.add("Pickup : " + info.Pickup);
                                ischanged = true;
                            }
                            if (!info.PickupDateTime.trim().equals(futurejob.getPickupdate().trim())) {
                                futurechanges.add("PickupDateTime : " + info.PickupDateTime);
                                ischanged = true;
                            }
                            if (!info.Cust.trim().equals(futurejob.getCust().trim())) {
                                futurechanges.add("Cust : " + info.Cust);
                                ischanged = true;
                            }
                            if (!info.Mob.trim().equals(futurejob.getMob().trim())) {
                                futurechanges.add("Mob : " + info.Mob);
                                ischanged = true;
                            }
                            if (!info.Special.trim().equals(futurejob.getSpecial().trim())) {
                                futurechanges.add("Special : " + info.Special);
                                ischanged = true;
                            }
                            if (!info.Fare.trim().equals(futurejob.getFare().trim())) {
                                futurechanges.add("Fare : " + info.Fare);
                                ischanged = true;
                            }
                            if (!info.Vehicle.trim().equals(futurejob.getVehicle().trim())) {
                                futurechanges.add("Vehicle : " + info.Vehicle);
                                ischanged = true;
                            }
                            if (!info.Account.trim().equals(futurejob.getAccount().trim())) {
                                futurechanges.add("Account : " + info.Account);
                                ischanged = true;
                            }
                            if (!info.Journey.trim().equals(futurejob.getJourney().trim())) {
                                futurechanges.add("Journey : " + info.Journey);
                                ischanged = true;
                            }
                            if (!info.Payment.trim().equals(futurejob.getPayment().trim())) {
                                futurechanges.add("Payment : " + info.Payment);
                                ischanged = true;
                            }
                            if (!info.Via.trim().equals(futurejob.getVia().trim())) {
                                futurechanges.add("Via : " + info.Via);
                                ischanged = true;
                            }
                            if (!info.Passengers.trim().equals(futurejob.getPassengers().trim())) {
                                futurechanges.add("Passengers : " + info.Passengers);
                                ischanged = true;
                            }
                            if (!info.Lug.trim().equals(futurejob.getLug().trim())) {
                                futurechanges.add("Lug : " + info.Lug);
                                ischanged = true;
                            }
                            // Company id, sub-company id and quoted price are compared only when
                            // ShowSummary is "1".
                            if (info.ShowSummary.equals("1")) {
                                if (info.DriverFares.length() > 0
                                        && !info.DriverFares.trim().equals(futurejob.getDriverFares().trim())) {
                                    futurechanges.add("DriverFares : " + info.DriverFares);
                                    ischanged = true;
                                }
                                if (info.Waiting.length() > 0
                                        && !info.Waiting.trim().equals(futurejob.getWaiting().trim())) {
                                    futurechanges.add("Waiting : " + info.Waiting);
                                    ischanged = true;
                                }
                                if (info.Parking.length() > 0
                                        && !info.Parking.trim().equals(futurejob.getParking().trim())) {
                                    futurechanges.add("Parking : " + info.Parking);
                                    ischanged = true;
                                }
                                if (info.AgentFees.length() > 0
                                        && !info.AgentFees.trim().equals(futurejob.getAgentfees().trim())) {
                                    futurechanges.add("AgentFees:" + info.AgentFees);
                                    ischanged = true;
                                }
                                if (!info.CompanyId.toLowerCase().equals(futurejob.getCompanyId().trim())) {
                                    futurechanges.add("CompanyId : " + info.CompanyId);
                                    ischanged = true;
                                }
                                if (!info.SubCompanyId.toLowerCase()
                                        .equals(futurejob.getSubCompanyId().toLowerCase().trim())) {
                                    futurechanges.add("SubCompanyId : " + info.SubCompanyId);
                                    ischanged = true;
                                }
                                if (!info.QuotedPrice.toLowerCase()
                                        .equals(futurejob.getQuotedPrice().toLowerCase().trim())) {
                                    futurechanges.add("QuotedPrice : " + info.QuotedPrice);
                                    ischanged = true;
                                }
                            }
                            // The future-job row is rewritten only when at least one field
                            // differs.
                            if (ischanged) {
                                new DatabaseHandler(getBaseContext())
                                        .Update_TABLE_FUTURE_JOBS(info.JobId, info.Pickup.trim(),
                                                info.Destination.trim(), info.PickupDateTime.trim(),
                                                info.Cust.trim(), info.Mob.trim(), info.Fare.trim(),
                                                info.Vehicle.trim(), info.Account.trim(), info.Journey.trim(),
                                                info.Payment.trim(), info.Special, info.Via.trim(),
                                                info.Passengers, info.Lug, "", info.DriverFares, info.Waiting,
                                                info.Parking, info.AgentFees, info.ShowSummary);
                            }
                            break;
                        }
                        Log.i("log", String.valueOf(futurechanges));
                        if (futurechanges == null || futurechanges.size() <= 0) {
                            return;
                        }
                        try {
                            String[] ss = futurechanges.toArray(new String[futurechanges.size()]);
                            Log.i("log", String.valueOf(ss));
                            Bundle bundle = new Bundle();
                            // DailogFutureactivity reads the change lines from the "updatefoj"
                            // extra.
                            bundle.putStringArray("updatefoj", ss);
                            Intent resultIntent = new Intent(getBaseContext(), DailogFutureactivity.class);
                            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            resultIntent.putExtras(bundle);
                            startActivity(resultIntent);
                        } catch (Exception ex) {
                            Log.d("error future update :", ex.getMessage());
                        }
                        return;
                    }
                    // update of the current job
                    try {
                        if (sp == null) {
                            sp = PreferenceManager.getDefaultSharedPreferences(context);
                        }
                        // Passing null to putString removes the key. An update without a priority
                        // deletes the saved one for this id.
                        sp.edit().putString(info.JobId + "_priority", info.priority).commit();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        sp.edit().putString(info.JobId + "_priority", "").commit();
                    }
                    if (CommonObjects.objCurrentJob == null) {
                        return;
                    }
                    // The current-job comparisons ignore letter case, so an update that only
                    // changes case does not count as a change.
                    boolean ischanged = !info.Pickup.toLowerCase()
                            .equals(CommonObjects.objCurrentJob.getPikup().toLowerCase());
                    if (!info.Destination.toLowerCase()
                            .equals(CommonObjects.objCurrentJob.getDest().toLowerCase())) {
                        ischanged = true;
                    }
                    if (!info.PickupDateTime.toLowerCase()
                            .equals(CommonObjects.objCurrentJob.getPickupdate().toLowerCase())) {
                        ischanged = true;
                    }
                    if (!info.Cust.toLowerCase()
                            .equals(CommonObjects.objCurrentJob.getCust().toLowerCase())) {
                        ischanged = true;
                    }
                    if (!info.Mob.trim().toLowerCase()
                            .equals(CommonObjects.objCurrentJob.getMob().trim().toLowerCase())) {
                        ischanged = true;
                    }
                    if (!info.Special.toLowerCase()
                            .equals(CommonObjects.objCurrentJob.getSpecial().toLowerCase())) {
                        ischanged = true;
                    }
                    if (!info.Fare.toLowerCase()
                            .equals(CommonObjects.objCurrentJob.getFare().toLowerCase())) {
                        ischanged = true;
                    }
                    if (!info.Vehicle.toLowerCase().trim()
                            .equals(CommonObjects.objCurrentJob.getVehicle().toLowerCase().trim())) {
                        ischanged = true;
                    }
                    if (!info.Account.toLowerCase().trim()
                            .equals(CommonObjects.objCurrentJob.getAccount().toLowerCase().trim())) {
                        ischanged = true;
                    }
                    if (!info.Journey.toLowerCase()
                            .equals(CommonObjects.objCurrentJob.getJourney().toLowerCase().trim())) {
                        ischanged = true;
                    }
                    if (!info.Payment.toLowerCase()
                            .equals(CommonObjects.objCurrentJob.getPayment().toLowerCase().trim())) {
                        ischanged = true;
                    }
                    if (!info.Via.toLowerCase().trim()
                            .equals(CommonObjects.objCurrentJob.getVia().toLowerCase().trim())) {
                        ischanged = true;
                    }
                    if (!info.Passengers.toLowerCase()
                            .equals(CommonObjects.objCurrentJob.getPassengers().toLowerCase().trim())) {
                        ischanged = true;
                    }
                    if (!info.Lug.toLowerCase()
                            .equals(CommonObjects.objCurrentJob.getLug().toLowerCase().trim())) {
                        ischanged = true;
                    }
                    if (info.ShowSummary.equals("1")) {
                        if (info.DriverFares.length() > 0
                                && !info.DriverFares.toLowerCase()
                                .equals(CommonObjects.objCurrentJob.getDriverFares().toLowerCase())) {
                            ischanged = true;
                        }
                        if (info.Waiting.length() > 0
                                && !info.Waiting.toLowerCase()
                                .equals(CommonObjects.objCurrentJob.getWaiting().toLowerCase())) {
                            ischanged = true;
                        }
                        if (info.Parking.length() > 0
                                && !info.Parking.toLowerCase()
                                .equals(CommonObjects.objCurrentJob.getParking().toLowerCase())) {
                            ischanged = true;
                        }
                        if (info.AgentFees.length() > 0
                                && !info.AgentFees.toLowerCase()
                                .equals(CommonObjects.objCurrentJob.getAgentfess().toLowerCase())) {
                            ischanged = true;
                        }
                    }
                    if (!info.CompanyId.toLowerCase()
                            .equals(CommonObjects.objCurrentJob.getCompanyId().toLowerCase().trim())) {
                        ischanged = true;
                    }
                    // A differing QuotedPrice is enough on its own to apply the update.
                    if (info.QuotedPrice.toLowerCase()
                            .equals(CommonObjects.objCurrentJob.getQuotedPrice().toLowerCase().trim())
                            && !ischanged) {
                        return;
                    }
                    // When the detail screen is not in front it is restarted below, so the model
                    // update waits 1000 ms for it. In front, the update runs on the next pass of
                    // the loop. new Handler() binds to the calling thread's Looper and throws on a
                    // thread that has none, so this branch needs a Looper thread.
                    int delay = !NotificationDetail.isForeground ? 1000 : 0;
                    // The values are copied into final locals because the delayed Runnable reads
                    // them after this call returns.
                    final String Pikup = info.Pickup.trim();
                    final String Dest = info.Destination.trim();
                    final String Pickupdate = info.PickupDateTime.trim();
                    final String Cust = info.Cust.trim();
                    final String Mob = info.Mob.trim();
                    final String Fare = info.Fare.trim();
                    final String Vehicle = info.Vehicle.trim();
                    final String Account = info.Account.trim();
                    final String JourneyType = info.Journey.trim();
                    final String PaymentType = info.Payment.trim();
                    final String Via = info.Via.trim();
                    final String TotalPassenger = info.Passengers;
                    final String TotalLuggage = info.Lug;
                    final String DriverFares = info.DriverFares;
                    final String Waiting = info.Waiting;
                    final String Parking = info.Parking;
                    final String Agentfees = info.AgentFees;
                    final String special = info.Special;
                    final BookingInfo objBookingInfo = info;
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
                    map.put("qoutefare", objBookingInfo.QuotedPrice);
                    ArrayList<HashMap<String, String>> jobdetails = new ArrayList<>();
                    jobdetails.add(map);
                    // The detail screen receives {special, journey, ""} as its update array.
                    String[] ss = new String[]{special, JourneyType, ""};
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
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
                            CommonObjects.objCurrentJob.setSummery(objBookingInfo.ShowSummary);
                            CommonObjects.objCurrentJob.setCompanyId(objBookingInfo.CompanyId);
                            CommonObjects.objCurrentJob.setSubCompanyId(objBookingInfo.SubCompanyId);
                            CommonObjects.objCurrentJob.setQuotedPrice(objBookingInfo.QuotedPrice);
                            new DatabaseHandler(SignalRService.this.getBaseContext())
                                    .Update_TABLE_CURR_JOBS(Pikup, Dest,
                                            Pickupdate, Cust, Mob, Fare, Vehicle,
                                            Account, JourneyType, PaymentType,
                                            special, Via, TotalPassenger,
                                            TotalLuggage, "", DriverFares, Waiting,
                                            Parking, Agentfees,
                                            objBookingInfo.ShowSummary,
                                            objBookingInfo.CompanyId,
                                            objBookingInfo.SubCompanyId,
                                            objBookingInfo.QuotedPrice);
                        }
                    }, delay);
                    try {
                        if (NotificationDetail.not_detail != null) {
                            // When the detail screen is in front, it updates in place. Otherwise
                            // the old instance is finished and a new one is started with the
                            // change set and job details. With no detail screen open, nothing is
                            // shown and only the delayed model and table update happens.
                            if (NotificationDetail.isForeground) {
                                NotificationDetail.not_detail.Updatejob(ss);
                                return;
                            }
                            if (NotificationDetail.not_detail != null) {
                                NotificationDetail.not_detail.finish();
                                NotificationDetail.not_detail = null;
                            }
                            Intent resultIntent = new Intent(getBaseContext(), NotificationDetail.class);
                            // Keeps the change set last sent to the detail screen.
                            updateArr = ss;
                            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            resultIntent.putExtra("argArray", ss);
                            resultIntent.putExtra("jobdetails", jobdetails);
                            getBaseContext().startActivity(resultIntent);
                        }
                    } catch (Exception ex) {
                    }
                } catch (Exception ex) {
                    Log.d("Error :", ex.getMessage());
                }
            } else if (message.startsWith("force logout")) {
                // The auto-login flag is cleared before handle is told, so the pre-job branches
                // ignore messages from this point on.
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("keyAutoLoginRequest", false).commit();
                Message msg = new Message();
                msg.what = 92;
                handle.sendMessage(msg);
            } else if (message.startsWith("meter=")) {
                // Layout is "meter=<a>=<fares>=<waiting flag>=<b>=<waiting charge>".
                // "meter=x=12.50=1=y=3.00" gives fares 12.50, waiting on and charge 3.00. Only "0"
                // and "1" change the waiting flag; other values leave it as it was. The flag
                // changes first. If there are fewer than six parts, or a number does not parse, it
                // throws before commit: neither float is saved, but the flag change stays.
                String[] jobstatus = message.split("=");

                if (CommonObjects.waitingcheck == true && "0".equals(jobstatus[3])) {
                    CommonObjects.waitingcheck = false;
                } else if (CommonObjects.waitingcheck == false && "1".equals(jobstatus[3])) {
                    CommonObjects.waitingcheck = true;
                }
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                        .putFloat("fares", Float.parseFloat(jobstatus[2]))
                        .putFloat("waitingtimecharge", Float.parseFloat(jobstatus[5])).commit();

            } else if (message.startsWith("PlanPreJob:")) {
                try {
                    // The header runs up to the first "[". "PlanPreJob:77[...]" gives header
                    // "PlanPreJob:77", id "77" and acknowledge marker "=planack:77". With no "[",
                    // substring throws and the plan is dropped with a log line.
                    String header = message.substring(0, message.indexOf("["));
                    String msg = message.replace(header, "").trim();
                    String id = header.split(":")[1];
                    if (acknowledge != "") {
                        acknowledge = "";
                        return;

                    } else {
                        acknowledge = "=planack:" + id;
                    }
                    JSONArray objplan = new JSONArray(msg);

                    // Plan entries use the full 25-entry layout, with Parking at index 21 and
                    // Waiting at 22.
                    for (int i = 0; i < objplan.length(); i++) {
                        JSONObject objjson = objplan.getJSONObject(i);
                        listmessang = new ArrayList<String>();
                        listmessang.add(objjson.optString("JobId"));
                        listmessang.add(objjson.optString("Pickup"));
                        listmessang.add(objjson.optString("Destination"));
                        listmessang.add(objjson
                                .optString("PickupDateTime"));
                        listmessang.add(objjson.optString("Cust"));
                        listmessang.add(objjson.optString("Mob"));
                        listmessang.add(objjson.optString("Fare"));
                        listmessang.add(objjson.optString("Vehicle"));
                        listmessang.add(objjson.optString("Account"));
                        listmessang.add(objjson.optString("Lug"));
                        listmessang.add(objjson.optString("Passengers"));
                        listmessang.add(objjson.optString("Journey"));
                        listmessang.add(objjson.optString("Payment"));
                        listmessang.add(objjson.optString("Special"));
                        listmessang.add(objjson.optString("Extra"));
                        listmessang.add(objjson.optString("Via"));
                        listmessang.add(objjson.optString("Did"));
                        listmessang.add(objjson.optString("BabySeats"));
                        listmessang.add(objjson.optString("ShowFares"));
                        listmessang.add(objjson.optString("JobCode"));
                        listmessang.add(objjson.optString("DriverFares"));
                        listmessang.add(objjson.optString("Parking"));
                        listmessang.add(objjson.optString("Waiting"));
                        listmessang.add(objjson.optString("AgentFees"));
                        listmessang.add(objjson.optString("ShowSummary"));

                        FututreJObModel objJobModel = new FututreJObModel();
                        objJobModel.setJob_Id(listmessang.get(0)
                                .toString());
                        objJobModel.setPikup(listmessang.get(1)
                                .toString());
                        objJobModel.setDest(listmessang.get(2)
                                .toString());
                        String PickDatetime1 = listmessang.get(3)
                                .toString();
                        objJobModel.setPickupdate(PickDatetime1);
                        objJobModel.setCust(listmessang.get(4)
                                .toString());
                        objJobModel.setMob(listmessang.get(5)
                                .toString());
                        objJobModel.setFare(listmessang.get(6)
                                .toString());
                        objJobModel.setVehicle(listmessang.get(7)
                                .toString().toUpperCase());
                        objJobModel.setAccount(listmessang.get(8)
                                .toString());
                        objJobModel.setLug(listmessang.get(9)
                                .toString());
                        objJobModel.setPassengers(listmessang
                                .get(10).toString());
                        objJobModel.setJourney(listmessang.get(11)
                                .toString());
                        objJobModel.setPayment(listmessang.get(12)
                                .toString());
                        objJobModel.setSpecial(listmessang.get(13)
                                .toString().trim());
                        if (listmessang.size() >= 18) {
                            objJobModel.setBabySeats(listmessang.get(17)
                                    .toString().trim());
                        }
                        if (listmessang.size() >= 19) {
                            objJobModel.setShowFares(listmessang.get(18)
                                    .toString().trim());
                            objJobModel.setDriverFares(listmessang.get(20)
                                    .toString());
                            objJobModel.setWaiting(listmessang.get(21)
                                    .toString());
                            objJobModel.setParking(listmessang.get(22)
                                    .toString());

                            objJobModel.setAgentfees(listmessang.get(23)
                                    .toString());
                            objJobModel.setSummary(listmessang.get(24)
                                    .toString());

                            objJobModel.setCompanyId(objjson.optString("CompanyId", "0"));
                            objJobModel.setSubCompanyId(objjson.optString("SubCompanyId", "0"));
                            objJobModel.setQuotedPrice(objjson.optString("QuotedPrice", "0"));
                        }
                        if (CommonObjects.getIsextra().equals("1")) {
                            objJobModel.setIsExtra("1");
                        } else {
                            objJobModel.setIsExtra(listmessang.get(14)
                                    .toString());

                            objJobModel.setVia(listmessang.get(15)
                                    .toString().trim());
                            objJobModel.setStatus(0);
                        }

                        DateFormat df = new SimpleDateFormat(
                                "dd/MM/yyyy HH:mm");
                        String PreTime;
                        try {
                            Date pickdatetime1 = df.parse(objJobModel
                                    .getPickupdate().replace("  ", " "));
                            Calendar datetime = Calendar.getInstance();
                            datetime.setTime(pickdatetime1);
                            datetime.add(Calendar.MINUTE, -60);
                            PreTime = datetime.getTime().toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                            PreTime = "";
                        }
                        try {
                            new DatabaseHandler(getApplicationContext()).addFUTUREJOBS(objJobModel.getPikup(),
                                    objJobModel.getDest(),
                                    objJobModel.getPickupdate(),
                                    objJobModel.getCust(),
                                    objJobModel.getMob(),
                                    objJobModel.getAccount(),
                                    objJobModel.getPayment(),
                                    objJobModel.getJourney(),
                                    objJobModel.getPassengers(),
                                    objJobModel.getLug(),
                                    objJobModel.getFare(),
                                    objJobModel.getSpecial(),
                                    objJobModel.getStatus(),
                                    objJobModel.getJob_Id(),
                                    objJobModel.getVehicle(),
                                    objJobModel.getorderno(),
                                    objJobModel.getVia(),
                                    objJobModel.getVia(),
                                    "future",
                                    PreTime,
                                    PreTime, objJobModel.getBabySeats(),
                                    objJobModel.getShowFares(), objJobModel.getDriverFares(),
                                    objJobModel.getWaiting(), objJobModel.getParking(),
                                    objJobModel.getAgentfees(), objJobModel.getSummary()
                                    , objJobModel.getCompanyId(), objJobModel.getSubCompanyId(), objJobModel.getQuotedPrice());
                        } catch (Exception e) {
                        }
                    }
                    // The screen is shown once per plan, even when the plan held no jobs.
                    Intent resultIntent = new Intent("intent.my.action");

                    resultIntent.putExtra("msg",
                            "New Jobs Received, Check Future Jobs");
                    resultIntent.putExtra("isPlan", "1");
                    resultIntent.setComponent(new ComponentName(
                            getBaseContext(),
                            NewJobNotification.class.getName()));
                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(resultIntent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else {
                // plain text message from the controller
                String[] list = message.split(">>");
                try {
                    // This timestamp uses a single space between date and time, unlike the pickup
                    // times parsed above.
                    String dateStr = new SimpleDateFormat("dd/MM/yyyy' 'HH:mm").format(Calendar.getInstance().getTime());
                    DatabaseHandler objhandel = new DatabaseHandler(
                            getBaseContext());
                    // At least one ">>" is needed, since list[1] is the text. Without it the index
                    // throws and the message is dropped silently. Only list[1] is kept; anything
                    // after a second ">>" is not stored.
                    objhandel.addMsg(list[1], dateStr);
                    String msg = "New Message: \n" + list[1];
                    objhandel = new DatabaseHandler(
                            getApplicationContext());
                    objhandel.addNotification(msg, message,
                            firstName, "msg", "no");

                    Intent resultIntent = new Intent("intent.my.action");
                    resultIntent.putExtra("msg", msg);
                    resultIntent.setComponent(new ComponentName(getBaseContext(),
                            NewMessage.class.getName()));
                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(resultIntent);

                } catch (Exception ex) {
                    ex.getStackTrace();
                    ex.toString();
                }
            }
        }

        catch (Exception e) {
            e.getStackTrace();
            Log.d("error", e.getMessage());
        }

    }
    /**
     * Shows the bid alert overlay with a sound and hides it on its own after 5 seconds. It is
     * synchronized and checks isBidAlertShowing so that only one alert is on screen at a time; a
     * call made while an alert is showing does nothing.
     */
    private synchronized void showCustomPopupMenu() {
        if(isBidAlertShowing)
            return;
        isBidAlertShowing=true;
        try {
            if(BidAlertHideHandler!=null)
            {
                BidAlertHideHandler.removeCallbacks(BidAlertHideTask);
            }
            // A view still attached from an earlier alert is removed first, and its player
            // released, so the new view is not stacked on top of the old one.
            if(view!=null && view.getWindowToken()!=null)
            {
                isBidAlertShowing=false;
                windowManager2.removeView(view);
                if (mplay != null)
                    mplay.release();

            }
            // Both are cleared so that a fresh handler and hide task are created further down for
            // this alert.
            BidAlertHideHandler=null;
            BidAlertHideTask=null;
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }

        try {
            // The sound starts before the overlay is added. Every path that removes the view
            // releases this player.
            mplay = MediaPlayer.create(SignalRService.this, R.raw.slider1);
            mplay.start();
            windowManager2 = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.popup, null);
            WindowManager.LayoutParams WMLP;
            // TYPE_PHONE is only used below Android O. From O onward overlays must use
            // TYPE_APPLICATION_OVERLAY, and addView needs the draw-over-other-apps permission. If
            // addView throws, the outer catch resets isBidAlertShowing.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                // FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCH_MODAL let key input and touches outside
                // the popup reach whatever app is underneath.
                WMLP = new WindowManager.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                        PixelFormat.TRANSLUCENT);
                WMLP.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                WMLP.x = 0;
                WMLP.y = 100;
            } else {
                WMLP = new WindowManager.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                        PixelFormat.TRANSLUCENT);
                WMLP.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                WMLP.x = 0;
                WMLP.y = 100;
            }
            WMLP.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            WMLP.x = 0;
            WMLP.y = 0;
            windowManager2.addView(view, WMLP);
            Button dismiss = (Button) view.findViewById(R.id.dismiss);
            LinearLayout rootView = (LinearLayout) view.findViewById(R.id.lytpopup);
            dismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        count=-1;
                        // removeView throws on a view that is no longer attached, so the window
                        // token is checked first. If removal still fails, the catch tries again
                        // through the application context's window manager.
                        if (SignalRService.this.view.getWindowToken() != null) {
                            windowManager2.removeView(SignalRService.this.view);
                            isBidAlertShowing=false;
                            if (mplay != null)
                                mplay.release();

                        }
                    } catch (Exception ex) {
                        isBidAlertShowing=false;
                        ex.printStackTrace();
                        try {
                            WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                            wm.removeView(SignalRService.this.view);
                        } catch (Exception e) {
                            ex.printStackTrace();
                        }

                    }
                }
            });
            final Button messageDialogYes = (Button) view.findViewById(R.id.bmessageDialogYes);
            // The Yes button is hidden when the bid or plot screen is already open, so a second
            // copy is not launched.
            if (BidSchema.isBidVissible ||Plots_bid.isPlotVisible)
                messageDialogYes.setVisibility(View.GONE);
            messageDialogYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        count=-1;
                        // The same check runs again at click time, because either screen may have
                        // opened while the popup was up.
                        if (!BidSchema.isBidVissible && !Plots_bid.isPlotVisible) {
                            if (sp == null)
                                sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                            Intent intent = new Intent("intent.my.action");
                            // An EnableBidOnPlots value of "0", which is also the default when the
                            // key is absent, opens BidSchema. Any other value opens Plots_bid.
                            if (sp.getString(SharedPreferencesObj.EnableBidOnPlots, "0") != null && sp.getString(SharedPreferencesObj.EnableBidOnPlots, "0").equals("0")) {
                                intent.setComponent(new ComponentName(getBaseContext(), BidSchema.class.getName()));
                            } else {
                                intent.setComponent(new ComponentName(getBaseContext(), Plots_bid.class.getName()));
                            }
                            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a
                            // Service context.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            SignalRService.this.startActivity(intent);
                        }
                    } catch (Exception ex) {
                    }
                    // The popup is removed whether or not the activity launch succeeded.
                    if (view.getWindowToken() != null) {
                        windowManager2.removeView(SignalRService.this.view);
                        isBidAlertShowing=false;
                    }
                    if (mplay != null)
                        mplay.release();
                }
            });
            // Handler() with no argument binds to the calling thread's Looper. It throws on a
            // thread that has none, and that exception is handled by the outer catch.
            if(BidAlertHideHandler==null)
                BidAlertHideHandler=new Handler();
            BidAlertHideTask=new Runnable() {
                @Override
                public void run() {
                    try {
                        if (view != null && view.getWindowToken() != null) {
                            windowManager2.removeView(view);
                            isBidAlertShowing = false;
                            if (mplay != null)
                                mplay.release();
                        }
                    } catch (Exception ex) {
                        isBidAlertShowing=false;
                    }

                }
            };
            // Hides the alert 5000 ms (5 seconds) after it is shown, unless a button has already
            // removed it.
            BidAlertHideHandler.postDelayed(BidAlertHideTask,5000);

        } catch (Exception e) {
            e.printStackTrace();
            isBidAlertShowing=false;
        }

    }
    /**
     * Opens NewMessage with the text under "msg" and "isSetting" set to true. The new-task flag
     * lets any Context start it, including a Service. Failures are swallowed.
     */
    private static void showCustomPopupMenu(String message, Context context) {
        try {
            Intent intent = new Intent("intent.my.action");
            intent.putExtra("msg", message);
            intent.putExtra("isSetting", true);
            intent.setComponent(new ComponentName(context, NewMessage.class.getName()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ex) {
            try {
                ex.getStackTrace();
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
    }

    public void setOndriverLoginListner(driverLoginListner driverLoginListner) {
        this.DriverLoginListner = driverLoginListner;
    }
    public void setOnBidingListListner(BidingListListener bidingListListener) {
        this.bidingListListener = bidingListListener;
    }
    public void setOndriverSettingListner(driverSettingListner driverSettingListner) {
        this.DriverSettingListner = driverSettingListner;
    }
    public void setOndriverListListner(driverListListner driverListListner) {
        this.DriverListListner = driverListListner;
    }

    public void setOndriverLogoutListner(driverLogoutListner driverLogoutListner) {
        this.DriverLogoutListner = driverLogoutListner;
    }
    public void setOndriverBidListner(DriverBidingListener driverBidingListener) {
        this.driverBidingListener = driverBidingListener;
    }

    public void setOndriverLogoutAuthListner(driverLogoutAuthListner driverLogoutAuthListner) {
        this.DriverLogoutAuthListner = driverLogoutAuthListner;
    }

    public void setOndriverSendMsgListner(driverSendMsgListner driverSendMsgListner) {
        this.DriverSendMsgListner = driverSendMsgListner;
    }

    public void setOndriverBreakListner(driverBreakListner driverBreakListner) {
        this.DriverBreakListner = driverBreakListner;
    }

    public void setOnDriverPanicListner(driverPanicStatus driverPanicStatus) {
        this.DriverPanicStatus = driverPanicStatus;
    }

    public void setOnDriverJobRejectListner(driverJobRejection driverJobRejection) {
        this.DriverJobRejectionListner = driverJobRejection;
    }

    public void setOndriverZoneListner(driverZoneListner driverZoneListner) {
        this.DriverZoneListner = driverZoneListner;
    }

    public void setOndriverBaseListner(driverOfficeBase driverOfficeBase) {
        this.DriverOfficeBase = driverOfficeBase;
    }

    public void setOndriverPlotListner(driverPlots driverPlots) {
        this.DriverPlotListner = driverPlots;
    }

    public void setOndriverAcceptJobListner(driverAcceptJobListner driverAcceptJobListner) {
        this.DriverAcceptListner = driverAcceptJobListner;
    }
    public void setOnRingBackListener(requestRingBackListener requestRingBackListener) {
        this.RingBackListener = requestRingBackListener;
    }

    public void setOnCallOfficekListener(CallOfficeListener callOfficeListener) {
        this.callOfficeListener = callOfficeListener;
    }

    public void setOnMeterTypeListener(meterTypeListener listener) {
        this.MeterTypeListener = listener;
    }
    public void setOndriverPOBListner(driverPOBListner driverPOBListner) {
        this.DriverPOBListner = driverPOBListner;
    }

    public void setOndriverNoPickListner(noPickupFromPDA noPickupFromPDA) {
        this.NoPickupFromPDA = noPickupFromPDA;
    }

    public void setOndriverNoPickAuthListner(noPickupAuthFromPDA noPickupAuthFromPDA) {
        this.NoPickupAuthFromPDA = noPickupAuthFromPDA;
    }

    public void setOndriverRejectAuthListner(rejectJobAuthFromPDA rejectJobFromPDA) {
        this.RejectJobAuthFromPDA = rejectJobFromPDA;
    }

    public void setOndriverFOJAcceptListner(driverFOJAcceptListner fojAcceptListner) {
        this.DriverFOJAcceptListner = fojAcceptListner;
    }

    public void setOndriverFOJStartListner(driverFOJStartListner fojStartListner) {
        this.DriverFOJStartListner = fojStartListner;
    }

    public void setOndriverFOJRejectListner(driverFOJRejectListner fojRejectListner) {
        this.DriverFOJRejectListner = fojRejectListner;
    }

    public void setOndriverPreJobAcceptListner(driverPreJobAcceptListner driverPreJobAcceptListner) {
        this.DriverPreJobAcceptListner = driverPreJobAcceptListner;
    }

    public void setOndriverPreJobStartListner(driverPreJobStartListner driverPreJobStartListner) {
        this.DriverPreJobStartListner = driverPreJobStartListner;
    }

    public void setOndriverPreJobRejectListner(driverPreJobRejectListner driverPreJobRejectListner) {
        this.DriverPreJobRejectListner = driverPreJobRejectListner;
    }

    public void setOndriverJobRecoverListner(recoverJobFromPDA recoverJobFromPDA) {
        this.RecoverJobFromPDA = recoverJobFromPDA;
    }

    public void setOndriverArriveListner(driverArriveListner driverArriveListner) {
        this.DriverArriveListner = driverArriveListner;
    }

    public void setOndriverJobNotAcceptedListner(driverJobNotAcceptedListner driverJobNotAcceptedListner) {
        this.DriverJobNotAcceptedListner = driverJobNotAcceptedListner;
    }

    public void setOnDriverRecoverListner(driverRecoverListner driverRecoverListner) {
        this.DriverRecoverListener = driverRecoverListner;
    }

    public void setOndriverSTCListner(driverSTCListner driverSTCListner) {
        this.DriverSTCListner = driverSTCListner;
    }

    public void setOndriverClearJobListner(driverClearJobListner driverClearJobListner) {
        this.DriverClearJobListner = driverClearJobListner;
    }

    public void setOndriverFlagDownListner(driverFlagdownListner driverFlagdownListner) {
        this.DriverFlagDownListener = driverFlagdownListner;
    }

    public void setOndriverChangeDestinationListner(driverChangeDestinationListner driverChangeDestinationListner) {
        this.DriverChangeDestinationListner = driverChangeDestinationListner;
    }

    public void setOndriverChangePlotListner(driverChangePlotListner driverChangePlotListner) {
        this.DriverChangePlotListner = driverChangePlotListner;
    }

    public void setOndriverSelectedPlotListner(driverSelectedPlotListner driverSelectedPlotListner) {
        this.DriverSelectedPlotListner = driverSelectedPlotListner;
    }

    public void setOndriverNavigationListner(driverNavigationListner driverNavigationListner) {
        this.DriverNavigationListner = driverNavigationListner;
    }

    public void setOndriverManualFaresListner(driverManualFaresListner driverManualFaresListner) {
        this.DriverManualFaresListner = driverManualFaresListner;
    }

    public void setOnDrvPayListener(drvPayListener drvPayListener) {
        this.DrvPayListener = drvPayListener;
    }

    public void setOnDrvPaymentHistoryListener(drvPaymentHistoryListener drvPaymentHistoryListener) {
        this.DrvPaymentHistoryListener = drvPaymentHistoryListener;
    }

    public void setOnDrvUpdatePaymentListener(drvUpdatePaymentListener drvUpdatePaymentListener) {
        this.DrvUpdatePaymentListener = drvUpdatePaymentListener;
    }

    public void setOnGetDriversListner(getDriversListner getDriversListner) {
        this.GetDriversListner = getDriversListner;
    }

    public void setOnGetVehiclesListner(getVehiclesListner getVehiclesListner) {
        this.GetVehiclesListner = getVehiclesListner;
    }

    public void setOnGetAccountChargesListner(getAccountChargesListner getAccountChargesListner) {
        this.GetAccountChargesListner = getAccountChargesListner;
    }

    public void setOnGetMakeSignatureListner(getMakeSignatureListner getMakeSignatureListner) {
        this.GetMakeSignatureListner = getMakeSignatureListner;
    }

    public void setOnGetExtraFaresListener(getExtraFaresListner getExtraFaresListner1) {
        this.GetExtraFaresListner = getExtraFaresListner1;
    }

    public void setOnMakePaymentListener(MakePaymentListner makePaymentListner) {
        this.makePaymentListner = makePaymentListner;
    }

    public void setOnGetViaListener(getViaListner getViaListner) {
        this.GetViaListner = getViaListner;
    }

    public void setOnDriverMsgTemplateListner(driverMessageTemplatesListner driverMsgTemplateListner) {
        this.DriverMsgTemplateListner = driverMsgTemplateListner;
    }



    /**
     * Stops the hub connection and records "0" under SignalRHubConnected. It does nothing when
     * there is no connection, so repeated calls are harmless.
     */
    public void disconnectServer() {
        if (mHubConnection != null) {
            mHubConnection.stop();
            mHubConnection = null;
            // spobj is created lazily here because this method can run before anything else has
            // set it.
            if (spobj == null) {
                spobj = new SharedPreferencesObj(context);
            }
            spobj.setValue("SignalRHubConnected", "0");
        }
    }


    /**
     * Returns false when there is no active network, or when the lookup itself throws.
     */
    public boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception ex) {
            return false;
        }
    }


    /**
     * Puts the service in the foreground with an ongoing notification. The notification channel is
     * required from Android O onward, hence the API annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startMyOwnForeground() {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.tordato.cabtreasurecloud");
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, launchIntent, 0);

        // The package name serves as the channel id, so the channel is the same on every call.
        // Creating an existing channel again does not change the importance it already has.
        String NOTIFICATION_CHANNEL_ID = getPackageName();
        String channelName = getResources().getString(R.string.app_name);
        NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        Notification notification = notificationBuilder.setOngoing(true)
                .setSmallIcon(R.drawable.icon_notify)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setPriority(NotificationManager.IMPORTANCE_MAX)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setContentIntent(pendingIntent)
                .build();

        // startForeground needs a non-zero id. Reusing 2 updates the same notification instead of
        // adding a second one.
        startForeground(2, notification);
    }

    public void showConnectionID() {
        if (mHubConnection != null)
            Toast.makeText(this, "Connection ID " + mHubConnection.getConnectionId(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Reloads the current job and driver info from the database when the in-memory job is missing.
     * Any failure is ignored, so callers must still handle a null current job.
     */
    private void ReInitializeCurrentObjIfNull()
    {
        try
        {
            if(CommonObjects.objCurrentJob==null)
            {
                DatabaseHandler db=new DatabaseHandler(context);
                db.getcurrentjob();
                db.getinfo();
            }
            if(!CommonObjects.getDriverNo().equals(""))
            {
                if(CommonObjects.getDriverNo().equals(null))
                {
                    DatabaseHandler db=new DatabaseHandler(context);
                    db.getinfo();
                }
            }
        }catch (Exception ex)
        {

        }

    }




    /**
     * Great-circle (haversine) distance between two lat/lon points, converted to miles and rounded
     * to 2 decimals. Each call also stamps lastTime, so the speed cap works on the time since the
     * previous call, not since a particular fix. Example: one degree of latitude gives 6371 km ×
     * π/180 ≈ 111195 m, and 111195 × 0.0006213712 ≈ 69.09 miles.
     */
    public float getDistanceInMiles(double lat1, double lon1, double lat2, double lon2) {
        final int R = 6371; // Radius of the earth
        // Degrees are converted to radians by multiplying by π/180.
        double latDistance = Math.PI * (lat2 - lat1) / 180d;
        double lonDistance = Math.PI * (lon2 - lon1) / 180d;
        double a = Math.sin(latDistance / 2) * Math.sin(latDistance / 2)
                + Math.sin(lonDistance / 2) * Math.sin(lonDistance / 2)
                * Math.cos(Math.PI * (lat1) / 180d) * Math.cos(Math.PI * (lat2) / 180d);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        // R is in kilometres, so R × c is in kilometres; × 1000 gives metres. Going through String
        // narrows the double to float precision.
        float distance = Float.parseFloat(String.valueOf(R * c)) * 1000; // convert to meters
        float distanceInMiles = NotificationDetail.roundfloat(distance * 0.0006213712f, 2);
        // Integer division below truncates to whole seconds, so 14999 ms counts as 14.
        long in = new Date().getTime() - lastTime;
        in = in / 1000;
        // Within 30 seconds of the last reading, cap the jump by an estimate from the current speed
        if (in <= 30 && distanceInMiles >= .08) {
            // Under 15 seconds, the reading is replaced by 4 seconds of travel at the current
            // speed (speed × 4 / 3600) and capped at 0.08 miles.
            if (in < 15) {
                distanceInMiles = ((CommonObjects.speed * 4) / 3600);
                if (distanceInMiles > .08)
                    distanceInMiles = 0.08f;
            } else {
                // From 15 to 30 seconds, the reading is replaced by speed × elapsed seconds /
                // 3600, with no cap. Readings under 0.08 miles, or more than 30 seconds after the
                // previous call, are kept as computed.
                distanceInMiles = ((CommonObjects.speed * in) / 3600);

            }
        }
        lastTime = new Date().getTime();
        return distanceInMiles;
    }

	/**
	 * Updates mileage and waiting state from the latest GPS fix and speed, then recalculates the
	 * fare off the calling thread when keyMeterType is 3.
	 */
	public void startFareMeter(final boolean isComplete) {

		// With WaitingSpeed unset (0), any positive speed clears the manual stop flag.
		if (CommonObjects.speed > sp.getFloat("WaitingSpeed", 0))
			sp.edit().putString(CommonObjects.isFareMeterManuallyStopped, "").commit();

		if (lat1 != CommonObjects.lat) {
			/* if 2 latlng are equal then don't calculate distance between them */

			lat2 = CommonObjects.lat;
			lng2 = CommonObjects.lng;

			if (lat1 != 0.0 && lat2 != 0.0) {

				// When stopped with mileage already recorded, GPS drift is not added; only the
				// reference point moves. At zero mileage the distance is still counted.
				if (!(CommonObjects.speed > 0) && sp.getFloat("milage", 0) != 0)

				{// not moving: only move the reference point
					lat1 = lat2;
					lng1 = lng2;
					if (CommonObjects.waitingcheck) {

						new Thread(new Runnable() {
							public void run() {

								try {
									String isWaiting = "0";
									if (CommonObjects.waitingcheck)
										isWaiting = "1";
									ReInitializeCurrentObjIfNull();
									JobMeter objJobMeter = new JobMeter();
									objJobMeter.Miles = sp.getFloat("milage", 0);
									objJobMeter.Fares = sp.getFloat("fares", 0);
									objJobMeter.IsWaiting = isWaiting;
									objJobMeter.VehicleType = CommonObjects.objCurrentJob.getVehicle().toLowerCase();
									objJobMeter.WaitingCharges = sp.getFloat("waitingtimecharge", 0);
									objJobMeter.WaitingTime = (int) CommonObjects.waittimer;
									objJobMeter.PickupDateTime = CommonObjects.objCurrentJob.getPickupdate();
									objJobMeter.DriverNo = CommonObjects.getDriverNo();
									objJobMeter.JobID = CommonObjects.objCurrentJob.getJob_Id();
									objJobMeter.Speed = String.valueOf(CommonObjects.speed);
									objJobMeter.CompanyId = CommonObjects.objCurrentJob.getCompanyId();
									objJobMeter.SubCompanyId = CommonObjects.objCurrentJob.getSubCompanyId();
									objJobMeter.lt = CommonObjects.lat;
									objJobMeter.lg = CommonObjects.lng;

									if (CommonObjects.getEnableMeterWaitingCharges().equals("1")) {
										if (sp.getFloat("WaitingSpeed", 0) > 0 && Float.valueOf(objJobMeter.Speed) <= sp.getFloat("WaitingSpeed", 0) && !sp.getString(CommonObjects.isFareMeterManuallyStopped, "").equals("1")) {
											// Each call adds 5 waiting seconds while speed is at
											// or below a positive WaitingSpeed and the meter is
											// not manually stopped; any other call resets the
											// count.
											CommonObjects.AutoWaitingSecs += 5;
										} else
											CommonObjects.AutoWaitingSecs = 0;

									}
									objJobMeter.SpeedSecs = CommonObjects.AutoWaitingSecs;

									Gson gson = new Gson();
									String json = gson.toJson(objJobMeter);
									// This string is built before FareMeterCalculation, so it does
									// not carry the waiting state or charges set there; the
									// mileage branch serialises after the calculation.
									FinalMeterString = json;
									if (sp.getInt("keyMeterType", 0) == 3)
										FareMeterCalculation(objJobMeter, isComplete);
								} catch (Exception ex) {
									ex.printStackTrace();
									Message message = new Message();
									message.what = 1137;
									message.obj = "waiting";
									handle.sendMessage(message);
								}
							}
						}, "threesecondsocket").start();

					} // end if waitingcheck = true

				} else { // add the travelled distance to the meter

					SharedPreferences.Editor edt = sp.edit();
					float miles = getDistanceInMiles(lat1, lng1, lat2, lng2);

					float preMilage = sp.getFloat("milage", 0);

					// Stored mileage below 0.2 that is lower than the job's previous mile is taken
					// as a reset. For example, a stored 0.05 with prevMile 3.4 continues from 3.4.
					if (CommonObjects.objCurrentJob != null && CommonObjects.objCurrentJob.getPrevMile() != 0
							&& CommonObjects.objCurrentJob.getPrevMile() > preMilage
							&& preMilage < 0.2f) {
						preMilage = CommonObjects.objCurrentJob.getPrevMile();
					}

					preMilage = preMilage + miles;
					// Mileage is rounded to 2 decimals on every update, so the rounding repeats
					// across calls.
					edt.putFloat("milage", NotificationDetail.roundfloat(preMilage, 2));

					edt.commit();
					if (CommonObjects.objCurrentJob != null)
						CommonObjects.objCurrentJob.setPrevMile(NotificationDetail.roundfloat(preMilage, 2));

					new Thread(new Runnable() {
						public void run() {
							try {
								String isWaiting = "0";

								if (CommonObjects.waitingcheck)
									isWaiting = "1";
								ReInitializeCurrentObjIfNull();
								JobMeter objJobMeter = new JobMeter();
								objJobMeter.Miles = sp.getFloat("milage", 0);
								objJobMeter.Fares = sp.getFloat("fares", 0);
								objJobMeter.IsWaiting = isWaiting;
								objJobMeter.VehicleType = CommonObjects.objCurrentJob.getVehicle().toLowerCase();
								objJobMeter.WaitingCharges = sp.getFloat("waitingtimecharge", 0);
								objJobMeter.WaitingTime = (int) CommonObjects.waittimer;
								objJobMeter.PickupDateTime = CommonObjects.objCurrentJob.getPickupdate();
								objJobMeter.DriverNo = CommonObjects.getDriverNo();
								objJobMeter.JobID = CommonObjects.objCurrentJob.getJob_Id();
								objJobMeter.Speed = String.valueOf(CommonObjects.speed);
								objJobMeter.CompanyId = CommonObjects.objCurrentJob.getCompanyId();
								objJobMeter.SubCompanyId = CommonObjects.objCurrentJob.getSubCompanyId();
								objJobMeter.lt = lat2;
								objJobMeter.lg = lng2;
								requestIsWaiting = isWaiting;

								if (CommonObjects.getEnableMeterWaitingCharges().equals("1")) {
									if (sp.getFloat("WaitingSpeed", 0) > 0 && Float.valueOf(objJobMeter.Speed) <= sp.getFloat("WaitingSpeed", 0) && !sp.getString(CommonObjects.isFareMeterManuallyStopped, "").equals("1")) {
										CommonObjects.AutoWaitingSecs += 5;
									} else
										CommonObjects.AutoWaitingSecs = 0;

								}
								objJobMeter.SpeedSecs = CommonObjects.AutoWaitingSecs;
								if (sp.getInt("keyMeterType", 0) == 3) {
									FareMeterCalculation(objJobMeter, isComplete);
								}

								Gson gson = new Gson();
								String json = gson.toJson(objJobMeter);
								FinalMeterString = json;
							} catch (Exception ex) {
								ex.printStackTrace();
								Message message = new Message();
								message.what = 1137;
								message.obj = "milage";
								handle.sendMessage(message);
							}

						}

					}, "threesecondsocket").start();

					// The next call measures distance from this point.
					lat1 = lat2; // put current lat to 1st lat at end.
					lng1 = lng2; // put current lng to 1st lng at end.

				}
			} else {
				/* First GPS time Location is back */
				if ((lat1 == 0.0) & (lat2 != 0.0)) {
					lat1 = lat2;
					lng1 = lng2;
				}
			}

		} else {

			if (!(sp.getFloat("fares", 0) == 0) && !CommonObjects.waitingcheck && lat1 != CommonObjects.lat) {
				return;
			}

			new Thread(new Runnable() {
				public void run() {
					try {
						String isWaiting = "0";
						if (CommonObjects.waitingcheck)
							isWaiting = "1";
						ReInitializeCurrentObjIfNull();
						JobMeter objJobMeter = new JobMeter();
						objJobMeter.Miles = sp.getFloat("milage", 0);
						objJobMeter.Fares = sp.getFloat("fares", 0);
						objJobMeter.IsWaiting = isWaiting;
						objJobMeter.VehicleType = CommonObjects.objCurrentJob.getVehicle().toLowerCase();
						objJobMeter.WaitingCharges = sp.getFloat("waitingtimecharge", 0);
						objJobMeter.WaitingTime = (int) CommonObjects.waittimer;
						objJobMeter.PickupDateTime = CommonObjects.objCurrentJob.getPickupdate();
						objJobMeter.DriverNo = CommonObjects.getDriverNo();
						objJobMeter.JobID = CommonObjects.objCurrentJob.getJob_Id();
						objJobMeter.Speed = String.valueOf(CommonObjects.speed);
						objJobMeter.CompanyId = CommonObjects.objCurrentJob.getCompanyId();
						objJobMeter.SubCompanyId = CommonObjects.objCurrentJob.getSubCompanyId();
						objJobMeter.lt = CommonObjects.lat;
						objJobMeter.lg = CommonObjects.lng;
						if (CommonObjects.getEnableMeterWaitingCharges().equals("1")) {
							if (sp.getFloat("WaitingSpeed", 0) > 0 && Float.valueOf(objJobMeter.Speed) <= sp.getFloat("WaitingSpeed", 0) && !sp.getString(CommonObjects.isFareMeterManuallyStopped, "").equals("1")) {
								CommonObjects.AutoWaitingSecs += 5;
							} else
								CommonObjects.AutoWaitingSecs = 0;
						} else
							CommonObjects.AutoWaitingSecs = 0;
						objJobMeter.SpeedSecs = CommonObjects.AutoWaitingSecs;
						Gson gson = new Gson();
						String json = gson.toJson(objJobMeter);
						FinalMeterString = json;
						if (sp.getInt("keyMeterType", 0) == 3) {
							FareMeterCalculation(objJobMeter, isComplete);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						Message message = new Message();
						message.what = 1137;
						message.obj = "waiting";
						handle.sendMessage(message);
					}
				}
			}, "threesecondsocket").start();

		}
	}

	public void setOnRequestZoneCaller(RequestZoneCaller listner) {
		this.requestZoneCaller = listner;
	}

	public void setOnMeterExtraChargesListner(MeterExtraChargesListner listner) {
		this.meterExtraChargesListner = listner;
	}

	public void setOnGetPlotDetailsListner(GetPlotDetailsListner listner) {
		this.getPlotDetailsListner = listner;
	}

	public void setOnPaymentChangeListner(PaymentTypeChangeListner listner) {
		this.paymentTypeChangeListner = listner;
	}

	public void setOnCardDetailsListner(CardDetailsListner listner) {
		this.cardDetailsListner = listner;
	}

	public void setOnPreJobListListner(getPreJobListner list_listner) {
		this.GetPreJobListner = list_listner;
	}

	public void setOnPreJobRefreshListListner(FutureJobListRefreshListenre list_listner) {
		this.futureJobListRefreshListenre = list_listner;
	}

	/**
	 * Builds the fare from the job's tariff entries and stores fares, waiting charge, waiting
	 * speed and waiting state in preferences.
	 */
	public void FareMeterCalculation(JobMeter mData, boolean isComplete) {

		try {
			float totalFare = 0;
			float milesRemaining = 0;
			float IncrementalFare = 0;

			float miles = mData.Miles;

			// The tariff is read once per service instance, keyed by job id. An empty or invalid
			// setting throws, the exception is swallowed, and no fare is stored.
			if (jsonArray == null || jsonArray.equals("") || jsonArray.length() == 0) {
				String terifSettings = sp.getString(CommonObjects.objCurrentJob.getJob_Id() + "_METER_TERRIF_SETTINGS", "");
				jsonArray = new JSONArray(terifSettings);
			}

			double fares = 0, faresEnd = 0;
			float startFare = 0;
			JSONObject objSetting = null;

			int autoWait = 0;
			float autoWaitSpeed = 0;
			int autoWaitSpeedSeconds = 0;
			float autoWaitStopSpeed = 0;
			float waitPerMin = 0;
			int secondsTick = 60;

			for (int i = 0; i < jsonArray.length(); i++) {
				objSetting = jsonArray.getJSONObject(i);
				if (i == 0) {
					startFare = (float) objSetting.getDouble("StartRate");
					totalFare += startFare;

					// the first entry also holds the journey-wide and waiting settings
					try {
						// RoundJourneyMiles is optional; if it is missing, the swallowed exception
						// leaves miles unrounded.
						float roundJourneyMiles = (float) objSetting.getDouble("RoundJourneyMiles");
						if (miles > 0 && roundJourneyMiles > 0) {
							// Miles are rounded up to a whole number of RoundJourneyMiles steps.
							// For example, 1.23 with a step of 0.25 gives ceil(4.92) = 5, so 1.25
							// miles are charged.
							miles = (float) Math.ceil(miles / roundJourneyMiles) * roundJourneyMiles;
							miles = NotificationDetail.roundfloat(miles, 2);
						}
					} catch (Exception ex) {

					}

					float StartRateValidMiles = (float) objSetting.getDouble("StartRateValidMiles");
					// Miles covered by the start rate are removed first; if the result is zero or
					// negative, only the start rate is charged.
					miles = miles - StartRateValidMiles;
					autoWait = objSetting.getInt("AutoStartWaiting");
					autoWaitSpeed = (float) objSetting.getDouble("AutoStartWaitingBelowSpeed");
					autoWaitSpeedSeconds = objSetting.getInt("AutoStartWaitingBelowSpeedSeconds");
					autoWaitStopSpeed = (float) objSetting.getDouble("AutoStopWaitingOnSpeed");
					waitPerMin = (float) objSetting.getDouble("DrvWaitingChargesPerMin");

					try {
						// WaitingSecondsToDivide is optional and defaults to 60 seconds per
						// charged block.
						secondsTick = objSetting.getInt("WaitingSecondsToDivide");

					} catch (Exception ex) {
						secondsTick = 60;
					}
				} else {
					if (!isComplete) {
						float fromMile = (float) objSetting.getDouble("FromMile");
						float toMile = (float) objSetting.getDouble("TillMile");
						float flagFare = (float) objSetting.getDouble("Rate");
						milesRemaining = NotificationDetail.roundfloat(toMile - fromMile, 2);
						miles = NotificationDetail.roundfloat(miles, 2);
						if (miles > 0) {
							if (miles > milesRemaining) {
								// Each tariff band past the start rate adds its width (TillMile
								// minus FromMile) times Rate until the miles run out. For example,
								// StartRate 3, StartRateValidMiles 1 and 4.5 miles leave 3.5; a
								// band 1 to 2 at 2 adds 2.00, and a band 2 to 10 at 1.5 adds 2.5 ×
								// 1.5 = 3.75, so the total is 8.75.
								IncrementalFare = (milesRemaining * flagFare);
								totalFare += IncrementalFare;
								miles -= milesRemaining;
							} else {
								IncrementalFare = (miles * flagFare);

								totalFare += IncrementalFare;
								// Subtracting the full band width here takes miles to zero or
								// below, so every later band is skipped by the miles > 0 check.
								miles -= milesRemaining;

							}

							try {
								// optString gives "" when FullRoundFares is missing, so the fare
								// is then only rounded to 2 decimals.
								if (objSetting.optString("FullRoundFares").equals("0")) {
									fares = objSetting.getDouble("RoundUpTo");
									if (fares > 0) {
										// The running total is rounded up to a multiple of
										// RoundUpTo after every band. For example, 8.75 with
										// RoundUpTo 0.2 gives 43.75, which rounds up to 44, so the
										// fare is 8.80.
										faresEnd = (float) (totalFare / fares);

										totalFare = (float) (Math.ceil(NotificationDetail.roundfloat((float) faresEnd, 2)) * fares);
									}
								} else {
									totalFare = NotificationDetail.roundfloat(totalFare, 2);
								}
							} catch (Exception ex) {

							}
						}
					}
				}
			}

			if (CommonObjects.getEnableMeterWaitingCharges().equals("1") && !isComplete) {
				if (!mData.IsWaiting.equals("1")) {

					if (autoWait == 1) {
						mData.WaitingSpeed = autoWaitSpeed;

						if (autoWaitSpeed > 0) {
							if (CommonObjects.speed < autoWaitSpeed) {
								// SpeedSecs grows by 5 on each tick at or below WaitingSpeed, so
								// waiting starts automatically only after more than
								// autoWaitSpeedSeconds of those ticks.
								if (mData.SpeedSecs > autoWaitSpeedSeconds) {
									mData.IsWaiting = "1";
									// -5 makes the next +5 tick restart the slow-speed counter
									// from 0 once waiting has begun.
									CommonObjects.AutoWaitingSecs = -5;
								}
							}
						}
					}

				} else {
					if (autoWaitStopSpeed > 0 && CommonObjects.speed > autoWaitStopSpeed) {
						mData.IsWaiting = "0";
						mData.WaitingSpeed = 0;
					} else if (autoWait == 1 && autoWaitSpeed > 0) {
						mData.WaitingSpeed = autoWaitSpeed;
					} else {
						mData.WaitingSpeed = 0;
					}

					// waiting is charged per whole block of secondsTick seconds
					mData.WaitingCharges = (float) (Math.floor(mData.WaitingTime / secondsTick) * waitPerMin);
				}

				if (sp == null)
					sp = PreferenceManager.getDefaultSharedPreferences(context);

				// "1" forces waiting off and "2" forces it on; the override holds until count
				// reaches 2, and then the flag is cleared back to "0".
				if (sp.getString("forceStopWaiting", "0").equals("1")) {
					mData.IsWaiting = "0";
					count++;
				} else if (sp.getString("forceStopWaiting", "0").equals("2")) {
					mData.IsWaiting = "1";
					count++;
				}

				if (count == 2) {
					count = 0;
					sp.edit().putString("forceStopWaiting", "0").commit();
				}
			}

			String isfaremeterStopped = sp.getString(CommonObjects.isFareMeterManuallyStopped, "");
			SharedPreferences.Editor edt = sp.edit();
			edt.putFloat("fares", totalFare);
			edt.putFloat("waitingtimecharge", mData.WaitingCharges);
			edt.putFloat("WaitingSpeed", mData.WaitingSpeed);
			// While the meter is manually stopped, waiting is always stored as "0", whatever was
			// calculated.
			edt.putString("isFareMeterWaiting", isfaremeterStopped.equals("1") ? "0" : mData.IsWaiting);
			edt.commit();
		} catch (Exception ex) {

		}
		// The fare is shown on completion even if the calculation above failed.
		if (isComplete)
			if (NotificationDetail.not_detail != null) {
				NotificationDetail.not_detail.showFaresOnMeter();
			}

	}
    /**
     * Shows one top-of-screen toast with an alert sound. While one is showing, later calls return
     * at once and are dropped, not queued.
     */
    public void SuccessToast(ToastNotificationModel model) {
        if (isNotificationShowing) {
            return;
        }
        // Set before anything else so a second call during this one's 3-second window is dropped.
        isNotificationShowing = true;
        mPlayNotification = MediaPlayer.create(SignalRService.this, R.raw.alert);
        mPlayNotification.start();
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.notification_, null);
        View view = layout.findViewById(R.id.textToShow);
        // When HasError is true, the layout keeps its default background and gets no check icon;
        // only the text is set.
        if (!model.HasError) {
            layout.setBackgroundColor(getResources().getColor(R.color.colorL));
            TextView mText = (TextView)view;
            mText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_icon_green, 0, 0, 0);
        }
        ((TextView) view).setText(model.Message);
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
        // new Handler() binds to the calling thread's Looper, so this method must run on a thread
        // that has one, such as the main thread.
        try {
            // Release the alert sound and allow the next notification once this one has been shown
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run()
                {
                    if (mPlayNotification != null) {
                        mPlayNotification.release();
                        mPlayNotification = null;
                    }
                    // Cleared only by this delayed task. If it never runs, every later
                    // notification is dropped.
                    isNotificationShowing = false;
                }

            }, 3000);
        } catch (Exception ex) {
        }
    }

    /**
     * Sends a "soon to clear" (STC) request for the current job. It does nothing without a current
     * job or a network. The result reaches DriverSTCListner if one is set.
     */
    private void callStc() {
        try {
            if (CommonObjects.objCurrentJob == null)
                return;
            if (isNetworkAvailable()) {
                // Recreated on each call, so the response callbacks below write through this
                // handler.
                db = new DatabaseHandler(this);
                JobStcAction action = new JobStcAction();
                action.DrvId = CommonObjects.getDriverId();
                action.DrvNo = CommonObjects.getDriverNo();
                action.Latitude = CommonObjects.lat;
                action.Longitude = CommonObjects.lng;
                action.Dropoff = CommonObjects.objCurrentJob.getDest();
                action.version = CommonObjects.Appverison;
                // Marks this request as sent automatically by the app, not by a driver action.
                action.IsAuto = "1";
                // This flag chooses the request path, not the network check. "1" sends the full
                // JSON request; any other value, or no value, uses the default '='-delimited
                // request in the else branch.
                if (sp.getString(SharedPreferencesObj.ExtrasOnStc, "0").equals("1")) {
                    action.PickupDateTime = CommonObjects.objCurrentJob.getPickupdate();
                    action.Pickup = CommonObjects.objCurrentJob.getPikup();
                    action.JobId = CommonObjects.objCurrentJob.getJob_Id();
                    action.IsQuoted = CommonObjects.objCurrentJob.getQuotedPrice();
                    Gson gson = new Gson();
                    String req = gson.toJson(action);
                    Log.e("Tag","Call Stc req " + req);
                    ServiceCommunicator serviceCommunicator = new ServiceCommunicator(this);
                    serviceCommunicator.requestStc(req, new ServiceCommunicator.ServiceRespone() {
                        public void getServiceResponse(String Response) {
                            try {
                                Log.e("Tag","Call Stc response " + Response);
                                JSONObject json = new JSONObject(Response);
                                try
                                {
                                // A missing or non-numeric "Charges" throws here. The fare is then
                                // left unchanged and the Message handling below still runs.
                                double Charges = json.getDouble("Charges");
                                        if (CommonObjects.objCurrentJob != null && Charges !=0) {
                                            // Charges are added to the current fare and the result
                                            // is stored with two decimals. Example: fare "12.50"
                                            // plus Charges 3.25 gives "15.75". Zero charges leave
                                            // the fare untouched.
                                            double fare=Double.parseDouble(CommonObjects.objCurrentJob.getFare()) + Charges;
                                            db.updateFaresOnly(String.format("%.2f",fare));
                                            CommonObjects.objCurrentJob.setFare(String.format("%.2f",fare));
                                        }
                                }catch (Exception ex){}
                                // An empty Message means success. The job moves to status 8 in
                                // both the database and the in-memory job, and the listener gets
                                // ("true", true).
                                if (json.has("Message") && json.getString("Message") != null && json.getString("Message").equals("")) {
                                    try {
                                        db.updateContact(8);
                                        CommonObjects.objCurrentJob.setStatus(JobStatus.STC);
                                    } catch (Exception we) {}
                                    if (DriverSTCListner != null)
                                        DriverSTCListner.getdriverSTCListner("true", true);
                                } else if (json.has("Message") && json.getString("Message") != null && !json.getString("Message").equals("")) {
                                    if (DriverSTCListner != null)
                                        DriverSTCListner.getdriverSTCListner("false:" + json.getString("Message"), false);
                                } else {
                                    if (DriverSTCListner != null)
                                        DriverSTCListner.getdriverSTCListner("false", false);
                                }
                            } catch (Exception jse) {
                            }
                        }
                    });
                }
                else {
                    // Fields are joined with '=': "action
                    // button=<jobId>=<driverId>=<STC>=5=5=ACK". The Gson JSON of the action
                    // follows after "=jsonstring|".
                    String jsonstring="action button=" + CommonObjects.objCurrentJob.getJob_Id() + "=" + CommonObjects.getDriverId() + "=" + JobStatus.STC + "=5=5=ACK";
                    jsonstring = jsonstring + "=jsonstring|" + (new Gson().toJson(action));
                    ServiceCommunicator serviceCommunicator = new ServiceCommunicator(this);
                    serviceCommunicator.requestDefaultStc(jsonstring, new ServiceCommunicator.ServiceRespone() {
                        public void getServiceResponse(String result) {
                            // Only the exact reply "true" counts as success. Any other reply,
                            // including null, produces no callback.
                            if (result != null && result.equals("true")) {
                                    try {
                                        db.updateContact(8);
                                        CommonObjects.objCurrentJob.setStatus(JobStatus.STC);
                                    } catch (Exception we) {
                                    }
                                    if (DriverSTCListner != null)
                                        DriverSTCListner.getdriverSTCListner("true", true);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
        }
    }

    public void startSignalR(String username) {

    }

    /**
     * Asks the server to revert the current job's status, using the text in status. Only a reply
     * whose revertstatus is "pob" changes local state. Nothing is sent without a network.
     */
    void performRevertStatus(String status)
    {
        try
        {
            if (isNetworkAvailable()) {

                CompletedJobModel model = new CompletedJobModel();
                model.DriverNo = CommonObjects.getDriverNo();
                // parseInt throws on a non-numeric driver or job id. The outer catch then swallows
                // it and no request is sent.
                model.DriverId = Integer.parseInt(CommonObjects.getDriverId());
                model.BookingStatusId = CommonObjects.objCurrentJob.getStatus();
                model.JobId = Integer.parseInt(CommonObjects.objCurrentJob.getJob_Id());
                model.revertstatus = status;
                final Gson gson = new Gson();
                String strJobDetails = gson.toJson(model);
                ServiceCommunicator serviceCommunicator = new ServiceCommunicator(this);
                serviceCommunicator.requestRevertStatus(strJobDetails, new ServiceCommunicator.ServiceRespone() {
                    @Override
                    public void getServiceResponse(String s) {
                        // Only a reply that looks like a JSON object is parsed as a
                        // CompletedJobModel. A parse failure ends handling without any callback.
                        if (s != null && s.startsWith("{")) {

                            final CompletedJobModel model;

                            try{
                                model = gson.fromJson(s, CompletedJobModel.class);
                            }
                            catch (Exception e){
                                e.printStackTrace();
                                return;
                            }

                            try {
                                // Compared case-insensitively and after trimming, so " POB " also
                                // matches.
                                if(model.revertstatus != null && model.revertstatus.toLowerCase().trim().equals("pob")) {
                                    db.updateContact(JobStatus.POB);
                                    CommonObjects.objCurrentJob.setStatus(JobStatus.POB);

                                    // The POB listener gets an empty response string with Success
                                    // true. No failure path calls it.
                                    if(DriverPOBListner !=null)
                                        DriverPOBListner.getdriverPOBListner("", true);
                                }
                            } catch (Exception ex) {}
                        }
                        else if(s!=null && s.startsWith("failed:")) {
                            Toast.makeText(SignalRService.this, s.replace("failed:",""), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
        catch(Exception ex)
        {

        }
    }

    public boolean getIsMeterHide() {
        return isMeterHide;
    }

    /**
     * Returned to clients that bind to this service, so they can call its methods directly.
     */
    public class LocalBinder extends Binder {
        public SignalRService getService() {
            return SignalRService.this;
        }
    }

    /**
     * Callback interfaces, one per event type. Each receives the raw message string, except
     * driverListListner and driverPOBListner.
     */
    public interface driverPanicStatus{
        void getDriverPanicStatus(String response);
    }

    public interface driverLoginListner{

        void getDriverLogin(String response);
    }
    public interface DriverBidingListener{
        void getDriverBid(String response);
    }

    public interface BidingListListener{
        void getAllBid(String response);
    }
    public interface driverLogoutAuthListner{
        void getDriverAuthLogout(String response);
    }
    public interface driverLogoutListner{
        void getDriverLogout(String response);
    }
    public interface driverChangeDestinationListner{
        void getDriverChangeDestination(String response);
    }
    public interface driverChangePlotListner{
        void getDriverChangePlot(String response);
    }
    public interface driverSelectedPlotListner{
        void getDriverSelectedPlot(String response);
    }
    public interface driverNavigationListner{
        void getDriverNavigation(String response);
    }
    public interface driverSendMsgListner{
        void getDriverSendMsgLogout(String response);
    }
    public interface driverMessageTemplatesListner{
        void getDriverMsgTemplates(String response);
    }
    public interface driverOfficeBase{
        void getDriverOfficeBase(String response);
    }
    public interface driverJobRejection{
        void getDriverJobRejection(String response);
    }
    public interface driverPlots{
        void getDriverPlots(String response);
    }
    public interface driverBreakListner{
        void getDriverBreakStatus(String response);
    }
    public interface driverZoneListner{
        void getDriverZone(String response);
    }
    public interface driverListListner{
        void getDriverList(ArrayList<HashMap<String,String>> mylist,ArrayList<String> items);
    }
    public interface meterTypeListener{
        void getMeterType(String response);
    }
    public interface requestRingBackListener{
        void getRingBack(String response);
    }
    public interface CallOfficeListener{
        void getOfficeNumber(String response);
    }

    public interface recoverJobFromPDA{
        void getRecoverJobListner(String response);
    }
    public interface noPickupFromPDA{
        void getNoPickupListner(String response);
    }
    public interface noPickupAuthFromPDA{
        void getNoPickupAuthListner(String response);
    }

    public interface rejectJobAuthFromPDA{
        void getrejectJobListner(String response);
    }
    public interface driverAcceptJobListner{
        void getdriverAcceptJobListner(String response);
    }
    public interface driverArriveListner{
        void getdriverArriveListner(String response);
    }
    /**
     * Success tells the outcome. The response text may be empty.
     */
    public interface driverPOBListner{
        void getdriverPOBListner(String response, boolean Success);
    }
    public interface driverClearJobListner{
        void getdriverClearJobListner(String response);
    }
    /**
     * response is "true" on success, or "false" / "false:<server message>" on failure, with
     * Success matching.
     */
    public interface driverSTCListner{
        void getdriverSTCListner(String response, boolean Success);
    }
    public interface driverFOJAcceptListner{
        void getDriverFojAcceptStatus(String response);
    }
    public interface driverFOJRejectListner{
        void getDriverFojRejectStatus(String response);
    }
    public interface driverFOJStartListner{
        void getDriverFOJStartListner(String response);
    }
    public interface driverPreJobAcceptListner{
        void getDriverPreJobAcceptStatus(String response);
    }
    public interface driverPreJobRejectListner{
        void getDriverPreJobRejectStatus(String response);
    }
    public interface driverPreJobStartListner{
        void getDriverPreJobStartListner(String response);
    }
    public interface driverJobNotAcceptedListner{
        void getDriverJobNotAcceptedListner(String response);
    }
    public interface driverSettingListner{
        void getDriverSettings(String response);
    }
    public interface getDriversListner{
        void getDrivers(String response);
    }
    public interface getViaListner{
        void getVia(String response);
    }
    public interface getVehiclesListner{
        void getVehicles(String response);
    }
    public interface getAccountChargesListner{
        void getAccountCharges(String response);
    }
    public interface getMakeSignatureListner{
        void getMakeSignature(String response);
    }
        public interface MakePaymentListner{
        void getMakePayment(String response);
    }
    public interface getExtraFaresListner{
        void getExtraFares(String response);
    }
    public interface driverRecoverListner{
        void getDriverRecoverListner(String response);
    }
    public interface drvPayListener{
        void getDrvPay(String decryptedText);
    }

    public interface drvUpdatePaymentListener{
        void drvUpdatePayment(String decryptedText);
    }
    public interface drvPaymentHistoryListener{
        void getDrvPaymentHistory(String message);
    }

    public interface driverManualFaresListner{
        void getManualFares(String decryptedText);
    }

    public interface GetPlotDetailsListner{
        void getPlotDetails(String plotDetails);
    }
    public interface driverFlagdownListner{
        void getDriverFlagDownListner(String response);
    }
    public interface PaymentTypeChangeListner{
        void getChangePayment(String changePayment);
    }

    public interface driver{
        void getDriverFlagDownListner(String response);
    }
    public interface CardDetailsListner{
        void addCardDetails(String message);
        void removeCardDetails(String message);
        void getCardDetails(String message);
    }
    public interface FutureJobListRefreshListenre{
        void refreshFutureJobList();
    }
    public interface RequestZoneCaller{
        void GetZoneFromServer();
    }
    public interface getPreJobListner {
        void getPreJobs(String preJobList);
    }
    public interface MeterExtraChargesListner{
        void getMeterExtraChargesListner(String response);
    }
}
