package com.selmemex.ats.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A downloaded bloom filter and the file it is kept in.
 */
@Entity(tableName = "bloom_filters")
data class BloomFilterData(@PrimaryKey val id: String, val filePath: String?)
