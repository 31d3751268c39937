/*
 * Seeds two coffee dictionary entries and drives the dictionary's search box as a guest. A word
 * finds one entry and its dialog, a cleared field lists every entry, and a single letter is turned
 * away with the app's message.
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

/** The fortune dictionary from its home card, for a guest: a search, an entry, all entries and the app's own message. */
@RunWith(RobolectricTestRunner.class)
public class Fal_SozlukTest {
    @Rule
    public BackendRule site = new BackendRule();

    @Before
    public void device() {
        ScreenHelp.device();
    }

    @Test
    public void aWordFindsItsSymbolAClearedFieldListsAllAndOneLetterGetsTheAppsMessage() {
        // The two titles start with different letters, which makes it plain which entry a search
        // matched.
        site.backend.store.addRecord(null, "kahvesozluk", "baslik", "Kuş", "icerik", "Yakında güzel bir haber alacaksın.");
        site.backend.store.addRecord(null, "kahvesozluk", "baslik", "Balık", "icerik", "Bolluk ve kısmet gelecek.");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        Intent intent = openCard(main, "Fal Sözlüğü");
        assertEquals(Fal_Sozluk.class.getName(), intent.getComponent().getClassName());
        Fal_Sozluk dictionary = Robolectric.buildActivity(Fal_Sozluk.class, intent).setup().get();

        // Lower-case kuş still finds Kuş, so for this word the search does not depend on case.
        dictionary.searchView.setQuery("kuş", true);
        // The list has no adapter until the first results arrive, so its appearance marks the
        // search as done.
        site.waitFor(() -> dictionary.resultList.getAdapter() != null);
        assertEquals(1, dictionary.resultList.getAdapter().getCount());
        // performItemClick with a null view is enough to run the list's item handler for row 0.
        dictionary.resultList.performItemClick(null, 0, 0);
        idle(0);
        // The dialog joins a heading built around the title with the entry text, after a space and
        // a line break.
        assertEquals(true, shown("Kahve Falında Kuş Simgesi \nYakında güzel bir haber alacaksın."));

        // The search view sends no empty word on submit; clearing the field searches with one.
        dictionary.searchView.setQuery("", true);
        site.waitFor(() -> dictionary.resultList.getAdapter().getCount() == 2);
        // Balık was added second yet comes first, so the full list is not kept in insertion order.
        assertEquals("Balık", dictionary.resultList.getAdapter().getItem(0));

        dictionary.searchView.setQuery("b", true);
        idle(0);
        // A one-letter word gets the two-letter rule's message instead of results.
        assertEquals(true, shown("Arama için en az iki harf yazmalısınız."));
    }
}
