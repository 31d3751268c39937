/*
 * Runs a spoken fortune's incoming call from push to hang-up. A push message with call data starts
 * IncomingCallNotificationService, which shows a foreground notification with reject and answer
 * actions and opens the voice screen Sesli_Ozel_Fal. The screen's ringing dialog answers or
 * declines by starting the service again with ACTION_ACCEPT or ACTION_REJECT; the service then
 * leaves the foreground and passes an accept back to the screen. setUp gives every test a
 * logged-in member, a teller, a sent voice fortune and the screen showing it waiting. Started
 * intents are taken from the shadow application in order, so each getNext call must match what the
 * code started next.
 */
package fallar;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;
import com.pritera.deryaabla.BackendRule;
import com.pritera.deryaabla.MyFirebaseMessagingService;
import com.pritera.deryaabla.R;
import com.pritera.deryaabla.SesliBildirimProxyActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import backend.Store;
import backend.VoiceLive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shadow lets each test decide the full-screen intent permission instead of taking
 * Robolectric's fixed answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FullScreenIntentSetting.class)
public class IncomingCallNotificationServiceTest {
    @Rule
    public BackendRule site = new BackendRule();

    /**
     * The fields are shared by setUp and the tests; screen is one voice screen kept for the whole
     * test, and every call intent reaches it through newIntent.
     */
    Application app;
    Store store;
    Store.Member member, teller;
    Store.Fortune fortune;
    ActivityController<Sesli_Ozel_Fal> screen;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        store = site.backend.store;
        // Reset because the flag is static and would otherwise keep a value set elsewhere.
        FullScreenIntentSetting.allowed = true;
        SpokenFortuneSteps.registerRingTone();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SpokenFortuneSteps.trackAppInFront();

        member = site.logIn("ayse");
        teller = store.addMember("nurfalci", "x");
        VoiceLive.makeTeller(teller, "Nur Abla", 30, true);
        fortune = SpokenFortuneSteps.sentVoiceFortune(site, member, teller);

        // The member waits on the voice screen, which finds the fortune waiting for its call.
        screen = Robolectric.buildActivity(Sesli_Ozel_Fal.class, new Intent(app, Sesli_Ozel_Fal.class)).setup();
        // The result layout and the access token both come from the site, so a test starts only
        // once both are present.
        site.waitFor(() -> screen.get().resultLayout.getVisibility() == View.VISIBLE && screen.get().accessToken != null);
    }

    /** The teller's call reaches the phone as a push message (data starting twi_) and starts the call service. */
    IncomingCallNotificationService ring() {
        // A fresh messaging service each time; onMessageReceived is called directly, standing in
        // for the platform's delivery.
        MyFirebaseMessagingService push = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        push.onMessageReceived(new RemoteMessage.Builder("voice").addData("twi_message_type", "twilio.voice.call")
                .addData("twi_call_sid", "CA100").addData("twi_from", "client:nurfalci")
                .addData("id", "" + fortune.id).addData("isim", "Nur Abla").build());
        // The push handler must have started the call service; if nothing was started, start is
        // null and the next line fails.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("ACTION_INCOMING_CALL", start.getAction());
        // The service is built with the pushed intent and given startId 1; the tests forward later
        // intents themselves with startIds 2 to 5.
        ServiceController<IncomingCallNotificationService> service = Robolectric.buildService(IncomingCallNotificationService.class, start).create();
        service.startCommand(0, 1);
        return service.get();
    }

    @Test
    public void theTellersCallRingsTheMemberWhoAnswersTalksAndEndsTheReading() {
        IncomingCallNotificationService calls = ring();
        Notification notice = shadowOf(calls).getLastForegroundNotification();
        // The notification uses the raw caller identity from twi_from, while the ringing dialog
        // below shows the name sent as "isim".
        assertEquals("client:nurfalci sizi arıyor", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Action order matters: index 0 rejects and index 1 answers, and the last test fires each
        // action by that index.
        assertEquals("Reddet", notice.actions[0].title.toString());
        assertEquals("Cevapla", notice.actions[1].title.toString());

        // The call service opens the call screen, which rings with the teller's name.
        Intent incoming = shadowOf(app).getNextStartedActivity();
        assertEquals("ACTION_INCOMING_CALL", incoming.getAction());
        // newIntent hands the call to the screen that is already running, instead of building a
        // second one.
        screen.newIntent(incoming);
        AlertDialog ringing = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ringing.isShowing());
        assertEquals("Nur Abla sizi arıyor", shadowOf(ringing).getTitle().toString());

        ringing.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets work posted by the click run, so the accept service start
        // can be read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent accept = shadowOf(app).getNextStartedService();
        assertEquals("ACTION_ACCEPT", accept.getAction());
        // The accept goes to the same service instance as startId 2; the service must leave the
        // foreground and start the screen with ACTION_ACCEPT.
        calls.onStartCommand(accept, 0, 2);
        assertTrue(shadowOf(calls).isForegroundStopped());
        Intent answered = shadowOf(app).getNextStartedActivity();
        assertEquals("ACTION_ACCEPT", answered.getAction());
        screen.newIntent(answered);

        Sesli_Ozel_Fal call = screen.get();
        // The active call and the "falcibakmayabasladi" entry in the fortune's islemler appear
        // only after the site round trip, hence the wait.
        site.waitFor(() -> call.activeCall != null && fortune.data.getOrDefault("islemler", "").contains("falcibakmayabasladi"));
        assertEquals(View.VISIBLE, call.chronometer.getVisibility());
        // The expected info text formats seslif_23 with the caller identity without its client:
        // prefix.
        assertEquals(String.format(app.getString(R.string.seslif_23), "nurfalci"), call.callInfoText.getText().toString());

        // Ending the reading: the finish button asks first, then hangs up and tells the site.
        call.coverView.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // On the site, finishing shows as the status finished plus an "aramabitirildi" entry in
        // islemler.
        site.waitFor(() -> fortune.status.equals("finished") && fortune.data.get("islemler").contains("aramabitirildi"));
        assertEquals(null, call.activeCall);
        // The call over, the call button asks the site again.
        call.coverView.performClick();
        // With no active call, the same view starts a new request and first shows please_wait.
        assertEquals(app.getString(R.string.please_wait), call.callInfoText.getText().toString());
    }

    @Test
    public void aCallPausedFromTheEndDialogReportsItsTalkTimeOnce() {
        IncomingCallNotificationService calls = ring();
        screen.newIntent(shadowOf(app).getNextStartedActivity());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        calls.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        screen.newIntent(shadowOf(app).getNextStartedActivity());
        Sesli_Ozel_Fal call = screen.get();
        site.waitFor(() -> call.activeCall != null && call.chronometer.getVisibility() == View.VISIBLE);

        // The clock moves 65 s during the call; the end dialog's neutral button then pauses it,
        // and the site must store exactly "65" as toplamsaniye.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(65));
        call.coverView.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        site.waitFor(() -> fortune.data.getOrDefault("islemler", "").contains("aramabitirildi"));
        assertEquals("65", fortune.data.get("toplamsaniye"));
    }

    @Test
    public void declinedWithdrawnOrAnsweredFromTheNotification() throws Exception {
        // Declined on the ringing screen: the site is told, the ringing stops.
        IncomingCallNotificationService calls = ring();
        screen.newIntent(shadowOf(app).getNextStartedActivity());
        AlertDialog ringing = ShadowAlertDialog.getLatestAlertDialog();
        ringing.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent reject = shadowOf(app).getNextStartedService();
        assertEquals("ACTION_REJECT", reject.getAction());
        // Forwarded as startId 2; the service leaves the foreground, and the site's log gains
        // "falcireddetti".
        calls.onStartCommand(reject, 0, 2);
        assertTrue(shadowOf(calls).isForegroundStopped());
        site.waitFor(() -> fortune.data.getOrDefault("islemler", "").contains("falcireddetti"));
        assertFalse(ringing.isShowing());

        // Withdrawn by the teller while ringing: the call service passes it on and the ringing screen closes.
        calls = ring();
        screen.newIntent(shadowOf(app).getNextStartedActivity());
        ringing = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ringing.isShowing());
        MyFirebaseMessagingService push = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The cancel push carries only its type and the same call SID as the ring.
        push.onMessageReceived(new RemoteMessage.Builder("voice").addData("twi_message_type", "twilio.voice.cancel")
                .addData("twi_call_sid", "CA100").build());
        Intent cancel = shadowOf(app).getNextStartedService();
        assertEquals("ACTION_CANCEL_CALL", cancel.getAction());
        // startId 3: the service passes the cancel on, and once the looper idles the ringing
        // dialog must be closed.
        calls.onStartCommand(cancel, 0, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ringing.isShowing());

        // The notification's "Reject" button goes to the call service, which takes the notice down.
        calls = ring();
        // The call screen's start is taken and ignored, so the reads below see only what the
        // notification action causes.
        shadowOf(app).getNextStartedActivity();
        Notification notice = shadowOf(calls).getLastForegroundNotification();
        // getSavedIntent reads the intent held by the action's PendingIntent, and the test
        // delivers it directly as startId 4.
        calls.onStartCommand(shadowOf(notice.actions[0].actionIntent).getSavedIntent(), 0, 4);
        assertTrue(shadowOf(calls).isForegroundStopped());

        // Its "Answer" button opens the invisible proxy screen, which hands the answer to the call service.
        calls = ring();
        shadowOf(app).getNextStartedActivity();
        notice = shadowOf(calls).getLastForegroundNotification();
        Intent answer = shadowOf(notice.actions[1].actionIntent).getSavedIntent();
        assertEquals(SesliBildirimProxyActivity.class.getName(), answer.getComponent().getClassName());
        // create() alone is enough: the proxy has already finished and started the accept service
        // by the time create returns.
        SesliBildirimProxyActivity proxy = Robolectric.buildActivity(SesliBildirimProxyActivity.class, answer).create().get();
        assertTrue(proxy.isFinishing());
        Intent accept = shadowOf(app).getNextStartedService();
        assertEquals("ACTION_ACCEPT", accept.getAction());
        calls.onStartCommand(accept, 0, 5);
        screen.newIntent(shadowOf(app).getNextStartedActivity());
        site.waitFor(() -> screen.get().activeCall != null);
        // An answer made through the notification must leave the screen marked as answered.
        assertTrue(screen.get().answered);
    }
}
