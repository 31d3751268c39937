/*
 * Part of the AppLovin MAX stand-in (AppLovin can't be had here): what a load of any ad comes to,
 * a failure ("no ad") told to the listener on the main thread.
 */
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

final class NoAd {

    static final int NO_FILL = 204;

    private NoAd() {}

    static void reportLoadFailed(final String adUnitId, final MaxAdListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoadFailed(adUnitId, new MaxError() {
                    @Override
                    public int getCode() {
                        return NO_FILL;
                    }

                    @Override
                    public String getMessage() {
                        return "No ad to show";
                    }
                });
            }
        });
    }
}
