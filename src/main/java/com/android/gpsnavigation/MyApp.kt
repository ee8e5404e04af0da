/*
 * Sets up app-wide services when the process starts. The constructor stores the instance for
 * static context access, and onCreate initializes preferences and both ad SDKs.
 */
package com.android.gpsnavigation

import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication

import com.android.gpsnavigation.utils.AudienceNetworkInitializeHelper
import com.facebook.ads.AudienceNetworkAds
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.preference.PowerPreference

class MyApp : MultiDexApplication() {

    init {
        // Set during construction, so applicationContext() works from then on, even before
        // onCreate.
        instance = this
    }

    override fun onCreate() {
        super.onCreate()
        MultiDex.install(this)
        PowerPreference.init(this)
        AudienceNetworkAds.initialize(this)

        //For Admob
        MobileAds.initialize(this) { initializationStatus: InitializationStatus? -> }

        //For Facebook Ads
        if (AudienceNetworkAds.isInAdsProcess(this)) {
            // The Audience Network ads process stops here, so the helper runs only in other
            // processes.
            return
        }
        //For Facebook Ads
        AudienceNetworkInitializeHelper.initialize(this)
    }

    companion object {
        private var instance: MyApp? = null
        fun applicationContext() = instance as MyApp
    }

}
