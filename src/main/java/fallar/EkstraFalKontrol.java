/*
 * Asks the server whether the current user has a free reading of a given type, then shows or hides
 * a label. doInBackground posts "ucretsizfalvarmi" with the type and the username. It returns the
 * "sayi" field of the first object in the JSON array reply, or an empty string on any failure.
 * onPostExecute runs on the UI thread and shows the label only for "1"; for type "anlikfal" it
 * also seeds the stored instant-fortune count.
 */
package fallar;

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

import unnamed.AppHelper;
import unnamed.UserInfo;

public class EkstraFalKontrol extends AsyncTask<String, Void, String> {
    public Activity activity;
    /**
     * Set to 1 by failed steps and cleared at the end of onPostExecute; nothing in this class
     * branches on it before then.
     */
    public int errorFlag = 0;
    public TextView freeFalText;
    public StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    /**
     * Kept from the first argument so onPostExecute, on the UI thread, can check for "anlikfal".
     */
    public String tipType;

    public EkstraFalKontrol(Activity activity, TextView freeFalText) {
        this.activity = activity;
        this.freeFalText = freeFalText;
    }

    @Override
    public String doInBackground(String... params) {
        StrictMode.setThreadPolicy(threadPolicy);

        String freeFalCount = "";
        // At least one argument is required: params[0] is read outside the try, so a call with no
        // arguments throws.
        tipType = params[0];

        try {
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("islem", "ucretsizfalvarmi"));
            nameValuePairs.add(new BasicNameValuePair("tip", params[0]));
            UserInfo userInfo = new UserInfo(activity);
            String userId = userInfo.username;
            nameValuePairs.add(new BasicNameValuePair("user", userId));

            String response = null;
            InputStream stream = null;

            try {
                String urlOrder = MainActivity.SITE_URL + "/app2/ozelfalislem.php";
                URL url = new URL(urlOrder);
                HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                conn.setReadTimeout(AppHelper.connectTimeout);
                conn.setConnectTimeout(AppHelper.readTimeout);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                // The writer uses the platform default charset, while the reply below is decoded
                // as UTF-8.
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os));
                writer.write(AppHelper.buildQuery(nameValuePairs));
                writer.flush();
                writer.close();
                os.close();

                conn.connect();
                stream = conn.getInputStream();
            } catch (Exception e) {
                errorFlag = 1;
            }

            try {
                // If the connection failed, stream is null and this step throws; the exception is
                // caught and response stays null.
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"), 8);
                StringBuilder builder = new StringBuilder();

                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line + "\n");
                }

                stream.close();
                response = builder.toString();
            } catch (Exception e) {
                errorFlag = 1;
            }

            try {
                JSONArray jsonArray = new JSONArray(response);
                JSONObject json_data = jsonArray.getJSONObject(0);
                // Reads the "sayi" string of the first object, for example "1" from
                // [{"sayi":"1"}].
                freeFalCount = json_data.getString("sayi");
            } catch (JSONException e) {
                // an unreadable reply leaves the count empty
            }
        } catch (Exception e) {
            errorFlag = 1;
        }

        // Starts as the empty string, so any failure returns "", which onPostExecute treats like
        // any value other than "1" and hides the label.
        return freeFalCount;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public void onPostExecute(String result) {
        try {
            // An exact match on "1" is needed; "0", "2" and "" all hide the label.
            if (result.toString().equals("1")) {
                freeFalText.setVisibility(View.VISIBLE);
                freeFalText.setText(activity.getResources().getString(R.string.bu_fal_free));
                if (tipType.equals("anlikfal")) {
                    AppHelper helper = new AppHelper(activity);
                    // A stored count of "" or "0" becomes "6"; any other value, such as "3", is
                    // left as it is.
                    if (helper.getInstantFortuneCount().equals("0") || helper.getInstantFortuneCount().equals("")) {
                        helper.setInstantFortuneCount("6");
                    }
                }
            } else {
                freeFalText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            errorFlag = 1;
        }

        if (errorFlag == 1) {
            errorFlag = 0;
        }
    }
}
