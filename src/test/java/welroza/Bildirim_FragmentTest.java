/*
 * Opens the hub on its notifications tab against notices seeded in the store for derya. It checks
 * the list, its taps, pull-to-refresh, paging on scroll, delete-all, the unread count on the tab
 * and the system notifications. The list's adapter is filled from the site asynchronously, so each
 * step waits on the adapter's count, which is one above the notices because of the ad slot at row
 * 1. The swipe-refresh and scroll listeners are read by reflection from private SwipeRefreshLayout
 * and AbsListView fields and called directly. The count and notice services are started by hand
 * from the intents the hub recorded.
 */
package welroza;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pritera.deryaabla.BackendRule;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.PaylasimOku;
import com.pritera.deryaabla.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import backend.Store;
import fallar.Ozel_Fal;
import valvara.BildirimlerBildirimServis;
import valvara.BildirimlerBildirimToplamServis;
import valvara.BroadcastBildirimlerServis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Bildirim_FragmentTest {
    @Rule
    public BackendRule site = new BackendRule();

    /**
     * Set by notices() or by the scrolling test: derya is the logged-in member who receives every
     * notice, and ayse is the sender.
     */
    Store.Member derya, ayse;

    /**
     * derya has a comment, a like and a friend request from ayse, and a fortune answer (newest);
     * the tab shows them newest first with the ad's slot at row 1.
     */
    void notices() {
        derya = site.logIn("derya");
        ayse = site.backend.store.addMember("ayse", "parola2");
        Store store = site.backend.store;
        // The third argument picks the kind and the fourth is what a tap opens: the comment (kind
        // "1") opens post "12", the request (kind "5") the friends tab, and the answer (kind "20")
        // the Ozel_Fal screen.
        store.notify(derya, ayse, "1", "12", "paylaşımınıza yorum yaptı.");
        store.notify(derya, ayse, "2", "12", "paylaşımınızı beğendi.");
        store.notify(derya, ayse, "5", "ayse", "size arkadaşlık isteği gönderdi.");
        // With no sender, the row shows "Derya Abla" as the person.
        store.notify(derya, null, "20", "3", "Özel kahve falınız yorumlandı.");
    }

    static String text(Bildirim_Fragment tab, int row, int id) {
        // Builds a fresh row view from the adapter for this position rather than reading a
        // laid-out child, so rows off screen can be checked too.
        View view = tab.list.getAdapter().getView(row, null, tab.list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void tap(Bildirim_Fragment tab, int row) {
        // Passes the built row as the clicked view, with position and id both set to row, which is
        // what the list's item-click listener receives.
        tab.list.performItemClick(tab.list.getAdapter().getView(row, null, tab.list), row, row);
    }

    @Test
    public void theTabListsTheNoticesAndATapLandsOnTheirScreens() {
        notices();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.pager.setCurrentItem(MainActivity.TAB_NOTIFICATIONS);
        Bildirim_Fragment tab = Bildirim_Fragment.getInstance();
        // Four notices plus the ad row make 5.
        site.waitFor(() -> tab.list.getAdapter() != null && tab.list.getAdapter().getCount() == 5);
        // Newest first, with the ad at row 1: the answer is row 0, the request row 2, the like row
        // 3 and the comment row 4.
        assertEquals("Derya Abla", text(tab, 0, R.id.bildirimkisi));
        assertEquals("Özel kahve falınız yorumlandı.", text(tab, 0, R.id.bildirimyazi));
        assertEquals("ayse", text(tab, 2, R.id.bildirimkisi));
        assertEquals("size arkadaşlık isteği gönderdi.", text(tab, 2, R.id.bildirimyazi));
        assertEquals("paylaşımınıza yorum yaptı.", text(tab, 4, R.id.bildirimyazi));
        // Loading the tab marks the notices read in the store; the first stored one is checked.
        assertTrue(site.backend.store.notices.get(0).read);

        tap(tab, 4);
        Intent post = shadowOf(main).getNextStartedActivity();
        assertEquals(PaylasimOku.class.getName(), post.getComponent().getClassName());
        assertEquals("12", post.getStringExtra("id"));
        tap(tab, 0);
        assertEquals(Ozel_Fal.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(tab, 2);
        // A friend request's tap starts no activity; it switches the hub's pager to the friends
        // tab.
        assertEquals(MainActivity.TAB_FRIENDS, main.pager.getCurrentItem());
    }

    @Test
    public void pullingDownLoadsTheNewOnesAndDeletingAllEmptiesTheList() throws Exception {
        notices();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.pager.setCurrentItem(MainActivity.TAB_NOTIFICATIONS);
        Bildirim_Fragment tab = Bildirim_Fragment.getInstance();
        site.waitFor(() -> tab.list.getAdapter() != null && tab.list.getAdapter().getCount() == 5);

        site.backend.store.notify(derya, ayse, "4", "ayse", "arkadaşlık isteğinizi kabul etti.");
        // The refresh listener is held only in SwipeRefreshLayout's private mListener, so calling
        // its onRefresh does what a pull-down would, without a touch gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(tab.swipeRefresh)).onRefresh();
        // Five notices plus the ad row now make 6, and the new one is the newest, so it sits at
        // row 0.
        site.waitFor(() -> tab.list.getAdapter() != null && tab.list.getAdapter().getCount() == 6);
        assertEquals("arkadaşlık isteğinizi kabul etti.", text(tab, 0, R.id.bildirimyazi));

        // A menu item with the delete-all id drives the fragment's menu handler without a real
        // menu.
        tab.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.bildirimmenutumunusil));
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((androidx.appcompat.app.AlertDialog) confirm).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        site.waitFor(() -> site.backend.store.notices.isEmpty());
        // With nothing left, the fragment clears the adapter rather than keeping an empty one.
        assertEquals(null, tab.list.getAdapter());
    }

    @Test
    public void scrollingToTheEndLoadsTheLastPageOfNotices() throws Exception {
        derya = site.logIn("derya");
        ayse = site.backend.store.addMember("ayse", "parola2");
        // 25 notices, more than the first page holds.
        for (int n = 0; n < 25; n++) {
            site.backend.store.notify(derya, ayse, "2", "12", "paylaşımınızı beğendi.");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.pager.setCurrentItem(MainActivity.TAB_NOTIFICATIONS);
        Bildirim_Fragment tab = Bildirim_Fragment.getInstance();
        // The first page is 20 notices plus the ad row, which makes 21.
        site.waitFor(() -> tab.list.getAdapter() != null && tab.list.getAdapter().getCount() == 21);

        Field listener = AbsListView.class.getDeclaredField("mOnScrollListener");
        listener.setAccessible(true);
        ((AbsListView.OnScrollListener) listener.get(tab.list)).onScroll(tab.list, 0, 21, 21);
        site.waitForTasks();
        // The remaining 5 notices are appended: 21 + 5 = 26.
        assertEquals(26, tab.list.getAdapter().getCount());
    }

    @Test
    public void theAppCountsTheUnreadOnTheTabAndATappedNoticeOpensItsTab() {
        notices();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity starts the count service as it comes to the front
        Intent started = shadowOf(main).getNextStartedService();
        // The hub starts several services, so this skips ahead to the count service; started is
        // null if it never came.
        while (started != null && !started.getComponent().getClassName().equals(BildirimlerBildirimToplamServis.class.getName())) {
            started = shadowOf(main).getNextStartedService();
        }
        assertTrue(started != null);
        Robolectric.buildService(BildirimlerBildirimToplamServis.class, started).create().startCommand(0, 1);
        // the system makes a new receiver for each broadcast (Robolectric keeps one from the start)
        site.waitFor(() -> !shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        // Delivers the count service's broadcast to the hub by hand, on a receiver made for this
        // one intent.
        new BroadcastBildirimlerServis().onReceive(main, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0));
        // Four unread notices put "(4)" on the tab at index 1.
        site.waitFor(() -> "Bildirimler (4)".equals(String.valueOf(main.tabLayout.getTabAt(1).getText())));
        assertEquals(View.VISIBLE, main.notificationBadge.getVisibility());

        // the notice check the notifications switch starts posts the newest unread one
        Robolectric.buildService(BildirimlerBildirimServis.class).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        site.waitFor(() -> shadowOf(manager).getNotification(0) != null);
        Notification notice = shadowOf(manager).getNotification(0);
        // The title joins the shown sender, "Derya Abla", with the newest unread text.
        assertEquals("Derya Abla Özel kahve falınız yorumlandı.", shadowOf(notice).getContentTitle().toString());
        // Starting the hub from the notice's saved intent is what a tap does, and that lands on
        // the notifications tab.
        MainActivity answer = Robolectric.buildActivity(MainActivity.class, shadowOf(notice.contentIntent).getSavedIntent()).setup().get();
        assertEquals(MainActivity.TAB_NOTIFICATIONS, answer.pager.getCurrentItem());

        // a friend request's notice opens the friends tab
        site.backend.store.notify(derya, ayse, "5", "ayse", "size arkadaşlık isteği gönderdi.");
        Robolectric.buildService(BildirimlerBildirimServis.class).create().startCommand(0, 1);
        // The earlier notice also sits under id 0, so the wait lasts until its intent carries the
        // request's kimlik "5".
        site.waitFor(() -> shadowOf(manager).getNotification(0) != null
                && "5".equals(shadowOf(shadowOf(manager).getNotification(0).contentIntent).getSavedIntent().getStringExtra("kimlik")));
        Intent open = shadowOf(shadowOf(manager).getNotification(0).contentIntent).getSavedIntent();
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        assertEquals(MainActivity.TAB_FRIENDS, opened.pager.getCurrentItem());
    }
}
