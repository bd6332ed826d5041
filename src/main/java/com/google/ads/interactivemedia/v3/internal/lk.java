/*
 * Creator for ll: createFromParcel passes the parcel to ll's constructor, and newArray returns a
 * null-filled array of the requested size.
 */
package com.google.ads.interactivemedia.v3.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads ll back from a parcel.
 */
final class lk implements Parcelable.Creator<ll> {
    @Override
    public ll createFromParcel(Parcel in) {
        return new ll(in);
    }

    @Override
    public ll[] newArray(int size) {
        return new ll[size];
    }
}
