package com.selmemex.ats.model

/**
 * The app's settings for the SDK: its configuration (app) id, test mode and logging to files.
 */
data class LRAtsConfiguration(
    val configurationId: String?,
    val isTestMode: Boolean = false,
    val logToFileEnabled: Boolean = false
)
