/*
 * Shows one job's details, taken from the launching Intent's extras: time, pickup, destination,
 * fare and an optional fee breakdown. It decides which fare rows to show and offers a pay button
 * for a job with no transaction id that is under 30 days old. Pressing pay runs GetFares, which
 * asks the server for a payment summary over a plain socket. On a JSON reply it opens
 * ConnectPaymentSystem with the reply's fields as extras; on a "prefix:message" reply it shows an
 * error dialog. A fare and mileage saved in default shared preferences under "fares_<jobid>" and
 * "mileage_<jobid>" override what the extras set.
 */
package com.tordato.cabtreasure;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.tordato.cabtreasure.paymentsystem.ConnectPaymentSystem;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class JoschemeDetail extends BackBaseActivity {

    /**
     * Filled from Intent string extras in onCreate. A showfares value of "0" hides the fare rows.
     */
    String time, pick, dest, fare, TransactionId, showfares;
    String Fjobid, FDriverid;
    /**
     * Chooses between the itemised breakdown and the single fare row. It is false when the extra
     * is missing.
     */
    boolean fetchfromserver;
    Button btn_pay;
    TextView paidjob;
    ImageView back;
    String jobid;
    TableRow fares_heading;
    TableRow fares_value;
    TableRow miles_heading;
    TableRow miles_value;
    AlertDialog.Builder alertDialog;
    TextView faretext;
    TextView timetext;
    TextView picktext;
    TextView desttext;
    TextView fares_heading_val;
    TextView milestext;
    TextView jobfaretxt, discounttxt, waitingtxt, parkingtxt, extratxt, agentfeetxt, congestiontxt, bookingfeetxt, totalchargetxt;
    SharedPreferencesObj spobj;
    SharedPreferences sp;
    /**
     * Set to false only on the showfares "0" path; it then stops the plain fare text from being
     * written further down.
     */
    Boolean showFares;
    /**
     * Points at the live screen from onCreate until finish clears it.
     */
    public static JoschemeDetail instance;

    /**
     * Breakdown amounts. Bundle.getFloat returns 0 for a missing key, so an absent part reads as
     * zero and its row stays hidden.
     */
    float jobfare, waiting, parking, agentfee, congestion, bookingfee;
    private float discount, extra;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.jobschemedetail);
        showFares = true;

        // If the Intent has no extras bundle, getExtras() returns null and the exception is
        // swallowed here, leaving the strings null and the amounts 0.
        try {
            time = getIntent().getExtras().getString("time");
            pick = getIntent().getExtras().getString("pickup");
            dest = getIntent().getExtras().getString("dest");
            fare = getIntent().getExtras().getString("fare");
            TransactionId = getIntent().getExtras().getString("TransactionId");
            jobid = getIntent().getExtras().getString("jobid");
            showfares = getIntent().getExtras().getString("showfares");

            agentfee = getIntent().getExtras().getFloat("agentfee");
            bookingfee = getIntent().getExtras().getFloat("bookingfee");
            congestion = getIntent().getExtras().getFloat("congestion");
            jobfare = getIntent().getExtras().getFloat("jobfare");
            parking = getIntent().getExtras().getFloat("parking");
            waiting = getIntent().getExtras().getFloat("waiting");
            extra = getIntent().getExtras().getFloat("extra");
            discount = getIntent().getExtras().getFloat("discount");

            fetchfromserver = getIntent().getExtras().getBoolean("fetchfromserver", false);

        } catch (Exception e) {
            e.getStackTrace();
        }
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        fares_heading = (TableRow) findViewById(R.id.fares_heading);
        miles_value = (TableRow) findViewById(R.id.miles_value);
        miles_heading = (TableRow) findViewById(R.id.milesHeading);
        milestext = (TextView) findViewById(R.id.miles_txt);
        fares_value = (TableRow) findViewById(R.id.fares_value);
        timetext = (TextView) findViewById(R.id.time_jobdetail);
        picktext = (TextView) findViewById(R.id.pickjobdetail);
        paidjob = (TextView) findViewById(R.id.tv_Paid);
        desttext = (TextView) findViewById(R.id.dest_jobdetail);
        fares_heading_val = (TextView) findViewById(R.id.fares_heading_val);
        faretext = (TextView) findViewById(R.id.fare_jobdetail);

        jobfaretxt = (TextView) findViewById(R.id.faretxt);
        discounttxt = (TextView) findViewById(R.id.discount);
        waitingtxt = (TextView) findViewById(R.id.waitingtxt);
        parkingtxt = (TextView) findViewById(R.id.parkingtxt);
        extratxt = (TextView) findViewById(R.id.extratxt);
        agentfeetxt = (TextView) findViewById(R.id.agentfeetxt);
        congestiontxt = (TextView) findViewById(R.id.congestiontxt);
        bookingfeetxt = (TextView) findViewById(R.id.bookingfeetxt);
        totalchargetxt = (TextView) findViewById(R.id.totalfaretxt);

        btn_pay = (Button) findViewById(R.id.btn_pay);
        // Hidden until the unpaid-and-recent check below makes it visible.
        btn_pay.setVisibility(View.GONE);
        back = (ImageView) findViewById(R.id.scemeback);
        try {
            // A null showfares throws here and lands in the toast catch, skipping all fare-row
            // visibility changes in this block.
            if (!showfares.equals("0") && !showfares.equals(0)) {

                // In server mode the itemised summary replaces the single fare row, so that row
                // and its heading are hidden first.
                if (fetchfromserver) {

                    fares_heading.setVisibility(View.GONE);
                    fares_value.setVisibility(View.GONE);
                    fares_heading_val.setVisibility(View.GONE);
                    faretext.setVisibility(View.GONE);
                    try {


                        // When the total equals the base fare and there is no discount, the
                        // breakdown adds nothing, so the fare line and summary heading are hidden.
                        // For example, fare "12.50" with jobfare 12.5 and discount 0 hides both. A
                        // non-numeric fare throws and the empty catch skips the breakdown.
                        if (jobfare == Float.parseFloat(fare) && discount <= 0) {
                            findViewById(R.id.fareLyt).setVisibility(View.GONE);
                            findViewById(R.id.headSummary).setVisibility(View.GONE);
                        } else {
                            // Discount is shown for any nonzero value, negative included, while
                            // every other part needs to be above zero.
                            if (discount != 0) {
                                findViewById(R.id.discoutLyt).setVisibility(View.VISIBLE);
                                discounttxt.setText("£" + String.format("%.2f", discount));
                            }

                            findViewById(R.id.fareLyt).setVisibility(View.VISIBLE);
                            jobfaretxt.setText("£" + String.format("%.2f", jobfare));

                            if (waiting > 0) {
                                findViewById(R.id.waitingLyt).setVisibility(View.VISIBLE);
                                waitingtxt.setText("£" + String.format("%.2f", waiting));
                            }

                            if (parking > 0) {
                                findViewById(R.id.parkingLyt).setVisibility(View.VISIBLE);
                                parkingtxt.setText("£" + String.format("%.2f", parking));
                            }

                            if (congestion > 0) {
                                findViewById(R.id.congestionLyt).setVisibility(View.VISIBLE);
                                congestiontxt.setText("£" + String.format("%.2f", congestion));
                            }

                            if (agentfee > 0) {
                                findViewById(R.id.agentFeeLyt).setVisibility(View.VISIBLE);
                                agentfeetxt.setText("£" + String.format("%.2f", agentfee));
                            }

                            if (extra > 0) {
                                findViewById(R.id.extraLyt).setVisibility(View.VISIBLE);
                                extratxt.setText("£" + String.format("%.2f", extra));
                            }

                            if (bookingfee > 0) {
                                findViewById(R.id.bookingfeeLyt).setVisibility(View.VISIBLE);
                                bookingfeetxt.setText("£" + String.format("%.2f", bookingfee));
                            }
                        }
                    } catch (Exception e) {

                    }
                    // The total is set even if the breakdown failed. formatFare leaves non-numeric
                    // text unchanged.
                    totalchargetxt.setText("£" + formatFare(fare));
                    findViewById(R.id.summaryLyt).setVisibility(View.VISIBLE);

                } else {
                    fares_heading.setVisibility(View.VISIBLE);
                    fares_value.setVisibility(View.VISIBLE);
                    fares_heading_val.setVisibility(View.VISIBLE);
                    faretext.setVisibility(View.VISIBLE);
                }

            } else {
                fares_heading.setVisibility(View.GONE);
                fares_value.setVisibility(View.GONE);
                fares_heading_val.setVisibility(View.GONE);
                faretext.setVisibility(View.GONE);
                // Keeps the plain fare text from being written into the hidden row later.
                showFares = false;
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
        }
        spobj = new SharedPreferencesObj(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_pay.setVisibility(View.GONE);
        timetext.setText(time);
        picktext.setText(pick);
        desttext.setText(dest);
        // Only the fare text is guarded; time, pickup and destination are always written, as null
        // if their extras were missing.
        if (showFares)
            faretext.setText(fare);
        paidjob.setVisibility(View.GONE);
        // A job with a transaction id counts as paid: it shows the id and keeps the pay button
        // hidden.
        if (TransactionId != null && !TransactionId.isEmpty()) {
            paidjob.setTextSize(18);
            paidjob.setVisibility(View.VISIBLE);
            paidjob.setText("Paid\nTransaction ID: \t" + TransactionId);
        } else {
            try {
                // Collapses a three-space gap and trims so the text fits "dd/MM/yyyy HH:mm". A
                // date and time separated by three spaces becomes single-spaced.
                time = time.replace("   ", " ").trim();
                Date fromdate = new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(time);
                Date todate = Calendar.getInstance().getTime();
                // The pay button appears only when the difference is under 30. A null time or a
                // parse failure leaves it hidden.
                float daysdiff = CommonObjects.getDaysDifference(fromdate, todate);
                if (daysdiff < 30)
                    btn_pay.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // A saved fare for this job overrides the earlier choices and shows the fare and
            // mileage rows, even when showfares was "0". Mileage is read only when a saved fare
            // exists.
            if (!sp.getString("fares_" + jobid, "").equals("")) {
                faretext.setText(sp.getString("fares_" + jobid, ""));
                milestext.setText(sp.getString("mileage_" + jobid, ""));
                fares_heading.setVisibility(View.VISIBLE);
                fares_value.setVisibility(View.VISIBLE);
                miles_heading.setVisibility(View.VISIBLE);
                miles_value.setVisibility(View.VISIBLE);
                fares_heading_val.setVisibility(View.VISIBLE);
                faretext.setVisibility(View.VISIBLE);

            }
        } catch (Exception e) {

        }
        // params[0] is a blank slot that doInBackground never reads; index 1 is the job id and
        // index 2 the driver id.
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fjobid = jobid;
                FDriverid = CommonObjects.getDriverId();
                String[] params = new String[3];
                params[0] = " ";
                params[1] = Fjobid;
                params[2] = FDriverid;
                new GetFares(JoschemeDetail.this).execute(params);
            }
        });

    }

    /**
     * Back presses route here too, so every close through finish clears the static instance.
     */
    @Override
    public void finish() {
        super.finish();
        instance = null;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Formats a numeric string to two decimals: "12.5" becomes "12.50", while "N/A" comes back
     * unchanged. A null value makes Float.parseFloat throw NullPointerException, which this catch
     * does not handle.
     */
    static String formatFare(String value) {
        try {
            return String.format("%.2f", Float.parseFloat(value));
        } catch (NumberFormatException e) {
            return value;
        }
    }

    /**
     * A static nested class, so it holds only the Activity it is given, not an implicit
     * JoschemeDetail reference. The network call runs on a background thread and the result is
     * handled on the UI thread.
     */
    public static class GetFares extends AsyncTask<String[], Void, String> {
        private final android.app.Activity activity;
        private AlertDialog.Builder alertDialog;
        private String jobId;
        private ProgressDialog mDialog;
        /**
         * Read once, when the task is constructed.
         */
        private final String IP = CommonObjects.getServerIp();
        private String resp;
        /**
         * Passed to the payment screen to tell it which table and key column the job id refers to.
         */
        String mTableName = "jobs";
        String mColumnName = "jobid";

        /** The screen that shows the progress and opens the payment; the current-job screen uses it too. */
        public GetFares(android.app.Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the request starts and hidden at the start of onPostExecute, whatever
            // the result.
            CommonObjects.showProgress(activity, "Connecting Server...");
            alertDialog = new AlertDialog.Builder(activity);
        }

        // Sends "request paymentsummary=<jobid>=<driverid>" and returns the server's first reply line as is
        @Override
        protected String doInBackground(String[]... params) {
            jobId = params[0][1];
            String cmd = "request paymentsummary=" + params[0][1] + "=" + params[0][2];
            String resp = "";
            Socket clientsocket = new Socket();
            try {
                // The connect timeout is 10 s and the read timeout 5 s. Any exception, including a
                // timeout, turns the result into a "failed:..." string, so onPostExecute always
                // gets either the server's line or that message.
                clientsocket.connect(new InetSocketAddress(IP, CommonObjects.REDIRECTED_SERVERPORT), 10000);
                clientsocket.setSoTimeout(5000);
                DataOutputStream dos = new DataOutputStream(clientsocket.getOutputStream());
                // Sends the command in the platform default charset with no line terminator added.
                dos.write(cmd.getBytes());
                BufferedReader br = new BufferedReader(new InputStreamReader(clientsocket.getInputStream()));
                resp = br.readLine();
                if (resp == null) {
                    resp = "failed:Please try again later or check your internet connection!";
                }
                dos.close();
                clientsocket.close();
            } catch (Exception e) {
                resp = "failed:Please try again later or check your internet connection!";
            } finally {
                // Closes again in case an exception skipped the close above. Closing an already
                // closed socket has no effect.
                try {
                    clientsocket.close();
                } catch (Exception ignored) {
                }
            }

            return resp;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            CommonObjects.hideProgress();
            // A null or empty result does nothing beyond hiding the progress.
            if (result != null && !result.isEmpty()) {
                // A reply starting with "{" is treated as the payment summary. optString returns
                // "" for any missing key, so the payment screen receives empty strings rather than
                // nulls. A JSON parse error is only printed.
                if (result.startsWith("{")) {

                    try {
                        JSONObject response = new JSONObject(result);

                        activity.startActivity(new Intent(activity, ConnectPaymentSystem.class)
                                .putExtra("keyTableName", mTableName)
                                .putExtra("keyColumnName", mColumnName)
                                .putExtra("keyShowFares", response.optString("ShowFares"))
                                .putExtra("keyShowSurcharge", response.optString("ShowSurcharge"))
                                .putExtra("keyShowTip", response.optString("ShowTip"))
                                .putExtra("keyShowTotal", response.optString("ShowTotal"))
                                .putExtra("keyJobId", jobId)
                                .putExtra("keyFares", response.optString("Fares"))
                                .putExtra("keySurchargeRate", response.optString("Surcharge"))
                                .putExtra("EditFares", response.optString(JobModel.JSON_Edit_FARES))
                                .putExtra("ShowParking", response.optString(JobModel.JSON_SHOW_PARKING))
                                .putExtra("ShowWaiting", response.optString(JobModel.JSON_SHOW_WAITING))
                                .putExtra("EditParking", response.optString(JobModel.JSON_Edit_PARKING))
                                .putExtra("EditWaiting", response.optString(JobModel.JSON_Edit_WAITING))
                                .putExtra("Parking", response.optString(JobModel.JSON_parkingFares))
                                .putExtra("Waiting", response.optString(JobModel.JSON_WAITINGFares))
                                .putExtra(ConnectPaymentSystem.KEY_SURCHARGE_TYPE, response.optString(JobModel.JSON_SURCHARGE_TYPE))
                                .putExtra(ConnectPaymentSystem.KEY_BOOKING_FEE, response.optString(JobModel.JSON_BookingFee))
                                .putExtra(ConnectPaymentSystem.KEY_SHOW_BOOKINGFEE, response.optString(JobModel.JSON_SHOW_BOOKINGFEE))
                                .putExtra(ConnectPaymentSystem.KEY_EXTRADROPCHARGES, response.optString(JobModel.JSON_ExtraDropCharges))
                                .putExtra(ConnectPaymentSystem.KEY_SHOW_EXTRACHARGES, response.optString(JobModel.JSON_SHOW_ExtraCharges))
                                .putExtra(ConnectPaymentSystem.KEY_PAYMENTMETHOD_TYPE, response.optString("Gateway"))
                                .putExtra(ConnectPaymentSystem.KEY_TOKEN_DETAILS, response.optString("tokendetails"))
                                .putExtra(ConnectPaymentSystem.KEY_Affiliate_Key, response.optString("affiliatekey")));


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (result.contains(":")) {
                    // Splitting with limit -1 keeps empty parts, and only the part after the first
                    // colon is shown. "failed:Please try again..." shows "Please try again...",
                    // and "a:b:c" shows only "b". A reply with neither "{" nor ":" is ignored.
                    final String[] output = result.split(":", -1);
                    alertDialog.setTitle("Error!")
                            .setIcon(R.drawable.close)
                            .setMessage(output[1])
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                // OK only dismisses the dialog; cancelable is false, so this
                                // button is the only way to close it.
                                public void onClick(DialogInterface dialog, int which) {


                                }
                            }).setCancelable(false).create().show();
                }
            }
        }
    }


}
