/*
 * Starts the driver's background work after login. startLogin cancels any earlier SignalRService
 * alarm, schedules SignalRService and LatlongService to repeat at the GPS interval from
 * CommonObjects, stores the login time in CommonObjects, starts SignalRService immediately and
 * writes isServiceStop=false to default preferences. The constructor calls
 * DatabaseHandler.getinfo() before startLogin can be called.
 */
package com.tordato.cabtreasure.admin;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.tordato.cabtreasure.CommonObjects;
import com.tordato.cabtreasure.DatabaseHandler;
import com.tordato.cabtreasure.LatlongService;
import com.tordato.cabtreasure.SignalRService;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LoginInterface {

    private Context mContext;

    /**
     * Filled lazily on first use in startLogin.
     */
    SharedPreferences sp;
    public LoginInterface(Context c){
        mContext = c;
        DatabaseHandler dbhelper=new DatabaseHandler(mContext);
        dbhelper.getinfo();
    }



    public void startLogin(){

        try{
            Intent svc = new Intent(mContext, SignalRService.class);
            // Request code 0 with the same intent yields a matching PendingIntent, so cancel
            // removes an alarm set by an earlier login.
            PendingIntent pi = PendingIntent.getService(mContext, 0, svc, 0);
            AlarmManager alarms = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            alarms.cancel(pi);
            // The interval is in seconds, e.g. "10" repeats every 10,000 ms; a non-numeric value
            // throws before any alarm is set, and the catch logs it, so no service is started
            // either.
            long intervalValue = Long.parseLong(CommonObjects.getGpsinterval());
            alarms.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),1000 * intervalValue, pi);
            alarms.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 1000 * intervalValue,
                    PendingIntent.getService(mContext, 0, new Intent(mContext, LatlongService.class), 0));

            SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");

            Calendar calobj = Calendar.getInstance();

            String timenow = df.format(calobj.getTime());

            // A stored request time is used when present; otherwise the current time in
            // "yyyy/MM/dd HH:mm".
            String logintime = PreferenceManager.getDefaultSharedPreferences(mContext).getString("keyLoginTimeRequest",timenow);

            CommonObjects.setlogintime(logintime);


            mContext.startService(svc);

            if (sp == null) {
                sp = PreferenceManager.getDefaultSharedPreferences(mContext);
            }

            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("isServiceStop",false);
            // commit writes synchronously, so the flag is saved before startLogin returns.
            editor.commit();
        }catch (Exception ex){
            Log.e("LoginInterface", "Failed to schedule or start services", ex);
        }
    }



}
