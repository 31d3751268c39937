/*
 * Builds a love-fortune request form with two names, two ages and two zodiac signs, and sends the
 * filled form to the server. onCreate sets up analytics, ads and the helper objects, fills the
 * spinners, stores itself in the static ins and starts a fetch of the user's "asklimit" record.
 * The submit button checks both names and then calls CardsHelper.confirmSend. submitFortune runs
 * the falgonder AsyncTask, which POSTs the form fields plus the two-minute and extra-limit flags
 * and reads a numeric code from the response's "veri". onPostExecute turns that code into a
 * message. On code 1 it also shows an interstitial, lowers the stored "asklimit" by one and starts
 * a countdown service. The background thread and the UI thread share errorFlag and resultText, and
 * errorFlag also reports failures from the UI step.
 */
package fallar;

import ZalsaBex.UyeTekilFalVeriAsync;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pritera.deryaabla.AnalyticsApplication;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valvara.AskFaliBildirimServis;

import unnamed.AdHelper;
import unnamed.AdLoader;
import unnamed.AppHelper;
import unnamed.BannerOptions;
import unnamed.CardsHelper;
import unnamed.ConnectionChecker;
import unnamed.UserInfo;

public class Ask_Fali extends AppCompatActivity {


    public RelativeLayout topLayout;
    public TextView firstNameText = null;
    public TextView secondNameText = null;
    public Spinner firstSignSpinner = null;
    public Spinner secondSignSpinner = null;
    public Spinner firstAgeSpinner = null;
    public Spinner secondAgeSpinner = null;
    public Button pointsButton = null;
    public String resultText;
    public Tracker mTracker;
    public LayoutInflater layoutInflater = null;
    public CardsHelper falFlow = null;
    public ConnectionChecker adController = null;
    public AdLoader rewardHelper = null;

    public ArrayList<String> userInfoKeys = new ArrayList<>();
    public String istenilenBilgiAral = "ekstra_1_fal_limiti";
    public ArrayList<String> pref = new ArrayList<>();
    /**
     * This permit-all policy is applied on the background thread at the start of each falgonder
     * run.
     */
    public StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

    /**
     * onCreate fills this with the strings "16" to "65", 50 entries in all. A spinner position is
     * used directly as an index into it.
     */
    public final ArrayList<String> ages = new ArrayList<>();


    /**
     * Twelve sign names taken from string resources. Arrays.asList gives a fixed-size list, so
     * nothing can be added to it later.
     */
    public List<String> zodiacSigns;


    /**
     * Returns the activity most recently assigned in onCreate, or null if onCreate has not run
     * yet.
     */
    public static Ask_Fali getInstance() {
        return ins;
    }
    public TextView remainingLimitText = null;
    public AdHelper sessionHelper = null;
    public SharedPreferences preferences = null;
    public String resultKey = "fal_sonucu_2_dakika";
    public AppHelper uiHelper = null;
    /**
     * When true, the request sends "ikidakika" as 4 instead of 0, and the countdown passed to the
     * service is 2 instead of 15.
     */
    public boolean isTwoMinuteFortune = false;
    public static Ask_Fali ins;
    /**
     * Set by enableExtraLimit. When true, the request sends "ekstralimit" as 4 instead of 0.
     */
    public boolean showExtraReward = false;
    public int state = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_ask_fali);

        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getTracker();
        mTracker.setScreenName("Aşk Falı");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // The completion callback is an empty static method, so nothing waits for initialization
        // to finish.
        MobileAds.initialize(this, Ask_Fali::onInitializationComplete);

        rewardHelper = new AdLoader(this, getApplicationContext(), false);
        adController = new ConnectionChecker(this);

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        String getPackageName = getPackageName();
        // The preferences file is named after the app's package name and is private to the app.
        preferences = getApplicationContext().getSharedPreferences(getPackageName, MODE_PRIVATE);
        uiHelper = new AppHelper(this);

        pointsButton = (Button) findViewById(R.id.kftpuankazan);
        remainingLimitText = (TextView) findViewById(R.id.kalanlimityazi);

        zodiacSigns = Arrays.asList(getResources().getString(R.string.burc_1), getResources().getString(R.string.burc_2), getResources().getString(R.string.burc_3), getResources().getString(R.string.burc_4), getResources().getString(R.string.burc_5), getResources().getString(R.string.burc_6), getResources().getString(R.string.burc_7), getResources().getString(R.string.burc_8), getResources().getString(R.string.burc_9), getResources().getString(R.string.burc_10), getResources().getString(R.string.burc_11), getResources().getString(R.string.burc_12));

        // Bounds are 16 inclusive and 66 exclusive, so position 0 maps to "16" and position 49
        // maps to "65".
        for (int u = 16; u < 66; u++) ages.add(Integer.toString(u));

        topLayout = (RelativeLayout) findViewById(R.id.topRelativeLayout);
        firstNameText = (TextView) findViewById(R.id.ad1);
        secondNameText = (TextView) findViewById(R.id.ad2);
        firstSignSpinner = (Spinner) findViewById(R.id.burc1);
        secondSignSpinner = (Spinner) findViewById(R.id.burc2);
        firstAgeSpinner = (Spinner) findViewById(R.id.yas1);
        secondAgeSpinner = (Spinner) findViewById(R.id.yas2);

        // Each spinner gets its own adapter, though both adapters read the same ages list.
        ArrayAdapter<String> ageAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ages);
        ArrayAdapter<String> ageAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ages);

        firstAgeSpinner.setAdapter(ageAdapter1);
        secondAgeSpinner.setAdapter(ageAdapter2);

        ArrayAdapter<String> zodiacAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, zodiacSigns);
        ArrayAdapter<String> zodiacAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, zodiacSigns);

        firstSignSpinner.setAdapter(zodiacAdapter1);
        secondSignSpinner.setAdapter(zodiacAdapter2);

        pref.add("ekstra_1_fal_limiti");
        pref.add("fal_sonucu_2_dakika");

        ins = this;

        // These two keys are passed to UyeTekilFalVeriAsync together with the username and
        // "asklimit".
        userInfoKeys.add("kullanici");
        userInfoKeys.add("islem");

        sessionHelper = new AdHelper(this, getApplicationContext());
        sessionHelper.load();

        // The listener only reads falFlow when it fires, which is after onCreate has assigned it
        // below.
        pointsButton.setOnClickListener(view -> onSubmitClick(view));
        new UyeTekilFalVeriAsync(this, 1, userInfoKeys, "ask", pointsButton).execute(new String[]{new UserInfo(this).username,"asklimit"});

        falFlow = new CardsHelper(this, "askfali", uiHelper, layoutInflater);

        String userId = "ucretsizask";
        new BannerOptions();
        this.uiHelper.waitForLayout(this,userId, topLayout);

    }
    /**
     * Set to 1 by any failure in falgonder, on either thread. onPostExecute reads it once and
     * resets it to 0.
     */
    public int errorFlag = 0;
    private void onSubmitClick(View view) {
        // Both names need at least two characters, and spaces count because the text is not
        // trimmed. For example, "Al" and "Bo" pass, while "A" shows the ask_1 message.
        if (firstNameText.getText().toString().length() >= 2 && secondNameText.getText().toString().length() >= 2) {
            falFlow.confirmSend();

        }
        else {
            this.uiHelper.showMessage(getResources().getString(R.string.ask_1), "Tamam", 2);
        }
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.magaza_tek_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.magazamenuitem) {
            this.uiHelper.openStore("askfali");
        }
        return super.onOptionsItemSelected(menuItem);
    }


    public static void onInitializationComplete(InitializationStatus initializationStatus) {
    }

    /**
     * While this is true, each onResume checks the user's credit count.
     */
    public boolean isWaitingForCredits = false;

    @Override
    public void onResume() {
        if(isWaitingForCredits) {
            int currentCredits = uiHelper.getCreditCount();
            // The threshold is 4 credits. With 3, nothing changes and the flag stays true, so the
            // next resume checks again.
            if(currentCredits >= 4) {
                isWaitingForCredits = false;
                pointsButton.setVisibility(View.VISIBLE);
                pointsButton.setText(getResources().getString(R.string.gonder_kayit));
                pointsButton.setEnabled(true);
                remainingLimitText.setText(getResources().getString(R.string.ask_2));
                // Turns on the extra limit, so the next submission sends "ekstralimit" as 4.
                enableExtraLimit();
            }
        }

        super.onResume();
    }

    public void enableExtraLimit() {
        this.showExtraReward = true;
    }

    public void submitFortune() {
        // The order of the arguments matters, because doInBackground reads them by index 0 to 6 as
        // islem, ad1, ad2, yas1, yas2, burc1 and burc2. The selected positions are translated back
        // into strings through ages and zodiacSigns.
        new falgonder().execute(new String[]{"ask", firstNameText.getText().toString(), secondNameText.getText().toString(), ages.get(firstAgeSpinner.getSelectedItemPosition()).toString(), ages.get(secondAgeSpinner.getSelectedItemPosition()).toString(), zodiacSigns.get(firstSignSpinner.getSelectedItemPosition()).toString(), zodiacSigns.get(secondSignSpinner.getSelectedItemPosition()).toString()});
    }

    public class falgonder extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {
            // Opens a progress dialog tied to this task. onPostExecute closes it.
            Ask_Fali.this.uiHelper.handleProgressDialog(1, Ask_Fali.this.getResources().getString(R.string.ask_9), true, this, 1);
        }

        @Override
        public String doInBackground(String... strArr) {
            StrictMode.setThreadPolicy(threadPolicy);
            // Cleared first so that a failed run returns null rather than the previous result.
            resultText = null;
            InputStream inputStream;

            try {
                StrictMode.setThreadPolicy(threadPolicy);
                ArrayList arrayList = new ArrayList();
                arrayList.add(new BasicNameValuePair("islem", strArr[0]));
                arrayList.add(new BasicNameValuePair("ad1", strArr[1]));
                arrayList.add(new BasicNameValuePair("ad2", strArr[2]));
                arrayList.add(new BasicNameValuePair("yas1", strArr[3]));
                arrayList.add(new BasicNameValuePair("yas2", strArr[4]));
                arrayList.add(new BasicNameValuePair("burc1", strArr[5]));
                arrayList.add(new BasicNameValuePair("burc2", strArr[6]));
                arrayList.add(new BasicNameValuePair("kullanici", new UserInfo(Ask_Fali.this).username));
                // The two flags are always sent, as 4 when set and "0" when not.
                if (isTwoMinuteFortune) {
                    arrayList.add(new BasicNameValuePair("ikidakika", String.valueOf( 4 )));
                } else {
                    arrayList.add(new BasicNameValuePair("ikidakika", "0"));
                }
                if (showExtraReward) {
                    arrayList.add(new BasicNameValuePair("ekstralimit", String.valueOf( 4 )));
                } else {
                    arrayList.add(new BasicNameValuePair("ekstralimit", "0"));
                }
                String gelenBody = null;
                inputStream = null;
                try {
                    String str2 = MainActivity.SITE_URL + "/app2/falgonder2.php";
                    // The connection is wrapped for Firebase Performance Monitoring before being
                    // cast to HttpURLConnection.
                    HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(str2).openConnection());
                    urlConnection.setReadTimeout(AppHelper.readTimeout);
                    urlConnection.setConnectTimeout(AppHelper.connectTimeout);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);

                    OutputStream urlOutputStream = urlConnection.getOutputStream();
                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(urlOutputStream);
                    BufferedWriter writer = new BufferedWriter(outputStreamWriter);
                    // The form fields are joined into one query string by AppHelper.buildQuery and
                    // written as the POST body.
                    writer.write(AppHelper.buildQuery(arrayList));

                    writer.flush();
                    writer.close();
                    urlOutputStream.close();

                    // getOutputStream has already opened the connection, so this connect call has
                    // no further effect.
                    urlConnection.connect();
                    inputStream = urlConnection.getInputStream();
                } catch (Exception e) {
                    // After a failure inputStream stays null, so the read block below throws as
                    // well, and its catch sets the same flag.
                    errorFlag = 1;
                    inputStream = null;
                }
                try {
                    // The response is decoded as ISO-8859-9, the Turkish Latin charset, and each
                    // line is re-joined with "\n". The reader buffer is 8 characters.
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "ISO-8859-9");
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 8);
                    StringBuilder sb = new StringBuilder();
                    while (true) {
                        String readLine = bufferedReader.readLine();
                        if (readLine == null) {
                            break;
                        }
                        sb.append(readLine + "\n");
                    }
                    inputStream.close();
                    gelenBody = sb.toString();
                } catch (Exception e) {
                    errorFlag = 1;
                }
                try {
                    // The response must be a JSON array whose first object carries "veri". On a
                    // parse failure resultText stays null, as cleared at the start of the call.
                    JSONObject jSONObject = new JSONArray(gelenBody).getJSONObject(0);
                    resultText = jSONObject.getString("veri");
                } catch (JSONException e3) {
                }
            } catch (Exception e) {
                // Catches anything not handled by the inner blocks, for example a failure while
                // building the parameter list.
                errorFlag = 1;
            }
            // Returns null after a network or parse failure, otherwise the "veri" text, which
            // should be a number.
            return resultText;
        }

        @Override
        public void onPostExecute(String str) {
            try {
                // The progress dialog is closed before the code is interpreted, so it closes even
                // when the switch below throws.
                uiHelper.handleProgressDialog(0, "", true, this, 0);
                // A null or non-numeric result makes parseInt throw, and the catch below sets
                // errorFlag, which leads to the generic ask_8 message. Codes 0, 1, 3, 5 and 6 have
                // their own branches, and any other number, such as 2 or 4, shows nothing.
                switch (Integer.parseInt(str)) {
                    case 0:
                        uiHelper.showMessageFinish(getResources().getString(R.string.ask_8), "Tamam", 3);
                        break;
                    case 1:
                        try {
                            // After the interstitial is shown, a fresh AdLoader replaces the used
                            // one. An ad failure is only logged and does not stop the success
                            // path.
                            rewardHelper.showInterstitial();
                            //then recreate the ad
                            rewardHelper = new AdLoader(Ask_Fali.this, getApplicationContext(), false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The countdown value sent to the service as "saniye": 15 by default, 2 in
                        // two-minute mode.
                        int geriSayimInt = 15;
                        if (isTwoMinuteFortune) {
                            geriSayimInt = 2;
                            uiHelper.showMessageFinish(getResources().getString(R.string.ask_6), "Tamam", 1);
                        } else {
                            uiHelper.showMessageFinish(getResources().getString(R.string.ask_7), "Tamam", 1);
                        }
                        falFlow.onFortuneSent();
                        // On API level 16 and below, the local "asklimit" is left unchanged.
                        if (Build.VERSION.SDK_INT > 16) {
                            try {
                                // Lowers the stored limit by one, so "3" becomes "2". If the
                                // stored value is not a number, parseInt throws, the exception is
                                // only logged and the limit stays as it was.
                                uiHelper.setDailyLimitFlag(
                                        String.valueOf(Integer.parseInt(uiHelper.getPrefOrDefault("asklimit")) - 1),
                                        "",
                                        "asklimit"
                                );
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        // The service is started with the countdown chosen above. This happens
                        // only on code 1.
                        Intent remainingWaitServiceIntent = new Intent(Ask_Fali.this, (Class<?>) AskFaliBildirimServis.class);
                        remainingWaitServiceIntent.putExtra("saniye", geriSayimInt);
                        Ask_Fali.this.startService(remainingWaitServiceIntent);
                        break;
                    case 3:
                        uiHelper.showMessageFinish(getResources().getString(R.string.ask_5), "Tamam", 2);
                        break;
                    case 5:
                        uiHelper.showMessageFinish(getResources().getString(R.string.ask_3), "Tamam", 2);
                        break;
                    case 6:
                        uiHelper.showAlert(getResources().getString(R.string.ask_4), "", 3, 0, false);
                        break;
                }
            } catch (Exception e) {
                errorFlag = 1;
            }

            // For a network failure, doInBackground sets the flag and returns null. parseInt then
            // fails and sets it again, so the ask_8 message is shown once. Resetting the flag to 0
            // lets the next submission start clean.
            if (errorFlag == 1) {
                uiHelper.showMessage(getResources().getString(R.string.ask_8), "Tamam", 3);
                errorFlag = 0;
            }

        }
    }
}
