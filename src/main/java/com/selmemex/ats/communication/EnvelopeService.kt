/*
 * Retrofit declarations that fetch a new identity envelope from hashed identifiers and refresh an
 * existing one. Both pass the partner id, consent values and an Origin header.
 */
package com.selmemex.ats.communication

import com.selmemex.ats.model.Envelope

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

internal interface EnvelopeService {

    /**
     * Several parameters reuse the it and iv names, so each non-null identity adds its own
     * type/value pair in declaration order, and Retrofit leaves out null query values entirely.
     */
    @GET("identity/envelope?")
    suspend fun retrieveEnvelope(
        @Query("pid") pid: Int?,
        @Query("it") emailIdentityType: Int?,
        @Query("iv") emailIdentityValue: String?,
        @Query("it") phoneIdentityType: Int?,
        @Query("iv") phoneIdentityValue: String?,
        @Query("it") dtqIdentityType: Int?,
        @Query("iv") dtqIdentityValue: String?,
        @Query("it") partnerRecordType: Int?,
        @Query("iv") partnerRecordValue: String?,
        @Query("ct") consentType: Int?,
        @Query("cv") consentString: String?,
        @Header("Origin") origin: String?
    ): Response<Envelope>

    @GET("identity/envelope/refresh?")
    suspend fun refreshEnvelope(
        @Query("pid") pid: Int?,
        @Query("it") identityType: Int?,
        @Query("iv") envelope: String?,
        @Query("ct") consentType: Int?,
        @Query("cv") consentString: String?,
        @Header("Origin") origin: String?
    ): Response<Envelope>
}
