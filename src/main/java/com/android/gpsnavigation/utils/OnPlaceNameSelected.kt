/*
 * Receives the place text chosen from a list, e.g. in ShowVoiceSuggestionDialog.
 */
package com.android.gpsnavigation.utils

interface OnPlaceNameSelected {
    fun onPlaceSelectedListener(place: String)
}
