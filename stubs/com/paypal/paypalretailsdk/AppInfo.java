// Stand-in for the PayPal Here Retail SDK (not on Maven Central): only the members the app calls.
package com.paypal.paypalretailsdk;

public class AppInfo {
    final String name, version, build;

    public AppInfo(String name, String version, String build) {
        this.name = name;
        this.version = version;
        this.build = build;
    }
}
