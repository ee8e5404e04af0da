package com.android.gpsnavigation.activities

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.android.gpsnavigation.R
import com.android.gpsnavigation.ui.routefinder.RouteFinderFragment
import com.android.gpsnavigation.utils.AppTricksAdsManager

class RouteFinderActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.route_finder_activity)
        // Only on first creation; after recreation the fragment manager restores the fragment.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, RouteFinderFragment.newInstance())
                .commitNow()
        }
    }

    override fun onBackPressed() {
        // Same ad call as the fragment's own back icon, before the default back handling.
        AppTricksAdsManager.getInstance().showFbInter(true, 0)
        super.onBackPressed()
    }
}
