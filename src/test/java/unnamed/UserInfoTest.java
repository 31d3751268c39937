/*
 * Logs a member in through the rule, marks them with otokayit "1" and opens the profile, then
 * changes the name through its dialog. Afterwards it checks that the site store, the local
 * UserInfo and log-out agree. A one-letter name is refused with a message, and a valid one renames
 * the member in the store, so the old name no longer finds them.
 */
package unnamed;

import android.content.Intent;
import android.widget.EditText;

import com.pritera.deryaabla.BackendRule;
import com.pritera.deryaabla.LoginYeniTest;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.Profil;
import com.pritera.deryaabla.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The logged-in member follows the one name change a site-named member may make, and log-out. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {
    @Rule
    public BackendRule site = new BackendRule();

    @Test
    public void theMemberFollowsANameChangeAndLogOut() {
        Store.Member m = site.logIn("uye7");
        m.email = "uye7@example.com";
        // With otokayit at "1" the profile is expected to show its change-name button, which the
        // wait below depends on.
        m.data.put("otokayit", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Profil screen = Robolectric.buildActivity(Profil.class, new Intent().putExtra("tab", 0)).setup().get();
        site.waitFor(() -> screen.findViewById(R.id.kadegistir).isShown());

        screen.findViewById(R.id.kadegistir).performClick();
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.kaedittext);
        name.setText("a");
        ShadowDialog.getLatestDialog().findViewById(R.id.kakaydet).performClick();
        // "a" is one character, so the dialog refuses it with the ltf_en_2_krk message and stays
        // open for the second try.
        assertTrue(LoginYeniTest.dialogText().contains(screen.getString(R.string.ltf_en_2_krk)));
        name.setText("Yildiz");
        ((android.widget.Button) name.getRootView().findViewById(R.id.kakaydet)).performClick();
        // The save goes to the site asynchronously, so the test waits for the kl_st5 message
        // before reading the store.
        site.waitFor(() -> LoginYeniTest.dialogText().contains(screen.getString(R.string.kl_st5)));
        assertEquals("Yildiz", m.name);
        assertEquals("Yildiz", new UserInfo(screen).username);
        // After the rename, the store finds no member under the old name "uye7".
        assertNull(site.backend.store.member("uye7"));

        main.logout();
        // Log-out leaves the local username as the empty string.
        assertEquals("", new UserInfo(screen).username);
    }
}
