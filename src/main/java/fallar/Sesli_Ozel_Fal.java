/*
 * Collects four photos, a few profile choices and an intention text, posts them with the chosen
 * fortune teller's details to the server, and then runs a Twilio Voice call between the user and
 * that teller. onCreate binds the views (several fields point at the same view ids), wires the
 * submit checks, registers a local broadcast receiver and starts the token chain: access token,
 * then FCM token, then Voice registration. Photos reach bitmap1 to bitmap4 and photoCount through
 * onActivityResult or the picker launcher callback, and processRequest reads them when
 * FortuneSaveTask sends the order. Call progress runs through the Call.Listener from
 * createCallListener into startFortune, pauseFortune and setupCallButton, while sendFortuneAction
 * reports each step and the talk time to the server. Static accessors and currentInstance let
 * other classes read and set the shared call flags.
 */
package fallar;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.ActivityResult;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.analytics.Tracker;
import com.pritera.deryaabla.R;
import com.twilio.voice.Call;
import com.twilio.voice.CallInvite;
import com.twilio.voice.RegistrationListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

import unnamed.AppHelper;
import unnamed.ConnectionChecker;
import unnamed.PhotoLoader;
import unnamed.PickContract;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.Ion;
import unnamed.ResultCallback;
import unnamed.ResultLauncher;
import unnamed.UserInfo;
import android.annotation.SuppressLint;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.os.SystemClock;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import com.pritera.deryaabla.CameraActivity;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;
import java.io.FileOutputStream;
import android.widget.PopupMenu;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.pritera.deryaabla.FalciSec;
import com.pritera.deryaabla.MainActivity;
import com.loopj.android.http.RequestParams;
import com.twilio.voice.CallException;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONException;
import unnamed.FullScreenPermissions;
import androidx.core.content.FileProvider;
import androidx.core.content.ContextCompat;
import unnamed.SoundPoolManager;
import com.esafirm.imagepicker.features.ImagePicker;
import com.loopj.android.http.AsyncHttpClient;
import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import org.apache.http.message.BasicNameValuePair;
import unnamed.EventLogger;
import unnamed.GiftBalloonHelper;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import java.io.FileNotFoundException;
import java.io.InputStream;
import androidx.core.app.NotificationManagerCompat;
import android.database.Cursor;
import android.os.Environment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import com.esafirm.imagepicker.model.Image;
import com.twilio.voice.ConnectOptions;
import com.twilio.voice.Voice;
import tvo.webrtc.voiceengine.WebRtcAudioUtils;
import android.view.WindowManager;
import android.widget.Spinner;
import androidx.core.app.NotificationManagerCompat;
import com.google.android.gms.analytics.HitBuilders;
import com.pritera.deryaabla.AnalyticsApplication;
import com.yarolegovich.lovelydialog.LovelyTextInputDialog;
import unnamed.TokenHelper;
import android.content.IntentFilter;
import android.os.AsyncTask;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.twilio.voice.RegistrationException;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import org.apache.http.NameValuePair;
import androidx.core.app.ActivityCompat;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static android.Manifest.permission.RECORD_AUDIO;

public class Sesli_Ozel_Fal extends AppCompatActivity {

    /**
     * Inner receiver registered through LocalBroadcastManager in registerCallReceiver and removed
     * in onPause. Its filter also lists ACTION_FCM_TOKEN, but onReceive acts on the incoming-call
     * and cancel actions only, so a token broadcast arriving here has no effect. Being an inner
     * class, it reaches the activity's window and handleIntent directly.
     */
    public class CallReceiver extends BroadcastReceiver {
        public CallReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {


            // The action can be null for an intent built without one, which is why the check below
            // tests for null before comparing.
            String action = intent.getAction();

            // handleIntent reads the invite and notification id from this same intent before
            // dispatching on its action, so the incoming dialog shows the invite that came with
            // this broadcast.
            if (action != null && (action.equals("ACTION_INCOMING_CALL") || action.equals("ACTION_CANCEL_CALL"))) {
                /*
                 * If the invite notification event was received while the activity is in foreground,
                 * update the UI.
                 */
                handleIntent(intent);

                try {

                    // Asks the system to close open panels such as the notification shade so the
                    // call dialog is not hidden behind them; newer platform versions can throw for
                    // this broadcast, and the catch keeps that from stopping the receiver.
                    Intent closeIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                    context.sendBroadcast(closeIntent);

                } catch (Exception e) {

                    e.printStackTrace();

                }

                // Hides the status bar through the outer activity's window once the call intent
                // has been handled, matching what acceptCall does after accepting.
                Sesli_Ozel_Fal.this.getWindow().
                        getDecorView().
                        setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * callerNumber, callerName and callerId are static, so every instance shares them and they
     * outlive a single screen; they are written from invite parameters, from checkWaitingFortune
     * and from processRequest after a successful send.
     */
    public static String callerNumber = "";
    /**
     * Set to this in onCreate and returned by getInstance, which lets other classes reach the
     * running screen.
     */
    public static Sesli_Ozel_Fal currentInstance;
    public static String callerName = "";
    public static String callerId = "";
    public NotificationManager notificationManager;
    public AlertDialog alertDialog;
    public ArrayAdapter<String> primaryAdapter;
    public PowerManager powerManager;
    public ArrayAdapter<String> secondaryAdapter;
    /**
     * Created in onCreate only when the device reports a proximity sensor. It is acquired in
     * onConnected and onRinging and released in onDisconnected, and each of those checks
     * hasProximitySensor first, so devices without the sensor never touch a null lock.
     */
    public PowerManager.WakeLock proximityWakeLock;
    public ArrayAdapter<String> tertiaryAdapter;
    public LinearLayout contentLayout;
    public TextView headerText;
    public RelativeLayout resultLayout;
    public TextView detailText;
    public RelativeLayout cardLayout1;
    public CheckBox notifyCheckBox;
    public ImageView fortuneImage;
    public CheckBox agreeCheckBox;
    public TextView fortuneTellerName;
    public AlertDialog confirmDialog;
    public TextView callInfoText;
    public AlertDialog infoDialog;
    public TextView messageText;
    public ImageView closeButtonView;
    public MediaPlayer mediaPlayer;
    public PhotoLoader photoLoader;
    public RelativeLayout cardLayout2;
    /**
     * Credit price of the chosen teller, read and written through getSelectedSlot and
     * setSelectedSlot. It is set from the FalciSec result, lowered by a valid coupon, compared
     * with the credit balance before sending, sent as kredimiktari and subtracted from the balance
     * after a successful send.
     */
    public int statusCode;
    public ImageView falciImage;
    public RelativeLayout cardLayout3;
    public ImageView photo2;
    public RelativeLayout callLayout2;
    public ImageView photo3;
    public RelativeLayout callLayout;
    public ProgressDialog progressDialog;
    public ImageView imageSecond;
    public TextView galleryPhotoLabel;
    public ImageView avatarView;
    public ImageView imageFourth;
    public SharedPreferences prefs;
    public ImageView imageFifth;
    public ImageView photoSlot3SearchIcon;
    public ImageView photoSlot4SearchIcon;
    public Button cancelButton;
    public ImageView basketIcon;
    public ImageView bannerView;
    public TextView callerNameText;
    public ImageView backgroundImage;
    public TextView titleText;
    public ImageView coverImage;
    public ImageView coverView;
    public String telefon;
    public TextView creditText;
    public ImageView falciPhoto;
    public String gender;
    public TextView creditText2;
    public CountDownTimer countDownTimer;
    public TextView partnerYesText;
    /**
     * Not used by any code on this screen.
     */
    public Bitmap selectedBitmap;
    public TextView elapsedText;
    public Uri imageUri;
    public TextView resultText;
    public Chronometer callChronometer;
    public EditText messageInput;
    public TextView readyPhotoLabel;
    public String couponCode;
    public TextView saveInfoText;
    public TextView infoText;
    public TextView callStatusText;
    public RelativeLayout giftCreditLayout;
    public Bitmap photoBitmap;
    public Tracker analyticsTracker;
    public ImageView giftImage;
    public Bitmap bitmap2;
    public TextView giftTitleText;
    public Bitmap bitmap3;
    public CallReceiver callReceiver;
    public TextView giftDescriptionText;
    public Bitmap bitmap4;
    /**
     * Invite taken from the last intent that handleIntent processed; acceptCall,
     * rejectIncomingCall and showIncomingDialog all read it.
     */
    public CallInvite incomingInvite;
    public MediaPlayer mediaPlayer2;
    /**
     * Current Voice call, set by startCall and replaced in onConnected; disconnectCall ends it and
     * sets it back to null so a second disconnect does nothing.
     */
    public Call activeCall;
    public EditText couponInput;
    /**
     * Notification id that came with the invite; acceptCall cancels it and acceptIncomingCall
     * forwards it to the notification service.
     */
    public int notificationId;
    public boolean isInviteHandled;
    public ConnectionChecker connectionChecker;
    public AppHelper appHelper;
    public String accessToken;
    public LayoutInflater layoutInflater;
    public AudioManager audioManager;
    public String resultMessage = "";
    public int pickState = 0;
    public String fortuneNote = "";
    public String couponValue = "";
    /**
     * Number of photo slots filled; the submit check needs at least 4. Batch picks and ready
     * photos set it to 4, each single camera or gallery pick adds 1, and opening ready or gallery
     * photo mode resets it to 0.
     */
    public int photoCount = 0;
    public int selectedIndex = 0;
    public String screenName = "sesli_fal";
    public ArrayList<String> primaryItems = new ArrayList<>();
    public ArrayList<String> secondaryItems = new ArrayList<>();
    public ArrayList<String> tertiaryItems = new ArrayList<>();
    /**
     * Name of the connected headset, filled by bluetoothListener and used as the label of the
     * third audio-route item; "x" stands for no device.
     */
    public String btDeviceName = "x";
    public ArrayList<String> extraItems = new ArrayList<>();
    public String photoPath = "";
    public boolean microphoneMuted = false;
    /**
     * Set true in onConnected and read back through isWaitingForAnswer; onConnectFailure uses it
     * to tell whether the call ever connected.
     */
    public boolean callConnected = false;
    /**
     * Built during field initialisation, so its callbacks capture this instance; registerFcmToken
     * hands it to Voice.register.
     */
    public RegistrationListener registrationListener = registrationListener();
    public boolean isBluetoothReady = false;
    public String identity = "";
    public int selectedOption = -2;
    public boolean isBluetoothScoOn = false;
    public boolean headsetConnected = false;
    public boolean hasProximitySensor = false;
    public String contact_no = "";
    public String contact_no2 = "";
    /**
     * A StrictMode policy that permits every operation; each background task installs it on its
     * own thread before making network requests.
     */
    public StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    public int creditCount = 0;
    public int generalCoupon = 0;
    public String faceImage = "";
    public String creditBalance = "0.0";
    public boolean couponEnabled = false;
    /**
     * Link opened by onVideoClick; onCreate takes it from MainActivity's couponActive value when
     * that value is not empty.
     */
    public String videoUrl = "";
    public View.OnClickListener startClickListener;
    public View.OnClickListener saveImageClickListener;
    /**
     * Username of the chosen teller. It is the call target in startCall and is sent as the falci
     * field with server actions; an empty value changes the wording and buttons of the hang-up
     * dialog in startFortune.
     */
    public String callbackId;
    /**
     * Backs isCallActive and setCallActive; the mute button flips it and then sets the microphone
     * mute to the new value.
     */
    public boolean callActive;
    /**
     * True after an incoming call is accepted. setupCallButton refuses to place an outgoing call
     * while it is set, and onDisconnected clears it.
     */
    public boolean answered;
    /**
     * Talk time summed over all call legs by pauseFortune; sendFortuneAction reports it as whole
     * seconds.
     */
    public long elapsedMillis;
    /**
     * Set by checkWaitingFortune when the server reports a waiting order; it is read only through
     * isHeld2.
     */
    public boolean held;
    /**
     * Read and written through isBusy and applyWaitingState; onConnected sets it, onConnectFailure
     * and onDisconnected clear it.
     */
    public boolean busy;
    /**
     * Sent as tekrarara with the next availability check in setupCallButton's listener and reset
     * to "0" right after sending; the retry action of the hang-up dialog sets it to "1".
     */
    public String activePlanId;
    /**
     * Parameters sent with Voice.connect. The keys id and isim match the keys that acceptCall and
     * createIncomingCallDialog read from an invite's custom parameters.
     */
    public HashMap<String, String> callParams;
    public boolean shownOnce;
    public String busyMessage;
    /**
     * Launches the system multi-photo picker on Android 13 and above. Its callback fills both
     * thumbnail rows and bitmap1 to bitmap4 only when exactly four images come back.
     */
    public ResultLauncher<Intent> imagePickerLauncher;
    public String pendingAction;
    /**
     * Headset profile listener: on connect it stores the name of the last connected device and
     * closes the proxy at once; on disconnect it resets the name to "x".
     */
    public BluetoothProfile.ServiceListener bluetoothListener;
    /**
     * Guards registerCallReceiver and unregisterCallReceiver so the receiver is added at most once
     * and removed only after being added.
     */
    public boolean receiverRegistered;
    /**
     * NORMAL DEĞİŞKENLER
     */

    public String lastMessage = "";
    public String greeting;
    public String logTag = "sesli_fal";
    public Bitmap bitmap;
    public ArrayList<String> photoList = new ArrayList<>();
    public ImageView avatarView2;
    public EditText couponField;
    public ImageView iconImage;
    public TextView callStateText;
    public boolean isHeld;
    public AlertDialog activeDialog;
    /**
     * Created at field initialisation; startCall and acceptCall both hand this same listener to
     * the SDK, so outgoing and accepted calls share one set of callbacks.
     */
    public Call.Listener callListener = createCallListener();
    public Chronometer chronometer;
    /**
     * Audio mode saved when call audio starts and restored when it stops; it holds MODE_INVALID
     * until the first call.
     */
    public int connectionState = AudioManager.MODE_INVALID;

    public boolean isWaitingForAnswer;
    public boolean callEnded;

    public boolean callActive2 = false;
    public String falciNick = "";
    /**
     * Shared helper for server messages, preferences and store access. onCreate assigns the same
     * object to appHelper, but onResume replaces apiClient with a fresh instance, after which the
     * two fields hold different objects.
     */
    public AppHelper apiClient;
    /**
     * The AsyncTasks cancel themselves in onPreExecute unless its status equals 1.
     */
    public ConnectionChecker accountState;

    /**
     * Set to 1 once a coupon validates and sent as isCouponUsed with the order.
     */
    public int attemptCount = 0;
    public String cardTitle;

    public View.OnClickListener clickListener;
    /**
     * Canceled when a call starts, pauses or is abandoned while ringing; every cancel site checks
     * it for null first.
     */
    public CountDownTimer countdownTimer;

    public View.OnClickListener endListener;

    public ArrayList<String> ageOptions = new ArrayList<>();
    public ArrayAdapter<String> ageAdapter;
    public ArrayList<String> fortuneList = new ArrayList<>();
    public ArrayAdapter<String> adapter;
    public ArrayList<String> fortuneTypes = new ArrayList<>();
    public ArrayAdapter<String> genderAdapter;
    /**
     * Teller id from FalciSec or from the waiting-order response. An empty value means no teller
     * is chosen yet, so submit opens FalciSec instead of sending.
     */
    public String adminFlag = "";
    public boolean isBusy = false;
    public PhotoLoader eventHelper;
    public AlertDialog errorDialog;

    public boolean isCallActive = false;
    public int elapsedSeconds;
    public int photoIndex = 0;
    public int retryCount = 0;
    public boolean callPending;
    public static String nickname = "";
    public ArrayAdapter<String> itemsAdapter;
    public CheckBox infoCheckBox;
    public CheckBox dontSaveCheckBox;
    public int creditAmount;
    public ImageView imageView1;
    public RelativeLayout infoLayout;
    public ImageView imageView2;
    public ImageView imageView3;
    public ImageView iconView1;
    public ImageView iconView2;
    public Button submitButton;
    public ImageView successImage;
    /**
     * Holds the app versionCode as text for notifyFortuneTeller's request body.
     */
    public String authCode;
    public TextView freeFortuneText;
    public TextView sentInfoText;
    /**
     * EditText for the intention, bound to the same view as intentInput; processRequest reads the
     * text from this field.
     */
    public EditText intent;
    public TextView statusText;
    public TextView couponSubmitButton;
    public AudioManager myAudioManager;
    public String fortuneTeller = "";
    public int state = 0;
    public String actionName = "sesli_fal";
    public ArrayList<String> items = new ArrayList<>();
    public String orderId = "";
    /**
     * When true, a successful send does not subtract the price from the credit balance;
     * processRequest resets it to false after each successful send.
     */
    public boolean skipCreditDeduction = false;
    public boolean fortuneSent = false;
    public String pendingToken = "";
    public String couponCode2 = "";
    /**
     * Coupon rate string returned by the coupon check and sent as couponRate; it stays "0.0" when
     * no coupon was applied.
     */
    public String balance = "0.0";
    /**
     * Set after the first coupon reply; from then on checkCoupon no longer makes the coupon views
     * unclickable before sending its request.
     */
    public boolean couponChecked = false;
    public String busyPreference;
    /**
     * Message part of the send reply, that is the text after the one-character result code.
     */
    public String responseMessage;

    public static String arayanId = "";
    public PhotoLoader hazirFoto;
    public ImageView imageFirst;
    /**
     * Used when a purchase result with request code 1001 arrives, to query the inventory again.
     */
    public BillingManager billingHelper;
    public String bolge;
    public CountDownTimer timer;
    public TextView askButton;
    public RelativeLayout couponLayout;
    public ImageView couponImage;
    public TextView couponText;
    public CallInvite activeCallInvite;
    public String adminvarmi = "";
    public ArrayList<String> resimyollari = new ArrayList<>();
    public boolean bluetoothVarmi = false;
    public String falciCagirmaIsim = "";
    public int mToken = 0;
    public String kuponMiktariStr = "";
    public String bakiyemiktari = "0.0";
    public long total_time;
    public boolean pickFromGallery;
    /**
     * Static copy of the chosen teller's nick, written when FalciSec returns.
     */
    public static String selectedFortuneTellerNick = "";
    public static String fortuneId = "";
    public RelativeLayout stepLayout1;
    public int fortuneTellerCredit;
    public ImageView photo1;
    public RelativeLayout stepLayout2;
    public RelativeLayout stepLayout3;
    public ImageView photo4;
    public ImageView fortuneTellerImage;
    public ImageView previewPhoto1;
    public ImageView previewPhoto2;
    public ImageView previewPhoto3;
    public Button sendButton;
    public ImageView previewPhoto4;
    public Button chooseFortuneTellerButton;
    public ImageView previewFortuneTellerImage;
    public TextView previewNickText;
    public TextView previewCreditText;
    public TextView nickText;
    public Uri cameraImageUri;
    public String readyPhoto1;
    public String readyPhoto2;
    public String readyPhoto3;
    public String readyPlate;
    public Bitmap bitmap1;
    /**
     * 1 when the server's ready-made photos are chosen. processRequest then sends their file names
     * instead of encoded bitmaps, and the submit check skips the test for null bitmaps.
     */
    public int usingReadyPhotos = 0;
    public String fortuneTellerImageUrl = "";
    public String productId = "sesli_fal";
    public boolean isCalling = false;
    public String fortuneTellerUsername = "";
    public String fortuneTellerNick = "";
    public boolean callFinished = false;
    /**
     * Busy value from the FalciSec result. "1" skips notifyFortuneTeller, and the value is sent as
     * mesgulolduguhalde with the order.
     */
    public String busyState;
    public RelativeLayout scrollLayout;
    public TextView title;
    public ImageView callFortuneTellerImage;
    public TextView callFortuneTellerName;
    public TextView callCreditText;
    public ImageView muteButton;
    public String cardSubtitle;
    public EditText intentInput;
    public TextView personInfoText;
    public TextView fortuneSearchLabel;
    public TextView couponLinkView;
    public String selectionInfo = "";
    public String callState = "";
    /**
     * 32 is the platform value of PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK. onCreate tries to
     * read the field by reflection and keeps 32 if the lookup throws.
     */
    public int proximityWakeLockFlag = 32;
    public boolean micMuted = false;
    public boolean answered2 = false;
    public String extraInfo = "";
    public String couponCode3 = "";
    /**
     * Request codes shared by hasPermission, requestPermission and onRequestPermissionsResult: 154
     * image reading for picks, 155 camera, 156 microphone, 159 image reading for saving.
     */
    private static final int REQUEST_IMAGE = 154;
    private static final int REQUEST_IMAGE_CAMERA = 155;
    private static final int REQUEST_PERMISSION_MICROPHONE_CODE=156;
    private static final int SAVE_REQUEST_PERMISSION_EXTERNAL_CODE=159;
    public CheckBox checkBox;
    public ImageView previewImage;
    public RelativeLayout rootLayout;

    /**
     * Set to 1 by the background tasks on any failure; fallarAcikmi's onPostExecute shows the
     * generic error and sets it back to 0.
     */
    public int errorFlag = 0;

    /**
     * Filled by registerFcmToken once Firebase returns a token; requests sent before that carry a
     * null token.
     */
    public String fcmToken;

    public ImageView resultImage;
    public String cachedResult;

    /**
     * Sets initial values and builds the start and save click listeners, the picker launcher and
     * the headset listener before onCreate runs. These lambdas capture this instance, so they act
     * on the fields of the screen that created them.
     */
    public Sesli_Ozel_Fal() {
        startClickListener = view -> onStartClick(view);
        saveImageClickListener = view -> onSaveImageClick(view);
        callbackId = "";
        callActive = false;
        answered = false;
        elapsedMillis = 0L;
        held = false;
        busy = false;
        activePlanId = "0";
        callParams = new HashMap<>();
        shownOnce = false;
        busyMessage = "0";
        imagePickerLauncher = new ResultLauncher<>(this,
                new PickContract(),
                new ResultCallback<ActivityResult>() {


                    @Override
                    public void onResult(ActivityResult result) {

                        // Any other result code, including the user backing out of the picker,
                        // shows the generic error toast.
                        if (result.getResultCode() == RESULT_OK) {
                            Intent data = result.getData();

                            // Check that the response is a good one

                            if (data != null && data.getClipData() != null) {
                                // A result without ClipData falls through and changes nothing.
                                ClipData clipData = data.getClipData();
                                int item = clipData.getItemCount();

                                // Exactly four images are required; any other count shows a toast
                                // and leaves the slots as they were.
                                if (item == 4) {


                                    try {
                                        // Each URI is decoded with downsampling by
                                        // decodeSampledBitmap and then stretched to 250x250 by
                                        // scaleBitmap. The same four URIs are decoded again for
                                        // the second row and once more for the stored bitmaps, so
                                        // each image is decoded three times.
                                        falciImage.setImageBitmap(scaleBitmap(decodeSampledBitmap(clipData.getItemAt(0).getUri()), 250, 250));
                                        photo2.setImageBitmap(scaleBitmap(decodeSampledBitmap(clipData.getItemAt(1).getUri()), 250, 250));
                                        photo3.setImageBitmap(scaleBitmap(decodeSampledBitmap(clipData.getItemAt(2).getUri()), 250, 250));
                                        imageSecond.setImageBitmap(scaleBitmap(decodeSampledBitmap(clipData.getItemAt(3).getUri()), 250, 250));

                                        imageFourth.setImageBitmap(scaleBitmap(decodeSampledBitmap(clipData.getItemAt(0).getUri()), 250, 250));
                                        imageFifth.setImageBitmap(scaleBitmap(decodeSampledBitmap(clipData.getItemAt(1).getUri()), 250, 250));
                                        photoSlot3SearchIcon.setImageBitmap(scaleBitmap(decodeSampledBitmap(clipData.getItemAt(2).getUri()), 250, 250));
                                        photoSlot4SearchIcon.setImageBitmap(scaleBitmap(decodeSampledBitmap(clipData.getItemAt(3).getUri()), 250, 250));



                                        // These stored bitmaps are what processRequest compresses
                                        // and uploads, and what the submit check tests for null.
                                        bitmap1 = scaleBitmap(decodeSampledBitmap(clipData.getItemAt(0).getUri()), 250, 250);
                                        bitmap2 = scaleBitmap(decodeSampledBitmap(clipData.getItemAt(1).getUri()), 250, 250);
                                        bitmap3 = scaleBitmap(decodeSampledBitmap(clipData.getItemAt(2).getUri()), 250, 250);
                                        bitmap4 = scaleBitmap(decodeSampledBitmap(clipData.getItemAt(3).getUri()), 250, 250);

                                    } catch (IOException iOException) {
                                        iOException.printStackTrace();
                                    }


                                    photoLoader.loadImages(Sesli_Ozel_Fal.this,  falciImage, photo2, photo3 ,  imageSecond);
                                    photoLoader.loadImages(Sesli_Ozel_Fal.this,  imageFourth, imageFifth, photoSlot3SearchIcon, photoSlot4SearchIcon);

                                    // Marks all four slots filled for the submit check.
                                    photoCount = 4;

                                } else {


                                    Toast.makeText(Sesli_Ozel_Fal.this, getResources().getString(R.string.canli_13), Toast.LENGTH_LONG).show();

                                }

                            }


                        } else {
                            Toast.makeText(Sesli_Ozel_Fal.this, getResources().getString(R.string.error_occurence_please_try_again), Toast.LENGTH_LONG).show();

                        }
                    }

                });
        pendingAction = "";
        // Bluetooth headset proxy listener; getProfileProxy calls in startFortune and onResume
        // deliver their result here.
        bluetoothListener = new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int i, BluetoothProfile bluetoothProfile) {
                List<BluetoothDevice> devices = bluetoothProfile.getConnectedDevices();
                // With several connected devices the loop ends on the last one, so its name wins.
                for (BluetoothDevice device : devices) {
                    btDeviceName = device.getName();
                }
                // The proxy is closed as soon as the name is read, so each refresh needs a new
                // getProfileProxy call.
                BluetoothAdapter.getDefaultAdapter().closeProfileProxy(i, bluetoothProfile);


            }

            @Override
            public void onServiceDisconnected(int i) {

                btDeviceName = "x";
            }
        };
        receiverRegistered = false;
    }

    /**
     * Builds the whole screen: binds views, sets up the mute, ask, teller-choice and submit
     * handlers, checks full-screen and notification permissions, asks the server about open and
     * waiting orders, handles the launching intent and starts the token chain. The order matters
     * where later steps read fields set earlier, such as apiClient before the spinners and prefs
     * before setupCallButton's dialogs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity_sesli_fal);

        // Lets the screen show over the lock screen, turn the display on and keep it on, which an
        // incoming call needs when the device is locked.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        // Reports a screen view to the tracker held by the application class; the cast fails if
        // the application is not AnalyticsApplication.
        analyticsTracker =((AnalyticsApplication) getApplication()).getTracker();
        analyticsTracker.setScreenName(getResources().getString(R.string.seslif_11));
        analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
        couponLinkView = findViewById(R.id.couponLink);
        messageText = findViewById(R.id.ucretsizbilgi);

        (mediaPlayer2= MediaPlayer.create(getApplicationContext(),R.raw.caliyor)).setLooping(true);
        // The looping ringback player is created just above and is stopped by the call callbacks
        // and released in onDestroy. One PhotoLoader instance is shared under three field names
        // here.
        eventHelper=hazirFoto=photoLoader=new PhotoLoader(this);
        giftCreditLayout =findViewById(R.id.hediyekredi_relative);
        avatarView = findViewById(R.id.hediye_kredi_gunes);
        elapsedText =findViewById(R.id.hediye_yuzde);
        giftDescriptionText =findViewById(R.id.hediyekredi_aciklama_text);
        callStateText=findViewById(R.id.hediyekredi_balon_kapat);
        cardLayout1 =findViewById(R.id.falgonder_relative_welcome);
        avatarView2 =findViewById(R.id.falgonder_top_image);
        backgroundImage =findViewById(R.id.profilPhotoImage);
        cardLayout2=findViewById(R.id.fotosec_bolge_relative);
        cardLayout3=findViewById(R.id.falbilgilerirelative);
        resultLayout =findViewById(R.id.sesliaramarelative);
        personInfoText =findViewById(R.id.seslifal_kisibilgi);
        scrollLayout =findViewById(R.id.fal_scroll_relative);
        readyPhotoLabel=findViewById(R.id.hazirfoto);
        title=(TextView)findViewById(R.id.fincanfotolaritext);
        // Gives the gallery-photo label half of the screen width.
        title.setWidth(AppHelper.getScreenWidth(this)/2);

        agreeCheckBox=(CheckBox) findViewById(R.id.niyetkaydetcheck);
        headerText=(TextView) findViewById(R.id.kaydettext);
        notifyCheckBox=(CheckBox) findViewById(R.id.bilgikaydetcheck);
        saveInfoText=(TextView) findViewById(R.id.bilgikaydettext);

        // On Android 14 and above, full-screen notifications need a permission the user grants in
        // settings; when it is missing a dialog asks for it.
        if(Build.VERSION.SDK_INT>=34){

            NotificationManager notificationManager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            if (!notificationManager.canUseFullScreenIntent()) {

                // ❗ Full screen intent izni yok → kullanıcıya aç
                FullScreenPermissions.showPermissionDialog(this);
            }

        }


        readyPhotoLabel.setOnClickListener(v -> onReadyPhotoClick(v));
        title.setOnClickListener(v -> onGalleryPhotoClick(v));
        setupViews();

        muteButton=(ImageView) findViewById(R.id.micmute);

        initCouponViews();

        // The mute state lives in callActive: the flag is flipped first, then the microphone mute
        // and the icon follow the new value.
        muteButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                AudioManager am = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                // Lint flags MODE_CURRENT as a setMode argument, which is why WrongConstant is
                // suppressed on this listener.
                am.setMode(AudioManager.MODE_CURRENT);
                setCallActive(Sesli_Ozel_Fal.this, !isCallActive(Sesli_Ozel_Fal.this));
                am.setMicrophoneMute(isCallActive(Sesli_Ozel_Fal.this));
                if (isCallActive(Sesli_Ozel_Fal.this)) {
                    muteButton.setImageDrawable(getResources()
                            .getDrawable(R.drawable.seslifal_button_mic_off));
                } else {
                    muteButton.setImageDrawable(getResources()
                            .getDrawable(R.drawable.seslifal_button_mic_on));
                }
            }
        });


        // Opened with the extra falci equal to "1" and without microphone permission, the
        // permission explanation is shown at once with the forAnyone wording.
        try {
            if (getIntent().getStringExtra("falci") != null) {
                if ("1".equals(getIntent().getStringExtra("falci"))) {
                    if (!hasPermission(156)) {
                        showConfirmDialog(true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The proximity wake lock is only set up when the device reports a proximity sensor; every
        // later use checks hasProximitySensor first.
        hasProximitySensor = getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY);
        if (hasProximitySensor) {
            try {
                // The lookup runs on the class object of PowerManager.class; if it throws, the
                // default flag stays in place and the wake lock is still created below.
                proximityWakeLockFlag = PowerManager.class.getClass()
                        .getField("PROXIMITY_SCREEN_OFF_WAKE_LOCK").getInt(null);

            } catch (Throwable ignored) {
            }
            try{
                powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                proximityWakeLock = powerManager.newWakeLock(proximityWakeLockFlag, getLocalClassName());
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        try {
            // messageText and freeFortuneText point at the same view; when that view is visible,
            // submit sends without the credit check and processRequest sends the fixed order id
            // ucretsizfal.
            new EkstraFalKontrol(this, messageText).execute("seslifal");
        } catch (NullPointerException ex) {

        }
        // The user's name is the identity the voice-call service knows this device by.
        identity = new UserInfo(this).username;
        // The notification manager is kept for later cancels; acceptCall uses it to remove the
        // invite notification.
        notificationManager=(NotificationManager)  getSystemService(Context.NOTIFICATION_SERVICE);
        accountState=new ConnectionChecker(this);
        appHelper=apiClient=new AppHelper(this);
        apiClient.loadBadgeImage(avatarView2,this,false);
        try {
            // The profile photo is only loaded while MainActivity is alive and has a non-empty
            // badge value; any exception here only logs.
            if(MainActivity.getInstance()!=null) {
                if (!MainActivity.getInstance().userBadge.equals("")) {
                    loadProfilePhoto(this, backgroundImage);
                    backgroundImage.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        apiClient.setActivity(this);
        fortuneImage =findViewById(R.id.falciresim);
        fortuneTellerName=findViewById(R.id.falciisim);
        creditText2=findViewById(R.id.kredi);
        cancelButton =findViewById(R.id.falcisecbuton);
        callInfoText=findViewById(R.id.aramabilgi);
        coverImage =findViewById(R.id.hoparlorackapa);
        contentLayout=findViewById(R.id.linearLayout);
        chronometer=(Chronometer)findViewById(R.id.sayac);
        callFortuneTellerName=findViewById(R.id.falicisimara);
        callCreditText=findViewById(R.id.krediara);
        callFortuneTellerImage=findViewById(R.id.falciara);
        // The other parts of this screen reach some of the same views under other names.
        photo1 =findViewById(R.id.cfoto1);
        // The call panel views below are looked up a second time under preview and call names, so
        // the same view can be reached through several fields.
        photo4 =findViewById(R.id.foto4);
        previewPhoto1 =findViewById(R.id.cfoto1ara);
        previewPhoto2 =findViewById(R.id.foto2ara);
        previewPhoto3 =findViewById(R.id.foto3ara);
        previewPhoto4 =findViewById(R.id.foto4ara);
        stepLayout1 =findViewById(R.id.falgonder_relative_welcome);
        stepLayout2 =findViewById(R.id.fotosec_bolge_relative);
        stepLayout3 =findViewById(R.id.falbilgilerirelative);
        sendButton =findViewById(R.id.ozelfalgonder);
        chooseFortuneTellerButton =findViewById(R.id.falcisecbuton);
        fortuneTellerImage =findViewById(R.id.falciresim);
        nickText =findViewById(R.id.falciisim);
        creditText =findViewById(R.id.kredi);
        previewFortuneTellerImage =findViewById(R.id.falciara);
        previewNickText =findViewById(R.id.falicisimara);
        previewCreditText =findViewById(R.id.krediara);
        falciPhoto =findViewById(R.id.falciara);
        callerNameText =findViewById(R.id.falicisimara);
        titleText =findViewById(R.id.krediara);
        callStatusText =findViewById(R.id.aramabilgi);
        galleryPhotoLabel =findViewById(R.id.fincanfotolaritext);
        closeButtonView =findViewById(R.id.coupon_code_img);
        couponSubmitButton =findViewById(R.id.coupon_code_txt_view);
        callLayout2 =findViewById(R.id.relative_coupon_code);
        freeFortuneText =findViewById(R.id.ucretsizbilgi);
        dontSaveCheckBox =findViewById(R.id.bilgikaydetcheck);
        intent =findViewById(R.id.niyet);
        successImage =findViewById(R.id.falgonderildiresim);
        statusText =findViewById(R.id.falgonderildibaslik);
        sentInfoText =findViewById(R.id.falgonderildibilgi);
        apiClient.styleActionBar(getSupportActionBar(),getResources().getString(R.string.seslif_12));
        // The token stored in greeting is later sent by notifyFortuneTeller.
        greeting = TokenHelper.getToken(this, apiClient);




        final long time = 0;

        double display_minutes = Math.floor(time / 1000.0);

        currentInstance=this;
        resultText=findViewById(R.id.falbaslik);
        // Title and coupon video link come from MainActivity when it is alive; empty values keep
        // the layout defaults.
        if(MainActivity.getInstance()!=null) {
            if (!MainActivity.getInstance().voiceFortuneTitle.equals(""))
                resultText.setText(MainActivity.getInstance().voiceFortuneTitle);
            if(!MainActivity.getInstance().couponActive.equals("")){
                couponLinkView.setVisibility(View.VISIBLE);
                videoUrl=MainActivity.getInstance().couponActive;
            }
        }
        couponLinkView.setOnClickListener(v -> onVideoClick(v));
        View.OnClickListener a2;
        // Opens FalciSec for a result with request code 500, tagged with the kimlik value
        // seslifal. On Android 14 and above it first needs the full-screen intent permission and
        // only shows the permission dialog when that is missing.
        a2=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Build.VERSION.SDK_INT>=34) {
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (!notificationManager.canUseFullScreenIntent()) {

                        // ❗ Full screen intent izni yok → kullanıcıya aç
                        FullScreenPermissions.showPermissionDialog(Sesli_Ozel_Fal.this);
                    }else{
                        Intent yi = new Intent(Sesli_Ozel_Fal.this, FalciSec.class);
                        yi.putExtra("kimlik", "seslifal");
                        startActivityForResult(yi, 500);
                    }
                }else{
                    Intent yi = new Intent(Sesli_Ozel_Fal.this, FalciSec.class);
                    yi.putExtra("kimlik", "seslifal");
                    startActivityForResult(yi, 500);
                }
            }
        };

        // Registered here and again in each onResume; receiverRegistered keeps the second call
        // from adding it twice.
        callReceiver = new CallReceiver();
        registerCallReceiver();
        audioManager=(AudioManager) getSystemService(AppCompatActivity.AUDIO_SERVICE);
        // Speakerphone is on while the screen is idle; startFortune turns it off when a call
        // begins.
        audioManager.setSpeakerphoneOn(true);
        // Hardware volume keys adjust the voice-call stream while this screen is in front.
        this.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);

        try{
            notificationManager.cancel(171);
            notificationManager.cancel(5);
        }catch (Exception e){
            e.printStackTrace();
        }


        cancelButton.setOnClickListener(a2);


        fortuneImage.setOnClickListener(a2);
        fortuneTellerName.setOnClickListener(a2);

        ArrayList<String> karti = new ArrayList<String>();
        karti.add(0, logTag);


        // App-private preferences named after the package; markFortuneSent and clearFortuneSent
        // keep per-user flags here.
        prefs=getApplicationContext().getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        coverView =findViewById(R.id.ara);
        // Wires coverView as the start-call button; the call callbacks rewire it later, and
        // setupCallButton restores this behaviour after a call ends.
        setupCallButton();
        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Layout for the info dialog; only its OK button is looked up in it, while the name field
        // and spinners are looked up in the activity layout.
        final View fal_uyari_onayla = layoutInflater.inflate(R.layout.ozel_fal_alert, null);
        detailText =findViewById(R.id.bilgiler);
        if(!apiClient.getSpecialFortuneInfo().equals("")){
            detailText.setText(apiClient.getSpecialFortuneInfo());
        }
        TextView aciklama2, baslik2;

        try {

            // With notifications switched off, a notice is shown unless the user chose not to see
            // it again, which is stored under alertfalgosterbildirim.
            if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                //notification are disabled
                if(!apiClient.getPrefOrEmpty("alertfalgosterbildirim").equals("gostermebirdaha")){
                    apiClient.showAppUpdateNotice();
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        aciklama2=(TextView) findViewById(R.id.fotoaciklama);
        baslik2=(TextView) findViewById(R.id.baslik);

        askButton=(TextView)findViewById(R.id.sorundugme);
        // Opens a text dialog and sends the text as a question through sendQuestion; the toast
        // confirming it is shown right away, before the server answers.
        askButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LovelyTextInputDialog(Sesli_Ozel_Fal.this)
                        .setTopColorRes(R.color.md_red_200)
                        .setTitle(getResources().getString(R.string.seslif_13))
                        .setMessage(getResources().getString(R.string.seslif_14))
                        .setIcon(R.drawable.sorusor)
                        .setInputFilter("", new LovelyTextInputDialog.TextFilter() {
                            @Override
                            public boolean check(String text) {
                                // Empty text and texts longer than 1000 characters are rejected
                                // with a toast and are not sent.
                                if(text.equals("")){
                                    Toast.makeText(Sesli_Ozel_Fal.this,getResources().getString(R.string.seslif_15),Toast.LENGTH_LONG).show();
                                    return false;
                                }else if(text.length()>1000){
                                    Toast.makeText(Sesli_Ozel_Fal.this,getResources().getString(R.string.seslif_16),Toast.LENGTH_LONG).show();
                                    return false;
                                }
                                return true;
                            }
                        })
                        .setConfirmButton(getResources().getString(R.string.gonder_kayit), new LovelyTextInputDialog.OnTextInputConfirmListener() {
                            @Override
                            public void onTextInputConfirmed(String text) {
                                sendQuestion(text);
                                Toast.makeText(Sesli_Ozel_Fal.this,getResources().getString(R.string.seslif_17),Toast.LENGTH_SHORT).show();
                            }
                        })
                        .show();
            }
        });
        intentInput =findViewById(R.id.niyet);
        submitButton =findViewById(R.id.ozelfalgonder);

        // A saved intention is put back only when it is not empty.
        if(!apiClient.getIntention().equals("")){
            intentInput.setText(apiClient.getIntention());
        }

        // Asks the server for an order already waiting for a call; if one exists the screen jumps
        // straight to the call panel.
        checkWaitingFortune();


        try{
            Bundle params = new Bundle();
            params.putString("kullanici", new UserInfo(this).username);
            params.putString("bilgi", "sayfa");
            FirebaseAnalytics.getInstance(this).logEvent("SesliKahveFali", params);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Shows the introduction dialog once, keyed by seslifaltanit.
        apiClient.showOnceDialog("seslifaltanit",getResources().getString(R.string.seslif_18),R.drawable.yenimenu_seslifal,0);

        // The tapped view's tag is parsed as the slot number for the photo-source dialog.
        View.OnClickListener a1 = new View.OnClickListener() {
            @Override
            public void onClick(View v){
                    showPhotoSourceDialog(Integer.parseInt(String.valueOf(v.getTag())));
            }
        };



        // These four slot views are the same views as photo1 to photo4, and the next four are the
        // same as previewPhoto1 to previewPhoto4; the picker callback fills them under these
        // names, onActivityResult under the others.
        falciImage =findViewById(R.id.cfoto1);
        photo2 =findViewById(R.id.foto2);
        photo3 =findViewById(R.id.foto3);
        imageSecond =findViewById(R.id.foto4);

        imageFourth =findViewById(R.id.cfoto1ara);
        imageFifth =findViewById(R.id.foto2ara);
        photoSlot3SearchIcon =findViewById(R.id.foto3ara);
        photoSlot4SearchIcon =findViewById(R.id.foto4ara);

        // Tapping the first preview opens the photo screen for the current order id.
        imageFourth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPhotos();
            }
        });

        falciImage.setOnClickListener(a1);
        photo2.setOnClickListener(a1);
        photo3.setOnClickListener(a1);
        imageSecond.setOnClickListener(a1);
        // Fills ageOptions, fortuneList and fortuneTypes before the adapters are attached below.
        setupSpinnerAdapters();
        Spinner mSpinner = (Spinner) findViewById(R.id.medenihalspin);
        Spinner mSpinner2 = (Spinner) findViewById(R.id.yasspin);
        Spinner mSpinner4 = (Spinner) findViewById(R.id.cinsspin);
        final EditText edit_felali=(EditText)findViewById(R.id.ad);
        edit_felali.setText(apiClient.getPrefOrEmpty("uyefalisim"));

        mSpinner.setAdapter(adapter);
        mSpinner2.setAdapter(ageAdapter);
        mSpinner4.setAdapter(genderAdapter);
        //spinner sharedlar
        mSpinner4.setSelection(apiClient.getIntPrefSafe("ozelfalsharedcinsiyet"));
        // Saved spinner positions are restored first; the block below resets them to 0 and clears
        // the name when the stored info_save value is dont_save.
        mSpinner2.setSelection(apiClient.getIntPrefSafe("ozelfalsharedyas"));
        mSpinner.setSelection(apiClient.getIntPrefSafe("ozelfalsharedmedeni"));
        if(apiClient.getPrefOrEmpty("info_save").equals("dont_save")){
            mSpinner4.setSelection(0);
            mSpinner2.setSelection(0);
            mSpinner.setSelection(0);
            edit_felali.setText("");
            detailText.setText(getResources().getString(R.string.bilgilr));
        }

        if(apiClient.getPrefOrEmpty(AppHelper.checkboxTrueValue).equals("selected"))
            notifyCheckBox.setChecked(true);


        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.canli_6));
        builder.setView(fal_uyari_onayla);

        // confirmDialog wraps the info layout; its OK button validates the name and stores the
        // summary text.
        confirmDialog =builder.create();
        Button tamam=(Button)fal_uyari_onayla.findViewById(R.id.tamam);

        // Asks the server whether this section is closed; a closed answer shows its message.
        requestRegionStatus("seslifal");

        try{
            apiClient.applySegoeFont(detailText,aciklama2,baslik2,intentInput,submitButton);
        }catch (Exception e) {
            e.printStackTrace();
        }


        tamam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Names shorter than 2 characters are rejected.
                if(edit_felali.length()<2) {
                    apiClient.showMessage(getResources().getString(R.string.anlik_3),"Tamam",2);
                }else{
                    apiClient.putStringPref("uyefalisim", edit_felali.getText().toString());
                    confirmDialog.dismiss();
                    // The summary joins the name with the selected entries of fortuneList,
                    // fortuneTypes and ageOptions, separated by spaces; with the age spinner at
                    // position 10 the text ends in " 25", since ageOptions starts at 15.
                    detailText.setText(edit_felali.getText()+" "+fortuneList.get(mSpinner.getSelectedItemPosition()).toString()+" "+fortuneTypes.get(mSpinner4.getSelectedItemPosition()).toString()+" "+ageOptions.get(mSpinner2.getSelectedItemPosition()).toString());
                    apiClient.setSpecialFortuneInfo(edit_felali.getText()+" "+fortuneList.get(mSpinner.getSelectedItemPosition()).toString()+" "+fortuneTypes.get(mSpinner4.getSelectedItemPosition()).toString()+" "+ageOptions.get(mSpinner2.getSelectedItemPosition()).toString());

                }


            }
        });


        // Asks the server whether voice orders are open; onPostExecute shows the reopening time
        // and reason when they are closed.
        new fallarAcikmi().execute();


        // Cancels the notification whose id came as the notid extra; Integer.parseInt throws
        // NumberFormatException for a missing or non-numeric extra, which only logs.
        try{
            String nm=getIntent().getStringExtra("notid");
            int notid=Integer.parseInt(nm);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notid);
        }catch (NumberFormatException ex){
            ex.printStackTrace();
        }

        // Runs the checks in order: microphone permission, four photos, name length, teller
        // chosen, info filled in, intention length. The first failing check shows its message and
        // stops; only when all pass is the info saved and the order sent.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!hasPermission(156)){
                    showConfirmDialog(false);
                }else {

                    // With camera or gallery photos all four bitmaps must exist; with ready-made
                    // photos (usingReadyPhotos 1) photoCount of 4 is enough.
                    if (photoCount < 4 || (usingReadyPhotos == 0 && (bitmap1 == null || bitmap2 == null || bitmap3 == null || bitmap4 == null))) {
                        apiClient.showMessage(getResources().getString(R.string.canli_7), "Tamam", 2);
                    } else if (edit_felali.length() < 2) {
                        apiClient.showMessage(getResources().getString(R.string.anlik_3), "Tamam", 2);

                    } else if (adminFlag.equals("")) {
                        //next step fortune list screen
                        if(Build.VERSION.SDK_INT>=34) {
                            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            if (!notificationManager.canUseFullScreenIntent()) {

                                // ❗ Full screen intent izni yok → kullanıcıya aç
                                FullScreenPermissions.showPermissionDialog(Sesli_Ozel_Fal.this);
                            }else{
                                Intent yi = new Intent(Sesli_Ozel_Fal.this, FalciSec.class);
                                yi.putExtra("kimlik", "seslifal");
                                startActivityForResult(yi, 500);
                            }
                        }else{
                            Intent yi = new Intent(Sesli_Ozel_Fal.this, FalciSec.class);
                            yi.putExtra("kimlik", "seslifal");
                            startActivityForResult(yi, 500);
                        }
                    } else if (detailText.getText().toString().equals(getResources().getString(R.string.canli_8))) {
                        // Info text still equal to the canli_8 default counts as not filled in.
                        apiClient.showMessage(getResources().getString(R.string.canli_9), "Tamam", 2);


                    } else if (intentInput.getText().toString().length() < 2) {
                        apiClient.showMessage(getResources().getString(R.string.canli_10), "Tamam", 2);

                    } else {
                        // Name, summary and the three spinner positions are stored before sending,
                        // so the next visit restores them.
                        apiClient.putStringPref("uyefalisim", edit_felali.getText().toString());
                        apiClient.setSpecialFortuneInfo(edit_felali.getText() + " " + fortuneList.get(mSpinner.getSelectedItemPosition()).toString() + " " + fortuneTypes.get(mSpinner4.getSelectedItemPosition()).toString() + " " + ageOptions.get(mSpinner2.getSelectedItemPosition()).toString());
                        apiClient.setIntPref("ozelfalsharedcinsiyet", mSpinner4.getSelectedItemPosition());
                        apiClient.setIntPref("ozelfalsharedmedeni", mSpinner.getSelectedItemPosition());
                        apiClient.setIntPref("ozelfalsharedyas", mSpinner2.getSelectedItemPosition());
                        detailText.setText(apiClient.getSpecialFortuneInfo());
                        // When the free-fortune view is visible the order is sent without
                        // comparing credits with the price.
                        if(messageText.getVisibility()==View.VISIBLE){
                                    if (agreeCheckBox.isChecked()) {
                                        apiClient.setIntention(intentInput.getText().toString());
                                    }
                                    new FortuneSaveTask().execute();
                        }else{
                            try{
                                Bundle params = new Bundle();
                                params.putString("kullanici", new UserInfo(Sesli_Ozel_Fal.this).username);
                                params.putString("bilgi", "satisekran");
                                FirebaseAnalytics.getInstance(Sesli_Ozel_Fal.this).logEvent("OzelKahveFali", params);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            try {
                                // Credits below the teller's price open the store instead of
                                // sending; a NullPointerException in this block is swallowed and
                                // nothing is sent.
                                if(apiClient.getCreditCount() < getSelectedSlot(Sesli_Ozel_Fal.this)){
                                    apiClient.openStore("seslifal");
                                }else {
                                    if (agreeCheckBox.isChecked()) {
                                        apiClient.setIntention(intentInput.getText().toString());
                                    }
                                    // The button is relabeled and made unclickable until the send
                                    // finishes; FortuneSaveTask or processRequest restores it on
                                    // failure.
                                    submitButton.setText(getResources().getString(R.string.please_wait));
                                    submitButton.setClickable(false);
                                    new FortuneSaveTask().execute();
                                }
                            }catch (NullPointerException ex){

                            }
                        }

                    }
                }

            }
        });
        // Handles the launching intent too, so an accept or incoming-call action that started the
        // screen is acted on at once.
        handleIntent(getIntent());

        // Starts the token chain: access token, then FCM token, then Voice registration.
        fetchAccessToken();

    }//onCreate

    // Static accessors used by listeners and other classes.

    public static String getGender(Sesli_Ozel_Fal fal) {
        return fal.gender;
    }

    public static PowerManager.WakeLock getWakeLock(Sesli_Ozel_Fal fal) {
        return fal.proximityWakeLock;
    }

    public static void invokeResetCallViews(Sesli_Ozel_Fal fal) {
        fal.setupCallButton();
    }

    public static Call setActiveCall(Sesli_Ozel_Fal fal, Call call) {
        fal.activeCall = call;
        return call;
    }

    /**
     * Returns callConnected, the flag that onConnected sets.
     */
    public static boolean isWaitingForAnswer(Sesli_Ozel_Fal fal) {
        return fal.callConnected;
    }

    public static boolean setWaitingFlag(Sesli_Ozel_Fal fal, boolean connected) {
        fal.callConnected = connected;
        return connected;
    }

    public static void endCall(Sesli_Ozel_Fal fal) {
        fal.disconnectCall();
    }

    public static void invokeUpdateCallButtons(Sesli_Ozel_Fal fal, boolean enabled) {
        fal.updateStartButton(enabled);
    }

    /**
     * Builds, but does not show, the answer and decline dialog. As side effects it stores the
     * caller id, name and number from the invite in the static fields, which acceptIncomingCall
     * and openPhotos read later.
     */
    public static AlertDialog createIncomingCallDialog(
            Context context,
            CallInvite callInvite,
            DialogInterface.OnClickListener answerCallClickListener,
            DialogInterface.OnClickListener cancelClickListener) {


        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setIcon(R.drawable.cevapla);


        // Caller id and name come with the invite's custom parameters
        for (Map.Entry<String, String> entry : callInvite.getCustomParameters().entrySet()
        ) {
            if (entry.getKey().equals("id")) {
                setCallerId(entry.getValue());
            }
            if (entry.getKey().equals("isim")) {
                callerName = entry.getValue();
            }
        }

        // The part after the first ':' of the invite's "from" address is taken as the caller
        // number; a "from" value with no ':' is taken whole.
        String[] fromParts = callInvite.getFrom().split(":");
        // For example a from value of "client:abc" gives the number "abc".
        String caller = fromParts.length > 1 ? fromParts[1] : callInvite.getFrom();
        alertDialogBuilder.setTitle(String.format(context.getResources().getString(R.string.seslif_7), callerName));


        alertDialogBuilder.setPositiveButton(context.getResources().getString(R.string.seslif_9), answerCallClickListener);
        alertDialogBuilder.setNegativeButton(context.getResources().getString(R.string.seslif_10), cancelClickListener);

        String possiblyBadNumber = caller;
        alertDialogBuilder.setMessage(String.format(context.getResources().getString(R.string.seslif_8), possiblyBadNumber));
        callerNumber = possiblyBadNumber;
        return alertDialogBuilder.create();
    }

    public static Sesli_Ozel_Fal getInstance() {
        return currentInstance;
    }

    /**
     * Returns a new bitmap rotated about the origin; createBitmap fits the result to its new
     * bounds, so turning a 300x200 bitmap by 90 degrees gives 200x300.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }


    /**
     * Rounds the ratio down to a power of two, the values BitmapFactory honours for inSampleSize;
     * ratios under 1 give 1. For example 13.0 gives 8, 40.0 gives 32, 1.9 gives 1 and 0.5 gives 1.
     */
    public static int calculateSampleSize(double aspectRatio) {
        int sampleSize = Integer.highestOneBit((int) Math.floor(aspectRatio));
        if (sampleSize == 0) {
            sampleSize = 1;
        }
        return sampleSize;
    }

    /**
     * Checked below Android 12 only; from 12 on it returns false, so the headset route item is not
     * offered in the audio menu there.
     */
    public static boolean isBluetoothHeadsetConnected() {
        if (Build.VERSION.SDK_INT < 31) {


            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            return (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()
                    && mBluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET)
                    == BluetoothHeadset.STATE_CONNECTED);
        } else {
            return false;
        }
    }

    public static String getAccessToken(Sesli_Ozel_Fal fal) {
        return fal.accessToken;
    }

    public static void invokeSetCallAudioMode(Sesli_Ozel_Fal fal, boolean enabled) {
        fal.setCallAudioMode(enabled);
    }

    /**
     * Accept path of the incoming dialog: hands the invite to IncomingCallNotificationService with
     * ACTION_ACCEPT instead of accepting here, then switches the UI to the call panel, reports
     * falcibakmayabasladi, loads the caller's photos and starts call audio.
     */
    private void acceptIncomingCall(DialogInterface dialog, int which) {
        Intent acceptIntent = new Intent(getApplicationContext(), IncomingCallNotificationService.class);
        acceptIntent.setAction("ACTION_ACCEPT");
        acceptIntent.putExtra("INCOMING_CALL_INVITE", incomingInvite);
        acceptIntent.putExtra("INCOMING_CALL_NOTIFICATION_ID", notificationId);
        startService(acceptIntent);

        sendFortuneAction("falcibakmayabasladi");

        showResultPanel();
        callStatusText.setText(getResources().getString(R.string.seslif_6));
        callerNameText.setText(callerName);
        titleText.setVisibility(View.INVISIBLE);
        answered = true;





        // Photos are fetched for callerId, which createIncomingCallDialog set from the invite's id
        // parameter.
        loadFortunePhotos(callerId);
        startFortune();

        setCallAudioMode(true);


    }

    /**
     * Returns statusCode, the current credit price of the chosen teller.
     */
    public static int getSelectedSlot(Sesli_Ozel_Fal fal) {
        return fal.statusCode;
    }

    /*
     * The user canceled the call
     */
    private void rejectIncomingCall(DialogInterface dialog, int which) {



        // Decline path of the incoming dialog: stops both the ringtone and the ringback before
        // telling the service to reject.
        SoundPoolManager callHelper = SoundPoolManager.getInstance(this);
        callHelper.stopRinging();

        if (mediaPlayer2 != null){
            mediaPlayer2.stop();
        }

        // The reject request and the falcireddetti report are only sent while an invite is held.
        if (incomingInvite != null) {
            Intent rejectIntent = new Intent(this, IncomingCallNotificationService.class);
            rejectIntent.setAction("ACTION_REJECT");
            rejectIntent.putExtra("INCOMING_CALL_INVITE", incomingInvite);
            startService(rejectIntent);

            sendFortuneAction("falcireddetti");
        }



        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    public static int setSelectedSlot(Sesli_Ozel_Fal fal, int code) {
        fal.statusCode = code;
        return code;
    }

    /**
     * The coupon image, text and layout all open the same coupon dialog.
     */
    private void onCallButtonClick(View view) {
        showCouponDialog();
    }

    public static boolean setHeld(Sesli_Ozel_Fal fal, boolean value) {
        fal.held = value;
        return value;
    }

    public static boolean isHeld2(Sesli_Ozel_Fal fal) {
        return fal.held;
    }

    public static boolean setMuted(Sesli_Ozel_Fal fal, boolean value) {
        fal.microphoneMuted = value;
        return value;
    }

    private void onSecondCallClick(View view) {
        showCouponDialog();
    }

    public static boolean isBusy(Sesli_Ozel_Fal fal) {
        return fal.busy;
    }

    private void onThirdCallClick(View view) {
        showCouponDialog();
    }

    public static boolean applyWaitingState(Sesli_Ozel_Fal fal, boolean value) {
        fal.busy = value;
        return value;
    }

    private void onStartClick(View view) {
        startFortune();
    }

    public static String getCallerNumber() {
        return callerNumber;
    }

    /**
     * Writes the bitmap field to a new PNG in public Pictures; createImageFile returns null when
     * storage is not mounted or the folder cannot be made, which shows the error toast.
     */
    private void onSaveImageClick(View view) {
        File file = createImageFile();
        if (file != null) {
            saveImage(file);
        } else {
            Toast.makeText(this, "Unable to open file for saving image.", Toast.LENGTH_LONG).show();
        }
    }

    public static String setCallerNumber(String callerNumber) {
        Sesli_Ozel_Fal.callerNumber = callerNumber;
        return callerNumber;
    }

    /**
     * Highlights the ready-photo tab, opens the ready-photo picker with request code 2 and resets
     * photoCount; the result handler sets it back to 4.
     */
    private void onReadyPhotoClick(View view) {
        readyPhotoLabel.setBackgroundColor(getResources().getColor(R.color.ana_tab_mor));
        galleryPhotoLabel.setBackgroundColor(getResources().getColor(R.color.white));
        startActivityForResult(new Intent(this, Ozel_Fal_Hazir_Foto.class), 2);
        photoCount = 0;
    }

    public static String getCallerId() {
        return callerId;
    }

    /**
     * Highlights the gallery tab, opens the source dialog for slot 1 and puts the placeholder into
     * all four slots, then resets pickState and photoCount to 0.
     */
    private void onGalleryPhotoClick(View view) {
        readyPhotoLabel.setBackgroundColor(getResources().getColor(R.color.white));
        galleryPhotoLabel.setBackgroundColor(getResources().getColor(R.color.ana_tab_mor));
        showPhotoSourceDialog(1);
        falciImage.setImageDrawable(getResources().getDrawable(R.drawable.fotogonder_placeholder));
        photo2.setImageDrawable(getResources().getDrawable(R.drawable.fotogonder_placeholder));
        photo3.setImageDrawable(getResources().getDrawable(R.drawable.fotogonder_placeholder));
        imageSecond.setImageDrawable(getResources().getDrawable(R.drawable.fotogonder_placeholder));
        photoLoader.resetImages(this, falciImage, photo2, photo3, imageSecond);
        pickState = 0;
        photoCount = 0;
    }

    public static String setCallerId(String callerId) {
        Sesli_Ozel_Fal.callerId = callerId;
        return callerId;
    }

    // Opens the video in the YouTube app when installed, otherwise in any viewer
    private void onVideoClick(View view) {
        // The first intent targets a single package; resolveActivity returns null when that app is
        // missing, and the plain view intent is used instead.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl));
        intent.setPackage("com.google.android.youtube");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl)));
        }
    }

    public static void handleJsonResponse(Sesli_Ozel_Fal fal, JSONObject object) {
        fal.showFortuneResult(object);
    }

    /**
     * On success stores the token and continues to FCM registration; on failure only a toast is
     * shown, and calls cannot be placed until fetchAccessToken runs again, for example on an
     * ACTION_FCM_TOKEN intent.
     */
    private void onAccessTokenResult(Exception exception, String token) {
        if (exception == null) {
            accessToken = token;
            registerFcmToken();
        } else {
            Toast.makeText(this, getResources().getString(R.string.seslif_1), Toast.LENGTH_LONG).show();
        }
    }

    public static boolean isAnswered(Sesli_Ozel_Fal fal) {
        return fal.answered;
    }

    /**
     * Expects a JSON array text and shows its first object; a non-array reply throws JSONException
     * to the caller.
     */
    public static void invokeHandleServerResponse(Sesli_Ozel_Fal fal, String response) throws JSONException {
        fal.showFortuneResult(new JSONArray(response).getJSONObject(0));
    }

    public static ResultLauncher getPhotoPickerLauncher(Sesli_Ozel_Fal fal) {
        return fal.imagePickerLauncher;
    }

    /**
     * Trimmed codes of 6 to 20 characters are sent; the dialog closes as soon as the request is
     * started, before the answer arrives.
     */
    private void onCouponSubmit(AlertDialog dialog, View view) {
        if (couponInput.getText().toString().trim().length() < 6) {
            Toast.makeText(this, getResources().getString(R.string.coupon_code_at_least_alert),
                    Toast.LENGTH_LONG).show();
        } else if (couponInput.getText().toString().trim().length() > 20) {
            Toast.makeText(this, getResources().getString(R.string.coupon_code_at_most_alert),
                    Toast.LENGTH_LONG).show();
        } else {
            String code = couponInput.getText().toString();
            try {
                checkCoupon(code);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog.dismiss();
        }
    }

    public static void invokeClearFortuneSent(Sesli_Ozel_Fal fal, String key) {
        fal.clearFortuneSent(key);
    }

    public static boolean isCallActive(Sesli_Ozel_Fal fal) {
        return fal.callActive;
    }

    public static void invokeShowResultPanel(Sesli_Ozel_Fal fal) {
        fal.showResultPanel();
    }

    public static boolean setCallActive(Sesli_Ozel_Fal fal, boolean value) {
        fal.callActive = value;
        return value;
    }

    /**
     * Disconnects the active call through disconnectCall.
     */
    public static void invokeRefresh(Sesli_Ozel_Fal fal) {
        fal.disconnectCall();
    }

    public static void invokeHandleIntent(Sesli_Ozel_Fal fal, Intent intent) {
        fal.handleIntent(intent);
    }

    /**
     * Loads a voice access token for identity from the site as plain text; Ion delivers the result
     * or the error to onAccessTokenResult.
     */
    public final void fetchAccessToken() {
        ((Builders.Any.B) Ion.with(this).load(MainActivity.SITE_URL + "/accessToken.php?identity=" + identity)).asString()
                .setCallback((e, result) -> onAccessTokenResult(e, result));
    }

    /**
     * Marks the order paid for this user by storing "1" under the username followed by key,
     * relabels the ask button and starts FortuneSaveTask; it runs after a purchase of productId.
     */
    public final void markFortuneSent(String key) {
        prefs.getString(key, "");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(new UserInfo(this).username + key, "1");
        editor.apply();
        askButton.setText(getResources().getString(R.string.seslif_47));
        new FortuneSaveTask().execute(new Void[0]);
    }

    /**
     * Empties the same username-plus-key entry; processRequest calls it after a successful send
     * with actionName.
     */
    public final void clearFortuneSent(String key) {
        prefs.getString(new UserInfo(this).username + key, "");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(new UserInfo(this).username + key, "");
        editor.apply();
    }

    /**
     * Acts only when the bitmap field is set. PNG is lossless, so the quality 100 has no effect; a
     * compress failure or any stream error shows the failure toast.
     */
    public final void saveImage(File imageFile) {
        if (bitmap != null) {
            FileOutputStream fileOutputStream;
            try {
                fileOutputStream = new FileOutputStream(imageFile);
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) {
                    Toast.makeText(this, "Unable to save image to file.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "Saved image to: " + imageFile.getPath(), Toast.LENGTH_LONG).show();
                }
                fileOutputStream.close();
            } catch (Exception e) {
                Toast.makeText(this, "Unable to save image to file.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Starting call audio saves the current mode, requests transient focus for voice communication
     * and switches to MODE_IN_COMMUNICATION; stopping restores the saved mode and drops focus.
     * Both focus listeners are empty, so a focus change alters nothing.
     */
    @SuppressLint("WrongConstant")
    public final void setCallAudioMode(boolean isCallActive) {
        if (audioManager != null) {
            if (isCallActive) {
                // Orijinal ses modunu al
                connectionState = audioManager.getMode();

                // AudioFocus isteği oluştur ve AudioFocus başlat
                if (Build.VERSION.SDK_INT >= 26) {
                    AudioFocusRequest focusRequest = new AudioFocusRequest.Builder(
                            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT).setAudioAttributes(
                            new AudioAttributes.Builder()
                                    .setUsage(
                                            AudioAttributes.USAGE_VOICE_COMMUNICATION)
                                    .setContentType(
                                            AudioAttributes.CONTENT_TYPE_SPEECH)
                                    .build())
                            .setAcceptsDelayedFocusGain(true)
                            .setOnAudioFocusChangeListener(focusChange -> handleAudioFocusChange(focusChange))
                            .build();
                    audioManager.requestAudioFocus(focusRequest);
                } else {
                    // Below Android 8 the older stream-based request is used instead of
                    // AudioFocusRequest.
                    audioManager.requestAudioFocus(focusChange -> handleLegacyAudioFocusChange(focusChange), AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                }
                // Ses modunu iletişim ses moduna çevir
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            } else {
                // Ses modunu arama başlamadan önceki haline geri döndür
                audioManager.setMode(connectionState);
                audioManager.abandonAudioFocus(null);
            }
        }
    }


    /**
     * Plays the ringtone, then builds and shows the accept and decline dialog for the stored
     * invite; show() is wrapped because it can throw when the window is already gone.
     */
    public final void showIncomingDialog() {
        SoundPoolManager.getInstance(this).playRinging();
        if (incomingInvite != null) {
            DialogInterface.OnClickListener acceptListener = createDecisionListener();
            DialogInterface.OnClickListener rejectListener = createRejectListener();
            alertDialog = createIncomingCallDialog(this, incomingInvite, acceptListener, rejectListener);
            try {
                alertDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens CameraActivity with request code 2000; its result carries four images as byte arrays.
     */
    public final void openCamera() {
        Intent intent = new Intent(this, CameraActivity.class);
        startActivityForResult(intent, 2000);
    }

    /**
     * Only removes the receiver if it was registered, so repeated pauses are harmless.
     */
    public final void unregisterCallReceiver() {
        if (receiverRegistered) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(callReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * Accept path taken for the ACTION_ACCEPT intent: accepts the invite here with callListener,
     * copies id and isim from the invite into the static fields, reports the start, starts the
     * call UI and audio, and removes the invite notification.
     */
    public final void acceptCall() {
        SoundPoolManager soundManager = SoundPoolManager.getInstance(this);
        soundManager.stopRinging();
        if (mediaPlayer2 != null) {
            mediaPlayer2.stop();
        }
        incomingInvite.accept(this, callListener);
        for (Map.Entry<String, String> entry : incomingInvite.getCustomParameters().entrySet()) {
            String keyName = entry.getKey();
            String keyValue = entry.getValue();
            try {
                if(keyName.equals("id")){
                    callerId = keyValue;
                }
                if(keyName.equals("isim")){
                    callerName = keyValue;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String customCallerId = incomingInvite.getFrom();
        String[] customCallerIdParts = customCallerId.split(":");
        // Takes the part after the first ':' of the from address; a from value without ':' throws
        // here, and handleIntent's catch stops the rest of the accept path.
        String realCallerId = customCallerIdParts[1];

        sendFortuneAction("falcibakmayabasladi");
        startFortune();
        setCallAudioMode(true);
        showResultPanel();
        callStatusText.setText(getResources().getString(R.string.seslif_6));
        titleText.setVisibility(View.INVISIBLE);


        answered = true;
        loadFortunePhotos(callerId);
        // The name view shows that from-address part rather than callerName.
        callerNameText.setText(realCallerId);
        try {
            Intent closeIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            getApplicationContext().sendBroadcast(closeIntent);
        }catch (Exception e){
            e.printStackTrace();
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        notificationManager.cancel(notificationId);
    }

    /**
     * Builds the coupon dialog with a 20-character limit and forced capitals. The second
     * setFilters keeps the length filter and appends AllCaps, because setFilters replaces the
     * whole filter array.
     */
    public final void showCouponDialog()
    {
        // Get the layout inflater
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View dialogView = inflater.inflate(R.layout.coupon_layout_alert, null);
        couponField = couponInput = dialogView.findViewById(R.id.coupon_code_area_edit_txt);
        Button sendButton = dialogView.findViewById(R.id.coupon_send_btn);

        TextView titleText = dialogView.findViewById(R.id.add_coupon_title);
        TextView descText = dialogView.findViewById(R.id.coupon_desc_txt);

        couponField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        InputFilter[] editFilters = couponField.getFilters();
        InputFilter[] newFilters = new InputFilter[editFilters.length + 1];
        System.arraycopy(editFilters, 0, newFilters, 0, editFilters.length);
        newFilters[editFilters.length] = new InputFilter.AllCaps();
        couponField.setFilters(newFilters);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        //Inflate custom view
        builder.setView(dialogView);

        //Reference Dialog
        final AlertDialog alertDialog = builder.create();

        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.coupon_alert_bg);
        // Touching outside does not close the dialog, so it closes only through onCouponSubmit or
        // back.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        // The send button passes this dialog to onCouponSubmit so it can close it after a valid
        // code.
        sendButton.setOnClickListener(v -> onCouponSubmit(alertDialog, v));
    }

    public final DialogInterface.OnClickListener createDecisionListener() {
        return (dialog, which) -> acceptIncomingCall(dialog, which);
    }

    /**
     * Puts the UI into a live call: stops timers and media, starts the chronometer from now,
     * refreshes the headset name, sets the button to finish, and wires the end-call dialog and the
     * audio-route menu.
     */
    public void startFortune(){
        coverView.setVisibility(View.VISIBLE);
        callActive2 = true;
        try {
            if (countdownTimer != null) {
                countdownTimer.cancel();
                countdownTimer = null;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        if(mediaPlayer != null){
            mediaPlayer.stop();
            mediaPlayer = null;
        }
        // Coupons are blocked during a call and allowed again by pauseFortune.
        couponEnabled = false;
        callInfoText.setText(String.format(getResources().getString(R.string.seslif_23), falciNick));
        coverImage.setVisibility(View.VISIBLE);
        avatarView2.setVisibility(View.VISIBLE);
        // The chronometer base is now, so each call leg counts from zero; pauseFortune adds each
        // leg to elapsedMillis.
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
        chronometer.setVisibility(View.VISIBLE);

        /**
         * BLUETOOTH KULLANILIP KULLANILMAYACAĞINI AYARLAYAN BÖLÜM
         */
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            try{
                // getProfileProxy answers through bluetoothListener, which fills btDeviceName for
                // the route menu.
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                bluetoothAdapter.getProfileProxy(this, bluetoothListener, BluetoothProfile.HEADSET);
            } catch (Exception e) {
                e.printStackTrace();
            }
            /**
             * EĞER TELEFONUN SÜRÜMÜ BLUETOOTH DESTEKLIYORSA KULLANILIYOR
             */
        }


        /**
         * ÇAĞRIYI SONLANDIRMAK İÇİN
         */
        updateStartButton(true);
        // callActive2 is true at this point, having been set at the top of the method, so the
        // end-call and route wiring runs on every start.
        if(callActive2){
                setCallAudioMode(true);
                coverView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The wording depends on whether a teller username is known; with one, the
                        // neutral button offers a retry that pauses, sets activePlanId to "1" and
                        // clicks the call button again.
                        final String puanDusurString, kapatmaOnaylaString;
                        if (callbackId.equals("")) {
                            puanDusurString = Sesli_Ozel_Fal.this.getResources().getString(R.string.seslif_24);
                            kapatmaOnaylaString = Sesli_Ozel_Fal.this.getResources().getString(R.string.seslif_25);
                        } else {
                            puanDusurString = Sesli_Ozel_Fal.this.getResources().getString(R.string.seslif_26);
                            kapatmaOnaylaString = Sesli_Ozel_Fal.this.getResources().getString(R.string.seslif_27);
                        }
                        LovelyStandardDialog lovelyStandardDialog = new LovelyStandardDialog(Sesli_Ozel_Fal.this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                                .setTopColorRes(R.color.ana_mor_acik)
                                .setButtonsColorRes(R.color.kirmizi)
                                .setIcon(R.drawable.telikapat)
                                .setTitle(Sesli_Ozel_Fal.this.getResources().getString(R.string.seslif_28))
                                .setMessage(String.format(Sesli_Ozel_Fal.this.getResources().getString(R.string.seslif_29), kapatmaOnaylaString))
                                .setCancelable(false)
                                .setPositiveButton("Evet", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Yes disconnects and reports falbitirildi; the connected
                                        // case also shows a message first. onDisconnected then
                                        // pauses and rewires the button.
                                        Sesli_Ozel_Fal.invokeRefresh(Sesli_Ozel_Fal.this);
                                        if (callbackId.equals("")) {
                                            sendFortuneAction("falbitirildi");
                                        } else {
                                            Sesli_Ozel_Fal.this.apiClient.showMessage(Sesli_Ozel_Fal.this.getResources().getString(R.string.seslif_30), "", 1);
                                            sendFortuneAction("falbitirildi");
                                        }
                                    }
                                }).setNegativeButton(Sesli_Ozel_Fal.this.getResources().getString(R.string.no_string), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                });
                        if (!callbackId.equals("")) {
                            lovelyStandardDialog.setNeutralButton(puanDusurString, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Sesli_Ozel_Fal.invokeRefresh(Sesli_Ozel_Fal.this);
                                    pauseFortune();
                                    activePlanId = "1";
                                    // performClick triggers whatever listener coverView has at
                                    // that moment, with activePlanId already set to "1".
                                    coverView.performClick();
                                }
                            });
                        } else {
                            lovelyStandardDialog.setNeutralButton(Sesli_Ozel_Fal.this.getResources().getString(R.string.seslif_31), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Sesli_Ozel_Fal.invokeRefresh(Sesli_Ozel_Fal.this);
                                    pauseFortune();
                                }
                            });
                        }
                        lovelyStandardDialog.show();
                    }
                });
                // Call audio starts on the earpiece: speaker off and any Bluetooth SCO link
                // stopped.
                AudioManager am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
                am.setMode(AudioManager.MODE_IN_COMMUNICATION);
                am.setSpeakerphoneOn(false);
                am.stopBluetoothSco();
                am.setBluetoothScoOn(false);
            coverImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Without a connected headset only phone and speaker routes are offered; with
                    // one, a third item labeled with btDeviceName routes audio over SCO.
                    if (!isBluetoothHeadsetConnected()) {
                        AudioManager am = (AudioManager) Sesli_Ozel_Fal.this.getSystemService(Context.AUDIO_SERVICE);
                        am.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        PopupMenu itemPopupMenu = new PopupMenu(v.getContext(), coverImage);

                        //Add menu items
                        itemPopupMenu.getMenu().add(Menu.FIRST, R.id.normal_output, Menu.FIRST, "Telefon");
                        itemPopupMenu.getMenu().add(Menu.FIRST, R.id.hoparlor_output, Menu.FIRST, "Hoparlör");
                        //Assign click event callback on item menu
                        itemPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            //Handle menu item on click

                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                int itemId = item.getItemId();
                                if (itemId == R.id.normal_output) {
                                    am.setSpeakerphoneOn(false);
                                    am.stopBluetoothSco();
                                    am.setBluetoothScoOn(false);
                                    coverImage.setImageDrawable(getResources().getDrawable(R.drawable.phone_on_active));
                                } else if (itemId == R.id.hoparlor_output) {
                                    am.setSpeakerphoneOn(true);
                                    am.stopBluetoothSco();
                                    am.setBluetoothScoOn(false);
                                    coverImage.setImageDrawable(getResources().getDrawable(R.drawable.seslifal_muteoff));
                                }

                                // Returning false lets the menu apply its default handling after
                                // the route is changed.
                                return false;
                            }
                        });
                        itemPopupMenu.show();

                    } else {

                        AudioManager am = (AudioManager) Sesli_Ozel_Fal.this.getSystemService(Context.AUDIO_SERVICE);
                        am.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        PopupMenu itemPopupMenu = new PopupMenu(v.getContext(), coverImage);

                        //Add menu items
                        itemPopupMenu.getMenu().add(Menu.FIRST, R.id.normal_output, Menu.FIRST, "Telefon");
                        itemPopupMenu.getMenu().add(Menu.FIRST, R.id.hoparlor_output, Menu.FIRST, "Hoparlör");
                        itemPopupMenu.getMenu().add(Menu.FIRST, R.id.bt_output, Menu.FIRST, btDeviceName);
                        //Assign click event callback on item menu
                        itemPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            //Handle menu item on click

                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                int itemId = item.getItemId();
                                if (itemId == R.id.normal_output) {
                                    am.setSpeakerphoneOn(false);
                                    am.stopBluetoothSco();
                                    am.setBluetoothScoOn(false);
                                    coverImage.setImageDrawable(getResources().getDrawable(R.drawable.phone_on_active));
                                } else if (itemId == R.id.hoparlor_output) {
                                    am.setSpeakerphoneOn(true);
                                    am.stopBluetoothSco();
                                    am.setBluetoothScoOn(false);
                                    coverImage.setImageDrawable(getResources().getDrawable(R.drawable.seslifal_muteoff));
                                } else if (itemId == R.id.bt_output) {
                                    // The SCO route needs startBluetoothSco before
                                    // setBluetoothScoOn; the icon then shows the headset route.
                                    am.setSpeakerphoneOn(false);
                                    am.startBluetoothSco();
                                    am.setBluetoothScoOn(true);
                                    coverImage.setImageDrawable(getResources().getDrawable(R.drawable.bluetooth_connected));
                                }

                                return false;
                            }
                        });
                        itemPopupMenu.show();
                    }

                }
            });

        }
    }

    /**
     * true shows the finish icon and false the start icon; it changes only the image, not any call
     * state.
     */
    public void updateStartButton(boolean callTerminated) {
        if (callTerminated) {
            coverView.setImageDrawable(getResources().getDrawable(R.drawable.seslifal_button_finish));
        } else {
            coverView.setImageDrawable(getResources().getDrawable(R.drawable.seslifal_button_start));
        }
    }

    /**
     * Ends the current call leg: disconnects, resets the button, cancels the timer, allows coupons
     * again and adds this leg's time to elapsedMillis only if a leg was running. For example, a
     * chronometer base 42 000 ms in the past adds 42 000 to elapsedMillis.
     */
    public void pauseFortune(){
        boolean wasActive = callActive2;
        callActive2 = false;
        disconnectCall();
        updateStartButton(false);
        callInfoText.setText(getResources().getString(R.string.seslif_36));

        if(countdownTimer != null)
        {
            countdownTimer.cancel();
        }
        couponEnabled = true;
        long bassChrone = SystemClock.elapsedRealtime() - chronometer.getBase();
        // Without this check a second pause, with callActive2 already false, would add the same
        // leg twice.
        if (wasActive) {
            elapsedMillis += bassChrone;
        }
        chronometer.stop();

    }

    /**
     * Listener shared by outgoing and accepted calls; its callbacks keep the flags busy,
     * callConnected and answered, the wake lock, the ringback and the button in step with the
     * SDK's call state.
     */
    public final Call.Listener createCallListener() {
        return new Call.Listener() {

            @Override
            public void onConnectFailure(@NonNull Call call, @NonNull CallException e) {
                // A failed connect stops both ring sounds before deciding whether to alert.
                SoundPoolManager.getInstance(Sesli_Ozel_Fal.this).stopRinging();
                if (mediaPlayer2 != null) {
                    mediaPlayer2.stop();
                }
                // The check reads the flag onConnected sets, so the alert tells of a call that
                // never connected.
                applyWaitingState(Sesli_Ozel_Fal.this, false);
                if (!isWaitingForAnswer(Sesli_Ozel_Fal.this)) {
                    apiClient.showAlert(getResources().getString(R.string.seslif_2), "", 3, 0, false);
                    sendFortuneAction("falciacmadi");
                }
                // After a failure the call is paused and the button rewired for a new attempt.
                pauseFortune();
                setupCallButton();
            }

            @Override
            public void onConnected(@NonNull Call call) {
                // activeCall is replaced by the connected call object, so disconnectCall ends this
                // call.
                setActiveCall(Sesli_Ozel_Fal.this, call);
                setWaitingFlag(Sesli_Ozel_Fal.this, true);
                try {
                    if (hasProximitySensor && !getWakeLock(Sesli_Ozel_Fal.this).isHeld()) {
                        getWakeLock(Sesli_Ozel_Fal.this).acquire();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (falciNick.equals("")) {
                        // Without a known nick, the part of from after ':' is used; a from value
                        // without it throws and the seslif_5 text is used instead.
                        falciNick = call.getFrom().split(":")[1];
                    }
                } catch (Exception e) {
                    falciNick = getResources().getString(R.string.seslif_5);
                    e.printStackTrace();
                }
                SoundPoolManager.getInstance(Sesli_Ozel_Fal.this).stopRinging();
                if (mediaPlayer2 != null) {
                    mediaPlayer2.stop();
                }
                // Marks the call connected before startFortune switches the UI into call mode.
                applyWaitingState(Sesli_Ozel_Fal.this, true);
                startFortune();
            }

            @Override
            public void onReconnecting(@NonNull Call call, @NonNull CallException callException) {
            }

            @Override
            public void onReconnected(@NonNull Call call) {
            }

            @Override
            public void onDisconnected(@NonNull Call call, @Nullable CallException e) {
                // Cleanup on any disconnect, from either side: stop sounds, clear flags, pause,
                // rewire the button, report aramabitirildi and release the wake lock.
                SoundPoolManager.getInstance(Sesli_Ozel_Fal.this).stopRinging();
                if (mediaPlayer2 != null) {
                    mediaPlayer2.stop();
                }
                applyWaitingState(Sesli_Ozel_Fal.this, false);
                answered = false;
                pauseFortune();
                setupCallButton();
                sendFortuneAction("aramabitirildi");
                try {
                    if (hasProximitySensor && getWakeLock(Sesli_Ozel_Fal.this).isHeld()) {
                        getWakeLock(Sesli_Ozel_Fal.this).release();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

            // Acquires the wake lock, starts the looping ringback and turns the button into a
            // cancel action that disconnects, resets and reports kullanicivazgecti.
            @Override
            public void onRinging(@NonNull Call call) {
                try {
                    if (hasProximitySensor && !getWakeLock(Sesli_Ozel_Fal.this).isHeld()) {
                        getWakeLock(Sesli_Ozel_Fal.this).acquire();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Player work is posted to the UI thread; when the player was released and set
                    // to null, a new looping player is created.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mediaPlayer2 != null) {
                                mediaPlayer2.start();
                                return;
                            }
                            mediaPlayer2 = MediaPlayer.create(getApplicationContext(), R.raw.caliyor);
                            mediaPlayer2.setLooping(true);
                            mediaPlayer2.start();
                        }
                    });
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                callInfoText.setText(String.format(getResources().getString(R.string.seslif_4), new Object[]{falciNick}));
                // The 1 passed as duration is the value of Toast.LENGTH_LONG.
                Toast.makeText(Sesli_Ozel_Fal.this, getResources().getString(R.string.seslif_3), 1).show();
                updateStartButton(true);
                coverView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (countdownTimer != null) {
                        countdownTimer.cancel();
                        }
                        invokeRefresh(Sesli_Ozel_Fal.this);
                        setupCallButton();
                        isCallActive = false;
                        callInfoText.setText("");
                        sendFortuneAction("kullanicivazgecti");
                    }
                });
            }

            @Override
            public void onCallQualityWarningsChanged(Call call, Set
                    set, Set
                                                             set1) {
                Call.Listener.super.onCallQualityWarningsChanged(call, set, set1);
            }
        };
    }

    /**
     * Rewires coverView as the start-call button: permission and answered checks first, then a
     * server check with seslifalvarmi decides whether to dial, offer other options, or report the
     * order finished.
     */
    public void setupCallButton() {
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 156: microphone permission
                if (!hasPermission(156)) {
                    // Without microphone permission the request is made and the tap ends; the user
                    // taps again after granting.
                    requestPermission(156);
                    return;
                }
                if (isAnswered(Sesli_Ozel_Fal.this)) {
                    apiClient.showMessage(getResources().getString(R.string.seslif_37), "", 2);
                    return;
                }
                // The button is disabled while the request runs so repeated taps do not post
                // again; every reply path enables it again except the finished-order branch.
                coverView.setEnabled(false);
                callInfoText.setText(getResources().getString(R.string.please_wait));
                updateStartButton(true);
                AsyncHttpClient dostmail = new AsyncHttpClient();
                RequestParams requestParams = new RequestParams();
                requestParams.put("kullanici", new UserInfo(Sesli_Ozel_Fal.this).username);
                requestParams.put("islem", "seslifalvarmi");
                requestParams.put("id", getCallerId());
                requestParams.put("falci", callbackId);
                requestParams.put("tekrarara", activePlanId);
                // The retry flag is sent once and reset, so only this request carries "1".
                activePlanId = "0";
                dostmail.post(MainActivity.SITE_URL + "/app/hazirfoto.php", requestParams, new BaseJsonHttpResponseHandler<Object>() {
                    @Override
                    public Object parseResponse(String content, boolean isError) throws Throwable {
                        return null;
                    }

                    @Override
                    public void onFailure(int i1, Header[] headers, Throwable e, String responseBody, Object o1) {
                        coverView.setEnabled(true);
                        updateStartButton(false);
                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, String response, Object extra) {
                        try {
                            JSONObject jsonObject = (JSONObject) new JSONArray(response).get(0);
                            // veri "1": the teller can take the call; a teller username equal to
                            // the user's own shows an alert instead of dialing.
                            if (jsonObject.getString("veri").equals("1")) {
                                coverView.setEnabled(true);
                                sendFortuneAction("kullaniciaramayatikladi");
                                isCallActive = true;
                                if (!callbackId.equals(new UserInfo(Sesli_Ozel_Fal.this).username)) {
                                    startCall(callbackId);
                                } else {
                                    apiClient.showAlert(getResources().getString(R.string.seslif_38), "", 3, 0, false);
                                }
                                return;
                            } else if (jsonObject.getString("veri").equals("-1")) {
                                // veri "-1": a list dialog offers choices; item 0 posts
                                // falcibekleme through OzelFalIslem and item 1 opens FalciSec,
                                // after the full-screen permission check on Android 14 and above.
                                AlertDialog.Builder dialogOlustur = new AlertDialog.Builder(Sesli_Ozel_Fal.this);
                                dialogOlustur.setItems(R.array.seslifalsecenekleri, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which != 0) {
                                            if (which == 1) {
                                                if (Build.VERSION.SDK_INT >= 34) {
                                                    NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                                    if (!nm.canUseFullScreenIntent()) {
                                                        FullScreenPermissions.openFullScreenSettings(Sesli_Ozel_Fal.this);
                                                    } else {
                                                        Intent intent = new Intent(Sesli_Ozel_Fal.this, FalciSec.class);
                                                        intent.putExtra("kimlik", "seslifal");
                                                        startActivityForResult(intent, 500);
                                                    }
                                                } else {
                                                    Intent intent = new Intent(Sesli_Ozel_Fal.this, FalciSec.class);
                                                    intent.putExtra("kimlik", "seslifal");
                                                    startActivityForResult(intent, 500);
                                                }
                                            }
                                        } else {
                                            Toast.makeText(Sesli_Ozel_Fal.this, getResources().getString(R.string.seslif_39), Toast.LENGTH_LONG).show();
                                            new OzelFalIslem().execute("falcibekleme", "falci", adminFlag, "falcirumuz", getCallerNumber());
                                        }
                                    }
                                });
                                dialogOlustur.setTitle(getResources().getString(R.string.seslif_40));
                                dialogOlustur.setNegativeButton(getResources().getString(R.string.up), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        errorDialog.dismiss();
                                    }
                                });
                                errorDialog = dialogOlustur.create();
                            } else {
                                // Any other veri value reports falbitmis and returns without
                                // enabling the button.
                                apiClient.showMessage(getResources().getString(R.string.seslif_41), "", 2);
                                sendFortuneAction("falbitmis");
                                return;
                            }
                            // Reached only in the -1 case, which shows the dialog, reports
                            // falcisonandamesgul and resets the button.
                            try {
                                errorDialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            sendFortuneAction("falcisonandamesgul");
                            pauseFortune();
                            setupCallButton();
                            coverView.setEnabled(true);
                        } catch (JSONException e3) {
                            // A reply that is not a JSON array only enables the button again.
                            e3.printStackTrace();
                            coverView.setEnabled(true);
                        }
                    }
                });
            }
        });
    }

    public final DialogInterface.OnClickListener createRejectListener() {
        return (dialog, which) -> {
            rejectIncomingCall(dialog, which);
        };
    }

    /**
     * ageOptions holds 15 through 89, 75 entries, so position p means age p + 15; the three
     * adapters share one item layout.
     */
    public void setupSpinnerAdapters() {
        for (int i = 15; i < 90; i++) {
            ageOptions.add(Integer.toString(i));
        }
        ageAdapter = new ArrayAdapter<String>(this, R.layout.adapter_spin, R.id.listetext, ageOptions);
        fortuneList.add(getResources().getString(R.string.mdd_1));
        fortuneList.add(getResources().getString(R.string.mdd_2));
        fortuneList.add(getResources().getString(R.string.mdd_3));
        fortuneList.add(getResources().getString(R.string.mdd_4));
        fortuneList.add(getResources().getString(R.string.mdd_5));
        fortuneList.add(getResources().getString(R.string.mdd_6));
        fortuneList.add(getResources().getString(R.string.mdd_7));
        fortuneList.add(getResources().getString(R.string.mdd_8));
        fortuneList.add(getResources().getString(R.string.mdd_9));
        adapter = new ArrayAdapter<String>(this, R.layout.adapter_spin, R.id.listetext, fortuneList);
        fortuneTypes.add(getResources().getString(R.string.cns_1));
        fortuneTypes.add(getResources().getString(R.string.cns_2));
        fortuneTypes.add(getResources().getString(R.string.cns_3));
        genderAdapter = new ArrayAdapter<String>(this, R.layout.adapter_spin, R.id.listetext, fortuneTypes);
    }

    /**
     * Uppercases the first character unless it is already upper case; null or empty gives "". For
     * example "abc" gives "Abc" and "Abc" is returned as is.
     */
    public final String formatName(String str) {
        if (str == null || str.length() == 0) {
            return "";
        }
        char firstChar = str.charAt(0);
        if (Character.isUpperCase(firstChar)) {
            return str;
        }
        return Character.toUpperCase(firstChar) + str.substring(1);
    }

    /**
     * Draws the source centred and scaled separately on each axis into a new ARGB_8888 bitmap, so
     * the aspect ratio is not kept. For a 100x50 source into 250x250 the scales are 2.5 and 5.0
     * about the centre (125,125), and the drawn origin (75,100) lands on (0,0).
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

        float ratioX = newWidth / (float) bitmap.getWidth();
        float ratioY = newHeight / (float) bitmap.getHeight();
        float middleX = newWidth / 2.0f;
        float middleY = newHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2, middleY - bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        return scaledBitmap;
    }

    /**
     * Maps a request code to its permission check: 154 and 159 need image reading
     * (READ_MEDIA_IMAGES on Android 13 and above, READ_EXTERNAL_STORAGE below), 155 also needs
     * CAMERA, 156 needs RECORD_AUDIO. Any other code returns false.
     */
    public boolean hasPermission(int savedInstanceState) {
        switch (savedInstanceState) {
            case 154:
                if ((Build.VERSION.SDK_INT >= 33) ? (ContextCompat.checkSelfPermission(Sesli_Ozel_Fal.this, "android.permission.READ_MEDIA_IMAGES")
                        == PackageManager.PERMISSION_GRANTED) : (ContextCompat.checkSelfPermission(Sesli_Ozel_Fal.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED)) {
                    return true;
                }
                break;
            case 155:
                if (((Build.VERSION.SDK_INT >= 33) ? (ContextCompat.checkSelfPermission(Sesli_Ozel_Fal.this, "android.permission.READ_MEDIA_IMAGES")
                        == PackageManager.PERMISSION_GRANTED) : (ContextCompat.checkSelfPermission(Sesli_Ozel_Fal.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED))
                        && ContextCompat.checkSelfPermission(Sesli_Ozel_Fal.this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
                break;
            case 156:
                if (ContextCompat.checkSelfPermission(Sesli_Ozel_Fal.this, Manifest.permission.RECORD_AUDIO)
                        == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
                break;
            case 159:
                if ((Build.VERSION.SDK_INT >= 33) ? (ContextCompat.checkSelfPermission(Sesli_Ozel_Fal.this, "android.permission.READ_MEDIA_IMAGES")
                        == PackageManager.PERMISSION_GRANTED) : (ContextCompat.checkSelfPermission(Sesli_Ozel_Fal.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED)) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Uses the ImagePicker library in multi mode with a limit of 4 and request code 999;
     * onActivityResult accepts only exactly four images.
     */
    public void openGallery() {
        ImagePicker.create(Sesli_Ozel_Fal.this)
                .folderMode(true)
                .toolbarFolderTitle(getResources().getString(R.string.khv_9))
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
     * Opens SesliFalFotolar for the static callerId, which must be set by an invite or a waiting
     * order first.
     */
    public final void openPhotos() {
        Intent intent = new Intent(Sesli_Ozel_Fal.this, SesliFalFotolar.class);
        intent.putExtra("id", callerId);
        startActivity(intent);
    }

    /**
     * Acts only on a live call; nulls it so later calls do nothing, and plays the disconnect sound
     * once.
     */
    public final void disconnectCall() {
        if (activeCall != null) {
            activeCall.disconnect();
            activeCall = null;
            SoundPoolManager.getInstance(this).playDisconnect();
        }
    }

    /**
     * Posts a JSON body with the user, teller id, device name, token and versionCode to the API on
     * a new thread. getResponseCode is called to complete the exchange; its value is not used, and
     * any failure only logs.
     */
    public void notifyFortuneTeller(String falciKisi) {
        String kullanici = new UserInfo(this).username;
        String deviceModel = getDeviceName();
        try {
            this.authCode = String.valueOf(getApplicationContext().getPackageManager()
                    .getPackageInfo(getApplicationContext().getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(MainActivity.API_URL
                            + "/api/noti/seslifal").openConnection());
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                    urlConnection.setRequestProperty("Accept", "application/json");
                    urlConnection.setDoOutput(true);
                    urlConnection.setDoInput(true);
                    JSONObject jsonParam = new JSONObject();
                    jsonParam.put("kullanici", kullanici);
                    jsonParam.put("falci_kisi", falciKisi);
                    jsonParam.put("device_model", deviceModel);
                    jsonParam.put("cihaz", "0");
                    jsonParam.put("token", Sesli_Ozel_Fal.this.greeting);
                    jsonParam.put("version_code", Sesli_Ozel_Fal.this.authCode);
                    DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
                    os.writeBytes(jsonParam.toString());
                    os.flush();
                    os.close();
                    urlConnection.getResponseCode();
                    urlConnection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Builds the order form, then posts it on a thread of its own and handles the one-character
     * result code on the UI thread. FortuneSaveTask calls this from its background thread, and
     * because the post runs on yet another thread, FortuneSaveTask finishes before the server
     * answers.
     */
    public void processRequest() {
        StrictMode.setThreadPolicy(threadPolicy);
        ArrayList params = new ArrayList<>();
        params.add(new BasicNameValuePair("islem", "falgonderdo"));
        // A visible free-fortune view makes the order id the fixed value ucretsizfal; otherwise
        // the purchase orderId is sent.
        if (freeFortuneText.getVisibility() == View.VISIBLE) {
            params.add(new BasicNameValuePair("sipid", "ucretsizfal"));
        } else {
            params.add(new BasicNameValuePair("sipid", orderId));
        }
        // Ready photos are sent by file name with hazir set to 1; own photos are compressed to
        // PNG, where the quality 90 has no effect, and Base64-encoded.
        if (usingReadyPhotos == 1) {
            params.add(new BasicNameValuePair("foto1", readyPhoto1));
            params.add(new BasicNameValuePair("foto2", readyPhoto2));
            params.add(new BasicNameValuePair("foto3", readyPhoto3));
            params.add(new BasicNameValuePair("foto4", readyPlate));
            params.add(new BasicNameValuePair("hazir", String.valueOf(usingReadyPhotos)));
        } else {
            ByteArrayOutputStream byteStream1 = new ByteArrayOutputStream();
            ByteArrayOutputStream byteStream2 = new ByteArrayOutputStream();
            ByteArrayOutputStream byteStream3 = new ByteArrayOutputStream();
            ByteArrayOutputStream byteStream4 = new ByteArrayOutputStream();
            bitmap1.compress(Bitmap.CompressFormat.PNG, 90, byteStream1);
            bitmap2.compress(Bitmap.CompressFormat.PNG, 90, byteStream2);
            bitmap3.compress(Bitmap.CompressFormat.PNG, 90, byteStream3);
            bitmap4.compress(Bitmap.CompressFormat.PNG, 90, byteStream4);
            byte[] bytes1 = byteStream1.toByteArray();
            byte[] bytes2 = byteStream2.toByteArray();
            byte[] bytes3 = byteStream3.toByteArray();
            byte[] bytes4 = byteStream4.toByteArray();
            // Get the base 64 strings
            String encoded1 = Base64.encodeToString(bytes1, Base64.DEFAULT);
            String encoded2 = Base64.encodeToString(bytes2, Base64.DEFAULT);
            String encoded3 = Base64.encodeToString(bytes3, Base64.DEFAULT);
            String encoded4 = Base64.encodeToString(bytes4, Base64.DEFAULT);
            params.add(new BasicNameValuePair("foto1", encoded1));
            params.add(new BasicNameValuePair("foto2", encoded2));
            params.add(new BasicNameValuePair("foto3", encoded3));
            params.add(new BasicNameValuePair("foto4", encoded4));
        }
        params.add(new BasicNameValuePair("kullanici", new UserInfo(this).username));
        params.add(new BasicNameValuePair("bilgiler", detailText.getText().toString()));
        params.add(new BasicNameValuePair("niyet", intent.getText().toString()));
        params.add(new BasicNameValuePair("falci", adminFlag));
        params.add(new BasicNameValuePair("rumuz", fortuneTellerNick));
        params.add(new BasicNameValuePair("ffoto", fortuneTellerImageUrl));
        params.add(new BasicNameValuePair("pushid", apiClient.getFcmToken(Sesli_Ozel_Fal.this)));
        params.add(new BasicNameValuePair("sesli", "1"));
        params.add(new BasicNameValuePair("mesgulolduguhalde", busyState));
        // kredimiktari is statusCode, already lowered by any applied coupon.
        params.add(new BasicNameValuePair("kredimiktari", String.valueOf(statusCode)));
        params.add(new BasicNameValuePair("isCouponUsed", String.valueOf(attemptCount)));
        params.add(new BasicNameValuePair("couponCode", couponCode2));
        params.add(new BasicNameValuePair("couponRate", balance));
        new EventLogger();
        params.add(new BasicNameValuePair("couponType", "seslifal"));
        params.add(new BasicNameValuePair("isGeneralCoupon", String.valueOf(this.generalCoupon)));
        try {
            String versionCode = String.valueOf(getApplicationContext().getPackageManager()
                    .getPackageInfo(getApplicationContext().getPackageName(), 0).versionCode);
            params.add(new BasicNameValuePair("version_code", versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The don't-save choice is stored here, so onCreate can clear the spinners and name on the
        // next visit.
        if (dontSaveCheckBox.isChecked()) {
            apiClient.putStringPref("info_save", "dont_save");
            apiClient.putStringPref(AppHelper.checkboxTrueValue, "selected");
        } else {
            apiClient.putStringPref("info_save", "");
            apiClient.putStringPref(AppHelper.checkboxTrueValue, "");
        }
        Runnable sendTask = new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(MainActivity.SITE_URL
                            + "/app/ozelfalgonder4.php").openConnection());
                    connection.setReadTimeout(AppHelper.readTimeout);
                    connection.setConnectTimeout(AppHelper.connectTimeout);
                    connection.setRequestMethod("POST");
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    OutputStream outputStream = connection.getOutputStream();
                    // The form body is written as ISO-8859-9 text, while OzelFalIslem writes
                    // UTF-8.
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "ISO-8859-9"));
                    writer.write(AppHelper.buildQuery(params));
                    writer.flush();
                    writer.close();
                    outputStream.close();
                    connection.connect();
                    String response = AppHelper.readResponse(connection);
                    Sesli_Ozel_Fal.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppHelper helper = new AppHelper(Sesli_Ozel_Fal.this);
                            try {
                                // The progress dialog opened by FortuneSaveTask is closed here,
                                // because that task finishes before this reply arrives.
                                if (Sesli_Ozel_Fal.this.progressDialog.isShowing()) {
                                    Sesli_Ozel_Fal.this.progressDialog.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (response.length() > 0) {
                                // The first character is the result code, the rest is the message
                                String resultCode = response.substring(0, 1);
                                Sesli_Ozel_Fal fal = Sesli_Ozel_Fal.this;
                                fal.responseMessage = response.substring(1, response.length());
                                // Code "1": the body is "message-id"; the part after the first '-'
                                // becomes callerId and the part before is shown. For example
                                // "1Sent-123" gives the message "Sent" and the id "123".
                                if (resultCode.equals("1")) {
                                    String body = response.substring(1, response.length());
                                    Sesli_Ozel_Fal.setCallerId(body.split("-")[1]);
                                    Sesli_Ozel_Fal.invokeClearFortuneSent(fal, fal.actionName);
                                    fal.fortuneSent = true;
                                    if (!fal.skipCreditDeduction) {
                                        AppHelper client = fal.apiClient;
                                        // Subtracts the price unless skipCreditDeduction is set;
                                        // 50 credits and a price of 20 leave 30.
                                        client.setCredits(client.getCreditCount() - Sesli_Ozel_Fal.getSelectedSlot(Sesli_Ozel_Fal.this));
                                    }
                                    fal.skipCreditDeduction = false;
                                    fal.responseMessage = body.split("-")[0];
                                    helper.showAlert(Sesli_Ozel_Fal.this.responseMessage, "", 1, 0, false);
                                    // Slides the form out, shows the sent state, copies price and
                                    // teller name to the call panel and opens it.
                                    YoYo.with(Techniques.SlideOutUp).duration(3000L).playOn(Sesli_Ozel_Fal.this.contentLayout);
                                    Sesli_Ozel_Fal.this.submitButton.setClickable(false);
                                    Sesli_Ozel_Fal.this.successImage.setVisibility(View.VISIBLE);
                                    fal.statusText.setText(fal.getResources()
                                            .getString(com.pritera.deryaabla.R.string.seslif_49));
                                    Sesli_Ozel_Fal.this.sentInfoText.setVisibility(View.VISIBLE);
                                    Sesli_Ozel_Fal.this.syncTitles();
                                    Sesli_Ozel_Fal.invokeShowResultPanel(Sesli_Ozel_Fal.this);
                                    try {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("kullanici", new UserInfo(Sesli_Ozel_Fal.this).username);
                                        bundle.putString("bilgi", "gonder");
                                        FirebaseAnalytics.getInstance(Sesli_Ozel_Fal.this).logEvent("SesliKahveFali", bundle);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (resultCode.equals("4")) {
                                    // Code "4" re-enables the button, logs yorumcumesgul and
                                    // reports falcimesgul; code "6" below does the same without
                                    // the server report and logs krediyeterlidegil.
                                    helper.showAlert(Sesli_Ozel_Fal.this.responseMessage, "", 2, 0, false);
                                    Sesli_Ozel_Fal.this.submitButton.setClickable(true);
                                    fal.submitButton.setText(fal.getResources()
                                            .getString(com.pritera.deryaabla.R.string.seslif_32));
                                    try {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("kullanici", new UserInfo(Sesli_Ozel_Fal.this).username);
                                        bundle.putString("bilgi", "yorumcumesgul");
                                        FirebaseAnalytics.getInstance(Sesli_Ozel_Fal.this).logEvent("SesliKahveFali", bundle);
                                        Sesli_Ozel_Fal.this.sendFortuneAction("falcimesgul");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (resultCode.equals("6")) {
                                    helper.showAlert(Sesli_Ozel_Fal.this.responseMessage, "", 2, 0, false);
                                    Sesli_Ozel_Fal.this.submitButton.setClickable(true);
                                    fal.submitButton.setText(fal.getResources()
                                            .getString(com.pritera.deryaabla.R.string.seslif_32));
                                    try {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("kullanici", new UserInfo(Sesli_Ozel_Fal.this).username);
                                        bundle.putString("bilgi", "krediyeterlidegil");
                                        FirebaseAnalytics.getInstance(Sesli_Ozel_Fal.this).logEvent("SesliKahveFali", bundle);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // Any other code is shown as an error and re-enables the
                                    // button.
                                    helper.showAlert(Sesli_Ozel_Fal.this.responseMessage, "", 3, 0, false);
                                    Sesli_Ozel_Fal.this.submitButton.setClickable(true);
                                    fal.submitButton.setText(fal.getResources()
                                            .getString(com.pritera.deryaabla.R.string.seslif_32));
                                    try {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("kullanici", new UserInfo(Sesli_Ozel_Fal.this).username);
                                        bundle.putString("bilgi", "gonderhata");
                                        FirebaseAnalytics.getInstance(Sesli_Ozel_Fal.this).logEvent("SesliKahveFali", bundle);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    // Network or read failures show the exception message in a toast on the UI
                    // thread.
                    Sesli_Ozel_Fal.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Sesli_Ozel_Fal.this, "ERROR " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                    System.out.println("Error in http connection " + e.toString());
                }
            }
        };
        new Thread(sendTask).start();
    }

    public final void setupViews() {
        GiftBalloonHelper.showSavedResult(this, scrollLayout, giftCreditLayout, avatarView, elapsedText, giftDescriptionText, callStateText);
    }

    /**
     * Opens the system picker for one image from external media; the request code, 600 to 900,
     * tells onActivityResult which slot it fills.
     */
    public void pickImage(int code) {
        startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                code);
    }

    /**
     * Explains why the microphone is needed; the flag only picks the text inserted into seslif_20.
     * Yes requests permission 156, No shows a follow-up alert.
     */
    public final void showConfirmDialog(boolean forAnyone) {
        String sKisi = forAnyone ? "Sizi arayan \u00fcye ile" : "Yorumcu";
        new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                .setTopColor(getResources().getColor(com.pritera.deryaabla.R.color.ana_mor_acik))
                .setIcon(com.pritera.deryaabla.R.drawable.cevapla)
                .setTitle(getResources().getString(com.pritera.deryaabla.R.string.seslif_19))
                .setMessage(String.format(getResources().getString(com.pritera.deryaabla.R.string.seslif_20), sKisi))
                .setPositiveButton(getResources().getString(com.pritera.deryaabla.R.string.seslif_21), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Sesli_Ozel_Fal.this.requestPermission(156);
                    }
                })
                .setNegativeButton(getResources().getString(com.pritera.deryaabla.R.string.no_string), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Sesli_Ozel_Fal fal = Sesli_Ozel_Fal.this;
                        fal.apiClient.showAlert(fal.getResources().getString(com.pritera.deryaabla.R.string.seslif_22), "", 2, 0, false);
                    }
                }).show();
    }

    /**
     * Posts the code with user, FCM token and type seslifal to the coupon API; a valid code lowers
     * the price, hides the coupon row and stores the code, rate and general flag for
     * processRequest.
     */
    public final void checkCoupon(String couponCode) {
        // Before the first reply the coupon views are made unclickable until an answer arrives;
        // the failure and rejection paths make them clickable again.
        if (!couponChecked) {
            closeButtonView.setClickable(false);
            couponSubmitButton.setClickable(false);
        }
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        requestParams.put("user", new UserInfo(this).username);
        requestParams.put("token", apiClient.getFcmToken(Sesli_Ozel_Fal.this));
        new EventLogger();
        requestParams.put("type", "seslifal");
        requestParams.put("couponCode", couponCode);
        new EventLogger();
        requestParams.put("device", "android");
        httpClient.post(MainActivity.API_URL + "/api/couponCode/control", requestParams, new BaseJsonHttpResponseHandler<Object>() {
            private void showCouponMessage(String message) {
                if (!Sesli_Ozel_Fal.this.isFinishing()) {
                    Sesli_Ozel_Fal.this.apiClient.showMessage(message, "Tamam", 1);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String body, Object response) {
                Sesli_Ozel_Fal.this.closeButtonView.setClickable(true);
                Sesli_Ozel_Fal.this.couponSubmitButton.setClickable(true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String body, Object response) {
                try {
                    JSONObject jObject = new JSONObject(body);
                    boolean status = jObject.getBoolean("status");
                    String message = jObject.getString("message");
                    if (status) {
                        // The coupon is valid: apply its rate to the price
                        Sesli_Ozel_Fal fal = Sesli_Ozel_Fal.this;
                        fal.attemptCount = 1;
                        fal.callLayout2.setVisibility(View.GONE);
                        fal.couponCode2 = couponCode;
                        fal.balance = jObject.getString("couponRate");
                        float couponRate = Float.parseFloat(fal.balance);
                        fal.generalCoupon = jObject.getInt("isGeneral");
                        // The discount is truncated to an int before subtracting: a price of 15 at
                        // rate 0.3 gives 15 - 4 = 11, and 20 at 0.25 gives 20 - 5 = 15.
                        Sesli_Ozel_Fal.setSelectedSlot(fal,
                                Sesli_Ozel_Fal.getSelectedSlot(fal) - (int) (Sesli_Ozel_Fal.getSelectedSlot(fal) * couponRate));
                        fal.creditText2.setText(String.valueOf(Sesli_Ozel_Fal.getSelectedSlot(fal)) + " Kredi");
                        fal.runOnUiThread(() -> showCouponMessage(message));
                    } else {
                        Sesli_Ozel_Fal.this.apiClient.showMessage(message, "Tamam", 3);
                        Sesli_Ozel_Fal.this.closeButtonView.setClickable(true);
                        Sesli_Ozel_Fal.this.couponSubmitButton.setClickable(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Set whether the code was accepted, rejected or unreadable.
                Sesli_Ozel_Fal.this.couponChecked = true;
            }

            @Override
            public Object parseResponse(String body, boolean isFailure) throws Throwable {
                return null;
            }
        });
    }

    /**
     * Asks genelislem.php whether the section named by bolge is closed; kapali "1" shows the
     * server's message, and failures are ignored. The token is only added while MainActivity is
     * alive.
     */
    public void requestRegionStatus(String bolge) {
        final AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        final UserInfo prefs = new UserInfo(Sesli_Ozel_Fal.this);
        params.put("kullanici", prefs.username);
        params.put("islem", "falacikmi");
        params.put("bolge", bolge);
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
     * Skips the maker when the model already starts with it, ignoring case: maker "abc" with model
     * "ABC X1" gives "ABC X1", and with model "X1" gives "Abc X1".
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
     * Loads the stored profile photo by file name unless it is empty or the bos marker; in those
     * two cases, while isBluetoothReady is false, SesliProfilePhotoLoader is posted to the main
     * thread for the same view.
     */
    public final void loadProfilePhoto(final Activity context, final ImageView imgview) {
        if (!apiClient.getProfilePhoto().equals("bos")) {
            if (!apiClient.getProfilePhoto().equals("")) {
                Picasso.get()
                        .load(MainActivity.SITE_URL + "/resimler/uyelerkucuk/" + apiClient.getProfilePhoto())
                        .into(imgview);

            }
        }
        if (!isBluetoothReady) {
            if (apiClient.getProfilePhoto().equals("") || apiClient.getProfilePhoto().equals("bos")) {
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new SesliProfilePhotoLoader(this, context, imgview));
            }
        }
    }

    /**
     * Copies the price and teller name from the form views into the call panel.
     */
    public final void syncTitles() {

        titleText.setText(creditText2.getText());
        callerNameText.setText(fortuneTellerName.getText());
    }

    /**
     * Reads only the bounds first, then decodes again with a power-of-two sample size so the
     * larger side ends between 100 and about 200 pixels. For 4000x3000 the ratio is 40, the sample
     * 32, and the result about 125x94; a stream that cannot be read as an image returns null.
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

        // BitmapFactory leaves -1 in the out sizes when it cannot decode the bounds.
        if (width == -1 || height == -1) {
            return null;
        }
        // Images larger than 100 pixels get a sampling ratio of their larger side / 100.
        int originHeight = height > width ? height : width;

        double samplingRatio = 1.0f;

        if (originHeight > 100) {
            // Integer division: 250 / 100 gives 2, not 2.5, so sides up to 199 keep a ratio of 1.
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

        // The stream is opened a second time because the bounds pass has consumed and closed the
        // first.
        imageStream = this.getContentResolver().openInputStream(selectedImage);

        Bitmap bitmap = BitmapFactory.decodeStream(imageStream, null,
                drawingOptions);

        imageStream.close();
        return bitmap;
    }

    /**
     * Shows a waiting order from the server: hides submit and teller choice, fills the price and
     * photos from the JSON, loading the photos past Picasso's cache, then opens the call panel. A
     * missing key stops the rest of the loading, but the panel still opens.
     */
    public final void showFortuneResult(final JSONObject codeJSON) {
        coverView.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        callerNameText.setText(falciCagirmaIsim);
        fortuneTellerName.setVisibility(View.VISIBLE);
        fortuneImage.setVisibility(View.VISIBLE);


        try {
            titleText.setText(String.format(getResources().getString(R.string.seslif_34), codeJSON.getString("kredi").toString()));
            callInfoText.setText(getResources().getString(R.string.seslif_33));
            askButton.setVisibility(View.VISIBLE);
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
     * Item 0 opens CameraActivity with request 2000 for all four photos; item 1 opens a
     * multi-picker (the system picker on Android 13 and above, the library picker below); item 2
     * picks one image with request 600, 700, 800 or 900 for slots 1 to 4. Without read permission,
     * request code 154 is asked for instead.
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
                    // pickFromGallery tells onRequestPermissionsResult which picker to open once
                    // permission is granted.
                    pickFromGallery = true;
                    switch (mode) {
                        case 1:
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
                    // Once permission 154 is granted, onRequestPermissionsResult opens
                    // pickImage(600), the slot-1 code, whichever slot was tapped here.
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
     * Asks the server whether the user already has a voice order waiting; veri "1" restores the
     * teller nick, username, id and order id, locks submit and shows the order in the call panel.
     */
    public void checkWaitingFortune() {
        final AsyncHttpClient client = new AsyncHttpClient();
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
                        // The nick is also stored as the static caller number, which the -1 branch
                        // of setupCallButton sends as falcirumuz.
                        falciCagirmaIsim = codeJSON.getString("rumuz");
                        callbackId = codeJSON.getString("username");
                        adminFlag = codeJSON.getString("admin");
                        setCallerNumber(falciCagirmaIsim);
                        setCallerId(codeJSON.getString("id"));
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
     * Acts only when the incoming dialog is showing: cancels every notification of the app, stops
     * the ringback and cancels the dialog.
     */
    public final void dismissCallDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            NotificationManagerCompat.from(this).cancelAll();
            if (mediaPlayer2 != null) {
                mediaPlayer2.stop();
            }

            alertDialog.cancel();
        }
    }

    /**
     * Waits one second, then asks for the four photos of the order falciVarsaId and loads them
     * past the cache; the Handler uses the calling thread's looper, so this must be called from a
     * thread that has one.
     */
    public void loadFortunePhotos(final String falciVarsaId) {

        Handler handlerTimer = new Handler();
        handlerTimer.postDelayed(new Runnable() {
            public void run() {
                final AsyncHttpClient client = new AsyncHttpClient();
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
     * Shows the dialog only while the app process is at least started; otherwise this does
     * nothing.
     */
    public final void handleIncomingCall() {
        if (isAppInForeground()) {
            showIncomingDialog();
        }
    }

    public final void showResultPanel() {
        resultLayout.setVisibility(View.VISIBLE);
        cardLayout3.setVisibility(View.GONE);
        cardLayout2.setVisibility(View.GONE);
    }

    /**
     * Every handled intent overwrites incomingInvite and notificationId, so an intent without
     * those extras leaves them null and 0.
     */
    public final void handleIntent(Intent intent) {
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            incomingInvite = intent.getParcelableExtra("INCOMING_CALL_INVITE");
            notificationId = intent.getIntExtra("INCOMING_CALL_NOTIFICATION_ID", 0);
            switch (action) {
                case "ACTION_FCM_TOKEN":
                    fetchAccessToken();
                    break;
                case "ACTION_INCOMING_CALL":
                    handleIncomingCall();
                    break;
                case "ACTION_INCOMING_CALL_NOTIFICATION":
                    showIncomingDialog();
                    break;
                case "ACTION_CANCEL_CALL":
                    dismissCallDialog();
                    break;
                case "ACTION_ACCEPT":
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
     * Reports a step of the call flow to the server by its type name, with the order id, teller
     * and, once at least one second of talk has been summed, the total seconds. The reply is
     * parsed but not used.
     */
    public void sendFortuneAction(final String islemtipi) {

        // Converts elapsedMillis from milliseconds to whole seconds, rounding down. For example,
        // 65400 ms gives 65, and anything under 1000 ms gives 0.
        int dur = (int) Math.floor(elapsedMillis / 1000.0);
        final AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        final UserInfo prefs = new UserInfo(Sesli_Ozel_Fal.this);
        params.put("kullanici", prefs.username);
        params.put("islem", "seslifalislemler");
        params.put("token", fcmToken);
        params.put("falid", callerId);
        params.put("tip", islemtipi);
        params.put("falci", callbackId);
        params.put("falcirumuz", falciCagirmaIsim);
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

    /**
     * All three coupon views open the same coupon dialog.
     */
    public final void initCouponViews() {
        couponLayout = findViewById(R.id.relative_coupon_code);
        couponImage = findViewById(R.id.coupon_code_img);
        couponText = findViewById(R.id.coupon_code_txt_view);
        couponImage.setOnClickListener(this::onCallButtonClick);
        couponText.setOnClickListener(this::onSecondCallClick);
        couponLayout.setOnClickListener(this::onThirdCallClick);
    }

    /**
     * Posts the question text; success and failure are both ignored.
     */
    public void sendQuestion(String sorumuz) {
        final AsyncHttpClient client = new AsyncHttpClient();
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

    // True while the app process is at least in the started state
    public final boolean isAppInForeground() {
        return ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }

    /**
     * Dials the teller username to through Voice.connect with the access token and the custom
     * parameters; the name sent is the saved form name, or the username when that is empty. The
     * WebRTC echo canceller, noise suppressor and gain control are switched on first.
     */
    public final void startCall(String to) {
        // callParams is reused across calls, so each put replaces the previous value for that key.
        callParams.put("to", to);
        callParams.put("caller", new UserInfo(this).username);
        callParams.put("id", callerId);
        if (!appHelper.getPrefOrEmpty("uyefalisim").equals("")) {
            callParams.put("isim", appHelper.getPrefOrEmpty("uyefalisim"));
        } else {
            callParams.put("isim", new UserInfo(this).username);
        }
        ConnectOptions options = new ConnectOptions.Builder(accessToken).params(callParams).build();
        WebRtcAudioUtils.setWebRtcBasedAcousticEchoCanceler(true);
        WebRtcAudioUtils.setWebRtcBasedNoiseSuppressor(true);
        WebRtcAudioUtils.setWebRtcBasedAutomaticGainControl(true);
        activeCall = Voice.connect(this, options, callListener);
    }

    /**
     * Asks a camera app to write a full-size photo to Pic.jpg in the app's private Pictures folder
     * through the FileProvider; cameraImageUri keeps a file URI to the same file for the result
     * handler to decode.
     */
    public void takePhoto(int requestCode) {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Pic.jpg");
        intent.putExtra("output", FileProvider.getUriForFile(this, "com.pritera.deryaabla.fileprovider", file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        cameraImageUri = Uri.fromFile(file);
        startActivityForResult(intent, requestCode);
    }

    /**
     * The picker launcher gets the first look and returns early when it claims the result. After
     * that 999 (library picker), 500 (FalciSec) and 1001 (purchase) are handled, and finally every
     * RESULT_OK runs through the request-code chain for single photos, the camera batch and ready
     * photos.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (imagePickerLauncher.onActivityResult(requestCode, resultCode, intent)) return;
        // Four photos picked at once from the image picker
        if (requestCode == 999) {
            // The same decode-and-scale is run three times per image here too, for both rows and
            // for the stored bitmaps.
            List<Image> list = ImagePicker.getImages(intent);
            if (list != null) {
                if (list.size() == 4) {
                    try {
                        photo1.setImageBitmap(scaleBitmap(decodeSampledBitmap(Uri.fromFile(new File(list.get(0).getPath()))), 250, 250));
                        photo2.setImageBitmap(scaleBitmap(decodeSampledBitmap(Uri.fromFile(new File(list.get(1).getPath()))), 250, 250));
                        photo3.setImageBitmap(scaleBitmap(decodeSampledBitmap(Uri.fromFile(new File(list.get(2).getPath()))), 250, 250));
                        photo4.setImageBitmap(scaleBitmap(decodeSampledBitmap(Uri.fromFile(new File(list.get(3).getPath()))), 250, 250));
                        previewPhoto1.setImageBitmap(scaleBitmap(decodeSampledBitmap(Uri.fromFile(new File(list.get(0).getPath()))), 250, 250));
                        previewPhoto2.setImageBitmap(scaleBitmap(decodeSampledBitmap(Uri.fromFile(new File(list.get(1).getPath()))), 250, 250));
                        previewPhoto3.setImageBitmap(scaleBitmap(decodeSampledBitmap(Uri.fromFile(new File(list.get(2).getPath()))), 250, 250));
                        previewPhoto4.setImageBitmap(scaleBitmap(decodeSampledBitmap(Uri.fromFile(new File(list.get(3).getPath()))), 250, 250));
                        bitmap1 = scaleBitmap(decodeSampledBitmap(Uri.fromFile(new File(list.get(0).getPath()))), 250, 250);
                        bitmap2 = scaleBitmap(decodeSampledBitmap(Uri.fromFile(new File(list.get(1).getPath()))), 250, 250);
                        bitmap3 = scaleBitmap(decodeSampledBitmap(Uri.fromFile(new File(list.get(2).getPath()))), 250, 250);
                        bitmap4 = scaleBitmap(decodeSampledBitmap(Uri.fromFile(new File(list.get(3).getPath()))), 250, 250);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    photoLoader.refreshPhotos(this, photo1, photo2, photo3, photo4);
                    photoLoader.refreshPhotos(this, previewPhoto1, previewPhoto2, previewPhoto3, previewPhoto4);
                    photoCount = 4;
                } else {
                    Toast.makeText(this, getResources().getString(com.pritera.deryaabla.R.string.seslif_46), 1).show();
                }
            } else if (resultCode == -1) {
                // A null list with RESULT_OK (-1) shows the generic error.
                Toast.makeText(this,
                        getResources().getString(com.pritera.deryaabla.R.string.error_occurence_please_try_again), 1)
                        .show();
            }
        }
        // The labeled block lets a bad purchase JSON jump out of the purchase handling and still
        // reach the photo chain below.
        handled: {
            if (requestCode != 500) {
                // In-app purchase result
                if (requestCode == 1001) {
                    // -1 is RESULT_OK; any other result relabels the send button and makes it
                    // clickable again.
                    if (resultCode == -1) {
                        intent.getIntExtra("RESPONSE_CODE", 0);
                        String stringExtra = intent.getStringExtra("INAPP_PURCHASE_DATA");
                        intent.getStringExtra("INAPP_DATA_SIGNATURE");
                        String string;
                        try {
                            JSONObject object = new JSONObject(stringExtra);
                            string = object.getString("productId");
                            orderId = object.getString("orderId");
                            BillingManager helper = billingHelper;
                            helper.billingHelper.queryInventoryAsync(helper.inventoryListener);
                        } catch (JSONException e) {
                            appHelper.showMessage(getResources().getString(com.pritera.deryaabla.R.string.anlik_13), "Tamam", 3);
                            e.printStackTrace();
                            break handled;
                        }
                        try {
                            // Only a purchase of productId marks the order paid and starts
                            // sending.
                            if (string.equals(productId)) {
                                markFortuneSent(string);
                                sendButton.setClickable(true);
                            }
                        } catch (Exception e) {}
                    } else {
                        sendButton.setText(getResources().getString(com.pritera.deryaabla.R.string.seslif_32));
                        sendButton.setClickable(true);
                    }
                }
            } else if (resultCode == -1) {
                // A fortune teller was chosen
                chooseFortuneTellerButton.setVisibility(8);
                // 8 above is View.GONE, and the 0 values below are View.VISIBLE.
                fortuneTellerNick = selectedFortuneTellerNick = intent.getStringExtra("rumuz");
                this.callbackId = intent.getStringExtra("falciusername");
                fortuneTellerImageUrl = intent.getStringExtra("resim");
                adminFlag = intent.getStringExtra("falci");
                fortuneTellerImage.setVisibility(0);
                nickText.setVisibility(0);
                creditText.setVisibility(0);
                nickText.setText(intent.getStringExtra("rumuz"));
                previewNickText.setText(intent.getStringExtra("rumuz"));
                // The kredi extra must be numeric; it sets the shown price and statusCode
                // together.
                fortuneTellerCredit = statusCode = Integer.parseInt(intent.getStringExtra("kredi"));
                creditText.setText(String.valueOf(fortuneTellerCredit) + " Kredi");
                previewCreditText.setText(String.valueOf(fortuneTellerCredit) + " Kredi");
                busyState = intent.getStringExtra("mesgulolduguhalde");
                Picasso.get().load(intent.getStringExtra("resim")).into(fortuneTellerImage);
                Picasso.get().load(intent.getStringExtra("resim")).into(previewFortuneTellerImage);
                photoLoader.showStep(1, stepLayout1, stepLayout2, stepLayout3, sendButton);
                // busyState must be present in the result; any value other than "1" notifies the
                // teller at once.
                if (!busyState.equals("1")) {
                    notifyFortuneTeller(adminFlag);
                }
            } else if (resultCode == 0) {
                // A canceled FalciSec result (0 is RESULT_CANCELED) shows a message.
                appHelper.showMessage(getResources().getString(com.pritera.deryaabla.R.string.o_kf_7), "", 2);
            }
        }
        // The nested checks select by request code: 2 ready photos, 100 to 400 camera shots for
        // slots 1 to 4, 600 to 900 gallery picks for slots 1 to 4, 2000 the camera batch; other
        // codes do nothing here.
        if (resultCode == -1) {
            if (requestCode != 2) {
                if (requestCode != 100) {
                    if (requestCode != 200) {
                        if (requestCode != 300) {
                            if (requestCode != 400) {
                                if (requestCode != 600) {
                                    if (requestCode != 700) {
                                        if (requestCode != 800) {
                                            if (requestCode != 900) {
                                                if (requestCode == 2000) {
                                                    // CameraActivity returns four encoded images under
                                                    // BMP to BMP4; each is shown turned by 90 degrees
                                                    // while the stored bitmaps stay unturned.
                                                    byte[] byteArrayExtra = intent.getByteArrayExtra("BMP");
                                                    bitmap1 = BitmapFactory.decodeByteArray(byteArrayExtra, 0,
                                                            byteArrayExtra.length);
                                                    byte[] byteArrayExtra1 = intent.getByteArrayExtra("BMP2");
                                                    bitmap2 = BitmapFactory.decodeByteArray(byteArrayExtra1, 0,
                                                            byteArrayExtra1.length);
                                                    byte[] byteArrayExtra2 = intent.getByteArrayExtra("BMP3");
                                                    bitmap3 = BitmapFactory.decodeByteArray(byteArrayExtra2, 0,
                                                            byteArrayExtra2.length);
                                                    byte[] byteArrayExtra3 = intent.getByteArrayExtra("BMP4");
                                                    bitmap4 = BitmapFactory.decodeByteArray(byteArrayExtra3, 0,
                                                            byteArrayExtra3.length);
                                                    photo1.setImageBitmap(rotateBitmap(bitmap1, 90.0F));
                                                    photo2.setImageBitmap(rotateBitmap(bitmap2, 90.0F));
                                                    photo3.setImageBitmap(rotateBitmap(bitmap3, 90.0F));
                                                    photo4.setImageBitmap(rotateBitmap(bitmap4, 90.0F));
                                                    previewPhoto1.setImageBitmap(rotateBitmap(bitmap1, 90.0F));
                                                    previewPhoto2.setImageBitmap(rotateBitmap(bitmap2, 90.0F));
                                                    previewPhoto3.setImageBitmap(rotateBitmap(bitmap3, 90.0F));
                                                    previewPhoto4.setImageBitmap(rotateBitmap(bitmap4, 90.0F));
                                                    photoLoader.refreshPhotos(this, photo1, photo2, photo3, photo4);
                                                    photoLoader.refreshPhotos(this, previewPhoto1, previewPhoto2, previewPhoto3, previewPhoto4);
                                                    // The camera batch fills all four slots at once.
                                                    photoCount = 4;
                                                }
                                            } else {
                                                // Fourth photo picked from the gallery
                                                usingReadyPhotos = 0;
                                                Uri data = intent.getData();
                                                // _data is the file-path column of the media store;
                                                // the path is read from the first row of the query.
                                                String[] projection = {"_data"};
                                                Cursor cursor = getContentResolver().query(data, projection, null, null, null);
                                                cursor.moveToFirst();
                                                String string = cursor.getString(cursor.getColumnIndex(projection[0]));
                                                cursor.close();
                                                BitmapFactory.Options options = new BitmapFactory.Options();
                                                // BitmapFactory rounds inSampleSize down to a power
                                                // of two, so 15 decodes at 1/8 of each side: a
                                                // 4000x3000 file gives about 500x375.
                                                options.inSampleSize = 15;
                                                Bitmap bitmap = bitmap4 = BitmapFactory.decodeFile(string, options);
                                                photo4.setImageBitmap(bitmap);
                                                previewPhoto4.setImageBitmap(bitmap4);
                                                // The thumbnail is fixed at 50dp square.
                                                photo4.getLayoutParams().width = appHelper.convertDpToPx(50);
                                                photo4.getLayoutParams().height = appHelper.convertDpToPx(50);
                                                sendButton.setTag("falresimdolu");
                                                photoCount++;
                                                photoLoader.refreshPhotos(this, photo1, photo2, photo3, photo4);
                                                photoLoader.refreshPhotos(this, previewPhoto1, previewPhoto2, previewPhoto3, previewPhoto4);
                                            }
                                        } else {
                                            // Third photo picked from the gallery
                                            usingReadyPhotos = 0;
                                            Uri data = intent.getData();
                                            String[] projection = {"_data"};
                                            Cursor cursor = getContentResolver().query(data, projection, null, null, null);
                                            cursor.moveToFirst();
                                            String string = cursor.getString(cursor.getColumnIndex(projection[0]));
                                            cursor.close();
                                            BitmapFactory.Options options = new BitmapFactory.Options();
                                            options.inSampleSize = 15;
                                            Bitmap bitmap = bitmap3 = BitmapFactory.decodeFile(string, options);
                                            photo3.setImageBitmap(bitmap);
                                            previewPhoto3.setImageBitmap(bitmap3);
                                            photo3.getLayoutParams().width = appHelper.convertDpToPx(50);
                                            photo3.getLayoutParams().height = appHelper.convertDpToPx(50);
                                            sendButton.setTag("falresimdolu");
                                            photoCount++;
                                            photoLoader.refreshPhotos(this, photo1, photo2, photo3, photo4);
                                            photoLoader.refreshPhotos(this, previewPhoto1, previewPhoto2, previewPhoto3, previewPhoto4);
                                        }
                                    } else {
                                        // Second photo picked from the gallery
                                        usingReadyPhotos = 0;
                                        Uri data = intent.getData();
                                        String[] projection = {"_data"};
                                        Cursor cursor = getContentResolver().query(data, projection, null, null, null);
                                        cursor.moveToFirst();
                                        String string = cursor.getString(cursor.getColumnIndex(projection[0]));
                                        cursor.close();
                                        BitmapFactory.Options options = new BitmapFactory.Options();
                                        options.inSampleSize = 15;
                                        Bitmap bitmap = bitmap2 = BitmapFactory.decodeFile(string, options);
                                        photo2.setImageBitmap(bitmap);
                                        previewPhoto2.setImageBitmap(bitmap2);
                                        photo2.getLayoutParams().width = appHelper.convertDpToPx(50);
                                        photo2.getLayoutParams().height = appHelper.convertDpToPx(50);
                                        sendButton.setTag("falresimdolu");
                                        photoCount++;
                                        photoLoader.refreshPhotos(this, photo1, photo2, photo3, photo4);
                                        photoLoader.refreshPhotos(this, previewPhoto1, previewPhoto2, previewPhoto3, previewPhoto4);
                                    }
                                } else {
                                    // First photo picked from the gallery
                                    usingReadyPhotos = 0;
                                    Uri data = intent.getData();
                                    String[] projection = {"_data"};
                                    Cursor cursor = getContentResolver().query(data, projection, null, null, null);
                                    cursor.moveToFirst();
                                    String string = cursor.getString(cursor.getColumnIndex(projection[0]));
                                    cursor.close();
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inSampleSize = 15;
                                    Bitmap bitmap = bitmap1 = BitmapFactory.decodeFile(string, options);
                                    photo1.setImageBitmap(bitmap);
                                    previewPhoto1.setImageBitmap(bitmap1);
                                    photo1.getLayoutParams().width = appHelper.convertDpToPx(50);
                                    photo1.getLayoutParams().height = appHelper.convertDpToPx(50);
                                    sendButton.setTag("falresimdolu");
                                    photoCount++;
                                    photoLoader.refreshPhotos(this, photo1, photo2, photo3, photo4);
                                    photoLoader.refreshPhotos(this, previewPhoto1, previewPhoto2, previewPhoto3, previewPhoto4);
                                }
                            } else {
                                // Fourth photo taken with the camera
                                usingReadyPhotos = 0;
                                try {
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inSampleSize = 15;
                                    // cameraImageUri points at the file takePhoto asked the camera
                                    // to write; a decode failure is swallowed and the count still
                                    // grows.
                                    Bitmap bitmap = bitmap4 = BitmapFactory.decodeFile(cameraImageUri.getPath(), options);
                                    photo4.setImageBitmap(bitmap);
                                    photo4.getLayoutParams().width = appHelper.convertDpToPx(50);
                                    photo4.getLayoutParams().height = appHelper.convertDpToPx(50);
                                } catch (Exception e) {}
                                photoCount++;
                                photo4.setImageBitmap(bitmap4);
                            }
                        } else {
                            // Third photo taken with the camera
                            usingReadyPhotos = 0;
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = 15;
                                Bitmap bitmap = bitmap3 = BitmapFactory.decodeFile(cameraImageUri.getPath(), options);
                                photo3.setImageBitmap(bitmap);
                                photo3.getLayoutParams().width = appHelper.convertDpToPx(50);
                                photo3.getLayoutParams().height = appHelper.convertDpToPx(50);
                            } catch (Exception e) {}
                            photoCount++;
                            photo3.setImageBitmap(bitmap3);
                        }
                    } else {
                        // Second photo taken with the camera
                        usingReadyPhotos = 0;
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inSampleSize = 15;
                            Bitmap bitmap = bitmap2 = BitmapFactory.decodeFile(cameraImageUri.getPath(), options);
                            photo2.setImageBitmap(bitmap);
                            photo2.getLayoutParams().width = appHelper.convertDpToPx(50);
                            photo2.getLayoutParams().height = appHelper.convertDpToPx(50);
                        } catch (Exception e) {}
                        photoCount++;
                        photo2.setImageBitmap(bitmap2);
                    }
                } else {
                    // First photo taken with the camera
                    usingReadyPhotos = 0;
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 15;
                        Bitmap bitmap = bitmap1 = BitmapFactory.decodeFile(cameraImageUri.getPath(), options);
                        photo1.setImageBitmap(bitmap);
                        previewPhoto1.setImageBitmap(bitmap1);
                        sendButton.setTag("falresimdolu");
                        photo1.getLayoutParams().width = appHelper.convertDpToPx(50);
                        photo1.getLayoutParams().height = appHelper.convertDpToPx(50);
                    } catch (Exception e) {}
                    photoCount++;
                }
            } else {
                // Ready-made photos chosen from the server
                appHelper = new AppHelper(this);
                // Ready photos count as a full set: the slots stop reacting to taps and photoCount
                // is 4.
                usingReadyPhotos = 1;
                photoCount = 4;
                photo1.setClickable(false);
                photo2.setClickable(false);
                photo3.setClickable(false);
                photo4.setClickable(false);
                readyPhoto1 = intent.getStringExtra("foto1");
                readyPhoto2 = intent.getStringExtra("foto2");
                readyPhoto3 = intent.getStringExtra("foto3");
                readyPlate = intent.getStringExtra("tabak");
                // Ready photos are loaded from the server's ready-photo folder, and the fourth one
                // from its tabak subfolder.
                Picasso.get().load(MainActivity.SITE_URL + "/resimler/hazirresimler/" + intent.getStringExtra("foto1"))
                        .into(photo1);
                Picasso.get().load(MainActivity.SITE_URL + "/resimler/hazirresimler/" + intent.getStringExtra("foto2"))
                        .into(photo2);
                Picasso.get().load(MainActivity.SITE_URL + "/resimler/hazirresimler/" + intent.getStringExtra("foto3"))
                        .into(photo3);
                Picasso.get().load(MainActivity.SITE_URL + "/resimler/hazirresimler/tabak/" + intent.getStringExtra("tabak"))
                        .into(photo4);
                Picasso.get().load(MainActivity.SITE_URL + "/resimler/hazirresimler/" + intent.getStringExtra("foto1"))
                        .into(previewPhoto1);
                Picasso.get().load(MainActivity.SITE_URL + "/resimler/hazirresimler/" + intent.getStringExtra("foto2"))
                        .into(previewPhoto2);
                Picasso.get().load(MainActivity.SITE_URL + "/resimler/hazirresimler/" + intent.getStringExtra("foto3"))
                        .into(previewPhoto3);
                Picasso.get().load(MainActivity.SITE_URL + "/resimler/hazirresimler/tabak/" + intent.getStringExtra("tabak"))
                        .into(previewPhoto4);
                photoLoader.refreshPhotos(this, photo1, photo2, photo3, photo4);
                photoLoader.refreshPhotos(this, previewPhoto1, previewPhoto2, previewPhoto3, previewPhoto4);
            }
        }
    }

    /**
     * Asks before leaving; when the call is connected, the question wording changes and Yes also
     * ends the call. A null activeCall throws inside the try and counts as not connected.
     */
    @Override
    public void onBackPressed() {
        String string = getResources().getString(com.pritera.deryaabla.R.string.cikmak_emin_misiniz);
        boolean callConnected = false;
        try {
            if (activeCall.getState() == Call.State.CONNECTED) {
                callConnected = true;
                string = getResources().getString(com.pritera.deryaabla.R.string.seslif_35);
            } else {
                callConnected = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean endCallOnExit = callConnected;
        ((LovelyStandardDialog) new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                .setTopColorRes(com.pritera.deryaabla.R.color.ana_mor_acik).setButtonsColorRes(com.pritera.deryaabla.R.color.kirmizi)
                .setIcon(com.pritera.deryaabla.R.drawable.menu_cikis).setTitle(string).setCancelable(false))
                .setPositiveButton("Evet", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity finishes before the call is ended, so the disconnect runs while the
                // screen is closing.
                Sesli_Ozel_Fal.this.finish();
                if (endCallOnExit) {
                    Sesli_Ozel_Fal.endCall(Sesli_Ozel_Fal.this);
                }
            }
        }).setNegativeButton(getResources().getString(com.pritera.deryaabla.R.string.no_string), new View.OnClickListener() {
            @Override
            public void onClick(View view) {}
        }).show();
    }

    /**
     * Gets the FCM token and registers it with Voice for incoming calls using the stored access
     * token; a failed task does nothing.
     */
    public final void registerFcmToken()
    {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>()
        {
            @Override
            public void onComplete(@NonNull Task<String> task)
            {
                if (task.isSuccessful())
                {
                    fcmToken = task.getResult();
                    Voice.register(getAccessToken(Sesli_Ozel_Fal.this),Voice.RegistrationChannel.FCM, fcmToken, registrationListener);
                }

            }
        });
    }

    /**
     * Sends falcibekleme with the given teller id and nick through OzelFalIslem.
     */
    public void notifyWhenAvailable(String action, String fieldName)
    {
        OzelFalIslem falProcess = new OzelFalIslem();
        falProcess.execute("falcibekleme","falci",action,"falcirumuz",fieldName);
    }

    /**
     * Posts a generic action to hazirfoto.php: params[0] is the action, params[1] and params[2] a
     * key and value, params[3] and params[4] an optional second pair. The parsed fields go into
     * photoList, and onPostExecute does nothing with them.
     */
    public class OzelFalIslem extends AsyncTask<String, Void, ArrayList<String>>
    {
        @Override
        public void onPreExecute()
        {
            // Canceling before doInBackground starts means the request is not sent when the
            // account status is not 1.
            if(Sesli_Ozel_Fal.this.accountState.status != 1)
                this.cancel(true);
        }

        @Override
        public ArrayList<String> doInBackground(String... params) {

            StrictMode.setThreadPolicy(threadPolicy);

            try
            {
                String line = null;
                ArrayList<NameValuePair> requiredValues = new ArrayList<NameValuePair>();

                requiredValues.add(new BasicNameValuePair("islem", params[0]));
                requiredValues.add(new BasicNameValuePair(params[1], params[2]));
                // The second pair is added only when its key is not null.
                if(params[3]!=null){requiredValues.add(new BasicNameValuePair(params[3], params[4]));}
                // Every request also carries the FCM token, the username, device 0 and the section
                // seslifal.
                requiredValues.add(new BasicNameValuePair("pushid",apiClient.getFcmToken(Sesli_Ozel_Fal.this)));
                requiredValues.add(new BasicNameValuePair("kullanici",new UserInfo(Sesli_Ozel_Fal.this).username));
                requiredValues.add(new BasicNameValuePair("cihaz","0"));
                requiredValues.add(new BasicNameValuePair("bolge","seslifal"));


                InputStream is = null;

                try
                {
                    URL url = new URL(MainActivity.SITE_URL + "/app/hazirfoto.php");
                    HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    conn.setReadTimeout(AppHelper.readTimeout); //milliseconds
                    conn.setConnectTimeout(AppHelper.connectTimeout); // milliseconds
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer2 = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    writer2.write(AppHelper.buildQuery(requiredValues));
                    writer2.flush();
                    writer2.close();
                    os.close();

                    conn.connect();

                    is = conn.getInputStream();
                }
                catch (Exception e)
                {
                    errorFlag = 1;
                }

                // Read Server Response
                try
                {
                    // reading string coming from server
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String readLine;
                    while ((readLine = reader.readLine()) != null)
                    {
                        // Append server response in string
                        sb.append(readLine + "\n");
                    }
                    is.close();
                    line = sb.toString();
                }
                catch (Exception e)
                {
                    errorFlag = 1;
                }

                //parsing data took from server request
                try
                {
                    JSONArray json = new JSONArray(line);
                    JSONObject obj = json.getJSONObject(0);

                    // Appends the three fields in order: kapali, neden, zaman.
                    photoList.add(obj.getString("kapali"));
                    photoList.add(obj.getString("neden"));
                    photoList.add(obj.getString("zaman"));

                }
                catch (JSONException e){}

            }
            catch (Exception e)
            {
                errorFlag = 1;
            }
            return photoList;
        }

        @Override
        public void onPostExecute(ArrayList<String> result)
        {

        }

    }

    /**
     * Create registration listener.
     */
    public final RegistrationListener registrationListener()
    {
        // On success the submit button is enabled and relabeled; on failure the error is reported
        // to the server as fcmnotregistered, and the formatted message is not shown.
        return new RegistrationListener()
        {
            @Override
            public void onRegistered(@NonNull String accessToken, @NonNull String fcmToken)
            {
                submitButton.setEnabled(true);
                submitButton.setText(getResources().getString(R.string.seslif_32));
                setMuted(Sesli_Ozel_Fal.this,true);
                isHeld2(Sesli_Ozel_Fal.this);
            }

            @Override
            public void onError(@NonNull RegistrationException registrationException,@NonNull String accessToken, @NonNull String fcmToken)
            {
                String message = String.format(Locale.US, "Registration Error: %d, %s",
                        registrationException.getErrorCode(),
                        registrationException.getMessage());
                sendFortuneAction("fcmnotregistered");
            }
        };
    }

    /**
     * Releases the ringback player; if it is already null the call throws inside the try and is
     * only logged.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();

        try
        {
            mediaPlayer2.release();
            mediaPlayer2 = null;
        }
        catch (Exception e){e.printStackTrace();}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.kahve__fali, menu);
        final MenuItem item = menu.findItem(R.id.magazamenuitem );
        // The store item uses a custom action view, so its click is handled on the image, not in
        // onOptionsItemSelected.
        basketIcon = (ImageView) item.getActionView();
        basketIcon.setImageDrawable(getResources().getDrawable(R.drawable.addtobasketicon));
        basketIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                apiClient.openStore("seslifal");
            }
        });
        return true;
    }


    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Call actions delivered to the running screen go through the same dispatcher as the
        // launching intent.
        handleIntent(intent);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == R.id.action_settings)
        {
            //prepare explanation page
            apiClient.showInfoDialog(getResources().getString(R.string.seslif_42), getResources().getString(R.string.seslif_18),R.drawable.yenimenu_seslifal,"",false);
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause()
    {
        super.onPause();
        // Unregisters so broadcasts reach the screen only while it is resumed; onResume registers
        // it again.
        unregisterCallReceiver();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Re-registers the receiver, replaces apiClient and, below Android 12, refreshes the
        // headset name for the route menu.
        registerCallReceiver();
        apiClient = new AppHelper(this);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
        {
            try
            {
                BluetoothAdapter.getDefaultAdapter().getProfileProxy(this, bluetoothListener, BluetoothProfile.HEADSET);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        isBluetoothHeadsetConnected();


    }

    /**
     * Returns a PNG path inside a subfolder of public Pictures, creating the folder when needed;
     * null when storage is not mounted or the folder cannot be made.
     */
    public final File createImageFile()
    {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            File store_photo_path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "com.oreillyschool.android2.camera");

            if (!store_photo_path.exists() && !store_photo_path.mkdirs())
            {
                return null;
            }
            String timeStamp = new SimpleDateFormat("yyyy_mm_dd_hh_mm", Locale.getDefault()).format(new Date());
            return new File(store_photo_path.getPath() + File.separator + "image_" + timeStamp + ".png");
        }
        else
        {
            return null;
        }
    }

    /**
     * Each case seeds a map with the key permission marked granted, overlays the actual results,
     * then reads that permission. An empty result array, as when the request is interrupted,
     * therefore counts as granted.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode,@NonNull final String[] permissions, @NonNull final int[] grantResults)
    {
        switch(requestCode)
        {
            case SAVE_REQUEST_PERMISSION_EXTERNAL_CODE:

                Map<String, Integer> saveMap = new HashMap<String, Integer>();

                String STORAGE_PERMISSION = "";

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                {
                    STORAGE_PERMISSION= READ_MEDIA_IMAGES;
                    saveMap.put(READ_MEDIA_IMAGES, PackageManager.PERMISSION_GRANTED);
                }
                else
                {
                    STORAGE_PERMISSION= READ_EXTERNAL_STORAGE;
                    saveMap.put(READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                }

                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                {
                    saveMap.put(permissions[i], grantResults[i]);
                }
                int storagePermission = saveMap.get(STORAGE_PERMISSION);

                if (storagePermission == PackageManager.PERMISSION_GRANTED)
                {
                    // Storage granted for saving then goes on to request the camera permission.
                    requestPermission(REQUEST_IMAGE_CAMERA);
                }
                else
                {
                    // Permission Denied
                    Toast.makeText(this, getResources().getString(R.string.erisim_izin_ver), Toast.LENGTH_SHORT).show();
                }
                break;

            case REQUEST_IMAGE:

                Map<String, Integer> perms = new HashMap<String, Integer>();
                final String PERMISSION;
                // Initial
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                {
                    PERMISSION= READ_MEDIA_IMAGES;
                    perms.put(READ_MEDIA_IMAGES, PackageManager.PERMISSION_GRANTED);
                }
                else
                {
                    PERMISSION= READ_EXTERNAL_STORAGE;
                    perms.put(READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                }

                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                {
                    perms.put(permissions[i], grantResults[i]);
                }
                int galleryFlag = perms.get(PERMISSION);

                // Granted gallery access resumes the pick the user started, using pickFromGallery
                // to choose between the multi-picker and the single pick.
                if (galleryFlag == PackageManager.PERMISSION_GRANTED)
                {
                    // A gallery pick (pickFromGallery) takes the multi-image picker, up to 4 images
                    // on Android 13 and above, over the single pickImage(600) path.
                    if(pickFromGallery)
                    {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                        {
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 4);
                            intent.setAction(MediaStore.ACTION_PICK_IMAGES);
                            imagePickerLauncher.launch(intent);
                        }
                        else
                        {
                            openGallery();
                        }
                    }
                    else
                    {
                        pickImage(600);
                    }

                }
                break;

            case REQUEST_IMAGE_CAMERA:

                Map<String, Integer> perms2 = new HashMap<String, Integer>();
                // Initial

                perms2.put(CAMERA, PackageManager.PERMISSION_GRANTED);

                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                {
                    perms2.put(permissions[i], grantResults[i]);
                }

                if (perms2.get(CAMERA) == PackageManager.PERMISSION_GRANTED)
                {
                    // Camera granted opens the camera app for slot 1 with request code 100.
                    takePhoto(100);
                }
                else
                {
                    // Permission Denied
                    Toast.makeText(this, getResources().getString(R.string.erisim_izin_ver), Toast.LENGTH_SHORT).show();
                }
                break;

            case REQUEST_PERMISSION_MICROPHONE_CODE:

                Map<String, Integer> perms3 = new HashMap<String, Integer>();
                // Initial

                perms3.put(RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);

                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                {
                    perms3.put(permissions[i], grantResults[i]);
                }

                // Microphone granted returns without starting anything; the user taps again to
                // continue.
                if (perms3.get(RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
                {
                    return;
                }
                else
                {
                    // Permission Denied
                    Toast.makeText(this, getResources().getString(R.string.seslif_43),Toast.LENGTH_LONG).show();
                }

                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Listens through LocalBroadcastManager, so only broadcasts sent in-process through the same
     * manager arrive.
     */
    public final void registerCallReceiver()
    {
        if (!receiverRegistered)
        {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("ACTION_INCOMING_CALL");
            intentFilter.addAction("ACTION_CANCEL_CALL");
            intentFilter.addAction("ACTION_FCM_TOKEN");
            LocalBroadcastManager.getInstance(this).registerReceiver(callReceiver, intentFilter);
            receiverRegistered = true;
        }
    }

    /**
     * Requests permissions by code; the rationale check only decides whether an explanatory toast
     * is shown first, and the request itself is the same either way.
     */
    public void requestPermission(int requestCode)
    {
        switch (requestCode)
        {
            case REQUEST_IMAGE:

                if (ActivityCompat.shouldShowRequestPermissionRationale(this, CAMERA))
                {
                    Toast.makeText(this, getResources().getString(R.string.permission_for_gallery_take), Toast.LENGTH_LONG).show();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    {
                        ActivityCompat.requestPermissions(this, new String[]{READ_MEDIA_IMAGES}, REQUEST_IMAGE);
                    }
                    else
                    {
                        ActivityCompat.requestPermissions(this, new String[]{READ_EXTERNAL_STORAGE}, REQUEST_IMAGE);
                    }

                }
                else
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    {
                        ActivityCompat.requestPermissions(this, new String[]{READ_MEDIA_IMAGES}, REQUEST_IMAGE);
                    }
                    else
                    {
                        ActivityCompat.requestPermissions(this, new String[]{READ_EXTERNAL_STORAGE}, REQUEST_IMAGE);
                    }
                }

                break;

            case REQUEST_IMAGE_CAMERA:

                if (ActivityCompat.shouldShowRequestPermissionRationale(this, CAMERA))
                {
                    Toast.makeText(this, getResources().getString(R.string.kamera_izin_gerek), Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(this,new String[]{CAMERA},REQUEST_IMAGE_CAMERA);
                }
                else
                {
                    ActivityCompat.requestPermissions(this,new String[]{CAMERA},REQUEST_IMAGE_CAMERA);
                }
                break;

            case SAVE_REQUEST_PERMISSION_EXTERNAL_CODE:
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,CAMERA ))
                {
                    Toast.makeText(this,getResources().getString(R.string.permission_for_gallery_take), Toast.LENGTH_LONG).show();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    {
                        ActivityCompat.requestPermissions(this, new String[]{READ_MEDIA_IMAGES}, SAVE_REQUEST_PERMISSION_EXTERNAL_CODE);
                    }
                    else
                        {
                        ActivityCompat.requestPermissions(this, new String[]{READ_EXTERNAL_STORAGE}, SAVE_REQUEST_PERMISSION_EXTERNAL_CODE);
                    }
                }
                else
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    {
                        ActivityCompat.requestPermissions(this, new String[]{READ_MEDIA_IMAGES}, SAVE_REQUEST_PERMISSION_EXTERNAL_CODE);
                    }
                    else
                    {
                        ActivityCompat.requestPermissions(this, new String[]{READ_EXTERNAL_STORAGE}, SAVE_REQUEST_PERMISSION_EXTERNAL_CODE);
                    }
                }

                break;

            case REQUEST_PERMISSION_MICROPHONE_CODE:

                if (ActivityCompat.shouldShowRequestPermissionRationale(this, RECORD_AUDIO))
                {
                    Toast.makeText(this, getResources().getString(R.string.seslif_44), Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(this, new String[]{RECORD_AUDIO}, REQUEST_PERMISSION_MICROPHONE_CODE);
                }
                else
                {
                    ActivityCompat.requestPermissions(this,new String[]{RECORD_AUDIO},REQUEST_PERMISSION_MICROPHONE_CODE);
                }

                break;
        }
    }

    /**
     * Asks hazirfoto.php with seslifalacikmi whether voice orders are closed; kapali "1" shows the
     * zaman and neden values in a message. Results go into the shared photoList.
     */
    public class fallarAcikmi extends AsyncTask<String, Void, ArrayList<String>>
    {

        @Override
        public void onPreExecute()
        {
            if(Sesli_Ozel_Fal.this.accountState.status != 1)
                this.cancel(true);
        }

        @Override
        public ArrayList<String> doInBackground(String... params)
        {

            StrictMode.setThreadPolicy(threadPolicy);
            try
            {
                String line = null;
                ArrayList<NameValuePair> requiredValues = new ArrayList<NameValuePair>();

                requiredValues.add(new BasicNameValuePair("islem", "seslifalacikmi"));

                InputStream is = null;

                try
                {
                    URL url = new URL(MainActivity.SITE_URL + "/app/hazirfoto.php");
                    HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    conn.setReadTimeout(AppHelper.readTimeout); //milliseconds
                    conn.setConnectTimeout(AppHelper.connectTimeout); // milliseconds
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    OutputStream os = conn.getOutputStream();
                    // Unlike OzelFalIslem, this writer uses the platform's default charset.
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os));
                    writer.write(AppHelper.buildQuery(requiredValues));
                    writer.flush();
                    writer.close();
                    os.close();

                    conn.connect();

                    is = conn.getInputStream();
                }
                catch (Exception e)
                {
                    errorFlag = 1;
                }

                // Read Server Response
                try
                {
                    // reading string coming from server
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String readLine;
                    while ((readLine = reader.readLine()) != null)
                    {
                        // Append server response in string
                        sb.append(readLine + "\n");
                    }
                    is.close();
                    line = sb.toString();
                }
                catch (Exception e)
                {
                    errorFlag = 1;
                }

                //parsing data took from server request
                try
                {
                    JSONArray json = new JSONArray(line);
                    JSONObject obj = json.getJSONObject(0);

                    photoList.add(obj.getString("kapali"));
                    photoList.add(obj.getString("neden"));
                    photoList.add(obj.getString("zaman"));

                }
                catch (JSONException e){}

            }
            catch (Exception e)
            {
                errorFlag = 1;
            }
            return photoList;
        }

        @Override
        public void onPostExecute(ArrayList<String> result)
        {
            try
            {
                // Any failure reading the result, such as an empty list, sets errorFlag and shows
                // the generic error below.
                if(result.get(0).toString().equals("1"))
                {
                    apiClient.showMessage(result.get(2).toString()+ " sonra gönderebilirsiniz. Nedeni : \n "+result.get(1).toString(), "", 2);
                }
            }
            catch(Exception e)
            {
                errorFlag = 1;
            }

            if(errorFlag==1)
            {
                apiClient.showMessage(getResources().getString(R.string.error_occurence_please_try_again), "Tamam", 3);
                // errorFlag is reset after the message so the next task starts clean.
                errorFlag=0;
            }
        }

    }

    /**
     * Shows the progress dialog, runs processRequest off the UI thread and, only if it throws,
     * closes the dialog, restores the button and shows an error; a normal send is finished by
     * processRequest's own thread.
     */
    public class FortuneSaveTask extends AsyncTask<Void, Void, String>
    {
        @Override
        public String doInBackground(Void... params)
        {
            StrictMode.setThreadPolicy(threadPolicy);
            try
            {
                // Any exception from processRequest is reported through a non-null result.
                processRequest();
            }
            catch (Exception e){
                return e.toString();
            }
            return null;
        }

        @Override
        public void onPreExecute()
        {
            progressDialog = new ProgressDialog(Sesli_Ozel_Fal.this);
            // The dialog can be dismissed with back but not by tapping outside; the button stays
            // unclickable unless processRequest fails, when onPostExecute restores it.
            progressDialog.setCancelable(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(getResources().getString(R.string.seslif_48));
            progressDialog.show();
            submitButton.setClickable(false);
        }

        @Override
        public void onPostExecute(String result)
        {
            if (result != null)
            {
                if (progressDialog != null && progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
                submitButton.setClickable(true);
                submitButton.setText(getResources().getString(R.string.seslif_32));
                Toast.makeText(Sesli_Ozel_Fal.this, getResources().getString(R.string.error_occurence_please_try_again), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onProgressUpdate(Void... values)
        {

        }
    }

    /**
     * Focus-change callbacks passed in setCallAudioMode; both ignore the change.
     */
    public static void handleAudioFocusChange(int w){}
    public static void handleLegacyAudioFocusChange(int w){}
}
