/*
 * Lets a driver pick a message template or type free text, then send it over the SignalR hub.
 * onCreate picks a dialog or full-screen layout, binds SignalRService, and fills the template list
 * from stored JSON, a server request or the built-in array; once connected, the service reports
 * send results and templates back to this activity. A send runs on a worker thread that posts what
 * == 2 to the handler on any local failure, and the hub's answer arrives in
 * getDriverSendMsgLogout, which also posts to the handler, so toasts and finish happen on the main
 * thread. A broadcast with this class's action closes the screen.
 */
package com.tordato.cabtreasure;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import microsoft.aspnet.signalr.client.ConnectionState;

import org.json.JSONArray;
import org.json.JSONObject;

public class WriteMsg extends BackBaseActivity implements SignalRService.driverSendMsgListner, SignalRService.driverMessageTemplatesListner {
	Button send;
	Button cancle;
	EditText plaintext;
	ListView loaded;
	Connection conn;
	Socket clientsocket;

	ProgressBar progressBar;

	BufferedReader socketReadStream = null;

	DataOutputStream dos = null;
	String textmsg;
	ArrayAdapter<String> adapter;
	SharedPreferences sp;
	private SignalRService mService;
	String fDialogMode;
	ImageView back;

	// Fallback templates when none are stored or received
	String[] loaded_msges = {"Passenger on Board", "Book me on", "I am going on break", "I am finishing for the day", "I am going home", "Call me", "Stuck in Traffic", "I am going on break after this job",
			"Is there any Meet and Greet changes for this Job", "Passenger taking multiple stops", "I am base", "I am clear"
	};

	/**
	 * Fired by a broadcast with the action "com.tordato.cabtreasure.WriteMsg"; commit writes
	 * menustatus "3" synchronously before the screen closes.
	 */
	private final BroadcastReceiver abcd = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			SharedPreferences.Editor edr = sp.edit();
			edr.putString("menustatus", "3");
			edr.commit();
			finish();
		}
	};

	public void onBackPressed() {
		finish();
	}

	/**
	 * Unbinds whenever the bind request made in onCreate succeeded. If the receiver was never registered,
	 * unregisterReceiver throws, and the empty catch absorbs that.
	 */
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (mBound) {
				unbindService(mConnection);
			}
			unregisterReceiver(abcd);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onRestart() {

		// super.onRestart is still called after finish, since Android requires lifecycle overrides
		// to reach the superclass.
		if (CommonObjects.getLogoutreject().equals("1") && CommonObjects.logout) {
			finish();
		}
		super.onRestart();
	}

	/**
	 * Walks the running-service list and compares fully qualified class names; any failure while
	 * doing so gives false.
	 */
	private boolean isMyServiceRunning(Class<?> serviceClass) {
		try {
			ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
				if (serviceClass.getName().equals(service.service.getClassName())) {
					return true;
				}
			}
		} catch (Exception ex) {
		}
		return false;
	}

	protected void onCreate(Bundle savedInstanceState) {

		try {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				fDialogMode = (String) extras.get("fname");
				// Only an "fname" of exactly "NotificationDetail" selects the dialog layout; any
				// other value, and no extras at all, both give the full-screen one.
				if ("NotificationDetail".equals(fDialogMode)) {
					setTheme(R.style.AlertDialogTheme);
					super.onCreate(savedInstanceState);
					setContentView(R.layout.writemsgalert);
				} else {
					super.setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
					super.onCreate(savedInstanceState);
					setContentView(R.layout.writemsg);
				}
			} else {
				super.setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
				super.onCreate(savedInstanceState);
				setContentView(R.layout.writemsg);
			}

			// The service reference only arrives later in onServiceConnected, so until then
			// mService is null and a send reports failure through what == 2.
			startAlarmWithSignalRStart();
			try {
				sp = PreferenceManager.getDefaultSharedPreferences(this);
				registerReceiver(abcd, new IntentFilter("com.tordato.cabtreasure.WriteMsg"));

				cancle = (Button) findViewById(R.id.btncancle);
				progressBar = (ProgressBar) findViewById(R.id.progressBar1);

				progressBar.setIndeterminate(true);
				// The keyboard starts hidden so the template list is visible when the screen
				// opens.
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

				back = (ImageView) findViewById(R.id.writeback);
				send = (Button) findViewById(R.id.sendmsg);
				plaintext = (EditText) findViewById(R.id.plaintext);
				loaded = (ListView) findViewById(R.id.msglistloaded);
							} catch (Exception e) {
			}

			cancle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();

				}
			});

			back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();

				}
			});

			// Touching the field shows the template list again; returning false lets the EditText
			// still take focus and place its caret.
			plaintext.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					loaded.setVisibility(View.VISIBLE);
					return false;
				}
			});

			loaded.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
					// position indexes the adapter's backing list, which is this same msglist
					// because loadMessages is always passed the field.
					plaintext.setText(msglist.get(position));
					loaded.setVisibility(View.GONE);
				}
			});

			send.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The text is read on the main thread; the worker thread only uses the copy in
					// textmsg.
					textmsg = plaintext.getText().toString();
					CommonObjects.showProgress(WriteMsg.this, "Sending Message...");
					Thread th = new Thread() {
						public void run() {
							try {
								// Fields are joined with '=' and the typed text is inserted as is,
								// e.g. driver id 5, number 12 and "Call me" give "request sending
								// message=5=1=12=Call me=pda=ACK".
								String s = "request sending message=" + CommonObjects.getDriverId() + "=1=" + CommonObjects.getDriverNo() + "=" + textmsg + "=pda=ACK";
								// Three cases fail without contacting the hub: no active network,
								// no bound service, or a hub state other than Connected; each
								// posts what == 2 so the handler hides the progress dialog.
								if (isNetworkAvailable())
								{
								if (mService != null) {
									if (mService.gethubState() == ConnectionState.Connected) {
										mService.sendDriverMsg(s);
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

							} catch (Exception ex) {

								Message m = new Message();
								m.what = 2;
								handle.sendMessage(m);
							}

						}
					};
					th.start();

				}
			});

			requestMessageList();
		} catch (Exception e) {
		}

	}

	void requestMessageList() {
		try {
			// Stored templates win. With nothing stored and SyncMessageTemplates not "1", the
			// empty string passed on leads through loadOfflineMessages to the built-in
			// loaded_msges. Only nothing stored together with the flag "1" reaches the server
			// request.
			if (!sp.getString(SharedPreferencesObj.MsgsList, "").equals("")) {
				getDriverMsgTemplates(sp.getString(SharedPreferencesObj.MsgsList, ""));
				return;
			} else if (!sp.getString(SharedPreferencesObj.SyncMessageTemplates, "0").equals("1")) {
				getDriverMsgTemplates(sp.getString(SharedPreferencesObj.MsgsList, ""));
				return;

			}

			progressBar.setVisibility(View.VISIBLE);
			String request = CommonObjects.getDriverId() + "=" + CommonObjects.getDriverNo();
			ServiceCommunicator communicator = new ServiceCommunicator(this);
			communicator.requestWriteMsgs(request, new ServiceCommunicator.ServiceRespone() {
				@Override
				public void getServiceResponse(String response) {
					// Null, empty, or a "pdaclienterror" prefix all fall back to offline templates
					// through the null path.
					if (response == null || response.equals("") || response.startsWith("pdaclienterror")) {
						getDriverMsgTemplates(null);
						return;
					} else {
						getDriverMsgTemplates(response);
					}
				}
			});

		} catch (Exception e) {
			// Hides the spinner shown at the start if setting up the request throws.
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Writes the string's bytes in the platform default charset, with no separator or length
	 * prefix; IOExceptions are printed and dropped.
	 */
	public void writeToServer(String msg) {
		try {
			dos = new DataOutputStream(clientsocket.getOutputStream());
			dos.write(msg.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// what == 1: message sent, what == 2: sending failed
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			// The handler was created on the main thread while the activity was constructed, so
			// this runs there; worker threads and hub callbacks post here instead of touching
			// views. Progress is hidden for every message.
			CommonObjects.hideProgress();
			if (message.what == 1) {
				Toast.makeText(WriteMsg.this, "Message sent", Toast.LENGTH_SHORT).show();
				finish();
			}
			if (message.what == 2) {
				Toast.makeText(WriteMsg.this.getApplication(), "Message sending failed, Please Try Again ", Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Shared by parsing, loadMessages and the item click; entries are appended, and the list is
	 * only replaced by a fresh one in the fallback of loadOfflineMessages.
	 */
	List<String> msglist = new ArrayList<>();

	@Override
	public void getDriverSendMsgLogout(String data) {
		// Only the exact string "true" counts as sent; "exceptionoccured" in any case, null and
		// every other value are all reported as a failure.
		if (data != null && data.equals("true")) {
			Message m = new Message();
			m.what = 1;
			handle.sendMessage(m);
		} else if (data != null && data.toLowerCase().equals("exceptionoccured")) {
			Message m = new Message();
			m.what = 2;
			handle.sendMessage(m);
		} else {
			Message m = new Message();
			m.what = 2;
			handle.sendMessage(m);
		}

	}

	private boolean mBound = false;

	private void startAlarmWithSignalRStart() {

		Intent intent = new Intent();
		intent.setClass(this, SignalRService.class);
		// BIND_AUTO_CREATE starts the service if it is not running; mBound records whether the
		// bind request was accepted.
		mBound = bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

	}

	private final ServiceConnection mConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder service) {
			// Bound to SignalRService: cast the IBinder and get the service instance
			SignalRService.LocalBinder binder = (SignalRService.LocalBinder) service;
			mService = binder.getService();
			// Published in CommonObjects so code outside this activity can reach the same service
			// instance.
			CommonObjects.signalRService = mService;
			mBound = true;
			// Registration happens here rather than in onCreate because the service object only
			// exists once this callback runs.
			mService.setOndriverSendMsgListner(WriteMsg.this);
			mService.setOnDriverMsgTemplateListner(WriteMsg.this);
			CommonObjects.hideProgress();
		}

		public void onServiceDisconnected(ComponentName arg0) {
			// The binding itself stays held until onDestroy releases it.
		}
	};

	public boolean isNetworkAvailable() {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			// A null active network means no connectivity; any exception is treated as offline
			// too.
			return activeNetworkInfo != null && activeNetworkInfo.isConnected();
		} catch (Exception ex) {
			return false;
		}

	}

	@Override
	public void getDriverMsgTemplates(String data) {
		try {
			if (data != null && !data.equals("")) {
				// Expects a JSON array of objects that each hold a "Message" string, e.g.
				// [{"Message":"Call me"}] adds "Call me".
				JSONArray messagesArray = new JSONArray(data);
				for (int i = 0; i < messagesArray.length(); i++) {
					JSONObject singleMessage = messagesArray.getJSONObject(i);
					msglist.add(singleMessage.getString("Message"));
				}
				// The raw JSON is saved so the next requestMessageList finds it and skips the
				// server.
				sp.edit().putString(SharedPreferencesObj.MsgsList, data).commit();
				loadMessages(msglist);

			} else {
				loadOfflineMessages();
			}
		} catch (Exception ex) {
			// A parse error falls back to the stored list, or to the built-in one if that is empty
			// or also fails to parse.
			loadOfflineMessages();

		}

		// Hidden on every path, since this is also where the server request that showed it ends.
		progressBar.setVisibility(View.GONE);
	}

	void loadOfflineMessages() {
		try {
			if (!sp.getString(SharedPreferencesObj.MsgsList, "").equals("")) {
				JSONArray messagesArray = new JSONArray(sp.getString(SharedPreferencesObj.MsgsList, ""));
				for (int i = 0; i < messagesArray.length(); i++) {
					JSONObject singleMessage = messagesArray.getJSONObject(i);
					msglist.add(singleMessage.getString("Message"));
				}
				loadMessages(msglist);

			} else {
				msglist = new ArrayList<String>(Arrays.asList(loaded_msges));
				loadMessages(msglist);
			}

		} catch (Exception ex) {
			msglist = new ArrayList<String>(Arrays.asList(loaded_msges));
			loadMessages(msglist);
		}
	}

	private void loadMessages(List<String> msglist) {
		try {
			// Entries from the local database are appended after the templates, so they appear at
			// the end of the list.
			int length = new DatabaseHandler(getApplicationContext()).getmsglist().size();
			if (length != 0) {
				List<String> msglist1 = new ArrayList<String>();
				msglist1 = new DatabaseHandler(getApplicationContext()).getmsglist();
				for (int i = 0; i < msglist1.size(); i++) {
					msglist.add(msglist1.get(i).toString());

				}
			}
			// preloadrow is the row layout, and list_content is the TextView inside it that shows
			// each string.
			adapter = new ArrayAdapter<String>(getApplication(), R.layout.preloadrow, R.id.list_content, msglist);
			loaded.setAdapter(adapter);
			loaded.setVisibility(View.VISIBLE);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
