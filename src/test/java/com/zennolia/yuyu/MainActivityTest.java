/*
 * Drives MainActivity through Robolectric's ActivityController. The tests check what the app sets
 * up on start, which deep links reach JavaScript, the background and foreground reports sent to
 * the cast player listener, and how configuration changes are handled. Several tests read
 * ActivityStarterModule's static reactContext, which points at the activity once setup returns,
 * and inspect the events it recorded. The recorder helper turns PlayerEventListener calls into a
 * list of names, so their order can be compared as text.
 */
package com.zennolia.yuyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.brentvatne.react.CastInteraction;
import com.brentvatne.react.PlayerEventListener;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.zennolia.yuyu.fragment.ReactFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The app as Android starts it, its deep links and its lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  /**
   * Keeps only the names of the recorded events, in emission order, and returns them in
   * List.toString form such as [inAppDeepLinking].
   */
  private static String eventNames(ReactContext context) {
    List<String> names = new ArrayList<>();
    for (ReactContext.EmittedEvent event : context.getEmittedEvents()) {
      names.add(event.name);
    }
    return names.toString();
  }

  @Test
  public void startShowsReactFragmentWithHiddenRouteButtonAndSetsUpCast() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    ReactFragment fragment = (ReactFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container_main);
    assertEquals("cineverse", ((ReactRootView) fragment.getView()).getJSModuleName());
    assertEquals(View.INVISIBLE, activity.findViewById(R.id.media_route_button).getVisibility());
    assertSame(CastInteraction.instance, MainApplication.getCastInteraction());
    // The React context must already point at this activity once setup returns.
    assertSame(activity, ActivityStarterModule.reactContext.getCurrentActivity());
    assertNotNull(ActivityStarterModule.reactContext.getNativeModule(SwrveAnalyticsModule.class));
    assertEquals(1f, activity.getResources().getConfiguration().fontScale, 0f);
    // Work posted to the main looper during start runs here, before the cast route check below.
    shadowOf(Looper.getMainLooper()).idle();
    // The selector asks for receivers of the app's own cast application id, so only a route for
    // that id satisfies the check.
    MediaRouteSelector castReceivers = new MediaRouteSelector.Builder()
        .addControlCategory(CastMediaControlIntent.categoryForCast(MainApplication.CAST_APPLICATION_ID)).build();
    assertTrue(MediaRouter.getInstance(activity).isRouteAvailable(castReceivers, 0));
  }

  @Test
  public void onlyViewIntentsForTheCineverseSchemeReachJs() {
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    // Of the three intents, only the last is a VIEW of a cineverse: URI; the https VIEW and the
    // cineverse SEND must both be dropped.
    controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/movie/1")));
    controller.newIntent(new Intent(Intent.ACTION_SEND, Uri.parse("cineverse://movie/1")));
    controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("cineverse://movie/7")));

    ReactContext context = ActivityStarterModule.reactContext;
    assertEquals("[inAppDeepLinking]", eventNames(context));
    // The event's data map carries the whole URI under "path", not just its path part.
    assertEquals("cineverse://movie/7", ((com.facebook.react.bridge.ReadableMap) context.getEmittedEvents().get(0).data).getString("path"));
  }

  @Test
  public void backgroundIsReportedOncePerTripAwayAndForegroundOnReturn() {
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    List<String> calls = new ArrayList<>();
    MainApplication.getCastInteraction().setPlayerEventListener(recorder(calls));
    // A task list whose top activity belongs to another package is what the stop below is expected
    // to treat as leaving the app.
    ActivityManager.RunningTaskInfo otherApp = new ActivityManager.RunningTaskInfo();
    otherApp.topActivity = new ComponentName("com.example.other", "com.example.other.Home");
    ActivityManager am = (ActivityManager) controller.get().getSystemService(Context.ACTIVITY_SERVICE);
    shadowOf(am).setTasks(Collections.singletonList(otherApp));

    controller.pause().stop();
    assertEquals("[onAppBackground]", calls.toString());
    controller.restart().start().resume();
    assertEquals("[onAppBackground, onAppForeground]", calls.toString());
    controller.pause().stop();
    // The second trip away adds exactly one more call, so the count goes to 3.
    assertEquals(3, calls.size());
  }

  @Test
  public void stopWithTheAppOnTopAndNoPlayerListenerDoesNotCrash() {
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    controller.pause().stop().restart().start().resume();
    assertTrue(controller.get().getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED));
    // The cast interaction made itself the instance, but its setup failed before it was kept.
    MainApplication.setCastInteraction(null);
    // This stop, with the cast interaction cleared, must finish without throwing; nothing is
    // asserted after it.
    controller.pause().stop();
  }

  @Test
  public void configurationChangePaintsBlackAndIsBroadcast() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    List<Intent> received = new ArrayList<>();
    // The receiver is registered for the action named onConfigurationChanged and is not exported,
    // so it receives only the app's own broadcast.
    activity.registerReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        received.add(intent);
      }
    }, new IntentFilter("onConfigurationChanged"), Context.RECEIVER_NOT_EXPORTED);

    Configuration landscape = new Configuration(activity.getResources().getConfiguration());
    landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
    activity.onConfigurationChanged(landscape);
    shadowOf(Looper.getMainLooper()).idle();

    // The decor view's background must be a ColorDrawable painted black, or the cast here fails.
    assertEquals(Color.BLACK, ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor());
    assertEquals(1, received.size());
    // The broadcast carries the new configuration as the Parcelable extra newConfig.
    assertEquals(Configuration.ORIENTATION_LANDSCAPE,
        ((Configuration) received.get(0).getParcelableExtra("newConfig")).orientation);
  }

  /**
   * Records each listener call by method name, adding the argument for the two methods that take
   * one, so order and count can be asserted as a string.
   */
  static PlayerEventListener recorder(List<String> calls) {
    return new PlayerEventListener() {
      public void onBackPress() { calls.add("onBackPress"); }
      public void onCloseButtonPressed(long viewTime) { calls.add("onCloseButtonPressed " + viewTime); }
      public void stopTimer() { calls.add("stopTimer"); }
      public void stopRow8Timer(String status) { calls.add("stopRow8Timer " + status); }
      public void onAppBackground() { calls.add("onAppBackground"); }
      public void onAppForeground() { calls.add("onAppForeground"); }
      public void onPlayerStart() { calls.add("onPlayerStart"); }
    };
  }
}
