/*
 * Drives a two-level expandable list in which each HeaderInfo group holds DetailInfo job rows
 * taken from its getProductList. getChildView fills each job row, asks beforemin for a reminder
 * lead time and decides whether the alarm controls show. Tapping the alarm icon opens setalaram,
 * which reuses beforemin to prefill a minutes field and writes the chosen alarm time through
 * DatabaseHandler. beforemin returns nothing and leaves its answer in the shared diffMinutes
 * field, so each caller reads that field right after the call and swaps a 0 for 60.
 */
package com.tordato.cabtreasure;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<HeaderInfo> deptList;

    private FututreJObModel child;
    private ArrayList<FututreJObModel> childActiveItems;
    /**
     * Output slot for beforemin. Callers read it right after each call. A failed parse sets it
     * to 0.
     */
    long diffMinutes;

    public ExpandableListAdapter(Context context,
                                 ArrayList<HeaderInfo> deptList) {
        this.context = context;
        this.deptList = deptList;
    }

    /**
     * Looks the child up through the group's product list, so an out-of-range group or child index
     * throws from ArrayList.get.
     */
    public Object getChild(int groupPosition, int childPosition) {
        DetailInfo detailInfo = (deptList.get(groupPosition).getProductList()).get(childPosition);
        return detailInfo;

    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }


    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final DetailInfo detailInfo = (DetailInfo) getChild(groupPosition, childPosition);

        // A recycled row is reused as it is, so each later step that changes a view must also set
        // the opposite state for the other case.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.child_row, null);
        }
        Log.d("job type", "" + groupPosition);

        TextView tv_pickTime = (TextView) convertView.findViewById(R.id.pickuptime);

        tv_pickTime.setText(detailInfo.getPickupdate());

        tv_pickTime.setTextColor(Color.parseColor("#E77471"));
        TextView tv_booking = (TextView) convertView.findViewById(R.id.bookingdetail);
        try {

            SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(context);
            // A preference value of "1" or "2" selects the short layout, which leaves out
            // destination and payment mode; any other value, including the default "0", selects
            // the full layout.
            if(sp.getString(SharedPreferencesObj.showDestAfterPob,"0").equals("1")
                    || sp.getString(SharedPreferencesObj.showDestAfterPob,"0").equals("2"))
            {
                tv_booking.setText(Html.fromHtml("<b>Name:</b> " + detailInfo.getCust() + "<br><b>From: </b> "
                        + detailInfo.getPikup() +  "<br><b>Special Req: </b>" + detailInfo.getSpecial() + "<br>" + "<b>Vehicle: </b>" + detailInfo.getVehicle()));
            }
            else {
                tv_booking.setText(Html.fromHtml("<b>Name:</b> " + detailInfo.getCust() + "<br/><b>From: </b> "
                        + detailInfo.getPikup() + "<br/><b>To: </b>" + detailInfo.getDest() + "<br/><b>Payment Mode: </b>" + detailInfo.getPayment() + "<br/><b>Special Req: </b>" + detailInfo.getSpecial() + "<br/>" + "<b>Vehicle: </b>" + detailInfo.getVehicle()));
            }
        }
        catch (Exception e)
        {
            // Reading the preference as a string can throw, for example a ClassCastException when
            // the key holds another type, and the row then falls back to the full layout.
            e.printStackTrace();
            tv_booking.setText(Html.fromHtml("<b>Name:</b> " + detailInfo.getCust() + "<br/><b>From: </b> "
                    + detailInfo.getPikup() + "<br/><b>To: </b>" + detailInfo.getDest() + "<br/><b>Payment Mode: </b>" + detailInfo.getPayment() + "<br/><b>Special Req: </b>" + detailInfo.getSpecial() + "<br/>" + "<b>Vehicle: </b>" + detailInfo.getVehicle()));

        }

        TextView tv_alarm = (TextView) convertView.findViewById(R.id.tv_alarm);
        // beforemin writes diffMinutes; a 0 result, from a parse failure or from a gap that is a
        // whole number of hours, is shown as 60.
        beforemin(detailInfo.getPickupdate(),detailInfo.getnewpicktime());

        if (diffMinutes == 0)
            diffMinutes = 60;

        tv_alarm.setText(" remind me before " + diffMinutes + " min ");

        ImageView img_alm = (ImageView) convertView.findViewById(R.id.img_alarm);


        img_alm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Log.d("groupPosition", "" + groupPosition);
                Log.d("childPosition", "" + childPosition);

                setalaram(detailInfo.getJob_Id(), detailInfo.getalarmtime(),detailInfo.getPickupdate(),detailInfo.getnewpicktime());


            }
        });
        // The baby seat icon appears only when getBabySeats contains "<<<"; the else branch clears
        // it so a recycled row does not keep the icon.
        if (!detailInfo.getBabySeats().trim().equals("") && detailInfo.getBabySeats().contains("<<<")) {
            tv_pickTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.babyseatsmall, 0);
        }
        else
            tv_pickTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        try {
            Date d1 = null;
            Date d2 = null;

            // The current time is formatted and reparsed with the same minute pattern, so both
            // dates drop their seconds before the comparison. Alarm controls are hidden for group
            // 1 and for pickups already past, and shown otherwise so that recycled rows reset.
            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            d1 = dateFormat.parse(detailInfo.getPickupdate());
            String dateTime = dateFormat.format(new Date()); // Find todays date
            d2 = dateFormat.parse(dateTime);
            if (groupPosition == 1 || d2.after(d1)) {
                convertView.findViewById(R.id.lytalarm).setVisibility(View.GONE);
                convertView.findViewById(R.id.tv_alarm).setVisibility(View.GONE);
                convertView.findViewById(R.id.img_alarm).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.lytalarm).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.tv_alarm).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.img_alarm).setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {

            // A pickup date that does not match dd/MM/yyyy HH:mm ends up here, shows the exception
            // text as a toast and leaves the alarm controls as the recycled view had them.
            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
        }

        return convertView;
    }

    public int getChildrenCount(int groupPosition) {
        ArrayList<DetailInfo> productList = deptList.get(groupPosition).getProductList();
        return productList.size();

    }

    public Object getGroup(int groupPosition) {
        return deptList.get(groupPosition);
    }

    public int getGroupCount() {
        return deptList.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        HeaderInfo headerInfo = (HeaderInfo) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inf = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inf.inflate(R.layout.group_heading, null);
        }
        TextView heading = (TextView) convertView.findViewById(R.id.heading);

        heading.setText(headerInfo.getName().trim());
        return convertView;
    }

    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * Parses newtime in the java.util.Date toString shape with a US locale and pickupDate as
     * dd/MM/yyyy HH:mm, subtracts them, and keeps only the minute remainder within an hour, made
     * non-negative. For example, pickup 10:00 and newtime 09:30 give -30, flipped to 30; a
     * 90-minute gap gives 30 and a 60-minute gap gives 0.
     */
    public void beforemin(String pickupDate,String newtime) {
        SimpleDateFormat simpleDateFormat;
        try {


            simpleDateFormat = new SimpleDateFormat("EEE MMM d HH:mm:ss z yyyy", Locale.US);
            Date d3 = simpleDateFormat.parse(newtime);

            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            Date d4 = sdf.parse(pickupDate);


            long diff = d3.getTime() - d4.getTime();
            // Integer division followed by % 60 drops whole hours, and Java's remainder keeps the
            // sign of the dividend, hence the sign flip below.
            diffMinutes = diff / (60 * 1000) % 60;

            if (diffMinutes < 0)
                diffMinutes = diffMinutes * (-1);


        } catch (Exception e) {
            e.printStackTrace();
            // Any parse failure leaves 0, which both callers replace with 60.
            diffMinutes = 0;
        }
    }

    /**
     * Shows a dialog with a numeric minutes field, prefilled from beforemin when flag is "1" and
     * with 60 otherwise. On OK it subtracts the minutes from the pickup time and stores the result
     * against the job id.
     */
    public void setalaram(final String jobid, String flag,final String Pickupdate,final String newTime) {

        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.futurealarm, null);
        final AlertDialog alertDialogBuilder = new AlertDialog.Builder(context).setPositiveButton("OK", null).setNegativeButton("Cancel", null).setView(promptsView).create();
        alertDialogBuilder.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        alertDialogBuilder.show();

        final EditText input = (EditText) promptsView.findViewById(R.id.userInput);
        TextView tv_Titel = (TextView) promptsView.findViewById(R.id.tv_Titel);
        tv_Titel.setText("JOb Alarm");
        TextView tv_min = (TextView) promptsView.findViewById(R.id.tv_min);
        tv_min.setVisibility(View.VISIBLE);

        if (flag.equals("1")) {
            beforemin(Pickupdate,newTime);
            if (diffMinutes == 0)
                diffMinutes = 60;
            input.setText(diffMinutes + "");
        } else
            input.setText("60");

        input.setSelection(input.getText().toString().length());
        input.setInputType(InputType.TYPE_CLASS_NUMBER);

        // getButton is called only after show(), because the dialog's buttons exist only once it
        // is shown. Replacing this button's listener stops OK from closing the dialog by itself,
        // which is why the early returns below keep it open.
        Button b = alertDialogBuilder.getButton(AlertDialog.BUTTON_POSITIVE);

        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String alarmTime = "";
                // Empty input is reset to 60 and the dialog stays open, so the user presses OK
                // again to accept it.
                if (input.getEditableText().toString().trim().length() == 0) {
                    input.setText("60");
                    return;
                }

                if (input.getText().toString() != null && !input.getText().toString().equals("")) {
                    // Values are held to 10 through 60 by rewriting the field and returning; 5
                    // becomes 10 and 90 becomes 60, and each needs a second OK.
                    if (Integer.parseInt(input.getText().toString()) < 10) {
                        input.setText("10");
                        return;
                    } else if (Integer.parseInt(input.getText().toString()) > 60) {
                        input.setText("60");
                        return;
                    }
                } else {
                    input.setText("60");
                }

                DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                Date date = new Date();

                try {
                    // Double spaces in the pickup string are collapsed to one before parsing with
                    // the single-space pattern; a 14:30 pickup with 15 minutes gives an alarm at
                    // 14:15 on the same day.
                    Date d = dateFormat.parse(Pickupdate.replace("  "," "));

                    Calendar c = Calendar.getInstance();
                    c.setTime(d);
                    c.add(Calendar.MINUTE, -Integer.parseInt(input.getText().toString()));
                    d = c.getTime();
                    // alarmTime is kept in Date.toString form, the same shape beforemin parses for
                    // its newtime argument.
                    alarmTime = d.toString();

                } catch (Exception e) {
                    // On a parse failure alarmTime stays empty, and the update below still runs
                    // with it.
                    e.printStackTrace();
                }

                DatabaseHandler db = new DatabaseHandler(context);
                // Saves flag "1" and the alarm time for this job, then closes the dialog.
                db.updateFUTUREJOB("1", alarmTime, jobid);
                alertDialogBuilder.dismiss();

            }
        });

    }
}
