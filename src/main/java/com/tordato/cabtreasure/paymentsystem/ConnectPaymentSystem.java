/*
 * Shows the fare breakdown for one job, keeps the surcharge, promotion discount and total in step
 * with the editable fields, and takes payment through the gateway named in the intent extras.
 * onCreate reads the extras, fills the fields and binds the SignalR service. The done button then
 * either hands the amounts to EnterCardHolderDetails, or drives a PayPal Here reader chain, a
 * SumUp login and checkout, or a "direct" request sent over the SignalR hub. Each successful path
 * stores the transaction id through DatabaseHandler and on the shared CommonObjects.objCurrentJob
 * before the activity finishes. Amount state lives in activity fields that onTextChanged rewrites
 * on every edit, and the payment paths read those fields later.
 */
package com.tordato.cabtreasure.paymentsystem;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tordato.cabtreasure.FareWindow;
import com.tordato.cabtreasure.CommonObjects;
import com.tordato.cabtreasure.DatabaseHandler;
import com.tordato.cabtreasure.JobModel;
import com.tordato.cabtreasure.Models.PromotionModel;
import com.tordato.cabtreasure.R;
import com.tordato.cabtreasure.SharedPreferencesObj;
import com.tordato.cabtreasure.SignalRService;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.paypal.paypalretailsdk.AppInfo;
import com.paypal.paypalretailsdk.DeviceManager;
import com.paypal.paypalretailsdk.DeviceUpdate;
import com.paypal.paypalretailsdk.FormFactor;
import com.paypal.paypalretailsdk.Invoice;
import com.paypal.paypalretailsdk.Merchant;
import com.paypal.paypalretailsdk.PaymentDevice;
import com.paypal.paypalretailsdk.RetailSDK;
import com.paypal.paypalretailsdk.RetailSDKException;
import com.paypal.paypalretailsdk.SdkCredential;
import com.paypal.paypalretailsdk.TransactionBeginOptions;
import com.paypal.paypalretailsdk.TransactionContext;
import com.paypal.paypalretailsdk.TransactionManager;
import com.paypal.paypalretailsdk.TransactionRecord;
import com.sumup.merchant.Models.TransactionInfo;
import com.sumup.merchant.api.SumUpAPI;
import com.sumup.merchant.api.SumUpLogin;
import com.sumup.merchant.api.SumUpPayment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import microsoft.aspnet.signalr.client.ConnectionState;

import org.json.JSONObject;

/**
 * Serves as the click listener for the cancel and done buttons and as the text watcher for the
 * fare, waiting, parking and tip fields. It also receives regex results from RegexEngine and
 * payment replies from SignalRService. Any change to a watched field reruns the whole total
 * calculation in onTextChanged.
 */
public class ConnectPaymentSystem extends FragmentActivity implements View.OnClickListener, RegexEngine.RegexEngineNotifier, TextWatcher, SignalRService.MakePaymentListner {

	/**
	 * Intent extra keys the launching screen must supply. Most show and edit flags are strings
	 * that are compared case-insensitively with "true".
	 */
	public static final String KEY_JOB_ID = "keyJobId";
	public static final String KEY_FARES = "keyFares";
	public static final String KEY_SURCHARGE_TYPE = "SurchargeType";
	public static final String KEY_WAITING_FARES = "Waiting";
	public static final String KEY_PARKING_FARES = "Parking";
	public static final String KEY_TABLE_NAME = "keyTableName";
	public static final String KEY_COLUMN_NAME = "keyColumnName";
	public static final String KEY_SURCHARGE_RATE = "keySurchargeRate";
	public static final String KEY_SHOW_FARE = "keyShowFares";
	public static final String KEY_SHOW_SURCHARGE = "keyShowSurcharge";
	public static final String KEY_SHOW_TIP = "keyShowTip";
	public static final String KEY_SHOW_TOTAL = "keyShowTotal";
	public static final String KEY_Edit_Fares = "EditFares";
	public static final String KEY_PAYMENTMETHOD_TYPE = "PaymentMethodType";
	public static final String KEY_SHOW_PARKING = "ShowParking";
	public static final String KEY_SHOW_WAITING = "ShowWaiting";
	public static final String KEY_EDIT_PARKING = "EditParking";
	public static final String KEY_EDIT_WAITING = "EditWaiting";
	public static final String KEY_CC_Number = "keyCardNumber";
	public static final String KEY_CC_CVV = "keyCardCvv";
	public static final String KEY_CC_EXPIRY = "keyCardExpiry";
	/**
	 * These scheme keys hold the same strings as KEY_JOB_ID, KEY_FARES, KEY_TABLE_NAME and
	 * KEY_COLUMN_NAME, so they read exactly the same extras.
	 */
	public static final String KEY_JOB_ID_Scheme = "keyJobId";
	public static final String KEY_FARES_scheme = "keyFares";
	public static final String KEY_TABLE_NAME_Scheme = "keyTableName";
	public static final String KEY_COLUMN_NAME_Scheme = "keyColumnName";
	public static final String KEY_TOKEN_DETAILS = "KEY_TOKEN_DETAILS";
	public static final String KEY_Affiliate_Key = "KEY_Affiliate_Key";


	/**
	 * The live URL is loaded in the web view when no live credentials are stored yet. Its redirect
	 * back to the app carries the access token and refresh URL that startWebView picks up.
	 */
	private static final String MID_TIER_URL_FOR_LIVE = "https://pph-retail-sdk-sample.herokuapp.com/toPayPal/live?returnTokenOnQueryString=true";
	private static final String MID_TIER_URL_FOR_SANDBOX = "https://pph-retail-sdk-sample.herokuapp.com/toPayPal/sandbox?returnTokenOnQueryString=true";

	/**
	 * Booking fee and extra drop charges arrive as numeric strings. Their show flags may be
	 * absent, which is why only these two are null-checked before use.
	 */
	public static final String KEY_BOOKING_FEE = "KEY_BOOKING_FEE";
	public static final String KEY_EXTRADROPCHARGES = "KEY_EXTRADROPCHARGES";
	public static final String KEY_SHOW_BOOKINGFEE = "KEY_SHOW_BOOKINGFEE";
	public static final String KEY_SHOW_EXTRACHARGES = "KEY_SHOW_EXTRACHARGES";

	/**
	 * Each pattern is anchored to the whole input. notifyRegex compares the pattern string it is
	 * handed against these constants, not any card text.
	 */
	public static final String REGEX_AMERICANEXPRESS = "^3[47][0-9]{13}$";
	public static final String REGEX_VISA = "^4[0-9]{12}(?:[0-9]{3})?$";
	public static final String REGEX_JCB = "^(?:2131|1800|35\\d{3})\\d{11}$";
	public static final String REGEX_DINERSCLUB = "^3(?:0[0-5]|[68][0-9])[0-9]{11}$";
	public static final String REGEX_DISCOVER = "^6(?:011|5[0-9]{2})[0-9]{12}$";
	public static final String REGEX_MASTERCARD = "^5[1-5][0-9]{14}$";
	/**
	 * Alternation of the six card patterns above. notifyRegex treats a match on this pattern as a
	 * valid card number.
	 */
	public static final String REGEX_ALL = "^(?:4[0-9]{12}(?:[0-9]{3})?|5[1-5][0-9]{14}|3[47][0-9]{13}|3(?:0[0-5]|[68][0-9])[0-9]{11}|6(?:011|5[0-9]{2})[0-9]{12}|(?:2131|1800|35\\d{3})\\d{11})$";
	public static final String REGEX_CVV = "[0-9]{3}$";
	public static final String REGEX_EXP_MONTH = "[0-1][0-9]";
	public static final String REGEX_EXP_YEAR = "^20[0-9]{2}$";
    /**
     * Filled in by the done branch of onClick. They are then forwarded to EnterCardHolderDetails
     * or packed by directPayment into the PayNow request.
     */
    String Category;
    String BookingId;
    String DriverId;
    String DriverNo;
    String CardNumber;
    String ExpiryMonth;
    String ExpiryYear;
    String CV2;
    String Tip;
    String Charges;
    String SurPercent;
	String SurAmount;
    String Total;
    String apiCallFlag;
    String finalNetFares;
    String finalFare;
	
	//Variable to determine transaction.
	private boolean isAuthCaptureEnabled = false;
	/**
	 * Read only by beginPayment and getPreferredFormFactors. With these defaults the prompt shows
	 * on both the reader and the app, auth-capture and tipping are off, and five form factors are
	 * offered.
	 */
	private boolean isCardReaderPromptEnabled = true;
	private boolean isAppPromptEnabled = true;
	private boolean isTippingOnReaderEnabled = false;
	private boolean isAmountBasedTippingEnabled = false;
	private boolean isQuickChipEnabled = false;
	private boolean isMagneticSwipeEnabled = true;
	private boolean isChipEnabled = true;
	private boolean isContactlessEnabled = true;
	private boolean isManualCardEnabled = true;
	private boolean isSecureManualEnabled = true;

	private GoogleApiClient client;
	/**
	 * Set one after the other by onCreateInvoiceClicked and onCreateTransactionClicked.
	 * beginPayment expects currentTransaction to be non-null.
	 */
	private Invoice currentInvoice;
	private TransactionContext currentTransaction;



	LinearLayout ParkingCharges,WaitingCharges,BookingFeeLyt, ExtraChargesLyt;




	/**
	 * Shared dialog builder. It is created by the done branch and again by PayNow.onPreExecute,
	 * and used later by getMakePayment and transactionCompleted to report the outcome.
	 */
	AlertDialog.Builder alertDialog;
	String JobIdScheme, PaymentGatewayID, KEYCOLUMNNAMEScheme, KEYTABLENAMEScheme, KEYFARESscheme;


	TextView Tv_Total;
	TextView tv_SurchargeRate;
	EditText et_SurchargeAmt;
	TextView et_Tip;
	EditText ed_Parking, ed_Waiting,ed_BookingFee, ed_ExtraCharges;
	int keyDel;
	TextView tvTotalSep;


	LinearLayout lytTotalFaresWrap, lytNetFares, lytTotalFares, lytSurcharge, lytDriverTip;

	TextView txtHideCardNumber, txtShowCardNumber;



	/**
	 * Null until mConnection.onServiceConnected runs. PayNow checks it and rebinds when it is
	 * still null.
	 */
	private SignalRService mService;

	private float Fares = 0;

	private float SurchargeRate = 0;
	/**
	 * Surcharge as a money amount: either the flat rate itself, or the percentage applied to fares
	 * plus extras, rounded to two decimals.
	 */
	private float mSurchargeAmt = 0;
	/**
	 * The amount actually charged by PayPal Here, SumUp and the direct request. It is recomputed
	 * in onCreate and onTextChanged, always after the promotion discount.
	 */
	private float rawTotal = 0;
	/**
	 * Tip and net fare as parsed by onTextChanged. Both are written into the setpayment string
	 * that SendXPOSRequest sends after approval.
	 */
	private float mTip = 0;
	private float mAmount = 0;
	private float waiting = 0, parking = 0;

	/**
	 * Read-only display of the promotion discount. calculatePromtion fills it and makes
	 * promoDiscount visible.
	 */
	private EditText ed_discount;
	private LinearLayout promoDiscount;

	private String ShowBookingFee,ShowExtraCharges;
	private String mTableName = "";
	private String mColumnName = "";
	JobModel jobmodel = null;
	/**
	 * Passed through unchanged into the TokenDetails field of the PayNow request.
	 */
	private String tokendetails = "";

	

    /**
     * Set in onDestroy. After that, late SignalR replies only hide the progress indicator and show
     * no dialog on the closed activity.
     */
    boolean isActivityFinished = false;

	/**
	 * Affiliate key handed to the SumUp login builder.
	 */
	private String affiliateKey = "";

	private String accesstoken = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. Fares, extras and the surcharge rate must be read before the
        // surcharge and total are computed, and the views must be found before any text is set on
        // them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connectpay);
        mJobId = getIntent().getStringExtra(KEY_JOB_ID);
		mFares = getIntent().getStringExtra(KEY_FARES);
        surchargetype =  getIntent().getStringExtra(KEY_SURCHARGE_TYPE);

		// Binds the SignalR service now, so the hub connection has time to come up before the
		// driver presses done.
		startAlarmWithSignalRStart();
		parking_Charges = getIntent().getStringExtra(KEY_PARKING_FARES);
		BookingFee =  getIntent().getStringExtra(KEY_BOOKING_FEE);
		Extra_Charges = getIntent().getStringExtra(KEY_EXTRADROPCHARGES);
		waiting_Charges = getIntent().getStringExtra(KEY_WAITING_FARES);
		JobIdScheme  = getIntent().getStringExtra(KEY_JOB_ID_Scheme);
		KEYTABLENAMEScheme  = getIntent().getStringExtra(KEY_TABLE_NAME_Scheme);
		KEYCOLUMNNAMEScheme  = getIntent().getStringExtra(KEY_COLUMN_NAME_Scheme);
		KEYFARESscheme  = getIntent().getStringExtra(KEY_FARES_scheme);
		etNetFares = (EditText) findViewById(R.id.ed_amount);
		mSurchargeRate = getIntent().getStringExtra(KEY_SURCHARGE_RATE);
		mShowFares = getIntent().getStringExtra(KEY_SHOW_FARE);
		mShowSurcharge = getIntent().getStringExtra(KEY_SHOW_SURCHARGE);
		mShowTip = getIntent().getStringExtra(KEY_SHOW_TIP);
		mShowTotal = getIntent().getStringExtra(KEY_SHOW_TOTAL);
		mEditFares = getIntent().getStringExtra(KEY_Edit_Fares);

		affiliateKey = getIntent().getStringExtra(KEY_Affiliate_Key);

		paymentGateway = getIntent().getStringExtra(KEY_PAYMENTMETHOD_TYPE);
		mShowParking = getIntent().getStringExtra(KEY_SHOW_PARKING);
		ShowBookingFee = getIntent().getStringExtra(KEY_SHOW_BOOKINGFEE);
		ShowExtraCharges = getIntent().getStringExtra(KEY_SHOW_EXTRACHARGES);
		mEditParking = getIntent().getStringExtra(KEY_EDIT_PARKING);
		mShowWaiting = getIntent().getStringExtra(KEY_SHOW_WAITING);
		mEditWaiting = getIntent().getStringExtra(KEY_EDIT_WAITING);
		tokendetails = getIntent().getStringExtra(KEY_TOKEN_DETAILS);

		tv_SurchargeRate = (TextView)findViewById(R.id.tv_SurchargeRate);
		tv_SurchargeRate.setText(mSurchargeRate+"%");
		

			// Example: fares "10", waiting "2", booking fee "1", others empty, rate "5", type not
			// "amount". The sum is 13, times 5 divided by 100 gives 0.65. With type "amount" and
			// rate "1.50", the surcharge is 1.50 and the percentage label is hidden.
			if(surchargetype!=null && surchargetype.toLowerCase().equals("amount"))
			{
				mSurchargeAmt=Float.parseFloat(mSurchargeRate);
				tv_SurchargeRate.setVisibility(View.INVISIBLE);
			}
			else
			{               
				// The fare and the rate go through Float.parseFloat directly, so both extras must
				// hold numbers. The other charges fall back to 0 through parseOrZero when they are
				// missing or malformed.
				mSurchargeAmt = FareWindow.round((Float.parseFloat(mFares) + parseOrZero(waiting_Charges) + parseOrZero(parking_Charges) + parseOrZero(Extra_Charges) + parseOrZero(BookingFee))*Float.parseFloat(mSurchargeRate) / 100f,2).floatValue();
				tv_SurchargeRate.setVisibility(View.VISIBLE);
			}
				
			mTableName = getIntent().getStringExtra(KEY_TABLE_NAME);
		mColumnName = getIntent().getStringExtra(KEY_COLUMN_NAME);
		// Keeps the fares as received. The done branch sends that value as Charges, separately
		// from the edited net fares.
		jobmodel = new JobModel();
		jobmodel.setJob_Id(mJobId);
		jobmodel.setFare(mFares);
		jobmodel.setParking(parking_Charges);
		jobmodel.setWaiting(waiting_Charges);


		// Mirrors the received charges onto the shared current job, so the cancel and done
		// handlers can persist parking and waiting from it.
		if(CommonObjects.objCurrentJob!=null){
			CommonObjects.objCurrentJob.setWaiting(waiting_Charges);
			CommonObjects.objCurrentJob.setParking(parking_Charges);
			CommonObjects.objCurrentJob.setFare(mFares);
		}

		lytNetFares = (LinearLayout)findViewById(R.id.lytNetFares);
        lytSurcharge = (LinearLayout)findViewById(R.id.lytSurcharge);
        lytDriverTip = (LinearLayout)findViewById(R.id.lytDriverTip);
        lytTotalFaresWrap = (LinearLayout)findViewById(R.id.lytTotalFaresWrap);
        lytTotalFares = (LinearLayout)findViewById(R.id.lytTotalFares);
        tvTotalSep = (TextView) findViewById(R.id.tvTotalSep);

        et_SurchargeAmt = (EditText) findViewById(R.id.et_SurchargeAmt);
		et_SurchargeAmt.setEnabled(false);
		et_SurchargeAmt.setBackgroundResource(R.drawable.txt_Bg);

		Tv_Total = (TextView) findViewById(R.id.Tv_Total);
		Tv_Total.setBackgroundResource(R.drawable.txt_Bg);

		et_Tip = (TextView)findViewById(R.id.ed_Tip);

		ParkingCharges = (LinearLayout) findViewById(R.id.Show_Parking_Charges);
		ed_Parking = (EditText)findViewById(R.id.ed_Parking);

		WaitingCharges = (LinearLayout) findViewById(R.id.Show_WaitingCharges);
		ed_Waiting = (EditText)findViewById(R.id.ed_Waiting);


		//Now booking fee and extra charges

		BookingFeeLyt = (LinearLayout) findViewById(R.id.Show_BookingFee);
		ed_BookingFee = (EditText)findViewById(R.id.ed_BookingFee);


		ExtraChargesLyt = (LinearLayout) findViewById(R.id.Show_ExtraCharges);
		ed_ExtraCharges = (EditText)findViewById(R.id.ed_ExtraCharges);



		ed_discount = (EditText)findViewById(R.id.ed_promotion);
		promoDiscount = (LinearLayout) findViewById(R.id.promoDiscount);


		ed_discount.setEnabled(false);

		// mFares, waiting_Charges and parking_Charges must be non-null here. Only the booking fee
		// and extra charges are wrapped in try blocks that tolerate a missing or non-numeric
		// value.
		if((!mFares.equals("")) && (Float.parseFloat(mFares)>0)) {
			fares = Float.parseFloat(mFares);
			rawTotal = fares;
		}

		if((!waiting_Charges.equals("")) && (Float.parseFloat(waiting_Charges)>0)) {
			waitingCharges = Float.parseFloat(waiting_Charges);
			rawTotal = rawTotal + waitingCharges;
		}



		try{
			if((!BookingFee.equals("")) && (Float.parseFloat(BookingFee)>0)) {
				bookingFee = Float.parseFloat(BookingFee);
				rawTotal = rawTotal + bookingFee;
			}
		}catch (Exception ignored){}

		try{
			if((!Extra_Charges.equals("")) && (Float.parseFloat(Extra_Charges)>0)) {
				extraCharges = Float.parseFloat(Extra_Charges);
				rawTotal = rawTotal + extraCharges;
			}
		}catch (Exception ignored){}



		if(( (!parking_Charges.equals("")) && (Float.parseFloat(parking_Charges)>0))) {
			parkingCharges = Float.parseFloat(parking_Charges);
			rawTotal = rawTotal + parkingCharges;
		}


		// Only a positive surcharge is added. At this point the tip field is normally empty, so
		// the next check usually adds nothing.
		if(mSurchargeAmt >0){
			rawTotal = rawTotal + mSurchargeAmt;
		}

		if(( !et_Tip.getText().toString().equals("") ) && ( Float.parseFloat(et_Tip.getText().toString())>0))
		{
			rawTotal = rawTotal + Float.parseFloat(et_Tip.getText().toString());
		}




		// Subtracts any promotion discount, clamped at zero, before the total is shown with two
		// decimals in US format, for example 13.65.
		rawTotal = calculatePromtion(rawTotal);
		Tv_Total.setText(String.format(Locale.US, "%.2f", rawTotal));



        // Each show and edit flag read from the intent must be present. Only the booking-fee and
        // extra-charge flags are null-checked before toLowerCase.
        if (mShowFares.toLowerCase().equals("true"))
        {
            lytNetFares.setVisibility(View.VISIBLE);
            tvTotalSep.setVisibility(View.VISIBLE);
        }

        if (mShowSurcharge.toLowerCase().equals("true"))
        {
            lytSurcharge.setVisibility(View.VISIBLE);
        }

        //booking fee
		if ((ShowBookingFee!=null) && ShowBookingFee.toLowerCase().equals("true"))
		{
			BookingFeeLyt.setVisibility(View.VISIBLE);
		}

		//Extra charges
		if ((ShowExtraCharges!=null) && ShowExtraCharges.toLowerCase().equals("true"))
		{
			ExtraChargesLyt.setVisibility(View.VISIBLE);
		}


        if (mShowTip.toLowerCase().equals("true"))
        {
            lytDriverTip.setVisibility(View.VISIBLE);
        }

		// The flat or computed surcharge is shown in the disabled field. The done branch later
		// reads it back as SurAmount.
		et_SurchargeAmt.setText(""+mSurchargeAmt);

		ConnectPayDataBaseHandler db = new ConnectPayDataBaseHandler(this);
		// Field setup and button listeners happen only for a non-empty job id that has no
		// completed payment recorded locally. Otherwise the driver is told to pay from job history
		// and the activity finishes.
		if(mJobId!=null && !mJobId.isEmpty() && !db.hasPaymentDone(mJobId)){
			findViewById(R.id.btn_cancel).setOnClickListener(this);
			findViewById(R.id.btn_done).setOnClickListener(this);

			// Missing charges show as "0", so onTextChanged always parses a number from these
			// fields.
			if(waiting_Charges!= null && !waiting_Charges.isEmpty()) {
				ed_Waiting.setText(waiting_Charges);
			} else {
				ed_Waiting.setText("0");
			}

			if(BookingFee!= null && !BookingFee.isEmpty()) {
				ed_BookingFee.setText(BookingFee);
			} else {
				ed_BookingFee.setText("0");
			}

			if(Extra_Charges!= null && !Extra_Charges.isEmpty()) {
				ed_ExtraCharges.setText(Extra_Charges);
			} else {
				ed_ExtraCharges.setText("0");
			}


			if (parking_Charges!= null && !parking_Charges.isEmpty()) {
				ed_Parking.setText(parking_Charges);
			} else {
				ed_Parking.setText("0");
			}

			if (mShowWaiting.toLowerCase().equals("true"))
			{
				WaitingCharges.setVisibility(View.VISIBLE);
			}
			else
			{
				// A hidden charge is forced to "0.00", so it adds nothing to the total or the
				// request.
				WaitingCharges.setVisibility(View.GONE);
				ed_Waiting.setText("0.00");
			}

			// The watcher is attached only when the charge is editable. Disabled fields never
			// trigger a recalculation.
			if (mEditWaiting.toLowerCase().equals("true"))
			{
				ed_Waiting.setEnabled(true);
				ed_Waiting.addTextChangedListener(this);
			}
			else
			{
				ed_Waiting.setEnabled(false);
				ed_Waiting.setBackgroundResource(R.drawable.txt_Bg);
			}



			// Booking fee and extra charges are always read-only. onTextChanged still reads them
			// on each recalculation.
			ed_BookingFee.setEnabled(false);
			ed_ExtraCharges.setEnabled(false);
			ed_BookingFee.setBackgroundResource(R.drawable.txt_Bg);
			ed_discount.setBackgroundResource(R.drawable.txt_Bg);
			ed_ExtraCharges.setBackgroundResource(R.drawable.txt_Bg);

			
            if (mShowParking.toLowerCase().equals("true"))
            {
				ParkingCharges.setVisibility(View.VISIBLE);
            }
            else
            {
				ParkingCharges.setVisibility(View.GONE);
				ed_Parking.setText("0.00");
            }

            if (mEditParking.toLowerCase().equals("true"))
            {
				ed_Parking.addTextChangedListener(this);
                ed_Parking.setEnabled(true);
            }
            else
            {
				ed_Parking.setEnabled(false);
				ed_Parking.setBackgroundResource(R.drawable.txt_Bg);
            }


			if(mEditFares.toLowerCase().equals("true")){
				etNetFares.setEnabled(true);
				etNetFares.addTextChangedListener(this);
			}
			else{
				etNetFares.setEnabled(false);
				etNetFares.setBackgroundResource(R.drawable.txt_Bg);
			}
			// The tip field is always watched, whatever the flags say.
			et_Tip.addTextChangedListener(this);
			// When fare editing is enabled the watcher is already attached, so this setText
			// immediately runs onTextChanged and recomputes the total from the field values.
			if(mFares!=null && !mFares.isEmpty()) {
				etNetFares.setText(mFares);
			} else {
				etNetFares.setText("0");
			}
		}
		else{
			Toast.makeText(this, "Empty Job ID or Payment already done. Please Pay from Jobs History"	, Toast.LENGTH_SHORT).show();
			finish();
		}


		// PayPal Here needs RetailSDK initialized before the done button can call
		// initializeMerchant.
		if(paymentGateway.toLowerCase().equals("paypalhere")){
			initSDK();
		}
    }

	/**
	 * Packs the card details in the order SendXPOSRequest reads them: number, CVV, month, year,
	 * amount, session id.
	 */
	private void sendRequest(String Num,String ExpMonth,String ExpYear,String CVV, String TotalAmount, String SessionId) {

		String[] details = new String[]{Num,CVV,ExpMonth,ExpYear,TotalAmount,SessionId};
		new SendXPOSRequest().execute(details);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
            case R.id.btn_cancel:
                new AlertDialog.Builder(this)
                .setMessage("Are you sure you want to cancel the transaction ?")
                .setTitle("Please Confirm")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // On confirmed cancel, the parking and waiting values on the
                                // shared job are persisted first. Failures, for example a null
                                // current job, are ignored, and the activity closes anyway.
                                try{
                                    DatabaseHandler db = new DatabaseHandler(ConnectPaymentSystem.this);
                                    db.updateParking(CommonObjects.objCurrentJob.getParking());
                                    db.updateWaiting(CommonObjects.objCurrentJob.getWaiting());
                                }catch(Exception e){}
                                ConnectPaymentSystem.this.finish();
                            }
                })
                .setNegativeButton("No", null)
                .show();
                break;
            case R.id.btn_done:
					
					// Persists parking and waiting before any payment attempt, so the edited
					// values survive even when the payment later fails.
					try{
						DatabaseHandler db = new DatabaseHandler(ConnectPaymentSystem.this);
						db.updateParking(CommonObjects.objCurrentJob.getParking());
						db.updateWaiting(CommonObjects.objCurrentJob.getWaiting());
					}catch(Exception e){}
			
					
			
		        alertDialog = new AlertDialog.Builder(this);
                BookingId = mJobId;
                DriverId = CommonObjects.getDriverId();
                DriverNo = CommonObjects.getDriverNo();
                Tip = et_Tip.getText().toString();
            	// An empty tip is sent as "0.00" rather than as an empty string.
            	if (Tip.equals("")){ Tip = "0.00";}
				Charges = jobmodel.getFare();
				 FinalParkFare = jobmodel.getParking();
                 FinalWaitFare = jobmodel.getWaiting();
                finalNetFares=etNetFares.getText().toString();
                // The field values replace the jobmodel values assigned just above, so the request
                // carries what the driver edited.
                FinalParkFare = ed_Parking.getText().toString();
                FinalWaitFare = ed_Waiting.getText().toString();
                SurPercent = ((TextView) findViewById(R.id.tv_SurchargeRate)).getText().toString();
				SurAmount = ((EditText) findViewById(R.id.et_SurchargeAmt)).getText().toString();
				finalFare = ((EditText) findViewById(R.id.ed_amount)).getText().toString();
				Total = Tv_Total.getText().toString();
				Category = "1";
				alertDialog = new AlertDialog.Builder(this);



               // Example: "0.00" parses to 0 and is rejected with a toast. No gateway is started
               // until the net fare is non-zero.
               if (finalFare.trim().isEmpty() || Double.valueOf(finalFare.trim())==0) {
					Toast.makeText(getApplicationContext(),
							"Net fares can't be Zero", Toast.LENGTH_SHORT).show();
					CommonObjects.hideProgress();
					CommonObjects.hideProgress();
					} else {
						// The gateway extra chooses the path. An empty value opens
						// EnterCardHolderDetails with every amount as extras and closes this
						// screen. "paypalhere", "sumup" and "direct" start their own flows.
						if (paymentGateway.toLowerCase().equals("")) {
							startActivity(new Intent(this, EnterCardHolderDetails.class)
									.putExtra(KEY_JOB_ID, mJobId)
									.putExtra(KEY_TABLE_NAME, mTableName)
									.putExtra(KEY_COLUMN_NAME, mColumnName)
									.putExtra(KEY_FARES, mFares)
									.putExtra("bookingid", BookingId)
									.putExtra("DriverId", DriverId)
									.putExtra("DriverNo", DriverNo)
									.putExtra("Tip", Tip)
									.putExtra("Charges", Charges)
									.putExtra("SurPercent", SurPercent)
									.putExtra("SurAmount", SurAmount)
									.putExtra("Total", Total)
									.putExtra("Category", Category)
									.putExtra("finalNetFares", finalNetFares)
									.putExtra("FinalWaitFare", FinalWaitFare)
									.putExtra("FinalParkFare", FinalParkFare));
							CommonObjects.hideProgress();
							finish();
						} else if (paymentGateway.toLowerCase().equals("paypalhere")) {
							try {
								String accessToken = LocalPreferences.getLiveMidtierAccessToken(ConnectPaymentSystem.this);
								String refreshURL = LocalPreferences.getLiveMidtierRefreshUrl(ConnectPaymentSystem.this);
								// Stored live credentials go straight to merchant initialization.
								// Without them, the live mid-tier page is opened so the token can
								// be captured from its redirect.
								if (accessToken!=null && refreshURL!=null) {
									try {
										SdkCredential liveSdkCredential = new SdkCredential("live", accessToken);
										liveSdkCredential.setTokenRefreshCredentials(refreshURL);
										initializeMerchant(liveSdkCredential);
									} catch (Exception px) {
										px.printStackTrace();
									}
								} else {
									startWebView(MID_TIER_URL_FOR_LIVE, false, true);
								}
							} catch (Exception e) {

							}
						} else if (paymentGateway.toLowerCase().equals("sumup")) {
							try {
								sumUpLogin();
							} catch (Exception e) {

							}
						} else if (paymentGateway.toLowerCase().equals("direct")) {
							try {
								directPayment();
							} catch (Exception e) {

							}
						} else if (paymentGateway.toLowerCase().contains("=")) {
							try {
								directPayment();
							} catch (Exception e) {

							}
						}
					}
				break;

		}
	}


    String Name;
    String Email;
    String ExpiryDate;
    String TransactionID;
    String Address;
    String City;
    String PostCode;
    String CardType;
	String StartDate;
	String FinalParkFare,FinalWaitFare;


	@Override
	public void notifyRegex(String regexCompliedString, View view) {
		switch (view.getId())
		{
		case  R.id.txtCardNumber:
			if(regexCompliedString.equals(REGEX_ALL))
			{
				isValidCreditCard = true;
				
			}
			else {
				
				isValidCreditCard=false;
			}
			break;

		case R.id.ed_cvv:
			if(regexCompliedString.equals(REGEX_CVV))
				isValidCVV = true;
			else
				isValidCVV = false;
			break;

		case R.id.ed_expmonth:
			if(regexCompliedString.equals(REGEX_EXP_MONTH))
				isValidExpMonth = true;
			else
				isValidExpMonth = false;
			break;

		case R.id.ed_expyear:
			if(regexCompliedString.equals(REGEX_EXP_YEAR))
				isValidExpYear = true;
			else
				isValidExpYear = false;
			break;
		}
	}

	/**
	 * Set only by notifyRegex. All four start false.
	 */
	private boolean isValidCreditCard = false,isValidCVV=false,isValidExpMonth=false,isValidExpYear=false;

	/**
	 * Sends the makepayment request over the SignalR hub. The result does not come back through
	 * this task; it arrives later in getMakePayment.
	 */
	public class PayNow extends AsyncTask<String[], Void, String> {
		private final String IP = CommonObjects.getServerIp();
		private String resp;
		private ProgressDialog mDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress indicator stays up after a successful send and is hidden by
			// getMakePayment. It is hidden in onPostExecute only when an error message is
			// returned.
			CommonObjects.showProgress(ConnectPaymentSystem.this, "Connecting Server...");
			alertDialog = new AlertDialog.Builder(ConnectPaymentSystem.this);
		}

		@Override
		protected String doInBackground(String[]... params) {
			boolean ShouldHideProgress = true;
			String errorMessage = "Please try again later or check your internet connection!";
			try{
				// The values are concatenated into a JSON-like body without escaping, with the
				// gateway fixed as judo and the activity's tokendetails inserted in the middle.
				String requestMessage = "request makepayment={" +
						"BookingId:\""+ params[0][1] +"\"," +
						"DriverId:\""+params[0][2]+"\"," +
						"DriverNo:\""+ params[0][3]+"\"," +
						"CardNumber:\""+ params[0][4]+"\"," +
						"ExpiryMonth:\""+ params[0][5]+"\"," +
						"ExpiryYear:\""+ params[0][6]+"\"," +
						"CV2:\""+ params[0][7]+"\"," +
						"Tip:\""+ params[0][8]+"\"," +
						"Charges:\""+ params[0][9]+"\"," +
						"SurPercent:\""+ params[0][10]+"\"," +
						"SurAmount:\""+ params[0][11]+"\"," +
						"Total:\""+ params[0][12]+"\"," +
						"Category:\""+ params[0][13]+"\"," +
						"NetFares:\""+ params[0][14]+"\"," +
						"Waiting:\""+ params[0][15]+"\"," +
						"Name:\""+ params[0][16]+"\"," +
						"Email:\""+ params[0][17]+"\"," +
						"CardType:\"\"," +
						"Gateway:\"judo\","+
						 "TokenDetails:\""+ tokendetails +"\"," +						
						"Parking:\""+ params[0][18]+"\"," +
						"BookingFee:\""+ params[0][19]+"\"," +
						"ExtraDropCharges:\""+ params[0][20]+"\"}";
				if(isNetworkAvailable()) {
					// The request is sent only when the hub reports Connected. Any other state
					// returns a "please wait" message for the driver.
					if(mService!=null) {
					if(mService != null && mService.gethubState() == ConnectionState.Connected) {
							mService.requestMakePayment(requestMessage);
							ShouldHideProgress = false;
						} else {
							errorMessage = "Please wait connecting to server!";
						}
					} else {
						// A null service means the bind has not completed, so binding is started
						// again and the driver is asked to retry.
						startAlarmWithSignalRStart();
						errorMessage = "Please try again!";
					}
			}else {
					errorMessage = "Please check your internet connection and try again!";
				}
			}
			catch (Exception e1) {
			}
			// Returning null marks a successful send, so onPostExecute leaves the progress
			// indicator for getMakePayment to clear.
			return ShouldHideProgress ? errorMessage : null;
		}

		@Override
		protected void onPostExecute(String message) {
			super.onPostExecute(message);
			if(message!=null && !message.isEmpty()) {
				CommonObjects.hideProgress();
				Toast.makeText(ConnectPaymentSystem.this, message, Toast.LENGTH_SHORT).show();
			}
		}
	}


	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private String paymentGateway = "";

	@Override
	public void getMakePayment(String message) {		
			try {
				if (message != null && !message.isEmpty()) {
					String[] str = message.split(":");
					if (str[0].equals("success")) {
						try{

							if(spobj==null)
								spobj = new SharedPreferencesObj(ConnectPaymentSystem.this);

							// Records under the key job id plus "gateway" that this job was paid
							// through judo. A null current job makes this step fail silently.
							spobj.setValue(CommonObjects.objCurrentJob.getJob_Id()+"gateway","judo");
						}catch (Exception ignored){}

						if (CommonObjects.objCurrentJob != null) CommonObjects.objCurrentJob.setTransactionId(str[1]);
						new DatabaseHandler(ConnectPaymentSystem.this).updateTransaction(mTableName, mColumnName, mJobId, str[1]);
						// Once onDestroy has run, only the progress indicator is cleared. No
						// dialog is shown on the closed activity.
						if (isActivityFinished) {
							CommonObjects.hideProgress();
						} else {
							CommonObjects.hideProgress();
							alertDialog.setTitle("Payment successful!").setIcon(R.drawable.btn_check_buttonless_on).setMessage("Transaction id: " + str[1])
									.setPositiveButton("OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dli, int which) {
											dli.dismiss();
											ConnectPaymentSystem.this.finish();
										}
									}
									).setCancelable(false).create().show();
						}
					} else {
						if (isActivityFinished) {
							CommonObjects.hideProgress();
						} else {
							CommonObjects.hideProgress();
							alertDialog.setTitle("Payment Failed!").setIcon(R.drawable.close).setMessage(str[1]).
									setPositiveButton("OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dli, int which) {
											// For direct gateways, pressing OK on a failure offers
											// a retry list. "direct" alone offers card retry or
											// cash; a value containing "=" also offers SumUp.
											if (paymentGateway.toLowerCase().startsWith("direct") && paymentGateway.toLowerCase().contains("=")) {
												String[] PaymentType = {"direct", "sumup", "cash"};
												show_PaymentTypeDialog(PaymentType);
											} else if (paymentGateway.toLowerCase().startsWith("direct") && !paymentGateway.toLowerCase().contains("=")) {
												String[] PaymentType = {"direct", "cash"};
												show_PaymentTypeDialog(PaymentType);
											}
											dli.dismiss();
										}
									}
									).setCancelable(false).create().show();
						}
					}
				} else {
					if (isActivityFinished) {
						CommonObjects.hideProgress();
					} else {
						CommonObjects.hideProgress();
						alertDialog.setTitle("Payment Failed!").setIcon(R.drawable.close).setMessage("Please check your internet connection").
								setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dli, int which) {
										if (paymentGateway.toLowerCase().startsWith("direct") && paymentGateway.toLowerCase().contains("=")) {
											String[] PaymentType = {"direct", "sumup", "cash"};
											show_PaymentTypeDialog(PaymentType);
										} else if (paymentGateway.toLowerCase().startsWith("direct") && !paymentGateway.toLowerCase().contains("=")) {
											String[] PaymentType = {"direct", "cash"};
											show_PaymentTypeDialog(PaymentType);
										}
										dli.dismiss();
									}
								}
								).setCancelable(false).create().show();
					}
				}
			}catch(Exception eee){CommonObjects.hideProgress();}
	}

	/**
	 * Full-screen confirmation shown after a SendXPOSRequest approval. Its back button pops it and
	 * also finishes the host activity.
	 */
	public static class PaymentCompletedFragment extends Fragment implements View.OnClickListener {

		public static final String KEY_TEXT_DISPLAY = "keyTextDisplay";

		private String mText = "";

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if(getArguments()!=null) {
				mText = getArguments().getString(KEY_TEXT_DISPLAY);
			}
			// An empty argument falls back to the generic approval text.
			if(mText.isEmpty()) {
				mText = "Your payment has been approved";
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.payment_completed, container, false);
			view.findViewById(R.id.imgBack).setOnClickListener(this);
			((TextView)view.findViewById(R.id.txtMainText)).setText(mText);
			return view;
		}

		@Override
		public void onClick(View view) {
			switch (view.getId())
			{
				case R.id.imgBack:
					getFragmentManager().popBackStack();
					getActivity().finish();
					break;
			}
		}
	}
	/**
	 * Parses the key=value pairs, separated by "&", that SendXPOSRequest receives as its reply
	 * body.
	 */
	private class ConnectResponseParser
	{
		private static final String STATUS = "status";
		private static final String SESSION_ID = "sessionid";
		private static final String AUTH_CODE = "authcode";
		private static final String MPOS_ID = "mposid";
		private static final String ERROR_CODE = "errorcode";
		private static final String RESPONSE = "response";
		private static final String CARD_NO = "cardno";
		private static final String CARD_TOKEN = "cardtoken";

		private String mResponse;
		private String mStatus;
		private String mSessionId;
		private String mAuthCode;
		private String mMPOSId;
		private String mErrorCode;
		private String mResponseText;
		private String mCardNo;
		private String mCardToken;

		/**
		 * Example: "status=1&sessionid=S9&authcode=77" sets three fields and leaves the rest as
		 * "". A body without "&", even a single valid pair, leaves every field empty. For
		 * "response=a=b", only "a" is kept.
		 */
		public ConnectResponseParser(String response) throws Exception {
			try
			{
				mResponse = response;
				String[] keyValues;
				String[] keyValue;
				if(mResponse != null && !mResponse.isEmpty() && mResponse.contains("&"))
				{
					keyValues = mResponse.split("&");
					for(String kv : keyValues)
					{
						keyValue = kv.split("=");
						if(keyValue!=null && keyValue.length>=2)
						{
							if(keyValue[0].equals(SESSION_ID))
							{
								mSessionId = keyValue[1];
							}
							else if(keyValue[0].equals(STATUS))
							{
								mStatus = keyValue[1];
							}
							else if(keyValue[0].equals(AUTH_CODE))
							{
								mAuthCode = keyValue[1];
							}
							else if(keyValue[0].equals(MPOS_ID))
							{
								mMPOSId  = keyValue[1];
							}
							else if(keyValue[0].equals(ERROR_CODE))
							{
								mErrorCode= keyValue[1];
							}
							else if(keyValue[0].equals(RESPONSE))
							{
								mResponseText = keyValue[1];
							}
							else if(keyValue[0].equals(CARD_NO))
							{
								mCardNo = keyValue[1];
							}
							else if(keyValue[0].equals(CARD_TOKEN))
							{
								mCardToken = keyValue[1];
							}
						}
					}
				}
				// Every field not found is normalized to "", so callers can call equals on the
				// getters without null checks.
				mSessionId = mSessionId==null? "" : mSessionId;
				mStatus = mStatus==null? "" : mStatus;
				mAuthCode = mAuthCode==null? "" : mAuthCode;
				mMPOSId = mMPOSId == null? "" : mMPOSId;
				mErrorCode = mErrorCode==null? "" : mErrorCode;
				mResponseText = mResponseText==null? "" : mResponseText;
				mCardNo = mCardNo==null? "" : mCardNo;
				mCardToken = mCardToken==null? "" : mCardToken;
			}
			catch(Exception ex)
			{
				throw ex;
			}
		}

		public String getStatus()
		{
			return mStatus;
		}
		public String getSessionId()
		{
			return mSessionId;
		}
		public String getAuthCode()
		{
			return mAuthCode;
		}
		public String getMPOSId()
		{
			return mMPOSId;
		}
		public String getResponseText()
		{
			return mResponseText;
		}
		public String getCardNumber(){
            return  mCardNo;
        }
		public String getCardToken(){return  mCardToken;}
	}

	/**
	 * Posts card details as a GET query and parses the reply. When status is "1", it records the
	 * transaction locally, notifies the server over ClientSocket and shows
	 * PaymentCompletedFragment.
	 */
	private class SendXPOSRequest extends AsyncTask<String[], Void, String>  {

		private String[] ACCOUNT_DETAILS = null;
		private ProgressDialog mDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The stored profile supplies, in order, the account id, user id, password and profile
			// id used in the query. Without a profile, doInBackground returns null and nothing
			// happens.
			ConnectPayDataBaseHandler db = new ConnectPayDataBaseHandler(getApplicationContext());
			ACCOUNT_DETAILS = db.getProfile();
			mDialog = ProgressDialog.show(ConnectPaymentSystem.this, "Contacting Server","Please Waite", true,false);
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			if(mDialog!=null)
				mDialog.dismiss();
			// A null or empty reply, which doInBackground returns on a network error, only
			// dismisses the dialog.
			if(s!=null && !s.isEmpty()) {
				try{
					ConnectResponseParser parser = new ConnectResponseParser(s);
					if(parser.getStatus().equals("1")) {
						ConnectPayDataBaseHandler handler = new ConnectPayDataBaseHandler(ConnectPaymentSystem.this);
						handler.insertTransaction(mJobId, parser.getSessionId(), parser.getCardToken(), parser.getCardNumber(),
								parser.getMPOSId(), parser.getAuthCode());
						new DatabaseHandler(ConnectPaymentSystem.this).updateTransaction(mJobId, parser.getSessionId());
						// Field layout joined by "=": job id, session id, auth code, tip, the
						// activity's net fare, and the card number as returned by the server.
						final String stringToSend = "setpayment="+mJobId+"="+ parser.getSessionId()+ "="+parser.getAuthCode()+ "=" +mTip+ "=" +ConnectPaymentSystem.this.mAmount + "="+	parser.getCardNumber();
						new ClientSocket.Builder(ConnectPaymentSystem.this)
								.setStringToSend(stringToSend)
								.setListener(new ClientSocket.ClientSoceketResponseNotifier() {
									@Override
									public void responseFromServer(String response) {
										// A reply that is null or does not start with "true"
										// triggers one resend without a listener. Nothing further
										// is retried.
										if (response==null || !response.startsWith("true")) {
												new ClientSocket.Builder(ConnectPaymentSystem.this).setStringToSend(stringToSend).process();
										}

									}
								}).process();
						PaymentCompletedFragment fragment = new PaymentCompletedFragment();
						Bundle bundle = new Bundle();
						// Here mAmount is this task's own field, parsed in doInBackground, and it
						// is divided by 100 before being formatted with two decimals.
						bundle.putString(PaymentCompletedFragment.KEY_TEXT_DISPLAY, "Your transaction for £ " + String.format(Locale.US, "%.2f", (mAmount / 100)) + " has been approved.");
						fragment.setArguments(bundle);
						getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, null).addToBackStack(null).commit();
					}
					else {
						new AlertDialog.Builder(ConnectPaymentSystem.this)
								.setMessage(parser.getResponseText())
								.setTitle("Error processing transaction")
								.setPositiveButton("OK",null).show();
					}
				}catch (Exception ex){
					ex.printStackTrace();
				}
			}
		}

		/**
		 * Shadows the activity's mAmount inside this task. It stays 0 when the amount string is
		 * not a number.
		 */
		private float mAmount = 0;

		@Override
		protected String doInBackground(String[]... params) {
			String response = null;
			if(params!=null && params.length>0 && ACCOUNT_DETAILS!=null){
				String[] p = params[0];
				if(p!=null && p.length>=6)
				{
					String number = p[0];
					String cvc = p[1];
					String month = p[2];
					String year = p[3];
					String amount = p[4];
					String id = p[5];
					try
					{
						mAmount = Float.parseFloat(amount);
					}
					catch(NumberFormatException ex)
					{
						ex.printStackTrace();
					}

					// Builds the query by plain appending, with no URL encoding. The session id
					// sent is the given id with "payment" appended.
					StringBuilder url = new StringBuilder("https://connectpayadmin.co.uk/mpos_xpospay.asp?")
							.append("accountid=")
							.append(ACCOUNT_DETAILS[0])
							.append("&uid=")
							.append(ACCOUNT_DETAILS[1])
							.append("&pwd=")
							.append(ACCOUNT_DETAILS[2])
							.append("&profileid=")
							.append(ACCOUNT_DETAILS[3])
							.append("&sessionid=")
							.append(id+"payment")
							.append("&amount=")
							.append (amount)
							.append("&cardno=")
							.append(number)
							.append("&expmonth=")
							.append(month)
							.append("&expyear=")
							.append(year)
							.append("&cvv=")
							.append(cvc);

					try {
						URL addressURL =  new URL(url.toString());

						// Reads the whole reply, ending each line with "\n". An IOException is
						// printed and the method falls through to return null.
						BufferedReader in = new BufferedReader(new InputStreamReader(addressURL.openStream()));
						StringBuilder sbHtml = new StringBuilder();
						String inputLine;
						while ((inputLine = in.readLine()) != null){
							sbHtml.append(inputLine);
							sbHtml.append("\n");
						}

						return sbHtml.toString();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return response;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	EditText etNetFares;

	/**
	 * Last parsed amounts. calculatePromtion bases the discount on fares, waitingCharges and
	 * extraCharges, so these must be updated before it is called.
	 */
	float fares=0;
	float bookingFee=0;
	float extraCharges=0;
	private String mFares = "";
	float waitingCharges=0;
	float parkingCharges=0;

	@Override
	public void onTextChanged(CharSequence inputString, int start, int before, int count) {
		try {
			String amount = etNetFares.getText().toString();
			// A leading dot is made numeric, so ".5" becomes "0.5" before parsing.
			if (amount.startsWith(".")) {
				amount = "0" + amount;
			}
			waiting_Charges = ed_Waiting.getText().toString();
			if (waiting_Charges.startsWith(".")) {
				waiting_Charges = "0" + waiting_Charges;
			}

			Extra_Charges = ed_ExtraCharges.getText().toString();
			if (Extra_Charges.startsWith(".")) {
				Extra_Charges = "0" + Extra_Charges;
			}

			BookingFee = ed_BookingFee.getText().toString();
			if (BookingFee.startsWith(".")) {
				BookingFee = "0" + BookingFee;
			}


			parking_Charges = ed_Parking.getText().toString();
			if (parking_Charges.startsWith(".")) {
				parking_Charges = "0" + parking_Charges;
			}

			// The tip field itself is rewritten and its cursor moved to the end. This setText
			// re-enters onTextChanged, and the second pass finds no leading dot and completes
			// normally.
			stringTip = et_Tip.getText().toString();
			if (stringTip.startsWith(".")) {
				stringTip = "0" + stringTip;
				et_Tip.setText(stringTip);
				EditText edTip = (EditText) findViewById(R.id.ed_Tip);
				edTip.setSelection(et_Tip.getText().length());
			}

			// Empty fields count as zero, so clearing a field drops its charge from the total
			// instead of failing.
			if (amount.isEmpty()) {
				amount = "0";
			}

			if (stringTip.isEmpty()) {
				stringTip = "0";
			}

			if (parking_Charges.isEmpty()) {
				parking_Charges = "0";
			}

			if (waiting_Charges.isEmpty()) {
				waiting_Charges = "0";
			}

			if (BookingFee.isEmpty()) {
				BookingFee = "0";
			}

			if (Extra_Charges.isEmpty()) {
				Extra_Charges = "0";
			}

			float fares = Float.parseFloat(amount);
			float tipValue = Float.parseFloat(stringTip);
			float waitingValue = Float.parseFloat(waiting_Charges);
			float parkingValue = Float.parseFloat(parking_Charges);
			float extraValue = Float.parseFloat(Extra_Charges);
			float bookingValue = Float.parseFloat(BookingFee);
			// Booking fee is parsed locally but not copied into its field. The promotion does not
			// use it.
			this.fares = fares;
			this.parkingCharges = parkingValue;
			this.extraCharges = extraValue;
			this.waitingCharges = waitingValue;
			mTip = tipValue;
			mAmount = fares;
			waiting = waitingValue;
			parking = parkingValue;


			// Same rule as onCreate. Example: fares 20, waiting 0, parking 5, extras 0, rate 10
			// gives 2.5; with type "amount" and rate "3", it is 3 whatever the fares.
			float surchargeAmount = 0f;
			if(surchargetype!=null && surchargetype.toLowerCase().equals("amount"))
			{
				surchargeAmount=Float.parseFloat(mSurchargeRate);
			}
			else
			{	
				surchargeAmount = FareWindow.round((fares + waitingValue + parkingValue+extraValue+bookingValue) * Float.parseFloat(mSurchargeRate) / 100f,2).floatValue();
			}

			et_SurchargeAmt.setText(String.valueOf(surchargeAmount));
			// Pushes the edited charges onto the shared job, so the cancel and done handlers
			// persist what the driver typed.
			if(CommonObjects.objCurrentJob!=null){
				CommonObjects.objCurrentJob.setWaiting(waiting_Charges);
				CommonObjects.objCurrentJob.setParking(parking_Charges);
				CommonObjects.objCurrentJob.setFare(amount);

			}
			mSurchargeAmt = surchargeAmount;
			// Example: fares 20, tip 2, surcharge 2.5, parking 5 gives 29.5 before the promotion;
			// calculatePromtion may then lower it, never below 0.
			rawTotal = fares + tipValue + mSurchargeAmt +waitingValue+parkingValue+bookingValue+extraValue;
			rawTotal = calculatePromtion(rawTotal);
			Tv_Total.setText(String.format(Locale.US, "%.2f", rawTotal));

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	public void beforeTextChanged(CharSequence inputString, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable e) {
	}



	/**
	 * Shows a list of payment fallbacks. The first code in PaymentType decides which row is
	 * preselected and what OK does; tapping a row acts at once and closes the dialog.
	 */
	public void show_PaymentTypeDialog(final String[] PaymentType) {
		View v = null;
		try {
			final View vv = LayoutInflater.from(ConnectPaymentSystem.this).inflate(R.layout.driverlist, null);
			v = vv;
			AlertDialog.Builder alertdBuilder = new AlertDialog.Builder(ConnectPaymentSystem.this);
			
			alertdBuilder.setView(v);
			
			
			ListView Lv_Payment = (ListView) v.findViewById(R.id.lv_Driver);
			final List<String>listNav  = new ArrayList<>();
			listNav.clear();

			// Only "sumup", "direct" and "cash" get labels, and the label text is what the row
			// click later compares against.
			for(int k=0;k < PaymentType.length;k++) {
				if(PaymentType[k].toLowerCase().equals("sumup")){
					listNav.add("Pay By Card (Sumup)");
				}
				else if(PaymentType[k].toLowerCase().equals("direct")){
					listNav.add("Pay By Card (try again)");
				}
				else if(PaymentType[k].toLowerCase().equals("cash")){
					listNav.add("Pay By Cash");
				}
			}

			Lv_Payment.setAdapter(
					new ArrayAdapter<String>(this, R.layout.checkboxrow, listNav){
						@Override
						public View getView(int position, View convertView, ViewGroup parent) {
							View row = super.getView(position, convertView, parent);
							RadioButton radioButton = (RadioButton)row;
							// Only the row matching the first code shows as checked. Recycled rows
							// are explicitly unchecked so old state does not carry over.
							if(PaymentType[0].toLowerCase().equals("direct")) {
								String payment = listNav.get(position).toLowerCase();
								if("pay by card (try again)".equals(payment)){
									radioButton.setChecked(true);
								}
								else{
									radioButton.setChecked(false);
								}
							}
							else if(PaymentType[0].toLowerCase().equals("sumup")){
								String payment = listNav.get(position).toLowerCase();
								if("pay by card (sumup)".equals(payment)){
									radioButton.setChecked(true);
								}
								else{
									radioButton.setChecked(false);
								}
							}
							return row;
						}
					}
			);


			alertdBuilder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {					
					try{
						// OK repeats the preselected choice, so OK with a cash-only first entry
						// does nothing.
						if(PaymentType[0].toLowerCase().equals("direct")) {
							directPayment();
						}
						else if(PaymentType[0].toLowerCase().toLowerCase().equals("sumup")){
							sumUpLogin();
						}
					}catch(Exception e){}
				}
			}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			
			AlertDialog DriverDialog = alertdBuilder.create();
			DriverDialog.setTitle("Select Payment Method");
			DriverDialog.show();
			
			final AlertDialog alertDe = DriverDialog;
			Lv_Payment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
					final String selectedFromList = listNav.get(index);
					if(selectedFromList.toLowerCase().equals("pay by card (sumup)"))
					{
						sumUpLogin();
					}
					else if(selectedFromList.toLowerCase().equals("pay by card (try again)"))
					{
						try{							
							directPayment();							
						}catch(Exception e){}
					}					
					else if(selectedFromList.toLowerCase().equals("pay by cash"))
					{	try
						{
							// Cash marks the shared job as paid in cash and stores "cash" under
							// "X_" plus the job id. The activity closes only when a current job
							// exists.
							if (CommonObjects.objCurrentJob != null) {
								CommonObjects.objCurrentJob.setPayment("cash");

								if (spobj == null)
									spobj = new SharedPreferencesObj(ConnectPaymentSystem.this);
								spobj.setPaymentType("X_" + CommonObjects.objCurrentJob.getJob_Id(), "cash");
								finish();
							}
						}catch(Exception e){}
					}
					alertDe.dismiss();
				}
			});
			
			
		} catch (Exception e) {
		}
	}
/////////////// Now PayPalHere Integration////

	public void initSDK() {
		// Initializes RetailSDK with this activity as the current activity in non-tablet mode. It
		// also registers an observer that shows a dialog when the SDK flags the network as
		// untrusted; the dialog is built on the UI thread because the callback may arrive on
		// another thread.
		try {
			AppInfo appInfo = new AppInfo(getResources().getString(R.string.app_name), "41.02", "01");
			RetailSDK.initialize(getApplicationContext(), new RetailSDK.AppState() {
				@Override
				public Activity getCurrentActivity() {
					return ConnectPaymentSystem.this;
				}

				@Override
				public boolean getIsTabletMode() {
					return false;
				}
			}, appInfo);
			RetailSDK.addUntrustedNetworkObserver(new RetailSDK.UntrusterNetworkObserver() {
				@Override
				public void untrustedNetwork(RetailSDKException e) {
					runOnUiThread(new Runnable() {
						public void run() {
							AlertDialog.Builder builder = new AlertDialog.Builder(ConnectPaymentSystem.this);
							builder.setMessage("Insecure network. Please join a secure network and open the app again")
									.setCancelable(true)
									.setPositiveButton("OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.dismiss();
										}
									});
							final AlertDialog alert = builder.create();
							alert.show();
						}
					});
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Starts the PayPal Here chain. merchantReady, reader connection, invoice, transaction,
	 * optional reader update, beginPayment and transactionCompleted follow one another through
	 * callbacks. A synchronous failure shows a Bluetooth hint and clears the payment progress.
	 */
	private void initializeMerchant(SdkCredential credential) throws RuntimeException {
		try {
			RetailSDK.initializeMerchant(credential, new RetailSDK.MerchantInitializedCallback() {
				@Override
				public void merchantInitialized(RetailSDKException error, Merchant merchant) {
					merchantReady(error, merchant);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			try {
				Toast.makeText(this, "Make sure bluetooth activate on mobile and device then try again!" + e.getMessage(), Toast.LENGTH_SHORT).show();
			} catch (Exception ex) {

			}
			CommonObjects.hideProgressPay();
		}
	}
	/**
	 * Called from the SDK callback. Both outcomes are moved onto the UI thread because they touch
	 * views and dialogs.
	 */
	void merchantReady(final RetailSDKException error, final Merchant merchant) {
		if (error == null) {
			runOnUiThread(new Runnable() {
				@Override public void run() {
					onFindAndConnectClicked();
				}
			});
		} else {
			runOnUiThread(new Runnable() {
				@Override public void run() {
					CommonObjects.hideProgressPay();
					Log.d("", "RetailSDK initialize on Error:" + error.toString());
					AlertDialog.Builder builder = new AlertDialog.Builder(ConnectPaymentSystem.this);
					builder.setTitle(R.string.error_title);
					builder.setMessage(error.toString());
					builder.setCancelable(false);
					builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							Log.d("", "RetailSDK Initialize error AlertDialog onClick");
							dialog.dismiss();
						}
					});
					builder.show();
				}
			});
		}
	}
	/**
	 * Searches for and connects a reader. Only a successful connection goes on to build the
	 * invoice; a failure clears progress and shows the error.
	 */
	public void onFindAndConnectClicked() {
		CommonObjects.setTitle("Transaction Processing");
		RetailSDK.getDeviceManager().searchAndConnect(new DeviceManager.ConnectionCallback() {
			@Override
			public void connection(final RetailSDKException error, PaymentDevice paymentDevice) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (error == null) {
							onCreateInvoiceClicked();
						} else {
							CommonObjects.hideProgressPay();
							Log.e("", "Connection to a reader failed with error: " + String.valueOf(error));
							Toast.makeText(getApplicationContext(), "Card reader connection error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
	}

	public void onCreateInvoiceClicked() {
		// Example: rawTotal 12.5 becomes "12.50" and an invoice line of 1 item at 12.50. A total
		// that rounds to 0.00, such as 0.004, shows the invalid-amount dialog instead.
		String amountTxt = String.valueOf(rawTotal);
		BigDecimal amount = BigDecimal.ZERO;
		if (amountTxt != null && amountTxt.length() > 0) {
			String amountTxt2 = String.format(Locale.US, "%.2f", Double.parseDouble(amountTxt));
			amount = new BigDecimal(amountTxt2);
		}
		if (amount.compareTo(BigDecimal.ZERO) == 0) {
			CommonObjects.hideProgressPay();
			showInvalidAmountAlertDialog();
			return;
		}

		// The invoice currency comes from the merchant initialized earlier, so this must run after
		// merchantReady succeeds.
		currentInvoice = new Invoice(RetailSDK.getMerchant().getCurrency());
		BigDecimal oneBigDecimal = new BigDecimal(1);
		currentInvoice.addItem("Item", oneBigDecimal, amount, 1, null);

		onCreateTransactionClicked();
	}

	public void onCreateTransactionClicked() {
		RetailSDK.getTransactionManager().createTransaction(currentInvoice, new TransactionManager.TransactionCallback() {
			@Override
			public void transaction(final RetailSDKException error, TransactionContext transactionContext) {
				if (error != null) {
					CommonObjects.hideProgressPay();
					final String errorTxt = error.toString();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "create transaction error: " + errorTxt, Toast.LENGTH_SHORT).show();
						}
					});
				} else {
					// The context is kept in currentTransaction before moving on, because
					// beginPayment reads it from that field.
					currentTransaction = transactionContext;
					onAcceptTransactionClicked();
				}
			}
		});
	}

	public void onAcceptTransactionClicked() {
		Log.d("", "onAcceptTransactionClicked");

		//Handle any device updates that may be required.
		DeviceUpdate pendingReaderUpdate = RetailSDK.getDeviceManager().getActiveReader().getPendingUpdate();
		// Only a required update that is not yet installed is offered first. Payment begins when
		// the update finishes, whether or not it reported an error.
		if (pendingReaderUpdate != null && pendingReaderUpdate.getIsRequired() && !pendingReaderUpdate.getWasInstalled()) {
			pendingReaderUpdate.offer(new DeviceUpdate.CompletedCallback() {
				@Override
				public void completed(RetailSDKException error, Boolean mandatory) {
					Log.d("", "device update completed");
					beginPayment();
				}
			});
		} else {
			beginPayment();
		}
	}

	private void beginPayment() {
		//Call the beginPayment method on the currentTransaction
		currentTransaction.setCompletedHandler(new TransactionContext.TransactionCompletedCallback() {
			@Override
			public void transactionCompleted(RetailSDKException error, TransactionRecord transactionRecord) {
				// The completion handler must be set before beginPayment, so the result reaches
				// transactionCompleted.
				ConnectPaymentSystem.this.transactionCompleted(error, transactionRecord);
			}
		});

		TransactionBeginOptions tbo = new TransactionBeginOptions();
		tbo.setShowPromptInCardReader(isCardReaderPromptEnabled);
		tbo.setShowPromptInApp(isAppPromptEnabled);
		tbo.setIsAuthCapture(isAuthCaptureEnabled);
		tbo.setAmountBasedTipping(isAmountBasedTippingEnabled);
		tbo.setTippingOnReaderEnabled(isTippingOnReaderEnabled);
		//Check what form factors were enabled and add them to tbo
		tbo.setPreferredFormFactors(getPreferredFormFactors());

		currentTransaction.beginPayment(tbo);
	}

	/**
	 * Runs from the SDK callback. On success, the transaction number becomes the job's transaction
	 * id and is written through DatabaseHandler. The success dialog relies on alertDialog having
	 * been built by the done branch.
	 */
	void transactionCompleted(RetailSDKException error, TransactionRecord transactionRecord) {
		CommonObjects.hideProgressPay();
		if (error != null) {
			CommonObjects.hideProgressPay();
			final String errorTxt = error.toString();
			// Errors mentioning offline payment are not toasted; every other error text is shown
			// to the driver.
			if (!errorTxt.toLowerCase().contains("offline payment enabled")) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "transaction error: " + errorTxt, Toast.LENGTH_SHORT).show();
					}
				});
			}
		} else {
			final String recordTxt = transactionRecord.getTransactionNumber();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (CommonObjects.objCurrentJob != null) CommonObjects.objCurrentJob.setTransactionId(recordTxt);
					new DatabaseHandler(ConnectPaymentSystem.this).updateTransaction(mTableName, mColumnName, mJobId, recordTxt);
					alertDialog.setTitle("Payment successful!").setIcon(R.drawable.btn_check_buttonless_on).setMessage("Transaction id: " + recordTxt)
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											ConnectPaymentSystem.this.finish();
										}
									}
							).setCancelable(false).create().show();
					Toast.makeText(getApplicationContext(), String.format("Completed Transaction %s", recordTxt), Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Builds the form factor list from the enable flags in a fixed order. FormFactor.None is added
	 * only when every flag is off.
	 */
	public List<FormFactor> getPreferredFormFactors() {
		List<FormFactor> formFactors = new ArrayList<>();
		if (isMagneticSwipeEnabled)
			formFactors.add(FormFactor.MagneticCardSwipe);
		if (isChipEnabled)
			formFactors.add(FormFactor.Chip);
		if (isContactlessEnabled)
			formFactors.add(FormFactor.EmvCertifiedContactless);
		if (isSecureManualEnabled)
			formFactors.add(FormFactor.SecureManualEntry);
		if (isManualCardEnabled)
			formFactors.add(FormFactor.ManualCardEntry);
		if (formFactors.size() == 0)
			formFactors.add(FormFactor.None);
		return formFactors;
	}



	/**
	 * Request code 1 sends the login result to onActivityResult, which starts checkout when login
	 * succeeds.
	 */
	private void sumUpLogin()
	{
		SumUpAPI.openLoginActivity(this, SumUpLogin.builder(affiliateKey).build(),1);
	}

	private void showInvalidAmountAlertDialog() {
		Log.d("", "showInvalidAmountAlertDialog");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.error_title);
		builder.setMessage(R.string.error_invalid_amount);
		builder.setCancelable(false);
		builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Charges rawTotal in GBP, with the job id as the booking reference. If the shared job is
	 * missing, it is reloaded first; with no job id, the driver is told and the activity closes.
	 */
	private void sumUpCheckout()
	{
		String title = "";
		try{
			if(CommonObjects.objCurrentJob==null) {
				ReInitializeCurrentObjIfNull();
			}
			title = CommonObjects.objCurrentJob.getJob_Id();
		}catch(Exception e){}
		if(title!=null && !title.equals("")) {
			if (CommonObjects.objCurrentJob != null) {
				CommonObjects.objCurrentJob.setTotalCardfares(String.valueOf(rawTotal));
			}
			// The checkout uses request code 2, and onActivityResult reads its transaction code
			// from that result.
			SumUpAPI.checkout(this, SumUpPayment.builder()
					.total(new BigDecimal(rawTotal))
					.currency(SumUpPayment.Currency.GBP)
					.title("Taxi Ride")
					.addAdditionalInfo("Booking Ref", title).build(), 2);
		}
		else
		{
			Toast.makeText(this,"Job is not available", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	/**
	 * Request 1 is the SumUp login and request 2 is the SumUp checkout. Every checkout outcome
	 * other than a non-empty transaction code shows a plain failure dialog.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SumUp result codes: 1 = successful, 11 = already logged in
		if(requestCode == 1) {
			if (resultCode == 1 || resultCode == 11) {
				sumUpCheckout();
			}
		}

		if(requestCode == 2) {
			if (resultCode == 1) {
				if(data!=null) {
					Bundle extras = data.getExtras();
					if (extras != null && extras.getString("smp-tx-code") != null && !extras.getString("smp-tx-code").equals("")) {
						String txtTransactionId = extras.getString("smp-tx-code");
						if(CommonObjects.objCurrentJob==null) {
							ReInitializeCurrentObjIfNull();
						}
						try {
							TransactionInfo newT = ((TransactionInfo) extras.get("tx-info"));
							// When transaction info is present, the amount and the card's last
							// four digits are appended to the code on separate lines. Without it,
							// only the code is stored.
							txtTransactionId = txtTransactionId+"\r\n"+ newT.getAmount() +"\r\n"+ newT.getCard().getLast4Digits();
						} catch (Exception ex) {}
						CommonObjects.objCurrentJob.setTransactionId(txtTransactionId);
						try{
							if(spobj==null)
								spobj = new SharedPreferencesObj(ConnectPaymentSystem.this);
							// Records under the key job id plus "gateway" that this job was paid
							// through SumUp.
							spobj.setValue(CommonObjects.objCurrentJob.getJob_Id()+"gateway","sumup");
						}catch (Exception ignored){}
						extras.getBoolean("smp-receipt-sent");
						new DatabaseHandler(ConnectPaymentSystem.this).updateTransaction(mTableName, mColumnName, mJobId, txtTransactionId);
						new AlertDialog.Builder(ConnectPaymentSystem.this)
								.setTitle("Payment successful!")
								.setIcon(R.drawable.btn_check_buttonless_on)
								.setMessage("Transaction id: " +txtTransactionId)
								.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dli, int which) {
										CommonObjects.hideProgress();
										dli.dismiss();
										ConnectPaymentSystem.this.finish();
									}
								})
								.setCancelable(false)
								.create()
								.show();
					} else {
						new AlertDialog.Builder(ConnectPaymentSystem.this)
								.setTitle("Payment Failed!")
								.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dli, int which) {
										dli.dismiss();
									}
								})
								.setCancelable(false)
								.create()
								.show();

					}
				}else {
					new AlertDialog.Builder(ConnectPaymentSystem.this)
							.setTitle("Payment Failed!")
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dli, int which) {
									dli.dismiss();
								}
							})
							.setCancelable(false)
							.create()
							.show();

				}
			} else {
				new AlertDialog.Builder(ConnectPaymentSystem.this)
						.setTitle("Payment Failed!")
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dli, int which) {
								dli.dismiss();
							}
						})
						.setCancelable(false)
						.create()
						.show();
			}
		}
	}

	/**
	 * Opens the mid-tier page in the embedded web view and waits for its redirect to the app's
	 * oauth scheme. The redirect must carry access_token, refresh_url and env.
	 */
	private void startWebView(String url, final boolean isSandbox, final boolean isLive)
	{
		Log.d("SumUp","startWebView url: "+url+" isSandbox: "+isSandbox+" isLive: "+isLive);
		final WebView webView = (WebView)findViewById(R.id.id_webView);
		webView.setVisibility(View.VISIBLE);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.requestFocus(View.FOCUS_DOWN);
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				Log.d("SumUp","shouldOverrideURLLoading");
				Uri data = Uri.parse(url);
				Set<String> requiredKeys = data.getQueryParameterNames();
				for(String key : requiredKeys)
				{
					Log.d("SumUp","shouldOverrideURLLoading: name: "+key);
				}
				// Any other URL loads normally. Only the full redirect with all three parameters
				// is consumed here.
				if(url!=null && url.startsWith("retailsdksampleapp://oauth?access_token=") && requiredKeys.contains("access_token") && requiredKeys.contains("refresh_url") && requiredKeys.contains("env"))
				{
					String token = data.getQueryParameter("access_token");
					String refreshUrl = data.getQueryParameter("refresh_url");
					String env = data.getQueryParameter("env");
					Log.d("SumUp","shouldOverrideURLLoading: access_token received");
					Log.d("SumUp","shouldOverrideURLLoading: refresh_url received");
					Log.d("SumUp","shouldOverrideURLLoading: env: "+env);
					SdkCredential creds = new SdkCredential(env, token);
					creds.setTokenRefreshCredentials(refreshUrl);
					// The captured token is stored under the flag given: sandbox, or otherwise
					// live. Merchant initialization then starts, and the web view is hidden.
					if(isSandbox)
					{
						LocalPreferences.storeSandboxMidTierCredentials(ConnectPaymentSystem.this, token, refreshUrl, env);
						initializeMerchant(creds);
					}
					else if(isLive)
					{
						LocalPreferences.storeLiveMidTierCredentials(ConnectPaymentSystem.this, token, refreshUrl, env);
						initializeMerchant(creds);
					}
					webView.setVisibility(View.GONE);
					return true;
				}
				return false;
			}
		});
		webView.loadUrl(url);
	}
	
	/**
	 * Relies on Tip, Charges, SurPercent, SurAmount, Category and the final fare fields set by the
	 * done branch of onClick, and on rawTotal as it stands now.
	 */
	public void directPayment(){
		
		if(CommonObjects.objCurrentJob!=null){
			CommonObjects.objCurrentJob.setTotalCardfares(String.valueOf(rawTotal));
		}
		
		// The blank and empty entries fill request slots for card number, expiry, CVV, name and
		// email. PayNow reads these positions by index.
		String[] details = new String[]{" ",mJobId,CommonObjects.getDriverId(),CommonObjects.getDriverNo(),"","","","",Tip,Charges,SurPercent,SurAmount,String.valueOf(rawTotal),Category,finalNetFares,FinalWaitFare,"","",FinalParkFare,BookingFee,Extra_Charges};			
		new PayNow().execute(details);
	}

	/**
	 * Created lazily wherever a gateway or payment type must be remembered per job.
	 */
	private SharedPreferencesObj spobj;
	private String mShowFares;			private String mShowSurcharge;		
	private String mShowTip;
	private String mShowTotal;
	private String mEditFares;
	private String mShowParking;
	private String mEditParking;
	private String mShowWaiting;
	private String mEditWaiting;
	/**
	 * Amount strings start as "". onCreate replaces them with the intent values and onTextChanged
	 * with the field text.
	 */
	private String waiting_Charges = "";
	private String parking_Charges = "";
	private String BookingFee = "";
	private String Extra_Charges = "";
	private String mJobId = "";
	private String surchargetype = "";
	private String mSurchargeRate = "";
	private String stringTip;


	/**
	 * Binds SignalRService with auto-create. mBound records only that the bind request was
	 * accepted; mService arrives later in mConnection.
	 */
	private void startAlarmWithSignalRStart(){
		Intent intent1 = new Intent();
		intent1.setClass(this, SignalRService.class);
		if (bindService(intent1, mConnection, Context.BIND_AUTO_CREATE)) {
			mBound = true;
		}
	}

	private boolean mBound = false;
	/**
	 * On connect, the service is published in CommonObjects and this activity is registered as its
	 * make-payment listener, so hub replies reach getMakePayment.
	 */
	private final ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className,
									   IBinder service) {
			// We've bound to LocalService, cast the IBinder and get LocalService instance
			SignalRService.LocalBinder binder = (SignalRService.LocalBinder) service;
			mService = binder.getService();
			CommonObjects.signalRService = mService;
			mBound = true;
			//set listner
			mService.setOnMakePaymentListener(ConnectPaymentSystem.this);
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			// the binding stays active until unbindService is called
		}

	};
	/**
	 * Reports whether the active network is connected. Any exception, such as a missing
	 * connectivity service, counts as offline.
	 */
	public boolean isNetworkAvailable() {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Unbinds only if the bind was accepted, then flags the activity as finished for late payment
	 * replies.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mBound) {
			unbindService(mConnection);
		}
		isActivityFinished = true;
	}


	/**
	 * Example: "2.5" gives 2.5, while "abc" and null both give 0.
	 */
	private float parseOrZero(String value) {
		try {
			return Float.parseFloat(value);
		} catch (Exception e) {
			return 0f;
		}
	}

	/**
	 * Calls getcurrentjob and getinfo on DatabaseHandler when the shared job is null, and getinfo
	 * again when the driver number is missing. Callers then read CommonObjects.objCurrentJob again
	 * and expect it to be set; errors are ignored.
	 */
	private void ReInitializeCurrentObjIfNull(){
		try {
			if (CommonObjects.objCurrentJob == null) {
				DatabaseHandler db = new DatabaseHandler(this);
				db.getcurrentjob();
				db.getinfo();
			}
			if(CommonObjects.getDriverNo()==null || CommonObjects.getDriverNo().equals("")){
				new DatabaseHandler(this).getinfo();
			}
		}
		catch (Exception ignored){}
	}
	SharedPreferences sp;
	PromotionModel promoObj;
	/**
	 * Subtracts the job's promotion from total, clamping at zero. Any failure, such as no settings
	 * stored for the job or a null current job, returns total unchanged.
	 */
	private float calculatePromtion(float total){
		try{
			//Now read json and do promo calc
			if(promoObj == null) {
				if(sp==null)
					sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
				// The settings JSON for the job is stored with "|" in place of ","; the pipes are
				// turned back into commas before parsing. The parsed promotion is cached, so later
				// calls reuse it.
				JSONObject json = new JSONObject(sp.getString(SharedPreferencesObj.MeterExtrasSettings+CommonObjects.objCurrentJob.getJob_Id(), "").replaceAll("\\|", ","));
				Gson gson = new Gson();
				promoObj = gson.fromJson(json.getJSONObject("Promo").toString(), PromotionModel.class);
			}
			// The discount applies only when CommonObjects.getFaresmiles() is "1" and the
			// promotion value is positive.
			if(CommonObjects.getFaresmiles().equals("1") && promoObj.promoValue>0) {
				// The discount base is fares, waiting and extra charges only. Example: fares 18,
				// waiting 2, extras 0 gives 20, and 10 percent gives a discount of 2.
				float amount2Apply = fares + waitingCharges+extraCharges;
				float discountVal = 0;
				if(promoObj.type.toLowerCase().trim().equals("amount"))
					discountVal = promoObj.promoValue;
				else if(promoObj.type.toLowerCase().trim().equals("percent"))
					discountVal = (promoObj.promoValue / 100) * amount2Apply;

				// With a minimum, a base below it cancels the discount; at or above it, the
				// discount is capped by maxDiscount when that is set. Example: min 25 with base 20
				// gives 0; min 15 with discount 2 and cap 1.5 gives 1.5.
				if(promoObj.minFares>0){
					if(amount2Apply>=promoObj.minFares) {
						if(promoObj.maxDiscount>0 && discountVal>promoObj.maxDiscount)
							discountVal = promoObj.maxDiscount;
					}
					else
						discountVal = 0;
				}
				else{
					//if min is still zero then apply
					if(promoObj.maxDiscount>0 && discountVal>promoObj.maxDiscount)
						discountVal = promoObj.maxDiscount;
				}
				ed_discount.setText(String.format("%.2f", discountVal));
				promoDiscount.setVisibility(View.VISIBLE);
				// The discount comes off the full total including tip and surcharge. A total
				// pushed below zero is clamped to 0.
				total = total - discountVal;
				if(total<0)
					total = 0;

			}
		}
		catch (Exception ex){
			ex.printStackTrace();
		}


		return total;
	}
}
