/*
 * Stand-in for React Native's Java API (stubs/react-native): only the members this app calls.
 * React Native's native bridge cannot load on a JVM; see README.
 */
package com.facebook.react.modules.i18nmanager;

import android.content.Context;

/** Keeps the right-to-left layout preference in the app's shared preferences. */
public class I18nUtil {
  private static final String SHARED_PREFS_NAME = "com.facebook.react.modules.i18nmanager.I18nUtil";
  private static final String KEY_FOR_PREFS_ALLOWRTL = "RCTI18nUtil_allowRTL";
  private static I18nUtil instance;

  private I18nUtil() {
  }

  public static synchronized I18nUtil getInstance() {
    if (instance == null) {
      instance = new I18nUtil();
    }
    return instance;
  }

  public void allowRTL(Context context, boolean allowRTL) {
    context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
        .edit().putBoolean(KEY_FOR_PREFS_ALLOWRTL, allowRTL).apply();
  }

  public boolean isRTLAllowed(Context context) {
    return context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
        .getBoolean(KEY_FOR_PREFS_ALLOWRTL, true);
  }
}
