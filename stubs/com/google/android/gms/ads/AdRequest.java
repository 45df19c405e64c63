/*
 * Stand-in for Google Mobile Ads' AdRequest: an ad service is not rebuilt. Only the members that
 * DetailActivity calls.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
