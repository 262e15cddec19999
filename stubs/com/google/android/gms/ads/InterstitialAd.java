// Stand-in for the ad service's full-screen ad, which is not rebuilt here: it reaches no
// network, so no ad is ever loaded and there is nothing to show.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    /**
     * Always false, even after loadAd.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
