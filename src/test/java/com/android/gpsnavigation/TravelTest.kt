/*
 * Checks the travel chooser grid: it lists six destinations in a fixed order. A tap opens a geo
 * view intent for the maps app, but only once a matching activity is installed. The maps activity
 * is registered in the shadow package manager partway through, so the same tap is tried without it
 * and then with it.
 */
package com.android.gpsnavigation

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.gpsnavigation.activities.TravelChooserActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TravelTest {

    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    @Test
    fun gridListsDestinationsAndTapOffersGeoIntentOnlyWithMapsApp() {
        val activity = Robolectric.buildActivity(TravelChooserActivity::class.java).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.recyclerView)
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) // one frame lays the grid out
        val names = (0 until grid.childCount).map { grid.getChildAt(it).findViewById<TextView>(R.id.travel_chooser_text).text.toString() }
        // Rows appear in this fixed order, so child 1 is London.
        assertEquals(listOf("Paris", "London", "New York", "Rome", "Tokyo", "Dubai"), names)

        // No maps app: the tap does nothing.
        grid.getChildAt(1).performClick()
        assertNull(ShadowDialog.getLatestDialog())

        val maps = ComponentName("com.google.android.apps.maps", "com.google.android.apps.maps.Main")
        // Registers an activity for ACTION_VIEW with the default category and the geo scheme,
        // which is what the tap's intent has to resolve to.
        shadowOf(activity.packageManager).addActivityIfNotPresent(maps)
        shadowOf(activity.packageManager).addIntentFilterForActivity(maps, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("geo")
        })
        grid.getChildAt(1).performClick()
        // With the app present, the tap shows a dialog. Its allow button starts the intent, which
        // is then read after idling.
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.allow_permission).performClick()
        ShadowLooper.idleMainLooper()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The geo query names a place by text, with 0,0 as the coordinates.
        assertEquals("geo:0,0?q=Tower Bridge, London", intent.data.toString())
        // The intent is pinned to the maps package.
        assertEquals("com.google.android.apps.maps", intent.`package`)
    }
}
