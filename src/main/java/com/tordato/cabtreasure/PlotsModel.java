package com.tordato.cabtreasure;

/**
 * One plot (rank) row: its name, jobs, jobs in the next 30 minutes and drivers, as text.
 */
public class PlotsModel {
	private String plots, jobs, thirtyj, drv;
	private int selectedPos;

	public String getPlots() { return plots; }
	public void setPlots(String plots) { this.plots = plots; }
	public String getJobs() { return jobs; }
	public void setJobs(String jobs) { this.jobs = jobs; }
	public String getthirtyj() { return thirtyj; }
	public void setthirtyj(String thirtyj) { this.thirtyj = thirtyj; }
	public String getDrv() { return drv; }
	public void setDrv(String drv) { this.drv = drv; }
	public void setSelectedPos(int selectedPos) { this.selectedPos = selectedPos; }
}
