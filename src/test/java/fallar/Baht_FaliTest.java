/*
 * Sends a destiny fortune with a name and an age, then opens the screen again and tries a second
 * send while the first is still waiting. The first send shows the app's sent message, stores a
 * waiting fortune and starts its notification service. On the next opening the daily limit has
 * dropped from 3 to 2. The backend refuses the second send, so one fortune remains.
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

import backend.Store;
import valvara.BahtFaliBildirimServis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Baht_FaliTest {
    @Rule
    public BackendRule site = new BackendRule();

    @Test
    public void aNameAndAgeAreSentOnceAndASecondTryWaitsForTheFirst() {
        Store.Member ayse = site.logIn("ayse");
        Baht_Fali baht = Robolectric.buildActivity(Baht_Fali.class, new Intent()).setup().get();
        // Waiting for the limit text ensures the backend load has finished; 3 is the allowance
        // before any send.
        site.waitFor(() -> Screens.text(baht, R.id.kalanlimityazi).startsWith("Bugün 3"));
        ((TextView) baht.findViewById(R.id.ad1)).setText("Ayşe");
        ((Spinner) baht.findViewById(R.id.yas1)).setSelection(16);
        // Index 16 of the age spinner is sent as 30, as the assertion below shows.
        Screens.click(baht, R.id.kftpuankazan);
        Screens.yes();
        site.waitFor(() -> !Screens.alert().isEmpty());

        assertEquals("Baht falınız gönderildi. Sonucunuz yaklaşık 20 dakika içinde Fallarım bölümünde olacak.", Screens.alert());
        Store.Fortune sent = site.backend.store.fortunes(ayse, "baht").get(0);
        assertTrue(sent.waiting());
        assertEquals("Ayşe 30", sent.fields.get("ad") + " " + sent.fields.get("yas"));
        assertEquals(BahtFaliBildirimServis.class.getName(), shadowOf(baht).getNextStartedService().getComponent().getClassName());

        Baht_Fali again = Robolectric.buildActivity(Baht_Fali.class, new Intent()).setup().get();
        // The first send lowered the day's count from 3 to 2.
        site.waitFor(() -> Screens.text(again, R.id.kalanlimityazi).startsWith("Bugün 2"));
        ((TextView) again.findViewById(R.id.ad1)).setText("Ayşe");
        Screens.click(again, R.id.kftpuankazan);
        Screens.yes();
        site.waitFor(() -> Screens.alert().startsWith("Falınız gönderilemedi. Lütfen bilgilerinizi"));
        // The same name sent while the first fortune waits is refused, so the store still holds
        // one.
        assertEquals(1, site.backend.store.fortunes(ayse, "baht").size());
    }
}
