package com.selmemex.ats.util

import android.net.ConnectivityManager

/**
 * Tells whether the device has a connected network.
 */
internal class NetworkHandler(private val connectivityManager: ConnectivityManager?) {

    /**
     * activeNetworkInfo is deprecated; a missing manager or network counts as offline.
     */
    @Suppress("DEPRECATION")
    fun hasInternet(): Boolean = connectivityManager?.activeNetworkInfo?.isConnected == true
}
