package com.tordato.cabtreasure.Models;

/**
 * A driver's saved card, sent to and read from the requestdrivercclist / adddrivercc /
 * updatedrivercc / removedrivercc calls as Gson JSON. recordId carries the driver id in requests,
 * id is the card's record id the server gives back (0 when nothing was saved), and message is the
 * server's text for the driver.
 */
public class ClsDriverCCDetails {
    private int id;
    private int recordId;
    private String cardNumber = "", cardExpiryMM = "", cardExpiryYY = "";
    private String customerName = "", customerAddress = "", customerPostcode = "";
    private String url = "", message = "";
    private boolean isDefault = false;

    public int getId() {
        return id;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardExpiryMM() {
        return cardExpiryMM;
    }

    public void setCardExpiryMM(String cardExpiryMM) {
        this.cardExpiryMM = cardExpiryMM;
    }

    public String getCardExpiryYY() {
        return cardExpiryYY;
    }

    public void setCardExpiryYY(String cardExpiryYY) {
        this.cardExpiryYY = cardExpiryYY;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public void setCustomerPostcode(String customerPostcode) {
        this.customerPostcode = customerPostcode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMessage() {
        return message;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
