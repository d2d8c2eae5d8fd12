/*
 * Lists plots with their job and driver counts, using data received from a bound SignalRService.
 * Binding starts in onCreate; once connected, the activity registers itself for both service
 * callbacks and sends the first request on a worker thread. Each reply to getDriverPlots is parsed
 * into arrayplot and sends message 1 to handle, which refreshes the list on the UI thread. Each
 * reply also schedules m_Runnable to ask again 10 seconds later, so polling goes on only while
 * replies keep arriving. Tapping a plot sends a detail request whose reply comes back through
 * getPlotDetails, with two flags limiting each tap to one request and one opened screen.
 */
package com.tordato.cabtreasure;

import android.annotation.SuppressLint;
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
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordato.cabtreasure.Models.PlotDetailModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import microsoft.aspnet.signalr.client.ConnectionState;

/**
 * Shows per-plot job and driver counts fetched through SignalRService. While the screen is active
 * it polls every 10 seconds, and a tapped plot opens its details (BidVehicleDetails).
 */
public class Plots extends BackBaseActivity implements
        SignalRService.driverPlots, SignalRService.GetPlotDetailsListner {
    ListView plotslist;
    PlotsAdapter plotadapter;
    PlotsModel plotmodel;
    ArrayList<PlotsModel> arrayplot;
    /**
     * Index used by the scroll buttons; it starts at 1 and moves in steps, independent of the
     * list's own scroll position.
     */
    int x = 1;
    ArrayList<String> expiryjobs1;
    ArrayList<String> expiryjobs2;
    SharedPreferences sp;
    private String selectedPlot;
    /**
     * Stays true until the first well-formed plot reply is parsed; while true, a connectivity
     * failure (message 56) closes the screen.
     */
    private boolean isPlotFirstLoad = true;

    /**
     * Closes this screen when another part of the app broadcasts the
     * "com.tordato.cabtreasure.Plots" action, recording menustatus "3" first; commit writes
     * synchronously, so the value is stored before finish.
     */
    private final BroadcastReceiver plotsFinishReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("menustatus", "3");
            editor.commit();
            finish();
        }
    };
    private ProgressBar progressBar;
    TextView bar1;
    TextView j15,j30,drv;
    Handler mHandler;
    ImageView scroll_down, scroll_up, back;
    RelativeLayout bottomlayout;
    RelativeLayout plotLayout_mainCon;
    ImageView imageView1_header;

    @SuppressLint("HandlerLeak")
    Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressBar.setVisibility(View.INVISIBLE);

            try {

                if (msg.what == 1) {
                    progressBar.setVisibility(View.INVISIBLE);
                    if (plotadapter == null) {
                        // Rebuilding the adapter resets scrolling, so the first visible row is
                        // saved and restored around setAdapter.
                        int index = plotslist.getFirstVisiblePosition();

                        plotadapter = new PlotsAdapter(Plots.this,
                                arrayplot);
                        plotslist.setAdapter(plotadapter);
                        plotslist.setSelection(index);
                    } else {
                        // arrayplot is the same list the adapter was built on and getDriverPlots
                        // refills it in place, so the notify below is what redraws the new counts.
                        plotadapter.plotList = arrayplot;
                    }

                    // notify the data changes
                    plotadapter.notifyDataSetChanged();
                }
                if (msg.what == 2) {
                    progressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(Plots.this, "Server, Not Available! ",
                            Toast.LENGTH_SHORT).show();
                }
                if (msg.what == 3) {
                    progressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(Plots.this, "Server, Not Available! ",
                            Toast.LENGTH_SHORT).show();
                    finish();
                }
                if (msg.what == 56) {
                    progressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(
                            Plots.this,
                            "Please check your internet and try again! ",
                            Toast.LENGTH_SHORT).show();
                    // Closes the screen only if no plot list has ever loaded; after a successful
                    // load, the toast alone is shown and polling state is kept.
                    if (isPlotFirstLoad) {
                        finish();
                    } else {
                        isPlotFirstLoad = false;
                    }
                }
            } catch (Exception ex) {
                CommonObjects.hideProgress();
            }
        }
    };
    private SignalRService mService;

    boolean isItemClicked = false;

    boolean isResponseRecieved = false;
    /**
     * One poll request; mHandler is created in onCreate on the UI thread, so this runs there.
     * Without network, without a bound service, or with a hub that is not Connected, it sends
     * message 56 instead of a request.
     */
    private final Runnable m_Runnable = new Runnable() {
        public void run() {
            try {
                String query = "request plots=" + CommonObjects.getDriverId();
                if (isNetworkAvailable()) {
                    if (mService != null) {
                        if (mService.gethubState() == ConnectionState.Connected) {
                            // The second argument is true only when this instance is the Plots_bid
                            // subclass.
                            mService.sendDriverPlots(query, Plots.this instanceof Plots_bid);
                        } else {
                            Message m = new Message();
                            m.what = 56;
                            handle.sendMessage(m);
                        }
                    } else {
                        Message m = new Message();
                        m.what = 56;
                        handle.sendMessage(m);
                    }
                } else {
                    Message m = new Message();
                    m.what = 56;
                    handle.sendMessage(m);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables plot taps after returning, for example from BidVehicleDetails.
        isItemClicked = false;
        // Cleared before the next tap so its reply is not dropped as a duplicate of an earlier
        // one.
        isResponseRecieved = false;
    }

    @Override
    protected void onRestart() {
        if (CommonObjects.getLogoutreject().equals("1")
                && CommonObjects.logout) {
            finish();
        }
        try {
            // Removing first keeps at most one pending poll, so returning to the screen cannot
            // stack several 10-second timers.
            if (mHandler != null)
                mHandler.removeCallbacks(m_Runnable);
            mHandler.postDelayed(m_Runnable, 10000);
        } catch (Exception error) {

        }

        super.onRestart();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plots);

        try {
            if (getWindow() != null) {
                // Keeps the display on while the plot counts are being watched.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } catch (Exception ex) {
        }

        sp = PreferenceManager.getDefaultSharedPreferences(this);

        registerReceiver(plotsFinishReceiver, new IntentFilter(
                "com.tordato.cabtreasure.Plots"));

        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        progressBar.setIndeterminate(true);

        plotslist = (ListView) findViewById(R.id.plotslist);
        back = (ImageView) findViewById(R.id.plotback);
        bottomlayout = (RelativeLayout) findViewById(R.id.bottomBar);
        scroll_down = (ImageView) findViewById(R.id.down);
        scroll_up = (ImageView) findViewById(R.id.up);
        arrayplot = new ArrayList<PlotsModel>();
        plotslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,
                                    final int position, long id) {
                // Ignores taps while a detail request is pending. isItemClicked is cleared by
                // getPlotDetails, by onResume, or on any path below that sends no request.
                if (isItemClicked)
                    return;

                else if (!isNetworkAvailable()) {
                    Toast.makeText(Plots.this, "Please check your internet connection and try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                isResponseRecieved = false;
                isItemClicked = true;
                CommonObjects.showProgress(Plots.this, "Please wait...");

                new Thread() {
                    public void run() {
                        // The request is built and sent off the UI thread; Looper.prepare gives
                        // this thread a looper in case code it calls needs one.
                        Looper.prepare();
                        try {

                            // Saved so getPlotDetails can pass the plot name on to
                            // BidVehicleDetails with the reply.
                            selectedPlot = plotadapter.getItem(position)
                                    .getPlots();
                            PlotDetailModel plotDetail = new PlotDetailModel();
                            plotDetail.DriverId = CommonObjects.getDriverId();
                            plotDetail.DriverNo = CommonObjects.getDriverNo();
                            plotDetail.PlotName = plotadapter.getItem(position)
                                    .getPlots();
                            plotDetail.Version = CommonObjects.Appverison;

                            // Gson serializes the driver id and number, plot name and app version
                            // into the JSON body of the request.
                            String plotDetailData = new Gson().toJson(plotDetail);
                            if (isNetworkAvailable()) {

                                if (mService != null) {
                                    if (mService.gethubState() == ConnectionState.Connected)
                                        mService.requestPlotsDetails(plotDetailData, false);
                                    else {
                                        // No request was sent, so taps are re-enabled right away
                                        // instead of waiting for a reply that will not come.
                                        isItemClicked = false;
                                    }
                                } else {
                                    isItemClicked = false;
                                }

                            } else {
                                Message m = new Message();
                                m.what = 56;
                                isItemClicked = false;
                                handle.sendMessage(m);
                            }



                        } catch (Exception e) {
                            isItemClicked = false;
                        }

                    }
                }.start();

            }

        });
        expiryjobs1 = new ArrayList<String>();
        expiryjobs2 = new ArrayList<String>();

        startAlarmWithSignalRStart();
        mHandler = new Handler();
        j15 = (TextView) findViewById(R.id.drvsstext);
        j30 = (TextView) findViewById(R.id.drvsstext2);
        drv = (TextView) findViewById(R.id.drvsstext3);

        // "0" hides the J15 and third headers and relabels the middle one "DRV", matching the
        // adapter, which then shows only the plot name and driver count; "1" shows the job
        // columns. Any other value leaves the layout defaults.
        if (CommonObjects.getenableJ15j30jobs().equals("0")) {
            j15.setVisibility(View.GONE);
            j30.setText("DRV");
            drv.setVisibility(View.GONE);
        } else if (CommonObjects.getenableJ15j30jobs().equals("1")) {
            j15.setVisibility(View.VISIBLE);
            j30.setVisibility(View.VISIBLE);

        }
        scroll_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Down steps x by 2 until it reaches getCount() - 5. With 20 rows, count is 15 and
                // x goes 1, 3, 5, … up to 15, then stays.
                int count = plotslist.getCount() - 5;
                if (x != count && x <= count) {
                    x = x + 2;
                    plotslist.setSelection(x);
                    // arrayplot and the list share indices, and x never exceeds count, so get(x)
                    // stays within range.
                    arrayplot.get(x).setSelectedPos(x);
                }
            }
        });

        scroll_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Up subtracts 2 and then one more through --x, so a step of 3. From x = 7: 5,
                // then the row at 4 is selected and x becomes 4. Any result of 1 or below snaps to
                // the top with x = 0.
                x = x - 2;
                if (x <= 1) {
                    x = 0;
                    plotslist.setSelection(0);
                } else {
                    plotslist.setSelection(--x);
                }
            }
        });
        // Long presses jump straight to the first or last row without changing x, so the next
        // short press steps from x's old value.
        scroll_up.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                plotslist.setSelection(0);
                return true;
            }
        });
        scroll_down.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                plotslist.setSelection(plotslist.getCount() - 1);
                return true;
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the pending poll before closing so no request fires after the user leaves.
                DisposeTimer();
                Plots.this.finish();
            }
        });
        progressBar.setVisibility(View.VISIBLE);

        // Night mode comes from the shared preference "isNightModeEnabled" being "1"; PlotsAdapter
        // reads the same key for the rows.
        if (sp.getString("isNightModeEnabled", "0").equals("1")) {
            setNightMode();
        }
    }

    /**
     * Needs back, plotslist, bottomlayout and the scroll views, so it must run after onCreate has
     * looked them up.
     */
    public void setNightMode() {
        plotLayout_mainCon = (RelativeLayout) findViewById(R.id.plotLayout);
        imageView1_header = (ImageView) findViewById(R.id.imageView1);

        back.setBackground(getResources().getDrawable(R.drawable.left_arrow));
        imageView1_header.setBackgroundTintList(getResources().getColorStateList(R.color.color_three));
        plotLayout_mainCon.setBackgroundTintList(getResources().getColorStateList(R.color.color_three));
        plotslist.setBackgroundTintList(getResources().getColorStateList(R.color.color_three));
        bottomlayout.setBackgroundTintList(getResources().getColorStateList(R.color.color_three));
        scroll_up.setImageDrawable(getResources().getDrawable(R.drawable.up_arrow));
        scroll_down.setImageDrawable(getResources().getDrawable(R.drawable.down_arrow));

    }

    private void DisposeTimer() {
        try {
            mHandler.removeCallbacks(m_Runnable);
        } catch (Exception e) {

        }
    }

    public void onBackPressed() {
        DisposeTimer();
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Closes a tap's progress dialog if the user leaves while a detail request is pending;
            // a null dialog is caught and ignored.
            if (CommonObjects.progress.isShowing()) {
                CommonObjects.hideProgress();
            }
        } catch (Exception ex) {
        }
        // Polling stops while paused; onRestart schedules it again.
        mHandler.removeCallbacks(m_Runnable);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mHandler.removeCallbacks(m_Runnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (mBound) {
                // A listener is cleared only if it still points to this instance, so a listener
                // registered on the shared service by another screen stays in place.
                if (mService.DriverPlotListner == this)
                    mService.setOndriverPlotListner(null);
                if (mService.getPlotDetailsListner == this)
                    mService.setOnGetPlotDetailsListner(null);
                unbindService(mConnection);
            }
        } catch (Exception ex) {
        }
        mHandler.removeCallbacks(m_Runnable);
        // Pairs with the registerReceiver in onCreate.
        unregisterReceiver(plotsFinishReceiver);
    }

    private boolean mBound = false;

    private final ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder service) {
            SignalRService.LocalBinder binder = (SignalRService.LocalBinder) service;
            mService = binder.getService();
            // Also shared through CommonObjects so other code can reach the same service instance.
            CommonObjects.signalRService = mService;
            mBound = true;
            // Both callbacks must be registered before the first request, or its reply would not
            // reach this activity.
            mService.setOndriverPlotListner(Plots.this);
            mService.setOnGetPlotDetailsListner(Plots.this);

            // First plot request. Its reply triggers getDriverPlots, which sets up the 10-second
            // polling cycle.
            new Thread() {
                public void run() {
                    Looper.prepare();

                    try {
                        String query = "request plots="
                                + CommonObjects.getDriverId();
                        if (isNetworkAvailable()) {


                            if (mService != null) {
                                if (mService.gethubState() == ConnectionState.Connected)
                                    mService.sendDriverPlots(query, Plots.this instanceof Plots_bid);
                                else {
                                    Message m = new Message();
                                    m.what = 56;
                                    handle.sendMessage(m);
                                }
                            } else {
                                Message m = new Message();
                                m.what = 56;
                                handle.sendMessage(m);
                            }

                        } else {
                            Message m = new Message();
                            m.what = 56;
                            handle.sendMessage(m);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();

        }

        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
        }
    };

    private void startAlarmWithSignalRStart() {
        Intent intent = new Intent();
        intent.setClass(this, SignalRService.class);
        // BIND_AUTO_CREATE starts the service if it is not running; all requests wait for
        // onServiceConnected.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);


    }

    @Override
    public void getDriverPlots(String msg) {
        try {

            // An empty or null reply only hides the spinner and leaves the current list as it is.
            // A reply starting with "pdaclienterror:" is treated as a connectivity failure (56).
            if (msg != null && !msg.equals("")) {
                if (!msg.startsWith("pdaclienterror:")) {
                    if (arrayplot != null) {
                        // The list is cleared in place so the adapter, which holds the same
                        // reference, sees the new rows.
                        arrayplot.clear();
                    }
                    isPlotFirstLoad = false;
                    List<String> jobs = new ArrayList<String>(
                            (Arrays.asList(msg.split(">>"))));
                    for (int i = 0; i < jobs.size(); i++) {

                        List<String> tickets = new ArrayList<String>(
                                (Arrays.asList(jobs.get(i).split(","))));
                        plotmodel = new PlotsModel();
                        // A 3-field row has no 30-minute count, so "0" is filled in. Rows with
                        // fewer than 3 fields throw an index error, which the catch below turns
                        // into message 56.
                        if (tickets.size() == 3) {
                            plotmodel.setPlots(tickets.get(0));
                            plotmodel.setJobs(tickets.get(1));
                            plotmodel.setthirtyj("0");
                            plotmodel.setDrv(tickets.get(2));
                            arrayplot.add(plotmodel);
                        } else {
                            plotmodel.setPlots(tickets.get(0));
                            plotmodel.setJobs(tickets.get(1));
                            plotmodel.setthirtyj(tickets.get(2));
                            plotmodel.setDrv(tickets.get(3));
                            arrayplot.add(plotmodel);
                        }
                    }

                    Message m = new Message();
                    m.what = 1;
                    handle.sendMessage(m);
                } else {
                    Message m = new Message();
                    m.what = 56;
                    handle.sendMessage(m);
                }
            } else {
                progressBar.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Message m = new Message();
            m.what = 56;
            handle.sendMessage(m);
        }
        // Runs after every reply, good or bad, so each reply schedules the next request 10 seconds
        // later.
        try {
            if (mHandler != null)
                mHandler.removeCallbacks(m_Runnable);
            mHandler.postDelayed(m_Runnable, 10000);
        } catch (Exception error) {

        }
    }

    public boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager
                    .getActiveNetworkInfo();
            // Connectivity is read from the active network only; any exception counts as offline.
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception ex) {
            return false;
        }

    }

    /**
     * Only the first response after a tap is used; later ones are dropped until the next tap
     * resets the flag. Only a JSON array reply (starting with "[") opens BidVehicleDetails, which
     * lists it. Any other reply just hides the progress dialog.
     */
    @Override
    public void getPlotDetails(String msg) {
        // Cleared before the duplicate check, so even a dropped duplicate re-enables taps.
        isItemClicked = false;
        if (isResponseRecieved)
            return;
        else
            isResponseRecieved = true;

        try {
            CommonObjects.hideProgress();
            if (msg != null && !msg.equals("")) {
                if (msg.startsWith("[")) {
                    startActivity(new Intent(Plots.this, BidVehicleDetails.class).putExtra("plotArr", msg).putExtra("plotName", selectedPlot));
                }
            }
        } catch (Exception ex) {

        }
    }


}
