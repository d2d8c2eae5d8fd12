/*
 * Shows the driver's outstanding statement balance and payment history, and settles the balance
 * through whichever card gateway the server names. onCreate binds to SignalRService, and
 * onServiceConnected registers this activity as listener and requests the balance. getDrvPay then
 * fills balanceAmountModel, finalFare, rawTotal, paymentGateway and the URL fields that Pay now
 * depends on. Pay now runs one of three flows: the PayPal Retail SDK callback chain from
 * initializeMerchant to transactionCompleted, SumUp login and checkout activities answered in
 * onActivityResult, or the RMS activity. The PayPal, SumUp and makepayment success paths save the
 * transaction under per-driver preference keys and send it with updateDriverPayment.
 * drvUpdatePayment clears those keys on success; otherwise it sets a pending flag that blocks new
 * payments until Update Now resends the record.
 */
package com.tordato.cabtreasure;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.tordato.cabtreasure.paymentsystem.DriverPaymentRMS;
import com.tordato.cabtreasure.paymentsystem.LocalPreferences;
import com.tordato.cabtreasure.paymentsystem.ManageCardDetails;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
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

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import microsoft.aspnet.signalr.client.ConnectionState;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the listener for four SignalRService reply callbacks, implemented further down;
 * mConnection registers it for the balance, history and update-payment replies once the service
 * binds.
 */
public class Drv_pay extends BackBaseActivity implements SignalRService.drvPaymentHistoryListener,
		SignalRService.drvPayListener, SignalRService.drvUpdatePaymentListener, SignalRService.MakePaymentListner {
	ListView drvPayList;
	Button btn_remove, cancle, cash, accounts, paynow;
	LinearLayout drvPayLyt, stateLyt, updatePendinglyt;
	private TextView amount, statementno, manageCard, updateTxt, updateNow;
	Dialog d;
	String sCurrent;
	String sWeekBefore;
	Date dateBefore7day;
	Date CurrentDate;
	public static Activity jobsscheme;
	int pos = 0;
	private ProgressBar progressBar;
	/**
	 * Fixed option values handed to TransactionBeginOptions in beginPayment; nothing in this class
	 * reassigns them, so every PayPal payment uses these defaults.
	 */
	private boolean isAuthCaptureEnabled = false;
	private boolean isCardReaderPromptEnabled = true;
	private boolean isAppPromptEnabled = true;
	private boolean isTippingOnReaderEnabled = false;
	private boolean isAmountBasedTippingEnabled = false;
	private boolean isQuickChipEnabled = false;
	/**
	 * Card entry flags read by getPreferredFormFactors; with the values set here, all five entry
	 * types are offered to the reader.
	 */
	private boolean isMagneticSwipeEnabled = true;
	private boolean isChipEnabled = true;
	private boolean isContactlessEnabled = true;
	private boolean isManualCardEnabled = true;
	private boolean isSecureManualEnabled = true;
	private String tagString = "";
	ImageView back;
	int x = 1;
	DrvPayAdapter drvadapter;
	/**
	 * drvPayarr holds the history rows bound to drvadapter; it is created in onCreate and cleared
	 * and refilled by getDrvPaymentHistory.
	 */
	List<DrvPayModel> drvPayarr, missedarr;
	DrvPayModel drvPaymodel;
	SharedPreferences sp;
	boolean isAcc = false;
	/**
	 * Becomes "1" after the driver confirms Reset Earnings.
	 */
	String clear = "0";
	/**
	 * Balance as a float, parsed from the server amount in getDrvPay; it is the amount charged by
	 * the PayPal invoice, the SumUp checkout and directPayment.
	 */
	private float rawTotal = 0.0F;

	/**
	 * Undoes the registerReceiver call made in onCreate; each instance registers abcd once and
	 * unregisters it here.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(abcd);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView so the fullscreen, title-less
		// theme is in effect when the layout is inflated.
		setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.drvpay_lyt);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		cash = (Button) findViewById(R.id.cashjobs);
		paynow = (Button) findViewById(R.id.sendmsg);
		accounts = (Button) findViewById(R.id.accountjobs);
		amount = (TextView) findViewById(R.id.amountVal);
		manageCard = (TextView) findViewById(R.id.manageCard);
		// Disabled on tap so a double tap cannot launch two card screens; onResume enables it
		// again. The URL passed comes from getDrvPay, and the result for request code 505 returns
		// an updated URL.
		manageCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				manageCard.setEnabled(false);
				startActivityForResult(new Intent(Drv_pay.this, ManageCardDetails.class)
						.putExtra("rmsURL", balanceAmountModel.getUrl()).putExtra("isDrvPay", true), 505);

			}
		});
		updateTxt = (TextView) findViewById(R.id.updatetxt);
		updateNow = (TextView) findViewById(R.id.updateNow);
		statementno = (TextView) findViewById(R.id.stateVal);
		drvPayLyt = (LinearLayout) findViewById(R.id.drvPayLyt);
		stateLyt = (LinearLayout) findViewById(R.id.stateLyt);
		updatePendinglyt = (LinearLayout) findViewById(R.id.updatePendinglyt);
		drvPayList = (ListView) findViewById(R.id.joblist);
		// Both the balance panel and the history list stay hidden until a server reply or a tab
		// tap shows one of them.
		drvPayLyt.setVisibility(View.GONE);
		drvPayList.setVisibility(View.GONE);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar.setIndeterminate(true);

		// A true "transpending_<driverNo>" flag together with a non-empty "trans_<driverNo>"
		// record means a gateway charge succeeded but the server was not told. The banner shows
		// the id kept under "transId<driverNo>", a key written without an underscore.
		if (sp.getBoolean("transpending_" + CommonObjects.getDriverNo(), false)
				&& !sp.getString("trans_" + CommonObjects.getDriverNo(), "").equals("")) {
			updateTxt.setText("Your last transaction [" + sp.getString("transId" + CommonObjects.getDriverNo(), "")
					+ "] made successfully but not updated on server.");
			updatePendinglyt.setVisibility(View.VISIBLE);
		}

		// Resends the stored transaction JSON, and the reply arrives in drvUpdatePayment. When
		// offline or when the hub is not Connected, the tap does nothing.
		updateNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isNetworkAvailable() && mService.gethubState() == ConnectionState.Connected) {
					if (sp == null)
						sp = PreferenceManager.getDefaultSharedPreferences(Drv_pay.this);
					if (isNetworkAvailable() && mService.gethubState() == ConnectionState.Connected) {
						CommonObjects.showProgress(Drv_pay.this, "Updating details from server...");
						mService.updateDriverPayment(sp.getString("trans_" + CommonObjects.getDriverNo(), ""));
						progressBar.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		// Binding is asynchronous: mService is only assigned later in onServiceConnected, so
		// handlers that call mService depend on the bind having finished.
		startAlarmWithSignalRStart();

		paynow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (sp == null)
					sp = PreferenceManager.getDefaultSharedPreferences(Drv_pay.this);

				// The checks run in order. An unsynced previous transaction blocks any new charge,
				// then a zero balance is rejected, and only then is a gateway chosen.
				if (sp.getBoolean("transpending_" + CommonObjects.getDriverNo(), false)
						&& !sp.getString("trans_" + CommonObjects.getDriverNo(), "").equals("")) {
					new AlertDialog.Builder(Drv_pay.this).setTitle("Update Previous Transaction First!")
							.setMessage(
									"Please press Update Now button to update your last transaction details to server then clear your current balance")
							.setCancelable(false).setPositiveButton("Update Now", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									if (isNetworkAvailable() && mService.gethubState() == ConnectionState.Connected) {
										CommonObjects.showProgress(Drv_pay.this, "Updating details to server...");
										if (sp == null)
											sp = PreferenceManager.getDefaultSharedPreferences(Drv_pay.this);
										mService.updateDriverPayment(
												sp.getString("trans_" + CommonObjects.getDriverNo(), ""));
										progressBar.setVisibility(View.VISIBLE);
									}
								}
							}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).show();

				} else if (Double.valueOf(finalFare.trim()) == 0) {
					// finalFare is still "0" until getDrvPay stores a real amount, so tapping
					// before the balance loads also ends up here.
					Toast.makeText(getApplicationContext(), "Net fares can't be Zero", Toast.LENGTH_SHORT).show();
					CommonObjects.hideProgress();
				} else {
					// paymentGateway is the server's "Gateway" value and is compared in lower
					// case, so "PayPalHere" and "paypalhere" both pick the card reader flow. An
					// empty value or an unknown name does nothing.
					if (!paymentGateway.toLowerCase().equals("")) {
						if (paymentGateway.toLowerCase().equals("paypalhere")) {
							try {
								// Saved live credentials are reused when both the token and the
								// refresh URL exist. Otherwise the web login collects them, stores
								// them through LocalPreferences, and then initializes the merchant
								// itself.
								String accessToken = LocalPreferences.getLiveMidtierAccessToken(Drv_pay.this);
								String refreshUrl = LocalPreferences.getLiveMidtierRefreshUrl(Drv_pay.this);
								if (!(accessToken == null) && !(refreshUrl == null)) {
									try {
										SdkCredential cred = new SdkCredential("live", accessToken);
										cred.setTokenRefreshCredentials(refreshUrl);
										initializeMerchant(cred);
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									// isSandBox false and isLive true make startWebView store the
									// returned credentials as live ones before calling
									// initializeMerchant.
									startWebView(MID_TIER_URL_FOR_LIVE, false, true);
								}

							} catch (Exception e) {

							}
						} else if (paymentGateway.toLowerCase().equals("sumup")) {
							try {
								// Opens the SumUp login with request code 1; onActivityResult
								// starts the checkout when that login returns.
								sumUpLogin();
							} catch (Exception e) {

							}
						} else if (paymentGateway.toLowerCase().equals("rms")) {
							// Request code 4170: a RESULT_OK reply carries "transId", which
							// onActivityResult shows in the balance sheet.
							startActivityForResult(new Intent(Drv_pay.this, DriverPaymentRMS.class)
									.putExtra("rmsURL", rmsURL), 4170);
						}

					}

				}
			}
		});

		// Registered here and unregistered in onDestroy; any matching broadcast closes this screen
		// through abcd.
		registerReceiver(abcd, new IntentFilter("com.tordato.cabtreasure.JobSchema"));
		cancle = (Button) findViewById(R.id.btncancle);
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Cash tab: when the stored fare is "" or "0.00", the balance is fetched again and the
		// list is hidden. Otherwise the already loaded panel is shown. When offline, it shows
		// whatever values the panel already holds.
		if (cash != null) {
			cash.setOnClickListener(new View.OnClickListener() {
				@RequiresApi(api = 16)
				@Override
				public void onClick(View v) {
					cash.setBackgroundColor(Color.WHITE);
					accounts.setBackgroundColor(Color.BLACK);

					cash.setTextColor(Color.BLACK);
					accounts.setTextColor(Color.WHITE);

					if (isNetworkAvailable() && mService.gethubState() == ConnectionState.Connected) {
						if (balanceAmountModel.getFare().equals("") || balanceAmountModel.getFare().equals("0.00")) {
							String values = "{driverId:\"" + CommonObjects.getDriverId() + "\",driverNo:\""
									+ CommonObjects.getDriverNo() + "\",ver:\"" + CommonObjects.Appverison + "\"}";
							drvPayList.setVisibility(View.GONE);
							mService.requestDriverPay(values);
							progressBar.setVisibility(View.VISIBLE);

						} else {
							drvPayLyt.setVisibility(View.VISIBLE);
							drvPayList.setVisibility(View.GONE);
						}
					} else {
						drvPayLyt.setVisibility(View.VISIBLE);
						drvPayList.setVisibility(View.GONE);
					}
				}
			});
			// Accounts tab: history is requested only while drvPayarr is empty. For example, once
			// five rows have loaded, later taps just show the cached list without another server
			// call.
			accounts.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					cash.setBackgroundColor(Color.BLACK);
					accounts.setBackgroundColor(Color.WHITE);

					cash.setTextColor(Color.WHITE);
					accounts.setTextColor(Color.BLACK);

					if (isNetworkAvailable() && mService.gethubState() == ConnectionState.Connected) {
						if (drvPayarr == null || drvPayarr.size() == 0) {
							String values = "{driverId:\"" + CommonObjects.getDriverId() + "\",driverNo:\""
									+ CommonObjects.getDriverNo() + "\",ver:\"" + CommonObjects.Appverison + "\"}";
							mService.requestPaymentHistory(values);
							progressBar.setVisibility(View.VISIBLE);
							drvPayLyt.setVisibility(View.GONE);
						} else {
							drvPayLyt.setVisibility(View.GONE);
							drvPayList.setVisibility(View.VISIBLE);
						}
					} else {
						drvPayLyt.setVisibility(View.GONE);
						drvPayList.setVisibility(View.VISIBLE);
					}
				}

			});
		}

		back = (ImageView) findViewById(R.id.jobback);
		jobsscheme = this;
		btn_remove = (Button) findViewById(R.id.btn_reset);
		drvPayarr = new ArrayList<DrvPayModel>();
		// Asking the parent not to intercept lets the list scroll inside a scrolling parent;
		// returning false leaves the list's own touch handling in place.
		drvPayList.setOnTouchListener(new ListView.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}

		});
		// Hidden from the start, so the reset handler below runs only if something later makes the
		// button visible.
		btn_remove.setVisibility(View.GONE);
		btn_remove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(Drv_pay.this);
				// Add the buttons
				builder.setTitle("Are You Sure? You want to Reset Earnings");
				builder.setMessage("Click yes to exit!").setCancelable(false)
						.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Clears saved jobs through DatabaseHandler, marks clear as "1",
								// and rebuilds the list through ReloadData and handle.
								DatabaseHandler db = new DatabaseHandler(getApplicationContext());
								db.Resetjob();
								clear = "1";
								ReloadData();
							}

						}).setNegativeButton("No", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				// Create the AlertDialog
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
		});

		// sCurrent holds the current time and sWeekBefore the time seven days earlier, both
		// formatted as "dd/MM/yyyy   HH:mm" with three spaces before the hour.
		Calendar c = Calendar.getInstance();
		SimpleDateFormat dft = new SimpleDateFormat("dd/MM/yyyy   HH:mm");
		sCurrent = dft.format(c.getTime()).toString();
		c.add(Calendar.DAY_OF_MONTH, -7);
		sWeekBefore = dft.format(c.getTime()).toString();
		// Loading dialog whose button closes it and the whole screen; handle cancels it whenever a
		// message arrives.
		d = new Dialog(this);
		d.setContentView(R.layout.progressdialogue);
		d.setTitle(" Loading Jobs.....");
		Button btn = (Button) d.findViewById(R.id.loading_btn);

		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				d.cancel();
				finish();

			}
		});

		// The worker thread builds a DatabaseHandler and posts what=2 to handle, or what=1 if that
		// throws. handle was created on the main thread, so the list update happens there.
		Thread th = new Thread() {

			@Override
			public void run() {
				Looper.prepare();
				try {
					new DatabaseHandler(Drv_pay.this);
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

		};

		th.start();

		drvPayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});

		// Returning true consumes long presses so they trigger nothing else.
		drvPayList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return true;
			}
		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Asks for confirmation, then removes the row only from drvPayarr and refreshes the adapter.
	 * No server call or database change is made.
	 */
	protected void removeItemFromList(final int deletePosition) {
		AlertDialog.Builder alert = new AlertDialog.Builder(Drv_pay.this);

		alert.setTitle("Delete");
		alert.setMessage("Do you want delete this item?");
		alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				drvPayarr.remove(deletePosition);
				drvadapter.notifyDataSetChanged();
				drvadapter.notifyDataSetInvalidated();

			}
		});

		alert.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();

			}
		});

		alert.show();
	}

	/**
	 * Any "com.tordato.cabtreasure.JobSchema" broadcast sets "menustatus" to "3" and closes this
	 * screen.
	 */
	private final BroadcastReceiver abcd = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			SharedPreferences.Editor edt = PreferenceManager.getDefaultSharedPreferences(Drv_pay.this).edit();
			edt.putString("menustatus", "3");
			// commit writes synchronously, so "menustatus" is saved before finish tears the screen
			// down.
			edt.commit();
			finish();
		}
	};

	/**
	 * Does the same work as the startup thread but on the calling thread. It looks up the list
	 * view again and posts what=2, or what=1 on an exception, to handle.
	 */
	public void ReloadData() {

		try {
			drvPayList = (ListView) findViewById(R.id.joblist);
			new DatabaseHandler(Drv_pay.this);
			Message msg = new Message();
			msg.what = 2;
			handle.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			e.getStackTrace();
			Message msg = new Message();
			msg.what = 1;
			handle.sendMessage(msg);
		}

	}

	/**
	 * For what=2, builds a new DrvPayAdapter over drvPayarr and shows the list. For any other
	 * value, it only cancels the loading dialog.
	 */
	Handler handle = new Handler() {

		@RequiresApi(api = 16)
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			d.cancel();

			if (msg.what == 2) {
				try {

					drvadapter = new DrvPayAdapter(Drv_pay.this, drvPayarr);

					drvPayList.setAdapter(drvadapter);
					drvPayList.setVisibility(View.VISIBLE);
					// The 100 ms delay lets the list lay out the new adapter before scrolling; pos
					// stays 0 in this class, so the list opens at the top.
					drvPayList.postDelayed(new Runnable() {
						public void run() {
							drvPayList.setSelection(pos);
						}
					}, 100);

				} catch (Exception e) {

				}

			}

		}
	};

	/**
	 * Balance for the current statement, filled by getDrvPay. It supplies the fare, statement
	 * number, statement id and card URL to every payment path, and it is replaced with an empty
	 * model when the statement already has a saved transaction.
	 */
	DrvPayModel balanceAmountModel = new DrvPayModel();

	@Override
	protected void onRestart() {
		// Recreates the loading dialog each time the activity comes back from being stopped.
		d = new Dialog(this);
		d.setContentView(R.layout.progressdialogue);
		d.setTitle(" Loading Jobs.....");
		super.onRestart();
	}

	/**
	 * Both values come from getDrvPay; rmsURL is also replaced when ManageCardDetails returns a
	 * new URL for request code 505.
	 */
	private String paymentGateway = "", rmsURL = "";

	private String tokendetails = "";
	private String affiliateKey = "";
	private String accesstoken = "";
	/**
	 * Balance as text, checked for zero by Pay now; it starts as "0" so a tap before loading is
	 * refused.
	 */
	private String finalFare = "0";

	/**
	 * Reply to requestDriverPay. The keys amount, tokendetails, statementno, statementid, Gateway
	 * and affiliatekey are read with getString, so if any is missing the whole reply falls to the
	 * catch and a toast. url and ShowCCButton are optional, and a missing ShowCCButton still keeps
	 * the url read before it.
	 */
	@Override
	public void getDrvPay(String resp) {
		try {
			progressBar.setVisibility(View.INVISIBLE);
			JSONObject obj = new JSONObject(resp);
			if (sp == null)
				sp = PreferenceManager.getDefaultSharedPreferences(Drv_pay.this);

			balanceAmountModel.setFare(obj.getString("amount"));
			balanceAmountModel.setTokendetails(obj.getString("tokendetails"));
			balanceAmountModel.setstatementNo(obj.getString("statementno"));
			balanceAmountModel.setstatementID(obj.getString("statementid"));
			paymentGateway = obj.getString("Gateway");
			try {
				balanceAmountModel.setUrl(obj.optString("url"));
				rmsURL = obj.optString("url");
				balanceAmountModel.setShowCardDetails(obj.getBoolean("ShowCCButton"));
			} catch (Exception e) {
			}

			tokendetails = obj.getString("tokendetails");
			affiliateKey = obj.getString("affiliatekey");
			// The balance is shown when no transaction is saved, or when the saved one belongs to
			// a different statement. If the saved statementid matches, for example both "12", the
			// panel is hidden and the model is emptied, so a statement already charged but not yet
			// synced cannot be paid twice.
			if (sp.getString("trans_" + CommonObjects.getDriverNo(), "").equals("")) {
				// A fare of "0.00" or "null" shows £ 0.00 and hides Pay now and the statement row;
				// any other value is shown and becomes payable.
				if (!balanceAmountModel.getFare().equals("0.00") && !balanceAmountModel.getFare().equals("null")) {
					statementno.setText(balanceAmountModel.getstatementNo());
					amount.setText("£ " + balanceAmountModel.getFare());
					drvPayLyt.setVisibility(View.VISIBLE);
					// For example, a fare of "12.50" gives rawTotal 12.5, and finalFare keeps the
					// text form for the zero check.
					rawTotal = Float.parseFloat(balanceAmountModel.getFare());
					finalFare = balanceAmountModel.getFare();
					paynow.setVisibility(View.VISIBLE);
				} else {
					statementno.setText("");
					amount.setText("£ 0.00");
					drvPayLyt.setVisibility(View.VISIBLE);
					rawTotal = Float.parseFloat(balanceAmountModel.getFare());
					finalFare = balanceAmountModel.getFare();
					paynow.setVisibility(View.GONE);
					stateLyt.setVisibility(View.GONE);
				}
			} else {
				if (!new JSONObject(sp.getString("trans_" + CommonObjects.getDriverNo(), ""))
						.getString("statementid").equals(obj.getString("statementid"))) {
					if (!balanceAmountModel.getFare().equals("0.00") && !balanceAmountModel.getFare().equals("null")) {
						statementno.setText(balanceAmountModel.getstatementNo());
						amount.setText("£ " + balanceAmountModel.getFare());
						drvPayLyt.setVisibility(View.VISIBLE);
						rawTotal = Float.parseFloat(balanceAmountModel.getFare());
						finalFare = balanceAmountModel.getFare();
						paynow.setVisibility(View.VISIBLE);
					} else {
						statementno.setText("");
						amount.setText("£ 0.00");
						drvPayLyt.setVisibility(View.VISIBLE);
						rawTotal = Float.parseFloat(balanceAmountModel.getFare());
						finalFare = balanceAmountModel.getFare();
						paynow.setVisibility(View.GONE);
						stateLyt.setVisibility(View.GONE);
					}
				} else {
					drvPayLyt.setVisibility(View.GONE);
					balanceAmountModel = new DrvPayModel();
				}
			}
			if (balanceAmountModel.isShowCardDetails())
				manageCard.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			Toast.makeText(this, "Exception occured from Server", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Returns true only when an active network reports itself connected; any exception from the
	 * lookup counts as offline.
	 */
	public boolean isNetworkAvailable() {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			return activeNetworkInfo != null && activeNetworkInfo.isConnected();
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Reply to requestPaymentHistory: a JSON array whose items carry amount, statementno, transId
	 * and transTime. The list is cleared first, so a parse error leaves it empty or partly filled
	 * before what=1 is posted.
	 */
	@Override
	public void getDrvPaymentHistory(String resp) {
		try {
			progressBar.setVisibility(View.INVISIBLE);
			drvPayarr.clear();
			JSONArray alljobs = new JSONArray(resp);
			DrvPayModel drvPaymodel;
			for (int i = 0; i < alljobs.length(); i++) {
				JSONObject Cuses = alljobs.getJSONObject(i);

				drvPaymodel = new DrvPayModel();
				drvPaymodel.setFare(Cuses.getString("amount"));
				drvPaymodel.setstatementNo(Cuses.getString("statementno"));
				String[] transId = Cuses.getString("transId").split(":");
				// Keeps the text after the last colon; for example, "AB:123" gives "123", and an
				// id without a colon is kept whole.
				drvPaymodel.setTransactionId(transId[transId.length - 1]);
				drvPaymodel.setTime(Cuses.getString("transTime"));

				drvPayarr.add(drvPaymodel);
			}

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

	/**
	 * Set by onCreateTransactionClicked and used by beginPayment, which depends on that call
	 * having succeeded first.
	 */
	private TransactionContext currentTransaction;

	/**
	 * Built in onCreateInvoiceClicked and passed to createTransaction.
	 */
	private Invoice currentInvoice;

	/**
	 * Loads the gateway login page in the embedded WebView with JavaScript on. It watches each
	 * navigation for the redirect that carries the credentials, and all other URLs load normally
	 * because the callback returns false.
	 */
	private void startWebView(String url, boolean isSandBox, boolean isLive) {
		Log.d("SumUp", "startWebView url: " + url + " isSandbox: " + isSandBox + " isLive: " + isLive);
		WebView webView = findViewById(R.id.id_webView);
		webView.setVisibility(View.VISIBLE);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.requestFocus(View.FOCUS_DOWN);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String webUrl) {
				Log.d("SumUp", "shouldOverrideURLLoading: url received");
				Uri uri = Uri.parse(webUrl);
				Set<String> queryParamsArray = uri.getQueryParameterNames();
				for (String paramName : queryParamsArray) {
					Log.d("SumUp", "shouldOverrideURLLoading: name: " + paramName);
				}
				// The redirect is taken only when it has the expected scheme prefix and all three
				// parameters access_token, refresh_url and env; anything less is left to the
				// WebView.
				if (webUrl != null && webUrl.startsWith("retailsdksampleapp://oauth?access_token=")
						&& queryParamsArray.contains("access_token") && queryParamsArray.contains("refresh_url")
						&& queryParamsArray.contains("env")) {
					final String accessToken = uri.getQueryParameter("access_token");
					final String refreshUrl = uri.getQueryParameter("refresh_url");
					final String env = uri.getQueryParameter("env");

					Log.d("SumUp", "shouldOverrideURLLoading: access_token received");
					Log.d("SumUp", "shouldOverrideURLLoading: refresh_url received");
					Log.d("SumUp", "shouldOverrideURLLoading: env: " + env);

					final SdkCredential sdkCredential = new SdkCredential(env, accessToken);
					sdkCredential.setTokenRefreshCredentials(refreshUrl);

					// The flags pick which LocalPreferences slot receives the credentials. If both
					// are false, nothing is stored and no merchant is initialized, though the
					// WebView is still hidden.
					if (isSandBox) {
						LocalPreferences.storeSandboxMidTierCredentials(Drv_pay.this, accessToken, refreshUrl, env);
						initializeMerchant(sdkCredential);
					} else if (isLive) {
						LocalPreferences.storeLiveMidTierCredentials(Drv_pay.this, accessToken, refreshUrl, env);
						initializeMerchant(sdkCredential);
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
	 * Shows the payment progress dialog and starts merchant setup; the result arrives through
	 * merchantReady. Only an exception thrown synchronously reaches the catch, which hides the
	 * progress dialog and shows a toast.
	 */
	private void initializeMerchant(SdkCredential sdkCredential) {
		try {
			CommonObjects.showProgressPay(this, "Initializing Merchant");
			RetailSDK.initializeMerchant(sdkCredential, new RetailSDK.MerchantInitializedCallback() {
				@Override
				public void merchantInitialized(RetailSDKException error, Merchant merchant) {
					merchantReady(error, merchant);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			try {
				Toast.makeText(this, "Make sure bluetooth activate on mobile and device then try again!" + e.getMessage(),
						Toast.LENGTH_SHORT).show();
			} catch (Exception error) {
			}
			CommonObjects.hideProgressPay();

		}
	}

	/**
	 * UI work runs through runOnUiThread whichever thread delivers the callback. On success, it
	 * moves on to finding the card reader; on error, it hides the progress dialog and shows the
	 * error text.
	 */
	void merchantReady(final RetailSDKException error, Merchant merchant) {
		if (error == null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					onFindAndConnectClicked();
				}
			});
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					CommonObjects.hideProgressPay();
					Log.d("", "RetailSDK initialize on Error:" + error.toString());
					AlertDialog.Builder builder = new AlertDialog.Builder(Drv_pay.this);
					builder.setTitle(R.string.error_title);
					builder.setMessage(error.toString());
					builder.setCancelable(false);
					builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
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
	 * Searches for and connects a card reader. On success, it goes straight on to build the
	 * invoice; on failure, it ends the flow with a toast.
	 */
	public void onFindAndConnectClicked() {
		CommonObjects.setTitle("Transaction Processing");

		DeviceManager deviceManager = RetailSDK.getDeviceManager();
		deviceManager.searchAndConnect(new DeviceManager.ConnectionCallback() {
			@Override
			public void connection(final RetailSDKException error, PaymentDevice paymentDevice) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (error == null) {
							onCreateInvoiceClicked();
						} else {
							CommonObjects.hideProgressPay();
							Log.e("", "Connection to a reader failed with error: " + error);
							Toast.makeText(getApplicationContext(),
									"Card reader connection error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
	}

	/**
	 * Rounds rawTotal to two decimals before building the BigDecimal; for example, 12.5 becomes
	 * "12.50". Locale.US keeps a dot as the decimal mark so the BigDecimal constructor can parse
	 * it. A zero amount stops the flow with the invalid-amount dialog.
	 */
	public void onCreateInvoiceClicked() {
		final String dollarAmountString = String.valueOf(rawTotal);
		BigDecimal dollarAmount = BigDecimal.ZERO;
		if ((dollarAmountString != null) && (dollarAmountString.length() > 0)) {
			final String dollarAmountStringRounded = String.format(Locale.US, "%.2f", Double.parseDouble(dollarAmountString));
			dollarAmount = new BigDecimal(dollarAmountStringRounded);
		}

		if (dollarAmount.compareTo(BigDecimal.ZERO) == 0) {
			CommonObjects.hideProgressPay();
			showInvalidAmountAlertDialog();
		} else {
			currentInvoice = new Invoice(RetailSDK.getMerchant().getCurrency());
			// The invoice gets a single line item in the merchant's currency: this BigDecimal 1 is
			// the quantity and dollarAmount is its price.
			final BigDecimal amount = new BigDecimal(1);
			currentInvoice.addItem("Item", amount, dollarAmount, 1, null);
			onCreateTransactionClicked();
		}
	}

	/**
	 * On success, stores the transaction context and moves on to accepting it; on error, hides the
	 * progress dialog and shows the error as a toast on the UI thread.
	 */
	public void onCreateTransactionClicked() {
		final TransactionManager transactionManager = RetailSDK.getTransactionManager();
		transactionManager.createTransaction(currentInvoice, new TransactionManager.TransactionCallback() {
			@Override
			public void transaction(final RetailSDKException error, TransactionContext transactionContext) {
				if (error == null) {
					currentTransaction = transactionContext;
					onAcceptTransactionClicked();
				} else {
					CommonObjects.hideProgressPay();
					final String errorText = error.toString();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "create transaction error: " + errorText,
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
	}

	/**
	 * A required reader update that is not yet installed is offered first, and payment begins once
	 * it completes, whatever its error. Otherwise payment begins at once. The active reader comes
	 * from the connection made in onFindAndConnectClicked.
	 */
	public void onAcceptTransactionClicked() {
		Log.d("", "onAcceptTransactionClicked");
		PaymentDevice paymentDevice = RetailSDK.getDeviceManager().getActiveReader();
		DeviceUpdate pendingDeviceUpdate = paymentDevice.getPendingUpdate();
		if (pendingDeviceUpdate != null && pendingDeviceUpdate.getIsRequired() && !pendingDeviceUpdate.getWasInstalled()) {

			pendingDeviceUpdate.offer(new DeviceUpdate.CompletedCallback() {
				@Override
				public void completed(RetailSDKException error, Boolean b) {
					Log.d("", "device update completed");
					beginPayment();
				}
			});

		} else {
			beginPayment();
		}
	}

	/**
	 * The completion handler is attached before beginPayment so the result is delivered to
	 * transactionCompleted.
	 */
	private void beginPayment() {
		currentTransaction.setCompletedHandler(new TransactionContext.TransactionCompletedCallback() {
			@Override
			public void transactionCompleted(RetailSDKException error, TransactionRecord transactionRecord) {
				Drv_pay.this.transactionCompleted(error, transactionRecord);
			}
		});

		TransactionBeginOptions options = new TransactionBeginOptions();
		options.setShowPromptInCardReader(isCardReaderPromptEnabled);
		options.setShowPromptInApp(isAppPromptEnabled);
		options.setIsAuthCapture(isAuthCaptureEnabled);
		options.setAmountBasedTipping(isAmountBasedTippingEnabled);
		options.setTippingOnReaderEnabled(isTippingOnReaderEnabled);

		options.setPreferredFormFactors(getPreferredFormFactors());

		currentTransaction.beginPayment(options);
	}

	/**
	 * On success, the record is saved under "trans_<driverNo>" and "transId<driverNo>" before any
	 * network attempt, so a lost connection still leaves it for Update Now. When offline, or when
	 * the send throws, the pending flag is set instead. Errors whose text contains "offline
	 * payment enabled" show no toast.
	 */
	void transactionCompleted(final RetailSDKException error, TransactionRecord transactionRecord) {
		CommonObjects.hideProgressPay();
		if (error == null) {
			final String txNumber = transactionRecord.getTransactionNumber();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					if (sp == null)
						sp = PreferenceManager.getDefaultSharedPreferences(Drv_pay.this);

					String finalValues = "{driverId:\"" + CommonObjects.getDriverId() + "\",driverNo:\""
							+ CommonObjects.getDriverNo() + "\",transId:\"" + txNumber + "\",amount:\""
							+ balanceAmountModel.getFare() + "\",statementid:\"" + balanceAmountModel.getstatementID()
							+ "\",ver:\"" + CommonObjects.Appverison + "\"}";

					sp.edit().putString("trans_" + CommonObjects.getDriverNo(), finalValues).commit();
					sp.edit().putString("transId" + CommonObjects.getDriverNo(), txNumber).commit();

					try {
						if (isNetworkAvailable() && mService.gethubState() == ConnectionState.Connected) {

							CommonObjects.showProgress(Drv_pay.this, "Updating transaction details to server...");
							mService.updateDriverPayment(finalValues);
							progressBar.setVisibility(View.VISIBLE);
						} else {
							if (sp == null)
								sp = PreferenceManager.getDefaultSharedPreferences(Drv_pay.this);
							sp.edit().putBoolean("transpending_" + CommonObjects.getDriverNo(), true).commit();
						}

					} catch (Exception e) {
						if (sp == null)
							sp = PreferenceManager.getDefaultSharedPreferences(Drv_pay.this);
						sp.edit().putBoolean("transpending_" + CommonObjects.getDriverNo(), true).commit();
					}

					Toast.makeText(getApplicationContext(), String.format("Completed Transaction %s", txNumber),
							Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			CommonObjects.hideProgressPay();
			final String errorText = error.toString();
			if (!errorText.toLowerCase().contains("offline payment enabled")) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "transaction error: " + errorText, Toast.LENGTH_SHORT)
								.show();
					}
				});
			}
		}
	}

	/**
	 * Returns the enabled entry types in the order swipe, chip, contactless, secure manual,
	 * manual; FormFactor.None is returned only when every flag is false.
	 */
	public List<FormFactor> getPreferredFormFactors() {
		List<FormFactor> preferredFormFactors = new ArrayList<FormFactor>();
		if (isMagneticSwipeEnabled) {
			preferredFormFactors.add(FormFactor.MagneticCardSwipe);
		}
		if (isChipEnabled) {
			preferredFormFactors.add(FormFactor.Chip);
		}
		if (isContactlessEnabled) {
			preferredFormFactors.add(FormFactor.EmvCertifiedContactless);
		}
		if (isSecureManualEnabled) {
			preferredFormFactors.add(FormFactor.SecureManualEntry);
		}
		if (isManualCardEnabled) {
			preferredFormFactors.add(FormFactor.ManualCardEntry);
		}

		if (preferredFormFactors.size() == 0) {
			preferredFormFactors.add(FormFactor.None);
		}

		return preferredFormFactors;
	}

	/**
	 * Uses the affiliate key from getDrvPay; the login result comes back to onActivityResult with
	 * request code 1.
	 */
	private void sumUpLogin() {
		SumUpLogin sumupLogin = SumUpLogin.builder(affiliateKey).build();
		SumUpAPI.openLoginActivity(this, sumupLogin, 1);
	}

	private void showInvalidAmountAlertDialog() {
		Log.d("", "showInvalidAmountAlertDialog");
		AlertDialog.Builder builder = new AlertDialog.Builder(Drv_pay.this);
		builder.setTitle(R.string.error_title);
		builder.setMessage(R.string.error_invalid_amount);
		builder.setCancelable(false);
		builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Charges rawTotal in GBP under the title "Taxi Ride"; the outcome returns with request code
	 * 2.
	 */
	private void sumUpCheckout() {
		SumUpPayment payment = SumUpPayment.builder().total(new BigDecimal(rawTotal))
				.currency(SumUpPayment.Currency.GBP).title("Taxi Ride").build();
		SumUpAPI.checkout(this, payment, 2);
	}



	/**
	 * Login page opened when no live credentials are saved; the query flag asks for the token on
	 * the redirect URL, which startWebView reads.
	 */
	private static final String MID_TIER_URL_FOR_LIVE = "https://pph-retail-sdk-sample.herokuapp.com/toPayPal/live"
			+ "?returnTokenOnQueryString=true";

	/**
	 * Fills a 19-slot array in the order PayNow reads it by index: 2 is the driver id, 3 the
	 * driver number, 12 the total, and the rest are blank.
	 */
	public void directPayment() {

		if (CommonObjects.objCurrentJob != null)
			CommonObjects.objCurrentJob.setTotalCardfares(String.valueOf(rawTotal));

		PayNow makePayment = new PayNow();

		String[] paymentValues = { " ", "", CommonObjects.getDriverId(), CommonObjects.getDriverNo(), "", "", "", "", "",
				"", "", "", String.valueOf(rawTotal), "", "", "", "", "", "" };

		makePayment.execute(paymentValues);
	}

	/**
	 * Sends a makepayment request over SignalR. A null result means the request went out, and the
	 * progress dialog then stays up until getMakePayment hides it. Any other result is an error
	 * message shown as a toast.
	 */
	public class PayNow extends AsyncTask<String[], Void, String> {
		private String resp;
		private final String IP = CommonObjects.getServerIp();
		private ProgressDialog mDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CommonObjects.showProgress(Drv_pay.this, "Connecting to Server...");
		}

		@Override
		protected String doInBackground(String[]... arg0) {
			String rtnMsg = "Please try again later or check your internet connection!";
			try {
				// The request maps array indexes 1 to 18 to BookingId through Parking.
				// TokenDetails comes from the tokendetails field set by getDrvPay, and CardType is
				// always sent empty.
				String reqStr = "request makepayment={BookingId:\"" + arg0[0][1] + "\",DriverId:\"" + arg0[0][2]
						+ "\",DriverNo:\"" + arg0[0][3] + "\",CardNumber:\"" + arg0[0][4] + "\",ExpiryMonth:\""
						+ arg0[0][5] + "\",ExpiryYear:\"" + arg0[0][6] + "\",CV2:\"" + arg0[0][7] + "\",Tip:\""
						+ arg0[0][8] + "\",Charges:\"" + arg0[0][9] + "\",SurPercent:\"" + arg0[0][10]
						+ "\",SurAmount:\"" + arg0[0][11] + "\",Total:\"" + arg0[0][12] + "\",Category:\""
						+ arg0[0][13] + "\",NetFares:\"" + arg0[0][14] + "\",Waiting:\"" + arg0[0][15] + "\",Name:\""
						+ arg0[0][16] + "\",Email:\"" + arg0[0][17] + "\",CardType:\"\",TokenDetails:\"" + tokendetails
						+ "\",Parking:\"" + arg0[0][18] + "\"}";
				
				
				if (isNetworkAvailable()) {
			
					// Without a bound service, a new bind is started and the user is asked to
					// retry, since the service only becomes usable after onServiceConnected.
					if(mService!=null){
						if (mService != null && mService.gethubState() == ConnectionState.Connected) {
							mService.requestMakePayment(reqStr);
							rtnMsg = null;
						} else {
							rtnMsg = "Please wait connecting to server!";
						}
					}else{
						startAlarmWithSignalRStart();
						rtnMsg="Please try again!";
					}
				} else {
					rtnMsg = "Please check your internet connection and try again!";
				}
			} catch (Exception e) {

			}
			return rtnMsg;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The progress dialog is hidden only on an error message; after a successful send,
			// getMakePayment hides it.
			if (result != null && !result.isEmpty()) {
				CommonObjects.hideProgress();
				Toast.makeText(Drv_pay.this, result, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * A reply whose "message" is "success" clears the pending flag, the record and its id. It then
	 * shows a dialog whose OK restarts this screen to reload the balance. Any other message, or a
	 * reply that does not parse, sets the pending flag so Pay now stays blocked.
	 */
	@Override
	public void drvUpdatePayment(String resp) {
		CommonObjects.hideProgress();
		progressBar.setVisibility(View.INVISIBLE);
		try {
			JSONObject objResp = new JSONObject(resp);
			boolean isTransSuccess = false;
			if (resp != null && objResp.getString("message").equals("success")) {
				isTransSuccess = true;
				try {
					if (sp == null)
						sp = PreferenceManager.getDefaultSharedPreferences(Drv_pay.this);
					sp.edit().putBoolean("transpending_" + CommonObjects.getDriverNo(), false).commit();
					sp.edit().putString("trans_" + CommonObjects.getDriverNo(), "").commit();
					sp.edit().putString("transId" + CommonObjects.getDriverNo(), "").commit();
					new AlertDialog.Builder(Drv_pay.this).setIcon(R.drawable.btn_check_buttonless_on)
							.setMessage("Transaction details updated successfully on server")
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									CommonObjects.hideProgress();
									dialog.dismiss();
									finish();
									startActivity(new Intent(Drv_pay.this, Drv_pay.class));
								}
							}).setCancelable(false).create().show();
				} catch (Exception e) {

				}
				updatePendinglyt.setVisibility(View.GONE);

			}
			if (!isTransSuccess) {
				try {
					if (sp == null)
						sp = PreferenceManager.getDefaultSharedPreferences(Drv_pay.this);
					sp.edit().putBoolean("transpending_" + CommonObjects.getDriverNo(), true).commit();
				} catch (Exception e) {

				}
			}
		} catch (Exception e) {
			try {
				if (sp == null)
					sp = PreferenceManager.getDefaultSharedPreferences(Drv_pay.this);
				sp.edit().putBoolean("transpending_" + CommonObjects.getDriverNo(), true).commit();
			} catch (Exception e1) {

			}

		}
	}

	/**
	 * Handles request codes 1 (SumUp login), 2 (SumUp checkout), 4170 (RMS payment) and 505 (card
	 * management); each branch acts only on its own code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// A login result code of 1 or 11 goes straight on to checkout; any other code ends the
		// SumUp flow silently.
		if (requestCode == 1) {
			if (resultCode == 1 || resultCode == 11) {
				sumUpCheckout();
			}
		}
		if (requestCode == 2) {
			// Only result code 1 with a non-empty "smp-tx-code" counts as paid; every other
			// outcome shows Payment Failed.
			if (resultCode == 1) {
				AlertDialog.Builder builder = new AlertDialog.Builder(Drv_pay.this);
				if (data != null) {
					Bundle extras = data.getExtras();

					if (extras != null && extras.getString("smp-tx-code") != null
							&& !extras.getString("smp-tx-code").equals("")) {
						String transactonId = extras.getString("smp-tx-code");
						extras.getBoolean("smp-receipt-sent");

						if (sp == null)
							sp = PreferenceManager.getDefaultSharedPreferences(Drv_pay.this);

						String finalValues = "{driverId:\"" + CommonObjects.getDriverId() + "\",driverNo:\""
								+ CommonObjects.getDriverNo() + "\",transId:\"" + transactonId + "\",amount:\""
								+ balanceAmountModel.getFare() + "\",statementid:\"" + balanceAmountModel.getstatementID()
								+ "\",ver:\"" + CommonObjects.Appverison + "\"}";

						// Saved before the network attempt, like the PayPal path, so Update Now
						// can resend the record if syncing fails.
						sp.edit().putString("trans_" + CommonObjects.getDriverNo(), finalValues).commit();
						sp.edit().putString("transId" + CommonObjects.getDriverNo(), transactonId).commit();

						try {

							if (isNetworkAvailable() && mService.gethubState() == ConnectionState.Connected) {
								CommonObjects.showProgress(Drv_pay.this, "Updating transaction details to server...");
								mService.updateDriverPayment(finalValues);
								progressBar.setVisibility(View.VISIBLE);
							} else {
								if (sp == null)
									sp = PreferenceManager.getDefaultSharedPreferences(Drv_pay.this);
								sp.edit().putBoolean("transpending_" + CommonObjects.getDriverNo(), true).commit();
							}

						} catch (Exception e) {
							if (sp == null)
								sp = PreferenceManager.getDefaultSharedPreferences(Drv_pay.this);
							sp.edit().putBoolean("transpending_" + CommonObjects.getDriverNo(), true).commit();
						}

						TransactionInfo txInfo = extras.getParcelable("tx-info");

					} else {
						builder.setTitle("Payment Failed!").setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setCancelable(false).create().show();
					}
				} else {
					builder.setTitle("Payment Failed!").setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setCancelable(false).create().show();
				}

			} else {

				new AlertDialog.Builder(Drv_pay.this).setTitle("Payment Failed!").setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setCancelable(false).create().show();
			}
		} else if (requestCode == 4170) {
			// A RESULT_OK reply is expected to carry "transId", which becomes the authcode shown
			// on the sheet.
			if (resultCode == RESULT_OK) {
				showBalanceSheet(balanceAmountModel.getstatementNo(), data.getStringExtra("transId"));
			}
		}
		// This check is separate from the chain above, so a 505 result updates both URL copies
		// used by Manage Card and the RMS flow.
		if (requestCode == 505 && resultCode == Activity.RESULT_OK) {
			balanceAmountModel.setUrl(data.getStringExtra("rmsURL"));
			rmsURL = data.getStringExtra("rmsURL");
		}

	}

	/**
	 * Reply to a makepayment request, in the form "success:<transId>" or "<status>:<message>". For
	 * example, "success:998" stores and syncs transaction id "998" the same way the gateway paths
	 * do. A failure shows the text after the colon.
	 */
	@Override
	public void getMakePayment(String resp) {
		CommonObjects.hideProgress();
		if (resp != null && !resp.isEmpty()) {
			String[] respCodes = resp.split(":");
			if (respCodes[0].equals("success")) {

				if (sp == null)
					sp = PreferenceManager.getDefaultSharedPreferences(Drv_pay.this);

				String finalValues = "{driverId:\"" + CommonObjects.getDriverId() + "\",driverNo:\""
						+ CommonObjects.getDriverNo() + "\",transId:\"" + respCodes[1] + "\",amount:\""
						+ balanceAmountModel.getFare() + "\",statementid:\"" + balanceAmountModel.getstatementID()
						+ "\",ver:\"" + CommonObjects.Appverison + "\"}";

				sp.edit().putString("trans_" + CommonObjects.getDriverNo(), finalValues).commit();
				sp.edit().putString("transId" + CommonObjects.getDriverNo(), respCodes[1]).commit();

				try {

					if (isNetworkAvailable() && mService.gethubState() == ConnectionState.Connected) {
						CommonObjects.showProgress(Drv_pay.this, "Updating transaction details to server...");
						mService.updateDriverPayment(finalValues);
						progressBar.setVisibility(View.VISIBLE);
					} else {
						if (sp == null)
							sp = PreferenceManager.getDefaultSharedPreferences(Drv_pay.this);
						sp.edit().putBoolean("transpending_" + CommonObjects.getDriverNo(), true).commit();
					}

				} catch (Exception e) {
					if (sp == null)
						sp = PreferenceManager.getDefaultSharedPreferences(Drv_pay.this);
					sp.edit().putBoolean("transpending_" + CommonObjects.getDriverNo(), true).commit();
				}
			} else {
				new AlertDialog.Builder(Drv_pay.this).setTitle("Payment Failed!").setIcon(R.drawable.close)
						.setMessage(respCodes[1]).setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setCancelable(false).create().show();
			}
		} else {
			// A null or empty reply is treated as a connection failure.
			new AlertDialog.Builder(Drv_pay.this).setTitle("Payment Failed!").setIcon(R.drawable.close)
					.setMessage("Please check your internet connection").setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).setCancelable(false).create().show();
		}
	}

	

	/**
	 * Assigned in onServiceConnected and also shared through CommonObjects.signalRService; until
	 * then it is null.
	 */
	private SignalRService mService;
	private boolean mBound = false;

	/**
	 * BIND_AUTO_CREATE starts SignalRService if it is not already running; the connection result
	 * arrives in mConnection.
	 */
	private void startAlarmWithSignalRStart() {
		Intent signalR = new Intent();
		signalR.setClass(this, SignalRService.class);
		bindService(signalR, mConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Registers this activity for the three reply types and, when online with the hub connected,
	 * requests the balance at once. Otherwise the balance waits for a Cash tab tap.
	 */
	private final ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			SignalRService.LocalBinder binder = (SignalRService.LocalBinder) service;
			mService = binder.getService();
			CommonObjects.signalRService = mService;
			mBound = true;
			mService.setOnDrvPayListener(Drv_pay.this);
			mService.setOnDrvPaymentHistoryListener(Drv_pay.this);
			mService.setOnDrvUpdatePaymentListener(Drv_pay.this);

			if (isNetworkAvailable() && mService.gethubState() == ConnectionState.Connected) {
				String values = "{driverId:\"" + CommonObjects.getDriverId() + "\",driverNo:\""
						+ CommonObjects.getDriverNo() + "\",ver:\"" + CommonObjects.Appverison + "\"}";
				mService.requestDriverPay(values);
			}
		}

		// Only mBound is reset; mService keeps its last reference.
		public void onServiceDisconnected(ComponentName arg0) {
			mBound = false;
		}
	};

	/**
	 * Blanks the amount and shows a sheet that cannot be dismissed, with the statement number and
	 * the authcode. Its OK button finishes the screen and starts it again, so the balance is
	 * fetched fresh.
	 */
	public void showBalanceSheet(String txno, String authcode) {
		amount.setText("-");
		final BottomSheetDialog BLOdlg = new BottomSheetDialog(this, R.style.DialogStyleSheet);
		BLOdlg.setCancelable(false);
		final View view = LayoutInflater.from(this).inflate(R.layout.balanceduesheet, null);
		TextView balancetxt = (TextView) view.findViewById(R.id.balancetxt);
		TextView successtxt = (TextView) view.findViewById(R.id.successtxt);
		TextView cancelbtn = (TextView) view.findViewById(R.id.cancelBtn);
		TextView paynowbtn = (TextView) view.findViewById(R.id.paynowBtn);
		successtxt.setText("Payment for statement " + txno + " is successfull");
		successtxt.setVisibility(View.VISIBLE);
		balancetxt.setText("Authcode : " + authcode);
		balancetxt.setTextColor(getResources().getColor(R.color.colorSuccess));
		paynowbtn.setVisibility(View.GONE);
		cancelbtn.setText("OK");

		cancelbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BLOdlg.dismiss();

				Drv_pay.this.finish();
				startActivity(new Intent(Drv_pay.this, Drv_pay.class));

			}
		});
		
		
	
		BLOdlg.setContentView(view);
		// Forces the sheet fully open when shown; design_bottom_sheet is the container view that
		// the Material BottomSheetDialog creates.
		BLOdlg.setOnShowListener(new DialogInterface.OnShowListener() {
			@RequiresApi(api = Build.VERSION_CODES.KITKAT)
			@Override
			public void onShow(DialogInterface dialog) {

				BottomSheetDialog d = (BottomSheetDialog) dialog;
				View bottomSheetInternal = d.findViewById(R.id.design_bottom_sheet);
				BottomSheetBehavior<View> bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetInternal);
				bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
			}
		});

		BLOdlg.show();
	}

	/**
	 * Closes the screen directly with finish.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	
	/**
	 * Re-enables the Manage Card link that its click handler disabled before launching
	 * ManageCardDetails.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		manageCard.setEnabled(true);
	}
	
}
