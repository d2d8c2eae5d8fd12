package com.tordato.cabtreasure.Models;

/**
 * A driver's bid on a job, sent as JSON to requestdriverJobBid.
 */
public class DrvBidModel {
    public String JobId, DriverId, DriverNo, JobPrice, JobZoneId, JobZoneName, Pickup, DropOff,
            PickupDateTime, JobVehicle, AppVersion, DeviceType, DriverPrice;
}
