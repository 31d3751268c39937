/*
 * Feeds data-only pushes straight into MyFirebaseMessagingService and checks which notices it
 * posts and which screen each notice opens.
 */
package com.pritera.deryaabla;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

import unnamed.NotificationPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    @Rule
    public BackendRule site = new BackendRule();

    /**
     * Takes alternating keys and values; a trailing key with no value is dropped by the k + 1
     * bound. Calling onMessageReceived on a freshly created service stands in for a delivery from
     * Firebase.
     */
    static void push(String... keysAndValues) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("deryaabla@fcm");
        for (int k = 0; k + 1 < keysAndValues.length; k += 2) {
            message.addData(keysAndValues[k], keysAndValues[k + 1]);
        }
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message.build());
    }

    static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aFriendPushBecomesANoticeThatOpensTheFriendsTab() {
        site.logIn("derya");
        // With notId 901 the friend notice is posted under that same id.
        push("notId", "901", "islemid", "ayse");
        Notification notice = shadowOf(manager()).getNotification(901);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.myfb_7), shadowOf(notice).getContentText().toString());
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        // Launching the hub with the notice's own intent checks that the intent selects the
        // friends tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        assertEquals(MainActivity.TAB_FRIENDS, main.pager.getCurrentItem());
    }

    @Test
    public void aMessagePushOpensTheConversationUnlessTheSenderIsMutedOrNoticesAreOff() {
        Context app = RuntimeEnvironment.getApplication();
        site.logIn("derya");
        // Message notices are posted only while this preference is on.
        new NotificationPrefs(app, "mesajbildirimleri").enable();
        push("notId", "2000", "yorumyapan", "derya", "dertsahibi", "ayse");
        // A message push with notId "2000" is expected under notice id 2.
        Notification notice = shadowOf(manager()).getNotification(2);
        assertEquals(String.format(app.getString(R.string.myfb_32), "ayse"), shadowOf(notice).getContentText().toString());
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(MesajlarOku.class.getName(), open.getComponent().getClassName());
        assertEquals("ayse", open.getStringExtra("kisi"));

        // Clears the first notice so the null checks below see only what the next push does.
        manager().cancelAll();
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putStringSet("deryamesajbildirimkontrol", new HashSet<>(Arrays.asList("ayse"))).commit();
        push("notId", "2000", "yorumyapan", "derya", "dertsahibi", "ayse");
        assertNull(shadowOf(manager()).getNotification(2));

        // mehmet is not muted, so here only the switched-off preference can stop the notice.
        new NotificationPrefs(app, "mesajbildirimleri").disable();
        push("notId", "2000", "yorumyapan", "derya", "dertsahibi", "mehmet");
        assertNull(shadowOf(manager()).getNotification(2));
    }

    @Test
    public void aCommentPushOnAPostIsNoticedUnlessTheMemberMutedThatPost() {
        Context app = RuntimeEnvironment.getApplication();
        site.logIn("derya");
        // A comment push with notId "2" is expected under notice id 1.
        push("notId", "2", "islemid", "12", "yorumyapan", "ayse", "notification_message", "Ne güzel");
        Notification notice = shadowOf(manager()).getNotification(1);
        assertEquals(PaylasimOku.class.getName(), shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());

        manager().cancelAll();
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putStringSet("deryapaylasimidler", new HashSet<>(Arrays.asList("12"))).commit();
        push("notId", "2", "islemid", "12", "yorumyapan", "ayse", "notification_message", "Ne güzel");
        assertNull(shadowOf(manager()).getNotification(1));
    }
}
