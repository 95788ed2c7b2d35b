package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad service's interstitial ad: it fetches nothing, so it is never loaded and
 * never shows.
 */
public class g {

    public g(Context context) {
    }

    /** setAdUnitId */
    public void a(String adUnitId) {
    }

    /** loadAd */
    public void a(c_2 request) {
    }

    /** isLoaded */
    public boolean a() {
        return false;
    }

    /** show */
    public void b() {
    }
}
