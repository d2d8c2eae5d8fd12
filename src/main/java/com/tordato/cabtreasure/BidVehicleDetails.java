/*
 * Shows a read-only list of bid rows, each with a time and a vehicle, parsed from a JSON array
 * passed in the launching intent under "plotArr". onCreate converts every array element with Gson
 * into the activity's model list. The inner adapter then reads that list by position, so the list
 * is filled before the adapter is attached. The up and down buttons move the list two rows at a
 * time using the shared counter x, and long presses jump to either end. A stored night-mode value
 * of "1" restyles both the screen and each bound row.
 */
package com.tordato.cabtreasure;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordato.cabtreasure.Models.PlotDetailModel;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BidVehicleDetails extends BackBaseActivity {

    RecyclerView plotDetailList;
    ArrayList<PlotDetailModel> plotDetailModelArrayList;
	ImageView back,scroll_up,scroll_down;
	/**
	 * Row position the step buttons last scrolled to. It starts at 1 and is changed only by the
	 * button handlers below.
	 */
	int x = 1;
    private SharedPreferences sp;
    RelativeLayout bottomlayout,plotLayout_mainCon;
    ImageView imageView1_header;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plot_details);
       plotDetailModelArrayList = new ArrayList<>();
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        plotDetailList = findViewById(R.id.plotDetailList);
        back = findViewById(R.id.plotback);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Any exception in this block closes the screen, for example an extra that does not parse
        // as a JSON array.
        try {
            JSONArray plotsArr = new JSONArray(getIntent().getStringExtra("plotArr"));
            Gson gson = new Gson();
            TextView title = findViewById(R.id.bar);
            title.setText("Bid Details");


            for (int i = 0; i < plotsArr.length(); i++) {
                JSONObject object = plotsArr.getJSONObject(i);
                // Each element passes through its JSON text so Gson can map its fields onto
                // PlotDetailModel; the model's Time and Vehicle are what the rows display.
                PlotDetailModel plotDetailModel = gson.fromJson(object.toString(), PlotDetailModel.class);
                plotDetailModelArrayList.add(plotDetailModel);

            }
            // These views are looked up only inside the try, so the night-mode styling and the
            // listener setup below rely on reaching this point.
            bottomlayout = findViewById(R.id.bottomBar);
            scroll_down = findViewById(R.id.down);
            scroll_up = findViewById(R.id.up);
            PlotDetailListAdapter plotDetailListAdapter = new PlotDetailListAdapter();
            plotDetailList.setAdapter(plotDetailListAdapter);
            plotDetailList.setLayoutManager(new LinearLayoutManager(this));
        }catch (Exception e){
          // Returning stops onCreate before listeners are attached to views that would still be
          // unassigned.
          finish();
          return;
        }


        // Read once here for the screen itself; the adapter reads the same key again on every
        // bind.
        if (sp.getString("isNightModeEnabled","0").equals("1")){
            setNightMode();
        }

        scroll_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Last position the down button steps to, which is the item count minus 5.
                    // With 10 rows eli is 5, so taps move x from 1 to 3 to 5, and after that taps
                    // do nothing.
                    int eli = (plotDetailList.getAdapter().getItemCount() -2)-3;


                    // When x equals eli the tap is ignored. A value above eli, for example 6
                    // reached from an even start, also fails both branches.
                    if (x == eli){


                    }else if (x <= eli) {

                        x = x + 2;
                        plotDetailList.smoothScrollToPosition(x);


                    }

                }catch(Exception e){

                }
            }
        });
        scroll_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Steps back two and then, unless near the top, one more. From x = 5 it
                    // becomes 3, then 2 through --x, and the list scrolls to row 2.
                    x = x - 2;
                    // Any result of 1 or less snaps to the first row, so x never goes below 0
                    // here.
                    if (x <= 1) {
                        x = 0;
                        plotDetailList.smoothScrollToPosition(x);
                    } else {
                        plotDetailList.smoothScrollToPosition(--x);
                    }
                }catch(Exception e){
                }
            }
        }) ;
        // Resetting x means later down taps start again from the top.
        scroll_up.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                    x = 0;
                    plotDetailList.smoothScrollToPosition(x);
                }catch (Exception e){
        
                }
                return true;
            }
        });
        scroll_down.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                    // Jumps to the last row without changing x, so the next single tap steps from
                    // x's earlier value.
                    plotDetailList.smoothScrollToPosition(plotDetailList.getAdapter().getItemCount() - 1);
                }catch (Exception e){
        
                }
                return true;
            }
        });
    }

    /**
     * Binds rows from plotDetailModelArrayList, the activity's list filled in onCreate. The
     * adapter holds no data of its own, and its item count is that list's size.
     */
    class PlotDetailListAdapter extends RecyclerView.Adapter<PlotDetailListAdapter.viewHolder>{


        @NonNull
        @Override
        public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(BidVehicleDetails.this).inflate(R.layout.plotdetailrow,parent,false);
            return new viewHolder(view);
        }
        /**
         * Row-level night styling: black background, white texts and 50 pixels of top and bottom
         * padding.
         */
        public  void setNightMode(viewHolder holder){

            holder.view.setBackgroundColor(getResources().getColor(R.color.color_Black));
            holder.view.setPadding(0,50,0,50);
            holder.jobTime.setTextColor(getResources().getColor(R.color.color_White));
            holder.VehicleType.setTextColor(getResources().getColor(R.color.color_White));
        }


        @Override
        public void onBindViewHolder(@NonNull viewHolder holder, int position) {

            PlotDetailModel model = plotDetailModelArrayList.get(position);
            holder.jobTime.setText(model.Time);
            holder.VehicleType.setText(model.Vehicle);
            // Checked on each bind, so a change to the stored value affects rows bound after the
            // change.
            if (sp.getString("isNightModeEnabled","0").equals("1")){
                setNightMode(holder);
            }

        }

        @Override
        public int getItemCount() {
            return plotDetailModelArrayList.size();
        }

        class viewHolder extends RecyclerView.ViewHolder{

            TextView jobTime,VehicleType;
            View view;
            public viewHolder(@NonNull View itemView) {
                super(itemView);
                this.view = itemView;
                jobTime = itemView.findViewById(R.id.plot_time);
                VehicleType = itemView.findViewById(R.id.plot_vehicletype);
            }
        }
    }
    /**
     * Uses back, bottomlayout, scroll_up, scroll_down and plotDetailList, so it must run after
     * onCreate has assigned them, as it does after the try block.
     */
    public void setNightMode(){
        plotLayout_mainCon = findViewById(R.id.plotLayout);
        imageView1_header = findViewById(R.id.imageView1);
     
        back.setBackground(getResources().getDrawable(R.drawable.left_arrow));
        imageView1_header.setBackgroundTintList(getResources().getColorStateList(R.color.color_three));
        plotLayout_mainCon.setBackgroundTintList(getResources().getColorStateList(R.color.color_three));
        plotDetailList.setBackgroundTintList(getResources().getColorStateList(R.color.color_three));
        bottomlayout.setBackgroundTintList(getResources().getColorStateList(R.color.color_three));
        scroll_up.setImageDrawable(getResources().getDrawable(R.drawable.up_arrow));
        scroll_down.setImageDrawable(getResources().getDrawable(R.drawable.down_arrow));

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
