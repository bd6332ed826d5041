/*
 * Test-mode ConfigurationProvider that passes its four arguments unchanged to the parent and
 * changes only whether a new configuration is reported.
 */
package com.selmemex.ats.testmode

import com.selmemex.ats.ConfigurationProvider
import com.selmemex.ats.communication.RetrofitClient
import com.selmemex.ats.model.LRAtsConfiguration
import com.selmemex.ats.persistance.SharedPreferencesStorage
import com.selmemex.ats.storage.ConfigurationStorage

internal class TestModeConfigurationProvider(
    retrofitClient: RetrofitClient,
    configurationStorage: ConfigurationStorage?,
    configuration: LRAtsConfiguration,
    sharedPreferencesStorage: SharedPreferencesStorage?
) : ConfigurationProvider(
    retrofitClient,
    configurationStorage,
    configuration,
    sharedPreferencesStorage
) {

    /**
     * Always answers false without any network request, so a check through this method never finds
     * a newer configuration.
     */
    override suspend fun isNewConfigurationAvailable(): Boolean = false
}
