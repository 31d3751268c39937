package ZalsaBex;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.StrictMode;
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
import org.json.JSONObject;

import unnamed.AppHelper;
import unnamed.UserInfo;

/**
 * Asks the server how many new private messages the member has and writes the count into the
 * given text view (the info line of the "Mesajlar" row of the slide menu). "bos" means none, and
 * then the view keeps its text.
 */
public class MesajKontrolAsync extends AsyncTask<String, Void, String> {

    public StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    public Activity activity;
    public TextView textView;

    public MesajKontrolAsync(Activity activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public String doInBackground(String... args) {
        try {
            StrictMode.setThreadPolicy(policy);
            ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("islem", "mesajsayi2"));
            pairs.add(new BasicNameValuePair("kullaniciadi", new UserInfo(activity).username));

            URL url = new URL(MainActivity.SITE_URL + "/json2.php");
            HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            conn.setReadTimeout(AppHelper.readTimeout);
            conn.setConnectTimeout(AppHelper.connectTimeout);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(AppHelper.buildQuery(pairs));
            writer.flush();
            writer.close();
            os.close();
            conn.connect();

            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "iso-8859-9"), 8);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            reader.close();
            JSONObject json = new JSONArray(sb.toString()).getJSONObject(0);
            return json.getString("mesajsayi");
        } catch (Exception e) {
            // No connection or an unreadable answer: the menu row keeps its text.
            return null;
        }
    }

    @Override
    public void onPostExecute(String count) {
        if (count != null && !count.equals("bos") && !count.equals("0")) {
            textView.setText(String.format(activity.getResources().getString(R.string.yeni_mesaj_sayisi), count));
        }
    }
}
