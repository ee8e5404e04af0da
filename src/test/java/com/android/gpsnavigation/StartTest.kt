/*
 * Runs the app's entry flow. It covers the splash screen's timed switch from loading to the
 * agreement section and its storing of remote-config values, the Continue path through the
 * permission screen to the main screen, and the privacy-policy link. Fetched values and topic
 * subscriptions go through static setters and getters on FirebaseRemoteConfig and
 * FirebaseMessaging. Stored values are read back from the PowerPreference default file.
 */
package com.android.gpsnavigation

import android.view.View
import android.widget.Button
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.android.gpsnavigation.activities.MainActivity
import com.android.gpsnavigation.activities.PermissionActivity
import com.android.gpsnavigation.activities.PrivacyPolicyActivity
import com.android.gpsnavigation.activities.SplashActivity
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.preference.PowerPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class StartTest {

    // The splash's Continue button pulses for ever; frames must not advance the clock by themselves.
    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    @Test
    fun splashShowsContinueAfterTimerAndStoresRemoteDefaultsAndFetchedValues() {
        // The fetched values must be in place before setup, when the splash reads them. They are
        // cleared right afterwards so other tests see none.
        FirebaseRemoteConfig.setFetchedValues(mapOf("Admob_GPS_Native" to "ca-app-pub-1/fetched"))
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        FirebaseRemoteConfig.setFetchedValues(emptyMap())
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.loading_layout).visibility)
        // Eight seconds of main-looper time runs out the splash timer.
        ShadowLooper.idleMainLooper(8, java.util.concurrent.TimeUnit.SECONDS)
        assertEquals(View.GONE, splash.findViewById<View>(R.id.loading_layout).visibility)
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.agreement_section).visibility)
        // The interstitial key was not fetched, so the stored value is the default.
        assertEquals(
            "ca-app-pub-3940256099942544/1033173712",
            PowerPreference.getDefaultFile().getString("Admob_GPS_Interstitial")
        )
        // A fetched value overrides its default.
        assertEquals("ca-app-pub-1/fetched", PowerPreference.getDefaultFile().getString("Admob_GPS_Native"))
        // The splash subscribes to the single topic "all".
        assertEquals(setOf("all"), FirebaseMessaging.getSubscribedTopics())
    }

    @Test
    fun continueGoesToPermissionsUntilGrantedThenToMain() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        splash.findViewById<Button>(R.id.continueButton).performClick()
        // Without the permissions, Continue leads to the permission screen.
        assertEquals(PermissionActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)

        // The permission screen asks for all four and goes on once they are granted.
        val gate = Robolectric.buildActivity(PermissionActivity::class.java).setup().get()
        gate.findViewById<Button>(R.id.allow_permission).performClick()
        val asked = shadowOf(gate).lastRequestedPermission
        assertEquals(4, asked.requestedPermissions.size)
        // Asking alone starts nothing; the main screen waits for the result.
        assertNotEquals(MainActivity::class.java.name, shadowOf(gate).nextStartedActivity?.component?.className)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*asked.requestedPermissions)
        // IntArray(4) is all zeros, and 0 is PERMISSION_GRANTED.
        gate.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(4))
        assertEquals(MainActivity::class.java.name, shadowOf(gate).nextStartedActivity.component!!.className)

        val again = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        again.findViewById<Button>(R.id.continueButton).performClick()
        // Once the permissions are granted, a fresh splash's Continue goes straight to the main
        // screen after posted work runs.
        ShadowLooper.idleMainLooper()
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun privacyPolicyLinkShowsThePolicy() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        splash.findViewById<TextView>(R.id.privacy_policy).performClick()
        val started = shadowOf(splash).nextStartedActivity
        // Building with the started intent opens the policy screen exactly as the link launched
        // it.
        val policy = Robolectric.buildActivity(PrivacyPolicyActivity::class.java, started).setup().get()
        // The policy view shows the string resource's text unchanged.
        assertEquals(
            policy.getString(R.string.privacy_policy_text),
            policy.findViewById<TextView>(R.id.policy_text).text.toString()
        )
    }
}
