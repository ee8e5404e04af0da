/*
 * Robolectric test that opens the area calculator from the dashboard, taps map points and checks
 * the area shown. Taps are placed by projecting each latitude and longitude with Web Mercator
 * around the known camera. The expected area is computed separately as a sum of spherical
 * triangles, using haversine sides and L'Huilier's excess. The drawn polygon's point count,
 * colours and stroke width are checked as well.
 */
package com.android.gpsnavigation

import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.android.gpsnavigation.activities.AreaCalculatorActivity
import com.android.gpsnavigation.activities.MainActivity
import com.google.android.gms.maps.SupportMapFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import kotlin.math.PI
import kotlin.math.asin
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan

@RunWith(RobolectricTestRunner::class)
class AreaTest {

    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    // The dashboard's camera: centre 35.744502, 51.368966 at zoom 15, on a Web Mercator world of 256 * 2^15 px.
    private val world = 256 * 2.0.pow(15)
    /**
     * Longitude maps linearly: 180°W gives x=0 and 180°E gives x=world.
     */
    private fun px(lng: Double) = (lng + 180) / 360 * world
    /**
     * Mercator y is 0.5 − ln((1+sin φ)/(1−sin φ))/(4π), scaled by world; the equator lands at
     * world/2 and y grows southwards, as screen y does.
     */
    private fun py(lat: Double) = sin(Math.toRadians(lat)).let { (0.5 - ln((1 + it) / (1 - it)) / (4 * PI)) * world }

    private fun tap(map: View, lat: Double, lng: Double) {
        // World-pixel offsets from the camera centre are added to the view's centre, so the centre
        // point itself is tapped at width/2, height/2.
        val x = (px(lng) - px(51.368966) + map.width / 2.0).toFloat()
        val y = (py(lat) - py(35.744502) + map.height / 2.0).toFloat()
        val t = SystemClock.uptimeMillis()
        // A DOWN and an UP at the same spot 50 ms apart read as a tap rather than a drag.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    // Great-circle angle between two points (haversine), in radians.
    private fun angle(a: DoubleArray, b: DoubleArray): Double {
        // Each array holds latitude then longitude in degrees.
        val (p1, l1) = a.map { Math.toRadians(it) }; val (p2, l2) = b.map { Math.toRadians(it) }
        val h = sin((p2 - p1) / 2).pow(2) + cos(p1) * cos(p2) * sin((l2 - l1) / 2).pow(2)
        return 2 * asin(sqrt(h))
    }

    // Spherical triangle area from its excess (L'Huilier), on the 6371009 m sphere.
    private fun triangle(a: DoubleArray, b: DoubleArray, c: DoubleArray): Double {
        val x = angle(b, c); val y = angle(a, c); val z = angle(a, b); val s = (x + y + z) / 2
        // The spherical excess 4·atan(√(tan(s/2)·tan((s−x)/2)·tan((s−y)/2)·tan((s−z)/2))) is in
        // steradians, so multiplying by R² gives square metres.
        val e = 4 * atan(sqrt(tan(s / 2) * tan((s - x) / 2) * tan((s - y) / 2) * tan((s - z) / 2)))
        return e * 6371009.0 * 6371009.0
    }

    private fun shownArea(screen: AreaCalculatorActivity) =
        screen.findViewById<TextView>(R.id.area_text).text.toString().removePrefix("Area: ").removeSuffix(" m²").toDouble()

    @Test
    fun dashboardCardOpensMapWhoseTapsDrawPolygonAndShowItsArea() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<CardView>(R.id.area_calculator_icon).performClick()
        val intent = shadowOf(main).nextStartedActivity
        val screen = Robolectric.buildActivity(AreaCalculatorActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) // one frame lays the map out
        // The taps are dispatched to the map fragment's own view.
        val map = (screen.supportFragmentManager.findFragmentById(R.id.area_map) as SupportMapFragment).view!!

        // a, b, c and d are the corners of a small rectangle, 0.002° of latitude by 0.003° of
        // longitude, listed in ring order.
        val a = doubleArrayOf(35.7435, 51.3675); val b = doubleArrayOf(35.7435, 51.3705)
        val c = doubleArrayOf(35.7455, 51.3705); val d = doubleArrayOf(35.7455, 51.3675)
        // The tap maths takes width/2 as the centre, so this pins the laid-out width the taps were
        // worked out for.
        assertEquals(320, map.width)
        for (p in listOf(a, b, c)) tap(map, p[0], p[1])
        // After three taps the shown area is triangle abc, to within half a square metre.
        assertEquals(triangle(a, b, c), shownArea(screen), 0.5)
        tap(map, d[0], d[1])
        // The fourth tap closes the rectangle, and splitting it along the diagonal ac gives abc
        // plus acd.
        assertEquals(triangle(a, b, c) + triangle(a, c, d), shownArea(screen), 0.5)

        val polygon = screen.polygon!!
        assertEquals(4, polygon.points.size)
        // The fill is blue at alpha 60, the stroke red at alpha 100, and the stroke width is 3 dp
        // converted to pixels.
        assertEquals(Color.argb(60, 0, 0, 255), polygon.fillColor)
        assertEquals(Color.argb(100, 255, 0, 0), polygon.strokeColor)
        assertEquals(3 * screen.resources.displayMetrics.density, polygon.strokeWidth, 0.001f)
    }
}
