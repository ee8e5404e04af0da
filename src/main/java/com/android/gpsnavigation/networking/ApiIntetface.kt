/*
 * Retrofit definition of the GeoNames searchJSON request. Each argument becomes a query parameter,
 * and Gson parses the body into ApiResponce.
 */
package com.android.gpsnavigation.networking

import com.android.gpsnavigation.models.ApiResponce

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface ApiIntetface {

    @GET("searchJSON")
    fun getWord(
        @Query("q") word: String,
        @Query("maxRows") maxLim: String,
        @Query("username") username: String
    ): Call<ApiResponce>
}
