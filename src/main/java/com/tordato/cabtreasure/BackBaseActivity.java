/*
 * A base activity whose onCreate caps the system font scale and, when CommonObjects has no driver
 * password yet, loads settings through DatabaseHandler. It also records the display size in the
 * public width and height fields, and the back key is disabled. The toast helpers inflate custom
 * layouts and show them at the top of the screen; one of them offers to open Updateversion.
 */
package com.tordato.cabtreasure;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

public class BackBaseActivity extends Activity {

    private static final String TAG = "";
    public int width,height;

    /**
     * Clamps fontScale to 1.3 and recomputes scaledDensity so text sizes follow the cap. For
     * example, a user scale of 1.5 on a density of 2.0 becomes 1.3 with a scaledDensity of 2.6.
     * Scales at or below 1.3 leave everything untouched.
     */
    public void adjustFontScale(Configuration configuration) {
		if (configuration.fontScale > 1.3) {
			configuration.fontScale = (float) 1.3;
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metrics);
			metrics.scaledDensity = configuration.fontScale * metrics.density;
			getBaseContext().getResources().updateConfiguration(configuration, metrics);
		}
	}

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure while adjusting the font scale is swallowed so the activity still loads
        // settings and measures the screen.
        try {
            adjustFontScale(getResources().getConfiguration());
        }catch (Exception ex){
        }
        LoadSettings();
        screensize();
    }

    @Override
    public void onBackPressed() {
        /*doNothing*/
    }

    /**
     * getinfo is only called when CommonObjects reports a null or empty driver password, so the
     * database is not read again once that value is set; exceptions are printed and ignored.
     */
    public void LoadSettings() {
        try {
            String chk = CommonObjects.getDriverpass();
            if (chk == null || chk.equals("")) {
                DatabaseHandler dh = new DatabaseHandler(BackBaseActivity.this);
                dh.getinfo();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR2)
    public void screensize() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        height = size.y;
    }

    public  void ErrorToast(String msg){
        try {
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.toast_, (ViewGroup) findViewById(R.id.custom_toast_layout));
            TextView alarm_toast = (TextView) layout.findViewById(R.id.textToShow);
            alarm_toast.setText(msg);
            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.TOP, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * msg becomes the heading, and the body always asks about installing updates. The toast is
     * shown through ToastExpander.showFor with 60000 ms, one minute, instead of a plain show().
     */
    public void UpdateToast(String msg,String pop){
        try {
            LayoutInflater li = getLayoutInflater();
            View layout = li.inflate(R.layout.btntoast, (ViewGroup) findViewById(R.id.custom_toast_layout));
            TextView head = (TextView) layout.findViewById(R.id.textHeading);
            TextView yesorno = (TextView) layout.findViewById(R.id.textToShow);
            Button ok = (Button) layout.findViewById(R.id.btnok);
            Button cancle = (Button) layout.findViewById(R.id.btncancle);
            yesorno.setText("would you like to install the updates?");
            head.setText(msg);

            final Toast toastwithbtn = new Toast(getApplicationContext());
            toastwithbtn.setGravity(Gravity.TOP, 0, 0);
            toastwithbtn.setDuration(Toast.LENGTH_SHORT);
            toastwithbtn.setView(layout);
            ToastExpander.showFor(toastwithbtn, 60000);

            // Both buttons cancel the toast directly and also through ToastExpander.cancle,
            // pairing with the showFor call above; OK then opens Updateversion.
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toastwithbtn.cancel();
                    ToastExpander.cancle(toastwithbtn);
                    startActivity(new Intent(getBaseContext(), Updateversion.class));
                }
            });
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toastwithbtn.cancel();
                    ToastExpander.cancle(toastwithbtn);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike ErrorToast, this has no try/catch, so an inflation or lookup failure reaches the
     * caller. The layout gets a black background with the platform info icon beside the text.
     */
    public  void SimpleToast(String msg){
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_,
                (ViewGroup) findViewById(R.id.custom_toast_layout));
        layout.setBackgroundColor(Color.parseColor("#000000"));
        TextView alarm_toast =  layout.findViewById(R.id.textToShow);
        alarm_toast.setText(msg);
        alarm_toast.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_dialog_info, 0, 0, 0);
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0,0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();

    }
}
