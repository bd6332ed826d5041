/*
 * Stand-in for React Native's Java API (stubs/react-native): only the members this app calls.
 * React Native's native bridge cannot load on a JVM; see README.
 */
package com.facebook.react.bridge;

/** A module implemented in JavaScript and called from native code. */
public interface JavaScriptModule {
}
