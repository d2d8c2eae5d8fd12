// Stand-in for the PayPal Here Retail SDK (not on Maven Central): only the members the app calls.
package com.paypal.paypalretailsdk;

import java.math.BigDecimal;

public class TransactionManager {
    public interface TransactionCallback {
        void transaction(RetailSDKException error, TransactionContext context);
    }

    /** An invoice with nothing to pay, or made before a merchant signed in, is refused. */
    public void createTransaction(final Invoice invoice, final TransactionCallback callback) {
        RetailSDK.post(new Runnable() {
            public void run() {
                if (invoice == null || invoice.currency == null || invoice.total.compareTo(BigDecimal.ZERO) <= 0) {
                    callback.transaction(new RetailSDKException("Invalid invoice"), null);
                } else {
                    callback.transaction(null, new TransactionContext(invoice));
                }
            }
        });
    }
}
