// Stand-in for the PayPal Here Retail SDK (not on Maven Central): only the members the app calls.
package com.paypal.paypalretailsdk;

public enum FormFactor {
    MagneticCardSwipe, Chip, EmvCertifiedContactless, SecureManualEntry, ManualCardEntry, None
}
