/*
 * Hosts NavigationStartFragment in its container and, when Back is pressed, shows an interstitial
 * through AppTricksAdsManager before normal back handling.
 */
package com.android.gpsnavigation.activities

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.android.gpsnavigation.R
import com.android.gpsnavigation.ui.navigationstart.NavigationStartFragment
import com.android.gpsnavigation.utils.AppTricksAdsManager

class NavigationStartActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.navigation_start_activity)
        // Only on first creation. After recreation, the fragment manager restores the existing
        // fragment, and replacing it again would discard the restored one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, NavigationStartFragment.newInstance())
                .commitNow()
        }
    }

    override fun onBackPressed() {
        AppTricksAdsManager.getInstance().showFbInter(true,0)
        super.onBackPressed()
    }
}
