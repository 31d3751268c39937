/*
 * Tests the coffee fortune screen and holds the helpers that the other screen tests import
 * statically. open reaches a screen the way a user does, through MainActivity's home grid. press,
 * tap, chooseItem and shows work on Robolectric's record of dialogs. takeThreePhotos and picture
 * stand in for the camera with small generated JPEGs, and giveCredits sets credits both on the
 * backend and in the app's stored preference. The tests cover sending with the in-app camera, the
 * daily limit and the extra fortune paid for with credits, the system camera through the file
 * provider, and the site closing the feature or barring a member.
 */
package fallar;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritera.deryaabla.BackendRule;
import com.pritera.deryaabla.CameraActivityNormal;
import com.pritera.deryaabla.Magaza;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;

import backend.Store;
import unnamed.AppHelper;
import unnamed.FortuneGridAdapter;
import unnamed.HomeFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Kahve_FaliTest {
    @Rule
    public BackendRule site = new BackendRule();

    @Test
    public void aNewMemberTakesThreeCupPhotosWithTheCameraFillsTheFormAndSendsTheFortune() {
        Store.Member ayse = site.logIn("ayse");
        Kahve_Fali screen = open(this, "Kahve Falı", Kahve_Fali.class);
        // The limit text is filled from the site after setup, so the test waits for it before
        // clicking anything.
        site.waitFor(() -> screen.remainingLimitText.getText().toString().contains("5 adet"));

        // The start button leads to the photo slots; photo1 opens a list dialog whose item 0 goes
        // to the in-app camera.
        screen.startButton.performClick();
        screen.photo1.performClick();
        chooseItem(0);
        Intent toCamera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivityNormal.class.getName(), toCamera.getComponent().getClassName());
        // The camera's result intent is fed back as the screen's activity result, the same path
        // the camera screen's own finish takes.
        shadowOf(screen).receiveResult(toCamera, Activity.RESULT_OK, takeThreePhotos(toCamera));

        ((EditText) screen.findViewById(R.id.ad)).setText("Ayşe");
        ((Spinner) screen.findViewById(R.id.medenihalspin)).setSelection(2);
        // The chosen index must reach the "medenihal" preference before sending, hence the wait.
        site.waitFor(() -> new AppHelper(screen).getIntPref("medenihal") == 2);
        screen.sendButton.performClick();
        // Without the quick option the app offers a video; sending without it.
        press(DialogInterface.BUTTON_NEGATIVE);

        site.waitFor(() -> shows("Falınız alındı. Falınız 10 saat içinde bakılacak."));
        List<Store.Fortune> sent = site.backend.store.fortunes(ayse, "kahve");
        assertEquals(1, sent.size());
        assertEquals("2", sent.get(0).fields.get("medenihal"));
        assertEquals("foto", sent.get(0).fields.get("mode"));
        assertEquals("Ayşe", sent.get(0).fields.get("isim"));
        // The cup photos arrive as a file under the key "image", and the fortune waits for a
        // reading.
        assertTrue(sent.get(0).files.containsKey("image"));
        assertTrue(sent.get(0).waiting());
    }

    @Test
    public void theAppsOwnRefusalsNoPhotosThenTheDailyLimitWhichFiveCreditsLiftForOneMoreFortune() {
        Store.Member ayse = site.logIn("ayse");
        // Five stored fortunes use up the daily limit of 5 that the other tests read as remaining.
        for (int k = 0; k < 5; k++) {
            site.backend.store.addFortune(ayse, "kahve", new HashMap<String, String>(), new HashMap<String, byte[]>());
        }
        Kahve_Fali screen = open(this, "Kahve Falı", Kahve_Fali.class);
        site.waitFor(() -> shows("Fal limitiniz doldu"));
        // With the limit used, the send button is invisible rather than gone.
        assertEquals(View.INVISIBLE, screen.sendButton.getVisibility());

        // No credits: "yes" opens the store.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Magaza.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // With credits on the member's account, one more fortune for 5 credits.
        giveCredits(site, screen, ayse, 7);
        // A fresh screen is opened so it reads the new credit count from the start.
        Kahve_Fali again = open(this, "Kahve Falı", Kahve_Fali.class);
        site.waitFor(() -> shows("Fal limitiniz doldu"));
        // With enough credits, the same positive button now shows the send button instead of
        // opening the store.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, again.sendButton.getVisibility());

        again.sendButton.performClick();
        // With no photos attached, the app refuses before sending anything.
        assertTrue(shows("Lütfen fincanınızın üç fotoğrafını ekleyin."));

        again.startButton.performClick();
        again.photo1.performClick();
        chooseItem(0);
        Intent toCamera = shadowOf(again).getNextStartedActivityForResult().intent;
        shadowOf(again).receiveResult(toCamera, Activity.RESULT_OK, takeThreePhotos(toCamera));
        ((EditText) again.findViewById(R.id.ad)).setText("Ayşe");
        ((Spinner) again.findViewById(R.id.medenihalspin)).setSelection(1);
        site.waitFor(() -> new AppHelper(again).getIntPref("medenihal") == 1);
        again.sendButton.performClick();
        press(DialogInterface.BUTTON_NEGATIVE);

        site.waitFor(() -> site.backend.store.fortunes(ayse, "kahve").size() == 6);
        // The five prefilled fortunes have empty fields, so the one at index 0 carrying ekstrafal
        // "1" is the new one, which shows the store lists it first.
        assertEquals("1", site.backend.store.fortunes(ayse, "kahve").get(0).fields.get("ekstrafal"));
        // 7 credits minus the 5 charged for the extra fortune leave 2, first on the backend member
        // and then, once the app syncs, in its preference.
        assertEquals(2, ayse.credits);
        site.waitFor(() -> new AppHelper(again).getCreditCount() == 2);
    }

    @Test
    public void theSystemCameraFillsEachSlotThroughTheAppsFileProvider() throws Exception {
        Store.Member ayse = site.logIn("ayse");
        Kahve_Fali screen = open(this, "Kahve Falı", Kahve_Fali.class);
        site.waitFor(() -> screen.remainingLimitText.getText().toString().contains("5 adet"));
        // Camera and image-reading permissions are granted before the start button, so this path
        // reaches the system camera.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES);
        screen.startButton.performClick();
        View[] slots = {screen.photo1, screen.photo2, screen.photo3};
        for (int k = 0; k < 3; k++) {
            slots[k].performClick();
            // Item 3 of the source list must lead to the system camera's ACTION_IMAGE_CAPTURE.
            chooseItem(3);
            Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
            Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The output Uri must come from the app's FileProvider authority, the only way the
            // camera app could write into the app's file.
            assertEquals("com.pritera.deryaabla.fileprovider", output.getAuthority());
            // The camera app writes the picture into the file the screen then reads.
            try (FileOutputStream file = new FileOutputStream(screen.cameraImageUri.getPath())) {
                // Each slot gets a different red value: 60, 110 and 160.
                file.write(picture(Color.rgb(60 + k * 50, 40, 20)));
            }
            shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
        }
        // Each capture result fills the next slot, so three results leave photoCount at 3.
        assertEquals(3, screen.photoCount);

        ((EditText) screen.findViewById(R.id.ad)).setText("Ayşe");
        ((Spinner) screen.findViewById(R.id.medenihalspin)).setSelection(1);
        site.waitFor(() -> new AppHelper(screen).getIntPref("medenihal") == 1);
        screen.sendButton.performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        site.waitFor(() -> site.backend.store.fortunes(ayse, "kahve").size() == 1);
        assertTrue(site.backend.store.fortunes(ayse, "kahve").get(0).files.containsKey("image"));
    }

    @Test
    public void theSiteCanCloseTheCoffeeFortuneOrBarAMember() {
        Store.Member ayse = site.logIn("ayse");
        // An entry under "kahvefali" makes the screen show that text, and confirming it must
        // finish the screen.
        site.backend.store.closedRegions.put("kahvefali", "Kahve falı gönderimi bakım nedeniyle kapalı.");
        Kahve_Fali closed = open(this, "Kahve Falı", Kahve_Fali.class);
        site.waitFor(() -> shows("Kahve falı gönderimi bakım nedeniyle kapalı."));
        tap("Tamam");
        assertTrue(closed.isFinishing());
        // the first screen's own check of the member ends before the member is barred
        site.waitForTasks();

        // The closure is lifted so that the second screen gets as far as the member check and
        // meets the ban.
        site.backend.store.closedRegions.clear();
        ayse.banned = true;
        Kahve_Fali barred = open(this, "Kahve Falı", Kahve_Fali.class);
        site.waitFor(() -> shows("Fal baktırmanız engellenmiştir."));
        tap("Tamam");
        assertTrue(barred.isFinishing());
    }

    /** Starts MainActivity and taps the home grid's card with this title; returns the screen it opens. */
    public static <T extends Activity> T open(Object test, String title, Class<T> screen) {
        // A fresh MainActivity is built on every call, so each open starts from the home screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        RecyclerView grid = main.findViewById(R.id.anasayfagrid);
        FortuneGridAdapter adapter = (FortuneGridAdapter) grid.getAdapter();
        int position = 0;
        // Cards are matched by title in HomeFragment's list; an unknown title runs position past
        // the end, and get then throws.
        while (!title.equals(HomeFragment.getInstance().fortuneCards.get(position).getTitle())) {
            position++;
        }
        // A holder is created and bound for that position directly, so the card need not be on
        // screen; its background carries the click.
        FortuneGridAdapter.ItemHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        holder.background.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The card must have started exactly the expected screen class.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The started intent is used to build the screen, so whatever the card put into it reaches
        // the screen.
        return Robolectric.buildActivity(screen, intent).setup().visible().get();
    }

    /** The camera screen as the app starts it: the shadow camera stands in, the test hands it three pictures. */
    static Intent takeThreePhotos(Intent toCamera) {
        // The camera permission is granted before the camera screen is set up.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraActivityNormal camera = Robolectric.buildActivity(CameraActivityNormal.class, toCamera).setup().visible().get();
        for (int k = 0; k < 3; k++) {
            // Three pictures (red values 120, 160 and 200) are handed to onPictureTaken directly,
            // as if shot by the screen's own camera field.
            camera.onPictureTaken(picture(Color.rgb(120 + k * 40, 80, 40)), camera.camera);
        }
        // The capture button must finish the camera screen; its result intent carries the pictures
        // back to the caller.
        camera.captureButton.performClick();
        assertTrue(camera.isFinishing());
        return shadowOf(camera).getResultIntent();
    }

    public static byte[] picture(int color) {
        // A solid 64 by 48 image is encoded as JPEG at quality 90, giving a few real, decodable
        // bytes per picture.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Credits on the member's account, and in the app as MainActivity.refreshCredit stores them. */
    static void giveCredits(BackendRule site, Activity activity, Store.Member member, int credits) {
        site.backend.store.addCredits(member, credits);
        // member.credits is read after the addition, so the app stores the backend total and not
        // just the amount added.
        new AppHelper(activity).setCredits(member.credits);
    }

    /** Presses a button of the latest dialog. */
    static void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Idles the main looper so work posted by the click runs before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the button with this text in the latest dialog that shows one. */
    static void tap(String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks from newest to oldest and skips dismissed dialogs, so the most recent showing
        // dialog with a matching button wins.
        for (int k = dialogs.size() - 1; k >= 0; k--) {
            View button = dialogs.get(k).isShowing() ? button(dialogs.get(k).getWindow().getDecorView(), text) : null;
            if (button != null) {
                button.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // No showing dialog had a button with exactly this text.
        throw new AssertionError("no button " + text);
    }

    static View button(View view, String text) {
        // Depth-first search for a Button whose text equals the given text exactly; unlike holds,
        // a partial match is not enough.
        if (view instanceof android.widget.Button && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) view).getChildCount(); k++) {
                View found = button(((ViewGroup) view).getChildAt(k), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks an entry of the latest list dialog. */
    static void chooseItem(int which) {
        // The latest dialog must be an AlertDialog with a list; which is the item position,
        // counted from 0.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(list).performItemClick(which);
    }

    /** Whether a shown dialog holds this text. */
    static boolean shows(String text) {
        // Any showing dialog counts, not only the latest, so an earlier dialog still on screen can
        // match; dismissed dialogs are skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && holds(dialog.getWindow().getDecorView(), text)) {
                return true;
            }
        }
        return false;
    }

    static boolean holds(View view, String text) {
        // Substring match on any TextView in the dialog's view tree, which includes buttons and
        // message text.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) view).getChildCount(); k++) {
                if (holds(((ViewGroup) view).getChildAt(k), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
