/*
 * Stand-in for Google Play services (stubs/play-services): only the members this app calls.
 * Play services and a TV receiver are not on these machines; see README.
 */
package com.google.android.gms.cast;

/** MediaRouter control categories for Cast receivers. */
public final class CastMediaControlIntent {
  public static final String CATEGORY_CAST = "com.google.android.gms.cast.CATEGORY_CAST";

  private CastMediaControlIntent() {
  }

  /** The category of routes to receivers that can run the given receiver application. */
  public static String categoryForCast(String applicationId) {
    if (applicationId == null) {
      throw new IllegalArgumentException("applicationId cannot be null");
    }
    return CATEGORY_CAST + "/" + applicationId;
  }
}
