/*
 * Lists the jobs done since the login time stored in CommonObjects, fetched from DatabaseHandler
 * and shown through JobSchemeAdapter; the back image closes the screen.
 */
package com.tordato.cabtreasure;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.List;

public class ShiftJobsdetail extends Activity {
	
		ListView joblist;
		 List<JobSchmeModel> jobarr;
		JobSchemeAdapter jobadapter;	
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.shiftjobsdetails);
			joblist=(ListView) findViewById(R.id.shiftjoblist);
			ImageView back =(ImageView)findViewById(R.id.back_button);
			DatabaseHandler handle=new DatabaseHandler(this);
			jobarr=handle.getshiftjobs(CommonObjects.getlogintime());
			jobadapter=new JobSchemeAdapter(this,jobarr);
			joblist.setAdapter(jobadapter);	
			back.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View view) {
					finish();					
				}
			});
			
			
		}	
		@Override
		public void onBackPressed() {		
			// Only defers to the default back handling, which finishes the activity.
			super.onBackPressed();
		}
}
