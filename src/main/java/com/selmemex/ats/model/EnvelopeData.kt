package com.selmemex.ats.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The stored envelope: the identifier it was made for, when it was fetched and last refreshed.
 */
@Entity(tableName = "envelope")
data class EnvelopeData(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val envelope: String?,
    val identifier: String,
    val createdAt: Long,
    val refreshedAt: Long
)
