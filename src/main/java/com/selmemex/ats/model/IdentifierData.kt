package com.selmemex.ats.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Rows of the identifiers table and of the identifier deals table.
 */
@Entity(tableName = "identifiers")
data class IdentifierData(@PrimaryKey val identifier: String)

/**
 * The identifier is the key, so each identifier holds at most one deal id, which may be null.
 */
@Entity(tableName = "identifiers_deal")
data class IdentifierDealData(@PrimaryKey val identifier: String, val dealId: String?)
