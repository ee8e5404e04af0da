// Stand-in for the Google Mobile Ads SDK (pre-v20 formats API; not served by any registry reached here): holds the Image asset type.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
