/*
 * Builds a titleless dialog around a bare RecyclerView at runtime, without a layout file. It hands
 * the list and a wrapping listener to PlaceSuggestionsAdapter. The dialog is local to the call, so
 * only the wrapper's captured reference can dismiss it.
 */
package com.android.gpsnavigation.utils

import android.app.Activity
import android.app.Dialog
import android.view.Window

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.gpsnavigation.adapters.PlaceSuggestionsAdapter

object ShowVoiceSuggestionDialog {

    /**
     * Lists the speech results; a pick goes to the listener and closes the dialog.
     */
    fun showSuggestions(activity: Activity, list: java.util.ArrayList<String>, listener: OnPlaceNameSelected) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val recyclerView = RecyclerView(activity)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = PlaceSuggestionsAdapter(activity, list, object : OnPlaceNameSelected {
            override fun onPlaceSelectedListener(place: String) {
                listener.onPlaceSelectedListener(place)
                // Dismissal comes after the caller's listener, so the caller runs while the dialog
                // is still showing.
                dialog.dismiss()
            }
        })
        dialog.setContentView(recyclerView)
        dialog.show()
    }
}
