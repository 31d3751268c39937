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

import androidx.activity.result.ActivityResult;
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
import unnamed.CallHelper;
import unnamed.ConnectionChecker;
import unnamed.PhotoLoader;
import unnamed.PickContract;
import unnamed.RequestBuilder;
import unnamed.RequestLoader;
import unnamed.ResultCallback;
import unnamed.ResultLauncher;
import unnamed.UserInfo;

public class Sesli_Ozel_Fal extends AppCompatActivity {

    public class CallReceiver extends BroadcastReceiver {
        public CallReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {


            String action = intent.getAction();

            // Only these two actions are handled; the activity and its UI are touched only for
            // them, and every other broadcast is ignored.
            if (action != null && (action.equals("ACTION_INCOMING_CALL") || action.equals("ACTION_CANCEL_CALL"))) {
                /*
                 * If the invite notification event was received while the activity is in foreground,
                 * update the UI.
                 */
                handleIntent(intent);

                try {

                    // The system-dialog close request can throw on some platform versions, so its
                    // failure is only logged and the UI update below still runs.
                    Intent closeIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                    context.sendBroadcast(closeIntent);

                } catch (Exception e) {

                    e.printStackTrace();

                }

                // Fullscreen is set on the outer activity's window, which means this receiver may
                // only be registered while that activity is alive.
                Sesli_Ozel_Fal.this.getWindow().
                        getDecorView().
                        setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }
    }

    public static String callerNumber = "";
    public static Sesli_Ozel_Fal currentInstance;
    public static String callerName = "";
    public static String callerId = "";
    public NotificationManager notificationManager;
    public AlertDialog alertDialog;
    public ArrayAdapter<String> primaryAdapter;
    public PowerManager powerManager;
    public ArrayAdapter<String> secondaryAdapter;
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
    public FortuneHelper fortuneHelper;
    public ImageView photoSlot3SearchIcon;
    public Button askButton;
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
    public Bitmap selectedBitmap;
    public TextView elapsedText;
    public Uri imageUri;
    public TextView resultText;
    public Chronometer callChronometer;
    public EditText messageInput;
    public String falciNick;
    public TextView readyPhotoLabel;
    public String couponCode;
    public TextView saveInfoText;
    public String couponCode2;
    public TextView infoText;
    public String couponCode3;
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
    public CallInvite incomingInvite;
    public MediaPlayer mediaPlayer2;
    public Call activeCall;
    public EditText couponInput;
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
    public int photoCount = 0;
    public int selectedIndex = 0;
    public String screenName = "sesli_fal";
    public ArrayList<String> primaryItems = new ArrayList<>();
    public ArrayList<String> secondaryItems = new ArrayList<>();
    public ArrayList<String> tertiaryItems = new ArrayList<>();
    public String btDeviceName = "x";
    public ArrayList<String> extraItems = new ArrayList<>();
    public String photoPath = "";
    public boolean microphoneMuted = false;
    public boolean callConnected = false;
    public RegistrationListener registrationListener = registrationListener();
    public Call.Listener callListener = callListener();
    public boolean isBluetoothReady = false;
    public String identity = "";
    /**
     * -2 is the starting value, set before any option is chosen.
     */
    public int selectedOption = -2;
    public int proximityWakeLockFlag = PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK;
    public boolean isBluetoothScoOn = false;
    public boolean headsetConnected = false;
    public boolean hasProximitySensor = false;
    public String contact_no = "";
    public String contact_no2 = "";
    /**
     * This policy permits every operation, including network and disk access, on any thread where
     * it is applied.
     */
    public StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    public int creditCount = 0;
    public int generalCoupon = 0;
    public String faceImage = "";
    public String creditBalance = "0.0";
    public boolean couponEnabled = false;
    public String videoUrl = "";
    public View.OnClickListener startClickListener;
    public View.OnClickListener saveImageClickListener;
    public String callbackId;
    public boolean callActive;
    public boolean answered;
    public long elapsedMillis;
    public boolean held;
    public boolean busy;
    public String activePlanId;
    public HashMap<String, String> callParams;
    public boolean shownOnce;
    public String busyMessage;
    public ResultLauncher<Intent> imagePickerLauncher;
    public String pendingAction;
    public BluetoothProfile.ServiceListener bluetoothListener;
    public boolean receiverRegistered;

    public Sesli_Ozel_Fal() {
        startClickListener = view -> onStartClick(view);
        saveImageClickListener = view -> onSaveImageClick(view);
        callbackId = "";
        callActive = false;
        answered = false;
        elapsedMillis = 0L;
        held = false;
        busy = false;
        // activePlanId and busyMessage start as the string "0" rather than null.
        activePlanId = "0";
        callParams = new HashMap<>();
        shownOnce = false;
        busyMessage = "0";
        imagePickerLauncher = registerForActivityResult(
                new PickContract(),
                new ResultCallback<ActivityResult>() {


                    @Override
                    public void onResult(ActivityResult result) {

                        if (result.getResultCode() == RESULT_OK) {
                            Intent data = result.getData();

                            // Check that the response is a good one

                            if (data != null && data.getClipData() != null) {
                                ClipData clipData = data.getClipData();
                                int item = clipData.getItemCount();

                                // Exactly four picked images are required; any other count only
                                // shows a toast and leaves the current images and photoCount
                                // unchanged.
                                if (item == 4) {


                                    try {
                                        falciImage.setImageBitmap(scaleBitmap(decodeSampledBitmap(clipData.getItemAt(0).getUri()), 250, 250));
                                        photo2.setImageBitmap(scaleBitmap(decodeSampledBitmap(clipData.getItemAt(1).getUri()), 250, 250));
                                        photo3.setImageBitmap(scaleBitmap(decodeSampledBitmap(clipData.getItemAt(2).getUri()), 250, 250));
                                        imageSecond.setImageBitmap(scaleBitmap(decodeSampledBitmap(clipData.getItemAt(3).getUri()), 250, 250));

                                        // The same four picks also fill the second row of views,
                                        // in the same order, so both rows show identical images.
                                        imageFourth.setImageBitmap(scaleBitmap(decodeSampledBitmap(clipData.getItemAt(0).getUri()), 250, 250));
                                        imageFifth.setImageBitmap(scaleBitmap(decodeSampledBitmap(clipData.getItemAt(1).getUri()), 250, 250));
                                        photoSlot3SearchIcon.setImageBitmap(scaleBitmap(decodeSampledBitmap(clipData.getItemAt(2).getUri()), 250, 250));
                                        photoSlot4SearchIcon.setImageBitmap(scaleBitmap(decodeSampledBitmap(clipData.getItemAt(3).getUri()), 250, 250));



                                        // Each image is decoded and scaled again here rather than
                                        // reusing the views' bitmaps, so every URI is decoded
                                        // three times in total.
                                        photoBitmap = scaleBitmap(decodeSampledBitmap(clipData.getItemAt(0).getUri()), 250, 250);
                                        bitmap2 = scaleBitmap(decodeSampledBitmap(clipData.getItemAt(1).getUri()), 250, 250);
                                        bitmap3 = scaleBitmap(decodeSampledBitmap(clipData.getItemAt(2).getUri()), 250, 250);
                                        bitmap4 = scaleBitmap(decodeSampledBitmap(clipData.getItemAt(3).getUri()), 250, 250);

                                    } catch (IOException iOException) {
                                        iOException.printStackTrace();
                                    }


                                    photoLoader.loadImages(Sesli_Ozel_Fal.this,  falciImage, photo2, photo3 ,  imageSecond);
                                    photoLoader.loadImages(Sesli_Ozel_Fal.this,  imageFourth, imageFifth, photoSlot3SearchIcon, photoSlot4SearchIcon);

                                    photoCount = 4;

                                } else {


                                    Toast.makeText(Sesli_Ozel_Fal.this, getResources().getString(R.string.canli_13), Toast.LENGTH_LONG).show();

                                }

                            }


                        } else {
                            // Any result other than RESULT_OK, including the user backing out of
                            // the picker, is reported as an error.
                            Toast.makeText(Sesli_Ozel_Fal.this, getResources().getString(R.string.error_occurence_please_try_again), Toast.LENGTH_LONG).show();

                        }
                    }

                });
        pendingAction = "";
        bluetoothListener = new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int i, BluetoothProfile bluetoothProfile) {
                List<BluetoothDevice> devices = bluetoothProfile.getConnectedDevices();
                // With several devices connected, the name of the last one in the list is kept.
                for (BluetoothDevice device : devices) {
                    btDeviceName = device.getName();
                }
                // The proxy is closed as soon as the name is read, so later connection changes are
                // not tracked through this listener.
                BluetoothAdapter.getDefaultAdapter().closeProfileProxy(i, bluetoothProfile);


            }

            @Override
            public void onServiceDisconnected(int i) {

                // "x" is the value used to mean that no device is known; it is also the field's
                // initial value.
                btDeviceName = "x";
            }
        };
        receiverRegistered = false;
    }

    // Static accessors used by listeners and other classes.

    public static String getGender(Sesli_Ozel_Fal fal) {
        return fal.gender;
    }

    public static PowerManager.WakeLock getProximityWakeLock(Sesli_Ozel_Fal fal) {
        return fal.proximityWakeLock;
    }

    public static void invokeResetCallViews(Sesli_Ozel_Fal fal) {
        fal.resetCallViews();
    }

    public static Call setActiveCall(Sesli_Ozel_Fal fal, Call call) {
        fal.activeCall = call;
        return call;
    }

    public static boolean isCallConnected(Sesli_Ozel_Fal fal) {
        return fal.callConnected;
    }

    public static boolean setCallConnected(Sesli_Ozel_Fal fal, boolean connected) {
        fal.callConnected = connected;
        return connected;
    }

    public static void invokeEndCall(Sesli_Ozel_Fal fal) {
        fal.endCall();
    }

    public static void invokeUpdateCallButtons(Sesli_Ozel_Fal fal, boolean enabled) {
        fal.updateCallButtons(enabled);
    }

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
            // Only the "id" and "isim" custom parameters are read; any others are ignored. When a
            // key repeats, the last entry seen wins, and the results are kept in static fields
            // shared by every instance.
            if (entry.getKey().equals("id")) {
                setCallerId(entry.getValue());
            }
            if (entry.getKey().equals("isim")) {
                callerName = entry.getValue();
            }
        }

        // The part after the first ':' of the invite's "from" address is taken as the caller
        // number; a "from" value with no ':' makes index 1 throw ArrayIndexOutOfBoundsException
        // and no dialog is created.
        String caller = callInvite.getFrom().split(":")[1];
        // The title uses the static callerName, so when the invite carries no "isim", the name
        // left over from an earlier invite, or "", is shown.
        alertDialogBuilder.setTitle(String.format(context.getResources().getString(R.string.seslif_7), callerName));


        alertDialogBuilder.setPositiveButton(context.getResources().getString(R.string.seslif_9), answerCallClickListener);
        alertDialogBuilder.setNegativeButton(context.getResources().getString(R.string.seslif_10), cancelClickListener);

        String possiblyBadNumber = caller;
        alertDialogBuilder.setMessage(String.format(context.getResources().getString(R.string.seslif_8), possiblyBadNumber));
        // The static callerNumber is overwritten only here and in setCallerNumber, so it holds the
        // number from the most recent dialog that was built.
        callerNumber = possiblyBadNumber;
        return alertDialogBuilder.create();
    }

    public static Sesli_Ozel_Fal getCurrentInstance() {
        return currentInstance;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }


    public static int calculateSampleSize(double aspectRatio) {
        // The floor of the ratio is rounded down to a power of two, for example 5.7 gives 5 and
        // then 4, and 3.2 gives 3 and then 2. Ratios below 1 floor to 0, so they are raised to 1
        // to keep the sample size at least 1.
        int sampleSize = Integer.highestOneBit((int) Math.floor(aspectRatio));
        if (sampleSize == 0) {
            sampleSize = 1;
        }
        return sampleSize;
    }

    public static boolean isBluetoothHeadsetConnected() {
        // From API 31 on, this method always reports that no headset is connected and never
        // queries the adapter.
        if (Build.VERSION.SDK_INT < 31) {


            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // A device with no Bluetooth adapter, or with Bluetooth turned off, counts as not
            // connected.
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

    private void acceptIncomingCall(DialogInterface dialog, int which) {
        Intent acceptIntent = new Intent(getApplicationContext(), IncomingCallNotificationService.class);
        acceptIntent.setAction("ACTION_ACCEPT");
        // The same invite and notification id are handed to the service so it can accept this call
        // and clear the matching notification.
        acceptIntent.putExtra("INCOMING_CALL_INVITE", incomingInvite);
        acceptIntent.putExtra("INCOMING_CALL_NOTIFICATION_ID", notificationId);
        startService(acceptIntent);

        sendFortuneAction("falcibakmayabasladi");

        showResultPanel();
        callStatusText.setText(getResources().getString(R.string.seslif_6));
        callerNameText.setText(callerName);
        titleText.setVisibility(View.INVISIBLE);
        answered = true;





        loadFortunePhotos(callerId);
        startFortune();

        // Call audio is switched on only after the UI and the fortune flow have been prepared.
        setCallAudioMode(true);


    }

    public static int getStatusCode(Sesli_Ozel_Fal fal) {
        return fal.statusCode;
    }

    /*
     * The user canceled the call
     */
    private void rejectIncomingCall(DialogInterface dialog, int which) {



        CallHelper callHelper = CallHelper.getInstance(this);
        callHelper.stopRinging();

        // mediaPlayer2 is stopped but not released, so it must be released elsewhere.
        if (mediaPlayer2 != null){
            mediaPlayer2.stop();
        }

        // The server is told of the rejection only when an invite is actually pending; otherwise
        // ringing is stopped and the dialog dismissed without notifying anyone.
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

    public static int setStatusCode(Sesli_Ozel_Fal fal, int code) {
        fal.statusCode = code;
        return code;
    }

    private void onFirstActionClick(View view) {
        handleActionClick();
    }

    public static boolean setHeld(Sesli_Ozel_Fal fal, boolean value) {
        fal.held = value;
        return value;
    }

    private void onSecondActionClick(View view) {
        handleActionClick();
    }

    public static boolean isBusy(Sesli_Ozel_Fal fal) {
        return fal.busy;
    }

    private void onThirdActionClick(View view) {
        handleActionClick();
    }

    public static boolean setBusy(Sesli_Ozel_Fal fal, boolean value) {
        fal.busy = value;
        return value;
    }

    private void onStartClick(View view) {
        startFortuneCall();
    }

    public static String getCallerNumber() {
        return callerNumber;
    }

    private void onSaveImageClick(View view) {
        File file = createImageFile();
        if (file != null) {
            saveImageToFile(file);
        } else {
            Toast.makeText(this, "Unable to open file for saving image.", Toast.LENGTH_LONG).show();
        }
    }

    public static String setCallerNumber(String callerNumber) {
        Sesli_Ozel_Fal.callerNumber = callerNumber;
        return callerNumber;
    }

    private void onReadyPhotoClick(View view) {
        readyPhotoLabel.setBackgroundColor(getResources().getColor(R.color.ana_tab_mor));
        galleryPhotoLabel.setBackgroundColor(getResources().getColor(R.color.white));
        startActivityForResult(new Intent(this, Ozel_Fal_Hazir_Foto.class), 2);
        // The counter is reset before the result arrives, so a cancelled pick leaves photoCount at
        // 0.
        photoCount = 0;
    }

    public static String getCallerId() {
        return callerId;
    }

    private void onGalleryPhotoClick(View view) {
        readyPhotoLabel.setBackgroundColor(getResources().getColor(R.color.white));
        galleryPhotoLabel.setBackgroundColor(getResources().getColor(R.color.ana_tab_mor));
        showPhotoSourceDialog(1);
        falciImage.setImageDrawable(getResources().getDrawable(R.drawable.fotogonder_placeholder));
        photo2.setImageDrawable(getResources().getDrawable(R.drawable.fotogonder_placeholder));
        photo3.setImageDrawable(getResources().getDrawable(R.drawable.fotogonder_placeholder));
        imageSecond.setImageDrawable(getResources().getDrawable(R.drawable.fotogonder_placeholder));
        // The placeholders are set first so the slots show empty until new picks come in;
        // pickState and photoCount are also reset to 0 so a new set of four is required.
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
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl));
        // The intent is restricted to the YouTube package first; when nothing resolves, a plain
        // view intent lets any installed viewer open the URL.
        intent.setPackage("com.google.android.youtube");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl)));
        }
    }

    public static void invokeProcessCallData(Sesli_Ozel_Fal fal, JSONObject object) {
        fal.processCallData(object);
    }

    private void onAccessTokenResult(Exception exception, String token) {
        if (exception == null) {
            accessToken = token;
            // Registration for call invites needs the token, so it only happens after a successful
            // fetch; on failure only a toast is shown and no registration happens.
            registerForCallInvites();
        } else {
            Toast.makeText(this, getResources().getString(R.string.seslif_1), Toast.LENGTH_LONG).show();
        }
    }

    public static boolean isAnswered(Sesli_Ozel_Fal fal) {
        return fal.answered;
    }

    public static void invokeHandleServerResponse(Sesli_Ozel_Fal fal, String response) {
        fal.handleServerResponse(response);
    }

    public static ResultLauncher getImagePickerLauncher(Sesli_Ozel_Fal fal) {
        return fal.imagePickerLauncher;
    }

    private void onCouponSubmit(AlertDialog dialog, View view) {
        // The length checks use the trimmed text, but the untrimmed text is what gets sent. The
        // accepted trimmed length is 6 to 20, so "  abcdef  " passes the check with 6 characters
        // but is sent with 10.
        if (couponInput.getText().toString().trim().length() < 6) {
            Toast.makeText(this, getResources().getString(R.string.coupon_code_at_least_alert),
                    Toast.LENGTH_LONG).show();
        } else if (couponInput.getText().toString().trim().length() > 20) {
            Toast.makeText(this, getResources().getString(R.string.coupon_code_at_most_alert),
                    Toast.LENGTH_LONG).show();
        } else {
            String code = couponInput.getText().toString();
            try {
                applyCoupon(code);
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

    public static void invokeRefreshCallState(Sesli_Ozel_Fal fal) {
        fal.refreshCallState();
    }

    public static void invokeHandleIntent(Sesli_Ozel_Fal fal, Intent intent) {
        fal.handleIntent(intent);
    }

    public final void fetchAccessToken() {
        ((RequestBuilder) RequestLoader.with(this).load("https://www.fortune-app.example/accessToken.php?identity=" + identity)).asString()
                .setCallback((e, result) -> onAccessTokenResult(e, result));
    }

    public final void markFortuneSent(String key) {
        // This read's return value is discarded. The value written below uses the user name plus
        // the key, not the bare key.
        prefs.getString(key, "");
        SharedPreferences.Editor editor = prefs.edit();
        // The flag is scoped per user by prefixing the user name, so different accounts on one
        // device do not share it. The value "1" marks the fortune as sent, and clearFortuneSent
        // resets it to "".
        editor.putString(new UserInfo(this).username + key, "1");
        editor.apply();
        askButton.setText(getResources().getString(R.string.seslif_47));
        new FortuneSaveTask().execute(new Void[0]);
    }

    public final void clearFortuneSent(String key) {
        prefs.getString(new UserInfo(this).username + key, "");
        SharedPreferences.Editor editor = prefs.edit();
        // The flag is cleared by writing an empty string, not by removing the key, so it stays
        // present with the value "".
        editor.putString(new UserInfo(this).username + key, "");
        editor.apply();
    }
}
