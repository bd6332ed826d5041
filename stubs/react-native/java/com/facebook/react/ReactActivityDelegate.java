/*
 * Stand-in for React Native's Java API (stubs/react-native): only the members this app calls.
 * React Native's native bridge cannot load on a JVM; see README.
 */
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

/** Loads the main component into its activity and passes the activity's lifecycle on. */
public class ReactActivityDelegate {
  private final Activity activity;
  private final String mainComponentName;
  private ReactRootView reactRootView;

  public ReactActivityDelegate(Activity activity, String mainComponentName) {
    this.activity = activity;
    this.mainComponentName = mainComponentName;
  }

  protected ReactNativeHost getReactNativeHost() {
    return ((ReactApplication) activity.getApplication()).getReactNativeHost();
  }

  public ReactInstanceManager getReactInstanceManager() {
    return getReactNativeHost().getReactInstanceManager();
  }

  protected void onCreate(Bundle savedInstanceState) {
    if (mainComponentName != null) {
      loadApp(mainComponentName);
    }
  }

  protected void loadApp(String appKey) {
    reactRootView = new ReactRootView(activity);
    reactRootView.startReactApplication(getReactInstanceManager(), appKey, null);
    activity.setContentView(reactRootView);
  }

  /**
   * Unlike React Native, there is no hasInstance() check here or in onDestroy, so either call
   * makes the instance.
   */
  protected void onResume() {
    getReactInstanceManager().onHostResume(activity);
  }

  protected void onDestroy() {
    getReactInstanceManager().onHostDestroy(activity);
  }

  public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
    return getReactInstanceManager().onKeyUp(keyCode, event);
  }
}
