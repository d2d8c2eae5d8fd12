/*
 * Shows the bidding screen for the current driver: a list of zones with job counts, or a list of
 * individual jobs, both fetched through a bound SignalRService. onCreate binds the service, and
 * onServiceConnected registers this activity as its listener and makes the first request;
 * m_Runnable then repeats the request every 10 seconds until DisposeTimer stops it. Replies arrive
 * in getAllBid, which parses them into arraybid or arrayJobbid and posts a message to handle, and
 * handle builds or refreshes the adapter on the UI thread. Tapping a row sends a bid; the reply
 * comes back through getDriverBid to StartJob. StartJob either makes the job current and opens
 * PushNotification, or shows the server's message.
 */
package com.tordato.cabtreasure;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordato.cabtreasure.Models.DrvBidModel;
import com.tordato.cabtreasure.Models.PlotDetailModel;
import com.tordato.cabtreasure.Models.RequestBidModel;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import microsoft.aspnet.signalr.client.ConnectionState;

import org.json.JSONObject;

/**
 * One activity both shows the lists and receives three kinds of service callbacks: bid lists,
 * replies to driver bids, and plot details.
 */
public class BidSchema extends BackBaseActivity implements SignalRService.BidingListListener,SignalRService.DriverBidingListener,SignalRService.GetPlotDetailsListner {

	Socket clientsocket;
	BufferedReader socketReadStream = null;
	DataOutputStream dos = null;
	ListView bidlist;
	Button cancle;
	int size = 0;
	ArrayList<BidModel> arraybid;
	BidAdapter bidadapter;
	JobBidAdapter jobbidadapter;
	BidModel bidmodel;
	/**
	 * Set true in onCreate, onRestart and onResume, and false in onPause and onDestroy, so it is
	 * true only while this screen is in front; being static, it can be read without an instance.
	 */
	public static boolean isBidVissible;
	ImageView back;

	ArrayList<BidJobModel> arrayJobbid;
	/**
	 * Chosen by getAllBid from the first record of each reply. It decides which list and adapter
	 * are used, which handle message is posted (101 or 1), and what payload a tap sends.
	 */
	private static boolean isJobBid;
	/**
	 * These display flags come from fields 9 to 14 of the first job record and are passed
	 * unchanged to JobBidAdapter.
	 */
	String isZone;
	String isdatetimeVisible;
	String isPickupAddress;
	String isDropAddress;
	String isFare;
	String isVehicle = "0";
	/**
	 * Replaced by field 15 of the first job record when that field exists. A value containing "0"
	 * sends a job bid at the listed fare; any other value opens the price dialog first.
	 */
	String isPriceBid = "1";

	Dialog d;
	TextView hombr, plothead, jobhead;
	ImageView scroll_up, scroll_down;
	/**
	 * The scroll cursor moved by the arrow buttons. It starts at 1 and steps by two rows per tap.
	 */
	int x = 1;
	int y = 0;
	List<String> jobs1;
	List<String> jobs2;
	List<String> listmessang;
	SharedPreferences sp;
	String expiryjob1, expiryjob2;
	ArrayList<String> expiryjobs1, expiryjobs2;
	Layout botoom;
	Float extravalue;
	Float totalExtra = 0.0F;
	ProgressBar progressBar;
	RelativeLayout bottomlayout;
	Dialog dialog;
	ImageView imgview;
	Connection conn;
	private RelativeLayout bidLayout_mainCon;
	ImageView imageView1_header;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate for it to take effect. Extras with fname
        // "NotificationDetail" give a dialog-styled window with the bidalert layout; every other
        // start uses the full-screen bid layout.
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            if(((String) extras.get("fname")).equals("NotificationDetail"))
            {
                setTheme(R.style.AlertDialogTheme);
                super.onCreate(savedInstanceState);
                setContentView(R.layout.bidalert);
                plothead = (TextView) findViewById(R.id.jobDate);
                jobhead = (TextView) findViewById(R.id.jobpick);
            }
            else
            {
                super.setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                super.onCreate(savedInstanceState);
                setContentView(R.layout.bid);
                plothead = (TextView) findViewById(R.id.jobDate);
                jobhead = (TextView) findViewById(R.id.jobpick);
            }
        }
        else
        {
            super.setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.bid);
            plothead = (TextView) findViewById(R.id.jobDate);
            jobhead = (TextView) findViewById(R.id.jobpick);
        }
		// Keeps the screen awake while this activity's window is shown; any failure here is
		// ignored.
		try {
			if (getWindow() != null) {
				getWindow()
						.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		} catch (Exception e) {
		}

		// Only starts the bind. Listener registration and the first bid request wait for
		// onServiceConnected.
		startAlarmWithSignalRStart();

		// Lets network and disk work run on the main thread without StrictMode flagging it.
		// m_Runnable itself runs on the main thread through mHandler.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		cancle = (Button) findViewById(R.id.btncancle);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar.setIndeterminate(true);
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		bidlist = (ListView) findViewById(R.id.bidlist);
		back = (ImageView) findViewById(R.id.bidback);
		bottomlayout = (RelativeLayout) findViewById(R.id.bottomBar);
		scroll_down = (ImageView) findViewById(R.id.down);
		scroll_up = (ImageView) findViewById(R.id.up);
		mHandler = new Handler();
		// The first periodic poll fires 10 seconds from now; m_Runnable then reposts itself.
		mHandler.postDelayed(m_Runnable, 10000);
		arraybid = new ArrayList<BidModel>();
		arrayJobbid = new ArrayList<BidJobModel>();
		expiryjobs1 = new ArrayList<String>();
		expiryjobs2 = new ArrayList<String>();

		scroll_down.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!isJobBid) {
					// Moves down two rows only while x is at most bc (count minus 5) and not equal
					// to it. With 10 rows, bc is 5, so x goes 1, 3, 5 and then stops. The chosen
					// row's model is also told its selected position.
					int bc = bidlist.getCount() - 5;
					if (x != bc && x <= bc) {
						x = x + 2;
						bidlist.setSelection(x);
						arraybid.get(x).setSelectedPos(x);

					}
				} else {
						int bc = bidlist.getCount() - 5;
						if (x != bc && x <= bc) {
							x = x + 2;
							bidlist.setSelection(x);
							arrayJobbid.get(x).setSelectedPos(x);

						}

				}
			}
		});
		scroll_up.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Steps back two rows, then one more through --x. From x = 5, x becomes 3 and the
				// list selects row 2, leaving x at 2. Any result of 1 or less snaps to the top
				// with x reset to 0.
				x = x - 2;
				if (x <= 1) {
					x = 0;
					bidlist.setSelection(0);
				} else {
					bidlist.setSelection(--x);
				}
			}
		});
		scroll_up.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
					// A long press jumps straight to the first row; x is left unchanged.
					bidlist.setSelection(0);
					return true;
			}
		});
		scroll_down.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
					// A long press jumps straight to the last row; x is left unchanged.
					bidlist.setSelection(bidlist.getCount() - 1);
				return true;
			}
		});

		BidSchema.isBidVissible = true;
		bidlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> arg0, View v,
									final int position, long id) {
				// In "Fastest Finger" mode a tap sends a zone bid immediately, with no
				// confirmation and without the RequestBidModel JSON. Job bids and every other mode
				// ask first.
				if (!CommonObjects.getEnableBidding().equals("Fastest Finger") || isJobBid) {
					AlertDialog.Builder builder = new AlertDialog.Builder(BidSchema.this);
					builder.setTitle("Are You Sure? You want to bid.");
					builder.setCancelable(false);
					builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Every message handle processes hides this spinner again, so each
							// path on the worker thread below ends by sending a message or making
							// a service call.
							progressBar.setVisibility(View.VISIBLE);
							new Thread() {
								@Override
								public void run() {
									Looper.prepare();
									try {
										String output = "";
										if (!isJobBid) {

											// Zone bid text is "driver
											// bid=<zoneId>=<driverId>=0=<zoneName>". For zone 12,
											// driver 7 and name Airport, that gives "driver
											// bid=12=7=0=Airport", followed by "=jsonstring|" and
											// the JSON built below.
											output = "driver bid="
													+ arraybid
													.get(position)
													.getZoneid()
													+ "="
													+ CommonObjects.getDriverId()
													+ "="
													+ 0
													+ "="
													+ arraybid.get(position).getZonename();

											try {
												RequestBidModel objItem = new RequestBidModel();
												// Same RequestBidModel as the poll builds.
												// CurrentJobId is 0 with no current job. Status is
												// "3" when menustatus is "4" and "1" otherwise; with
												// a current job, it is that job's status. If
												// building the JSON throws, the plain text part is
												// still sent.
												objItem.CurrentJobId = CommonObjects.objCurrentJob == null ? 0
														: Integer.parseInt(CommonObjects.objCurrentJob.getJob_Id());
												if (CommonObjects.objCurrentJob == null) {
													if (sp.getString("menustatus", "3").equals("4")) {
														objItem.Status = "3";
													} else {
														objItem.Status = "1";
													}
												} else {
													objItem.Status = "" + CommonObjects.objCurrentJob.getStatus();
												}
												objItem.DrvNo = (CommonObjects.getDriverNo());
												// StartJob stores this per-driver value whenever a
												// server reply carries an AllocatedJobId above 0;
												// until then it defaults to 0.
												objItem.AllocatedJobId = sp.getInt("AllocatedJob_" + CommonObjects.getDriverNo(), 0);
												objItem.Latitude = CommonObjects.lat;
												objItem.Longitude = CommonObjects.lng;
												objItem.Dropoff = CommonObjects.objCurrentJob == null ? ""
														: CommonObjects.objCurrentJob.getDest();
												objItem.version = CommonObjects.Appverison;
												objItem.DeviceType = "Android";
												output = output
														+ "=jsonstring|"
														+ new Gson()
														.toJson(objItem);
											} catch (Exception ex) {
											}

										} else {
											// A job bid copies the tapped job's fields into a
											// DrvBidModel and is sent as pure JSON, without the
											// "driver bid=" prefix.
											final DrvBidModel did = new DrvBidModel();
											did.JobId = (arrayJobbid.get(position).getJobid());
											did.DriverId = (CommonObjects.getDriverId());
											did.DriverNo = (CommonObjects.getDriverNo());
											did.JobPrice = arrayJobbid.get(position).getfare();
											did.JobZoneId = (arrayJobbid.get(position).getZoneid());
											did.JobZoneName = (arrayJobbid.get(position).getZonename());
											did.Pickup = arrayJobbid.get(position).getPickaddress();
											did.DropOff = arrayJobbid.get(position).getdropaddress();
											did.PickupDateTime = arrayJobbid.get(position).getPickdateTime();
											did.JobVehicle = arrayJobbid.get(position).getvehiclename();
											did.AppVersion = CommonObjects.Appverison;
											did.DeviceType = "Android";
											if (sp == null) {
												sp = PreferenceManager
														.getDefaultSharedPreferences(BidSchema.this);
											}
											// With price bidding on, the dialog must be shown on
											// the UI thread, and this thread returns without
											// sending; showDialog sends the bid once a valid price
											// is entered.
											if (!isPriceBid.contains("0")) {
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														showDialog(did);
													}
												});
												return;
											} else {
												did.DriverPrice = "0";
												output = new Gson().toJson(did);
											}
										}
										// The bid is sent only when a network is connected, the
										// service is bound and the hub is Connected. Each other
										// outcome, including an exception, posts message 3,
										// "Server, Not Available!".
										if (isNetworkAvailable()) {
											if (mService != null) {
												if (mService.gethubState() == ConnectionState.Connected) {
													mService.requestDriverBiding(output, isJobBid);
												} else {
													Message ms = new Message();
													ms.what = 3;
													handle.sendMessage(ms);
												}
											} else {
												Message ms = new Message();
												ms.what = 3;
												handle.sendMessage(ms);
											}
										} else {
											Message ms = new Message();
											ms.what = 3;
											handle.sendMessage(ms);
										}
									} catch (Exception s) {
										Message ms = new Message();
										ms.what = 3;
										handle.sendMessage(ms);
									}
								}
							}.start();
						}
					});
					builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					builder.create().show();
				} else {
					// The Fastest Finger path runs the same send checks, but it always uses
					// arraybid, so it covers zone bids only.
					progressBar.setVisibility(View.VISIBLE);
					new Thread() {
						@Override
						public void run() {
							Looper.prepare();
							try {
								// Plain text only, in the same "driver bid=" format as the
								// confirmed zone bid, with no JSON suffix.
								String output = "driver bid=" + arraybid.get(position).getZoneid() + "=" + CommonObjects.getDriverId() + "=" + 0 + "=" + arraybid.get((position)).getZonename();
								if (isNetworkAvailable()) {
									if (mService != null) {
										if (mService.gethubState() == ConnectionState.Connected) {
											mService.requestDriverBiding(output, isJobBid);
										} else {
											Message m = new Message();
											m.what = 3;
											handle.sendMessage(m);
										}
									} else {
										Message m = new Message();
										m.what = 3;
										handle.sendMessage(m);
									}
								} else {
									Message m = new Message();
									m.what = 3;
									handle.sendMessage(m);
								}
							} catch (Exception s) {
								Message m = new Message();
								m.what = 3;
								handle.sendMessage(m);
							}
						}
					}.start();
				}
			}
		});
		bidlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Stops the polling loop before closing, so no poll fires after the screen is gone.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DisposeTimer();
				finish();
			}
		});
        // Night mode runs last because setNightMode uses views found above.
        if (sp == null) {
            sp = PreferenceManager.getDefaultSharedPreferences(this);
        }
        if (sp.getString("isNightModeEnabled", "0").equals("1")){
            setNightMode();
        }
	}

	/**
	 * Hides the spinner and removes the pending m_Runnable, which ends the poll loop, since each
	 * run only reposts itself. Called from onStop, the back arrow and onBackPressed.
	 */
	private void DisposeTimer() {
		progressBar.setVisibility(View.INVISIBLE);
		mHandler.removeCallbacks(m_Runnable);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// After a restart, onRestart runs before onResume. It loads the list at once, and onResume
		// then restarts the 10-second poll.
		BidSchema.isBidVissible = true;
		LoadBiddings();
	}

	@Override
	protected void onResume() {
		super.onResume();
		BidSchema.isBidVissible = true;
		try {

			// onCreate has already posted the runnable, so removing it first keeps one pending
			// poll instead of two chains running side by side.
			if (mHandler != null)
				mHandler.removeCallbacks(m_Runnable);
			if (mHandler == null)
				mHandler = new Handler();
			mHandler.postDelayed(m_Runnable, 10000);

		} catch (Exception ex) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Polling keeps running while paused; only onStop and the back actions stop it.
		BidSchema.isBidVissible = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BidSchema.isBidVissible = false;
	}

	@SuppressLint("HandlerLeak")
	Handler handle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progressBar.setVisibility(View.INVISIBLE);

			if (msg.what == 1) {
				try {
					jobhead.setVisibility(View.VISIBLE);
					plothead.setVisibility(View.VISIBLE);

					// The first zone list creates the adapter and its row-button callback. Later
					// lists only reassign joblist and notify; getAllBid clears and refills the
					// same arraybid object each time.
					if (bidadapter == null) {
						bidadapter = new BidAdapter(BidSchema.this, arraybid, new AdapterCustomClickListner() {
							@Override
							public void adapterClick(final int id) {
								// Ignores further taps while a plot-detail request is pending.
								// getPlotDetails clears the flag, as do the failure paths below.
								// Resetting isResponseRecieved lets exactly one reply to this
								// request be handled.
								if (isItemClicked)
									return;

								isResponseRecieved = false;
								isItemClicked = true;
								CommonObjects.showProgress(BidSchema.this, "Please wait...");
								new Thread() {
									@Override
									public void run() {
										Looper.prepare();
										try {
											PlotDetailModel model = new PlotDetailModel();
											model.DriverId = CommonObjects.getDriverId();
											model.DriverNo = CommonObjects.getDriverNo();
											model.PlotName = bidadapter.getItem(id).getZonename();
											// The zone id must parse as an int. If it does not,
											// the catch below clears isItemClicked so the row can
											// be tapped again.
											model.PlotId = Integer.parseInt(bidadapter.getItem(id).getZoneid());
											model.Version = CommonObjects.Appverison;
											String output = new Gson().toJson(model);
											if (isNetworkAvailable()) {
												if (mService != null) {
													if (mService.gethubState() == ConnectionState.Connected) {
														mService.requestPlotsDetails(output, true);
													} else {
														// No reply will come over a disconnected hub, so the
														// flag is cleared here to allow another tap.
														isItemClicked = false;
													}
												} else {
													isItemClicked = false;
												}
											} else {
												// Only the no-network case shows a message to the
												// user (code 56).
												Message m = new Message();
												m.what = 56;
												isItemClicked = false;
												handle.sendMessage(m);
											}
										} catch (Exception s) {
											isItemClicked = false;
										}
									}
								}.start();
							}
						});
						bidlist.setAdapter(bidadapter);
						bidadapter.notifyDataSetChanged();
					} else {
						bidadapter.joblist = arraybid;
						bidadapter.notifyDataSetChanged();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			if (msg.what == 101) {
				try {
					if (arrayJobbid != null) {
						jobhead.setVisibility(View.GONE);
						jobhead.setText("Total Jobs: " + arrayJobbid.size());
					} else
						jobhead.setVisibility(View.GONE);

					plothead.setVisibility(View.GONE);

					if (jobbidadapter == null) {
						// The display flags read from the first job record are passed in only when
						// the adapter is first created; later refreshes keep the flags it was
						// built with.
						jobbidadapter = new JobBidAdapter(BidSchema.this, arrayJobbid, isZone, isdatetimeVisible, isPickupAddress, isDropAddress, isFare, isVehicle);
						bidlist.setAdapter(jobbidadapter);
					} else {
						jobbidadapter.joblist = arrayJobbid;
						jobbidadapter.notifyDataSetChanged();
					}
				} catch (Exception ex) {
				}
			}
			// Sent by LoadBiddings when a load cannot be made.
			if (msg.what == 2) {
				try {
					Toast.makeText(BidSchema.this,
							"Request not completed successfully,Please wait for a while... ",
							Toast.LENGTH_LONG).show();
					progressBar.setVisibility(View.INVISIBLE);
				} catch (Exception ex) {
				}
			}
			// Sent by the periodic poll and by getAllBid when they fail. It only hides the
			// spinner, so repeated poll failures show nothing to the user.
			if (msg.what == 22) {
				try {
					progressBar.setVisibility(View.INVISIBLE);
				} catch (Exception ex) {
				}

			}

			// Sent when a bid cannot be sent or the reply to a bid is empty.
			if (msg.what == 3) {
				Toast.makeText(BidSchema.this,
						"Server, Not Available! ",
						Toast.LENGTH_SHORT).show();
				progressBar.setVisibility(View.INVISIBLE);

			}
			// msg.obj carries server text that StartJob has picked out for display.
			if (msg.what == 5) {
				try {
					Toast.makeText(BidSchema.this,
							String.valueOf(msg.obj),
							Toast.LENGTH_SHORT).show();

					progressBar.setVisibility(View.INVISIBLE);
				} catch (Exception ex) {
				}
			}
			if (msg.what == 56) {
				progressBar.setVisibility(View.INVISIBLE);
				Toast.makeText(BidSchema.this,
						"Please check your internet and try again! ",
						Toast.LENGTH_SHORT).show();
			}
		}

	};

	Handler mHandler;
	/**
	 * The periodic poll. It sends "request bidding=<driverId>=jsonstring|<RequestBidModel JSON>"
	 * through requestAllBiding, and the reply reaches getAllBid. It runs on the main thread
	 * because mHandler was created there, and every failure posts a silent code 22.
	 */
	private final Runnable m_Runnable = new Runnable() {
		public void run() {
			try {
				String output = "request bidding=" + CommonObjects.getDriverId();
				try {
					RequestBidModel objItem = new RequestBidModel();
					objItem.CurrentJobId = CommonObjects.objCurrentJob == null ? 0
							: Integer.parseInt(CommonObjects.objCurrentJob.getJob_Id());
					if (CommonObjects.objCurrentJob == null) {
						if (sp.getString("menustatus", "3").equals("4")) {
							objItem.Status = "3";
						} else {
							objItem.Status = "1";
						}
					} else {
						objItem.Status = "" + CommonObjects.objCurrentJob.getStatus();
					}
					objItem.DrvNo = (CommonObjects.getDriverNo());
					objItem.AllocatedJobId = sp.getInt("AllocatedJob_" + CommonObjects.getDriverNo(), 0);
					objItem.Latitude = CommonObjects.lat;
					objItem.Longitude = CommonObjects.lng;
					objItem.Dropoff = CommonObjects.objCurrentJob == null ? ""
							: CommonObjects.objCurrentJob.getDest();
					objItem.version = CommonObjects.Appverison;
					objItem.DeviceType = "Android";
					output = output
							+ "=jsonstring|"
							+ new Gson()
							.toJson(objItem);
				} catch (Exception ex) {
				}

				if (isNetworkAvailable()) {
					if (mService != null) {
						if (mService.gethubState() == ConnectionState.Connected) {
							mService.requestAllBiding(output, false);
						} else {
							Message ms = new Message();
							ms.what = 22;
							handle.sendMessage(ms);
						}
					} else {
						Message ms = new Message();
						ms.what = 22;
						handle.sendMessage(ms);
					}
				} else {
					Message ms = new Message();
					ms.what = 22;
					handle.sendMessage(ms);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				Message ms = new Message();
				ms.what = 22;
				handle.sendMessage(ms);
			}
			// Reschedules in all cases, including after an exception; only removeCallbacks in
			// DisposeTimer breaks the chain.
			mHandler.postDelayed(m_Runnable, 10000);
		}
	};

	/**
	 * Returns true when there is an active network that reports connected, of any type. A missing
	 * ConnectivityManager or any other exception gives false.
	 */
	public boolean isNetworkAvailable() {
		boolean haveConnectedWifi = false;
		try {

			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo netInfo = cm.getActiveNetworkInfo();

			if (netInfo != null && netInfo.isConnected()) {

				haveConnectedWifi = true;

			}

			return haveConnectedWifi;
		} catch (Exception e) {

			return false;
		}
	}

	/**
	 * A one-off load with the same payload as the poll. It runs on a worker thread with the
	 * spinner shown, and each failure posts code 2, which shows a toast. Called when the service
	 * connects and from onRestart.
	 */
	private void LoadBiddings() {
		progressBar.setVisibility(View.VISIBLE);
		new Thread() {
			public void run() {
				Looper.prepare();
				try {
					String output = "request bidding="
							+ CommonObjects.getDriverId();
					try {
						RequestBidModel objItem = new RequestBidModel();
						objItem.CurrentJobId = CommonObjects.objCurrentJob == null ? 0
								: Integer.parseInt(CommonObjects.objCurrentJob.getJob_Id());
						if (CommonObjects.objCurrentJob == null) {
							if (sp.getString("menustatus", "3").equals("4")) {
								objItem.Status = "3";
							} else {
								objItem.Status = "1";
							}
						} else {
							objItem.Status = "" + CommonObjects.objCurrentJob.getStatus();
						}
						objItem.DrvNo = (CommonObjects.getDriverNo());
						objItem.AllocatedJobId = sp.getInt("AllocatedJob_" + CommonObjects.getDriverNo(), 0);
						objItem.Latitude = CommonObjects.lat;
						objItem.Longitude = CommonObjects.lng;
						objItem.Dropoff = CommonObjects.objCurrentJob == null ? ""
								: CommonObjects.objCurrentJob.getDest();
						objItem.version = CommonObjects.Appverison;
						objItem.DeviceType = "Android";
						output = output
								+ "=jsonstring|"
								+ new Gson()
								.toJson(objItem);
					} catch (Exception ex) {
					}
					if (isNetworkAvailable()) {
						if (mService != null) {
							if (mService.gethubState() == ConnectionState.Connected) {
								mService.requestAllBiding(output, false);
							} else {
								Message m = new Message();
								m.what = 2;
								handle.sendMessage(m);
							}
						} else {
							Message m = new Message();
							m.what = 2;
							handle.sendMessage(m);
						}
					} else {
						Message m = new Message();
						m.what = 2;
						handle.sendMessage(m);
					}
				} catch (Exception s) {
					s.printStackTrace();
					Message m = new Message();
					m.what = 2;
					handle.sendMessage(m);
				}
			}
		}.start();
	}

	// Methods for socket connection

	public void writeToServer(String ins) {
		// Wraps clientsocket's output stream in a new DataOutputStream on every call and writes
		// the string's bytes in the platform default charset. An IOException is only printed.
		try {
			dos = new DataOutputStream(clientsocket.getOutputStream());
			byte[] out = ins.getBytes();
			dos.write(out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	boolean is_json = false;

	/**
	 * Handles the reply to a driver bid by its form. "JobId:" plus JSON is a job given to a
	 * driver. A bare JSON object is a RequestBidModel status. Text containing "sent successfully"
	 * is shown as it is. Text starting with "invalid" or "false:" shows the part after the first
	 * colon. Any other text shows "Job is not Available". Exceptions are logged only.
	 */
	private void StartJob(String Jobstring) {
		try {
			// After the prefix is removed, the JSON fields are copied in a fixed order, so
			// positions matter: 0 JobId, 1 Pickup, 2 Destination, 16 Did, up to 24 ShowSummary.
			// optString returns "" for missing keys, so this path always fills all 25 entries.
			if (Jobstring.startsWith("JobId:")) {
				Jobstring = Jobstring.replace("JobId:", "");
				JSONObject jsonobject = new JSONObject(Jobstring);
				listmessang = new ArrayList<String>();
				listmessang.add(jsonobject.optString("JobId"));
				listmessang.add(jsonobject.optString("Pickup"));
				listmessang.add(jsonobject.optString("Destination"));
				listmessang.add(jsonobject.optString("PickupDateTime"));
				listmessang.add(jsonobject.optString("Cust"));
				listmessang.add(jsonobject.optString("Mob"));
				listmessang.add(jsonobject.optString("Fare"));
				listmessang.add(jsonobject.optString("Vehicle"));
				listmessang.add(jsonobject.optString("Account"));
				listmessang.add(jsonobject.optString("Lug"));
				listmessang.add(jsonobject.optString("Passengers"));
				listmessang.add(jsonobject.optString("Journey"));
				listmessang.add(jsonobject.optString("Payment"));
				listmessang.add(jsonobject.optString("Special"));
				listmessang.add(jsonobject.optString("Extra"));
				listmessang.add(jsonobject.optString("Via"));
				listmessang.add(jsonobject.optString("Did"));
				listmessang.add(jsonobject.optString("BabySeats"));
				listmessang.add(jsonobject.optString("ShowFares"));
				listmessang.add(jsonobject.optString("JobCode"));
				listmessang.add(jsonobject.optString("DriverFares"));
				listmessang.add(jsonobject.optString("Parking"));
				listmessang.add(jsonobject.optString("Waiting"));
				listmessang.add(jsonobject.optString("AgentFees"));
				listmessang.add(jsonobject.optString("ShowSummary"));
				is_json = true;
				String MassageString = Jobstring;
				if (MassageString != null) {
					if (!is_json)
						listmessang = new ArrayList<String>(
								Arrays.asList(MassageString.split(">")));
					// Entry 16 (Did) must equal this driver's id, so a job given to another driver
					// is ignored. A job id equal to the current job's id is also ignored, so a
					// repeated message does not start the job again.
					if (!listmessang.get(16).equals(CommonObjects.getDriverId()))
						return;
					if (CommonObjects.objCurrentJob != null) {
						if (listmessang.get(0).equals(
								CommonObjects.objCurrentJob.getJob_Id()))
							return;
					}

					// Open Activity
					if (NotificationDetail.not_detail != null
							&& CommonObjects.objCurrentJob != null) {
						NotificationDetail.not_detail.FinishJob(true);

					} else if (NotificationDetail.not_detail != null) {
						NotificationDetail.not_detail.finish();
						NotificationDetail.not_detail = null;
					}
					// Replaces the shared current job with a new model built from the list. The
					// vehicle name is upper-cased, and the special notes and via fields are
					// trimmed.
					CommonObjects.objCurrentJob = new JobModel();
					CommonObjects.objCurrentJob.setJob_Id(listmessang.get(0)
							.toString());
					CommonObjects.objCurrentJob.setPikup(listmessang.get(1)
							.toString());
					CommonObjects.objCurrentJob.setDest(listmessang.get(2)
							.toString());
					String time = listmessang.get(3)
							.toString();
					CommonObjects.objCurrentJob.setPickupdate(time);
					CommonObjects.objCurrentJob.setCust(listmessang.get(4)
							.toString());
					CommonObjects.objCurrentJob.setMob(listmessang.get(5)
							.toString());
					CommonObjects.objCurrentJob.setFare(listmessang.get(6)
							.toString());
					CommonObjects.objCurrentJob.setVehicle(listmessang.get(7)
							.toString().toUpperCase());
					CommonObjects.objCurrentJob.setAccount(listmessang.get(8)
							.toString());
					CommonObjects.objCurrentJob.setLug(listmessang.get(9)
							.toString());
					CommonObjects.objCurrentJob.setPassengers(listmessang
							.get(10).toString());
					CommonObjects.objCurrentJob.setJourney(listmessang.get(11)
							.toString());
					CommonObjects.objCurrentJob.setPayment(listmessang.get(12)
							.toString());
					CommonObjects.objCurrentJob.setSpecial(listmessang.get(13)
							.toString().trim());
					// A global extra flag of "1" overrides the job's own Extra field.
					if (CommonObjects.getIsextra().equals("1"))
						CommonObjects.objCurrentJob.setIsExtra("1");
					else
						CommonObjects.objCurrentJob.setIsExtra(listmessang
								.get(14).toString());
					CommonObjects.objCurrentJob.setVia(listmessang.get(15)
							.toString().trim());
					// Each trailing field is read only if the list is long enough, so shorter
					// lists leave those fields unset; the JSON path always has all 25.
					if (listmessang.size() >= 18)
						CommonObjects.objCurrentJob.setBabySeats(listmessang
								.get(17).toString().trim());
					if (listmessang.size() >= 19)
						CommonObjects.objCurrentJob.setShowfares(listmessang
								.get(18).toString().trim());
					if (listmessang.size() >= 20)
						CommonObjects.objCurrentJob.setJob_code(listmessang
								.get(19).toString().trim());
					if (listmessang.size() >= 21)
						CommonObjects.objCurrentJob.setDriverFares(listmessang
								.get(20).toString());
					if (listmessang.size() >= 22)
						CommonObjects.objCurrentJob.setParking(listmessang.get(
								21).toString());
					if (listmessang.size() >= 23)
						CommonObjects.objCurrentJob.setWaiting(listmessang.get(
								22).toString());
					if (listmessang.size() >= 24)
						CommonObjects.objCurrentJob.setAgentfess(listmessang
								.get(23).toString());
					if (listmessang.size() >= 25)
						CommonObjects.objCurrentJob.setSummery(listmessang.get(
								24).toString());
					// The new job starts at status 0, with the wait timers and stored meter values
					// set to zero. commit writes them synchronously, so the zeros are saved before
					// the next activity starts.
					CommonObjects.objCurrentJob.setStatus(0);
					// Reset Meter Parameters
					CommonObjects.waittimer = 0;
					CommonObjects.prevwaittimer = 0;
					if (sp == null) {
						sp = PreferenceManager
								.getDefaultSharedPreferences(BidSchema.this);
					}
					SharedPreferences.Editor edt = sp.edit();
					edt.putFloat("milage", 0);
					edt.putFloat("fares", 0);
					edt.putFloat("waitingtimecharge", 0);
					edt.commit();

					CommonObjects.waitingcheck = false;
					// An explicit component with FLAG_ACTIVITY_NEW_TASK opens the PushNotification
					// screen for the new job.
					Intent intent = new Intent("intent.my.action");
					intent.setComponent(new ComponentName(
							getBaseContext(), PushNotification.class.getName()));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
			else if (Jobstring.trim().startsWith("{") && Jobstring.endsWith("}"))
			{
				// An AllocatedJobId above 0 is saved under the per-driver key, and later bid and
				// poll payloads send it back. A Message starting "failed:" shows a modal warning
				// without that prefix; any other Message goes to handle as a toast.
				RequestBidModel objRequestBid = new Gson().fromJson(Jobstring,RequestBidModel.class);
				if(objRequestBid.AllocatedJobId>0)
				{
					sp.edit()
							.putInt("AllocatedJob_" + CommonObjects.getDriverNo(),objRequestBid.AllocatedJobId).commit();
				}
				if (objRequestBid.Message.startsWith("failed:")) {
					progressBar.setVisibility(View.INVISIBLE);
					new AlertDialog.Builder(BidSchema.this)
							.setTitle("Warning!")
							.setIcon(R.drawable.indicator_input_error)
							.setMessage(objRequestBid.Message.replace("failed:",""))
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {

								}
							})
							.setCancelable(false)
							.create()
							.show();
				}else {
					Message ms = new Message();
					ms.what = 5;
					ms.obj = objRequestBid.Message;
					handle.sendMessage(ms);
				}
			}
			else if (Jobstring.contains("sent successfully"))
			{
				Message ms = new Message();
				ms.what = 5;
				ms.obj = Jobstring;
				handle.sendMessage(ms);

			} else if (Jobstring.startsWith("invalid")) {
				// Shows the text between the first and second colon. "false:Zone closed" shows
				// "Zone closed", and "false:a:b" shows only "a". An "invalid" reply with no colon
				// throws here and is only logged.
				String[] value = Jobstring.split(":");
				Message ms = new Message();
				ms.what = 5;
				ms.obj = value[1];
				handle.sendMessage(ms);

			} else if (Jobstring.startsWith("false:")) {
				String[] value = Jobstring.split(":");

				Message ms = new Message();
				ms.what = 5;
				ms.obj = value[1];
				handle.sendMessage(ms);
			}else {
				Message ms = new Message();
				ms.what = 5;
				ms.obj = "Job is not Available";
				handle.sendMessage(ms);
			}


		} catch (Exception ex) {
			Log.d("error ", ex.getMessage());

		}
	}

	// Binding to the SignalR service
	private SignalRService mService;
	/**
	 * Set true on connect and false on disconnect.
	 */
	private boolean mBound = false;
	/**
	 * On connect, keeps the service, publishes it in CommonObjects.signalRService, registers this
	 * activity for all three callbacks, then loads the list. The order matters: the listeners must
	 * be in place before the reply to LoadBiddings arrives.
	 */
	private final ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName arg0, IBinder service) {
			SignalRService.LocalBinder binder = (SignalRService.LocalBinder) service;
			mService = binder.getService();
			CommonObjects.signalRService = mService;
			mBound = true;
			mService.setOnBidingListListner(BidSchema.this);
			mService.setOndriverBidListner(BidSchema.this);
			mService.setOnGetPlotDetailsListner(BidSchema.this);
			LoadBiddings();
			CommonObjects.hideProgress();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mBound = false;
		}

	};

	/**
	 * BIND_AUTO_CREATE creates the service if it is not already running.
	 */
	private void startAlarmWithSignalRStart() {
		Intent signalRSservice = new Intent();
		signalRSservice.setClass(BidSchema.this, SignalRService.class);
		bindService(signalRSservice, mConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops the poll while the screen is hidden; onResume posts it again.
		DisposeTimer();
	}

	/**
	 * Replies use ">>" between records and "<<" between fields. For example,
	 * "12<<Airport<<3>>15<<Station<<0" gives two zone rows. Records with more than 3 fields become
	 * job rows (fields 0 to 8). A first record of that kind switches to job mode and supplies
	 * display flags from fields 9 to 15, where 15 is optional.
	 */
	@Override
	public void getAllBid(String obg) {
		try {
			if (!(obg == null || obg.equals(""))) {
				// The "exceptionoccured" marker is matched without regard to case; it shows a
				// toast and skips the list update.
				if (obg.toLowerCase().equals("exceptionoccured")) {
					Toast.makeText(BidSchema.this,
							"Exception from cloud server", Toast.LENGTH_LONG)
							.show();
					progressBar.setVisibility(View.INVISIBLE);
					return;
				}
				List<String> list = new ArrayList<String>(Arrays.asList(obg
						.split(">>")));
				String plosss = list.get(0);

				List<String> jobinfo = new ArrayList<String>(
						Arrays.asList(plosss.split("<<")));
				// Both lists are cleared before parsing, so each reply replaces the previous list
				// rather than adding to it.
				if (arraybid != null)
					arraybid.clear();
				if (arrayJobbid != null)
					arrayJobbid.clear();
				if (jobinfo.size() > 3) {
					isJobBid = true;
					isZone = jobinfo.get(9);
					isdatetimeVisible = jobinfo.get(10);
					isPickupAddress = jobinfo.get(11);
					isDropAddress = jobinfo.get(12);
					isFare = jobinfo.get(13);
					isVehicle = jobinfo.get(14);
					try {
						isPriceBid = jobinfo.get(15);
					} catch (Exception ex) {
					}
				} else {
					isJobBid = false;
				}
				for (int i = 0; i < list.size(); i++) {
					String job = list.get(i);
					List<String> joblist = new ArrayList<String>(
							Arrays.asList(job.split("<<")));
					if (joblist.size() > 3) {
						BidJobModel bidjobmodel = new BidJobModel();
						bidjobmodel.setZoneid(joblist.get(0));
						bidjobmodel.setZonename(joblist.get(1));
						// The job count must parse as an int. If it does not, the exception falls
						// to the catch, which posts code 22 and leaves the list partly filled.
						bidjobmodel.setjobs(Integer.parseInt(joblist.get(2)));
						bidjobmodel.setJobid(joblist.get(3));
						bidjobmodel.setPickdateTime(joblist.get(4));
						bidjobmodel.setPickaddress(joblist.get(5));
						bidjobmodel.setdropaddress(joblist.get(6));
						bidjobmodel.setfare(joblist.get(7));
						bidjobmodel.setvehiclename(joblist.get(8));
						arrayJobbid.add(bidjobmodel);
					} else {
						bidmodel = new BidModel();
						bidmodel.setZoneid(joblist.get(0));
						bidmodel.setZonename(joblist.get(1));
						bidmodel.setjobs(Integer.parseInt(joblist.get(2)));
						arraybid.add(bidmodel);
					}
				}
			} else if (obg != null && (obg.equals(""))) {
				if (arraybid != null)
					arraybid.clear();
				if (arrayJobbid != null)
					arrayJobbid.clear();
			}
			// The mode chosen from the first record decides whether the job-list (101) or
			// zone-list (1) branch of handle refreshes the screen.
			if (isJobBid) {
				Message ms = new Message();
				ms.what = 101;
				handle.sendMessage(ms);
			} else {
				Message ms = new Message();
				ms.what = 1;
				handle.sendMessage(ms);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Message ms = new Message();
			ms.what = 22;
			handle.sendMessage(ms);
		}
	}

	@Override
	public void getDriverBid(String obj) {
		try {
			if (!(obj == null || obj.equals(""))) {
				if (obj.toLowerCase().equals("exceptionoccured")) {
					Toast.makeText(BidSchema.this,
							"Exception from cloud server", Toast.LENGTH_LONG)
							.show();
					progressBar.setVisibility(View.INVISIBLE);
					return;
				}
				StartJob(obj);
			} else {
				Message m = new Message();
				m.what = 3;
				handle.sendMessage(m);
			}
		} catch (Exception s) {
			Message m = new Message();
			m.what = 3;
			handle.sendMessage(m);
		}
	}

	/**
	 * Hides the soft keyboard using the window token of the given view.
	 */
	public static void hideKeyboardFrom(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Opens a dialog for the driver's own price on a job bid. An empty entry, 0, an amount above
	 * the job fare, or text that is not a number shows a toast and keeps the dialog open. With a
	 * fare of "25.50", entering 20 sends DriverPrice "20.0", while entering 30 is refused.
	 */
	public Dialog showDialog(final DrvBidModel did) {
		try {
			if (sp == null) {
				sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			}
			final Dialog Proceed = new Dialog(BidSchema.this);
			Proceed.getWindow().setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			Proceed.requestWindowFeature(Window.FEATURE_NO_TITLE);
			Proceed.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			Proceed.setCancelable(false);
			Proceed.setContentView(R.layout.bid_lyt);
			final EditText bidEdittext = (EditText) Proceed.findViewById(R.id.promoCode);

			// Posting this defers the focus and keyboard request until the edit box is attached
			// and laid out.
			bidEdittext.post(new Runnable() {
				@Override
				public void run() {
					bidEdittext.requestFocus();
					InputMethodManager imm = (InputMethodManager) bidEdittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(bidEdittext, InputMethodManager.SHOW_IMPLICIT);
				}
			});

			TextView promotitle2 = (TextView) Proceed
					.findViewById(R.id.promotitle2);
			// The job fare is the upper limit for the bid. If JobPrice does not parse, the catch
			// below prints the exception and no dialog is shown.
			extravalue = Float.parseFloat(did.JobPrice);
			promotitle2.setText("Job Fares : \u00a3"
					+ NotificationDetail.round(extravalue, 2));
			TextView apply = (TextView) Proceed.findViewById(R.id.apply_code);
			TextView cancel = (TextView) Proceed.findViewById(R.id.pr_cancel);

			apply.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (bidEdittext.getText().toString()
							.equals("")) {
						Toast.makeText(BidSchema.this,
								"Please enter fares", Toast.LENGTH_SHORT)
								.show();
					} else {
						try {
							Float bidprice = Float.parseFloat(bidEdittext
									.getText().toString());
							if (bidprice == 0) {
								Toast.makeText(BidSchema.this,
										"Fares cannot be zero!",
										Toast.LENGTH_SHORT).show();
							} else if (bidprice > extravalue) {
								Toast.makeText(
										BidSchema.this,
										"Fares cannot be greater than from the job fares",
										Toast.LENGTH_SHORT).show();
							} else {

								// The Float is turned into text by string joining, so whole
								// amounts gain ".0".
								did.DriverPrice = "" + bidprice;
								hideKeyboardFrom(bidEdittext.getContext(), bidEdittext);
								// The send runs on a worker thread with the same network and hub
								// checks as the list bids, and failures post code 3. The dialog
								// closes right away without waiting for the reply, which arrives
								// through getDriverBid.
								new Thread(new Runnable() {
									@Override
									public void run() {
										if (isNetworkAvailable()) {
											if (mService != null) {
												if (mService.gethubState() == ConnectionState.Connected) {
													String output = new Gson().toJson(did);
													mService.requestDriverBiding(output, isJobBid);
												} else {
													Message m = new Message();
													m.what = 3;
													handle.sendMessage(m);
												}
											} else {
												Message m = new Message();
												m.what = 3;
												handle.sendMessage(m);
											}
										} else {
											Message m = new Message();
											m.what = 3;
											handle.sendMessage(m);
										}
									}
								}).start();
								Proceed.dismiss();
							}
						} catch (Exception ex) {
							Toast.makeText(BidSchema.this,
									"Please enter fares", Toast.LENGTH_SHORT)
									.show();
						}
					}
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					hideKeyboardFrom(bidEdittext.getContext(), bidEdittext);
					Proceed.dismiss();
				}
			});
			Proceed.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return dialog;
	}

	/**
	 * Finds the root and header views and applies the color_three tint and night-mode arrow icons;
	 * called from onCreate when isNightModeEnabled is "1".
	 */
	public void setNightMode() {
		bidLayout_mainCon = (RelativeLayout) findViewById(R.id.bid_layout);
		imageView1_header = (ImageView)findViewById(R.id.imageView1);

		back.setBackground(getResources().getDrawable(R.drawable.left_arrow));

		imageView1_header.setBackgroundTintList(getResources().getColorStateList(R.color.color_three));
		bidLayout_mainCon.setBackgroundTintList(getResources().getColorStateList(R.color.color_three));
		bidlist.setBackgroundTintList(getResources().getColorStateList(R.color.color_three));
		bottomlayout.setBackgroundTintList(getResources().getColorStateList(R.color.color_three));
		scroll_up.setImageDrawable(getResources().getDrawable(R.drawable.up_arrow));
		scroll_down.setImageDrawable(getResources().getDrawable(R.drawable.down_arrow));
	}

	@Override
	public void onBackPressed() {
		// Stops the poll before closing, as the back arrow does.
		DisposeTimer();
		finish();
	}

	/**
	 * A pair that allows one plot-detail request at a time and handles one reply per request; set
	 * in the BidAdapter callback and read in getPlotDetails.
	 */
	boolean isItemClicked = false, isResponseRecieved = false;

	@Override
	public void getPlotDetails(String details) {
		// Clears isItemClicked on every reply. Only the first reply after a tap gets past the
		// isResponseRecieved check; later ones return at once.
		isItemClicked = false;
		if (isResponseRecieved)
			return;
		isResponseRecieved = true;
		try {
			CommonObjects.hideProgress();
			// Only a JSON array (text starting with "[") opens BidVehicleDetails. The raw string
			// is passed through as "plotArr".
			if (details == null || details.equals("") || !details.startsWith("["))
				return;

			startActivity(new Intent(this, BidVehicleDetails.class).putExtra("isBid", true).putExtra("plotArr", details));
		}catch (Exception ex){}
	}
}
