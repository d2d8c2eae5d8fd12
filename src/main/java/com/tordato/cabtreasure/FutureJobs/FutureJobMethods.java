package com.tordato.cabtreasure.FutureJobs;

import android.app.Activity;

import com.tordato.cabtreasure.CommonJobMethods;

/**
 * Steps shared by the future-job screens.
 */
public class FutureJobMethods {
    /**
     * A start or hand-back the office did not confirm: the job alert is reset, as the offer
     * screens do on their own failure path, so the driver can try again.
     */
    public static void JobAcceptedError(Activity activity) {
        CommonJobMethods.ResetJobAlert(activity);
    }
}
