/*
 * Stand-in for a Google Analytics tracker (Play services), which can't be had here: hits are kept
 * in memory (each with the screen name set at the time, under "screenName") and sent nowhere.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final List<Map<String, String>> hits = new ArrayList<>();
    private String screenName;

    Tracker() {}

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public synchronized void send(Map<String, String> hit) {
        Map<String, String> kept = new HashMap<>(hit);
        if (screenName != null) {
            // The library keeps the screen name under "&cd".
            kept.put("screenName", screenName);
        }
        hits.add(kept);
    }

    /** The hits sent so far, oldest first (for tests). */
    public synchronized List<Map<String, String>> getHits() {
        return new ArrayList<>(hits);
    }
}
