/*
 * Stand-in for the AppLovin MAX banner listener, which can't be had here: the stand-in banner
 * only ever calls onAdLoadFailed.
 */
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
