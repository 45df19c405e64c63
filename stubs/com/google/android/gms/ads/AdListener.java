/*
 * Stand-in for Google Mobile Ads' AdListener: an ad service is not rebuilt. Only the callbacks
 * that DetailActivity overrides.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
