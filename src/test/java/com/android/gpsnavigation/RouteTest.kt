/*
 * Tests the route finder and its location search screen, using a shadowed Geocoder that answers
 * name lookups from two fixed places. The finder opens the search screen for either the source or
 * the destination. The search screen resolves the typed name and returns the address line and
 * coordinates as its result, which the test hands back to the finder through the activity shadow.
 * Once both ends are set, the route button shows a dialog whose allow button starts the maps app
 * with a directions URL built from the two coordinate pairs.
 */
package com.android.gpsnavigation

import android.app.Activity
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.android.gpsnavigation.activities.RouteFinderActivity
import com.android.gpsnavigation.activities.RouteLocationSearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Locale

/**
 * The device geocoder's name lookup for tests: Robolectric's own shadow doesn't reach the synchronous
 * getFromLocationName on SDK 35 (it times out), so this one answers it from a few known places.
 */
@Implements(Geocoder::class)
class PlaceGeocoder {
    /**
     * Keys are lower case because lookups are trimmed and lower-cased with Locale.ROOT, so " Paris
     * " and "PARIS" both hit.
     */
    private val places = mapOf(
        "paris" to doubleArrayOf(48.85341, 2.3488), "london" to doubleArrayOf(51.50853, -0.12574)
    )

    /**
     * Answers through the listener before returning, so the caller has its result within the same
     * call. An unknown name or a max below 1 gives an empty list.
     */
    @Implementation
    fun getFromLocationName(
        name: String, max: Int, a: Double, b: Double, c: Double, d: Double, listener: Geocoder.GeocodeListener
    ) {
        // Records the calling thread so a test can check where the lookup ran.
        onMainThread = Looper.getMainLooper().isCurrentThread
        val hit = places[name.trim().lowercase(Locale.ROOT)]
        listener.onGeocode(if (hit == null || max < 1) emptyList() else listOf(Address(Locale.US).apply {
            // The address line echoes the trimmed input, so "London" yields "London, known place".
            latitude = hit[0]; longitude = hit[1]; setAddressLine(0, name.trim() + ", known place")
        }))
    }

    /**
     * Held statically so a test can read it without the shadow instance Robolectric creates.
     */
    companion object {
        /** Whether the last name lookup ran on the main thread. */
        @Volatile var onMainThread: Boolean? = null
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlaceGeocoder::class])
class RouteTest {

    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    /**
     * Opens the search screen with the given intent, types the text and presses search. Callers
     * read the result or toast right after, with no waiting.
     */
    private fun search(intent: Intent, text: String): Activity {
        val search = Robolectric.buildActivity(RouteLocationSearchActivity::class.java, intent).setup().get()
        search.findViewById<EditText>(R.id.search_text).setText(text)
        search.findViewById<Button>(R.id.search_button).performClick()
        return search
    }

    // Each pick goes through the search screen the finder opens, and its result comes back to the finder.
    private fun pick(finder: Activity, field: Int, text: String) {
        // Clicking the field starts the search screen. Its intent carries which field was clicked,
        // in "activity_name".
        finder.findViewById<View>(field).performClick()
        val started = shadowOf(finder).nextStartedActivity
        val search = search(started, text)
        // Robolectric does not carry results between activities by itself, so the search screen's
        // result code and intent are delivered to the finder here.
        shadowOf(finder).receiveResult(started, shadowOf(search).resultCode, shadowOf(search).resultIntent)
    }

    @Test
    fun twoPicksGiveDirectionsIntentAndGapsGiveTheirMessages() {
        val finder = Robolectric.buildActivity(RouteFinderActivity::class.java).setup().get()
        val findRoute = finder.findViewById<Button>(R.id.find_route)
        findRoute.performClick()
        // With no source set, the route button only shows a toast.
        assertEquals("Problem Detected. No Source Address Selected", ShadowToast.getTextOfLatestToast())

        finder.findViewById<View>(R.id.source_location).performClick()
        val cancelled = shadowOf(finder).nextStartedActivity
        assertEquals("source", cancelled.getStringExtra("activity_name"))
        // A cancelled search leaves the field unset and shows a toast.
        shadowOf(finder).receiveResult(cancelled, Activity.RESULT_CANCELED, null)
        assertEquals("No Location Selected", ShadowToast.getTextOfLatestToast())

        pick(finder, R.id.source_location, "London")
        // The field shows the address line that the search returned.
        assertEquals("London, known place", finder.findViewById<TextView>(R.id.source_location).text.toString())
        findRoute.performClick()
        assertEquals("Problem Detected. No Destination Address Selected", ShadowToast.getTextOfLatestToast())

        pick(finder, R.id.destination_location, "Paris")
        findRoute.performClick()
        // The route needs both ends. Its dialog's allow button is what starts the maps app.
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.allow_permission).performClick()
        val maps = shadowOf(finder).nextStartedActivity
        assertEquals("com.google.android.apps.maps", maps.component!!.packageName)
        // saddr is London's pair and daddr is Paris's, taken from PlaceGeocoder's table, followed
        // by dirflg=d.
        assertEquals(
            "http://maps.google.com/maps?saddr=51.50853,-0.12574&daddr=48.85341,2.3488&dirflg=d", maps.data.toString()
        )
    }

    @Test
    fun knownNameReturnsAddressAndCoordinatesEmptyOrUnknownReturnsNothing() {
        val intent = Intent().putExtra("activity_name", "destination")
        // Leading and trailing spaces are trimmed, so this resolves to Paris and the address line
        // reads "Paris, known place".
        val found = search(intent, " Paris ")
        assertEquals(Activity.RESULT_OK, shadowOf(found).resultCode)
        val data = shadowOf(found).resultIntent
        assertEquals("Paris, known place", data.getStringExtra("ADDRESS"))
        // A delta of 0.0 means the coordinates must match the shadow's values exactly.
        assertEquals(48.85341, data.getDoubleExtra("LATITUDE", 0.0), 0.0)
        assertEquals(2.3488, data.getDoubleExtra("LONGITUDE", 0.0), 0.0)

        // Blank input gets its own toast, distinct from the no-result toast given for Atlantis.
        val empty = search(intent, "  ")
        assertEquals("Please enter a location", ShadowToast.getTextOfLatestToast())
        val unknown = search(intent, "Atlantis")
        assertEquals("No Location Found", ShadowToast.getTextOfLatestToast())
        // Both failures keep the search screen open with no result set, so a finder would get
        // nothing back.
        for (stays in listOf(empty, unknown)) {
            assertFalse(stays.isFinishing)
            assertNull(shadowOf(stays).resultIntent)
        }
    }
}
