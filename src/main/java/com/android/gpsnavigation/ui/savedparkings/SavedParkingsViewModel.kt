/*
 * Holds no state or logic for the saved parkings screen.
 */
package com.android.gpsnavigation.ui.savedparkings

import androidx.lifecycle.ViewModel

class SavedParkingsViewModel : ViewModel() {
}
