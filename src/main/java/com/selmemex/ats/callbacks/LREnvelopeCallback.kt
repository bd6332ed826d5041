/*
 * Single-method callback delivering an envelope or an error, either possibly null.
 */
package com.selmemex.ats.callbacks

import com.selmemex.ats.LRError
import com.selmemex.ats.model.Envelope

fun interface LREnvelopeCallback {
    fun invoke(envelope: Envelope?, error: LRError?)
}
