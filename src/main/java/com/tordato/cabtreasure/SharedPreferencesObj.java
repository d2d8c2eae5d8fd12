/*
 * Wraps the app's default SharedPreferences so screens can read and write settings through one
 * object. The constructor binds the context and opens the preferences and a single editor. Every
 * setter reuses that editor and calls commit, so each write is saved before the setter returns.
 * Keys are the public static string constants, or any string passed to the generic setters and
 * getters. Getters differ in what a missing key returns: an empty string, null, true, false or 0,
 * depending on the method.
 */
package com.tordato.cabtreasure;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

//Purpose:Keep Track of and Save Setting State

public class SharedPreferencesObj {

    /**
     * Context used to look up the default preferences; the constructor sets it before
     * InitializeEditor runs.
     */
    Context Mcontext=null;
	  
    /**
     * The constructor fills this, so the getters that read sp without a null check depend on
     * construction having happened first.
     */
    SharedPreferences sp=null;
	/**
	 * One editor, made together with sp and reused for every write; it is only ever created inside
	 * InitializeEditor.
	 */
	private SharedPreferences.Editor editor;
	
	
	
	/**
	 * Key names. For some, the field name and the stored string differ (EnableMeterExtraCharges is
	 * stored as "enablemeterExtraCharges"), so any other reader must use the string value.
	 */
	public static String ArrivalWaitingChargesPerMin="ArrivalWaitingChargesPerMin";
	/**
	 * Read with a true default, so it counts as set until StartActivity writes false after
	 * applying its one-time defaults.
	 */
	public static String IsVersion75="IsVersion75";
	public static String EnableExtrasOnFixedFare="EnableExtrasOnFixedFare";
	public static String EnableMeterExtraCharges="enablemeterExtraCharges";
	public static String disable_change_destination="disable_change_destination";
	public static String ExtrasOnStc="ExtrasOnStc";
	public static String MeterExtrasSettings="MeterExtrasSettings";
	public static String DisableNoPickUP="DisableNoPickUP";
	public static String HideDestination="HideDestination";
	public static String HidePickupPoint="HidePickupPoint";
	public static String HideViaPoint="HideViaPoint";
	public static String HideVehicle="HideVehicle";
	public static String DisableMessages="DisableMessages";
	public static String DisableSetFutureJobAlaram="DisableSetFutureJobAlaram";
	public static String SyncFutureJobs="SyncFutureJobs";
	public static String SyncBookingHistory="SyncBookingHistory";
	public static String SyncMessageTemplates="SyncMessageTemplates";
	public static String ShowAlertOnJobLate="ShowAlertOnJobLate";
	public static String ShowPlotOnJobOffer="ShowPlotOnJobOffer";
	public static String DisplaySpecialInstruction="DisplaySpecialInstruction";
	public static String RemoveReminder="RemoveFutureJobReminder";
	public static String EnablePickLocation="EnablePickLocation";
	public static String Hide_Stc="Hide_Stc";
	public static String DisableJobAuth="DisableJobAuth";
	public static String KEY_FIRST_RUN="KEY_FIRST_RUN";
	public static String Disable_FOJ_Button="Disable_FOJ_Button";
	public static String MakePayment="MakePayment";
	public static String MsgsList="MsgsList";
	
	public static String hideCallRequest="hideCallRequest";
	public static String enableCallOfficeMenu = "enableCallOfficeMenu";
	public static String enableCallOffice = "enableCallOffice";
	public static String isDriverPay = "isDriver_Pay";
	public static String DrvConnectHost = "DrvConnectHost";
	public static String DrvConnectPort = "DrvConnectPort";
	public static String DrvConnectUsername = "DrvConnectUsername";
	public static String DrvConnectPass = "DrvConnectPass";
	public static String isDriverConnect = "isDriverConnect";
	public static String disable_rejectjob = "disable_rejectjob";

	public static String Hidepickuptmelabel = "Hidepickup";
	public static String Hidetxtjourneyhead = "HideJourneyType";
	public static String Hidemodelabel = "HidePaymentType";
	public static String Hidecustnolabel = "HideCustomerNumber";
	public static String Hidecustlabel = "HideCustomerName";
	public static String Hidespecial_head = "HideSpecialRequirnments";
	public static String Hideluglabel = "HideLug";
	public static String Hidepassengerslabel = "HideNoOfPassengers";
	public static String Hideaccountslabel = "HideIsAccountJob";
	public static String Hidefarelabel = "HideFare";
	public static String isFareSubmit = "faresubmit";	
	public static String isManualFareEnable = "manualfareenable";
	public static String alertstatus = "alertstatus";	
	public static String HideFareOnAccountJobs = "HideFareOnAccountJobs";	
	/**
	 * EnablePiceBid and EnablePriceBid hold different strings, so a value written under one key is
	 * not seen under the other.
	 */
	public static String EnablePiceBid = "EnablePiceBid";
	public static String EnablePriceBid = "EnablePriceBid";
	public static String EnableBidOnPlots = "EnableBidOnPlots";
	public static String EnableCardPayment = "EnableCardPayment";
	public static String EnableSubscription = "EnableSubscription";
	/**
	 * The stored string is capitalised "EnableRIngback"; preference keys are case-sensitive.
	 */
	public static String EnableRingback = "EnableRIngback";
	public static String showDestAfterPob = "showDestAfterPob";
	
	public SharedPreferencesObj(Context context)
	{
		Mcontext=context;
		
		// Opens the preferences and editor at once, so getters that skip the null check can read
		// sp immediately.
		InitializeEditor();
	}
	
	
	/**
	 * Stores any string under the caller's key, the same as setValue; the only difference is the
	 * empty-string default that getPaymentType returns.
	 */
	public void setPaymentType(String field,String value){
	
		InitializeEditor();
		editor.putString(field, value);
		editor.commit();		
	
	}
	
	
public String getPaymentType(String field)
{
	// A missing key gives "" rather than null.
	return sp.getString(field, "");
}

public void removePaymentType(String field){
	
	InitializeEditor();
		
		editor.remove(field);
		editor.commit();		
	
	
}
	
	/**
	 * Binds sp and editor together on first use. The test is on sp only, so once sp exists no new
	 * editor is made.
	 */
	private void InitializeEditor()
	{
		if(sp==null)
		{
			sp= PreferenceManager.getDefaultSharedPreferences(Mcontext);
	        editor = sp.edit();
		}
	}
	
	public void SetArrivalWaitingChargesPerMin(String Value)
	{
		InitializeEditor();
		editor.putString(ArrivalWaitingChargesPerMin, Value);
		editor.commit();
	
	}
	
	
	public String GetArrivalWaitingChargesPerMin()
	{
		// Fills sp on its own without creating the editor.
		if(sp==null)
			sp= PreferenceManager.getDefaultSharedPreferences(Mcontext);
		return sp.getString(ArrivalWaitingChargesPerMin, "");
	}
	
	public void SetenableCardPayment(Boolean Value)
	{
		InitializeEditor();
		editor.putBoolean(EnableCardPayment, Value);
		editor.commit();
	
	}
	
	
	public boolean GetenableCardPayment()
	{
		if(sp==null)
			sp= PreferenceManager.getDefaultSharedPreferences(Mcontext);
		// Card payment counts as enabled when it has never been set.
		return sp.getBoolean(EnableCardPayment, true);
	}
	
	
	
	public void SetMakePayment(String Value)
	{
		
		
		InitializeEditor();
		editor.putString(MakePayment, Value);
		editor.commit();
	
	}
	
	
	public String GetMakePayment()
	{
		if(sp==null)
			sp= PreferenceManager.getDefaultSharedPreferences(Mcontext);
		return sp.getString(MakePayment, "");
	}
	
	/**
	 * Uses the literal key "Check", which has no constant.
	 */
	public void SetCheck(String Value)
	{
		
		
		InitializeEditor();
		editor.putString("Check", Value);
		editor.commit();
	
	}
	
	
	public String GetCheck()
	{
		if(sp==null)
			sp= PreferenceManager.getDefaultSharedPreferences(Mcontext);
		return sp.getString("Check", "");
	}
	
	
	
	public void SetNotificationSetting(String KEY,Boolean value)
	{
		InitializeEditor();
		editor.putBoolean(KEY, value);		
		editor.commit();		
	}
	
	/**
	 * Defaults to true when the key is absent, giving the same result as GetSPTRUE.
	 */
	public Boolean GetNotificationSetting(String KEY)
	{
		
		return sp.getBoolean(KEY, true);
		
	}
	
	public Boolean GetNotificationSetting(String KEY,boolean defaultValue)
	{
		
		return sp.getBoolean(KEY,defaultValue);
		
	}
	
	
	public Boolean GetSPTRUE(String KEY)
	{
		return sp.getBoolean(KEY, true);
	}
	
	public Boolean GetSPFALSE(String KEY)
	{
		return sp.getBoolean(KEY, false);
	}
	
	public void SetSP(String KEY,Boolean Status)
	{
		InitializeEditor();
		editor.putBoolean(KEY, Status);
		editor.commit();
	}
	
	
	
	
	public void setValue(String field,String value){
		InitializeEditor();
		editor.putString(field, value);
		editor.commit();		
	}
	
	
	public String getValue(String field)
	{
		
		// Returns null for a missing key, unlike getPaymentType, which returns an empty string.
		return sp.getString(field, null);
		
	}	
	
	public void setFloatValue(String field,Float value){
		InitializeEditor();
		editor.putFloat(field, value);
		editor.commit();		
	}
	
	
	public Float getFloatValue(String field)
	{
		
		// An absent key reads as 0f.
		return sp.getFloat(field, 0);
		
	}
	
	/**
	 * Deletes the key, so later reads fall back to each getter's default.
	 */
	public void removeValue(String field){
		InitializeEditor();
		
		editor.remove(field);
		editor.commit();		
		
	}	
	
	
	
}
