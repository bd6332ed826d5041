/*
 * Value object that hands the id to its superclass and keeps a label and a url, and can be written
 * to and rebuilt from an Android Parcel. Equality and hashing use all three values.
 */
package com.google.ads.interactivemedia.v3.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class ll extends la {
    public static final Parcelable.Creator<ll> CREATOR = new lk();
    private final String label;
    private final String url;

    public ll(String id, String label, String url) {
        super(id);
        this.label = label;
        this.url = url;
    }

    /**
     * Reads the three strings in the same order writeToParcel writes them: superclass value, then
     * label, then url. Changing either order swaps fields on unparcel.
     */
    ll(Parcel in) {
        super((String) wl.a(in.readString()));
        this.label = in.readString();
        this.url = (String) wl.a(in.readString());
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ll.class != obj.getClass()) {
            return false;
        }
        ll other = (ll) obj;
        return this.c.equals(other.c) && wl.a(this.label, other.label) && wl.a(this.url, other.url);
    }

    @Override
    public final int hashCode() {
        // Folds the three values as ((c + 17*31) * 31 + label) * 31 + url. A null label or url
        // adds 0, which matches equals treating two nulls as equal.
        return ((((this.c.hashCode() + 527) * 31) + (this.label != null ? this.label.hashCode() : 0)) * 31) + (this.url != null ? this.url.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // The label is left out here but still counts in equals and hashCode.
        return this.c + ": url=" + this.url;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.c);
        dest.writeString(this.label);
        dest.writeString(this.url);
    }
}
