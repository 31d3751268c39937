/*
 * Stand-in for an AppLovin MAX interstitial ad, which can't be had here: it is never ready; a
 * load reports a failure to the listener, and showing shows nothing.
 */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {

    private final String adUnitId;
    private MaxAdListener listener;

    /**
     * The activity is not kept, because this stub never loads or shows anything.
     */
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        NoAd.reportLoadFailed(adUnitId, listener);
    }

    public boolean isReady() {
        return false;
    }

    public void showAd() {
    }
}
