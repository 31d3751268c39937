/*
 * Stand-in for an AppLovin MAX app-open ad, which can't be had here: it is never ready; a load
 * reports a failure to the listener, and showing shows nothing.
 */
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAdListener;

public class MaxAppOpenAd {

    private final String adUnitId;
    private MaxAdListener listener;

    /**
     * The context is not kept, because this stub never loads or shows anything.
     */
    public MaxAppOpenAd(String adUnitId, Context context) {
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

    public void showAd(String placement) {
    }
}
