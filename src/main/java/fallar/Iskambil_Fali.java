/*
 * Shows a grid of face-down playing cards, lets the user turn exactly one over, and posts a
 * card-fortune request to the server. onCreate fills the parallel cardNumbers and cardVisibility
 * lists with 51 entries, sets up analytics, ads, AppHelper and CardsHelper, and starts
 * UyeTekilFalVeriAsync with the send button to load the user's limit. A card tap hides that card
 * through cardVisibility, which CardAdapter reads when drawing. The send button then hands off to
 * CardsHelper.confirmSend, and sendFortune runs falgonder, whose worker thread sets result and
 * errorFlag for onPostExecute to read on the main thread.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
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

import valvara.IskambilFaliBildirimServis;

import unnamed.AdHelper;
import unnamed.AdLoader;
import unnamed.AppHelper;
import unnamed.BannerOptions;
import unnamed.CardsHelper;
import unnamed.UserInfo;

public class Iskambil_Fali extends AppCompatActivity {

// nesnelerin tanimlanmasi   
   public ArrayList<String> userParams = new ArrayList<String>();
   /**
    * Parallel to cardNumbers by index; each entry is the View visibility constant that CardAdapter
    * applies to that grid cell, so setting one to INVISIBLE hides that card on the next redraw.
    */
   public ArrayList<Integer> cardVisibility = new ArrayList<Integer>();
   public Button sendButton;
   public String result;
   public AppHelper helper;
   /**
    * Set to 1 by any failure in falgonder, on either the worker or the main thread; onPostExecute
    * shows the generic error message when it sees 1 and resets it to 0.
    */
   public int errorFlag;
   /**
    * Becomes true on the first card tap; while it is true, further taps only show a warning, and
    * onSendClick refuses to send while it is false.
    */
   public boolean cardPicked;
   public AdHelper adHelper;
   public ArrayList<String> cardNumbers = new ArrayList<String>();
   public CardsHelper fortuneLimiter;
   public String extraLimitKey = "ekstra_1_fal_limiti";
   public ArrayList<String> extraKeys = new ArrayList<String>();
   public RelativeLayout topLayout;
   public ImageView starImage;
   public TextView remainingLimitText;
   /**
    * Permits every operation; falgonder applies it on its worker thread before doing network work.
    */
   public StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
   public AdLoader adLoader;
   public LayoutInflater inflater;
   public Tracker tracker;
   public static Iskambil_Fali instance;
   public SharedPreferences prefs;
   /**
    * Chooses the faster variant: falgonder sends ikidakika=4 instead of 0, and onPostExecute
    * passes 2 rather than 20 to the notification service.
    */
   public boolean twoMinuteMode;
   public boolean ready;
   public int counter;
   public boolean pendingResult;

   /**
    * Returns the activity last stored by onCreate, or null before any onCreate has run, since a
    * static field starts as null.
    */
   public static Iskambil_Fali getInstance() {
      return instance;
   }


   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
   }

// bir iskambil karti secilinceyapilanlar
   private void onCardClick(CardAdapter adapter, AdapterView<?> parent, View view, int position, long id) {
      // Only the first tap counts: the tapped position is hidden, and notifyDataSetChanged makes
      // the grid call getView again, which reapplies the new visibility.
      if (!cardPicked) {
         cardVisibility.set(position, View.INVISIBLE);
         adapter.notifyDataSetChanged();
         cardPicked = true;
      } else {
         helper.showAlert(getResources().getString(R.string.iska_2), "", 1, 0, false);
      }
   }


// falgonder2.php dosyasina iletilecek istekleri tanimli async metot
   public class falgonder extends AsyncTask<String, Void, String>{

      /**
       * Shows the progress dialog before the request; onPostExecute closes it with the same helper
       * and mode 0.
       */
      @Override
      public void onPreExecute() {
         helper.handleProgressDialog(1, getResources().getString(R.string.iska_11),true,this,1);
      }

      @Override
      public String doInBackground(String... arg0) {
         InputStream is = null;
         String line = null;
         String response = null;
         // Clears the outer result field so that a failed send returns null instead of the
         // previous reply.
         result = null;
         StrictMode.setThreadPolicy(threadPolicy);
         try {
            StrictMode.setThreadPolicy(threadPolicy);
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // arg0[0] is the operation name; sendFortune passes "iskambil".
            String mode = arg0[0];
            nameValuePairs.add(new BasicNameValuePair("islem",mode));
            UserInfo info = new UserInfo(Iskambil_Fali.this);
            String userName = info.username;
            nameValuePairs.add(new BasicNameValuePair("kullanici",userName));

            if (twoMinuteMode) {
               nameValuePairs.add(new BasicNameValuePair("ikidakika",String.valueOf(4)));
            } else{
               nameValuePairs.add(new BasicNameValuePair("ikidakika","0"));
            }

            String link = MainActivity.SITE_URL + "/app2/falgonder2.php";
            try {
               URL url = new URL(link);
               // The connection is wrapped for Firebase Performance monitoring before the cast to
               // HttpURLConnection, and that cast relies on the link being http or https.
               URLConnection conn = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
               HttpURLConnection httpconn = (HttpURLConnection)conn;

               httpconn.setReadTimeout(AppHelper.readTimeout);
               httpconn.setConnectTimeout(AppHelper.connectTimeout);
               httpconn.setRequestMethod("POST");

               httpconn.setDoInput(true);
               httpconn.setDoOutput(true);
               // The form body from AppHelper.buildQuery is written as ISO-8859-9 and the stream
               // closed before connect and getInputStream read the reply.
               OutputStream os = conn.getOutputStream();
               OutputStreamWriter writer = new OutputStreamWriter(os,"ISO-8859-9");
               BufferedWriter bw = new BufferedWriter(writer);
               bw.write(AppHelper.buildQuery(nameValuePairs));
               bw.flush();
               bw.close();
               os.close();

               conn.connect();
               is = conn.getInputStream();
            } catch (Exception e){
               // A connection failure leaves is null; the reading block below then fails on it and
               // sets errorFlag again, so response stays null.
               errorFlag = 1;
            }

            try
            {
               // Each line read gets a trailing newline, so the JSON text keeps its line breaks;
               // the small buffer size only affects how the stream is read in chunks.
               BufferedReader reader = new BufferedReader(new InputStreamReader(is,"ISO-8859-9"),8);
               StringBuilder sb = new StringBuilder();
               while ((line = reader.readLine()) != null)
               {
                  sb.append(line + "\n");
               }
               response = sb.toString();
            }
            catch (Exception e)
            {
               errorFlag = 1;
            }

            try {
               // A parse failure here is swallowed, so result stays null for this send.
               JSONArray jArray = new JSONArray(response);
               // Only the veri string of the first object is used; any further objects or fields
               // are ignored.
               JSONObject json_data = jArray.getJSONObject(0);
               result = json_data.getString("veri");
            } catch (JSONException e) {
            }

         } catch (Exception e) {
            errorFlag = 1;
         }

         return result;
      }

      @Override
      public void onPostExecute(String result) {
         try {
            helper.handleProgressDialog(0,"",true,this,0);
            // A null or non-numeric reply throws here and the catch sets errorFlag, so the user
            // sees the generic error. For example, a null result from a failed JSON parse gives a
            // NumberFormatException and then the iska_10 message.
            int resultCode = Integer.parseInt(result);
            // Codes other than 0, 1, 2, 3 and 6 match no case and show nothing, unless errorFlag
            // was already set.
            switch (resultCode) {
               case 0:
                  helper.showMessage(getResources().getString(R.string.iska_5), "Tamam", 2);
                  break;
               case 3:
                  helper.showMessage(getResources().getString(R.string.iska_7), "Tamam", 2);
                  // devami case 1 ile ayni
               case 1:
                  try
                  {
                     // The interstitial is shown and a fresh AdLoader created for the next one; an
                     // ad failure is printed and does not stop the limit and notification steps
                     // below.
                     adLoader.showInterstitial();
                     adLoader = new AdLoader(Iskambil_Fali.this, getApplicationContext(), false);
                  } catch (Exception e) {e.printStackTrace();}
                  // sayac is 2 in two-minute mode and 20 otherwise, and it reaches
                  // IskambilFaliBildirimServis under the extra key saniye.
                  int sayac = 2;
                  if (twoMinuteMode) {
                     helper.showMessage(getResources().getString(R.string.iska_8), "Tamam", 1);
                  } else {
                     sayac = 20;
                     helper.showMessage(getResources().getString(R.string.iska_9), "Tamam", 1);
                  }
                  fortuneLimiter.onFortuneSent();
                  // The local limit is only decremented when SDK_INT is above 16; on older devices
                  // only fortuneLimiter.onFortuneSent() runs.
                  if (Build.VERSION.SDK_INT > 16) // local veriyi azalt
                  {
                     try {
                        // The stored limit is read as text, parsed and lowered by one, so "3"
                        // becomes "2"; a value that is not a number throws, and nothing is stored.
                        String limitVal = String.valueOf(Integer.parseInt(helper.getPrefOrDefault("iskambillimit")) - 1);
                        helper.setDailyLimitFlag(limitVal, "", "iskambillimit");
                     } catch (NumberFormatException e) {e.printStackTrace();}
                  }
                  Intent bildirimSer = new Intent(Iskambil_Fali.this, IskambilFaliBildirimServis.class);

                  bildirimSer.putExtra("saniye",sayac);
                  startService(bildirimSer);
                  break;
               case 2:
                  helper.showMessage(getResources().getString(R.string.iska_10), "Tamam", 3);
                  break;
               case 6:
                  helper.showAlert(getResources().getString(R.string.iska_6), "", 3, 0, false);
                  break;
            }
         } catch (Exception e) {
            errorFlag = 1;
         }

         // This runs after the switch, so failures from the worker thread and from parsing both
         // end in one iska_10 message; resetting the flag to 0 keeps the next send from inheriting
         // it.
         if (errorFlag == 1) {
            helper.showMessage(getResources().getString(R.string.iska_10),"Tamam",3);
            errorFlag = 0;
         }
      }
   }

// fali almak icin tanimlanan onclick metodu; eger bir kart secilmemise uyariyor
   private void onSendClick(View view) {
      // From here CardsHelper.confirmSend takes over; this method does not itself start falgonder.
      if (cardPicked) {
         fortuneLimiter.confirmSend();
      } else {
         helper.showAlert(getResources().getString(R.string.iska_3),"",1,0,false);
      }
   }

// activity olusturulunca yapilan is
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // karti yukle
      for (int i=1; i< 52; i++) {
         cardNumbers.add(Integer.toString(i));
         cardVisibility.add(View.VISIBLE);
      }

      inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      setContentView(R.layout.main_activity_iskambil_fali);

      // Obtain the shared Tracker instance.
      AnalyticsApplication application = (AnalyticsApplication) getApplication();
      tracker = application.getTracker();

      tracker.setScreenName(getResources().getString(R.string.iska_1));
      tracker.send(new HitBuilders.ScreenViewBuilder().build());

      // karti yukle
      cardNumbers.clear();
      cardVisibility.clear();
      for (int i=1; i< 52; i++) {
         cardNumbers.add(Integer.toString(i));
         cardVisibility.add(View.VISIBLE);
      }

      adHelper = new AdHelper(this,this.getApplicationContext());
      adHelper.load();
      adLoader = new AdLoader(this,this.getApplicationContext(),false);

      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
      String packageName = getPackageName();
      // An app-wide preferences file named after the package, private to this app.
      prefs = getApplicationContext().getSharedPreferences(packageName,Context.MODE_PRIVATE);

      helper = new AppHelper(this);
      helper.setActivity(this);
      topLayout = (RelativeLayout)findViewById(R.id.topRelativeLayout);
      starImage = (ImageView)findViewById(R.id.yildiznamekartlari);
      remainingLimitText = (TextView)findViewById(R.id.kalanlimityazi);
      sendButton = (Button)findViewById(R.id.gonderme);

      extraKeys.add(extraLimitKey);
      extraKeys.add("fal_sonucu_2_dakika");

      try
      {
         // The notice is shown only when notifications are off and the stored choice for
         // alertfalgosterbildirim is not gostermebirdaha; any exception is printed and creation
         // continues.
         boolean alert = NotificationManagerCompat.from(this).areNotificationsEnabled();

         // bildirim izni yoksa izin iste
         if (!alert)
         {
            String permDialog;
            permDialog = helper.getPrefOrEmpty("alertfalgosterbildirim");
            if (!permDialog.equals("gostermebirdaha"))
            {
               helper.showAppUpdateNotice();
            }
         }
      }
      catch (Exception ex){ex.printStackTrace();}

      // callback icin referans goster
      instance = this;

      userParams.add("kullanici");
      userParams.add("islem");
      fortuneLimiter = new CardsHelper(this,"iskambilfali",helper,inflater);

      // Loads this user's iskambil data with iskambillimit as the second argument, and the task is
      // handed the send button.
      UyeTekilFalVeriAsync veriAsync = new UyeTekilFalVeriAsync(this,1,userParams,"iskambil",sendButton);
      UserInfo info = new UserInfo(this);
      String userName = info.username;
      veriAsync.execute(userName,"iskambillimit");

      GridView kartgrid = (GridView)findViewById(R.id.iskambilkartlari);
      MobileAds.initialize(this, new OnInitializationCompleteListener() {
         @Override
         public void onInitializationComplete(InitializationStatus initializationStatus) {
         }
      });

      CardAdapter cardAdapter = new CardAdapter();
      kartgrid.setAdapter(cardAdapter);

      final Iskambil_Fali fali = this;
      // The adapter instance is captured so that onCardClick refreshes the same grid in which it
      // hides a card.
      kartgrid.setOnItemClickListener((parent, view, position, id) -> fali.onCardClick(cardAdapter, parent, view, position, id));
      sendButton.setOnClickListener(view -> fali.onSendClick(view));

      new BannerOptions();
      helper.waitForLayout(this,"iskambilfali",topLayout);
   }

   /**
    * Holds the card image view; getView fills a new holder on each call and does not keep it on
    * the view.
    */
   public static class CardHolder {

      public ImageView image;
   }

// kartlari gosteren adapter
   public class CardAdapter extends BaseAdapter {

      @Override
      public int getCount() {
         return cardNumbers.size();
      }

      @Override
      public Object getItem(int i) {
         // getItem and getItemId return fixed values; the grid's click listener works from the
         // position alone.
         return null;
      }

      @Override
      public long getItemId(int i) {
         return 0;
      }

      @Override
      public View getView(final int position, View convertView, ViewGroup parent) {

         // Each call inflates a new cell and ignores convertView, so cells are never reused. The
         // image is forced to 40 by 60 dp before the card back and the stored visibility are
         // applied.
         View card_grid = inflater.inflate(R.layout.adapter_su_fali,null);
         CardHolder holder = new CardHolder();

         holder.image = (ImageView)card_grid.findViewById(R.id.gizlikapat);
         holder.image.getLayoutParams().height = helper.convertDpToPx(60);
         holder.image.getLayoutParams().width = helper.convertDpToPx(40);
         holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
         holder.image.setImageResource(R.drawable.iskambil_arka);
         holder.image.setVisibility(cardVisibility.get(position));
         return card_grid;
      }
   }

   public void setReady() {
      ready = true;
   }


   @Override
   public void onResume() {

      // When a result is pending, the send button is re-enabled on resume only once
      // the credit count reaches at least 4; below that the flag stays set.
      if (pendingResult) {
         int i = helper.getCreditCount();
         if (i >= 4) {
            pendingResult = false;
            sendButton.setVisibility(View.VISIBLE);
            sendButton.setText(getResources().getString(R.string.gonder_kayit));
            sendButton.setEnabled(true);
            remainingLimitText.setText(getResources().getString(R.string.iska_4));
            setReady();
         }
      }

      super.onResume();
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
   }

// actionbar'a menu ekliyoruz burda
   @Override
   public boolean onCreateOptionsMenu(Menu menu){
      MenuInflater inflater = getMenuInflater();
      inflater.inflate(R.menu.magaza_tek_menu, menu);
      return true;
   }

   @Override
   public boolean onOptionsItemSelected(@NonNull MenuItem item) {
      // Opens the store for this screen's key; the call to super still runs for every item.
      if (item.getItemId() == R.id.magazamenuitem) {
         helper.openStore("iskambilfali");
      }
      return super.onOptionsItemSelected(item);
   }

   /**
    * Runs falgonder with operation "iskambil"; the request and all handling of its reply happen
    * inside that task.
    */
   public void sendFortune() {
      new falgonder().execute("iskambil");

   }
}
