package com.tordato.cabtreasure.FutureJobs;

import com.tordato.cabtreasure.FutureJobList;

/**
 * The jobs screen behind the home "today jobs" button when Disable_FOJ_Button is set: the stored
 * future-job list, today's group first.
 */
public class TodayJobs extends FutureJobList {
}
