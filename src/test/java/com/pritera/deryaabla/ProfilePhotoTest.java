package com.pritera.deryaabla;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.Spinner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A new profile photo: picked in the gallery screen, cropped in the editor, handed back to the photos screen. */
@RunWith(RobolectricTestRunner.class)
public class ProfilePhotoTest {
    @Rule
    public BackendRule site = new BackendRule();

    @Test
    public void aPickedPhotoIsCroppedToASquareAndHandedBack() throws Exception {
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(camera, "foto.png"))) {
            Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Profil_Photo_Galeri_Intent gallery = Robolectric.buildActivity(Profil_Photo_Galeri_Intent.class).setup().get();
        Spinner folders = gallery.findViewById(R.id.spinnerDirectory);
        folders.setSelection(folders.getCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, gallery.nextButton.getVisibility());
        gallery.nextButton.performClick();

        ShadowActivity.IntentForResult toNext = shadowOf(gallery).getNextStartedActivityForResult();
        Profile_Next_Activity next = Robolectric.buildActivity(Profile_Next_Activity.class, toNext.intent).setup().get();
        ShadowActivity.IntentForResult toEditor = shadowOf(next).getNextStartedActivityForResult();
        Profile_Image_Edit_Activity editor = Robolectric.buildActivity(Profile_Image_Edit_Activity.class, toEditor.intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        editor.findViewById(R.id.edit_done).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        editor.findViewById(R.id.crop_save).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        shadowOf(next).receiveResult(toEditor.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        shadowOf(gallery).receiveResult(toNext.intent, Activity.RESULT_OK, shadowOf(next).getResultIntent());
        Intent result = shadowOf(gallery).getResultIntent();
        Bitmap cropped = BitmapFactory.decodeFile(result.getStringExtra("selected_image"));
        assertEquals(40, cropped.getWidth());
        assertEquals(40, cropped.getHeight());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
    }
}
