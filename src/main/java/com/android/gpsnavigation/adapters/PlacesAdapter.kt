/*
 * Shows Geoname results in a RecyclerView, one row per result with a flag image, two composed text
 * lines and a fade-in. The list is held as an untyped ArrayList and cast back to Geoname per row,
 * so the constructor and setMyList both need an ArrayList of Geoname. setMyList swaps the whole
 * list and rebinds every row. Taps on a row's clickable layout go to the PlacesClickListener with
 * the bound position.
 */
package com.android.gpsnavigation.adapters

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.gpsnavigation.R
import com.android.gpsnavigation.models.ApiResponce.Geoname
import com.android.gpsnavigation.utils.PlacesClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class PlacesAdapter(context: Context, places: List<Geoname>, private val listener: PlacesClickListener) : RecyclerView.Adapter<PlacesAdapter.ViewHolder>() {



    internal var context: Context = context
    /**
     * The constructor and setMyList replace this list wholesale; the cast keeps the caller's list
     * object rather than copying it.
     */
    internal var geoNames = ArrayList<Any>()

    init {
        geoNames = places as ArrayList<Any>
    }

    fun setMyList(places: MutableList<Geoname>){
        geoNames  = places as ArrayList<Any>
        Log.d("response"," setMyList  "+geoNames.size)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.places_item, viewGroup, false)
        return ViewHolder(view)
    }


    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {


        val geoname = geoNames[position] as Geoname

        // Each value falls back to an empty string when its source is null, so the text lines
        // never show the word null.
        var detail: String? = ""
        var countryName: String? = ""
        var place_Name: String? = ""
        var featureClass: String? = ""
        var countryCode: String? = ""
        val toponymName = if (geoname.toponymName != null) geoname.toponymName else ""

        // The flag is requested using the lowercased country code; if the load fails, Glide shows
        // the removeads drawable.
        if (geoname.countryCode != null) {
            countryCode = geoname.countryCode
            Glide.with(context).load("https://www.countryflags.io/" + countryCode!!.toLowerCase() + "/shiny/64.png")
                    .error(R.drawable.removeads)
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                            // Returning false after hiding the spinner lets Glide go on to place
                            // the error drawable in the view.
                            viewHolder.progressBar.visibility = View.GONE
                            return false
                        }

                        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                            // Returning false hands the drawable to the target as usual; this
                            // listener only hides the spinner.
                            if (viewHolder.progressBar.visibility == View.VISIBLE) {
                                viewHolder.progressBar.visibility = View.GONE
                            }
                            return false
                        }
                    })
                    .into(viewHolder.iv_flage)
        } else {
            // A recycled row must not keep the previous place's flag.
            Glide.with(context).clear(viewHolder.iv_flage)
        }

        place_Name = if (geoname.name != null) geoname.name else ""
        featureClass =if (geoname.fclName != null) geoname.fclName else ""
        detail = if (geoname.countryName != null) geoname.adminName1 else ""
        countryName = if (geoname.toponymName != null) geoname.adminName1 else ""

        // For example, name Paris, a non-null toponymName, adminName1 Ile-de-France and code FR
        // give "Paris ,Ile-de-France ,FR".
        viewHolder.tv_place_text.text="$place_Name ,$countryName ,$countryCode"
        // With toponymName Paris, fclName city and countryName set, this shows "Paris ,city ,
        // ,Ile-de-France", empty middle slot included.
        viewHolder.tv_discription.text="$toponymName ,$featureClass , ,$detail"

        viewHolder.placeClick.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // The position is captured at bind time, so it matches the list as it was when
                // this row was bound.
                listener.onClick(view!!,position)
            }
        })
        // Runs on every bind, so recycled rows fade in again each time they scroll into view.
        setFadeAnimation(viewHolder.placeClick)

    }





    override fun getItemCount(): Int {
        return geoNames.size
    }



    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

         internal var iv_flage: ImageView =itemView.findViewById(R.id.iv_flage)
         internal var tv_discription: TextView = itemView.findViewById(R.id.tv_discription)
         internal var tv_place_text: TextView = itemView.findViewById(R.id.tv_place)
         internal var progressBar: ProgressBar = itemView.findViewById(R.id.progressBar)

         internal var placeClick : RelativeLayout = itemView.findViewById(R.id.placeClick)

    }

    /**
     * Starts an 800 ms alpha animation from 0 to 1.5 on the given view, replacing any animation
     * already running on it.
     */
    fun setFadeAnimation( view: View){
      val animation : Animation = AlphaAnimation(0.0f,1.5f)
        animation.duration = 800
        view.startAnimation(animation)

    }


}
