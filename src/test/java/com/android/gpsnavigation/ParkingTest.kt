/*
 * Drives the parking screens under Robolectric: the manager screen with its saved-list fragment,
 * the map screen where a tapped spot is reverse-geocoded and saved under a typed name, and the
 * saved list with its delete buttons. Each test starts with frames paused, the database singleton
 * dropped, and location permission plus the GPS provider switched on. The singleton is dropped
 * again afterwards so no test sees another's rows. Shared helpers pump the main looper and poll
 * for results that worker threads post back.
 */
package com.android.gpsnavigation

import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.gpsnavigation.activities.ParkActivity
import com.android.gpsnavigation.activities.ParkingManagerActivity
import com.android.gpsnavigation.database.AppDatabase
import com.android.gpsnavigation.database.entities.ParkingEntity
import com.android.gpsnavigation.ui.savedparkings.SavedParkingsFragment
import com.google.android.gms.maps.GoogleMap
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ParkingTest {

    @Before
    fun setUp() {
        // With frames paused, the clock moves only through idle() and waitFor, so posted work runs
        // at points the test chooses.
        ShadowChoreographer.setPaused(true)
        resetDatabase()
        enableGps()
    }

    @After
    fun tearDown() = resetDatabase()

    /**
     * Opens the manager and switches to the saved-parkings fragment. idle() lets the fragment
     * transaction and any posts held behind the layout barrier run before the caller reads views.
     */
    private fun openSavedParkings(): ParkingManagerActivity {
        val manager = Robolectric.buildActivity(ParkingManagerActivity::class.java).setup().get()
        manager.findViewById<Button>(R.id.saved_parkings).performClick()
        idle()
        return manager
    }

    @Test
    fun managerOpensParkScreenAndSavedList() {
        val manager = openSavedParkings()
        assertTrue(manager.supportFragmentManager.findFragmentById(R.id.container) is SavedParkingsFragment)
        // Back pops the fragment so that the manager's own park_car button can be clicked.
        manager.onBackPressedDispatcher.onBackPressed()
        idle()
        manager.findViewById<Button>(R.id.park_car).performClick()
        assertEquals(ParkActivity::class.java.name, shadowOf(manager).nextStartedActivity.component!!.className)
    }

    @Test
    fun tappedSpotIsGeocodedAndSavedUnderName() {
        // Only create() runs here, so a location can be delivered before start and resume.
        val controller = Robolectric.buildActivity(ParkActivity::class.java).create()
        val park = controller.get()
        // The fix reaches the screen before the map has reported ready.
        park.locationResult.gotLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 40.0; longitude = -3.0 })
        controller.start().resume().visible()
        idle()
        assertFalse(park.isFinishing)
        // mMap is set once the map reports ready during resume. The marker and camera come from
        // the location delivered before that.
        val map = park.mMap!!
        assertEquals("You are here", map.markers.single().title)
        assertEquals(40.0, map.cameraPosition.target.latitude, 1e-9)
        park.findViewById<View>(R.id.zoom_in).performClick()
        // One zoom-in click is expected to leave the camera at zoom 19.
        assertEquals(19f, map.cameraPosition.zoom)
        park.findViewById<View>(R.id.satellite_icon).performClick()
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.mapType)

        // A tap at the map view's centre is the camera target.
        val mapView = park.supportFragmentManager.findFragmentById(R.id.map)!!.requireView()
        fun tap(x: Float) {
            val t = SystemClock.uptimeMillis()
            // Down and up share one time and one point, so the map sees no hold and no movement
            // between them.
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
                mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, mapView.height / 2f, 0))
        }
        val geocoder = shadowOf(park.geocoder)
        geocoder.setFromLocation(listOf(address("5 Dock Rd", 40.001, -3.001)))
        tap(mapView.width / 2f)
        // The marker moves at once to the camera target, longitude -3.0. The geocoded -3.001 only
        // arrives later.
        assertEquals(-3.0, map.markers.single().position.longitude, 1e-6)
        // The address is looked up on a worker thread.
        waitFor { park.pickedLocation!!.latitude == 40.001 }
        assertEquals("5 Dock Rd", park.findViewById<TextView>(R.id.address_text).text.toString())

        // Another spot whose lookup finds nothing can't be saved under the earlier address.
        geocoder.setFromLocation(emptyList())
        // The quarter-width tap picks a different spot. With an empty lookup the earlier address
        // must not carry over, so pick_location opens no dialog.
        tap(mapView.width / 4f)
        park.findViewById<Button>(R.id.pick_location).performClick()
        assertNull(ShadowDialog.getLatestDialog())
        // Restores a lookup that succeeds and taps the centre again, so the save dialog can
        // appear.
        geocoder.setFromLocation(listOf(address("5 Dock Rd", 40.001, -3.001)))
        tap(mapView.width / 2f)
        waitFor { park.pickedLocation!!.latitude == 40.001 }

        // A second AppDatabase built on the activity reads the same rows the screen writes.
        val dao = AppDatabase(park).ParkingDao()
        park.findViewById<Button>(R.id.pick_location).performClick()
        // An empty name is refused with a toast. Nothing is stored and the screen stays open.
        saveInDialog("")
        assertEquals("Write something to Save", ShadowToast.getTextOfLatestToast())
        assertEquals(0, dao.getAllParkings().size)
        assertFalse(park.isFinishing)
        park.findViewById<Button>(R.id.pick_location).performClick()
        saveInDialog("Level 2")
        val row = dao.getAllParkings().single()
        // The typed name goes to addressName and the geocoded line to addressDetail. The
        // coordinates are the geocoder's 40.001 and -3.001, not the tapped 40.0 and -3.0.
        assertEquals(listOf<Any>("Level 2", "5 Dock Rd", 40.001, -3.001), listOf(row.addressName, row.addressDetail, row.addressLatitude, row.addressLongitude))
        // The save date is stored as text: the prefix, then groups of four, two and two digits
        // joined by spaced hyphens.
        assertTrue(row.addressSaveDate.matches(Regex("Current Date : \\d{4} - \\d{2} - \\d{2}")))
        assertTrue(park.isFinishing)
    }

    @Test
    fun savedParkingsAreListedAndDeleted() {
        // Rows go in through the DAO on the test application before the manager opens, so the list
        // reads them on its first load.
        val dao = AppDatabase(RuntimeEnvironment.getApplication()).ParkingDao()
        dao.insertParking(ParkingEntity(null, "Mall", "Level 2", "d", 1.0, 2.0))
        dao.insertParking(ParkingEntity(null, "Office", "Gate B", "d", 3.0, 4.0))
        val manager = openSavedParkings()
        val rv = manager.findViewById<RecyclerView>(R.id.recyclerView)
        // Titles come back in insertion order, Mall then Office.
        assertEquals(listOf("Mall", "Office"), titles(rv))

        // Deleting the first row removes Mall from the database and, after the re-layout inside
        // rows(), from the list too.
        rows(rv)[0].findViewById<View>(R.id.delete).performClick()
        assertEquals(listOf("Office"), dao.getAllParkings().map { it.addressName })
        assertEquals(listOf("Office"), titles(rv))
        rows(rv)[0].findViewById<View>(R.id.delete).performClick()
        assertEquals(0, dao.getAllParkings().size)
        // Once the last row is gone, the list shows its empty view.
        assertEquals(View.VISIBLE, manager.findViewById<View>(R.id.empty_view).visibility)
    }
}
