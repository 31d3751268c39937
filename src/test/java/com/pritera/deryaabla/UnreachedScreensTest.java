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
        for (int k = 0; k < 21; k++) {
            site.backend.store.addRecord(ayse, "kredi", "baslik", "20 Kredi Satın Alındı", "sipid", "GPA.500" + k, "inbound", "1");
        }

        KrediGecmisi history = Robolectric.buildActivity(KrediGecmisi.class,
                new Intent(RuntimeEnvironment.getApplication(), KrediGecmisi.class).putExtra("bolge", "satinalma")).setup().get();
        ListView list = history.findViewById(R.id.kredigecmisilist);
        site.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
        // Its end in view, the list asks for the second page.
        ScreenHelp.showEnd(list);
        site.waitFor(() -> list.getAdapter().getCount() == 21);

        Robolectric.buildActivity(Deneme.class).setup();
        Robolectric.buildActivity(SplashScreen.class).setup();
    }
}
