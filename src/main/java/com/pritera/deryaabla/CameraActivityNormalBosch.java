/*
 * Shows a live camera preview on a SurfaceView and collects three shots in a fixed order, with the
 * step counter sira choosing which slot each result fills. The camera is opened in onResume, after
 * a runtime permission check on API 23 and up, and released in onPause. surfaceChanged reapplies
 * orientation and the preview display. captureImage disables the button and starts an asynchronous
 * capture. onPictureTaken hands the data to setupImageDisplay, which decodes a downsampled bitmap,
 * shows it rotated and advances the step. After the third shot the bitmaps are PNG-compressed into
 * byte arrays and the button becomes the done button that returns them.
 */
package com.pritera.deryaabla;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tools.YardimciFonks;

/**
 * Takes three pictures with the camera and returns them to the calling activity.
 */
public class CameraActivityNormalBosch extends AppCompatActivity implements SurfaceHolder.Callback,
        Camera.PictureCallback {

    private static final String LOG_TAG = "CameraPreviewSample";

    private static boolean DEBUGGING = true;

    private static final String KEY_IS_CAPTURING = "is_capturing";
    /**
     * The orientation key and its two values are set as raw parameters only on platforms older
     * than FROYO, in configureCameraParameters.
     */
    private static final String CAMERA_PARAM_ORIENTATION = "orientation";
    private static final String CAMERA_PARAM_LANDSCAPE = "landscape";
    private static final String CAMERA_PARAM_PORTRAIT = "portrait";




    protected Camera.Size mPreviewSize;
    protected Camera.Size mPictureSize;
    protected List<Camera.Size> mPreviewSizeList;
    protected List<Camera.Size> mPictureSizeList;

    public static final String EXTRA_CAMERA_DATA = "camera_data";

    RelativeLayout ornekcekimrelative;
    private SurfaceView mCameraPreview;
    private Button mCaptureImageButton;

    /**
     * Raw bytes of the latest shot as delivered by onPictureTaken; non-null from the first picture
     * on, and the done listener uses that to choose between RESULT_OK and RESULT_CANCELED.
     */
    private byte[] mCameraData;

    /**
     * Guards every startPreview call; set true in onCreate, and after a restore it defaults to
     * whether no picture data is held.
     */
    private boolean mIsCapturing;
    /**
     * Only bitmap to bitmap3 and bytes to bytes3 are filled, one pair per step of sira.
     */
    Bitmap bitmap,bitmap2,bitmap3,bitmap4,bitmap5;
    byte[] bytes,bytes2,bytes3,bytes4,bytes5;

    private static final int CAMERA_PERMISSION_REQUEST_CODE = 155;
    private Camera mCamera;

    private ImageView foto1, foto2, foto3, foto4,foto5,pointer;
    TextView tekrarcek;

    ImageView ornekcekim;

    /**
     * Step of the sequence: 1 to 3 name the slot the next picture fills, 4 means all three are
     * taken; only the retake listener sets it back to 1.
     */
    private int sira=1;

    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();



    // KAMERA İZNİ SORULACAK
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case CAMERA_PERMISSION_REQUEST_CODE:
                // The map starts with CAMERA as granted and is then overwritten by the real
                // results, so if permissions comes back empty the default stays and
                // cameraAreAllowed is true.
                Map<String, Integer> perms = new HashMap<>();
                boolean cameraAreAllowed;
                // Initial
                perms.put(android.Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);

                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                cameraAreAllowed = perms.get(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        ;


                if (cameraAreAllowed == true) {
                    // On denial nothing is opened and the preview stays blank until the next
                    // onResume asks again.
                    CameraAc();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }

    }





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity_cameranormalbosch);

        ornekcekim=findViewById(R.id.ornekcekim);
        ornekcekimrelative=findViewById(R.id.ornekcekimrelative);

        foto1 = (ImageView) findViewById(R.id.cfoto1);
        foto2 = (ImageView) findViewById(R.id.foto2);
        foto3 = (ImageView) findViewById(R.id.foto3);
        pointer = (ImageView) findViewById(R.id.pointer);
tekrarcek=findViewById(R.id.tekrarcek);

        mCameraPreview = (SurfaceView) findViewById(R.id.preview_view);
        final SurfaceHolder surfaceHolder = mCameraPreview.getHolder();
        // Registering this activity makes surfaceChanged apply parameters and attach the preview
        // whenever the surface size changes.
        surfaceHolder.addCallback(this);

        // deprecated setting
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);


        mCaptureImageButton = (Button) findViewById(R.id.capture_image_button);
        mCaptureImageButton.setOnClickListener(mCaptureImageButtonClickListener);

        // Preview starts as soon as the camera is opened.
        mIsCapturing = true;



        ornekcekim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first shot hides this overlay as well, so it doesn't cover the preview after
                // capture starts.
                ornekcekimrelative.setVisibility(View.GONE);

            }
        });


    }

    /**
     * Sizes the pointer overlay from the preview size with the axes swapped, since the preview is
     * shown turned 90 degrees in portrait: width is two thirds of the preview height, height a
     * quarter of the preview width. For a 1280x720 preview this gives 720/3*2 = 480 wide and
     * 1280/4 = 320 tall, with integer division truncating.
     */
    private void pointerBoyutAyarla() {

        int width=((mCamera.getParameters().getPreviewSize().height/3)*2);
        int height=(mCamera.getParameters().getPreviewSize().width/4);

        FrameLayout.LayoutParams p1=new FrameLayout.LayoutParams(width,height, Gravity.CENTER);

        pointer.setLayoutParams(p1);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_anlikfal_camera, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Nothing is done here; CameraAc and surfaceChanged attach the holder to the camera.
     */
    @Override
    public void surfaceCreated(final SurfaceHolder holder) {


    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format, final int width,
                               final int height) {
        // Acts only once CameraAc has opened the camera; CameraAc attaches the holder itself, so a
        // change that arrives earlier is not lost.
        if (mCamera != null) {
            try {



                final Camera.Parameters parameters = mCamera.getParameters();
                final boolean isPortrait = isPortrait();

                configureCameraParameters(parameters, isPortrait);

                mCamera.setPreviewDisplay(holder);

                if (mIsCapturing) {
                    try {
                        // A failing startPreview is only logged, so the pointer is still sized
                        // below.
                        mCamera.startPreview();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                pointerBoyutAyarla();

            } catch (final IOException e) {
                Toast.makeText(this, "Unable to start camera preview.", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onPictureTaken(final byte[] data, final Camera camera) {
        // Each callback overwrites the previous shot, which is why setupImageDisplay decodes it at
        // once into the bitmap for the current step.
        mCameraData = data;

        setupImageDisplay();

    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // If the bundle lacks the key, capture mode is on only when no picture data is held.
        mIsCapturing = savedInstanceState.getBoolean(KEY_IS_CAPTURING, mCameraData == null);

        if (mCameraData != null) {
            setupImageDisplay();
        } else {
            setupImageCapture();
        }

    }

    public boolean checkPermissionForCamera() {
        int result = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
        return result == PackageManager.PERMISSION_GRANTED;

    }

    public void requestPermissionForCamera() {
        // Both branches send the same request; the rationale case only shows a toast first.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA)) {
            Toast.makeText(this, "Foto?raf ?ekebilmeniz i?in kamera izninize ihtiya? var.", Toast.LENGTH_LONG).show();
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Open the camera.

        if (Build.VERSION.SDK_INT >= 23) {
            if (checkPermissionForCamera()) {
                CameraAc();
            } else {
                requestPermissionForCamera();
            }
        }else {
            CameraAc();
        }
    }



    /**
     * Opens the default camera only when none is held, so calls from both onResume and the
     * permission callback never open it twice; any exception on the way shows a toast.
     */
    void CameraAc() {
        if (mCamera == null) {

            try {
                mCamera = Camera.open();


                final Camera.Parameters parameters = mCamera.getParameters();
                final boolean isPortrait = isPortrait();

                configureCameraParameters(parameters, isPortrait);

                // Let the camera know where to display the preview.
                mCamera.setPreviewDisplay(mCameraPreview.getHolder());

                // Start the camera preview...
                if (mIsCapturing)
                    mCamera.startPreview();
            } catch (Exception e) {
                Toast.makeText(this, "Kamera A??lamad?", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mCamera != null) {
            // Release the camera for use by other applications; it is re-opened in onResume().
            mCamera.release();
            // Clearing the field is what lets CameraAc's null check open the camera again.
            mCamera = null;
        }
    }

    /**
     * takePicture passes this activity as the JPEG callback, so onPictureTaken receives compressed
     * image data asynchronously.
     */
    private void captureImage() {

        // Block further clicks until the picture has been processed.
       final CharSequence oncekiYazi = mCaptureImageButton.getText();
       mCaptureImageButton.setText("L?tfen Bekleyin");
       mCaptureImageButton.setClickable(false);

       try {
                mCamera.takePicture(null, null, CameraActivityNormalBosch.this);
            } catch (Exception e) {
                Toast.makeText(this, "Bir Sorun Olu?tu L?tfen Tekrar Deneyin", Toast.LENGTH_LONG).show();
                mCaptureImageButton.setText(oncekiYazi);
                mCaptureImageButton.setClickable(true);
            }
        }



    private View.OnClickListener mCaptureImageButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            captureImage();
        }
    };

    /**
     * Puts the placeholder back in all three slots and reinstalls the capture listener, which also
     * undoes the switch to the done listener after the third shot; sira is left for the caller to
     * reset.
     */
    private void setupImageCapture() {

        mCaptureImageButton.setText("1. Foto?raf? ?ek");


        foto1.setImageResource(R.drawable.fotoonizle);
        foto2.setImageResource(R.drawable.fotoonizle);
        foto3.setImageResource(R.drawable.fotoonizle);

        // fotoyu al
        mCaptureImageButton.setOnClickListener(mCaptureImageButtonClickListener);
    }

    /**
     * Starts the sequence over at step 1 and hides the retake link; the earlier bitmaps and byte
     * arrays stay in their fields until new shots overwrite them.
     */
    private View.OnClickListener mRecaptureImageButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {


            setupImageCapture();

            sira=1;
            tekrarcek.setVisibility(View.INVISIBLE);



            // Restart the camera preview.
            if (mIsCapturing) {
                 mCamera.startPreview();
            }
        }
    };

    /**
     * mCamera is null after a pause if the camera wasn't reopened; that NullPointerException is
     * swallowed so the result is still delivered.
     */
    private View.OnClickListener mDoneButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Just finish the activity and return the camera data to the calling activity.
            try {
                mCamera.stopPreview();
            } catch (NullPointerException e){
            }

            // This listener is installed only after the third shot, when mCameraData is set, so
            // RESULT_OK carries the three PNG arrays under BMP, BMP2 and BMP3 plus an empty kesin
            // extra.
            if (mCameraData != null) {
                final Intent resultIntent = new Intent();

                resultIntent.putExtra("BMP", bytes);
                resultIntent.putExtra("BMP2", bytes2);
                resultIntent.putExtra("BMP3", bytes3);
                resultIntent.putExtra("kesin","");
                setResult(Activity.RESULT_OK, resultIntent);

                finish();
            } else {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        }
    };

    /**
     * Runs after each shot and restarts the preview at the end of every step, because the camera
     * stops its preview after takePicture.
     */
    private void setupImageDisplay() {



        // Re-enables the button that captureImage disabled; the label is set per step below.
        mCaptureImageButton.setClickable(true);

        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            final BitmapFactory.Options options2 = new BitmapFactory.Options();

            try {
                Camera.Size size =mCamera.getParameters().getPictureSize();
                int height = size.height;
                int width = size.width;

                // Aims for a decoded height near 55 px: a 3264x2448 picture gives 2448/55 = 44,
                // which BitmapFactory rounds down to 32, so the thumbnail is 102x76. Heights under
                // 55 give 0, which is treated as 1.
                options.inSampleSize = height/55;

            } catch (Exception e) {
                e.printStackTrace();

                // Fixed fallback when the picture size can't be read, for example with no open
                // camera.
                options.inSampleSize=25;

            }


            if(sira==1)
            {
                ornekcekimrelative.setVisibility(View.GONE);


                YardimciFonks yf=new YardimciFonks(CameraActivityNormalBosch.this);
                bitmap = BitmapFactory.decodeByteArray(mCameraData, 0, mCameraData.length, options);

                // Only the displayed copy is rotated; bitmap itself stays unrotated, and that is
                // what is compressed after the third shot.
                foto1.setImageBitmap(RotateBitmap(bitmap, 90));
                sira=2;
                mCaptureImageButton.setText("2. Foto?raf? ?ek");
                // The retake link appears from the first shot on.
                tekrarcek.setVisibility(View.VISIBLE);
                tekrarcek.setOnClickListener(mRecaptureImageButtonClickListener);


                if (mIsCapturing) {
                    mCamera.startPreview();
                }
            }
            else if(sira==2){


                bitmap2=BitmapFactory.decodeByteArray(mCameraData,0,mCameraData.length,options);


                foto2.setImageBitmap(RotateBitmap(bitmap2, 90));
                sira=3;
                mCaptureImageButton.setText("3. Foto?raf? ?ek");




                if (mIsCapturing) {
                    mCamera.startPreview();
                }
            }
            else if(sira==3){

                bitmap3=BitmapFactory.decodeByteArray(mCameraData,0,mCameraData.length,options);
                foto3.setImageBitmap(RotateBitmap(bitmap3, 90));
                sira = 4;




                // From here a tap returns the results instead of taking a fourth picture.
                mCaptureImageButton.setOnClickListener(mDoneButtonClickListener);
                mCaptureImageButton.setText("Tamam");


                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                ByteArrayOutputStream stream2 = new ByteArrayOutputStream();
                ByteArrayOutputStream stream3 = new ByteArrayOutputStream();

                // PNG is lossless, so the quality value is ignored; what is encoded is the
                // downsampled bitmap, not the full JPEG.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                bitmap2.compress(Bitmap.CompressFormat.PNG, 100, stream2);
                bitmap3.compress(Bitmap.CompressFormat.PNG, 100, stream3);


                bytes = stream.toByteArray();
                bytes2 = stream2.toByteArray();
                bytes3 = stream3.toByteArray();


                if (mIsCapturing) {

                    mCamera.startPreview();
                }

            }

        } catch (OutOfMemoryError e) {

            // An out-of-memory error is only logged; if it occurs before sira is advanced, the
            // next tap redoes the same step.
            Log.e("BURA",e.toString());

        }
    }

    /**
     * Before API 8 the orientation goes in as a raw parameter. From API 8 on, the display rotation
     * is mapped to (90 - degrees + 360) % 360, so 0 gives 90, 90 gives 0, 180 gives 270 and 270
     * gives 180. mCamera must already be open.
     */
    protected void configureCameraParameters(final Camera.Parameters cameraParameters, final boolean isPortrait) {


        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) { // 2.2 altı
            if (isPortrait) {
                cameraParameters.set(CAMERA_PARAM_ORIENTATION, CAMERA_PARAM_PORTRAIT);
            } else {
                cameraParameters.set(CAMERA_PARAM_ORIENTATION, CAMERA_PARAM_LANDSCAPE);
            }
        } else  { // 2.2'ye göre işlemi yapıyoruz.

            final int angle;
            final Display display = getWindowManager().getDefaultDisplay();

            switch (display.getRotation()) {
                case Surface.ROTATION_0:
                    angle = 90;

                    break;
                case Surface.ROTATION_90:
                    angle = 0;
                    break;
                case Surface.ROTATION_180:
                    angle = 270;
                    break;
                case Surface.ROTATION_270:
                    angle = 180;
                    break;
                default:
                    angle = 90;
                    break;
            }

            Log.v("Log", "angle: " + angle);
            // This turns only the preview, not the captured JPEG, which is why the thumbnails are
            // turned 90 degrees with RotateBitmap.
            mCamera.setDisplayOrientation(angle);

        }

        if (DEBUGGING) {
        }

        // Applied in both branches; on API 8 and up the parameters are written back unchanged.
        mCamera.setParameters(cameraParameters);

    }

    public boolean isPortrait() {
        return (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }
    /**
     * createBitmap with the matrix grows the result to the rotated bounds, so a 90 degree turn
     * swaps width and height; filter true smooths the resampling.
     */
    public static Bitmap RotateBitmap(Bitmap source, float angle)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Inserts the bitmap into the shared image store under the fixed title "Title" and parses the
     * returned string as a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    public String getRealPathFromURI(Uri uri) {
        // Reads the DATA column of the first row, which for media store images holds the file
        // path.
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        return cursor.getString(idx);
    }

}
