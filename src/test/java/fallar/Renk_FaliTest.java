/*
 * Opens the colour fortune screen from its home card as a guest, against the test backend, and
 * checks how the screen's text view begins.
 */
package fallar;

import android.widget.TextView;

import com.pritera.deryaabla.BackendRule;
import com.pritera.deryaabla.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static fallar.Kahve_FaliTest.open;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class Renk_FaliTest {
    @Rule
    public BackendRule site = new BackendRule();

    @Test
    public void aGuestOpensItFromItsCardAndReadsTheColoursText() {
        Renk_Fali screen = open(this, "Renk Falı", Renk_Fali.class);
        TextView text = screen.findViewById(R.id.renkfalitext);
        // Only the start of the text is compared, so the rest may change without breaking the
        // test.
        assertTrue(text.getText().toString().startsWith("Renkler ruhunuzun aynasıdır."));
    }
}
