// Stand-in for Google Mobile Ads' AdListener: banner ad events (this stand-in only sends onAdFailedToLoad).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }
}
