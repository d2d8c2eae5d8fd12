/*
 * Runs the shift-login screen by starting and binding SignalRService, registering itself as the
 * login listener once bound, and sending the request from a worker thread when the button is
 * pressed. The office's reply arrives through getDriverLogin and goes to the main-thread handler.
 * On a "true" reply, startShift rewrites the local admin data and preferences before opening home.
 * mService is the shared link: the connection callback sets and clears it, the worker thread reads
 * it, and onDestroy detaches the listener and unbinds.
 */
package com.tordato.cabtreasure;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tordato.cabtreasure.admin.LoginInterface;
import com.tordato.cabtreasure.home.ActivityHome;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import microsoft.aspnet.signalr.client.ConnectionState;

/**
 * Driver login, the start of a shift. It sends "request shift login=<driverId>=<driverNo>=<password>=<version>"
 * through the hub. The office answers "true<<<{DriverPDASettings JSON}[<<<due documents]" or
 * "false<<<reason". On success the admin row is written from the settings (with the server IP and
 * the typed password), auto-login and the login time are stored, the shift starts through
 * LoginInterface and home opens with the due documents as "lisence".
 */
public class DriverLogin extends BackBaseActivity implements SignalRService.driverLoginListner {

    EditText password;
    Button login;
    private SignalRService mService;

    /**
     * Until onServiceConnected runs, mService is null, so a login press is answered with code 1
     * instead of being sent.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = ((SignalRService.LocalBinder) service).getService();
            mService.setOndriverLoginListner(DriverLogin.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    /**
     * Codes: 1 the request could not be sent, 2 the office's answer (obj; null when the call failed).
     */
    Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Progress is hidden and the button re-enabled before the reply is examined, so every
            // outcome leaves the screen ready for another try.
            CommonObjects.hideProgress();
            login.setEnabled(true);
            if (msg.what == 2 && msg.obj != null) {
                // For example, "true<<<{...}<<<docs" splits into three parts, and "false<<<Wrong
                // password" splits into two, with the second shown as the toast text.
                String[] parts = msg.obj.toString().split("<<<");
                if (parts[0].equals("true")) {
                    try {
                        startShift(parts);
                        return;
                    } catch (Exception e) {
                        // Bad JSON, or a bare "true" with no second part, throws inside startShift
                        // and drops to the generic connection message below.
                        e.printStackTrace();
                    }
                } else if (parts.length > 1) {
                    ErrorToast(parts[1]);
                    return;
                }
            }
            // Reached for code 1, a null reply, a failed startShift, or a non-"true" reply with no
            // reason text.
            ErrorToast("Problem in your Connection,Please Try Again");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driverlogin);
        ((TextView) findViewById(R.id.driverName)).setText(CommonObjects.getDriverNo() + " - " + CommonObjects.getDriverName());
        password = (EditText) findViewById(R.id.password);
        login = (Button) findViewById(R.id.btnLogin);

        // The hub is needed before the shift starts.
        startService(new Intent(this, SignalRService.class));
        // startService keeps the service running after onDestroy unbinds, so the hub connection
        // survives the switch to home, while binding gives this screen the service instance.
        bindService(new Intent(this, SignalRService.class), mConnection, Context.BIND_AUTO_CREATE);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(DriverLogin.this);
                login.setEnabled(false);
                CommonObjects.showProgress(DriverLogin.this, "Logging in");
                // Fields are joined with "=", so driver id 12, number 7 and password abc give
                // "request shift login=12=7=abc=" followed by the app version.
                final String message = "request shift login=" + CommonObjects.getDriverId() + "=" + CommonObjects.getDriverNo()
                        + "=" + password.getText().toString() + "=" + CommonObjects.Appverison;
                new Thread() {
                    public void run() {
                        // The hub state is checked at send time; a missing service or any state
                        // other than Connected posts code 1 rather than queuing the request.
                        if (mService != null && mService.gethubState() == ConnectionState.Connected) {
                            mService.sendDriverLogin(message);
                        } else {
                            handle.sendEmptyMessage(1);
                        }
                    }
                }.start();
            }
        });
    }

    @Override
    public void getDriverLogin(String response) {
        // The reply is handed to the handler, which was created with the activity on the main
        // thread, so views are touched only there.
        handle.obtainMessage(2, response).sendToTarget();
    }

    private void startShift(String[] parts) {
        DriverPDASettings res = new Gson().fromJson(parts[1], DriverPDASettings.class);
        new SharedPreferencesObj(this).setValue("_serverip", res.Ip);

        DatabaseHandler db = new DatabaseHandler(this);
        // The old admin row is deleted first so the new one replaces it; the password is read
        // again from the field and stored with the office's settings.
        db.deleteadmininfo();
        db.addAdmin(res.Ip, "localhost", "1101", res.DrvId, res.DrvNo, res.DrvName, res.VehType, password.getText().toString(), res.GPSInterval, res.EnableJobExtraCharges,
                res.ShowCompletedJobs, res.EnableBidding, res.ShowPlots, res.ShowNavigation, res.JobTimeout, res.ZoneInterval,
                res.SoundOnZoneChange, res.MessageStayOnScreen, res.EnableCompanyCars, "", res.EnableFareMeter, res.ShowCustomerNo,
                res.HidePickupAndDest, res.EnableLogoutOnRejectJob, "", res.FontSize, res.NavigationType, res.EnableFlagDown, res.MessageStayOnScreen, res.MeterVoice, res.DisableChangeJobPlot, res.DisablePanic, res.DisableRank, res.EnableJ15Jobs, res.EnableLogoutAuth, res.EnableIgnoreArrive, res.EnableBidding, res.FareMeterType, res.EnableOptMeter, res.DisableMeterForAccJob, res.Courier, res.ShowFaresOnExtraCharges, res.EnableCallCustomer, res.EnableRecoverJob, res.EnableMeterWaitingCharges, res.ManualFares);

        // The office's settings are kept as a settings refresh keeps them (DriverSettings).
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putBoolean(ActivityHome.KEY_LOGIN_REQUEST, true);
        editor.putString(ActivityHome.KEY_LOGIN_TIME, new SimpleDateFormat("yyyy/MM/dd HH:mm").format(Calendar.getInstance().getTime()));
        DriverSettings.keepSettings(editor, res);
        // Each of these flags is true only when the office sent exactly "1"; a missing value gives
        // false.
        editor.putBoolean("Shift_Logout", "1".equals(res.LogoutOnOverShift));
        editor.putBoolean("Disable_Base_Button", "1".equals(res.DisableBase));
        editor.putBoolean("Disable_break_Button", "1".equals(res.DisableBreak));
        // commit writes synchronously, so LoginInterface and home read the new values.
        editor.commit();

        // LoginInterface loads the new row and starts the service alarm.
        new LoginInterface(this).startLogin();

        Intent home = new Intent(this, ActivityHome.class);
        // Due documents travel as the "lisence" extra only when the reply had a third part.
        if (parts.length > 2) {
            home.putExtra("lisence", parts[2]);
        }
        startActivity(home);
        // Finishing removes the login screen, so Back from home does not return to it.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mService != null) {
            // Clearing the listener stops the service from calling back into this destroyed
            // activity.
            mService.setOndriverLoginListner(null);
            mService = null;
        }
        try {
            // unbindService throws IllegalArgumentException when the service was never bound,
            // which the empty catch absorbs.
            unbindService(mConnection);
        } catch (Exception e) {
        }
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
