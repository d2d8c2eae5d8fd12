package com.tordato.cabtreasure.FutureJobs;

import com.tordato.cabtreasure.FutureJobList;

/**
 * The future-jobs screen opened when Disable_FOJ_Button is set (offers are then stored as future
 * jobs): the stored future-job list, today's and later.
 */
public class FutureJobs extends FutureJobList {
}
