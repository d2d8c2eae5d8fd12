package com.tordato.cabtreasure;

/**
 * One fare-meter reading. Sent as "meter=" + its JSON ahead of the position report while the
 * meter runs, and stored under the vehicle name for reloading.
 */
public class JobMeter {
    public float Miles;
    public float Fares;
    public String IsWaiting = "0";
    public String VehicleType;
    public float WaitingCharges;
    public int WaitingTime;
    public float WaitingSpeed;
    public String PickupDateTime;
    public String DriverNo;
    public String JobID;
    public String Speed;
    public String CompanyId;
    public String SubCompanyId;
    public double lt;
    public double lg;
    public int SpeedSecs;
}
