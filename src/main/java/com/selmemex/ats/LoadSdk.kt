/*
 * Drives SDK initialization as a small status machine. A call is refused while the status is
 * DISABLED or LOADING. Otherwise the status moves to LOADING, the configuration fetch and the
 * country and consent checks run on the IO dispatcher, and the status ends at READY or ERROR. The
 * completion callback is told the outcome, and READY is also announced as an event.
 */
package com.selmemex.ats

import com.selmemex.ats.callbacks.LRCompletionHandlerCallback
import com.selmemex.ats.model.LREvent
import com.selmemex.ats.model.SdkStatus
import com.selmemex.ats.util.logD
import com.selmemex.ats.util.logE
import com.selmemex.ats.util.logW
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

internal suspend fun LRAtsManagerHelper.loadSdkTask(
    coroutineScope: CoroutineScope,
    lrCompletionHandlerCallback: LRCompletionHandlerCallback
) {
    try {
        // A DISABLED SDK both fails the callback and dispatches the DISABLED event, while a
        // LOADING rejection only notifies the caller.
        if (sdkStatus == SdkStatus.DISABLED) {
            lrCompletionHandlerCallback.invoke(
                false,
                LRError("Initialization is not possible, because SDK is disabled.")
            )
            logE(coroutineScope, "Initialization is not possible, because SDK is disabled.")
            dispatchEvent(LREvent.DISABLED)
            return
        }

        if (sdkStatus == SdkStatus.LOADING) {
            lrCompletionHandlerCallback.invoke(
                false,
                LRError("SDK is already initializing")
            )
            return
        }

        // The status becomes LOADING only after both checks pass, so a rejected call leaves the
        // current status unchanged; it is set before the switch to IO, so a call that starts
        // meanwhile is rejected.
        sdkStatus = SdkStatus.LOADING
        withContext(Dispatchers.IO) {
            dispatchEvent(LREvent.LOADING)
            if (lrConfiguration?.isTestMode == true) {
                logW(this, "\n-------------------\nSDK is in test mode\n-------------------")
            }
            // Started with async and awaited at once, so the later steps run only after the fetch
            // finishes.
            val onlineConfigPull = async { fetchConfiguration() }
            onlineConfigPull.await()
            logD(this, configurationProvider?.configuration.toString())
            updateEnvelopeHelpers()
            // A failed country or consent check throws IllegalArgumentException, which the handler
            // below turns into ERROR and a failed callback.
            if (!checkIfCountryIsAtsEnabled()) {
                throw IllegalArgumentException("Device country is not enabled in ATS placement.")
            }

            checkWhichLegalRulesApply()
            val consentPresent = hasConsent()
            logD(this, "Consent present: $consentPresent")
            if (!consentPresent) throw IllegalArgumentException("No consent provided by user!")
        }

        sdkStatus = SdkStatus.READY
        logD(coroutineScope, "SDK status: $sdkStatus")
        lrCompletionHandlerCallback.invoke(true, null)
        dispatchEvent(LREvent.READY)
    } catch (e: CancellationException) {
        throw e
    } catch (e: IllegalArgumentException) {
        logE(coroutineScope, e.localizedMessage)
        sdkStatus = SdkStatus.ERROR
        lrCompletionHandlerCallback.invoke(
            false,
            LRError(e.localizedMessage ?: "Unknown error occurred!")
        )
    } catch (e: Exception) {
        logE(coroutineScope, e.localizedMessage)
        sdkStatus = SdkStatus.ERROR
        lrCompletionHandlerCallback.invoke(
            false,
            LRError(e.localizedMessage ?: "Unknown error occurred!")
        )
    }
}
