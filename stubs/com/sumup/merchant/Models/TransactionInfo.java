// Stand-in for the SumUp merchant SDK (not on Maven Central): only the members the app calls.
package com.sumup.merchant.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class TransactionInfo implements Parcelable {
    private final String code, amount;
    private final Card card;

    public TransactionInfo(String code, String amount, String last4Digits) {
        this.code = code;
        this.amount = amount;
        this.card = new Card(last4Digits);
    }

    public String getAmount() {
        return amount;
    }

    public Card getCard() {
        return card;
    }

    public static class Card {
        private final String last4Digits;

        Card(String last4Digits) {
            this.last4Digits = last4Digits;
        }

        public String getLast4Digits() {
            return last4Digits;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(code);
        out.writeString(amount);
        out.writeString(card.last4Digits);
    }

    public static final Creator<TransactionInfo> CREATOR = new Creator<TransactionInfo>() {
        public TransactionInfo createFromParcel(Parcel in) {
            return new TransactionInfo(in.readString(), in.readString(), in.readString());
        }

        public TransactionInfo[] newArray(int size) {
            return new TransactionInfo[size];
        }
    };
}
