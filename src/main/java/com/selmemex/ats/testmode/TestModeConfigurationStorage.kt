package com.selmemex.ats.testmode

import android.content.Context
import com.selmemex.ats.model.Configuration
import com.selmemex.ats.storage.ConfigurationStorage
import com.selmemex.ats.storage.configurationJsonSettings
import kotlinx.serialization.json.Json

/**
 * Test mode's configuration, shipped with the SDK as a resource, so test mode needs no
 * configuration service.
 */
internal class TestModeConfigurationStorage(context: Context) : ConfigurationStorage(context) {

    /**
     * The name is relative, so the file must sit in this class's package; null when the resource
     * is absent, while malformed JSON throws.
     */
    override suspend fun getConfiguration(): Configuration? =
        javaClass.getResourceAsStream("test_mode_configuration.json")?.bufferedReader()?.use {
            Json { configurationJsonSettings() }.decodeFromString(Configuration.serializer(), it.readText())
        }
}
