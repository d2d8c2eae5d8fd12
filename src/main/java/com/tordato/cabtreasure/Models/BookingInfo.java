/*
 * Plain holder for one booking's details, with only public fields and no behaviour. Every value is
 * kept as text, so numbers such as fares or passenger counts are neither checked nor parsed here.
 */
package com.tordato.cabtreasure.Models;

public class  BookingInfo {
    public String Cust;
    public String Did;
    public String Account;
    public String Journey;
    public String Pickup;
    public String PickupDateTime;
    public String Via;
    public String Destination;
    public String Passengers;
    public String Fare;
    public String Mob;
    public String BabySeats;
    public String Lug;
    public String Special;
    public String Vehicle;
    public String JobId;
    public String Payment;
    public String Extra;
    /**
     * These fields start as empty text, so they are not null on a new instance. ShowFares below
     * has no initialiser and starts null.
     */
    public  String priority="";
    public  String Parking="";
    public  String Waiting="";
    public  String DriverFares="";
    public  String AgentFees="";
    public  String ShowSummary="";
    public  String revertstatus="";
    public  String ShowFares;
    /**
     * The company ids and QuotedPrice start as the text "0" rather than a number, so any
     * arithmetic on them needs parsing first.
     */
    public  String CompanyId="0";
    public  String SubCompanyId="0";
    public  String QuotedPrice="0";


}
