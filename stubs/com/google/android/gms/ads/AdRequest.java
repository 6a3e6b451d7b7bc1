package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's request, which is not served here: it carries nothing, and no ad
 * is ever loaded with it.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
