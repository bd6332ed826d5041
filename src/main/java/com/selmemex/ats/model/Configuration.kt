package com.selmemex.ats.model

import kotlinx.serialization.Serializable

/**
 * The placement's configuration as the configuration service returns it.
 */
@Serializable
data class Configuration(
    val pId: Int? = null,
    val isPlacementApproved: Boolean? = null,
    val isLoggingEnabled: Boolean? = null,
    val atsEnabledCountries: List<String>? = null,
    val geoTargeting: GeoTargeting? = null
)

/**
 * Where GDPR and CCPA apply; either is null when the answer leaves it out.
 */
@Serializable
data class GeoTargeting(val gdpr: Legislation? = null, val ccpa: Legislation? = null)

/**
 * Where a legislation applies: in all countries, or in those listed.
 */
@Serializable
data class Legislation(val allCountries: Boolean? = null, val countries: List<String>? = null)
