// Stand-in for the SumUp merchant SDK (not on Maven Central): only the members the app calls.
package com.sumup.merchant.api;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

public class SumUpPayment {
    /**
     * Only GBP exists in this stub, unlike the SumUp SDK, whose Currency enum also lists other
     * currencies such as EUR and USD.
     */
    public enum Currency { GBP }

    BigDecimal total;
    Currency currency;
    String title;
    final Map<String, String> additionalInfo = new LinkedHashMap<String, String>();

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final SumUpPayment payment = new SumUpPayment();

        public Builder total(BigDecimal total) {
            payment.total = total;
            return this;
        }

        public Builder currency(Currency currency) {
            payment.currency = currency;
            return this;
        }

        public Builder title(String title) {
            payment.title = title;
            return this;
        }

        public Builder addAdditionalInfo(String key, String value) {
            payment.additionalInfo.put(key, value);
            return this;
        }

        public SumUpPayment build() {
            return payment;
        }
    }
}
