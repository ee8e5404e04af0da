/*
 * Lets the user choose a destination, through a place picker screen or by speech, pick a travel
 * mode, and hand the trip to an external navigation app through a confirmation dialog. The
 * destination text and name come back through onActivityResult, which tells the two sources apart
 * by request code. Voice results also open a suggestion dialog, and the chosen entry is geocoded
 * off the main thread into a full address line. The spinner keeps the travel mode in category, and
 * the start button, possibly after a delay, reads both values in navigateToLocation. onDestroyView
 * cancels a pending delayed start and disposes the geocoding lookup.
 */
package com.android.gpsnavigation.ui.navigationstart

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Address
import android.location.Geocoder
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.speech.RecognizerIntent
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.android.gpsnavigation.MyApp
import com.android.gpsnavigation.R
import com.android.gpsnavigation.activities.places.PlacesActivity
import com.android.gpsnavigation.adapters.CustomDropDownAdapter
import com.android.gpsnavigation.models.DropDownModel
import com.android.gpsnavigation.utils.AppTricksAdsManager
import com.android.gpsnavigation.utils.CustomUtil
import com.android.gpsnavigation.utils.OnPlaceNameSelected
import com.android.gpsnavigation.utils.ShowVoiceSuggestionDialog
import com.facebook.ads.NativeAdLayout
import com.google.android.gms.maps.model.LatLng

import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.util.Locale
import java.util.Objects

/**
 * Fragment for the destination screen; apart from the mic button, views are looked up from the
 * root view each time they are used rather than kept in fields.
 */
class NavigationStartFragment : Fragment() {

    private lateinit var viewModel: NavigationStartViewModel
    /**
     * Root view from onCreateView; the geocoding success callback reads the destination field
     * through it rather than through view.
     */
    lateinit var mView: View
    private lateinit var micBtn: ImageButton
    /**
     * The two animations restart each other when they end, so the mic button keeps pulsing until
     * its animation is cleared or the view goes away.
     */
    private lateinit var zoomIn: Animation
    private lateinit var zoomOut: Animation


    /**
     * Request codes that onActivityResult switches on to tell a speech result from a place picker
     * result.
     */
    companion object {
        var REQ_CODE_SPEECH_INPUT = 101
        var PLACES_INPUT = 1001
        fun newInstance() =
            NavigationStartFragment()
    }

    /**
     * Destination text put into the navigation intent; null counts as no destination in both
     * navigateToLocation and the start button. Speech, the place picker, a chosen suggestion and a
     * successful geocode all overwrite it, and whichever comes last wins.
     */
    var placedPickedName: String? = null
    /**
     * Built from the picker's latitude and longitude strings; a missing or unparseable value
     * becomes 0.0, so "abc" with "12.5" gives LatLng(0.0, 12.5).
     */
    private var placedPickedLatlng: LatLng? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // onActivityCreated finds its views through view, which is this inflated layout once this
        // method returns.
        mView = inflater.inflate(R.layout.navigation_start_fragment, container, false)
        micBtn = mView.findViewById(R.id.mic)
        zoomIn =
            AnimationUtils.loadAnimation(getActivity(), R.anim.zoomin)
        zoomOut =
            AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout)
        // Alternate zoom in and zoom out to keep the mic button pulsing
        zoomIn.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                micBtn.clearAnimation()
                micBtn.startAnimation(zoomOut)
            }
        })
        zoomOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                micBtn.clearAnimation()
                micBtn.startAnimation(zoomIn)
            }
        })
        micBtn.startAnimation(zoomIn)
        return mView
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(NavigationStartViewModel::class.java)


        // The order of these entries fixes the spinner positions mapped to category below: 0 is
        // driving, 1 walking, 2 bicycle.
        var dropDownModels = arrayListOf(
            DropDownModel(R.drawable.driving_drop_down, "Driving"),
            DropDownModel(R.drawable.walking_drop_down, "Walk"),
            DropDownModel(R.drawable.bicycle_drop_down, "Bicycle")
        )
        val adapter = CustomDropDownAdapter(context!!, dropDownModels)

        view!!.findViewById<Spinner>(R.id.options).apply {
            this.adapter = adapter
            // Travel mode: 1 driving, 2 walking, 3 bicycle, -1 none
            onItemSelectedListener = object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, selectedView: View?, pos: Int, id: Long) {
                    when (pos) {
                        0 -> {
                            category = 1
                        }
                        1 -> {
                            category = 2
                        }
                        2 -> {
                            category = 3
                        }
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                    category = -1
                }
            }
        }


        // The intent is built at construction; these extras set US English free-form recognition
        // before any click handler can launch it.
        recognizer.putExtra(
            RecognizerIntent.EXTRA_LANGUAGE,
            "en-US"
        )
        recognizer.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)

        // Both the search icon and the pulsing mic start the same speech request.
        view!!.findViewById<ImageView>(R.id.search_with_voice).setOnClickListener {
            takeInput()

        }
        micBtn.setOnClickListener {
            takeInput()
        }

        // The picker's placeName, latitude and longitude extras are read under PLACES_INPUT in
        // onActivityResult.
        view!!.findViewById<TextView>(R.id.search_area).setOnClickListener {
            startActivityForResult(
                Intent(
                    context!!,
                    PlacesActivity::class.java
                ), PLACES_INPUT
            )
        }

        view!!.findViewById<Button>(R.id.start).setOnClickListener {
            val textView = view!!.findViewById<TextView>(R.id.search_area)
            // With no destination, navigateToLocation runs at once so its error message shows
            // straight away. Otherwise navigation starts after a 2000 ms delay, which a new tap
            // restarts and leaving the screen cancels.
            if (textView.text.length == 0 || placedPickedName == null) {
                navigateToLocation()
            } else {
                // Removing the earlier runnable keeps repeated taps to one launch: taps at 0 ms
                // and 1500 ms give a single navigateToLocation at 3500 ms.
                if (handler != null && runnable != null) {
                    handler!!.removeCallbacks(runnable!!)
                }
                // The no-argument Handler posts to the looper of this click thread; handler and
                // runnable stay in fields so onDestroyView can remove the pending start.
                handler = Handler()
                runnable = Runnable { navigateToLocation() }
                handler!!.postDelayed(runnable!!, 2000)

            }
        }
        view!!.findViewById<ImageView>(R.id.back).setOnClickListener {
            // Calls showFbInter on the shared AppTricksAdsManager instance before finishing the
            // host activity, which closes this screen.
            AppTricksAdsManager.getInstance().showFbInter(true, 0)
            activity!!.finish()
        }

    }

    /**
     * Starts the speech recognizer for a result; if no activity can handle the intent,
     * ActivityNotFoundException is caught and a short message is shown instead.
     */
    private fun takeInput() {
        try {
            startActivityForResult(recognizer, REQ_CODE_SPEECH_INPUT)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            Log.e("Address Input", "Not Working : " + Unit)
            CustomUtil.showMessage(
                context!!,
                "Oops! Your device doesn’t support Speech to Text"
            )
        }
    }

    /**
     * Both stay null until the first delayed start from the start button.
     */
    var handler: Handler? = null
    var runnable: Runnable? = null
    /**
     * Subscription of the latest geocoding lookup, set in onSubscribe; only the most recent one is
     * held.
     */
    private var geocoding: Disposable? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // Removing the pending start stops navigateToLocation from running after the view is gone,
        // where its view!! would throw.
        if (handler != null && runnable != null) {
            handler!!.removeCallbacks(runnable!!)
        }
        // geocoding is still null if no suggestion was ever chosen, hence the ?. call.
        geocoding?.dispose()
    }

    /**
     * Builds a navigation URI from the destination name and the mode letter for category (d, w or
     * b); for example "Main St" while driving gives google.navigation:q=Main%20St&mode=d. The
     * intent is tied to one package and goes to the dialog only when resolveActivity finds a
     * handler; otherwise nothing is shown.
     */
    internal fun navigateToLocation() {
        val locationTv = view!!.findViewById<TextView>(R.id.search_area)

        if (locationTv.text.isNotEmpty() && placedPickedName != null) {
            when (category) {
                1 -> {
                    var gmmIntentUri =
                        Uri.parse("google.navigation:q=" + Uri.encode(placedPickedName) + "&mode=d")
                    var mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri).apply {
                        setPackage("com.google.android.apps.maps")
                    }
                    if (mapIntent.resolveActivity(activity!!.packageManager) != null) {
                        showOutofActivityBox(mapIntent)
                    }
                }
                2 -> {
                    var gmmIntentUri =
                        Uri.parse("google.navigation:q=" + Uri.encode(placedPickedName) + "&mode=w")
                    var mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri).apply {
                        setPackage("com.google.android.apps.maps")
                    }
                    if (mapIntent.resolveActivity(activity!!.packageManager) != null) {
                        showOutofActivityBox(mapIntent)
                    }
                }
                3 -> {
                    var gmmIntentUri =
                        Uri.parse("google.navigation:q=" + Uri.encode(placedPickedName) + "&mode=b")
                    var mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri).apply {
                        setPackage("com.google.android.apps.maps")
                    }
                    if (mapIntent.resolveActivity(activity!!.packageManager) != null) {
                        showOutofActivityBox(mapIntent)
                    }
                }
                -1 -> {
                    // Reached when the spinner reports nothing selected; the return ends the
                    // method here.
                    CustomUtil.showMessage(
                        context!!,
                        "Problem Detected. Please Provide Travel Mode in order to Reach the Destination"
                    )
                    return
                }
                else -> {
                    CustomUtil.showMessage(context!!, "Please select mode to Travel")
                }
            }
        } else {
            // Reached when the field is empty or no name is stored, such as before any speech or
            // picker result.
            CustomUtil.showMessage(
                context!!,
                "Problem Detected. Please Provide some Destination to Navigate"
            )
        }
    }

    /**
     * One speech intent is reused for every request; its extras are added in onActivityCreated.
     */
    private val recognizer =
        Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
    /**
     * Travel mode read by navigateToLocation; it starts at 1, so driving applies before the
     * spinner reports a selection.
     */
    private var category = 1
    /**
     * Created once per fragment with the default locale, and called on the io thread by
     * getLatLngFromPlaceName.
     */
    var geocoder = Geocoder(MyApp.applicationContext(), Locale.getDefault())
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQ_CODE_SPEECH_INPUT -> {
                // A cancelled recognition returns a result code other than RESULT_OK, and nothing
                // changes.
                if (resultCode == Activity.RESULT_OK && null != data) {
                    val result =
                        data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)!!
                    if (result.isEmpty())
                        CustomUtil.showMessage(context!!, "Problem Detected. Please try again later")
                    else {
                        // The first match is shown and stored at once, while the dialog lists
                        // every match; only a match picked there is geocoded.
                        showSuggestions(result)
                        view!!.findViewById<TextView>(R.id.search_area).text = result[0]
                        placedPickedName = result[0]
                    }
                }
            }
            PLACES_INPUT -> {
                // Any returned intent is read; a null one shows a message and keeps the previous
                // destination.
                if (data != null) {
                    view!!.findViewById<TextView>(R.id.search_area).text =
                        data.getStringExtra("placeName")

                    placedPickedLatlng =
                        LatLng(
                            data.extras!!.getString("latitude")?.toDoubleOrNull() ?: 0.0,
                            data.extras!!.getString("longitude")?.toDoubleOrNull() ?: 0.0
                        )
                    placedPickedName = data.getStringExtra("placeName")
                } else {
                    CustomUtil.showMessage(
                        context!!,
                        "Problem Detected. Please select place to travel"
                    )
                }
            }
        }
    }

    /**
     * Shows the recognizer's matches so the user can pick one; the listener runs later, when a
     * choice is made.
     */
    private fun showSuggestions(data: java.util.ArrayList<String>) {
        ShowVoiceSuggestionDialog.showSuggestions(activity!!, data, object :
            OnPlaceNameSelected {
            override fun onPlaceSelectedListener(place: String) {
                view!!.findViewById<TextView>(R.id.search_area).text = place
                placedPickedName = place
                // The place name is shown and used first, and the geocoded first address line
                // replaces it when the lookup succeeds.
                getLatLngFromPlaceName(place)
            }

        })
    }

    // Geocodes the place name off the main thread and shows the first address line found
    private fun getLatLngFromPlaceName(placeName: String) {

        // Single.fromObservable succeeds only when the source emits exactly one item and then
        // completes; here it emits the first address line once, or signals an error that onError
        // shows as a message.
        return Single.fromObservable(
            ObservableSource<String> { it: Observer<in String> ->
                var list = listOf<Address>()
                // Asks for at most one match; an IOException or IllegalArgumentException leaves
                // the list empty, so the lookup ends in the no-address error.
                try {
                    list = geocoder.getFromLocationName(placeName, 1)
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }
                // maxAddressLineIndex is -1 for an address with no lines, so this check guards the
                // getAddressLine(0) calls below.
                if (!list.isNullOrEmpty() && list[0].maxAddressLineIndex >= 0) {
                    // Stores the first address line as the destination used by navigateToLocation;
                    // the text field is updated later, on the main thread.
                    placedPickedName = list.get(0).getAddressLine(0)
                    val address: Address = list.get(0)
                    val addressFragments: List<String> = (0..address.maxAddressLineIndex).map {
                        address.getAddressLine(it)
                    }
                    Log.d("address Found", addressFragments[0])
                    it.onNext(addressFragments[0])
                    it.onComplete()
                } else it.onError(Throwable("Problem Detected. No Address Found for selected place."))
            }
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<String> {
                // Runs on the main thread because of observeOn, and puts the address line into the
                // destination field.
                override fun onSuccess(t: String) {
                    val editText =
                        mView.findViewById<TextView>(R.id.search_area)
                    editText.text = t
                }

                // Kept so that leaving the screen disposes it before a result can reach it.
                override fun onSubscribe(d: Disposable) {
                    geocoding = d
                }

                // Shows the Throwable's text, for example the no-address message above.
                override fun onError(e: Throwable) {
                    CustomUtil.showMessage(
                        activity!!,
                        e.message.toString()
                    )
                }
            })

    }

    // Shows a dialog whose button launches the given navigation intent
    fun showOutofActivityBox(intent: Intent) {
        // Screen size in pixels sets the dialog size: in portrait, width*6/6 keeps the full width;
        // in landscape the dialog takes three quarters, so 2340 wide gives 1755 with integer
        // division. Height stays full in both.
        val wm =
            activity!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val width = display.width
        val height = display.height

        val popupWidth: Int
        val popupHeight: Int
        if (height > width) {
            popupWidth = width * 6 / 6
            popupHeight = height * 4 / 4
        } else {
            popupWidth = width * 6 / 8
            popupHeight = height * 4 / 4
        }
        // The transparent window background lets the layout's own background show without the
        // default dialog frame.
        val dialog = Dialog(context!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        Objects.requireNonNull(dialog.window)!!
            .setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.outofactivity)
        val okay_btn = dialog.findViewById<Button>(R.id.allow_permission)
        val frameLayoutAdmob = dialog.findViewById<FrameLayout>(R.id.out_of_app_layout_admob)
        val nativeAdLayoutFb = dialog.findViewById<NativeAdLayout>(R.id.out_of_app_layout_fb)
        // Same pulsing pair as the mic button, here on the dialog's button.
        val zoomIn =
            AnimationUtils.loadAnimation(activity, R.anim.zoomin)
        val zoomOut =
            AnimationUtils.loadAnimation(activity, R.anim.zoomout)
        zoomIn.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                okay_btn.clearAnimation()
                okay_btn.startAnimation(zoomOut)
            }
        })
        zoomOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                okay_btn.clearAnimation()
                okay_btn.startAnimation(zoomIn)
            }
        })
        okay_btn.startAnimation(zoomIn)
        // The activity starts first and the dialog is then dismissed, so it is gone when the user
        // returns.
        okay_btn.setOnClickListener { v ->
            startActivity(intent)
            dialog.dismiss()
        }
        // The size is applied after setContentView and before show, so the window opens at the
        // computed popup size.
        Objects.requireNonNull(dialog.window)!!.setLayout(popupWidth, popupHeight)
        Objects.requireNonNull(dialog.window)!!.setGravity(Gravity.CENTER)
        dialog.show()
    }
}
