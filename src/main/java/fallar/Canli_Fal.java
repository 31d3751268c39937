/*
 * Collects everything needed to submit one live order and posts it to the server: a falci picked
 * in FalciSec (request 500), four photos, a profile line built from a name and three spinners, and
 * an intention text. Photos arrive through onActivityResult or pickImagesLauncher and end up
 * either as four bitmaps (photoMode 0, sent as Base64 PNG) or as four server-side file names
 * (photoMode 1). The send button checks its fields in a fixed order and then runs SendFalTask,
 * whose sendFalRequest posts the form on its own thread and branches on the first character of the
 * reply. Coupon checks, balance checks and purchase results change credits and the order id before
 * sending. Shared fields such as photoCount, credits, busyStatus and falCekilecekler carry state
 * between these callbacks and threads.
 */
package fallar;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.ActivityResult;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.esafirm.imagepicker.model.Image;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pritera.deryaabla.AnalyticsApplication;
import com.pritera.deryaabla.CameraActivity;
import com.pritera.deryaabla.FalciSec;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;
import com.pritera.deryaabla.ServiceType;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import androidx.core.content.ContextCompat;
import unnamed.ConnectionChecker;
import unnamed.PhotoLoader;
import unnamed.UserInfo;
import com.esafirm.imagepicker.features.ImagePicker;
import unnamed.TokenHelper;
import unnamed.EventLogger;
import com.loopj.android.http.AsyncHttpClient;
import unnamed.GiftBalloonHelper;
import unnamed.ServiceDetector;
import unnamed.ResultCallback;
import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import androidx.core.app.ActivityCompat;
import unnamed.PickContract;
import unnamed.ResultLauncher;

/**
 * Holds the whole order state in fields, most of them public. The static helpers below take the
 * activity as an argument, so any code holding an instance can read or set that state without
 * going through the activity's own methods.
 */
public class Canli_Fal extends AppCompatActivity {
    /**
     * Assigned in onCreate and returned by getInstance; onDestroy does not clear it, so it keeps
     * pointing at the last created activity.
     */
    public static Canli_Fal instance;
    /**
     * Built by initSpinnerAdapters. Spinner positions index into ageList, maritalList and
     * genderList, and those same positions are stored in prefs and used to rebuild the profile
     * line.
     */
    public ArrayAdapter<String> ageAdapter;
    public ArrayAdapter<String> maritalAdapter;
    public ArrayAdapter<String> genderAdapter;
    public RelativeLayout couponLayout;
    public LinearLayout linearLayout;
    public ImageView couponImage;
    public TextView couponText;
    public AlertDialog detailsDialog;
    public TextView couponLink;
    public TextView saveNiyetText;
    public TextView saveInfoText;
    public EditText couponEdit;
    public CheckBox saveNiyetCheck;
    public CheckBox saveInfoCheck;
    public ImageView basketIcon;
    public ImageView photo1, photo2, photo3, photo4;
    public ImageView falciImage;
    public SharedPreferences prefs;
    /**
     * Its billingHelper is asked to refresh inventory when a purchase result arrives with request
     * code 1001.
     */
    public BillingManager purchaseHelper;
    public Button sendButton;
    public Button selectFalciButton;
    public Button selectFalciButton2;
    public Button videoButton;
    public Button downloadButton;
    public TextView infoText;
    public String userId;
    public TextView freeInfoText;
    /**
     * Set by sendFalciNotification on the calling thread just before it starts its network thread,
     * then read back through getVersionCode inside that thread; it stays null until the first
     * notification is sent.
     */
    public String versionCode;
    public TextView falciNameText;
    public TextView creditText;
    /**
     * Image that saveBitmapToFile writes out; saving is skipped entirely while this is null.
     */
    public Bitmap savedBitmap;
    public EditText niyetEdit;
    public Uri capturedImageUri;
    public TextView readyPhotoText;
    public Tracker tracker;
    public AlertDialog falciDialog;
    /**
     * Its status must be 1 for canliFalCek and OzelFalIslem to run; any other value cancels them
     * in onPreExecute before a request is made.
     */
    public ConnectionChecker sessionState;
    /**
     * Server-side names of the ready photos returned with request code 2. They are sent in place
     * of image data whenever photoMode is 1.
     */
    public String photoPath1, photoPath2, photoPath3, photoPath4;
    public RelativeLayout bonusLayout;
    public RelativeLayout fal_scroll_relative;
    public ImageView bonusSun;
    /**
     * Bitmaps that are Base64-encoded and uploaded when photoMode is 0; countPhotos counts how
     * many of them are non-null.
     */
    public Bitmap photoBitmap1, photoBitmap2, photoBitmap3, photoBitmap4;
    public TextView bonusPercent;
    public TextView bonusDescText;
    public TextView bonusCloseText;
    /**
     * Marks, clears and switches the photo slot views and the form sections.
     */
    public PhotoLoader photoSlotManager;
    /**
     * Price of the chosen falci, parsed from the picker result. A valid coupon lowers it, the send
     * button compares it with the user's balance, and a successful paid send subtracts it from the
     * local balance.
     */
    public int credits;
    public RelativeLayout falgonder_relative_welcome, fotosec_bolge_relative, falbilgilerirelative, canlifalnedirrelative;
    public String title_s;
    public TextView finishPhotoText;
    public ImageView topImage;
    public AppHelper helper;
    public ImageView profileImage;
    public LayoutInflater inflater;
    /**
     * Set to kamera by the camera path of showPhotoSourceDialog just before it asks for read
     * permission.
     */
    public String photoSource = "";
    /**
     * 0 means the four bitmaps are uploaded as Base64 PNG; 1 means the ready-photo names in
     * photoPath1–4 are sent together with hazir=1. Camera and gallery results reset it to 0, the
     * ready-photo result (request 2) sets it to 1.
     */
    public int photoMode = 0;
    /**
     * Slot 1–4 last passed to showPhotoSourceDialog. onRequestPermissionsResult reads it to choose
     * camera request code 100–400 once CAMERA is granted.
     */
    public int photoSlot = 1;
    /**
     * Filled from the falci picker result (request 500). While falciId is empty, the send button
     * opens the picker instead of sending.
     */
    public String falciId = "", falciNick = "", falciPhoto = "";
    /**
     * Sending is refused until this reaches 4. Multi-pick, CameraActivity and ready-photo results
     * set it to 4 directly; single camera and gallery results recount it with countPhotos.
     */
    public int photoCount = 0;
    /**
     * Raised to 1 by OzelFalIslem on a network, read or parameter failure; this class never sets
     * it back to 0.
     */
    public int errorFlag = 0;
    /**
     * Product key used for the region check, for matching a purchase (its productId must equal
     * this) and for the per-user purchase flag kept in prefs.
     */
    public String productType = "canlifal";
    public String title = "";
    public ArrayList<String> ageList = new ArrayList<>();
    public ArrayList<String> maritalList = new ArrayList<>();
    public ArrayList<String> genderList = new ArrayList<>();
    /**
     * One list shared by canliFalCek and OzelFalIslem. Each task appends its parsed fields to it,
     * and canliFalCek's onPostExecute reads index 0, so the order in which the two tasks run
     * decides what sits at that index.
     */
    public ArrayList<String> falCekilecekler = new ArrayList<>();
    /**
     * Order id taken from the purchase result. It is sent as sipid unless freeInfoText is visible,
     * in which case ucretsizfal is sent instead.
     */
    public String orderId = "";
    /**
     * freeFal stops the local credit deduction after a successful send; falGonderildiMi becomes
     * true once the server accepts the order.
     */
    public boolean freeFal = false, falGonderildiMi = false;
    /**
     * Allows everything, including network access on the calling thread. It is applied at the
     * start of each background task and of sendFalRequest.
     */
    public StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    /**
     * Coupon values sent with every order. They stay 0, 0 and 0.0 unless validateCoupon receives a
     * reply with status true.
     */
    public int isGeneralCoupon = 0;
    public int couponUsed = 0;
    public String couponCode_s = "";
    public String couponRate_s = "0.0";
    /**
     * Becomes true after the first successful coupon reply of any content. While it is still
     * false, validateCoupon disables the coupon image and text for the duration of the check.
     */
    public boolean couponChecked = false;
    /**
     * Link copied from MainActivity in onCreate and opened by onYoutubeClick.
     */
    public String couponLink_s = "";
    /**
     * Listeners kept as fields: cameraClick opens CameraActivity, and saveClick writes savedBitmap
     * to a new file in the public Pictures directory.
     */
    public View.OnClickListener cameraClick = view -> onCameraClick(view);
    public View.OnClickListener saveClick = view -> onSaveClick(view);
    /**
     * Decides what happens after read permission is granted with code 154: true reopens the
     * multi-picker, false opens the single gallery pick with request code 600.
     */
    public boolean useMultiPicker = true;

    // Receives the four images chosen with the system photo picker
    public ResultLauncher<Intent> pickImagesLauncher = new ResultLauncher<>(this, new PickContract(), new ResultCallback<ActivityResult>() {
        @Override
        public void onResult(ActivityResult result) {
            // A cancelled or failed pick shows the retry toast. A successful pick that carries no
            // clip data does nothing at all.
            if (result.getResultCode() == RESULT_OK) {
                Intent intent = result.getData();
                if (intent != null && intent.getClipData() != null) {
                    ClipData clipData = intent.getClipData();
                    // All four slots are filled from one pick, so exactly four items are needed;
                    // any other count shows canli_13 and leaves the slots as they were.
                    if (clipData.getItemCount() == 4) {
                        try {
                            // Each slot is decoded at a reduced sample size and then stretched to
                            // 250×250. The view and the upload field each get their own decode of
                            // the same URI, so the file is read twice per slot.
                            photo1.setImageBitmap(scaleBitmap(decodeSampledBitmap(clipData.getItemAt(0).getUri()), 250, 250));
                            photo2.setImageBitmap(scaleBitmap(decodeSampledBitmap(clipData.getItemAt(1).getUri()), 250, 250));
                            photo3.setImageBitmap(scaleBitmap(decodeSampledBitmap(clipData.getItemAt(2).getUri()), 250, 250));
                            photo4.setImageBitmap(scaleBitmap(decodeSampledBitmap(clipData.getItemAt(3).getUri()), 250, 250));
                            photoBitmap1 = scaleBitmap(decodeSampledBitmap(clipData.getItemAt(0).getUri()), 250, 250);
                            photoBitmap2 = scaleBitmap(decodeSampledBitmap(clipData.getItemAt(1).getUri()), 250, 250);
                            photoBitmap3 = scaleBitmap(decodeSampledBitmap(clipData.getItemAt(2).getUri()), 250, 250);
                            photoBitmap4 = scaleBitmap(decodeSampledBitmap(clipData.getItemAt(3).getUri()), 250, 250);
                            // Reached only when every decode above succeeded; an IOException skips
                            // the marking.
                            photoSlotManager.markPhotos(Canli_Fal.this, photo1, photo2, photo3, photo4);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        photoCount = 4;
                    } else {
                        Toast.makeText(Canli_Fal.this, getResources().getString(R.string.canli_13), Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                Toast.makeText(Canli_Fal.this, getResources().getString(R.string.error_occurence_please_try_again), Toast.LENGTH_LONG).show();
            }
        }
    });
    /**
     * The reply text after its first character, set by sendFalRequest. It is passed to
     * Canli_Fal_Bak on success and shown as the alert text for reply code 6.
     */
    public String serverStatus = "";
    /**
     * Sent as mesgulolduguhalde. It comes from the picker result, is set to 1 when the user
     * chooses to send anyway from the code-4 dialog, and when it is 1 no falci notification is
     * sent and openResultActivity adds its toast.
     */
    public String busyStatus = "0";
    /**
     * While false, an empty or bos profile photo makes loadProfileImage post a ProfileImageLoader.
     */
    public boolean isProfileShown = false;


    /**
     * Returns a new bitmap rotated by the given degrees with filtering, leaving the input as it
     * is. At 90 degrees a 300×400 input comes back 400×300.
     */
    public static Bitmap rotateBitmap(Bitmap original, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotatedBitmap = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
        return rotatedBitmap;
    }

    public static TextView getFinishPhotoText(Canli_Fal canliFal ) {
        return canliFal.finishPhotoText;
    }

    /**
     * Writes photoMode on the given activity and returns the value just stored; setPhotoSource
     * below does the same for photoSource.
     */
    public static int setPhotoMode(Canli_Fal canliFal , int modeDegeri ) {
        canliFal.photoMode = modeDegeri ;
        return canliFal.photoMode;
    }

    public static String setPhotoSource(Canli_Fal canliFal , String sourceDegeri) {
        canliFal.photoSource = sourceDegeri;
        return canliFal.photoSource;
    }

    public static ResultLauncher<Intent> getPickImagesLauncher(Canli_Fal canliFal) {
        return canliFal.pickImagesLauncher;
    }


    public static void clearPreferenceFor(Canli_Fal canliFal , String productType) {
        canliFal.clearPreference(productType);
    }

    public static String getVersionCode(Canli_Fal canliFal) {
        return canliFal.versionCode;
    }


    /**
     * Returns the activity stored in onCreate, or null if no onCreate has run yet.
     */
    public static Canli_Fal getInstance() {
        return instance;
    }




    /**
     * Turns a scale factor into a power-of-two sample size: the factor is floored, then cut down
     * to its highest set bit, and 0 becomes 1. For example 40.0 gives 32, 7.9 gives 4, and 0.5
     * floors to 0 and gives 1. decodeSampledBitmap only ever passes values of at least 1.
     */
    public static int toSampleSize (double maxScaleFactor) {
        int roundScaleFactor = (int)Math.floor(maxScaleFactor);
        int nextPowerOfTwo = Integer.highestOneBit(roundScaleFactor);
        nextPowerOfTwo = nextPowerOfTwo == 0 ? 1 : nextPowerOfTwo;
        return nextPowerOfTwo;
    }



    /**
     * The coupon image, text and surrounding layout all open the same coupon dialog.
     */
    private void onCouponImageClick(View view) {
        showCouponDialog();
    }
    private void onCouponTextClick(View view) {
        showCouponDialog();
    }
    private void onCouponLayoutClick(View view) {
        showCouponDialog();
    }

    private void onCameraClick(View view) {
        openCameraActivity();
    }
    /**
     * createImageFile returns null when external storage is not mounted or the folder cannot be
     * made, and only that case shows this toast; write failures are reported by saveBitmapToFile
     * itself.
     */
    private void onSaveClick(View view) {
        File file = createImageFile();
        if (file != null) {
            saveBitmapToFile(file);
        } else {
            Toast.makeText(this, "Unable to open file for saving image.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Aims the link at the YouTube app package first; if no activity resolves for that package,
     * the same link is handed to any app that can view it.
     */
    private void onYoutubeClick(View view) {

        Intent youTubeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(couponLink_s));
        youTubeIntent.setPackage("com.google.android.youtube");
        if (youTubeIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(youTubeIntent);
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(couponLink_s)));
        }

    }
    /**
     * The length test uses the trimmed text and accepts 6 to 20 characters, while validateCoupon
     * receives the field text as typed. The dialog closes as soon as the request has been started,
     * before any answer; an exception while starting it is only printed.
     */
    private void onCouponSend(AlertDialog dialog, View view) {
        if (couponEdit.getText().toString().trim().length() >= 6) {
            if (couponEdit.getText().toString().trim().length() <= 20) {
                String couponCode = couponEdit.getText().toString();
                try {
                    validateCoupon(couponCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            } else {
                Toast.makeText(Canli_Fal.this, getResources().getString(R.string.coupon_code_at_most_alert), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(Canli_Fal.this, getResources().getString(R.string.coupon_code_at_least_alert), Toast.LENGTH_LONG).show();
        }

    }
    /**
     * Fills the three lists and wraps each in an adapter. Ages run from 15 to 89, so age position
     * p means 15+p across 75 entries; marital has 9 entries and gender 3. The lists are fields
     * that are only appended to, so calling this a second time would add every entry again;
     * onCreate calls it once.
     */
    public void initSpinnerAdapters() {




        for(int Yas=15;Yas<90;Yas++){
            ageList.add(Integer.toString(Yas));
        }
        ageAdapter= new ArrayAdapter<String>(this, R.layout.adapter_spin, R.id.listetext,ageList);


        maritalList.add(getResources().getString(R.string.mdd_1));
        maritalList.add(getResources().getString(R.string.mdd_2));
        maritalList.add(getResources().getString(R.string.mdd_3));
        maritalList.add(getResources().getString(R.string.mdd_4));
        maritalList.add(getResources().getString(R.string.mdd_5));
        maritalList.add(getResources().getString(R.string.mdd_6));
        maritalList.add(getResources().getString(R.string.mdd_7));
        maritalList.add(getResources().getString(R.string.mdd_8));
        maritalList.add(getResources().getString(R.string.mdd_9));
        maritalAdapter = new ArrayAdapter<String>(this, R.layout.adapter_spin,R.id.listetext, maritalList);


        genderList.add(getResources().getString(R.string.cns_1));
        genderList.add(getResources().getString(R.string.cns_2));
        genderList.add(getResources().getString(R.string.cns_3));

        genderAdapter= new ArrayAdapter<String>(this, R.layout.adapter_spin,R.id.listetext,genderList);



    }
    /**
     * Produces an exactly newWidth×newHeight ARGB_8888 bitmap, stretching each axis on its own, so
     * the aspect ratio is not kept. The source is drawn centred on the pivot and the canvas matrix
     * scales about that same pivot. Example: a 125×93 source into 250×250 gives scaleX 2.0 and
     * scaleY about 2.69, and the drawn image covers roughly the whole target.
     */
    public Bitmap scaleBitmap(Bitmap bitmapToScale, int newWidth, int newHeight) {
        Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

        float scaleX = newWidth/(float)bitmapToScale.getWidth();
        float scaleY = newHeight/(float)bitmapToScale.getHeight();
        float pivotX = newWidth / 2.0f;
        float pivotY = newHeight / 2.0f;

        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY, pivotX, pivotY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(matrix);
        canvas.drawBitmap(bitmapToScale, pivotX - bitmapToScale.getWidth() / 2, pivotY - bitmapToScale.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        return scaledBitmap;
    }

    /**
     * Opens the image-picker library in folder mode for up to four images, with its own camera
     * tile and without videos. The result returns with request code 999, and onActivityResult
     * accepts it only when exactly four images come back.
     */
    public void openGalleryPicker() {
        ImagePicker.create(this)
                .folderMode(true)
                .toolbarFolderTitle("Galeri")
                .toolbarImageTitle(getResources().getString(R.string.canli_13))
                .toolbarArrowColor(Color.BLACK)
                .includeVideo(false)
                .multi()
                .limit(4)
                .showCamera(true)
                .imageDirectory("Camera")
                .enableLog(false)
                .start(999);
    }

    /**
     * Sends a JSON POST to the notification endpoint naming the user and the chosen falci.
     * Username, device name and version code are gathered on the calling thread before the network
     * thread starts. The response body is never read, and any failure is printed and otherwise
     * ignored.
     */
    public void sendFalciNotification(final String gelenFalciId){
        final String istekAtan = new UserInfo(Canli_Fal.this).username;
        final String deviceName = getDeviceName();
        try {
            // Stored in the versionCode field so the thread below can read it through
            // getVersionCode; if the package lookup fails, the field keeps its earlier value.
            versionCode = String.valueOf(getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {


                    // Wrapped by Firebase Performance so the call is measured; instrument works on
                    // Object, hence the casts back to a URL connection.
                    HttpURLConnection conn = (HttpURLConnection) (URLConnection) FirebasePerfUrlConnection.instrument(new URL((MainActivity.API_URL) + "/api/noti/canlifal").openConnection());

                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                    conn.setRequestProperty("Accept", "application/json");

                    conn.setDoOutput(true);
                    conn.setDoInput(true);

                    //JSON objesi oluşturuyoruz ve verilerimizi içine yapıştırıyoruz

                    JSONObject jsonParam = new JSONObject();
                    jsonParam.put("kullanici", istekAtan);
                    jsonParam.put("falci_kisi", gelenFalciId);
                    jsonParam.put("device_model", deviceName);
                    jsonParam.put("cihaz", "0");
                    jsonParam.put("token", helper.getToken());
                    // If versionCode is still null here, JSONObject.put removes the key instead of
                    // sending a null value.
                    jsonParam.put("version_code", getVersionCode(Canli_Fal.this));



                    //Verileri sunucuya gönderiyoruz
                    DataOutputStream os = new DataOutputStream(conn.getOutputStream());
                    os.writeBytes(jsonParam.toString());

                    os.flush();
                    os.close();


                    // Asking for the response code makes the request actually go out and complete
                    // before the connection is closed.
                    conn.getResponseCode();
                    conn.disconnect();

                } catch (Exception e) {

                    e.printStackTrace();

                }
            }


        });
        thread.start();

    }

    public final void setupBonusView() {
        GiftBalloonHelper.showSavedResult(this, fal_scroll_relative, bonusLayout, bonusSun, bonusPercent, bonusDescText, bonusCloseText);
    }


    /**
     * Posts islem falacikmi for the given area to genelislem.php. When the first object of the
     * reply has kapali equal to 1, its mesaj is shown as an alert; any other value, a failed
     * request or unparsable JSON leaves the screen unchanged.
     */
    public void checkRegionStatus(String bolgeDeger) {

        // false keeps normal certificate checks, and 80 and 443 are the standard HTTP and HTTPS
        // ports.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);

        RequestParams params = new RequestParams();
        params.put("kullanici", new UserInfo(Canli_Fal.this).username);
        params.put("islem", "falacikmi");
        params.put("bolge", bolgeDeger);
        params.put("token",helper.getToken());

        client.post(MainActivity.SITE_URL+"/app2/genelislem.php", params, new BaseJsonHttpResponseHandler<Object>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, Object parsedResponse) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, Object parsedResponse) {
                try {
                    // The reply is a JSON array whose first element is read; an empty array throws
                    // JSONException, which is printed.
                    JSONArray jsonArray = new JSONArray(responseString);
                    JSONObject details = (JSONObject) jsonArray.get(0);

                    String kapali = details.getString("kapali");

                    if(kapali.equals("1")) {
                        String mesaj = details.getString("mesaj");
                        helper.showAlert(mesaj,"",2,0,true);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public Object parseResponse(String rawBody, boolean isFailure) throws Throwable {
                // Returning null leaves parsedResponse empty; onSuccess parses responseString on
                // its own.
                return null;
            }
        });

    }

    /**
     * An empty name or bos means there is no uploaded profile photo: in that case
     * ProfileImageLoader is posted to the main looper, but only while isProfileShown is false. Any
     * other name is loaded by Picasso from the small member image folder on the site into the
     * given view.
     */
    public final void loadProfileImage(Activity activity, ImageView imageViewer) {
        if (helper.getProfilePhoto().equals("bos") || helper.getProfilePhoto().equals("")) {
            if (!isProfileShown) {
                if (helper.getProfilePhoto().equals("") || helper.getProfilePhoto().equals("bos")) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new ProfileImageLoader(Canli_Fal.this, activity, imageViewer));
                }
            }
        } else {
            Picasso.get().load(MainActivity.SITE_URL + "/resimler/uyelerkucuk/" + helper.getProfilePhoto()).into(imageViewer);
        }
    }

    /**
     * Upper-cases only the first character: null or empty input gives an empty string, abc gives
     * Abc, and Abc or ABC come back unchanged.
     */
    public final String capitalize(String str) {
        if (str == null || str.length() == 0) return "";

        char first = str.charAt(0);

        if (Character.isUpperCase(first)) {
            return str;
        } else {
            return Character.toUpperCase(first) + str.substring(1);
        }
    }

    /**
     * Maps a calling case to a permission check. 154 and 159 need read access to images
     * (READ_MEDIA_IMAGES on API 33 and up, READ_EXTERNAL_STORAGE below), while 155 needs that plus
     * CAMERA. Any other code returns false.
     */
    public boolean hasPermission(int callingCase) {
        boolean isPermissionGiven = false;
        switch (callingCase) {
            case 159:
                //read only
                int readStorage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) : ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                isPermissionGiven = readStorage == PackageManager.PERMISSION_GRANTED;
                break;
            case 155:
                //read and cam
                readStorage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) : ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                int cameraAccess = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                isPermissionGiven = readStorage == PackageManager.PERMISSION_GRANTED && cameraAccess == PackageManager.PERMISSION_GRANTED;
                break;
            case 154:
                //read only
                readStorage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) : ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                isPermissionGiven = readStorage == PackageManager.PERMISSION_GRANTED;
                break;


        }
        return isPermissionGiven;
    }


    /**
     * Builds the order form and posts it to ozelfalgonder4.php. It is called from SendFalTask's
     * background thread and reads the form views there, then starts one more thread for the HTTP
     * exchange and hands the reply to the UI thread. The first character of the reply picks the
     * outcome: 1 accepts, 6 shows the rest as an alert, 4 offers three follow-ups, and anything
     * else shows a generic error.
     */
    public void sendFalRequest() {
        StrictMode.setThreadPolicy(policy);
        final ArrayList<NameValuePair> kayitParametreler = new ArrayList<NameValuePair>();
        kayitParametreler.add(new BasicNameValuePair("islem", "falgonderdo"));

        // Free or paid is decided by whether EkstraFalKontrol left freeInfoText visible, the same
        // test the send button uses.
        if (freeInfoText.getVisibility() == View.VISIBLE) {
            kayitParametreler.add(new BasicNameValuePair("sipid", "ucretsizfal"));
        } else {
            kayitParametreler.add(new BasicNameValuePair("sipid", orderId));
        }

        // Ready photos are sent by name together with hazir=1; own photos are sent below as Base64
        // PNG strings, with no hazir field at all.
        if (photoMode == 1) {
            kayitParametreler.add(new BasicNameValuePair("foto1", photoPath1));
            kayitParametreler.add(new BasicNameValuePair("foto2", photoPath2));
            kayitParametreler.add(new BasicNameValuePair("foto3", photoPath3));
            kayitParametreler.add(new BasicNameValuePair("foto4", photoPath4));
            kayitParametreler.add(new BasicNameValuePair("hazir", String.valueOf(photoMode)));
        } else {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
            ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
            ByteArrayOutputStream baos3 = new ByteArrayOutputStream();


            // compress is called on all four bitmaps, so every one of them must be non-null by the
            // time an own-photo order is sent.
            this.photoBitmap1.compress(Bitmap.CompressFormat.PNG, 90, baos);
            this.photoBitmap2.compress(Bitmap.CompressFormat.PNG, 90, baos1);
            this.photoBitmap3.compress(Bitmap.CompressFormat.PNG, 90, baos2);
            this.photoBitmap4.compress(Bitmap.CompressFormat.PNG, 90, baos3);

            byte[] imageBytes = baos.toByteArray();
            byte[] imageBytes1 = baos1.toByteArray();
            byte[] imageBytes2 = baos2.toByteArray();
            byte[] imageBytes3 = baos3.toByteArray();


            String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
            String encodedImage1 = Base64.encodeToString(imageBytes1, Base64.DEFAULT);
            String encodedImage2 = Base64.encodeToString(imageBytes2, Base64.DEFAULT);
            String encodedImage3 = Base64.encodeToString(imageBytes3, Base64.DEFAULT);


            kayitParametreler.add(new BasicNameValuePair("foto1", encodedImage));
            kayitParametreler.add(new BasicNameValuePair("foto2", encodedImage1));
            kayitParametreler.add(new BasicNameValuePair("foto3", encodedImage2));
            kayitParametreler.add(new BasicNameValuePair("foto4", encodedImage3));

        }
        String test = new UserInfo(Canli_Fal.this).username;


        kayitParametreler.add(new BasicNameValuePair("kullanici", test));
        kayitParametreler.add(new BasicNameValuePair("bilgiler", infoText.getText().toString()));
        kayitParametreler.add(new BasicNameValuePair("niyet", niyetEdit.getText().toString()));
        kayitParametreler.add(new BasicNameValuePair("falci", falciId ));
        kayitParametreler.add(new BasicNameValuePair("rumuz", falciNick ));
        kayitParametreler.add(new BasicNameValuePair("ffoto", falciPhoto ));
        kayitParametreler.add(new BasicNameValuePair("canli", "1"));
        kayitParametreler.add(new BasicNameValuePair("pushid", helper.getToken()));
        // kredi and kredimiktari both carry the price after any coupon discount.
        kayitParametreler.add(new BasicNameValuePair("kredi", String.valueOf(credits)));

        // 1 when the user chose to send anyway from the code-4 dialog or the picker returned 1;
        // otherwise the picker's value.
        kayitParametreler.add(new BasicNameValuePair("mesgulolduguhalde", busyStatus));
        kayitParametreler.add(new BasicNameValuePair("kredimiktari", String.valueOf(credits)));

        kayitParametreler.add(new BasicNameValuePair("isCouponUsed", String.valueOf(couponUsed)));

        kayitParametreler.add(new BasicNameValuePair("couponCode", couponCode_s));
        kayitParametreler.add(new BasicNameValuePair("couponRate", couponRate_s));
        new EventLogger();
        kayitParametreler.add(new BasicNameValuePair("couponType", "canlifal"));
        kayitParametreler.add(new BasicNameValuePair("isGeneralCoupon", String.valueOf(isGeneralCoupon)));

        try {
            String currentVersionCode = String.valueOf(getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionCode);
            kayitParametreler.add(new BasicNameValuePair("version_code", currentVersionCode));

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // A ticked save-info box stores dont_save, which makes the next onCreate wipe name,
        // spinners and info line; an unticked box clears both keys so the saved values come back
        // on the next visit.
        if (saveInfoCheck.isChecked()) {
            helper.putStringPref("info_save", "dont_save");
            helper.putStringPref(AppHelper.checkboxTrueValue, "selected");
        } else {
            helper.putStringPref("info_save", "");
            helper.putStringPref(AppHelper.checkboxTrueValue, "");
        }

        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) (URLConnection) FirebasePerfUrlConnection.instrument(new URL(MainActivity.SITE_URL + "/app/ozelfalgonder4.php").openConnection());
                    connection.setReadTimeout(AppHelper.readTimeout);
                    connection.setConnectTimeout(AppHelper.connectTimeout);
                    connection.setRequestMethod("POST");
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    OutputStream connection_out = connection.getOutputStream();
                    // The form body is written in the ISO-8859-9 charset rather than UTF-8.
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(connection_out, "ISO-8859-9"));
                    writer.write(AppHelper.buildQuery(kayitParametreler));
                    writer.flush();
                    writer.close();
                    connection_out.close();
                    connection.connect();

                    final String responseText = AppHelper.readResponse(connection);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                // Closes the loading dialog opened in SendFalTask.onPreExecute
                                // first, whatever the outcome turns out to be.
                                AppHelper.showLoading("", false, Canli_Fal.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Example: a reply of 1XYZ gives status 1 and serverStatus XYZ. An
                            // empty reply gives empty strings and ends in the generic error
                            // branch, and a reply of just 1 does too, because success needs more
                            // than one character.
                            String serverStatus_s = responseText.length() > 0 ? responseText.substring(0, 1) : "";

                            serverStatus = responseText.length() > 0 ? responseText.substring(1, responseText.length()) : "";
                            if (serverStatus_s.equals("1") && responseText.length() > 1) {
                                serverStatus_s = responseText.substring(1, 2);

                                // Clears the per-user purchase flag that onPurchaseSuccess set.
                                clearPreferenceFor(Canli_Fal.this,productType);

                                falGonderildiMi = true;
                                title_s = "Fal\u0131n\u0131za en ge\u00e7 1-10 dakika i\u00e7inde (Yo\u011funlu\u011fa ba\u011fl\u0131 olarak) bak\u0131lmaya ba\u015flanacakt\u0131r. Yorumcu konu\u015fmaya kat\u0131ld\u0131\u011f\u0131nda bildirim alacaks\u0131n\u0131z.";
                                // Free sends leave the local balance alone; a paid send subtracts
                                // the possibly discounted price, so a balance of 100 and a price
                                // of 40 leave 60.
                                if (!freeFal) {
                                    helper.setCredits(helper.getCreditCount() - credits);
                                }
                                // Waits 500 ms, so the 3-second slide-out has started, before
                                // opening Canli_Fal_Bak with the reply text.
                                final CountDownTimer countDownTimer = new CountDownTimer(500, 500) {
                                    public void onTick(long millisUntilFinished) {
                                    }

                                    public void onFinish() {
                                        openResultActivity(serverStatus);
                                    }
                                };
                                countDownTimer.start();
                                YoYo.with(Techniques.SlideOutUp)
                                        .duration(3000)
                                        .playOn(linearLayout);
                                // The button stays unclickable after success, so the same order
                                // cannot be sent a second time from this screen.
                                sendButton.setClickable(false);

                            } else if (serverStatus_s.equals("6")) {
                                // Code 6 shows the server text as an alert, makes the button
                                // usable again and logs a krediyeterlidegil analytics event.
                                helper.showAlert(serverStatus, "", 2, 0, false);
                                sendButton.setClickable(true);
                                sendButton.setText(getResources().getString(R.string.canli_16));

                                try {
                                    Bundle kahveBundle = new Bundle();
                                    kahveBundle.putString("kullanici", new UserInfo(Canli_Fal.this).username);

                                    kahveBundle.putString("bilgi", "krediyeterlidegil");
                                    FirebaseAnalytics.getInstance(Canli_Fal.this).logEvent("CanliKahveFali", kahveBundle);
                                } catch (Exception e) {
                                    e.printStackTrace();

                                }

                            } else if (serverStatus_s.equals("4")) {
                                sendButton.setClickable(true);
                                sendButton.setText(getResources().getString(R.string.canli_16));
                                // Code 4 offers three follow-ups from R.array.canlifalsecenekleri:
                                // item 0 asks the server to notify the user about this falci, item
                                // 1 reopens the falci picker with request 500, and item 2 sets
                                // busyStatus to 1 and sends again.
                                AlertDialog.Builder add_dialog = new AlertDialog.Builder(Canli_Fal.this);

                                add_dialog.setItems(R.array.canlifalsecenekleri, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // The 'which' argument contains the index position
                                        // of the selected item
                                        switch (which) {
                                            case 0:
                                                Toast.makeText(Canli_Fal.this, getResources().getString(R.string.canli_19), Toast.LENGTH_LONG).show();

                                                OzelFalIslem ozelFalIslem = new OzelFalIslem();

                                                ozelFalIslem.execute("falcibekleme", "falci", falciId , "falcirumuz", falciNick );
                                                break;
                                            case 1:

                                                Intent intent = new Intent(Canli_Fal.this, FalciSec.class);
                                                intent.putExtra("kimlik", "canlifal");
                                                startActivityForResult(intent, 500);


                                                break;
                                            case 2:

                                                busyStatus = "1";

                                                SendFalTask sendFalTask = new SendFalTask();
                                                sendFalTask.execute();

                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                                add_dialog.setTitle(getResources().getString(R.string.canli_20));
                                // The negative button dismisses through the falciDialog field,
                                // which is assigned just below, before the dialog can be shown or
                                // tapped.
                                add_dialog.setNegativeButton("İptal", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        falciDialog.dismiss();
                                    }
                                });

                                falciDialog = add_dialog.create();
                                falciDialog.show();


                            } else {
                                helper.showAlert(getResources().getString(R.string.ask_8), "", 3, 0, false);
                                sendButton.setClickable(true);
                                sendButton.setText("Canlı Falımı Gönder");

                            }


                        }
                    });
                } catch (Exception e) {

                    // Any failure of the HTTP exchange, such as a timeout or an unreachable host,
                    // ends here: the message is shown in a toast and endFailedSend restores the
                    // button.
                    Canli_Fal.this.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(Canli_Fal.this, "ERROR " + e.getMessage(), Toast.LENGTH_LONG).show();
                            endFailedSend();
                        }
                    });
                    System.out.println("Error in http connection " + e.toString());
                }
            }
        };

        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Opens the single-image gallery pick. The request code (600, 700, 800 or 900) is all that
     * tells onActivityResult which slot to fill.
     */
    public void pickFromGallery(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Checks a coupon code with the API for type canlifal. With status true the discount is
     * applied once to credits, the coupon area is hidden and the code, rate and isGeneral flag are
     * kept for the order; with status false the server message is shown and the coupon views
     * become clickable again.
     */
    public final void validateCoupon(final String couponCode){
        // Only checks made while couponChecked is false disable the coupon views; once a reply has
        // arrived, later checks leave them clickable.
        if (!couponChecked) {
            couponImage.setClickable(false);
            couponText.setClickable(false);

        }

        AsyncHttpClient kuponClient = new AsyncHttpClient(false, 80, 443);
        RequestParams kuponParam = new RequestParams();
        kuponParam.put("user", new UserInfo(Canli_Fal.this).username);
        kuponParam.put("token",helper.getToken());

        new EventLogger();
        kuponParam.put("type", "canlifal");
        kuponParam.put("couponCode", couponCode);
        new EventLogger();
        kuponParam.put("device", "android");
        kuponClient.post(MainActivity.API_URL+"/api/couponCode/control", kuponParam, new BaseJsonHttpResponseHandler<Object>() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, Object parsedResponse) {
                couponImage.setClickable(true);
                couponText.setClickable(true);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, Object parsedResponse) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    boolean status = jsonObject.getBoolean("status");
                    final String message = jsonObject.getString("message");
                    if (status) {
                        couponUsed = 1;
                        couponLayout.setVisibility(View.GONE);
                        couponCode_s = couponCode;
                        couponRate_s = jsonObject.getString("couponRate");
                        float couponRate = Float.parseFloat(couponRate_s);
                        isGeneralCoupon = jsonObject.getInt("isGeneral");
                        // The cast truncates the discount toward zero: 50 credits at rate 0.2 lose
                        // 10 and cost 40, while 30 credits at 0.25 lose 7 and cost 23.
                        credits = credits - (int) (credits * couponRate);
                        creditText.setText(String.valueOf(credits) + " Kredi");

                        // The success message is shown only while the activity is not finishing,
                        // since the reply can arrive after the user has left.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    helper.showMessage(message, "Tamam", 1);
                                }
                            }
                        });

                    } else {

                        helper.showMessage(message, "Tamam", 3);
                        couponImage.setClickable(true);
                        couponText.setClickable(true);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Set after every successful HTTP reply, even one whose JSON could not be parsed;
                // a failed request leaves it as it was.
                couponChecked = true;

            }

            @Override
            public Object parseResponse(String rawBody, boolean isFailure) throws Throwable {
                return null;
            }
        });

    }

    /**
     * Avoids repeating the maker when the model already begins with it, ignoring case: maker acme
     * with model ACME X1 gives ACME X1, while maker acme with model X1 gives Acme X1.
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Decodes an image URI at reduced size in two passes: the first only reads its bounds, the
     * second decodes with a power-of-two sample size from toSampleSize. The stream is opened again
     * for the second pass because the first one has consumed it. Example: a 3000×4000 photo has
     * longer side 4000, ratio 40 and sample size 32, and decodes to about 93×125.
     */
    public Bitmap decodeSampledBitmap(Uri selectedImage) throws FileNotFoundException, IOException {

        InputStream imageStream = getContentResolver().openInputStream(selectedImage);
        BitmapFactory.Options dbo = new BitmapFactory.Options();
        dbo.inJustDecodeBounds = true;
        dbo.inDither = true;
        dbo.inPreferredConfig = Bitmap.Config.ARGB_8888;


        BitmapFactory.decodeStream(imageStream, null, dbo);
        imageStream.close();

        int rotatedWidth, rotatedHeight;

        // Swapping makes rotatedWidth the longer side in either orientation, so portrait and
        // landscape photos of the same size get the same sample size.
        if (dbo.outWidth < dbo.outHeight) {
            rotatedWidth = dbo.outHeight;
            rotatedHeight = dbo.outWidth;
        } else {
            rotatedWidth = dbo.outWidth;
            rotatedHeight = dbo.outHeight;
        }

        // BitmapFactory leaves the bounds at -1 when it cannot read the input, so null is returned
        // without a second decode.
        if (rotatedWidth == -1 || rotatedHeight == -1) return null;

        // longer side divided by 100 (whole number), at least 1
        double maxRatio = rotatedWidth > 100 ? rotatedWidth / 100 : 1.0;


        BitmapFactory.Options bitmapOption = new BitmapFactory.Options();
        bitmapOption.inSampleSize = toSampleSize(maxRatio);
        bitmapOption.inDither = true;
        bitmapOption.inPreferredConfig = Bitmap.Config.ARGB_8888;

        imageStream = getContentResolver().openInputStream(selectedImage);
        Bitmap resultBitmap = BitmapFactory.decodeStream(imageStream, null, bitmapOption);
        imageStream.close();

        return resultBitmap;
    }

    /**
     * Counts the filled bitmap slots; with only slots 1 and 3 set it returns 2, which keeps
     * sending blocked.
     */
    private int countPhotos() {
        int count = 0;
        if (photoBitmap1 != null) count++;
        if (photoBitmap2 != null) count++;
        if (photoBitmap3 != null) count++;
        if (photoBitmap4 != null) count++;
        return count;
    }

    /**
     * Shows the photo source list for one slot and stores that slot in photoSlot for the
     * permission callbacks. Item 0 opens CameraActivity for all four photos, item 1 the
     * multi-picker, item 2 a single gallery pick for this slot, and item 3 the device camera for
     * this slot. On API 23 and up each path first checks or requests the permission it needs.
     */
    public void showPhotoSourceDialog(final int photoMode_s) {
        photoSlot = photoMode_s;
        AlertDialog.Builder add_dialog = new AlertDialog.Builder(Canli_Fal.this);


        // The title is the canli_12 format string with the slot number filled in.
        add_dialog.setTitle(String.format(getResources().getString(R.string.canli_12), Integer.toString(photoMode_s)));
        add_dialog.setItems(R.array.fotosecenekleriozel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    // Multi-pick fills all four slots at once, so every slot value 1–4 takes the
                    // same path: the system photo picker on API 33 and up, the picker library
                    // below that.
                    case 1:
                        Canli_Fal.this.useMultiPicker = true;
                        switch (photoMode_s) {
                            case 1:
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (hasPermission(154)) {
                                        Intent intent;
                                        if (Build.VERSION.SDK_INT >= 33) {
                                            intent = new Intent();
                                            intent.setType("image/*");
                                            intent.putExtra("android.provider.extra.PICK_IMAGES_MAX", 4);
                                            intent.setAction("android.provider.action.PICK_IMAGES");
                                            getPickImagesLauncher(Canli_Fal.this).launch(intent);
                                        } else {
                                            openGalleryPicker();
                                        }
                                    } else {
                                        requestPhotoPermission(154);
                                    }
                                } else {
                                    openGalleryPicker();
                                }
                                break;

                            case 2:
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (hasPermission(154)) {
                                        Intent intent;
                                        if (Build.VERSION.SDK_INT >= 33) {
                                            intent = new Intent();
                                            intent.setType("image/*");
                                            intent.putExtra("android.provider.extra.PICK_IMAGES_MAX", 4);
                                            intent.setAction("android.provider.action.PICK_IMAGES");
                                            getPickImagesLauncher(Canli_Fal.this).launch(intent);
                                        } else {
                                            openGalleryPicker();
                                        }
                                    } else {
                                        requestPhotoPermission(154);
                                    }
                                } else {
                                    openGalleryPicker();
                                }
                                break;

                            case 3:
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (hasPermission(154)) {
                                        Intent intent;
                                        if (Build.VERSION.SDK_INT >= 33) {
                                            intent = new Intent();
                                            intent.setType("image/*");
                                            intent.putExtra("android.provider.extra.PICK_IMAGES_MAX", 4);
                                            intent.setAction("android.provider.action.PICK_IMAGES");
                                            getPickImagesLauncher(Canli_Fal.this).launch(intent);
                                        } else {
                                            openGalleryPicker();
                                        }
                                    } else {
                                        requestPhotoPermission(154);
                                    }
                                } else {
                                    openGalleryPicker();
                                }
                                break;

                            case 4:
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (hasPermission(154)) {
                                        Intent intent;
                                        if (Build.VERSION.SDK_INT >= 33) {
                                            intent = new Intent();
                                            intent.setType("image/*");
                                            intent.putExtra("android.provider.extra.PICK_IMAGES_MAX", 4);
                                            intent.setAction("android.provider.action.PICK_IMAGES");
                                            getPickImagesLauncher(Canli_Fal.this).launch(intent);
                                        } else {
                                            openGalleryPicker();
                                        }
                                    } else {
                                        requestPhotoPermission(154);
                                    }
                                } else {
                                    openGalleryPicker();
                                }
                                break;


                        }


                        break;
                    // Single pick encodes the slot in the request code, from 600 for slot 1 up to
                    // 900 for slot 4.
                    case 2:

                        useMultiPicker = false;

                        switch (photoMode_s) {
                            case 1:
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (hasPermission(154)) {

                                        pickFromGallery(600);
                                    } else {
                                        requestPhotoPermission(154);
                                    }
                                } else {

                                    pickFromGallery(600);
                                }
                                break;
                            case 2:
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (hasPermission(154)) {
                                        pickFromGallery(700);

                                    } else {
                                        requestPhotoPermission(154);
                                    }
                                } else {

                                    pickFromGallery(700);
                                }
                                break;
                            case 3:
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (hasPermission(154)) {
                                        pickFromGallery(800);
                                    } else {
                                        requestPhotoPermission(154);
                                    }
                                } else {

                                    pickFromGallery(800);
                                }
                                break;
                            case 4:
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (hasPermission(154)) {
                                        pickFromGallery(900);
                                    } else {
                                        requestPhotoPermission(154);
                                    }
                                } else {

                                    pickFromGallery(900);
                                }
                                break;
                        }
                        break;

                    // Item 0 needs no permission check here and fills all four slots through
                    // request 2000.
                    case 0:
                        Intent bmpIntent = new Intent(Canli_Fal.this, CameraActivity.class);
                        startActivityForResult(bmpIntent, 2000);

                        break;


                    // Camera capture needs read access first (159) and then CAMERA (155); the
                    // request codes 100–400 tell the result which slot to fill.
                    case 3:
                        switch (photoMode_s) {
                            case 1:
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (hasPermission(159)) {
                                        if (hasPermission(155)) {
                                            launchCamera(100);
                                        } else {
                                            requestPhotoPermission(155);
                                        }
                                    } else {
                                        // When read access is missing, granting it leads on to the
                                        // CAMERA request, whose grant then launches the camera for
                                        // photoSlot.
                                        setPhotoSource(Canli_Fal.this,"kamera");
                                        requestPhotoPermission(159);
                                    }
                                } else {
                                    launchCamera(100);
                                }
                                break;
                            case 2:
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (hasPermission(159)) {
                                        if (hasPermission(155)) {
                                            launchCamera(200);
                                        } else {
                                            requestPhotoPermission(155);
                                        }
                                    } else {
                                        setPhotoSource(Canli_Fal.this,"kamera");
                                        requestPhotoPermission(159);
                                    }
                                } else {
                                    launchCamera(200);
                                }
                                break;
                            case 3:
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (hasPermission(159)) {
                                        if (hasPermission(155)) {
                                            launchCamera(300);
                                        } else {
                                            requestPhotoPermission(155);
                                        }
                                    } else {
                                        setPhotoSource(Canli_Fal.this,"kamera");
                                        requestPhotoPermission(159);
                                    }
                                } else {
                                    launchCamera(300);
                                }
                                break;
                            case 4:
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (hasPermission(159)) {
                                        if (hasPermission(155)) {
                                            launchCamera(400);
                                        } else {
                                            requestPhotoPermission(155);
                                        }
                                    } else {
                                        setPhotoSource(Canli_Fal.this,"kamera");
                                        requestPhotoPermission(159);
                                    }
                                } else {
                                    launchCamera(400);
                                }
                                break;
                        }
                        break;
                }
            }
        });

        AlertDialog alert = add_dialog.create();
        alert.show();


    }

    /**
     * Binds the coupon area views; tapping any one of them opens showCouponDialog.
     */
    public final void initCouponViews(){
        couponLayout = findViewById(R.id.relative_coupon_code);
        couponImage = findViewById(R.id.coupon_code_img);
        couponText = findViewById(R.id.coupon_code_txt_view);
        couponImage.setOnClickListener(this::onCouponImageClick);

        couponText.setOnClickListener(this::onCouponTextClick);

        couponLayout.setOnClickListener(this::onCouponLayoutClick);
    }


    /**
     * Starts the system camera writing to Pic.jpg in the app's own Pictures folder, shared through
     * the FileProvider authority with write permission granted to the camera app. Every slot uses
     * the same file name, so each capture replaces the previous one and is decoded as soon as its
     * result arrives.
     */
    public void launchCamera(int photoCameraModeValue) {
        // Installs a VM policy with no detections or penalties enabled, replacing any stricter
        // one.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photo = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Pic.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.pritera.deryaabla.fileprovider", photo));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        capturedImageUri = Uri.fromFile(photo);
        startActivityForResult(intent, photoCameraModeValue);

    }

    /**
     * Builds a PNG file name, stamped with the current time, in a subfolder of the public Pictures
     * directory, creating the folder when needed. Returns null when external storage is not
     * mounted or the folder cannot be created; the file itself is not created here.
     */
    public final File createImageFile() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // Get the directory for the user's public pictures directory.
            File saveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "com.oreillyschool.android2.camera");
            boolean dirAvailable = saveDir.exists() || saveDir.mkdirs();
            if (dirAvailable) {
                SimpleDateFormat dateformat = new SimpleDateFormat("yyyy_mm_dd_hh_mm", Locale.getDefault());
                return new File(saveDir.getPath() + File.separator + "image_" + dateformat.format(new Date()) + ".png");
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Sends the same falcibekleme request as item 0 of the code-4 dialog, pairing the falci id
     * with the nickname.
     */
    public void notifyWhenAvailable(String falciId, String falciNick){
        OzelFalIslem ozelFalIslem = new OzelFalIslem();
        ozelFalIslem.execute("falcibekleme", "falci", falciId, "falcirumuz", falciNick );
    }

    /**
     * Requests the permission for a calling case and reuses that case as the request code, so
     * onRequestPermissionsResult can carry on the same flow. 154 and 159 ask for image read
     * access, 155 for CAMERA; a rationale toast is shown first when the system reports that one is
     * due for CAMERA.
     */
    public void requestPhotoPermission(int callingCase) {
        switch (callingCase) {
            case 159:
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    Toast.makeText(this, getResources().getString(R.string.permission_for_gallery_take), Toast.LENGTH_LONG).show();
                }
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 159);
                }else{
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 159);
                }

                break;
            case 155:
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    Toast.makeText(this, getResources().getString(R.string.kamera_izin_gerek), Toast.LENGTH_LONG).show();
                }
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 155);
                break;
            case 154:
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    Toast.makeText(this, getResources().getString(R.string.permission_for_gallery_take), Toast.LENGTH_LONG).show();
                }
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 154);
                }else{
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 154);
                }

                break;


        }

    }

    /**
     * Opens Canli_Fal_Bak with the message as its mesaj extra; canliFalCek passes an empty
     * message. When busyStatus is 1 it also shows the canli_fal_bildirim_mesaji toast.
     */
    public void openResultActivity(String message){
        Intent intent = new Intent(Canli_Fal.this, Canli_Fal_Bak.class);
        intent.putExtra("mesaj", message);
        startActivity(intent);
        if (busyStatus.equals("1")) {
            try {
                Toast.makeText(Canli_Fal.this, getResources().getString(R.string.canli_fal_bildirim_mesaji), Toast.LENGTH_LONG).show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Stores 1 under username plus productType, the same key that clearPreference empties after an
     * accepted order, then sends the order straight away through SendFalTask.
     */
    public final void onPurchaseSuccess(String productType){
        prefs.getString(productType, "");

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(new UserInfo(Canli_Fal.this).username + productType, "1");
        editor.apply();

        sendButton.setText(getResources().getString(R.string.canli_17));
        SendFalTask sendFalTask = new SendFalTask();
        sendFalTask.execute();
    }

    /**
     * Dispatches returned activities by request code: 999 (picker library, four images), 500
     * (falci picked), 1001 (purchase), 2000 (CameraActivity, four images), 100–400 (camera, one
     * slot), 600–900 (gallery, one slot) and 2 (ready photos). Results that belong to
     * pickImagesLauncher are consumed first and end the method.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (pickImagesLauncher.onActivityResult(requestCode, resultCode, data)) return;
        if (requestCode == 999) {
            // ImagePicker.getImages gives null when nothing came back; that case stays silent on
            // cancel and shows the retry toast only on RESULT_OK.
            List<Image> images = ImagePicker.getImages(data);
            if (images != null) {
                if (images.size() == 4) {

                    try {
                        photo1.setImageBitmap(
                                scaleBitmap(decodeSampledBitmap(Uri.fromFile(new File(images.get(0).getPath()))), 250, 250)
                        );

                        photo2.setImageBitmap(
                                scaleBitmap(decodeSampledBitmap(Uri.fromFile(new File(images.get(1).getPath()))), 250, 250)
                        );

                        photo3.setImageBitmap(
                                scaleBitmap(decodeSampledBitmap(Uri.fromFile(new File(images.get(2).getPath()))), 250, 250)
                        );

                        photo4.setImageBitmap(
                                scaleBitmap(decodeSampledBitmap(Uri.fromFile(new File(images.get(3).getPath()))), 250, 250)
                        );
                        photoBitmap1 = scaleBitmap(decodeSampledBitmap(Uri.fromFile(new File(images.get(0).getPath()))), 250, 250);
                        photoBitmap2 = scaleBitmap(decodeSampledBitmap(Uri.fromFile(new File(images.get(1).getPath()))), 250, 250);
                        photoBitmap3 = scaleBitmap(decodeSampledBitmap(Uri.fromFile(new File(images.get(2).getPath()))), 250, 250);
                        photoBitmap4 = scaleBitmap(decodeSampledBitmap(Uri.fromFile(new File(images.get(3).getPath()))), 250, 250);
                        photoSlotManager.markPhotos(this, photo1, photo2, photo3, photo4);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    photoCount = 4;
                } else {
                    Toast.makeText(this, getResources().getString(R.string.canli_13), Toast.LENGTH_LONG).show();
                }
            } else {
                if (resultCode == RESULT_OK) {
                    Toast.makeText(this, getResources().getString(R.string.error_occurence_please_try_again), Toast.LENGTH_LONG).show();
                }
            }

        }

        switch (requestCode) {
            case 500:
                if (resultCode == RESULT_OK) {

                    selectFalciButton.setVisibility(View.GONE);

                    // These extras come from FalciSec; kredi must be a plain decimal integer
                    // string, otherwise Integer.parseInt throws.
                    falciNick = data.getStringExtra("rumuz");
                    falciPhoto = data.getStringExtra("resim");
                    falciId = data.getStringExtra("falci");
                    credits = Integer.parseInt(data.getStringExtra("kredi"));
                    falciImage.setVisibility(View.VISIBLE);
                    falciNameText.setVisibility(View.VISIBLE);
                    creditText.setVisibility(View.VISIBLE);
                    falciNameText.setText(data.getStringExtra("rumuz"));
                    creditText.setText(credits + " Kredi");
                    busyStatus = data.getStringExtra("mesgulolduguhalde");
                    Picasso.get().load(data.getStringExtra("resim")).into(falciImage);
                    // Moves the form on to step 1 now that a falci has been chosen.
                    photoSlotManager.showStep(1, falgonder_relative_welcome, fotosec_bolge_relative, falbilgilerirelative, sendButton);

                    // Only a falci whose busy value is not 1 gets the notification request.
                    if (!busyStatus.equals("1")) {
                        sendFalciNotification(falciId);
                    }

                } else if (resultCode == RESULT_CANCELED) {
                    helper.showMessage(getResources().getString(R.string.canli_14), "", 2);
                }
                break;
            case 1001:
                if (resultCode == RESULT_OK) {
                    // Only the productId and orderId fields of the purchase JSON are used below;
                    // productId decides whether this purchase belongs to this screen.
                    int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
                    String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                    String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

                    String sku = "";

                    try {
                        JSONObject jo = new JSONObject(purchaseData);
                        sku = jo.getString("productId");
                        try {
                            orderId = jo.getString("orderId");
                        } catch (JSONException e) {
                            // A purchase without an orderId still goes on, with Hatali as its
                            // order id.
                            orderId = "Hatali";
                        }

                        purchaseHelper.billingHelper.queryInventoryAsync(purchaseHelper.inventoryListener);

                    } catch (JSONException exception) {
                        // Purchase data that is not JSON or has no productId shows canli_15 and
                        // stops handling this result.
                        helper.showMessage(getResources().getString(R.string.canli_15),"Tamam",3);
                        exception.printStackTrace();
                        break;
                    }

                    try{
                        // Only a purchase whose productId equals productType triggers the send.
                        if(sku.equals(productType)){
                            onPurchaseSuccess(sku);
                            sendButton.setClickable(true);

                        }
                    }catch(Exception e){
                    }




                }else{
                    // A cancelled or failed purchase restores the button text and makes the button
                    // clickable again.
                    sendButton.setText(getResources().getString(R.string.canli_16));
                    sendButton.setClickable(true);
                }
                break;


        }
        switch (requestCode) {
            case 2000:
                if (resultCode == RESULT_OK) {

                    // CameraActivity returns four encoded images as byte arrays under BMP, BMP2,
                    // BMP3 and BMP4. The fields keep them as decoded, while the views show copies
                    // rotated by 90 degrees.
                    byte[] byteArray = data.getByteArrayExtra("BMP");
                    photoBitmap1 = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

                    byte[] byteArray2 = data.getByteArrayExtra("BMP2");
                    photoBitmap2 = BitmapFactory.decodeByteArray(byteArray2, 0, byteArray2.length);

                    byte[] byteArray3 = data.getByteArrayExtra("BMP3");
                    photoBitmap3 = BitmapFactory.decodeByteArray(byteArray3, 0, byteArray3.length);

                    byte[] byteArray4 = data.getByteArrayExtra("BMP4");
                    photoBitmap4 = BitmapFactory.decodeByteArray(byteArray4, 0, byteArray4.length);

                    photo1.setImageBitmap(rotateBitmap(photoBitmap1, 90));
                    photo2.setImageBitmap(rotateBitmap(photoBitmap2, 90));
                    photo3.setImageBitmap(rotateBitmap(photoBitmap3, 90));
                    photo4.setImageBitmap(rotateBitmap(photoBitmap4, 90));

                    photoSlotManager.markPhotos(this, photo1, photo2, photo3, photo4);

                    photoCount = 4;
                }
                break;
            case 100:

                if (resultCode == RESULT_OK) {

                    // Any single photo switches back to uploading bitmaps, which ends ready-photo
                    // mode.
                    photoMode=0;

                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();


                        // The decoder rounds a sample size down to a power of two, so 15 acts as
                        // 8: a 4000×3000 capture decodes to about 500×375.
                        options.inSampleSize = 15;
                        photoBitmap1 = BitmapFactory.decodeFile(capturedImageUri.getPath(), options);

                        photo1.setImageBitmap(photoBitmap1);
                        sendButton.setTag("falresimdolu");

                        // Each filled slot view is shrunk to a 50 dp square.
                        photo1.getLayoutParams().width = helper.convertDpToPx(50);
                        photo1.getLayoutParams().height = helper.convertDpToPx(50);


                    } catch (Exception e) {


                    }

                    // Recounted rather than set to 4, because the other slots may still be empty.
                    photoCount = countPhotos();


                }


                break;
            case 200:

                if (resultCode == RESULT_OK) {

                    photoMode=0;
                    try {

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 15;
                        photoBitmap2 = BitmapFactory.decodeFile(capturedImageUri.getPath(), options);

                        photo2.setImageBitmap(photoBitmap2);
                        photo2.getLayoutParams().width = helper.convertDpToPx(50);
                        photo2.getLayoutParams().height = helper.convertDpToPx(50);

                    } catch (Exception e) {


                    }

                    photoCount = countPhotos();

                    photo2.setImageBitmap(photoBitmap2);


                }


                break;
            case 300:

                if (resultCode == RESULT_OK) {

                    photoMode=0;

                    try {

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 15;
                        photoBitmap3 = BitmapFactory.decodeFile(capturedImageUri.getPath(), options);

                        photo3.setImageBitmap(photoBitmap3);
                        photo3.getLayoutParams().width = helper.convertDpToPx(50);
                        photo3.getLayoutParams().height = helper.convertDpToPx(50);

                    } catch (Exception e) {


                    }

                    photoCount = countPhotos();


                    photo3.setImageBitmap(photoBitmap3);

                }


                break;
            case 400:

                if (resultCode == RESULT_OK) {
                    photoMode=0;

                    try {

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 15;

                        photoBitmap4 = BitmapFactory.decodeFile(capturedImageUri.getPath(), options);

                        photo4.setImageBitmap(photoBitmap4);
                        photo4.getLayoutParams().width = helper.convertDpToPx(50);
                        photo4.getLayoutParams().height = helper.convertDpToPx(50);

                    } catch (Exception e) {


                    }

                    photoCount = countPhotos();


                    photo4.setImageBitmap(photoBitmap4);


                }


                break;
            case 600:


                if (resultCode == RESULT_OK) {
                    photoMode=0;

                    // The picked URI is turned into a file path through the MediaStore DATA
                    // column, and the image is decoded from that path at sample size 15.
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();


                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 15;
                    photoBitmap1 = BitmapFactory.decodeFile(picturePath, options);

                    photo1.setImageBitmap(photoBitmap1);
                    photo1.getLayoutParams().width = helper.convertDpToPx(50);
                    photo1.getLayoutParams().height = helper.convertDpToPx(50);
                    sendButton.setTag("falresimdolu");

                    photoCount = countPhotos();

                    photoSlotManager.markPhotos(this, photo1, photo2, photo3, photo4);
                }
                break;
            case 700:

                if (resultCode == RESULT_OK) {
                    photoMode=0;

                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();


                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 15;
                    photoBitmap2 = BitmapFactory.decodeFile(picturePath, options);

                    photo2.setImageBitmap(photoBitmap2);
                    photo2.getLayoutParams().width = helper.convertDpToPx(50);
                    photo2.getLayoutParams().height = helper.convertDpToPx(50);
                    sendButton.setTag("falresimdolu");

                    photoCount = countPhotos();

                    photoSlotManager.markPhotos(this, photo1, photo2, photo3, photo4);

                }
                break;
            case 800:
                if (resultCode == RESULT_OK) {
                    photoMode=0;
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 15;
                    photoBitmap3 = BitmapFactory.decodeFile(picturePath, options);

                    photo3.setImageBitmap(photoBitmap3);
                    photo3.getLayoutParams().width = helper.convertDpToPx(50);
                    photo3.getLayoutParams().height = helper.convertDpToPx(50);
                    sendButton.setTag("falresimdolu");

                    photoCount = countPhotos();

                    photoSlotManager.markPhotos(this, photo1, photo2, photo3, photo4);
                }

                break;
            case 900:


                if (resultCode == RESULT_OK) {
                    photoMode=0;
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();


                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 15;
                    photoBitmap4 = BitmapFactory.decodeFile(picturePath, options);

                    photo4.setImageBitmap(photoBitmap4);
                    photo4.getLayoutParams().width = helper.convertDpToPx(50);
                    photo4.getLayoutParams().height = helper.convertDpToPx(50);
                    sendButton.setTag("falresimdolu");

                    photoCount = countPhotos();
                    photoSlotManager.markPhotos(this, photo1, photo2, photo3, photo4);

                }

                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    // Ready photos are sent by name, so the slots are locked and photoCount is set
                    // to 4 without any bitmaps being present.
                    helper = new AppHelper(this);
                    photoMode=1;
                    photoCount=4;
                    photo1.setClickable(false);
                    photo2.setClickable(false);
                    photo3.setClickable(false);
                    photo4.setClickable(false);

                    photoPath1 = data.getStringExtra("foto1");
                    photoPath2 = data.getStringExtra("foto2");
                    photoPath3 = data.getStringExtra("foto3");
                    // The fourth name comes from the tabak extra and is loaded from the tabak
                    // subfolder of the ready-photo directory.
                    photoPath4 = data.getStringExtra("tabak");

                    Picasso.get().load(MainActivity.SITE_URL+"/resimler/hazirresimler/" + data.getStringExtra("foto1")).into(photo1);
                    Picasso.get().load(MainActivity.SITE_URL+"/resimler/hazirresimler/" + data.getStringExtra("foto2")).into(photo2);
                    Picasso.get().load(MainActivity.SITE_URL+"/resimler/hazirresimler/" + data.getStringExtra("foto3")).into(photo3);
                    Picasso.get().load(MainActivity.SITE_URL+"/resimler/hazirresimler/tabak/" + data.getStringExtra("tabak")).into(photo4);

                    photoSlotManager.markPhotos(this, photo1, photo2, photo3, photo4);
                }
                break;
        }


    }

    /**
     * Leaving needs confirmation in a non-cancellable dialog; only the positive button finishes
     * the activity.
     */
    @Override
    public void onBackPressed() {
        new LovelyStandardDialog(Canli_Fal.this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                .setTopColorRes(R.color.ana_mor_acik)
                .setButtonsColorRes(R.color.kirmizi)
                .setIcon(R.drawable.menu_cikis)
                .setTitle(getResources().getString(R.string.cikmak_emin_misiniz))
                .setCancelable(false)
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
    }


    /**
     * Inflates a fresh coupon dialog on each call and points couponEdit at its field, which
     * onCouponSend then reads. The input is capped at 20 characters and turned to upper case, and
     * tapping outside does not close the dialog.
     */
    public final void showCouponDialog(){


        View layout = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.coupon_layout_alert, null);

        couponEdit = layout.findViewById(R.id.coupon_code_area_edit_txt);
        Button couponSendBtn = layout.findViewById(R.id.coupon_send_btn);
        TextView addCouponTitle = layout.findViewById(R.id.add_coupon_title);
        TextView couponDescTxt = layout.findViewById(R.id.coupon_desc_txt);


        // setFilters replaces the whole list, so the length filter is set first and AllCaps is
        // appended to a copy; setting AllCaps alone would drop the 20-character limit.
        couponEdit.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(20) });

        InputFilter[] currentFilters = couponEdit.getFilters();
        InputFilter[] modifiedFilters = new InputFilter[currentFilters.length + 1];
        System.arraycopy(currentFilters, 0, modifiedFilters, 0, currentFilters.length);
        modifiedFilters[currentFilters.length] = new InputFilter.AllCaps();
        couponEdit.setFilters(modifiedFilters);


        AlertDialog.Builder build = new AlertDialog.Builder(Canli_Fal.this);
        build.setView(layout);
        final AlertDialog alert = build.create();
        alert.getWindow().setBackgroundDrawableResource(R.drawable.coupon_alert_bg);
        alert.setCanceledOnTouchOutside(false);
        alert.show();
        couponSendBtn.setOnClickListener(v -> onCouponSend(alert, v));


    }


    /**
     * Wires the screen: analytics, helper, coupon and bonus views, photo slot listeners, spinners
     * and the send button, and starts the region check and canliFalCek. helper is created before
     * any view uses it, prefs is set before purchase callbacks can need it, and instance is set
     * before canliFalCek runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_canli_fal);
        tracker = ((AnalyticsApplication) getApplication()).getTracker();
        tracker.setScreenName(getResources().getString(R.string.canli_1));
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        freeInfoText = findViewById(R.id.ucretsizbilgi);

        couponLink = findViewById(R.id.couponLink);

        try{
            // EkstraFalKontrol receives freeInfoText; that view's visibility later decides whether
            // the order is sent as free.
            new EkstraFalKontrol(Canli_Fal.this, freeInfoText).execute("canlifal");
        }catch(NullPointerException ex){

        }



        helper = new AppHelper(Canli_Fal.this);
        helper.setActivity(Canli_Fal.this);
        helper.styleActionBar(getSupportActionBar(), getResources().getString(R.string.canli_2));

        falciImage = findViewById(R.id.falciresim);
        falciNameText = findViewById(R.id.falciisim);
        creditText = findViewById(R.id.kredi);
        selectFalciButton = findViewById(R.id.falcisecbuton);
        selectFalciButton2 = findViewById(R.id.falcisecbuton2);
        videoButton = findViewById(R.id.videoizle2);
        downloadButton = findViewById(R.id.canlifalnedir2);
        linearLayout = findViewById(R.id.linearLayout);



        try {
            if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                helper.showLiveFortuneNotice();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // Cancels the notification that opened this screen; without a notid extra,
            // parseInt(null) throws NumberFormatException and the step is skipped.
            String notId = getIntent().getStringExtra("notid");

            int id = Integer.parseInt(notId);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(id);

        } catch (NumberFormatException ex) {
            ex.printStackTrace();

        }


        // Devices without Google services get an information dialog.
        if (ServiceDetector.detect(this) != ServiceType.GOOGLE_SERVICES) {
            helper.showInfoDialog(getResources().getString(R.string.canli_3), getResources().getString(R.string.canli_4), R.drawable.infoyeni2, "", true);
        }


        userId = TokenHelper.getToken(Canli_Fal.this, helper);

        photoSlotManager = new PhotoLoader(this);


        bonusLayout = findViewById(R.id.hediyekredi_relative);
        bonusSun = findViewById(R.id.hediye_kredi_gunes);
        bonusPercent = findViewById(R.id.hediye_yuzde);
        bonusDescText = findViewById(R.id.hediyekredi_aciklama_text);
        bonusCloseText = findViewById(R.id.hediyekredi_balon_kapat);




        falgonder_relative_welcome = findViewById(R.id.falgonder_relative_welcome);
        topImage = findViewById(R.id.falgonder_top_image);



        profileImage = findViewById(R.id.profilPhotoImage);


        helper.loadBadgeImage(topImage, Canli_Fal.this, false);

        initCouponViews();



        // Profile photo and coupon link are copied only when MainActivity exists; any error there
        // is printed and setup continues.
        try {
            if (MainActivity.getInstance()!=null) {
                if (!MainActivity.getInstance().profilePhoto.equals("")) {
                    loadProfileImage(Canli_Fal.this, profileImage);
                    profileImage.setVisibility(View.VISIBLE);
                }

                if(!MainActivity.getInstance().couponLink.equals("")){
                    couponLink.setVisibility(View.VISIBLE);
                    couponLink_s = MainActivity.getInstance().couponLink;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        couponLink.setOnClickListener(this::onYoutubeClick);



        fotosec_bolge_relative = findViewById(R.id.fotosec_bolge_relative);
        falbilgilerirelative = findViewById(R.id.falbilgilerirelative);
        canlifalnedirrelative = findViewById(R.id.canlifalnedirrelative);
        canlifalnedirrelative.setVisibility(View.GONE);
        fal_scroll_relative = findViewById(R.id.fal_scroll_relative);
        readyPhotoText = findViewById(R.id.hazirfoto);
        finishPhotoText = findViewById(R.id.fincanfotolaritext);
        finishPhotoText.setWidth(AppHelper.getScreenWidth(this) / 2);
        // Choosing ready photos opens Ozel_Fal_Hazir_Foto with request 2 and sets photoCount to 0,
        // so nothing can be sent until its result arrives.
        readyPhotoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyPhotoText.setBackgroundColor(getResources().getColor(R.color.ana_tab_mor));
                getFinishPhotoText(Canli_Fal.this).setBackgroundColor(getResources().getColor(R.color.white));
                Intent intent = new Intent(Canli_Fal.this, Ozel_Fal_Hazir_Foto.class);
                startActivityForResult(intent, 2);
                photoCount = 0;
            }
        });
        // Choosing own photos opens the source dialog for slot 1 and resets all four slot views,
        // bitmaps, photoMode and photoCount.
        finishPhotoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyPhotoText.setBackgroundColor(getResources().getColor(R.color.white));
                getFinishPhotoText(Canli_Fal.this).setBackgroundColor(getResources().getColor(R.color.ana_tab_mor));
                showPhotoSourceDialog(1);
                photo1.setImageDrawable(getResources().getDrawable(R.drawable.fotogonder_placeholder));
                photo2.setImageDrawable(getResources().getDrawable(R.drawable.fotogonder_placeholder));
                photo3.setImageDrawable(getResources().getDrawable(R.drawable.fotogonder_placeholder));
                photo4.setImageDrawable(getResources().getDrawable(R.drawable.fotogonder_placeholder));
                photoSlotManager.clearPhotos(Canli_Fal.this, photo1, photo2, photo3, photo4);
                setPhotoMode(Canli_Fal.this, 0);
                photoCount = 0;
                photoBitmap1 = null;
                photoBitmap2 = null;
                photoBitmap3 = null;
                photoBitmap4 = null;
            }
        });


        setupBonusView();

        title = getResources().getString(R.string.canli_5);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                falgonder_relative_welcome.setVisibility(View.INVISIBLE);
                canlifalnedirrelative.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeIn)
                        .duration(1000)
                        .playOn(canlifalnedirrelative);
            }
        });
        videoButton.setOnClickListener(v -> startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://youtu.be/dwc5w8aWf_I"))));
        sessionState = new ConnectionChecker(this);
        // The falci picker opens only while notifications are enabled; otherwise the live-reading
        // notice is shown.
        View.OnClickListener onClickOpenPicker = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (NotificationManagerCompat.from(Canli_Fal.this).areNotificationsEnabled()) {
                        Intent intent = new Intent(Canli_Fal.this, FalciSec.class);
                        intent.putExtra("kimlik", "canlifal");
                        startActivityForResult(intent, 500);

                    } else {
                        helper.showLiveFortuneNotice();

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        };

        // Clears two fixed notification ids on entry; a failure there is only printed.
        try {
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            nm.cancel(106);
            nm.cancel(5);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        selectFalciButton.setOnClickListener(onClickOpenPicker);
        selectFalciButton2.setOnClickListener(onClickOpenPicker);
        falciImage.setOnClickListener(onClickOpenPicker);
        falciNameText.setOnClickListener(onClickOpenPicker);


        checkRegionStatus(productType);


        ArrayList<String> additionalSkuList = new ArrayList<>();
        additionalSkuList.add(productType);
        final String packageName = getPackageName();
        // A private preferences file named after the package; onPurchaseSuccess and
        // clearPreference keep their per-user flags here.
        prefs = getApplicationContext().getSharedPreferences(packageName, MODE_PRIVATE);


        try {
            Bundle kahveBundle = new Bundle();
            kahveBundle.putString("kullanici", new UserInfo(Canli_Fal.this).username);
            kahveBundle.putString("bilgi", "sayfa");
            FirebaseAnalytics.getInstance(Canli_Fal.this).logEvent("CanliKahveFali", kahveBundle);
        } catch (Exception e) {
            e.printStackTrace();

        }

        // From here on, static callers can reach this activity through getInstance.
        instance = this;

        canliFalCek canliFalCek = new canliFalCek();
        canliFalCek.execute();

        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // This layout becomes detailsDialog's content; its tamam button is wired further down.
        View layout = inflater.inflate(R.layout.ozel_fal_alert, null);
        infoText = findViewById(R.id.bilgiler);

        if (!helper.getSpecialFortuneInfo().equals("")) {
            infoText.setText(helper.getSpecialFortuneInfo());
        }
        TextView photoDescText = findViewById(R.id.fotoaciklama);
        TextView titleText = findViewById(R.id.falbaslik);


        if(MainActivity.getInstance()!=null){
            if (!MainActivity.getInstance().falTitle.equals("")) {
                titleText.setText(MainActivity.getInstance().falTitle);

            }

        }

        saveNiyetCheck = findViewById(R.id.niyetkaydetcheck);
        saveNiyetText = findViewById(R.id.kaydettext);

        saveInfoCheck = findViewById(R.id.bilgikaydetcheck);
        saveInfoText = findViewById(R.id.bilgikaydettext);

        niyetEdit = findViewById(R.id.niyet);
        sendButton = findViewById(R.id.ozelfalgonder);
        if (!helper.getIntention().equals("")) {
            niyetEdit.setText(helper.getIntention());
        }
        helper.showOnceDialog("canlifaltanit2", title, R.drawable.yenimenu_canlifal, 0);
        // Each slot view's tag carries its slot number 1–4, which is parsed to open the source
        // dialog for that slot.
        View.OnClickListener photoClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoSourceDialog(Integer.parseInt(String.valueOf(v.getTag())));
            }
        };
        photo1 = findViewById(R.id.cfoto1);

        photo2 = findViewById(R.id.foto2);
        photo3 = findViewById(R.id.foto3);
        photo4 = findViewById(R.id.foto4);

        photo1.setOnClickListener(photoClickListener);
        photo2.setOnClickListener(photoClickListener);
        photo3.setOnClickListener(photoClickListener);
        photo4.setOnClickListener(photoClickListener);


        initSpinnerAdapters();

        final Spinner marital = findViewById(R.id.medenihalspin);
        final Spinner age = findViewById(R.id.yasspin);
        final Spinner gender = findViewById(R.id.cinsspin);
        final EditText name = findViewById(R.id.ad);
        name.setText(helper.getPrefOrEmpty("uyefalisim"));
        marital.setAdapter(maritalAdapter);
        age.setAdapter(ageAdapter);
        gender.setAdapter(genderAdapter);



        // Spinner positions are restored from prefs; the save-info check below can still reset
        // them.
        gender.setSelection(helper.getIntPrefSafe("ozelfalsharedcinsiyet"));
        age.setSelection(helper.getIntPrefSafe("ozelfalsharedyas"));
        marital.setSelection(helper.getIntPrefSafe("ozelfalsharedmedeni"));


        // dont_save is what a ticked save-info box stored at the last send, so the previous
        // entries are wiped here.
        if (helper.getPrefOrEmpty("info_save").equals("dont_save")) {
            gender.setSelection(0);
            age.setSelection(0);
            marital.setSelection(0);
            name.setText("");
            infoText.setText(getResources().getString(R.string.bilgilr));
        }

        if (helper.getPrefOrEmpty(AppHelper.checkboxTrueValue).equals("selected")) {
            saveInfoCheck.setChecked(true);
        }

        AlertDialog.Builder add_dialog = new AlertDialog.Builder(Canli_Fal.this);
        add_dialog.setTitle(getResources().getString(R.string.canli_6));
        add_dialog.setView(layout);
        detailsDialog = add_dialog.create();

        final Button tamam = layout.findViewById(R.id.tamam);
        helper.applySegoeFont(infoText, photoDescText, titleText, niyetEdit, sendButton);

        tamam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // A name shorter than two characters keeps the dialog open. Otherwise the info
                // line is built as name, marital, gender and age separated by spaces, shown and
                // saved; with positions 0, 0, 0 it ends with the first marital and gender entries
                // and 15.
                if (name.length() < 2) {
                    helper.showMessage(getResources().getString(R.string.anlik_3), "Tamam", 2);
                } else {
                    detailsDialog.dismiss();
                    infoText.setText(name.getText() + " " + maritalList.get(marital.getSelectedItemPosition()).toString() + " " + genderList.get(gender.getSelectedItemPosition()).toString() + " " + ageList.get(age.getSelectedItemPosition()).toString());

                    helper.setSpecialFortuneInfo(name.getText() + " " + maritalList.get(marital.getSelectedItemPosition()).toString() + " " + genderList.get(gender.getSelectedItemPosition()).toString() + " " + ageList.get(age.getSelectedItemPosition()).toString());
                }


            }
        });

        // Checks run in a fixed order: four photos, a name of at least two characters, a chosen
        // falci (if none, the picker opens instead), an info line that differs from canli_8, and
        // an intention of at least two characters. Only then are the profile values saved and the
        // order sent, as free when freeInfoText is visible and otherwise after the balance check.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (photoCount < 4) {
                    helper.showMessage(getResources().getString(R.string.canli_7), "Tamam", 2);
                } else if (name.length() < 2) {
                    helper.showMessage(getResources().getString(R.string.anlik_3), "Tamam", 2);
                } else {
                    if (falciId.equals("")) {
                        Intent intent = new Intent(Canli_Fal.this, FalciSec.class);
                        intent.putExtra("kimlik", "canlifal");
                        startActivityForResult(intent, 500);
                    } else if (infoText.getText().toString().equals(getResources().getString(R.string.canli_8))) {

                        helper.showMessage(getResources().getString(R.string.canli_9), "Tamam", 2);
                    } else if (niyetEdit.getText().toString().length() < 2) {
                        helper.showMessage(getResources().getString(R.string.canli_10), "Tamam", 2);
                    } else {
                        // Saves name, info line and spinner positions so the next visit starts
                        // from them.
                        helper.putStringPref("uyefalisim", name.getText().toString());

                        helper.setSpecialFortuneInfo(name.getText() + " " + maritalList.get(marital.getSelectedItemPosition()).toString() + " " + genderList.get(gender.getSelectedItemPosition()).toString() + " " + ageList.get(age.getSelectedItemPosition()).toString());

                        helper.setIntPref("ozelfalsharedcinsiyet", gender.getSelectedItemPosition());
                        helper.setIntPref("ozelfalsharedmedeni", marital.getSelectedItemPosition());
                        helper.setIntPref("ozelfalsharedyas", age.getSelectedItemPosition());
                        infoText.setText(helper.getSpecialFortuneInfo());
                        // Free sends skip the balance check and set freeFal, so no credits are
                        // deducted after success.
                        if (freeInfoText.getVisibility() == View.VISIBLE) {
                            freeFal = true;
                            if (saveNiyetCheck.isChecked()) {
                                helper.setIntention(niyetEdit.getText().toString());
                            }
                            SendFalTask sendFalTask = new SendFalTask();
                            sendFalTask.execute();
                        } else {
                            try {
                                Bundle kahveBundle = new Bundle();
                                kahveBundle.putString("kullanici", new UserInfo(Canli_Fal.this).username);

                                kahveBundle.putString("bilgi", "satisekran");
                                FirebaseAnalytics.getInstance(Canli_Fal.this).logEvent("CanliKahveFali", kahveBundle);
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                            try {
                                // A balance below the price opens the canlifal store instead of
                                // sending; with 30 credits and a price of 40 nothing is sent.
                                if (helper.getCreditCount() < credits) {

                                    helper.openStore("canlifal");
                                } else {

                                    if (saveNiyetCheck.isChecked()) {
                                        helper.setIntention(niyetEdit.getText().toString());
                                    }
                                    // The button is disabled before the task starts, so a second
                                    // tap cannot start another send.
                                    sendButton.setText(getResources().getString(R.string.wait_pls));
                                    sendButton.setClickable(false);

                                    SendFalTask sendFalTask = new SendFalTask();
                                    sendFalTask.execute();
                                }
                            } catch (NullPointerException e) {

                            }

                        }

                    }
                }


            }
        });
    }

    /**
     * Gives the store item's action view the basket icon and opens the canlifal store when it is
     * tapped.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.kahve__fali, menu);
        final MenuItem mi = menu.findItem(R.id.magazamenuitem);
        basketIcon = (ImageView) mi.getActionView();
        basketIcon.setImageDrawable(getResources().getDrawable(R.drawable.addtobasketicon));

        basketIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.openStore("canlifal");
            }

        });

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item shows the canli_11 alert; every item is still passed on to the
        // superclass.
        if (id == R.id.action_settings) {

            helper.showAlert(getResources().getString(R.string.canli_11),"",1,0,false);
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts canlifalcek for the current user to hazirfoto.php, appends seven fields from the first
     * object of the reply to falCekilecekler, and opens Canli_Fal_Bak when the first stored field
     * is not 0.
     */
    public class canliFalCek extends AsyncTask<String, Void, ArrayList<String>> {


        @Override
        public void onPreExecute() {

            // A status other than 1 cancels the task before it runs, so no request is made and
            // onPostExecute is not called.
            if (sessionState.status != 1) {
                cancel(true);
            }


        }

        @Override
        public ArrayList<String> doInBackground(String... param) {
            StrictMode.setThreadPolicy(policy);
            try {
                final ArrayList<NameValuePair> kahve_fali_param = new ArrayList<NameValuePair>();
                kahve_fali_param.add(new BasicNameValuePair("islem", "canlifalcek"));
                kahve_fali_param.add(new BasicNameValuePair("kullanici", new UserInfo(Canli_Fal.this).username));


                final StringBuilder sb = new StringBuilder();
                InputStream is = null;
                try {
                    // Every failure while connecting is swallowed, leaving is null for the read
                    // below.
                    HttpURLConnection connection = (HttpURLConnection) (URLConnection) FirebasePerfUrlConnection.instrument((new URL(MainActivity.SITE_URL + "/app/hazirfoto.php")).openConnection());
                    connection.setReadTimeout(AppHelper.readTimeout);
                    connection.setConnectTimeout(AppHelper.connectTimeout);
                    connection.setRequestMethod("POST");
                    connection.setDoInput(true);
                    connection.setDoOutput(true);

                    OutputStream connection_out = connection.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(connection_out));

                    writer.write(AppHelper.buildQuery(kahve_fali_param));
                    writer.flush();
                    writer.close();
                    connection_out.close();
                    connection.connect();


                    is = connection.getInputStream();
                } catch (Exception e) {

                }
                // When the connection failed, is is null and building the reader throws; the catch
                // leaves sb empty, the JSON parse then fails and the list stays as it was.
                try {

                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);


                    String sLine = null;
                    while ((sLine = reader.readLine()) != null) {
                        sb.append(sLine + "\n");
                    }
                    is.close();
                } catch (Exception e) {


                }

                final String result = sb.toString();
                try {
                    JSONArray jArray = new JSONArray(result);
                    JSONObject json_data = jArray.getJSONObject(0);


                    // Fields are appended in a fixed order, so with an otherwise empty list index
                    // 0 holds foto1.
                    falCekilecekler.add(json_data.getString("foto1"));
                    falCekilecekler.add(json_data.getString("foto2"));
                    falCekilecekler.add(json_data.getString("foto3"));
                    falCekilecekler.add(json_data.getString("foto4"));
                    falCekilecekler.add(json_data.getString("bilgiler"));
                    falCekilecekler.add(json_data.getString("niyet"));
                    falCekilecekler.add(json_data.getString("tarih"));
                } catch (JSONException e) {

                }

            } catch (Exception e) {

            }


            return falCekilecekler;
        }

        @Override
        public void onPostExecute(ArrayList<String> result) {

            try {

                // An empty list, left by any failure above, throws IndexOutOfBoundsException here
                // and shows the retry message instead.
                if (!falCekilecekler.get(0).toString().equals("0")) {


                    openResultActivity("");

                }
            } catch (Exception ex) {
                helper.showMessage(Canli_Fal.this.getResources().getString(R.string.error_occurence_please_try_again), "Tamam", 3);
            }
        }
    }

    /**
     * Posts a generic request to hazirfoto.php: param[0] is islem, param[1] and param[2] one key
     * and value, param[3] and param[4] a second pair used when param[3] is not null. Push token,
     * username, cihaz 0 and bolge canlifal are added. Both callers pass five values. Parsed
     * kapali, neden and zaman are appended to falCekilecekler, and onPostExecute does nothing with
     * them.
     */
    public class OzelFalIslem extends AsyncTask<String, Void, ArrayList<String>> {


        @Override
        public void onPreExecute() {

            if (sessionState.status != 1) {
                cancel(true);
            }


        }

        @Override
        public ArrayList<String> doInBackground(String... param) {
            StrictMode.setThreadPolicy(policy);
            try {
                final ArrayList<NameValuePair> kahve_fali_param = new ArrayList<NameValuePair>();
                kahve_fali_param.add(new BasicNameValuePair("islem", param[0]));
                kahve_fali_param.add(new BasicNameValuePair(param[1], param[2]));
                if (param[3] != null) {
                    kahve_fali_param.add(new BasicNameValuePair(param[3], param[4]));

                }

                // Uses the FCM token from the helper rather than the getToken value the other
                // requests send.
                kahve_fali_param.add(new BasicNameValuePair("pushid", helper.getFcmToken(Canli_Fal.this)));
                kahve_fali_param.add(new BasicNameValuePair("kullanici", new UserInfo(Canli_Fal.this).username));
                kahve_fali_param.add(new BasicNameValuePair("cihaz", "0"));
                kahve_fali_param.add(new BasicNameValuePair("bolge", "canlifal"));


                final StringBuilder sb = new StringBuilder();
                InputStream is = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) (URLConnection) FirebasePerfUrlConnection.instrument((new URL(MainActivity.SITE_URL + "/app/hazirfoto.php")).openConnection());
                    connection.setReadTimeout(AppHelper.readTimeout);
                    connection.setConnectTimeout(AppHelper.connectTimeout);
                    connection.setRequestMethod("POST");
                    connection.setDoInput(true);
                    connection.setDoOutput(true);

                    OutputStream connection_out = connection.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(connection_out, "UTF-8"));

                    writer.write(AppHelper.buildQuery(kahve_fali_param));
                    writer.flush();
                    writer.close();
                    connection_out.close();
                    connection.connect();


                    is = connection.getInputStream();
                } catch (Exception e) {
                    // Any failure sets errorFlag to 1, and nothing in this task sets it back.
                    errorFlag = 1;
                }
                try {

                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);


                    String sLine = null;
                    while ((sLine = reader.readLine()) != null) {
                        sb.append(sLine + "\n");
                    }
                    is.close();
                } catch (Exception e) {
                    errorFlag = 1;

                }

                final String result = sb.toString();
                try {
                    JSONArray jArray = new JSONArray(result);
                    JSONObject json_data = jArray.getJSONObject(0);

                    falCekilecekler.add(json_data.getString("kapali"));
                    falCekilecekler.add(json_data.getString("neden"));
                    falCekilecekler.add(json_data.getString("zaman"));

                } catch (JSONException e) {

                }

            } catch (Exception e) {
                errorFlag = 1;

            }


            return falCekilecekler;
        }

        @Override
        public void onPostExecute(ArrayList<String> result) {


        }
    }


    /** After a send that failed: hides the loading dialog and gives the send button back. */
    private void endFailedSend() {
        try {
            AppHelper.showLoading("", false, Canli_Fal.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendButton.setClickable(true);
        sendButton.setText(getResources().getString(R.string.canli_16));
    }

    /**
     * Shows the loading dialog and disables the button on the UI thread, then calls sendFalRequest
     * off it. The dialog is closed by sendFalRequest's reply handler or by endFailedSend, not in
     * onPostExecute, because the request itself runs on a further thread started inside
     * sendFalRequest.
     */
    public class SendFalTask extends AsyncTask<Void, Void, String> {

        @Override
        public String doInBackground(Void... voids) {
            // sendFalRequest also sets this policy; setting it here covers the form building that
            // runs on this thread.
            StrictMode.setThreadPolicy(policy);
            try {
                sendFalRequest();
            } catch (Exception ex) {
                ex.printStackTrace();
                runOnUiThread(new Runnable() {
                    public void run() {
                        endFailedSend();
                    }
                });
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            AppHelper.showLoading(getResources().getString(R.string.canli_18), true, Canli_Fal.this);

            sendButton.setClickable(false);

        }

        @Override
        public void onPostExecute(String result) {

        }

        @Override
        public void onProgressUpdate(Void... voids) {

        }
    }

    /**
     * Continues the flow begun by requestPhotoPermission: 155 launches the camera for photoSlot,
     * 154 opens the multi-picker or the single pick 600 depending on useMultiPicker, and 159 moves
     * on to the CAMERA request. Each map is seeded with the key that is checked, so the lookup
     * always finds a value to compare and never unboxes null.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {


            case 155: {
                Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                // Reported results overwrite the seeded entry, so a denial here replaces the
                // default GRANTED.
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    // photoSlot 2–4 map to 200–400; any other value, slot 1 included, uses 100.
                    switch (photoSlot) {
                        case 2:
                            launchCamera(200);
                            break;
                        case 3:
                            launchCamera(300);
                            break;
                        case 4:
                            launchCamera(400);
                            break;
                        default:
                            launchCamera(100);
                    }
                } else {
                    Toast.makeText(this, getResources().getString(R.string.erisim_izin_ver), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 154: {
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // The key checked depends on the API level, matching what requestPhotoPermission
                // asked for.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                    perms.put(Manifest.permission.READ_MEDIA_IMAGES, PackageManager.PERMISSION_GRANTED);
                }else{
                    perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                }
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (perms.get(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                        if (useMultiPicker) {

                            if (Build.VERSION.SDK_INT >= 33) {
                                Intent intent = new Intent();
                                intent.setType("image/*");
                                intent.putExtra("android.provider.extra.PICK_IMAGES_MAX", 4);
                                intent.setAction("android.provider.action.PICK_IMAGES");
                                pickImagesLauncher.launch(intent);
                            } else {
                                openGalleryPicker();
                            }

                        } else {
                            pickFromGallery(600);
                        }
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.erisim_izin_ver), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        if (useMultiPicker) {

                            if (Build.VERSION.SDK_INT >= 33) {
                                Intent intent = new Intent();
                                intent.setType("image/*");
                                intent.putExtra("android.provider.extra.PICK_IMAGES_MAX", 4);
                                intent.setAction("android.provider.action.PICK_IMAGES");
                                pickImagesLauncher.launch(intent);
                            } else {
                                openGalleryPicker();
                            }

                        } else {
                            pickFromGallery(600);
                        }
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.erisim_izin_ver), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            // Read access granted here leads to requestPhotoPermission(155), and that grant then
            // launches the camera.
            case 159: {
                Map<String, Integer> perms = new HashMap<String, Integer>();
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                    perms.put(Manifest.permission.READ_MEDIA_IMAGES, PackageManager.PERMISSION_GRANTED);
                }else{
                    perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                }

                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (perms.get(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                        requestPhotoPermission(155);

                    } else {
                        Toast.makeText(this, getResources().getString(R.string.erisim_izin_ver), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        requestPhotoPermission(155);
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.erisim_izin_ver), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * A new AppHelper is made on every resume, so later code reading helper uses this fresh
     * instance.
     */
    @Override
    public void onResume() {
        super.onResume();
        helper = new AppHelper(this);
    }

    /**
     * Empties the per-user purchase flag stored under username plus productType; apply writes it
     * in the background.
     */
    public final void clearPreference(String productType){
        prefs.getString(new UserInfo(Canli_Fal.this).username + productType, "");

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(new UserInfo(Canli_Fal.this).username + productType, "");
        editor.apply();
    }


    /**
     * Writes savedBitmap as full-quality PNG to the given file and reports the outcome in a toast.
     * Nothing happens while savedBitmap is null, and any exception is reported as a failed save.
     */
    public final void saveBitmapToFile(File file) {
        if (savedBitmap != null) {
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                boolean successful = savedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                if (!successful) {
                    Toast.makeText(this, "Unable to save image to file.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "Saved image to: " + file.getPath(), Toast.LENGTH_LONG).show();
                }
                fileOutputStream.close();
            } catch (Exception ex) {
                Toast.makeText(this, "Unable to save image to file.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Opens the in-app CameraActivity; its four images come back under request code 2000.
     */
    public final void openCameraActivity() {
        Intent intent = new Intent(this, CameraActivity.class);
        startActivityForResult(intent, 2000);
    }

}
