/*
 * Listener receiving errors and events through two separate callback methods.
 */
package com.selmemex.ats.callbacks

import com.selmemex.ats.LRError
import com.selmemex.ats.model.LREvent

interface LRAtsManagerCallback {

    fun didReceiveError(error: LRError)
    fun eventFired(event: LREvent)
}
