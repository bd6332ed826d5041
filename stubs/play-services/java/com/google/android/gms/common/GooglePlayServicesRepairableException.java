/*
 * Stand-in for Google Play services (stubs/play-services): only the members this app calls.
 * Play services and a TV receiver are not on these machines; see README.
 */
package com.google.android.gms.common;

/** Play services are present but need the user to update or enable them. */
public class GooglePlayServicesRepairableException extends Exception {
}
