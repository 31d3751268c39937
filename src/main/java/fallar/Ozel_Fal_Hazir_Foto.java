/*
 * Fetches four ready-made photo file names from the server, shows them, and returns them to the
 * calling activity. onCreate starts fotosec and shows a non-cancelable dialog. fotosec posts
 * islem=hazirfotoolustur off the main thread and parses the first JSON object into hazirfotolar.
 * onPostExecute then loads three cup images and a saucer image with Picasso, waits 3 seconds, and
 * finishes with RESULT_OK and the four names as extras. The shared hata field carries errors from
 * either thread to the error message.
 */
package fallar;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;
import com.squareup.picasso.Picasso;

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

import unnamed.AppHelper;

public class Ozel_Fal_Hazir_Foto extends AppCompatActivity {
    public ImageView fto1, fto2, fto3, tabak;
    /**
     * Permit-all policy installed on fotosec's worker thread before the network call.
     */
    public StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    public ProgressDialog mProgressDialog;
    public Button tamam;
    public AppHelper appHelper;
    public int hata = 0;
    public ImageButton dugme;
    public TextView baslik;
    /**
     * Filled by fotosec in the order foto1, foto2, foto3, tabak; this same list is returned as the
     * result of onPostExecute.
     */
    public ArrayList<String> hazirfotolar = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_ozel_fal_hazir_foto);
        
        dugme = (ImageButton) findViewById(R.id.dugme);

        fto1 = (ImageView) findViewById(R.id.fincan1);
        fto2 = (ImageView) findViewById(R.id.fincan2);
        fto3 = (ImageView) findViewById(R.id.fincan3);
        tabak = (ImageView) findViewById(R.id.tabakfoto);
        tamam = (Button) findViewById(R.id.tamam);
        baslik = (TextView) findViewById(R.id.baslik);
        appHelper = new AppHelper(Ozel_Fal_Hazir_Foto.this);



        // Executed before the dialog is built; onPostExecute runs on the main thread after
        // onCreate returns, so show() always comes before dismiss().
        new fotosec().execute();


        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setTitle(getResources().getString(R.string.title_activity_ozel__fal__hazir__foto));
        mProgressDialog.show();

    }
    public class fotosec extends AsyncTask<String, Void, ArrayList<String>> {


        public fotosec() {
        }


        @Override
        public ArrayList<String> doInBackground(String... params) {

            try {


                StrictMode.setThreadPolicy(threadPolicy);

                ArrayList<NameValuePair> postDataArray = new ArrayList<NameValuePair>();

                // The operation name is the only field posted.
                postDataArray.add(new BasicNameValuePair("islem", "hazirfotoolustur"));

                String jsonResultString = "";

//http connection

                InputStream is = null;
                try {

                    String serverURL = MainActivity.SITE_URL + "/app/hazirfoto.php";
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

                    // On failure, is stays null, the read block fails too, and jsonResultString
                    // stays empty.
                    hata = 1;
                }


                try {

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

                    // Only the first array element is read. A swallowed JSONException can leave
                    // the list short: a missing "foto3" leaves two entries.
                    jo = ja.getJSONObject(0);

                    hazirfotolar.add(jo.getString("foto1"));
                    hazirfotolar.add(jo.getString("foto2"));
                    hazirfotolar.add(jo.getString("foto3"));
                    hazirfotolar.add(jo.getString("tabak"));

                } catch (JSONException e) {
                }

            } catch (Exception e) {
                hata = 1;
            }
            return hazirfotolar;
        }

        @Override
        public void onPostExecute(final ArrayList<String> result) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            try {
                appHelper.handleProgressDialog(0, "", true, this, 0);
                // The three cups load from /resimler/hazirresimler/ and the saucer from its tabak/
                // subfolder. With fewer than four entries, get throws IndexOutOfBoundsException,
                // which is caught, sets hata, and leaves tamam hidden.
                Picasso.get().load(MainActivity.SITE_URL + "/resimler/hazirresimler/" + result.get(0).toString()).into(fto1);
                Picasso.get().load(MainActivity.SITE_URL + "/resimler/hazirresimler/" + result.get(1).toString()).into(fto2);
                Picasso.get().load(MainActivity.SITE_URL + "/resimler/hazirresimler/" + result.get(2).toString()).into(fto3);
                Picasso.get().load(MainActivity.SITE_URL + "/resimler/hazirresimler/tabak/" + result.get(3).toString()).into(tabak);

                tamam.setVisibility(View.VISIBLE);
                dugme.setVisibility(View.GONE);
                baslik.setText(getResources().getString(R.string.o_kf_9));
                // The button is relabelled and made unclickable while the timer runs.
                if (hazirfotolar.size() == 4) {
                    tamam.setText(getResources().getString(R.string.please_wait));
                    tamam.setClickable(false);
                    // return the chosen photos to the caller after a short pause
                    new CountDownTimer(3000, 3000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        // Fires once after 3000 ms, since the tick interval equals the total;
                        // onTick does nothing. The extras use the same keys as the JSON fields.
                        @Override
                        public void onFinish() {
                            Intent intent = new Intent();
                            intent.putExtra("foto1", result.get(0).toString());
                            intent.putExtra("foto2", result.get(1).toString());
                            intent.putExtra("foto3", result.get(2).toString());
                            intent.putExtra("tabak", result.get(3).toString());
                            setResult(RESULT_OK, intent);
                            Ozel_Fal_Hazir_Foto.this.finish();




                        }
                    }.start();



                }
            } catch (Exception e) {
                hata = 1;
            }

            // Also reports network or read errors that doInBackground flagged, then clears the
            // flag.
            if (hata == 1) {
                appHelper.showMessage(getResources().getString(R.string.error_occurence_please_try_again), "Tamam", 3);
                hata = 0;

            }
        }

        @Override
        public void onPreExecute() {

            appHelper.handleProgressDialog(1, getResources().getString(R.string.o_kf_10), true, this, 1);
        }

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_ozel_fal_hazir_foto, menu);
        return true;
    }

    /**
     * action_settings is consumed without any further action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
