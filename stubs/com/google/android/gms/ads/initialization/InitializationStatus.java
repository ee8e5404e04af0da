// Stand-in for the Google Mobile Ads SDK (pre-v20 API; not served by any registry reached here): the status MobileAds.initialize reports; no adapters here.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
