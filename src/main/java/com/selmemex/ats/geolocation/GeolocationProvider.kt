package com.selmemex.ats.geolocation

import com.selmemex.ats.communication.RetrofitClient
import com.selmemex.ats.model.Geolocation
import com.selmemex.ats.util.logD
import com.selmemex.ats.util.logW

/**
 * Provider for geolocation.
 *
 * @property retrofitClient an instance of [RetrofitClient] that allows for making Retrofit calls.
 */
open class GeolocationProvider(
    private val retrofitClient: RetrofitClient
) {

    /**
     * Return [Geolocation] representing current geolocation, or null if it could not be retrieved.
     * @return [Geolocation]
     */
    open suspend fun getGeolocation(): Geolocation? {
        // It stays null on an error status, an empty body or any thrown exception, so the caller
        // sees just one failure signal.
        var geolocation: Geolocation? = null
        try {
            val response = retrofitClient.getGeolocationService().retrieveGeolocation()
            if (response.isSuccessful) {
                logD(this, "Response code: ${response.code()}")
                geolocation = response.body()
            }
        } catch (e: Exception) {
            // Every Exception is caught, network errors included, so a failure gets logged and
            // never reaches the caller.
            logW(this, "Failed to retrieve geolocation. $e")
        }
        return geolocation
    }
}
