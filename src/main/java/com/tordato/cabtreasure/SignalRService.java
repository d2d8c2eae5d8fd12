package com.tordato.cabtreasure;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import androidx.core.app.NotificationCompat;
import java.util.Date;

import microsoft.aspnet.signalr.client.Action;
import microsoft.aspnet.signalr.client.ConnectionState;
import microsoft.aspnet.signalr.client.ErrorCallback;
import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;

/**
 * Foreground service that owns the SignalR hub connection. Bound clients call the request methods
 * below, and failures come back through the listener fields, each with its own sentinel value
 * ("exceptionoccured", "notcalled" or null).
 */
public class SignalRService extends Service implements SetLatLngFirst {
    private HubConnection mHubConnection;
    private HubProxy mHubProxy;
    private Handler mHandler;
    /**
     * Set from the start intent only when the "isAdmin" extra is present, so a later start without
     * the extra keeps the earlier value.
     */
    public boolean isAdmin=false;
    private final IBinder mBinder = new LocalBinder(); // Binder given to
                                                       // clients
    private Context context = this;

    private SharedPreferencesObj spobj = null;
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



    @Override
    public void onCreate() {
        super.onCreate();
        // Bound to the main looper, so anything posted through mHandler runs on the UI thread
        // whatever thread posts it.
        mHandler = new Handler(Looper.getMainLooper());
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


}
