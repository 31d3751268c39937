/*
 * Drives the friends tab against the test backend with two members: derya is logged in and ayse is
 * only stored. Each list and menu action is checked on both members' records: a request sent from
 * ayse's profile and approved by her, removing a friend, blocking then unblocking a pending
 * member, choosing a list twice, an empty header, and a request refused by ayse's settings. The
 * helpers stand in for a member's taps: actAs switches the app's user, friendsTab opens the tab,
 * pick chooses a list and menu picks a row's popup item. Results are read from the Store.Member
 * sets, which the backend changes.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.pritera.deryaabla.BackendRule;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import ZalsaBex.UyeBilgiAsync;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FriendsFragmentTest {
    @Rule
    public BackendRule site = new BackendRule();

    /**
     * Both are set by twoMembers; tests change their friend, request and blocked sets directly to
     * seed the backend.
     */
    Store.Member derya, ayse;

    void twoMembers() {
        // derya is the app's logged-in user, while ayse exists only in the store, so she can be
        // acted on.
        derya = site.logIn("derya");
        ayse = site.backend.store.addMember("ayse", "parola2");
    }

    /** The app logged in as another stored member. */
    static void actAs(String name) {
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the change is in place before the next screen is built.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putString("kullaniciadi", name).commit();
    }

    /** MainActivity on its friends tab (tab 2), the friend list loaded. */
    FriendsFragment friendsTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragment is reached through the static getInstance, so after switching the pager the
        // test waits for both the instance and its arkadasyukle flag.
        main.pager.setCurrentItem(MainActivity.TAB_FRIENDS);
        site.waitFor(() -> FriendsFragment.getInstance() != null && FriendsFragment.arkadasyukle);
        return FriendsFragment.getInstance();
    }

    /** Picks a list in the tab's spinner, as the member does, and waits for its rows. */
    void pick(FriendsFragment tab, int position, int rows) {
        Spinner spinner = tab.optionsSpinner;
        // The listener is called directly, with the position also passed as the id, which runs the
        // same handler a member's choice runs.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
        // For an empty list only the count is checked; otherwise the adapter must be set too, so
        // rows can be read.
        site.waitFor(() -> tab.friends.size() == rows && (rows == 0 || tab.friendsList.getAdapter() != null));
    }

    /** Taps the name on the row and picks the menu item with this id. */
    static void menu(FriendsFragment tab, int row, int itemId) {
        ListView list = tab.friendsList;
        View view = list.getAdapter().getView(row, null, list);
        // The popup opens from the name view, not from the whole row.
        view.findViewById(R.id.arkadasisim).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Menu ids used here: 2 approves, 3 removes a friend, 5 blocks, and in the blocked list 0
        // unblocks.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    static String name(FriendsFragment tab, int row) {
        // Rows are built from the adapter on demand, so reading a name needs no layout.
        View view = tab.friendsList.getAdapter().getView(row, null, tab.friendsList);
        return ((TextView) view.findViewById(R.id.arkadasisim)).getText().toString();
    }

    @Test
    public void aRequestFromTheProfileIsApprovedAndBothListTheFriend() {
        twoMembers();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens ayse's profile dialog as the app does; its add button sends the request.
        new UyeBilgiAsync(main, main.getSupportFragmentManager()).execute("uyebilgi", "ayse");
        site.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.arkeklealert) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.arkeklealert).performClick();
        // The request lands in ayse's request set as derya's id.
        site.waitFor(() -> ayse.requests.contains(derya.id));

        actAs("ayse");
        FriendsFragment tab = friendsTab();
        // Spinner position 1 is the pending list, and her one pending row is derya.
        pick(tab, 1, 1);
        assertEquals("1 Onay Bekleyen", tab.listInfo.getText().toString());
        assertEquals("derya", name(tab, 0));
        menu(tab, 0, 2);
        // Approving adds each member to the other's friend set.
        site.waitFor(() -> ayse.friends.contains(derya.id) && derya.friends.contains(ayse.id));

        actAs("derya");
        FriendsFragment mine = friendsTab();
        // A fresh tab is opened as derya, so the list is loaded anew from the backend.
        site.waitFor(() -> mine.friends.size() == 1);
        assertEquals("ayse", name(mine, 0));
        assertEquals("1 Arkadaş", mine.listInfo.getText().toString());
    }

    @Test
    public void aFriendIsRemovedFromTheFriendMenu() {
        twoMembers();
        // Both sides are seeded as friends, as an approval would leave them.
        derya.friends.add(ayse.id);
        ayse.friends.add(derya.id);
        FriendsFragment tab = friendsTab();
        site.waitFor(() -> tab.friends.size() == 1);

        menu(tab, 0, 3);
        // Removal asks first, and the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        site.waitFor(() -> !derya.friends.contains(ayse.id));
        // Removal clears both sides, and the tab drops the row.
        assertFalse(ayse.friends.contains(derya.id));
        assertEquals(0, tab.friends.size());
    }

    @Test
    public void aPendingMemberIsBlockedThenUnblockedFromTheBlockedList() {
        twoMembers();
        // ayse's id in derya's requests makes her pending on derya's list.
        derya.requests.add(ayse.id);
        FriendsFragment tab = friendsTab();
        pick(tab, 1, 1);

        menu(tab, 0, 5);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        site.waitFor(() -> derya.blocked.contains(ayse.id));
        // Blocking also drops the pending request.
        assertFalse(derya.requests.contains(ayse.id));

        // Position 5 is the blocked list.
        pick(tab, 5, 1);
        assertEquals("1 Engelli", tab.listInfo.getText().toString());
        assertEquals("ayse", name(tab, 0));
        tab.friendsList.getAdapter().getView(0, null, tab.friendsList).findViewById(R.id.arkadasisim).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // In the blocked list, item 0 unblocks.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(0));
        site.waitFor(() -> !derya.blocked.contains(ayse.id));
    }

    @Test
    public void aListChosenTwiceShowsItsRowsOnceAndChoosingFriendsAgainReloadsThem() {
        twoMembers();
        derya.friends.add(ayse.id);
        ayse.friends.add(derya.id);
        // can holds derya's id as a request, so can appears under derya's sent requests, position
        // 2.
        site.backend.store.addMember("can", "parola3").requests.add(derya.id);
        FriendsFragment tab = friendsTab();
        site.waitFor(() -> tab.friends.size() == 1);

        Spinner spinner = tab.optionsSpinner;
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 2, 2);
        // Choosing position 2 twice in a row must not list can twice; waitForTasks lets both loads
        // finish before the count.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 2, 2);
        site.waitForTasks();
        assertEquals(1, tab.friends.size());
        assertEquals("1 İstek Gönderdiğim", tab.listInfo.getText().toString());
        assertEquals("can", name(tab, 0));

        // Going back to position 0 reloads the friends list in place of the sent requests.
        pick(tab, 0, 1);
        site.waitFor(() -> "1 Arkadaş".equals(tab.listInfo.getText().toString()));
        assertEquals("ayse", name(tab, 0));
    }

    @Test
    public void aMemberWithNoFriendsSeesZeroFriendsInTheHeader() {
        twoMembers();
        FriendsFragment tab = friendsTab();
        // The header is read straight after friendsTab, which has already waited for the load
        // flag.
        assertEquals("0 Arkadaş", tab.listInfo.getText().toString());
    }

    @Test
    public void aMemberWhoClosedRequestsOrBlockedYouRefusesTheRequest() {
        twoMembers();
        // arkistekbilgi set to 0 on ayse makes her refuse friend requests.
        ayse.data.put("arkistekbilgi", "0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        java.util.ArrayList<String> names = new java.util.ArrayList<>(java.util.Arrays.asList("islem", "arkadas"));
        // Sends derya's friend request to ayse through the profile task directly, with no profile
        // dialog involved.
        new ZalsaBex.ProfilVeriDuzeltAsync(main, null, names, 1).execute("arkekle", "ayse");
        site.waitFor(() -> "ayse arkadaşlık isteği kabul etmiyor.".equals(dialogMessage()));
        assertFalse(ayse.requests.contains(derya.id));

        ayse.data.put("arkistekbilgi", "1");
        // With requests open again, a block by ayse on derya gives a different refusal.
        ayse.blocked.add(derya.id);
        new ZalsaBex.ProfilVeriDuzeltAsync(main, null, names, 1).execute("arkekle", "ayse");
        site.waitFor(() -> "Bu üyeye arkadaşlık isteği gönderemezsiniz.".equals(dialogMessage()));
        // Neither refusal left a request behind.
        assertTrue(ayse.requests.isEmpty());
    }

    static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when no dialog is showing or the latest one has no message view, so waitFor
        // can poll before the dialog exists.
        TextView message = d == null ? null : d.findViewById(R.id.app_dialog_message);
        return message == null ? null : message.getText().toString();
    }
}
