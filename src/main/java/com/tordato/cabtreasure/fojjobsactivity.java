/*
 * Shows one offered job and lets the driver ask the dispatch hub to start it. The job arrives as a
 * parcelable extra, and the activity binds SignalRService so it can send the request. The start
 * button sends "verify start foj=..." from a background thread. The service answers through
 * getDriverFOJStartListner, which turns the reply into a message code for handle, and handle does
 * every UI and storage step on its own thread. On acceptance the job is copied into the static
 * CommonObjects.objCurrentJob, moved from the offered-jobs table to the current-jobs table, and
 * NotificationDetail is opened.
 */
package com.tordato.cabtreasure;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import microsoft.aspnet.signalr.client.ConnectionState;

/**
 * Implements the service's listener interface so the bound SignalRService can deliver the hub's
 * reply to the start request.
 */
public class fojjobsactivity extends Activity implements SignalRService.driverFOJStartListner {

    /**
     * Job read from the "foj" extra in onCreate; the handler and the button's worker thread both
     * read it afterwards.
     */
    fojModel objfojJob;
    TextView job_text, dest_text, pickuptime_text;
    Socket clientsocket;
    BufferedReader socketReadStream = null;
    DataOutputStream dos = null;
    DatabaseHandler db;
    SharedPreferences sp;
    Button btn_startactivity;
    /**
     * Message codes: 1 means the hub accepted the start, 2 is any failure and shows "Please Try
     * Again", and 3 means the job is no longer available. The progress dialog is hidden first for
     * every code.
     */
    Handler handle = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CommonObjects.hideProgress();
            if (msg.what == 1) {
                try {
                    // Job start confirmed: make it the current job locally
                    CommonObjects.hideProgress();

                    // Copies the offer field by field into a fresh JobModel. BabySeats and
                    // Job_code are not copied, so addCurrentJobs below receives whatever a new
                    // JobModel returns for them.
                    CommonObjects.objCurrentJob = new JobModel();
                    CommonObjects.objCurrentJob.setPikup(objfojJob.getPikup());
                    CommonObjects.objCurrentJob.setDest(objfojJob.getDest());
                    CommonObjects.objCurrentJob.setPickupdate(objfojJob
                            .getPickupdate());
                    CommonObjects.objCurrentJob.setCust(objfojJob.getCust());
                    CommonObjects.objCurrentJob.setMob(objfojJob.getMob());
                    CommonObjects.objCurrentJob.setAccount(objfojJob
                            .getAccount());
                    CommonObjects.objCurrentJob
                            .setPayment(objfojJob.getPayment());
                    CommonObjects.objCurrentJob.setJourney(objfojJob
                            .getJourney());
                    CommonObjects.objCurrentJob.setPassengers(objfojJob
                            .getPassengers());
                    CommonObjects.objCurrentJob.setLug(objfojJob.getLug());
                    CommonObjects.objCurrentJob.setFare(objfojJob.getFare());
                    CommonObjects.objCurrentJob.setSpecial(objfojJob
                            .getSpecial());
                    CommonObjects.objCurrentJob.setStatus(objfojJob.getStatus());
                    CommonObjects.objCurrentJob.setJob_Id(objfojJob.getJob_Id());
                    CommonObjects.objCurrentJob
                            .setVehicle(objfojJob.getVehicle());
                    CommonObjects.objCurrentJob.setVia(objfojJob.getVia());

                    CommonObjects.objCurrentJob.setDriverFares(objfojJob.getDriverFares());
                    CommonObjects.objCurrentJob.setWaiting(objfojJob.getWaiting());
                    CommonObjects.objCurrentJob.setParking(objfojJob.getParking());
                    CommonObjects.objCurrentJob.setAgentfess(objfojJob.getAgentfees());
                    CommonObjects.objCurrentJob.setSummery(objfojJob.getSummary());
                    CommonObjects.objCurrentJob.setCompanyId(objfojJob.getCompanyId());
                    CommonObjects.objCurrentJob.setSubCompanyId(objfojJob.getSubCompanyId());
                    CommonObjects.objCurrentJob.setQuotedPrice(objfojJob.getQuotedPrice());
                    CommonObjects.objCurrentJob.setShowfares(objfojJob.getShowFares());

                    // Zeroes the waiting timer state here and with waitingcheck and prevwaittimer
                    // below, so the new job's waiting time starts from nothing.
                    CommonObjects.waittimer = 0;

                    if (sp == null)
                        sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

                    // Resets the stored mileage, fares and waiting charge to 0. commit writes
                    // synchronously, so the zeros are stored before NotificationDetail is started.
                    SharedPreferences.Editor ed = sp.edit();
                    ed.putFloat("milage", 0);
                    ed.putFloat("fares", 0);
                    ed.putFloat("waitingtimecharge", 0);

                    ed.commit();

                    CommonObjects.waitingcheck = false;
                    CommonObjects.prevwaittimer = 0;

                    // Deletes the job from the offered-jobs store, then inserts it as a current
                    // job. The empty string passed after the via value fills that parameter
                    // position of addCurrentJobs.
                    DatabaseHandler db1 = new DatabaseHandler(fojjobsactivity.this);
                    db1.Delete_fojJobs(objfojJob.getJob_Id());

                    db1.addCurrentJobs(CommonObjects.objCurrentJob.getPikup(),
                            CommonObjects.objCurrentJob.getDest(),
                            CommonObjects.objCurrentJob.getPickupdate(),
                            CommonObjects.objCurrentJob.getCust(),
                            CommonObjects.objCurrentJob.getMob(),
                            CommonObjects.objCurrentJob.getAccount(),
                            CommonObjects.objCurrentJob.getPayment(),
                            CommonObjects.objCurrentJob.getJourney(),
                            CommonObjects.objCurrentJob.getPassengers(),
                            CommonObjects.objCurrentJob.getLug(),
                            CommonObjects.objCurrentJob.getFare(),
                            CommonObjects.objCurrentJob.getSpecial(),
                            CommonObjects.objCurrentJob.getStatus(),
                            CommonObjects.objCurrentJob.getJob_Id(),
                            CommonObjects.objCurrentJob.getVehicle(),
                            CommonObjects.objCurrentJob.getVia(), "",
                            CommonObjects.objCurrentJob.getBabySeats(),
                            CommonObjects.objCurrentJob.getShowfares(),
                            CommonObjects.objCurrentJob.getJob_code(),
                            CommonObjects.objCurrentJob.getDriverFares(),
                            CommonObjects.objCurrentJob.getWaiting(),
                            CommonObjects.objCurrentJob.getParking(),
                            CommonObjects.objCurrentJob.getAgentfess(),
                            CommonObjects.objCurrentJob.getSummery(),
                            CommonObjects.objCurrentJob.getCompanyId(),
                            CommonObjects.objCurrentJob.getSubCompanyId(),
                            CommonObjects.objCurrentJob.getQuotedPrice()

                    );

                    db1.close();

                    // NotificationDetail keeps its running instance in a static field. Finishing
                    // it and clearing the field means only the instance started below is left.
                    if (NotificationDetail.not_detail != null) {
                        NotificationDetail.not_detail.finish();
                        NotificationDetail.not_detail = null;
                    }

                    Intent intent = new Intent(fojjobsactivity.this,
                            NotificationDetail.class);
                    startActivity(intent);
                    // Closes this screen so Back from the job screen does not return to the offer
                    // that was just accepted.
                    finish();

                } catch (Exception ex) {
                    // If any step fails, the driver stays on this screen with a toast and can
                    // press start again.
                    ex.printStackTrace();
                    Toast.makeText(fojjobsactivity.this, "Please Try Again",
                            Toast.LENGTH_SHORT).show();
                }
            }
            if (msg.what == 2) {
                try {
                    CommonObjects.hideProgress();

                    Toast.makeText(fojjobsactivity.this, "Please Try Again",
                            Toast.LENGTH_SHORT).show();

                } catch (Exception ex) {
                }
            }

            if (msg.what == 3) {
                try {
                    CommonObjects.hideProgress();

                    // Code 3: the dialog cannot be dismissed except by OK. OK deletes the job from
                    // the local offered-jobs table (errors ignored) and closes the activity.
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            fojjobsactivity.this);
                    builder.setTitle("This Job is not available");

                    builder.setCancelable(false).setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {

                                    try {
                                        DatabaseHandler db = new DatabaseHandler(
                                                fojjobsactivity.this);
                                        db.Delete_fojJobs(objfojJob
                                                .getJob_Id());
                                    } catch (Exception ex) {
                                    }
                                    fojjobsactivity.this.finish();
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();

                } catch (Exception ex) {
                }
            }
        }
    };

    /**
     * Stays null until onServiceConnected runs. The start button's thread checks it for null and
     * treats null as failure code 2.
     */
    private SignalRService mService;
    private boolean mBound = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fojjobsactivity);
        btn_startactivity = (Button)findViewById(R.id.btn_startactivity);
        ImageView back_button_fojjob = (ImageView)findViewById(R.id.backbtn);

        // The intent must carry a Sharable parcelable under "foj". This runs outside the try
        // blocks below.
        objfojJob = ((Sharable) getIntent().getExtras().getParcelable("foj"))
                .obj();


        try {
            // Binding is asynchronous, so mService is set later by mConnection and not by the time
            // this call returns.
            startAlarmWithSignalRStart();

            job_text = (TextView) findViewById(R.id.foj_jobnoti_text);
            dest_text = (TextView) findViewById(R.id.foj_dest_text);
            pickuptime_text = (TextView) findViewById(R.id.foj_pickuptime_text);
            // An address may carry extra text after a "<<<" separator, and only the part before
            // the first separator is shown. Example: "12 High St<<<Zone 4" displays "12 High St".
            if (objfojJob.getPikup().contains("<<<")) {

                List<String> myList = new ArrayList<String>(Arrays.asList(objfojJob.getPikup().split("<<<")));
                job_text.setText(myList.get(0));
            } else
                job_text.setText(objfojJob.getPikup());
            if (objfojJob.getDest().contains("<<<")) {

                List<String> myList = new ArrayList<String>(Arrays.asList(objfojJob.getDest().split("<<<")));
                dest_text.setText(myList.get(0));
            } else
                dest_text.setText(objfojJob.getDest());
            try {
                if (sp == null)
                    sp = PreferenceManager.getDefaultSharedPreferences(this);
                // A per-job priority is stored under "<jobId>_priority", for example
                // "5071_priority". When it is non-empty it replaces the pickup time in that text
                // view.
                String priority = sp.getString(objfojJob.getJob_Id() + "_priority", "");
                if (priority != null && !priority.equals("")) {
                    pickuptime_text.setText(priority);
                } else {
                    pickuptime_text.setText(objfojJob.getPickupdate());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                pickuptime_text.setText(objfojJob.getPickupdate());
            }

        }
        catch (Exception ex)
        {}

        try {
            if (sp == null)
                sp = PreferenceManager.getDefaultSharedPreferences(this);

            // A showDestAfterPob setting of "1" or "2" hides both destination rows. Any other
            // value, including the default "0", leaves them visible.
            if (sp.getString(SharedPreferencesObj.showDestAfterPob, "0").equals("1") || sp.getString(SharedPreferencesObj.showDestAfterPob, "0").equals("2"))
            {
                findViewById(R.id.tbdest1).setVisibility(View.GONE);
                findViewById(R.id.tbdetst2).setVisibility(View.GONE);

            }
        }
        catch (Exception ex)
        {ex.printStackTrace();}

        btn_startactivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The progress dialog stays up until handle receives a message. On the
                    // successful send path that only happens when the hub's reply comes back.
                    CommonObjects.showProgress(fojjobsactivity.this,
                            "Loading..");

                    // Runs the checks and the send off the main thread. Results come back only
                    // through handle, because this thread must not touch views.
                    Thread checking = new Thread() {

                        public void run() {

                            try {
                                // Example: job 5071 and driver 12 give "verify start
                                // foj=5071=12=android".
                                String msgsnd = "verify start foj" + "=" + objfojJob.getJob_Id() + "=" +
                                        CommonObjects.getDriverId() + "=android";


                                // Three conditions must all hold before sending: a connected
                                // network, a bound service, and a hub in
                                // ConnectionState.Connected. Any unmet condition, or any
                                // exception, posts code 2.
                                if (isNetworkAvailable() == true) {

                                    if (mService != null) {
                                        if (mService.gethubState() == ConnectionState.Connected) {
                                            // Nothing is posted here; the hub's answer arrives
                                            // later through getDriverFOJStartListner.
                                            mService.sendDriverFOJStart(msgsnd);

                                        } else {
                                            Message msg = new Message();
                                            msg.what = 2;
                                            handle.sendMessage(msg);
                                        }
                                    } else {
                                        Message msg = new Message();
                                        msg.what = 2;
                                        handle.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = new Message();
                                    msg.what = 2;
                                    handle.sendMessage(msg);
                                }
                            } catch (Exception ex) {
                                Message msg = new Message();
                                msg.what = 2;
                                handle.sendMessage(msg);
                            }
                        }
                    };
                    checking.start();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });


        back_button_fojjob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fojjobsactivity.this.finish();
            }
        });
    }

    /**
     * Returns true only when an active network exists and reports itself connected. A missing
     * ConnectivityManager or any other exception gives false.
     */
    public boolean isNetworkAvailable() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // if no network is available networkInfo will be null, otherwise check if we are connected
            if (networkInfo != null && networkInfo.isConnected()) {
                return true;
            }
            return false;
        } catch (Exception ex) {

        }
        return false;
    }

    /**
     * BIND_AUTO_CREATE creates SignalRService if it is not already running. The binder is handed
     * to mConnection.
     */
    private void startAlarmWithSignalRStart() {
        Intent intent = new Intent();
        intent.setClass(this, SignalRService.class);
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void getDriverFOJStartListner(String message) {
        if (message != null) {

            try {
                 if (message.equals("true")) {
                    Message msg1 = new Message();
                    msg1.what = 1;
                    handle.sendMessage(msg1);

                } else if (message.equals("false")) {
                    Message msg1 = new Message();
                    msg1.what = 3;
                    handle.sendMessage(msg1);
                } else {
                    Message msg1 = new Message();
                    msg1.what = 2;
                    handle.sendMessage(msg1);
                }
            } catch (Exception ex) {
                Message msg1 = new Message();
                msg1.what = 2;
                handle.sendMessage(msg1);
            }
        }
    }
    /**
     * Defines callbacks for service binding, passed to bindService()
     */
    private final ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // Bound to SignalRService, cast the IBinder and get the service instance
            SignalRService.LocalBinder binder = (SignalRService.LocalBinder) service;
            // Publishes the service through CommonObjects.signalRService for other code. It also
            // registers this activity as the receiver of start replies, which the button's send
            // depends on.
            mService = binder.getService();
            CommonObjects.signalRService = mService;
            mBound = true;
            mService.setOndriverFOJStartListner(fojjobsactivity.this);
            CommonObjects.hideProgress();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Only mBound is cleared; mService keeps its last reference, so the button's null
            // check still passes after a disconnect.
            mBound = false;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unbinds whether or not the service is currently connected; the catch covers a bind
        // that was never made.
        try {
            unbindService(mConnection);
        }
        catch (Exception ex)
        {}
    }

    @Override
    public void onBackPressed() {
       // Behaves like the on-screen back button: it only finishes this activity.
       finish();
    }
}
