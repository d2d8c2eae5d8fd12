/*
 * Builds one row per due job from CommonObjects.ListofFutureJobDueAlert when the screen is
 * created. Each row is the pickup time over the pickup text cut at the first "<<<". The screen
 * also plays the alert sound, whose player is released when the screen is destroyed.
 */
package com.tordato.cabtreasure;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Reminder of the future jobs due soon, listed in CommonObjects.ListofFutureJobDueAlert, with the
 * alert sound. OK closes it.
 */
public class FutureJobReminder extends Activity {
	MediaPlayer mPlay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.futurejobreminder);
		List<String> rows = new ArrayList<String>();
		// A null list leaves the reminder empty rather than failing.
		if (CommonObjects.ListofFutureJobDueAlert != null) {
			for (FututreJObModel job : CommonObjects.ListofFutureJobDueAlert)
				rows.add(job.getPickupdate() + "\n" + job.getPikup().split("<<<")[0]);
		}
		((ListView) findViewById(R.id.reminderlist)).setAdapter(
				new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		findViewById(R.id.btnreminderok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mPlay = MediaPlayer.create(this, R.raw.alert);
		mPlay.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// release frees the player, ending the sound if it is still playing.
		if (mPlay != null)
			mPlay.release();
	}
}
