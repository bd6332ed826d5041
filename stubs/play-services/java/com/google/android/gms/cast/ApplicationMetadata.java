/*
 * Stand-in for Google Play services (stubs/play-services): only the members this app calls.
 * Play services and a TV receiver are not on these machines; see README.
 */
package com.google.android.gms.cast;

/** The receiver application running on a device. */
public final class ApplicationMetadata {
  private final String applicationId;

  ApplicationMetadata(String applicationId) {
    this.applicationId = applicationId;
  }

  public String getApplicationId() {
    return applicationId;
  }
}
