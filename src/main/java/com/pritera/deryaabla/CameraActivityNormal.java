/*
 * An activity that takes three photos in turn with the legacy Camera API and returns them to its
 * caller as PNG byte arrays. A capture click calls takePicture, and the camera then calls
 * onPictureTaken, which hands off to processPicture. processPicture uses the photoTaker counter to
 * pick the slot to fill: it decodes and shrinks the JPEG, shows a rotated copy, stores PNG bytes
 * and moves the counter on. After the third photo the button switches to doneButton, which puts
 * the bytes in the result intent. onResume opens the camera (after a permission check on API 23+),
 * onPause releases it, and surfaceChanged sets picture size, orientation and the pointer overlay.
 */
package com.pritera.deryaabla;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppHelper;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;

public class CameraActivityNormal extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PictureCallback {
    public Button captureButton;
    public Camera camera;
    /**
     * Gates every startPreview call in the class; onCreate sets it to true.
     */
    public boolean capturing;
    public SurfaceView preview;
    public ImageView firstPhotoView, secondPhotoView, pointerView, thirdPhotoView;
    public TextView retake;
    public RelativeLayout exp;
    public ImageView example;
    public byte[] firstPhotoBytes, secondPhotoBytes, thirdPhotoBytes;
    public Bitmap firstBitmap, secondBitmap, thirdBitmap, spare, spare2;
    public byte[] data;
    /**
     * Next photo slot to fill: 1 to 3 while capturing, 4 once all three are taken and the button
     * has become the done button.
     */
    public int photoTaker = 1;

    /**
     * Sent back as the "samplesize" extra; processPicture sets it to 5 once the picture size can
     * be read, otherwise it keeps its last value (0 at first).
     */
    public float sampleSize;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity_cameranormal);

        example = (ImageView) findViewById(R.id.ornekcekim);
        exp = (RelativeLayout) findViewById(R.id.ornekcekimrelative);
        firstPhotoView = (ImageView) findViewById(R.id.cfoto1);
        secondPhotoView = (ImageView) findViewById(R.id.foto2);
        thirdPhotoView = (ImageView) findViewById(R.id.foto3);
        pointerView = (ImageView) findViewById(R.id.pointer);
        retake = (TextView) findViewById(R.id.tekrarcek);
        preview = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder previewHolder = preview.getHolder();
        // The activity gets surface callbacks, so surfaceChanged can attach the holder and restart
        // the preview whenever the surface size changes.
        previewHolder.addCallback(this);
        previewHolder.setType(3);
        captureButton = (Button) findViewById(R.id.capture_image_button);
        captureButton.setOnClickListener(takePic);
        capturing = true;

        example.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                exp.setVisibility(8);

            }
        });
    }

    public View.OnClickListener takePic = new View.OnClickListener() {
        public void onClick(View v) {
            takePicture();
        }
    };
    public View.OnClickListener doneButton = new View.OnClickListener() {
        public void onClick(View v) {
            // camera is null after onPause releases it, so the NullPointerException is caught and
            // the result is still delivered.
            try {
                camera.stopPreview();
            } catch (NullPointerException e) {

            }
            // data is only non-null once onPictureTaken has run at least once; the extra keys
            // below are what the calling activity reads.
            if (data != null) {
                Intent intent = new Intent();
                intent.putExtra("BMP", firstPhotoBytes);
                intent.putExtra("BMP2", secondPhotoBytes);
                intent.putExtra("BMP3", thirdPhotoBytes);
                intent.putExtra("kesin", "");
                intent.putExtra("samplesize", sampleSize);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    };
    public View.OnClickListener retakeButton = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the views, button text and listener are reset; the old byte arrays stay until
            // each slot is captured again and overwritten.
            returnToPhoto();
            photoTaker = 1;
            retake.setVisibility(View.INVISIBLE);

            if (capturing)
                camera.startPreview();


        }
    };

    public final void takePicture() {
        // The button stays unclickable until processPicture re-enables it, so a second click can't
        // start a capture while one is running.
        captureButton.setText("Lütfen Bekleyin");
        captureButton.setClickable(false);
        try {
            camera.takePicture(null, null, this);
        } catch (Exception e) {
            Toast.makeText(this, getResources().getString(R.string.sorun_tekrar_dene), Toast.LENGTH_LONG).show();
            // On failure the label is rebuilt from the current photoTaker, so a failed second shot
            // still reads as photo 2.
            captureButton.setText(String.format(getResources().getString(R.string.foto_cek_sira), String.valueOf(photoTaker)));
            captureButton.setClickable(true);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_anlikfal_camera, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed but triggers no action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void onDestroy() {
        super.onDestroy();
        // Drops references to the full-size decoded bitmaps and then asks the runtime for a
        // collection.
        firstBitmap = null;
        secondBitmap = null;
        thirdBitmap = null;
        spare = null;
        spare2 = null;
        Runtime.getRuntime().gc();
    }

    /**
     * The legacy camera stops its preview after a capture, which is why each branch of
     * processPicture restarts it when capturing is true.
     */
    public void onPictureTaken(byte[] imageData, Camera c) {
        data = imageData;
        processPicture();
    }

    public final void processPicture() {
        captureButton.setClickable(true);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            try {
                int photoHeight = camera.getParameters().getPictureSize().height;
                // An inSampleSize above 1 makes the decoder subsample the JPEG, so it decodes far
                // smaller than the sensor size; if reading the parameters throws, the photo
                // decodes at full size instead.
                options.inSampleSize = 10;
                sampleSize = 5f;
            } catch (Exception e) {
                e.printStackTrace();
                options.inSampleSize = 1;
            }

            // An OutOfMemoryError anywhere below is caught at the end of the method, and
            // photoTaker then keeps its old value.
            if (photoTaker == 1) {
                exp.setVisibility(View.GONE);
                new AppHelper(CameraActivityNormal.this);
// Create the bitmap of the over-sized image for the first photo

                firstBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
// Downsampling the bitmap

                Bitmap scaledImage = Bitmap.createScaledBitmap(firstBitmap, (int) (firstBitmap.getWidth() * 0.7), (int) (firstBitmap
                        .getHeight() * 0.7), true);

// Rotating and displaying our downsampled bitmap

                firstPhotoView.setImageBitmap(rotateBitmap(scaledImage, 90f));
                // Example of the scale: a decoded width of 401 becomes (int)(401 * 0.7) = 280, and
                // rotateBitmap swaps width and height for the view only.
                photoTaker = 2;
                captureButton.setText(String.format(getResources().getString(R.string.foto_cek_sira), "2"));
                retake.setVisibility(View.VISIBLE);

                retake.setOnClickListener(retakeButton);
                if (capturing) {
                    camera.startPreview();
                }
// Copying the bytes from our downsampled bitmap into an array data type for later
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // The stored bytes come from the unrotated scaled bitmap, not the rotated copy on
                // screen; PNG is lossless, so the quality argument has no effect.
                scaledImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
                firstPhotoBytes = stream.toByteArray();
            } else if (photoTaker == 2) {
// Create the bitmap of the over-sized image for the second photo
                secondBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
// Downsampling the bitmap
                Bitmap scaledImage = Bitmap.createScaledBitmap(secondBitmap, (int) (secondBitmap.getWidth() * 0.6), (int) (secondBitmap
                        .getHeight() * 0.6), true);

                secondPhotoView.setImageBitmap(rotateBitmap(scaledImage, 90f));
                photoTaker = 3;
                captureButton.setText(String.format(getResources().getString(R.string.foto_cek_sira), "3"));
                if (capturing)
                    camera.startPreview();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                scaledImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
                secondPhotoBytes = stream.toByteArray();
            } else if (photoTaker == 3) {
// Create the bitmap of the over-sized image for the third photo
                thirdBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
// Downsampling the bitmap
                Bitmap scaledImage2 = Bitmap.createScaledBitmap(thirdBitmap, (int) (thirdBitmap.getWidth() * 0.6), (int) (thirdBitmap
                        .getHeight() * 0.6), true);
                thirdPhotoView.setImageBitmap(rotateBitmap(scaledImage2, 90f));
                photoTaker = 4;
                // From here a click finishes the activity instead of capturing; returnToPhoto puts
                // takePic back.
                captureButton.setOnClickListener(doneButton);
                captureButton.setText("Tamam");
// Copying the bytes from our downsampled bitmap into an array data type for later
                ByteArrayOutputStream stream2 = new ByteArrayOutputStream();
                scaledImage2.compress(Bitmap.CompressFormat.PNG, 100, stream2);
                thirdPhotoBytes = stream2.toByteArray();
                if (capturing)
                    camera.startPreview();
            }
        } catch (OutOfMemoryError e) {
        }

    }

    public final void returnToPhoto() {
        // Puts the placeholder drawable back in all three slots and sets the label for photo 1.
        firstPhotoView.setImageResource(R.drawable.fotoonizle);
        secondPhotoView.setImageResource(R.drawable.fotoonizle);
        thirdPhotoView.setImageResource(R.drawable.fotoonizle);
        captureButton.setText(String.format(getResources().getString(R.string.foto_cek_sira), "1"));
// Restore the capture listener when the user chooses to start again from the first photo

        captureButton.setOnClickListener(takePic);
    }

    public boolean hasCameraPermission() {
        int result = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    public void requestCameraPermission() {
        // 155 is the camera permission request code
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA)) {
            Toast.makeText(CameraActivityNormal.this, getResources().getString(R.string.kamera_izin_gerek), Toast.LENGTH_LONG).show();
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 155);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 155);
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Fields start fresh on a recreated instance, so data is null there: the default becomes
        // true and the views reset to photo 1.
        capturing = savedInstanceState.getBoolean("is_capturing", data == null);
        if (data != null) {
            processPicture();
        } else {
            returnToPhoto();
        }
    }

    public void onResume() {
        super.onResume();
        // Runtime permission checks apply from API 23; below that the install-time grant is
        // assumed and the camera opens at once.
        if (Build.VERSION.SDK_INT >= 23) {
            if (hasCameraPermission()) {
                startCamera();
            } else {
                requestCameraPermission();
            }
        } else {
            startCamera();
        }
    }

    public void startCamera() {
        // The null check stops a second open when both onResume and the permission result call
        // this; onPause resets camera to null, so each resume opens it again.
        if (camera == null) {
            try {
                camera = Camera.open();
                Camera.Parameters params = camera.getParameters();
                boolean PortraitMode = isPortrait();
                // Sets continuous picture focus and orientation here, before the surface exists;
                // surfaceChanged sets them again together with the picture size.
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                applyCameraParameters(params, PortraitMode);
                camera.setPreviewDisplay(preview.getHolder());
                if (capturing) {
                    camera.startPreview();
                }
            } catch (Exception e) {
                // Any failure here, such as the camera being in use, only shows a toast, and the
                // preview stays empty.
                Toast.makeText(this, getResources().getString(R.string.camera_couldnt_start), Toast.LENGTH_LONG).show();
            }
        }
    }

    public void onPause() {
        super.onPause();
        if (camera != null) {
            // Releasing here frees the camera for other apps while this one is paused.
            camera.release();
            camera = null;
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera != null) {
            try {
                // The preview must stop before parameters and the preview display change; if it
                // was not running, the exception is ignored.
                camera.stopPreview();
            } catch (Exception e) {
            }
            try {
                Camera.Parameters parameters = camera.getParameters();
                boolean PortraitMode = isPortrait();
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                // pick the widest supported picture size
                List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
                Camera.Size s = sizes.get(0);
                for (int x = 0; x < sizes.size(); x++) {
                    if (((Camera.Size) sizes.get(x)).width > s.width) {
                        s = (Camera.Size) sizes.get(x);
                    }
                }
                parameters.setPictureSize(s.width, s.height);
                applyCameraParameters(parameters, PortraitMode);
                camera.setPreviewDisplay(holder);
                if (capturing) {
                    try {
                        camera.startPreview();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                // Sized from the preview size just applied, so the overlay follows the negotiated
                // preview.
                adjustPointerLayout();
            } catch (IOException e3) {
                Toast.makeText(this, getResources().getString(R.string.camera_couldnt_start), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {

            case 155:
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initial
                perms.put(android.Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check for CAMERA
                if (perms.get(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    startCamera();
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * No work here: startCamera and surfaceChanged bind the holder to the camera.
     */
    public void surfaceCreated(SurfaceHolder holder) {
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    public void applyCameraParameters(Camera.Parameters parameters, final boolean isPortrait) {

        // Before API 8 orientation is set through a raw parameter string; from API 8 on,
        // setDisplayOrientation rotates only the preview, not the saved JPEG.
        if (Build.VERSION.SDK_INT < 8) {
            if (isPortrait) {
                parameters.set("orientation", "portrait");
            } else {
                parameters.set("orientation", "landscape");
            }
        } else {
            int rotation;
            final Display display = getWindowManager().getDefaultDisplay();
            // Maps display rotation to preview rotation: a device held upright (ROTATION_0) gets
            // 90 degrees, and turning it 90 degrees needs 0.
            switch (display.getRotation()) {
                case Surface.ROTATION_0:
                    rotation = 90;
                    break;
                case Surface.ROTATION_90:
                    rotation = 0;
                    break;
                case Surface.ROTATION_180:
                    rotation = 270;
                    break;
                case Surface.ROTATION_270:
                    rotation = 180;
                    break;
                default:
                    rotation = 90;
                    break;
            }
            camera.setDisplayOrientation(rotation);
        }
        try {
            // Rejected parameters are printed and ignored, so the camera keeps its previous
            // settings.
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public StrictMode.ThreadPolicy strictPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

    public final void adjustPointerLayout() {
        // Integer division runs before the multiply: a 1280x720 preview gives h = 720 / 3 * 2 =
        // 480 and w = 1280 / 4 = 320.
        int h = camera.getParameters().getPreviewSize().height / 3 * 2;
        int w = camera.getParameters().getPreviewSize().width / 4;
        // h is passed as the width and w as the height, so the example above gives a 480-wide,
        // 320-tall pointer centred in its frame.
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(h, w, Gravity.CENTER);
        pointerView.setLayoutParams(p);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);

        // Builds a new bitmap through the matrix; at 90 degrees a 280x210 input comes out 210x280,
        // and the input bitmap is left as it was.
        Bitmap resultBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resultBitmap;
    }

}
