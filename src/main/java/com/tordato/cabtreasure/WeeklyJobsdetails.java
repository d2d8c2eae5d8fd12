/*
 * Lists the week's jobs, fetched once from DatabaseHandler.getweeklyjobsdetail when the screen is
 * created and shown through a JobSchemeAdapter; the list is not reloaded while the screen stays
 * open, and both the back image and the back key finish it.
 */
package com.tordato.cabtreasure;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.List;

public class WeeklyJobsdetails extends Activity{

	ListView joblist;
	List<JobSchmeModel> jobarr;
	JobSchemeAdapter jobadapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weeklyjobsdetail);
		ImageView backButton = (ImageView) findViewById(R.id.back_button);
		joblist = (ListView) findViewById(R.id.weeklyjoblist);
		jobarr = new DatabaseHandler(this).getweeklyjobsdetail();
		jobadapter = new JobSchemeAdapter(this,jobarr);
		joblist.setAdapter(jobadapter);
		
		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	public void onBackPressed() {
		
		finish();
	}
	
}
