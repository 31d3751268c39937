package com.pritera.deryaabla;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Store;
import pelriza.GamesActivity;
import ralroTix.Fal_Sozluk;
import zenvorix.KFTBala;
import zenvorix.Kutu_Bulma;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens no menu, card or message of the app opens (the README names them): started anyway,
 * each comes up and does its job.
 */
@RunWith(RobolectricTestRunner.class)
public class UnreachedScreensTest {
    @Rule
    public BackendRule site = new BackendRule();

    @Before
    public void device() {
        ScreenHelp.device();
    }

    @Test
    public void eachComesUpWhenStarted() {
        Store.Member ayse = site.logIn("ayse");
        site.backend.store.addRecord(ayse, "kredi", "baslik", "20 Kredi Satın Alındı", "sipid", "GPA.5005", "inbound", "1");
        site.backend.store.addRecord(null, "kahvesozluk", "baslik", "Kuş", "icerik", "Haber gelecek.");

        KrediGecmisi history = Robolectric.buildActivity(KrediGecmisi.class,
                new Intent(RuntimeEnvironment.getApplication(), KrediGecmisi.class).putExtra("bolge", "satinalma")).setup().get();
        ListView list = history.findViewById(R.id.kredigecmisilist);
        site.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        GamesActivity games = Robolectric.buildActivity(GamesActivity.class).setup().visible().get();
        assertEquals(2, games.gamesrv.getAdapter().getItemCount());
        games.gamesrv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(KFTBala.class.getName(), shadowOf(games).getNextStartedActivity().getComponent().getClassName());

        Fal_Sozluk dictionary = Robolectric.buildActivity(Fal_Sozluk.class).setup().get();
        dictionary.searchView.setQuery("kuş", true);
        site.waitFor(() -> dictionary.resultList.getAdapter() != null && dictionary.resultList.getAdapter().getCount() == 1);

        Robolectric.buildActivity(Kutu_Bulma.class).setup();
        Robolectric.buildActivity(Deneme.class).setup();
        Robolectric.buildActivity(SplashScreen.class).setup();
    }
}
