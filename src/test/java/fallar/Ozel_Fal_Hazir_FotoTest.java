/*
 * Robolectric tests for the ready cup photo sets from the site. The first test goes from the
 * private coffee screen into Ozel_Fal_Hazir_Foto, lets its timer finish it, and hands its result
 * back, checking that the four names end up in `hazirFotolar` in order. The second test checks
 * that the free coffee fortune's ready-photo option sends the site's photo with mode "hazir".
 * Opening screens, pressing dialog buttons and reading messages all use helpers from
 * Kahve_FaliTest.
 */
package fallar;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.pritera.deryaabla.BackendRule;
import com.pritera.deryaabla.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

import backend.Store;
import unnamed.AppHelper;

import static fallar.Kahve_FaliTest.open;
import static fallar.Kahve_FaliTest.press;
import static fallar.Kahve_FaliTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Ozel_Fal_Hazir_FotoTest {
    @Rule
    public BackendRule site = new BackendRule();

    @Test
    public void thePrivateCoffeeFortuneTakesOneOfTheSitesReadyCupSets() {
        site.logIn("selin");
        Ozel_Fal privateFortune = open(this, "Özel Kahve Falı", Ozel_Fal.class);
        // The ready-photo button starts Ozel_Fal_Hazir_Foto for a result, and its intent is reused
        // so the result can be delivered back.
        privateFortune.hazirFotoButon.performClick();
        Intent toReady = shadowOf(privateFortune).getNextStartedActivityForResult().intent;
        assertEquals(Ozel_Fal_Hazir_Foto.class.getName(), toReady.getComponent().getClassName());

        Ozel_Fal_Hazir_Foto ready = Robolectric.buildActivity(Ozel_Fal_Hazir_Foto.class, toReady).setup().visible().get();
        // The screen shows its `tamam` view only after it has loaded a set, so the test waits for
        // that first.
        site.waitFor(() -> ready.tamam.getVisibility() == View.VISIBLE);
        assertEquals(ready.getString(R.string.o_kf_9), ready.baslik.getText().toString());
        // Moving the clock forward three seconds makes the screen finish by itself with the chosen
        // set as its result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(ready.isFinishing());
        Intent set = shadowOf(ready).getResultIntent();
        // The photo names follow the pattern hazir followed by one digit and "_1.jpg". The saucer
        // name is tabak followed by one digit and ".jpg".
        assertTrue(set.getStringExtra("foto1").matches("hazir\\d_1\\.jpg"));
        assertTrue(set.getStringExtra("tabak").matches("tabak\\d\\.jpg"));

        // Handing the result back fills `hazirFotolar` in the order foto1, foto2, foto3, tabak.
        shadowOf(privateFortune).receiveResult(toReady, Activity.RESULT_OK, set);
        assertEquals(Arrays.asList(set.getStringExtra("foto1"), set.getStringExtra("foto2"), set.getStringExtra("foto3"),
                set.getStringExtra("tabak")), Arrays.asList(privateFortune.hazirFotolar));
    }

    @Test
    public void theFreeCoffeeFortuneSendsTheSitesReadyCupPhotoInsteadOfTheMembersOwn() {
        Store.Member selin = site.logIn("selin");
        Kahve_Fali screen = open(this, "Kahve Falı", Kahve_Fali.class);
        // The limit text has to mention "5 adet" before the start button is used, which shows the
        // site's limit has loaded.
        site.waitFor(() -> screen.remainingLimitText.getText().toString().contains("5 adet"));
        screen.startButton.performClick();
        // One tap on the ready-photo text fills all three photo slots at once.
        screen.readyPhotoText.performClick();
        site.waitFor(() -> screen.photoCount == 3);
        assertEquals(screen.getString(R.string.fincn_kapatildi), screen.readyPhotoText.getText().toString());

        ((EditText) screen.findViewById(R.id.ad)).setText("Selin");
        ((Spinner) screen.findViewById(R.id.medenihalspin)).setSelection(1);
        // The marital choice is saved as the int pref "medenihal", and the test waits for it
        // before sending.
        site.waitFor(() -> new AppHelper(screen).getIntPref("medenihal") == 1);
        screen.sendButton.performClick();
        // The negative button on the question that follows send lets the fortune go ahead.
        press(DialogInterface.BUTTON_NEGATIVE);

        site.waitFor(() -> shows("Falınız alındı."));
        Store.Fortune sent = site.backend.store.fortunes(selin, "kahve").get(0);
        assertEquals("hazir", sent.fields.get("mode"));
        // The stored "fotoname" is the screen's `firstImageUrl`, so the site's photo is sent and
        // not one from the member.
        assertEquals(screen.firstImageUrl, sent.fields.get("fotoname"));
    }
}
