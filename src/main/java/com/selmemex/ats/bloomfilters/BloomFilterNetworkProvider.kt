/*
 * Holds the nullable dependencies for fetching bloom filters: configuration, DownloadManager,
 * OkHttp client, content resolver and a file directory.
 */
package com.selmemex.ats.bloomfilters

import android.app.DownloadManager
import android.content.ContentResolver

import com.selmemex.ats.ConfigurationProvider
import com.selmemex.ats.model.BloomFilterData

import java.io.File

import okhttp3.OkHttpClient

class BloomFilterNetworkProvider(
    private val configurationProvider: ConfigurationProvider?,
    private val downloadManager: DownloadManager?,
    private val client: OkHttpClient?,
    private val lrContentResolver: ContentResolver?,
    private val fileDir: File?
) {

    /**
     * An in-memory map of filter data keyed by String, separate for each instance.
     */
    private val downloadedFilters = mutableMapOf<String, BloomFilterData>()
}
