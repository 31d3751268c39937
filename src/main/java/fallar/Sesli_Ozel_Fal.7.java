package fallar;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pritera.deryaabla.AnalyticsApplication;
import com.pritera.deryaabla.FalciSec;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;
import com.yarolegovich.lovelydialog.LovelyTextInputDialog;
import java.util.ArrayList;

import unnamed.AppHelper;
import unnamed.ConnectionChecker;
import unnamed.FullScreenIntentHelper;
import unnamed.PhotoLoader;
import unnamed.TokenHelper;
import unnamed.UserInfo;

public class Sesli_Ozel_Fal extends AppCompatActivity {

    public static Sesli_Ozel_Fal currentInstance;
    public NotificationManager notificationManager;
    public ArrayAdapter<String> ageAdapter;
    public PowerManager powerManager;
    public ArrayAdapter<String> adapter;
    public PowerManager.WakeLock proximityWakeLock;
    public ArrayAdapter<String> genderAdapter;
    public LinearLayout contentLayout;
    public TextView headerText;
    public RelativeLayout giftCreditLayout;
    public TextView saveInfoText;
    public RelativeLayout scrollLayout;
    public CheckBox agreeCheckBox;
    public ImageView avatarView;
    public CheckBox notifyCheckBox;
    public TextView elapsedText;
    public TextView giftDescriptionText;
    public AlertDialog confirmDialog;
    public TextView callStateText;
    public MediaPlayer mediaPlayer;
    public PhotoLoader eventHelper;
    public RelativeLayout cardLayout1;
    public ImageView falciImage;
    public RelativeLayout cardLayout2;
    public ImageView photo2;
    public RelativeLayout cardLayout3;
    public ImageView photo3;
    public RelativeLayout resultLayout;
    public ImageView imageSecond;
    public TextView title;
    public ImageView fortuneImage;
    public ImageView imageFourth;
    public SharedPreferences prefs;
    public ImageView imageFifth;
    public BillingManager billingHelper;
    public ImageView photoSlot3SearchIcon;
    public Button submitButton;
    public ImageView photoSlot4SearchIcon;
    public Button cancelButton;
    public ImageView callFortuneTellerImage;
    public ImageView coverView;
    public TextView callFortuneTellerName;
    public ImageView coverImage;
    public TextView callCreditText;
    public ImageView muteButton;
    public ImageView avatarView2;
    public String authCode;
    public TextView detailText;
    public ImageView backgroundImage;
    public String cardSubtitle;
    public TextView messageText;
    public CountDownTimer countdownTimer;
    public TextView fortuneTellerName;
    public TextView creditText2;
    public TextView askButton;
    public Chronometer chronometer;
    public EditText intentInput;
    public TextView readyPhotoLabel;
    public TextView callInfoText;
    public TextView resultText;
    public String lastMessage;
    public TextView personInfoText;
    public Bitmap bitmap;
    public Tracker analyticsTracker;
    public ImageView falciPhoto;
    public TextView fortuneSearchLabel;
    public Bitmap photoBitmap;
    public CallReceiver callReceiver;
    public TextView couponLinkView;
    public MediaPlayer mediaPlayer2;
    public EditText couponField;
    public boolean hasProximitySensor;
    public ConnectionChecker accountState;
    public AppHelper apiClient;
    public LayoutInflater layoutInflater;
    public AudioManager audioManager;
    public String selectionInfo = "";
    public String adminFlag = "";
    public int photoCount = 0;
    public String logTag = "sesli_fal";
    public ArrayList<String> ageOptions = new ArrayList<>();
    public ArrayList<String> fortuneList = new ArrayList<>();
    public ArrayList<String> fortuneTypes = new ArrayList<>();
    public ArrayList<String> extraItems = new ArrayList<>();
    public String callState = "";
    /**
     * Default wake lock level, used unless the reflective lookup in onCreate succeeds.
     */
    public int proximityWakeLockFlag = 32;
    public boolean micMuted = false;
    public boolean answered2 = false;
    public String extraInfo = "";
    public boolean couponChecked = false;
    public String couponCode3 = "";
    public View.OnClickListener clickListener;

    // Reacts to incoming and cancelled call broadcasts.
    public class CallReceiver extends BroadcastReceiver {
        public CallReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only these two actions are handled; any other broadcast, or one with a null action,
            // is ignored.
            if (action != null && (action.equals("ACTION_INCOMING_CALL") || action.equals("ACTION_CANCEL_CALL"))) {
                handleCallIntent(Sesli_Ozel_Fal.this, intent);
                try {
                    // Wrapped in try because newer platform versions may refuse this broadcast
                    // from an app; a failure here must not stop the fullscreen flag below from
                    // being applied.
                    context.sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reapplied after each call broadcast so the call screen stays fullscreen once any
                // system dialog is dismissed.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity_sesli_fal);

        // Lets the voice call screen appear over the lock screen, wake the display and keep it on
        // for as long as the activity is shown.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        analyticsTracker =((AnalyticsApplication) getApplication()).getTracker();
        analyticsTracker.setScreenName(getResources().getString(R.string.seslif_11));
        analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
        couponLinkView = findViewById(R.id.couponLink);
        messageText = findViewById(R.id.ucretsizbilgi);

        (mediaPlayer2= MediaPlayer.create(getApplicationContext(),R.raw.caliyor)).setLooping(true);
        eventHelper=new PhotoLoader(this);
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
        title.setWidth(AppHelper.getScreenWidth(this)/2);

        agreeCheckBox=(CheckBox) findViewById(R.id.niyetkaydetcheck);
        headerText=(TextView) findViewById(R.id.kaydettext);
        notifyCheckBox=(CheckBox) findViewById(R.id.bilgikaydetcheck);
        saveInfoText=(TextView) findViewById(R.id.bilgikaydettext);

        // From API 34, showing a full screen intent needs a permission the user can revoke, so it
        // is checked up front and requested if it is missing.
        if(Build.VERSION.SDK_INT>=34){

            NotificationManager notificationManager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            if (!notificationManager.canUseFullScreenIntent()) {

                // ❗ Full screen intent izni yok → kullanıcıya aç
                FullScreenIntentHelper.requestPermission(this);
            }

        }


        readyPhotoLabel.setOnClickListener(v -> onPhotoTabClick(v));
        title.setOnClickListener(v -> onResultTabClick(v));
        setupViews();

        muteButton=(ImageView) findViewById(R.id.micmute);

        initCouponViews();

        muteButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                AudioManager am = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                am.setMode(AudioManager.MODE_CURRENT);
                // The call-active state is flipped first, and the new value then drives both the
                // mute state and the icon, so all three stay in step.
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


        try {
            if (getIntent().getStringExtra("falci") != null) {
                if ("1".equals(getIntent().getStringExtra("falci"))) {
                    // Only when the "falci" extra is exactly "1" and permissions are missing does
                    // the confirm dialog open immediately; a missing or different extra skips it.
                    if (!hasPermissions(156)) {
                        showConfirmDialog(true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        hasProximitySensor = getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY);
        if (hasProximitySensor) {
            try {
                // The looked-up value replaces the default level only when the reflection
                // succeeds; any failure is swallowed, so the level set in the field initializer
                // stays in use.
                proximityWakeLockFlag = PowerManager.class.getClass()
                        .getField("PROXIMITY_SCREEN_OFF_WAKE_LOCK").getInt(null);

            } catch (Throwable ignored) {
            }
            try{
                powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                // Created only when the device reports a proximity sensor, so proximityWakeLock
                // stays null on devices without one, and callers must allow for that.
                proximityWakeLock = powerManager.newWakeLock(proximityWakeLockFlag, getLocalClassName());
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        try {
            new EkstraFalKontrol(this, messageText).execute("seslifal");
        } catch (NullPointerException ex) {

        }
        // callState holds the user id from UserInfo rather than a call state.
        callState = new UserInfo(this).username;
        notificationManager=(NotificationManager)  getSystemService(Context.NOTIFICATION_SERVICE);
        accountState=new ConnectionChecker(this);
        apiClient=new AppHelper(this);
        apiClient.loadBadgeImage(avatarView2,this,false);
        try {
            if(MainActivity.getInstance()!=null) {
                // The profile photo is loaded only when MainActivity is alive and has a non-empty
                // userBadge; any exception here is logged and leaves the image hidden.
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
        apiClient.styleActionBar(getSupportActionBar(),getResources().getString(R.string.seslif_12));
        authCode = TokenHelper.getToken(this, apiClient);




        final long time = 0;

        // time is fixed at 0, so display_minutes is floor(0 / 1000.0) = 0.0.
        double display_minutes = Math.floor(time / 1000.0);

        // Static reference to the latest created instance, set before the receivers and listeners
        // below can use it.
        currentInstance=this;
        resultText=findViewById(R.id.falbaslik);
        if(MainActivity.getInstance()!=null) {
            if (!MainActivity.getInstance().voiceFortuneTitle.equals(""))
                resultText.setText(MainActivity.getInstance().voiceFortuneTitle);
            // A non-empty couponActive both reveals the coupon link and copies its value into
            // couponCode3.
            if(!MainActivity.getInstance().couponActive.equals("")){
                couponLinkView.setVisibility(View.VISIBLE);
                couponCode3=MainActivity.getInstance().couponActive;
            }
        }
        couponLinkView.setOnClickListener(v -> onYoutubeClick(v));
        View.OnClickListener a2;
        a2=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API 34 and later, the fortune teller list opens only once the full screen
                // intent permission is granted; older versions open it directly. Request code 500
                // identifies the result.
                if(Build.VERSION.SDK_INT>=34) {
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (!notificationManager.canUseFullScreenIntent()) {

                        // ❗ Full screen intent izni yok → kullanıcıya aç
                        FullScreenIntentHelper.requestPermission(Sesli_Ozel_Fal.this);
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

        callReceiver = new CallReceiver();
        registerCallReceiver();
        audioManager=(AudioManager) getSystemService(AppCompatActivity.AUDIO_SERVICE);
        // Speakerphone is forced on, and the volume keys are routed to the voice call stream for
        // this screen.
        audioManager.setSpeakerphoneOn(true);
        this.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);

        try{
            // Clears notifications 171 and 5 on entry; the try keeps a failure here from aborting
            // the rest of setup.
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


        // Preferences file named after the package, private to this app.
        prefs=getApplicationContext().getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        coverView =findViewById(R.id.ara);
        setupCallButton();
        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View fal_uyari_onayla = layoutInflater.inflate(R.layout.ozel_fal_alert, null);
        detailText =findViewById(R.id.bilgiler);
        if(!apiClient.getSpecialFortuneInfo().equals("")){
            detailText.setText(apiClient.getSpecialFortuneInfo());
        }
        TextView aciklama2, baslik2;

        try {

            // The reminder alert is skipped for good once "alertfalgosterbildirim" holds
            // "gostermebirdaha".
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
                                // An empty question is rejected and so is one longer than 1000
                                // characters; exactly 1000 is accepted.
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

        if(!apiClient.getIntention().equals("")){
            intentInput.setText(apiClient.getIntention());
        }

        checkWaitingFortune();


        try{
            Bundle params = new Bundle();
            params.putString("kullanici", new UserInfo(this).username);
            params.putString("bilgi", "sayfa");
            FirebaseAnalytics.getInstance(this).logEvent("SesliKahveFali", params);
        }catch (Exception e){
            e.printStackTrace();
        }
        apiClient.showOnceDialog("seslifaltanit",getResources().getString(R.string.seslif_18),R.drawable.yenimenu_seslifal,0);

        View.OnClickListener a1 = new View.OnClickListener() {
            @Override
            public void onClick(View v){
                    // Each photo view's tag must hold an integer slot number; a non-numeric tag
                    // throws NumberFormatException here.
                    showPhotoSourceDialog(Integer.parseInt(String.valueOf(v.getTag())));
            }
        };



        falciImage =findViewById(R.id.cfoto1);
        photo2 =findViewById(R.id.foto2);
        photo3 =findViewById(R.id.foto3);
        imageSecond =findViewById(R.id.foto4);

        imageFourth =findViewById(R.id.cfoto1ara);
        imageFifth =findViewById(R.id.foto2ara);
        photoSlot3SearchIcon =findViewById(R.id.foto3ara);
        photoSlot4SearchIcon =findViewById(R.id.foto4ara);

        imageFourth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runPostCallSetup(Sesli_Ozel_Fal.this);
            }
        });

        falciImage.setOnClickListener(a1);
        photo2.setOnClickListener(a1);
        photo3.setOnClickListener(a1);
        imageSecond.setOnClickListener(a1);
        setupAdapters();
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

        confirmDialog =builder.create();
        Button tamam=(Button)fal_uyari_onayla.findViewById(R.id.tamam);

        requestRegionStatus("seslifal");

        try{
            apiClient.applySegoeFont(detailText,aciklama2,baslik2,intentInput,submitButton);
        }catch (Exception e) {
            e.printStackTrace();
        }


        tamam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name needs at least 2 characters; the same rule is checked again on submit.
                if(edit_felali.length()<2) {
                    apiClient.showMessage(getResources().getString(R.string.anlik_3),"Tamam",2);
                }else{
                    apiClient.putStringPref("uyefalisim", edit_felali.getText().toString());
                    confirmDialog.dismiss();
                    // Spinner positions index straight into fortuneList, fortuneTypes and
                    // ageOptions, so each list must stay as long as its adapter's list.
                    detailText.setText(edit_felali.getText()+" "+fortuneList.get(mSpinner.getSelectedItemPosition()).toString()+" "+fortuneTypes.get(mSpinner4.getSelectedItemPosition()).toString()+" "+ageOptions.get(mSpinner2.getSelectedItemPosition()).toString());
                    apiClient.setSpecialFortuneInfo(edit_felali.getText()+" "+fortuneList.get(mSpinner.getSelectedItemPosition()).toString()+" "+fortuneTypes.get(mSpinner4.getSelectedItemPosition()).toString()+" "+ageOptions.get(mSpinner2.getSelectedItemPosition()).toString());

                }


            }
        });


        new fallarAcikmi().execute();


        // A missing "notid" extra makes parseInt(null) throw NumberFormatException, which is
        // caught, so no notification is cancelled.
        try{
            String nm=getIntent().getStringExtra("notid");
            int notid=Integer.parseInt(nm);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notid);
        }catch (NumberFormatException ex){
            ex.printStackTrace();
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order: permissions, then 4 photos, then the name, then
                // adminFlag, then the details and the intention. The first failing check shows its
                // alert and stops.
                if(!hasPermissions(156)){
                    applyDisplayState(Sesli_Ozel_Fal.this,false);
                }else {

                    // All four photo slots must be filled, so photoCount has to reach 4.
                    if (photoCount < 4) {
                        apiClient.showMessage(getResources().getString(R.string.canli_7), "Tamam", 2);
                    } else if (edit_felali.length() < 2) {
                        apiClient.showMessage(getResources().getString(R.string.anlik_3), "Tamam", 2);

                    } else if (adminFlag.equals("")) {
                        //next step fortune list screen
                        if(Build.VERSION.SDK_INT>=34) {
                            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            if (!notificationManager.canUseFullScreenIntent()) {

                                // ❗ Full screen intent izni yok → kullanıcıya aç
                                FullScreenIntentHelper.requestPermission(Sesli_Ozel_Fal.this);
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
                        apiClient.showMessage(getResources().getString(R.string.canli_9), "Tamam", 2);


                    } else if (intentInput.getText().toString().length() < 2) {
                        apiClient.showMessage(getResources().getString(R.string.canli_10), "Tamam", 2);

                    } else {
                        apiClient.putStringPref("uyefalisim", edit_felali.getText().toString());
                        apiClient.setSpecialFortuneInfo(edit_felali.getText() + " " + fortuneList.get(mSpinner.getSelectedItemPosition()).toString() + " " + fortuneTypes.get(mSpinner4.getSelectedItemPosition()).toString() + " " + ageOptions.get(mSpinner2.getSelectedItemPosition()).toString());
                        // Spinner positions are stored so the next visit can restore them.
                        apiClient.setIntPref("ozelfalsharedcinsiyet", mSpinner4.getSelectedItemPosition());
                        apiClient.setIntPref("ozelfalsharedmedeni", mSpinner.getSelectedItemPosition());
                        apiClient.setIntPref("ozelfalsharedyas", mSpinner2.getSelectedItemPosition());
                        detailText.setText(apiClient.getSpecialFortuneInfo());
                        // A visible messageText marks the free path: it saves without any credit
                        // check.
                        if(messageText.getVisibility()==View.VISIBLE){
                                    if (agreeCheckBox.isChecked()) {
                                        // The intention is kept for later only when the user
                                        // ticked agreeCheckBox.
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
                                // The user is sent to buy credit when the balance is below the
                                // amount for the selected slot; otherwise the save goes ahead.
                                if(apiClient.getCreditCount() < getSelectedSlot(Sesli_Ozel_Fal.this)){
                                    apiClient.openStore("seslifal");
                                }else {
                                    if (agreeCheckBox.isChecked()) {
                                        apiClient.setIntention(intentInput.getText().toString());
                                    }
                                    // The button is disabled and relabeled before the task starts,
                                    // so a second tap cannot start a duplicate save.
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
        // Runs after all views and listeners exist, since the intent may drive them.
        handleIntent(getIntent());

        fetchAccessToken();

    }//onCreate

}
