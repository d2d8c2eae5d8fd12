/*
 * Shows a flight-tracking web page for the flight number passed in the "flightno" extra, and
 * finishes at once when that extra is absent. A progress dialog opened in onCreate is closed when
 * the first page starts loading. Every link followed stays inside the same WebView, and after each
 * page finishes, its HTML is passed through a JavaScript bridge to the log.
 */
package com.tordato.cabtreasure;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

public class PaymentView extends BackBaseActivity {
	WebView web;
private ImageView back;
ProgressDialog progressDialog;
@Override
public void onBackPressed() {
	finish();
}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paymentview);
		  web= (WebView) findViewById(R.id.webview);
		progressDialog = new ProgressDialog(PaymentView.this);
		progressDialog.setTitle("Please Wait...");
		progressDialog.show();
		back = (ImageView) findViewById(R.id.moredetailback);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		 web.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
		// The flight number is split where letters meet digits, so "BA123" gives "BA" and "123"
		// for the path. A number with no digit leaves one part, the index throws, and the
		// tracker's base page is loaded instead.
		if (getIntent().hasExtra("flightno")) {
			try {
				web.setWebViewClient(new myWebClient());
				  web.getSettings().setJavaScriptEnabled(true);
				 // Split the flight number into airline code and number
				 String[] separated  = getIntent()
								.getStringExtra("flightno").split("(?<=\\D)(?=\\d)");
				web.loadUrl("https://www.flightstats.com/v2/flight-tracker/"+ separated[0] + "/" +separated[1]);
			} catch (Exception e) {
				web.loadUrl("https://www.flightstats.com/v2/flight-tracker/");
			}
			

		} else{
			progressDialog.dismiss();
	
			finish();
		}
			
		}
	public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressDialog.dismiss();
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs script in the page that calls the HTMLOUT bridge registered in onCreate,
            // handing it the document's markup.
            view.loadUrl("javascript:window.HTMLOUT.showHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

    }
	/**
	 * Back steps through the WebView history first; only when there is no history does the key go
	 * to the activity's default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK) && web.canGoBack()) {
			web.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	private class MyJavaScriptInterface {

        @JavascriptInterface
        public void showHTML(String html) {
            Log.e("", "html is" + html);
        }

    }
}
