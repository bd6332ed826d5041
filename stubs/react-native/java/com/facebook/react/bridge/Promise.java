/*
 * Stand-in for React Native's Java API (stubs/react-native): only the members this app calls.
 * React Native's native bridge cannot load on a JVM; see README.
 */
package com.facebook.react.bridge;

/** A JavaScript promise handed to a native method. */
public interface Promise {
  void resolve(Object value);

  void reject(String code, Throwable throwable);

  void reject(String code, String message);
}
