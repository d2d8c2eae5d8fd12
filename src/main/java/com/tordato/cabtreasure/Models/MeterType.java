package com.tordato.cabtreasure.Models;

/**
 * Sent as "request metertype=" + its JSON for a flag-down job; the reply carries vehiclelist, the
 * meter types the driver may choose from.
 */
public class MeterType {
    public String driverid;
    public String driverno;
    public String drivervehicle;
    public String jobtype;
    public String pickupdatetime;
    public String[] vehiclelist;
}
