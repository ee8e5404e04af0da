// Stand-in for the Google Mobile Ads SDK (pre-v20 API; not served by any registry reached here).
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
