/*
 * Tests of the fortune results screen. Requests and answers are placed straight into the backend
 * store, then the screen is opened with an "id" extra naming the fortune type. Here "1" lists
 * coffee, "6" fate, "2" tarot and "7" a type with no results. The list adapter arrives
 * asynchronously, so each test waits for it before building rows with getView.
 */
package com.pritera.deryaabla;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FalSonuclariTest {
    @Rule
    public BackendRule site = new BackendRule();

    @Before
    public void imagesLoadAsOnADevice() {
        // A device starts the image loader's provider from the manifest; Robolectric leaves it to the test.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** A coffee request with the fields Kahve_Fali posts (own photo, no extras). */
    Store.Fortune coffee(Store.Member m) {
        // The array alternates keys and values, and the loop steps by two. An odd-length array
        // would overrun at its last key.
        Map<String, String> f = new HashMap<>();
        // From these values the answered row later reads "Evli 30 Kadın\nAşk": "medenihal" 2, age
        // 30, "cinsiyet" 2 and "falkonu" 1.
        String[] kv = {"islem", "falgonderdo", "kullanici", m.name, "mode", "foto", "image", "iVBORw0KGgo=",
                "falfotoisim", "fincan.png", "medenihal", "2", "cinsiyet", "2", "falgonderyas", "30",
                "falkonu", "1", "token", "t", "kesin", "0", "yeni", "1", "isim", "Ayşe", "video", "0"};
        for (int k = 0; k < kv.length; k += 2) f.put(kv[k], kv[k + 1]);
        // The request has no attached files, so an empty byte map is passed.
        return site.backend.store.addFortune(m, "kahve", f, new HashMap<String, byte[]>());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void coffeeResultsShowTheTellersAnswerAndAWaitingOneAsWaiting() {
        Store.Member m = site.logIn("ayse");
        // Two coffee requests; only the first one is answered.
        Store.Fortune answered = coffee(m);
        Store.Fortune waiting = coffee(m);
        site.backend.store.answer(answered.id, "Fincanında bir yol görünüyor.", "Derya");

        FalSonuclari screen = Robolectric.buildActivity(FalSonuclari.class,
                new Intent().putExtra("id", "1")).setup().get();
        ListView list = screen.findViewById(R.id.falsonuclariliste);
        site.waitFor(() -> list.getAdapter() != null);

        assertEquals(2, list.getAdapter().getCount());
        // Position 0 is the request made second, so the list shows newest first and the unanswered
        // one comes first.
        View newest = list.getAdapter().getView(0, null, list), older = list.getAdapter().getView(1, null, list);
        // An unanswered request shows the fal_yorumlaniyor string where the answer would go.
        assertEquals(screen.getString(R.string.fal_yorumlaniyor), text(newest, R.id.falsonucyazi1));
        assertEquals("Fincanında bir yol görünüyor.", text(older, R.id.falsonucyazi1));
        assertEquals("Evli 30 Kadın\nAşk", text(older, R.id.bilgiler));

        // The share button hands the page to the share stand-in, which reports no share: no points asked for.
        screen.findViewById(R.id.like_view).performClick();
        List<ShareLinkContent> shared = ShareDialog.getSharedContents();
        // Only the last shared item is checked. Its link must be the page string from resources.
        assertEquals(screen.getString(R.string.derya_abla_facebook_page), shared.get(shared.size() - 1).getContentUrl().toString());
    }

    @Test
    public void aFateResultShowsItsRow() {
        Store.Member m = site.logIn("ayse");
        // A fate request needs no fields, so empty maps are passed.
        Store.Fortune baht = site.backend.store.addFortune(m, "baht", new HashMap<String, String>(), new HashMap<String, byte[]>());
        site.backend.store.answer(baht.id, "Bahtın açık.", "Derya");

        FalSonuclari screen = Robolectric.buildActivity(FalSonuclari.class, new Intent().putExtra("id", "6")).setup().get();
        ListView list = screen.findViewById(R.id.falsonuclariliste);
        site.waitFor(() -> list.getAdapter() != null);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals("Bahtın açık.", text(row, R.id.falsonuc1));
    }

    @Test
    public void aTarotResultIsDeletedFromItsRowMenuAndAnEmptyTypeSaysSo() {
        Store.Member m = site.logIn("ayse");
        Map<String, String> sent = new HashMap<>();
        sent.put("islem", "tarot");
        sent.put("kullanici", m.name);
        // Both extras are set to "0" on the tarot request.
        sent.put("ikidakika", "0");
        sent.put("ekstralimit", "0");
        Store.Fortune tarot = site.backend.store.addFortune(m, "tarot", sent, new HashMap<String, byte[]>());
        site.backend.store.answer(tarot.id, "Kartın Güneş: mutluluk.", "Derya");

        FalSonuclari screen = Robolectric.buildActivity(FalSonuclari.class,
                new Intent().putExtra("id", "2")).setup().get();
        ListView list = screen.findViewById(R.id.falsonuclariliste);
        site.waitFor(() -> list.getAdapter() != null);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Kartın Güneş: mutluluk.", text(row, R.id.falsonucyazi1));

        // The row's settings button opens a popup whose first item deletes the fortune.
        row.findViewById(R.id.ayarlar).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("Bu Falı Sil", menu.getMenu().getItem(0).getTitle().toString());
        // The menu listener is called directly with the first item, just as a tap on it would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        // Deletion reaches the store asynchronously; once the fortune is gone, a toast confirms
        // it.
        site.waitFor(() -> site.backend.store.fortune(tarot.id) == null);
        assertEquals(screen.getString(R.string.fal_yorum_silindi), ShadowToast.getTextOfLatestToast());

        // A type with no results should raise the app's message dialog with fl_snc_yk. The dialog
        // shows asynchronously.
        Robolectric.buildActivity(FalSonuclari.class, new Intent().putExtra("id", "7")).setup();
        site.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.app_dialog_message) != null);
        assertEquals(screen.getString(R.string.fl_snc_yk),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.app_dialog_message)).getText().toString());
    }
}
