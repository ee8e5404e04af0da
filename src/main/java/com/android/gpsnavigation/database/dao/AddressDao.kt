/*
 * Reads all recent_address rows, inserts or overwrites one, and deletes one by id.
 */
package com.android.gpsnavigation.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.android.gpsnavigation.database.entities.AddressEntity

@Dao
interface AddressDao {

    @Query("SELECT * FROM recent_address")
    fun getAllAddress(): MutableList<AddressEntity>

    /**
     * REPLACE overwrites a row whose id already exists; a null id lets Room generate one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAddress(instance: AddressEntity)

    @Query("DELETE FROM recent_address WHERE id = :id")
    fun deleteAddress(id: Long)


}
