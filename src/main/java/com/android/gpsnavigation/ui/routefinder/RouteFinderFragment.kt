/*
 * Lets the user choose a start point and an end point, each through RouteLocationSearchActivity
 * opened for a result, and then opens Google Maps with a directions URL for the pair.
 * onActivityResult stores the returned address and coordinates in the four nullable fields and
 * shows each address in its text view. The find-route button checks those fields and, only when
 * all four are set, opens a dialog. That dialog's pulsing button builds the Maps intent from the
 * stored coordinates.
 */
package com.android.gpsnavigation.ui.routefinder

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.android.gpsnavigation.R
import com.android.gpsnavigation.activities.RouteLocationSearchActivity
import com.android.gpsnavigation.utils.AppTricksAdsManager
import com.android.gpsnavigation.utils.CustomUtil
import com.facebook.ads.NativeAdLayout
import com.google.android.gms.maps.model.LatLng

import java.io.IOException

class RouteFinderFragment : Fragment() {

    /**
     * onActivityResult compares the returned request code with these two values to decide whether
     * the result fills the source fields or the destination fields.
     */
    companion object {
        fun newInstance() = RouteFinderFragment()
        var SOURCE_LOCATION = 301
        var DESTINATION_LOCATION = 302
    }

    private lateinit var viewModel: RouteFinderViewModel
    /**
     * These stay null until a search result arrives, and open_route stops while any of them is
     * null or an address is empty.
     */
    var sourceLatlng: LatLng? = null
    var destinationLatLng: LatLng? = null

    var sourceAddress: String? = null
    var destinationAddress: String? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.route_finder_fragment, container, false)
    }

    /**
     * The listeners are attached here, after the view exists, because requireView throws when the
     * fragment has no view yet.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(RouteFinderViewModel::class.java)

        requireView().findViewById<TextView>(R.id.source_location)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    openSourceLocation()
                }
            })

        requireView().findViewById<TextView>(R.id.destination_location)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    openDestinationLocation()
                }

            })

        requireView().findViewById<Button>(R.id.find_route)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    open_route()
                }

            })

        requireView().findViewById<ImageView>(R.id.back)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The ads manager is called before the host activity finishes, so the back
                    // button closes the whole screen and not just this fragment.
                    AppTricksAdsManager.getInstance().showFbInter(true, 0)
                    activity!!.finish()
                }
            })


    }

    /**
     * The fields are checked in a fixed order, and only the first missing one is reported before
     * the method returns, so several gaps are shown one at a time on repeated taps.
     */
    private fun open_route() {
        if (sourceAddress.isNullOrEmpty()) {
            CustomUtil.showMessage(context!!, "Problem Detected. No Source Address Selected")
            return
        }
        if (sourceLatlng == null) {
            CustomUtil.showMessage(context!!, "Problem Detected. No Source Location Selected")
            return
        }
        if (destinationAddress.isNullOrEmpty()) {
            CustomUtil.showMessage(context!!, "Problem Detected. No Destination Address Selected")
            return
        }
        if (destinationLatLng == null) {
            CustomUtil.showMessage(context!!, "Problem Detected. No Destination Location Selected")
            return
        }

        showOutofActivityBox()
    }

    /**
     * The dialog is sized from the raw display: full width in portrait and three quarters of the
     * width in landscape, with full height in both cases.
     */
    fun showOutofActivityBox() {
        val display = (activity!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val height = display.height
        val width = display.width
        var mywidth: Int = 0
        var myheight: Int = 0
        // For example, a 1920x1080 landscape display fails this test and gets 1920 * 6 / 8 = 1440
        // by 1080, while 1080x1920 portrait keeps 1080 by 1920.
        if (height > width) {
            mywidth = width * 6 / 6
            myheight = height * 4 / 4
        } else {
            mywidth = width * 6 / 8
            myheight = height * 4 / 4
        }
        var dialog = Dialog(context!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.outofactivity)
        // These casts throw if the layout gives these ids a different view type.
        val allowPermission = dialog.findViewById(R.id.allow_permission) as Button
        val out_of_app_layout_admob = dialog.findViewById(R.id.out_of_app_layout_admob) as FrameLayout
        val out_of_app_layout_fb = dialog.findViewById(R.id.out_of_app_layout_fb) as NativeAdLayout

        val fadeIn = AnimationUtils.loadAnimation(activity, R.anim.zoomin)
        val fadeOut = AnimationUtils.loadAnimation(activity, R.anim.zoomout)

        // The two animations hand over to each other so the button keeps pulsing
        fadeIn.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                allowPermission.clearAnimation()
                allowPermission.startAnimation(fadeOut)
            }

            override fun onAnimationRepeat(animation: Animation) {
            }

        })
        fadeOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                allowPermission.clearAnimation()
                allowPermission.startAnimation(fadeIn)
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })

        // The first animation is started here, and the listeners above then restart the other
        // animation each time one ends.
        allowPermission.startAnimation(fadeIn)

        allowPermission.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                try {
                    // With a source at 51.5,-0.12 and a destination at 48.85,2.35, this gives
                    // maps?saddr=51.5,-0.12&daddr=48.85,2.35&dirflg=d. saddr has no leading
                    // ampersand and daddr carries one, so plain concatenation forms the query.
                    var daddr = "&daddr=" + destinationLatLng!!.latitude.toString() + "," +
                            destinationLatLng!!.longitude.toString()
                    val saddr = "saddr=" + sourceLatlng!!.latitude.toString() + "," +
                            sourceLatlng!!.longitude.toString()
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?$saddr$daddr&dirflg=d")
                    )
                    intent.addFlags(0)
                    // Pinning the class sends the intent only to the Maps app. If that app is
                    // missing, startActivity throws and the generic catch logs the error. Because
                    // dismiss comes after startActivity, the dialog then stays open.
                    intent.setClassName(
                        "com.google.android.apps.maps", "com.google.android.maps.MapsActivity"
                    )
                    startActivity(intent)
                    dialog.dismiss()
                } catch (e: IOException) {
                    Log.e("Route Exception", "Error when showing google map directions, E: $e")
                } catch (e: Exception) {
                    Log.e("Route Exception", "Error when showing google map directions, E: $e")

                }


            }
        })

        // The size is applied after setContentView and before show, so it overrides the layout's
        // own size for this window.
        dialog.window!!.apply {
            setLayout(mywidth, myheight)
            setGravity(Gravity.CENTER)
        }
        dialog.show()
    }


    private fun openSourceLocation() {
        val intent = Intent(context, RouteLocationSearchActivity::class.java)
        // The "activity_name" extra tells the shared search activity which role it is filling. The
        // reply is routed by the request code, not by this extra.
        intent.putExtra("activity_name", "source")
        startActivityForResult(intent, SOURCE_LOCATION)
    }

    private fun openDestinationLocation() {
        val intent = Intent(context, RouteLocationSearchActivity::class.java)
        intent.putExtra("activity_name", "destination")
        startActivityForResult(intent, DESTINATION_LOCATION)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are routed by resultCode first, so codes other than OK and CANCELED are ignored
        // silently.
        when (resultCode) {
            Activity.RESULT_OK -> {
                if (requestCode == SOURCE_LOCATION) {
                    // A result without ADDRESS leaves the address null, and open_route then stops
                    // at the address check.
                    sourceAddress = data!!.getStringExtra("ADDRESS")
                    requireView().findViewById<TextView>(R.id.source_location)
                        .setText(sourceAddress)
                    // Missing coordinate extras default to 0.0, so a result without them still
                    // produces a non-null LatLng at 0,0 that passes the null checks.
                    sourceLatlng = LatLng(
                        data!!.getDoubleExtra("LATITUDE", 0.0),
                        data!!.getDoubleExtra("LONGITUDE", 0.0)
                    )
                } else if (requestCode == DESTINATION_LOCATION) {
                    destinationAddress = data!!.getStringExtra("ADDRESS")
                    requireView().findViewById<TextView>(R.id.destination_location)
                        .setText(destinationAddress)
                    destinationLatLng = LatLng(
                        data!!.getDoubleExtra("LATITUDE", 0.0),
                        data!!.getDoubleExtra("LONGITUDE", 0.0)
                    )
                }
            }
            Activity.RESULT_CANCELED -> {
                // A cancel from either picker shows the same message and leaves any earlier
                // selection in place.
                CustomUtil.showMessage(context!!, "No Location Selected")
            }
        }
    }

}
