/*
 * Binds each ParkingEntity into the same saved-parking row layout that addresses use. It fills the
 * title, detail, labeled latitude and longitude and save date, then registers five icon views for
 * child-click callbacks.
 */
package com.android.gpsnavigation.adapters

import com.android.gpsnavigation.R
import com.android.gpsnavigation.database.entities.ParkingEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ParkingAdapter(data: List<ParkingEntity>) :
    BaseQuickAdapter<ParkingEntity, BaseViewHolder>(R.layout.single_saved_parking_layout, data) {

    /**
     * A null holder or item throws on the !! unwraps.
     */
    override fun convert(helper: BaseViewHolder?, item: ParkingEntity?) {
        helper!!.setText(R.id.title, item!!.addressName)
        helper.setText(R.id.description, item.addressDetail)
        helper.setText(R.id.latitude, "Latitude : " + item.addressLatitude)
        helper.setText(R.id.longitude, "Longitude : " + item.addressLongitude)
        helper.setText(R.id.date, item.addressSaveDate)
        helper.addOnClickListener(
            R.id.navigate_icon, R.id.delete, R.id.copy_icon, R.id.share_icon, R.id.share_pin_icon)
    }


}
