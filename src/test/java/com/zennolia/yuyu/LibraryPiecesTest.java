/*
 * Exercises three library classes directly under the Robolectric application: JTVSeekBar's cue
 * dots, AudioVolumeObserver's volume callbacks and ll's trip through a Parcel. Each test builds
 * its own object and checks one outcome, independent of the others.
 */
package com.zennolia.yuyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;
import android.view.View;

import com.google.ads.interactivemedia.v3.internal.ll;
import com.google.android.exoplayer2.ui.AudioVolumeObserver;
import com.google.android.exoplayer2.ui.JTVSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The library pieces that the app itself does not call. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

  /**
   * Native graphics mode is needed so that draw() renders real pixels for getPixel to read back.
   */
  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void seekBarDrawsCueDotsRecolouredFromWhite() {
    JTVSeekBar seekBar = new JTVSeekBar(RuntimeEnvironment.getApplication(), null);
    seekBar.setMax(100);
    seekBar.setDots(Arrays.asList(50));
    // The colour string is opaque blue in #AARRGGBB form, which is why the sampled dot centre must
    // equal Color.BLUE.
    seekBar.setDotsDrawable(R.drawable.dot, "#ff0000ff");
    seekBar.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
    seekBar.layout(0, 0, 400, 60);
    Bitmap screen = Bitmap.createBitmap(400, 60, Bitmap.Config.ARGB_8888);
    seekBar.draw(new Canvas(screen));

    // The sample point comes from getStep() times the dot's value of 50 and from getViewTop(), so
    // it moves with any change to the bar's step or layout.
    int dotCentre = screen.getPixel((int) (50 * seekBar.getStep()) + 10 + 4, seekBar.getViewTop() + 4);
    assertEquals(Color.BLUE, dotCentre);
  }

  @Test
  public void volumeObserverReportsStreamVolumeChanges() {
    Context app = RuntimeEnvironment.getApplication();
    AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    // Volume 3 is set before registering, so it is the value the first reported change starts
    // from.
    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
    List<String> changes = new ArrayList<>();
    AudioVolumeObserver observer = new AudioVolumeObserver(app);
    observer.register(AudioManager.STREAM_MUSIC, (previous, current) -> changes.add(previous + "->" + current));

    app.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
    app.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
    // Idling the main looper delivers the queued notifications; of the two, only the one after the
    // change from 3 to 7 is expected to add an entry.
    shadowOf(Looper.getMainLooper()).idle();
    observer.unregister();
    // After unregister, the change to 1 must not reach the list, which is why the final
    // expectation holds a single entry.
    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
    app.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(Arrays.asList("3->7"), changes);
  }

  @Test
  public void llSurvivesAParcelAndComparesByValue() {
    ll original = new ll("id-1", "English", "https://cdn/en.vtt");
    Parcel parcel = Parcel.obtain();
    original.writeToParcel(parcel, 0);
    // Rewinding to position 0 is needed before reading, or createFromParcel would start at the end
    // of the written data.
    parcel.setDataPosition(0);
    ll copy = ll.CREATOR.createFromParcel(parcel);
    parcel.recycle();

    assertEquals(original, copy);
    assertEquals(original.hashCode(), copy.hashCode());
    assertEquals("id-1: url=https://cdn/en.vtt", copy.toString());
    // Changing only the second constructor argument must break equality, while two objects with
    // null second and third arguments still compare equal.
    assertNotEquals(original, new ll("id-1", "French", "https://cdn/en.vtt"));
    assertEquals(new ll("id-2", null, null), new ll("id-2", null, null));
  }
}
