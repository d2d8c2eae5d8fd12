/*
 * Holds the fields of one job offer, such as pickup, destination, customer, fares and company ids,
 * behind plain getters and setters, plus a public static listofFoj slot shared across the process.
 * It is parcelled by turning the whole object into one JSON string with Gson and rebuilt the same
 * way, so every non-static field travels without a hand-written field order.
 */
package com.tordato.cabtreasure;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

public class fojModel implements Parcelable, Sharable {

	private String payment;
	private String special;
	private String journey;
	private String regid;
	private String pikup = "";
	private String job_Id = "";
	private String dest = "";
	private String pickupdate = "";
	private String cust = "";
	private String mob = "";
	private String fare = "";
	private String BabySeats = "";
	private String vehicle = "";
	private String account = "";
	private String lug = "";
	private String passengers = "";
	/**
	 * offer starts at 0 explicitly; status and row get Java's default of 0 as well.
	 */
	private int status, offer = 0,row;
	private String agent = "";
	private String summary = "";
	public String IsExtra = "0";
	private Object agentfees = "";
	private int orderno;
	/**
	 * Static, so Gson leaves it out of the parcel JSON; it is one slot for the whole process, not
	 * one per object.
	 */
	public static fojModel listofFoj;
	/**
	 * The fare extras read here are declared further down the class, which Java allows for fields.
	 */
	public String getDriverFares() {
		return DriverFares;
	}

	public void setDriverFares(String driverFares) {
		DriverFares = driverFares;
	}

	public String getWaiting() {
		return Waiting;
	}

	public void setWaiting(String waiting) {
		Waiting = waiting;
	}

	public String getParking() {
		return Parking;
	}

	public void setParking(String parking) {
		Parking = parking;
	}

	/**
	 * These three default to "0" rather than "", while payment, special, journey, regid and via
	 * start as null.
	 */
	private String CompanyId = "0";
	private String SubCompanyId = "0";
	private String QuotedPrice = "0";
	private String DriverFares = "", Waiting = "", Parking = "";
	private String via;
	
	private String showFares = "";

	public String getBabySeats() {
		return BabySeats;
	}

	public void setBabySeats(String babySeats) {
		BabySeats = babySeats;
	}

	public int getorderno() {
		return orderno;
	}

	public void setorderno(int orderno) {
		this.orderno = orderno;
	}

	public String getVia() {
		return via;
	}

	public void setVia(String via) {
		this.via = via;
	}

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}
	
	public String getIsExtra() {
		return IsExtra;
	}

	public void setIsExtra(String isExtra) {
		IsExtra = isExtra;
	}

	public int getOffer() {
		return offer;
	}

	public void setOffer(int offer) {
		this.offer = offer;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getJob_Id() {
		return job_Id;
	}

	public void setJob_Id(String job_Id) {
		this.job_Id = job_Id;
	}

	public String getRegid() {
		return regid;
	}

	public void setRegid(String regid) {
		this.regid = regid;
	}

	public String getPikup() {
		return pikup;
	}

	public void setPikup(String pikup) {
		this.pikup = pikup;
	}

	public String getDest() {
		return dest;
	}

	public void setDest(String dest) {
		this.dest = dest;
	}

	public String getPickupdate() {
		return pickupdate;
	}

	public void setPickupdate(String pickupdate) {
		this.pickupdate = pickupdate;
	}

	public String getCust() {
		return cust;
	}

	public void setCust(String cust) {
		this.cust = cust;
	}

	public String getMob() {
		return mob;
	}

	public void setMob(String mob) {
		this.mob = mob;
	}

	public String getFare() {
		return fare;
	}

	public void setFare(String fare) {
		this.fare = fare;
	}

	public String getVehicle() {
		return vehicle;
	}

	public void setVehicle(String vehicle) {
		this.vehicle = vehicle;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getLug() {
		return lug;
	}

	public void setLug(String lug) {
		this.lug = lug;
	}

	public String getPassengers() {
		return passengers;
	}

	public void setPassengers(String passengers) {
		this.passengers = passengers;
	}

	public String getJourney() {
		return journey;
	}

	public void setJourney(String journey) {
		this.journey = journey;
	}

	public String getPayment() {
		return payment;
	}

	public void setPayment(String payment) {
		this.payment = payment;
	}

	public String getSpecial() {
		return special;
	}

	public void setSpecial(String special) {
		this.special = special;
	}

	public String getShowFares() {
		return showFares;
	}

	public void setShowFares(String showFares) {
		this.showFares = showFares;
	}

	public void setAgent(String agent) {
		this.agent = agent;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getSummary() {
		return summary;
	}

	public String getAgentfees() {
		return agent;
	}

	public String getCompanyId() {
		return CompanyId;
	}

	public void setCompanyId(String companyId) {
		this.CompanyId = companyId;
	}

	public String getSubCompanyId() {
		return SubCompanyId;
	}

	public void setSubCompanyId(String subCompanyId) {
		SubCompanyId = subCompanyId;
	}

	public String getQuotedPrice() {
		return QuotedPrice;
	}

	public void setQuotedPrice(String quotedPrice) {
		QuotedPrice = quotedPrice;
	}

	/**
	 * Handed to fojjobsactivity as the "foj" extra; it travels as its JSON.
	 */
	public fojModel obj() {
		return this;
	}

	/**
	 * 0 because the parcel holds only a string and no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// Gson writes each non-static, non-transient field under its Java name and omits null ones
		// by default, e.g. a fresh model with only job_Id "7" set gives
		// {"pikup":"","job_Id":"7",...}; renaming a field therefore changes the JSON keys.
		dest.writeString(new Gson().toJson(this));
	}

	public static final Creator<fojModel> CREATOR = new Creator<fojModel>() {
		public fojModel createFromParcel(Parcel in) {
			// Reads back the single string written above. Gson builds the object through the
			// no-argument constructor, so fields missing from the JSON keep their initializers,
			// such as "0" for CompanyId.
			return new Gson().fromJson(in.readString(), fojModel.class);
		}

		public fojModel[] newArray(int size) {
			// Required by the Parcelable contract for array creation; the slots start as null.
			return new fojModel[size];
		}
	};
}
