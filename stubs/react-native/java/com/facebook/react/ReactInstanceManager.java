/*
 * Stand-in for React Native's Java API (stubs/react-native): only the members this app calls.
 * React Native's native bridge cannot load on a JVM; see README.
 */
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.view.KeyEvent;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the React context and every package's native modules and view managers, once, and
 * passes the host activity's lifecycle on to the context.
 */
public class ReactInstanceManager {
  private final Application application;
  private final List<ReactPackage> packages;
  private final boolean useDeveloperSupport;
  private final List<ViewManager> viewManagers = new ArrayList<>();
  private ReactApplicationContext currentReactContext;

  ReactInstanceManager(Application application, List<ReactPackage> packages, boolean useDeveloperSupport) {
    this.application = application;
    this.packages = packages;
    this.useDeveloperSupport = useDeveloperSupport;
  }

  public synchronized ReactContext createReactContextIfNeeded() {
    if (currentReactContext == null) {
      ReactApplicationContext context = new ReactApplicationContext(application);
      for (ReactPackage reactPackage : packages) {
        for (NativeModule module : reactPackage.createNativeModules(context)) {
          context.registerNativeModule(module);
        }
        viewManagers.addAll(reactPackage.createViewManagers(context));
      }
      currentReactContext = context;
    }
    return currentReactContext;
  }

  public ReactContext getCurrentReactContext() {
    return currentReactContext;
  }

  public List<ViewManager> getViewManagers() {
    return viewManagers;
  }

  /**
   * React Native does not make the context on resume; here resuming makes it at once, on the
   * calling thread.
   */
  public void onHostResume(Activity activity) {
    createReactContextIfNeeded().onHostResume(activity);
  }

  public void onHostDestroy(Activity activity) {
    if (currentReactContext != null) {
      currentReactContext.onHostDestroy(activity);
    }
  }

  /** The developer menu is the only native use of keys, and only with developer support. */
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    return useDeveloperSupport && keyCode == KeyEvent.KEYCODE_MENU;
  }
}
