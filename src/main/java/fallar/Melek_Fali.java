/*
 * Runs a one-pick card reading screen with a grid of twelve covered cards, a name field and a send
 * button. Tapping a card uncovers it and sets kartFalıAcildi. The send button checks that the name
 * has at least two characters and that a card was picked, then calls cardshelper.confirmSend().
 * sendFortune() starts falgonder, which posts the request off the main thread and turns the
 * server's numeric reply into a message, a decrement of the stored limit and a notification
 * service start. Both threads of falgonder use the shared hata field as the error flag.
 */
package fallar;

import ZalsaBex.UyeTekilFalVeriAsync;

import android.content.Context;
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
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import java.net.URLConnection;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valvara.MelekFaliBildirimServis;

import unnamed.AppHelper;
import unnamed.AdLoader;
import unnamed.CardsHelper;
import unnamed.UserInfo;
import unnamed.SessionTracker;
import unnamed.AdHelper;

public class Melek_Fali extends AppCompatActivity {
    /**
     * Set in onCreate, so getInstance returns null before the first onCreate and the most recently
     * created screen after it.
     */
    public static Melek_Fali instance;
    /**
     * Product ids filled in onCreate; the first entry equals extraLimitProduct.
     */
    public ArrayList<String> b_p = new ArrayList();
    // per-card visibility of the card back cover
    public ArrayList<Integer> g_k = new ArrayList();
    public String extraLimitProduct = "ekstra_1_fal_limiti";

    public Button gonder;
    public TextView kalanlimityazi;
    public AdLoader adLoader;
    public StrictMode.ThreadPolicy threadPolicy;
    public LayoutInflater inflater;
    public AppHelper appHelper;
    /**
     * Error flag shared by both threads of falgonder: any failed step sets it to 1, and it returns
     * to 0 only after onPostExecute shows the error message.
     */
    public int hata = 0;
    public Tracker t;
    public SharedPreferences pref;
    /**
     * Handed to UyeTekilFalVeriAsync in onCreate after being filled with "kullanici" and "islem".
     */
    public ArrayList<String> secenekler = new ArrayList();
    /**
     * Holds the labels "0" to "11"; only its size is read, as the grid's item count, so its length
     * fixes how many cards appear.
     */
    public ArrayList<String> sonuclar = new ArrayList();
    public String sonucVeri;
    public TextView ad1;
    public RelativeLayout topRelative;
    public AdHelper adHelper;
    public CardsHelper cardshelper;
    /**
     * Becomes true on the first card tap and is never reset here; it blocks further picks and lets
     * the send button go on to confirmSend.
     */
    public boolean kartFalıAcildi = false;
    /**
     * When true, falgonder sends ikidakika=4 instead of 0, and the notification delay drops from
     * 10 to 2.
     */
    public boolean twominute = false;
    /**
     * Set only by ekstralimit(); when true, falgonder sends ekstralimit=4 instead of 0.
     */
    public boolean ekstralimit = false;
    public int yenilemek_icin_hangi_kart = 0;
    /**
     * Checked on each onResume; it is cleared once the credit count reaches 4.
     */
    public boolean ekstralimittimach2 = false;

    public static Melek_Fali getInstance() {
        return instance;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.magaza_tek_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        int id = item.getItemId();

        // Only the store item opens the store under "melekfali"; every item still falls through to
        // the superclass.
        if (id == R.id.magazamenuitem) {

            appHelper.openStore("melekfali");
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Passed to MobileAds.initialize as the completion callback; it ignores the status.
     */
    public static void onAdsInitialized(InitializationStatus initializationStatus)
    {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_melek__fali);

        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        t = application.getTracker();
        t.setScreenName(getResources().getString(R.string.mlk_1));
        t.send(new HitBuilders.ScreenViewBuilder().build());

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        adHelper = new AdHelper(Melek_Fali.this, getApplicationContext());
        adHelper.load();

        // Permit-all policy that falgonder installs on its worker thread before the network call.
        threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        pref = getApplicationContext().getSharedPreferences(getPackageName(), 0);

        appHelper = new AppHelper(this);

        appHelper.showNoInternetDialog(Melek_Fali.this);

        kalanlimityazi = (TextView) findViewById(R.id.kalanlimityazi);

        ad1 = (TextView) findViewById(R.id.ad1);

        b_p.add("ekstra_1_fal_limiti");
        b_p.add("fal_sonucu_2_dakika");

        gonder = (Button) findViewById(R.id.gonderme);

        topRelative = (RelativeLayout) findViewById(R.id.topRelativeMelek);

        MobileAds.initialize(this, Melek_Fali::onAdsInitialized);
        adLoader = new AdLoader(Melek_Fali.this, getApplicationContext(), false);
        instance = this;

        secenekler.add("kullanici");
        secenekler.add("islem");

        // Builds the twelve cards: each gets a label in sonuclar and a cover state of 0
        // (View.VISIBLE) in g_k, both indexed by grid position.
        for (int i = 0; i < 12; i++) {
            this.sonuclar.add(Integer.toString(i));
            this.g_k.add(0);
        }

        cardshelper = new CardsHelper(Melek_Fali.this, "melekfali", appHelper, inflater);

        // Starts a lookup for "meleklimit" with the current username, passing the send button and
        // secenekler along.
        new UyeTekilFalVeriAsync(this, 1, secenekler, "melek", gonder).execute(new UserInfo(this).username, "meleklimit");

        // Checks run in order: a name shorter than 2 characters shows ask_1, no picked card shows
        // mlk_2, otherwise the send is confirmed. For example, "A" fails the first check even when
        // a card is open.
        gonder.setOnClickListener(v -> {
            if (ad1.getText().toString().length() < 2) {
                appHelper.showMessage(getResources().getString(R.string.ask_1), "Tamam", 2);
            } else if (!kartFalıAcildi) {
                appHelper.showAlert(getResources().getString(R.string.mlk_2), "", 1, 0, false);
            } else cardshelper.confirmSend();
        });


        GridView gv = (GridView) findViewById(R.id.tarotkartlari);
        CardAdapter adapter = new CardAdapter();
        gv.setAdapter(adapter);
        // Only the first tap changes anything; notifyDataSetChanged makes getView reapply the
        // visibility from g_k. Later taps just show mlk_3.
        gv.setOnItemClickListener((parent, view, position, id) -> {
            if (!kartFalıAcildi) {
                // 4 == View.INVISIBLE: uncovers the picked card
                g_k.set(position, 4);
                adapter.notifyDataSetChanged();
                kartFalıAcildi = true;
            } else {
                appHelper.showAlert(getResources().getString(R.string.mlk_3), "", 1, 0, false);
            }
        });

        new SessionTracker();
        appHelper.waitForLayout(this, "melekfali",topRelative);

    }

    /**
     * Sends ad1's current text with "melek"; doInBackground posts params[0] as islem and params[1]
     * as ad1.
     */
    public void sendFortune() {
        new falgonder().execute("melek", ad1.getText().toString());
    }


    /**
     * Posts the reading request and reduces the reply to a string code in sonucVeri, which
     * onPostExecute parses and acts on.
     */
    public class falgonder extends AsyncTask<String, Void, String> {


        public falgonder() {
        }

        @Override
        public void onPreExecute() {


            // Shows the mlk_7 progress dialog before the background work; onPostExecute closes it
            // first thing.
            appHelper.handleProgressDialog(1, getResources().getString(R.string.mlk_7), true, this, 1);

        }

        @Override
        public String doInBackground(String... params) {

            // Clearing sonucVeri makes a failed call return null instead of the previous reply.
            StrictMode.setThreadPolicy(threadPolicy);
            sonucVeri = null;
            try {


                StrictMode.setThreadPolicy(threadPolicy);

                ArrayList<NameValuePair> postDataArray = new ArrayList<NameValuePair>();

                String ap = params[0];
                postDataArray.add(new BasicNameValuePair("islem", ap));

                String pre = params[1];
                postDataArray.add(new BasicNameValuePair("ad1", pre));


                String us = new UserInfo(Melek_Fali.this).username;
                postDataArray.add(new BasicNameValuePair("kullanici", us));

                // For example, twominute true posts "ikidakika=4" and false posts "ikidakika=0";
                // ekstralimit below follows the same pattern.
                if (twominute) {
                    String ikidakika = String.valueOf(4);
                    postDataArray.add(new BasicNameValuePair("ikidakika", ikidakika));
                } else {
                    postDataArray.add(new BasicNameValuePair("ikidakika", "0"));

                }

                if (ekstralimit) {
                    String ekstralimitdata = String.valueOf(4);
                    postDataArray.add(new BasicNameValuePair("ekstralimit", ekstralimitdata));
                } else {
                    postDataArray.add(new BasicNameValuePair("ekstralimit", "0"));

                }


                String jsonResultString = "";

//http connection

                InputStream is = null;
                try {

                    // The form body from AppHelper.buildQuery is written in ISO-8859-9, and the
                    // reply is read back in the same charset. The writer and stream are closed
                    // before the response is requested.
                    String serverURL = MainActivity.SITE_URL + "/app2/falgonder2.php";
                    URL url = new URL(serverURL);
                    URLConnection urlConnection = FirebasePerfUrlConnection.instrument(url.openConnection());
                    HttpURLConnection httpURLConnection = (HttpURLConnection) urlConnection;
                    urlConnection.setReadTimeout(AppHelper.connectTimeout);
                    urlConnection.setConnectTimeout(AppHelper.readTimeout);
                    httpURLConnection.setRequestMethod("POST");

                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setDoOutput(true);

                    OutputStream os = httpURLConnection.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "ISO-8859-9"));


                    String query = AppHelper.buildQuery(
                            postDataArray
                    );


                    writer.write(query);
                    writer.flush();
                    writer.close();
                    os.close();

                    httpURLConnection.connect();
                    is = httpURLConnection.getInputStream();
                } catch (Exception e) {

                    // On failure, is stays null, so the read block below fails too and leaves
                    // jsonResultString empty.
                    hata = 1;
                }


                try {

                    // Every line gets "\n" appended; the reader buffer is 8 characters.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "ISO-8859-9"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    is.close();
                    jsonResultString = sb.toString();

                } catch (Exception e) {
                    hata = 1;
                }

                try {

                    JSONArray ja = new JSONArray(jsonResultString);
                    JSONObject jo = null;

                    // Only the first array element is read. A JSONException is swallowed, so
                    // sonucVeri stays null, as cleared at the start of the call.
                    jo = ja.getJSONObject(0);

                    // "veri" carries the status code as text, which onPostExecute parses as an
                    // int.
                    sonucVeri = jo.getString("veri");

                } catch (JSONException e) {
                }

            } catch (Exception e) {
                hata = 1;
            }
            return sonucVeri;
        }

        @Override
        public void onPostExecute(final String result) {

            // The dialog is closed before the reply is looked at, whatever the outcome.
            appHelper.handleProgressDialog(0, "", true, this, 0);

            try {

                // A null or non-numeric result throws NumberFormatException, which the catch below
                // turns into hata=1 and the ask_8 message. Codes without a case, such as 2 or 4,
                // show nothing unless hata was already set.
                int g = Integer.parseInt(result);


                switch (g) {

                    case 0:
                        appHelper.showMessageFinish(getResources().getString(R.string.ask_8), "Tamam", 3);
                        break;

                    // Code 1 means success: it shows an interstitial and replaces adLoader with a
                    // new loader for the next ad. An ad error is only logged and the rest still
                    // runs.
                    case 1:
                        try {
                            adLoader.showInterstitial();
                            adLoader = new AdLoader(Melek_Fali.this, getApplicationContext(), false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Delay handed to MelekFaliBildirimServis as "saniye": 10 by default, 2
                        // when twominute is set.
                        int saniye = 10;
                        if (twominute) {
                            saniye = 2;
                            appHelper.showMessageFinish(getResources().getString(R.string.mlk_4), "Tamam", 1);
                        } else appHelper.showMessageFinish(getResources().getString(R.string.mlk_5), "Tamam", 1);

                        cardshelper.onFortuneSent();


                        // Decrements the stored "meleklimit" only above API level 16, so "3" is
                        // saved as "2". A non-numeric stored value is logged and left as it is.
                        if (Build.VERSION.SDK_INT > 16) {
                            try {
                                int g1 = Integer.parseInt(appHelper.getPrefOrDefault("meleklimit"));
                                g1--;
                                appHelper.setDailyLimitFlag(String.valueOf(g1), "", "meleklimit");
                            } catch (NumberFormatException g2) {
                                g2.printStackTrace();
                            }
                        }

                        Intent mSpawnIntent = new Intent(Melek_Fali.this, MelekFaliBildirimServis.class);
                        mSpawnIntent.putExtra("saniye", saniye);
                        Melek_Fali.this.startService(mSpawnIntent);
                        break;
                    case 3:
                        appHelper.showMessageFinish(getResources().getString(R.string.ask_5), "Tamam", 2);
                        break;
                    case 5:
                        appHelper.showMessageFinish(getResources().getString(R.string.mlk_6), "Tamam", 2);
                        break;
                    case 6:
                        appHelper.showAlert(getResources().getString(R.string.ask_4), "", 3, 0, false);
                        break;

                }
            } catch (Exception e) {
                hata = 1;
            }
            // Because hata is shared, this also reports failures from doInBackground; it is reset
            // so the next send starts clean.
            if (hata == 1) {

                appHelper.showMessage(getResources().getString(R.string.ask_8), "Tamam", 3);
                hata = 0;
            }

        }
    }

    /**
     * Holds the card's cover image; getView creates a new one per call and does not keep it on the
     * view.
     */
    public static class CardViewHolder {
        public ImageView imageView;
    }

    @Override
    public void onResume() {
        // Runs before super.onResume.
        if (ekstralimittimach2) {

            int coinadeti = appHelper.getCreditCount();
            // Needs at least 4 credits; with fewer, the flag stays set and the check repeats on
            // the next resume.
            if (coinadeti >= 4) {


                ekstralimittimach2 = false;

                gonder.setVisibility(View.VISIBLE);
                gonder.setText(getResources().getString(R.string.gonder_kayit));
                gonder.setEnabled(true);

                kalanlimityazi.setText(getResources().getString(R.string.ask_2));

                ekstralimit();
            }
        }


        super.onResume();
    }

    /**
     * Only sets the flag, which takes effect in the next falgonder request.
     */
    public void ekstralimit() {

        ekstralimit = true;

    }

    public class CardAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return sonuclar.size();
        }

        /**
         * Items carry no data and every id is 0; the grid click handler works only from the
         * position.
         */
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
            View gridView;
            // Inflates a fresh view on every call without reusing convertView and gives it a 100dp
            // height. The cover's visibility comes from g_k, so a position set to 4 shows no
            // cover.
            gridView = inflater.inflate(R.layout.adapter_su_fali, null);

            AbsListView.LayoutParams layoutParams =
                    new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT, appHelper.convertDpToPx(100));
            gridView.setLayoutParams(layoutParams);

            CardViewHolder ac = new CardViewHolder();

            ac.imageView = (ImageView) gridView.findViewById(R.id.gizlikapat);
            ac.imageView.setVisibility(g_k.get(position));
            ac.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ac.imageView.setImageResource(R.drawable.arka_melekarka);


            return gridView;
        }
    }

}
