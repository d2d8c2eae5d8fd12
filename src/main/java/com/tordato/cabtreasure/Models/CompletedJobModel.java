/*
 * Record of one finished job: addresses, times, payment type and a breakdown of charges. It also
 * serves as the element type of the job list in HistroyJobModel.
 */
package com.tordato.cabtreasure.Models;

public class CompletedJobModel {
    public long JobId;
    public String CustomerName;
    public String FromAddress;
    public String ToAddress;
    public String StopName;
    public String PickupDateTime;
    public int JourneyTypeId;
    public int PaymentTypeId;
    /**
     * Each charge starts at 0.00f. TotalCharges is stored as given and is not computed here from
     * the other charges.
     */
    public float Fares = 0.00f;
    public float Parking = 0.00f;
    public float Waiting = 0.00f;
    public float Extra = 0.00f;
    public float DiscountValue = 0.00f;
    public float BookingFee = 0.00f;
    public float Congestion = 0.00f;
    public float AgentFee = 0.00f;
    public float TotalCharges = 0.00f;
    public String PaymentRef;
    public String version;
    public float Mileage = 0.00f;
    public String DriverNo;
    /**
     * UpdateCharges defaults to false, as Java booleans do.
     */
    public boolean UpdateCharges;
    public int BookingStatusId;
    public String Message;
    /**
     * The position is held as text here, whereas JobAction uses doubles.
     */
    public String lat;
    public String lng;
    public String revertstatus;
    public String OldToAddress;

    public int DriverId;

}
