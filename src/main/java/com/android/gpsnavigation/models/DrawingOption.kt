package com.android.gpsnavigation.models

import java.io.Serializable

/**
 * Settings for the area calculator screen, built by DrawingOptionBuilder and passed in its Intent.
 * strokeWidth is in dp.
 */
class DrawingOption(
    val locationLatitude: Double,
    val locationLongitude: Double,
    val mapZoom: Float,
    val fillColor: Int,
    val strokeColor: Int,
    val strokeWidth: Int,
    val requestGPSEnabling: Boolean,
    val drawingType: DrawingType
) : Serializable {

    enum class DrawingType { POLYGON, POLYLINE }
}
