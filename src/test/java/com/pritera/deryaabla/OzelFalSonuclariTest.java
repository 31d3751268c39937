/*
 * Checks the private coffee-reading results list. Each test stores readings for the logged-in
 * member in the backend, may answer them there, then opens the results screen and works through
 * the RecyclerView's holders. open must run before row, since row lays out whichever list open
 * found last; tests call open again to see the site's later state. The tests cover how answered
 * and waiting readings look, rating with a confirmation, a follow-up question to the teller and
 * deleting a reading, each checked on screen and in the backend store.
 */
package com.pritera.deryaabla;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OzelFalSonuclariTest {
    @Rule
    public BackendRule site = new BackendRule();

    /**
     * Both are set by open and replaced each time it runs.
     */
    OzelFalSonuclari screen;
    RecyclerView list;

    @Before
    public void imagesLoadAsOnADevice() {
        // Registers Picasso's provider so the image library has a context when rows load the
        // teller's photo, as the manifest entry would give it on a device.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** A private coffee request with the fields Ozel_Fal posts (camera photos, a chosen teller). */
    Store.Fortune reading(Store.Member m, String teller) {
        Map<String, String> f = new HashMap<>();
        String[] kv = {"islem", "falgonderdo", "sipid", "", "foto1", "iVBORw0KGgo=", "foto2", "iVBORw0KGgo=",
                "foto3", "iVBORw0KGgo=", "foto4", "iVBORw0KGgo=", "kullanici", m.name, "bilgiler", "Ayşe Evli Kadın 30",
                "niyet", "İşim", "falci", "3", "rumuz", teller, "ffoto", site.backend.url() + "/resimler/uyelerkucuk/falci.png",
                "seskayit", "0", "pushid", "t", "kredi", "20", "mesgulolduguhalde", "0", "kredimiktari", "20",
                "isCouponUsed", "false", "couponCode", "", "couponRate", "0.0", "couponType", "ozelfal",
                "isGeneralCoupon", "false", "version_code", "1"};
        // Keys and values alternate in kv, so the loop reads them in pairs.
        for (int k = 0; k < kv.length; k += 2) f.put(kv[k], kv[k + 1]);
        // Stored as type "ozelfal" with no files; the photo fields travel as text.
        return site.backend.store.addFortune(m, "ozelfal", f, new HashMap<String, byte[]>());
    }

    void open() {
        screen = Robolectric.buildActivity(OzelFalSonuclari.class).setup().get();
        list = screen.findViewById(R.id.falsonucliste);
        site.waitFor(() -> list.getAdapter() != null);
    }

    OzelFalSonucAdapter.FalViewHolder row(int position) {
        // A RecyclerView only creates holders once measured and laid out; the 20000 px height
        // leaves room for every row, so each position has a holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        // Null if that position has no row.
        return (OzelFalSonucAdapter.FalViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    static String text(TextView v) {
        return v.getText().toString();
    }

    /** Dialog buttons act through the main looper, as on a device. */
    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the looper runs what the click posted, so the dialog's effect is in place when
        // click returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String appDialogMessage() {
        // Throws a NullPointerException if no dialog has been shown yet.
        return text(ShadowDialog.getLatestDialog().findViewById(R.id.app_dialog_message));
    }

    @Test
    public void theAnswerShowsWithItsTellerAndAWaitingReadingAsWaiting() {
        Store.Member m = site.logIn("ayse");
        Store.Fortune answered = reading(m, "Derya");
        // Selin's reading is added later and stays unanswered, so it is row 0 and the answered one
        // is row 1.
        reading(m, "Selin");
        site.backend.store.answer(answered.id, "Fincanda bir kuş var, haber geliyor.", "Derya");
        open();

        assertEquals(2, list.getAdapter().getItemCount());
        OzelFalSonucAdapter.FalViewHolder waiting = row(0), done = row(1);
        assertEquals(screen.getString(R.string.oas_5), text(waiting.ozelFalSonucu));
        // A waiting reading hides both the rating stars and the question button.
        assertEquals(View.GONE, waiting.yildizDegerlendirme.getVisibility());
        assertEquals(View.GONE, waiting.sorudugme.getVisibility());
        assertEquals("Fincanda bir kuş var, haber geliyor.", text(done.ozelFalSonucu));
        // The answered row names its teller after "Bakan: ".
        assertEquals("Bakan: Derya", text(done.falciIsim));
        assertEquals(screen.getString(R.string.oas_4), text(done.okunmus));
        assertEquals(View.VISIBLE, done.yildizDegerlendirme.getVisibility());
        assertEquals(View.VISIBLE, done.sorudugme.getVisibility());
        // Once shown, the answer is read.
        assertEquals("1", answered.data.get("okunma"));
    }

    @Test
    public void ratingAsksFirstAndNoPutsTheStarsBack() {
        Store.Member m = site.logIn("ayse");
        Store.Fortune f = reading(m, "Derya");
        site.backend.store.answer(f.id, "Yolun açık.", "Derya");
        open();

        RatingBar stars = row(0).yildizDegerlendirme;
        // Setting a rating opens a confirmation dialog instead of saving it.
        stars.setRating(3f);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Declining resets the stars to 0, and nothing is stored under "puan".
        click(ask, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(0f, stars.getRating(), 0f);
        assertFalse(f.data.containsKey("puan"));

        stars.setRating(5f);
        ask = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog title states the chosen value, here 5.
        assertEquals(String.format(screen.getString(R.string.ofs_12), "5"), shadowTitle(ask));
        click(ask, AlertDialog.BUTTON_POSITIVE);
        site.waitFor(() -> "5".equals(f.data.get("puan")));
        // Once saved, the stars are hidden and the rating shows as text.
        assertEquals(View.GONE, row(0).yildizDegerlendirme.getVisibility());
        assertEquals(String.format(screen.getString(R.string.ofs_12), "5"), text(row(0).puanlamaBar));
    }

    static String shadowTitle(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    @Test
    public void aFollowUpQuestionIsSentShownAsWaitingAndThenWithTheTellersAnswer() {
        Store.Member m = site.logIn("ayse");
        Store.Fortune f = reading(m, "Derya");
        site.backend.store.answer(f.id, "Bir yolculuk var.", "Derya");
        open();

        row(0).sorudugme.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ask.findViewById(R.id.destek_mesaj)).setText("?");
        // The question "?" is refused with the canli_24 dialog, and no ozelfalsoru request is
        // stored.
        click(ask, AlertDialog.BUTTON_POSITIVE);
        assertEquals(screen.getString(R.string.canli_24), appDialogMessage());
        assertTrue(site.backend.store.fortunes(m, "ozelfalsoru").isEmpty());

        row(0).sorudugme.performClick();
        ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ask.findViewById(R.id.destek_mesaj)).setText("Yolculuk ne zaman?");
        click(ask, AlertDialog.BUTTON_POSITIVE);
        site.waitFor(() -> !site.backend.store.fortunes(m, "ozelfalsoru").isEmpty());
        Store.Fortune question = site.backend.store.fortunes(m, "ozelfalsoru").get(0);
        // The question's text is posted under "puan", and "id" points at the reading it follows.
        assertEquals("Yolculuk ne zaman?", question.fields.get("puan"));
        assertEquals("" + f.id, question.fields.get("id"));
        // After asking, the button is hidden and the row shows the question as awaiting an answer.
        assertEquals(View.GONE, row(0).sorudugme.getVisibility());
        assertEquals(String.format(screen.getString(R.string.ofs_11), "Yolculuk ne zaman?"), text(row(0).cevap));

        site.backend.store.answer(question.id, "Bu yaz.", "Derya");
        // Reopening picks up the teller's answer from the site.
        open();
        assertEquals("Sorunuz : \n Yolculuk ne zaman?\n Cevap : \nBu yaz.", text(row(0).cevap));
        assertEquals(View.GONE, row(0).sorudugme.getVisibility());
    }

    @Test
    public void deletingAsksFirstThenRemovesTheReadingAndItsTeller() {
        Store.Member m = site.logIn("ayse");
        // Both are answered; the newer one comes first, so row 0 is Selin's.
        Store.Fortune older = reading(m, "Derya"), newer = reading(m, "Selin");
        site.backend.store.answer(older.id, "Eski yorum.", "Derya");
        site.backend.store.answer(newer.id, "Yeni yorum.", "Selin");
        open();

        // Deleting asks first, and the positive button confirms it.
        row(0).silbuton.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.snc_c_11), shadowTitle(confirm));
        click(confirm, AlertDialog.BUTTON_POSITIVE);
        // Waits until the site no longer holds the newer reading.
        site.waitFor(() -> site.backend.store.fortune(newer.id) == null);

        // The same list drops the deleted row without reopening, leaving Derya's reading at
        // position 0.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Eski yorum.", text(row(0).ozelFalSonucu));
        assertEquals("Bakan: Derya", text(row(0).falciIsim));
        // The backend keeps only the older reading.
        List<Store.Fortune> left = site.backend.store.fortunes(m, "ozelfal");
        assertEquals(1, left.size());
        assertNull(site.backend.store.fortune(newer.id));
    }
}
