package com.selmemex.ats.storage

import kotlinx.serialization.json.JsonBuilder

/**
 * JSON settings for configurations and other service answers: fields the SDK does not know are
 * skipped.
 */
fun JsonBuilder.configurationJsonSettings() {
    ignoreUnknownKeys = true
    explicitNulls = false
}
