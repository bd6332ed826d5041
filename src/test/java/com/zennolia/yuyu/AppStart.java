/*
 * Starts the app under Robolectric and prints a report of what came up instead of asserting
 * anything. The single test sets up MainActivity and may deliver the link from the system property
 * as a new intent. It then prints the fragment in container_main, the route button's state and the
 * events that the React context recorded.
 */
package com.zennolia.yuyu;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.facebook.react.bridge.ReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The README's start command: Android (Robolectric) starts MainApplication and MainActivity from
 * the manifest; this prints what the screen holds and what the React side received. With
 * -Dlink=cineverse://... the link is then opened as a deep link.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
  @Test
  public void start() {
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    MainActivity activity = controller.get();
    String link = System.getProperty("link");
    // An unset or empty property skips the deep link, so only the plain start is reported.
    if (link != null && !link.isEmpty()) {
      controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }
    Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container_main);
    View routeButton = activity.findViewById(R.id.media_route_button);
    System.out.println("== Cineverse started ==");
    // Prints the simple name of the application class's parent, not of the class that is actually
    // running.
    System.out.println("application      : " + activity.getApplication().getClass().getSuperclass().getSimpleName());
    System.out.println("activity         : " + activity.getClass().getSimpleName() + " (" + controller.get().getLifecycle().getCurrentState() + ")");
    System.out.println("container_main   : " + (fragment == null ? "empty" : fragment.getClass().getSimpleName()
        + " showing " + fragment.getView().getClass().getSimpleName()));
    System.out.println("route button     : " + (routeButton == null ? "absent" : "present, "
        + (routeButton.getVisibility() == View.VISIBLE ? "visible" : "hidden")));
    // Read from the module's static field; when it is null the report says none.
    ReactContext reactContext = ActivityStarterModule.reactContext;
    System.out.println("events to React  : " + (reactContext == null ? "none" : reactContext.getEmittedEvents()));
  }
}
