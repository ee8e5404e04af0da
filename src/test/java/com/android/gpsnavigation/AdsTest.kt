/*
 * Robolectric tests for how ads reach the splash and dashboard screens. Ads are handed in through
 * AdLoader and InterstitialAd test hooks. After every test those hooks and AppTricksAdsManager's
 * stored native ads are cleared. Splash screens are built and then idled in 100 ms steps so posted
 * ad callbacks run. The last test also checks that a completed purchase stops the interstitial but
 * keeps navigation to MainActivity.
 */
package com.android.gpsnavigation

import android.Manifest
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.android.gpsnavigation.activities.MainActivity
import com.android.gpsnavigation.activities.SplashActivity
import com.android.gpsnavigation.utils.AppTricksAdsManager
import com.facebook.ads.NativeAdLayout
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.formats.UnifiedNativeAd
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AdsTest {

    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    @After
    fun noAds() {
        // These hooks and the manager's class-level ad fields outlive any activity, so an ad
        // handed in by one test would otherwise fill the next test's slots.
        AdLoader.setTestNativeAd(null)
        InterstitialAd.setTestFill(false)
        AppTricksAdsManager.admobNative = null
        AppTricksAdsManager.fbNativeAd = null
    }

    /**
     * Idles after setup so ad callbacks queued during creation have run before the caller asserts.
     */
    private fun splash() = Robolectric.buildActivity(SplashActivity::class.java).setup().get().also { idle() }

    // Frames must run (in steps) before the ad callbacks posted behind their sync barriers do.
    private fun idle() = repeat(10) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) }

    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun handedInNativeAdFillsSplashAndDashboardTopSlotElseSlotsStayHidden() {
        // This first splash runs with no ad handed in, so MainActivity then has nothing to fill
        // its four slots.
        splash()
        var main = main()
        for (slot in listOf(R.id.admob_native_top, R.id.adlayout_top, R.id.adlayout_middle, R.id.adlayout_bottom)) {
            assertEquals(View.GONE, main.findViewById<View>(slot).visibility)
        }

        // Hands in a native ad with a headline, body and call to action but no price.
        AdLoader.setTestNativeAd(UnifiedNativeAd().apply { headline = "Maps Pro"; body = "Offline maps"; callToAction = "Install" })
        // A fresh splash built after the ad is handed in both loads the ad and shows it.
        val splash = splash()
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.agreement_section).visibility)
        assertEquals("Maps Pro", splash.findViewById<TextView>(R.id.dash_ad_headline).text.toString())

        // Main is rebuilt after that splash so its top slot can pick up the loaded ad.
        main = main()
        val top = main.findViewById<View>(R.id.admob_native_top)
        assertEquals(View.VISIBLE, top.visibility)
        assertEquals("Maps Pro", top.findViewById<TextView>(R.id.dash_ad_headline).text.toString())
        assertEquals("Install", top.findViewById<Button>(R.id.dash_ad_call_to_action).text.toString())
        // The ad carries no price, so the price view stays hidden.
        assertEquals(View.GONE, top.findViewById<View>(R.id.dash_ad_price).visibility)
        // The same ad also reaches the exit dialog's AdMob layout, which exists before Back is
        // ever pressed.
        assertEquals(View.VISIBLE, main.exitDialog!!.findViewById<View>(R.id.exit_layout_admob).visibility)
    }

    @Test
    fun reinflatedFacebookAdReplacesTheOldView() {
        val app = RuntimeEnvironment.getApplication()
        val ads = AppTricksAdsManager.getInstance()
        // Loading fills AppTricksAdsManager.fbNativeAd, which the next lines read with !!.
        ads.loadFbNativeTop(app)
        val slot = NativeAdLayout(app)
        // Inflating twice into one slot must replace the earlier view rather than add a second
        // one: one child after two calls.
        repeat(2) { ads.inflateFbAd(app, AppTricksAdsManager.fbNativeAd!!, slot) }
        assertEquals(1, slot.childCount)
    }

    @Test
    fun interstitialShowsBeforeMainActivityAndNotAfterAPurchase() {
        // Granted up front so no permission prompt takes part in the Continue flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        InterstitialAd.setTestFill(true)
        // Counts are compared against this baseline rather than against zero.
        val shown = InterstitialAd.getShownCount()
        splash() // the first launch only stores the ad unit ids that remote config brings
        var splash = splash()
        splash.findViewById<Button>(R.id.continueButton).performClick()
        // Continue shows exactly one interstitial and has not yet started MainActivity.
        assertEquals(shown + 1, InterstitialAd.getShownCount())
        assertNull(shadowOf(splash).nextStartedActivity)
        // MainActivity is started only once the queued callbacks run, here after idling the
        // looper.
        idle()
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)

        val main = main()
        // Completing the purchase for the app's product id turns ads off for later launches.
        main.onProductPurchased(main.getString(R.string.product_id), null)
        splash = splash()
        splash.findViewById<Button>(R.id.continueButton).performClick()
        idle()
        // After the purchase Continue shows no interstitial, yet it still leads to MainActivity.
        assertEquals(shown + 1, InterstitialAd.getShownCount())
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }
}
