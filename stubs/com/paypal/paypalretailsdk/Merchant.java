// Stand-in for the PayPal Here Retail SDK (not on Maven Central): only the members the app calls.
package com.paypal.paypalretailsdk;

public class Merchant {
    private final String currency;

    Merchant(String currency) {
        this.currency = currency;
    }

    public String getCurrency() {
        return currency;
    }
}
