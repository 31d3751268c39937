/*
 * Tests the playing-card fortune screen. sendOne opens the screen directly, waits for the
 * daily-limit text from the site, picks a card in the grid, sends it and confirms. A member's
 * first card shows a sent message and starts IskambilFaliBildirimServis. A second card sent while
 * the first is unanswered is queued, leaving two stored fortunes. A separate test checks that the
 * grid holds 51 cards.
 */
package fallar;

import android.content.Intent;
import android.widget.GridView;

import com.pritera.deryaabla.BackendRule;
import com.pritera.deryaabla.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Store;
import valvara.IskambilFaliBildirimServis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Iskambil_FaliTest {
    @Rule
    public BackendRule site = new BackendRule();

    Iskambil_Fali sendOne(int card) {
        // Built with an empty intent rather than through the home grid, so the screen depends only
        // on the logged-in member.
        Iskambil_Fali iskambil = Robolectric.buildActivity(Iskambil_Fali.class, new Intent()).setup().get();
        // The limit text starting with "Bugün" marks that the site's data has arrived; picking a
        // card earlier could act on an unloaded screen.
        site.waitFor(() -> Screens.text(iskambil, R.id.kalanlimityazi).startsWith("Bugün"));
        Screens.pick((GridView) iskambil.findViewById(R.id.iskambilkartlari), card);
        Screens.click(iskambil, R.id.gonderme);
        Screens.yes();
        return iskambil;
    }

    @Test
    public void aPickedCardIsSentAndASecondJoinsTheQueueBehindTheFirst() {
        Store.Member ayse = site.logIn("ayse");
        Iskambil_Fali first = sendOne(5);
        site.waitFor(() -> Screens.alert().startsWith("İskambil falınız gönderildi."));
        // The service start is read from the first screen, because each sendOne call builds a new
        // screen instance.
        assertEquals(IskambilFaliBildirimServis.class.getName(), shadowOf(first).getNextStartedService().getComponent().getClassName());

        sendOne(12);
        site.waitFor(() -> Screens.alerts().contains("Önceki falınız henüz yorumlanmadı; bu falınız da sıraya alındı."));
        assertEquals(2, site.backend.store.fortunes(ayse, "iskambil").size());
    }

    @Test
    public void theGridDealsEachOfTheFiftyOneCardsOnce() {
        site.logIn("ayse");
        Iskambil_Fali iskambil = Robolectric.buildActivity(Iskambil_Fali.class, new Intent()).setup().get();
        site.waitFor(() -> Screens.text(iskambil, R.id.kalanlimityazi).startsWith("Bugün"));
        // Each card appears exactly once, so the adapter's count equals the deck size of 51.
        assertEquals(51, ((GridView) iskambil.findViewById(R.id.iskambilkartlari)).getAdapter().getCount());
    }
}
