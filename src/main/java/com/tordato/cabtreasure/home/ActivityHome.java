/*
 * Drives a taxi driver's home screen: it binds to SignalRService, sends zone, panic and
 * office-base requests over its hub, and shows the replies. Worker threads, the repeating timer
 * and the service callbacks mostly report through numbered messages to the Handler `handle`, which
 * does the view work. onCreate picks one button layout from the plot, bid and panic settings and
 * starts the service binding. onServiceConnected registers this activity for four callbacks and
 * asks for the zone at once. The timer then asks again each period while the screen is in front.
 * The prev_*, locname/rankno/stausno, isZoneRequested and mService fields are shared across
 * threads, and onDestroy cancels the timer, unregisters the receivers and unbinds.
 */
package com.tordato.cabtreasure.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.tordato.cabtreasure.ActivityMenu;
import com.tordato.cabtreasure.BackBaseActivity;
import com.tordato.cabtreasure.BidSchema;
import com.tordato.cabtreasure.Brightness;
import com.tordato.cabtreasure.CommonObjects;
import com.tordato.cabtreasure.DatabaseHandler;
import com.tordato.cabtreasure.ErrorDetails;
import com.tordato.cabtreasure.Followonjobs;
import com.tordato.cabtreasure.FutureJobList;
import com.tordato.cabtreasure.FutureJobs.FutureJobs;
import com.tordato.cabtreasure.FutureJobs.TodayJobs;
import com.tordato.cabtreasure.MsgActivity;
import com.tordato.cabtreasure.NotificationDetail;
import com.tordato.cabtreasure.NotificationList;
import com.tordato.cabtreasure.Plots;
import com.tordato.cabtreasure.Plots_bid;
import com.tordato.cabtreasure.R;
import com.tordato.cabtreasure.SharedPreferencesObj;
import com.tordato.cabtreasure.SignalRService;
import com.tordato.cabtreasure.TextProgressBar;
import com.tordato.cabtreasure.WakeLocker;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import microsoft.aspnet.signalr.client.ConnectionState;

/**
 * Takes the service's callbacks through the four interfaces once onServiceConnected registers this
 * instance. Zone and office-base replies become Handler messages. Panic replies change the panic
 * and calm views and the stored driver status in the callback itself.
 */
@SuppressLint("SimpleDateFormat")
public class ActivityHome extends BackBaseActivity implements SignalRService.RequestZoneCaller, SignalRService.driverOfficeBase, SignalRService.driverZoneListner, SignalRService.driverPanicStatus {

    //region declaring global variables and objects

    public static final String KEY_LOGIN_REQUEST = "keyAutoLoginRequest";
    public static final String KEY_LOGIN_TIME = "keyLoginTimeRequest";
    public static final String KEY_LOGIN_PASSWORD = "keyLoginPasswordRequest";

    ImageButton Brightness_Adjust;
    public boolean isByPass = false;
    /**
     * Filled by splitting an office-base reply on ">>>". Index 0 is the query text for Google
     * Navigation and the Waze link, and indexes 1 and 2 go into the geo: and Sygic coordinate
     * URIs.
     */
    String[] addresses = null;
    /**
     * GetDriverLocation sets this to true and getDriverZone sets it back to false. While it is
     * true, GetZoneFromServer skips one service-triggered request and clears it instead.
     */
    boolean isZoneRequested = false;
    ImageView calm, plots, bid, panic;
    TextView loc;
    TextView status;
    TextView rank;
    /**
     * The repeating task built in onCreate. It is cancelled in onDestroy, and in onRestart when a
     * logout is pending.
     */
    TimerTask doAsynchronousTask;
    /**
     * Runs doAsynchronousTask on the timer's own background thread, so that task must not touch
     * views directly and posts to `handle` instead.
     */
    Timer timer = new Timer();
    TextView DriverNoTxt;
    ImageView currentjob, msgs, refresh, refresh_disable;
    ImageView menu;
    TextView currenttime;
    ImageView sign, voice_request,foj, FutureJob;
    DateFormat fmtDate;
    /**
     * Written only by BatteryChangeBroadcastReceiver and stays null until its first broadcast.
     * Because ACTION_BATTERY_CHANGED is sticky, registering the receiver in onCreate delivers the
     * current state straight away.
     */
    Boolean isCharging;
    com.tordato.cabtreasure.TextProgressBar textProgressBar;
    BatteryChangeBroadcastReceiver mBatteryLevelReceiver;
    Intent batteryStatus;
    Calendar myCalendar;
    /**
     * Static, so other screens can read it too. It is true after onCreate, onRestart and onResume,
     * and false after onPause and onDestroy. The timer requests the zone only while it is true.
     */
    public static boolean ISHOMEFOREGROUND;
    TextView txt_home;
    MediaPlayer mplay;
    /**
     * The due-alert dialog built by lisenceexpire; onPause dismisses it if it is showing.
     */
    Dialog dialog2;
    /**
     * The comma-separated "lisence" intent extra. Entry 0 is skipped, and entries 1 to 6 are
     * "label=value" pairs shown as rows of the dialog.
     */
    String documentlisence;
    /**
     * The location, rank and status last written to the screen. getDriverZone compares fresh
     * values with these to decide whether a code-1 redraw is needed.
     */
    String prev_loc = "";
    String prev_rank = "";
    String prev_status = "";
    /**
     * Stays false until the first code-1 message, so the first zone after launch is shown without
     * the location-change sound.
     */
    Boolean first_zone = false;
    //endregion

    String locname = "";
    /**
     * Written by getDriverZone on the calling thread and read by the code-1 branch of `handle` on
     * the main thread.
     */
    String rankno = "";
    String stausno = "";
    /**
     * Built once from the driver id and number on the first GetDriverLocation call, then reused
     * for every later request.
     */
    String stringToSend = "";
    final Context context = this;
    SharedPreferences sp;
    SharedPreferencesObj spobj = null;
    LinearLayout gpsErrorLyt;
    LocationManager locationManager;
    /**
     * These six flags are set once in onCreate from the CommonObjects settings. Together they
     * choose which button group is shown and which views the button fields point to.
     */
    boolean plotdisable = false;
    boolean biddisable = false;
    boolean panicdisable = false;
    boolean plotandbiddisable = false;
    boolean bidandpanicdisable = false;
    boolean plotandpanicdisable = false;

    /**
     * Registered in onCreate for the action "com.tordato.cabtreasure.ActivityHome". Any such
     * broadcast closes this screen.
     */
    private final BroadcastReceiver abcd = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (sp == null)
                sp = PreferenceManager.getDefaultSharedPreferences(ActivityHome.this);

            finish();
        }
    };

    /**
     * Listens for "serviceResponse", the reply to the "isServiceActive" probe sent by
     * sendBroadCastToService.
     */
    private final BroadcastReceiver checkService = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                if (intent.getAction().equals("serviceResponse")) {
                    try {
                        // A reply marks the service as alive, so the delayed
                        // sendBroadCastToService runnable does not restart it.
                        isMessageRecieved = true;
                        isbtnPressed = false;
                    } catch (Exception ex) {
                    }
                    }
                }
        }
    };

    /**
     * Cleared by each probe and set by checkService when the service answers. The runnable reads
     * it 2 s after the probe.
     */
    boolean isMessageRecieved = false;
    boolean isbtnPressed = false;
    /**
     * Posted 2 s after each probe. If no "serviceResponse" came back in that time, it starts
     * SignalRService and binds to it again.
     */
    Runnable sendBroadCastToService = new Runnable() {
        @Override
        public void run() {

            if (!isMessageRecieved) {
                try {
                    startService(new Intent(ActivityHome.this, SignalRService.class));
                    startAlarmWithSignalRStart();
                } catch (Exception ex) {
                }
            }

        }
    };


    /**
     * Created with the no-argument constructor in a field initializer, so it uses the Looper of
     * the thread that builds the activity, which is the main thread. Background threads send
     * numbered messages here so that views change on that thread. Codes: 1 applies a new zone, 2
     * ends a zone request, 3 starts one, 5 is the clock tick, 10 and 20 are failed panic and
     * unpanic sends, 1111 is a failed office-base send, 30 shows the refresh icon, and 205 is an
     * office-base reply.
     */
    Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 30 brings the refresh icon back and shows the driver number, without touching
            // the zone fields.
            if (msg.what == 30) {
                try {

                    refresh.setVisibility(View.VISIBLE);
                    refresh_disable.setVisibility(View.GONE);
                    DriverNoTxt.setText(CommonObjects.getDriverNo());

                } catch (Exception ex) {
                }
            } else if (msg.what == 5) {
                try {
                    // Code 5 comes from the timer task each period and redraws the clock. The
                    // battery check repeats on every tick while the level is 15 or less and not
                    // charging. For example, a level of 14.6 shows as "14%" because the cast
                    // truncates.
                    myCalendar = Calendar.getInstance();
                    currenttime.setText(fmtDate.format(myCalendar.getTime()));

                    if (CommonObjects.batteryPercentage <= 15) {
                        if (!isCharging) {
                            Toast.makeText(ActivityHome.this, "Your battery is Low " + (int) CommonObjects.batteryPercentage + "%.\nPlease re-charge it", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(getBaseContext(), "Catch ", Toast.LENGTH_SHORT).show();
                }
            }

            // Code 20 means an unpanic request could not be sent, so the calm button stays up and
            // the panic button stays hidden.
            if (msg.what == 20) {
                try {
                    Toast.makeText(getApplication(), "Problem in your Connection,Please Try Again", Toast.LENGTH_SHORT).show();
                    panic.setVisibility(View.GONE);
                    calm.setVisibility(View.VISIBLE);
                } catch (Exception ex) {
                }
            }

            // Code 10 means a panic request could not be sent, so the panic button is shown again
            // and calm is hidden.
            if (msg.what == 10) {
                try {
                    Toast.makeText(getApplication(), "Problem in your Connection,Please Try Again", Toast.LENGTH_SHORT).show();
                    panic.setVisibility(View.VISIBLE);
                    calm.setVisibility(View.GONE);
                } catch (Exception ex) {
                }
            }


            // Code 1111 comes from the office-base long press when there is no network, no bound
            // service or no connected hub.
            if (msg.what == 1111) {
                try {
                    Toast.makeText(getApplication(), "Problem in your Connection,Please Try Again", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }



            // Code 2 ends a zone request, whether it succeeded or failed, by showing the refresh
            // icon again.
            if (msg.what == 2) {
                try {
                    refresh.setVisibility(View.VISIBLE);
                    refresh_disable.setVisibility(View.GONE);
                    DriverNoTxt.setText(CommonObjects.getDriverNo());

                    Object[] versioninfo = null;

                    if (msg.obj != null) {
                        // msg.obj is the fourth ">>" field of a zone reply. For example, "<<a,3.1"
                        // becomes ["a", "3.1"], and 3.1 is compared with CommonObjects.Appverison.
                        // A missing second part or a value that is not a number throws, and the
                        // catch below prints it.
                        versioninfo = new ArrayList<String>(Arrays.asList(msg.obj.toString().replace("<<", "").split(","))).toArray();
                        // When the reported number is greater, this branch only loads the default
                        // preferences if they were not loaded yet.
                        if (Float.parseFloat(versioninfo[1].toString()) > Float.parseFloat(CommonObjects.Appverison)) {
                            if (sp == null)
                                sp = PreferenceManager.getDefaultSharedPreferences(context);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Code 3 is sent at the start of GetDriverLocation and shows the disabled refresh icon
            // while a request is in flight.
            if (msg.what == 3) {
                try {
                    refresh.setVisibility(View.GONE);
                    refresh_disable.setVisibility(View.VISIBLE);

                } catch (Exception ex) {
                }
            }

            // Code 1 is sent by getDriverZone only when the location, rank or status differs from
            // what was last shown.
            if (msg.what == 1) {
                try {
                    DriverNoTxt.setText(CommonObjects.getDriverNo());
                    // The first zone is written without sound and sets first_zone, so later
                    // updates can play the change sound.
                    if (!first_zone) {
                        loc.setText(locname);
                        status.setText(stausno);
                        prev_loc = locname;
                        prev_rank = rankno;
                        prev_status = stausno;
                        rank.setText(rankno);
                        refresh.setVisibility(View.VISIBLE);
                        refresh_disable.setVisibility(View.GONE);
                        first_zone = true;
                    } else {

                        // The sound plays only when the location text changes, ignoring case, and
                        // the sound setting is "1". A change in rank or status alone redraws
                        // silently.
                        if (!prev_loc.equalsIgnoreCase(locname) && CommonObjects.getIssound().equals("1")) {
                            // The player is created once and reused for every location change. It
                            // is stopped and released in onDestroy, and stopped on logout.
                            if (mplay == null) {
                                mplay = MediaPlayer.create(ActivityHome.this, R.raw.textmsg);
                            }
                            mplay.start();

                        }
                        // The prev_* copies are refreshed before the views, so the next
                        // getDriverZone compares against what is now on screen.
                        prev_loc = locname;
                        prev_rank = rankno;
                        prev_status = stausno;
                        loc.setText(locname);
                        status.setText(stausno);
                        rank.setText(rankno);
                        refresh.setVisibility(View.VISIBLE);
                        refresh_disable.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                }
            }

            //region office base msg

            if (msg.what == 205) {
                // Code 205 carries an office-base reply split on ">>>". The three-element array is
                // replaced by the split result, so its length follows the reply, and a reply with
                // fewer parts makes the coordinate branches fail on indexes 1 and 2.
                addresses = new String[3];
                addresses = msg.obj.toString().split(">>>");
                // The navigation setting chooses the app: "1" Google Navigation, "2" Waze with the
                // address text, "3" Sygic with coordinates, "4" a chooser dialog and "5" a refusal
                // toast. Any other value does nothing.
                if (CommonObjects.getdrivers_Navigation_Settings().equals("1")) {

                    try {
                        // Uses the google.navigation: scheme with addresses[0] as the free-text
                        // destination. Any failure, including no app for that scheme, shows the
                        // not-installed toast.
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse("google.navigation:q=" + addresses[0]));
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(getApplication(), "Google Navigation is not Installed", Toast.LENGTH_SHORT).show();
                    }
                } else if (CommonObjects.getdrivers_Navigation_Settings().equals("2")) {
                    try {
                        // The Waze link is given the address part of the reply as its query.
                        String url = "waze://?q=" + addresses[0];
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse(url));
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        Intent intent =
                                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.waze"));
                        startActivity(intent);
                    }
                } else if (CommonObjects.getdrivers_Navigation_Settings().equals("3")) {
                    try {
                        String uri = "com.sygic.aura://coordinate" + "|" + addresses[2] + "|" + addresses[1] + "|drive";

                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
                    } catch (ActivityNotFoundException ex) {
                        // If no app takes the Sygic link, InstallSygic tries a locally stored
                        // installer instead.
                        InstallSygic();
                    }
                } else if (CommonObjects.getdrivers_Navigation_Settings().equals("4")) {
                    // Setting "4" shows a non-cancellable list of three apps. Tapping a row opens
                    // that app and closes the dialog, while OK always opens Google Navigation.
                    try {
                        LayoutInflater inflater = LayoutInflater.from(context);
                        final View Viewlayout = inflater.inflate(R.layout.driverlist, null);

                        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setView(Viewlayout);

                        final ListView lv_Driver = (ListView) Viewlayout.findViewById(R.id.lv_Driver);

                        final List<String> listNav = new ArrayList<String>();
                        listNav.clear();

                        listNav.add("Google Navigation");
                        listNav.add("Waze");
                        listNav.add("sygic");

                        // The row factory ticks the "Google Navigation" radio button in every
                        // redraw and never the others, so the tick does not follow what is tapped.
                        ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.checkboxrow,
                                listNav) {
                            @SuppressLint("NewApi")
                            @Override
                            public View getView(int position, View convertView, ViewGroup parent) {
                                RadioButton checkBox = (RadioButton) super.getView(position, convertView, parent);
                                if ("Google Navigation".equals(listNav.get(position))) {
                                    checkBox.setChecked(true);
                                } else {
                                    checkBox.setChecked(false);
                                }
                                return checkBox;
                            }
                        };
                        lv_Driver.setAdapter(cityAdapter);
                        // OK opens Google Navigation no matter which row looks selected. Cancel
                        // just closes the dialog.
                        builder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                            Uri.parse("google.navigation:q=" + addresses[0]));
                                    startActivity(intent);
                                } catch (Exception e) {
                                    Toast.makeText(getApplication(), "Google Navigation is not Installed", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        final AlertDialog alert = builder.create();
                        alert.setTitle("Navigation");
                        alert.show();

                        // The listener is attached after show(), which still works because rows
                        // respond only to later taps.
                        lv_Driver.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {
                                // Keeps the last tapped app name in the activity field, which the
                                // toast below also shows.
                                Nv_type_Setect = listNav.get(position);
                                if (Nv_type_Setect.equals("Google Navigation")) {
                                    try {
                                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                                Uri.parse("google.navigation:q=" + addresses[0]));
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        Toast.makeText(getApplication(), "Google Navigation is not Installed", Toast.LENGTH_SHORT).show();
                                    }
                                } else if (Nv_type_Setect.equals("Waze")) {
                                    try {
                                        Intent intent =
                                                new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + addresses[1] + "," + addresses[2] + "?q=+++"));
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException ex) {
                                        Intent intent =
                                                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.waze"));
                                        startActivity(intent);
                                    }

                                } else if (Nv_type_Setect.equals("sygic")) {
                                    try {
                                        String uri = "com.sygic.aura://coordinate" + "|" + addresses[2] + "|" + addresses[1] + "|drive";

                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
                                    } catch (ActivityNotFoundException ex) {
                                        InstallSygic();
                                    }
                                }

                                // Shows the chosen name after launching, whether or not the launch
                                // worked.
                                Toast.makeText(getApplicationContext(), Nv_type_Setect, Toast.LENGTH_LONG).show();

                                alert.dismiss();
                            }
                        });
                    } catch (ActivityNotFoundException e) {
                    }
                } else if (CommonObjects.getdrivers_Navigation_Settings().equals("5")) {
                    ErrorToast("You Do'nt Have permission TO Start  Navigation");
                }
            }
            //endregion

            // briefly wake the device so the message gets handled
            WakeLocker.acquire(getApplicationContext());
            // These calls sit outside every code branch, so they run after each message whatever
            // its code, including codes with no branch of their own.
            WakeLocker.release();
                }
            };

            /**
             * Set only by a tap in the navigation chooser; it stays "no" until then.
             */
            String Nv_type_Setect = "no";

    /**
     * Set when the binding connects. onServiceDisconnected leaves it in place, so the null checks
     * before sends still pass and the hub state decides.
     */
    private SignalRService mService;
    private boolean mBound = false;
    /**
     * Bound from startAlarmWithSignalRStart and released in onDestroy.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Casting the binder to LocalBinder assumes a local, same-process service. Any failure
            // here is swallowed and leaves mService unset.
            try {
                SignalRService.LocalBinder binder = (SignalRService.LocalBinder) iBinder;
                mService = binder.getService();
                mService.setOnRequestZoneCaller(ActivityHome.this);
                CommonObjects.signalRService = mService;
                mBound = true;

                CommonObjects.signalRService.setOndriverBaseListner(ActivityHome.this);
                CommonObjects.signalRService.setOndriverZoneListner(ActivityHome.this);
                CommonObjects.signalRService.setOnDriverPanicListner(ActivityHome.this);


                // Asks for the zone as soon as the service is usable, instead of waiting for the
                // first timer period.
                AutoRefreshDriverLocation();
            } catch (Exception e) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only the bound flag changes here. The listeners and CommonObjects.signalRService
            // still point at this activity and the old service.
            mBound = false;
        }

        @Override
        public void onBindingDied(ComponentName name) {

        }


    };

    /**
     * Checks whether the service is alive by broadcasting "isServiceActive" and arming a 2 s
     * check. checkService clears the restart by answering in time.
     */
    public void sendBroadCastToService(){

        try {
            if(isbtnPressed)
                return;

            // The flag is cleared after the broadcast is sent. A reply that arrives before this
            // line would be overwritten, and the runnable would then restart the service.
            sendBroadcast(new Intent("isServiceActive"));
            isMessageRecieved = false;


                isbtnPressed = true;
                isbtnPressed = false;

            // Removing any pending runnable first means repeated onResume calls keep only one 2 s
            // check pending.
            handle.removeCallbacks(sendBroadCastToService);
            handle.postDelayed(sendBroadCastToService, 2000);

        }catch(Exception ex){
            ex.printStackTrace();
        }

    }

    //region methods
    private boolean CheckInCompleteJob() {
        // The result comes from getcurrentjob(1) on a new DatabaseHandler. If the lookup throws,
        // the method returns true.
        try {
            DatabaseHandler db = new DatabaseHandler(this);
            return db.getcurrentjob(1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    private void ShowCurrentJob() {
        try {
            // CommonObjects.objCurrentJob decides the outcome: with no job only a toast is shown,
            // otherwise the detail screen opens.
            if (CommonObjects.objCurrentJob == null) {
                Toast.makeText(ActivityHome.this, "No Current jobs", Toast.LENGTH_LONG).show();

            } else {
                // Finishes the detail screen held in NotificationDetail's static field before
                // opening a new one, and clears that field.
                if(NotificationDetail.not_detail!=null)
                {
                    NotificationDetail.not_detail.finish();
                    NotificationDetail.not_detail = null;
                }

                Intent intent = new Intent(ActivityHome.this, NotificationDetail.class);
                startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        // Marks the screen as in front again so the timer resumes zone requests.
        ISHOMEFOREGROUND = true;
        // When the logout-reject setting is "1" and a logout is flagged, the flag is cleared, the
        // timer, sound and service probe are stopped, and the screen finishes.
        if (CommonObjects.getLogoutreject().equals("1")) {
            if (CommonObjects.logout) {
                CommonObjects.logout = false;
                doAsynchronousTask.cancel();
                if (mplay!=null)
                    mplay.stop();
                timer.purge();
                timer.cancel();
                handle.removeCallbacks(sendBroadCastToService);
                super.onDestroy();
                finish();
            }
        }
        super.onRestart();
    }


    @Override
    protected void onResume() {

        // Each time the screen comes back, the service is probed and a zone request starts on a
        // new thread.
        sendBroadCastToService();

        ISHOMEFOREGROUND = true;
        AutoRefreshDriverLocation();
        try {

            // The plots and bid buttons disable themselves when tapped so a second tap cannot open
            // another screen. They are enabled again here on return.
            bid.setEnabled(true);
            plots.setEnabled(true);

        } catch (Exception e) {

            e.printStackTrace();
        }

        try {
            if (locationManager == null)
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);


            // The GPS warning is only shown here. onPause hides it, and turnGPSOn hides it once
            // GPS is on.
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                gpsErrorLyt.setVisibility(View.VISIBLE);

        } catch (Exception ex) {

        }


        super.onResume();
    }


    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order here matters: the service binding starts first, then settings load, then the
        // layout, view fields and listeners are set, then the timer is scheduled.
        // onServiceConnected arrives on the main thread after onCreate returns, when the views
        // exist.
        super.onCreate(savedInstanceState);

        ISHOMEFOREGROUND = true;
        // A "lisence" extra opens the due-alert dialog before the layout is set. That dialog is a
        // separate window.
        documentlisence = getIntent().getStringExtra("lisence");
        if (documentlisence != null) {
            lisenceexpire();
        }


        if (spobj == null)
            spobj = new SharedPreferencesObj(context);

        // BIND_AUTO_CREATE creates the service if it is not running. The connection callback then
        // registers the listeners.
        startAlarmWithSignalRStart();

        try {
            // Registered before onResume sends its first probe, so an early reply is not missed.
            registerReceiver(checkService, new IntentFilter("serviceResponse"));
        }catch(Exception ex){}

        // Runs before the layout so the driver details that later code reads are loaded first.
        LoadSettings();

        try {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            sp = PreferenceManager.getDefaultSharedPreferences(this);

            setContentView(R.layout.mainactivity);
            // From here on, any broadcast with this action closes the screen.
            registerReceiver(abcd, new IntentFilter(
                    "com.tordato.cabtreasure.ActivityHome"));
            Brightness_Adjust = (ImageButton) findViewById(R.id.b_brightness);

            gpsErrorLyt = (LinearLayout) findViewById(R.id.gpsError);
            gpsErrorLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    turnGPSOn();
                }
            });

            sign = (ImageView) findViewById(R.id.sign);
            Brightness_Adjust = (ImageButton) findViewById(R.id.b_brightness);
            // Three groups are made visible at first. The branches below hide the ones that do not
            // fit the settings.
            findViewById(R.id.plotandbiddisable).setVisibility(View.VISIBLE);
            findViewById(R.id.plotdisable).setVisibility(View.VISIBLE);
            findViewById(R.id.biddisable).setVisibility(View.VISIBLE);

            // Plots are off when the plots setting is "0" and bid is off when the bid setting is
            // "0". For panic the rule is reversed: the disable-panic setting "1" switches it off.
            if (CommonObjects.getIsplots().equals("0"))
                plotdisable = true;

            if (CommonObjects.getIsbid().equals("0"))
                biddisable = true;

            if (CommonObjects.getdisablepanic().equals("1"))
                panicdisable = true;


            // Pair flags for the combined layouts. With all three features off, all three pair
            // flags are true.
            if (plotdisable &&
                    biddisable)
                plotandbiddisable = true;

            if (biddisable && panicdisable)
                bidandpanicdisable = true;

            if (plotdisable && panicdisable)
                plotandpanicdisable = true;


            if (plotdisable)
                findViewById(R.id.plotdisable).setVisibility(View.VISIBLE);

            if (biddisable)
                findViewById(R.id.biddisable).setVisibility(View.VISIBLE);


            if (panicdisable)
                findViewById(R.id.panicdisable).setVisibility(View.VISIBLE);


            //region seprating bid & plot disabale...




            if (biddisable && plotdisable == false && panicdisable == false) {

                // Only bid is off. The biddisable group supplies plots, panic and calm, and the
                // showbase group supplies the voice and future-job buttons. bid uses the first
                // match in the whole tree and is hidden later anyway.
                findViewById(R.id.biddisable).setVisibility(View.VISIBLE);
                findViewById(R.id.panicdisable).setVisibility(View.GONE);

                findViewById(R.id.plotandbiddisable).setVisibility(View.GONE);
                findViewById(R.id.plotdisable).setVisibility(View.GONE);
                findViewById(R.id.showbase).setVisibility(View.VISIBLE);

                // findViewById on a group searches only inside that group. The same id in several
                // groups therefore resolves to the copy in the visible group, while a plain
                // findViewById returns the first match in the whole tree.
                plots = (ImageView)
                        findViewById(R.id.biddisable).findViewById(R.id.plotsicon);
                bid = (ImageView) findViewById(R.id.bid);
                panic = (ImageView)
                        findViewById(R.id.biddisable).findViewById(R.id.panic);
                calm = (ImageView)
                        findViewById(R.id.biddisable).findViewById(R.id.calm);
                voice_request = (ImageView) findViewById(R.id.showbase).findViewById(R.id.voice);
                FutureJob = (ImageView) findViewById(R.id.showbase).findViewById(R.id.FutureJOb);

            }


            // Only panic is off. The panicdisable group supplies plots and bid, and panic and calm
            // use the first match in the tree.
            if (biddisable == false && plotdisable == false && panicdisable) {

                findViewById(R.id.panicdisable).setVisibility(View.VISIBLE);
                findViewById(R.id.plotandbiddisable).setVisibility(View.GONE);
                findViewById(R.id.plotdisable).setVisibility(View.GONE);
                findViewById(R.id.biddisable).setVisibility(View.GONE);
                findViewById(R.id.showbase).setVisibility(View.VISIBLE);

                plots = (ImageView)
                        findViewById(R.id.panicdisable).findViewById(R.id.plotsicon);
                bid = (ImageView)
                        findViewById(R.id.panicdisable).findViewById(R.id.bid);
                panic = (ImageView) findViewById(R.id.panic);
                calm = (ImageView) findViewById(R.id.calm);
                voice_request = (ImageView) findViewById(R.id.showbase).findViewById(R.id.voice);
                FutureJob = (ImageView) findViewById(R.id.showbase).findViewById(R.id.FutureJOb);

            }

            // Only plots are off. The plotdisable group supplies bid, panic and calm.
            if (biddisable == false && plotdisable && panicdisable == false) {

                findViewById(R.id.plotdisable).setVisibility(View.VISIBLE);
                findViewById(R.id.panicdisable).setVisibility(View.GONE);
                findViewById(R.id.plotandbiddisable).setVisibility(View.GONE);
                findViewById(R.id.biddisable).setVisibility(View.GONE);
                findViewById(R.id.showbase).setVisibility(View.VISIBLE);

                plots = (ImageView) findViewById(R.id.plotsicon);
                bid = (ImageView)
                        findViewById(R.id.plotdisable).findViewById(R.id.bid);
                panic = (ImageView)
                        findViewById(R.id.plotdisable).findViewById(R.id.panic);
                calm = (ImageView)
                        findViewById(R.id.plotdisable).findViewById(R.id.calm);

                voice_request = (ImageView) findViewById(R.id.showbase).findViewById(R.id.voice);
                FutureJob = (ImageView) findViewById(R.id.showbase).findViewById(R.id.FutureJOb);
            }

            // Plots and bid are off. Unlike the other combined groups, this one supplies
            // voice_request and FutureJob itself, and showbase keeps its earlier state.
            if (plotandbiddisable) {
                findViewById(R.id.plotandbiddisable).setVisibility(View.VISIBLE);
                findViewById(R.id.plotdisable).setVisibility(View.GONE);
                findViewById(R.id.biddisable).setVisibility(View.GONE);

                plots = (ImageView) findViewById(R.id.plotsicon);
                bid = (ImageView) findViewById(R.id.bid);
                panic = (ImageView) findViewById(R.id.plotandbiddisable).findViewById(R.id.panic);
                calm = (ImageView) findViewById(R.id.plotandbiddisable).findViewById(R.id.calm);
                voice_request = (ImageView) findViewById(R.id.plotandbiddisable).findViewById(R.id.voice);
                FutureJob = (ImageView) findViewById(R.id.plotandbiddisable).findViewById(R.id.FutureJOb);
            }

            // Plots and panic are off. This group replaces showbase and supplies bid and the two
            // lower buttons.
            if (plotandpanicdisable) {
                findViewById(R.id.plotandpanicdisable).setVisibility(View.VISIBLE);
                findViewById(R.id.panicdisable).setVisibility(View.GONE);
                findViewById(R.id.plotandbiddisable).setVisibility(View.GONE);
                findViewById(R.id.plotdisable).setVisibility(View.GONE);
                findViewById(R.id.biddisable).setVisibility(View.GONE);
                findViewById(R.id.showbase).setVisibility(View.GONE);

                plots = (ImageView) findViewById(R.id.plotsicon);
                bid = (ImageView) findViewById(R.id.plotandpanicdisable).findViewById(R.id.bid);
                panic = (ImageView) findViewById(R.id.panic);
                calm = (ImageView) findViewById(R.id.calm);
                voice_request = (ImageView) findViewById(R.id.plotandpanicdisable).findViewById(R.id.voice);
                FutureJob = (ImageView) findViewById(R.id.plotandpanicdisable).findViewById(R.id.FutureJOb);
            }

            // Bid and panic are off. Some setVisibility calls here repeat, which changes nothing,
            // and the group supplies plots and the lower buttons.
            if (bidandpanicdisable) {
                findViewById(R.id.biddisable).setVisibility(View.GONE);

                findViewById(R.id.bidandpanicdisable).setVisibility(View.VISIBLE);
                findViewById(R.id.panicdisable).setVisibility(View.GONE);
                findViewById(R.id.showbase).setVisibility(View.GONE);
                findViewById(R.id.plotandpanicdisable).setVisibility(View.GONE);
                findViewById(R.id.panicdisable).setVisibility(View.GONE);
                findViewById(R.id.plotandbiddisable).setVisibility(View.GONE);
                findViewById(R.id.plotdisable).setVisibility(View.GONE);
                findViewById(R.id.biddisable).setVisibility(View.GONE);
                findViewById(R.id.showbase).setVisibility(View.GONE);

                plots = (ImageView) findViewById(R.id.bidandpanicdisable).findViewById(R.id.plotsicon);
                bid = (ImageView) findViewById(R.id.bid);
                panic = (ImageView) findViewById(R.id.panic);
                calm = (ImageView) findViewById(R.id.calm);
                voice_request = (ImageView) findViewById(R.id.bidandpanicdisable).findViewById(R.id.voice);
                FutureJob = (ImageView) findViewById(R.id.bidandpanicdisable).findViewById(R.id.FutureJOb);

            }

            // All three are off. This block runs last, after the three pair blocks, so its view
            // choices win: every combined group is hidden and showbase is shown again.
            if (biddisable && plotdisable && panicdisable) {
                findViewById(R.id.bidandpanicdisable).setVisibility(View.GONE);
                findViewById(R.id.plotandpanicdisable).setVisibility(View.GONE);
                findViewById(R.id.panicdisable).setVisibility(View.GONE);
                findViewById(R.id.plotandbiddisable).setVisibility(View.GONE);
                findViewById(R.id.plotdisable).setVisibility(View.GONE);
                findViewById(R.id.biddisable).setVisibility(View.GONE);
                findViewById(R.id.showbase).setVisibility(View.VISIBLE);

                plots = (ImageView) findViewById(R.id.plotsicon);
                bid = (ImageView) findViewById(R.id.bid);
                panic = (ImageView) findViewById(R.id.panic);
                calm = (ImageView) findViewById(R.id.calm);
                voice_request = (ImageView) findViewById(R.id.showbase).findViewById(R.id.voice);
                FutureJob = (ImageView) findViewById(R.id.showbase).findViewById(R.id.FutureJOb);
            }

            //endregion

            findViewById(R.id.allenableb).setVisibility(View.GONE);
            // Both all-enabled groups start hidden and are shown only when no feature is disabled.
            findViewById(R.id.allenablea).setVisibility(View.GONE);

            // Nothing disabled: the two all-enabled groups replace every other group and supply
            // all six button fields.
            if(biddisable==false&&
                    plotdisable==false&&
                    panicdisable==false){

                findViewById(R.id.allenableb).setVisibility(View.VISIBLE);
                findViewById(R.id.allenablea).setVisibility(View.VISIBLE);

                findViewById(R.id.bidandpanicdisable).setVisibility(View.GONE);
                findViewById(R.id.plotandpanicdisable).setVisibility(View.GONE);
                findViewById(R.id.panicdisable).setVisibility(View.GONE);
                findViewById(R.id.plotandbiddisable).setVisibility(View.GONE);
                findViewById(R.id.plotdisable).setVisibility(View.GONE);
                findViewById(R.id.biddisable).setVisibility(View.GONE);
                findViewById(R.id.showbase).setVisibility(View.GONE);

                plots = (ImageView) findViewById(R.id.allenableb).findViewById(R.id.plotsicon);
                bid = (ImageView) findViewById(R.id.allenablea).findViewById(R.id.bid);
                panic = (ImageView) findViewById(R.id.allenablea).findViewById(R.id.panic);
                calm = (ImageView) findViewById(R.id.allenablea).findViewById(R.id.calm);
                voice_request = (ImageView) findViewById(R.id.allenableb).findViewById(R.id.voice);
                FutureJob = (ImageView) findViewById(R.id.allenableb).findViewById(R.id.FutureJOb);
            }


            Brightness_Adjust = (ImageButton) findViewById(R.id.b_brightness);

            // Hides bid whichever group supplied it, using the same "0" test as biddisable.
            if (CommonObjects.getIsbid().equals("0"))
                bid.setVisibility(View.GONE);

            refresh = (ImageView) findViewById(R.id.refreshicon);
            refresh_disable = (ImageView) findViewById(R.id.refreshdisable);
            // Panic starts visible. The driverstatus check at the end of onCreate then decides
            // between panic and calm.
            panic.setVisibility(View.VISIBLE);

            currentjob = (ImageView) findViewById(R.id.current);
            msgs = (ImageView) findViewById(R.id.msg);
            menu = (ImageView) findViewById(R.id.menuhome);
            DriverNoTxt = (TextView) findViewById(R.id.DriverNotext);
            loc = (TextView) findViewById(R.id.loctext);

            status = (TextView) findViewById(R.id.status_sp);
            rank = (TextView) findViewById(R.id.rank_sp);
            txt_home = (TextView) findViewById(R.id.rank_text);
            foj = (ImageView) findViewById(R.id.foj);

            textProgressBar = (com.tordato.cabtreasure.TextProgressBar) findViewById(R.id.progressBar2);
            currenttime = (TextView) findViewById(R.id.currenttime);

            mBatteryLevelReceiver = new BatteryChangeBroadcastReceiver();
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Registering for the sticky battery action delivers the current level to the receiver
            // straight away.
            batteryStatus = registerReceiver(mBatteryLevelReceiver, ifilter);

            // With a null receiver this call only returns the current sticky battery intent and
            // registers nothing.
            batteryStatus = registerReceiver(null, ifilter);


            // The rank value and its label are hidden together when the setting is "1".
            if (CommonObjects.getDisableDriverRank().equals("1")) {
                rank.setVisibility(View.GONE);
                txt_home.setVisibility(View.GONE);
            } else {
                rank.setVisibility(View.VISIBLE);
                txt_home.setVisibility(View.VISIBLE);
            }

            // A 24-hour hour:minute format, so 2:05 pm shows as "14:05".
            fmtDate = new SimpleDateFormat("HH:mm");

            plots.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stays disabled until onResume, so a double tap opens only one plots screen.
                    plots.setEnabled(false);
                    // The plots screen with bidding opens only when EnableBidOnPlots is "1". The
                    // default "0" opens the plain one.
                    if (sp.getString(SharedPreferencesObj.EnableBidOnPlots, "0").equals("1")) {
                        startActivity(new Intent(ActivityHome.this,
                                Plots_bid.class));
                    } else {
                        startActivity(new Intent(ActivityHome.this,
                                Plots.class));
                    }
                }
            });

            FutureJob.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same Disable_FOJ_Button setting also switches the foj icon and its
                    // target further down.
                    if (spobj.GetSPFALSE(SharedPreferencesObj.Disable_FOJ_Button)) {
                        startActivity(new Intent(ActivityHome.this, FutureJobs.class));
                    } else {
                        startActivity(new Intent(ActivityHome.this, FutureJobList.class));
                    }
                }
            });

            voice_request.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A short tap only gives a hint. The request is sent by a long press.
                    ErrorToast("please hold click to Continue Your Action");
                }


            });

            voice_request.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The send runs on a new thread so network work stays off the main thread.
                    // Failures go back to `handle` as code 1111.
                    Thread t = new Thread() {
                        @Override
                        public void run() {
                            // Prepares a Looper for this worker thread, which is needed if code
                            // running on it creates a Handler or Toast. loop() is never called.
                            Looper.prepare();

                            try {

                                // Three checks come before sending: an active network, a bound
                                // service and a hub in the Connected state. Each failed check
                                // sends code 1111.
                                if (isNetworkAvailable()) {
                                    if(mService!=null) {
                                        if (mService.gethubState() == ConnectionState.Connected) {
                                            // The reply comes back through getDriverOfficeBase,
                                            // which forwards it as code 205.
                                            mService.sendDriverBase("request office base=");
                                        } else {
                                            Message msg = new Message();
                                            msg.what = 1111;
                                            handle.sendMessage(msg);
                                        }
                                    }else {
                                        Message msg = new Message();
                                        msg.what = 1111;
                                        handle.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = new Message();
                                    msg.what = 1111;
                                    handle.sendMessage(msg);
                                }
                            } catch (Exception ex) {
                            }
                        }
                    };
                    t.start();
                    return true;
                }
            });


            Brightness_Adjust.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    settingPermission();
                }
            });

            bid.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        bid.setEnabled(false);
                        startActivity(new Intent(ActivityHome.this,
                                BidSchema.class));
                    } catch (Exception ex) {
                    }
                }
            });

            refresh.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutoRefreshDriverLocation();
                }
            });

            // The future-job button is hidden unless Disable_Base_Button is true, in which case it
            // takes the place of voice_request.
            FutureJob.setVisibility(View.GONE);

            // Read from the default preferences with false as the fallback, so the base button
            // shows when the key is absent.
            if (!sp.getBoolean("Disable_Base_Button", false)) {
                voice_request.setVisibility(View.VISIBLE);
            } else {
                voice_request.setVisibility(View.GONE);
                FutureJob.setVisibility(View.VISIBLE);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        // These listeners are attached outside the try above, so they rely on the view lookups
        // inside it having succeeded.
        currentjob.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The database check runs first. ShowCurrentJob then uses only
                    // CommonObjects.objCurrentJob to choose between the detail screen and the "No
                    // Current jobs" toast.
                    CheckInCompleteJob();
                    ShowCurrentJob();
                } catch (Exception ex) {
                }
            }
        });
        msgs.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DisableMessages setting swaps the messages screen for the notification list
                // and also changes the icon further down.
                if (spobj.GetSPFALSE(SharedPreferencesObj.DisableMessages)) {
                    startActivity(new Intent(ActivityHome.this,
                            NotificationList.class));
                } else {
                    startActivity(new Intent(ActivityHome.this,
                            MsgActivity.class));
                }
            }
        });
        menu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityHome.this,
                        ActivityMenu.class));
                // Opening the menu finishes this screen, which is the only way out since
                // onBackPressed does nothing.
                finish();

            }
        });

        // Replaces the instance made earlier in onCreate; the listeners above read spobj when
        // clicked, so they use this one.
        spobj = new SharedPreferencesObj(this);

        if (spobj.GetSPFALSE(SharedPreferencesObj.Disable_FOJ_Button)) {
            foj.setImageResource(R.drawable.todayjobs);
        }

        foj.setOnClickListener(new OnClickListener()

        {
            @Override
            public void onClick(View v) {
                if (spobj.GetSPFALSE(SharedPreferencesObj.Disable_FOJ_Button)) {
                    startActivity(new Intent(ActivityHome.this, TodayJobs.class));
                } else {

                    startActivity(new Intent(ActivityHome.this, Followonjobs.class));
                }
            }
        });

        if (spobj.GetSPFALSE(SharedPreferencesObj.DisableMessages)) {
            if (msgs.getVisibility() == View.VISIBLE) {
                msgs.setImageResource(R.drawable.notificationlist);
            }
        }

        // Each run sends code 5 for the clock and battery check. While the screen is in front it
        // also requests the zone, on the timer thread itself.
        doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {

                try {
                    Message msg = new Message();
                    msg.what = 5;
                    handle.sendMessage(msg);

                    // Skipping the request while the screen is paused or gone keeps background
                    // polling off. The clock message is still sent.
                    if (ISHOMEFOREGROUND) {


                            GetDriverLocation();

                    }
                } catch (Exception ex) {
                }
            }
        };
        // The first run is immediate, and the period is the autorefresh setting in seconds. For
        // example, "30" gives 30 × 1000 = 30000 ms. A non-number, or a period of 0 or less, throws
        // here outside any try.
        timer.schedule(doAsynchronousTask,
                0,
                Integer.parseInt(CommonObjects.getAutorefresh())

                        * 1000);
        // The "bypass" extra opens the current-job screen straight after start-up.
        if (getIntent().hasExtra("bypass")) {
            isByPass = true;
            // When the database reports no incomplete job, the in-memory current job is dropped,
            // so ShowCurrentJob then shows "No Current jobs".
            if (this.CheckInCompleteJob() != true) {
                if (CommonObjects.objCurrentJob != null) {
                    CommonObjects.objCurrentJob = null;
                }
            }
            ShowCurrentJob();
        }

        panic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v){
                ErrorToast("please hold click to Continue Your Action");
            }

        });
        // A long press sends the panic request on a new thread. Every failure, including an
        // exception, sends code 10 to show the panic button again. The server's answer comes back
        // through getDriverPanicStatus.
        panic.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                Thread t = new Thread() {
                    @Override
                    public void run() {
                        try {

                            // The message is "request panic unpanic=<driver id>=true". For
                            // example, driver id 42 gives "request panic unpanic=42=true".
                            String t2 = "request panic unpanic=" + CommonObjects.getDriverId() + "=" + "true";

                            if (isNetworkAvailable()) {
                                if(mService!=null) {
                                    if (mService.gethubState() == ConnectionState.Connected) {
                                        mService.sendDriverPanic(t2);
                                    } else {
                                        Message msg = new Message();
                                        msg.what = 10;
                                        handle.sendMessage(msg);
                                    }
                                }else{
                                    Message msg = new Message();
                                    msg.what = 10;
                                    handle.sendMessage(msg);
                                }
                            } else {
                                Message msg = new Message();
                                msg.what = 10;
                                handle.sendMessage(msg);
                            }
                        } catch (Exception e) {
                            Message msg = new Message();
                            msg.what = 10;
                            handle.sendMessage(msg);
                        }

                    }
                };
                t.start();
                return true;
            }
        });

        // getDriverPanicStatus stores "1" after a confirmed panic and "2" after a confirmed
        // release. The default "2" therefore starts in the normal state, with panic offered unless
        // disabled.
        if (sp.getString("driverstatus", "2").equals("2")) {
            if (CommonObjects.disablepanic.equals("0")) {
                calm.setVisibility(View.GONE);
                panic.setVisibility(View.VISIBLE);
            } else {
                calm.setVisibility(View.GONE);
                panic.setVisibility(View.GONE);
            }
        } else {
            if (CommonObjects.disablepanic.equals("0")) {
                panic.setVisibility(View.GONE);
                calm.setVisibility(View.VISIBLE);
            }
        }

        // Calm has only a long-press listener, no short tap. It sends the release request, and
        // every failure sends code 20 so calm stays shown.
        calm.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                Thread t = new Thread() {
                    @Override
                    public void run() {
                        try {

                            // Same format as the panic request with "false" at the end, for
                            // example "request panic unpanic=42=false".
                            String t2 = "request panic unpanic=" + CommonObjects.getDriverId() + "=" + "false";

                            if (isNetworkAvailable()) {
                                if (mService!=null) {
                                    if (mService.gethubState() == ConnectionState.Connected) {
                                        mService.sendDriverPanic(t2);
                                    } else {
                                        Message msg = new Message();
                                        msg.what = 20;
                                        handle.sendMessage(msg);
                                    }
                                }else {
                                    Message msg = new Message();
                                    msg.what = 20;
                                    handle.sendMessage(msg);
                                }
                            } else {
                                Message msg = new Message();
                                msg.what = 20;
                                handle.sendMessage(msg);
                            }

                        } catch (Exception e) {
                            Message msg = new Message();
                            msg.what = 20;
                            handle.sendMessage(msg);
                        }

                    }
                };
                t.start();
                return true;
            }
        });

    }

    //region driver office base


    @Override
    public void getDriverOfficeBase(String obj) {

        // Only a non-null reply that does not start with "exceptionOccured" goes on to navigation
        // as code 205. Otherwise a toast is shown from this callback.
        if (obj != null) {
            if (!obj.startsWith("exceptionOccured")) {
                Message m = new Message();
                m.obj = obj;
                m.what = 205;
                handle.sendMessage(m);

            } else {
                Toast.makeText(getApplication(), "Something went wrong,Please Try Again", Toast.LENGTH_SHORT).show();
            }

        } else
        {
            Toast.makeText(getApplication(), "Something went wrong,Please Try Again", Toast.LENGTH_SHORT).show();
        }
    }

    //endregion

    //region driver zone



    @Override
    public void getDriverZone(String msg) {

        // A reply has ">>"-separated fields: location, rank, status and a fourth field that goes
        // to code 2. For example, "A, B, C>>3>>S>><<x,2.1" shows location "B", rank "3" and status
        // "S". Fewer than four fields throws, and the catch still sends code 2 without a payload.
        try {


                // Clearing the flag first lets the next service-triggered GetZoneFromServer go
                // ahead.
                isZoneRequested = false;
                Object[] objarray = null;
                if (msg != null) {
                    // Splitting wraps the array in a list and converts it back; the result has the
                    // same fields as the split.
                    objarray = new ArrayList<String>(Arrays.asList(msg.toString().split(">>"))).toArray();
                }

                if (objarray != null) {
                    if (msg != null || !msg.equals("")) {
                        locname = objarray[0].toString();
                        rankno = objarray[1].toString();
                        stausno = objarray[2].toString();
                    }

                    // The location keeps one comma part by count: the first of 2, the second of 3
                    // or 4, and the third of 5. With 1 part or more than 5 it is kept whole.
                    if (locname != null && !locname.equals("")) {
                        String[] ar = locname.split(",");
                        if (ar.length == 4) {
                            locname = ar[1].trim();
                        } else if (ar.length == 3) {
                            locname = ar[1].trim();
                        } else if (ar.length == 2) {
                            locname = ar[0].trim();
                        } else if (ar.length == 5) {
                            locname = ar[2].trim();
                        }
                    }

                    // A redraw is asked for only when something changed. Code 2 below is always
                    // sent to end the request.
                    if (!prev_loc.equals(locname) || !prev_rank.equals(rankno) || !prev_status.equals(stausno)) {
                        Message m = new Message();
                        m.what = 1;
                        handle.sendMessage(m);
                    }

                    // Sent after code 1, so the handler applies the zone before running the
                    // version check.
                    Message m = new Message();
                    m.what = 2;
                    m.obj = objarray[3];
                    handle.sendMessage(m);
                } else {
                    // A null reply leaves the old values on screen and only re-enables refresh.
                    Message m = new Message();
                    m.what = 2;
                    handle.sendMessage(m);
                }
        } catch (Exception e) {

            // Any parse failure still ends the request, so the refresh icon does not stay
            // disabled.
            Message m = new Message();
            m.what = 2;
            handle.sendMessage(m);


        }

    }


    //endregion

    //region driver panic

    @Override
    public void getDriverPanicStatus(String msg) {
        // The reply is split on "=". A first part of "panic" is the answer to a panic request, and
        // anything else is taken as the answer to a release. A second part of "true" confirms it.
        try {
            String[] strSplit = msg.toString().split("=");
            // For example, "panic=true" shows calm and stores driverstatus "1". "panic=false"
            // sends code 10 to keep the panic button.
            if (strSplit[0].equalsIgnoreCase("panic")) {
                if (strSplit[1].equalsIgnoreCase("true")) {
                    panic.setVisibility(View.GONE);
                    calm.setVisibility(View.VISIBLE);
                    // commit() writes at once, so onCreate finds the new state even if the process
                    // ends right after.
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("driverstatus", "1");
                    editor.commit();
                } else {
                    Message m = new Message();
                    m.what = 10;
                    handle.sendMessage(m);
                }
            } else {
                if (strSplit[1].equalsIgnoreCase("true")) {
                    panic.setVisibility(View.VISIBLE);
                    calm.setVisibility(View.GONE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("driverstatus", "2");
                    editor.commit();
                } else {
                    Message m = new Message();
                    m.what = 20;
                    handle.sendMessage(m);
                }
            }
        } catch (Exception e) {

            // A reply with no "=" part fails at strSplit[1] and is then classed by its prefix:
            // text starting "panic" gets code 10 and anything else gets code 20.
            if (msg.toString().startsWith("panic")) {
                Message m = new Message();
                m.what = 10;
                handle.sendMessage(m);
            } else {
                Message m = new Message();
                m.what = 20;
                handle.sendMessage(m);
            }

        }
    }

    //endregion

    //region driver request for zone

    @Override
    public void GetZoneFromServer() {
        // Called by the service. If a request from this screen is pending, this one call is
        // skipped and the flag is cleared, so two requests do not overlap.
        if (!isZoneRequested) {

            // GetDriverLocation does network work, so it runs on a new thread and not on the
            // caller's thread.
            Thread tFlightStateChanged = new Thread(new Runnable() {

                @Override
                public void run() {
                    Log.e("Home", "request zone from server");
                    GetDriverLocation();

                }
            });
            tFlightStateChanged.start();
        } else {
            // Clearing here means the next service call goes through even if no reply arrived.
            isZoneRequested = false;
        }
    }

    //endregion

    //region install sygic

    private boolean InstallSygic() {

        // Looks for the installer at Sygic/Sygic.apk on external storage and hands it to the
        // package installer. It returns true only when that intent was started.
        File sygic = new File(Environment.getExternalStorageDirectory().getPath() + "/Sygic/Sygic.apk");
        try {
            // A missing file and a failed launch both show the same hint to copy the installer to
            // the memory card.
            if (sygic.exists()) {
                Intent sygic_install = new Intent(Intent.ACTION_VIEW);
                sygic_install.setDataAndType(Uri.fromFile(sygic), "application/vnd.android.package-archive");
                startActivity(sygic_install);
                return true;

            } else {
                Toast.makeText(getApplicationContext(), "Please copy sygic to memory card", Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "Please copy sygic to memory card", Toast.LENGTH_LONG).show();

            return false;
        }

        return false;
    }

    //endregion

    public void GetDriverLocation() {

        // Runs on worker or timer threads and reports only through `handle`. Code 3 marks the
        // request as started. Every failure path sends code 2, and on success getDriverZone sends
        // code 2 when the reply arrives.
        try {

            // Set before sending so a GetZoneFromServer call during this request is skipped.
            isZoneRequested = true;

            Message msg = new Message();
            msg.what = 3;
            handle.sendMessage(msg);

            // For example, driver id 7 and number 12 give "request zone and updates=7=12".
            if (stringToSend == null || stringToSend.equals("")) {
                stringToSend = "request zone and updates" + "=" + CommonObjects.getDriverId() + "=" + CommonObjects.getDriverNo();
            }

                // The same three checks as the other sends: network, bound service and connected
                // hub. Any failure ends the request with code 2 at once.
                if (isNetworkAvailable()) {
                    if(mService!=null) {
                        if (mService.gethubState() == ConnectionState.Connected) {
                            mService.sendDriverZone(stringToSend);
                        } else {
                            Message m = new Message();
                            m.what = 2;
                            handle.sendMessage(m);
                        }
                    }else {
                        Message m = new Message();
                        m.what = 2;
                        handle.sendMessage(m);
                    }
                } else {
                    Message m = new Message();
                    m.what = 2;
                    handle.sendMessage(m);
                }
        } catch (Exception e) {
            // Code 2 without a payload skips the version check and only re-enables refresh.
            Message m = new Message();
            m.what = 2;
            handle.sendMessage(m);
        }
    }

    @Override
    public void LoadSettings() {
        // The database is read only when no driver password is held in CommonObjects. Errors are
        // ignored.
        try {

            String DriverPass = CommonObjects.getDriverpass();
            if (DriverPass == null || DriverPass.equals("")) {
                DatabaseHandler db = new DatabaseHandler(this);
                db.getinfo();
            }

        } catch (Exception ex) {
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared first so a timer run already in progress stops requesting zones.
        ISHOMEFOREGROUND = false;
        try {
            // The task and timer are stopped before the receivers go, so no more clock messages
            // are posted to a dying screen.
            doAsynchronousTask.cancel();
            if (mplay!=null) {
                mplay.stop();
                mplay.release();
                mplay = null;
            }

            timer.purge();
            timer.cancel();

            try {
                // Kept in its own try so a failure here cannot skip the unbind below.
                unregisterReceiver(checkService);
                handle.removeCallbacks(sendBroadCastToService);
            }catch (Exception ex){}

            try{
                // unbindService throws IllegalArgumentException when the connection is not bound;
                // the inner catch absorbs that.
                unbindService(mConnection);
            }catch(Exception ex){}

            unregisterReceiver(mBatteryLevelReceiver);

            unregisterReceiver(abcd);
        } catch (Exception ex) {
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The timer keeps running while paused, but ISHOMEFOREGROUND stops its zone requests.
        super.onPause();

        ISHOMEFOREGROUND = false;
        try {
            // Dismissing the due-alert dialog here keeps its window from outliving the visible
            // screen.
            if (dialog2 != null) {
                if (dialog2.isShowing())
                    dialog2.dismiss();
            }
        } catch (Exception ex) {
        }
        try {
            // onResume checks GPS again and shows the warning if it is still off.
            gpsErrorLyt.setVisibility(View.GONE);
        } catch (Exception ex) {
        }
    }

    /**
     * Public with a single View parameter, the form a layout's android:onClick attribute calls. It
     * opens the error-details screen.
     */
    public void connect_click(View v) {
        try {
            startActivity(new Intent(ActivityHome.this, ErrorDetails.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Layout click handler that deletes the error table through DatabaseHandler. Failures are only
     * printed.
     */
    public void delete_click(View v) {
        try {
            DatabaseHandler dbAdapter = new DatabaseHandler(this);
            dbAdapter.deleteErrTable();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void AutoRefreshDriverLocation() {
        // Starts a new thread on each call. onResume, onServiceConnected and the refresh icon can
        // all call it, so requests may overlap.
        try {
            Thread tFlightStateChanged = new Thread() {
                @Override
                public void run() {
                    GetDriverLocation();
                }
            };
            tFlightStateChanged.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void lisenceexpire() {
        try {
            // The dialog layout has twelve text rows, filled in pairs from the "lisence" extra.
            dialog2 = new Dialog(context);
            LayoutInflater inflater = LayoutInflater.from(this);
            View Viewlayout = inflater.inflate(R.layout.timer, null);
            // requestWindowFeature must come before setContentView, or Android throws.
            dialog2.requestWindowFeature(Window.FEATURE_LEFT_ICON);
            dialog2.setContentView(Viewlayout);
            dialog2.setTitle(Html
                    .fromHtml("<font color='#ffffff' ><h1><b> Due Alert </b></h1></font>"));
            dialog2.getWindow().setBackgroundDrawableResource(
                    R.drawable.dialog_box);
            dialog2.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
                    R.drawable.alert_icon);
            TextView t1 = (TextView) dialog2.findViewById(R.id.text1);
            TextView t2 = (TextView) dialog2.findViewById(R.id.text2);
            TextView t3 = (TextView) dialog2.findViewById(R.id.text3);
            TextView t4 = (TextView) dialog2.findViewById(R.id.text4);
            TextView t5 = (TextView) dialog2.findViewById(R.id.text5);
            TextView t6 = (TextView) dialog2.findViewById(R.id.text6);

            TextView t7 = (TextView) dialog2.findViewById(R.id.text7);
            TextView t8 = (TextView) dialog2.findViewById(R.id.text8);
            TextView t9 = (TextView) dialog2.findViewById(R.id.text9);
            TextView t10 = (TextView) dialog2.findViewById(R.id.text10);
            TextView t11 = (TextView) dialog2.findViewById(R.id.text11);
            TextView t12 = (TextView) dialog2.findViewById(R.id.text12);

            Button button = (Button) dialog2.findViewById(R.id.dailogexit);

            // For example, "h,Tax=due,Permit=due" fills rows 1 and 2 with "Tax" and "due" and rows
            // 3 and 4 with "Permit" and "due"; entry 0 is never shown. An entry without "=" throws
            // at index 1, and the catch then leaves the dialog unshown.
            String[] ar = documentlisence.split(",");
            int length = ar.length;
            // Entries after index 6 are ignored because only six pairs of rows exist.
            if (length >= 2) {
                if (ar[1] != null) {
                    String ar1 = new String(ar[1].toString());
                    String[] lic1 = ar1.split("=");
                    t1.setVisibility(View.VISIBLE);
                    t2.setVisibility(View.VISIBLE);
                    t1.setText(lic1[0]);
                    t2.setText(lic1[1]);

                }
            }
            if (length >= 3) {
                if (ar[2] != null) {
                    String ar1 = new String(ar[2].toString());
                    String[] lic2 = ar1.split("=");
                    t3.setVisibility(View.VISIBLE);
                    t4.setVisibility(View.VISIBLE);
                    t3.setText(lic2[0]);
                    t4.setText(lic2[1]);

                }
            }
            if (length >= 4) {
                if (ar[3] != null) {
                    String ar1 = new String(ar[3].toString());
                    String[] lic3 = ar1.split("=");
                    t5.setVisibility(View.VISIBLE);
                    t6.setVisibility(View.VISIBLE);
                    t5.setText(lic3[0]);
                    t6.setText(lic3[1]);

                }
            }
            if (length >= 5) {
                if (ar[4] != null) {
                    String ar1 = new String(ar[4].toString());
                    String[] lic4 = ar1.split("=");
                    t7.setVisibility(View.VISIBLE);
                    t8.setVisibility(View.VISIBLE);
                    t7.setText(lic4[0]);
                    t8.setText(lic4[1]);

                }
            }
            if (length >= 6) {
                if (ar[5] != null) {
                    String ar1 = new String(ar[5].toString());
                    String[] lic5 = ar1.split("=");
                    t9.setVisibility(View.VISIBLE);
                    t10.setVisibility(View.VISIBLE);
                    t9.setText(lic5[0]);
                    t10.setText(lic5[1]);

                }
            }
            if (length >= 7) {
                if (ar[6] != null) {
                    String ar1 = new String(ar[6].toString());
                    String[] lic6 = ar1.split("=");
                    t11.setVisibility(View.VISIBLE);
                    t12.setVisibility(View.VISIBLE);
                    t11.setText(lic6[0]);
                    t12.setText(lic6[1]);

                }
            }
            // The exit listener is attached after show(); it closes the dialog only on a tap.
            dialog2.show();
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog2.dismiss();


                }
            });
        } catch (Exception ex) {

        }
    }

    private void startAlarmWithSignalRStart() {

        // Only binds; it does not call startService. BIND_AUTO_CREATE creates the service, which
        // lives while bound.
        Intent i = new Intent();
        i.setClass(this, SignalRService.class);
        // mConnection is reused on every call, including the restart from the service probe.
        bindService(i, mConnection, Context.BIND_AUTO_CREATE);

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Returns false on any exception, so callers treat an unreadable network state as offline.
     */
    public boolean isNetworkAvailable() {
        boolean connected ;
        try {
            ConnectivityManager cm = (ConnectivityManager) this
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();

            // Only the active network is checked, and only whether it is connected, not whether
            // the server can be reached.
            connected = ni != null && ni.isConnected();
            return connected;
        } catch (Exception e) {
            return false;
        }
    }

    public void settingPermission() {
        // Before API 23 the brightness screen opens directly. From API 23 the WRITE_SETTINGS grant
        // must be checked first.
        if(Build.VERSION.SDK_INT >= 23){

            // Without the grant, the driver is asked to allow it. The result comes back to
            // onActivityResult with request code 200.
            if(!Settings.System.canWrite(getApplicationContext())){

                new AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setTitle("Permission Required")
                        .setMessage("Need Write Settings permission for change brightness")
                        .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                        Uri.parse("package:" + getPackageName()));
                                // Request code 200 is the value onActivityResult checks.
                                startActivityForResult(intent, 200);

                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }else{
                startActivity(new Intent(ActivityHome.this,
                        Brightness.class));
            }
        }else {

            startActivity(new Intent(ActivityHome.this,
                    Brightness.class));
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Settings are checked again on return, because the settings screen reports no result code
        // for this permission.
        if (requestCode == 200) {
            // open the brightness screen once write-settings permission is granted
            if(Settings.System.canWrite(getApplicationContext())){
                startActivity(new Intent(ActivityHome.this,
                        Brightness.class));
            }
        }
    }

    //region Broadcast Receiver
    public class BatteryChangeBroadcastReceiver extends BroadcastReceiver {

        /**
         * Updates the charging icon and the battery bar, and saves the percentage where the code-5
         * tick reads it.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The defaults of 0 mean a missing scale makes the float division give NaN or
                // infinity instead of throwing.
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                // A full battery also counts as charging, which hides the low-battery warning.
                isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;

                if (sign != null) {
                    if (isCharging) {
                        sign.setVisibility(View.VISIBLE);
                    } else {
                        sign.setVisibility(View.GONE);
                    }
                }
                // For example, level 45 and scale 50 give 0.9, then 90.0, shown as "90%" with
                // progress 90.
                float batteryPct = 0;
                batteryPct = level / (float) scale;
                batteryPct = batteryPct * 100.0f;
                textProgressBar.setText((int) (batteryPct) + "%");
                textProgressBar.setProgress((int) (batteryPct));
                textProgressBar.setTextSize(17);
                // Saved as a float, so the 15% check in the code-5 branch compares the full value.
                CommonObjects.batteryPercentage = batteryPct;
            } catch (Exception ex) {
            }

        }
    }

    //endregion

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // HOME is answered with false without calling super. Every other key goes to the base
        // class.
        if (keyCode == KeyEvent.KEYCODE_HOME)

        {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Left empty so the back key does nothing. The screen is closed through the menu, a logout or
     * the close broadcast.
     */
    @Override
    public void onBackPressed() {

    }
    //endregion
    private void turnGPSOn(){
        // Called from a tap on the GPS warning. If GPS is already on, the warning is hidden,
        // otherwise the location settings open in a new task.
        try {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                gpsErrorLyt.setVisibility(View.GONE);
            } else {
                // FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own task, separate from
                // this one.
                Intent alertIntent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                alertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(alertIntent);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
}
