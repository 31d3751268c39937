/*
 * Checks the announcement flow from end to end. A backend announcement is noticed by the service
 * MainActivity starts and posted as a notification. The notification's intent reopens
 * MainActivity, which goes on to the announcements list. Tapping a row shows the full text, marks
 * the announcement read on the backend and stores its id in preferences.
 */
package com.pritera.deryaabla;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;
import unnamed.AppHelper;
import valvara.DuyuruBildirimlerBildirimServis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DuyurularTest {
    @Rule
    public BackendRule site = new BackendRule();

    /** Runs the announcement check once, as the service's timer does. */
    void announcementCheck(Intent started) {
        // The service is built with the intent MainActivity started it with, then created and
        // given one start command (flags 0, startId 1). Its task is set asynchronously, hence the
        // wait.
        DuyuruBildirimlerBildirimServis service = Robolectric.buildService(DuyuruBildirimlerBildirimServis.class, started).create().startCommand(0, 1).get();
        site.waitFor(() -> service.task != null);
        // Running the task directly does one check without waiting on the timer. Cancelling the
        // timer afterwards stops further runs after the test.
        service.task.run();
        service.timer.cancel();
    }

    @Test
    public void aNewAnnouncementIsNoticedAndItsNoticeOpensTheAnnouncements() {
        Store.Member derya = site.logIn("derya");
        // The announcement exists before MainActivity starts, so the first check finds it.
        site.backend.store.announce("Derya Abla", "Yeni özellik", "Artık mesajlara fotoğraf ekleyebilirsiniz.");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity may start several services; the loop drops the others until it reaches the
        // announcement service, or null if it was never started.
        Intent started = shadowOf(main).getNextStartedService();
        while (started != null && !started.getComponent().getClassName().equals(DuyuruBildirimlerBildirimServis.class.getName())) {
            started = shadowOf(main).getNextStartedService();
        }
        assertNotNull("MainActivity starts the announcement check", started);

        announcementCheck(started);
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is expected under id 0 and appears asynchronously.
        site.waitFor(() -> shadowOf(manager).getNotification(0) != null);
        Notification notice = shadowOf(manager).getNotification(0);
        assertEquals("Yeni özellik", shadowOf(notice).getContentTitle().toString());

        // The notice's PendingIntent holds the intent it will send, and MainActivity is built from
        // that intent. The test expects the activity to forward straight to the announcements
        // screen.
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, shadowOf(notice.contentIntent).getSavedIntent()).setup().get();
        Intent list = shadowOf(opened).getNextStartedActivity();
        assertEquals(Duyurular.class.getName(), list.getComponent().getClassName());

        Duyurular screen = Robolectric.buildActivity(Duyurular.class, list).setup().get();
        site.waitFor(() -> screen.adapter != null && screen.adapter.getCount() == 1);
        ListView rows = screen.findViewById(R.id.duyuruliste);
        View row = screen.adapter.getView(0, null, rows);
        assertEquals("Derya Abla", ((TextView) row.findViewById(R.id.gonderen_kisi)).getText().toString());
        // Clicking the row should open a dialog whose text begins with the announcement body.
        rows.performItemClick(row, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.kredi_alert_satinal)).getText().toString()
                .startsWith("Artık mesajlara fotoğraf ekleyebilirsiniz."));
        // The read mark reaches the backend asynchronously, so the test waits for the member's id
        // in readBy.
        site.waitFor(() -> site.backend.store.announcements.get(0).readBy.contains(derya.id));
        // The one the notice told of is kept as read.
        assertEquals("" + site.backend.store.announcements.get(0).id, new AppHelper(screen).getPrefOrEmpty("duyuruid"));

    }
}
