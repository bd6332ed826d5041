/*
 * Requests new or refreshed envelopes from the envelope service, adding the configured partner id
 * and consent parameters derived from the TCF and CCPA flags. Any non-success response or thrown
 * exception becomes a logged warning and a null result, so callers see only an envelope or null.
 */
package com.selmemex.ats.envelopes

import com.selmemex.ats.ConfigurationProvider
import com.selmemex.ats.communication.RetrofitClient
import com.selmemex.ats.model.Envelope
import com.selmemex.ats.persistance.SharedPreferencesStorage
import com.selmemex.ats.util.logD
import com.selmemex.ats.util.logW

internal open class EnvelopeNetworkProvider(
    private val retrofitClient: RetrofitClient,
    private val sharedPreferencesStorage: SharedPreferencesStorage?,
    private val configurationProvider: ConfigurationProvider?
) {

    open suspend fun getEnvelope(
        emailHashes: String?,
        phoneHashes: String?,
        dtqHashes: String?,
        partnerRecordHashes: String?,
        idType: Int,
        tcfConsent: Boolean?,
        ccpaConsent: Boolean?,
        domain: String?
    ): Envelope? = try {
        // Each identity type is sent only when its hash string is present, so a missing hash
        // leaves both its it and iv out of the query.
        val response = retrofitClient.getEnvelopeService().retrieveEnvelope(
            configurationProvider?.configuration?.pId,
            if (emailHashes != null) idType else null,
            emailHashes,
            if (phoneHashes != null) idType else null,
            phoneHashes,
            if (dtqHashes != null) idType else null,
            dtqHashes,
            if (partnerRecordHashes != null) idType else null,
            partnerRecordHashes,
            checkConsentType(tcfConsent, ccpaConsent),
            checkConsentString(tcfConsent, ccpaConsent),
            domain
        )

        // body() can still be null on success, and that null is passed through unchanged.
        if (response.isSuccessful) {
            logD(this, "Generating new envelope: ${response.raw().request().url()}")
            logD(this, "Response get envelope string: ${response.body()?.envelope}")
            response.body()
        } else {
            logW(this, "Failed to retrieve envelope: ${response.errorBody()?.string()}")
            null
        }
    } catch (e: Exception) {
        logW(this, "Failed to retrieve envelope. ${e.message}")
        null
    }

    open suspend fun refreshEnvelope(
        envelope: Envelope,
        tcfConsent: Boolean?,
        ccpaConsent: Boolean?,
        domain: String?
    ): Envelope? = try {
        // Refresh sends the stored envelope string as the identity value with a fixed identity
        // type of 19, whatever type was used when it was created.
        val response = retrofitClient.getEnvelopeService().refreshEnvelope(
            configurationProvider?.configuration?.pId,
            19,
            envelope.envelope,
            checkConsentType(tcfConsent, ccpaConsent),
            checkConsentString(tcfConsent, ccpaConsent),
            domain
        )

        if (response.isSuccessful) {
            logD(this, "Refreshing envelope: ${response.raw().request().url()}")
            logD(this, "Response refresh envelope string: ${response.body()?.envelope}")
            response.body()
        } else {
            logW(this, "Failed to refresh envelope: ${response.errorBody()?.string()}")
            null
        }
    } catch (e: Exception) {
        logW(this, "Failed to refresh envelope. ${e.message}")
        null
    }

    // TCF consent takes precedence over CCPA consent
    private fun checkConsentType(tcfConsent: Boolean?, ccpaConsent: Boolean?): Int? = when {
        // Example: tcf true with any ccpa gives 4, tcf false or null with ccpa true gives 3, and
        // neither true gives null, so ct is omitted.
        tcfConsent == true -> 4
        ccpaConsent == true -> 3
        else -> null
    }

    /**
     * Mirrors checkConsentType so ct and cv agree. When consent is chosen but no string is stored,
     * an empty cv is sent rather than being left out.
     */
    private fun checkConsentString(tcfConsent: Boolean?, ccpaConsent: Boolean?): String? = when {
        tcfConsent == true -> sharedPreferencesStorage?.getTCString() ?: ""
        ccpaConsent == true -> sharedPreferencesStorage?.iabCCPA ?: ""
        else -> null
    }
}
