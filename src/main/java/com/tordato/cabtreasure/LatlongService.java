package com.tordato.cabtreasure;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.tordato.cabtreasure.Models.BookingInfo;
import com.tordato.cabtreasure.admin.AdminSettings;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Suppresses the lint warning about SimpleDateFormat built without an explicit Locale; every
 * formatter in this class uses the device default locale.
 */
@SuppressLint("SimpleDateFormat")
public class  LatlongService extends Service {

	/**
	 * Context used for preferences, database handlers and intents, including code inside anonymous
	 * classes where "this" would mean something else.
	 */
	private Context context = this;
	/**
	 * Raw break start text read from the "OnBreakDateTime" preference by AddBreakLog, and echoed
	 * back to the server in the over-break logout request.
	 */
	private String onBreakTime = "";
	/**
	 * Suffix appended to every position request. It is empty when nothing needs acknowledging;
	 * branches set it to a marker such as "=bidack" and clear it on the next acknowledgeable
	 * reply, so a reply that repeats before the server sees the marker is skipped.
	 */
	private String acknowledge = "";
	/**
	 * Handler built at construction time and reused by the cancel, delete and update branches for
	 * read lookups; most writes create a fresh DatabaseHandler instead.
	 */
	private DatabaseHandler db = new DatabaseHandler(this);
	/**
	 * Latitude seen on the previous poll; when the new latitude is exactly equal, GetServerMess
	 * reports speed 0.
	 */
	private double prev_lat = 0.0;
	/**
	 * Result of the last shift-window check: true when the current time falls inside a configured
	 * shift, or when no shift restriction is stored.
	 */
	private Boolean isshift=false;
	/**
	 * Set while an over-break logout request is pending so AddBreakLog is not re-entered on later
	 * polls; handler messages 1 and 2 reset it.
	 */
	private Boolean logout =false;
	/**
	 * currentTime is refreshed on every poll; prevTime and shiftprevTime mark the last reminder
	 * check and the last shift check, so each of those runs at most once per elapsed minute.
	 */
	private  Date currentTime,prevTime,shiftprevTime;
	/**
	 * Parsed break start time; null until AddBreakLog loads it, and reset to null by handler
	 * message 2 once the break logout completes.
	 */
	private Date OnbreakDateTime = null;
	/**
	 * driverId is the numeric form of CommonObjects.getDriverId(); defaultBreak is the allowed
	 * break length in minutes, read from "isBreakTimeDuration".
	 */
	private int driverId = 0,defaultBreak=0;
	/**
	 * Minutes since prevTime, taken modulo 60 in GetServerMess.
	 */
	private long diffMinutes;
	/**
	 * Sound played when the bid popup appears; released by either popup button.
	 */
	private MediaPlayer mplay = null;
	/**
	 * Wrapper over stored flags, created lazily because the context is not ready while fields are
	 * initialised.
	 */
	private SharedPreferencesObj spobj=null;
	/**
	 * Window manager that holds the bid popup overlay between showCustomPopupMenu and the button
	 * handlers that remove it.
	 */
	private WindowManager windowManager2;
	private Object agentfees;
	/**
	 * Driver and device settings received in an "update settings" reply; they are kept only long
	 * enough to be passed to db.addAdmin and written to preferences.
	 */
	String serverIP,driverID,driverNo,driverName,driverVehicle,DriverPass,GPSInterval,ShowExtraCharges,isjob,isbid,
			isplots,isnavi,jobtime,auto,issound,hidemessage,disablepanic,ismsg,hascompany,vehicleno,faremeter,mob,
			hideadd,logoutrejects,deviceid,fontsize,Nv_Setting,flagdown,EnableVoiceMeter,Disableplots, DisableDriverRank,
			enableJ15J30jobs,LOGOUT_AUTHORIZATION,ignorepob,enbiding,DisableFOJButton,DisableJobAuth,DisableNoPickup,
			DisableJobAlarm,DisplaySpecReq,DisableFareOnAccJob,DisableSTC,manualfare;
	/**
	 * Scratch list reused by every branch of ShowServerMessage for the positional fields of the
	 * current reply; each branch overwrites it, so it never holds state across messages.
	 */
	List<String> listmessang;
	double statuslatlong;
	String FareType,OptionalFaremeter,OnAccountJob,iscourierjob,tfonexcharges,callcustomer,enableRecoverJob,enableMeterWaitingCharges,
			ShiftOverLogout,DisableBase,DisableOnBreak,DisableRejectJob,DisableChangeDestination;
	/**
	 * The inflated bid popup; its window token is non-null only while it is attached, which the
	 * code checks before removing it.
	 */
	private View view;
	/**
	 * Created on the main thread in onCreate; GetServerMess reposts ThreesecTask on it 4000 ms
	 * after each poll, and onStartCommand and onDestroy remove pending posts.
	 */
	private Handler threesecHandler = null;

	/**
	 * Argument array last passed to a relaunched NotificationDetail screen by the "Update Job"
	 * branch.
	 */
	public String[] updateArr = null;
	/**
	 * Default shared preferences, created lazily; several branches check for null before use
	 * because the field is not set up in onCreate.
	 */
	private SharedPreferences sp;
	/**
	 * Set in onDestroy so a ThreesecTask that is already running does not start another poll.
	 */
	private boolean isDestroyed = false;

	/**
	 * The no-argument Handler binds to the Looper of the thread building the service, the main
	 * thread, so socket threads post here to touch UI and shared state. Codes: 1 clears the
	 * pending-logout flag, 2 finishes a break logout, 92 finishes a shift or forced logout, 93
	 * carries a server reply line and 94 shows the bid popup.
	 */
	private Handler handle = new Handler() {
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Logout refused, or the request failed: only the pending flag is cleared, so the
			// break check runs again on the next poll.
			if(msg.what==1)
			{
				try
				{
					// Without this reset AddBreakLog would never be called again, because
					// GetServerMess skips it while logout is true.
					logout=false;
				}
				catch (Exception e) {
				}
			}
			else if(msg.what==2)
			{
				// Server accepted the over-break logout: close the session, notify open screens,
				// stop polling and return to the start screen.
				try
				{
					logout=false;

					SharedPreferences.Editor editor = sp.edit();
					// Any menustatus other than "4" stops GetServerMess from calling AddBreakLog,
					// so the break check ends with this write.
					editor.putString("menustatus", "3");
					editor.commit();

					// Forgets the break start, so a later break loads its own start time through
					// AddBreakLog.
					OnbreakDateTime=null;
					// Broadcasts with these action strings reach any screen that registered a
					// receiver for them, so they can react to the logout.
					sendBroadcast(new Intent("com.tordato.cabtreasure.JobSchema"));
					sendBroadcast(new Intent("com.tordato.cabtreasure.ActivityMenu"));
					sendBroadcast(new Intent("com.tordato.cabtreasure.Plots"));
					sendBroadcast(new Intent("com.tordato.cabtreasure.WriteMsg"));
					sendBroadcast(new Intent("com.tordato.cabtreasure.MsgActivity"));
					sendBroadcast(new Intent("com.tordato.cabtreasure.ActivityHome"));

					// Cancels any alarm that would restart this service. AlarmManager.cancel
					// matches on an equal intent, so the new PendingIntent built with request code
					// 0 matches the one used to schedule it.
					AlarmManager alarmService=(AlarmManager) getSystemService(Context.ALARM_SERVICE);
					Intent intent=new Intent(getApplicationContext(),LatlongService.class);
					PendingIntent pint=PendingIntent.getService(getApplicationContext(),0,intent,PendingIntent.FLAG_CANCEL_CURRENT);
					alarmService.cancel(pint);
					// Stops the service; onDestroy then removes the pending poll and stops
					// location updates.
					stopSelf();
					// NEW_TASK is needed because a Service has no task of its own; CLEAR_TOP drops
					// screens above StartActivity, and the "isLoggedOut" extra marks this launch
					// as a logout.
					startActivity(new Intent(getApplicationContext(), StartActivity.class).addFlags(
							Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("isLoggedOut", "1"));
				}
				catch (Exception e) {
				}
			}
			else if(msg.what==92)
			{
				// Shift-end or forced logout: same cleanup as code 2, but the stored shift list is
				// disabled instead of the break state.
				try
				{
					// Marks the driver as inside a shift so ShiftJObs does not start another
					// logout before the service stops.
					isshift = true;

					if(sp == null)
						sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

					String JobShifts=sp.getString("JobShifts","");
					SharedPreferences.Editor editor = sp.edit();
					// Turns a leading "true" into "false" (every occurrence is replaced), so
					// ShiftJObs sees the list as disabled after logout. For example,
					// "true>>header>>1,08:00,16:00" becomes "false>>header>>1,08:00,16:00".
					editor.putString("JobShifts", JobShifts.replace("true", "false"));
					editor.commit();

					sendBroadcast(new Intent("com.tordato.cabtreasure.JobSchema"));
					sendBroadcast(new Intent("com.tordato.cabtreasure.ActivityMenu"));
					sendBroadcast(new Intent("com.tordato.cabtreasure.Plots"));
					sendBroadcast(new Intent("com.tordato.cabtreasure.WriteMsg"));
					sendBroadcast(new Intent("com.tordato.cabtreasure.MsgActivity"));
					sendBroadcast(new Intent("com.tordato.cabtreasure.ActivityHome"));

					AlarmManager alarmService=(AlarmManager) getSystemService(Context.ALARM_SERVICE);
					Intent intent=new Intent(getApplicationContext(),LatlongService.class);
					PendingIntent pint=PendingIntent.getService(getApplicationContext(),0,intent,PendingIntent.FLAG_CANCEL_CURRENT);
					alarmService.cancel(pint);
					stopSelf();
					startActivity(new Intent(getApplicationContext(), StartActivity.class).addFlags(
							Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("isLoggedOut", "1"));
				}
				catch (Exception e) {
					Log.d("Error92","Error92");
					e.printStackTrace();
				}
			}
			else if (msg.what==93) {
				// Server reply line from the polling thread, processed here on the main thread.
				try
				{
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						ShowServerMessage(msg.obj.toString());

				}
				catch (Exception e) {
					Log.d("Error93","Error93");
					e.printStackTrace();			}
			}
			else if(msg.what == 94)
			{
				// Bid alert queued by ShowServerMessage; it runs after the current message has
				// finished.
				try {
					showCustomPopupMenu();
				} catch (Exception e) {
					Log.d("Error93",e.getMessage());
				}
			}
		}
	};
	/**
	 * Checks the stored shift list and logs the driver out when the current time falls in none of
	 * its windows and no job is current. The "JobShifts" preference is a ">>"-separated list whose
	 * first entry is a flag ("true" or "false") and whose later entries hold a day and two HH:mm
	 * times. A list starting with "false" means no restriction.
	 */
	public void ShiftJObs()
	{

		try{
			if(sp == null)
				sp = PreferenceManager.getDefaultSharedPreferences(context);

			// An empty or missing preference starts with neither "true" nor "false", so isshift
			// keeps its previous value and nothing else happens.
			String JobShifts=sp.getString("JobShifts","");

			if(JobShifts.startsWith("false"))
			{
				isshift=true;
			}

			if(JobShifts.startsWith("true"))
			{
				isshift=false;
				// The regex "\\>>" is an escaped ">" followed by ">", so it splits on the literal
				// two-character separator ">>".
				listmessang = new ArrayList<String>(Arrays.asList(JobShifts.split("\\>>")));
				// A list without commas holds no time windows, so no logout can start from it.
				if(!isshift)
				if(JobShifts.contains(","))
				{
					// the first entry is a header, every further entry is "day,from,to"
					for (int i = 0; i < listmessang.size(); i++) {

						if(i!=0)
						{
							ArrayList<String> ds = new ArrayList<String>(Arrays.asList(listmessang.get(i).split(",")));
							// Removing the colon turns "HH:mm" into a comparable integer: "08:30"
							// gives 830 and "16:00" gives 1600.
							int shiftfrom = Integer.parseInt(ds.get(1).replace(":", ""));
							int shiftTo = Integer.parseInt(ds.get(2).replace(":", ""));

							// The current time is formatted the same way, so 14:05 gives 1405.
							int currenttime = Integer.parseInt(new SimpleDateFormat("HHmm").format(Calendar.getInstance().getTime()));

							// Same-day window 800 to 1600 at 1405: 1600 >= 1405 and 800 <= 1405,
							// so the driver is in a shift; both ends count as inside. Overnight
							// window 2200 to 600 at 2330: 2330 > 2200, so inside; at 1405 both
							// tests fail. A window whose start equals its end matches neither
							// branch and is ignored.
							if(shiftTo>shiftfrom) {

								if(shiftTo>=currenttime && shiftfrom <=currenttime)
								{
									isshift=true;
									break;
								}
								else
								{
									isshift=false;
								}
							}
							else if(shiftTo<shiftfrom)
							{
								// shift runs over midnight
								if(shiftTo>currenttime ||shiftfrom <currenttime)
								{
									isshift=true;
									break;
								}
								else{
									isshift=false;
								}
							}
						}
					}


					// Reached only when no window matched; a job in progress delays the logout
					// until a later check finds no current job.
					if(!isshift)
					{
						if(CommonObjects.objCurrentJob == null)
						{
							LogouotOnShiftout();
						}
					}
				}
			}

		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Sends a shift-end logout request on a worker thread because network I/O cannot run on the
	 * main thread; the outcome goes back to the handler as code 92 (accepted) or 1 (refused or
	 * failed).
	 */
	private void LogouotOnShiftout() {

		new Thread(new Runnable() {
		public void run() {
		Socket s = null;
		try
		{
			s =new Socket();
			// 5-second connect timeout and 6-second read timeout; a timeout throws and ends in
			// code 1.
			s.connect(new InetSocketAddress(CommonObjects.getServerIp(),CommonObjects.REDIRECTED_SERVERPORT), 5000);
			s.setSoTimeout(6000);
			// The request is written without a line terminator, as in every request this class
			// sends; replies are then read line by line until the server closes the stream.
			String message="request logout="+CommonObjects.getDriverId()+"=false=ACK";
			DataOutputStream  dout = new DataOutputStream (s.getOutputStream());
			dout.write(message.getBytes());
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream())) ;
			String line;
			// Every reply line posts a message, so a reply of several lines can post several
			// codes.
			while((line = in.readLine()) != null){

				// Auto login is disabled before the handler closes the session, so the next app
				// start does not sign the driver straight back in.
				if(line.startsWith("true"))
				{
					SharedPreferences prefes = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					prefes.edit().putBoolean("keyAutoLoginRequest", false).commit();

					Message msg = new Message();
					msg.what = 92;
					handle.sendMessage(msg);
				}
				else
				{

					Message msg = new Message();
					msg.what = 1;
					handle.sendMessage(msg);
				}
			}

			dout.close();
			s.close();
		}
		catch (Exception ex) {

			// Any failure, including a refused connection, clears the pending state through code 1
			// so later checks can try again.
			ex.printStackTrace();
			Message msg = new Message();
			msg.what = 1;
			handle.sendMessage(msg);		}
		finally {
			// Closes the socket on every path; the close after the read loop is skipped when an
			// exception is thrown.
			try {
				if (s != null)
					s.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		}
		}).start();
	}

	/**
	 * Looks up today's jobs through the database handler, then opens the reminder screen if the
	 * shared due-alert list holds any entries.
	 */
	public void FutureJObs()
	{
		try{
			DatabaseHandler db = new DatabaseHandler(getBaseContext());
			db.gettodaysjobByHour(1);


			// Guards against a list that is null or empty, so the reminder screen only opens when
			// something is due.
			if(CommonObjects.ListofFutureJobDueAlert != null && CommonObjects.ListofFutureJobDueAlert.size()>0){
				// The explicit component selects the screen; NEW_TASK is needed to start an
				// activity from a service.
				Intent i = new Intent("intent.my.action");
				i.setComponent(new ComponentName(getBaseContext(), FutureJobReminder.class.getName()) );
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);

			}
		}
		catch(Exception ex)
		{ex.printStackTrace();}

	}

	/**
	 * Two-step break-overrun check called once per poll while menustatus is "4". The first call
	 * only loads the break start and the allowed length; later calls compare the elapsed time and
	 * start the logout once the allowance is used up.
	 */
	private void AddBreakLog() {

		if(OnbreakDateTime==null)
		{
			// An empty preference leaves OnbreakDateTime null, so every later poll retries the
			// load and no overrun can be detected.
			onBreakTime = sp.getString("OnBreakDateTime", "");
			if(!onBreakTime.equals("")) {
				try {
					DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
					OnbreakDateTime = dateFormat.parse(onBreakTime);
					// Spaces are removed before parsing, so " 30 " gives 30. A non-numeric value
					// throws NumberFormatException, which this catch does not handle, so it
					// reaches the catch in GetServerMess.
					defaultBreak = Integer.parseInt(sp.getString("isBreakTimeDuration", "").replace(" ", ""));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		else
		{
			// currentTime is refreshed by GetServerMess just before this call.
			long diff=  currentTime.getTime() - OnbreakDateTime.getTime();
			// A break that started at 10:00, checked at 10:31, gives diff 1,860,000 ms and
			// diffMinutes 31; with an allowance of 30 the logout starts.
			long diffMinutes = diff / (60 * 1000);

			// Integer division by a day's milliseconds gives 0 or 1 for anything under 48 hours,
			// so only breaks that started within about two days can trigger a logout.
			if(((diff/(24*60*60*1000)) <= 1) && diffMinutes >= defaultBreak)
			{
				// Set before the request so later polls skip AddBreakLog until the handler resets
				// the flag.
				logout=true;
				LogouotOnTimeout();
			}
		}
	}

	/**
	 * Sends the over-break logout request on the calling thread, with 3-second connect and read
	 * timeouts. Each reply line posts code 2 when it starts with "true" and code 1 otherwise; any
	 * exception posts code 1.
	 */
	private void LogouotOnTimeout() {

		try {
			Socket s =new Socket();
			s.connect(new InetSocketAddress(CommonObjects.getServerIp(),CommonObjects.REDIRECTED_SERVERPORT), 3000);
			s.setSoTimeout(3000);

			// Besides the plain logout fields, the request carries the break start text, the
			// allowed minutes, the driver number and the app version.
			String messageto="request logout="+CommonObjects.getDriverId()+"=false=ACK=OverBreak="+onBreakTime+"="+defaultBreak+"="+CommonObjects.getDriverNo()+"="+CommonObjects.Appverison;
			DataOutputStream  dout = new DataOutputStream (s.getOutputStream());
			dout.write(messageto.getBytes());
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream())) ;
			String line;
			while((line = in.readLine()) != null){

				// Auto login is disabled before the handler closes the session, as in
				// LogouotOnShiftout.
				if(line.startsWith("true"))
				{
					SharedPreferences prefes = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					prefes.edit().putBoolean("keyAutoLoginRequest", false).commit();

					Message msg = new Message();
					msg.what = 2;
					handle.sendMessage(msg);

				}
				else
				{
					Message msg = new Message();
					msg.what = 1;
					handle.sendMessage(msg);
				}
			}

			dout.close();
			s.close();

		} catch (Exception ex) {


			// Clears the pending-logout flag so the overrun check can retry on the next poll.
			Message msg = new Message();
			msg.what = 1;
			handle.sendMessage(msg);
		}
	}

	/**
	 * Shows the bid alert as a system overlay above other apps, plays a sound and blinks the popup
	 * background. A button press stops the blinking through count. A popup still shown from an
	 * earlier alert is removed first, so at most one is attached.
	 */
	private void showCustomPopupMenu() {
		try
		{
			// count above 0 means the blink task of an earlier popup is still cycling, so its
			// callbacks and its view are removed before a new one is made.
			if(count > 0)
			{
				if(activityendHandler != null)
					activityendHandler.removeCallbacks(activityendTask);
				// removeView on a view that is not attached would throw, hence the window-token
				// check.
				if(view.getWindowToken()!=null)
					windowManager2.removeView(view);

				// Nulling the handler makes the code further down create a new blink task for the
				// new popup.
				activityendTask = null;
				activityendHandler = null;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		try {
			// A new player is created for each popup; the button handlers release it.
			mplay = MediaPlayer.create(this, R.raw.slider1);
			mplay.start();

			windowManager2 = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.popup, null);
			// Full width and content height, drawn as a phone-level overlay that never takes
			// focus, so touches outside it reach the app below.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_PHONE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);
			params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			params.x = 0;
			params.y = 0;

			// Attaches the overlay; the views below must be looked up after inflation and before
			// the listeners are set.
			windowManager2.addView(view, params);
			Button btnDismiss = (Button) view.findViewById(R.id.dismiss);

			final LinearLayout lytpopup = (LinearLayout) view.findViewById(R.id.lytpopup);

			btnDismiss.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// -1 tells the blink task to stop changing colours and reset count to 0 on
						// its next run.
						count = -1;
						if (view.getWindowToken() != null) {
							windowManager2.removeView(view);
							if (mplay != null)
								mplay.release();
						}
						Log.d("click","msg");
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
			Button btnJob = (Button) view.findViewById(R.id.bmessageDialogYes);
			// The job button is hidden while the bid screen is already showing, so it cannot be
			// opened twice.
			if (BidSchema.isBidVissible)
				btnJob.setVisibility(View.GONE);
			btnJob.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Stops the blink cycle the same way as the dismiss button before opening the
					// bid screen.
					count = -1;

					Intent i = new Intent("intent.my.action");
					i.setComponent(new ComponentName(getBaseContext(), BidSchema.class.getName()));
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);


					if (view.getWindowToken() != null)
						windowManager2.removeView(view);
					if (mplay != null)
						mplay.release();
				}
			});

			// The blink task is created only when no handler exists, which is on the first popup
			// or after the reset above.
			if(activityendHandler == null) {

				activityendHandler = new Handler();
				activityendTask = new Runnable() {

					public void run() {

						// After a button press the task sets count back to 0 and keeps reposting
						// without changing colours.
						if(count == -1)
						{
							activityendHandler.removeCallbacks(activityendTask);
							count = 0;
						}else {

							// Alternates the colour every 3000 ms: count 1 gives white, 2 green, 3
							// white, and so on.
							count =  count + 1;

							// blink the popup background every cycle
							if ((count % 2) == 0) {
								lytpopup.setBackgroundColor(Color.GREEN);
							} else {
								lytpopup.setBackgroundColor(Color.WHITE);
							}
						}

						// Reposts itself, so the cycle continues until its callbacks are removed.
						activityendHandler.postDelayed(activityendTask, 3000);
					}
				};
				activityendHandler.postDelayed(activityendTask, 3000);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

	}
	/**
	 * Blink state of the bid popup: -1 after a button press, 0 when idle, and above 0 while
	 * blinking.
	 */
	private int count = 0;
	/**
	 * Handler and task that drive the blink cycle; both are nulled when a new popup replaces an
	 * old one.
	 */
	private Handler activityendHandler = null;
	private Runnable activityendTask = null;

	/**
	 * Dispatches one server reply by its prefix; because the checks are startsWith in order,
	 * longer prefixes such as "Cancelled Foj Job" must be tested before shorter ones such as
	 * "Cancelled". Any exception from the chosen branch, such as a reply with too few fields, is
	 * logged by the outer catch and the message is dropped.
	 */
	@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
	private void ShowServerMessage(String message) {
		try
		{
			// Reset on every reply, so a job authorisation result set by the "auth status" branch
			// lasts only until the next message.
			CommonObjects.isauth=0;
			// Timestamp stored with every notification this method records.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy MM dd_HH:mm:ss");
			String  currentDateandTime = sdf.format(new Date());
			// The message text is rewritten by the parsing below, so the untouched reply is kept
			// for the notification log and for screens that parse it themselves.
			final String receivedMessage = message;

			AdminSettings.getInstance(context);

			if(this.spobj == null) {
				spobj = new SharedPreferencesObj(context);
			}

			// New-job branch, used when the Disable_FOJ_Button flag read through GetSPFALSE is not
			// set; when it is set, alert-style messages take the branches below, which file them
			// as future jobs.
			if ((message.startsWith("Job")
					|| message.startsWith("AlertJobId"))
					&& !spobj.GetSPFALSE(spobj.Disable_FOJ_Button))
			{
				JSONObject json = null;
				boolean isJson = false;

				// Two formats are accepted: a JSON object after "JobId:", or the older
				// colon-labelled text.
				if(message.startsWith("Job"))
				{
					message=message.replace("JobId:", "");
					try{

						// The JSON fields go into listmessang in the same positions the older text
						// format uses, so one indexed mapping below serves both: 0 JobId, 16 Did,
						// 17 BabySeats and so on up to 24 ShowSummary.
						json = new JSONObject(message);
						// Stores a per-job "isFareSubmit" value of "1", keyed by the job id.
						spobj.setValue(SharedPreferencesObj.isFareSubmit + json.optString("JobId"), "1");
						listmessang = new ArrayList<String>();
						listmessang.add(json.optString("JobId"));
						listmessang.add(json.optString("Pickup"));
						listmessang.add(json.optString("Destination"));
						listmessang.add(json.optString("PickupDateTime"));
						listmessang.add(json.optString("Cust"));
						listmessang.add(json.optString("Mob"));
						listmessang.add(json.optString("Fare"));
						listmessang.add(json.optString("Vehicle"));
						listmessang.add(json.optString("Account"));
						listmessang.add(json.optString("Lug"));
						listmessang.add(json.optString("Passengers"));
						listmessang.add(json.optString("Journey"));
						listmessang.add(json.optString("Payment"));
						listmessang.add(json.optString("Special"));
						listmessang.add(json.optString("Extra"));
						listmessang.add(json.optString("Via"));
						listmessang.add(json.optString("Did"));
						listmessang.add(json.optString("BabySeats"));
						listmessang.add(json.optString("ShowFares"));
						listmessang.add(json.optString("JobCode"));
						listmessang.add(json.optString("DriverFares"));
						listmessang.add(json.optString("Parking"));
						listmessang.add(json.optString("Waiting"));
						listmessang.add(json.optString("AgentFees"));
						listmessang.add(json.optString("ShowSummary"));
						isJson = true;
					}
					catch(Exception ex)
					{
						// Each ":Label:" becomes a ">" separator: "123:Pickup:A:Destination:B"
						// becomes "123>A>B". Positions follow the order of labels in the incoming
						// text, which must match the JSON order above (Account at 8, Did at 16),
						// and a value containing ">" or a label would shift every later field.
						message=message
								.replace("JobId:", "")
								.replace(":Pickup:", ">")
								.replace(":Destination:", ">")
								.replace(":PickupDateTime:", ">")
								.replace(":Cust:", ">")
								.replace(":Mob:", ">")
								.replace(":Fare:", ">")
								.replace(":Vehicle:", ">")
								.replace(":Lug:", ">")
								.replace(":Passengers:", ">")
								.replace(":Journey:", ">")
								.replace(":Payment:", ">")
								.replace(":Account:", ">")
								.replace(":Special:", ">")
								.replace(":Extra:", ">")
								.replace(":Via:", ">")
								.replace(":Did:", ">")
								.replace(":BabySeats:", ">");
					}
				}
				else if(message.startsWith("AlertJobId"))
				{
					message=message
							.replace("AlertJobId:", "")
							.replace(":Pickup:", ">")
							.replace(":Destination:", ">")
							.replace(":PickupDateTime:", ">")
							.replace(":Cust:", ">")
							.replace(":Mob:", ">")
							.replace(":Fare:", ">")
							.replace(":Vehicle:", ">")
							.replace(":Lug:", ">")
							.replace(":Passengers:", ">")
							.replace(":Journey:", ">")
							.replace(":Payment:", ">")
							.replace(":Account:", ">")
							.replace(":Special:", ">")
							.replace(":Extra:", ">")
							.replace(":Via:", ">")
							.replace(":Did:", ">")
							.replace(":BabySeats:", ">");
				}

				// Only the older text format still needs splitting; the JSON path has already
				// filled the list.
				if(!isJson)
					listmessang = new ArrayList<String>(Arrays.asList(message.split(">")));


				// Index 16 holds the target driver id; a job addressed to another driver is
				// ignored.
				if(listmessang.get(16).equals(CommonObjects.getDriverId()))
				{
					// A repeat of the job already in progress is ignored, so the meter and the
					// open screens are not reset.
					if(CommonObjects.objCurrentJob != null  && listmessang.get(0).equals(CommonObjects.objCurrentJob.getJob_Id()))
					{

					}
					else
					{
						if(NotificationDetail.not_detail !=null) {
							if (CommonObjects.objCurrentJob != null)//case where next job is send and current job is not finished
								NotificationDetail.not_detail.FinishJob(true);
						}



						// Replaces the shared current job; the detail screen, the meter and the
						// database all read CommonObjects.objCurrentJob.
						CommonObjects.objCurrentJob=new JobModel();
						CommonObjects.objCurrentJob.setJob_Id(listmessang.get(0).toString());
						CommonObjects.objCurrentJob.setPikup(listmessang.get(1).toString());
						CommonObjects.objCurrentJob.setDest(listmessang.get(2).toString());
						String pd=listmessang.get(3).toString();
						CommonObjects.objCurrentJob.setPickupdate(pd);
						String cs=listmessang.get(4).toString();
						CommonObjects.objCurrentJob.setCust(cs);
						CommonObjects.objCurrentJob.setMob(listmessang.get(5).toString());
						CommonObjects.objCurrentJob.setFare(listmessang.get(6).toString());
						CommonObjects.objCurrentJob.setVehicle(listmessang.get(7).toString().toUpperCase());
						CommonObjects.objCurrentJob.setAccount(listmessang.get(8).toString());
						CommonObjects.objCurrentJob.setLug(listmessang.get(9).toString());
						CommonObjects.objCurrentJob.setPassengers(listmessang.get(10).toString());
						CommonObjects.objCurrentJob.setJourney(listmessang.get(11).toString());
						CommonObjects.objCurrentJob.setPayment(listmessang.get(12).toString());
						CommonObjects.objCurrentJob.setSpecial(listmessang.get(13).toString().trim());
						// A global extra-charges setting of "1" overrides the per-job Extra field.
						if (CommonObjects.getIsextra().equals("1"))
							CommonObjects.objCurrentJob.setIsExtra("1");
						else
							CommonObjects.objCurrentJob.setIsExtra(listmessang.get(14).toString());
						CommonObjects.objCurrentJob.setVia(listmessang.get(15).toString().trim());
						// Fields from index 17 on are optional in the older text format, so each
						// is read only if the list is long enough; the JSON path always holds 25
						// entries, 0 to 24.
						if(listmessang.size() >= 18)
						CommonObjects.objCurrentJob.setBabySeats(listmessang.get(17).toString().trim());
						if(listmessang.size() >= 19)
							CommonObjects.objCurrentJob.setShowfares(listmessang.get(18).toString().trim());
						if(listmessang.size()>=20)
							CommonObjects.objCurrentJob.setJob_code(listmessang.get(19).toString().trim());


						if(listmessang.size()>=21)
							CommonObjects.objCurrentJob.setDriverFares(listmessang.get(20).toString());

						if(listmessang.size()>=22)
							CommonObjects.objCurrentJob.setParking(listmessang.get(21).toString());
						if(listmessang.size()>=23)
							CommonObjects.objCurrentJob.setWaiting(listmessang.get(22).toString());
						if(listmessang.size()>=24)
							CommonObjects.objCurrentJob.setAgentfess(listmessang.get(23).toString());
						if(listmessang.size()>=25)
							CommonObjects.objCurrentJob.setSummery(listmessang.get(24).toString());

						// Company ids and the quoted price come only from JSON; text-format jobs
						// get "0".
						CommonObjects.objCurrentJob.setCompanyId(json != null ? json.optString("CompanyId","0") : "0");
						CommonObjects.objCurrentJob.setSubCompanyId(json != null ? json.optString("SubCompanyId","0") : "0");
						CommonObjects.objCurrentJob.setQuotedPrice(json != null ? json.optString("QuotedPrice","0") : "0");

						// Status 0 is the starting state of a job; the wait timers and the stored
						// meter values are reset so nothing carries over from the previous job.
						CommonObjects.objCurrentJob.setStatus(0);
						CommonObjects.waittimer = 0;
						CommonObjects.prevwaittimer = 0;

						if(sp == null)
							sp = PreferenceManager.getDefaultSharedPreferences(context);

						SharedPreferences.Editor editor = sp.edit();
						editor.putFloat("milage", 0);
						editor.putFloat("fares", 0);
						editor.putFloat("waitingtimecharge", 0);
						editor.commit();
						CommonObjects.waitingcheck = false;
						// Opens the new-job screen over whatever is showing; the job itself is
						// already in objCurrentJob.
						Intent i = new Intent("intent.my.action");
						i.setComponent(new ComponentName(getBaseContext(),PushNotification.class.getName()) );
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);

						// Pickup and destination joined with "<<" for the notification log entry.
						String pikdes = listmessang.get(1).toString() + "<<" + listmessang.get(2).toString();

						DatabaseHandler db = new DatabaseHandler(getApplicationContext());
						// The log entry detail is the pickup time, the literal token
						// "pickupdestiation", then the joined pickup and destination; other
						// branches build the same shape.
						db.addNotification("You Have Recieve A New Job",receivedMessage,currentDateandTime,"job",pd + "pickupdestiation" + pikdes);

					}
				}
			}
			else if(message.startsWith("AlertJobId") && spobj.GetSPFALSE(spobj.Disable_FOJ_Button))
			{
				// Alert job while Disable_FOJ_Button is set: the job is filed as a future job with
				// a reminder time instead of replacing the current job. Only the older text format
				// is parsed here.
				message=message
						.replace("AlertJobId:", "")
						.replace(":Pickup:", ">")
						.replace(":Destination:", ">")
						.replace(":PickupDateTime:", ">")
						.replace(":Cust:", ">")
						.replace(":Mob:", ">")
						.replace(":Fare:", ">")
						.replace(":Vehicle:", ">")
						.replace(":Lug:", ">")
						.replace(":Passengers:", ">")
						.replace(":Journey:", ">")
						.replace(":Payment:", ">")
						.replace(":Account:", ">")
						.replace(":Special:", ">")
						.replace(":Extra:", ">")
						.replace(":Via:", ">")
						.replace(":Did:", ">")
						.replace(":BabySeats:", ">");

				listmessang = new ArrayList<String>(Arrays.asList(message.split(">")));

				// First receipt: handle the alert and set the acknowledgement that the next poll
				// sends. A second acknowledgeable reply before that poll clears the marker
				// instead.
				if (this.acknowledge == "") {

					// The marker is set before the driver check, so an alert for another driver is
					// still acknowledged.
					this.acknowledge = "=alertjoback";

					if(!listmessang.get(16).equals(CommonObjects.getDriverId()))
						return;

					fojModel foj = new fojModel();

					foj.setJob_Id(listmessang.get(0).toString());

					foj.setPikup(listmessang.get(1).toString());
					foj.setDest(listmessang.get(2).toString());
					String pd=listmessang.get(3).toString();
					foj.setPickupdate(pd);
					String cs=listmessang.get(4).toString();
					foj.setCust(cs);
					foj.setMob(listmessang.get(5).toString());
					foj.setFare(listmessang.get(6).toString());
					foj.setVehicle(listmessang.get(7).toString().toUpperCase());
					foj.setAccount(listmessang.get(8).toString());
					foj.setLug(listmessang.get(9).toString());
					foj.setPassengers(listmessang.get(10).toString());
					foj.setJourney(listmessang.get(11).toString());
					foj.setPayment(listmessang.get(12).toString());
					foj.setSpecial(listmessang.get(13).toString().trim());
					foj.setVia(listmessang.get(15).toString().trim());

					foj.setDriverFares(listmessang.get(20).toString());
					foj.setParking(listmessang.get(21).toString());
					foj.setWaiting(listmessang.get(22).toString());

					if(sp == null)
						sp = PreferenceManager.getDefaultSharedPreferences(context);

					// "alertstatus" holds the id of the last alert filed, so a job id that arrives
					// again is dropped.
					if (listmessang.get(0).toString().equals(sp.getString("alertstatus", "")))
						return;

					if (!listmessang.get(16).equals(CommonObjects.getDriverId()))
						return;

					// Written only after the checks pass, so a rejected message does not block a
					// later valid alert for the same job.
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("alertstatus", listmessang.get(0).toString());
					editor.commit();


					if (listmessang.size() >= 18)
						foj.setBabySeats(listmessang.get(17).toString().trim());

					Date currentTime = new Date();

					try {

						// Any existing future-job row with this id is deleted first, so a resent
						// alert replaces it rather than adding a duplicate.
						new DatabaseHandler(getApplicationContext()).Delete_futurejJobs(listmessang.get(0).toString());
						String pickupdate = foj.getPickupdate();
						// Double spaces are collapsed, so text like "dd/MM/yyyy  HH:mm" still fits
						// the single-space pattern.
						pickupdate = pickupdate.replace("  ", " ");
						SimpleDateFormat sdfs = new SimpleDateFormat("dd/MM/yyyy HH:mm");

						Date futuredate = sdfs.parse(pickupdate);
						final Calendar date = Calendar.getInstance();
						date.setTime(futuredate);
						// The reminder time is one hour before pickup: a 14:30 pickup gives 13:30
						// on the same day.
						date.add(Calendar.MINUTE, -60);
						// Stored in Date.toString() form, not the dd/MM/yyyy pattern used for
						// pickup times.
						String futureTime = date.getTime().toString();

						// A parse failure above skips this insert and the notification; the catch
						// only logs it.
						new DatabaseHandler(getApplicationContext()).addFUTUREJOBS(foj.getPikup(), foj.getDest(),
								foj.getPickupdate(), foj.getCust(), foj.getMob(), foj.getAccount(), foj.getPayment(), foj.getJourney(),
								foj.getPassengers(), foj.getLug(), foj.getFare(), foj.getSpecial(),
								foj.getStatus(), foj.getJob_Id(), foj.getVehicle(), foj.getorderno(),
								foj.getVia(), foj.getVia(), "future",
								futureTime, futureTime, foj.getBabySeats(), foj.getShowFares(),
								foj.getDriverFares(), foj.getWaiting(), foj.getParking(), foj.getAgentfees(), foj.getSummary(),
								foj.getCompanyId(),foj.getSubCompanyId(),foj.getQuotedPrice());

						// Opens the new-job notice after the job has been stored.
						Intent i = new Intent("intent.my.action");
						i.putExtra("msg", "You Have Recieve A New Job");
						i.setComponent(new ComponentName(getBaseContext(), NewJobNotification.class.getName()));
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);


						String pikdes = listmessang.get(1).toString() + "<<" + listmessang.get(2).toString();


						new DatabaseHandler(getApplicationContext()).addNotification("You Have Recieve A New Job",receivedMessage,currentDateandTime,"job",pd + "pickupdestiation" + pikdes);
					} catch (Exception ex) {
						ex.printStackTrace();
					}

				}
				else {
					// Second acknowledgeable reply before the marker was sent: the marker is
					// dropped and this copy is not processed.
					this.acknowledge = "";
				}
			}
			else if (message.startsWith("fojAlertJobId:") && spobj.GetSPFALSE(spobj.Disable_FOJ_Button)) {

				// Follow-on alert while Disable_FOJ_Button is set; handled like an AlertJobId
				// alert, with the same acknowledgement toggle, "alertstatus" check,
				// delete-then-insert and one-hour reminder.
				message = message
						.replace("fojAlertJobId:", "")
						.replace(":Pickup:", ">")
						.replace(":Destination:", ">")
						.replace(":PickupDateTime:", ">")
						.replace(":Cust:", ">")
						.replace(":Mob:", ">")
						.replace(":Fare:", ">")
						.replace(":Vehicle:", ">")
						.replace(":Lug:", ">")
						.replace(":Passengers:", ">")
						.replace(":Journey:", ">")
						.replace(":Payment:", ">")
						.replace(":Account:", ">")
						.replace(":Special:", ">")
						.replace(":Extra:", ">")
						.replace(":Via:", ">")
						.replace(":Did:", ">")
						.replace(":BabySeats:", ">");

				listmessang = new ArrayList<String>(Arrays.asList(message.split(">")));

				// Same acknowledgement toggle as the alert branch above.
				if (this.acknowledge == "") {

					this.acknowledge = "=alertjoback";

					if (!listmessang.get(16).equals(CommonObjects.getDriverId()))
						return;

					fojModel foj = new fojModel();

					foj.setJob_Id(listmessang.get(0).toString());

					foj.setPikup(listmessang.get(1).toString());
					foj.setDest(listmessang.get(2).toString());
					String pd = listmessang.get(3).toString();
					foj.setPickupdate(pd);
					String cs = listmessang.get(4).toString();
					foj.setCust(cs);
					foj.setMob(listmessang.get(5).toString());
					foj.setFare(listmessang.get(6).toString());
					foj.setVehicle(listmessang.get(7).toString().toUpperCase());
					foj.setAccount(listmessang.get(8).toString());
					foj.setLug(listmessang.get(9).toString());
					foj.setPassengers(listmessang.get(10).toString());
					foj.setJourney(listmessang.get(11).toString());
					foj.setPayment(listmessang.get(12).toString());
					foj.setSpecial(listmessang.get(13).toString().trim());
					foj.setVia(listmessang.get(15).toString().trim());

					foj.setParking(listmessang.get(21).toString());
					foj.setDriverFares(listmessang.get(20).toString());
					foj.setWaiting(listmessang.get(22).toString());
					if (this.sp == null) {
						this.sp = PreferenceManager.getDefaultSharedPreferences(this.context);
					}

					if (listmessang.get(0).toString().equals(this.sp.getString("alertstatus", ""))) {
						return;
					}
					if (!listmessang.get(16).equals(CommonObjects.getDriverId())) {
						return;
					}

					SharedPreferences.Editor editor = this.sp.edit();
					editor.putString("alertstatus", listmessang.get(0).toString());
					editor.commit();
					if (listmessang.size() >= 18) {
						foj.setBabySeats(listmessang.get(17).toString().trim());
					}
					Date currentTime = new Date();
					try {
						new DatabaseHandler(getApplicationContext()).Delete_futurejJobs(listmessang.get(0).toString());
						Date date = new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(foj.getPickupdate().replace("  ", " "));
						Calendar date2 = Calendar.getInstance();
						date2.setTime(date);
						date2.add(Calendar.MINUTE, -60);
						String futureTime = date2.getTime().toString();
						new DatabaseHandler(getApplicationContext()).addFUTUREJOBS(foj.getPikup(), foj.getDest(), foj.getPickupdate(), foj.getCust(), foj.getMob(), foj.getAccount(), foj.getPayment(), foj.getJourney(), foj.getPassengers(), foj.getLug(), foj.getFare(), foj.getSpecial(), foj.getStatus(), foj.getJob_Id(), foj.getVehicle(), foj.getorderno(), foj.getVia(), foj.getVia(), "future", futureTime, futureTime, foj.getBabySeats(), foj.getShowFares(), foj.getDriverFares(), foj.getWaiting(), foj.getParking(), foj.getAgentfees(), foj.getSummary(),
								foj.getCompanyId(),foj.getSubCompanyId(),foj.getQuotedPrice());
						Intent i2 = new Intent("intent.my.action");
						i2.putExtra("msg", "You Have Recieve A New Job");
						i2.setComponent(new ComponentName(getBaseContext(), NewJobNotification.class.getName()));
						i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i2);
						new DatabaseHandler(getApplicationContext()).addNotification("You Have Recieve A New Job", receivedMessage, currentDateandTime, "job", pd + "pickupdestiation" + (listmessang.get(1).toString() + "<<" + listmessang.get(2).toString()));
					} catch (Exception ex4) {
						ex4.printStackTrace();
					}

				} else {
					this.acknowledge = "";
				}
			}
			else if (message.startsWith("AlertPreJobId:") && spobj.GetSPFALSE(spobj.Disable_FOJ_Button)) {

				// Pre-booked alert while Disable_FOJ_Button is set; same flow as the two branches
				// above, except that the notification is recorded before the notice screen opens.
				message = message
						.replace("AlertPreJobId:", "")
						.replace(":Pickup:", ">")
						.replace(":Destination:", ">")
						.replace(":PickupDateTime:", ">")
						.replace(":Cust:", ">")
						.replace(":Mob:", ">")
						.replace(":Fare:", ">")
						.replace(":Vehicle:", ">")
						.replace(":Lug:", ">")
						.replace(":Passengers:", ">")
						.replace(":Journey:", ">")
						.replace(":Payment:", ">")
						.replace(":Account:", ">")
						.replace(":Special:", ">")
						.replace(":Extra:", ">")
						.replace(":Via:", ">")
						.replace(":Did:", ">")
						.replace(":BabySeats:", ">");

				listmessang = new ArrayList<String>(Arrays.asList(message.split(">")));

				if (this.acknowledge == "") {

					this.acknowledge = "=alertjoback";

					if (!listmessang.get(16).equals(CommonObjects.getDriverId()))
						return;

					fojModel foj = new fojModel();

					foj.setJob_Id(listmessang.get(0).toString());

					foj.setPikup(listmessang.get(1).toString());
					foj.setDest(listmessang.get(2).toString());
					String pd = listmessang.get(3).toString();
					foj.setPickupdate(pd);
					String cs = listmessang.get(4).toString();
					foj.setCust(cs);
					foj.setMob(listmessang.get(5).toString());
					foj.setFare(listmessang.get(6).toString());
					foj.setVehicle(listmessang.get(7).toString().toUpperCase());
					foj.setAccount(listmessang.get(8).toString());
					foj.setLug(listmessang.get(9).toString());
					foj.setPassengers(listmessang.get(10).toString());
					foj.setJourney(listmessang.get(11).toString());
					foj.setPayment(listmessang.get(12).toString());
					foj.setSpecial(listmessang.get(13).toString().trim());
					foj.setVia(listmessang.get(15).toString().trim());


					foj.setParking(listmessang.get(21).toString());
					foj.setDriverFares(listmessang.get(20).toString());
					foj.setWaiting(listmessang.get(22).toString());

					if (this.sp == null) {
						this.sp = PreferenceManager.getDefaultSharedPreferences(this.context);
					}


					// Drops a job id already filed through the "alertstatus" value.
					if (listmessang.get(0).toString().equals(this.sp.getString("alertstatus", ""))) {
						return;
					}
					if (!listmessang.get(16).equals(CommonObjects.getDriverId())) {
						return;
					}

					SharedPreferences.Editor editor = this.sp.edit();
					editor.putString("alertstatus", listmessang.get(0).toString());
					editor.commit();
					if (listmessang.size() >= 18) {
						foj.setBabySeats(listmessang.get(17).toString().trim());
					}
					Date currentTime = new Date();
					try {
						new DatabaseHandler(getApplicationContext()).Delete_futurejJobs(listmessang.get(0).toString());
						Date date2 = new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(foj.getPickupdate().replace("  ", " "));
						Calendar date3 = Calendar.getInstance();
						date3.setTime(date2);
						date3.add(Calendar.MINUTE, -60);
						String futureTime = date3.getTime().toString();
						new DatabaseHandler(getApplicationContext()).addFUTUREJOBS(foj.getPikup(), foj.getDest(), foj.getPickupdate(), foj.getCust(), foj.getMob(), foj.getAccount(), foj.getPayment(), foj.getJourney(), foj.getPassengers(), foj.getLug(), foj.getFare(), foj.getSpecial(), foj.getStatus(), foj.getJob_Id(), foj.getVehicle(), foj.getorderno(), foj.getVia(), foj.getVia(), "future", futureTime, futureTime, foj.getBabySeats(), foj.getShowFares(), foj.getDriverFares(), foj.getWaiting(), foj.getParking(), foj.getAgentfees(), foj.getSummary(),
								foj.getCompanyId(),foj.getSubCompanyId(),foj.getQuotedPrice());

						// Recorded before the screen opens, unlike the two alert branches above,
						// where the screen opens first.
						new DatabaseHandler(getApplicationContext()).addNotification("You Have Recieve A New Job", receivedMessage, currentDateandTime, "job", pd + "pickupdestiation" + (listmessang.get(1).toString() + "<<" + listmessang.get(2).toString()));

						Intent i3 = new Intent("intent.my.action");
						i3.putExtra("msg", "You Have Recieve A New Job");
						i3.setComponent(new ComponentName(getBaseContext(), NewJobNotification.class.getName()));
						i3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i3);
					} catch (Exception ex7) {
						ex7.printStackTrace();
					}

				} else {
					this.acknowledge = "";
				}
			}
			else if((message.startsWith("PreJobId:")||message.startsWith("AlertPreJobId:"))&&!spobj.GetSPFALSE(spobj.Disable_FOJ_Button))
			{
				// Pre-booked job while Disable_FOJ_Button is not set: it is logged and shown, but
				// not stored as a future job here.
				if(message.startsWith("PreJobId:"))
				{

					try
					{
						// The prefix is removed before JSON parsing; if parsing fails, the catch
						// below splits the text form instead.
						message=message.replace("PreJobId:", "");
						JSONObject json = new JSONObject(message);
						spobj.setValue(SharedPreferencesObj.isFareSubmit + json.optString("JobId"), "1");



						// This JSON list stops at Waiting, index 22, so it holds 23 entries.
						listmessang = new ArrayList<String>();
						listmessang.add(json.optString("JobId"));
						listmessang.add(json.optString("Pickup"));
						listmessang.add(json.optString("Destination"));
						listmessang.add(json.optString("PickupDateTime"));
						listmessang.add(json.optString("Cust"));
						listmessang.add(json.optString("Mob"));
						listmessang.add(json.optString("Fare"));
						listmessang.add(json.optString("Vehicle"));
						listmessang.add(json.optString("Account"));
						listmessang.add(json.optString("Lug"));
						listmessang.add(json.optString("Passengers"));
						listmessang.add(json.optString("Journey"));
						listmessang.add(json.optString("Payment"));
						listmessang.add(json.optString("Special"));
						listmessang.add(json.optString("Extra"));
						listmessang.add(json.optString("Via"));
						listmessang.add(json.optString("Did"));
						listmessang.add(json.optString("BabySeats"));
						listmessang.add(json.optString("ShowFares"));
						listmessang.add(json.optString("JobCode"));
						listmessang.add(json.optString("DriverFares"));
						listmessang.add(json.optString("Parking"));
						listmessang.add(json.optString("Waiting"));
					}
					catch(Exception ex)
					{

						// This fallback replaces no ":BabySeats:" label.
						message=message
								.replace("PreJobId:", "")
								.replace(":Pickup:", ">")
								.replace(":Destination:", ">")
								.replace(":PickupDateTime:", ">")
								.replace(":Cust:", ">")
								.replace(":Mob:", ">")
								.replace(":Fare:", ">")
								.replace(":Vehicle:", ">")
								.replace(":Lug:", ">")
								.replace(":Passengers:", ">")
								.replace(":Journey:", ">")
								.replace(":Payment:", ">")
								.replace(":Account:", ">")
								.replace(":Special:", ">")
								.replace(":Extra:", ">")
								.replace(":Via:", ">")
								.replace(":Did:", ">");

						listmessang = new ArrayList<String>(Arrays.asList(message.split(">")));
					}
				}
				else if(message.startsWith("AlertPreJobId"))
				{
					// Text form of a pre-booked alert; unlike the fallback above, it also replaces
					// ":BabySeats:".
					message=message
							.replace("AlertPreJobId:", "")
							.replace(":Pickup:", ">")
							.replace(":Destination:", ">")
							.replace(":PickupDateTime:", ">")
							.replace(":Cust:", ">")
							.replace(":Mob:", ">")
							.replace(":Fare:", ">")
							.replace(":Vehicle:", ">")
							.replace(":Lug:", ">")
							.replace(":Passengers:", ">")
							.replace(":Journey:", ">")
							.replace(":Payment:", ">")
							.replace(":Account:", ">")
							.replace(":Special:", ">")
							.replace(":Extra:", ">")
							.replace(":Via:", ">")
							.replace(":Did:", ">")
							.replace(":BabySeats:", ">");

					listmessang = new ArrayList<String>(Arrays.asList(message.split(">")));
				}
				// A pre-booked message for the job already in progress is ignored.
				if(CommonObjects.objCurrentJob != null  && listmessang.get(0).equals(CommonObjects.objCurrentJob.getJob_Id()))
				{
					return;
				}

				// Only messages addressed to this driver (index 16) are processed.
				if(listmessang.get(16).equals(CommonObjects.getDriverId()))
				{

					if(sp == null)
						sp = PreferenceManager.getDefaultSharedPreferences(context);


					// Duplicate guard through the last filed alert id, as in the alert branches.
					if (listmessang.get(0).toString().equals(sp.getString("alertstatus","")))
						return;

					// Removes any stored future-job row with this id before the message is shown.
					new DatabaseHandler(getApplicationContext()).Delete_futurejJobs(listmessang.get(0));

					if(!listmessang.get(16).equals(CommonObjects.getDriverId()))
						return;

					// Remembers this id so a repeat of the message is dropped.
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("alertstatus", listmessang.get(0).toString());
					editor.commit();

					String pikdes = listmessang.get(1).toString() + "<<" + listmessang.get(2).toString();
					String jobTime=listmessang.get(3);

					new DatabaseHandler(getApplicationContext()).addNotification("You Have Recieve A New Job",receivedMessage,currentDateandTime,"job",jobTime + "pickupdestiation" + pikdes);

						// The screen receives the untouched reply in the "message" extra rather
						// than parsed fields.
						Intent i = new Intent("intent.my.action");
						i.setComponent(new ComponentName(getBaseContext(), FutureJobNotification.class.getName()) );
						i.putExtra("message", receivedMessage);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);

				}

			}
			else if(message.startsWith("GroupJob") )
			{

				try
				{
					// The shared group list is replaced below by a fresh list built from the same
					// split.
					if (CommonObjects.groupjobs == null)
						CommonObjects.groupjobs = new ArrayList<String>();
					else
						CommonObjects.groupjobs.clear();

					// Group legs are separated by "<<<"; only the first leg becomes the current
					// job, while the whole list is kept in CommonObjects.groupjobs.
					ArrayList<String> listgroups = new ArrayList<String>(Arrays.asList(message.split("<<<")));
					CommonObjects.groupjobs =  new ArrayList<String>(Arrays.asList(message.split("<<<")));
					listmessang = null;
					DatabaseHandler dbhandler = new DatabaseHandler(getApplicationContext());
					// Clears the stored group-job table before a new group is accepted.
					dbhandler.deletegroupjobTable();

					// Group text uses extra labels for the number of children, departure time and
					// group number, each mapped to a ">" separator.
					String Message = listgroups.get(0);
					Message=Message
							.replace("GroupJobId:", "")
							.replace(":Pickup:", ">")
							.replace(":Destination:", ">")
							.replace(":PickupDateTime:", ">")
							.replace(":Cust:", ">")
							.replace(":Mob:", ">")
							.replace(":Fare:", ">")
							.replace(":Vehicle:", ">")
							.replace(":Lug:", ">")
							.replace(":Passengers:", ">")
							.replace(":Journey:", ">")
							.replace(":Payment:", ">")
							.replace(":Account:", ">")
							.replace(":Special:", ">")
							.replace(":Extra:", ">")
							.replace(":Via:", ">")
							.replace(":Did:", ">")
							.replace(":NoOfChilds:", ">")
							.replace(":DepartureDateTime:", ">")
							.replace(":GroupNo:", ">");

					// After the split, index 14 holds the child count, 15 the departure time, 16
					// the driver id and 19 the group name; indices 14 and 15 are also copied into
					// IsExtra and Via below.
					listmessang = new ArrayList<String>(Arrays.asList(Message.split(">")));

					// Same driver-id and same-job checks as the new-job branch.
					if (listmessang.get(16).equals(CommonObjects.getDriverId())) {
						if (CommonObjects.objCurrentJob != null && listmessang.get(0).equals(CommonObjects.objCurrentJob.getJob_Id())) {

						} else {


							CommonObjects.objCurrentJob = new JobModel();
							CommonObjects.objCurrentJob.setJob_Id(listmessang.get(0).toString());
							CommonObjects.objCurrentJob.setPikup(listmessang.get(1).toString());
							CommonObjects.objCurrentJob.setDest(listmessang.get(2).toString());
							String pd = listmessang.get(3).toString();
							CommonObjects.objCurrentJob.setPickupdate(pd);
							String cs = listmessang.get(4).toString();
							CommonObjects.objCurrentJob.setCust(cs);
							CommonObjects.objCurrentJob.setMob(listmessang.get(5).toString());
							CommonObjects.objCurrentJob.setFare(listmessang.get(6).toString());
							CommonObjects.objCurrentJob.setVehicle(listmessang.get(7).toString().toUpperCase());
							CommonObjects.objCurrentJob.setAccount(listmessang.get(8).toString());
							CommonObjects.objCurrentJob.setLug(listmessang.get(9).toString());
							CommonObjects.objCurrentJob.setPassengers(listmessang.get(10).toString());
							CommonObjects.objCurrentJob.setJourney(listmessang.get(11).toString());
							CommonObjects.objCurrentJob.setPayment(listmessang.get(12).toString());
							CommonObjects.objCurrentJob.setSpecial(listmessang.get(13).toString().trim());
							CommonObjects.objCurrentJob.setNoOfChild(listmessang.get(14).toString().trim());

							// Indices 20 to 22 are read without a length check, so a shorter group
							// message throws and the catch below logs it.
							CommonObjects.objCurrentJob.setDriverFares(listmessang.get(20).toString());
							CommonObjects.objCurrentJob.setParking(listmessang.get(21).toString());
							CommonObjects.objCurrentJob.setWaiting(listmessang.get(22).toString());

							CommonObjects.objCurrentJob.setFlightDepartureDateTime(listmessang.get(15).toString().trim());
							CommonObjects.objCurrentJob.setGroupName(listmessang.get(19).toString().trim());
							if (CommonObjects.getIsextra().equals("1"))
								CommonObjects.objCurrentJob.setIsExtra("1");
							else
								CommonObjects.objCurrentJob.setIsExtra(listmessang.get(14).toString());
							CommonObjects.objCurrentJob.setVia(listmessang.get(15).toString().trim());

							CommonObjects.objCurrentJob.setStatus(0);


							// Any group detail screen still open is finished before the new group
							// job is announced.
							if (GroupNotificationDetail.not_detail !=null) {
								GroupNotificationDetail.not_detail.FinishJob();
							}

							CommonObjects.objCurrentJob.setStatus(0);
							CommonObjects.waittimer = 0;
							CommonObjects.prevwaittimer = 0;

							if(sp == null)
								sp = PreferenceManager.getDefaultSharedPreferences(context);

							SharedPreferences.Editor editor = sp.edit();
							editor.putFloat("milage", 0);
							editor.putFloat("fares", 0);
							editor.putFloat("waitingtimecharge", 0);
							editor.commit();
							CommonObjects.waitingcheck = false;

							// The "jobtype" extra marks this launch as a group job.
							Intent i = new Intent("intent.my.action");
							i.setComponent(new ComponentName(getBaseContext(), GroupPushNotification.class.getName()));
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							i.putExtra("jobtype", "group");
							startActivity(i);
						}

					}
				}
				catch(Exception ex)
				{
					ex.getStackTrace();
					Log.d("error",ex.getMessage());
				}
			}
			else if ((message.toLowerCase().startsWith("fojjobid") || message.startsWith("fojAlertJobId:")) && !spobj.GetSPFALSE(spobj.Disable_FOJ_Button))
			{
				// Follow-on job while Disable_FOJ_Button is not set: JSON after "fojJobId:" or the
				// older text form. The prefix test ignores case, but the replace below removes
				// only the exact "fojJobId:".
				boolean isJson = false;

				if(message.toLowerCase().startsWith("fojjobid"))
				{
					try
					{
						// Parsed into the same 23-entry layout as the pre-booked JSON.
						message=message.replace("fojJobId:", "");
						JSONObject json = new JSONObject(message);
						spobj.setValue(SharedPreferencesObj.isFareSubmit + json.optString("JobId"), "1");
						listmessang = new ArrayList<String>();
						listmessang.add(json.optString("JobId"));
						listmessang.add(json.optString("Pickup"));
						listmessang.add(json.optString("Destination"));
						listmessang.add(json.optString("PickupDateTime"));
						listmessang.add(json.optString("Cust"));
						listmessang.add(json.optString("Mob"));
						listmessang.add(json.optString("Fare"));
						listmessang.add(json.optString("Vehicle"));
						listmessang.add(json.optString("Account"));
						listmessang.add(json.optString("Lug"));
						listmessang.add(json.optString("Passengers"));
						listmessang.add(json.optString("Journey"));
						listmessang.add(json.optString("Payment"));
						listmessang.add(json.optString("Special"));
						listmessang.add(json.optString("Extra"));
						listmessang.add(json.optString("Via"));
						listmessang.add(json.optString("Did"));
						listmessang.add(json.optString("BabySeats"));
						listmessang.add(json.optString("ShowFares"));
						listmessang.add(json.optString("JobCode"));
						listmessang.add(json.optString("DriverFares"));
						listmessang.add(json.optString("Parking"));
						listmessang.add(json.optString("Waiting"));
						isJson = true;
					}
					catch(Exception ex)
					{
						message=message
								.replace("fojJobId:", "")
								.replace(":Pickup:", ">")
								.replace(":Destination:", ">")
								.replace(":PickupDateTime:", ">")
								.replace(":Cust:", ">")
								.replace(":Mob:", ">")
								.replace(":Fare:", ">")
								.replace(":Vehicle:", ">")
								.replace(":Lug:", ">")
								.replace(":Passengers:", ">")
								.replace(":Journey:", ">")
								.replace(":Payment:", ">")
								.replace(":Account:", ">")
								.replace(":Special:", ">")
								.replace(":Extra:", ">")
								.replace(":Via:", ">")
								.replace(":Did:", ">")
								.replace(":BabySeats:", ">");
					}
				}
				else if(message.startsWith("fojAlertJobId"))
				{
					message=message
							.replace("fojAlertJobId:", "")
							.replace(":Pickup:", ">")
							.replace(":Destination:", ">")
							.replace(":PickupDateTime:", ">")
							.replace(":Cust:", ">")
							.replace(":Mob:", ">")
							.replace(":Fare:", ">")
							.replace(":Vehicle:", ">")
							.replace(":Lug:", ">")
							.replace(":Passengers:", ">")
							.replace(":Journey:", ">")
							.replace(":Payment:", ">")
							.replace(":Account:", ">")
							.replace(":Special:", ">")
							.replace(":Extra:", ">")
							.replace(":Via:", ">")
							.replace(":Did:", ">")
							.replace(":BabySeats:", ">");
				}

				if(!isJson)
					listmessang = new ArrayList<String>(Arrays.asList(message.split(">")));

				// Messages for another driver end processing here.
				if(!listmessang.get(16).equals(CommonObjects.getDriverId()))
					return;

				DatabaseHandler db = new DatabaseHandler(getApplicationContext());

				// Continues only when the database handler's IsJobExist reports the job id.
				if(db.IsJobExist(listmessang.get(0).toString())) {

					if (this.sp == null)
						this.sp = PreferenceManager.getDefaultSharedPreferences(this.context);

					// Duplicate guard through the last filed alert id.
					if (listmessang.get(0).toString().equals(this.sp.getString("alertstatus", "")))
						return;


					SharedPreferences.Editor editor = this.sp.edit();
					editor.putString("alertstatus", listmessang.get(0).toString());
					editor.commit();

					String pikdes = listmessang.get(1).toString() + "<<" + listmessang.get(2).toString();
					String jobTime = listmessang.get(3);

					new DatabaseHandler(getApplicationContext()).addNotification("You Have Recieve A New Job", receivedMessage, currentDateandTime, "job", jobTime + "pickupdestiation" + pikdes);


					// The follow-on screen gets the untouched reply to parse itself.
					Intent i = new Intent("intent.my.action");
					i.setComponent(new ComponentName(getBaseContext(), Foj.class.getName()));
					i.putExtra("message", receivedMessage);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				}

			}
			else if (message.startsWith("Cancelled Foj Job")) {

				// Cancellation messages have the form "prefix>>jobId", so index 1 is the job id.
				listmessang = new ArrayList<String>(Arrays.asList(message.split(">>")));
				DatabaseHandler db = new DatabaseHandler(getBaseContext());

				// Acts only when IsJobExist does not report the id.
				if (!db.IsJobExist(listmessang.get(1).toString())) {

					// The date-time and the pickup-destination text are read before the row is
					// deleted, since they come from that row.
					String jobdatetime = db.GetFojJobDateTime(listmessang.get(1));
					String pikdes = db.GetFutureJobPickupdestination(listmessang.get(1));
					db.Delete_fojJobs(listmessang.get(1));

					String job = "Your Follow-on-Job is cancelled by controller";
					// A lookup result equal to the text "null" keeps the plain message. Otherwise
					// the date is the text before the first single space and the time the text
					// after a double space: "dd/MM/yyyy" followed by two spaces and "14:30" shows
					// Date "dd/MM/yyyy" and Time "14:30"; without a double space, index 1 throws
					// and the outer catch drops the message.
					if (!jobdatetime.equals("null")) {
						job = "<font color=#ffffff>Your Follow-on-Job is cancelled by controller" + "</font> <font color=#FF0000"
								+ ">  "+"<br> Date: "+"\t" + jobdatetime.split(" ")[0] +"<br>Time:"+"\t" +jobdatetime.split("  ")[1] + "</font>";
					}

					DatabaseHandler dbHandler = new DatabaseHandler(getApplicationContext());
					dbHandler.addNotification(job, receivedMessage, currentDateandTime, "cancelled", jobdatetime + "pickupdestiation" + pikdes);

					// "looping" "1" and a visible clear button are passed to the message screen
					// for cancellations.
					Intent i = new Intent("intent.my.action");
					i.putExtra("msg", job);
					i.putExtra("BtnClearnGone", "visible");
					i.putExtra("looping", "1");
					i.setComponent(new ComponentName(getBaseContext(), NewMessage.class.getName()));
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				}

			}
			else if ((message.startsWith("Cancelled Pre Job"))) {

				// Cancellation of a pre-booked job, identified by index 1.
				listmessang = new ArrayList<String>(Arrays.asList(message.split(">>")));

				// Date and pickup-destination are read through the shared handler before the
				// delete removes the row.
				String jobdatetime = db.GetFutureJobDateTime(listmessang.get(1));
				String pikdes = db.GetFutureJobPickupdestination(listmessang.get(1));

				// Only a delete that removed at least one row triggers the notice, so a
				// cancellation for an unknown job is silent.
				if (new DatabaseHandler(getBaseContext()).Delete_futurejJobs(listmessang.get(1)) > 0) {

					CommonJobMethods.ResetJobAlertStatus(getBaseContext(), listmessang.get(1));

					new DatabaseHandler(getApplicationContext()).addNotification("Your Future Job is cancelled by controller", receivedMessage, currentDateandTime, "cancelled", jobdatetime + "pickupdestiation" + pikdes);
					String job = "Your Future Job is cancelled by controller";
					if (!jobdatetime.equals("null")) {
						job = "<font color=#ffffff>Your Future Job is cancelled by controller" + "</font> <font color=#FF0000"
								+ ">  "+"<br> Date: "+"\t" + jobdatetime.split(" ")[0] +"<br>Time:"+"\t" +jobdatetime.split("  ")[1] + "</font>";
					}

					Intent i = new Intent("intent.my.action");
					i.putExtra("msg", job);
					i.putExtra("BtnClearnGone", "visible");
					i.putExtra("looping", "1");
					i.setComponent(new ComponentName(getBaseContext(), NewMessage.class.getName()));
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				}
			}
			else if ((message.startsWith("Cancelled"))) {

				// Generic cancellation of the job in progress; more specific "Cancelled ..."
				// prefixes are handled above.
				listmessang = new ArrayList<String>(Arrays.asList(message.split(">>")));

				// Nothing to cancel when no job is current.
				if (CommonObjects.objCurrentJob == null)
					return;

				// Pickup time is read before the current job is cleared further down.
				String pickdate = CommonObjects.objCurrentJob.getPickupdate();
				String pikdes = db.GetFutureJobPickupdestination(listmessang.get(1));

				// endsWith lets index 1 carry extra text before the job id; an id of "45" would
				// also match "12345".
				if (listmessang.get(1).endsWith(CommonObjects.objCurrentJob.getJob_Id())) {

					// The open detail screen is finished first so it does not keep showing the
					// cancelled job.
					if (NotificationDetail.not_detail != null)
						NotificationDetail.not_detail.FinishJob(true, false);

					String job = "Your Job is cancelled by controller";
					// Two log entries are recorded: this plain one, and the formatted one further
					// down.
					new DatabaseHandler(getApplicationContext()).addNotification("Your Job is cancelled by controller", receivedMessage, currentDateandTime, "cancelled", "no");

					String formattedDate = "";
					if (pickdate != null && !pickdate.equals("null"))
						formattedDate = "<font color=#ffffff>Your Job is cancelled by controller" + "</font> <font color=#FF0000"
								+ ">  "+"<br> Date: "+"\t" + pickdate.split(" ")[0] + "<br>Time:"+"\t" +pickdate.split("  ")[1] + "</font>";
					else
						formattedDate = job;


					// The formatted text uses the same date and time split as the follow-on
					// cancellation above.
					new DatabaseHandler(getApplicationContext()).addNotification(formattedDate, receivedMessage, currentDateandTime, "cancelled", pickdate + "pickupdestiation" + pikdes);
					Intent i = new Intent("intent.my.action");
					i.putExtra("msg", formattedDate);
					i.putExtra("BtnClearnGone", "visible");
					i.putExtra("looping", "1");
					i.setComponent(new ComponentName(getBaseContext(), NewMessage.class.getName()));
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
					// The shared job and its table row are cleared only after the notice has been
					// launched, so everything above could still read the job.
					CommonObjects.objCurrentJob = null;
					new DatabaseHandler(getBaseContext()).deleteCurrTable();
					CommonJobMethods.ResetJobAlertStatus(getBaseContext(), listmessang.get(1));
				}

			}
			else if (message.startsWith("Bid Alert>>")) {

				// First receipt queues the bid popup and sets the "=bidack" marker; a repeat
				// before the marker is sent only clears it.
				if (this.acknowledge == "") {
					this.acknowledge = "=bidack";

					// Posted as code 94 instead of called directly, so the popup is built after
					// this message finishes on the main thread.
					Message str = new Message();
					str.what = 94;
					this.handle.sendMessage(str);
				}
				else {
					this.acknowledge = "";
				}
			}
			else if (message.startsWith("Update Job>>")) {

				// Same acknowledgement toggle as the other branches, written with the condition
				// inverted.
				if (this.acknowledge != "") {
					this.acknowledge = "";
				} else {
					this.acknowledge = "=modj";

					ArrayList<String> listreply = null;

					try {
						BookingInfo json;

						// The booking JSON follows ">>", so index 1 is the JSON text.
						listmessang = new ArrayList<String>(Arrays.asList(message.split(">>")));

						db.getcurrentjob();

						// Gson maps the JSON onto BookingInfo; the field comparisons below call
						// methods on each string, so a field missing from the JSON throws and the
						// catch logs it.
						json = new Gson().fromJson(listmessang.get(1), BookingInfo.class);

						// With no current job, updates for follow-on and future jobs are skipped
						// too.
						if (CommonObjects.objCurrentJob == null)
							return;

						// An id other than the current job's is checked first against follow-on
						// jobs, then against future jobs.
						if (!json.JobId.equals(CommonObjects.objCurrentJob.getJob_Id())) {

							/*Follow-on Job Updation*/
							boolean isFojJob = false;
							// Linear scan of the stored follow-on jobs; the first match is updated
							// and the scan stops.
							List<fojModel> fojjob = new DatabaseHandler(this).getfojjobs();
							for (int i = 0; i < fojjob.size(); i++) {
								if (json.JobId.equals(fojjob.get(i).getJob_Id())) {

									// Every trimmed field that differs from the stored value adds
									// a "Label : value" line for the change dialog.
									listreply = new ArrayList<String>();
									if (!json.Pickup.trim().equals(fojjob.get(i).getPikup().trim())) {
										listreply.add("Pickup : " + json.Pickup);
									}

									if (!json.Destination.trim().equals(fojjob.get(i).getDest().trim())) {
										listreply.add("Destination : " + json.Destination);
									}

									if (!json.PickupDateTime.trim().equals(fojjob.get(i).getPickupdate().trim())) {
										listreply.add(" PickupDateTime: " + json.PickupDateTime);
									}

									if (!json.Cust.trim().equals(fojjob.get(i).getCust().trim())) {
										listreply.add("Cust: " + json.Cust);
									}

									if (!json.Mob.trim().equals(fojjob.get(i).getMob().trim())) {
										listreply.add(" Mob: " + json.Mob);
									}

									if (!json.Special.trim().equals(fojjob.get(i).getSpecial().trim())) {
										listreply.add(" Special: " + json.Special);
									}

									if (!json.Fare.trim().equals(fojjob.get(i).getFare().trim())) {
										listreply.add(" Fare: " + json.Fare);
									}

									if (!json.Vehicle.trim().equals(fojjob.get(i).getVehicle().trim())) {
										listreply.add(" Vehicle: " + json.Vehicle);
									}

									if (!json.Account.trim().equals(fojjob.get(i).getAccount().trim())) {
										listreply.add(" Account: " + json.Account);
									}

									if (!json.Journey.trim().equals(fojjob.get(i).getJourney().trim())) {
										listreply.add(" Journey: " + json.Journey);
									}

									if (!json.Payment.trim().equals(fojjob.get(i).getPayment().trim())) {
										listreply.add(" Payment: " + json.Payment);
									}

									if (!json.Via.trim().equals(fojjob.get(i).getVia().trim())) {
										listreply.add(" Via: " + json.Via);
									}

									if (!json.Passengers.trim().equals(fojjob.get(i).getPassengers().trim())) {
										listreply.add(" Passengers: " + json.Passengers);
									}

									if (!json.Lug.trim().equals(fojjob.get(i).getLug().trim())) {
										listreply.add(" Lug: " + json.Lug);
									}

									// Fee fields are compared only when ShowSummary is "1", and an
									// empty incoming value never counts as a change.
									if (json.ShowSummary.equals("1")) {
										if (json.DriverFares.length() > 0 && !json.DriverFares.trim().equals(fojjob.get(i).getDriverFares().trim()))
											listreply.add(" DriverFares: " + json.DriverFares);

										if (json.Waiting.length() > 0 && !json.Waiting.trim().equals(fojjob.get(i).getWaiting().trim()))
											listreply.add(" Waiting: " + json.Waiting);

										if (json.Parking.length() > 0 && !json.Parking.trim().equals(fojjob.get(i).getParking().trim()))
											listreply.add(" Parking: " + json.Parking);

										if (json.AgentFees.length() > 0 && !json.AgentFees.trim().equals(fojjob.get(i).getAgentfees().trim()))
											listreply.add("AgentFees:"+json.AgentFees);
									}

									// The follow-on row is rewritten with all incoming values,
									// whether or not any field changed.
									new DatabaseHandler(getBaseContext()).UPDATE_FOJ_TABLE(json.JobId,
											json.Pickup.trim(), json.Destination.trim(), json.PickupDateTime.trim(),
											json.Cust.trim(), json.Mob.trim(), json.Fare.trim(), json.Vehicle.trim(),
											json.Account.trim(), json.Journey.trim(), json.Payment.trim(), json.Special,
											json.Via.trim(), json.Passengers, json.Lug, "", json.DriverFares,
											json.Waiting, json.Parking, json.AgentFees, json.ShowSummary,
											json.CompanyId, json.SubCompanyId, json.QuotedPrice);
									isFojJob = true;
									break;
								}
							}

							Log.i("log", String.valueOf(listreply));
							// The change dialog opens only when a matching follow-on job had at
							// least one changed field.
							if (listreply != null) {
								if (listreply.size() > 0) {

									try {
										String[] updateall = listreply.toArray(new String[listreply.size()]);
										Log.i("log", String.valueOf(updateall));

										// The changed lines go to DailogActivity as a string array
										// under the "update" key.
										Bundle args = new Bundle();
										args.putStringArray("update", updateall);

										Intent i = new Intent(getBaseContext(), DailogActivity.class);

										i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										i.putExtras(args);
										startActivity(i);

									} catch (Exception e) {

										Log.d("error", e.getMessage());
									}
								}

							}

							// Future jobs are searched only when no follow-on job matched.
							if (!isFojJob) {

								/*Future Job Updation*/
								boolean ischeckupdate = false;
								List<FututreJObModel> futurejob = new DatabaseHandler(this).getFUTUREJOBS("list");
								for (int i = 0; i < futurejob.size(); i++) {
									if (json.JobId.equals(futurejob.get(i).getJob_Id())) {

										// Same diff rules as above; ischeckupdate records whether
										// anything changed, and with ShowSummary "1" company ids
										// and the quoted price are compared as well.
										listreply = new ArrayList<String>();
										if (!json.Destination.trim().equals(futurejob.get(i).getDest().trim())) {
											listreply.add("Destination : " + json.Destination);
											ischeckupdate = true;
										}

										if (!json.Pickup.trim().equals(futurejob.get(i).getPikup().trim())) {
											listreply.add("Pickup : " + json.Pickup);
											ischeckupdate = true;
										}

										if (!json.PickupDateTime.trim().equals(futurejob.get(i).getPickupdate().trim())) {
											listreply.add("PickupDateTime : " + json.PickupDateTime);
											ischeckupdate = true;
										}

										if (!json.Cust.trim().equals(futurejob.get(i).getCust().trim())) {
											listreply.add("Cust : " + json.Cust);
											ischeckupdate = true;
										}

										if (!json.Mob.trim().equals(futurejob.get(i).getMob().trim())) {
											listreply.add("Mob : " + json.Mob);
											ischeckupdate = true;
										}

										if (!json.Special.trim().equals(futurejob.get(i).getSpecial().trim())) {
											listreply.add("Special : " + json.Special);
											ischeckupdate = true;
										}

										if (!json.Fare.trim().equals(futurejob.get(i).getFare().trim())) {
											listreply.add("Fare : " + json.Fare);
											ischeckupdate = true;
										}

										if (!json.Vehicle.trim().equals(futurejob.get(i).getVehicle().trim())) {
											listreply.add("Vehicle : " + json.Vehicle);
											ischeckupdate = true;
										}

										if (!json.Account.trim().equals(futurejob.get(i).getAccount().trim())) {
											listreply.add("Account : " + json.Account);
											ischeckupdate = true;
										}

										if (!json.Journey.trim().equals(futurejob.get(i).getJourney().trim())) {
											listreply.add("Journey : " + json.Journey);
											ischeckupdate = true;
										}

										if (!json.Payment.trim().equals(futurejob.get(i).getPayment().trim())) {
											listreply.add("Payment : " + json.Payment);
											ischeckupdate = true;
										}

										if (!json.Via.trim().equals(futurejob.get(i).getVia().trim())) {
											listreply.add("Via : " + json.Via);
											ischeckupdate = true;
										}

										if (!json.Passengers.trim().equals(futurejob.get(i).getPassengers().trim())) {
											listreply.add("Passengers : " + json.Passengers);
											ischeckupdate = true;
										}

										if (!json.Lug.trim().equals(futurejob.get(i).getLug().trim())) {
											listreply.add("Lug : " + json.Lug);
											ischeckupdate = true;
										}

										if (json.ShowSummary.equals("1")) {
											if (json.DriverFares.length() > 0 && !json.DriverFares.trim().equals(futurejob.get(i).getDriverFares().trim())) {
												listreply.add("DriverFares : " + json.DriverFares);
												ischeckupdate = true;
											}

											if (json.Waiting.length() > 0 && !json.Waiting.trim().equals(futurejob.get(i).getWaiting().trim())) {
												listreply.add("Waiting : " + json.Waiting);
												ischeckupdate = true;
											}

											if (json.Parking.length() > 0 && !json.Parking.trim().equals(futurejob.get(i).getParking().trim())) {
												listreply.add("Parking : " + json.Parking);
												ischeckupdate = true;
											}

											if (json.AgentFees.length() > 0 && !json.AgentFees.trim().equals(futurejob.get(i).getAgentfees().trim())) {
												listreply.add("AgentFees:"+json.AgentFees);
												ischeckupdate = true;
											}

											if(!json.CompanyId.toLowerCase().equals(futurejob.get(i).getCompanyId().trim()))
											{
												listreply.add("CompanyId : " + json.CompanyId);
												ischeckupdate = true;
											}

											if(!json.SubCompanyId.toLowerCase().equals(futurejob.get(i).getSubCompanyId().toLowerCase().trim()))
											{
												listreply.add("SubCompanyId : " + json.SubCompanyId);
												ischeckupdate = true;
											}

											if(!json.QuotedPrice.toLowerCase().equals(futurejob.get(i).getQuotedPrice().toLowerCase().trim()))
											{
												listreply.add("QuotedPrice : " + json.QuotedPrice);
												ischeckupdate = true;
											}
										}

										// Stops at the first future job with a matching id.
										break;
									}


								}

								// The future-job row is rewritten only when at least one field
								// changed.
								if (ischeckupdate) {

									String pk = json.Pickup.trim();
									String dst = json.Destination.trim();
									String fr = json.PickupDateTime.trim();
									String acc = json.Cust.trim();
									String mb = json.Mob.trim();
									String dsr = json.Fare.trim();
									String lst = json.Vehicle.trim();
									String email = json.Account.trim();
									String weblink = json.Journey.trim();
									String type = json.Payment.trim();
									String gruser = json.Via.trim();
									String passgr = json.Passengers;
									String luge = json.Lug;

									String driverfares= json.DriverFares;
									String parking= json.Parking;
									String waiting =json.Waiting;
									String agentfees =json.AgentFees;
									String id = json.JobId;

									String[] arg = new String[3];
									arg[0] = json.Special;
									arg[1] = json.Journey;
									arg[2] = "";

									DatabaseHandler db2 = new DatabaseHandler(getBaseContext());

									// The third slot of arg is always empty here; only the Special
									// text is passed on.
									db2.Update_TABLE_FUTURE_JOBS(id,
											pk, dst, fr, acc, mb, dsr, lst, email,
											weblink, type, arg[0], gruser, passgr, luge,
											"",driverfares, waiting,parking,agentfees,json.ShowSummary);

								}
								Log.i("log", String.valueOf(listreply));
								// The future-job dialog uses the "updatefoj" key instead of
								// "update".
								if (listreply != null && listreply.size() > 0) {

									try {
										String[] updateall = listreply.toArray(new String[listreply.size()]);
										Log.i("log", String.valueOf(updateall));

										Bundle args = new Bundle();
										args.putStringArray("updatefoj", updateall);

										Intent i = new Intent(getBaseContext(), DailogFutureactivity.class);
										i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										i.putExtras(args);
										startActivity(i);

									} catch (Exception e) {
										Log.d("error future update :", e.getMessage());
									}

								}
							}
							// Updates for other jobs end here, so the current job is left
							// untouched.
							return;
						}

						// Current-job comparison ignores case for every field, and the values on
						// one or both sides are trimmed for some of them.
						boolean isJobUpdate = false;

						if (!json.Pickup.toLowerCase().equals(CommonObjects.objCurrentJob.getPikup().toLowerCase()))
							isJobUpdate = true;
						if (!json.Destination.toLowerCase().equals(CommonObjects.objCurrentJob.getDest().toLowerCase()))
							isJobUpdate = true;
						if (!json.PickupDateTime.toLowerCase().equals(CommonObjects.objCurrentJob.getPickupdate().toLowerCase()))
							isJobUpdate = true;
						if (!json.Cust.toLowerCase().equals(CommonObjects.objCurrentJob.getCust().toLowerCase()))
							isJobUpdate = true;
						if (!json.Mob.trim().toLowerCase().equals(CommonObjects.objCurrentJob.getMob().trim().toLowerCase()))
							isJobUpdate = true;
						if (!json.Special.toLowerCase().equals(CommonObjects.objCurrentJob.getSpecial().toLowerCase()))
							isJobUpdate = true;

						{


							if (!json.Fare.toLowerCase().equals(CommonObjects.objCurrentJob.getFare().toLowerCase()))
								isJobUpdate = true;
							if (!json.Vehicle.toLowerCase().trim().equals(CommonObjects.objCurrentJob.getVehicle().toLowerCase().trim()))
								isJobUpdate = true;
							if (!json.Account.toLowerCase().trim().equals(CommonObjects.objCurrentJob.getAccount().toLowerCase().trim()))
								isJobUpdate = true;
							if (!json.Journey.toLowerCase().equals(CommonObjects.objCurrentJob.getJourney().toLowerCase().trim()))
								isJobUpdate = true;
							if (!json.Payment.toLowerCase().equals(CommonObjects.objCurrentJob.getPayment().toLowerCase().trim()))
								isJobUpdate = true;
							if (!json.Via.toLowerCase().trim().equals(CommonObjects.objCurrentJob.getVia().toLowerCase().trim()))
								isJobUpdate = true;
							if (!json.Passengers.toLowerCase().equals(CommonObjects.objCurrentJob.getPassengers().toLowerCase().trim()))
								isJobUpdate = true;
							if (!json.Lug.toLowerCase().equals(CommonObjects.objCurrentJob.getLug().toLowerCase().trim()))
								isJobUpdate = true;
							// As above, fee fields count only with ShowSummary "1" and a non-empty
							// incoming value.
							if (json.ShowSummary.equals("1")) {
								if (json.DriverFares.length() > 0 && (!json.DriverFares.toLowerCase().equals(CommonObjects.objCurrentJob.getDriverFares().toLowerCase())))
									isJobUpdate = true;
								if (json.Waiting.length() > 0 && (!json.Waiting.toLowerCase().equals(CommonObjects.objCurrentJob.getWaiting().toLowerCase())))
									isJobUpdate = true;
								if (json.Parking.length() > 0 && (!json.Parking.toLowerCase().equals(CommonObjects.objCurrentJob.getParking().toLowerCase())))
									isJobUpdate = true;
								if (json.AgentFees.length() > 0 && (!json.AgentFees.toLowerCase().equals(CommonObjects.objCurrentJob.getAgentfess().toLowerCase())))
									isJobUpdate = true;
							}
						}

						if(!json.CompanyId.toLowerCase().equals(CommonObjects.objCurrentJob.getCompanyId().toLowerCase().trim()))
							isJobUpdate = true;

						// a changed quoted price always counts as an update
						if (json.QuotedPrice.toLowerCase().equals(CommonObjects.objCurrentJob.getQuotedPrice().toLowerCase().trim()) && !isJobUpdate)
							return;

						// The job fields are applied after 1000 ms when the detail screen is not
						// in the foreground, and on the next main-loop pass otherwise.
						int time = 0;
						if (!NotificationDetail.isForeground)
							time = 1000;

						final String pk = json.Pickup.trim();
						final String dst = json.Destination.trim();
						final String fr = json.PickupDateTime.trim();
						final String acc = json.Cust.trim();
						final String mb = json.Mob.trim();
						final String dsr = json.Fare.trim();
						final String lst = json.Vehicle.trim();
						final String email = json.Account.trim();
						final String weblink = json.Journey.trim();
						final String type = json.Payment.trim();
						final String gruser = json.Via.trim();
						final String passgr = json.Passengers;
						final String luge = json.Lug;

						final String driverfares= json.DriverFares;
						final String parking= json.Parking;
						final String waiting =json.Waiting;
						final String agentfees =json.AgentFees;

						final String[] arg = new String[3];
						arg[0] = json.Special;
						arg[1] = weblink;
						arg[2] = "";

						// Map handed to a relaunched detail screen as the single entry of the
						// "jobdetails" list.
						HashMap<String, String> map = new HashMap<String, String>();

						map.put("pickup", pk);
						map.put("dest", dst);
						map.put("picktime", fr);
						map.put("cust", acc);
						map.put("mob", mb);
						map.put("fare", dsr);
						map.put("vehicle", lst);
						map.put("acc", email);
						map.put("paymentType", type);
						map.put("via", gruser);
						map.put("passenger", passgr);
						map.put("lug", luge);

						map.put("driverfare",driverfares);
						map.put("wait",waiting);
						map.put("park",parking);
						map.put("agentfees",agentfees);
						map.put("qoutefare",json.QuotedPrice);

						ArrayList<HashMap<String, String>> datajob = new ArrayList<HashMap<String, String>>();
						datajob.add(map);
						final ArrayList<HashMap<String, String>> finalArr = datajob;

						final BookingInfo finalJson = json;
						// Even with a zero delay, this runnable runs after the current message
						// finishes, so Updatejob below still sees the old values on objCurrentJob.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								CommonObjects.objCurrentJob.setPikup(pk);
								CommonObjects.objCurrentJob.setDest(dst);
								CommonObjects.objCurrentJob.setPickupdate(fr);
								CommonObjects.objCurrentJob.setCust(acc);
								CommonObjects.objCurrentJob.setMob(mb);
								CommonObjects.objCurrentJob.setFare(dsr);
								CommonObjects.objCurrentJob.setVehicle(lst);
								CommonObjects.objCurrentJob.setAccount(email);
								CommonObjects.objCurrentJob.setPayment(type);
								CommonObjects.objCurrentJob.setPassengers(passgr);
								CommonObjects.objCurrentJob.setVia(gruser);
								CommonObjects.objCurrentJob.setLug(luge);

								CommonObjects.objCurrentJob.setDriverFares(driverfares);
								CommonObjects.objCurrentJob.setWaiting(waiting);
								CommonObjects.objCurrentJob.setParking(parking);
								CommonObjects.objCurrentJob.setAgentfess(agentfees);
								CommonObjects.objCurrentJob.setSummery(finalJson.ShowSummary);
								CommonObjects.objCurrentJob.setCompanyId(finalJson.CompanyId);
								CommonObjects.objCurrentJob.setSubCompanyId(finalJson.SubCompanyId);
								CommonObjects.objCurrentJob.setQuotedPrice(finalJson.QuotedPrice);

								// The current-job table row is rewritten together with the shared
								// object, so a reload from the table gives the updated job.
								new DatabaseHandler(getBaseContext()).Update_TABLE_CURR_JOBS(pk, dst, fr, acc, mb, dsr,
										lst, email, weblink, type, arg[0], gruser, passgr, luge, "",
											driverfares, waiting, parking,agentfees, finalJson.ShowSummary,
										finalJson.CompanyId,finalJson.SubCompanyId,finalJson.QuotedPrice);

							}
						}, time);


						// Without an open detail screen, nothing is shown and only the delayed
						// update applies.
						try {
							if (NotificationDetail.not_detail != null) {
								if (NotificationDetail.isForeground) {
									// A foreground screen is refreshed in place with the Special
									// text and the Journey.
									NotificationDetail.not_detail.Updatejob(arg);
								} else {
									if (NotificationDetail.not_detail != null) {
										// A background screen is finished and started again with
										// the new values.
										NotificationDetail.not_detail.finish();
										NotificationDetail.not_detail = null;
									}
									Intent i = new Intent(getBaseContext(), NotificationDetail.class);
									// Keeps the passed array in updateArr.
									this.updateArr = arg;
									i.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION
											| Intent.FLAG_ACTIVITY_NEW_TASK);
									i.putExtra("argArray", arg);
									i.putExtra("jobdetails", finalArr);
									getBaseContext().startActivity(i);

								}
							}
						} catch (Exception e) {
						}


					} catch (Exception e) {
						Log.d("Error :", e.getMessage());
					}
				}

			}
			else if (message.startsWith("meter=")) {

				// Splits the meter reply on "=": index 2 holds the fare, 3 the waiting flag and 5
				// the waiting charge. For "meter=a=12.50=1=b=0.75", waiting turns on, fares
				// becomes 12.5 and the charge 0.75; fewer than six parts throws and the outer
				// catch drops it.
				String[] myarray = message.split("=");

				// The waiting flag changes only when the incoming value differs from the current
				// state; any value other than "0" or "1" leaves it as it is.
				if (CommonObjects.waitingcheck && "0".equals(myarray[3])) {
					CommonObjects.waitingcheck = false;
				}else if (!CommonObjects.waitingcheck && "1".equals(myarray[3])) {
					CommonObjects.waitingcheck = true;
				}

				// The fare and charge are written to the same preference keys a new job resets to
				// 0.
				PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
						.edit().putFloat("fares", Float.parseFloat(myarray[2]))
						.putFloat("waitingtimecharge", Float.parseFloat(myarray[5])).commit();
			}

			else if (message.startsWith("PlanPreJob:")) {
				try {
					String prejobs;
					String jobsArray;
					// Text before the first "[" is the header; for "PlanPreJob:57[{...}]" it is
					// "PlanPreJob:57", and the rest is the JSON array. A reply without "[" makes
					// substring throw, and the catch below returns.
					prejobs = message.substring(0, message.indexOf("["));
					jobsArray = message.replace(prejobs, "").trim();
					// The plan id, 57 in the example, goes into the acknowledgement as
					// "=planack:57".
					String jarray = prejobs.split(":")[1];
					// On a repeat before the acknowledgement was sent, the marker is cleared
					// further down and the plan is not stored again.
					if (acknowledge == "") {
						acknowledge = "=planack:" + jarray;
						// Each array object is stored as a future job; one object failing to store
						// does not stop the rest.
						JSONArray ds = new JSONArray(jobsArray);
						for (int j = 0; j < ds.length(); j++) {
							FututreJObModel future = new FututreJObModel();

							JSONObject obj = ds.getJSONObject(j);
							// Built in the same 25-entry order as the JSON new-job list, so
							// indices 0 to 24 always exist here.
							listmessang = new ArrayList<String>();
							listmessang.add(obj.optString("JobId"));
							listmessang.add(obj.optString("Pickup"));
							listmessang.add(obj.optString("Destination"));
							listmessang.add(obj.optString("PickupDateTime"));
							listmessang.add(obj.optString("Cust"));
							listmessang.add(obj.optString("Mob"));
							listmessang.add(obj.optString("Fare"));
							listmessang.add(obj.optString("Vehicle"));
							listmessang.add(obj.optString("Account"));
							listmessang.add(obj.optString("Lug"));
							listmessang.add(obj.optString("Passengers"));
							listmessang.add(obj.optString("Journey"));
							listmessang.add(obj.optString("Payment"));
							listmessang.add(obj.optString("Special"));
							listmessang.add(obj.optString("Extra"));
							listmessang.add(obj.optString("Via"));
							listmessang.add(obj.optString("Did"));
							listmessang.add(obj.optString("BabySeats"));
							listmessang.add(obj.optString("ShowFares"));
							listmessang.add(obj.optString("JobCode"));
							listmessang.add(obj.optString("DriverFares"));
							listmessang.add(obj.optString("Parking"));
							listmessang.add(obj.optString("Waiting"));
							listmessang.add(obj.optString("AgentFees"));
							listmessang.add(obj.optString("ShowSummary"));

							future.setJob_Id(listmessang.get(0).toString());
							future.setPikup(listmessang.get(1).toString());
							future.setDest(listmessang.get(2).toString());
							String pd = listmessang.get(3).toString();
							future.setPickupdate(pd);
							String cs = listmessang.get(4).toString();
							future.setCust(cs);
							future.setMob(listmessang.get(5).toString());
							future.setFare(listmessang.get(6).toString());
							future.setVehicle(listmessang.get(7).toString().toUpperCase());
							future.setAccount(listmessang.get(8).toString());
							future.setLug(listmessang.get(9).toString());
							future.setPassengers(listmessang.get(10).toString());
							future.setJourney(listmessang.get(11).toString());
							future.setPayment(listmessang.get(12).toString());
							future.setSpecial(listmessang.get(13).toString().trim());
							if (listmessang.size() >= 18) {
								future.setBabySeats(listmessang.get(17).toString().trim());
							}

							// Company ids and quoted price default to "0" when the object has
							// none.
							if (listmessang.size() >= 19) {
								future.setShowFares(listmessang.get(18).toString().trim());
								future.setDriverFares(listmessang.get(20).toString());
								future.setWaiting(listmessang.get(22).toString());
								future.setParking(listmessang.get(21).toString());
								future.setAgentfees(listmessang.get(23).toString());
								future.setSummary(listmessang.get(24).toString());

								future.setCompanyId(obj.optString("CompanyId","0"));
								future.setSubCompanyId(obj.optString("SubCompanyId","0"));
								future.setQuotedPrice(obj.optString("QuotedPrice","0"));
							}
							if (CommonObjects.getIsextra().equals("1"))
								future.setIsExtra("1");
							else
							{
								future.setIsExtra(listmessang.get(14).toString());
							}
							future.setVia(listmessang.get(15).toString().trim());
							future.setStatus(0);
							// If the pickup time does not parse, futureTime stays empty and the
							// job is still stored without a reminder time.
							String futureTime = "";
							try {
								SimpleDateFormat sdfs = new SimpleDateFormat("dd/MM/yyyy HH:mm");
								Date currentTime = new Date();
								try {
									pd = future.getPickupdate().replace("  ", " ");
									Date date = sdfs.parse(pd);
									Calendar date2 = Calendar.getInstance();
									date2.setTime(date);
									try {
										// Reminder one hour before pickup, as in the alert
										// branches.
										date2.add(Calendar.MINUTE, -60);
										futureTime = date2.getTime().toString();

									} catch (Exception ex2) {
										ex2.printStackTrace();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

								// Insert errors are swallowed by the empty catch, so one bad job
								// is skipped silently.
								new DatabaseHandler(getApplicationContext()).addFUTUREJOBS(future.getPikup(), future.getDest(),
										future.getPickupdate(), future.getCust(), future.getMob(), future.getAccount(), future.getPayment(), future.getJourney(),
										future.getPassengers(), future.getLug(), future.getFare(), future.getSpecial(),
										future.getStatus(), future.getJob_Id(), future.getVehicle(), future.getorderno(),
										future.getVia(), future.getVia(), "future",
										futureTime, futureTime, future.getBabySeats(), future.getShowFares(),
										future.getDriverFares(), future.getWaiting(), future.getParking(), future.getAgentfees(), future.getSummary(),
										future.getCompanyId(),future.getSubCompanyId(),future.getQuotedPrice());
							} catch (Exception e3) {
							}
						}
						// One notice for the whole plan; "isPlan" "1" marks it for the notice
						// screen.
						Intent i3 = new Intent("intent.my.action");
						i3.putExtra("msg", "New Jobs Received, Check Future Jobs");
						i3.putExtra("isPlan", "1");
						i3.setComponent(new ComponentName(getBaseContext(), NewJobNotification.class.getName()));
						i3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i3);
						return;
					}
					// Second acknowledgeable reply before the marker went out: clear it and skip
					// the plan.
					acknowledge = "";
					return;
				} catch (Exception e22) {
					e22.printStackTrace();
					return;
				}
			} else if (message.startsWith("update settings")) {
				// The settings payload follows "<<<", either as a JSON object or as a
				// comma-separated list.
				String[] updatemessang = message.split("<<<");

				if (message.startsWith("update settings<<<{")) {
					// JSON form: Gson fills DriverPDASettings, and the password and device id are
					// cleared rather than taken from the message.
					DriverPDASettings setting = new Gson().fromJson(updatemessang[1], DriverPDASettings.class);

					serverIP = setting.Ip;
					driverID = setting.DrvId;
					driverNo = setting.DrvNo;
					driverName = setting.DrvName;
					driverVehicle = setting.VehType;
					DriverPass = null;
					GPSInterval = setting.GPSInterval;
					ShowExtraCharges = setting.EnableJobExtraCharges;
					isjob = setting.ShowCompletedJobs;
					isbid = setting.EnableBidding;
					isplots = setting.ShowPlots;
					isnavi = setting.ShowNavigation;
					jobtime = setting.JobTimeout;
					auto = setting.ZoneInterval;
					issound = setting.SoundOnZoneChange;
					ismsg = setting.MessageStayOnScreen;
					hascompany = setting.EnableCompanyCars;
					faremeter = setting.EnableFareMeter;
					mob = setting.ShowCustomerNo;
					hideadd = setting.HidePickupAndDest;
					logoutrejects = setting.EnableLogoutOnRejectJob;
					deviceid = "";
					fontsize = setting.FontSize;
					Nv_Setting = setting.NavigationType;
					flagdown = setting.EnableFlagDown;
					hidemessage = setting.MessageStayOnScreen;
					disablepanic = setting.DisablePanic;
					DisableDriverRank = setting.DisableRank;
					EnableVoiceMeter = setting.MeterVoice;
					Disableplots = setting.DisableChangeJobPlot;
					enableJ15J30jobs = setting.EnableJ15Jobs;
					manualfare = setting.ManualFares;
					LOGOUT_AUTHORIZATION = setting.EnableLogoutAuth;
					ignorepob = setting.EnableIgnoreArrive;
					enbiding = setting.EnableBidding;

					FareType = setting.FareMeterType;
					OptionalFaremeter = setting.EnableOptMeter;
					OnAccountJob = setting.DisableMeterForAccJob;
					iscourierjob = setting.Courier;
					tfonexcharges = setting.ShowFaresOnExtraCharges;
					callcustomer = setting.EnableCallCustomer;
					enableRecoverJob = setting.EnableRecoverJob;
					enableMeterWaitingCharges = setting.EnableMeterWaitingCharges;
					ShiftOverLogout = setting.LogoutOnOverShift;
					DisableBase = setting.DisableBase;
					DisableOnBreak = setting.DisableBreak;
					DisableRejectJob = setting.DisableRejectJob;
					DisableChangeDestination = setting.DisableChangeDest;

					if (sp == null)
						sp = PreferenceManager.getDefaultSharedPreferences(context);


					// Flags that screens read directly are stored as booleans, true only when the
					// value is exactly "1".
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean(SharedPreferencesObj.disable_rejectjob, DisableRejectJob.equals("1"));
					editor.putBoolean(SharedPreferencesObj.disable_change_destination, DisableChangeDestination.equals("1"));

					DisableFOJButton =  setting.ShowJobasAlert;
					DisableNoPickup = setting.DisableNoPickup;
					DisableJobAlarm = setting.DisableAlarm;
					DisplaySpecReq  = setting.ShowSpecialReqOnFront;
					DisableFareOnAccJob = setting.DisableFareOnAccJob;
					DisableSTC = 	setting.DisableSTC;
					DisableJobAuth =setting.DisableJobAuth;
					// A missing DisableJobAuth counts as "0", so the boolean below becomes false
					// instead of throwing.
					if(DisableJobAuth==null)
					{
						DisableJobAuth ="0";
					}
					editor.putBoolean(SharedPreferencesObj.Disable_FOJ_Button,DisableFOJButton.equals("1"));
					editor.putBoolean(SharedPreferencesObj.DisableJobAuth,DisableJobAuth.equals("1"));
					editor.putBoolean(SharedPreferencesObj.DisableNoPickUP,DisableNoPickup.equals("1"));
					editor.putBoolean(SharedPreferencesObj.DisableSetFutureJobAlaram,DisableJobAlarm.equals("1"));
					editor.putBoolean(SharedPreferencesObj.DisplaySpecialInstruction,DisplaySpecReq.equals("1"));
					editor.putBoolean(SharedPreferencesObj.HideFareOnAccountJobs,DisableFareOnAccJob.equals("1"));
					editor.putBoolean(SharedPreferencesObj.Hide_Stc,DisableSTC.equals("1"));
					// These two flags are null-checked, so settings without them are stored as
					// false.
					editor.putBoolean(SharedPreferencesObj.ShowPlotOnJobOffer,setting.ShowPlotOnOffer != null && setting.ShowPlotOnOffer.equals("1"));
					editor.putBoolean(SharedPreferencesObj.ShowAlertOnJobLate,setting.ShowAlertOnJobLate != null && setting.ShowAlertOnJobLate.equals("1"));

					editor.commit();

				} else {
					// Comma form: positions are fixed, and fewer than 46 values return without
					// storing anything or touching the acknowledgement.
					String[] updatemsg = updatemessang[1].split(",");

					if (updatemsg.length < 46) {
						return;
					}

					serverIP = updatemsg[0];
					driverID = updatemsg[1];
					driverNo = updatemsg[2];
					driverName = updatemsg[3];
					driverVehicle = updatemsg[4];
					// Positions 5, 17 and 22 are not read; the password, vehicle number and device
					// id are cleared instead.
					DriverPass = null;
					GPSInterval = updatemsg[6];
					ShowExtraCharges = updatemsg[7];
					isjob = updatemsg[8];
					isbid = updatemsg[9];
					isplots = updatemsg[10];
					isnavi = updatemsg[11];
					jobtime = updatemsg[12];
					auto = updatemsg[13];
					issound = updatemsg[14];
					ismsg = updatemsg[15];
					hascompany = updatemsg[16];
					vehicleno = "";
					faremeter = updatemsg[18];
					mob = updatemsg[19];
					hideadd = updatemsg[20];
					logoutrejects = updatemsg[21];
					deviceid = "";
					fontsize = updatemsg[23];
					Nv_Setting = updatemsg[24];
					flagdown = updatemsg[25];
					hidemessage = updatemsg[26];
					disablepanic = updatemsg[27];
					DisableDriverRank = updatemsg[28];
					EnableVoiceMeter = updatemsg[29];
					Disableplots = updatemsg[30];
					enableJ15J30jobs = updatemsg[31];
					LOGOUT_AUTHORIZATION = updatemsg[32];
					ignorepob = updatemsg[33];
					enbiding = updatemsg[34];

					FareType = updatemsg[35];
					OptionalFaremeter = updatemsg[36];
					OnAccountJob = updatemsg[37];
					iscourierjob = updatemsg[38];
					tfonexcharges = updatemsg[39];
					callcustomer = updatemsg[40];
					enableRecoverJob = updatemsg[41];
					enableMeterWaitingCharges = updatemsg[42];
					ShiftOverLogout = updatemsg[43];
					DisableBase = updatemsg[44];
					DisableOnBreak = updatemsg[45];

					// 48 or more values add the reject and change-destination flags; 54 or more
					// add six further flags at positions 48 to 53.
					if(updatemsg.length>47){
						DisableRejectJob = updatemsg[46];
						DisableChangeDestination = updatemsg[47];

						if(sp== null)
							sp = PreferenceManager.getDefaultSharedPreferences(context);

						SharedPreferences.Editor editor = sp.edit();
						editor.putBoolean(SharedPreferencesObj.disable_rejectjob,DisableRejectJob.equals("1"));
						editor.putBoolean(SharedPreferencesObj.disable_change_destination,DisableChangeDestination.equals("1"));

						if(updatemsg.length>=54)
						{
							DisableFOJButton =  updatemsg[48];
							DisableNoPickup = updatemsg[49];
							DisableJobAlarm = updatemsg[50];
							DisplaySpecReq  = updatemsg[51];
							DisableFareOnAccJob = updatemsg[52];
							DisableSTC = 	updatemsg[53];

							editor.putBoolean(SharedPreferencesObj.Disable_FOJ_Button,DisableFOJButton.equals("1"));
							editor.putBoolean(SharedPreferencesObj.DisableNoPickUP,DisableNoPickup.equals("1"));
							editor.putBoolean(SharedPreferencesObj.DisableSetFutureJobAlaram,DisableJobAlarm.equals("1"));
							editor.putBoolean(SharedPreferencesObj.DisplaySpecialInstruction,DisplaySpecReq.equals("1"));
							editor.putBoolean(SharedPreferencesObj.HideFareOnAccountJobs,DisableFareOnAccJob.equals("1"));
							editor.putBoolean(SharedPreferencesObj.Hide_Stc,DisableSTC.equals("1"));
						}

						editor.commit();
					}
				}

				// The admin table is emptied and refilled with one row from the new settings.
				DatabaseHandler db = new DatabaseHandler(getBaseContext());

				db.deleteadmininfo();
				// The server address from the message is replaced by the one in use now, falling
				// back to the saved "_serverip" value when that is empty.
				serverIP = CommonObjects.getServerIp();

				if (serverIP.length() == 0) {
					SharedPreferencesObj obj = new SharedPreferencesObj(context);
					serverIP = obj.getValue("_serverip");
				}

				// "localhost" and "1101" are fixed values passed in the second and third slots.
				db.addAdmin(serverIP, "localhost", "1101",
						driverID, driverNo, driverName, driverVehicle,
						DriverPass, GPSInterval, ShowExtraCharges,
						isjob, isbid, isplots, isnavi, jobtime, auto, issound,
						ismsg, hascompany, vehicleno, faremeter, mob, hideadd,
						logoutrejects, deviceid, fontsize, Nv_Setting,
						flagdown, hidemessage, EnableVoiceMeter,
						Disableplots, disablepanic, DisableDriverRank,
						enableJ15J30jobs, LOGOUT_AUTHORIZATION, ignorepob, enbiding,
						FareType, OptionalFaremeter, OnAccountJob,iscourierjob,tfonexcharges,callcustomer,
						enableRecoverJob,enableMeterWaitingCharges,manualfare);


				SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
				SharedPreferences.Editor editor = sharedPref.edit();

				// Shift_Logout enables the shift-end check in GetServerMess; the other two keys
				// hide the base and break buttons.
				if(ShiftOverLogout.equals("1")){
					editor.putBoolean("Shift_Logout",true);
				}else {
					editor.putBoolean("Shift_Logout",false);
				}

				if(DisableBase.equals("1")){
					editor.putBoolean("Disable_Base_Button", true);
				}else {
					editor.putBoolean("Disable_Base_Button", false);
				}

				if(DisableOnBreak.equals("1")){
					editor.putBoolean("Disable_break_Button", true);
				}else {
					editor.putBoolean("Disable_break_Button", false);
				}

				editor.commit();


				// The settings above are applied on every receipt; only the popup and the reload
				// from the database follow the acknowledgement toggle.
				if (this.acknowledge == "") {
					this.acknowledge = "=updatesettingsack";

					// Calls the static overload that opens the message screen with "isSetting"
					// true, not the bid overlay.
					showCustomPopupMenu("Your settings has been updated by controller",context);

					try
					{
						new DatabaseHandler(context).getinfo();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
				else
				{
					// Repeat before the acknowledgement was sent: the marker is dropped and no
					// popup appears.
					this.acknowledge = "";
				}
			}
			else if (message.startsWith("logout auth status")) {
				// The reply is "logout auth status>>yes" or ">>" followed by another answer; the
				// text after the prefix decides the result.
				String logoutruct = message.replace("logout auth status>>", "");
				// A value of 3 is left untouched; otherwise "yes" gives 1 and anything else 2.
				if (CommonObjects.isauthlogout != 3)
					if (logoutruct.startsWith("yes"))
						CommonObjects.isauthlogout = 1;
					else
						CommonObjects.isauthlogout = 2;

			}

			else if(message.startsWith("auth status"))
			{
				// After "auth status=", a "yes" answer clears the current job and sets isauth to
				// 1, anything else sets 2; the next reply resets isauth to 0.
				String isjobmainuth=message.replace("auth status"+"=", "");
				if(isjobmainuth.startsWith("yes"))
				{
					CommonObjects.objCurrentJob=null;
					CommonObjects.isauth=1;
				}
				else
				{
					CommonObjects.isauth=2;
				}
			}
			else if (message.startsWith("Message>>test connection from server")) {

				// Answers a connection test with a one-way message on a worker thread; no reply is
				// read.
				new Thread(new Runnable() {
					public void run() {

						try {
							Socket server = new Socket();
							server.connect(new InetSocketAddress(CommonObjects.getServerIp(), CommonObjects.REDIRECTED_SERVERPORT), 5000);

							// The text identifies the driver by name and number and reports the
							// connection.
							String msg="request sending message="+CommonObjects.getDriverId()+"=1="+ CommonObjects.getDriverName()+"=Driver "+CommonObjects.getDriverNo()+" Connected"+"=pda";

							DataOutputStream  dout = new DataOutputStream(server.getOutputStream());
							dout.write(msg.getBytes());
							dout.close();
							server.close();

						}catch (Exception e) {e.printStackTrace();}
					}
				}).start();
			}


			else if (message.startsWith("<<Arrive Job>>")) {

				// "<<Arrive Job>>123" splits into "<<Arrive Job" and "123", so index 1 is the job
				// id.
				listmessang = new ArrayList<String>(Arrays.asList(message.split(">>")));
				if (CommonObjects.objCurrentJob == null || !listmessang.get(1).equals(CommonObjects.objCurrentJob.getJob_Id()) || NotificationDetail.not_detail == null)
					return;
				// Forces arrival only for a current job in status 4 with the detail screen open;
				// otherwise nothing happens.
				if (CommonObjects.objCurrentJob.getStatus() == 4) {
					NotificationDetail.not_detail.ForceArriveJob();

					String job = "Your Job is forcely Arrive by controller";

					new DatabaseHandler(getApplicationContext()).addNotification(job, receivedMessage, currentDateandTime, "Arrive", "no");

					Intent i = new Intent("intent.my.action");
					i.putExtra("msg", job);
					i.putExtra("BtnClearnGone", "gone");
					i.setComponent(new ComponentName(getBaseContext(), NewMessage.class.getName()));
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				}

			}
			else if (message.startsWith("<<POB Job>>")) {

				// Same layout and guards as the arrive command.
				listmessang = new ArrayList<String>(Arrays.asList(message.split(">>")));

				if (CommonObjects.objCurrentJob == null || !listmessang.get(1).equals(CommonObjects.objCurrentJob.getJob_Id()) || NotificationDetail.not_detail == null)
					return;
				// Only an arrived job that has not been forced to POB before is handled, so a
				// repeated command is ignored.
				if (CommonObjects.objCurrentJob.getStatus() == JobStatus.ARRIVED && CommonObjects.objCurrentJob.getWasForcedPob() == false) {

					// Set before acting, so the prompt or the forced POB happens once per job.
					CommonObjects.objCurrentJob.setWasForcedPob(true);

					String job = "Press POB! request from Controller...";
					// With the fares-miles setting at "1" the driver is only asked to press POB;
					// otherwise POB is forced through the detail screen.
					if (!CommonObjects.getFaresmiles().equals("1")) {
						job = "Your Job is forcely POB by controller";
						NotificationDetail.not_detail.ForcePOBJob();
					}

					Intent i = new Intent("intent.my.action");
					i.putExtra("msg", job);
					i.putExtra("BtnClearnGone", "gone");
					i.setComponent(new ComponentName(getBaseContext(), NewMessage.class.getName()));
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				}


			}
			else if (message.startsWith("<<Cleared Job>>")) {

				// Job-cleared command, "<<Cleared Job>>id", matched against the current job with
				// endsWith.
				listmessang = new ArrayList<String>(Arrays.asList(message.split(">>")));

				if (CommonObjects.objCurrentJob != null && listmessang.get(1).endsWith(CommonObjects.objCurrentJob.getJob_Id())) {

					if (NotificationDetail.not_detail != null)
						NotificationDetail.not_detail.FinishJob(true);

					new DatabaseHandler(getApplicationContext()).addNotification("Your Job is cleared by controller", receivedMessage, currentDateandTime, "cleared", "no");

					Intent i = new Intent("intent.my.action");
					i.putExtra("msg", "Your Job is cleared by controller");
					i.putExtra("BtnClearnGone", "gone");
					i.setComponent(new ComponentName(getBaseContext(), NewMessage.class.getName()));
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);

					// The shared job and its table row are cleared after the notice is launched.
					CommonObjects.objCurrentJob = null;
					new DatabaseHandler(getBaseContext()).deleteCurrTable();
				}

			}
			else if (message.startsWith("deletedjobid")) {

				// Deleted-job notice: lookup, conditional delete and notice follow the same steps
				// as the pre-booked cancellation.
				listmessang = new ArrayList<String>(Arrays.asList(message.split(">>")));

				// Read before the delete, which removes the row these lookups read.
				String date = db.GetFutureJobDateTime(listmessang.get(1));
				String pikdes = db.GetFutureJobPickupdestination(listmessang.get(1));
				// The notice and alert reset happen only if a row was deleted.
				if(new DatabaseHandler(getBaseContext()).Delete_futurejJobs(listmessang.get(1))>0) {

					CommonJobMethods.ResetJobAlertStatus(getBaseContext(),listmessang.get(1));

					new DatabaseHandler(getApplicationContext()).addNotification("Your Job is Deleted by controller", receivedMessage, currentDateandTime, "Deleted", date + "pickupdestiation" + pikdes);

					String job = "Your Job is Deleted by controller";
					if (!date.equals("null")) {
						job = "<font color=#ffffff>Your Job is Deleted by controller" + "</font> <font color=#FF0000"
								+ ">  "+ "<br> Date: "+"\t" + date.split(" ")[0] +"<br>Time:"+"\t" +date.split("  ")[1] + "</font>";
					}

					Intent i = new Intent("intent.my.action");
					i.putExtra("msg", job);
					i.putExtra("BtnClearnGone", "visible");
					i.setComponent(new ComponentName(getBaseContext(), NewMessage.class.getName()));
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				}
			}
			else if (message.startsWith("deletedfuturejobid")) {

				// Same handling as "deletedjobid" for the future-job form of the command.
				listmessang = new ArrayList<String>(Arrays.asList(message.split(">>")));

				String date = db.GetFutureJobDateTime(listmessang.get(1));
				String pikdes = db.GetFutureJobPickupdestination(listmessang.get(1));
				if(new DatabaseHandler(getBaseContext()).Delete_futurejJobs(listmessang.get(1))>0) {

					CommonJobMethods.ResetJobAlertStatus(getBaseContext(),listmessang.get(1));

					new DatabaseHandler(getApplicationContext()).addNotification("Your Job is Deleted by controller", receivedMessage, currentDateandTime, "Deleted", date + "pickupdestiation" + pikdes);

					String job = "Your Job is Deleted by controller";
					if (!date.equals("null")) {
						job = "<font color=#ffffff>Your Job is Deleted by controller" + "</font> <font color=#FF0000"
								+ ">  "+"<br> Date:" +"\t" + date.split(" ")[0]  + "<br>Time:" + "\t" + date.split("  ")[1] + "</font>";

					}

					Intent i = new Intent("intent.my.action");
					i.putExtra("msg", job);
					i.putExtra("BtnClearnGone", "visible");
					i.setComponent(new ComponentName(getBaseContext(), NewMessage.class.getName()));
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				}

			}
			else if (message.startsWith("force logout")) {

				// Auto login is turned off, then code 92 runs the same cleanup as a shift-end
				// logout.
				SharedPreferences prefes = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				prefes.edit().putBoolean("keyAutoLoginRequest", false).commit();

				Message msg = new Message();
				msg.what = 92;
				handle.sendMessage(msg);
			}
			else
			{
				// Any other reply is a text message "prefix>>text"; without ">>", data[1] throws
				// and the message is dropped silently.
				String[] data = message.split(">>");

				try {
					SimpleDateFormat sdfs = new SimpleDateFormat("dd/MM/yyyy' 'HH:mm");
					Date currentTime = Calendar.getInstance().getTime();
					String time = sdfs.format(currentTime);
					// Stored in the message table with the local receive time in dd/MM/yyyy HH:mm
					// form.
					new DatabaseHandler(getBaseContext()).addMsg(data[1], time);
					String msg = "New Message: \n" + data[1];
					new DatabaseHandler(getApplicationContext()).addNotification(msg, receivedMessage, currentDateandTime, "msg", "no");

					Intent i = new Intent("intent.my.action");
					i.putExtra("msg", msg);
					i.setComponent(new ComponentName(getBaseContext(), NewMessage.class.getName()));
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				} catch (Exception e) {
					e.getStackTrace();
					e.toString();
				}

			}
		}
		catch(Exception ex)
		{
			// Errors from any branch end here; the message is not retried.
			ex.getStackTrace();
			Log.d("error",ex.getMessage());
		}


	}

	/**
	 * Started service only; binding is not supported.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	/**
	 * Sets up the poll handler on the main thread, starts location tracking and seeds the previous
	 * latitude and timestamps used by the first poll.
	 */
	@Override
	public void onCreate() {

		try {
			threesecHandler = new Handler();
			// The tracker supplies CommonObjects.lat and lng, which GetServerMess reads on each
			// poll.
			tracker = new GPSTracker_(context);
			tracker.getLocation();
			prev_lat = CommonObjects.lat;
			currentTime = Calendar.getInstance().getTime();
			prevTime = currentTime;
		}
		catch (Exception e)
		{

			e.printStackTrace();
		}

	}



	/**
	 * Every start removes a pending poll before polling at once, so repeated start commands never
	 * run two poll loops side by side.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		try {

			if (threesecHandler == null)
				threesecHandler = new Handler();

			threesecHandler.removeCallbacks(ThreesecTask);
			GetServerMess();

			// Shows the ongoing notification with id 1337, keeping the service in the foreground;
			// this is done on the error path too.
			startForeground(1337, buildForegroundNotification());

			// START_STICKY asks the system to recreate the service after it is killed.
			return START_STICKY;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			startForeground(1337, buildForegroundNotification());
			return START_STICKY;
		}

	}
	/**
	 * Created in onCreate and recreated by GetServerMess when it is null.
	 */
	private GPSTracker_ tracker;
	/**
	 * Runs one poll when posted; GetServerMess reposts it, which keeps the loop going.
	 */
	private Runnable ThreesecTask = new Runnable() {
		public void run() {
			try {
				// On older Android versions the task does nothing, so after the first poll from
				// onStartCommand no further polls run.
				if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.LOLLIPOP) {


				if(isDestroyed == false)
					GetServerMess();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Minimal ongoing notification required for a foreground service; it cannot be swiped away.
	 */
	private Notification buildForegroundNotification() {
		NotificationCompat.Builder b = new NotificationCompat.Builder(this);

		b.setOngoing(true)
				.setContentTitle("Treasure Mobile")
				.setContentText("Runnning")
				.setSmallIcon(R.drawable.icon);

		return(b.build());
	}

	/**
	 * Stops the poll loop and location updates; any failure here is logged and the service still
	 * stops.
	 */
	@Override
	public void onDestroy() {

		try
		{
			threesecHandler.removeCallbacks(ThreesecTask);
			// Guards a task that is already running, since removeCallbacks only drops posts that
			// have not started.
			isDestroyed = true;
			tracker.stopLocationUpdates();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * One poll cycle: sends the position report, hands the reply to the handler, then runs the
	 * reminder, break and shift checks on their throttles and schedules the next cycle.
	 */
	public void GetServerMess() {

		try {

			// Recreated if onCreate failed before the tracker was made.
			if (tracker == null)
				tracker = new GPSTracker_(context);

			tracker.getLocation();
			String result;
			double latams = CommonObjects.lat;
			String drid;
			// 0 is sent when no job is current, and the shift check below runs only in that case.
			long joborid = 0;

			if ((CommonObjects.objCurrentJob != null)) {
				// A non-numeric job id throws, skipping this poll's request and checks; the
				// reschedule at the end still runs.
				joborid = Long.parseLong(CommonObjects.objCurrentJob.getJob_Id());
			}
			// An empty driver id is loaded from the database first; parseInt then needs a numeric
			// id, or the poll is skipped as above.
			if (CommonObjects.getDriverId() == "") {
				new DatabaseHandler(getBaseContext()).getinfo();
				drid = CommonObjects.getDriverId();
				driverId = Integer.parseInt(drid);
			} else {
				drid = CommonObjects.getDriverId();
				driverId = Integer.parseInt(drid);
			}


			// An unchanged latitude is taken as standing still.
			if (prev_lat == latams) {
				CommonObjects.speed = 0;
			}


			// For lat 10.5, lng 20.25, driver 42, no job and a pending "=bidack", the request
			// reads "Lat=10.5=L=20.25=d=42=s=" followed by the speed, then "=j=0=bidack".
			result = "Lat=" + CommonObjects.lat + "=L=" + CommonObjects.lng
					+ "=d=" + driverId + "=s=" + CommonObjects.speed + "=j="
					+ joborid + acknowledge;


			// Stores the sum of latitude and longitude.
			statuslatlong = CommonObjects.lat + CommonObjects.lng;

			// Remembered for the standing-still check on the next poll.
			prev_lat = latams;
			final String request = result;
			// Network work runs on a worker thread, while the reply goes back through the handler
			// to the main thread.
			new Thread(new Runnable() {


				@Override
				public void run() {
					Socket s = null;
					try {

						s =new Socket();
						// 3-second connect and read timeouts keep each attempt shorter than the
						// 4-second poll interval.
						s.connect(new InetSocketAddress(CommonObjects.getServerIp(),CommonObjects.REDIRECTED_SERVERPORT), 3000);
						s.setSoTimeout(3000);
						String message=request;
						DataOutputStream  dis = new DataOutputStream (s.getOutputStream());
						dis.write(message.getBytes());
						BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream())) ;
						String line;
						// Only the first reply line is handled; the loop breaks after posting it.
						while((line = reader.readLine()) != null){

							Message msg = new Message();
							msg.what = 93;
							msg.obj = line;
							handle.sendMessage(msg);
							// The reply is posted as code 93, where ShowServerMessage parses it on
							// the main thread.
							break;

						}
						dis.close();
						reader.close();
						s.close();
					} catch (IOException e) {

						e.printStackTrace();
					} finally {
						try {
							if (s != null)
								s.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}, "threesecondsocket").start();


			// Reset whenever a request thread starts, not when it succeeds; only exceptions before
			// this point increase it.
			CommonObjects.ConnectionCounter = 0;


			currentTime = Calendar.getInstance().getTime();
			// The first poll after start seeds both throttle timestamps with the current time.
			if(prevTime == null || shiftprevTime == null)
			{
				prevTime = shiftprevTime = currentTime;
			}

			// Minutes since the last reminder check, modulo 60: 5 minutes gives 5 and 65 gives 5,
			// but exactly 60 gives 0 and skips that check.
			diffMinutes = (currentTime.getTime() - prevTime.getTime()) / (60 * 1000) % 60;
			if(this.spobj == null)
			{
				this.spobj = new SharedPreferencesObj(this.context);
			}

			// With polls every 4 seconds, the reminder check runs about once a minute, and only
			// when the RemoveReminder flag is set.
			if(diffMinutes >= 1 && spobj.GetSPTRUE(spobj.RemoveReminder))
			{
				prevTime = currentTime;
				FutureJObs();
			}

			if(sp== null)
				sp = PreferenceManager.getDefaultSharedPreferences(context);
			// menustatus "4" marks the break state that AddBreakLog watches; handler code 2 moves
			// it to "3".
			if(sp.getString("menustatus", "").replace(" ", "").equals("4"))

			{
				// Skipped while a logout request is pending.
				if(!logout)
					AddBreakLog();
			}

			// Shift checks run only with no current job and with Shift_Logout enabled by settings.
			if(joborid == 0)
			{
				if(sp== null)
					sp = PreferenceManager.getDefaultSharedPreferences(context);

				if(sp.getBoolean("Shift_Logout",false))
				{
					// Same minute-modulo-60 throttle as the reminder check, kept on its own
					// timestamp.
					long shiftDiffMinutes = (currentTime.getTime() - shiftprevTime.getTime()) / (60 * 1000) % 60;
					if(shiftDiffMinutes >= 1){
						shiftprevTime = currentTime;
						ShiftJObs();
					}

				}

			}


		} catch (Exception e) {
			// Counts polls that failed before their request thread started.
			CommonObjects.ConnectionCounter = CommonObjects.ConnectionCounter + 1;
			e.printStackTrace();
		}

		// Reposting after every poll, even a failed one, keeps the loop alive; removing first
		// ensures only one post is pending.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			threesecHandler.removeCallbacks(ThreesecTask);
			threesecHandler.postDelayed(ThreesecTask, 4000);
		}
	}

	/**
	 * Opens the message screen from any context, with "isSetting" marking it as a settings notice.
	 */
	private static void showCustomPopupMenu(String message, Context mContext) {

		try{
			Intent i = new Intent("intent.my.action");
			i.putExtra("msg", message);
			i.putExtra("isSetting", true);
			i.setComponent(new ComponentName(mContext, NewMessage.class.getName()));
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);
		}catch(Exception ex)
		{
			try {ex.getStackTrace();}
			catch(Exception ex1)
			{ex1.printStackTrace();}
		}

	}

	/**
	 * Returns the agentfees field as it stands.
	 */
	public Object getAgentfees() {
		return agentfees;
	}

}
