/*
 * Keeps process-wide state in static fields: driver and session details, the server address,
 * feature switches stored as strings, location, timing and battery values, and the current job.
 * Callers write through the setters or directly to the public fields, and any later reader in the
 * same process sees the last value written. It also manages three shared progress dialogs. The
 * general dialog is dismissed after 10 seconds through a chain from showProgress to
 * hideProgressTask to handlerMesg, while the auth and pay dialogs stay up until hidden explicitly.
 * Two helpers format a Calendar with a pattern and count whole days between two dates.
 */
package com.tordato.cabtreasure;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CommonObjects {

    /**
     * Patterns for getFormattedDate. MMM gives a three-letter month name and MM a two-digit month
     * number.
     */
    public static final String DATE_FORMAT_TODAY = "dd/MMM/yyyy";
    public static final String DATE_FORMAT_TIME_DB = "dd/MM/yyyy HH:mm";
    public static final String DATE_FORMAT = "dd/MMM";
    public static final String DATE_FORMAT_DB = "dd/MM/yyyy";
    /**
     * Null until some caller assigns a list, as are ListofFutureJobDueAlert and signalRService
     * below.
     */
    public static List<String> groupjobs;
	public static String AREASERVERURLKEY = "AppServiceUrl";
	public static final String Local_Date = "yyyy/MM/dd" ;
	public static final String Local_DateTime = "yyyy/MM/dd HH:mm";
	public static Handler handler;
    public static ProgressDialog progress;

	public static ProgressDialog progressAuth;
	public static ProgressDialog progressPay;
	
	public static String Trow = "";
	public static Boolean AccountChargesToBeUpdatedOnServer = false;
	
	public static int AutoWaitingSecs = -5;
	
	public static String Appverison = "42.31";
	public static SignalRService signalRService = null;
    public static List<FututreJObModel> ListofFutureJobDueAlert = null;

	public static byte[] getBytes() {
		return bytes;
	}

	public static byte[] bytes;
	public static final int REDIRECTED_SERVERPORT = 1101;
	public static double lat, lng;
	public static java.util.Calendar waitingtimestarts;
	private static String serverIp = "";
	private static String driverId = "";

	private static String WebDisPatchUrl = "";
	private static String ClientName = "";

	/**
	 * Stores the caller's array itself, so later changes to that array show through getBytes.
	 */
	public static void setBytes(byte[] b) {
		bytes = b;
	}


	 /**
	  * Unlike the fields next to it, gpsinterval has no initializer, so getGpsinterval returns
	  * null until setGpsinterval is called.
	  */
	 private static String gpsinterval;
	private static String driverNo = "";
	private static String driverName = "";
	private static String driverVeh = "";
	private static String logintime = "";
	private static String isextra = "";
	private static String iscomp_job = "";
	private static String isplots = "";
	
	/**
	 * Starts as "0", while the other private flags here start as the empty string.
	 */
	private static String isbid = "0";

	/**
	 * No initializer, so getEnableBidding returns null until setEnableBidding runs.
	 */
	public static String EnableBidding;
	public static String isFareMeterManuallyStopped = "isFareMeterManuallyStopped";

	/**
	 * Public switches with their starting values. Each also has a getter and setter, and assigning
	 * the field directly has the same effect as calling the setter.
	 */
	public static String ShowJobPlot_JobOffer = "1";
	public static String Logout_Authorization = "0";
	public static String Ignore_POB = "0";
	public static int isauthlogout = 0;
	public static String Optionalfare_meter = "0";
	public static String AccountJobmeter = "0";
	public static String IsCourierJob = "0";
	public static String TF_On_ex_charges = "0";
	public static String CallCustomer = "1";
	public static String EnableMeterWaitingCharges = "0";
	public static String EnableRecoverJob = "1";

	public static  void setFareType(String faretype){
        FareType = faretype;
    }
    public static String getFareType(){
        return FareType;
    }
	
	public static void setisautorotation(int val){
        isautorotation = val;
    }
    public static int getisautorotation(){
        return isautorotation;
    }
	
	public static void setEnableMeterWaitingCharges(String val){
        EnableMeterWaitingCharges = val;
    }
    public static String getEnableMeterWaitingCharges(){
        return EnableMeterWaitingCharges;
    } 
	
	  public static void setEnableRecoverJob(String val){
        EnableRecoverJob = val;
    }
    public static String getEnableRecoverJob(){
        return EnableRecoverJob;
    }
	
	  public static void setCallCustomer(String val){
        CallCustomer = val;
    }
    public static String getCallCustomer(){
        return CallCustomer;
    }
	
	 public static void setTF_On_ex_charges(String val){
        TF_On_ex_charges = val;
    }
    public static String getTF_On_ex_charges(){
        return TF_On_ex_charges;
    }
	
	
      public static void setCourierJob(String val){
        IsCourierJob = val;
    }
    public static String getCourierJob(){
        return IsCourierJob;
    }
	
    public static void setAccountJobmeter(String val){
        AccountJobmeter = val;
    }
    public static String getAccountJobmeter(){
        return AccountJobmeter;
    }
	
	public static void setOptionalfare_meter(String val){
        Optionalfare_meter = val;
    }
    public static String getOptionalfare_meter(){
        return Optionalfare_meter;
    }

	public static void setEnableBidding(String val){
        EnableBidding = val;
    }
    public static String getEnableBidding(){
        return EnableBidding;
    }
	
	 public static void setShowJobPlot_JobOffer(String val){
        ShowJobPlot_JobOffer = val;
    }
    public static String getShowJobPlot_JobOffer(){
        return ShowJobPlot_JobOffer;
    }
	
	public static void setIgnore_POB(String val){
        Ignore_POB = val;
    }
    public static String getIgnore_POB(){
        return Ignore_POB;
    }
	
	  public static void setisauthlogout(int val){
        isauthlogout = val;
    }
    public static int getisauthlogout(){
        return isauthlogout;
    }
	
     public static void setLogout_Authorization(String val){
        Logout_Authorization = val;
    }
    public static String getLogout_Authorization(){
        return Logout_Authorization;
    }

	public static String getServerIp() {
		return serverIp;
	}

	public static void setServerIp(String serverIp) {
		CommonObjects.serverIp = serverIp;
	}

	/**
	 * Has the same effect as setServerIp; both names write serverIp.
	 */
	public static void setserverIp(String serverIp) {
		CommonObjects.serverIp = serverIp;
	}
	
	    public static String enableJ15j30jobs = "1";
		public static String getenableJ15j30jobs() {
		return enableJ15j30jobs;
	}

	public static void setenableJ15j30jobs(String enableJ15j30jobs) {
				CommonObjects.enableJ15j30jobs= enableJ15j30jobs;
	}
	
	
	 public static String DisableDriverRank = "0";
		public static String getDisableDriverRank() {
		return DisableDriverRank;
	}

	public static void setDisableDriverRank(String disablepanic) {
				CommonObjects.DisableDriverRank= disablepanic;
	}
	
	
	
	  public static String disablepanic = "0";
		public static String getdisablepanic() {
		return disablepanic;
	}

	public static void setdisablepanic(String disablepanic) {
				CommonObjects.disablepanic= disablepanic;
	}
	
	  public static String DisableChangePlots = "0";
		public static String getDisableChangePlots() {
		return DisableChangePlots;
	}

	public static void setDisableChangePlots(String disablepanic) {
				CommonObjects.DisableChangePlots= disablepanic;
	}
	

		  public static String EnableMeterVoice = "1";
		public static String getEnableMeterVoice() {
		return EnableMeterVoice;
	}

	public static void setEnableMeterVoice(String enablemetervoice) {
				CommonObjects.EnableMeterVoice= enablemetervoice;
	}
	
		  public static String HideMessage = "0";
		public static String getHideMEssage() {
		return HideMessage;
	}

	public static void setHideMessage(String hidemessage) {
				CommonObjects.HideMessage= hidemessage;
	}
	
	
		  public static String FlagDown = "0";
		public static String getflagDown() {
		return FlagDown;
	}

	public static void setFlag_Down(String flagdown) {
				CommonObjects.FlagDown= flagdown;
	}
	

	
	
	
          public static String drivers_Navigation_Settings = "5";
	public static String getdrivers_Navigation_Settings() {
		return drivers_Navigation_Settings;
	}

	public static void setdrivers_Navigation_Settings(String val) {
		CommonObjects.drivers_Navigation_Settings = val;
	}

	public static String getGpsinterval() {
		return gpsinterval;
	}

	public static void setGpsinterval(String gpsinterval) {
		CommonObjects.gpsinterval = gpsinterval;
	}

	private static String driverpass = "";

	public static String getDriverpass() {
		return driverpass;
	}

	public static void setDriverpass(String driverpass) {
		CommonObjects.driverpass = driverpass;
	}

	public static String getDriverId() {
		return driverId;
	}

	public static void setDriverId(String driverId) {
		CommonObjects.driverId = driverId;
	}

	public static String getDriverNo() {
		return driverNo;
	}

	public static void setDriverNo(String driverNo) {
		CommonObjects.driverNo = driverNo;
	}

	public static String getDriverName() {
		return driverName;
	}

	public static void setDriverName(String driverName) {
		CommonObjects.driverName = driverName;
	}

	public static String getDriverVeh() {
		return driverVeh;
	}

	public static void setDriverVeh(String driverVeh) {
		CommonObjects.driverVeh = driverVeh;
	}

	public static String getIsextra() {
		return isextra;
	}

	public static void setIsextra(String isextra) {
		CommonObjects.isextra = isextra;
	}

	public static String getIscomp_job() {
		return iscomp_job;
	}

	public static void setIscomp_job(String iscomp_job) {
		CommonObjects.iscomp_job = iscomp_job;
	}

	public static String getIsbid() {
		return isbid;
	}

	public static void setIsbid(String isbid) {
		CommonObjects.isbid = isbid;
	}

	public static String getIsplots() {
		return isplots;
	}

	public static void setIsplots(String isplots) {
		CommonObjects.isplots = isplots;
	}

	public static String getIsnavigation() {
		return isnavigation;
	}

	public static void setIsnavigation(String isnavigation) {
		CommonObjects.isnavigation = isnavigation;
	}

	public static String getJobtimeout() {
		return jobtimeout;
	}

	public static void setJobtimeout(String jobtimeout) {
		CommonObjects.jobtimeout = jobtimeout;
	}

	public static String getAutorefresh() {
		return autorefresh;
	}

	public static void setAutorefresh(String autorefresh) {
		CommonObjects.autorefresh = autorefresh;
	}

	public static String getlogintime() {
		return logintime;
	}

	public static void setlogintime(String logintime) {
		CommonObjects.logintime = logintime;
	}

	public static String getIsmessage() {
		return ismessage;
	}

	public static void setIsmessage(String ismessage) {
		CommonObjects.ismessage = ismessage;
	}

	public static String getIssound() {
		return issound;
	}

	public static void setIssound(String issound) {
		CommonObjects.issound = issound;
	}

	public static String getHascompany() {
		return hascompany;
	}

	public static void setHascompany(String hascompany) {
		CommonObjects.hascompany = hascompany;
	}

	/**
	 * These fields are declared after their accessors. Static initializers run in textual order
	 * while the class loads, before any method can be called, so the getters above still return ""
	 * and not null.
	 */
	private static String isnavigation = "";
	private static String issound = "";
	private static String ismessage = "";
	private static String jobtimeout = "";
	private static String autorefresh = "";
	private static String hascompany = "";
	private static String hideadd = "";

	public static String getHideadd() {
		return hideadd;
	}

	public static void setHideadd(String hideadd) {
		CommonObjects.hideadd = hideadd;
	}

	private static String logoutreject = "";

	public static String getLogoutreject() {
		return logoutreject;
	}

	public static void setLogoutreject(String logoutreject) {
		CommonObjects.logoutreject = logoutreject;
	}

	private static String vehicleno = "";

	public static String getVehicleno() {
		return vehicleno;
	}

	public static void setVehicleno(String vehicleno) {
		CommonObjects.vehicleno = vehicleno;
	}

	public static Boolean checkpob = false;
	public static Boolean logout = false;
	public static Boolean waitingcheck = false;
	/**
	 * Both default to 0; isautorotation is also reached through setisautorotation and
	 * getisautorotation.
	 */
	public static int isauth = 0;
	public static int isautorotation = 0;
	private static String custmob = "";

	public static String getCustmob() {
		return custmob;
	}

	public static void setCustmob(String Value) {
		custmob = Value;
	}

	public static int ConnectionCounter = 0;
	private static String faresmiles = "";
	private static String FareType = "";

	public static String getFaresmiles() {
		return faresmiles;
	}

	public static void setFaresmiles(String faresmiles) {
		CommonObjects.faresmiles = faresmiles;
	}

	public static float batteryPercentage = 0.0f;
	public static long waittimer = 0l;
	public static long prevwaittimer = 0l;

	/**
	 * Null while no job has been stored.
	 */
	public static JobModel objCurrentJob = null;

	public static float speed = 0.0f;

	
	/**
	 * Shows the shared non-cancelable progress dialog, which is dismissed automatically after a
	 * timeout. Each call replaces progress and handler. A dialog and timer left from an earlier call
	 * are dismissed and cancelled first. Any failure is swallowed, so
	 * progress may still point to the previous dialog.
	 */
	public static void showProgress(Context act, String text) {
        try{
            // Only an activity that is finishing stops the call. Any other Context goes straight
            // on to show the dialog.
            if(act instanceof Activity){
                if(((Activity)act).isFinishing()){
                    return;
                }
            }
            else if(act instanceof AppCompatActivity){
                if(((AppCompatActivity)act).isFinishing()){
                    return;
                }
            }
            // Cancels the pending timeout of an earlier dialog before dismissing it, so that old
            // timer cannot close the dialog created next.
            hideProgress();
            // Shows an indeterminate dialog with no title. The reference is overwritten, so
            // hideProgress and the timeout reach only this latest dialog.
            progress = ProgressDialog.show(act, null, text, true);

            // dismiss the dialog automatically if it is still showing after 10 seconds
            handler = new android.os.Handler();
            // 10000 ms. The task only sends a message, and handlerMesg does the dismissing.
            handler.postDelayed(hideProgressTask,10000);
        }catch (Exception e){

        }
	}

	/**
	 * Has no finishing check and no timeout: the dialog stays until hideProgressAuth is called.
	 * Each call overwrites progressAuth, so only the latest dialog can be dismissed through it.
	 */
	public static void showProgressAuth(Context act, String text) {
		progressAuth = ProgressDialog.show(act, null, text, true);
	}

    /**
     * Works like showProgressAuth, but for progressPay, which setTitle and hideProgressPay act on.
     */
    public static void showProgressPay(Context act, String text){
        progressPay = ProgressDialog.show(act, null, text, true);
    }


	public static void setTitle(String text){
		// Changes the title only while the pay dialog is showing; otherwise the call does nothing.
		if(progressPay != null && progressPay.isShowing()){
			progressPay.setTitle(text);
		}
		
	}

	public static void hideProgressPay(){
        // Unlike the other hide methods, this one has no try, and the reference is kept after
        // dismissing.
        if(progressPay!= null){
            progressPay.dismiss();
        }
    }

	/**
	 * With no dialog or handler yet, both checks fail and nothing happens, and exceptions from
	 * dismiss are swallowed. The progress reference is kept after dismissing.
	 */
	public static void hideProgress(){
		try{
			if(handler != null){
				handler.removeCallbacks(hideProgressTask);
			}
			if(progress!= null){
				progress.dismiss();
			}
		}catch (Exception e){

		}

	}

	public static void hideProgressAuth(){
		try{
			if(progressAuth!= null){
				progressAuth.dismiss();
			}
		}catch (Exception e){

		}

	}

	 /**
	  * Posted by showProgress. It sends message what = 1 to handlerMesg instead of touching the
	  * dialog, so the dismissal runs on handlerMesg's thread. handlerMesg does not check the what
	  * value.
	  */
	 static Runnable hideProgressTask = new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();
			msg.what = 1;
			handlerMesg.sendMessage(msg);
		}
	};

	/**
	 * Built with the no-argument Handler constructor while the class initializes, so it is tied to
	 * the Looper of the thread that first loads CommonObjects, and that thread must have a Looper.
	 */
	static Handler handlerMesg = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
            try {
                // Acts only if the dialog is still showing. Clearing handler afterwards makes a
                // later hideProgress skip removeCallbacks until showProgress creates a new
                // handler.
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                    handler.removeCallbacks(hideProgressTask);
                    handler = null;
                }
            }catch (Exception e){

            }

		}
	};

	/**
	 * Builds a new formatter on each call with Locale.US, so month names come out in English
	 * whatever the device language. The calendar must not be null.
	 */
	public static final String getFormattedDate(java.util.Calendar calendar,
			String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
		return sdf.format(calendar.getTime());
	}

	/**
	 * Returns 0 when either date is null. Otherwise it returns whole days from fromDate to toDate:
	 * the millisecond gap divided by 86,400,000 and truncated toward zero. A 47-hour gap gives 1,
	 * and a toDate 36 hours before fromDate gives -1.
	 */
	public static int getDaysDifference(Date fromDate, Date toDate) {
		if (fromDate == null || toDate == null)
			return 0;

		return (int) ((toDate.getTime() - fromDate.getTime()) / (1000 * 60 * 60 * 24));
	}

}
