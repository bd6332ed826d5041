/*
 * Stand-in for React Native's Java API (stubs/react-native): only the members this app calls.
 * React Native's native bridge cannot load on a JVM; see README.
 */
package com.facebook.react.bridge;

/** Settles through two callbacks, as the bridge does; the first settlement wins. */
public class PromiseImpl implements Promise {
  private Callback resolve;
  private Callback reject;

  public PromiseImpl(Callback resolve, Callback reject) {
    this.resolve = resolve;
    this.reject = reject;
  }

  @Override
  public void resolve(Object value) {
    if (resolve != null) {
      resolve.invoke(value);
    }
    resolve = null;
    reject = null;
  }

  @Override
  public void reject(String code, Throwable throwable) {
    settleRejected(code, throwable == null ? null : throwable.getMessage());
  }

  @Override
  public void reject(String code, String message) {
    settleRejected(code, message);
  }

  private void settleRejected(String code, String message) {
    if (reject != null) {
      WritableMap error = Arguments.createMap();
      error.putString("code", code);
      // A null message stays null here; React Native substitutes a default text.
      error.putString("message", message);
      reject.invoke(error);
    }
    resolve = null;
    reject = null;
  }
}
