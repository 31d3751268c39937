/*
 * Loads the signed-in user's Katina readings from the show endpoint on a background thread and
 * lists them in a ListView. Each JSON entry is parsed into a KatinaResult and appended to the
 * shared results list, which ResultAdapter reads directly. onCreate starts FalSonuclariAsync only
 * when ConnectionChecker reports status 1. onPreExecute shows the progress dialog, doInBackground
 * fills results and hasResults, and onPostExecute waits one second, then dismisses the dialog,
 * picks a message and attaches the adapter. Rows can post a delete request for their id, and rows
 * flagged as reviewed post a seen request each time they are bound.
 */
package fallar;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.pritera.deryaabla.AnalyticsApplication;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import unnamed.ConnectionChecker;
import com.loopj.android.http.AsyncHttpClient;
import cz.msebera.android.httpclient.Header;
import unnamed.KatinaCard;
import unnamed.KatinaResult;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import unnamed.UserInfo;

/**
 * The activity's fields are public and shared with both inner classes. The task writes results and
 * hasResults, while the adapter and its click handlers read and change them.
 */
public class Ozel_Katina_Fali_Sonuclari extends AppCompatActivity {
    /**
     * Used for dialogs, preferences and fonts. It is built in onCreate before the fetch starts, so
     * the task and the adapter can rely on it.
     */
    public AppHelper helper;
    public ArrayList<KatinaCard> cards;
    /**
     * Scratch slots that doInBackground overwrites for every JSON entry. After the loop they hold
     * only the last parsed entry, and each entry appended to results is its own object.
     */
    public KatinaCard currentCard;
    public KatinaResult currentResult;
    public List<KatinaCard> cardList, elementList;
    /**
     * The one list behind the adapter: the fetch appends to it, the delete handler removes from
     * it, and getCount, getItem and getView read it by position. No copy is made, so a change
     * shows on the next notifyDataSetChanged or layout pass.
     */
    public ArrayList<KatinaResult> results;
    public ListView listView;
    /**
     * loading is true while a delete request is in flight and requesting is true while a seen
     * request is in flight. hasResults is set by the parser and read in onPostExecute. All three
     * start false.
     */
    public boolean loading,requesting,hasResults;
    /**
     * Cancelable, so the user can close it. onPostExecute checks isShowing before dismissing it.
     */
    public ProgressDialog progressDialog;
    /**
     * status 1 is the only value treated as online. It is checked at start-up, again after the
     * fetch, and before each delete.
     */
    public ConnectionChecker network;
    public LayoutInflater inflater;
    /**
     * A StrictMode policy that permits everything. doInBackground installs it on its own worker
     * thread before doing network I/O.
     */
    public StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

    /**
     * Takes a POST with the form field kullaniciadi and is expected to return a JSON array of
     * reading objects.
     */
    public String showUrl = MainActivity.API_URL+"/api/katina/show";
    /**
     * Set to 1 only when the UI step in onPostExecute throws. It is not read in this class.
     */
    public int errorFlag = 0;
    public Tracker mTracker;
    /**
     * Image file names from the JSON are appended as they are. For example a field value "a.jpg"
     * loads imageBaseUrl + "a.jpg", and an empty value loads the bare folder URL, which then falls
     * back to the error drawable.
     */
    public String imageBaseUrl = MainActivity.SITE_URL+"/resimler/katina/";
    /**
     * Both URLs take a single form field, id, and their replies are parsed as JSON arrays.
     */
    public String deleteUrl = MainActivity.API_URL+"/api/katina/delete";
    public String seenUrl = MainActivity.API_URL+"/api/katina/seen";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Calls super first so the AppCompat machinery is ready before setContentView and the
        // action bar call at the end.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ozel__katina__fali__sonuclari);
        // Sends one screen-view hit to the application's analytics tracker each time the activity
        // is created.
        mTracker = ((AnalyticsApplication) getApplication()).getTracker();
        mTracker.setScreenName(getResources().getString(R.string.o_kt_snc_2));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The connection state is read right after construction. Whatever status it holds at this
        // moment decides whether a fetch starts at all.
        network = new ConnectionChecker(this);
        helper = new AppHelper(this);
        cards = new ArrayList<>();
        cardList = new ArrayList<>();
        results = new ArrayList<>();
        listView = (ListView)findViewById(R.id.listView);
        // Kept on the activity so that getView can inflate rows without looking the service up
        // again.
        inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.o_kt_snc_3));
        // Cancelable means the user can close the dialog during the fetch. Closing it does not
        // stop the task.
        progressDialog.setCancelable(true);

        // Offline start: no task runs, results stays empty, and no adapter is ever attached, so
        // the list stays blank behind the no-internet dialog.
        if(network.status==1){
            // execute is called with no arguments, so doInBackground ignores its strings
            // parameter.
            new FalSonuclariAsync().execute();
        }else{
            helper.showNoInternetDialog(this);
        }
        // The try keeps a failure here from skipping the action bar title below.
        try {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Removes the status-bar notification posted under id 1881, if one is showing, once
            // the results screen opens.
            notificationManager.cancel(1881);

        }catch (Exception e){
            e.printStackTrace();
        }

        getSupportActionBar().setTitle(getResources().getString(R.string.ozel_katina_sonuc_title));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_ozel__fal, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item only shows an explanatory message. The call still falls through to
        // super, so the selection is not reported as handled here.
        if (item.getItemId() == R.id.action_settings) {
            helper.showMessage(getResources().getString(R.string.ozelkatina_ulasmadiysa),"",1);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the fetch and parse off the UI thread. It returns the activity's own results list
     * rather than a new one, so onPostExecute's argument and the adapter's data are the same
     * object.
     */
    public class FalSonuclariAsync extends AsyncTask<String, Void,ArrayList<KatinaResult>>{
        /**
         * Set when the HTTP call throws or when JSON parsing fails. onPostExecute reads it on the
         * UI thread to choose between the offline toast and the empty-result dialog.
         */
        private boolean fetchFailed;

        @Override
        public ArrayList<KatinaResult> doInBackground(String... strings) {
            try{
                // StrictMode.setThreadPolicy affects only the calling thread, so this covers the
                // worker thread running this task and not the UI thread.
                StrictMode.setThreadPolicy(threadPolicy);
                UserInfo user = new UserInfo(Ozel_Katina_Fali_Sonuclari.this);
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // The only request parameter is the username read from UserInfo. The server picks
                // the readings from it.
                nameValuePairs.add(new BasicNameValuePair("kullaniciadi", user.username));
                InputStream is = null;
                // Any network failure sets fetchFailed and leaves the stream null. The read below
                // then fails too, result stays null, and parsing throws. The outer catch turns
                // that into a plain return of whatever results holds.
                try {
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(showUrl);
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    // FirebasePerfHttpClient.execute runs the request through the given client and
                    // records it in Firebase Performance Monitoring.
                    HttpResponse response = FirebasePerfHttpClient.execute(httpClient,httpPost);
                    HttpEntity entity = response.getEntity();
                    is = entity.getContent();
                } catch (Exception e) {
                    fetchFailed = true;
                }
                String result = null;
                try {
                    // Decodes the body as ISO-8859-9 with an 8-character buffer. Each line is read
                    // without its terminator, so one "\n" is appended per line to keep the text
                    // intact for the JSON parser.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-9"), 8);
                    StringBuilder stringBuilder = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        stringBuilder.append(line + "\n");
                    }
                    // The stream is closed only on the success path. Any exception skips straight
                    // to the empty catch and leaves result null.
                    is.close();
                    result = stringBuilder.toString();
                } catch (Exception e) {
                }
                //parsing data
                try {
                    // The whole body must be one JSON array. A top-level object or an error page
                    // throws here and lands in the JSONException catch.
                    JSONArray jsonArray = new JSONArray(result);
                    // hasResults is true only when the array has at least one entry. If parsing
                    // fails before this point it keeps its default, false.
                    if(jsonArray.length()<1){
                        hasResults = false;
                    }else{
                        hasResults = true;
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject resultJsonObject = jsonArray.getJSONObject(i);
                        // New objects are made for every entry so that each element added to
                        // results is distinct. elementList is reset here as well but is not
                        // filled.
                        currentResult = new KatinaResult();
                        currentCard = new KatinaCard();
                        elementList = new ArrayList<>();

                        currentResult.setOpening(resultJsonObject.getString("acilim"));
                        currentResult.setDate(resultJsonObject.getString("tarih"));
                        currentResult.setIntention(resultJsonObject.getString("niyet"));
                        currentResult.setInfo(resultJsonObject.getString("bilgiler"));
                        currentResult.setId(resultJsonObject.getString("id"));

                        // bakilma is kept as a string. getView compares it with "1" to decide
                        // whether to post the seen request, and the card loop below compares it
                        // with "0".
                        currentResult.setReviewed(resultJsonObject.getString("bakilma"));
                        // An okunma of "1" gives an empty label. Any other value, such as "0",
                        // gives the unread label and sets the boolean preference ozelkatina to
                        // false.
                        if(resultJsonObject.getString("okunma").equals("1")){
                            currentResult.setReadLabel("");
                        }else{
                            currentResult.setReadLabel(getResources().getString(R.string.ot_a2));
                            helper.setBooleanPref("ozelkatina",false);
                        }

                        currentResult.setElementCard(resultJsonObject.getString("element_kart"));
                        currentResult.setElementContent(resultJsonObject.getString("element_icerik"));
                        currentResult.setElementImage(resultJsonObject.getString("element_resim"));

                        currentResult.setPackCard(resultJsonObject.getString("deste_kart"));
                        currentResult.setPackContent(resultJsonObject.getString("deste_icerik"));
                        currentResult.setPackImage(resultJsonObject.getString("deste_resim"));

                        // Any of these required fields missing throws JSONException. That ends the
                        // loop for this and all later entries, though entries already appended
                        // stay in results.
                        currentResult.setCouponCode(resultJsonObject.getString("couponCode"));
                        currentResult.setCouponRate(resultJsonObject.getString("couponRate"));
                        // The coupon box is shown only when couponCode is non-empty. For example
                        // "" hides it and "ABC" shows it.
                        if(resultJsonObject.getString("couponCode").isEmpty()){
                            currentResult.setCouponVisible(false);
                        }else {
                            currentResult.setCouponVisible(true);
                        }
                        currentResult.setCouponDescription(resultJsonObject.getString("couponDescription"));
                        JSONArray cardsArray;
                        // Cards map by position: index z fills slot z + 1, so index 0 fills card1
                        // and index 9 fills card10. Any cards past index 9 are ignored.
                        cardsArray = resultJsonObject.getJSONArray("katina_kartlar");
                        for(int z=0;z<cardsArray.length();z++){
                            JSONObject cardJsonObject = cardsArray.getJSONObject(z);
                            // Each card has its own try, and all three fields are read before any
                            // setter runs. A card with a missing field therefore leaves its slot
                            // unset (logged) and the loop moves on to the next card.
                            try {
                                if(z==0){
                                    // Only the first card depends on bakilma. When it is "0", the
                                    // card name is replaced by a fixed string resource, while its
                                    // image and content still come from the JSON.
                                    if(resultJsonObject.getString("bakilma").equals("0")){
                                        String unnamedString = getResources().getString(R.string.o_kt_snc_1);
                                        String unnamedString2 = cardJsonObject.getString("resim");
                                        String unnamedString3 = cardJsonObject.getString("icerik");
                                        currentResult.setContent1(unnamedString3);
                                        currentResult.setImage1(unnamedString2);
                                        currentResult.setCard1(unnamedString);
                                    }else{
                                        String unnamedString = cardJsonObject.getString("kart");
                                        String unnamedString2 = cardJsonObject.getString("resim");
                                        String unnamedString3 = cardJsonObject.getString("icerik");
                                        currentResult.setContent1(unnamedString3);
                                        currentResult.setImage1(unnamedString2);
                                        currentResult.setCard1(unnamedString);
                                    }
                                }else if(z==1){
                                    String unnamedString = cardJsonObject.getString("kart");
                                    String unnamedString2 = cardJsonObject.getString("resim");
                                    String unnamedString3 = cardJsonObject.getString("icerik");
                                    currentResult.setContent2(unnamedString3);
                                    currentResult.setImage2(unnamedString2);
                                    currentResult.setCard2(unnamedString);
                                }else if(z==2){
                                    String unnamedString = cardJsonObject.getString("kart");
                                    String unnamedString2 = cardJsonObject.getString("resim");
                                    String unnamedString3 = cardJsonObject.getString("icerik");
                                    currentResult.setContent3(unnamedString3);
                                    currentResult.setImage3(unnamedString2);
                                    currentResult.setCard3(unnamedString);
                                }else if(z==3){
                                    String unnamedString = cardJsonObject.getString("kart");
                                    String unnamedString2 = cardJsonObject.getString("resim");
                                    String unnamedString3 = cardJsonObject.getString("icerik");
                                    currentResult.setContent4(unnamedString3);
                                    currentResult.setImage4(unnamedString2);
                                    currentResult.setCard4(unnamedString);
                                }else if(z==4){
                                    String unnamedString = cardJsonObject.getString("kart");
                                    String unnamedString2 = cardJsonObject.getString("resim");
                                    String unnamedString3 = cardJsonObject.getString("icerik");
                                    currentResult.setContent5(unnamedString3);
                                    currentResult.setImage5(unnamedString2);
                                    currentResult.setCard5(unnamedString);
                                }else if(z==5){
                                    String unnamedString = cardJsonObject.getString("kart");
                                    String unnamedString2 = cardJsonObject.getString("resim");
                                    String unnamedString3 = cardJsonObject.getString("icerik");
                                    currentResult.setContent6(unnamedString3);
                                    currentResult.setImage6(unnamedString2);
                                    currentResult.setCard6(unnamedString);
                                }else if(z==6){
                                    String unnamedString = cardJsonObject.getString("kart");
                                    String unnamedString2 = cardJsonObject.getString("resim");
                                    String unnamedString3 = cardJsonObject.getString("icerik");
                                    currentResult.setContent7(unnamedString3);
                                    currentResult.setImage7(unnamedString2);
                                    currentResult.setCard7(unnamedString);
                                }else if(z==7){
                                    String unnamedString = cardJsonObject.getString("kart");
                                    String unnamedString2 = cardJsonObject.getString("resim");
                                    String unnamedString3 = cardJsonObject.getString("icerik");
                                    currentResult.setContent8(unnamedString3);
                                    currentResult.setImage8(unnamedString2);
                                    currentResult.setCard8(unnamedString);
                                }else if(z==8){
                                    String unnamedString = cardJsonObject.getString("kart");
                                    String unnamedString2 = cardJsonObject.getString("resim");
                                    String unnamedString3 = cardJsonObject.getString("icerik");
                                    currentResult.setContent9(unnamedString3);
                                    currentResult.setImage9(unnamedString2);
                                    currentResult.setCard9(unnamedString);
                                }else if(z==9){
                                    String unnamedString = cardJsonObject.getString("kart");
                                    String unnamedString2 = cardJsonObject.getString("resim");
                                    String unnamedString3 = cardJsonObject.getString("icerik");
                                    currentResult.setContent10(unnamedString3);
                                    currentResult.setImage10(unnamedString2);
                                    currentResult.setCard10(unnamedString);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Resources.NotFoundException e){
                                e.printStackTrace();
                            }
                        }
                        // The entry is appended even when some of its cards failed, so the adapter
                        // may show those slots with whatever default the KatinaResult holds.
                        results.add(currentResult);
                    }
                } catch (JSONException e) { fetchFailed = true; }
            }catch (Throwable e){

            }
            // Also reached after any Throwable, which is swallowed. The caller then gets results
            // with whatever was appended before the failure.
            return results;
        }

        @Override
        public void onPostExecute(ArrayList<KatinaResult> result) {
            // The no-argument Handler binds to the calling thread's looper. onPostExecute runs on
            // the UI thread, so the runnable also runs there, 1000 ms later.
            new android.os.Handler().postDelayed(new Runnable() {
                public void run() {
                    // The connection is checked again at this point. If it is not 1, nothing below
                    // runs: the dialog is not dismissed and no adapter is attached, which leaves
                    // the cancelable dialog for the user to close.
                    if(network.status==1){
                        try {
                            if(progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                            // Three outcomes. A failure with nothing parsed shows the offline
                            // toast. A valid but empty array, e.g. "[]", has fetchFailed false and
                            // hasResults false, so it shows the dialog below. Anything with at
                            // least one entry shows no message.
                            if(fetchFailed && hasResults == false){
                                Toast.makeText(Ozel_Katina_Fali_Sonuclari.this, getResources().getString(R.string.no_int_connect), Toast.LENGTH_SHORT).show();
                            }else if(hasResults == false){
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(Ozel_Katina_Fali_Sonuclari.this);
                                alertDialog.setTitle(getResources().getString(R.string.ofs_9));
                                alertDialog.setMessage(getResources().getString(R.string.ozel_kt_baktir));
                                // The positive button opens Ozel_Katina_Fali without finishing
                                // this activity. The negative button closes this screen.
                                alertDialog.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent isMainActivity = new Intent(Ozel_Katina_Fali_Sonuclari.this, Ozel_Katina_Fali.class);
                                        startActivity(isMainActivity);
                                    }
                                });
                                alertDialog.setNegativeButton(Ozel_Katina_Fali_Sonuclari.this.getResources().getString(R.string.no_string), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        finish();
                                    }
                                });
                                alertDialog.create().show();
                            }
                            // The adapter is attached in all three cases, including an empty list,
                            // so later changes to results can be redrawn through it.
                            listView.setAdapter(new ResultAdapter());
                        }catch (Exception e){
                            errorFlag = 1;
                        }
                    }
                }
            }, 1000);
        }

        @Override
        public void onPreExecute() {
            // Runs on the UI thread before doInBackground starts, so the dialog is already up when
            // the request goes out.
            progressDialog.show();
        }
    }

    /**
     * A view over the activity's results list with no copy of its own. Positions index straight
     * into that list, and getItemId returns the position itself.
     */
    public class ResultAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public Object getItem(int i) {
            return results.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        // Sends the delete request for the given result
        private void markSeenDeleted(KatinaResult item) {
            // loading stays true until one of the two callbacks below runs.
            loading = true;
            // AsyncHttpClient(false, 80, 443) keeps the library's default SSL handling and sets
            // the http and https ports to 80 and 443. The call returns at once and the callbacks
            // arrive later.
            AsyncHttpClient httpClient = new AsyncHttpClient(false,80,443);
            RequestParams params = new RequestParams();
            params.put("id", item.getId());
            httpClient.post(deleteUrl, params, new BaseJsonHttpResponseHandler<Object>() {
                @Override
                public void onSuccess(int i, Header[] headers, String json, Object o) {
                    try{
                        loading = false;
                        JSONArray jsonArray = new JSONArray(json);
                        JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                        o.toString();
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, Throwable throwable, String s, Object o) {
                    // A failed delete only clears the flag. The row was already removed locally
                    // and is not put back.
                    loading =false;
                }

                @Override
                public Object parseResponse(String json, boolean isBson) throws Throwable {
                    // Turns the raw body into the typed response object that the library hands to
                    // the success or failure callback.
                    return new JSONArray(json);
                }
            });
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Final so the click listeners created below can use this item after getView returns.
            final KatinaResult listItem = results.get(i);
            // A holder is always created, but it is filled and tagged only when a new row is
            // inflated. For a recycled row it is swapped for the holder stored in the row's tag.
            ViewHolder viewHolder = new ViewHolder();
            if (view == null) {
                // Inflated with a null parent, so the row's root layout parameters from the XML
                // are not applied against the ListView.
                view = inflater.inflate(R.layout.katina_sonuclari_adapter, null);
                viewHolder.root = (LinearLayout)view.findViewById(R.id.linearKatinaSonuc);

                viewHolder.seenText = (TextView) view.findViewById(R.id.okunmusmu);
                viewHolder.elementInfo = (TextView) view.findViewById(R.id.ekbilgi);
                viewHolder.info = (TextView)view.findViewById(R.id.bilgiler);
                viewHolder.opening = (TextView)view.findViewById(R.id.acilim);
                viewHolder.intention = (TextView)view.findViewById(R.id.niyet);
                viewHolder.deleteButton = (Button)view.findViewById(R.id.silbuton);

                viewHolder.image1 = (ImageView)view.findViewById(R.id.resim1);
                viewHolder.image2 = (ImageView)view.findViewById(R.id.resim2);
                viewHolder.image3 = (ImageView)view.findViewById(R.id.resim3);
                viewHolder.image4 = (ImageView)view.findViewById(R.id.resim4);
                viewHolder.image5 = (ImageView)view.findViewById(R.id.resim5);
                viewHolder.image6 = (ImageView)view.findViewById(R.id.resim6);
                viewHolder.image7 = (ImageView)view.findViewById(R.id.resim7);
                viewHolder.image8 = (ImageView)view.findViewById(R.id.resim8);
                viewHolder.image9 = (ImageView)view.findViewById(R.id.resim9);
                viewHolder.newYearTreeImage = (ImageView)view.findViewById(R.id.newYearTree);
                viewHolder.newYearIce = (ImageView)view.findViewById(R.id.new_year_ice_img);

                viewHolder.image10 = (ImageView)view.findViewById(R.id.resim10);
                viewHolder.elementImage = (ImageView)view.findViewById(R.id.element_kart_resim);
                viewHolder.packImage = (ImageView)view.findViewById(R.id.deste_kart_resim);

                viewHolder.resultText1 = (TextView)view.findViewById(R.id.falsonuc1);
                viewHolder.resultText2 = (TextView)view.findViewById(R.id.falsonuc2);
                viewHolder.resultText3 = (TextView)view.findViewById(R.id.falsonuc3);
                viewHolder.resultText4 = (TextView)view.findViewById(R.id.falsonuc4);
                viewHolder.resultText5 = (TextView)view.findViewById(R.id.falsonuc5);
                viewHolder.resultText6 = (TextView)view.findViewById(R.id.falsonuc6);
                viewHolder.resultText7 = (TextView)view.findViewById(R.id.falsonuc7);
                viewHolder.resultText8 = (TextView)view.findViewById(R.id.falsonuc8);
                viewHolder.resultText9 = (TextView)view.findViewById(R.id.falsonuc9);
                viewHolder.resultText10 = (TextView)view.findViewById(R.id.falsonuc10);
                viewHolder.elementResult = (TextView)view.findViewById(R.id.elementsonuc);
                viewHolder.packResult = (TextView)view.findViewById(R.id.destesonuc);
                viewHolder.reportButton =(Button)view.findViewById(R.id.sorunbildirtarot);

                viewHolder.couponLayout = view.findViewById(R.id.relative_coupon_code);
                viewHolder.couponImage = (ImageView)view.findViewById(R.id.coupon_code_img);
                viewHolder.couponText = (TextView)view.findViewById(R.id.coupon_code_txt_view);

                // Storing the holder in the tag lets later binds skip the findViewById lookups.
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.seenText.setText(listItem.getReadLabel());

        // Both branches are needed because a recycled row keeps its last visibility. Without the
        // GONE branch, a coupon would stay visible on a row that has none.
        if(listItem.isCouponVisible()){
            viewHolder.couponLayout.setVisibility(View.VISIBLE);
        }else{
            viewHolder.couponLayout.setVisibility(View.GONE);
        }
        viewHolder.couponText.setText(listItem.getCouponCode());
            // Maps the opening code to its display label. An unknown code sets no text, so a
            // recycled row keeps the label of the item it showed before.
            if(listItem.getOpening().equals("uc_kart")){
                viewHolder.opening.setText(getResources().getString(R.string.ozel_kt_options_4));
            }else if(listItem.getOpening().equals("yasam")){
                viewHolder.opening.setText(getResources().getString(R.string.ozel_kt_options_1));
            }else if(listItem.getOpening().equals("karar")){
                viewHolder.opening.setText(getResources().getString(R.string.ozel_kt_options_3));
            }else if(listItem.getOpening().equals("iliski")){
                viewHolder.opening.setText(getResources().getString(R.string.ozel_kt_options_2));
            }
            viewHolder.info.setText(listItem.getInfo());
            // The date is shown in the view held as elementInfo.
            viewHolder.elementInfo.setText(listItem.getDate());
            viewHolder.intention.setText(listItem.getIntention());

            viewHolder.reportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The report button shows a message with this result's id put into a string
                    // resource's format placeholder.
                    helper.showMessage(String.format(getResources().getString(R.string.snc_c_12),listItem.getId()),"",1);
                }
            });


            // Deletion needs confirmation. The negative button has a null listener, so it only
            // closes the dialog.
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(Ozel_Katina_Fali_Sonuclari.this);
                    alertDialog.setTitle(getResources().getString(R.string.snc_c_11));
                    alertDialog.setNegativeButton(getResources().getString(R.string.no_string), null);
                    alertDialog.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The network check happens when the user confirms, not when the row
                            // is bound.
                            if (network.status == 1) {
                                // The request is posted to the main looper and sent after this
                                // click returns. The row is removed at once without waiting for
                                // the reply.
                                new Handler(Looper.getMainLooper()).post(() -> markSeenDeleted(listItem));
                                // Removes by the position the row had when it was bound, then
                                // refreshes the list so getCount and the later positions update.
                                results.remove(i);
                                ResultAdapter.this.notifyDataSetChanged();
                            } else {
                                // When offline the row stays and only a toast is shown.
                                Toast.makeText(Ozel_Katina_Fali_Sonuclari.this, getResources().getString(R.string.no_int_connect), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    AlertDialog alertDialog2 = alertDialog.create();
                    alertDialog2.show();
                }
            });

            // The font is applied again on every bind, to recycled rows as well.
            helper.applySegoeFont(viewHolder.resultText1,viewHolder.resultText2,viewHolder.resultText3,viewHolder.resultText4,viewHolder.resultText5,
                    viewHolder.resultText6,viewHolder.resultText7,viewHolder.resultText8,viewHolder.resultText9,viewHolder.resultText10,
                    viewHolder.info,viewHolder.intention,viewHolder.seenText,viewHolder.elementInfo,viewHolder.elementResult,viewHolder.packResult);
            // Openings set different numbers of card slots: uc_kart 3, iliski and karar 7, yasam
            // 10. Each branch sets the visibility of all ten texts and images so that a recycled
            // row drops slots left over from a longer opening.
            if(listItem.getOpening().equals("uc_kart")){

                // Each slot shows the card name, a line break, then the reading. For example card
                // "X" with content "Y" displays "X\nY".
                viewHolder.resultText1.setText(listItem.getCard1()+"\n"+listItem.getContent1());
                viewHolder.resultText2.setText(listItem.getCard2()+"\n"+listItem.getContent2());
                viewHolder.resultText3.setText(listItem.getCard3()+"\n"+listItem.getContent3());


                // The card-back drawable is both the placeholder while loading and the fallback
                // when the URL fails, so a missing image shows the card back.
                Picasso.get().load(imageBaseUrl+listItem.getImage1()).error(R.drawable.katina_backside_high).placeholder(R.drawable.katina_backside_high).into(viewHolder.image1);
                Picasso.get().load(imageBaseUrl+listItem.getImage2()).error(R.drawable.katina_backside_high).placeholder(R.drawable.katina_backside_high).into(viewHolder.image2);
                Picasso.get().load(imageBaseUrl+listItem.getImage3()).error(R.drawable.katina_backside_high).placeholder(R.drawable.katina_backside_high).into(viewHolder.image3);


                viewHolder.resultText1.setVisibility(View.VISIBLE);
                viewHolder.resultText2.setVisibility(View.VISIBLE);
                viewHolder.resultText3.setVisibility(View.VISIBLE);
                viewHolder.resultText4.setVisibility(View.GONE);
                viewHolder.resultText5.setVisibility(View.GONE);
                viewHolder.resultText6.setVisibility(View.GONE);
                viewHolder.resultText7.setVisibility(View.GONE);
                viewHolder.resultText8.setVisibility(View.GONE);
                viewHolder.resultText9.setVisibility(View.GONE);
                viewHolder.resultText10.setVisibility(View.GONE);

                viewHolder.image1.setVisibility(View.VISIBLE);
                viewHolder.image2.setVisibility(View.VISIBLE);
                viewHolder.image3.setVisibility(View.VISIBLE);
                viewHolder.image4.setVisibility(View.GONE);
                viewHolder.image5.setVisibility(View.GONE);
                viewHolder.image6.setVisibility(View.GONE);
                viewHolder.image7.setVisibility(View.GONE);
                viewHolder.image8.setVisibility(View.GONE);
                viewHolder.image9.setVisibility(View.GONE);
                viewHolder.image10.setVisibility(View.GONE);
            }else if(listItem.getOpening().equals("iliski") || listItem.getOpening().equals("karar")){

                viewHolder.resultText1.setText(listItem.getCard1()+"\n"+listItem.getContent1());
                viewHolder.resultText2.setText(listItem.getCard2()+"\n"+listItem.getContent2());
                viewHolder.resultText3.setText(listItem.getCard3()+"\n"+listItem.getContent3());
                viewHolder.resultText4.setText(listItem.getCard4()+"\n"+listItem.getContent4());
                viewHolder.resultText5.setText(listItem.getCard5()+"\n"+listItem.getContent5());
                viewHolder.resultText6.setText(listItem.getCard6()+"\n"+listItem.getContent6());
                viewHolder.resultText7.setText(listItem.getCard7()+"\n"+listItem.getContent7());

                Picasso.get().load(imageBaseUrl+listItem.getImage1()).error(R.drawable.katina_backside_high).placeholder(R.drawable.katina_backside_high).into(viewHolder.image1);
                Picasso.get().load(imageBaseUrl+listItem.getImage2()).error(R.drawable.katina_backside_high).placeholder(R.drawable.katina_backside_high).into(viewHolder.image2);
                Picasso.get().load(imageBaseUrl+listItem.getImage3()).error(R.drawable.katina_backside_high).placeholder(R.drawable.katina_backside_high).into(viewHolder.image3);
                Picasso.get().load(imageBaseUrl+listItem.getImage4()).error(R.drawable.katina_backside_high).placeholder(R.drawable.katina_backside_high).into(viewHolder.image4);
                Picasso.get().load(imageBaseUrl+listItem.getImage5()).error(R.drawable.katina_backside_high).placeholder(R.drawable.katina_backside_high).into(viewHolder.image5);
                Picasso.get().load(imageBaseUrl+listItem.getImage6()).error(R.drawable.katina_backside_high).placeholder(R.drawable.katina_backside_high).into(viewHolder.image6);
                Picasso.get().load(imageBaseUrl+listItem.getImage7()).error(R.drawable.katina_backside_high).placeholder(R.drawable.katina_backside_high).into(viewHolder.image7);


                viewHolder.resultText1.setVisibility(View.VISIBLE);
                viewHolder.resultText2.setVisibility(View.VISIBLE);
                viewHolder.resultText3.setVisibility(View.VISIBLE);
                viewHolder.resultText4.setVisibility(View.VISIBLE);
                viewHolder.resultText5.setVisibility(View.VISIBLE);
                viewHolder.resultText6.setVisibility(View.VISIBLE);
                viewHolder.resultText7.setVisibility(View.VISIBLE);
                viewHolder.resultText8.setVisibility(View.GONE);
                viewHolder.resultText9.setVisibility(View.GONE);
                viewHolder.resultText10.setVisibility(View.GONE);

                viewHolder.image1.setVisibility(View.VISIBLE);
                viewHolder.image2.setVisibility(View.VISIBLE);
                viewHolder.image3.setVisibility(View.VISIBLE);
                viewHolder.image4.setVisibility(View.VISIBLE);
                viewHolder.image5.setVisibility(View.VISIBLE);
                viewHolder.image6.setVisibility(View.VISIBLE);
                viewHolder.image7.setVisibility(View.VISIBLE);
                viewHolder.image8.setVisibility(View.GONE);
                viewHolder.image9.setVisibility(View.GONE);
                viewHolder.image10.setVisibility(View.GONE);
            }else if(listItem.getOpening().equals("yasam")){

                viewHolder.resultText1.setText(listItem.getCard1()+"\n"+listItem.getContent1());
                viewHolder.resultText2.setText(listItem.getCard2()+"\n"+listItem.getContent2());
                viewHolder.resultText3.setText(listItem.getCard3()+"\n"+listItem.getContent3());
                viewHolder.resultText4.setText(listItem.getCard4()+"\n"+listItem.getContent4());
                viewHolder.resultText5.setText(listItem.getCard5()+"\n"+listItem.getContent5());
                viewHolder.resultText6.setText(listItem.getCard6()+"\n"+listItem.getContent6());
                viewHolder.resultText7.setText(listItem.getCard7()+"\n"+listItem.getContent7());
                viewHolder.resultText8.setText(listItem.getCard8()+"\n"+listItem.getContent8());
                viewHolder.resultText9.setText(listItem.getCard9()+"\n"+listItem.getContent9());
                viewHolder.resultText10.setText(listItem.getCard10()+"\n"+listItem.getContent10());

                Picasso.get().load(imageBaseUrl+listItem.getImage1()).error(R.drawable.katina_backside_high).placeholder(R.drawable.katina_backside_high).into(viewHolder.image1);
                Picasso.get().load(imageBaseUrl+listItem.getImage2()).error(R.drawable.katina_backside_high).placeholder(R.drawable.katina_backside_high).into(viewHolder.image2);
                Picasso.get().load(imageBaseUrl+listItem.getImage3()).error(R.drawable.katina_backside_high).placeholder(R.drawable.katina_backside_high).into(viewHolder.image3);
                Picasso.get().load(imageBaseUrl+listItem.getImage4()).error(R.drawable.katina_backside_high).placeholder(R.drawable.katina_backside_high).into(viewHolder.image4);
                Picasso.get().load(imageBaseUrl+listItem.getImage5()).error(R.drawable.katina_backside_high).placeholder(R.drawable.katina_backside_high).into(viewHolder.image5);
                Picasso.get().load(imageBaseUrl+listItem.getImage6()).error(R.drawable.katina_backside_high).placeholder(R.drawable.katina_backside_high).into(viewHolder.image6);
                Picasso.get().load(imageBaseUrl+listItem.getImage7()).error(R.drawable.katina_backside_high).placeholder(R.drawable.katina_backside_high).into(viewHolder.image7);
                Picasso.get().load(imageBaseUrl+listItem.getImage8()).error(R.drawable.katina_backside_high).placeholder(R.drawable.katina_backside_high).into(viewHolder.image8);
                Picasso.get().load(imageBaseUrl+listItem.getImage9()).error(R.drawable.katina_backside_high).placeholder(R.drawable.katina_backside_high).into(viewHolder.image9);
                Picasso.get().load(imageBaseUrl+listItem.getImage10()).error(R.drawable.katina_backside_high).placeholder(R.drawable.katina_backside_high).into(viewHolder.image10);


                viewHolder.resultText1.setVisibility(View.VISIBLE);
                viewHolder.resultText2.setVisibility(View.VISIBLE);
                viewHolder.resultText3.setVisibility(View.VISIBLE);
                viewHolder.resultText4.setVisibility(View.VISIBLE);
                viewHolder.resultText5.setVisibility(View.VISIBLE);
                viewHolder.resultText6.setVisibility(View.VISIBLE);
                viewHolder.resultText7.setVisibility(View.VISIBLE);
                viewHolder.resultText8.setVisibility(View.VISIBLE);
                viewHolder.resultText9.setVisibility(View.VISIBLE);
                viewHolder.resultText10.setVisibility(View.VISIBLE);

                viewHolder.image1.setVisibility(View.VISIBLE);
                viewHolder.image2.setVisibility(View.VISIBLE);
                viewHolder.image3.setVisibility(View.VISIBLE);
                viewHolder.image4.setVisibility(View.VISIBLE);
                viewHolder.image5.setVisibility(View.VISIBLE);
                viewHolder.image6.setVisibility(View.VISIBLE);
                viewHolder.image7.setVisibility(View.VISIBLE);
                viewHolder.image8.setVisibility(View.VISIBLE);
                viewHolder.image9.setVisibility(View.VISIBLE);
                viewHolder.image10.setVisibility(View.VISIBLE);
            }
            // The element and pack cards are bound for every opening, each with its own
            // placeholder and error drawable.
            Picasso.get().load(imageBaseUrl+listItem.getElementImage()).error(R.drawable.katinakart_element).placeholder(R.drawable.katinakart_element).into(viewHolder.elementImage);
            viewHolder.elementResult.setText(listItem.getElementCard()+"\n"+listItem.getElementContent());
            Picasso.get().load(imageBaseUrl+listItem.getPackImage()).error(R.drawable.deste_kart_back).placeholder(R.drawable.deste_kart_back).into(viewHolder.packImage);
            viewHolder.packResult.setText(listItem.getPackCard()+"\n"+listItem.getPackContent());
            // Any non-empty value in the yeniyil preference switches the row to the seasonal
            // background, shows the two decorations and turns the text white. There is no else
            // branch, so rows keep their layout defaults otherwise.
            if(!helper.getPrefOrEmpty("yeniyil").equals("")){
                viewHolder.root.setBackground(getResources().getDrawable(R.drawable.yeni_yil_ozel_fal_sonuc_bg));
                viewHolder.newYearIce.setVisibility(View.VISIBLE);
                viewHolder.newYearTreeImage.setVisibility(View.VISIBLE);
                // Resources.getColor with one argument is the older, theme-less form. It resolves
                // the colour once for all the setTextColor calls below.
                int ccolor = getResources().getColor(R.color.white);
                viewHolder.elementInfo.setTextColor(ccolor);
                viewHolder.info.setTextColor(ccolor);
                viewHolder.seenText.setTextColor(ccolor);
                viewHolder.intention.setTextColor(ccolor);
                viewHolder.opening.setTextColor(ccolor);
                viewHolder.resultText1.setTextColor(ccolor);
                viewHolder.resultText2.setTextColor(ccolor);
                viewHolder.resultText3.setTextColor(ccolor);
                viewHolder.resultText4.setTextColor(ccolor);
                viewHolder.resultText5.setTextColor(ccolor);
                viewHolder.resultText6.setTextColor(ccolor);
                viewHolder.resultText7.setTextColor(ccolor);
                viewHolder.resultText8.setTextColor(ccolor);
                viewHolder.resultText9.setTextColor(ccolor);
                viewHolder.resultText10.setTextColor(ccolor);

                viewHolder.elementResult.setTextColor(ccolor);
                viewHolder.packResult.setTextColor(ccolor);
            }
            // A reviewed flag of "1" sends a seen request every time this row is bound, so
            // scrolling the row back into view sends another request.
            if(listItem.getReviewed().equalsIgnoreCase("1")){
                requestMarkSeen(listItem.getId());
            }
            return view;
    }
    }

    /**
     * Static, so it holds no reference to the activity. Its fields are filled once per inflated
     * row and reused whenever that row is recycled.
     */
    public static class ViewHolder {
        public ImageView image1,image2,image3,image4,image5,image6,image7,image8,image9,image10,elementImage,packImage;
        public TextView resultText1,resultText2,resultText3,resultText4,resultText5,resultText6,resultText7,resultText8,resultText9,resultText10
                ,info,elementInfo,intention,seenText,elementResult,packResult,opening;
        /**
         * Root of the row layout. Its background is changed only in the seasonal branch of
         * getView.
         */
        public LinearLayout root;
        public Button deleteButton,reportButton;
        public ImageView newYearTreeImage,newYearIce,couponImage;
        public RelativeLayout couponLayout;
        public TextView couponText;
    }

/**
 * Posting to the main looper defers markSeen until the current getView and layout pass have
 * finished, instead of sending the request in the middle of binding.
 */
public final void requestMarkSeen(String id) {
    final Handler handler = new Handler(Looper.getMainLooper());
    handler.post(() -> markSeen(id));
}

/**
 * Posts the result id to the seen URL. requesting is true from here until either callback runs.
 */
private void markSeen (String id){
    requesting = true;
    AsyncHttpClient httpClient = new AsyncHttpClient(false,80,443);
    RequestParams params = new RequestParams();
    params.put("id", id);
    httpClient.post(seenUrl, params, new BaseJsonHttpResponseHandler<Object>() {
        @Override
        public void onSuccess(int i, Header[] headers, String json, Object o) {
            try{
                requesting = false;
                JSONArray jsonArray = new JSONArray(json);
                JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                o.toString();
            }catch (JSONException e){
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, Throwable throwable, String s, Object o) {
            // Failure clears the flag with no retry. The next bind of a row still flagged as
            // reviewed sends the request again anyway.
            requesting =false;
        }

        @Override
        public Object parseResponse(String json, boolean isBson) throws Throwable {
            // Turns the raw body into a JSON array before it is handed to the success or failure
            // callback.
            return new JSONArray(json);
        }


    });
}
}
