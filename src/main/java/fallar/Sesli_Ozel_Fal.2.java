package fallar;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.os.StrictMode;
import android.os.SystemClock;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.pritera.deryaabla.CameraActivity;
import com.pritera.deryaabla.R;
import com.twilio.voice.Call;
import com.twilio.voice.CallInvite;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

import unnamed.AppHelper;
import unnamed.ConnectionChecker;
import android.widget.PopupMenu;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.RingSoundManager;

public class Sesli_Ozel_Fal extends AppCompatActivity {
    /**
     * NORMAL DEĞİŞKENLER
     */

    public String lastMessage = "";
    public String greeting;
    public String fcmToken = "";
    public String adminFlag;
    public TextView messageText;
    public NotificationManager notificationManager;
    public AudioManager audioManager;
    public String logTag = "sesli_fal";
    public static String callerId = "";
    public static String callerName = "";
    public String btDeviceName = "x";
    public int photoCount = 0;
    public Bitmap bitmap;
    public Uri imageUri;
    public ArrayList<String> photoList = new ArrayList<>();
    public ImageView avatarView, coverImage, coverView, avatarView2;
    public RelativeLayout cardLayout2;
    public RelativeLayout cardLayout3;
    public CheckBox notifyCheckBox;
    public EditText couponField;
    public RelativeLayout callLayout;
    public ImageView iconImage;
    public TextView titleText, cardSubtitle, detailText;
    public boolean couponEnabled = false;
    public TextView callStatusText;
    public TextView callStateText;
    public boolean isHeld;

    public MediaPlayer mediaPlayer;
    public MediaPlayer mediaPlayer2;

    /**
     * TWILLIO DEĞİŞKENLERİ
     */
    public CallInvite incomingInvite;

    public AlertDialog alertDialog;
    public AlertDialog activeDialog;
    public CallReceiver callReceiver;
    public Call.Listener callListener = createCallListener();
    public LayoutInflater layoutInflater;
    public Chronometer chronometer;
    public TextView callerNameText;
    public TextView callInfoText;

    public boolean receiverRegistered = false;
    public int connectionState = AudioManager.MODE_INVALID;

    public boolean isWaitingForAnswer;
    public boolean answered;
    public boolean callEnded;

    public boolean callActive2 = false;
    public String callbackId = "";
    public long elapsedMillis;
    public String activePlanId;
    public String falciNick = "";

    public StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

    public PowerManager powerManager;

    public int notificationId;
    public AppHelper apiClient;
    public ConnectionChecker accountState;

    public int attemptCount = 0;

    public Bitmap photoBitmap, bitmap2, bitmap3;
    public String cardTitle;

    public View.OnClickListener clickListener;
    public CountDownTimer countdownTimer;

    public BluetoothProfile.ServiceListener bluetoothListener;

    public View.OnClickListener endListener;

    public final void saveImage(File imageFile) {
        // When bitmap is null nothing is written and no message is shown.
        if (bitmap != null) {
            FileOutputStream fileOutputStream;
            try {
                fileOutputStream = new FileOutputStream(imageFile);
                // The image is written as PNG. The quality value of 100 is ignored for this
                // lossless format.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) {
                    Toast.makeText(this, "Unable to save image to file.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "Saved image to: " + imageFile.getPath(), Toast.LENGTH_LONG).show();
                }
                // close is reached only if compress returns, whether it succeeds or fails. An
                // exception skips it and shows the failure message.
                fileOutputStream.close();
            } catch (Exception e) {
                Toast.makeText(this, "Unable to save image to file.", Toast.LENGTH_LONG).show();
            }
        }
    }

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
                    // The result of the focus request is not checked, so communication mode is set
                    // whether or not focus is granted.
                    audioManager.requestAudioFocus(focusRequest);
                } else {
                    audioManager.requestAudioFocus(focusChange -> handleLegacyAudioFocusChange(focusChange), AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                }
                // Ses modunu iletişim ses moduna çevir
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            } else {
                // Ses modunu arama başlamadan önceki haline geri döndür
                audioManager.setMode(connectionState);
                // Passing null as the listener abandons focus without naming the listener that was
                // registered.
                audioManager.abandonAudioFocus(null);
            }
        }
    }


    public final void showIncomingDialog() {
        // Ringing starts even when incomingInvite is null. In that case no dialog appears to stop
        // it.
        RingSoundManager.getInstance(this).playRinging();
        if (incomingInvite != null) {
            DialogInterface.OnClickListener acceptListener = createDecisionListener();
            DialogInterface.OnClickListener rejectListener = createCancelListener();
            alertDialog = createIncomingCallDialog(this, incomingInvite, acceptListener, rejectListener);
            // Showing the dialog can throw, for example when the window is gone. The exception is
            // only logged.
            try {
                alertDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void openCamera() {
        Intent intent = new Intent(this, CameraActivity.class);
        // Request code 2000 must match the value checked where the camera result is handled.
        startActivityForResult(intent, 2000);
    }

    public final void unregisterCallReceiver() {
        // The flag stops a second unregister of the same receiver and is cleared after a
        // successful unregister.
        if (receiverRegistered) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(callReceiver);
            receiverRegistered = false;
        }
    }

    public final void acceptCall() {
        RingSoundManager soundManager = RingSoundManager.getInstance(this);
        soundManager.stopRinging();
        if (mediaPlayer2 != null) {
            mediaPlayer2.stop();
        }
        // The invite is accepted first. Ringing and the second player are stopped before this so
        // the ringtone does not overlap the connected audio.
        incomingInvite.accept(this, callListener);
        // Only the "id" and "isim" keys are read, and they must match exactly. These values are
        // stored in static fields, so they outlive this activity instance.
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
        // The caller's display name is the part of the From value after the first colon, so
        // "client:alice" gives "alice". A From value with no colon makes index 1 throw, and the
        // call is already accepted by then.
        String realCallerId = customCallerIdParts[1];

        // Order matters here. startFortune needs the views and listeners ready, and photos are
        // loaded only after callerId has been filled from the custom parameters.
        sendFortuneAction("falcibakmayabasladi");
        startFortune();
        setCallAudioMode(true);
        showResultPanel();
        callStatusText.setText(getResources().getString(R.string.seslif_6));
        titleText.setVisibility(View.INVISIBLE);


        answered = true;
        loadFortunePhotos(callerId);
        callerNameText.setText(realCallerId);
        try {
            // The system dialogs broadcast may be refused on newer Android versions. Any failure
            // is logged and the accept flow continues.
            Intent closeIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            getApplicationContext().sendBroadcast(closeIntent);
        }catch (Exception e){
            e.printStackTrace();
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        // The incoming-call notification identified by notificationId is removed once the call is
        // answered.
        notificationManager.cancel(notificationId);
    }

    public final void showCouponDialog()
    {
        // Get the layout inflater
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View dialogView = inflater.inflate(R.layout.coupon_layout_alert, null);
        couponField = dialogView.findViewById(R.id.coupon_code_area_edit_txt);
        Button sendButton = dialogView.findViewById(R.id.coupon_send_btn);

        TextView titleText = dialogView.findViewById(R.id.add_coupon_title);
        TextView descText = dialogView.findViewById(R.id.coupon_desc_txt);

        couponField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        // setFilters replaces the whole filter array. The existing length filter is copied into a
        // longer array so that the 20-character limit and AllCaps both apply.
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
        // Touching outside the dialog does not close it, so the dialog is left through its own
        // controls.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        // The listener is attached after show and receives this local dialog, which is separate
        // from the alertDialog field.
        sendButton.setOnClickListener(v -> onCouponSubmitClick(alertDialog, v));
    }

    public final DialogInterface.OnClickListener createDecisionListener() {
        return (dialog, which) -> handleIncomingDecision(dialog, which);
    }

    public void startFortune(){
        coverView.setVisibility(View.VISIBLE);
        callActive2 = true;
        try {
            // The countdown is cancelled and cleared so it cannot fire while a fortune session is
            // running.
            if (countdownTimer != null) {
                countdownTimer.cancel();
                countdownTimer = null;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        // The player is released and set to null so later checks treat it as gone and do not stop
        // it twice.
        if(mediaPlayer != null){
            mediaPlayer.stop();
            mediaPlayer = null;
        }
        couponEnabled = false;
        // The session text shows falciNick, which is empty until it is set elsewhere.
        callInfoText.setText(String.format(getResources().getString(R.string.seslif_23), falciNick));
        coverImage.setVisibility(View.VISIBLE);
        avatarView2.setVisibility(View.VISIBLE);
        // The base is set to now so the chronometer counts this session from zero. Earlier
        // sessions are kept in elapsedMillis by pauseFortune.
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
        chronometer.setVisibility(View.VISIBLE);

        /**
         * BLUETOOTH KULLANILIP KULLANILMAYACAĞINI AYARLAYAN BÖLÜM
         */
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            try{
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
        // callActive2 was set to true at the start of this method, so this block always runs when
        // startFortune is called.
        if(callActive2){
                // The audio mode is switched again here. The mode saved for restore is whatever
                // was active at this moment.
                setCallAudioMode(true);
                coverView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final String puanDusurString, kapatmaOnaylaString;
                        if (callbackId.equals("")) {
                            puanDusurString = Sesli_Ozel_Fal.this.getResources().getString(R.string.seslif_24);
                            kapatmaOnaylaString = Sesli_Ozel_Fal.this.getResources().getString(R.string.seslif_25);
                        } else {
                            puanDusurString = Sesli_Ozel_Fal.this.getResources().getString(R.string.seslif_26);
                            kapatmaOnaylaString = Sesli_Ozel_Fal.this.getResources().getString(R.string.seslif_27);
                        }
                        LovelyStandardDialog lovelyStandardDialog = new LovelyStandardDialog(Sesli_Ozel_Fal.this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                                .p(R.color.ana_mor_acik)
                                .v(R.color.kirmizi)
                                .i(R.drawable.telikapat)
                                .n(Sesli_Ozel_Fal.this.getResources().getString(R.string.seslif_28))
                                .m(String.format(Sesli_Ozel_Fal.this.getResources().getString(R.string.seslif_29), kapatmaOnaylaString))
                                .h(false)
                                .y("Evet", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Sesli_Ozel_Fal.invokeRefresh(Sesli_Ozel_Fal.this);
                                        if (callbackId.equals("")) {
                                            sendFortuneAction("falbitirildi");
                                        } else {
                                            Sesli_Ozel_Fal.this.apiClient.showMessage(Sesli_Ozel_Fal.this.getResources().getString(R.string.seslif_30), "", 1);
                                            sendFortuneAction("falbitirildi");
                                        }
                                    }
                                }).w(Sesli_Ozel_Fal.this.getResources().getString(R.string.no_string), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                });
                        // When callbackId is empty, the third button just suspends the session.
                        // Otherwise it suspends, sets activePlanId to "1", and reopens this same
                        // confirmation dialog through performClick.
                        if (!callbackId.equals("")) {
                            lovelyStandardDialog.x(puanDusurString, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Sesli_Ozel_Fal.invokeRefresh(Sesli_Ozel_Fal.this);
                                    suspendFortune();
                                    activePlanId = "1";
                                    // This simulates a tap on coverView, so the end-call dialog is
                                    // shown again right after suspending.
                                    coverView.performClick();
                                }
                            });
                        } else {
                            lovelyStandardDialog.x(Sesli_Ozel_Fal.this.getResources().getString(R.string.seslif_31), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Sesli_Ozel_Fal.invokeRefresh(Sesli_Ozel_Fal.this);
                                    suspendFortune();
                                }
                            });
                        }
                        lovelyStandardDialog.s();
                    }
                });
                // Audio defaults to the earpiece at session start: communication mode, speaker
                // off, Bluetooth SCO stopped.
                AudioManager am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
                am.setMode(AudioManager.MODE_IN_COMMUNICATION);
                am.setSpeakerphoneOn(false);
                am.stopBluetoothSco();
                am.setBluetoothScoOn(false);
            coverImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The Bluetooth output entry is offered only while a headset is reported as
                    // connected. Its label is btDeviceName, which is "x" until it is set.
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
                                    // Choosing the phone output turns off both the speaker and
                                    // SCO, so only the earpiece is left.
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

                                // Returning false marks the menu item event as not consumed.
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
                                    am.setSpeakerphoneOn(false);
                                    // SCO is started and enabled together. The speaker is turned
                                    // off first so audio is not split between outputs.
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
     * true shows the finish image for a running session, and false shows the start image.
     */
    public void updateStartButton(boolean callTerminated) {
        if (callTerminated) {
            coverView.setImageDrawable(getResources().getDrawable(R.drawable.seslifal_button_finish));
        } else {
            coverView.setImageDrawable(getResources().getDrawable(R.drawable.seslifal_button_start));
        }
    }

    public void pauseFortune(){
        // The flag is cleared before disconnecting so listeners that check callActive2 treat the
        // session as stopped.
        callActive2 = false;
        disconnectCall();
        updateStartButton(false);
        callInfoText.setText(getResources().getString(R.string.seslif_36));

        // The timer is cancelled but the reference is kept, so startFortune's null check still
        // finds it and cancels it again.
        if(countdownTimer != null)
        {
            countdownTimer.cancel();
        }
        // Coupons can be entered only while the session is paused; startFortune turns this off
        // again.
        couponEnabled = true;
        // Time from the chronometer base to now is added to elapsedMillis, so the total grows over
        // several sessions. For example, a base of 1000 and a current time of 61000 add 60000 ms.
        long bassChrone = SystemClock.elapsedRealtime() - chronometer.getBase();
        elapsedMillis += bassChrone;
        chronometer.stop();

    }
}
