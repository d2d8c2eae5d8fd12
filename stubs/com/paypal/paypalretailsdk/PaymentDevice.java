// Stand-in for the PayPal Here Retail SDK (not on Maven Central): only the members the app calls.
package com.paypal.paypalretailsdk;

public class PaymentDevice {
    /** The stand-in reader never needs a software update. */
    public DeviceUpdate getPendingUpdate() {
        return null;
    }
}
