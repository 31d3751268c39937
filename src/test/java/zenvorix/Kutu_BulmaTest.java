/*
 * Plays Kutu Bulma opened from the hub's card, with the activity's random source replaced so the
 * draw is known. A tap on a box starts a reveal, which the test runs forward by idling the main
 * looper for 3200 ms before reading the status text and the counter. A win is paid to the member
 * in the store asynchronously, and a loss leaves the points as they are.
 */
package zenvorix;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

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

import java.util.Random;

import backend.Store;

import static com.pritera.deryaabla.ScreenHelp.idle;
import static com.pritera.deryaabla.ScreenHelp.openCard;
import static org.junit.Assert.assertEquals;

/** Kutu Bulma from its home card: the box the lucky number falls on earns the member a KFT point, another box nothing. */
@RunWith(RobolectricTestRunner.class)
public class Kutu_BulmaTest {
    @Rule
    public BackendRule site = new BackendRule();

    @Before
    public void device() {
        ScreenHelp.device();
    }

    @Test
    public void theLuckyBoxEarnsAKftPointAndAnotherBoxLoses() {
        Store.Member ayse = site.logIn("ayse");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        Intent intent = openCard(main, "Kutu Bulma");
        Kutu_Bulma game = Robolectric.buildActivity(Kutu_Bulma.class, intent).setup().visible().get();
        // the number drawn on every tick of the reveal is 7 (box 8)
        game.random = new Random() {
            @Override
            public int nextInt(int bound) {
                return 7;
            }
        };
        GridView boxes = game.findViewById(R.id.smilegrid);
        TextView status = game.findViewById(R.id.sanslisayicekiliyoryaz);

        // Position 7 is box 8, the one the draw lands on, so this tap wins.
        boxes.performItemClick(null, 7, 7);
        assertEquals("Şanslı sayı çekiliyor…", status.getText().toString());
        idle(3200);
        assertEquals("Tebrikler, kazandın! KFT puanın yükleniyor.", status.getText().toString());
        // The counter shows the drawn 7 plus 1, which is 8.
        assertEquals("8", game.counterView.getText().toString());
        site.waitFor(() -> ayse.kftpuan == 1);

        game.findViewById(R.id.gizlikapat).performClick();
        // Position 2 is box 3, not the drawn box 8, so this round loses and the point total stays
        // at 1.
        boxes.performItemClick(null, 2, 2);
        idle(3200);
        assertEquals("Bu sefer olmadı, tekrar dene!", status.getText().toString());
        assertEquals(1, ayse.kftpuan);
    }
}
