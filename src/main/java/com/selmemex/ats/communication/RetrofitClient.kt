package com.selmemex.ats.communication

import com.selmemex.ats.storage.configurationJsonSettings
import kotlinx.serialization.json.Json
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/**
 * Retrofit over OkHttp for one of the SDK's services, JSON read with kotlinx serialization.
 *
 * The system property [SERVER_PROPERTY] (e.g. `http://127.0.0.1:8099`), when set, replaces the
 * scheme, host and port of every service URL and keeps its path; unset, the given URL is used.
 */
class RetrofitClient(baseUrl: String) {

    /**
     * Retrofit requires the base URL's path to end in "/".
     */
    private val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(serverUrl(baseUrl))
        .client(OkHttpClient())
        .addConverterFactory(Json { configurationJsonSettings() }.asConverterFactory(MediaType.get("application/json")))
        .build()

    internal fun getConfigurationService(): ConfigurationService = retrofit.create(ConfigurationService::class.java)

    internal fun getEnvelopeService(): EnvelopeService = retrofit.create(EnvelopeService::class.java)

    internal fun getGeolocationService(): GeolocationService = retrofit.create(GeolocationService::class.java)

    companion object {
        const val SERVER_PROPERTY = "selmemex.ats.server"

        private fun serverUrl(baseUrl: String): HttpUrl {
            // HttpUrl.get throws IllegalArgumentException on a malformed URL, for the base and the
            // property alike.
            val url = HttpUrl.get(baseUrl)
            // Only the scheme, host and port come from the property; its own path is ignored and
            // the base path, e.g. "/v1/", stays.
            val server = System.getProperty(SERVER_PROPERTY)?.let { HttpUrl.get(it) } ?: return url
            // The port is set explicitly. A property without a port yields its scheme's default,
            // not the base URL's port.
            return url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build()
        }
    }
}
