/*
 * Offers the current shared job to the driver with a looping alert tone and a one-second
 * countdown, and accepts the job on its own when the count reaches zero. Accepting saves the job
 * to the local database, clears its stored timer and opens NotificationDetail. Rejecting asks for
 * confirmation and then sends a request through the bound SignalRService on a background thread.
 * Replies arrive through the three listener callbacks and a one-minute poll of
 * CommonObjects.isauth, and become Handler messages that update the screen on the main thread. The
 * countdown, the reject flow and the callbacks share timing, isreject and
 * CommonObjects.objCurrentJob.
 */
package com.tordato.cabtreasure;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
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

/**
 * Implements the three SignalRService callback interfaces so the bound service can hand rejection
 * results, job-withdrawal notices and authorization replies back to this screen.
 */
public class PushNotificationAutoAccept extends BackBaseActivity implements
		SignalRService.driverJobRejection, SignalRService.driverJobNotAcceptedListner,
		SignalRService.rejectJobAuthFromPDA  {
	/**
	 * Created only when a job is accepted, to store it as a current job.
	 */
	DatabaseHandler db;

	Connection conn;
	TextView job_text, dest_text;
	TextView timertext;
	Button accept, reject ;
	JobModel job;
	ImageButton btn_setsound;
	Boolean isreject = false;
	/**
	 * Seconds left on the countdown. It is read per job from preferences, and each tick lowers it
	 * by one.
	 */
	int timing = 0;
	/**
	 * t drives the offer countdown and t1 drives the wait for a rejection authorization.
	 */
	Timer t;
	Timer t1;
	TimerTask task;

	BufferedReader socketReadStream = null;
	DataOutputStream dos = null;
	Socket clientsocket;
	String jobid = "";
	String CurrJobId;
	String jd_driver  = "net.sourceforge.jtds.jdbc.Driver";
	Boolean isrejectauth = false;
	MediaPlayer mPlay = null;
	/**
	 * Seconds spent waiting for authorization. The 22 and 23 handlers reset it to zero so the next
	 * wait starts fresh.
	 */
	long timertime = 0L;
	/**
	 * Created on the main thread, so these branches may touch views. Codes: 1 opens
	 * NotificationDetail, 2 completes a rejection, 22 reports a denial or send failure, 23 reports
	 * an authorization timeout. Every message first hides the general progress dialog.
	 */
	Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CommonObjects.hideProgress();
			if (msg.what == 1) {
				try {

					startActivity(new Intent(PushNotificationAutoAccept.this,	NotificationDetail.class));
					finish();
				} catch (Exception e) {
				}

			}

			if (msg.what == 2) {
				try {
					
					IsActionPerformed = true;
					
					// The rejection is final, so the shared job is cleared before the screen
					// closes.
					CommonObjects.objCurrentJob = null;
					
					CommonObjects.hideProgressAuth();
					finish();
				} catch (Exception e) {

				}
			}

			if (msg.what == 22) {
				try {
					// Restores the reject button and unpauses the countdown so the driver can try
					// again.
					isrejectauth = false;
					timertime = 0;
					isreject = false;
					reject.setBackgroundResource(R.drawable.reject);
					// When Logoutreject is "1" no authorization dialog was shown, so only a retry
					// toast appears. Otherwise isauth goes back to 0 so a later poll does not read
					// this answer again.
					if (CommonObjects.getLogoutreject().equals("1"))
						Toast.makeText(PushNotificationAutoAccept.this,"Please Try Again", Toast.LENGTH_SHORT).show();
					else {
						CommonObjects.isauth = 0;
						Toast.makeText(PushNotificationAutoAccept.this,"Authorization denied!", Toast.LENGTH_SHORT).show();
						CommonObjects.hideProgressAuth();
					}

				} catch (Exception e) {

				}
			}

			// Same reset as code 22, with a timeout message instead of a denial.
			if (msg.what == 23) {
				try {
					isrejectauth = false;
					timertime = 0;
					isreject = false;
					reject.setBackgroundResource(R.drawable.reject);
					if (CommonObjects.getLogoutreject().equals("1"))
						Toast.makeText(PushNotificationAutoAccept.this,"Please Try Again", Toast.LENGTH_SHORT).show();
					else {
						CommonObjects.isauth = 0;
						Toast.makeText(PushNotificationAutoAccept.this,"Authorization timeout!", Toast.LENGTH_SHORT).show();
						CommonObjects.hideProgressAuth();
					}

				} catch (Exception e) {

				}
			}

		}
	};

	/**
	 * Id of the job this screen was opened for. It is compared with the shared job to notice that
	 * another job has replaced it.
	 */
	String TempjobID = "";
	boolean IsActionPerformed = false;
	SharedPreferences sp = null;
	TableLayout table;
	TextView showpickup, showdestination;
	TableRow tableRow1, tableRow2;
	SharedPreferencesObj spobj;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.notification_autoaccept);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		timertext = (TextView) findViewById(R.id.timerstext);
		
		if (CommonObjects.objCurrentJob != null) {
			// The countdown length is stored under the key "<jobId>_bookingTimer".
			timing = sp.getInt(CommonObjects.objCurrentJob.getJob_Id()+ "_bookingTimer", 0);
		}
		// Stored 0 (or missing) gives 10 seconds. Stored -1 gives 3 seconds with the counter
		// hidden. Any other value is used as is.
		if (timing == 0)
			timing = 10;
		else if (timing == -1) {
			timing = 3;
			timertext.setVisibility(View.GONE);
		}
		
		accept = (Button) findViewById(R.id.acceptJob);
		reject = (Button) findViewById(R.id.rejectJob);
		btn_setsound = (ImageButton) findViewById(R.id.btn_setsound);
		// Bound early so mService is likely set before the driver taps reject, because the reject
		// path needs a connected hub.
		startAlarmWithSignalRStart();
		
		table = (TableLayout) findViewById(R.id.toptabfields);
		tableRow1 = (TableRow) findViewById(R.id.destRow1);
		tableRow2 = (TableRow) findViewById(R.id.destRow2);
		// Hideadd "1" hides the whole address table, while "2" hides only the two destination
		// rows.
		if (CommonObjects.getHideadd().equals("1"))
			table.setVisibility(View.INVISIBLE);
		else if (CommonObjects.getHideadd().equals("2")) {
			tableRow1.setVisibility(View.GONE);
			tableRow2.setVisibility(View.GONE);
		}
		
		try {
			if (CommonObjects.objCurrentJob != null) {
				TempjobID = CommonObjects.objCurrentJob.getJob_Id();
			}
		} catch (Exception e) {
		}
		
		
		try {
			String showDestAfterPob = sp.getString(
					SharedPreferencesObj.showDestAfterPob, "0");
			if (showDestAfterPob.equals("1")) {

				tableRow1.setVisibility(View.GONE);
				tableRow2.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Unless the personal sound setting is on, music volume is forced to 90% of maximum with
		// no UI flag. For example, a maximum of 15 gives (int) 13.5 = 13.
		if (!sp.getBoolean("OurPersonalSettingsSound",
				false)) {
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int amStreamMusicMaxVol = audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					(int) (amStreamMusicMaxVol * 0.9F), 0);
		}

		spobj = new SharedPreferencesObj(this);

		boolean Disablereject = spobj
				.GetNotificationSetting(
						SharedPreferencesObj.disable_rejectjob, false);
		
		// When rejecting is disabled, only accepting remains, by button or by countdown.
		if(Disablereject){
			reject.setVisibility(View.INVISIBLE);
		}
		
		t = new Timer();
		// Each tick is posted to the UI thread because it changes views. While a rejection is
		// pending (isreject) the count is frozen, so the offer cannot auto-accept under the
		// dialog.
		task = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							if (isreject)
								return;
							timing = timing - 1;
							timertext.setText(timing + "");
							// Accepts only on the tick that lands exactly on zero, and cancels the
							// task so it fires once.
							if(timing <= 0 && (timing == 0))
							{
									// accept job automatically
									performAccept();
									task.cancel();
								
							}
						} catch (Exception e) {

						}
					}
				});
			}
		};
		// The first run is immediate, so timing 10 shows 9 at once and accepts about nine seconds
		// later.
		t.schedule(task, 0, 1000);
		

		
		
		// The tone loops until accept, reject or onDestroy stops it.
		mPlay = MediaPlayer.create(this, R.raw.joboffer);
		mPlay.setLooping(true);
		mPlay.start();
		try {
			
			job = new JobModel();
			
			job_text = (TextView) findViewById(R.id.jobnoti_text);
			dest_text = (TextView) findViewById(R.id.dest_text);
			
			showpickup = (TextView) findViewById(R.id.pickuppointplot);
			showdestination = (TextView) findViewById(R.id.Destinationpointplot);

			// A pickup value like "A<<<B" is split in two, and the second part appears only when
			// ShowPlotOnJobOffer is set. With Hideadd "1", plot on shows B alone; plot off hides
			// everything. With Hideadd "0", plot off shows A; plot on shows A plus B in
			// showpickup. A value like "A<<<" splits to one element, so get(1) throws and jumps to
			// the catch.
			if (CommonObjects.objCurrentJob.getPikup().contains("<<<")) {
				List<String> elephantList = new ArrayList<String>(
						Arrays.asList(CommonObjects.objCurrentJob.getPikup()
								.split("<<<")));
				job_text.setText(elephantList.get(0));
				if (sp.getBoolean(SharedPreferencesObj.ShowPlotOnJobOffer,
						false)
						&& CommonObjects.getHideadd().equals("1")) {
					table.setVisibility(View.VISIBLE);
					showpickup.setText("");
					job_text.setVisibility(View.VISIBLE);
					job_text.setText(elephantList.get(1));
				}
				if (CommonObjects.getHideadd().equals("0")
						&& (!sp.getBoolean(
								SharedPreferencesObj.ShowPlotOnJobOffer, false))) {
					showpickup.setText("");
					job_text.setText(elephantList.get(0));
				}
				if (sp.getBoolean(SharedPreferencesObj.ShowPlotOnJobOffer,
						false)
						&& (CommonObjects.getHideadd().equals("0"))) {
					showpickup.setText(elephantList.get(1));
					table.setVisibility(View.VISIBLE);
					job_text.setText(elephantList.get(0));
				}
				if ((CommonObjects.getHideadd().equals("1"))
						&& (!sp.getBoolean(
								SharedPreferencesObj.ShowPlotOnJobOffer, false))) {
					showpickup.setVisibility(View.GONE);
					job_text.setVisibility(View.GONE);
					table.setVisibility(View.GONE);
				}

			} else {
				job_text.setText(CommonObjects.objCurrentJob.getPikup());
			}

			// Same four cases as the pickup text, applied to the destination.
			if (CommonObjects.objCurrentJob.getDest().contains("<<<")) {
				List<String> elephantList = new ArrayList<String>(
						Arrays.asList(CommonObjects.objCurrentJob.getDest()
								.split("<<<")));
				dest_text.setText(elephantList.get(0));

				if (sp.getBoolean(SharedPreferencesObj.ShowPlotOnJobOffer,
						false)
						&& CommonObjects.getHideadd().equals("1")) {
					table.setVisibility(View.VISIBLE);
					showdestination.setText("");
					dest_text.setVisibility(View.VISIBLE);
					dest_text.setText(elephantList.get(1));
				}
				if (CommonObjects.getHideadd().equals("0")
						&& (!sp.getBoolean(
								SharedPreferencesObj.ShowPlotOnJobOffer, false))) {
					showdestination.setText("");
					dest_text.setText(elephantList.get(0));
				}
				if (sp.getBoolean(SharedPreferencesObj.ShowPlotOnJobOffer,
						false) && CommonObjects.getHideadd().equals("0")) {
					table.setVisibility(View.VISIBLE);
					showdestination.setText(elephantList.get(1));
					dest_text.setText(elephantList.get(0));

				}
				if ((!sp.getBoolean(
						SharedPreferencesObj.ShowPlotOnJobOffer, false))
						&& CommonObjects.getHideadd().equals("1")) {
					showdestination.setVisibility(View.GONE);
					table.setVisibility(View.GONE);
					dest_text.setVisibility(View.GONE);
				}
			} else {
				dest_text.setText(CommonObjects.objCurrentJob.getDest());
			}

		} catch (Exception ex) {
			// A missing shared job makes the getters throw, and the screen closes. Other failures
			// leave it open with whatever text was already set.
			if (CommonObjects.objCurrentJob == null) {
				finish();
			}
		}
		accept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performAccept();
			}
		});

		reject.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CommonObjects.objCurrentJob != null) {
					// Only the first tap acts while no rejection is pending. Setting isreject
					// freezes the countdown before the dialog appears.
					if (isreject == false) {
						isreject = true;
						reject.setBackgroundResource(R.drawable.reject_disable);
						// Reject job
						mPlay.stop();

						AlertDialog.Builder builder = new AlertDialog.Builder(
								PushNotificationAutoAccept.this);
						builder.setTitle("Are You Sure? You want to reject job");
						builder.setMessage("Click yes to Reject!")
								.setCancelable(false)
								.setPositiveButton("Yes",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												
												// The network and hub state are checked before
												// sending. On failure isreject is cleared, so the
												// countdown resumes.
												if(isNetworkAvailable()
														&& mService != null && mService.gethubState() == ConnectionState.Connected){
												
														isreject = true;

														jobid = CommonObjects.objCurrentJob
																.getJob_Id();

														// The authorization dialog is shown only when
														// Logoutreject is not "1" and job authorization is
														// enabled, matching how the 22 and 23 handlers hide
														// it.
														if (!CommonObjects
																.getLogoutreject()
																.equals("1")) {
															if(!spobj.GetSPFALSE(SharedPreferencesObj.DisableJobAuth))
															{
															isrejectauth = true;
															CommonObjects
																	.showProgressAuth(
																			PushNotificationAutoAccept.this,
																			"Waiting for authorizaton");
															}
														}

														// Sending happens off the main thread. Every failure
														// is posted as code 22 so the screen is reset on the
														// main thread.
														new Thread() {
															public void run() {
																try {
																	mPlay.setLooping(false);

																	// With authorization disabled, the rejection is sent
																	// straight away. For job "123" and driver "7" the
																	// message is "action button=123=7=11=1=ACK".
																	if(spobj.GetSPFALSE(SharedPreferencesObj.DisableJobAuth))
																	{
																	
																	
																	String m = "action button"
																			+ "="
																			+ jobid
																			+ "="
																			+ CommonObjects
																					.getDriverId()
																			+ "="
																			+ "11="
																			+ "1="
																			+ "ACK";
																	
																	// The connection is checked again because it may
																	// have dropped while the thread started.
																	if (isNetworkAvailable()) {
																		
																		if(mService!=null)
																		{
																			if(mService.gethubState() == ConnectionState.Connected)
																					mService.sendDriverStatus(m, "");
																			else
																			{
																				Message msg = new Message();
																				msg.what = 22;
																				handle.sendMessage(msg);
																			}
																		
																         }else{
																			 
																				Message msg = new Message();
																				msg.what = 22;
																				handle.sendMessage(msg);
																		 }
																		
																	}else{
																		
																		Message msg = new Message();
																		msg.what = 22;
																		handle.sendMessage(msg);
																	  }
																	
																	
																	}
																	else
																	{
																		// With authorization enabled, a request is sent
																		// instead. For the same job and driver it is
																		// "request auth=123=7=11=1", without the ACK field.
																		String m = "request auth"
																				+ "="
																				+ jobid
																				+ "="
																				+ CommonObjects
																				.getDriverId()
																				+ "="
																				+ "11="
																				+ "1";
																		if (isNetworkAvailable()) {
																			
																			if(mService!=null)
																			{
																				if(mService.gethubState() == ConnectionState.Connected)
																					mService.sendDriverRejectJobAuth(m);
																				else
																				{
																					Message msg = new Message();
																					msg.what = 22;
																					handle.sendMessage(msg);
																				}
																			
																			}else{
																				
																					Message msg = new Message();
																					msg.what = 22;
																					handle.sendMessage(msg);
																			 }
																			
																		}else{
																			
																			Message msg = new Message();
																			msg.what = 22;
																			handle.sendMessage(msg);
																		  }
																	}
																} catch (Exception e) {
																	Message msg = new Message();
																	msg.what = 22;
																	handle.sendMessage(msg);
																}

															}
														}.start();
												}else{
													isreject = false;
													Toast.makeText(PushNotificationAutoAccept.this, "Please wait trying to connect server", Toast.LENGTH_SHORT).show();
												}
											}
										})
								.setNegativeButton("No",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												// Choosing No undoes the pending state, so the
												// countdown resumes. The tone stays stopped.
												isreject = false;
												reject.setBackgroundResource(R.drawable.reject);
												dialog.cancel();
											}

										});

						AlertDialog alert = builder.create();
						alert.show();
					}
				} else {
					// No shared job remains to reject, so the screen just closes.
					mPlay.stop();
					finish();
				}
			}
		});

		btn_setsound.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				int amStreamMusicMaxVol = audioManager

				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				// Volume flag 1 is AudioManager.FLAG_SHOW_UI, so the system volume panel appears.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						(int) (amStreamMusicMaxVol * .9), 1);

			}
		});

	}

	/**
	 * Writes the string's bytes in the platform default charset to clientsocket through a new
	 * stream on each call. The socket must already be connected; an IOException is only printed.
	 */
	public void writeToServer(String msg) {
		try {
			dos = new DataOutputStream(clientsocket.getOutputStream());
			dos.write(msg.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Polls CommonObjects.isauth once a second. A value of 1 posts code 2, a value of 2 posts code
	 * 22, and no answer within 60 ticks posts code 23. Starting from timertime 0, tick 61 is the
	 * first above 60, so the wait lasts about a minute.
	 */
	private void timerforauth() {

		t1 = new Timer();
		TimerTask task1 = new TimerTask() {
			@Override
			public void run() {

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {

							timertime = timertime + 1;
							if (timertime <= 60) {
								if (CommonObjects.isauth == 1) {
									t1.purge();
									t1.cancel();

									Message msg = new Message();
									msg.what = 2;
									handle.sendMessage(msg);
								} else if (CommonObjects.isauth == 2) {
									t1.purge();
									t1.cancel();
									Message msg = new Message();
									msg.what = 22;
									handle.sendMessage(msg);
								} else {

									if (CommonObjects.objCurrentJob != null) {
										// An empty TempjobID means the screen opened without a
										// job, so no comparison is made.
										if (!TempjobID.equals("")) {
											if (!CommonObjects.objCurrentJob
													.getJob_Id().equals(
															TempjobID)) {
												timing = 0;
											}
										}
									}
								}
							} else {
								t1.purge();
								t1.cancel();

								Message msg = new Message();
								msg.what = 23;
								handle.sendMessage(msg);
							}

						} catch (Exception e) {

						}
					}

				});

			}
		};
		t1.schedule(task1, 0, 1000);
	}

	@Override
	protected void onDestroy() {
		// Stops and releases the tone and cancels the countdown.
		try {
			mPlay.stop();
			t.purge();
			t.cancel();
			if (mPlay != null)
				mPlay.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Each cleanup step has its own try so that one failure does not skip unbinding the
		// service.
		try {
			if (mBound) {
				unbindService(mConnection);
			}
		} catch (Exception e) {
		}
		try {
			task.cancel();
		} catch (Exception e) {
		}
		
	


		super.onDestroy();
	}
	
	private SignalRService mService;
	private boolean mBound = false;

	private void startAlarmWithSignalRStart() {
		Intent i = new Intent();
		i.setClass(this, SignalRService.class);
		// BIND_AUTO_CREATE starts the service if needed. The result arrives in mConnection.
		bindService(i, mConnection, Context.BIND_AUTO_CREATE);

	}

	private final ServiceConnection mConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName name, IBinder service) {
			// Bound to SignalRService, cast the IBinder and get
			// the SignalRService instance
			SignalRService.LocalBinder binder = (SignalRService.LocalBinder) service;
			mService = binder.getService();
			// Also published in CommonObjects.signalRService for other screens, and this activity
			// is registered for all three callbacks.
			CommonObjects.signalRService = mService;
			mBound = true;
			mService
					.setOnDriverJobRejectListner(PushNotificationAutoAccept.this);
			mService
					.setOndriverJobNotAcceptedListner(PushNotificationAutoAccept.this);
			mService
					.setOndriverRejectAuthListner(PushNotificationAutoAccept.this);

			CommonObjects.hideProgress();
		}

		public void onServiceDisconnected(ComponentName arg0) {
			// Clearing mBound stops onDestroy from unbinding a connection that has already been
			// lost.
			mBound = false;
		}
	};

	@Override
	public void getDriverJobRejection(String result) {
		// "true" completes the rejection through code 2. Anything else, including null, reports
		// failure through code 22.
		if (result != null && result.equals("true")) {

			Message msg = new Message();
			msg.what = 2;
			handle.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = 22;
			handle.sendMessage(msg);
		}
	}

	/**
	 * True only when an active network exists and is connected. Any exception counts as no
	 * network.
	 */
	public boolean isNetworkAvailable() {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager
					.getActiveNetworkInfo();
			return activeNetworkInfo != null && activeNetworkInfo.isConnected();
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void getDriverJobNotAcceptedListner(String result) {
		try {
			// On "true" the screen closes unless the shared job is still the one shown. A null
			// result throws, and the catch ignores it.
			if(result.equalsIgnoreCase("true"))
			{
				if(CommonObjects.objCurrentJob != null)
				{
					if(CommonObjects.objCurrentJob.getJob_Id().equals(TempjobID))
					{
						return;
					}
				}
				finish();
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void getrejectJobListner(String result) {
		// "true" means the request reached the server, so the authorization poll starts. Otherwise
		// code 22 resets the screen.
		if (result != null && result.equals("true")) {

			timerforauth();
		} else {
			Message msg = new Message();
			msg.what = 22;
			handle.sendMessage(msg);
		}
	}
	
	/**
	 * Called from the accept button and from the countdown. It does nothing without a shared job.
	 */
	private void performAccept() {
		try {
			if (CommonObjects.objCurrentJob != null) {
				IsActionPerformed = true;
				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(PushNotificationAutoAccept.this);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("accwaitingChargers", "");
				editor.commit();

				// Marks the job as taken before it is copied into the local database, so the
				// stored copy has offer 1.
				CommonObjects.objCurrentJob.setOffer(1);
				mPlay.stop();
				db = new DatabaseHandler(PushNotificationAutoAccept.this);
				db.addCurrentJobs(CommonObjects.objCurrentJob.getPikup(),
						CommonObjects.objCurrentJob.getDest(),
						CommonObjects.objCurrentJob.getPickupdate(),
						CommonObjects.objCurrentJob.getCust(),
						CommonObjects.objCurrentJob.getMob(),
						CommonObjects.objCurrentJob.getAccount(),
						CommonObjects.objCurrentJob.getPayment(),
						CommonObjects.objCurrentJob.getJourney(),
						CommonObjects.objCurrentJob.getPassengers(),
						CommonObjects.objCurrentJob.getLug(),
						CommonObjects.objCurrentJob.getFare(),
						CommonObjects.objCurrentJob.getSpecial(),
						CommonObjects.objCurrentJob.getStatus(),
						CommonObjects.objCurrentJob.getJob_Id(),
						CommonObjects.objCurrentJob.getVehicle(),
						CommonObjects.objCurrentJob.getVia(), "",
						CommonObjects.objCurrentJob.getBabySeats(),
						CommonObjects.objCurrentJob.getShowfares(),
						CommonObjects.objCurrentJob.getJob_code(),
						CommonObjects.objCurrentJob.getDriverFares(),
						CommonObjects.objCurrentJob.getWaiting(),
						CommonObjects.objCurrentJob.getParking(),
						CommonObjects.objCurrentJob.getAgentfess(),
						CommonObjects.objCurrentJob.getSummery(), CommonObjects
								.objCurrentJob.getCompanyId(),
						CommonObjects.objCurrentJob.getSubCompanyId(),
						CommonObjects.objCurrentJob.getQuotedPrice());

				try {
					// The per-job countdown key is removed so it does not linger after the job is
					// accepted.
					sp.edit().remove(
							CommonObjects.objCurrentJob.getJob_Id()+ "_bookingTimer").commit();
				} catch (Exception e) {
				}
				// Any open NotificationDetail is closed first, so only the new one remains.
				if (NotificationDetail.not_detail != null) {
					NotificationDetail.not_detail.finish();
					NotificationDetail.not_detail = null;
				}

				startActivity(new Intent(PushNotificationAutoAccept.this,NotificationDetail.class));
				
				finish();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

}
