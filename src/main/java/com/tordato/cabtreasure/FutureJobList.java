/*
 * Shows the driver's pre-booked jobs in two expandable groups, read from the local FutureJobTabel:
 * today's, which covers anything due within 24 hours including overdue jobs, and future jobs. When
 * server sync is enabled, it can first replace that table with the server's list. onCreate chooses
 * a server fetch or a local load, and both paths end in getPreJobs. getPreJobs rewrites the table
 * from a JSON reply if there is one; then loadData sorts the rows into two lists through
 * getFutureJobs, and addList turns them into the deptList groups that the adapter displays.
 * Tapping a job opens the DueJobs menu (details, start, recover, alarm); start and recover
 * requests go out over the bound SignalR service, and its replies come back through listener
 * callbacks to the Handler, which updates the table and redraws the list. The fields detailInfo,
 * PickupTime and jobid carry the chosen job across dialogs, threads and callbacks, and deptList
 * and myDepartments must be cleared before each rebuild.
 */
package com.tordato.cabtreasure;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tordato.cabtreasure.FutureJobs.FutureJobMethods;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.net.Socket;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import microsoft.aspnet.signalr.client.ConnectionState;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the service's listener interfaces so the bound SignalRService can hand results back
 * to this screen; onServiceConnected registers it for the prejob start and reject callbacks.
 */
public class FutureJobList extends BackBaseActivity implements SignalRService.driverPreJobRejectListner,SignalRService.driverPreJobStartListner, SignalRService.getPreJobListner, SignalRService.FutureJobListRefreshListenre{

    JobStatus JB;
    /**
     * Plain list view from the layout; onCreate hides it, and the jobs are shown through
     * expListView instead.
     */
    ListView futurejoblist;
    ImageView btn_back;
    DatabaseHandler db;
    private List<FututreJObModel> jobarr;
    FututreJObAdapter jobadapter;

    ExpandableListAdapter listAdapter;
    ExpandableListView expListView;
    /**
     * Groups displayed by expListView, in order: each index equals the group position. On an empty
     * list loadData inserts "Todays Job" first, so it becomes group 0, which DueJobs and
     * expandGroup(0) rely on.
     */
    private ArrayList<HeaderInfo> deptList=new ArrayList<HeaderInfo>();
    /**
     * Today's and future rows produced by getFutureJobs; childItems_active has no initializer and
     * stays null until loadData assigns new lists to both.
     */
    private List<FututreJObModel> childItems_active,childItems_history=new ArrayList<FututreJObModel>();
    /**
     * Snapshot taken by getTempFutureJobs in onCreate, before any server sync deletes the table;
     * getPreJobs uses it to carry alarm times over to resynced jobs.
     */
    List<FututreJObModel> tempJobsList=new ArrayList<FututreJObModel>();
    /**
     * Name-to-header lookup kept alongside deptList; addList and loadData reuse a header found
     * here instead of adding a second group with the same name, and the LinkedHashMap keeps
     * insertion order.
     */
    private LinkedHashMap<String, HeaderInfo> myDepartments=new LinkedHashMap<String, HeaderInfo>();

    /**
     * Job last tapped in the list, set by the child click listener and read later by the DueJobs
     * option handlers and their background threads, so it always refers to the most recent tap.
     */
    DetailInfo detailInfo;
    HeaderInfo headerInfo;
    private ProgressBar progressBar;
    private ImageView refresh_btn;

    Socket clientsocket;
    BufferedReader socketReadStream = null;
    DataOutputStream dos = null;
    String clear;
    /**
     * Header and child strings filled by prepareListData with two fixed titles and placeholder
     * entries.
     */
    List<String> listDataHeader;
    HashMap<String, List<String>> listDataChild;
    List<String> ListToday;
    List<String> ListFuture;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.futurejoblist);
        // Runs before any sync so tempJobsList holds the alarm times stored locally before
        // getPreJobs may clear and rewrite the table.
        getTempFutureJobs();

        futurejoblist=(ListView) findViewById(R.id.joblist);
        btn_back=(ImageView) findViewById(R.id.Futureback);
        jobarr=new ArrayList<FututreJObModel>();

        db=new DatabaseHandler(getApplicationContext());
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        progressBar.setIndeterminate(true);

        expListView = (ExpandableListView) findViewById(R.id.lvExp);
        // Binds the SignalR service early; mService stays null until onServiceConnected, and start
        // or recover requests made before then fall through to message 1, "Please Try Again".
        startAlarmWithSignalRStart();
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            	FutureJobList.this.finish();

            }
        });
        refresh_btn = (ImageView)findViewById(R.id.refresh);
        // Tapping refresh asks for confirmation and then restarts this screen; the button is
        // disabled until onResume or the local branch of getPreJobs enables it again.
        refresh_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0)
            {
                AlertDialog alertDialog = new AlertDialog.Builder(FutureJobList.this)

                        .setTitle("Do you want to Re-Sync Jobs from server ?")
                        .setPositiveButton("Yes",

                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {

                                        // restart the screen so the jobs are synced again
                                        refresh_btn.setClickable(false);
                                        FutureJobList.this.finish();
                                        // finish() does not end this method, so the new instance
                                        // still starts; the isRefresh extra makes its onCreate
                                        // fetch from the server even when isPreListShow is true.
                                        startActivity(new Intent(FutureJobList.this,FutureJobList.class).putExtra("isRefresh", true));
                                        dialog.dismiss();
                                    }

                                }).setNegativeButton("No", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });

        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Returning false leaves the default expand and collapse handling in place.
                return false;
            }
        });
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                        long id) {

                // groupPosition indexes deptList, so 0 is today's group and 1 the future group, as
                // loadData builds them.
                HeaderInfo headerInfo = deptList.get(groupPosition);
                detailInfo = headerInfo.getProductList().get(childPosition);
                // PickupTime is kept in a field because the start-job handler checks it after the
                // option dialog returns.
                PickupTime = detailInfo.getPickupdate();

                // Both branches pass the group position, and DueJobs chooses the menu items from
                // it.
                if (headerInfo.getName().equals("Todays Job")) {
                    DueJobs(groupPosition);

                } else {
                    DueJobs(groupPosition);
                }



                return false;
            }
        });

        // The expandable list replaces this view, so it is hidden for the life of the screen.
        futurejoblist.setVisibility(View.GONE);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // Server sync and the refresh button apply only when the SyncFutureJobs preference is "1";
        // otherwise the list always comes from the local table.
        if (preferences.getString(SharedPreferencesObj.SyncFutureJobs, "0").equals("1")) {
            try {
                refresh_btn.setVisibility(View.VISIBLE);
                // The server is asked only when online and either the user chose re-sync or
                // isPreListShow is false. After a good reply getPreJobs sets isPreListShow to
                // true, so later openings read the local table until the next re-sync.
                if (isNetworkAvailable() && ((getIntent().getBooleanExtra("isRefresh",false)) || !preferences.getBoolean("isPreListShow",true))) {

                    // Request payload joins driver id, driver number and app version with "="
                    // between them.
                    String CompanyInfo = CommonObjects.getDriverId() + "=" + CommonObjects.getDriverNo() + "="+CommonObjects.Appverison;
                    ServiceCommunicator sccommunicator = new ServiceCommunicator(FutureJobList.this);
                    sccommunicator.requestFutureJobsList(CompanyInfo, new ServiceCommunicator.ServiceRespone() {
                        @Override
                        public void getServiceResponse(String response) {
                            // A null or empty reply, or one starting with "pdaclienterror", falls
                            // back to the stored jobs through getPreJobs(null).
                            if (response == null || response.equals("") || response.startsWith("pdaclienterror")) {
                                getPreJobs(null);
                            } else {
                                getPreJobs(response);
                            }
                        }
                    });

                } else {
                    getPreJobs(null);

                }
            } catch (Exception ex) {
                // Any exception while checking the network or sending the request also falls back
                // to the stored jobs.
                getPreJobs(null);
            }

        } else {
            getPreJobs(null);
        }
    }


    /*
     * Preparing the list data
     */
    private void prepareListData() {
        // Builds listDataHeader and listDataChild from scratch on each call: two fixed headers,
        // each mapped to three copies of its own title. Called before every list rebuild.
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<String>>();

        // Adding header data
        listDataHeader.add("Today Jobs");
        listDataHeader.add("This Week Jobs");

        // Adding child data
        ListToday = new ArrayList<String>();
        ListToday.add("Today Jobs");
        ListToday.add("Today Jobs");
        ListToday.add("Today Jobs");

        ListFuture = new ArrayList<String>();
        ListFuture.add("This Week Jobs");
        ListFuture.add("This Week Jobs");
        ListFuture.add("This Week Jobs");

        listDataChild.put(listDataHeader.get(0), ListToday); // Header, Child data
        listDataChild.put(listDataHeader.get(1), ListFuture);
    }

    /**
     * Loads the stored jobs due within a day, or already past, into tempJobsList, using the same
     * column mapping as getFutureJobs. Exceptions, such as a missing table or column, are logged
     * and leave the list as far as it got.
     */
    public void getTempFutureJobs()
    {
        try
        {
            DatabaseHandler db = new DatabaseHandler(FutureJobList.this);
            SQLiteDatabase sqdb = db.getWritableDatabase();

            // Every column is read, and the loop below picks them by fixed position, so the
            // indexes depend on the table's column order.
            Cursor res = sqdb.rawQuery("SELECT  * FROM FutureJobTabel ", null);
            if(tempJobsList != null)
            {
                // Cleared first so a repeated call does not append the same jobs twice.
                tempJobsList.clear();
            }
            if (res.moveToFirst()) {
                do {
                    // only jobs due within the next day are kept
                    SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                    Calendar c = Calendar.getInstance();
                    // The current time is formatted and parsed back so it is truncated to the
                    // minute, like the stored pickup time it is compared with.
                    String currentTime = format.format(c.getTime());
                    try
                    {
                        Date d1 = null;
                        Date d2 = null;

                        // Column 3 holds the pickup time as dd/MM/yyyy HH:mm; a row that does not
                        // parse throws ParseException and is skipped.
                        d1 = format.parse(res.getString(3));
                        d2 = format.parse(currentTime);

                        //in milliseconds
                        long diff = d1.getTime() - d2.getTime();

                        long diffMinutes = diff / (60 * 1000) % 60;
                        long diffHours = diff / (60 * 60 * 1000) % 24;
                        long diffDays = diff / (24 * 60 * 60 * 1000);
                        // diffDays truncates toward zero: a pickup 23 hours ahead gives 82,800,000
                        // / 86,400,000 = 0 and is kept, 25 hours ahead gives 1 and is skipped, and
                        // any past pickup gives zero or less and is kept.
                        if (diffDays <= 0)
                        {
                            // Fixed column indexes 1 to 24, skipping 16, 18 and 19, plus named
                            // lookups for driver fares, waiting, parking, agent fees and summary;
                            // the parsed pickup Date goes in PTime.
                            FututreJObModel J = new FututreJObModel();
                            J.setPikup(res.getString(1));
                            J.setDest(res.getString(2));
                            J.setPickupdate(res.getString(3));
                            J.setCust(res.getString(4));
                            J.setMob(res.getString(5));
                            J.setAccount(res.getString(6));
                            J.setPayment(res.getString(7));
                            J.setJourney(res.getString(8));
                            J.setPassengers(res.getString(9));
                            J.setLug(res.getString(10));
                            J.setFare(res.getString(11));
                            J.setSpecial(res.getString(12));
                            J.setStatus(res.getInt(13));
                            J.setJob_Id(res.getString(14));
                            J.setVehicle(res.getString(15));
                            J.setVia(res.getString(17));
                            J.setduejob(res.getString(20));
                            J.setalarmtime(res.getString(21));
                            J.setnewpicktime(res.getString(22));
                            J.setBabySeats(res.getString(23));
                            J.setShowFares(res.getString(24));
                            J.setPTime(d1);
                            J.setDriverFares(res.getString(res.getColumnIndex(KEY_Driver_Fares)));
                            J.setWaiting(res.getString(res.getColumnIndex(KEY_Driver_Waiting)));
                            J.setParking(res.getString(res.getColumnIndex(KEY_Driver_Parking)));
                            J.setAgentfees(res.getString(res.getColumnIndex("AgentFees")));
                            J.setSummary(res.getString(res.getColumnIndex("ShowSummary")));

                            tempJobsList.add(J);
                        }
                    }
                    catch (ParseException e)
                    {
                        e.printStackTrace();
                    }
                }
                while (res.moveToNext());
            }
            res.close();
            sqdb.close();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    /**
     * Rebuilds the grouped data: getFutureJobs fills fresh child lists, each list is sorted by
     * pickup time, and every job is copied into a DetailInfo under "Todays Job" or "Future Jobs"
     * through addList. Today's group is always handled first. Callers clear deptList and
     * myDepartments beforehand, since headers already in the map are reused and would gain the
     * jobs a second time. Exceptions are only logged.
     */
    private void loadData() {
        try {

            childItems_active = new ArrayList<FututreJObModel>();
            childItems_history = new ArrayList<FututreJObModel>();

            getFutureJobs();

            // Earliest pickup first; PTime is the Date parsed in getFutureJobs, and only rows
            // whose pickup parsed reach these lists.
            Collections.sort(childItems_active, new Comparator<FututreJObModel>() {

                @Override
                public int compare(FututreJObModel o1, FututreJObModel o2) {
                    return o1.getPTime().compareTo(o2.getPTime());
                }
            });
            Collections.sort(childItems_history, new Comparator<FututreJObModel>() {

                @Override
                public int compare(FututreJObModel o1, FututreJObModel o2) {
                    return o1.getPTime().compareTo(o2.getPTime());
                }
            });

            // An empty list still gets its header, so both groups exist and reload's expandGroup
            // calls find group 0 and group 1.
            if(childItems_active.size() == 0)
            {
                HeaderInfo temp_departmentHeader = (HeaderInfo) myDepartments.get("Todays Job");
                if (temp_departmentHeader == null) {
                    temp_departmentHeader = new HeaderInfo();
                    temp_departmentHeader.setName("Todays Job");
                    myDepartments.put("Todays Job", temp_departmentHeader);
                    deptList.add(temp_departmentHeader);
                }

            }
            else
            {
                for (int j = 0; j < childItems_active.size(); j++) {
                    String EmpId = childItems_active.get(j).getJob_Id();
                    // Arguments follow addList's positional order, not its parameter names: the
                    // job id goes in id, pickup in emailAddr, destination in RegAdd, pickup date
                    // in Dob, customer in CabNo, and so on.
                    addList(
                            "Todays Job",
                            childItems_active.get(j).getPikup(),
                            childItems_active.get(j).getJob_Id(),
                            childItems_active.get(j).getPikup(),
                            childItems_active.get(j).getJob_Id(),
                            childItems_active.get(j).getDest(),
                            childItems_active.get(j).getPickupdate(),
                            childItems_active.get(j).getCust(),
                            childItems_active.get(j).getMob(),
                            childItems_active.get(j).getFare(),
                            childItems_active.get(j).getVehicle(),
                            childItems_active.get(j).getAccount(),
                            childItems_active.get(j).getLug(),
                            childItems_active.get(j).getPassengers(),
                            childItems_active.get(j).getStatus(),
                            childItems_active.get(j).getOffer(),
                            childItems_active.get(j).getRow(),
                            childItems_active.get(j).getJourney(),
                            childItems_active.get(j).getPayment(),
                            childItems_active.get(j).getSpecial(),
                            childItems_active.get(j).getRegid(),
                            childItems_active.get(j).getVia(),
                            childItems_active.get(j).getduejob(),
                            childItems_active.get(j).getorderno(),
                            childItems_active.get(j).getalarmtime(),
                            childItems_active.get(j).getnewpicktime(),
                            childItems_active.get(j).getBabySeats()
                    );
                }
            }


            // Same handling for future jobs, which always follow today's group in deptList.
            if(childItems_history.size() == 0)
            {
                HeaderInfo temp_departmentHeader = (HeaderInfo) myDepartments.get("Future Jobs");
                if (temp_departmentHeader == null) {
                    temp_departmentHeader = new HeaderInfo();
                    temp_departmentHeader.setName("Future Jobs");
                    myDepartments.put("Future Jobs", temp_departmentHeader);
                    deptList.add(temp_departmentHeader);
                }

            }
            else
            {
                for (int j = 0; j < childItems_history.size(); j++) {
                    String EmpId = childItems_history.get(j).getJob_Id();
                    addList(
                            "Future Jobs",
                            childItems_history.get(j).getPikup(),
                            childItems_history.get(j).getJob_Id(),
                            childItems_history.get(j).getPikup(),
                            childItems_history.get(j).getJob_Id(),
                            childItems_history.get(j).getDest(),
                            childItems_history.get(j).getPickupdate(),
                            childItems_history.get(j).getCust(),
                            childItems_history.get(j).getMob(),
                            childItems_history.get(j).getFare(),
                            childItems_history.get(j).getVehicle(),
                            childItems_history.get(j).getAccount(),
                            childItems_history.get(j).getLug(),
                            childItems_history.get(j).getPassengers(),
                            childItems_history.get(j).getStatus(),
                            childItems_history.get(j).getOffer(),
                            childItems_history.get(j).getRow(),
                            childItems_history.get(j).getJourney(),
                            childItems_history.get(j).getPayment(),
                            childItems_history.get(j).getSpecial(),
                            childItems_history.get(j).getRegid(),
                            childItems_history.get(j).getVia(),
                            childItems_history.get(j).getduejob(),
                            childItems_history.get(j).getorderno(),
                            childItems_history.get(j).getalarmtime(),
                            childItems_history.get(j).getnewpicktime(),
                            childItems_history.get(j).getBabySeats()
                            );
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Finds or creates the named group, appends one DetailInfo built from the positional
     * arguments, and returns the group's index in deptList. The parameter names do not describe
     * their values; the setters show the mapping, such as Salt to luggage, PasswordHash to
     * passengers and pos to order number.
     */
    private int addList(String deptName,String name,String id,String emailAddr,String Mobile,String RegAdd,String Dob,String CabNo,
                        String NINum,String PoliceBadgeNo,String TaxiLicense,String TaxiLicenseIssuedBy,String Salt,String PasswordHash,int acct,
                        int earn,int mess,String scar,String ecar,String special,String regid,String via,String due,int pos,String alarm,String newpicktime,String babyseat) {
        int listPosition;


        // headerInfo is the class field, so after this call it refers to the last group appended
        // to.
        headerInfo = myDepartments.get(deptName);
        // check the hash map if the group already exists

        if (headerInfo == null) {
            headerInfo = new HeaderInfo();
            headerInfo.setName(deptName);
            myDepartments.put(deptName, headerInfo);
            deptList.add(headerInfo);
        }
        // get the children for the group
        ArrayList<DetailInfo> productList = headerInfo.getProductList();
        // size of the children list
        int listSize = productList.size();



        // create a new child and add that to the group
        DetailInfo detailInfo = new DetailInfo();
        detailInfo.setJob_Id(id);
        detailInfo.setPikup(emailAddr);
        detailInfo.setDest(RegAdd);
        detailInfo.setPickupdate(Dob);
        detailInfo.setCust(CabNo);
        detailInfo.setMob(NINum);
        detailInfo.setFare(PoliceBadgeNo);
        detailInfo.setVehicle(TaxiLicense);
        detailInfo.setAccount(TaxiLicenseIssuedBy);
        detailInfo.setLug(Salt);
        detailInfo.setPassengers(PasswordHash);
        detailInfo.setStatus(acct);
        detailInfo.setOffer(earn);
        detailInfo.setRow(mess);
        detailInfo.setJourney(scar);
        detailInfo.setPayment(ecar);
        detailInfo.setSpecial(special);
        detailInfo.setRegid(regid);
        detailInfo.setVia(via);
        detailInfo.setduejob(due);
        detailInfo.setorderno(pos);
        detailInfo.setalarmtime(alarm);
        detailInfo.setnewpicktime(newpicktime);
        detailInfo.setBabySeats(babyseat);
        productList.add(detailInfo);
        // The child list was changed in place; it is set back on the same header.
        headerInfo.setProductList(productList);

        // find the group position inside the list
        listPosition = deptList.indexOf(headerInfo);
        return listPosition;
    }

    //  alarm code
    public void beforemin(String pick,String time) {

        // Sets the diffMinutes field to the minute part of the gap between time, text in
        // Date.toString form as written by setalaram and getPreJobs, and pick, a dd/MM/yyyy HH:mm
        // pickup. Example: pickup 10:00 with alarm 09:15 gives -2,700,000 ms, -45 minutes, -45 %
        // 60 = -45, stored as 45.
        SimpleDateFormat inFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");

        // This pattern matches the text Date.toString produces, which is how alarm times are
        // stored.
        DateFormat formatter = new SimpleDateFormat("EEE MMM d HH:mm:ss z yyyy");

        Date date1;
        Date date2;
        try {
            date1 = formatter.parse(time);
            date2 = inFormat.parse(pick);
            long diff = date1.getTime() - date2.getTime();

            // Only the remainder under an hour is kept, so gaps of 60 and 120 minutes both give 0;
            // setalaram shows a 0 as 60.
            diffMinutes = diff / (60 * 1000) % 60;
            long diffHours = diff / (60 * 60 * 1000) % 24;
            long diffDays = diff / (24 * 60 * 60 * 1000);

            // The alarm is normally before pickup, making the gap negative; the sign is dropped so
            // the prompt shows a positive count of minutes.
            if (diffMinutes < 0)
            {
                diffMinutes =diffMinutes * -1;
            }
        } catch (Exception e) {

            // On a parse failure diffMinutes keeps whatever value it held before.
            e.printStackTrace();
        }

    }
    /**
     * Result field of beforemin, read straight afterwards by setalaram.
     */
    long diffMinutes=0;
    /**
     * Shows a minutes-before-pickup prompt, filled from the stored alarm or 60. On OK it stores
     * pickup minus those minutes as the job's alarm time and rebuilds the list. alarmtimedata "1"
     * is the flag value this method itself writes through updateFUTUREJOB.
     */
    public void setalaram(final String jobId,String alarmtimedata,final String Pickupdate,final String newPTime)
    {
        LayoutInflater li = LayoutInflater.from(FutureJobList.this);
        View promptsView = li.inflate(R.layout.futurealarm, null);

        // Both buttons start with null listeners, and OK is rewired after show(); a
        // View.OnClickListener set on the button does not dismiss the dialog by itself, so the
        // early returns below keep it open showing the corrected value.
        final AlertDialog alertDialogBuilder = new AlertDialog.Builder(FutureJobList.this)
                .setPositiveButton("OK", null)
                .setNegativeButton("Cancel", null)
                .setView(promptsView).create();

        // Resizes the dialog when the keyboard opens so the input and buttons stay visible.
        alertDialogBuilder.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        alertDialogBuilder.show();

        final EditText input=(EditText)promptsView.findViewById(R.id.userInput);

        TextView title = (TextView)promptsView.findViewById(R.id.tv_Titel);
        title.setText("Job Alarm");

        TextView min = (TextView)promptsView.findViewById(R.id.tv_min);
        min.setVisibility(View.VISIBLE);
        if (alarmtimedata.equals("1"))
        {
            beforemin(Pickupdate,newPTime);
            // A zero comes from a gap of a whole number of hours, including the default 60, so it
            // is shown as 60.
            if (diffMinutes == 0)
            {
                diffMinutes=60;
                input.setText(""+diffMinutes);
            }
            else
            {
                input.setText(""+diffMinutes);
            }
        }
        else
        {
            input.setText("60");
        }

        // Cursor placed after the filled-in digits so the user can edit them at once.
        input.setSelection(input.getText().toString().length());
        input.setInputType(InputType.TYPE_CLASS_NUMBER);


        alertDialogBuilder.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {


                // Blank input is replaced by 60 and the dialog stays open for another OK.
                if (input.getEditableText().toString().trim().length() ==0)
                {
                    input.setText("60");
                    return;
                }

                if (input.getText().toString() == null || input.getText().toString().equals(""))
                {
                    input.setText("60");

                }
                else
                {
                    // out of range values are corrected and the user confirms again
                    if (Integer.parseInt(input.getText().toString()) < 9)
                    {
                        // Example: 5 is replaced by 10 and 90 by 60, and each needs another OK;
                        // values 9 through 61 pass unchanged.
                        input.setText("10");
                        return;
                    }
                    else if (Integer.parseInt(input.getText().toString()) > 61)
                    {
                        input.setText("60");
                        return;
                    }
                }



                SimpleDateFormat inFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");

                Date date= new Date();
                String newpickupdatetime="";
                try
                {
                    // Double spaces in the stored pickup are collapsed so the single-space pattern
                    // can parse it.
                    date = inFormat.parse(Pickupdate.replace("  ", " "));

                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    // Example: pickup 10:30 with 45 entered gives 09:45, stored as Date.toString
                    // text that beforemin parses back later.
                    cal.add(Calendar.MINUTE, -Integer.parseInt(input.getText().toString()));
                    Date newDate = cal.getTime();
                    newpickupdatetime=cal.getTime().toString();

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                new DatabaseHandler(getApplicationContext()).updateFUTUREJOB("1",newpickupdatetime, jobId);

                // Clearing the groups and the name map before loadData stops existing headers from
                // being reused and jobs from showing twice.
                deptList.clear();
                myDepartments.clear();
                childItems_active.clear();
                childItems_history.clear();

                loadData();

                // Rebinds the list to the reloaded groups, then closes the dialog.
                reload();
                alertDialogBuilder.dismiss();



            }

        });

    }

    // if the "Recover JOB" is enabled then the function will return true
    boolean isRecoverJob()
    {
        if (CommonObjects.getEnableRecoverJob().equals("1"))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    // show the popup
    public void DueJobs(final int Opstion) {



         // Builds the option menu for detailInfo from the group index Opstion. Group 0 offers Set
         // Alarm only while pickup is still ahead, and Recover JOB only when isRecoverJob is true.
         // The chosen index is mapped back to an action, so item order matters: with recovery on,
         // Set Alarm in today's menu is index 3; without it, index 2, which the index 2 branch
         // handles.
         String[] items = null;

        if (Opstion == 0) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                // Both times are precise to the minute; a pickup in the current minute is not
                // "after" now, so it still gets Set Alarm.
                Date d1 = new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(detailInfo.getPickupdate());

               String currentTime = format.format(new Date());
              Date d2 = new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(currentTime);

                if (d2.after(d1))
                {
                    items = new String[] {"View Details", "Start Job"};
                }
                else
                {
                    if (isRecoverJob())
                    {
                        items = new String[] {"View Details", "Start Job", "Recover JOB", "Set Alarm"};
                    }
                    else
                    {
                        items = new String[] {"View Details", "Start Job", "Set Alarm"};
                    }
                }

            }
            catch (Exception e)
            {
                // On a parse failure items stays null and the exception text is shown.
                Toast.makeText(getApplicationContext(),e.toString(), Toast.LENGTH_LONG).show();
            }
        }
        else
        {
            if (isRecoverJob())
            {
                items = new String[] {"View Details", "Start Job", "Recover JOB"};
            }
            else
            {
                items = new String[] {"View Details", "Start Job"};
            }
        }



        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setNegativeButton("Cancel", null)
                .setTitle("Select Option:");
        try {

            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int itemPosition) {
                    // Index 3 exists only in today's menu with recovery on, where it is Set Alarm;
                    // it is checked apart from the chain below because 3 matches none of its
                    // branches.
                    if (Opstion == 0 && itemPosition == 3) {
                        setalaram(detailInfo.getJob_Id(), detailInfo.getalarmtime(),detailInfo.getPickupdate(),detailInfo.getnewpicktime());
                    }
                    if (itemPosition == 0) {
                        // The details screen receives the job id under the extra name "jobid".
                        Intent p = new Intent(FutureJobList.this, FutureMoreDetails.class).putExtra("jobid", detailInfo.getJob_Id());
                        startActivity(p);
                    } else if(itemPosition == 1) {

                        // When a current job is already set, message 1 shows "Please Try Again"
                        // instead of starting another.
                        if (CommonObjects.objCurrentJob == null) // if there is no ONGOING job then start the Job by sending the start prejob message
                        {


                            // The TimeCalculation checks run in order on the pickup text, and the
                            // first match decides; only IsToDaysJob leads to a start request, the
                            // others only show a toast.
                            if (TimeCalculation.IsToDaysJob(PickupTime))
                            {

                                AlertDialog.Builder builder = new AlertDialog.Builder(FutureJobList.this);
                                builder.setTitle("Are You Sure? You want to Start This JOb");
                                builder.setMessage("Click No to exit!").setCancelable(
                                        false).setPositiveButton("Yes",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id)
                                            {
                                                // The progress dialog stays up until the Handler
                                                // hides it on any reply or failure.
                                                CommonObjects.showProgress(FutureJobList.this, "waiting");

                                                // Network and service checks run off the UI thread.
                                                // Every outcome other than a sent request posts
                                                // message 1; a sent request is answered through
                                                // getDriverPreJobStartListner.
                                                new Thread() {
                                                    public void run() {
                                                        try {
                                                            // Start request text: "verify start PreJob=", then
                                                            // job id and driver id joined by "=".
                                                            final String Driverinfo = "verify start PreJob="+ detailInfo.getJob_Id() + "="+ CommonObjects.getDriverId();

                                                            // jobid is kept so the Handler knows which stored
                                                            // row to delete once the server confirms.
                                                            jobid = detailInfo.getJob_Id();

                                                            if (isNetworkAvailable())
                                                            {
                                                                if (mService != null)
                                                                {
                                                                    // The request is sent only while the hub reports
                                                                    // Connected; any other state counts as a failure.
                                                                    if (mService.gethubState() == ConnectionState.Connected)
                                                                    {

                                                                        mService.sendDriverPreJobStart(Driverinfo);

                                                                    }
                                                                    else
                                                                    {

                                                                        Message m = new Message();
                                                                        m.what = 1;
                                                                        handle.sendMessage(m);

                                                                    }
                                                                }
                                                                else
                                                                {
                                                                    Message m = new Message();
                                                                    m.what = 1;
                                                                    handle.sendMessage(m);
                                                                }
                                                            }
                                                            else
                                                            {
                                                                Message m = new Message();
                                                                m.what = 1;
                                                                handle.sendMessage(m);
                                                            }

                                                        } catch (Exception ex) {
                                                            Message m11 = new Message();
                                                            m11.what = 1;
                                                            handle.sendMessage(m11);


                                                        }
                                                    }

                                                }.start();
                                            }
                                        })
                                        .setNegativeButton("No",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.cancel();
                                                    }
                                                });
                                AlertDialog alert = builder.create();

                                alert.show();
                            }
                            else if (TimeCalculation.IsTomorrowJob(PickupTime))
                            {
                                // Jobs for the next day are refused with a message and nothing is
                                // sent.
                                toast("You Can Not Start This Job \nUntil Tomorrow Morning\t");
                            }
                            else if (TimeCalculation.IsToDaysJobValid(PickupTime))
                            {
                                try
                                {
                                    PickupTime.split(" ");

                                    toast("You cannot start this job before 2 hours from the pickup time");
                                }
                                catch (Exception ex)
                                {
                                    ex.printStackTrace();
                                }
                            }
                            else
                            {
                                try
                                {
                                    // Shows the date part, the text before the first space of the
                                    // dd/MM/yyyy HH:mm pickup.
                                    String[] dateTimeData = PickupTime.split(" ");
                                    String date = dateTimeData[0];
                                    toast("You Can Not Start This Job" + " \nUntil "+ date +"\t");
                                }
                                catch (Exception ex)
                                {
                                    ex.printStackTrace();
                                }

                            }




                        }

                        else
                        {
                            // Message 1 hides progress and reports the refusal through
                            // JobAcceptedError.
                            Message m = new Message();
                            m.what = 1;
                            handle.sendMessage(m);
                        }

                    }


                    else if(itemPosition == 2)
                    {

                        // Recovery only when enabled; otherwise index 2 is Set Alarm in today's
                        // menu.
                        if (isRecoverJob())
                        {
                            AlertDialog.Builder builder = new AlertDialog.Builder(FutureJobList.this);
                            builder.setTitle("Are You Sure? You want to Recover This JOb");
                            builder.setMessage("Click No to exit!").setCancelable(
                                    false).setPositiveButton("Yes",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id)
                                        {
                                            CommonObjects.showProgress(FutureJobList.this, "Recovering Job. Please wait!");


                                            new Thread() {
                                                public void run() {
                                                    try {
                                                        // Recovery request: job id, driver id and a trailing
                                                        // 10, sent as a prejob status; the reply arrives in
                                                        // getDriverPreJobRejectStatus.
                                                        final String Driverinfo = "prejob action button="+detailInfo.getJob_Id()+ "="+ CommonObjects.getDriverId()+ "=10";
                                                        jobid = detailInfo.getJob_Id();

                                                        if (isNetworkAvailable()) // if network is available
                                                        {
                                                            if (mService != null) // if the service is available
                                                            {
                                                                // if the connection is connected
                                                                if (mService.gethubState() == ConnectionState.Connected)
                                                                {
                                                                    mService.sendDriverPreJobStatus(Driverinfo); // first send the prejobstatus then waiting for response
                                                                }
                                                                else
                                                                {
                                                                    Message m = new Message();
                                                                    m.what = 1;
                                                                    handle.sendMessage(m);
                                                                }
                                                            }
                                                            else
                                                            {
                                                                Message m = new Message();
                                                                m.what = 1;
                                                                handle.sendMessage(m);

                                                            }

                                                        }
                                                        else
                                                        {
                                                            Message m = new Message();
                                                            m.what = 1;
                                                            handle.sendMessage(m);

                                                        }



                                                    } catch (Exception ex) {
                                                        Message m11 = new Message();
                                                        m11.what = 1;
                                                        handle.sendMessage(m11);
                                                    }
                                                }

                                            }.start();
                                        }
                                    })
                                    .setNegativeButton("No",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                }
                                            });
                            AlertDialog alert = builder.create();

                            alert.show();
                        }

                        else
                        {
                            // Without recovery, the third item is Set Alarm, so the alarm prompt
                            // opens for the tapped job.
                            setalaram(detailInfo.getJob_Id(), detailInfo.getalarmtime(),detailInfo.getPickupdate(),detailInfo.getnewpicktime());
                        }






                    }
                }
            });
            builder.create().show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Shows s centred vertically; the duration set after creation makes it a long toast.
     */
    void toast(String s)
    {

        Toast toast = Toast.makeText(getApplicationContext(), s.toString(), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Rebinds expListView to a new adapter over deptList as it stands and expands both groups. It
     * does not read the database, so callers run loadData first when the table has changed.
     */
    void reload()
    {
        prepareListData();


        listAdapter = new ExpandableListAdapter(FutureJobList.this, deptList);

        expListView.setAdapter(listAdapter);
        expListView.expandGroup(0);
        expListView.expandGroup(1);
    }
    /**
     * Back simply finishes this screen.
     */
    @Override
    public void onBackPressed() {
        FutureJobList.this.finish();
    }

    /**
     * Column names looked up by getColumnIndex in both table readers.
     */
    private static final String KEY_Driver_Fares = "DriverFares";
    private static final String KEY_Driver_Waiting = "Waiting";
    private static final String KEY_Driver_Parking = "Parking";
    /**
     * Reads every stored job and appends it to childItems_active or childItems_history; both lists
     * must exist beforehand, which loadData ensures. Rows whose pickup does not parse are skipped,
     * and other exceptions are logged.
     */
    public void getFutureJobs()
    {
        try
        {
            DatabaseHandler db = new DatabaseHandler(FutureJobList.this);
            SQLiteDatabase sqdb = db.getWritableDatabase();



            Cursor res = sqdb.rawQuery("SELECT  * FROM FutureJobTabel ", null);
            try {
            if (res.moveToFirst()) {



                do


                {
                    // jobs due within the next day go to today's list, the rest to the future list
                    SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                    Calendar c = Calendar.getInstance();
                    // As in getTempFutureJobs, now is truncated to the minute by formatting and
                    // parsing it back.
                    String currentTime = format.format(c.getTime());
                    try
                    {
                        Date d1 = null;
                        Date d2 = null;

                        d1 = format.parse(res.getString(3));
                        d2 = format.parse(currentTime);

                        //in milliseconds
                        long diff = d1.getTime() - d2.getTime();

                        long diffMinutes = diff / (60 * 1000) % 60;
                        long diffHours = diff / (60 * 60 * 1000) % 24;
                        long diffDays = diff / (24 * 60 * 60 * 1000);
                        // Example: a pickup 3 hours ago gives -10,800,000 ms, diffDays 0, today's
                        // list; 2 days ago gives -2, also today's; 30 hours ahead gives 1, future
                        // list.
                        if (diffDays <= 0)
                        {
                            FututreJObModel J = new FututreJObModel();
                            J.setPikup(res.getString(1));
                            J.setDest(res.getString(2));
                            J.setPickupdate(res.getString(3));
                            J.setCust(res.getString(4));
                            J.setMob(res.getString(5));
                            J.setAccount(res.getString(6));
                            J.setPayment(res.getString(7));
                            J.setJourney(res.getString(8));
                            J.setPassengers(res.getString(9));
                            J.setLug(res.getString(10));
                            J.setFare(res.getString(11));
                            J.setSpecial(res.getString(12));
                            J.setStatus(res.getInt(13));
                            J.setJob_Id(res.getString(14));
                            J.setVehicle(res.getString(15));
                            J.setVia(res.getString(17));
                            J.setduejob(res.getString(20));
                            J.setalarmtime(res.getString(21));
                            J.setnewpicktime(res.getString(22));
                            J.setBabySeats(res.getString(23));
                            J.setShowFares(res.getString(24));
                            J.setPTime(d1);
                            J.setDriverFares(res.getString(res.getColumnIndex(KEY_Driver_Fares)));
                            J.setWaiting(res.getString(res.getColumnIndex(KEY_Driver_Waiting)));
                            J.setParking(res.getString(res.getColumnIndex(KEY_Driver_Parking)));
                            J.setAgentfees(res.getString(res.getColumnIndex("AgentFees")));
                            J.setSummary(res.getString(res.getColumnIndex("ShowSummary")));


                            childItems_active.add(J);

                        }



                        else if (diffDays > 0 || diffHours >= 2)
                        {


                            // This branch runs only when diffDays is above zero, so every parsed
                            // row lands in exactly one of the two lists.
                            FututreJObModel J = new FututreJObModel();
                            J.setPikup(res.getString(1));
                            J.setDest(res.getString(2));
                            J.setPickupdate(res.getString(3));
                            J.setCust(res.getString(4));
                            J.setMob(res.getString(5));
                            J.setAccount(res.getString(6));
                            J.setPayment(res.getString(7));
                            J.setJourney(res.getString(8));
                            J.setPassengers(res.getString(9));
                            J.setLug(res.getString(10));
                            J.setFare(res.getString(11));
                            J.setSpecial(res.getString(12));
                            J.setStatus(res.getInt(13));
                            J.setJob_Id(res.getString(14));
                            J.setVehicle(res.getString(15));
                            J.setVia(res.getString(17));
                            J.setduejob(res.getString(20));
                            J.setalarmtime(res.getString(21));
                            J.setnewpicktime(res.getString(22));
                            J.setBabySeats(res.getString(23));
                            J.setShowFares(res.getString(24));
                            J.setPTime(d1);

                            J.setDriverFares(res.getString(res.getColumnIndex(KEY_Driver_Fares)));
                            J.setWaiting(res.getString(res.getColumnIndex(KEY_Driver_Waiting)));
                            J.setParking(res.getString(res.getColumnIndex(KEY_Driver_Parking)));
                            J.setAgentfees(res.getString(res.getColumnIndex("AgentFees")));
                            J.setSummary(res.getString(res.getColumnIndex("ShowSummary")));
                            childItems_history.add(J);
                        }


                    }

                    catch (ParseException e)
                    {
                        e.printStackTrace();
                    }






                }


                while (res.moveToNext());
            }
            } finally {
                // The finally block closes the cursor and database even when a row throws
                // something other than ParseException.
                res.close();
                sqdb.close();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }




    }


    // alarm part
    private  void startAlarmWithSignalRStart()
    {
        // Binding with BIND_AUTO_CREATE creates the service if it is not running; the connection
        // callback then fills mService.
        Intent i = new Intent();
        i.setClass(FutureJobList.this, SignalRService.class);

        FutureJobList.this.bindService(i, mConnection, Context.BIND_AUTO_CREATE);
    }


    /**
     * Set in onServiceConnected and also published as CommonObjects.signalRService; the request
     * threads check it for null before sending.
     */
    private SignalRService mService;
    private boolean mBound = false;

    private final ServiceConnection mConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service)
        {

            // The binder is cast to the service's LocalBinder to get the service instance
            // directly.
            SignalRService.LocalBinder binder = (SignalRService.LocalBinder) service;

            mService = binder.getService();
            CommonObjects.signalRService = mService;
            mBound = true;
            // From here, start and reject replies reach this activity and are turned into Handler
            // messages 1, 2 or 3.
            mService.setOndriverPreJobRejectListner(FutureJobList.this);
            mService.setOndriverPreJobStartListner(FutureJobList.this);

            // Hides any progress dialog still showing when the connection comes up.
            CommonObjects.hideProgress();

        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Only the flag changes; mService keeps its last value.
            mBound = false;
        }
    };

    /**
     * True only when an active network exists and reports connected; any exception gives false.
     * Called from onCreate and from the request threads in DueJobs.
     */
    public boolean isNetworkAvailable() {
        try
        {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }
        catch(Exception e)
        {return false;}
    }

    /**
     * Id of the job last sent for start or recovery; the Handler deletes that row when the server
     * agrees.
     */
    String jobid = "";
    String message = "";
    /**
     * Pickup text of the last tapped job, read by the TimeCalculation checks in the start handler.
     */
    String PickupTime = "0";
    /**
     * Reply to a recovery request: a status starting with "true" posts message 3; anything else,
     * including null or an exception, posts message 1.
     */
    @Override
    public void getDriverPreJobRejectStatus(String status)
    {
        try
        {
            if (status != null)
            {
                if (status.startsWith("true"))
                {
                    Message m = new Message();
                    m.what = 3;
                    handle.sendMessage(m);
                }
                else
                {
                    Message m = new Message();
                    m.what = 1;
                    handle.sendMessage(m);
                }
            }
            else
            {
                Message m = new Message();
                m.what = 1;
                handle.sendMessage(m);
            }
        }
        catch (Exception ex)
        {
            Message m = new Message();
            m.what = 1;
            handle.sendMessage(m);
        }

    }

    /**
     * Reply to a start request: a status starting with "true" posts message 2; anything else,
     * including null or an exception, posts message 1.
     */
    @Override
    public void getDriverPreJobStartListner(String status)
    {
        try
        {
            if (status != null)
            {
                if (status.startsWith("true"))
                {
                    Message m = new Message();
                    m.what = 2;
                    handle.sendMessage(m);
                }
                else
                {
                    Message m = new Message();
                    m.what = 1;
                    handle.sendMessage(m);
                }
            }
            else
            {
                Message m = new Message();
                m.what = 1;
                handle.sendMessage(m);
            }
        }
        catch (Exception ex)
        {
            Message m = new Message();
            m.what = 1;
            handle.sendMessage(m);
        }

    }

    /**
     * Created with the activity, whose instances are built on the main thread, so handleMessage
     * runs there; callbacks and request threads post here instead of touching views. Codes: 1
     * failure, 2 job started, 3 job recovered, 10 job unavailable.
     */
    Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Failure: progress hidden, a short retry toast, then
            // FutureJobMethods.JobAcceptedError handles the rest.
            if (msg.what == 1)
            {
                try
                {
                    CommonObjects.hideProgress();
                    Toast.makeText(getApplication(),
                            "Please Try Again", Toast.LENGTH_SHORT).show();
                    FutureJobMethods.JobAcceptedError(FutureJobList.this);
                }
                catch (Exception ex)
                {
                }
            }
            // Job started: the future job becomes the current job and a NotificationDetail screen
            // opens.
            if (msg.what == 2)
            {

                try
                {
                    CommonObjects.hideProgress();
                    // Only acts when a start was sent from this screen and the database check for
                    // that job id returns "yes".
                    if (!jobid.equals(""))
                    {

                        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                        String id = new DatabaseHandler(getApplicationContext()).getFuturejobbyid(jobid);

                        if (id.equals("yes"))
                        {
                            // Mileage, fares and waiting-time charge in preferences start from
                            // zero for the new job.
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putFloat("milage",0);
                            editor.putFloat("fares", 0);
                            editor.putFloat("waitingtimecharge", 0);
                            editor.commit();
                            // finish() only schedules the close; the rest of this block still
                            // runs.
                            FutureJobList.this.finish();

                            if (db == null)
                            {
                                db = new DatabaseHandler(getApplicationContext());
                            }

                            // Copies CommonObjects.objCurrentJob, not detailInfo, into the current
                            // jobs table; if it is null the exception is caught below and the
                            // later steps are skipped.
                            db.addCurrentJobs
                                    (
                                            CommonObjects.objCurrentJob.getPikup(),
                                            CommonObjects.objCurrentJob.getDest(), CommonObjects.objCurrentJob.getPickupdate(),
                                            CommonObjects.objCurrentJob.getCust(), CommonObjects.objCurrentJob.getMob(),
                                            CommonObjects.objCurrentJob.getAccount(), CommonObjects.objCurrentJob.getPayment(),
                                            CommonObjects.objCurrentJob.getJourney(), CommonObjects.objCurrentJob.getPassengers(),
                                            CommonObjects.objCurrentJob.getLug(), CommonObjects.objCurrentJob.getFare(),
                                            CommonObjects.objCurrentJob.getSpecial(), CommonObjects.objCurrentJob.getStatus(),
                                            CommonObjects.objCurrentJob.getJob_Id(), CommonObjects.objCurrentJob.getVehicle(),
                                            CommonObjects.objCurrentJob.getVia(),"",
                                            CommonObjects.objCurrentJob.getBabySeats(), CommonObjects.objCurrentJob.getShowfares(),
                                            CommonObjects.objCurrentJob.getJob_code(), CommonObjects.objCurrentJob.getDriverFares(), CommonObjects.objCurrentJob.getWaiting(),CommonObjects.objCurrentJob.getParking(),CommonObjects.objCurrentJob.getAgentfess(),CommonObjects.objCurrentJob.getSummery(), CommonObjects.objCurrentJob.getCompanyId(), CommonObjects.objCurrentJob.getSubCompanyId(), CommonObjects.objCurrentJob.getQuotedPrice()

                                    );


                            // Any open NotificationDetail instance is closed and cleared before a
                            // new one starts, so only one remains.
                            if(NotificationDetail.not_detail != null){
                                NotificationDetail.not_detail.finish();
                                NotificationDetail.not_detail = null;
                            }

                            Intent i = new Intent(FutureJobList.this, NotificationDetail.class);
                            startActivity(i);

                          // The future row is deleted only after its data has been copied to the
                          // current jobs table.
                          new DatabaseHandler(getApplicationContext())
                                    .Delete_futurejJobs(jobid);

                            // Groups cleared before loadData so the rebuilt list no longer shows
                            // the started job.
                            deptList.clear();
                            myDepartments.clear();
                            childItems_active.clear();
                            childItems_history.clear();

                            loadData();

                            reload();
                        }

                    }


                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }

            // Job recovered: the row is removed locally and the list rebuilt without it.
            if (msg.what == 3)
            {
                try
                {
                    CommonObjects.hideProgress();
                    Toast.makeText(getApplication(),
                            "Job has been recovered", Toast.LENGTH_SHORT).show();

                    // Only acts when a recovery was sent from this screen, since jobid is set by
                    // the request thread.
                    if (!jobid.equals("")) {
                        new DatabaseHandler(getApplicationContext())
                                .Delete_futurejJobs(jobid);

                        deptList.clear();
                        myDepartments.clear();
                        childItems_active.clear();
                        childItems_history.clear();

                        loadData();

                        reload();
                    }
                }
                catch(Exception ex)
                {}
            }
            // Job unavailable: alerts are reset and the row for jobid is deleted.
            if (msg.what == 10)
            {
                try
                {
                    CommonObjects.hideProgress();
                    // Progress is hidden first so the dialog never stays up, whatever happens
                    // below.
                    CommonJobMethods.ResetJobAlert(FutureJobList.this);

                    try
                    {
                        if (!jobid.equals("")) {

                            Toast.makeText(
                                    FutureJobList.this,
                                    "This Job is not available",
                                    Toast.LENGTH_LONG).show();

                            new DatabaseHandler(getApplicationContext())
                                    .Delete_futurejJobs(jobid);

                            reload();
                        }
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }



                    reload();

                }
                catch(Exception ex)
                {}
            }
        }

    };



    @Override
    protected void onDestroy() {
        super.onDestroy();




        try
        {
            // Releases the binding made in onCreate, connected or not. Any exception from unbinding is ignored.
            FutureJobList.this.unbindService(mConnection);

        }
        catch(Exception ex){}


    }

    /**
     * Restarts the screen without isRefresh, so the new onCreate syncs from the server only if
     * isPreListShow is false.
     */
    @Override
    public void refreshFutureJobList() {

        FutureJobList.this.finish();

        startActivity(new Intent(FutureJobList.this,FutureJobList.class));
    }

    /**
     * Single entry point for showing the list, taking a server reply or null. null, "" or
     * "notcalled" show the stored table; "clearjob:1" empties it; anything else is parsed as a
     * JSON array of jobs that replaces the table before the list is rebuilt.
     */
    @Override
    public void getPreJobs(String Response)
    {

        progressBar.setVisibility(View.GONE);
        if (Response == null || Response.equals("notcalled") || Response.equals(""))
        {
            try
            {
                refresh_btn.setClickable(true);
                // jobarr and jobadapter are refreshed from the table, while the visible list is
                // built by loadData from deptList.
                jobarr = db.getFUTUREJOBS("list");

                jobadapter = new FututreJObAdapter(FutureJobList.this,jobarr);

                prepareListData();

                loadData();

                listAdapter = new ExpandableListAdapter(FutureJobList.this, deptList);
                // View changes go through runOnUiThread; the group data was built on the calling
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {

                        expListView.setAdapter(listAdapter);
                        expListView.expandGroup(0);
                        expListView.expandGroup(1);
                        progressBar.setVisibility(View.GONE);

                    }
                });


            }
            catch(Exception ex)
            {ex.printStackTrace();}

        }
        else
        {
            // Server asked to clear all future jobs: the table is emptied, and loadData then
            // leaves both headers with no children.
            if (Response != null && Response.equals("clearjob:1"))
            {
                db.Delete_allfuturejJobs();
                jobarr = new ArrayList<FututreJObModel>();
                jobadapter = new FututreJObAdapter(FutureJobList.this, jobarr);
                prepareListData();

                loadData();
            }
            else
            {
                try
                {
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                    // Marks the list as synced so the next onCreate skips the server unless
                    // re-sync is chosen.
                    sharedPreferences.edit().putBoolean("isPreListShow", true).commit();

                }
                catch(Exception ex){}
                try
                {
                    // The refresh button stays disabled while the table is rewritten; onResume
                    // enables it again.
                    refresh_btn.setClickable(false);
                    SimpleDateFormat inFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");

                    // adding job to database
                    JSONArray Jarr = null;
                    // Parsing happens before the delete, so a malformed reply leaves the stored
                    // jobs in place for the fallback below.
                    Jarr = new JSONArray(Response);
                    db.Delete_allfuturejJobs();

                    int position = -1;
                    for(int i = 0; i < Jarr.length(); i++)
                    {
                        // Each job is handled in its own try, so a bad entry is skipped silently
                        // and the rest are still stored.
                        try
                        {
                            JSONObject obj = Jarr.getJSONObject(i);
                            // a job already stored before the sync keeps its alarm time
                            boolean isNewJob = true;
                            // Jobs are matched by JobId against the snapshot from
                            // getTempFutureJobs, which holds only jobs that are past or due within
                            // a day, so only those keep their alarm; position records the match.
                            if(tempJobsList != null && tempJobsList.size() > 0)
                            {
                                try
                                {
                                    for (int j = 0; j < tempJobsList.size(); j++)
                                    {
                                        if (tempJobsList.get(j).getJob_Id().equals(obj.optString("JobId")))
                                        {
                                            isNewJob = false;
                                            position = j;
                                            break;
                                        }
                                    }
                                }
                                catch(Exception ex)
                                {}

                            }

                            // LIST holds 25 values in fixed order, index 0 JobId through 24
                            // ShowSummary, and the indexes below depend on that order; optString
                            // gives the empty string for a missing key.
                            ArrayList<String> LIST = new ArrayList<String>();
                            LIST.add(obj.optString("JobId"));
                            LIST.add(obj.optString("Pickup"));
                            LIST.add(obj.optString("Destination"));
                            LIST.add(obj.optString("PickupDateTime"));
                            LIST.add(obj.optString("Cust"));
                            LIST.add(obj.optString("Mob"));
                            LIST.add(obj.optString("Fare"));
                            LIST.add(obj.optString("Vehicle"));
                            LIST.add(obj.optString("Account"));
                            LIST.add(obj.optString("Lug"));
                            LIST.add(obj.optString("Passengers"));
                            LIST.add(obj.optString("Journey"));
                            LIST.add(obj.optString("Payment"));
                            LIST.add(obj.optString("Special"));
                            LIST.add(obj.optString("Extra"));
                            LIST.add(obj.optString("Via"));
                            LIST.add(obj.optString("Did"));
                            LIST.add(obj.optString("BabySeats"));
                            LIST.add(obj.optString("ShowFares"));
                            LIST.add(obj.optString("JobCode"));
                            LIST.add(obj.optString("DriverFares"));
                            LIST.add(obj.optString("Waiting"));
                            LIST.add(obj.optString("Parking"));
                            LIST.add(obj.optString("AgentFees"));
                            LIST.add(obj.optString("ShowSummary"));

                            FututreJObModel addd = new FututreJObModel();
                            addd.setJob_Id(LIST.get(0).toString());
                            addd.setPikup(LIST.get(1).toString());
                            addd.setDest(LIST.get(2).toString());
                            addd.setPickupdate(LIST.get(3).toString());
                            addd.setCust(LIST.get(4).toString());
                            addd.setMob(LIST.get(5).toString());
                            addd.setFare(LIST.get(6).toString());
                            // Vehicle is stored in upper case; special and via are trimmed.
                            addd.setVehicle(LIST.get(7).toString().toUpperCase());
                            addd.setAccount(LIST.get(8).toString());
                            addd.setLug(LIST.get(9).toString());
                            addd.setPassengers(LIST.get(10).toString());
                            addd.setJourney(LIST.get(11).toString());
                            addd.setPayment(LIST.get(12).toString());
                            addd.setSpecial(LIST.get(13).toString().trim());
                            addd.setDriverFares(LIST.get(20).toLowerCase().trim());
                            addd.setWaiting(LIST.get(21).toLowerCase().trim());
                            addd.setParking(LIST.get(22).toLowerCase().trim());


                            // LIST always has 25 entries here, so both size checks pass.
                            if(LIST.size() >= 18) {
                                addd.setBabySeats(LIST.get(17).toString().trim());
                            }

                            if(LIST.size() >= 19)
                            {
                                addd.setShowFares(LIST.get(18).toString().trim());
                                addd.setDriverFares(LIST.get(20).toString());
                                addd.setWaiting(LIST.get(21).toString());
                                addd.setParking(LIST.get(22).toString());
                                addd.setAgentfees(LIST.get(23).toString());
                                addd.setSummary(LIST.get(24).toString());
                                // Company, sub-company and quoted price default to "0" when absent
                                // from the job object.
                                addd.setCompanyId(obj.optString("CompanyId", "0"));
                                addd.setSubCompanyId(obj.optString("SubCompanyId", "0"));
                                addd.setQuotedPrice(obj.optString("QuotedPrice", "0"));
                            }

                            // A global extra flag of "1" overrides the per-job Extra value.
                            if (CommonObjects.getIsextra().equals("1"))
                            {
                                addd.setIsExtra("1");
                            }
                            else
                            {
                                addd.setIsExtra(LIST.get(14).toString());
                            }

                            addd.setVia(LIST.get(15).toString().trim());
                            // Every resynced job starts with status 0.
                            addd.setStatus(0);

                            String newpickupdatetime = "";
                            try
                            {
                                Date date = new Date();
                                date = inFormat.parse(addd.getPickupdate().replace("  ", " "));

                                Calendar cal = Calendar.getInstance();
                                cal.setTime(date);
                                // Default alarm is one hour before pickup; for example, pickup
                                // 10:30 gives 09:30, stored as Date.toString text in the same way
                                // setalaram stores it.
                                cal.add(Calendar.MINUTE, -60);
                                Date newDate = cal.getTime();
                                newpickupdatetime = cal.getTime().toString();
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }

                            // Each job is written with the default alarm time; a pickup that
                            // failed to parse leaves that value empty.
                            new DatabaseHandler(getApplicationContext())
                                    .addFUTUREJOBS(addd.getPikup(), addd.getDest(), addd.getPickupdate(), addd.getCust(), addd.getMob(),
                                            addd.getAccount(), addd.getPayment(), addd.getJourney(), addd.getPassengers(), addd.getLug(),
                                            addd.getFare(), addd.getSpecial(), addd.getStatus(), addd.getJob_Id(), addd.getVehicle(),
                                            addd.getorderno(), addd.getVia(),addd.getVia(), "future",
                                            newpickupdatetime, newpickupdatetime, addd.getBabySeats(), addd.getShowFares(), addd.getDriverFares(),
                                            addd.getWaiting(), addd.getParking(), addd.getAgentfees(), addd.getSummary(), addd.getCompanyId(), addd.getSubCompanyId(), addd.getQuotedPrice());


                            // For a job found in the snapshot, flag "1" and its earlier alarm time
                            // replace the default just written.
                            if(!isNewJob && position != -1)
                            {
                                try
                                {
                                    db.updateFUTUREJOB("1", tempJobsList.get(position).getnewpicktime(), tempJobsList.get(position).getJob_Id());
                                }
                                catch(Exception ex)
                                {}
                            }
                        }
                        catch(Exception ex)
                        {}

                    }

                    // After the rewrite, the list is rebuilt from the table, so the groups show
                    // exactly what was stored.
                    jobarr =db.getFUTUREJOBS("list");

                    jobadapter = new FututreJObAdapter(FutureJobList.this,jobarr);

                    prepareListData();

                    loadData();

                    listAdapter = new ExpandableListAdapter(FutureJobList.this, deptList);

                    expListView.setAdapter(listAdapter);
                    expListView.expandGroup(0);
                    expListView.expandGroup(1);
                    progressBar.setVisibility(View.GONE);

                }
                catch(Exception ex)
                {
                    // On failure the groups are cleared and the local branch shows whatever the
                    // table now holds.
                    ex.printStackTrace();
                    deptList.clear();
                    myDepartments.clear();
                    getPreJobs(null);
                }
            }
        }
    }

    /**
     * Re-enables the refresh button after a re-sync tap or a server rewrite disabled it.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        refresh_btn.setClickable(true);
    }
}
