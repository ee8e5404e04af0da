/*
 * Reports a single result to a LocationResult per getLocation call. The listener is registered
 * with each enabled provider and a timeout is posted on the main looper; whichever fires first
 * goes through deliver. deliver cancels the other path and unregisters the listener. Its delivered
 * flag, reset by each getLocation, turns later arrivals into no-ops.
 */
package com.android.gpsnavigation.utils

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import android.os.Looper

/**
 * Hands the first fix from the GPS or network provider to the result, or after 20 seconds the
 * newest last known location (null if there is none).
 */
class MyLocation {

    private var locationManager: LocationManager? = null
    private var result: LocationResult? = null
    /**
     * True once a result has gone out, so a late fix or the timeout cannot report twice.
     */
    private var delivered = false
    private val handler = Handler(Looper.getMainLooper())

    private val listener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            deliver(location)
        }
    }

    /**
     * Runs only if no fix came first, and its result may be null.
     */
    private val timeout = Runnable { deliver(lastKnownLocation()) }

    fun getLocation(context: Context, result: LocationResult): Boolean {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        locationManager = manager
        this.result = result
        delivered = false
        val providers = enabledProviders(manager)
        if (providers.isEmpty()) {
            result.gotLocation(null)
            return false
        }
        try {
            for (provider in providers) {
                manager.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper())
            }
        } catch (e: SecurityException) {
            // Set first so that no fix from a provider registered before the failure can report
            // after this null.
            delivered = true
            manager.removeUpdates(listener)
            result.gotLocation(null)
            return false
        }
        handler.postDelayed(timeout, 20000)
        return true
    }

    private fun deliver(location: Location?) {
        if (delivered) return
        delivered = true
        handler.removeCallbacks(timeout)
        locationManager?.removeUpdates(listener)
        result?.gotLocation(location)
    }

    private fun lastKnownLocation(): Location? {
        val manager = locationManager ?: return null
        return try {
            // Keeps the cached fix with the largest time across enabled providers, e.g. GPS at
            // t=1000 beats network at t=900; if there is none, the result is null.
            enabledProviders(manager).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        } catch (e: SecurityException) {
            null
        }
    }

    abstract class LocationResult {
        abstract fun gotLocation(location: Location?)
    }

    companion object {
        internal fun enabledProviders(manager: LocationManager): List<String> {
            // A provider whose state cannot be read counts as disabled, so the list may be empty.
            return listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER).filter {
                try {
                    manager.isProviderEnabled(it)
                } catch (e: Exception) {
                    false
                }
            }
        }
    }
}
