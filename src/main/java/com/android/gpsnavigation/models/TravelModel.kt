/*
 * Immutable record of a name, an image resource id and a link string, compared by value.
 */
package com.android.gpsnavigation.models

data class TravelModel(val name: String, val image: Int, val link: String)
