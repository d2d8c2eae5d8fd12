/*
 * Holds settings as public String fields, with no methods or validation, so any code can read and
 * write them directly. Every value, flags included, is kept as text. Fields with no initialiser
 * start as null, while some start as "0" or the empty string, so readers must handle null as well
 * as these defaults.
 */
package com.tordato.cabtreasure;

public class DriverPDASettings {

	public  String Ip;
	 public String DrvId;
	 public String Courier;
	public  String NavigationType;
	 public String VehType;
	 public String FontSize;
	 
	 /**
	  * Unlike most neighbouring fields, this defaults to "0" rather than null, so it has a value
	  * even if never assigned.
	  */
	 public String EnableMeterExtraCharges ="0";
	 public String DisableFareOnAccJob;
	 public String EnableCompanyCars;
	 public String MeterVoice;
	 public String ManualFares;

	public  String EnableFareMeter;
	public  String EnableOptMeter;
	public  String EnableFlagDown;
	public  String FareMeterType;
	public  String EnableIgnoreArrive;
	public  String ShowAlertOnJobLate;
	public  String LogoutOnOverShift;
	/**
	 * This field and the next default to "0", so comparisons see a value before any assignment.
	 */
	public  String hideCallRequest = "0";
	public  String isRingback = "0";
	public  String DisableBreak;
	public  String DisableRejectJob;
	public  String ShowNavigation;
	public  String GPSInterval;
	public  String JobTimeout;
	public  String EnableBidding;
	public  String BiddingType;
	public  String MessageStayOnScreen;

	public  String AccWaitingMins;
	public  String DrvWaitingMins;
	public  String SoundOnZoneChange;
	public  String ShowJobasAlert;
	public  String ShowCompletedJobs;
	public  String enableCallOffice = "0";
	public  String enableCallOfficeMenu = "0";
	public  String SyncBookingHistory = "0";
	
	 public String DrvNo;
	 public String DrvName;
	  public String ZoneInterval;
	 public String OnBreakDur;
	 public String DisableAlarm;
	 public String EnableRecoverJob;
	 public String DisableNoPickup;
	 public String DisableRank;
	 public String DisablePanic;
	 public String DisableBase;
	 public String DisableChangeDest;
	 public String DisableChangeJobPlot;
	 public String DisableJobAuth;
	 public String DisableMessages;
	 public String DisableSTC;
	 public String DisableMeterForAccJob;
	 /**
	  * The empty-string default keeps string operations from meeting null before the field is set.
	  */
	 public String DriverPay = "";
	 public String EnableMeterWaitingCharges;
	 public String EnableJobExtraCharges;
	 public String EnableLogoutAuth;
	 public String EnableAutoRotate;
	 public String EnableLogoutOnRejectJob;
	 
	 public String EnablePickLocation = "0";
	 public String ExtrasOnSTC = "0";
	 
	 public String ShowFaresOnExtraCharges;
	 public String HidePickupAndDest;
	 public String FutureJobSync = "0";
	 
	 public String ShowSpecialReqOnFront;
	 public String EnableJ15Jobs;
	 public String EnableCallCustomer;
	 public String ShowCustomerNo;
	 public String EnablePriceBid = "0";
	 
	 public String EnableSubscription = "0";
	 
	 public String SyncMessageTemplates = "0";
	 public String SyncFutureJobs = "0";
	 public String ShowPlots;
	 public String ShowPlotOnOffer;
	 
	 public String showDestAfterPob = "0";
	 public String EnableBidOnPlots = "0";
	 
	 /**
	  * These four fields default to the empty string rather than null.
	  */
	 public String drvConHost = "";
	 public String drvConusername = "";
	 public String drvConPass = "";
	 public String drvConPort = "";
	 
	 /**
	  * Unlike the single-value defaults, this one holds three comma-separated "0" values, so
	  * splitting it on commas gives three parts.
	  */
	 public String EnableExtrasOnFixedFare = "0,0,0";
}
