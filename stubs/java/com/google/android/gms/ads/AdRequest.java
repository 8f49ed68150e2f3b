package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' request (there is no ad network here): it carries nothing.
 */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
