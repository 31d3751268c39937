/*
 * Checks Ozel_Yildizname's send flow. With the city unchosen, pressing send shows the app's
 * incomplete-details alert. Once a city is picked, the request reaches the backend as waiting,
 * with the typed name, date and time and the chosen seha entry. The full 34 is charged and the
 * notification service is started.
 */
package com.pritera.deryaabla;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Store;
import fallar.Screens;
import valvara.OzelYildizBildirimServis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Ozel_YildiznameTest {
    @Rule
    public BackendRule site = new BackendRule();

    @Test
    public void birthDetailsAreSentAndAMissingCityGetsTheAppsMessage() {
        Store.Member ayse = site.logIn("ayse");
        Screens.credits(ayse, 34);
        Ozel_Yildizname yildiz = Robolectric.buildActivity(Ozel_Yildizname.class, new Intent()).setup().get();
        ((EditText) yildiz.findViewById(R.id.ad)).setText("Ayşe Yılmaz");
        ((EditText) yildiz.findViewById(R.id.dogum)).setText("5.1.1990");
        ((EditText) yildiz.findViewById(R.id.dogumsaattext)).setText("14:30");
        Screens.click(yildiz, R.id.falgonder);
        // The three text fields are filled, but the city spinner still sits at its initial
        // position 0, which the screen rejects as missing.
        assertEquals("Lütfen bilgilerinizi eksiksiz doldurun.", Screens.alert());

        ((Spinner) yildiz.findViewById(R.id.sehirspin)).setSelection(34);
        Screens.click(yildiz, R.id.falgonder);
        // The success alert is shown only after the backend replies, hence the wait.
        site.waitFor(() -> Screens.alert().startsWith("Özel yıldıznameniz gönderildi."));
        Store.Fortune sent = site.backend.store.fortunes(ayse, "ozelyildiz").get(0);
        assertTrue(sent.waiting());
        assertEquals("Ayşe Yılmaz|5.1.1990|14:30", sent.fields.get("ad") + "|" + sent.fields.get("dogum") + "|" + sent.fields.get("dogumsaat"));
        // Spinner position 34 maps to seha.get(34), which is what gets stored as sehir.
        assertEquals(yildiz.seha.get(34), sent.fields.get("sehir"));
        // The whole balance of 34 set above is spent.
        assertEquals(0, ayse.credits);
        assertEquals(OzelYildizBildirimServis.class.getName(), shadowOf(yildiz).getNextStartedService().getComponent().getClassName());
    }
}
