/*
 * Robolectric tests for the palm reading: three photos from the palm camera, a teller, and payment
 * in credits. `takePalmPhotos` runs the camera activity with pictures the test makes, and
 * `chooseTeller` answers the teller list with a fixed teller "falci7". The tests check sending and
 * charging, the refusals for missing photos and short credits, a free reading, and the answered
 * reading in the hub's private results list, including deleting it. `find` looks through a view
 * tree for the first view of a given type.
 */
package fallar;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritera.deryaabla.BackendRule;
import com.pritera.deryaabla.CameraActivityPalmistry;
import com.pritera.deryaabla.FalciSec;
import com.pritera.deryaabla.Magaza;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.PalmistryFortuneResults;
import com.pritera.deryaabla.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;
import unnamed.AppHelper;

import static fallar.Kahve_FaliTest.chooseItem;
import static fallar.Kahve_FaliTest.giveCredits;
import static fallar.Kahve_FaliTest.open;
import static fallar.Kahve_FaliTest.picture;
import static fallar.Kahve_FaliTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PalmistryFortuneTest {
    @Rule
    public BackendRule site = new BackendRule();

    @Test
    public void aMemberPhotographsThePalmChoosesATellerAndPaysForTheReading() {
        Store.Member zeynep = site.logIn("zeynep");
        PalmistryFortune screen = open(this, "El Falı", PalmistryFortune.class);
        // 40 credits minus the teller price of "30" leave the 10 checked on the site and in the
        // app.
        giveCredits(site, screen, zeynep, 40);
        takePalmPhotos(screen);
        screen.nameEdit.setText("Zeynep");
        chooseTeller(screen, "30");

        screen.sendFortuneButton.performClick();
        site.waitFor(() -> shows("El falınız falcınıza iletildi."));
        Store.Fortune sent = site.backend.store.fortunes(zeynep, "palm").get(0);
        assertEquals("Zeynep", sent.fields.get("name"));
        assertEquals("falci7", sent.fields.get("fortuneTeller"));
        assertEquals("30", sent.fields.get("credit"));
        // Each of the three palm photos is uploaded as one file.
        assertEquals(3, sent.files.size());
        assertEquals(10, zeynep.credits);
        assertEquals(10, new AppHelper(screen).getCreditCount());
    }

    @Test
    public void withoutPhotosOrCreditsTheAppRefusesAndAFreeReadingCostsNothing() {
        Store.Member zeynep = site.logIn("zeynep");
        PalmistryFortune screen = open(this, "El Falı", PalmistryFortune.class);
        // Sending with no photos gives the three-photo message.
        screen.sendFortuneButton.performClick();
        assertTrue(shows("Lütfen elinizin üç fotoğrafını ekleyin."));

        takePalmPhotos(screen);
        screen.nameEdit.setText("Zeynep");
        chooseTeller(screen, "30");
        // 20 credits are less than 30, so this send opens the store.
        giveCredits(site, screen, zeynep, 20);
        screen.sendFortuneButton.performClick();
        assertEquals(Magaza.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // The app counts more credits than the account holds: the site refuses, the button comes back.
        new AppHelper(screen).setCredits(50);
        screen.sendFortuneButton.performClick();
        site.waitFor(() -> shows("Krediniz bu fal için yetersiz."));
        assertEquals("El Falımı Gönder", screen.sendFortuneButton.getText().toString());
        assertEquals(0, site.backend.store.fortunes(zeynep, "palm").size());

        // The grant is under "ozelelfali", the name the screen passes to the teller list, while
        // the fortunes are stored under "palm".
        site.backend.store.grantFreeFortune(zeynep, "ozelelfali");
        PalmistryFortune free = open(this, "El Falı", PalmistryFortune.class);
        site.waitFor(() -> free.freeFortuneInfo.getVisibility() == View.VISIBLE);
        takePalmPhotos(free);
        free.nameEdit.setText("Zeynep");
        chooseTeller(free, "30");
        free.sendFortuneButton.performClick();
        // A free reading is stored with "sipid" "ucretsizfal". The 20 credits stay as they were,
        // and the grant is used up.
        site.waitFor(() -> site.backend.store.fortunes(zeynep, "palm").size() == 1);
        assertEquals("ucretsizfal", site.backend.store.fortunes(zeynep, "palm").get(0).fields.get("sipid"));
        assertEquals(20, zeynep.credits);
        assertTrue(!site.backend.store.hasFreeFortune(zeynep, "ozelelfali"));
    }

    @Test
    public void theAnsweredReadingShowsItsLinesInThePrivateResultsAndCanBeDeleted() {
        Store.Member zeynep = site.logIn("zeynep");
        PalmistryFortune screen = open(this, "El Falı", PalmistryFortune.class);
        giveCredits(site, screen, zeynep, 40);
        takePalmPhotos(screen);
        screen.nameEdit.setText("Zeynep");
        chooseTeller(screen, "30");
        screen.sendFortuneButton.performClick();
        site.waitFor(() -> site.backend.store.fortunes(zeynep, "palm").size() == 1);
        site.backend.store.answer(site.backend.store.fortunes(zeynep, "palm").get(0).id,
                "Kalp çizgin derin.\n\nAkıl çizgin uzun.\n\nKader çizgin net.\n\nHayat çizgin güçlü.", "Derya");

        // The hub's list of private results, as its quick menu opens it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // The quick menu is opened with -1, and `find` takes its list from the newest dialog.
        main.showFortuneTypeDialog(-1);
        ListView choices = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // Item 6 of that list opens PalmistryFortuneResults.
        shadowOf(choices).performItemClick(6);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PalmistryFortuneResults.class.getName(), intent.getComponent().getClassName());
        PalmistryFortuneResults results = Robolectric.buildActivity(PalmistryFortuneResults.class, intent).setup().visible().get();
        site.waitFor(() -> results.results.size() == 1);
        assertEquals("Kalp çizgin derin.", results.results.get(0).getHeartLine());
        assertEquals("Hayat çizgin güçlü.", results.results.get(0).getLifeLine());
        RecyclerView list = results.findViewById(R.id.palmistryRecyclerView);
        // The RecyclerView is not laid out, so the test makes and binds the first row itself to
        // read its text and press delete.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals("Akıl çizgin uzun.", ((TextView) row.itemView.findViewById(R.id.mindLineText)).getText().toString());

        row.itemView.findViewById(R.id.silbuton).performClick();
        // Confirming the delete removes the reading from the list and from the store.
        Kahve_FaliTest.press(android.content.DialogInterface.BUTTON_POSITIVE);
        site.waitFor(() -> results.results.isEmpty());
        assertEquals(0, site.backend.store.fortunes(zeynep, "palm").size());
    }

    /** Slot 1, "camera": the palm camera screen with the shadow camera; the test hands it three pictures. */
    static void takePalmPhotos(PalmistryFortune screen) {
        // Tapping the first palm slot brings up a choice, and item 0 starts the palm camera for a
        // result.
        screen.palmPhoto1.performClick();
        chooseItem(0);
        Intent toCamera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivityPalmistry.class.getName(), toCamera.getComponent().getClassName());
        // The camera permission is granted before the camera activity is built, so it can open the
        // shadow camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraActivityPalmistry camera = Robolectric.buildActivity(CameraActivityPalmistry.class, toCamera).setup().visible().get();
        for (int k = 0; k < 3; k++) {
            // Three pictures in slightly different colours (green 150, 170, 190) are handed
            // straight to the camera's picture callback.
            camera.onPictureTaken(picture(Color.rgb(200, 150 + k * 20, 120)), camera.mCamera);
        }
        // The capture button ends the camera screen, and its result intent is handed back to the
        // fortune screen, which then counts three photos.
        camera.mCaptureButton.performClick();
        shadowOf(screen).receiveResult(toCamera, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        assertEquals(3, screen.photoCount);
    }

    /** Send without a teller opens the teller list; its answer as FalciSec returns it. */
    static void chooseTeller(PalmistryFortune screen, String credits) {
        // Sending with no teller chosen starts FalciSec for a result, labelled with "kimlik"
        // "ozelelfali".
        screen.sendFortuneButton.performClick();
        Intent toTellers = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(FalciSec.class.getName(), toTellers.getComponent().getClassName());
        assertEquals("ozelelfali", toTellers.getStringExtra("kimlik"));
        // The reply gives the fields a chosen teller carries. `credits` becomes her price and
        // "falci7" becomes the stored "fortuneTeller".
        Intent teller = new Intent().putExtra("falci", "falci7").putExtra("rumuz", "Derya").putExtra("kredi", credits)
                .putExtra("resim", MainActivity.SITE_URL + "/resimler/uyelerkucuk/derya.png").putExtra("mesgulolduguhalde", "0");
        shadowOf(screen).receiveResult(toTellers, Activity.RESULT_OK, teller);
    }

    /**
     * A depth-first search that returns the view itself if it is of the type, otherwise the first
     * match among its children in order, or null if there is none.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int k = 0; k < ((android.view.ViewGroup) view).getChildCount(); k++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(k), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
