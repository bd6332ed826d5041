/*
 * Tests two file readers the player uses. A BIF file is built byte by byte and served by
 * MockWebServer, so the view manager downloads and parses it on a background task into its static
 * baseIndexFrames, and a second, empty download must clear that field. FormatVtt gets WebVTT text
 * in lenient and strict modes to fix how timestamps, cue text, duplicate start times and bad
 * headers are handled.
 */
package com.google.android.exoplayer2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.brentvatne.exoplayer.PlayerScreen;
import com.brentvatne.exoplayer.ReactExoplayerViewManager;
import com.google.android.exoplayer2.bifsupport.BaseIndexFrames;
import com.google.android.exoplayer2.subtitlesupport.FormatVtt;
import com.google.android.exoplayer2.subtitlesupport.TimedTextObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** Trick-play thumbnails from a BIF file, and FormatVtt's rules. */
@RunWith(RobolectricTestRunner.class)
public class PlayerFilesTest {

  /**
   * Returns length bytes all set to value, so each image's contents can be told apart.
   */
  private static byte[] filled(int length, int value) {
    byte[] bytes = new byte[length];
    Arrays.fill(bytes, (byte) value);
    return bytes;
  }

  @Test
  public void bifFileGivenToTheViewManagerFillsTheTrickPlayFrames() throws Exception {
    // Header (64 bytes), index of 3 images plus the end entry, images of 10 and 20 bytes, and a
    // last image cut short: 5 of its 30 bytes.
    int images = 64 + 4 * 8;
    // images is 96, where image data starts: the 64-byte header plus four 8-byte index entries; 35
    // more bytes hold 10 + 20 + 5 image bytes.
    ByteBuffer bif = ByteBuffer.allocate(images + 35).order(ByteOrder.LITTLE_ENDIAN);
    // Little-endian: the eight-byte signature, then ints 0, 3 and 2000; the assertions below show
    // 3 as the frame count and 2000 as the factor each index number is multiplied by for its
    // timestamp.
    bif.put(new byte[] {(byte) 0x89, 'B', 'I', 'F', 0x0d, 0x0a, 0x1a, 0x0a}).putInt(0).putInt(3).putInt(2000);
    bif.position(64);
    // Each entry pairs a frame number with an offset: 0 at 96, 1 at 106, 2 at 126, and the end
    // entry -1 at 156, which lies past the 131-byte file.
    bif.putInt(0).putInt(images).putInt(1).putInt(images + 10).putInt(2).putInt(images + 30).putInt(-1).putInt(images + 60);
    bif.put(filled(10, 1)).put(filled(20, 2)).put(filled(5, 3));
    MockWebServer server = new MockWebServer();
    server.enqueue(new MockResponse().setBody(new Buffer().write(bif.array())));
    // The second answer has status 200 and no body, for the empty download below.
    server.enqueue(new MockResponse());
    // Port 0 lets the system pick a free port.
    server.start(InetAddress.getByName("127.0.0.1"), 0);
    BaseIndexFrames frames;
    try {
      PlayerScreen screen = new PlayerScreen();
      screen.manager.setBifUrl(screen.view, server.url("/movie.bif").toString());
      // The download runs on a background task, so the test waits until the static field is set.
      PlayerScreen.idleUntil(() -> ReactExoplayerViewManager.baseIndexFrames != null);
      frames = ReactExoplayerViewManager.baseIndexFrames;

      // An empty download gives no frames at all.
      ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
      // The field is already set, so the second download is awaited through the pool's
      // completed-task count, and one idle then runs what that task posted to the main looper.
      long done = pool.getCompletedTaskCount();
      screen.manager.setBifUrl(screen.view, server.url("/empty.bif").toString());
      PlayerScreen.idleUntil(() -> pool.getCompletedTaskCount() > done);
      shadowOf(Looper.getMainLooper()).idle();
      assertNull(ReactExoplayerViewManager.baseIndexFrames);
    } finally {
      server.shutdown();
    }
    assertEquals(3, frames.getCount());
    // Timestamps are index number times 2000: 0, 2000, 4000, and -1 for the end entry gives -2000.
    assertEquals(Arrays.asList(0, 2000, 4000, -2000), frames.getTimestamps());
    assertEquals(Arrays.asList(images, images + 10, images + 30, images + 60), frames.getOffsets());
    assertEquals(3, frames.getImages().size());
    assertArrayEquals(filled(10, 1), frames.getImages().get(0).getImages());
    assertArrayEquals(filled(20, 2), frames.getImages().get(1).getImages());
    // The third image spans 126 to 156, past the 131 bytes downloaded, so it has no image rather
    // than a cut-short one.
    assertNull(frames.getImages().get(2));
  }

  /**
   * Parses text as a UTF-8 file named a.vtt; strict chooses FormatVtt's stricter header check.
   */
  private static TimedTextObject vtt(boolean strict, String text) throws Exception {
    return new FormatVtt(strict).parseFile("a.vtt", new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
  }

  @Test
  public void formatVttHeaderAndCueRules() throws Exception {
    // A leading byte order mark, text after WEBVTT, a cue identifier and cue settings after the
    // end time are all accepted; the two cues at 00:01.000 share one start time.
    TimedTextObject tto = vtt(false, "\uFEFFWEBVTT - Movie\nKind: captions\n\nintro\n"
        + "00:01.000 --> 00:02.500 align:start line:10% position:20% size:80%\n Hello \nworld\n\n"
        + "01:00:00.000 --> 1:00:01.000\nLater\n\n00:01.000 --> 00:03.000\nSame start\n");
    // Keys are start times in ms: 00:01.000 gives 1000, its duplicate is moved to 1001, and
    // 01:00:00.000 gives 3600000, in that order.
    assertEquals(Arrays.asList(1000, 1001, 3600000), Arrays.asList(tto.captions.keySet().toArray()));
    assertEquals(2500, tto.captions.get(1000).end.mseconds);
    // A cue's lines are trimmed and joined with <br>, so " Hello " and world become
    // Hello<br>world.
    assertEquals("Hello<br>world", tto.captions.get(1000).content);
    assertEquals("Same start", tto.captions.get(1001).content);
    assertTrue(tto.warnings.contains("same start time"));
    // A one-digit hour still parses: 1:00:01.000 ends at 3601000 ms.
    assertEquals(3601000, tto.captions.get(3600000).end.mseconds);
    // Strict mode accepts a header whose second line is the Kind: metadata.
    assertEquals(1, vtt(true, "WEBVTT\nKind: captions\n\n00:01.000 --> 00:02.000\nHi\n").captions.size());

    // Each pair is a strict flag and a text: a header word with extra letters, a header not ended
    // by a blank line, and, in strict mode, a header line that is not metadata; each must throw
    // ParserException.
    for (String[] bad : new String[][] {{"false", "WEBVTTX\n\n"}, {"false", "WEBVTT\nKind: captions"},
        {"true", "WEBVTT\nno metadata here\n\n"}}) {
      try {
        vtt(Boolean.parseBoolean(bad[0]), bad[1]);
        fail("accepted: " + bad[1]);
      } catch (ParserException expected) {
      }
    }
  }
}
