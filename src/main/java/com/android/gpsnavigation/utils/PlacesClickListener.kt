/*
 * Item click callback that receives the clicked view and its position.
 */
package com.android.gpsnavigation.utils

import android.view.View

interface PlacesClickListener {
    fun onClick(view: View, position: Int)
}
