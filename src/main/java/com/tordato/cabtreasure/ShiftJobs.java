/*
 * Shows the driver's job counts and earnings for the current shift and for the day, either in a
 * dialog-styled window or full screen. onCreate picks the theme from the launching intent and
 * binds the views. It then asks DatabaseHandler for two strings of the form count>earnings: one
 * for jobs since the login time held in CommonObjects, one for the day. Each string is split on
 * '>' into the value labels, and the buttons close the screen or open the shift or daily detail
 * lists.
 */
package com.tordato.cabtreasure;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class ShiftJobs extends Activity{
	TextView ShiftStartat,ShiftStartValue,TotalJobs,TotalJobsValue,shiftEarned,shiftEarnedValue,DailyTotalJobs,dailyTotalJobsValue,DailyEarned,DailyEarnedValue;	
	Button btn_refresh,cancle;
	String earntotaljobs,refresh;
	Button shiftShowDetails,DailyShowDetails;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The presence of the "fname" extra alone picks the dialog layout. The theme must be set
		// before super.onCreate and setContentView so the window uses it.
		if(getIntent().hasExtra("fname"))
			{
			setTheme(R.style.AlertDialogTheme);
			super.onCreate(savedInstanceState);
			setContentView(R.layout.shiftjobsalert);
			}
			else
			{
			super.setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			super.onCreate(savedInstanceState);
			setContentView(R.layout.shiftjobs);
			}
		cancle=(Button) findViewById(R.id.btncancle);
		cancle.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				finish();				
			}
		});
		 btn_refresh=(Button) findViewById(R.id.btn_refresh);
		
		 ImageView back=(ImageView)findViewById(R.id.jobback);
		  ShiftStartat=(TextView) findViewById(R.id.ShiftStartat);
		  ShiftStartValue=(TextView) findViewById(R.id.ShiftStartValue);
		  // Refresh stays hidden, so its zeroing listener below only fires if its visibility is
		  // changed.
		  btn_refresh.setVisibility(View.GONE);
		  
		  
		  TotalJobs=(TextView) findViewById(R.id.TotalJobs);
		  TotalJobsValue=(TextView) findViewById(R.id.TotalJobsValue);
		  shiftEarned=(TextView) findViewById(R.id.shiftEarned);
		  shiftEarnedValue=(TextView) findViewById(R.id.shiftEarnedValue);
		  
		  DailyTotalJobs=(TextView) findViewById(R.id.DailyTotalJobs);
		  dailyTotalJobsValue=(TextView) findViewById(R.id.dailyTotalJobsValue);
		  DailyEarned=(TextView) findViewById(R.id.DailyEarned);
		  DailyEarnedValue=(TextView) findViewById(R.id.DailyEarnedValue);
		  
		  shiftShowDetails=(Button) findViewById(R.id.shiftShowDetailsbtn);
		  DailyShowDetails=(Button) findViewById(R.id.DailyShowDetailsbtn);
		  
		  DatabaseHandler obj=new DatabaseHandler(this);
		   // Totals for jobs after the stored login time, as a single "jobs>earnings" string or
		   // null.
		   earntotaljobs=obj.totaljobsaearnafterlogin(CommonObjects.getlogintime());
		   
		   
		   // Date.parse turns the login-time text into epoch milliseconds, which SimpleDateFormat
		   // formats as a Number. If the text cannot be parsed, the exception is caught and the
		   // start label keeps its layout text.
		   try {
			   String dateString =
			            new SimpleDateFormat("dd/MM/yyyy HH:mm").format(Date.parse(CommonObjects.getlogintime()));
			 
			   ShiftStartValue.setText(dateString);
			} catch (Exception e) {
				e.printStackTrace();
			}
			   
			   
		  if(earntotaljobs!=null)
		  {
			  // For example, "5>42.50" gives "5" at index 0 for jobs and "42.50" at index 1 for
			  // earnings. The value must contain '>' for index 1 to exist.
			  String[] shiftValues=earntotaljobs.split(">");
	                   String totalJobs =shiftValues[0].toString();
	                   String totalEarn=shiftValues[1].toString();
	                   TotalJobsValue.setText(totalJobs);
	                   shiftEarnedValue.setText(totalEarn);
		  }
	                 
	                   // Daily totals are filled in on their own. When there are none, the
	                   // daily labels keep their layout text.
	                   String dailyTotals=obj.totaldailyjobs();
	                   if(dailyTotals!=null)
	                   {
	                   // Uses the same count>earnings split as the shift totals.
	                   String[] values= dailyTotals.split(">");
	                   String dailyJobs=values[0].toString();
	                   String dailyEarn=values[1].toString();
	                   
	                   dailyTotalJobsValue.setText(dailyJobs);
	                   DailyEarnedValue.setText(dailyEarn);
	                   
	               							               
			  
		  }
		  
		  
		   back.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View view) {
					finish();				
				}
			});
			shiftShowDetails.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View view) {
					// The detail screen rebuilds its own list from the login time.
					startActivity(new Intent(ShiftJobs.this,ShiftJobsdetail.class));					
				}
			});
			btn_refresh.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View arg0) {
					TotalJobsValue.setText("0");
					shiftEarnedValue.setText("0");
					dailyTotalJobsValue.setText("0");
					DailyEarnedValue.setText("0");
				}
			});
			DailyShowDetails.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					startActivity(new Intent(ShiftJobs.this,dailyJobsdetails.class));				
				}
			});
		
	}
}
