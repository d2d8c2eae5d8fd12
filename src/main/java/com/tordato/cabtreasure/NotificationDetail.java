/*
 * Runs the driver's current job through its steps with the office. onCreate loads
 * CommonObjects.objCurrentJob, from the database if needed, then fills the views, sets the buttons
 * for the job's status and binds SignalRService. Once bound, the screen registers itself as every
 * reply listener and sends the accept if the job is still new. Each button builds a
 * "verb=job=driver=status..." message, often with a Gson JSON tail, and passes it to send, which
 * runs it on a worker thread or reports the step's failure code to NotificationDetailHandler.
 * Replies arrive on the service's thread and become handler codes, while state is shared through
 * static CommonObjects, SharedPreferences keys such as fares and milage, and not_detail.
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
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tordato.cabtreasure.Models.ChangePaymentModel;
import com.tordato.cabtreasure.Models.JobAction;
import com.tordato.cabtreasure.Models.JobArriveAction;
import com.tordato.cabtreasure.Models.JobStcAction;
import com.tordato.cabtreasure.home.ActivityHome;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import microsoft.aspnet.signalr.client.ConnectionState;
import standout.StandOutWindow;

/**
 * The current-job screen. Its buttons send the job's steps (accept, arrive, passenger on board,
 * soon to clear, clear, no pickup, recover) to the office through SignalRService; the replies come
 * back through the listener methods and are posted to NotificationDetailHandler, which updates the
 * views. While the meter runs it is refreshed every 5 seconds, and the floating FareWindow shows
 * it whenever this screen is in the background.
 */
public class NotificationDetail extends Activity implements SignalRService.driverAcceptJobListner,
        SignalRService.driverArriveListner, SignalRService.driverPOBListner, SignalRService.driverSTCListner,
        SignalRService.driverClearJobListner, SignalRService.noPickupFromPDA, SignalRService.recoverJobFromPDA,
        SignalRService.requestRingBackListener, SignalRService.driverChangePlotListner,
        SignalRService.driverSelectedPlotListner, SignalRService.driverChangeDestinationListner,
        SignalRService.PaymentTypeChangeListner, SignalRService.getAccountChargesListner {

    /** The open screen, or null. */
    public static NotificationDetail not_detail;
    /**
     * Public so code outside the screen can tell whether the job screen is in front; true between
     * onResume and onPause, and FinishJob also clears it.
     */
    public static boolean isForeground;

    /**
     * Every UI change from worker or service threads goes through this handler as an integer code;
     * the reply listeners below use 1 for arrived, 2 for POB, 3 for STC, 10 for accepted and 60
     * for an accept that failed.
     */
    NotificationDetailHandler handle;
    NotificationDetailDialogs dialogs;
    SignalRService mService;
    DatabaseHandler db;
    SharedPreferences sp;
    SharedPreferencesObj spiobj;
    JobMeter objMeter = new JobMeter();
    MediaPlayer mPlay2;
    AlertDialog alertD;
    TextToSpeech tts;
    Calendar pickupdatetime;
    ArrayList<HashMap<String, String>> jobdetailList;
    ArrayList<String> UPdateList = new ArrayList<String>(), pickuplist, destlist;
    String[] plotsid, plotsitem;
    List<String> orgPlotList;
    /**
     * clearCount counts refused or failed arrive and POB steps (see failed). timingauth is the
     * authorisation poll counter and is 0 when no poll is running.
     */
    int plotindex, clearCount, countFareAvailable, countMilageToast, countWaitingToast, sendBroadCastTimer, timingauth;
    float speed1, speed2;
    /**
     * isarrive, ispob, isstc and isclear stop a second tap from sending the same step twice; a
     * failed clear resets isclear.
     */
    boolean hasFareMeter, isaccountjob, isarrive, isclear, isDialogOpen, isfarecheck, ispob, isstc;
    /** Set once the customer has signed for an account job's charges; the clear is then sent. */
    public boolean accountSigned;
    /** The plots asked for on a flag-down job are offered in the short list, not the search dialog. */
    boolean plotsForFlagDown;
    /**
     * showfares "0" hides the fare. flightArr is the pickup text before its first "-", taken as a
     * possible flight number.
     */
    String alertMsg, Jobid, Driverid, jobid, IsExtra, via = "", showfares = "1", flightArr = "", CustUpdtename = "",
            FareUpdtemsg = "", MobNoUpdte = "", TimeUpdte = "", Updatepickuparea = "", Updatepickuplot = "",
            areaUpdtedest = "", plotUpdtedest = "";

    TextView account_edit, cust_edit, dest_det, destinatonplots, fare_edit, faretext, FirstBabySeatDetails, fixedFareTotal,
            meterBookingFeeText, meterParkingFeetxt, milestext, pickpplots, pickupdate_edit, pikup_det,
            SecondBabySeatDetails, special_edit, TotalLuggage, TotalPassenger, totaltext, Tv_Journetype,
            Tv_Paymenttype, txtMob, vehtext, via_edit, waitingChargesText;
    View accept, accrow, arrive, b_Clam, b_move, b_Panic, b_Plot, b_waiting, back, butnPaymenttype, clear, detailView,
            faremilesbtn, flighttracker, Lyt_CustomerCellNumber, Lyt_JobFare, lyt_Last3, Lyt_PaymentType,
            Lyt_PickupTime, Lyt_Special, lyt_Via, lytaccountwaiting, meterWChargesLyt, navigate, navigate2, nopick,
            noshow, noshow2, pickuptimelabel, pob, ringback, sendmsg, special_head, stc, third, viaDetail,
            WaitingChargesLayout, waitline, xtrabuttonlay;

    /** Refreshes the running meter every 5 seconds; waiting time grows by the same 5 seconds. */
    private final Runnable meterTick = new Runnable() {
        @Override
        public void run() {
            // The tick reschedules itself only while the meter view is shown and a job exists, so
            // hiding the meter or clearing the job ends the loop without a removeCallbacks.
            if (IsMeterEnabled() && CommonObjects.objCurrentJob != null) {
                if (CommonObjects.waitingcheck) {
                    // Adds 5 seconds per tick while waiting is on, so 12 ticks make one minute of
                    // waiting time.
                    CommonObjects.waittimer += 5;
                }
                if (mService != null) {
                    // Runs the service's meter step before code 93 redraws the meter from the
                    // stored values.
                    mService.startFareMeter(false);
                }
                handle.sendEmptyMessage(93);
                // Posting on the same handler keeps every tick on the main thread; showFaremeter
                // removes a pending tick first, so no second loop starts.
                handle.postDelayed(this, 5000);
            }
        }
    };

    /**
     * Binding is what gives the screen its service: until onServiceConnected runs, mService is
     * null and send reports every step as failed.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = ((SignalRService.LocalBinder) service).getService();
            // Also published in CommonObjects so other code can reach the bound service.
            CommonObjects.signalRService = mService;
            NotificationDetail d = NotificationDetail.this;
            // The screen registers itself for each reply type, so the office's answers for the
            // current job are routed to these listener methods.
            mService.setOndriverAcceptJobListner(d);
            mService.setOndriverArriveListner(d);
            mService.setOndriverPOBListner(d);
            mService.setOndriverSTCListner(d);
            mService.setOndriverClearJobListner(d);
            mService.setOndriverNoPickListner(d);
            mService.setOndriverJobRecoverListner(d);
            mService.setOnRingBackListener(d);
            mService.setOndriverChangePlotListner(d);
            mService.setOndriverSelectedPlotListner(d);
            mService.setOndriverChangeDestinationListner(d);
            mService.setOnPaymentChangeListner(d);
            mService.setOnGetAccountChargesListner(d);
            // A status below 4 means the job is not yet accepted. The accept is sent here rather
            // than in onCreate because it needs the bound service.
            if (CommonObjects.objCurrentJob != null && CommonObjects.objCurrentJob.getStatus() < 4) {
                sendAccept();
            }
            // A flag-down job asks for its plot list as soon as the service is available, and the
            // reply then opens the short plot chooser.
            if (plotsForFlagDown) {
                showChangePlots();
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            // Called only when the connection drops unexpectedly; send then fails every step until
            // a later bind.
            mService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the job check so code running during creation sees this screen; it is cleared
        // again if there is no job.
        not_detail = this;
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        spiobj = new SharedPreferencesObj(this);
        db = new DatabaseHandler(this);
        handle = new NotificationDetailHandler(this);
        dialogs = new NotificationDetailDialogs(this);
        // getcurrentjob may refill CommonObjects.objCurrentJob from the stored job; the second
        // check catches the case where nothing was stored.
        if (CommonObjects.objCurrentJob == null) {
            db.getcurrentjob();
        }
        if (CommonObjects.objCurrentJob == null) {
            not_detail = null;
            // With no job there is nothing to show, so the screen closes before setContentView and
            // never binds the service.
            finish();
            return;
        }
        setContentView(R.layout.notificationdetail);
        bindViews();
        setClicks();
        showJob();
        // Read after showJob and before showStatus, which uses both flags and plotsForFlagDown to
        // decide what appears.
        hasFareMeter = sp.getBoolean("keyHasFareMeter", false);
        isfarecheck = sp.getBoolean("isfarecheck", false);
        plotsForFlagDown = getIntent().getBooleanExtra("showPlotsOnFlagDown", false);
        showStatus();
        // An edited job comes with "argArray" holding the changed fields and "jobdetails"; the
        // edit is shown through handler code 1000.
        if (getIntent().hasExtra("argArray")) {
            jobdetailList = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("jobdetails");
            Updatejob(getIntent().getStringArrayExtra("argArray"));
        }
        // Binding comes last, so the accept and plot requests in onServiceConnected run after the
        // views and status are in place.
        startAlarmWithSignalRStart();
    }

    /**
     * Must run after setContentView; the listeners and the handler read these fields without null
     * checks.
     */
    private void bindViews() {
        account_edit = (TextView) findViewById(R.id.account_edit);
        cust_edit = (TextView) findViewById(R.id.cust_edit);
        dest_det = (TextView) findViewById(R.id.dest_det);
        destinatonplots = (TextView) findViewById(R.id.destinatonplots);
        fare_edit = (TextView) findViewById(R.id.fare_edit);
        faretext = (TextView) findViewById(R.id.faretext);
        FirstBabySeatDetails = (TextView) findViewById(R.id.FirstBabySeatDetails);
        fixedFareTotal = (TextView) findViewById(R.id.fixedFareTotal);
        meterBookingFeeText = (TextView) findViewById(R.id.meterBookingFeeText);
        meterParkingFeetxt = (TextView) findViewById(R.id.meterParkingFeetxt);
        milestext = (TextView) findViewById(R.id.milestext);
        pickpplots = (TextView) findViewById(R.id.pickpplots);
        pickupdate_edit = (TextView) findViewById(R.id.pickupdate_edit);
        pikup_det = (TextView) findViewById(R.id.pikup_det);
        SecondBabySeatDetails = (TextView) findViewById(R.id.SecondBabySeatDetails);
        special_edit = (TextView) findViewById(R.id.special_edit);
        TotalLuggage = (TextView) findViewById(R.id.TotalLuggage);
        TotalPassenger = (TextView) findViewById(R.id.TotalPassenger);
        totaltext = (TextView) findViewById(R.id.totaltext);
        Tv_Journetype = (TextView) findViewById(R.id.Tv_Journetype);
        Tv_Paymenttype = (TextView) findViewById(R.id.Tv_Paymenttype);
        txtMob = (TextView) findViewById(R.id.txtMob);
        vehtext = (TextView) findViewById(R.id.vehtext);
        via_edit = (TextView) findViewById(R.id.via_edit);
        waitingChargesText = (TextView) findViewById(R.id.waitingChargesText);
        accept = findViewById(R.id.accept);
        accrow = findViewById(R.id.accrow);
        arrive = findViewById(R.id.arrive);
        b_Clam = findViewById(R.id.b_Clam);
        b_move = findViewById(R.id.b_move);
        b_Panic = findViewById(R.id.b_Panic);
        b_Plot = findViewById(R.id.b_Plot);
        b_waiting = findViewById(R.id.b_waiting);
        back = findViewById(R.id.back);
        butnPaymenttype = findViewById(R.id.butnPaymenttype);
        clear = findViewById(R.id.clear);
        detailView = findViewById(R.id.detailView);
        faremilesbtn = findViewById(R.id.faremilesbtn);
        flighttracker = findViewById(R.id.flighttracker);
        Lyt_CustomerCellNumber = findViewById(R.id.Lyt_CustomerCellNumber);
        Lyt_JobFare = findViewById(R.id.Lyt_JobFare);
        lyt_Last3 = findViewById(R.id.lyt_Last3);
        Lyt_PaymentType = findViewById(R.id.Lyt_PaymentType);
        Lyt_PickupTime = findViewById(R.id.Lyt_PickupTime);
        Lyt_Special = findViewById(R.id.Lyt_Special);
        lyt_Via = findViewById(R.id.lyt_Via);
        lytaccountwaiting = findViewById(R.id.lytaccountwaiting);
        meterWChargesLyt = findViewById(R.id.meterWChargesLyt);
        navigate = findViewById(R.id.navigate);
        navigate2 = findViewById(R.id.navigate2);
        nopick = findViewById(R.id.nopick);
        noshow = findViewById(R.id.noshow);
        noshow2 = findViewById(R.id.noshow2);
        pickuptimelabel = findViewById(R.id.pickuptimelabel);
        pob = findViewById(R.id.pob);
        ringback = findViewById(R.id.ringback);
        sendmsg = findViewById(R.id.sendmsg);
        special_head = findViewById(R.id.special_head);
        stc = findViewById(R.id.stc);
        third = findViewById(R.id.third);
        viaDetail = findViewById(R.id.viaDetail);
        WaitingChargesLayout = findViewById(R.id.WaitingChargesLayout);
        waitline = findViewById(R.id.waitline);
        xtrabuttonlay = findViewById(R.id.xtrabuttonlay);
    }

    private void setClicks() {
        accept.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendAccept();
            }
        });
        arrive.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stops a second tap from sending the arrive twice.
                if (isarrive) {
                    return;
                }
                isarrive = true;
                // The buttons move on before the office answers; a failure comes back later as
                // code 11.
                arrive.setVisibility(View.GONE);
                pob.setVisibility(View.VISIBLE);
                JobArriveAction action = new JobArriveAction();
                action.JobId = CommonObjects.objCurrentJob.getJob_Id();
                action.DrvId = CommonObjects.getDriverId();
                action.DrvNo = CommonObjects.getDriverNo();
                // Job status 6 with driver status 5, giving "action
                // button=<job>=<driver>=6=5=ACK=jsonstring|<json>".
                action.JStatus = "" + JobStatus.ARRIVED;
                action.DStatus = "5";
                action.Latitude = CommonObjects.lat;
                action.Longitude = CommonObjects.lng;
                action.version = CommonObjects.Appverison;
                final String msg = actionPrefix("action button=", JobStatus.ARRIVED) + "=5=ACK=jsonstring|" + new Gson().toJson(action);
                send(11, new Runnable() {
                    public void run() {
                        mService.sendDriverStatus(msg, "arriveActions4");
                    }
                });
            }
        });
        pob.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ispob) {
                    return;
                }
                ispob = true;
                pob.setVisibility(View.GONE);
                nopick.setVisibility(View.GONE);
                stc.setVisibility(View.VISIBLE);
                clear.setVisibility(View.VISIBLE);
                // POB sends the full JobAction with meter totals, as "request
                // pob=<job>=<driver>=7=5=ACK=jsonstring|{...}".
                final String msg = actionPrefix("request pob=", JobStatus.POB) + "=5=ACK=jsonstring|" + new Gson().toJson(jobAction(JobStatus.POB, "5"));
                send(22, new Runnable() {
                    public void run() {
                        mService.sendDriverPob(msg);
                    }
                });
            }
        });
        stc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // STC goes out only once the job is on board (status 7), so a tap before POB is
                // confirmed does nothing.
                if (isstc || CommonObjects.objCurrentJob.getStatus() != JobStatus.POB) {
                    return;
                }
                isstc = true;
                JobStcAction action = new JobStcAction();
                action.JobId = CommonObjects.objCurrentJob.getJob_Id();
                action.DrvId = CommonObjects.getDriverId();
                action.DrvNo = CommonObjects.getDriverNo();
                action.Latitude = CommonObjects.lat;
                action.Longitude = CommonObjects.lng;
                action.Dropoff = CommonObjects.objCurrentJob.getDest();
                action.version = CommonObjects.Appverison;
                // The STC message carries "=5=5=ACK", one more field than the arrive message.
                final String msg = actionPrefix("action button=", JobStatus.STC) + "=5=5=ACK=jsonstring|" + new Gson().toJson(action);
                send(33, new Runnable() {
                    public void run() {
                        mService.sendDriverStatus(msg, "stcActions4");
                    }
                });
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Asks for confirmation first; isclear blocks taps while a clear is in flight.
                if (!isclear) {
                    dialogs.confirmClear();
                }
            }
        });
        nopick.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The no-pickup goes out only after the driver confirms.
                dialogs.confirmNoPickup(new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        sendNoPickup();
                    }
                });
            }
        });
        View.OnClickListener recover = new View.OnClickListener() {
            public void onClick(View v) {
                dialogs.confirmRecover(new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Recover uses the authorisation path: timingauth 1 and isauth 0 start a
                        // fresh wait, and a failed send reports 15.
                        timingauth = 1;
                        CommonObjects.isauth = 0;
                        final String msg = "request recover job=" + CommonObjects.objCurrentJob.getJob_Id() + "=" + CommonObjects.getDriverId();
                        send(15, new Runnable() {
                            public void run() {
                                mService.sendRecoverJob(msg);
                            }
                        });
                    }
                });
            }
        };
        noshow.setOnClickListener(recover);
        noshow2.setOnClickListener(recover);
        ringback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogs.confirmRingBack(new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        CommonObjects.showProgress(NotificationDetail.this, "Requesting ring back...");
                        // Sends job, driver and customer number, as "request
                        // ringback=<job>=<driver>=<mob>".
                        final String msg = "request ringback=" + CommonObjects.objCurrentJob.getJob_Id() + "="
                                + CommonObjects.getDriverId() + "=" + CommonObjects.objCurrentJob.getMob();
                        send(1131, new Runnable() {
                            public void run() {
                                mService.requestRingBack(msg);
                            }
                        });
                    }
                });
            }
        });
        b_Plot.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showChangePlots();
            }
        });
        dest_det.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                // The long press edits the destination unless GetSPFALSE returns true for
                // disable_change_destination.
                if (!spiobj.GetSPFALSE(SharedPreferencesObj.disable_change_destination)) {
                    changeDestination();
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
        butnPaymenttype.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogs.choosePaymentType();
            }
        });
        faremilesbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The job's "<job>_showPlots" value, "0" by default, is passed to the meter
                // dialog.
                String showPlots = sp.getString(CommonObjects.objCurrentJob.getJob_Id() + "_showPlots", "0");
                dialogs.askMeter(showPlots);
            }
        });
        b_waiting.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // forceStopWaiting "2" records that the driver started waiting and clears the
                // manual-stop flag, so StopWaiting may again offer the speed dialog.
                sp.edit().putString("forceStopWaiting", "2").putString(CommonObjects.isFareMeterManuallyStopped, "").commit();
                StartWaiting();
            }
        });
        b_move.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // forceStopWaiting "1" and a manual-stop flag of "1" mark a driver's stop, so
                // StopWaiting skips the speed dialog.
                sp.edit().putString("forceStopWaiting", "1").putString(CommonObjects.isFareMeterManuallyStopped, "1").commit();
                StopWaiting();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Back only opens home; the job and this screen stay alive.
                startActivity(new Intent(NotificationDetail.this, ActivityHome.class));
            }
        });
        View.OnClickListener nav = new View.OnClickListener() {
            public void onClick(View v) {
                // Addresses store their plot after "<<<", and only the address before it goes to
                // navigation: "High St<<<P12" becomes "High St".
                String to = (v == navigate ? CommonObjects.objCurrentJob.getPikup() : CommonObjects.objCurrentJob.getDest()).split("<<<")[0];
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + Uri.encode(to))));
                } catch (Exception e) {
                    // Reached when no installed activity handles the google.navigation URI.
                    Toast.makeText(NotificationDetail.this, "No navigation app", Toast.LENGTH_SHORT).show();
                }
            }
        };
        navigate.setOnClickListener(nav);
        navigate2.setOnClickListener(nav);
        flighttracker.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // flightArr is filled by showJob from the pickup text.
                startActivity(new Intent(NotificationDetail.this, PaymentView.class).putExtra("flightno", flightArr.trim()));
            }
        });
        cust_edit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(NotificationDetail.this, ShowPassengerName.class)
                        .putExtra("passengerName", CommonObjects.objCurrentJob.getCust()));
            }
        });
        sendmsg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + CommonObjects.objCurrentJob.getMob())));
            }
        });
        findViewById(R.id.moredetails).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(NotificationDetail.this, MoreDetails.class));
            }
        });
        findViewById(R.id.alertmenu).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(NotificationDetail.this, AlertMenu.class));
            }
        });
        findViewById(R.id.extrasBtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showExtras(true);
            }
        });
        findViewById(R.id.stopsBtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showExtras(false);
            }
        });
        findViewById(R.id.meterExtras).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // The job's stored extras JSON, "[]" when none, is parsed fresh each time; a
                    // bad value is logged and no dialog opens.
                    new Extras_dialogue(NotificationDetail.this, new JSONArray(sp.getString(CommonObjects.objCurrentJob.getJob_Id() + "ExtraJson", "[]"))).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** Fills the job's fields and keeps them as the baseline the job-edit message compares against. */
    private void showJob() {
        JobModel job = CommonObjects.objCurrentJob;
        // Appending "<<< " ensures at least two parts, so pick[1] exists even without a plot:
        // "High St" gives ["High St", " "].
        String[] pick = (job.getPikup() + "<<< ").split("<<<");
        String[] dest = (job.getDest() + "<<< ").split("<<<");
        Updatepickuparea = pick[0];
        Updatepickuplot = pick[1];
        areaUpdtedest = dest[0];
        plotUpdtedest = dest[1];
        pikup_det.setText(pick[0]);
        pickpplots.setText(pick[1]);
        dest_det.setText(dest[0]);
        destinatonplots.setText(dest[1]);
        // A stored per-job priority text replaces the pickup time on screen, while TimeUpdte still
        // keeps the real time.
        String priority = sp.getString(job.getJob_Id() + "_priority", "");
        pickupdate_edit.setText(priority.equals("") ? job.getPickupdate() : priority);
        TimeUpdte = job.getPickupdate();
        cust_edit.setText(job.getCust());
        CustUpdtename = job.getCust();
        txtMob.setText(job.getMob());
        MobNoUpdte = job.getMob();
        fare_edit.setText(job.getFare());
        fixedFareTotal.setText(job.getFare());
        FareUpdtemsg = job.getFare();
        // A null showfares counts as "1", so fares show unless the job says "0".
        showfares = job.getShowfares() == null ? "1" : job.getShowfares();
        Lyt_JobFare.setVisibility(showfares.equals("0") ? View.GONE : View.VISIBLE);
        account_edit.setText(job.getAccount());
        // Any non-blank account makes this an account job, and ClearCurrentJob then asks for
        // charges before clearing.
        isaccountjob = job.getAccount().trim().length() > 0;
        accrow.setVisibility(isaccountjob ? View.VISIBLE : View.GONE);
        Tv_Paymenttype.setText(job.getPayment());
        // The payment button hides once the payment text contains "paid" in any case: "Prepaid"
        // hides it, "Cash" does not.
        butnPaymenttype.setVisibility(job.getPayment() != null && job.getPayment().toLowerCase().contains("paid") ? View.GONE : View.VISIBLE);
        Tv_Journetype.setText(job.getJourney());
        vehtext.setText(job.getVehicle());
        TotalPassenger.setText(job.getPassengers());
        TotalLuggage.setText(job.getLug());
        special_edit.setText(job.getSpecial());
        Lyt_Special.setVisibility(job.getSpecial() == null || job.getSpecial().trim().equals("") ? View.GONE : View.VISIBLE);
        via = job.getVia() == null ? "" : job.getVia();
        lyt_Via.setVisibility(via.equals("") ? View.GONE : View.VISIBLE);
        // Vias are stored separated by "*", and each one goes on its own line.
        via_edit.setText(" " + via.replace("*", "\n"));
        Setbabyseats();
        // "BA123 - Terminal 5" gives "BA123 ", which isAlphaNumericFlight trims and accepts, so
        // the flight tracker row shows.
        flightArr = pick[0].split("-")[0];
        lyt_Last3.setVisibility(pick[0].contains("-") && isAlphaNumericFlight(flightArr) ? View.VISIBLE : View.GONE);
        IsExtra = job.getIsExtra();
        jobid = job.getJob_Id();
        // Only a "1" from getCustmob shows the customer's number row.
        Lyt_CustomerCellNumber.setVisibility(CommonObjects.getCustmob().equals("1") ? View.VISIBLE : View.GONE);
        // With showDestAfterPob "1" the destination waits for POB, with "2" for arrival.
        String mode = sp.getString(SharedPreferencesObj.showDestAfterPob, "0");
        if ((mode.equals("1") && job.getStatus() < JobStatus.POB) || (mode.equals("2") && job.getStatus() < JobStatus.ARRIVED)) {
            // For example, mode "2" with status 4 hides the destination, vias and fare until
            // arrival (6); showArrivePobSettings shows them again.
            dest_det.setVisibility(View.GONE);
            destinatonplots.setVisibility(View.GONE);
            lyt_Via.setVisibility(View.GONE);
            Lyt_JobFare.setVisibility(View.GONE);
        }
    }

    /** Puts the buttons in the state of the job's status; a new job is accepted with the office. */
    private void showStatus() {
        int status = CommonObjects.objCurrentJob.getStatus();
        // Below 4 the job is unaccepted and gets code 60, the same code as a refused accept;
        // onServiceConnected then sends the accept.
        if (status < 4) {
            handle.sendEmptyMessage(60);
        } else if (status == 4) {
            // Status 4 (accepted) uses code 10, the same code as a confirmed accept.
            handle.sendEmptyMessage(10);
        } else if (status == JobStatus.ARRIVED) {
            arrive.setVisibility(View.GONE);
            pob.setVisibility(View.VISIBLE);
            handle.sendEmptyMessage(1);
        } else {
            // Any status above 6, meaning POB, STC and beyond, shows the on-board buttons.
            pob.setVisibility(View.GONE);
            nopick.setVisibility(View.GONE);
            stc.setVisibility(View.VISIBLE);
            clear.setVisibility(View.VISIBLE);
            if (plotsForFlagDown) {
                // A new flag-down job starts here on board, so the meter starts afresh.
                handle.sendEmptyMessage(2);
            } else {
                // Reopening a job already on board restores the revealed details and extras, and
                // code 2 is not sent again.
                showArrivePobSettings();
                showBottomExtraOptions();
                noshow.setVisibility(View.GONE);
                noshow2.setVisibility(View.GONE);
                ringback.setVisibility(View.GONE);
                // The meter comes back only if fares-and-miles is "1" for the driver and both
                // stored meter flags are true.
                if (CommonObjects.getFaresmiles().equals("1") && hasFareMeter && isfarecheck) {
                    showFaremeter();
                }
                if (status == JobStatus.STC) {
                    // An STC job also gets the STC state (code 3) on top of the on-board layout.
                    handle.sendEmptyMessage(3);
                }
            }
        }
    }

    private String actionPrefix(String verb, int status) {
        // Builds the shared head "verb<job>=<driver>=<status>": "action button=" with job 55,
        // driver 9 and status 4 gives "action button=55=9=4".
        return verb + CommonObjects.objCurrentJob.getJob_Id() + "=" + CommonObjects.getDriverId() + "=" + status;
    }

    /**
     * Collects job, position and meter totals into the JSON sent with POB and clear; the meter
     * values come from SharedPreferences keys, so a missing key sends 0 or "[]".
     */
    private JobAction jobAction(int status, String driverStatus) {
        JobModel job = CommonObjects.objCurrentJob;
        JobAction action = new JobAction();
        action.JobId = job.getJob_Id();
        action.DrvId = CommonObjects.getDriverId();
        action.DrvNo = CommonObjects.getDriverNo();
        action.JStatus = "" + status;
        action.DStatus = driverStatus;
        action.Latitude = CommonObjects.lat;
        action.Longitude = CommonObjects.lng;
        action.Passengers = job.getPassengers();
        action.Dropoff = job.getDest();
        action.Account = job.getAccount();
        action.PaymentType = job.getPayment();
        action.version = CommonObjects.Appverison;
        action.DeviceType = "android";
        action.Fares = sp.getFloat("fares", 0);
        action.WaitingCharges = sp.getFloat("waitingtimecharge", 0);
        // Waiting time goes as a count of seconds in text, the same counter meterTick increases.
        action.WaitingTime = "" + CommonObjects.waittimer;
        action.Miles = sp.getFloat("milage", 0);
        action.BookingFee = sp.getFloat(job.getJob_Id() + "_BookingFeesVal", 0);
        action.ExtraCharge = spiobj.getFloatValue(job.getJob_Id() + "_FareMeterTotal");
        action.ExtrasDetail = sp.getString(job.getJob_Id() + "ExtraJson", "[]");
        action.ChangePlot = sp.getInt("changePlot_" + job.getJob_Id(), 0);
        // IsMeter reports whether the meter view is showing at the moment the message is built.
        action.IsMeter = IsMeterEnabled() ? "1" : "0";
        return action;
    }

    /** Runs the send on a worker thread while the hub is connected; otherwise the step fails as failWhat. */
    void send(final int failWhat, final Runnable sender) {
        // A new thread per step keeps network work off the main thread, and the hub state is read
        // at send time.
        new Thread() {
            public void run() {
                // The step is sent only when all three hold: network up, service bound and hub
                // Connected.
                if (isNetworkAvailable() && mService != null && mService.gethubState() == ConnectionState.Connected) {
                    sender.run();
                } else {
                    // With network but no hub the error sound plays; with no network the service
                    // is bound again so the connection can come back.
                    if (isNetworkAvailable()) {
                        PlayErrorSound();
                    } else {
                        startAlarmWithSignalRStart();
                    }
                    // The failure reaches the handler as the step's own code, with obj
                    // "exceptionoccured".
                    failed(failWhat);
                }
            }
        }.start();
    }

    /**
     * Arrive (11) and POB (22) failures count towards the third, which the handler accepts locally;
     * a failed clear (1111) can be tried again.
     */
    private void failed(int what) {
        if (what == 11 || what == 22) {
            clearCount++;
        }
        if (what == 1111) {
            isclear = false;
        }
        handle.sendMessage(handle.obtainMessage(what, "exceptionoccured"));
    }

    private void sendAccept() {
        // The accept is status 4 with driver status 5 and no JSON: "action
        // button=<job>=<driver>=4=5=ACK".
        final String msg = actionPrefix("action button=", 4) + "=5=ACK";
        // A failed send reports 60, the same code as the office refusing the accept.
        send(60, new Runnable() {
            public void run() {
                mService.sendDriverStatus(msg, "acceptActions4");
            }
        });
    }

    /** With job authorisation on, the office must approve the no-pickup; the reply is polled. */
    private void sendNoPickup() {
        // The button is greyed at once, before any answer comes.
        nopick.setBackgroundResource(R.drawable.nopickup_disable);
        final String job = CommonObjects.objCurrentJob.getJob_Id();
        // When GetSPFALSE is true for DisableJobAuth the no-pickup is sent straight away as status
        // 10; otherwise an authorisation request goes out and the answer is polled.
        if (spiobj.GetSPFALSE(SharedPreferencesObj.DisableJobAuth)) {
            // timingauth 0 tells getNoPickupListner to end the job on a true reply instead of
            // polling.
            timingauth = 0;
            send(13, new Runnable() {
                public void run() {
                    mService.sendNoPickupJob("action button=" + job + "=" + CommonObjects.getDriverId() + "=10=1=ACK");
                }
            });
        } else {
            timingauth = 1;
            // isauth is set back to 0 so an answer to an earlier request is not read as this
            // one's.
            CommonObjects.isauth = 0;
            CommonObjects.showProgressAuth(this, "Waiting for authorization");
            send(15, new Runnable() {
                public void run() {
                    mService.sendNoPickupJobAuth("request auth=" + job + "=" + CommonObjects.getDriverId() + "=10=1");
                }
            });
        }
    }

    /** Polls the office's answer once a second for 60 seconds: 1 ends the job, 2 is a refusal (14). */
    private void waitForAuth() {
        // Runs on the handler, so every check is on the main thread, reading isauth as other code
        // writes it.
        handle.postDelayed(new Runnable() {
            public void run() {
                // A timingauth of 0 means the wait was ended, so the loop stops.
                if (timingauth == 0) {
                    return;
                }
                if (CommonObjects.isauth == 1) {
                    timingauth = 0;
                    handle.sendEmptyMessage(13);
                    // Approval deletes the job and opens home.
                    FinishJob(true);
                } else if (CommonObjects.isauth == 2) {
                    handle.sendEmptyMessage(14);
                } else if (++timingauth > 60) {
                    handle.sendEmptyMessage(15);
                } else {
                    handle.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    private void changeDestination() {
        final EditText input = new EditText(this);
        // Replacing the positive button's click listener means a tap no longer dismisses the
        // dialog by itself.
        alertD = dialogs.askDestination(input);
        alertD.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Driver id comes before job id here, unlike the action messages: "request change
                // destination=<driver>=<job>=<text>".
                final String msg = "request change destination=" + CommonObjects.getDriverId() + "="
                        + CommonObjects.objCurrentJob.getJob_Id() + "=" + input.getText().toString().trim();
                CommonObjects.showProgress(NotificationDetail.this, "Changing destination...");
                // Failures share code 227 with the payment-type change.
                send(227, new Runnable() {
                    public void run() {
                        mService.sendDriverChangeDestination(msg);
                    }
                });
            }
        });
    }

    void changePaymentType(String newType) {
        // Old and new payment types go together as JSON; the screen shows the new type only once
        // the reply starts with "true:".
        ChangePaymentModel model = new ChangePaymentModel();
        model.JobId = CommonObjects.objCurrentJob.getJob_Id();
        model.OldPaymentType = CommonObjects.objCurrentJob.getPayment();
        model.NewPaymentType = newType;
        model.DriverNo = CommonObjects.getDriverNo();
        model.Version = CommonObjects.Appverison;
        final String msg = "request change payment type=" + new Gson().toJson(model);
        send(227, new Runnable() {
            public void run() {
                mService.requestChangePayment(msg);
            }
        });
    }

    /** The extras sheet keeps the job's extras total for the meter; the stops sheet lists stops. */
    private void showExtras(boolean extras) {
        final String job = CommonObjects.objCurrentJob.getJob_Id();
        // A one-element array lets the listener reach the sheet it is created with.
        final Extras_bottomSheet[] sheet = new Extras_bottomSheet[1];
        sheet[0] = new Extras_bottomSheet(this, extras, new Extras_dialogue.DialogClickListener() {
            public void onDialogClick(float total) {
                // -3 is the sheet's signal to add a stop, and any other negative value changes
                // nothing.
                if (total == -3) {
                    addStop(sheet[0]);
                } else if (total >= 0) {
                    // A total of 0 or more is stored under "<job>fixedExtraVal" and
                    // "<job>_FareMeterTotal"; the second key is the one jobAction and
                    // ShowFaresTotal read.
                    sp.edit().putFloat(job + "fixedExtraVal", total).commit();
                    spiobj.setFloatValue(job + "_FareMeterTotal", total);
                    handle.sendEmptyMessage(93);
                }
            }
        });
        sheet[0].show();
    }

    private void addStop(final Extras_bottomSheet sheet) {
        final EditText input = new EditText(this);
        dialogs.askStop(input, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            String key = CommonObjects.objCurrentJob.getJob_Id() + "stopJson";
                            // Stops are a JSON array under "<job>stopJson"; a new stop keeps the
                            // typed amount as text with an empty comment, as in
                            // [{"amount":"5","comment":""}].
                            JSONArray stops = new JSONArray(sp.getString(key, "[]"));
                            stops.put(new JSONObject().put("amount", input.getText().toString()).put("comment", ""));
                            sp.edit().putString(key, stops.toString()).commit();
                            // The open sheet gets the new array, so the stop shows at once.
                            sheet.refreshList(stops);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    // ---- replies from the office (on the service's thread) ----

    @Override
    public void getdriverAcceptJobListner(String response) {
        // Only the exact string "true" counts as success, and the stored status moves to 4 before
        // the UI changes.
        if ("true".equals(response)) {
            db.updateContact(4);
            handle.sendEmptyMessage(10);
        } else {
            // Any reply other than "true" gives code 60, the same code as a failed accept send.
            handle.sendEmptyMessage(60);
        }
    }

    @Override
    public void getdriverArriveListner(String response) {
        if ("true".equals(response)) {
            db.updateContact(JobStatus.ARRIVED);
            handle.sendEmptyMessage(1);
        } else {
            // A refused arrive goes through failed, so it counts towards clearCount like a failed
            // send.
            failed(11);
        }
    }

    @Override
    public void getdriverPOBListner(String response, boolean Success) {
        // When Success is true the database is left as it is; only a plain "true" response writes
        // status 7 here.
        if (Success || "true".equals(response)) {
            if (!Success) {
                db.updateContact(JobStatus.POB);
            }
            handle.sendEmptyMessage(2);
        } else {
            // A refused POB also counts towards clearCount through failed.
            failed(22);
        }
    }

    @Override
    public void getdriverSTCListner(String response, boolean Success) {
        if (Success || "true".equals(response)) {
            if (!Success) {
                db.updateContact(JobStatus.STC);
            }
            handle.sendEmptyMessage(3);
        } else {
            // A refused STC goes straight to code 33 without failed, so clearCount is unchanged.
            handle.sendEmptyMessage(33);
        }
    }

    @Override
    public void getdriverClearJobListner(String response) {
        if ("true".equals(response)) {
            JobModel job = CommonObjects.objCurrentJob;
            // The job is added to the completed jobs before code 1009, with its id, addresses,
            // fare, payment and showfares.
            new DatabaseHandler(this).addCompJobs(job.getJob_Id(), job.getPikup(), job.getDest(), job.getFare(),
                    job.getPayment(), job.getShowfares());
            handle.sendEmptyMessage(1009);
        } else {
            failed(1111);
        }
    }

    @Override
    public void getNoPickupListner(String response) {
        // Shared by no-pickup and recover: a refusal reports 15 on the authorisation path and 13
        // on the direct path.
        if (!"true".equals(response)) {
            handle.sendEmptyMessage(timingauth > 0 ? 15 : 13);
        } else if (timingauth > 0) {
            // A true reply to an authorisation request starts polling for the office's decision.
            waitForAuth();
        } else {
            handle.sendEmptyMessage(13);
            // A direct no-pickup ends and deletes the job at once.
            FinishJob(true);
        }
    }

    @Override
    public void getRecoverJobListner(String response) {
        // Recover sets timingauth to 1 before sending, so its true reply takes the polling branch.
        getNoPickupListner(response);
    }

    @Override
    public void getRingBack(String response) {
        // A response starting with "success" in any case gives 121; anything else, null included,
        // gives 1131 with the text.
        handle.sendMessage(handle.obtainMessage(response != null && response.toLowerCase().startsWith("success") ? 121 : 1131, "" + response));
    }

    /** The office's plots as "id,name" records separated by ">>". */
    @Override
    public void getDriverChangePlot(String response) {
        try {
            // "1,Airport>>2,Station" gives ids ["1","2"] and names ["Airport","Station"]; a record
            // without a comma throws and reports 27.
            String[] records = response.split(">>");
            plotsid = new String[records.length];
            plotsitem = new String[records.length];
            for (int i = 0; i < records.length; i++) {
                plotsid[i] = records[i].split(",")[0];
                plotsitem[i] = records[i].split(",")[1];
            }
            // Arrays.asList wraps plotsitem instead of copying it, so later writes to that array
            // show in orgPlotList.
            orgPlotList = Arrays.asList(plotsitem);
            plotindex = 0;
            // Parsing runs on the service's thread, while the progress hiding and the dialog move
            // to the main thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    CommonObjects.hideProgress();
                    // A flag-down request opens the chooser once; clearing the flag sends later
                    // plot lists to code 12.
                    if (plotsForFlagDown) {
                        plotsForFlagDown = false;
                        dialogs.choosePlot();
                    } else {
                        handle.sendEmptyMessage(12);
                    }
                }
            });
        } catch (Exception e) {
            // Any parse error, a null response included, reports 27.
            handle.sendEmptyMessage(27);
        }
    }

    @Override
    public void getDriverSelectedPlot(String response) {
        // Only "true" confirms the chosen plot (20); anything else gives 27.
        handle.sendEmptyMessage("true".equals(response) ? 20 : 27);
    }

    @Override
    public void getDriverChangeDestination(String response) {
        // null or "failed..." gives 27 and "invalid..." gives 26; any other text goes as obj with
        // code 25.
        if (response == null || response.startsWith("failed")) {
            handle.sendEmptyMessage(27);
        } else if (response.startsWith("invalid")) {
            handle.sendEmptyMessage(26);
        } else {
            handle.sendMessage(handle.obtainMessage(25, response));
        }
    }

    @Override
    public void getChangePayment(final String changePayment) {
        // The reply arrives off the main thread, so views and toasts are touched inside
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            public void run() {
                if (changePayment != null && changePayment.startsWith("true:")) {
                    // The new type is the text after "true:", so "true:Cash" sets "Cash".
                    CommonObjects.objCurrentJob.setPayment(changePayment.substring(5));
                    Tv_Paymenttype.setText(CommonObjects.objCurrentJob.getPayment());
                    Toast.makeText(NotificationDetail.this, "Payment type changed", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(NotificationDetail.this, "Please Try Again", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void getAccountCharges(String response) {
        // null or "notcalled" gives 7216, the same code a failed send uses; "charges=..." gives
        // 7214 with the text, "failed..." gives 7211, and any other text gives 7213.
        if (response == null || response.equals("notcalled")) {
            handle.sendEmptyMessage(7216);
        } else if (response.startsWith("charges=")) {
            handle.sendMessage(handle.obtainMessage(7214, response));
        } else if (response.startsWith("failed")) {
            handle.sendEmptyMessage(7211);
        } else {
            handle.sendMessage(handle.obtainMessage(7213, response));
        }
    }

    // ---- members the handler, the dialog listeners and the service call ----

    public static BigDecimal round(float d, int decimal) {
        // Delegates to FareWindow so the screen and the floating meter round the same way.
        return FareWindow.round(d, decimal);
    }

    public static float roundfloat(float d, int decimal) {
        return round(d, decimal).floatValue();
    }

    public static Context getContextMain() {
        // Hands out the application context, which outlives the screen; null once no screen is
        // registered.
        return not_detail == null ? null : not_detail.getApplicationContext();
    }

    /** True once the job has ended and no current-job screen is open. */
    public static boolean isStopped() {
        return not_detail == null;
    }

    /** A flight number such as "BA123" at the start of an airport pickup. */
    public static boolean isAlphaNumericFlight(String text) {
        // After trimming, two or three letters then one to four digits: "BA123" and "EZY4567"
        // match, "B123" and "BA12345" do not.
        return text != null && text.trim().matches("[A-Za-z]{2,3}[0-9]{1,4}");
    }

    public boolean IsMeterEnabled() {
        // The meter counts as running exactly when its view, third, is visible; the tick,
        // jobAction, ClearCurrentJob and onStop all rely on this.
        return third != null && third.getVisibility() == View.VISIBLE;
    }

    public boolean isNetworkAvailable() {
        try {
            NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // Any exception, such as a missing permission, counts as no network.
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    public void startAlarmWithSignalRStart() {
        // BIND_AUTO_CREATE creates the service if it is not running, and mConnection's callback
        // then wires up the listeners.
        bindService(new Intent(this, SignalRService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    public void ErrorToastLog(String text) {
        Log.e("NotificationDetail", text);
        // Errors are also stored through addError. The toast means this must run on a thread with
        // a Looper, normally the main thread.
        new DatabaseHandler(this).addError(text);
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void PlayErrorSound() {
        try {
            // Each sound gets its own player, released when it ends; a failed create is caught.
            MediaPlayer player = MediaPlayer.create(this, R.raw.alert);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void speakUKLocalefare(final String text) {
        // Creates a new engine on each call, and only the last one is kept in tts for onDestroy.
        // onInit reads tts, which is assigned by the time the callback runs.
        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    tts.setLanguage(Locale.UK);
                    tts.speak(text, TextToSpeech.QUEUE_ADD, null);
                }
            }
        });
    }

    /** Pings the service so it answers that it is alive (see SignalRService.checkService). */
    public void sendBroadCastToService() {
        sendBroadcast(new Intent("isServiceActive"));
    }

    /** Shows what arrival or boarding reveals: destination, vias and fare. */
    public void showArrivePobSettings() {
        dest_det.setVisibility(View.VISIBLE);
        destinatonplots.setVisibility(View.VISIBLE);
        lyt_Via.setVisibility(via.equals("") ? View.GONE : View.VISIBLE);
        Lyt_JobFare.setVisibility(showfares.equals("0") ? View.GONE : View.VISIBLE);
    }

    /** The extras and stops buttons, for jobs that allow extras. */
    public void showBottomExtraOptions() {
        // Only the exact "1" shows the buttons, and nothing here hides them again.
        if ("1".equals(CommonObjects.objCurrentJob.getIsExtra())) {
            xtrabuttonlay.setVisibility(View.VISIBLE);
            findViewById(R.id.extrasBtn).setVisibility(View.VISIBLE);
            findViewById(R.id.stopsBtn).setVisibility(View.VISIBLE);
        }
    }

    /** Asks the office for the plots the job can be directed to. */
    public void showChangePlots() {
        // The reply arrives in getDriverChangePlot, and a failed send reports 27.
        final String msg = "request change plot=" + CommonObjects.getDriverId() + "=" + CommonObjects.objCurrentJob.getJob_Id();
        send(27, new Runnable() {
            public void run() {
                mService.sendDriverChangePlot(msg);
            }
        });
    }

    public void showFaremeter() {
        SetFareMeterSevenSegmentFont();
        third.setVisibility(View.VISIBLE);
        // Removing any pending tick first keeps a single loop when the meter is shown again.
        handle.removeCallbacks(meterTick);
        handle.post(meterTick);
    }

    public void SetFareMeterSevenSegmentFont() {
        // The font is loaded from assets on every call.
        Typeface font = Typeface.createFromAsset(getAssets(), "SevenSegmentFont.ttf");
        faretext.setTypeface(font);
        milestext.setTypeface(font);
        totaltext.setTypeface(font);
    }

    /** Called by the service once the final fare is worked out. */
    public void showFaresOnMeter() {
        handle.sendEmptyMessage(93);
    }

    public void ResetMilage() {
        CommonObjects.waittimer = 0;
        CommonObjects.waitingcheck = false;
        // Zeroes the shared meter values that jobAction and ShowFaresTotal read; commit writes
        // them at once.
        sp.edit().putFloat("milage", 0).putFloat("fares", 0).putFloat("waitingtimecharge", 0).commit();
    }

    public void StartWaiting() {
        CommonObjects.waitingcheck = true;
        CommonObjects.waitingtimestarts = Calendar.getInstance();
        // isFareMeterWaiting "1" keeps the waiting state in preferences next to the static flag.
        sp.edit().putString("isFareMeterWaiting", "1").commit();
        b_move.setVisibility(View.VISIBLE);
        b_waiting.setVisibility(View.GONE);
    }

    public void StopWaiting() {
        CommonObjects.waitingcheck = false;
        sp.edit().putString("isFareMeterWaiting", "0").commit();
        b_move.setVisibility(View.GONE);
        b_waiting.setVisibility(View.VISIBLE);
        speed2 = CommonObjects.speed;
        // isDialogOpen stops a second dialog from opening, and a manual stop marked "1" by b_move
        // skips the dialog.
        if (speed2 > speed1 && !isDialogOpen && !"1".equals(sp.getString(CommonObjects.isFareMeterManuallyStopped, ""))) {
            isDialogOpen = true;
            dialogs.speedReset("Waiting stopped, moving at " + speed2 + " mph");
        }
    }

    public void UpdateWaitingChargesUI() {
        // Shows pounds and minutes:seconds, so 3.5 and 125 seconds give "£3.50  2:05".
        waitingChargesText.setText("\u00A3" + String.format("%.2f", sp.getFloat("waitingtimecharge", 0))
                + "  " + CommonObjects.waittimer / 60 + ":" + String.format("%02d", CommonObjects.waittimer % 60));
    }

    public void Setbabyseats() {
        String seats = CommonObjects.objCurrentJob.getBabySeats();
        // Seats are separated by "<<<", and the second row shows only for a non-empty second part,
        // as in "Infant<<<Booster".
        boolean none = seats == null || seats.trim().equals("");
        findViewById(R.id.BabySeatHeading).setVisibility(none ? View.GONE : View.VISIBLE);
        if (!none) {
            String[] baby = seats.split("<<<");
            FirstBabySeatDetails.setText(baby[0]);
            SecondBabySeatDetails.setText(baby.length > 1 ? baby[1] : "");
            findViewById(R.id.Lyt_SecondBaby).setVisibility(baby.length > 1 && !baby[1].equals("") ? View.VISIBLE : View.GONE);
        }
    }

    /** The fare total at the end of a metered job. */
    public void ShowFaresTotal() {
        String job = CommonObjects.objCurrentJob.getJob_Id();
        float fares = sp.getFloat("fares", 0), waiting = sp.getFloat("waitingtimecharge", 0);
        float booking = sp.getFloat(job + "_BookingFeesVal", 0), extras = spiobj.getFloatValue(job + "_FareMeterTotal");
        float parking = 0;
        try {
            // Parking text that is null or not a number counts as 0.
            parking = Float.parseFloat(CommonObjects.objCurrentJob.getParking());
        } catch (Exception e) {
        }
        // Meter fare, waiting, booking fee, extras and parking are added: 12.40 + 1.50 + 2 + 3 + 0
        // shows as "18.90".
        String total = String.format("%.2f", fares + waiting + booking + extras + parking);
        startActivity(new Intent(this, NewMessageFare.class).putExtra("msg", total).putExtra("fares", fares)
                .putExtra("waiting", waiting).putExtra("bookingfee", booking).putExtra("extras", extras)
                .putExtra("parking", parking).putExtra("voiceString", "Your total fare is " + total + " pounds"));
    }

    /** A job edited by the office: the handler marks and lists what changed. */
    public void Updatejob(String[] args) {
        handle.sendMessage(handle.obtainMessage(1000, args));
    }

    /** The office marked the job arrived. */
    public void ForceArriveJob() {
        // The database is updated first, then the in-memory job, so both agree before code 1001
        // redraws the screen.
        db.updateContact(JobStatus.ARRIVED);
        CommonObjects.objCurrentJob.setStatus(JobStatus.ARRIVED);
        handle.sendEmptyMessage(1001);
    }

    /** The office marked the passenger on board. */
    public void ForcePOBJob() {
        db.updateContact(JobStatus.POB);
        CommonObjects.objCurrentJob.setStatus(JobStatus.POB);
        handle.sendEmptyMessage(1002);
    }

    public void OnServerArriveAction() {
        // The same button change as a confirmed arrive, without sending anything.
        arrive.setVisibility(View.GONE);
        pob.setVisibility(View.VISIBLE);
        handle.sendEmptyMessage(1);
    }

    public void OnServerPobAction() {
        pob.setVisibility(View.GONE);
        nopick.setVisibility(View.GONE);
        stc.setVisibility(View.VISIBLE);
        clear.setVisibility(View.VISIBLE);
        handle.sendEmptyMessage(2);
    }

    /**
     * Clears the job with the office: a metered job shows its fare total, and an account job
     * needs the customer's signature for its charges before the clear is sent.
     */
    public void ClearCurrentJob() {
        final JobModel job = CommonObjects.objCurrentJob;
        // The first pass for an unsigned account job only asks for charges, with the reply handled
        // in getAccountCharges; the clear goes out when this runs again with accountSigned set.
        if (isaccountjob && !accountSigned) {
            final String msg = "request account charges=" + job.getJob_Id() + "=" + CommonObjects.getDriverId() + "=" + CommonObjects.getDriverNo();
            send(7216, new Runnable() {
                public void run() {
                    mService.requestAccountCharges(msg);
                }
            });
            return;
        }
        // Set before sending so repeated taps do nothing; failed(1111) clears it.
        isclear = true;
        if (IsMeterEnabled()) {
            // A metered job also posts code 51 before the clear is sent.
            handle.sendEmptyMessage(51);
        }
        // The clear uses status 9 and driver status 1: "request clear
        // job=<job>=<driver>=9=1=ACK=jsonstring|{...}".
        final String msg = actionPrefix("request clear job=", 9) + "=1=ACK=jsonstring|" + new Gson().toJson(jobAction(9, "1"));
        send(1111, new Runnable() {
            public void run() {
                mService.sendDriverClear(msg);
            }
        });
    }

    /** A credit-card job asks whether the customer pays by card here. */
    public void askforPaymentType() {
        dialogs.askCardPayment();
    }

    public void FinishJob(boolean deleteJob) {
        // Keeps the default of opening home after finishing.
        FinishJob(deleteJob, true);
    }

    /**
     * Ends the job on this device: deleteJob drops the stored job and its meter; openHome returns
     * to the home screen. Safe to call from the service's thread.
     */
    public void FinishJob(boolean deleteJob, final boolean openHome) {
        // Deleting also clears the meter flags, so the next job starts without a fare meter until
        // they are set again.
        if (deleteJob) {
            try {
                // A failed delete is logged, and the in-memory job and meter values are still
                // reset.
                new DatabaseHandler(this).deleteCurrTable();
            } catch (Exception e) {
                e.printStackTrace();
            }
            CommonObjects.objCurrentJob = null;
            CommonObjects.waitingcheck = false;
            CommonObjects.waittimer = 0;
            sp.edit().putFloat("milage", 0).putFloat("fares", 0).putFloat("waitingtimecharge", 0)
                    .putBoolean("isfarecheck", false).putBoolean("keyHasFareMeter", false).commit();
        }
        // The reference is cleared only if it still points here, so a newer screen registered
        // meanwhile keeps it.
        if (not_detail == this) {
            not_detail = null;
        }
        isForeground = false;
        // View and window work is posted to the main thread, because this may run on the service's
        // thread.
        runOnUiThread(new Runnable() {
            public void run() {
                // Dropping all handler callbacks also stops the meter tick and any authorisation
                // poll.
                handle.removeCallbacksAndMessages(null);
                StandOutWindow.closeAll(NotificationDetail.this, FareWindow.class);
                if (openHome) {
                    // CLEAR_TOP brings an existing home screen forward and removes the screens
                    // above it.
                    startActivity(new Intent(NotificationDetail.this, ActivityHome.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        // The floating meter closes whenever this screen is in front, because the screen shows the
        // same meter.
        StandOutWindow.closeAll(this, FareWindow.class);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The floating meter stays in view while the driver uses another app.
        if (!isFinishing() && IsMeterEnabled()) {
            // Not shown while finishing, so ending the job does not reopen the floating meter.
            StandOutWindow.show(this, FareWindow.class, StandOutWindow.DEFAULT_ID);
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing only its own reference leaves a screen registered later still valid.
        if (not_detail == this) {
            not_detail = null;
        }
        if (handle != null) {
            // Stops the meter loop so it does not keep running against a destroyed screen.
            handle.removeCallbacks(meterTick);
        }
        try {
            // unbindService throws if the screen never bound, for example when onCreate closed it
            // for lack of a job; that is caught.
            unbindService(mConnection);
        } catch (Exception e) {
        }
        if (tts != null) {
            // Shuts down the last speech engine created by speakUKLocalefare.
            tts.shutdown();
        }
        super.onDestroy();
    }
}
