/*
 * Robolectric tests for CompassActivity's location readout. A GPS location gives an altitude line
 * and a reverse-geocoded address that is looked up away from the main thread. A failed lookup and
 * disabled providers each show their own toast.
 */
package com.android.gpsnavigation

import android.location.Address
import android.location.Location
import android.location.LocationManager
import android.widget.TextView
import com.android.gpsnavigation.activities.CompassActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class CompassTest {

    /**
     * Written as a getter, so every use fetches the manager from the current test's application.
     */
    private val manager get() = RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)

    @Before
    fun setUp() {
        ShadowChoreographer.setPaused(true)
        enableGps()
    }

    /**
     * Feeds one GPS location with altitude 123.456, then idles so the activity's listener has run
     * before the assertions.
     */
    private fun fix() {
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 51.5055; longitude = -0.0754; altitude = 123.456
        })
        idle()
    }

    @Test
    fun fixShowsAltitudeAndAddressLookedUpOffTheMainThread() {
        val compass = Robolectric.buildActivity(CompassActivity::class.java).setup().get()
        val lookup = Lookup(listOf(Address(Locale.US).apply { setAddressLine(0, "Tower Bridge Rd, London SE1 2UP") }))
        shadowOf(compass.geocoder).setFromLocation(lookup)
        fix()
        // Altitude 123.456 is shown rounded to two decimals: 123.46.
        assertEquals("Altitude : 123.46", compass.findViewById<TextView>(R.id.altitude).text.toString())
        // Waiting until onMainThread is set lets the background lookup finish before the test
        // checks where it ran.
        waitFor { lookup.onMainThread != null }
        assertEquals(false, lookup.onMainThread)
        waitFor { compass.findViewById<TextView>(R.id.address_text).text.toString() == "Tower Bridge Rd, London SE1 2UP" }
    }

    @Test
    fun noAddressOrNoFixShowsItsMessage() {
        // No geocoder answer is set up here, so the lookup finds no address.
        Robolectric.buildActivity(CompassActivity::class.java).setup()
        fix()
        waitFor { ShadowToast.getTextOfLatestToast() == "Problem Detected. No Address Found for selected place." }

        // With both providers off, the second screen gets no location at all and shows its toast
        // during setup.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        Robolectric.buildActivity(CompassActivity::class.java).setup()
        assertEquals("Failed to get current location", ShadowToast.getTextOfLatestToast())
    }
}
