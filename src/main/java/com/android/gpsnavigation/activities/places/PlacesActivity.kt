/*
 * Lets the user search for a place by name and hands its coordinates back to the calling screen
 * through setResult before finishing. Each edit of the search field stores the trimmed text in
 * newPlace and starts an asynchronous Retrofit request. The callback drops replies whose word no
 * longer matches newPlace, stores the returned list in geoNames and shows it through a new
 * PlacesAdapter. A row click reads geoNames at the clicked position. The search button instead
 * runs the device Geocoder on newPlace on a worker thread and returns its first match.
 */
package com.android.gpsnavigation.activities.places

import android.content.Context
import android.content.Intent
import android.location.Geocoder
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.gpsnavigation.R
import com.android.gpsnavigation.adapters.PlacesAdapter
import com.android.gpsnavigation.models.ApiResponce
import com.android.gpsnavigation.networking.ApiClintRetrofit
import com.android.gpsnavigation.networking.ApiIntetface
import com.android.gpsnavigation.utils.PlacesClickListener
import com.google.android.gms.maps.model.LatLng

import java.io.IOException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Handles two click paths: the single-argument onClick serves the back, search and clear views,
 * and the two-argument PlacesClickListener overload serves list rows by position.
 */
class PlacesActivity : AppCompatActivity(), View.OnClickListener, PlacesClickListener {
    private var back: ImageView? = null
    private var searchBtn: ImageView? = null
    private var btn_srch: Button? = null
    private var recyclerView: RecyclerView? = null
    private var layoutManager: RecyclerView.LayoutManager? = null
    private var mAdapter: PlacesAdapter? = null
    /**
     * Stays null until a successful reply carries a non-null list.
     */
    private var geoNames: MutableList<ApiResponce.Geoname>? = null
    private var searchView: EditText? = null
    private var cencle: ImageView? = null
    /**
     * Holds the latest trimmed search text, shared by the stale-reply check in getPlacsList and
     * the Geocoder path in onClick.
     */
    private var newPlace: String? = null
    /**
     * Passed to getWord as a string limit on the number of results.
     */
    private var maxResult: String = "6"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_places)
        back = findViewById(com.gpsnavigation.livemaps.gpstools.compass.livesatellite.voicenavigation.R.id.back)
        searchBtn = findViewById(R.id.searchBtn)
        cencle = findViewById(R.id.cencle)
        back!!.setOnClickListener(this)
        searchBtn!!.setOnClickListener(this)
        cencle!!.setOnClickListener(this)
        searchView = findViewById(R.id.searchView)
        recyclerView = findViewById(R.id.rv_places)
        recyclerView!!.setHasFixedSize(true)
        layoutManager = LinearLayoutManager(this)
        recyclerView!!.layoutManager = layoutManager
        searchView!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable) {

                // Trimming removes every character up to and including the space, so "  Paris \n"
                // becomes "Paris".
                newPlace = searchView?.getText()?.toString()?.trim { it <= ' ' }
                // A request with reqCode 101 is sent for every edit, including when the field
                // becomes empty.
                getPlacsList(newPlace!!, maxResult, "YOUR_GEONAMES_USERNAME", 101)
                // Cleared text shows the search button again and hides the clear icon.
                if (editable.length > 0) {
                    cencle!!.visibility = View.VISIBLE
                } else {
                    cencle!!.visibility = View.GONE
                    searchBtn!!.visibility = View.VISIBLE
                }
            }
        })
    }

    override fun onClick(view: View) {
        when (view.id) {
            com.gpsnavigation.livemaps.gpstools.compass.livesatellite.voicenavigation.R.id.back -> finish()
            // Setting empty text fires afterTextChanged, which resets the icons and sends a
            // request for the empty word.
            R.id.cencle -> if (searchView!!.text.isNotEmpty()) {
                searchView!!.setText("")
            }
            R.id.searchBtn -> if (searchView!!.text.isNotEmpty()) {
                // The search button path uses the device Geocoder on the last trimmed text rather
                // than the list results. The Geocoder blocks on the network, so it runs off the
                // main thread and its result is handled back on it.
                val place = newPlace!!
                Thread {
                    // Runs the blocking Geocoder lookup on the worker thread.
                    val latLongFromAddress = getLatLongFromAddress(this, place)
                    runOnUiThread {
                        if (latLongFromAddress != null) {
                            val intent = Intent()
                            // Geocoder coordinates go out as strings, so 48.85 becomes "48.85".
                            intent.putExtra("latitude", latLongFromAddress.latitude.toString())
                            intent.putExtra("longitude", latLongFromAddress.longitude.toString())
                            intent.putExtra("placeName", place)
                            setResult(RESULT_OK, intent)
                            finish()
                        } else {
                            Toast.makeText(this, "Please try another keyword ...", Toast.LENGTH_LONG).show()  //search failed.
                        }
                    }
                }.start()
            }
        }
    }

    /**
     * The position indexes the same list that was last given to the adapter.
     */
    override fun onClick(view: View, position: Int) {
        if (geoNames != null) {
            val intent = Intent()
            intent.putExtra("latitude", geoNames!![position].lat)
            intent.putExtra("longitude", geoNames!![position].lng)
            intent.putExtra("placeName", geoNames!![position].name)
            setResult(RESULT_OK, intent)
            finish()
        } else {
            // Finishing without setResult leaves the caller with RESULT_CANCELED.
            Toast.makeText(this, "Unexpected Error", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    /**
     * Finishes directly without setting a result.
     */
    override fun onBackPressed() {
        finish()
    }

    /**
     * Builds a client on every call and queues the request. reqCode 101 marks a first attempt and
     * 102 the single retry made when a successful reply has no list.
     */
    fun getPlacsList(word: String, maxLim: String, username: String, reqCode: Int) {
        val mClient: ApiIntetface = ApiClintRetrofit.getClient()!!.create(ApiIntetface::class.java)

        val call: Call<ApiResponce> = mClient.getWord(word,maxLim,username)
        call.enqueue(object : Callback<ApiResponce> {

            override fun onResponse(call: Call<ApiResponce>, response: Response<ApiResponce>) {
                Log.d("response", "onResponse code " + response.code())
                if (word != newPlace) return // a reply for older text arrived after a newer request
                if (response.isSuccessful) {
                    val responce = response.body()
                    responce?.let<ApiResponce, Unit> {
                        // Each response for the current text replaces geoNames. A row click later
                        // reads from whichever response was stored last.
                        geoNames = it.getGeonames()
                        // An empty list shows the search button so the user can fall back to the
                        // Geocoder; a non-empty list hides it.
                        if (geoNames != null) {
                            if (geoNames!!.size <= 0) {
                                searchBtn!!.visibility = View.VISIBLE
                            } else {

                                searchBtn!!.visibility = View.GONE
                            }
                            // A new adapter is built for every stored reply and then given the
                            // same list again through setMyList.
                            mAdapter = PlacesAdapter(this@PlacesActivity, geoNames!!, this@PlacesActivity)
                            recyclerView!!.adapter = mAdapter
                            mAdapter!!.setMyList(geoNames!!)
                            Log.d("response", "onResponse when Get Result $reqCode  $username")
                        } else {
                            // Only a first attempt retries, so a second null list ends the chain
                            // instead of looping.
                            if (reqCode == 101) {
                                Log.d("response", "onResponse For first fail $reqCode")
                                // newPlace equals word here because of the stale-reply check
                                // above.
                                getPlacsList(newPlace!!, maxResult, "YOUR_GEONAMES_USERNAME", 102)
                            } else if (reqCode == 102) {

                                Log.d("response", "Geo Code For $reqCode")
                                // After the retry also fails, only the Geocoder path is left, so
                                // the search button is shown and the clear icon hidden.
                                searchBtn!!.visibility = View.VISIBLE
                                cencle!!.visibility = View.GONE
                            }
                        }
                    }
                  }else {
                    //Error codes
                    if (response.code() == 401) {
                        // Only a 401 changes the screen; other error codes are logged at the top
                        // of onResponse and nothing more.
                        searchBtn!!.visibility = View.VISIBLE
                        cencle!!.visibility = View.GONE
                    }
                }
            }

            override fun onFailure(call: Call<ApiResponce>, t: Throwable) {
                // On a network failure the previous list stays on screen and the search button is
                // offered.
                searchBtn!!.visibility = View.VISIBLE
                Log.e("Responce", "onFailure: getPlacsList: $t")
            }
        })
    }

    /**
     * Returns null when the Geocoder gives a null list, an empty list or throws IOException;
     * otherwise it returns the first of up to five matches.
     */
    fun getLatLongFromAddress(context: Context, strAddress: String): LatLng? {
        val gc = Geocoder(context)
        var geoLatLong: LatLng? = null
        try {
            // This call blocks, which is why onClick runs this method off the main thread.
            val address = gc.getFromLocationName(strAddress, 5)
            if (address == null) {
                return null
            }
            if (address.size > 0) {
                val location = address[0]
                geoLatLong = LatLng(location.latitude, location.longitude)
            } else {
                Log.d("PlaceHave", " rely ")
            }
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
        Log.d("LocationUp", "  $geoLatLong")
        return geoLatLong
    }
}
