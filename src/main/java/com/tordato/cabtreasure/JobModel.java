/*
 * Holds one job's booking details as mostly string fields with plain getters and setters, plus the
 * JSON key names used to read and write those details. The instance fields carry no logic:
 * amounts, counts, ids and flags stay as text, so callers parse them when they need numbers. The
 * static regid is a single value shared by every instance rather than one per job, and the key
 * constants are read through the class without any instance.
 */
package com.tordato.cabtreasure;

public class JobModel {
	/**
	 * job_type and offer start at 0 explicitly; row and status also start at 0, WasForcedPob at
	 * false and prevDistance at 0, so a new model reads as zero or false until a caller sets them.
	 */
	private int job_type=0;
	private int row;
	private int status;
	private int offer=0;
	private boolean WasForcedPob;
	/**
	 * Read and written only through getPrevMile and setPrevMile, so the accessor names differ from
	 * the field name.
	 */
	private float prevDistance=0;

	/**
	 * Total-style fields (TOTAL_CARDFARES, summery, TotalFares, CompanyId, SubCompanyId,
	 * QuotedPrice and IsExtra) start as "0" and most other text fields as "", so their getters
	 * return text rather than null until a caller stores null.
	 */
	private String TOTAL_CARDFARES="0";
	private String pikup="";
	private String job_Id="";
	private String job_code="";
	private String dest="";
	private String summery="0";
	private String TotalFares="0";
	private String Parking="";
	private String Waiting="";
	private String pickupdate="";
	private String cust="";
	private String mob="";
	private String fare="";
	private String vehicle="";
	private String account="";
	private String lug="";
	private String passengers="";
	/**
	 * journey, payment, special, showfares, via, GroupName, NoOfChild, transactionId and
	 * FlightDepartureDateTime have no initializer, so their getters return null until set; callers
	 * must check for null before treating them as text.
	 */
	private String journey;
	private String payment;
	private String special;
	private String showfares;
	private String BabySeats="";
	private String Agentfess="";
	private String CompanyId="0";
	private String SubCompanyId="0";
	private String QuotedPrice="0";
	private String DriverFares="";
	private String via;
	/**
	 * Public as well as exposed through getIsExtra and setIsExtra, so it can be changed directly
	 * without going through the setter.
	 */
	public String IsExtra="0";
	private String GroupName;
	private String NoOfChild;
	private String IsFutureJob="";
	private String transactionId;
	
	/**
	 * Several key constants share a value: JSON_SHOW_FARES and JSON_SHOW_FARE are both
	 * "ShowFares", and JSON_DriverParking and JSON_parkingFares are both "Parking", so changing
	 * one without the other makes them name different JSON fields.
	 */
	final static String JSON_PICKUP_DATE_TIME="PickupDateTime";
	final static String JSON_SHOW_FARES="ShowFares";
	final static String JSON_JOB_ID="JobId";
	final static String JSON_JOB_CODE="JobCode";
	final static String JSON_PICK_UP="Pickup";
	final static String JSON_DESTINATION="Destination";
	final static String JSON_ACCOUNT="Account";
	final static String JSON_LUG="Lug";
	final static String JSON_PASSENGERS="Passengers";
	final static String JSON_JOURNEY="Journey";
	final static String JSON_VEHICLE="Vehicle";
	final static String JSON_DriverParking="Parking";
	final static String JSON_DriverWaiting="Waiting";
	final static String JSON_SPECIAL="Special";
	final static String JSON_VIA="Via";
	final static String JSON_DID="Did";
	final static String JSON_CUST="Cust";
	public static String JSON_BookingFee="BookingFee";
	final static String JSON_EXTRA="Extra";
	public final static String JSON_FARES="Fares";
	final static String JSON_FARE="Fare";
	final static String JSON_MOB="Mob";
	final static String JSON_PAYMENT="Payment";
	final static String JSON_BABY_SEATS="BabySeats";
	final static String JSON_DriverFares="DriverFares";
	static final String KEY_AGENTFEES="AgentFees";
	static final String KEY_CompanyId="CompanyId";
	static final String KEY_SubCompanyId="SubCompanyId";
	static final String KEY_QuotedPrice="QuotedPrice";
	static final String KEY_SHOWSUMMARY="ShowSummary";
	public static final String JSON_SHOW_SURCHARGE="ShowSurcharge";
	public static final String JSON_SURCHARGE_TYPE="SurchargeType";
	public static final String JSON_SURCHARGE_RATE="Surcharge";
	public static final String JSON_SHOW_TIP="ShowTip";
	public static final String JSON_SHOW_TOTAL="ShowTotal";
	/**
	 * Static, so one value is held for the whole class and every JobModel sees the same regid.
	 */
	private static String regid;
	
	public String getParking() {
		return Parking;
	}
	public void setParking(String parking) {
		Parking = parking;
	}
	public String getWaiting() {
		return Waiting;
	}
	public void setWaiting(String waiting) {
		Waiting = waiting;
	}
	public String getTotalFares() {
		return TotalFares;
	}
	public void setTotalFares(String TotalFares) {
		this.TotalFares = TotalFares;
	}
	public String getDriverFares() {
		return DriverFares;
	}
	public void setDriverFares(String driverFares) {
		DriverFares = driverFares;
	}
	public void setTotalCardfares(String TOTAL_CARDFARES) {
		this.TOTAL_CARDFARES = TOTAL_CARDFARES;
	}
	public String getTotalCardfares() {
		return TOTAL_CARDFARES;
	}

	public int getJob_type() {
		return job_type;
	}
	public void setJob_type(int job_type) {
		this.job_type = job_type;
	}
	public String getTransactionId() {
		return transactionId;
	}
	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}
	public String getBabySeats() {
		return BabySeats;
	}
	public void setBabySeats(String j) {
		this.BabySeats = j;
	}
	public String getIsFutureJob() {
		return IsFutureJob;
	}
	public void setIsFutureJob(String j) {
		this.IsFutureJob = j;
	}
	/**
	 * The backing field is declared just below these accessors rather than with the other fields;
	 * it has no initializer and reads null until set.
	 */
	public String getFlightDepartureDateTime() {
		return FlightDepartureDateTime;
	}
	public void setFlightDepartureDateTime(String flightDepartureDateTime) {
		FlightDepartureDateTime = flightDepartureDateTime;
	}
	private String FlightDepartureDateTime;
	public String getNoOfChild() {
		return NoOfChild;
	}
	public void setNoOfChild(String noOfChild) {
		NoOfChild = noOfChild;
	}
	public String getGroupName() {
		return GroupName;
	}
	public void setGroupName(String groupName) {
		GroupName = groupName;
	}
	/**
	 * Returns prevDistance, a float that stays 0 until setPrevMile stores a value.
	 */
	public float getPrevMile() {
		return prevDistance;
	}
	public void setPrevMile(float prevMile) {
		this.prevDistance = prevMile;
	}
	public boolean getWasForcedPob() {
		return WasForcedPob;
	}
	public void setWasForcedPob(boolean WasForcedPob) {
		this.WasForcedPob = WasForcedPob;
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
	public String getJob_code() {
		return job_code;
	}
	public void setJob_code(String job_code) {
		this.job_code = job_code;
	}

	/**
	 * Static accessors over the class-wide regid, callable without a JobModel instance.
	 */
	public static String getRegid() {
		return regid;
	}
	public static void setRegid(String regid) {
		JobModel.regid = regid;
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
	public String getShowfares() {
		return showfares;
	}
	public void setShowfares(String showfares) {
		this.showfares = showfares;
	}
	public String getAgentfess() {
		return Agentfess;
	}
	public void setAgentfess(String agentfess) {
		Agentfess = agentfess;
	}
	public void setSummery(String summery) {
		this.summery = summery;
	}
	public String getSummery() {
		return summery;
	}
	
	public String getCompanyId() {
		return CompanyId;
	}
	public void setCompanyId(String companyId) {
		CompanyId = companyId;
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
	 * JSON_WAITINGFares has the same "Waiting" value as JSON_DriverWaiting, just as
	 * JSON_parkingFares matches JSON_DriverParking, so either name reads the same JSON field.
	 */
	public static String JSON_parkingFares="Parking";
	public static String JSON_WAITINGFares="Waiting";
	public static String JSON_Edit_PARKING="EditParking";
	public static String JSON_Edit_WAITING="EditWaiting";
	public static String JSON_Edit_FARES="EditFares";
	public static String JSON_SHOW_BOOKINGFEE="ShowBookingFee";
	public static String JSON_SHOW_ExtraCharges="ShowExtraDropCharges";
	public static String JSON_ExtraDropCharges="ExtraDropCharges";
	public static String JSON_SHOW_PARKING="ShowParking";
	public static String JSON_SHOW_WAITING="ShowWaiting";
	public static final String JSON_SHOW_FARE = "ShowFares";
	
}
