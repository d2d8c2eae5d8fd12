package com.tordato.cabtreasure;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.tordato.cabtreasure.Models.BookingInfo;
import com.google.gson.Gson;

import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignalRService extends Service implements SetLatLngFirst {
    /**
     * Static, so it survives new instances of the service. This class only ever sets it to true.
     */
    public static boolean isPreJobListShow = false;
    String DisableBase;
    String DisableChangeDestination;
    String DisableDriverRank;
    String DisableFOJButton;
    String DisableFareOnAccJob;
    String DisableJobAlarm;
    String DisableJobAuth;
    String DisableNoPickup;
    String DisableOnBreak;
    String DisableRejectJob;
    String DisableSTC;
    String Disableplots;
    String DisplaySpecReq;
    String DriverPass;
    String EnableVoiceMeter;
    String FareType;
    String GPSInterval;
    String LOGOUT_AUTHORIZATION;
    String Nv_Setting;
    String OnAccountJob;
    String OptionalFaremeter;
    String ShiftOverLogout;
    String ShowExtraCharges;
    String auto;
    String callcustomer;
    String deviceid;
    String disablepanic;
    String driverID;
    String driverName;
    String driverNo;
    String driverVehicle;
    String enableJ15J30jobs;
    String enableMeterWaitingCharges;
    String enableRecoverJob;
    String enbiding;
    String faremeter;
    String flagdown;
    String fontsize;
    String hascompany;
    String hideadd;
    String hidemessage;
    String ignorepob;
    String isbid;
    String iscourierjob;
    String isjob;
    String ismsg;
    String isnavi;
    String isplots;
    String issound;
    String jobtime;
    JSONArray jsonArray;
    List<String> listmessang;
    String logoutrejects;
    String manualfare;
    String mob;
    String serverIP;
    private SharedPreferences sp;
    String tfonexcharges;
    String vehicleno;
    /**
     * The service itself, used as the Context for preferences and database handlers.
     */
    private Context context = this;
    /**
     * Toggle shared by the AlertJobId, fojAlertJobId, AlertPreJobId, settings, bid, update-job and
     * plan branches. When it is "", the message is handled and a marker is stored. When it holds a
     * marker, the marker is cleared and the message is dropped. So each of these messages is acted
     * on every other time it arrives: the same AlertJobId sent twice is handled once. The field is
     * shared, so a marker left by one kind of message also drops the next message of any other
     * kind in that group. The != and == tests compare references. They work only because "" is
     * always assigned as the literal, which Java interns.
     */
    private String acknowledge = "";
    /**
     * Used for the date and pickup reads in the delete and cancel branches. Writes mostly go
     * through new DatabaseHandler instances.
     */
    private DatabaseHandler db = new DatabaseHandler(this);
    private SharedPreferencesObj spobj = null;
    /**
     * Last change set given to the detail screen by an update of the current job.
     */
    public String[] updateArr = null;
    int i = 0;
    float testMiles = 0.0F;

    /**
     * Handles one server message. Branches are tested top to bottom by prefix, and the first match
     * wins, so their order matters. "AlertJobId" goes to the first or second branch depending on
     * the Disable_FOJ_Button preference. "Cancelled Foj Job" and "Cancelled Pre Job" must stay
     * above the plain "Cancelled" branch, which would catch them too. "Message>>test connection
     * from server" must stay above the final else, which would show it as a text message. An
     * exception not caught inside a branch reaches the outer catch, which logs and drops the rest
     * of that message. Preference writes and row deletes done before the failure stay in place.
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    private void ShowServerMessage(String message) {
        try {
            // Every message resets the job-authorisation state to 0. Only the "auth status" branch
            // sets 1 or 2, so a non-zero value lasts only until the next message of any kind.
            CommonObjects.isauth = 0;
            Date date = new Date();
            // Receive timestamp in "yyyy MM dd_HH:mm:ss". It is stored as the time of every
            // notification entry this call writes.
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy MM dd_HH:mm:ss");
            String date_string = dateFormat.format(date);
            String firstName = date_string;
            if (spobj == null) {
                spobj = new SharedPreferencesObj(context);
            }
            // new job offered to the driver
            if ((message.startsWith("Job") || message.startsWith("AlertJobId"))
                    && !spobj.GetSPFALSE(SharedPreferencesObj.Disable_FOJ_Button)) {
                // A job offer is either "JobId:" followed by a JSON object, or the older labelled
                // text "JobId:<id>:Pickup:<..>:Destination:<..>...". AlertJobId offers are always
                // text. Both forms must yield the same positional list in listmessang, since
                // everything after parsing reads fields by index.
                String qs = "";
                testMiles = 0;
                JSONObject objjson = null;
                String jobdata;
                boolean isexitjson = false;
                if (message.startsWith("Job")) {
                    // replace removes every "JobId:" in the message, not only the prefix. JSON
                    // keys are quoted ("JobId":), so they are left untouched and the body still
                    // parses.
                    jobdata = message.replace("JobId:", "");
                    try {
                        // If the body is not valid JSON, the constructor throws and isexitjson
                        // stays false. The text form is used instead, and listmessang is only
                        // rebuilt further down.
                        objjson = new JSONObject(jobdata);

                        // Sets the isFareSubmit flag for this job id to "1". It is written before
                        // any filtering, so offers later dropped by driver id still set it.
                        spobj.setValue(
                                SharedPreferencesObj.isFareSubmit
                                        + objjson.optString("JobId"), "1");
                        // From here on every get(n) depends on this fixed order: 0 JobId, 1
                        // Pickup, 2 Destination, 3 PickupDateTime, 4 Cust, 5 Mob, 6 Fare, 7
                        // Vehicle, 8 Account, 9 Lug, 10 Passengers, 11 Journey, 12 Payment, 13
                        // Special, 14 Extra, 15 Via, 16 Did, 17 BabySeats, 18 ShowFares, 19
                        // JobCode, 20 DriverFares, 21 Waiting, 22 Parking, 23 AgentFees, 24
                        // ShowSummary. optString returns "" for a missing key, so this list always
                        // has 25 non-null entries.
                        listmessang = new ArrayList<String>();
                        listmessang.add(objjson.optString("JobId"));
                        listmessang.add(objjson.optString("Pickup"));
                        listmessang.add(objjson.optString("Destination"));
                        listmessang.add(objjson.optString("PickupDateTime"));
                        listmessang.add(objjson.optString("Cust"));
                        listmessang.add(objjson.optString("Mob"));
                        listmessang.add(objjson.optString("Fare"));
                        listmessang.add(objjson.optString("Vehicle"));
                        listmessang.add(objjson.optString("Account"));
                        listmessang.add(objjson.optString("Lug"));
                        listmessang.add(objjson.optString("Passengers"));
                        listmessang.add(objjson.optString("Journey"));
                        listmessang.add(objjson.optString("Payment"));
                        listmessang.add(objjson.optString("Special"));
                        listmessang.add(objjson.optString("Extra"));
                        listmessang.add(objjson.optString("Via"));
                        listmessang.add(objjson.optString("Did"));
                        listmessang.add(objjson.optString("BabySeats"));
                        listmessang.add(objjson.optString("ShowFares"));
                        listmessang.add(objjson.optString("JobCode"));
                        listmessang.add(objjson.optString("DriverFares"));
                        listmessang.add(objjson.optString("Waiting"));
                        listmessang.add(objjson.optString("Parking"));
                        listmessang.add(objjson.optString("AgentFees"));
                        listmessang.add(objjson.optString("ShowSummary"));
                        // Set only after the last entry is added, so a true isexitjson means the
                        // full 25-entry list is present.
                        isexitjson = true;
                    } catch (Exception e) {
                    }
                    if (isexitjson) {
                        try {
                            if (sp == null) {
                                sp = PreferenceManager.getDefaultSharedPreferences(context);
                            }
                            // Per-job values go to the default SharedPreferences under
                            // "<JobId>_<name>", so job 1234 gives "1234_priority" and
                            // "1234_ExtraCharges". Each put commits on its own, so a later failure
                            // does not undo earlier ones.
                            if (objjson.has("priority")) {
                                sp.edit().putString(objjson.optString("JobId") + "_priority", objjson.optString("priority")).commit();
                            }
                            sp.edit().putString(objjson.optString("JobId") + "_ExtraCharges", objjson.optString("ExtraCharges")).commit();
                            if (objjson.has("BgColor")) {
                                sp.edit().putString(objjson.optString("JobId") + "_BgColor", objjson.optString("BgColor")).commit();
                            }
                            // Float.parseFloat throws on "" or non-numeric text. When ExtraCharges
                            // is missing, the "_ExtraCharges" string is already saved but
                            // "_FareMeterTotal" is not written and keeps any earlier value for
                            // that id.
                            spobj.setFloatValue(objjson.optString("JobId") + "_FareMeterTotal", Float.parseFloat(objjson.optString("ExtraCharges")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // A missing or non-numeric BookingFee leaves "_BookingFeesVal"
                            // unwritten; the error is ignored.
                            sp.edit().putFloat(objjson.optString("JobId") + "_BookingFeesVal", Float.parseFloat(objjson.optString("BookingFee"))).commit();
                        } catch (Exception ex) {
                        }
                        try {
                            // getInt throws when AutoAcceptTimer is missing or not a number.
                            // "_bookingTimer" then stays unset, and the screen choice below reads
                            // the default 0.
                            sp.edit().putInt(objjson.optString("JobId") + "_bookingTimer", objjson.getInt("AutoAcceptTimer")).commit();
                        } catch (Exception ex) {
                        }
                        qs = jobdata;
                    } else {
                        // not a JSON job, fall back to the field separated format
                        qs = message.replace("JobId:", "")
                                .replace(":Pickup:", ">")
                                .replace(":Destination:", ">")
                                .replace(":PickupDateTime:", ">")
                                .replace(":Cust:", ">").replace(":Mob:", ">")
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
                } else {
                    // Each label becomes ">" and the result is split on it, so the field order is
                    // the order the server sends, not the order of these replace calls.
                    // "AlertJobId:77:Pickup:A:Destination:B" becomes "77>A>B". A value that
                    // contains ">" or one of the labels shifts every later index by one or more.
                    qs = message.replace("AlertJobId:", "")
                            .replace(":Pickup:", ">")
                            .replace(":Destination:", ">")
                            .replace(":PickupDateTime:", ">")
                            .replace(":Cust:", ">").replace(":Mob:", ">")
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
                if (!isexitjson) {
                    // String.split drops trailing empty strings, so a text message whose last
                    // fields are empty gives a shorter list. One ending in ":Did:5:BabySeats:"
                    // stops at index 16, and the BabySeats guard below is skipped. Fewer than 17
                    // parts makes get(16) throw, and the outer catch then drops the message with
                    // only a log line.
                    listmessang = new ArrayList<String>(Arrays.asList(qs.split(">")));
                }
                // Index 16 is the target driver id. Offers for another driver stop here, before
                // the current job or any screen changes, but the per-job preferences above are
                // already written.
                if (!listmessang.get(16).equals(CommonObjects.getDriverId())) {
                    return;

                }
                // A repeat of the job the driver already holds is ignored, so it cannot reset the
                // running job.
                if (CommonObjects.objCurrentJob != null) {
                    if (listmessang.get(0).equals(
                            CommonObjects.objCurrentJob.getJob_Id())) {
                        return;
                    }
                }
                // An open detail screen for the previous job is finished before the current job is
                // replaced.
                if (NotificationDetail.not_detail != null
                        && CommonObjects.objCurrentJob != null) {
                    NotificationDetail.not_detail.FinishJob(true);
                }
                // The offer replaces the global current-job object. Code still holding the old
                // reference keeps the old data.
                CommonObjects.objCurrentJob = new JobModel();
                CommonObjects.objCurrentJob.setJob_Id(listmessang.get(0)
                        .toString());
                CommonObjects.objCurrentJob.setPikup(listmessang.get(1)
                        .toString());
                CommonObjects.objCurrentJob.setDest(listmessang.get(2)
                        .toString());

                String PickDatetime = listmessang.get(3).toString();

                CommonObjects.objCurrentJob.setPickupdate(PickDatetime);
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
                CommonObjects.objCurrentJob.setPassengers(listmessang.get(10)
                        .toString());
                CommonObjects.objCurrentJob.setJourney(listmessang.get(11)
                        .toString());
                CommonObjects.objCurrentJob.setPayment(listmessang.get(12)
                        .toString());
                CommonObjects.objCurrentJob.setSpecial(listmessang.get(13)
                        .toString().trim());
                // When the global extra flag is "1", it overrides index 14 from the message.
                if (CommonObjects.getIsextra().equals("1")) {
                    CommonObjects.objCurrentJob.setIsExtra("1");
                } else {
                    CommonObjects.objCurrentJob.setIsExtra(listmessang.get(14)
                            .toString());
                }
                CommonObjects.objCurrentJob.setVia(listmessang.get(15)
                        .toString().trim());
                // The size guards matter only for the text form, which can be cut short. The JSON
                // list always has 25 entries, so every guard passes. Each guard is the index it
                // reads plus one.
                if (listmessang.size() >= 18) {
                    CommonObjects.objCurrentJob.setBabySeats(listmessang.get(17)
                            .toString().trim());
                }

                if (listmessang.size() >= 19) {
                    CommonObjects.objCurrentJob.setShowfares(listmessang.get(18).toString().trim());
                }
                if (listmessang.size() >= 20) {
                    CommonObjects.objCurrentJob.setJob_code(listmessang.get(19).toString().trim());
                }

                if (listmessang.size() >= 21) {
                    CommonObjects.objCurrentJob.setDriverFares(listmessang.get(20)
                            .toString());
                }
                if (listmessang.size() >= 23) {
                    CommonObjects.objCurrentJob.setParking(listmessang.get(22)
                            .toString());
                }
                if (listmessang.size() >= 22) {
                    CommonObjects.objCurrentJob.setWaiting(listmessang.get(21).toString());
                }

                if (listmessang.size() >= 24) {
                    CommonObjects.objCurrentJob.setAgentfess(listmessang.get(23).toString());
                }
                if (listmessang.size() >= 25) {
                    CommonObjects.objCurrentJob.setSummery(listmessang.get(24).toString());
                }
                // CompanyId, SubCompanyId and QuotedPrice exist only in the JSON form. Text
                // offers, and JSON without these keys, get "0".
                CommonObjects.objCurrentJob.setCompanyId(objjson != null ? objjson.optString("CompanyId", "0") : "0");
                CommonObjects.objCurrentJob.setSubCompanyId(objjson != null ? objjson.optString("SubCompanyId", "0") : "0");
                CommonObjects.objCurrentJob.setQuotedPrice(objjson != null ? objjson.optString("QuotedPrice", "0") : "0");
                CommonObjects.objCurrentJob.setStatus(0);
                CommonObjects.waittimer = 0;
                CommonObjects.prevwaittimer = 0;
                if (sp == null) {
                    sp = PreferenceManager
                            .getDefaultSharedPreferences(context);
                }
                // The meter values and action flags sit under fixed keys shared by all jobs. They
                // hold state for one job at a time, so each new offer zeroes them.
                SharedPreferences.Editor editor = sp.edit();
                editor.putFloat("milage", 0);
                editor.putFloat("fares", 0);
                editor.putFloat("waitingtimecharge", 0);
                editor.putBoolean("acceptActions4", false);
                editor.putBoolean("arriveActions4", false);
                editor.putBoolean("pobActions4", false);
                editor.putBoolean("stcActions4", false);
                editor.putBoolean("clearActions4", false);
                editor.commit();

                CommonObjects.waitingcheck = false;
                // A fare summary screen left from the previous job is closed. Errors while closing
                // are ignored so the offer still shows.
                if (NewMessageFare.TotalFares_activity != null) {
                    try {
                        if (NewMessageFare.TotalFares_activity.dialog != null) {
                            NewMessageFare.TotalFares_activity.dialog
                                    .dismiss();
                        }
                        NewMessageFare.TotalFares_activity.finish();
                        NewMessageFare.TotalFares_activity = null;
                    } catch (Exception ex) {
                    }
                }
                jsonArray = null;
                // "intent.my.action" is only a label here. setComponent makes the intent explicit,
                // so the component chosen below decides which screen opens.
                Intent resultIntent = new Intent("intent.my.action");
                try {
                    // The offer screen is chosen from "<JobId>_bookingTimer". A value of 0 or
                    // less, other than -1, opens PushNotification. A value above 0, or exactly -1,
                    // opens PushNotificationAutoAccept. A missing key reads as 0, which means the
                    // manual screen. For text offers objjson is null, so this call throws and the
                    // catch also picks PushNotification.
                    if (sp.getInt(objjson.optString("JobId") + "_bookingTimer", 0) <= 0
                            && sp.getInt(objjson.optString("JobId") + "_bookingTimer", 0) != -1) {
                        resultIntent.setComponent(new ComponentName(getBaseContext(),
                                PushNotification.class.getName()));
                    } else {
                        resultIntent.setComponent(new ComponentName(getBaseContext(),
                                PushNotificationAutoAccept.class.getName()));
                    }
                } catch (Exception ex) {
                    resultIntent.setComponent(new ComponentName(getBaseContext(),
                            PushNotification.class.getName()));
                }
                // Starting an activity from a Service context requires FLAG_ACTIVITY_NEW_TASK.
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(resultIntent);
                // The detail string is pickup + "<<" + destination, e.g. "A<<B". The notification
                // appends it after the pickup time with the literal "pickupdestiation", spelled
                // the same in every entry this method writes.
                String detailjob = listmessang.get(1).toString()
                        + "<<" + listmessang.get(2).toString();
                DatabaseHandler objhandel = new DatabaseHandler(
                        getApplicationContext());
                objhandel.addNotification("You Have Recieve A New Job",
                        message, firstName, "job",
                        PickDatetime + "pickupdestiation" + detailjob);
            }
            // alert job stored as a future job
            else if (message.startsWith("AlertJobId") && spobj.GetSPFALSE(SharedPreferencesObj.Disable_FOJ_Button)) {
                // With Disable_FOJ_Button set, an AlertJobId is not shown as a live offer. It is
                // saved as a future job and announced with NewJobNotification.
                String qs1 = message.replace("AlertJobId:", "")
                        .replace(":Pickup:", ">")
                        .replace(":Destination:", ">")
                        .replace(":PickupDateTime:", ">")
                        .replace(":Cust:", ">").replace(":Mob:", ">")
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
                listmessang = new ArrayList<String>(Arrays.asList(qs1.split(">")));
                // The acknowledge toggle runs before the driver-id check, so an alert meant for
                // another driver still flips it.
                if (acknowledge != "") {
                    acknowledge = "";
                    return;

                } else {
                    acknowledge = "=alertjoback";
                }
                if (!listmessang.get(16).equals(CommonObjects.getDriverId())) {
                    return;
                }
                fojModel objJobModel = new fojModel();
                objJobModel.setJob_Id(listmessang.get(0).toString());
                objJobModel.setPikup(listmessang.get(1).toString());
                objJobModel.setDest(listmessang.get(2).toString());
                String PickDatetime = listmessang.get(3).toString();
                objJobModel.setPickupdate(PickDatetime);
                objJobModel.setCust(listmessang.get(4).toString());
                objJobModel.setMob(listmessang.get(5).toString());
                objJobModel.setFare(listmessang.get(6).toString());
                objJobModel.setVehicle(listmessang.get(7).toString()
                        .toUpperCase());
                objJobModel.setAccount(listmessang.get(8).toString());
                objJobModel.setLug(listmessang.get(9).toString());
                objJobModel.setPassengers(listmessang.get(10).toString());
                objJobModel.setJourney(listmessang.get(11).toString());
                objJobModel.setPayment(listmessang.get(12).toString());
                objJobModel.setSpecial(listmessang.get(13).toString().trim());
                objJobModel.setVia(listmessang.get(15).toString().trim());
                // This branch reads indexes up to 22 without size guards, so it needs at least 23
                // parts. A shorter alert throws here and is dropped by the outer catch, before
                // alertstatus is written.
                objJobModel.setDriverFares(
                        listmessang.get(20).toString());
                objJobModel.setParking(listmessang.get(22).toString());
                objJobModel.setWaiting(listmessang.get(21).toString());
                if (sp == null) {
                    sp = PreferenceManager
                            .getDefaultSharedPreferences(context);
                }
                // "alertstatus" holds only the id of the last job alert handled. That same id
                // arriving again is ignored, but after a different id it is accepted again, so the
                // sequence A, B, A handles all three. The key is shared with the pre-job and
                // follow-on branches.
                if (listmessang.get(0).toString()
                        .equals(sp.getString("alertstatus", ""))) {
                    return;
                }
                if (!listmessang.get(16).equals(CommonObjects.getDriverId())) {
                    return;
                }

                // The id is recorded before the database write. If the save below fails, the same
                // alert is still ignored next time.
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("alertstatus", listmessang.get(0)
                        .toString());
                editor.commit();
                if (listmessang.size() >= 18) {
                    objJobModel.setBabySeats(listmessang.get(17).toString().trim());
                }
                Date date1 = new Date();

                try {
                    // Any existing future-job row with this id is removed first, so a resent job
                    // replaces its row instead of adding a second one.
                    new DatabaseHandler(getApplicationContext()).Delete_futurejJobs(listmessang.get(0)
                            .toString());

                    // The pickup time must be "dd/MM/yyyy HH:mm". A doubled space between date and
                    // time is collapsed first; the server's date-time text uses two spaces, as the
                    // cancel branches show. A value that still does not parse throws to the catch
                    // below. By then the old row for this id is already deleted and "alertstatus"
                    // already holds the id, so the job is neither stored nor shown and a resend is
                    // ignored.
                    DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");

                    Date pickdatetime = df.parse(objJobModel.getPickupdate().replace("  ", " "));
                    Calendar datetime = Calendar.getInstance();
                    datetime.setTime(pickdatetime);
                    // PreTime is one hour before pickup. A pickup at 14:30 gives 13:30, and 00:30
                    // gives 23:30 on the previous day, because Calendar.add carries across the
                    // date. It is stored as Date.toString() text ("EEE MMM dd HH:mm:ss zzz yyyy"),
                    // not in the dd/MM/yyyy form, and is passed twice to addFUTUREJOBS.
                    datetime.add(Calendar.MINUTE, -60);
                    String PreTime = datetime.getTime().toString();
                    new DatabaseHandler(getApplicationContext()).addFUTUREJOBS(objJobModel.getPikup(),
                            objJobModel.getDest(),
                            objJobModel.getPickupdate(),
                            objJobModel.getCust(), objJobModel.getMob(),
                            objJobModel.getAccount(),
                            objJobModel.getPayment(),
                            objJobModel.getJourney(),
                            objJobModel.getPassengers(),
                            objJobModel.getLug(),
                            objJobModel.getFare(),
                            objJobModel.getSpecial(),
                            objJobModel.getStatus(),
                            objJobModel.getJob_Id(),
                            objJobModel.getVehicle(),
                            objJobModel.getorderno(),
                            objJobModel.getVia(), objJobModel.getVia(),
                            "future",
                            PreTime, PreTime, objJobModel.getBabySeats(),
                            objJobModel.getShowFares(),
                            objJobModel.getDriverFares(),
                            objJobModel.getWaiting(),
                            objJobModel.getParking(),
                            objJobModel.getAgentfees(),
                            objJobModel.getSummary(),
                            objJobModel.getCompanyId(),
                            objJobModel.getSubCompanyId(),
                            objJobModel.getQuotedPrice());
                    Intent resultIntent = new Intent("intent.my.action");
                    resultIntent.putExtra("msg",
                            "You Have Recieve A New Job");
                    resultIntent.setComponent(new ComponentName(
                            getBaseContext(),
                            NewJobNotification.class.getName()));
                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(resultIntent);

                    String detailjob = listmessang.get(1).toString()
                            + "<<" + listmessang.get(2).toString();
                    DatabaseHandler objhandel = new DatabaseHandler(
                            getApplicationContext());


                    objhandel.addNotification(
                            "You Have Recieve A New Job", message,
                            firstName, "job", PickDatetime
                                    + "pickupdestiation" + detailjob);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (message.startsWith("fojAlertJobId:")
                    && spobj.GetSPFALSE(SharedPreferencesObj.Disable_FOJ_Button)) {
                // fojAlertJobId with Disable_FOJ_Button set is stored as a future job, as in the
                // AlertJobId branch. Here index 21 is read as Parking and 22 as Waiting.
                String qs1 = message.replace("fojAlertJobId:", "")
                        .replace(":Pickup:", ">")
                        .replace(":Destination:", ">")
                        .replace(":PickupDateTime:", ">")
                        .replace(":Cust:", ">").replace(":Mob:", ">")
                        .replace(":Fare:", ">").replace(":Vehicle:", ">")
                        .replace(":Lug:", ">")
                        .replace(":Passengers:", ">")
                        .replace(":Journey:", ">")
                        .replace(":Payment:", ">")
                        .replace(":Account:", ">")
                        .replace(":Special:", ">")
                        .replace(":Extra:", ">").replace(":Via:", ">")
                        .replace(":Did:", ">")
                        .replace(":BabySeats:", ">");
                listmessang = new ArrayList<String>(Arrays.asList(qs1.split(">")));
                if (acknowledge != "") {
                    acknowledge = "";
                    return;

                } else {
                    acknowledge = "=alertjoback";
                }
                if (!listmessang.get(16).equals(CommonObjects.getDriverId())) {
                    return;
                }
                fojModel objJobModel = new fojModel();
                objJobModel.setJob_Id(listmessang.get(0).toString());
                objJobModel.setPikup(listmessang.get(1).toString());
                objJobModel.setDest(listmessang.get(2).toString());
                String PickDatetime = listmessang.get(3).toString();
                objJobModel.setPickupdate(PickDatetime);
                objJobModel.setCust(listmessang.get(4).toString());
                objJobModel.setMob(listmessang.get(5).toString());
                objJobModel.setFare(listmessang.get(6).toString());
                objJobModel.setVehicle(listmessang.get(7).toString()
                        .toUpperCase());
                objJobModel.setAccount(listmessang.get(8).toString());
                objJobModel.setLug(listmessang.get(9).toString());
                objJobModel.setPassengers(listmessang.get(10).toString());
                objJobModel.setJourney(listmessang.get(11).toString());
                objJobModel.setPayment(listmessang.get(12).toString());
                objJobModel.setSpecial(listmessang.get(13).toString().trim());
                objJobModel.setVia(listmessang.get(15).toString().trim());
                objJobModel.setParking(listmessang.get(21).toString());
                objJobModel.setDriverFares(listmessang.get(20).toString());
                objJobModel.setWaiting(listmessang.get(22).toString());
                if (sp == null) {
                    sp = PreferenceManager
                            .getDefaultSharedPreferences(context);
                }
                if (listmessang.get(0).toString()
                        .equals(sp.getString("alertstatus", ""))) {
                    return;
                }
                if (!listmessang.get(16).equals(CommonObjects.getDriverId())) {
                    return;
                }
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("alertstatus", listmessang.get(0)
                        .toString());
                editor.commit();

                if (listmessang.size() >= 18) {
                    objJobModel.setBabySeats(listmessang.get(17).toString().trim());
                }
                Date date1 = new Date();

                try {
                    new DatabaseHandler(getApplicationContext()).Delete_futurejJobs(listmessang.get(0)
                            .toString());

                    DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");

                    Date pickdatetime = df.parse(objJobModel.getPickupdate().replace("  ", " "));
                    Calendar datetime = Calendar.getInstance();
                    datetime.setTime(pickdatetime);
                    datetime.add(Calendar.MINUTE, -60);
                    String PreTime = datetime.getTime().toString();
                    new DatabaseHandler(getApplicationContext()).addFUTUREJOBS(objJobModel.getPikup(),
                            objJobModel.getDest(),
                            objJobModel.getPickupdate(),
                            objJobModel.getCust(), objJobModel.getMob(),
                            objJobModel.getAccount(),
                            objJobModel.getPayment(),
                            objJobModel.getJourney(),
                            objJobModel.getPassengers(),
                            objJobModel.getLug(),
                            objJobModel.getFare(),
                            objJobModel.getSpecial(),
                            objJobModel.getStatus(),
                            objJobModel.getJob_Id(),
                            objJobModel.getVehicle(),
                            objJobModel.getorderno(),
                            objJobModel.getVia(), objJobModel.getVia(),
                            "future",
                            PreTime, PreTime, objJobModel.getBabySeats(),
                            objJobModel.getShowFares(),
                            objJobModel.getDriverFares(),
                            objJobModel.getWaiting(),
                            objJobModel.getParking(),
                            objJobModel.getAgentfees(),
                            objJobModel.getSummary(),
                            objJobModel.getCompanyId(),
                            objJobModel.getSubCompanyId(),
                            objJobModel.getQuotedPrice());
                    Intent resultIntent = new Intent("intent.my.action");
                    resultIntent.putExtra("msg",
                            "You Have Recieve A New Job");
                    resultIntent.setComponent(new ComponentName(
                            getBaseContext(),
                            NewJobNotification.class.getName()));
                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(resultIntent);

                    String detailjob = listmessang.get(1).toString()
                            + "<<" + listmessang.get(2).toString();

                    DatabaseHandler objhandel = new DatabaseHandler(
                            getApplicationContext());


                    objhandel.addNotification(
                            "You Have Recieve A New Job", message,
                            firstName, "job", PickDatetime
                                    + "pickupdestiation" + detailjob);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (message.startsWith("AlertPreJobId:")
                    && spobj.GetSPFALSE(SharedPreferencesObj.Disable_FOJ_Button)) {
                // AlertPreJobId with Disable_FOJ_Button set is stored as in the two branches
                // above. Here the notification entry is written before the screen starts.
                String qs1 = message.replace("AlertPreJobId:", "")
                        .replace(":Pickup:", ">")
                        .replace(":Destination:", ">")
                        .replace(":PickupDateTime:", ">")
                        .replace(":Cust:", ">").replace(":Mob:", ">")
                        .replace(":Fare:", ">").replace(":Vehicle:", ">")
                        .replace(":Lug:", ">")
                        .replace(":Passengers:", ">")
                        .replace(":Journey:", ">")
                        .replace(":Payment:", ">")
                        .replace(":Account:", ">")
                        .replace(":Special:", ">")
                        .replace(":Extra:", ">").replace(":Via:", ">")
                        .replace(":Did:", ">")
                        .replace(":BabySeats:", ">");
                listmessang = new ArrayList<String>(Arrays.asList(qs1.split(">")));
                if (acknowledge != "") {
                    acknowledge = "";
                    return;

                } else {
                    acknowledge = "=alertjoback";
                }
                if (!listmessang.get(16).equals(CommonObjects.getDriverId())) {
                    return;
                }
                fojModel objJobModel = new fojModel();
                objJobModel.setJob_Id(listmessang.get(0).toString());
                objJobModel.setPikup(listmessang.get(1).toString());
                objJobModel.setDest(listmessang.get(2).toString());
                String PickDatetime = listmessang.get(3).toString();
                objJobModel.setPickupdate(PickDatetime);
                objJobModel.setCust(listmessang.get(4).toString());
                objJobModel.setMob(listmessang.get(5).toString());
                objJobModel.setFare(listmessang.get(6).toString());
                objJobModel.setVehicle(listmessang.get(7).toString()
                        .toUpperCase());
                objJobModel.setAccount(listmessang.get(8).toString());
                objJobModel.setLug(listmessang.get(9).toString());
                objJobModel.setPassengers(listmessang.get(10).toString());
                objJobModel.setJourney(listmessang.get(11).toString());
                objJobModel.setPayment(listmessang.get(12).toString());
                objJobModel.setSpecial(listmessang.get(13).toString().trim());
                objJobModel.setVia(listmessang.get(15).toString().trim());
                objJobModel.setParking(listmessang.get(21).toString());
                objJobModel.setDriverFares(listmessang.get(20).toString());
                objJobModel.setWaiting(listmessang.get(22).toString());
                if (sp == null) {
                    sp = PreferenceManager
                            .getDefaultSharedPreferences(context);
                }
                if (listmessang.get(0).toString()
                        .equals(sp.getString("alertstatus", ""))) {
                    return;
                }
                if (!listmessang.get(16).equals(CommonObjects.getDriverId())) {
                    return;
                }
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("alertstatus", listmessang.get(0)
                        .toString());
                editor.commit();
                if (listmessang.size() >= 18) {
                    objJobModel.setBabySeats(listmessang.get(17).toString().trim());
                }
                Date date1 = new Date();

                try {
                    new DatabaseHandler(getApplicationContext()).Delete_futurejJobs(listmessang.get(0)
                            .toString());

                    DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");

                    Date pickdatetime = df.parse(objJobModel.getPickupdate().replace("  ", " "));
                    Calendar datetime = Calendar.getInstance();
                    datetime.setTime(pickdatetime);
                    datetime.add(Calendar.MINUTE, -60);
                    String PreTime = datetime.getTime().toString();
                    new DatabaseHandler(getApplicationContext()).addFUTUREJOBS(objJobModel.getPikup(),
                            objJobModel.getDest(),
                            objJobModel.getPickupdate(),
                            objJobModel.getCust(), objJobModel.getMob(),
                            objJobModel.getAccount(),
                            objJobModel.getPayment(),
                            objJobModel.getJourney(),
                            objJobModel.getPassengers(),
                            objJobModel.getLug(),
                            objJobModel.getFare(),
                            objJobModel.getSpecial(),
                            objJobModel.getStatus(),
                            objJobModel.getJob_Id(),
                            objJobModel.getVehicle(),
                            objJobModel.getorderno(),
                            objJobModel.getVia(), objJobModel.getVia(),
                            "future",
                            PreTime, PreTime, objJobModel.getBabySeats(),
                            objJobModel.getShowFares(),
                            objJobModel.getDriverFares(),
                            objJobModel.getWaiting(),
                            objJobModel.getParking(),
                            objJobModel.getAgentfees(),
                            objJobModel.getSummary(),
                            objJobModel.getCompanyId(),
                            objJobModel.getSubCompanyId(),
                            objJobModel.getQuotedPrice());
                    String detailjob = listmessang.get(1).toString()
                            + "<<" + listmessang.get(2).toString();
                    DatabaseHandler objhandel = new DatabaseHandler(
                            getApplicationContext());

                    objhandel.addNotification(
                            "You Have Recieve A New Job", message,
                            firstName, "job", PickDatetime
                                    + "pickupdestiation" + detailjob);


                    Intent resultIntent = new Intent("intent.my.action");
                    resultIntent.putExtra("msg",
                            "You Have Recieve A New Job");
                    resultIntent.setComponent(new ComponentName(
                            getBaseContext(),
                            NewJobNotification.class.getName()));
                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(resultIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (
                // new pre-booked job
                    (message.startsWith("PreJobId:")
                            || message.startsWith("AlertPreJobId:"))
                            && !spobj.GetSPFALSE(SharedPreferencesObj.Disable_FOJ_Button)) {

                // Pre-jobs need "keyAutoLoginRequest" to be true. "force logout" clears it, so
                // pre-jobs are ignored after a forced logout.
                if (PreferenceManager
                        .getDefaultSharedPreferences(context)
                        .getBoolean(
                                "keyAutoLoginRequest",
                                false) != true) {
                    return;
                }
                String qs = "";
                String jobdata1;
                boolean isexitjson = false;
                if (message.startsWith("PreJobId:")) {
                    jobdata1 = message.replace("PreJobId:", "");
                    JSONObject objjson = null;
                    try {
                        // Same JSON layout as the offer up to index 20. This list stops at 23
                        // entries, with Parking at 21 and Waiting at 22, and has no AgentFees or
                        // ShowSummary.
                        objjson = new JSONObject(jobdata1);
                        spobj.setValue(
                                SharedPreferencesObj.isFareSubmit
                                        + objjson.optString("JobId"), "1");
                        listmessang = new ArrayList<String>();
                        listmessang.add(objjson.optString("JobId"));
                        listmessang.add(objjson.optString("Pickup"));
                        listmessang.add(objjson.optString("Destination"));
                        listmessang.add(objjson
                                .optString("PickupDateTime"));
                        listmessang.add(objjson.optString("Cust"));
                        listmessang.add(objjson.optString("Mob"));
                        listmessang.add(objjson.optString("Fare"));
                        listmessang.add(objjson.optString("Vehicle"));
                        listmessang.add(objjson.optString("Account"));
                        listmessang.add(objjson.optString("Lug"));
                        listmessang.add(objjson.optString("Passengers"));
                        listmessang.add(objjson.optString("Journey"));
                        listmessang.add(objjson.optString("Payment"));
                        listmessang.add(objjson.optString("Special"));
                        listmessang.add(objjson.optString("Extra"));
                        listmessang.add(objjson.optString("Via"));
                        listmessang.add(objjson.optString("Did"));
                        listmessang.add(objjson.optString("BabySeats"));
                        listmessang.add(objjson.optString("ShowFares"));
                        listmessang.add(objjson.optString("JobCode"));
                        listmessang.add(objjson.optString("DriverFares"));
                        listmessang.add(objjson.optString("Parking"));
                        listmessang.add(objjson.optString("Waiting"));
                        isexitjson = true;
                    } catch (Exception e) {
                    }
                    if (isexitjson) {
                        try {
                            if (sp == null) {
                                sp = PreferenceManager.getDefaultSharedPreferences(context);
                            }
                            // Parking and extra charges are saved per job id. No auto-accept timer
                            // is read for pre-jobs.
                            sp.edit().putString(objjson.optString("JobId") + "_ParkingCharges", objjson.optString("Parking")).commit();
                            sp.edit().putString(objjson.optString("JobId") + "_ExtraCharges", objjson.optString("ExtraCharges")).commit();
                            spobj.setFloatValue(objjson.optString("JobId") + "_FareMeterTotal", Float.parseFloat(objjson.optString("ExtraCharges")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            sp.edit().putFloat(objjson.optString("JobId") + "_BookingFeesVal", Float.parseFloat(objjson.optString("BookingFee"))).commit();
                        } catch (Exception ex) {
                        }
                        qs = jobdata1;
                    } else {
                        qs = message.replace("PreJobId:", "")
                                .replace(":Pickup:", ">")
                                .replace(":Destination:", ">")
                                .replace(":PickupDateTime:", ">")
                                .replace(":Cust:", ">").replace(":Mob:", ">")
                                .replace(":Fare:", ">").replace(":Vehicle:", ">")
                                .replace(":Lug:", ">")
                                .replace(":Passengers:", ">")
                                .replace(":Journey:", ">")
                                .replace(":Payment:", ">")
                                .replace(":Account:", ">")
                                .replace(":Special:", ">")
                                .replace(":Extra:", ">").replace(":Via:", ">")
                                .replace(":Did:", ">");
                    }
                } else {
                    qs = message.replace("AlertPreJobId:", "")
                            .replace(":Pickup:", ">")
                            .replace(":Destination:", ">")
                            .replace(":PickupDateTime:", ">")
                            .replace(":Cust:", ">").replace(":Mob:", ">")
                            .replace(":Fare:", ">").replace(":Vehicle:", ">")
                            .replace(":Lug:", ">")
                            .replace(":Passengers:", ">")
                            .replace(":Journey:", ">")
                            .replace(":Payment:", ">")
                            .replace(":Account:", ">")
                            .replace(":Special:", ">")
                            .replace(":Extra:", ">").replace(":Via:", ">")
                            .replace(":Did:", ">")
                            .replace(":BabySeats:", ">");
                }
                if (CommonObjects.objCurrentJob != null) {
                    if (listmessang.get(0).equals(
                            CommonObjects.objCurrentJob.getJob_Id())) {
                        return;
                    }
                }
                if (!isexitjson) {
                    listmessang = new ArrayList<String>(Arrays.asList(qs.split(">")));
                }
                if (!listmessang.get(16).equals(CommonObjects.getDriverId())) {
                    return;
                }
                if (sp == null) {
                    sp = PreferenceManager
                            .getDefaultSharedPreferences(context);
                }
                if (listmessang.get(0).toString()
                        .equals(sp.getString("alertstatus", ""))) {
                    return;
                }
                // delete same job
                new DatabaseHandler(getApplicationContext()).Delete_futurejJobs(listmessang.get(0));
                if (!listmessang.get(16).equals(CommonObjects.getDriverId())) {
                    return;
                }
                // The row is removed and alertstatus updated, but this branch writes no new
                // future-job row. The raw message goes to FutureJobNotification in the "message"
                // extra.
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("alertstatus", listmessang.get(0)
                        .toString());
                editor.commit();
                String detailjob = listmessang.get(1).toString() + "<<"
                        + listmessang.get(2).toString();
                String PickDatetime = listmessang.get(3);
                DatabaseHandler objhandel = new DatabaseHandler(
                        getApplicationContext());
                objhandel.addNotification("You Have Recieve A New Job",
                        message, firstName, "job", PickDatetime
                                + "pickupdestiation" + detailjob);
                Intent resultIntent = new Intent("intent.my.action");
                resultIntent.setComponent(new ComponentName(getBaseContext(),
                        FutureJobNotification.class.getName()));
                resultIntent.putExtra("message", message);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(resultIntent);
            } else if (message.startsWith("prejoblist:") || message.startsWith("alertprejoblist:")) {
                // Only "prejoblist:" needs the auto-login flag; "alertprejoblist:" is handled even
                // after a forced logout.
                if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("keyAutoLoginRequest", false) != true &&
                        message.startsWith("prejoblist:")
                ) {
                    return;
                }
                // isPreJobListShow is static, and this method only ever sets it to true. Once set,
                // every later list of either form is ignored for as long as it stays true.
                if (isPreJobListShow) {
                    return;
                }
                isPreJobListShow = true;
                try {
                    String msg = message.replace("prejoblist:", "");
                    msg = message.replace("alertprejoblist:", "");
                    JSONArray prejobsarray = new JSONArray(msg);
                    // Each array element is one pre-job in the 23-entry layout of the PreJobId
                    // branch. Entries for another driver, or repeating the last alertstatus id,
                    // are skipped with continue so the rest still load. An exception outside the
                    // inner try blocks ends the loop, and no screen is shown.
                    for (int i = 0; i < prejobsarray.length(); i++) {
                        JSONObject objjson = prejobsarray.getJSONObject(i);

                        spobj.setValue(
                                SharedPreferencesObj.isFareSubmit
                                        + objjson.optString("JobId"), "1");
                        listmessang = new ArrayList<String>();
                        listmessang.add(objjson.optString("JobId"));
                        listmessang.add(objjson.optString("Pickup"));
                        listmessang.add(objjson.optString("Destination"));
                        listmessang.add(objjson
                                .optString("PickupDateTime"));
                        listmessang.add(objjson.optString("Cust"));
                        listmessang.add(objjson.optString("Mob"));
                        listmessang.add(objjson.optString("Fare"));
                        listmessang.add(objjson.optString("Vehicle"));
                        listmessang.add(objjson.optString("Account"));
                        listmessang.add(objjson.optString("Lug"));
                        listmessang.add(objjson.optString("Passengers"));
                        listmessang.add(objjson.optString("Journey"));
                        listmessang.add(objjson.optString("Payment"));
                        listmessang.add(objjson.optString("Special"));
                        listmessang.add(objjson.optString("Extra"));
                        listmessang.add(objjson.optString("Via"));
                        listmessang.add(objjson.optString("Did"));
                        listmessang.add(objjson.optString("BabySeats"));
                        listmessang.add(objjson.optString("ShowFares"));
                        listmessang.add(objjson.optString("JobCode"));
                        listmessang.add(objjson.optString("DriverFares"));
                        listmessang.add(objjson.optString("Parking"));
                        listmessang.add(objjson.optString("Waiting"));
                        try {
                            if (sp == null) {
                                sp = PreferenceManager.getDefaultSharedPreferences(context);
                            }
                            sp.edit().putString(objjson.optString("JobId") + "_ParkingCharges", objjson.optString("Parking")).commit();
                            sp.edit().putString(objjson.optString("JobId") + "_ExtraCharges", objjson.optString("ExtraCharges")).commit();
                            spobj.setFloatValue(objjson.optString("JobId") + "_FareMeterTotal", Float.parseFloat(objjson.optString("ExtraCharges")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            sp.edit().putFloat(objjson.optString("JobId") + "_BookingFeesVal", Float.parseFloat(objjson.optString("BookingFee"))).commit();
                        } catch (Exception e) {
                        }
                        if (!listmessang.get(16).equals(CommonObjects.getDriverId())) {
                            continue;
                        }
                        if (sp == null) {
                            sp = PreferenceManager
                                    .getDefaultSharedPreferences(context);
                        }
                        if (listmessang.get(0).toString()
                                .equals(sp.getString("alertstatus", ""))) {
                            continue;
                        }
                        // delete same job ID if exist
                        new DatabaseHandler(getApplicationContext()).Delete_futurejJobs(listmessang.get(0));
                        if (!listmessang.get(16).equals(CommonObjects.getDriverId())) {
                            continue;
                        }
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("alertstatus", listmessang.get(0)
                                .toString());
                        editor.commit();
                        String detailjob = listmessang.get(1).toString()
                                + "<<" + listmessang.get(2).toString();
                        String PickDatetime = listmessang.get(3);
                        DatabaseHandler objhandel = new DatabaseHandler(
                                getApplicationContext());
                        objhandel.addNotification(
                                "You Have Recieve A New Job",
                                message, firstName, "job",
                                PickDatetime + "pickupdestiation"
                                        + detailjob);

                        {
                            FututreJObModel objJobModel = new FututreJObModel();
                            objJobModel.setJob_Id(listmessang.get(0)
                                    .toString());
                            objJobModel.setPikup(listmessang.get(1)
                                    .toString());
                            objJobModel.setDest(listmessang.get(2)
                                    .toString());
                            String PickDatetime1 = listmessang.get(3)
                                    .toString();
                            objJobModel.setPickupdate(PickDatetime1);
                            objJobModel.setCust(listmessang.get(4)
                                    .toString());
                            objJobModel.setMob(listmessang.get(5)
                                    .toString());
                            objJobModel.setFare(listmessang.get(6)
                                    .toString());
                            objJobModel.setVehicle(listmessang.get(7)
                                    .toString().toUpperCase());
                            objJobModel.setAccount(listmessang.get(8)
                                    .toString());
                            objJobModel.setLug(listmessang.get(9)
                                    .toString());
                            objJobModel.setPassengers(listmessang.get(10)
                                    .toString());
                            objJobModel.setJourney(listmessang.get(11)
                                    .toString());
                            objJobModel.setPayment(listmessang.get(12)
                                    .toString());
                            objJobModel.setSpecial(listmessang.get(13)
                                    .toString().trim());

                            if (listmessang.size() >= 18) {
                                objJobModel.setBabySeats(listmessang.get(17)
                                        .toString().trim());
                            }
                            if (listmessang.size() >= 19) {
                                // the list has no AgentFees / ShowSummary entries, so this may stop early
                                try {
                                    objJobModel.setShowFares(listmessang.get(18)
                                            .toString().trim());

                                    objJobModel.setDriverFares(listmessang.get(20)
                                            .toString());
                                    objJobModel.setWaiting(listmessang.get(21)
                                            .toString());
                                    objJobModel.setParking(listmessang.get(22)
                                            .toString());

                                    objJobModel.setAgentfees(listmessang.get(23)
                                            .toString());
                                    objJobModel.setSummary(listmessang.get(24)
                                            .toString());
                                } catch (Exception e) {
                                }

                                objJobModel.setCompanyId(objjson.optString("CompanyId", "0"));
                                objJobModel.setSubCompanyId(objjson.optString("SubCompanyId", "0"));
                                objJobModel.setQuotedPrice(objjson.optString("QuotedPrice", "0"));
                            }
                            if (CommonObjects.getIsextra().equals("1")) {
                                objJobModel.setIsExtra("1");
                            } else {
                                objJobModel.setIsExtra(listmessang.get(14)
                                        .toString());

                                objJobModel.setVia(listmessang.get(15)
                                        .toString().trim());
                                objJobModel.setStatus(0);
                            }

                            // When the pickup time does not parse, PreTime becomes "" and the job
                            // is still stored, unlike in the single-alert branches.
                            DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                            String PreTime;
                            try {
                                Date pickdatetime1 = df.parse(objJobModel.getPickupdate().replace("  ", " "));
                                Calendar datetime = Calendar.getInstance();
                                datetime.setTime(pickdatetime1);
                                datetime.add(Calendar.MINUTE, -60);
                                PreTime = datetime.getTime().toString();
                            } catch (Exception e) {
                                e.printStackTrace();
                                PreTime = "";
                            }
                            try {
                                new DatabaseHandler(getApplicationContext()).addFUTUREJOBS(objJobModel.getPikup(), objJobModel.getDest(),
                                        objJobModel.getPickupdate(),
                                        objJobModel.getCust(),
                                        objJobModel.getMob(),
                                        objJobModel.getAccount(),
                                        objJobModel.getPayment(),
                                        objJobModel.getJourney(),
                                        objJobModel.getPassengers(),
                                        objJobModel.getLug(),
                                        objJobModel.getFare(),
                                        objJobModel.getSpecial(),
                                        objJobModel.getStatus(),
                                        objJobModel.getJob_Id(),
                                        objJobModel.getVehicle(),
                                        objJobModel.getorderno(),
                                        objJobModel.getVia(),
                                        objJobModel.getVia(),
                                        "future",
                                        PreTime,
                                        PreTime, objJobModel.getBabySeats(),
                                        objJobModel.getShowFares(), objJobModel.getDriverFares(),
                                        objJobModel.getWaiting(), objJobModel.getParking(),
                                        objJobModel.getAgentfees(), objJobModel.getSummary()
                                        , objJobModel.getCompanyId(), objJobModel.getSubCompanyId(), objJobModel.getQuotedPrice());
                            } catch (Exception e) {
                            }
                        }
                    }
                    // prejoblist opens MultiFutureJobNotification with the raw message;
                    // alertprejoblist only shows a count. The count is prejobsarray.length(), so
                    // it includes skipped entries: three entries with one for another driver still
                    // say "3 new Job(s)".
                    if (message.startsWith("prejoblist:")) {
                        Intent resultIntent = new Intent("intent.my.action");
                        resultIntent.setComponent(new ComponentName(getBaseContext(), MultiFutureJobNotification.class.getName()));
                        resultIntent.putExtra("message", message);
                        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(resultIntent);
                    } else {
                        Intent resultIntent = new Intent("intent.my.action");
                        resultIntent.putExtra("msg", prejobsarray.length() + " new Job(s) Received, Check Future Jobs");
                        resultIntent.putExtra("isPlan", "1");
                        resultIntent.setComponent(new ComponentName(
                                getBaseContext(),
                                NewJobNotification.class.getName()));
                        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(resultIntent);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (message.startsWith("GroupJob")) {
                // Several group jobs arrive joined by "<<<". Only the first part is parsed into
                // the current job. All parts, the first included, are kept raw in
                // CommonObjects.groupjobs.
                if (CommonObjects.groupjobs == null) {
                    CommonObjects.groupjobs = new ArrayList<>();
                }
                // clear() empties the previous list object itself, so any other holder of it sees
                // it empty before the new list replaces the field.
                CommonObjects.groupjobs.clear();
                List<String> messagelist = new ArrayList<String>(Arrays.asList(message.split("<<<")));
                CommonObjects.groupjobs = new ArrayList<>(Arrays.asList(message.split("<<<")));
                listmessang = null;
                DatabaseHandler objhandel = new DatabaseHandler(getApplicationContext());
                // The group-job table is emptied before the driver-id check, so a group message
                // for another driver still clears it.
                objhandel.deletegroupjobTable();

                // Group text adds the labels NoOfChilds, DepartureDateTime and GroupNo. The
                // indexes below follow the order in which the server sends the fields.
                String msg = messagelist.get(0).replace("GroupJobId:", "")

                        .replace(":Pickup:", ">")

                        .replace(":Destination:", ">")

                        .replace(":PickupDateTime:", ">")

                        .replace(":Cust:", ">").replace(":Mob:", ">")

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

                listmessang = new ArrayList<String>(Arrays.asList(msg.split(">")));
                if (!listmessang.get(16).equals(CommonObjects.getDriverId())) {
                    return;
                }
                if (CommonObjects.objCurrentJob != null) {
                    if (listmessang.get(0).equals(
                            CommonObjects.objCurrentJob.getJob_Id())) {
                        return;
                    }
                }
                CommonObjects.objCurrentJob = new JobModel();
                CommonObjects.objCurrentJob.setJob_Id(listmessang.get(0)
                        .toString());
                CommonObjects.objCurrentJob.setPikup(listmessang.get(1)
                        .toString());
                CommonObjects.objCurrentJob.setDest(listmessang.get(2)
                        .toString());

                String PickDatetime = listmessang.get(3).toString();

                CommonObjects.objCurrentJob.setPickupdate(PickDatetime);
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
                CommonObjects.objCurrentJob.setPassengers(listmessang.get(10)
                        .toString());
                CommonObjects.objCurrentJob.setJourney(listmessang.get(11)
                        .toString());
                CommonObjects.objCurrentJob.setPayment(listmessang.get(12)
                        .toString());
                CommonObjects.objCurrentJob.setSpecial(listmessang.get(13)
                        .toString().trim());
                CommonObjects.objCurrentJob
                        .setNoOfChild(listmessang.get(14).toString().trim());

                // Indexes 19 to 22 are read without guards, so a group message needs at least 23
                // parts.
                CommonObjects.objCurrentJob.setDriverFares(listmessang.get(20)
                        .toString());
                CommonObjects.objCurrentJob.setParking(listmessang.get(21)
                        .toString());
                CommonObjects.objCurrentJob.setWaiting(listmessang.get(22)
                        .toString());
                CommonObjects.objCurrentJob
                        .setFlightDepartureDateTime(listmessang.get(15)
                                .toString().trim());
                CommonObjects.objCurrentJob.setGroupName(listmessang.get(19)
                        .toString().trim());
                if (CommonObjects.getIsextra().equals("1")) {
                    CommonObjects.objCurrentJob.setIsExtra("1");
                } else {
                    CommonObjects.objCurrentJob.setIsExtra(listmessang.get(14)
                            .toString());
                }
                CommonObjects.objCurrentJob.setVia(listmessang.get(15)
                        .toString().trim());
                CommonObjects.objCurrentJob.setStatus(0);
                if (GroupNotificationDetail.not_detail != null) {
                    GroupNotificationDetail.not_detail.FinishJob();
                }
                CommonObjects.objCurrentJob.setStatus(0);
                CommonObjects.waittimer = 0;
                CommonObjects.prevwaittimer = 0;
                if (sp == null) {
                    sp = PreferenceManager
                            .getDefaultSharedPreferences(context);
                }
                // Only the meter values are reset for group jobs. The per-action flags cleared for
                // a single offer stay as they were.
                SharedPreferences.Editor editor = sp.edit();
                editor.putFloat("milage", 0);
                editor.putFloat("fares", 0);
                editor.putFloat("waitingtimecharge", 0);
                editor.commit();
                CommonObjects.waitingcheck = false;
                Intent resultIntent = new Intent("intent.my.action");
                resultIntent.setComponent(new ComponentName(getBaseContext(),
                        GroupPushNotification.class.getName()));
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                resultIntent.putExtra("jobtype", "group");
                startActivity(resultIntent);
            } else if ((message.toLowerCase().startsWith("fojjobid") || message.startsWith("fojAlertJobId:"))
                    && !spobj.GetSPFALSE(SharedPreferencesObj.Disable_FOJ_Button)) {
                // follow-on job
                String qs = "";
                // Follow-on offers use the same JSON and text forms as a normal offer, with the
                // 23-entry JSON layout of the pre-job branch.
                String jobdata;
                boolean isexitjson = false;
                if (message.toLowerCase().startsWith("fojjobid")) {
                    jobdata = message.replace("fojJobId:", "");
                    JSONObject objjson = null;
                    try {
                        objjson = new JSONObject(jobdata);

                        spobj.setValue(
                                SharedPreferencesObj.isFareSubmit
                                        + objjson.optString("JobId"), "1");
                        listmessang = new ArrayList<String>();
                        listmessang.add(objjson.optString("JobId"));
                        listmessang.add(objjson.optString("Pickup"));
                        listmessang.add(objjson.optString("Destination"));
                        listmessang.add(objjson
                                .optString("PickupDateTime"));
                        listmessang.add(objjson.optString("Cust"));
                        listmessang.add(objjson.optString("Mob"));
                        listmessang.add(objjson.optString("Fare"));
                        listmessang.add(objjson.optString("Vehicle"));
                        listmessang.add(objjson.optString("Account"));
                        listmessang.add(objjson.optString("Lug"));
                        listmessang.add(objjson.optString("Passengers"));
                        listmessang.add(objjson.optString("Journey"));
                        listmessang.add(objjson.optString("Payment"));
                        listmessang.add(objjson.optString("Special"));
                        listmessang.add(objjson.optString("Extra"));
                        listmessang.add(objjson.optString("Via"));
                        listmessang.add(objjson.optString("Did"));
                        listmessang.add(objjson.optString("BabySeats"));
                        listmessang.add(objjson.optString("ShowFares"));
                        listmessang.add(objjson.optString("JobCode"));
                        listmessang.add(objjson.optString("DriverFares"));
                        listmessang.add(objjson.optString("Parking"));
                        listmessang.add(objjson.optString("Waiting"));
                        isexitjson = true;
                    } catch (Exception e) {
                    }
                    if (isexitjson) {
                        try {
                            if (sp == null) {
                                sp = PreferenceManager.getDefaultSharedPreferences(context);
                            }
                            // The priority is written without a has() check, so an offer without
                            // "priority" stores "" for the id.
                            sp.edit().putString(objjson.optString("JobId") + "_priority", objjson.optString("priority")).commit();
                            sp.edit().putString(objjson.optString("JobId") + "_ParkingCharges", objjson.optString("Parking")).commit();
                            sp.edit().putString(objjson.optString("JobId") + "_ExtraCharges", objjson.optString("ExtraCharges")).commit();
                            spobj.setFloatValue(objjson.optString("JobId") + "_FareMeterTotal", Float.parseFloat(objjson.optString("ExtraCharges")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            sp.edit().putFloat(objjson.optString("JobId") + "_BookingFeesVal", Float.parseFloat(objjson.optString("BookingFee"))).commit();
                        } catch (Exception ex1) {
                        }
                        try {
                            sp.edit().putInt(objjson.optString("JobId") + "_bookingTimer", objjson.getInt("AutoAcceptTimer")).commit();
                        } catch (Exception ex1) {
                        }
                        qs = jobdata;
                    } else {
                        qs = message.replace("fojJobId:", "")
                                .replace(":Pickup:", ">")
                                .replace(":Destination:", ">")
                                .replace(":PickupDateTime:", ">")
                                .replace(":Cust:", ">").replace(":Mob:", ">")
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
                } else {
                    qs = message.replace("fojAlertJobId:", "")
                            .replace(":Pickup:", ">")
                            .replace(":Destination:", ">")
                            .replace(":PickupDateTime:", ">")
                            .replace(":Cust:", ">").replace(":Mob:", ">")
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
                if (!isexitjson) {
                    listmessang = new ArrayList<String>(Arrays.asList(qs.split(">")));
                }

                if (!listmessang.get(16).equals(CommonObjects.getDriverId())) {
                    return;
                }

                // The follow-on offer goes further only when IsJobExist reports its id. Otherwise
                // it is dropped after the driver check.
                DatabaseHandler objhandel = new DatabaseHandler(
                        getApplicationContext());
                if (!objhandel.IsJobExist(listmessang.get(0).toString())) {
                    return;
                }
                if (sp == null) {
                    sp = PreferenceManager
                            .getDefaultSharedPreferences(context);
                }
                // Same last-id check as the alert branches, through the shared "alertstatus" key.
                // A follow-on offer carrying the id of the alert just handled is ignored.
                if (listmessang.get(0).toString()
                        .equals(sp.getString("alertstatus", ""))) {
                    return;
                }
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("alertstatus", listmessang.get(0)
                        .toString());
                editor.commit();
                String detailjob = listmessang.get(1).toString()
                        + "<<" + listmessang.get(2).toString();
                String PickDatetime = listmessang.get(3);
                objhandel = new DatabaseHandler(
                        getApplicationContext());
                objhandel.addNotification("You Have Recieve A New Job",
                        message, firstName, "job", PickDatetime
                                + "pickupdestiation" + detailjob);

                Intent resultIntent = new Intent("intent.my.action");
                try {
                    // Same screen choice as the normal offer, keyed by the parsed id so text
                    // offers work too. Text offers store no timer, so they open Foj unless a timer
                    // was saved for that id earlier.
                    if (sp.getInt(listmessang.get(0).toString() + "_bookingTimer", 0) <= 0
                            && sp.getInt(listmessang.get(0).toString() + "_bookingTimer", 0) != -1) {
                        resultIntent.setComponent(new ComponentName(getBaseContext(),
                                Foj.class.getName()));
                    } else {
                        resultIntent.setComponent(new ComponentName(getBaseContext(),
                                FojAutoAccept.class.getName()));
                    }
                } catch (Exception ex) {
                    resultIntent.setComponent(new ComponentName(getBaseContext(),
                            Foj.class.getName()));
                }
                resultIntent.putExtra("message", message);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(resultIntent);
            } else if (message.startsWith("Cancelled Foj Job")) {
                // Cancellation messages are ">>" separated. Index 1 is the job id, and an optional
                // index 2 replaces the shown text.
                listmessang = new ArrayList<String>(Arrays.asList(message.split(">>")));
                DatabaseHandler objhandel = new DatabaseHandler(getBaseContext());
                if (objhandel.IsJobExist(listmessang.get(1).toString())) {
                    return;
                }
                // Date and pickup are read before Delete_fojJobs removes the row they come from.
                String jobdatetime = objhandel.GetFojJobDateTime(listmessang.get(1));
                String pickupdestination = objhandel.GetFutureJobPickupdestination(listmessang.get(1));
                objhandel.Delete_fojJobs(listmessang.get(1));
                String msg = "Your Follow-on-Job is cancelled by controller";
                // A stored date-time of "null" as text means none is known. Otherwise it must be
                // "date  time" with two spaces. split(" ")[0] gives the date and split("  ")[1]
                // the time, so "dd/MM/yyyy  14:30" shows that date and 14:30. With a single space,
                // split("  ")[1] throws, and the outer catch drops the notice after the row is
                // already deleted.
                if (!jobdatetime.equals("null")) {
                    msg = "<font color=#ffffff>Your Follow-on-Job is cancelled by controller</font> <font color=#FF0000>  <br> Date: \t"
                            + jobdatetime.split(" ")[0] + "<br>Time:\t" + jobdatetime.split("  ")[1] + "</font>";
                }
                // A third ">>" field from the server replaces the built text, HTML included.
                try {
                    if (listmessang.size() > 2) {
                        msg = listmessang.get(2);
                    }
                } catch (Exception ex) {
                }
                new DatabaseHandler(getApplicationContext())
                        .addNotification(msg, message, firstName, "cancelled", jobdatetime + "pickupdestiation" + pickupdestination);
                Intent resultIntent = new Intent("intent.my.action");
                resultIntent.putExtra("msg", msg);
                resultIntent.putExtra("BtnClearnGone", "visible");
                resultIntent.putExtra("looping", "1");
                resultIntent.setComponent(new ComponentName(getBaseContext(), NewMessage.class.getName()));
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(resultIntent);
            } else if (message.startsWith("deletedjobid")) {
                listmessang = new ArrayList<String>(Arrays.asList(message.split(">>")));
                // Read before deleting, because the delete removes the row these values come from.
                String jobdatetime = db.GetFutureJobDateTime(listmessang.get(1));
                String pickupdestination = db.GetFutureJobPickupdestination(listmessang.get(1));
                // Delete_futurejJobs returns the number of rows removed. When nothing was removed
                // the notice is skipped, so a repeated delete for the same id shows nothing.
                if (new DatabaseHandler(getBaseContext()).Delete_futurejJobs(listmessang.get(1)) <= 0) {
                    return;
                }
                CommonJobMethods.ResetJobAlertStatus(getBaseContext(), listmessang.get(1));
                String msg = "Your Job is Deleted by controller";
                // The stored entry always has the plain text; the HTML form built below is used
                // only on screen.
                new DatabaseHandler(getApplicationContext())
                        .addNotification("Your Job is Deleted by controller", message, firstName, "Deleted",
                                jobdatetime + "pickupdestiation" + pickupdestination);
                if (!jobdatetime.equals("null")) {
                    msg = "<font color=#ffffff>Your Job is Deleted by controller</font> <font color=#FF0000>  <br> Date: \t"
                            + jobdatetime.split(" ")[0] + "<br>Time:\t" + jobdatetime.split("  ")[1] + "</font>";
                }
                try {
                    if (listmessang.size() > 2) {
                        msg = listmessang.get(2);
                    }
                } catch (Exception ex) {
                }
                Intent resultIntent = new Intent("intent.my.action");
                resultIntent.putExtra("msg", msg);
                resultIntent.putExtra("BtnClearnGone", "visible");
                resultIntent.setComponent(new ComponentName(getBaseContext(), NewMessage.class.getName()));
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(resultIntent);
            } else if (message.startsWith("deletedfuturejobid")) {
                listmessang = new ArrayList<String>(Arrays.asList(message.split(">>")));
                String jobdatetime = db.GetFutureJobDateTime(listmessang.get(1));
                String pickupdestination = db.GetFutureJobPickupdestination(listmessang.get(1));
                if (new DatabaseHandler(getBaseContext()).Delete_futurejJobs(listmessang.get(1)) <= 0) {
                    return;
                }
                CommonJobMethods.ResetJobAlertStatus(getBaseContext(), listmessang.get(1));
                String msg = "Your Job is Deleted by controller";
                new DatabaseHandler(getApplicationContext())
                        .addNotification("Your Job is Deleted by controller", message, firstName, "Deleted",
                                jobdatetime + "pickupdestiation" + pickupdestination);
                if (!jobdatetime.equals("null")) {
                    msg = "<font color=#ffffff>Your Job is Deleted by controller</font> <font color=#FF0000>  <br> Date:\t"
                            + jobdatetime.split(" ")[0] + "<br>Time:\t" + jobdatetime.split("  ")[1] + "</font>";
                }
                try {
                    if (listmessang.size() > 2) {
                        msg = listmessang.get(2);
                    }
                } catch (Exception ex) {
                }
                Intent resultIntent = new Intent("intent.my.action");
                resultIntent.putExtra("msg", msg);
                resultIntent.putExtra("BtnClearnGone", "visible");
                resultIntent.setComponent(new ComponentName(getBaseContext(), NewMessage.class.getName()));
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(resultIntent);
            } else if (message.startsWith("Cancelled Pre Job")) {
                listmessang = new ArrayList<String>(Arrays.asList(message.split(">>")));
                String jobdatetime = db.GetFutureJobDateTime(listmessang.get(1));
                String pickupdestination = db.GetFutureJobPickupdestination(listmessang.get(1));
                if (new DatabaseHandler(getBaseContext()).Delete_futurejJobs(listmessang.get(1)) <= 0) {
                    return;
                }
                CommonJobMethods.ResetJobAlertStatus(getBaseContext(), listmessang.get(1));
                String msg = "Your Future Job is cancelled by controller";
                new DatabaseHandler(getApplicationContext())
                        .addNotification("Your Future Job is cancelled by controller", message, firstName,
                                "cancelled", jobdatetime + "pickupdestiation" + pickupdestination);
                if (!jobdatetime.equals("null")) {
                    msg = "<font color=#ffffff>Your Future Job is cancelled by controller</font> <font color=#FF0000>  <br> Date: \t"
                            + jobdatetime.split(" ")[0] + "<br>Time:\t" + jobdatetime.split("  ")[1] + "</font>";
                }
                try {
                    if (listmessang.size() > 2) {
                        msg = listmessang.get(2);
                    }
                } catch (Exception ex) {
                }
                Intent resultIntent = new Intent("intent.my.action");
                resultIntent.putExtra("msg", msg);
                resultIntent.putExtra("BtnClearnGone", "visible");
                resultIntent.putExtra("looping", "1");
                resultIntent.setComponent(new ComponentName(getBaseContext(),
                        NewMessage.class.getName()));
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(resultIntent);
            } else if (message.startsWith("Message>>test connection from server")) {
                // answer the server's connection test over a plain socket
                try {
                    // The socket work runs on its own thread, because Android throws
                    // NetworkOnMainThreadException for network I/O on the main thread. The reply
                    // goes to the current server IP on port 1101, with a 5000 ms connect timeout.
                    // A failure is only logged and is not retried.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Socket socket = new Socket();
                                socket.connect(new InetSocketAddress(CommonObjects.getServerIp(),
                                        1101), 5000);
                                // Fields are joined with "=". Driver id 7, name X and number 12
                                // give "request sending message=7=1=X=Driver 12 Connected=pda", so
                                // a name containing "=" shifts the fields. getBytes uses the
                                // platform default charset.
                                String request = "request sending message="
                                        + CommonObjects.getDriverId() + "=1="
                                        + CommonObjects.getDriverName() + "=Driver "
                                        + CommonObjects.getDriverNo() + " Connected=pda";
                                DataOutputStream stream = new DataOutputStream(socket.getOutputStream());
                                stream.write(request.getBytes());
                                stream.close();
                                socket.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (message.startsWith("auth status")) {
                // Anything after "auth status=" that does not start with "yes" counts as refused
                // (2). Approval also drops the current job.
                if (message.replace("auth status=", "").startsWith("yes")) {
                    CommonObjects.objCurrentJob = null;
                    CommonObjects.isauth = 1;
                } else {
                    CommonObjects.isauth = 2;
                }
            } else if (message.startsWith("update settings")) {
                String[] settingsparts = message.split("<<<");
                // JSON settings follow "<<<" directly with "{"; any other body is read as the
                // older comma list.
                if (message.startsWith("update settings<<<{")) {
                    DriverPDASettings settings = new Gson()
                            .fromJson(settingsparts[1], DriverPDASettings.class);
                    // Settings fields are null when absent from the JSON. Only DisableJobAuth,
                    // ShowPlotOnOffer and ShowAlertOnJobLate are guarded. Any other absent flag
                    // used with equals throws before editor.commit(), so none of the flags in this
                    // editor are saved and addAdmin is not reached.
                    serverIP = settings.Ip;
                    driverID = settings.DrvId;
                    driverNo = settings.DrvNo;
                    driverName = settings.DrvName;
                    driverVehicle = settings.VehType;
                    // The password, device id and, in the list form, the vehicle number are never
                    // taken from the message; they are set to null or "" here.
                    DriverPass = null;
                    GPSInterval = settings.GPSInterval;
                    ShowExtraCharges = settings.EnableJobExtraCharges;
                    isjob = settings.ShowCompletedJobs;
                    isbid = settings.EnableBidding;
                    isplots = settings.ShowPlots;
                    isnavi = settings.ShowNavigation;
                    jobtime = settings.JobTimeout;
                    auto = settings.ZoneInterval;
                    issound = settings.SoundOnZoneChange;
                    ismsg = settings.MessageStayOnScreen;
                    hascompany = settings.EnableCompanyCars;
                    faremeter = settings.EnableFareMeter;
                    mob = settings.ShowCustomerNo;
                    hideadd = settings.HidePickupAndDest;
                    logoutrejects = settings.EnableLogoutOnRejectJob;
                    deviceid = "";
                    fontsize = settings.FontSize;
                    Nv_Setting = settings.NavigationType;
                    flagdown = settings.EnableFlagDown;
                    hidemessage = settings.MessageStayOnScreen;
                    disablepanic = settings.DisablePanic;
                    DisableDriverRank = settings.DisableRank;
                    EnableVoiceMeter = settings.MeterVoice;
                    Disableplots = settings.DisableChangeJobPlot;
                    enableJ15J30jobs = settings.EnableJ15Jobs;
                    manualfare = settings.ManualFares;
                    LOGOUT_AUTHORIZATION = settings.EnableLogoutAuth;
                    ignorepob = settings.EnableIgnoreArrive;
                    enbiding = settings.EnableBidding;
                    FareType = settings.FareMeterType;
                    OptionalFaremeter = settings.EnableOptMeter;
                    OnAccountJob = settings.DisableMeterForAccJob;
                    iscourierjob = settings.Courier;
                    tfonexcharges = settings.ShowFaresOnExtraCharges;
                    callcustomer = settings.EnableCallCustomer;
                    enableRecoverJob = settings.EnableRecoverJob;
                    enableMeterWaitingCharges = settings.EnableMeterWaitingCharges;
                    ShiftOverLogout = settings.LogoutOnOverShift;
                    DisableBase = settings.DisableBase;
                    DisableOnBreak = settings.DisableBreak;
                    DisableRejectJob = settings.DisableRejectJob;
                    DisableChangeDestination = settings.DisableChangeDest;
                    if (sp == null) {
                        sp = PreferenceManager.getDefaultSharedPreferences(context);
                    }
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean(SharedPreferencesObj.disable_rejectjob,
                            DisableRejectJob.equals("1"));
                    editor.putBoolean(SharedPreferencesObj.disable_change_destination,
                            DisableChangeDestination.equals("1"));
                    DisableFOJButton = settings.ShowJobasAlert;
                    DisableNoPickup = settings.DisableNoPickup;
                    DisableJobAlarm = settings.DisableAlarm;
                    DisplaySpecReq = settings.ShowSpecialReqOnFront;
                    DisableFareOnAccJob = settings.DisableFareOnAccJob;
                    DisableSTC = settings.DisableSTC;
                    DisableJobAuth = settings.DisableJobAuth;
                    if (DisableJobAuth == null) {
                        DisableJobAuth = "0";
                    }
                    editor.putBoolean(SharedPreferencesObj.Disable_FOJ_Button,
                            DisableFOJButton.equals("1"));
                    editor.putBoolean(SharedPreferencesObj.DisableJobAuth,
                            DisableJobAuth.equals("1"));
                    editor.putBoolean(SharedPreferencesObj.DisableNoPickUP,
                            DisableNoPickup.equals("1"));
                    editor.putBoolean(SharedPreferencesObj.DisableSetFutureJobAlaram,
                            DisableJobAlarm.equals("1"));
                    editor.putBoolean(SharedPreferencesObj.DisplaySpecialInstruction,
                            DisplaySpecReq.equals("1"));
                    editor.putBoolean(SharedPreferencesObj.HideFareOnAccountJobs,
                            DisableFareOnAccJob.equals("1"));
                    editor.putBoolean(SharedPreferencesObj.Hide_Stc,
                            DisableSTC.equals("1"));
                    editor.putBoolean(SharedPreferencesObj.ShowPlotOnJobOffer,
                            settings.ShowPlotOnOffer != null
                                    && settings.ShowPlotOnOffer.equals("1"));
                    editor.putBoolean(SharedPreferencesObj.ShowAlertOnJobLate,
                            settings.ShowAlertOnJobLate != null
                                    && settings.ShowAlertOnJobLate.equals("1"));
                    editor.commit();
                } else {
                    // older comma separated settings format
                    String[] values = settingsparts[1].split(",");
                    // The list form is rejected below 30 values.
                    if (values.length < 30) {
                        return;
                    }
                    serverIP = values[0];
                    driverID = values[1];
                    driverNo = values[2];
                    driverName = values[3];
                    driverVehicle = values[4];
                    DriverPass = null;
                    GPSInterval = values[6];
                    ShowExtraCharges = values[7];
                    isjob = values[8];
                    isbid = values[9];
                    isplots = values[10];
                    isnavi = values[11];
                    jobtime = values[12];
                    auto = values[13];
                    issound = values[14];
                    ismsg = values[15];
                    hascompany = values[16];
                    vehicleno = "";
                    faremeter = values[18];
                    mob = values[19];
                    hideadd = values[20];
                    logoutrejects = values[21];
                    deviceid = "";
                    fontsize = values[23];
                    Nv_Setting = values[24];
                    flagdown = values[25];
                    hidemessage = values[26];
                    disablepanic = values[27];
                    DisableDriverRank = values[28];
                    EnableVoiceMeter = values[29];
                    Disableplots = values[30];
                    enableJ15J30jobs = values[31];
                    LOGOUT_AUTHORIZATION = values[32];
                    ignorepob = values[33];
                    enbiding = values[34];
                    FareType = values[35];
                    OptionalFaremeter = values[36];
                    OnAccountJob = values[37];
                    iscourierjob = values[38];
                    tfonexcharges = values[39];
                    callcustomer = values[40];
                    enableRecoverJob = values[41];
                    enableMeterWaitingCharges = values[42];
                    ShiftOverLogout = values[43];
                    DisableBase = values[44];
                    DisableOnBreak = values[45];
                    if (values.length > 46) {
                        DisableRejectJob = values[46];
                        DisableChangeDestination = values[47];
                        if (sp == null) {
                            sp = PreferenceManager.getDefaultSharedPreferences(context);
                        }
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean(SharedPreferencesObj.disable_rejectjob,
                                DisableRejectJob.equals("1"));
                        editor.putBoolean(SharedPreferencesObj.disable_change_destination,
                                DisableChangeDestination.equals("1"));
                        if (values.length >= 53) {
                            DisableFOJButton = values[48];
                            DisableNoPickup = values[49];
                            DisableJobAlarm = values[50];
                            DisplaySpecReq = values[51];
                            DisableFareOnAccJob = values[52];
                            DisableSTC = values[53];
                            editor.putBoolean(SharedPreferencesObj.Disable_FOJ_Button,
                                    DisableFOJButton.equals("1"));
                            editor.putBoolean(SharedPreferencesObj.DisableNoPickUP,
                                    DisableNoPickup.equals("1"));
                            editor.putBoolean(SharedPreferencesObj.DisableSetFutureJobAlaram,
                                    DisableJobAlarm.equals("1"));
                            editor.putBoolean(SharedPreferencesObj.DisplaySpecialInstruction,
                                    DisplaySpecReq.equals("1"));
                            editor.putBoolean(SharedPreferencesObj.HideFareOnAccountJobs,
                                    DisableFareOnAccJob.equals("1"));
                            editor.putBoolean(SharedPreferencesObj.Hide_Stc,
                                    DisableSTC.equals("1"));
                        }
                        editor.commit();
                    }
                }
                DatabaseHandler objhandel = new DatabaseHandler(getBaseContext());
                // The admin table holds one settings row. It is emptied and rewritten on every
                // settings message.
                objhandel.deleteadmininfo();
                // The ip received in the settings is overwritten by the one the app is connected
                // with. The "_serverip" preference is used only when that is empty.
                serverIP = CommonObjects.getServerIp();
                if (serverIP.length() == 0) {
                    serverIP = new SharedPreferencesObj(context)
                            .getValue("_serverip");
                }
                objhandel.addAdmin(serverIP, "localhost", "1101", driverID, driverNo,
                        driverName, driverVehicle, DriverPass, GPSInterval,
                        ShowExtraCharges, isjob, isbid, isplots, isnavi, jobtime,
                        auto, issound, ismsg, hascompany, vehicleno, faremeter, mob,
                        hideadd, logoutrejects, deviceid, fontsize, Nv_Setting,
                        flagdown, hidemessage, EnableVoiceMeter, Disableplots,
                        disablepanic, DisableDriverRank, enableJ15J30jobs,
                        LOGOUT_AUTHORIZATION, ignorepob, enbiding, FareType,
                        OptionalFaremeter, OnAccountJob, iscourierjob,
                        tfonexcharges, callcustomer, enableRecoverJob,
                        enableMeterWaitingCharges, manualfare);
                if (sp == null) {
                    sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                }
                SharedPreferences.Editor editor = sp.edit();
                // ShiftOverLogout, DisableBase and DisableOnBreak are used with equals after the
                // admin row is written. A null value throws at this point and skips the popup.
                editor.putBoolean("Shift_Logout", ShiftOverLogout.equals("1"));
                editor.putBoolean("Disable_Base_Button", DisableBase.equals("1"));
                editor.putBoolean("Disable_break_Button", DisableOnBreak.equals("1"));
                editor.commit();
                // The toggle comes after the saves, so a repeated settings message is still
                // stored. Only the popup and the getinfo reload are skipped for the second
                // delivery.
                if (acknowledge != "") {
                    acknowledge = "";
                    return;
                }
                acknowledge = "=updatesettingsack";
                showCustomPopupMenu("Your settings has been updated by controller",
                        context);
                try {
                    new DatabaseHandler(context).getinfo();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (message.startsWith("logout auth status")) {
                String answer = message.replace("logout auth status>>", "");
                // While isauthlogout is 3, the answer is not recorded.
                if (CommonObjects.isauthlogout != 3) {
                    if (answer.startsWith("yes")) {
                        CommonObjects.isauthlogout = 1;
                    } else {
                        CommonObjects.isauthlogout = 2;
                    }
                }
            } else if ((message.startsWith("Cancelled"))) {
                // The plain "Cancelled" branch covers the current job only. Index 1 need only end
                // with the current job id, so a prefix before the id is tolerated. A current job
                // is required; with none, getPickupdate throws and the outer catch drops the
                // message.
                listmessang = new ArrayList<String>(Arrays.asList(message.split(">>")));
                // Read before the current job is cleared at the end of this branch.
                String pickupdate = CommonObjects.objCurrentJob.getPickupdate();
                String pickupdestination = db.GetFutureJobPickupdestination(listmessang.get(1));
                if (!listmessang.get(1).endsWith(CommonObjects.objCurrentJob.getJob_Id())) {
                    return;
                }
                if (NotificationDetail.not_detail != null) {
                    NotificationDetail.not_detail.FinishJob(true, false);
                }
                String msg = "Your Job is cancelled by controller";
                // One cancellation writes two notification entries. The first has the plain text
                // and "no" as detail; the second has the shown text and the pickup detail.
                new DatabaseHandler(getApplicationContext())
                        .addNotification("Your Job is cancelled by controller",
                                message, firstName, "cancelled", "no");
                if (pickupdate != null && !pickupdate.equals("null")) {
                    msg = "<font color=#ffffff>Your Job is cancelled by controller</font> <font color=#FF0000>  <br> Date: \t"
                            + pickupdate.split(" ")[0] + "<br>Time:\t"
                            + pickupdate.split("  ")[1] + "</font>";
                }
                try {
                    msg = listmessang.size() > 2 ? listmessang.get(2) : msg;
                } catch (Exception ex) {
                }
                new DatabaseHandler(getApplicationContext())
                        .addNotification(msg, message, firstName, "cancelled",
                                pickupdate + "pickupdestiation" + pickupdestination);
                Intent resultIntent = new Intent("intent.my.action");
                resultIntent.putExtra("msg", msg);
                resultIntent.putExtra("BtnClearnGone", "visible");
                resultIntent.putExtra("looping", "1");
                resultIntent.setComponent(new ComponentName(getBaseContext(),
                        NewMessage.class.getName()));
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(resultIntent);
                // The current job is cleared after the screen starts and before its table is
                // emptied. ResetJobAlertStatus runs last, with the id taken from the message.
                CommonObjects.objCurrentJob = null;
                new DatabaseHandler(getBaseContext()).deleteCurrTable();
                CommonJobMethods.ResetJobAlertStatus(getBaseContext(),
                        listmessang.get(1));
            } else if ((message.startsWith("<<Cleared Job>>"))) {
                listmessang = new ArrayList<String>(Arrays.asList(message.split(">>")));
                // As for "Cancelled": a current job is required, and index 1 need only end with
                // its id.
                if (!listmessang.get(1).endsWith(CommonObjects.objCurrentJob.getJob_Id())) {
                    return;
                }
                if (NotificationDetail.not_detail != null) {
                    NotificationDetail.not_detail.FinishJob(true);
                }
                String msg = null;
                try {
                    msg = "Your Job is cleared by controller";
                    if (listmessang.size() > 2) {
                        msg = listmessang.get(2);
                    }
                } catch (Exception ex) {
                }
                new DatabaseHandler(getApplicationContext())
                        .addNotification(msg, message, firstName, "cleared", "no");
                Intent resultIntent = new Intent("intent.my.action");
                resultIntent.putExtra("msg", msg);
                resultIntent.putExtra("BtnClearnGone", "gone");
                resultIntent.setComponent(new ComponentName(getBaseContext(),
                        NewMessage.class.getName()));
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(resultIntent);
                CommonObjects.objCurrentJob = null;
                new DatabaseHandler(getBaseContext()).deleteCurrTable();
            } else if ((message.startsWith("<<Arrive Job>>"))) {
                listmessang = new ArrayList<String>(Arrays.asList(message.split(">>")));
                // A forced arrive needs an exact id match with the current job, an open detail
                // screen and status 4. Any other case is ignored without notice.
                if (CommonObjects.objCurrentJob == null
                        || !listmessang.get(1).equals(CommonObjects.objCurrentJob.getJob_Id())
                        || NotificationDetail.not_detail == null
                        || CommonObjects.objCurrentJob.getStatus() != 4) {
                    return;
                }
                NotificationDetail.not_detail.ForceArriveJob();
                String msg = "Your Job is forcely Arrive by controller";
                try {
                    if (listmessang.size() > 2) {
                        msg = listmessang.get(2);
                    }
                } catch (Exception ex) {
                }
                new DatabaseHandler(getApplicationContext())
                        .addNotification(msg, message, firstName, "Arrive", "no");
                Intent resultIntent = new Intent("intent.my.action");
                resultIntent.putExtra("msg", msg);
                resultIntent.putExtra("BtnClearnGone", "gone");
                resultIntent.setComponent(new ComponentName(getBaseContext(),
                        NewMessage.class.getName()));
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(resultIntent);
            } else if ((message.startsWith("<<POB Job>>"))) {
                listmessang = new ArrayList<String>(Arrays.asList(message.split(">>")));
                // A forced POB applies only to the current job, matched exactly, with its detail
                // screen open and status 6. It applies once per job: WasForcedPob is set before
                // acting, so a repeated request for the same job is ignored.
                if (CommonObjects.objCurrentJob == null
                        || !listmessang.get(1).equals(CommonObjects.objCurrentJob.getJob_Id())
                        || NotificationDetail.not_detail == null
                        || CommonObjects.objCurrentJob.getStatus() != 6
                        || CommonObjects.objCurrentJob.getWasForcedPob()) {
                    return;
                }
                CommonObjects.objCurrentJob.setWasForcedPob(true);
                String msg;
                // With getFaresmiles "1" the driver is only prompted to press POB. The job is not
                // moved on, and a third ">>" field is not used.
                if (CommonObjects.getFaresmiles().equals("1")) {
                    msg = "Press POB! request from Controller...";
                } else {
                    NotificationDetail.not_detail.ForcePOBJob();
                    msg = "Your Job is forcely POB by controller";
                    try {
                        if (listmessang.size() > 2) {
                            msg = listmessang.get(2);
                        }
                    } catch (Exception ex) {
                    }
                }
                Intent resultIntent = new Intent("intent.my.action");
                resultIntent.putExtra("msg", msg);
                resultIntent.putExtra("BtnClearnGone", "gone");
                resultIntent.setComponent(new ComponentName(getBaseContext(),
                        NewMessage.class.getName()));
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(resultIntent);
            } else if (message.startsWith("Bid Alert>>")) {
                // Bid alerts use the acknowledge toggle, so only every other one is posted to
                // handle.
                if (acknowledge == "") {
                    acknowledge = "=bidack";
                    Message msg = new Message();
                    msg.what = 94;
                    handle.sendMessage(msg);
                } else {
                    acknowledge = "";
                    return;
                }


            } else if (message.startsWith("Update Job>>")) {
                if (acknowledge == "") {
                    acknowledge = "=modj";
                } else {
                    acknowledge = "";
                    return;
                }
                // The toggle runs before the auto-login check, so an update dropped for that
                // reason still flips it.
                try {
                    if (PreferenceManager.getDefaultSharedPreferences(context)
                            .getBoolean("keyAutoLoginRequest", false) != true) {
                        return;
                    }
                    listmessang = new ArrayList<String>(Arrays.asList(message.split(">>")));
                    db.getcurrentjob();
                    // Index 1 is a BookingInfo JSON. Its string fields are used with trim and
                    // equals without null checks. A missing field throws, and the catch below ends
                    // the update with a log line.
                    BookingInfo info = new Gson().fromJson(listmessang.get(1), BookingInfo.class);
                    JobModel objCurrentJob = CommonObjects.objCurrentJob;
                    // objCurrentJob is copied to a local first. The update is checked against
                    // follow-on and future jobs only when a current job exists and the update's
                    // JobId differs from it. Otherwise it falls through to the current-job path
                    // below.
                    if (objCurrentJob != null
                            && (CommonObjects.objCurrentJob == null
                            || !info.JobId.equals(CommonObjects.objCurrentJob.getJob_Id()))) {
                        // the update is not for the current job: look in follow-on jobs, then future jobs
                        List fojjobs = new DatabaseHandler(this).getfojjobs();
                        fojModel fojjob = null;
                        for (int i1 = 0; i1 < fojjobs.size(); i1++) {
                            if (info.JobId.equals(((fojModel) fojjobs.get(i1)).getJob_Id())) {
                                fojjob = (fojModel) fojjobs.get(i1);
                                break;
                            }
                        }
                        ArrayList<String> changes = null;
                        if (fojjob != null) {
                            ArrayList<String> fojchanges = new ArrayList<String>();
                            try {
                                if (sp == null) {
                                    sp = PreferenceManager.getDefaultSharedPreferences(context);
                                }
                                // Priority handling, with S as the saved value and P as the
                                // received one. Both empty: the pickup time is listed only if it
                                // differs. S set and P empty: the saved priority is cleared and
                                // the new time is listed. S empty and P set: P is saved and listed
                                // as " PickupDateTime: <P>". Both set: the time is listed only
                                // when S equals P and the time differs, and S is kept.
                                String savedpriority = sp.getString(fojjob.getJob_Id() + "_priority", "");
                                String priority = info.priority;
                                if (savedpriority != null && !savedpriority.equals("")
                                        || priority == null
                                        || priority.equals("")) {
                                    if (priority != null && !priority.equals("")
                                            || savedpriority == null || savedpriority.equals("")) {
                                        if ((priority == null || priority.equals("")
                                                || savedpriority == null || savedpriority.equals("")
                                                || savedpriority.equals(priority))
                                                && !info.PickupDateTime.trim()
                                                .equals(fojjob.getPickupdate().trim())) {
                                            fojchanges.add(" PickupDateTime: " + info.PickupDateTime);
                                        }
                                    } else {
                                        sp.edit().putString(info.JobId + "_priority", "").commit();
                                        fojchanges.add(" PickupDateTime: " + info.PickupDateTime);
                                    }
                                } else {
                                    sp.edit().putString(info.JobId + "_priority", info.priority).commit();
                                    fojchanges.add(" PickupDateTime: " + info.priority);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                // On any failure in the priority handling, the saved priority for
                                // the id is reset to "".
                                sp.edit().putString(info.JobId + "_priority", "").commit();
                            }
                            if (!info.Pickup.trim().equals(fojjob.getPikup().trim())) {
                                fojchanges.add("Pickup : " + info.Pickup);
                            }
                            if (!info.Destination.trim().equals(fojjob.getDest().trim())) {
                                fojchanges.add("Destination : " + info.Destination);
                            }
                            if (!info.PickupDateTime.trim().equals(fojjob.getPickupdate().trim())) {
                                fojchanges.add(" PickupDateTime: " + info.PickupDateTime);
                            }
                            if (!info.Cust.trim().equals(fojjob.getCust().trim())) {
                                fojchanges.add("Cust: " + info.Cust);
                            }
                            if (!info.Mob.trim().equals(fojjob.getMob().trim())) {
                                fojchanges.add(" Mob: " + info.Mob);
                            }
                            if (!info.Special.trim().equals(fojjob.getSpecial().trim())) {
                                fojchanges.add(" Special: " + info.Special);
                            }
                            if (!info.Fare.trim().equals(fojjob.getFare().trim())) {
                                fojchanges.add(" Fare: " + info.Fare);
                            }
                            if (!info.Vehicle.trim().equals(fojjob.getVehicle().trim())) {
                                fojchanges.add(" Vehicle: " + info.Vehicle);
                            }
                            if (!info.Account.trim().equals(fojjob.getAccount().trim())) {
                                fojchanges.add(" Account: " + info.Account);
                            }
                            if (!info.Journey.trim().equals(fojjob.getJourney().trim())) {
                                fojchanges.add(" Journey: " + info.Journey);
                            }
                            if (!info.Payment.trim().equals(fojjob.getPayment().trim())) {
                                fojchanges.add(" Payment: " + info.Payment);
                            }
                            if (!info.Via.trim().equals(fojjob.getVia().trim())) {
                                fojchanges.add(" Via: " + info.Via);
                            }
                            if (!info.Passengers.trim().equals(fojjob.getPassengers().trim())) {
                                fojchanges.add(" Passengers: " + info.Passengers);
                            }
                            if (!info.Lug.trim().equals(fojjob.getLug().trim())) {
                                fojchanges.add(" Lug: " + info.Lug);
                            }
                            // Fare lines are compared only when ShowSummary is "1". An empty new
                            // value never counts as a change.
                            if (info.ShowSummary.equals("1")) {
                                if (info.DriverFares.length() > 0
                                        && !info.DriverFares.trim().equals(fojjob.getDriverFares().trim())) {
                                    fojchanges.add(" DriverFares: " + info.DriverFares);
                                }
                                if (info.Waiting.length() > 0
                                        && !info.Waiting.trim().equals(fojjob.getWaiting().trim())) {
                                    fojchanges.add(" Waiting: " + info.Waiting);
                                }
                                if (info.Parking.length() > 0
                                        && !info.Parking.trim().equals(fojjob.getParking().trim())) {
                                    fojchanges.add(" Parking: " + info.Parking);
                                }
                                if (info.AgentFees.length() > 0
                                        && !info.AgentFees.trim().equals(fojjob.getAgentfees().trim())) {
                                    fojchanges.add("AgentFees:" + info.AgentFees);
                                }
                            }
                            info.CompanyId.toLowerCase()
                                    .equals(CommonObjects.objCurrentJob.getCompanyId().toLowerCase().trim());
                            info.SubCompanyId.toLowerCase()
                                    .equals(CommonObjects.objCurrentJob.getSubCompanyId().toLowerCase().trim());
                            info.QuotedPrice.toLowerCase()
                                    .equals(CommonObjects.objCurrentJob.getQuotedPrice().toLowerCase().trim());
                            // The follow-on row is rewritten whenever the job is found, even when
                            // no line was listed.
                            new DatabaseHandler(getBaseContext())
                                    .UPDATE_FOJ_TABLE(info.JobId, info.Pickup.trim(), info.Destination.trim(),
                                            info.PickupDateTime.trim(), info.Cust.trim(), info.Mob.trim(),
                                            info.Fare.trim(), info.Vehicle.trim(), info.Account.trim(),
                                            info.Journey.trim(), info.Payment.trim(), info.Special,
                                            info.Via.trim(), info.Passengers, info.Lug, "", info.DriverFares,
                                            info.Waiting, info.Parking, info.AgentFees, info.ShowSummary,
                                            info.CompanyId, info.SubCompanyId, info.QuotedPrice);
                            changes = fojchanges;
                        }
                        Log.i("log", String.valueOf(changes));
                        // DailogActivity receives the change lines in the "update" string-array
                        // extra.
                        if (changes != null && changes.size() > 0) {
                            try {
                                String[] ss = changes.toArray(new String[changes.size()]);
                                Log.i("log", String.valueOf(ss));
                                Bundle bundle = new Bundle();
                                bundle.putStringArray("update", ss);
                                Intent resultIntent = new Intent(getBaseContext(), DailogActivity.class);
                                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                resultIntent.putExtras(bundle);
                                startActivity(resultIntent);
                            } catch (Exception ex) {
                                Log.d("error", ex.getMessage());
                            }
                        }
                        // A job found among follow-on jobs is not also looked up among future
                        // jobs.
                        if (fojjob != null) {
                            return;
                        }
                        List<FututreJObModel> futurejobs = new DatabaseHandler(this).getFUTUREJOBS("list");
                        ArrayList<String> futurechanges = null;
                        // Only the first future job with a matching id is compared and updated.
                        for (int i1 = 0; i1 < futurejobs.size(); i1++) {
                            if (!info.JobId.equals(futurejobs.get(i1).getJob_Id())) {
                                continue;
                            }
                            FututreJObModel futurejob = futurejobs.get(i1);
                            futurechanges = new ArrayList<String>();
                            boolean ischanged = false;
                            if (!info.Destination.trim().equals(futurejob.getDest().trim())) {
                                futurechanges.add("Destination : " + info.Destination);
                                ischanged = true;
                            }
                            if (!info.Pickup.trim().equals(futurejob.getPikup().trim())) {
                                futurechanges.add("Pickup : " + info.Pickup);
                                ischanged = true;
                            }
                            if (!info.PickupDateTime.trim().equals(futurejob.getPickupdate().trim())) {
                                futurechanges.add("PickupDateTime : " + info.PickupDateTime);
                                ischanged = true;
                            }
                            if (!info.Cust.trim().equals(futurejob.getCust().trim())) {
                                futurechanges.add("Cust : " + info.Cust);
                                ischanged = true;
                            }
                            if (!info.Mob.trim().equals(futurejob.getMob().trim())) {
                                futurechanges.add("Mob : " + info.Mob);
                                ischanged = true;
                            }
                            if (!info.Special.trim().equals(futurejob.getSpecial().trim())) {
                                futurechanges.add("Special : " + info.Special);
                                ischanged = true;
                            }
                            if (!info.Fare.trim().equals(futurejob.getFare().trim())) {
                                futurechanges.add("Fare : " + info.Fare);
                                ischanged = true;
                            }
                            if (!info.Vehicle.trim().equals(futurejob.getVehicle().trim())) {
                                futurechanges.add("Vehicle : " + info.Vehicle);
                                ischanged = true;
                            }
                            if (!info.Account.trim().equals(futurejob.getAccount().trim())) {
                                futurechanges.add("Account : " + info.Account);
                                ischanged = true;
                            }
                            if (!info.Journey.trim().equals(futurejob.getJourney().trim())) {
                                futurechanges.add("Journey : " + info.Journey);
                                ischanged = true;
                            }
                            if (!info.Payment.trim().equals(futurejob.getPayment().trim())) {
                                futurechanges.add("Payment : " + info.Payment);
                                ischanged = true;
                            }
                            if (!info.Via.trim().equals(futurejob.getVia().trim())) {
                                futurechanges.add("Via : " + info.Via);
                                ischanged = true;
                            }
                            if (!info.Passengers.trim().equals(futurejob.getPassengers().trim())) {
                                futurechanges.add("Passengers : " + info.Passengers);
                                ischanged = true;
                            }
                            if (!info.Lug.trim().equals(futurejob.getLug().trim())) {
                                futurechanges.add("Lug : " + info.Lug);
                                ischanged = true;
                            }
                            // Company id, sub-company id and quoted price are compared only when
                            // ShowSummary is "1".
                            if (info.ShowSummary.equals("1")) {
                                if (info.DriverFares.length() > 0
                                        && !info.DriverFares.trim().equals(futurejob.getDriverFares().trim())) {
                                    futurechanges.add("DriverFares : " + info.DriverFares);
                                    ischanged = true;
                                }
                                if (info.Waiting.length() > 0
                                        && !info.Waiting.trim().equals(futurejob.getWaiting().trim())) {
                                    futurechanges.add("Waiting : " + info.Waiting);
                                    ischanged = true;
                                }
                                if (info.Parking.length() > 0
                                        && !info.Parking.trim().equals(futurejob.getParking().trim())) {
                                    futurechanges.add("Parking : " + info.Parking);
                                    ischanged = true;
                                }
                                if (info.AgentFees.length() > 0
                                        && !info.AgentFees.trim().equals(futurejob.getAgentfees().trim())) {
                                    futurechanges.add("AgentFees:" + info.AgentFees);
                                    ischanged = true;
                                }
                                if (!info.CompanyId.toLowerCase().equals(futurejob.getCompanyId().trim())) {
                                    futurechanges.add("CompanyId : " + info.CompanyId);
                                    ischanged = true;
                                }
                                if (!info.SubCompanyId.toLowerCase()
                                        .equals(futurejob.getSubCompanyId().toLowerCase().trim())) {
                                    futurechanges.add("SubCompanyId : " + info.SubCompanyId);
                                    ischanged = true;
                                }
                                if (!info.QuotedPrice.toLowerCase()
                                        .equals(futurejob.getQuotedPrice().toLowerCase().trim())) {
                                    futurechanges.add("QuotedPrice : " + info.QuotedPrice);
                                    ischanged = true;
                                }
                            }
                            // The future-job row is rewritten only when at least one field
                            // differs.
                            if (ischanged) {
                                new DatabaseHandler(getBaseContext())
                                        .Update_TABLE_FUTURE_JOBS(info.JobId, info.Pickup.trim(),
                                                info.Destination.trim(), info.PickupDateTime.trim(),
                                                info.Cust.trim(), info.Mob.trim(), info.Fare.trim(),
                                                info.Vehicle.trim(), info.Account.trim(), info.Journey.trim(),
                                                info.Payment.trim(), info.Special, info.Via.trim(),
                                                info.Passengers, info.Lug, "", info.DriverFares, info.Waiting,
                                                info.Parking, info.AgentFees, info.ShowSummary);
                            }
                            break;
                        }
                        Log.i("log", String.valueOf(futurechanges));
                        if (futurechanges == null || futurechanges.size() <= 0) {
                            return;
                        }
                        try {
                            String[] ss = futurechanges.toArray(new String[futurechanges.size()]);
                            Log.i("log", String.valueOf(ss));
                            Bundle bundle = new Bundle();
                            // DailogFutureactivity reads the change lines from the "updatefoj"
                            // extra.
                            bundle.putStringArray("updatefoj", ss);
                            Intent resultIntent = new Intent(getBaseContext(), DailogFutureactivity.class);
                            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            resultIntent.putExtras(bundle);
                            startActivity(resultIntent);
                        } catch (Exception ex) {
                            Log.d("error future update :", ex.getMessage());
                        }
                        return;
                    }
                    // update of the current job
                    try {
                        if (sp == null) {
                            sp = PreferenceManager.getDefaultSharedPreferences(context);
                        }
                        // Passing null to putString removes the key. An update without a priority
                        // deletes the saved one for this id.
                        sp.edit().putString(info.JobId + "_priority", info.priority).commit();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        sp.edit().putString(info.JobId + "_priority", "").commit();
                    }
                    if (CommonObjects.objCurrentJob == null) {
                        return;
                    }
                    // The current-job comparisons ignore letter case, so an update that only
                    // changes case does not count as a change.
                    boolean ischanged = !info.Pickup.toLowerCase()
                            .equals(CommonObjects.objCurrentJob.getPikup().toLowerCase());
                    if (!info.Destination.toLowerCase()
                            .equals(CommonObjects.objCurrentJob.getDest().toLowerCase())) {
                        ischanged = true;
                    }
                    if (!info.PickupDateTime.toLowerCase()
                            .equals(CommonObjects.objCurrentJob.getPickupdate().toLowerCase())) {
                        ischanged = true;
                    }
                    if (!info.Cust.toLowerCase()
                            .equals(CommonObjects.objCurrentJob.getCust().toLowerCase())) {
                        ischanged = true;
                    }
                    if (!info.Mob.trim().toLowerCase()
                            .equals(CommonObjects.objCurrentJob.getMob().trim().toLowerCase())) {
                        ischanged = true;
                    }
                    if (!info.Special.toLowerCase()
                            .equals(CommonObjects.objCurrentJob.getSpecial().toLowerCase())) {
                        ischanged = true;
                    }
                    if (!info.Fare.toLowerCase()
                            .equals(CommonObjects.objCurrentJob.getFare().toLowerCase())) {
                        ischanged = true;
                    }
                    if (!info.Vehicle.toLowerCase().trim()
                            .equals(CommonObjects.objCurrentJob.getVehicle().toLowerCase().trim())) {
                        ischanged = true;
                    }
                    if (!info.Account.toLowerCase().trim()
                            .equals(CommonObjects.objCurrentJob.getAccount().toLowerCase().trim())) {
                        ischanged = true;
                    }
                    if (!info.Journey.toLowerCase()
                            .equals(CommonObjects.objCurrentJob.getJourney().toLowerCase().trim())) {
                        ischanged = true;
                    }
                    if (!info.Payment.toLowerCase()
                            .equals(CommonObjects.objCurrentJob.getPayment().toLowerCase().trim())) {
                        ischanged = true;
                    }
                    if (!info.Via.toLowerCase().trim()
                            .equals(CommonObjects.objCurrentJob.getVia().toLowerCase().trim())) {
                        ischanged = true;
                    }
                    if (!info.Passengers.toLowerCase()
                            .equals(CommonObjects.objCurrentJob.getPassengers().toLowerCase().trim())) {
                        ischanged = true;
                    }
                    if (!info.Lug.toLowerCase()
                            .equals(CommonObjects.objCurrentJob.getLug().toLowerCase().trim())) {
                        ischanged = true;
                    }
                    if (info.ShowSummary.equals("1")) {
                        if (info.DriverFares.length() > 0
                                && !info.DriverFares.toLowerCase()
                                .equals(CommonObjects.objCurrentJob.getDriverFares().toLowerCase())) {
                            ischanged = true;
                        }
                        if (info.Waiting.length() > 0
                                && !info.Waiting.toLowerCase()
                                .equals(CommonObjects.objCurrentJob.getWaiting().toLowerCase())) {
                            ischanged = true;
                        }
                        if (info.Parking.length() > 0
                                && !info.Parking.toLowerCase()
                                .equals(CommonObjects.objCurrentJob.getParking().toLowerCase())) {
                            ischanged = true;
                        }
                        if (info.AgentFees.length() > 0
                                && !info.AgentFees.toLowerCase()
                                .equals(CommonObjects.objCurrentJob.getAgentfess().toLowerCase())) {
                            ischanged = true;
                        }
                    }
                    if (!info.CompanyId.toLowerCase()
                            .equals(CommonObjects.objCurrentJob.getCompanyId().toLowerCase().trim())) {
                        ischanged = true;
                    }
                    // A differing QuotedPrice is enough on its own to apply the update.
                    if (info.QuotedPrice.toLowerCase()
                            .equals(CommonObjects.objCurrentJob.getQuotedPrice().toLowerCase().trim())
                            && !ischanged) {
                        return;
                    }
                    // When the detail screen is not in front it is restarted below, so the model
                    // update waits 1000 ms for it. In front, the update runs on the next pass of
                    // the loop. new Handler() binds to the calling thread's Looper and throws on a
                    // thread that has none, so this branch needs a Looper thread.
                    int delay = !NotificationDetail.isForeground ? 1000 : 0;
                    // The values are copied into final locals because the delayed Runnable reads
                    // them after this call returns.
                    final String Pikup = info.Pickup.trim();
                    final String Dest = info.Destination.trim();
                    final String Pickupdate = info.PickupDateTime.trim();
                    final String Cust = info.Cust.trim();
                    final String Mob = info.Mob.trim();
                    final String Fare = info.Fare.trim();
                    final String Vehicle = info.Vehicle.trim();
                    final String Account = info.Account.trim();
                    final String JourneyType = info.Journey.trim();
                    final String PaymentType = info.Payment.trim();
                    final String Via = info.Via.trim();
                    final String TotalPassenger = info.Passengers;
                    final String TotalLuggage = info.Lug;
                    final String DriverFares = info.DriverFares;
                    final String Waiting = info.Waiting;
                    final String Parking = info.Parking;
                    final String Agentfees = info.AgentFees;
                    final String special = info.Special;
                    final BookingInfo objBookingInfo = info;
                    HashMap<String, String> map = new HashMap<>();
                    map.put("pickup", Pikup);
                    map.put("dest", Dest);
                    map.put("picktime", Pickupdate);
                    map.put("cust", Cust);
                    map.put("mob", Mob);
                    map.put("fare", Fare);
                    map.put("vehicle", Vehicle);
                    map.put("acc", Account);
                    map.put("paymentType", PaymentType);
                    map.put("via", Via);
                    map.put("passenger", TotalPassenger);
                    map.put("lug", TotalLuggage);
                    map.put("driverfare", DriverFares);
                    map.put("wait", Waiting);
                    map.put("park", Parking);
                    map.put("agentfees", Agentfees);
                    map.put("qoutefare", objBookingInfo.QuotedPrice);
                    ArrayList<HashMap<String, String>> jobdetails = new ArrayList<>();
                    jobdetails.add(map);
                    // The detail screen receives {special, journey, ""} as its update array.
                    String[] ss = new String[]{special, JourneyType, ""};
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CommonObjects.objCurrentJob.setPikup(Pikup);
                            CommonObjects.objCurrentJob.setDest(Dest);
                            CommonObjects.objCurrentJob.setPickupdate(Pickupdate);
                            CommonObjects.objCurrentJob.setCust(Cust);
                            CommonObjects.objCurrentJob.setMob(Mob);
                            CommonObjects.objCurrentJob.setFare(Fare);
                            CommonObjects.objCurrentJob.setVehicle(Vehicle);
                            CommonObjects.objCurrentJob.setAccount(Account);
                            CommonObjects.objCurrentJob.setPayment(PaymentType);
                            CommonObjects.objCurrentJob.setPassengers(TotalPassenger);
                            CommonObjects.objCurrentJob.setVia(Via);
                            CommonObjects.objCurrentJob.setLug(TotalLuggage);
                            CommonObjects.objCurrentJob.setDriverFares(DriverFares);
                            CommonObjects.objCurrentJob.setWaiting(Waiting);
                            CommonObjects.objCurrentJob.setParking(Parking);
                            CommonObjects.objCurrentJob.setAgentfess(Agentfees);
                            CommonObjects.objCurrentJob.setSummery(objBookingInfo.ShowSummary);
                            CommonObjects.objCurrentJob.setCompanyId(objBookingInfo.CompanyId);
                            CommonObjects.objCurrentJob.setSubCompanyId(objBookingInfo.SubCompanyId);
                            CommonObjects.objCurrentJob.setQuotedPrice(objBookingInfo.QuotedPrice);
                            new DatabaseHandler(SignalRService.this.getBaseContext())
                                    .Update_TABLE_CURR_JOBS(Pikup, Dest,
                                            Pickupdate, Cust, Mob, Fare, Vehicle,
                                            Account, JourneyType, PaymentType,
                                            special, Via, TotalPassenger,
                                            TotalLuggage, "", DriverFares, Waiting,
                                            Parking, Agentfees,
                                            objBookingInfo.ShowSummary,
                                            objBookingInfo.CompanyId,
                                            objBookingInfo.SubCompanyId,
                                            objBookingInfo.QuotedPrice);
                        }
                    }, delay);
                    try {
                        if (NotificationDetail.not_detail != null) {
                            // When the detail screen is in front, it updates in place. Otherwise
                            // the old instance is finished and a new one is started with the
                            // change set and job details. With no detail screen open, nothing is
                            // shown and only the delayed model and table update happens.
                            if (NotificationDetail.isForeground) {
                                NotificationDetail.not_detail.Updatejob(ss);
                                return;
                            }
                            if (NotificationDetail.not_detail != null) {
                                NotificationDetail.not_detail.finish();
                                NotificationDetail.not_detail = null;
                            }
                            Intent resultIntent = new Intent(getBaseContext(), NotificationDetail.class);
                            // Keeps the change set last sent to the detail screen.
                            updateArr = ss;
                            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            resultIntent.putExtra("argArray", ss);
                            resultIntent.putExtra("jobdetails", jobdetails);
                            getBaseContext().startActivity(resultIntent);
                        }
                    } catch (Exception ex) {
                    }
                } catch (Exception ex) {
                    Log.d("Error :", ex.getMessage());
                }
            } else if (message.startsWith("force logout")) {
                // The auto-login flag is cleared before handle is told, so the pre-job branches
                // ignore messages from this point on.
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("keyAutoLoginRequest", false).commit();
                Message msg = new Message();
                msg.what = 92;
                handle.sendMessage(msg);
            } else if (message.startsWith("meter=")) {
                // Layout is "meter=<a>=<fares>=<waiting flag>=<b>=<waiting charge>".
                // "meter=x=12.50=1=y=3.00" gives fares 12.50, waiting on and charge 3.00. Only "0"
                // and "1" change the waiting flag; other values leave it as it was. The flag
                // changes first. If there are fewer than six parts, or a number does not parse, it
                // throws before commit: neither float is saved, but the flag change stays.
                String[] jobstatus = message.split("=");

                if (CommonObjects.waitingcheck == true && "0".equals(jobstatus[3])) {
                    CommonObjects.waitingcheck = false;
                } else if (CommonObjects.waitingcheck == false && "1".equals(jobstatus[3])) {
                    CommonObjects.waitingcheck = true;
                }
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                        .putFloat("fares", Float.parseFloat(jobstatus[2]))
                        .putFloat("waitingtimecharge", Float.parseFloat(jobstatus[5])).commit();

            } else if (message.startsWith("PlanPreJob:")) {
                try {
                    // The header runs up to the first "[". "PlanPreJob:77[...]" gives header
                    // "PlanPreJob:77", id "77" and acknowledge marker "=planack:77". With no "[",
                    // substring throws and the plan is dropped with a log line.
                    String header = message.substring(0, message.indexOf("["));
                    String msg = message.replace(header, "").trim();
                    String id = header.split(":")[1];
                    if (acknowledge != "") {
                        acknowledge = "";
                        return;

                    } else {
                        acknowledge = "=planack:" + id;
                    }
                    JSONArray objplan = new JSONArray(msg);

                    // Plan entries use the full 25-entry layout, with Parking at index 21 and
                    // Waiting at 22.
                    for (int i = 0; i < objplan.length(); i++) {
                        JSONObject objjson = objplan.getJSONObject(i);
                        listmessang = new ArrayList<String>();
                        listmessang.add(objjson.optString("JobId"));
                        listmessang.add(objjson.optString("Pickup"));
                        listmessang.add(objjson.optString("Destination"));
                        listmessang.add(objjson
                                .optString("PickupDateTime"));
                        listmessang.add(objjson.optString("Cust"));
                        listmessang.add(objjson.optString("Mob"));
                        listmessang.add(objjson.optString("Fare"));
                        listmessang.add(objjson.optString("Vehicle"));
                        listmessang.add(objjson.optString("Account"));
                        listmessang.add(objjson.optString("Lug"));
                        listmessang.add(objjson.optString("Passengers"));
                        listmessang.add(objjson.optString("Journey"));
                        listmessang.add(objjson.optString("Payment"));
                        listmessang.add(objjson.optString("Special"));
                        listmessang.add(objjson.optString("Extra"));
                        listmessang.add(objjson.optString("Via"));
                        listmessang.add(objjson.optString("Did"));
                        listmessang.add(objjson.optString("BabySeats"));
                        listmessang.add(objjson.optString("ShowFares"));
                        listmessang.add(objjson.optString("JobCode"));
                        listmessang.add(objjson.optString("DriverFares"));
                        listmessang.add(objjson.optString("Parking"));
                        listmessang.add(objjson.optString("Waiting"));
                        listmessang.add(objjson.optString("AgentFees"));
                        listmessang.add(objjson.optString("ShowSummary"));

                        FututreJObModel objJobModel = new FututreJObModel();
                        objJobModel.setJob_Id(listmessang.get(0)
                                .toString());
                        objJobModel.setPikup(listmessang.get(1)
                                .toString());
                        objJobModel.setDest(listmessang.get(2)
                                .toString());
                        String PickDatetime1 = listmessang.get(3)
                                .toString();
                        objJobModel.setPickupdate(PickDatetime1);
                        objJobModel.setCust(listmessang.get(4)
                                .toString());
                        objJobModel.setMob(listmessang.get(5)
                                .toString());
                        objJobModel.setFare(listmessang.get(6)
                                .toString());
                        objJobModel.setVehicle(listmessang.get(7)
                                .toString().toUpperCase());
                        objJobModel.setAccount(listmessang.get(8)
                                .toString());
                        objJobModel.setLug(listmessang.get(9)
                                .toString());
                        objJobModel.setPassengers(listmessang
                                .get(10).toString());
                        objJobModel.setJourney(listmessang.get(11)
                                .toString());
                        objJobModel.setPayment(listmessang.get(12)
                                .toString());
                        objJobModel.setSpecial(listmessang.get(13)
                                .toString().trim());
                        if (listmessang.size() >= 18) {
                            objJobModel.setBabySeats(listmessang.get(17)
                                    .toString().trim());
                        }
                        if (listmessang.size() >= 19) {
                            objJobModel.setShowFares(listmessang.get(18)
                                    .toString().trim());
                            objJobModel.setDriverFares(listmessang.get(20)
                                    .toString());
                            objJobModel.setWaiting(listmessang.get(21)
                                    .toString());
                            objJobModel.setParking(listmessang.get(22)
                                    .toString());

                            objJobModel.setAgentfees(listmessang.get(23)
                                    .toString());
                            objJobModel.setSummary(listmessang.get(24)
                                    .toString());

                            objJobModel.setCompanyId(objjson.optString("CompanyId", "0"));
                            objJobModel.setSubCompanyId(objjson.optString("SubCompanyId", "0"));
                            objJobModel.setQuotedPrice(objjson.optString("QuotedPrice", "0"));
                        }
                        if (CommonObjects.getIsextra().equals("1")) {
                            objJobModel.setIsExtra("1");
                        } else {
                            objJobModel.setIsExtra(listmessang.get(14)
                                    .toString());

                            objJobModel.setVia(listmessang.get(15)
                                    .toString().trim());
                            objJobModel.setStatus(0);
                        }

                        DateFormat df = new SimpleDateFormat(
                                "dd/MM/yyyy HH:mm");
                        String PreTime;
                        try {
                            Date pickdatetime1 = df.parse(objJobModel
                                    .getPickupdate().replace("  ", " "));
                            Calendar datetime = Calendar.getInstance();
                            datetime.setTime(pickdatetime1);
                            datetime.add(Calendar.MINUTE, -60);
                            PreTime = datetime.getTime().toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                            PreTime = "";
                        }
                        try {
                            new DatabaseHandler(getApplicationContext()).addFUTUREJOBS(objJobModel.getPikup(),
                                    objJobModel.getDest(),
                                    objJobModel.getPickupdate(),
                                    objJobModel.getCust(),
                                    objJobModel.getMob(),
                                    objJobModel.getAccount(),
                                    objJobModel.getPayment(),
                                    objJobModel.getJourney(),
                                    objJobModel.getPassengers(),
                                    objJobModel.getLug(),
                                    objJobModel.getFare(),
                                    objJobModel.getSpecial(),
                                    objJobModel.getStatus(),
                                    objJobModel.getJob_Id(),
                                    objJobModel.getVehicle(),
                                    objJobModel.getorderno(),
                                    objJobModel.getVia(),
                                    objJobModel.getVia(),
                                    "future",
                                    PreTime,
                                    PreTime, objJobModel.getBabySeats(),
                                    objJobModel.getShowFares(), objJobModel.getDriverFares(),
                                    objJobModel.getWaiting(), objJobModel.getParking(),
                                    objJobModel.getAgentfees(), objJobModel.getSummary()
                                    , objJobModel.getCompanyId(), objJobModel.getSubCompanyId(), objJobModel.getQuotedPrice());
                        } catch (Exception e) {
                        }
                    }
                    // The screen is shown once per plan, even when the plan held no jobs.
                    Intent resultIntent = new Intent("intent.my.action");

                    resultIntent.putExtra("msg",
                            "New Jobs Received, Check Future Jobs");
                    resultIntent.putExtra("isPlan", "1");
                    resultIntent.setComponent(new ComponentName(
                            getBaseContext(),
                            NewJobNotification.class.getName()));
                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(resultIntent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else {
                // plain text message from the controller
                String[] list = message.split(">>");
                try {
                    // This timestamp uses a single space between date and time, unlike the pickup
                    // times parsed above.
                    String dateStr = new SimpleDateFormat("dd/MM/yyyy' 'HH:mm").format(Calendar.getInstance().getTime());
                    DatabaseHandler objhandel = new DatabaseHandler(
                            getBaseContext());
                    // At least one ">>" is needed, since list[1] is the text. Without it the index
                    // throws and the message is dropped silently. Only list[1] is kept; anything
                    // after a second ">>" is not stored.
                    objhandel.addMsg(list[1], dateStr);
                    String msg = "New Message: \n" + list[1];
                    objhandel = new DatabaseHandler(
                            getApplicationContext());
                    objhandel.addNotification(msg, message,
                            firstName, "msg", "no");

                    Intent resultIntent = new Intent("intent.my.action");
                    resultIntent.putExtra("msg", msg);
                    resultIntent.setComponent(new ComponentName(getBaseContext(),
                            NewMessage.class.getName()));
                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(resultIntent);

                } catch (Exception ex) {
                    ex.getStackTrace();
                    ex.toString();
                }
            }
        }

        catch (Exception e) {
            e.getStackTrace();
            Log.d("error", e.getMessage());
        }

    }
}
