/*
 * Binds SignalRService in onCreate and registers itself as the make-payment listener once the
 * service connects. Done checks the card fields in order, stops at the first bad one, builds the
 * request from the intent extras and the typed fields, and hands it to the service. The reply
 * comes back in getMakePayment, which moves to the UI thread to store or report it. Name and email
 * are sent as typed, without checks, and onDestroy releases the binding when bindService reported
 * success.
 */
package com.tordato.cabtreasure.paymentsystem;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.tordato.cabtreasure.CommonObjects;
import com.tordato.cabtreasure.DatabaseHandler;
import com.tordato.cabtreasure.R;
import com.tordato.cabtreasure.SignalRService;

import java.util.Locale;

import microsoft.aspnet.signalr.client.ConnectionState;

/**
 * Card payment for a job when the office names no gateway. ConnectPaymentSystem hands over the
 * fare breakdown; the driver types the passenger's card, which is checked against the card
 * patterns of ConnectPaymentSystem and sent to the office with the hub's makepayment. A
 * "success:<transId>" reply stores the transaction on the job and shows the payment-completed view.
 */
public class EnterCardHolderDetails extends FragmentActivity implements View.OnClickListener, SignalRService.MakePaymentListner {
	/**
	 * Null until the service connects and again after an unexpected disconnect; onClick checks it
	 * before sending.
	 */
	private SignalRService mService;
	/**
	 * Taken from bindService's return, so onDestroy unbinds only when binding was requested
	 * successfully.
	 */
	private boolean mBound = false;
	private EditText cardNumber, expMonth, expYear, cvv, name, email;
	/**
	 * maskedCard is kept from onClick until the reply, because only the reply handler stores it.
	 */
	private String jobId, tableName, columnName, total, maskedCard = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entercardholderdetails);
		// Key names come from ConnectPaymentSystem; Total stays text here and is parsed as a float
		// only on success.
		jobId = getIntent().getStringExtra(ConnectPaymentSystem.KEY_JOB_ID);
		tableName = getIntent().getStringExtra(ConnectPaymentSystem.KEY_TABLE_NAME);
		columnName = getIntent().getStringExtra(ConnectPaymentSystem.KEY_COLUMN_NAME);
		total = getIntent().getStringExtra("Total");
		((TextView) findViewById(R.id.Tv_Total)).setText("\u00a3 " + total);
		cardNumber = (EditText) findViewById(R.id.txtCardNumber);
		expMonth = (EditText) findViewById(R.id.ed_expmonth);
		expYear = (EditText) findViewById(R.id.ed_expyear);
		cvv = (EditText) findViewById(R.id.ed_cvv);
		name = (EditText) findViewById(R.id.ed_name);
		email = (EditText) findViewById(R.id.ed_email);
		findViewById(R.id.btn_done).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		mBound = bindService(new Intent(this, SignalRService.class), mConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_cancel) {
			finish();
			return;
		}
		// Spaces are removed before the pattern check, e.g. "1234 5678" becomes "12345678".
		String number = cardNumber.getText().toString().replace(" ", "");
		String month = expMonth.getText().toString().trim();
		String year = expYear.getText().toString().trim();
		// A two-digit year gets "20" in front, e.g. "27" becomes "2027"; a four-digit year passes
		// unchanged.
		if (year.length() == 2) {
			year = "20" + year;
		}
		if (!number.matches(ConnectPaymentSystem.REGEX_ALL)) {
			cardNumber.setError("Invalid card number!");
			return;
		}
		// Because of ||, parseInt runs only after the pattern matches; the value must then lie
		// between 1 and 12, so "13" fails here whatever the pattern allows.
		if (!month.matches(ConnectPaymentSystem.REGEX_EXP_MONTH) || Integer.parseInt(month) < 1 || Integer.parseInt(month) > 12) {
			expMonth.setError("Invalid Expiry Month!");
			return;
		}
		if (!year.matches(ConnectPaymentSystem.REGEX_EXP_YEAR)) {
			expYear.setError("Invalid Expiry Year!");
			return;
		}
		if (!cvv.getText().toString().trim().matches(ConnectPaymentSystem.REGEX_CVV)) {
			cvv.setError("Invalid CVV!");
			return;
		}
		// Payment is sent only while the hub is Connected; otherwise the toast shows and the
		// driver has to tap Done again.
		if (mService == null || mService.gethubState() != ConnectionState.Connected) {
			Toast.makeText(this, "Please wait connecting to server!", Toast.LENGTH_SHORT).show();
			return;
		}
		// Keeps the last four digits for the stored record, e.g. a number ending 5678 becomes
		// "XXXX-5678".
		maskedCard = "XXXX-" + number.substring(number.length() - 4);
		Intent in = getIntent();
		// Same request as ConnectPaymentSystem.PayNow, with the card fields filled in.
		String request = "request makepayment={BookingId:\"" + in.getStringExtra("bookingid") + "\",DriverId:\"" + in.getStringExtra("DriverId")
				+ "\",DriverNo:\"" + in.getStringExtra("DriverNo") + "\",CardNumber:\"" + number + "\",ExpiryMonth:\"" + month
				+ "\",ExpiryYear:\"" + year + "\",CV2:\"" + cvv.getText().toString().trim() + "\",Tip:\"" + in.getStringExtra("Tip")
				+ "\",Charges:\"" + in.getStringExtra("Charges") + "\",SurPercent:\"" + in.getStringExtra("SurPercent")
				+ "\",SurAmount:\"" + in.getStringExtra("SurAmount") + "\",Total:\"" + total + "\",Category:\"" + in.getStringExtra("Category")
				+ "\",NetFares:\"" + in.getStringExtra("finalNetFares") + "\",Waiting:\"" + in.getStringExtra("FinalWaitFare")
				+ "\",Name:\"" + name.getText().toString().trim() + "\",Email:\"" + email.getText().toString().trim()
				+ "\",CardType:\"\",TokenDetails:\"\",Parking:\"" + in.getStringExtra("FinalParkFare") + "\"}";
		// The progress indicator stays until getMakePayment hides it.
		CommonObjects.showProgress(this, "Connecting Server...");
		mService.requestMakePayment(request);
	}

	@Override
	public void getMakePayment(final String message) {
		runOnUiThread(new Runnable() {
			public void run() {
				CommonObjects.hideProgress();
				// Checked after hiding the progress: if the activity is closing, nothing is shown
				// and the reply is not stored.
				if (isFinishing()) {
					return;
				}
				// A null reply counts as failure with the connection message; otherwise the text
				// is split on ':', e.g. "success:AB12" gives ["success", "AB12"] and
				// "error:Declined" shows "Declined".
				String[] str = message == null ? new String[]{""} : message.split(":");
				if (str[0].equals("success") && str.length > 1) {
					// The transaction id is written into the table and column named by the intent
					// extras, for this job.
					new DatabaseHandler(EnterCardHolderDetails.this).updateTransaction(tableName, columnName, jobId, str[1]);
					// The id fills both sessionid and authcode, cardtoken and mposid stay empty,
					// and from then on hasPaymentDone answers true for the job.
					new ConnectPayDataBaseHandler(EnterCardHolderDetails.this).insertTransaction(jobId, str[1], "", maskedCard, "", str[1]);
					if (CommonObjects.objCurrentJob != null) {
						CommonObjects.objCurrentJob.setTransactionId(str[1]);
					}
					ConnectPaymentSystem.PaymentCompletedFragment fragment = new ConnectPaymentSystem.PaymentCompletedFragment();
					Bundle bundle = new Bundle();
					bundle.putString(ConnectPaymentSystem.PaymentCompletedFragment.KEY_TEXT_DISPLAY,
							"Your transaction for \u00a3 " + String.format(Locale.US, "%.2f", Float.parseFloat(total)) + " has been approved.");
					fragment.setArguments(bundle);
					// Added over the whole content view and put on the back stack, so the back key
					// removes the fragment and shows the form again.
					getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, null).addToBackStack(null).commit();
				} else {
					new AlertDialog.Builder(EnterCardHolderDetails.this).setTitle("Payment Failed!").setIcon(R.drawable.close)
							.setMessage(str.length > 1 ? str[1] : "Please check your internet connection")
							.setPositiveButton("OK", null).setCancelable(false).create().show();
				}
			}
		});
	}

	private final ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			mService = ((SignalRService.LocalBinder) service).getService();
			// Also published in CommonObjects.signalRService for other code to use.
			CommonObjects.signalRService = mService;
			mBound = true;
			// Replies reach this activity only from here on, once the service has connected.
			mService.setOnMakePaymentListener(EnterCardHolderDetails.this);
		}

		public void onServiceDisconnected(ComponentName arg0) {
			// Android calls this when the service's process ends unexpectedly, not on unbind;
			// onClick then shows the wait toast.
			mService = null;
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBound) {
			// Releases the binding made in onCreate, so the activity no longer holds the service
			// once it is gone.
			unbindService(mConnection);
		}
	}
}
