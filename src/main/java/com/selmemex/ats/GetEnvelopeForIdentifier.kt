/*
 * Fetches an envelope for one hashed identifier on the IO dispatcher and reports the outcome
 * through dispatchGetEnvelopeResult. The result is the envelope, a generic error when none comes
 * back, or an error carrying the exception message when the fetch throws.
 */
package com.selmemex.ats

import com.selmemex.ats.model.Envelope
import com.selmemex.ats.model.LRIdentifierData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LRAtsManagerHelper.getEnvelopeForIdentifierTask(
    identifierData: LRIdentifierData,
    identifier: HashMap<String, String?>,
    identifierType: Int,
) {
    // Declared outside withContext so the value written on the IO dispatcher can be read back on
    // the calling context.
    var fetchedEnvelope: Envelope? = null
    try {
        withContext(Dispatchers.IO) {
            // Hashes missing from the map are passed as null; a missing context gives a domain of
            // just "//".
            fetchedEnvelope = envelopeProvider?.getEnvelope(
                sha1Hash = identifier["SHA-1"],
                sha256Hash = identifier["SHA-256"],
                md5Hash = identifier["MD5"],
                customIdHash = identifier["CustomId"],
                identifierType = identifierType,
                isInGdprScope = gdprApplies,
                isInCcpaScope = ccpaApplies,
                domain = "//${context?.packageName.orEmpty()}"
            )
        }
        // A null result takes the error branch, whether the provider returned null or
        // envelopeProvider itself is null.
        fetchedEnvelope?.let { dispatchGetEnvelopeResult(envelope = it, error = null, identifierData = identifierData) }
            ?: dispatchGetEnvelopeResult(
                envelope = null,
                error = LRError("Unable to get the envelope for identifier."),
                identifierData = identifierData
            )

    } catch (e: Exception) {
        // Any exception, including one thrown while dispatching the success result above, ends
        // here and is reported as an error result.
        dispatchGetEnvelopeResult(
            envelope = null,
            error = LRError("Error occurred while getting the envelope: ${e.message}"),
            identifierData = identifierData
        )
    }
}
