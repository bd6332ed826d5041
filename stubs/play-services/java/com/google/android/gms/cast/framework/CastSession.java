/*
 * Stand-in for Google Play services (stubs/play-services): only the members this app calls.
 * Play services and a TV receiver are not on these machines; see README.
 */
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.CastDevice;

/** The session with the receiver whose route is selected. */
public class CastSession {
  private final CastDevice castDevice;

  CastSession(CastDevice castDevice) {
    this.castDevice = castDevice;
  }

  public CastDevice getCastDevice() {
    return castDevice;
  }
}
