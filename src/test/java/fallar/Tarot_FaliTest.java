/*
 * Drives the tarot screen for a logged-in member against the test backend held by the rule. The
 * first test picks a card, sends it, and checks the stored fortune, the alert and the notification
 * service that starts. The second test fills the daily limit of three, then checks both ways past
 * it: going to the store screen, or paying four credits for one more fortune. Each screen is built
 * through Robolectric with setup(), so its create, start and resume run before any check.
 */
package fallar;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.pritera.deryaabla.BackendRule;
import com.pritera.deryaabla.Magaza;
import com.pritera.deryaabla.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

import backend.Store;
import valvara.TarotFaliBildirimServis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Tarot_FaliTest {
    @Rule
    public BackendRule site = new BackendRule();

    @Test
    public void aPickedCardIsSentAndWaitsForTheTeller() {
        Store.Member ayse = site.logIn("ayse");
        Tarot_Fali tarot = Robolectric.buildActivity(Tarot_Fali.class, new Intent()).setup().get();
        TextView limit = tarot.findViewById(R.id.kalanlimityazi);
        // The screen loads the remaining limit from the backend, so the label is awaited rather
        // than read at once; a fresh member starts with three.
        site.waitFor(() -> limit.getText().toString().equals("Bugün 3 adet fal limitiniz kalmıştır."));

        Screens.pick((GridView) tarot.findViewById(R.id.tarotkartlari), 7);
        // Tapping send raises a confirmation, which Screens.yes accepts before the fortune goes
        // out.
        Screens.click(tarot, R.id.gonderme);
        Screens.yes();
        site.waitFor(() -> Screens.alert().startsWith("Tarot falınız gönderildi."));

        List<Store.Fortune> sent = site.backend.store.fortunes(ayse, "tarot");
        assertEquals(1, sent.size());
        // The fortune stays waiting because no teller has answered it yet.
        assertTrue(sent.get(0).waiting());
        assertEquals("Tarot falınız gönderildi. Sonucunuz 2 dakika içinde Fallarım bölümünde olacak.", Screens.alert());
        // After sending, the screen starts the tarot notification service, seen as the next
        // started service on the shadow.
        assertEquals(TarotFaliBildirimServis.class.getName(), shadowOf(tarot).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aFullDailyLimitSendsToTheStoreOrTakesFourCreditsForOneMore() {
        Store.Member ayse = site.logIn("ayse");
        // Three answered tarot fortunes on the same day use up the daily limit of three, so the
        // screen opens already at its limit.
        for (int k = 0; k < 3; k++) {
            site.backend.store.answer(site.backend.store.addFortune(ayse, "tarot", new HashMap<>(), new HashMap<>()).id, "Yorum", "Lale");
        }
        Tarot_Fali tarot = Robolectric.buildActivity(Tarot_Fali.class, new Intent()).setup().get();
        // At the limit the screen asks a question at once; with no credits, yes takes the member
        // to Magaza.
        site.waitFor(() -> Screens.question() != null);
        assertEquals("Bugün Tarot Falı Limitiniz Bitmiştir. >Ekstra Limit Al<", Screens.text(tarot, R.id.kalanlimityazi));
        assertEquals(View.INVISIBLE, tarot.findViewById(R.id.gonderme).getVisibility());
        Screens.yes();
        assertEquals(Magaza.class.getName(), shadowOf(tarot).getNextStartedActivity().getComponent().getClassName());

        // With 5 credits, the same yes instead buys one more fortune and shows the send button
        // again.
        Screens.credits(ayse, 5);
        tarot = Robolectric.buildActivity(Tarot_Fali.class, new Intent()).setup().get();
        site.waitFor(() -> Screens.question() != null);
        Screens.yes();
        assertEquals(View.VISIBLE, tarot.findViewById(R.id.gonderme).getVisibility());
        Screens.pick((GridView) tarot.findViewById(R.id.tarotkartlari), 0);
        Screens.click(tarot, R.id.gonderme);
        Screens.yes();
        site.waitFor(() -> Screens.alert().startsWith("Tarot falınız gönderildi."));
        // The extra fortune records the four credits it cost, and the balance follows: 5 minus 4
        // leaves 1.
        assertEquals("4", site.backend.store.fortunes(ayse, "tarot").get(0).fields.get("ekstralimit"));
        assertEquals(1, ayse.credits);
    }
}
