/*
 * Shows the parkings saved in the local database as a list, with row actions to copy, share,
 * delete or navigate to a parking. onActivityCreated loads all rows through the DAO once, keeps
 * them in listOfParkings and hands that list to a ParkingAdapter. Child clicks are mapped by
 * adapter position back into listOfParkings. Deletion updates the database, the list and the
 * adapter together, and switches to the empty view when the last row goes. Navigation goes through
 * a screen-sized dialog whose pulsing button launches the prepared intent.
 */
package com.android.gpsnavigation.ui.savedparkings

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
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
import com.android.gpsnavigation.adapters.ParkingAdapter
import com.android.gpsnavigation.database.AppDatabase
import com.android.gpsnavigation.database.entities.ParkingEntity
import com.android.gpsnavigation.utils.CustomUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.ads.NativeAdLayout

/**
 * Covers the deprecated ViewModelProviders, onActivityCreated and Display width/height calls used
 * below.
 */
@Suppress("DEPRECATION")
class SavedParkingsFragment : Fragment(){
    companion object {
        fun newInstance() = SavedParkingsFragment()
    }
    private lateinit var viewModel: SavedParkingsViewModel
    /**
     * Created in onActivityCreated; the click handlers dereference it with !!, so they rely on
     * that setup having run.
     */
    var database: AppDatabase?=null
    /**
     * Replaced by the DAO result on setup; click handlers index it by adapter position, so it must
     * stay in step with the rows shown.
     */
    var listOfParkings = mutableListOf<ParkingEntity>()
    var adapter:ParkingAdapter?=null


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.saved_parkings_fragment, container, false)
    }

    /**
     * All wiring happens here rather than in onCreateView, because requireView() needs the
     * inflated layout.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(SavedParkingsViewModel::class.java)

        database = AppDatabase(context!!)
        requireView().findViewById<ImageView>(R.id.back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity!!.finish()
            }

        })



        // The query is called directly on the thread running this callback.
        listOfParkings = database!!.ParkingDao().getAllParkings()

        // With no rows, no adapter is attached and only the empty view is shown.
        if (listOfParkings.size>0)
        {
            adapter = ParkingAdapter(listOfParkings)
            adapter!!.openLoadAnimation(BaseQuickAdapter.SCALEIN)
            adapter!!.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(
                    adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                    view: View?,
                    position: Int
                ) {
                    // Only the five child ids below do anything; any other clicked child is
                    // ignored.
                    when(view!!.id)
                    {
                        R.id.copy_icon->{
                            // Copies name and detail joined by a colon, e.g. "Home" and "12 Main
                            // St" give "Home:12 Main St".
                            CustomUtil.copyText(context!!,listOfParkings.get(position).addressName+":"+listOfParkings.get(position).addressDetail)

                        }
                        // The shared body holds the address detail, a directions link built from
                        // "latitude,longitude", and a store link ending in this app's package
                        // name.
                        R.id.share_icon->{
                            CustomUtil.shareText(context!!,
                                listOfParkings.get(position).addressName,"Address:\n"
                                +listOfParkings.get(position).addressDetail+"\n--------------------------------\n"+
                                "Navigate to this location:\n"+"http://www.google.com/maps?daddr="
                                +listOfParkings.get(position).addressLatitude+","+listOfParkings.get(position).addressLongitude+
                                        "\n--------------------------------\nDownload this great app at:"+
                                        " https://play.google.com/store/apps/details?id="+activity!!.packageName)

                        }
                        // Unlike share_icon, this body has no address text, only the directions
                        // link and the store link.
                        R.id.share_pin_icon->{
                            CustomUtil.shareText(context!!,
                                listOfParkings.get(position).addressName,
                                "Click to see my parking location:\n"+"http://www.google.com/maps?daddr="
                                        +listOfParkings.get(position).addressLatitude+","+listOfParkings.get(position).addressLongitude+
                                        "\n--------------------------------\nDownload this great app at:"+
                                        " https://play.google.com/store/apps/details?id="+activity!!.packageName)

                        }
                        // The order is database row, then list entry, then adapter notice, so the
                        // row, the data and the screen all lose the same item.
                        R.id.delete->{
                            database!!.ParkingDao().deleteParking(listOfParkings.get(position).id!!)
                            listOfParkings.removeAt(position)
                            adapter!!.notifyItemRemoved(position)
                            CustomUtil.showMessage(context!!,"Deleted")
                            // Mirrors the empty branch of setup once the last parking is deleted.
                            if (listOfParkings.isEmpty())
                            {
                                requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility=View.INVISIBLE
                                requireView().findViewById<ConstraintLayout>(R.id.empty_view).visibility=View.VISIBLE
                            }

                        }
                        R.id.navigate_icon->{
                            // Latitude and longitude are joined with ", " and the mode=d parameter
                            // is appended.
                            val gmmIntentUri = Uri.parse("google.navigation:q=" + listOfParkings.get(position).addressLatitude + ", " + listOfParkings.get(position).addressLongitude + "&mode=d")
                            val intent =
                                Intent(Intent.ACTION_VIEW, gmmIntentUri)
                            // With the package set, resolveActivity returns null unless that maps
                            // app is installed, which sends control to the else branch.
                            intent.setPackage("com.google.android.apps.maps")

                            if (intent.resolveActivity(activity!!.packageManager) != null ) {

                                // The intent is not started here; the dialog's button starts it.
                                showOutofActivityBox(intent)
                            }
                            else
                            {
                                CustomUtil.showMessage(context!!,"Please install some Map Application First")

                            }
                        }


                    }
                }


            })
            val rv = requireView().findViewById<RecyclerView>(R.id.recyclerView)

            rv.setLayoutManager(LinearLayoutManager(context!!))

            rv.setAdapter(adapter)
        }
        else
        {
            requireView().findViewById<ConstraintLayout>(R.id.empty_view).visibility=View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility=View.INVISIBLE



        }



    }

    /**
     * Builds a dialog sized from the screen dimensions, with a button that pulses and, when
     * clicked, starts the given intent and closes the dialog.
     */
    fun showOutofActivityBox(
        intent: Intent
    ) {



        val display = (activity!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager).getDefaultDisplay()
        val widthScreen = display.width
        val heightScreen = display.height

        var widthScreenP = 0
        var heightScreenP = 0

        // Portrait keeps the full screen size. Landscape uses three quarters of the width, e.g.
        // 2340x1080 gives 2340*6/8 = 1755 wide and 1080 high; multiplying before dividing keeps
        // integer precision.
        if (heightScreen > widthScreen) {

            widthScreenP = widthScreen * 6 / 6
            heightScreenP = heightScreen * 4 / 4

        } else {

            widthScreenP = widthScreen * 6 / 8
            heightScreenP = heightScreen * 4 / 4

        }



        val dialog = Dialog(context!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog.window!!
        // A transparent window background means only the inflated layout draws, not the default
        // dialog frame.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(com.android.gpsnavigation.R.layout.outofactivity)


        val alloewPermission =
            dialog.findViewById<Button>(com.android.gpsnavigation.R.id.allow_permission)
        val outofAppLayout: FrameLayout =
            dialog.findViewById(com.android.gpsnavigation.R.id.out_of_app_layout_admob)
        val out_of_appLayout: NativeAdLayout =
            dialog.findViewById(com.android.gpsnavigation.R.id.out_of_app_layout_fb)




        val zoomInAnimation = AnimationUtils.loadAnimation(activity, R.anim.zoomin);
        val zoomOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.zoomout);

        // The button pulses by alternating zoom-in and zoom-out animations
        val zoomInListner = object : Animation.AnimationListener{
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationRepeat(animation: Animation?) {

            }

            // Each animation's end starts the other, so the loop never stops by itself;
            // clearAnimation drops the finished one first.
            override fun onAnimationEnd(animation: Animation?) {

                alloewPermission.clearAnimation();
                alloewPermission.startAnimation(zoomOutAnimation)

            }

        }
        zoomInAnimation.setAnimationListener(zoomInListner);

        val zoomOutListner = object : Animation.AnimationListener{
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                alloewPermission.clearAnimation();
                alloewPermission.startAnimation(zoomInAnimation)

            }

        }
        zoomOutAnimation.setAnimationListener(zoomOutListner);

        // Starts the zoom-in/zoom-out loop set up by the two listeners.
        alloewPermission.startAnimation(zoomInAnimation)

        alloewPermission.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Launches from the fragment, then dismisses the dialog so it is not left open on
                // return.
                startActivity(intent)
                dialog.dismiss()


            }

        })


        // Applied after setContentView and before show so the computed size and centring take
        // effect.
        window.setLayout(widthScreenP, heightScreenP);
        window.setGravity(Gravity.CENTER);
        dialog.show();
    }



}
