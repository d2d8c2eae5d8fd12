/*
 * Builds list rows for follow-on jobs, one per fojModel in the list given to the constructor.
 * getView reuses a recycled row or inflates fojrow, caches its date and booking TextViews in a
 * ViewHolder tag, then fills them from the job at that position. A per-job time in the default
 * SharedPreferences replaces the pickup date, and display settings decide how much of the booking
 * is shown.
 */
package com.tordato.cabtreasure;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class FolowonJobsAdapter extends ArrayAdapter<fojModel> {

	Activity context;
	List<fojModel> joblist;
	/**
	 * Reassigned on every getView call, so it refers only to the row being filled at that moment.
	 */
	ViewHolder holder;
	private SharedPreferences sp ; 
	class ViewHolder
	{
	
		protected TextView fare ;
		protected TextView time ; 
		protected TextView dest ; 
		protected TextView pick ; 
	
	
		
	}
	
	public FolowonJobsAdapter (Activity context , List<fojModel> joblist){
		super(context, R.layout.fojrow, joblist);
		this.context = context;
		this.joblist = joblist;
		
	}
		
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		sp = PreferenceManager.getDefaultSharedPreferences(this.context);

		
		// Only new rows are inflated and given a ViewHolder; recycled rows keep the holder set
		// here, so findViewById runs once per row view.
		if (convertView == null) {
            LayoutInflater inflator = context.getLayoutInflater();
            convertView = inflator.inflate(R.layout.fojrow, null);        
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.time = (TextView) convertView.findViewById(R.id.DateTime);
            viewHolder.pick = (TextView) convertView.findViewById(R.id.BookingDetail);
            convertView.setTag(viewHolder);
        }
        holder = (ViewHolder) convertView.getTag();
        
        holder.time.setTextColor(Color.parseColor("#E77471"));
        try{
		// The key is the job id plus "_priority"; a stored non-empty value replaces the pickup
		// date.
		String prioTime = sp.getString(joblist.get(position).getJob_Id()+"_priority", "") ; 
		if(prioTime!=null && !prioTime.equals("")){
			holder.time.setText(prioTime);
			}else{
		holder.time.setText(joblist.get(position).getPickupdate());
			}
        }catch (Exception e) {
        	e.printStackTrace();
        	holder.time.setText(joblist.get(position).getPickupdate());
		}
        try{
        	
        	 SharedPreferences spref = PreferenceManager.getDefaultSharedPreferences(context);
        	String show = spref.getString(SharedPreferencesObj.showDestAfterPob, "0");
        	
        	// Full details with destination and payment appear unless the setting is "1" or "2",
        	// or plots on job offer are enabled and CommonObjects.getHideadd() is "1".
        	if(!show.equals("1") && !show.equals("2") && (!spref.getBoolean(SharedPreferencesObj.ShowPlotOnJobOffer, false) || !CommonObjects.getHideadd().equals("1") )) {
        		
        		holder.pick.setText("Name: "+joblist.get(position).getCust()+"\nFrom : "+joblist.get(position).getPikup()+"\nTo : "+joblist.get(position).getDest()+"\nPayment Mode: "+joblist.get(position).getPayment());
        	} else {
        		if(spref.getBoolean(SharedPreferencesObj.ShowPlotOnJobOffer, false) && CommonObjects.getHideadd().equals("1") ) {
        			String address=joblist.get(position).getPikup();
        			
        			String haddr=address;
        			// Only the segment after the first "<<<" is shown, so "A<<<B" displays "B".
        			if(address.contains("<<<")) {
        				haddr=address.split("<<<")[1];
        			}
        			holder.pick.setText("Name: "+joblist.get(position).getCust()+"\nFrom : "+haddr);
        		} else {
        			
        			holder.pick.setText("Name: "+joblist.get(position).getCust()+"\nFrom : "+joblist.get(position).getPikup());
        		}
        	}
        }catch(Exception e ) {
        	// Any failure while reading the settings falls back to the full detail text.
        	e.printStackTrace();
        	holder.pick.setText("Name: "+joblist.get(position).getCust()+"\nFrom : "+joblist.get(position).getPikup()+"\nTo : "+joblist.get(position).getDest()+"\nPayment Mode: "+joblist.get(position).getPayment());
        	}
        
        if(!joblist.get(position).getBabySeats().trim().equals("")&& joblist.get(position).getBabySeats().contains("<<<")) {
        holder.time.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu_recent_history, 0, R.drawable.babyseatsmall, 0); 
        
        } else {
        	// Clearing the right drawable matters because a recycled row may still show the
        	// baby-seat icon from an earlier job.
        	holder.time.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu_recent_history, 0, 0, 0);
        }

        
		return convertView;
	}
	
	
	
}
