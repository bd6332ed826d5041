/*
 * Stand-in for React Native's Java API (stubs/react-native): only the members this app calls.
 * React Native's native bridge cannot load on a JVM; see README.
 */
package com.facebook.react;

import java.util.ArrayList;
import java.util.List;

/**
 * What React Native's autolinking generates from the JavaScript dependencies. No autolinked
 * package is known for this app, so the list starts empty; it is new and mutable on each call.
 */
public class PackageList {
  public PackageList(ReactNativeHost reactNativeHost) {
  }

  /**
   * The generated list always begins with MainReactPackage; this one starts empty.
   */
  public List<ReactPackage> getPackages() {
    return new ArrayList<>();
  }
}
