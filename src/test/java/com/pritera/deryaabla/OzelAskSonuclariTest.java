/*
 * Checks the private love-reading results list. A test stores two requests for the logged-in
 * member with the same fields the request screen posts, and answers one of them in the backend. It
 * then opens the results screen and reads the texts of the views the adapter builds for each row.
 * Only the partner's name differs between the requests, which is how the rows are told apart.
 */
package com.pritera.deryaabla;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import backend.Store;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OzelAskSonuclariTest {
    @Rule
    public BackendRule site = new BackendRule();

    /** A private love request with the fields Ozel_Ask_Fali posts. */
    Store.Fortune reading(Store.Member m, String partner) {
        Map<String, String> f = new HashMap<>();
        String[] kv = {"islem", "askfaligonder", "ad1", "Ayşe", "ad2", partner, "yas1", "28", "yas2", "30",
                "burc1", "Koç", "burc2", "Aslan", "medeni1", "Bekar", "medeni2", "Bekar", "ekbilgi", "İki yıldır tanışıyoruz",
                "siparisid", "", "kullanici", m.name, "pushid", "t", "kredi", "25", "isCouponUsed", "false",
                "couponCode", "", "couponRate", "0.0", "couponType", "ozelask", "isGeneralCoupon", "false"};
        // Keys and values alternate in kv, so the loop reads them in pairs.
        for (int k = 0; k < kv.length; k += 2) f.put(kv[k], kv[k + 1]);
        // Stored as type "ozelask" with no attached files.
        return site.backend.store.addFortune(m, "ozelask", f, new HashMap<String, byte[]>());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void bothPeopleAndTheAnswerShowAndAWaitingOneShowsAsWaiting() {
        Store.Member m = site.logIn("ayse");
        Store.Fortune answered = reading(m, "Mehmet");
        reading(m, "Ali");
        // Only Mehmet's request gets an answer; Ali's stays waiting.
        site.backend.store.answer(answered.id, "Uyumunuz yüksek.", "Derya");

        OzelAskSonuclari screen = Robolectric.buildActivity(OzelAskSonuclari.class).setup().get();
        ListView list = screen.findViewById(R.id.liste);
        site.waitFor(() -> list.getAdapter() != null);

        // Both requests show; Ali's, added later, comes first at position 0.
        assertEquals(2, list.getAdapter().getCount());
        View waiting = list.getAdapter().getView(0, null, list), done = list.getAdapter().getView(1, null, list);
        assertEquals(screen.getString(R.string.oas_5), text(waiting, R.id.falsonuc));
        // The second person's block joins ad2, burc2, yas2 and medeni2 with newlines: Ali, Aslan,
        // 30, Bekar.
        assertEquals("Ali\nAslan\n30\nBekar", text(waiting, R.id.kisi2));
        assertEquals("Uyumunuz yüksek.", text(done, R.id.falsonuc));
        // The first person's block is built the same way from ad1, burc1, yas1 and medeni1.
        assertEquals("Ayşe\nKoç\n28\nBekar", text(done, R.id.kisibilgi));
        assertEquals("İki yıldır tanışıyoruz", text(done, R.id.ekbilgi));
        // An answered reading shows the oas_4 read label, while the waiting row's result text is
        // oas_5.
        assertEquals(screen.getString(R.string.oas_4), text(done, R.id.okunma));
    }
}
