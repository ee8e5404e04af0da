/*
 * Walks the launch path under Robolectric with native graphics and captures each screen. Screen
 * classes are never named in the code: each one is built from the class name in the intent that
 * led to it, starting with the package's launch intent. show() lays the window out at display
 * size, since frames are paused. It then prints every visible, non-blank text that texts() finds,
 * and draws the window into a bitmap saved as a PNG.
 */
package com.android.gpsnavigation.launcher

import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.android.gpsnavigation.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Starts the app the way its host does: MyApp, then the manifest's launcher activity, Continue, the
 * permission screen (the user allows all four), and the dashboard. Prints what each screen shows and
 * saves a PNG of it in target/screens. Not part of the test run; see README.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {

    @Test
    fun launch() {
        ShadowChoreographer.setPaused(true)
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The launch intent's component names the activity, which is loaded by name and built with
        // that same intent.
        val splash = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        show(splash, "1-splash-loading")
        // Eight seconds of looper time moves the splash from loading to the agreement section.
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS)
        show(splash, "2-splash-agreement")
        splash.findViewById<View>(R.id.continueButton).performClick()
        var next = shadowOf(splash).nextStartedActivity
        val permission = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        show(permission, "3-permission")
        permission.findViewById<View>(R.id.allow_permission).performClick()
        val asked = shadowOf(permission).lastRequestedPermission
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        // The result array matches the request's length and holds PERMISSION_GRANTED in every
        // entry.
        permission.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        next = shadowOf(permission).nextStartedActivity
        val main = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        show(main, "4-dashboard")
    }

    private fun show(activity: Activity, name: String) {
        val root = activity.window.decorView
        val metrics = activity.resources.displayMetrics
        // With frames paused, nothing lays the window out on its own, so it is measured and placed
        // at the display's size here.
        root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, metrics.widthPixels, metrics.heightPixels)
        println("== $name: ${activity.javaClass.simpleName}")
        texts(root).forEach { println("   $it") }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        // Native graphics mode makes this draw real pixels into the bitmap.
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, and missing parent folders are created
        // first.
        val file = File("target/screens/$name.png")
        file.parentFile!!.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   saved ${file.path}")
    }

    /**
     * Walks the view tree depth-first in child order. A hidden view drops its whole subtree. Any
     * TextView subclass with non-blank text, such as a Button, gives one line tagged with its
     * class name.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf("[${view.javaClass.simpleName}] ${view.text}")
        else -> emptyList()
    }
}
