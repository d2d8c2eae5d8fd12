/*
 * Carries a job status change together with the driver's position, the pickup details and the
 * parking charges.
 */
package com.tordato.cabtreasure.Models;

public class JobStcAction {
    public String JobId;
    public String version;
    public String DrvId;
    public String DStatus;
    public String JStatus;
    public double Latitude;
    public double Longitude;
    /**
     * IsAuto and IsQuoted start as the text "0". Dropoff and DrvNo have no initialiser, so they
     * start null.
     */
    public String IsAuto = "0";
    public String parkingCharges;
    public String PickupDateTime = "";
    public String JourneyType = "";
    public String IsQuoted = "0";
    public String Pickup = "";
    public String Dropoff;
    public String DrvNo;
}
