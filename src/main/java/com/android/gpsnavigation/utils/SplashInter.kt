package com.android.gpsnavigation.utils

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.android.gpsnavigation.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.preference.PowerPreference

/**
 * AdMob interstitial shown before MainActivity and on exit. The ad is held in the companion, so
 * every instance shows the one loaded by loadAdmobSplash.
 */
class SplashInter {

    companion object {
        private var interstitial: InterstitialAd? = null

        /**
         * Loads an interstitial under the stored "Admob_GPS_Interstitial" id; none once a purchase
         * stored adStatus, or while no id is stored.
         */
        fun loadAdmobSplash(context: Context) {
            val adsRemoved = PowerPreference.getDefaultFile().getBoolean(context.getString(R.string.adStatus), false)
            val adUnitId = PowerPreference.getDefaultFile().getString("Admob_GPS_Interstitial")
            if (adsRemoved || adUnitId.isEmpty()) {
                interstitial = null
                return
            }
            interstitial = InterstitialAd(context)
            interstitial!!.setAdUnitId(adUnitId)
            interstitial!!.loadAd(AdRequest.Builder().build())
        }
    }

    /**
     * Shows the loaded interstitial and opens intent when it closes; with none loaded, opens
     * intent at once. Either way the splash finishes, so it does not stay under MainActivity.
     */
    fun showAdmobSplash(activity: Activity, listener: OnNativeAdLoaded, intent: Intent) {
        val ad = interstitial
        if (ad != null && ad.isLoaded()) {
            ad.setAdListener(object : AdListener() {
                override fun onAdClosed() {
                    activity.startActivity(intent)
                    activity.finish()
                }
            })
            ad.show()
        } else {
            activity.startActivity(intent)
            activity.finish()
        }
    }

    fun showAdmobExit() {
        val ad = interstitial
        if (ad != null && ad.isLoaded()) {
            ad.setAdListener(object : AdListener() {})
            ad.show()
        }
    }
}
