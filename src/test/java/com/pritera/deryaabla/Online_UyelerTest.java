/*
 * Seeds the backend with members whose last-login times and chat setting differ, marks some of
 * them seen, and opens the online-members screen to check its header count, row order and search.
 * The online helper creates a member, stamps its last login and marks it seen in one step. Members
 * never seen, or with "sohbet" set to "0", are expected to stay out of the count. Results load
 * asynchronously, so each check first waits on the header text.
 */
package com.pritera.deryaabla;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

import backend.Store;
import unnamed.CommentItem;
import unnamed.SignUpFragmentTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Members online for chat (the home menu's "online members"), newest log-in first, and a search among them. */
@RunWith(RobolectricTestRunner.class)
public class Online_UyelerTest {
    @Rule
    public BackendRule site = new BackendRule();

    @Test
    public void listsTheMembersOnlineForChatAndSearchesAmongThem() {
        // zeynep is logged in and is counted too, with the oldest login time.
        site.logIn("zeynep").lastLogin = new Date(1000);
        online("ayse", 3000);
        online("mehmet", 2000);
        // ali is added but never seen, so he isn't online.
        site.backend.store.addMember("ali", "p");
        // kapali logged in most recently but has chat turned off, so the header expects 3: ayse,
        // mehmet and zeynep.
        online("kapali", 4000).data.put("sohbet", "0");
        Online_Uyeler screen = Robolectric.buildActivity(Online_Uyeler.class).setup().get();
        TextView header = screen.findViewById(R.id.ustbilgi);
        site.waitFor(() -> header.getText().toString().equals(String.format(screen.getString(R.string.online_u10), "3")));
        ListView list = screen.findViewById(R.id.onlineuyelerliste);
        // Newest log-in first gives ayse (3000), mehmet (2000) and zeynep (1000) at positions 0, 2
        // and 3; position 1 isn't checked.
        assertEquals("ayse", name(list, 0));
        assertEquals("mehmet", name(list, 2));
        assertEquals("zeynep", name(list, 3));
        // ayse has no photo stored, and her row's photo points at the site's
        // uyelerkucuk/fotoyok2.png path.
        assertEquals(site.backend.url() + "/resimler/uyelerkucuk/fotoyok2.png", ((CommentItem) list.getAdapter().getItem(0)).getPhoto());

        shadowOf(screen).clickMenuItem(R.id.search);
        // Types "meh" into the search dialog's text field, then confirms it.
        LoginInitTest.findEditText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("meh");
        SignUpFragmentTest.press(AlertDialog.BUTTON_POSITIVE);
        site.waitFor(() -> header.getText().toString().equals(String.format(screen.getString(R.string.online_u11), "1")));
        assertEquals("mehmet", name(list, 0));
        // After the search, the list holds mehmet and at most one other entry.
        assertTrue(screen.users.size() <= 2);
    }

    @Test
    public void theTenthRowAndOnShowTheirMembersNotABanner() {
        site.logIn("zeynep").lastLogin = new Date(1000);
        // Eleven members with logins from 2000 up to 12000, plus zeynep, make the header read 12.
        for (int n = 1; n <= 11; n++) {
            online("uye" + n, 1000 + n * 1000);
        }
        Online_Uyeler screen = Robolectric.buildActivity(Online_Uyeler.class).setup().get();
        TextView header = screen.findViewById(R.id.ustbilgi);
        site.waitFor(() -> header.getText().toString().equals(String.format(screen.getString(R.string.online_u10), "12")));
        ListView list = screen.findViewById(R.id.onlineuyelerliste);
        // Row 9 is built through the adapter and must show the member the adapter holds at that
        // position.
        View row = list.getAdapter().getView(9, null, list);
        assertEquals(name(list, 9), ((TextView) row.findViewById(R.id.arkadasisim)).getText().toString());
    }

    /**
     * Returns the member so a caller can change more of its data, as the kapali case does.
     */
    Store.Member online(String name, long lastLogin) {
        Store.Member m = site.backend.store.addMember(name, "p");
        m.lastLogin = new Date(lastLogin);
        site.backend.store.seen(name);
        return m;
    }

    static String name(ListView list, int row) {
        return ((CommentItem) list.getAdapter().getItem(row)).getUsername();
    }
}
