/*
 * Launches MainActivity under Robolectric, reaches into the app's running React context to find
 * the video view manager, and creates one player view with it. Tests drive that view, select a
 * cast route through MediaRouter, and read back the events the native side emitted to JavaScript;
 * idleUntil lets them wait for background work by pumping the main looper between short sleeps.
 */
package com.brentvatne.exoplayer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.mediarouter.media.MediaRouter;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.zennolia.yuyu.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The app started from its manifest, with the player view made by the registered view manager. */
public final class PlayerScreen {
  public final ActivityController<MainActivity> controller;
  public final ReactApplicationContext reactContext;
  public final ReactExoplayerViewManager manager;
  public final ReactExoplayerView view;

  public PlayerScreen() {
    // setup drives the activity through create, start and resume; the cast below expects the
    // current React context to be a ReactApplicationContext by then.
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    ReactInstanceManager instanceManager =
        ((ReactApplication) controller.get().getApplication()).getReactNativeHost().getReactInstanceManager();
    reactContext = (ReactApplicationContext) instanceManager.getCurrentReactContext();
    ReactExoplayerViewManager found = null;
    // Keeps the last manager named RCTVideo; if none matches, manager stays null and createView
    // below throws NullPointerException.
    for (ViewManager viewManager : instanceManager.getViewManagers()) {
      if (viewManager.getName().equals("RCTVideo")) {
        found = (ReactExoplayerViewManager) viewManager;
      }
    }
    manager = found;
    // ThemedReactContext wraps the React context as the context a view is created with.
    view = manager.createView(new ThemedReactContext(reactContext));
  }

  /** Picks the stand-in receiver in the cast button's route chooser, as a user does. */
  public MediaRouter.RouteInfo selectReceiver() {
    MediaRouter router = MediaRouter.getInstance(controller.get());
    for (MediaRouter.RouteInfo route : router.getRoutes()) {
      // Only a route offering the cast control category for this application id qualifies; idling
      // the main looper lets the selection's callbacks run before the route is returned.
      if (route.supportsControlCategory(CastMediaControlIntent.categoryForCast("F889399C"))) {
        route.select();
        shadowOf(Looper.getMainLooper()).idle();
        return route;
      }
    }
    // Lists every route the router had, so a failure shows what was on offer.
    throw new AssertionError("no receiver route in " + router.getRoutes());
  }

  /** Events JavaScript received, as "name payload". */
  public List<String> events() {
    List<String> events = new ArrayList<>();
    for (ReactContext.EmittedEvent event : reactContext.getEmittedEvents()) {
      Object data = event.data;
      // For onEventCallback only the inner eventInfo map is kept, so its line reads as event=...,
      // data=...; other events keep their whole payload, such as backButtonPressed
      // {currentTime=42}.
      if (event.name.equals("onEventCallback")) {
        data = ((ReadableMap) data).getMap("eventInfo");
      }
      events.add(event.name + " " + data);
    }
    return events;
  }

  /** Runs the main looper until the condition holds, while background work goes on (bounded). */
  public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
    // At most 500 rounds of idle plus a 10 ms sleep, about five seconds, before the assertion
    // below fails the test.
    for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    assertTrue(condition.getAsBoolean());
  }
}
