/*
 * Hosts TravelChooserFragment inside R.id.container of its layout.
 */
package com.android.gpsnavigation.activities

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.android.gpsnavigation.R
import com.android.gpsnavigation.ui.travelchooser.TravelChooserFragment

class TravelChooserActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.travel_chooser_activity)
        // Added only on first creation, since the fragment manager restores the fragment after
        // recreation; commitNow attaches it synchronously.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, TravelChooserFragment.newInstance())
                .commitNow()
        }
    }

}
