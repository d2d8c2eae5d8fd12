/*
 * Carries one job row for the job list adapter: display text (time, pickup, destination, fare,
 * payment type, show-fares flag, transaction id) and a float breakdown of the charges. It holds no
 * logic; each field has a plain getter and setter.
 */
package com.tordato.cabtreasure;

public class JobSchmeModel {
/**
 * Integer id kept apart from the string jobid; they have separate accessors, getID and GetJobId.
 */
private int id;
private String pick;
private String Time;
private String destination;
private String fare;
/**
 * Starts as empty text rather than null, which the adapter's paid check treats as no transaction.
 */
private String transactionID="";
/**
 * Null by default, and the adapter hides the fare only when this is exactly "0", so an unset value
 * shows it.
 */
private String showFares;
private String jobid;
private String paymentType;
/**
 * Stays false until a caller marks the row as loaded from the server.
 */
private boolean fetchedFromServer=false;
/**
 * Charge components start at 0; nothing here adds them into TotalCharges, which holds whatever a
 * caller last set.
 */
private float Parking=0.0f;
private float jobFare=0.0f;
private float Waiting=0.0f;
private float BookingFee=0.0f;
private float Congestion=0.0f;
private float AgentFee=0.0f;
private float TotalCharges=0.0f;
private float Extra=0.0f;
private float Discount=0.0f;

public String GetJobId(){
	return jobid;
}
public void SetJobId(String jobid){
	this.jobid=jobid;
}
public int getID(){
	return id;
}
public void setID(int id){
	this.id=id;
}
public String getTime() {
	return Time;
}
public void setTime(String time) {
	this.Time = time;
}
public String getPick() {
	return pick;
}
/**
 * Stores the pickup text despite the parameter name.
 */
public void setPick(String paymnetype) {
	this.pick = paymnetype;
}
public String getDestination() {
	return destination;
}
public void setDestination(String destination) {
	this.destination = destination;
}
public String getFare() {
	return fare;
}
public void setFare(String fare) {
	this.fare = fare;
}
public String getTransactionId() {
	return transactionID;
}
public void setTransactionId(String transactionID) {
	this.transactionID = transactionID;
}
public String getShowFares() {
	return showFares;
}
public void setShowFares(String showFares) {
	this.showFares = showFares;
}
public String getPaymentType() {
	return paymentType;
}
public void setPaymentType(String paymentType) {
	this.paymentType = paymentType;
}
public float getParking() {
	return Parking;
}
public void setParking(float parking) {
	Parking = parking;
}
public float getWaiting() {
	return Waiting;
}
public void setWaiting(float waiting) {
	Waiting = waiting;
}
public float getBookingFee() {
	return BookingFee;
}
public void setBookingFee(float bookingFee) {
	BookingFee = bookingFee;
}
public float getCongestion() {
	return Congestion;
}
public void setCongestion(float congestion) {
	Congestion = congestion;
}
public float getAgentFee() {
	return AgentFee;
}
public void setAgentFee(float agentFee) {
	AgentFee = agentFee;
}
public float getTotalCharges() {
	return TotalCharges;
}
public void setTotalCharges(float totalCharges) {
	TotalCharges = totalCharges;
}
public float getJobFare() {
	return jobFare;
}
public void setJobFare(float fares) {
	this.jobFare = fares;
}
public boolean isFetchedFromServer() {
	return fetchedFromServer;
}
public void setFetchedFromServer(boolean fetchedFromServer) {
	this.fetchedFromServer = fetchedFromServer;
}
public float getExtra() {
	return Extra;
}
public void setExtra(float extra) {
	Extra = extra;
}
public float getDiscount() {
	return Discount;
}
public void setDiscount(float discount) {
	Discount = discount;
}
}
