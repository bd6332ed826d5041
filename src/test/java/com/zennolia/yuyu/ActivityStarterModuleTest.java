/*
 * Tests ActivityStarterModule and SwrveAnalyticsModule as the running app registers them, calling
 * their methods directly as JavaScript would. Each answer a promise gives, resolved or rejected,
 * is appended to settled in order, so one assertion checks a whole run of calls, and emitted
 * events are read back from the module's static React context. AsyncTask work runs on the calling
 * thread, so uploads finish within their call.
 */
package com.zennolia.yuyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The ActivityStarter module as JavaScript calls it. */
@RunWith(RobolectricTestRunner.class)
public class ActivityStarterModuleTest {

  private MainActivity activity;
  private ActivityStarterModule module;
  /**
   * Resolved values go in as they are and rejections as "rejected " plus the reason, so both kinds
   * land in one ordered list.
   */
  private final List<Object> settled = new ArrayList<>();

  @Before
  public void startApp() {
    // Runs AsyncTask work on the calling thread, so imageUpload's request has been made when the
    // call returns.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Taken from the static React context the app set up, so it is the instance the app
    // registered, not a new one.
    module = ActivityStarterModule.reactContext.getNativeModule(ActivityStarterModule.class);
  }

  private PromiseImpl promise() {
    // The first callback is the resolve and the second the reject; each records only its first
    // argument.
    return new PromiseImpl(args -> settled.add(args[0]), args -> settled.add("rejected " + args[0]));
  }

  private List<ReactContext.EmittedEvent> events() {
    return ActivityStarterModule.reactContext.getEmittedEvents();
  }

  @Test
  public void installFlagLoginIdDeviceIdAndAdvertisingId() {
    // Before setAppInstallCall the install flag reads false, after it true.
    module.isAppInstall(promise());
    module.setAppInstallCall();
    module.isAppInstall(promise());

    // Resolves with sub_id from the UserLoginInfo preferences, or an empty string when none is
    // stored; deleteLoginUser brings the empty answer back.
    module.checkUserLogin(promise());
    activity.getSharedPreferences("UserLoginInfo", 0).edit().putString("sub_id", "SUB-42").commit();
    module.checkUserLogin(promise());
    module.deleteLoginUser();
    module.checkUserLogin(promise());

    // The device number is the ANDROID_ID set here in Settings.Secure.
    Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    module.getAndroidDeviceNumber(promise());

    // In call order: two install answers, three login answers and the device number.
    assertEquals(List.of(false, true, "", "SUB-42", "", "a1b2c3"), settled);
    settled.clear();
    // Two calls give the same non-empty id.
    module.advertisingID(promise());
    module.advertisingID(promise());
    assertFalse(((String) settled.get(0)).isEmpty());
    assertEquals(settled.get(0), settled.get(1));
  }

  @Test
  public void castHideShowAndChromecastState() {
    // The mini controller's container is a static on MainActivity, set when the activity was
    // created.
    View mini = MainActivity.miniControllerParent;
    // The payload is JSON; the visibility change is posted, so it shows only after the main looper
    // runs.
    module.castHideShow("{\"event\":\"SHOW\"}");
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(View.VISIBLE, mini.getVisibility());
    // JSON without an event key and text that is not JSON both leave the controller visible,
    // without throwing.
    module.castHideShow("{\"other\":\"hide\"}");
    module.castHideShow("not json");
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(View.VISIBLE, mini.getVisibility());
    // hide sets INVISIBLE, which keeps the controller's space in the layout.
    module.castHideShow("{\"event\":\"hide\"}");
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(View.INVISIBLE, mini.getVisibility());

    // Resolves with CastInteraction's isCastActive as it is at the call: false, then true once it
    // is set.
    module.isChromeCastConnected(promise());
    MainApplication.getCastInteraction().isCastActive = true;
    module.isChromeCastConnected(promise());
    assertEquals(List.of(false, true), settled);
  }

  @Test
  public void openNetworkSettingsWithAndWithoutAnActivity() {
    List<Object> answers = new ArrayList<>();
    // With a current activity, the wireless settings screen is started and the callback gets true.
    module.openNetworkSettings(args -> answers.add(args[0]));
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(Settings.ACTION_WIRELESS_SETTINGS, started.getAction());

    // A module on a fresh context has no current activity: no screen starts and the callback gets
    // false.
    ActivityStarterModule detached = new ActivityStarterModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
    detached.openNetworkSettings(args -> answers.add(args[0]));
    assertEquals(List.of(true, false), answers);
  }

  @Test
  public void imageUploadEmitsTheServersAnswerOnlyOnSuccess() throws Exception {
    try (MockWebServer server = new MockWebServer()) {
      // The first answer is a success JSON with a prof_img URL, the second a 500.
      server.enqueue(new MockResponse().setBody(
          "{\"code\":\"200\",\"result\":\"ok\",\"message\":\"saved\",\"prof_img\":\"http://img/p.png\"}"));
      server.enqueue(new MockResponse().setResponseCode(500).setBody("boom"));
      server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
      // The image goes in as Base64 text, the way JavaScript passes it.
      String image = Base64.encodeToString(new byte[] {1, 2, 3}, Base64.DEFAULT);

      module.imageUpload(server.url("/upload").toString(), image, "Bearer t0k", promise());
      RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
      // The token is sent unchanged as the Authorization header, and the body carries a part with
      // filename tempimg.jpg.
      assertEquals("Bearer t0k", request.getHeader("Authorization"));
      assertTrue(request.getBody().readUtf8().contains("filename=\"tempimg.jpg\""));
      assertEquals(1, events().size());
      assertEquals("onImageUpload", events().get(0).name);
      // prof_img from the answer is emitted as imageUrl under onImageUpload.
      assertEquals("http://img/p.png", ((ReadableMap) events().get(0).data).getString("imageUrl"));

      module.imageUpload(server.url("/upload").toString(), image, "Bearer t0k", promise());
      server.takeRequest(5, TimeUnit.SECONDS);
      // The 500 adds no event, yet both promises resolve with the same message.
      assertEquals(1, events().size());
      assertEquals(List.of("image url found success", "image url found success"), settled);
    }
  }

  @Test
  public void emittersSendTheirEventNamesAndPayloads() {
    WritableMap info = Arguments.createMap();
    info.putString("k", "v");
    // Each emitter puts its argument under a fixed event name and key; the expected text lists
    // them in call order.
    module.onLoad(1500);
    module.onAppBackground();
    module.onAppForeground();
    // A null argument still emits onDeviceBackPress with BackPress.
    module.onBackPress(null);
    module.onEventFire(info);
    // Connect and finish share castConnectUpdate, told apart by connect or disconnect.
    module.onCastConnect();
    module.onCastFinish();
    // String times go out as currentTime, such as 12 under backButtonPressed.
    module.onCloseButtonPressed("12");
    module.onEpisodePressed("13");
    module.onSettingPressed("14");
    module.onPlayButtonPressed("15");
    module.onPauseButtonPressed("16");
    module.onBackword10SecPressed("17");
    module.onForward10SecPressed("18");
    module.onScrubberEndPressed("19");
    module.onChromecastFIre(info);
    // An empty path emits nothing; only the second call appears below.
    module.onImageSelect("");
    module.onImageSelect("/sdcard/p.png");
    // The map itself is the payload, not under eventInfo, and the PLAY name does not appear in it.
    module.playerEventCallBack("PLAY", info);

    StringBuilder seen = new StringBuilder();
    for (ReactContext.EmittedEvent event : events()) {
      seen.append(event.name).append(' ').append(event.data).append('\n');
    }
    assertEquals("onLoad {loadingTime=1500}\n"
        + "onAppBackground {eventInfo=ON_APP_BACKGROUND}\n"
        + "onAppForeground {eventInfo=ON_APP_FOREGROUND}\n"
        + "onDeviceBackPress {eventInfo=BackPress}\n"
        + "onEventCallback {eventInfo={k=v}}\n"
        + "castConnectUpdate {event=connect}\n"
        + "castConnectUpdate {event=disconnect}\n"
        + "backButtonPressed {currentTime=12}\n"
        + "episodePressed {currentTime=13}\n"
        + "settingPressed {currentTime=14}\n"
        + "playButtonPressed {currentTime=15}\n"
        + "pauseButtonPressed {currentTime=16}\n"
        + "backword10SecPressed {currentTime=17}\n"
        + "forward10SecPressed {currentTime=18}\n"
        + "scrubberEndPressed {currentTime=19}\n"
        + "onChromecastCallback {eventInfo={k=v}}\n"
        + "onImageSelect {eventInfo=IMAGE_SELECT, imagePath=/sdcard/p.png}\n"
        + "playerEventCallBack {k=v}\n", seen.toString());
  }

  @Test
  public void swrveInitRunsWithOrWithoutTheCurrentActivity() {
    // Only checks that initSwrve returns without throwing, both on the app's context, which has a
    // current activity, and on a fresh context without one.
    ActivityStarterModule.reactContext.getNativeModule(SwrveAnalyticsModule.class).initSwrve(1, "key", "cineverse");
    SwrveAnalyticsModule detached = new SwrveAnalyticsModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
    detached.initSwrve(1, "key", "cineverse");
  }
}
