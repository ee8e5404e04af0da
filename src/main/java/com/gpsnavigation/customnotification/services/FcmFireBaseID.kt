/*
 * Handles Firebase Cloud Messaging hooks for the app: token refreshes are logged, and the
 * companion function subscribes the install to a topic.
 */
package com.gpsnavigation.customnotification.services

import android.util.Log

import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService

class FcmFireBaseID : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // The token is only written to the debug log; this class does not store it or send it
        // anywhere.
        Log.d("FcmFireBaseID", "New token: $token")
    }

    companion object {
        // Every install listens on the "all" topic.
        fun subscribeToTopic() {
            FirebaseMessaging.getInstance().subscribeToTopic("all")
        }
    }
}
