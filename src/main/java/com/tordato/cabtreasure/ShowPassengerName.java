/*
 * Displays the passenger name passed in the "passengerName" extra, with a toggle that swaps
 * between black text on white and white text on black. Each tap on the mode label flips isDaymode
 * and repaints the text, the background and the label's tinted background. Pressing back, tapping
 * the back image, or any exception during setup closes the screen.
 */
package com.tordato.cabtreasure;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class ShowPassengerName extends Activity {
	
	    
	TextView passName,DayNightMode;
	ImageView back;
	 private RelativeLayout mainCon;
	/**
	 * Starts true, so the first tap on the mode label switches to night colours.
	 */
	boolean isDaymode=true;
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	 // Any exception while building the screen ends the activity instead of leaving it partly set
	 // up.
	 try{	
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.passenger_name_lyt);
		
		passName=(TextView) findViewById(R.id.passName);
		mainCon = (RelativeLayout)findViewById(R.id.mainCon);
		
		passName
		.setText(getIntent()
		.getStringExtra("passengerName"));
		
		
		DayNightMode=(TextView) findViewById(R.id.daymode);
		
		DayNightMode.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				if(!isDaymode)
				{
					isDaymode=true;
					dayTheme();
				}
				else
				{
					isDaymode=false;
					nightTheme();
				}
			}
		});
		
		back=(ImageView) findViewById(R.id.backdetail);
		back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		
	 }catch(Exception ex){

		 finish();
	 	}
	}
	
	private void dayTheme()
	{
		// The label names the mode now shown, not the one a tap will switch to.
		DayNightMode.setText("Day Mode");
		passName.setTextColor(getResources().getColor(R.color.color_Black));
		DayNightMode.setTextColor(getResources().getColor(R.color.color_White));		
		mainCon.setBackgroundColor(getResources().getColor(R.color.color_White));	 

		// SRC_IN replaces the colour of the label's background drawable with black while keeping
		// its shape.
		DayNightMode.getBackground().setColorFilter(ContextCompat.getColor(this,R.color.color_Black), PorterDuff.Mode.SRC_IN);
	}
	
	private void nightTheme()
	{
		DayNightMode.setText("Night Mode");
		passName.setTextColor(getResources().getColor(R.color.color_White));
		DayNightMode.setTextColor(getResources().getColor(R.color.color_Black));		
		mainCon.setBackgroundColor(getResources().getColor(R.color.color_Black));

		// Same tint as in dayTheme but white, so the label stays visible against the black
		// background.
		DayNightMode.getBackground().setColorFilter(ContextCompat.getColor(this,R.color.color_White), PorterDuff.Mode.SRC_IN);
	}

}
