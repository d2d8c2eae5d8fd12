package com.tordato.cabtreasure;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.tordato.cabtreasure.Models.CompletedJobModel;
import com.tordato.cabtreasure.Models.HistroyJobModel;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JobSchema extends AppCompatActivity {

    int pos = 0;
    JobSchemeAdapter jobadapter;
    Button cash,accounts;
    Button cancle;
    List<JobSchmeModel> jobarr;
    ListView joblist;
    ImageView refreshlist;
    Dialog d;
    ImageView scroll_down,scroll_up;
    List<JobSchmeModel> HistroyBookingsData;
    Button btn_remove;
    boolean isSyncFromServer = true;
    boolean isFirstRun = false;
    int x = 1;

    boolean isAcc = false;
    ImageView back;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(finishReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            isFirstCall =true;
            if(getIntent().hasExtra("fname"))
            {
                setTheme(R.style.AlertDialogTheme);
                super.onCreate(savedInstanceState);
                setContentView(R.layout.jobsschemaalert);
            }
            else
            {
                super.setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                super.onCreate(savedInstanceState);
                setContentView(R.layout.jobsschema);
                cash= findViewById(R.id.cashjobs);
                accounts= findViewById(R.id.accountjobs);

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                String isSync  = prefs.getString(SharedPreferencesObj.SyncBookingHistory,"0");
                isSyncFromServer = isSync.equals("1") ;

                filterTxt = findViewById(R.id.filterTxt);
                totalJobs = findViewById(R.id.bar);
                jobHistory = findViewById(R.id.jobHistory);
                EarningLyt = findViewById(R.id.EarningLyt);
                earnings = findViewById(R.id.earnings);
                earnings.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        switchTabs(false);
                    }
                });
                jobHistory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        switchTabs(true);
                    }
                });

                totalJobstxt =  findViewById(R.id.totalTxt);
                totalEarntxt =  findViewById(R.id.totalEarn);
                cashtxt =  findViewById(R.id.cashtxt);
                cardtxt =  findViewById(R.id.cardtxt);
                accounttxt =  findViewById(R.id.acctxt);
                pieChart = findViewById(R.id.pieChart);

                java.util.Calendar c = Calendar.getInstance();
                CurrentDate = CommonObjects.getFormattedDate(c,"dd/MMM");
                filterTxt.setText("Today,"+CurrentDate);

                paymentFilter = findViewById(R.id.paymentTypeFilter);
                dateFilter = findViewById(R.id.dateFilter);

                ArrayAdapter<String> adapterAccounts = new ArrayAdapter<String>(this, R.layout.spinnerview, dateData);
                adapterAccounts.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                dateFilter.setAdapter(adapterAccounts);

                ArrayAdapter<String> adapterPayType = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, paymentTypeData);
                adapterPayType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                paymentFilter.setAdapter(adapterPayType);

                dateFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                        selectedDatePos = i;
                        jobHistroyResponse = "";
                        EarningResponse = "";
                        if(i == 0)
                        {
                            if(isFirstCall)
                            {
                                return;
                            }

                            filterTxt.setText("Today,"+CurrentDate);
                            findViewById(R.id.mainFilterLyt).setVisibility(View.GONE);
                            filterTxt.setVisibility(View.VISIBLE);
                            minDate = "";
                            maxDate = "";

                            minDateToShow = "";
                            maxDateToShow = "";
                            fromDate.setText("From");
                            toDate.setText("To");
                            if (isSyncFromServer)
                            {
                                if(isNetworkAvailable()) {
                                    String CurrentDate = CommonObjects.getFormattedDate(c, "dd/MM/yyyy");
                                    HistroyJobModel obj = new HistroyJobModel();
                                    obj.DriverNo = CommonObjects.getDriverNo();
                                    obj.DrvId = CommonObjects.getDriverId();
                                    obj.Ver = CommonObjects.Appverison;
                                    obj.DriverNo = CommonObjects.getDriverNo();
                                    obj.FetchType = (isHistory ? 0 : 1);
                                    obj.FilterFrom = CurrentDate;
                                    obj.FilterTo = CurrentDate;
                                    if (isHistory) {
                                        getJobHistroy(obj);
                                    } else {
                                        getEarnings(obj);
                                    }
                                }
                                else {

                                    Toast.makeText(JobSchema.this, "Please check your internet connection and try again!", Toast.LENGTH_SHORT).show();
                                }

                            }
                            else
                            {
                                if(isHistory)
                                {
                                    showJobsByFilter(selectedPaymentPos);
                                }
                                else
                                {
                                    HistroyJobModel obj = new HistroyJobModel();
                                    getEarnings(obj);
                                }
                            }
                        }
                        else if(i == 1)
                        {
                            if(isFirstCall)
                            {
                                return;
                            }

                            filterTxt.setText("Current Shift");
                            findViewById(R.id.mainFilterLyt).setVisibility(View.GONE);
                            filterTxt.setVisibility(View.VISIBLE);
                            minDate = "";
                            maxDate = "";

                            minDateToShow = "";
                            maxDateToShow = "";
                            fromDate.setText("From");
                            toDate.setText("To");
                            if (isSyncFromServer)
                            {
                                if(isNetworkAvailable()) {
                                    HistroyJobModel obj = new HistroyJobModel();
                                    obj.DriverNo = CommonObjects.getDriverNo();
                                    obj.DrvId = CommonObjects.getDriverId();
                                    obj.Ver = CommonObjects.Appverison;
                                    obj.DriverNo = CommonObjects.getDriverNo();
                                    obj.FetchType = (isHistory ? 0 : 1);
                                    obj.FilterFrom = "";
                                    obj.FilterTo = "";
                                    if (isHistory) {
                                        getJobHistroy(obj);
                                    } else {
                                        getEarnings(obj);
                                    }
                                }
                                else {

                                    Toast.makeText(JobSchema.this, "Please check your internet connection and try again!", Toast.LENGTH_SHORT).show();
                                }

                            }
                            else
                            {
                                if(isHistory)
                                {
                                    showJobsByFilter(selectedPaymentPos);
                                }
                                else
                                {
                                    HistroyJobModel obj = new HistroyJobModel();
                                    getEarnings(obj);
                                }
                            }
                        }
                        else
                        {

                            findViewById(R.id.mainFilterLyt).setVisibility(View.VISIBLE);
                            filterTxt.setVisibility(View.INVISIBLE);

                            if (jobarr==null) {
                                jobarr = new ArrayList<JobSchmeModel>();
                            } else {
                                jobarr.clear();
                            }
                            cashtxt.setText("0");
                            cardtxt.setText("0");
                            accounttxt.setText("0");
                            totalJobstxt.setText("0");
                            totalEarntxt.setText("0");

                            Message msg = new Message();
                            msg.what = 2;
                            handle.sendMessage(msg);

                            if(minDate.equals(""))
                            {
                                try
                                {
                                    PickupDateTime timePickerFragment = new PickupDateTime();
                                    Bundle data = new Bundle();//Use bundle to pass data
                                    data.putBoolean("isTimeSelection", isSyncFromServer);
                                    timePickerFragment.setArguments(data);
                                    final PickupDateTime finalTimePickerFragment = timePickerFragment;
                                    finalTimePickerFragment.setOnSetResultListener(new DateTimeListners() {
                                        @Override
                                        public void getDateTime(Intent intent) {
                                            minDate = intent.getStringExtra("date");
                                            minDateToShow = intent.getStringExtra("time");
                                            fromDate.setText(minDateToShow);
                                            if(maxDateToShow.equals("") || maxDate.equals(""))
                                            {
                                                // No end date yet, ask for it next
                                                try {
                                                    finalTimePickerFragment.dismiss();
                                                    PickupDateTime timePickerFragment = new PickupDateTime();
                                                    Bundle data = new Bundle();//Use bundle to pass data
                                                    data.putBoolean("isMax", true);
                                                    data.putBoolean("isTimeSelection", isSyncFromServer);
                                                    timePickerFragment.setArguments(data);
                                                    final PickupDateTime finalTimePickerFragment = timePickerFragment;
                                                    finalTimePickerFragment.setOnSetResultListener(new DateTimeListners() {
                                                        @Override
                                                        public void getDateTime(Intent intent) {
                                                            finalTimePickerFragment.dismiss();
                                                            maxDate = intent.getStringExtra("date");
                                                            maxDateToShow = intent.getStringExtra("time");
                                                            toDate.setText(maxDateToShow);
                                                            if(minDateToShow.equals("") || minDate.equals(""))
                                                            {

                                                            }
                                                            else
                                                            {
                                                                jobHistroyResponse = "";
                                                                EarningResponse = "";
                                                                filterTxt.setText(minDateToShow+"-"+maxDateToShow);
                                                                filterTxt.setVisibility(View.VISIBLE);
                                                                if (isSyncFromServer)
                                                                {
                                                                    if(isNetworkAvailable()) {
                                                                        HistroyJobModel obj = new HistroyJobModel();
                                                                        obj.DriverNo = CommonObjects.getDriverNo();
                                                                        obj.DrvId = CommonObjects.getDriverId();
                                                                        obj.Ver = CommonObjects.Appverison;
                                                                        obj.DriverNo = CommonObjects.getDriverNo();
                                                                        obj.FetchType = (isHistory ? 0 : 1);
                                                                        obj.FilterFrom = minDate;
                                                                        obj.FilterTo = maxDate;
                                                                        if (isHistory) {
                                                                            getJobHistroy(obj);
                                                                        } else {
                                                                            getEarnings(obj);
                                                                        }
                                                                    }
                                                                    else {

                                                                        Toast.makeText(JobSchema.this, "Please check your internet connection and try again!", Toast.LENGTH_SHORT).show();
                                                                    }

                                                                }
                                                                else
                                                                {
                                                                    if(isHistory)
                                                                    {
                                                                        showJobsByFilter(selectedPaymentPos);
                                                                    }
                                                                    else
                                                                    {
                                                                        HistroyJobModel obj = new HistroyJobModel();
                                                                        getEarnings(obj);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    });
                                                    finalTimePickerFragment.show(getSupportFragmentManager(), null);
                                                }
                                                catch (Exception ex)
                                                {

                                                }

                                            }
                                            else
                                            {
                                                finalTimePickerFragment.dismiss();
                                                jobHistroyResponse = "";
                                                EarningResponse = "";
                                                filterTxt.setText(minDateToShow+"-"+maxDateToShow);
                                                filterTxt.setVisibility(View.VISIBLE);
                                                if (isSyncFromServer)
                                                {
                                                    if(isNetworkAvailable()) {
                                                        HistroyJobModel obj = new HistroyJobModel();
                                                        obj.DriverNo = CommonObjects.getDriverNo();
                                                        obj.DrvId = CommonObjects.getDriverId();
                                                        obj.Ver = CommonObjects.Appverison;
                                                        obj.DriverNo = CommonObjects.getDriverNo();
                                                        obj.FetchType = (isHistory ? 0 : 1);
                                                        obj.FilterFrom = minDate;
                                                        obj.FilterTo = maxDate;
                                                        if (isHistory) {
                                                            getJobHistroy(obj);
                                                        } else {
                                                            getEarnings(obj);
                                                        }
                                                    }
                                                    else {

                                                        Toast.makeText(JobSchema.this, "Please check your internet connection and try again!", Toast.LENGTH_SHORT).show();
                                                    }

                                                }
                                                else
                                                {
                                                    if(isHistory)
                                                    {
                                                        showJobsByFilter(selectedPaymentPos);
                                                    }
                                                    else
                                                    {
                                                        HistroyJobModel obj = new HistroyJobModel();
                                                        getEarnings(obj);
                                                    }
                                                }
                                            }


                                        }
                                    });
                                    finalTimePickerFragment.show(getSupportFragmentManager(), null);
                                }
                                catch (Exception ex)
                                {

                                }
                            }

                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                paymentFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                        selectedPaymentPos = i;
                        if(isFirstCall)
                        {
                            isFirstCall = false;
                            return;
                        }
                        if(isSyncFromServer)
                        {
                            showServerJobsByFilter(i);
                        }
                        else
                        {
                            showJobsByFilter(i);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });


                fromDate = findViewById(R.id.fromDate);
                toDate = findViewById(R.id.toDate);

                fromDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try
                        {
                            PickupDateTime timePickerFragment = new PickupDateTime(minDate);
                            Bundle data = new Bundle();//Use bundle to pass data
                            data.putBoolean("isTimeSelection", isSyncFromServer);
                            timePickerFragment.setArguments(data);
                            final PickupDateTime finalTimePickerFragment = timePickerFragment;
                            finalTimePickerFragment.setOnSetResultListener(new DateTimeListners() {
                                @Override
                                public void getDateTime(Intent intent) {
                                    finalTimePickerFragment.dismiss();
                                    minDate = intent.getStringExtra("date");
                                    minDateToShow = intent.getStringExtra("time");
                                    fromDate.setText(minDateToShow);
                                    if(maxDateToShow.equals("") || maxDate.equals(""))
                                    {

                                    }
                                    else
                                    {
                                        jobHistroyResponse = "";
                                        EarningResponse = "";
                                        filterTxt.setText(minDateToShow+"-"+maxDateToShow);
                                        filterTxt.setVisibility(View.VISIBLE);
                                        if (isSyncFromServer)
                                        {
                                            if(isNetworkAvailable()) {
                                                HistroyJobModel obj = new HistroyJobModel();
                                                obj.DriverNo = CommonObjects.getDriverNo();
                                                obj.DrvId = CommonObjects.getDriverId();
                                                obj.Ver = CommonObjects.Appverison;
                                                obj.DriverNo = CommonObjects.getDriverNo();
                                                obj.FetchType = (isHistory ? 0 : 1);
                                                obj.FilterFrom = minDate;
                                                obj.FilterTo = maxDate;
                                                if (isHistory) {
                                                    getJobHistroy(obj);
                                                } else {
                                                    getEarnings(obj);
                                                }
                                            }
                                            else {

                                                Toast.makeText(JobSchema.this, "Please check your internet connection and try again!", Toast.LENGTH_SHORT).show();
                                            }

                                        }
                                        else
                                        {
                                            if(isHistory)
                                            {
                                                showJobsByFilter(selectedPaymentPos);
                                            }
                                            else
                                            {
                                                HistroyJobModel obj = new HistroyJobModel();
                                                getEarnings(obj);
                                            }
                                        }
                                    }


                                }
                            });
                            finalTimePickerFragment.show(getSupportFragmentManager(), null);
                        }
                        catch (Exception ex)
                        {

                        }
                    }
                });

                toDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try
                        {
                            PickupDateTime timePickerFragment = new PickupDateTime(maxDate);
                            Bundle data = new Bundle();//Use bundle to pass data
                            data.putBoolean("isMax", true);
                            data.putBoolean("isTimeSelection", isSyncFromServer);
                            timePickerFragment.setArguments(data);
                            timePickerFragment.setArguments(data);
                            final PickupDateTime finalTimePickerFragment = timePickerFragment;
                            finalTimePickerFragment.setOnSetResultListener(new DateTimeListners() {
                                @Override
                                public void getDateTime(Intent intent) {
                                    finalTimePickerFragment.dismiss();
                                    maxDate = intent.getStringExtra("date");
                                    maxDateToShow = intent.getStringExtra("time");
                                    toDate.setText(maxDateToShow);
                                    if(minDateToShow.equals("") || minDate.equals(""))
                                    {

                                    }
                                    else
                                    {
                                        jobHistroyResponse = "";
                                        EarningResponse = "";
                                        filterTxt.setText(minDateToShow+"-"+maxDateToShow);
                                        filterTxt.setVisibility(View.VISIBLE);
                                        if (isSyncFromServer)
                                        {
                                            if(isNetworkAvailable()) {
                                                HistroyJobModel obj = new HistroyJobModel();
                                                obj.DriverNo = CommonObjects.getDriverNo();
                                                obj.DrvId = CommonObjects.getDriverId();
                                                obj.Ver = CommonObjects.Appverison;
                                                obj.DriverNo = CommonObjects.getDriverNo();
                                                obj.FetchType = (isHistory ? 0 : 1);
                                                obj.FilterFrom = minDate;
                                                obj.FilterTo = maxDate;
                                                if (isHistory) {
                                                    getJobHistroy(obj);
                                                } else {
                                                    getEarnings(obj);
                                                }
                                            }
                                            else {

                                                Toast.makeText(JobSchema.this, "Please check your internet connection and try again!", Toast.LENGTH_SHORT).show();
                                            }

                                        }
                                        else
                                        {
                                            if(isHistory)
                                            {
                                                showJobsByFilter(selectedPaymentPos);
                                            }
                                            else
                                            {
                                                HistroyJobModel obj = new HistroyJobModel();
                                                getEarnings(obj);
                                            }
                                        }
                                    }


                                }
                            });
                            finalTimePickerFragment.show(getSupportFragmentManager(), null);
                        }
                        catch (Exception ex)
                        {

                        }
                    }
                });


            }
            registerReceiver(finishReceiver, new IntentFilter("com.tordato.cabtreasure.JobSchema"));
            cancle = findViewById(R.id.btncancle);
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            if (cash != null) {
                cash.setOnClickListener(new View.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onClick(View v)
                    {
                        isAcc = false;
                        d = new Dialog(JobSchema.this);
                        d.setContentView(R.layout.progressdialogue);
                        d.setTitle(" Loading Jobs.....");
                        Button canclebtn = (Button) d.findViewById(R.id.loading_btn);
                        canclebtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                d.cancel();
                                finish();
                            }
                        });
                    }
                });
                accounts.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        isAcc = true;
                        d = new Dialog(JobSchema.this);
                        d.setContentView(R.layout.progressdialogue);
                        d.setTitle(" Loading Jobs.....");
                        Button canclebtn = (Button) d.findViewById(R.id.loading_btn);
                        canclebtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                d.cancel();
                                finish();
                            }
                        });

                        new Thread() {
                            @Override
                            public void run() {
                                Looper.prepare(); //For Preparing Message Pool for the child Thread

                                try {
                                    DatabaseHandler db = new DatabaseHandler(JobSchema.this);
                                    jobarr = db.getALLAccCompJobs();
                                    Message msg = new Message();
                                    msg.what = 2;
                                    handle.sendMessage(msg);
                                } catch (Exception e) {
                                    e.getStackTrace();
                                    Message msg = new Message();
                                    msg.what = 1;
                                    handle.sendMessage(msg);
                                }
                            }
                        }.start();
                        d.show();
                    }
                });
            }

            joblist = (ListView) findViewById(R.id.joblist);
            try {
                refreshlist = (ImageView) findViewById(R.id.refreshJobList);
                refreshlist.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d = new Dialog(JobSchema.this);
                        d.setContentView(R.layout.progressdialogue);
                        d.setTitle(" Loading Jobs.....");
                        Button canclebtn = (Button) d.findViewById(R.id.loading_btn);
                        canclebtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                d.cancel();
                                finish();
                            }
                        });
                        new Thread() {
                            @Override
                            public void run() {
                                Looper.prepare(); //For Preparing Message Pool for the child Thread

                                try {
                                    DatabaseHandler db = new DatabaseHandler(JobSchema.this);
                                    if (isAcc) {
                                        jobarr = db.getALLAccCompJobs();
                                    } else {
                                        jobarr = db.getALLCashCompJobs();
                                    }
                                    Message msg = new Message();
                                    msg.what = 2;
                                    handle.sendMessage(msg);
                                }
                                catch (Exception e)
                                {
                                    e.getStackTrace();
                                    Message msg = new Message();
                                    msg.what = 1;
                                    handle.sendMessage(msg);
                                }
                            }
                        }.start();

                        d.show();
                    }
                });
            } catch (Exception e) {

            }
            back = (ImageView) findViewById(R.id.jobback);
            scroll_down = (ImageView) findViewById(R.id.down);
            scroll_up = (ImageView) findViewById(R.id.up);
            btn_remove = (Button) findViewById(R.id.btn_reset);
            jobarr = new ArrayList<JobSchmeModel>();
            btn_remove.setVisibility(View.GONE);
            btn_remove.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                            JobSchema.this);
                    alertDialogBuilder.setTitle("Are You Sure? You want to Reset Earnings");
                    alertDialogBuilder
                            .setMessage("Click yes to exit!")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    DatabaseHandler db = new DatabaseHandler(getApplicationContext());
                                    db.Resetjob();
                                    ReloadData();

                                }
                            })

                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    //make sure it just cancels the dialog when No is selected
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            });
            java.util.Calendar c;
            c = Calendar.getInstance();
            new SimpleDateFormat("dd/MM/yyyy   HH:mm");
            c.add(Calendar.DAY_OF_MONTH, -7);

            scroll_down.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    int p = joblist.getCount()-4;
                    if(x!=p) {
                        if(x <= p) {
                            x=x+1;
                            joblist.setSelection((x));
                        }
                    }}
            });

            scroll_up.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    x=x-1;
                    if(x<=1)
                    {
                        x=0;
                        joblist.setSelection((0));
                    }
                    else{
                        joblist.setSelection((--x));
                    }
                }
            });

            scroll_up.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    joblist.setSelection(0);
                    return true;
                }
            });
            scroll_down.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    joblist.setSelection(joblist.getCount() - 1);
                    return true;
                }
            });

            d = new Dialog(this);
            d.setContentView(R.layout.progressdialogue);
            d.setTitle(" Loading Jobs.....");
            Button canclebtn = (Button) d.findViewById(R.id.loading_btn);
            canclebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.cancel();
                    finish();
                }
            });
            try {
                if(isSyncFromServer)
                {
                    if(isNetworkAvailable()) {
                        java.util.Calendar c1 = Calendar.getInstance();
                        String CurrentDate = CommonObjects.getFormattedDate(c1, "dd/MM/yyyy");
                        HistroyJobModel obj = new HistroyJobModel();
                        obj.DriverNo = CommonObjects.getDriverNo();
                        obj.DrvId = CommonObjects.getDriverId();
                        obj.Ver = CommonObjects.Appverison;
                        obj.DriverNo = CommonObjects.getDriverNo();
                        obj.FetchType = (isHistory ? 0 : 1);
                        obj.FilterFrom = CurrentDate;
                        obj.FilterTo = CurrentDate;
                        if (isHistory) {
                            getJobHistroy(obj);
                        } else {
                            getEarnings(obj);
                        }
                    }
                    else {

                        Toast.makeText(this, "Please check your internet connection and try again!", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                }
                else
                {
                    if(isHistory) {
                        DatabaseHandler db = new DatabaseHandler(this);
                        jobarr = db.getTodayJobs();
                        Message msg = new Message();
                        msg.what = 2;
                        handle.sendMessage(msg);
                    }
                }

            }
            catch (Exception ex) {
            }
            joblist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                                        long arg3) {
                    try
                    {
                        Intent i = new Intent(JobSchema.this, JoschemeDetail.class);
                        i.putExtra("time", jobarr.get(pos).getTime());
                        i.putExtra("pickup", jobarr.get(pos).getPick());
                        i.putExtra("dest", jobarr.get(pos).getDestination());
                        i.putExtra("fare", jobarr.get(pos).getFare());
                        i.putExtra("TransactionId", jobarr.get(pos).getTransactionId());
                        i.putExtra("jobid", jobarr.get(pos).GetJobId());
                        i.putExtra("showfares", jobarr.get(pos).getShowFares());
                        i.putExtra("fetchfromserver", jobarr.get(pos).isFetchedFromServer());
                        i.putExtra("agentfee", jobarr.get(pos).getAgentFee());
                        i.putExtra("bookingfee", jobarr.get(pos).getBookingFee());
                        i.putExtra("congestion", jobarr.get(pos).getCongestion());
                        i.putExtra("jobfare", jobarr.get(pos).getJobFare());
                        i.putExtra("parking", jobarr.get(pos).getParking());
                        i.putExtra("waiting", jobarr.get(pos).getWaiting());
                        i.putExtra("extra", jobarr.get(pos).getExtra());
                        i.putExtra("discount", jobarr.get(pos).getDiscount());
                        JobSchema.this.pos = pos;
                        startActivity(i);
                    }
                    catch (Exception ex)
                    {

                    }
                }
            });
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        catch (Exception ex)
        {

        }
    }
    @Override
    public void onBackPressed() {

        finish();
    }

    public void ReloadData() {

        try {
            joblist = (ListView) findViewById(R.id.joblist);
            DatabaseHandler db = new DatabaseHandler(this);
            if (isAcc) {
                jobarr = db.getALLAccCompJobs();
            } else {
                jobarr = db.getALLCashCompJobs();
            }
            Message msg = new Message();
            msg.what = 2;
            handle.sendMessage(msg);
        }

        catch (Exception e)
        {
            e.printStackTrace();
            e.getStackTrace();
            Message msg = new Message();
            msg.what = 1;
            handle.sendMessage(msg);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    Handler handle = new Handler(){
        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            d.cancel();

            if(msg.what==2)
            {
                try {
                    jobadapter = new JobSchemeAdapter(JobSchema.this, jobarr);

                    if(isHistory) {
                        totalJobs.setText("Job History (" + jobarr.size() + ")");
                    }
                    else
                    {
                        totalJobs.setText("Earnings");
                    }
                    joblist.setAdapter(jobadapter);
                    joblist.postDelayed(new Runnable() {
                        public void run() {
                            joblist.setSelection(pos);
                        }
                    }, 100);
                    if (cash != null) {
                        if (isAcc) {
                            cash.setBackgroundColor(Color.BLACK);
                            accounts.setBackgroundColor(Color.WHITE);
                            cash.setTextColor(Color.WHITE);
                            accounts.setTextColor(Color.BLACK);
                        } else {
                            cash.setBackgroundColor(Color.WHITE);
                            accounts.setBackgroundColor(Color.BLACK);
                            cash.setTextColor(Color.BLACK);
                            accounts.setTextColor(Color.WHITE);
                        }
                    }
                }
                catch (Exception ex)
                {

                }

            }
            if(msg.what==1)
            {
                Toast.makeText(JobSchema.this, "No jobs",Toast.LENGTH_SHORT).show();
            }
        }
    };

    public void showJobsByFilter(int pos)
    {
        try {
            d = new Dialog(this);
            d.setContentView(R.layout.progressdialogue);
            d.setTitle(" Loading Jobs.....");
            Button canclebtn = (Button) d.findViewById(R.id.loading_btn);
            final DatabaseHandler db = new DatabaseHandler(this);

            canclebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.cancel();
                }
            });
            if (pos == 0) {
                isAcc = false;

                try {
                    if(!minDate.equals("") && !maxDate.equals("")) {
                        List<JobSchmeModel> pjobarr = db.getALLCompJobs();
                        if (jobarr==null) {
                            jobarr = new ArrayList<JobSchmeModel>();
                        } else {
                            jobarr.clear();
                        }
                        for (int i = 0; i < pjobarr.size(); i++) {
                            String Date = pjobarr.get(i).getTime().split(" ")[0].trim();
                            if (isBookingInRange(Date)) {
                                jobarr.add(pjobarr.get(i));
                            }
                        }
                    }
                    else
                    {
                        if (selectedDatePos == 0)
                        {
                            List<JobSchmeModel> pjobarr = db.getALLCompJobs();
                            if (jobarr==null) {
                                jobarr = new ArrayList<JobSchmeModel>();
                            } else {
                                jobarr.clear();
                            }
                            for (int i = 0; i < pjobarr.size(); i++) {
                                String Date = pjobarr.get(i).getTime();
                                if (isTodaysBooking(Date,false))
                                {
                                    jobarr.add(pjobarr.get(i));
                                }
                            }

                        }
                        else if (dateFilter.getSelectedItemPosition() == 1)
                        {
                            List<JobSchmeModel> pjobarr = db.getALLCompJobsLast20();
                            if (jobarr==null) {
                                jobarr = new ArrayList<JobSchmeModel>();
                            } else {
                                jobarr.clear();
                            }
                            for (int i = 0; i < pjobarr.size(); i++) {
                                String Date = pjobarr.get(i).getTime();
                                if (isTodaysBooking(Date, true)) {
                                    jobarr.add(pjobarr.get(i));
                                }
                            }
                        }
                        else
                        {
                            List<JobSchmeModel> pjobarr = db.getALLCompJobsLast20();
                            if (jobarr==null) {
                                jobarr = new ArrayList<JobSchmeModel>();
                            } else {
                                jobarr.clear();
                            }
                            for (int i = 0; i < pjobarr.size(); i++) {
                                String Date = pjobarr.get(i).getTime();
                                if (isTodaysBooking(Date, false)) {
                                    jobarr.add(pjobarr.get(i));
                                }
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    e.getStackTrace();
                    Message msg = new Message();
                    msg.what = 1;
                    handle.sendMessage(msg);
                }

                d.show();
            } else if (pos == 1) {
                isAcc = false;
                try {
                    if(!minDate.equals("") && !maxDate.equals("")) {
                        List<JobSchmeModel> pjobarr = db.getALLCompJobs();
                        if (jobarr==null) {
                            jobarr = new ArrayList<JobSchmeModel>();
                        } else {
                            jobarr.clear();
                        }
                        for (int i = 0; i < pjobarr.size(); i++) {
                            String Date = pjobarr.get(i).getTime().split(" ")[0].trim();
                            if (isBookingInRange(Date)) {
                                if (pjobarr.get(i).getPaymentType().toLowerCase().equals("cash") ||
                                        pjobarr.get(i).getPaymentType().toLowerCase().equals("")) {
                                    jobarr.add(pjobarr.get(i));
                                }
                            }
                        }
                    }
                    else
                    {
                        if (selectedDatePos == 0)
                        {
                            List<JobSchmeModel> pjobarr = db.getALLCompJobsLast20();
                            if (jobarr==null) {
                                jobarr = new ArrayList<JobSchmeModel>();
                            } else {
                                jobarr.clear();
                            }
                            for (int i = 0; i < pjobarr.size(); i++) {
                                if (pjobarr.get(i).getPaymentType().toLowerCase().equals("cash") ||
                                        pjobarr.get(i).getPaymentType().toLowerCase().equals("")) {
                                    String Date = pjobarr.get(i).getTime();
                                    if (isTodaysBooking(Date, false)) {
                                        jobarr.add(pjobarr.get(i));
                                    }
                                }
                            }
                        }
                        else
                        {
                            List<JobSchmeModel> pjobarr = db.getALLCompJobsLast20();
                            if (jobarr==null) {
                                jobarr = new ArrayList<JobSchmeModel>();
                            } else {
                                jobarr.clear();
                            }
                            for (int i = 0; i < pjobarr.size(); i++) {
                                if (pjobarr.get(i).getPaymentType().toLowerCase().equals("cash") ||
                                        pjobarr.get(i).getPaymentType().toLowerCase().equals("")) {
                                    String Date = pjobarr.get(i).getTime();
                                    if (isTodaysBooking(Date, true)) {
                                        jobarr.add(pjobarr.get(i));
                                    }
                                }
                            }
                        }

                    }
                }
                catch (Exception e)
                {
                    e.getStackTrace();
                    Message msg = new Message();
                    msg.what = 1;
                    handle.sendMessage(msg);
                }

                d.show();
            } else if (pos == 2) {
                isAcc = false;
                try {

                    if(!minDate.equals("") && !maxDate.equals("")) {
                        List<JobSchmeModel> pjobarr = db.getALLCompJobs();
                        if (jobarr==null) {
                            jobarr = new ArrayList<JobSchmeModel>();
                        } else {
                            jobarr.clear();
                        }
                        for (int i = 0; i < pjobarr.size(); i++) {
                            String Date = pjobarr.get(i).getTime().split(" ")[0].trim();
                            if (isBookingInRange(Date)) {
                                if (pjobarr.get(i).getPaymentType().toLowerCase().contains("card")) {
                                    jobarr.add(pjobarr.get(i));
                                }
                            }
                        }
                    }
                    else
                    {
                        if (selectedDatePos == 0)
                        {
                            List<JobSchmeModel> pjobarr = db.getALLCompJobsLast20();
                            if (jobarr==null) {
                                jobarr = new ArrayList<JobSchmeModel>();
                            } else {
                                jobarr.clear();
                            }
                            for (int i = 0; i < pjobarr.size(); i++) {
                                if (pjobarr.get(i).getPaymentType().toLowerCase().equals("card")) {
                                    String Date = pjobarr.get(i).getTime();
                                    if (isTodaysBooking(Date, false)) {
                                        jobarr.add(pjobarr.get(i));
                                    }
                                }
                            }
                        }
                        else
                        {
                            List<JobSchmeModel> pjobarr = db.getALLCompJobsLast20();
                            if (jobarr==null) {
                                jobarr = new ArrayList<JobSchmeModel>();
                            } else {
                                jobarr.clear();
                            }
                            for (int i = 0; i < pjobarr.size(); i++) {
                                if (pjobarr.get(i).getPaymentType().toLowerCase().equals("card")) {
                                    String Date = pjobarr.get(i).getTime();
                                    if (isTodaysBooking(Date, true)) {
                                        jobarr.add(pjobarr.get(i));
                                    }
                                }
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    e.getStackTrace();
                    Message msg = new Message();
                    msg.what = 1;
                    handle.sendMessage(msg);
                }

                d.show();

            } else if (pos == 3) {
                isAcc = false;
                try
                {
                    if(!minDate.equals("") && !maxDate.equals("")) {
                        List<JobSchmeModel> pjobarr = db.getALLCompJobs();
                        if (jobarr==null) {
                            jobarr = new ArrayList<JobSchmeModel>();
                        } else {
                            jobarr.clear();
                        }
                        for (int i = 0; i < pjobarr.size(); i++) {
                            String Date = pjobarr.get(i).getTime().split(" ")[0].trim();
                            if (isBookingInRange(Date)) {
                                if (pjobarr.get(i).getPaymentType().toLowerCase().equals("account")) {
                                    jobarr.add(pjobarr.get(i));
                                }
                            }
                        }
                    }
                    else
                    {
                        if (selectedDatePos == 0)
                        {
                            List<JobSchmeModel> pjobarr = db.getALLCompJobsLast20();
                            if (jobarr==null) {
                                jobarr = new ArrayList<JobSchmeModel>();
                            } else {
                                jobarr.clear();
                            }
                            for (int i = 0; i < pjobarr.size(); i++) {
                                if (pjobarr.get(i).getPaymentType().toLowerCase().equals("account")) {
                                    String Date = pjobarr.get(i).getTime();
                                    if (isTodaysBooking(Date, false)) {
                                        jobarr.add(pjobarr.get(i));
                                    }
                                }
                            }
                        }
                        else
                        {
                            List<JobSchmeModel> pjobarr = db.getALLCompJobsLast20();
                            if (jobarr==null) {
                                jobarr = new ArrayList<JobSchmeModel>();
                            } else {
                                jobarr.clear();
                            }
                            for (int i = 0; i < pjobarr.size(); i++) {
                                if (pjobarr.get(i).getPaymentType().toLowerCase().equals("account")) {
                                    String Date = pjobarr.get(i).getTime();
                                    if (isTodaysBooking(Date, true)) {
                                        jobarr.add(pjobarr.get(i));
                                    }
                                }
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    e.getStackTrace();
                    Message msg = new Message();
                    msg.what = 1;
                    handle.sendMessage(msg);
                }

                d.show();
            }
            Message msg = new Message();
            msg.what = 2;
            handle.sendMessage(msg);
        }
        catch (Exception e)
        {
            e.getStackTrace();
            Message msg = new Message();
            msg.what = 1;
            handle.sendMessage(msg);
        }

    }

    public void showServerJobsByFilter(int pos)
    {
        try {
            d = new Dialog(this);
            d.setContentView(R.layout.progressdialogue);
            d.setTitle(" Loading Jobs.....");
            Button canclebtn = (Button) d.findViewById(R.id.loading_btn);
            final DatabaseHandler db = new DatabaseHandler(this);

            canclebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.cancel();
                }
            });
            if (pos == 0) {
                isAcc = false;
                new Thread() {
                    @Override
                    public void run() {
                        Looper.prepare(); //For Preparing Message Pool for the child Thread
                        try {

                            if (jobarr==null) {
                                jobarr = new ArrayList<JobSchmeModel>();
                            } else {
                                jobarr.clear();
                            }
                            List<JobSchmeModel> pjobarr = HistroyBookingsData;
                            for (int i = 0; i < pjobarr.size(); i++) {

                                  jobarr.add(pjobarr.get(i));

                            }

                        } catch (Exception e) {
                            e.getStackTrace();
                            Message msg = new Message();
                            msg.what = 1;
                            handle.sendMessage(msg);
                        }
                    }
                }.start();

                d.show();
            } else if (pos == 1) {
                isAcc = false;
                new Thread() {
                    @Override
                    public void run() {
                        Looper.prepare(); //For Preparing Message Pool for the child Thread
                        try {

                            List<JobSchmeModel> pjobarr = HistroyBookingsData  ;
                            if (jobarr==null) {
                                jobarr = new ArrayList<JobSchmeModel>();
                            } else {
                                jobarr.clear();
                            }
                            for (int i = 0; i < pjobarr.size(); i++) {

                                if (pjobarr.get(i).getPaymentType().toLowerCase().equals("cash") || pjobarr.get(i).getPaymentType().toLowerCase().equals("")){
                                    jobarr.add(pjobarr.get(i));
                                }
                            }

                        } catch (Exception e) {
                            e.getStackTrace();
                            Message msg = new Message();
                            msg.what = 1;
                            handle.sendMessage(msg);
                        }
                    }
                }.start();

                d.show();
            } else if (pos == 2) {
                isAcc = false;
                new Thread() {
                    @Override
                    public void run() {
                        Looper.prepare(); //For Preparing Message Pool for the child Thread
                        try {

                            List<JobSchmeModel> pjobarr = HistroyBookingsData  ;
                            if (jobarr==null) {
                                jobarr = new ArrayList<JobSchmeModel>();
                            } else {
                                jobarr.clear();
                            }
                            for (int i = 0; i < pjobarr.size(); i++) {
                                if (pjobarr.get(i).getPaymentType().toLowerCase().contains("card")){
                                    jobarr.add(pjobarr.get(i));
                                }
                            }

                        } catch (Exception e) {
                            e.getStackTrace();
                            Message msg = new Message();
                            msg.what = 1;
                            handle.sendMessage(msg);
                        }
                    }
                }.start();

                d.show();

            } else if (pos == 3) {
                isAcc = false;
                new Thread() {
                    @Override
                    public void run() {
                        Looper.prepare(); //For Preparing Message Pool for the child Thread
                        try {

                            List<JobSchmeModel> pjobarr = HistroyBookingsData  ;
                            if (jobarr==null) {
                                jobarr = new ArrayList<JobSchmeModel>();
                            } else {
                                jobarr.clear();
                            }
                            for (int i = 0; i < pjobarr.size(); i++) {

                                if (pjobarr.get(i).getPaymentType().toLowerCase().equals("account")) {
                                    jobarr.add(pjobarr.get(i));
                                }
                            }

                        } catch (Exception e) {
                            e.getStackTrace();
                            Message msg = new Message();
                            msg.what = 1;
                            handle.sendMessage(msg);
                        }
                    }
                }.start();

                d.show();
            }
            Message msg = new Message();
            msg.what = 2;
            handle.sendMessage(msg);
        }
        catch (Exception e)
        {
            e.getStackTrace();
            Message msg = new Message();
            msg.what = 1;
            handle.sendMessage(msg);
        }

    }

    boolean isBookingInRange(String bookingDate)
    {
        try {

            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

            Date d1 = sdf.parse(minDate);
            Date d2 = sdf.parse(maxDate);
            Date d3 = sdf.parse(bookingDate);

            if((d3.getTime() >= d1.getTime()) && (d3.getTime() <= d2.getTime())) {
                return true;
            }
        }
        catch (Exception ex)
        {

        }
        return false;
    }

    boolean isTodaysBooking(String bookingDate,boolean isShift)
    {

        try
        {


            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");

            Date d3 = sdf.parse(bookingDate);
            if(isShift)
            {
                sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");

                Date d1 = sdf.parse(CommonObjects.getlogintime());
                if((d3.getTime() >= d1.getTime()))
                {
                    return true;
                }
            }
            else
            {
                java.util.Calendar cal = Calendar.getInstance();
                cal.set(java.util.Calendar.HOUR_OF_DAY, 00);
                cal.set(java.util.Calendar.MINUTE, 00);

                java.util.Calendar cal2 = Calendar.getInstance();
                cal2.add(java.util.Calendar.DAY_OF_YEAR, 1);

                if(d3.getTime() >= cal.getTime().getTime() && d3.getTime() <= cal2.getTime().getTime())
                {
                    return true;
                }
            }

        }
        catch (Exception ex)
        {

        }
        return false;
    }

    String minDate = "";
    String maxDate = "";

    int selectedPaymentPos = 0;
    int selectedDatePos = 0;

    LinearLayout EarningLyt ;
    Spinner paymentFilter,dateFilter;
    TextView earnings;
    TextView jobHistory;
    TextView filterTxt;
    TextView totalJobs;
    TextView totalJobstxt,totalEarntxt,cashtxt,cardtxt,accounttxt;
    TextView fromDate,toDate;

    boolean isFirstCall = false;
    String[] dateData = {"Today","Current Shift","Date Range"};
    String[] paymentTypeData = {"All","Cash","Card","Account"};

    private String CurrentDate;
    private PieChart pieChart ;

    private String minDateToShow = "";
    private String maxDateToShow = "";


    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(JobSchema.this).edit();
            prefs.putString("menustatus", "3");
            prefs.commit();
            finish();
        }
    };

    public boolean isNetworkAvailable() {
        try
        {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }
        catch (Exception ex)
        {

        }
        return false;
    }



    boolean isPendingReq = false;
    String jobHistroyResponse = "";
    String EarningResponse = "";


    List<CompletedJobModel> completedJobModels;

    public void getJobHistroy(HistroyJobModel obj) {
        try
        {
            if(isPendingReq)
            {
                return;
            }
            isPendingReq = true;
            if(!jobHistroyResponse.equals("")) {
                setViewsForJobHistory(jobHistroyResponse);
                isPendingReq = false;
                return;
            }
            CommonObjects.showProgress(JobSchema.this, "Getting Details...");
            Gson gson = new Gson();
            String json = gson.toJson(obj);
            ServiceCommunicator communicator = new ServiceCommunicator(JobSchema.this);
            communicator.requestJobHistory(json, new ServiceCommunicator.ServiceRespone() {
                @Override
                public void getServiceResponse(String response) {
                    CommonObjects.hideProgress();
                    isPendingReq = false;
                    if(response!=null)
                    {
                        setViewsForJobHistory(response);
                    }
                    else
                    {
                        jobHistroyResponse = "";
                        if(isFirstRun)
                        {
                            Toast.makeText(JobSchema.this,"Please check your internet connection and try again!",Toast.LENGTH_SHORT).show();
                            finish();
                        }

                    }

                }
            });

        }
        catch (Exception ex)
        {

        }

    }

    private void setViewsForJobHistory(String response) {
        try
        {
            Gson gson = new Gson();
            JSONObject  rootObj = new JSONObject(response);
            if(rootObj.getString("Message")!=null && !rootObj.getString("Message").equals("") && !rootObj.getString("Message").equals("null") )
            {
                Toast.makeText(JobSchema.this,rootObj.getString("Message"),Toast.LENGTH_LONG).show();
            }
            JSONArray srcObj = rootObj.getJSONArray("Joblist");
            jobHistroyResponse = response;
            if (jobarr==null) {
                jobarr = new ArrayList<JobSchmeModel>();
            } else {
                jobarr.clear();
            }
            if (HistroyBookingsData==null) {
                HistroyBookingsData = new ArrayList<JobSchmeModel>();
            } else {
                HistroyBookingsData.clear();
            }
            totalJobs.setText("Job History ("+ srcObj.length()+")");

            for(int i = 0 ; i < srcObj.length();i++)
            {
                String jsonObj = srcObj.getJSONObject(i).toString();
                CompletedJobModel obj = gson.fromJson(jsonObj,CompletedJobModel.class);
                JobSchmeModel model = new JobSchmeModel();
                if(obj.PaymentTypeId == 1)
                {
                    model.setPaymentType("Cash");
                }
                else if(obj.PaymentTypeId == 2 )
                {
                    model.setPaymentType("Credit Card");
                }
                else if(obj.PaymentTypeId == 3)
                {
                    model.setPaymentType("Account");
                }
                else if(obj.PaymentTypeId == 6)
                {
                    model.setPaymentType("Credit Card(Paid)");
                }
                else
                {
                    model.setPaymentType("Cash");
                }
                model.setID((int) obj.JobId);
                model.SetJobId(String.valueOf(obj.JobId));
                model.setTime(obj.PickupDateTime);
                model.setDestination(obj.ToAddress);
                model.setFare(String.format("%.2f", obj.TotalCharges));
                model.setPick(obj.FromAddress);
                model.setShowFares("1");
                model.setAgentFee(NotificationDetail.roundfloat(obj.AgentFee,2));
                model.setFetchedFromServer(true);
                model.setBookingFee(NotificationDetail.roundfloat(obj.BookingFee,2));
                model.setCongestion(NotificationDetail.roundfloat(obj.Congestion,2));
                model.setJobFare(NotificationDetail.roundfloat(obj.Fares,2));
                model.setParking(NotificationDetail.roundfloat(obj.Parking,2));
                model.setWaiting(NotificationDetail.roundfloat(obj.Waiting,2));
                model.setExtra(NotificationDetail.roundfloat(obj.Extra,2));
                model.setDiscount(NotificationDetail.roundfloat(obj.DiscountValue,2));
                jobarr.add(model);
                HistroyBookingsData.add(model);
            }
            isFirstRun = false;
            Message msg = new Message();
            msg.what = 2;
            handle.sendMessage(msg);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            jobHistroyResponse = "";
            if(isFirstRun)
            {
                Toast.makeText(JobSchema.this,"Please check your internet connection and try again!",Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    public void getEarnings(HistroyJobModel obj) {
        try
        {
            if(isPendingReq)
            {
                return;
            }
            isPendingReq = true;
            if(isSyncFromServer) {
                if(!EarningResponse.equals("")) {
                    setViewsForEarning(EarningResponse);
                    isPendingReq = false;
                    return;
                }
                if(isNetworkAvailable()) {
                    CommonObjects.showProgress(JobSchema.this, "Getting Details...");
                    Gson gson = new Gson();
                    String json = gson.toJson(obj);
                    findViewById(R.id.cashLyt).setVisibility(View.VISIBLE);
                    findViewById(R.id.cardLyt).setVisibility(View.VISIBLE);
                    findViewById(R.id.AccLyt).setVisibility(View.VISIBLE);
                    pieChart.setVisibility(View.VISIBLE);
                    ServiceCommunicator communicator = new ServiceCommunicator(JobSchema.this);
                    communicator.requestJobHistory(json, new ServiceCommunicator.ServiceRespone() {
                        @Override
                        public void getServiceResponse(String response) {
                            CommonObjects.hideProgress();
                            isPendingReq = false;
                            if (response != null) {
                                EarningResponse = response;
                                setViewsForEarning(response);
                            }

                        }
                    });
                }
                else {

                    Toast.makeText(JobSchema.this, "Please check your internet connection and try again!", Toast.LENGTH_SHORT).show();
                }

            }
            else
            {
                isPendingReq = false;
                findViewById(R.id.cashLyt).setVisibility(View.GONE);
                findViewById(R.id.cardLyt).setVisibility(View.GONE);
                findViewById(R.id.AccLyt).setVisibility(View.GONE);
                pieChart.setVisibility(View.GONE);
                String totalEarnings = "";
                DatabaseHandler db = new DatabaseHandler(JobSchema.this);
                if (dateFilter.getSelectedItemPosition() == 0)
                {
                    totalEarnings = db.totaldailyjobs();
                }
                else if (dateFilter.getSelectedItemPosition() == 1)
                {
                    totalEarnings = db.totaljobsaearnafterlogin(CommonObjects.getlogintime());
                }
                else
                {
                    try {
                        // Convert dd/MM/yyyy to yyyy/MM/dd; the end day is moved one day on
                        String startDate = minDate.split("/")[2]+"/"+minDate.split("/")[1]+"/"+minDate.split("/")[0];
                        int a = Integer.parseInt(maxDate.split("/")[0])+1;
                        String endDate = ""+maxDate.split("/")[2]+"/"+maxDate.split("/")[1]+"/"+a;
                         totalEarnings = db.totalEarningByRange(startDate,endDate);
                    }
                    catch (Exception ex)
                    {

                    }
                }
                if(totalEarnings.contains(">")) {
                    String[] arr = totalEarnings.split(">");
                    totalJobstxt.setText(""+arr[0]);
                    totalEarntxt.setText("£"+arr[1]);
                }
            }


        }
        catch (Exception ex)
        {

        }

    }

    boolean isHistory = true;
    void switchTabs(boolean isJobHistory)
    {
        try
        {
            isHistory = isJobHistory;
            if(isHistory)
            {
                joblist.setVisibility(View.VISIBLE);
                jobHistory.setBackgroundTintList(getResources().getColorStateList(R.color.sdk_black));
                jobHistory.setTextColor(getResources().getColor(R.color.sdk_white));
                earnings.setBackgroundTintList(getResources().getColorStateList(R.color.sdk_white));
                earnings.setTextColor(getResources().getColor(R.color.sdk_black));
                findViewById(R.id.paymentFilterLyt).setVisibility(View.VISIBLE);
                EarningLyt.setVisibility(View.GONE);
                joblist.setVisibility(View.VISIBLE);
                if (!isSyncFromServer)
                {
                    showJobsByFilter(selectedPaymentPos);
                }
                else
                {
                    java.util.Calendar c1 = Calendar.getInstance();
                    String CurrentDate = CommonObjects.getFormattedDate(c1, "dd/MM/yyyy");
                    HistroyJobModel obj = new HistroyJobModel();
                    obj.DriverNo = CommonObjects.getDriverNo();
                    obj.DrvId = CommonObjects.getDriverId();
                    obj.Ver = CommonObjects.Appverison;
                    obj.DriverNo = CommonObjects.getDriverNo();
                    obj.FetchType = 0;
                    obj.FilterFrom = CurrentDate;
                    obj.FilterTo = CurrentDate;
                    if (dateFilter.getSelectedItemPosition() == 0) {
                        obj.FilterFrom = CurrentDate;
                        obj.FilterTo = CurrentDate;
                        getJobHistroy(obj);
                    } else if (dateFilter.getSelectedItemPosition() == 1) {
                        obj.FilterFrom = "";
                        obj.FilterTo = "";
                        getJobHistroy(obj);
                    } else if (dateFilter.getSelectedItemPosition() == 2) {
                        if (!minDate.equals("") && !maxDate.equals("")) {
                            obj.FilterFrom = minDate;
                        }
                        obj.FilterTo = maxDate;
                        getJobHistroy(obj);
                    }
                }
                totalJobs.setText("Job History");
            }
            else
            {
                totalJobs.setText("Earnings");
                joblist.setVisibility(View.GONE);
                jobHistory.setBackgroundTintList(getResources().getColorStateList(R.color.sdk_white));
                jobHistory.setTextColor(getResources().getColor(R.color.sdk_black));
                earnings.setBackgroundTintList(getResources().getColorStateList(R.color.sdk_black));
                earnings.setTextColor(getResources().getColor(R.color.sdk_white));
                java.util.Calendar c1 = Calendar.getInstance();
                findViewById(R.id.paymentFilterLyt).setVisibility(View.INVISIBLE);
                String CurrentDate = CommonObjects.getFormattedDate(c1, "dd/MM/yyyy");
                HistroyJobModel obj = new HistroyJobModel();
                obj.DriverNo = CommonObjects.getDriverNo();
                obj.DrvId = CommonObjects.getDriverId();
                obj.Ver = CommonObjects.Appverison;
                obj.DriverNo = CommonObjects.getDriverNo();
                obj.FetchType = 1;
                if (dateFilter.getSelectedItemPosition() == 0) {
                    obj.FilterFrom = CurrentDate;
                    obj.FilterTo = CurrentDate;
                    getEarnings(obj);
                } else if (dateFilter.getSelectedItemPosition() == 1) {
                    obj.FilterFrom = "";
                    obj.FilterTo = "";
                    getEarnings(obj);
                } else if (dateFilter.getSelectedItemPosition() == 2) {
                    if (!minDate.equals("") && !maxDate.equals("")) {
                        obj.FilterFrom = minDate;
                    }
                    obj.FilterTo = maxDate;
                    getEarnings(obj);
                }
                EarningLyt.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception ex)
        {

        }
    }

    private void createPieChart(double cash,double card,double acc)
    {
        try {
            pieChart.setVisibility(View.VISIBLE);
            pieChart.setUsePercentValues(true);
            pieChart.getDescription().setEnabled(false);
            pieChart.setExtraOffsets(5, 10, 5, 5);

            pieChart.setDragDecelerationFrictionCoef(0.95f);

            pieChart.setDrawHoleEnabled(false);
            pieChart.setHoleColor(Color.WHITE);

            pieChart.setTransparentCircleRadius(61f);

            pieChart.setEntryLabelColor(Color.BLACK);

            ArrayList<PieEntry> entries = new ArrayList<>();
            ArrayList<Integer> colors = new ArrayList<Integer>();

            if (cash > 0) {
                entries.add(new PieEntry((float) cash, "Cash (£" + cash + ")"));
                colors.add(Color.parseColor("#4CAF50"));
            }
            if(card > 0)
            {
                entries.add(new PieEntry((float) card, "Card(£" + card + ")"));
                colors.add(Color.parseColor("#0088E5"));
            }
            if(acc>0)
            {
                entries.add(new PieEntry((float) acc, "Account (£" + acc + ")"));
                colors.add(Color.parseColor("#ff0000"));
            }

            PieDataSet dataSet = new PieDataSet(entries, "");
            dataSet.setColors(colors);
            dataSet.setSliceSpace(3f);
            dataSet.setSelectionShift(5f);
            dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
            dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

            PieData data = new PieData(dataSet);
            data.setValueTextSize(0f);
            data.setValueTextColor(Color.YELLOW);

            pieChart.setData(data);
            pieChart.invalidate();
        }
        catch (Exception ex)
        {

        }
    }

    void setViewsForEarning(String response)
    {
        try
        {
            JSONObject  rootObj = new JSONObject(response);
            if(rootObj.getString("Message")!=null && !rootObj.getString("Message").equals("") && !rootObj.getString("Message").equals("null") )
            {
                Toast.makeText(JobSchema.this,rootObj.getString("Message"),Toast.LENGTH_LONG).show();
            }
            JSONObject rootObj2 = rootObj.getJSONObject("JobSummary");
            int TotalCashJobs = (int)rootObj2.getDouble("TotalCashJobs");
            int TotalCardJobs =  (int)rootObj2.getDouble("TotalCardJobs");
            int TotalAccJobs =  (int)rootObj2.getDouble("TotalAccountJobs");

            double TotalCash =  rootObj2.getDouble("TotalCash");
            double TotalCard =  rootObj2.getDouble("TotalCard");
            double TotalAcc = rootObj2.getDouble("TotalAccount");
            double TotalCharges = rootObj2.getDouble("TotalCharges");

            cashtxt.setText("£"+String.format("%.2f", TotalCash)+" ("+TotalCashJobs+")");
            cardtxt.setText("£"+String.format("%.2f", TotalCard)+" ("+TotalCardJobs+")");
            accounttxt.setText("£"+String.format("%.2f", TotalAcc)+" ("+TotalAccJobs+")");
            totalJobstxt.setText(""+(TotalCashJobs+TotalCardJobs+TotalAccJobs));
            totalEarntxt.setText("£"+String.format("%.2f", TotalCharges)+"");
            createPieChart(TotalCash,TotalCard,TotalAcc);
        }
        catch (Exception ex)
        {
            EarningResponse = "";
            ex.printStackTrace();
            Toast.makeText(JobSchema.this,"Please check your internet connection and try again!",Toast.LENGTH_SHORT).show();
        }
    }

}
