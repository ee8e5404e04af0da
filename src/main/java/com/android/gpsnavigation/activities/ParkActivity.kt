/*
 * Lets the user pick a spot on a Google map and save it as a parking record with a note. On create
 * it asks MyLocation for a fix and the map fragment for its GoogleMap; the fix marks and centres
 * the device position and seeds pickedPosition and pickedLocation. A map tap moves the pin, sets
 * pickedLocation and starts a background reverse geocode, whose result fills pickedAddress and the
 * address text. The pick button opens showRenameDialog once both picked fields are set, and its
 * submit stores a ParkingEntity through ParkingDao and finishes. mMap stays null until onMapReady,
 * so map actions check it first.
 */
package com.android.gpsnavigation.activities

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import com.android.gpsnavigation.MyApp
import com.android.gpsnavigation.R
import com.android.gpsnavigation.adapters.CustomInfoWindowAdapter
import com.android.gpsnavigation.database.AppDatabase
import com.android.gpsnavigation.database.dao.ParkingDao
import com.android.gpsnavigation.database.entities.ParkingEntity
import com.android.gpsnavigation.models.InfoWindowData
import com.android.gpsnavigation.utils.CalUtils
import com.android.gpsnavigation.utils.CustomUtil
import com.android.gpsnavigation.utils.MyLocation
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.preference.PowerPreference
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ParkActivity : AppCompatActivity(), OnMapReadyCallback {

    /**
     * Set only in onMapReady; the buttons and the location callback all check it for null first.
     */
    var mMap: GoogleMap? = null
    lateinit var myLocation: MyLocation
    lateinit var locationResult: MyLocation.LocationResult
    /**
     * Latest device fix, used by the current-location button; it stays at (0.0, 0.0) until a fix
     * arrives.
     */
    var pickedPosition: LatLng = LatLng(0.0, 0.0)
    /**
     * First address line of the latest tap's geocode; cleared on every tap, so the pick button
     * does nothing until a lookup succeeds.
     */
    var pickedAddress: String? = null
    /**
     * Starts non-null at (0.0, 0.0), so the pick button's null check passes before any tap;
     * pickedAddress is still null then, so nothing opens.
     */
    var pickedLocation: LatLng? = LatLng(0.0, 0.0)
    var database: AppDatabase? = null
    var adClick: Int = 3
    /**
     * Built from the application context with the default locale when the activity object is
     * constructed.
     */
    var geocoder: Geocoder = Geocoder(MyApp.applicationContext(), Locale.getDefault())

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.park_activity)


        myLocation = MyLocation()
        // Everything is posted with runOnUiThread, so map and field updates run on the UI thread
        // whichever thread MyLocation calls back on.
        locationResult = object : MyLocation.LocationResult() {
            override fun gotLocation(location: Location?) {
                if (location != null) {
                    runOnUiThread {
                        pickedPosition = LatLng(location.latitude, location.longitude)
                        pickedLocation = LatLng(location.latitude, location.longitude)

                        var icon: Bitmap? = null

                        // Below Lollipop no custom bitmap is loaded and icon stays null.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            icon = CalUtils.getBitmap(this@ParkActivity, R.drawable.ic_pin)

                        if (mMap != null) {
                            // Any exception while adding the custom-icon marker falls back to a
                            // default marker at the same position.
                            try {
                                mMap!!.addMarker(
                                    MarkerOptions().position(
                                        LatLng(
                                            location.latitude,
                                            location.longitude
                                        )
                                    ).icon(BitmapDescriptorFactory.fromBitmap(icon))
                                        .title("You are here")
                                )

                            } catch (e: Exception) {
                                mMap!!.addMarker(
                                    MarkerOptions().position(
                                        LatLng(
                                            location.latitude,
                                            location.longitude
                                        )
                                    )
                                        .icon(BitmapDescriptorFactory.defaultMarker())
                                        .title("You are here")
                                )
                            }

                            // Centres the camera on the fix at zoom 18.
                            mMap!!.animateCamera(
                                CameraUpdateFactory.newCameraPosition(
                                    CameraPosition.Builder()
                                        .target(LatLng(location.latitude, location.longitude))
                                        .zoom(18F)
                                        .build()
                                )
                            )


                        } else {
                            // A fix that arrives while mMap is still null is handed in again once
                            // the map is ready; onMapReady, asked for first, sets mMap before that.
                            (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment)
                                .getMapAsync { gotLocation(location) }
                        }
                    }
                } else {
                    runOnUiThread {
                        Toast.makeText(
                            this@ParkActivity,
                            "Failed to get current location",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }

        // The location request starts before the map is requested, so a fix can arrive while mMap
        // is still null; the else branch above covers that case.
        myLocation.getLocation(this, locationResult)

        // The park_activity layout must hold a SupportMapFragment with id map; the !! throws
        // otherwise.
        val supportMapFragment: SupportMapFragment? =
            supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        supportMapFragment!!.getMapAsync(this)
        database = AppDatabase(this)

        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }

        // The zoom buttons step one zoom level per press and do nothing before the map is ready.
        findViewById<CardView>(R.id.zoom_out).setOnClickListener {
            if (mMap != null) {
                mMap!!.animateCamera(CameraUpdateFactory.zoomOut())
            }
        }

        findViewById<CardView>(R.id.zoom_in).setOnClickListener {
            if (mMap != null) {
                mMap!!.animateCamera(CameraUpdateFactory.zoomIn())
            }
        }

        // Re-centres on the last device fix at zoom 18; before any fix this targets (0.0, 0.0).
        findViewById<FloatingActionButton>(R.id.current_location).setOnClickListener {
            if (pickedPosition != null && mMap != null) {
                mMap!!.animateCamera(
                    CameraUpdateFactory.newCameraPosition(
                        CameraPosition.Builder()
                            .target(pickedPosition)
                            .zoom(18F)
                            .build()
                    )
                )
            }
        }

        // Each of the three map-type buttons swaps the base layer of the existing map.
        findViewById<ImageView>(R.id.default_icon).setOnClickListener {
            if (mMap != null) {
                mMap!!.mapType = GoogleMap.MAP_TYPE_NORMAL
            }
        }

        findViewById<ImageView>(R.id.satellite_icon).setOnClickListener {
            if (mMap != null) {
                mMap!!.mapType = GoogleMap.MAP_TYPE_SATELLITE
            }
        }

        findViewById<ImageView>(R.id.terrain_icon).setOnClickListener {
            if (mMap != null) {
                mMap!!.mapType = GoogleMap.MAP_TYPE_TERRAIN
            }
        }


    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap

        // clear removes every marker, including the fix marker, so only the tapped pin is left on
        // the map.
        mMap!!.setOnMapClickListener { latLng ->
            mMap!!.clear()
            pickedLocation = latLng
            var icon: Bitmap? = null

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                icon = CalUtils.getBitmap(this@ParkActivity, R.drawable.ic_pin)

            if (mMap != null) {
                try {
                    mMap!!.addMarker(
                        MarkerOptions().position(
                            latLng
                        ).icon(BitmapDescriptorFactory.fromBitmap(icon)).title("You are here")
                    )
                } catch (e: Exception) {
                    mMap!!.addMarker(
                        MarkerOptions().position(latLng)
                            .icon(BitmapDescriptorFactory.defaultMarker()).title("You are here")
                    )
                }

            }



            // Cleared before the lookup starts so the pick button ignores this tap until its own
            // address arrives.
            pickedAddress = null
            getAddress(pickedLocation!!)


        }



        // Registered only here, so the pick button has no listener until the map is ready.
        findViewById<Button>(R.id.pick_location).setOnClickListener {

            if (pickedLocation == null) {
                CustomUtil.showMessage(this, "Please Select the Location First")
                return@setOnClickListener
            }

            // Returns silently while the geocode is pending or after it found nothing.
            if (pickedAddress == null)
                return@setOnClickListener

            if (pickedLocation == null) {
                return@setOnClickListener
            }

            // Passes the geocoded address and the coordinates that getAddress snapped to that
            // address.
            showRenameDialog(
                pickedAddress!!,
                pickedLocation!!.latitude,
                pickedLocation!!.longitude
            )

        }

    }

    /**
     * Runs the blocking Geocoder call on a new thread. Its result is posted back to the UI thread.
     */
    private fun getAddress(latLng: LatLng) {
        // Captured by the thread below; it is read only after the lookup call in that same thread
        // returns or throws.
        var addresses = listOf<Address>()
        // Reverse geocoding runs off the UI thread
        Thread {

            try {
                // Asks for at most one result; on IOException or IllegalArgumentException the list
                // stays empty.
                addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1)

            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }

            // With no result nothing here changes, so pickedAddress stays cleared by the tap.
            if (addresses.isNotEmpty()) {
                runOnUiThread {
                    // Only while latLng is still the latest tap, so an earlier tap's slower lookup
                    // cannot overwrite a newer pick.
                    if (pickedLocation == latLng) {
                        findViewById<TextView>(R.id.address_text).text = addresses[0].getAddressLine(0)
                        pickedAddress = addresses[0].getAddressLine(0)
                        // Snaps the pick to the geocoded address's coordinates, so the saved point
                        // can differ from where the pin was dropped, while the marker stays at the
                        // tap.
                        pickedLocation = LatLng(addresses[0].latitude, addresses[0].longitude)
                    }
                }
            }
        }.start()
    }

    /**
     * Checks its arguments again and then shows a full-screen dialog where the user types a note
     * for the record.
     */
    private fun showRenameDialog(address: String?, latitude: Double?, longitude: Double?) {

        if (address.isNullOrEmpty()) {
            CustomUtil.showMessage(this, "Please choose Any Address")
            return
        }

        if (latitude == null) {
            CustomUtil.showMessage(this, "Please choose Any Location")
            return
        }
        if (longitude == null) {
            CustomUtil.showMessage(this, "Please choose Any Location")
            return
        }

        val dialog = Dialog(this)

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_with_edit_text)
        // Full-size window with a transparent background, so the dialog layout draws its own card
        // over the map.
        dialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))


        val edt_comment = dialog.findViewById(R.id.edt_comment) as EditText
        val buttonSubmit = dialog.findViewById(R.id.buttonSubmit) as Button
        val layout = dialog.findViewById(R.id.admob_native_save_address) as FrameLayout


        // Dismisses the dialog first, so an empty note shows a message and the user must press the
        // pick button again to retry.
        buttonSubmit.setOnClickListener {
            // SAVE Records
            if (dialog.isShowing)
                dialog.dismiss()

            val calander: Calendar = Calendar.getInstance()
            // The year, month and day are separated by " - " with spaces and prefixed with
            // "Current Date : " before being stored.
            val simpleDateFormat = SimpleDateFormat("yyyy - MM - dd", Locale.getDefault())
            val strDate = "Current Date : " + simpleDateFormat.format(calander.time)


            if (edt_comment.text.toString().isEmpty()) {
                CustomUtil.showMessage(this, "Write something to Save")
            } else {

                val parkings: ParkingDao = database!!.ParkingDao()


                // The first constructor argument is passed as null; then come the note, the
                // address, the date string and the coordinates, in that order.
                parkings.insertParking(
                    ParkingEntity(
                        null,
                        edt_comment.text.toString(),
                        address, strDate, latitude, longitude
                    )
                )


                dialog.dismiss()
                CustomUtil.showMessage(this, "Parking Saved")
                // Closes the activity once the record is inserted.
                finish()
            }
        }


        dialog.show()
    }

    /**
     * Replaces everything on the map with a single marker whose window is drawn by
     * CustomInfoWindowAdapter; it does nothing while mMap is null.
     */
    fun showInfoWindow(loc: LatLng, address: String) {
        val mm = MarkerOptions()
        mm.position(loc).title("You are here").snippet(address)

        val infoWindowData = InfoWindowData(address)

        val customInfoWindow: CustomInfoWindowAdapter = CustomInfoWindowAdapter(this)

        if (mMap != null) {
            mMap!!.clear()
            mMap!!.setInfoWindowAdapter(customInfoWindow)
            val m = mMap!!.addMarker(mm)
            // The marker's tag carries the InfoWindowData object that holds the address.
            m!!.tag = infoWindowData
            m.showInfoWindow()
        }
    }


    /**
     * Builds an Audience Network banner 50 high, with the placement id read from the fb_ban key of
     * the default PowerPreference file.
     */
    fun FBBanner(adContainer: FrameLayout) {
        val fbAdView = AdView(
            this,
            PowerPreference.getDefaultFile().getString("fb_ban"),
            AdSize.BANNER_HEIGHT_50
        )

        // The view is added to the container before loading, so the container holds it even while
        // no ad has loaded.
        adContainer.addView(fbAdView)

        fbAdView.setAdListener(object : AdListener {
            override fun onAdClicked(ad: Ad?) {
            }

            override fun onLoggingImpression(ad: Ad?) {
            }

            // Errors are only logged; the other callbacks are left empty.
            override fun onError(ad: Ad?, adError: AdError?) {
                Log.e("FB Banner Normal", adError?.errorMessage)
            }

            override fun onAdLoaded(ad: Ad?) {
            }

        })

        fbAdView.loadAd()

    }
}
