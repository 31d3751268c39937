/*
 * A Robolectric test that runs the Katina card fortune from start to end. It enters through
 * Katina_Giris and checks the missing-spread and too-few-cards alerts. It then sends a three-card
 * spread and checks the fields and credits. Finally it answers the fortune on the site and checks
 * that the results screen lists the reading and marks it as read.
 */
package fallar;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pritera.deryaabla.BackendRule;
import com.pritera.deryaabla.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Ozel_Katina_FaliTest {
    @Rule
    public BackendRule site = new BackendRule();

    @Test
    public void aSpreadIsDrawnSentAndItsReadingShownOnceAnswered() {
        Store.Member ayse = site.logIn("ayse");
        Screens.credits(ayse, 30);
        Katina_Giris giris = Robolectric.buildActivity(Katina_Giris.class, new Intent()).setup().get();
        // The entry button starts Ozel_Katina_Fali, and its intent is used to build that screen.
        Screens.click(giris, R.id.katina_giris_btn);
        Intent next = shadowOf(giris).getNextStartedActivity();
        Ozel_Katina_Fali katina = Robolectric.buildActivity(Ozel_Katina_Fali.class, next).setup().get();

        Screens.click(katina, R.id.ozelfalgonder);
        assertEquals("Lütfen önce bir açılım seçin.", Screens.alert());
        ((Spinner) katina.findViewById(R.id.acilimspinner)).setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        GridView deck = katina.findViewById(R.id.katinakartlari);
        Screens.pick(deck, 1);
        Screens.pick(deck, 9);
        Screens.click(katina, R.id.ozelfalgonder);
        // Only two of the three cards are picked, so the send is refused.
        assertEquals("Lütfen 3 kart seçin.", Screens.alert());
        Screens.pick(deck, 30);
        // The counter shows picked and needed cards, here 3 of 3.
        assertEquals("Seçilen kart: 3 / 3", Screens.text(katina, R.id.secilenkarttext));
        Screens.details(katina, R.id.bilgilerhead, "Ayşe");
        ((EditText) katina.findViewById(R.id.niyet)).setText("Yeni evim");
        Screens.click(katina, R.id.ozelfalgonder);
        site.waitFor(() -> Screens.alert().startsWith("Katina falınız gönderildi."));

        Store.Fortune sent = site.backend.store.fortunes(ayse, "ozelkatina").get(0);
        assertEquals("uc_kart|Yeni evim", sent.fields.get("acilim") + "|" + sent.fields.get("niyet"));
        // 30 credits minus this spread's price leave 1, so the price works out to 29.
        assertEquals(1, ayse.credits);
        assertEquals(1, Screens.localCredits(ayse));

        // Answering on the site lets the results screen pick the reading up.
        site.backend.store.answer(sent.id, "Kartlarınız yeni bir başlangıç gösteriyor.", "Lale");
        Ozel_Katina_Fali_Sonuclari results = Robolectric.buildActivity(Ozel_Katina_Fali_Sonuclari.class, new Intent()).setup().get();
        ListView list = results.findViewById(R.id.listView);
        // The screen shows what it read a second after the reply comes.
        site.waitFor(() -> {
            // Each check moves the clock 500 ms so the screen's delayed display of the reply can
            // run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return list.getAdapter() != null && list.getAdapter().getCount() == 1;
        });
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("Yeni evim", ((TextView) row.findViewById(R.id.niyet)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.elementsonuc)).getText().toString().contains("Kartlarınız yeni bir başlangıç gösteriyor."));
        // Showing the reading sets the fortune's "okunma" data to "1".
        site.waitFor(() -> "1".equals(sent.data.get("okunma")));
    }
}
