/*
 * A completion callback that does nothing with the success flag or error it receives.
 */
package com.selmemex.ats

import com.selmemex.ats.callbacks.LRCompletionHandlerCallback

class ResetAndInitializeCallback internal constructor() : LRCompletionHandlerCallback {
    override fun invoke(success: Boolean, error: LRError?) {
    }
}
