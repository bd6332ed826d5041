/*
 * Replaces envelope fetching and refreshing with local generation. Both overrides ignore their
 * hashes, consent flags and domain, and return a new Envelope wrapping a random string from the
 * generator, logging its value.
 */
package com.selmemex.ats.testmode

import com.selmemex.ats.ConfigurationProvider
import com.selmemex.ats.communication.RetrofitClient
import com.selmemex.ats.envelopes.EnvelopeNetworkProvider
import com.selmemex.ats.model.Envelope
import com.selmemex.ats.persistance.SharedPreferencesStorage
import com.selmemex.ats.util.StringGenerator
import com.selmemex.ats.util.logD

/**
 * The generator defaults to a new StringGenerator and can be replaced through the constructor.
 */
internal class TestModeEnvelopeNetworkProvider(
    retrofitClient: RetrofitClient,
    sharedPreferencesStorage: SharedPreferencesStorage?,
    configurationProvider: ConfigurationProvider?,
    private val stringGenerator: StringGenerator = StringGenerator()
) : EnvelopeNetworkProvider(retrofitClient, sharedPreferencesStorage, configurationProvider) {

    /**
     * The result is never null despite the nullable return type, and no hash, id type or consent
     * argument is read.
     */
    override suspend fun getEnvelope(
        emailHashes: String?,
        phoneHashes: String?,
        dtqHashes: String?,
        partnerRecordHashes: String?,
        idType: Int,
        tcfConsent: Boolean?,
        ccpaConsent: Boolean?,
        domain: String?
    ): Envelope? = Envelope(stringGenerator.getRandomString()).also {
        logD(this, "Envelope generated: ${it.envelope}")
    }

    /**
     * The envelope passed in is not used; each refresh yields a fresh random value instead of
     * extending the old one.
     */
    override suspend fun refreshEnvelope(
        envelope: Envelope,
        tcfConsent: Boolean?,
        ccpaConsent: Boolean?,
        domain: String?
    ): Envelope? = Envelope(stringGenerator.getRandomString()).also {
        logD(this, "Envelope refreshed: ${it.envelope}")
    }
}
