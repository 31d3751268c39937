/*
 * Robolectric tests for the private tarot screen, where a member picks a teller, draws four cards,
 * fills in details and pays that teller's price. `chooseTeller` drives the real teller chooser
 * activity and feeds its result back, and Ozel_FalTest uses it too. `fill` gets a screen ready to
 * send, so each test only sets credits, clicks send and checks the store, the member's credits and
 * the service that gets started. With too few credits the store screen opens, and a granted free
 * fortune costs nothing.
 */
package fallar;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.pritera.deryaabla.BackendRule;
import com.pritera.deryaabla.FalciSec;
import com.pritera.deryaabla.Magaza;
import com.pritera.deryaabla.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import backend.Store;
import valvara.OzelTarotBildirimServis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OzelTarotFaliTest {
    @Rule
    public BackendRule site = new BackendRule();

    /** Opens FalciSec the way the screen does, taps the teller at position and hands her back. */
    static void chooseTeller(BackendRule site, Activity screen, int position) {
        // The caller's screen must already have started FalciSec for a result. This call takes
        // that intent off the queue, so it can be used only once per launch.
        ShadowActivity.IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
        FalciSec chooser = Robolectric.buildActivity(FalciSec.class, opened.intent).setup().visible().get();
        RecyclerView grid = chooser.findViewById(R.id.falciListeGrid);
        // The teller list loads from the site, so the test waits until the adapter holds more than
        // `position` items. With position 0 that means at least one teller.
        site.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > position);
        // A holder is created and bound by hand because the RecyclerView is not laid out under
        // Robolectric, so the test clicks a row it built itself.
        FalciSec.FortuneViewHolder holder = chooser.adapter.onCreateViewHolder(grid, 0);
        chooser.adapter.onBindViewHolder(holder, position);
        holder.gridLayout.performClick();
        // A tap on a teller has to finish the chooser, otherwise there would be no result to hand
        // back.
        assertTrue(chooser.isFinishing());
        // The chooser's result code and intent are given back to the calling screen as its
        // activity result, as the framework would do.
        shadowOf(screen).receiveResult(opened.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    OzelTarotFali fill(Store.Member teller) {
        OzelTarotFali tarot = Robolectric.buildActivity(OzelTarotFali.class, new Intent()).setup().get();
        // The teller button starts FalciSec for a result, and the next line picks the first teller
        // from it.
        Screens.click(tarot, R.id.falcisecbuton);
        chooseTeller(site, tarot, 0);
        // The teller's "rumuz" shown on the screen proves the result reached it.
        assertEquals(teller.get("rumuz"), Screens.text(tarot, R.id.falciisim));
        GridView cards = tarot.findViewById(R.id.tarotkartlari);
        // This picks four cards at grid positions 10 to 13.
        for (int k = 0; k < 4; k++) {
            Screens.pick(cards, 10 + k);
        }
        Screens.details(tarot, R.id.bilgilerhead, "Ayşe");
        ((Spinner) tarot.findViewById(R.id.acilimspinner)).setSelection(2);
        ((EditText) tarot.findViewById(R.id.niyet)).setText("İş hayatım");
        return tarot;
    }

    @Test
    public void fourCardsGoToTheChosenTellerForHerPrice() {
        Store.Member ayse = site.logIn("ayse");
        // The teller charges 40 credits.
        Store.Member lale = Screens.teller(site.backend.store, "lale", "Lale Hanım", 40);
        // 50 credits minus the teller's 40 leaves the 10 that is checked on the site and in the
        // app.
        Screens.credits(ayse, 50);
        OzelTarotFali tarot = fill(lale);
        Screens.click(tarot, R.id.ozelfalgonder);
        site.waitFor(() -> Screens.alert().startsWith("Özel tarot falınız gönderildi."));

        Store.Fortune sent = site.backend.store.fortunes(ayse, "ozeltarot").get(0);
        assertTrue(sent.waiting());
        assertEquals("" + lale.id, sent.fields.get("falci"));
        assertEquals("2", sent.fields.get("acilim"));
        assertEquals("İş hayatım", sent.fields.get("niyet"));
        // "bilgiler" begins with the name given to `Screens.details`, followed by a space and
        // whatever else that helper fills in.
        assertTrue(sent.fields.get("bilgiler").startsWith("Ayşe "));
        assertEquals(10, ayse.credits);
        assertEquals(10, Screens.localCredits(ayse));
        // A successful send starts OzelTarotBildirimServis.
        assertEquals(OzelTarotBildirimServis.class.getName(), shadowOf(tarot).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void shortCreditsOpenTheStoreAndAFreeFortuneCostsNothing() {
        Store.Member ayse = site.logIn("ayse");
        Store.Member lale = Screens.teller(site.backend.store, "lale", "Lale Hanım", 40);
        // 30 credits are less than the teller's 40, so the send opens the store instead.
        Screens.credits(ayse, 30);
        OzelTarotFali tarot = fill(lale);
        Screens.click(tarot, R.id.ozelfalgonder);
        assertEquals(Magaza.class.getName(), shadowOf(tarot).getNextStartedActivity().getComponent().getClassName());
        // Nothing was sent while the credits fell short.
        assertTrue(site.backend.store.fortunes(ayse, "ozeltarot").isEmpty());

        // A free private tarot fortune is granted, and a new screen is filled in to use it.
        site.backend.store.grantFreeFortune(ayse, "ozeltarot");
        OzelTarotFali free = fill(lale);
        // The screen shows ucretsizbilgi only once the site has reported the free fortune, so the
        // test waits for it before sending.
        site.waitFor(() -> free.ucretsizbilgi.getVisibility() == android.view.View.VISIBLE);
        Screens.click(free, R.id.ozelfalgonder);
        site.waitFor(() -> Screens.alert().startsWith("Özel tarot falınız gönderildi."));
        // A free fortune is sent with "sipid" set to "ucretsizfal", the 30 credits are left as
        // they were, and the grant is used up.
        assertEquals("ucretsizfal", site.backend.store.fortunes(ayse, "ozeltarot").get(0).fields.get("sipid"));
        assertEquals(30, ayse.credits);
        assertFalse(site.backend.store.hasFreeFortune(ayse, "ozeltarot"));
    }
}
