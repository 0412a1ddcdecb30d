package com.fingpay.microatmsdk.data;

// Stand-in for the Fingpay micro-ATM SDK's mini statement row (outside code, not served by any registry): the
// Parcelable the SDK hands back in the result's "LIST" extra, with the getters the app reads.

import android.os.Parcel;
import android.os.Parcelable;

public class MiniStatementModel implements Parcelable {
    private final String date, txnType, amount, narration;

    public MiniStatementModel(String date, String txnType, String amount, String narration) {
        this.date = date;
        this.txnType = txnType;
        this.amount = amount;
        this.narration = narration;
    }

    public String getDate() {
        return date;
    }

    public String getTxnType() {
        return txnType;
    }

    public String getAmount() {
        return amount;
    }

    public String getNarration() {
        return narration;
    }

    @Override
    public String toString() {
        return date + " " + txnType + " " + amount + " " + narration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(date);
        out.writeString(txnType);
        out.writeString(amount);
        out.writeString(narration);
    }

    public static final Creator<MiniStatementModel> CREATOR = new Creator<MiniStatementModel>() {
        @Override
        public MiniStatementModel createFromParcel(Parcel in) {
            return new MiniStatementModel(in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public MiniStatementModel[] newArray(int size) {
            return new MiniStatementModel[size];
        }
    };
}
