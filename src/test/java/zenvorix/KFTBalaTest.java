/*
 * Opens KFT Bala from the hub's home card and plays it against contests and box records seeded in
 * the store. The first test starts with no contest running, accepts the prompt to join a new one
 * and takes box 3. The second seeds a running contest with 19 of its 20 boxes taken, three by
 * ayse, then shows that a fourth box is refused. It also shows that another member taking the last
 * box draws a winner who is paid 10 KFT points. Grid state is read back through each adapter
 * item's label: DOLU for taken, BOŞ for free.
 */
package zenvorix;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.pritera.deryaabla.BackendRule;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.ScreenHelp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.Store;
import unnamed.KftItem;

import static com.pritera.deryaabla.ScreenHelp.openCard;
import static com.pritera.deryaabla.ScreenHelp.press;
import static com.pritera.deryaabla.ScreenHelp.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** KFT Bala from its home card: boxes of a contest the members take, three at most, and the drawn winner. */
@RunWith(RobolectricTestRunner.class)
public class KFTBalaTest {
    @Rule
    public BackendRule site = new BackendRule();

    @Before
    public void device() {
        ScreenHelp.device();
    }

    @Test
    public void aMemberStartsANewContestAndTakesABox() {
        Store.Member ayse = site.logIn("ayse");
        KFTBala kft = openGame();
        site.waitFor(() -> shown("Bu yarışma sona erdi. Yeni yarışmaya katılmak ister misin?"));
        press("Bu yarışma sona erdi.", DialogInterface.BUTTON_POSITIVE);
        // A new contest is a grid of 20 boxes.
        site.waitFor(() -> kft.gridView.getAdapter() != null && kft.gridView.getAdapter().getCount() == 20);
        assertTrue(shown("Yeni yarışma başladı! Boş bir kutu seç ve numaranı al."));

        // Positions are zero-based and box numbers start at 1, so position 2 is box 3, as the
        // message and the stored numara "3" show.
        tap(kft, 2);
        site.waitFor(() -> label(kft, 2).equals("DOLU"));
        assertTrue(shown("3 numaralı kutu artık senin!"));
        List<Store.Record> boxes = site.backend.store.records(ayse, "kftkutu");
        assertEquals(1, boxes.size());
        assertEquals("3", boxes.get(0).get("numara"));
    }

    @Test
    public void aFourthBoxIsRefusedAndTheLastBoxTakenDrawsTheWinner() {
        Store.Member ayse = site.logIn("ayse");
        Store.Member bora = site.backend.store.addMember("bora", "parola1");
        // With this contest record in the store, the grid opens on it instead of offering a new
        // contest as in the first test.
        Store.Record contest = site.backend.store.addRecord(null, "kftyarisma", "bitti", "0");
        for (int n = 1; n <= 19; n++) {
            // Boxes 1–3 go to ayse and 4–19 to bora, leaving box 20, at position 19, free.
            site.backend.store.addRecord(n <= 3 ? ayse : bora, "kftkutu", "yarisma", "" + contest.id, "numara", "" + n);
        }
        KFTBala kft = openGame();
        site.waitFor(() -> kft.gridView.getAdapter() != null);
        assertEquals("DOLU", label(kft, 0));
        assertEquals("BOŞ", label(kft, 19));

        tap(kft, 19);
        site.waitFor(() -> shown("Bu yarışmada en fazla 3 kutu seçebilirsin."));
        // The refused tap leaves box 20 free.
        assertEquals("BOŞ", label(kft, 19));

        // Logging cem in switches the member the same screen acts for, so the next tap takes the
        // last box as cem.
        Store.Member cem = site.logIn("cem");
        tap(kft, 19);
        site.waitFor(() -> shown("Tüm kutular doldu"));
        List<Store.Record> winners = site.backend.store.records(null, "kftkazanan");
        assertEquals(1, winners.size());
        Store.Member winner = site.backend.store.member(winners.get(0).get("kazanan"));
        assertEquals(10, winner.kftpuan);
        // Only the winner gained points: the three members' total minus the winner's 10 is 0.
        assertEquals(0, ayse.kftpuan + bora.kftpuan + cem.kftpuan - winner.kftpuan);

        kft.previousWinnersButton.performClick();
        site.waitFor(() -> kft.winnersList.getAdapter() != null);
        // Winner rows read "<name> <box number> ile".
        assertEquals(winner.name + " " + winners.get(0).get("numara") + " ile", kft.winnersList.getAdapter().getItem(0));
    }

    private KFTBala openGame() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        Intent intent = openCard(main, "KFT Bala");
        assertEquals(KFTBala.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(KFTBala.class, intent).setup().get();
    }

    /** Taps the box at this place of the grid. */
    private static void tap(KFTBala kft, int position) {
        // Builds the box's view from the adapter and clicks it, so the click listener the adapter
        // set on the view handles the tap.
        View box = kft.gridView.getAdapter().getView(position, null, kft.gridView);
        box.performClick();
    }

    private static String label(KFTBala kft, int position) {
        return ((KftItem) kft.gridView.getAdapter().getItem(position)).getLabel();
    }
}
