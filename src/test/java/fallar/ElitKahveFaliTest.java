/*
 * Checks the reference-code screen for a logged-in member. A code shorter than 8 characters is
 * refused at once. An 8-character code clears the field and shows a sending message. After a 3 s
 * wait it is reported invalid, the sending message is gone and the submit button is visible again.
 */
package fallar;

import android.view.View;

import com.pritera.deryaabla.BackendRule;
import com.pritera.deryaabla.ScreenHelp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static fallar.Kahve_FaliTest.open;
import static fallar.Kahve_FaliTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ElitKahveFaliTest {
    @Rule
    public BackendRule site = new BackendRule();

    /** The screen sends the code nowhere: a short one is refused at once, one of 8 characters is reported invalid after 3 s. */
    @Test
    public void aMemberEntersAReferenceCodeAndTheScreenAnswersIt() {
        site.logIn("ayse");
        ElitKahveFali screen = open(this, "Elit Kahve Falı", ElitKahveFali.class);

        // "ABC12" has 5 characters, below the required 8, so the refusal appears with no wait.
        screen.referenceInput.setText("ABC12");
        screen.submitButton.performClick();
        assertTrue(shows("Lütfen 8 karakterlik referans kodunuzu yazın."));

        screen.referenceInput.setText("ABCD1234");
        screen.submitButton.performClick();
        assertEquals("", screen.referenceInput.getText().toString());
        assertTrue(shows("Referans kodunuz gönderiliyor..."));
        // The two idles split the 3000 ms: at 2900 ms the invalid message must still be absent,
        // and 100 ms later it must show, which pins the delay to 3 s.
        ScreenHelp.idle(2900);
        assertFalse(shows("Bu referans kodu geçerli değil."));
        ScreenHelp.idle(100);
        assertTrue(shows("Bu referans kodu geçerli değil."));
        assertFalse(shows("Referans kodunuz gönderiliyor..."));
        assertEquals(View.VISIBLE, screen.submitButton.getVisibility());
    }
}
