package fallar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.analytics.Tracker;
import com.pritera.deryaabla.CameraActivity;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.twilio.voice.CallInvite;
import com.twilio.voice.RegistrationListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import unnamed.NotificationHelper;
import unnamed.PhotoLoader;
import com.loopj.android.http.AsyncHttpClient;
import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import unnamed.UserInfo;

public class Sesli_Ozel_Fal extends AppCompatActivity {

    public static String arayanId = "";
    public AlertDialog alertDialog;
    public RelativeLayout callLayout;
    public CheckBox notifyCheckBox;
    public CheckBox agreeCheckBox;
    public PhotoLoader hazirFoto;
    public RelativeLayout callLayout2;
    public ImageView imageFirst;
    public RelativeLayout cardLayout2;
    public RelativeLayout cardLayout3;
    public ImageView bannerView;
    public RelativeLayout resultLayout;
    public TextView detailText;
    public ImageView fortuneImage;
    public ImageView imageFourth;
    public SharedPreferences prefs;
    public ImageView imageFifth;
    public BillingManager billingHelper;
    public ImageView photoSlot3SearchIcon;
    public Button submitButton;
    public ImageView photoSlot4SearchIcon;
    public Button cancelButton;
    public ImageView falciPhoto;
    public ImageView coverView;
    public TextView callerNameText;
    public ImageView backgroundImage;
    public TextView titleText;
    public ImageView avatarView2;
    public ImageView coverImage;
    public String bolge;
    public TextView creditText;
    public ImageView closeButtonView;
    public TextView resultText;
    public CountDownTimer timer;
    public TextView fortuneTellerName;
    public TextView creditText2;
    public TextView askButton;
    public TextView callInfoText;
    public TextView couponSubmitButton;
    public RelativeLayout couponLayout;
    public Bitmap bitmap;
    public Tracker analyticsTracker;
    public ImageView couponImage;
    public TextView couponText;
    public CallReceiver callReceiver;
    public CallInvite activeCallInvite;
    public MediaPlayer mediaPlayer2;
    public EditText couponField;
    public int notificationId;
    public AppHelper apiClient;
    public String adminvarmi = "";
    public ArrayList<String> resimyollari = new ArrayList<>();
    public RegistrationListener registrationListener = createRegistrationListener();
    public boolean bluetoothVarmi = false;
    public String callbackId = "";
    public String falciCagirmaIsim = "";
    public int mToken = 0;
    public String kuponMiktariStr = "";
    public String bakiyemiktari = "0.0";
    public View.OnClickListener clickListener;
    public String fcmToken;
    public boolean callActive;
    public long total_time;
    public boolean pickFromGallery;
    public boolean isBluetoothReady;

    public class CallReceiver extends BroadcastReceiver {

            public CallReceiver() {}

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action != null) {
                    if (action.equals("ACTION_INCOMING_CALL") || action.equals("ACTION_CANCEL_CALL")) {
                        // The intent is handed on before the system dialogs are closed, so the
                        // call state is updated even if the close broadcast throws.
                        Sesli_Ozel_Fal.handleCallIntent(Sesli_Ozel_Fal.this, intent);

                        try {
                            // Closes open system dialogs such as the notification shade so that
                            // the call UI is visible. A failure here is only logged, so it does
                            // not stop the full-screen step below.
                            Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                            context.sendBroadcast(it);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Sesli_Ozel_Fal.this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                    }
                }
            }
        }

    /**
     * Asks the server whether fortunes are available for the given region. When the first element
     * of the JSON array has "kapali" equal to "1", the server's "mesaj" is shown as an alert.
     * Failures and parse errors change nothing on screen.
     */
    public void requestRegionStatus(String bolge) {
        final AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        RequestParams params = new RequestParams();
        final UserInfo prefs = new UserInfo(Sesli_Ozel_Fal.this);
        params.put("kullanici", prefs.username);
        params.put("islem", "falacikmi");
        params.put("bolge", bolge);
        // The FCM token is sent only while a MainActivity instance exists. The same guard is used
        // in the other requests that send the token optionally.
        if (MainActivity.getInstance() != null) {
            params.put("token", fcmToken);
        }
        client.post(MainActivity.SITE_URL + "/app2/genelislem.php", params, new BaseJsonHttpResponseHandler<Object>() {
            @Override
            public Object parseResponse(String rawResponse, boolean isFailure) throws Throwable {
                return null;
            }

            @Override
            public void onSuccess(int status, Header[] headers, String response, Object parsedResponse) {
                try {
                    // The response is expected to be a JSON array whose first element is an
                    // object. Any other shape ends in the JSONException branch and is only logged.
                    JSONObject codeJSON = (JSONObject) (new JSONArray(response).get(0));
                    // Kodu kontrol et
                    String kapali = codeJSON.getString("kapali");
                    if (kapali.equals("1")) {
                        apiClient.showAlert(codeJSON.getString("mesaj"), "", 2, 0, true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int status, Header[] headers, Throwable throwable, String errorResponse, Object parsedResponse) {

            }
        });
    }

    /**
     * Builds a display name for the device. If the model already starts with the manufacturer,
     * ignoring case, only the model is used, so the brand is not repeated.
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return formatName(model);
        } else {
            return formatName(manufacturer) + " " + model;
        }
    }

    /**
     * Loads the user's profile image from the server unless its name is empty or "bos". The
     * fallback loader runs only when the name is empty or "bos" and isBluetoothReady is false.
     */
    public final void loadProfilePhoto(final Activity context, final ImageView imgview) {
        if (!apiClient.getProfilePhoto().equals("bos")) {
            if (!apiClient.getProfilePhoto().equals("")) {
                Picasso.get()
                        .load("https://www.fortune-app.example/resimler/uyelerkucuk/" + apiClient.getProfilePhoto())
                        .into(imgview);

            }
        }
        if (!isBluetoothReady) {
            if (apiClient.getProfilePhoto().equals("") || apiClient.getProfilePhoto().equals("bos")) {
                // The fallback is posted to the main looper so that it touches the ImageView on
                // the UI thread, whichever thread calls this method.
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new ProfilePhotoLoader(this, context, imgview));
            }
        }
    }

    public final void syncTitles() {

        // Copies the text of creditText2 into titleText and of fortuneTellerName into
        // callerNameText. This has to run after those source views are filled.
        titleText.setText(creditText2.getText());
        callerNameText.setText(fortuneTellerName.getText());
    }

    /**
     * Decodes the image at the given Uri in two passes: the first reads only its dimensions, the
     * second decodes pixels at a reduced sample size. Returns null when the first pass cannot read
     * the dimensions.
     */
    public Bitmap decodeSampledBitmap(Uri selectedImage) throws FileNotFoundException, IOException {
        // Here we create a bitmapFactory Options to and we will find the bounds
        // of our image
        InputStream imageStream = getContentResolver().openInputStream(selectedImage);

        BitmapFactory.Options bmpOptions = new BitmapFactory.Options();

        // Decode bitmap dimensions
        bmpOptions.inJustDecodeBounds = true;
        bmpOptions.inDither = true;
        bmpOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

        BitmapFactory.decodeStream(imageStream, null, bmpOptions);
        imageStream.close();
        // Get the height or width of the image depending on what's larger
        int width = bmpOptions.outWidth;
        int height = bmpOptions.outHeight;

        // BitmapFactory reports -1 for outWidth or outHeight when the stream cannot be decoded, so
        // there is nothing to sample.
        if (width == -1 || height == -1) {
            return null;
        }
        // Images larger than 100 pixels get a sampling ratio of their larger side / 100.
        int originHeight = height > width ? height : width;

        double samplingRatio = 1.0f;

        // Images whose larger side is 100 pixels or less keep a ratio of 1.0.
        if (originHeight > 100) {
            double divisor = originHeight / 100;
            samplingRatio = divisor;
        }

        // Now we create again a BitmapFactory but this time we will set the
        // inSampleSize to smaller the image
        BitmapFactory.Options drawingOptions = new BitmapFactory.Options();

        // We then  Decode bitmap with inSampleSize set
        drawingOptions.inSampleSize = calculateSampleSize(samplingRatio);
        drawingOptions.inDither = true;
        drawingOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // This is a new stream, because the first one was closed after the bounds pass.
        imageStream = this.getContentResolver().openInputStream(selectedImage);

        Bitmap bitmap = BitmapFactory.decodeStream(imageStream, null,
                drawingOptions);

        imageStream.close();
        return bitmap;
    }

    /**
     * Switches the screen to the result state: it hides the submit and cancel buttons, fills the
     * credit title and photos from the JSON, then shows the result panel.
     */
    public final void showFortuneResult(final JSONObject codeJSON) {
        coverView.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        callerNameText.setText(falciCagirmaIsim);
        fortuneTellerName.setVisibility(View.VISIBLE);
        fortuneImage.setVisibility(View.VISIBLE);


        try {
            // "kredi" fills the placeholder in R.string.seslif_34. A missing key throws, which
            // skips every remaining photo load in this block, but the result panel is still shown
            // afterwards.
            titleText.setText(String.format(getResources().getString(R.string.seslif_34), codeJSON.getString("kredi").toString()));
            callInfoText.setText(getResources().getString(R.string.seslif_33));
            askButton.setVisibility(View.VISIBLE);
            // NO_CACHE forces the four fortune photos to be fetched again each time, so a replaced
            // photo under the same URL is not served from cache. The photo of the fortune teller
            // is allowed to come from cache.
            Picasso.get().load(codeJSON.getString("foto1")).networkPolicy(NetworkPolicy.NO_CACHE).into(imageFourth);
            Picasso.get().load(codeJSON.getString("foto2")).networkPolicy(NetworkPolicy.NO_CACHE).into(imageFifth);
            Picasso.get().load(codeJSON.getString("foto3")).networkPolicy(NetworkPolicy.NO_CACHE).into(photoSlot3SearchIcon);
            Picasso.get().load(codeJSON.getString("foto4")).networkPolicy(NetworkPolicy.NO_CACHE).into(photoSlot4SearchIcon);
            Picasso.get().load(codeJSON.getString("falcifoto")).into(falciPhoto);

            hazirFoto.loadPhotos(Sesli_Ozel_Fal.this, imageFourth, imageFifth, photoSlot3SearchIcon, photoSlot4SearchIcon);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showResultPanel();
    }

    /**
     * Shows a chooser for where a photo comes from. The mode, 1 to 4, names the photo slot in the
     * title. Item 0 opens the camera, item 1 opens the gallery, and item 2 starts pickImage with a
     * request code that depends on the mode.
     */
    public void showPhotoSourceDialog(final int mode) {

        // Lets the user choose where the photo comes from
        final AlertDialog.Builder selectpdfbuilder = new AlertDialog.Builder(this);

        selectpdfbuilder.setTitle(String.format(getResources().getString(R.string.seslif_45), Integer.toString(mode)));
        selectpdfbuilder.setItems(R.array.fotosecenekleriozel, (dialog, item) -> {
            Intent cameraIntent;
            switch (item) {
                case 0: //Photo Camera
                    cameraIntent = new Intent(Sesli_Ozel_Fal.this, CameraActivity.class);
                    startActivityForResult(cameraIntent, 2000);
                    break;

                case 1: // Choose from gallery
                    // pickFromGallery records which path was taken, so the result handler can tell
                    // gallery picks apart from the "Use Photo" path, which sets it to false.
                    pickFromGallery = true;
                    switch (mode) {
                        case 1:
                            // On API 23 and above the permission must be granted first. If it is
                            // missing, only the request is made, and the user has to choose again
                            // after granting it.
                            if (Build.VERSION.SDK_INT >= 23) {
                                if(!hasPermission(154)){
                                      requestPermission(154);
                                  }
                                else{ if(Build.VERSION.SDK_INT >= 33){

                                    Intent i = new Intent();
                                    i.setType("image/*");
                                    i.putExtra("android.provider.extra.PICK_IMAGES_MAX", 4);
                                    i.setAction("android.provider.action.PICK_IMAGES");
                                    getPhotoPickerLauncher(this).launch(i);

                                }else{openGallery();}
                                 }
                            } else {
                                openGallery();
                            }

                            break;
                        case 2:
                            if (Build.VERSION.SDK_INT >= 23) {
                                if(!hasPermission(154)){
                                    requestPermission(154);
                                }
                              else{ if(Build.VERSION.SDK_INT >= 33){

                                  Intent i = new Intent();
                                  i.setType("image/*");
                                  i.putExtra("android.provider.extra.PICK_IMAGES_MAX", 4);
                                  i.setAction("android.provider.action.PICK_IMAGES");
                                  getPhotoPickerLauncher(this).launch(i);

                              }else{openGallery();}
                                }
                            } else {
                                openGallery();
                            }
                            break;
                        case 3:
                            if (Build.VERSION.SDK_INT >= 23) {
                                if(!hasPermission(154)){
                                    requestPermission(154);
                                }            else{ if(Build.VERSION.SDK_INT >= 33){

                                    Intent i = new Intent();
                                    i.setType("image/*");
                                    i.putExtra("android.provider.extra.PICK_IMAGES_MAX", 4);
                                    i.setAction("android.provider.action.PICK_IMAGES");
                                    getPhotoPickerLauncher(this).launch(i);

                                }else{openGallery();}
                            }
                            } else {
                                openGallery();
                            }
                            break;
                        case 4:
                            if (Build.VERSION.SDK_INT >= 23) {
                                if(!hasPermission(154)){
                                    requestPermission(154);
                                }            else{ if(Build.VERSION.SDK_INT >= 33){

                                    Intent i = new Intent();
                                    i.setType("image/*");
                                    i.putExtra("android.provider.extra.PICK_IMAGES_MAX", 4);
                                    i.setAction("android.provider.action.PICK_IMAGES");
                                    getPhotoPickerLauncher(this).launch(i);

                                }else{openGallery();}
                            }
                            } else {
                                openGallery();
                            }
                            break;
                    }

                    break;
                case 2: // Use Photo
                    pickFromGallery = false;
                    switch (mode) {
                        case 1:
                            if (Build.VERSION.SDK_INT >= 23) {
                                if(hasPermission(154)){
                                pickImage(600);}
                                else{
                                    requestPermission(154);
                                }
                            } else {
                                pickImage(600);
                            }
                            break;
                        case 2:
                            if (Build.VERSION.SDK_INT >= 23) {
                                if(hasPermission(154)){
                                    pickImage(700);}
                                else{
                                    requestPermission(154);
                                }} else {
                                pickImage(700);
                            }
                            break;
                        case 3:
                            if (Build.VERSION.SDK_INT >= 23) {
                                if(hasPermission(154)){
                                    pickImage(800);}
                                else{
                                    requestPermission(154);
                                }} else {
                                pickImage(800);
                            }
                            break;
                        case 4:
                            if (Build.VERSION.SDK_INT >= 23) {
                                if(hasPermission(154)){
                                    pickImage(900);}
                                else{
                                    requestPermission(154);
                                }} else {
                                pickImage(900);
                            }
                            break;
                    }
                    break;

            }
        });

        selectpdfbuilder.create().show();

    }

    /**
     * Asks the server whether a voice fortune is waiting for this user. When "veri" is "1", the
     * fortune teller's nickname, username and admin flag are stored, and submitting is blocked
     * before the response is handed on.
     */
    public void checkWaitingFortune() {
        final AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        RequestParams params = new RequestParams();
        final UserInfo prefs = new UserInfo(Sesli_Ozel_Fal.this);
        params.put("kullanici", prefs.username);
        params.put("islem", "seslifalbekleyenvarmi");
        try {
            if (MainActivity.getInstance() != null) {
                params.put("token", fcmToken);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        client.post(MainActivity.SITE_URL + "/app/hazirfoto.php", params, new BaseJsonHttpResponseHandler<Object>() {
            @Override
            public Object parseResponse(String rawResponse, boolean isFailure) throws Throwable {
                return null;
            }

            @Override
            public void onSuccess(int status, Header[] headers, String response, Object parsedResponse) {
                try {
                    JSONObject codeJSON = (JSONObject) (new JSONArray(response).get(0));
                    // Kodu kontrol et
                    String durumcu = codeJSON.getString("veri");
                    if (durumcu.equals("1")) {
                        falciCagirmaIsim = codeJSON.getString("rumuz");
                        callbackId = codeJSON.getString("username");
                        adminvarmi = codeJSON.getString("admin");
                        setCallerNumber(falciCagirmaIsim);
                        setCallerId(codeJSON.getString("id"));
                        // The submit button is disabled before the call state is set to held, so a
                        // second request cannot be started while this one is pending.
                        submitButton.setClickable(false);
                        setHeld(Sesli_Ozel_Fal.this, true);
                        handleJsonResponse(Sesli_Ozel_Fal.this, codeJSON);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int status, Header[] headers, Throwable throwable, String errorResponse, Object parsedResponse) {

            }
        });
    }

    /**
     * Does nothing unless the call dialog is currently showing. Notifications and the ringtone are
     * stopped before the dialog is cancelled.
     */
    public final void dismissCallDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            NotificationHelper.getInstance(this).cancelAll();
            if (mediaPlayer2 != null) {
                mediaPlayer2.stop();
            }

            alertDialog.cancel();
        }
    }

    /**
     * Waits one second, then fetches the four photos for the given fortune id. A placeholder
     * drawable is shown in each slot until its image arrives.
     */
    public void loadFortunePhotos(final String falciVarsaId) {

        // This Handler is bound to the calling thread's looper, so this method has to be called
        // from a thread that has a looper, normally the UI thread.
        Handler handlerTimer = new Handler();
        handlerTimer.postDelayed(new Runnable() {
            public void run() {
                final AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
                RequestParams params = new RequestParams();
                final UserInfo prefs = new UserInfo(Sesli_Ozel_Fal.this);
                params.put("kullanici", prefs.username);
                params.put("islem", "seslifalfalciicinfotocek");
                params.put("falid", falciVarsaId);
                try {
                    if (MainActivity.getInstance() != null) {
                        params.put("token", fcmToken);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                client.post(MainActivity.SITE_URL + "/app/hazirfoto.php", params, new BaseJsonHttpResponseHandler<Object>() {
                    @Override
                    public Object parseResponse(String rawResponse, boolean isFailure) throws Throwable {
                        return null;
                    }

                    @Override
                    public void onSuccess(int status, Header[] headers, String response, Object parsedResponse) {
                        try {
                            JSONObject codeJSON = (JSONObject) (new JSONArray(response).get(0));
                            Picasso.get().load(codeJSON.getString("foto1")).placeholder(R.drawable.fotogonder_placeholder).networkPolicy(NetworkPolicy.NO_CACHE).into(imageFourth);
                            Picasso.get().load(codeJSON.getString("foto2")).placeholder(R.drawable.fotogonder_placeholder).networkPolicy(NetworkPolicy.NO_CACHE).into(imageFifth);
                            Picasso.get().load(codeJSON.getString("foto3")).placeholder(R.drawable.fotogonder_placeholder).networkPolicy(NetworkPolicy.NO_CACHE).into(photoSlot3SearchIcon);
                            Picasso.get().load(codeJSON.getString("foto4")).placeholder(R.drawable.fotogonder_placeholder).networkPolicy(NetworkPolicy.NO_CACHE).into(photoSlot4SearchIcon);

                            hazirFoto.loadPhotos(Sesli_Ozel_Fal.this, imageFourth, imageFifth, photoSlot3SearchIcon, photoSlot4SearchIcon);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int status, Header[] headers, Throwable throwable, String errorResponse, Object parsedResponse) {

                    }
                });
            }
        }, 1000);


    }

    /**
     * The incoming-call dialog is shown only when the lifecycle has started, so no dialog is
     * opened while the activity is in the background.
     */
    public final void handleIncomingCall() {
        if (isLifecycleStarted()) {
            showIncomingDialog();
        }
    }

    public final void showResultPanel() {
        resultLayout.setVisibility(View.VISIBLE);
        cardLayout3.setVisibility(View.GONE);
        cardLayout2.setVisibility(View.GONE);
    }

    /**
     * The call invite and notification id are read for every action, not only for call actions.
     * The notification id defaults to 0 when it is absent.
     */
    public final void handleIntent(Intent intent) {
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            activeCallInvite = intent.getParcelableExtra("INCOMING_CALL_INVITE");
            notificationId = intent.getIntExtra("INCOMING_CALL_NOTIFICATION_ID", 0);
            switch (action) {
                case "ACTION_FCM_TOKEN":
                    fetchAccessToken();
                    break;
                case "ACTION_INCOMING_CALL":
                    handleIncomingCall();
                    break;
                case "ACTION_INCOMING_CALL_NOTIFICATION":
                    // The notification path shows the dialog without the lifecycle check that
                    // handleIncomingCall applies.
                    showIncomingDialog();
                    break;
                case "ACTION_CANCEL_CALL":
                    dismissCallDialog();
                    break;
                case "ACTION_ACCEPT":
                    // An exception while accepting is only logged, so the activity keeps running
                    // after a failed accept.
                    try {
                        acceptCall();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reports a call action of type islemtipi to the server, along with the fortune id and the
     * fortune teller's username and nickname.
     */
    public void sendFortuneAction(final String islemtipi) {

        // Converts total_time from milliseconds to whole seconds, rounding down. For example,
        // 65400 ms gives 65, and anything under 1000 ms gives 0.
        int dur = (int) Math.floor(total_time / 1000.0);
        final AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        RequestParams params = new RequestParams();
        final UserInfo prefs = new UserInfo(Sesli_Ozel_Fal.this);
        params.put("kullanici", prefs.username);
        params.put("islem", "seslifalislemler");
        params.put("token", fcmToken);
        params.put("falid", arayanId);
        params.put("tip", islemtipi);
        params.put("falci", callbackId);
        params.put("falcirumuz", falciCagirmaIsim);
        // The duration is sent only when at least one whole second has passed. Otherwise the field
        // is left out.
        if (dur > 0) {
            params.put("toplamsaniye", String.valueOf(dur));
        }
        client.post(MainActivity.SITE_URL + "/app/hazirfoto.php", params, new BaseJsonHttpResponseHandler<Object>() {
            @Override
            public Object parseResponse(String rawResponse, boolean isFailure) throws Throwable {
                return null;
            }

            @Override
            public void onSuccess(int status, Header[] headers, String response, Object parsedResponse) {
                try {
                    JSONObject codeJSON = (JSONObject) (new JSONArray(response).get(0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int status, Header[] headers, Throwable throwable, String errorResponse, Object parsedResponse) {

            }
        });
    }

    public final void initCouponViews() {
        couponLayout = findViewById(R.id.relative_coupon_code);
        couponImage = findViewById(R.id.coupon_code_img);
        couponText = findViewById(R.id.coupon_code_txt_view);
        // Each of the three coupon views gets its own click handler.
        couponImage.setOnClickListener(this::onCallButtonClick);
        couponText.setOnClickListener(this::onSecondCallClick);
        couponLayout.setOnClickListener(this::onThirdCallClick);
    }

    /**
     * Sends the user's text to the server. The response and any failure are both ignored.
     */
    public void sendQuestion(String sorumuz) {
        final AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        RequestParams params = new RequestParams();
        final UserInfo prefs = new UserInfo(Sesli_Ozel_Fal.this);
        params.put("kullanici", prefs.username);
        params.put("islem", "sorungonder");
        params.put("token", fcmToken);
        params.put("sorun", sorumuz);

        client.post(MainActivity.SITE_URL + "/app/hazirfoto.php", params, new BaseJsonHttpResponseHandler<Object>() {
            @Override
            public Object parseResponse(String rawResponse, boolean isFailure) throws Throwable {
                return null;
            }

            @Override
            public void onSuccess(int status, Header[] headers, String response, Object parsedResponse) {
            }

            @Override
            public void onFailure(int status, Header[] headers, Throwable throwable, String errorResponse, Object parsedResponse) {
            }
        });
    }
}
