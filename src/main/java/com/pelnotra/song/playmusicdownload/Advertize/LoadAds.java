/*
 * Each LoadFullScreenAdd call builds a fresh interstitial on the stored context, attaches a
 * listener that shows it, and only then requests it. Nothing is kept between calls, unlike
 * AdManager's single held ad.
 */
package com.pelnotra.song.playmusicdownload.Advertize;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Asks for a full-screen ad and shows it as soon as it has loaded.
 */
public class LoadAds {
    private Context context;

    public LoadAds(Context context) {
        this.context = context;
    }

    public void LoadFullScreenAdd() {
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        // The listener is attached before loadAd, so it is already in place when the loaded
        // callback fires.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The ad is shown only from this callback, because before loading there is nothing
                // to display.
                interstitialAd.show();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
