// Stand-in for the PayPal Here Retail SDK (not on Maven Central): only the members the app calls.
// There is no card reader here: the SDK hands out one stand-in reader, and a payment is declined
// unless test code sets approvePayments. Callbacks arrive on the main looper.
package com.paypal.paypalretailsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RetailSDK {
    /** Only test code sets this; the stand-in declines every payment by default. */
    public static boolean approvePayments = false;

    private static Merchant merchant;
    private static final DeviceManager deviceManager = new DeviceManager();
    private static final TransactionManager transactionManager = new TransactionManager();

    public interface AppState {
        Activity getCurrentActivity();
        boolean getIsTabletMode();
    }

    public interface UntrusterNetworkObserver {
        void untrustedNetwork(RetailSDKException e);
    }

    public interface MerchantInitializedCallback {
        void merchantInitialized(RetailSDKException error, Merchant merchant);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void initialize(Context context, AppState appState, AppInfo appInfo) {
    }

    public static void addUntrustedNetworkObserver(UntrusterNetworkObserver observer) {
    }

    /** A credential without an access token is refused; any other signs the merchant in (GBP). */
    public static void initializeMerchant(final SdkCredential credential, final MerchantInitializedCallback callback) {
        post(new Runnable() {
            public void run() {
                if (credential == null || credential.accessToken == null || credential.accessToken.isEmpty()) {
                    callback.merchantInitialized(new RetailSDKException("Merchant not initialized: no access token"), null);
                } else {
                    merchant = new Merchant("GBP");
                    callback.merchantInitialized(null, merchant);
                }
            }
        });
    }

    public static Merchant getMerchant() {
        return merchant;
    }

    public static DeviceManager getDeviceManager() {
        return deviceManager;
    }

    public static TransactionManager getTransactionManager() {
        return transactionManager;
    }
}
