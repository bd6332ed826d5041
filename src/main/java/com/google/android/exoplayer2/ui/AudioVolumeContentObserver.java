package com.google.android.exoplayer2.ui;

import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

/**
 * Told of every change in the system settings; reports to the listener only when the volume of
 * its audio stream has changed since the last report.
 */
public class AudioVolumeContentObserver extends ContentObserver {
    private final OnAudioVolumeChangedListener mListener;
    private final AudioManager mAudioManager;
    private final int mAudioStreamType;
    private int mLastVolume;

    public AudioVolumeContentObserver(Handler handler, AudioManager audioManager, int audioStreamType,
                                      OnAudioVolumeChangedListener listener) {
        super(handler);
        mAudioManager = audioManager;
        mAudioStreamType = audioStreamType;
        mListener = listener;
        // The baseline is read here, so the first change is measured against the volume at
        // construction.
        mLastVolume = audioManager.getStreamVolume(mAudioStreamType);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        int currentVolume = mAudioManager.getStreamVolume(mAudioStreamType);
        // Settings changes that leave this stream's volume equal are dropped.
        if (currentVolume != mLastVolume) {
            int previousVolume = mLastVolume;
            // Updated before the listener runs, e.g. 5 to 7 reports (5, 7) and the next change
            // compares against 7.
            mLastVolume = currentVolume;
            mListener.onAudioVolumeChanged(previousVolume, currentVolume);
        }
    }
}
