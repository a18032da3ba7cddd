// Stand-in for Google Mobile Ads' full-screen ad, which can't be had here.
// There is no ad network: a load never fills, so isLoaded() is always false, the listener never
// hears onAdLoaded and show() does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
