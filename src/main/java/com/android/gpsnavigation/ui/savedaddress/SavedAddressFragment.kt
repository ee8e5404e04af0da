/*
 * Lists the addresses stored in the app database, with per-row actions to copy, delete, navigate
 * and share, or shows an empty view when no rows exist. onActivityCreated loads every row once
 * into listOfAddresses, which backs the adapter. The child-click handler indexes that same list by
 * the tapped position. Navigation goes through showOutofActivityBox, a dialog whose pulsing button
 * launches the prepared map intent. FBBanner loads a banner into a given container, using a unit
 * id read from the default preferences file.
 */
package com.android.gpsnavigation.ui.savedaddress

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
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.gpsnavigation.R
import com.android.gpsnavigation.adapters.AddressAdapter
import com.android.gpsnavigation.database.AppDatabase
import com.android.gpsnavigation.database.entities.AddressEntity
import com.android.gpsnavigation.utils.CustomUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.NativeAdLayout
import com.preference.PowerPreference

class SavedAddressFragment : Fragment() {
    companion object {
        fun newInstance() = SavedAddressFragment()
    }

    private lateinit var viewModel: SavedAddressViewModel
    /**
     * The adapter is built only when at least one address is stored, and stays null otherwise.
     */
    var adapter: AddressAdapter? = null
    var database: AppDatabase? = null
    /**
     * Filled in onActivityCreated. Deleting a row removes its entry here as well, so later click
     * positions still match the rows on screen.
     */
    var listOfAddresses: MutableList<AddressEntity> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.saved_address_fragment, container, false)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(SavedAddressViewModel::class.java)

        requireView().findViewById<ImageView>(R.id.back).setOnClickListener {
            // Closes the whole hosting activity, not just this fragment.
            activity!!.finish()
    
        }
        // The database is opened once the view exists. The read on the next line is a direct call,
        // so the rows are loaded before any branch below runs.
        database = AppDatabase(context!!)
        listOfAddresses = database!!.AddressDao().getAllAddress()

        // With rows present, this builds the list with an alpha fade-in load animation and
        // per-child click actions. With no rows, it hides the RecyclerView and shows the empty
        // view.
        if (listOfAddresses.size > 0) {
            adapter = AddressAdapter(listOfAddresses)
            adapter!!.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
            // i is the adapter position of the tapped row, used directly as an index into
            // listOfAddresses.
            adapter!!.setOnItemChildClickListener { baseQuickAdapter, view, i ->


                when (view.id) {

                    R.id.copy_icon -> {
                        // The name and detail are joined by a colon, e.g. name "Work" and detail
                        // "Floor 2" give "Work:Floor 2".
                        CustomUtil.copyText(
                            context!!,
                            listOfAddresses.get(i).addressName +
                                    ":" + listOfAddresses.get(i).addressDetail
                        )
                    }
                    R.id.delete -> {
                        // The order is database row first, then the in-memory list, then the
                        // adapter notice at the same position, so screen and storage stay in step.
                        val dao = database!!.AddressDao()
                        dao.deleteAddress(listOfAddresses.get(i).id!!)
                        listOfAddresses.removeAt(i)
                        baseQuickAdapter.notifyItemRemoved(i)
                        CustomUtil.showMessage(context!!, "Deleted")
                        // Removing the last row switches to the same layout the empty branch uses
                        // at startup.
                        if (listOfAddresses.isEmpty()) {
                            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility =
                                View.INVISIBLE
                            val emptyView =
                                requireView().findViewById<ConstraintLayout>(R.id.empty_view)
                            emptyView.visibility = View.VISIBLE
                        }


                    }
                    R.id.navigate_icon -> {
                        // For example, latitude 51.5 and longitude -0.12 give
                        // "google.navigation:q=51.5, -0.12&mode=d", with a comma and space between
                        // the values.
                        val gmmIntentUri =
                            Uri.parse(
                                "google.navigation:q=" +
                                        listOfAddresses[i].addressLatitude + ", " + listOfAddresses[i].addressLongitude + "&mode=d"
                            )
                        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                        mapIntent.setPackage("com.google.android.apps.maps")
                        // A null result means no installed app accepts this intent, so a message
                        // is shown instead of the dialog.
                        if (mapIntent.resolveActivity(activity!!.packageManager) != null) {
                            showOutofActivityBox(mapIntent)

                        } else {
                            CustomUtil.showMessage(
                                context!!,
                                "Please install some Map Application First"
                            )
                        }

                    }
                    R.id.share_pin_icon -> {

                        // The address name is passed as the share subject. The coordinates in the
                        // link are joined by a bare comma.
                        CustomUtil.shareText(
                            context!!,
                            listOfAddresses[i].addressName,
                            ("Click to see this location in map:\n"
                                    + "http://www.google.com/maps?daddr="
                                    + listOfAddresses[i].addressLatitude + ',' + listOfAddresses[i].addressLongitude + "\n--------------------------------\nDownload this great app at: https://play.google.com/store/apps/details?id=" + activity!!.packageName)
                        )

                    }


                    R.id.share_icon -> {
                        // Unlike share_pin_icon, this message also includes addressDetail above
                        // the link.
                        CustomUtil.shareText(
                            context!!,
                            listOfAddresses[i].addressName,
                            "Address:\n"
                                    + listOfAddresses.get(i).addressDetail
                                    + "\n--------------------------------\nNavigate to this location:\n"
                                    + "http://www.google.com/maps?daddr="
                                    + listOfAddresses.get(i).addressLatitude + "," + listOfAddresses.get(
                                i
                            ).addressLongitude
                                    + "\n--------------------------------\nDownload this great app at: https://play.google.com/store/apps/details?id=" + activity!!.packageName
                        )
                    }
                }
            }


            // The layout manager is set before the adapter is attached to the same RecyclerView.
            requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
                LinearLayoutManager(context!!)
            requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        } else {
            val emptyView = requireView().findViewById<ConstraintLayout>(R.id.empty_view)
            emptyView.visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.INVISIBLE
        }
    }

    /**
     * Shows a centred, untitled dialog with a transparent background. Its animated button starts
     * the given intent and then dismisses the dialog.
     */
    fun showOutofActivityBox(intent: Intent) {
        val wm = activity!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val disp = wm.defaultDisplay
        val width = disp.width
        val height = disp.height
        val dialogWidth: Int
        val dialogHeight: Int
        // Portrait uses the full display size. Landscape keeps the full height but three quarters
        // of the width, e.g. 2340x1080 becomes 1755x1080.
        if (height > width) {
            dialogWidth = width * 6 / 6
            dialogHeight = height * 4 / 4
        } else {
            dialogWidth = width * 6 / 8
            dialogHeight = height * 4 / 4
        }
        var dialog = Dialog(context!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.outofactivity)
        // The view is named permission, but it is the button that launches the intent.
        val permission: Button = dialog.findViewById(R.id.allow_permission)
        val frameLayoutAdmob= dialog.findViewById<FrameLayout>(R.id.out_of_app_layout_admob)
        val nativeAdLayoutFb= dialog.findViewById<NativeAdLayout>(R.id.out_of_app_layout_fb)


        val fadeIn =
            AnimationUtils.loadAnimation(activity, R.anim.zoomin)
        val fadeOut =
            AnimationUtils.loadAnimation(activity, R.anim.zoomout)


        // The two animations restart each other, so the button pulses continuously
        fadeIn.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                permission.clearAnimation()
                permission.startAnimation(fadeOut)

            }

            override fun onAnimationStart(animation: Animation?) {

            }

        })


        fadeOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                permission.clearAnimation()
                permission.startAnimation(fadeIn)

            }

            override fun onAnimationStart(animation: Animation?) {

            }

        })


        // Starting the fade-in here begins the endless alternation set up by the two listeners
        // above.
        permission.startAnimation(fadeIn)
        permission.setOnClickListener {

            // The activity starts before the dismiss, using the intent already checked by
            // resolveActivity.
            startActivity(intent)
            dialog.dismiss()
        }
        val window = dialog.window!!
        // Sized only after setContentView, using the dimensions worked out from the display above.
        window.setLayout(dialogWidth, dialogHeight)
        window.setGravity(Gravity.CENTER)
        dialog.show()
    }


    /**
     * Adds a 50-dp-high banner to adContainer and requests an ad for it.
     */
    fun FBBanner(adContainer: FrameLayout) {

        // The unit id is the "fb_ban" string from the default preference file.
        val adView = AdView(activity, PowerPreference.getDefaultFile().getString("fb_ban"), AdSize.BANNER_HEIGHT_50)

        // Add the ad view to your activity layout
        adContainer.addView(adView)

        adView.setAdListener(object : AdListener {
            // Load errors are only logged. Nothing is retried or removed from the container.
            override fun onError(ad: Ad?, adError: AdError?) {
                Log.e("FB Banner Normal", adError?.errorMessage)
            }

            override fun onAdLoaded(ad: Ad?) {
            }

            override fun onAdClicked(ad: Ad?) {
            }

            override fun onLoggingImpression(ad: Ad?) {}
        })
        // Request an ad
        adView.loadAd()
    }


}
