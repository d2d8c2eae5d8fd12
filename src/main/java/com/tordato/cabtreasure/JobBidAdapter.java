/*
 * Renders bid-list rows from BidJobModel entries. Each column is shown or hidden by a flag string
 * given once to the constructor, and the same flags apply to every row. getView reuses a recycled
 * row when one is given, then show sets each TextView's text and visibility. Because every column
 * is set on every call, a reused row never keeps a column state from its previous job.
 */
package com.tordato.cabtreasure;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Job rows of the bid list. Each flag ("1" shows, anything else hides) comes from the office's
 * first record and picks the columns shown: zone, pickup time, pickup, drop-off, fare, vehicle.
 */
public class JobBidAdapter extends ArrayAdapter<BidJobModel> {
	Activity context;
	ArrayList<BidJobModel> joblist;
	String isZone, isdatetimeVisible, isPickupAddress, isDropAddress, isFare, isVehicle;

	public JobBidAdapter(Activity context, ArrayList<BidJobModel> joblist, String isZone, String isdatetimeVisible,
						 String isPickupAddress, String isDropAddress, String isFare, String isVehicle) {
		super(context, R.layout.jobbidrow, joblist);
		this.context = context;
		this.joblist = joblist;
		this.isZone = isZone;
		this.isdatetimeVisible = isdatetimeVisible;
		this.isPickupAddress = isPickupAddress;
		this.isDropAddress = isDropAddress;
		this.isFare = isFare;
		this.isVehicle = isVehicle;
	}

	@Override
	public int getCount() {
		// Sized from the same list that getView indexes, so every position asked for is in range.
		return joblist.size();
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		if (rowView == null) {
			rowView = LayoutInflater.from(context).inflate(R.layout.jobbidrow, parent, false);
		}
		BidJobModel job = joblist.get(position);
		show(rowView, R.id.jobbid_zone, isZone, job.getZonename());
		show(rowView, R.id.jobbid_time, isdatetimeVisible, job.getPickdateTime());
		show(rowView, R.id.jobbid_pickup, isPickupAddress, job.getPickaddress());
		show(rowView, R.id.jobbid_drop, isDropAddress, job.getdropaddress());
		show(rowView, R.id.jobbid_fare, isFare, job.getfare());
		show(rowView, R.id.jobbid_vehicle, isVehicle, job.getvehiclename());
		return rowView;
	}

	private void show(View row, int id, String flag, String text) {
		TextView view = (TextView) row.findViewById(id);
		view.setText(text);
		// Only the exact string "1" shows a column; null, "0", "true" or "" all hide it. The text
		// is set even when the column is hidden.
		view.setVisibility("1".equals(flag) ? View.VISIBLE : View.GONE);
	}
}
