/*
 * Drives the voice fortune screen against the test backend. The tests cover choosing a teller in
 * FalciSec, sending and paying for a request, calling the teller and joining their waiting list
 * while they are unavailable. They also cover what holds sending back: a closed service, the
 * full-screen intent setting, the microphone permission and too few credits. Each test opens
 * Sesli_Ozel_Fal through open, which waits for the call service's access token and copies the
 * member's site balance into the app. FullScreenIntentSetting's static allowed flag decides
 * whether the full-screen setting reads as granted.
 */
package fallar;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritera.deryaabla.BackendRule;
import com.pritera.deryaabla.FalciSec;
import com.pritera.deryaabla.Magaza;
import com.pritera.deryaabla.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import backend.Store;
import backend.VoiceLive;
import unnamed.AppHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FullScreenIntentSetting.class)
public class Sesli_Ozel_FalTest {
    @Rule
    public BackendRule site = new BackendRule();

    Application app;
    Store store;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        store = site.backend.store;
        // The flag is static and outlives a test, so each test starts again with the setting
        // granted.
        FullScreenIntentSetting.allowed = true;
        SpokenFortuneSteps.registerRingTone();
        // With the microphone granted, sending and calling proceed unless a test takes the
        // permission away.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /** The member opens the voice fortune from its home card; the screen is ready once the call service knows them. */
    Sesli_Ozel_Fal open(Store.Member member) {
        Sesli_Ozel_Fal screen = Robolectric.buildActivity(Sesli_Ozel_Fal.class, new Intent(app, Sesli_Ozel_Fal.class)).setup().get();
        // The screen is not touched until the call service has given it a token.
        site.waitFor(() -> screen.accessToken != null);
        // The balance MainActivity keeps from the site (kredicek).
        new AppHelper(screen).setCredits(member.credits);
        return screen;
    }

    void fillIn(Sesli_Ozel_Fal screen) {
        SpokenFortuneSteps.takeCupPhotos(screen, screen.findViewById(R.id.cfoto1), 4);
        ((EditText) screen.findViewById(R.id.ad)).setText("Ayşe");
        ((EditText) screen.findViewById(R.id.niyet)).setText("İşimle ilgili bir haber bekliyorum");
    }

    @Test
    public void aNewMemberSendsAVoiceFortuneToAFreeTellerAndPaysItsPrice() {
        Store.Member member = site.logIn("ayse");
        store.addCredits(member, 50);
        Store.Member teller = store.addMember("nurfalci", "x");
        VoiceLive.makeTeller(teller, "Nur Abla", 30, true);

        Sesli_Ozel_Fal screen = open(member);
        // The submit button must show its send label and be enabled before the chooser is opened.
        site.waitFor(() -> screen.submitButton.getText().toString().equals(app.getString(R.string.seslif_32)) && screen.submitButton.isEnabled());
        screen.findViewById(R.id.falcisecbuton).performClick();
        // Tapping the card body chooses the teller, so the chooser finishes and its result reaches
        // the screen.
        SpokenFortuneSteps.chooseTeller(site, screen, 0, false);
        assertEquals("Nur Abla", ((TextView) screen.findViewById(R.id.falciisim)).getText().toString());
        assertEquals(View.VISIBLE, screen.submitButton.getVisibility());
        // Choosing the teller also makes the site mail them.
        site.waitFor(() -> store.outbox.stream().anyMatch(mail -> mail.to.equals("nurfalci") && mail.text.equals("ayse sizi sesli fal için seçti.")));
        fillIn(screen);
        screen.submitButton.performClick();

        // Sending is done once the request is stored and the success image shows.
        site.waitFor(() -> !store.fortunes(member, "sesli").isEmpty() && screen.successImage.getVisibility() == View.VISIBLE);
        Store.Fortune sent = store.fortunes(member, "sesli").get(0);
        assertEquals("" + teller.id, sent.fields.get("falci"));
        assertEquals("Nur Abla", sent.fields.get("rumuz"));
        assertEquals("1", sent.fields.get("sesli"));
        assertEquals("İşimle ilgili bir haber bekliyorum", sent.fields.get("niyet"));
        // With 50 credits and a price of 30, 50 - 30 = 20 remain, both on the site and in the
        // app's copy.
        assertEquals(20, member.credits);
        assertEquals(20, new AppHelper(screen).getCreditCount());
        assertEquals(app.getString(R.string.seslif_49), screen.statusText.getText().toString());
        assertTrue(SpokenFortuneSteps.alertText().contains("Nur Abla"));
        // The caller id is the stored request's id, once surrounding whitespace is trimmed.
        assertEquals("" + sent.id, Sesli_Ozel_Fal.getCallerId().trim());
    }

    @Test
    public void anOfflineOrBusyTellerTellsTheMemberWhenFreeAndAFreeOneTakesTheirCall() {
        Store.Member member = site.logIn("ayse");
        Store.Member teller = store.addMember("nurfalci", "x");
        VoiceLive.makeTeller(teller, "Nur Abla", 30, false);

        // Offline in the chooser: "tell me when free" (FalciSec calls notifyWhenAvailable on this screen).
        teller.lastSeen = new Date(0);
        Sesli_Ozel_Fal chooserHost = open(member);
        chooserHost.findViewById(R.id.falcisecbuton).performClick();
        // Tapping the status text instead of the card asks to be told when the teller is free, and
        // leaves the chooser open.
        FalciSec chooser = SpokenFortuneSteps.chooseTeller(site, chooserHost, 0, true);
        assertFalse(chooser.isFinishing());
        // The entry is the member name and the service, as joined by waiting.
        site.waitFor(() -> waiting(teller).contains("ayse/seslifal"));
        assertEquals(chooser.getString(R.string.reminder_will_be_sent), ((TextView) ((RecyclerView) chooser.findViewById(R.id.falciListeGrid))
                .getChildAt(0).findViewById(R.id.ftOnlineText)).getText().toString());

        // Busy when the member calls about the fortune sent to them: the same request from the call button.
        teller.lastSeen = new Date();
        // A request already sent to this teller makes the screen open on its result, whose cover
        // starts a call.
        Store.Fortune fortune = SpokenFortuneSteps.sentVoiceFortune(site, member, teller);
        // Clearing the list makes the later wait prove that the call button added the member
        // again.
        store.waiting.clear();
        Sesli_Ozel_Fal screen = open(member);
        site.waitFor(() -> screen.resultLayout.getVisibility() == View.VISIBLE);
        screen.coverView.performClick();
        site.waitFor(() -> SpokenFortuneSteps.dialogShows(app.getString(R.string.seslif_40)));
        // Choosing the dialog's first item gives the seslif_39 toast and puts the member on the
        // teller's list again.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(app.getString(R.string.seslif_39), ShadowToast.getTextOfLatestToast());
        site.waitFor(() -> waiting(teller).contains("ayse/seslifal"));

        // Free again: the call goes through and the reading starts.
        teller.data.put("falcimusait", "1");
        screen.coverView.performClick();
        // the step is posted beside the call, on a request of its own
        site.waitFor(() -> screen.activeCall != null && screen.chronometer.getVisibility() == View.VISIBLE
                && fortune.data.getOrDefault("islemler", "").contains("kullaniciaramayatikladi"));
        // The call is addressed to the teller's member name.
        assertEquals("nurfalci", screen.callParams.get("to"));
    }

    @Test
    public void sendingWaitsForTheFullScreenSettingTheMicrophoneAndEnoughCredits() {
        Store.Member member = site.logIn("ayse");
        store.addCredits(member, 10);
        Store.Member teller = store.addMember("nurfalci", "x");
        VoiceLive.makeTeller(teller, "Nur Abla", 30, true);

        // A closed service says why, on opening.
        store.closed.put("seslifal", new String[]{"Bayram tatili", "2 gün"});
        // While the service is closed, opening the screen shows its reason and duration in two
        // alert forms.
        Sesli_Ozel_Fal closed = open(member);
        site.waitFor(() -> shownAlerts().contains("Bayram tatili (2 gün)")
                && shownAlerts().contains("2 gün sonra gönderebilirsiniz. Nedeni : \n Bayram tatili"));
        // Clearing the closure keeps it from blocking the later opens in this test.
        store.closed.clear();

        // Without the full-screen setting the teller can't be chosen; the dialog leads to the setting.
        FullScreenIntentSetting.allowed = false;
        Sesli_Ozel_Fal screen = open(member);
        screen.findViewById(R.id.falcisecbuton).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.sesli_fal_fsi_perm_title), shadowOf(ask).getTitle().toString());
        // The chooser must not have been started while the setting is off.
        assertEquals(null, shadowOf(screen).getNextStartedActivityForResult());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's positive button opens the system page for the full-screen intent setting.
        assertEquals(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT, shadowOf(screen).getNextStartedActivity().getAction());

        FullScreenIntentSetting.allowed = true;
        screen.findViewById(R.id.falcisecbuton).performClick();
        SpokenFortuneSteps.chooseTeller(site, screen, 0, false);
        fillIn(screen);

        // No microphone: the app asks for it first.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        screen.submitButton.performClick();
        // With the microphone denied, sending stops at the seslif_19 dialog, whose positive button
        // requests RECORD_AUDIO.
        assertTrue(SpokenFortuneSteps.dialogShows(app.getString(R.string.seslif_19)));
        AlertDialog microphone = ShadowAlertDialog.getLatestAlertDialog();
        microphone.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.RECORD_AUDIO));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);

        // Fewer credits than the teller's price: the store opens instead.
        screen.submitButton.performClick();
        Intent storeScreen = shadowOf(screen).getNextStartedActivity();
        assertEquals(Magaza.class.getName(), storeScreen.getComponent().getClassName());
        assertEquals("seslifal", storeScreen.getStringExtra("from"));

        // A balance on the phone older than the site's: the site refuses and nothing is taken.
        new AppHelper(screen).setCredits(50);
        screen.submitButton.performClick();
        // The button becomes clickable again once the request has come back, and the refusal shows
        // as an app alert.
        site.waitFor(() -> screen.submitButton.isClickable() && ShadowDialog.getLatestDialog().isShowing()
                && SpokenFortuneSteps.alertText().startsWith("Krediniz yetersiz"));
        assertTrue(store.fortunes(member, "sesli").isEmpty());
        assertEquals(10, member.credits);
    }

    String waiting(Store.Member teller) {
        StringBuilder list = new StringBuilder();
        // Each waiting entry's first two values are joined as first/second and followed by a
        // space; a teller with no entries gives "".
        for (String[] w : store.waiting.getOrDefault(teller.id, new ArrayList<>())) {
            list.append(w[0]).append('/').append(w[1]).append(' ');
        }
        return list.toString();
    }

    String shownAlerts() {
        StringBuilder texts = new StringBuilder();
        // Unlike Screens.alerts, dismissed dialogs are included too, each message followed by '|'.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = d.findViewById(R.id.app_dialog_message);
            if (message != null) {
                texts.append(message.getText()).append('|');
            }
        }
        return texts.toString();
    }
}
