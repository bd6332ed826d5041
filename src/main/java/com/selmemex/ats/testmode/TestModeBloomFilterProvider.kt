/*
 * Declares a test-mode BloomFilterProvider that overrides nothing, so every call runs the parent's
 * behaviour with the network provider, cache and possibly null storage handed in.
 */
package com.selmemex.ats.testmode

import com.selmemex.ats.bloomfilters.BloomFilterCache
import com.selmemex.ats.bloomfilters.BloomFilterNetworkProvider
import com.selmemex.ats.bloomfilters.BloomFilterProvider
import com.selmemex.ats.storage.ConfigurationStorage

internal class TestModeBloomFilterProvider(
    bloomFilterNetworkProvider: BloomFilterNetworkProvider,
    bloomFilterCache: BloomFilterCache,
    configurationStorage: ConfigurationStorage?
) : BloomFilterProvider(bloomFilterNetworkProvider, bloomFilterCache, configurationStorage)
