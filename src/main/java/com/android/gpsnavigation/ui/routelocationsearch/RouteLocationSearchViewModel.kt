/*
 * An empty view model used by RouteLocationSearchFragment, holding no state.
 */
package com.android.gpsnavigation.ui.routelocationsearch

import androidx.lifecycle.ViewModel

class RouteLocationSearchViewModel : ViewModel() {

}
