/*
 * Runs the app's home screen: a grid of feature tiles and a side drawer that open other
 * activities, plus rating, sharing, store links and an in-app purchase for removing ads. onCreate
 * sets up the billing processor, builds the exit dialog once, and, when
 * CalUtils.getLasterVersionStatus() returns true, uses two keys in the "gps_navigation"
 * preferences to decide whether to show the update dialog. The "tomorrow" button stores false
 * under "app_update_msg_status" and today's date under "date_today". A later launch on which at
 * least one day has passed sets the flag back to true and shows the dialog again. onResume fills
 * the native ad slots from AppTricksAdsManager, and a completed purchase stores the ad status and
 * restarts the app from SplashActivity.
 */
package com.android.gpsnavigation.activities

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.drawerlayout.widget.DrawerLayout

import com.android.gpsnavigation.MyApp
import com.android.gpsnavigation.R
import com.android.gpsnavigation.models.DrawingOption
import com.android.gpsnavigation.models.DrawingOptionBuilder
import com.android.gpsnavigation.utils.AppTricksAdsManager
import com.android.gpsnavigation.utils.CalUtils
import com.android.gpsnavigation.utils.CustomUtil
import com.android.gpsnavigation.utils.SplashInter
import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.TransactionDetails
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.preference.PowerPreference

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Implements BillingProcessor.IBillingHandler because it passes itself as the handler when it
 * creates bp, so purchase results come back to the callbacks below.
 */
class MainActivity : AppCompatActivity(), BillingProcessor.IBillingHandler {
    /**
     * Created in onCreate and then used with !! everywhere, so no purchase or activity-result path
     * may run before onCreate.
     */
    var bp: BillingProcessor? = null
    /**
     * Built once by loadExitDialog and reused on every back press; showBackPressedDialog finishes
     * directly if it is still null.
     */
    var exitDialog: Dialog? = null
    lateinit var sharedPreferences: SharedPreferences
    private val PREF_NAME = "gps_navigation"
    private var PRIVATE_MODE = Context.MODE_PRIVATE
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be assigned before the update check below, which reads and writes these
        // preferences.
        sharedPreferences = getSharedPreferences(PREF_NAME, PRIVATE_MODE)
        setContentView(R.layout.activity_main)
        // The activity is the handler, so onProductPurchased and the other callbacks of this class
        // receive the results.
        bp = BillingProcessor(MyApp.applicationContext(), getString(R.string.billing_key), this)
        bp!!.initialize()
        // Built up front so that a back press only has to show the ready dialog.
        loadExitDialog()
        if (CalUtils.getLasterVersionStatus()) {

            // The default is true, so on a first launch (key absent) the update dialog shows at
            // once; only setTomorrowRemainderForAppUpdate writes false.
            val isTrue = getUpdateDenialByUserStatus()
            if (isTrue) {
                showUpdateAppDialog()
            } else {
                // Day precision only: the time of day is dropped, so the day count below compares
                // calendar days.
                val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
                val currentDate = sdf.format(Date())
                val lastDate = sharedPreferences.getString("date_today", "none")
                // "none" is the default and marks that no date is stored yet;
                // setTomorrowRemainderForAppUpdate writes the flag and the date together.
                if (lastDate != "none") {
                    // Parses with the same "dd-MM-yyyy" pattern that wrote the stored string, so
                    // both values become midnight of their days.
                    val myFormat = SimpleDateFormat("dd-MM-yyyy")
                    try {
                        val date1 = myFormat.parse(lastDate)
                        val date2 = myFormat.parse(currentDate)
                        // Integer division truncates partial days: a stored day D and today D+1
                        // give 86,400,000 ms, which is 1 day, and the same day gives 0.
                        val diff = date2.time - date1.time
                        val diff_date =
                            diff / 1000 / 60 / 60 / 24 // difference in days
                        // Setting the flag back to true means later launches take the first branch
                        // and show the dialog directly until "tomorrow" is pressed again.
                        if (diff_date >= 1) {
                            val editor = sharedPreferences.edit()
                            editor.putBoolean("app_update_msg_status", true)
                            editor.apply()
                            showUpdateAppDialog()
                        }
                        // A negative count means the stored date lies after today, for example if
                        // the clock was moved back. Resetting it to today restarts the one-day
                        // wait, and the flag stays false.
                        if (diff_date < 0) {
                            val currentDate1 =
                                SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(Date())
                            val editor = sharedPreferences.edit()
                            editor.putString("date_today", currentDate1)
                            editor.apply()
                        }
                    } catch (e: Exception) {
                        // A parse failure leaves both preferences unchanged, so no update dialog
                        // appears on this launch.
                        e.printStackTrace()
                    }
                }
            }


        }

        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        // The toolbar's navigation button toggles the drawer on the start edge.
        toolbar.setNavigationOnClickListener {
            if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(Gravity.START)) {
                findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.START)
            } else {
                findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.START)
            }
        }


        // Drawer items run their action and then close the drawer. The home tiles below run the
        // same actions without touching the drawer.
        findViewById<View>(R.id.rate_view).setOnClickListener {
            showRatingDialog()
            closeDrawer()
        }
        findViewById<View>(R.id.share_view).setOnClickListener {
            shareApp()
            closeDrawer()
        }

        findViewById<View>(R.id.more_app_view).setOnClickListener {
            more_apps()
            closeDrawer()
        }
        findViewById<View>(R.id.privacy_policy_view).setOnClickListener {
            startActivity(Intent(this@MainActivity, PrivacyPolicyActivity::class.java))
            closeDrawer()
        }

        findViewById<View>(R.id.share_address_view).setOnClickListener {

            startActivity(Intent(this@MainActivity, ShareAddressActivity::class.java))
            closeDrawer()
        }
        findViewById<View>(R.id.remove_ads_view).setOnClickListener {
            // Starts the purchase flow for the product id in the string resource; a success
            // arrives in onProductPurchased.
            bp!!.purchase(this@MainActivity, getString(R.string.product_id))
            closeDrawer()
        }
        //rateus tap//
        findViewById<CardView>(R.id.rate_us_icon).setOnClickListener {
            showRatingDialog()
        }
        //share tap//
        findViewById<CardView>(R.id.share_app_icon).setOnClickListener {
            shareApp()
        }
        //ads tap//
        findViewById<CardView>(R.id.ads_icon).setOnClickListener {
            bp!!.purchase(this@MainActivity, getString(R.string.product_id))
        }
        //Navigation tap//
        findViewById<CardView>(R.id.navigation_icon).setOnClickListener {
            openNavigation()
        }
        //route Finder tap//
        findViewById<CardView>(R.id.route_finder_icon).setOnClickListener {
            openRouteFinder()
        }
        //location tap//
        findViewById<CardView>(R.id.location_icon).setOnClickListener {
            openLocation()
        }
        //Travel Guide tap//
        findViewById<CardView>(R.id.travel_guide_icon).setOnClickListener {
            openTravelGuide()
        }
        //Parking Manager tap//
        findViewById<CardView>(R.id.parking_manager_icon).setOnClickListener {
            openParkingManager()
        }
        //Saved Location tap//
        findViewById<CardView>(R.id.saved_locations_icon).setOnClickListener {
            openSavedLocations()
        }
        //Compass tap//
        findViewById<CardView>(R.id.compass_icon).setOnClickListener {
            openCompass()
        }
        //Area Calculator tap//
        findViewById<CardView>(R.id.area_calculator_icon).setOnClickListener {
            openAreaCalculator()
        }
        //Speedometer Tap//
        findViewById<CardView>(R.id.speedometer_icon).setOnClickListener {
            openSpeedometer()
        }

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {

        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        // Returning true makes the inflated menu show.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val id = item.itemId
        // The Boolean returned by purchase becomes the handled result for the no_ads item.
        return if (id == R.id.no_ads) {
            bp!!.purchase(this@MainActivity, getString(R.string.product_id))
        } else {
            super.onOptionsItemSelected(item)
        }

    }

    override fun onBillingInitialized() {

    }

    override fun onProductPurchased(productId: String, details: TransactionDetails?) {
        // Stores true under the key named by R.string.adStatus in the default PowerPreference file
        // before the restart.
        PowerPreference.getDefaultFile().putBoolean(getString(R.string.adStatus), true)
        CustomUtil.showMessage(
            MyApp.applicationContext(),
            "Thanks for Purchasing. Let's update your application to ads free version. Please wait."
        )
        // finishAffinity closes every activity in this task's affinity, so the app continues only
        // from the new SplashActivity.
        startActivity(Intent(this@MainActivity, SplashActivity::class.java))
        finishAffinity()
    }

    override fun onPurchaseHistoryRestored() {
    }

    override fun onBillingError(errorCode: Int, error: Throwable?) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Both branches call super, so the result is always forwarded; bp only gets the first look
        // at it.
        if (!bp!!.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        } else super.onActivityResult(requestCode, resultCode, data)
    }


    private fun openSpeedometer() {
        startActivity(Intent(this@MainActivity, SpeedometerActivity::class.java))
    }

    private fun openAreaCalculator() {
        // The builder returns an Intent for a polygon drawing tool centred on fixed coordinates at
        // zoom 15, with a translucent blue fill and a translucent red 3 dp stroke.
        val option = DrawingOptionBuilder()
            .withLocation(
                35.744502,
                51.368966
            ) // set center of map
            .withMapZoom(15.0f) // set map zoom level
            .withFillColor(Color.argb(60, 0, 0, 255)) // set fill color for drawing
            .withStrokeColor(Color.argb(100, 255, 0, 0)) // set stroke color for drawing
            .withStrokeWidth(3) // set stroke width, in dp, for drawings
            .withRequestGPSEnabling(false) // show request for gps enabling (if required) while tool is opening
            .withDrawingType(DrawingOption.DrawingType.POLYGON) // specify type of drawing you want (POLYGON or POLYLINE)
            .build(this)
        startActivity(option)
    }

    private fun openCompass() {
        startActivity(Intent(this@MainActivity, CompassActivity::class.java))
    }

    private fun openSavedLocations() {
        startActivity(Intent(this@MainActivity, SavedAddressActivity::class.java))
    }

    private fun openParkingManager() {
        startActivity(Intent(this@MainActivity, ParkingManagerActivity::class.java))
    }

    private fun openTravelGuide() {
        startActivity(Intent(this@MainActivity, TravelChooserActivity::class.java))
    }

    private fun openLocation() {
        // Opens the same ShareAddressActivity as the drawer's share-address item.
        startActivity(Intent(this@MainActivity, ShareAddressActivity::class.java))
    }

    private fun openRouteFinder() {
        startActivity(Intent(this@MainActivity, RouteFinderActivity::class.java))
    }

    private fun openNavigation() {
        startActivity(Intent(this@MainActivity, NavigationStartActivity::class.java))
    }

    override fun onBackPressed() {
        // Back first closes an open drawer. Otherwise it asks SplashInter to show its exit ad and
        // then shows the exit dialog.
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(Gravity.START)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
        } else {
            SplashInter().showAdmobExit()
            showBackPressedDialog()
        }
    }

    fun showBackPressedDialog() {
        // Falls back to finishing at once if the exit dialog was never built.
        if (exitDialog != null) {
            exitDialog!!.show()
        } else {
            finish()
        }
    }

    //Exit Dialog section here
    private fun loadExitDialog() {
        //  Here is the code for VIEWS dimensions and set dialog on middle center
        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        // Uses the default display's pixel size to size the dialog.
        val screenWidth = display.width
        val screenHeight = display.height
        var dialogWidth = 0
        var dialogHeight = 0
        // Portrait keeps the full screen size (1080×1920 stays 1080×1920). Landscape keeps three
        // quarters of the width (1920×1080 becomes 1440×1080). The factors 6/6 and 4/4 leave a
        // value unchanged.
        if (screenHeight > screenWidth) {
            dialogWidth = screenWidth * 6 / 6
            dialogHeight = screenHeight * 4 / 4
        } else {
            dialogWidth = screenWidth * 6 / 8
            dialogHeight = screenHeight * 4 / 4
        }

        exitDialog = Dialog(this)
        exitDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        exitDialog!!.setContentView(R.layout.exit_dialog_layout)
        // This MATCH_PARENT/WRAP_CONTENT layout is replaced by the computed size set at the end of
        // this method, because the later setLayout call wins.
        exitDialog!!.window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        exitDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val buttonYesOption = exitDialog!!.findViewById<Button>(R.id.yes_option)
        val buttonNoOption = exitDialog!!.findViewById<View>(R.id.no_option) as Button
        val adMobContainer = exitDialog!!.findViewById<View>(R.id.exit_layout_admob) as FrameLayout
        val exit_layout_fb =
            exitDialog!!.findViewById<View>(R.id.exit_layout_fb) as com.facebook.ads.NativeAdLayout

        // Shows the AdMob native ad only if one is already cached; the Facebook layout stays
        // hidden in both branches.
        if (AppTricksAdsManager.admobNative != null) {
            adMobContainer.visibility = View.VISIBLE
            exit_layout_fb.visibility = View.GONE
            AppTricksAdsManager.getInstance().populateUnifiedNativeAd(
                this,
                AppTricksAdsManager.admobNative!!,
                adMobContainer
            )
        } else {
            adMobContainer.visibility = View.GONE
            exit_layout_fb.visibility = View.GONE
        }

        val rate_us = exitDialog!!.findViewById(R.id.rate_us) as RatingBar
        // Only ratings strictly above 4 open the store and close the dialog. A rating of 4 or less
        // only shows a thank-you message and leaves the exit dialog open.
        rate_us.onRatingBarChangeListener = RatingBar.OnRatingBarChangeListener { ratingBar, rating, fromUser ->
            if (rating > 4) {
                rateApp()
                exitDialog!!.dismiss()
            } else {
                CustomUtil.showMessage(MyApp.applicationContext(), "Thank you for you feedback.")
            }

        }

        // Dismisses the dialog before finishing the activity.
        buttonYesOption.setOnClickListener {
            exitDialog!!.dismiss()
            finish()
        }

        buttonNoOption.setOnClickListener { exitDialog!!.dismiss() }

        // Applies the computed size and centres the window, replacing the earlier full-width
        // layout.
        exitDialog!!.window!!.setLayout(dialogWidth, dialogHeight)
        exitDialog!!.window!!.setGravity(Gravity.CENTER)
    }

    //rate view section here
    fun showRatingDialog() {
        // A new dialog is built on each call, so every tap gets a fresh rating bar.
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setContentView(R.layout.rate_view_dialog)
        val rate_view =
            dialog.findViewById(com.gpsnavigation.livemaps.gpstools.compass.livesatellite.voicenavigation.R.id.rate_view) as RatingBar
        // Same threshold as the exit dialog: above 4 opens the store. A lower rating thanks the
        // user and, unlike the exit dialog, also closes this dialog.
        rate_view.onRatingBarChangeListener = RatingBar.OnRatingBarChangeListener { ratingBar, rating, fromUser ->
            if (rating > 4) {
                rateApp()
                dialog.dismiss()
            } else {
                CustomUtil.showMessage(MyApp.applicationContext(), "Thank you for you feedback.")
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            }
        }
        dialog.show()
    }

    fun closeDrawer() {
        // Does nothing if the drawer is already closed, so it is safe to call from every drawer
        // item.
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(Gravity.START)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.START)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the ads are repopulated each time the screen returns. The top
        // placeholder and the Facebook top layout are hidden in both branches.
        if (AppTricksAdsManager.admobNative != null) {
            findViewById<RelativeLayout>(R.id.dummy_ad_top).visibility = View.GONE
            findViewById<FrameLayout>(R.id.admob_native_top).visibility = View.VISIBLE
            findViewById<NativeAdLayout>(R.id.adlayout_top).visibility = View.GONE
            AppTricksAdsManager.getInstance()
                .populateUnifiedNativeAd(
                    this,
                    AppTricksAdsManager.admobNative!!,
                    findViewById<FrameLayout>(R.id.admob_native_top)
                )
        } else {
            findViewById<RelativeLayout>(R.id.dummy_ad_top).visibility = View.GONE
            findViewById<FrameLayout>(R.id.admob_native_top).visibility = View.GONE
            findViewById<NativeAdLayout>(R.id.adlayout_top).visibility = View.GONE
        }
        if (AppTricksAdsManager.fbNativeAd != null) {
            val nativeAd: NativeAd? = AppTricksAdsManager.fbNativeAd
            // The same Facebook ad is inflated into both the middle and the bottom layouts. If it
            // is not loaded yet, those slots keep the visibility set in the layout.
            if (nativeAd!!.isAdLoaded) {
                findViewById<RelativeLayout>(R.id.dummy_ad_middle).visibility = View.GONE
                findViewById<NativeAdLayout>(R.id.adlayout_middle).visibility = View.VISIBLE

                findViewById<RelativeLayout>(R.id.dummy_ad_bottom).visibility = View.GONE
                findViewById<NativeAdLayout>(R.id.adlayout_bottom).visibility = View.VISIBLE
                AppTricksAdsManager.getInstance()
                    .inflateFbAd(
                        this,
                        AppTricksAdsManager.fbNativeAd!!,
                        findViewById<NativeAdLayout>(R.id.adlayout_middle)
                    )
                AppTricksAdsManager.getInstance()
                    .inflateFbAd(this, AppTricksAdsManager.fbNativeAd!!, findViewById<NativeAdLayout>(R.id.adlayout_bottom))
            }
        }
    }

    fun rateApp() {
        // Opens the store through the market: scheme only. If nothing handles it, the exception is
        // just printed, unlike the update dialog, which falls back to the web address.
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)
                )
            )
        } catch (ae: ActivityNotFoundException) {
            ae.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun shareApp() {
        try {
            val sendIntent = Intent(Intent.ACTION_SEND)
            sendIntent.action = Intent.ACTION_SEND
            // NEW_TASK lets the share target run in its own task; the shared text is the store
            // link for this package.
            sendIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            sendIntent.putExtra(
                Intent.EXTRA_TEXT,
                "Download this great app at: https://play.google.com/store/apps/details?id=" + packageName
            )
            sendIntent.type = "text/plain"
            startActivity(sendIntent)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }


    fun more_apps() {
        try {
            // The target address comes from the more_app_link string resource.
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.more_app_link))
                )
            )
        } catch (ae: ActivityNotFoundException) {
            ae.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getUpdateDenialByUserStatus(): Boolean {
        // True means the update dialog should show directly, and a missing key counts as true; the
        // "tomorrow" button is the only place that stores false.
        return sharedPreferences.getBoolean("app_update_msg_status", true)
    }

    fun showUpdateAppDialog() {
        val updateAppDialog = Dialog(this@MainActivity)
        updateAppDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        updateAppDialog.setContentView(R.layout.update_app_dialog)
        updateAppDialog.window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        updateAppDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // With both set, back and outside taps cannot close the dialog; only its two buttons can.
        updateAppDialog.setCanceledOnTouchOutside(false)
        updateAppDialog.setCancelable(false)

        val update_button = updateAppDialog.findViewById<View>(R.id.update) as TextView
        val tomorrow_button = updateAppDialog.findViewById<View>(R.id.update_tomorrow) as TextView

        // Dismisses the dialog first, then opens the store page, even if the store fails to open.
        update_button.setOnClickListener {
            if (updateAppDialog != null && updateAppDialog.isShowing) {
                updateAppDialog.dismiss()
            }
            try {
                val uri = Uri.parse("market://details?id=${applicationContext.packageName}")
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            } catch (e: ActivityNotFoundException) {
                // Used when no app handles the market: scheme; if this web intent also finds no
                // handler, the exception is not caught.
                val uri =
                    Uri.parse("https://play.google.com/store/apps/details?id=${applicationContext.packageName}")
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            }
        }
        tomorrow_button.setOnClickListener {
            if (updateAppDialog != null && updateAppDialog.isShowing) {
                updateAppDialog.dismiss()
            }
            // Records today's date and clears the flag, so onCreate shows the dialog again once at
            // least one day has passed.
            setTomorrowRemainderForAppUpdate()

        }

        updateAppDialog.show()
    }

    fun setTomorrowRemainderForAppUpdate() {
        // Writes the date in the same "dd-MM-yyyy" pattern that onCreate parses. Both keys go in
        // one editor, so apply saves them together.
        val currentDate = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(Date())
        val editor = sharedPreferences.edit()
        editor.putBoolean("app_update_msg_status", false)
        editor.putString("date_today", currentDate)
        editor.apply()
    }
}
