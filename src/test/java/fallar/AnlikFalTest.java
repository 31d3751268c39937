/*
 * Covers the instant fortune from its order screen to the camera screen, which plays the teller's
 * reading one sentence per cup photo. The order screen is opened through Kahve_FaliTest's helpers
 * and its name dialog is filled. Sending then either confirms and charges credits or, with a free
 * right from the site, goes straight on. The camera activity is built from the intent the order
 * screen started. Each photo is uploaded to the backend fortune, the answer's next line appears in
 * a popup after the screen's timed delays, and the remaining count drops until the reading ends. A
 * third test checks that the sample cups screen loads its images.
 */
package fallar;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.pritera.deryaabla.BackendRule;
import com.pritera.deryaabla.CameraActivityAnlikFal;
import com.pritera.deryaabla.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import backend.Store;
import unnamed.AppHelper;

import static fallar.Kahve_FaliTest.giveCredits;
import static fallar.Kahve_FaliTest.open;
import static fallar.Kahve_FaliTest.picture;
import static fallar.Kahve_FaliTest.press;
import static fallar.Kahve_FaliTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnlikFalTest {
    @Rule
    public BackendRule site = new BackendRule();

    @Test
    public void aMemberPaysTheInstantFortuneShowsTheCupToTheCameraAndReadsTheTellersSentences() {
        Store.Member mehmet = site.logIn("mehmet");
        AnlikFal screen = open(this, "Anlık Fal", AnlikFal.class);
        // Twenty credits against the price of 12 shown in the confirmation leave 8, which is
        // checked on both the account and the app's count.
        giveCredits(site, screen, mehmet, 20);
        fillForm(screen, "Mehmet");

        screen.sendButton.performClick();
        assertTrue(shows("Anlık fal 12 kredi"));
        press(DialogInterface.BUTTON_POSITIVE);
        site.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent toCamera = shadowOf(screen).getNextStartedActivity();
        assertEquals(CameraActivityAnlikFal.class.getName(), toCamera.getComponent().getClassName());
        // The charge is done before the camera opens, both on the backend account and in the app's
        // stored count.
        assertEquals(8, mehmet.credits);
        assertEquals(8, new AppHelper(screen).getCreditCount());
        site.waitFor(() -> site.backend.store.fortunes(mehmet, "anlik").size() == 1);
        Store.Fortune reading = site.backend.store.fortunes(mehmet, "anlik").get(0);

        CameraActivityAnlikFal camera = startCamera(toCamera);
        // The answer is stored after the camera opens but before the first picture, so the reply
        // to that upload carries it, and its lines become the sentences shown.
        site.backend.store.answer(reading.id, "Fincanında bir kuş görüyorum, yakında güzel bir haber alacaksın.\nYolun açık görünüyor.", "Derya");
        // onPictureTaken is called directly with a test image and the activity's own camera field
        // instead of a real capture.
        camera.onPictureTaken(picture(Color.rgb(90, 60, 30)), camera.camera);
        site.waitFor(() -> reading.files.size() == 1 && camera.responseReceived);
        // Twelve seconds of main-looper time cover the delays the screen posts before it shows the
        // sentence and changes the button text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        site.waitFor(() -> "Devam Et".contentEquals(camera.startButton.getText()));

        // Only the first line is shown for the first photo; the next line waits for the next cup.
        assertEquals("Fincanında bir kuş görüyorum, yakında güzel bir haber alacaksın.", tooltip());
        // A reading has six photos, so after one the count reads 5.
        assertEquals("5", new AppHelper(camera).getInstantFortuneCount());
    }

    @Test
    public void creditsDecideThenAFreeInstantFortuneRunsToItsEndAndUsesTheFreeRight() {
        Store.Member mehmet = site.logIn("mehmet");
        AnlikFal screen = open(this, "Anlık Fal", AnlikFal.class);
        fillForm(screen, "");
        screen.sendButton.performClick();
        // An empty name is caught on the device before any price is shown.
        assertTrue(shows("Lütfen adınızı yazın."));

        // Too few credits in the app: its own message, nothing sent.
        giveCredits(site, screen, mehmet, 5);
        fillForm(screen, "Mehmet");
        screen.sendButton.performClick();
        // With 5 credits the app refuses from its own count, below the price of 12, with no
        // confirmation and no request.
        assertTrue(shows("Krediniz bu işlem için yetersiz. Mevcut krediniz: 5."));

        // The app counts more credits than the account holds: the site refuses.
        new AppHelper(screen).setCredits(30);
        screen.sendButton.performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        site.waitFor(() -> shows("Krediniz yetersiz. Mağazadan kredi alabilirsiniz."));
        // No camera intent and an unchanged balance show that nothing was sent or charged.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(5, mehmet.credits);

        // A free instant fortune from the site: no credits, six sentences, then the right is used.
        site.backend.store.grantFreeFortune(mehmet, "anlikfal");
        AnlikFal free = open(this, "Anlık Fal", AnlikFal.class);
        site.waitFor(() -> free.freeInfoView.getVisibility() == View.VISIBLE);
        assertEquals("Bu fal sizin için ücretsiz!", free.freeInfoView.getText().toString());
        free.sendButton.performClick();
        Intent toCamera = shadowOf(free).getNextStartedActivity();
        // A free fortune goes straight to the camera with no confirmation and carries the fixed
        // ucretsizfal id in sipid.
        assertEquals("ucretsizfal", toCamera.getStringExtra("sipid"));
        CameraActivityAnlikFal camera = startCamera(toCamera);
        for (int k = 1; k <= 6; k++) {
            // Each photo gets a different colour, so each upload is distinct bytes.
            camera.onPictureTaken(picture(Color.rgb(40 * k, 60, 30)), camera.camera);
            // The fortune exists only after the first upload, so its six-line answer is written
            // once the fortune's id can be read.
            if (k == 1) {
                site.waitFor(() -> site.backend.store.fortunes(mehmet, "anlik").size() == 1);
                site.backend.store.answer(site.backend.store.fortunes(mehmet, "anlik").get(0).id,
                        "Bir.\nİki.\nÜç.\nDört.\nBeş.\nAltı.", "Derya");
            }
            // A final copy of k for the lambdas below.
            final int shown = k;
            // the site's reply reaches the screen before the clock runs on to the sentence
            site.waitFor(() -> site.backend.store.fortunes(mehmet, "anlik").get(0).files.size() == shown && camera.responseReceived);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
            // After photo k the count shows 6 - k, reaching 0 after the sixth photo.
            site.waitFor(() -> String.valueOf(6 - shown).equals(new AppHelper(camera).getInstantFortuneCount()));
        }
        // The last sentence is the sixth line, and the start button then shows the finished text.
        assertEquals("Altı.", tooltip());
        assertEquals(camera.getString(R.string.fal_bitti), camera.startButton.getText().toString());
        // Finishing uses up the free right and sets bitti to 1 on the backend fortune, while the
        // balance stays at 5.
        site.waitFor(() -> !site.backend.store.hasFreeFortune(mehmet, "anlikfal"));
        site.waitFor(() -> "1".equals(site.backend.store.fortunes(mehmet, "anlik").get(0).data.get("bitti")));
        assertEquals(5, mehmet.credits);
    }

    @Test
    public void theSampleCupsButtonShowsTheSitesSampleCups() {
        site.logIn("mehmet");
        AnlikFal screen = open(this, "Anlık Fal", AnlikFal.class);
        screen.exampleCupsButton.performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(AnlikFal_Ornek_Fincanlar.class.getName(), intent.getComponent().getClassName());
        AnlikFal_Ornek_Fincanlar samples = Robolectric.buildActivity(AnlikFal_Ornek_Fincanlar.class, intent).setup().visible().get();
        // Picasso hands its pictures over in batches a moment apart: the clock moves on while waiting.
        site.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return samples.firstCupImage.getDrawable() != null && samples.thirdCupImage.getDrawable() != null;
        });
    }

    /** The name, marital status dialog as the member fills it. */
    static void fillForm(AnlikFal screen, String name) {
        // Tapping the info view opens the dialog held in screen.dialog, so its fields are looked
        // up in that dialog, not in the activity.
        screen.infoView.performClick();
        ((EditText) screen.dialog.findViewById(R.id.ad)).setText(name);
        ((Spinner) screen.dialog.findViewById(R.id.medenihalspin)).setSelection(1);
        // Idling lets the spinner's selection callback run before OK is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        screen.dialog.findViewById(R.id.tamam).performClick();
    }

    /** The camera screen as AnlikFal starts it; the shadow camera stands in, and the sounds it plays are known to the shadow player. */
    static CameraActivityAnlikFal startCamera(Intent toCamera) {
        // The camera permission is granted at the application level before setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Each sound the screen plays is registered with the shadow player under its resource URI,
        // with a 500 ms duration, so the player has media info for these sources.
        for (int sound : new int[]{R.raw.pointer, R.raw.yaziyor, R.raw.yenimesajses2}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.pritera.deryaabla/" + sound),
                    new ShadowMediaPlayer.MediaInfo(500, 0));
        }
        return Robolectric.buildActivity(CameraActivityAnlikFal.class, toCamera).setup().visible().get();
    }

    static String tooltip() {
        // The sentence is read from the latest popup window opened anywhere in the application,
        // whose content view is a TextView.
        return ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getText().toString();
    }
}
