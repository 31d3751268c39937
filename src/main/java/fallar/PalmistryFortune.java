/*
 * Runs a screen where the user chooses a fortune teller, supplies three palm photos plus a name
 * and spinner answers, may apply a coupon, and uploads it all in one POST. onCreate binds views,
 * starts the screen's background checks and wires listeners. Photos then arrive through
 * onActivityResult (single gallery slots, the ImagePicker library, a camera activity) or through
 * pickImagesLauncher, and each path leaves bitmaps in photoBitmap1 to photoBitmap3 and updates
 * photoCount. onSendClick checks those fields in a fixed order before sendFortuneRequest encodes
 * the bitmaps. fortuneCredit is shared across the steps: the fortune-teller result sets it,
 * applyCoupon lowers it, and a successful paid send deducts it from the stored credits.
 */
package fallar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.esafirm.imagepicker.model.Image;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pritera.deryaabla.AnalyticsApplication;
import com.pritera.deryaabla.CameraActivityPalmistry;
import com.pritera.deryaabla.FalciSec;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.DaireImage;

import unnamed.ActivityResult;
import unnamed.AppHelper;
import unnamed.ConnectionChecker;
import unnamed.EventLogger;
import com.esafirm.imagepicker.features.ImagePicker;
import com.loopj.android.http.AsyncHttpClient;
import cz.msebera.android.httpclient.Header;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import unnamed.PhotoLoader;
import unnamed.PickContract;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import unnamed.ResultCallback;
import unnamed.ResultLauncher;
import unnamed.TokenHelper;
import unnamed.UserInfo;

public class PalmistryFortune extends AppCompatActivity {

    public TextView palmistryFortuneText;
    public TextView fortuneTitleText;
    public TextView freeFortuneInfo;
    public TextView fortuneTellerName;
    public TextView creditText;
    public TextView chosenFortuneTellerText;
    public TextView photoDescription;
    public TextView userInfoText;
    public TextView maritalStatusText;
    public TextView ageText;
    public TextView genderText;
    public RelativeLayout scrollRelative;
    public RelativeLayout palmistryRelative;
    public RelativeLayout welcomeRelative;
    public RelativeLayout choosePhotoRelative;
    public RelativeLayout fortuneInfoRelative;
    public ScrollView scrollView;
    public Button chooseFortuneTellerButton;
    public Button sendFortuneButton;
    public DaireImage topImage;
    public DaireImage profilePhotoImage;
    public DaireImage fortuneTellerPhoto;
    public ImageView palmPhoto1;
    public ImageView palmPhoto2;
    public ImageView palmPhoto3;
    public LinearLayout userInfoLayout;
    public LinearLayout contentLayout;
    public EditText nameEdit;
    public EditText extraInfoEdit;
    public Spinner maritalStatusSpinner;
    public Spinner ageSpinner;
    public Spinner genderSpinner;
    public AppHelper helper;
    public LayoutInflater inflater;
    public ArrayAdapter<String> maritalStatusAdapter, genderAdapter, ageAdapter;
    public ArrayList<String> ageList = new ArrayList<>(),
            maritalStatusList = new ArrayList<>(),
            genderList = new ArrayList<>();
    public ConnectionChecker connectionChecker;
    public Tracker tracker;
    /**
     * Price of the chosen fortune teller. It is parsed from the kredi extra when request 500
     * returns OK, lowered in place by applyCoupon, compared with the stored credit count in
     * onSendClick and deducted after a successful paid send. It stays 0 until a fortune teller is
     * chosen.
     */
    public int fortuneCredit;
    public PhotoLoader photoLoader;
    public ImageView basketIcon;
    /**
     * Set while loadProfilePhoto's request is in flight and cleared in both of its callbacks, so
     * loadUserProfileImage does not post a second request meanwhile.
     */
    public boolean profilePhotoLoading = false;
    /**
     * Number of filled photo slots; onSendClick refuses to send below 3. Multi-photo paths set it
     * to 3 directly, and onActivityResult recounts it from the non-null bitmaps.
     */
    public int photoCount = 0;
    public boolean multiSelect = false;
    /**
     * Set only by onSendClick when freeFortuneInfo is visible. While it is true, a successful
     * response skips the credit deduction, and that response then clears it.
     */
    public boolean freeFortune = false;
    public boolean fortuneSent = false;
    public Uri photoUri;
    /**
     * Filled from the fortune-teller result (extras falci, rumuz and resim). An empty id makes
     * onSendClick open the fortune-teller screen instead of sending.
     */
    public String fortuneTellerId = "", fortuneTellerNick = "", fortuneTellerPhotoUrl = "";
    /**
     * Bitmaps that sendFortuneRequest compresses and uploads. On the camera path the views show a
     * rotated copy while these keep the bitmap as decoded.
     */
    public Bitmap photoBitmap1;
    public Bitmap photoBitmap2;
    public Bitmap photoBitmap3;
    /**
     * Copied from the mesgulolduguhalde extra and sent unchanged as isBusy.
     */
    public String fortuneTellerBusy = "0";
    /**
     * Both are posted as strings with the upload. couponUsed becomes 1, and generalCoupon takes
     * the server's isGeneral value, only when a coupon is accepted.
     */
    public int generalCoupon = 0, couponUsed = 0;
    public String appliedCouponCode = "";
    /**
     * Kept as the server's string so it can be posted back unchanged; applyCoupon also parses it
     * as a float fraction of the price.
     */
    public String couponRate = "0.0";
    /**
     * Set after every applyCoupon response that reaches onSuccess. While it is false, applyCoupon
     * disables the coupon views during its request.
     */
    public boolean couponChecked = false;
    public RelativeLayout couponLayout;
    public ImageView couponImage;
    public TextView couponText;
    public EditText couponEdit;
    public TextView couponLink;
    /**
     * Set only in onCreate, at the same moment couponLink is made visible; onCouponLinkClick
     * parses it as the URL to open.
     */
    public String couponLinkUrl;

    /**
     * bindViews has to run before anything that touches a view field: the free-fortune task is
     * handed freeFortuneInfo, and loadProfileInfo fills topImage and profilePhotoImage. helper is
     * created first because initSpinners, run inside bindViews, and most later steps call it. The
     * example dialog is offered only until helper records it as shown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_palmistry_fortune);
        helper=new AppHelper(this);
        initTracker();
        bindViews();
        // The EkstraFalKontrol task gets the freeFortuneInfo view and the key ozelelfali.
        // onSendClick and sendFortuneRequest later treat a visible freeFortuneInfo as a free send.
        // A NullPointerException from creating or starting the task is swallowed, so the screen
        // still opens.
        try {
            AsyncTask<String, Void, String> task = new EkstraFalKontrol(this, freeFortuneInfo);
            new EventLogger();
            task.execute("ozelelfali");
        }
        catch (NullPointerException npe) {}
        photoLoader = new PhotoLoader(this);
        checkNotificationsEnabled();
        loadProfileInfo();
        cancelNotification();
        // The button, the photo and the name of the fortune teller all open the same chooser with
        // request code 500, so a chosen teller can be replaced by tapping its photo or name.
        chooseFortuneTellerButton.setOnClickListener(v -> onChooseFortunerClick(v));
        fortuneTellerPhoto.setOnClickListener(v -> onChooseFortunerClick(v));
        fortuneTellerName.setOnClickListener(v -> onChooseFortunerClick(v));
        inflater=(LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        helper.applySegoeFont(userInfoText, photoDescription, fortuneTitleText, extraInfoEdit, sendFortuneButton);
        new EventLogger();
        checkFortunerAvailability("ozelelfali");
        try{

            // When MainActivity.getInstance() returns null, the title and the coupon link are left
            // untouched. An empty palmistryTitle or palmistryVideoUrl likewise keeps the default.
            // Any exception here, including one from the action bar styling, is only printed.
            if(MainActivity.getInstance()!=null) {
                if(!MainActivity.getInstance().palmistryTitle.equals("")) {
                    fortuneTitleText.setText(MainActivity.getInstance().palmistryTitle);
                }
                if(!MainActivity.getInstance().palmistryVideoUrl.equals("")) {
                    couponLink.setVisibility(View.VISIBLE);
                    couponLinkUrl = MainActivity.getInstance().palmistryVideoUrl;
                }
            }

            helper.styleActionBar(getSupportActionBar(), getResources().getString(R.string.special_palmistry_fortune_title));
        }catch(Exception e){
            e.printStackTrace();
        }
        connectionChecker = new ConnectionChecker(this);
        helper.setActivity(this);
        couponLink.setOnClickListener(v -> onCouponLinkClick(v));
        // hasPalmistryShown turns true only once the example dialog's positive button is pressed,
        // so the dialog appears on each open until then.
        if(!helper.hasPalmistryShown()){
            showExampleDialog();
        }
        sendFortuneButton.setOnClickListener(v -> onSendClick(v));
        helper.showOnceDialog("elfalitanit", getResources().getString(R.string.palmistry_show_case_txt), R.drawable.palmistry_showcase_alert, 0);
    }

    /**
     * Loads the badge into topImage. It then shows the profile photo only when MainActivity's
     * instance exists and has a non-empty username; exceptions are printed and the screen carries
     * on.
     */
    public final void loadProfileInfo() {
        helper.loadBadgeImage(topImage, this, false);
        try {
            if (MainActivity.getInstance() != null) {
                if (!MainActivity.getInstance().username.equals("")) {
                    loadUserProfileImage(this, profilePhotoImage);
                    profilePhotoImage.setVisibility(View.VISIBLE);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the stored photo name when it is neither empty nor bos, loading it through Picasso from
     * a fixed path under SITE_URL. Otherwise, unless a fetch is already running, it posts
     * loadProfilePhoto to the main looper. Once that fetch has stored the name, the next call
     * takes the first branch.
     */
    public final void loadUserProfileImage(Activity activity, ImageView view) {
        if (!helper.getProfilePhoto().equals("bos") && !helper.getProfilePhoto().equals("")) {
            Picasso.get().load(MainActivity.SITE_URL + "/resimler/uyelerkucuk/" + helper.getProfilePhoto()).into(view);
        }
        else if (!profilePhotoLoading && (helper.getProfilePhoto().equals("") || helper.getProfilePhoto().equals("bos"))) {
            new Handler(Looper.getMainLooper()).post(() -> loadProfilePhoto(activity, view));
        }
    }

    /**
     * Posts the user name, islem profilfoto and a token to uyeislem.php. parseResponse returns
     * null, so only the raw response string in onSuccess is used. A failure just clears the
     * loading flag and leaves the view as it was.
     */
    private void loadProfilePhoto(Activity activity, ImageView imageView) {
        profilePhotoLoading = true;
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("kullanici", new UserInfo(activity).username);
        params.put("islem", "profilfoto");
        params.put("token", TokenHelper.getToken(activity, helper));
        client.post(MainActivity.SITE_URL + "/app2/uyeislem.php", params, new BaseJsonHttpResponseHandler<Object>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Object callbackContext) {
                profilePhotoLoading = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Object callbackContext) {
                try {
                    profilePhotoLoading = false;
                    // The response must be a JSON array whose first element is an object with
                    // profilfoto. The name is stored through helper before loading, so the next
                    // loadUserProfileImage call loads it directly. After a parse error the loading
                    // flag is already cleared, so a later call can retry.
                    JSONObject jsonObject = (JSONObject) new JSONArray(response).get(0);
                    helper.setProfilePhoto(jsonObject.getString("profilfoto"));
                    Picasso.get()
                            .load(MainActivity.SITE_URL + "/resimler/uyelerkucuk/" + jsonObject.getString("profilfoto"))
                            .into(imageView);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public Object parseResponse(String responseBody, boolean backgroundThread) throws Throwable {
                return null;
            }
        });
    }

    /**
     * Clears the notification whose id arrives as a string in the notid extra, then clears a fixed
     * id. The two steps have separate try blocks, so a failure in the first does not skip the
     * second.
     */
    public final void cancelNotification() {
        try {
            // When notid is absent, getStringExtra returns null and Integer.parseInt(null) throws
            // NumberFormatException, which the catch absorbs. For notid "17", notification 17 is
            // cancelled.
            int notificationId = Integer.parseInt(getIntent().getStringExtra("notid"));
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
        }
        catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(2024);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls helper.showAppUpdateNotice only when notifications are turned off for the app and the
     * alertfalgosterbildirim preference does not hold gostermebirdaha; any exception is printed.
     */
    public final void checkNotificationsEnabled() {
        try {
            if((!NotificationManagerCompat.from(this).areNotificationsEnabled()) && (!helper.getPrefOrEmpty("alertfalgosterbildirim").equals("gostermebirdaha")))
                helper.showAppUpdateNotice();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up every view field from the inflated layout, so it must run after setContentView. It
     * also wires the coupon and photo listeners and fills the spinners, which needs helper to
     * exist already.
     */
    public final void bindViews() {
        palmistryFortuneText = (TextView) findViewById(R.id.palmistryFortuneText);
        fortuneTitleText = (TextView) findViewById(R.id.fortuneTitle);
        freeFortuneInfo = (TextView) findViewById(R.id.freeFortuneInfo);
        creditText = (TextView) findViewById(R.id.creditTxt);
        fortuneTellerName = (TextView) findViewById(R.id.ftName);
        photoDescription = (TextView) findViewById(R.id.photoDescription);
        userInfoText = (TextView) findViewById(R.id.userInfoTxt);
        maritalStatusText = (TextView) findViewById(R.id.maritalStatus);
        ageText = (TextView) findViewById(R.id.age);
        genderText = (TextView) findViewById(R.id.gender);
        chosenFortuneTellerText = (TextView) findViewById(R.id.choosenFtTxt);
        userInfoLayout = (LinearLayout) findViewById(R.id.userInfoLinear);
        contentLayout = (LinearLayout) findViewById(R.id.linearLayout);
        couponLink = (TextView) findViewById(R.id.couponLink);
        scrollRelative = (RelativeLayout) findViewById(R.id.fal_scroll_relative);
        choosePhotoRelative = (RelativeLayout) findViewById(R.id.choosePhotoRelative);
        palmistryRelative = (RelativeLayout) findViewById(R.id.palmistryRelative);
        welcomeRelative = (RelativeLayout) findViewById(R.id.fortuneSendRelativeWelcome);
        fortuneInfoRelative = (RelativeLayout) findViewById(R.id.fortuneInfoRelative);
        scrollView = (ScrollView) findViewById(R.id.falscroll);
        topImage = (DaireImage) findViewById(R.id.fortuneTopImage);
        profilePhotoImage = (DaireImage) findViewById(R.id.profilePhotoImage);
        palmPhoto1 = (ImageView) findViewById(R.id.palmistryPhoto1);
        palmPhoto2 = (ImageView) findViewById(R.id.palmistryPhoto2);
        palmPhoto3 = (ImageView) findViewById(R.id.palmistryPhoto3);
        fortuneTellerPhoto = (DaireImage) findViewById(R.id.ftPhoto);
        chooseFortuneTellerButton = (Button) findViewById(R.id.chooseFtellerButton);
        sendFortuneButton = (Button) findViewById(R.id.sendPalmistry);
        nameEdit = (EditText) findViewById(R.id.userName);
        extraInfoEdit = (EditText) findViewById(R.id.extraInfo);
        maritalStatusSpinner = (Spinner) findViewById(R.id.maritalStatusSpin);
        ageSpinner = (Spinner) findViewById(R.id.ageSpin);
        genderSpinner = (Spinner) findViewById(R.id.genderSpin);
        couponLayout = (RelativeLayout) findViewById(R.id.relative_coupon_code);
        couponImage = (ImageView) findViewById(R.id.coupon_code_img);
        couponText = (TextView) findViewById(R.id.coupon_code_txt_view);

        couponImage.setOnClickListener(v -> onCouponImageClick(v));
        couponText.setOnClickListener(v -> onCouponTextClick(v));
        couponLayout.setOnClickListener(v -> onCouponLayoutClick(v));
        initSpinners();

        // One listener serves all three photo views; onPhotoClick tells them apart by each view's
        // tag.
        View.OnClickListener palmistryPhotoListener = v -> onPhotoClick(v);

        palmPhoto1.setOnClickListener(palmistryPhotoListener);
        palmPhoto2.setOnClickListener(palmistryPhotoListener);
        palmPhoto3.setOnClickListener(palmistryPhotoListener);
    }

    private void onCouponImageClick(View v) {
        showCouponDialog();
    }

    private void onCouponTextClick(View v) {
        showCouponDialog();
    }

    private void onCouponLayoutClick(View v) {
        showCouponDialog();
    }

    /**
     * The tag must be an integer string, the slot number 1 to 3 that later selects the request
     * code. A missing tag becomes "null", and parseInt throws.
     */
    private void onPhotoClick(View v) {
        showPhotoSourceDialog(Integer.parseInt(String.valueOf(v.getTag())));
    }

    /**
     * helper fills the three lists before the adapters wrap them, and each row is drawn with
     * adapter_spin using its listetext text view. sendFortuneRequest calls toString on each
     * selected item, so each spinner needs at least one entry.
     */
    public final void initSpinners() {
        helper.fillPickerLists(ageList, maritalStatusList, genderList);
        ageAdapter = new ArrayAdapter<>(this, R.layout.adapter_spin, R.id.listetext, ageList);
        maritalStatusAdapter = new ArrayAdapter<>(this, R.layout.adapter_spin, R.id.listetext, maritalStatusList);
        genderAdapter = new ArrayAdapter<>(this, R.layout.adapter_spin, R.id.listetext, genderList);
        maritalStatusSpinner.setAdapter(maritalStatusAdapter);
        ageSpinner.setAdapter(ageAdapter);
        genderSpinner.setAdapter(genderAdapter);
        ageSpinner.setSelection(0);
        ageSpinner.setSelection(0);
        maritalStatusSpinner.setSelection(0);
    }

    /**
     * The shown flag is written only from the positive button, so closing the dialog any other way
     * leaves it to appear again.
     */
    public final void showExampleDialog() {
        new LovelyStandardDialog(this)
                .setIcon(R.drawable.palmistry_info_example)
                .setTitle(getResources().getString(R.string.khv_3))
                .setMessage(getResources().getString(R.string.palmistry_example_txt))
                .setPositiveButton("Tamam", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        helper.setPalmistryShown();
                    }
                })
                .show();
    }

    /**
     * Requires the application object to be AnalyticsApplication, or the cast throws. It sends one
     * screen-view hit each time this activity is created.
     */
    public final void initTracker() {
        tracker = ((AnalyticsApplication) getApplication()).getTracker();
        tracker.setScreenName(getResources().getString(R.string.special_palmistry_fortune_title));
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Opens FalciSec with kimlik ozelelfali; its reply returns to onActivityResult under request
     * code 500.
     */
    private void onChooseFortunerClick(View v) {
        Intent intent = new Intent(PalmistryFortune.this, FalciSec.class);
        new EventLogger();
        intent.putExtra("kimlik", "ozelelfali");
        startActivityForResult(intent, 500);
    }

    /**
     * First tries the URL in the app whose package is set on the intent. If no activity of that
     * package resolves it, the same URL is opened with no package, so any viewer can handle it.
     */
    private void onCouponLinkClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(couponLinkUrl));
        intent.setPackage("com.google.android.youtube");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
        else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(couponLinkUrl)));
        }
    }

    /**
     * Shows the choices from the fotosecenekleriozel array. The chosen index and the slot number
     * go to onPhotoSourceSelected, where index 0 starts CameraActivityPalmistry, 1 picks three
     * photos and 2 picks one photo.
     */
    public void showPhotoSourceDialog(final int falresimsayisi) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.choose_your_palmistry_photos));
        builder.setItems(R.array.fotosecenekleriozel, (dialog, which) -> onPhotoSourceSelected(falresimsayisi, dialog, which));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Checks run in a fixed order and stop at the first failure: three photos, then a name of at
     * least two characters, then a chosen fortune teller (otherwise the chooser opens), then the
     * free or paid choice. Only the paid branch changes the button text and clickability before
     * sending.
     */
    private void onSendClick(View v) {
        if (photoCount < 3) {
            helper.showMessage(getResources().getString(R.string.palmistry_required_three_photos), "Tamam", 2);
        }
        else if (nameEdit.getText().length() < 2) {
            helper.showMessage(getResources().getString(R.string.anlik_3), "Tamam", 2);
        }
        else if (fortuneTellerId.equals("")) {
            Intent intent = new Intent(PalmistryFortune.this, FalciSec.class);
            new EventLogger();
            intent.putExtra("kimlik", "ozelelfali");
            startActivityForResult(intent, 500);
        }
        else if (freeFortuneInfo.getVisibility() == View.VISIBLE) {
            // A visible freeFortuneInfo marks the send as free. No credit check is made, and
            // freeFortune tells the success handler not to deduct.
            freeFortune = true;
            sendFortuneRequest();
        }
        else {
            try {
                // With 30 stored credits and a price of 40, the store opens and nothing is sent;
                // with 40 or more, the request goes out. The caught NullPointerException leaves
                // the button unchanged.
                if (helper.getCreditCount() < fortuneCredit) {
                    AppHelper appHelper = helper;
                    new EventLogger();
                    appHelper.openStore("ozelelfali");
                }
                else {
                    // The button is disabled before the request so a second tap cannot send twice.
                    // Status 2, status 4, other statuses and onFailure restore it.
                    sendFortuneButton.setText(getResources().getString(R.string.wait_pls));
                    sendFortuneButton.setClickable(false);
                    sendFortuneRequest();
                }
            }
            catch (NullPointerException npe) {
            }
        }
    }

    /**
     * Maps the dialog choice to a picker. Choice 0 ignores the slot and starts
     * CameraActivityPalmistry, whose result 2000 fills all three slots. Choice 1 also fills all
     * three slots, so its three slot branches do the same thing. Choice 2 picks one image for the
     * tapped slot, using request codes 600, 700 and 800 for slots 1, 2 and 3.
     */
    private void onPhotoSourceSelected(int falresimsayisi, DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                startActivityForResult(new Intent(PalmistryFortune.this, CameraActivityPalmistry.class), 2000);
                break;
            case 1:
                multiSelect = true;
                if (falresimsayisi == 1) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (hasPermission(154)) {
                            // From API 33, the system photo picker is used with a limit of three
                            // and answers through pickImagesLauncher. Older versions use the
                            // ImagePicker library, whose result arrives as request 999.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                final Intent intent = new Intent();
                                intent.setType("image/*");
                                intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 3);
                                intent.setAction(MediaStore.ACTION_PICK_IMAGES);
                                pickImagesLauncher.launch(intent);
                            }
                            else {
                                showImagePicker();
                            }
                        }
                        else {
                            // Without read permission, only the request is made; no picker opens
                            // from this tap.
                            requestPermission(154);
                        }
                    }
                    else {
                        // Below API 23, permissions are granted at install time, so the picker
                        // opens without a check.
                        showImagePicker();
                    }
                }
                else if (falresimsayisi == 2) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (hasPermission(154)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                final Intent intent = new Intent();
                                intent.setType("image/*");
                                intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 3);
                                intent.setAction(MediaStore.ACTION_PICK_IMAGES);
                                pickImagesLauncher.launch(intent);
                            }
                            else {
                                showImagePicker();
                            }
                        }
                        else {
                            requestPermission(154);
                        }
                    }
                    else {
                        showImagePicker();
                    }
                }
                else if (falresimsayisi == 3) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (hasPermission(154)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                final Intent intent = new Intent();
                                intent.setType("image/*");
                                intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 3);
                                intent.setAction(MediaStore.ACTION_PICK_IMAGES);
                                pickImagesLauncher.launch(intent);
                            }
                            else {
                                showImagePicker();
                            }
                        }
                        else {
                            requestPermission(154);
                        }
                    }
                    else {
                        showImagePicker();
                    }
                }
                break;
            // Single pick: the slot number selects the request code, and onActivityResult resolves
            // the returned content URI to a file path for that slot.
            case 2:
                multiSelect = false;
                if (falresimsayisi == 1) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (hasPermission(154)) {
                            pickImageFromGallery(600);
                        }
                        else {
                            requestPermission(154);
                        }
                    }
                    else {
                        pickImageFromGallery(600);
                    }
                }
                else if (falresimsayisi == 2) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (hasPermission(154)) {
                            pickImageFromGallery(700);
                        }
                        else {
                            requestPermission(154);
                        }
                    }
                    else {
                        pickImageFromGallery(700);
                    }
                }
                else if (falresimsayisi == 3) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (hasPermission(154)) {
                            pickImageFromGallery(800);
                        }
                        else {
                            requestPermission(154);
                        }
                    }
                    else {
                        pickImageFromGallery(800);
                    }
                }
                break;
        }
    }

    /**
     * Accepts codes whose trimmed length is 6 to 20; shorter or longer input keeps the dialog open
     * and shows a toast. The code is passed as typed, untrimmed. The dialog closes even if
     * applyCoupon throws, because the exception is only printed.
     */
    private void onCouponSendClick(AlertDialog alert, View v) {
        if (couponEdit.getText().toString().trim().length() < 6) {
            Toast.makeText(PalmistryFortune.this, getResources().getString(R.string.coupon_code_at_least_alert), Toast.LENGTH_LONG).show();
        }
        else if (couponEdit.getText().toString().trim().length() > 20) {
            Toast.makeText(PalmistryFortune.this, getResources().getString(R.string.coupon_code_at_most_alert), Toast.LENGTH_LONG).show();
        }
        else {
            String couponCode = couponEdit.getText().toString();
            try {
                applyCoupon(couponCode);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            alert.dismiss();
        }
    }

    // Receives the three palm photos chosen with the system photo picker
    public ResultLauncher<Intent> pickImagesLauncher = new ResultLauncher<>(this, new PickContract(), new ResultCallback<ActivityResult>() {
        @Override
        public void onResult(ActivityResult result) {
            // Only RESULT_OK with a ClipData is used. An OK result without ClipData returns
            // quietly, while a cancel or any other code shows the error toast.
            if (result.getResultCode() == RESULT_OK) {
                Intent data = result.getData();
                if (data == null || data.getClipData() == null) {
                    return;
                }
                else {
                    ClipData clipArea = data.getClipData();
                    // Exactly three items are required. Any other count shows the choose-three
                    // toast and leaves the slots and photoCount unchanged.
                    if (clipArea.getItemCount() == 3) {
                        try {
                            // Each URI is decoded small by decodeSampledBitmap and stretched to
                            // 250 by 250. The fields get their own decoded copies, and those are
                            // what the upload sends.
                            palmPhoto1.setImageBitmap(scaleBitmap(decodeSampledBitmap(clipArea.getItemAt(0).getUri()), 250, 250));
                            palmPhoto2.setImageBitmap(scaleBitmap(decodeSampledBitmap(clipArea.getItemAt(1).getUri()), 250, 250));
                            palmPhoto3.setImageBitmap(scaleBitmap(decodeSampledBitmap(clipArea.getItemAt(2).getUri()), 250, 250));
                            photoBitmap1 = scaleBitmap(decodeSampledBitmap(clipArea.getItemAt(0).getUri()), 250, 250);
                            photoBitmap2 = scaleBitmap(decodeSampledBitmap(clipArea.getItemAt(1).getUri()), 250, 250);
                            photoBitmap3 = scaleBitmap(decodeSampledBitmap(clipArea.getItemAt(2).getUri()), 250, 250);
                            photoLoader.load(PalmistryFortune.this, palmPhoto1, palmPhoto2, palmPhoto3);
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Set after the try block, so photoCount becomes 3 whether or not the
                        // decodes succeeded.
                        photoCount = 3;
                    }
                    else {
                        Toast.makeText(PalmistryFortune.this, getResources().getString(R.string.choose_three_photos_for_palm), Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                Toast.makeText(PalmistryFortune.this, getResources().getString(R.string.error_occurence_please_try_again), Toast.LENGTH_LONG).show();
            }
        }
    });

    /**
     * Stretches source to exactly newWidth by newHeight, ignoring its aspect ratio. The source is
     * drawn centred on the pivot, and the matrix scales about that pivot. For a 1000 by 500 source
     * into 250 by 250: scaleX is 0.25, scaleY is 0.5 and the pivot is (125,125). The draw origin
     * (-375,-125) then maps to (0,0) and the far corner (625,375) to (250,250).
     */
    public Bitmap scaleBitmap(Bitmap source, int newWidth, int newHeight){
        Bitmap destBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        float scaleX = newWidth/(float)source.getWidth();
        float scaleY = newHeight/(float)source.getHeight();
        float pivotX = newWidth/2.0f;
        float pivotY = newHeight/2.0f;
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY, pivotX, pivotY);
        Canvas canvas = new Canvas(destBitmap);
        canvas.setMatrix(matrix);
        // source.getWidth()/2 is integer division, so an odd width such as 1001 places the image
        // half a pixel off centre before scaling. FILTER_BITMAP_FLAG smooths the resampling.
        canvas.drawBitmap(source, pivotX - source.getWidth()/2, pivotY - source.getHeight()/2, new Paint(Paint.FILTER_BITMAP_FLAG));
        return destBitmap;
    }

    /**
     * Opens the ImagePicker library in folder mode for up to three photos, with a camera shortcut
     * and no videos; the result comes back to onActivityResult as request 999.
     */
    public void showImagePicker() {
        ImagePicker.create(this)
                .folderMode(true)
                .toolbarFolderTitle(getResources().getString(R.string.khv_9))
                .toolbarImageTitle(getResources().getString(R.string.choose_three_photos_for_palm))
                .toolbarArrowColor(Color.BLACK)
                .includeVideo(false)
                .multi()
                .limit(3)
                .showCamera(true)
                .imageDirectory("Camera")
                .returnAfterCapture(false)
                .start(999);
    }

    /**
     * Posts islem falacikmi, with bolge set to kimlik, to genelislem.php. When the first object's
     * kapali equals "1", the server's mesaj is shown through helper.showAlert. Any other value, a
     * parse error or a network failure shows nothing, and sending is not blocked here.
     */
    public final void checkFortunerAvailability(final String kimlik) {
        AsyncHttpClient client = new AsyncHttpClient();
        final RequestParams params = new RequestParams();
        UserInfo user = new UserInfo(this);
        params.put("kullanici", user.username);
        params.put("islem", "falacikmi");
        params.put("bolge", kimlik);
        params.put("token", helper.getToken());
        client.post(MainActivity.SITE_URL + "/app2/genelislem.php", params, new BaseJsonHttpResponseHandler<Object>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Object callbackContext) {
                try {
                    JSONArray result = new JSONArray(response);
                    JSONObject jsonObject = (JSONObject) result.get(0);
                    if (jsonObject.getString("kapali").equals("1")) {
                        helper.showAlert(jsonObject.getString("mesaj"), "", 2, 0, true);
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public Object parseResponse(String responseBody, boolean backgroundThread) throws Throwable {
                return null;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Object callbackContext) {
            }
        });
    }

    /**
     * Posts the code with type ozelfal to the couponCode/control API. An accepted code hides the
     * coupon layout, records the code, rate and isGeneral for the upload, and lowers fortuneCredit
     * in place. A rejected code shows the server message and re-enables the coupon views. A later
     * fortune-teller result at request 500 overwrites fortuneCredit with that teller's full price.
     */
    public final void applyCoupon(final String couponCode) {
        // The coupon image and text are disabled for the request only while couponChecked is
        // false; once it is true, this step is skipped.
        if (!couponChecked) {
            couponImage.setClickable(false);
            couponText.setClickable(false);
        }
        AsyncHttpClient coupon = new AsyncHttpClient();
        final RequestParams couponCodeParams = new RequestParams();
        UserInfo u = new UserInfo(this);
        couponCodeParams.put("user", u.username);
        couponCodeParams.put("token", helper.getToken());
        new EventLogger();
        couponCodeParams.put("type", "ozelfal");
        couponCodeParams.put("couponCode", couponCode);
        new EventLogger();
        couponCodeParams.put("device", "android");
        coupon.post(MainActivity.API_URL + "/api/couponCode/control", couponCodeParams, new BaseJsonHttpResponseHandler<Object>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Object callbackContext) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean status = jsonObject.getBoolean("status");
                    final String message = jsonObject.getString("message");
                    if (status) {
                        couponUsed = 1;
                        couponLayout.setVisibility(View.GONE);
                        appliedCouponCode = couponCode;
                        couponRate = jsonObject.getString("couponRate");
                        float fdouble = Float.parseFloat(couponRate);

                        generalCoupon = jsonObject.getInt("isGeneral");

                        // The discount is truncated toward zero before it is subtracted. A price
                        // of 50 at rate 0.2 gives 50 - 10 = 40; a price of 33 at rate 0.15 gives
                        // 33 - (int)4.95 = 33 - 4 = 29.
                        fortuneCredit = fortuneCredit - (int)(fortuneCredit * fdouble);
                        creditText.setText(String.valueOf(fortuneCredit) + " " + "Kredi");

                        // The success message is shown only while the activity is not finishing,
                        // so a late response does not open a dialog on a closing activity.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    helper.showMessage(message, "Tamam", 1);
                                }
                            }
                        });
                    }
                    else {
                        helper.showMessage(message, "Tamam", 3);
                        couponImage.setClickable(true);
                        couponText.setClickable(true);
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                // Set after any onSuccess, whether the code was accepted, rejected or unparsable.
                // It records only that a response came, not that a coupon applies.
                couponChecked = true;
            }

            @Override
            public Object parseResponse(String responseBody, boolean backgroundThread) throws Throwable {
                return null;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Object callbackContext) {
                // A network failure re-enables the coupon views but leaves couponChecked unchanged
                // and shows no message.
                couponImage.setClickable(true);
                couponText.setClickable(true);
            }
        });
    }

    /**
     * Handles every picker and chooser result. The launcher gets the first look. After that,
     * request 999 (ImagePicker), request 500 (fortune teller) and, for RESULT_OK only, the
     * single-slot and camera codes are each tested in turn, independently of one another.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the launcher reports the result as its own, this method returns before any
        // request-code handling, so the photo recount below does not run for that path.
        if (pickImagesLauncher.onActivityResult(requestCode, resultCode, data)) return;
        // The image picker reports cancellation as a null list. The error toast is shown only when
        // the result was OK but no list came back.
        if (requestCode == 999) {
            // A list of three fills all slots; any other size shows the choose-three toast and
            // keeps the earlier photos.
            List<Image> images = ImagePicker.getImages(data);
            if (images != null) {
                if (images.size() == 3) {
                    try {
                        palmPhoto1.setImageBitmap(scaleBitmap(decodeSampledBitmap(Uri.fromFile(new File(images.get(0).getPath()))), 250, 250));
                        palmPhoto2.setImageBitmap(scaleBitmap(decodeSampledBitmap(Uri.fromFile(new File(images.get(1).getPath()))), 250, 250));
                        palmPhoto3.setImageBitmap(scaleBitmap(decodeSampledBitmap(Uri.fromFile(new File(images.get(2).getPath()))), 250, 250));
                        photoBitmap1 = scaleBitmap(decodeSampledBitmap(Uri.fromFile(new File(images.get(0).getPath()))), 250, 250);
                        photoBitmap2 = scaleBitmap(decodeSampledBitmap(Uri.fromFile(new File(images.get(1).getPath()))), 250, 250);
                        photoBitmap3 = scaleBitmap(decodeSampledBitmap(Uri.fromFile(new File(images.get(2).getPath()))), 250, 250);
                        photoLoader.load(PalmistryFortune.this, palmPhoto1, palmPhoto2, palmPhoto3);
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                    photoCount = 3;
                }
                else {
                    Toast.makeText(PalmistryFortune.this, getResources().getString(R.string.choose_three_photos_for_palm), Toast.LENGTH_LONG).show();
                }
            } else {
                if (resultCode == RESULT_OK) {
                    Toast.makeText(PalmistryFortune.this, getResources().getString(R.string.error_occurence_please_try_again), Toast.LENGTH_LONG).show();
                }
            }
        }
        // Only RESULT_OK reads the extras rumuz, resim, falci, kredi and mesgulolduguhalde. A
        // cancel shows a message and keeps any teller chosen earlier.
        if (requestCode == 500) {
            if (resultCode == RESULT_OK) {
                chooseFortuneTellerButton.setVisibility(View.GONE);
                fortuneTellerNick = data.getStringExtra("rumuz");
                fortuneTellerPhotoUrl = data.getStringExtra("resim");
                fortuneTellerId = data.getStringExtra("falci");
                fortuneTellerPhoto.setVisibility(View.VISIBLE);
                fortuneTellerName.setVisibility(View.VISIBLE);
                creditText.setVisibility(View.VISIBLE);
                fortuneTellerName.setText(data.getStringExtra("rumuz"));
                // kredi must be an integer string, or parseInt throws. A value of "40" sets the
                // price to 40, replacing any coupon-reduced price with the full one.
                fortuneCredit = Integer.parseInt(data.getStringExtra("kredi"));
                creditText.setText(String.valueOf(fortuneCredit) + " " + "Kredi");
                fortuneTellerBusy = data.getStringExtra("mesgulolduguhalde");
                Picasso.get().load(data.getStringExtra("resim")).into(fortuneTellerPhoto);
                photoLoader.showStep(1, welcomeRelative, choosePhotoRelative, fortuneInfoRelative, sendFortuneButton);
            }
            else if (resultCode == RESULT_CANCELED) {
                helper.showMessage(getResources().getString(R.string.o_kf_7), "", 2);
            }
        }
        // Single-slot results add one to photoCount, but after the switch the count is reset to
        // the number of slots that hold a bitmap, which is what onSendClick checks against three.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // inSampleSize 5 is not a power of two, and BitmapFactory rounds it down
                        // to 4, so a 4000 by 3000 file decodes to about 1000 by 750. An exception
                        // in this case is swallowed, and photoCount still goes up by one before
                        // the recount.
                        options.inSampleSize = 5;
                        photoBitmap1 = BitmapFactory.decodeFile(photoUri.getPath(), options);
                        palmPhoto1.setImageBitmap(photoBitmap1);
                        sendFortuneButton.setTag("falresimdolu");
                        palmPhoto1.getLayoutParams().width = helper.convertDpToPx(50);
                        palmPhoto1.getLayoutParams().height = helper.convertDpToPx(50);
                    }
                    catch (Exception e) {
                    }
                    photoCount += 1;
                    break;
                case 200:
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 5;
                        photoBitmap2 = BitmapFactory.decodeFile(photoUri.getPath(), options);
                        palmPhoto2.setImageBitmap(photoBitmap2);
                        palmPhoto2.getLayoutParams().width = helper.convertDpToPx(50);
                        palmPhoto2.getLayoutParams().height = helper.convertDpToPx(50);
                    }
                    catch (Exception e) {
                    }
                    photoCount += 1;
                    palmPhoto2.setImageBitmap(photoBitmap2);
                    break;
                case 300:
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 5;
                        photoBitmap3 = BitmapFactory.decodeFile(photoUri.getPath(), options);
                        palmPhoto3.setImageBitmap(photoBitmap3);
                        palmPhoto3.getLayoutParams().width = helper.convertDpToPx(50);
                        palmPhoto3.getLayoutParams().height = helper.convertDpToPx(50);
                    }
                    catch (Exception e) {
                    }
                    photoCount += 1;
                    palmPhoto3.setImageBitmap(photoBitmap3);
                    break;
                case 600:
                    Uri uri = data.getData();
                    // The returned content URI is resolved to a file path through the MediaStore
                    // DATA column. The cursor is closed before the file is decoded at the same
                    // rounded-down sampling.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    @SuppressLint("Recycle") Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 5;
                    photoBitmap1 = BitmapFactory.decodeFile(picturePath, options);
                    palmPhoto1.setImageBitmap(photoBitmap1);
                    // After a single pick, the slot view is shrunk to 50 dp square, which helper
                    // converts to pixels for the screen density.
                    palmPhoto1.getLayoutParams().width = helper.convertDpToPx(50);
                    palmPhoto1.getLayoutParams().height = helper.convertDpToPx(50);
                    sendFortuneButton.setTag("falresimdolu");
                    photoLoader.load(this, palmPhoto1);
                    photoCount += 1;
                    break;
                case 700:
                    Uri uri2 = data.getData();
                    String[] filePathColumn2 = {MediaStore.Images.Media.DATA};
                    @SuppressLint("Recycle") Cursor cursor2 = getContentResolver().query(uri2, filePathColumn2, null, null, null);
                    cursor2.moveToFirst();
                    int columnIndex2 = cursor2.getColumnIndex(filePathColumn2[0]);
                    String picturePath2 = cursor2.getString(columnIndex2);
                    cursor2.close();
                    BitmapFactory.Options options2 = new BitmapFactory.Options();
                    options2.inSampleSize = 5;
                    photoBitmap2 = BitmapFactory.decodeFile(picturePath2, options2);
                    palmPhoto2.setImageBitmap(photoBitmap2);
                    palmPhoto2.getLayoutParams().width = helper.convertDpToPx(50);
                    palmPhoto2.getLayoutParams().height = helper.convertDpToPx(50);
                    photoLoader.load(this, palmPhoto2);
                    sendFortuneButton.setTag("falresimdolu");
                    photoCount += 1;
                    break;
                case 800:
                    Uri uri3 = data.getData();
                    String[] filePathColumn3 = {MediaStore.Images.Media.DATA};
                    @SuppressLint("Recycle") Cursor cursor3 = getContentResolver().query(uri3, filePathColumn3, null, null, null);
                    cursor3.moveToFirst();
                    int columnIndex3 = cursor3.getColumnIndex(filePathColumn3[0]);
                    String picturePath3 = cursor3.getString(columnIndex3);
                    cursor3.close();
                    BitmapFactory.Options options3 = new BitmapFactory.Options();
                    options3.inSampleSize = 5;
                    photoBitmap3 = BitmapFactory.decodeFile(picturePath3, options3);
                    palmPhoto3.setImageBitmap(photoBitmap3);
                    palmPhoto3.getLayoutParams().width = helper.convertDpToPx(50);
                    palmPhoto3.getLayoutParams().height = helper.convertDpToPx(50);
                    photoLoader.load(this, palmPhoto3);
                    sendFortuneButton.setTag("falresimdolu");
                    photoCount += 1;
                    break;
                // CameraActivityPalmistry returns three encoded images as byte arrays under BMP,
                // BMP2 and BMP3. Each must be present, because a missing one makes
                // byteArray.length throw.
                case 2000:
                    byte[] byteArray = data.getByteArrayExtra("BMP");
                    photoBitmap1 = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                    byte[] byteArray2 = data.getByteArrayExtra("BMP2");
                    photoBitmap2 = BitmapFactory.decodeByteArray(byteArray2, 0, byteArray2.length);
                    byte[] byteArray3 = data.getByteArrayExtra("BMP3");
                    photoBitmap3 = BitmapFactory.decodeByteArray(byteArray3, 0, byteArray3.length);
                    // Only the ImageViews get the copies rotated by 90 degrees. photoBitmap1 to
                    // photoBitmap3, which are uploaded, keep the orientation the camera screen
                    // produced.
                    palmPhoto1.setImageBitmap(rotateBitmap(photoBitmap1, 90.0f));
                    palmPhoto2.setImageBitmap(rotateBitmap(photoBitmap2, 90.0f));
                    palmPhoto3.setImageBitmap(rotateBitmap(photoBitmap3, 90.0f));
                    photoCount = 3;
                    photoLoader.load(PalmistryFortune.this, palmPhoto1, palmPhoto2, palmPhoto3);
            }
            // Picking slot 1 from the gallery twice runs photoCount += 1 twice, but the recount
            // leaves photoCount at 1 because only photoBitmap1 is set.
            photoCount = (photoBitmap1 != null ? 1 : 0) + (photoBitmap2 != null ? 1 : 0) + (photoBitmap3 != null ? 1 : 0);
        }
    }

    /**
     * Codes 154 and 159 check the same read permission: READ_MEDIA_IMAGES from API 33,
     * READ_EXTERNAL_STORAGE before it. Code 155 needs that read permission and CAMERA together.
     * Any other code returns false.
     */
    public boolean hasPermission(int permissionCode) {
        switch (permissionCode) {
            case 154:
                if (((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) ? ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_MEDIA_IMAGES)
                        : ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)) == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
                else {
                    return false;
                }
            case 155:
                int readPermission = ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) ? ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_MEDIA_IMAGES)
                        : ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE));
                int cameraPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
                return readPermission == PackageManager.PERMISSION_GRANTED && cameraPermission == PackageManager.PERMISSION_GRANTED;
            case 159:
                if (((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) ? ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_MEDIA_IMAGES)
                        : ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE))
                        == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
                else {
                    return false;
                }
        }

        return false;
    }

    /**
     * Requests the permission that matches each code and reuses the code as the request code. In
     * every case both branches send the same request. The rationale check, which looks at CAMERA
     * for all three codes, only decides whether an explanatory toast appears first.
     */
    public void requestPermission(int permissionCode) {

        switch (permissionCode) {
            case 154:
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA)) {
                    Toast.makeText(this, getResources().getString(R.string.permission_for_gallery_take), Toast.LENGTH_LONG).show();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_MEDIA_IMAGES}, 154);
                    }
                    else {
                        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 154);
                    }
                }
                else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_MEDIA_IMAGES}, 154);
                    }
                    else {
                        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 154);
                    }
                }
                break;
            case 155:
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA)) {
                    Toast.makeText(this, getResources().getString(R.string.kamera_izin_gerek), Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 155);
                }
                else {
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 155);
                }
                break;
            case 159:
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA)) {
                    Toast.makeText(this, getResources().getString(R.string.permission_for_gallery_take), Toast.LENGTH_LONG).show();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_MEDIA_IMAGES}, 159);
                    }
                    else {
                        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 159);
                    }
                }
                else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_MEDIA_IMAGES}, 159);
                    }
                    else {
                        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 159);
                    }
                }
                break;
        }

    }

    /**
     * Opens the system gallery for one image. The chosen content URI comes back to
     * onActivityResult under requestCode, which there maps to a photo slot.
     */
    public void pickImageFromGallery(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Shows a loading indicator and builds one POST with the three photos, the form fields, the
     * fortune teller's data, the price and the coupon fields, then maps the response status to UI
     * changes. All three photo bitmaps must be set, because each one is compressed directly.
     */
    public void sendFortuneRequest() {
        // Nothing is sent unless connectionChecker.status equals 1; otherwise only the error
        // message in the else branch is shown.
        if (connectionChecker.status == 1) {
            AppHelper.showLoading(getResources().getString(R.string.hkf_5), true, this);

            AsyncHttpClient client = new AsyncHttpClient();
            final UserInfo user = new UserInfo(this);
            final RequestParams params = new RequestParams();

            // The free marker ucretsizfal goes in sipid when freeFortuneInfo is visible at send
            // time; a paid send posts an empty sipid.
            if (freeFortuneInfo.getVisibility() == View.VISIBLE) {
                params.put("sipid", "ucretsizfal");
            }
            else {
                params.put("sipid", "");
            }

            ByteArrayOutputStream bytePhoto = new ByteArrayOutputStream();
            ByteArrayOutputStream bytePhoto2 = new ByteArrayOutputStream();
            ByteArrayOutputStream bytePhoto3 = new ByteArrayOutputStream();

            // PNG is lossless, so the quality value 90 has no effect, and each bitmap is encoded
            // at whatever size it has.
            photoBitmap1.compress(Bitmap.CompressFormat.PNG, 90, bytePhoto);
            photoBitmap2.compress(Bitmap.CompressFormat.PNG, 90, bytePhoto2);
            photoBitmap3.compress(Bitmap.CompressFormat.PNG, 90, bytePhoto3);

            byte[] byteArray = bytePhoto.toByteArray();
            byte[] byteArray2 = bytePhoto2.toByteArray();
            byte[] byteArray3 = bytePhoto3.toByteArray();

            // Base64.DEFAULT output contains line breaks, so photo1 to photo3 carry wrapped base64
            // text.
            String photoString = Base64.encodeToString(byteArray, Base64.DEFAULT);
            String photoString2 = Base64.encodeToString(byteArray2, Base64.DEFAULT);
            String photoString3 = Base64.encodeToString(byteArray3, Base64.DEFAULT);

            params.put("photo1", photoString);
            params.put("photo2", photoString2);
            params.put("photo3", photoString3);
            params.put("user", user.username);
            params.put("token", helper.getToken());
            params.put("extra_info", extraInfoEdit.getText().toString());
            params.put("name", nameEdit.getText().toString());
            params.put("gender", genderSpinner.getSelectedItem().toString());
            params.put("age", ageSpinner.getSelectedItem().toString());
            params.put("marital_status", maritalStatusSpinner.getSelectedItem().toString());
            params.put("fortuneTeller", fortuneTellerId);
            params.put("fortuneTellerPhoto", fortuneTellerPhotoUrl);
            params.put("rumuz", fortuneTellerNick);
            params.put("isBusy", fortuneTellerBusy);
            // credit carries the price after any coupon reduction, for example 40 when a 50-credit
            // teller had a 0.2 coupon.
            params.put("credit", String.valueOf(fortuneCredit));
            params.put("device", String.valueOf(0));
            try {
                // If the package lookup fails, versionCode is simply left out of the request.
                params.put("versionCode", String.valueOf(getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionCode));
            }
            catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Without an accepted coupon, the field defaults are posted: isCouponUsed 0,
            // couponRate 0.0 and isGeneralCoupon 0.
            params.put("isCouponUsed", String.valueOf(couponUsed));
            params.put("couponCode", appliedCouponCode);
            params.put("couponRate", couponRate);
            new EventLogger();
            params.put("couponType", "ozelelfali");
            params.put("isGeneralCoupon", String.valueOf(generalCoupon));
            // The upload goes to palmistryFortune.php under SITE_URL, while coupons are checked
            // against API_URL.
            client.post(MainActivity.SITE_URL + "/app/palmistryFortune.php", params, new BaseJsonHttpResponseHandler<Object>() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response, Object callbackContext) {
                    try {
                        AppHelper.showLoading("", false, PalmistryFortune.this);
                        JSONArray jsonArray = new JSONArray(response);
                        JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                        // The response must be a JSON array whose first object carries an integer
                        // status and a mesaj string. The loading indicator is hidden before
                        // parsing, so a parse failure leaves it hidden and the button as it was.
                        int status = jsonObject.getInt("status");
                        final String message = jsonObject.getString("mesaj");
                        if (status == 1) {
                            fortuneSent = true;
                            // Credits are reduced locally only for paid sends: 100 stored credits
                            // and a price of 40 leave 60. freeFortune is cleared only on this
                            // success path.
                            if (!freeFortune) {
                                helper.setCredits(helper.getCreditCount() - fortuneCredit);
                            }
                            freeFortune = false;
                            helper.showAlert(message, "", 1, 0, true);
                            // On success the content slides up over three seconds and the button
                            // stays disabled, so the form cannot be sent again from this screen.
                            YoYo.with(Techniques.SlideOutUp).duration(3000).playOn(contentLayout);
                            sendFortuneButton.setClickable(false);
                        }
                        else if (status == 2) {
                            // Status 2, status 4 and any other value re-enable the button and
                            // restore its text so the user can retry; they differ only in the
                            // dialog shown.
                            helper.showAlert(message, "", 2, 0, false);
                            sendFortuneButton.setClickable(true);
                            sendFortuneButton.setText(getResources().getString(R.string.palmistry_fortune_send));
                        }
                        else if (status == 4) {
                            // Status 4 shows the server message as the title over the example
                            // text, only while the activity is not finishing. Its button also sets
                            // the palmistry-shown flag.
                            if (!isFinishing()) {
                                new LovelyStandardDialog(PalmistryFortune.this)
                                        .setIcon(R.drawable.palmistry_warning_img)
                                        .setTitle(message)
                                        .setMessage(getResources().getString(R.string.palmistry_example_txt))
                                        .setPositiveButton("Tamam", v -> onOkClick(v))
                                        .show();
                            }
                            sendFortuneButton.setClickable(true);
                            sendFortuneButton.setText(getResources().getString(R.string.palmistry_fortune_send));
                        }
                        else {
                            helper.showAlert(message, "", 3, 0, false);
                            sendFortuneButton.setClickable(true);
                            sendFortuneButton.setText(getResources().getString(R.string.palmistry_fortune_send));
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public Object parseResponse(String responseBody, boolean backgroundThread) throws Throwable {
                    return null;
                }

                @Override
                public void onFailure(final int statusCode, final Header[] headers, final Throwable throwable, final String errorResponse, final Object callbackContext) {
                    // A network failure hides the loading indicator, shows a generic error and
                    // re-enables the button; no credits change.
                    AppHelper.showLoading("", false, PalmistryFortune.this);
                    helper.showMessage(getResources().getString(R.string.error_occurence_please_try_again), "Tamam", 3);
                    sendFortuneButton.setClickable(true);
                    sendFortuneButton.setText(getResources().getString(R.string.palmistry_fortune_send));
                }

                private void onOkClick(View v) {
                    helper.setPalmistryShown();
                }
            });
        }
        else {
            helper.showMessage(getResources().getString(R.string.error_occurence_please_try_again), "Tamam", 3);
        }
    }

    /**
     * Turns a scale ratio into the largest power of two not above it, with 1 as the floor. 7.5
     * floors to 7 and gives 4; 40.0 gives 32; 1.0 gives 1. 0.5 floors to 0, whose highestOneBit is
     * 0, so 1 is returned.
     */
    public static int calculateSampleSize(double actualSize) {
        int result = (int) Math.floor(actualSize);
        int sample = Integer.highestOneBit(result);
        sample = (sample == 0) ? 1 : sample;
        return sample;
    }

    /**
     * Reads uri twice: first only the bounds, then the pixels, with a power-of-two inSampleSize
     * that leaves the longer side at about 100 pixels or more. Each stream is closed after its
     * decode, and an IOException from opening a stream goes to the caller.
     */
    public Bitmap decodeSampledBitmap(Uri uri)
            throws IOException {
        // Decode the width and height of the bitmap without actually allocating
        // the bitmap's pixel buffer
        InputStream is = getContentResolver().openInputStream(uri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeStream(is, null, options);
        is.close();
        // When BitmapFactory cannot read the stream, outWidth and outHeight stay at -1 and null is
        // returned.
        if ((options.outWidth == -1) || (options.outHeight == -1)) {
            return null;
        }

        // Find the correct scale value. It should be a power of 2
        int rescaledSize = (options.outHeight > options.outWidth) ? options.outHeight : options.outWidth;
        int finalSize = 100;
        // rescaledSize / finalSize is integer division, so the ratio is always whole. A 4000 by
        // 3000 image gives 4000 / 100 = 40, a sample of 32 and a decode of about 125 by 94. A
        // 150-pixel image gives 1 and is decoded at full size, as is anything of 100 pixels or
        // less.
        double rescaleRatio = (rescaledSize > finalSize) ? (rescaledSize / finalSize) : 1.0;

        // Decode the bitmap with inSampleSize set
        is = getContentResolver().openInputStream(uri);
        BitmapFactory.Options options2 = new BitmapFactory.Options();
        options2.inSampleSize = calculateSampleSize(rescaleRatio);
        options2.inDither = true;
        options2.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bmp = BitmapFactory.decodeStream(is, null, options2);
        is.close();

        return bmp;
    }

    /**
     * Reuses the kahve__fali menu. Its magazamenuitem must have an ImageView as its action view;
     * that view gets the basket icon and opens the store with ozelelfali when tapped. Returning
     * true makes the menu appear.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.kahve__fali, menu);
        MenuItem profileItem = menu.findItem(R.id.magazamenuitem);
        basketIcon=(ImageView) profileItem.getActionView();
        Drawable drawable=getResources().getDrawable(R.drawable.addtobasketicon);
        basketIcon.setImageDrawable(drawable);
        basketIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper appHelper = helper;
                new EventLogger();
                appHelper.openStore("ozelelfali");
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item shows an informational alert, and every selection, this one included,
        // is also passed to the superclass.
        if (id == R.id.action_settings) {
            helper.showAlert(getResources().getString(R.string.palmistry_settings_text), "", 1, 0, false);
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * A fresh AppHelper replaces helper on every resume, the first one included, so later calls go
     * through the new instance.
     */
    @Override
    public void onResume() {
        super.onResume();
        helper=new AppHelper(this);
    }


    /**
     * Returns a new filtered bitmap rotated by angle degrees. createBitmap moves the result back
     * into view, so a 400 by 300 source at 90 degrees comes back 300 by 400.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle){
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Builds a new dialog on every call and points the couponEdit field at its text box, which
     * onCouponSendClick reads. The dialog ignores outside taps and closes from that send handler
     * or from the back key.
     */
    public final void showCouponDialog() {
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogLayout = inflater.inflate(R.layout.coupon_layout_alert, null);
        couponEdit = (EditText) dialogLayout.findViewById(R.id.coupon_code_area_edit_txt);
        Button sendButton = (Button) dialogLayout.findViewById(R.id.coupon_send_btn);
        TextView couponCodeTitle = (TextView) dialogLayout.findViewById(R.id.add_coupon_title);
        TextView couponDesc = (TextView) dialogLayout.findViewById(R.id.coupon_desc_txt);

        // The 20-character limit is installed first, and AllCaps is appended to a copy of the
        // filter array, so both filters apply: typed letters are upper-cased and input stops at 20
        // characters.
        couponEdit.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(20)});

        InputFilter[] filters = couponEdit.getFilters();
        InputFilter[] newFilters = new InputFilter[filters.length + 1];

        System.arraycopy(filters, 0, newFilters, 0, filters.length);
        newFilters[filters.length] = new InputFilter.AllCaps();

        couponEdit.setFilters(newFilters);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogLayout);
        final AlertDialog alert = builder.create();
        alert.getWindow().setBackgroundDrawableResource(R.drawable.coupon_alert_bg);
        alert.setCanceledOnTouchOutside(false);
        alert.show();

        // The listener is attached after show. The button belongs to the inflated layout, so taps
        // reach it either way.
        sendButton.setOnClickListener(v -> onCouponSendClick(alert, v));
    }
}
