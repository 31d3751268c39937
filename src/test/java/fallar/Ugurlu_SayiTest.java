/*
 * Checks the lucky number screen for a guest. Choosing a day in the spinner first shows a waiting
 * text and a progress bar, and the result replaces them only after the wait.
 */
package fallar;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.pritera.deryaabla.BackendRule;
import com.pritera.deryaabla.R;
import com.pritera.deryaabla.ScreenHelp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static fallar.Kahve_FaliTest.open;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class Ugurlu_SayiTest {
    @Rule
    public BackendRule site = new BackendRule();

    @Test
    public void aGuestPicksADayAndReadsItsLuckyNumberAfterTheWait() {
        // open is shared with the coffee test and brings the screen up from its home card without
        // a log-in.
        Ugurlu_Sayi screen = open(this, "Uğurlu Sayı", Ugurlu_Sayi.class);
        Spinner days = screen.findViewById(R.id.kaderfaliyasspinner);
        TextView result = screen.findViewById(R.id.ugurlusayiyazi);
        ProgressBar progress = screen.findViewById(R.id.ugurlusayiprogres);

        days.setSelection(30);
        // idle(0) runs only what is due now, so the number is still being computed; idle(5000)
        // then moves the clock far enough for the result to appear and the bar to hide.
        ScreenHelp.idle(0);
        assertEquals("Uğurlu sayınız hesaplanıyor...", result.getText().toString());
        assertEquals(View.VISIBLE, progress.getVisibility());
        ScreenHelp.idle(5000);
        assertEquals("Uğurlu sayınız: Düzen ve emeğin sayısı. Sağlam temeller üzerine kurduğunuz her şey kalıcı olacak.",
                result.getText().toString());
        assertEquals(View.INVISIBLE, progress.getVisibility());
    }
}
