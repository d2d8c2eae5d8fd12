/*
 * Lists completed jobs that carry a card transaction id and opens a job's details on tap. onCreate
 * reads every completed job from DatabaseHandler once and keeps those with a real transaction id
 * in jobarr. It hands that same list to JobSchemeAdapter, so list positions and jobarr indexes
 * match for the click handler. The list is built only at creation, so a job completed while the
 * screen is open shows only after the screen is reopened.
 */
package com.tordato.cabtreasure;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The "Card Payment" tab of JobTabs: completed jobs that hold a payment's transaction id. A tap
 * opens the job's details, which show the transaction id.
 */
public class HistoryPaidJob extends Activity {

	ListView joblist;
	List<JobSchmeModel> jobarr = new ArrayList<JobSchmeModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.historypaidjob);
		joblist = (ListView) findViewById(R.id.paidjoblist);
		ImageView back = (ImageView) findViewById(R.id.back_button);
		// A stored text "null" counts as no transaction, just like a null or empty value.
		for (JobSchmeModel job : new DatabaseHandler(this).getALLCompJobs()) {
			// The same test as JobSchemeAdapter's paid highlight.
			if (job.getTransactionId() != null && !job.getTransactionId().isEmpty() && !job.getTransactionId().equals("null")) {
				jobarr.add(job);
			}
		}
		joblist.setAdapter(new JobSchemeAdapter(this, jobarr));
		joblist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				JobSchmeModel job = jobarr.get(pos);
				// pos indexes jobarr directly because the adapter was built on that same list; the
				// row's fields, transaction id and showfares go along as extras.
				startActivity(new Intent(HistoryPaidJob.this, JoschemeDetail.class).putExtra("time", job.getTime())
						.putExtra("pickup", job.getPick()).putExtra("dest", job.getDestination()).putExtra("fare", job.getFare())
						.putExtra("TransactionId", job.getTransactionId()).putExtra("jobid", job.GetJobId())
						.putExtra("showfares", job.getShowFares()));
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Back only closes this tab's activity.
				finish();
			}
		});
	}
}
