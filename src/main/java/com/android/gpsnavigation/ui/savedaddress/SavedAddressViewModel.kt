/*
 * An empty AndroidViewModel used by SavedAddressFragment, holding no state.
 */
package com.android.gpsnavigation.ui.savedaddress

import android.app.Application
import androidx.lifecycle.AndroidViewModel

class SavedAddressViewModel(application: Application) : AndroidViewModel(application) {
}
