/*
 * Stand-in for the AppLovin SDK, which can't be had here: no ad network is reached, so the SDK
 * never counts as set up.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {

    private static final AppLovinSdk INSTANCE = new AppLovinSdk();

    private AppLovinSdk() {}

    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isInitialized() {
        return false;
    }
}
