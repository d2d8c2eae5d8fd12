/*
 * Shows the details of one follow-on job read from the local SQLite table foj. onCreate takes the
 * job id from the intent extras and binds the views with View(). It then calls SetVIews(), which
 * loads the row into the shared fojModel through getFutureJobs() and fills, shows or hides each
 * row of the layout. Address and baby-seat values are split on "<<<" and via points on "*".
 * Preferences such as showDestAfterPob and ShowPlotOnJobOffer, together with the CommonObjects
 * hide flag, decide which rows stay visible. The back image and the back key both finish the
 * activity.
 */
package com.tordato.cabtreasure;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FollowOnJobDetails extends Activity {
	/**
	 * Created in View() and filled by getFutureJobs(), so View() must run before SetVIews() reads
	 * it.
	 */
	fojModel objfojJob;
	/**
	 * Stays null when the intent has no extras; String.valueOf then passes "null" as the query
	 * argument, so no row matches.
	 */
	String jobid;
	ImageView back;
	TextView Veh_name,farelabel,destlabel,pickuplabel,pickuptimelabel,accountlabel,custnolabel,custlabel,journey_head,journey_edit,pikup_det,dest_det,special_head,special_edit,pickupdate_edit,cust_edit,fare_edit,
			account_edit,passengers_edit,lug_edit;
	TextView Baby_Seat;
	SharedPreferencesObj spiobj = null;
	TextView luglabel,passenglabel,modelabel,txtMob,payment_edit;
	LinearLayout rowacc,mobrow;
	TextView via_edit;
	LinearLayout Lyt_JobFare;
	private LinearLayout lyt_Via;
	private LinearLayout viaDetail;
	TextView Baby_Seatt;
	private LinearLayout Lyt_PaymentType;
	private String via;
	/**
	 * Must run after setContentView, because findViewById only finds views in the inflated layout
	 * and returns null before that.
	 */
	void View(){
		objfojJob = new fojModel();
		Veh_name = (TextView) findViewById(R.id.Veh_name);
		pikup_det = (TextView) findViewById(R.id.pickupdetail);
		dest_det = (TextView) findViewById(R.id.Destinationdetail);
		pickupdate_edit = (TextView) findViewById(R.id.pikuptime);
		cust_edit = (TextView) findViewById(R.id.cus_name);
		fare_edit = (TextView) findViewById(R.id.fare_amount);
		account_edit = (TextView) findViewById(R.id.acc_id);
		special_head = (TextView) findViewById(R.id.special_head);
		special_edit = (TextView) findViewById(R.id.special);
		passengers_edit =(TextView) findViewById(R.id.pasengers_no);

		back = (ImageView)findViewById(R.id.moredetailback);
		txtMob = (TextView)findViewById(R.id.txtMobNo);
		
		payment_edit = (TextView) findViewById(R.id.payment_text);
		
		passenglabel = (TextView) findViewById(R.id.passengerslabel);
		luglabel =(TextView) findViewById(R.id.luglabel);
		lug_edit = (TextView) findViewById(R.id.lug_qty);
		
		modelabel=(TextView) findViewById(R.id.modelabel);
		journey_head = (TextView)findViewById(R.id.txtjourneyhead);
		journey_edit = (TextView)findViewById(R.id.txtJourney);
		rowacc = (LinearLayout)findViewById(R.id.rowacc);
		mobrow = (LinearLayout)findViewById(R.id.modrow);
		Lyt_JobFare = (LinearLayout)findViewById(R.id.Lyt_JobFare);
		via_edit = (TextView)findViewById(R.id.ViaDetails);
		
		lyt_Via = (LinearLayout)findViewById(R.id.tblViaHeading);
		viaDetail = (LinearLayout)findViewById(R.id.tblViaDetails);
		
		custlabel=(TextView)findViewById(R.id.custlabel);
		custnolabel=(TextView)findViewById(R.id.custnolabel);
		accountlabel=(TextView)findViewById(R.id.accountslabel);
		pickuptimelabel=(TextView)findViewById(R.id.pickuptmelabel);
		pickuplabel=(TextView)findViewById(R.id.pickuppointlabel);
		destlabel=(TextView)findViewById(R.id.destinationlabel);
		farelabel=(TextView)findViewById(R.id.farelabel);
		
		Baby_Seat = (TextView)findViewById(R.id.Baby_Seat);
		Baby_Seatt = (TextView)findViewById(R.id.Baby_Seatt);
		Lyt_PaymentType = (LinearLayout)findViewById(R.id.Lyt_PaymentType);
	}
	/**
	 * Returns false only when an exception is thrown; a query with no matching row still returns
	 * true and leaves the model unfilled. When several rows share the id, the loop overwrites the
	 * model each time, so the last row wins. The cursor and database are closed in finally whether
	 * or not the read succeeded.
	 */
	public boolean getFutureJobs()
	{
		boolean flag = true;
		SQLiteDatabase db = null;
		Cursor cur = null;
		try
		{
			String selectQuery = "SELECT  * FROM foj  WHERE fojjob_id  = ?";
			DatabaseHandler dpt = new DatabaseHandler(this);
			db = dpt.getWritableDatabase();
			cur = db.rawQuery(selectQuery, new String[]{String.valueOf(jobid)});
			if (cur.moveToFirst())
			{
				do
				{
					// Columns are read by position, so this depends on the foj table's column
					// order; index 16 is skipped and babyseats is looked up by name.
					objfojJob.setPikup(cur.getString(1));
					objfojJob.setDest(cur.getString(2));
					objfojJob.setPickupdate(cur.getString(3));
					objfojJob.setCust(cur.getString(4));
					objfojJob.setMob(cur.getString(5));
					objfojJob.setAccount(cur.getString(6));
					objfojJob.setPayment(cur.getString(7));
					objfojJob.setJourney(cur.getString(8));
					objfojJob.setPassengers(cur.getString(9));
					objfojJob.setLug(cur.getString(10));
					objfojJob.setFare(cur.getString(11));
					objfojJob.setSpecial(cur.getString(12));
					objfojJob.setStatus(cur.getInt(13));
					objfojJob.setJob_Id(cur.getString(14));
					objfojJob.setVehicle(cur.getString(15));
					objfojJob.setVia(cur.getString(17));
					// getColumnIndex gives -1 when the column is absent, and reading index -1
					// throws, which makes this method return false.
					objfojJob.setBabySeats(cur.getString(cur.getColumnIndex("babyseats")));
					
				} while (cur.moveToNext());
			}
		}
		catch(Exception ex)
		{
			flag = false;
			ex.printStackTrace();
		}
		finally
		{
			if(cur != null)
				cur.close();
			if(db != null)
				db.close();
		}
		return flag;
	}
	/**
	 * Returns false when the load fails or when any view step throws. The closing hide rule below
	 * runs in both cases.
	 */
	boolean SetVIews()
	{ 
		boolean flag = true;
		if(getFutureJobs()) 
		{
			try
			{
				SharedPreferencesObj spiobj = new SharedPreferencesObj(FollowOnJobDetails.this);
				Veh_name.setText(objfojJob.getVehicle());
				
				// The mobile row is made visible only when the flag is "1"; otherwise it keeps its
				// layout visibility.
				if(CommonObjects.getCustmob().equals("1"))
				{
					mobrow.setVisibility(View.VISIBLE);
					txtMob.setText(objfojJob.getMob());	
				}
				
				if(!objfojJob.getSpecial().equals("")){
					special_head.setVisibility(View.VISIBLE);
					special_edit.setVisibility(View.VISIBLE);
					special_edit.setText(objfojJob.getSpecial());
				}
				
				if(objfojJob.getAccount().trim().equals(""))
					rowacc.setVisibility(View.GONE);
				
				journey_edit.setText(objfojJob.getJourney());
				
				txtMob.setText(objfojJob.getMob());
				SharedPreferences sh = PreferenceManager.getDefaultSharedPreferences(this);
				// Addresses may carry a second form (e.g. the plot) after a "<<<" separator
				if(objfojJob.getPikup().contains("<<<"))
				{
					List<String> items = new ArrayList<String>(
							Arrays.asList(objfojJob.getPikup().split("<<<")));
					// The first part is shown by default and the second replaces it only when
					// plots are shown and the hide flag is "1"; for "A<<<B" that shows "B".
					pikup_det.setText(items.get(0));
					if(sh.getBoolean(SharedPreferencesObj.ShowPlotOnJobOffer,false) && CommonObjects.getHideadd().equals("1"))
					{
						pikup_det.setText(items.get(1));
					}
				}
				else
				{
					pikup_det.setText(objfojJob.getPikup());
				}
				 if(objfojJob.getDest().contains("<<<"))
					 {
						 List<String> items = new ArrayList<String>(
									Arrays.asList(objfojJob.getDest().split("<<<")));
						 // The destination always shows only the part before "<<<", whatever the
						 // preferences.
						 dest_det.setText(items.get(0));
						
					 }
					 else
					 {
						 dest_det.setText(objfojJob.getDest());
					 }
				
				payment_edit.setText(objfojJob.getPayment());
				try{
					if(sh==null)
					sh = PreferenceManager.getDefaultSharedPreferences(this);
					// The key is per job: job "42" reads "42_priority", and a non-empty value is
					// shown in place of the pickup date.
					String test = sh.getString(objfojJob.getJob_Id()+"_priority", "");
					if(test!=null && !test.equals(""))
					{
						pickupdate_edit.setText(test);
					}
					else
					{
						pickupdate_edit.setText(objfojJob.getPickupdate());	
					}
				}catch(Exception ex){ex.printStackTrace();
				pickupdate_edit.setText(objfojJob.getPickupdate());
				}
				cust_edit.setText(objfojJob.getCust());
				fare_edit.setText(objfojJob.getFare());
				account_edit.setText(objfojJob.getAccount());
				special_edit.setText(objfojJob.getSpecial());
				passengers_edit.setText(objfojJob.getPassengers());
				lug_edit.setText(objfojJob.getLug());
				// With HideFareOnAccountJobs set, the fare is hidden for account jobs, meaning the
				// account is neither "" nor a single space; other jobs fall through to the same
				// rule used when the setting is off.
				if(spiobj.GetSPFALSE(SharedPreferencesObj.HideFareOnAccountJobs))
				{
					if(!objfojJob.getAccount().equals("") && !objfojJob.getAccount().equals(" "))
					{
						Lyt_JobFare.setVisibility(View.GONE);
					}
					else
					{
						try
						{
							if(sh==null)
								sh = PreferenceManager.getDefaultSharedPreferences(this);
								// && binds tighter than ||, so the fare is hidden when
								// showDestAfterPob is "1" or "2", or when all three plot
								// conditions hold. Example: showDestAfterPob "0",
								// ShowPlotOnJobOffer true, hide flag "1" and pickup "A<<<B" hides
								// it.
								if(sh.getString(SharedPreferencesObj.showDestAfterPob, "0").equals("1") || sh.getString(SharedPreferencesObj.showDestAfterPob, "0").equals("2") || sh.getBoolean(SharedPreferencesObj.ShowPlotOnJobOffer,false) && CommonObjects.getHideadd().equals("1") && objfojJob.getPikup().contains("<<<"))
								{
									Lyt_JobFare.setVisibility(View.GONE);
								}
								else
								{
									Lyt_JobFare.setVisibility(View.VISIBLE);
								}
						}catch(Exception ex){ex.printStackTrace();}
							
						
					}
				}
				else
				{
					try
					{
						if(sh==null)
							sh = PreferenceManager.getDefaultSharedPreferences(this);
							if(sh.getString(SharedPreferencesObj.showDestAfterPob, "0").equals("1") || sh.getString(SharedPreferencesObj.showDestAfterPob, "0").equals("2") || sh.getBoolean(SharedPreferencesObj.ShowPlotOnJobOffer,false) && CommonObjects.getHideadd().equals("1") && objfojJob.getPikup().contains("<<<"))
							{
								Lyt_JobFare.setVisibility(View.GONE);
							}
							else
							{
								Lyt_JobFare.setVisibility(View.VISIBLE);
							}
					}catch(Exception ex){ex.printStackTrace();}
				}
				// "X<<<Y" puts X and Y in the two seat rows. split drops trailing empty strings,
				// so "X<<<" gives only ["X"] and the second row is hidden. A null value, or one
				// without "<<<", hides the whole baby-seat block.
				if(objfojJob.getBabySeats() != null && objfojJob.getBabySeats().contains("<<<")){
					String strBabySeats[] = objfojJob.getBabySeats().split("<<<");
					Baby_Seat.setText(strBabySeats[0]);
					if(strBabySeats.length>1)
					{
						// An empty middle part, as in "X<<<<<<Z", hides the second row even though
						// its text is still set.
						if(strBabySeats[1].equals(""))
							findViewById(R.id.lytBaby_Seatt).setVisibility(View.GONE);
						Baby_Seatt.setText(strBabySeats[1]);
					}
					else
					{
						findViewById(R.id.lytBaby_Seatt).setVisibility(View.GONE);
					}
					
				}
				else {
					findViewById(R.id.LYTBaby_Seat).setVisibility(View.GONE);
				}
			via=objfojJob.getVia();
			// The heading is hidden by default and made visible again only when there are via
			// points.
			findViewById(R.id.tblViaHeading).setVisibility(View.GONE);
			if(!via.equals(""))
			{
				// Via points are separated by "*"; show one per line
				List<String> items = Arrays.asList(via.split("\\*"));
				// Joins the points with newlines, so "A*B*C" becomes "A\nB\nC"; a leading space is
				// added when it is shown.
				String viares="";
				for (int i = 0; i < items.size(); i++) {
					if(viares.equals(""))
						viares=items.get(i);
					else
						viares=viares+"\n"+items.get(i);
				}
			     
				lyt_Via.setVisibility(View.VISIBLE);
				viaDetail.setVisibility(View.VISIBLE);
				findViewById(R.id.tblViaHeading).setVisibility(View.VISIBLE);
				via_edit.setText(" "+viares);
				via=objfojJob.getVia();
				try
				{
					if(sh==null)
						sh = PreferenceManager.getDefaultSharedPreferences(this);
						// Under the same hide rule only the heading is hidden; viaDetail stays
						// visible.
						if(sh.getString(SharedPreferencesObj.showDestAfterPob, "0").equals("1") || sh.getString(SharedPreferencesObj.showDestAfterPob, "0").equals("2") || sh.getBoolean(SharedPreferencesObj.ShowPlotOnJobOffer,false) && CommonObjects.getHideadd().equals("1") && objfojJob.getPikup().contains("<<<"))
						{
							lyt_Via.setVisibility(View.GONE);
						}
				}
				catch(Exception ex){ex.printStackTrace();}
				
			}
				
			}
			catch(Exception ex)
			{
				// A failure in any view step stops filling the fields here; the final hide rule
				// still runs.
				flag = false;
				ex.printStackTrace();
			}
		}
		else
			flag = false;
		// Runs even when loading or filling failed. Under the shared rule it hides the
		// destination, the via heading and the payment type, and it also hides the account row for
		// account jobs.
		try
		{
		 SharedPreferences sh = PreferenceManager.getDefaultSharedPreferences(this);
		 if(sh.getString(SharedPreferencesObj.showDestAfterPob, "0").equals("1") || sh.getString(SharedPreferencesObj.showDestAfterPob, "0").equals("2") || sh.getBoolean(SharedPreferencesObj.ShowPlotOnJobOffer,false) && CommonObjects.getHideadd().equals("1") && objfojJob.getPikup().contains("<<<"))
		 {
			 findViewById(R.id.destlyt).setVisibility(View.GONE);
			 lyt_Via.setVisibility(View.GONE);
			 Lyt_PaymentType.setVisibility(View.GONE);
			 if(objfojJob != null && !objfojJob.getAccount().equals("") && !objfojJob.getAccount().equals(" "))
			 {
				 rowacc.setVisibility(View.GONE);
			 }
		  }
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return flag;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.follow_on_job_details);
		Bundle extras = getIntent().getExtras(); 
		  if(extras !=null)
		  {
			  // A missing "jobid" key yields null, which is replaced by "" so the query runs with
			  // an empty id.
			  jobid= (String)extras.get("jobid");
			  if(jobid==null)
				  jobid="";
		  }
		// Views must be bound before SetVIews() fills them and before the back listener is
		// attached to the back image found by View().
		View();
		SetVIews();
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * The back key ends the screen the same way the back image does.
	 */
	@Override
	public void onBackPressed() {
        finish();
      }
}
