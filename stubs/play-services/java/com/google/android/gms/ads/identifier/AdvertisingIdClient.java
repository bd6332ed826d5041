/*
 * Stand-in for Google Play services (stubs/play-services): only the members this app calls.
 * Play services and a TV receiver are not on these machines; see README.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

/**
 * The device's advertising id: one random id, made on first request and kept for the install,
 * with limited ad tracking off.
 */
public class AdvertisingIdClient {
  private static final String PREFERENCES = "com.google.android.gms.ads.identifier";

  public static final class Info {
    private final String id;
    private final boolean limitAdTrackingEnabled;

    public Info(String id, boolean limitAdTrackingEnabled) {
      this.id = id;
      this.limitAdTrackingEnabled = limitAdTrackingEnabled;
    }

    public String getId() {
      return id;
    }

    public boolean isLimitAdTrackingEnabled() {
      return limitAdTrackingEnabled;
    }
  }

  /**
   * Unlike Play services, this stub accepts the main thread, never throws, never limits tracking.
   */
  public static synchronized Info getAdvertisingIdInfo(Context context)
      throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
    SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    String id = preferences.getString("id", null);
    if (id == null) {
      id = UUID.randomUUID().toString();
      preferences.edit().putString("id", id).commit();
    }
    return new Info(id, false);
  }
}
