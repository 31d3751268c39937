/*
 * Checks, under Robolectric against the in-test backend held by BackendRule, that the home
 * screen's fortune-type dialog leads to OzelRuyaYorumlari and that this screen lists a member's
 * private dream requests. Answered and waiting requests are expected to render differently.
 * reading() builds the same key/value map the form would post and stores it straight through the
 * backend store, so the screen under test only reads. The test drives MainActivity's dialog,
 * follows the started intent into the list screen and waits for its adapter before inspecting
 * rows.
 */
package com.pritera.deryaabla;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OzelRuyaYorumlariTest {
    @Rule
    public BackendRule site = new BackendRule();

    /** A private dream request with the fields Ozel_Ruya_Form posts. */
    Store.Fortune reading(Store.Member m, String dream) {
        Map<String, String> f = new HashMap<>();
        // The pairs are flattened as key, value, key, value, and the loop below walks them two at
        // a time, so the array must keep an even length or kv[k + 1] throws.
        String[] kv = {"islem", "gonder", "bolge", "normalruya", "uyanma", "Sabah", "bilgiler", "Ayşe Bekar Kadın 28",
                "kullanici", m.name, "siparisid", "", "ruya", dream, "pushid", "t", "kredi", "19",
                "isCouponUsed", "false", "couponCode", "", "couponRate", "0.0", "couponType", "ozelruya",
                "isGeneralCoupon", "false", "sipid", ""};
        for (int k = 0; k < kv.length; k += 2) f.put(kv[k], kv[k + 1]);
        return site.backend.store.addFortune(m, "ozelruya", f, new HashMap<String, byte[]>());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theHomeListOfPrivateResultsOpensTheDreamReadingsWithTheAnswer() {
        Store.Member m = site.logIn("ayse");
        Store.Fortune answered = reading(m, "Denizde yüzüyordum.");
        // Only the first request gets an answer, so the list receives one waiting row and one
        // answered row.
        reading(m, "Uçuyordum.");
        site.backend.store.answer(answered.id, "Ferahlık geliyor.", "Derya");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.showFortuneTypeDialog(-1);
        // The test relies only on the dialog this call raises; its list holds the private dream
        // entry at position 4.
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.ld_choices);
        assertEquals("Özel Rüya Yorumu", choices.getAdapter().getItem(4));
        choices.performItemClick(null, 4, 4);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(OzelRuyaYorumlari.class.getName(), next.getComponent().getClassName());

        OzelRuyaYorumlari screen = Robolectric.buildActivity(OzelRuyaYorumlari.class, next).setup().get();
        ListView list = screen.findViewById(R.id.liste);
        // The adapter is set after the backend replies, so reading it before this wait could see
        // null.
        site.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // The waiting request, added second, comes back as row 0, ahead of the answered one added
        // first.
        View waiting = list.getAdapter().getView(0, null, list), done = list.getAdapter().getView(1, null, list);
        // A waiting row shows the ory_4 resource where the answer would be, while still showing
        // the dream text.
        assertEquals(screen.getString(R.string.ory_4), text(waiting, R.id.falsonuc));
        assertEquals("Uçuyordum.", text(waiting, R.id.ruya));
        assertEquals("Ferahlık geliyor.", text(done, R.id.falsonuc));
        assertEquals("Ayşe Bekar Kadın 28", text(done, R.id.kisibilgi));
    }
}
