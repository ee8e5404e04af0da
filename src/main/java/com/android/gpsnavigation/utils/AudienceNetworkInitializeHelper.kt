/*
 * Starts the Audience Network SDK only when it isn't yet initialized, passing an instance of this
 * class as the init listener, which logs the SDK's result message.
 */
package com.android.gpsnavigation.utils

import android.content.Context
import android.util.Log

import com.facebook.ads.AudienceNetworkAds

class AudienceNetworkInitializeHelper : AudienceNetworkAds.InitListener {

  override fun onInitialized(result: AudienceNetworkAds.InitResult) {
    Log.d("FBAudienceNetwork", result.message)
  }

  companion object {
    // Initializes the Audience Network SDK unless it already is.
    internal fun initialize(context: Context) {
      if (!AudienceNetworkAds.isInitialized(context)) {
        AudienceNetworkAds.buildInitSettings(context)
            .withInitListener(AudienceNetworkInitializeHelper())
            .initialize()
      }
    }
  }
}
