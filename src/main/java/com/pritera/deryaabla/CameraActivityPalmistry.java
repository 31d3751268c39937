/*
 * Runs a three-shot camera capture screen on the legacy android.hardware.Camera API and hands the
 * shots back to the calling activity. onResume checks or requests the camera permission and calls
 * openCamera, while surfaceChanged reconfigures the open camera (continuous focus, widest picture
 * size, display orientation) and restarts the preview. Each tap on the capture button goes through
 * takePicture to the JPEG callback onPictureTaken, then to processCapturedPhoto, which moves
 * mCaptureState from the first to the third shot and finally swaps the button over to
 * mDoneListener. That listener returns the three PNG byte arrays in an Intent, and onPause
 * releases the camera.
 */
package com.pritera.deryaabla;

import android.Manifest;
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
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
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

import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;

public class CameraActivityPalmistry extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PictureCallback {

    /**
     * Steps kept in mCaptureState: processCapturedPhoto moves them 1 to 2 to 3 to 4, and 4 means
     * all three shots exist and only the preview runs.
     */
    private static final int STATE_CAPTURE_FIRST = 1;
    private static final int STATE_CAPTURE_SECOND = 2;
    private static final int STATE_CAPTURE_THIRD = 3;
    private static final int STATE_ONLY_PREVIEW = 4;

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int PERM_CAMERA = 155;

    public Camera mCamera;
    public SurfaceView mPreview;
    public Button mCaptureButton;
    /**
     * JPEG bytes of the latest shot from onPictureTaken; mDoneListener treats non-null as proof
     * that a shot was taken.
     */
    public byte[] mPictureData;
    public RelativeLayout microMenuRelative;
    public int mCaptureState = STATE_CAPTURE_FIRST;
    /**
     * Set to true in onCreate; every startPreview call in this class is gated on it.
     */
    public boolean mIsCapturingStarted;
    public ImageView microImage;
    public ImageView mPhoto1View;
    public ImageView mPhoto2View;
    public ImageView mPhoto3View;
    public Bitmap mPhoto1Bitmap;
    public Bitmap mPhoto2Bitmap;
    public Bitmap mPhoto3Bitmap;
    public ImageView mPointerView;
    public TextView onetext;
    public float sampleW;

    /**
     * PNG encodings of the scaled but unrotated shots, sent back as the "BMP", "BMP2" and "BMP3"
     * extras.
     */
    public byte[] mPhoto1Bytes;
    public byte[] mPhoto2Bytes;
    public byte[] mPhoto3Bytes;

    /**
     * createBitmap sizes the result to the rotated bounds, so a 90 degree turn of a 300x400 bitmap
     * gives 400x300; filtering smooths the resampling.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new android.graphics.Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    /**
     * The first click handler of the capture button; resetToFirstStep reattaches it after
     * mDoneListener has replaced it.
     */
    public View.OnClickListener mCaptureImageButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            takePicture();
        }
    };
    /**
     * The button is disabled so that a second tap can't start another capture before the JPEG
     * callback, and processCapturedPhoto re-enables it; if takePicture throws (for example when
     * mCamera is null after onPause), the label goes back to the current step number.
     */
    public final void takePicture() {
        mCaptureButton.setText(getResources().getString(R.string.please_wait));
        mCaptureButton.setClickable(false);
        try {
            mCamera.takePicture(null, null, this);
        } catch (Exception e) {
            Toast.makeText(this, getResources().getString(R.string.sorun_tekrar_dene), Toast.LENGTH_LONG).show();
            mCaptureButton.setText(String.format(getResources().getString(R.string.foto_cek_sira), String.valueOf(mCaptureState)));
            mCaptureButton.setClickable(true);
        }
    }

    /**
     * Kamera izni verilmis mi diye kontrol eder
     *
     * @return izin verilmisse 'true' aksi taktirde 'false'
     */
    public boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Kamera parametrelerini verilen yone gore ayarlar
     *
     * @param parameters Kamera parametreleri
     * @param isPortrait dikey mi yatay mi olacagı belirtilir(dikeyse 'true')
     */
    public void configureCameraOrientation(Camera.Parameters parameters, boolean isPortrait) {
        // Below API 8 the orientation goes through the raw "orientation" parameter; from API 8
        // setDisplayOrientation is used instead.
        if(Build.VERSION.SDK_INT <8)
        {
            if (isPortrait)
                parameters.set("orientation", "portrait");
            else
                parameters.set("orientation", "landscape");
        }
        else // Surum Froyo veya daha yeni
        {
            Display display = ((WindowManager) getWindowManager()).getDefaultDisplay();
            int displayRotation = display.getRotation();

            // The sensor is taken to sit 90 degrees from the natural orientation, and the display
            // rotation is subtracted from that.
            int cameraRotationOffset = 90;

            int degrees = 0;
            switch (displayRotation) {
                case Surface.ROTATION_0: degrees = 0; break;
                case Surface.ROTATION_90: degrees = 90; break;
                case Surface.ROTATION_180: degrees = 180; break;
                case Surface.ROTATION_270: degrees = 270; break;
            }

            // Adding 360 keeps the value non-negative before the modulo: ROTATION_0 gives 90,
            // ROTATION_90 gives 0 and ROTATION_270 gives (90-270+360)%360 = 180.
            int result = (cameraRotationOffset - degrees + 360) % 360;
            mCamera.setDisplayOrientation(result);
        }

        // A rejected parameter set is only logged, so an unsupported value such as the focus mode
        // doesn't abort preview setup in the callers.
        try {
            mCamera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isPortrait() {
        return (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }


    /**
     * Sizes the centered pointer overlay from the preview size, for example 1280x720 gives a width
     * of 720/3*2 = 480 and a height of 1280/4 = 320. Integer division runs before the
     * multiplication, so 700/3*2 gives 466.
     */
    public final void updatePointerLayout() {
        // Pointer layout resim boyutlarini ayarla
        int width = mCamera.getParameters().getPreviewSize().width;
        int height = mCamera.getParameters().getPreviewSize().height;
        int pointerViewWidth = height / 3 * 2;
        int pointerViewHeight = width / 4;
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(pointerViewWidth,
                pointerViewHeight, Gravity.CENTER);
        mPointerView.setLayoutParams(frameParams);
    }

    /**
     * Both branches make the same request, and a toast explaining the need comes first only when
     * the system asks for a rationale; the answer arrives in onRequestPermissionsResult.
     */
    public void requestCameraPermission() {
        if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            Toast.makeText(this, getResources().getString(R.string.kamera_izin_gerek),
                    Toast.LENGTH_LONG).show();
            ActivityCompat.requestPermissions
                    (this, new String[] {Manifest.permission.CAMERA}, PERM_CAMERA);
        } else {
            ActivityCompat.requestPermissions
                    (this, new String[] {Manifest.permission.CAMERA}, PERM_CAMERA);
        }
    }

    /**
     * Goes back to step 1 with placeholder images and hides the retake text; stored byte arrays
     * are not cleared, and each is overwritten when its step is shot again.
     */
    public View.OnClickListener mRetakeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            resetToFirstStep();
            mCaptureState = STATE_CAPTURE_FIRST;
            onetext.setVisibility(View.INVISIBLE);
            if (mIsCapturingStarted)
                mCamera.startPreview();
        }
    };

    /**
     * Also reattaches the capture listener, undoing the switch to mDoneListener after the third
     * shot; mCaptureState is left for the caller to set.
     */
    public final void resetToFirstStep() {
        mCaptureButton.setText(String.format(getResources().getString(R.string.foto_cek_sira),"1"));
        mPhoto1View.setImageResource(R.drawable.elfali_example);
        mPhoto2View.setImageResource(R.drawable.elfali_example);
        mPhoto3View.setImageResource(R.drawable.elfali_example);
        mCaptureButton.setOnClickListener(mCaptureImageButtonClickListener);
    }

    public View.OnClickListener mDoneListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                // mCamera is null here once onPause has released it, hence the caught
                // NullPointerException.
                mCamera.stopPreview();
            }catch (NullPointerException ex){
                //camera already nullled
            }
            // Result is OK with the three PNG arrays once any shot exists, otherwise the activity
            // finishes as canceled.
            if (mPictureData != null) {
                Intent intent = new Intent();
                intent.putExtra("BMP", mPhoto1Bytes);
                intent.putExtra("BMP2", mPhoto2Bytes);
                intent.putExtra("BMP3", mPhoto3Bytes);
                setResult(CameraActivityPalmistry.RESULT_OK, intent);
                finish();
            } else {
                setResult(CameraActivityPalmistry.RESULT_CANCELED);
                finish();
            }
        }
    };

    /**
     * Decodes mPictureData with inSampleSize 10, which the decoder rounds down to 8, then scales
     * by 0.7 for the first shot and 0.6 for the others. For a 4000x3000 JPEG that gives 500x375
     * and then 350x262 (375*0.7 = 262.5, truncated). Each view shows a copy rotated 90 degrees,
     * and the unrotated scaled bitmap is stored as PNG bytes.
     */
    public final void processCapturedPhoto() {
        // Picture clickable
        mCaptureButton.setClickable(true);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            try {
                Camera.Size size = mCamera.getParameters().getPictureSize();

                options.inSampleSize = 10;
                sampleW = 5.0f;
            } catch (Exception e) {
                e.printStackTrace();
                // Full resolution is used only when reading the parameters throws, for example
                // when the camera has already been released.
                options.inSampleSize = 1;
            }
            // The preview stops once a picture is taken, so each branch restarts it before the
            // next shot.
            if (mCaptureState == STATE_CAPTURE_FIRST) {
                // clear sample layout at first shot
                microMenuRelative.setVisibility(View.GONE);
                mPhoto1Bitmap = BitmapFactory.decodeByteArray(mPictureData, 0, mPictureData.length, options);
                Bitmap scaled2 = Bitmap.createScaledBitmap(mPhoto1Bitmap, (int)((double)mPhoto1Bitmap.getWidth() * 0.7),
                        (int)((double)mPhoto1Bitmap.getHeight() * 0.7), true);
                mPhoto1View.setImageBitmap(rotateImage(scaled2, 90));
                mCaptureState = STATE_CAPTURE_SECOND;
                mCaptureButton.setText(String.format(getResources().getString(R.string.foto_cek_sira), "2"));
                onetext.setVisibility(View.VISIBLE);
                // The retake option becomes available only after the first shot.
                onetext.setOnClickListener(mRetakeListener);
                if (mIsCapturingStarted) mCamera.startPreview();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                scaled2.compress(Bitmap.CompressFormat.PNG, 100, stream);
                mPhoto1Bytes = stream.toByteArray();
            } else if (mCaptureState == STATE_CAPTURE_SECOND) {
                mPhoto2Bitmap = BitmapFactory.decodeByteArray(mPictureData, 0, mPictureData.length, options);
                Bitmap scaled2 = Bitmap.createScaledBitmap(mPhoto2Bitmap, (int)((double)mPhoto2Bitmap.getWidth() * 0.6),
                        (int)((double)mPhoto2Bitmap.getHeight() * 0.6), true);
                mPhoto2View.setImageBitmap(rotateImage(scaled2, 90));
                mCaptureState = STATE_CAPTURE_THIRD;
                mCaptureButton.setText(String.format(getResources().getString(R.string.foto_cek_sira), "3"));
                if (mIsCapturingStarted) mCamera.startPreview();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                scaled2.compress(Bitmap.CompressFormat.PNG, 100, stream);
                mPhoto2Bytes = stream.toByteArray();
                mPhoto2Bytes = stream.toByteArray();
            } else if (mCaptureState == STATE_CAPTURE_THIRD) {
                mPhoto3Bitmap = BitmapFactory.decodeByteArray(mPictureData, 0, mPictureData.length, options);
                Bitmap scaled3 = Bitmap.createScaledBitmap(mPhoto3Bitmap, (int)((double)mPhoto3Bitmap.getWidth() * 0.6),
                        (int)((double)mPhoto3Bitmap.getHeight() * 0.6), true);
                mPhoto3View.setImageBitmap(rotateImage(scaled3, 90));
                mCaptureState = STATE_ONLY_PREVIEW;
                // After the third shot the same button finishes the activity instead of capturing.
                mCaptureButton.setOnClickListener(mDoneListener);
                mCaptureButton.setText("Tamam");
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                scaled3.compress(Bitmap.CompressFormat.PNG, 100, stream);
                mPhoto3Bytes = stream.toByteArray();
                if (mIsCapturingStarted) mCamera.startPreview();
            }
        } catch (OutOfMemoryError e) {
        }
    }

    /**
     * Binds the views and registers this class as the surface callback so that surfaceChanged can
     * configure the camera. SURFACE_TYPE_PUSH_BUFFERS is needed for camera previews on old
     * platform versions and ignored on newer ones.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_palmistry);
        microImage = findViewById(R.id.ornekcekim);
        microMenuRelative = findViewById(R.id.ornekcekimrelative);
        mPhoto1View = findViewById(R.id.cfoto1);
        mPhoto2View = findViewById(R.id.foto2);
        mPhoto3View = findViewById(R.id.foto3);
        mPointerView = findViewById(R.id.pointer);
        onetext = findViewById(R.id.tekrarcek);

        mPreview = findViewById(R.id.preview_view);
        SurfaceHolder holder = mPreview.getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        mCaptureButton = findViewById(R.id.capture_image_button);
        mCaptureButton.setOnClickListener(mCaptureImageButtonClickListener);
        mIsCapturingStarted = true;
        microImage.setOnClickListener(view -> hideSampleImage(view));
    }

    private void hideSampleImage(View view) {
        microMenuRelative.setVisibility(View.GONE);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_palmistry_camera, menu);
        return true;
    }

    /**
     * Drops the bitmap references and asks the runtime for a collection.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mPhoto1Bitmap = null;
        mPhoto2Bitmap = null;
        mPhoto3Bitmap = null;
        Runtime.getRuntime().gc();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Releasing here frees the camera for other apps, and nulling it lets openCamera reopen it in
     * onResume.
     */
    @Override
    public void onPause() {
        super.onPause();

        // kamera nesnesi serbest birakilir
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // data is the JPEG from the callback passed to takePicture.
        mPictureData = data;
        processCapturedPhoto();
    }

    /**
     * The map is seeded with GRANTED, so a canceled request with empty arrays still reaches
     * openCamera, whose catch then shows the failure toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERM_CAMERA:
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Without the "is_capturing" key the flag is true only when no picture data is held. A
        // held picture is processed again for the current step, otherwise the UI goes back to step
        // 1.
        mIsCapturingStarted = savedInstanceState.getBoolean("is_capturing", mPictureData == null);
        if (mPictureData != null)
            processCapturedPhoto();
        else
            resetToFirstStep();
    }

    /**
     * From API 23 the camera needs a runtime grant; below that the install-time permission is
     * enough.
     */
    @Override
    public void onResume() {
        super.onResume();

        // kamera nesnesi alinir
        if (Build.VERSION.SDK_INT >= 23) {
            if(hasCameraPermission()) {
                openCamera();
            } else {
                requestCameraPermission();
            }
        } else {
            openCamera();
        }

    }

    /**
     * Does nothing until openCamera has set mCamera, for example while the permission is pending.
     * The preview is stopped first because parameters such as the picture size must not change
     * while it runs.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
            } catch (Exception e) {
            }
            try {
                // kamera parametrelerini ayarla
                Camera.Parameters parameters = mCamera.getParameters();
                boolean isPortrait = isPortrait();

                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                List<Camera.Size> cameraSizes = parameters.getSupportedPictureSizes();
                // find largest picture size

                Camera.Size largestSize = cameraSizes.get(0);
                for (int i = 0; i < cameraSizes.size(); i++)
                    if (cameraSizes.get(i).width > largestSize.width)
                        largestSize = cameraSizes.get(i);
                parameters.setPictureSize(largestSize.width, largestSize.height);
                configureCameraOrientation(parameters, isPortrait);

                mCamera.setPreviewDisplay(holder);
                if (mIsCapturingStarted) {
                    try {
                        mCamera.startPreview();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The pointer is resized on every surface change to match the current preview
                // size.
                updatePointerLayout();

            } catch (IOException e) {
                Toast.makeText(this, getResources().getString(R.string.camera_couldnt_start), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Nothing to do here: openCamera and surfaceChanged attach the camera.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    /**
     * Kamera acar.
     */
    public void openCamera() {
        // Opens only when no camera is held. Camera.open returns null when there is no back-facing
        // camera, and the getParameters call that follows then lands in the catch and its toast.
        // The picture size is left to surfaceChanged.
        if (mCamera == null) {
            try {
                // kamera parametrelerini ayarla
                mCamera = Camera.open();
                Camera.Parameters parameters = mCamera.getParameters();

                boolean isPortrait = isPortrait();

                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);

                configureCameraOrientation(parameters, isPortrait);

                mCamera.setPreviewDisplay(mPreview.getHolder());
                if (mIsCapturingStarted) {
                    mCamera.startPreview();
                }
            } catch (Exception e) {
                Toast.makeText(this, getResources().getString(R.string.camera_couldnt_start), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Nothing to do here: the camera is released in onPause instead.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

}
