/*
 * Robolectric tests for choosing a destination and starting navigation, through the place search
 * screen, by speech, or through the geocoder fallback. Place searches go over HTTP to a
 * GeoNamesServer on loopback whose address is kept in the geonames.url system property. Geocoder
 * lookups are answered by PlaceGeocoder, listed in @Config. Start reaches the navigation intent
 * only after a delay and a dialog, which startNavigation walks through. One test checks that
 * leaving during that delay or during a geocode raises no uncaught exception.
 */
package com.android.gpsnavigation

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.speech.RecognizerIntent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.gpsnavigation.activities.NavigationStartActivity
import com.android.gpsnavigation.activities.places.PlacesActivity
import com.sun.net.httpserver.HttpServer
import geonames.GeoNamesServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.net.URI
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlaceGeocoder::class])
class NavigationTest {
    /**
     * Kept so stop() can shut the server down; it is null after the failure test has stopped it
     * itself.
     */
    private var server: HttpServer? = null

    // The search stand-in runs on loopback; its first port is kept in geonames.url, which the Retrofit
    // client reads once, so later tests start it on the same port.
    @Before
    fun setUp() {
        ShadowChoreographer.setPaused(true)
        val url = System.getProperty("geonames.url")
        // Port 0 lets the system pick a free port on the first start, and later starts reuse the
        // port stored in the property.
        server = GeoNamesServer.start(if (url == null) 0 else URI(url).port)
        // Set only once, because the property outlives this test instance for the rest of the JVM
        // run.
        if (url == null) System.setProperty("geonames.url", "http://${server!!.address.hostString}:${server!!.address.port}/")
    }

    /**
     * The elvis to Unit keeps this a Unit expression when the server was already stopped and set
     * to null.
     */
    @After
    fun stop() = server?.stop(0) ?: Unit

    private fun installMaps(nav: Activity) {
        // Registers an activity that resolves ACTION_VIEW intents with the google.navigation
        // scheme.
        val maps = ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity")
        shadowOf(nav.packageManager).addActivityIfNotPresent(maps)
        shadowOf(nav.packageManager).addIntentFilterForActivity(maps, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("google.navigation")
        })
    }

    // Start's delayed navigation: its dialog's button fires the intent.
    private fun startNavigation(nav: Activity): String {
        nav.findViewById<Button>(R.id.start).performClick()
        // Two seconds of looper time cover the delay before the dialog appears.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.allow_permission).performClick()
        // Returns the navigation URI, for example google.navigation:q=Paris&mode=w.
        return shadowOf(nav).nextStartedActivity.data.toString()
    }

    // Speech results come back, the suggestions dialog lists them and one is picked.
    private fun pickSpoken(nav: Activity, heard: ArrayList<String>, pick: Int) {
        nav.findViewById<View>(R.id.search_with_voice).performClick()
        val speech = shadowOf(nav).nextStartedActivity
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.action)
        // The results come back as EXTRA_RESULTS with RESULT_OK, as if the recognizer had returned
        // them.
        shadowOf(nav).receiveResult(speech, Activity.RESULT_OK, Intent().putExtra(RecognizerIntent.EXTRA_RESULTS, heard))
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        // The suggestions dialog's content view is the RecyclerView itself, and pick indexes into
        // the heard list.
        val list = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as RecyclerView
        list.findViewHolderForAdapterPosition(pick)!!.itemView.findViewById<View>(R.id.suggestion_place_name).performClick()
    }

    @Test
    fun pickedPlaceAndModeGiveNavigationIntent() {
        val controller = Robolectric.buildActivity(NavigationStartActivity::class.java).setup()
        val nav = controller.get()
        nav.findViewById<Button>(R.id.start).performClick()
        // With no destination chosen yet, Start only shows a toast.
        assertEquals("Problem Detected. Please Provide some Destination to Navigate", ShadowToast.getTextOfLatestToast())

        installMaps(nav)
        nav.findViewById<View>(R.id.search_area).performClick()
        val places = shadowOf(nav).nextStartedActivity
        assertEquals(PlacesActivity::class.java.name, places.component!!.className)
        // PlacesActivity returns the coordinates and name as strings, and the URI below uses the
        // name Paris rather than the coordinates.
        val picked = Intent().putExtra("latitude", "48.85341").putExtra("longitude", "2.3488").putExtra("placeName", "Paris")
        shadowOf(nav).receiveResult(places, Activity.RESULT_OK, picked)
        // Spinner position 1 gives mode w; without a selection the URI uses mode d, as the speech
        // test shows.
        nav.findViewById<Spinner>(R.id.options).setSelection(1)
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        // A second tap within the delay restarts it: one dialog.
        nav.findViewById<Button>(R.id.start).performClick()
        // This is the baseline count; startNavigation's own click follows this one, and only one
        // more dialog may appear in total.
        val shown = ShadowDialog.getShownDialogs().size
        assertEquals("google.navigation:q=Paris&mode=w", startNavigation(nav))
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size)

        // Leaving within the delay, or while a spoken pick is geocoded, drops them. Rx hands a
        // failing callback to the thread's uncaught-exception handler, which would end the app.
        val main = Thread.currentThread()
        val handler = main.uncaughtExceptionHandler
        val crashes = mutableListOf<Throwable>()
        // Errors are collected instead of ending the run, and the finally block restores the
        // previous handler for later tests.
        main.setUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            nav.findViewById<Button>(R.id.start).performClick()
            pickSpoken(nav, arrayListOf("atlantis"), 0)
            // The activity is destroyed while both Start's delay and the geocode of "atlantis" are
            // still pending.
            controller.pause().stop().destroy()
            // Forty rounds of looper time plus real sleep let the delayed task and the background
            // geocode finish after destroy.
            repeat(40) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); Thread.sleep(25) }
        } finally {
            main.uncaughtExceptionHandler = handler
        }
        // Any exception raised by those late callbacks would show up here.
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun speechPickIsGeocodedAndNoRecognizerGivesMessage() {
        val nav = Robolectric.buildActivity(NavigationStartActivity::class.java).setup().get()
        // Index 1 picks "paris" rather than the first result, "pariss".
        pickSpoken(nav, arrayListOf("pariss", "paris"), 1)
        val area = nav.findViewById<TextView>(R.id.search_area)
        // The geocoder's answer replaces the spoken text in the search field.
        waitFor { area.text.toString() == "paris, known place" }

        // A pick that geocodes to nothing is still the destination.
        pickSpoken(nav, arrayListOf("pariss", "atlantis"), 1)
        waitFor { ShadowToast.getTextOfLatestToast() == "Problem Detected. No Address Found for selected place." }
        installMaps(nav)
        // With no coordinates found, q is the spoken text itself, and the mode stays at its
        // default d.
        assertEquals("google.navigation:q=atlantis&mode=d", startNavigation(nav))

        // checkActivities makes starting an unresolvable intent fail, so the mic finds no speech
        // recognizer.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        nav.findViewById<View>(R.id.mic).performClick()
        assertEquals("Oops! Your device doesn’t support Speech to Text", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun typedTextListsServerMatchesAndTapReturnsThem() {
        val places = Robolectric.buildActivity(PlacesActivity::class.java).setup().get()
        // Changing the text triggers a search against the server at geonames.url.
        places.findViewById<EditText>(R.id.searchView).setText("paris")
        val list = places.findViewById<RecyclerView>(R.id.rv_places)
        // Position 1 exists once the results are bound; there are two matches in all.
        waitFor { list.findViewHolderForAdapterPosition(1) != null }
        assertEquals(2, list.adapter!!.itemCount)
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        // Each row joins the name, region and country with " ,".
        assertEquals("Paris ,Texas ,US", row.findViewById<TextView>(R.id.tv_place).text.toString())
        row.performClick()
        val result = shadowOf(places).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(places).resultCode)
        // The tapped row's coordinates and name come back as string extras with RESULT_OK.
        assertEquals(listOf("33.66094", "-95.55551", "Paris"), listOf("latitude", "longitude", "placeName").map { result.getStringExtra(it) })
    }

    @Test
    fun emptyOrFailedLookupShowsSearchButtonWhichFallsBackToGeocoder() {
        val places = Robolectric.buildActivity(PlacesActivity::class.java).setup().get()
        val field = places.findViewById<EditText>(R.id.searchView)
        val searchBtn = places.findViewById<View>(R.id.searchBtn)
        // "zzqx" matches nothing, which shows the search button, and typing "lon" again hides it.
        for ((text, shown) in listOf("lon" to View.GONE, "zzqx" to View.VISIBLE, "lon" to View.GONE)) {
            field.setText(text)
            waitFor { searchBtn.visibility == shown }
        }
        val list = places.findViewById<RecyclerView>(R.id.rv_places)
        places.findViewById<View>(R.id.cencle).performClick() // its empty lookup and retry list nothing
        repeat(40) { ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); Thread.sleep(25) }
        // After cancel the button is visible while the list still holds its two earlier rows.
        assertEquals(View.VISIBLE to 2, searchBtn.visibility to list.adapter!!.itemCount)
        // With the server gone the lookup fails, which also shows the button; null keeps stop()
        // from stopping the server twice.
        server!!.stop(0)
        server = null
        field.setText("Paris")
        waitFor { searchBtn.visibility == View.VISIBLE }

        // The button falls back to the geocoder, answered by PlaceGeocoder off the main thread,
        // and finishes the screen with the result.
        searchBtn.performClick()
        waitFor { places.isFinishing }
        assertEquals(false, PlaceGeocoder.onMainThread)
        val result = shadowOf(places).resultIntent
        // Paris resolves to 48.85341, 2.3488, returned as strings together with the typed name.
        assertEquals(listOf("48.85341", "2.3488", "Paris"), listOf("latitude", "longitude", "placeName").map { result.getStringExtra(it) })
    }
}
