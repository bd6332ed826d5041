/*
 * Room database of the SDK with four tables, each reached through its DAO. The companion caches
 * one instance per database file path for the life of the process, so repeated calls share a
 * single Room database rather than opening the file again.
 */
package com.selmemex.ats.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.selmemex.ats.database.dao.BloomFilterDao
import com.selmemex.ats.database.dao.EnvelopeDao
import com.selmemex.ats.database.dao.IdentifierDao
import com.selmemex.ats.database.dao.IdentifierDealDao
import com.selmemex.ats.model.BloomFilterData
import com.selmemex.ats.model.EnvelopeData
import com.selmemex.ats.model.IdentifierData
import com.selmemex.ats.model.IdentifierDealData

@Suppress("DEPRECATION")
@Database(
    entities = [IdentifierData::class, BloomFilterData::class, EnvelopeData::class, IdentifierDealData::class],
    version = 1,
    exportSchema = false
)
internal abstract class LRAtsManagerDatabase : RoomDatabase() {

    abstract fun identifierDao(): IdentifierDao
    abstract fun bloomFilterDao(): BloomFilterDao
    abstract fun envelopeDao(): EnvelopeDao
    abstract fun identifierDealDao(): IdentifierDealDao

    companion object {
        private val databases = HashMap<String, LRAtsManagerDatabase>()

        /**
         * One database per file: test mode (vendor) keeps its data apart from the placement's.
         */
        fun getVendorDatabase(context: Context, isVendor: Boolean): LRAtsManagerDatabase {
            // isVendor picks a separate file, so both databases can be open at once.
            val name = if (isVendor) "lr_ats_manager_vendor.db" else "lr_ats_manager.db"
            val path = context.getDatabasePath(name).absolutePath
            // Locking the map makes the lookup and the creation one step, so two threads asking
            // for the same file get the same instance.
            return synchronized(databases) {
                databases.getOrPut(path) {
                    // Built on the application context, so the cached instance holds no activity.
                    Room.databaseBuilder(context.applicationContext, LRAtsManagerDatabase::class.java, name).build()
                }
            }
        }
    }
}
