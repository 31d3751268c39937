/*
 * Tests the love fortune form. The screen is used only once the backend's daily limit text,
 * starting at 3, has loaded. Two names and some spinner picks are filled in, and the send button
 * asks for confirmation. A good send stores a waiting fortune with the fields as sent and starts
 * the notification service. A missing second name is refused by the app with no question, and a
 * name with digits is refused by the backend, which then stores nothing.
 */
package fallar;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.pritera.deryaabla.BackendRule;
import com.pritera.deryaabla.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import backend.Store;
import valvara.AskFaliBildirimServis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Ask_FaliTest {
    @Rule
    public BackendRule site = new BackendRule();

    Ask_Fali open() {
        Ask_Fali ask = Robolectric.buildActivity(Ask_Fali.class, new Intent()).setup().get();
        // The limit text comes from the backend, so waiting for it ensures the screen's first load
        // has finished before any field is touched.
        site.waitFor(() -> Screens.text(ask, R.id.kalanlimityazi).startsWith("Bugün 3"));
        return ask;
    }

    @Test
    public void twoNamesAgesAndSignsAreSent() {
        Store.Member ayse = site.logIn("ayse");
        Ask_Fali ask = open();
        ((TextView) ask.findViewById(R.id.ad1)).setText("Ayşe");
        ((TextView) ask.findViewById(R.id.ad2)).setText("Mehmet");
        ((Spinner) ask.findViewById(R.id.yas1)).setSelection(9);
        ((Spinner) ask.findViewById(R.id.burc2)).setSelection(4);
        // Index 9 of the first age spinner is sent as 25. The untouched second age goes as 16,
        // which would also be index 0 if the age spinners count up by one.
        Screens.click(ask, R.id.kftpuankazan);
        Screens.yes();
        site.waitFor(() -> !Screens.alert().isEmpty());

        assertEquals("Aşk falınız gönderildi. Sonucunuz yaklaşık 15 dakika içinde Fallarım bölümünde olacak.", Screens.alert());
        Store.Fortune sent = site.backend.store.fortunes(ayse, "ask").get(0);
        assertTrue(sent.waiting());
        Map<String, String> f = sent.fields;
        assertEquals("Ayşe|Mehmet|25|16|Aslan", f.get("ad1") + "|" + f.get("ad2") + "|" + f.get("yas1") + "|" + f.get("yas2") + "|" + f.get("burc2"));
        assertEquals(AskFaliBildirimServis.class.getName(), shadowOf(ask).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aMissingNameGetsTheAppsMessageAndAFalseOneTheSitesRefusal() {
        Store.Member ayse = site.logIn("ayse");
        Ask_Fali ask = open();
        ((TextView) ask.findViewById(R.id.ad1)).setText("Ayşe");
        Screens.click(ask, R.id.kftpuankazan);
        assertEquals("Lütfen isimleri en az iki harf olacak şekilde yazın.", Screens.alert());
        // No question is open, so the app's check runs before any confirmation.
        assertEquals(null, Screens.question());

        ((TextView) ask.findViewById(R.id.ad2)).setText("xx123");
        Screens.click(ask, R.id.kftpuankazan);
        Screens.yes();
        site.waitFor(() -> Screens.alert().startsWith("Yazdığınız isim"));
        assertTrue(site.backend.store.fortunes(ayse, "ask").isEmpty());
    }
}
