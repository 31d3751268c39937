package com.pritera.deryaabla;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import unnamed.UserInfo;
import welroza.Bildirim_Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hub's log-in and log-out menu items, with the member's state the hub shows. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityLoginTest {
    @Rule
    public BackendRule site = new BackendRule();

    @Test
    public void logInFromTheMenuShowsTheMemberAndLogOutForgetsIt() {
        backend.Store.Member ayse = site.backend.store.addMember("ayse", "gizli1");
        // Gives the member one notification, so that after log-in the notifications tab has a row
        // to load.
        site.backend.store.notify(ayse, null, "20", "3", "Özel kahve falınız yorumlandı.");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertTrue(main.toolbarMenu.findItem(R.id.menu_giris).isVisible());
        assertEquals(View.GONE, main.creditText.getVisibility());

        shadowOf(main).clickMenuItem(R.id.menu_giris);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginYeni.class.getName(), started.intent.getComponent().getClassName());
        // Pausing the hub before LoginYeni runs, then resuming it after the result, matches the
        // lifecycle of a real return from another screen.
        controller.pause();
        LoginYeni login = Robolectric.buildActivity(LoginYeni.class, started.intent).setup().get();
        LoginYeniTest.logIn(login, "ayse", "gizli1");
        site.waitFor(login::isFinishing);
        // Hands the log-in screen's result back to the hub as the system would.
        shadowOf(main).receiveResult(started.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        controller.resume();
        // The credit text appears only after the hub has fetched the member's data, so the test
        // waits for it.
        site.waitFor(() -> main.creditText.getVisibility() == View.VISIBLE);
        assertTrue(main.toolbarMenu.findItem(R.id.menu_cikis).isVisible());
        assertFalse(main.toolbarMenu.findItem(R.id.menu_giris).isVisible());
        main.pager.setCurrentItem(MainActivity.TAB_NOTIFICATIONS);
        // Opening the tab starts the fetch; the list fills asynchronously.
        site.waitFor(() -> Bildirim_Fragment.getInstance().arngelenler.size() > 0);

        shadowOf(main).clickMenuItem(R.id.menu_cikis);
        site.waitFor(() -> main.toolbarMenu.findItem(R.id.menu_giris).isVisible());
        assertEquals("", new UserInfo(main).username);
        assertEquals(View.GONE, main.creditText.getVisibility());
        // Log-out must also empty the notification list that was filled above.
        assertTrue(Bildirim_Fragment.getInstance().arngelenler.isEmpty());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }
}
