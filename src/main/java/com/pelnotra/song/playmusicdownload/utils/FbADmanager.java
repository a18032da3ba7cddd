package com.pelnotra.song.playmusicdownload.utils;

import android.content.Context;

import com.facebook.ads.InterstitialAd;

/**
 * Holds the one Facebook interstitial of the app and asks for it to be loaded.
 */
public class FbADmanager {
    private static FbADmanager instance;
    private InterstitialAd interstitialAd;

    public static FbADmanager getInstance() {
        if (instance == null) {
            instance = new FbADmanager();
        }
        return instance;
    }

    public void createAd(Context context, String placementId) {
        interstitialAd = new InterstitialAd(context, placementId);
        interstitialAd.loadAd();
    }

    public InterstitialAd getAd() {
        return interstitialAd;
    }
}
