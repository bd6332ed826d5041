/*
 * Thin wrapper over the Room database chosen by the vendor flag, forwarding each suspend call to
 * the matching DAO. Every call is null-safe, so without a database the operations do nothing and
 * getEnvelope returns null.
 */
package com.selmemex.ats.database

import android.content.Context

import com.selmemex.ats.model.EnvelopeData

class DatabaseManager(private val context: Context, isVendor: Boolean) {

    /**
     * Obtained once at construction and nullable, which is why every call below goes through safe
     * calls.
     */
    private var lrAtsManagerDatabase: LRAtsManagerDatabase? =
        LRAtsManagerDatabase.getVendorDatabase(context, isVendor)

    suspend fun deleteAllIdentifiers() {
        lrAtsManagerDatabase?.identifierDao()?.deleteAll()
    }

    suspend fun deleteAllBloomFilters() {
        lrAtsManagerDatabase?.bloomFilterDao()?.deleteAll()
    }

    suspend fun saveEnvelope(data: EnvelopeData) {
        lrAtsManagerDatabase?.envelopeDao()?.insert(data)
    }

    suspend fun updateEnvelope(data: EnvelopeData) {
        lrAtsManagerDatabase?.envelopeDao()?.update(data)
    }

    /**
     * Returns the first stored envelope row, or null when the table is empty or no database
     * exists.
     */
    suspend fun getEnvelope(): EnvelopeData? = lrAtsManagerDatabase?.envelopeDao()?.findEnvelope()

    suspend fun deleteEnvelope(id: Long) {
        lrAtsManagerDatabase?.envelopeDao()?.deleteEnvelopeForId(id)
    }

    suspend fun deleteAllEnvelopes() {
        lrAtsManagerDatabase?.envelopeDao()?.deleteAll()
    }

    suspend fun deleteAllIdentifierDeals() {
        lrAtsManagerDatabase?.identifierDealDao()?.deleteAll()
    }
}
