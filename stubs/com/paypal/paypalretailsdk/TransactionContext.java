// Stand-in for the PayPal Here Retail SDK (not on Maven Central): only the members the app calls.
package com.paypal.paypalretailsdk;

public class TransactionContext {
    private static int count = 0;
    private final Invoice invoice;
    private TransactionCompletedCallback completedHandler;

    public interface TransactionCompletedCallback {
        void transactionCompleted(RetailSDKException error, TransactionRecord record);
    }

    TransactionContext(Invoice invoice) {
        this.invoice = invoice;
    }

    public void setCompletedHandler(TransactionCompletedCallback handler) {
        this.completedHandler = handler;
    }

    /** Declined unless test code set RetailSDK.approvePayments; no card form factor is also a decline. */
    public void beginPayment(final TransactionBeginOptions options) {
        RetailSDK.post(new Runnable() {
            public void run() {
                if (completedHandler == null) {
                    return;
                }
                if (!RetailSDK.approvePayments || options.formFactors.isEmpty() || options.formFactors.contains(FormFactor.None)) {
                    completedHandler.transactionCompleted(new RetailSDKException("Payment declined"), null);
                } else {
                    count++;
                    completedHandler.transactionCompleted(null, new TransactionRecord("PPH" + count + "-" + invoice.total.toPlainString()));
                }
            }
        });
    }
}
