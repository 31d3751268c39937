/*
 * Stand-in for Google Mobile Ads, which can't be had here: no ad network is reached and no ad is
 * ever loaded. initialize() tells the listener at once that setting up is over.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    private MobileAds() {}

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener != null) {
            // Runs before initialize returns, whereas the library calls the listener later.
            listener.onInitializationComplete(new InitializationStatus() {});
        }
    }
}
