/*
 * Binds each TravelModel into a travel-chooser row, with its name as text and its image field used
 * as a drawable resource id. A null holder or item throws on the !! unwraps.
 */
package com.android.gpsnavigation.adapters

import com.android.gpsnavigation.R
import com.android.gpsnavigation.models.TravelModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class TravelAdapter(data: List<TravelModel>) : BaseQuickAdapter<TravelModel, BaseViewHolder>(R.layout.single_travel_chooser, data) {

    override fun convert(helper: BaseViewHolder?, item: TravelModel?) {
        helper!!.setText(R.id.travel_chooser_text, item!!.name)
        helper.setImageResource(R.id.travel_chooser_image, item.image)
    }
}
