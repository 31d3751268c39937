/*
 * Stand-in for Google Analytics (Play services), which can't be had here: it hands out trackers
 * that keep their hits in memory and send nothing.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {

    private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

    private GoogleAnalytics() {}

    /**
     * The context is ignored.
     */
    public static GoogleAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /** A new tracker; the configuration resource is not read. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
