/*
 * Shows the jobs DatabaseHandler.getTodayJobs returns in a ListView through JobSchemeAdapter, and
 * the back image closes the screen. The list is read once in onCreate, so it does not refresh
 * while the screen is open.
 */
package com.tordato.cabtreasure;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.List;

/**
 * Lists today's completed jobs, the ones behind the daily totals of ShiftJobs.
 */
public class dailyJobsdetails extends Activity {

	ListView joblist;
	List<JobSchmeModel> jobarr;
	JobSchemeAdapter jobadapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dailyjobsdetails);
		joblist = (ListView) findViewById(R.id.dailyjoblist);
		ImageView back = (ImageView) findViewById(R.id.back_button);
		// Read synchronously on the main thread before the adapter is set.
		jobarr = new DatabaseHandler(this).getTodayJobs();
		jobadapter = new JobSchemeAdapter(this, jobarr);
		joblist.setAdapter(jobadapter);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
}
