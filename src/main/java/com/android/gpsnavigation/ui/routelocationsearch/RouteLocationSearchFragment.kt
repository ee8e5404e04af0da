/*
 * Lets the user type a place name, looks it up with the platform Geocoder, and hands the first
 * match back to the calling activity as a result intent. onActivityCreated connects the search
 * button to search(). search() either shows a message and leaves the screen open, or sets the
 * result and finishes the host activity.
 */
package com.android.gpsnavigation.ui.routelocationsearch

import android.app.Activity
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.android.gpsnavigation.R
import com.android.gpsnavigation.utils.CustomUtil
import java.io.IOException

class RouteLocationSearchFragment : Fragment() {

    companion object {
        fun newInstance() = RouteLocationSearchFragment()
    }

    private lateinit var viewModel: RouteLocationSearchViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.route_location_search_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view must already exist here, because requireView() below reads the button and the
        // text field from it.
        viewModel = ViewModelProviders.of(this).get(RouteLocationSearchViewModel::class.java)

        requireView().findViewById<Button>(R.id.search_button).setOnClickListener {
            // The text is trimmed, so input made only of spaces counts as empty and is rejected by
            // the first check in search().
            search(requireView().findViewById<EditText>(R.id.search_text).text.toString().trim())
        }
    }

    /**
     * Looks the typed name up with the device Geocoder. A match ends the activity with RESULT_OK
     * and ADDRESS, LATITUDE and LONGITUDE; otherwise a message is shown and the screen stays.
     */
    private fun search(text: String) {
        if (text.isEmpty()) {
            CustomUtil.showMessage(requireContext(), "Please enter a location")
            return
        }
        // An IOException leaves this null, so a failed lookup takes the same "No Location Found"
        // path as a lookup with no match.
        var addresses: List<Address>? = null
        try {
            // maxResults is 1, so at most one Address comes back, and it is the one read at index
            // 0 below.
            addresses = Geocoder(requireContext()).getFromLocationName(text, 1)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        if (addresses.isNullOrEmpty()) {
            CustomUtil.showMessage(requireContext(), "No Location Found")
            return
        }
        val address = addresses[0]
        val result = Intent()
        // Only the first address line is returned. The coordinates are put as doubles under their
        // own keys.
        result.putExtra("ADDRESS", address.getAddressLine(0))
        result.putExtra("LATITUDE", address.latitude)
        result.putExtra("LONGITUDE", address.longitude)
        requireActivity().setResult(Activity.RESULT_OK, result)
        requireActivity().finish()
    }

}
