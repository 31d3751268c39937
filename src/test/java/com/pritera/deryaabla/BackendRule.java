package com.pritera.deryaabla;

import android.content.Context;
import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.Store;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in on a free port for one test and points the app's site address at it.
 */
public class BackendRule extends ExternalResource {
    public Backend backend;

    @Override
    protected void before() throws Throwable {
        backend = new Backend();
        backend.start(0);
        MainActivity.SITE_URL = backend.url();
        MainActivity.API_URL = backend.url();
        // Robolectric creates no content provider by itself: Picasso learns its context from its own.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "com.pritera.deryaabla.com.squareup.picasso");
        // Each test gets new storage folders, but FileProvider keeps the folders it first read in
        // a static cache: it starts empty, as in a new process.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @Override
    protected void after() {
        // An AsyncTask reads the site's address when it runs: what the test's screens left queued
        // ends against this test's site, not the next test's.
        waitForTasks();
        backend.stop();
    }

    /** Stores a member in the stand-in and logs the app in as that member, the way the log-in code does. */
    public Store.Member logIn(String name) {
        Store.Member member = backend.store.addMember(name, "parola1");
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putString("kullaniciadi", name).commit();
        return member;
    }

    /** Runs the main looper until the app's background requests have made the condition true. */
    public void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        fail("timed out waiting for the app");
    }

    /**
     * Waits until the AsyncTasks started so far have run and their results have reached the UI
     * thread, and then the same for the tasks those results started.
     */
    public void waitForTasks() {
        for (int round = 0; round < 2; round++) {
            java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
            android.os.AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
            waitFor(done::get);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
