/*
 * Verifies a company account code entered on this screen against a SOAP web service. When the code
 * is accepted, it saves the returned server settings and company info, then moves on to
 * StartActivity. authorize starts the flow: it reads the code and device details into fields,
 * shows a progress indicator and runs VeriyAccount. Its background step posts the request and
 * stores the reply string in the shared response field, which onPostExecute then parses on the UI
 * thread. initSDK separately sets up the PayPal RetailSDK with this activity as its current
 * activity.
 */
package com.tordato.cabtreasure;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.paypal.paypalretailsdk.AppInfo;
import com.paypal.paypalretailsdk.Invoice;
import com.paypal.paypalretailsdk.RetailSDK;
import com.paypal.paypalretailsdk.RetailSDKException;
import com.paypal.paypalretailsdk.TransactionContext;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class Authorize extends Activity {

    private static String NAMESPACE="http://tempuri.org/";
    private static String URL="http://accounts.example/Service2.asmx?";    //Service2.asmx
    private static String METHOD_NAME ="VerifyClientAppAccountWeb";
    private static String SOAP_ACTION="http://tempuri.org/VerifyClientAppAccount";
    EditText  editText1;
    String code,deviceid,deviceinfo;
    /**
     * Key of a boolean in the default SharedPreferences that is written as true after a successful
     * verification.
     */
    public final static String KEY_AUTHORIZED = "keyAuthorizedApp";
    private static final String MID_TIER_URL_FOR_LIVE = "http://pph-retail-sdk-sample.herokuapp.com/toPayPal/live?returnTokenOnQueryString=true";

    private boolean isAuthCaptureEnabled = false;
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
    private Invoice currentInvoice;
    private String tagString = "";
    private TransactionContext currentTransaction;
    String response;
    Socket clientsocket;
    BufferedReader socketReadStream;
    DataOutputStream dos;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        socketReadStream=null;
        dos = null;
        setContentView(R.layout.authorize);

        editText1=(EditText)findViewById(R.id.editText1);
    }

    /**
     * RetailSDK receives an AppState that always reports this instance as the current activity and
     * phone (non-tablet) mode; a RetailSDKException from either call is only printed.
     */
    public void initSDK() {
        try {
            AppInfo appInfo = new AppInfo(getResources().getString(R.string.app_name), "40.0", "01");

            RetailSDK.initialize(getApplicationContext(), new RetailSDK.AppState() {
                @Override
                public Activity getCurrentActivity() {
                    return Authorize.this;
                }

                @Override
                public boolean getIsTabletMode() {
                    return false;
                }
            }, appInfo);

            RetailSDK.addUntrustedNetworkObserver(new RetailSDK.UntrusterNetworkObserver() {
                @Override
                public void untrustedNetwork(RetailSDKException e) {
                    // The observer may be invoked off the main thread, so the dialog is built and
                    // shown through runOnUiThread.
                    Authorize.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(Authorize.this);
                            alertBuilder.setMessage("Insecure network. Please join a secure network and open the app again")
                                    .setCancelable(true)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    });
                            AlertDialog alert = alertBuilder.create();
                            alert.show();
                        }

                    });
                }
            });
        } catch (RetailSDKException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a non-cancelable dialog for a rejected account. The OK listener is attached after
     * show() because AlertDialog.getButton only returns its buttons once the dialog has been
     * shown.
     */
    public void Error(){
       AlertDialog alertDialogBuilder = new AlertDialog.Builder(Authorize.this)
                .setCancelable(false).setPositiveButton("OK", null)
                .setMessage("Company account not found.")
                .setTitle("Verification Error")
                .create();
        alertDialogBuilder.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        alertDialogBuilder.show();
        alertDialogBuilder.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialogBuilder.dismiss();
            }
        });
        alertDialogBuilder.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialogBuilder.dismiss();
            }
        });
    }


    /**
     * Takes a View so it can serve as an XML onClick handler. The code, ANDROID_ID and OS release
     * are captured here on the UI thread into fields that doInBackground reads later. The progress
     * shown here is hidden again in onPostExecute.
     */
    public void authorize(View v){
        try {
            code = editText1.getText().toString();
            deviceid=Settings.Secure.getString(getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            deviceinfo = "Android - " + android.os.Build.VERSION.RELEASE;
            CommonObjects.showProgress(this,"");
            new VeriyAccount().execute();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    class VeriyAccount extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            CommonObjects.hideProgress();
            SharedPreferencesObj sharedPreferencesObj = new SharedPreferencesObj(Authorize.this);
                if (response != null) {
                    if (response.startsWith("Verified")) {
                        // The reply is split on ">>"; for example "Verified>>a>>b>>c>>d" gives
                        // [Verified, a, b, c, d]. Index 2 goes to addcompanyinfo, index 3 is the
                        // web server URL and index 4 the client name.
                        List<String> items = new ArrayList<String>(Arrays.asList(response.split(">>")));
                        try {
                            // Needs at least four parts. A reply with exactly four passes this
                            // check, but items.get(4) then throws, and the catch below shows the
                            // error dialog.
                            if (items.size() > 3) {
                                if (!items.get(3).equals("")) {
                                    sharedPreferencesObj.setValue("_WebServerUrl", items.get(3));  //web service url
                                    sharedPreferencesObj.setValue("_WebServerClient", items.get(4));  //web service client name
                                    DatabaseHandler dh = new DatabaseHandler(getApplicationContext());
                                    dh.addcompanyinfo(items.get(2));

                                    SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(Authorize.this);
                                    // commit writes synchronously, so the flag is stored before
                                    // StartActivity opens; finish removes this screen from the
                                    // back stack.
                                    defaultSharedPreferences.edit().putBoolean(KEY_AUTHORIZED, true).commit();
                                    startActivity(new Intent(Authorize.this, StartActivity.class));
                                    finish();
                                } else {
                                    // An empty URL part stores the literal "DEMO" in place of a
                                    // server URL; everything else matches the branch above.
                                    sharedPreferencesObj.setValue("_WebServerUrl", "DEMO");
                                    sharedPreferencesObj.setValue("_WebServerClient", items.get(4));  //web service client name
                                    DatabaseHandler dh = new DatabaseHandler(getApplicationContext());
                                    dh.addcompanyinfo(items.get(2));

                                    SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(Authorize.this);
                                    defaultSharedPreferences.edit().putBoolean(KEY_AUTHORIZED, true).commit();
                                    startActivity(new Intent(Authorize.this, StartActivity.class));
                                    finish();
                                }

                            }else{
                                Error();
                            }

                        }catch (Exception e){
                            Error();
                        }

                    } else {
                        // Replies starting with "Problem on" are ignored with no message.
                        if (response.startsWith("Problem on")) {
                        } else {
                            if (response.equals("Company Account not found.")) {
                                Error();
                            }
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please check your internet ", Toast.LENGTH_LONG).show();
                }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            SoapObject request=new SoapObject(NAMESPACE, METHOD_NAME);
            PropertyInfo pi=new PropertyInfo();
            pi.setName("accountCode");
            pi.setType(Integer.class);
            request.addProperty(pi,code);

            PropertyInfo pi1=new PropertyInfo();
            pi1.setName("deviceInfo");
            pi1.setType(String.class);
            request.addProperty(pi1,deviceinfo);

            PropertyInfo pi2=new PropertyInfo();
            pi2.setName("deviceId");
            pi2.setType(String.class);
            request.addProperty(pi2,deviceid);

            // The hash key is the plain concatenation of code, device info and device id followed
            // by a fixed suffix, and it is sent alongside the three values it is built from.
            String hasjkey=code+deviceinfo+deviceid+"HASH_SALT_PLACEHOLDER";

            PropertyInfo pi3=new PropertyInfo();
            pi3.setName("hashKey");
            pi3.setType(String.class);
            request.addProperty(pi3,hasjkey);

            SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER12);
            envelope.setOutputSoapObject(request);
            // dotNet=true makes ksoap2 serialize the envelope in the form ASP.NET web services
            // expect, without xsi type attributes on the parameters.
            envelope.dotNet=true;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            boolean success=true;
            try{
                androidHttpTransport.call(SOAP_ACTION, envelope);
            }
            catch(IOException e){
                e.printStackTrace();
                // On a transport or XML parse failure, response is left unchanged, so
                // onPostExecute sees null on a first attempt and shows the connectivity toast.
                success=false;
            }catch(XmlPullParserException e){
                e.printStackTrace();
                success=false;
            }
            if(success){
                try{
                    // The result is cast to a single primitive value. Its string form is kept in
                    // response for onPostExecute, while a SoapFault is only printed and leaves
                    // response as it was.
                    SoapPrimitive sop=(SoapPrimitive)envelope.getResponse();
                    response=sop.toString();
                    Log.i("response",""+response);
                }
                catch(SoapFault e){
                    e.printStackTrace();
                }
            }
            return null;
        }
    }
}
