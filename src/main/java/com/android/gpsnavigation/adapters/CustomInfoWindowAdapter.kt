/*
 * Builds the body of a map marker's info window from the marker's snippet text. getInfoWindow
 * returns null, so the map keeps its default frame and asks getInfoContents for the content.
 */
package com.android.gpsnavigation.adapters

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import com.android.gpsnavigation.R
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

class CustomInfoWindowAdapter(context: Context) : GoogleMap.InfoWindowAdapter {

    var context: Context

    init {
        this.context = context
    }

    override fun getInfoContents(marker: Marker?): View {
        // The context is cast to Activity, so any other Context throws here.
        val view = (this.context as Activity).layoutInflater.inflate(R.layout.custom_info_window_layout, null)
        val window_address = view.findViewById(R.id.window_address) as TextView

        window_address.text = marker!!.snippet

        return view
    }

    override fun getInfoWindow(marker: Marker?): View? {
        return null
    }
}
