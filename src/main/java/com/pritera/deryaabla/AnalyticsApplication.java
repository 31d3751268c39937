package com.pritera.deryaabla;

import android.app.Application;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;
import cat.ereza.customactivityoncrash.config.CaocConfig;

/**
 * The application: installs the crash handling setup when the process starts (MainActivity is the
 * restart target, ErrorActivity the error screen, and CrashEventListener the listener) and holds
 * the analytics tracker that the screens report to.
 */
public class AnalyticsApplication extends Application {
    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        CaocConfig.Builder.create().backgroundMode(CaocConfig.BACKGROUND_MODE_SHOW_CUSTOM).enabled(true).showErrorDetails(false).showRestartButton(true).logErrorOnRestart(false).trackActivities(true).minTimeBetweenCrashesMs(2000).errorDrawable(R.drawable.ooppsicon).restartActivity(MainActivity.class).errorActivity(ErrorActivity.class).eventListener(new CrashEventListener()).apply();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) new AppOpenManager(this);
    }

    /** The tracker for the app's screens, made on first use. */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
        }
        return tracker;
    }

    /**
     * Only onLaunchErrorActivity does anything, writing a CRASH log line. The other callbacks are
     * empty.
     */
    public static class CrashEventListener implements CustomActivityOnCrash.EventListener {
        @Override
        public void onLaunchErrorActivity() {
            Log.e("CRASH", "onLaunchErrorActivity()");
        }

        @Override
        public void onRestartAppFromErrorActivity() {

        }

        @Override
        public void onCloseAppFromErrorActivity() {

        }
    }
}
