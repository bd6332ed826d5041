/*
 * Stand-in for React Native's Java API (stubs/react-native): only the members this app calls.
 * React Native's native bridge cannot load on a JVM; see README.
 */
package com.facebook.react.bridge;

public class Arguments {
  public static WritableMap createMap() {
    // Plain Java map here; React Native returns a native-backed map.
    return new JavaOnlyMap();
  }
}
