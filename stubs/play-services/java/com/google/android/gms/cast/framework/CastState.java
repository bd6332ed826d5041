/*
 * Stand-in for Google Play services (stubs/play-services): only the members this app calls.
 * Play services and a TV receiver are not on these machines; see README.
 */
package com.google.android.gms.cast.framework;

public final class CastState {
  public static final int NO_DEVICES_AVAILABLE = 1;
  public static final int NOT_CONNECTED = 2;
  /**
   * Unlike Play services, there is no CONNECTING (3) here; selection goes straight to CONNECTED.
   */
  public static final int CONNECTED = 4;

  private CastState() {
  }
}
