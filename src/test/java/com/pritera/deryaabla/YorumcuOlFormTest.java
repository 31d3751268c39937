/*
 * Reaches the fortune-teller application form through the results screen's menu, then submits it
 * three times against the backend. An empty form is stopped by the app with its own message. A
 * filled form, after a confirmation, saves one application record. The same form sent again gets a
 * different reply, and the store still holds one record. Dialogs are found and pressed by their
 * text through the screen helpers.
 */
package com.pritera.deryaabla;

import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.Store;

import static com.pritera.deryaabla.ScreenHelp.press;
import static com.pritera.deryaabla.ScreenHelp.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Applying to become a fortune teller, from the results screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class YorumcuOlFormTest {
    @Rule
    public BackendRule site = new BackendRule();

    @Before
    public void device() {
        ScreenHelp.device();
    }

    @Test
    public void aFilledFormIsSentOnceAndAnEmptyOneGetsTheAppsMessage() {
        Store.Member ayse = site.logIn("ayse");
        FalSonuclari results = Robolectric.buildActivity(FalSonuclari.class).setup().get();
        // The menu click makes the results screen start the form; its intent is taken and used to
        // build the form, so any extras it carries are kept.
        shadowOf(results).clickMenuItem(R.id.yorumcuolmenu);
        Intent intent = shadowOf(results).getNextStartedActivity();
        YorumcuOlForm form = Robolectric.buildActivity(YorumcuOlForm.class, intent).setup().get();

        form.submitButton.performClick();
        assertTrue(shown("Lütfen tüm alanları doldurun."));

        form.fullNameInput.setText("Ayşe Yılmaz");
        form.ageInput.setText("34");
        form.emailInput.setText("ayse@example.com");
        form.phoneInput.setText("5321234567");
        form.experienceInput.setText("On yıldır kahve falı bakıyorum.");
        form.aboutInput.setText("Sabırlı ve dikkatliyim.");
        // Only the coffee box is ticked: the record then holds the ticked box's label and an empty
        // string for the unticked tarot field.
        form.coffeeBox.setChecked(true);
        form.submitButton.performClick();
        press("Başvurunu göndermek istiyor musun?", DialogInterface.BUTTON_POSITIVE);
        site.waitFor(() -> shown("Başvurunuz alındı."));
        List<Store.Record> applications = site.backend.store.records(ayse, "yorumcubasvuru");
        assertEquals(1, applications.size());
        assertEquals("Ayşe Yılmaz", applications.get(0).get("adsoyad"));
        assertEquals(form.coffeeBox.getText().toString(), applications.get(0).get("kahve"));
        assertEquals("", applications.get(0).get("tarot"));

        // The form is not reset, so the same filled fields are sent a second time.
        form.submitButton.performClick();
        press("Başvurunu göndermek istiyor musun?", DialogInterface.BUTTON_POSITIVE);
        site.waitFor(() -> shown("Başvurunuz elimizde"));
        // Still one record: the repeat is answered without storing a second application.
        assertEquals(1, site.backend.store.records(ayse, "yorumcubasvuru").size());
    }
}
