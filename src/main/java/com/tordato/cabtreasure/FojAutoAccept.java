/*
 * Presents one offered job to the driver as a full-screen alert with a looping sound and a
 * per-second countdown, and reports the driver's accept or reject choice to the server. onCreate
 * parses the incoming message, which is either JSON or a tagged text form, into a fojModel. It
 * also binds SignalRService, wires the buttons and starts the timer; when the countdown reaches
 * zero with no decision taken, the job is accepted automatically. The buttons and the timer accept
 * over ServiceCommunicator and reject over the SignalR hub, each from a background thread. Every
 * outcome, including server replies arriving through the three listener interfaces, becomes a
 * numbered Message that the handler turns into screen changes. IsActionPerformed and isreject are
 * the shared flags that stop the timer from accepting after the driver has acted.
 */
package com.tordato.cabtreasure;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import microsoft.aspnet.signalr.client.ConnectionState;

import org.json.JSONObject;

/**
 * The three listener callbacks are registered in onServiceConnected and never touch views
 * directly; each one only posts a numbered message to the handler.
 */
public class FojAutoAccept extends BackBaseActivity implements
        SignalRService.driverFOJAcceptListner,
        SignalRService.driverFOJRejectListner,
        SignalRService.driverJobNotAcceptedListner
{
    DatabaseHandler db;
    TimerTask task;
    Timer t;
    /**
     * isreject becomes true once the driver confirms the reject dialog and stays true until a
     * code-22 failure resets it. While it is true, the countdown will not auto-accept and the
     * reject button does nothing.
     */
    Boolean isreject = false,isrejectauth = false;
    /**
     * Set as soon as an accept starts or certain server outcomes arrive; once true the countdown
     * no longer triggers an accept, and code 22 does not clear it.
     */
    Boolean IsActionPerformed = false;
    TextView timertext, job_text, dest_text, pickuptime_text;
    Button accept, reject;
    /**
     * Built in onCreate from the parsed message; the handler's code 100 copies its fields into the
     * local database.
     */
    fojModel objfojJob;
    SharedPreferencesObj spobj;
    ImageButton btn_setsound;
    /**
     * Seconds left on the countdown, read per job from preferences and decremented once per tick
     * on the UI thread.
     */
    int timing = 0;
    BufferedReader socketReadStream = null;
    DataOutputStream dos = null;
    Socket clientsocket;
    String jobid = "";
    String CurrJobId;
    /**
     * Raw offer text from the intent extra "message"; it stays empty when the intent carries no
     * extras.
     */
    String Mesaage = "";
    MediaPlayer mPlay = null;
    long timerleft;
    long timertime = 0;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the activity, which
     * is the main thread, so background threads and server callbacks post codes here for all UI
     * work. Codes: 1 opens NotificationDetail, 2 closes after a reject reply, 3 says the job is
     * gone, 344 reports a null reply, 100 saves an accepted job, 22 restores the screen for a
     * retry, and 10 closes after a not-accepted notice.
     */
    Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CommonObjects.hideProgress();
            // Code 1 finishes any NotificationDetail instance still held in its static field
            // before starting a new one, so only one detail screen stays open.
            if (msg.what == 1)
            {
                try {
                    if (NotificationDetail.not_detail != null) {
                        NotificationDetail.not_detail.finish();
                        NotificationDetail.not_detail = null;
                    }
                    startActivity(new Intent(FojAutoAccept.this, NotificationDetail.class));
                    finish();
                    CommonJobMethods.ResetJobAlert(FojAutoAccept.this);
                } catch (Exception e) {

                }
            }

            // Code 2 means the server answered the reject with "true" or "false"; either way the
            // offer is over, so the screen closes.
            if (msg.what == 2) {
                try {
                    IsActionPerformed = true;
                    finish();
                } catch (Exception e) {
                }
            }

            // Code 3 means the server refused the accept; the alert state is reset and the screen
            // closes.
            if (msg.what == 3) {
                try {
                    IsActionPerformed = true;

                    Toast.makeText(FojAutoAccept.this, "This job is not available",
                            Toast.LENGTH_SHORT).show();

                    CommonJobMethods.ResetJobAlert(FojAutoAccept.this);
                    finish();
                } catch (Exception e) {
                }
            }

            // Code 344 comes from a null server reply to an accept.
            if (msg.what == 344) {
                try {
                    IsActionPerformed = true;

                    Toast.makeText(FojAutoAccept.this,
                            "Exception from server", Toast.LENGTH_SHORT).show();

                    CommonJobMethods.ResetJobAlert(FojAutoAccept.this);
                    finish();
                } catch (Exception e) {
                }
            }

            // Code 100 means the accept succeeded, so the job from objfojJob is stored locally
            // before the screen closes.
            if (msg.what == 100) {
                try {
                    CommonJobMethods.ResetJobAlert(FojAutoAccept.this);

                    db = new DatabaseHandler(FojAutoAccept.this);

                    // The argument after getVia is passed as an empty string; every other value
                    // comes straight from the parsed fojModel.
                    db.addfojJobs(objfojJob.getPikup(), objfojJob.getDest(),
                            objfojJob.getPickupdate(), objfojJob.getCust(),
                            objfojJob.getMob(), objfojJob.getAccount(),
                            objfojJob.getPayment(), objfojJob.getJourney(),
                            objfojJob.getPassengers(), objfojJob.getLug(),
                            objfojJob.getFare(), objfojJob.getSpecial(),
                            objfojJob.getStatus(), objfojJob.getJob_Id(),
                            objfojJob.getVehicle(), objfojJob.getorderno(),
                            objfojJob.getVia(), "",
                            objfojJob.getBabySeats(), objfojJob.getShowFares(),
                            objfojJob.getDriverFares(), objfojJob.getWaiting(),
                            objfojJob.getParking(), objfojJob.getAgentfees(),
                            objfojJob.getSummary(), objfojJob.getCompanyId(),
                            objfojJob.getSubCompanyId(), objfojJob.getQuotedPrice());

                    db.close();

                    finish();

                } catch (Exception e) {
                }
            }

            // Code 22 is the common failure path (no network, service not bound, hub not
            // connected, error reply, or exception). It brings back the accept button and the
            // enabled reject image so the driver can try again; IsActionPerformed is left as it
            // was, so the countdown will not accept on its own afterwards.
            if (msg.what == 22) {
                try {
                    CommonJobMethods.ResetJobAlert(FojAutoAccept.this);
                    isrejectauth = false;
                    timertime = 0;
                    accept.setVisibility(View.VISIBLE);
                    isreject = false;
                    reject.setBackgroundResource(R.drawable.reject);
                    Toast.makeText(FojAutoAccept.this, "Please Try Again", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }

            // Code 10 closes the alert after the server reports the job was not accepted.
            if (msg.what == 10) {
                try {
                    CommonJobMethods.ResetJobAlert(FojAutoAccept.this);
                    finish();
                } catch (Exception e) {
                }
            }

        }
    };

    /**
     * Must run after setContentView and before any text, visibility or listener is set on these
     * views.
     */
    private void Views() {
        timertext = (TextView) findViewById(R.id.timerstext);
        btn_setsound = (ImageButton) findViewById(R.id.btn_setsound);
        accept = (Button) findViewById(R.id.acceptJob);
        job_text = (TextView) findViewById(R.id.jobnoti_text);
        dest_text = (TextView) findViewById(R.id.dest_text);
        pickuptime_text = (TextView) findViewById(R.id.pickuptime_text);
        reject = (Button) findViewById(R.id.rejectJob);
    }

    /* Signalr Implementation */

    SharedPreferences sp = null;
    /**
     * Null until onServiceConnected runs; a reject or hub-based accept before then falls through
     * to code 22.
     */
    private SignalRService mService;
    /**
     * Tells onDestroy whether unbindService is needed.
     */
    private boolean mBound = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fojautoaccept);
        Bundle objBundle = getIntent().getExtras();

        try {
            if (objBundle != null) {
                // A bundle without a "message" key leaves Mesaage null; the parse below then
                // throws into the outer catch, which resets the job alert.
                Mesaage = (String) objBundle.get("message");
            }

            // Binding is asynchronous, so mService is still null when the rest of onCreate runs.
            startAlarmWithSignalRStart();
            Views();

            String arrNoti = "";
            boolean isArray = false;
            List<String> items = null;

            // The prefix check ignores case, but the replace below removes only the exact text
            // "fojJobId:".
            if (Mesaage.toLowerCase().startsWith("fojjobid")) {

                // [START] fojjob new type notification parse json
                try {
                    arrNoti = Mesaage.replace("fojJobId:", "");
                    // Throws JSONException when the remainder is not a JSON object, which sends
                    // parsing to the tagged-text fallback in the catch block.
                    JSONObject json = new JSONObject(arrNoti);

                    items = new ArrayList<String>();
                    // optString returns an empty string for a missing key, so this list always
                    // ends up with 28 entries, indexes 0 to 27 as marked, whatever keys the object
                    // holds.
                    items.add(json.optString("JobId"));  // 0
                    items.add(json.optString("Pickup"));
                    items.add(json.optString("Destination"));
                    items.add(json.optString("PickupDateTime"));
                    items.add(json.optString("Cust"));
                    items.add(json.optString("Mob")); // 5
                    items.add(json.optString("Fare"));
                    items.add(json.optString("Vehicle"));
                    items.add(json.optString("Account"));
                    items.add(json.optString("Lug"));
                    items.add(json.optString("Passengers")); //10
                    items.add(json.optString("Journey"));
                    items.add(json.optString("Payment"));
                    items.add(json.optString("Special"));
                    items.add(json.optString("Extra"));
                    items.add(json.optString("Via")); // 15
                    items.add(json.optString("Did"));

                    // Reached only after the JSONObject was built, so isArray is true exactly when
                    // the JSON form parsed.
                    isArray = true;

                    items.add(json.optString("BabySeats")); // 17
                    items.add(json.optString("ShowFares")); // 18
                    items.add(json.optString("JobCode")); // 19
                    items.add(json.optString("DriverFares")); // 20
                    items.add(json.optString("Waiting")); // 21
                    items.add(json.optString("Parking")); // 22
                    items.add(json.optString("AgentFees")); // 23
                    items.add(json.optString("ShowSummary")); // 24
                    items.add(json.optString("CompanyId")); // 25
                    items.add(json.optString("SubCompanyId")); // 26
                    items.add(json.optString("QuotedPrice")); // 27

                } catch (Exception e) {
                    // Tagged-text fallback: the same message is reread with field tags as
                    // separators.
                    isArray = false;

                    // [START] normal fojjob

                    arrNoti = Mesaage.replace("fojJobId:", "");
                    // Each field tag becomes the ">" separator; for example
                    // "fojJobId:55:Pickup:A:Destination:B" becomes "55>A>B". List positions follow
                    // the order of the tags in the message, not the order of these replace calls.
                    arrNoti = arrNoti.replace(":Pickup:", ">");
                    arrNoti = arrNoti.replace(":Destination:", ">");
                    arrNoti = arrNoti.replace(":PickupDateTime:", ">");
                    arrNoti = arrNoti.replace(":Cust:", ">");
                    arrNoti = arrNoti.replace(":Mob:", ">");
                    arrNoti = arrNoti.replace(":Fare:", ">");
                    arrNoti = arrNoti.replace(":Vehicle:", ">");
                    arrNoti = arrNoti.replace(":Lug:", ">");
                    arrNoti = arrNoti.replace(":Passengers:", ">");
                    arrNoti = arrNoti.replace(":Journey:", ">");
                    arrNoti = arrNoti.replace(":Payment:", ">");
                    arrNoti = arrNoti.replace(":Account:", ">");
                    arrNoti = arrNoti.replace(":Special:", ">");
                    arrNoti = arrNoti.replace(":Extra:", ">");
                    arrNoti = arrNoti.replace(":Via:", ">");
                    arrNoti = arrNoti.replace(":Did:", ">");
                    arrNoti = arrNoti.replace(":BabySeats:", ">");

                    // [END] normal fojjob

                }
            } else {
                // Messages without the "fojjobid" prefix are treated as the alert form and are
                // always read as tagged text.
                isArray = false;

                // [START] normal fojjob

                arrNoti = Mesaage.replace("fojAlertJobId:", "");
                arrNoti = arrNoti.replace(":Pickup:", ">");
                arrNoti = arrNoti.replace(":Destination:", ">");
                arrNoti = arrNoti.replace(":PickupDateTime:", ">");
                arrNoti = arrNoti.replace(":Cust:", ">");
                arrNoti = arrNoti.replace(":Mob:", ">");
                arrNoti = arrNoti.replace(":Fare:", ">");
                arrNoti = arrNoti.replace(":Vehicle:", ">");
                arrNoti = arrNoti.replace(":Lug:", ">");
                arrNoti = arrNoti.replace(":Passengers:", ">");
                arrNoti = arrNoti.replace(":Journey:", ">");
                arrNoti = arrNoti.replace(":Payment:", ">");
                arrNoti = arrNoti.replace(":Account:", ">");
                arrNoti = arrNoti.replace(":Special:", ">");
                arrNoti = arrNoti.replace(":Extra:", ">");
                arrNoti = arrNoti.replace(":Via:", ">");
                arrNoti = arrNoti.replace(":Did:", ">");
                arrNoti = arrNoti.replace(":BabySeats:", ">");

                // [END] normal fojjob
            }

            if (!isArray){
                // String.split drops trailing empty strings, so a message that ends in empty
                // fields gives a shorter list, for example "55>A>>" splits to ["55","A"].
                items = new ArrayList<String>(Arrays.asList(arrNoti.split(">")));
            }

            objfojJob = new fojModel();

            // Indexes 0 to 15 are read without a size check, so a list shorter than 16 throws into
            // the outer catch, which resets the job alert.
            if (items != null && items.size() > 0) {
                objfojJob.setJob_Id(items.get(0).toString());
                objfojJob.setPikup(items.get(1).toString());
                objfojJob.setDest(items.get(2).toString());

                String pickupDate = items.get(3).toString();

                objfojJob.setPickupdate(pickupDate);
                objfojJob.setCust(items.get(4).toString());
                objfojJob.setMob(items.get(5).toString());
                objfojJob.setFare(items.get(6).toString());
                // The vehicle is stored in upper case whichever form it came in.
                objfojJob.setVehicle(items.get(7).toString().toUpperCase());
                objfojJob.setAccount(items.get(8).toString());
                objfojJob.setLug(items.get(9).toString());
                objfojJob.setPassengers(items.get(10).toString());
                objfojJob.setJourney(items.get(11).toString());
                objfojJob.setPayment(items.get(12).toString());
                objfojJob.setSpecial(items.get(13).toString().trim());

                // BabySeats at index 17 is read only when the list reaches it, which covers tagged
                // text carrying a BabySeats tag.
                if (items.size() >= 18) {
                    objfojJob.setBabySeats(items.get(17).toString().trim());
                }

                // A list of 19 or more entries is read up to index 27, which the JSON form always
                // supplies; index 19 (JobCode) is not used.
                if (items.size() >= 19) {
                    objfojJob.setShowFares(items.get(18).toString().trim());
                    objfojJob.setDriverFares(items.get(20).toString());
                    objfojJob.setWaiting(items.get(21).toString());
                    objfojJob.setParking(items.get(22).toString());
                    objfojJob.setAgent(items.get(23).toString());
                    objfojJob.setSummary(items.get(24).toString());
                    objfojJob.setCompanyId(items.get(25).toString());
                    objfojJob.setSubCompanyId(items.get(26).toString());
                    objfojJob.setQuotedPrice(items.get(27).toString());
                }

                objfojJob.setIsExtra("1");
                // The value at index 14 (Extra) replaces the "1" set on the line before.
                objfojJob.setIsExtra(items.get(14).toString());
                objfojJob.setVia(items.get(15).toString().trim());
                // Status starts at 0 for a newly offered job.
                objfojJob.setStatus(0);
            }

            if (sp == null) {
                sp = PreferenceManager.getDefaultSharedPreferences(this);
            }
            if (objfojJob != null) {
                // The countdown length is stored per job, for example job 55 uses the key
                // "55_bookingTimer"; a missing key gives 0.
                timing = sp.getInt(objfojJob.getJob_Id() + "_bookingTimer", 0);
            }

            // A stored 0 or a missing key gives a 10-second countdown and -1 gives 3 seconds; any
            // other value is used as given.
            if (timing == 0)
                timing = 10;

            if (timing == -1)
                timing = 3;

            Boolean soundsetting = sp.getBoolean("OurPersonalSettingsSound",
                    false);

            // Unless the sound setting is on, the music stream is forced to 90% of its maximum
            // with no flags, so no volume panel appears; for a maximum of 15 this sets (int) 13.5
            // = 13.
            if (!soundsetting) {
                AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audio.setStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        (int) (audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.9f),
                        0);
            }

            if (spobj == null) {
                spobj = new SharedPreferencesObj(this);
            }

            // When the disable_rejectjob setting is on, the reject button is hidden but keeps its
            // space in the layout.
            if (spobj.GetNotificationSetting(spobj.disable_rejectjob, false)) {
                reject.setVisibility(View.INVISIBLE);
            }

            if (timing == 0)
                timing = 30;

            // The TimerTask runs on the timer's own thread, so each tick is moved to the UI thread
            // because it changes the TextView and reads the shared flags.
            t = new Timer();
            task = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // With timing 10, the first tick runs at once and shows 9; the
                                // tick about nine seconds later reaches 0 and accepts. Later ticks
                                // drive timing negative and do nothing until onDestroy cancels the
                                // timer.
                                timing--;
                                if (timing > 0) {
                                    timertext.setText("" + timing);
                                } else if (timing == 0) {
                                    timertext.setText("" + timing);
                                    // The driver's accept sets IsActionPerformed and a confirmed
                                    // reject sets isreject, so neither is followed by a second
                                    // accept from the timer.
                                    if (!IsActionPerformed && !isreject) {
                                        performAutoAcceptFromApi();
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            };
            // Zero delay and a 1000 ms period give one tick per second starting immediately.
            t.schedule(task, 0, 1000);
            // The offer sound loops until an accept, a reject click or onDestroy stops it.
            mPlay = MediaPlayer.create(this, R.raw.joboffer);
            mPlay.setLooping(true);
            mPlay.start();
            try {
                pickuptime_text = (TextView) findViewById(R.id.pickuptime_text);

                // Only the part before "<<<" is shown, for example "12 High St<<<Flat 3" displays
                // "12 High St"; the full text stays in objfojJob.
                if (objfojJob.getPikup().contains("<<<") == true) {
                    List<String> items_j = new ArrayList<String>(
                            Arrays.asList(objfojJob.getPikup().split("<<<")));
                    job_text.setText(items_j.get(0));
                } else {
                    job_text.setText(objfojJob.getPikup());
                }

                if (objfojJob.getDest().contains("<<<") == true) {
                    List<String> items_j = new ArrayList<String>(
                            Arrays.asList(objfojJob.getDest().split(
                                    "<<<")));
                    dest_text.setText(items_j.get(0));
                } else {
                    dest_text.setText(objfojJob.getDest());
                }

                try {
                    if (sp == null) {
                        sp = PreferenceManager.getDefaultSharedPreferences(this);
                    }
                    // A per-job "<jobId>_priority" text, when present and non-empty, is shown in
                    // place of the pickup time.
                    String priority = sp.getString(objfojJob.getJob_Id() + "_priority", "");
                    if (priority == null || priority.equals("")) {
                        pickuptime_text.setText(objfojJob.getPickupdate());
                    } else {
                        pickuptime_text.setText(priority);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    pickuptime_text.setText(objfojJob.getPickupdate());
                }
            } catch (Exception e) {

            }

            // The accept button takes the same path as the countdown reaching zero.
            accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performAutoAcceptFromApi();
                }
            });

            reject.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // objfojJob is null only if onCreate threw before creating it; then the sound
                    // is stopped and the screen closes.
                    if (objfojJob != null)
                    {
                        // While a reject is pending or confirmed, further clicks are ignored so no
                        // second dialog opens.
                        if (isreject == false)
                        {
                            // The disabled image and the stopped sound show the click was taken
                            // even before the dialog is answered.
                            reject.setBackgroundResource(R.drawable.reject_disable);
                            mPlay.stop();
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    FojAutoAccept.this);
                            builder.setTitle("Are You Sure? You want to reject job");
                            builder.setMessage("Click yes to Reject!").setCancelable(false)
                                    .setPositiveButton("Yes",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,
                                                                    int id) {
                                                    isreject = true;

                                                    jobid = objfojJob.getJob_Id();

                                                    // The network call runs off the main thread; the
                                                    // result arrives later through
                                                    // getDriverFojRejectStatus.
                                                    new Thread() {
                                                        public void run() {
                                                            try {
                                                                mPlay.setLooping(false);
                                                                // Built as "foj action
                                                                // button=<jobId>=<driverId>=11"; the trailing 11 is
                                                                // what sets this apart from the 16 sent by both
                                                                // accept paths.
                                                                String message = "foj action button="
                                                                        + objfojJob.getJob_Id()
                                                                        + "="
                                                                        + CommonObjects
                                                                        .getDriverId()
                                                                        + "=11";

                                                                // The message is sent only when the device has a
                                                                // connected network, the service is bound and the
                                                                // hub is Connected. Each other case, and any
                                                                // exception, posts code 22, which undoes the reject
                                                                // state.
                                                                if (isNetworkAvailable()) {
                                                                    if (mService != null){
                                                                        if (mService.gethubState() == ConnectionState.Connected) {
                                                                            mService.sendDriverFOJStatus(message);
                                                                        } else {
                                                                            Message msg = new Message();
                                                                            msg.what = 22;
                                                                            handle.sendMessage(msg);
                                                                        }
                                                                    }
                                                                    else{
                                                                        Message msg = new Message();
                                                                        msg.what = 22;
                                                                        handle.sendMessage(msg);
                                                                    }
                                                                } else {
                                                                    Message msg = new Message();
                                                                    msg.what = 22;
                                                                    handle.sendMessage(msg);
                                                                }
                                                            } catch (Exception e) {
                                                                Message msg = new Message();
                                                                msg.what = 22;
                                                                handle.sendMessage(msg);
                                                            }
                                                        }
                                                    }.start();

                                                }
                                            }).setNegativeButton("No",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int id) {
                                            // Choosing No restores the reject button but leaves
                                            // the sound stopped.
                                            isreject = false;
                                            reject.setBackgroundResource(R.drawable.reject);
                                            dialog.cancel();
                                        }
                                    });

                            AlertDialog alert = builder.create();
                            alert.show();

                        }

                    } else {
                        mPlay.stop();
                        finish();
                    }
                }

            });

            btn_setsound.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    // Same 90% volume as in onCreate, but FLAG_SHOW_UI makes the system show its
                    // volume panel so the driver sees the change.
                    audio.setStreamVolume(
                            AudioManager.STREAM_MUSIC,
                            (int) (audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.9),
                            AudioManager.FLAG_SHOW_UI);

                }
            });

            // A hide-address value of "1" hides both pickup and destination blocks, "2" hides only
            // the destination, and any other value hides neither.
            if (CommonObjects.getHideadd().equals("1")) {
                findViewById(R.id.Lyt_HideDestination).setVisibility(View.GONE);
                findViewById(R.id.Lyt_HidePickUP).setVisibility(View.GONE);
            } else if (CommonObjects.getHideadd().equals("2")) {
                findViewById(R.id.Lyt_HideDestination).setVisibility(View.GONE);
            }

            try{
                if(sp==null){
                    sp = PreferenceManager.getDefaultSharedPreferences(FojAutoAccept.this);
                }

                // The showDestAfterPob setting hides the destination on its own, whatever the
                // hide-address value.
                if (sp.getString(SharedPreferencesObj.showDestAfterPob, "0").equals("1")) {
                    findViewById(R.id.Lyt_HideDestination).setVisibility(View.GONE);
                }
            }
            catch (Exception ex){
                ex.printStackTrace();
            }

        } catch (Exception e) {
            // Any failure during setup is only logged, and the job alert is reset; the screen
            // itself stays open.
            e.printStackTrace();
            CommonJobMethods.ResetJobAlert(FojAutoAccept.this);
        }
    }

    /**
     * Writes the string's bytes, in the platform's default charset, to clientsocket, which must
     * already be connected; an IOException is only printed. Each call wraps the socket's stream in
     * a new DataOutputStream.
     */
    public void writeToServer(String str) {
        try {

            dos = new DataOutputStream(clientsocket.getOutputStream());
            dos.write(str.getBytes());

        } catch (IOException e) {

            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (t != null) {
            // Cancelling the timer stops further ticks, so no auto-accept can start after the
            // screen is gone.
            t.cancel();
        }
        if (mPlay != null) {
            mPlay.stop();
            // release frees the player, so it cannot be used after this point.
            mPlay.release();
        }
        try {
            // unbindService is called only after a successful connection; any error while
            // unbinding is swallowed.
            if (mBound) {
                unbindService(mConnection);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * BIND_AUTO_CREATE starts SignalRService if it is not already running, and results arrive in
     * mConnection.
     */
    private void startAlarmWithSignalRStart() {
        Intent signalRService = new Intent();
        signalRService.setClass(this, SignalRService.class);
        bindService(signalRService, mConnection, Context.BIND_AUTO_CREATE);
    }

    private final ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // The cast holds only for the local binder SignalRService returns, which is bound in
            // this process.
            SignalRService.LocalBinder binder = (SignalRService.LocalBinder) service;
            mService = binder.getService();
            // The bound service is also published through CommonObjects for other code to reach.
            CommonObjects.signalRService = mService;
            mBound = true;
            // Registering this activity routes the hub's accept, reject and not-accepted replies
            // to the three listener methods below.
            mService.setOndriverFOJAcceptListner(FojAutoAccept.this);
            mService.setOndriverFOJRejectListner(FojAutoAccept.this);
            mService.setOndriverJobNotAcceptedListner(FojAutoAccept.this);

            CommonObjects.hideProgress();

        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Only the flag is cleared; mService keeps its old reference.
            mBound = false;
        }
    };

    /*Accept*/
    @Override
    public void getDriverFojAcceptStatus(String driverFojAccept) {
        // Maps the hub's reply to an accept sent by performAutoAccept: "true" gives code 100 (save
        // and close), any other string gives 3 (not available), null gives 344, and an exception
        // gives 22.
        try {
            if (driverFojAccept != null) {
                if (driverFojAccept.equals("true")) {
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
                msg.what = 344;
                handle.sendMessage(msg);
            }
        } catch (Exception e) {
            Message msg = new Message();
            msg.what = 22;
            handle.sendMessage(msg);
        }
    }

    @Override
    public void getDriverFojRejectStatus(String driverFojRejectStatus) {
        try {
            // A null reply is treated as a failure and posts code 22 so the driver can try again.
            if (driverFojRejectStatus != null) {

                if (sp == null) {
                    sp = PreferenceManager
                            .getDefaultSharedPreferences(FojAutoAccept.this);
                }

                // The stored "alertstatus" is cleared only when it names this job, so an alert for
                // another job is left alone.
                if (objfojJob.getJob_Id().toString()
                        .equals(sp.getString("alertstatus", ""))) {

                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("alertstatus", "");
                    editor.commit();

                }

                // Only "true" or "false" closes the screen; any other non-null reply posts
                // nothing, and the offer stays shown.
                if (driverFojRejectStatus.equals("true")
                        || driverFojRejectStatus.equals("false")) {
                    Message msg = new Message();
                    msg.what = 2;
                    handle.sendMessage(msg);
                }
            } else {
                Message msg = new Message();
                msg.what = 22;
                handle.sendMessage(msg);
            }
        } catch (Exception e) {
            Message msg = new Message();
            msg.what = 22;
            handle.sendMessage(msg);
        }
    }

    public boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager
                    .getActiveNetworkInfo();

            // True only when an active network exists and reports connected; any exception counts
            // as no network.
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception ex) {
            return false;
        }
    }

    // SignalR Job Not Accepted
    @Override
    public void getDriverJobNotAcceptedListner(String status) {
        // The status text is ignored: this notice always clears a matching "alertstatus" and
        // closes the screen through code 10.
        if (sp == null) {
            sp = PreferenceManager.getDefaultSharedPreferences(FojAutoAccept.this);
        }
        if (objfojJob.getJob_Id().toString()
                .equals(sp.getString("alertstatus", ""))) {

            SharedPreferences.Editor editor = sp.edit();
            editor.putString("alertstatus", "");
            editor.commit();
        }

        Message msg = new Message();
        msg.what = 10;
        handle.sendMessage(msg);

    }

    /**
     * Accepts over ServiceCommunicator and maps the reply to a handler code; the accept button and
     * the countdown both call this.
     */
    void performAutoAcceptFromApi(){
        try {
            if (objfojJob != null) {
                // The flag is set before the thread starts, so a timer tick in the meantime cannot
                // start a second accept.
                IsActionPerformed = true;
                objfojJob.setOffer(1);
                mPlay.stop();
                mPlay.setLooping(false);
                new Thread() {
                    public void run() {
                        try {
                            if (isNetworkAvailable()) {
                                // Same format as the reject message, but ending in 16.
                                String message = "foj action button=" + objfojJob.getJob_Id() + "=" + CommonObjects.getDriverId() + "=16";
                                ServiceCommunicator service = new ServiceCommunicator(FojAutoAccept.this);
                                service.requestFOJAccept(message, new ServiceCommunicator.ServiceRespone() {
                                    @Override
                                    public void getServiceResponse(String response) {
                                        try {
                                            if (response != null) {
                                                // Both a bare true and a JSON-quoted "true" count as
                                                // success and lead to code 100.
                                                if (response.equals("true") || response.equals("\"true\"")) {
                                                    Message msg = new Message();
                                                    msg.what = 100;
                                                    handle.sendMessage(msg);
                                                } else {
                                                    // A "pdaclienterror:" reply is treated as a failure
                                                    // that can be retried (code 22); any other reply
                                                    // means the job was refused (code 3).
                                                    if (response.startsWith("pdaclienterror:")) {
                                                        Message msg = new Message();
                                                        msg.what = 22;
                                                        handle.sendMessage(msg);
                                                    } else {
                                                        Message msg = new Message();
                                                        msg.what = 3;
                                                        handle.sendMessage(msg);
                                                    }
                                                }
                                            } else {
                                                // A null reply posts 344, which closes the screen
                                                // with a server error toast.
                                                Message msg = new Message();
                                                msg.what = 344;
                                                handle.sendMessage(msg);
                                            }
                                        } catch (Exception e) {
                                            Message msg = new Message();
                                            msg.what = 22;
                                            handle.sendMessage(msg);
                                        }
                                    }
                                });
                            } else {
                                // With no network the request is never sent and code 22 restores
                                // the buttons.
                                Message msg = new Message();
                                msg.what = 22;
                                handle.sendMessage(msg);
                            }
                        } catch (Exception e) {
                            Message msg = new Message();
                            msg.what = 22;
                            handle.sendMessage(msg);
                        }
                    }
                }.start();
            }
        }
        catch (Exception ex){

        }
    }

    /**
     * Hub-based accept: sends the same "=16" message over SignalR, and the result comes back
     * through getDriverFojAcceptStatus rather than a direct reply. Every failure to send posts
     * code 22.
     */
    void performAutoAccept() {
        try {
            if (objfojJob != null) {
                IsActionPerformed = true;
                objfojJob.setOffer(1);
                // Stops the sound on the calling thread; looping is switched off inside the worker
                // thread.
                mPlay.stop();
                new Thread() {
                    public void run() {
                        try {
                            mPlay.setLooping(false);

                            String message = "foj action button="
                                    + objfojJob.getJob_Id() + "="
                                    + CommonObjects.getDriverId() + "=16";

                            if (isNetworkAvailable()) {
                                if (mService != null) {
                                    if (mService.gethubState() == ConnectionState.Connected) {
                                        mService.sendDriverFOJStatus(message);
                                    } else {
                                        Message msg = new Message();
                                        msg.what = 22;
                                        handle.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = new Message();
                                    msg.what = 22;
                                    handle.sendMessage(msg);
                                }
                            } else {
                                Message msg = new Message();
                                msg.what = 22;
                                handle.sendMessage(msg);
                            }
                        } catch (Exception e) {
                            Message msg = new Message();
                            msg.what = 22;
                            handle.sendMessage(msg);
                        }

                    }
                }.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
