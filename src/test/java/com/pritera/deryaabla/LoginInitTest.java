/*
 * Runs one-tap e-mail sign-up on LoginYeni, takes the login link out of the first outbox mail, and
 * opens it through LoginInit, which finishes and hands off to MainActivity. The FCM test token and
 * the secure ANDROID_ID are the device identity the flow checks. The link is opened first under a
 * different token, where the hub gets result 99, an error dialog and no saved user. It is then
 * opened under the sign-up token, where the member ends up logged in. The token is global static
 * state, so the @After method puts the default back.
 */
package com.pritera.deryaabla;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;
import unnamed.SignUpFragmentTest;
import unnamed.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One-tap e-mail sign-up, then the e-mailed link opened on the device (LoginInit) logs the member in. */
@RunWith(RobolectricTestRunner.class)
public class LoginInitTest {
    @Rule
    public BackendRule site = new BackendRule();

    @After
    public void token() {
        // Restores the default token so later tests do not inherit the other-device token set
        // below.
        FirebaseMessaging.setTestToken("local-fcm-token");
    }

    @Test
    public void theEmailedLinkLogsInOnTheDeviceThatSignedUpAndNowhereElse() {
        // A fixed ANDROID_ID is set before sign-up so the id recorded then is the same one present
        // when the link is opened.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "cihaz1");
        LoginYeni screen = SignUpFragmentTest.openSignUp(new Intent());
        screen.findViewById(R.id.tektikuyelik).performClick();
        SignUpFragmentTest.acceptPolicies();
        findEditText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("ayse@example.com");
        SignUpFragmentTest.press(AlertDialog.BUTTON_POSITIVE);
        // Sign-up is done once a mail lands in the outbox; the member and the mail are read only
        // after that.
        site.waitFor(() -> !site.backend.store.outbox.isEmpty());
        Store.Member m = site.backend.store.byEmail("ayse@example.com");
        String mail = site.backend.store.outbox.get(0).text;
        // The link runs from the first "http" in the mail up to the next space. If no space
        // follows it, indexOf gives -1 and substring throws.
        Uri link = Uri.parse(mail.substring(mail.indexOf("http"), mail.indexOf(' ', mail.indexOf("http"))));

        FirebaseMessaging.setTestToken("baska-cihaz");
        MainActivity main = openLink(link);
        // A refused link reaches the hub with the int extra result set to 99; 0 is only the
        // default read when the extra is absent.
        assertEquals(99, main.getIntent().getIntExtra("result", 0));
        assertTrue(LoginYeniTest.dialogText().contains(main.getString(R.string.link_giris_hata)));
        // An empty username shows that nothing was saved for the member on the other device.
        assertEquals("", new UserInfo(main).username);

        // Back on the sign-up token, the same link now succeeds, so the refused attempt did not
        // use it up.
        FirebaseMessaging.setTestToken("local-fcm-token");
        main = openLink(link);
        assertEquals(m.name, new UserInfo(main).username);
        assertTrue(LoginYeniTest.dialogText().contains(String.format(main.getString(R.string.link_giris_tamam), m.name)));
        assertTrue(main.toolbarMenu.findItem(R.id.menu_cikis).isVisible());
    }

    /** Opens the link the way the browser hands it over, then the hub LoginInit starts. */
    static MainActivity openLink(Uri link) {
        LoginInit init = Robolectric.buildActivity(LoginInit.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
        // Drains the main looper so the work LoginInit posts runs before its started intent is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent next = shadowOf(init).getNextStartedActivity();
        assertTrue(init.isFinishing());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /**
     * Depth-first walk of the view tree that returns the first EditText found, or null if there is
     * none. The caller takes that first field to be the e-mail box of the one-tap dialog.
     */
    static EditText findEditText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
