/*
 * Binds a list of BidModel items to bidrow views, showing each item's zone id, zone name and job
 * count. Taps on a row's details icon are reported, with the row position, to an optional
 * AdapterCustomClickListner. Rows are recycled through a ViewHolder kept in the view tag. When the
 * night-mode preference in the default SharedPreferences is set, a row is recoloured.
 */
package com.tordato.cabtreasure;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class BidAdapter extends ArrayAdapter<BidModel> {
	Activity context;
	List<BidModel> joblist;
	SharedPreferences sp;
	AdapterCustomClickListner adapterCustomClickListner;
	public BidAdapter(Activity context, List<BidModel> joblist,AdapterCustomClickListner adapterCustomClickListner) {
		super(context, R.layout.bidrow, joblist);

		this.context = context;
		this.joblist = joblist;
		this.adapterCustomClickListner=adapterCustomClickListner;
		sp = PreferenceManager.getDefaultSharedPreferences(context);
	}


	/**
	 * Leaves adapterCustomClickListner null, so taps on the details icon do nothing.
	 */
	public BidAdapter(Activity context, List<BidModel> joblist) {
		super(context, R.layout.bidrow, joblist);

		this.context = context;
		this.joblist = joblist;

		sp = PreferenceManager.getDefaultSharedPreferences(context);
	}

	class ViewHolder {
		ImageView gotoDetails;
		protected TextView time;
		protected TextView dest;
		protected TextView pick;
		protected TextView fare;
		protected TextView zoneid;
	}

	ViewHolder holder;

	@Override
	public View getView(final int position, View rowView, ViewGroup parent)
	{
		try{
			if (rowView == null)
			{
				LayoutInflater inflater = context.getLayoutInflater();
				rowView = inflater.inflate(R.layout.bidrow, null);
				holder = new ViewHolder();

				holder.time = (TextView) rowView.findViewById(R.id.bidtime);
				holder.pick = (TextView) rowView.findViewById(R.id.bidpickup);
				holder.zoneid=(TextView)rowView.findViewById(R.id.bidzoneid);
				holder.gotoDetails = (ImageView) rowView.findViewById(R.id.gotoDetails);
				rowView.setTag(holder);

			}


			// holder is an instance field that is reassigned from the tag on every call, so it
			// refers to the row being bound rather than the last one inflated.
			holder = (ViewHolder) rowView.getTag();

			// The listener is replaced on each bind so a recycled row reports its current
			// position, not the one it was first created for.
			holder.gotoDetails.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if(adapterCustomClickListner!=null)
					{
						adapterCustomClickListner.adapterClick(position);
					}
				}
			});
			{
				// Prepending "" turns whatever the getters return into text, so a null value shows
				// as the word null instead of throwing.
				holder.zoneid.setText(""+joblist.get(position).getZoneid());
				holder.time.setText(""+joblist.get(position).getZonename());
				holder.pick.setText(""+joblist.get(position).getjobs());
			}

			// Night mode applies only when the stored string is exactly "1"; a missing key reads
			// as "0".
			if(sp.getString("isNightModeEnabled","0").equals("1")){
				setNightMode(holder,rowView);
			}

		}catch(Exception e)
		{
			e.printStackTrace();
		}

		return rowView;
	}
	public void setNightMode(ViewHolder holder,View rowView){
		rowView.setBackground(context.getResources().getDrawable(R.drawable.rounded_corners_drvpay));
		holder.time.setTextColor(context.getResources().getColor(R.color.color_White));
		holder.pick.setTextColor(context.getResources().getColor(R.color.color_White));
		holder.zoneid.setTextColor(context.getResources().getColor(R.color.color_White));
		holder.gotoDetails.setImageTintList(context.getResources().getColorStateList(R.color.color_White));
	}
}
