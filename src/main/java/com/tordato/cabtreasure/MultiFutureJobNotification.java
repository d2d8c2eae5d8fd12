/*
 * Shows several future jobs delivered in one message as a list, and reacts to job-status callbacks
 * from SignalRService. onCreate reads the "message" extra, strips its "prejoblist:" prefix and
 * parses the rest as a JSON array for futureJobAdapter. It then binds to the service, may raise
 * the music volume and plays the job-offer sound. Once the binding connects, the activity
 * registers itself for the service's accept, reject and not-accepted callbacks. Each callback only
 * sends a numeric code to handle, which closes the screen, resets the job alert through
 * CommonJobMethods, or does both. onDestroy stops the sound and unbinds if the bind call was
 * accepted.
 */
package com.tordato.cabtreasure;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;

/**
 * This MultiFutureJobNotification Class is used to get Multiple Future Job at one signal
 */
public class MultiFutureJobNotification extends BackBaseActivity implements SignalRService.driverPreJobAcceptListner, SignalRService.driverPreJobRejectListner, SignalRService.driverJobNotAcceptedListner {

    RecyclerView futureJobListView;
    String Message = "";
    MediaPlayer mPlay = null;

    Button btn_AcceptJob,btn_RejecttJob;
    private SignalRService mService;
    SharedPreferencesObj spobj;
    SharedPreferences sp;

    /**
     * Created on the activity's main thread, so the finish and alert-reset work the callbacks hand
     * off here runs on that thread. Code 3 resets the alert and keeps the screen open, 10 and 100
     * close it, and 2 closes it and resets the alert.
     */
    @SuppressLint("HandlerLeak")
    Handler handle = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 3) {
                try {
                    CommonJobMethods.ResetJobAlert(MultiFutureJobNotification.this);
                } catch (Exception ex) {

                }
            }
            if (msg.what == 10) {
                try {
                    finish();

                } catch (Exception ex) {

                }
            }
            if (msg.what == 2) {
                try {

                    finish();
                    CommonJobMethods.ResetJobAlert(MultiFutureJobNotification.this);

                } catch (Exception ex) {

                }
            }

            if (msg.what == 100) {
                try {
                    SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                    Date d2 = new Date();
                    String s = "";
                    try {

                        Calendar cal = Calendar.getInstance();
                        cal.setTime(d2);
                        cal.add(Calendar.MINUTE, -60);
                        Date d3 = cal.getTime();
                        s = d3.toString();
                        // d3 is the time 60 minutes back
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    finish();
                } catch (Exception ex) {

                }

            }

        }
    };


    @SuppressLint("SimpleDateFormat")
    BufferedReader socketReadStream = null;
    /**
     * True only when bindService accepted the request; onDestroy unbinds only in that case.
     */
    private boolean mBound = false;

    private final ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // We've bound to LocalService, cast the IBinder and get
            // LocalService instance
            SignalRService.LocalBinder binder = (SignalRService.LocalBinder) service;
            mService = binder.getService();

            CommonObjects.signalRService = mService;

            mBound = true;
            // Listeners are registered here rather than in onCreate because the service instance
            // exists only after the asynchronous bind has connected.
            mService.setOndriverPreJobAcceptListner(MultiFutureJobNotification.this);
            mService.setOndriverPreJobRejectListner(MultiFutureJobNotification.this);
            mService.setOndriverJobNotAcceptedListner(MultiFutureJobNotification.this);
            CommonObjects.hideProgress();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // The binding itself stays held until onDestroy releases it.
        }
    };

    /**
     * private method that sets the defaults of the controls
     */
    private void Views() {

        // Must run after setContentView and after Message has been read from the extras.
        this.futureJobListView = findViewById(R.id.futureJobList);
        btn_AcceptJob = findViewById(R.id.acceptJob);
        // Accept only opens FutureJobList and closes this screen; reject below just closes it.
        btn_AcceptJob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MultiFutureJobNotification.this,FutureJobList.class));
                finish();
            }
        });
        btn_RejecttJob = findViewById(R.id.rejectJob);
        btn_RejecttJob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        try {
            // Every "prejoblist:" occurrence is removed, so "prejoblist:[{..},{..}]" becomes a
            // two-element array. If the extra was missing, Message is "" and the JSONArray
            // constructor throws; the exception is caught below and the list gets no adapter.
            Message = Message.replace("prejoblist:", "");
            this.futureJobListView.setAdapter(new futureJobAdapter(new JSONArray(Message), MultiFutureJobNotification.this));
            this.futureJobListView.setLayoutManager(new LinearLayoutManager(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.multifuturejobnotification);

        Bundle extras = getIntent().getExtras();

        try {
            if (extras != null)
                Message = (String) extras.get("message");

            sp= PreferenceManager.getDefaultSharedPreferences(this);

            Views();
            // Starts the asynchronous bind; the listeners are attached later in
            // onServiceConnected.
            startAlarmWithSignalRStart();

            // Unless this preference is true, the music stream is set to 90 percent of its
            // maximum, truncated: a maximum of 15 gives 13.
            boolean sound = sp.getBoolean("OurPersonalSettingsSound", false);
            if (!sound) {
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                float percent = 0.9f;
                int seventyVolume = (int) (audioManager
                        .getStreamMaxVolume(AudioManager.STREAM_MUSIC) * percent);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        seventyVolume, 0);
            }

            spobj = new SharedPreferencesObj(MultiFutureJobNotification.this);

            boolean isDisableRejectButton = spobj.GetNotificationSetting(SharedPreferencesObj.disable_rejectjob, false);
            // INVISIBLE hides the reject button but keeps its space in the layout.
            if (isDisableRejectButton) {
                btn_RejecttJob.setVisibility(View.INVISIBLE);
            }



            // MediaPlayer.create returns null when the sound cannot be prepared. The next call
            // then throws and lands in the catch below, which clears the saved "alertstatus"
            // value.
            mPlay = MediaPlayer.create(MultiFutureJobNotification.this, R.raw.joboffer);
            mPlay.setLooping(false);
            mPlay.start();

        } catch (Exception ex) {
            ex.printStackTrace();

            SharedPreferences.Editor ed;
            ed = sp.edit();
            ed.putString("alertstatus", "");
            ed.commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {

            // Stops and releases the player to free its resources; a player that was never created
            // stays null and is skipped.
            if (mPlay != null) {
                mPlay.stop();
                mPlay.release();

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        try {
            // Guarded by mBound because unbinding a connection that was never bound throws.
            if (mBound)
                unbindService(mConnection);
        } catch (Exception ex) {

        }
    }


    @Override
    public void getDriverPreJobAcceptStatus(String result) {
        try {

            // A "true" result closes the screen through code 100. Any other value, null or an
            // exception only resets the job alert through code 3 and leaves the screen open.
            if (result != null) {

                if (result.equals("true")) {

                    Message msg = new Message();
                    msg.what = 100;
                    handle.sendMessage(msg);
                } else {

                    Message msg = new Message();
                    msg.what = 3;
                    handle.sendMessage(msg);
                }

            } else {

                Message msg = new Message();
                msg.what = 3;
                handle.sendMessage(msg);
            }

        } catch (Exception ex) {
            ex.printStackTrace();

            Message msg = new Message();
            msg.what = 3;
            handle.sendMessage(msg);

        }

    }

    @Override
    public void getDriverPreJobRejectStatus(String result) {

        try {


            // "true" and "false" both close the screen and reset the alert through code 2. Any
            // other non-null string is ignored, and null or an exception sends code 3.
            if (result != null) {
                if (result.equals("true") || result.equals("false")) {
                    Message msg = new Message();
                    msg.what = 2;
                    handle.sendMessage(msg);
                }

            } else {

                Message msg = new Message();
                msg.what = 3;
                handle.sendMessage(msg);
            }

        } catch (Exception ex) {

            Message msg = new Message();
            msg.what = 3;
            handle.sendMessage(msg);
        }

    }

    private void startAlarmWithSignalRStart() {

        Intent bindService = new Intent();
        bindService.setClass(this, SignalRService.class);
        // BIND_AUTO_CREATE creates the service if it is not already running.
        mBound = bindService(bindService, mConnection, Context.BIND_AUTO_CREATE);
    }

    public boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // True only when an active network exists and is connected; any exception counts as
            // offline.
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception ex) {
            return false;
        }
    }


    /**
     * Interface Implementation
     */

    @Override
    public void getDriverJobNotAcceptedListner(String result) {

        // Code 10 closes the screen without resetting the alert.
        Message msg = new Message();
        msg.what = 10;
        handle.sendMessage(msg);
    }
    /** Interface Implementation end*/
}
