/*
 * Binds a list of JobSchmeModel rows to the jobschemerow layout, reusing row views as the list
 * scrolls. getView inflates a row only when no view is offered for reuse, caches its five text
 * views in a ViewHolder kept as the view's tag, then fills them from the item at that position.
 * Each display choice (fare visibility, payment tint, row background) is set in both branches
 * because a reused view still carries the state of the item it last showed.
 */
package com.tordato.cabtreasure;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class JobSchemeAdapter extends ArrayAdapter<JobSchmeModel> {
	/**
	 * The Activity supplies the layout inflater and the colour resources used in getView.
	 */
	Activity context;
	
	    /**
	     * The same list handed to the ArrayAdapter superclass; getView reads each item from here
	     * by position.
	     */
	    List<JobSchmeModel> joblist=null;

	    /**
	     * Reassigned on every getView call to the holder of the row being bound, so it holds no
	     * state between calls.
	     */
	    ViewHolder holder;

	    public JobSchemeAdapter(Activity context,List<JobSchmeModel> joblist) {
	        super(context, R.layout.jobschemerow, joblist);
	        this.context = context;
	        this.joblist = joblist;

	    }

	    public View getView(int position, View convertView, ViewGroup parent) {
	        View rowView = convertView;
	        // A null convertView means there is nothing to reuse, so the row is inflated and its
	        // views looked up once; otherwise the holder is taken back from the tag.
	        if (rowView == null) {
	            LayoutInflater inflater = context.getLayoutInflater();
	            rowView = inflater.inflate(R.layout.jobschemerow, null);
	            holder = new ViewHolder();
	            holder.time = (TextView) rowView.findViewById(R.id.jobDatescheme);
	            holder.pick = (TextView) rowView.findViewById(R.id.jobpickscheme);
	            holder.dest = (TextView) rowView.findViewById(R.id.jobdest);
	            holder.fare = (TextView) rowView.findViewById(R.id.fares);
	            holder.paymentType = (TextView) rowView.findViewById(R.id.paymenttype);
	            rowView.setTag(holder);
	        }
	        else{
	        	holder = (ViewHolder) rowView.getTag();
	        }
	        try{
	        rowView.setVisibility(View.VISIBLE);
	        // Two consecutive spaces become a line break, so a time of "A  B" shows as "A" above
	        // "B"; a null time shows as blank.
	        String s =joblist.get(position).getTime()==null?"":joblist.get(position).getTime();
	        s = s.replaceAll("  ", "\n");
	        this.holder.time.setText(s+"");
	        this.holder.pick.setText(""+(joblist.get(position).getPick()==null?"":joblist.get(position).getPick()));
	        this.holder.dest.setText(""+(joblist.get(position).getDestination()==null?"":joblist.get(position).getDestination()));

	        // Only the exact text "0" hides the fare; a null or any other value shows it.
	        if(joblist.get(position).getShowFares()!=null && joblist.get(position).getShowFares().equals("0"))
	        	this.holder.fare.setVisibility(View.GONE);
	        else
	        {
	        	 // A null fare still shows the pound sign alone; any other fare text is passed
	        	 // through JoschemeDetail.formatFare first.
	        	 this.holder.fare.setText("£"+ (joblist.get(position).getFare()==null?"":JoschemeDetail.formatFare(joblist.get(position).getFare())));
	        	 this.holder.fare.setVisibility(View.VISIBLE);
	        }
	        
	        // Matching ignores case; "cash" or an empty type is rewritten as "Cash" in the list
	        // item itself, so the text set below and any later reads see the normalised value.
	        if(joblist.get(position).getPaymentType()!=null && (joblist.get(position).getPaymentType().toLowerCase().equals("cash") || joblist.get(position).getPaymentType().toLowerCase().equals(""))){
	        	joblist.get(position).setPaymentType("Cash");
	        	this.holder.paymentType.setBackgroundTintList(context.getResources().getColorStateList(R.color.colorSuccess));
	        }
	        else if(joblist.get(position).getPaymentType()!=null && joblist.get(position).getPaymentType().toLowerCase().contains("card")){
	        	this.holder.paymentType.setBackgroundTintList(context.getResources().getColorStateList(R.color.blue));
	        }
	        else if(joblist.get(position).getPaymentType()!=null && joblist.get(position).getPaymentType().toLowerCase().equals("account")){
	        	this.holder.paymentType.setBackgroundTintList(context.getResources().getColorStateList(R.color.colorI));
	        }
	        else{
	        	// Clears a tint left over from a reused row, including when the type is null.
	        	this.holder.paymentType.setBackgroundTintList(null);
	        }
	        this.holder.paymentType.setText(""+(joblist.get(position).getPaymentType()==null?"":joblist.get(position).getPaymentType()));
	        
	        // rows with a transaction id are highlighted as paid
	        if(joblist.get(position).getTransactionId()!=null && !joblist.get(position).getTransactionId().equals("null") && !joblist.get(position).getTransactionId().isEmpty()){
	        	// A null id, an empty id and the literal text "null" all count as having no
	        	// transaction.
	        	rowView.setBackgroundColor(Color.parseColor("#5db75d"));
	        }
	        else
	        	rowView.setBackgroundColor(Color.parseColor("#FFFFFF"));
	        }catch(Exception e){
	        	// An exception while binding hides the row instead of breaking the list;
	        	// setVisibility(VISIBLE) at the start of the try shows the view again when it is
	        	// reused.
	        	rowView.setVisibility(View.GONE);
	        }
	        return rowView;
	    }

	    /**
	     * Caches the row's text views so findViewById runs only once per inflated view.
	     */
	    class ViewHolder {
	        protected TextView time,pick,dest,fare,paymentType;
	    }
	
}
