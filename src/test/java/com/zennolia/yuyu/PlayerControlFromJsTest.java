/*
 * Checks the native side of ActivityStarterModule as JavaScript uses it, in three parts.
 * navigatePlayer casts an asset to StandInReceiver; player calls made from the native-modules
 * thread act on a PlayerScreen; and subtitle files in three formats are shown in the control
 * view's caption line. fromJs runs a call on the native-modules queue thread, waits for it, drains
 * the main looper and rethrows anything the call threw. Each step's main-thread effects are
 * therefore in place before the next assertion.
 */
package com.zennolia.yuyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brentvatne.exoplayer.PlayerScreen;
import com.brentvatne.react.CastInteraction;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.WritableMap;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.gms.cast.StandInReceiver;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/** navigatePlayer's cast, the player driven from JavaScript, and subtitles. */
@RunWith(RobolectricTestRunner.class)
public class PlayerControlFromJsTest {

  /**
   * The shared asset fields use single quotes and end with a comma, left open so that
   * castThroughNavigatePlayer can append the per-test fields and the closing brace.
   */
  private static final String ASSET = "{'item_id':'i1','movieid':'m1','movietitle':'Movie','uri':'http://127.0.0.1:9/m1.m3u8',"
      + "'series_id':'s1','series_title':'Series','movieDuration':5400000,'type':'episode',"
      + "'cuepoints':'10,20','ccUrlVtt':'http://127.0.0.1:9/m1.vtt','thumbnail':'http://127.0.0.1:9/m1.jpg',";

  private static ActivityStarterModule module() {
    return ActivityStarterModule.reactContext.getNativeModule(ActivityStarterModule.class);
  }

  /**
   * Idling after navigatePlayer lets the load reach the receiver before its custom data is read.
   */
  private static JSONObject castThroughNavigatePlayer(String asset) {
    module().navigatePlayer(ASSET + asset + "}");
    shadowOf(Looper.getMainLooper()).idle();
    return StandInReceiver.getLoadedMedia().getCustomData();
  }

  @Test
  public void navigatePlayerLoadsTheAssetWithItsCustomDataOnTheReceiver() throws Exception {
    PlayerScreen screen = new PlayerScreen();
    screen.selectReceiver();

    JSONObject free = castThroughNavigatePlayer("'pausetime':30,'videoType':'movie','userEmail':'','userPlan':'PLAN_A',"
        + "'isDrmEncrypted':true,'drmkey':'k1','sessionid':'sess1'");
    assertEquals("http://127.0.0.1:9/m1.m3u8", StandInReceiver.getLoadedMedia().getContentId());
    assertEquals(30, StandInReceiver.getStartPosition());
    // The empty userEmail gives subscriber_id NO_SUB and type FREE, and cuepoints comes back
    // empty, hence the double space. asset_type takes videoType and content_type takes type.
    // wv_key and wv_session_id take drmkey and sessionid, and pausetime 30 becomes the start
    // position.
    assertEquals("NO_SUB FREE  movie false episode k1 sess1 http://127.0.0.1:9/m1.vtt http://127.0.0.1:9/m1.jpg",
        free.getString("subscriber_id") + " " + free.getString("subscriber_type") + " " + free.getString("cuepoints")
            + " " + free.getString("asset_type") + " " + free.has("streamtype") + " " + free.getString("content_type")
            + " " + free.getString("wv_key") + " " + free.getString("wv_session_id") + " " + free.getString("subtitle")
            + " " + free.getString("thumbURL"));

    JSONObject paid = castThroughNavigatePlayer("'streamtype':'live','userEmail':'a@b.c','userPlan':'PLAN_B','type':'movie'");
    // With an e-mail and PLAN_B the cue points 10,20 are sent, and streamtype live appears instead
    // of asset_type. content_type is video, no DRM flag is added, and with no pausetime the start
    // position is 0.
    assertEquals("a@b.c PLAN_B 10,20 live false video false",
        paid.getString("subscriber_id") + " " + paid.getString("subscriber_type") + " " + paid.getString("cuepoints")
            + " " + paid.getString("streamtype") + " " + paid.has("asset_type") + " " + paid.getString("content_type")
            + " " + paid.has("is_drm_encrypted"));
    assertEquals(0, StandInReceiver.getStartPosition());
  }

  /** Calls the module as JavaScript does, on the native-modules thread, while the main thread runs. */
  private static void fromJs(Runnable call) throws InterruptedException {
    // A throw on the other thread would not fail the test by itself, so it is kept here and
    // rethrown on the test thread.
    AtomicReference<Throwable> failure = new AtomicReference<>();
    CountDownLatch done = new CountDownLatch(1);
    ActivityStarterModule.reactContext.runOnNativeModulesQueueThread(() -> {
      try {
        call.run();
      } catch (Throwable t) {
        failure.set(t);
      } finally {
        done.countDown();
      }
    });
    // The call's completion is awaited through the latch, and the main looper is then drained of
    // anything the call posted.
    PlayerScreen.idleUntil(() -> done.getCount() == 0);
    shadowOf(Looper.getMainLooper()).idle();
    if (failure.get() != null) {
      throw new AssertionError(failure.get());
    }
  }

  @Test
  public void playerControlFromJs() throws Exception {
    PlayerScreen screen = new PlayerScreen();
    WritableMap src = Arguments.createMap();
    src.putString("uri", "http://127.0.0.1:9/m1.mp4");
    screen.manager.setSrc(screen.view, src);
    screen.manager.setCastData(screen.view, "{\"id\":\"m1\",\"title\":\"Movie\"}");
    SimpleExoPlayer player = screen.view.getPlayer();
    // Position 12999 ms is reported below as viewTime 12 and currentTime 12: whole seconds, with
    // the fraction dropped.
    player.seekTo(12999);

    fromJs(() -> {
      module().onPlayerStart();
      module().onPlayerPause();
      module().onPlayerResume();
      module().onPlayerStop();
      module().onChannelChange();
    });
    // Five calls give five events at once; the sixth, a second START after onChannelChange's STOP,
    // is awaited after three seconds of looper time.
    assertEquals(5, screen.events().size());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    PlayerScreen.idleUntil(() -> screen.events().size() == 6);
    List<String> expected = new ArrayList<>();
    for (String event : new String[] {"START", "PAUSE", "RESUME", "STOP", "STOP", "START"}) {
      expected.add("onEventCallback {event=VIEW_" + event + ", data={assetId=m1, title=Movie, viewTime=12}}");
    }
    // Each event carries assetId and title from the cast data and the same viewTime of 12, since
    // the position never moves.
    assertEquals(expected, screen.events());

    fromJs(() -> module().playerStatusChange("pause"));
    assertFalse(player.getPlayWhenReady());
    fromJs(() -> module().playerStatusChange("resume"));
    assertTrue(player.getPlayWhenReady());

    // playerClose pauses the player and adds a backButtonPressed event with the current time in
    // seconds.
    fromJs(() -> module().playerClose());
    assertFalse(player.getPlayWhenReady());
    assertEquals("backButtonPressed {currentTime=12}", screen.events().get(6));

    List<Object> settled = new ArrayList<>();
    // Both promise callbacks add their first argument, so the single 12 shows the promise was
    // settled once, with the position in seconds.
    fromJs(() -> module().playerDestroy(new PromiseImpl(args -> settled.add(args[0]), args -> settled.add(args[0]))));
    assertEquals("[12]", settled.toString());
    SimpleExoPlayer newPlayer = screen.view.getPlayer();
    assertNotSame(player, newPlayer);
    assertEquals(Uri.parse("http://127.0.0.1:9/m1.mp4"), newPlayer.getCurrentMediaItem().playbackProperties.uri);
    assertTrue(newPlayer.getPlayWhenReady());
    assertEquals(0, newPlayer.getCurrentPosition());
  }

  /**
   * Returns the first TextView child of the cast interaction's control view, the line the captions
   * are written to, and fails if there is none.
   */
  private static TextView captionLine() {
    PlaybackControlView controls = CastInteraction.instance.getPlayerControlView();
    for (int i = 0; i < controls.getChildCount(); i++) {
      if (controls.getChildAt(i) instanceof TextView) {
        return (TextView) controls.getChildAt(i);
      }
    }
    throw new AssertionError("no caption line");
  }

  @Test
  public void subtitlesInEachFormatShowTheCaptionForThePlayerPosition() throws Exception {
    MockWebServer server = new MockWebServer();
    server.setDispatcher(new Dispatcher() {
      @Override
      public MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath();
        // Every format holds the same two cues: Before from 0.5 s to 1 s and Hello from 1 s to 2
        // s. The TTML file gives Hello's end by dur and splits its text across a span, so the two
        // parts must be joined.
        String text = path.endsWith(".vtt") ? "WEBVTT\n\n00:00.500 --> 00:01.000\nBefore\n\n00:01.000 --> 00:02.000 line:90%\nHello\n"
            : path.endsWith(".srt") ? "1\n00:00:00,500 --> 00:00:01,000\nBefore\n\n2\n00:00:01,000 --> 00:00:02,000\nHello\n"
            : "<tt xmlns='http://www.w3.org/ns/ttml'><body><div><p begin='0.5s' end='1s'>Before</p>"
                + "<p begin='00:00:01.000' dur='1s'>Hel<span>lo</span></p></div></body></tt>";
        return new MockResponse().setBody(text);
      }
    });
    // Port 0 lets the system pick a free loopback port, and server.url builds the matching
    // address.
    server.start(InetAddress.getByName("127.0.0.1"), 0);
    try {
      PlayerScreen screen = new PlayerScreen();
      for (String file : new String[] {"/cc.vtt", "/cc.srt", "/cc.ttml"}) {
        screen.view.getPlayer().seekTo(1500);
        screen.manager.setSubtitle(screen.view, server.url(file).toString());
        fromJs(() -> module().subTitleStatus(true));
        PlayerScreen.idleUntil(() -> captionLine().getText().length() > 0);
        assertEquals(file, "Hello", captionLine().getText().toString());
        // 2500 ms is past both cues, so after 100 ms of looper time the line must be empty.
        screen.view.getPlayer().seekTo(2500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(file, "", captionLine().getText().toString());
        fromJs(() -> module().subTitleStatus(false));
        assertEquals(View.GONE, captionLine().getVisibility());
        assertEquals("", captionLine().getText().toString());
      }

      // Captions that are on follow the player that playerDestroy makes.
      screen.view.getPlayer().seekTo(1500);
      fromJs(() -> module().subTitleStatus(true));
      PlayerScreen.idleUntil(() -> captionLine().getText().length() > 0);
      // The old player is moved past the cues before playerDestroy, so the Hello at the end can
      // only come from the new player's position.
      screen.view.getPlayer().seekTo(2500);
      fromJs(() -> module().playerDestroy(new PromiseImpl(args -> { }, args -> { })));
      screen.view.getPlayer().seekTo(1500);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      assertEquals("Hello", captionLine().getText().toString());
    } finally {
      server.shutdown();
    }
  }
}
