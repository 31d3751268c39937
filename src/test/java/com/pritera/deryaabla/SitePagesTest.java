/*
 * Checks the screens that show the site's content and the crash screen. PolitikaActivity, opened
 * with a "bolge" extra, must set its action bar title and load the matching mobile page under
 * MainActivity.SITE_URL into its WebView. LoginYeni's KVKK link must start an activity whose data
 * URL serves the record stored in the backend. ErrorActivity must report to the site and go back
 * to MainActivity. ScreenHelp.device() runs before each test so that Picasso and media playback
 * work under Robolectric.
 */
package com.pritera.deryaabla;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

import static com.pritera.deryaabla.ScreenHelp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The site's pages (privacy policy, membership agreement, the KVKK text) and the crash screen. */
@RunWith(RobolectricTestRunner.class)
public class SitePagesTest {
    /**
     * Each test gets its own backend site and store.
     */
    @Rule
    public BackendRule site = new BackendRule();

    @Before
    public void device() {
        ScreenHelp.device();
    }

    @Test
    public void thePolicyAndTheAgreementOpenTheSitesPages() {
        // The WebView shadow's last loaded URL shows which page the screen asked for, with no
        // network load needed.
        PolitikaActivity policy = open("gizlilik");
        assertEquals("Gizlilik Politikası", policy.actionBar.getTitle().toString());
        assertEquals(MainActivity.SITE_URL + "/mobil/index.php?s=gizlilikpolitikasiyeni",
                shadowOf((WebView) policy.findViewById(R.id.politikawebview)).getLastLoadedUrl());
        PolitikaActivity terms = open("kosullar");
        assertEquals("Üyelik Sözleşmesi", terms.actionBar.getTitle().toString());
        assertEquals(MainActivity.SITE_URL + "/mobil/index.php?s=uyeliksozlesmesi",
                shadowOf((WebView) terms.findViewById(R.id.politikawebview)).getLastLoadedUrl());
    }

    @Test
    public void theLogInScreensKvkkLinkOpensTheSitesText() throws Exception {
        // The record is stored before the login screen is built. The started activity's data
        // string is then fetched over HTTP with ScreenHelp.page, so the link must point at a URL
        // the backend answers with this record's content.
        site.backend.store.addRecord(null, "sayfa", "s", "kvkkmetni", "baslik", "KVKK Aydınlatma Metni", "icerik", "Verileriniz korunur.");
        LoginYeni login = Robolectric.buildActivity(LoginYeni.class, new Intent().putExtra("tab", 0)).setup().get();
        login.findViewById(R.id.kvkkaydinlatmametni).performClick();
        assertTrue(ScreenHelp.page(shadowOf(login).getNextStartedActivity().getDataString()).contains("Verileriniz korunur."));
    }

    @Test
    public void theCrashScreenTellsTheSiteAndGoesBackToTheHub() {
        Store.Member ayse = site.logIn("ayse");
        // "sohbet" is set to "0" and the member is marked present on a post, so the wait below can
        // see the crash screen change both: present empties and "sohbet" becomes "1".
        ayse.data.put("sohbet", "0");
        Store.Post post = site.backend.store.addPost(ayse, "genel", "Başlık", "Yazı");
        post.present.add(ayse.id);
        // Android starts the crash library's provider from the manifest, and it installs the
        // handler that opens this screen; put back after, as that handler ends the process
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Getting and closing a client makes Robolectric create the provider, whose startup
        // installs the handler. Its class name is read before the earlier handler is put back.
        RuntimeEnvironment.getApplication().getContentResolver().acquireContentProviderClient("com.pritera.deryaabla.customactivityoncrashinitprovider").close();
        String installed = Thread.getDefaultUncaughtExceptionHandler().getClass().getName();
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertTrue(installed.startsWith("cat.ereza.customactivityoncrash"));
        ErrorActivity crash = Robolectric.buildActivity(ErrorActivity.class).setup().get();
        site.waitFor(() -> post.present.isEmpty() && ayse.get("sohbet").equals("1"));
        // Three seconds of app time pass so that the delayed start of MainActivity runs before the
        // started intent is checked.
        idle(3000);
        assertEquals(MainActivity.class.getName(), shadowOf(crash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(crash.isFinishing());
    }

    @Test
    public void aTapOnTheCrashScreenOpensTheHubOnce() {
        site.logIn("ayse");
        ErrorActivity crash = Robolectric.buildActivity(ErrorActivity.class).setup().get();
        // The tap starts MainActivity at once; after three more seconds no second start is queued,
        // so the tap must replace the delayed start rather than add to it.
        crash.tekrar.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(crash).getNextStartedActivity().getComponent().getClassName());
        idle(3000);
        assertNull(shadowOf(crash).getNextStartedActivity());
    }

    /**
     * The page is chosen only by the "bolge" extra; the intent is built with the application
     * context.
     */
    private static PolitikaActivity open(String region) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PolitikaActivity.class).putExtra("bolge", region);
        return Robolectric.buildActivity(PolitikaActivity.class, intent).setup().get();
    }
}
