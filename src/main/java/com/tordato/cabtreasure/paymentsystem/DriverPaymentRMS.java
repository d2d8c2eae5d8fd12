/*
 * Hosts a card payment page in a WebView. onCreate reads merchant credentials from default
 * preferences, rewrites one base address in the "rmsURL" intent extra and loads the result. When
 * each page finishes, injected JavaScript hands the page's HTML to MyJavaScriptInterface, which
 * reads the text of the first paragraph element. A "thank you for your payment" message ends the
 * activity with RESULT_OK and a "transId" extra. A "failed to take payment" message shows a dialog
 * whose OK ends the activity with RESULT_CANCELED. Any other page leaves the activity open for
 * further navigation.
 */
package com.tordato.cabtreasure.paymentsystem;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tordato.cabtreasure.Models.CardStreamSettings;
import com.tordato.cabtreasure.Models.Gateway;
import com.tordato.cabtreasure.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

public class DriverPaymentRMS extends Activity implements View.OnClickListener{

    private TextView removCard;
    String etCardNumberVal, ExpiryMonth, ExpiryYear, etCvvVal, etName, etCPostcode, etCAddress, etExpiryVal;
    Context context;
    Gateway gateway;
    String mFares;
    private WebView web;
    private ProgressDialog progressDialog;
    static final String DIRECT_URL = "https://gateway.cardstream.com/direct/";
    int minVal = 16;
    boolean backspace = false;
    ArrayList<String> items;
    private String cardSubString = "";
    String MERCHANT_ID = "", MERCHANT_SECRET = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_details_rms);

        context = DriverPaymentRMS.this;

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Credentials are read once when the activity is created, so later preference changes are
        // not seen here.
        MERCHANT_ID = sp.getString("MerchantId", "");
        MERCHANT_SECRET = sp.getString("MerchantPassword", "");

        web = findViewById(R.id.webview);
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Please Wait...");
        findViewById(R.id.imgBack).setOnClickListener(this);

        // Registered before any page loads so window.HTMLOUT exists when the script injected in
        // onPageFinished runs.
        web.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
        if(getIntent()!=null)
        {
            String rmsURL=getIntent().getStringExtra("rmsURL").replace("http://192.168.0.10/cardstream/","http://payments-api.example/CardStramDriverApp/");
            sendPayment(rmsURL);
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                // The back icon closes the activity without calling setResult.
                finish();
                break;

            case R.id.paynow:
                break;


            case R.id.paycard:
                new AlertDialog.Builder(context)
                        .setTitle("Confirmation!")
                        .setMessage("Do you want to Pay "+"\u00a3 " + mFares)
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }).show();

                break;

            case R.id.removecard:
                new AlertDialog.Builder(context)
                        .setTitle("Remove Card")
                        .setMessage("Do you want to remove the saved card details")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }).show();

                break;
        }

    }

    public void sendPayment(String url) {

        // The progress dialog stays up until onPageFinished dismisses it.
        if (progressDialog != null)
            progressDialog.show();
        // The client is set before loading so redirects and links are handled by myWebClient.
        web.setWebViewClient(new myWebClient());
        // JavaScript must be enabled for the injected script and the HTMLOUT bridge to run.
        web.getSettings().setJavaScriptEnabled(true);
        web.loadUrl(url);

        web.setVisibility(View.VISIBLE);
    }

    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);


        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hand the loaded page's markup to the JavaScript interface for result parsing
            view.loadUrl("javascript:window.HTMLOUT.showHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");

            // Dismissed after the script is queued; the page's result is parsed later in showHTML.
            if (progressDialog != null)
                progressDialog.dismiss();

        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation is loaded inside this WebView rather than an external browser;
            // returning true tells the WebView the app has handled the URL.
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public void onDestroy() {
        // Closing a showing dialog before the activity goes away keeps its window from outliving
        // the activity.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Builds a "?data=" query string whose value is a CardStreamSettings object serialized with
     * Gson.
     */
    private String fillInfo() {
        CardStreamSettings as = new CardStreamSettings();
        as.merchantId = "YOUR_MERCHANT_ID";

        as.action = "SALE";
        as.transType = 1;
        as.uniqueIdentifier = UUID.randomUUID().toString();
        as.currencyCode = 826;
        as.amount = "1";
        as.orderRef = "249|test";
        as.cardNumber = "4543059999999982";
        as.cardExpiryMM = "11";
        as.cardExpiryYY = "21";
        as.cardCVV = "110";
        as.customerName = "Manchester";
        as.customerEmail = "solutions@cardstream.com";
        as.customerPhone = "+44(0)8450099575";
        as.customerAddress = "76 Roseby Avenue";
        as.countryCode = 826;
        as.customerPostcode = "M63X 7TH";
        as.FetchString = "LDgm7JF0netPoUrVYyvTbO0XJtxaEN4zkRxyPNBuj/9WiIQEXC4BLabVmjvD2Yk+Ty3dWKPunkjytxLjZVCIeLuHbgiZnVquCNdKI1nLLJkrCA2I9hTEtdGBFiGkRUfkQD+J7MxpGUIOJadgrodnrg==";
        as.TableType = "Driver";
        String sDetails = new Gson().toJson(as);

        return "?data=" + sDetails;
    }


    private class MyJavaScriptInterface {

        /**
         * WebView calls this on a background thread, so the dialog below is posted with
         * runOnUiThread.
         */
        @JavascriptInterface
        public void showHTML(String html) {
            try {
                // Splitting on "p>" cuts at both "<p>" and "</p>": for "...<p>Thank you for your
                // payment (Transaction ID: 12345)</p>", _res[0] is "Thank you for your payment
                // (Transaction ID: 12345)</".
                String _html = html.split("p>")[1];

                String[] _res = _html.split("p>");

                if (_res[0].toLowerCase().startsWith("thank you for your payment")) {
                    // Takes the text after the first colon and before ")", giving " 12345" with
                    // its leading space from the example above.
                    String _tt = _res[0].split(":")[1].split("\\)")[0];
                    Calendar cal = Calendar.getInstance();
                    // Ends with RESULT_OK and the id under "transId"; a page without a paragraph
                    // throws and the empty catch leaves the activity open.
                    setResult(Activity.RESULT_OK, new Intent().putExtra("transId",_tt));
                    finish();
                } else if (_res[0].toLowerCase().startsWith("failed to take payment")) {
                    // Splits once on "-" or "</": "failed to take payment - card declined</" gives
                    // title "failed to take payment " and message " card declined</".
                    final String[] _finalRes = _res[0].toLowerCase().split("-|</", 2);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                    new AlertDialog.Builder(context).setCancelable(false).
                            setTitle(_finalRes[0]).
                            setMessage(_finalRes[1].replace("</", "")).
                            setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The caller receives RESULT_CANCELED only after the
                                            // user presses OK.
                                            setResult(Activity.RESULT_CANCELED);
                                            finish();
                                        }
                                    });

                                }
                            }).show();
                        }
                    });
                }

            } catch (Exception ex) {
            }
        }

    }
}
