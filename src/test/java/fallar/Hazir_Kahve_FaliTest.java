/*
 * Tests the ready-photo coffee fortune screen for a logged-in member. The screen takes a cup photo
 * and the remaining daily count from the site. It refuses to send without a marital status, and
 * with one it leaves a single waiting fortune in the backend store that names the photo it got.
 * When five coffee fortunes are already stored, the send button is hidden. In that case the
 * dialog's positive button opens the store screen and adds no fortune.
 */
package fallar;

import android.content.DialogInterface;
import android.view.View;

import com.pritera.deryaabla.BackendRule;
import com.pritera.deryaabla.Magaza;
import com.pritera.deryaabla.ScreenHelp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

import backend.Store;

import static fallar.Kahve_FaliTest.open;
import static fallar.Kahve_FaliTest.press;
import static fallar.Kahve_FaliTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Hazir_Kahve_FaliTest {
    @Rule
    public BackendRule site = new BackendRule();

    @Before
    public void device() {
        ScreenHelp.device();
    }

    @Test
    public void aMemberGetsACupPhotoFromTheSiteFillsTheFormAndSendsTheFortune() {
        Store.Member ayse = site.logIn("ayse");
        Hazir_Kahve_Fali screen = open(this, "Hazır Kahve Falı", Hazir_Kahve_Fali.class);
        // The photo flag and the limit text both come from the site, so the test waits for both
        // before asserting anything.
        ScreenHelp.after(site, () -> screen.fotoYüklendi && screen.kalanfallimiti.getText().toString().contains("5 adet"));
        assertEquals("Fincanınız seçildi", screen.burcadi.getText().toString());

        // The app's own message while no marital status is chosen.
        screen.spinnerMarital.setSelection(0);
        screen.falgonderbtn.performClick();
        assertTrue(shows("Lütfen medeni halinizi seçin."));

        // Index 2 must arrive in the stored fortune as the string "2" under "medenihal".
        screen.spinnerMarital.setSelection(2);
        screen.falgonderbtn.performClick();
        press(DialogInterface.BUTTON_POSITIVE);

        site.waitFor(() -> shows("Falınız alındı. Falınız 10 saat içinde bakılacak."));
        List<Store.Fortune> sent = site.backend.store.fortunes(ayse, "kahve");
        assertEquals(1, sent.size());
        assertEquals("hazir", sent.get(0).fields.get("mode"));
        // The sent photo name must equal the screen's own resimlink, so the form sends the photo
        // it was given by the site.
        assertEquals(screen.resimlink, sent.get(0).fields.get("fotoname"));
        assertEquals("2", sent.get(0).fields.get("medenihal"));
        assertTrue(sent.get(0).waiting());
    }

    @Test
    public void whenTheDailyLimitIsUsedUpTheFormClosesAndOffersTheStore() {
        Store.Member ayse = site.logIn("ayse");
        // Five stored coffee fortunes use up the daily limit, the same 5 the first test reads as
        // remaining.
        for (int k = 0; k < 5; k++) {
            site.backend.store.addFortune(ayse, "kahve", new HashMap<String, String>(), new HashMap<String, byte[]>());
        }
        Hazir_Kahve_Fali screen = open(this, "Hazır Kahve Falı", Hazir_Kahve_Fali.class);
        site.waitFor(() -> shows("Fal limitiniz doldu"));
        assertEquals(View.INVISIBLE, screen.falgonderbtn.getVisibility());
        assertEquals("Bugün Hazır Fotolu Kahve Falı Limitiniz Bitmiştir. >Ekstra Limit Al<", screen.kalanfallimiti.getText().toString());

        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Magaza.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The count stays at 5: accepting the dialog only opens the store and submits nothing.
        assertEquals(5, site.backend.store.fortunes(ayse, "kahve").size());
    }
}
