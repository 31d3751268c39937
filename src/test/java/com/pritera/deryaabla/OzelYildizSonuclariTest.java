/*
 * Checks that OzelYildizSonuclari lists a member's private star-name requests. An unanswered
 * request should show a placeholder. An answered one should show the answer, the birth details
 * joined into one block, and the extra note. Requests are stored directly through the backend
 * store with the fields the request form posts, and image loading is set up as on a device before
 * the screen opens.
 */
package com.pritera.deryaabla;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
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
public class OzelYildizSonuclariTest {
    @Rule
    public BackendRule site = new BackendRule();

    @Before
    public void imagesLoadAsOnADevice() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** A private star-name request with the fields Ozel_Yildizname posts. */
    Store.Fortune reading(Store.Member m) {
        Map<String, String> f = new HashMap<>();
        // The answered row's kisibilgi text is built from ad, dogum, dogumsaat, sehir, medeni and
        // cinsiyet, so changing any of these values changes the string expected below.
        String[] kv = {"islem", "yildizfaligonder", "ad", "Ayşe", "dogum", "01.02.1995", "cinsiyet", "Kadın",
                "medeni", "Bekar", "ekbilgi", "Yeni bir iş", "dogumsaat", "08:30", "sehir", "İzmir", "pushid", "t",
                "kredi", "34", "isCouponUsed", "false", "couponCode", "", "couponRate", "0.0", "couponType", "ozelyildiz",
                "isGeneralCoupon", "false", "siparisid", "", "kullanici", m.name};
        for (int k = 0; k < kv.length; k += 2) f.put(kv[k], kv[k + 1]);
        return site.backend.store.addFortune(m, "ozelyildiz", f, new HashMap<String, byte[]>());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theBirthDetailsAndTheAnswerShowAndAWaitingOneShowsAsWaiting() {
        Store.Member m = site.logIn("ayse");
        Store.Fortune answered = reading(m);
        reading(m);
        site.backend.store.answer(answered.id, "Yıldızın parlak.", "Derya");

        OzelYildizSonuclari screen = Robolectric.buildActivity(OzelYildizSonuclari.class).setup().get();
        ListView list = screen.findViewById(R.id.liste);
        site.waitFor(() -> list.getAdapter() != null);

        assertEquals(2, list.getAdapter().getCount());
        // The unanswered request, added second, is row 0.
        View waiting = list.getAdapter().getView(0, null, list), done = list.getAdapter().getView(1, null, list);
        // A waiting row shows the snc_c_5 resource in place of an answer.
        assertEquals(screen.getString(R.string.snc_c_5), text(waiting, R.id.falsonuc));
        assertEquals("Yıldızın parlak.", text(done, R.id.falsonuc));
        // Trace: ad "Ayşe" on the first line; dogum, dogumsaat and sehir joined by spaces as
        // "01.02.1995 08:30 İzmir"; then medeni "Bekar" and cinsiyet "Kadın", each on its own
        // line.
        assertEquals("Ayşe\n01.02.1995 08:30 İzmir\nBekar\nKadın", text(done, R.id.kisibilgi));
        assertEquals("Yeni bir iş", text(done, R.id.ekbilgi));
    }
}
