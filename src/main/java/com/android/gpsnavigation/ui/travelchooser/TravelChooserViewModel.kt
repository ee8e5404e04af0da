/*
 * Empty ViewModel that the fragment obtains, holding no state.
 */
package com.android.gpsnavigation.ui.travelchooser

import androidx.lifecycle.ViewModel

class TravelChooserViewModel : ViewModel()
