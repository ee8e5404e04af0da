/*
 * Inflates the parking menu and wires its two buttons once the host activity exists. One starts
 * ParkActivity, and the other swaps SavedParkingsFragment into the activity's R.id.container. The
 * fragment keeps no state, so newInstance needs no arguments.
 */
package com.android.gpsnavigation.ui.parkingmanager

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import com.android.gpsnavigation.R
import com.android.gpsnavigation.activities.ParkActivity
import com.android.gpsnavigation.ui.savedparkings.SavedParkingsFragment

/**
 * Parking manager menu: park the car (ParkActivity) or list the saved parkings.
 */
class ParkingManagerFragment : Fragment() {

    companion object {
        fun newInstance() = ParkingManagerFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.parking_manager_fragment, container, false)
    }

    /**
     * onActivityCreated runs after onCreateView, so requireView already returns the inflated
     * layout here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<Button>(R.id.park_car).setOnClickListener {
            startActivity(Intent(context, ParkActivity::class.java))
        }

        // The saved list takes this fragment's place in the activity's container; Back returns.
        requireView().findViewById<Button>(R.id.saved_parkings).setOnClickListener {
            // commit is asynchronous, so the swap takes place after this click handler returns.
            requireActivity().supportFragmentManager.beginTransaction()
                .replace(R.id.container, SavedParkingsFragment.newInstance())
                .addToBackStack(null)
                .commit()
        }
    }

}
