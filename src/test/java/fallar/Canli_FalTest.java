/*
 * Covers the live fortune: choosing a teller, cup photos, name and intention, sending for the
 * teller's price, and the session screen that follows. In the session, the teller's push messages
 * change the status and add messages. The open helper copies the backend balance into the app's
 * stored count, so app and site start equal, and SpokenFortuneSteps drives the chooser and the
 * photos. The second test walks the busy teller's dialog, a balance below the price that opens the
 * store, and the chooser's notify-when-free for an offline teller. Each step is checked against
 * the backend's fortunes, waiting list and credits.
 */
package fallar;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.pritera.deryaabla.BackendRule;
import com.pritera.deryaabla.Magaza;
import com.pritera.deryaabla.MyFirebaseMessagingService;
import com.pritera.deryaabla.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.Date;

import backend.Store;
import backend.VoiceLive;
import unnamed.AppHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Canli_FalTest {
    @Rule
    public BackendRule site = new BackendRule();

    Application app;
    Store store;

    @Before
    public void setUp() {
        // Set before each test from the running application and the rule's backend, so the helpers
        // work on the current test's store.
        app = RuntimeEnvironment.getApplication();
        store = site.backend.store;
    }

    /** The member opens the live fortune from its home card, with the balance MainActivity keeps (kredicek). */
    Canli_Fal open(Store.Member member) {
        Canli_Fal screen = Robolectric.buildActivity(Canli_Fal.class, new Intent(app, Canli_Fal.class)).setup().get();
        new AppHelper(screen).setCredits(member.credits);
        return screen;
    }

    void fillIn(Canli_Fal screen) {
        // Four cup photos are taken through the shared step helper.
        SpokenFortuneSteps.takeCupPhotos(screen, screen.findViewById(R.id.cfoto1), 4);
        ((EditText) screen.findViewById(R.id.ad)).setText("Ayşe");
        ((EditText) screen.findViewById(R.id.niyet)).setText("Aşk hayatımı merak ediyorum");
    }

    /** The half-second pause before the session screen opens. */
    void pause() {
        // 600 ms of main-looper time clears the half-second pause with room to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** A push message from the teller in the session (notId 150 message, 151 joined, 152 typing). */
    void push(String type, String text) {
        // A fresh service instance handles each message, with the type in notId and the text in
        // notification_message. The looper is idled so the screen updates land before the
        // assertions.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("live").addData("notId", type)
                .addData("notification_message", text).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aMemberSendsALiveFortuneAndTheTellerWritesInTheSession() {
        Store.Member member = site.logIn("ayse");
        store.addCredits(member, 50);
        Store.Member teller = store.addMember("nurfalci", "x");
        VoiceLive.makeTeller(teller, "Nur Abla", 30, true);

        Canli_Fal screen = open(member);
        screen.findViewById(R.id.falcisecbuton).performClick();
        SpokenFortuneSteps.chooseTeller(site, screen, 0, false);
        assertEquals("Nur Abla", screen.falciNameText.getText().toString());
        // Choosing a teller mails that teller at once, before any fortune is sent.
        site.waitFor(() -> store.outbox.stream().anyMatch(mail -> mail.to.equals("nurfalci") && mail.text.equals("ayse sizi canlı fal için seçti.")));
        fillIn(screen);
        screen.sendButton.performClick();

        site.waitFor(() -> !store.fortunes(member, "canli").isEmpty() && screen.falGonderildiMi);
        Store.Fortune sent = store.fortunes(member, "canli").get(0);
        assertEquals("" + teller.id, sent.fields.get("falci"));
        assertEquals("1", sent.fields.get("canli"));
        assertEquals("Aşk hayatımı merak ediyorum", sent.fields.get("niyet"));
        // Credits fall from 50 to 20, so this teller's price is 30; the app's count matches the
        // account.
        assertEquals(20, member.credits);
        assertEquals(20, new AppHelper(screen).getCreditCount());

        pause();
        Intent session = shadowOf(screen).getNextStartedActivity();
        assertEquals(Canli_Fal_Bak.class.getName(), session.getComponent().getClassName());
        Canli_Fal_Bak live = Robolectric.buildActivity(Canli_Fal_Bak.class, session).setup().get();
        assertTrue(live.mesajText.getText().toString().contains("Nur Abla"));
        // Until the teller joins, the session shows the waiting status.
        assertEquals(app.getString(R.string.canli_bak_bekleniyor), live.durumText.getText().toString());

        // The teller's messages come as push messages while the session screen is in front.
        ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
        front.topActivity = new ComponentName(app, Canli_Fal_Bak.class);
        // The messaging service sees the session screen as the top activity of the running task,
        // which the updates below depend on.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(front));
        push("151", "");
        assertEquals(app.getString(R.string.canli_bak_katildi), live.durumText.getText().toString());
        push("152", "");
        assertEquals(app.getString(R.string.canli_bak_yaziyor), live.durumText.getText().toString());
        push("150", "Fincanında bir yol görünüyor");
        assertEquals("Fincanında bir yol görünüyor", ((TextView) live.mesajlarLayout.getChildAt(0)).getText().toString());
        // A message arriving sets the status from typing back to joined.
        assertEquals(app.getString(R.string.canli_bak_katildi), live.durumText.getText().toString());
    }

    @Test
    public void aBusyTellerAShortBalanceAndTellMeWhenFree() {
        Store.Member member = site.logIn("ayse");
        store.addCredits(member, 50);
        Store.Member teller = store.addMember("nurfalci", "x");
        VoiceLive.makeTeller(teller, "Nur Abla", 30, true);

        // Chosen free, busy by the time the fortune is sent: the site says so and the member chooses.
        Canli_Fal screen = open(member);
        screen.findViewById(R.id.falcisecbuton).performClick();
        SpokenFortuneSteps.chooseTeller(site, screen, 0, false);
        fillIn(screen);
        // The teller turns busy only after being chosen, so the refusal comes from the site at
        // send time, with nothing stored and no credits taken.
        teller.data.put("falcimusait", "0");
        screen.sendButton.performClick();
        site.waitFor(() -> SpokenFortuneSteps.dialogShows(app.getString(R.string.canli_20)));
        assertTrue(store.fortunes(member, "canli").isEmpty());
        assertEquals(50, member.credits);

        // "Tell me when free".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(app.getString(R.string.canli_19), ShadowToast.getTextOfLatestToast());
        site.waitFor(() -> store.waiting.containsKey(teller.id) && store.waiting.get(teller.id).get(0)[1].equals("canlifal"));

        // "Send anyway, to be read when free".
        screen.sendButton.performClick();
        site.waitFor(() -> SpokenFortuneSteps.dialogShows(app.getString(R.string.canli_20)));
        // Item 2 sends anyway with mesgulolduguhalde set to 1, and after the pause the notice
        // toast is shown.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        site.waitFor(() -> !store.fortunes(member, "canli").isEmpty() && screen.falGonderildiMi);
        assertEquals("1", store.fortunes(member, "canli").get(0).fields.get("mesgulolduguhalde"));
        pause();
        assertEquals(app.getString(R.string.canli_fal_bildirim_mesaji), ShadowToast.getTextOfLatestToast());

        // Fewer credits than the price: the store opens instead of sending.
        teller.data.put("falcimusait", "1");
        Canli_Fal again = open(member);
        again.findViewById(R.id.falcisecbuton).performClick();
        SpokenFortuneSteps.chooseTeller(site, again, 0, false);
        fillIn(again);
        again.sendButton.performClick();
        Intent storeScreen = shadowOf(again).getNextStartedActivity();
        assertEquals(Magaza.class.getName(), storeScreen.getComponent().getClassName());
        assertEquals("canlifal", storeScreen.getStringExtra("from"));
        assertEquals(1, store.fortunes(member, "canli").size());

        // An offline teller in the chooser: "tell me when free" from its card (FalciSec calls notifyWhenAvailable here).
        store.waiting.clear();
        // A last-seen time at the epoch makes the teller appear offline in the chooser.
        teller.lastSeen = new Date(0);
        again.findViewById(R.id.falcisecbuton).performClick();
        SpokenFortuneSteps.chooseTeller(site, again, 0, true);
        // The entry's first field is the waiting member's login name.
        site.waitFor(() -> store.waiting.containsKey(teller.id) && store.waiting.get(teller.id).get(0)[0].equals("ayse"));
        assertEquals(View.VISIBLE, again.falciNameText.getVisibility());
    }
}
