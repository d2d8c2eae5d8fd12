/*
 * Shows a job offer to the driver with a countdown, a looping alert sound and accept and reject
 * buttons, and passes the driver's choice on through a bound SignalRService. onCreate binds the
 * service, parses the "message" extra into a fojModel (from JSON, or from a string cut into fields
 * by ">"), fills the views and starts a one-second Timer. Button presses and the timeout send
 * status strings on background threads. Service callbacks and failures post numbered messages to
 * the handle Handler, which saves the job, resets the buttons for a retry, or finishes the screen.
 * The action flags, reject flags and pause flags are shared by the timer tick, the click handlers
 * and the lifecycle methods.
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
 * Implements the three SignalRService listener interfaces. onServiceConnected registers this
 * activity for them, so the callbacks below can only arrive after the bind has completed.
 */
public class Foj extends BackBaseActivity implements
        SignalRService.driverFOJAcceptListner,SignalRService.driverFOJRejectListner
        ,SignalRService.driverJobNotAcceptedListner{
    TextView timertext, job_text, dest_text, pickuptime_text;
    Button accept, reject;
    ImageButton btn_setsound;
    /**
     * Assigned only when the countdown expires, and read by the background thread that sends the
     * timeout status.
     */
    String CurrJobId;
    DatabaseHandler db;
    Socket clientsocket;
    fojModel objfojJob;
    /**
     * The countdown Timer and its task. The timeout branch cancels both, and onDestroy cancels the
     * Timer in case it is still running.
     */
    Timer t;
    TimerTask task;
    long timerleft;
    /**
     * Becomes true once the driver confirms a reject in the dialog, which stops later taps from
     * opening a second dialog. The "No" button and handler message 22 reset it.
     */
    Boolean isreject = false;
    /**
     * While true, the tick neither decrements timing nor reaches the timeout branch, so the
     * countdown holds at its current value. Handler message 22 clears it.
     */
    Boolean isrejectauth = false;
    /**
     * Set by the accept click and by the server-result messages. The timeout branch checks it so
     * that an offer already answered does not also send the timeout status.
     */
    Boolean IsActionPerformed = false;
    /**
     * Seconds left on the offer. It is read from CommonObjects.getJobtimeout(), and 0 is replaced
     * by 30.
     */
    int timing = 0;
    /**
     * Counts ticks spent while the screen is paused. The tick alternates it between 0 and 1 and
     * brings the activity forward on the tick that finds it above 0.
     */
    int screenPauseTimer = 0;
    /**
     * Becomes true after the activity has brought itself forward once. After that, the tick does
     * not do it again and onPause stops marking the screen as paused.
     */
    boolean isReorderToFront = false;
    /**
     * Set by the accept click, by the timeout and by handler message 2. onPause checks it so that
     * leaving the screen after an action is not treated as the offer being hidden.
     */
    boolean isActionPerformed = false;

    /**
     * Looks up the widgets in the layout. It must run after setContentView, and before any code
     * touches the text views or buttons.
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

    BufferedReader socketReadStream = null;
    SharedPreferencesObj spobj;
    DataOutputStream dos = null;
    String jobid = "";
    /**
     * Raw offer text from the "message" extra. It stays "" when the intent has no extras, which
     * sends parsing down the "fojAlertJobId:" branch.
     */
    String Mesaage = "";
    /**
     * Created after the timer is scheduled. The first tick still sees it set, because
     * runOnUiThread from the timer thread queues its work behind onCreate, which is running on the
     * main thread.
     */
    MediaPlayer mPlay = null;
    long timertime = 0;
    /**
     * Created on the main thread when the activity is built, so handleMessage runs on the UI
     * thread. Background threads and service callbacks post here rather than touching views
     * themselves. Each branch swallows its own exceptions.
     */
    Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for every message code, before the branch for that code.
            CommonObjects.hideProgress();
            // Code 1 replaces any open NotificationDetail screen with a fresh one and closes this
            // offer.
            if (msg.what == 1) {
                try {
                    // Finishing the existing instance and clearing its static reference first
                    // leaves only one NotificationDetail open.
                    if (NotificationDetail.not_detail != null) {
                        NotificationDetail.not_detail.finish();
                        NotificationDetail.not_detail = null;
                    }

                    Intent i = new Intent(Foj.this, NotificationDetail.class);
                    startActivity(i);
                    Foj.this.finish();
                    CommonJobMethods.ResetJobAlert(Foj.this);
                } catch (Exception e) {
                }
            }

            // Code 2 means the reject was acknowledged. Both action flags are set before
            // finishing, so the timer and onPause ignore what follows.
            if(msg.what==2){
                try {
                    IsActionPerformed=true;
                    isActionPerformed = true;
                    Foj.this.finish();
                } catch (Exception e) {
                }
            }
             // Code 3 means the accept reply was a non-null value other than "true", so the job is
             // treated as taken.
             if(msg.what==3){
                try {
                    IsActionPerformed=true;
                    Toast.makeText(Foj.this, "This job is not available", Toast.LENGTH_SHORT).show();
                    CommonJobMethods.ResetJobAlert(Foj.this);
                    Foj.this.finish();
                } catch (Exception e) {
                }
            }
            // Code 344 means the accept reply was null.
            if(msg.what==344){
                try {
                    IsActionPerformed=true;
                    Toast.makeText(Foj.this, "Exception from server", Toast.LENGTH_SHORT).show();
                    CommonJobMethods.ResetJobAlert(Foj.this);
                    Foj.this.finish();
                } catch (Exception e) {
                }
            }
            // Code 100 means the accept was confirmed. The offer is stored in the local database,
            // then the screen closes.
            if (msg.what == 100) {
                try {
                    CommonJobMethods.ResetJobAlert(Foj.this);
                    db = new DatabaseHandler(Foj.this);
                    // The getters are passed by position, so their order must match the parameter
                    // order of addfojJobs. An empty string is passed between the via value and the
                    // baby-seat count.
                    db.addfojJobs(objfojJob.getPikup(), objfojJob.getDest(),
                            objfojJob.getPickupdate(), objfojJob.getCust(),
                            objfojJob.getMob(), objfojJob.getAccount(),
                            objfojJob.getPayment(), objfojJob.getJourney(),
                            objfojJob.getPassengers(), objfojJob.getLug(),
                            objfojJob.getFare(), objfojJob.getSpecial(),
                            objfojJob.getStatus(), objfojJob.getJob_Id(),
                            objfojJob.getVehicle(), objfojJob.getorderno(),
                            objfojJob.getVia(), "",objfojJob.getBabySeats(),
                            objfojJob.getShowFares(),objfojJob.getDriverFares(),objfojJob.getWaiting(),objfojJob.getParking(),objfojJob.getAgentfees(),objfojJob.getSummary(),
                            objfojJob.getCompanyId(),objfojJob.getSubCompanyId(),objfojJob.getQuotedPrice());
                    db.close();
                    Foj.this.finish();
                } catch (Exception e) {
                }
            }
            // Code 22 covers every send failure: no network, service unbound, hub not connected,
            // an exception, or a null reject reply. It clears the reject flags and restores the
            // reject button image so the driver can tap again. IsActionPerformed is left as it
            // was.
            if (msg.what == 22) {
                try {
                    CommonJobMethods.ResetJobAlert(Foj.this);
                    Foj.this.isrejectauth = false;
                    Foj.this.timertime = 0;
                    Foj.this.isreject = false;
                    Foj.this.reject
                           .setBackgroundResource(R.drawable.reject);
                    Toast.makeText(Foj.this, "Please Try Again",
                            Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }
            // Code 10 comes from the job-not-accepted callback or from a failed timeout send, and
            // closes the offer.
            if (msg.what == 10) {
                try {
                    CommonJobMethods.ResetJobAlert(Foj.this);
                    Foj.this.finish();
                } catch (Exception e) {
                }
            }
        }
    };
    /**
     * Default preferences, loaded on demand. Each method that uses them null-checks this field
     * first.
     */
    SharedPreferences sp = null;

    /**
     * Method onCreate, which runs the parsing, view setup and timer start described above.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.foj);
        Bundle extras = getIntent().getExtras();
        try {
            if (extras != null) {
                // The value is read with a cast to String, so an extra stored as another type
                // throws and lands in the outer catch.
                Mesaage = (String) extras.get("message");
            }
            // Binding is asynchronous, so mService stays null until onServiceConnected runs. A
            // button tap before then posts code 22.
            startAlarmWithSignalRStart();
            Views();
            boolean nextJob = false;

            List<String> joboffer = null;
            String offermessage = "";
            // Messages that start with "fojjobid", in any letter case, are first parsed as JSON
            // after the exact "fojJobId:" prefix is removed. A parse failure falls back to the
            // delimited form.
            if (Mesaage.toLowerCase().startsWith("fojjobid")) {
                try {
                    offermessage = Mesaage.replace("fojJobId:",
                            "");
                    JSONObject json = new JSONObject(
                            offermessage);
                    nextJob = false;
                    // Entries are read back by index below, so the order of these adds is fixed: 0
                    // JobId, 1 Pickup, 2 Destination, 3 PickupDateTime, 4 Cust, 5 Mob, 6 Fare, 7
                    // Vehicle, 8 Account, up to 14 Extra, 15 Via, 16 Did, 17 BabySeats, 18
                    // ShowFares, 19 JobCode, 20 DriverFares, through 27 QuotedPrice. optString
                    // returns "" for a missing key, so this path always yields 28 entries.
                    joboffer = new ArrayList<String>();
                    joboffer.add(json.optString("JobId"));
                    joboffer.add(json.optString("Pickup"));
                    joboffer.add(json.optString("Destination"));
                    joboffer.add(json.optString("PickupDateTime"));
                    joboffer.add(json.optString("Cust"));
                    joboffer.add(json.optString("Mob"));
                    joboffer.add(json.optString("Fare"));
                    joboffer.add(json.optString("Vehicle"));
                    joboffer.add(json.optString("Account"));
                    joboffer.add(json.optString("Lug"));
                    joboffer.add(json.optString("Passengers"));
                    joboffer.add(json.optString("Journey"));
                    joboffer.add(json.optString("Payment"));
                    joboffer.add(json.optString("Special"));
                    joboffer.add(json.optString("Extra"));
                    joboffer.add(json.optString("Via"));
                    joboffer.add(json.optString("Did"));
                    joboffer.add(json.optString("BabySeats"));
                    joboffer.add(json.optString("ShowFares"));
                    joboffer.add(json.optString("JobCode"));
                    joboffer.add(json.optString("DriverFares"));
                    joboffer.add(json.optString("Waiting"));
                    joboffer.add(json.optString("Parking"));
                    joboffer.add(json.optString("AgentFees"));
                    joboffer.add(json.optString("ShowSummary"));
                    joboffer.add(json.optString("CompanyId"));
                    joboffer.add(json.optString("SubCompanyId"));
                    joboffer.add(json.optString("QuotedPrice"));

                } catch (Exception ex) {
                    // Each ":Label:" marker becomes ">", so the split gives fields in the order
                    // they appear in the text, not the order of these replace calls. For example,
                    // "fojJobId:42:Pickup:A:Destination:B" becomes "42>A>B", which yields ["42",
                    // "A", "B"].
                    offermessage = Mesaage.replace("fojJobId:", "")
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
                            .replace(":Extra:", ">").replace(":Via:", ">")
                            .replace(":Did:", ">").replace(":BabySeats:", ">");
                    nextJob = true;

                }
            } else {
                // Any message not starting with "fojjobid" is handled as the "fojAlertJobId:"
                // form, with the same label markers.
                offermessage = Mesaage.replace("fojAlertJobId:", "")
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
                        .replace(":Extra:", ">").replace(":Via:", ">")
                        .replace(":Did:", ">").replace(":BabySeats:", ">");
                nextJob = true;

            }
            // Both delimited paths set nextJob, so only they split the string. A field value that
            // itself contains ">" shifts every later index.
            if (nextJob) {
                joboffer = new ArrayList<String>(Arrays.asList(offermessage
                        .split(">")));
            }
            objfojJob = new fojModel();
            // A list with fewer than 16 entries makes one of the get calls throw. Control then
            // jumps to the outer catch, and the timer, sound and button handlers are never set up.
            // An empty message, for example, splits to [""], and get(1) throws.
            if (joboffer != null && joboffer.size() > 0) {
                objfojJob.setJob_Id(joboffer.get(0).toString());
                objfojJob.setPikup(joboffer.get(1).toString());
                objfojJob.setDest(joboffer.get(2).toString());
                objfojJob.setPickupdate(joboffer.get(3).toString());

                objfojJob.setCust(joboffer.get(4).toString());
                objfojJob.setMob(joboffer.get(5).toString());
                objfojJob.setFare(joboffer.get(6).toString());
                objfojJob.setVehicle(joboffer.get(7).toString().toUpperCase());

                objfojJob.setAccount(joboffer.get(8).toString());
                objfojJob.setLug(joboffer.get(9).toString());
                objfojJob.setPassengers(joboffer.get(10).toString());
                objfojJob.setJourney(joboffer.get(11).toString());
                objfojJob.setPayment(joboffer.get(12).toString());
                objfojJob.setSpecial(joboffer.get(13).toString().trim());

                // BabySeats sits at index 17, so the list needs at least 18 entries to reach it.
                if(joboffer.size()>=18)
                {
                    objfojJob.setBabySeats(joboffer.get(17).toString().trim());
                }
                // These blocks read indices 18 through 27. Index 19 (JobCode) is not stored on the
                // model.
                if(joboffer.size()>=19){
                    // ShowFares is index 18, the last field a delimited message can supply when it
                    // carries all its labels.
                    objfojJob.setShowFares(joboffer.get(18).toString().trim());
                }
                // Indices 20 to 27 are set only from a full 28-entry list, as the JSON path always
                // produces.
                if(joboffer.size()>=28){
                    objfojJob.setDriverFares(joboffer.get(20).toString());
                    objfojJob.setWaiting(joboffer.get(21).toString());
                    objfojJob.setParking(joboffer.get(22).toString());
                    objfojJob.setAgent(joboffer.get(23).toString());
                    objfojJob.setSummary(joboffer.get(24).toString());
                    objfojJob.setCompanyId(joboffer.get(25).toString());
                    objfojJob.setSubCompanyId(joboffer.get(26).toString());
                    objfojJob.setQuotedPrice(joboffer.get(27).toString());
                }
                objfojJob.setIsExtra("1");
                objfojJob.setIsExtra(joboffer.get(14).toString());
                objfojJob.setVia(joboffer.get(15).toString().trim());
                // A new offer starts with status 0, and that value is saved as-is by handler code
                // 100.
                objfojJob.setStatus(0);

            }

            // A non-numeric timeout makes parseInt throw, which jumps to the outer catch before
            // the timer is created.
            timing = Integer.parseInt(CommonObjects.getJobtimeout());
            if (sp == null)
                sp = PreferenceManager.getDefaultSharedPreferences(this);
            // Unless the personal sound setting is on, music volume is forced to 90% of its
            // maximum without showing the system UI. With a maximum of 15, for example, (int) 13.5
            // gives 13.
            if (!sp.getBoolean("OurPersonalSettingsSound", false)) {
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,(int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * .9f), 0);
            }
            if (spobj == null)
                spobj = new SharedPreferencesObj(Foj.this);
            // Hiding with INVISIBLE keeps the button's space in the layout.
            if (spobj.GetNotificationSetting(
                    SharedPreferencesObj.disable_rejectjob, false)) {
                reject.setVisibility(View.INVISIBLE);
            }

            if (timing == 0)
                timing = 30;
            // The Timer runs on its own thread. The task hops to the UI thread because it writes
            // views and reads the flags that click handlers and lifecycle methods change.
            t = new Timer();
            task = new TimerTask() {
                @Override
                public void run() {
                    Foj.this.runOnUiThread(new Runnable() {
                        public void run() {
                            try {

                                // The value is shown before it is decremented. With timing at 30,
                                // ticks show 30 down to 1, and the tick that shows 0 runs the
                                // timeout branch, about 30 seconds after the first tick.
                                timertext.setText("" + timing);
                                if (timing > 0 && !isrejectauth) {
                                    timing--;

                                    // While paused, the first tick sets the counter to 1 and the
                                    // next one resets it and brings the activity forward. The
                                    // screen returns about two seconds after it was hidden, and
                                    // only once.
                                    if (isScreenPause) {
                                        if (screenPauseTimer > 0) {
                                            screenPauseTimer = 0;
                                            try {
                                                if (!isReorderToFront) {
                                                    isReorderToFront = true;
                                                    // REORDER_TO_FRONT brings the existing instance of
                                                    // this activity forward instead of adding another
                                                    // one on top.
                                                    startActivity(new Intent(Foj.this,Foj.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                                                }
                                            } catch (Exception ex) {
                                                screenPauseTimer = 0;
                                            }
                                        } else {
                                            screenPauseTimer++;
                                        }
                                    } else {
                                        screenPauseTimer = 0;
                                    }
                                } else if (timing == 0) {
                                    isActionPerformed = true;

                                    if (!IsActionPerformed) {
                                        // The accept click sets the offer to 1, so the timeout
                                        // status is skipped for an accepted offer.
                                        if (objfojJob.getOffer() == 0) {

                                            // Stopping the sound and cancelling the task before
                                            // sending makes this block run a single time.
                                            mPlay.stop();
                                            task.cancel();
                                            t.purge();
                                            t.cancel();
                                            try {
                                                CurrJobId = objfojJob.getJob_Id();
                                                Thread thread = new Thread(new Runnable() {
                                                    @Override

                                                    public void run() {
                                                        try {
                                                            // Unlike the button messages, this one has no "foj"
                                                            // prefix and carries two trailing values after the
                                                            // driver id.
                                                            String message = "action button=" + CurrJobId
                                                                    + "="
                                                                    + CommonObjects.getDriverId() + "=12=1";

                                                            // If the service never bound, mService is null. The
                                                            // dereference lands in the catch, which posts 10 and
                                                            // closes the offer. A successful send closes nothing
                                                            // here.
                                                            mService
                                                                    .sendDriverStatus(
                                                                            message, "");

                                                        } catch (Exception e) {
                                                            Message msg = new Message();
                                                            msg.what = 10;
                                                            handle.sendMessage(msg);
                                                        }
                                                    }

                                                });
                                                thread.setPriority(Thread.MAX_PRIORITY);
                                                thread.start();

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }catch (Exception e){}
                        }
                    });
                }
            };
            // The first run is immediate, then one follows every 1000 ms.
            t.schedule(task, 0, 1000);
            mPlay = MediaPlayer.create(this, R.raw.joboffer);
            mPlay.setLooping(true);
            mPlay.start();
            try {
                // A hide setting of "1" hides both the pickup and destination layouts, and "2"
                // hides only the destination.
                if (CommonObjects.getHideadd().equals("1")) {
                    findViewById(R.id.Lyt_HideDestination)
                            .setVisibility(View.GONE);
                    findViewById(R.id.Lyt_HidePickUP)
                            .setVisibility(View.GONE);
                } else if (CommonObjects.getHideadd().equals("2")) {
                    findViewById(R.id.Lyt_HideDestination)
                            .setVisibility(View.GONE);
                }
                pickuptime_text = (TextView) findViewById(R.id.pickuptime_text);
                // Addresses may carry a second part after "<<<". Normally the part before it is
                // shown. With ShowPlotOnJobOffer on and hide setting "1", the part after it is
                // shown and the pickup layout is made visible again. If nothing follows "<<<",
                // get(1) throws and the rest of this block is skipped.
                if (objfojJob.getPikup().contains("<<<")) {
                    List<String> plotno = new ArrayList<String>(Arrays.asList(objfojJob.getPikup().split("<<<")));
                    job_text.setText(plotno.get(0));
                    if (sp.getBoolean(
                            SharedPreferencesObj.ShowPlotOnJobOffer,false)==true && CommonObjects.getHideadd().equals("1")) {
                        job_text.setText(plotno.get(1));
                        findViewById(R.id.Lyt_HidePickUP)
                                .setVisibility(View.VISIBLE);
                    }
                }
                else
                    job_text.setText(objfojJob.getPikup());

                // Only the part of the destination before "<<<" is ever shown.
                if (objfojJob.getDest().contains("<<<")) {
                    List<String> plotno = new ArrayList<String>(Arrays.asList(objfojJob.getDest().split("<<<")));
                    dest_text.setText(plotno.get(0));
                }
                else
                    dest_text.setText(objfojJob.getDest());


                try {
                    if (sp == null) {
                        sp = PreferenceManager.getDefaultSharedPreferences(this);
                    }
                    // A non-empty value stored under the key "<jobId>_priority", for example
                    // "42_priority", replaces the offer's own pickup date on screen.
                    String pickupTime = sp.getString(
                            objfojJob.getJob_Id() + "_priority", "");
                    if (pickupTime == null || pickupTime.equals(""))
                        pickuptime_text.setText(objfojJob.getPickupdate());
                    else
                        pickuptime_text.setText(pickupTime);

                } catch (Exception ex) {
                    ex.printStackTrace();
                    pickuptime_text.setText(objfojJob.getPickupdate());
                }
            } catch (Exception e) {
            }
            // Sets both action flags and the offer to 1, and stops the sound. The countdown is not
            // cancelled: the timeout branch still runs later but skips sending.
            accept.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        isActionPerformed = true;
                        if (objfojJob != null) {

                            IsActionPerformed = true;
                            objfojJob.setOffer(1);
                            mPlay.stop();
                            // The send runs on its own thread. Its outcome returns through
                            // getDriverFojAcceptStatus or, on failure, through handler message 22.
                            Thread T = new Thread() {
                                public void run() {
                                    try {
                                        mPlay.setLooping(false);
                                        String mssg = "foj action button="
                                                + objfojJob.getJob_Id()
                                                + "="
                                                + CommonObjects.getDriverId()
                                                + "=16";

                                        // Only a connected hub gets the message. No network, an
                                        // unbound service, any other hub state, or an exception
                                        // all post 22.
                                        if (isNetworkAvailable()) {
                                            if (mService != null) {
                                                if (mService.gethubState() == ConnectionState.Connected) {
                                                    mService
                                                            .sendDriverFOJStatus(mssg);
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
                            };
                            T.start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            });
            // The sound stops as soon as the dialog opens, and pressing "No" does not restart it.
            // The reject image is greyed until "No" or handler message 22 restores it.
            reject.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (objfojJob != null) {
                        if (isreject == false) {
                            reject.setBackgroundResource(R.drawable.reject_disable);
                            mPlay.stop();

                            AlertDialog alert;
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    Foj.this);
                            builder.setTitle("Are You Sure? You want to reject job");
                            builder.setMessage("Click yes to Reject!")
                                    .setCancelable(false)
                                    .setPositiveButton("Yes",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int id) {

                                                    // Setting isreject before the send blocks a second
                                                    // dialog while the reply is pending. The result
                                                    // returns through getDriverFojRejectStatus.
                                                    isreject = true;
                                                    jobid = objfojJob.getJob_Id();
                                                    Thread T = new Thread() {
                                                        public void run() {
                                                            try {
                                                                mPlay.setLooping(false);
                                                                String mssg = "foj action button="
                                                                        + objfojJob.getJob_Id()
                                                                        + "="
                                                                        + CommonObjects.getDriverId()
                                                                        + "=11";

                                                                // Same routing as the accept send: every failure
                                                                // path posts 22, which clears isreject so the driver
                                                                // can try again.
                                                                if (isNetworkAvailable()) {
                                                                    if (mService != null) {
                                                                        if (mService.gethubState() == ConnectionState.Connected) {
                                                                            mService.sendDriverFOJStatus(mssg);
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
                                                    };
                                                    T.start();
                                                }
                                            })
                                    .setNegativeButton("No",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int id) {
                                                    isreject = false;
                                                    reject.setBackgroundResource(R.drawable.reject);
                                                    dialog.cancel();
                                                }
                                            });

                            alert = builder.create();
                            alert.show();
                        }
                    } else {
                        mPlay.stop();
                        Foj.this.finish();
                    }
                }
            });
            // Sets music volume to 90% of maximum and shows the system volume UI, whatever the
            // personal sound setting is.
            btn_setsound.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                            (int) (audioManager
                                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC) * .9),
                            AudioManager.FLAG_SHOW_UI);
                }
            });
            try
            {
                if (sp == null) {
                    sp = PreferenceManager.getDefaultSharedPreferences(this);
                }
                // Runs after the earlier visibility code and can only hide the destination layout.
                // It does so when showDestAfterPob is "1" or "2", or under the plot display with
                // hide setting "1".
                if(sp.getString(SharedPreferencesObj.showDestAfterPob,"0").equals("1") ||
                        sp.getString(SharedPreferencesObj.showDestAfterPob,"0").equals("2") ||
                        (sp.getBoolean(SharedPreferencesObj.ShowPlotOnJobOffer,false)==true && CommonObjects.getHideadd().equals("1")))
                {
                    findViewById(R.id.Lyt_HideDestination).setVisibility(View.GONE);
                }
            }catch (Exception e){e.printStackTrace();}

        } catch (Exception e) {
            // Reached when parsing or setup throws, after which the remaining setup steps have not
            // run.
            e.printStackTrace();
            // The job alert is reset, but the screen stays open in whatever state setup reached.
            CommonJobMethods.ResetJobAlert(Foj.this);
        }
    }

    /**
     * Wraps the socket's output stream in a new DataOutputStream on each call and writes the text
     * as bytes in the platform default charset. An IOException is only printed.
     */
    public void writeToServer(String msg) {
        try {
            dos = new DataOutputStream(clientsocket.getOutputStream());
            dos.write(msg.getBytes());
        } catch (IOException e) {

            e.printStackTrace();
        }
    }

    /**
     * Cancelling the Timer stops ticks from touching views after destruction. The player is
     * stopped and released, and the service is unbound only if the bind completed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (t != null) {
            t.cancel();
        }
        if (mPlay != null) {
            mPlay.stop();
            mPlay.release();
        }
        try {
            if (mBound) {
                unbindService(mConnection);
            }
        }catch (Exception e){}
    }

    /**
     * Registering SignalR Service For BroadCasting By Binding
     */
    private SignalRService mService;
    /**
     * Set once onServiceConnected has run. onDestroy unbinds only when it is true.
     */
    private boolean mBound = false;
    /**
     * Receives the bound SignalRService. Until it connects, mService is null, and the send paths
     * treat that case as a failure.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // Bound to SignalRService; cast the IBinder and get the service instance

            SignalRService.LocalBinder binder = (SignalRService.LocalBinder) service;
            // The service is also stored in CommonObjects, so other code shares the same instance.
            mService = binder.getService();
            CommonObjects.signalRService = mService;
            mBound = true;


            // Registers this activity for the three result callbacks. Each callback only posts to
            // handle.
            mService
                    .setOndriverFOJAcceptListner(Foj.this);
            mService
                    .setOndriverFOJRejectListner(Foj.this);
            mService
                    .setOndriverJobNotAcceptedListner(Foj.this);
            CommonObjects.hideProgress();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg) {
            // Only the flag is cleared. mService keeps its last reference.
            mBound = false;
        }
    };

    /**
     * BIND_AUTO_CREATE creates the service if it is not already running. The connection completes
     * later, in mConnection.
     */
    private void startAlarmWithSignalRStart() {
        Intent startSignalRIntent = new Intent();
        startSignalRIntent.setClass(this, SignalRService.class);
        bindService(startSignalRIntent, mConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * Maps the server reply to a handler code: "true" posts 100 (save and close), any other
     * non-null value posts 3, null posts 344, and an exception posts 22.
     */
    @Override
    public void getDriverFojAcceptStatus(String isJobAvalibleInDb) {

        try {
            if (isJobAvalibleInDb != null) {
                if (isJobAvalibleInDb.equals("true")) {
                    // Add To Db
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

        } catch (Exception ex) {
            Message msg = new Message();
            msg.what = 22;
            handle.sendMessage(msg);
        }
    }

    /**
     * A non-null reply first clears the "alertstatus" preference if it names this job. Then both
     * "true" and "false" post 2, which closes the screen, and any other string posts nothing. A
     * null reply posts 22.
     */
    @Override
    public void getDriverFojRejectStatus(String aBoolean) {
        try {
            if (aBoolean != null) {
                if (sp == null) {
                    sp = PreferenceManager.getDefaultSharedPreferences(Foj.this);
                }
                // A null job id throws here and is turned into code 22 by the catch.
                String jobId = objfojJob.getJob_Id().toString();
                String alarmJob = sp.getString("alertstatus", "");
                if (jobId.equals(alarmJob)) {
                    SharedPreferences.Editor prefMgrEdtr = sp.edit();
                    prefMgrEdtr.putString("alertstatus", "");
                    prefMgrEdtr.commit();
                }
                // Either answer counts as the reject being handled.
                if (aBoolean.equals("true") || aBoolean.equals("false")) {
                    Message msg = new Message();
                    msg.what = 2;
                    handle.sendMessage(msg);
                }
            } else {
                Message msg = new Message();
                msg.what = 22;
                handle.sendMessage(msg);
            }

        } catch (Exception ex) {

            Message msg = new Message();
            msg.what = 22;
            handle.sendMessage(msg);
        }
    }

    /**
     * Reports whether an active network exists and is connected. Any exception is treated as
     * offline.
     */
    public boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Clears the "alertstatus" preference if it names this job and always posts 10. The
     * acceptedJobId argument is never compared.
     */
    @Override
    public void getDriverJobNotAcceptedListner(String acceptedJobId) {
        if (sp == null) {
            sp = PreferenceManager.getDefaultSharedPreferences(Foj.this);
        }
        // There is no try block here, so a null objfojJob or job id throws out of the callback.
        String jobId = objfojJob.getJob_Id().toString();
        String alarmJob = sp.getString("alertstatus", "");
        if (jobId.equals(alarmJob)) {
            SharedPreferences.Editor prefMgrEdtr = sp.edit();
            prefMgrEdtr.putString("alertstatus", "");
            prefMgrEdtr.commit();
        }

        Message msg = new Message();
        msg.what = 10;
        handle.sendMessage(msg);
    }

    /**
     * Read by the timer tick to decide whether to bring the offer back to the front.
     */
    private boolean isScreenPause=false;
    @Override
    protected void onPause() {
        super.onPause();
        // A pause counts as the screen being hidden only when no action was taken and the activity
        // has not already brought itself forward.
        if(!isReorderToFront && !isActionPerformed)
            isScreenPause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen stops the tick from trying to bring it forward.
        isScreenPause = false;
    }
}
