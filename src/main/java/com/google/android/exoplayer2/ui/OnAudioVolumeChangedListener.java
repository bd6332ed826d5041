/*
 * Callback that receives a stream's volume before and after a change.
 */
package com.google.android.exoplayer2.ui;

public interface OnAudioVolumeChangedListener {
    void onAudioVolumeChanged(int previousVolume, int currentVolume);
}
