package com.android.gpsnavigation.activities

import android.os.Bundle
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.android.gpsnavigation.R

/**
 * Shows the privacy policy text (R.string.privacy_policy_text, set in the layout's policy_text).
 */
class PrivacyPolicyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.privacy_policy_activity)
        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }
    }
}
