// Stand-in for the Instacapture library (not served by any registry): capture() draws the activity's window
// decor view into a Bitmap on the calling thread and hands it to the listener.
package com.tarek360.instacapture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import com.tarek360.instacapture.listener.SimpleScreenCapturingListener;

public final class Instacapture {
    private Instacapture() {}

    public static void capture(Activity activity, SimpleScreenCapturingListener listener) {
        listener.onCaptureStarted();
        Bitmap bitmap;
        try {
            View view = activity.getWindow().getDecorView();
            bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                    Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
        } catch (RuntimeException e) {
            listener.onCaptureFailed(e);
            return;
        }
        listener.onCaptureComplete(bitmap);
    }
}
