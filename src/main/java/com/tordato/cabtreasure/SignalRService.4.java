package com.tordato.cabtreasure;

import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import java.util.Calendar;
import java.util.Date;
import microsoft.aspnet.signalr.client.ConnectionState;

public class SignalRService extends Service implements SetLatLngFirst {

    private GPSTracker tracker;
    private Context context = this;

    private String acknowledge = "";
    private double prev_lat = 0.0;
    private int driverId = 0;
    private SharedPreferencesObj spobj = null;
    private Handler threesecHandler = null;

    private int ConnectingCounter = 0;
    private SharedPreferences sp;
    private Date currentTime,prevTime,shiftprevTime;
    String FinalMeterString="";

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
                                    if ((CommonObjects.objCurrentJob.getStatus() == 7 || CommonObjects.objCurrentJob.getStatus() == 8) && CommonObjects.getFaresmiles().equals("1") && NotificationDetail.not_detail != null && NotificationDetail.not_detail.IsMeterEnabled() && !FinalMeterString.equals("")) {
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
}
