/*
 * Robolectric tests of MainActivity's dashboard: cards that start their screens, the toolbar
 * drawer, the share, rate and more-apps links, the remove-ads purchase, the exit dialog and the
 * update prompt. Started intents are read and consumed one at a time through nextStartedActivity.
 * The drawer checks need frames() because the slide only advances when the window is drawn. The
 * update test launches SplashActivity twice with a given remote latest_version_code and always
 * resets that value to 0 at the end.
 */
package com.android.gpsnavigation

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.Gravity
import android.view.View
import android.widget.RatingBar
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import com.android.gpsnavigation.activities.*
import com.preference.PowerPreference
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DashboardTest {

    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Pops the next started intent; each call consumes one, so every click is followed by exactly
     * one read.
     */
    private fun started(a: MainActivity): Intent = shadowOf(a).nextStartedActivity

    // Robolectric lays windows out but never draws them, and the drawer slides in draw passes.
    private fun frames(a: MainActivity) {
        val window = a.window.decorView
        // One second of idling lets the window finish layout, so its width and height are non-zero
        // for the bitmap.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val canvas = Canvas(Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888))
        // Thirty draw-and-idle steps of 20 ms give the drawer animation about 600 ms to settle.
        repeat(30) { window.draw(canvas); ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS) }
    }

    /**
     * Play Store URI for this package, which the rate flows and the update dialog are expected to
     * open.
     */
    private val store = "market://details?id=com.android.gpsnavigation"

    @Test
    fun cardsOpenTheirScreensToolbarTogglesDrawerRateAndShare() {
        val main = main()
        mapOf(
            R.id.navigation_icon to NavigationStartActivity::class, R.id.route_finder_icon to RouteFinderActivity::class,
            R.id.location_icon to ShareAddressActivity::class, R.id.travel_guide_icon to TravelChooserActivity::class,
            R.id.parking_manager_icon to ParkingManagerActivity::class, R.id.saved_locations_icon to SavedAddressActivity::class,
            R.id.compass_icon to CompassActivity::class, R.id.area_calculator_icon to AreaCalculatorActivity::class,
            R.id.speedometer_icon to SpeedometerActivity::class
        ).forEach { (card, screen) ->
            main.findViewById<View>(card).performClick()
            // Each card starts exactly its own screen, and reading the intent inside the loop
            // keeps intents from piling up.
            assertEquals(screen.java.name, started(main).component!!.className)
        }

        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        // The toolbar's first child is taken as the drawer toggle button.
        val navButton = main.findViewById<Toolbar>(R.id.toolbar).getChildAt(0)
        // Frames run before and after each click, so the drawer's open or close animation finishes
        // before isDrawerOpen is read.
        frames(main)
        navButton.performClick()
        frames(main)
        assertTrue(drawer.isDrawerOpen(Gravity.START))
        navButton.performClick()
        frames(main)
        assertFalse(drawer.isDrawerOpen(Gravity.START))
        navButton.performClick()
        frames(main)
        main.onBackPressed() // with the drawer open, Back only closes it
        frames(main)
        assertFalse(drawer.isDrawerOpen(Gravity.START))
        // The exit dialog exists, but Back did not show it while the drawer was open.
        assertFalse(main.exitDialog!!.isShowing)

        main.findViewById<View>(R.id.share_view).performClick()
        // Share sends text that ends in the store details query; only that suffix is checked.
        assertTrue(started(main).getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=com.android.gpsnavigation"))
        main.findViewById<View>(R.id.more_app_view).performClick()
        assertEquals(main.getString(R.string.more_app_link), started(main).dataString)

        main.findViewById<View>(R.id.rate_view).performClick()
        // Setting the rating from code fires the dialog's listener: 3 stars gives a thank-you
        // toast and no intent, while 5 stars below opens the store.
        ShadowDialog.getLatestDialog().findViewById<RatingBar>(R.id.rate_view).rating = 3f
        assertEquals("Thank you for you feedback.", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(main).nextStartedActivity)
        main.findViewById<View>(R.id.rate_us_icon).performClick()
        ShadowDialog.getLatestDialog().findViewById<RatingBar>(R.id.rate_view).rating = 5f
        assertEquals(store, started(main).dataString)
    }

    @Test
    fun removeAdsAnswersUnpaidUntilTheTestCompletesAPurchase() {
        val main = main()
        // The ad status is stored in PowerPreference's default file under the key held in
        // R.string.adStatus.
        val adStatus = main.getString(R.string.adStatus)
        main.findViewById<View>(R.id.ads_icon).performClick()
        main.findViewById<View>(R.id.remove_ads_view).performClick()
        // The purchase started from no_ads is answered as unpaid, so the flag stays false, nothing
        // is started and the activity stays open.
        shadowOf(main).clickMenuItem(R.id.no_ads)
        ShadowLooper.idleMainLooper()
        assertFalse(PowerPreference.getDefaultFile().getBoolean(adStatus, false))
        assertNull(shadowOf(main).nextStartedActivity)
        assertFalse(main.isFinishing)

        // Reporting the purchase directly sets the flag, restarts from SplashActivity and finishes
        // this activity.
        main.onProductPurchased(main.getString(R.string.product_id), null)
        assertTrue(PowerPreference.getDefaultFile().getBoolean(adStatus, false))
        assertEquals(SplashActivity::class.java.name, started(main).component!!.className)
        assertTrue(main.isFinishing)
    }

    @Test
    fun exitDialogButtons() {
        val main = main()
        main.onBackPressed()
        // The same dialog object is reused for every Back press below.
        val exit = main.exitDialog!!
        assertTrue(exit.isShowing)
        // No dismisses the dialog without finishing the activity.
        exit.findViewById<View>(R.id.no_option).performClick()
        assertFalse(exit.isShowing)
        assertFalse(main.isFinishing)

        main.onBackPressed()
        // A 5-star rating in the exit dialog opens the store and dismisses the dialog.
        exit.findViewById<RatingBar>(R.id.rate_us).rating = 5f
        assertEquals(store, started(main).dataString)
        assertFalse(exit.isShowing)

        main.onBackPressed()
        // Yes finishes the activity.
        exit.findViewById<View>(R.id.yes_option).performClick()
        assertTrue(main.isFinishing)
    }

    // Two launches: the first fetches and activates the remote value, the second's version check reads it.
    private fun launchKnowing(latestVersionCode: String) {
        // Only latest_version_code is set, and the values are cleared afterwards so later fetches
        // bring nothing new.
        FirebaseRemoteConfig.setFetchedValues(mapOf("latest_version_code" to latestVersionCode))
        repeat(2) {
            Robolectric.buildActivity(SplashActivity::class.java).setup()
            repeat(10) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) }
        }
        FirebaseRemoteConfig.setFetchedValues(emptyMap())
    }

    @Test
    fun updateDialogShowsForNewerVersionNotAgainTheSameDayAfterTomorrow() {
        launchKnowing("1") // this app's own versionCode
        try {
            // Resetting here makes getLatestDialog reflect only dialogs from this point on; with
            // equal versions main shows none.
            ShadowDialog.reset()
            main()
            assertNull(ShadowDialog.getLatestDialog())
            // A newer remote version makes main show the update dialog.
            launchKnowing("2")
            main()
            val first = ShadowDialog.getLatestDialog()
            assertTrue(first.isShowing)
            // Update tomorrow dismisses the dialog, and the next launch on the same day must not
            // create a new one.
            first.findViewById<View>(R.id.update_tomorrow).performClick()
            assertFalse(first.isShowing)

            main()
            // assertSame holds only if no new dialog was created, so the latest dialog is still
            // the dismissed first one.
            assertSame(first, ShadowDialog.getLatestDialog())

            // Rewinding date_today in the gps_navigation prefs to yesterday, in dd-MM-yyyy format,
            // makes main treat the postponement as belonging to a past day.
            val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("gps_navigation", Context.MODE_PRIVATE)
            val yesterday = java.text.SimpleDateFormat("dd-MM-yyyy").format(java.util.Date(System.currentTimeMillis() - 86_400_000L))
            prefs.edit().putString("date_today", yesterday).commit()
            val main = main()
            val again = ShadowDialog.getLatestDialog()
            assertNotSame(first, again)
            assertTrue(again.isShowing)
            // Update opens the store page.
            again.findViewById<View>(R.id.update).performClick()
            assertEquals(store, started(main).dataString)
        } finally {
            // Restores a remote version of 0, below the app's own, so later tests see no update
            // dialog.
            launchKnowing("0")
        }
    }
}
