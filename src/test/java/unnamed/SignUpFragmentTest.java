/*
 * Drives the sign-up screen through Robolectric against the rule's site. Each test opens the
 * log-in screen, follows its sign-up link, presses a social sign-in button and accepts the two
 * policy dialogs, then waits on the site until the screen finishes. The Facebook test also hands
 * the screen's result back to the hub and reads its welcome dialog, while the Google test answers
 * the account picker itself. The helpers openSignUp, acceptPolicies and press are public and
 * static, and each drains the main looper so the next step sees the dialog or screen it expects.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;

import com.facebook.login.widget.LoginButton;
import com.pritera.deryaabla.BackendRule;
import com.pritera.deryaabla.LoginYeni;
import com.pritera.deryaabla.LoginYeniTest;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sign-up page's Facebook and Google sign-in, on the stand-ins that hand over a test's account. */
@RunWith(RobolectricTestRunner.class)
public class SignUpFragmentTest {
    /**
     * A new BackendRule for each test; its backend.store is where the tests seed members and check
     * them afterwards.
     */
    @Rule
    public BackendRule site = new BackendRule();

    @Before
    public void deviceId() {
        // Fixes the device id in the secure settings before every test, so code that reads
        // ANDROID_ID sees the same value in each run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "cihaz1");
    }

    @Test
    public void facebookSignInMakesAMemberAndTheHubShowsItsNewPassword() {
        // The account must be set before the button is clicked further down, since the click is
        // what hands it over.
        LoginButton.setTestAccount("fb42", "Ayse Yilmaz", "ayse@example.com");
        ActivityController<MainActivity> hub = Robolectric.buildActivity(MainActivity.class).setup();
        // Opening the log-in menu item makes the hub start a screen for a result, and the captured
        // intent is later the key that receiveResult matches on.
        shadowOf(hub.get()).clickMenuItem(R.id.menu_giris);
        ShadowActivity.IntentForResult started = shadowOf(hub.get()).getNextStartedActivityForResult();
        // Pausing the hub puts it behind the sign-up screen, and the later resume is what lets it
        // show the welcome dialog.
        hub.pause();
        LoginYeni screen = openSignUp(started.intent);

        screen.findViewById(R.id.facebookloginbutton).performClick();
        acceptPolicies();
        // Sign-up reaches the site asynchronously, so the test waits for the screen to finish
        // itself instead of asserting straight after the dialogs.
        site.waitFor(screen::isFinishing);
        Store.Member m = site.backend.store.byEmail("ayse@example.com");
        assertEquals("fb42", m.faceId);
        // The member's stored name must equal what UserInfo reads back on this device, which shows
        // the screen saved the login locally.
        assertEquals(m.name, new UserInfo(screen).username);

        // Hands the finished screen's result code and intent back to the hub under the same
        // request intent it was started with.
        shadowOf(hub.get()).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        hub.resume();
        String welcome = LoginYeniTest.dialogText();
        // The welcome must greet the Facebook account's name and carry the member's generated name
        // and password, both read from the store.
        assertTrue(welcome, welcome.contains("Merhaba Ayse Yilmaz") && welcome.contains(m.name) && welcome.contains(m.password));
    }

    @Test
    public void googleSignInLogsInTheKnownMemberOfThePickedAccount() {
        // The member exists before the sign-in with password "eski1", so the test can check that
        // the sign-in replaced it.
        Store.Member known = site.backend.store.addMember("ayse", "eski1");
        known.email = "ayse@gmail.com";
        LoginYeni screen = openSignUp(new Intent());
        screen.findViewById(R.id.googlelogin).performClick();
        acceptPolicies();
        // After the policies, Google starts an account picker for a result; answering it with
        // RESULT_OK and an authAccount extra is how the picked address reaches the screen.
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("authAccount", "ayse@gmail.com"));
        site.waitFor(screen::isFinishing);

        assertEquals("ayse", new UserInfo(screen).username);
        String message = shadowOf(screen).getResultIntent().getStringExtra("mesaj");
        // The message must mark the member as known ("Üyemiz") and carry the store's new password,
        // not the old one.
        assertTrue(message, message.contains("Üyemiz") && message.contains(known.password) && !known.password.equals("eski1"));
    }

    /** The log-in page, then its "sign up" link. */
    public static LoginYeni openSignUp(Intent intent) {
        LoginYeni screen = Robolectric.buildActivity(LoginYeni.class, intent).setup().get();
        screen.findViewById(R.id.kaydol_txt).performClick();
        // Runs what the sign-up link posted, so the sign-up page is in place before the caller
        // looks for its buttons.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return screen;
    }

    /** "Okudum" on the KVKK notice, then "Okudum, Kabul Ediyorum" on the policy dialog. */
    public static void acceptPolicies() {
        // Order matters: only after the notice's positive press does the policy dialog with the
        // neutral button become the latest dialog.
        press(AlertDialog.BUTTON_POSITIVE);
        press(AlertDialog.BUTTON_NEUTRAL);
    }

    /** Presses a button of the latest dialog; the dialog hands the press on through the looper. */
    public static void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Without idling, the next getLatestDialog or result check would still see the state from
        // before the press.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
