/*
 * Stand-in for Google Mobile Ads' InterstitialAd: an ad service is not rebuilt. Only the members
 * that DetailActivity calls; loading succeeds at once and showing only logs.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        // onAdLoaded fires inside loadAd here; the real load is asynchronous.
        if (listener != null) listener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        Log.i("InterstitialAd", "interstitial ad shown");
        loaded = false;
        if (listener != null) listener.onAdClosed();
    }
}
