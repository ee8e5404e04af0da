/*
 * Shows a three-column grid of travel destinations and, when one is tapped, offers to open it in
 * Google Maps through a dialog with a pulsing confirm button. onCreateView inflates the layout and
 * keeps the banner container. onActivityCreated then wires up the back button, the grid and the
 * click handling, so it relies on the view already existing. A tap builds a geo search intent and
 * passes it to showOutofActivityBox, which launches it only when the user presses the dialog's
 * button. FBBanner separately fills a given container with a Facebook Audience Network banner.
 */
package com.android.gpsnavigation.ui.travelchooser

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
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.gpsnavigation.R
import com.android.gpsnavigation.adapters.TravelAdapter
import com.android.gpsnavigation.utils.DataServer
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.NativeAdLayout
import com.preference.PowerPreference

class TravelChooserFragment : Fragment() {

    companion object {
        fun newInstance() = TravelChooserFragment()
    }

    /**
     * Assigned in onCreateView, so reading it before the view is inflated throws because it is
     * lateinit.
     */
    lateinit var bannerAdLayout: FrameLayout
    private lateinit var viewModel: TravelChooserViewModel

    private var adapter: TravelAdapter? = null
    var adClick = 3

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val root = inflater.inflate(R.layout.travel_chooser_fragment, container, false)

        bannerAdLayout = root.findViewById(R.id.ad_layout_banner)

        return root;
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(TravelChooserViewModel::class.java)

        // Back finishes the whole host activity instead of just removing this fragment.
        view!!.findViewById<ImageView>(R.id.back).setOnClickListener {
            activity!!.finish()
        }
        view!!.findViewById<RecyclerView>(R.id.recyclerView).apply {
            // Needs the fragment to be attached, because the non-null assertion on context throws
            // otherwise.
            layoutManager = GridLayoutManager(this@TravelChooserFragment.context!!, 3)
            val data = DataServer.TravelDestinations()
            this@TravelChooserFragment.adapter = TravelAdapter(data)
            // The position indexes a fresh DataServer.TravelDestinations() list, so the tap opens
            // the right place only while that call returns items in the same order as the
            // adapter's data.
            this@TravelChooserFragment.adapter!!.setOnItemClickListener { adapter, view, position ->

                val gmmIntentUri: Uri = Uri.parse("geo:0,0?q=" + DataServer.TravelDestinations()[position].link)
                val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                // Because the intent is limited to the Google Maps package, resolveActivity
                // returns null when that app is absent, and then no dialog is shown.
                mapIntent.setPackage("com.google.android.apps.maps")
                if (mapIntent.resolveActivity(activity!!.packageManager) != null) {
                    showOutofActivityBox(mapIntent)
                }
            }
            this.adapter = this@TravelChooserFragment.adapter
        }
    }

    /**
     * Shows a transparent, untitled dialog whose button starts the given intent and then dismisses
     * the dialog. Its size comes from the default display.
     */
    fun showOutofActivityBox(intent: Intent) {
        val wm = activity!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val width = display.width
        val height = display.height

        var popupX = 0
        var popupY = 0
        // Portrait keeps the full display size, while landscape uses three quarters of the width.
        // For example, 1920x1080 landscape gives 1440x1080, and 1080x1920 portrait stays
        // 1080x1920. Multiplying before dividing stops integer division from turning 6/8 into
        // zero.
        if (height > width) {
            popupX = width * (6) / (6)
            popupY = height * (4) / (4)
        } else {
            popupX = width * (6) / (8)
            popupY = height * (4) / (4)
        }

        val mDialog = Dialog(context!!)
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = mDialog.window
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mDialog.setContentView(R.layout.outofactivity)

        val allowPermission = mDialog.findViewById<Button>(R.id.allow_permission);

        val adContainer_admob = mDialog.findViewById<FrameLayout>(R.id.out_of_app_layout_admob)

        val adContainer_fb = mDialog.findViewById<NativeAdLayout>(R.id.out_of_app_layout_fb)

        val zoomIn = AnimationUtils.loadAnimation(
            activity,
            R.anim.zoomin
        )
        val zoomOut = AnimationUtils.loadAnimation(
            activity,
            R.anim.zoomout
        )
        // Alternate zoom in and zoom out so the button keeps pulsing
        zoomIn.setAnimationListener(
            object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    allowPermission.clearAnimation()
                    allowPermission.startAnimation(zoomOut)
                }

                override fun onAnimationRepeat(animation: Animation?) {}
            })


        zoomOut.setAnimationListener(
            object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                }

                override fun onAnimationEnd(animation: Animation) {
                    allowPermission.clearAnimation()
                    allowPermission.startAnimation(zoomIn)
                }

                override fun onAnimationRepeat(animation: Animation) {

                }
            })

        // Starting zoomIn begins the loop, because each animation's end callback starts the other
        // one.
        allowPermission.startAnimation(zoomIn)

        // The intent is started before dismiss, so the maps app opens even though the dialog
        // closes right after.
        allowPermission.setOnClickListener {
            startActivity(intent)
            mDialog.dismiss()
        }

        window.setLayout(popupX, popupY)
        window.setGravity(Gravity.CENTER)

        mDialog.show()
    }

    /**
     * Creates a 50dp-high banner using the placement ID stored under "fb_ban", adds it to
     * adContainer straight away and starts loading it. Load failures are only logged.
     */
    fun FBBanner(adContainer: FrameLayout) {
        // Banner placement ID is read from the default preferences file.
        val fbBANNERID = PowerPreference.getDefaultFile().getString("fb_ban")
        val adView = AdView(context, fbBANNERID, AdSize.BANNER_HEIGHT_50)

        // Add the ad view to the container
        adContainer.addView(adView)

        val adListener: AdListener = object : AdListener {
            override fun onError(ad: Ad, adError: AdError?) {
                // Ad error callback
                Log.e("FB Banner Normal", adError?.errorMessage)
            }

            override fun onAdLoaded(ad: Ad) {
                // Ad loaded callback
            }

            override fun onAdClicked(ad: Ad) {
                // Ad clicked callback
            }

            override fun onLoggingImpression(ad: Ad) {
                // Ad impression logged callback
            }
        }
        adView.setAdListener(adListener)

        // Initiate a request to load an ad.
        adView.loadAd();

    }
}
