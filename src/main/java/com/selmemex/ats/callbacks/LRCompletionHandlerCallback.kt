/*
 * Single-method callback reporting whether an operation succeeded, with an optional error.
 */
package com.selmemex.ats.callbacks

import com.selmemex.ats.LRError

fun interface LRCompletionHandlerCallback {
    fun invoke(success: Boolean, error: LRError?)
}
