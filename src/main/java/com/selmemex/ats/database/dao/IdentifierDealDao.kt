/*
 * Room DAO that clears every row of the identifiers_deal table.
 */
package com.selmemex.ats.database.dao

import androidx.room.Dao
import androidx.room.Query

@Deprecated(message = "Not in phase 1 of LR ATS Manager")
@Dao
internal interface IdentifierDealDao {
    @Query("DELETE FROM identifiers_deal")
    suspend fun deleteAll()
}
