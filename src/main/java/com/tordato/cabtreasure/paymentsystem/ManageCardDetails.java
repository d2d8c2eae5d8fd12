/*
 * Lets a driver view and add saved payment cards, and hands a URL back to the calling screen when
 * it closes. On creation it reads the rmsURL and isDrvPay extras, fetches the driver's stored
 * cards through ServiceCommunicator with request type 4, and lists them, or opens the add-card
 * form when none come back. The pay-now button checks the typed or card.io-scanned details in a
 * fixed order and saves them with request type 1. A successful save appends the card to the same
 * list the load filled and rebuilds the adapter. Back navigation returns the held rmsURL as the
 * activity result only when it is non-empty.
 */
package com.tordato.cabtreasure.paymentsystem;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordato.cabtreasure.CommonObjects;
import com.tordato.cabtreasure.DriverLogin;
import com.tordato.cabtreasure.Models.ClsDriverCCDetails;
import com.tordato.cabtreasure.R;
import com.tordato.cabtreasure.ServiceCommunicator;
import com.tordato.cabtreasure.SignalRService;
import com.tordato.cabtreasure.adapters.CardListAdapter;
import com.google.gson.Gson;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;

/**
 * Also implements SignalRService.CardDetailsListner, but its three callbacks do nothing, so all
 * card data on this screen comes from the ServiceCommunicator responses.
 */
public class ManageCardDetails extends FragmentActivity implements View.OnClickListener, SignalRService.CardDetailsListner {
    Button addCard;
    CardView addCardLyt;
    Context context;
    Gson gson;
    EditText cardNumber;
    protected EditText customerName, customerAddress, customerPostCode;
    EditText Expiry;
    RecyclerView recyclerView;
    /**
     * Request code passed to startActivityForResult for the card.io scanner and matched again in
     * onActivityResult.
     */
    private int CARD_SCAN_REQUEST_CODE = 132;
    /**
     * Filled by the initial load and appended to by each successful save; its size decides whether
     * a new card is sent as the default.
     */
    ArrayList<ClsDriverCCDetails> clsDriverCCDetailsList;
    String mFares;
    String etCardNumberVal, etExpiryVal, etName, etCAddress, etCPostcode;
    LinearLayout eCardLyt;
    String ExpiryMonth;
    String ExpiryYear;
    String scanyear, scandis, scancvv;
    ArrayList<String> items;
    /**
     * Minimum number of card digits pay-now accepts, so a 15-character number is rejected with
     * "Invalid card number!".
     */
    int minVal = 16;
    boolean backspace = false;
    private String temp = "";
    /**
     * Expiry text as it stood after the previous watcher pass, used to tell a backspace over the
     * slash from fresh typing.
     */
    private String lastString = "";
    /**
     * Empty until supplied by the launching intent or by a save response; a non-empty value is
     * returned to the caller on exit and copied onto every card.
     */
    private String rmsURL = "";
    /**
     * Passed to CardListAdapter when the initial list is built.
     */
    private boolean isDrvPay = false;


    /**
     * Views must be bound before the watcher and the load callback run, because both touch Expiry,
     * addCard, addCardLyt and recyclerView.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_details_rms);
        context = this;
        clsDriverCCDetailsList = new ArrayList<>();
        PreferenceManager.getDefaultSharedPreferences(context);
        gson = new Gson();
        cardNumber = (EditText) findViewById(R.id.etCardNumber);
        customerAddress = (EditText) findViewById(R.id.etAddress);
        customerName = (EditText) findViewById(R.id.etName);
        recyclerView = (RecyclerView) findViewById(R.id.recyclelist);
        addCardLyt = (CardView) findViewById(R.id.addCardLyt);
        addCard = (Button) findViewById(R.id.addCard);
        addCard.setOnClickListener(this);
        customerPostCode = (EditText) findViewById(R.id.etpostcode);
        eCardLyt = (LinearLayout) findViewById(R.id.cardELyt);
        Expiry = (EditText) findViewById(R.id.etExpiry);
        findViewById(R.id.scanCard).setOnClickListener(this);
        findViewById(R.id.closeAddCard).setOnClickListener(this);
        try {
            if (getIntent().hasExtra("rmsURL")) {
                rmsURL = getIntent().getStringExtra("rmsURL");
            }
            if (getIntent().hasExtra("isDrvPay")) {
                isDrvPay = getIntent().getBooleanExtra("isDrvPay", false);
            }
        } catch (Exception ex) {

        }


        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.paynow).setOnClickListener(this);
        // Formats the expiry as MM/YY while typing and validates month and year
        Expiry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Each setText below fires this method again before the outer call finishes, so every
            // branch has to leave text the nested pass ignores (for example "05/" matches no
            // branch).
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (temp == null) {
                        temp = Expiry.getText().toString();
                    }
                    // Handles three digits arriving without a slash, such as a paste, by inserting
                    // one after the month: "123" becomes "12/3".
                    if (s.length() == 3 && !s.toString().contains("/")) {
                        String[] yearArry = s.toString().trim().split("");
                        // Some runtimes return a leading empty string from split(""), giving four
                        // elements for three characters; this picks the digits from whichever
                        // layout came back.
                        if (yearArry[0].equals("") && yearArry.length == 4)
                            Expiry.setText(yearArry[1] + yearArry[2] + "/" + yearArry[3]);
                        else
                            Expiry.setText(yearArry[0] + yearArry[1] + "/" + yearArry[2]);
                        Expiry.setSelection(Expiry.getText().length());

                    }
                    // Two digits typed means a complete month, e.g. "05" is checked here and
                    // becomes "05/".
                    if (Expiry.length() == 2) {
                        // If the previous text was "05/" the user has just deleted the slash, so
                        // returning here stops it from being added straight back.
                        if (lastString.length() == 3 && lastString.endsWith("/"))
                            return;

                        // Months above 12 bring up a modal dialog whose OK button clears the
                        // field; a parse failure on non-digits is swallowed by the catch below.
                        if (Integer.parseInt(Expiry.getText().toString()) > 12) {
                            new AlertDialog.Builder(ManageCardDetails.this).setTitle("Error!")
                                    .setIcon(R.drawable.close).setMessage("Invalid Month")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Expiry.setText("");
                                            Expiry.setSelection(Expiry.getText().length());
                                        }
                                    }).setCancelable(false).create().show();
                        } else {
                            temp = Expiry.getText().toString() + "/";
                            Expiry.setText(temp);
                            Expiry.setSelection(Expiry.getText().length());
                        }
                    } else if (Expiry.length() == 5)
                    {

                        // Two-digit current year from the device clock, compared with the typed
                        // year so "05/19" is refused once the current year is past 19.
                        int year = Integer.parseInt(new SimpleDateFormat("yy").format(Calendar.getInstance().getTime()));

                        final String[] yearArry = Expiry.getText().toString().split("/");
                        if (Integer.parseInt(yearArry[1].toString()) < year) {
                            new AlertDialog.Builder(ManageCardDetails.this).setTitle("Error!")
                                    .setIcon(R.drawable.close).setMessage("Invalid year")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Keeps the month and the slash so only the year has
                                            // to be typed again.
                                            Expiry.setText(yearArry[0] + "/");
                                            Expiry.setSelection(Expiry.getText().length());
                                        }
                                    }).setCancelable(false).create().show();
                        } else {
                            // A full, acceptable "MM/YY" moves input on to the card holder name.
                            Expiry.clearFocus();
                            customerName.requestFocus();
                            customerName.setCursorVisible(true);
                        }


                    }
                } catch (Exception ex) {
                }
                // Runs after every pass, including the ones that returned early or failed to
                // parse, so the next call always compares against the latest text.
                lastString = Expiry.getText().toString();
            }
        });

        ClsDriverCCDetails clsDriverCCDetails = new ClsDriverCCDetails();
        // The driver id must parse as an integer; otherwise parseInt throws before the request is
        // sent and before the progress dialog can be hidden.
        clsDriverCCDetails.setRecordId(Integer.parseInt(CommonObjects.getDriverId()));
        CommonObjects.showProgress(context, "Please wait...");
        // Request type 4 fetches the cards already stored for this driver id; the progress dialog
        // shown just before is closed at the end of the callback.
        new ServiceCommunicator(this).requestCardDetails(gson.toJson(clsDriverCCDetails), 4, new ServiceCommunicator.ServiceRespone() {
            @Override
            public void getServiceResponse(String string) {
                try {
                    JSONArray data = new JSONArray(string);
                    // An empty array means no saved cards, so the add-card form is opened directly
                    // instead of an empty list.
                    if (data.length() > 0) {
                        for (int i = 0; i < data.length(); i++) {
                            ClsDriverCCDetails clsDriverCCDetails = gson.fromJson(data.getJSONObject(i).toString(), ClsDriverCCDetails.class);
                            // Every loaded card carries the URL received from the launching
                            // intent.
                            clsDriverCCDetails.setUrl(rmsURL);
                            clsDriverCCDetailsList.add(clsDriverCCDetails);
                        }
                        recyclerView.setAdapter(new CardListAdapter(ManageCardDetails.this, clsDriverCCDetailsList, isDrvPay));
                        recyclerView.setLayoutManager(new LinearLayoutManager(ManageCardDetails.this));
                    } else {
                        addCard.setVisibility(View.GONE);
                        addCardLyt.setVisibility(View.VISIBLE);
                    }

                } catch (Exception ex) {
                    // A response that is not a JSON array is treated like a connection problem:
                    // the form is opened so a card can still be added.
                    addCard.setVisibility(View.GONE);
                    addCardLyt.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "Please check your internet connection and try again", Toast.LENGTH_SHORT).show();
                }
                // Sits outside the try, so the progress dialog closes on success, on an empty list
                // and on a parse error.
                CommonObjects.hideProgress();
            }
        });

    }

    /**
     * Called after a save whose response carries a non-empty URL, which then becomes the value
     * returned on exit.
     */
    public void setRmsURL(String rmsURL) {
        this.rmsURL = rmsURL;
    }

    public String getRMSURL() {
        return this.rmsURL;
    }

    /**
     * Dispatches every click on this screen by view id; the add-card button and the close button
     * swap the same two views in opposite directions.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addCard:
                addCard.setVisibility(View.GONE);
                addCardLyt.setVisibility(View.VISIBLE);
                break;
            case R.id.closeAddCard:
                addCardLyt.setVisibility(View.GONE);
                addCard.setVisibility(View.VISIBLE);
                DriverLogin.hideKeyboard(ManageCardDetails.this);
                break;
            case R.id.imgBack:
                DriverLogin.hideKeyboard(ManageCardDetails.this);
                // Without a URL no result is set, so the caller gets the default result.
                if (!rmsURL.equals("")) {
                    setResult(RESULT_OK, new Intent().putExtra("rmsURL", rmsURL));
                }
                finish();
                break;
            case R.id.paynow:
                // Values are captured once, and each check below stops at the first failing field
                // and marks it with setError.
                etExpiryVal = Expiry.getText().toString();
                etCardNumberVal = cardNumber.getText().toString();
                etName = customerName.getText().toString();
                etCAddress = customerAddress.getText().toString();
                etCPostcode = customerPostCode.getText().toString();

                if ((etCardNumberVal == null) || (etCardNumberVal.length() == 0)) {
                    cardNumber.setError("Please fill card number field!");
                    Toast.makeText(context, "Please fill card number field!", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Length is the only card number check, so any 16 or more characters pass.
                if ((etCardNumberVal.length() > 0) && (etCardNumberVal.length() < minVal)) {
                    cardNumber.setError("Invalid card number!");
                    Toast.makeText(context, "Invalid card number!", Toast.LENGTH_SHORT).show();
                    break;
                }
                if ((etExpiryVal == null) || (etExpiryVal.length() == 0)) {
                    Expiry.setError("Please fill Card Expiry field!");
                    break;
                }
                // An expiry shorter than four characters, or one still containing the letters m or
                // y in either case, is refused.
                if (((etExpiryVal.length() > 0) && (etExpiryVal.length() < 4)) || etExpiryVal.toLowerCase().contains("m") || etExpiryVal.toLowerCase().contains("y")) {
                    Expiry.setError("Invalid card expiry!");
                    break;
                }
                if ((etName == null) || (etName.length() == 0)) {
                    customerName.setError("Please enter card holder name!");
                    break;
                }

                // Postcode and address are measured directly on the EditText instead of the
                // captured strings.
                if ((customerPostCode.length() == 0)) {
                    customerPostCode.setError("Please enter your postcode");
                    break;
                }
                if ((customerAddress.length() == 0)) {
                    customerAddress.setError("Please enter your address");
                    break;
                }
                // Only a slash-separated expiry goes on to parsing and saving.
                if (etExpiryVal.contains("/")) {
                    // The -1 limit keeps a trailing empty part, so "05/" yields a year of "" and
                    // parseInt throws into the "Invalid Card Expiry!" branch.
                    String[] expiry = etExpiryVal.split("/", -1);
                    ExpiryMonth = expiry[0];
                    ExpiryYear = expiry[1];

                    int expMonth = 0, expYear = 0;
                    try {
                        expMonth = Integer.parseInt(ExpiryMonth);
                        // Here return and break end the handler the same way, as this is the last
                        // step of the case.
                        if ((expMonth <= 0) || (expMonth > 12)) {
                            Expiry.setError("Invalid Expiry Month!");
                            return;
                        }

                        // Any positive year is accepted here; the watcher is what compares the
                        // year with the current one.
                        expYear = Integer.parseInt(ExpiryYear);
                        if (expYear <= 0) {
                            Expiry.setError("Invalid Expiry Year!");
                            return;
                        }
                    } catch (Exception ex) {
                        Expiry.setError("Invalid Card Expiry!");
                        return;
                    }

                    // The request body is this object serialised with Gson; every text field is
                    // trimmed first.
                    ClsDriverCCDetails cardDetials = new ClsDriverCCDetails();
                    cardDetials.setCardNumber(etCardNumberVal.trim());
                    cardDetials.setCardExpiryMM(ExpiryMonth.trim());
                    cardDetials.setCardExpiryYY(ExpiryYear.trim());
                    cardDetials.setCustomerName(etName.trim());
                    cardDetials.setCustomerAddress(etCAddress.trim());
                    cardDetials.setCustomerPostcode(etCPostcode.trim());
                    cardDetials.setRecordId(Integer.parseInt(CommonObjects.getDriverId()));
                    // A missing URL, or the literal text "null", is sent as an empty string.
                    cardDetials.setUrl((rmsURL == null) ? "" : rmsURL);
                    cardDetials.setUrl((rmsURL == null || rmsURL.equals("null")) ? "" : rmsURL);
                    // The first card saved while the loaded list is empty is marked as the
                    // default, and all later ones are not.
                    if (clsDriverCCDetailsList.size() == 0) {
                        cardDetials.setDefault(true);
                    } else {
                        cardDetials.setDefault(false);
                    }

                    // Request type 1 saves the card; the callback reads a plain-text "failed:"
                    // reply or a JSON card object.
                    new ServiceCommunicator(ManageCardDetails.this).requestCardDetails(gson.toJson(cardDetials), 1, new ServiceCommunicator.ServiceRespone() {
                        @Override
                        public void getServiceResponse(String response) {
                            try {
                                if (response != null && !response.startsWith("failed:")) {
                                    ClsDriverCCDetails ccdetail = gson.fromJson(response, ClsDriverCCDetails.class);
                                    // A non-zero id marks a stored card; only then is it added,
                                    // the form cleared and hidden, and the list rebuilt.
                                    if (ccdetail.getId() != 0) {
                                        clsDriverCCDetailsList.add(ccdetail);
                                        // The URL in the response replaces the held one only when
                                        // it is non-empty, so an empty reply keeps the earlier
                                        // value.
                                        if(ccdetail.getUrl() != null && !ccdetail.getUrl().equals("")){
                                            setRmsURL(ccdetail.getUrl());
                                        }
                                        resetFields();
                                        // The adapter flag here is true when no URL is held,
                                        // unlike the initial load, which passes isDrvPay.
                                        recyclerView.setAdapter(new CardListAdapter(ManageCardDetails.this, clsDriverCCDetailsList, rmsURL.equals("")));
                                        recyclerView.setLayoutManager(new LinearLayoutManager(ManageCardDetails.this));
                                        addCardLyt.setVisibility(View.GONE);
                                        addCard.setVisibility(View.VISIBLE);
                                        DriverLogin.hideKeyboard(ManageCardDetails.this);
                                    }
                                    // The server message is shown whether or not a card was
                                    // stored.
                                    Toast.makeText(ManageCardDetails.this, ccdetail.getMessage(), Toast.LENGTH_SHORT).show();
                                } else if (response != null && response.startsWith("failed:")) {
                                    // The "failed:" prefix is removed and the rest is shown as the
                                    // error text.
                                    Toast.makeText(ManageCardDetails.this, response.replace("failed:", ""), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, "Please check your internet connection and try again", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(context, "Unable to read the card save result, please try again", Toast.LENGTH_SHORT).show();

                            }
                        }
                    });
                }
                break;
            case R.id.removecard:
                // Confirming only hides the card layout on screen; no service request is made from
                // here.
                new AlertDialog.Builder(context)
                        .setTitle("Remove Card")
                        .setMessage("Do you want to remove the saved card details")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                eCardLyt.setVisibility(View.GONE);
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                        .show();
                break;
            case R.id.scanCard:
                // Opens card.io with expiry required, CVV and postal code not asked for, manual
                // entry suppressed and the logo hidden.
                Intent scanIntent = new Intent(this, CardIOActivity.class);
                scanIntent.putExtra("io.card.payment.requirePostalCode", false);
                scanIntent.putExtra("io.card.payment.suppressManual", true);
                scanIntent.putExtra("io.card.payment.requireExpiry", true);
                scanIntent.putExtra("io.card.payment.requireCVV", false);
                scanIntent.putExtra("io.card.payment.hideLogo", true);
                startActivityForResult(scanIntent, CARD_SCAN_REQUEST_CODE);
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The SignalRService card callbacks do nothing, so pushed card events leave this screen
     * unchanged.
     */
    @Override
    public void addCardDetails(String string) {

    }

    @Override
    public void removeCardDetails(String string) {

    }
    @Override
    public void getCardDetails(String string) {

    }

    /**
     * Clearing Expiry also runs its watcher once on empty text, which matches no branch and leaves
     * lastString empty.
     */
    public void resetFields() {
        cardNumber.setText("");
        Expiry.setText("");
        customerPostCode.setText("");
        customerAddress.setText("");
        customerName.setText("");
    }
    /**
     * Same exit path as the back image: the keyboard is hidden and the URL is returned only if one
     * is held.
     */
    @Override
    public void onBackPressed() {
        DriverLogin.hideKeyboard(ManageCardDetails.this);
        if (!rmsURL.equals("")) {
            setResult(RESULT_OK, new Intent().putExtra("rmsURL", rmsURL));
        }
        finish();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // The result code is not checked; a scan counts as received whenever the scanResult extra
        // is present.
        if (requestCode == CARD_SCAN_REQUEST_CODE)
        {
            if (intent != null && intent.hasExtra("io.card.payment.scanResult"))
            {
                CreditCard response = intent.getParcelableExtra("io.card.payment.scanResult");
                Log.v("TAG URL Data ", String.valueOf(response));
                // Expiry is filled only when card.io reports a valid date; the card number is
                // filled in either case.
                if(response.isExpiryValid())
                {
                    // The month is not zero-padded, so month 3 of 2027 starts as "3/2027".
                    scanyear = response.expiryMonth + "/" + response.expiryYear;
                    // Removing the substring "20" turns "3/2027" into "3/27"; setText then runs
                    // the expiry watcher on the result.
                    scanyear = scanyear.replace("20", "");
                    Expiry.setText(scanyear);
                }
                // Spaces from the formatted number are removed so it is stored as a plain digit
                // string.
                scandis = response.getFormattedCardNumber().trim();
                scandis = scandis.replace(" ", "");
                cardNumber.setText(scandis);
            }
        }
    }
}
