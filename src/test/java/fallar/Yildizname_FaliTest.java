/*
 * Walks the star-name form through its checks in order. With only a name, sending asks for a birth
 * date; with a date added, it asks for a card. With all three, it sends after confirmation, and
 * the stored fortune keeps the name. Each refusal is read from the alert that Screens returns.
 */
package fallar;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.pritera.deryaabla.BackendRule;
import com.pritera.deryaabla.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Yildizname_FaliTest {
    @Rule
    public BackendRule site = new BackendRule();

    @Test
    public void aNameBirthDateAndCardAreNeededAndThenSent() {
        Store.Member ayse = site.logIn("ayse");
        Yildizname_Fali yildiz = Robolectric.buildActivity(Yildizname_Fali.class, new Intent()).setup().get();
        // Waits for the remaining-limit label, so the screen has finished loading before the form
        // is filled.
        site.waitFor(() -> Screens.text(yildiz, R.id.kalanlimityazi).startsWith("Bugün 3"));
        ((TextView) yildiz.findViewById(R.id.ad)).setText("Ayşe");
        Screens.click(yildiz, R.id.gonderme);
        assertEquals("Lütfen geçerli bir doğum tarihi seçin.", Screens.alert());

        Screens.click(yildiz, R.id.tarihac);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at zero, so 0 here is January; the screen shows the month
        // plus one, giving 5.1.1990.
        date.updateDate(1990, 0, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted date callback before the label is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5.1.1990", Screens.text(yildiz, R.id.burcyorumu));
        Screens.click(yildiz, R.id.gonderme);
        assertEquals("Lütfen yıldız kartlarından birini seçin.", Screens.alert());

        Screens.pick((GridView) yildiz.findViewById(R.id.tarotkartlari), 20);
        Screens.click(yildiz, R.id.gonderme);
        Screens.yes();
        site.waitFor(() -> Screens.alert().startsWith("Yıldıznameniz gönderildi."));
        // Only one yildizname fortune exists for her, so get(0) is the one just sent.
        Store.Fortune sent = site.backend.store.fortunes(ayse, "yildizname").get(0);
        assertTrue(sent.waiting());
        assertEquals("Ayşe", sent.fields.get("ad"));
    }
}
