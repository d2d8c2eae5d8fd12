// Stand-in for the PayPal Here Retail SDK (not on Maven Central): only the members the app calls.
package com.paypal.paypalretailsdk;

public class SdkCredential {
    final String environment, accessToken;
    String refreshUrl;

    public SdkCredential(String environment, String accessToken) {
        this.environment = environment;
        this.accessToken = accessToken;
    }

    public void setTokenRefreshCredentials(String refreshUrl) {
        this.refreshUrl = refreshUrl;
    }
}
