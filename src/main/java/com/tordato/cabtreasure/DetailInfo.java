/*
 * Plain data holder for one future-job row, with twenty text fields and four int fields, each
 * written by its own setter and read back unchanged by the matching getter where one exists.
 * Nothing is parsed or checked, so dates, fares and times stay exactly as the caller passed them.
 */
package com.tordato.cabtreasure;

/**
 * One job row of the future-job list, copied from a stored future job.
 */
public class DetailInfo {
    /**
     * Every text field is null until its setter runs. Pickup date, fare and alarm time are kept as
     * raw strings, so any format rules belong to the code that fills or reads them.
     */
    private String job_Id, pikup, dest, pickupdate, cust, mob, fare, vehicle, account, lug, passengers,
            journey, payment, special, regid, via, duejob, alarmtime, newpicktime, babySeats;
    /**
     * The int fields hold 0 until set, so a row whose setters were never called has status, offer,
     * row and order number all 0.
     */
    private int status, offer, row, orderno;

    public String getJob_Id() { return job_Id; }
    public void setJob_Id(String job_Id) { this.job_Id = job_Id; }
    public String getPikup() { return pikup; }
    public void setPikup(String pikup) { this.pikup = pikup; }
    public String getDest() { return dest; }
    public void setDest(String dest) { this.dest = dest; }
    public String getPickupdate() { return pickupdate; }
    public void setPickupdate(String pickupdate) { this.pickupdate = pickupdate; }
    public String getCust() { return cust; }
    public void setCust(String cust) { this.cust = cust; }
    public void setMob(String mob) { this.mob = mob; }
    public void setFare(String fare) { this.fare = fare; }
    public String getVehicle() { return vehicle; }
    public void setVehicle(String vehicle) { this.vehicle = vehicle; }
    public void setAccount(String account) { this.account = account; }
    public void setLug(String lug) { this.lug = lug; }
    public void setPassengers(String passengers) { this.passengers = passengers; }
    public void setJourney(String journey) { this.journey = journey; }
    public String getPayment() { return payment; }
    public void setPayment(String payment) { this.payment = payment; }
    public String getSpecial() { return special; }
    public void setSpecial(String special) { this.special = special; }
    public void setRegid(String regid) { this.regid = regid; }
    public void setVia(String via) { this.via = via; }
    public void setduejob(String duejob) { this.duejob = duejob; }
    public String getalarmtime() { return alarmtime; }
    public void setalarmtime(String alarmtime) { this.alarmtime = alarmtime; }
    public String getnewpicktime() { return newpicktime; }
    public void setnewpicktime(String newpicktime) { this.newpicktime = newpicktime; }
    public String getBabySeats() { return babySeats; }
    public void setBabySeats(String babySeats) { this.babySeats = babySeats; }
    public void setStatus(int status) { this.status = status; }
    public void setOffer(int offer) { this.offer = offer; }
    public void setRow(int row) { this.row = row; }
    public void setorderno(int orderno) { this.orderno = orderno; }
}
