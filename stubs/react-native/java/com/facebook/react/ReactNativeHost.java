/*
 * Stand-in for React Native's Java API (stubs/react-native): only the members this app calls.
 * React Native's native bridge cannot load on a JVM; see README.
 */
package com.facebook.react;

import android.app.Application;

import java.util.List;

/** Holds the application's one React instance, made on first use from its packages. */
public abstract class ReactNativeHost {
  private final Application application;
  private ReactInstanceManager reactInstanceManager;

  protected ReactNativeHost(Application application) {
    this.application = application;
  }

  public synchronized ReactInstanceManager getReactInstanceManager() {
    if (reactInstanceManager == null) {
      reactInstanceManager = new ReactInstanceManager(application, getPackages(), getUseDeveloperSupport());
    }
    return reactInstanceManager;
  }

  public synchronized boolean hasInstance() {
    return reactInstanceManager != null;
  }

  protected final Application getApplication() {
    return application;
  }

  /** The builder of the TurboModule delegate; none unless the new architecture is used. */
  protected ReactPackageTurboModuleManagerDelegate.Builder getReactPackageTurboModuleManagerDelegateBuilder() {
    return null;
  }

  protected abstract List<ReactPackage> getPackages();

  protected String getJSMainModuleName() {
    return "index.android";
  }

  public abstract boolean getUseDeveloperSupport();
}
