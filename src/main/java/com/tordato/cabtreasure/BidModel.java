package com.tordato.cabtreasure;

/**
 * One zone row of the bid list: zone id, zone name and its number of jobs.
 */
public class BidModel {
	private String zoneid, zonename;
	private int jobs;
	private int selectedPos;

	public String getZoneid() { return zoneid; }
	public void setZoneid(String zoneid) { this.zoneid = zoneid; }
	public String getZonename() { return zonename; }
	public void setZonename(String zonename) { this.zonename = zonename; }
	public int getjobs() { return jobs; }
	public void setjobs(int jobs) { this.jobs = jobs; }
	public void setSelectedPos(int selectedPos) { this.selectedPos = selectedPos; }
}
