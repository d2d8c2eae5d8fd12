/*
 * Copies the title and datetime of every stored notification into plain maps, highest id first,
 * and binds them to msgrow rows. An empty-view placeholder appears when there are none, and the
 * back control closes the screen. The list is built once in onCreate, so notifications stored
 * while it is open appear only when it is reopened.
 */
package com.tordato.cabtreasure;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The list of notifications DatabaseHandler.addNotification stored (job offers, cancellations,
 * messages ...), newest first. Home opens it instead of MsgActivity when messages are disabled.
 */
public class NotificationList extends BackBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the full-screen, title-less theme applies to the window.
		setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notificationlist);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		DatabaseHandler db = new DatabaseHandler(this);
		Cursor c = db.getReadableDatabase()
				.rawQuery("SELECT title, datetime FROM notifications ORDER BY id DESC", null);
		while (c.moveToNext()) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("title", c.getString(0));
			row.put("datetime", c.getString(1));
			rows.add(row);
		}
		// Closed as soon as the rows are copied; the adapter works from the maps and never needs
		// the cursor.
		c.close();
		db.close();
		ListView list = (ListView) findViewById(R.id.notificationlist);
		list.setEmptyView(findViewById(R.id.emptynotifications));
		// Keys map to views in order: title to msgtext, datetime to msgtime.
		list.setAdapter(new SimpleAdapter(this, rows, R.layout.msgrow, new String[]{"title", "datetime"},
				new int[]{R.id.msgtext, R.id.msgtime}));
		findViewById(R.id.notificationback).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
