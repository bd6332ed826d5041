/*
 * Keeps LRAtsManagerHelper.appInForeground in step with a lifecycle owner: it is set true in
 * onStart and false in onStop, and the other callbacks only run the default behaviour.
 */
package com.selmemex.ats

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class LRBackgroundObserver: DefaultLifecycleObserver {
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        LRAtsManagerHelper.appInForeground = true
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        // Background is marked on stop, not on pause, so an owner that is paused but still visible
        // counts as foreground.
        LRAtsManagerHelper.appInForeground = false
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }
}
