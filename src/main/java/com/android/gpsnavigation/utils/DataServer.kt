package com.android.gpsnavigation.utils

import com.android.gpsnavigation.R
import com.android.gpsnavigation.models.TravelModel

object DataServer {

    /**
     * The same destinations in the same order on every call, since callers index it by position.
     */
    fun TravelDestinations(): List<TravelModel> {
        return listOf(
            TravelModel("Paris", R.drawable.travel_paris, "Eiffel Tower, Paris"),
            TravelModel("London", R.drawable.travel_london, "Tower Bridge, London"),
            TravelModel("New York", R.drawable.travel_new_york, "Statue of Liberty, New York"),
            TravelModel("Rome", R.drawable.travel_rome, "Colosseum, Rome"),
            TravelModel("Tokyo", R.drawable.travel_tokyo, "Tokyo Tower, Tokyo"),
            TravelModel("Dubai", R.drawable.travel_dubai, "Burj Khalifa, Dubai")
        )
    }
}
