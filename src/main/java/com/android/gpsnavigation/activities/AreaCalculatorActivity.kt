/*
 * Lets the user trace a shape on a Google map and reports its spherical measurement. onCreate
 * reads the DrawingOption from the Intent extra and requests the map. onMapReady centres the
 * camera on the option's location and zoom, then feeds taps into points. draw keeps one shape per
 * screen: it creates the polygon or polyline on the first tap and afterwards only swaps its point
 * list.
 */
package com.android.gpsnavigation.activities

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.android.gpsnavigation.R
import com.android.gpsnavigation.models.DrawingOption
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.maps.android.SphericalUtil
import java.util.Locale

/**
 * Area calculator: each tap on the map adds a point; the points are drawn as a polygon (or
 * polyline) and its area (or length) on the sphere is shown.
 */
class AreaCalculatorActivity : AppCompatActivity(), OnMapReadyCallback {

    /**
     * Set in onCreate from the Intent; the non-null cast throws if the extra is absent, which
     * happens when the screen is not opened through DrawingOptionBuilder.build.
     */
    lateinit var option: DrawingOption
    /**
     * Every tapped point in tap order; it only grows, and both the shape and the measurement are
     * recomputed from the whole list.
     */
    val points = ArrayList<LatLng>()
    var polygon: Polygon? = null
    var polyline: Polyline? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.area_calculator_activity)
        option = intent.getSerializableExtra(EXTRA_DRAWING_OPTION) as DrawingOption

        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }

        val mapFragment =
            supportFragmentManager.findFragmentById(R.id.area_map) as SupportMapFragment?
        mapFragment!!.getMapAsync(this)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        googleMap.moveCamera(
            CameraUpdateFactory.newLatLngZoom(
                LatLng(option.locationLatitude, option.locationLongitude), option.mapZoom
            )
        )
        googleMap.setOnMapClickListener { latLng ->
            points.add(latLng)
            draw(googleMap)
        }
    }

    private fun draw(map: GoogleMap) {
        // strokeWidth is in dp, and multiplying by density gives pixels, e.g. 3 dp at density 2.0
        // draws 6 px.
        val widthPx = option.strokeWidth * resources.displayMetrics.density
        val text: String
        if (option.drawingType == DrawingOption.DrawingType.POLYGON) {
            if (polygon == null) {
                polygon = map.addPolygon(
                    PolygonOptions().addAll(points).fillColor(option.fillColor)
                        .strokeColor(option.strokeColor).strokeWidth(widthPx)
                )
            } else {
                // setPoints takes the whole list again, so the shape always matches points.
                polygon!!.setPoints(points)
            }
            // computeArea treats the points as a ring closed back to the first point and returns
            // square metres.
            text = String.format(Locale.US, "Area: %.2f m²", SphericalUtil.computeArea(points))
        } else {
            if (polyline == null) {
                polyline = map.addPolyline(
                    PolylineOptions().addAll(points).color(option.strokeColor).width(widthPx)
                )
            } else {
                polyline!!.setPoints(points)
            }
            // computeLength sums the great-circle distances between consecutive points in metres,
            // so a single point gives 0.
            text = String.format(Locale.US, "Length: %.2f m", SphericalUtil.computeLength(points))
        }
        findViewById<TextView>(R.id.area_text).text = text
    }

    companion object {
        const val EXTRA_DRAWING_OPTION = "drawing_option"
    }
}
