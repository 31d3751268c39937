/*
 * Tests member search in UyeAra against the backend. A term is submitted through the SearchView,
 * results show in a ListView of CommentItem, and tapping one opens the member's card dialog.
 * Results come in pages of 20, and the next page is requested once the list's end is laid out.
 */
package com.pritera.deryaabla;

import android.widget.ListView;
import android.widget.SearchView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.CommentItem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Member search (opened from the friends tab's menu): names containing the term, a tap opens the member's card. */
@RunWith(RobolectricTestRunner.class)
public class UyeAraTest {
    /**
     * A fresh backend for each test; the members searched for are added to its store.
     */
    @Rule
    public BackendRule site = new BackendRule();

    @Test
    public void searchListsTheMatchingMembersAndATapOpensTheCard() {
        site.logIn("zeynep");
        site.backend.store.addMember("aysel", "p").data.put("sehir", "Bursa");
        site.backend.store.addMember("mehmet", "p");
        site.backend.store.addMember("ayse", "p");
        UyeAra screen = Robolectric.buildActivity(UyeAra.class).setup().get();
        SearchView search = screen.findViewById(R.id.aramachatkutu);

        // "ay" is checked with no wait, so the yof_8 toast must come from the screen itself. "xyz"
        // needs a wait, so its yof_11 toast follows the site's empty reply.
        search.setQuery("ay", true);
        assertEquals(screen.getString(R.string.yof_8), ShadowToast.getTextOfLatestToast());
        search.setQuery("xyz", true);
        site.waitFor(() -> screen.getString(R.string.yof_11).equals(ShadowToast.getTextOfLatestToast()));

        // "AYS" in capitals must match ayse and aysel but not mehmet, listed with ayse first.
        search.setQuery("AYS", true);
        ListView list = screen.findViewById(R.id.uyesonuc);
        site.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("ayse", ((CommentItem) list.getAdapter().getItem(0)).getName());
        assertEquals("aysel", ((CommentItem) list.getAdapter().getItem(1)).getName());

        // Position 1 is aysel; the card dialog must show "Bursa", the city set in her data.
        shadowOf(list).performItemClick(1);
        site.waitFor(() -> LoginYeniTest.dialogText().contains("Bursa"));
    }

    @Test
    public void scrollingToTheEndOfTheResultsLoadsTheNextPage() {
        site.logIn("zeynep");
        // 25 members all match "aysel": 20 come on the first page and 5 on the second.
        for (int k = 0; k < 25; k++) {
            site.backend.store.addMember("aysel" + k, "p");
        }
        UyeAra screen = Robolectric.buildActivity(UyeAra.class).setup().get();
        ((SearchView) screen.findViewById(R.id.aramachatkutu)).setQuery("aysel", true);
        ListView list = screen.findViewById(R.id.uyesonuc);
        site.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
        // Its end in view, the list asks for the second page.
        ScreenHelp.showEnd(list);
        site.waitFor(() -> list.getAdapter().getCount() == 25);
    }
}
