// Stand-in for the PayPal Here Retail SDK (not on Maven Central): only the members the app calls.
package com.paypal.paypalretailsdk;

import java.util.ArrayList;
import java.util.List;

public class TransactionBeginOptions {
    boolean showPromptInCardReader, showPromptInApp, isAuthCapture, amountBasedTipping, tippingOnReaderEnabled;
    List<FormFactor> formFactors = new ArrayList<FormFactor>();

    public void setShowPromptInCardReader(boolean value) {
        showPromptInCardReader = value;
    }

    public void setShowPromptInApp(boolean value) {
        showPromptInApp = value;
    }

    public void setIsAuthCapture(boolean value) {
        isAuthCapture = value;
    }

    public void setAmountBasedTipping(boolean value) {
        amountBasedTipping = value;
    }

    public void setTippingOnReaderEnabled(boolean value) {
        tippingOnReaderEnabled = value;
    }

    public void setPreferredFormFactors(List<FormFactor> formFactors) {
        this.formFactors = formFactors;
    }
}
