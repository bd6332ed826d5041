/*
 * Retrofit declaration fetching geolocation data from the root path of its base URL.
 */
package com.selmemex.ats.communication

import com.selmemex.ats.model.Geolocation

import retrofit2.Response
import retrofit2.http.GET

internal interface GeolocationService {

    @GET("/")
    suspend fun retrieveGeolocation(): Response<Geolocation>
}
