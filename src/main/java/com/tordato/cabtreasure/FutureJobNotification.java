/*
 * Shows one future-job offer: onCreate parses the extra into objJob, plays the offer sound and
 * binds to SignalRService, whose connection callback registers this screen for the accept, reject
 * and withdrawn replies. Each button stops the sound and sends the request from a worker thread.
 * The reply arrives through a listener method, which maps it to a handler code. The handler stores
 * the job on acceptance, then resets the job alert and closes, except for code 22, which keeps the
 * offer open for another try.
 */
package com.tordato.cabtreasure;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import microsoft.aspnet.signalr.client.ConnectionState;

import org.json.JSONObject;

/**
 * The offer of one future (pre-booked) job, from the "message" extra ("PreJobId:{JSON}" or the
 * labelled "AlertPreJobId:" text). Accept sends "prejob action button=<job>=<driver>=16" and,
 * once the office answers "true", stores the job in the future-job table with an alarm an hour
 * before pickup; reject sends "=11".
 */
public class FutureJobNotification extends BackBaseActivity implements SignalRService.driverPreJobAcceptListner,
        SignalRService.driverPreJobRejectListner, SignalRService.driverJobNotAcceptedListner {

    /**
     * Position here is the index into f used in onCreate; for example, index 7 is Vehicle.
     * optString gives "" for a missing key, so the JSON path yields all 23 entries.
     */
    private static final String[] KEYS = {"JobId", "Pickup", "Destination", "PickupDateTime", "Cust", "Mob", "Fare",
            "Vehicle", "Account", "Lug", "Passengers", "Journey", "Payment", "Special", "Extra", "Via", "Did",
            "BabySeats", "ShowFares", "JobCode", "DriverFares", "Parking", "Waiting"};
    /**
     * On the text path these labels are only markers: each ":Label:" becomes ">", so the order in
     * which labels occur in the message, not in this array, sets each field's index;
     * "12:Pickup:A:Destination:B" becomes "12>A>B".
     */
    private static final String[] LABELS = {"Pickup", "Destination", "PickupDateTime", "Cust", "Mob", "Fare",
            "Vehicle", "Lug", "Passengers", "Journey", "Payment", "Account", "Special", "Extra", "Via", "Did", "BabySeats"};

    fojModel objJob = new fojModel();
    MediaPlayer mPlay;
    private SignalRService mService;
    private boolean mBound = false;

    /** Codes: 1 accepted, 2 rejected or withdrawn, 3 not available, 22 not sent or no answer. */
    @SuppressLint("HandlerLeak")
    Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            CommonObjects.hideProgress();
            // Codes 1 and 3 show a toast, and code 2 closes without one; every code except 22
            // resets the job alert and finishes.
            if (msg.what == 1) {
                storeJob();
                Toast.makeText(FutureJobNotification.this, "Job added to your future jobs", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 3) {
                Toast.makeText(FutureJobNotification.this, "This job is not available", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 22) {
                Toast.makeText(FutureJobNotification.this, "Please Try Again", Toast.LENGTH_SHORT).show();
                return;
            }
            CommonJobMethods.ResetJobAlert(FutureJobNotification.this);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.foj);
        findViewById(R.id.timerstext).setVisibility(View.GONE);
        findViewById(R.id.btn_setsound).setVisibility(View.GONE);
        String message = getIntent().getStringExtra("message");
        // "AlertPreJobId:" is removed first because it contains "PreJobId:"; the other order would
        // leave "Alert" in front of the data.
        String data = message.replace("AlertPreJobId:", "").replace("PreJobId:", "");
        List<String> f;
        try {
            JSONObject json = new JSONObject(data);
            f = new ArrayList<String>();
            for (String key : KEYS)
                f.add(json.optString(key));
        } catch (Exception ex) {
            // Input that is not a JSON object throws above and is split here as labelled text
            // instead.
            for (String label : LABELS)
                data = data.replace(":" + label + ":", ">");
            f = new ArrayList<String>(Arrays.asList(data.split(">")));
        }
        // The text path must yield at least 16 parts, since indices up to 15 are read
        // unconditionally.
        objJob.setJob_Id(f.get(0));
        objJob.setPikup(f.get(1));
        objJob.setDest(f.get(2));
        objJob.setPickupdate(f.get(3));
        objJob.setCust(f.get(4));
        objJob.setMob(f.get(5));
        objJob.setFare(f.get(6));
        objJob.setVehicle(f.get(7).toUpperCase());
        objJob.setAccount(f.get(8));
        objJob.setLug(f.get(9));
        objJob.setPassengers(f.get(10));
        objJob.setJourney(f.get(11));
        objJob.setPayment(f.get(12));
        objJob.setSpecial(f.get(13).trim());
        objJob.setVia(f.get(15).trim());
        // Baby seats need at least 18 parts and the fare extras at least 23; the JSON path always
        // has 23, so both are set there.
        if (f.size() > 17)
            objJob.setBabySeats(f.get(17).trim());
        if (f.size() > 22) {
            objJob.setShowFares(f.get(18));
            objJob.setDriverFares(f.get(20));
            objJob.setParking(f.get(21));
            objJob.setWaiting(f.get(22));
        }
        ((TextView) findViewById(R.id.jobnoti_text)).setText(objJob.getPikup().split("<<<")[0]);
        ((TextView) findViewById(R.id.dest_text)).setText(objJob.getDest().split("<<<")[0]);
        ((TextView) findViewById(R.id.pickuptime_text)).setText(objJob.getPickupdate());
        findViewById(R.id.acceptJob).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send("=16");
            }
        });
        findViewById(R.id.rejectJob).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send("=11");
            }
        });
        Intent intent = new Intent();
        intent.setClass(this, SignalRService.class);
        // The service is bound but not started here; until the connection callback runs, mService
        // is null and a button press gets code 22.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        mPlay = MediaPlayer.create(this, R.raw.joboffer);
        mPlay.start();
    }

    private void send(final String action) {
        if (mPlay != null)
            mPlay.stop();
        CommonObjects.showProgress(this, "Please wait...");
        new Thread() {
            public void run() {
                try {
                    if (mService != null && mService.gethubState() == ConnectionState.Connected) {
                        mService.sendDriverPreJobStatus("prejob action button=" + objJob.getJob_Id() + "="
                                + CommonObjects.getDriverId() + action);
                        // Returning skips code 22; the real answer arrives later through one of
                        // the listener methods.
                        return;
                    }
                } catch (Exception ex) {
                }
                handle.sendEmptyMessage(22);
            }
        }.start();
    }

    /** Stores the accepted job with an alarm 60 minutes before its pickup, as the service does. */
    private void storeJob() {
        // Stays empty when the pickup time cannot be parsed, and the job is still stored.
        String alarm = "";
        try {
            Calendar c = Calendar.getInstance();
            // Double spaces are collapsed before parsing; a 14:30 pickup gives a 13:30 alarm, and
            // 00:30 rolls back to 23:30 on the previous day. The alarm is stored in Date.toString
            // form, not in the pickup format.
            c.setTime(new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(objJob.getPickupdate().replace("  ", " ")));
            c.add(Calendar.MINUTE, -60);
            alarm = c.getTime().toString();
        } catch (Exception ex) {
        }
        DatabaseHandler db = new DatabaseHandler(this);
        // Deleting by job id first makes a repeated acceptance replace the earlier copy rather
        // than add beside it.
        db.Delete_futurejJobs(objJob.getJob_Id());
        db.addFUTUREJOBS(objJob.getPikup(), objJob.getDest(), objJob.getPickupdate(), objJob.getCust(), objJob.getMob(),
                objJob.getAccount(), objJob.getPayment(), objJob.getJourney(), objJob.getPassengers(), objJob.getLug(),
                objJob.getFare(), objJob.getSpecial(), objJob.getStatus(), objJob.getJob_Id(), objJob.getVehicle(),
                objJob.getorderno(), objJob.getVia(), objJob.getVia(), "future", alarm, alarm, objJob.getBabySeats(),
                objJob.getShowFares(), objJob.getDriverFares(), objJob.getWaiting(), objJob.getParking(),
                objJob.getAgentfees(), objJob.getSummary(), objJob.getCompanyId(), objJob.getSubCompanyId(),
                objJob.getQuotedPrice());
    }

    @Override
    public void getDriverPreJobAcceptStatus(String result) {
        // A null result maps to 22, "true" to 1, and any other text to 3.
        handle.sendEmptyMessage(result == null ? 22 : result.equals("true") ? 1 : 3);
    }

    @Override
    public void getDriverPreJobRejectStatus(String result) {
        // Any non-null reject answer closes the screen through code 2, as does the withdrawn
        // notice below whatever its text.
        handle.sendEmptyMessage(result == null ? 22 : 2);
    }

    @Override
    public void getDriverJobNotAcceptedListner(String result) {
        handle.sendEmptyMessage(2);
    }

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = ((SignalRService.LocalBinder) service).getService();
            // The bound service is also published in CommonObjects.signalRService for other code
            // to use.
            CommonObjects.signalRService = mService;
            mBound = true;
            mService.setOndriverPreJobAcceptListner(FutureJobNotification.this);
            mService.setOndriverPreJobRejectListner(FutureJobNotification.this);
            mService.setOndriverJobNotAcceptedListner(FutureJobNotification.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPlay != null)
            mPlay.release();
        if (mService != null) {
            // A listener is cleared only while it still points at this screen, so a newer screen
            // that registered meanwhile keeps its callbacks.
            if (mService.DriverPreJobAcceptListner == this)
                mService.setOndriverPreJobAcceptListner(null);
            if (mService.DriverPreJobRejectListner == this)
                mService.setOndriverPreJobRejectListner(null);
            if (mService.DriverJobNotAcceptedListner == this)
                mService.setOndriverJobNotAcceptedListner(null);
        }
        if (mBound)
            unbindService(mConnection);
    }
}
