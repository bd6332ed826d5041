/*
 * Stand-in for React Native's Java API (stubs/react-native): only the members this app calls.
 * React Native's native bridge cannot load on a JVM; see README.
 */
package com.facebook.react.bridge;

/** A JavaScript function handed to a native method; invoke it at most once. */
public interface Callback {
  void invoke(Object... args);
}
