/*
 * Tests CastInteraction through the app's player screen. One test runs a whole cast session
 * against StandInReceiver and checks the loaded media and the events JavaScript got; the other
 * checks when the two-minute and sixteen-second timers report that they ran out. Both advance the
 * paused main looper's clock with idleFor, so timed callbacks fire without real waiting, and both
 * read the shared CastInteraction.instance.
 */
package com.brentvatne.react;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.mediarouter.media.MediaRouter;

import com.brentvatne.exoplayer.PlayerScreen;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.StandInReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** A cast session started from the player screen, and the cast timers. */
@RunWith(RobolectricTestRunner.class)
public class CastInteractionTest {

  /**
   * Advances the main looper's clock by whole seconds, running each task due within that span.
   */
  private static void idleFor(long seconds) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
  }

  @Test
  public void castFromThePlayerConnectsLoadsTheItemCompletesAndDisconnects() {
    PlayerScreen screen = new PlayerScreen();
    // The JSON fields reappear below as the loaded media's content id, title, first image, first
    // track and, through duration 60000 ms, the 60 s length the receiver plays to.
    screen.manager.setCastData(screen.view, "{\"id\":\"m1\",\"title\":\"Movie\",\"media_url\":\"http://127.0.0.1:9/m1.mp4\","
        + "\"duration\":\"60000\",\"asset_type\":\"movie\",\"thumbURL\":\"http://127.0.0.1:9/m1.jpg\",\"subtitle\":\"http://127.0.0.1:9/m1.vtt\"}");
    // The local position of 42000 ms becomes the receiver's start position and viewTime=42, in
    // seconds, in the events.
    screen.view.getPlayer().seekTo(42000);
    idleFor(1);

    // Selecting the receiver route alone starts the session and loads the media; no other call is
    // made.
    screen.selectReceiver();

    assertTrue(CastInteraction.instance.isCastActive);
    assertEquals("F889399C", StandInReceiver.getRunningApplicationId());
    MediaInfo media = StandInReceiver.getLoadedMedia();
    assertEquals("http://127.0.0.1:9/m1.mp4", media.getContentId());
    assertEquals("Movie", media.getMetadata().getString(MediaMetadata.KEY_TITLE));
    assertEquals("http://127.0.0.1:9/m1.jpg", media.getMetadata().getImages().get(0).getUrl().toString());
    assertEquals("http://127.0.0.1:9/m1.vtt", media.getMediaTracks().get(0).getContentId());
    assertEquals(42000, StandInReceiver.getStartPosition());
    // The asset id and title come from the cast data, and viewTime 42 from the local position.
    String caster = "onEventCallback {event=CASTER_PAUSE, data={assetId=m1, title=Movie, viewTime=42}}";
    // Loaded: the local player closes with its position, then CONNECTED.
    assertEquals("[backButtonPressed {currentTime=42}, " + caster + "]", screen.events().toString());

    // The receiver plays the 60 s stream on from 42 s; its status, polled each second, turns idle
    // at 60 s: VIDEO_COMPLETE.
    idleFor(10);
    // Ten seconds on, at about 52 s of the stream, no event has been added.
    assertEquals(2, screen.events().size());
    // Ten more reach about 62 s, past the 60 s end, so a third event has arrived; it repeats the
    // CASTER_PAUSE payload.
    idleFor(10);
    assertEquals(3, screen.events().size());
    assertEquals(caster, screen.events().get(2));

    // Selecting the default route ends the session: one more event, the active flag clears and no
    // application runs on the receiver.
    MediaRouter.getInstance(screen.controller.get()).getDefaultRoute().select();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(4, screen.events().size());
    assertFalse(CastInteraction.instance.isCastActive);
    assertNull(StandInReceiver.getRunningApplicationId());
  }

  @Test
  public void twoMinuteAndSixteenSecondTimersTellThePlayerWhenTheyRunOut() {
    PlayerScreen screen = new PlayerScreen();
    CastInteraction cast = CastInteraction.instance;
    String data = ", data={assetId=, title=, viewTime=0}}";

    // A start stopped at once, then a start stopped after 60 s: neither reaches two minutes, and
    // 125 s later still nothing was sent, so stopping cancels the countdown.
    cast.startTimer();
    cast.stopTimer();
    cast.startTimer();
    idleFor(60);
    cast.stopTimer();
    idleFor(125);
    assertEquals("stopped early: the player is not told", 0, screen.events().size());
    // Starting again while running restarts the count: after 60 s plus 120 s nothing was sent, and
    // only one second past 120 s from the second start does TIMER_STOP arrive.
    cast.startTimer();
    idleFor(60);
    cast.startTimer();
    idleFor(120);
    assertEquals(0, screen.events().size());
    idleFor(1);
    // Stopping after it fired adds nothing, so the list holds just TIMER_STOP.
    cast.stopTimer();
    assertEquals("[onEventCallback {event=TIMER_STOP" + data + "]", screen.events().toString());

    // Stopped before its first tick, the 16 s countdown goes on; with ticks on time, its last
    // tick leaves 1 s, so at its end the player is told to discontinue.
    cast.startRow8Timer();
    cast.stopRow8Timer();
    idleFor(16);
    // Index 0 is the TIMER_STOP from above; indexes 1 and 2 come from the 16 s timer, continue
    // first, then discontinue.
    assertEquals("onEventCallback {event=CONTINUE_TIMER" + data, screen.events().get(1));
    assertEquals("onEventCallback {event=DISCONTINUE_TIMER" + data, screen.events().get(2));
  }
}
