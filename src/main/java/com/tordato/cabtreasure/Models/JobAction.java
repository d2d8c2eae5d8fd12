/*
 * Carries the state of one job action: job and driver status, a breakdown of fares, position,
 * distance and payment details. It has no behaviour and nothing here validates the values.
 */
package com.tordato.cabtreasure.Models;

public class JobAction {
    public String JobId;
    public String DrvId;
    public String JStatus;
    public String DStatus;
    public float Fares;
    public float WaitingCharges;
    public String WaitingTime;
    public float ParkingCharges;
    public float TotalFares;
    /**
     * The coordinates are doubles and default to 0.0 when not set.
     */
    public double Latitude;
    public double Longitude;
    public float ExtraCharge;
    public float Miles;
    public String Passengers;
    public float DiscountValue;
    /**
     * PayDriver defaults to false.
     */
    public boolean PayDriver;
    /**
     * The explicit 0.00f matches the default a float field would get anyway.
     */
    public float BookingFee = 0.00f;
    public String DrvNo;
    /**
     * The string fields from here on start as empty text, unlike JobId or DrvNo above, which start
     * null.
     */
    public String MeterParkingCharges = "";
    public String IsStc = "";
    public float ExtraDropCharges;
    public int ChangePlot;
    public String Dropoff = "";
    public String Account="";
    public String Gateway="";
    public String PaymentType="";
    public String ClearPaymentType="";
    public String isPaymentTypeUpdated="";
    public String version="";

    public String DeviceType="";
    /**
     * ExtrasDetail, IsMeter and TransId have no initialiser, so they start null.
     */
    public String ExtrasDetail;
    public String IsMeter;

    public String TransId;
}
