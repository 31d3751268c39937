/*
 * Walks a private dream request end to end. Ozel_Ruya_Yorumu loads two prices, refuses the dearer
 * option for a member holding 20, and opens Ozel_Ruya_Form for the normal option. The form
 * validates the input, asks for confirmation, sends, starts the notification service and returns
 * RESULT_OK, after which the first screen finishes. The request is then read back from the backend
 * store, where it must be waiting with its region and dream text, and the member's balance must be
 * reduced by the normal price.
 */
package com.pritera.deryaabla;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import backend.Store;
import fallar.Screens;
import valvara.OzelRuyaBildirimServis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Ozel_Ruya_YorumuTest {
    @Rule
    public BackendRule site = new BackendRule();

    @Test
    public void aDreamIsToldAndSentForTheNormalReadingsPrice() {
        Store.Member ayse = site.logIn("ayse");
        Screens.credits(ayse, 20);
        Ozel_Ruya_Yorumu yorum = Robolectric.buildActivity(Ozel_Ruya_Yorumu.class, new Intent()).setup().get();
        // The prices arrive asynchronously, so clicking before both are loaded would test the
        // balance against unloaded values.
        site.waitFor(() -> yorum.istihareCredit == 29 && yorum.normalCredit == 19);
        Screens.click(yorum, R.id.istihareruya);
        // With 20 against the 29 price, the dearer choice brings up a dialog quoting the current
        // balance.
        assertTrue(Screens.allText(Screens.question()).contains("Mevcut krediniz: 20."));
        Screens.click(yorum, R.id.normalruya);
        ShadowActivity.IntentForResult opened = shadowOf(yorum).getNextStartedActivityForResult();
        // The chosen option travels to the form as the bolge extra and is stored under the same
        // key.
        assertEquals("normalruya", opened.intent.getStringExtra("bolge"));

        Ozel_Ruya_Form form = Robolectric.buildActivity(Ozel_Ruya_Form.class, opened.intent).setup().get();
        Screens.click(form, R.id.gonder);
        // Sending with no dream text shows this alert before anything else is checked.
        assertEquals("Lütfen rüyanızı yazın.", Screens.alert());
        ((EditText) form.findViewById(R.id.ruyatext)).setText("Rüyamda denizde yüzüyordum.");
        Screens.details(form, R.id.bilgiler, "Ayşe");
        ((Spinner) form.findViewById(R.id.ruyasaati)).setSelection(3);
        Screens.click(form, R.id.gonder);
        // Confirms the send question; the finishing dialog with kapatyazi appears only once the
        // backend has accepted the request.
        Screens.yes();
        site.waitFor(() -> Screens.dialogWith(R.id.kapatyazi) != null);

        Store.Fortune sent = site.backend.store.fortunes(ayse, "ozelruya").get(0);
        assertTrue(sent.waiting());
        assertEquals("normalruya|Rüyamda denizde yüzüyordum.", sent.fields.get("bolge") + "|" + sent.fields.get("ruya"));
        // 20 minus the normal price of 19 leaves 1.
        assertEquals(1, ayse.credits);
        assertEquals(OzelRuyaBildirimServis.class.getName(), shadowOf(form).getNextStartedService().getComponent().getClassName());

        Dialog done = Screens.dialogWith(R.id.kapatyazi);
        done.findViewById(R.id.kapatyazi).performClick();
        // Robolectric does not pass results between activities by itself, so the form's result is
        // handed to the first screen by hand, and that screen finishes on it.
        shadowOf(yorum).receiveResult(opened.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertTrue(yorum.isFinishing());
    }
}
