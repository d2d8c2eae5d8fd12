package com.tordato.cabtreasure.Models;

/**
 * The driver's state sent with bid requests; the office's bid answer comes back in the same
 * shape with Message and AllocatedJobId.
 */
public class RequestBidModel {
    public int CurrentJobId;
    public String Status;
    public String DrvNo;
    public int AllocatedJobId;
    public double Latitude;
    public double Longitude;
    public String Dropoff;
    public String version;
    public String DeviceType;
    public String Message;
}
