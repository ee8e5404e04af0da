// Stand-in for the Google Mobile Ads SDK interstitial (pre-v20 API; not served by any registry reached here): no fill unless a test calls setTestFill(true).
// With no renderer here, show() posts onAdOpened() and then onAdClosed() at once, so the caller goes on; getShownCount() tells tests it was shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private static boolean testFill;
    private static int shownCount;

    private final Handler main = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /** Test hook: whether loads fill (false by default). */
    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    /** For tests: how many interstitials have been shown. */
    public static int getShownCount() {
        return shownCount;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        boolean fill = testFill;
        main.post(() -> {
            loaded = fill;
            if (adListener == null) return;
            if (fill) adListener.onAdLoaded();
            else adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        shownCount++;
        main.post(() -> {
            if (adListener != null) {
                adListener.onAdOpened();
                adListener.onAdClosed();
            }
        });
    }
}
