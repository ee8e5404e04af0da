package com.android.gpsnavigation.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas

import androidx.core.content.ContextCompat

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

object CalUtils {

    // Result of the last checkFirebaseforAppVersion: a newer version code is published.
    private var newerVersion = false

    /**
     * Compares remote config's "latest_version_code" with this app's versionCode. A missing or
     * non-numeric value counts as no update.
     */
    fun checkFirebaseforAppVersion(activity: Activity) {
        val latest = FirebaseRemoteConfig.getInstance().getString("latest_version_code").trim().toIntOrNull()
        newerVersion = try {
            @Suppress("DEPRECATION")
            val current = activity.packageManager.getPackageInfo(activity.packageName, 0).versionCode
            latest != null && latest > current
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun getLasterVersionStatus(): Boolean {
        return newerVersion
    }

    /**
     * Draws the drawable into a bitmap of its intrinsic size (at least 1x1); null if there is no
     * such drawable.
     */
    fun getBitmap(context: Context, drawableId: Int): Bitmap? {
        val drawable = ContextCompat.getDrawable(context, drawableId) ?: return null
        val bitmap = Bitmap.createBitmap(
            Math.max(1, drawable.intrinsicWidth),
            Math.max(1, drawable.intrinsicHeight),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }
}
