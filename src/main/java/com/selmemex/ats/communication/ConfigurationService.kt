/*
 * Retrofit declarations for one remote JSON configuration file, where a GET fetches and parses it,
 * a HEAD checks it without a body, and both send the SDK version header.
 */
package com.selmemex.ats.communication

import com.selmemex.ats.model.Configuration

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.HEAD
import retrofit2.http.Header

internal interface ConfigurationService {

    @GET("ats_on_device_selmemex.json")
    suspend fun retrieveConfiguration(
        @Header("lr-ats-sdk-version") sdkVersion: String
    ): Response<Configuration?>

    @HEAD("ats_on_device_selmemex.json")
    suspend fun checkConfiguration(
        @Header("lr-ats-sdk-version") sdkVersion: String
    ): Response<Void>

}
