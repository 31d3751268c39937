/*
 * Checks that OzelTarotSonuclari lists a member's private tarot requests. An answered request
 * should show its spread label and reader, and an unanswered one a placeholder. Deleting through
 * the row's confirm dialog should remove the request from both the backend and the list. Requests
 * go straight into the backend store through reading(), so the screen only loads them. Image
 * loading is prepared in @Before because each row pulls the reader photo from the backend URL.
 */
package com.pritera.deryaabla;

import android.app.AlertDialog;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OzelTarotSonuclariTest {
    @Rule
    public BackendRule site = new BackendRule();

    @Before
    public void imagesLoadAsOnADevice() {
        // Registers Picasso's content provider as a device would at start-up, so the rows' ffoto
        // image loads have a context to work with.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** A private tarot request with the fields OzelTarotFali posts. */
    Store.Fortune reading(Store.Member m) {
        Map<String, String> f = new HashMap<>();
        String[] kv = {"kullanici", m.name, "islem", "falgonderdo", "kredi", "25", "pushid", "t", "sipid", "",
                "bilgiler", "Ayşe Bekar Kadın 28", "falci", "3", "rumuz", "Derya", "ffoto", site.backend.url() + "/resimler/uyelerkucuk/falci.png", "niyet", "Aşk",
                "acilim", "2", "mesgulolduguhalde", "0", "isCouponUsed", "false", "couponCode", "", "couponRate", "0.0",
                "couponType", "ozeltarot", "isGeneralCoupon", "false"};
        for (int k = 0; k < kv.length; k += 2) f.put(kv[k], kv[k + 1]);
        return site.backend.store.addFortune(m, "ozeltarot", f, new HashMap<String, byte[]>());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theCardsShowTheAnswerAWaitingOneAsWaitingAndDeleteRemovesOne() {
        Store.Member m = site.logIn("ayse");
        Store.Fortune answered = reading(m);
        // Kept so the delete step can check that exactly this request is the one removed.
        Store.Fortune waiting = reading(m);
        site.backend.store.answer(answered.id, "Kartların yeni bir başlangıç söylüyor.", "Derya");

        OzelTarotSonuclari screen = Robolectric.buildActivity(OzelTarotSonuclari.class).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        site.waitFor(() -> list.getAdapter() != null);

        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list), second = list.getAdapter().getView(1, null, list);
        // Result texts in this layout start with a newline; row 0 is the waiting request, shown
        // with ot_a3.
        assertEquals("\n" + screen.getString(R.string.ot_a3), text(first, R.id.falsonuc1));
        assertEquals("\nKartların yeni bir başlangıç söylüyor.", text(second, R.id.falsonuc1));
        assertEquals(screen.getString(R.string.otf_n_3), text(second, R.id.acilim));
        // The reader name passed to answer() appears after the fixed "Bakan: " prefix.
        assertEquals("Bakan: Derya", text(second, R.id.bakanfalci));

        first.findViewById(R.id.silbuton).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main-thread work the positive button queued, so the delete can reach the
        // backend before the wait below.
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting row 0 must drop the waiting request and leave the answered one, which the last
        // assert confirms.
        site.waitFor(() -> site.backend.store.fortune(waiting.id) == null);
        assertEquals(1, list.getAdapter().getCount());
        assertNotNull(site.backend.store.fortune(answered.id));
    }
}
