/*
 * Stand-in for React Native's Java API (stubs/react-native): only the members this app calls.
 * React Native's native bridge cannot load on a JVM; see README.
 */
package com.facebook.react;

import com.facebook.jni.HybridData;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

/**
 * The new architecture's TurboModule delegate. Its native half is C++ that a JVM cannot load, so
 * nothing here starts it; it is followed through the code only.
 */
public abstract class ReactPackageTurboModuleManagerDelegate {
  private final HybridData hybridData;

  protected ReactPackageTurboModuleManagerDelegate(ReactApplicationContext reactApplicationContext, List<ReactPackage> packages) {
    maybeLoadOtherSoLibraries();
    hybridData = initHybrid();
  }

  protected abstract HybridData initHybrid();

  protected synchronized void maybeLoadOtherSoLibraries() {
  }

  public abstract static class Builder {
    private List<ReactPackage> packages;
    private ReactApplicationContext context;

    public Builder setPackages(List<ReactPackage> packages) {
      this.packages = packages;
      return this;
    }

    public Builder setReactApplicationContext(ReactApplicationContext context) {
      this.context = context;
      return this;
    }

    protected abstract ReactPackageTurboModuleManagerDelegate build(ReactApplicationContext context, List<ReactPackage> packages);

    /**
     * Unlike React Native, which asserts that both were set, a null context or package list passes
     * here.
     */
    public ReactPackageTurboModuleManagerDelegate build() {
      return build(context, packages);
    }
  }
}
