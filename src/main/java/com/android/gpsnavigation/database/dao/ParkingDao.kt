/*
 * Same operations as the address DAO, applied to the parking_location table: list all, insert or
 * replace, and delete by id.
 */
package com.android.gpsnavigation.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.android.gpsnavigation.database.entities.ParkingEntity

@Dao
interface ParkingDao {
    @Query("SELECT * FROM parking_location")
    fun getAllParkings(): MutableList<ParkingEntity>

    /**
     * An existing id is overwritten; a null id gets a generated key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertParking(instance: ParkingEntity)

    @Query("DELETE FROM parking_location WHERE id = :id")
    fun deleteParking(id: Long)
}
