package com.google.ads.interactivemedia.v3.internal;

import android.os.Parcelable;

/**
 * Base of the parcelable entries that carry an id.
 */
public abstract class la implements Parcelable {
    public final String c;

    public la(String id) {
        // Set once here; c is final.
        this.c = id;
    }

    @Override
    public int describeContents() {
        // 0: the parcel carries no file descriptors.
        return 0;
    }
}
