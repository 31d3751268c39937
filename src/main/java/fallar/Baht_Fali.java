/*
 * Runs a fortune-request screen where the user types a name and picks an age; the send button asks
 * CardsHelper to confirm. falbildirim sends the request on a background falgonder task. The reply
 * carries a numeric status code, and onPostExecute turns it into a message; on success it also
 * shows an interstitial, lowers the stored "bahtlimit" and starts BahtFaliBildirimServis with a
 * delay. The static instance field exposes the running activity, and ikidakdurum changes both the
 * request and the delay.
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valvara.BahtFaliBildirimServis;

import unnamed.AdHelper;
import unnamed.AppHelper;
import unnamed.CardsHelper;
import unnamed.AdLoader;
import unnamed.UserInfo;

public class Baht_Fali extends AppCompatActivity {
    /**
     * Taken from the application in onCreate and used to report one screen view.
     */
    public Tracker mTracker;
    public SharedPreferences prefs;
    public AppHelper helper;
    /**
     * Holds the two keys "kullanici" and "islem", given to the UyeTekilFalVeriAsync started in
     * onCreate.
     */
    public ArrayList<String> kuladlist = new ArrayList<>();
    /**
     * Parsed "veri" value of the latest reply. doInBackground clears it, fills it and returns it,
     * so it holds the status code that onPostExecute parses.
     */
    public String anket = null;
    public TextView ad1;
    public Spinner yas1;
    public String ekartik = "ekstra_1_fal_limiti";
    public Button kftpuankazan;
    public TextView kalanlimityazi;
    /**
     * Set to 1 by any failed step of the request or of reply handling. onPostExecute shows the
     * ask_8 message when it is 1 and then resets it to 0.
     */
    public int hata = 0;
    public ArrayList<String> kuladlistartik = new ArrayList<String>();
    /**
     * Ages "14" to "65" as text. The spinner shows this list, so its selected position indexes
     * straight into it.
     */
    public ArrayList<String> kuladlistyas = new ArrayList<String>();
    public CardsHelper cardsHelper;
    public LayoutInflater inflater;

    public AdLoader adLoader;

    public AdHelper sessionManager;

    /**
     * Permit-all policy that falgonder applies on its worker thread before opening the connection.
     */
    public StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

    /**
     * Set to the current activity in onCreate; getInstance returns null until then.
     */
    public static Baht_Fali instance = null;
    /**
     * When true, the request sends "ikidakika" as 4 instead of "0" and the notification delay
     * drops from 20 to 2.
     */
    public boolean ikidakdurum = false;
    public boolean faldurumbildirim = false;
    public int deg12 = 0;
    /**
     * When true, onResume checks whether enough credit is now available to re-enable sending.
     */
    public boolean limitbek = false;

    public static Baht_Fali getInstance() {
        return instance;
    }

    /**
     * Called from onResume once an extra limit has been granted.
     */
    public void sonucbekledurum() {
        faldurumbildirim = true;
    }

    /**
     * Sends operation "baht", the typed name and the age text at the spinner's selected position.
     * With the list built in onCreate, position 0 sends "14".
     */
    public void falbildirim() {
        new falgonder().execute("baht", ad1.getText().toString(), kuladlistyas.get(yas1.getSelectedItemPosition()).toString());

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_baht_fali);


        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getTracker();
        mTracker.setScreenName(getResources().getString(R.string.screen_baht));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        sessionManager = new AdHelper(this, getApplicationContext());
        sessionManager.load();

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();


        prefs = getApplicationContext().getSharedPreferences(getPackageName(), MODE_PRIVATE);
        helper = new AppHelper(this);

        helper.showNoInternetDialog(Baht_Fali.this);

        kftpuankazan = (Button) findViewById(R.id.kftpuankazan);
        kalanlimityazi = (TextView) findViewById(R.id.kalanlimityazi);

        String baht1 = getResources().getString(R.string.burc_1);
        String baht2 = getResources().getString(R.string.burc_2);
        String baht3 = getResources().getString(R.string.burc_3);

        String baht4 = getResources().getString(R.string.burc_4);
        String baht5 = getResources().getString(R.string.burc_5);
        String baht6 = getResources().getString(R.string.burc_6);

        String baht7 = getResources().getString(R.string.burc_7);
        String baht8 = getResources().getString(R.string.burc_8);
        String baht9 = getResources().getString(R.string.burc_9);

        String baht10 = getResources().getString(R.string.burc_10);
        String baht11 = getResources().getString(R.string.burc_11);
        String baht12 = getResources().getString(R.string.burc_12);

        // onAdsInitialized is empty, so the initialisation status is not used.
        MobileAds.initialize(this, initializationStatus -> onAdsInitialized(initializationStatus));

        // Reused for one interstitial; falgonder replaces it with a new loader after showing an
        // ad.
        adLoader = new AdLoader(this, getApplicationContext(), false);

        // The upper bound is exclusive, so the list has 52 entries, from 14 to 65.
        for (int yas = 14; yas < 66; yas++) {
            kuladlistyas.add(Integer.toString(yas));
        }

        ad1 = (TextView) findViewById(R.id.ad1);
        yas1 = (Spinner) findViewById(R.id.yas1);


        yas1.setAdapter(new ArrayAdapter<>(Baht_Fali.this, android.R.layout.simple_list_item_1, kuladlistyas));

        kuladlistartik.add(ekartik);
        kuladlistartik.add("fal_sonucu_2_dakika");

        // Set after the age list and adapter exist, so code that reaches the activity through
        // getInstance finds them ready.
        instance = this;

        kuladlist.add("kullanici");
        kuladlist.add("islem");

        cardsHelper = new CardsHelper(Baht_Fali.this, "bahtfali", helper, inflater);


        // Receives the send button, the key list and type "baht"; it runs with the username and
        // the pref key "bahtlimit".
        UyeTekilFalVeriAsync uyiast = new UyeTekilFalVeriAsync(Baht_Fali.this, 1, kuladlist, "baht", kftpuankazan);
        UserInfo uyebilgi = new UserInfo(Baht_Fali.this);

        uyiast.execute(uyebilgi.username, "bahtlimit");

        kftpuankazan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A name of at least two characters is needed before CardsHelper is asked to
                // confirm; a shorter name shows ask_1 instead.
                if ((ad1.getText().toString().length() >= 2) && (ad1.getText().toString().length() >= 2)) {

                    cardsHelper.confirmSend();

                } else {

                    helper.showMessage(getResources().getString(R.string.ask_1), "Tamam", 2);
                }

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.magaza_tek_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.magazamenuitem) {
            helper.openStore("bahtfali");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {

        // Runs on return to the screen. With at least 4 credits, the flag clears, the send button
        // is shown, enabled and relabelled, and sonucbekledurum is called. With fewer, the flag
        // stays set for the next resume.
        if (limitbek) {
            if (helper.getCreditCount() >= 4) {
                limitbek = false;

                kftpuankazan.setVisibility(View.VISIBLE);
                kftpuankazan.setText("Gönder");
                kftpuankazan.setEnabled(true);

                kalanlimityazi.setText("Ekstra Fal Limiti Aldınız");

                sonucbekledurum();

            }
        }

        super.onResume();
    }

    @Override
    public void onDestroy() {


        super.onDestroy();
    }


    /**
     * Posts one fortune request in the background and returns the server's status text, or null if
     * the reply could not be parsed. It expects three arguments in order: operation, name and age.
     */
    public class falgonder extends AsyncTask<String, Void, String> {

        @Override
        public String doInBackground(String... urunpuan) {
            StrictMode.setThreadPolicy(threadPolicy);
            try {
                StrictMode.setThreadPolicy(threadPolicy);
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();

                String islem = urunpuan[0];
                nameValuePairs.add(new BasicNameValuePair("islem", islem));
                String ad = urunpuan[1];
                nameValuePairs.add(new BasicNameValuePair("ad", ad));
                String yas = urunpuan[2];
                nameValuePairs.add(new BasicNameValuePair("yas", yas));

                UserInfo uyebilgi = new UserInfo(Baht_Fali.this);
                String kullaniciad = uyebilgi.username;
                nameValuePairs.add(new BasicNameValuePair("kullanici", kullaniciad));

                // The server gets "ikidakika" as "4" when ikidakdurum is set and "0" otherwise.
                if (ikidakdurum) {
                    String kreadit = String.valueOf(4);
                    nameValuePairs.add(new BasicNameValuePair("ikidakika", kreadit));
                } else {
                    nameValuePairs.add(new BasicNameValuePair("ikidakika", "0"));
                }


                String donen = null;
                InputStream is = null;

                try {

                    // The name pairs are written as the POST body, built by AppHelper.buildQuery
                    // and encoded as UTF-8. The connection is instrumented for Firebase
                    // Performance.
                    String urlOrder = MainActivity.SITE_URL + "/app2/falgonder2.php";

                    URL url = new URL(urlOrder);
                    HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    conn.setReadTimeout(AppHelper.connectTimeout);
                    conn.setConnectTimeout(AppHelper.readTimeout);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    String PostData = AppHelper.buildQuery(nameValuePairs);
                    writer.write(PostData);
                    writer.flush();
                    writer.close();
                    os.close();
                    conn.connect();

                    is = conn.getInputStream();

                } catch (Exception x) {
                    // With is still null, the read step below throws as well, so hata is set again
                    // and donen stays null.
                    hata = 1;
                }

                try {
                    // The reply is decoded as ISO-8859-9, and each line is appended with a
                    // newline.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                            is, "ISO-8859-9"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    is.close();
                    donen = sb.toString();

                } catch (Exception e) {
                    hata = 1;
                }

                try {
                    anket = null;
                    // The reply must be a JSON array whose first object carries a "veri" string,
                    // for example [{"veri":"1"}].
                    JSONArray jArray = new JSONArray(donen);
                    JSONObject json_data = jArray.getJSONObject(0);

                    anket = (json_data.getString("veri"));

                } catch (JSONException e) {
                    // an unreadable reply leaves anket null
                }


            } catch (Exception x) {
                hata = 1;
            }

            // anket is a field. It is cleared before each reply is parsed, so a failed request
            // returns null.
            return anket;
        }

        @Override
        public void onPostExecute(String restr) {
            try {
                // Counterpart of the first-argument-1 call in onPreExecute, made before any result
                // is shown.
                helper.handleProgressDialog(0, "", true, this, 0);
                // A null or non-numeric result throws here and is caught below, which sets hata
                // and shows ask_8.
                int deger = Integer.parseInt(restr);
                // Codes 5 and 3 both show baht_1, 0 shows ask_8, and 1 is success. Any other
                // number shows nothing.
                if (deger == 5) {
                    helper.showMessageFinish(getResources().getString(R.string.baht_1), "Tamam", 2);

                } else {

                    if (deger == 3) {

                        helper.showMessageFinish(getResources().getString(R.string.baht_1), "Tamam", 2);

                    } else {
                        if (deger == 0) {

                            helper.showMessageFinish(getResources().getString(R.string.ask_8), "Tamam", 3);

                        } else {
                            if (deger == 1) {

                                try {
                                    // A fresh AdLoader replaces the used one so a later success
                                    // has an ad ready. Ad errors are only printed and do not stop
                                    // the success path.
                                    adLoader.showInterstitial();
                                    adLoader = new AdLoader(Baht_Fali.this, getApplicationContext(), false);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                                // Seconds passed to the notification service as "saniye": 20 by
                                // default, or 2 when ikidakdurum is set.
                                int bitazaman = 20;

                                if (ikidakdurum) {
                                    bitazaman = 2;
                                    helper.showMessageFinish(getResources().getString(R.string.baht_2), "Tamam", 1);

                                } else {

                                    helper.showMessageFinish(getResources().getString(R.string.baht_3), "Tamam", 1);
                                }



                                cardsHelper.onFortuneSent();


                                // Only on API levels above 16. A stored "bahtlimit" of "3" is
                                // written back as "2"; a non-numeric value skips the update.
                                if (Build.VERSION.SDK_INT > 16) {
                                    try {

                                        //limit güncelle
                                        int limitbak = Integer.parseInt(helper.getPrefOrDefault("bahtlimit")) - 1;

                                        String bitakelimit = String.valueOf(limitbak);
                                        helper.setDailyLimitFlag(bitakelimit, "", "bahtlimit");
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }

                                }

                                // The service starts after the limit update, carrying the delay
                                // chosen above.
                                Intent i = new Intent(Baht_Fali.this, BahtFaliBildirimServis.class);
                                i.putExtra("saniye", bitazaman);
                                startService(i);

                            }
                        }
                    }
                }
            } catch (Exception x) {

                hata = 1;
            }

            // hata may have been set in doInBackground or in the block above. Either way the
            // message appears once and the flag resets, ready for the next request.
            if (hata == 1) {
                helper.showMessage(getResources().getString(R.string.ask_8), "Tamam", 3);

                hata = 0;
            }

        }

        @Override
        public void onPreExecute() {
            // Shows a progress dialog with text baht_4 while the request runs.
            helper.handleProgressDialog(1, getResources().getString(R.string.baht_4), true, this, 1);
        }

    }

    /**
     * Empty callback for MobileAds.initialize.
     */
    public static void onAdsInitialized(InitializationStatus initializationStatus) {
    }

}
