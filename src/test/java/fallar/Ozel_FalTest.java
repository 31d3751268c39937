/*
 * Robolectric tests for the private coffee fortune screen, which sends a ready set of cup photos
 * to a teller the member chooses. `fill` first checks the missing-photo alert, then fakes the
 * ready-photo result, fills in the details and picks the first teller through
 * OzelTarotFaliTest.chooseTeller. After that a second send click sends the fortune. The tests
 * check the price, the fields that are stored, the credits, what happens when the teller has
 * turned busy, and the case where the app's credit count is higher than the account's.
 */
package fallar;

import android.content.Intent;
import android.widget.EditText;

import com.pritera.deryaabla.BackendRule;
import com.pritera.deryaabla.Magaza;
import com.pritera.deryaabla.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import backend.Store;
import valvara.OzelFalBildirimServis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Ozel_FalTest {
    @Rule
    public BackendRule site = new BackendRule();

    Ozel_Fal fill() {
        Ozel_Fal fal = Robolectric.buildActivity(Ozel_Fal.class, new Intent()).setup().get();
        Screens.click(fal, R.id.ozelfalgonder);
        // Sending before any photos are added gives this alert.
        assertEquals("Lütfen önce fincanınızın fotoğraflarını ekleyin.", Screens.alert());
        Screens.click(fal, R.id.hazirfotobuton);
        ShadowActivity.IntentForResult ready = shadowOf(fal).getNextStartedActivityForResult();
        assertEquals(Ozel_Fal_Hazir_Foto.class.getName(), ready.intent.getComponent().getClassName());
        // Instead of running Ozel_Fal_Hazir_Foto, the test answers it with three photo names and a
        // saucer name.
        shadowOf(fal).receiveResult(ready.intent, android.app.Activity.RESULT_OK, new Intent()
                .putExtra("foto1", "f1.jpg").putExtra("foto2", "f2.jpg").putExtra("foto3", "f3.jpg").putExtra("tabak", "t1.jpg"));
        Screens.details(fal, R.id.bilgilerhead, "Ayşe");
        ((EditText) fal.findViewById(R.id.niyet)).setText("Sağlık");
        // A send with no teller chosen opens the teller chooser, and the next line answers it with
        // the first teller.
        Screens.click(fal, R.id.ozelfalgonder);
        OzelTarotFaliTest.chooseTeller(site, fal, 0);
        return fal;
    }

    @Test
    public void aReadySetOfCupPhotosGoesToTheChosenTeller() {
        Store.Member ayse = site.logIn("ayse");
        Store.Member lale = Screens.teller(site.backend.store, "lale", "Lale Hanım", 30);
        Screens.credits(ayse, 35);
        Ozel_Fal fal = fill();
        // The teller's price of 30 is shown once she is chosen.
        assertEquals("30 Kredi", Screens.text(fal, R.id.falcikredi));
        Screens.click(fal, R.id.ozelfalgonder);
        site.waitFor(() -> Screens.alert().startsWith("Özel falınız Lale Hanım"));

        Store.Fortune sent = site.backend.store.fortunes(ayse, "ozelfal").get(0);
        assertTrue(sent.waiting());
        // "foto4" holds the saucer photo from the "tabak" extra, and "hazir" is "1" for a ready
        // set.
        assertEquals("f1.jpg|t1.jpg|1|" + lale.id + "|Sağlık", sent.fields.get("foto1") + "|" + sent.fields.get("foto4") + "|"
                + sent.fields.get("hazir") + "|" + sent.fields.get("falci") + "|" + sent.fields.get("niyet"));
        // 35 credits minus the teller's 30 leave 5.
        assertEquals(5, ayse.credits);
        assertEquals(5, Screens.localCredits(ayse));
        assertEquals(OzelFalBildirimServis.class.getName(), shadowOf(fal).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aTellerWhoTurnedBusyIsAskedAboutAndTooFewCreditsAreRefused() {
        Store.Member ayse = site.logIn("ayse");
        Store.Member lale = Screens.teller(site.backend.store, "lale", "Lale Hanım", 30);
        Screens.credits(ayse, 35);
        Ozel_Fal fal = fill();
        // The teller is marked busy after she was chosen, so the site's check at send time notices
        // it.
        lale.data.put("mesgul", "1");
        Screens.click(fal, R.id.ozelfalgonder);
        // The question comes up before anything is stored.
        site.waitFor(() -> Screens.question() != null && Screens.allText(Screens.question()).contains("Yorumcu şu an meşgul"));
        assertTrue(site.backend.store.fortunes(ayse, "ozelfal").isEmpty());
        // Answering yes sends anyway and records "mesgulolduguhalde" as "1".
        Screens.yes();
        site.waitFor(() -> Screens.alert().startsWith("Özel falınız"));
        assertEquals("1", site.backend.store.fortunes(ayse, "ozelfal").get(0).fields.get("mesgulolduguhalde"));

        lale.data.put("mesgul", "0");
        // After the first send only 5 credits are left, which is less than 30, so this send opens
        // the store.
        Ozel_Fal again = fill();
        Screens.click(again, R.id.ozelfalgonder);
        assertEquals(Magaza.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        // The app side is set to 30 and then the account is lowered to 10. The screen sees enough
        // credits, but the site refuses.
        Screens.credits(ayse, 30);
        ayse.credits = 10;
        Ozel_Fal stale = fill();
        Screens.click(stale, R.id.ozelfalgonder);
        site.waitFor(() -> Screens.alert().startsWith("Krediniz bu fal için yetersiz."));
        // Only the fortune from the busy-teller step is stored.
        assertEquals(1, site.backend.store.fortunes(ayse, "ozelfal").size());
    }
}
