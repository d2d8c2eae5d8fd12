/*
 * Runs a small draggable overlay window that shows a running fare and mileage for the current job.
 * createAndAttachView inflates the layout, takes its context from NotificationDetail, styles the
 * two text views and starts a worker thread. Every 5 seconds the worker adds up parking, fares,
 * booking fee, waiting charge and the stored meter total from preferences, formats the sum into
 * fields, and sends message 1 to a Handler that copies those fields into the views. The loop ends
 * when Journy turns false (on destroy, when NotificationDetail reports stopped, or when the job
 * cannot be restored) or when fareThread points to a newer thread.
 */
package com.tordato.cabtreasure;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.math.BigDecimal;

import standout.StandOutFlags;
import standout.StandOutWindow;
import standout.Window;

import static com.tordato.cabtreasure.CommonObjects.getDriverNo;
import static com.tordato.cabtreasure.CommonObjects.objCurrentJob;

public class FareWindow extends StandOutWindow {
    String FareTxt;
    String MilesTxt;
    SharedPreferences sp;
    static View v;
    boolean Journy = true;
    static double FareMeterTotal;
    SharedPreferencesObj spiobj;
    static Handler mHandler;
    Context c;
    String TotalTxt;
    Window wind;
    /**
     * Volatile so the running loop sees a reassignment; a later createAndAttachView replaces it
     * and the older thread leaves its loop at the next check.
     */
    volatile Thread fareThread;

    @Override
    public void createAndAttachView(int id, FrameLayout frame) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        v = inflater.inflate(R.layout.fare_meter_layout, frame, true);
        Journy = true;
        c = NotificationDetail.getContextMain();

        try {

            // Without the main context there are no preferences to read, so all windows are closed
            // and nothing more is set up.
            if (c == null) {
                FareWindow.this.closeAll();
                return;
            }
        } catch (Exception ec){}

        spiobj = new SharedPreferencesObj(c);

        final TextView farestext=(TextView)v.findViewById(R.id.farestext);
        final TextView milestext=(TextView)v.findViewById(R.id.milestext);
        TextView backtoapp=(TextView)v.findViewById(R.id.backToApp);
        backtoapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the launch intent of a fixed package name; any exception is ignored.
                try {
                    Intent i;
                    PackageManager manager = c.getPackageManager();
                    i = manager.getLaunchIntentForPackage("com.tordato.cabtreasurecloud");
                    FareWindow.this.startActivity(i);
                }catch (Exception ex){

                }
            }
        });
        // Loads the seven-segment typeface from the app assets for both readouts.
        Typeface font = Typeface.createFromAsset(this.getAssets(), "SevenSegmentFont.ttf");

        farestext.setTypeface(font);
        farestext.setTextColor(Color.GREEN);
        milestext.setTypeface(font);
        milestext.setTextColor(Color.RED);
        sp= PreferenceManager.getDefaultSharedPreferences(c);
        //for new value we use handler
        mHandler = new Handler()
        { @Override public void handleMessage(Message message)
        { super.handleMessage(message); switch(message.what) { case 1:
            farestext.setText(FareTxt);
            // Both texts come from fields the worker thread sets just before it sends message 1,
            // so the views are only touched on the handler's thread.
            milestext.setText(MilesTxt);
            Log.d("FareWindow","Updating Fare Meter");
            break;
            default:
                break; } } };
        // Set up a thread to fetch information
        fareThread = new Thread(new Runnable()
        { @Override public void run()
        {
            // The identity check stops this loop once a newer thread has been assigned to
            // fareThread.
            while (Journy && Thread.currentThread() == fareThread)
            {
                try {
                    float parkingVal=  0f;

                    try {
                        // A parking value that is missing or not numeric leaves parking at 0.
                        parkingVal = Float.parseFloat(objCurrentJob.getParking());
                    }catch (Exception ex){

                    }

                    // Rounds to one decimal and appends "0" to show pence; for example, a sum of
                    // 12.35 becomes 12.4 and then "12.40".
                    FareTxt = round(parkingVal+ sp.getFloat("fares", 0f) + sp.getFloat(""+objCurrentJob.getJob_Id()+"_BookingFeesVal", 0f)
                            + sp.getFloat("waitingtimecharge",0f)
                            + spiobj.getFloatValue(""+objCurrentJob.getJob_Id()+"_FareMeterTotal"), 1) + "0";

                    // Mileage is kept to two decimals; for example, 3.456 shows as "3.46".
                    MilesTxt = ""+ round(sp.getFloat("milage",0f),2);

                    // Once the notification side reports stopped, the loop flag is cleared and
                    // every FareWindow is closed instead of updating.
                    if (NotificationDetail.isStopped()) {
                        Journy = false;
                        closeAll(c,FareWindow.class);
                    } else {
                        Message msg = new Message();
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                    }

                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }catch (Exception ex){
                    // A failure, such as a missing current job, triggers a reload from the
                    // database; if the context or job is still missing the window closes,
                    // otherwise the loop waits 5 seconds and retries.
                    try {
                        if (objCurrentJob == null) {
                            ReInitializeCurrentObjIfNull();
                        }
                        if (c == null || objCurrentJob == null) {
                            Journy = false;
                            FareWindow.this.closeAll();
                        } else
                            Thread.sleep(5000);
                    }

                    catch (Exception ec){
                    }
                }
            }
            Log.d("Thread","Stopped");
        }
        });
        fareThread.start(); }

    /**
     * When objCurrentJob is null, loads the current job and info through DatabaseHandler, then
     * loads info again if the driver number is the string "null"; all exceptions are swallowed.
     */
    private void ReInitializeCurrentObjIfNull() {

        try {
            if (objCurrentJob == null) {
                DatabaseHandler db1 = new DatabaseHandler(c);
                db1.getcurrentjob();
                db1.getinfo();
            }
            if (getDriverNo()!= null && !getDriverNo().equals("") && getDriverNo().equals("null")) {
                DatabaseHandler db = new DatabaseHandler(c);
                db.getinfo();
            }
        }catch (Exception ex){

        }
    }

    /**
     * Rounding off values
     */

    public static BigDecimal round(float d, int decimal) {
        // Building the BigDecimal from Float.toString rounds the float's short decimal form, so
        // 0.15f rounds from "0.15" and not from its longer binary expansion.
        return new BigDecimal(Float.toString(d)).setScale(decimal, BigDecimal.ROUND_HALF_UP);
    }

    @Override
    public void onDestroy() {
        // Clearing the flag makes the worker leave its loop after its current sleep.
        Journy = false;
        super.onDestroy();
    }

    @Override
    public StandOutLayoutParams getParams(int id, Window window) {

        // The window is pinned to the top left, 300 dp wide and as tall as its content.
        wind=window;
        int left;
        left=0;
        return new StandOutLayoutParams(id, dpToPx(300),
                ViewGroup.LayoutParams.WRAP_CONTENT,left,0);
    }

    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 300 dp at density
        // 1.5 gives 450.5, which becomes 450.
        int px = (int)(dp * (displayMetrics.density) + 0.5);
        return px;
    }

    // move the window by dragging the view
    @Override
    public int getFlags(int id) {
        // Adds body dragging, no input focus, the library's system decoration and confinement to
        // the screen edges to the default flags.
        return super.getFlags(id) | StandOutFlags.FLAG_BODY_MOVE_ENABLE | StandOutFlags.FLAG_WINDOW_FOCUSABLE_DISABLE | StandOutFlags.FLAG_DECORATION_SYSTEM| StandOutFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE;
    }

    @Override
    // the window name shown on the StandOutWindow notification hub
    public String getAppName() {
        return "SimpleWindow";
    }

    @Override
    // the window icon shown on the StandOutWindow notification hub
    public int getAppIcon() {
        return android.R.drawable.ic_menu_close_clear_cancel;
    }

    @Override
    // the message shown when the window has persistent notifications enabled
    public String getPersistentNotificationMessage(int id) {
        return "Click to close the SimpleWindow";
    }
}
