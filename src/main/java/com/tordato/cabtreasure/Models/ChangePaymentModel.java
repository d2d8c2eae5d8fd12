/*
 * Carries a request to change a job's payment type from an old value to a new one. Every field
 * starts as empty text.
 */
package com.tordato.cabtreasure.Models;

public class ChangePaymentModel {
    public String JobId="";
    public String NewPaymentType="";
    public String OldPaymentType="";
    public String DriverNo="";
    public String Version="";
}
