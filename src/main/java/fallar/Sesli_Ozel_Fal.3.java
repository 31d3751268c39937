package fallar;
import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import com.pritera.deryaabla.FalciSec;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;
import com.loopj.android.http.RequestParams;
import com.twilio.voice.Call;
import com.twilio.voice.CallException;
import java.util.ArrayList;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import unnamed.CallListenerDefaults;
import unnamed.FullScreenIntentHelper;
import androidx.core.content.ContextCompat;
import unnamed.PhotoLoader;
import unnamed.SoundPoolManager;
import unnamed.UserInfo;
import unnamed.ImagePicker;
import com.loopj.android.http.AsyncHttpClient;
import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

public class Sesli_Ozel_Fal extends AppCompatActivity {

    public ArrayList<String> ageOptions = new ArrayList<>();
    public ArrayAdapter<String> ageAdapter;
    public ArrayList<String> fortuneList = new ArrayList<>();
    public ArrayAdapter<String> adapter;
    public ArrayList<String> fortuneTypes = new ArrayList<>();
    public ArrayAdapter<String> genderAdapter;
    public String greeting;
    public AppHelper apiClient;
    public TextView giftDescriptionText;
    public Bitmap photoBitmap;
    public Bitmap bitmap2;
    public View.OnClickListener clickListener;
    public String adminFlag = "";
    public EditText couponField;
    public ImageView photo2;
    public ImageView photo3;
    public ArrayList<String> photoList = new ArrayList<>();
    public String couponEnabled = "";
    public ImageView coverView;
    public TextView callStatusText;
    public TextView callInfoText;
    public boolean isBusy = false;
    public CheckBox agreeCheckBox;
    public CheckBox notifyCheckBox;
    public int pickState = 0;
    public AlertDialog confirmDialog;
    public PhotoLoader eventHelper;
    public RelativeLayout cardLayout3;
    public RelativeLayout cardLayout1;
    public ImageView falciImage;
    public TextView messageText;
    public TextView callStateText;
    public MediaPlayer mediaPlayer2;
    public CountDownTimer countdownTimer;
    public String lastMessage = "";
    public MediaPlayer mediaPlayer;
    public Chronometer chronometer;
    public PowerManager powerManager;
    public PowerManager.WakeLock proximityWakeLock;
    public TextView elapsedText;
    public boolean hasProximitySensor;
    public String accessToken;
    public String activePlanId;
    public AlertDialog alertDialog;
    public static String callerId = "";
    public Call activeCall;
    public AlertDialog errorDialog;

    public boolean isCallActive = false;
    public boolean receiverRegistered = false;
    public int elapsedSeconds;
    public String callbackId = "";
    public String falciNick = "";
    public int photoIndex = 0;
    public int retryCount = 0;
    public boolean callPending;

    /**
     * Builds the voice-call listener. Each end state (failed, disconnected) stops the ring sound,
     * clears the waiting state, pauses the session and re-arms the call button, so the screen can
     * start a new call afterwards.
     */
    public final Call.Listener createCallListener() {
        return new Call.Listener() {

            @Override
            public void onConnectFailure(@NonNull Call call, @NonNull CallException e) {
                SoundPoolManager.getInstance(Sesli_Ozel_Fal.this).stopRinging();
                if (mediaPlayer2 != null) {
                    mediaPlayer2.stop();
                }
                // The waiting state is cleared before it is read on the next line, so the check
                // sees the value applyWaitingState left.
                applyWaitingState(Sesli_Ozel_Fal.this, false);
                if (!isWaitingForAnswer(Sesli_Ozel_Fal.this)) {
                    apiClient.showAlert(getResources().getString(R.string.seslif_2), "", 3, 0, false);
                    sendFortuneAction("falciacmadi");
                }
                pauseFortune();
                setupCallButton();
            }

            @Override
            public void onConnected(@NonNull Call call) {
                setActiveCall(Sesli_Ozel_Fal.this, call);
                setWaitingFlag(Sesli_Ozel_Fal.this, true);
                try {
                    // Guarded by isHeld so that onRinging followed by onConnected does not acquire
                    // the same wake lock twice.
                    if (hasProximitySensor && !getWakeLock(Sesli_Ozel_Fal.this).isHeld()) {
                        getWakeLock(Sesli_Ozel_Fal.this).acquire();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The nick is only derived when none is set yet. The text after the first
                    // colon of the caller address is used, e.g. "client:abc" gives "abc". An
                    // address with no colon throws, and the fallback string is used instead.
                    if (falciNick.equals("")) {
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
                // The ringing sound is stopped first, then the waiting state is set and the
                // session starts.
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
                SoundPoolManager.getInstance(Sesli_Ozel_Fal.this).stopRinging();
                if (mediaPlayer2 != null) {
                    mediaPlayer2.stop();
                }
                applyWaitingState(Sesli_Ozel_Fal.this, false);
                pauseFortune();
                setupCallButton();
                sendFortuneAction("aramabitirildi");
                try {
                    // Released only if held, mirroring the guarded acquire in onConnected and
                    // onRinging.
                    if (hasProximitySensor && getWakeLock(Sesli_Ozel_Fal.this).isHeld()) {
                        getWakeLock(Sesli_Ozel_Fal.this).release();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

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
                    // The player is created once and reused on later rings. setLooping keeps the
                    // ring tone repeating until one of the end callbacks stops it.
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
                Toast.makeText(Sesli_Ozel_Fal.this, getResources().getString(R.string.seslif_3), 1).show();
                updateStartButton(true);
                // While ringing, tapping the cover cancels instead of calling. It stops the
                // countdown, clears the call flag and text, and reports the cancel. It also
                // restores the normal call button.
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
                CallListenerDefaults.onCallQualityWarningsChanged(this, call, set, set1);
            }
        };
    }

    /**
     * Installs the normal start-call click handler. The handler checks the microphone permission
     * and the answered state, then asks the server whether a call may start.
     */
    public void setupCallButton() {
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 156: microphone permission
                if (!hasPermission(156)) {
                    requestPermission(156);
                    return;
                }
                if (isAnswered(Sesli_Ozel_Fal.this)) {
                    apiClient.showMessage(getResources().getString(R.string.seslif_37), "", 2);
                    return;
                }
                // The cover is disabled while the request runs so repeated taps do not send
                // duplicate requests.
                coverView.setEnabled(false);
                callInfoText.setText(getResources().getString(R.string.please_wait));
                updateStartButton(true);
                AsyncHttpClient dostmail = new AsyncHttpClient(true, 80, 443);
                RequestParams requestParams = new RequestParams();
                requestParams.put("kullanici", new UserInfo(Sesli_Ozel_Fal.this).username);
                requestParams.put("islem", "seslifalvarmi");
                requestParams.put("id", getCallerId());
                requestParams.put("falci", callbackId);
                // The current plan id is sent once and then reset to "0", so it applies only to
                // this request and not to the next tap.
                requestParams.put("tekrarara", activePlanId);
                activePlanId = "0";
                dostmail.post(MainActivity.SITE_URL + "/app/hazirfoto.php", requestParams, new BaseJsonHttpResponseHandler<Object>() {
                    @Override
                    public Object parseResponse(String content, boolean isError) throws Throwable {
                        return null;
                    }

                    @Override
                    public void onFailure(int i1, Header[] headers, Throwable e, String responseBody, Object o1) {
                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, String response, Object extra) {
                        try {
                            // The response must be a JSON array whose first element carries
                            // "veri". "1" starts the call, "-1" offers the choice dialog, and any
                            // other value ends the session.
                            JSONObject jsonObject = (JSONObject) new JSONArray(response).get(0);
                            if (jsonObject.getString("veri").equals("1")) {
                                coverView.setEnabled(true);
                                sendFortuneAction("kullaniciaramayatikladi");
                                isCallActive = true;
                                // Forwarding is skipped when the target id equals the user's own
                                // username. A message is shown instead.
                                if (!callbackId.equals(new UserInfo(Sesli_Ozel_Fal.this).username)) {
                                    forwardString(Sesli_Ozel_Fal.this, callbackId);
                                } else {
                                    apiClient.showAlert(getResources().getString(R.string.seslif_38), "", 3, 0, false);
                                }
                                return;
                            } else if (jsonObject.getString("veri").equals("-1")) {
                                AlertDialog.Builder dialogOlustur = new AlertDialog.Builder(Sesli_Ozel_Fal.this);
                                dialogOlustur.setItems(R.array.seslifalsecenekleri, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Item 0 sends a waiting request. Item 1 opens the picker
                                        // screen with request code 500. Other items do nothing.
                                        if (which != 0) {
                                            if (which == 1) {
                                                // On API 34 and above, full-screen intents may be
                                                // denied, so the user is sent to settings first. The
                                                // picker only opens once that is allowed.
                                                if (Build.VERSION.SDK_INT >= 34) {
                                                    NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                                    if (!nm.canUseFullScreenIntent()) {
                                                        FullScreenIntentHelper.openSettings(Sesli_Ozel_Fal.this);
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
                                        // Dismisses through the field, which is assigned right
                                        // after the builder is configured and before it is shown.
                                        errorDialog.dismiss();
                                    }
                                });
                                errorDialog = dialogOlustur.create();
                            } else {
                                apiClient.showMessage(getResources().getString(R.string.seslif_41), "", 2);
                                sendFortuneAction("falbitmis");
                                return;
                            }
                            // Reached only in the "-1" branch. The "1" and other branches return
                            // earlier.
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
                            e3.printStackTrace();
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

    public void setupSpinnerAdapters() {
        // Ages 15 to 89 inclusive, 75 entries. The lists are only appended to, so calling this
        // twice duplicates every entry.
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
     * Null or empty input gives "". Otherwise only the first character is upper-cased, e.g. "abc"
     * gives "Abc". A string that already starts upper-case is returned unchanged.
     */
    public final String capitalizeFirst(String str) {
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
     * Stretches to exactly newWidth x newHeight, so the aspect ratio is not kept.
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
        // The source is drawn centred on the target centre and then scaled about that centre, so
        // it fills the target exactly. For example, 200x100 into 100x100 gives ratios 0.5 and 1.
        // The bitmap is drawn at (-50, 0), and scaling x by 0.5 about 50 maps -50..150 onto
        // 0..100. For odd source sizes, width / 2 is integer division, which can shift the image
        // by half a source pixel.
        canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2, middleY - bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        return scaledBitmap;
    }

    /**
     * Despite the parameter name, this is a permission request code. 154 and 159 mean image read
     * access, 155 means image read plus camera, and 156 means microphone. Any other code returns
     * false.
     */
    public boolean hasPermission(int savedInstanceState) {
        switch (savedInstanceState) {
            case 154:
                // On API 33 and above, image access is READ_MEDIA_IMAGES. Below that, it falls
                // back to READ_EXTERNAL_STORAGE.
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

    public void openImagePicker() {
        // Images only, at most 4, camera allowed. The result arrives under request code 999.
        ImagePicker.with(Sesli_Ozel_Fal.this)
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

    public final void openPhotos() {
        Intent intent = new Intent(Sesli_Ozel_Fal.this, SesliFalFotolar.class);
        intent.putExtra("id", callerId);
        startActivity(intent);
    }

    /**
     * The call is cleared after disconnecting, so repeat calls do nothing and the disconnect sound
     * plays only once per call.
     */
    public final void disconnectCall() {
        if (activeCall != null) {
            activeCall.disconnect();
            activeCall = null;
            SoundPoolManager.getInstance(this).playDisconnect();
        }
    }

}
