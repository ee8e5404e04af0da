/*
 * Immutable holder for one address string, compared by value.
 */
package com.android.gpsnavigation.models

data class InfoWindowData(val address: String)
