/*
 * Binds each saved AddressEntity into one saved-parking row: name, detail, labeled latitude and
 * longitude, and save date. It then registers five icon views so their taps reach the adapter's
 * child-click listener.
 */
package com.android.gpsnavigation.adapters

import com.android.gpsnavigation.R
import com.android.gpsnavigation.database.entities.AddressEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AddressAdapter(data: List<AddressEntity>) :
    BaseQuickAdapter<AddressEntity, BaseViewHolder>(R.layout.single_saved_parking_layout, data) {

    /**
     * Both arguments are unwrapped with !!, so a null holder or item throws here.
     */
    override fun convert(helper: BaseViewHolder?, item: AddressEntity?) {
        helper!!.setText(R.id.title, item!!.addressName)
        helper.setText(R.id.description, item.addressDetail)
        helper.setText(R.id.latitude, "Latitude : " + item.addressLatitude)
        helper.setText(R.id.longitude, "Longitude : " + item.addressLongitude)
        helper.setText(R.id.date, item.addressSaveDate)
        helper.addOnClickListener(
            R.id.navigate_icon, R.id.delete, R.id.copy_icon, R.id.share_icon, R.id
                .share_pin_icon
        )

    }
}
