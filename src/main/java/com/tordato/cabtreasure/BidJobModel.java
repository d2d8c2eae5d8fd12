/*
 * Holds one bid job row: each value is set and read exactly as given, with no parsing or checks,
 * so fare and the pickup date-time stay text.
 */
package com.tordato.cabtreasure;

/**
 * One job row of the bid list: its zone, the job and the fare the office offers.
 */
public class BidJobModel {
	private String zoneid, zonename, jobid, pickdateTime, pickaddress, dropaddress, fare, vehiclename;
	private int jobs;
	private int selectedPos;

	public String getZoneid() { return zoneid; }
	public void setZoneid(String zoneid) { this.zoneid = zoneid; }
	public String getZonename() { return zonename; }
	public void setZonename(String zonename) { this.zonename = zonename; }
	public String getJobid() { return jobid; }
	public void setJobid(String jobid) { this.jobid = jobid; }
	public String getPickdateTime() { return pickdateTime; }
	public void setPickdateTime(String pickdateTime) { this.pickdateTime = pickdateTime; }
	public String getPickaddress() { return pickaddress; }
	public void setPickaddress(String pickaddress) { this.pickaddress = pickaddress; }
	/**
	 * The getters for dropaddress, fare and vehiclename are spelled getdropaddress, getfare and
	 * getvehiclename, and callers use those names.
	 */
	public String getdropaddress() { return dropaddress; }
	public void setdropaddress(String dropaddress) { this.dropaddress = dropaddress; }
	public String getfare() { return fare; }
	public void setfare(String fare) { this.fare = fare; }
	public String getvehiclename() { return vehiclename; }
	public void setvehiclename(String vehiclename) { this.vehiclename = vehiclename; }
	/**
	 * Unlike BidModel, this class exposes jobs and selectedPos only through setters.
	 */
	public void setjobs(int jobs) { this.jobs = jobs; }
	public void setSelectedPos(int selectedPos) { this.selectedPos = selectedPos; }
}
