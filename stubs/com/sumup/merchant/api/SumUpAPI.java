// Stand-in for the SumUp merchant SDK (not on Maven Central): only the members the app calls.
// Login and checkout open SumUpStandInActivity for a result, as the SDK's own screens would.
package com.sumup.merchant.api;

import android.app.Activity;
import android.content.Intent;

public class SumUpAPI {
    /** Only test code sets this; the stand-in declines every checkout by default. */
    public static boolean approvePayments = false;

    public static void openLoginActivity(Activity activity, SumUpLogin login, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SumUpStandInActivity.class)
                .putExtra("affiliate-key", login.affiliateKey), requestCode);
    }

    public static void checkout(Activity activity, SumUpPayment payment, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SumUpStandInActivity.class)
                .putExtra("total", payment.total.toPlainString())
                .putExtra("currency", payment.currency.name())
                .putExtra("title", payment.title), requestCode);
    }
}
