/*
 * Tests choosing a fortune teller. Two tellers are added, one marked long unseen, and the chooser
 * grid is opened for a special coffee fortune. The test binds the second teller's row, marks her
 * as a favourite, picks her and confirms the question about her being unavailable. The chooser
 * must finish with her id, nickname, credit price and a flag for choosing her while busy.
 */
package com.pritera.deryaabla;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import backend.Store;
import fallar.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FalciSecTest {
    @Rule
    public BackendRule site = new BackendRule();

    @Test
    public void theTellersAreListedAnOfflineOneIsAskedAboutAndTheChoiceGoesBackWithHerId() {
        Store.Member ayse = site.logIn("ayse");
        // The two tellers cost 40 and 25 credits.
        Screens.teller(site.backend.store, "lale", "Lale Hanım", 40);
        Store.Member nur = Screens.teller(site.backend.store, "nur", "Nur Abla", 25);
        // A last-seen time at the epoch makes the second teller count as not available now.
        nur.lastSeen = new Date(0);
        FalciSec chooser = Robolectric.buildActivity(FalciSec.class, new Intent().putExtra("kimlik", "ozelfal")).setup().get();
        RecyclerView grid = chooser.findViewById(R.id.falciListeGrid);
        site.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);

        FalciSec.FortuneViewHolder holder = chooser.adapter.onCreateViewHolder(grid, 0);
        // Position 1 is the second teller added, so the list keeps the order they were added in.
        chooser.adapter.onBindViewHolder(holder, 1);
        // The three texts are joined with "|" so one assertion checks the name, the price and the
        // offline status together.
        assertEquals("Nur Abla|25 Kredi|Uygun Olunca Bildir", holder.nameText.getText() + "|" + holder.creditText.getText() + "|" + holder.statusText.getText());
        holder.favIcon.performClick();
        // The favourites field holds the teller's id; with one favourite it is that id alone.
        site.waitFor(() -> ayse.get("favfalcilar").equals("" + nur.id));

        // Picking an unavailable teller asks first; answering yes finishes the chooser with
        // RESULT_OK.
        holder.gridLayout.performClick();
        assertTrue(Screens.allText(Screens.question()).contains(chooser.getString(R.string.su_an_uygun_degil)));
        Screens.yes();
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        Intent chosen = shadowOf(chooser).getResultIntent();
        // The result has "mesgulolduguhalde" "1", marking a choice made though she is not
        // available.
        assertEquals(nur.id + "|Nur Abla|25|1", chosen.getStringExtra("falci") + "|" + chosen.getStringExtra("rumuz") + "|"
                + chosen.getStringExtra("kredi") + "|" + chosen.getStringExtra("mesgulolduguhalde"));
    }
}
