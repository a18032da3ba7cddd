// Stand-in for the Facebook Audience Network SDK's full-screen ad, which can't be had here.
// There is no ad network: a load never fills, so isAdLoaded() is always false and show() shows
// nothing and returns false.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
