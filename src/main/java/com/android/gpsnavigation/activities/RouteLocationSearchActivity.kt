/*
 * Hosts RouteLocationSearchFragment in R.id.container and adds no behaviour of its own. commitNow
 * runs the transaction at once instead of queuing it, so the fragment is attached before onCreate
 * returns.
 */
package com.android.gpsnavigation.activities

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.android.gpsnavigation.R
import com.android.gpsnavigation.ui.routelocationsearch.RouteLocationSearchFragment

class RouteLocationSearchActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.route_location_search_activity)
        // Only on first creation; after recreation the fragment manager restores the fragment.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, RouteLocationSearchFragment.newInstance())
                .commitNow()
        }
    }

}
