/*
 * Robolectric tests for the private love fortune screen, which sends both partners' names and
 * extra details for the price the site sets. `open` fills in the same form each time, so each test
 * only sets credits and clicks send. The second test checks that too few credits bring up a
 * question about the store, and that a coupon made on the site's panel lowers the price.
 */
package fallar;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.pritera.deryaabla.BackendRule;
import com.pritera.deryaabla.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Store;
import valvara.OzelAskBildirimServis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Ozel_Ask_FaliTest {
    @Rule
    public BackendRule site = new BackendRule();

    /**
     * This fills both names, the second partner's marital status at spinner position 2, and the
     * extra details that the first test reads back.
     */
    Ozel_Ask_Fali open() {
        Ozel_Ask_Fali ask = Robolectric.buildActivity(Ozel_Ask_Fali.class, new Intent()).setup().get();
        ((TextView) ask.findViewById(R.id.ad1)).setText("Ayşe");
        ((TextView) ask.findViewById(R.id.ad2)).setText("Mehmet");
        ((Spinner) ask.findViewById(R.id.medeni2)).setSelection(2);
        ((EditText) ask.findViewById(R.id.ekbilgi)).setText("Üç yıldır birlikteyiz.");
        return ask;
    }

    @Test
    public void bothPartnersDetailsAreSentForTheSitesPrice() {
        Store.Member ayse = site.logIn("ayse");
        // 40 credits less the site's price leave 6, so that price works out to 34.
        Screens.credits(ayse, 40);
        Ozel_Ask_Fali ask = open();
        // The kftpuankazan button is the one that sends the form.
        Screens.click(ask, R.id.kftpuankazan);
        site.waitFor(() -> Screens.alert().startsWith("Özel aşk falınız gönderildi."));

        Store.Fortune sent = site.backend.store.fortunes(ayse, "ozelask").get(0);
        assertTrue(sent.waiting());
        // The three fields are joined with "|" so that one assertion checks them all.
        assertEquals("Ayşe|Mehmet|Üç yıldır birlikteyiz.", sent.fields.get("ad1") + "|" + sent.fields.get("ad2") + "|" + sent.fields.get("ekbilgi"));
        assertEquals(6, ayse.credits);
        assertEquals(6, Screens.localCredits(ayse));
        // A successful send starts OzelAskBildirimServis.
        assertEquals(OzelAskBildirimServis.class.getName(), shadowOf(ask).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void shortCreditsAskToVisitTheStoreAndACouponLowersThePrice() throws Exception {
        Store.Member ayse = site.logIn("ayse");
        // 30 credits are less than the price of 34, so the screen asks a question about the store
        // and sends nothing.
        Screens.credits(ayse, 30);
        Ozel_Ask_Fali ask = open();
        Screens.click(ask, R.id.kftpuankazan);
        assertTrue(Screens.allText(Screens.question()).contains("Krediniz bu işlem için yetersiz. Mevcut krediniz: 30."));
        assertTrue(site.backend.store.fortunes(ayse, "ozelask").isEmpty());

        // This makes an "ozelask" coupon ASKA25 with rate 0.25 through the site's panel.
        Screens.panel(site, "/panel/coupon", "code", "ASKA25", "rate", "0.25", "type", "ozelask");
        Ozel_Ask_Fali coupon = open();
        // Tapping the coupon image opens a dialog that has the code entry field.
        Screens.click(coupon, R.id.coupon_code_img);
        android.app.Dialog entry = Screens.dialogWith(R.id.coupon_code_area_edit_txt);
        ((EditText) entry.findViewById(R.id.coupon_code_area_edit_txt)).setText("ASKA25");
        entry.findViewById(R.id.coupon_send_btn).performClick();
        // With the coupon the price drops from 34 to 26, since 34 × 0.75 = 25.5 is shown here as
        // 26.
        site.waitFor(() -> coupon.kredi == 26);
        Screens.click(coupon, R.id.kftpuankazan);
        site.waitFor(() -> Screens.alert().startsWith("Özel aşk falınız gönderildi."));
        // 30 credits minus the reduced 26 leaves 4.
        assertEquals(4, ayse.credits);
    }
}
