/*
 * Entry screen that decides where the driver goes next. onCreate sends the app to Authorize when
 * no company info is stored, sizes the start button and queues run(), which opens ActivityHome
 * directly when the keyAutoLoginRequest preference is set. Tapping start applies one-time setting
 * defaults, then opens DriverLogin if DatabaseHandler holds driver info, or AdminMenu if it does
 * not. onRestart repeats the auto-login check; otherwise it re-enables start and stops the
 * background services. onResume reports a forced logout passed in the intent.
 */
package com.tordato.cabtreasure;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.tordato.cabtreasure.admin.LoginInterface;
import com.tordato.cabtreasure.home.ActivityHome;

public class StartActivity extends BackBaseActivity implements Runnable {
	Button start;
	DatabaseHandler info;
	String data;
	/**
	 * Created in onCreate and used by the start button listener.
	 */
	SharedPreferencesObj spobj=null;
	boolean mDualPane;

	public static boolean isFirstLaunch = false;
	public static boolean isLoggedOut = false;

	@Override
	protected void onRestart() {
		super.onRestart();
		try {
			SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
			// The same flag that run() checks; when it is set, the driver goes straight home
			// again.
			boolean isFirst = p.getBoolean("keyAutoLoginRequest", false);
			if(isFirst) {
				startActivity(new Intent(StartActivity.this, ActivityHome.class));
			} else {
				if (start == null) {
					start = (Button) findViewById(R.id.start);
				}
				// The click handler disables start, so returning here makes it usable again.
				start.setEnabled(true);
				try {

					// After one second, cancels the alarms that launch SignalRService and
					// LatlongService and stops the running service. Cancel only matches an alarm
					// made from an equal intent with request code 0.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							Intent intent = new Intent(StartActivity.this,
									SignalRService.class);
							AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
							manager.cancel(PendingIntent.getService(StartActivity.this, 0, intent, 0));
							manager.cancel(PendingIntent.getService(StartActivity.this, 0, new Intent(StartActivity.this, LatlongService.class), 0));
							StartActivity.this.stopService(intent);
						}
					}, 1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();


		// Only the exact string "1" triggers the message. Removing the extra stops it from showing
		// again on the next resume with the same intent.
		if(getIntent()!=null && getIntent().hasExtra("isLoggedOut") && getIntent().getStringExtra("isLoggedOut").equals("1")){
			showCustomPopupMenu("You have been forcefully logged out by controller", StartActivity.this);
			getIntent().removeExtra("isLoggedOut");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.e("Log","On Create Called");


		///////Re Authentication////
		if(new DatabaseHandler(getApplicationContext()).getcompanyinfo()==null)
		{
			// Without stored company info the app must be authorised first. finish takes effect
			// after onCreate returns, so the layout below is still set up.
			startActivity(new Intent(StartActivity.this, Authorize.class));
			StartActivity.this.finish();
		}



		setContentView(R.layout.start_activity);
		spobj = new SharedPreferencesObj(StartActivity.this);
		start = (Button) findViewById(R.id.start);
		View view = findViewById(R.id.startlayout);
		// The startlayout view is found and visible only in some layouts; that case counts as dual
		// pane and keeps the layout's button size.
		mDualPane = view != null && view.getVisibility() == View.VISIBLE;


		if (!mDualPane) {
			ViewGroup.LayoutParams param = start.getLayoutParams();
			// Sizes the button from the inherited height and width fields. With 1920 and 1080,
			// 1920*23/100 = 441 and 1080*60/100 = 648 pixels.
			param.height = (height * 23) / 100;
			param.width = (width * 60) / 100;
			start.setLayoutParams(param);
		}

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Handler handler = new Handler();
		// post runs run() on the main thread once onCreate has returned, so the toast and activity
		// start in run() happen on the UI thread.
		handler.post(this);

		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Applies the version 75 defaults once
				try {
					// Disabled at once to block repeated taps while the next screen opens. It is
					// re-enabled on failure here and again in onRestart.
					start.setEnabled(false);
					// IsVersion75 reads true until it is written, so these defaults apply on the
					// first tap; writing false stops them being applied again.
					if (spobj.GetSPTRUE(SharedPreferencesObj.IsVersion75)) {
						spobj.SetSP(SharedPreferencesObj.DisableNoPickUP,
								true);
						spobj.SetSP(SharedPreferencesObj.DisableSetFutureJobAlaram, true);
						spobj.SetSP(SharedPreferencesObj.disable_change_destination, true);
						spobj.SetSP(SharedPreferencesObj.disable_rejectjob, true);
						spobj.SetSP(SharedPreferencesObj.Disable_FOJ_Button, true);
						spobj.SetSP("Disable_Base_Button", true);
						spobj.SetSP("Disable_break_Button", true);
						spobj.SetSP(SharedPreferencesObj.IsVersion75, false);
					}
				} catch (Exception e) {
					e.printStackTrace();
					start.setEnabled(true);
				}

				try {

					info = new DatabaseHandler(StartActivity.this);
					data = info.getinfo();

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// finally runs even if the database call threw, so data may still hold the
					// value from run() or be null. Text that is empty or starts with "null" counts
					// as no driver info.
					if (data != null && !data.equals("") && !data.startsWith("null")) {
						startActivity(DriverLogin.class);
					} else {
						Intent adminIntent = new Intent(StartActivity.this,
								AdminMenu.class);
						// Tells AdminMenu it was reached because no driver info is stored.
						adminIntent.putExtra("keyCheckFirstLaunch", true);
						startActivity(adminIntent);
					}
				}
			}
		});
	}

	/**
	 * Overload taking a class, which opens that screen with a plain explicit intent.
	 */
	private void startActivity(Class<?> classes) {
		Intent loginIntent = new Intent(StartActivity.this, classes);
		startActivity(loginIntent);
	}

	@Override
	public void run() {

		try {

			info = new DatabaseHandler(StartActivity.this);
			data = info.getinfo();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{

			Boolean status = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("keyAutoLoginRequest", false);
			PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isServiceStop", false);
			// When set, logs in through LoginInterface and opens ActivityHome with bypass "1"
			// instead of waiting for the start button.
			if (status) {
				LoginInterface loginInterface = new LoginInterface(this);
				loginInterface.startLogin();
				Toast.makeText(this, "Application Restarted, Bypassing Login", Toast.LENGTH_SHORT).show();

				Intent firtlunch = new Intent(StartActivity.this, ActivityHome.class);
				firtlunch.putExtra("bypass", "1");
				StartActivity.this.startActivity(firtlunch);
			}
		}
		
	}

	private static void showCustomPopupMenu(String msgFromService, Context context) {

		try {

			Intent intent=new Intent("intent.my.action");
			   intent.putExtra("msg", msgFromService);
			   intent.putExtra("isSetting", true);
			   intent.setComponent(new ComponentName(context, NewMessage.class.getName()));
			   // Lets the start work from any Context. The explicit component picks NewMessage, so
			   // the action string does not choose the receiver.
			   intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			   context.startActivity(intent);

		} catch (Exception e) {
			try {
				e.getStackTrace();

			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	public boolean isServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Compares each running service's class name with SignalRService; on newer Android
		// releases, getRunningServices reports only the app's own services.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (service.service.getClassName().equals(SignalRService.class.getName()))
				return true;
		}
		return false;
	}
}
