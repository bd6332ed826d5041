/*
 * Test-mode DealIDProvider with no overrides; forwards the nullable database manager unchanged.
 */
package com.selmemex.ats.testmode

import com.selmemex.ats.database.DatabaseManager
import com.selmemex.ats.deal.DealIDProvider

internal class TestModeDealIDProvider(databaseManager: DatabaseManager?) :
    DealIDProvider(databaseManager)
