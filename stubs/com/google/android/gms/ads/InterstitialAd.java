// Stands in for AdMob's InterstitialAd (play-services-ads 19), which cannot run here: it never
// loads an ad, so isLoaded() stays false and callers take their no-ad path.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** No ad is ever had: the listener hears that loading failed with no fill (3). */
    public void loadAd(AdRequest request) {
        // The callback runs at once on the caller's thread, while AdMob reports load results
        // later, asynchronously.
        if (adListener != null) {
            adListener.onAdFailedToLoad(3);
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
