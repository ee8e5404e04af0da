package com.android.gpsnavigation.networking

import android.os.Handler
import android.os.Looper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClintRetrofit {

    private var retrofit: Retrofit? = null

    /**
     * Built once. The base URL is GeoNames' own unless the system property "geonames.url" points
     * it elsewhere (e.g. the loopback stand-in server). Callbacks run on the main thread, as Retrofit does
     * by itself only where it detects a Dalvik VM.
     */
    fun getClient(): Retrofit? {
        if (retrofit == null) {
            retrofit = Retrofit.Builder()
                .baseUrl(System.getProperty("geonames.url", "http://api.geonames.org/")!!)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                .build()
        }
        return retrofit
    }
}
