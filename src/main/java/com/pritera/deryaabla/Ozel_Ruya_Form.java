/*
 * Activity that collects a free-text entry, a choice from awakeningSpinner and a profile string
 * built in a popup, then posts them to the server together with order, credit and coupon data.
 * onCreate reads the launch extras and wires the views. The send button checks the inputs and asks
 * for confirmation before starting RuyaGonder. RuyaGonder does the HTTP POST in the background
 * and, on a "1" reply, deducts credit and calls showResultDialog, which returns RESULT_OK and
 * closes the screen. The coupon path runs from initView to showCouponDialog, submitCoupon and
 * sendCouponCode, and changes credit and the coupon fields that RuyaGonder later sends.
 */
package com.pritera.deryaabla;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.loopj.android.http.RequestParams;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import unnamed.UserInfo;
import valvara.OzelRuyaBildirimServis;
import unnamed.EventLogger;
import com.loopj.android.http.AsyncHttpClient;
import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

/**
 * All fields are public and mutable. The UI handlers, the coupon HTTP callback and RuyaGonder
 * share them, so the credit and coupon values sent are whatever they hold when the user confirms.
 */
public class Ozel_Ruya_Form extends AppCompatActivity {
    public Spinner awakeningSpinner;
    /**
     * These two adapters are built in setupSpinners and attached in onCreate to spinners inside
     * the info popup, not to spinners in the main layout.
     */
    public ArrayAdapter<String> ageAdapter,medicalStatusAdapter;
    /**
     * Spinner positions index these lists directly, so each list must stay in the same order as
     * the adapter that shows it.
     */
    public ArrayList<String> ages=new ArrayList<String>();
    public ArrayList<String> medicalStatuses=new ArrayList<String>();
    public Button sendButton, infoButton;
    public AlertDialog infoDialog,confirmDialog;
    /**
     * Set to 1 by any failure in RuyaGonder or its post-processing; onPostExecute shows one error
     * message and resets it to 0.
     */
    public int errorFlag=0;
    /**
     * result holds the server's "veri" value from the last parse; it is a field, so a failed parse
     * leaves the previous value or null. region is the "bolge" launch extra.
     */
    public String result,region;
    public RelativeLayout couponLayout;
    public ImageView couponImage;
    public TextView couponText, creditText;
    public EditText couponCodeEdit;
    public LayoutInflater inflater;
    public ArrayAdapter<String> awakeningAdapter,genderAdapter;
    public SharedPreferences prefs;
    public String orderId;
    public EditText dreamText;
    public ArrayList<String> awakeningOptions=new ArrayList<String>();
    public ArrayList<String> genders=new ArrayList<String>();
    /**
     * Only istikharaDreamType is compared against region; any other region value gets the default
     * titles.
     */
    public String normalDreamType="normalruya";
    public String istikharaDreamType="istihareruya";
    public AppHelper apiHelper;
    public Tracker tracker;
    /**
     * permitAll policy, applied to the background thread in doInBackground before network I/O.
     */
    public StrictMode.ThreadPolicy threadPoicy= new StrictMode.ThreadPolicy.Builder().permitAll().build();
    /**
     * When true, the send marks sipid as a free order and no credit is deducted after success; it
     * is reset to false after every successful send.
     */
    public boolean free=false;
    /* for coupon code */
    public int generalCoupon = 0,couponUsed = 0;
    /**
     * couponRate stays "0.0" and couponCode stays empty until the server accepts a coupon.
     * RuyaGonder sends these defaults unchanged.
     */
    public String couponCode = "", couponRate = "0.0";
    /**
     * Set after any successful coupon HTTP response, accepted or not. From then on sendCouponCode
     * no longer disables the coupon views before sending.
     */
    public boolean couponApplied = false;
    /**
     * Static accessors taking the instance explicitly; they just read or write credit and free,
     * and the setters return the assigned value.
     */
    public static int getCredit(Ozel_Ruya_Form get){
        return get.credit;
    }
    public static boolean isFree(Ozel_Ruya_Form get){
        return get.free;
    }
    public static int setCredit(Ozel_Ruya_Form set, int set2){
        return set.credit = set2;
    }
    public static boolean setFree(Ozel_Ruya_Form set, boolean set2){
        return set.free = set2;
    }
    /**
     * Credit cost of this send. It starts from the "kredi" extra (default 19) and is lowered by an
     * accepted coupon before RuyaGonder sends it and deducts it.
     */
    public int credit;
    /**
     * Builds the screen. The order matters: setupSpinners must run before the popup spinners get
     * medicalStatusAdapter, ageAdapter and genderAdapter, and initView must run before the coupon
     * views are used.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_ozel_ruya_form);
        apiHelper=new AppHelper(this);
        apiHelper.showNoInternetDialog(this);
        String packageName = this.getPackageName();
        this.prefs = this.getApplicationContext().getSharedPreferences(packageName, Context.MODE_PRIVATE);
        tracker = ((AnalyticsApplication) Ozel_Ruya_Form.this.getApplication()).getTracker();
        tracker.setScreenName(getResources().getString(R.string.oz_26));
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        infoButton=findViewById(R.id.bilgiler);
        // The launching intent must carry an extras bundle with "bolge" and "siparis", because
        // region is dereferenced right below.
        region=getIntent().getExtras().getString("bolge");
        dreamText=findViewById(R.id.ruyatext);
        orderId = getIntent().getExtras().getString("siparis");
        free = getIntent().getBooleanExtra("ucretsizmi",false);
        credit = getIntent().getIntExtra("kredi",19);
        ActionBar actionBar = getSupportActionBar();
        // An istikhara region sets its own title and a different hint on dreamText; every other
        // region only changes the title.
        if (region.equals(istikharaDreamType)){
            actionBar.setTitle(getResources().getString(R.string.oz_22));
            actionBar.setSubtitle(getResources().getString(R.string.oz_23));
            dreamText.setHint(getResources().getString(R.string.oz_24));
        }else{
            actionBar.setTitle(getResources().getString(R.string.oz_25));
            actionBar.setSubtitle(getResources().getString(R.string.oz_23));
        }
        try {
            // Clears the notification posted under id 105. Failures are only logged, so the screen
            // still opens.
            NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nMgr.cancel(105);
        }catch (Exception er){
            er.printStackTrace();
        }
        // Restores the profile string saved by the popup's OK button. That matters because sending
        // is blocked while infoButton still shows the oz_17 text.
        if (!apiHelper.getSpecialFortuneInfo().equals("")){
            infoButton.setText(apiHelper.getSpecialFortuneInfo());
        }
        inflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // The popup is inflated here but shown only when infoButton is tapped; its spinners and
        // name field are captured by the handlers below.
        View popUpView = inflater.inflate(R.layout.ozel_fal_alert, null);
        awakeningSpinner = findViewById(R.id.ruyasaati);
        setupSpinners();
        final Spinner medicalStatusSpinner = popUpView.findViewById(R.id.medenihalspin);
        final Spinner ageSpinner = popUpView.findViewById(R.id.yasspin);
        final Spinner genderSpinner=popUpView.findViewById(R.id.cinsspin);
        sendButton = findViewById(R.id.gonder);
        initView();
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Checks run in order and stop at the first failure. The text needs at least 2
                 // characters, the profile must no longer read oz_17, and the awakening choice
                 // must not be position 0 (the first oz_1 entry).
                 if (dreamText.getText().length()<2){
                    apiHelper.showAlert(getResources().getString(R.string.oz_16), "",2,0,false);
                }else if (infoButton.getText().equals(getResources().getString(R.string.oz_17)))
                 {
                     apiHelper.showAlert(getResources().getString(R.string.oz_18), "",2,0,false);
                }else if (awakeningSpinner.getSelectedItemPosition()==0){
                     apiHelper.showAlert(getResources().getString(R.string.oz_19), "",2,0,false);
                }else {
                     AlertDialog.Builder builder = new AlertDialog.Builder(Ozel_Ruya_Form.this);
                     builder.setTitle(getResources().getString(R.string.oz_20));
                     builder.setPositiveButton(getResources().getString(R.string.oz_21), new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int which) {
                             // Reloads the button from stored profile info just before sending,
                             // since RuyaGonder reads infoButton's text as the "bilgiler"
                             // parameter.
                             infoButton.setText(apiHelper.getSpecialFortuneInfo());
                             new RuyaGonder().execute();
                         }
                     });
                     builder.setNegativeButton(getResources().getString(R.string.up), new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int which) {
                             confirmDialog.dismiss();
                         }
                     });
                     confirmDialog = builder.create();
                     confirmDialog.show();
                 }
            }
        });
        final EditText nameEdit = popUpView.findViewById(R.id.ad);
        medicalStatusSpinner.setAdapter(medicalStatusAdapter);
        ageSpinner.setAdapter(ageAdapter);
        genderSpinner.setAdapter(genderAdapter);
        try {
            // Shows the notice only when notifications are disabled and the
            // "alertfalgosterbildirim" preference is not "gostermebirdaha"; any exception is only
            // logged.
            if (!NotificationManagerCompat.from(this).areNotificationsEnabled() && !apiHelper.getPrefOrEmpty("alertfalgosterbildirim").equals("gostermebirdaha")) {
                apiHelper.showAppUpdateNotice();
            }
        }catch (Exception ert){
            ert.printStackTrace();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(Ozel_Ruya_Form.this);
        builder.setTitle(getResources().getString(R.string.canli_6));
        builder.setView(popUpView);
        infoDialog = builder.create();
        final Button oktamamBtn = popUpView.findViewById(R.id.tamam);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoDialog.show();
            }
        });
        oktamamBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The name must have at least 2 characters. Otherwise a message is shown and the
               // popup stays open.
               if (nameEdit.length()<2){
                  apiHelper.showMessage(getResources().getString(R.string.anlik_3),"Tamam",2);
                }else {
                   infoDialog.dismiss();
                   // Joins name, status, gender and age with single spaces, for example "X" plus
                   // spinner positions 0,0,0 gives "X " + mdd_1 + " " + oz_14 + " 15". The same
                   // string is shown on the button and saved, so the next onCreate restores it.
                   infoButton.setText(nameEdit.getText() + " " +
                           medicalStatuses.get(medicalStatusSpinner.getSelectedItemPosition()).toString() + " "
                           + genders.get(genderSpinner.getSelectedItemPosition()).toString()
                           + " " + ages.get(ageSpinner.getSelectedItemPosition()).toString());
                   apiHelper.setSpecialFortuneInfo(nameEdit.getText() + " " +
                           medicalStatuses.get(medicalStatusSpinner.getSelectedItemPosition()).toString() + " "
                           + genders.get(genderSpinner.getSelectedItemPosition()).toString()
                           + " " + ages.get(ageSpinner.getSelectedItemPosition()).toString());
               }
            }
        });
    }
    /**
     * Sends the form in the background. onPreExecute shows progress, doInBackground POSTs and
     * parses the reply, and onPostExecute handles success or error on the UI thread.
     */
    public class RuyaGonder extends AsyncTask<String, Void, String> {
        @Override
        public void onPreExecute() {
            apiHelper.handleProgressDialog(1,getResources().getString(R.string.ozel_rya1),false,this,1);
        }
        @Override
        public String doInBackground(String... arg0) {
            // Applies the permit-all policy to this worker thread before any network call.
            StrictMode.setThreadPolicy(threadPoicy);
            String veri = null;
            try {
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("islem", "gonder"));
                nameValuePairs.add(new BasicNameValuePair("bolge", region));
                // The spinner position indexes awakeningOptions directly, so the option text
                // itself, not its index, is sent.
                String uyanma = awakeningOptions.get(awakeningSpinner.getSelectedItemPosition()).toString();
                nameValuePairs.add(new BasicNameValuePair("uyanma", uyanma));
                String bilgi = infoButton.getText().toString();
                nameValuePairs.add(new BasicNameValuePair("bilgiler", bilgi));
                String kullanici = (new UserInfo(Ozel_Ruya_Form.this)).username;
                nameValuePairs.add(new BasicNameValuePair("kullanici", kullanici));
                String sipid = orderId;
                nameValuePairs.add(new BasicNameValuePair("siparisid", sipid));
                String ruya = dreamText.getText().toString();
                nameValuePairs.add(new BasicNameValuePair("ruya", ruya));
                String pushid = apiHelper.getToken();
                nameValuePairs.add(new BasicNameValuePair("pushid", pushid));
                // Sends the current credit, which is already reduced if a coupon was accepted
                // earlier.
                String krediSayisi = String.valueOf(getCredit(Ozel_Ruya_Form.this));
                nameValuePairs.add(new BasicNameValuePair("kredi", krediSayisi));
                String isCouponUsed = String.valueOf(couponUsed);
                nameValuePairs.add(new BasicNameValuePair("isCouponUsed", isCouponUsed));
                nameValuePairs.add(new BasicNameValuePair("couponCode", couponCode));
                nameValuePairs.add(new BasicNameValuePair("couponRate", couponRate));
                new EventLogger();
                nameValuePairs.add(new BasicNameValuePair("couponType", "ozelruya"));
                nameValuePairs.add(new BasicNameValuePair("isGeneralCoupon", String.valueOf(generalCoupon)));
                // Both "siparisid" and "sipid" are sent. "sipid" carries "ucretsizfal" instead of
                // the order id when free is true.
                if (isFree(Ozel_Ruya_Form.this)){
                    nameValuePairs.add(new BasicNameValuePair("sipid", "ucretsizfal"));
                }else{
                    nameValuePairs.add(new BasicNameValuePair("sipid", sipid));
                }
                InputStream is = null;
                try {
                    String url = MainActivity.SITE_URL + "/app/ozelruyagonder2.php"; //ruya
                    URL u = new URL(url);
                    // The connection is wrapped by Firebase Performance monitoring. The timeouts
                    // come from AppHelper constants.
                    HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(u.openConnection());
                    conn.setReadTimeout(AppHelper.connectTimeout);
                    conn.setConnectTimeout(AppHelper.readTimeout);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    OutputStream os = conn.getOutputStream();
                    // The request body is written in ISO-8859-9, while the response below is read
                    // as UTF-8.
                    OutputStreamWriter writer = new OutputStreamWriter(os, "ISO-8859-9");
                    BufferedWriter buffWriter = new BufferedWriter(writer);
                    // AppHelper.buildQuery turns the name/value pairs into the body. The writer is
                    // flushed and closed before connect() and getInputStream().
                    String query = AppHelper.buildQuery(nameValuePairs);
                    buffWriter.write(query);
                    buffWriter.flush();
                    buffWriter.close();
                    os.close();
                    conn.connect();
                    is = conn.getInputStream();
                } catch (Exception ex) {
                    //hata değişkeni atıyoruz
                    errorFlag = 1;
                }
                // If the request failed, is is still null, so constructing the reader throws here
                // too and only errorFlag is set.
                try {
                    InputStreamReader isReader = new InputStreamReader(is, "UTF-8");
                    BufferedReader bReader = new BufferedReader(isReader, 8);
                    StringBuilder sBuilder = new StringBuilder();
                    String line = null;
                    // Every line gets a trailing newline. JSONArray parsing ignores that
                    // whitespace.
                    while ((line = bReader.readLine()) != null) {
                        sBuilder.append(line + "\n");
                    }
                    is.close();
                    veri = sBuilder.toString();
                } catch (Exception ex) {
                    //hata değişkeni atıyoruz
                    errorFlag = 1;
                }
                // Expects a JSON array whose first object has a "veri" string. A parse failure is
                // swallowed and leaves result as it was.
                try {
                    JSONArray Array = new JSONArray(veri);
                    JSONObject ilkJson = Array.getJSONObject(0);
                    result=ilkJson.getString("veri");
                } catch (JSONException ex) {
                }
            }catch (Exception ex){
                //hata değişkeni atıyoruz
                errorFlag = 1;
            }
            // Returns the field, not a local, so the value may come from an earlier run if this
            // run's parse failed.
            return result;
        }
        @Override
        public void onPostExecute(String result) {
            try {
                apiHelper.handleProgressDialog(0,"", true,this,0);
                if (result.equals("1")){
                    showResultDialog(getResources().getString(R.string.ozel_rya2),result);
                    // Starts OzelRuyaBildirimServis with "neresi"="sonucsayi" after a successful
                    // send.
                    startService(new Intent(Ozel_Ruya_Form.this, OzelRuyaBildirimServis.class).putExtra("neresi", "sonucsayi"));
                    if (!isFree(Ozel_Ruya_Form.this)){
                        // Deducts the possibly coupon-reduced credit from the stored balance. For
                        // example, balance 50 and credit 15 give 35; paid sends only.
                        apiHelper.setCredits(apiHelper.getCreditCount() - getCredit(Ozel_Ruya_Form.this));
                    }
                    setFree(Ozel_Ruya_Form.this, false);
                }else{
                    apiHelper.showAlert(getResources().getString(R.string.error_occurence_please_try_again),"",3,0,false);
                }
            }catch (Exception ex){
                //hata değişkeni atıyoruz
                errorFlag = 1;
            }
            //hata gerçekleşmişse hata popupı açıyoruz
            if(errorFlag==1){
                apiHelper.showMessage(getResources().getString(R.string.error_occurence_please_try_again),"Tamam",3);
                errorFlag = 0;
            }
        }
    }
    /**
     * Shows a non-cancelable custom dialog with txt. Its button is the only way out: it dismisses,
     * returns RESULT_OK with sonuc under "sonuc" to the caller, and finishes the activity.
     */
    public void showResultDialog(String txt, final String sonuc){
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.adapter_custom_toast, null);
        ImageView img=layout.findViewById(R.id.toast_resim);
        img.setImageResource(R.drawable.alerticon_onay5);
        TextView textView = layout.findViewById(R.id.kutubulma_nasiloynanir);
        RelativeLayout layout2=layout.findViewById(R.id.adViewContainer);
        final Button tamamBtn=layout.findViewById(R.id.kapatyazi);
        tamamBtn.setText("Tamam");
        textView.setText(txt);
        apiHelper.applySegoeFont(textView,tamamBtn);
        final Dialog dialog = new Dialog(Ozel_Ruya_Form.this);
        dialog.setContentView(layout);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Skips show() while the activity is finishing, since onPostExecute may arrive after the
        // user left.
        if (!isFinishing()) {
            dialog.show();
        }
        dialog.setCancelable(false);

        tamamBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent returnIntent = new Intent();
                returnIntent.putExtra("sonuc",sonuc);
                setResult(Activity.RESULT_OK,returnIntent);
                finish();
            }
        });
    }
    /**
     * Fills the four option lists from resources and builds their adapters. Only awakeningSpinner
     * gets its adapter here; the popup spinners get theirs in onCreate.
     */
    public void setupSpinners()
    {
        // Ages 15 to 89 inclusive, 75 entries, so spinner position p maps to age 15+p; position 0
        // gives "15" and position 74 gives "89".
        for(int i = 15; i<90;i++)
        {
            ages.add(Integer.toString(i));
        }
        ageAdapter = new ArrayAdapter<String>(this,R.layout.adapter_spin, R.id.listetext, ages);
        medicalStatuses.add(getResources().getString(R.string.mdd_1));
        medicalStatuses.add(getResources().getString(R.string.mdd_2));
        medicalStatuses.add(getResources().getString(R.string.mdd_3));
        medicalStatuses.add(getResources().getString(R.string.mdd_4));
        medicalStatuses.add(getResources().getString(R.string.mdd_5));
        medicalStatuses.add(getResources().getString(R.string.mdd_6));
        medicalStatuses.add(getResources().getString(R.string.mdd_7));
        medicalStatuses.add(getResources().getString(R.string.mdd_8));
        medicalStatuses.add(getResources().getString(R.string.mdd_9));
        medicalStatusAdapter = new ArrayAdapter<String>(this,R.layout.adapter_spin,R.id.listetext,medicalStatuses);
        // awakeningOptions has 13 entries. Position 0 (oz_1) is rejected by the send validation,
        // so it works as the prompt entry.
        awakeningOptions.add(getResources().getString(R.string.oz_1));
        awakeningOptions.add(getResources().getString(R.string.oz_2));
        awakeningOptions.add(getResources().getString(R.string.oz_3));
        awakeningOptions.add(getResources().getString(R.string.oz_4));
        awakeningOptions.add(getResources().getString(R.string.oz_5));
        awakeningOptions.add(getResources().getString(R.string.oz_6));
        awakeningOptions.add(getResources().getString(R.string.oz_7));
        awakeningOptions.add(getResources().getString(R.string.oz_8));
        awakeningOptions.add(getResources().getString(R.string.oz_9));
        awakeningOptions.add(getResources().getString(R.string.oz_10));
        awakeningOptions.add(getResources().getString(R.string.oz_11));
        awakeningOptions.add(getResources().getString(R.string.oz_12));
        awakeningOptions.add(getResources().getString(R.string.oz_13));
        genders.add(getResources().getString(R.string.oz_14));
        genders.add(getResources().getString(R.string.oz_15));
        genderAdapter=new ArrayAdapter<String>(this,R.layout.adapter_spin,R.id.listetext,genders);
        awakeningAdapter = new ArrayAdapter<String>(this,R.layout.adapter_spin, R.id.listetext, awakeningOptions);
        awakeningSpinner.setAdapter(awakeningAdapter);
    }
    /**
     * Replaces immediate back navigation with a confirm dialog. Only the positive button finishes
     * the activity; the negative button's handler does nothing.
     */
    @Override
    public void onBackPressed() {
        new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                .setTopColorRes(R.color.md_red_400)
                .setButtonsColorRes(R.color.kirmizi)
                .setIcon(R.drawable.menu_cikis)
                .setTitle(getResources().getString(R.string.cikmak_emin_misiniz))
                .setCancelable(false)
                  .setPositiveButton("Evet", new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                          Ozel_Ruya_Form.this.finish();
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
     * Wires the coupon area. The image, the text and the whole layout all open the same coupon
     * dialog.
     */
    public final void initView() {
        couponLayout = (RelativeLayout) findViewById(R.id.relative_coupon_code);
        couponImage = (ImageView) findViewById(R.id.coupon_code_img);
        couponText = (TextView) findViewById(R.id.coupon_code_txt_view);
        creditText = (TextView) findViewById(R.id.krediText);
        couponImage.setOnClickListener(v -> showCouponDialog());
        couponText.setOnClickListener(v -> showCouponDialog());
        couponLayout.setOnClickListener(v -> showCouponDialog());
    }

    /**
     * Builds a new popup on every call and replaces couponCodeEdit, so submitCoupon always reads
     * the field of the dialog now on screen.
     */
    public final void showCouponDialog() {
        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.coupon_layout_alert, null);
        couponCodeEdit = (EditText) popupView.findViewById(R.id.coupon_code_area_edit_txt);
        Button submitCoupon = popupView.findViewById(R.id.coupon_send_btn);
        TextView titleText = popupView.findViewById(R.id.add_coupon_title);
        TextView descTxt = popupView.findViewById(R.id.coupon_desc_txt);
        // The first setFilters replaces any filters from the layout with a 20-character limit.
        // Those are then copied and AllCaps is appended, so the final chain is LengthFilter(20)
        // then AllCaps.
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(20);
        couponCodeEdit.setFilters(filterArray);
        InputFilter[] editFilters = couponCodeEdit.getFilters();
        InputFilter[] newFilters = new InputFilter[editFilters.length + 1];
        System.arraycopy(editFilters, 0, newFilters, 0, editFilters.length);
        newFilters[editFilters.length] = new InputFilter.AllCaps();
        couponCodeEdit.setFilters(newFilters);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(popupView);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.coupon_alert_bg);
        // Outside touches don't close it, so the user must submit. The submit handler gets this
        // dialog to dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        submitCoupon.setOnClickListener(v -> submitCoupon(dialog,v));
    }

    /**
     * Checks the trimmed code length against 6..20 and shows a toast on failure, leaving the
     * dialog open. For example, "  AB12  " trims to 4 characters and is rejected.
     */
    private void submitCoupon(AlertDialog dialog,View v){
        if (couponCodeEdit.getText().toString().trim().length() < 6) {
            Toast.makeText(this, getResources().getString(R.string.coupon_code_at_least_alert), Toast.LENGTH_LONG).show();
        }else if (couponCodeEdit.getText().toString().trim().length() > 20){
            Toast.makeText(this, getResources().getString(R.string.coupon_code_at_most_alert), Toast.LENGTH_LONG).show();
        }
        else {
            // The untrimmed text is what gets sent, even though the length check used the trimmed
            // form.
            String codeStr = couponCodeEdit.getText().toString();
            try {
                // Any exception from starting the request is only logged; the dialog is dismissed
                // either way once the length check passed.
                sendCouponCode(codeStr);
            }catch (Exception e){
                e.printStackTrace();
            }
          dialog.dismiss();
        }
    }

    /**
     * Asks the coupon API to validate codeStr. On acceptance it lowers credit and fills the coupon
     * fields that RuyaGonder sends.
     */
    public final void sendCouponCode(String codeStr){
        // Blocks repeat taps on the image and text while the request is in flight. That only
        // happens before the first response, because couponApplied stays true afterwards.
        if (!couponApplied){
            couponImage.setClickable(false);
            couponText.setClickable(false);
        }
        // Arguments are the fixFullSsl flag and the HTTP and HTTPS ports.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        RequestParams params = new RequestParams();
        params.put("user", new UserInfo(this).username);
        params.put("token", apiHelper.getToken());
        new EventLogger();
        params.put("type", "ozelruya");
        params.put("couponCode", codeStr);
        new EventLogger();
        params.put("device", "android");
        client.post(MainActivity.API_URL+"/api/couponCode/control",params, new BaseJsonHttpResponseHandler<Object>() {

            @Override
            public Object parseResponse(String arg0, boolean arg1) throws Throwable {
                return null;
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3,
                                  Object arg4) {
                // On transport failure the coupon views become tappable again so the user can
                // retry; couponApplied is not changed.
                couponImage.setClickable(true);
                couponText.setClickable(true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString,
                                  Object response) {
                try {
                    // Expects "status" and "message". On acceptance it also needs "couponRate" as
                    // a numeric string and "isGeneral" as an int; a missing key throws
                    // JSONException, which is only logged.
                    JSONObject jsonObject = new JSONObject(responseString);
                    final boolean state = jsonObject.getBoolean("status");
                    final String message = jsonObject.getString("message");
                    if (state){
                        couponUsed = 1;
                        couponLayout.setVisibility(View.GONE);
                        couponCode = codeStr;
                        couponRate = jsonObject.getString("couponRate");
                        float coupon = Float.parseFloat(couponRate);
                        generalCoupon = jsonObject.getInt("isGeneral");
                        creditText.setVisibility(View.VISIBLE);
                        // Credit drops by the truncated discount. For example, credit 19 with rate
                        // "0.25" gives 19*0.25=4.75, cast to 4, so credit becomes 15.
                        setCredit(Ozel_Ruya_Form.this, getCredit(Ozel_Ruya_Form.this) -(int)(getCredit(Ozel_Ruya_Form.this) * coupon));
                        creditText.setText(String.format(getResources().getString(R.string.cupon_credit_text_for_fortunes), String.valueOf(getCredit(Ozel_Ruya_Form.this))));
                        // The message is shown only if the activity is not finishing.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()){
                                    apiHelper.showMessage(message,"Tamam",1);
                                }
                            }
                        });
                    }else{
                        // A rejected code shows the server message and makes the coupon views
                        // tappable again; the coupon fields keep their earlier values.
                        apiHelper.showMessage(message,"Tamam",3);
                        couponImage.setClickable(true);
                        couponText.setClickable(true);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
                // Runs for any parsed or unparsed success response, including rejections, so
                // couponApplied means a response arrived, not that a coupon was accepted.
                couponApplied = true;
            }
        });
    }
}
