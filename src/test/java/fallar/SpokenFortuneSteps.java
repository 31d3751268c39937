/*
 * Steps the voice and live fortune tests repeat: preparing Robolectric's media player and process
 * lifecycle, and driving the FalciSec chooser and the camera result by hand, since Robolectric
 * runs no activity started for a result. Other steps create a voice fortune as if already sent and
 * read dialog texts. chooseTeller and takeCupPhotos each take the intent the screen has just
 * started for a result. They must therefore follow the tap that starts it.
 */
package fallar;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;

import com.pritera.deryaabla.BackendRule;
import com.pritera.deryaabla.FalciSec;
import com.pritera.deryaabla.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What a user does on the voice and live fortune screens, as steps the tests share. */
public class SpokenFortuneSteps {

    /** The ring tone the voice screen loads (R.raw.caliyor): Robolectric plays only media it is told about. */
    public static void registerRingTone() {
        Application app = RuntimeEnvironment.getApplication();
        // MediaInfo gives the tone a 1000 ms length and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.caliyor),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * The screen has just opened the fortune-teller chooser: runs FalciSec with that intent, waits
     * for its list, taps the card at position (or its status text) and hands the chooser's answer
     * back to the screen. Returns the chooser.
     */
    public static FalciSec chooseTeller(BackendRule site, Activity screen, int position, boolean tapStatus) {
        // Takes the next intent the screen started for a result, which must be the chooser.
        ShadowActivity.IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(FalciSec.class.getName(), opened.intent.getComponent().getClassName());
        FalciSec chooser = Robolectric.buildActivity(FalciSec.class, opened.intent).setup().visible().get();
        RecyclerView grid = chooser.findViewById(R.id.falciListeGrid);
        // The grid fills once the list arrives from the site; position must be below the child
        // count for getChildAt to return a card.
        site.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > position);
        View card = grid.getChildAt(position);
        card.findViewById(tapStatus ? R.id.ftOnlineText : R.id.grid_relative).performClick();
        // A finishing chooser has picked a teller, and its result code and intent are handed to
        // the screen as Android would deliver them. If it stays open, as after tapping the status
        // text, the screen gets nothing.
        if (chooser.isFinishing()) {
            shadowOf(screen).receiveResult(opened.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        }
        return chooser;
    }

    /** Taps the first photo slot, picks the camera and hands back the cup photos it took (BMP, BMP2, ...). */
    public static void takeCupPhotos(Activity screen, View firstSlot, int count) {
        firstSlot.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        Intent photos = new Intent();
        for (int n = 1; n <= count; n++) {
            Bitmap cup = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            // Each photo gets its own red, 110 for the first up to 170 for the fourth, so no two
            // images are equal.
            cup.eraseColor(Color.rgb(90 + n * 20, 60, 30));
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument has no effect.
            cup.compress(Bitmap.CompressFormat.PNG, 100, png);
            photos.putExtra(n == 1 ? "BMP" : "BMP" + n, png.toByteArray());
        }
        // receiveResult delivers the photos to the screen's onActivityResult with RESULT_OK.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, photos);
    }

    /**
     * Starts the app's process-wide "in front" state (ProcessLifecycleOwner), which Android starts
     * with the app and Robolectric doesn't; its counters live in a singleton that outlasts a test,
     * so they start again from none.
     */
    public static void trackAppInFront() throws Exception {
        Object owner = ProcessLifecycleOwner.get();
        for (String counter : new String[]{"mStartedCounter", "mResumedCounter"}) {
            // These are private fields of ProcessLifecycleOwner, reached by reflection; zeroed
            // counters mean no activity is counted as started or resumed.
            Field field = ProcessLifecycleOwner.class.getDeclaredField(counter);
            field.setAccessible(true);
            field.setInt(owner, 0);
        }
        for (String sent : new String[]{"mPauseSent", "mStopSent"}) {
            Field field = ProcessLifecycleOwner.class.getDeclaredField(sent);
            field.setAccessible(true);
            // Marking pause and stop as already sent makes the owner begin in the background
            // state, so the next started activity moves it to the front.
            field.setBoolean(owner, true);
        }
        // Running the initializer provider attaches the owner to the application, so it tracks
        // activities from here on.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
    }

    /** A voice fortune the member sent to the teller earlier, waiting for its call (as the send stores it). */
    public static Store.Fortune sentVoiceFortune(BackendRule site, Store.Member member, Store.Member teller) {
        Map<String, String> sent = new HashMap<>();
        sent.put("falci", "" + teller.id);
        sent.put("rumuz", teller.get("rumuz"));
        // The price comes from the teller's kredi_seslifal value and the photo from the backend's
        // small member picture path.
        sent.put("kredimiktari", teller.get("kredi_seslifal"));
        sent.put("ffoto", site.backend.url() + "/resimler/uyelerkucuk/" + teller.photoName());
        sent.put("sesli", "1");
        Store.Fortune fortune = site.backend.store.addFortune(member, "sesli", sent, new HashMap<>());
        // Setting teller ties the stored request to that teller's member name.
        fortune.teller = teller.name;
        return fortune;
    }

    /** Whether a dialog now showing shows this text (its title, message or a line of its own view). */
    public static boolean dialogShows(String text) {
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // Dialogs that are dismissed but still listed are skipped.
            if (shown.isShowing() && holds(shown.getWindow().getDecorView(), text)) {
                return true;
            }
        }
        return false;
    }

    static boolean holds(View view, String text) {
        // The match is exact on the whole text, and unlike Screens.collect, hidden views are
        // searched too.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The message of the app's own alert (AppHelper.showAlert / showMessage) now showing. */
    public static String alertText() {
        // Reads the latest dialog even if it is dismissed; if it has no app_dialog_message view,
        // this throws NullPointerException.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.app_dialog_message)).getText().toString();
    }
}
