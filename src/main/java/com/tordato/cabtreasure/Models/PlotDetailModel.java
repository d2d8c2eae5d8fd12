package com.tordato.cabtreasure.Models;

/**
 * A plot-details request (driver, plot, version) and, in the reply array, one queued entry
 * (Time, Vehicle).
 */
public class PlotDetailModel {
    public String DriverId, DriverNo, PlotName, Version, Time, Vehicle;
    public int PlotId;
}
