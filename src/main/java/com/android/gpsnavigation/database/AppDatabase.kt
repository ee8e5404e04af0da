/*
 * Room database over the recent_address and parking_location tables; invoke builds it once and
 * then returns that same instance, and callers reach each table through the two abstract DAO
 * getters.
 */
package com.android.gpsnavigation.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.android.gpsnavigation.database.dao.AddressDao
import com.android.gpsnavigation.database.dao.ParkingDao
import com.android.gpsnavigation.database.entities.AddressEntity
import com.android.gpsnavigation.database.entities.ParkingEntity

@Database(entities = [AddressEntity::class, ParkingEntity::class], version = 1)
abstract class AppDatabase : RoomDatabase() {

    abstract fun AddressDao() : AddressDao

    abstract fun ParkingDao() : ParkingDao

    companion object {

        // Singleton so only one database instance exists
        @Volatile private var instance: AppDatabase? = null
        private val LOCK = Any()


        /**
         * The second null check inside the lock stops two threads that both saw null from each
         * building a database.
         */
        operator  fun invoke(context: Context) = instance ?: synchronized(LOCK){
            instance ?: buildDatabase(context).also {
                instance = it
            }

        }

        /**
         * Queries may run on the main thread.
         */
        private fun buildDatabase(context:Context) = Room.databaseBuilder(context, AppDatabase::class.java,"navigations.db")
            .allowMainThreadQueries().build()


    }

}
