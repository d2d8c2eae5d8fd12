// Stand-in for the PayPal Here Retail SDK (not on Maven Central): only the members the app calls.
package com.paypal.paypalretailsdk;

import java.math.BigDecimal;

public class Invoice {
    final String currency;
    BigDecimal total = BigDecimal.ZERO;

    public Invoice(String currency) {
        this.currency = currency;
    }

    public void addItem(String name, BigDecimal quantity, BigDecimal unitPrice, int itemId, String detailId) {
        total = total.add(quantity.multiply(unitPrice));
    }
}
