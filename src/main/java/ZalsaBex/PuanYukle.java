/*
 * Posts a rating with operation "puanver": execute takes the value sent as kullanici and the value
 * sent as puan, every error is swallowed, and the task always returns "" with no UI work.
 */
package ZalsaBex;

import android.os.AsyncTask;
import android.os.StrictMode;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pritera.deryaabla.MainActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.AppHelper;

public class PuanYukle extends AsyncTask<String, Void, String> {

    public PuanYukle() {
    }

    public StrictMode.ThreadPolicy pten_a = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    @Override
    public String doInBackground(String... i) {
        StringBuilder sb = new StringBuilder();
        URL url;
        StrictMode.setThreadPolicy(pten_a);

        try
        {
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("islem", "puanver"));
            // i[0] goes under kullanici and i[1] under puan; fewer than two arguments throws here
            // and the outer catch hides it.
            nameValuePairs.add(new BasicNameValuePair("kullanici", i[0]));
            nameValuePairs.add(new BasicNameValuePair("puan", i[1]));

            // Stays null if opening the connection fails; getInputStream below then throws a
            // NullPointerException, caught by the outer catch, so failures pass silently.
            URLConnection urlConnection = null;
            try
            {
                url = new URL(MainActivity.SITE_URL + "/app2/uyeislem.php");
                urlConnection = FirebasePerfUrlConnection.instrument(url.openConnection());
                HttpURLConnection httpConn = (HttpURLConnection) urlConnection;
                httpConn.setReadTimeout(AppHelper.readTimeout);
                httpConn.setConnectTimeout(AppHelper.connectTimeout);
                httpConn.setRequestMethod("POST");
                httpConn.setDoInput(true);
                httpConn.setDoOutput(true);
                OutputStream os = httpConn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os));
                writer.write(AppHelper.buildQuery(nameValuePairs));
                writer.flush();
                writer.close();
                os.close();
                httpConn.connect();
            }
            catch(Exception e)
            {}

            // the response is read through but not used
            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"), 8);

            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        }
        catch(Exception e)
        {}
        // Always "", whatever the server replied, so callers cannot tell success from failure.
        return "";

    }

    @Override
    public void onPostExecute(String result) {
    }

    @Override
    public void onPreExecute() { }
}
