/*
 * Tests the live-broadcast fortune screen against the backend. setUp logs "ayse" in and keeps the
 * app, store and member that every test uses. open() sets store.broadcast, waits until the hub has
 * saved "yayinvar" as "1", opens the screen from its home card and taps start. fillIn() adds cup
 * photos, a name and a marital status. The tests then tap send and check the fortunes stored under
 * "canliyayin" or the alert shown. The last test follows the camera path through the app's
 * FileProvider.
 */
package fallar;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.pritera.deryaabla.BackendRule;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;
import com.pritera.deryaabla.ScreenHelp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.HashMap;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveStreamFortuneTest {
    @Rule
    public BackendRule site = new BackendRule();

    /**
     * Shared by the helpers and tests; set in setUp before each test.
     */
    Application app;
    Store store;
    Store.Member member;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        store = site.backend.store;
        member = site.logIn("ayse");
    }

    /** Starts the hub, which learns from the site's settings that a broadcast is on, opens the screen from its home card, and starts. */
    LiveStreamFortune open() {
        onTheAir();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Without this wait the screen could open before the setting is saved, and its start
        // button would stay hidden, as the second test shows.
        site.waitFor(() -> main.appHelper.getPrefOrEmpty("yayinvar").equals("1"));
        // openCard taps the home grid card with this title and returns the intent MainActivity
        // started, which is then built into the screen.
        LiveStreamFortune screen = Robolectric.buildActivity(LiveStreamFortune.class, ScreenHelp.openCard(main, "Canlı Yayın Falı")).setup().get();
        screen.startButton.performClick();
        return screen;
    }

    void fillIn(LiveStreamFortune screen, boolean photos, int marital) {
        if (photos) {
            // Three cup photos are placed through SpokenFortuneSteps, starting at photoView1.
            SpokenFortuneSteps.takeCupPhotos(screen, screen.photoView1, 3);
        }
        ((EditText) screen.findViewById(R.id.ad)).setText("Ayşe");
        ((Spinner) screen.findViewById(R.id.medenihalspin)).setSelection(marital);
        // Idling lets the spinner's selection reach the screen before send is tapped.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void onTheAir() {
        // A non-null map with a title and message makes the site report a broadcast; setting it
        // back to null takes it off the air.
        store.broadcast = new HashMap<>();
        store.broadcast.put("title", "Derya Abla Canlı");
        store.broadcast.put("message", "Yayına katıl");
    }

    @Test
    public void aMemberSendsTheirCupDuringTheLiveBroadcast() {
        LiveStreamFortune screen = open();
        assertEquals(View.VISIBLE, screen.photoSelectLayout.getVisibility());
        // Marital status 2 must arrive as "medenihal" "2". The wait also needs screen.sending to
        // be false, so the send has finished before the fields are read.
        fillIn(screen, true, 2);
        screen.sendButton.performClick();

        site.waitFor(() -> !store.fortunes(member, "canliyayin").isEmpty() && !screen.sending);
        Store.Fortune sent = store.fortunes(member, "canliyayin").get(0);
        assertEquals("canliyayin", sent.fields.get("canliyayin"));
        assertEquals("2", sent.fields.get("medenihal"));
        assertEquals("Ayşe", sent.fields.get("isim"));
        assertEquals("foto", sent.fields.get("mode"));
        // Three photos were taken, so "image3" must be non-empty, and "mode" must be "foto".
        assertTrue(sent.fields.get("image3").length() > 0);
        // The final dialog is fal_glck_zmn formatted with canli_yayin_zaman_mesaj.
        site.waitFor(() -> SpokenFortuneSteps.dialogShows(String.format(app.getString(R.string.fal_glck_zmn),
                app.getString(R.string.canli_yayin_zaman_mesaj))));
    }

    @Test
    public void theFormAsksForPhotosAndMaritalStatusAndTheSiteTakesNoneOffTheAir() {
        // Without the setting the start button stays hidden.
        LiveStreamFortune closed = Robolectric.buildActivity(LiveStreamFortune.class, new Intent(app, LiveStreamFortune.class)).setup().get();
        assertEquals(View.GONE, closed.startButton.getVisibility());

        LiveStreamFortune screen = open();
        // No photos with status 2 gives the khv_2 alert; photos with status 0 gives anlik_5. So
        // one alert covers missing photos and the other the marital status.
        fillIn(screen, false, 2);
        screen.sendButton.performClick();
        assertEquals(app.getString(R.string.khv_2), SpokenFortuneSteps.alertText());

        fillIn(screen, true, 0);
        screen.sendButton.performClick();
        assertEquals(app.getString(R.string.anlik_5), SpokenFortuneSteps.alertText());

        // The photos from the previous fillIn stay in place and status 3 is chosen. The broadcast
        // is then removed, so the site refuses with canli_yayin_fal_uyari and stores no fortune.
        fillIn(screen, false, 3);
        store.broadcast = null;
        screen.sendButton.performClick();
        site.waitFor(() -> SpokenFortuneSteps.dialogShows(app.getString(R.string.canli_yayin_fal_uyari)));
        assertTrue(store.fortunes(member, "canliyayin").isEmpty());
    }

    @Test
    public void theSystemCameraTakesTheFirstPhotoThroughTheAppsFileProvider() throws Exception {
        LiveStreamFortune screen = open();
        // Both permissions are granted before the tap so the screen can go on to start the camera.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        screen.photoView1.performClick();
        // Item 3 of the chooser must lead to an ACTION_IMAGE_CAPTURE intent whose output URI has
        // the app's FileProvider authority.
        Kahve_FaliTest.chooseItem(3);
        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.pritera.deryaabla.fileprovider", output.getAuthority());
        // The camera app writes the picture into the file the screen then reads.
        try (FileOutputStream file = new FileOutputStream(screen.photoUri.getPath())) {
            file.write(Kahve_FaliTest.picture(Color.RED));
        }
        // The result carries no data; the screen reads the picture from photoUri's file, and
        // photoCount becomes 1.
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(1, screen.photoCount);
    }
}
