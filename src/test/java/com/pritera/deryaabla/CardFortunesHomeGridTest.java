/*
 * Robolectric tests of the home screen in MainActivity, run against the in-process backend that
 * BackendRule provides. Each test sets up the member or site settings first and then builds the
 * activity, because setup() runs the screen's creation and loading. It then reads the grid adapter
 * and HomeFragment's card list, binds a holder to one position by hand, clicks it, and checks the
 * activity the shadow recorded as started. The last test only reads the card list, checking where
 * the full-width ad rows sit and how wide they are.
 */
package com.pritera.deryaabla;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import fallar.Ask_Fali;
import fallar.Baht_Fali;
import fallar.Cin_Fali;
import fallar.ElitKahveFali;
import fallar.Hazir_Kahve_Fali;
import fallar.Iskambil_Fali;
import fallar.Katina_Giris;
import fallar.Melek_Fali;
import fallar.OzelTarotFali;
import fallar.Ozel_Ask_Fali;
import fallar.Ozel_Fal;
import fallar.Renk_Fali;
import fallar.Screens;
import fallar.Tarot_Fali;
import fallar.Ugurlu_Sayi;
import fallar.Yildizname_Fali;
import unnamed.FortuneCard;
import unnamed.FortuneGridAdapter;
import unnamed.HomeFragment;
import unnamed.TopItemsAdapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CardFortunesHomeGridTest {
    /**
     * JUnit 4 makes a new test instance for each test method, so each test gets its own rule and
     * backend state.
     */
    @Rule
    public BackendRule site = new BackendRule();

    @Test
    public void eachCardAndPrivateFortuneOpensFromTheHomeGridForAMember() {
        // Logging in before the activity is built means the grid and its click handlers see a
        // member from the start.
        site.logIn("ayse");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        RecyclerView grid = main.findViewById(R.id.anasayfagrid);
        FortuneGridAdapter adapter = (FortuneGridAdapter) grid.getAdapter();
        List<FortuneCard> cards = HomeFragment.getInstance().fortuneCards;

        // Each title maps to the screen its card must open. Found entries are removed, and
        // LinkedHashMap keeps the leftovers in listing order, so the final assertion prints the
        // missing titles in order.
        Map<String, Class<?>> screens = new LinkedHashMap<>();
        screens.put("Özel Kahve Falı", Ozel_Fal.class);
        screens.put("Tarot Falı", Tarot_Fali.class);
        screens.put("Özel Tarot", OzelTarotFali.class);
        screens.put("Aşk Falı", Ask_Fali.class);
        screens.put("Özel Aşk Falı", Ozel_Ask_Fali.class);
        screens.put("Melek Falı", Melek_Fali.class);
        screens.put("İskambil Falı", Iskambil_Fali.class);
        screens.put("Baht Falı", Baht_Fali.class);
        screens.put("Yıldızname", Yildizname_Fali.class);
        screens.put("Özel Yıldızname", Ozel_Yildizname.class);
        screens.put("Özel Rüya Yorumu", Ozel_Ruya_Yorumu.class);
        screens.put("Katina Falı", Katina_Giris.class);
        screens.put("Hazır Kahve Falı", Hazir_Kahve_Fali.class);
        screens.put("Elit Kahve Falı", ElitKahveFali.class);
        screens.put("Çin Falı", Cin_Fali.class);
        screens.put("Renk Falı", Renk_Fali.class);
        screens.put("Uğurlu Sayı", Ugurlu_Sayi.class);
        for (int position = 0; position < cards.size(); position++) {
            FortuneCard card = cards.get(position);
            // Null entries, ad rows (empty titles) and cards not listed here are skipped. Once a
            // title has been removed, a later card with the same title is also skipped, so each
            // screen is checked once.
            if (card == null || !screens.containsKey(card.getTitle())) {
                continue;
            }
            // A new holder bound to this exact position tests the listener the adapter sets for
            // that position. It does not depend on which rows the RecyclerView has laid out.
            FortuneGridAdapter.ItemHolder holder = adapter.onCreateViewHolder(grid, 0);
            adapter.onBindViewHolder(holder, position);
            holder.background.performClick();
            // remove() returns the expected class and also marks the title as found. The title is
            // the failure message, so a mismatch names the card.
            assertEquals(card.getTitle(), screens.remove(card.getTitle()).getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // An empty map means every listed screen was reached from some card on the grid.
        assertEquals("{}", screens.toString());
    }

    @Test
    public void inTheNewYearCampaignTheCardOnTheSeventhPlaceStillOpensItsScreen() {
        site.logIn("ayse");
        // The campaign setting is stored before the activity starts. newYearMode is set
        // asynchronously, so the test waits for it before reading the grid.
        site.backend.store.settings.put("yeniyil", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        site.waitFor(() -> main.newYearMode);
        RecyclerView grid = main.findViewById(R.id.anasayfagrid);
        FortuneGridAdapter adapter = (FortuneGridAdapter) grid.getAdapter();
        // In this mode place 6 holds a card. The last test expects an ad row at place 6 without
        // the campaign, so the two layouts differ there.
        assertEquals("Özel Tarot", HomeFragment.getInstance().fortuneCards.get(6).getTitle());
        FortuneGridAdapter.ItemHolder holder = adapter.onCreateViewHolder(grid, 0);
        adapter.onBindViewHolder(holder, 6);
        holder.background.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        // The null check turns a missing start into an assertion failure instead of a
        // NullPointerException.
        assertEquals(OzelTarotFali.class.getName(), opened == null ? null : opened.getComponent().getClassName());
    }

    @Test
    public void theTopStripShowsThePanelsItemWhoseTapOpensItsScreenOrTheLogInForAGuest() throws Exception {
        // The panel endpoint is answered before the activity starts. Its single item asks for
        // sign-up ("needSignUp" "1") and names the shop screen through "className".
        Screens.panel(site, "/panel/specialfortune", "shortTitle", "Kredi Al", "className", "magaza", "needSignUp", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        RecyclerView strip = HomeFragment.getInstance().topItemsRecycler;
        // The strip fills asynchronously; exactly one item is expected, matching the one panel
        // entry.
        site.waitFor(() -> strip.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, strip.getVisibility());
        TopItemsAdapter adapter = (TopItemsAdapter) strip.getAdapter();
        TopItemsAdapter.ItemHolder item = adapter.onCreateViewHolder(strip, 0);
        adapter.onBindViewHolder(item, 0);
        assertEquals("Kredi Al", item.title.getText().toString());
        // With no login the tap opens the login screen. After logIn the same bound holder opens
        // the shop, so the listener checks login state at click time.
        item.itemView.performClick();
        assertEquals(LoginYeni.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        site.logIn("ayse");
        item.itemView.performClick();
        assertEquals(Magaza.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFullWidthAdRowsKeepEverySeventhPlaceOfTheGrid() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        RecyclerView grid = main.findViewById(R.id.anasayfagrid);
        List<FortuneCard> cards = HomeFragment.getInstance().fortuneCards;
        List<Integer> adRows = new ArrayList<>();
        for (int position = 0; position < cards.size(); position++) {
            // Ad rows are cards with an empty title. This loop has no null check, so a null card
            // would fail the test.
            if (cards.get(position).getTitle().isEmpty()) {
                adRows.add(position);
                // A span size of 3 makes the ad row take three spans, a whole row in a grid three
                // spans wide.
                assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup().getSpanSize(position));
            }
        }
        // Ads sit at places 7k+6 (6, 13, 20, 27, 34), so the list has at least 35 entries.
        assertEquals("[6, 13, 20, 27, 34]", adRows.toString());
    }
}
