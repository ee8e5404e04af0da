// Stand-in for the Google Mobile Ads SDK (pre-v20 API; not served by any registry reached here): no fill unless a test hands a native ad in with setTestNativeAd.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private static UnifiedNativeAd testNativeAd;

    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        nativeListener = builder.nativeListener;
        adListener = builder.adListener;
    }

    /** Test hook: the ad the following loads deliver; null (the default) means no fill. */
    public static void setTestNativeAd(UnifiedNativeAd ad) {
        testNativeAd = ad;
    }

    /** Answers on the main thread: the test ad, else ERROR_CODE_NO_FILL. */
    public void loadAd(AdRequest request) {
        UnifiedNativeAd ad = testNativeAd;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ad != null) {
                if (nativeListener != null) nativeListener.onUnifiedNativeAdLoaded(ad);
                if (adListener != null) adListener.onAdLoaded();
            } else if (adListener != null) {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public static class Builder {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
