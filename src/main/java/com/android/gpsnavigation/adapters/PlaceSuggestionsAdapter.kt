/*
 * Shows place-name strings in a RecyclerView, one text row each, and passes the tapped name to the
 * OnPlaceNameSelected callback.
 */
package com.android.gpsnavigation.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.gpsnavigation.R
import com.android.gpsnavigation.utils.OnPlaceNameSelected

class PlaceSuggestionsAdapter(val context : Context, val data : ArrayList<String>,val onPlaceNameSelected: OnPlaceNameSelected) : RecyclerView.Adapter<PlaceSuggestionsAdapter.MyViewholder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewholder {
       val view = LayoutInflater.from(context).inflate(R.layout.route_suggestion_layout,parent,false)
        return MyViewholder(view)
    }

    override fun getItemCount(): Int {
     return data.size
        
    }

    /**
     * Each bind replaces the row's click listener. The listener reads data at the position
     * captured now, so the list must not shrink or reorder without a matching notify call, or the
     * tap may report another name or go out of range.
     */
    override fun onBindViewHolder(holder: MyViewholder, position: Int) {
        holder.place.text = data.get(position)
        holder.place.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {

                onPlaceNameSelected.onPlaceSelectedListener(data.get(position))
            }

        })
        
    }

    class MyViewholder(itemView : View) : RecyclerView.ViewHolder(itemView) {
        val place   = itemView.findViewById<TextView>(R.id.suggestion_place_name)
    }

}
