package com.selmemex.ats

/**
 * An SDK error with the reason as its message.
 */
data class LRError(val message: String)
