/*
 * Starts the result-polling services the way the app does, against requests and answers seeded in
 * the rule's store, and checks the notification each one posts and the screen it opens. A poller's
 * round shows up in a static counter on a receiver class (notified, ilkCalisma), which the tests
 * reset to 0 and then wait on. That is how they know a round ran with nothing to report. Once the
 * store holds an answer, the poller posts its notice and stops itself. A poller's onDestroy
 * interrupts the calling thread, so destroys go through stop, which clears that flag again.
 */
package valvara;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.pritera.deryaabla.BackendRule;
import com.pritera.deryaabla.FalSonuclari;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.OzelFalSonuclari;
import com.pritera.deryaabla.R;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResultNoticesTest {
    @Rule
    public BackendRule site = new BackendRule();

    /**
     * Application context shared by the helpers for system services and shadow lookups.
     */
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void imagesLoadAsOnADevice() {
        // Registers Picasso's content provider, which on a device the manifest sets up, so Picasso
        // is initialised before the services use it.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    List<Notification> notices() {
        // Every notification posted so far, kept by the shadow; the checks read index 0 as the
        // first one.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    static String title(Notification n) {
        // Reads the title from the notification's extras; a notice without a title throws here.
        return n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    static Intent opens(Notification n) {
        // The intent the notification's PendingIntent was built from, which names the screen a tap
        // opens.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    Store.Fortune request(Store.Member m, String kind, String... kv) {
        Map<String, String> f = new HashMap<>();
        // Pairs the varargs up as key, value: ("islem", "falgonderdo", "kullanici", name) gives
        // islem→falgonderdo and kullanici→name, and an odd count throws on the last key.
        for (int k = 0; k < kv.length; k += 2) f.put(kv[k], kv[k + 1]);
        // The requests carry no files, so the map of byte arrays is empty.
        return site.backend.store.addFortune(m, kind, f, new HashMap<String, byte[]>());
    }

    /** Ends a poller; its onDestroy interrupts the calling thread, which here is the test's. */
    static void stop(ServiceController<?> poller) {
        poller.destroy();
        // Clears the interrupt flag that onDestroy set; left set, a later wait on this thread
        // could be cut short.
        Thread.interrupted();
    }

    <T extends android.app.Service> ServiceController<T> start(Class<T> service, Intent intent) {
        ServiceController<T> c = Robolectric.buildService(service, intent).create();
        // Runs one onStartCommand, with flags 0 and start id 1, after onCreate, as the system
        // would for startService.
        c.startCommand(0, 1);
        return c;
    }

    @Test
    public void aPrivateReadingsAnswerBecomesTheNoticeThatOpensItsResults() {
        Store.Member m = site.logIn("ayse");
        Store.Fortune f = request(m, "ozelfal", "islem", "falgonderdo", "kullanici", m.name,
                "bilgiler", "Ayşe Evli Kadın 30", "niyet", "İşim", "rumuz", "Derya");
        Intent poll = new Intent(app, OzelFalBildirimServis.class).putExtra("neresi", "sonucsayi");

        // While the reading waits, the poller's round posts nothing and keeps polling.
        BroadcastOzelfalBildirimservisi.notified = 0;
        ServiceController<OzelFalBildirimServis> first = start(OzelFalBildirimServis.class, poll);
        // The counter was reset to 0 just before the start, so reaching 1 means this poller's own
        // round ran and found nothing.
        site.waitFor(() -> BroadcastOzelfalBildirimservisi.notified == 1);
        assertTrue(notices().isEmpty());
        stop(first);

        // Answering in the store is what lets the second poller's round find a result.
        site.backend.store.answer(f.id, "Fincanda bir kuş var.", "Derya");
        ServiceController<OzelFalBildirimServis> second = start(OzelFalBildirimServis.class, poll);
        site.waitFor(() -> !notices().isEmpty());
        assertEquals(app.getString(R.string.khv_fl_yrm), title(notices().get(0)));
        assertEquals(OzelFalSonuclari.class.getName(), opens(notices().get(0)).getComponent().getClassName());
        // After posting, the service has stopped itself.
        assertEquals(OzelFalBildirimServis.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        stop(second);
    }

    @Test
    public void theHomeScreensCoffeePollerNoticesANewAnswerAndStopsWhenNoneWaits() {
        Store.Member m = site.logIn("ayse");
        Store.Fortune f = request(m, "kahve", "islem", "falgonderdo", "kullanici", m.name, "mode", "foto",
                "medenihal", "1", "cinsiyet", "2", "falgonderyas", "30", "falkonu", "123", "isim", "Ayşe");

        Robolectric.buildActivity(MainActivity.class).setup();
        // Setting up the hub starts the coffee poller; the test then runs that service itself from
        // the captured intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(KahveFaliBildirimServis.class.getName(), started.getComponent().getClassName());

        BroadcastFalSonuclariServis.ilkCalisma = 0;
        ServiceController<KahveFaliBildirimServis> poller = start(KahveFaliBildirimServis.class, started);
        // Reset to 0 just above, so reaching 1 means the first round ran while the reading was
        // still waiting.
        site.waitFor(() -> BroadcastFalSonuclariServis.ilkCalisma == 1);
        assertTrue(notices().isEmpty());

        site.backend.store.answer(f.id, "Kısmetin açık.", "Derya");
        site.waitFor(() -> !notices().isEmpty());
        assertEquals(app.getString(R.string.khve_fali_snc_geldi), title(notices().get(0)));
        Intent opens = opens(notices().get(0));
        assertEquals(FalSonuclari.class.getName(), opens.getComponent().getClassName());
        assertEquals("1", opens.getStringExtra("id"));
        assertEquals(KahveFaliBildirimServis.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        stop(poller);
    }

    @Test
    public void aFreeReadingsCountdownEndsInTheNoticeForItsResults() {
        site.logIn("ayse");
        // With the saniye extra at 0, the notice is posted without the test moving the clock.
        ServiceController<TarotFaliBildirimServis> countdown = start(TarotFaliBildirimServis.class,
                new Intent(app, TarotFaliBildirimServis.class).putExtra("saniye", 0));
        site.waitFor(() -> !notices().isEmpty());
        assertEquals(app.getString(R.string.trt_snc_geldi), title(notices().get(0)));
        Intent opens = opens(notices().get(0));
        assertEquals(FalSonuclari.class.getName(), opens.getComponent().getClassName());
        assertEquals("2", opens.getStringExtra("id"));
        countdown.destroy();
    }
}
