/*
 * Bundles the screen-level chores of one Android activity: building dialogs, toasts and progress
 * indicators on it, rendering and inserting smiley and tag codes in chat text, and reading and
 * writing a SharedPreferences file named after the app package. A helper is built with its
 * activity, which creates its progressDialog, opens prefs and sets the static creditKey from the
 * signed-in user. The pref, dialog and credit methods dereference that activity and prefs, so the
 * helper needs a non-null activity before they run. Static members such as showLoading,
 * showNoInternetAlert and the click handlers take the activity as an argument and work without an
 * instance. showSmileyPicker writes the same codes that buildSmileySpannable turns into images,
 * and checkDailyLimit and getLevelColor both read the points string that setKftPoints stores.
 */
package unnamed;

import ZalsaBex.ProfilVeriDuzeltAsync;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pritera.deryaabla.AutoResizeEditText;
import com.pritera.deryaabla.LoginYeni;
import com.pritera.deryaabla.Magaza;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * Instance fields belong to the activity the helper was built for. The static fields are shared by
 * every helper in the process, so a value set through one instance (creditKey,
 * sharedLoadingDialog) is seen by all of them.
 */
public  class  AppHelper  {

    /**
     * Screen that every dialog, toast, intent and pref lookup goes through; setActivity can swap
     * it, and most methods use it without a null check.
     */
    public Activity activity;
    /**
     * One dialog per helper: showTaskProgress and handleProgressDialog both show and hide this
     * same instance and replace its cancel listener on each call.
     */
    public ProgressDialog progressDialog;
    /**
     * Overwritten by each method that inflates a custom view, so it only holds the last inflater
     * fetched.
     */
    public LayoutInflater inflater;
    public final int gridRows = 4, gridColumns = 4;
    /**
     * Hold the latest picker and support dialogs so that click handlers created before create()
     * can dismiss them; opening a second picker replaces the reference to the first.
     */
    public  AlertDialog smileDialog,supportDialog;
    /**
     * Private prefs file named after the app package. It is the same file that the methods calling
     * getSharedPreferences(getPackageName(), 0) open, so values written either way are read back
     * by both.
     */
    public SharedPreferences prefs;
    /**
     * Pref key for the credit count, set from the signed-in user's name by every constructor that
     * gets an activity; being static, the most recently built helper decides it for all helpers.
     */
    public static String creditKey;
    /**
     * Only the bar most recently added by showProgressBar; hiding acts on this one alone.
     */
    public ProgressBar progressBar;
    /**
     * The live chat (socket.io) server's address. The "deryaabla.socket" system property points it
     * at another host (the tests and the start point it at the stand-in on this machine).
     */
    public static String serverUrl = System.getProperty("deryaabla.socket", "http://127.0.0.1:60000"); //sunucu adresi
    public static String checkboxTrueValue = "checkbox_true";
    public static String apiUrl = "https://api.appserver.example";
    public String pendingText= "";
    public MediaPlayer  mediaPlayer;
    /**
     * Static so that showLoading can hide a dialog it showed from any caller; each show replaces
     * it and each hide clears it to null.
     */
    public static ProgressDialog sharedLoadingDialog;
    /**
     * Reused buffer that convertDpToPx fills from the display on every call.
     */
    public static DisplayMetrics displayMetrics = new DisplayMetrics();
    public static int connectTimeout = 30000;
    public static int readTimeout = 30000;
    /**
     * A StrictMode thread policy that allows every operation, built once when the class loads.
     */
    public static StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    public static String sharedText = null;

    /**
     * Without an activity the constructor leaves progressDialog and prefs null and creditKey
     * untouched, so only the static members and setActivity are usable on such a helper.
     */
    public AppHelper(Activity activity) {
        this.activity = activity;

        if(this.activity != null){
            progressDialog=new ProgressDialog(this.activity);
            String packageName = this.activity.getPackageName();
            if (this.activity.getApplicationContext() != null) {
                packageName = this.activity.getApplicationContext().getPackageName();
            }
            this.prefs = this.activity.getApplicationContext().getSharedPreferences(packageName, Context.MODE_PRIVATE);
            UserInfo userInfo = new UserInfo(this.activity);
            // The key is the UserInfo username followed by 'kredi', e.g. user 'user1' gives
            // 'user1kredi'. getCreditCount, setCredits and addCredits all read and write under it.
            creditKey = userInfo.username + "kredi";
        }
    }

    /**
     * Binds the helper to activity again the way the constructor does: a new progressDialog on it
     * and the prefs file of its package. creditKey is left as the constructor set it. Screens call
     * this right after building the helper.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
        if (this.activity != null) {
            progressDialog = new ProgressDialog(this.activity);
            this.prefs = this.activity.getApplicationContext().getSharedPreferences(this.activity.getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
        }
    }

    /**
     * Empties pendingText; the comment task calls it once it has taken the text it sends.
     */
    public void reset() {
        this.pendingText = "";
    }

    @SuppressLint("MissingPermission")
    public String getSessionId() {
        return "";
    }


    /**
     * Branches on getSessionId. With an empty id, which is what getSessionId returns, it asks the
     * user to sign in; otherwise it shows a two-item choice list with a cancel button. Both login
     * buttons start LoginYeni for a result, so the calling activity gets the outcome in
     * onActivityResult under request code 1 or 3.
     */
    public void showLoginRequired() {
        if (getSessionId().length() < 1) {
            AlertDialog.Builder b = new AlertDialog.Builder(this.activity);
            b.setMessage(this.activity.getResources().getString(R.string.uye_gerek_islem));
            b.setPositiveButton("Evet",
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // 'Evet' opens LoginYeni with pos '' and tab 1 under request code 1.
                            // The neutral button below sends pos '1', tab 0 and code 3, so the
                            // caller can tell the two apart.
                            Intent newIntent = new Intent(activity, LoginYeni.class);
                            newIntent.putExtra("pos", "");
                            newIntent.putExtra("tab", 1);
                            activity.startActivityForResult(newIntent, 1);
                        }
                    });
            b.setNegativeButton(this.activity.getResources().getString(R.string.no_string),
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

            b.setNeutralButton(this.activity.getResources().getString(R.string.ztn_uye),
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            Intent newIntent = new Intent(activity,LoginYeni.class);
                            newIntent.putExtra("pos","1");
                            newIntent.putExtra("tab",0);
                            activity.startActivityForResult(newIntent,3);
                        }
                    });
            b.create().show();
        } else {


            DialogInterface.OnClickListener dynamicOnClickListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            };

            String[] creditArray = {"Bayan", "Bay"};

            final AlertDialog.Builder b = new AlertDialog.Builder(this.activity);
            b.setTitle(this.activity.getResources().getString(R.string.uye_ol3));
            b.setItems(creditArray, dynamicOnClickListener);
            b.setNegativeButton(this.activity.getResources().getString(R.string.iptl), null);
            final AlertDialog dialog2 = b.create();
            dialog2.show();
        }
    }

    /**
     * Passes icon 0 and an empty button label, so showInfoDialog falls back to the icon_derya
     * drawable and the 'Tamam' label.
     */
    public void showActionPossibleInfo() {
        String buttonText = "";
        showInfoDialog(this.activity.getResources().getString(R.string.nlr_yapilabilir), this.activity.getResources().getString(R.string.nlr_yapilabilir2), 0, buttonText, false);
    }

    /**
     * key 1 shows progressDialog with message on it; any other key hides it if it is showing.
     * Either way the cancel listener is replaced afterwards, so the task, finish flag and notify
     * flag from the latest call decide what a cancel does. Here activity is the parameter, not the
     * field, so the Toast and finish in the listener act on the activity passed in.
     */
    public void showTaskProgress(Activity activity, final int key, String message, boolean cancelTask, AsyncTask asyncTask, int finishOnCancel, boolean notifyCancel) {
        if (key == 1)//showprogress
        {
            try {
                // equals(null) is false for any existing dialog, so this block runs whenever
                // progressDialog is set; a null one throws and ends in the outer catch.
                if (!this.progressDialog.equals(null)) {
                    this.progressDialog.setCancelable(true);
                    this.progressDialog.setProgressStyle(0);
                    this.progressDialog.setCanceledOnTouchOutside(false);
                    this.progressDialog.setMessage(message);
                    if (activity != null) {
                        try {
                            this.progressDialog.show();
                        } catch (Exception e2) {
                        }
                    }
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
        else if (this.progressDialog.isShowing())
        {
            try {
                this.progressDialog.dismiss();
            } catch (Exception e4) {
                e4.printStackTrace();
            }
        }
        // Installed after the show or hide so it is in place for the next cancel. Dismissing with
        // another key does not trigger it. Only a user cancel triggers it, and since touches
        // outside are turned off above, that means the back button.
        try {
            this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    try {
                        // cancel(true) may interrupt the task's thread; a task passed with
                        // cancelTask false keeps running after the dialog goes.
                        if (asyncTask != null && cancelTask) {
                            asyncTask.cancel(true);
                        }
                    } catch (Exception e) {
                    }
                    if (notifyCancel) {
                        Toast.makeText(activity, activity.getResources().getString(R.string.islem_iptl_edildi), Toast.LENGTH_LONG).show();
                    }
                    // Only the value 1 finishes the screen; 0 or any other value leaves it open.
                    if (finishOnCancel == 1) {
                        activity.finish();
                    }
                }
            });
        }
        catch (Exception e1){
            e1.printStackTrace();
        }

    }

    /**
     * Registers a global-layout listener on layout that removes itself the first time it fires, so
     * it runs once per call.
     */
    public void waitForLayout(Activity activity,String message,RelativeLayout layout){
        layout.getViewTreeObserver().addOnGlobalLayoutListener(

                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
    }


    public static final boolean isValidEmail(CharSequence target) {
        return (!TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }
    /**
     * Positive-button handler for showForumWaitDialog: it only shows the interstitial, and a
     * failure in showInterstitial is printed and swallowed.
     */
    public static void onNoClicked(AdLoader adLoader, View view){
        try {
            adLoader.showInterstitial();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Shows the interstitial, then moves MainActivity's pager to page index 4 and closes activity.
     * Unlike onBackToMainClicked, it needs MainActivity.getInstance() to return an instance when
     * the button is pressed.
     */
    public static void onConfirmClicked(AdLoader adLoader,Activity activity, View view){
        try {
            adLoader.showInterstitial();
        }catch (Exception e){
            e.printStackTrace();
        }

        MainActivity.getInstance().pager.setCurrentItem(4);
        activity.finish();
    }

    /**
     * If MainActivity is alive, hides its banner and, when HomeFragment exists too, rebuilds the
     * fortune grid and reloads special fortunes. activity is finished whether or not either
     * instance exists.
     */
    public static void onBackToMainClicked(Activity activity, View view){
        if (MainActivity.getInstance()!=null){
            MainActivity.getInstance().bannerLayout.setVisibility(View.GONE);

            if (HomeFragment.getInstance()!=null){
                HomeFragment.getInstance().rebuildFortuneGrid();
                HomeFragment.getInstance().loadSpecialFortunes();
            }
        }
        activity.finish();
    }

    public static void onDismissClicked(Activity activity, View view){
        activity.finish();
    }

    /**
     * Neutral-button handler of showForumWaitDialog: stores '1' under 'forumonerisikahvefali'
     * through putStringPref, so it needs prefs to be set.
     */
    private void onForumRecommendClicked(View view) {
        putStringPref("forumonerisikahvefali","1");
    }

    /**
     * Static twin of showNoInternetDialog. It shows the type-2 AppDialogBuilder message only when
     * ConnectionChecker reports a status other than 1, and does nothing when the status is 1.
     */
    public static void showNoInternetAlert(final Activity activity) {
        ConnectionChecker connectionChecker = new ConnectionChecker(activity);
        if (connectionChecker.status != 1) {
            try {
                AppDialogBuilder appDialogBuilder = new AppDialogBuilder(activity);
                appDialogBuilder.withType(2).withCancelable(true).withMessage(activity.getResources().getString(R.string.no_int_connect)).withConfirmButton("Tamam", new AppDialogBuilder.OnButtonClickListener() {

                    @Override
                    public void onClick(AppDialogBuilder nd2) {
                        try {
                            // Dismiss is skipped once the activity is finishing; any exception
                            // from either step is printed rather than thrown.
                            if (!activity.isFinishing()) {
                                nd2.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                if (!activity.isFinishing()) {
                    try {
                        appDialogBuilder.show();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * createFromAsset runs outside the try, so a missing or unreadable font asset throws to the
     * caller; only setTypeface is guarded.
     */
    public static void applyGeorgiaFont(Activity activity, TextView textView) {
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/georgiaprobolditalic.ttf");
        try {
            textView.setTypeface(typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses densityDpi / 160 as the scale and keeps the fraction, e.g. at 480 dpi 10 dp gives 10 *
     * 3.0 = 30.0 px. convertDpToPx uses density instead and rounds up.
     */
    public static float dpToPx(float dp, Context context) {
        return dp * (context.getResources().getDisplayMetrics().densityDpi / 160.0F);
    }

    /**
     * Reads the connection's body line by line and appends '\n' after each line, so 'a\r\nb' comes
     * back as 'a\nb\n'. An IOException while opening the stream propagates; one during reading is
     * printed and the text read so far is returned.
     */
    public static String readResponse(HttpURLConnection connection) throws IllegalStateException, IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
        StringBuilder builder = new StringBuilder();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    @SuppressLint("NewApi")
    public static Bitmap loadBitmap(String url) {
        return null;
    }

    // Form-encodes the pairs as key=value joined with '&'
    public static String buildQuery(List<? extends NameValuePair> list) throws UnsupportedEncodingException {
        // first keeps '&' off the front, so two pairs give 'a=1&b=2' and an empty list gives an
        // empty string.
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (NameValuePair pair : list) {
            if (first) {
                first = false;
            } else {
                builder.append("&");
            }
            // Names and values are encoded with the ISO-8859-9 charset: a space becomes '+' and
            // '&' becomes '%26', so the pair ('a b', 'x&y') yields 'a+b=x%26y'. A null name or
            // value throws.
            builder.append(URLEncoder.encode(pair.getName(), "ISO-8859-9"));
            builder.append("=");
            builder.append(URLEncoder.encode(pair.getValue(), "ISO-8859-9"));
        }
        return builder.toString();
    }

    // Returns the text between [IMG] and [/IMG]
    public static String extractImageUrl(String text, int mode) {
        // In mode 0 every '[IMG]' is visited and each match overwrites imageUrl, so with several
        // tags the last one wins. For example, 'hi [IMG]a.png[/IMG]' finds the tag at 3, reads
        // from 8 to the closing tag at 13 and returns 'a.png'. Text without '[IMG]' gives an empty
        // string.
        boolean contains = text.contains("[IMG]");
        String imageUrl = "";
        if (contains) {
            if (mode == 0) {
                for (int index = text.indexOf("[IMG]"); index >= 0; index = text.indexOf("[IMG]", index + 1)) {
                    // The +6 and -6 cancel out, so contentEnd is just the closing tag's position.
                    // With no '[/IMG]' after the tag, indexOf gives -1 and substring throws; the
                    // catch prints it and imageUrl keeps whatever an earlier tag produced.
                    int end = text.indexOf("[/IMG]", index) + 6;
                    int start = index + 5;
                    int contentEnd = end - 6;
                    try {
                        imageUrl = text.substring(start, contentEnd);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Any other mode treats the whole text as one tag and cuts 5 characters off the
                // front and 6 off the end, e.g. '[IMG]x[/IMG]' gives 'x'. Text under 11 characters
                // that still contains '[IMG]' throws here, outside any catch.
                imageUrl = text.substring(5, text.length() - 6);
            }
        }
        return imageUrl;
    }

    /**
     * context is cast to Activity, so a non-activity context throws ClassCastException. Returns
     * the default display's width in pixels, read into a fresh DisplayMetrics on each call.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Same scan as isServiceRunning, reported as 1 when running and 0 otherwise; the match is on
     * the fully qualified class name of each running service.
     */
    public int getServiceRunningState(Class<?> serviceClass) {
        for (ActivityManager.RunningServiceInfo info : ((ActivityManager) this.activity.getSystemService("activity"))
                .getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(info.service.getClassName())) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Walks every running service the ActivityManager reports and returns true at the first whose
     * class name equals serviceClass's name. startService relies on it to avoid a second start.
     */
    public boolean isServiceRunning(Class<?> serviceClass) {
        for (ActivityManager.RunningServiceInfo info : ((ActivityManager) this.activity.getSystemService("activity"))
                .getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts serviceClass on the activity unless isServiceRunning finds it already running; a
     * countdown service gets its wait in minutes as "saniye".
     */
    public void startService(Class<?> serviceClass, int saniye) {
        if (!isServiceRunning(serviceClass)) {
            this.activity.startService(new Intent(this.activity, serviceClass).putExtra("saniye", saniye));
        }
    }

    /**
     * Overwrites the stored count with credits under creditKey. apply writes to disk in the
     * background, but getCreditCount on the same prefs sees the new value at once.
     */
    public void setCredits(int credits) {
        prefs.getInt(creditKey, 0);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(creditKey, credits);
        edit.apply();
    }

    /**
     * The title embeds getCreditCountString, so a user with no stored count sees -1 there. 'Evet'
     * opens the store screen tagged with from; the no button has no listener.
     */
    public void showInsufficientCreditDialog(final String from) {
        new LovelyStandardDialog(this.activity, LovelyStandardDialog.ButtonLayout.VERTICAL)
                .setTopColor(this.activity.getResources().getColor(R.color.ana_mor_acik)).setIcon(R.drawable.uzgunsurat)
                .setTitle(String.format(this.activity.getResources().getString(R.string.kredi_ytrsz), getCreditCountString()))
                .setPositiveButton("Evet", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppHelper.this.openStore(from);
                    }
                }).setNegativeButton(this.activity.getResources().getString(R.string.no_string), null).show();
    }

    /**
     * Opens the agreement page under MainActivity.SITE_URL with an ACTION_VIEW intent, leaving the
     * choice of app to the system.
     */
    public void openMembershipAgreement() {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(MainActivity.SITE_URL + "/mobil/index.php?s=uyeliksozlesmesi"));
        this.activity.startActivity(intent);
    }

    /**
     * from travels as the 'from' extra, so the store screen receives the caller's tag.
     */
    public void openStore(String from) {
        Intent intent = new Intent(this.activity, Magaza.class);
        intent.putExtra("from", from);
        this.activity.startActivity(intent);
    }

    /**
     * Message text for showTermsDialog.
     */
    public String getTermsText() {
        return this.activity.getResources().getString(R.string.k_sartlari);
    }

    /**
     * show true adds a new 100x100 px large spinner centred in layout and points progressBar at
     * it; show false only hides the bar that field points to. Two shows in a row leave the first
     * spinner in the layout, so pair each show with one hide.
     */
    public void showProgressBar(Activity activity, RelativeLayout layout, boolean show) {
        if (show) {
            this.progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleLarge);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout.addView(this.progressBar, params);
            this.progressBar.setVisibility(View.VISIBLE);
        } else {
            // The field is read into a local and null-checked, so a hide before any show does
            // nothing.
            ProgressBar bar = this.progressBar;
            if (bar != null) {
                try {
                    bar.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Colors the status and navigation bars on API 27 and up, then sets the title, a solid ana_mor
     * background and the up arrow. Any exception, such as one from a null actionBar, is printed
     * and the remaining steps are skipped.
     */
    public void styleActionBar(ActionBar actionBar, String title) {
        try {
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt >= 27) {
                this.activity.getWindow().setStatusBarColor(ContextCompat.getColor(this.activity, R.color.ana_mor_koyu));
                this.activity.getWindow().setNavigationBarColor(ContextCompat.getColor(this.activity, R.color.white));
            }
            if (sdkInt >= 27) {
                this.activity.getWindow().getDecorView().setSystemUiVisibility(-2147483632);
            }
            actionBar.setTitle(title);
            actionBar.setBackgroundDrawable(new ColorDrawable(this.activity.getResources().getColor(R.color.ana_mor)));
            // Recolor the title text white
            Spannable spannable = new SpannableString(actionBar.getTitle());
            spannable.setSpan(new ForegroundColorSpan(-1), 0, spannable.length(), 18);
            actionBar.setTitle(spannable);
            actionBar.setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * type 1 and type 3 each get their own icon; every other value falls back to the third. The
     * close button in the layout is hidden, the message is set in the Segoe font, and the toast
     * shows the inflated view for LENGTH_LONG.
     */
    public void showCustomToast(String message, int type) {
        this.inflater = (LayoutInflater) this.activity.getSystemService("layout_inflater");
        View toastView = this.inflater.inflate(R.layout.adapter_custom_toast, (ViewGroup) null);
        ImageView toastImage = toastView.findViewById(R.id.toast_resim);
        if (type == 1) {
            toastImage.setImageResource(R.drawable.alerticon_onay4);
        } else if (type == 3) {
            toastImage.setImageResource(R.drawable.alerticon_hata4);
        } else {
            toastImage.setImageResource(R.drawable.alerticon_bilgi4);
        }
        TextView toastText = toastView.findViewById(R.id.kutubulma_nasiloynanir);
        ((Button) toastView.findViewById(R.id.kapatyazi)).setVisibility(View.GONE);
        toastText.setText(message);
        applySegoeFont(toastText);
        Toast toast = new Toast(this.activity);
        toast.setGravity(7, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastView);
        toast.show();
    }

    /**
     * Buttons map to the static handlers above. The positive button, labelled with the no string,
     * only shows the interstitial. 'TAMAM' also switches MainActivity's pager to page 4 and
     * finishes activity. The neutral button stores the forum recommend flag.
     */
    public void showForumWaitDialog(Activity activity, AdLoader adLoader) {
        AppHelper appHelper = this;
        new LovelyStandardDialog(activity, LovelyStandardDialog.ButtonLayout.VERTICAL)
                .setTopColorRes(R.color.acikportakal).setButtonsColorRes(R.color.kirmizi).setIcon(R.drawable.forumyeni2)
                .setTitle(activity.getResources().getString(R.string.fl_yrm_bkle_zmn))
                .setMessage(activity.getResources().getString(R.string.fl_yrm_2_zmn))
                .setPositiveButton(activity.getResources().getString(R.string.no_string), view -> onNoClicked(adLoader, view))
                .setNegativeButton("TAMAM", view -> onConfirmClicked(adLoader, activity, view))
                .setNeutralButton(activity.getResources().getString(R.string.gstrme_bir_dh), view -> appHelper.onForumRecommendClicked(view)).show();
    }

    /**
     * Counters here are stored as strings. The current value comes through getPrefOrZero, so a
     * missing key counts as 0: the first increase stores '1' and a decrease from empty stores
     * '-1'. A stored value that is not an integer makes parseInt throw. Read such counters with
     * getIntPref, which parses strings.
     */
    public void changePrefCounter(String key, boolean increase) {
        SharedPreferences.Editor edit = this.activity.getApplicationContext().getSharedPreferences(this.activity.getPackageName(), 0).edit();
        if (increase) {
            edit.putString(key, String.valueOf(Integer.parseInt(getPrefOrZero(key)) + 1));
        } else {
            edit.putString(key, String.valueOf(Integer.parseInt(getPrefOrZero(key)) - 1));
        }
        edit.apply();
    }

    /**
     * Opens a separate file named after MainActivity's simple class name, not the package-named
     * file the rest of the helper uses; the file comes from activity, not from context.
     */
    public final SharedPreferences getMainPrefs(Context context) {
        return this.activity.getSharedPreferences(MainActivity.class.getSimpleName(), 0);
    }

    /**
     * Returns whatever token[0] holds when the check below runs. Firebase calls the completion
     * listener asynchronously, so if it has not run yet, the token stored under 'registration_id2'
     * in the package-named prefs is returned, or '' when none is stored.
     */
    public String getFcmToken(Context context) {
        // A one-element array, so the anonymous listener can write the token into a local.
        String[] token = {null};
        try {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(@NonNull Task<String> task) {
                    if (task.isSuccessful()) {
                        token[0] = task.getResult();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (token[0] == null) {
            token[0] = context.getSharedPreferences(context.getPackageName(), 0).getString("registration_id2", "");
            if (token[0].isEmpty()) {
                return "";
            }
        }
        return token[0];
    }

    // Replaces smiley codes with images and [YOUTUBE] tags with clickable video links
    public Spannable buildSmileySpannable(String text, int mode) {
        // Each code below is scanned on its own with indexOf, and every occurrence gets an
        // ImageSpan over that code's characters, so 'a :) b :)' gets two smile_gulucuk spans, at 2
        // and at 7. The order of these checks and their drawables matches the burc and burcsimgec
        // arrays of the pickers.
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
        if (text.contains(":,,(")) {
            // Restarting indexOf at index + 1 reaches each later occurrence; the loop ends when
            // indexOf returns -1.
            for (int index = text.indexOf(":,,("); index >= 0; index = text.indexOf(":,,(", index + 1)) {
                spannable.setSpan(new ImageSpan(this.activity, R.drawable.smile_aglama), index, index + 4, 0);
            }
        }
        if (text.contains(")9")) {
            for (int index = text.indexOf(")9"); index >= 0; index = text.indexOf(")9", index + 1)) {
                spannable.setSpan(new ImageSpan(this.activity, R.drawable.smile_bayangulucuk), index, index + 2, 0);
            }
        }
        if (text.contains(")p")) {
            for (int index = text.indexOf(")p"); index >= 0; index = text.indexOf(")p", index + 1)) {
                spannable.setSpan(new ImageSpan(this.activity, R.drawable.smile_dil), index, index + 2, 0);
            }
        }
        if (text.contains("(??")) {
            for (int index = text.indexOf("(??"); index >= 0; index = text.indexOf("(??", index + 1)) {
                spannable.setSpan(new ImageSpan(this.activity, R.drawable.smile_dusunceli), index, index + 3, 0);
            }
        }
        if (text.contains(";)")) {
            for (int index = text.indexOf(";)"); index >= 0; index = text.indexOf(";)", index + 1)) {
                spannable.setSpan(new ImageSpan(this.activity, R.drawable.smile_gozkirp), index, index + 2, 0);
            }
        }
        if (text.contains(":)")) {
            for (int index = text.indexOf(":)"); index >= 0; index = text.indexOf(":)", index + 1)) {
                spannable.setSpan(new ImageSpan(this.activity, R.drawable.smile_gulucuk), index, index + 2, 0);
            }
        }
        if (text.contains(":D")) {
            for (int index = text.indexOf(":D"); index >= 0; index = text.indexOf(":D", index + 1)) {
                spannable.setSpan(new ImageSpan(this.activity, R.drawable.smile_kahkaha), index, index + 2, 0);
            }
        }
        if (text.contains("O:-)")) {
            for (int index = text.indexOf("O:-)"); index >= 0; index = text.indexOf("O:-)", index + 1)) {
                spannable.setSpan(new ImageSpan(this.activity, R.drawable.smile_melek), index, index + 4, 0);
            }
        }
        if (text.contains(":@")) {
            for (int index = text.indexOf(":@"); index >= 0; index = text.indexOf(":@", index + 1)) {
                spannable.setSpan(new ImageSpan(this.activity, R.drawable.smile_opucuk), index, index + 2, 0);
            }
        }
        if (text.contains(":_S)")) {
            for (int index = text.indexOf(":_S)"); index >= 0; index = text.indexOf(":_S)", index + 1)) {
                spannable.setSpan(new ImageSpan(this.activity, R.drawable.smile_sapsal), index, index + 3, 0);
            }
        }
        if (text.contains(":O")) {
            for (int index = text.indexOf(":O"); index >= 0; index = text.indexOf(":O", index + 1)) {
                spannable.setSpan(new ImageSpan(this.activity, R.drawable.smile_saskin), index, index + 2, 0);
            }
        }
        if (text.contains(":S")) {
            for (int index = text.indexOf(":S"); index >= 0; index = text.indexOf(":S", index + 1)) {
                spannable.setSpan(new ImageSpan(this.activity, R.drawable.smile_sersem), index, index + 2, 0);
            }
        }
        if (text.contains("3)")) {
            for (int index = text.indexOf("3)"); index >= 0; index = text.indexOf("3)", index + 1)) {
                spannable.setSpan(new ImageSpan(this.activity, R.drawable.smile_seytan), index, index + 2, 0);
            }
        }
        if (text.contains(",:_")) {
            for (int index = text.indexOf(",:_"); index >= 0; index = text.indexOf(",:_", index + 1)) {
                spannable.setSpan(new ImageSpan(this.activity, R.drawable.smile_sinirli), index, index + 3, 0);
            }
        }
        if (text.contains(":,)")) {
            for (int index = text.indexOf(":,)"); index >= 0; index = text.indexOf(":,)", index + 1)) {
                spannable.setSpan(new ImageSpan(this.activity, R.drawable.smile_sinsi), index, index + 3, 0);
            }
        }
        if (text.contains(":,,)")) {
            for (int index = text.indexOf(":,,)"); index >= 0; index = text.indexOf(":,,)", index + 1)) {
                spannable.setSpan(new ImageSpan(this.activity, R.drawable.smile_terleme), index, index + 4, 0);
            }
        }
        if (text.contains(":o)")) {
            for (int index = text.indexOf(":o)"); index >= 0; index = text.indexOf(":o)", index + 1)) {
                spannable.setSpan(new ImageSpan(this.activity, R.drawable.smile_utangac), index, index + 3, 0);
            }
        }
        // Only this code wraps setSpan in a try, so a failure here is printed and the remaining
        // codes are still processed.
        if (text.contains("zz:|")) {
            for (int index = text.indexOf("zz:|"); index >= 0; index = text.indexOf("zz:|", index + 1)) {
                int end = index + 4;
                ImageSpan span = new ImageSpan(this.activity, R.drawable.smile_uyku);
                try {
                    spannable.setSpan(span, index, end, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (text.contains(":(")) {
            for (int index = text.indexOf(":("); index >= 0; index = text.indexOf(":(", index + 1)) {
                spannable.setSpan(new ImageSpan(this.activity, R.drawable.smile_uzgun), index, index + 2, 0);
            }
        }
        if (text.contains(":p)")) {
            for (int index = text.indexOf(":p)"); index >= 0; index = text.indexOf(":p)", index + 1)) {
                spannable.setSpan(new ImageSpan(this.activity, R.drawable.smile_yilbasi), index, index + 3, 0);
            }
        }
        // A text holding a shared-post link is replaced wholesale by the ark_pylsm_gonderdi
        // string, and the new Spannable drops every smiley span added above.
        if (text.contains("index.php?s=paylasimoku&id=")) {
            String replaced = text.replace(text, this.activity.getResources().getString(R.string.ark_pylsm_gonderdi));
            spannable = Spannable.Factory.getInstance().newSpannable(replaced);
        }
        // mode 0 turns each '[YOUTUBE]id[/YOUTUBE]' into a clickable icon; any other mode covers
        // the whole text with one non-clickable youtube icon.
        if (text.contains("[YOUTUBE]")) {
            if (mode == 0) {
                for (int index = text.indexOf("[YOUTUBE]"); index >= 0; index = text.indexOf("[YOUTUBE]", index + 1)) {
                    // Example: '[YOUTUBE]abc[/YOUTUBE]' at 0 gives start 9, closing tag at 12 and
                    // end 22. videoId is then 'abc', and both spans cover 0 to 22, hiding the tags
                    // behind the icon.
                    int end = text.indexOf("[/YOUTUBE]", index) + 10;
                    int start = index + 9;
                    int contentEnd = end - 10;
                    String videoId = "error";
                    try {
                        // If the closing tag is missing, the substring throws silently and videoId
                        // stays 'error'.
                        videoId = text.substring(start, contentEnd);
                    } catch (Exception e) {
                    }
                    ImageSpan span = new ImageSpan(this.activity, R.drawable.youtube);
                    final String linkedVideoId = videoId;
                    // Opens the watch page for the captured id. Like any ClickableSpan, it fires
                    // only when the TextView showing the result has a link movement method set.
                    spannable.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            AppHelper.this.activity.startActivity(new Intent("android.intent.action.VIEW",
                                    Uri.parse("https://www.youtube.com/watch?v=" + linkedVideoId)));
                        }
                    }, index, end, 33);
                    spannable.setSpan(span, index, end, 33);
                }
            } else {
                spannable.setSpan(new ImageSpan(this.activity, R.drawable.youtube), 0, text.length(), 0);
            }
        }
        return spannable;
    }

    /**
     * Title and explanation strings with the coins icon; showInfoDialog supplies the 'Tamam'
     * button and does not finish the screen.
     */
    public void showCreditInfo() {
        String str_title = this.activity.getResources().getString(R.string.d_ab_kredisi_ndir);
        showInfoDialog(str_title, this.activity.getResources().getString(R.string.d_abla_kredi_acklama), R.drawable.coins, "", false);
    }

    /**
     * Same pattern with an empty title and the kftbuyuk icon.
     */
    public void showKftInfo() {
        showInfoDialog("", this.activity.getResources().getString(R.string.kft_pn_nedir), R.drawable.kftbuyuk, "", false);
    }

    /**
     * Non-cancelable dialog whose only way out is its button, which runs onBackToMainClicked and
     * so finishes activity. 'remove_ad' = '1' is saved before the show, so the flag is written
     * even if the dialog never appears. The finishing check reads the helper's own activity, not
     * the one passed in.
     */
    public void showNoAdDialog(Activity activity, String title){

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);

        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.purchase_no_ad_dialog, null);
        builder.setView(dialogView);


        ImageView dialogImage = dialogView.findViewById(R.id.dialog_image);
        Button dismissButton = dialogView.findViewById(R.id.dialog_button);
        TextView dialogText = dialogView.findViewById(R.id.dialog_text);

        dialogText.setText(title);
        dialogImage.startAnimation(AnimationUtils.loadAnimation(activity,R.anim.pulse_badge));
        dismissButton.setOnClickListener((view -> onBackToMainClicked(activity, view)));

        saveString("remove_ad","1");
        AlertDialog alertDialog = builder.create();
        if (!this.activity.isFinishing()) {
            try {
                alertDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Non-cancelable badge dialog: picture is appended to the userbadges path under SITE_URL and
     * loaded by Picasso with MemoryPolicy.NO_CACHE, which skips the memory-cache lookup so the
     * image is fetched again. The button finishes activity through onDismissClicked.
     */
    public void showBadgeMarketDialog(Activity activity, String message, String picture){

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);

        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.badge_market_dialog, null);
        builder.setView(dialogView);


        ImageView dialogImage = dialogView.findViewById(R.id.dialog_image);
        Button dismissButton = dialogView.findViewById(R.id.dialog_button);
        TextView dialogText = dialogView.findViewById(R.id.dialog_text);

        dialogText.setText(message);
        Picasso.get().load(MainActivity.SITE_URL + "/resimler/userbadges/"+picture)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(dialogImage);
        dialogImage.startAnimation(AnimationUtils.loadAnimation(activity,R.anim.pulse_badge));
        dismissButton.setOnClickListener((view -> onDismissClicked(activity, view)));

        AlertDialog alertDialog = builder.create();
        if (!this.activity.isFinishing()) {
            try {
                alertDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Shown only while NotificationPrefs for 'mesajbildirimleri' is not '1' and the
     * 'mesajbildirimhatirlatma' reminder flag reads 0. 'Evet' enables the notifications and
     * confirms with a toast. The neutral button stores '1' as a string, which getIntPref parses to
     * 1, so later calls stop showing the dialog. No leaves both untouched, so the dialog shows
     * again next time.
     */
    public void showMessageNotificationDialog() {
        NotificationPrefs notificationPrefs = new NotificationPrefs(this.activity, "mesajbildirimleri");
        String str = "1";
        if (!notificationPrefs.value.equals(str) && getIntPref("mesajbildirimhatirlatma") == 0) {
            LovelyStandardDialog lovelyStandardDialog = new LovelyStandardDialog(this.activity, LovelyStandardDialog.ButtonLayout.VERTICAL);
            lovelyStandardDialog.setTopColorRes(R.color.ana_mor_acik).setButtonsColorRes(R.color.kirmizi).setIcon(R.drawable.zilacik).setTitle(this.activity.getResources().getString(R.string.msj_bild_kapali)).setMessage(this.activity.getResources().getString(R.string.msj_2_2)).setPositiveButton("Evet", new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    new NotificationPrefs(AppHelper.this.activity, "mesajbildirimleri").enable();
                    Toast.makeText(AppHelper.this.activity, AppHelper.this.activity.getResources().getString(R.string.msj_bld_acildi), Toast.LENGTH_LONG).show();
                }
            }).setNegativeButton(this.activity.getResources().getString(R.string.no_string),null).setNeutralButton(this.activity.getResources().getString(R.string.htrlatma),new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    putStringPref("mesajbildirimhatirlatma", str);
                }
            }).show();
        }
    }

    /**
     * Builds the contact form dialog from adapter_destekmesajgonder. The positive button gets a
     * null listener at build time and a real one in onShow, because a listener set through the
     * builder closes the dialog on every press. This way the form stays open on invalid input and
     * is dismissed only after a send.
     */
    public void showSupportDialog() {
        this.inflater = (LayoutInflater) this.activity.getSystemService("layout_inflater");
        final View iletisimFormuView = this.inflater.inflate(R.layout.adapter_destekmesajgonder, (ViewGroup) null);
        AlertDialog.Builder iletisimFormuBuilder = new AlertDialog.Builder(this.activity);
        iletisimFormuBuilder.setTitle(this.activity.getResources().getString(R.string.bize_ulasin));
        iletisimFormuBuilder.setNegativeButton(this.activity.getResources().getString(R.string.kapat2), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        iletisimFormuBuilder.setPositiveButton(this.activity.getResources().getString(R.string.gonder_kayit), (DialogInterface.OnClickListener) null);
        iletisimFormuBuilder.setView(iletisimFormuView);
        this.supportDialog = iletisimFormuBuilder.create();
        this.supportDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {
                // -1 is DialogInterface.BUTTON_POSITIVE; the button exists only after show, hence
                // the lookup inside onShow.
                AppHelper.this.supportDialog.getButton(-1).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        TextView destekHead = iletisimFormuView.findViewById(R.id.destek_baslik);
                        EditText destekMail = iletisimFormuView.findViewById(R.id.destek_mail);
                        EditText destekMesaj = iletisimFormuView.findViewById(R.id.destek_mesaj);
                        // The Segoe font is applied on the first press, not when the dialog opens.
                        AppHelper.this.applySegoeFont(destekHead, destekMail, destekMesaj);
                        if (destekMail.getText().toString().trim().length() < 1 || destekMesaj.getText().toString().trim().length() < 1) {
                            DialogUtils.makeErrorToast(AppHelper.this.activity, AppHelper.this.activity.getResources().getString(R.string.uye_gr9)).show();
                        } else if (!AppHelper.isValidEmail(destekMail.getText().toString())) {
                            DialogUtils.makeErrorToast(AppHelper.this.activity, AppHelper.this.activity.getResources().getString(R.string.uye_gr17)).show();
                        } else {
                            Log.e("Mesajjj", destekMesaj.getText().toString());
                            // The three names line up in order with the three execute arguments:
                            // 'islem' with 'destek', 'email' with the trimmed address and 'mesaj'
                            // with the trimmed message.
                            ArrayList<String> arrayList2 = new ArrayList<>();
                            arrayList2.add("islem");
                            arrayList2.add("email");
                            arrayList2.add("mesaj");
                            new ProfilVeriDuzeltAsync(AppHelper.this.activity, null, arrayList2, 1).execute("destek", destekMail.getText().toString().trim(), destekMesaj.getText().toString().trim());
                            AppHelper.this.supportDialog.dismiss();
                        }
                    }
                });
            }
        });
        this.supportDialog.show();
    }

    /**
     * Shows the terms until 'kosul1' holds '1'. Accepting stores it, so later calls do nothing,
     * and declining finishes activity. Closing the dialog with back stores nothing, so it appears
     * again on the next call.
     */
    public void showTermsDialog() {
        SharedPreferences sharedPref = this.activity.getApplicationContext().getSharedPreferences(this.activity.getPackageName(), 0);
        if (!sharedPref.getString("kosul1", "").equals("1")) {
            final SharedPreferences sharedPreferences = sharedPref;
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setTitle(this.activity.getResources().getString(R.string.kllnm_kosullari));
            builder.setMessage(getTermsText());
            builder.setPositiveButton(this.activity.getResources().getString(R.string.i_accept_that), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.putString("kosul1", "1");
                    edit.apply();
                }
            });
            builder.setNegativeButton(this.activity.getResources().getString(R.string.no_string), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    AppHelper.this.activity.finish();
                }
            });
            builder.create().show();
        }
    }

    /**
     * Points are kept as a string. checkDailyLimit and getLevelColor parse it, so a non-numeric
     * value makes them throw, and getKftPoints maps an empty one to 'bos'.
     */
    public void setKftPoints(String str_points) {
        SharedPreferences.Editor edit = this.activity.getApplicationContext().getSharedPreferences(this.activity.getPackageName(), 0).edit();
        edit.putString("kftpuan", str_points);
        edit.apply();
    }

    /**
     * Writes the count string as given; getInstantFortuneCount reads it back with '' as the
     * default.
     */
    public void setInstantFortuneCount(String str_count) {
        prefs.getString("anlikfalsayi", "");
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("anlikfalsayi", str_count);
        edit.apply();
    }

    /**
     * Counts calls in an int pref; hasPalmistryShown is true after the first call.
     */
    public void setPalmistryShown() {
        SharedPreferences sharedPref = prefs;
        int i = sharedPref.getInt("palmistryExample", 0);
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putInt("palmistryExample", i +1);
        edit.apply();
    }

    /**
     * Same counter scheme for 'slotgamealert', read by hasSlotGameAlert.
     */
    public void setSlotGameAlertShown() {
        SharedPreferences sharedPref = prefs;
        int i = sharedPref.getInt("slotgamealert", 0);
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putInt("slotgamealert", i +1);
        edit.apply();
    }

    /**
     * Stored in the package-named file; getIntention reads it back, or '' when absent.
     */
    public void setIntention(String str_text) {
        SharedPreferences.Editor edit = this.activity.getApplicationContext().getSharedPreferences(this.activity.getPackageName(), 0).edit();
        edit.putString("niyetim", str_text);
        edit.apply();
    }

    /**
     * Stored in prefs; getToken returns '' until this is called.
     */
    public void setToken(String str_text) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("token", str_text);
        edit.apply();
    }

    /**
     * Opens the kvkkmetni page under SITE_URL in whatever app handles ACTION_VIEW.
     */
    public void openKvkkPage() {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(MainActivity.SITE_URL + "/mobil/index.php?s=kvkkmetni"));
        this.activity.startActivity(intent);
    }

    /**
     * Int counter for 'slotdeneme'; hasSlotTrial turns true after one call.
     */
    public void incrementSlotTrial() {
        SharedPreferences sharedPref = prefs;
        int i = sharedPref.getInt("slotdeneme", 0);
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putInt("slotdeneme", i+1);
        edit.apply();
    }

    /**
     * Works only when activity is an AppCompatActivity with a support action bar; otherwise the
     * cast or the null bar throws and the exception is printed.
     */
    @SuppressLint("NewApi")
    public void setActionBarTitle(String str_title) {
        try {
            ((AppCompatActivity) this.activity).getSupportActionBar().setTitle(str_title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores val under str_key and, when str is not empty, stores str under 'tarih'. 'tarih' is
     * one entry shared by all limit keys, and checkDailyLimit compares it against the day passed
     * in.
     */
    public void setDailyLimitFlag(String val, String str, String str_key) {
        SharedPreferences sharedPref = this.activity.getApplicationContext().getSharedPreferences(this.activity.getPackageName(), 0);
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putString(str_key, val);
        if (!str.equals("")) {
            edit.putString("tarih", str);
        }
        edit.apply();
    }

    /**
     * Adds i to getCreditCount and stores the sum. getCreditCount defaults to -1, so for a user
     * with no stored count addCredits(5) stores 4, while after setCredits(10) it stores 15.
     */
    public void addCredits(int i) {
        prefs.getInt(creditKey, 0);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(creditKey, getCreditCount()+i);
        edit.apply();
    }

    /**
     * Int counter for 'snowMain'; shouldShowSnowIntro stays true until two calls have been made.
     */
    public void incrementSnowMain() {
        SharedPreferences sharedPref = prefs;
        int i = sharedPref.getInt("snowMain", 0);
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putInt("snowMain", i+1);
        edit.apply();
    }

    /**
     * Stores the value as given; getLikeCount substitutes '1' while it is empty.
     */
    public void setLikeCount(String val) {
        prefs.getString("begendirsayi", "");
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("begendirsayi", val);
        edit.apply();
    }

    /**
     * Int counter for 'falornek1'; hasSampleFortune is true once it is positive.
     */
    public void incrementSampleFortuneCount() {
        SharedPreferences sharedPref = prefs;
        int i = sharedPref.getInt("falornek1", 0);
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putInt("falornek1", i +1);
        edit.apply();
    }

    /**
     * getProfilePhoto returns 'bos' until a non-empty path is stored here.
     */
    public void setProfilePhoto(String str_path) {
        SharedPreferences.Editor edit = this.activity.getApplicationContext().getSharedPreferences(this.activity.getPackageName(), 0).edit();
        edit.putString("profilfoto", str_path);
        edit.apply();
    }

    public void setSpecialFortuneInfo(String str_flag) {
        SharedPreferences.Editor edit = this.activity.getApplicationContext().getSharedPreferences(this.activity.getPackageName(), 0).edit();
        edit.putString("ozelfalbilgi", str_flag);
        edit.apply();
    }

    /**
     * Writes a string into prefs; on a helper built without an activity, prefs is null and this
     * throws NullPointerException.
     */
    public void putStringPref(String key, String val) {
    prefs.getString(key, "");
    SharedPreferences.Editor edit = prefs.edit();
    edit.putString(key, val);
    edit.apply();
}

    /**
     * Read back by getBooleanPref, which defaults to false.
     */
    public void setBooleanPref(String key, boolean val) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(key, val);
        edit.apply();
    }

    /**
     * Stores a real int. getIntPref reads keys with getString, which throws ClassCastException on
     * an int entry, so read this one with getIntPrefSafe.
     */
    public void setIntPref(String key, int val) {
        SharedPreferences.Editor edit = this.activity.getApplicationContext().getSharedPreferences(this.activity.getPackageName(), 0).edit();
        edit.putInt(key, val);
        edit.apply();
    }
    /**
     * Parses a string-typed pref: '' or a missing key gives 0, '7' gives 7, and a non-numeric
     * string throws NumberFormatException. It suits keys written by putStringPref, saveString or
     * changePrefCounter.
     */
    public int getIntPref(String key) {
        String val = prefs.getString(key, "");
        if(val.equals("")){
            return 0;
        }
        else{
            return Integer.parseInt(val);
        }
    }

    /**
     * Reads an int-typed pref, 0 when missing. A key holding another type, such as a string
     * written by saveString, throws ClassCastException inside the try and also yields 0.
     */
    public int getIntPrefSafe(String key) {
        SharedPreferences sharedPref =
                this.activity.getApplicationContext().getSharedPreferences(this.activity.getPackageName(), 0);
        try {
            return sharedPref.getInt(key, 0);
        }
        catch(Exception e) {
            return 0;
        }

    }

    /**
     * Same effect as putStringPref, but it opens the package-named file through the activity on
     * each call instead of using the prefs field.
     */
    public void saveString(String key, String val) {
        SharedPreferences.Editor edit = this.activity.getApplicationContext().getSharedPreferences(this.activity.getPackageName(), 0).edit();
        edit.putString(key, val);
        edit.apply();
    }

    /**
     * Puts the version name from PackageManager into the dry_abla_hk2 format string and shows it
     * with the icon_derya icon.
     */
    public void showVersionInfo() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String str_version = packageInfo.versionName;
        showInfoDialog(this.activity.getResources().getString(R.string.derya_abla_hk), String.format(this.activity.getResources().getString(R.string.dry_abla_hk2), str_version), R.drawable.icon_derya, "", false);
    }

    /**
     * Title and text strings with the default icon (0) and the 'Tamam' button.
     */
    public void showAboutDialog() {
        showInfoDialog(this.activity.getResources().getString(R.string.hakkimizda_sylenenler_title), this.activity.getResources().getString(R.string.hkmizda_sylenenler_aciklama), 0, "", false);
    }

    /**
     * Shared builder behind the show*Info methods. An empty message skips setMessage; a null one
     * throws inside the try and is printed. Icon 0 falls back to icon_derya and an empty button
     * text becomes 'Tamam'. With finishOnClick, the button finishes activity unless it is already
     * finishing.
     */
    public void showInfoDialog(String title, String message, int iconRes, String buttonText, final boolean finishOnClick) {
        LovelyStandardDialog lovelyStandardDialog = new LovelyStandardDialog(this.activity, LovelyStandardDialog.ButtonLayout.VERTICAL);
        lovelyStandardDialog.setTitle(title);
        try {
            if (!message.equals("")) {
                lovelyStandardDialog.setMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (iconRes!=0) {
            lovelyStandardDialog.setIcon(iconRes);
        } else {
            lovelyStandardDialog.setIcon(R.drawable.icon_derya);
        }
        lovelyStandardDialog.setTopColor(this.activity.getResources().getColor(R.color.ana_mor_acik));
        if (buttonText.equals("")) {
            buttonText = "Tamam";
        }
        lovelyStandardDialog.setPositiveButton(buttonText, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (finishOnClick && !AppHelper.this.activity.isFinishing()) {
                    AppHelper.this.activity.finish();
                }
            }
        });
        try {
            lovelyStandardDialog.show();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Creates a new MediaPlayer on each call and releases it when playback completes, so
     * overlapping calls play side by side. id must be a playable raw resource: create returns null
     * otherwise, and only IllegalStateException is caught.
     */
    public void playSound(int id) {
        try {
            MediaPlayer player = MediaPlayer.create(this.activity, id);
            player.start();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    player.release();
                }
            });
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the dialog the first time str_logPrefName is seen and marks the key '1' before
     * showing, so a later call never shows it again, even if this first showing fails. title is
     * used as the dialog's message.
     */
    public void showOnceDialog(final String str_logPrefName, String title, int rawResImg, int rawResId) {
        SharedPreferences sharedPref = this.activity.getApplicationContext().getSharedPreferences(this.activity.getPackageName(), 0);
        if (!sharedPref.getString(str_logPrefName, "").equals("1")) {
            // Writing the flag first is what makes the dialog one-shot; moving this after the show
            // would let a crash during the show repeat it.
            SharedPreferences.Editor edit = sharedPref.edit();
            edit.putString(str_logPrefName, "1");
            edit.apply();
            final LovelyStandardDialog dialog = new LovelyStandardDialog(this.activity, LovelyStandardDialog.ButtonLayout.VERTICAL);
            dialog.setButtonsColorRes(R.color.com_facebook_button_background_color).setIcon(rawResImg).setTopColor(this.activity.getResources().getColor(R.color.ana_mor_acik)).setMessage(title).setPositiveButton("Tamam", new View.OnClickListener() {

                public void onClick(View view) {
                    dialog.dismiss();
                }
            }).show();
            if (!this.activity.isFinishing()) {
                try {
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Daily limit level for the given key, derived from the KFT points for coffee and tarot readings
    public String checkDailyLimit(String dateStr, boolean limitEnabled, String str_key) {
        // Returns '1' for ordinary keys on a new day, the cached flag on the same day, 'bos' when
        // limitEnabled is false, and '-' when the points are missing. Every outcome that writes a
        // flag also writes dateStr into 'tarih' through setDailyLimitFlag.
        String str = "1";
        SharedPreferences sharedPref = this.activity.getApplicationContext().getSharedPreferences(this.activity.getPackageName(), 0);
        String str_dailyLimitFlag = sharedPref.getString(str_key, "");
        if (!limitEnabled) {
            str_dailyLimitFlag = "bos";
        } else if (!sharedPref.getString("tarih", "").equals(dateStr) || str_dailyLimitFlag.equals("")) {
            if (!str_key.equals("kahvelimit") && !str_key.equals("tarotlimit")) {
                setDailyLimitFlag(str, dateStr, str_key);
            } else {
                // Missing points show a message and return '-' without storing anything, so the
                // next call tries again.
                if (getKftPoints().equals("bos")) {
                    showMessage(this.activity.getResources().getString(R.string.bir_sorn_uyg_kapa), "", 2);
                    return "-";
                }
                int kfkPuan = Integer.parseInt(getKftPoints());
                str_dailyLimitFlag = "5";
                str = "2";
                // Bands by points p: 1 to 2000 store and return '2'; 2001 to 5000 give '3'; 5001
                // to 20000 give '4'; 0 or less, or above 20000, give '5'. For example, 1500 gives
                // '2', 3000 gives '3' and 25000 gives '5'. Non-numeric points throw
                // NumberFormatException in the parse above.
                if (kfkPuan <= 0 || kfkPuan >= 2001) {
                    if (kfkPuan > 2000 && kfkPuan < 5001) {
                        setDailyLimitFlag("3", dateStr, str_key);
                        return "3";
                    }
                    if (kfkPuan > 5000 && kfkPuan < 20001) {
                        setDailyLimitFlag("4", dateStr, str_key);
                        return "4";
                    }
                    setDailyLimitFlag("5", dateStr, str_key);
                    return str_dailyLimitFlag;
                }
                setDailyLimitFlag("2", dateStr, str_key);
            }
            // Only ordinary keys and the 1 to 2000 band reach here, with str holding '1' or '2'
            // respectively, and that value becomes the result.
            str_dailyLimitFlag = str;
        }
        return str_dailyLimitFlag;
    }

    /**
     * 'mesaj_abone' holds a time in epoch milliseconds; the result is true only while the current
     * time is before it, so a missing entry (0) gives false.
     */
    public boolean isMessageSubscribed() {
        boolean whichbolean = false;
        long mesajAboneLong = this.activity.getApplicationContext().getSharedPreferences(this.activity.getPackageName(), 0).getLong("mesaj_abone", 0);
        if (Calendar.getInstance().getTimeInMillis() < mesajAboneLong) {
            whichbolean = true;
        }
        return whichbolean;
    }

    /**
     * True once setSlotGameAlertShown has run at least once.
     */
    public boolean hasSlotGameAlert() {
        return prefs.getInt("slotgamealert", 0) > 0;
    }
    /**
     * Reads the global 'auto_time' setting: 1 gives true, and any other value or a missing setting
     * gives false. The SDK check guards Settings.Global, which starts at API 17.
     */
    public boolean isAutoTimeEnabled() {
        boolean autoTime = false;
        try {
            if (Build.VERSION.SDK_INT >= 17 && Settings.Global.getInt(this.activity.getContentResolver(), "auto_time") == 1) {
                autoTime = true;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return autoTime;
    }

    /**
     * True once setPalmistryShown has run at least once.
     */
    public boolean hasPalmistryShown() {
        return prefs.getInt("palmistryExample", 0) > 0;
    }

    public boolean hasSlotTrial() {
        return prefs.getInt("slotdeneme", 0) > 0;
    }
    public boolean hasSampleFortune() {
        return prefs.getInt("falornek1", 0) > 0;
    }

    /**
     * True while 'snowMain' is 0 or 1, so it turns false after the second incrementSnowMain call.
     */
    public boolean shouldShowSnowIntro() {
        return prefs.getInt("snowMain", 0) < 2;
    }

    /**
     * Copies every entry of the 'reklam' prefs file into a map of strings via toString, whatever
     * type each was stored as, then looks up key.
     */
    public String getAdValue(String key) { //reklamlar
        String str_vale = "";
        try {
            Map<String, String> hashMap = new HashMap<>();
            for (Map.Entry<String, ?> entry : this.activity.getSharedPreferences("reklam", 0).getAll().entrySet()) {
                hashMap.put(entry.getKey(), entry.getValue().toString());
            }
            try {
                // A missing key makes hashMap.get return null; the toString call then throws
                // NullPointerException, which is caught, so the result stays ''.
                str_vale = hashMap.get(key).toString();
            } catch (NullPointerException e) {
            }
          } catch (Exception e2) {
            e2.printStackTrace();
        }
        return str_vale;
    }

    /**
     * Rounds up: with density 2.625, 10 dp gives ceil(26.25) = 27 px. Writes into the shared
     * static displayMetrics on each call.
     */
    public int convertDpToPx(int i) {
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return (int) Math.ceil((double) (((float) i) * displayMetrics.density));
    }

    /**
     * Passes an empty button label, so the dialog reads 'Tamam', and finishAfter true, so pressing
     * it finishes activity. i picks the dialog type as in showAlert.
     */
    public void showMessageFinish(String message, String buttonText, int i) {
        showAlert(message, "", i, 0, true);
    }

    /**
     * Appends without clearing: ages 15 to 89 (75 entries), the nine mdd strings and the three cns
     * strings. Calling it twice on the same lists duplicates every entry.
     */
    public void fillPickerLists(ArrayList<String> list_yas, ArrayList<String> list_depem, ArrayList<String> list_burc){
        for (int i = 15; i < 90; i++) {
            list_yas.add(Integer.toString(i));
        }
        list_depem.add(this.activity.getResources().getString(R.string.mdd_1));
        list_depem.add(this.activity.getResources().getString(R.string.mdd_2));
        list_depem.add(this.activity.getResources().getString(R.string.mdd_3));
        list_depem.add(this.activity.getResources().getString(R.string.mdd_4));
        list_depem.add(this.activity.getResources().getString(R.string.mdd_5));
        list_depem.add(this.activity.getResources().getString(R.string.mdd_6));
        list_depem.add(this.activity.getResources().getString(R.string.mdd_7));
        list_depem.add(this.activity.getResources().getString(R.string.mdd_8));
        list_depem.add(this.activity.getResources().getString(R.string.mdd_9));
        list_burc.add(this.activity.getResources().getString(R.string.cns_1));
        list_burc.add(this.activity.getResources().getString(R.string.cns_2));
        list_burc.add(this.activity.getResources().getString(R.string.cns_3));
    }

    /**
     * Default 'Tamam' button, no finish.
     */
    public void showMessage(String str_message, String str_title, int alertTipi) {
        showAlert(str_message, str_title, alertTipi, 0, false);
    }
    /**
     * Two parallel lists of 36 entries each: the link string at position i maps to the category
     * string at i.
     */
    public String findCategoryByLink(String str_link) {
        ArrayList<String> list_kategori = new ArrayList<>();
        ArrayList<String> list_link = new ArrayList<>();
        list_kategori.add(this.activity.getResources().getString(R.string.d_abla_gelen));
        list_kategori.add(this.activity.getResources().getString(R.string.mhbbt));
        list_kategori.add(this.activity.getResources().getString(R.string.dertler));
        list_kategori.add(this.activity.getResources().getString(R.string.iliski_hk));
        list_kategori.add(this.activity.getResources().getString(R.string.itiraflar));
        list_kategori.add(this.activity.getResources().getString(R.string.gicik_oldklariniz));
        list_kategori.add(this.activity.getResources().getString(R.string.en_sevdkleriniz));
        list_kategori.add(this.activity.getResources().getString(R.string.gzel_szler));
        list_kategori.add(this.activity.getResources().getString(R.string.ilginc_olaylar));
        list_kategori.add(this.activity.getResources().getString(R.string.havas_ilmi));
        list_kategori.add(this.activity.getResources().getString(R.string.gbelik));
        list_kategori.add(this.activity.getResources().getString(R.string.ozel_gun_mesajlari));
        list_kategori.add(this.activity.getResources().getString(R.string.gnaydnmsj));
        list_kategori.add(this.activity.getResources().getString(R.string.egitim));
        list_kategori.add(this.activity.getResources().getString(R.string.aile));
        list_kategori.add(this.activity.getResources().getString(R.string.evlilikler));
        list_kategori.add(this.activity.getResources().getString(R.string.arkliklar));
        list_kategori.add(this.activity.getResources().getString(R.string.durum));
        list_kategori.add(this.activity.getResources().getString(R.string.tarihte_bugn));
        list_kategori.add(this.activity.getResources().getString(R.string.resm_paylasm));
        list_kategori.add(this.activity.getResources().getString(R.string.komik_vid));
        list_kategori.add(this.activity.getResources().getString(R.string.orgu_dikis_nakis));
        list_kategori.add(this.activity.getResources().getString(R.string.kadn_hst));
        list_kategori.add(this.activity.getResources().getString(R.string.hayat_keske));
        list_kategori.add(this.activity.getResources().getString(R.string.cilt_bkm));
        list_kategori.add(this.activity.getResources().getString(R.string.gncl_hbr));
        list_kategori.add(this.activity.getResources().getString(R.string.bgn_nasil_his));
        list_kategori.add(this.activity.getResources().getString(R.string.komik_ilginc));
        list_kategori.add(this.activity.getResources().getString(R.string.ruya_ne_gordun));
        list_kategori.add(this.activity.getResources().getString(R.string.eger_sa));
        list_kategori.add(this.activity.getResources().getString(R.string.tavsiye_oneri));
        list_kategori.add(this.activity.getResources().getString(R.string.iyiki));
        list_kategori.add(this.activity.getResources().getString(R.string.bugun_dgm_gnm));
        list_kategori.add(this.activity.getResources().getString(R.string.siirler));
        list_kategori.add(this.activity.getResources().getString(R.string.ymk_tarif));
        list_kategori.add(this.activity.getResources().getString(R.string.platonik_ask));
        list_link.add(this.activity.getResources().getString(R.string.link1));
        list_link.add(this.activity.getResources().getString(R.string.link2));
        list_link.add(this.activity.getResources().getString(R.string.link3));
        list_link.add(this.activity.getResources().getString(R.string.link4));
        list_link.add(this.activity.getResources().getString(R.string.link5));
        list_link.add(this.activity.getResources().getString(R.string.link6));
        list_link.add(this.activity.getResources().getString(R.string.link7));
        list_link.add(this.activity.getResources().getString(R.string.link8));
        list_link.add(this.activity.getResources().getString(R.string.link9));
        list_link.add(this.activity.getResources().getString(R.string.link10));
        list_link.add(this.activity.getResources().getString(R.string.link11));
        list_link.add(this.activity.getResources().getString(R.string.link12));
        list_link.add(this.activity.getResources().getString(R.string.link13));
        list_link.add(this.activity.getResources().getString(R.string.link14));
        list_link.add(this.activity.getResources().getString(R.string.link15));
        list_link.add(this.activity.getResources().getString(R.string.link16));
        list_link.add(this.activity.getResources().getString(R.string.link17));
        list_link.add(this.activity.getResources().getString(R.string.link18));
        list_link.add(this.activity.getResources().getString(R.string.link19));
        list_link.add(this.activity.getResources().getString(R.string.link20));
        list_link.add(this.activity.getResources().getString(R.string.link21));
        list_link.add(this.activity.getResources().getString(R.string.link22));
        list_link.add(this.activity.getResources().getString(R.string.link23));
        list_link.add(this.activity.getResources().getString(R.string.link24));
        list_link.add(this.activity.getResources().getString(R.string.link25));
        list_link.add(this.activity.getResources().getString(R.string.link26));
        list_link.add(this.activity.getResources().getString(R.string.link27));
        list_link.add(this.activity.getResources().getString(R.string.link28));
        list_link.add(this.activity.getResources().getString(R.string.link29));
        list_link.add(this.activity.getResources().getString(R.string.link30));
        list_link.add(this.activity.getResources().getString(R.string.link31));
        list_link.add(this.activity.getResources().getString(R.string.link32));
        list_link.add(this.activity.getResources().getString(R.string.link33));
        list_link.add(this.activity.getResources().getString(R.string.link34));
        list_link.add(this.activity.getResources().getString(R.string.link35));
        list_link.add(this.activity.getResources().getString(R.string.link36));
        String str_category = "";
        // The loop does not stop at a match, so if two link resources are equal the later category
        // wins; a link with no match returns ''.
        for (int i = 0; i < list_link.size(); i++) {
            if (list_link.get(i).toString().equals(str_link)) {
                str_category = list_kategori.get(i).toString();
            }
        }
        return str_category;
    }

    /**
     * Reads versionCode from this app's own PackageInfo.
     */
    public int getVersionCode() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo.versionCode;
    }
    /**
     * Maps the points to a style string: up to 500, including 0 and negatives, gives 'tek'; 501 to
     * 2000 gives '#F8F8F8'; 2001 to 5000 gives '#C2FED5'; 5001 to 20000 gives 'pink'; above 20000
     * gives 'yellow'. For example, 800 gives '#F8F8F8'. Points stored as 'bos' make
     * Integer.valueOf throw. The first split here is at 500, unlike checkDailyLimit's at 2000.
     */
    public String getLevelColor() {
        String style = "tek";
        int keftepuanIntcolor = Integer.valueOf(getKftPoints());
        if (keftepuanIntcolor <= 0 || keftepuanIntcolor >= 501) {
            if (keftepuanIntcolor > 0 && keftepuanIntcolor < 501) {
                style = "#e3e3e3"; //gri
            } else if (keftepuanIntcolor <= 500 || keftepuanIntcolor >= 2001) {
                if (keftepuanIntcolor <= 2000 || keftepuanIntcolor >= 5001) {
                    if (keftepuanIntcolor <= 5000 || keftepuanIntcolor >= 20001) {
                        if (keftepuanIntcolor > 20000) {
                            style = "yellow";
                        }
                    } else {
                        style = "pink";
                    }
                } else {
                    style = "#C2FED5";
                }
            } else {
                style = "#F8F8F8"; //beyaz
            }
        } else {
            style = "tek";
        }
        return style;
    }

    /**
     * The negative button finishes activity. The neutral button opens the app's notification
     * settings on API 26 and up, or the app details screen below that, as a new task. If no screen
     * handles the intent, the ActivityNotFoundException is swallowed.
     */
    public void showLiveFortuneNotice(){
        LovelyStandardDialog lovelyStandardDialog = new LovelyStandardDialog(this.activity, LovelyStandardDialog.ButtonLayout.VERTICAL);
        lovelyStandardDialog.setTopColorRes(R.color.ana_mor_acik).setButtonsColorRes(R.color.kirmizi).setIcon(R.drawable.appikonyenikucuk).setTitle(this.activity.getResources().getString(R.string.canli_fal_bild_title)).setMessage(this.activity.getResources().getString(R.string.canli_fal_bild_content)).setNegativeButton(this.activity.getResources().getString(R.string.up), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        }).setNeutralButton(this.activity.getResources().getString(R.string.uygulama_bld_allow), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent ayarlar = new Intent();

                    // Settings.ACTION_APP_NOTIFICATION_SETTINGS exists from API 26 (O), hence the
                    // fallback to the details screen on older devices.
                    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O ) {
                        ayarlar.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        ayarlar.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());

                    }
                    else {
                        ayarlar.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        ayarlar.addCategory(Intent.CATEGORY_DEFAULT);
                        ayarlar.setData(Uri.parse("package:" + activity.getPackageName()));

                    }
                    ayarlar.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(ayarlar);
                } catch (ActivityNotFoundException e) {
                }}
        });

        lovelyStandardDialog.show();
    }

    /**
     * Same settings shortcut as showLiveFortuneNotice, without finishing. The negative button
     * stores 'gostermebirdaha' under 'alertfalgosterbildirim', and the positive button's listener
     * is empty.
     */
    public void showAppUpdateNotice() {
        LovelyStandardDialog lovelyStandardDialog = new LovelyStandardDialog(this.activity, LovelyStandardDialog.ButtonLayout.VERTICAL);
        lovelyStandardDialog.setTopColorRes(R.color.ana_mor_acik).setButtonsColorRes(R.color.kirmizi).setIcon(R.drawable.appikonyenikucuk).setTitle(this.activity.getResources().getString(R.string.uygulama_bld_title)).setMessage(this.activity.getResources().getString(R.string.uygulama_bld_content)).setNegativeButton(this.activity.getResources().getString(R.string.gstrme_bir_dh), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveString("alertfalgosterbildirim","gostermebirdaha");
            }
        }).setNeutralButton(this.activity.getResources().getString(R.string.uygulama_bld_allow), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent ayarlar = new Intent();

                    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O ) {
                        ayarlar.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        ayarlar.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());

                    }
                    else {
                        ayarlar.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        ayarlar.addCategory(Intent.CATEGORY_DEFAULT);
                        ayarlar.setData(Uri.parse("package:" + activity.getPackageName()));

                    }
                    ayarlar.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(ayarlar);
                } catch (ActivityNotFoundException e) {
                }}
        });
        lovelyStandardDialog.setPositiveButton(this.activity.getResources().getString(R.string.uyg_simdi_degil), new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        lovelyStandardDialog.show();

    }

    /**
     * Instance twin of the static showNoInternetAlert, with the same status check and the same
     * finishing guards.
     */
    public void showNoInternetDialog(final Activity activity) {
        ConnectionChecker connectionChecker = new ConnectionChecker(activity);
        if (connectionChecker.status != 1) {
            try {
                AppDialogBuilder appDialogBuilder = new AppDialogBuilder(activity);
                appDialogBuilder.withType(2).withCancelable(true).withMessage(activity.getResources().getString(R.string.no_int_connect)).withConfirmButton("Tamam", new AppDialogBuilder.OnButtonClickListener() {

                    @Override
                    public void onClick(AppDialogBuilder nd2) {
                        try {
                            if (!activity.isFinishing()) {
                                nd2.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                if (!activity.isFinishing()) {
                    try {
                        appDialogBuilder.show();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }


    }

    /**
     * show creates a fresh dialog, stores it in the static field and shows it; hide dismisses the
     * stored dialog and sets the field to null. A second show before a hide replaces the
     * reference, so only the newer dialog can be hidden here. A hide with nothing stored throws on
     * equals and is caught by the outer catch.
     */
    public static void showLoading(String str_message, boolean show, Activity activity2) {
        try {
            if (show) {
                sharedLoadingDialog = new ProgressDialog(activity2);
                if (!sharedLoadingDialog.equals(null)) {
                    sharedLoadingDialog.setCancelable(true);
                    sharedLoadingDialog.setCanceledOnTouchOutside(false);
                    sharedLoadingDialog.setMessage(str_message);
                    if (activity2 != null) {
                        try {
                            sharedLoadingDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (!sharedLoadingDialog.equals(null)) {
                try {
                    sharedLoadingDialog.dismiss();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                sharedLoadingDialog = null;
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Keeps the new player in mediaPlayer. A freshly created player is not yet playing, so the
     * check passes and playback starts. The completion listener releases that player, and the
     * field still points to it afterwards.
     */
    public void playMediaOnce(Activity activity, int soundId){
        try {
            mediaPlayer = MediaPlayer.create(activity,soundId);
            if(!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
            }

        }catch(IllegalStateException e2){
            e2.printStackTrace();
        }
    }

    /**
     * alertTipi picks the AppDialogBuilder type: 1 gives 3, 2 gives 0, 3 gives 2, and any other
     * value gives 3. An empty str_button becomes 'Tamam'. The confirm button dismisses the dialog
     * unless activity is finishing, then finishes activity when finishAfter is set.
     */
    public void showAlert(String str_message, String str_button, int alertTipi, int option, final boolean finishAfter) {
        final String message = str_message;
        int tip = 2;
        if (alertTipi == 1) {
            tip = 3;
        } else if (alertTipi == 2) {
            tip = 0;
        } else if (alertTipi != 3) {
            tip = 3;
        }
        String str_render_left_button = str_button.equals("") ? "Tamam" : str_button;
        AppDialogBuilder ndialog = new AppDialogBuilder(this.activity);
        ndialog.withType(tip)
                .withCancelable(true)
                .withMessage(message)
                .withConfirmButton(str_render_left_button, new AppDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(AppDialogBuilder nd) {
                        try {
                            // Here activity is the helper's field, since this method has no
                            // parameter of that name.
                            if (!activity.isFinishing()) {
                                nd.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (finishAfter) {
                            activity.finish();
                        }
                    }
                });

        if (!this.activity.isFinishing()) {
            try {
                ndialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same type mapping and button label as showAlert. On confirm with finishmain, it starts
     * MainActivity with CLEAR_TOP and CLEAR_TASK but does not finish activity itself.
     */
    public void showAlertAndOpenMain(String str_message, String str_button, int alertTipi, int option, final boolean finishmain) {
        final String message = str_message;
        int tip = 2;
        if (alertTipi == 1) {
            tip = 3;
        } else if (alertTipi == 2) {
            tip = 0;
        } else if (alertTipi != 3) {
            tip = 3;
        }
        String str_render_left_button = str_button.equals("") ? "Tamam" : str_button;
        AppDialogBuilder ndialog = new AppDialogBuilder(this.activity);
        ndialog.withType(tip)
                .withCancelable(true)
                .withMessage(message)
                .withConfirmButton(str_render_left_button, new AppDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(AppDialogBuilder nd) {
                        try {
                            if (!activity.isFinishing()) {
                                nd.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (finishmain) {
                            Intent newIntent = new Intent(activity, MainActivity.class);
                            newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            activity.startActivity(newIntent);
                        }

                    }
                });

        if (!this.activity.isFinishing()) {
            try {
                ndialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An empty or missing value reads as '0', which lets changePrefCounter parse it directly.
     */
    public String getPrefOrZero(String str_key) {
        String str_value = this.activity.getApplicationContext().getSharedPreferences(this.activity.getPackageName(), 0).getString(str_key, "");
        if (str_value.equals("")) {
            return "0";
        }
        return str_value;
    }
    /**
     * A missing key gives '' rather than null.
     */
    public String getPrefOrEmpty(String str_key) {
        String str_value = this.activity.getApplicationContext().getSharedPreferences(this.activity.getPackageName(), 0).getString(str_key, "");
        if (str_value.equals("")) {
            return "";
        }
        return str_value;
    }
    /**
     * An empty or missing value reads as the sentinel 'bos', the same one getKftPoints and
     * getProfilePhoto use.
     */
    public String getPrefOrDefault(String str_key) {
        String str_value = this.activity.getApplicationContext().getSharedPreferences(this.activity.getPackageName(), 0).getString(str_key, "");
        if (str_value.equals("")) {
            return "bos";
        }
        return str_value;
    }

    /**
     * 'bos' tells callers that no points were stored. checkDailyLimit shows a message on it, while
     * getLevelColor's parse would throw.
     */
    public String getKftPoints() {
        String str_value = this.activity.getApplicationContext().getSharedPreferences(this.activity.getPackageName(), 0).getString("kftpuan", "");
        if (str_value.equals("")) {
            return "bos";
        }
        return str_value;
    }

    public String getIntention() {
        SharedPreferences sharedPref = this.activity.getApplicationContext().getSharedPreferences(this.activity.getPackageName(), 0);
        String str_value = sharedPref.getString("niyetim", "");
        if (!str_value.equals("")) {
            return str_value;
        }
        return "";
    }

    public String getToken() {
        return prefs.getString("token", "");
    }

    /**
     * Day, month and four-digit year separated by dots, in the default time zone;
     * checkDailyLimit's dateStr comparisons depend on callers using one format consistently.
     */
    public String getCurrentDate() {
        return new SimpleDateFormat("dd.MM.yyyy").format(new Date());
    }
    /**
     * The month appears as its abbreviated name in the default locale, so the output changes with
     * the device language.
     */
    public String getFormattedDate() {
        Calendar now = Calendar.getInstance();
        return new SimpleDateFormat("dd-MMM-yyyy").format(now.getTime());
    }
    public String getEmptyValue(boolean load) {
        if (load) {
            return "";
        } else {
            return "";
        }
    }

    public String getCreditCountString() {
        return String.valueOf(getCreditCount());
    }

    /**
     * -1 marks 'never set' and stays distinct from a real count of 0.
     */
    public int getCreditCount() {
        return prefs.getInt(creditKey, -1);
    }

    public String getInstantFortuneCount() {
        return prefs.getString("anlikfalsayi", "");
    }

    /**
     * An empty value reads as '1'.
     */
    public String getLikeCount() {
        String str_value = prefs.getString("begendirsayi", "");
        if (str_value.equals("")) {
            return "1";
        }
        return str_value;
    }

    public String getProfilePhoto() {
        String str_value = this.activity.getApplicationContext().getSharedPreferences(this.activity.getPackageName(), 0).getString("profilfoto", "");
        if (str_value.equals("")) {
            return "bos";
        }
        return str_value;
    }

    public String getSpecialFortuneInfo() {
        String str_value = this.activity.getApplicationContext().getSharedPreferences(this.activity.getPackageName(), 0).getString("ozelfalbilgi", "");
        if (str_value.equals("")) {
            return "";
        }
        return str_value;
    }

    public boolean getBooleanPref(String name) {
        return prefs.getBoolean(name, false);
    }

    /**
     * burc and burcsimgec are parallel 20-entry arrays in the same order as buildSmileySpannable's
     * checks, so the icon in cell i inserts the code that later renders as that icon. Tapping a
     * cell appends the code with a space on each side and closes the picker, e.g. 'hi' plus cell 5
     * gives 'hi :) '.
     */
    public void showSmileyPicker(EditText mesajyaz) {
        final EditText messageinput_local = mesajyaz;
        final Integer[] burc = {Integer.valueOf(R.drawable.smile_aglama), Integer.valueOf(R.drawable.smile_bayangulucuk), Integer.valueOf(R.drawable.smile_dil), Integer.valueOf(R.drawable.smile_dusunceli), Integer.valueOf(R.drawable.smile_gozkirp), Integer.valueOf(R.drawable.smile_gulucuk), Integer.valueOf(R.drawable.smile_kahkaha), Integer.valueOf(R.drawable.smile_melek), Integer.valueOf(R.drawable.smile_opucuk), Integer.valueOf(R.drawable.smile_sapsal), Integer.valueOf(R.drawable.smile_saskin), Integer.valueOf(R.drawable.smile_sersem), Integer.valueOf(R.drawable.smile_seytan), Integer.valueOf(R.drawable.smile_sinirli), Integer.valueOf(R.drawable.smile_sinsi), Integer.valueOf(R.drawable.smile_terleme), Integer.valueOf(R.drawable.smile_utangac), Integer.valueOf(R.drawable.smile_uyku), Integer.valueOf(R.drawable.smile_uzgun), Integer.valueOf(R.drawable.smile_yilbasi)};
        final String[] burcsimgec = {":,,(", ")9", ")p", "(??", ";)", ":)", ":D", "O:-)", ":@", ":_S)", ":O", ":S", "3)", ",:_", ":,)", ":,,)", ":o)", "zz:|", ":(", ":p)"};
        Arrays.asList(burc);
        this.inflater = (LayoutInflater) this.activity.getSystemService("layout_inflater");
        View acilanadapter = this.inflater.inflate(R.layout.adapter_smile, (ViewGroup) null);
        GridView gridView = (GridView) acilanadapter.findViewById(R.id.smilegrid);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                // setText replaces the whole text and resets the cursor; the Auto variant below
                // moves it back to the end.
                String newstr = messageinput_local.getText().toString() + " " + burcsimgec[i].toString() + " ";
                messageinput_local.setText(newstr);
                // smileDialog is assigned before the dialog is shown, so by the time any tap
                // arrives it refers to this picker's dialog.
                AppHelper.this.smileDialog.dismiss();
            }
        });
        gridView.setAdapter(new SmileAdapter(this.activity, burc));
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setView(acilanadapter);
        builder.setPositiveButton(this.activity.getResources().getString(R.string.kapat2), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        this.smileDialog = builder.create();
        try {
            this.smileDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same picker for AutoResizeEditText, with the close label taken from R.string.close.
     */
    public void showSmileyPickerAuto(AutoResizeEditText mesajyaz) {
        final AutoResizeEditText editSelf = mesajyaz;
        final Integer[] burc = {Integer.valueOf(R.drawable.smile_aglama), Integer.valueOf(R.drawable.smile_bayangulucuk), Integer.valueOf(R.drawable.smile_dil), Integer.valueOf(R.drawable.smile_dusunceli), Integer.valueOf(R.drawable.smile_gozkirp), Integer.valueOf(R.drawable.smile_gulucuk), Integer.valueOf(R.drawable.smile_kahkaha), Integer.valueOf(R.drawable.smile_melek), Integer.valueOf(R.drawable.smile_opucuk), Integer.valueOf(R.drawable.smile_sapsal), Integer.valueOf(R.drawable.smile_saskin), Integer.valueOf(R.drawable.smile_sersem), Integer.valueOf(R.drawable.smile_seytan), Integer.valueOf(R.drawable.smile_sinirli), Integer.valueOf(R.drawable.smile_sinsi), Integer.valueOf(R.drawable.smile_terleme), Integer.valueOf(R.drawable.smile_utangac), Integer.valueOf(R.drawable.smile_uyku), Integer.valueOf(R.drawable.smile_uzgun), Integer.valueOf(R.drawable.smile_yilbasi)};
        final String[] burcsimgec = {":,,(", ")9", ")p", "(??", ";)", ":)", ":D", "O:-)", ":@", ":_S)", ":O", ":S", "3)", ",:_", ":,)", ":,,)", ":o)", "zz:|", ":(", ":p)"};
        Arrays.asList(burc);
        this.inflater = (LayoutInflater) this.activity.getSystemService("layout_inflater");
        View acilanadapter = this.inflater.inflate(R.layout.adapter_smile, (ViewGroup) null);
        GridView gridView = (GridView) acilanadapter.findViewById(R.id.smilegrid);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                String newstr = editSelf.getText().toString() + " " + burcsimgec[i].toString() + " ";
                editSelf.setText(newstr);
                // Posted so the selection moves after the view has processed the new text, leaving
                // the cursor after the appended code.
                editSelf.post(new Runnable() {

                    @Override
                    public void run() {
                        editSelf.setSelection(editSelf.getText().length());
                    }
                });
                AppHelper.this.smileDialog.dismiss();
            }
        });
        gridView.setAdapter(new SmileAdapter(this.activity, burc));
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setView(acilanadapter);
        builder.setPositiveButton(this.activity.getResources().getString(R.string.close), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        this.smileDialog = builder.create();
        try {
            this.smileDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Feeds the picker grid one icon per entry of icons. getItem and getItemId return fixed
     * values, so the click listener works from the position alone.
     */
    public class SmileAdapter extends BaseAdapter {
        public Context context;
        public final Integer[] icons;
        public SmileAdapter(Context context2, Integer[] datac) {
            this.context = context2;
            this.icons = datac;
        }

        @Override
        public int getCount() {
            return this.icons.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
            // Inflates a cell only when the grid offers no recycled view, then sets the icon for
            // position either way.
            if (convertView == null) {
                new View(this.context);
                convertView = inflater.inflate(R.layout.adapter_smile_simgeler, (ViewGroup) null);
            }
            ((ImageView) convertView.findViewById(R.id.burcimge)).setImageResource(this.icons[position].intValue());
            return convertView;
        }
    }

    /**
     * Same show/hide and cancel-listener logic as showTaskProgress, but bound to the helper's own
     * activity, and the cancel toast is always shown.
     */
    public void handleProgressDialog(int key, String message, boolean cancelTask, AsyncTask asyncTask, int finishOnCancel) {
        if (key == 1) {
            try {
                if (!this.progressDialog.equals(null)) {
                    this.progressDialog.setCancelable(true);
                    this.progressDialog.setProgressStyle(0);
                    this.progressDialog.setCanceledOnTouchOutside(false);
                    this.progressDialog.setMessage(message);
                    if (this.activity != null) {
                        try {
                            this.progressDialog.show();
                        } catch (Exception e) {
                        }
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } else if (this.progressDialog.isShowing()) {
            try {
                this.progressDialog.dismiss();
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
        try {
            this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    try {
                        AsyncTask task = asyncTask;
                        if (task != null && cancelTask) {
                            task.cancel(true);
                        }
                    } catch (Exception e) {
                    }
                    Toast.makeText(activity, activity.getResources().getString(R.string.islem_iptl_edildi), Toast.LENGTH_LONG).show();
                    if (finishOnCancel == 1) {
                        activity.finish();
                    }

                }
            });
        } catch (Exception e5) {
            e5.printStackTrace();
        }
    }

    /**
     * Resets the button to a visible, enabled, clickable 'Gönder' state.
     */
    public void styleSendButton(Button visibilitytxt) {
        visibilitytxt.setText("Gönder");
        visibilitytxt.setClickable(true);
        visibilitytxt.setEnabled(true);
        visibilitytxt.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the font asset once per call and applies it in order. A failure stops the loop, e.g. a
     * null at index 1 leaves index 0 styled and index 2 unchanged.
     */
    public void applySegoeFont(TextView... views) {
        try {
            Typeface typeface = Typeface.createFromAsset(this.activity.getAssets(), "fonts/segoeyazi.ttf");
            for (int i = 0; i < views.length; i++) {
                views[i].setTypeface(typeface);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isLive picks the fallback drawable: the live-stream icon when true, the plain one when
     * false. A non-empty MainActivity.userBadge is fetched from the userbadges path while skipping
     * the memory-cache lookup; an empty one shows the fallback, and with no MainActivity the image
     * is left as it was. Any exception also falls back.
     */
    public void loadBadgeImage(ImageView kokartigosterim, final Activity hostActivity, boolean isLive) {
        final boolean usepng = isLive;
        int defaultId = R.drawable.fal_sayfa_top_icon_canli_yayin;
        if (!usepng) {
            defaultId = R.drawable.fal_sayfa_top_icon;
        }
        try {
            if (MainActivity.getInstance() != null) {
                if (!MainActivity.getInstance().userBadge.equals("")) {
                    Picasso.get().load(MainActivity.SITE_URL + "/resimler/userbadges/" + MainActivity.getInstance().userBadge).memoryPolicy(MemoryPolicy.NO_CACHE).into(kokartigosterim);
                } else {
                    kokartigosterim.setImageResource(defaultId);
                }
            }
        } catch (Exception e) {
            kokartigosterim.setImageResource(defaultId);
            e.printStackTrace();
        }
        // The click listener is set whatever happened above, so the badge info message is
        // available even when only the fallback icon shows.
        kokartigosterim.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                AppHelper.this.showMessage(hostActivity.getResources().getString(R.string.badge_info_message), "", 2);
            }
        });
    }

    /**
     * Same fetch as loadBadgeImage but without a fallback image: an empty badge or a missing
     * MainActivity leaves the view unchanged.
     */
    public void loadBadgeImageSimple(ImageView kokartigosterim, final Activity hostActivity) {
        try {
            if (MainActivity.getInstance() != null && !MainActivity.getInstance().userBadge.equals("")) {
                Picasso.get().load(MainActivity.SITE_URL + "/resimler/userbadges/" + MainActivity.getInstance().userBadge).memoryPolicy(MemoryPolicy.NO_CACHE).into(kokartigosterim);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        kokartigosterim.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                AppHelper.this.showMessage(hostActivity.getResources().getString(R.string.badge_info_message), "", 2);
            }
        });
    }

    /**
     * 'Evet' calls cancel(true) on asyncTask; a null task would throw there, so callers must pass
     * a live one.
     */
    public void showCancelConfirm(final AsyncTask asyncTask) {
        AlertDialog.Builder cancelConfirmDialog = new AlertDialog.Builder(this.activity);
        cancelConfirmDialog.setTitle(this.activity.getResources().getString(R.string.islem_iptal_emin));
        cancelConfirmDialog.setPositiveButton("Evet", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                asyncTask.cancel(true);
            }
        });
        cancelConfirmDialog.setNegativeButton(this.activity.getResources().getString(R.string.no_string), null);
        cancelConfirmDialog.create().show();
    }

    /**
     * Checks asyncTask 25 seconds later and cancels it only if it is still RUNNING; a task that
     * has finished or never started is left alone. With alertOnTimeout 1, the helper also shows
     * alert_8 as a type-2 alert.
     */
    public void scheduleTaskTimeout(int key, final AsyncTask asyncTask, final int alertOnTimeout) {
        // The no-argument Handler binds to the calling thread's Looper, so this must be called
        // from a thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (asyncTask.getStatus() == AsyncTask.Status.RUNNING) {
                    asyncTask.cancel(true);
                    if (alertOnTimeout == 1) {
                        try {
                            AppHelper appHelper = AppHelper.this;
                            appHelper.showAlert(appHelper.activity.getResources().getString(R.string.alert_8), "", 2, 0, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, 25000);
    }

    /**
     * Settings.Secure.ANDROID_ID for this device, read through activity's content resolver.
     */
    public String getAndroidId(){
        return android.provider.Settings.Secure.getString(activity.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

    /**
     * Sends the exception to Crashlytics as a non-fatal report; nothing is thrown or shown to the
     * user.
     */
    public void reportException(final Exception exceptionError) {
        FirebaseCrashlytics.getInstance().recordException(exceptionError);
    }
}
