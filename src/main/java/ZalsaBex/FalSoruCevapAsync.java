/*
 * Sends a question form to the server and shows the first value of the reply in a text view. The
 * POST fields are named by degerlerisorgu and take their values from args by position. The reply
 * is read as UTF-8 JSON, and for each object the values of the kolonlar keys are appended to one
 * flat list. Mode 1 wraps the request in a progress dialog opened in onPreExecute and closed in
 * onPostExecute. Failures are silent and yield an empty list, so nothing is shown.
 */
package ZalsaBex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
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

import unnamed.AppHelper;

//This asynctask is for asking a question and showing the answer
@SuppressLint("NewApi")
public class FalSoruCevapAsync extends AsyncTask<String, Void, ArrayList<String>> {

    /**
     * Keys read from every reply object; the result list holds their values row by row in this
     * order.
     */
    public ArrayList<String> kolonlar;
    /**
     * POST field names, paired by index with the doInBackground args, so args needs at least as
     * many entries.
     */
    public ArrayList<String> degerlerisorgu;
    /**
     * Only the value 1 opens and closes the progress dialog.
     */
    public int mo;
    public TextView textViewAnonim;
    public Activity ac;

    public AppHelper helper;

    public StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

    public FalSoruCevapAsync(Activity ac2, int mode, ArrayList<String> deg, ArrayList<String> kol, TextView txtVw) {
        ac = ac2;
        kolonlar = kol;
        degerlerisorgu = deg;
        mo = mode;
        textViewAnonim = txtVw;

        // The helper supplies the timeouts, the form encoding and the progress dialog.
        helper = new AppHelper(ac);
        helper.scheduleTaskTimeout(0, this, 1);
    }

    // can use UI thread here
    @Override
    public void onPreExecute() {
        if (mo == 1) {
            helper.handleProgressDialog(1, ac.getResources().getString(R.string.d_cvp_bkl), false, this, 0);
        }
    }

    // automatically done on worker thread (separate from UI thread)
    @Override
    public ArrayList<String> doInBackground(final String... args) {
        // Returned empty rather than null on every failure, so onPostExecute can call isEmpty
        // directly.
        ArrayList<String> sonuc = new ArrayList<String>();

        StrictMode.setThreadPolicy(policy);

        //Php icin kullanilacak parametreler
        ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();

        if (!degerlerisorgu.isEmpty()) {
            for (int i = 0; i < degerlerisorgu.size(); i++) {
                // With names ["a","b"] and args ["x","y"], the body carries a=x and b=y.
                pairs.add(new BasicNameValuePair(degerlerisorgu.get(i).toString(), args[i]));
            }
        }

        //Dosyalari Okuma --------------------------------------------------------------------
        String result = null;
        HttpURLConnection conn = null;

        try {
            URL url = new URL(MainActivity.SITE_URL + "/app2/falislem.php");
            conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            conn.setReadTimeout(helper.readTimeout);
            conn.setConnectTimeout(helper.connectTimeout);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(helper.buildQuery(pairs));
            writer.flush();
            writer.close();
            os.close();

            // A failure here is ignored; conn may stay null, and the read below then throws and is
            // caught.
            conn.connect();
        } catch (Exception e) {

        }

        try {
            // Decoded as UTF-8, unlike the ISO-8859-9 used by FalKontrolAsync.
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"), 8);

            String line = null;
            StringBuilder sb = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            result = sb.toString();
        } catch (Exception e) {

        }
        try {
            //Parsing The Data ------------------------------------------------------------------------------------------------------------------
            if (result == null) {
                // Nothing was read, so the empty list is returned.
                return sonuc;
            }
            JSONArray resultArray = new JSONArray(result);
            JSONObject jobject = null;

            // With two objects and keys ["a","b"], the list becomes [a of row 0, b of row 0, a of
            // row 1, b of row 1].
            for (int i = 0; i < resultArray.length(); i++) {
                jobject = resultArray.getJSONObject(i);
                //Sonuc dizisine kolonlarin degerleri ekleniyor.
                for (int r = 0; r < kolonlar.size(); r++) {
                    // A missing key throws JSONException, which ends parsing but keeps the values
                    // already added.
                    sonuc.add(jobject.getString(kolonlar.get(r).toString()));
                }
            }
        } catch (JSONException e) {

        }

        //geri donus
        return sonuc;
    }

    // can use UI thread here
    @Override
    public void onPostExecute(final ArrayList<String> result) {
        //Mod Processbar gizleme
        if (mo == 1) {
            // Closes the dialog opened in onPreExecute before the result is shown.
            helper.handleProgressDialog(0, "", true, this, 0);
        }
        // Only the first collected value is displayed, and the view is made visible only when such
        // a value exists.
        if (!result.isEmpty()) {
            textViewAnonim.setVisibility(View.VISIBLE);
            textViewAnonim.setText(result.get(0).toString());
        }
    }
}
