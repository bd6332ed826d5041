/*
 * Watches the system settings content for changes and passes each one to an observer built for one
 * audio stream and one listener. Call register before unregister.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;

public class AudioVolumeObserver {
    private final Context mContext;
    private final AudioManager mAudioManager;
    private AudioVolumeContentObserver mAudioVolumeContentObserver;

    /**
     * Constructor.
     *
     * @param context Context.
     */
    public AudioVolumeObserver(final Context context) {
        mContext = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void register(final int audioStream, final OnAudioVolumeChangedListener listener) {
        // The no-argument Handler binds to the calling thread's Looper, so register must run on a
        // thread that has one, and the observer's callbacks are posted there.
        final Handler handler = new Handler();
        mAudioVolumeContentObserver = new AudioVolumeContentObserver(handler, mAudioManager,
                audioStream, listener);
        // Passing true also matches descendant URIs under Settings.System, not just the root URI.
        mContext.getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true,
                mAudioVolumeContentObserver);
    }

    public void unregister() {
        // The null check, and clearing the field afterwards, make repeated or early unregister
        // calls do nothing.
        if (mAudioVolumeContentObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mAudioVolumeContentObserver);
            mAudioVolumeContentObserver = null;
        }
    }
}
