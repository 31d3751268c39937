/*
 * Seeds three dream entries and works the dream dictionary's search box as a guest. yıl matches
 * only Yılan, not Yağmur; an emptied field lists all three with Kedi first; and a one-letter word
 * brings the minimum length message.
 */
package ralroTix;

import android.content.Intent;

import com.pritera.deryaabla.BackendRule;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.ScreenHelp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.pritera.deryaabla.ScreenHelp.idle;
import static com.pritera.deryaabla.ScreenHelp.openCard;
import static com.pritera.deryaabla.ScreenHelp.shown;
import static org.junit.Assert.assertEquals;

/** The dream dictionary from its home card: a search, an entry, and the app's own message for a too short word. */
@RunWith(RobolectricTestRunner.class)
public class Ruya_TabirleriTest {
    @Rule
    public BackendRule site = new BackendRule();

    @Before
    public void device() {
        ScreenHelp.device();
    }

    @Test
    public void aWordFindsItsEntriesAnEmptyFieldListsAllAndOneLetterGetsTheAppsMessage() {
        site.backend.store.addRecord(null, "ruyatabiri", "baslik", "Yılan", "icerik", "Gizli bir düşmana işarettir.");
        site.backend.store.addRecord(null, "ruyatabiri", "baslik", "Yağmur", "icerik", "Bolluk ve berekete yorulur.");
        site.backend.store.addRecord(null, "ruyatabiri", "baslik", "Kedi", "icerik", "Sadakatsizliğe yorulur.");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        Intent intent = openCard(main, "Rüya Tabirleri");
        Ruya_Tabirleri dreams = Robolectric.buildActivity(Ruya_Tabirleri.class, intent).setup().get();

        // yıl shares only its first letter with Yağmur, so a single result shows the whole typed
        // part must match.
        dreams.searchView.setQuery("yıl", true);
        site.waitFor(() -> dreams.resultList.getAdapter() != null);
        assertEquals(1, dreams.resultList.getAdapter().getCount());
        assertEquals("Yılan", dreams.resultList.getAdapter().getItem(0));
        dreams.resultList.performItemClick(null, 0, 0);
        idle(0);
        // The heading is Rüyada, then the title, then Görmek, followed by a space, a line break
        // and the entry text.
        assertEquals(true, shown("Rüyada Yılan Görmek \nGizli bir düşmana işarettir."));

        // Unlike the coffee dictionary test, the field is emptied without submitting; the text
        // change alone reloads every entry.
        dreams.searchView.setQuery("", false);
        site.waitFor(() -> dreams.resultList.getAdapter().getCount() == 3);
        // Kedi was added last yet comes first, so the full list is not kept in insertion order.
        assertEquals("Kedi", dreams.resultList.getAdapter().getItem(0));

        dreams.searchView.setQuery("k", true);
        idle(0);
        // One letter, submitted, shows the message rather than a result list.
        assertEquals(true, shown("Arama için en az iki harf yazmalısınız."));
    }
}
