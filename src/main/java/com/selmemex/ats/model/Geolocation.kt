package com.selmemex.ats.model

import kotlinx.serialization.Serializable

/**
 * The device's country and region as the geolocation service returns them.
 */
@Serializable
data class Geolocation(val country: String?, val region: String? = null)
