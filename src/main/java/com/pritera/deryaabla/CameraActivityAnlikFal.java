/*
 * Runs a live coffee-cup reading screen: it keeps the device camera previewing into a SurfaceView,
 * takes a photo when the start button is pressed, and shrinks it before uploading it as Base64 to
 * the server's anlikfal.php script. A capture begins at startAnalysis, passes through takePicture
 * and onPictureTaken, and continues in AnalyzeImageTask, whose reply decides what follows. A
 * rejected photo is retaken every two seconds, up to ten times. An accepted one starts a random
 * wait, then AnlikFalCumleCek fetches a reading sentence and shows it in a tooltip. That step also
 * decrements the user's remaining-reading count, and at zero it ends the session and notifies the
 * server. Shared flags such as busy, responseReceived, destroyed, muted, finished and failCount
 * coordinate the UI-thread timers with the background requests.
 */
package com.pritera.deryaabla;

import static android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.util.Base64;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.github.florent37.viewtooltip.ViewTooltip;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import fallar.AnlikFal;
import fallar.BillingManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

import unnamed.AppHelper;
import unnamed.ConnectionChecker;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;
import unnamed.PreviewProcessor;
import unnamed.UserInfo;

/**
 * The activity is its own JPEG callback for Camera.takePicture and its own SurfaceHolder callback,
 * so the capture result arrives in onPictureTaken and surface size changes in surfaceChanged.
 */
public class CameraActivityAnlikFal extends AppCompatActivity implements Camera.PictureCallback, SurfaceHolder.Callback {
    /**
     * The open camera, or null while released; onPause nulls it and openCamera only opens a new
     * one when it is null.
     */
    public Camera camera;
    public FrameLayout cameraFrame;
    public SurfaceView surfaceView;
    /**
     * Whether the preview should be running; every startPreview call in this class is guarded by
     * it.
     */
    public boolean capturing;
    /**
     * Raw JPEG bytes of the last photo; onRestoreInstanceState also uses its nullness to decide
     * whether to resume the preview.
     */
    public byte[] jpegData;
    public AppHelper helper;
    /**
     * Subsampled decode of the last photo, the source for scaledBitmap.
     */
    public Bitmap originalBitmap;
    /**
     * The 70% copy that is uploaded and later shown rotated in resultImage.
     */
    public Bitmap scaledBitmap;
    public ImageView resultImage; // çekilen fotografin bunun icinde goruntulenmesi icin
    public TextView messageView;   // tooltip icine konacak, kullanıcı uyarılarını göstereceğimiz textview
    public TextView mailHintView;
    /**
     * Reset to zero when a reading round starts from previewStartListener.
     */
    public int frameCount = 0;
    // flags
    public int gender;
    /**
     * Cleared before each upload and set when the server replies, so the 11-second timeout only
     * warns when no reply came.
     */
    public boolean responseReceived = false;
    /**
     * Set in onDestroy; delayed timer callbacks check it so they do not start new pictures or
     * requests after the activity is gone.
     */
    public boolean destroyed = false;
    /**
     * Toggled from the options menu; when true, the typing and new-message sounds are skipped.
     */
    public boolean muted = false;
    /**
     * Marital status extra, with "10" mapped to "A" in onCreate, sent to the sentence request as
     * medenihal.
     */
    public String maritalStatus;
    public String name;
    public String age;
    /**
     * Cleared at the start of a round; the preview callback checks it for each frame.
     */
    public boolean frameProcessed = false;
    public boolean busy = false; // işlem sürerken tekrar başlatmayı engeller
    /**
     * Single 11-second timer created in onCreate, restarted for each upload and cancelled when the
     * reply arrives.
     */
    public CountDownTimer timeoutTimer;
    /**
     * Content stream of the response that readResponse is currently reading; it is closed at the
     * end of that method.
     */
    public InputStream responseStream;
    public Button startButton; // anlık fala başla butonu bu
    public Button helpButton;
    public Button closeButton;
    public Button feedbackButton;
    public EditText questionInput;
    /**
     * Installed on the camera one second after a round starts in previewStartListener; it records
     * each frame's size and bytes.
     */
    public Camera.PreviewCallback previewCallback;
    public int previewWidth;
    public int previewHeight;
    /**
     * Last NV21 preview frame stored by previewCallback; centerColorListener reads it and needs it
     * to be non-null.
     */
    public byte[] previewData;
    public PreviewProcessor processor;
    public ConnectionChecker connectionChecker;
    public ViewTooltip tooltip;
    public MediaPlayer pointerSound;
    public String sipId;
    /**
     * Consecutive server rejections; at ten the retake loop stops, and it is reset to zero
     * whenever the loop stops.
     */
    public int failCount = 0;
    /**
     * A policy that permits every operation, applied to the thread of each AsyncTask before its
     * network work.
     */
    public StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    /**
     * The last sentence request, kept so onDestroy can cancel it.
     */
    public AnlikFalCumleCek sentenceTask;
    /**
     * Set to 1 by several background failures and by an exception in the sentence display.
     */
    public int errorFlag = 0;
    /**
     * Starts one capture; the result comes back through onPictureTaken.
     */
    public View.OnClickListener takePictureListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            takePicture();
        }
    };
    /**
     * Starts a preview-frame round: it is accepted when no round is busy, or when the button reads
     * "Devam Et", which is the text set after a sentence has been shown.
     */
    public View.OnClickListener previewStartListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closing the tooltip can throw when none is open, so the exception is only printed
            // and the round still starts.
            if (!busy || startButton.getText().equals("Devam Et")) {
                try {
                    tooltip.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                resultImage.setVisibility(View.GONE);
                startButton.setText("Bakılıyor...");
                startButton.setClickable(false);
                // Marks the round as running and disables the button so a second tap cannot start
                // an overlapping round.
                busy = true;
                frameProcessed = false;
                frameCount = 0;
                // Waits one second before installing the frame callback; both constructor
                // arguments are 1000 ms, so onFinish fires once after that delay.
                new CountDownTimer(1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        previewCallback = new Camera.PreviewCallback() {
                            @Override
                            public void onPreviewFrame(byte[] data, Camera cam) {
                                // Size is read from the camera parameters for every frame, so a
                                // preview size change between frames is picked up.
                                previewHeight = cam.getParameters().getPreviewSize().height;
                                previewWidth = cam.getParameters().getPreviewSize().width;
                                previewData = data;
                                yuvToArgb(new int[previewWidth * previewHeight], data, previewWidth, previewHeight);
                                if (!frameProcessed) {
                                    // processor hiç atanmadığından burada her zaman NullPointerException oluşur
                                    throw new NullPointerException();
                                }
                            }
                        };
                        camera.setPreviewCallback(previewCallback);
                    }
                }.start();
            }
        }
    };
    /**
     * Converts the last stored preview frame to ARGB and samples the pixel at its centre, for
     * example pixel (320, 240) of a 640x480 frame.
     */
    public View.OnClickListener centerColorListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Size is taken from the current camera parameters, so it must match the size
            // previewData was captured at or the conversion reads past the buffer.
            int height = camera.getParameters().getPreviewSize().height;
            int width = camera.getParameters().getPreviewSize().width;
            int[] pixels = new int[width * height];
            yuvToArgb(pixels, previewData, width, height);
            // önizleme karesinin ortasındaki pikselin rengi
            int pixel = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).getPixel(width / 2, height / 2);
            int red = Color.red(pixel);
            int blue = Color.blue(pixel);
            Color.rgb(red, Color.green(pixel), blue);
        }
    };
    /**
     * Set once the user has no readings left; onBackPressed then closes without asking for
     * confirmation.
     */
    public boolean finished = false;

    /**
     * Reads the caller's extras, wires the buttons, prepares the timeout and the welcome tooltip,
     * and registers for surface callbacks; the camera itself is opened later in onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity_camera_anlik_fal);

        // Views
        maritalStatus = getIntent().getStringExtra("medenihal");
        // A missing "medenihal" extra throws here; only "10" is rewritten, and every other value
        // is passed to the server as given.
        if (maritalStatus.equals("10")) maritalStatus = "A";
        gender = getIntent().getExtras().getInt("cinsiyet");
        name = getIntent().getExtras().getString("isim");
        age = getIntent().getExtras().getString("yas");
        sipId = getIntent().getExtras().getString("sipid");
        helpButton = (Button) findViewById(R.id.yardim);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                openOptionsMenu();
            }

        });
        closeButton = (Button) findViewById(R.id.kapat);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Kapat butonu şu an bir şey yapmıyor
            }
        });
        feedbackButton = (Button) findViewById(R.id.geribildirimgonder);
        questionInput = (EditText) findViewById(R.id.sorun);
        helper = new AppHelper(this);
        cameraFrame = (FrameLayout) findViewById(R.id.camera_frame);
        resultImage = (ImageView) findViewById(R.id.tamam);
        messageView = (TextView) findViewById(R.id.mesajpoint);
        mailHintView = (TextView) findViewById(R.id.sorundugme2);
        // Analytics logging is wrapped so a failure to get the user name or log the event never
        // stops the screen from opening.
        try{
            Bundle bundle = new Bundle();
            bundle.putString("kullanici",new UserInfo(CameraActivityAnlikFal.this).username);
            bundle.putString("bilgi","falbak");
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            mFirebaseAnalytics.logEvent("AnlikFal", bundle);
        }catch(Exception e){
            e.printStackTrace();
        }
        mailHintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AppHelper(CameraActivityAnlikFal.this).showMessage(getResources().getString(R.string.anlik_fal_mail_atin), "", 0);
            }
        });
        // bu timeout calisiyorsa, sunucudan yanit gelmemistir,
        // yani internet yavastir veya sunucu cok yogundur :(
        // ki yoruma dair bir sey olusmamistir.
        timeoutTimer = new CountDownTimer(11000, 11000) {
            public void onTick(long millisUntilFinished) {
            }

            // Fires 11 seconds after an upload starts; if no reply has arrived it shows the
            // slow-internet message and logs an "internetyavas" event.
            public void onFinish() {
                if (!responseReceived) {// sunucudan yanit gelmemisse
                    helper.showMessage(getResources().getString(R.string.int_yavas_yorum_fal), "", 2);
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("kullanici", new UserInfo(CameraActivityAnlikFal.this).username);
                        bundle.putString("bilgi", "internetyavas");
                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(CameraActivityAnlikFal.this);
                        mFirebaseAnalytics.logEvent("AnlikFal", bundle);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }

        };
        // Welcome text that stays pinned over messageView until the start button closes it.
        showTooltip("Merhaba " + name + ". " + "Ben Derya Abla'n. " +
                "Yeni Anlık Falımıza Hoşgeldin. Fincanının için gösterecek şekilde kameranı ayarla ve sonra başla tuşuna tıkla." +
                " Gelen falını okudukça Devam Et tuşuna basıp kamerayı fincanın içinde çevir . \n (Başlamak için Başla tuşuna tıkla) ");
        // Button Starter visual features
        startButton = (Button) findViewById(R.id.basla);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    tooltip.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startAnalysis();
            }

        });
        // The tag "0" is set here, but no code in this activity reads it.
        startButton.setTag("0");

        connectionChecker = new ConnectionChecker(this);
        // Initialize surfaceView
        surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        pointerSound = MediaPlayer.create(this, R.raw.pointer);

        // The holder callback leads to surfaceChanged, which configures the camera and starts the
        // preview once the surface has a size.
        final SurfaceHolder holder = surfaceView.getHolder();
        holder.addCallback(this);
        // Sets the push-buffers surface type, which camera previews needed on older Android
        // versions and which newer versions ignore.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Set before any surface callback runs, so the first openCamera or surfaceChanged call
        // starts the preview.
        capturing = true;
    }

    /**
     * Returns a new bitmap rotated by angle degrees about the origin; createBitmap adjusts the
     * bounds, so a 350x262 input rotated by 90 becomes 262x350.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    // Methods for taking pictures -------------------------------------------------------------------
    public final void takePicture() {

        // The three-argument form passes no shutter or raw callback, so only the JPEG result is
        // delivered, to onPictureTaken; with no camera open, the tap does nothing.
        if (camera != null)
            camera.takePicture(null, null, this);
    }

    /**
     * Utility
     */
    public boolean hasCameraPermission() { // kamera için izin var mı kontrol et
        // Checked on API 23 and above in onResume before opening the camera.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Applies the given parameters and sets the preview's display rotation; the portrait argument
     * is used only on very old SDKs, where orientation is a raw string parameter.
     */
    @SuppressWarnings("deprecation")
    public void applyParameters(Camera.Parameters cameraParameters, boolean portrait) {
        if (Build.VERSION.SDK_INT < 8) {
            if (portrait) {
                cameraParameters.set("orientation", "portrait");
            } else {
                cameraParameters.set("orientation", "landscape");
            }
        } else {
            // Maps the screen rotation to a preview rotation: an upright phone (ROTATION_0) gets
            // 90 degrees, a phone turned left (ROTATION_90) gets 0, and an unknown value falls
            // back to 90.
            int degrees = 0;
            switch (getWindowManager().getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_0:
                    degrees = 90;
                    break;
                case Surface.ROTATION_90:
                    degrees = 0;
                    break;
                case Surface.ROTATION_180:
                    degrees = 270;
                    break;
                case Surface.ROTATION_270:
                    degrees = 180;
                    break;
                default:
                    degrees = 90;
                    break;
            }

            // Display orientation is set before the parameters are applied; both calls need an
            // open camera.
            camera.setDisplayOrientation(degrees);
        }
        // Called on every path, so callers' focus-mode and picture-size changes take effect here.
        camera.setParameters(cameraParameters);
    }

    /**
     * Reads the whole response body as a string; it is called from the upload thread, and its
     * result's first character decides whether the photo was accepted.
     */
    public String readResponse(HttpResponse res) throws IllegalStateException, IOException {

        StringBuffer stringBuffer = new StringBuffer("");
        int bytesRead = 0;
        responseStream = res.getEntity().getContent();
        // The entity length is read only to detect an unknown length; the loop below reads until
        // end of stream rather than counting bytes.
        int conLength = (int) res.getEntity().getContentLength();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
        // When the length is unknown (negative, as with chunked replies) the method returns "",
        // which the caller treats as status "0", a rejected photo.
        if (conLength < 0) {
            return "";
        }
        // Reads in 512-byte chunks and turns each chunk into a String with the platform charset
        // before appending it.
        byte[] byteArr = new byte[512];
        try {
            while (-1 != (bytesRead = responseStream.read(byteArr))) {
                stringBuffer.append(new String(byteArr, 0, bytesRead));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            responseStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
        return stringBuffer.toString();
    }


    // Yuv to ARGB bitmap converter for preview callback methods
    public int[] yuvToArgb(int[] rgba, byte[] yuv, int width, int height) {
        // Converts an NV21 frame to packed ARGB: it needs yuv to hold at least width*height*3/2
        // bytes and rgba to hold at least width*height ints, and it fills rgba and also returns
        // it.
        final int frameSize = width * height;
        int y1192, r, g, b, uvOffset, y;
        for (int yy = 0, uvp = 0, i = 0; yy < height; yy++) {
            int u = 0, v = 0;
            // The chroma plane starts after the frameSize luma bytes, and each chroma row serves
            // two image rows, so rows 0 and 1 both use chroma row 0.
            uvOffset = frameSize + (yy >> 1) * width;
            for (int xx = 0; xx < width; xx++) {
                // Each V,U byte pair covers two pixels horizontally, so columns 4 and 5 share the
                // pair at uvOffset + 4.
                uvp = uvOffset + (xx >> 1) * 2;
                // Masking with 0xff reads the byte as unsigned; subtracting 16 and clamping at 0
                // maps studio-range luma, so a byte of 16 or below becomes black.
                y = (0xff & yuv[i]) - 16;
                if (y < 0) y = 0;
                // The pair is read only on even columns, with V first then U; odd columns reuse
                // the values kept in u and v.
                if ((xx & 1) == 0) {
                    v = (0xff & yuv[uvp++]) - 128;
                    u = (0xff & yuv[uvp++]) - 128;
                }

                // Integer arithmetic with a 1024 scale: 1192 is about 1.164 times 1024, and the
                // chroma factors are scaled the same way.
                y1192 = 1192 * y;
                r = (y1192 + 1634 * v);
                g = (y1192 - 833 * v - 400 * u);
                b = (y1192 + 2066 * u);
                // Each channel is clamped to 18 bits (0..262143), so shifting right by 10 gives
                // 0..255.
                if (r < 0) r = 0;
                else if (r > 262143) r = 262143;
                if (g < 0) g = 0;
                else if (g > 262143) g = 262143;

                if (b < 0) b = 0;
                else if (b > 262143) b = 262143;
                // Packs opaque ARGB: red is shifted left 6 and masked to bits 16-23, green right 2
                // to bits 8-15, blue right 10 to bits 0-7. For example, luma byte 235 with neutral
                // chroma gives 1192*219 = 261048 for each channel, or 0xFFFEFEFE.
                rgba[i] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);

                i++;
            }
        }

        return rgba;
    }


    /**
     * Called when the surface gets a size; the first block sets focus and rotation and starts the
     * preview, and the second stops it, picks the widest picture size and starts it again.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        if (camera != null) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                boolean portrait = isPortrait();
                parameters.setFocusMode(FOCUS_MODE_CONTINUOUS_PICTURE); // kamera acik oldugu surece odaklamaya devam etsin

                applyParameters(parameters, portrait);
                camera.setPreviewDisplay(holder);

                if (capturing) {
                    try {
                        camera.startPreview();
                    } catch (RuntimeException e) {
                        // Ignore preview errors
                    }
                }
            } catch (IOException exception) {
                Toast.makeText(this, "Unable to start camera preview.", Toast.LENGTH_LONG).show();
            }
        }
        // Restarting is needed because the picture size is changed below, and setting new
        // parameters here is done with the preview stopped.
        if (camera != null) {
            // First stop the existing preview
            try {
                camera.stopPreview();
            } catch (Exception exception) {
                // Ignore preview errors
            }

            try {
                Camera.Parameters parameters = camera.getParameters();
                boolean portrait = isPortrait();
                parameters.setFocusMode(FOCUS_MODE_CONTINUOUS_PICTURE); // kamera acik oldugu surece odaklamaya devam etsin
                // The list's first size seeds the search and the incoming width argument is reused
                // as the running maximum.
                List<Size> supportedSizes = parameters.getSupportedPictureSizes();
                // en genis resim boyutu seciliyor
                Size bestSize = supportedSizes.get(0);
                width = bestSize.width;
                // Keeps the size with the largest width; the comparison is strict, so ties keep
                // the earlier entry. For example, 640x480, 1920x1080 and 1920x1088 yield
                // 1920x1080.
                for (int i = 0; i < supportedSizes.size(); i++) {
                    if (supportedSizes.get(i).width > width) {
                        bestSize = supportedSizes.get(i);
                        width = supportedSizes.get(i).width;
                    }
                }

                // Photos taken later by takePicture use this size, and onPictureTaken subsamples
                // them heavily.
                parameters.setPictureSize(bestSize.width, bestSize.height);
                applyParameters(parameters, portrait);
                camera.setPreviewDisplay(holder);

                // If restoring state set capturing to false, the camera stays configured with the
                // preview stopped.
                if (capturing) {// eger kamera kapali degilse calistir
                    try {
                        camera.startPreview();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            } catch (IOException exception) {
                Toast.makeText(this, getResources().getString(R.string.camera_couldnt_start), Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Nothing is done here because openCamera attaches the holder and surfaceChanged starts the
     * preview.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    /**
     * The camera is released in onPause rather than here.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Receives the JPEG from takePicture, makes a small bitmap from it, starts the timeout and the
     * upload, and restarts the preview, which stops while a picture is taken.
     */
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {

        jpegData = data;
        BitmapFactory.Options option = new BitmapFactory.Options();
        // The decoder subsamples by powers of two, so a sample size of 10 acts as 8: a 4000x3000
        // photo decodes to about 500x375.
        option.inSampleSize = 10;

        BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, option);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // This decode's result is kept; a null here, from unreadable JPEG bytes, would throw on
        // the next line.
        originalBitmap = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, option);
        // Scaling by 0.7 with truncation makes the 500x375 example 350x262, the image that is
        // uploaded.
        int width = (int) (originalBitmap.getWidth() * 0.7);
        int height = (int) (originalBitmap.getHeight() * 0.7);
        scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, width, height, true);
        byteArrayOutputStream.toByteArray();
        // Cleared before the timer starts, so the timeout only reports when this upload gets no
        // reply.
        responseReceived = false;
        // Restarting the same timer resets its 11-second countdown for each picture in the retake
        // loop.
        timeoutTimer.start();

        // The upload runs off the UI thread; this method returns at once without waiting for the
        // server.
        new AnalyzeImageTask(scaledBitmap).execute();

        // Needs the camera still open; resumePreview calls getParameters without a null check when
        // capturing is true.
        resumePreview();
    }


    /**
     * Reads the current resource configuration, so it follows the screen's orientation rather than
     * the sensor's.
     */
    public boolean isPortrait() {

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            return true;

        else
            return false;
    }

    /**
     * Request code 155 must match the case handled in onRequestPermissionsResult; the rationale
     * toast is shown only after an earlier refusal.
     */
    public void requestCameraPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            Toast.makeText(this, getResources().getString(R.string.anlik_fal_kamera_gerek), Toast.LENGTH_LONG).show();
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 155);
        } else
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 155);
    }

    /**
     * Opens the camera once the camera permission is granted; other request codes go to the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 155: {  // kamera için istenen izin sonucu
                // The map starts with CAMERA marked granted, so when the results arrays are empty
                // the check below passes and openCamera is attempted.
                Map<String, Integer> perms = new HashMap<>();
                //Initialize
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                //Fill
                for (int i = 0; i < permissions.length; i++) {
                    // Copies each actual result over the default, so a refused camera permission
                    // replaces the pre-filled granted value.
                    perms.put(permissions[i], grantResults[i]); // hangi izin verilmiş hangisi verilmemis buna bakiyoruz
                }
                if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, getResources().getString(R.string.izin_var_anlik_fal), Toast.LENGTH_LONG).show();
                    // openCamera catches a failing Camera.open and shows a toast instead of
                    // crashing.
                    openCamera();
                }
            }
            break;
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Reapplies focus mode and rotation and starts the preview; camera must be non-null whenever
     * capturing is true.
     */
    public final void resumePreview() {
        // The surface has already been created, now the preview can be started
        if (capturing) {
            // Parameters are read again rather than cached, because surfaceChanged may have
            // changed the picture size.
            Camera.Parameters cameraParameters = camera.getParameters();
            boolean portrait = isPortrait();
            cameraParameters.setFocusMode(FOCUS_MODE_CONTINUOUS_PICTURE);
            applyParameters(cameraParameters, portrait);
            camera.startPreview();
        }
    }


    /**
     * Restores the capture flag and, if a photo was already taken, resumes the preview.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);
        // Without a saved value, capturing defaults to true when no photo exists yet and false
        // once one does.
        capturing = savedInstanceState.getBoolean("is_capturing", jpegData == null);
        if (jpegData != null) {
            resumePreview();
        }
    }

    /**
     * Back asks for confirmation while readings remain; after the session ends it closes directly.
     */
    @Override
    public void onBackPressed() {
        // Only "Evet" finishes the activity; the negative button just dismisses the non-cancelable
        // dialog.
        if (!finished) {
            ((LovelyStandardDialog) new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                    .setTopColorRes(R.color.md_red_400)
                    .setButtonsColorRes(R.color.kirmizi)
                    .setIcon(R.drawable.menu_cikis)
                    .setTitle(getResources().getString(R.string.cikmak_emin_misiniz))
                    .setCancelable(false))
                    .setPositiveButton("Evet", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.no_string), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .show();
        } else {
            finish();
        }
    }

    /**
     * Frees the camera each time the activity leaves the foreground; onResume reopens it.
     */
    @Override
    public void onPause() {

        super.onPause();
        try {
            // The preview callback is cleared before release so no frame arrives for a released
            // camera.
            if (camera != null) {
                // Call stopPreview() to stop updating the preview surface.
                camera.stopPreview();
                camera.setPreviewCallback(null);
                // Important: Call release() to release the camera for use by other
                // applications. Applications should release the camera immediately
                // during onPause() and re-open() it in onResume()).
                camera.release();
                // Nulling the field lets openCamera open a new instance on resume and makes
                // takePicture a no-op meanwhile.
                camera = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Marks the activity as gone for the pending timers and interrupts any running sentence
     * request.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy; timer callbacks check it before starting a new picture or
        // sentence request.
        destroyed = true;
        if (sentenceTask != null) {
            try {
                // cancel(true) also interrupts the worker thread; a cancelled task does not call
                // onPostExecute.
                sentenceTask.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_anlik_fal, menu);
        return true;
    }

    /**
     * Shows the help text, or toggles mute; both fall through to the superclass, which handles
     * unmatched items.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.hakkinda_anlik) {
            helper.showAlert("Merhaba. Anlık fal tamamen yenilendi ve sadece bize özel bir faldır.  \n" +
                    "Anlık fala başla tuşuna bastıktan sonra kameranı fincanın veya tabağın içinde yavaşça gezdir. \n" +
                    "Kamera bir şekil algıladığında fincanın fotoğrafını çekip gönderecek ve yorumcun sana hemen yorumunu yazıp gönderecek. \n" +
                    "Falın bitme uyarısı gelene kadar bu işleme devam et. \n\n ÖNEMLİ NOTLAR:   \n\n" +
                    " Lütfen bardağın beyaz renkli olmasına ve aydınlık alanda bakmaya dikkat et. \n\n" +
                    " Son olarak da yeni açılan fincanlar çok koyu olabileceğinden dolayı biraz beklenip bakılması tavsiye edilir.",
                    "", 0, 0, false);
        } else if (itemId == R.id.sessiz) {
            // The icon shows the new state: muteon when switching to muted, muteoff when switching
            // back.
            if (!muted) {
                item.setIcon(R.drawable.muteon);
            } else {
                item.setIcon(R.drawable.muteoff);
            }
            muted = !muted;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the camera on every resume; on API 23 and above it first makes sure the runtime
     * permission is granted.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Below API 23 the permission is granted at install time, so the camera is opened
        // directly.
        if (Build.VERSION.SDK_INT >= 23) {
            if (hasCameraPermission()) {
                openCamera();
            } else requestCameraPermission();
        } else {
            openCamera();
        }
    }

    /**
     * Opens the default camera and starts its preview on the existing surface holder; if the
     * camera is already open it does nothing.
     */
    public void openCamera() {
        if (camera == null) {
            try {
                camera = Camera.open();
                Camera.Parameters cameraParameters = camera.getParameters();
                boolean portrait = isPortrait();
                cameraParameters.setFocusMode(FOCUS_MODE_CONTINUOUS_PICTURE);
                applyParameters(cameraParameters, portrait);
                camera.setPreviewDisplay(surfaceView.getHolder());

                // If the surface is not ready yet, surfaceChanged starts the preview again later.
                if (capturing) camera.startPreview();
            } catch (Exception ex) {
                Toast.makeText(this, getResources().getString(R.string.camera_couldnt_open), Toast.LENGTH_LONG).show();
            }
        }
    }

    public void startAnalysis() {
        // The button stays disabled until a sentence arrives, the sentence fetch or the upload
        // fails or 10 photos are rejected.
        startButton.setClickable(false);
        startButton.setText("Lütfen Bekleyin...");
        takePicture();// kameranın onPictureTaken metodunu tetikler
        // INVISIBLE still keeps the image's layout space, unlike the GONE used by
        // previewStartListener.
        resultImage.setVisibility(View.INVISIBLE);

    }

    /**
     * Replaces any current tooltip with one showing text above messageView; it stays until the
     * next call or an explicit close.
     */
    public void showTooltip(String text) {
        // On the first call tooltip is still null, so close() throws and the exception is only
        // printed before the new tooltip is built.
        try {
            tooltip.close();
            tooltip = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Click-to-hide and auto-hide are both off, so the text stays until replaced.
        tooltip = ViewTooltip.on(this, messageView)
                .position(ViewTooltip.Position.TOP)
                .clickToHide(false)
                .autoHide(false, 0L)
                .setTextGravity(Gravity.CENTER)
                .withShadow(true)
                .arrowHeight(20)
                .arrowWidth(20)
                .color(getResources().getColor(R.color.md_red_400))
                .text(text)
                .textTypeFace(Typeface.DEFAULT_BOLD);

        tooltip.show();
    }

    /**
     * Uploads one captured bitmap and handles the server's verdict on the UI thread.
     */
    public class AnalyzeImageTask extends AsyncTask<String, Void, String> {
        public Bitmap bitmap;

        public AnalyzeImageTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /**
         * The request runs on a second Thread started from inside the task, so doInBackground
         * returns null at once and the reply is handled only through runOnUiThread.
         */
        @Override
        public String doInBackground(String... urls) {
            // The permissive policy is applied to the task's own thread; the inner Thread starts
            // with the platform's default policy.
            StrictMode.setThreadPolicy(threadPolicy);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 90 has no effect; the whole 350x262-sized
            // image is encoded.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, baos); //bm is the bitmap object
            byte[] byteArrayImage = baos.toByteArray();
            // Base64.DEFAULT inserts line breaks, which the form encoding below escapes along with
            // the other characters.
            String encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
            final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
            nameValuePairs.add(new BasicNameValuePair("image", encodedImage));
            nameValuePairs.add(new BasicNameValuePair("islem", "analizandroid"));
            nameValuePairs.add(new BasicNameValuePair("kullaniciadi", new UserInfo(CameraActivityAnlikFal.this).username));
            nameValuePairs.add(new BasicNameValuePair("sipid", sipId));
            // Only the inner thread touches the network; every UI change inside it goes through
            // runOnUiThread.
            new Thread(new Runnable() {
                public void run() {

                    try {
                        HttpClient httpclient = new DefaultHttpClient();
                        HttpPost httppost = new HttpPost(MainActivity.SITE_URL + "/app2/anlikfal.php");
                        // The form is encoded as ISO-8859-9, the same charset used by the sentence
                        // request.
                        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "ISO-8859-9"));

                        HttpResponse response;

                        response = FirebasePerfHttpClient.execute(httpclient, httppost);
                        // Blocks until the whole body is read; it is "" when the server sends no
                        // content length.
                        final String webResult = readResponse(response);

                        runOnUiThread(new Runnable() {
                            public void run() {
                                // Marks the reply as received and cancels the 11-second timeout,
                                // so its slow-internet message is not shown for this upload.
                                responseReceived = true;
                                timeoutTimer.cancel();
                                String resultStatus = "0";
                                try {
                                    // The first character is the status; an empty reply keeps the
                                    // default "0" and counts as a rejection.
                                    resultStatus = webResult.substring(0, 1);
                                } catch (IndexOutOfBoundsException e) {

                                }

                                // "1" means the server accepted the photo; any other first
                                // character triggers the retake path.
                                if (resultStatus.equals("1")) {
                                    // resim başarıyla analiz edilmiş, cümle çek
                                    resultImage.setVisibility(View.VISIBLE);
                                    // Shows the uploaded bitmap turned 90 degrees in the result
                                    // view.
                                    resultImage.setImageBitmap(rotateBitmap(scaledBitmap, 90));
                                    showTooltip("Lütfen Bekleyin \n Yorumcu yazıyor...");
                                    if (!muted) helper.playSound(R.raw.yaziyor);
                                    // Waits between 4000 and 11999 ms before fetching the
                                    // sentence, since nextInt(8000) returns 0..7999.
                                    int time = new Random().nextInt(8000) + 4000;
                                    CountDownTimer waitTimer = new CountDownTimer(time, time) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                        }

                                        @Override
                                        public void onFinish() {
                                            // The wait may end after the activity is destroyed; in
                                            // that case no request is started.
                                            if (!destroyed) {
                                                sentenceTask = new AnlikFalCumleCek();
                                                sentenceTask.execute("0", String.valueOf(maritalStatus), String.valueOf(gender));
                                            }
                                        }
                                    }.start();
                                } else {
                                    // resim başarıyla analiz edilmemiş, tekrar resim çek
                                    failCount++;
                                    // On the tenth consecutive rejection the loop stops: for
                                    // example, rejections one to nine each schedule a retake, and
                                    // the tenth re-enables the button as "Tekrar Başla".
                                    if (failCount == 10) {
                                        failCount = 0; // toparlaması icin sifirliyoruz
                                        startButton.setText("Tekrar Başla");
                                        startButton.setClickable(true);
                                        helper.showAlert(getResources().getString(R.string.kamera_fincana_dogrult), "", 2, 0, false);
                                        try {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("kullanici", new UserInfo(CameraActivityAnlikFal.this).username);
                                            bundle.putString("bilgi", "gecerlifincanhata");
                                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(CameraActivityAnlikFal.this);
                                            mFirebaseAnalytics.logEvent("AnlikFal", bundle);
                                        }catch(Exception e){
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // The retake loop: after two seconds takePicture runs
                                        // again and, through onPictureTaken, leads to another
                                        // upload.
                                        CountDownTimer timer = new CountDownTimer(2000, 2000) {
                                            @Override
                                            public void onTick(long l) {

                                            }

                                            @Override
                                            public void onFinish() {
                                                // No new picture is taken once the activity is
                                                // destroyed, which ends the loop.
                                                if (!destroyed) takePicture();
                                            }
                                        }.start();
                                    }
                                }
                            }
                        });

                    } catch (final Exception e) {
                        // Any network or read failure shows the error and re-enables the button so
                        // the user can start again.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(CameraActivityAnlikFal.this, "ERROR " + e.getMessage(), Toast.LENGTH_LONG).show();
                                startButton.setText(getResources().getString(R.string.bsla_again));
                                startButton.setClickable(true);
                            }
                        });
                        System.out.println("Error in http connection " + e.toString());
                    }
                }
            }).start();
            // null is returned right away because the result is delivered by the inner thread.
            return null;
        }
    }

    /**
     * Fetches one reading sentence from the server, shows it, and updates the remaining-reading
     * count.
     */
    public class AnlikFalCumleCek extends AsyncTask<String, Void, String> {

        public void onPreExecute() {
        }

        /**
         * Argument index 0 is not sent; index 1 is the marital status and index 2 the gender, as
         * passed by the accepted-photo path.
         */
        @Override
        public String doInBackground(String... strings) {
            StrictMode.setThreadPolicy(threadPolicy);
            final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
            nameValuePairs.add(new BasicNameValuePair("islem", "anlikfalcumle3"));
            nameValuePairs.add(new BasicNameValuePair("medenihal", strings[1]));
            nameValuePairs.add(new BasicNameValuePair("cinsiyet", strings[2]));
            nameValuePairs.add(new BasicNameValuePair("kullaniciadi", new UserInfo(CameraActivityAnlikFal.this).username));
            HttpClient httpclient = null;
            String result = null;
            InputStream is = null;
            // Stays "" unless a sentence is parsed, and is returned as is to onPostExecute.
            String sentence = "";

            try {
                httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(MainActivity.SITE_URL + "/app2/anlikfal.php");
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "ISO-8859-9"));

                HttpResponse response;


                // A failure here leaves is null; the read below then throws, and its catch leaves
                // result null, which reaches the error branch.
                response = FirebasePerfHttpClient.execute(httpclient, httppost);

                HttpEntity entity = response.getEntity();
                is = entity.getContent();

            } catch (Exception e) {
            }

            //convert response to string
            try {
                // The body is read line by line as UTF-8, and every line, including the last, gets
                // a trailing newline.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                result = sb.toString();
            } catch (Exception e) {
            }
            //Çek
            try {
                if (result != null) {
                    // The reply must be a JSON array; a JSONException is caught with no UI reset,
                    // so the button stays disabled.
                    final JSONArray jArray = new JSONArray(result);

                    if (jArray.length() > 0) {
                        // Only the first element's "cumle" string is used; any further elements
                        // are ignored.
                        sentence = jArray.getJSONObject(0).getString("cumle");
                    } else {
                        // An empty array resets the rejection count and re-enables the button with
                        // an error alert on the UI thread.
                        failCount = 0;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startButton.setText(getResources().getString(R.string.bsla_again));
                                startButton.setClickable(true);
                                helper.showAlert(getResources().getString(R.string.hata_olustu_dene), "", 2, 0, false);
                            }
                        });
                    }
                } else {
                    failCount = 0;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startButton.setText(getResources().getString(R.string.bsla_again));
                            startButton.setClickable(true);
                            helper.showAlert(getResources().getString(R.string.hata_olustu_dene), "", 2, 0, false);
                        }
                    });
                }
            } catch (JSONException e) {
            }
            // This value is passed to onPostExecute even after the error branches have shown their
            // alert.
            return sentence;
        }


        /**
         * Runs on the UI thread and does nothing unless the connection checker's status is 1.
         */
        public void onPostExecute(final String sentence) {

            if (connectionChecker.status == 1) {
                try {
                    showTooltip(sentence);
                    // The remaining count is kept as a string: it is parsed, reduced by one and
                    // stored again, so "3" becomes "2".
                    helper.setInstantFortuneCount(String.valueOf(Integer.parseInt(helper.getInstantFortuneCount()) - 1));
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("kullanici", new UserInfo(CameraActivityAnlikFal.this).username);
                        bundle.putString("bilgi", "falcumlecek");
                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(CameraActivityAnlikFal.this);
                        mFirebaseAnalytics.logEvent("AnlikFal", bundle);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    if (!muted) helper.playSound(R.raw.yenimesajses2);
                    // When the count drops below 1, the session ends: the button is repurposed to
                    // close the screen and the server is told.
                    if (Integer.parseInt(helper.getInstantFortuneCount()) < 1) {// ne yazık ki senin hakkın bitmiş
                        startButton.setText(getResources().getString(R.string.fal_bitti));
                        // The start listener is replaced, so later taps close the activity instead
                        // of taking another picture.
                        startButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                        // Lets onBackPressed close the screen without its confirmation dialog.
                        finished = true;
                        // Resets the "anlik_fal" purchase through BillingManager.
                        new BillingManager(CameraActivityAnlikFal.this,null).resetPurchase("anlik_fal");
                        // Starts the separate request that reports the end of the free reading.
                        BedavaFalBitir bedavaFalBitir = new BedavaFalBitir();
                        bedavaFalBitir.execute();
                        // Reports the operation type "bitti" to the server's anlikfalyapilanislem
                        // operation.
                        new anlikfalislem().execute("bitti");
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("kullanici", new UserInfo(CameraActivityAnlikFal.this).username);
                            bundle.putString("bilgi", "falbitti");
                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(CameraActivityAnlikFal.this);
                            mFirebaseAnalytics.logEvent("AnlikFal", bundle);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        try {
                            // Clears the sale text on the AnlikFal instance; any failure is only
                            // printed.
                            AnlikFal.getInstance().saleInfoView.setText("");
                        }catch(Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Readings remain, so the button is re-enabled as "Devam Et" for the next
                        // photo.
                        startButton.setText("Devam Et");
                        startButton.setClickable(true);
                    }
                } catch (Exception e) {
                    // Any failure while showing the sentence or updating the count only sets the
                    // flag; the button is not re-enabled here.
                    errorFlag = 1;
                }
            }

        }
    }

    /**
     * Posts an operation record of type strings[0] to the server through HttpURLConnection.
     */
    public class anlikfalislem extends AsyncTask<String, Void, String> {

        public void onPreExecute() {
        }

        /**
         * The body is read to completion but not kept: the method always returns the empty
         * webResult, and failures only set errorFlag.
         */
        @Override
        public String doInBackground(String... strings) {
            StrictMode.setThreadPolicy(threadPolicy);
            URL url = null;
            String result = null;
            InputStream is = null;
            String webResult = "";
            try {
                final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                nameValuePairs.add(new BasicNameValuePair("islem", "anlikfalyapilanislem"));
                // The caller must pass at least one argument, or this line throws before any
                // request is made.
                nameValuePairs.add(new BasicNameValuePair("tip", strings[0]));
                nameValuePairs.add(new BasicNameValuePair("kullaniciadi", new UserInfo(CameraActivityAnlikFal.this).username));
                try {
                    // go for post metodu
                    url = new URL(MainActivity.SITE_URL + "/app2/anlikfal.php");
                    // The connection is wrapped with Firebase Performance monitoring before it is
                    // configured.
                    HttpURLConnection conn = (HttpURLConnection)   FirebasePerfUrlConnection.instrument(url.openConnection());
                    conn.setReadTimeout(AppHelper.connectTimeout /* milliseconds */);
                    conn.setConnectTimeout(AppHelper.readTimeout /* milliseconds */);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    // AppHelper builds the form body, which is written as UTF-8 before connect and
                    // getInputStream send it.
                    String params = AppHelper.buildQuery(nameValuePairs);
                    writer.write(params);
                    writer.flush();
                    writer.close();
                    os.close();
                    conn.connect();
                    is = conn.getInputStream();
                } catch (Exception e) {
                    // If the request fails, is stays null and the read below throws, setting the
                    // flag again.
                    errorFlag = 1;
                }
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    is.close();
                    result = sb.toString();

                } catch (Exception e) {
                    errorFlag = 1;
                }
            } catch (Exception e) {
                errorFlag = 1;
            }
            // Always "", so onPostExecute gets nothing to act on.
            return webResult;
        }

        public void onPostExecute(final String webResult) {

        }
    }

    /**
     * Tells the server the free instant reading is finished for this user.
     */
    public class BedavaFalBitir extends AsyncTask<String, Void, String> {

        public void onPreExecute() {
        }

        @Override
        public String doInBackground(String... strings) {

            StrictMode.setThreadPolicy(threadPolicy);
            final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
            // Only the operation name and user name are sent.
            nameValuePairs.add(new BasicNameValuePair("islem", "anlikfalbedavasil"));
            nameValuePairs.add(new BasicNameValuePair("kullaniciadi", new UserInfo(CameraActivityAnlikFal.this).username));
            String result = null;
            InputStream is = null;
            String webResult = "";
            try {
                try {
                    // go for post metodu
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost(MainActivity.SITE_URL + "/app2/anlikfal.php");
                    // No charset is given here, unlike the other two requests, so the entity's
                    // default encoding is used.
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = FirebasePerfHttpClient.execute(httpclient, httppost);
                    HttpEntity entity = response.getEntity();

                    is = entity.getContent();
                } catch (Exception e) {
                }
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    is.close();
                    result = sb.toString();

                } catch (Exception e) {
                }
            } catch (Exception e) {
            }
            // Always "", since the body is read into result and not used.
            return webResult;
        }

        public void onPostExecute(final String webResult) {
            // Only reads the connection status; nothing is done with it.
            int ex = connectionChecker.status;
        }


    }



}
