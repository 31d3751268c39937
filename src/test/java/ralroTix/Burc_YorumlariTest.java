/*
 * Stores one horoscope record whose burc field is 1, opens the horoscope grid from its home card
 * as a guest, and reads two signs through read. The first cell shows the stored day, names and
 * subtitle. The second cell has no record, so the screen falls back to the app's error string.
 */
package ralroTix;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.pritera.deryaabla.BackendRule;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;
import com.pritera.deryaabla.ScreenHelp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.pritera.deryaabla.ScreenHelp.openCard;
import static com.pritera.deryaabla.ScreenHelp.shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Horoscopes from the home card, as a guest reads them: the sign's day as the site's editor wrote it. */
@RunWith(RobolectricTestRunner.class)
public class Burc_YorumlariTest {
    @Rule
    public BackendRule site = new BackendRule();

    @Before
    public void device() {
        ScreenHelp.device();
    }

    @Test
    public void aSignShowsItsDayAndASignWithoutOneGivesTheAppsMessage() {
        // The fields after the table go as name and value pairs. Burc 1 is the sign at grid
        // position 0, and tarih feeds the subtitle.
        site.backend.store.addRecord(null, "burc", "burc", "1", "gunlukyorum", "Bugün cesaretin yol gösterecek.",
                "ozellikler", "", "iyianlastigi", "Aslan, Yay", "kotuanlastigi", "Yengeç", "tarih", "14 Aralık",
                "karakteristik", "Atılgan", "burcdogumtarih", "21 Mart - 20 Nisan", "yabanciad", "Aries",
                "ask", "80", "para", "60", "saglik", "70", "sans", "90");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        Intent intent = openCard(main, "Burç Yorumları");
        Burc_Yorumlari signs = Robolectric.buildActivity(Burc_Yorumlari.class, intent).setup().get();

        Burc_Yorumu_Oku aries = read(signs, 0);
        site.waitFor(() -> aries.commentView.getText().toString().equals("Bugün cesaretin yol gösterecek."));
        assertEquals("Aries", aries.foreignNameView.getText().toString());
        assertEquals("21 Mart - 20 Nisan", aries.datesView.getText().toString());
        // The subtitle is built from the sign's name and the stored tarih: Koç burcu, then 14
        // Aralık, then yorumu.
        assertEquals("Koç burcu 14 Aralık yorumu", aries.actionBar.getSubtitle().toString());

        read(signs, 1);
        // Position 1 has no stored record, so the reading screen shows sonuc_hata_ykle instead.
        site.waitFor(() -> shown(signs.getString(R.string.sonuc_hata_ykle)));
    }

    /** Taps the sign at this place of the grid and opens what it starts. */
    private static Burc_Yorumu_Oku read(Burc_Yorumlari signs, int position) {
        GridView grid = signs.findViewById(R.id.burcgrid);
        // getView builds a fresh cell from the adapter, and the cell carries its own click
        // handler, which is what starts the reading screen.
        View cell = grid.getAdapter().getView(position, null, grid);
        cell.performClick();
        // The started intent carries the chosen sign, so building Burc_Yorumu_Oku from it shows
        // that sign.
        Intent intent = shadowOf(signs).getNextStartedActivity();
        return Robolectric.buildActivity(Burc_Yorumu_Oku.class, intent).setup().get();
    }
}
