/*
 * Stand-in for Google Play services (stubs/play-services): only the members this app calls.
 * Play services and a TV receiver are not on these machines; see README.
 */
package com.google.android.gms.cast.framework;

/** Keeps the current Cast session: there is one while a receiver's route is selected. */
public class SessionManager {
  CastSession currentCastSession;

  SessionManager() {
  }

  public CastSession getCurrentCastSession() {
    return currentCastSession;
  }
}
