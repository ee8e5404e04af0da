package com.android.gpsnavigation.activities

import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.gpsnavigation.MyApp
import com.android.gpsnavigation.R
import com.android.gpsnavigation.utils.CustomUtil
import com.android.gpsnavigation.utils.MyLocation
import com.google.android.gms.maps.model.LatLng

import java.io.IOException
import java.text.NumberFormat
import java.util.Collections
import java.util.Locale

class CompassActivity : AppCompatActivity() {

    lateinit var myLocation: MyLocation
    lateinit var locationResult: MyLocation.LocationResult
    /**
     * Built while the activity is constructed, so MyApp must already exist for
     * applicationContext() to succeed.
     */
    var geocoder: Geocoder = Geocoder(MyApp.applicationContext(), Locale.getDefault())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.compass_activity)

        myLocation = MyLocation()

        locationResult = object : MyLocation.LocationResult() {
            override fun gotLocation(location: Location?) {
                //Got the location!
                if (location != null) {
                    // The callback may arrive off the main thread, so views are touched only
                    // inside runOnUiThread.
                    runOnUiThread {
                        val numberFormat = NumberFormat.getInstance()
                        // Shows at most two decimals, e.g. 123.456 becomes "123.46", with the
                        // locale's own separator.
                        numberFormat.maximumFractionDigits = 2

                        val altitude = findViewById<TextView>(R.id.altitude)
                        altitude.text =
                            "Altitude : " + (numberFormat.format(location.altitude))

                        // The Geocoder blocks on the network, so its lookup runs off the main thread.
                        Thread { getAddress(LatLng(location.latitude, location.longitude)) }.start()
                    }
                } else {
                    runOnUiThread {
                        Toast.makeText(
                            this@CompassActivity, "Failed to get current location", Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
        myLocation.getLocation(this, locationResult)

        val backIcon: ImageView = findViewById(R.id.back)
        backIcon.setOnClickListener {
            finish()
        }
    }

    /**
     * Runs off the main thread; only the results are posted back to it. A null argument throws at
     * the !! and is not caught, because only IOException and IllegalArgumentException are handled.
     */
    fun getAddress(latLng: LatLng?) {
        // If the geocoder throws, this stays empty and the no-address message is shown.
        var addresses: List<Address>? = Collections.emptyList()
        try {
            addresses = geocoder.getFromLocation(
                latLng!!.latitude,
                latLng.longitude, 1
            ) // Here 1 represent max location result to returned

        } catch (e: IOException) {
            e.printStackTrace()
        } catch (illegalArgumentException: IllegalArgumentException) {
            illegalArgumentException.printStackTrace()
        }

        // getFromLocation can return null as well as an empty list, so both cases are checked, and
        // an address without lines counts as none.
        if (addresses != null && !addresses.isEmpty() && addresses[0].maxAddressLineIndex >= 0) {
            val address: Address = addresses[0]
            // Fetch the address lines using getAddressLine
            val addressFragments =
                with(address) {
                    (0..maxAddressLineIndex).map { getAddressLine(it) }
                }
            // Only the first address line is logged and shown; later lines are dropped.
            Log.d("address Found", addressFragments[0])
            runOnUiThread {
                val addressText = findViewById<TextView>(R.id.address_text)
                addressText.text = addressFragments[0]
            }
        } else {
            runOnUiThread { CustomUtil.showMessage(this, "Problem Detected. No Address Found for selected place.") }

        }
    }
}
