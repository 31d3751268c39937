/*
 * Exercises LoginYeni's forms through static helpers that fill EditTexts by id, click the form
 * buttons, and then wait on the backend store or the latest dialog's text. The tab extra picks the
 * form: 0 is log-in, 1 is e-mail sign-up and 2 is phone sign-up. Outcomes are read from three
 * places: the store's member records and outbox, the activity's result code and intent, and
 * UserInfo, which holds what the app saved for the signed-in user. The dialog helpers join every
 * TextView in the latest showing dialog, so a wait passes when the wanted text appears anywhere in
 * it.
 */
package com.pritera.deryaabla;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import backend.Store;
import unnamed.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The membership screen's forms: sign-up (tab 1) and log-in (tab 0) against the site stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginYeniTest {
    @Rule
    public BackendRule site = new BackendRule();

    @Test
    public void signUpStoresTheMemberThenLogInWithItAndAWrongPasswordIsRefused() {
        // Gender index 2 is set on the spinner. The refusal test below shows that index 0 is
        // turned down with uye_ol3.
        LoginYeni signUp = open(1);
        signUp(signUp, "ayse", "ayse@example.com", "gizli1", "gizli1", 2);
        // A successful sign-up finishes the screen, so waiting on isFinishing also waits out the
        // backend round trip.
        site.waitFor(signUp::isFinishing);
        Store.Member m = site.backend.store.member("ayse");
        assertEquals("ayse@example.com", m.email);
        assertEquals("gizli1", m.password);
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());
        assertEquals("ayse", new UserInfo(signUp).username);

        // Clearing the saved user first is what gives the later empty-username check its meaning:
        // it proves the failed log-in stored nothing.
        new UserInfo(signUp).clear();
        LoginYeni logIn = open(0);
        logIn(logIn, "ayse", "yanlis");
        // A refused log-in leaves the screen open, so the same activity is reused for the correct
        // attempt.
        waitForDialog(logIn.getString(R.string.giris_hatali));
        assertFalse(logIn.isFinishing());
        assertEquals("", new UserInfo(logIn).username);

        logIn(logIn, "ayse", "gizli1");
        site.waitFor(logIn::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(logIn).getResultCode());
        // The username goes back to the caller in the result intent under the extra kullaniciadi.
        assertEquals("ayse", shadowOf(logIn).getResultIntent().getStringExtra("kullaniciadi"));
        assertEquals("ayse", new UserInfo(logIn).username);
    }

    @Test
    public void signUpRefusesWhatTheFormAndTheSiteCheckWithTheAppsMessages() {
        // An existing member who already has this address is what lets the last case reach the
        // site's duplicate e-mail check.
        site.backend.store.addMember("ayse", "gizli1").email = "ayse@example.com";
        LoginYeni screen = open(1);
        // Each case changes one field of an otherwise valid form and waits for its own message on
        // the same screen. Only this first case uses gender 0.
        signUp(screen, "fatma", "fatma@example.com", "gizli1", "gizli1", 0);
        waitForDialog(screen.getString(R.string.uye_ol3));
        // An empty e-mail is refused with uye_gr9, and mismatched passwords with uye_ol9.
        signUp(screen, "fatma", "", "gizli1", "gizli1", 1);
        waitForDialog(screen.getString(R.string.uye_gr9));
        signUp(screen, "fatma", "fatma@example.com", "gizli1", "gizli2", 1);
        waitForDialog(screen.getString(R.string.uye_ol9));
        // A one-character name is refused with uye_ol11, and an address with nothing after the @
        // with uye_ol12.
        signUp(screen, "f", "fatma@example.com", "gizli1", "gizli1", 1);
        waitForDialog(screen.getString(R.string.uye_ol11));
        signUp(screen, "fatma", "fatma@", "gizli1", "gizli1", 1);
        waitForDialog(screen.getString(R.string.uye_ol12));
        // This name differs from the stored member only in letter case, yet the test expects
        // refusal with kl_st2. Cases of a name are therefore treated as the same name.
        signUp(screen, "Ayse", "fatma@example.com", "gizli1", "gizli1", 1);
        waitForDialog(screen.getString(R.string.kl_st2));
        signUp(screen, "fatma", "ayse@example.com", "gizli1", "gizli1", 1);
        waitForDialog(screen.getString(R.string.uye_ol10));
        // None of the refused attempts may have created the member, and the screen must still be
        // open.
        assertNull(site.backend.store.member("fatma"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void logInRefusesAnEmptyFieldAndABannedMember() {
        site.backend.store.addMember("ayse", "gizli1").banned = true;
        LoginYeni screen = open(0);
        // A password of a single space is refused as empty with uye_gr9, before the banned check
        // is reached.
        logIn(screen, "ayse", " ");
        waitForDialog(screen.getString(R.string.uye_gr9));
        logIn(screen, "ayse", "gizli1");
        // Even with the right password, the banned flag refuses the log-in with
        // uyelik_yonetim_yasak and saves no user.
        waitForDialog(screen.getString(R.string.uyelik_yonetim_yasak));
        assertEquals("", new UserInfo(screen).username);
    }

    @Test
    public void phoneSignUpTextsThePasswordAndOpensTheLogInFormWithTheName() {
        // Tab 2 opens with an info dialog showing uye_ol1 already up.
        LoginYeni screen = open(2);
        assertTrue(dialogText().contains(screen.getString(R.string.uye_ol1)));
        ((Spinner) screen.findViewById(R.id.uyelik_cinsiyetspinner)).setSelection(1);
        // Nine digits give uye_ol4. The ten-digit 4321234567 gives uye_ol5. Only 5321234567 below
        // is accepted.
        fill(screen, R.id.uyelik_ceptext, "532123456");
        screen.findViewById(R.id.girisbilgihatirlatma).performClick();
        assertTrue(dialogText().contains(screen.getString(R.string.uye_ol4)));
        fill(screen, R.id.uyelik_ceptext, "4321234567");
        screen.findViewById(R.id.girisbilgihatirlatma).performClick();
        assertTrue(dialogText().contains(screen.getString(R.string.uye_ol5)));

        fill(screen, R.id.uyelik_ceptext, "5321234567");
        screen.findViewById(R.id.girisbilgihatirlatma).performClick();
        // Waits for both the new member row and the switch to the log-in form. basliktext is
        // looked up until it exists because it is not in the phone form.
        site.waitFor(() -> site.backend.store.byPhone("5321234567") != null && screen.findViewById(R.id.basliktext) != null);
        Store.Member m = site.backend.store.byPhone("5321234567");
        // The generated password must be in the first outbox message, and the log-in form comes
        // prefilled with the member's generated name.
        assertTrue(site.backend.store.outbox.get(0).text.contains(m.password));
        assertEquals(m.name, ((EditText) screen.findViewById(R.id.basliktext)).getText().toString());
        fill(screen, R.id.mesajyaztext, m.password);
        screen.findViewById(R.id.girisyap).performClick();
        site.waitFor(screen::isFinishing);
        assertEquals(m.name, new UserInfo(screen).username);

        // A second phone sign-up with a number already stored is refused with uye_ol7.
        LoginYeni again = open(2);
        ((Spinner) again.findViewById(R.id.uyelik_cinsiyetspinner)).setSelection(1);
        fill(again, R.id.uyelik_ceptext, "5321234567");
        again.findViewById(R.id.girisbilgihatirlatma).performClick();
        waitForDialog(again.getString(R.string.uye_ol7));
    }

    @Test
    public void aForgottenPasswordIsRenewedAndSentToTheMembersEmail() {
        Store.Member m = site.backend.store.addMember("ayse", "gizli1");
        m.email = "ayse@example.com";
        LoginYeni screen = open(0);
        // Opens the reminder popup and picks its e-mail entry, which shows the form dialog read
        // next.
        chooseReminder(screen, R.id.emailgonder2);
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.emailtext)).setText("ayse@example.com");
        form.findViewById(R.id.hatirlatmagonder).performClick();
        waitForDialog("Yeni parolanız e-posta adresinize gönderildi.");
        // m.password is read after the reminder ran, so it is the renewed password. The mail must
        // quote it and be addressed to the member's e-mail.
        assertTrue(site.backend.store.outbox.get(0).text.contains("Yeni parolanız: " + m.password));
        assertEquals("ayse@example.com", site.backend.store.outbox.get(0).to);
    }

    @Test
    public void phoneSignUpWhileTheSiteIsUnreachableSaysTheMembershipCouldNotBeMade() {
        LoginYeni screen = open(2);
        // The backend is stopped after the screen opened, so only the sign-up request fails. The
        // screen shows uye_ol6 and stays open.
        site.backend.stop();
        ((Spinner) screen.findViewById(R.id.uyelik_cinsiyetspinner)).setSelection(1);
        fill(screen, R.id.uyelik_ceptext, "5321234567");
        screen.findViewById(R.id.girisbilgihatirlatma).performClick();
        waitForDialog(screen.getString(R.string.uye_ol6));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aForgottenPasswordIsSentAfterTheUserNameReminderWasOpenedFirst() {
        Store.Member m = site.backend.store.addMember("ayse", "gizli1");
        m.email = "ayse@example.com";
        LoginYeni screen = open(0);
        // The user-name reminder is opened and dismissed first, so the latest dialog read below
        // has to be the password form rather than a leftover.
        chooseReminder(screen, R.id.kaunuttum);
        ShadowDialog.getLatestDialog().dismiss();
        chooseReminder(screen, R.id.emailgonder2);
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.emailtext)).setText("ayse@example.com");
        form.findViewById(R.id.hatirlatmagonder).performClick();
        waitForDialog("Yeni parolanız e-posta adresinize gönderildi.");
        assertTrue(site.backend.store.outbox.get(0).text.contains("Yeni parolanız: " + m.password));
    }

    static void chooseReminder(LoginYeni screen, int item) {
        screen.findViewById(R.id.girisbilgihatirlatma).performClick();
        PopupMenu reminders = ShadowPopupMenu.getLatestPopupMenu();
        // The chosen item goes straight to the popup's click listener; findItem returns null for
        // an id that is not in the menu.
        shadowOf(reminders).getOnMenuItemClickListener().onMenuItemClick(reminders.getMenu().findItem(item));
    }

    static LoginYeni open(int tab) {
        // setup() runs the whole create, start and resume cycle, so the returned screen is ready
        // for clicks.
        return Robolectric.buildActivity(LoginYeni.class, new Intent().putExtra("tab", tab)).setup().get();
    }

    static void signUp(Activity a, String name, String email, String password, String again, int gender) {
        fill(a, R.id.uyelik_kullaniciaditext, name);
        fill(a, R.id.uyelik_emailtext, email);
        fill(a, R.id.parola1, password);
        fill(a, R.id.parola2, again);
        ((Spinner) a.findViewById(R.id.uyelik_cinsiyetspinner)).setSelection(gender);
        // The sign-up form is submitted with girisbilgihatirlatma, the same id the log-in form
        // uses to open the reminder popup. Which action runs depends on the open tab.
        a.findViewById(R.id.girisbilgihatirlatma).performClick();
    }

    public static void logIn(Activity a, String name, String password) {
        // The log-in form uses basliktext for the name and mesajyaztext for the password.
        fill(a, R.id.basliktext, name);
        fill(a, R.id.mesajyaztext, password);
        a.findViewById(R.id.girisyap).performClick();
    }

    public static void fill(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Waits until a dialog showing text is up. */
    void waitForDialog(String text) {
        site.waitFor(() -> dialogText().contains(text));
    }

    /** Every text the latest dialog shows; "" when none is showing. */
    public static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dismissed dialog can still be the latest one, so the isShowing check keeps its old
        // text from matching.
        if (d == null || !d.isShowing()) return "";
        StringBuilder sb = new StringBuilder();
        collect(d.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    static void collect(View v, StringBuilder sb) {
        // Buttons are TextViews, so their labels are collected too; each text is followed by a
        // newline.
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
