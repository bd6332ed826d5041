package com.selmemex.ats.envelopes

import com.selmemex.ats.ConfigurationProvider
import com.selmemex.ats.database.DatabaseManager
import com.selmemex.ats.model.Envelope
import com.selmemex.ats.model.EnvelopeData
import com.selmemex.ats.util.Constants
import com.selmemex.ats.util.logD

/**
 * Gives the envelope for an identifier: the stored one while it is fresh, refreshed once it is
 * older than [Constants.ENVELOPE_DEFAULT_REFRESH_INTERVAL], and a new one once it is older than
 * [Constants.ENVELOPE_DEFAULT_TTL] or was made for another identifier. One envelope is stored.
 */
internal class EnvelopeProvider(
    var networkProvider: EnvelopeNetworkProvider?,
    private val databaseManager: DatabaseManager?,
    configurationHandler: ConfigurationProvider?
) {

    suspend fun getEnvelope(
        sha1Hash: String?,
        sha256Hash: String?,
        md5Hash: String?,
        customIdHash: String?,
        identifierType: Int,
        isInGdprScope: Boolean?,
        isInCcpaScope: Boolean?,
        domain: String
    ): Envelope? {
        // The type and all four hashes form the key a stored envelope must match; a null hash
        // joins as "null", so type 4 with only SHA-1 "ab" gives "4|ab|null|null|null".
        val identifier = listOf(identifierType, sha1Hash, sha256Hash, md5Hash, customIdHash).joinToString("|")
        val now = System.currentTimeMillis()
        val stored = databaseManager?.getEnvelope()

        // A stored envelope is reused only for the same key and while younger than the TTL,
        // counted from createdAt.
        if (stored != null && stored.identifier == identifier && now - stored.createdAt < Constants.ENVELOPE_DEFAULT_TTL) {
            if (now - stored.refreshedAt < Constants.ENVELOPE_DEFAULT_REFRESH_INTERVAL) {
                logD(this, "Using stored envelope.")
                return Envelope(stored.envelope)
            }
            // A failed refresh keeps the stored envelope, which is still within its TTL.
            val refreshed = networkProvider?.refreshEnvelope(Envelope(stored.envelope), isInGdprScope, isInCcpaScope, domain)
                ?: return Envelope(stored.envelope)
            // createdAt is kept, so refreshing never extends the TTL past the first fetch.
            databaseManager?.updateEnvelope(stored.copy(envelope = refreshed.envelope, refreshedAt = now))
            return refreshed
        }

        // Only one envelope is kept: the old one goes before the new fetch, so a failed fetch
        // leaves none stored and returns null.
        stored?.let { databaseManager?.deleteEnvelope(it.id) }
        // E-mail hashes go together as one identity value; phone and custom ids have one each.
        val envelope = networkProvider?.getEnvelope(
            emailHashes = if (identifierType == 4) listOfNotNull(sha1Hash, sha256Hash, md5Hash).joinToString(",").ifEmpty { null } else null,
            phoneHashes = if (identifierType == 11) sha1Hash else null,
            dtqHashes = null,
            partnerRecordHashes = if (identifierType == 15) customIdHash else null,
            idType = identifierType,
            tcfConsent = isInGdprScope,
            ccpaConsent = isInCcpaScope,
            domain = domain
        ) ?: return null
        // A new envelope starts with createdAt and refreshedAt both at now.
        databaseManager?.saveEnvelope(EnvelopeData(envelope = envelope.envelope, identifier = identifier, createdAt = now, refreshedAt = now))
        return envelope
    }

    suspend fun deleteAllEnvelopes() {
        databaseManager?.deleteAllEnvelopes()
    }
}
