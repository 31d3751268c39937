/*
 * Screen that collects a name, a birth date and one pick from a grid of hidden cards, then submits
 * a fortune request to a server. The birth date comes from a date dialog and is stored as text and
 * as a year, and both are restored in onCreate. The send button checks the name, year and card
 * choice before calling CardsHelper.confirmSend. sendFortune runs the falgonder task, which POSTs
 * the form fields and reacts to the first digit of the returned "veri" value.
 */
package fallar;

import ZalsaBex.UyeTekilFalVeriAsync;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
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
import java.util.Calendar;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valvara.YildiznameFaliBildirimServis;

import unnamed.AdHelper;
import unnamed.AdLoader;
import unnamed.AppHelper;
import unnamed.CardsHelper;
import unnamed.UserInfo;

public class Yildizname_Fali extends AppCompatActivity {

    /**
     * Preference keys for the displayed birth date text and the birth year; they are written by
     * saveBirthDate and read back in onCreate.
     */
    public final String dateKey = "yildiznametarih";
    public final String yearKey = "yildiznameyil";

    /**
     * Returns the instance stored in onCreate, so it is null until the first onCreate runs.
     */
    public static Yildizname_Fali getInstance() {
        return mainActivity;
    }

    /**
     * DatePicker months are zero-based, hence the +1; for example, year 1990, month 4, day 7 is
     * shown and saved as "7.5.1990". birthYear is what the send button's validation checks.
     */
    private void saveBirthDate(DatePicker view, int year, int month, int day) {
        resultText.setText( day + "." + (month + 1) + "." + year );
        birthYear = year;

        appHelper.saveString(dateKey,resultText.getText().toString());
        appHelper.setIntPref(yearKey,birthYear);
    }
    /**
     * The dialog opens on today's month and day, 18 years back. If the current year is Y, the
     * initial year is Y - 18.
     */
    private void showDatePicker(View v) {

        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR) - 18;
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(this,R.style.DatePickerDialogThemeCustom,(view, year1, month1, dayOfMonth) -> saveBirthDate(view,year1,month1,dayOfMonth), year,month,day);
        dialog.show();
    }

    /**
     * Copies the inline picker's date into resultText only; birthYear and the saved preferences
     * are not touched here.
     */
    private void confirmExtraDate(View v){
        resultText.setText(Integer.toString(extraDatePicker.getDayOfMonth()) + "." + Integer.toString(extraDatePicker.getMonth() + 1) + "." + Integer.toString(extraDatePicker.getYear()));
        extraDatePicker.setVisibility(View.GONE);
        doneButton.setVisibility(View.GONE);
    }

    public Tracker tracker;
    public AppHelper appHelper;
    public ArrayList<String> userParams = new ArrayList<String>();
    public TextView nameText;
    public AdHelper adHelper;
    public AdLoader rewardHelper;
    public String limitKey = "ekstra_1_fal_limiti";
    public LayoutInflater inflater;
    public CardsHelper cardsHelper;
    /**
     * Set to 1 by any failure inside falgonder; onPostExecute shows the ask_8 message and resets
     * it to 0.
     */
    public int errorFlag = 0;
    /**
     * Value of "veri" from the last response; it is cleared to null at the start of each request.
     */
    public String serverResult;
    public ImageView cardsImage;
    public TextView remainingLimitText;
    public ImageView dateIcon;
    public SharedPreferences prefs;
    /**
     * Permit-all thread policy applied on the falgonder background thread.
     */
    public StrictMode.ThreadPolicy shortTimeOutPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    public TextView resultText;
    public DatePicker extraDatePicker;
    public Button doneButton;
    /**
     * Its size sets the grid's card count (49).
     */
    public ArrayList<String> numberLabels = new ArrayList<String>();
    /**
     * Per-card visibility value indexed by grid position; 0 is View.VISIBLE, so every card starts
     * shown.
     */
    public ArrayList<Integer> cardVisibility = new ArrayList<Integer>();
    public Button sendButton;
    public boolean cardSelected = false;
    public int birthYear = 0;
    /**
     * Selects the "ikidakika" value (4 or 0), the success message, and the notification delay (2
     * or 30).
     */
    public boolean twoMinuteBonus = false;
    /**
     * Sends "ekstralimit" as 4 instead of 0 once enableExtraLimit has run.
     */
    public boolean extraLimit = false;
    public int counter = 0;
    /**
     * While true, onResume re-enables sending once the credit count reaches 4.
     */
    public boolean waitingForLimit = false;
    public static Yildizname_Fali mainActivity;
    public DatePicker birthDatePicker;


    public void enableExtraLimit(){
        extraLimit = true;
    }

    /**
     * The argument order matters: doInBackground reads args[0] as "islem" and args[1] as "ad".
     */
    public void sendFortune(){
        new falgonder().execute("yildizname",nameText.getText().toString());
    }

    @Override
    public void onResume() {

        // Once the credit count reaches 4 after returning to this screen, sending is re-enabled
        // and the extra limit is flagged for the next request.
        if(waitingForLimit)
        {
            if(appHelper.getCreditCount() >= 4)
            {
                waitingForLimit = false;
                // Only the button updates are guarded against a missing resource; the text update
                // below runs outside the try.
                try
                {
                    sendButton.setVisibility(View.VISIBLE);
                    sendButton.setText(getResources().getString(R.string.gonder_kayit));
                    sendButton.setEnabled(true);
                }catch (Resources.NotFoundException e)
                {
                    e.printStackTrace();
                }
                remainingLimitText.setText(getResources().getString(R.string.ask_2));
                enableExtraLimit();
            }
        }
        super.onResume();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Empty callback passed to MobileAds.initialize as a method reference.
     */
    public static void onAdsInitialized(InitializationStatus initializationStatus) { }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_yildizname_fali);
        AnalyticsApplication application = (AnalyticsApplication)  getApplication();
        tracker = application.getTracker();
        // Reports a screen view under the ylf_1 name to the application's analytics tracker.
        tracker.setScreenName(getResources().getString(R.string.ylf_1));
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        inflater = (LayoutInflater) getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        adHelper = new AdHelper(Yildizname_Fali.this,getApplicationContext());
        adHelper.load();
        appHelper = new AppHelper(this);
        appHelper.setActivity(Yildizname_Fali.this);

        // Fills 49 entries labelled 1 to 49, each starting at visibility 0, so the grid shows 49
        // face-down cards.
        for (int i = 1; i < 50; i++) {
            numberLabels.add(Integer.toString(i));
            cardVisibility.add(0);
        }
        MobileAds.initialize(this, Yildizname_Fali::onAdsInitialized);
        rewardHelper = new AdLoader(this,getApplicationContext(),false);
        dateIcon = (ImageView) findViewById(R.id.tarihac);
        // extraDatePicker and birthDatePicker, set further down, are bound to the same view id.
        extraDatePicker = (DatePicker) findViewById(R.id.ekbilgi);
        doneButton = (Button) findViewById(R.id.tarihtamam);
        resultText = (TextView) findViewById(R.id.burcyorumu);
        // If restoring fails, the exception is logged and the defaults remain. A birthYear of 0
        // then fails the send validation until a date is picked.
        try{
            resultText.setText(appHelper.getPrefOrEmpty(dateKey));
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            birthYear = appHelper.getIntPrefSafe(yearKey);
        }catch (Exception e){
            e.printStackTrace();
        }


        dateIcon.setOnClickListener(v -> showDatePicker(v));
        // The confirm button starts hidden; confirmExtraDate hides it again along with the picker.
        doneButton.setVisibility(View.GONE);
        doneButton.setOnClickListener(v -> confirmExtraDate(v));
        String shortPackageName = getPackageName();
        prefs = getApplicationContext().getSharedPreferences(shortPackageName, Context.MODE_PRIVATE);
        cardsImage = (ImageView) findViewById(R.id.yildiznamekartlari);
        remainingLimitText = (TextView) findViewById(R.id.kalanlimityazi);
        nameText = (TextView) findViewById(R.id.ad);
        birthDatePicker = (DatePicker) findViewById(R.id.ekbilgi);
        // Stored before the helpers and async task below are created with this activity.
        mainActivity = Yildizname_Fali.this;
        // Parameter names handed to UyeTekilFalVeriAsync together with the values passed to
        // execute.
        userParams.add("kullanici");
        userParams.add("islem");

        sendButton = (Button) findViewById(R.id.gonderme);
        cardsHelper = new CardsHelper(Yildizname_Fali.this,"yildiznamefali",appHelper,inflater);
        // Fetches with the username and key "yildiznamelimit", the same key that is decremented
        // after a successful send.
        UyeTekilFalVeriAsync remainingLimitAsync = new UyeTekilFalVeriAsync(Yildizname_Fali.this, 1,userParams,"yildizname",sendButton);
        remainingLimitAsync.execute(new UserInfo(Yildizname_Fali.this).username, "yildiznamelimit");


        final GridView cardsGrid = findViewById(R.id.tarotkartlari);
        final CardAdapter adapter = new CardAdapter();
        cardsGrid.setAdapter(adapter);

        // Only the first tap counts: it hides that card and marks a selection. Later taps show the
        // iska_2 alert instead. Positions index cardVisibility directly, so the hidden card is the
        // tapped one.
        cardsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(!cardSelected){

                    cardVisibility.set(position,View.INVISIBLE);
                    adapter.notifyDataSetChanged();
                    cardSelected = true;
                }
                else{
                    appHelper.showAlert(getResources().getString(R.string.iska_2),"",1,0,false);

                }
            }
        });


        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if(cardSelected){
                    cardsHelper.confirmSend();

                }
                else{
                    appHelper.showAlert(getResources().getString(R.string.iska_3),"",1,0,false);
                }
            }
        });

        // The checks run in order and the first failure shows its message. For example, a
        // one-letter name fails even with a valid date. A year of 2009 is rejected, 2008 is
        // accepted, and 0 means no date has been picked yet.
        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if(nameText.getText().length() < 2) {
                    appHelper.showMessage(getResources().getString(R.string.ylf_2),"Tamam",2);
                }
                else if(birthYear > 2008  || birthYear == 0){
                    appHelper.showMessage(getResources().getString(R.string.ylf_3),"Tamam",2);
                }
                else if(!cardSelected){
                    appHelper.showMessage(getResources().getString(R.string.ylf_4),"Tamam",2);
                }
                else{

                    cardsHelper.confirmSend();
                }
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.magaza_tek_menu, menu);
        return true;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // The store menu item opens the store with the "yildiznamefali" category.
        if (id == R.id.magazamenuitem) {
            appHelper.openStore("yildiznamefali");
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Grid adapter whose count comes from numberLabels. It builds a new view on each getView call,
     * so notifyDataSetChanged redraws every card with its current cardVisibility value.
     */
    public class CardAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return numberLabels.size();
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

            CardHolder cardHolder = null;
            View gridView;
            gridView = inflater.inflate(R.layout.adapter_su_fali, null);
            cardHolder = new CardHolder();
            cardHolder.image = gridView.findViewById(R.id.gizlikapat);
            // The card image is sized to 40 by 60 dp, converted to pixels for this device.
            cardHolder.image.getLayoutParams().height = appHelper.convertDpToPx(60);
            cardHolder.image.getLayoutParams().width = appHelper.convertDpToPx(40);
            cardHolder.image.setImageResource(R.drawable.menu_yildiz);
            cardHolder.image.setVisibility(cardVisibility.get(position));
            return gridView;
        }
    }
    public static class CardHolder{
        public ImageView image;
    }

    /**
     * Runs the send request off the main thread: onPreExecute shows a progress dialog,
     * doInBackground POSTs the fields and extracts "veri", and onPostExecute acts on the first
     * character of that value.
     */
    public class falgonder extends AsyncTask<String,Void,String> {

        @Override
        public void onPreExecute() {

            // Paired with the handleProgressDialog call in onPostExecute that passes 0 as its
            // first argument.
            appHelper.handleProgressDialog(1,getResources().getString(R.string.ylf_8),true,this,1);
        }
        @Override
        public String doInBackground(String... args) {

            // Cleared first so a failed request returns null rather than the previous reply.
            serverResult = null;
            StrictMode.setThreadPolicy(shortTimeOutPolicy);
            try {
                StrictMode.setThreadPolicy(shortTimeOutPolicy);

                ArrayList<NameValuePair> liste = new ArrayList<NameValuePair>();

                String islem = args[0];
                liste.add(new BasicNameValuePair("islem", islem));

                String ad = args[1];
                liste.add(new BasicNameValuePair("ad", ad));
                
                // The bonus is sent as "ikidakika" = 4; otherwise "0" is sent.
                if(twoMinuteBonus){
                    liste.add(new BasicNameValuePair("ikidakika", String.valueOf(4)));
                }
                else{
                    liste.add(new BasicNameValuePair("ikidakika", "0"));
                }
                if (extraLimit){
                    liste.add(new BasicNameValuePair("ekstralimit",String.valueOf(4)));
                }
                else{
                    liste.add(new BasicNameValuePair("ekstralimit", "0"));
                }
                String kullanici = new UserInfo(Yildizname_Fali.this).username;
                liste.add(new BasicNameValuePair("kullanici", kullanici));

                InputStream is = null;
                try {
                    // The endpoint is built from MainActivity.SITE_URL.
                    String url = MainActivity.SITE_URL+"/app2/falgonder2.php";
                    URL urlin = new URL(url);
                    // The connection is wrapped by Firebase Performance Monitoring so the request
                    // is recorded as a network trace.
                    HttpURLConnection con = (HttpURLConnection) FirebasePerfUrlConnection.instrument(urlin.openConnection());
                    con.setReadTimeout(AppHelper.readTimeout);
                    con.setConnectTimeout(AppHelper.connectTimeout);
                    con.setRequestMethod("POST");
                    con.setDoInput(true);
                    con.setDoOutput(true);
                    OutputStream os = con.getOutputStream();
                    // The query built from liste is written in ISO-8859-9, the same charset used
                    // to read the reply.
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "ISO-8859-9"));
                    writer.write(AppHelper.buildQuery(liste));
                    writer.flush();
                    writer.close();

                    os.close();
                    con.connect();
                    is = con.getInputStream();
                } catch (Exception e) {
                    // On failure, is stays null, so the read step below fails as well and also
                    // sets errorFlag.
                    errorFlag = 1;
                }
                String res = null;
                try {

                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "ISO-8859-9"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    // Each line gets "\n" appended, so the collected text ends with a newline.
                    while ((line = reader.readLine()) != null) {

                        sb.append(line + "\n");
                    }

                    is.close();
                    res = sb.toString();

                } catch (Exception e) {
                    errorFlag = 1;
                }

                try {
                    // Expects a top-level JSON array whose first object carries "veri". A
                    // JSONException leaves serverResult null without setting errorFlag. That null
                    // result then fails at substring in onPostExecute, which sets errorFlag there.
                    JSONArray jArray = new JSONArray(res);
                    JSONObject json_data = jArray.getJSONObject(0);
                    serverResult = json_data.getString("veri");

                } catch (JSONException e) {


                }


            } catch (Exception e) {
                errorFlag = 1;
            }
            return serverResult;
        }

        @Override
        public void onPostExecute(String result) {
            try {

                appHelper.handleProgressDialog(0,"",true,this,1);
                // Only the first character is parsed; for example, "1..." selects case 1. A
                // non-digit sets errorFlag through the catch. Digits 4, 5, 7, 8 and 9 match no
                // case and show nothing from the switch.
                switch (Integer.parseInt(result.substring(0, 1))) {
                    case 0:
                        appHelper.showMessage(getResources().getString(R.string.ylf_5),"Tamam",2);

                        break;
                    case 1:
                        try {
                            rewardHelper.showInterstitial();
                            // A fresh AdLoader replaces the one just shown, ready for the next
                            // send.
                            rewardHelper = new AdLoader(Yildizname_Fali.this,getApplicationContext(),false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The notification service receives this as "saniye": 2 with the bonus, 30
                        // without.
                        int delayTime = 2;
                        if(twoMinuteBonus){

                            appHelper.showMessage(getResources().getString(R.string.ylf_6),"Tamam",1);
                        }
                        else{

                            appHelper.showMessage(getResources().getString(R.string.ylf_7),"Tamam",1);
                            delayTime = 30;
                        }
                        cardsHelper.onFortuneSent();
                        if (Build.VERSION.SDK_INT > 16) {
                            try {
                                // Decrements the stored limit by one; for example, "3" becomes
                                // "2". A non-numeric stored value is only logged and left
                                // unchanged.
                                int prefloginnumber = Integer.parseInt(appHelper.getPrefOrDefault("yildiznamelimit")) - 1;
                                appHelper.setDailyLimitFlag(String.valueOf(prefloginnumber),"","yildiznamelimit");

                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        Intent intent = new Intent(Yildizname_Fali.this, YildiznameFaliBildirimServis.class);
                        intent.putExtra("saniye",delayTime);
                        startService(intent);

                        break;
                    case 2:
                        appHelper.showMessage(getResources().getString(R.string.ask_8),"Tamam",3);
                        break;
                    // Code 3 shows both the ask_5 message and the ask_4 alert, while code 6 shows
                    // the alert alone.
                    case 3:
                        appHelper.showMessage(getResources().getString(R.string.ask_5),"Tamam",2);
                        appHelper.showAlert(getResources().getString(R.string.ask_4),"",3,0,false);

                        break;
                    case 6:
                        appHelper.showAlert(getResources().getString(R.string.ask_4),"",3,0,false);
                        break;
                }
            } catch (Exception e) {
                errorFlag = 1;
            }
            // Checked after the switch so that failures from either doInBackground or
            // onPostExecute are reported. Resetting to 0 keeps the flag from carrying into the
            // next request.
            if (errorFlag == 1) {

                appHelper.showMessage(getResources().getString(R.string.ask_8),"Tamam",3);
                errorFlag = 0;
            }
        }
    }
}
