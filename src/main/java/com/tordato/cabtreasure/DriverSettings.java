/*
 * Runs the driver settings screen and refreshes the office's settings for the driver on request.
 * onCreate binds SignalRService, and once bound the service is given this activity as its settings
 * listener, so replies arrive in getDriverSettings. The update row sends a settings request
 * through the service from a worker thread. Every failure on that path reaches the main thread as
 * Handler message 3. A reply carrying JSON is stored in the default preferences and the local
 * database. Updates, check and DownloadFileFromURL form the update path: an install prompt, a
 * confirmation, then an APK download into external storage that opens the package installer.
 */
package com.tordato.cabtreasure;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.RequiresApi;

import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;

import microsoft.aspnet.signalr.client.ConnectionState;

public class DriverSettings extends Activity implements SignalRService.driverSettingListner{

    /**
     * Night mode is kept under this key as the string "1" (on) or "0" (off), not as a boolean.
     */
    public static final String IS_NIGHTMODE_ENABLED = "isNightModeEnabled";
    LinearLayout LyoutBrightness,Msg_templates,Sound,autupdate,privacy_policy;
    ImageView back;
    SharedPreferences sp;
    final Context context = this;
    Socket clientsocket;
    /**
     * The handler compares these two on message 12: when f1 is greater than f2 the update dialog
     * opens in its install form.
     */
    float f1,f2;
    //autoupdate

    Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 3 is posted by the update-request thread on each failure branch: no network,
            // no bound service, hub not connected, or an exception. It is handled here so the
            // toast and the progress hide run on the thread that created this Handler, the
            // activity's main thread.
            if (msg.what == 3)
            {
                CommonObjects.hideProgress();
                Toast.makeText(DriverSettings.this, "Connection Failed, Please check internet connection and try again", Toast.LENGTH_LONG).show();
            }

            // Message 12 picks the dialog form, where "0" means an update is available and "1"
            // means none. For example, f1 = 2.1 and f2 = 2.0 gives Updates("0"), and equal values
            // give "1".
            if (msg.what==12){ //check the versions
                if (f1>f2){
                    Updates("0");
                }else {
                    Updates("1");
                }
            }

        }
    };

    BufferedReader socketReadStream = null;
    DataOutputStream dos = null;
    private ProgressDialog pDialog;
    /**
     * Written by the progress dialog's back press and read by the download loop, which stops
     * copying once it is true. check() resets it before each new download.
     */
    boolean isCancelled = false;

    private SignalRService mService;
    /**
     * Holds the current download task. check() builds a new one for every download because an
     * AsyncTask instance can be executed only once.
     */
    DownloadFileFromURL DFFU = null;

    private boolean mBound = false;

    private final ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // Bound to SignalRService, cast the IBinder and get the service instance
            SignalRService.LocalBinder binder = (SignalRService.LocalBinder) service;
            // From here on mService is non-null, so the update row can send requests. Registering
            // the listener is what routes settings replies to getDriverSettings.
            mService = binder.getService();
            mService.setOndriverSettingListner(DriverSettings.this);
            CommonObjects.hideProgress();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
        }
    };

    String file_url;

    /**
     * The saved night-mode state is applied before the toggle's listener is attached, so restoring
     * it with setChecked does not write the preference again.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driversettings);

        // Hooks
        back=(ImageView) findViewById(R.id.bidback);
        LyoutBrightness=(LinearLayout) findViewById(R.id.Brightness);
        Msg_templates=(LinearLayout) findViewById(R.id.Msg_templates);
        Sound=(LinearLayout) findViewById(R.id.Sound);
        final ToggleButton toggleButton = findViewById(R.id.nighModeToggle);
        sp = PreferenceManager.getDefaultSharedPreferences(this);

        // A missing preference reads as "0", so the toggle starts off.
        if(sp.getString(IS_NIGHTMODE_ENABLED,"0").equals("1"))
        {
            toggleButton.setTextColor(getResources().getColor(R.color.colorL));
            toggleButton.setText("On");
            toggleButton.setChecked(true);
        }

        // Until the bind completes, mService stays null and any tap on the update row reports a
        // connection failure.
        startAlarmWithSignalR();

        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {

                    if (isChecked)
                    {

                        toggleButton.setTextColor(getResources().getColor(R.color.colorL));
                        toggleButton.setText("On");
                        // commit writes synchronously, so the new value is on disk before the
                        // listener returns.
                        sp.edit().putString(IS_NIGHTMODE_ENABLED, "1").commit();
                    }
                    else
                    {
                        toggleButton.setTextColor(getResources().getColor(R.color.colorI));
                        toggleButton.setText("Off");
                        sp.edit().putString(IS_NIGHTMODE_ENABLED, "0").commit();
                    }

            }
        });

        TextView txtVersionName = (TextView)findViewById(R.id.txtVersionName);
        txtVersionName.setText("v "+CommonObjects.Appverison);

        autupdate=(LinearLayout) findViewById(R.id.autupdate);

        privacy_policy=(LinearLayout) findViewById(R.id.privacy_policy);

        privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://taxicompany.example/privacy-policy.aspx"));
                    startActivity(browserIntent);
                } catch (Exception e) {
                }
            }
        });
        autupdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This progress dialog is hidden by handler message 3 on failure, or by
                // getDriverSettings when the reply arrives.
                CommonObjects.showProgress(DriverSettings.this,"Please wait...");
                new Thread(){
                    public void run(){
                        // Gives the worker thread a Looper so that code run on it which needs one,
                        // such as creating a Handler, does not throw.
                        Looper.prepare();
                        try {
                            // Fields are joined with "=". For example, driver id 42 and version
                            // 3.1 give "request driver settings=42=3.1".
                            String msg = "request driver settings="+CommonObjects.getDriverId()+"="+CommonObjects.Appverison;
                            if (isNetworkAvailable()){
                                if(mService!=null){
                                    // The request is sent only while the hub is connected. The
                                    // reply comes back later through getDriverSettings, not on
                                    // this thread.
                                    if(mService.gethubState()== ConnectionState.Connected){
                                        mService.requestDriverSettings(msg);
                                    }else{
                                        Message msg1 = new Message();
                                        msg1.what = 3;
                                        handle.sendMessage(msg1);
                                    }
                                }else {
                                    Message msg1 = new Message();
                                    msg1.what = 3;
                                    handle.sendMessage(msg1);
                                }

                            }else{
                                Message msg1 = new Message();
                                msg1.what = 3;
                                handle.sendMessage(msg1);
                            }
                        }catch (Exception e){
                            Message msg2 = new Message();
                            msg2.what = 3;
                            handle.sendMessage(msg2);
                        }

                    }
                }.start();

            }
        });
        Sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // Sets the music stream to 90% of its maximum, truncated by the int cast (a
                // maximum of 15 gives 13), and shows the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.9), AudioManager.FLAG_SHOW_UI);
            }
        });
        Msg_templates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent Msg_templates=new Intent(DriverSettings.this,MsgTemplates.class);
                startActivity(Msg_templates);
            }
        });
        LyoutBrightness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingPermission();
            }
        });


        // This dialog is shown only from the download task's onPreExecute, so DFFU is set when
        // back is pressed here. cancel(true) makes AsyncTask skip onPostExecute, and isCancelled
        // also ends the copy loop, so no installer opens.
        pDialog = new ProgressDialog(this) {
            @Override
            public void onBackPressed() {
                DFFU.cancel(true);

                pDialog.setProgress(Integer.parseInt("0"));
                pDialog.dismiss();
                isCancelled = true;
            }

        };

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * "0" shows the install question with the radio choice, and "1" shows only "No Updates
     * Available." together with OK.
     */
    public void Updates(final String IsUpdatesAvailable) {

        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(DriverSettings.this);
        final View promptView = layoutInflaterAndroid.inflate(R.layout.autoupdate, null);

        final AlertDialog alertDialogBuilder1 = new AlertDialog.Builder(DriverSettings.this).
                setPositiveButton("OK", null)
                .setIcon(R.drawable.ic_popup_sync_4)
                .setTitle("Install App Updates")
                .setView(promptView)
                .create();

        alertDialogBuilder1.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        alertDialogBuilder1
                .show();
        TextView headTrueTxt = (TextView) promptView.findViewById(R.id.tv_trueText);
        TextView headFalseTxt = (TextView) promptView.findViewById(R.id.tv_FalseText);

        if (IsUpdatesAvailable.equals("0")){
            headFalseTxt.setVisibility(View.GONE);
        }else {
            headTrueTxt.setVisibility(View.GONE);
        }
        headFalseTxt.setText("No Updates Available.");
        headTrueTxt.setText("would you like to install the updates?");
        final RadioGroup radioGroup = (RadioGroup) promptView.findViewById(R.id.radioInstall);

        if (IsUpdatesAvailable.equals("1")){
            radioGroup.setVisibility(View.GONE);
        }

        // The OK listener is replaced after show() because AlertDialog creates its buttons only
        // when shown, and getButton returns null before that. This listener also keeps OK from
        // auto-dismissing, so each branch dismisses explicitly.
        alertDialogBuilder1.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsUpdatesAvailable.equals("1")){
                    alertDialogBuilder1.dismiss();
                }else {
                    int selectedId = radioGroup.getCheckedRadioButtonId();
                    RadioButton radioButton = (RadioButton) promptView.findViewById(selectedId);

                    // The choice is matched by the button's visible label. Only "Install Now" goes
                    // on to the download confirmation, and any other choice just closes the
                    // dialog.
                    if(radioButton.getText().equals("Install Now")){
                        alertDialogBuilder1.dismiss();
                        // call update.
                        check();
                    }else {
                        alertDialogBuilder1.dismiss();
                    }
                }
            }
        });


    }

    /**
     * Asks for confirmation. Only OK starts a download of file_url, and Cancel leaves any running
     * task untouched.
     */
    void check() {

        AlertDialog.Builder builder = new AlertDialog.Builder(DriverSettings.this);
        builder.setTitle("CabTreasure");
        builder.setMessage("Are You Sure Wants to Download App");
        // Add the buttons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (DFFU == null)
                    DFFU = new DownloadFileFromURL();
                else {
                    // The previous task is cancelled and dropped, because a finished or running
                    // AsyncTask cannot be executed again.
                    DFFU.cancel(true);
                    DFFU = null;

                    DFFU = new DownloadFileFromURL();
                }
                // Cleared so that an earlier back press does not stop the new download's loop at
                // once.
                isCancelled = false;

                DFFU.execute(file_url);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
                dialog.cancel();
            }
        });

        // Create and show the AlertDialog
        builder.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /** Keeps the office's settings in the preferences; a login keeps them the same way. */
    static void keepSettings(SharedPreferences.Editor editor, DriverPDASettings res) {
        // A flag is stored as true only when the reply holds exactly "1". DisableMessages,
        // ShowPlotOnOffer and ShowAlertOnJobLate are compared null-safely and become false when
        // absent, while the other equals calls throw NullPointerException on a missing field.
        editor.putBoolean(SharedPreferencesObj.disable_rejectjob,res.DisableRejectJob.equals("1"));
        editor.putBoolean(SharedPreferencesObj.disable_change_destination, res.DisableChangeDest.equals("1"));
        // A missing DisableJobAuth is written back into res as "0", so it is stored as false.
        if (res.DisableJobAuth==null){
            res.DisableJobAuth="0";
        }
        editor.putBoolean(SharedPreferencesObj.Disable_FOJ_Button, res.ShowJobasAlert.equals("1"));
        editor.putBoolean(SharedPreferencesObj.DisableJobAuth, res.DisableJobAuth.equals("1"));
        editor.putBoolean(SharedPreferencesObj.DisableMessages, "1".equals(res.DisableMessages));
        editor.putBoolean(SharedPreferencesObj.DisableNoPickUP, res.DisableNoPickup.equals("1"));
        editor.putBoolean(SharedPreferencesObj.DisableSetFutureJobAlaram,res.DisableAlarm.equals("1"));
        editor.putBoolean(SharedPreferencesObj.DisplaySpecialInstruction,res.ShowSpecialReqOnFront.equals("1"));
        editor.putBoolean(SharedPreferencesObj.HideFareOnAccountJobs,res.DisableFareOnAccJob.equals("1"));
        editor.putBoolean(SharedPreferencesObj.Hide_Stc, res.DisableSTC.equals("1"));

        editor.putBoolean(SharedPreferencesObj.ShowPlotOnJobOffer,res.ShowPlotOnOffer!=null && res.ShowPlotOnOffer.equals("1"));
        editor.putBoolean(SharedPreferencesObj.ShowAlertOnJobLate,res.ShowAlertOnJobLate!=null && res.ShowAlertOnJobLate.equals("1"));

        // String settings are copied as received. Passing null to putString removes that key from
        // the preferences.
        editor.putString(SharedPreferencesObj.DrvConnectHost,res.drvConHost);
        editor.putString(SharedPreferencesObj.showDestAfterPob,res.showDestAfterPob);
        editor.putString(SharedPreferencesObj.EnableRingback,res.isRingback);
        editor.putString(SharedPreferencesObj.enableCallOffice,res.enableCallOffice);
        editor.putString(SharedPreferencesObj.DrvConnectUsername,res.drvConusername);
        editor.putString(SharedPreferencesObj.DrvConnectPort,res.drvConPort);
        // isDriverConnect is reset to "0" whatever the reply holds.
        editor.putString(SharedPreferencesObj.isDriverConnect,"0");
        editor.putString(SharedPreferencesObj.isDriverPay,res.DriverPay);
        editor.putString(SharedPreferencesObj.enableCallOfficeMenu,res.enableCallOfficeMenu);
        editor.putString(SharedPreferencesObj.EnableMeterExtraCharges,res.EnableMeterExtraCharges);
        editor.putString(SharedPreferencesObj.EnableBidOnPlots,res.EnableBidOnPlots);
        editor.putString(SharedPreferencesObj.SyncFutureJobs, res.SyncFutureJobs);
        editor.putString(SharedPreferencesObj.EnablePickLocation, res.EnablePickLocation);
        editor.putString(SharedPreferencesObj.SyncBookingHistory, res.SyncBookingHistory);
        editor.putString(SharedPreferencesObj.EnableExtrasOnFixedFare, res.EnableExtrasOnFixedFare);
        editor.putString(SharedPreferencesObj.ExtrasOnStc, res.ExtrasOnSTC);
        editor.putString(SharedPreferencesObj.hideCallRequest, res.hideCallRequest);
        editor.putString(SharedPreferencesObj.SyncMessageTemplates, res.SyncMessageTemplates);
    }

    /**
     * Called by SignalRService with the hub's reply. A reply of the form "update
     * settings<<<{json}" is parsed and stored. One that starts with "update settings" but has no
     * JSON only reloads database info. Null or empty input shows the connectivity toast, and so
     * does any exception. The progress dialog is hidden at the end on every path.
     */
    @Override
    public void getDriverSettings(String signal) {
        try {
            if (signal != null && signal.length() > 0) {
                if (signal.startsWith("update settings")) {
                    // For example, "update settings<<<{"DrvId":"7"}" splits into "update settings"
                    // and the JSON in datas[1]. A "<<<" inside the JSON would cut it short.
                    String[] datas = signal.split("<<<");

                    if(signal.startsWith("update settings<<<{")){

                        Gson gson = new Gson();
                        DriverPDASettings res = gson.fromJson(datas[1], DriverPDASettings.class);

                        //save Sharedpreference value.
                        if (sp == null)
                            sp = PreferenceManager.getDefaultSharedPreferences(context);
                        // Falls back to the default preferences if sp has not been set yet.
                        SharedPreferences.Editor editor = sp.edit();
                        keepSettings(editor, res);
                        // The first commit stores the shared flags before the database work, so
                        // they persist even if the admin insert below throws.
                        editor.commit();

                        DatabaseHandler db = new DatabaseHandler(getBaseContext());
                        // Deleting before adding leaves a single admin row holding the new
                        // settings.
                        db.deleteadmininfo();

                        // Host "localhost" and port "1101" are fixed here. Only the server IP
                        // comes from CommonObjects, and the rest comes from the reply.
                        db.addAdmin(CommonObjects.getServerIp(), "localhost", "1101", res.DrvId, res.DrvNo, res.DrvName, res.VehType, null, res.GPSInterval, res.EnableJobExtraCharges,
                                res.ShowCompletedJobs, res.EnableBidding, res.ShowPlots, res.ShowNavigation, res.JobTimeout, res.ZoneInterval,
                                res.SoundOnZoneChange, res.MessageStayOnScreen, res.EnableCompanyCars, "", res.EnableFareMeter, res.ShowCustomerNo,
                                res.HidePickupAndDest, res.EnableLogoutOnRejectJob, "", res.FontSize, res.NavigationType, res.EnableFlagDown, res.MessageStayOnScreen, res.MeterVoice, res.DisableChangeJobPlot, res.DisablePanic, res.DisableRank, res.EnableJ15Jobs, res.EnableLogoutAuth, res.EnableIgnoreArrive, res.EnableBidding, res.FareMeterType, res.EnableOptMeter, res.DisableMeterForAccJob, res.Courier, res.ShowFaresOnExtraCharges,res.EnableCallCustomer,res.EnableRecoverJob,res.EnableMeterWaitingCharges,res.ManualFares);

                        // These three flags go on the same editor after the first commit, which is
                        // why a second commit follows. A missing field throws here and ends in the
                        // connectivity toast.
                        if (res.LogoutOnOverShift.equals("1")) {
                            editor.putBoolean("Shift_Logout", true);
                        } else {
                            editor.putBoolean("Shift_Logout", false);
                        }
                        if (res.DisableBase.equals("1")) {
                            editor.putBoolean("Disable_Base_Button", true);
                        } else {
                            editor.putBoolean("Disable_Base_Button", false);
                        }
                        if (res.DisableBreak.equals("1")) {
                            editor.putBoolean("Disable_break_Button", true);
                        } else {
                            editor.putBoolean("Disable_break_Button", false);
                        }


                        editor.commit();
                        Toast.makeText(DriverSettings.this,"Settings Updated Successfully",Toast.LENGTH_SHORT).show();



                    }

                    // Runs for every "update settings" reply, parsed or not. A failure here only
                    // hides progress and logs, without the toast.
                    try {
                        DatabaseHandler db = new DatabaseHandler(context);

                        db.getinfo();
                    }catch (Exception ex)
                    {
                        CommonObjects.hideProgress();
                        ex.printStackTrace();
                    }
                }
            } else {
                Toast.makeText(DriverSettings.this,"Please check your internet connection and try again!",Toast.LENGTH_SHORT).show();
            }
        }
        catch(Exception ex){
            Toast.makeText(DriverSettings.this,"Please check your internet connection and try again!",Toast.LENGTH_SHORT).show();
        }
        CommonObjects.hideProgress();
    }

    /**
     * From API 23, changing brightness needs the Write Settings grant, which the user gives on a
     * system screen. Request code 200 is matched in onActivityResult. Below 23, or when already
     * granted, Brightness opens at once.
     */
    public void settingPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (!Settings.System.canWrite(getApplicationContext())) {
                new AlertDialog.Builder(this)

                        .setCancelable(false)
                        .setTitle("Permission Required")
                        .setMessage("Need Write Settings permission for change brightness")
                        .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The "package:" URI opens the grant page for this app only.
                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
                                startActivityForResult(intent, 200);
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        })
                        .show();

            } else {
                startActivity(new Intent(this, Brightness.class));

            }
        }
        else {
            startActivity(new Intent(this, Brightness.class));
        }
    }
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 200) {
            // Opens Brightness only if the grant is now held. A denial returns silently.
            if (Settings.System.canWrite(getApplicationContext())) {

                startActivity(new Intent(this, Brightness.class));
            }
        }
    }

    private void startAlarmWithSignalR(){
        Intent intent = new Intent();
        intent.setClass(this,SignalRService.class);
        // BIND_AUTO_CREATE starts the service if it is not already running. mService is set
        // asynchronously in onServiceConnected.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }


    public boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // Returns true only for an active network that is connected. Any exception counts as
            // offline.
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Downloads the APK at the given URL on a background thread. Progress is shown in pDialog, and
     * the file is opened in the package installer when done. isCancelled and cancel(true) from the
     * dialog's back press end it early.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                pDialog.setMessage("Downloading file. Please wait...");
                pDialog.setCancelable(false);
                pDialog.setProgress(Integer.parseInt("0"));
                pDialog.setMax(100);

                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

                // The later setCancelable(true) is the call that takes effect, and outside touches
                // still do not cancel.
                pDialog.setCancelable(true);
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


        @Override
        protected String doInBackground(String... f_url) {

            int count;
            try {
                // f_url[0] is the file_url passed to execute by check().
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // this will be useful so that you can show a tipical 0-100%
                // progress bar
                int lenghtOfFile = conection.getContentLength();
                // download the file
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                File direct = new File(Environment.getExternalStorageDirectory() + "/CabTreasure/");

                // File.delete removes a directory only when it is empty. An existing folder with
                // an older APK therefore stays, and FileOutputStream truncates that file when it
                // is opened.
                if (direct.exists())
                    direct.delete();

                direct.mkdir();

                File file = new File(direct, "CabApp.apk");
                // Output stream
                OutputStream output = new FileOutputStream(file);

                byte data[] = new byte[5 * 1024];
                long total = 0;

                // The read happens before the cancel check, so a chunk read after cancellation is
                // dropped rather than written.
                while ((count = input.read(data)) != -1&& !isCancelled) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    // writing data to file
                    output.write(data, 0, count);
                }
                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                // Any failure is only logged and null is returned, so onPostExecute still runs
                // unless the task was cancelled.
                e.printStackTrace();

                Log.e("Error: ", e.getMessage());
            }

            return null;
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            try {
                // The percent string from doInBackground is parsed back to an int for the bar.
                pDialog.setProgress(Integer.parseInt(progress[0]));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * After completing background task
         **/
        @Override
        protected void onPostExecute(String file_url) {
            try {
                pDialog.hide();
                pDialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/CabTreasure/" + "CabApp.apk")), "application/vnd.android.package-archive");
                // NEW_TASK lets the installer open as its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }
}
