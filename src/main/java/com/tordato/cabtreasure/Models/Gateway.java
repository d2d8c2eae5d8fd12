package com.tordato.cabtreasure.Models;

/**
 * Payment gateway of the driver's statement. DriverPaymentRMS only declares a field of this type.
 */
public class Gateway {
}
