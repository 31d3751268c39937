/*
 * Collects three photos and personal details on one screen and posts them to a server script.
 * Photos come from a separate camera screen that returns three images at once, from a multi-picker
 * that must yield exactly three, or from per-slot camera and gallery picks, which fill
 * photoBitmap1 to photoBitmap3 and photoCount; photoSlot and pickMultiple tell permission results
 * which route to resume. The send button validates input, checks credits and starts
 * SendFortuneTask, which builds the form and posts it on a separate thread. The reply's first
 * character then picks, on the UI thread, success handling or an error dialog.
 */
package fallar;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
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
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.ActivityResult;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.esafirm.imagepicker.model.Image;
import com.github.florent37.viewtooltip.ViewTooltip;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pritera.deryaabla.AnalyticsApplication;
import com.pritera.deryaabla.CameraActivityNormal;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;
import com.squareup.picasso.Picasso;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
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

import org.apache.http.message.BasicNameValuePair;

import valvara.HazirKahveFaliBildirimServis;

import unnamed.AppHelper;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import unnamed.AdLoader;
import unnamed.ConnectionChecker;
import unnamed.PhotoLoader;
import unnamed.UserInfo;
import com.esafirm.imagepicker.features.ImagePicker;
import unnamed.TokenHelper;
import unnamed.ResultCallback;
import androidx.core.app.ActivityCompat;
import unnamed.PickContract;
import unnamed.AdHelper;
import unnamed.ResultLauncher;

/**
 * Nearly all state is public and shared between listeners, activity results and the upload thread,
 * and the static helpers near the end reach the same fields through an explicit instance argument.
 */
public class LiveStreamFortune extends AppCompatActivity {


    /**
     * Set during onCreate and reset to null in onDestroy, so it only points at a screen between
     * those two calls and reads outside that window get null.
     */
    public static LiveStreamFortune instance;

    public LayoutInflater inflater;
    /**
     * Bitmaps for slots 1 to 3, uploaded as image, image2 and image3 in photo mode. A null entry
     * means the slot is empty, which countPhotos relies on; all three are cleared when the hint
     * text is tapped and again in onDestroy.
     */
    public Bitmap photoBitmap1;
    public Bitmap photoBitmap2;
    public Bitmap photoBitmap3;
    /**
     * Only cleared in onDestroy; nothing else in this screen reads or writes it.
     */
    public Bitmap cachedBitmap;
    /**
     * Fetched once in onCreate through TokenHelper and sent unchanged as the token field of every
     * upload made from this screen.
     */
    public String token;
    /**
     * Counts selected photos. The send button needs at least 3. Multi-pick paths set it to exactly
     * 3, while the single camera and gallery paths set it to the number of slots holding a bitmap,
     * so a photo picked twice for one slot counts once.
     */
    public int photoCount = 0;

    public Tracker t;

    public AppHelper appHelper;
    public AdLoader adLoader;
    public ConnectionChecker bannerHelper;
    public AdLoader adHelper;
    public ViewTooltip tooltip;
    public SharedPreferences prefs;
    public ImageView profileImage;
    public RelativeLayout
            giftCreditLayout,
            adLayout,
            welcomeLayout,
            photoSelectLayout,
            infoLayout,
            scrollLayout;
    public TextView infoText;

    public PhotoLoader photoHelper;

    /**
     * scriptName is appended to SITE_URL plus /app/ to form the upload address. The other strings
     * are filled by the send button just before SendFortuneTask starts and are read by
     * sendFortuneRequest, so they must be set before execute is called.
     */
    public String scriptName = "falgonderSonHarmanliLive.php",
            age, fortuneTopic, maritalStatus, fortuneName, gender;

    public boolean submitting = false;
    /**
     * Minutes handed to the notification service after a successful send; applyFortuneType sets it
     * from the second character of the server reply, for example 15 for type 3.
     */
    public int waitMinutes;

    // Canlı yayın fal
    public String videoId = "0";
    public Spinner topicSpinner, ageOptionsSpinner, genderOptionsSpinner, maritalOptionsSpinner;
    /**
     * Built in onCreate around nameDialogView. Its button checks the activity's own name field,
     * not a field inside the dialog, and only dismisses the dialog and saves uyefalisim when that
     * name has at least two characters.
     */
    public AlertDialog nameDialog;
    public Button sendButton;
    public Button voiceFortuneButton;
    public ImageView topImage;
    public ImageView basketIcon;
    public Spinner maritalSpinner;
    public RelativeLayout contentLayout;
    public TextView titleText, photoHintText;

    public ImageView photoView3, photoView2, photoView1;
    public View nameDialogView;

    // Kamerada alınan resmin uri'si
    public Uri photoUri;
    /**
     * Slot of the last tapped photo view, 1 to 3. Permission results read it to choose request
     * code 100, 200 or 300 for a camera capture and 400, 500 or 600 for a gallery pick; the
     * starting value 5 matches none of these cases, so a result arriving before any tap does
     * nothing.
     */
    public int photoSlot = 5;

    public Button startButton;
    /**
     * Receives the kesin extra returned with the three images from the camera screen opened with
     * request code 2000.
     */
    public String confirmation = "";
    /**
     * When true, sendFortuneRequest sends mode hazir plus photoName and encodes no bitmaps; in
     * this screen it stays false, so photo mode is used.
     */
    public boolean useReadyPhoto = false;
    public String photoName;
    /**
     * Permit-all policy applied at the start of doInBackground and sendFortuneRequest. StrictMode
     * policies are per thread, so it affects only the thread that installs it.
     */
    public StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

    public boolean sending = false;

    /**
     * pendingDeduction is subtracted from the credit count after a reply starting with 1, and only
     * while the screen is not finishing; it and requiredCount then return to 0. requiredCount is
     * the minimum credit count the send button demands, reset to 0 after an insufficient-credit
     * dialog. Both can also be set through the static helpers.
     */
    public int pendingDeduction = 0;
    public int requiredCount = 0;

    /**
     * Opens the separate camera screen with request code 2000. That screen returns all three
     * photos at once as byte arrays, which onActivityResult decodes, rotates and counts as three.
     */
    public final void startCameraActivity() {
        Intent intent = new Intent(this, CameraActivityNormal.class);
        startActivityForResult(intent, 2000);
    }


    /**
     * Looks up views, restores saved choices and wires every listener. The hint-text listener uses
     * photoView1 to photoView3, which are only assigned further down; that works because clicks
     * are delivered after onCreate returns, so those lookups must stay inside this method.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_stream_fortune);
        // Reports a screen view under the activity title to the application's analytics tracker.
        t = ((AnalyticsApplication) getApplication()).getTracker();
        t.setScreenName(getResources().getString(R.string.title_activity_canli_yayin_fali));
        t.send(new HitBuilders.ScreenViewBuilder().build());
        // appHelper must exist before the preference reads below; photoHelper and adLoader are
        // used later by the selection paths and the success handler.
        appHelper = new AppHelper(this);
        photoHelper = new PhotoLoader(this);
        adLoader = new AdLoader(this, getApplicationContext(), false);
        appHelper.styleActionBar(getSupportActionBar(), getResources().getString(R.string.title_activity_canli_yayin_fali));
        infoText = (TextView) findViewById(R.id.bilgiler);
        inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // Uygulamanın bildirim gönderme izni var mı yok mu bildiriyor...
        try {
            // With notifications off, the notice is shown unless the stored flag
            // alertfalgosterbildirim holds gostermebirdaha. Any exception from the check is only
            // printed, so the rest of setup still runs.
            boolean isEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
            if (isEnabled == false && !appHelper.getPrefOrEmpty("alertfalgosterbildirim").equals("gostermebirdaha")) {
                appHelper.showAppUpdateNotice();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        giftCreditLayout = (RelativeLayout) findViewById(R.id.hediyekredi_relative);
        adLayout = (RelativeLayout) findViewById(R.id.maxAdView);
        startButton = (Button) findViewById(R.id.hemenbasla_kahvefali);
        welcomeLayout = (RelativeLayout) findViewById(R.id.falgonder_relative_welcome);
        photoSelectLayout = (RelativeLayout) findViewById(R.id.fotosec_bolge_relative);
        infoLayout= (RelativeLayout) findViewById(R.id.falbilgilerirelative);
        scrollLayout = (RelativeLayout) findViewById(R.id.fal_scroll_relative);
        photoHintText = (TextView) findViewById(R.id.fincanfotolaritext);


        // The start button appears only when the yayinvar preference is non-empty. Tapping it
        // hides the welcome area and shows the photo and details areas, which is the only route to
        // them shown here.
        if (appHelper.getPrefOrEmpty("yayinvar").equals("")) {
            startButton.setVisibility(View.GONE);
        } else {
            startButton.setVisibility(View.VISIBLE);
        }

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                welcomeLayout.setVisibility(View.GONE);
                photoSelectLayout.setVisibility(View.VISIBLE);
                infoLayout.setVisibility(View.VISIBLE);


            }
        });

        photoHintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the hint text clears every selection: it stops being clickable and turns
                // purple, the three views get placeholders and become clickable again, PhotoLoader
                // resets its markers, and the count and bitmaps go back to 0 and null, so a send
                // needs three new photos.
                photoHintText.setClickable(false);
                photoHintText.setBackgroundColor(getResources().getColor(R.color.ana_tab_mor));
                photoView1.setClickable(true);
                photoView2.setClickable(true);
                photoView3.setClickable(true);

                photoView1.setImageDrawable(getResources().getDrawable(R.drawable.fotogonder_placeholder));
                photoView2.setImageDrawable(getResources().getDrawable(R.drawable.fotogonder_placeholder));
                photoView3.setImageDrawable(getResources().getDrawable(R.drawable.fotogonder_placeholder));


                photoHelper.resetSelection(LiveStreamFortune.this, photoView1,photoView2,photoView3);
                photoCount = 0;
                photoBitmap1 = null;
                photoBitmap2 = null;
                photoBitmap3 = null;

            }
        });
        ////////////////////////////////
        contentLayout = (RelativeLayout) findViewById(R.id.relativethis2);
        titleText = (TextView) findViewById(R.id.falbaslik);
        topImage = (ImageView) findViewById(R.id.falgonder_top_image);
        profileImage = (ImageView) findViewById(R.id.profilPhotoImage);

        // Loads the badge image into the top image view.
        appHelper.loadBadgeImage(topImage, this, true);

        try{
            // The profile photo view is shown only when MainActivity is running and its userBadge
            // is non-empty. Any exception here, for example from a null badge, is printed and the
            // view keeps its layout visibility.
            if (MainActivity.getInstance()!=null && !MainActivity.getInstance().userBadge.equals("")){
                loadProfileImage(this, profileImage);
                profileImage.setVisibility(View.VISIBLE);
            }

        } catch (Exception e){
            e.printStackTrace();
        }



        // The title comes from MainActivity's liveBroadcastText and keeps the layout's text when
        // MainActivity has no instance.
        if (MainActivity.getInstance() != null) {
            titleText.setText(MainActivity.getInstance().liveBroadcastText);
        }

        voiceFortuneButton = (Button) findViewById(R.id.seslifaltanitim);
        // Opens the voice reading screen; the photo form on this screen is left as it is.
        voiceFortuneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(LiveStreamFortune.this, Sesli_Ozel_Fal.class);
                startActivity(intent);
            }
        });

        bannerHelper = new ConnectionChecker(this);
        appHelper.setActivity(this);
        // A NullPointerException while building or loading the banner is ignored, so banner
        // problems never stop the rest of setup.
        try {
            RelativeLayout relativeBanner = (RelativeLayout) findViewById(R.id.kahvefali_relativegenel);
            AdHelper ad = new AdHelper(this, getApplicationContext());
            ad.load(relativeBanner);
        } catch (NullPointerException e) {
            //Do Nothing
        }
        adHelper = new AdLoader(this, this, false);


        String packName = getPackageName();
        // Preferences file named after the package; mode 0 is Context.MODE_PRIVATE.
        prefs = getApplicationContext().getSharedPreferences(
                packName, 0);
        instance = this;

        token = TokenHelper.getToken(this, appHelper);
        ////////////////////////////////////////////////////////

        // //////////////////////////////////////
        // Kurulum Akışı Başlayacak
        // //////////////////////////////////////
        nameDialogView = inflater.inflate(R.layout.ozel_fal_alert, null);
        // These spinners and the name field are the inputs the send button reads; the option
        // spinners looked up further down are not wired to any listener.
        maritalSpinner = (Spinner) findViewById(R.id.medenihalspin);
        topicSpinner = (Spinner) findViewById(R.id.falkonuspin);
        final Spinner ageSpinner = (Spinner) findViewById(R.id.yasspin);
        Spinner genderSpinner = (Spinner) findViewById(R.id.cinsspin);
        final EditText nameEditText = (EditText) findViewById(R.id.ad);
        // Ages 15 through 98 give 84 entries, so list position p stands for age p + 15; the send
        // button relies on that offset when it builds the age field.
        List<String> ages = new ArrayList<String>();
        for (int i = 15; i < 99; i++) {
            ages.add(Integer.toString(i));
        }
        ArrayAdapter<CharSequence> mAdapter = ArrayAdapter.createFromResource(
                this, R.array.medenihalyeni, R.layout.spinner);
        ArrayAdapter<CharSequence> tAdapter = ArrayAdapter.createFromResource(this, R.array.falkonu,
                R.layout.spinner);
        ArrayAdapter<CharSequence> gAdapter = ArrayAdapter.createFromResource(this, R.array.cinsiyet,
                R.layout.spinner);
        ArrayAdapter yAdapter = new ArrayAdapter(this, R.layout.spinner, ages);

        // Apply the adapter to the spinner
        maritalSpinner.setAdapter(mAdapter);
        // Topic has no saved position and always starts at the first entry; the other three
        // restore theirs just below.
        topicSpinner.setAdapter(tAdapter);
        ageSpinner.setAdapter(yAdapter);
        genderSpinner.setAdapter(gAdapter);

        // Restores the saved positions; the listeners below write the new position back under the
        // same keys on each change.
        maritalSpinner.setSelection(appHelper.getIntPref("medenihal"));
        genderSpinner.setSelection(appHelper.getIntPref("cinsiyet"));
        ageSpinner.setSelection(appHelper.getIntPref("yas"));
        // The name field is prefilled from uyefalisim, the same key the name dialog and the send
        // button write.
        nameEditText.setText(appHelper.getPrefOrEmpty("uyefalisim"));

        // With info_save set to dont_save the stored choices are ignored: every restored spinner
        // goes back to position 0, the name is cleared and the info text is replaced.
        if (appHelper.getPrefOrEmpty("info_save").equals("dont_save")) {
            genderSpinner.setSelection(0);
            ageSpinner.setSelection(0);
            maritalSpinner.setSelection(0);

            nameEditText.setText("");
            infoText.setText(getResources().getString(R.string.bilgilr));
        }

        maritalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stored as a string position; the send button reads medenihal back from
                // preferences rather than from the spinner, and a stored 0 blocks sending.
                appHelper.putStringPref("medenihal", String.valueOf(i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                appHelper.putStringPref("yas", String.valueOf(i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                appHelper.putStringPref("cinsiyet", String.valueOf(i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.canli_6));
        builder.setView(nameDialogView);

        nameDialog = builder.create();

        final Button nameButton = (Button) nameDialogView.findViewById(R.id.tamam);
        // Name check only; the name stays in the activity's field and is also saved when a send
        // passes validation.
        nameButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (nameEditText.length() < 2) {
                    appHelper.showMessage(getResources().getString(R.string.anlik_3), "Tamam", 2);
                } else {
                    nameDialog.dismiss();
                    appHelper.saveString("uyefalisim", nameEditText.getText().toString());
                }
            }
        });

        sendButton = (Button) findViewById(R.id.falgonder);
        // The tag starts as falresimbos and the photo paths switch it to falresimdolu; it does not
        // take part in the send checks, which use photoCount.
        sendButton.setTag("falresimbos");
        maritalOptionsSpinner = (Spinner) findViewById(R.id.medenihalsecenek);
        genderOptionsSpinner = (Spinner) findViewById(R.id.cinsiyetsecenek);
        ageOptionsSpinner = (Spinner) findViewById(R.id.yassecenek);
        // fotolar
        photoView1 = (ImageView) findViewById(R.id.fotofal1);
        photoView2 = (ImageView) findViewById(R.id.fotofal2);
        photoView3 = (ImageView) findViewById(R.id.fotofal3);

        TextView maritalText = (TextView) findViewById(R.id.medenihalfal);
        TextView ageText = (TextView) findViewById(R.id.yasfal);
        TextView genderText = (TextView) findViewById(R.id.cinsiyetfal);

        // Applies the custom font to the send button and the three label texts.
        appHelper.applySegoeFont(sendButton, maritalText, ageText, genderText);

        try {
            // Logs a LiveStream page event with the username; an analytics failure is printed and
            // ignored.
            Bundle bundle = new Bundle();
            bundle.putString("kullanici", new UserInfo(this).username);
            bundle.putString("bilgi", "sayfa");
            FirebaseAnalytics.getInstance(this).logEvent("LiveStream", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // //////////////////////////////////////
        // Kurulum Akışı Bitecek
        // //////////////////////////////////////

        photoView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slot is recorded before the dialog opens, because a permission result
                // arrives later and reads photoSlot to pick the request code for this slot.
                photoSlot = 1;
                showPhotoSourceDialog(1);
            }
        });

        photoView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as slot 1, with request codes 200 and 500 for the single-photo paths.
                photoSlot = 2;
                showPhotoSourceDialog(2);

            }
        });

        photoView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as slot 1, with request codes 300 and 600 for the single-photo paths.
                photoSlot = 3;
                showPhotoSourceDialog(3);
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Checks run in this order and stop at the first failure: fewer than three photos,
                // a name shorter than two characters, then a stored marital position of 0, each
                // with its own message.
                if (photoCount < 3) {
                    {
                        appHelper.showMessage(getResources().getString(R.string.khv_2), "", 1);
                    }
                } else if (nameEditText.length() < 2) {
                    appHelper.showMessage(getResources().getString(R.string.anlik_3), "Tamam", 2);
                } else if (appHelper.getIntPref("medenihal") == 0) {
                    appHelper.showMessage(getResources().getString(R.string.anlik_5), "Tamam", 2);
                } else {
                    // Saved first because sendFortuneRequest reads the name back from uyefalisim
                    // rather than from the field.
                    appHelper.saveString("uyefalisim", nameEditText.getText().toString());
                    // Spinner positions become request values: topic position 0 is sent as 123 and
                    // marital position 10 as A, while any other position goes as its number, so
                    // topic position 2 is sent as 2.
                    maritalStatus = String.valueOf(maritalSpinner
                            .getSelectedItemPosition());
                    fortuneTopic = String.valueOf(topicSpinner
                            .getSelectedItemPosition());
                    if (fortuneTopic.equals("0"))
                        fortuneTopic = "123";
                    if (maritalStatus.equals("10"))
                        maritalStatus = "A";
                    // Cinsiyet bilgisi alınacak
                    switch (genderSpinner.getSelectedItemPosition()) {
                        // Gender positions are remapped: 0 is sent as 2, 1 as 1 and 2 as 3. A
                        // position outside 0 to 2 leaves gender at its previous value.
                        case 0:
                            gender = "2";
                            break;
                        case 1:
                            gender = "1";
                            break;
                        case 2:
                            gender = "3";
                            break;
                    }
                    // Position 0 gives 15 and the last position, 83, gives 98, matching the list
                    // built above.
                    age = Integer.toString(ageSpinner.getSelectedItemPosition() + 15);

                    // A negative credit count is first stored as 0, so a count of -3 is compared
                    // with requiredCount as 0.
                    if (appHelper.getCreditCount() < 0)
                        appHelper.setCredits(0);

                    // Too few credits shows the store dialog and resets requiredCount to 0;
                    // otherwise the upload starts and the progress dialog appears in onPreExecute.
                    if (appHelper.getCreditCount() < requiredCount) {
                        appHelper.showInsufficientCreditDialog("kahvefali");
                        requiredCount = 0;
                    } else {
                        submitting = true;
                        new SendFortuneTask().execute();

                    }
                }
            }
        });


    }


    /**
     * Adds the menu and turns the basket item's action view into an image that opens the store
     * with ozelfal.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.kahve__fali, menu);


        MenuItem itemBasket = menu
                .findItem(R.id.magazamenuitem);
        basketIcon = (ImageView) itemBasket.getActionView();
        basketIcon.setImageDrawable(getResources().getDrawable(R.drawable.addtobasketicon));

        basketIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appHelper.openStore("ozelfal");
            }
        });

        return true;
    }

    /**
     * Maps the one-digit type code from the reply to a display name and a wait time, for example 3
     * gives hkf_8 and 15 minutes and 7 gives hkf_12 and 360. Codes outside 1 to 9 leave both
     * fields as they were, and a non-numeric code makes Integer.parseInt throw
     * NumberFormatException.
     */
    public void applyFortuneType(String type){
        int t = Integer.parseInt(type);
        switch (t){
            case 1:
                fortuneName = getResources().getString(R.string.hkf_6);
                waitMinutes = 22;
                break;
            case 2:
                fortuneName = getResources().getString(R.string.hkf_7);
                waitMinutes = 20;
                break;
            case 3:
                fortuneName = getResources().getString(R.string.hkf_8);
                waitMinutes = 15;
                break;
            case 4:
                fortuneName = getResources().getString(R.string.hkf_9);
                waitMinutes = 12;
                break;
            case 5:
                fortuneName = getResources().getString(R.string.hkf_10);
                waitMinutes = 10;
                break;
            case 6:
                fortuneName = getResources().getString(R.string.hkf_11);
                waitMinutes = 2;
                break;
            case 7:
                fortuneName = getResources().getString(R.string.hkf_12);
                waitMinutes = 360;
                break;
            case 8:
                fortuneName = getResources().getString(R.string.canli_yayin_zaman_mesaj);
                waitMinutes = 360;
                break;
            case 9:
                fortuneName = getResources().getString(R.string.kgf_odl);
                waitMinutes = 6;
                break;
        }
    }

    /**
     * The upload is built on this background thread, then handed to another thread for the network
     * call. A failure here closes the progress dialog and shows an error.
     */
    public class SendFortuneTask extends AsyncTask<Void, Void, String> {

        @Override
        public String doInBackground(Void... voids) {
            // StrictMode policies are per thread, so this covers only the AsyncTask worker that
            // builds the form.
            StrictMode.setThreadPolicy(threadPolicy);
            try {
                // Returns as soon as the network thread has started, so this catch only sees
                // failures while building the fields, such as compressing a bitmap; network
                // failures are reported by that thread's own catch.
                sendFortuneRequest(photoBitmap1, photoBitmap2, photoBitmap3);
            } catch (Exception e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        AppHelper.showLoading("", false, LiveStreamFortune.this);
                        if (!LiveStreamFortune.this.isFinishing())
                            appHelper.showAlert(getResources().getString(R.string.hkf_4), "", 3, 0, false);
                    }
                });
            }
            // onPostExecute does nothing with the result, so the progress dialog is closed by the
            // reply handlers instead.
            return null;
        }

        @Override
        public void onProgressUpdate(Void... progress) {
        }

        @Override
        public void onPreExecute() {

            // The dialog opened here is closed with showLoading and false by the reply handler or
            // by one of the error paths, never by onPostExecute.
            AppHelper.showLoading(getResources().getString(R.string.khv_15), true, LiveStreamFortune.this);
        }

        @Override
        public void onPostExecute(String result) {

        }
    }

    /**
     * Builds every form field on the calling thread, then posts them from a new thread and handles
     * the reply back on the UI thread. It reads the fields the send button set, so it must run
     * after that validation.
     */
    public void sendFortuneRequest(final Bitmap bmp1, final Bitmap bmp2, final Bitmap bmp3) {
        StrictMode.setThreadPolicy(threadPolicy);
        final List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
        data.add(new BasicNameValuePair("islem", "falgonderdo"));
        // The operation name and username lead the form; the server reply is decided only after
        // all fields below are added.
        data.add(new BasicNameValuePair("kullanici", new UserInfo(this).username));
        // Seçilen fotoğraflar
        if (useReadyPhoto) {

            // Ready-photo mode sends only a stored photo name instead of image data.
            data.add(new BasicNameValuePair(
                    "mode", "hazir"));
            data.add(new BasicNameValuePair(
                    "fotoname", photoName));
        } else {
            ByteArrayOutputStream bYtE1 = new ByteArrayOutputStream();
            ByteArrayOutputStream bYtE2 = new ByteArrayOutputStream();
            ByteArrayOutputStream bYtE3 = new ByteArrayOutputStream();

            // PNG is lossless, so the quality value 90 has no effect; each bitmap is sent whole at
            // the size it was decoded to, for example 250 by 250 after a multi-pick.
            bmp1.compress(Bitmap.CompressFormat.PNG, 90, bYtE1);
            bmp2.compress(Bitmap.CompressFormat.PNG, 90, bYtE2);
            bmp3.compress(Bitmap.CompressFormat.PNG, 90, bYtE3);

            byte[] bytesArray1 = bYtE1.toByteArray();
            byte[] bytesArray2 = bYtE2.toByteArray();
            byte[] bytesArray3 = bYtE3.toByteArray();


            // Base64.DEFAULT wraps the output with line breaks every 76 characters, and the
            // wrapped text is sent as the field value.
            String encImage = Base64.encodeToString(bytesArray1, Base64.DEFAULT);
            String encImage2 = Base64.encodeToString(bytesArray2, Base64.DEFAULT);
            String encImage3 = Base64.encodeToString(bytesArray3, Base64.DEFAULT);

            data.add(new BasicNameValuePair(
                    "mode", "foto"));
            data.add(new BasicNameValuePair(
                    "image", encImage));
            data.add(new BasicNameValuePair(
                    "image2", encImage2));
            data.add(new BasicNameValuePair(
                    "image3", encImage3));
            // photoFileName is empty unless a multi-pick or the slot 1 gallery path filled it.
            data.add(new BasicNameValuePair(
                    "falfotoisim", photoFileName));
        }

        data.add(new BasicNameValuePair("medenihal", maritalStatus));
        data.add(new BasicNameValuePair("cinsiyet", gender));
        data.add(new BasicNameValuePair("falgonderyas", age));
        data.add(new BasicNameValuePair("falkonu", fortuneTopic));
        data.add(new BasicNameValuePair("token", token));
        // Fixed flag values sent with every request, together with canliyayin below.
        data.add(new BasicNameValuePair("kesin", "0"));
        data.add(new BasicNameValuePair("yeni", "1"));
        data.add(new BasicNameValuePair("isim", appHelper.getPrefOrEmpty("uyefalisim")));
        // videoId stays at its default of 0 unless other code changes it.
        data.add(new BasicNameValuePair("video", videoId));
        data.add(new BasicNameValuePair("canliyayin", "canliyayin"));

        Thread chatThread = new Thread(new Runnable() {
            public void run() {
                try {
                    // Connection opened through Firebase Performance instrumentation, with
                    // timeouts taken from AppHelper.
                    String serverUrl = MainActivity.SITE_URL + "/app/" + scriptName;
                    final HttpURLConnection myConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(serverUrl).openConnection());
                    myConnection.setReadTimeout(AppHelper.readTimeout);
                    myConnection.setConnectTimeout(AppHelper.connectTimeout);
                    myConnection.setRequestMethod("POST");
                    myConnection.setDoInput(true);
                    myConnection.setDoOutput(true);
                    OutputStream os = myConnection.getOutputStream();
                    // The form is written in ISO-8859-9, so characters that charset cannot encode
                    // are replaced by the writer before sending.
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os,
                            "ISO-8859-9"));
                    writer.write(AppHelper.buildQuery(data));
                    writer.flush();
                    writer.close();
                    os.close();
                    myConnection.connect();
                    // Reading the body happens on this thread; the UI work that follows is posted
                    // to the main thread because views and dialogs may only be touched there.
                    final String responseStr = readResponse(myConnection);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // The progress dialog is closed first, whatever the reply says.
                            AppHelper.showLoading("", false, LiveStreamFortune.this);
                            String istek = "0";

                            try {
                                // Only the first character picks the outcome. A reply of 13 gives
                                // istek 1 and type code 3; an empty reply throws here and leaves
                                // istek at 0, which falls to the generic error branch.
                                istek = responseStr.substring(0, 1);
                            } catch (IndexOutOfBoundsException e) {

                            }
                            if (istek.equals("1")) {
                                String typeCode = responseStr.substring(1, 2);
                              applyFortuneType(typeCode);
                                // Type 7 starts no notification service; any other type starts it
                                // with the minutes set by applyFortuneType, for example 15 for
                                // type 3.
                                if (!typeCode.equals("7")) {
                                    appHelper.startService(HazirKahveFaliBildirimServis.class, waitMinutes);
                                }

                                // Everything after this check in the success branch, including the
                                // credit deduction, runs only while the screen is not finishing.
                                if (!LiveStreamFortune.this.isFinishing()) {

                                    // Reklam
                                    try {
                                        // After the interstitial is shown, adLoader is replaced
                                        // with a new loader, so a second send in the same screen
                                        // uses a fresh one.
                                        adLoader.showInterstitial();
                                        adLoader = new AdLoader(LiveStreamFortune.this, getApplicationContext(), false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    AppHelper altyapi2 = new AppHelper(LiveStreamFortune.this);
                                   // The success message is formatted with fortuneName, which
                                   // applyFortuneType set a few steps earlier.
                                   altyapi2.showAlert(String.format(getResources().getString(R.string.fal_glck_zmn), fortuneName), "", 1, 0, true);

                                // All three photo views slide up out of sight over 3000 ms after a
                                // successful send.
                                Techniques technique = Techniques.SlideOutUp;
                                    YoYo.with(technique)
                                            .duration(3000)
                                            .playOn(photoView1);

                                    YoYo.with(technique)
                                            .duration(3000)
                                            .playOn(photoView2);

                                    YoYo.with(technique)
                                            .duration(3000)
                                            .playOn(photoView3);


                                    // Firebase analytics
                                    try{

                                        Bundle b = new Bundle();
                                        b.putString("kullanici",new UserInfo(LiveStreamFortune.this).username);
                                        b.putString("bilgi","gonder");
                                        FirebaseAnalytics.getInstance(LiveStreamFortune.this).logEvent("LiveStream",b);
                                    } catch (Exception e){
                                        e.printStackTrace();
                                    }


                                    // Credits are only reduced here, after the server accepted the
                                    // send, and only by the pending amount; with pendingDeduction
                                    // at 0 the count is unchanged.
                                    sending = false;
                                    if (pendingDeduction > 0) {
                                        altyapi2.setCredits(altyapi2.getCreditCount() - pendingDeduction);
                                        pendingDeduction = 0;
                                        requiredCount = 0;
                                    }
                                }
                            } else if (istek.equals("5")) {
                                if (!LiveStreamFortune.this.isFinishing()) {
                                    new LovelyStandardDialog(LiveStreamFortune.this).setIcon(R.drawable.ornekfal).setTitle(getResources().getString(R.string.khv_16))
                                            .setMessage(getResources().getString(R.string.khv_4))
                                            .setPositiveButton("Tamam", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    appHelper.incrementSampleFortuneCount();

                                                }
                                            }).show();
                                    try{
                                        Bundle b = new Bundle();
                                        b.putString("kullanici",new UserInfo(LiveStreamFortune.this).username);
                                        b.putString("bilgi","fincanhata");
                                        FirebaseAnalytics.getInstance(LiveStreamFortune.this).logEvent("LiveStream",b);
                                    } catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }

                            } else if (istek.equals("9")) {

                                if (!LiveStreamFortune.this.isFinishing()) {
                                    AppHelper altyapi2 = new AppHelper(LiveStreamFortune.this);

                                    altyapi2.showAlert(getResources().getString(R.string.khv_17), "", 3, 0, false);
                                }
                            } else if (istek.equals("8")) {
                                if (!LiveStreamFortune.this.isFinishing()) {
                                    AppHelper altyapi2 = new AppHelper(LiveStreamFortune.this);
                                    altyapi2
                                            .showAlert(getResources().getString(R.string.khv_18), "", 3, 0, false);
                                }
                            } else if (istek.equals("6")) {
                                if (!LiveStreamFortune.this.isFinishing()) {
                                    AppHelper altyapi2 = new AppHelper(LiveStreamFortune.this);
                                    altyapi2
                                            .showAlert(getResources().getString(R.string.khv_19), "", 3, 0, false);
                                }

                            } else if (istek.equals("2")) {
                                appHelper.showMessage(getResources().getString(R.string.khv_20),
                                        "Tamam", 2);
                            } else if (istek.equals("3")) {
                                appHelper.showMessage(getResources().getString(R.string.canli_yayin_fal_uyari), "Tamam", 2);
                            } else {
                                if (!LiveStreamFortune.this.isFinishing()) {
                                    AppHelper altyapi2 = new AppHelper(LiveStreamFortune.this);

                                    altyapi2.showAlert(getResources().getString(R.string.hkf_4), "", 3, 0, false);
                                    try{
                                        Bundle b1 = new Bundle();
                                        b1.putString("kullanici",new UserInfo(LiveStreamFortune.this).username);
                                        b1.putString("bilgi","gondermehata");
                                        FirebaseAnalytics.getInstance(LiveStreamFortune.this).logEvent("LiveStream",b1);
                                    } catch (Exception p){
                                        p.printStackTrace();
                                    }

                                }
                            }
                        }

                    });
                } catch (Exception e) {
                    // Network errors close the progress dialog shown in onPreExecute and show an
                    // error.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            AppHelper.showLoading("", false, LiveStreamFortune.this);
                            if (!LiveStreamFortune.this.isFinishing())
                                appHelper.showAlert(getResources().getString(R.string.hkf_4), "", 3, 0, false);
                        }
                    });
                    System.out.println("Error in http connection " + e.toString());
                }
            }
        });
        // The thread is started and this method returns at once, so doInBackground finishes before
        // the reply arrives.
        chatThread.start();
    }

    /**
     * Back never calls super: the screen only closes through the dialog's Evet button, and a
     * NullPointerException while building the dialog is ignored, which leaves the screen open.
     */
    @Override
    public void onBackPressed() {
        try {
        ((LovelyStandardDialog) new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.VERTICAL).setTopColorRes(R.color.ana_mor_acik).setButtonsColorRes(R.color.kirmizi)
                    .setIcon(R.drawable.menu_cikis)
                    .setTitle(getResources().getString(R.string.cikmak_emin_misiniz)).setCancelable(false))
                .setPositiveButton("Evet", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                  }
                }).setNegativeButton(getResources().getString(R.string.no_string), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
        } catch (NullPointerException e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Rounds the ratio down to the nearest power of two, the form inSampleSize takes: 40.0 becomes
     * 40 and then 32, 7.9 becomes 7 and then 4, and anything below 1, where highestOneBit gives 0,
     * becomes 1.
     */
    public static int calculateSampleSize(double actualInSize) {
        int powerValue = (int) Math.floor(actualInSize);
        int sampleSize = Integer.highestOneBit(powerValue);
        if (sampleSize == 0) {
            sampleSize = 1;
        }
        return sampleSize;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The settings item opens the help dialog; the call to super still runs afterwards.
        if (id == R.id.action_settings) {
            showHelpDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Joins every line with a trailing newline, so a one-line reply 13 comes back as 13 plus a
     * newline, and the caller reads only its first two characters. An IOException while reading is
     * printed and the text read so far is returned, while one from getInputStream, such as on an
     * HTTP error status, goes to the caller's catch.
     */
    public String readResponse(HttpURLConnection conn) throws IllegalStateException, IOException {
        BufferedReader buffer = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        String s = "";
        StringBuilder builder = new StringBuilder();
        try {
            while ((s = buffer.readLine()) != null) {
                builder.append(s + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * Sent as falfotoisim in photo mode. The multi-pick paths set it from the first image's name
     * and the slot 1 gallery path from its MediaStore copy; the other paths leave it unchanged.
     */
    public String photoFileName = "";

    /**
     * Drops the static reference and all photo bitmaps so the finished screen and its images are
     * no longer held here, then asks the runtime for a collection.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.tooltip = null;
        instance = null;
        photoCount = 0;
        cachedBitmap = null;
        photoBitmap2 = null;
        photoBitmap1 = null;
        photoBitmap3 = null;
        Runtime.getRuntime().gc();

    }

    /**
     * Codes 154 and 159 check only image read access, READ_MEDIA_IMAGES from API 33 and
     * READ_EXTERNAL_STORAGE before; 155 needs that and CAMERA together. Any other code returns
     * false.
     */
    public boolean hasPermission(int permissionType) {
        int perm1, perm2;
        int purpose;
        boolean permitted = false;
        switch (permissionType) {
            case 154:
                // Galeriye erişim
                if ((Build.VERSION.SDK_INT >= 33))
                    purpose = ContextCompat
                            .checkSelfPermission(
                                    LiveStreamFortune.this,
                                    Manifest.permission.READ_MEDIA_IMAGES);
                else
                    purpose = ContextCompat
                            .checkSelfPermission(
                                    LiveStreamFortune.this,
                                    Manifest.permission.READ_EXTERNAL_STORAGE);

                if (purpose == PackageManager.PERMISSION_GRANTED) {
                    permitted = true;
                } else {
                    permitted = false;
                }
                break;
            case 155:
                // Kamera ve diğerleri
                if ((Build.VERSION.SDK_INT >= 33))
                    perm1 = ContextCompat
                            .checkSelfPermission(
                                    LiveStreamFortune.this,
                                    Manifest.permission.READ_MEDIA_IMAGES);
                else
                    perm1 = ContextCompat
                            .checkSelfPermission(
                                    LiveStreamFortune.this,
                                    Manifest.permission.READ_EXTERNAL_STORAGE);

                perm2 = ContextCompat.checkSelfPermission(LiveStreamFortune.this,
                        Manifest.permission.CAMERA);

                if (perm1 == PackageManager.PERMISSION_GRANTED
                        && perm2 == PackageManager.PERMISSION_GRANTED) {
                    permitted = true;
                } else {
                    permitted = false;
                }

                break;
            case 159:
                // Galeriye erişim
                if ((Build.VERSION.SDK_INT >= 33))
                    purpose = ContextCompat
                            .checkSelfPermission(
                                    LiveStreamFortune.this,
                                    Manifest.permission.READ_MEDIA_IMAGES);
                else
                    purpose = ContextCompat
                            .checkSelfPermission(
                                    LiveStreamFortune.this,
                                    Manifest.permission.READ_EXTERNAL_STORAGE);

                if (purpose == PackageManager.PERMISSION_GRANTED) {
                    permitted = true;
                } else {
                    permitted = false;
                }
                break;

        }
        return permitted;
    }

    /**
     * Set to true by ProfilePhotoLoader when it runs; loadProfileImage posts a new loader only
     * while this is false.
     */
    public boolean profileLoading = false;
    /**
     * For each code the rationale toast depends on CAMERA's rationale state, and both branches
     * request the same permission, so the toast is the only difference. 154 and 159 ask for image
     * read access and 155 for CAMERA alone; unknown codes request nothing.
     */
    public void requestPermission(int code) {
        switch (code) {
            case 154:
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.CAMERA)) {
                    Toast.makeText(this, getResources().getString(R.string.perm_for_gallery),
                            Toast.LENGTH_LONG).show();
                    if ((Build.VERSION.SDK_INT >= 33))
                        ActivityCompat
                                .requestPermissions(
                                        LiveStreamFortune.this,
                                        new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                                        154);
                    else
                        ActivityCompat
                                .requestPermissions(
                                        LiveStreamFortune.this,
                                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                        154);
                } else {
                    if ((Build.VERSION.SDK_INT >= 33))
                        ActivityCompat
                                .requestPermissions(
                                        LiveStreamFortune.this,
                                        new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                                        154);
                    else
                        ActivityCompat
                                .requestPermissions(LiveStreamFortune.this,
                                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                        154);
                }
                break;
            case 155:
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.CAMERA)) {
                    Toast.makeText(this, getResources().getString(R.string.kamera_izin_gerek),
                            Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(LiveStreamFortune.this,
                            new String[]{Manifest.permission.CAMERA}, 155);
                } else {
                    ActivityCompat.requestPermissions(LiveStreamFortune.this,
                            new String[]{Manifest.permission.CAMERA}, 155);
                }
                break;
            case 159:
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.CAMERA)) {
                    Toast.makeText(this, getResources().getString(R.string.perm_for_gallery),
                            Toast.LENGTH_LONG).show();
                    if ((Build.VERSION.SDK_INT >= 33))
                        ActivityCompat
                                .requestPermissions(
                                        LiveStreamFortune.this,
                                        new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                                        159);
                    else
                        ActivityCompat
                                .requestPermissions(
                                        LiveStreamFortune.this,
                                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                        159);
                } else {
                    if ((Build.VERSION.SDK_INT >= 33))
                        ActivityCompat
                                .requestPermissions(
                                        LiveStreamFortune.this,
                                        new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                                        159);
                    else
                        ActivityCompat
                                .requestPermissions(
                                        LiveStreamFortune.this,
                                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                        159);
                }
                break;

        }

    }

    /**
     * Each handled case seeds a map with the permission it checks, overlays the results that came
     * back, then decides from that one entry; other request codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case 154:
                Map<String, Integer> perms = new HashMap<>();
                if (Build.VERSION.SDK_INT >= 33)
                    perms.put(Manifest.permission.READ_MEDIA_IMAGES, 0);
                else
                    perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, 0);

                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                String permCheck = Manifest.permission.READ_MEDIA_IMAGES;
                if (Build.VERSION.SDK_INT < 33) {
                    permCheck = Manifest.permission.READ_EXTERNAL_STORAGE;
                }
                // On a grant, pickMultiple, set by the photo source dialog, picks between choosing
                // three images at once and a single gallery pick for photoSlot; a denial only
                // shows a toast.
                if (perms.get(permCheck) == PackageManager.PERMISSION_GRANTED) {
                    // All Permissions Granted
                    if (pickMultiple) {
                        // From API 33 the system photo picker is launched through
                        // pickImagesLauncher with a maximum of three; earlier versions use the
                        // library picker instead.
                        if ((Build.VERSION.SDK_INT >= 33)) {
                            Intent pickerIntent = new Intent();
                            pickerIntent.setType("image/*");
                            pickerIntent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 3);
                            pickerIntent.setAction(MediaStore.ACTION_PICK_IMAGES);
                            pickImagesLauncher.launch(pickerIntent);
                        } else {
                            openImagePicker();

                        }

                    } else {
                        // Slot 1, 2 or 3 becomes request code 400, 500 or 600, and
                        // onActivityResult uses that code to know which slot to fill.
                        switch (photoSlot) {
                            case 1:

                                pickFromGallery(400);
                                break;
                            case 2:

                                pickFromGallery(500);
                                break;
                            case 3:

                                pickFromGallery(600);
                                break;

                        }
                    }
                } else {
                    // Permission Denied
                    Toast.makeText(this, getResources().getString(R.string.erisim_izin_ver),
                            Toast.LENGTH_SHORT)
                            .show();
                }

                break;
            case 155:
                perms = new HashMap<>();
                perms.put(Manifest.permission.CAMERA, 0);

                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                permCheck = Manifest.permission.CAMERA;

                // A camera grant starts the capture for photoSlot with request code 100, 200 or
                // 300.
                if (perms.get(permCheck) == PackageManager.PERMISSION_GRANTED) {
                    // All Permissions Granted

                    switch (photoSlot) {
                        case 1:
                            captureCamera(100);
                            break;
                        case 2:
                            captureCamera(200);
                            break;
                        case 3:
                            captureCamera(300);
                            break;
                    }
                } else {
                    // Permission Denied
                    Toast.makeText(this, getResources().getString(R.string.erisim_izin_ver),
                            Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case 159:
                perms = new HashMap<>();
                if (Build.VERSION.SDK_INT >= 33)
                    perms.put(Manifest.permission.READ_MEDIA_IMAGES, 0);
                else
                    perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, 0);

                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                permCheck = Manifest.permission.READ_MEDIA_IMAGES;
                if (Build.VERSION.SDK_INT < 33)
                    permCheck = Manifest.permission.READ_EXTERNAL_STORAGE;

                // Code 159 first asks for image read access and, once granted, moves on to request
                // CAMERA with 155, whose own result then starts the capture for photoSlot.
                if (perms.get(permCheck) == PackageManager.PERMISSION_GRANTED) {
                    // All Permissions Granted
                    requestPermission(155);
                } else {
                    // Permission Denied
                    Toast.makeText(this, getResources().getString(R.string.erisim_izin_ver),
                            Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void captureCamera(int requestCode) {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // One fixed file name is used for every capture, so each new capture overwrites the
        // previous file.
        String file = "Pic.jpg";
        // All three camera slots write to the same Pic.jpg. photoUri keeps only the latest target,
        // so results must come back one at a time. The camera gets the file through the app's
        // FileProvider.
        File newFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), file);
        // getUriForFile throws IllegalArgumentException unless a FileProvider with this authority
        // covers the pictures directory, and the write grant lets the camera app store the photo
        // through that URI.
        cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.pritera.deryaabla.fileprovider", newFile));
        cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The plain file URI is kept because the result handlers decode the capture with
        // decodeFile on photoUri.getPath().
        photoUri = Uri.fromFile(newFile);

        startActivityForResult(cameraIntent, requestCode);
    }
    /**
     * Offers the sources from fotosecenekleri by index: 0 opens the three-photo camera screen, 1
     * picks three images at once, 2 picks one gallery image for the slot and 3 captures one camera
     * photo for it. Options 1 to 3 check runtime permission only from API 23 up and start directly
     * on older versions.
     */
    public void showPhotoSourceDialog(final int slot) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(String.format(getResources().getString(R.string.khv_10), Integer.toString(slot)));
        builder.setItems(R.array.fotosecenekleri, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case 0:
                        openCamera(LiveStreamFortune.this);
                        break;
                    case 1:
                        // A multi-pick fills all three slots whatever slot was tapped, so the
                        // three cases below run the same steps.
                        pickMultiple = true;
                        switch (slot) {
                            case 1:
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                    if (hasPermission(154)) {
                                        if ((Build.VERSION.SDK_INT >= 33)) {
                                            Intent pickerIntent = new Intent();
                                            pickerIntent.setType("image/*");
                                            pickerIntent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 3);
                                            pickerIntent.setAction(MediaStore.ACTION_PICK_IMAGES);
                                            pickImagesLauncher.launch(pickerIntent);
                                        } else {
                                            openImagePicker();
                                        }
                                    } else
                                        requestPermission(154);
                                } else {

                                    openImagePicker();
                                }
                                break;
                            case 2:
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                    if (hasPermission(154)) {
                                        if ((Build.VERSION.SDK_INT >= 33)) {
                                            Intent pickerIntent = new Intent();
                                            pickerIntent.setType("image/*");
                                            pickerIntent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 3);
                                            pickerIntent.setAction(MediaStore.ACTION_PICK_IMAGES);
                                            pickImagesLauncher.launch(pickerIntent);
                                        } else {
                                            openImagePicker();
                                        }
                                    } else
                                        requestPermission(154);
                                } else {
                                    openImagePicker();
                                }
                                break;
                            case 3:
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                    if (hasPermission(154)) {
                                        if ((Build.VERSION.SDK_INT >= 33)) {
                                            Intent pickerIntent = new Intent();
                                            pickerIntent.setType("image/*");
                                            pickerIntent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 3);
                                            pickerIntent.setAction(MediaStore.ACTION_PICK_IMAGES);
                                            pickImagesLauncher.launch(pickerIntent);
                                        } else {
                                            openImagePicker();
                                        }
                                    } else
                                        requestPermission(154);
                                } else {
                                    openImagePicker();
                                }
                                break;

                        }
                        break;

                    case 2:
                        // A single pick is tied to the tapped slot, so a permission result after a
                        // denial resumes with the same request code.
                        pickMultiple = false;
                        switch (slot) {
                            case 1:
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                    if (hasPermission(154))
                                        pickFromGallery(400);
                                    else
                                        requestPermission(154);
                                } else {
                                    pickFromGallery(400);
                                }
                                break;
                            case 2:
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                    if (hasPermission(154))
                                        pickFromGallery(500);
                                    else
                                        requestPermission(154);
                                } else {
                                    pickFromGallery(500);
                                }
                                break;
                            case 3:
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                    if (hasPermission(154))
                                        pickFromGallery(600);
                                    else
                                        requestPermission(154);
                                } else {
                                    pickFromGallery(600);
                                }
                                break;

                        }
                        break;
                    case 3:
                        // Capture checks 155, which needs image read access and CAMERA, but when
                        // that fails it requests only CAMERA.
                        switch (slot) {
                            case 1:
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                    if (hasPermission(155))
                                        captureCamera(100);
                                    else
                                        requestPermission(155);
                                } else {
                                    captureCamera(100);
                                }
                                break;
                            case 2:
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                    if (hasPermission(155))
                                        captureCamera(200);
                                    else
                                        requestPermission(155);
                                } else {
                                    captureCamera(200);
                                }
                                break;
                            case 3:
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                    if (hasPermission(155))
                                        captureCamera(300);
                                    else
                                        requestPermission(155);
                                } else {
                                    captureCamera(300);
                                }
                                break;

                        }
                        break;
                }


            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public boolean pickMultiple = false;
    /**
     * Library picker in folder mode for images only, with a camera tile and a limit of three; its
     * result comes back to onActivityResult with request code 999.
     */
    public void openImagePicker() {
        ImagePicker.create(LiveStreamFortune.this)
                .folderMode(true)
                .toolbarFolderTitle(getResources().getString(R.string.khv_9))
                .toolbarImageTitle(getResources().getString(R.string.khv_8))
                .toolbarArrowColor(Color.BLACK)
                .includeVideo(false)
                .multi().limit(3).showCamera(true).imageDirectory("Camera")
                .enableLog(false).start(999);
    }
    /**
     * Single-image pick from the shared image collection. If no activity can take the intent, the
     * exception is printed and the anlik_10 toast is shown.
     */
    public void pickFromGallery(int requestCode) {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {
            startActivityForResult(pickPhoto, requestCode);
        } catch (Exception ex) {
            ex.printStackTrace();

            Toast.makeText(this, getResources().getString(R.string.anlik_10), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handles the system photo picker result; onActivityResult offers every result to this
     * launcher first.
     */
    public ResultLauncher<Intent> pickImagesLauncher =
            new ResultLauncher<>(this,
                    new PickContract(),
                    new ResultCallback<ActivityResult>() {
                        @Override
                        public void onResult(ActivityResult result) {
                            if (result.getResultCode() == Activity.RESULT_OK) {
                                Intent intent = result.getData();

                                // A result without clip data changes nothing. Only exactly three
                                // items fill the slots; any other count shows khv_8 and leaves the
                                // slots as they were.
                                if (intent != null && intent.getClipData() != null) {
                                    ClipData clipData = intent.getClipData();

                                    // validate and check the multiple image filters selection...

                                    if (clipData.getItemCount() == 3) {

                                        // Each URI is decoded twice, once for its view and once
                                        // for the stored bitmap, and both copies are scaled to 250
                                        // by 250 by loadSampledBitmap and scaleBitmap.
                                        try {

                                            photoView1.setImageBitmap(scaleBitmap(loadSampledBitmap(clipData.getItemAt(0).getUri()), 250, 250));
                                            photoView2.setImageBitmap(scaleBitmap(loadSampledBitmap(clipData.getItemAt(1).getUri()), 250, 250));
                                            photoView3.setImageBitmap(scaleBitmap(loadSampledBitmap(clipData.getItemAt(2).getUri()), 250, 250));
                                            photoBitmap1 = scaleBitmap(loadSampledBitmap(clipData.getItemAt(0).getUri()), 250, 250);
                                            photoBitmap2 = scaleBitmap(loadSampledBitmap(clipData.getItemAt(1).getUri()), 250, 250);
                                            photoBitmap3 = scaleBitmap(loadSampledBitmap(clipData.getItemAt(2).getUri()), 250, 250);
                                            photoHelper.showSelected(LiveStreamFortune.this, photoView1,photoView2,photoView3);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }

                                        // The file name comes from the first selected item only,
                                        // and the count becomes 3 even though earlier single picks
                                        // may have filled some slots.
                                        photoFileName = getDisplayName(clipData.getItemAt(0).getUri());
                                        photoCount = 3;
                                        sendButton.setTag("falresimdolu");

                                    } else {
                                        Toast.makeText(LiveStreamFortune.this, getResources().getString(R.string.khv_8), Toast.LENGTH_LONG).show();
                                    }

                                }
                            } else {
                                Toast.makeText(LiveStreamFortune.this, getResources().getString(R.string.error_occurence_please_try_again), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
    /**
     * Returns the first row's display name, or null when the query gives no cursor or no rows.
     */
    public String getDisplayName(Uri uri) {
        String[] projection = { OpenableColumns.DISPLAY_NAME };
        String displayName = null;

        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME);
            displayName = cursor.getString(columnIndex);
            cursor.close();
        }

        return displayName;
    }
    /**
     * Inserts the bitmap as a new gallery image titled Title and returns its content URI.
     * insertImage returns null when the insert fails, and Uri.parse then throws, which the slot 1
     * gallery caller catches.
     */
    public Uri saveBitmapToMediaStore(Context context, Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
       return Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title", null));

    }

    /**
     * Reads the DATA column of the first row, the path the media provider stores for the image;
     * the slot 1 gallery path takes its file name from this path.
     */
    public String getFilePath(Uri uri){
        Cursor cursor = getContentResolver()
                .query(uri, null, null, null, null);
        cursor.moveToFirst();


        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);

       return cursor.getString(idx);
    }



    /**
     * Decodes in two passes: the first reads only the dimensions, the second decodes with a sample
     * size derived from the longer side, so large photos are never loaded at full size.
     */
    public Bitmap loadSampledBitmap(Uri uri)
            throws FileNotFoundException, IOException {
        InputStream inputStream = getContentResolver().openInputStream(uri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeStream(inputStream, null, options);
        inputStream.close();

        // A stream that is not a decodable image leaves the reported sizes at -1, and the method
        // then returns null.
        if ((options.outWidth == -1) || (options.outHeight == -1)) {
            return null;
        }


        int originalSize =
                (options.outHeight > options.outWidth) ? options.outHeight : options.outWidth;

        // Integer division runs before the double conversion: a 4000 by 3000 image gives 4000 /
        // 100 = 40, calculateSampleSize turns that into 32, and the decode is about 125 by 94. A
        // 250-pixel side gives 2, and any side of 100 or less gives 1.0, a full-size decode.
        double ratio = (originalSize > 100)
                ? (originalSize / 100) : 1.0;

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = calculateSampleSize(ratio);
        opts.inDither = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // The stream is reopened because the first pass consumed it.
        inputStream = getContentResolver().openInputStream(uri);
        Bitmap bmp = BitmapFactory.decodeStream(inputStream, null, opts);
        inputStream.close();

        return bmp;
    }


    /**
     * Draws the source centred on a new ARGB_8888 bitmap and scales it about the centre by each
     * axis separately, so it fills the target without keeping its aspect ratio. For a 125 by 94
     * source into 250 by 250, the scale is 2.0 across and about 2.66 down, and the image is drawn
     * at (63, 78) before scaling.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int outWidth, int outHeight){
        Bitmap scaled = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        float ratioX = outWidth / (float) bitmap.getWidth();
        float ratioY = outHeight / (float) bitmap.getHeight();
        float middleX = outWidth / 2.0f;
        float middleY = outHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaled);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2, middleY - bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        return scaled;
    }
    /**
     * Routes each result by request code: 2000 is the three-photo camera screen, 999 the library
     * picker, 100 to 300 single captures and 400 to 600 single gallery picks for slots 1 to 3.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent imageReturnedIntent) {

        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // The launcher gets the first look at each result; when it reports the result as its own,
        // nothing below runs.
        if (pickImagesLauncher.onActivityResult(requestCode, resultCode, imageReturnedIntent)) return;

        // This block handles 999 for any result code; the RESULT_OK switch further down handles
        // 999 again when ImagePicker.shouldHandle accepts the result.
        if (requestCode == 999) {

            List<Image> images = ImagePicker.getImages(imageReturnedIntent);
            if (images != null) {

                // Exactly three images are required; any other count shows khv_8 and leaves the
                // slots as they were.
                if ((images.size() == 3)) {

                    try {

                        photoView1.setImageBitmap(scaleBitmap(loadSampledBitmap(Uri.fromFile(new File(images.get(0).getPath()))), 250, 250));
                        photoView2.setImageBitmap(scaleBitmap(loadSampledBitmap(Uri.fromFile(new File(images.get(1).getPath()))), 250, 250));
                        photoView3.setImageBitmap(scaleBitmap(loadSampledBitmap(Uri.fromFile(new File(images.get(2).getPath()))), 250, 250));
                        photoBitmap1 = scaleBitmap(loadSampledBitmap(Uri.fromFile(new File(images.get(0).getPath()))), 250, 250);
                        photoBitmap2 = scaleBitmap(loadSampledBitmap(Uri.fromFile(new File(images.get(1).getPath()))), 250, 250);
                        photoBitmap3 = scaleBitmap(loadSampledBitmap(Uri.fromFile(new File(images.get(2).getPath()))), 250, 250);

                        photoHelper.showSelected(LiveStreamFortune.this, photoView1,photoView2,photoView3);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // The file name comes from the first image, and the count is set to 3 after
                    // the loading step.
                    photoFileName = images.get(0).getName();
                    photoCount = 3;
                    sendButton.setTag("falresimdolu");

                } else {
                    Toast.makeText(this, getResources().getString(R.string.khv_8), Toast.LENGTH_LONG).show();
                }

            } else {
                // -1 is the value of RESULT_OK, so the error toast appears only for a successful
                // result that carries no images; a cancelled picker stays silent.
                if (resultCode == -1) {

                    Toast.makeText(this, getResources().getString(R.string.error_occurence_please_try_again), Toast.LENGTH_LONG).show();
                }
            }
        }
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case 2000: {

                    // The three photos come as byte arrays under BMP, BMP2 and BMP3, and each is
                    // decoded separately with no sampling.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    ImageView image1 = (ImageView) findViewById(R.id.fotofal1);
                    ImageView image2 = (ImageView) findViewById(R.id.fotofal2);
                    ImageView image3 = (ImageView) findViewById(R.id.fotofal3);

                    options.inSampleSize = 1;
                    // 1
                    byte[] byteArray = imageReturnedIntent.getByteArrayExtra("BMP");
                    photoBitmap1 = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                    // 2
                    byteArray = imageReturnedIntent.getByteArrayExtra("BMP2");
                    photoBitmap2 = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                    // 3
                    byteArray = imageReturnedIntent.getByteArrayExtra("BMP3");
                    photoBitmap3 = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

                    Matrix matrix = new Matrix();
                    // postRotate(90) turns each image a quarter turn clockwise, swapping width and
                    // height, so a 640 by 480 image becomes 480 by 640.
                    matrix.postRotate(90);

                    photoBitmap1 = Bitmap.createBitmap(photoBitmap1, 0, 0, photoBitmap1.getWidth(), photoBitmap1.getHeight(), matrix,
                            true);
                    photoBitmap2 = Bitmap.createBitmap(photoBitmap2, 0, 0, photoBitmap2.getWidth(), photoBitmap2.getHeight(), matrix,
                            true);
                    photoBitmap3 = Bitmap.createBitmap(photoBitmap3, 0, 0, photoBitmap3.getWidth(), photoBitmap3.getHeight(), matrix,
                            true);


                    image1.setImageBitmap(photoBitmap1);
                    image2.setImageBitmap(photoBitmap2);
                    image3.setImageBitmap(photoBitmap3);

                    // This path always counts three photos and replaces anything picked earlier.
                    photoCount = 3;
                    confirmation = imageReturnedIntent
                            .getStringExtra("kesin");

                    sendButton.setTag("falresimdolu");
                    photoHelper.showSelected(LiveStreamFortune.this, photoView1,photoView2,photoView3);

                    break;
                }
                case 999: {
                    // Handled only when the library confirms the result is its own; the views and
                    // the stored bitmaps are loaded separately from each path.
                    if (ImagePicker.shouldHandle(requestCode, resultCode, imageReturnedIntent)) {
                        List<Image> images = ImagePicker.getImages(imageReturnedIntent);
                        if (images != null) {
                            if (images.size() == 3) {
                                try {
                                    photoView1.setImageBitmap(scaleBitmap(loadSampledBitmap(Uri.parse(images.get(0).getPath())), 250, 250));
                                    photoView2.setImageBitmap(scaleBitmap(loadSampledBitmap(Uri.parse(images.get(1).getPath())), 250, 250));
                                    photoView3.setImageBitmap(scaleBitmap(loadSampledBitmap(Uri.parse(images.get(2).getPath())), 250, 250));
                                    photoBitmap1 = scaleBitmap(loadSampledBitmap(Uri.fromFile(new File(images.get(0).getPath()))), 250, 250);
                                    photoBitmap2 = scaleBitmap(loadSampledBitmap(Uri.fromFile(new File(images.get(1).getPath()))), 250, 250);
                                    photoBitmap3 = scaleBitmap(loadSampledBitmap(Uri.fromFile(new File(images.get(2).getPath()))), 250, 250);

                                    photoHelper.showSelected(LiveStreamFortune.this, photoView1,photoView2,photoView3);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                photoFileName = images.get(0).getName();
                                photoCount = 3;
                                sendButton.setTag("falresimdolu");
                            }
                        } else {
                            Toast.makeText(this, getResources().getString(R.string.khv_8), Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                }
                case 100:
                    // Kamera - 1. fotoğraf
                    ImageView image100 = (ImageView) findViewById(R.id.fotofal1);
                    try {


                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // BitmapFactory rounds an inSampleSize of 15 down to 8, so a 4000 by 3000
                        // capture is kept as 500 by 375. decodeFile returns null rather than
                        // throwing when the file cannot be decoded, and countPhotos then leaves
                        // this slot out.
                        options.inSampleSize = 15;
                        photoBitmap1 = BitmapFactory.decodeFile(photoUri.getPath(), options);

                        image100.setImageBitmap(photoBitmap1);
                    } catch (Exception e) {
                        appHelper.showAlert(
                                getResources().getString(R.string.khv_12), "",
                                2, 0, false);
                    }
                    // photoCount counts only the slots that hold a decoded bitmap.
                    photoCount = countPhotos();

                    break;
                // Slot 2 capture: the same decode as slot 1, but any exception is ignored
                // silently, and the view is set again after the count.
                case 200:
                    // Kamera - 2. fotoğraf
                    ImageView image200 = (ImageView) findViewById(R.id.fotofal2);
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 15;

                        photoBitmap2 = BitmapFactory.decodeFile(photoUri.getPath(), options);

                        image200.setImageBitmap(photoBitmap2);
                    } catch (Exception e) {

                    }
                    photoCount = countPhotos();
                    photoView2.setImageBitmap(photoBitmap2);

                    break;
                // Slot 3 capture: the same decode as slot 1, also setting the send tag; exceptions
                // are ignored silently.
                case 300:
                    // Kamera - 3. fotoğraf
                    ImageView image300 = (ImageView) findViewById(R.id.fotofal3);
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 15;

                        photoBitmap3 = BitmapFactory.decodeFile(photoUri.getPath(), options);
                        image300.setImageBitmap(photoBitmap3);

                        sendButton.setTag("falresimdolu");

                    } catch (Exception e) {

                    }
                    photoCount = countPhotos();
                    photoView3.setImageBitmap(photoBitmap3);
                    break;
                // Slot 1 gallery pick: the file path is read from the DATA column, decoded at an
                // effective sample size of 8, copied into MediaStore to take photoFileName from
                // the copy, then shown and counted.
                case 400: {
                    // Galeriden seçme - 1. fotoğraf

                    ImageView imageview1 = (ImageView) findViewById(R.id.fotofal1);
                    Uri selectedImage = imageReturnedIntent.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(
                            selectedImage, filePathColumn, null, null, null);
                    try {
                        // A cursor that cannot move to its first row only shows khv_11 here; the
                        // read in the next try then fails and shows khv_12.
                        cursor.moveToFirst();

                    } catch (Exception e) {
                        e.printStackTrace();
                        appHelper.showAlert(
                                getResources().getString(R.string.khv_11), "",
                                2, 0, false);
                    }

                    String filePath;
                    try {
                        filePath = cursor.getString(cursor
                                .getColumnIndex(filePathColumn[0]));
                        cursor.close();

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 15;
                        BitmapFactory.Options bounds = new BitmapFactory.Options();
                        bounds.inSampleSize = 10;

                        photoBitmap1 = BitmapFactory
                                .decodeFile(filePath, options);

                        try {

                            // A failure while saving the copy or resolving its path is only
                            // printed; the photo is still shown and counted.
                            Uri path = saveBitmapToMediaStore(LiveStreamFortune.this, photoBitmap1);
                            File file = new File(getFilePath(path));
                            photoFileName = file.getName();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        imageview1.setImageBitmap(photoBitmap1);

                        photoCount = countPhotos();
                        photoHelper.showSelected(LiveStreamFortune.this, photoView1);

                    } catch (Exception e) {


                        e.printStackTrace();
                        appHelper.showAlert(
                                getResources().getString(R.string.khv_12), "",
                                2, 0, false);
                    }
                    break;
                }
                // Slot 2 gallery pick: no MediaStore copy is made and photoFileName is left
                // unchanged; a failed path lookup shows khv_12 and leaves the switch before
                // decoding.
                case 500:
                    // Galeriden seçme - 2. fotoğraf

                    ImageView imageview2 = (ImageView) findViewById(R.id.fotofal2);
                    Uri selectedImage = imageReturnedIntent.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(
                            selectedImage, filePathColumn, null, null, null);
                    String filePath;
                    try {
                        cursor.moveToFirst();
                        filePath = cursor.getString(cursor
                                .getColumnIndex(filePathColumn[0]));
                        cursor.close();
                    } catch (Exception e) {
                        appHelper.showAlert(
                                getResources().getString(R.string.khv_12), "",
                                2, 0, false);
                        break;
                    }

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 15;

                    photoBitmap2 = BitmapFactory
                            .decodeFile(filePath, options);

                    imageview2.setImageBitmap(photoBitmap2);

                    photoHelper.showSelected(LiveStreamFortune.this,photoView2);
                    photoCount = countPhotos();
                    break;
                // Slot 3 gallery pick: the same lookup and decode as slot 2, also setting the send
                // tag; a failed lookup shows khv_12 and leaves the switch.
                case 600:
                    // Galeriden seçme - 3. fotoğraf
                    ImageView imageview3 = (ImageView) findViewById(R.id.fotofal3);
                    Uri selectedImage3 = imageReturnedIntent.getData();
                    String[] filePathColumn3 = {MediaStore.Images.Media.DATA};
                    Cursor cursor3 = getContentResolver().query(
                            selectedImage3, filePathColumn3, null, null, null);
                    String filePath3;
                    try {
                        cursor3.moveToFirst();
                        filePath3 = cursor3.getString(cursor3
                                .getColumnIndex(filePathColumn3[0]));
                        cursor3.close();
                    } catch (Exception e) {
                        appHelper.showAlert(
                                getResources().getString(R.string.khv_12), "",
                                2, 0, false);
                        break;
                    }

                    BitmapFactory.Options options3 = new BitmapFactory.Options();
                    options3.inSampleSize = 15;

                    photoBitmap3 = BitmapFactory
                            .decodeFile(filePath3, options3);

                    imageview3.setImageBitmap(photoBitmap3);
                    photoHelper.showSelected(LiveStreamFortune.this, photoView3);
                    sendButton.setTag("falresimdolu");
                    photoCount = countPhotos();
                    break;
            }
        }
    }

    /**
     * Counts non-null slot bitmaps, 0 to 3; the single-photo paths use it, so choosing the same
     * slot twice still counts once.
     */
    private int countPhotos() {
        int count = 0;
        if (photoBitmap1 != null) count++;
        if (photoBitmap2 != null) count++;
        if (photoBitmap3 != null) count++;
        return count;
    }

    /**
     * Help dialog with the sample image and the khv_3 and khv_4 texts; its button only closes it.
     */
    public final void showHelpDialog() {

        new LovelyStandardDialog(this).setIcon(R.drawable.ornekfal)
                .setTitle(getResources().getString(R.string.khv_3)).setMessage(getResources().getString(R.string.khv_4))
                .setPositiveButton("Tamam", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }

  /**
   * The static helpers take the screen explicitly, and every setter returns the value it was
   * given, so a caller can set a field and use the value in one expression.
   */
  public  static int setPhotoSlot(LiveStreamFortune instance,int slot){
        instance.photoSlot = slot;
        return slot;
  }
    /**
     * Same as calling startCameraActivity on the given screen, so the result still arrives with
     * request code 2000.
     */
    public static void openCamera(LiveStreamFortune instance){
        instance.startCameraActivity();
    }
    public static TextView getCupPhotoText(LiveStreamFortune instance){

        return instance.photoHintText;
    }
    public static ResultLauncher getPickImagesLauncher(LiveStreamFortune instance){
        return instance.pickImagesLauncher;
    }
    public static boolean setSending(LiveStreamFortune instance,boolean sending){
        instance.sending = sending;
        return sending;
    }
    public static int getPendingDeduction(LiveStreamFortune instance){
        return instance.pendingDeduction;
    }
    public static int setPendingDeduction(LiveStreamFortune instance,int val){
        instance.pendingDeduction = val;
        return val;
    }
    public static int getRequiredCount(LiveStreamFortune instance){return instance.requiredCount;}
    public static int setRequiredCount(LiveStreamFortune instance,int val){
        instance.requiredCount = val;
        return val;
    }

    public String cachedValue = "0";





    /**
     * A stored photo name other than bos or empty is loaded with Picasso from the member thumbnail
     * path on SITE_URL. Otherwise a ProfilePhotoLoader is posted to the main looper unless
     * profileLoading shows one has already run.
     */
    public final void loadProfileImage(Activity activity, ImageView imageView) {
         if (!appHelper.getProfilePhoto().equals("bos") && !appHelper.getProfilePhoto().equals("")) {
            Picasso.get().load(MainActivity.SITE_URL + "/resimler/uyelerkucuk/" + appHelper.getProfilePhoto()).into(imageView);
        } else {

             if (!profileLoading && (appHelper.getProfilePhoto().equals("") || appHelper.getProfilePhoto().equals("bos"))) {
               new Handler(Looper.getMainLooper()).post(new ProfilePhotoLoader(this,activity,imageView));
            }

        }
    }
}
