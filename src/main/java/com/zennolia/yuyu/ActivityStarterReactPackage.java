/*
 * Gives the React host a list holding both modules built on the host's context, and no view
 * managers; MainApplicationReactNativeHost appends this package to its package list.
 */
package com.zennolia.yuyu;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers the app's own native modules, ActivityStarter and SwrveAnalytics, with the React host.
 */
public class ActivityStarterReactPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // A new list on each call, so each React context the host builds gets its own module
    // instances.
    List<NativeModule> modules = new ArrayList<>();
    modules.add(new ActivityStarterModule(reactContext));
    modules.add(new SwrveAnalyticsModule(reactContext));
    return modules;
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }
}
