/*
 * Test-mode geolocation that skips the network and always returns a non-null Geolocation built
 * from "US" and an empty string.
 */
package com.selmemex.ats.testmode

import com.selmemex.ats.communication.RetrofitClient
import com.selmemex.ats.geolocation.GeolocationProvider
import com.selmemex.ats.model.Geolocation

internal class TestModeGeolocationProvider(
    retrofitClient: RetrofitClient
) : GeolocationProvider(retrofitClient) {

    override suspend fun getGeolocation(): Geolocation = Geolocation("US", "")
}
