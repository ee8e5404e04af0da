/*
 * Single callback with no arguments, passed to SplashInter.showAdmobSplash.
 */
package com.android.gpsnavigation.utils

interface OnNativeAdLoaded {
    fun onNativeLoadListener()
}
