/*
 * Checks the live-broadcast join screen against the backend that BackendRule runs. A member is
 * logged in and a broadcast record is written straight into the store. The screen is then opened,
 * and its title and button text are compared with that record. Joining must record the member, and
 * the go-to-live button must open the stored link. Every check waits on a flag the screen sets
 * through site.waitFor, because the screen's requests finish asynchronously.
 */
package com.pritera.deryaabla;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Nothing in the app opens this screen; it is started here the way its manifest entry allows. */
@RunWith(RobolectricTestRunner.class)
public class LiveBroadcastJoinActivityTest {
    @Rule
    public BackendRule site = new BackendRule();

    @Test
    public void aMemberJoinsTheBroadcastOnAirAndOpensItsLink() {
        Store.Member member = site.logIn("ayse");
        Store store = site.backend.store;
        // A fresh map replaces the whole broadcast record, so only the five keys set here exist.
        // The image URL is built from the local backend's url().
        store.broadcast = new HashMap<>();
        store.broadcast.put("title", "Derya Abla Canlı");
        store.broadcast.put("message", "Yayına katıl");
        store.broadcast.put("image", site.backend.url() + "/resimler/canliyayin/kapak.png");
        store.broadcast.put("link", "https://www.youtube.com/live/derya");
        store.broadcast.put("link_type", "youtube");

        LiveBroadcastJoinActivity screen = Robolectric.buildActivity(LiveBroadcastJoinActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveBroadcastJoinActivity.class)).setup().get();
        // The title and button text are read only after statusChecked turns true, since they come
        // from the broadcast status request.
        site.waitFor(() -> screen.statusChecked);
        assertEquals("Derya Abla Canlı", screen.topTitleText.getText().toString());
        assertEquals("Yayına katıl", screen.liveBroadcastButton.getText().toString());

        screen.liveBroadcastButton.performClick();
        // After joinInProgress is set, three things must hold: the store lists the member's id in
        // broadcastJoined, the join button is GONE, and the latest dialog shows success_live_code.
        site.waitFor(() -> screen.joinInProgress);
        assertTrue(store.broadcastJoined.contains(member.id));
        assertEquals(View.GONE, screen.liveBroadcastButton.getVisibility());
        assertEquals(screen.getString(R.string.success_live_code),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.app_dialog_message)).getText().toString());

        screen.goToLiveButton.performClick();
        // The data string of the next started activity must be the stored link exactly.
        assertEquals("https://www.youtube.com/live/derya", shadowOf(screen).getNextStartedActivity().getDataString());
    }
}
