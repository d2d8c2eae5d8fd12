/*
 * Shows a list of plots with their job and driver counts, fetched from a bound SignalRService.
 * onCreate binds the service, and the connection callback registers this activity as the plot
 * listener and requests plots on a worker thread, through the hub when it is connected and through
 * ServiceCommunicator otherwise. Replies reach getDriverPlots, which parses them into arrayplot
 * and posts a message to handle; handle, created on the UI thread, rebuilds the list or shows an
 * error toast. The arrow buttons move the list selection through the shared index x.
 */
package com.tordato.cabtreasure;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import microsoft.aspnet.signalr.client.ConnectionState;

@SuppressLint("HandlerLeak")
public class PlotsAlert extends BackBaseActivity implements SignalRService.driverPlots{
	
	ListView plotslist;
	Button btncancle;
	/**
	 * List index used by the arrow buttons; starts at 1 and is reset to 0 when scrolling up
	 * reaches the top.
	 */
	int x=1;
	ImageView back,scroll_down,scroll_up;
	PlotsAdapter plotadapter;
	RelativeLayout bottomlayout;
	PlotsModel plotmodel;
	/**
	 * Rows backing the adapter. getDriverPlots clears and refills it, and handle wraps it in a new
	 * adapter.
	 */
	ArrayList<PlotsModel> arrayplot;
	ProgressBar progressBar;
	ArrayList<String> expiryjobs1,expiryjobs2;
	TextView j15,j30;
	@SuppressLint("NewApi")
	@Override
	protected void onRestart() {
		// A pending logout closes this screen when it comes back into view, before the rest of the
		// restart runs.
		if(CommonObjects.getLogoutreject().equals("1"))
		{ if(CommonObjects.logout)
		{ finish(); } }
		super.onRestart();
	}


	@SuppressWarnings("deprecation")
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate and setContentView so that it applies to the
		// inflated layout.
		setTheme(R.style.AlertDialogTheme);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plotalert);
		progressBar=(ProgressBar)findViewById(R.id.progressBar1);
		progressBar.setIndeterminate(true);
		plotslist=(ListView)findViewById(R.id.plotslist);
		back=(ImageView)findViewById(R.id.plotback);
		bottomlayout=(RelativeLayout)findViewById(R.id.bottom_layout);
		scroll_down =(ImageView)findViewById(R.id.down);
		scroll_up=(ImageView)findViewById(R.id.up);
		arrayplot=new ArrayList<PlotsModel>();
		
		btncancle=(Button)findViewById(R.id.btncancle);
		expiryjobs1 = new ArrayList<String>();
		expiryjobs2 = new ArrayList<String>();
		// Binding starts the plot request, since onServiceConnected sends it once the service is
		// available.
		startAlarmWithSignalRStart();
		j15=(TextView)findViewById(R.id.drvsstext);
		j30=(TextView)findViewById(R.id.drvsstext2);
		// Only "0" and "1" change the two labels; any other value keeps their layout visibility.
		if (CommonObjects.getenableJ15j30jobs().equals("0")) {
			j15.setVisibility(View.GONE);
			j30.setVisibility(View.GONE);
		} else if (CommonObjects.getenableJ15j30jobs().equals("1")) {
			j15.setVisibility(View.VISIBLE);
			j30.setVisibility(View.VISIBLE);
		}
		btncancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		scroll_down.setOnClickListener(new View.OnClickListener() {
			

			public void onClick(View v) {
				
					// Stepping stops near the end of the list. With 12 rows the count is 7, so x
					// goes 1, 3, 5, 7 and then stays at 7.
					int count=plotslist.getCount()-5;
					if(x==count)
					{
						
					}
					else if(x <= count)
					{
						x=x+2;
						plotslist.setSelection(x);
						arrayplot.get(x).setSelectedPos(x);
						
					}
					
				
			}
		});
		scroll_up.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
					// Each press moves up three rows: x=7 becomes 5, then 4. A result of 1 or less
					// snaps to the top.
					x=x-2;
					if(x <= 1)
					{
						x=0;
						plotslist.setSelection(0);
						
					}
					else{
						x=x-1;	
						plotslist.setSelection(x);
						}
					
				
			}
		});
		// A long press on either arrow jumps straight to the first or last row without changing x.
		scroll_up.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				plotslist.setSelection(0);
				return true;
			}
		});
		scroll_down.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				plotslist.setSelection(plotslist.getCount() - 1);
				
				return true;
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		
		progressBar.setVisibility(View.VISIBLE);
		
	
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
	
	}
	@Override
	protected void onStop() {
		super.onStop();
	
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener is cleared only while it still points to this activity, so a listener set
		// by another instance is left in place.
		if (mBound) {
			if (mService.DriverPlotListner == this)
				mService.setOndriverPlotListner(null);
			unbindService(mConnection);
		}
	}
	/**
	 * Called by the service listener or by the ServiceCommunicator callback. It fills arrayplot
	 * and leaves all view work to handle.
	 */
	public void getDriverPlots(String result) {
		try
		{
			if(result!=null && !result.equals(""))
			{
				// An error reply sends message 56. The final message 1 below is still sent
				// afterwards.
				if(result.startsWith("pdaclienterror:"))
				{
					Message msg=new Message();
					msg.what=56;
					handle.sendMessage(msg);
				}
				else
				{
					// Null or empty input skips this block, so arrayplot keeps its old rows and
					// message 1 redraws them.
					if(arrayplot!=null)
					arrayplot.clear();
					// Entries are separated by ">>", fields within an entry by ","
					List<String> jobs=new ArrayList<String>(Arrays.asList(result.split(">>")));
					int j=0;
					
					for(j=0;j<jobs.size();j++)
					{
						List<String> val=new ArrayList<String>(Arrays.asList(jobs.get(j).split(",")));
						
						plotmodel=new PlotsModel();
					// Three fields mean no thirty-minute count, so it is stored as "0".
					// "A,5,2>>B,3,1,4" gives A with jobs 5, thirtyj 0 and drv 2, and B with jobs
					// 3, thirtyj 1 and drv 4. An entry with fewer than three fields, or with
					// exactly two, throws and falls to message 56.
					if(val.size()==3){
						plotmodel.setPlots(val.get(0));
						plotmodel.setJobs(val.get(1));
						plotmodel.setthirtyj("0");
						plotmodel.setDrv(val.get(2));
						arrayplot.add(plotmodel);
										}
						else{
						plotmodel.setPlots(val.get(0));
						plotmodel.setJobs(val.get(1));
						plotmodel.setthirtyj(val.get(2));
						plotmodel.setDrv(val.get(3));
						arrayplot.add(plotmodel);
						}
					}
				
					
				}
				
				
			}
			
			Message msg=new Message();
			msg.what=1;
			handle.sendMessage(msg);
		}
		catch(Exception ex)
		{
			// Any parsing failure is reported as a connection error, which closes the screen.
			ex.printStackTrace();
			Message msg=new Message();
			msg.what=56;
			handle.sendMessage(msg);
		}
	}
	
    @SuppressWarnings("unused")
	Handler handle=new Handler(){
		 public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// The spinner is hidden for every message, including errors.
				progressBar.setVisibility(View.INVISIBLE);
				try
	            {
					
					if (msg.what == 1) {
						try
						{
							// Messages built in this class leave obj unset, so for them only the
							// redraw below runs. A message that carries a string appends its
							// parsed rows without clearing arrayplot.
							if (msg.obj != null) {
								String result = msg.obj.toString();
								if (result != null && !result.equals(""))
								{
									List<String> jobs = new ArrayList<String>(Arrays.asList(result.split(">>")));
									int j = 0;

									for (j = 0; j < jobs.size(); j++) {
										List<String> val = new ArrayList<String>(
												Arrays.asList(jobs.get(j).split(",")));
										plotmodel=new PlotsModel();
									if(val.size()==3){
										plotmodel.setPlots(val.get(0));
										plotmodel.setJobs(val.get(1));
										plotmodel.setthirtyj("0");
										plotmodel.setDrv(val.get(2));
										arrayplot.add(plotmodel);
														}
										else{
										plotmodel.setPlots(val.get(0));
										plotmodel.setJobs(val.get(1));
										plotmodel.setthirtyj(val.get(2));
										plotmodel.setDrv(val.get(3));
										arrayplot.add(plotmodel);
										}
									}
									
								}								
							} 
							// The first visible row is saved so that replacing the adapter does
							// not jump the list back to the top.
							int position = plotslist.getFirstVisiblePosition();
							
						plotadapter=new PlotsAdapter(PlotsAlert.this, arrayplot);
							plotslist.setAdapter(plotadapter);
							plotslist.setSelection(position);
							

					plotadapter.notifyDataSetChanged();
							
						}
						catch(Exception ex)
						{
							
						}
						
				}
			if (msg.what == 56) {
		
				Toast.makeText(PlotsAlert.this,
						"Please check your internet and try again! ",
						Toast.LENGTH_SHORT).show();
				finish();
			}
			if (msg.what == 2) {
				
				Toast.makeText(PlotsAlert.this,
						"Server, Not Available! ", Toast.LENGTH_SHORT)
						.show();
			}
			if (msg.what == 3) {
				
				Toast.makeText(PlotsAlert.this,
						"Server, Not Available! ", Toast.LENGTH_SHORT)
						.show();
				finish();
			}

		} catch (Exception ex) {
			CommonObjects.hideProgress();
		}
			}

			};
	
	private SignalRService mService;

	private boolean mBound = false;

	/**
	 * When bound, the service is also published through CommonObjects, and this activity becomes
	 * its plot listener before the request goes out. That ordering means a hub reply can be
	 * delivered to getDriverPlots.
	 */
	private final ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {

			SignalRService.LocalBinder binder = (SignalRService.LocalBinder) service;
			mService = binder.getService();
			CommonObjects.signalRService = mService;
			mBound = true;
			mService.setOndriverPlotListner(PlotsAlert.this);

			new Thread() {
				@Override
				public void run() {
					// Gives this worker thread a message queue for any Handler created on it. The
					// loop itself is never started.
					Looper.prepare();
					try {
						String params = "request plots="
								+ CommonObjects.getDriverId();

						if (isNetworkAvailable()) {
							// If the hub is not connected, the request falls back to
							// ServiceCommunicator, whose non-empty reply is passed to
							// getDriverPlots.
							if (mService != null && mService.gethubState() == ConnectionState.Connected) {
								mService.sendDriverPlots(params, false);
							} else {
								ServiceCommunicator sc = new ServiceCommunicator(
										PlotsAlert.this);
								sc.requestAllPlots(params,
										new ServiceCommunicator.ServiceRespone() {
											@Override
											public void getServiceResponse(
													String response) {
												if (response != null
														&& !response.isEmpty()) {
													getDriverPlots(response);
												}
											}
										});
							}
						} else {
							Message msg = new Message();
							msg.what = 56;
							handle.sendMessage(msg);
						}

					} catch (Exception ex) {
					}
				}

			}.start();

		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			mBound = false;
		}
	};
	

	private void startAlarmWithSignalRStart() {
		Intent intent = new Intent();
		intent.setClass(this, SignalRService.class);
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Returns false on any exception as well as when there is no active, connected network.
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


	/**
	 * Sends the plot request only over a connected hub. A missing network, a missing service or a
	 * disconnected hub each post message 56 instead, with no ServiceCommunicator fallback.
	 */
	private final Runnable m_Runnable = new Runnable() {
		public void run() {
			try {
				String params = "request plots=" + CommonObjects.getDriverId();
				if (isNetworkAvailable()) {
					if (mService != null) {
						if(mService.gethubState()==ConnectionState.Connected) {
							mService.sendDriverPlots(params, false);
						}
						else
						{
							Message msg = new Message();
							msg.what = 56;
							handle.sendMessage(msg);
						}
					} else {
						Message msg = new Message();
						msg.what = 56;
						handle.sendMessage(msg);
					}
				} else {
					Message msg = new Message();
					msg.what = 56;
					handle.sendMessage(msg);
				}
			} catch (Exception ex) {

				ex.printStackTrace();
			}
		}
	};

}
