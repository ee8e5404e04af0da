/*
 * Robolectric tests for saving, sharing and reusing addresses. Each test starts from an empty
 * database with GPS enabled, and the database is cleared again afterwards. One test drives
 * ShareAddressActivity from a simulated position through reverse geocoding to the share intent and
 * the saved row. Another turns GPS off and checks that nothing can be saved. The last fills the
 * database directly and drives SavedAddressActivity's copy, navigate and delete actions on its
 * list rows.
 */
package com.android.gpsnavigation

import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.gpsnavigation.activities.SavedAddressActivity
import com.android.gpsnavigation.activities.ShareAddressActivity
import com.android.gpsnavigation.database.AppDatabase
import com.android.gpsnavigation.database.entities.AddressEntity
import org.junit.After
import org.junit.Assert.assertEquals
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
class AddressTest {

    @Before
    fun setUp() {
        // Frame callbacks run only when the test advances the looper clock, so UI timing stays
        // under the test's control.
        ShadowChoreographer.setPaused(true)
        // The database starts empty so that single() and the list assertions below see only rows
        // this test writes.
        resetDatabase()
        enableGps()
    }

    @After
    fun tearDown() = resetDatabase()

    @Test
    fun fixAndGeocodedAddressAreSharedAndSavedUnderTypedName() {
        val share = Robolectric.buildActivity(ShareAddressActivity::class.java).setup().get()
        val lookup = Lookup(listOf(address("1 Main St", 48.85, 2.35)))
        // The geocoder answers reverse lookups from lookup, whose onMainThread stays null until it
        // is queried and then records where the query ran.
        shadowOf(share.geocoder).setFromLocation(lookup)
        simulateFix(48.85, 2.35)
        waitFor { share.findViewById<TextView>(R.id.address_text).text.toString() == "1 Main St" }
        // The expected value is false, not merely "not true": the lookup must have run, and it
        // must have run off the main thread.
        assertEquals(false, lookup.onMainThread)

        share.findViewById<Button>(R.id.share_address).performClick()
        // The share button starts a chooser, and the actual send intent is wrapped inside it as
        // EXTRA_INTENT.
        val sent = shadowOf(share).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // The text is the geocoded line, a newline, then a maps link built from the raw
        // coordinates 48.85,2.35 with no space between them.
        assertEquals("1 Main St\nhttps://maps.google.com/?q=48.85,2.35", sent.getStringExtra(Intent.EXTRA_TEXT))

        share.findViewById<Button>(R.id.save_address).performClick()
        // An empty name is rejected with a toast and writes no row; the second call goes through
        // the same dialog with "Home".
        saveInDialog("")
        assertEquals("Write something to Save", ShadowToast.getTextOfLatestToast())
        saveInDialog("Home")
        // single() fails if the rejected empty-name attempt also wrote a row.
        val row = AppDatabase(share).AddressDao().getAllAddress().single()
        assertEquals(listOf<Any>("Home", "1 Main St", 48.85, 2.35), listOf(row.addressName, row.addressDetail, row.addressLatitude, row.addressLongitude))
    }

    @Test
    fun noProviderMeansNoFix() {
        // With GPS off the screen never gets a position, so the save button below must not open
        // its name dialog.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java))
            .setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        val share = Robolectric.buildActivity(ShareAddressActivity::class.java).setup().get()
        assertEquals("Failed to get current location", ShadowToast.getTextOfLatestToast())
        share.findViewById<Button>(R.id.save_address).performClick()
        // No dialog has been shown in this test, so null here means save opened nothing.
        assertEquals(null, ShadowDialog.getLatestDialog())
    }

    @Test
    fun savedRowsAreCopiedNavigatedAndDeleted() {
        val app = RuntimeEnvironment.getApplication()
        val dao = AppDatabase(app).AddressDao()
        // The rows are inserted as Home then Work, and the list is expected to keep that order;
        // Work's 3.5, 4.5 reappear in the navigation URI below.
        dao.insertAddress(AddressEntity(null, "Home", "1 Main St", "d", 1.5, 2.5))
        dao.insertAddress(AddressEntity(null, "Work", "2 High St", "d", 3.5, 4.5))
        val saved = Robolectric.buildActivity(SavedAddressActivity::class.java).setup().get()
        val rv = saved.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(listOf("Home", "Work"), titles(rv))

        rows(rv)[1].findViewById<View>(R.id.copy_icon).performClick()
        // The clipboard text is the name, a colon and the detail, with no space: "Work:2 High St".
        assertEquals("Work:2 High St", app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)

        rows(rv)[1].findViewById<View>(R.id.navigate_icon).performClick()
        // No activity handles the google.navigation scheme yet, so navigating only shows a toast.
        assertEquals("Please install some Map Application First", ShadowToast.getTextOfLatestToast())
        val maps = ComponentName("com.google.android.apps.maps", "com.google.android.apps.maps.Maps")
        shadowOf(app.packageManager).addActivityIfNotPresent(maps)
        // An ACTION_VIEW filter with the default category for that scheme lets the package manager
        // resolve the navigation intent.
        shadowOf(app.packageManager).addIntentFilterForActivity(maps, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("google.navigation")
        })
        rows(rv)[1].findViewById<View>(R.id.navigate_icon).performClick()
        // Navigation goes through a confirmation dialog before the intent is started.
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.allow_permission).performClick()
        // Unlike the share link, these coordinates are joined with ", " and the mode is d.
        assertEquals("google.navigation:q=3.5, 4.5&mode=d", shadowOf(saved).nextStartedActivity.data.toString())

        // Deleting row 0 (Home) updates both the database and the shown list, which leaves Work at
        // position 0.
        rows(rv)[0].findViewById<View>(R.id.delete).performClick()
        assertEquals(listOf("Work"), dao.getAllAddress().map { it.addressName })
        assertEquals(listOf("Work"), titles(rv))
        rows(rv)[0].findViewById<View>(R.id.delete).performClick()
        assertEquals(0, dao.getAllAddress().size)
        // Once the last row is deleted, the empty view is shown.
        assertEquals(View.VISIBLE, saved.findViewById<View>(R.id.empty_view).visibility)
    }
}
