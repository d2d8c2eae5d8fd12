// Stand-in for the SumUp merchant SDK (not on Maven Central): only the members the app calls.
// The screen behind login and checkout. Result codes as the app reads them: 1 = done, 2 = failed.
// Login needs an affiliate key. Checkout is declined unless test code set SumUpAPI.approvePayments.
package com.sumup.merchant.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sumup.merchant.Models.TransactionInfo;

import java.math.BigDecimal;

public class SumUpStandInActivity extends Activity {
    private static int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        if (!in.hasExtra("total")) {
            String key = in.getStringExtra("affiliate-key");
            setResult(key != null && !key.isEmpty() ? 1 : 2, new Intent().putExtra("smp-message", "Login"));
        } else {
            BigDecimal total = new BigDecimal(in.getStringExtra("total"));
            if (SumUpAPI.approvePayments && total.signum() > 0) {
                count++;
                String code = "SU" + count;
                setResult(1, new Intent().putExtra("smp-tx-code", code).putExtra("smp-receipt-sent", false)
                        .putExtra("tx-info", new TransactionInfo(code, total.toPlainString() + " " + in.getStringExtra("currency"), "")));
            } else {
                setResult(2, new Intent().putExtra("smp-message", "Transaction declined"));
            }
        }
        finish();
    }
}
