/*
 * Follows the private coffee fortune's camera flow. The fortune screen is opened through
 * Kahve_FaliTest's helper, and its camera button must start CameraActivity for a result. Four
 * pictures are fed straight to onPictureTaken, and the capture button must then finish the camera
 * with four byte arrays, which the fortune screen stores in fotolar once it receives them.
 */
package com.pritera.deryaabla;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fallar.Kahve_FaliTest;
import fallar.Ozel_Fal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    @Rule
    public BackendRule site = new BackendRule();

    @Test
    public void thePrivateCoffeeFortunesCameraTakesFourCupPhotosAndHandsThemBack() {
        site.logIn("selin");
        Ozel_Fal privateFortune = Kahve_FaliTest.open(this, "Özel Kahve Falı", Ozel_Fal.class);
        privateFortune.kameraButon.performClick();
        Intent toCamera = shadowOf(privateFortune).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), toCamera.getComponent().getClassName());

        // The shadow camera stands in for the device; the test hands it the pictures it takes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera).setup().visible().get();
        for (int k = 0; k < 4; k++) {
            // Each picture gets a different red component (50, 90, 130, 170), so the four images
            // differ.
            camera.onPictureTaken(Kahve_FaliTest.picture(Color.rgb(50 + k * 40, 40, 20)), camera.camera);
        }
        camera.captureButton.performClick();
        assertTrue(camera.isFinishing());
        Intent photos = shadowOf(camera).getResultIntent();
        // The keys are BMP, BMP2, BMP3 and BMP4; a missing one fails with its key as the message.
        for (String key : new String[]{"BMP", "BMP2", "BMP3", "BMP4"}) {
            assertNotNull(key, photos.getByteArrayExtra(key));
        }

        shadowOf(privateFortune).receiveResult(toCamera, Activity.RESULT_OK, photos);
        // Index 3 is the fourth slot, so a non-null value there shows the last photo was taken
        // from the result.
        assertNotNull(privateFortune.fotolar[3]);
    }
}
