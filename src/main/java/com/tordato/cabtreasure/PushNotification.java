/*
 * Shows an incoming job offer with a countdown, a looping alert sound and accept and reject
 * buttons, and reports the driver's answer to the server through a bound SignalRService. onCreate
 * reads the shared job in CommonObjects.objCurrentJob, keeps its id in TempjobID, fills in the
 * pickup and destination text, binds the service and starts a one-second countdown timer.
 * Accepting stores the job through DatabaseHandler and opens a detail screen. Rejecting asks for
 * confirmation, then sends either a direct reject or an authorization request from a background
 * thread. Those threads and the service callbacks pass results back as codes 2, 22 and 23 to a
 * Handler, and an unanswered countdown sends a timeout status and may open a missed-job screen.
 */
package com.tordato.cabtreasure;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import microsoft.aspnet.signalr.client.ConnectionState;

import org.json.JSONObject;

/**
 * Implements three service listener interfaces. The listeners are only registered in
 * onServiceConnected, so no callback can arrive before the service binding completes.
 */
public class PushNotification extends BackBaseActivity implements SignalRService.driverJobRejection, SignalRService.driverJobNotAcceptedListner, SignalRService.rejectJobAuthFromPDA

{
	/**
	 * Preferences wrapper created in onCreate. The reject flow reads disable_rejectjob and
	 * DisableJobAuth through it.
	 */
	SharedPreferencesObj spobj;
	TextView timertext;
	/**
	 * Colour string read from preferences under the key jobId + "_BgColor". Empty or null leaves
	 * the default background. When set, it is also sent as BgColor in the jsonstring part of
	 * outgoing status lines.
	 */
	private String bgCode;
	DatabaseHandler db;
	Button accept,reject;
	TextView job_text,dest_text;
	String CurrJobId;
	TextView showpickup,showdestination;
	Timer t;
	JobModel job;
	TimerTask task;
	/**
	 * isreject blocks a second reject dialog while a confirmed reject is in flight.
	 * isReorderToFront limits the bring-to-front relaunch to once per screen. isActionPerformed is
	 * set by accept, reject and timeout, and it stops onPause from flagging the screen as paused.
	 */
	Boolean isreject = false,isReorderToFront=false,isActionPerformed=false;
	/**
	 * timing holds the seconds left and is shown in timertext. screenPauseTimer counts ticks spent
	 * while the screen is paused.
	 */
	int timing=0,screenPauseTimer=0;
	Socket clientsocket;
	Connection conn;	
	BufferedReader socketReadStream = null;
	DataOutputStream dos = null;	
	/**
	 * Id of the job being rejected, captured when the reject is confirmed. It becomes "0" if
	 * reading the id throws.
	 */
	String jobid="";
	String jd_driver="net.sourceforge.jtds.jdbc.Driver";	
	Timer t1;
	/**
	 * True while waiting for reject authorization. The countdown only decrements while this is
	 * false, so the countdown freezes during the wait.
	 */
	Boolean isrejectauth=false;
	MediaPlayer mPlay =null;
	/**
	 * timertime counts poll ticks in timerforauth. Codes 22 and 23 reset it to 0 so that a later
	 * attempt starts a fresh 60-tick window.
	 */
	long  timertime =0,timerleft;
	ImageButton btn_setsound;
	private SignalRService mService;
	private RelativeLayout mainCon;
	private boolean mBound = false; 
	TableRow tableRow1,tableRow2;			
	TableLayout table;
	/**
	 * Created on the thread that builds the activity, so messages from timer and worker threads
	 * are handled on the main thread. Code 1 opens NotificationDetail. Code 2 means the reject
	 * went through. Code 22 covers a denial or any failed send. Code 23 is an authorization
	 * timeout.
	 */
	Handler handle = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);

			// Runs for every message, whatever its code.
			CommonObjects.hideProgress();
			if (msg.what == 1)
			{
				try
				{
					Intent intent1 = new Intent(PushNotification.this, NotificationDetail.class);
					startActivity(intent1);
					finish();

				}
				catch (Exception ex)
				{


				}
			}
			if (msg.what == 2)
			{
				try
				{
					// Marks the offer as answered, so the countdown timeout path will not send its
					// own status.
					IsActionPerformed = true;
					// Clears the shared job only when it still holds this offer, because a newer
					// offer may have replaced it meanwhile.
					if(CommonObjects.objCurrentJob != null && CommonObjects.objCurrentJob.getJob_Id().equals(TempjobID))
						CommonObjects.objCurrentJob = null;
					CommonObjects.hideProgressAuth();
					finish();
				}
				catch (Exception ex)
				{


				}
			}
			if (msg.what == 22)
			{
				try
				{
					// Resetting these values unfreezes the countdown, restarts the poll count and
					// lets the reject button open its dialog again.
					isrejectauth = false;
					timertime = 0;
					isreject = false;
					reject.setBackgroundResource(R.drawable.reject);
					// When getLogoutreject is "1", the reject flow never showed the authorization
					// progress, so only a retry toast is needed here.
					if(CommonObjects.getLogoutreject().equals("1"))
					{
						Toast.makeText(PushNotification.this,"Please Try Again",Toast.LENGTH_SHORT).show();
					}
					else
					{
						// Clears the shared authorization result so that a later timerforauth poll
						// does not act on this answer again.
						CommonObjects.isauth = 0;
						Toast.makeText(PushNotification.this,"Authorization denied!",Toast.LENGTH_SHORT).show();
						CommonObjects.hideProgressAuth();
					}
				}
				catch (Exception ex)
				{


				}
			}
			
			// Same recovery as code 22, with timeout wording. timerforauth posts this code once
			// its 60 polls are used up.
			if (msg.what == 23)
			{
				try
				{
					isrejectauth = false;
					timertime = 0;
					isreject = false;
					reject.setBackgroundResource(R.drawable.reject);
					if(CommonObjects.getLogoutreject().equals("1"))
					{
						Toast.makeText(PushNotification.this,"Please Try Again",Toast.LENGTH_SHORT).show();
					}
					else
					{
						CommonObjects.isauth = 0;
						Toast.makeText(PushNotification.this,"Authorization timeout!",Toast.LENGTH_SHORT).show();
						CommonObjects.hideProgressAuth();
					}
				}
				catch (Exception ex)
				{


				}
			}
		}
	};
	/**
	 * Id of the job this screen was opened for, captured in onCreate. Comparing it with
	 * CommonObjects.objCurrentJob shows whether the shared job is still this offer or a newer one.
	 * It stays "" if no job existed.
	 */
	String  TempjobID = "";

	/**
	 * Separate from isActionPerformed. It is only set by a successful accept or by code 2, and the
	 * timeout path sends its status only while it is false.
	 */
	boolean IsActionPerformed = false;
	String code = "";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification);


		 // Offer lifetime in seconds, taken from the shared setting. A value of 0 falls back to
		 // 60.
		 timing=Integer.parseInt(CommonObjects.getJobtimeout());
		 if(timing == 0){
			 timing =60;
		 }
		mainCon = (RelativeLayout) findViewById(R.id.mainCon);
		accept=(Button)findViewById(R.id.acceptJob);
		reject=(Button)findViewById(R.id.rejectJob);
		btn_setsound = (ImageButton)findViewById(R.id.btn_setsound);
		// Binding starts here, but mService stays null until onServiceConnected runs. That is why
		// every send checks for null and falls back to code 22.
		startAlarmWithSignalRStart();
		timertext=(TextView)findViewById(R.id.timerstext);
		table = (TableLayout) findViewById(R.id.toptabfields);
		tableRow1= (TableRow)findViewById(R.id.destRow1);
		tableRow2= (TableRow)findViewById(R.id.destRow2);
		// Hideadd "1" hides the whole address table, and "2" hides only the two destination rows.
		// Later plot settings may make the table visible again.
		if (CommonObjects.getHideadd().equals("1"))
			table.setVisibility(View.INVISIBLE);
			else if (CommonObjects.getHideadd().equals("2"))
			{
				tableRow1.setVisibility(View.GONE);
				tableRow2.setVisibility(View.GONE);
			}

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(PushNotification.this);
		// If there is no shared job, TempjobID stays "".
		try {
			if (CommonObjects.objCurrentJob != null){
				TempjobID = CommonObjects.objCurrentJob.getJob_Id();
			}
		}catch (Exception e){

		}
		try {
			// With no shared job, or a colour string that Color.parseColor rejects, the exception
			// is swallowed and the default background stays.
			bgCode = sp.getString(CommonObjects.objCurrentJob.getJob_Id() + "_BgColor", "");
			if (bgCode != null && !bgCode.equals("")) {
				mainCon.setBackgroundColor(Color.parseColor(bgCode));
			}
		}catch (Exception e){

		}
		try {
			// A showDestAfterPob value of "1" or "2" hides the destination rows. The default is
			// "0", which leaves them visible.
			if (sp.getString(SharedPreferencesObj.showDestAfterPob,"0").equals("1") || sp.getString(SharedPreferencesObj.showDestAfterPob,"0").equals("2")) {
				tableRow1.setVisibility(View.GONE);
				tableRow2.setVisibility(View.GONE);
			}

		}catch (Exception e){
			e.printStackTrace();
		}
		
		// With the sound setting off (the default), music volume is forced to 90 percent of
		// maximum without showing UI. For example, a maximum of 15 gives (int) 13.5 = 13.
		boolean sound = sp.getBoolean("OurPersonalSettingsSound", false);
		if (sound == false)
		{
			AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,(int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.9f), 0);
		}
		
		spobj = new SharedPreferencesObj(PushNotification.this);
		if( spobj.GetNotificationSetting(SharedPreferencesObj.disable_rejectjob, false)){
			reject.setVisibility(View.INVISIBLE);
		}
		t = new Timer();
		// Ticks run on the Timer thread and hop to the UI thread, because they change views and
		// shared state.
		task = new TimerTask() {
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try
						{
							// Shows the value before this tick's decrement. Starting at 60, ticks
							// show 60 down to 1, and the next tick shows 0 and runs the timeout
							// branch in the same tick.
							timertext.setText(""+timing);
							// When authorization is pending and timing is above 0, neither branch
							// runs, so time stands still. A timing of 0 still reaches the timeout
							// branch.
							if(timing>0 && !isrejectauth)
							{
								timing--;
								// bring the offer back to front if the screen stayed paused
								if(isScreenPause) {
									// The first paused tick raises the count to 1. The second
									// relaunches this activity with REORDER_TO_FRONT, so the offer
									// returns about two seconds after the screen is paused.
									if (screenPauseTimer > 0) {
										screenPauseTimer = 0;
										try {
											if(!isReorderToFront) {
												isReorderToFront = true;

												startActivity(new Intent(PushNotification.this, PushNotification.class)
														.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
											}
										} catch (Exception ex) {
											screenPauseTimer = 0;
										}

									} else {
										screenPauseTimer++;
									}
								}
								else
								{
									screenPauseTimer=0;
								}
							}
							else if(timing==0)
							{
								// Stops onPause from flagging later pauses as the offer is being
								// closed.
								isActionPerformed=true;
								// The timeout status is only sent when neither accept nor a
								// successful reject happened and a shared job exists.
								if(IsActionPerformed==false && CommonObjects.objCurrentJob != null){
									if(CommonObjects.objCurrentJob !=null)
									if(!CommonObjects.objCurrentJob.getJob_Id().equals(TempjobID) &&
											CommonObjects.objCurrentJob.getOffer()==1)

										CommonObjects.objCurrentJob.setOffer(0);

									if(CommonObjects.objCurrentJob.getOffer()==0
											){
										// Sound and both timer objects are stopped first, so this
										// tick cannot run again.
										mPlay.stop();
										task.cancel();
										t.purge();
										t.cancel();
										new AlertDialog.Builder(PushNotification.this);
										try {
											// The id is read before the shared job may be cleared
											// just below.
											CurrJobId = CommonObjects.objCurrentJob.getJob_Id();
											if(CommonObjects.objCurrentJob!=null)
												if(CommonObjects.objCurrentJob.getJob_Id().equals(TempjobID)){

													CommonObjects.objCurrentJob = null;
												}
											Thread th = new Thread(new Runnable() {

												public void run() {

													try {
														// Fields are joined by "=". For example, job "55"
														// and driver "7" with no colour give "action
														// button=55=7=12=1". A colour appends the driver
														// number and "=jsonstring|{"BgColor":...}".
														String msg = "action button=" + TempjobID + "=" + CommonObjects.getDriverId() + "=12=1";
														try
														{
															if (bgCode != null && !bgCode.equals("")) {
																JSONObject cust = new JSONObject();
																cust.put("BgColor", bgCode);
																msg += "=DrvNo=" + CommonObjects.getDriverNo() + "=jsonstring|" + cust.toString();
															}
														}
														catch(Exception ecxx)
														{

														}
														// No network, no bound service, a hub that is not
														// Connected, or any exception all post code 22.
														if(isNetworkAvailable())
														{
															if (mService != null) {
																if (mService.gethubState() == ConnectionState.Connected) {
																	mService.sendDriverStatus(msg, "");
																} else {
																	Message m = new Message();
																	m.what = 22;
																	handle.sendMessage(m);
																}
															} else {
																Message m = new Message();
																m.what = 22;
																handle.sendMessage(m);
															}
														}
														else
														{
															Message m = new Message();
															m.what = 22;
															handle.sendMessage(m);
														}

							}
						
												catch (Exception ex) {
													ex.printStackTrace();
													Message m = new Message();
													m.what = 22;
													handle.sendMessage(m);
												}

											}
										});


										// The thread runs on independently; the finish call below
										// does not wait for it.
										th.setPriority(Thread.MAX_PRIORITY);
										th.start();
										}
										catch(Exception ex)
										{
											ex.printStackTrace();

										}

										// The missed-job screen opens only when the shared job was
										// cleared above, that is, when it still held this offer.
										// The explicit component decides the target. The extras
										// carry an HTML message and the service's updateArr when
										// present.
										if(CommonObjects.objCurrentJob==null)
										{
											Intent i = new Intent("intent.my.action");
											String msgx = "<font color=#FF0000>One Job Missed</font> <font color=#ffffff> </font>";
											i.putExtra("msg",msgx);
											if (mService != null && mService.updateArr != null)
												i.putExtra("Updatearr", mService.updateArr);
											i.setComponent(new ComponentName(getBaseContext(), NewMessageJobMissed.class.getName()));
											i.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
											startActivity(i);
										}

										finish();
									}
								}
								
							}
						}catch(Exception ex){}
						
					}
				});
			}
		};
		// The first tick runs at once, then one runs every 1000 ms.
		t.schedule(task, 0, 1000);
		// Looping offer sound. It is stopped by accept, the first reject tap, the timeout and
		// onDestroy.
		mPlay= MediaPlayer.create(PushNotification.this,R.raw.joboffer);
		mPlay.setLooping(true);		
		mPlay.start();
		try 
		{			
			job=new JobModel();
			job_text=(TextView)findViewById(R.id.jobnoti_text);
			dest_text=(TextView)findViewById(R.id.dest_text);	
			showpickup= (TextView)findViewById(R.id.pickuppointplot);
			showdestination= (TextView)findViewById(R.id.Destinationpointplot);
			
			// Pickup text may carry two parts joined by "<<<". For "A<<<B", part 0 "A" is the
			// address and part 1 "B" is plot text. With ShowPlotOnJobOffer and hideadd "1",
			// job_text shows "B". With hideadd "0", "B" goes to showpickup instead.
			if (CommonObjects.objCurrentJob.getPikup().contains("<<<"))
			{
				String[] komponeneten=new String[2];
				komponeneten=CommonObjects.objCurrentJob.getPikup().split("<<<");
				List<String> komponentenliste = new ArrayList<String>(Arrays.asList(komponeneten));
				job_text.setText(komponentenliste.get(0));			
			if (sp.getBoolean(SharedPreferencesObj.ShowPlotOnJobOffer,false) && CommonObjects.getHideadd().equals("1")) 
			{
				table.setVisibility(View.VISIBLE);
				showpickup.setText("");
				job_text.setVisibility(View.VISIBLE);
				job_text.setText(komponentenliste.get(1));				
			}
			if (CommonObjects.getHideadd().equals("0") && !sp.getBoolean(SharedPreferencesObj.ShowPlotOnJobOffer,false))
			{
				showpickup.setText("");					
				job_text.setText(komponentenliste.get(0));			
			}
			if (sp.getBoolean(SharedPreferencesObj.ShowPlotOnJobOffer, false) && CommonObjects.getHideadd().equals("0")) 
			{
				showpickup.setText(komponentenliste.get(1));
				table.setVisibility(View.VISIBLE);			
				job_text.setText(komponentenliste.get(0));
			}
			if (CommonObjects.getHideadd().equals("1") && !sp.getBoolean(SharedPreferencesObj.ShowPlotOnJobOffer,false))
			{
				showpickup.setVisibility(View.GONE);
				job_text.setVisibility(View.GONE);
				table.setVisibility(View.GONE);
			}		
			}
			else
			{
				job_text.setText(CommonObjects.objCurrentJob.getPikup());
			}
			
			// Destination text follows the same "<<<" split and visibility rules, using dest_text
			// and showdestination.
			if (CommonObjects.objCurrentJob.getDest().contains("<<<"))
			{
				String[] komponeneten=new String[2];
				komponeneten=CommonObjects.objCurrentJob.getDest().split("<<<");
				List<String> komponentenliste = new ArrayList<String>(Arrays.asList(komponeneten));
				dest_text.setText(komponentenliste.get(0));			
			if (sp.getBoolean(SharedPreferencesObj.ShowPlotOnJobOffer,false) && CommonObjects.getHideadd().equals("1")) 
			{
				table.setVisibility(View.VISIBLE);
				showdestination.setText("");
				dest_text.setVisibility(View.VISIBLE);
				dest_text.setText(komponentenliste.get(1));				
			}
			if (CommonObjects.getHideadd().equals("0") && !sp.getBoolean(SharedPreferencesObj.ShowPlotOnJobOffer,false))
			{
				showdestination.setText("");					
				dest_text.setText(komponentenliste.get(0));			
			}
			if (sp.getBoolean(SharedPreferencesObj.ShowPlotOnJobOffer, false) && CommonObjects.getHideadd().equals("0")) 
			{
				table.setVisibility(View.VISIBLE);
				showdestination.setText(komponentenliste.get(1));			
				dest_text.setText(komponentenliste.get(0));
			}
			if (!sp.getBoolean(SharedPreferencesObj.ShowPlotOnJobOffer,false) && CommonObjects.getHideadd().equals("1"))
			{
				showdestination.setVisibility(View.GONE);
				table.setVisibility(View.GONE);
				dest_text.setVisibility(View.GONE);
			}
		}
			else
			{

				dest_text.setText(CommonObjects.objCurrentJob.getDest());
			}
			// With plot text shown and hideadd "1", the destination rows are hidden again after
			// the table was made visible.
			if (sp.getBoolean(SharedPreferencesObj.ShowPlotOnJobOffer, false) && CommonObjects.getHideadd().equals("1")){
				tableRow1.setVisibility(View.GONE);
				tableRow2.setVisibility(View.GONE);
			}

		}
		catch(Exception ex)
		{
			// A failure while filling the text only closes the screen when there is no shared job.
			// Otherwise the offer stays up as far as it was filled.
			if(CommonObjects.objCurrentJob == null){

				finish();
			}
		}
		
		accept.setOnClickListener(new View.OnClickListener() {			
			
			@Override
			public void onClick(View v)
			{ 
				
				try
				{
					isActionPerformed = true;
					if (CommonObjects.objCurrentJob != null)
					{					
					IsActionPerformed = true;					
					SharedPreferences sp =PreferenceManager.getDefaultSharedPreferences(PushNotification.this);
					SharedPreferences.Editor edit = sp.edit();
					// Clears the stored waiting charges. commit writes them synchronously before
					// the job is saved.
					edit.putString("accwaitingChargers", "");
					edit.commit();
					// Flags the job as accepted. The timeout branch only closes the screen for
					// jobs whose offer is 0.
					CommonObjects.objCurrentJob.setOffer(1);					
					mPlay.stop();
					
					db = new DatabaseHandler(PushNotification.this);
					// Saves the whole shared job to the local database before leaving. Only the
					// single "" argument is not taken from the job.
					db.addCurrentJobs(CommonObjects.objCurrentJob.getPikup(), CommonObjects.objCurrentJob.getDest(),
							CommonObjects.objCurrentJob.getPickupdate(), CommonObjects.objCurrentJob.getCust(),
							CommonObjects.objCurrentJob.getMob(), 
							CommonObjects.objCurrentJob.getAccount(), CommonObjects.objCurrentJob.getPayment(),
							CommonObjects.objCurrentJob.getJourney(), CommonObjects.objCurrentJob.getPassengers(), 
							CommonObjects.objCurrentJob.getLug(), CommonObjects.objCurrentJob.getFare(),
							CommonObjects.objCurrentJob.getSpecial(), CommonObjects.objCurrentJob.getStatus(),
							CommonObjects.objCurrentJob.getJob_Id(), CommonObjects.objCurrentJob.getVehicle(), CommonObjects.objCurrentJob.getVia(), 
							"", CommonObjects.objCurrentJob.getBabySeats(),
							CommonObjects.objCurrentJob.getShowfares(), CommonObjects.objCurrentJob.getJob_code(), CommonObjects.objCurrentJob.getDriverFares(), CommonObjects.objCurrentJob.getWaiting(),
							CommonObjects.objCurrentJob.getParking(), CommonObjects.objCurrentJob.getAgentfess() , CommonObjects.objCurrentJob.getSummery() ,
							CommonObjects.objCurrentJob.getCompanyId(), CommonObjects.objCurrentJob.getSubCompanyId(),CommonObjects.objCurrentJob.getQuotedPrice());
				
					// Closes any NotificationDetail already open through its static reference, so
					// only the new one remains.
					if(NotificationDetail.not_detail != null)
					{
						NotificationDetail.not_detail.finish();
						NotificationDetail.not_detail=null;
					}
					
					// An incoming "jobtype" extra chooses the group detail screen.
					Intent intent = new Intent(PushNotification.this, getIntent().hasExtra("jobtype") ? GroupNotificationDetail.class : NotificationDetail.class);					
					startActivity(intent);
					finish();
					}
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}

			}			
		});
		
		reject.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// Set even if the driver later presses No in the dialog.
				isActionPerformed = true;
				
				if (CommonObjects.objCurrentJob != null)
				{
				// While a confirmed reject is pending, further taps do nothing. The sound stops on
				// the first tap and is not restarted by No.
				if(!isreject)
				{
					reject.setBackgroundResource(R.drawable.reject_disable);
					
					mPlay.stop();
					
					AlertDialog.Builder adb = new AlertDialog.Builder(PushNotification.this);  
					adb.setTitle("Are You Sure? You want to reject job");
					adb.setMessage("Click yes to Reject!").setCancelable(false)  
							.setPositiveButton("Yes",  
									new DialogInterface.OnClickListener() 
							{
								
								@Override
								public void onClick(final DialogInterface dialog, int id)
								{
									// The connection is checked on the UI thread before the reject
									// is committed. If it is not connected, only a toast appears
									// and the dialog closes.
									if(isNetworkAvailable() && mService!=null && mService.gethubState() == ConnectionState.Connected)
									{
										isreject = true;
										try
										{
										jobid=CommonObjects.objCurrentJob.getJob_Id();
										}
										catch(Exception ex)
										{
											jobid="0";
										}
										
										// The authorization wait, which also freezes the
										// countdown, is shown unless getLogoutreject is "1" or
										// DisableJobAuth is set.
										if( !CommonObjects.getLogoutreject().equals("1"))
										if(!spobj.GetSPFALSE(SharedPreferencesObj.DisableJobAuth))
										{
										
											isrejectauth=true;
											CommonObjects.showProgressAuth(PushNotification.this, "Waiting for authorizaton");
										}
											
										Thread th = new Thread() {
											public void run() {
												try {
		
													mPlay.setLooping(false);
													// With DisableJobAuth set, a direct reject ending in
													// "=ACK" is sent through sendDriverStatus. Otherwise
													// an authorization request goes through
													// sendDriverRejectJobAuth, and its answer comes back
													// in getrejectJobListner.
													if(spobj.GetSPFALSE(SharedPreferencesObj.DisableJobAuth))
													{												
													String msg ="action button="+jobid+"="+CommonObjects.getDriverId()+"=11=1=ACK";

													try
													{
														if (bgCode != null && !bgCode.equals("")) {
															JSONObject cust = new JSONObject();
															cust.put("BgColor", bgCode);
															msg += "=jsonstring|" + cust.toString();
														}
													}
													catch(Exception ex)
													{

													}
													if(isNetworkAvailable())
													{
														if (mService != null) {
															if (mService.gethubState() == ConnectionState.Connected) {
																mService.sendDriverStatus(msg, "");
															} else {
																Message m = new Message();
																m.what = 22;
																handle.sendMessage(m);
															}
														} else {
															Message m = new Message();
															m.what = 22;
															handle.sendMessage(m);
														}
													}
													else
													{
														Message m = new Message();
														m.what = 22;
														handle.sendMessage(m);
													}
													
													}
													else
													{
													// For example, job "55" and driver "7" give "request
													// auth=55=7=11=1".
													String msg ="request auth="+jobid+"="+CommonObjects.getDriverId()+"=11=1";

													if(isNetworkAvailable())
													{
														if (mService != null) {
															if (mService.gethubState() == ConnectionState.Connected) {
																mService.sendDriverRejectJobAuth(msg);
															} else {
																Message m = new Message();
																m.what = 22;
																handle.sendMessage(m);
															}
														} else {
															Message m = new Message();
															m.what = 22;
															handle.sendMessage(m);
														}
													}
													else
													{
														Message m = new Message();
														m.what = 22;
														handle.sendMessage(m);
													}
													
													}
												
												} catch (Exception ex) {

												Message m = new Message();
												m.what = 22;
												handle.sendMessage(m);
												}

											}
										};
										th.start();
										
									}
									else
									{
										Toast.makeText(PushNotification.this,"Please wait trying to connect server",Toast.LENGTH_SHORT).show();
									}
															
								}
							})  
							.setNegativeButton("No",new DialogInterface.OnClickListener() {  
								// Restores the enabled button so the dialog can be opened again.
								public void onClick(DialogInterface dialog, int id) 
								{ 
									isreject = false;
									reject.setBackgroundResource(R.drawable.reject);
									dialog.cancel();
								}
							});  
					AlertDialog alertDialog = adb.create();  
					alertDialog.show();  

				}
				}
				else
				{
					// The shared job is already gone, so the screen just closes.
					mPlay.stop();
					finish();
				}
				
			}
		});	
		
		btn_setsound.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) 
			{
				AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
				// Flag 1 is AudioManager.FLAG_SHOW_UI, so the system volume panel appears. The
				// volume is 90 percent of maximum, truncated; for example, 15 gives 13.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,(int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.9), 1);	

			}
		});		
	}

	/**
	 * Each call wraps a new DataOutputStream around the socket's output stream and writes the
	 * message bytes in the platform charset. An IOException is printed, and other exceptions
	 * propagate to the caller.
	 */
	public void writeToServer(String message) {
		try {
			dos = new DataOutputStream(clientsocket.getOutputStream());
			dos.write(message.getBytes());

		} catch (IOException e) {
			e.printStackTrace();
		}
	}	


	// polls the authorization result of a reject request, giving up after 60 seconds
	private void timerforauth() 
	{
		// Each tick raises timertime. Ticks 1 to 60 check CommonObjects.isauth: 1 posts code 2 and
		// 2 posts code 22. Tick 61 posts code 23. Each result also cancels this timer.
		t1 = new Timer();
		TimerTask task1 = new TimerTask() 
	    {
            @Override
            public void run() 
            {
            	
            	runOnUiThread(new Runnable() 
               {
                   @Override
                   public void run() 
                   {
                	   try
		               {
                	   
                	   timertime=timertime+1;
                	   if(timertime<=60)
                	   {
                		   
                		   if(CommonObjects.isauth == 1)
                		   {
                			   
                			   t1.purge();
                			   t1.cancel();
	
                			   	Message m=new Message();
                			   	m.what=2;
                			   	handle.sendMessage(m);
                		   }
                		   else if(CommonObjects.isauth == 2)
                		   {
                			   t1.purge();
                			   t1.cancel();

                			   	Message m=new Message();
                			   	m.what=22;
                			   	handle.sendMessage(m);
                		   }
						   else  if (CommonObjects.objCurrentJob !=null  && !TempjobID.equals("")){
							   if(!CommonObjects.objCurrentJob.getJob_Id().equals(TempjobID)){
									timing=0;
								}
						   }
                	   }
                	   else
                	   {
	                		    	  t1.purge();
	                			  t1.cancel();
	
	                			  	Message m=new Message();
	                			  	m.what=23;
	                			  	handle.sendMessage(m);
                		   }
		            }
	            	   catch(Exception ex){}
            }
        });
       }
    };
    
   
    // Polling starts at once and repeats every second.
    t1.schedule(task1, 0, 1000);
		
	}
	

	@Override
	protected void onDestroy()
	{
		try
		{
			// Timers are cancelled so no tick runs against a destroyed activity. The player is
			// stopped and then released.
			if (t1 != null)
				t1.cancel();
			mPlay.stop();
			task.cancel();
			t.purge();
			t.cancel();
					
			if( mPlay!=null)
				mPlay.release();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		try
		{
			// Unbinds only while bound, and any exception from unbinding is ignored.
			if (mBound)
			unbindService(mConnection);
		}
		catch (Exception ex)
		{
			
		}
		super.onDestroy();
		
	}
	private final ServiceConnection mConnection = new ServiceConnection() 
	{
		public void onServiceConnected(ComponentName className,
				IBinder service) 
		{
			// The cast assumes the service returns its LocalBinder. The service is also published
			// in CommonObjects.signalRService for other code, and this activity registers for all
			// three callbacks.
			SignalRService.LocalBinder binder = (SignalRService.LocalBinder) service;
			mService = binder.getService();
			CommonObjects.signalRService = mService;
			mBound = true;
			mService.setOnDriverJobRejectListner(PushNotification.this);
			mService.setOndriverJobNotAcceptedListner(PushNotification.this);
			mService.setOndriverRejectAuthListner(PushNotification.this);
			CommonObjects.hideProgress();
			
		}

		public void onServiceDisconnected(ComponentName className) 
		{
			// Only the flag changes. mService keeps its last reference.
			mBound = false;
		}
	};
	private void startAlarmWithSignalRStart() 
	{
	    Intent i = new Intent();
	    i.setClass(this, SignalRService.class);	  
	    bindService(i,mConnection, Context.BIND_AUTO_CREATE); 
	}
	@Override
	public void getDriverJobRejection(String rejectResponse) 
	{

		// Only the exact string "true" counts as success. Anything else, null included, posts code
		// 22.
		if(rejectResponse !=null && rejectResponse.equals("true"))
		{
			Message m=new Message();
		 	m.what=2;
		 	handle.sendMessage(m);
		}
		else
		{
			Message m=new Message();
		 	m.what=22;
		 	handle.sendMessage(m);
		}
		
	}
	/**
	 * Returns true only when an active network exists and reports itself connected. Any exception
	 * gives false.
	 */
	public boolean  isNetworkAvailable() 
	{
		try
		{
			ConnectivityManager cm =(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			if (activeNetwork != null)
			{
			  if(activeNetwork.isConnected())
				  return true;
					else
				  return false;
			}
			else
			{
			  return false;
			}
		}
		catch(Exception ex)
		{
			return false;
		}
		
	}
	@Override
	public void getDriverJobNotAcceptedListner(String notAcceptedJob) {
		try{
			// On "true", the screen closes unless the shared job still holds this offer. A null
			// argument throws inside the try and is ignored.
			if(notAcceptedJob.equalsIgnoreCase("true")){
				if(CommonObjects.objCurrentJob == null || !CommonObjects.objCurrentJob.getJob_Id().equals(TempjobID))
				finish();
			}
		}catch (Exception e){

		}

	}
	
	@Override
	public void getrejectJobListner(String rejectJob)
	{
		// "true" starts polling for the authorization result, and anything else posts code 22 at
		// once.
		if(rejectJob !=null && rejectJob.equals("true"))
		{
			
			timerforauth();
		}
		else
		{
			Message m=new Message();
		 	m.what=22;
		 	handle.sendMessage(m);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Pausing before any action, and before the one-time relaunch, lets the countdown tick
		// bring the offer back to front.
		if(!isReorderToFront&&!isActionPerformed) {
			isScreenPause=true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning to the foreground resets the pause state, so the countdown tick sets
		// screenPauseTimer back to 0.
		isScreenPause=false;
	}

	/**
	 * Read by the countdown tick on the UI thread and written by onPause and onResume.
	 */
	private boolean isScreenPause=false;

}
