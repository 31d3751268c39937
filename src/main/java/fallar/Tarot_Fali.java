/*
 * Runs a tarot request screen: the user picks one face-down card from a 155-card grid and sends a
 * request, and a one-digit status code from the server decides the reply. onCreate sets up
 * analytics, ads, preferences and views, publishes the activity as the static instance, starts a
 * limit query, and wires the grid and the send button. kartsecildi links the grid and the button:
 * only the first card tap is accepted, and sending requires that a card was tapped. The falgonder
 * task posts the request and stores the server's veri string in result, and its onPostExecute
 * branches on the first character of that string. onResume can re-enable sending and grant an
 * extra limit when a credit check passes.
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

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

import valvara.TarotFaliBildirimServis;

import unnamed.AdConfig;
import unnamed.AdHelper;
import unnamed.AdLoader;
import unnamed.AppHelper;
import unnamed.CardsHelper;
import unnamed.UserInfo;

public class Tarot_Fali extends AppCompatActivity {
    /**
     * Holds the parameter names handed to UyeTekilFalVeriAsync in onCreate.
     */
    public ArrayList<String> keys = new ArrayList<String>();
    /**
     * Holds the card labels "1" to "155"; only its size is used, as the grid's item count.
     */
    public ArrayList<String> karttanimlari = new ArrayList<String>();
    /**
     * Stores a visibility code for each grid position. 0 equals View.VISIBLE, and a tapped card is
     * set to View.INVISIBLE.
     */
    public ArrayList<Integer> kartgosterme = new ArrayList<Integer>();
    public LayoutInflater inflater;
    public Button gonder;
    public Tracker mTracker;
    public RelativeLayout ustrellayout;
    public CardsHelper fern;
    public ImageView yildiznamekartlari;
    public AppHelper helper;
    public AdHelper reklam;
    public SharedPreferences sp;
    public TextView kalanlimityazi;
    public AdLoader ads;
    /**
     * setPriceRange sets this together with bilgibeklemezamani; before any successful send they
     * are null and 0.
     */
    public String paraaraligi;
    public int bilgibeklemezamani;
    public int dumbo = 0;
    /**
     * Set on the first card tap. The send button refuses to send until it is true, and nothing in
     * this class clears it.
     */
    public boolean kartsecildi = false;
    /**
     * When this flag is raised, the next onResume checks credits and may reopen sending.
     */
    public boolean limitbekliyor = false;
    /**
     * These two flags make falgonder send "4" instead of "0" for ikidakika and ekstralimit.
     */
    public boolean ikidk_ustune_eki=false;
    public boolean ekstralimit_ustune_eki=false;

    public StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

    /**
     * Holds the most recently created activity so other code can reach it through getInstance; it
     * is null until the first onCreate.
     */
    public static Tarot_Fali instance;

    public static Tarot_Fali getInstance() {
        return instance;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_tarot__fali);

        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getTracker();
        mTracker.setScreenName(getResources().getString(R.string.jst_trt_1));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // i runs from 1 to 155, so both lists get 155 entries that stay in step, and every card
        // starts visible.
        for (int i = 1; i < 156; i++) {
            karttanimlari.add(Integer.toString(i));
            kartgosterme.add(0);
        }
        inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);

        reklam = new AdHelper(this,getApplicationContext());
        reklam.load();

        MobileAds.initialize(this, initializationStatus -> onAdsInitialized(initializationStatus));

        ads = new AdLoader(Tarot_Fali.this, getApplicationContext(), false);

        String paketismi = getPackageName();
        sp = getApplicationContext().getSharedPreferences(paketismi, 0);
        helper = new AppHelper(this);//helperi çağır
        helper.setActivity(this);

        ustrellayout = (RelativeLayout) findViewById(R.id.topRelativeLayout);
        yildiznamekartlari = (ImageView) findViewById(R.id.yildiznamekartlari);

        kalanlimityazi = (TextView) findViewById(R.id.kalanlimityazi);

        gonder = (Button) findViewById(R.id.gonderme);

        instance = this;

        keys.add("kullanici");
        keys.add("islem");

        // Queries tarotlimit for the current username, using the two names in keys, and hands over
        // the gonder button.
        new UyeTekilFalVeriAsync(this, 1, keys, "tarot", gonder).execute(new UserInfo(Tarot_Fali.this).username, "tarotlimit");



        // baştan falın alınacağı kart destesini seçer
        final Tarot_Fali.CardAdapter adapter = new Tarot_Fali.CardAdapter();
        fern = new CardsHelper(this, "tarotfali", helper, inflater);
        final GridView grid = (GridView) findViewById(R.id.tarotkartlari);
        grid.setAdapter(adapter);

        // karta seçildiğinde olacak olaylar
        grid.setOnItemClickListener((parent, view, position, id) ->
        {
            // Only the first tap counts: it hides that card and redraws the grid. Every later tap
            // shows the iska_2 alert instead.
            if (kartsecildi == false) {
                kartgosterme.set(position, View.INVISIBLE);
                adapter.notifyDataSetChanged();
                kartsecildi = true;
            }
            else{
                helper.showAlert(getResources().getString(R.string.iska_2),"",1,0,false);

            }
        });

        gonder.setOnClickListener(v ->
        {
            // confirmSend is reached only after a card has been chosen; otherwise the iska_3 alert
            // is shown.
            if(kartsecildi) {
                fern.confirmSend();
            }
            else{
                helper.showAlert(getResources().getString(R.string.iska_3),"",1,0,false);
            }
        });

        try{
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
            boolean enabled = notificationManagerCompat.areNotificationsEnabled();
            // When notifications are off, the notice appears unless the preference
            // alertfalgosterbildirim holds gostermebirdaha. Any exception in this block is only
            // logged, so onCreate continues.
            if(!enabled){ //bildirim kapalıysa
                if(helper.getPrefOrEmpty("alertfalgosterbildirim").equals("gostermebirdaha")){ // tekrar gösterime de basma ise bir daha bir şey gösterme
                    //HİÇBİR ŞEY YAPMA
                }
                else //tekrar gösterime de basma değilse bildirimi göster
                {
                    helper.showAppUpdateNotice();

                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        new AdConfig();
        helper.waitForLayout(this,"ucretsiztarot",ustrellayout);

    }

    /**
     * Posts one request on a background thread. Its single argument is the islem value, and the
     * returned veri string becomes the input to onPostExecute.
     */
    public class falgonder extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {
            helper.handleProgressDialog(1,getResources().getString(R.string.jst_trt_5),true,this,1);


        }

        @Override
        public String doInBackground(String... strings) {
            StrictMode.setThreadPolicy(policy);
            // result is cleared first, so a failed read or parse returns null rather than a value
            // left from an earlier call.
            result = null;

            try {
                StrictMode.setThreadPolicy(policy);
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
                String islem = strings[0];
                nameValuePairs.add(new BasicNameValuePair("islem", islem));
                String uyeadi = new UserInfo(Tarot_Fali.this).username;
                nameValuePairs.add(new BasicNameValuePair("kullanici", uyeadi));
                // Example: with ikidk_ustune_eki false and ekstralimit_ustune_eki true, the body
                // holds ikidakika=0 and ekstralimit=4.
                if(ikidk_ustune_eki){
                    nameValuePairs.add(new BasicNameValuePair("ikidakika",String.valueOf(4)));
                }
                else{
                    nameValuePairs.add(new BasicNameValuePair("ikidakika","0"));
                }
                if(ekstralimit_ustune_eki){
                    nameValuePairs.add(new BasicNameValuePair("ekstralimit",String.valueOf(4))); //4 ekstra limit teklif edildiğini gösteriyor.
                }
                else{
                    nameValuePairs.add(new BasicNameValuePair("ekstralimit","0")); //4 degil 0 oldugundan ekstra sifir olmus oluyor

                }

                InputStream is = null;
                try {
                    URL url = new URL(MainActivity.SITE_URL + "/app2/falgonder2.php");
                    // The connection is wrapped for Firebase performance monitoring, and its
                    // timeouts come from AppHelper.
                    HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    conn.setReadTimeout(AppHelper.readTimeout);
                    conn.setConnectTimeout(AppHelper.connectTimeout);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    OutputStream os = conn.getOutputStream();
                    // The form body is written, and the reply read back, as ISO-8859-9, so both
                    // sides must use that charset for non-ASCII text.
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "ISO-8859-9"));
                    writer.write(AppHelper.buildQuery(nameValuePairs));
                    writer.flush();
                    writer.close();
                    os.close();
                    conn.connect();
                    is = conn.getInputStream();
                } catch (Exception e) {
                    // If connecting fails, is stays null and the read below also throws, so sonuc
                    // stays null.
                    errorFlag = 1;
                }


                String sonuc = null;
                try {

                    BufferedReader reader = null;

                    // The reader uses an 8-character buffer, and a "\n" is appended to each line,
                    // so sonuc ends with a newline.
                    reader = new BufferedReader(new InputStreamReader(is, "ISO-8859-9"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    is.close();
                    sonuc = sb.toString();

                } catch (Exception e) {
                    errorFlag = 1;
                }
                JSONObject json = null;
                try {
                    // A null or non-array sonuc, or a missing veri key, throws JSONException. That
                    // exception is swallowed, leaving result null.
                    JSONArray jArray = new JSONArray(sonuc);
                    json = jArray.getJSONObject(0);
                    // The result is stored in the activity's result field, which is cleared at the
                    // start of each call.
                    result = json.getString("veri");

                } catch (JSONException e) {
                }

            } catch (Exception e) {
                errorFlag = 1;
            }

            return result;

        }

        @Override
        public void onPostExecute(String cekilmisveri) {

            try {
                // The progress dialog is closed first so that it disappears on every outcome.
                helper.handleProgressDialog(0,"",true,this,1);

                // veri starts with a one-digit status. A null result makes substring throw, which
                // lands in the catch below and leads to the generic ask_8 message. A code with no
                // case, such as 4, does nothing.
                int sayi = Integer.parseInt(cekilmisveri.substring(0,1)); // beklenen veri başa eklendiğinden sadece ilk karakteri alınıyor
                switch (sayi) {

                    case 1: // normal gidiş
                        // For status 1 the second character is the price-range digit: for "14…" it
                        // is "4", which gives " 15-20 " and 20 seconds.
                        String porter = cekilmisveri.substring(1,2);

                        setPriceRange(porter);


                        helper.showMessage(String.format(getResources().getString( R.string.jst_trt_4),paraaraligi), "Tamam",1);

                        try {
                            ads.showInterstitial();
                            // A new AdLoader replaces the one just shown, so a later send has a
                            // fresh interstitial.
                            ads = new AdLoader(Tarot_Fali.this, getApplicationContext(), false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        fern.onFortuneSent();


                        if(Build.VERSION.SDK_INT > 16) {
                            try{
                                // Lowers the stored tarotlimit by one, so "3" becomes "2", and
                                // runs only above API level 16. A non-numeric value is only logged
                                // and leaves the limit unchanged.
                                int yenilimit = Integer.parseInt(helper.getPrefOrDefault("tarotlimit"))-1;
                                helper.setDailyLimitFlag(String.valueOf(yenilimit),"","tarotlimit");
                            }
                            catch (NumberFormatException e){
                                e.printStackTrace();
                            }


                        }
                        // The service receives the wait time set by setPriceRange as saniye.
                        Intent ıntnt = new Intent(Tarot_Fali.this, TarotFaliBildirimServis.class);
                        ıntnt.putExtra("saniye",bilgibeklemezamani);
                        startService(ıntnt);

                        break;

                    case 0:// 0 gelirse
                        helper.showMessage(getResources().getString(R.string.jst_trt_2), "Tamam",2);
                        break;

                    // Status 3 shows two messages in turn: ask_5, then ask_8.
                    case 3:
                        helper.showMessage(getResources().getString(R.string.ask_5), "Tamam",2);
                        helper.showMessage(getResources().getString(R.string.ask_8), "Tamam",3);
                        break;

                    case 6:
                        helper.showAlert(getResources().getString(R.string.jst_trt_3),"",3,0,false);
                        break;

                    case 2:
                        helper.showMessage(getResources().getString(R.string.ask_8), "Tamam",3);

                        break;

                }
            } catch (Exception e) {
                errorFlag = 1;

            }

            // bir dahaki hatalar için defaultu mesaj geri döndür
            if (errorFlag == 1) {
                // Shows ask_8 when either doInBackground or this method has set errorFlag, then
                // resets the flag so the next request starts clean.
                helper.showMessage(getResources().getString(R.string.ask_8), "Tamam",3);
                errorFlag = 0;
            }

        }


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Create the menu from the xml file
        getMenuInflater().inflate(R.menu.magaza_tek_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.magazamenuitem:
                helper.openStore("tarotfali");
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The initialization status passed to this callback is not used.
     */
    public static void onAdsInitialized(InitializationStatus initializationStatus){

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Draws every card as the 40x60 dp tarot_cover image, shown or hidden according to
     * kartgosterme. A fresh view is inflated for each position instead of reusing convert_view,
     * and the click listener uses only the position.
     */
    public class CardAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return karttanimlari.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }


        @Override
        public View getView(int position, View convert_view,ViewGroup parent) {

            View grid = null;
            grid = inflater.inflate(R.layout.adapter_su_fali, null);
            final Tarot_Fali.CardHolder holder = new Tarot_Fali.CardHolder();
            holder.resim = (ImageView) grid.findViewById(R.id.gizlikapat);

            holder.resim.getLayoutParams().height = helper.convertDpToPx(60);
            holder.resim.getLayoutParams().width = helper.convertDpToPx(40);


            holder.resim.setScaleType(ImageView.ScaleType.CENTER_CROP); // center crop ise tablonun genişliği ve uzunluğu oranında kendisi boyutlandırıyor
            holder.resim.setImageResource(R.drawable.tarot_cover);
            // The stored value goes straight to setVisibility, so kartgosterme must hold only View
            // visibility constants.
            holder.resim.setVisibility(kartgosterme.get(position));
            return grid;
        }
    }

    public static class CardHolder {
        public ImageView resim;
    }


    /**
     * Makes the next falgonder send ekstralimit=4; nothing in this class sets it back to false.
     */
    public void grantExtraLimit() {
        ekstralimit_ustune_eki = true;
      }


    /**
     * Starts a falgonder with islem tarot. An AsyncTask can be executed only once, so each call
     * creates a new task.
     */
    public void requestFal() {

        Tarot_Fali.falgonder _request= new falgonder();
        String gonderked="tarot";
        _request.execute(gonderked);
    }


    /**
     * Maps the digit 1-6 to a displayed range and a wait in seconds; for example, 6 gives " 2 "
     * and 2. Other digits leave both fields unchanged, and a non-digit throws
     * NumberFormatException to the caller.
     */
    public void setPriceRange(String porter){

        switch (Integer.parseInt(porter)) {

            case 1:
                paraaraligi=" 30-35 ";
                bilgibeklemezamani=35;
                break;
            case 2:
                paraaraligi=" 25-30 ";
                bilgibeklemezamani=30;
                break;
            case 3:
                paraaraligi=" 20-25 ";
                bilgibeklemezamani=25;
                break;
            case 4:
                paraaraligi=" 15-20 ";
                bilgibeklemezamani=20;
                break;
            case 5:
                paraaraligi=" 8-10 ";
                bilgibeklemezamani=10;
                break;
            case 6:
                paraaraligi=" 2 ";
                bilgibeklemezamani=2;
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        // When the flag is raised and getCreditCount reports at least 4, sending is re-enabled,
        // the button and limit texts are reset, and the extra limit is granted. The flag is
        // lowered so this happens only once.
        if(limitbekliyor==true){
            if (helper.getCreditCount()>=4) {


                limitbekliyor=false;
                gonder.setVisibility(View.VISIBLE);
                gonder.setText(getResources().getString(R.string.gonder_kayit));
                gonder.setEnabled(true);
                kalanlimityazi.setText(getResources().getString(R.string.iska_4));
                grantExtraLimit();
            }
        }
        super.onResume();


    }

    /**
     * doInBackground writes these and onPostExecute reads them. errorFlag stays 1 after a failure
     * until onPostExecute shows the message.
     */
    public String result;
    public int errorFlag = 0;
}
