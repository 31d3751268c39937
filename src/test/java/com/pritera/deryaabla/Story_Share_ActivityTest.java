/*
 * Follows a story from the friends tab through the gallery, the uCrop screen and the image editor,
 * back to the share screen. It then checks the stored story and the friends tab's story strip. A
 * second test covers a refused media permission and an unreachable site. The screens are chained
 * by hand: each is built from the intent its predecessor started, and results go back through
 * receiveResult. GraphicsMode NATIVE gives real bitmap encoding, which the check on the stored
 * JPEG's first bytes depends on.
 */
package com.pritera.deryaabla;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.yalantis.ucrop.UCrop;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import backend.Store;
import imagedit.ImageEditActivity;
import unnamed.FriendsFragment;
import unnamed.GalleryFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Story_Share_ActivityTest {
    @Rule
    public BackendRule site = new BackendRule();

    /** A photo in the device's camera folder, as the camera would have left it. */
    static File cameraPhoto(String name) throws IOException {
        // Each call writes a new red 60×40 JPEG into DCIM/Camera on external storage, the folder
        // the gallery is set to below.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void aPhotoPickedFromTheGalleryIsCroppedEditedAndSharedAsAStoryThatTheStripThenShows() throws Exception {
        Store.Member ayse = site.logIn("ayse");
        File picked = cameraPhoto("kahve.jpg");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);

        // The friends tab: no story yet, so the strip offers to add one.
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        main.pager.setCurrentItem(MainActivity.TAB_FRIENDS);
        FriendsFragment friends = FriendsFragment.getInstance();
        // hkym_2 in the hidden text marks the friends tab as loaded with no story found.
        site.waitFor(() -> friends.hiddenText.getText().toString().equals(main.getString(R.string.hkym_2)));
        friends.storyAdd.performClick();

        // The gallery: the camera folder is picked in the folder list, its photo previewed.
        ActivityController<Story_Share_Activity> shareController =
                Robolectric.buildActivity(Story_Share_Activity.class, shadowOf(main).getNextStartedActivity()).setup();
        Story_Share_Activity share = shareController.get();
        GalleryFragment gallery = (GalleryFragment) share.getSupportFragmentManager().findFragmentById(R.id.story_share_container);
        // The spinner's entries follow imagePaths, so the camera folder's index there selects it.
        gallery.directorySpinner.setSelection(gallery.imagePaths.indexOf(new File(picked.getParent()).getPath()));
        // The next button appears once a photo is previewed, and that photo must be the camera
        // file.
        site.waitFor(() -> gallery.nextButton.getVisibility() == View.VISIBLE);
        assertEquals(picked.getPath(), gallery.selectedImage);
        gallery.nextButton.performClick();

        // The crop screen (uCrop) writes the cut photo where it was told to.
        Photo_Next_Activity next = Robolectric.buildActivity(Photo_Next_Activity.class,
                shadowOf(share).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult crop = shadowOf(next).getNextStartedActivityForResult();
        // The file uCrop would write at EXTRA_OUTPUT_URI is made by copying the photo, and the
        // result carries the same URI back.
        Uri cropped = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Files.copy(picked.toPath(), new File(cropped.getPath()).toPath());
        shadowOf(next).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));

        // The editor: the frame is accepted as it is, then the photo saved.
        ShadowActivity.IntentForResult editing = shadowOf(next).getNextStartedActivityForResult();
        ImageEditActivity edit = Robolectric.buildActivity(ImageEditActivity.class, editing.intent).setup().get();
        // The editor builds its views after setup, so edit_done may not exist straight away.
        site.waitFor(() -> edit.findViewById(R.id.edit_done) != null);
        edit.findViewById(R.id.edit_done).performClick();
        // edit_done leaves the layout when the frame step ends, which means the save button is
        // ready.
        site.waitFor(() -> edit.findViewById(R.id.edit_done) == null);
        edit.findViewById(R.id.crop_save).performClick();
        // Saving finishes the editor before its result is passed on to the next screen.
        assertTrue(edit.isFinishing());
        shadowOf(next).receiveResult(editing.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());

        // Back on the story screen, the edited photo is sent.
        shareController.newIntent(shadowOf(next).getNextStartedActivity());
        site.waitFor(() -> share.isFinishing());
        assertEquals(share.getString(R.string.hikaye_paylasildi), ShadowToast.getTextOfLatestToast());
        Store.Story story = site.backend.store.stories(ayse).get(0);
        // The stored bytes begin with 0xFF 0xD8, the JPEG start-of-image marker, so the story
        // holds an encoded image.
        assertEquals((byte) 0xFF, story.image[0]);
        assertEquals((byte) 0xD8, story.image[1]);

        // The friends tab shows it again: one entry for one's own stories.
        mainController.pause().resume();
        site.waitFor(() -> friends.userStoryRecycler.getAdapter() != null && friends.userStoryRecycler.getAdapter().getItemCount() == 1);
        // With one's own story present, the add button is hidden.
        assertEquals(View.GONE, friends.storyAdd.getVisibility());
    }

    @Test
    public void withoutTheMediaPermissionOrTheSiteNoStoryIsShared() throws Exception {
        Store.Member ayse = site.logIn("ayse");
        File picked = cameraPhoto("fal.jpg");

        // The gallery asks for the photos; refused, the screen says why and closes.
        Story_Share_Activity refused = Robolectric.buildActivity(Story_Share_Activity.class).setup().get();
        // Without the permission, the screen asks for READ_MEDIA_IMAGES as soon as it is created.
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(refused).getLastRequestedPermission().requestedPermissions[0]);
        // The denial is delivered by calling onRequestPermissionsResult directly, as the system
        // would after a refusal.
        refused.onRequestPermissionsResult(154, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(refused.getString(R.string.erisim_izin_ver), ShadowToast.getTextOfLatestToast());
        assertTrue(refused.isFinishing());

        // The edited photo comes back while the site can't be reached: it says so and stays open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ActivityController<Story_Share_Activity> controller = Robolectric.buildActivity(Story_Share_Activity.class).setup();
        // Stopping the backend before the photo arrives makes the share request fail.
        site.backend.stop();
        // The "selected_image" extra is what the editor chain delivers; here it points straight at
        // the camera photo.
        controller.newIntent(new Intent().putExtra("selected_image", picked.getPath()));
        // sharing goes false once the attempt has ended, which here is a failure, so it is the
        // condition to wait on.
        site.waitFor(() -> !controller.get().sharing);
        assertEquals(controller.get().getString(R.string.hikaye_paylasilamadi), ShadowToast.getTextOfLatestToast());
        assertFalse(controller.get().isFinishing());
        assertTrue(site.backend.store.stories(ayse).isEmpty());
    }
}
