/*
 * Fronts bloom filter access over network, cache and storage. Deletion goes only to the cache,
 * which passes it on to the database.
 */
package com.selmemex.ats.bloomfilters

import com.selmemex.ats.storage.ConfigurationStorage

open class BloomFilterProvider(
    private val bloomFilterNetworkProvider: BloomFilterNetworkProvider?,
    private val bloomFilterCache: BloomFilterCache?,
    private val configurationStorage: ConfigurationStorage?
) {

    suspend fun deleteAllBloomFilters() {
        bloomFilterCache?.deleteAllBloomFilters()

    }
}
