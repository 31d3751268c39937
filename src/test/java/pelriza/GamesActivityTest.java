/*
 * Reaches the games list the way the home screen does, through openCard on a visible MainActivity,
 * then builds each target screen from the intent it returned. The member test checks the two rows
 * and the activities they start, and loads the slot game to see its price label. The guest test
 * checks that the same card leads to the log-in screen instead.
 */
package pelriza;

import android.content.Intent;
import android.widget.TextView;

import com.pritera.deryaabla.BackendRule;
import com.pritera.deryaabla.LoginYeni;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;
import com.pritera.deryaabla.ScreenHelp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zenvorix.KFTBala;
import zenvorix.SlotGameActivity;

import static com.pritera.deryaabla.ScreenHelp.openCard;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The games list from its home card: a member's list opens KFT Bala and Falla Beni; a guest is asked to log in. */
@RunWith(RobolectricTestRunner.class)
public class GamesActivityTest {
    @Rule
    public BackendRule site = new BackendRule();

    @Before
    public void device() {
        // Prepares the device through ScreenHelp before every test, since each test builds
        // MainActivity.
        ScreenHelp.device();
    }

    @Test
    public void theListOpensBothGamesAndTheSlotGameLoadsItsPrice() {
        site.logIn("ayse");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        Intent intent = openCard(main, "Oyunlar");
        GamesActivity games = Robolectric.buildActivity(GamesActivity.class, intent).setup().visible().get();
        // There are two rows: position 0 is KFT Bala and position 1 is the slot game, as the
        // clicks below show.
        assertEquals(2, games.gamesrv.getAdapter().getItemCount());

        // findViewHolderForAdapterPosition only finds rows that have been laid out, which is why
        // both screens are made visible.
        games.gamesrv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(KFTBala.class.getName(), shadowOf(games).getNextStartedActivity().getComponent().getClassName());
        games.gamesrv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent slotIntent = shadowOf(games).getNextStartedActivity();
        assertEquals(SlotGameActivity.class.getName(), slotIntent.getComponent().getClassName());
        // The intent from the click is used as is, so the slot screen gets whatever extras the
        // list put in it.
        SlotGameActivity slot = Robolectric.buildActivity(SlotGameActivity.class, slotIntent).setup().get();
        TextView spin = slot.findViewById(R.id.run_wheel);
        // The price arrives from the backend, so the button text is awaited: 5 credits per spin
        // here.
        site.waitFor(() -> spin.getText().toString().equals("5 Krediyle Çevir"));
    }

    @Test
    public void aGuestIsSentToLogInFirst() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // No one has logged in, so openCard returns the log-in screen's intent instead of the
        // games list.
        assertEquals(LoginYeni.class.getName(), openCard(main, "Oyunlar").getComponent().getClassName());
    }
}
