package com.selmemex.ats

import com.selmemex.ats.callbacks.LRCompletionHandlerCallback
import com.selmemex.ats.callbacks.LREnvelopeCallback
import com.selmemex.ats.model.LRAtsConfiguration
import com.selmemex.ats.model.LRIdentifierData

/**
 * The Ats Manager class, that initialize the SDK
 */
object LRAtsManager {

    /**
     * The initialize method is for SDK initialization.
     *
     * @param lrConfiguration the configuration provided by SelmeMex [com.selmemex.ats.model.LRAtsConfiguration]
     * @param lrCompletionHandlerCallback a callback to indicate the result of the initialization [com.selmemex.ats.callbacks.LRCompletionHandlerCallback]
     */
    fun initialize(lrConfiguration: LRAtsConfiguration, lrCompletionHandlerCallback: LRCompletionHandlerCallback) {
        // This object keeps no state of its own and forwards arguments unchanged, so all behaviour
        // comes from LRAtsManagerHelper.
        LRAtsManagerHelper.initialize(lrConfiguration, lrCompletionHandlerCallback)
    }

    /**
     * This api returns an envelope based on the supplied identifiers.
     *
     * The result is delivered through the callback.
     *
     * @param id the LRIdentifierData we will be creating the envelope for [com.selmemex.ats.model.LRIdentifierData]
     * @param callback the envelope callback [com.selmemex.ats.callbacks.LREnvelopeCallback]
     */
    fun getEnvelope(id: LRIdentifierData, callback: LREnvelopeCallback) {
        // The method returns nothing, so the envelope or any error can reach the caller only
        // through the callback.
        LRAtsManagerHelper.getEnvelope(id, callback)
    }

    /**
     * A setter for the consent flag used when the legislation is “None”
     *
     * @param hasConsent the consent flag
     */
    fun setHasConsentForNoLegislation(hasConsent: Boolean) {
        // No copy of the flag is kept here, so LRAtsManagerHelper holds the current value.
        LRAtsManagerHelper.hasConsentForNoLegislation = hasConsent
    }
}
