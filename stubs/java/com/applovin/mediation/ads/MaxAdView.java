/*
 * Stand-in for an AppLovin MAX banner view, which can't be had here: an empty frame in the
 * layout; a load reports a failure ("no ad") to the listener, so no banner is ever shown.
 */
package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {

    private final String adUnitId;
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        NoAd.reportLoadFailed(adUnitId, listener);
    }
}
