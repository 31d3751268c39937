package com.pritera.deryaabla;

import android.app.Application;
import android.util.Log;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;
import cat.ereza.customactivityoncrash.config.CaocConfig;

/**
 * Installs the crash handling setup when the process starts. MainActivity is the restart target,
 * ErrorActivity the error screen, and CrashEventListener the listener.
 */
public class ErrorListenerActivity extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        CaocConfig.a.c().b(1).d(true).k(false).l(true).h(false).m(true).i(2000).f(R.drawable.ooppsicon).j(MainActivity.class).e(ErrorActivity.class).g(new CrashEventListener()).a();
    }

    /**
     * Only b0 does anything, writing a CRASH log line. The other callbacks are empty.
     */
    public static class CrashEventListener implements CustomActivityOnCrash.EventListener {
        @Override
        public void b0() {
            Log.e("CRASH", "onLaunchErrorActivity()");
        }

        @Override
        public void c0() {

        }

        @Override
        public void d0() {

        }
    }
}
