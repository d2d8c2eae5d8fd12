/*
 * Holds the settings and charges that apply to extra fees on a job. Flags and addresses are stored
 * as text.
 */
package com.tordato.cabtreasure.Models;

public class ExtrasModel {
    public String ShowExtraCharges;
    public String ShowParkingCharges;
    public String ParkingCharges;
    public String DriverNo;
    public String VehicleType;
    /**
     * These float fees start at 0 when they are not set.
     */
    public float BookingFee;
    public float ExtraDropCharges;
    public int JobStatus;
    public String Pickup = "";
    public String Dropoff = "";
    public String PickupDateTime = "";
    public String JourneyType = "";
    /**
     * IsQuoted and IsVia start as the text "0".
     */
    public String IsQuoted = "0";
    public String IsVia = "0";

    public String ShowBookingFees;
}
