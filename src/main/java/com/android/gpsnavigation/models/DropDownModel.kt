/*
 * Immutable pair of an Int image id and a text, compared by value.
 */
package com.android.gpsnavigation.models

data class DropDownModel(val image: Int, val text: String)
