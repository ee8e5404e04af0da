/*
 * One parking_location row using the same column names and types as recent_address rows; pass a
 * null id for a new row so Room generates its key.
 */
package com.android.gpsnavigation.database.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "parking_location")
data class ParkingEntity (

    @PrimaryKey(autoGenerate = true) var id: Long?,
    @ColumnInfo(name = "address_name") var addressName: String,
    @ColumnInfo(name = "address_detail") var addressDetail : String,
    @ColumnInfo(name = "address_savedate") var addressSaveDate : String,
    @ColumnInfo(name = "address_latitude") var addressLatitude : Double,
    @ColumnInfo(name = "address_longitude") var addressLongitude : Double

)
