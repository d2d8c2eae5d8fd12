/*
 * Draws one row per plot, with the plot name, two job counts and a driver count. New row views are
 * inflated once, their TextViews are cached in a ViewHolder stored as the view tag, and night-mode
 * colours are applied only at that point, so recycled views keep them. Each getView call then
 * reads the J15/J30 setting and fills or hides the job columns for that position from plotList.
 * plotList starts as the list passed to the constructor, which ArrayAdapter also uses for getItem
 * and count.
 */
package com.tordato.cabtreasure;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.List;

public class PlotsAdapter extends ArrayAdapter<PlotsModel> {
	Activity context;
	List<PlotsModel> plotList;
	/**
	 * Holds the position of the last row inflated; getView fills rows from its own position
	 * argument instead.
	 */
	int pos;

	class ViewHolder {
		protected TextView plots;
		protected TextView drv;
		protected TextView job;
		protected TextView job2;
	}

	/**
	 * Shared field reassigned from the tag on every getView call. It only stands for the current
	 * row during that call.
	 */
	ViewHolder holder;
	SharedPreferences sp;

	public PlotsAdapter(Activity context, List<PlotsModel> plotList) {
		super(context, R.layout.plotsrow, plotList);
		this.context = context;
		this.plotList = plotList;
		this.sp = PreferenceManager.getDefaultSharedPreferences(this.context);
	}

	@Nullable
	@Override
	public PlotsModel getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			try {
				pos = position;
				LayoutInflater inflator = context.getLayoutInflater();
				view = inflator.inflate(R.layout.plotsrow, null);
			} catch (Exception ex) {
				return null;
			}

			try {
				// Do some initialization
				ViewHolder holder = new ViewHolder();
				holder.plots = (TextView) view
						.findViewById(R.id.plots_textview);
				holder.job = (TextView) view.findViewById(R.id.plot_job);
				holder.job2 = (TextView) view.findViewById(R.id.plot_job2);
				holder.drv = (TextView) view.findViewById(R.id.plot_drv);

				// Night styling is set at inflation because recycled views keep their colours and
				// padding. It reads the same "isNightModeEnabled" preference as Plots.
				if (sp.getString("isNightModeEnabled", "0").equals("1")) {
					setNightMode(holder, view);
				}
				view.setTag(holder);
			} catch (Exception ex) {
				return view;
			}
		}
		try {
			holder = (ViewHolder) view.getTag();

			// "0" hides both job columns and leaves the plot name and driver count. "1" shows and
			// fills all four, using thirtyj for the second job column. Any other value skips the
			// text update.
			if (CommonObjects.getenableJ15j30jobs().equals("0")) {
				holder.job2.setVisibility(View.GONE);
				holder.job.setVisibility(View.GONE);
				holder.plots.setText("" + this.plotList.get(position).getPlots());
				holder.drv.setText("" + this.plotList.get(position).getDrv());
			} else if (CommonObjects.getenableJ15j30jobs().equals("1")) {
				holder.job.setVisibility(View.VISIBLE);
				holder.job2.setVisibility(View.VISIBLE);
				holder.plots.setText("" + this.plotList.get(position).getPlots());
				holder.job.setText("" + this.plotList.get(position).getJobs());
				holder.job2.setText("" + this.plotList.get(position).getthirtyj());
				holder.drv.setText("" + this.plotList.get(position).getDrv());

			}
		} catch (Exception ex) {
		}
		return view;
	}

	public void setNightMode(ViewHolder holder, View view) {
		view.setBackgroundColor(context.getResources()
				.getColor(R.color.color_Black));
		// Adds 50 pixels of padding above and below each row in night mode.
		view.setPadding(0, 50, 0, 50);

		holder.drv.setTextColor(context.getResources().getColor(R.color.color_White));
		holder.job.setTextColor(context.getResources().getColor(R.color.color_White));
		holder.job2.setTextColor(context.getResources().getColor(R.color.color_White));
		holder.plots.setTextColor(context.getResources().getColor(R.color.color_White));

	}
}
