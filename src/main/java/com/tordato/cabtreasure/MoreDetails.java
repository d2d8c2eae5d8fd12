/*
 * Shows the full details of the job held in CommonObjects.objCurrentJob on a read-only screen,
 * reading values from that shared object and from the default SharedPreferences rather than from
 * the launching intent. onCreate binds the views, then decides which sections are visible from the
 * showfares and Summary flags, the showDestAfterPob preference and the job status, and only
 * afterwards fills in the text. ShowSummary and HideSummary switch the charges rows as one block.
 * The fare-add step that runs later can hide single rows again when their value is blank, so that
 * step must stay after the visibility decisions.
 */
package com.tordato.cabtreasure;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MoreDetails extends BackBaseActivity
{
    TextView pikup_det, dest_det, pickupdate_edit, cust_edit, fare_edit, account_edit, special_edit, passengers_edit, Veh_name, lug_edit,journey_edit;
    ImageView back;
    TextView special_head, custlabel, custnolabel, accountlabel, pickuptimelabel, pickuplabel, destlabel, farelabel;
    TextView modelabel, journey_head;
    ImageView up, down;
    /**
     * Job summary flag; "1" allows the charges block to be shown, while any other value, a null or
     * a failing read (both stored as "") hides it.
     */
    String Summary;
    /**
     * Running parts of the total fare; each starts at 0.0 so a blank or null field adds nothing to
     * Add, which holds the sum shown in Totalfares.
     */
    Double Addfair = 0.0, Addagentfees = 0.0, Addparking = 0.0, Addwaiting = 0.0, Add = 0.0;
    private LinearLayout Lyt_PickupTime;
    LinearLayout Lyt_JobFare, ChargesLayOut ,Lyt_Special;
    LinearLayout mobrow, rowacc;
    LinearLayout Lyt_PaymentType;
    LinearLayout dest_lyt;
    TextView txtMob;
    TextView payment_edit;
    TextView Baby_Seat;
    TextView Baby_Seatt;
    TextView mFares;
    TextView Totalfares;
    TextView Parking;
    TextView Waiting;
    TextView Agentfess;
    /**
     * Fare visibility flag copied from the job; "0" hides the fare section whatever Summary says,
     * and a failed read falls back to "", which does not hide it.
     */
    String showfares;
    TextView passenglabel, luglabel, vehicle_edit, mob_edit;
    /**
     * Raw via string from the job, replaced by its newline-joined form only while the display text
     * is built.
     */
    private String via;
    TextView via_edit;
    LinearLayout lyt_Via;
    LinearLayout viaDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moredetails);
        try
        {
            up = (ImageView) findViewById(R.id.up);
            down = (ImageView) findViewById(R.id.down);
            pikup_det = (TextView) findViewById(R.id.pickupdetail);
            dest_det = (TextView) findViewById(R.id.Destinationdetail);
            pickupdate_edit = (TextView) findViewById(R.id.pikuptime);
            cust_edit = (TextView) findViewById(R.id.cus_name);
            fare_edit = (TextView) findViewById(R.id.fare_amount);
            account_edit = (TextView) findViewById(R.id.acc_id);
            special_head = (TextView) findViewById(R.id.special_head);
            dest_lyt = (LinearLayout) findViewById(R.id.dest_lyt);
            special_edit = (TextView) findViewById(R.id.special);
            passengers_edit = (TextView) findViewById(R.id.pasengers_no);
            back = (ImageView) findViewById(R.id.moredetailback);
            txtMob = (TextView) findViewById(R.id.txtMobNo);
            payment_edit = (TextView) findViewById(R.id.payment_text);
            passenglabel = (TextView) findViewById(R.id.passengerslabel);
            luglabel = (TextView) findViewById(R.id.luglabel);
            lug_edit = (TextView) findViewById(R.id.lug_qty);
            modelabel = (TextView) findViewById(R.id.modelabel);

            journey_head = (TextView) findViewById(R.id.txtjourneyhead);
            journey_edit = (TextView) findViewById(R.id.txtJourney);
            rowacc = (LinearLayout) findViewById(R.id.rowacc);

            mobrow = (LinearLayout) findViewById(R.id.modrow);

            Lyt_JobFare = (LinearLayout) findViewById(R.id.Lyt_JobFare2);
            ChargesLayOut = (LinearLayout) findViewById(R.id.ChargesLayout);
           
           
            // Read in its own try so a failure here falls back to "" instead of jumping to the
            // outer catch and skipping the rest of the setup.
            try
            {
                showfares = CommonObjects.objCurrentJob.getShowfares();
            }
            catch (Exception e)
            {
                showfares = "";
            }

            /* Vialayout */
            via_edit = (TextView) findViewById(R.id.ViaDetails);
            lyt_Via = (LinearLayout) findViewById(R.id.tblViaHeading);
            viaDetail = (LinearLayout) findViewById(R.id.tblViaDetails);

            custlabel = (TextView) findViewById(R.id.custlabel);
            custnolabel = (TextView) findViewById(R.id.custnolabel);
            accountlabel = (TextView) findViewById(R.id.accountslabel);
            pickuptimelabel = (TextView) findViewById(R.id.pickuptmelabel);
            pickuplabel = (TextView) findViewById(R.id.pickuppointlabel);
            destlabel = (TextView) findViewById(R.id.destinationlabel);
            farelabel = (TextView) findViewById(R.id.farelabel);
            Baby_Seat = (TextView) findViewById(R.id.Baby_Seat);
            Baby_Seatt = (TextView) findViewById(R.id.Baby_Seatt);

            Lyt_Special = (LinearLayout) findViewById(R.id.Lyt_Special);

            // Fare Layout
            mFares = (TextView)findViewById(R.id.DriverFares);
            Parking = (TextView)findViewById(R.id.ParkingFares);
            Waiting = (TextView)findViewById(R.id.WaitingFares);

            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // A per-job extra waiting value is stored under the job id plus "_waitExtra", e.g. job
            // 42 reads "42_waitExtra"; its row is made visible only when that value is non-empty.
            try {
                String waitExtraJr = pref.getString(CommonObjects.objCurrentJob.getJob_Id() + "_waitExtra", "");
                if (!waitExtraJr.equals("")) {
                    findViewById(R.id.driverWaitExtra).setVisibility(View.VISIBLE);
                    ((TextView)findViewById(R.id.waitExtra)).setText(waitExtraJr);
                }
            } catch (Exception e) {
                // Do nothing
            }

            Totalfares = (TextView)findViewById(R.id.Total_Fares);
            Lyt_PaymentType = (LinearLayout)findViewById(R.id.Lyt_PaymentType);
            Agentfess = (TextView)findViewById(R.id.Total_Agent);
            Lyt_PickupTime = (LinearLayout)findViewById(R.id.Lyt_PickupTime);

            try
            {
                if (CommonObjects.objCurrentJob.getSummery() != null)
                {
                    Summary = CommonObjects.objCurrentJob.getSummery();
                }
                else
                {
                    Summary = "";
                }
            }
            catch (Exception e)
            {
                Summary = "";
            }

            try
            {
                // Tints the account row by payment type: a payment text containing "account" in
                // any letter case, such as "Account Card", gets colorI, anything else gets blue.
                if (CommonObjects.objCurrentJob != null && CommonObjects.objCurrentJob.getPayment() != null
                        && CommonObjects.objCurrentJob.getPayment().toLowerCase().contains("account"))
                {
                    rowacc.setBackgroundColor(getResources().getColor(R.color.colorI));
                }
                else
                {
                    rowacc.setBackgroundColor(getResources().getColor(R.color.blue));
                }
            }
            catch (Exception e)
            {

            }

            try
            {
                // When showDestAfterPob is "1" or "2" and the job status is neither STC nor POB,
                // the destination and payment type rows and a non-blank account row are hidden; at
                // STC or POB they stay as laid out.
                if( (pref.getString(SharedPreferencesObj.showDestAfterPob, "0").equals("1") || pref.getString(SharedPreferencesObj.showDestAfterPob, "0").equals("2"))  && CommonObjects.objCurrentJob != null)
                {
                    if(CommonObjects.objCurrentJob.getStatus() != JobStatus.STC  && CommonObjects.objCurrentJob.getStatus() != JobStatus.POB)
                    {
                        dest_lyt.setVisibility(View.GONE);
                        Lyt_PaymentType.setVisibility(View.GONE);

                        // Blank accounts are skipped here because they are hidden further down
                        // whatever this setting is.
                        if(CommonObjects.objCurrentJob.getAccount() != null && !CommonObjects.objCurrentJob.getAccount().equals("") && !CommonObjects.objCurrentJob.getAccount().equals(" "))
                        {
                            rowacc.setVisibility(View.GONE);
                        }
                    }

                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // Used only for the special-instruction check below.
            SharedPreferencesObj prefobj = new SharedPreferencesObj(MoreDetails.this);
            // showfares "0" hides the fare section; otherwise it shows only when Summary is "1"
            // and, under showDestAfterPob "1" or "2", only once the job is at STC or POB. Example:
            // showfares "1", Summary "1", preference "2", status POB reaches the last branch and
            // shows it.
            if (showfares != null && showfares.equals("0"))
            {
                Lyt_JobFare.setVisibility(View.GONE);
                mFares.setVisibility( View.GONE);
                HideSummary();


            }
            else
            {

                if(Summary.equals("1"))
                {
                    try
                    {

                        // Same status gate as for the destination, so with the preference set the
                        // fares stay hidden until the status is STC or POB.
                        if(!pref.getString(SharedPreferencesObj.showDestAfterPob, "0").equals("1") && !pref.getString(SharedPreferencesObj.showDestAfterPob, "0").equals("2"))
                        {
                            Lyt_JobFare.setVisibility(View.VISIBLE);
                            mFares.setVisibility( View.VISIBLE);
                            ShowSummary();
                        }
                        else if( CommonObjects.objCurrentJob != null && CommonObjects.objCurrentJob.getStatus() != JobStatus.STC   && CommonObjects.objCurrentJob.getStatus() != JobStatus.POB)
                        {
                            Lyt_JobFare.setVisibility(View.GONE);
                            mFares.setVisibility( View.GONE);
                            HideSummary();
                        }
                        else
                        {
                            Lyt_JobFare.setVisibility(View.VISIBLE);
                            mFares.setVisibility( View.VISIBLE);
                            ShowSummary();
                        }
                    }
                    catch (Exception e)
                    {
                    }

                }
                else
                {
                    Lyt_JobFare.setVisibility(View.GONE);
                    mFares.setVisibility( View.GONE);
                    HideSummary();

                }

            }

            // A true DisplaySpecialInstruction setting hides the special-instruction block, and
            // false shows it.
            if (prefobj.GetSPFALSE(SharedPreferencesObj.DisplaySpecialInstruction) == true)
            {
                Lyt_Special.setVisibility(View.GONE);
            }
            else
            {
                Lyt_Special.setVisibility(View.VISIBLE);
            }

            // The mobile row appears only when the global Custmob flag is "1".
            if (CommonObjects.getCustmob().equals("1"))
            {

                mobrow.setVisibility(View.VISIBLE);
                txtMob.setText(CommonObjects.objCurrentJob.getMob());
            }
            else
            {
                mobrow.setVisibility(View.GONE);
            }

            try
            {
                // Heading and text are made visible only for a non-empty instruction; a null
                // instruction throws into the empty catch and leaves them as laid out.
                if (!CommonObjects.objCurrentJob.getSpecial().equals(""))
                {
                    special_head.setVisibility(View.VISIBLE);
                    special_edit.setVisibility(View.VISIBLE);
                    special_edit.setText(CommonObjects.objCurrentJob.getSpecial());
                }
            }
            catch (Exception e)
            {

            }
            // An account that is empty or a single space counts as no account and hides the row.
            if (CommonObjects.objCurrentJob.getAccount().equals("")
                    || CommonObjects.objCurrentJob.getAccount().equals(" "))
            {
                rowacc.setVisibility(View.GONE);

            }

            journey_edit.setText(CommonObjects.objCurrentJob.getJourney());
            txtMob.setText(CommonObjects.objCurrentJob.getMob());

            // Addresses may carry extra data after a "<<<" separator; only the part before the
            // first one is shown, e.g. "1 High St<<<extra" displays "1 High St".
            if (CommonObjects.objCurrentJob.getPikup().contains("<<<"))
            {
                List<String> list;
                list = new ArrayList<String>(
                        Arrays.asList(CommonObjects.objCurrentJob.getPikup().split("<<<")));

                pikup_det.setText(list.get(0));
            }
            else
            {
                pikup_det.setText(CommonObjects.objCurrentJob.getPikup());
            }

            // Same "<<<" trimming as the pickup address, applied to the destination.
            if (CommonObjects.objCurrentJob.getDest().contains("<<<"))
            {
                List<String> list;
                list = new ArrayList<String>(
                        Arrays.asList(CommonObjects.objCurrentJob.getDest().split("<<<")));

                dest_det.setText(list.get(0));
            }
            else
            {
                dest_det.setText(CommonObjects.objCurrentJob.getDest());
            }

            payment_edit.setText(CommonObjects.objCurrentJob.getPayment());

            // A non-empty per-job priority string, stored under the job id plus "_priority",
            // replaces the pickup time text and paints its row red; otherwise, or if the read
            // fails, the job's pickup date is shown.
            try
            {
                if (pref == null)
                {
                    pref = PreferenceManager.getDefaultSharedPreferences(this);
                }
                String priority = pref.getString(CommonObjects.objCurrentJob.getJob_Id()+ "_priority", "");
                if(priority != null && !priority.equals(""))
                {
                    pickupdate_edit.setText(priority);
                    Lyt_PickupTime.setBackground(getResources().getDrawable(R.drawable.red));

                }
                else
                {
                    pickupdate_edit.setText(CommonObjects.objCurrentJob.getPickupdate());
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
                pickupdate_edit.setText(CommonObjects.objCurrentJob.getPickupdate());
            }

            cust_edit.setText(CommonObjects.objCurrentJob.getCust());
            fare_edit.setText(CommonObjects.objCurrentJob.getFare());
            account_edit.setText(CommonObjects.objCurrentJob.getAccount());
            // Sets the special text again with the same value, including when it is empty and the
            // block stays hidden.
            special_edit.setText(CommonObjects.objCurrentJob.getSpecial());
            passengers_edit.setText(CommonObjects.objCurrentJob.getPassengers());
            lug_edit.setText(CommonObjects.objCurrentJob.getLug());
            
            //Fares
            mFares.setText(CommonObjects.objCurrentJob.getDriverFares());
			Parking.setText(CommonObjects.objCurrentJob.getParking());
			Waiting.setText(CommonObjects.objCurrentJob.getWaiting());
			Agentfess.setText(CommonObjects.objCurrentJob.getAgentfess());

            // Vialayout Dynamic
            via = CommonObjects.objCurrentJob.getVia();

            // Via points arrive separated by "*" and are shown one per line, e.g. "A*B*C" becomes
            // " A\nB\nC" with a leading space. Their visibility follows the same showDestAfterPob
            // and status gate as the destination.
            if (!via.equals(""))
            {

                // The asterisk is escaped because split takes a regular expression.
                List<String> items = Arrays.asList(via.split("\\*"));
                via = "";
                for (int i = 0; i < items.size(); i++)
                {
                    if (via.equals(""))
                    {
                        via = items.get(i);
                    }
                    else
                    {
                        via = via + "\n" + items.get(i);
                    }

                }

                if(!pref.getString(SharedPreferencesObj.showDestAfterPob, "0").equals("1") && !pref.getString(SharedPreferencesObj.showDestAfterPob, "0").equals("2"))
                {
                    lyt_Via.setVisibility(View.VISIBLE);
                    viaDetail.setVisibility(View.VISIBLE);
                }
                else if( CommonObjects.objCurrentJob != null && CommonObjects.objCurrentJob.getStatus() != JobStatus.STC   && CommonObjects.objCurrentJob.getStatus() != JobStatus.POB)
                {
                    lyt_Via.setVisibility(View.GONE);
                    viaDetail.setVisibility(View.GONE);
                }
                else
                {
                    lyt_Via.setVisibility(View.VISIBLE);
                    viaDetail.setVisibility(View.VISIBLE);
                }

                via_edit.setText(" " + via);
                // Restores the raw value so via matches the job again once the display text is
                // built.
                via = CommonObjects.objCurrentJob.getVia();
            }


            // Fare add
            try
            {
                // Each present fare part is trimmed and parsed as a double, e.g. driver "10",
                // agent "2.5", parking "" and waiting "3" sum to 15.5, shown as "15.50". A part
                // that is not a number throws into the empty catch, so neither the total nor the
                // row hiding below runs.
                if(CommonObjects.objCurrentJob.getDriverFares() != null && CommonObjects.objCurrentJob.getDriverFares().trim().length()>0)
				{
				Addfair=Double.valueOf(CommonObjects.objCurrentJob.getDriverFares().trim());
				}
				if(CommonObjects.objCurrentJob.getAgentfess() != null && CommonObjects.objCurrentJob.getAgentfess().trim().length()>0)
				{
				Addagentfees=Double.valueOf(CommonObjects.objCurrentJob.getAgentfess().trim());
				}
				if(CommonObjects.objCurrentJob.getParking() != null && CommonObjects.objCurrentJob.getParking().trim().length()>0)
				{
				Addparking=Double.valueOf(CommonObjects.objCurrentJob.getParking().trim());
				}
				if(CommonObjects.objCurrentJob.getWaiting() != null && CommonObjects.objCurrentJob.getWaiting().trim().length()>0)
				{
				Addwaiting=Double.valueOf(CommonObjects.objCurrentJob.getWaiting().trim());
				}
                Add =  Addfair +  Addagentfees + Addparking + Addwaiting ;
				DecimalFormat f = new DecimalFormat("0.00");
				Totalfares.setText(f.format(Add));
					
				// Rows with empty text are hidden after ShowSummary may have shown them, so a job
				// without parking or waiting charges lists only the parts it has.
				if(Parking.getText().toString().equals(""))
				{
					LinearLayout layFare=(LinearLayout)findViewById(R.id.ParkingLayout);
					layFare.setVisibility(View.GONE);
				}
	
				if(Waiting.getText().toString().equals(""))
				{
					LinearLayout layWait=(LinearLayout)findViewById(R.id.waitingLayout1);
					layWait.setVisibility(View.GONE);
				}
				if(Agentfess.getText().equals(""))
				{
					LinearLayout layAgent =(LinearLayout)findViewById(R.id.totatLayout1);
					layAgent.setVisibility(View.GONE);
				}
				
				
            }
            catch (Exception e)
            {

            }

            //BabySeats
            if(CommonObjects.objCurrentJob.getBabySeats() != null && CommonObjects.objCurrentJob.getBabySeats().contains("<<<"))
			{
				
				// Baby seat data holds two values split on "<<<"; the limit of -1 keeps a trailing
				// empty part, so "2<<<" hides the second row while "2<<<1" shows both.
				String arr[] = CommonObjects.objCurrentJob.getBabySeats().split("<<<", -1);
				Baby_Seat.setText(arr[0]);
				if(arr.length > 1)
				{
					if(arr[1].equals(""))
					{
						findViewById(R.id.lytBaby_Seatt).setVisibility(View.GONE);
					}
					Baby_Seatt.setText(arr[1]);
				} 
				else
				{
					findViewById(R.id.lytBaby_Seatt).setVisibility(View.GONE);
				}
			}
			else 
			{
				// Data without the "<<<" separator, or null data, hides the whole baby seat block.
				findViewById(R.id.LYTBaby_Seat).setVisibility(View.GONE);
			}

            up.setOnClickListener(new View.OnClickListener()
            {

                public void onClick(View arg0)
                {
                }
            });

            down.setOnClickListener(new View.OnClickListener()
            {

                public void onClick(View arg0)
                {
                }
            });

            // The back image closes the screen the same way as the system back key.
            back.setOnClickListener(new View.OnClickListener()
            {

                public void onClick(View arg0)
                {
                    finish();
                }
            });

        }
        catch (Exception e)
        {
        }
    }

    /**
     * Finishes directly, the same as the back image.
     */
    @Override
    public void onBackPressed()
    {
        finish();
    }

    /**
     * Makes the charges container and all five of its rows visible together; the fare-add step in
     * onCreate may still hide single rows afterwards.
     */
    private void ShowSummary()
    {
        ChargesLayOut.setVisibility(View.VISIBLE);
        ((LinearLayout)findViewById(R.id.DriverChargesLayout)).setVisibility(View.VISIBLE) ;
        ((LinearLayout)findViewById(R.id.ParkingLayout)).setVisibility(View.VISIBLE) ;
        ((LinearLayout)findViewById(R.id.waitingLayout1)).setVisibility(View.VISIBLE);
        ((LinearLayout)findViewById(R.id.totatLayout1)).setVisibility(View.VISIBLE) ;
        ((LinearLayout)findViewById(R.id.totatLayout)).setVisibility(View.VISIBLE) ;

    }
    /**
     * Mirror of ShowSummary that hides the container and the same five rows.
     */
    private void HideSummary()
    {
        ChargesLayOut.setVisibility(View.GONE);
        ((LinearLayout)findViewById(R.id.DriverChargesLayout)).setVisibility(View.GONE) ;
        ((LinearLayout)findViewById(R.id.ParkingLayout)).setVisibility(View.GONE) ;
        ((LinearLayout)findViewById(R.id.waitingLayout1)).setVisibility(View.GONE);
        ((LinearLayout)findViewById(R.id.totatLayout1)).setVisibility(View.GONE) ;
        ((LinearLayout)findViewById(R.id.totatLayout)).setVisibility(View.GONE) ;
    }
}
