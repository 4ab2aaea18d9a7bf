package com.pelsavio.virdroid.api;

import android.os.Parcel;
import android.os.Parcelable;

final class CryptoUtilCreator implements Parcelable.Creator<CryptoUtil> {

    public CryptoUtil createFromParcel(final Parcel parcel) {
        return readCryptoUtil(parcel);
    }

    public CryptoUtil[] newArray(final int size) {
        return newCryptoUtilArray(size);
    }

    public CryptoUtil readCryptoUtil(final Parcel source) {
        // Fields are read in writeToParcel's order; Java evaluates arguments left to right, so
        // account, password, salt and timestamp are read in sequence. Going through create derives
        // the subclass keys again instead of reading them from the parcel.
        final CryptoUtil crypto = CryptoUtil.create(source.readInt(), source.readString(), source.readString(), source.readString(), source.readString());
        crypto.setServerKey(source.readString());
        crypto.setSessionKey(source.readString());
        return crypto;

    }

    public CryptoUtil[] newCryptoUtilArray(final int size) {
        return new CryptoUtil[size];
    }
}
