// Stand-in for the PayPal Here Retail SDK (not on Maven Central): only the members the app calls.
package com.paypal.paypalretailsdk;

public class DeviceManager {
    private PaymentDevice activeReader;

    public interface ConnectionCallback {
        void connection(RetailSDKException error, PaymentDevice device);
    }

    /** Connects the one stand-in reader. */
    public void searchAndConnect(final ConnectionCallback callback) {
        RetailSDK.post(new Runnable() {
            public void run() {
                activeReader = new PaymentDevice();
                callback.connection(null, activeReader);
            }
        });
    }

    public PaymentDevice getActiveReader() {
        return activeReader;
    }
}
