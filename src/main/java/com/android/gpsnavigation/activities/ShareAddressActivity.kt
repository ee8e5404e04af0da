/*
 * Obtains one fix through MyLocation, reverse-geocodes it on a worker thread and shows the first
 * address line. location and address are written only inside runOnUiThread and read by the button
 * handlers. Those handlers show a message until a fix exists and use the fallback text until
 * geocoding finishes. Saving opens a name dialog that inserts an AddressEntity through
 * AppDatabase.
 */
package com.android.gpsnavigation.activities

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.android.gpsnavigation.MyApp
import com.android.gpsnavigation.R
import com.android.gpsnavigation.database.AppDatabase
import com.android.gpsnavigation.database.entities.AddressEntity
import com.android.gpsnavigation.utils.CustomUtil
import com.android.gpsnavigation.utils.MyLocation
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Shows the address of the current location, shares it with a map link, and saves it under a
 * typed name into the saved addresses (recent_address).
 */
class ShareAddressActivity : AppCompatActivity() {

    /**
     * Set at most once, because MyLocation delivers a single result; a null result leaves it null
     * for good.
     */
    var location: Location? = null
    /**
     * First address line, or null when the Geocoder found none or failed.
     */
    var address: String? = null
    /** Device Geocoder on the application context, as in ParkActivity. */
    var geocoder: Geocoder = Geocoder(MyApp.applicationContext(), Locale.getDefault())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.share_address_activity)

        // The Boolean return is ignored, because every failure path in getLocation already reports
        // null, which shows the message below.
        MyLocation().getLocation(this, object : MyLocation.LocationResult() {
            override fun gotLocation(location: Location?) {
                // The fix may arrive off the main thread.
                runOnUiThread {
                    if (location == null) {
                        CustomUtil.showMessage(this@ShareAddressActivity, "Failed to get current location")
                    } else {
                        this@ShareAddressActivity.location = location
                        // The Geocoder blocks on the network, so the lookup runs off the main thread.
                        Thread { showAddress(location) }.start()
                    }
                }
            }
        })

        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }

        findViewById<Button>(R.id.share_address).setOnClickListener {
            // noFix returns Unit, so return@setOnClickListener noFix() shows the message and
            // leaves the handler.
            val fix = location ?: return@setOnClickListener noFix()
            CustomUtil.shareText(
                this, "My Location",
                addressOrDefault() + "\nhttps://maps.google.com/?q=" + fix.latitude + "," + fix.longitude
            )
        }

        findViewById<Button>(R.id.save_address).setOnClickListener {
            val fix = location ?: return@setOnClickListener noFix()
            showSaveDialog(addressOrDefault(), fix.latitude, fix.longitude)
        }
    }

    private fun noFix() {
        CustomUtil.showMessage(this, "Current location not found yet")
    }

    private fun addressOrDefault() = address ?: "Address not found"

    private fun showAddress(location: Location) {
        var addresses: List<Address>? = null
        try {
            // Asks for at most one match; I/O failures and out-of-range coordinates are caught and
            // end as no address.
            addresses = geocoder.getFromLocation(location.latitude, location.longitude, 1)
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
        val found = if (addresses.isNullOrEmpty()) null else addresses[0].getAddressLine(0)
        // Returns to the UI thread, because this method runs on the worker thread started in
        // onCreate.
        runOnUiThread {
            address = found
            findViewById<TextView>(R.id.address_text).text = addressOrDefault()
        }
    }

    /**
     * Address and coordinates are captured when the dialog opens, so geocoding that finishes later
     * does not change what is saved.
     */
    private fun showSaveDialog(address: String, latitude: Double, longitude: Double) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_with_edit_text)
        dialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val edt_comment = dialog.findViewById(R.id.edt_comment) as EditText
        dialog.findViewById<Button>(R.id.buttonSubmit).setOnClickListener {
            val name = edt_comment.text.toString()
            // An empty name keeps the dialog open; a name of only spaces passes.
            if (name.isEmpty()) {
                CustomUtil.showMessage(this, "Write something to Save")
                return@setOnClickListener
            }
            // Same spaced date text as the parking records.
            val simpleDateFormat = SimpleDateFormat("yyyy - MM - dd", Locale.getDefault())
            // The label and date are saved as one display string, not as a parseable date.
            val strDate = "Current Date : " + simpleDateFormat.format(Calendar.getInstance().time)
            // Runs on the UI thread, before the toast and the dismissal.
            AppDatabase(this).AddressDao().insertAddress(
                AddressEntity(null, name, address, strDate, latitude, longitude)
            )
            CustomUtil.showMessage(this, "Address Saved")
            dialog.dismiss()
        }
        dialog.show()
    }
}
