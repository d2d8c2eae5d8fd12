/*
 * Shows this week's job count and earnings, read once from the local database, either as a
 * dialog-themed window when the launching intent has an "fname" extra or as a full-screen page
 * otherwise. The theme has to be chosen before super.onCreate, which is why that call sits inside
 * each branch. The cancel button, the back image and the back key all close the screen, and the
 * details button opens WeeklyJobsdetails for the per-job list.
 */
package com.tordato.cabtreasure;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class WeeklyJobs extends Activity {

	Button cancle;
	TextView weeklyTotalJobs;
	TextView weeklyEarned;
	Button weeklyShowDetails;
	TextView weeklyTotalJobsvalue;
	TextView weeklyEarnedValue;
	String Weeklyjobs;
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent();
		if(getIntent().hasExtra("fname"))
		{
			setTheme(R.style.AlertDialogTheme);
			super.onCreate(savedInstanceState);
			setContentView(R.layout.weeklyjobsalerts);
			cancle=(Button) findViewById(R.id.btncancle);
		}
		else
		{
			super.setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			super.onCreate(savedInstanceState);
			setContentView(R.layout.weeklyjobs);
		}
		// Looked up after both branches, so each of the two layouts must contain a btncancle view;
		// the same holds for btn_refresh, jobback and the four text views below.
		cancle=(Button) findViewById(R.id.btncancle);
		cancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		
		Button refreshButton = (Button) findViewById(R.id.btn_refresh);
		ImageView backButton = (ImageView) findViewById(R.id.jobback);
		// Hidden at once, so the listener below that zeroes both values is not reachable unless
		// something makes the button visible again.
		refreshButton.setVisibility(View.GONE);
		weeklyTotalJobs=(TextView) findViewById(R.id.weeklyTotalJobs);
		weeklyTotalJobsvalue=(TextView) findViewById(R.id.weeklyTotalJobsvalue);
		weeklyEarned=(TextView) findViewById(R.id.weeklyEarned);
		weeklyEarnedValue=(TextView) findViewById(R.id.weeklyEarnedValue);
		refreshButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			weeklyEarnedValue.setText("0");
			weeklyTotalJobsvalue.setText("0");

				
			}
		});
		weeklyShowDetails=(Button) findViewById(R.id.weeklyShowDetails);
		// Stored as "<total jobs>&gt;<earned>"
		Weeklyjobs =new DatabaseHandler(this).weeklytotaljobsdone();
		// Example: "12>340.50" splits into "12" and "340.50"; a string without '>' yields one
		// element, and indexing [1] then throws.
		String[] Quotedjobs = Weeklyjobs.split(">");
		String TotalweeklyJobs = Quotedjobs[0].toString();
		String weeklyearnedjobs = Quotedjobs[1].toString();
		weeklyTotalJobsvalue.setText(TotalweeklyJobs);
		weeklyEarnedValue.setText(weeklyearnedjobs);
		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();		
			}
		});
		weeklyShowDetails.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WeeklyJobs.this,WeeklyJobsdetails.class);
				startActivity(intent);				
			}
		});
		
		
	}

}
