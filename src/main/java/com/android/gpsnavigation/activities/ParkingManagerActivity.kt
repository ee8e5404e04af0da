/*
 * Hosts ParkingManagerFragment in the container of its layout.
 */
package com.android.gpsnavigation.activities

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.android.gpsnavigation.R
import com.android.gpsnavigation.ui.parkingmanager.ParkingManagerFragment

class ParkingManagerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.parking_manager_activity)
        // Skipped on recreation, when the fragment manager has already restored the fragment.
        // commitNow attaches it synchronously before onCreate returns.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, ParkingManagerFragment.newInstance())
                .commitNow()
        }
    }

}
