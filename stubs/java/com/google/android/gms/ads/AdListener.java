package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' listener (there is no ad network here): the events that the app
 * overrides, each doing nothing by default.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
