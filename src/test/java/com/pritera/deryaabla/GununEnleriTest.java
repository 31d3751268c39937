/*
 * Opens the day's-best screen after storing two of the backend settings that name members, then
 * waits for the first name to show. The unset title should stay empty, and the subtitle should be
 * today's date in the store's date format.
 */
package com.pritera.deryaabla;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

import static org.junit.Assert.assertEquals;

/** The day's best members, as the posts screen opens them: the names the site chose. */
@RunWith(RobolectricTestRunner.class)
public class GununEnleriTest {
    @Rule
    public BackendRule site = new BackendRule();

    @Before
    public void device() {
        ScreenHelp.device();
    }

    @Test
    public void theSitesChosenMembersAreShownUnderTheirTitles() {
        site.logIn("ayse");
        site.backend.store.addMember("bora", "parola1");
        // Each setting holds a member name; "gununyardimsever" and "gununbegenilen" are set here.
        site.backend.store.settings.put("gununyardimsever", "bora");
        site.backend.store.settings.put("gununbegenilen", "ayse");
        GununEnleri bests = Robolectric.buildActivity(GununEnleri.class).setup().get();
        // The names load asynchronously, so the first is waited for before the others are read.
        site.waitFor(() -> "bora".equals(bests.tvyardimsever.getText().toString()));
        assertEquals("ayse", bests.tvbegenilen.getText().toString());
        // No member is set for this title, so its text stays empty.
        assertEquals("", bests.tvgeveze.getText().toString());
        assertEquals(Store.date(new java.util.Date()), bests.getSupportActionBar().getSubtitle().toString());
    }
}
