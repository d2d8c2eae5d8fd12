// Stand-in for the PayPal Here Retail SDK (not on Maven Central): only the members the app calls.
package com.paypal.paypalretailsdk;

public class RetailSDKException extends RuntimeException {
    public RetailSDKException(String message) {
        super(message);
    }

    @Override
    public String toString() {
        return getMessage();
    }
}
