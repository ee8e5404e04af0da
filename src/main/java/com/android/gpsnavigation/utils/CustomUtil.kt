/*
 * Stateless wrappers around Android system services and intents that the screens call for
 * messages, copying, sharing and saving images. Nothing is kept between calls, so any fitting
 * Context may be passed.
 */
package com.android.gpsnavigation.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import android.widget.Toast

object CustomUtil {

    fun showMessage(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    fun copyText(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip label is always "text", and the new clip replaces whatever the clipboard held.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
    }

    fun shareText(context: Context, subject: String, text: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, text)
        val chooser = Intent.createChooser(intent, "Share via")
        // NEW_TASK lets a non-activity Context, such as the application context, start the
        // chooser.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }

    /**
     * Adds the bitmap to the media store; returns its content URI as text, or null on failure.
     */
    fun insertImage(contentResolver: ContentResolver, bitmap: Bitmap, title: String, description: String): String? {
        @Suppress("DEPRECATION")
        return MediaStore.Images.Media.insertImage(contentResolver, bitmap, title, description)
    }
}
