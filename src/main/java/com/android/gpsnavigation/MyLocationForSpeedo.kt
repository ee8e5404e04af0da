/*
 * Streams fixes to a caller's LocationResult until removeUpdates is called. getLocation registers
 * one listener with each enabled provider on the main looper and keeps the manager and listener in
 * fields, which removeUpdates later uses to unregister.
 */
package com.android.gpsnavigation

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper

import com.android.gpsnavigation.utils.MyLocation

/**
 * Unlike MyLocation, hands every fix from the GPS and network providers to the result, until
 * removeUpdates.
 */
class MyLocationForSpeedo {

    private var manager: LocationManager? = null
    private var listener: LocationListener? = null

    fun getLocation(context: Context, result: LocationResult): Boolean {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val providers = MyLocation.enabledProviders(manager)
        // With no enabled provider, the result gets null once and false is returned, and this call
        // stores nothing.
        if (providers.isEmpty()) {
            result.gotLocation(null)
            return false
        }
        val listener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                result.gotLocation(location)
            }
        }
        this.manager = manager
        this.listener = listener
        try {
            for (provider in providers) {
                // An interval of 0 ms and a distance of 0 m ask for every fix the provider
                // produces.
                manager.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper())
            }
        } catch (e: SecurityException) {
            // A refused request first unregisters any providers already added, then reports null.
            manager.removeUpdates(listener)
            result.gotLocation(null)
            return false
        }
        return true
    }

    fun removeUpdates() {
        listener?.let { manager?.removeUpdates(it) }
    }

    abstract class LocationResult {
        abstract fun gotLocation(location: Location?)
    }
}
