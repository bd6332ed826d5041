/*
 * Room DAO for the envelope table, which findEnvelope reads as holding at most one row.
 */
package com.selmemex.ats.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.selmemex.ats.model.EnvelopeData

@Dao
internal interface EnvelopeDao {

    /**
     * A conflicting row is replaced instead of making the insert fail.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(envelope: EnvelopeData)

    @Query("SELECT * FROM envelope LIMIT 1")
    suspend fun findEnvelope(): EnvelopeData?

    @Update
    suspend fun update(envelope: EnvelopeData)

    @Query("DELETE FROM envelope WHERE id = :id")
    suspend fun deleteEnvelopeForId(id: Long)

    @Query("DELETE FROM envelope")
    suspend fun deleteAll()
}
