/*
 * Carries a driver's arrival update for a job: status, addresses, pickup time and position.
 */
package com.tordato.cabtreasure.Models;

public class JobArriveAction {
    public String JobId;
    public String JStatus;
    public String DStatus;
    public String DrvNo;
    public String DrvId;
    public String OldToAddress;
    public String ToAddress;
    public String FromAddress;
    public String Dropoff;
    /**
     * JourneyType and PaymentType are ints here and default to 0. JobStcAction keeps its journey
     * type as text instead.
     */
    public int JourneyType ;
    public String PickupDateTime;
    public int PaymentType;
    public String version;
    public String parkingCharges;
    public double Latitude;
    public double Longitude;

}
