/*
 * Drives the profile settings screen under Robolectric against the BackendRule's site. Each test
 * logs a member in and sets fields on the stored Store.Member directly. It then opens Profil
 * through open(), works its views, waits on the site and checks the member record or the dialogs
 * shown. open() blocks until the email field is filled, so every test acts only after the member's
 * data has arrived; text() reads an EditText by id, and LoginYeniTest supplies the filling and
 * dialog-reading helpers.
 */
package com.pritera.deryaabla;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;
import unnamed.SignUpFragmentTest;
import unnamed.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile settings screen: the member's own data read from the site, edited and saved; freezing the membership. */
@RunWith(RobolectricTestRunner.class)
public class ProfilTest {
    /**
     * A fresh site for each test; logIn returns the stored member that the test changes before the
     * screen loads and reads back after a save.
     */
    @Rule
    public BackendRule site = new BackendRule();

    @Test
    public void theFormShowsTheMembersDataAndSavesTheEditsAndANewPassword() {
        Store.Member m = site.logIn("ayse");
        // open() waits for a non-empty email field, so the member needs an email before the screen
        // is opened or the wait would not end.
        m.email = "ayse@example.com";
        m.data.put("hakkinda", "Kahve severim");
        Profil screen = open();
        assertEquals("Kahve severim", text(screen, R.id.profil_hakinda_text));

        // The dialog is checked right after the click with no wait, so the empty-email message has
        // to come from the screen's own check and not from a site reply.
        LoginYeniTest.fill(screen, R.id.profil_email_text, "");
        screen.findViewById(R.id.profil_onaybutton).performClick();
        assertTrue(LoginYeniTest.dialogText().contains(screen.getString(R.string.email_bos_birkma)));

        LoginYeniTest.fill(screen, R.id.profil_email_text, "ayse@ornek.com");
        LoginYeniTest.fill(screen, R.id.profil_ad_text, "Ayşe Yılmaz");
        LoginYeniTest.fill(screen, R.id.profil_hakinda_text, "Fal ve çay severim");
        // The old password is filled in alongside the new one before confirming; afterwards the
        // stored member's password must equal the new value.
        LoginYeniTest.fill(screen, R.id.profil_eskiparola, "parola1");
        LoginYeniTest.fill(screen, R.id.profil_yeniparola1, "yeni22");
        screen.findViewById(R.id.profil_onaybutton).performClick();
        // The save goes through the site, so the member's fields are read only once the success
        // dialog has appeared.
        site.waitFor(() -> LoginYeniTest.dialogText().contains("Profil bilgileriniz kaydedildi."));
        assertEquals("ayse@ornek.com", m.email);
        assertEquals("Ayşe Yılmaz", m.get("ad"));
        assertEquals("Fal ve çay severim", m.get("hakkinda"));
        assertEquals("yeni22", m.password);
    }

    @Test
    public void freezingTheMembershipFreezesItOnTheSiteAndLogsOut() {
        Store.Member m = site.logIn("ayse");
        m.email = "ayse@example.com";
        // MainActivity is built first so that, after the logout, its toolbar menu can be checked
        // for the log-in item turning visible.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Profil screen = open();
        shadowOf(screen).clickMenuItem(R.id.uyelikdondur);
        // The positive button of the confirm dialog leads to a list dialog of reasons; clicking
        // item 5 must store that reason's text under "dondurmanedeni".
        SignUpFragmentTest.press(AlertDialog.BUTTON_POSITIVE);
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(5);
        site.waitFor(() -> LoginYeniTest.dialogText().contains(screen.getString(R.string.uyelik_iptal_edildi)));
        assertTrue(m.frozen);
        assertEquals("Bir süreliğine gidiyorum.", m.get("dondurmanedeni"));
        // A fresh UserInfo reads an empty username, which shows the app's saved login was cleared
        // along with the freeze.
        assertEquals("", new UserInfo(screen).username);
        assertTrue(main.toolbarMenu.findItem(R.id.menu_giris).isVisible());
    }

    @Test
    public void turningTheScreenRebuildsTheForm() {
        site.logIn("ayse").email = "ayse@example.com";
        // recreate() destroys and rebuilds the activity as a rotation does; the wait passes only
        // if the rebuilt instance loads the email again.
        ActivityController<Profil> controller = Robolectric.buildActivity(Profil.class, new Intent().putExtra("tab", 0)).setup();
        Profil screen = controller.recreate().get();
        site.waitFor(() -> text(screen, R.id.profil_email_text).equals("ayse@example.com"));
    }

    /** Opens the screen as the home menu does, and waits for the member's data. */
    Profil open() {
        // The "tab" extra of 0 matches what the home menu passes; the wait polls until the site's
        // reply has filled the email field.
        Profil screen = Robolectric.buildActivity(Profil.class, new Intent().putExtra("tab", 0)).setup().get();
        site.waitFor(() -> !text(screen, R.id.profil_email_text).isEmpty());
        return screen;
    }

    /**
     * The cast requires the id to name an EditText on the screen.
     */
    static String text(Profil screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }
}
