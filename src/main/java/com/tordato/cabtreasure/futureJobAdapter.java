/*
 * RecyclerView adapter that renders a JSONArray of future jobs, one row per array element.
 * onBindViewHolder fetches the element at the row's position and setViews fills the row from its
 * keys. A preference decides whether the destination block is shown.
 */
package com.tordato.cabtreasure;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.DataOutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class futureJobAdapter extends RecyclerView.Adapter<futureJobAdapter.futureViewHolder> {

    /**
     * Source of every row; getItemCount and onBindViewHolder both index it directly, so it must be
     * non-null.
     */
    JSONArray jsonArray;
    Context context;

    /**
     * Rebuilt on every bind, so it only reflects the row bound most recently.
     */
    FututreJObModel objfjJob;
    String CurrJobId;
    Socket clientsocket;
    Timer t;
    TimerTask task;
    String Message = "";
    MediaPlayer mPlay = null;
    Boolean isrejectauth = false;
    int timing = 0;
    DataOutputStream dos = null;
    boolean IsActionPerformed = false;
    SharedPreferences sp;
    SharedPreferencesObj spobj;

    public futureJobAdapter(JSONArray jsonArray, Context context) {
        this.jsonArray = jsonArray;
        this.context = context;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        spobj = new SharedPreferencesObj(context);
    }

    class futureViewHolder extends RecyclerView.ViewHolder {
        TextView Txt_pickuppointplot, Txt_pickuppointAddress, Txt_Destinationpointplot,Txt_Destinationpoint, Txt_JobDateTime, Txt_timertext;
        LinearLayout hideDest;

        public futureViewHolder(@NonNull View itemView) {
            super(itemView);

            Txt_pickuppointplot = itemView.findViewById(R.id.pickuppointplot);
            Txt_pickuppointAddress = itemView.findViewById(R.id.jobnoti_text);
            Txt_Destinationpointplot= itemView.findViewById(R.id.Destinationpointplot);
            Txt_Destinationpoint= itemView.findViewById(R.id.dest_text);
            Txt_JobDateTime = itemView.findViewById(R.id.JobDateTime);
            hideDest = itemView.findViewById(R.id.hideDest);
            Txt_timertext = itemView.findViewById(R.id.timerstext);

        }
    }


    /**
     * optString returns "" for a missing key, so the list always gets eight entries in this order:
     * JobId, Pickup, Destination, PickupDateTime, Cust, Mob, Fare, Vehicle.
     */
    void setViews(JSONObject jsonObject, futureViewHolder holder) {

        objfjJob = new FututreJObModel();

        if (objfjJob != null) {
            List<String> myList = null;
            Boolean isshow = false;

            try {
                myList = new ArrayList<String>();
                myList.add(jsonObject.optString("JobId"));
                myList.add(jsonObject.optString("Pickup"));
                myList.add(jsonObject.optString("Destination"));
                myList.add(jsonObject.optString("PickupDateTime"));
                myList.add(jsonObject.optString("Cust"));
                myList.add(jsonObject.optString("Mob"));
                myList.add(jsonObject.optString("Fare"));
                myList.add(jsonObject.optString("Vehicle"));

                isshow = true;

            } catch (Exception ex) {

            }

            // Indexes 0 to 7 follow the order of the adds above. The vehicle is upper-cased, so
            // "saloon" is stored as "SALOON".
            objfjJob.setJob_Id(myList.get(0).toString());
            objfjJob.setPikup(myList.get(1).toString());
            objfjJob.setDest(myList.get(2).toString());
            String picupdate = myList.get(3).toString();
            objfjJob.setPickupdate(picupdate);
            objfjJob.setCust(myList.get(4).toString());
            objfjJob.setMob(myList.get(5).toString());
            objfjJob.setFare(myList.get(6).toString());
            objfjJob.setVehicle(myList.get(7).toString().toUpperCase());

            holder.Txt_JobDateTime.setText(picupdate);
            holder.Txt_pickuppointplot.setText("pickup plot");
            holder.Txt_pickuppointAddress.setText(myList.get(1).toString());

            holder.Txt_Destinationpointplot.setText("Destination plot");
            holder.Txt_Destinationpoint.setText(myList.get(2).toString());
            // The plot labels get placeholder text but are always hidden; only the addresses and
            // the date are visible.
            holder.Txt_pickuppointplot.setVisibility(View.GONE);
            holder.Txt_Destinationpointplot.setVisibility(View.GONE);
            // Uses the same rule as the offer screen: a showDestAfterPob setting of "1" or "2"
            // hides the destination block. The else branch is needed because recycled holders may
            // have been hidden by an earlier row.
            if(sp.getString(SharedPreferencesObj.showDestAfterPob, "0").equals("1") || sp.getString(SharedPreferencesObj.showDestAfterPob, "0").equals("2")) {
                holder.hideDest.setVisibility(View.GONE);
            } else {
                holder.hideDest.setVisibility(View.VISIBLE);
            }
        }
    }

    @NonNull
    @Override
    public futureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.futurejobitem, parent, false);
        return new futureViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull futureViewHolder holder, int position) {
        // If reading the element or filling the row throws, the exception is swallowed and the
        // holder keeps whatever it showed before.
        try {
            JSONObject jsonObject = jsonArray.getJSONObject(position);
            setViews(jsonObject, holder);
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }
}
