/*
 * Checks the speedometer screen against simulated GPS locations. It covers speed, distance and
 * average while running, no change while paused, the speed-limit dialog, the looping siren above
 * the limit, and saving a screenshot. Each test pauses frames, enables GPS and builds the activity
 * through setup. A helper pushes one location through the shadow LocationManager and idles the
 * main looper, so the screen has updated before any assertion. Speeds go in as metres per second
 * and are shown in km/h, and the toggle starts or pauses tracking.
 */
package com.android.gpsnavigation

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.os.Environment
import android.os.SystemClock
import android.provider.MediaStore
import android.widget.Button
import android.widget.Chronometer
import android.widget.EditText
import android.widget.TextView
import android.widget.ToggleButton
import com.android.gpsnavigation.activities.SpeedometerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SpeedometerTest {

    /**
     * Kept so the siren test can pause, stop and destroy this same activity.
     */
    private lateinit var controller: ActivityController<SpeedometerActivity>
    private lateinit var speedo: SpeedometerActivity

    @Before
    fun open() {
        ShadowChoreographer.setPaused(true)
        enableGps()
        controller = Robolectric.buildActivity(SpeedometerActivity::class.java).setup()
        speedo = controller.get()
    }

    /**
     * Longitude stays 0, so only the latitude step sets the distance. The time is set to now on
     * each call.
     */
    private fun fix(lat: Double, speed: Float) {
        val lm = speedo.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val location = Location(LocationManager.GPS_PROVIDER)
        location.latitude = lat
        location.longitude = 0.0
        location.speed = speed
        location.time = System.currentTimeMillis()
        shadowOf(lm).simulateLocation(location)
        idle()
    }

    private fun text(id: Int) = speedo.findViewById<TextView>(id).text.toString()

    @Test
    fun fixesWhileRunningGiveSpeedDistanceAverageAndPausedFixesChangeNothing() {
        val toggle = speedo.findViewById<ToggleButton>(R.id.speedometer_state)
        val duration = speedo.findViewById<Chronometer>(R.id.duration_text)
        toggle.performClick()
        fix(0.0, 10f)   // 36 km/h
        fix(0.01, 15f)  // 54 km/h, 1.1 km further north
        // 15 m/s × 3.6 = 54 km/h, shown as a whole number.
        assertEquals("54", text(R.id.speedometer_speed))
        assertEquals("54 Km/h", text(R.id.time))
        // 0.01° of latitude is about 1.11 km, so the two locations give "1.11 Km".
        assertEquals("1.11 Km", text(R.id.distance))
        // 45 is the mean of the two readings, 36 and 54 km/h.
        assertEquals("45 Km/h", text(R.id.avg_speed_text))

        toggle.performClick()
        // The duration shown at the moment of pausing, kept for comparison after resuming.
        val shown = SystemClock.elapsedRealtime() - duration.base
        // While paused, a 30 m/s location updates none of the readings and the toggle stays
        // unchecked.
        fix(0.05, 30f)
        assertFalse(toggle.isChecked)
        assertEquals("54", text(R.id.speedometer_speed))
        assertEquals("1.11 Km", text(R.id.distance))
        assertEquals("45 Km/h", text(R.id.avg_speed_text))

        // A resume goes on from the paused duration, and the way travelled while paused is not counted.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS)
        toggle.performClick()
        // After a 60 s idle, the chronometer base must have been moved forward by the pause, so
        // the shown duration still equals the value at pause.
        assertEquals(shown, SystemClock.elapsedRealtime() - duration.base)
        fix(0.05, 15f)
        // Counting the paused move from 0.01° to 0.05° would add about 4.4 km, yet the distance
        // stays at 1.11.
        assertEquals("1.11 Km", text(R.id.distance))

        speedo.findViewById<android.view.View>(R.id.reset).performClick()
        // Reset zeroes distance and average, both shown as "0.0".
        assertEquals("0.0", text(R.id.distance))
        assertEquals("0.0", text(R.id.avg_speed_text))
        toggle.performClick()
        fix(0.05, 5f)
        // After reset and restart, 5 m/s shows 18 km/h in R.id.time.
        assertEquals("18 Km/h", text(R.id.time))
    }

    @Test
    fun limitDialogRejectsEmptyInputAndStoresANumber() {
        speedo.findViewById<TextView>(R.id.speed_limit_text).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val input = dialog.findViewById<EditText>(R.id.change_speed_et)
        // Pressing change with an empty field keeps the dialog open and turns the hint into a red,
        // animated warning.
        dialog.findViewById<Button>(R.id.change).performClick()
        assertTrue(dialog.isShowing)
        assertEquals("Speed Limit must be greater then 0", input.hint.toString())
        assertEquals(Color.RED, input.currentHintTextColor)
        assertNotNull(input.animation)

        input.setText("50")
        dialog.findViewById<Button>(R.id.change).performClick()
        assertFalse(dialog.isShowing)
        // A number closes the dialog and becomes the limit shown on the screen.
        assertEquals("50", text(R.id.speed_limit_text))
    }

    @Test
    fun sirenLoopsAboveTheLimitAndStopsBelowOnResetAndOnLeaving() {
        val toggle = speedo.findViewById<ToggleButton>(R.id.speedometer_state)
        toggle.performClick()
        fix(0.0, 25f)   // 90 km/h over the default 80
        // The sound's load is reported through the SoundPool shadow before the playback check.
        shadowOf(speedo.soundPool).notifyResourceLoaded(R.raw.siren, true)
        val plays = shadowOf(speedo.soundPool).getResourcePlaybacks(R.raw.siren)
        assertEquals(1, plays.size)
        // A loop value of -1 makes SoundPool repeat the sound until it is stopped.
        assertEquals(-1, plays[0].loop)
        assertTrue(speedo.sirenStarted)

        fix(0.0, 20f)   // 72 km/h
        // Dropping below the limit stops the siren and flips both flags.
        assertFalse(speedo.sirenStarted)
        assertTrue(speedo.sirenStopped)

        // Each pass restarts the siren over the limit, then leaves it one way: by reset, or by
        // tearing the activity down. Both must stop it.
        for (leave in listOf({ speedo.findViewById<android.view.View>(R.id.reset).performClick() }, { controller.pause().stop().destroy() })) {
            // Checks the toggle without a click, so the next location counts as running.
            toggle.isChecked = true
            fix(0.0, 25f)
            shadowOf(speedo.soundPool).notifyResourceLoaded(R.raw.siren, true)
            assertFalse(speedo.sirenStopped)
            leave()
            assertTrue(speedo.sirenStopped)
        }
        val lm = speedo.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // After destroy, no GPS location requests remain registered.
        assertEquals(0, shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).size)
    }

    @Test
    fun saveAsksPermissionsThenWritesJpegAndMediaEntryAndConfirms() {
        // The save writes to external storage, so the shadow reports it as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        speedo.findViewById<android.view.View>(R.id.save).performClick()
        val storage = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The cast to Activity makes shadowOf return the activity shadow, which records permission
        // requests.
        val asked = shadowOf(speedo as Activity).lastRequestedPermission
        assertEquals(storage.toList(), asked.requestedPermissions.toList())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*storage)
        // Both results are 0, PackageManager.PERMISSION_GRANTED. The save then goes ahead, and
        // idling runs its posted work.
        speedo.onRequestPermissionsResult(asked.requestCode, storage, intArrayOf(0, 0))
        ShadowLooper.idleMainLooper()

        val files = File(Environment.getExternalStorageDirectory(), "gps_location_application").listFiles()!!
        assertEquals(1, files.size)
        // The file name is "screenshot_", eight digits, an underscore, six digits and ".jpg",
        // inside the app's folder on external storage.
        assertTrue(files[0].name.matches(Regex("screenshot_\\d{8}_\\d{6}\\.jpg")))
        val bytes = files[0].readBytes()
        assertEquals(0xFF.toByte(), bytes[0]); assertEquals(0xD8.toByte(), bytes[1])   // JPEG start marker
        // Exactly one MediaStore insert, into the external images table.
        val insert = shadowOf(speedo.contentResolver).insertStatements.single()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.uri)
        val shown = ShadowDialog.getLatestDialog()
        // A confirmation dialog is left showing.
        assertTrue(shown.isShowing)
    }
}
