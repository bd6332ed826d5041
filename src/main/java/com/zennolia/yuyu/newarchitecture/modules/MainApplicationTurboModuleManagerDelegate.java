/*
 * Delegate that React Native's TurboModule manager uses; its hybrid object and module check are
 * declared native. The nested Builder lets the framework construct it from the application context
 * and package list. maybeLoadOtherSoLibraries loads the app's native modules library, and a static
 * flag keeps that to one load per process.
 */
package com.zennolia.yuyu.newarchitecture.modules;

import com.facebook.jni.HybridData;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactPackageTurboModuleManagerDelegate;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.soloader.SoLoader;

import java.util.List;

public class MainApplicationTurboModuleManagerDelegate extends ReactPackageTurboModuleManagerDelegate {

  /**
   * Static, so all delegate instances share the flag. Volatile, so a set flag is seen across
   * threads.
   */
  private static volatile boolean sIsSoLibraryLoaded;

  protected MainApplicationTurboModuleManagerDelegate(
      ReactApplicationContext reactApplicationContext, List<ReactPackage> packages) {
    super(reactApplicationContext, packages);
  }

  @Override
  protected native HybridData initHybrid();

  native boolean canCreateTurboModule(String moduleName);

  public static class Builder extends ReactPackageTurboModuleManagerDelegate.Builder {
    @Override
    protected MainApplicationTurboModuleManagerDelegate build(
        ReactApplicationContext context, List<ReactPackage> packages) {
      return new MainApplicationTurboModuleManagerDelegate(context, packages);
    }
  }

  @Override
  protected synchronized void maybeLoadOtherSoLibraries() {
    if (!sIsSoLibraryLoaded) {
      // Loads the app's native modules library once per process.
      SoLoader.loadLibrary("cineverse_appmodules");
      sIsSoLibraryLoaded = true;
    }
  }
}
