/*
 * Lets a user send a coffee-cup fortune request using a stock cup photo fetched from the server,
 * and sells add-on services through in-app billing. onCreate wires the views, spinners and
 * analytics, starts a two-second timer that calls preloadResimLink to fetch the photo URL, and
 * checks the daily fortune limit either from the local counter or through UyeTekilFalVeriAsync.
 * Tapping the send button checks marital status and photo, then showPurchaseDialog offers add-ons,
 * and its positive button runs SendFortuneTask, which posts the form on a separate thread and
 * handles the short coded reply on the UI thread. Purchases are kept as per-user flags in
 * SharedPreferences, keyed by username plus product id; onActivityResult sets them and a
 * successful send clears them.
 */
package fallar;

import ZalsaBex.UyeTekilFalVeriAsync;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.pritera.deryaabla.AnalyticsApplication;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdHelper;
import unnamed.AdLoader;
import unnamed.AppHelper;
import unnamed.EventLogger;
import com.loopj.android.http.AsyncHttpClient;
import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import unnamed.TokenHelper;
import unnamed.UserInfo;

/**
 * Hazır fincan fotoğrafıyla kahve falı gönderme ekranı; ek hizmet satın alımlarını da yönetir.
 */
public class Hazir_Kahve_Fali extends AppCompatActivity {

    /**
     * Permissive thread policy, applied inside SendFortuneTask.doInBackground before the form is
     * built and the upload thread is started.
     */
    public StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    /**
     * Filled only by setDurationBtnText from the server's duration code, for example code 3 gives
     * 15 and code 7 gives 360.
     */
    public int fortuneDurationHours;
    public String fortuneDuration;//Hazır fallarda fal sonucunun görünme süresi
    public AppHelper dialogHelper;
    public AdHelper adHelper;
    public BillingManager billingHelper;
    /**
     * These four ids are passed to BillingManager as its product list, and each one also forms the
     * suffix of its purchase-flag key in sharedPreferences.
     */
    public String productIkiDakika = "fal_sonucu_2_dakika";
    public String productSoru = "falda_soru";
    public String productSesli = "fal_sonucu_sesli";
    public String productEkstraFalLimiti= "ekstra_1_fal_limiti";
    /**
     * burcadi shows the photo loading status; kalanfallimiti shows the remaining daily limit or
     * the extra-limit purchase state, and becomes a purchase trigger when the limit is used up.
     */
    public TextView burcadi,kalanfallimiti;
    public SharedPreferences sharedPreferences;
    public LayoutInflater mLayoutInflater;
        /**
         * Bound to the labels of the most recently inflated purchase dialog; showPurchaseDialog
         * reassigns them each time and onActivityResult writes purchase state into them.
         */
        public TextView fiyat0,fiyat1,fiyat2;
       public String buttonText;
    public Button falgonderbtn;
    public Spinner spinnerAge,spinnerMarital,spinnerGender;
    public EventLogger mGetCustomer = new EventLogger();
    public String adsKey;
    public ImageView preloadedImageHolder;
    /**
     * Stays empty until preloadResimLink gets a server reply, and is sent to the server as the
     * fotoname field.
     */
    public String resimlink="";
    /**
     * Filled by the send button handler right before the purchase dialog opens, and read later by
     * SendFortuneTask when building the form.
     */
    public String medenihal,yas,cinsiyet;
    /**
     * Gates sending: true only after a photo URL arrived, reset to false when the user asks for
     * another photo.
     */
    public boolean fotoYüklendi=false;
        public Tracker mTracker;
    /**
     * Created once in onCreate to ask the server about the fortune limit; onBackPressed cancels it
     * if it is still running.
     */
    public UyeTekilFalVeriAsync taskFallimiti;
    public TextView fotoDegistir;
    /**
     * Sent as the ekstrafal field; set to "1" when the local limit is exhausted or when the
     * extra-limit purchase flag is present at send time.
     */
    public String ekstraFalmi="0";

    public AdLoader mGetPlatinumStatus;
    /**
     * Static handle set in onCreate and returned by getInstance; it keeps pointing at the last
     * created activity.
     */
    public static Hazir_Kahve_Fali instance;


    /**
     * Overwrites the per-user flag with an empty string, so checkPurchasedProduct no longer sees
     * "1" for this product; called for all four products after a successful send.
     */
    public final void clearPurchaseStatus(String productId){
        String productStruct=sharedPreferences.getString(new UserInfo(this).username+productId,"");
        SharedPreferences.Editor mClearSharedPref=sharedPreferences.edit();
        mClearSharedPref.putString(new UserInfo(this).username+productId,"");
        mClearSharedPref.apply();
    }

    /**
     * Stores "1" under username plus productId so checkPurchasedProduct reports the purchase, then
     * marks the given label red. For the extra-limit product the activity is restarted so onCreate
     * runs the limit check again and now takes the purchased branch.
     */
    public final void addPurchasedProduct(String productId,TextView tv){
        String productStruct=sharedPreferences.getString(productId,"");
        SharedPreferences.Editor mNewSharedPref=sharedPreferences.edit();
        mNewSharedPref.putString(new UserInfo(this).username+productId,"1");
        mNewSharedPref.apply();
        if(productId.equals(productEkstraFalLimiti)) {
            tv.setText(getResources().getString(R.string.ekstr_lmt));
            tv.setTextColor(Color.RED);
            restartActivity();
        }
        else {
            tv.setText(getResources().getString(R.string.anlik_11));
            tv.setTextColor(Color.RED);
        }

    }
    /**
     * Returns 1 only when the stored per-user value is exactly "1", 0 for an empty or missing
     * value; as a side effect a purchased product's label is switched to the purchased text in
     * red, so callers use it both to test and to restyle.
     */
    public int checkPurchasedProduct(String productId,TextView tv){
        int purchaseStatus = 0;
        String productStruct=sharedPreferences.getString(new UserInfo(this).username+productId,"");
        if(productStruct.equals("1")){
            purchaseStatus = 1;
            tv.setText(getResources().getString(R.string.anlik_11));
            tv.setTextColor(Color.RED);
        }
        return purchaseStatus;
    }

    /**
     * Reuses the launching intent and suppresses transition animations on both finish and start,
     * so the screen reloads in place with a fresh onCreate.
     */
    public void restartActivity(){
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }
    public static Hazir_Kahve_Fali getInstance() {
        return instance;
    }

    /**
     * Posts islem=hazirfincanfotosu and expects a JSON array whose first object carries the image
     * URL under "resim". On success the URL is saved in resimlink, the image is loaded while
     * bypassing Picasso's memory and network caches, and the send and change-photo controls appear
     * with fotoYüklendi set to true. A JSON error only prints the trace, and onFailure changes
     * nothing, so the send button stays hidden in both cases.
     */
    public void preloadResimLink(){
        // Uses the default HTTP and HTTPS ports 80 and 443.
        AsyncHttpClient uploadHttpClient = new AsyncHttpClient(false, 80, 443);
        RequestParams mParams = new RequestParams();
        mParams.put("islem", "hazirfincanfotosu");
        String url = "";
        url= MainActivity.SITE_URL+"/app2/falislem.php";
        uploadHttpClient.post(url, mParams, new BaseJsonHttpResponseHandler<Object>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Object baseJsonResponse) {
                try {
                    JSONArray array = new JSONArray(response);
                    JSONObject object = (JSONObject) array.get(0);
                    String fotoname = object.getString("resim");
                    resimlink=fotoname;

                    Picasso.get().load(fotoname).placeholder(R.drawable.fotoonizle).fit().memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(preloadedImageHolder);
                    burcadi.setText(getResources().getString(R.string.fncn_scildi));
                    falgonderbtn.setVisibility(View.VISIBLE);
                    fotoDegistir.setVisibility(View.VISIBLE);
                    fotoYüklendi=true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String content, Object baseJsonResponse) {

            }

            // Returning null means the typed response argument is always null; onSuccess parses
            // the raw response string itself.
            @Override
            public Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return null;
            }
        });
    }
    /**
     * Maps the server's duration code to a display label and an hour count: 1→22, 2→20, 3→15,
     * 4→12, 5→10, 6→2, 7→360. A code outside 1 to 7 leaves the previous values in place, and a
     * non-numeric code makes Integer.parseInt throw NumberFormatException.
     */
    public void setDurationBtnText(String duration){
        int sure = Integer.parseInt(duration);
        switch (sure){
            case 1:
                fortuneDuration = getResources().getString(R.string.hkf_6);
                fortuneDurationHours=22;
                break;
            case 2:
                fortuneDuration = getResources().getString(R.string.hkf_7);
                fortuneDurationHours=20;
                break;
            case 3:
                fortuneDuration = getResources().getString(R.string.hkf_8);
                fortuneDurationHours=15;
                break;
            case 4:
                fortuneDuration = getResources().getString(R.string.hkf_9);
                fortuneDurationHours=12;
                break;
            case 5:
                fortuneDuration = getResources().getString(R.string.hkf_10);
                fortuneDurationHours=10;
                break;
            case 6:
                fortuneDuration = getResources().getString(R.string.hkf_11);
                fortuneDurationHours=2;
                break;
            case 7:
                fortuneDuration = getResources().getString(R.string.hkf_12);
                fortuneDurationHours=360;

                break;

        }

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001){
            String purchaseData = null;
            try { purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA"); } catch (Exception e){
                dialogHelper.showCustomToast(getResources().getString(R.string.satin_error), 2);
            }
            if (resultCode == RESULT_OK) {
                String sku;
                JSONObject jsonObject;
                try { jsonObject = new JSONObject(purchaseData);
                    sku = jsonObject.getString("productId");
                    String orderId = jsonObject.getString("orderId");
                    // An order id that does not start with "GPA" gets an alert and returns without
                    // storing any flag; otherwise the inventory is queried again through the
                    // billing manager before the flag is stored below.
                    if (!orderId.substring(0,3).equals("GPA")){
                       dialogHelper.showAlert(getResources().getString(R.string.anlik_12), "", 2,0,true);
                        return;
                    }
                    else {
                        billingHelper.billingHelper.queryInventoryAsync(billingHelper.inventoryListener);
                    }
                }
                catch (JSONException e) {
                    dialogHelper.showMessage(getResources().getString(R.string.canli_15),"Tamam",3);
                    e.printStackTrace();
                    return;
                }

                // Routes the purchased sku to its label: voice to fiyat0, two-minute to fiyat1,
                // question to fiyat2, extra limit to kalanfallimiti, which also makes the send
                // button visible. Any exception here is swallowed silently.
                try {
                    if (sku.equals(productSesli)){
                        addPurchasedProduct(sku,fiyat0);
                    }

                    else  if (sku.equals(productIkiDakika)){
                        addPurchasedProduct(sku,fiyat1);
                    }
                    else  if (sku.equals(productSoru)){
                        addPurchasedProduct(sku,fiyat2);
                    }
                    else  if (sku.equals(productEkstraFalLimiti)){
                        addPurchasedProduct(sku,kalanfallimiti);
                        falgonderbtn.setVisibility(View.VISIBLE);
                    }
                }
                catch (Exception e){

                }
            }
        }
    }
  @Override
  public void onBackPressed() {
      super.onBackPressed();
      try {
          if(taskFallimiti!=null) {
              taskFallimiti.cancel(true);
          }

      }
      catch (NullPointerException e){

      }
   }
    /**
     * Empty completion callback handed to MobileAds.initialize.
     */
    public static void loadAds(InitializationStatus initializationStatus) {

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
		setContentView(R.layout.main_hazir_fal);
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getTracker();
        mTracker.setScreenName(getResources().getString(R.string.hkf_1));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
      adHelper= new AdHelper(Hazir_Kahve_Fali.this,getApplicationContext());
      adHelper.load();
        MobileAds.initialize(this, Hazir_Kahve_Fali::loadAds);
        mGetPlatinumStatus=new AdLoader(this,getApplicationContext(),false);
        try {
            FirebaseAnalytics firebaseAnalytics =  FirebaseAnalytics.getInstance(this);
            Bundle mFirebaseBundle=new Bundle();
            mFirebaseBundle.putString("kullanici", new UserInfo(this).username);
            mFirebaseBundle.putString("bilgi", "sayfahazir");
            firebaseAnalytics.logEvent("KahveFali", mFirebaseBundle);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        dialogHelper =new AppHelper(this);
        dialogHelper.setActivity(Hazir_Kahve_Fali.this);
        ArrayList<String> productIdList = new ArrayList();
        productIdList.add(productIkiDakika);
        productIdList.add(productSoru);
        productIdList.add(productEkstraFalLimiti);
        productIdList.add(productSesli);
        billingHelper = new BillingManager(this, productIdList);
        mLayoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        String sharedPreferenceName = this.getPackageName();
        // Purchase flags live in an app-private preferences file named after the package name.
        sharedPreferences = getApplicationContext().getSharedPreferences(sharedPreferenceName, MODE_PRIVATE);
        billingHelper.bindBillingService();
        instance = this;
        burcadi=(TextView)findViewById(R.id.burcadi);
        falgonderbtn=(Button)findViewById(R.id.falgonder);
        // Hidden until preloadResimLink succeeds, or until a purchase or the limit check shows it
        // again.
        falgonderbtn.setVisibility(View.INVISIBLE);
        spinnerMarital=(Spinner)findViewById(R.id.medenihalsecenek);
        spinnerAge=(Spinner)findViewById(R.id.cinsiyetsecenek);
        spinnerGender=(Spinner)findViewById(R.id.yassecenek);

        kalanfallimiti=(TextView)findViewById(R.id.kalanlimityazi);

        preloadedImageHolder=(ImageView)findViewById(R.id.hazirfoto);
        fotoDegistir=(TextView)findViewById(R.id.fotodegistir);
        // Resets the photo state to the placeholder, hides the send and change controls, then
        // fetches a new photo URL after two seconds.
        fotoDegistir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                burcadi.setText(getResources().getString(R.string.tekrar_fncn));
                falgonderbtn.setVisibility(View.INVISIBLE);
                fotoYüklendi=false;
                fotoDegistir.setVisibility(View.INVISIBLE);
                preloadedImageHolder.setImageDrawable(getResources().getDrawable(R.drawable.fotoonizle));
                CountDownTimer ct = new CountDownTimer(2000,2000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        preloadResimLink();
                    }
                };
                ct.start();
            }
        });

        // Ages 15 to 89, so a spinner position p stands for age p+15; position 10 is sent as "25".
        List<String> ageArray = new ArrayList<String>();
        for (int i=15;i<90;i++){
            ageArray.add(Integer.toString(i));
        }
        final ArrayAdapter adapterMedeni = ArrayAdapter.createFromResource(this,
                R.array.medenihal, R.layout.spinner);
        final ArrayAdapter adapterCinsiyet = ArrayAdapter.createFromResource(this,
                R.array.cinsiyet, R.layout.spinner);
        final ArrayAdapter adapterYas = new ArrayAdapter<String>(this,
                R.layout.spinner,ageArray);
        // The first photo fetch is delayed by two seconds; the single tick interval equals the
        // total, so only onFinish matters.
        CountDownTimer ct = new CountDownTimer(2000,2000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                preloadResimLink();
            }
        };

        ct.start();

        getResources().getStringArray(R.array.falresimler);
        spinnerMarital.setAdapter(adapterMedeni);
        spinnerAge.setAdapter(adapterYas);
        spinnerGender.setAdapter(adapterCinsiyet);
        // Restores the last saved positions; the listeners below store each new position as a
        // string under the same keys.
        spinnerMarital.setSelection(dialogHelper.getIntPref("medenihal"));
        spinnerGender.setSelection(dialogHelper.getIntPref("cinsiyet"));
        spinnerAge.setSelection(dialogHelper.getIntPref("yas"));

        adsKey = TokenHelper.getToken(this, dialogHelper);


        // Each selection change saves the spinner position immediately, including the initial
        // selection callback.
        spinnerMarital.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                dialogHelper.putStringPref("medenihal", String.valueOf(position));
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinnerAge.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                dialogHelper.putStringPref("yas", String.valueOf(position));
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinnerGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                dialogHelper.putStringPref("cinsiyet", String.valueOf(position));
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Parameter names given to UyeTekilFalVeriAsync; they match the execute arguments by
        // position: username, "fallimit3", "1" and the KFT points.
        ArrayList<String> serverFalParameters= new ArrayList<String>();
        serverFalParameters.add("kullanici");
        serverFalParameters.add("islem");
        serverFalParameters.add("limitbakilsin");
        serverFalParameters.add("kftpuan");
                taskFallimiti = new UyeTekilFalVeriAsync(Hazir_Kahve_Fali.this,1,serverFalParameters,"hazirfal",falgonderbtn);
       // When the "kahvefalilimiti" flag is not set, the server is asked for the limit straight
       // away and the local counter is skipped.
       if(!dialogHelper.getBooleanPref("kahvefalilimiti")){
           taskFallimiti.execute(new UserInfo(Hazir_Kahve_Fali.this).username,"fallimit3","1",dialogHelper.getKftPoints());
       }
       else {
           if(dialogHelper.isAutoTimeEnabled()){
               // Reads the remaining count from the local "kahvelimit" counter for the current
               // date.
               String kalanfallimit=dialogHelper.checkDailyLimit(dialogHelper.getCurrentDate(),true,"kahvelimit");
               if(Integer.parseInt(kalanfallimit)<1&&checkPurchasedProduct(productEkstraFalLimiti,kalanfallimiti)!=1){//Limit kalmadıysa sunucuya tekrar sorulur
                   falgonderbtn.setVisibility(View.INVISIBLE);
                   kalanfallimiti.setText(getResources().getString(R.string.please_wait));
                   ekstraFalmi="1";
                   taskFallimiti.execute(new UserInfo(Hazir_Kahve_Fali.this).username,"fallimit3","1",dialogHelper.getKftPoints());
               }
               // A stored extra-limit purchase overrides the count: the label says one extra
               // fortune is available and the send button is styled as ready.
               if(checkPurchasedProduct(productEkstraFalLimiti,kalanfallimiti)==1){
                   kalanfallimiti.setText(getResources().getString(R.string.ekstr_1_lmt));
                   dialogHelper.styleSendButton(falgonderbtn);
               }
               else {
                   // Shows the remaining count; when it is below 1 this text is replaced by the
                   // wait message in red, and tapping the label starts the extra-limit purchase.
                   kalanfallimiti.setText(String.format(getResources().getString(R.string.bugn_sn_lmt),kalanfallimit));
                   if(Integer.parseInt(kalanfallimit)<1){//Kahve hakkı kalmayanlara gösterilir
                       kalanfallimiti.setText(getResources().getString(R.string.please_wait));

                       kalanfallimiti.setTextColor(getResources().getColor(R.color.kirmizi));
                       kalanfallimiti.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               billingHelper.purchaseProduct(productEkstraFalLimiti);
                           }
                       });
                   }
                   else {
                       dialogHelper.styleSendButton(falgonderbtn);
                   }
               }
           }
           else {
               // When isAutoTimeEnabled is false the local date-based counter is never read and
               // the server decides.
               taskFallimiti.execute(new UserInfo(Hazir_Kahve_Fali.this).username,"fallimit3","1",dialogHelper.getKftPoints());//Tekrar sorulur
           }
       }

        // Position 0 of the marital spinner counts as no choice and blocks sending, as does a
        // photo that has not loaded.
        falgonderbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int posmedeni=spinnerMarital.getSelectedItemPosition();
                if(posmedeni==0) {
                    dialogHelper.showMessage(getResources().getString(R.string.ltfn_mdn_hali_sec), "Tamam", 1 + 1);
                }
                else if(!fotoYüklendi){
                    dialogHelper.showMessage(getResources().getString(R.string.ltfn_fncn_bl), "Tamam", 1 + 1);
                }
                else {
                    medenihal=String.valueOf(spinnerMarital.getSelectedItemPosition());
                    int poscinsiyet=spinnerGender.getSelectedItemPosition();
                    // Gender position 0 sends "2" and position 1 sends "1"; any other position
                    // keeps the previous value, which is null before the first send.
                    switch (poscinsiyet){
                        case 0:
                            cinsiyet="2";
                            break;
                        case 1:
                            cinsiyet="1";

                            break;

                    }
                    yas=Integer.toString(spinnerAge.getSelectedItemPosition()+15);
                    // The fortune is not sent here; the add-on dialog opens and its positive
                    // button starts the upload.
                    showPurchaseDialog();
                }
            }

        });
    }
    /**
     * onPreExecute shows the progress dialog, and doInBackground builds the form and starts a
     * separate thread for the POST, then returns null at once. That is why onPostExecute is empty:
     * the dialog is closed and the reply handled from that thread through runOnUiThread.
     */
    public class SendFortuneTask extends AsyncTask<Void, Void, String> {

        /**
         * Reads the whole body line by line, appending "\n" after each line, so a one-line reply
         * "13" becomes "13\n"; the stream is closed in finally, and a read error returns whatever
         * text was read before it.
         */
        public String readResponse(HttpResponse response) throws IllegalStateException, IOException {
            InputStream is = response.getEntity().getContent();
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line = null;
            final StringBuilder sb = new StringBuilder();
            try {
                while ((line = br.readLine()) != null) {
                    sb.append(line+"\n");
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return sb.toString();
        }

        @Override
        public void onPreExecute() {
            dialogHelper.handleProgressDialog(1,getResources().getString(R.string.hkf_5),true,this,1);
        }

        @Override
        public void onProgressUpdate(Void... values) {}

        @Override
        public void onPostExecute(String result) {
        }
        @Override
        public String doInBackground(Void... arg0) {
            StrictMode.setThreadPolicy(policy);
            try {
        final ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("islem","falgonderdo"));
        nameValuePairs.add(new BasicNameValuePair("mode","hazir"));
        // Add-on state goes as numbers from billingHelper.isPurchased, while the extra-limit state
        // goes as the ekstraFalmi string.
        nameValuePairs.add(new BasicNameValuePair("ekstrafal",ekstraFalmi));
        nameValuePairs.add(new BasicNameValuePair("ikidakika",Integer.toString(billingHelper.isPurchased(productIkiDakika))));
        nameValuePairs.add(new BasicNameValuePair("soruvarmi",Integer.toString(billingHelper.isPurchased(productSoru))));
        nameValuePairs.add(new BasicNameValuePair("seslifal",Integer.toString(billingHelper.isPurchased(productSesli))));
        nameValuePairs.add(new BasicNameValuePair("kullanici",new UserInfo(Hazir_Kahve_Fali.this).username));
        nameValuePairs.add(new BasicNameValuePair("medenihal",medenihal));
        nameValuePairs.add(new BasicNameValuePair("token",dialogHelper.getToken()));
        nameValuePairs.add(new BasicNameValuePair("cinsiyet",cinsiyet));
        nameValuePairs.add(new BasicNameValuePair("falgonderyas",yas));
        nameValuePairs.add(new BasicNameValuePair("fotoname",resimlink));
        Thread thread=new Thread(new Runnable() {
            public void run() {
                try {
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(MainActivity.SITE_URL+"/app/falgonderSon4.php");
                    HttpResponse response = null;
                    // The form body is URL-encoded in ISO-8859-9, the Turkish Latin-5 charset.
                    String responseString = "";httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "ISO-8859-9"));
                    // Runs the request through FirebasePerfHttpClient so it is recorded by
                    // Firebase Performance Monitoring.
                    response = FirebasePerfHttpClient.execute(httpClient,httpPost);
                    responseString = readResponse(response);
                    final String finalResponseString = responseString;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            dialogHelper.handleProgressDialog(0,"",true,SendFortuneTask.this,1);
                            // İlk karakter sonuç kodu, ikinci karakter fal süresi kodu
                            String resultReport=finalResponseString.length()>0?finalResponseString.substring(0,1):"";
                            // Success needs at least two characters: for "13\n" the result is "1",
                            // the duration code is "3", and the label for 15 hours is shown.
                            if (resultReport.equals("1")&&finalResponseString.length()>1){
                                String durationFalCode=finalResponseString.substring(1,2);
                                setDurationBtnText(durationFalCode);

                                // All four purchase flags are cleared, including the extra limit,
                                // so each purchase covers one submission only.
                                clearPurchaseStatus(productSesli);
                                clearPurchaseStatus(productIkiDakika);
                                clearPurchaseStatus(productSoru);
                                clearPurchaseStatus(productEkstraFalLimiti);
                                durationFalCode.equals("7");
                                try {
                                    AppHelper helper=new AppHelper(Hazir_Kahve_Fali.this);
                                    helper.showAlert(String.format(getResources().getString(R.string.fal_glck_zmn),fortuneDuration),"",1,0,true);
                                    // Lowers the local "kahvelimit" counter by one, "3" becoming
                                    // "2". The alert is shown before this line, so a non-numeric
                                    // stored value only skips the counter update, the "kahve"
                                    // flag, the forum dialog and the analytics event.
                                    int yeni=Integer.parseInt(helper.getPrefOrDefault("kahvelimit"))-1;
                                    helper.setDailyLimitFlag(String.valueOf(yeni),"","kahvelimit");
                                    helper.setBooleanPref("kahve",true);
                                    helper.showForumWaitDialog(Hazir_Kahve_Fali.this,mGetPlatinumStatus);
                                    try {//Firebase analytic
                                        FirebaseAnalytics firebaseAnalytics =  FirebaseAnalytics.getInstance(Hazir_Kahve_Fali.this);
                                        Bundle mFirebaseBundle=new Bundle();
                                        mFirebaseBundle.putString("kullanici", new UserInfo(Hazir_Kahve_Fali.this).username);
                                        mFirebaseBundle.putString("bilgi", "gonderhazir");
                                        firebaseAnalytics.logEvent("KahveFali", mFirebaseBundle);
                                    }
                                    catch (Exception e){
                                        e.printStackTrace();
                                    }
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            else if(resultReport.equals("9")){
                                if(!isFinishing()) {
                                dialogHelper.showAlert(getResources().getString(R.string.hkf_2), "", 3,0,false);
                                }
                            }
                            else if(resultReport.equals("2")){
                                dialogHelper.showMessage(getResources().getString(R.string.hkf_3),"Tamam",1+1);
                            }

                            else {
                                dialogHelper.showMessage(getResources().getString(R.string.hkf_4),"Tamam",1+2);

                                try {//Firebase analytic
                                    FirebaseAnalytics firebaseAnalytics =  FirebaseAnalytics.getInstance(Hazir_Kahve_Fali.this);
                                    Bundle mFirebaseBundle=new Bundle();
                                    mFirebaseBundle.putString("kullanici", new UserInfo(Hazir_Kahve_Fali.this).username);
                                    mFirebaseBundle.putString("bilgi", "gonderhatahazir");
                                    firebaseAnalytics.logEvent("KahveFali", mFirebaseBundle);
                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            dialogHelper.handleProgressDialog(0,"",true,SendFortuneTask.this,1);
                            dialogHelper.showMessage(getResources().getString(R.string.hkf_4),"Tamam",1+2);
                        }
                    });

                    System.out.println("Error in http connection "+e.toString());
                }
            }
        });


        thread.start();
            }
            catch (Exception e){
            }
            return null;
        }

    }
    /**
     * Inflates a fresh dialog view each time and rebinds fiyat0..2 to it. The positive button
     * reads as a priority send when the two-minute or question add-on is already bought, and as a
     * normal send otherwise.
     */
    public void showPurchaseDialog(){
        View view = mLayoutInflater.inflate(R.layout.adapter_alert_satis, null);
        fiyat0=(TextView)view.findViewById(R.id.fiyat0);
        fiyat1=(TextView)view.findViewById(R.id.fiyat1);
        fiyat2=(TextView)view.findViewById(R.id.fiyat2);
        LinearLayout payButton0=(LinearLayout)view.findViewById(R.id.satis0layout);
        LinearLayout payButton1=(LinearLayout)view.findViewById(R.id.satis1layout);
        LinearLayout payButton2=(LinearLayout)view.findViewById(R.id.satis2layout);
        if(checkPurchasedProduct(productIkiDakika,fiyat1)==1||checkPurchasedProduct(productSoru,fiyat2)==1){
            buttonText=getResources().getString(R.string.torp_fal_gond);

        }
        else {
            buttonText=getResources().getString(R.string.digerfllar_gnder);
        }
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // Either this check or the earlier exhausted-limit path in onCreate can set
                // ekstraFalmi to "1"; nothing in this class resets it to "0".
                if(checkPurchasedProduct(productEkstraFalLimiti,kalanfallimiti)==1){
                    ekstraFalmi="1";
                }
                new SendFortuneTask().execute();
            }
        });

        alertDialog.setIcon(getResources().getDrawable(R.drawable.icon_derya));
        alertDialog.setTitle(getResources().getString(R.string.ask_11));
        alertDialog.setView(view);

        // Marks every already purchased add-on in red before the dialog appears.
        checkPurchasedProduct(productSesli,fiyat0);
        checkPurchasedProduct(productIkiDakika,fiyat1);
        checkPurchasedProduct(productSoru,fiyat2);

        // Each pay button shows an error when billing setupStatus is 1, a message when the add-on
        // is already owned, and otherwise starts the purchase, whose result comes back through
        // onActivityResult.
        payButton0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(billingHelper.setupStatus==1){
                    dialogHelper.showMessage(getResources().getString(R.string.hata_gecersiz_google),"Tamam",3);
                }
                else {
                    if(checkPurchasedProduct(productSesli,fiyat0)==1){
                        dialogHelper.showMessage(getResources().getString(R.string.ztn_aldin),"Tamam",1+2-2);
                    }
                    else {
                        billingHelper.purchaseProduct(productSesli);
                    }
                }
            }
        });
        payButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(billingHelper.setupStatus==1){
                    dialogHelper.showMessage(getResources().getString(R.string.hata_gecersiz_google),"Tamam",3);
                }
                else {
                    if(checkPurchasedProduct(productIkiDakika,fiyat1)==1){
                        dialogHelper.showMessage(getResources().getString(R.string.ztn_aldin),"Tamam",1+2-2);
                    }
                    else {
                        billingHelper.purchaseProduct(productIkiDakika);
                    }
                }
            }
        });
        payButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(billingHelper.setupStatus==1){
                    dialogHelper.showMessage(getResources().getString(R.string.hata_gecersiz_google),"Tamam",3);
                }
                else {
                    if(checkPurchasedProduct(productSoru,fiyat2)==1){
                        dialogHelper.showMessage(getResources().getString(R.string.ztn_aldin),"Tamam",1+2-1-1);
                    }
                    else {
                        billingHelper.purchaseProduct(productSoru);
                    }
                }
            }
        });

        // No negative button is set; the dialog closes through the positive button or by being
        // cancelled.
        AlertDialog alert = alertDialog.create();
        // Showing Alert Message
        alert.show();

    }

    @Override
    public void onDestroy() {
		 super.onDestroy();
        billingHelper.dispose();
	}
}
