/*
 * Stand-in for Google Play services (stubs/play-services): only the members this app calls.
 * Play services and a TV receiver are not on these machines; see README.
 */
package com.google.android.gms.cast.framework;

public interface CastStateListener {
  /** state is one of CastState's values. */
  void onCastStateChanged(int state);
}
