/*
 * Accumulates area-calculator settings through chained with* calls, each of which returns the same
 * builder. build packs them into a DrawingOption and attaches it as a serializable extra to an
 * Intent for AreaCalculatorActivity. Any setting not given keeps its default.
 */
package com.android.gpsnavigation.models

import android.content.Context
import android.content.Intent
import android.graphics.Color
import com.android.gpsnavigation.activities.AreaCalculatorActivity

/**
 * Collects the area calculator's settings; build() returns the Intent that opens the screen.
 */
class DrawingOptionBuilder {

    /**
     * If unset, the camera opens on latitude 0, longitude 0.
     */
    private var latitude = 0.0
    private var longitude = 0.0
    private var mapZoom = 15f
    private var fillColor = Color.TRANSPARENT
    private var strokeColor = Color.BLACK
    /**
     * In dp; AreaCalculatorActivity converts it to pixels.
     */
    private var strokeWidth = 3
    private var requestGPSEnabling = false
    private var drawingType = DrawingOption.DrawingType.POLYGON

    fun withLocation(latitude: Double, longitude: Double) = apply {
        this.latitude = latitude
        this.longitude = longitude
    }

    fun withMapZoom(zoom: Float) = apply { mapZoom = zoom }

    fun withFillColor(color: Int) = apply { fillColor = color }

    fun withStrokeColor(color: Int) = apply { strokeColor = color }

    fun withStrokeWidth(widthDp: Int) = apply { strokeWidth = widthDp }

    fun withRequestGPSEnabling(request: Boolean) = apply { requestGPSEnabling = request }

    fun withDrawingType(type: DrawingOption.DrawingType) = apply { drawingType = type }

    fun build(context: Context): Intent {
        val option = DrawingOption(
            latitude, longitude, mapZoom, fillColor, strokeColor, strokeWidth,
            requestGPSEnabling, drawingType
        )
        // The option goes under EXTRA_DRAWING_OPTION, the key AreaCalculatorActivity reads in
        // onCreate; starting the activity is left to the caller.
        return Intent(context, AreaCalculatorActivity::class.java)
            .putExtra(AreaCalculatorActivity.EXTRA_DRAWING_OPTION, option)
    }
}
