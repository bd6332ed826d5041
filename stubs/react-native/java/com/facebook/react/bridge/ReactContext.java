/*
 * Stand-in for React Native's Java API (stubs/react-native): only the members this app calls.
 * React Native's native bridge cannot load on a JVM; see README.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.HandlerThread;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The context of a running React instance: its native modules, its current activity, and the
 * JavaScript side, which here is the list of device events emitted to it, in order.
 */
public class ReactContext extends ContextWrapper {

  /** One event as JavaScript receives it. */
  public static final class EmittedEvent {
    public final String name;
    public final Object data;

    EmittedEvent(String name, Object data) {
      this.name = name;
      this.data = data;
    }

    @Override
    public String toString() {
      return name + " " + data;
    }
  }

  private final Map<Class<?>, NativeModule> nativeModules = new LinkedHashMap<>();
  private final List<EmittedEvent> emittedEvents = Collections.synchronizedList(new ArrayList<>());
  private WeakReference<Activity> currentActivity = new WeakReference<>(null);
  private Handler nativeModulesQueue;

  public ReactContext(Context base) {
    super(base);
  }

  @SuppressWarnings("unchecked")
  public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
    // Only the device event emitter exists here; React Native returns any registered JavaScript
    // module.
    if (jsInterface != DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
      throw new IllegalArgumentException("No JavaScript module " + jsInterface.getName());
    }
    // Events are only recorded in order, never delivered to any JavaScript.
    DeviceEventManagerModule.RCTDeviceEventEmitter emitter =
        (eventName, data) -> emittedEvents.add(new EmittedEvent(eventName, data));
    return (T) emitter;
  }

  /** The events JavaScript has received so far, oldest first. */
  public List<EmittedEvent> getEmittedEvents() {
    synchronized (emittedEvents) {
      return new ArrayList<>(emittedEvents);
    }
  }

  /**
   * Runs the runnable on the native-modules thread, one thread with a Looper, where React Native
   * calls the native modules' methods for JavaScript.
   */
  public synchronized void runOnNativeModulesQueueThread(Runnable runnable) {
    if (nativeModulesQueue == null) {
      HandlerThread thread = new HandlerThread("mqt_native_modules");
      thread.start();
      nativeModulesQueue = new Handler(thread.getLooper());
    }
    nativeModulesQueue.post(runnable);
  }

  public void registerNativeModule(NativeModule module) {
    nativeModules.put(module.getClass(), module);
  }

  @SuppressWarnings("unchecked")
  public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
    return (T) nativeModules.get(moduleInterface);
  }

  public Activity getCurrentActivity() {
    return currentActivity.get();
  }

  public void onHostResume(Activity activity) {
    currentActivity = new WeakReference<>(activity);
  }

  public void onHostDestroy(Activity activity) {
    if (currentActivity.get() == activity) {
      currentActivity = new WeakReference<>(null);
    }
  }
}
