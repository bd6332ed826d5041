package com.selmemex.ats.model

/**
 * Events dispatched to the SDK events callback.
 */
enum class LREvent { LOADING, READY, RESET, DISABLED }
