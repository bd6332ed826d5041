/*
 * Keeps the app's Configuration current by asking the remote service whether a newer one exists
 * and downloading it when so. fetchConfiguration is the entry point: it calls
 * isNewConfigurationAvailable, then either downloadNewConfiguration or falls back to the copy held
 * in configurationStorage. The configuration field is shared state set by each download outcome.
 * The Expires header saved in sharedPrefs is what the next availability check compares against.
 * Request errors and unexpected codes reload the stored copy and still report true, while 403 and
 * 404 report false.
 */
package com.selmemex.ats

import com.selmemex.ats.communication.RetrofitClient
import com.selmemex.ats.model.Configuration
import com.selmemex.ats.model.LRAtsConfiguration
import com.selmemex.ats.persistance.SharedPreferencesStorage
import com.selmemex.ats.storage.ConfigurationStorage
import com.selmemex.ats.util.Constants
import com.selmemex.ats.util.DateTimeHandler
import com.selmemex.ats.util.logD
import com.selmemex.ats.util.logI
import com.selmemex.ats.util.logW
import java.util.Calendar
import retrofit2.Response

open class ConfigurationProvider(
    private val retrofitClient: RetrofitClient,
    private val configurationStorage: ConfigurationStorage?,
    private val atsConfiguration: LRAtsConfiguration,
    private val sharedPrefs: SharedPreferencesStorage?
) {
    var configuration: Configuration? = null

    /**
     * Returns false only through the 403 and 404 download branches; the up-to-date path always
     * returns true.
     */
    suspend fun fetchConfiguration(): Boolean = when {
        isNewConfigurationAvailable() -> downloadNewConfiguration()
        else -> {
            logD(this, "Configuration is up to date, no need to fetch it.")
            // Storage is read only while nothing is in memory, so a configuration already held is
            // kept; it stays null when storage is absent or returns null.
            if (configuration == null) {
                configuration = configurationStorage?.getConfiguration()
            }
            true
        }
    }

    open suspend fun isNewConfigurationAvailable(): Boolean {
        logD(this, "Checking if new configuration should be downloaded.")
        // Any exception from the request or the date comparison yields true, so a download is
        // tried rather than skipped.
        return try {
            val response = retrofitClient.getConfigurationService().checkConfiguration("1.4.3")
            DateTimeHandler.isDateNewer(sharedPrefs?.getConfigurationDateModified(), response.headers().get("Expires"))
        } catch (ex: Exception) {
            logW(this, "Error while parsing configuration last modified date. ${ex.message}")
            // Error while checking configuration, try to download it
            true
        }
    }

    suspend fun downloadNewConfiguration(): Boolean {
        logI(this, "Fetching configuration...")
        val response: Response<Configuration?>
        // The request and the response handling are wrapped separately, but failures in either
        // fall back to the stored configuration and return true.
        try {
            response = retrofitClient.getConfigurationService().retrieveConfiguration("1.4.3")
        } catch (error: Exception) {
            logW(this, "Fetching configuration error. $error")
            return handleFetchingFailure()
        }
        try {
            logD(this, "Configuration fetched: $response")
            return when (response.code()) {
                Constants.ResponseCode.FORBIDDEN.value -> responseForbidden()
                Constants.ResponseCode.NOT_FOUND.value -> responseNotFound()
                Constants.ResponseCode.OK.value -> responseOk(response)
                else -> handleFetchingFailure()
            }
        } catch (error: Exception) {
            logW(this, "Fetching configuration error. $error")
            return handleFetchingFailure()
        }
    }

    private suspend fun responseOk(response: Response<Configuration?>): Boolean {
        // A null body is still assigned and stored, replacing any earlier configuration.
        configuration = response.body()
        configurationStorage?.storeConfiguration(configuration)
        if (sharedPrefs != null) {
            // Without an Expires header the current time is saved instead, so the next check
            // compares against the moment of download.
            val headerDate = response.headers().get("Expires") ?: DateTimeHandler.calendarToDate(Calendar.getInstance())
            sharedPrefs.saveConfigurationDateModified(headerDate)
        }
        return true
    }

    private suspend fun responseForbidden(): Boolean {
        logW(this, "Response code 403: Configuration authorization error.")
        handleInvalidConfiguration()
        return false
    }

    private suspend fun responseNotFound(): Boolean {
        logW(this, "Response code 404: Configuration not found.")
        handleInvalidConfiguration()
        return false
    }

    /**
     * Returns true, unlike the 403 and 404 handlers, so callers of fetchConfiguration treat these
     * failures as success.
     */
    private suspend fun handleFetchingFailure(): Boolean {
        handleInvalidConfiguration()
        return true
    }

    private suspend fun handleInvalidConfiguration(): Configuration? {
        logD(this, "Fetching configuration failed with error response, use last good configuration.")
        val configuration = configurationStorage?.getConfiguration()
        this.configuration = configuration
        // Writes the configuration just read back to storage, passing null when storage had none.
        configurationStorage?.storeConfiguration(configuration)
        return configuration
    }

}
