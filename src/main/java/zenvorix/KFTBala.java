/*
 * Runs the contest screen: on creation it logs an analytics event, sets up ads and an info dialog,
 * then runs kftislem to post "kftbala" to the site's zenvorix.php and turn the returned JSON array
 * into KftItem cells for the grid. If the first item's state is "2", the user is asked to start a
 * new contest instead, which posts "yeniyarisma" through oncekikazananlar and reloads the grid
 * when the reply says so. The previous winners button opens a dialog whose list is filled by that
 * same task with "oncekikazananlar". Both tasks replace the shared items field and do nothing
 * unless appState.status is 1.
 */
package zenvorix;

import SelriFen.KftBalaAdapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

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
import unnamed.AdLoader;
import unnamed.ConnectionChecker;
import unnamed.UserInfo;
import unnamed.KftItem;
import unnamed.SessionTracker;
import unnamed.AdHelper;

public class KFTBala extends AppCompatActivity {

    /**
     * Set in onCreate so other classes can reach the latest screen through getInstance; it stays
     * null until the first onCreate.
     */
    public static KFTBala instance;

    public RelativeLayout topLayout;
    public ConnectionChecker appState;
    public GridView gridView;
    public ListView winnersList;
    public ArrayList items;
    public LayoutInflater inflater;

    public AdLoader dataLoader;
    public AppHelper uiHelper;
    public AdHelper adLoader;
    public AlertDialog dialog;
    public Button previousWinnersButton, infoButton;

    /**
     * Permits everything, including network calls; each task applies it to its own worker thread
     * before doing I/O.
     */
    public StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

    /**
     * Passed as the format argument of the kft_aciklama text, both in showInfo and in onCreate.
     */
    public final int count = 3;
    public final String countText = String.valueOf(count);

    public static KFTBala getInstance() {
        return instance;
    }

    /**
     * Ignores its arguments and closes the dialog stored by showPreviousWinners, that is the most
     * recently created winners dialog.
     */
    private void dismissDialog(DialogInterface dialog, int which) {
        this.dialog.dismiss();
    }

    /**
     * Shows the current interstitial and then builds a fresh AdLoader so the next refresh uses a
     * new one; nothing happens while the activity is finishing.
     */
    private void refreshDataLoader() {
        if (!isFinishing()) {
            dataLoader.showInterstitial();
            dataLoader = new AdLoader(this, getApplicationContext(), false);
        }
    }

    private void showInfo(View view) {
        String message = String.format(getResources().getString(R.string.kft_aciklama), countText);
        uiHelper.showAlert(message, "", 1, 0, false);
    }

    private void onPreviousWinnersClick(View view) {
        showPreviousWinners();
    }

    // showPreviousWinners metodu, önceki kazananları göstermek için çağrılır.
    public final void showPreviousWinners() {
        // View nesnesi, kftbala_alert düzenini inflate eder.
        View alertView = inflater.inflate(R.layout.kftbala_alert, null);
        // AlertDialog.Builder nesnesi, bir uyarı iletişim kutusunu oluşturmak için kullanılır.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        // Uyarı iletişim kutusunun başlığı ayarlanır.
        alertBuilder.setTitle(getResources().getString(R.string.kft_x4));
        // Uyarı iletişim kutusunun içeriği ayarlanır.
        alertBuilder.setView(alertView);

        // Pozitif buton için bir OnClickListener nesnesi oluşturulur. Bu buton tıklandığında dismissDialog metodu çağrılır.
        DialogInterface.OnClickListener positiveListener = (dialog, which) -> dismissDialog(dialog, which);
        alertBuilder.setPositiveButton("Tamam", positiveListener);
        // Uyarı iletişim kutusu oluşturulur.
        dialog = alertBuilder.create();
        // Uyarı iletişim kutusu gösterilir.
        dialog.show();
        // winnersList, önceki kazananların listesini içerir.
        winnersList = alertView.findViewById(R.id.kazananlar);
        // Asenkron görev oluşturulur ve "oncekikazananlar" parametresi ile çalıştırılır.
        new oncekikazananlar().execute("oncekikazananlar");
    }



    /**
     * Goes through runOnUiThread so callers on any thread can trigger the ad refresh.
     */
    public void refresh() {
        runOnUiThread(this::refreshDataLoader);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.main_activity_kftbala);
        inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        instance = this;

        // Analytics failures are only printed, so they never stop the screen from opening.
        try {
            Bundle bundle = new Bundle();
            UserInfo userInfo = new UserInfo(this);
            // The "KFTBala" event carries the user name under "kullanici" and "bilgi" set to
            // "sayfa".
            bundle.putString("kullanici", userInfo.username);
            bundle.putString("bilgi", "sayfa");
            
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            firebaseAnalytics.logEvent("KFTBala", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }

        appState = new ConnectionChecker(this);

        topLayout =  findViewById(R.id.topRelativeLayout);
        previousWinnersButton = findViewById(R.id.oncekikazananlar);
        infoButton = findViewById(R.id.kftbalanedir);

        infoButton.setOnClickListener(this::showInfo);
        previousWinnersButton.setOnClickListener(this::onPreviousWinnersClick);

        uiHelper = new AppHelper(this);
        dataLoader = new AdLoader(this, getApplicationContext(), false);
        adLoader = new AdHelper(this, getApplicationContext());
        adLoader.load();

        uiHelper.setActivity(this);
        // Same text as showInfo builds; showOnceDialog receives it with the key "kftbalatanit" and
        // the logo.
        String message = String.format(getResources().getString(R.string.kft_aciklama), countText);
        uiHelper.showOnceDialog("kftbalatanit", message, R.drawable.kftlogo, 0);


        gridView = (GridView) findViewById(R.id.kftbalagrid);

        // The grid stays empty until this task's onPostExecute sets the adapter, and it does so
        // only when the first item's state is not "2".
        new kftislem().execute("kftbala");



        AppHelper uiHelper = this.uiHelper;
        new SessionTracker();
        uiHelper.waitForLayout(KFTBala.this, "kftbala", topLayout);
    }



    /**
     * Fetches the grid contents; the progress dialog is handled with first argument 1 in
     * onPreExecute and with 0 in onPostExecute.
     */
    public class kftislem extends AsyncTask<String, Void, ArrayList> {

        @Override
        public ArrayList doInBackground(String... params) {
            // A StrictMode thread policy applies only to the calling thread, so it has to be set
            // here on the worker thread.
            StrictMode.setThreadPolicy(threadPolicy);
            
            try {
                ArrayList<NameValuePair> arrayList = new ArrayList<>();
                UserInfo userInfo = new UserInfo(KFTBala.this);
                arrayList.add(new BasicNameValuePair("kullanici", userInfo.username));
                // The action sent to the server is the execute argument, "kftbala" in every call
                // shown.
                arrayList.add(new BasicNameValuePair("islem", params[0]));
                String responseBody = null;
                InputStream inputStream;

                try {
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(MainActivity.SITE_URL + "/app2/zenvorix.php");
                    // Form fields are encoded as ISO-8859-9 and the reply is read in the same
                    // charset, so Turkish characters keep their form both ways.
                    httpPost.setEntity(new UrlEncodedFormEntity(arrayList, "ISO-8859-9"));
                    HttpResponse httpResponse = FirebasePerfHttpClient.execute(httpClient, httpPost);
                    inputStream = httpResponse.getEntity().getContent();
                } catch (Exception e) {
                    // After a failed request the stream is null, so the reading block below fails
                    // and responseBody stays null.
                    runOnUiThread(() -> Toast.makeText(KFTBala.this, getResources().getString(R.string.kft_x3), Toast.LENGTH_LONG).show());
                    inputStream = null;
                }

                try {
                    // Each line gets a newline appended; the JSON parser treats it as whitespace.
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-9"), 8);
                    StringBuilder stringBuilder = new StringBuilder();
                    String s = null;

                    while ((s = bufferedReader.readLine()) != null) {
                        stringBuilder.append(s + "\n");
                    }

                    inputStream.close();
                    responseBody = stringBuilder.toString();
                } catch (Exception e) {
                    Toast.makeText(KFTBala.this, getResources().getString(R.string.kft_x2), Toast.LENGTH_LONG).show();
                }



                try {
                    JSONObject jsonObject;
                    KftItem kftItem;
                    // Items is replaced before parsing, so a reply that fails to parse leaves an
                    // empty or partly filled list, and that list is what gets returned.
                    items = new ArrayList();
                    JSONArray jsonArray = new JSONArray(responseBody);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        kftItem = new KftItem();
                        kftItem.setState(jsonObject.getString("dolumu"));

                        // Mapping by "dolumu": "0" gives the kft_x3 text, "2" the label "2",
                        // anything else "DOLU"; every cell gets color -1 whatever its state, and
                        // the raw state is kept so onPostExecute can test it.
                        if (jsonObject.getString("dolumu").equals("0")) {
                            kftItem.setLabel(getResources().getString(R.string.kft_x3));
                            kftItem.setColor(-1);
                        } else if (jsonObject.getString("dolumu").equals("2")) {
                            kftItem.setLabel("2");
                            kftItem.setColor(-1);
                        } else {
                            kftItem.setLabel("DOLU");
                            kftItem.setColor(-1);
                        }
                        items.add(kftItem);
                    }

                } catch (JSONException eX) {
                    Toast.makeText(KFTBala.this, getResources().getString(R.string.no_int_connect), Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
            }

            // Returns the shared field rather than a local list; a later task that replaces items
            // does not change the list already handed to onPostExecute.
            return items;
        }

        @Override
        public void onPostExecute(ArrayList arrayList) {
            try {
                uiHelper.handleProgressDialog(0, "", true, this, 0);

                // Only the first item decides the branch: a reply like [{"dolumu":"2"}, ...] shows
                // the new contest question instead of the grid. An empty or null list throws here
                // and ends in the error message of the catch.
                KftItem item = (KftItem) arrayList.get(0);
                if (item.getState().equals("2")) {
                    AlertDialog.Builder b = new AlertDialog.Builder(KFTBala.this);
                    b.setTitle(getResources().getString(R.string.kft_bala_yarisma_txt));
                    b.setMessage(getResources().getString(R.string.kft_x1));
                    DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> onConfirm(dialog, which);
                    // Only "Evet" starts the request; the negative button has no listener and just
                    // closes the dialog.
                    b.setPositiveButton("Evet", dialogClickListener);
                    b.setNegativeButton(getResources().getString(R.string.no_string), null);
                    b.create().show();

                } else {
                    KftBalaAdapter adapter = new KftBalaAdapter(KFTBala.this, arrayList);
                    gridView.setAdapter(adapter);
                }

            } catch (Exception eX) {
                uiHelper.showMessageFinish(getResources().getString(R.string.error_occurence_please_try_again), "Tamam", 3);
            }

        }

        private void onConfirm(DialogInterface dialog, int which) {
            new oncekikazananlar().execute("yeniyarisma");
        }

        @Override
        public void onPreExecute() {
            // Cancelling before doInBackground means AsyncTask calls onCancelled instead of
            // onPostExecute, so no request is sent and no progress dialog is opened.
            if (appState.status != 1) {
                this.cancel(true);
            } else {
                uiHelper.handleProgressDialog(1, getResources().getString(R.string.please_wait), true, this, 1);
            }
        }
    }

    /**
     * Posts a second action to the same endpoint and returns strings: for "oncekikazananlar" one
     * "winner number ile" line per entry, otherwise three strings per entry.
     */
    public class oncekikazananlar extends AsyncTask<String, Void, ArrayList<String>> {

        public String action;

        public oncekikazananlar() {

        }

        @Override
        public ArrayList<String> doInBackground(String... params) {
            StrictMode.setThreadPolicy(threadPolicy);

            // Kept in a field because onPostExecute needs it to choose between filling the winners
            // list and handling a new contest reply.
            action = params[0];

            String responseString = null;
            InputStream inputStream = null;

            ArrayList<String> messages = new ArrayList();

            try {
                ArrayList arrayList = new ArrayList();
                UserInfo userInfo = new UserInfo(KFTBala.this);
                arrayList.add(new BasicNameValuePair("kullanici", userInfo.username));
                arrayList.add(new BasicNameValuePair("islem", params[0]));

                try {
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(MainActivity.SITE_URL + "/app2/zenvorix.php");
                    httpPost.setEntity(new UrlEncodedFormEntity(arrayList, "ISO-8859-9"));

                    HttpResponse httpResponse = FirebasePerfHttpClient.execute(httpClient, httpPost);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    inputStream = httpEntity.getContent();

                } catch (Exception eX) {
                    // After a failed request inputStream stays null, the read below fails and
                    // responseString stays null.
                    runOnUiThread(() -> Toast.makeText(KFTBala.this, getResources().getString(R.string.no_int_connect), Toast.LENGTH_SHORT).show());
                }

                try {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-9"), 8);
                    StringBuilder stringBuilder = new StringBuilder();
                    String s = null;
                    while ((s = bufferedReader.readLine()) != null) {
                        stringBuilder.append(s + "\n");
                    }

                    inputStream.close();
                    responseString = stringBuilder.toString();

                } catch (Exception eX) {
                    Toast.makeText(KFTBala.this, getResources().getString(R.string.no_int_connect), Toast.LENGTH_SHORT).show();
                }

                try {
                    // Also replaces the shared items field, although this task only fills
                    // messages.
                    items = new ArrayList();
                    JSONArray jsonArray = new JSONArray(responseString);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        if (action.equals("oncekikazananlar")) {
                            // For example {"kazanan":"A","numara":"12"} becomes "A 12 ile".
                            messages.add(jsonObject.getString("kazanan") + " " + jsonObject.getString("numara") + " ile");
                        } else {
                            // Order matters: onPostExecute reads index 0 as the message and index
                            // 1 as the flag, so only the first entry is used. For example
                            // [{"mesaj":"M","veri":"1","id":"5"}] gives ["M","1","5"].
                            messages.add(jsonObject.getString("mesaj"));
                            messages.add(jsonObject.getString("veri"));
                            messages.add(jsonObject.getString("id"));
                        }
                    }

                } catch (JSONException eX) {
                    Toast.makeText(KFTBala.this, getResources().getString(R.string.no_int_connect), Toast.LENGTH_SHORT).show();
                }

            } catch (Exception eX) {
            }

            return messages;
        }


        @Override
        public void onPostExecute(ArrayList<String> messages) {

            try {

                uiHelper.handleProgressDialog(0, "", true, this, 0);

                // The winners branch fills winnersList, which showPreviousWinners assigns before
                // starting this task.
                if (action == "oncekikazananlar") {
                    ArrayAdapter arrayAdapter = new ArrayAdapter(KFTBala.this, android.R.layout.simple_list_item_1, messages);
                    winnersList.setAdapter(arrayAdapter);

                } else {

                    // A veri of "1" reloads the grid with a new kftislem run; the message is shown
                    // in either case. A reply with fewer than two strings throws and ends in the
                    // error message of the catch.
                    if (messages.get(1).toString().equals("1")) {
                        new kftislem().execute("kftbala");
                    }

                    uiHelper.showAlert(messages.get(0).toString(), "", 1, 0, false);

                }

            } catch (Exception eX) {
                uiHelper.showMessageFinish(getResources().getString(R.string.error_occurence_please_try_again), "Tamam", 3);
            }

        }

        @Override
        public void onPreExecute() {
            // Same connection check as kftislem; when it cancels, the winners dialog still opens
            // but its list gets no adapter.
            if (appState.status != 1) {
                this.cancel(true);
            } else {
                uiHelper.handleProgressDialog(1, getResources().getString(R.string.please_wait), true, this, 1);

            }
        }

    }

}
