/*
 * Builds a four-tab host in which each tab runs its own activity, with a dialog mode chosen by an
 * "fname" extra in the launching intent. Three parallel arrays hold each tab's label, icon and
 * activity class at the same index, and one loop turns them into tab specs. In dialog mode the
 * tabs get empty labels, index tags and an "fname" extra for each child; otherwise the labels
 * double as tags. The back key closes the whole host.
 */
package com.tordato.cabtreasure;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TabHost;

public class JobTabs extends TabActivity {
	/**
	 * Set once in onCreate; it decides the theme, layout, tab labels, tags and extras given to the
	 * child activities.
	 */
	boolean fDialogMode;
	String[] tab_title = null;
	int[] tab_drawables = null;
	Object[] tab_act = null;
	Button cancle;
	SharedPreferencesObj spobj;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		getIntent();
		fDialogMode = this.getIntent().hasExtra("fname");
		spobj = new SharedPreferencesObj(JobTabs.this);
		// All three arrays are sized 4 and read at the same index; the loop runs to
		// tab_act.length, so the other two arrays must be at least as long.
		tab_title = new String[4];
		tab_drawables = new int[4];
		tab_act = new Object[4];
		// The theme is set before super.onCreate and setContentView so that the window is built
		// with it; moving it later would leave the default theme.
		if (fDialogMode) {
			this.setTheme(R.style.AlertDialogTheme);
			
			super.onCreate(savedInstanceState);

			setContentView(R.layout.jobstabalert);
			// In dialog mode every tab gets an empty label and its index as tag.
			tab_title[0] = "";
			tab_title[1] = "";
			tab_title[2] = "";
			tab_title[3] = "";
		} else {
			super.setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen); 
			
			super.onCreate(savedInstanceState);
			
			setContentView(R.layout.tabslayout);
			tab_title[0] = "Job History" ;
			tab_title[1] = "ShiftJobs";
			tab_title[2] = "WeeklyJobs";
			tab_title[3] = "Card Payment";
		}
		tab_drawables[0] = R.drawable.tab_home_custom;
		tab_drawables[1] = R.drawable.tab_balance_custom;
		tab_drawables[2] = R.drawable.tab_options_custom;
		tab_drawables[3] = R.drawable.tab_balance_custom;
		tab_act[0] = JobSchema.class;
		tab_act[1] = ShiftJobs.class;
		tab_act[2] = WeeklyJobs.class;
		tab_act[3] =HistoryPaidJob.class;

		// Both layouts must contain a TabHost with this id, and setup() has to run before any tab
		// is added.
		TabHost tabhost = (TabHost) findViewById(android.R.id.tabhost);
		tabhost.setup();

		TabHost.TabSpec spec = null;

		for (int i = 0; i < tab_act.length;i++)


		{
			// Tags are "0" to "3" in dialog mode, where every label is empty, and the tab titles
			// otherwise.
			spec = tabhost.newTabSpec(fDialogMode ? String.valueOf(i) : tab_title[i]);
			spec.setIndicator(tab_title[i],
					getResources().getDrawable(tab_drawables[i]));
		if (fDialogMode) {
				
				// Only in dialog mode does each child activity receive an fname extra, here
				// "NotificationDetail".
				spec.setContent(new Intent(JobTabs.this,
						(Class<?>) tab_act[i]).addFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("fname",
						"NotificationDetail".toString()));
			} else {
				spec.setContent(new Intent(JobTabs.this,
						(Class<?>) tab_act[i])
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
			tabhost.addTab(spec);
		}
		// Opens on the first tab, the JobSchema activity.
		tabhost.setCurrentTab(0);

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back is consumed and finishes this host, ending it along with its tab activities instead
	    // of passing the key on.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        
	    	finish();
	        return true;
	    } else {
	        return super.onKeyDown(keyCode, event);
	    }
	}

}
