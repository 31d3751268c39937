/*
 * Checks the New Year campaign end to end. Two site settings switch the campaign on and set its
 * credit amount. The hub then puts the campaign's card first and shows the holiday button, and the
 * card starts the gift screen. There the gift button credits the member once; a second visit finds
 * the button gone and the balance unchanged. ScreenHelp supplies the device setup, card opening
 * and dialog-text helpers.
 */
package com.pritera.deryaabla;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;
import unnamed.HomeFragment;

import static com.pritera.deryaabla.ScreenHelp.after;
import static com.pritera.deryaabla.ScreenHelp.openCard;
import static com.pritera.deryaabla.ScreenHelp.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The New Year gift: the site's campaign brings its card to the home grid, and the gift box credits once. */
@RunWith(RobolectricTestRunner.class)
public class NewYearActivityTest {
    @Rule
    public BackendRule site = new BackendRule();

    @Before
    public void device() {
        // Runs before each test, so every screen is built on the same simulated device.
        ScreenHelp.device();
    }

    @Test
    public void theCampaignsCardOpensTheGiftBoxWhichCreditsItsGiftOnce() {
        Store.Member ayse = site.logIn("ayse");
        // Starting from 2 credits, a 10-credit gift must give 12.
        ayse.credits = 2;
        site.backend.store.settings.put("yeniyil", "1");
        site.backend.store.settings.put("yeniyilkredi", "10");
        // the first start of the hub shows the campaign's card first once the settings arrive
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // newYearMode flips only after the settings load, so the card checks wait for it.
        site.waitFor(() -> main.newYearMode);
        assertEquals("Yeni Yıl", HomeFragment.getInstance().fortuneCards.get(0).getTitle());
        assertEquals(View.VISIBLE, HomeFragment.getInstance().christButton.getVisibility());
        Intent intent = openCard(main, "Yeni Yıl");
        assertEquals(NewYearActivity.class.getName(), intent.getComponent().getClassName());

        NewYearActivity gift = Robolectric.buildActivity(NewYearActivity.class, intent).setup().get();
        // The gift button's visibility only means something once the screen has checked the
        // member's status with the site.
        site.waitFor(() -> gift.statusChecked);
        assertEquals(View.VISIBLE, gift.giftButton.getVisibility());
        gift.giftButton.performClick();
        after(site, () -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog()).contains("Yılbaşı Hediyen!"));
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("10 kredi yılbaşı hediyen hesabına yüklendi. Mutlu yıllar!"));
        // 2 + 10 = 12.
        assertEquals(12, ayse.credits);
        assertEquals(View.VISIBLE, gift.relativeLayoutHappy.getVisibility());

        // opened again, the box is gone: the gift was taken
        NewYearActivity again = Robolectric.buildActivity(NewYearActivity.class, intent).setup().get();
        site.waitFor(() -> again.statusChecked);
        // This second screen is built from the same intent; since the gift was taken, the button
        // is GONE and no further credit is given.
        assertEquals(View.GONE, again.giftButton.getVisibility());
        assertEquals(12, ayse.credits);
    }
}
