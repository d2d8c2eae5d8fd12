package com.tordato.cabtreasure;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * The current-job screen of a group job: the first job of the group is worked as a normal job,
 * and the group's name and size are shown above it.
 */
public class GroupNotificationDetail extends NotificationDetail {
    public static GroupNotificationDetail not_detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        not_detail = this;
        TextView info = (TextView) findViewById(R.id.groupInfo);
        info.setText("Group " + CommonObjects.objCurrentJob.getGroupName() + ": "
                + (CommonObjects.groupjobs == null ? 1 : CommonObjects.groupjobs.size()) + " job(s), "
                + CommonObjects.objCurrentJob.getNoOfChild() + " child(ren)");
        info.setVisibility(View.VISIBLE);
    }

    /** Closes the screen when a new group job replaces this one; the new job is kept. */
    public void FinishJob() {
        FinishJob(false, false);
    }

    @Override
    protected void onDestroy() {
        if (not_detail == this) {
            not_detail = null;
        }
        super.onDestroy();
    }
}
