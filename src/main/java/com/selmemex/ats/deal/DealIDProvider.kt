/*
 * Provider whose only operation clears stored identifier deals, doing nothing when no database
 * manager is given.
 */
package com.selmemex.ats.deal

import com.selmemex.ats.database.DatabaseManager

@Deprecated("Not in phase 1 of LR ATS Manager")
internal open class DealIDProvider(private val databaseManager: DatabaseManager?) {

    suspend fun deleteAllIdentifierDeals() {
        databaseManager?.deleteAllIdentifierDeals()
    }
}
