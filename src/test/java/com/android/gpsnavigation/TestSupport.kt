package com.android.gpsnavigation

import android.Manifest
import android.location.Address
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.gpsnavigation.database.AppDatabase
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.Locale
import java.util.concurrent.TimeUnit

// AppDatabase keeps its instance in a static field, which outlives Robolectric's per-test application.
internal fun resetDatabase() {
    val field = AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
    (field.get(null) as AppDatabase?)?.close()
    field.set(null, null)
}

internal fun enableGps() {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
}

// A layout pass puts a sync barrier on the main queue: posts run only after a (paused) frame.
internal fun idle() = ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)

// Retrofit, Rx and worker threads answer on the main looper from their own threads.
internal fun waitFor(done: () -> Boolean) {
    for (i in 0 until 200) {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
        if (done()) return
        Thread.sleep(25)
    }
    throw AssertionError("timed out")
}

/** Geocoder results (for ShadowGeocoder.setFromLocation) that note whether they were looked up on the main thread. */
internal class Lookup(private val found: List<Address>) : AbstractList<Address>() {
    @Volatile var onMainThread: Boolean? = null
    override val size get() = found.size.also { onMainThread = Looper.getMainLooper().isCurrentThread }
    override fun get(index: Int) = found[index]
}

internal fun simulateFix(lat: Double, lng: Double) {
    val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng; time = System.currentTimeMillis() }
    shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)).simulateLocation(fix)
    idle()
}

internal fun address(line: String, lat: Double, lng: Double) =
    Address(Locale.US).apply { setAddressLine(0, line); latitude = lat; longitude = lng }

/** Lays the list out (frames are paused), ends its item animations and returns its rows. */
internal fun rows(rv: RecyclerView): List<View> {
    rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    rv.layout(0, 0, 480, 4000)
    rv.itemAnimator?.endAnimations()
    return (0 until rv.childCount).map { rv.getChildAt(it) }
}

internal fun titles(rv: RecyclerView) = rows(rv).map { it.findViewById<TextView>(R.id.title).text.toString() }

internal fun saveInDialog(name: String) {
    val dialog = ShadowDialog.getLatestDialog()
    dialog.findViewById<EditText>(R.id.edt_comment).setText(name)
    dialog.findViewById<Button>(R.id.buttonSubmit).performClick()
}
