package fallar;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pritera.deryaabla.BackendRule;
import com.pritera.deryaabla.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import backend.Store;
import backend.VoiceLive;
import unnamed.AppHelper;

import static org.junit.Assert.assertEquals;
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
        FullScreenIntentSetting.allowed = true;
        SpokenFortuneSteps.registerRingTone();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /** The member opens the voice fortune from its home card; the screen is ready once the call service knows them. */
    Sesli_Ozel_Fal open(Store.Member member) {
        Sesli_Ozel_Fal screen = Robolectric.buildActivity(Sesli_Ozel_Fal.class, new Intent(app, Sesli_Ozel_Fal.class)).setup().get();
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
        site.waitFor(() -> screen.submitButton.getText().toString().equals(app.getString(R.string.seslif_32)) && screen.submitButton.isEnabled());
        screen.findViewById(R.id.falcisecbuton).performClick();
        SpokenFortuneSteps.chooseTeller(site, screen, 0, false);
        assertEquals("Nur Abla", ((TextView) screen.findViewById(R.id.falciisim)).getText().toString());
        assertEquals(View.VISIBLE, screen.submitButton.getVisibility());
        fillIn(screen);
        screen.submitButton.performClick();

        site.waitFor(() -> !store.fortunes(member, "sesli").isEmpty() && screen.successImage.getVisibility() == View.VISIBLE);
        Store.Fortune sent = store.fortunes(member, "sesli").get(0);
        assertEquals("" + teller.id, sent.fields.get("falci"));
        assertEquals("Nur Abla", sent.fields.get("rumuz"));
        assertEquals("1", sent.fields.get("sesli"));
        assertEquals("İşimle ilgili bir haber bekliyorum", sent.fields.get("niyet"));
        assertEquals(20, member.credits);
        assertEquals(20, new AppHelper(screen).getCreditCount());
        assertEquals(app.getString(R.string.seslif_49), screen.statusText.getText().toString());
        assertTrue(SpokenFortuneSteps.alertText().contains("Nur Abla"));
        assertEquals("" + sent.id, Sesli_Ozel_Fal.getCallerId().trim());
    }
}
