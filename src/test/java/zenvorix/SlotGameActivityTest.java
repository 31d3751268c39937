/*
 * Plays Falla Beni opened from the hub's card, for a member whose credits and free-spin flag are
 * set in the store. After a spin, the test reads the picture reel vf1 stopped on, looks up its
 * prize in Games.SLOT_PRIZES and checks the store's credits, the local credit count and the button
 * text against it. A negative prize gives a free spin instead of credits. The second test also
 * covers a paid spin the local credit count cannot cover, and the maintenance dialog shown when
 * the site's slotgame setting is empty.
 */
package zenvorix;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.pritera.deryaabla.BackendRule;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.ScreenHelp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Games;
import backend.Store;
import unnamed.AppHelper;

import static com.pritera.deryaabla.ScreenHelp.after;
import static com.pritera.deryaabla.ScreenHelp.idle;
import static com.pritera.deryaabla.ScreenHelp.openCard;
import static com.pritera.deryaabla.ScreenHelp.press;
import static com.pritera.deryaabla.ScreenHelp.shown;
import static com.pritera.deryaabla.ScreenHelp.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Falla Beni, opened from its home card: the site picks the picture the reels stop on and pays its prize. */
@RunWith(RobolectricTestRunner.class)
public class SlotGameActivityTest {
    @Rule
    public BackendRule site = new BackendRule();

    @Before
    public void device() {
        ScreenHelp.device();
    }

    @Test
    public void aSpinCostsItsPriceAndThePictureTheReelsStopOnPaysItsPrize() {
        Store.Member ayse = site.logIn("ayse");
        ayse.credits = 20;
        SlotGameActivity slot = openGame();
        site.waitFor(() -> slot.runIt.getText().toString().equals("5 Krediyle Çevir"));
        // Moves the main looper 300 ms on after the price shows, so work the screen posted while
        // opening has run before the spin.
        idle(300);

        slot.runIt.performClick();
        after(site, () -> shown("Tebrikler!"));
        // Reels one and three stop on the same picture, so vf1's index is also the index into the
        // prize table.
        int picture = slot.vf1.getDisplayedChild(), prize = Games.SLOT_PRIZES[picture];
        assertEquals(picture, slot.vf3.getDisplayedChild());
        assertEquals("Kazandın!", slot.footerText.getText().toString());
        // 20 credits minus the 5-credit spin leave 15; a prize of 10 gives 25, and a negative
        // prize adds nothing, so 15 stays.
        assertEquals(15 + Math.max(0, prize), ayse.credits);
        assertEquals(ayse.credits, new AppHelper(slot).getCreditCount());
        // A negative prize is paid as a free spin, so the button then reads "Ücretsiz Çevir".
        assertEquals(prize < 0 ? "Ücretsiz Çevir" : "5 Krediyle Çevir", slot.runIt.getText().toString());

        // the last 1000-credit winners
        Store.Member bora = site.backend.store.addMember("bora", "parola1");
        site.backend.store.addRecord(bora, "slotkazanan");
        slot.findViewById(com.pritera.deryaabla.R.id.slotLastWinners).performClick();
        ListView winners = slot.winnnersList;
        site.waitFor(() -> winners.getAdapter() != null);
        // The row shows the member's name and the record's date, formatted by Store.date for
        // today.
        assertEquals("bora (" + Store.date(new java.util.Date()) + ")", winners.getAdapter().getItem(0));
    }

    @Test
    public void aFreeSpinCostsNothingAPaidOneNeedsTheCreditsAndMaintenanceClosesTheGame() {
        Store.Member ayse = site.logIn("ayse");
        ayse.credits = 3;
        // slotucretsiz "1" gives a free spin, so the price label reads "Ücretsiz Çevir" and the
        // spin below costs nothing: 3 plus any positive prize.
        ayse.data.put("slotucretsiz", "1");
        SlotGameActivity slot = openGame();
        site.waitFor(() -> slot.runIt.getText().toString().equals("Ücretsiz Çevir"));
        idle(300);
        slot.runIt.performClick();
        after(site, () -> shown("Tebrikler!"));
        assertEquals(3 + Math.max(0, Games.SLOT_PRIZES[slot.vf1.getDisplayedChild()]), ayse.credits);

        ayse.credits = 3;
        ayse.data.put("slotucretsiz", "0");
        SlotGameActivity paid = openGame();
        site.waitFor(() -> paid.runIt.getText().toString().equals("5 Krediyle Çevir"));
        // Setting the local count to 3, below the 5-credit price, makes the screen refuse the
        // spin, and the store's credits stay at 3.
        new AppHelper(paid).setCredits(3);
        paid.runIt.performClick();
        idle(0);
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("Krediniz bu işlem için yetersiz. Mevcut krediniz: 3."));
        assertEquals(3, ayse.credits);

        // With an empty slotgame setting, the game opens on the maintenance dialog, and its
        // positive button finishes the screen.
        site.backend.store.settings.put("slotgame", "");
        SlotGameActivity closed = openGame();
        press("Falla Beni şu an bakımda. Lütfen daha sonra tekrar dene.", DialogInterface.BUTTON_POSITIVE);
        assertTrue(closed.isFinishing());
    }

    /** The hub as the start opens it, once the site's settings came (they replace its "0" defaults), and the game from its card. */
    private SlotGameActivity openGame() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Waiting until the site's settings have emptied singleCampaignCredit makes sure the card
        // opens with the loaded settings.
        site.waitFor(() -> main.singleCampaignCredit.isEmpty());
        Intent intent = openCard(main, "Falla Beni");
        assertEquals(SlotGameActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SlotGameActivity.class, intent).setup().get();
    }
}
