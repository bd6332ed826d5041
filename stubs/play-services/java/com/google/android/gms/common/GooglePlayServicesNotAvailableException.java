/*
 * Stand-in for Google Play services (stubs/play-services): only the members this app calls.
 * Play services and a TV receiver are not on these machines; see README.
 */
package com.google.android.gms.common;

/** Play services are missing on the device. */
public class GooglePlayServicesNotAvailableException extends Exception {
}
