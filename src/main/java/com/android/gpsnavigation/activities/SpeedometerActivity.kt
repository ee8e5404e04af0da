/*
 * Turns GPS fixes into a live speedometer screen showing current, top and average speed, distance
 * and elapsed time. Fixes arrive through a MyLocationForSpeedo.LocationResult callback registered
 * once in onCreate. Each fix updates the running totals held in fields, but only while mPlay is
 * true, which the toggle sets and reset clears. When a fix is above the stored limit, a looping
 * siren is loaded into a new SoundPool and played once loaded. The limit is kept in shared
 * preferences and changed through a dialog, and a save button writes a screenshot to external
 * storage after a permission check.
 */
package com.android.gpsnavigation.activities

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.media.AudioManager
import android.media.SoundPool
import android.os.Bundle
import android.os.Environment
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.Chronometer
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import android.widget.ToggleButton

import androidx.appcompat.app.AppCompatActivity

import com.android.gpsnavigation.MyLocationForSpeedo
import com.android.gpsnavigation.R
import com.android.gpsnavigation.utils.CustomUtil
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermission
import com.shashank.sony.fancygifdialoglib.FancyGifDialog
import com.shashank.sony.fancygifdialoglib.FancyGifDialogListener
import com.tarek360.instacapture.Instacapture
import com.tarek360.instacapture.listener.SimpleScreenCapturingListener
import com.yashovardhan99.timeit.Stopwatch

import android.content.SharedPreferences
import java.io.File
import java.io.FileOutputStream
import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * All state lives in fields of the activity, and the location callback does its work through
 * runOnUiThread, so fields and views are read and written on the UI thread.
 */
class SpeedometerActivity : AppCompatActivity() {

    /**
     * Metres summed between successive handled fixes, shown divided by 1000: 1234 m shows as "1.23
     * Km".
     */
    var TotalDistance = 0f
    /**
     * Set by the load-complete listener; playSiren plays only when this is true.
     */
    var loaded: Boolean = false
    lateinit var soundPool: SoundPool
    var soundID: Int = 0
    /**
     * Guards siren creation: true from the moment a pool is built for an over-limit fix until a
     * fix at or below the limit, or a reset, clears it.
     */
    var sirenStarted = false

    /**
     * Preferences file opened in onCreate; the key "speed_limit" holds the limit as text.
     */
    private var PRIVATE_MODE = Context.MODE_PRIVATE
    private val PREF_NAME = "gps_navigation"
    var distanceCovered = 0.0

    lateinit var locationResult: MyLocationForSpeedo.LocationResult
    lateinit var myLocation: MyLocationForSpeedo
    lateinit var sharedPref: SharedPreferences
    /**
     * While true, the next fix with a speed becomes previousLocation before any distance is
     * measured; start and reset set it again.
     */
    var firstTimeFix = true
    /**
     * Fixes are counted only while this is true; otherwise the callback forces the toggle off.
     */
    var mPlay = false

    var avgSpeed = 0.0
    var sumOfSpeed: Float = 0f
    var maxSpeed = 0.0
    /**
     * Highest km/h seen since the last reset, kept unrounded so the label shows up to two
     * decimals.
     */
    var prevMaxSpeed: Float = 0f
    /**
     * Divisor of the average; it is incremented just before the division, so it is at least 1
     * there.
     */
    var totalSpeedEnteries = 0
    var adClick: Int = 0
    /**
     * Limit in km/h as text, compared after toInt() on each fix; it falls back to "80" when no
     * preference is stored.
     */
    var mSpeedLimit = ""

    var sirenStopped = true
    var previousLocation: Location? = null
    /**
     * Metres between the previous fix and the current one, added to TotalDistance.
     */
    var distanceForNow: Float = 0f

    var stopwatch: Stopwatch? = null

    var averageSpeed = 0f
    // Duration shown when the chronometer was last paused; a resume continues from it.
    var elapsedBeforePause = 0L

    /**
     * Wires the location callback, loads the limit and hooks every button; nothing is counted
     * until the toggle sets mPlay.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.speedometer_activity)

        myLocation = MyLocationForSpeedo()

        locationResult = (object : MyLocationForSpeedo.LocationResult() {
            // Only fixes that carry a speed value are counted; a fix without one changes nothing,
            // not even previousLocation.
            override fun gotLocation(location: Location?) {
                runOnUiThread {
                    if (mPlay) {
                        if (location != null) {
                            if (location.hasSpeed()) {

                                // m/s to km/h
                                val speed = (location.speed * 18 / 5).toInt()

                                // The whole-number km/h is compared, truncated: 22.5 m/s gives 81,
                                // above a limit of 80, so the siren starts; 22.3 m/s gives 80.28,
                                // truncated to 80, which is not above 80 and counts as below.
                                if (speed > mSpeedLimit.toInt() && !sirenStarted) {
                                    // Lets the hardware volume keys adjust the music stream that
                                    // the siren plays on.
                                    volumeControlStream = AudioManager.STREAM_MUSIC
                                    Log.e("high slow", "high limit enter")
                                    // A fresh pool with up to 10 streams is built on each crossing
                                    // of the limit, because stopping the siren releases the
                                    // previous pool.
                                    soundPool = SoundPool(10, AudioManager.STREAM_MUSIC, 0)
                                    soundID = soundPool.load(this@SpeedometerActivity, R.raw.siren, 1)
                                    sirenStarted = true

                                    // Playback has to wait until the sample has finished loading.
                                    // sirenStarted is set already, so fixes that come in meanwhile
                                    // build no second pool, and one below the limit releases this one.
                                    soundPool.setOnLoadCompleteListener(object : SoundPool.OnLoadCompleteListener {
                                        override fun onLoadComplete(soundPool: SoundPool, sampleId: Int, status: Int) {
                                            loaded = true
                                            playSiren()
                                        }
                                    })
                                } else if (speed <= mSpeedLimit.toInt() && sirenStarted) {
                                    // At or below the limit the siren is stopped and its pool
                                    // released; clearing sirenStarted lets the next crossing build
                                    // a new pool.
                                    Log.e("Limit slow", "slow limit enter")
                                    sirenStarted = false
                                    stopAlarmAndAdjustUI()
                                }


                                // Top speed uses the unrounded km/h value: 22.3 m/s is 80.28 and
                                // shows as "80.28 Km/h".
                                if ((location.speed * 18 / 5) > prevMaxSpeed) {
                                    prevMaxSpeed = location.speed * 18 / 5
                                    val maxSpeed = findViewById<TextView>(R.id.time)
                                    maxSpeed.text = DecimalFormat("##.##").format(prevMaxSpeed) + " Km/h"
                                }

                                // On the first fix after a start, resume or reset, the fix becomes
                                // its own previous point, so the first distance added is 0 m rather
                                // than a jump from an old position.
                                if (firstTimeFix) {
                                    firstTimeFix = false
                                    previousLocation = location
                                }
                                // Formats in the default locale with at most two fraction digits,
                                // so the decimal separator follows the device settings.
                                var nf = NumberFormat.getInstance()
                                nf.setMaximumFractionDigits(2)


                                // distanceTo returns metres; on the first fix this is 0 because
                                // previousLocation was just set to the same fix.
                                distanceForNow = previousLocation!!.distanceTo(location)
                                TotalDistance += distanceForNow
                                val totalDistance = findViewById<TextView>(R.id.distance)
                                totalDistance.text = nf.format((TotalDistance / 1000)) + " Km"

                                val currentSpeed = findViewById<TextView>(R.id.speedometer_speed)
                                currentSpeed.text = nf.format(location.speed * 18 / 5)
                                // The average is the mean of the sampled speeds, not distance over
                                // time: fixes at 36 and 54 km/h give 45 km/h.
                                sumOfSpeed = sumOfSpeed + (location.speed * 18 / 5)
                                totalSpeedEnteries = totalSpeedEnteries + 1
                                averageSpeed = sumOfSpeed / totalSpeedEnteries
                                val avg = findViewById<TextView>(R.id.avg_speed_text)
                                avg.text = nf.format(averageSpeed) + " Km/h"

                                // Updated last, so the next fix measures its distance from this
                                // one.
                                previousLocation = location
                            }
                        } else {
                            runOnUiThread {
                                Toast.makeText(this@SpeedometerActivity, "Failed to get current location", Toast.LENGTH_SHORT).show()
                            }
                        }
                    } else {
                        // Keeps the toggle off while the speedometer is paused.
                        val speedometerState = findViewById<ToggleButton>(R.id.speedometer_state)
                        speedometerState.isChecked = false
                    }
                }

            }
        })




        // Location updates are requested once here, whether or not the speedometer toggle is on,
        // and removed in onDestroy.
        myLocation.getLocation(this, locationResult)

        sharedPref = getSharedPreferences(PREF_NAME, PRIVATE_MODE)

        // Reads the stored limit; "none" marks that nothing is stored, and the fallback of 80 is
        // not written back.
        mSpeedLimit = sharedPref.getString("speed_limit", "none")!!
        if (mSpeedLimit == "none") {
            mSpeedLimit = "80"
        }
        setLimit()




        stopwatch = Stopwatch()
        // The toggle handler below also starts and stops this same chronometer directly.
        stopwatch!!.setTextView(findViewById<Chronometer>(R.id.duration_text))

        val speedometer = findViewById<ToggleButton>(R.id.speedometer_state)
        // The toggle drives both mPlay and the chronometer, so pausing also freezes the shown
        // duration. Each start re-anchors the distance, so travel while paused is not counted.
        speedometer.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                mPlay = true
                firstTimeFix = true
                // Resuming sets the base back by the time already shown: paused at 1:30,
                // elapsedBeforePause is 90000 ms, so the base is set to now minus 90000 and the
                // display continues from 1:30.
                findViewById<Chronometer>(R.id.duration_text).base = SystemClock.elapsedRealtime() - elapsedBeforePause
                findViewById<Chronometer>(R.id.duration_text).start()
            } else {
                mPlay = false
                findViewById<Chronometer>(R.id.duration_text).stop()
                // Records the time shown at the moment of pausing, for the next resume.
                elapsedBeforePause = SystemClock.elapsedRealtime() - findViewById<Chronometer>(R.id.duration_text).base
            }
        }



        // Three views, the limit value, its line and its title, all open the same limit dialog.
        val changeSpeedLimit = findViewById<TextView>(R.id.speed_limit_text)
        changeSpeedLimit.setOnClickListener {
            changeSpeedLimit()
        }

        val speedLimitLine = findViewById<ImageView>(R.id.speed_limit_line)
        speedLimitLine.setOnClickListener {
            changeSpeedLimit()
        }

        val changeSpeedLimitTtile = findViewById<TextView>(R.id.speed_limit_title)
        changeSpeedLimitTtile.setOnClickListener {
            changeSpeedLimit()
        }

        val back = findViewById<ImageView>(R.id.back)
        back.setOnClickListener { finish() }

        val save = findViewById<ImageView>(R.id.save)
        save.setOnClickListener {
            // Asks for location and storage permissions; the screen is captured only once they are
            // granted, and a denial does nothing.
            TedPermission.with(this@SpeedometerActivity)
                    .setPermissionListener(object : PermissionListener {
                        override fun onPermissionGranted() {
                            // The captured Bitmap of the screen is handed to saveTempBitmap for
                            // writing.
                            Instacapture.capture(this@SpeedometerActivity, object : SimpleScreenCapturingListener() {
                                override fun onCaptureComplete(bitmap: Bitmap) {
                                    saveTempBitmap(bitmap)
                                }
                            })
                        }

                        override fun onPermissionDenied(deniedPermissions: MutableList<String>) {

                        }

                    })
                    .setDeniedMessage("These permissions are crucial in order for this Application to work. Please give permissions in order to proceed.")
                    .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .check()
        }

        val reset = findViewById<ImageView>(R.id.reset)
        reset.setOnClickListener {
            // Reset clears the accumulators and sets firstTimeFix again, so the next fix
            // re-anchors previousLocation. A looping siren is stopped.
            if (sirenStarted) {
                sirenStarted = false
                stopAlarmAndAdjustUI()
            }
            sumOfSpeed = 0.0f
            prevMaxSpeed = 0f
            totalSpeedEnteries = 0
            averageSpeed = 0f
            TotalDistance = 0f
            distanceForNow = 0f
            firstTimeFix = true
            // Setting the base to now makes the chronometer show 0:00.
            val durationText = findViewById<Chronometer>(R.id.duration_text)
            durationText.base = SystemClock.elapsedRealtime()
            elapsedBeforePause = 0L
            findViewById<Chronometer>(R.id.duration_text).stop()
            mPlay = false
            val speedometerState = findViewById<ToggleButton>(R.id.speedometer_state)
            // If the toggle was on, unchecking it runs the toggle listener, which stops the
            // chronometer again and sets elapsedBeforePause to the few milliseconds since the base
            // was reset.
            speedometerState.isChecked = false

            val distance = findViewById<TextView>(R.id.distance)
            // Labels go back to "0.0" without units; the next handled fix writes them again with
            // units.
            distance.text = "0.0"

            val time = findViewById<TextView>(R.id.time)
            time.text = "0.0"

            val speedLimit = findViewById<TextView>(R.id.speed_limit_text)
            // The limit label is filled again from mSpeedLimit.
            speedLimit.text = mSpeedLimit

            val avgSpeedText = findViewById<TextView>(R.id.avg_speed_text)
            avgSpeedText.text = "0.0"


        }
    }

    /**
     * Opens a full-width dialog that touching outside does not close; only cancel or an accepted
     * value dismisses it.
     */
    private fun changeSpeedLimit() {
        val changeSpeedLimitDialog = Dialog(this)
        changeSpeedLimitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        changeSpeedLimitDialog.setContentView(R.layout.speed_limit_dialog)
        changeSpeedLimitDialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        changeSpeedLimitDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        changeSpeedLimitDialog.setCanceledOnTouchOutside(false)
        changeSpeedLimitDialog.show()

        val changeSpeedLimitEt = changeSpeedLimitDialog.findViewById<EditText>(R.id.change_speed_et)

        val cancel = changeSpeedLimitDialog.findViewById<Button>(R.id.cancel)
        val change = changeSpeedLimitDialog.findViewById<Button>(R.id.change)

        // The hint shows the stored value with the same "none" to 80 fallback as onCreate.
        var currentSpeedLimit = sharedPref.getString("speed_limit", "none")
        if (currentSpeedLimit == "none") {
            currentSpeedLimit = "80"
        }
        changeSpeedLimitEt.hint = "Current Speed Limit: $currentSpeedLimit"

        cancel.setOnClickListener { changeSpeedLimitDialog.dismiss() }

        change.setOnClickListener {
            val speedLimit = changeSpeedLimitEt.text.toString()

            // Only empty text and a single space are rejected; any other text is stored as typed
            // and becomes the limit compared on the next fix.
            if (!TextUtils.isEmpty(speedLimit) && speedLimit != "" && speedLimit != " ") {
                val edit = sharedPref.edit()
                edit.putString("speed_limit", speedLimit)
                edit.apply()

                mSpeedLimit = speedLimit

                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // Toggles the soft keyboard's visibility before the dialog closes.
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)

                setLimit()

                changeSpeedLimitDialog.dismiss()
            } else {
                // A rejected entry replaces the hint with a red message and shakes the field,
                // leaving the dialog open.
                changeSpeedLimitEt.hint = "Speed Limit must be greater then 0"
                changeSpeedLimitEt.setHintTextColor(Color.RED)
                val offsetAnimation = AnimationUtils.loadAnimation(this, R.anim.shake)
                changeSpeedLimitEt.startAnimation(offsetAnimation)

            }
        }
    }

    /**
     * Copies mSpeedLimit into the limit label; called at startup and after each accepted change.
     */
    private fun setLimit() {
        val speedLimit = findViewById<TextView>(R.id.speed_limit_text)
        speedLimit.text = mSpeedLimit

    }


    /**
     * Plays the loaded siren on an endless loop at full pool volume. The stream volume ratio is
     * only logged: 7 of 15 logs 0.46666667.
     */
    fun playSiren() {
        sirenStarted = true

        val mgr = getSystemService(AUDIO_SERVICE) as AudioManager
        val currentVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC)
        val maxVolume = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val volume = currentVolume / maxVolume.toFloat()
        Log.e("VOLUMEEEE", volume.toString())
        if (loaded) {
            //Play sound. Parameters are soundid, leftvolume, rightvolume, priority, loop(-1=forever), rate
            soundPool.play(soundID, 1f, 1f, 1, -1, 1f)
            Log.e("Test", "Played sound")
        }

        // Marks the siren as sounding; stopAlarmAndAdjustUI sets this back to true.
        sirenStopped = false

    }

    /**
     * Stops the looping stream and releases the pool. A released pool cannot play again, which is
     * why the over-limit branch always builds a new one.
     */
    fun stopAlarmAndAdjustUI() {
        Log.e("stop alarm", "stop alarm called")
        sirenStopped = true
        // Stop Sound and Release SoundPool
        if (soundPool != null) {
            Log.e("soundpool", "soundpool enter")
            soundPool.stop(soundID)
            soundPool.release()

        }
    }

    /**
     * Sizes a dialog from the display: portrait uses 6/7 of the width and 4/5 of the height, so
     * 1080x1920 gives 925x1536; landscape uses 6/9 of the width. Its button calls recreate(),
     * which runs onCreate again.
     */
    fun showPermissionInformationDialog() {

        val w = windowManager
        val d = w.defaultDisplay
        val width = d.width
        val height = d.height
        val dialogWidth: Int
        val dialogHeight: Int
        if (height > width) {
            dialogWidth = width * 6 / 7
            dialogHeight = height * 4 / 5
        } else {
            dialogWidth = width * 6 / 9
            dialogHeight = height * 4 / 5
        }

        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.permission_info_dialog)

        val allow = dialog.findViewById<Button>(R.id.allow_permission)
        allow.setOnClickListener {
            recreate()
        }

        dialog.window!!.setLayout(dialogWidth, dialogHeight)
        dialog.window!!.setGravity(Gravity.CENTER)
        dialog.show()

    }


    /**
     * Writes the bitmap only when the external storage state is MEDIA_MOUNTED; otherwise a message
     * is shown and nothing is saved.
     */
    fun saveTempBitmap(bitmap: Bitmap) {
        if (isExternalStorageWritable()) {
            saveImage(bitmap)
        } else {
            //prompt the user or do something
            CustomUtil.showMessage(this, "You need to enabled the write permission of File Storage")
        }
    }

    private fun isExternalStorageWritable(): Boolean {
        val state = Environment.getExternalStorageState()
        return if (Environment.MEDIA_MOUNTED == state) {
            true
        } else false
    }

    private fun saveImage(finalBitmap: Bitmap) {

        val root = Environment.getExternalStorageDirectory().toString()
        // Screenshots go into gps_location_application under the external storage root; mkdirs
        // leaves an existing folder as it is.
        val myDir = File("$root/gps_location_application")
        myDir.mkdirs()
        // The name has a precision of one second, so two saves in the same second share a name,
        // and the earlier file is deleted before the new one is written.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val fileName = "screenshot_$timeStamp.jpg"
        val file = File(myDir, fileName)
        if (file.exists()) file.delete()
        try {
            // Full JPEG quality. A failed write is reported, and nothing is shown as saved.
            val out = FileOutputStream(file)
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            out.flush()
            out.close()
        } catch (e: Exception) {
            e.printStackTrace()
            CustomUtil.showMessage(this, "Screenshot could not be saved")
            return
        }

        // Runs only after the file was written; CustomUtil.insertImage gets the bitmap with the
        // timestamp as both of its text arguments.
        CustomUtil.insertImage(contentResolver, finalBitmap, timeStamp, timeStamp)
        showScreenshotSavedDialog()
    }


    /**
     * Builds the confirmation dialog; its positive-button handler is empty.
     */
    private fun showScreenshotSavedDialog() {
        FancyGifDialog.Builder(this)
                .setTitle("Screen shot Saved")
                .setMessage("Please look your screenshot in the File Explorer System on your Mobile Phone")
                .setPositiveBtnText("Ok")
                .setPositiveBtnBackground("#2A2A36")
                .setGifResource(R.raw.screenshot)   //pass your gif, png or jpg
                .isCancellable(true)
                .OnPositiveClicked(object : FancyGifDialogListener {
                    override fun OnClick() {

                    }
                })
                .build()
    }

    /**
     * Leaving stops the location updates and the siren, which would otherwise outlive the screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        myLocation.removeUpdates()
        // soundPool is lateinit and only assigned on the first over-limit fix, so the check keeps
        // a stop on an unassigned pool from throwing.
        if (::soundPool.isInitialized) stopAlarmAndAdjustUI()
    }

    /**
     * Back closes the activity, the same as the back icon.
     */
    override fun onBackPressed() {
        finish()
    }

}
