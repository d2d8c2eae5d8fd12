package com.tordato.cabtreasure;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Service that holds one listener per server event. Each setter replaces the previous listener for
 * its event, so only one receiver exists per event, and passing null clears it.
 */
public class SignalRService extends Service implements SetLatLngFirst {
    private WindowManager windowManager2;
    private View view;
    private MediaPlayer mplay = null;
    private SharedPreferences sp;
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
    driverOfficeBase DriverOfficeBase = null;
    noPickupFromPDA NoPickupFromPDA = null;
    noPickupAuthFromPDA NoPickupAuthFromPDA = null;
    recoverJobFromPDA RecoverJobFromPDA = null;
    driverPlots DriverPlotListner = null;
    driverFOJAcceptListner DriverFOJAcceptListner = null;
    driverFOJRejectListner DriverFOJRejectListner = null;
    driverFOJStartListner DriverFOJStartListner = null;
    driverPreJobAcceptListner DriverPreJobAcceptListner = null;
    driverPreJobRejectListner DriverPreJobRejectListner = null;
    driverPreJobStartListner DriverPreJobStartListner = null;
    driverRecoverListner DriverRecoverListener = null;
    driverSettingListner DriverSettingListner = null;
    private driverLogoutAuthListner DriverLogoutAuthListner = null;
    private rejectJobAuthFromPDA RejectJobAuthFromPDA = null;
    private getViaListner GetViaListner = null;
    private DriverBidingListener driverBidingListener = null;
    private Runnable BidAlertHideTask=null;
    private Handler BidAlertHideHandler=null;
    private int count=0;
    boolean isBidAlertShowing=false;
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




    /**
     * Callback interfaces, one per event type. Each receives the raw message string, except
     * driverListListner and driverPOBListner.
     */
    public interface driverLoginListner {
        void getDriverLogin(String message);
    }

    public interface BidingListListener {
        void getAllBid(String message);
    }

    public interface driverSettingListner {
        void getDriverSettings(String message);
    }

    public interface driverLogoutAuthListner {
        void getDriverAuthLogout(String message);
    }

    public interface driverOfficeBase {
        void getDriverOfficeBase(String message);
    }

    public interface driverPlots {
        void getDriverPlots(String message);
    }

    public interface driverZoneListner {
        void getDriverZone(String message);
    }

    public interface meterTypeListener {
        void getMeterType(String message);
    }

    public interface requestRingBackListener {
        void getRingBack(String message);
    }

    public interface driverBreakListner {
        void getDriverBreakStatus(String message);
    }

    public interface driverJobNotAcceptedListner {
        void getDriverJobNotAcceptedListner(String message);
    }

    public interface noPickupFromPDA {
        void getNoPickupListner(String message);
    }

    public interface noPickupAuthFromPDA {
        void getNoPickupAuthListner(String message);
    }

    public interface rejectJobAuthFromPDA {
        void getrejectJobListner(String message);
    }

    public interface recoverJobFromPDA {
        void getRecoverJobListner(String message);
    }

    public interface driverFOJAcceptListner {
        void getDriverFojAcceptStatus(String message);
    }

    public interface driverFOJRejectListner {
        void getDriverFojRejectStatus(String message);
    }

    public interface driverFOJStartListner {
        void getDriverFOJStartListner(String message);
    }

    public interface driverPreJobAcceptListner {
        void getDriverPreJobAcceptStatus(String message);
    }

    public interface driverPreJobRejectListner {
        void getDriverPreJobRejectStatus(String message);
    }

    public interface driverPreJobStartListner {
        void getDriverPreJobStartListner(String message);
    }
    public interface DriverBidingListener {
        void getDriverBid(String message);
    }

    public void setOndriverLoginListner(driverLoginListner driverLoginListner) {
        this.DriverLoginListner = driverLoginListner;
    }
    public void setOnBidingListListner(BidingListListener bidingListListener) {
        this.bidingListListener = bidingListListener;
    }
    public interface driverListListner {
        void getDriverList(ArrayList<HashMap<String, String>> drivers, ArrayList<String> plots);
    }

    public interface driverPanicStatus {
        void getDriverPanicStatus(String message);
    }

    public interface driverLogoutListner {
        void getDriverLogout(String message);
    }

    public interface driverSendMsgListner {
        void getDriverSendMsgLogout(String message);
    }

    public interface driverArriveListner {
        void getdriverArriveListner(String message);
    }

    public interface driverJobRejection {
        void getDriverJobRejection(String message);
    }

    public interface driverPOBListner {
        void getdriverPOBListner(String message, boolean fromDisplay);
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

    public interface driverAcceptJobListner {
        void getdriverAcceptJobListner(String message);
    }

    public void setOndriverAcceptJobListner(driverAcceptJobListner driverAcceptJobListner) {
        this.DriverAcceptListner = driverAcceptJobListner;
    }
    public void setOnRingBackListener(requestRingBackListener requestRingBackListener) {
        this.RingBackListener = requestRingBackListener;
    }
    public interface CallOfficeListener {
        void getOfficeNumber(String message);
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
}
