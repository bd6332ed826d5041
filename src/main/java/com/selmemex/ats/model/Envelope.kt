package com.selmemex.ats.model

import kotlinx.serialization.Serializable

/**
 * The envelope as the envelope service returns it.
 */
@Serializable
data class Envelope(val envelope: String?)
