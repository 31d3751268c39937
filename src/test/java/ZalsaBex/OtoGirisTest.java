package ZalsaBex;

import android.app.Activity;
import android.content.Intent;

import com.pritera.deryaabla.BackendRule;
import com.pritera.deryaabla.LoginYeni;
import com.pritera.deryaabla.LoginYeniTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Store;
import unnamed.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The automatic log-in by the device's phone number. Nothing in the app starts it (only the
 * uncalled OtoUyelik does), so it runs here on the log-in screen whose result it sets.
 */
@RunWith(RobolectricTestRunner.class)
public class OtoGirisTest {
    @Rule
    public BackendRule site = new BackendRule();

    @Test
    public void thePhonesMemberGetsANewPasswordAndIsLoggedInUnlessItTurnedAutoLogInOff() {
        Store.Member m = site.backend.store.addMember("ayse", "eski1");
        m.phone = "5321234567";
        LoginYeni screen = Robolectric.buildActivity(LoginYeni.class, new Intent()).setup().get();
        // The number is sent with a leading zero while the member's phone is stored without one,
        // so the test expects the match to allow that prefix.
        new OtoGiris(screen, false).execute("otogiris", "05321234567", "", "");
        site.waitFor(screen::isFinishing);
        assertEquals("ayse", new UserInfo(screen).username);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getStringExtra("mesaj").contains("Yeni Parolanız " + m.password));

        // Clearing the saved name first is what makes the final empty-username assertion
        // meaningful.
        new UserInfo(screen).clear();
        m.data.put("otogiris", "0");
        LoginYeni again = Robolectric.buildActivity(LoginYeni.class, new Intent()).setup().get();
        // Here the number is sent without the leading zero, which covers the other form.
        new OtoGiris(again, false).execute("otogiris", "5321234567", "", "");
        site.waitFor(() -> LoginYeniTest.dialogText().contains("Oto Giriş sisteminizi iptal ettiğiniz"));
        assertFalse(again.isFinishing());
        assertEquals("", new UserInfo(again).username);
    }
}
