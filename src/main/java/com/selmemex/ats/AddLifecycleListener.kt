/*
 * Re-registers the helper's lifecycle observer on the process lifecycle, removing it first so
 * repeated calls leave one registration.
 */
package com.selmemex.ats

import androidx.lifecycle.ProcessLifecycleOwner

internal fun LRAtsManagerHelper.addLifecycleListenerTask() {
    ProcessLifecycleOwner.get()
        .lifecycle
        .removeObserver(lifecycleObserver)
    ProcessLifecycleOwner.get()
        .lifecycle
        .addObserver(lifecycleObserver)
}
