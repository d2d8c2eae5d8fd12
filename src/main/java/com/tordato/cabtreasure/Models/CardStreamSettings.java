/*
 * Holds the values for one card payment request: merchant, order, customer and card details, plus
 * 3-D Secure values. It is a plain set of public fields with no behaviour.
 */
package com.tordato.cabtreasure.Models;

public class CardStreamSettings {
    public String merchantId;
    /**
     * The numeric codes are ints and start at 0 until set. The amount is kept as text.
     */
    public int transType;
    public String orderRef;
    public String uniqueIdentifier;
    public String amount;
    public int countryCode;
    public int currencyCode;
    public String action;
    public String customerName;
    public String customerPhone;
    public String customerEmail;
    public String customerAddress;
    public String customerPostcode;
    public String TableType;
    public String FetchString;
    public String cardNumber;
    public String cardExpiryMM;
    public String cardExpiryYY;
    public String cardCVV;
    /**
     * The 3-D Secure fields start null and stay so until assigned.
     */
    public String threeDSMD;
    public String threeDSPaRes;
    public String threeDSPaReq;
    public String threeDSACSURL;
}
