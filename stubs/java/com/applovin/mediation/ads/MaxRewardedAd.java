/*
 * Stand-in for an AppLovin MAX rewarded ad, which can't be had here: it is never ready, so it is
 * never shown and no reward is ever earned.
 */
package com.applovin.mediation.ads;

import android.app.Activity;

public class MaxRewardedAd {

    private MaxRewardedAd() {}

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd();
    }

    /**
     * Unlike the SDK's load, this tells no listener anything.
     */
    public void loadAd() {
    }

    public boolean isReady() {
        return false;
    }

    public void showAd() {
    }
}
