/*
 * Loads and shows Audience Network interstitial and native ads and AdMob unified native ads, and
 * binds native ad assets into views inflated from app layouts. The loaded ad objects live in
 * companion-object fields, so every instance of this class sees the same ads. Loaders fill those
 * fields. inflateFbAd and populateUnifiedNativeAd take an ad and a container, clear the container
 * and bind the ad's assets. AdMob native results are reported through onNativeAdLoaded, so setData
 * has to run before loadAdmobNative's callbacks fire. The interstitial reloads itself after each
 * dismissal.
 */
package com.android.gpsnavigation.utils

import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

import com.android.gpsnavigation.R
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdIconView
import com.facebook.ads.AdOptionsView
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.preference.PowerPreference

import java.util.ArrayList

class AppTricksAdsManager {

  /**
   * Companion fields act as process-wide state: an ad loaded through one instance is the one
   * another instance shows or destroys.
   */
  companion object {
    var fbInter: InterstitialAd? = null
    var admobNative: UnifiedNativeAd? = null
    var fbNativeAd: NativeAd? = null
    var appTricksAdsManager: AppTricksAdsManager = AppTricksAdsManager()

    /**
     * Hands back the instance stored in appTricksAdsManager, which is created when the companion
     * is initialized.
     */
    fun getInstance(): AppTricksAdsManager {
      if (appTricksAdsManager != null) {
        return appTricksAdsManager
      } else {
        appTricksAdsManager = AppTricksAdsManager()
        return appTricksAdsManager
      }
    }
  }

  /**
   * lateinit: reading it before setData has run throws UninitializedPropertyAccessException, and
   * both AdMob load callbacks read it.
   */
  lateinit var onNativeAdLoaded: OnNativeAdLoaded
  var fb: Int = -1
  /**
   * Outcome of the last AdMob native load: -1 before any result, 1 after onAdLoaded, 0 after
   * onAdFailedToLoad.
   */
  var admob: Int = -1

  fun setData(onNativeAdLoaded: OnNativeAdLoaded) {
    this.onNativeAdLoaded = onNativeAdLoaded
  }

  /**
   * Each call creates a new interstitial and replaces the shared fbInter, destroying the one before.
   * A debuggable build of the app asks for test placements.
   */
  fun loadFbInter(context: Context) {
    // Destroying first releases the previous interstitial, including the one just dismissed when
    // this runs from onInterstitialDismissed.
    fbInter?.destroy()
    if (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
      fbInter = InterstitialAd(context, "IMG_16_9_APP_INSTALL#YOUR_FB_INTERSTITIAL_PLACEMENT_ID")
    } else {
      fbInter = InterstitialAd(context, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID")
    }
    fbInter!!.setAdListener(object : InterstitialAdListener {
      override fun onError(ad: Ad?, adError: AdError?) {
        Log.e("FB INTER", "Error" + adError!!.errorMessage)
      }

      override fun onInterstitialDisplayed(ad: Ad?) {
      }

      override fun onAdLoaded(ad: Ad?) {
        Log.e("FB INTER", "Loaded")
      }

      override fun onAdClicked(ad: Ad?) {
      }

      override fun onLoggingImpression(ad: Ad?) {
      }

      override fun onInterstitialDismissed(ad: Ad?) {
        // Reloading here keeps a fresh interstitial ready, so the next showFbInter has something
        // to show without a separate load call.
        loadFbInter(context)
      }
    })

    fbInter!!.loadAd()
  }

  fun showFbInter(mediation: Boolean, num: Int) {
    // Without a loaded ad the call does nothing, so calling it early is harmless but shows
    // nothing.
    if (fbInter != null && fbInter!!.isAdLoaded) {
      fbInter!!.show()
    }
  }

  /**
   * The ad is stored only in fbNativeAd and the listener only logs, so no caller is notified when
   * it becomes ready.
   */
  fun loadFbNativeTop(context: Context) {
    Log.e("INITTT", "2")
    if (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
      fbNativeAd = NativeAd(context, "IMG_16_9_APP_INSTALL#YOUR_FB_NATIVE_PLACEMENT_ID")
    } else {
      fbNativeAd = NativeAd(context, "YOUR_FB_NATIVE_PLACEMENT_ID")
    }
    fbNativeAd!!.setAdListener(object : NativeAdListener {

      override fun onMediaDownloaded(ad: Ad) {
        Log.e("FB Native", "Native ad finished downloading all assets."
        )
      }

      override fun onLoggingImpression(ad: Ad) {
        Log.e("FB Native", "Native ad impression logged!")
      }

      override fun onAdLoaded(ad: Ad) {
        Log.e("FB Native", "Native ad is loaded and ready to be displayed!")

      }

      override fun onAdClicked(ad: Ad) {
        Log.e("FB Native", "Native ad clicked!")
      }

      override fun onError(ad: Ad, adError: AdError) {
        Log.e("FB Native", "Native ad failed to load: " + adError.errorMessage)
      }


    })

    fbNativeAd!!.loadAd()
  }

  /**
   * Flow: detach the ad from any earlier views, inflate a fresh layout into the container, fill
   * the text fields, then register the views so the SDK can track impressions and clicks.
   */
  fun inflateFbAd(context: Context, nativeAd: NativeAd, nativeAdLayout: NativeAdLayout) {
    // Unregister last ad
    nativeAd.unregisterView()

    // Add the Ad view into the ad container.
    val inflater = LayoutInflater.from(context)
    // Inflate the Ad view.
    val adView = inflater.inflate(R.layout.fb_native_ad, nativeAdLayout, false) as LinearLayout
    // Clearing first means repeated calls replace the old ad view instead of stacking a second one
    // in the container.
    nativeAdLayout.removeAllViews()
    nativeAdLayout.addView(adView)

    // Add the AdChoices icon
    val adChoicesContainer = adView.findViewById(R.id.small_ad_choices_container) as LinearLayout
    // Index 0 puts the AdChoices view first in its container, and removeAllViews above ensures it
    // is the only child.
    val adOptionsView = AdOptionsView(context, nativeAd, nativeAdLayout)
    adChoicesContainer.removeAllViews()
    adChoicesContainer.addView(adOptionsView, 0)

    // Create native UI using the ad metadata.
    val nativeAdIcon = adView.findViewById(R.id.small_native_ad_icon) as AdIconView
    val nativeAdTitle = adView.findViewById(R.id.small_native_ad_title) as TextView
    val nativeAdMedia = adView.findViewById(R.id.small_native_ad_media) as MediaView
    val nativeAdSocialContext = adView.findViewById(R.id.small_native_ad_social_context) as TextView
    val nativeAdBody = adView.findViewById(R.id.small_native_ad_body) as TextView
    val sponsoredLabel = adView.findViewById(R.id.small_native_ad_sponsored_label) as TextView
    val nativeAdCallToAction = adView.findViewById(R.id.small_native_ad_call_to_action) as Button

    // Set the Text.
    nativeAdTitle.setText(nativeAd.advertiserName)
    nativeAdBody.setText(nativeAd.adBodyText)
    nativeAdSocialContext.setText(nativeAd.adSocialContext)
    // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when an ad
    // has no call to action.
    nativeAdCallToAction.visibility = if (nativeAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
    nativeAdCallToAction.setText(nativeAd.adCallToAction)
    sponsoredLabel.setText(nativeAd.sponsoredTranslation)

    // Create a list of clickable views
    var clickableViews = ArrayList<View>()
    clickableViews.add(nativeAdCallToAction)

    // Register the ad views; only the CTA button listens for clicks.
    nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews)
  }


  fun loadAdmobNative(context: Context) {
    // The ad unit id comes from the "Admob_GPS_Native" key in PowerPreference's default file, so
    // it has to be stored there before this runs.
    val builder = AdLoader.Builder(context, PowerPreference.getDefaultFile().getString("Admob_GPS_Native"))
    builder.forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener { unifiedNativeAd -> // You must call destroy on old ads when you are done with them,
      // otherwise you will have a memory leak.
      if (admobNative != null) {
        admobNative!!.destroy()
      }
      admobNative = unifiedNativeAd
    })
    // Video assets in the native ad start muted.
    val videoOptions = VideoOptions.Builder()
            .setStartMuted(true)
            .build()
    val adOptions = NativeAdOptions.Builder()
            .setVideoOptions(videoOptions)
            .build()
    builder.withNativeAdOptions(adOptions)
    builder.withAdListener(object : AdListener() {
      override fun onAdLoaded() {
        super.onAdLoaded()
        // Both outcomes notify the same listener, so a caller tells success from failure by
        // reading admob: 1 means admobNative holds the new ad.
        admob = 1
        onNativeAdLoaded.onNativeLoadListener()
      }

      override fun onAdFailedToLoad(errorCode: Int) {
        admob = 0
        onNativeAdLoaded.onNativeLoadListener()
        Log.e("ADMOB NATIVE", "Failed " + errorCode)
      }
    }).build().loadAd(AdRequest.Builder().build())
  }

  /**
   * The FrameLayout parameter is named admob and shadows the admob field inside this method, so
   * that name here always means the container.
   */
  fun populateUnifiedNativeAd(context: Context, nativeAd: UnifiedNativeAd, admob: FrameLayout) {
    // The view is inflated without a parent and then added to the container, which the
    // removeAllViews call leaves holding only this ad.
    val adView = LayoutInflater.from(context).inflate(R.layout.admob_native, null) as UnifiedNativeAdView
    admob.removeAllViews()
    admob.addView(adView)
    // Each asset view is registered with the UnifiedNativeAdView, so the SDK knows which child
    // shows which asset before setNativeAd is called.
    adView.mediaView = adView.findViewById(R.id.dash_ad_media)
    adView.headlineView = adView.findViewById(R.id.dash_ad_headline)
    adView.bodyView = adView.findViewById(R.id.dash_ad_body)
    adView.callToActionView = adView.findViewById(R.id.dash_ad_call_to_action)
    adView.iconView = adView.findViewById(R.id.dash_ad_app_icon)
    adView.priceView = adView.findViewById(R.id.dash_ad_price)
    adView.starRatingView = adView.findViewById(R.id.dash_ad_stars)
    adView.storeView = adView.findViewById(R.id.dash_ad_store)
    adView.advertiserView = adView.findViewById(R.id.dash_ad_advertiser)

    // Some assets are guaranteed to be in every UnifiedNativeAd.
    (adView.headlineView as TextView).text = nativeAd.headline

    // Each optional asset follows the same pattern: a null value hides its view with GONE so the
    // layout collapses around it, otherwise the view is shown and filled.
    if (nativeAd.body == null) {

      adView.bodyView.visibility = View.GONE
    } else {
      adView.bodyView.visibility = View.VISIBLE
      (adView.bodyView as TextView).text = nativeAd.body
    }


    // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
    // check before trying to display them.
    if (nativeAd.callToAction == null) {
      adView.callToActionView.visibility = View.GONE
    } else {
      adView.callToActionView.visibility = View.VISIBLE
      (adView.callToActionView as Button).text = nativeAd.callToAction
    }

    if (nativeAd.icon == null) {

      adView.iconView.visibility = View.GONE
    } else {
      (adView.iconView as ImageView).setImageDrawable(
              nativeAd.icon.drawable)
      adView.iconView.visibility = View.VISIBLE
    }

    if (nativeAd.price == null) {
      adView.priceView.visibility = View.GONE
    } else {
      adView.priceView.visibility = View.VISIBLE
      (adView.priceView as TextView).text = nativeAd.price
    }

    if (nativeAd.store == null) {
      adView.storeView.visibility = View.GONE
    } else {
      adView.storeView.visibility = View.VISIBLE
      (adView.storeView as TextView).text = nativeAd.store
    }

    if (nativeAd.starRating == null) {
      adView.starRatingView.visibility = View.GONE
    } else {
      (adView.starRatingView as RatingBar).rating = nativeAd.starRating!!.toFloat()
      adView.starRatingView.visibility = View.VISIBLE
    }

    if (nativeAd.advertiser == null) {
      adView.advertiserView.visibility = View.GONE
    } else {
      (adView.advertiserView as TextView).text = nativeAd.advertiser
      adView.advertiserView.visibility = View.VISIBLE
    }

    // This method tells the Google Mobile Ads SDK that you have finished populating your
    // native ad view with this native ad.
    adView.setNativeAd(nativeAd)

    // Get the video controller for the ad.
    val vc = nativeAd.videoController

    // Only ads with video content get lifecycle callbacks.
    if (vc.hasVideoContent()) {
      // Create a new VideoLifecycleCallbacks object and pass it to the VideoController. The
      // VideoController will call methods on this object when events occur in the video
      // lifecycle.
      vc.setVideoLifecycleCallbacks(object : VideoController.VideoLifecycleCallbacks() {
        // Only the default behaviour runs at video end, so these callbacks change nothing.
        override fun onVideoEnd() {
          super.onVideoEnd()
        }
      })
    }


  }

}
