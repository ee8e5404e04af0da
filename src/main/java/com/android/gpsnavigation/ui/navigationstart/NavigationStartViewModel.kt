package com.android.gpsnavigation.ui.navigationstart

import androidx.lifecycle.ViewModel

/**
 * Holds no state; the destination and mode stay in the fragment's own fields.
 */
class NavigationStartViewModel : ViewModel()
