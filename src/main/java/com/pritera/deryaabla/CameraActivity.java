/*
 * Shows a live camera preview and takes four photos in a row, putting each one, turned 90 degrees,
 * into its own thumbnail and keeping a PNG copy of it. The photoStep counter drives the sequence.
 * The capture button calls takePhoto, the camera hands the picture bytes to onPictureTaken, and
 * processPhoto decodes them into the slot for the current step and then moves to the next step.
 * After the fourth photo the button switches to doneClickListener, which returns the four PNG
 * arrays as result extras. The camera is opened in onResume (after a runtime permission check on
 * Android M and later), configured again on every surface change, and released in onPause.
 */
package com.pritera.deryaabla;

import static android.Manifest.permission.CAMERA;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;

public class CameraActivity extends AppCompatActivity implements Camera.PictureCallback, SurfaceHolder.Callback {

    /**
     * Hidden until the first photo is processed; clicking it restarts the sequence through
     * retakeClickListener.
     */
    public TextView retakeText;
    public ImageView photoView1;
    public ImageView photoView2;
    public ImageView photoView3;
    public ImageView photoView4;
    public SurfaceView previewView; //canlı görüntünün gösterileceği SurfaceView
    /**
     * Every startPreview call in this class checks this flag; onCreate sets it to true and
     * onRestoreInstanceState may change it.
     */
    public boolean capturing;
    /**
     * Besides feeding processPhoto, a non-null value decides whether doneClickListener returns
     * RESULT_OK and whether a restored instance reprocesses the photo.
     */
    public byte[] photoData; //çekilen fotoğrafın çiplak verisini saklar
    public Camera camera;
    public Bitmap photoBitmap1; //çekilen fotoğraf
    /**
     * PNG encoding of photoBitmap1, returned under the "BMP" extra; the other pngBytes fields map
     * to "BMP2" to "BMP4" in the same way.
     */
    public byte[] pngBytes1;
    public Bitmap photoBitmap2; //çekilen fotoğraf
    public byte[] pngBytes2;
    public Bitmap photoBitmap3; //çekilen fotoğraf
    public byte[] pngBytes3;
    public Bitmap photoBitmap4; //çekilen fotoğraf
    public byte[] pngBytes4;
    /**
     * Values 1 to 4 select which slot processPhoto fills; 5 is never assigned, and at 6 no branch
     * matches, so later pictures change nothing.
     */
    public int photoStep  = 1; // Çekilen fotoğrafın sıra numarasını tutar; dört fotoğraf tamamlanınca 6 olur.
    public Button captureButton;

    /**
     * Installed in onCreate and installed again by showInitialState, because the fourth photo
     * replaces it with doneClickListener.
     */
    public final View.OnClickListener captureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            takePhoto();
        }
    };

    /**
     * Resets the thumbnails and the button label to photo 1; the earlier pngBytes arrays and
     * photoData stay until new captures overwrite them.
     */
    public final View.OnClickListener retakeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            showInitialState();
            photoStep = 1;
            retakeText.setVisibility(View.INVISIBLE);
            // takePicture stops the preview, so it is started again here, but only while
            // capturing.
            if (capturing) {
                camera.startPreview();
            }
        }
    };

    /**
     * Stops the preview and closes the activity, returning the four PNG arrays when a photo exists
     * and RESULT_CANCELED when none does.
     */
    public final View.OnClickListener doneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
                camera.stopPreview();
                // This listener is attached only in the step-four branch of processPhoto, so
                // photoData has normally been set by then.
                if (photoData != null) {
                        final Intent i = new Intent();
                        i.putExtra("BMP",pngBytes1);
                        i.putExtra("BMP2",pngBytes2);
                        i.putExtra("BMP3",pngBytes3);
                        i.putExtra("BMP4",pngBytes4);
                        setResult(RESULT_OK, i);
                        finish();
                }
            else{
                    setResult(RESULT_CANCELED);
                    finish();
                }
        }
    };

    /**
     * Builds a new bitmap through a rotation matrix with filtering on; at 90 degrees the sides
     * swap, so a 400x300 bitmap becomes 300x400.
     */
    public static Bitmap rotateBitmap(Bitmap src, float degree) {

        // create new matrix object
        Matrix matrix = new Matrix();
        // setup rotation degree
        matrix.postRotate(degree);
        // return new bitmap rotated using matrix
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Shows the waiting text and blocks clicks until processPhoto makes the button clickable
     * again; the picture arrives later and asynchronously in onPictureTaken.
     */
    public final void takePhoto() {
        captureButton.setText(getResources().getString(R.string.wait_pls));
        captureButton.setClickable(false);
        try {
            // Only the JPEG callback is set (this activity); shutter and raw callbacks are null. A
            // null camera makes this throw, and the catch swallows it.
            camera.takePicture(null, null, CameraActivity.this);
        } catch (final NullPointerException e) {
            // camera is not open; ignore
        }
    }

    public boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Uses the camera field, so a camera must already be open. Before Froyo it writes an
     * orientation string into the parameters; otherwise it turns the display rotation into a
     * preview angle, e.g. ROTATION_0 gives 90 and ROTATION_90 gives 0.
     */
    public void configureCamera(final Camera.Parameters parameters, final boolean portrait) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            if (portrait) {
                parameters.set("orientation", "portrait");
            } else {
                parameters.set("orientation", "landscape");
            }
        } else {
            final Display display = getWindowManager().getDefaultDisplay();
            // 90 stays as the default if the rotation matches none of the four cases.
            int angle = 90;
            switch (display.getRotation()) {
                case Surface.ROTATION_0: {
                    angle = 90;
                    break;
                }
                case Surface.ROTATION_90: {
                    angle = 0;
                    break;
                }
                case Surface.ROTATION_180: {
                    angle = 270;
                    break;
                }
                case Surface.ROTATION_270: {
                    angle = 180;
                    break;
                }
            }
            camera.setDisplayOrientation(angle);
        }
        // A rejected parameter set is printed and ignored, so the callers still go on to attach
        // the display and start the preview.
        try {
            camera.setParameters(parameters);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Request code 155 is the one handled in onRequestPermissionsResult; both branches make the
     * request, and the first only adds an explanatory toast when the system says a rationale
     * should be shown.
     */
    public void requestCameraPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, CAMERA)) {

            Toast.makeText(this, getResources().getString(R.string.kamera_izin_gerek), Toast.LENGTH_LONG).show();
            ActivityCompat.requestPermissions(this, new String[]{CAMERA}, 155);

        } else {
            ActivityCompat.requestPermissions(this, new String[]{CAMERA}, 155);
        }
    }

    /**
     * Puts the placeholder image into all four thumbnails, sets the step-1 label through the
     * format string, and reattaches the capture listener.
     */
    public final void showInitialState() {
        captureButton.setText(String.format(getResources().getString(R.string.foto_cek_sira), "1") );
        photoView1.setImageResource(R.drawable.fotoonizle);
        photoView2.setImageResource(R.drawable.fotoonizle);
        photoView3.setImageResource(R.drawable.fotoonizle);
        photoView4.setImageResource(R.drawable.fotoonizle);
        captureButton.setOnClickListener(captureClickListener);
    }


    /**
     * Runs on every picture callback and on restore; it re-enables the button and restarts the
     * preview before decoding, because takePicture leaves the preview stopped.
     */
    public final void processPhoto(){
        captureButton.setClickable(true);
        if (capturing) {
            camera.startPreview();
        }
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            try {
                final Camera.Parameters p = camera.getParameters();
                final int targetPictureHeight = p.getPictureSize().height;

                // With a picture height of 2448 this gives 27; the decoder rounds that down to a
                // power of two, 16, for about 153 rows. Heights under 90 give 0, which the decoder
                // treats as 1.
                options.inSampleSize = targetPictureHeight/90;
            } catch (final Exception e) {
                e.printStackTrace();
                // Fallback used when the parameters cannot be read, for example after the camera
                // was released.
                options.inSampleSize = 10;
            }
            // Each branch decodes into its own bitmap, shows a 90-degree rotated copy, moves
            // photoStep on and updates the button label; the stored PNG comes from the unrotated
            // bitmap.
            if(photoStep == 1){
                photoBitmap1 = BitmapFactory.decodeByteArray(photoData, 0, photoData.length, options);
                photoView1.setImageBitmap(rotateBitmap(photoBitmap1,90));
                photoStep = 2;
                captureButton.setText(String.format(getResources().getString(R.string.foto_cek_sira), "2") );
                // The retake link appears only once a first photo exists.
                retakeText.setVisibility(View.VISIBLE);
                retakeText.setOnClickListener(retakeClickListener);

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument has no effect on the output.
                photoBitmap1.compress(Bitmap.CompressFormat.PNG, 100, stream);
                pngBytes1 = stream.toByteArray();
            }else if(photoStep == 2){
                photoBitmap2 = BitmapFactory.decodeByteArray(photoData, 0, photoData.length, options);
                photoView2.setImageBitmap(rotateBitmap(photoBitmap2,90));
                photoStep = 3;
                captureButton.setText(String.format(getResources().getString(R.string.foto_cek_sira), "3") );
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                photoBitmap2.compress(Bitmap.CompressFormat.PNG, 100, stream);
                pngBytes2 = stream.toByteArray();
            }else if(photoStep == 3){
                photoBitmap3 = BitmapFactory.decodeByteArray(photoData, 0, photoData.length, options);
                photoView3.setImageBitmap(rotateBitmap(photoBitmap3,90));
                photoStep = 4;
                captureButton.setText(String.format(getResources().getString(R.string.foto_cek_sira), "4") );
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                photoBitmap3.compress(Bitmap.CompressFormat.PNG, 100, stream);
                pngBytes3 = stream.toByteArray();
            }else if(photoStep == 4){
                photoBitmap4 = BitmapFactory.decodeByteArray(photoData, 0, photoData.length, options);
                photoView4.setImageBitmap(rotateBitmap(photoBitmap4,90));
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                photoBitmap4.compress(Bitmap.CompressFormat.PNG, 100, stream);
                // From here no branch matches, and the button, now labelled "Tamam", finishes the
                // activity through doneClickListener.
                photoStep = 6;
                captureButton.setOnClickListener(doneClickListener);
                captureButton.setText("Tamam");
                // pngBytes4 is taken from this second encoding; as with the others, PNG ignores
                // the quality value.
                ByteArrayOutputStream stream2 = new ByteArrayOutputStream();
                photoBitmap4.compress(Bitmap.CompressFormat.PNG, 90, stream2);
                pngBytes4 = stream2.toByteArray();
            }
        } catch (OutOfMemoryError e) {
            // not enough memory to decode the photo; ignore
        }
    }

    // activity callback
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Binds the four thumbnails, the retake link and the preview surface, and registers this
        // activity as the surface callback so that surfaceChanged can attach the open camera.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_camera);
        photoView1 = (ImageView) findViewById(R.id.cfoto1);
        photoView2 = (ImageView) findViewById(R.id.foto2);
        photoView3 = (ImageView) findViewById(R.id.foto3);
        photoView4 = (ImageView) findViewById(R.id.foto4);

        retakeText = (TextView) findViewById(R.id.tekrarcek);

        previewView = (SurfaceView) findViewById(R.id.preview_view);
        final SurfaceHolder holder = previewView.getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        captureButton = findViewById(R.id.capture_image_button);


        captureButton.setOnClickListener(captureClickListener);

        // Allows openCamera and surfaceChanged to start the preview.
        capturing = true;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Returns true without inflating any items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        final int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Releasing lets other apps use the camera; nulling the field lets openCamera reopen it on
        // the next onResume.
        super.onPause();
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    // picture callback
    @Override
    public void onPictureTaken(final byte[] data, final Camera camera) {
        // The parameter shadows the camera field; processPhoto reads the bytes from photoData, not
        // from an argument.
        photoData = data;
        processPhoto();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
            @NonNull final int[] grantResults) {

        switch (requestCode) {
            case 155: {

                // CAMERA is first marked granted and then overwritten by the real results, so with
                // empty arrays (an interrupted request) openCamera still runs, and its own catch
                // handles a failure.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initial
                perms.put(CAMERA, PackageManager.PERMISSION_GRANTED);

                // Fill with results
                for (int i = 0; i < permissions.length; i += 1) {
                    perms.put(permissions[i], grantResults[i]);
                }

                // Check for CAMERA
                if (perms.get(CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                }

                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Without the saved key, capturing is true exactly when no photo data is held.
        capturing = savedInstanceState.getBoolean("is_capturing", photoData == null);
        // Reprocessing decodes the held photo into the slot for the current photoStep and advances
        // it; with no photo the screen goes back to its initial state.
        if (photoData != null) {
            processPhoto();
        } else {
            showInitialState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runtime permission checks apply only from Android M on; earlier versions open the camera
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasCameraPermission()) {
                openCamera();
            } else {
                requestCameraPermission();
            }
        } else {
            openCamera();
        }
    }

    // surface holder callbacks
    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
        // Does nothing until openCamera has succeeded; otherwise it reapplies focus and
        // orientation for the new surface size, then attaches the holder.
        if (camera != null) {
            try {
                final Camera.Parameters parameters = camera.getParameters();
                final boolean portrait = isPortrait();
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                configureCamera(parameters, portrait);
                camera.setPreviewDisplay(holder);
                if (capturing) {
                    camera.startPreview();
                }
            } catch (final IOException exception) {
                // Only setPreviewDisplay throws IOException here; other failures inside
                // configureCamera are caught there.
                Toast.makeText(this, "Unable to start camera preview.", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        // do nothing, wait for surface changed to be called
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder arg0) {
        // nothing
    }

    /**
     * Does nothing if a camera is already held. Camera.open() opens the first back-facing camera,
     * and any failure, including a null result that makes getParameters throw, ends in the toast.
     */
    public void openCamera() {
        if (camera == null) {
            try {
                camera = Camera.open();
                final Camera.Parameters parameters = camera.getParameters();
                final boolean portrait = isPortrait();
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                configureCamera(parameters, portrait);
                // The surface may not exist yet at this point; surfaceChanged attaches the holder
                // again once it does.
                camera.setPreviewDisplay(previewView.getHolder());
                if (capturing) {
                    camera.startPreview();
                }
            } catch (final Exception exception) {
                Toast.makeText(this, getResources().getString(R.string.camera_couldnt_open), Toast.LENGTH_LONG).show();
            }
        }
    }
}
