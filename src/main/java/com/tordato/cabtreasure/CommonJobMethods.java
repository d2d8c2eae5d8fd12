package com.tordato.cabtreasure;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Job alert bookkeeping shared by the offer screens and the services. "alertstatus" holds the id
 * of the last job alerted; an alert for that id is skipped until it is cleared.
 */
public class CommonJobMethods {

    /** Clears the last alerted job id, so the next alert is shown whatever its id. */
    public static void ResetJobAlert(Activity activity) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString(SharedPreferencesObj.alertstatus, "").commit();
    }

    /** Clears the last alerted job id only when it is jobId. */
    public static void ResetJobAlertStatus(Context context, String jobId) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if (jobId != null && jobId.equals(sp.getString(SharedPreferencesObj.alertstatus, ""))) {
            sp.edit().putString(SharedPreferencesObj.alertstatus, "").commit();
        }
    }
}
