package com.tordato.cabtreasure;

/**
 * Details of one stored future job, picked by the "jobid" extra: the follow-on details screen
 * filled from the future-job table.
 */
public class FutureMoreDetails extends FollowOnJobDetails {
	@Override
	public boolean getFutureJobs() {
		try {
			for (FututreJObModel job : new DatabaseHandler(this).getFUTUREJOBS("list")) {
				if (job.getJob_Id().equals(jobid))
					objfojJob = job;
			}
			return true;
		} catch (Exception ex) {
			return false;
		}
	}
}
