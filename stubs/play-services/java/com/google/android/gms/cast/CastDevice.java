/*
 * Stand-in for Google Play services (stubs/play-services): only the members this app calls.
 * Play services and a TV receiver are not on these machines; see README.
 */
package com.google.android.gms.cast;

import android.os.Bundle;

import java.io.Serializable;

/** A Cast receiver device, as carried in a MediaRouter route's extras. */
public class CastDevice implements Serializable {
  private static final String EXTRA_CAST_DEVICE = "com.google.android.gms.cast.EXTRA_CAST_DEVICE";

  private final String deviceId;
  private final String friendlyName;

  CastDevice(String deviceId, String friendlyName) {
    this.deviceId = deviceId;
    this.friendlyName = friendlyName;
  }

  /** The device in a route's extras, or null when the route is not a Cast route. */
  public static CastDevice getFromBundle(Bundle extras) {
    return extras == null ? null : (CastDevice) extras.getSerializable(EXTRA_CAST_DEVICE);
  }

  public void putInBundle(Bundle bundle) {
    // Stored as a Serializable extra here; Play services' CastDevice is Parcelable.
    bundle.putSerializable(EXTRA_CAST_DEVICE, this);
  }

  public String getDeviceId() {
    return deviceId;
  }

  public String getFriendlyName() {
    return friendlyName;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof CastDevice && deviceId.equals(((CastDevice) other).deviceId);
  }

  @Override
  public int hashCode() {
    return deviceId.hashCode();
  }
}
