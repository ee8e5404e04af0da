/*
 * Empty view model the fragment obtains; it holds no state.
 */
package com.android.gpsnavigation.ui.routefinder

import androidx.lifecycle.ViewModel

class RouteFinderViewModel : ViewModel()
