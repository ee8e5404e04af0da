/*
 * Runs the splash screen: it shows a loading view, starts the splash interstitial, Facebook
 * interstitial and topic subscription, and fetches remote config. When the fetch succeeds and
 * activation completes, non-empty ad unit ids are saved to preferences and native ads are
 * requested. onNativeLoadListener is reached from the ad callback or from an 8-second timer. It
 * swaps the loading view for the agreement section and pulses the continue button. The state
 * isAdLoaded, handler and runnable is shared by the timer, the listener and onResume.
 */
package com.android.gpsnavigation.activities

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.android.gpsnavigation.R
import com.android.gpsnavigation.utils.AppTricksAdsManager
import com.android.gpsnavigation.utils.CalUtils
import com.android.gpsnavigation.utils.OnNativeAdLoaded
import com.android.gpsnavigation.utils.SplashInter
import com.facebook.ads.NativeAdLayout
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.gpsnavigation.customnotification.services.FcmFireBaseID
import com.preference.PowerPreference

class SplashActivity : AppCompatActivity(), OnNativeAdLoaded {
     lateinit var fbRemoteConfig: FirebaseRemoteConfig
    var counter: Int = 0
    /**
     * Set only by startTimer; cleared of pending work by onResume and onNativeLoadListener, so at
     * most one fallback is queued.
     */
    var handler: Handler? = null
    var runnable: Runnable? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash);
        // Loading stays visible and the agreement stays hidden until onNativeLoadListener swaps
        // them.
        findViewById<RelativeLayout>(R.id.loading_layout).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.agreement_section).visibility = View.GONE

        adFrame = findViewById(com.gpsnavigation.livemaps.gpstools.compass.livesatellite.voicenavigation.R.id.ad_frame)
        CalUtils.checkFirebaseforAppVersion(this)
       SplashInter.loadAdmobSplash(this)
        AppTricksAdsManager.getInstance().loadFbInter(this)
        FcmFireBaseID.subscribeToTopic()
        AppTricksAdsManager.getInstance().setData(this)
        fbRemoteConfig = FirebaseRemoteConfig.getInstance()
        fbRemoteConfig.setConfigSettingsAsync(
            FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(true)
                .build()
        )
        fbRemoteConfig.setDefaultsAsync(R.xml.apis)
        // A zero-second minimum interval forces a network fetch instead of cached values; on
        // failure only the R.xml.apis defaults apply and no native ads are requested.
        fbRemoteConfig.fetch(0)
            .addOnCompleteListener(this, object : OnCompleteListener<Void> {
                override fun onComplete(task: Task<Void>) {
                    if (task.isSuccessful) {
                        // Activation completes later, so the values are read once it has.
                        fbRemoteConfig.activate().addOnCompleteListener(this@SplashActivity) {
                            val admobGpsNative = fbRemoteConfig.getString("Admob_GPS_Native")
                            val admobGpsInterstial = fbRemoteConfig.getString("Admob_GPS_Interstitial")

                            // Empty values are skipped, so a previously stored id in preferences
                            // is kept rather than overwritten with blank.
                            if (admobGpsNative.length > 0) {
                                PowerPreference.getDefaultFile().putString("Admob_GPS_Native", admobGpsNative)
                            }
                            if (admobGpsInterstial.length > 0) {
                                PowerPreference.getDefaultFile()
                                    .putString("Admob_GPS_Interstitial", admobGpsInterstial)
                            }




                            // The activation listener runs on completion whether or not activation
                            // succeeded, so native loads start once any fetch succeeds.
                            AppTricksAdsManager.getInstance().loadAdmobNative(this@SplashActivity)
                            AppTricksAdsManager.getInstance().loadFbNativeTop(this@SplashActivity)
                        }

                    }
                }
            })




        findViewById<Button>(R.id.continueButton).setOnClickListener{
            startNextActivity()
        }

        findViewById<TextView>(R.id.privacy_policy).setOnClickListener{
            startActivity(Intent(this,PrivacyPolicyActivity::class.java))
        }


    }


    /**
     * Only when all four location and storage permissions are granted does it go through the
     * splash ad toward MainActivity; otherwise it opens PermissionActivity and finishes this
     * screen.
     */
    fun startNextActivity(){
        if (    ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED )


        {
            SplashInter().showAdmobSplash(this,this,Intent(this@SplashActivity, MainActivity::class.java))
        }
        else
        {
            startActivity(Intent(this, PermissionActivity::class.java))
            finish()
        }
    }

    lateinit var adFrame: NativeAdLayout

    /**
     * Setting isAdLoaded first stops a later timer run from repeating this, and the pending
     * runnable is removed in case the ad arrived before 8 seconds.
     */
    override fun onNativeLoadListener() {
        isAdLoaded = true
        if (handler != null && runnable != null) {
            handler!!.removeCallbacks(runnable!!)
        }

        // When the timer triggers this without an Admob native ad, the ad frames keep their layout
        // visibility and only the agreement swap below happens.
        if (AppTricksAdsManager.admobNative != null) {
            findViewById<FrameLayout>(R.id.admob_ad_frame).visibility = View.VISIBLE
            findViewById<NativeAdLayout>(R.id.ad_frame).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.dummy_layout_splash).visibility = View.GONE
            AppTricksAdsManager.getInstance().populateUnifiedNativeAd(this,
                AppTricksAdsManager.admobNative!!,
                findViewById(R.id.admob_ad_frame)
            )
        }


        val FadeIn = AnimationUtils.loadAnimation(this, R.anim.zoomin)

        val fadeOut = AnimationUtils.loadAnimation(this, R.anim.zoomout)


        // Each animation starts the other when it ends, so the continue button keeps zooming in
        // and out until the view is gone.
        FadeIn.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}



            override fun onAnimationEnd(animation: Animation?) {

                findViewById<Button>(R.id.continueButton).clearAnimation()

                findViewById<Button>(R.id.continueButton).startAnimation(fadeOut)
            }



            override fun onAnimationRepeat(animation: Animation?) {}

        })
        fadeOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}



            override fun onAnimationEnd(animation: Animation?) {

                findViewById<Button>(R.id.continueButton).clearAnimation()

                findViewById<Button>(R.id.continueButton).startAnimation(FadeIn)
            }



            override fun onAnimationRepeat(animation: Animation?) {}

        })
        findViewById<Button>(R.id.continueButton).startAnimation(FadeIn);

        findViewById<RelativeLayout>(R.id.loading_layout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.agreement_section).visibility = View.VISIBLE
    }

    /**
     * Never reset to false, so after the first call every later timer firing only logs.
     */
    var isAdLoaded=false

    // Falls back to showing the continue screen if no native ad has loaded after 8 seconds.
    fun startTimer(){

        // Bound to the thread creating it, which from onResume is the main thread, so the runnable
        // touches views safely.
        handler = Handler()
        runnable = Runnable {
            Log.e("TIMER","STARTED")
            if (!isAdLoaded) {
                Log.e("TIMER","TRIGGERED")
                onNativeLoadListener()
            }
        }

        // Example: resumed at t=0 with no native ad by t=8000 ms, the runnable calls
        // onNativeLoadListener itself.
        handler!!.postDelayed(runnable, 8000)

    }

    override fun onResume() {
        super.onResume()
        // Cancelling before restarting keeps a single pending runnable, and each resume gives a
        // fresh 8-second window.
        if (handler != null && runnable != null) {
            handler!!.removeCallbacks(runnable!!)
        }
        startTimer()
    }
}
