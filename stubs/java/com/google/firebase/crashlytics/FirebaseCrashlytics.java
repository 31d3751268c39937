/*
 * Stand-in for Firebase Crashlytics, which can't be had here: there is no crash server, so a
 * recorded exception goes to the log only.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {}

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        // Crashlytics itself would send this as a non-fatal report.
        Log.w("FirebaseCrashlytics", "recorded exception", throwable);
    }
}
