/*
 * Walks one photo through four activities that Robolectric does not start on its own. Each
 * activity is built from the intent its predecessor started, and results are handed back by hand
 * with receiveResult, from the editor to the next screen, the gallery and the album. The helpers
 * pickFromGallery, upload and menuItem drive the album's options menu, its upload dialog and its
 * long-press menu. An 80×40 PNG in the camera folder gives the gallery something to list. The
 * store is then checked for the approval flag, the profile photo name and the album limit.
 */
package com.pritera.deryaabla;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import backend.Stories;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * A new photo for one's album: picked in the gallery screen, cropped in the editor, handed back to
 * the photos screen and uploaded; the owner's menu makes it the profile photo and deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfilePhotoTest {
    @Rule
    public BackendRule site = new BackendRule();

    @Test
    public void aPickedPhotoIsCroppedToASquareUploadedAndMadeTheProfilePhoto() throws Exception {
        Store.Member ayse = site.logIn("ayse");
        // The gallery lists photos only when the media permission has been granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Fotolar album = FotolarTest.album("ayse");
        ShadowActivity.IntentForResult toGallery = pickFromGallery(album);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(camera, "foto.png"))) {
            // The 80×40 source is expected to come out of the crop as 40×40, a square on the
            // shorter side.
            Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Profil_Photo_Galeri_Intent gallery = Robolectric.buildActivity(Profil_Photo_Galeri_Intent.class, toGallery.intent).setup().get();
        Spinner folders = gallery.findViewById(R.id.spinnerDirectory);
        // The camera folder is taken as the spinner's last entry. Choosing it loads its photo and
        // shows the next button.
        folders.setSelection(folders.getCount() - 1);
        // Idling lets the spinner's selection listener run before the next button's visibility is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, gallery.nextButton.getVisibility());
        gallery.nextButton.performClick();

        ShadowActivity.IntentForResult toNext = shadowOf(gallery).getNextStartedActivityForResult();
        Profile_Next_Activity next = Robolectric.buildActivity(Profile_Next_Activity.class, toNext.intent).setup().get();
        // The next screen starts the editor while it is being set up, so that request is already
        // recorded.
        ShadowActivity.IntentForResult toEditor = shadowOf(next).getNextStartedActivityForResult();
        Profile_Image_Edit_Activity editor = Robolectric.buildActivity(Profile_Image_Edit_Activity.class, toEditor.intent).setup().get();
        // The editor loads its image on the main looper. Idling before each tap lets the done step
        // bring in the crop view, whose save button is tapped next.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        editor.findViewById(R.id.edit_done).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        editor.findViewById(R.id.crop_save).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // Each receiveResult replays a child's result into its parent's onActivityResult,
        // innermost first. Only after the gallery has received its result does it set its own.
        shadowOf(next).receiveResult(toEditor.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        shadowOf(gallery).receiveResult(toNext.intent, Activity.RESULT_OK, shadowOf(next).getResultIntent());
        Intent result = shadowOf(gallery).getResultIntent();
        // The path under "selected_image" points to the cropped file, which decodes to 40 by 40.
        Bitmap cropped = BitmapFactory.decodeFile(result.getStringExtra("selected_image"));
        assertEquals(40, cropped.getWidth());
        assertEquals(40, cropped.getHeight());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());

        // Uploaded, it waits for approval (the album restarts); approved, the album shows it from the site.
        upload(album, toGallery.intent, result);
        // The album finishing is the sign that the upload reply has come back.
        site.waitFor(album::isFinishing);
        Store.Photo photo = site.backend.store.photos(ayse).get(0);
        assertFalse(photo.approved);
        // Approval is set directly on the store's photo, and a new album is built so it reads the
        // site again.
        photo.approved = true;
        Fotolar again = FotolarTest.album("ayse");
        site.waitFor(() -> ((GridView) again.findViewById(R.id.arkfotolar)).getAdapter() != null);
        // The name in ProfilFotolar is joined to the site's small-photo folder. Fetching it shows
        // the served file is the 40-pixel crop.
        URL served = new URL(MainActivity.SITE_URL + "/resimler/uyelerkucuk/" + again.ProfilFotolar.get(0));
        assertEquals(40, BitmapFactory.decodeStream(served.openStream()).getWidth());

        // The owner's menu on it: the profile photo, then deleted.
        again.onContextItemSelected(menuItem(0));
        // Both menu actions go to the site. Deleting the photo that is the profile photo must also
        // clear the member's photo name.
        site.waitFor(() -> photo.name.equals(ayse.photo));
        again.onContextItemSelected(menuItem(1));
        site.waitFor(() -> site.backend.store.photos(ayse).isEmpty() && ayse.photo.isEmpty());

        // A full album takes no more.
        for (int k = 0; k < Stories.ALBUM_LIMIT; k++) {
            // Photos added straight to the store as approved bring the album to exactly
            // Stories.ALBUM_LIMIT.
            site.backend.store.addPhoto(ayse, "foto" + k + ".jpg", true);
        }
        Fotolar full = FotolarTest.album("ayse");
        // The earlier cropped result is reused, so only the upload step is run again.
        upload(full, pickFromGallery(full).intent, result);
        String limit = full.getString(R.string.limit_photo_upload_txt);
        // The refusal appears in the app's own dialog layout, looked up by message id. A missing
        // dialog or view keeps the wait going.
        site.waitFor(() -> {
            Dialog shown = ShadowDialog.getLatestDialog();
            TextView message = shown == null ? null : shown.findViewById(R.id.app_dialog_message);
            return message != null && message.getText().toString().equals(limit);
        });
        // The count is still at the limit, so the refused upload added nothing to the store.
        assertEquals(Stories.ALBUM_LIMIT, site.backend.store.photos(ayse).size());
    }

    /** The album's menu: upload a photo, from the gallery. */
    static ShadowActivity.IntentForResult pickFromGallery(Fotolar album) {
        // Item id 0 of the options menu opens a source chooser. Position 1 in it starts the
        // gallery for a result, and that request is returned so its intent can be built into a
        // screen and later replayed.
        album.onOptionsItemSelected(new RoboMenuItem(0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        return shadowOf(album).getNextStartedActivityForResult();
    }

    /** The gallery's photo handed to the album, and its upload dialog's button. */
    static void upload(Fotolar album, Intent toGallery, Intent picked) {
        // The result must come back with the original request intent so the album matches it to
        // its request. The upload dialog then appears, and its positive button sends the photo.
        shadowOf(album).receiveResult(toGallery, Activity.RESULT_OK, picked);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** An item of the album's long-press menu on its first photo. */
    static MenuItem menuItem(int id) {
        // A plain RoboMenuItem has no menu info, so getMenuInfo is overridden to point at adapter
        // position 0, the first photo.
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, 0, 0);
            }
        };
    }
}
