/*
 * Stand-in for React Native's Java API (stubs/react-native): only the members this app calls.
 * React Native's native bridge cannot load on a JVM; see README.
 */
package com.facebook.react.bridge;

import java.util.HashMap;

/** A map read from JavaScript. */
public interface ReadableMap {
  boolean hasKey(String name);

  String getString(String name);

  ReadableMap getMap(String name);

  HashMap<String, Object> toHashMap();
}
