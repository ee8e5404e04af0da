/*
 * Supplies rows for a list-backed widget from DropDownModel entries, each row showing the model's
 * text and image resource. getView reuses a recycled row when one is given and keeps its
 * ItemRowHolder in the view tag, so the view lookups run once per inflated row.
 */
package com.android.gpsnavigation.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.android.gpsnavigation.R
import com.android.gpsnavigation.models.DropDownModel

class CustomDropDownAdapter(val context: Context, var listItemsTxt : ArrayList<DropDownModel>) : BaseAdapter() {

    val mInflater: LayoutInflater = LayoutInflater.from(context)

    override fun getCount(): Int {
        return listItemsTxt.size
    }

    /**
     * Callers that need the model must index listItemsTxt directly.
     */
    override fun getItem(position: Int): Any? {
        // we don't need it
        return null
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: ItemRowHolder
        val vi: View
        if (convertView == null) {
            vi = mInflater.inflate(R.layout.view_drop_down_menu, parent, false)
            holder = ItemRowHolder(vi)
            vi.tag = holder
        } else {
            vi = convertView
            holder = vi.tag as ItemRowHolder
        }
        // The height is set to 100 pixels on every call, for new and recycled rows alike,
        // replacing the layout's own height.
        val params = vi.layoutParams
        params.height = 100
        vi.layoutParams = params
            holder.label.text = listItemsTxt[position].text
            holder.img.setImageResource(listItemsTxt[position].image)

        return vi
    }

    private class ItemRowHolder(row: View?) {

        /**
         * A null row or a missing view id makes the cast fail and throws while the holder is
         * built.
         */
        val label: TextView = row?.findViewById<TextView>(R.id.txtDropDownLabel) as TextView
        val img: ImageView = row?.findViewById<ImageView>(R.id.imgDropDownMenuIcon) as ImageView


    }
}
