/*
 * Stand-in for React Native's Java API (stubs/react-native): only the members this app calls.
 * React Native's native bridge cannot load on a JVM; see README.
 */
package com.facebook.react.uimanager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

/** The context views are made in: the current activity, with the React context behind it. */
public class ThemedReactContext extends ReactContext {
  private final ReactApplicationContext reactApplicationContext;

  public ThemedReactContext(ReactApplicationContext reactApplicationContext) {
    // Base is chosen once; getCurrentActivity still tracks later activity changes.
    super(reactApplicationContext.getCurrentActivity() != null
        ? reactApplicationContext.getCurrentActivity() : reactApplicationContext);
    this.reactApplicationContext = reactApplicationContext;
  }

  public ReactApplicationContext getReactApplicationContext() {
    return reactApplicationContext;
  }

  /** JavaScript is the application context's: events sent from views reach it there. */
  @Override
  public <T extends com.facebook.react.bridge.JavaScriptModule> T getJSModule(Class<T> jsInterface) {
    return reactApplicationContext.getJSModule(jsInterface);
  }

  @Override
  public android.app.Activity getCurrentActivity() {
    return reactApplicationContext.getCurrentActivity();
  }
}
