package com.tordato.cabtreasure;

import java.util.Date;

/**
 * A stored future (pre-booked) job: the follow-on job's fields plus the pickup as a Date for
 * sorting and the alarm fields of FutureJobTabel (alarmtime holds "1" once an alarm is set,
 * newpicktime the alarm's time).
 */
public class FututreJObModel extends fojModel {

	private Date pTime;
	private String duejob, alarmtime, newpicktime;

	public Date getPTime() {
		return pTime;
	}

	public void setPTime(Date pTime) {
		this.pTime = pTime;
	}

	public String getduejob() {
		return duejob;
	}

	public void setduejob(String duejob) {
		this.duejob = duejob;
	}

	public String getalarmtime() {
		return alarmtime;
	}

	public void setalarmtime(String alarmtime) {
		this.alarmtime = alarmtime;
	}

	public String getnewpicktime() {
		return newpicktime;
	}

	public void setnewpicktime(String newpicktime) {
		this.newpicktime = newpicktime;
	}

	/** fojModel keeps agent fees under setAgent; getAgentfees reads them back. */
	public void setAgentfees(String agentfees) {
		setAgent(agentfees);
	}
}
