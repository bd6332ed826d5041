/*
 * Forwards bloom filter deletion to the database manager. With a null manager, it does nothing.
 */
package com.selmemex.ats.bloomfilters

import com.selmemex.ats.database.DatabaseManager

class BloomFilterCache(private val databaseManager: DatabaseManager?) {

    suspend fun deleteAllBloomFilters() {
        databaseManager?.deleteAllBloomFilters()
    }
}
