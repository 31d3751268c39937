/*
 * A Robolectric test for the angel-card screen. It logs a member in, waits for the daily limit
 * text, and checks that sending without a picked card gives the app's own message. It then picks a
 * card, confirms the question, and checks both the success alert and the fortune left waiting in
 * the store under "melek" with the entered name.
 */
package fallar;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.pritera.deryaabla.BackendRule;
import com.pritera.deryaabla.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class Melek_FaliTest {
    @Rule
    public BackendRule site = new BackendRule();

    @Test
    public void aNameAndAnAngelCardAreSentAndNoCardGetsTheAppsMessage() {
        Store.Member ayse = site.logIn("ayse");
        Melek_Fali melek = Robolectric.buildActivity(Melek_Fali.class, new Intent()).setup().get();
        // Waiting for the limit text ("Bugün 3...") makes sure the site has answered before the
        // form is used.
        site.waitFor(() -> Screens.text(melek, R.id.kalanlimityazi).startsWith("Bugün 3"));
        ((TextView) melek.findViewById(R.id.ad1)).setText("Ayşe");
        Screens.click(melek, R.id.gonderme);
        // No card is picked yet, so the screen refuses before it asks the site anything.
        assertEquals("Lütfen önce melek kartlarından birini seçin.", Screens.alert());

        // This picks the grid item at position 3 as the angel card.
        Screens.pick((GridView) melek.findViewById(R.id.tarotkartlari), 3);
        Screens.click(melek, R.id.gonderme);
        // The send first asks for confirmation, and only the yes answer goes on to the site.
        Screens.yes();
        site.waitFor(() -> Screens.alert().startsWith("Melek falınız gönderildi."));
        assertEquals("Melek falınız gönderildi. Sonucunuz yaklaşık 10 dakika içinde Fallarım bölümünde olacak.", Screens.alert());
        Store.Fortune sent = site.backend.store.fortunes(ayse, "melek").get(0);
        // A newly sent fortune is still waiting for an answer.
        assertTrue(sent.waiting());
        assertEquals("Ayşe", sent.fields.get("ad1"));
    }
}
