/*
 * Shows a dialog-themed menu of image buttons, each of which closes this screen and opens another
 * activity with the extra "fname" set to "NotificationDetail". onCreate decides once which buttons
 * appear, using CommonObjects and a stored preference. The back key is ignored, so the cancel
 * button or a menu choice is the only way out.
 */
package com.tordato.cabtreasure;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class AlertMenu extends Activity {

	Button cancle;
	ImageView  bidd;
	ImageView  job;
	ImageView msg;
	ImageView foj;
	
	SharedPreferencesObj spiobj=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate and setContentView so the dialog style
		// applies to this window.
		setTheme(R.style.AlertDialogTheme);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alertmenu);
		
		cancle = (Button) findViewById(R.id.btncancle);

		bidd= (ImageView) findViewById(R.id.b_bid);
		job=(ImageView) findViewById(R.id.b_jobs);
		msg= (ImageView) findViewById(R.id.b_msg);
		foj= (ImageView)findViewById(R.id.b_foj);
	
		spiobj=new SharedPreferencesObj(AlertMenu.this);
		
		// The bid button is always made INVISIBLE, which keeps its space in the layout but stops
		// it taking touches, so its click listener below is never reached.
		bidd.setVisibility(View.INVISIBLE);
		
		if(CommonObjects.getIscomp_job().equals("0"))
		{
			job.setVisibility(View.INVISIBLE);
		}

		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		bidd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				finish();
				Intent i= new Intent(AlertMenu.this,BidSchema.class);  // take user to Biddings
				i.putExtra("fname","NotificationDetail".toString());
				startActivity(i);
			}
		});
		
		job.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				
            finish();

				Intent i= new Intent(AlertMenu.this,JobTabs.class);
				i.putExtra("fname","NotificationDetail".toString());
				startActivity(i);
			}
		});
		msg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				

				finish();


				Intent i= new Intent(AlertMenu.this,MsgActivity.class);
				i.putExtra("fname","NotificationDetail".toString());
				startActivity(i);
			}
		});

		foj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				AlertMenu.this.finish();
				Intent i1 = new Intent(AlertMenu.this, Followonjobs.class);
				i1.putExtra("fname","NotificationDetail".toString());
				startActivity(i1);
			}
		});


		// Hiding uses GONE here, so the message button's space is removed from the layout, unlike
		// the INVISIBLE buttons above.
		if(spiobj.GetSPFALSE(SharedPreferencesObj.DisableMessages))
		{
			if(msg.getVisibility()==View.VISIBLE)
			{
				msg.setVisibility(View.GONE);

			}
		}

	}

	/**
	 * Left empty so the back key does nothing.
	 */
	@Override
	public void onBackPressed() {
		
	}
	

}
