/*
 * One recent_address row: name, detail text, a save date stored as a string, and latitude and
 * longitude as doubles; a null id lets Room generate the key.
 */
package com.android.gpsnavigation.database.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "recent_address")
data class AddressEntity(

    @PrimaryKey(autoGenerate = true) var id: Long?,
    @ColumnInfo(name = "address_name") var addressName: String,
    @ColumnInfo(name = "address_detail") var addressDetail : String,
    @ColumnInfo(name = "address_savedate") var addressSaveDate : String,
    @ColumnInfo(name = "address_latitude") var addressLatitude : Double,
    @ColumnInfo(name = "address_longitude") var addressLongitude : Double

    ){}
