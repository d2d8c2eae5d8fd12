// Stand-in for the PayPal Here Retail SDK (not on Maven Central): only the members the app calls.
package com.paypal.paypalretailsdk;

public class DeviceUpdate {
    private boolean installed = false;

    public interface CompletedCallback {
        void completed(RetailSDKException error, Boolean mandatory);
    }

    public boolean getIsRequired() {
        return true;
    }

    public Boolean getWasInstalled() {
        return installed;
    }

    public void offer(final CompletedCallback callback) {
        installed = true;
        RetailSDK.post(new Runnable() {
            public void run() {
                callback.completed(null, true);
            }
        });
    }
}
