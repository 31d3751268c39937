/*
 * Drives the Chinese-calendar screen as a guest, opened through the home grid helper from
 * Kahve_FaliTest. A birth year outside the accepted range must be refused with the date picker
 * still shown. An accepted year must hide the picker and, after the screen's wait, fill the result
 * text.
 */
package fallar;

import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.pritera.deryaabla.BackendRule;
import com.pritera.deryaabla.R;
import com.pritera.deryaabla.ScreenHelp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static fallar.Kahve_FaliTest.open;
import static fallar.Kahve_FaliTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class Cin_FaliTest {
    @Rule
    public BackendRule site = new BackendRule();

    /** A guest opens it from its card; a year out of range gets the app's message, 1955 the goat's text. */
    @Test
    public void aGuestPicksABirthYearAndReadsItsSignOfTheChineseCalendar() {
        Cin_Fali screen = open(this, "Çin Falı", Cin_Fali.class);
        DatePicker picker = screen.findViewById(R.id.ekbilgi);
        View analyse = screen.findViewById(R.id.cinfalianaliz);
        TextView result = screen.findViewById(R.id.sanslisayi);

        // 2015 lies past the upper bound named in the refusal, so the click must leave the picker
        // visible. Month 3 is April, because DatePicker counts months from zero.
        picker.updateDate(2015, 3, 1);
        analyse.performClick();
        assertTrue(shows("Lütfen 1950 ile 2010 arasında bir doğum yılı seçin."));
        assertEquals(View.VISIBLE, picker.getVisibility());

        picker.updateDate(1955, 3, 1);
        analyse.performClick();
        assertEquals(View.GONE, picker.getVisibility());
        // The result is read only after 5000 ms of waiting, and 1955 must give the goat's entry,
        // checked by its prefix.
        ScreenHelp.idle(5000);
        assertTrue(result.getText().toString().startsWith("Keçi:"));
    }
}
