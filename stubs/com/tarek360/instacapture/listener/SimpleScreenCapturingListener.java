// Stand-in for the Instacapture library's SimpleScreenCapturingListener (not served by any registry): callbacks
// that do nothing until overridden.
package com.tarek360.instacapture.listener;

import android.graphics.Bitmap;

public class SimpleScreenCapturingListener {
    public void onCaptureStarted() {}

    public void onCaptureFailed(Throwable e) {}

    public void onCaptureComplete(Bitmap bitmap) {}
}
