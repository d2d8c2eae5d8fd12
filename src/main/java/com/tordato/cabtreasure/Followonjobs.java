/*
 * Loads the jobs list from the database on each resume and hands it to FolowonJobsAdapter. The
 * click handler indexes that same list by position, so jobs and the adapter are rebuilt together
 * to stay in step.
 */
package com.tordato.cabtreasure;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

/**
 * The follow-on jobs the driver has accepted (the foj table). A tap offers the job's details
 * (FollowOnJobDetails) or starting it (fojjobsactivity).
 */
public class Followonjobs extends BackBaseActivity {
	ListView fojlist;
	List<fojModel> jobs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.followonjobs);
		fojlist = (ListView) findViewById(R.id.fojlist);
		findViewById(R.id.fojback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		fojlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The job is captured as final because the dialog callback runs later, after this
				// method returns.
				final fojModel job = jobs.get(position);
				new AlertDialog.Builder(Followonjobs.this).setTitle("Select Option:")
						.setItems(new String[]{"View Details", "Start Job"}, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Choice 0 passes only the job id; any other choice passes the
								// whole fojModel as the "foj" extra.
								if (which == 0)
									startActivity(new Intent(Followonjobs.this, FollowOnJobDetails.class).putExtra("jobid", job.getJob_Id()));
								else
									startActivity(new Intent(Followonjobs.this, fojjobsactivity.class).putExtra("foj", job));
							}
						}).setNegativeButton("Cancel", null).show();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume makes jobs started or removed on other screens show up on
		// return.
		jobs = new DatabaseHandler(this).getfojjobs();
		fojlist.setAdapter(new FolowonJobsAdapter(this, jobs));
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
