/*
 * Searches users by name on the server and passes the matches to a FragmentEventListener.
 * doInBackground posts the operation, name and post id given to execute, then turns each JSON
 * element's "id" and "name" into a UserSearchSuggestion. onPostExecute calls
 * listener.showSearchResults only when at least one suggestion came back.
 */
package ZalsaBex;

import adapter.UserSearchSuggestion;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.StrictMode;

import androidx.fragment.app.FragmentManager;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pritera.deryaabla.MainActivity;

import fallar.BillingManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import unnamed.FragmentEventListener;

@SuppressLint("NewApi")
public class UserSearch extends AsyncTask<String, Void, List<UserSearchSuggestion>> {
    public Activity activity;
    public FragmentManager fragmentManager;
    public BillingManager tagAdapter;
    public StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    public ArrayList<String> tags = new ArrayList<>();
    public int errorFlag = 0;
    /**
     * action receives params[0] in doInBackground. name keeps its empty-string start value in this
     * class.
     */
    public String tag = "dertustte", action, name = "";
    public FragmentEventListener listener;
    public UserSearch(Activity activity, FragmentManager fragmentManager, FragmentEventListener listener) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        tags.add(tag);
        tagAdapter = new BillingManager(activity, tags);
        this.listener = listener;
    }
    @Override
    public void onPreExecute() {
    }
    @Override
    public List<UserSearchSuggestion> doInBackground(String... params) {
        // Created up front so every path, including failures, returns a non-null list.
        List<UserSearchSuggestion> uSearchSuggestion = new ArrayList<>();
        try {
            StrictMode.setThreadPolicy(threadPolicy);
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
            // The arguments are params[0] the operation, params[1] the name searched and params[2]
            // the post id. Fewer than three throws into the outer catch, which sets errorFlag and
            // returns the empty list.
            action = params[0];
            nameValuePairs.add(new BasicNameValuePair("islem", params[0]));
            nameValuePairs.add(new BasicNameValuePair("name", params[1]));
            nameValuePairs.add(new BasicNameValuePair("post_id", params[2]));
            String result = null;
            HttpURLConnection conn = null;
            try {
                // Posts to uyeislem.php with no query string. The body is sent as ISO-8859-9.
                URL url = new URL(MainActivity.SITE_URL+"/app2/uyeislem.php");
                conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                conn.setReadTimeout(AppHelper.readTimeout);
                conn.setConnectTimeout(AppHelper.connectTimeout);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                        os, "ISO-8859-9"));
                String query = AppHelper.buildQuery(nameValuePairs);
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                conn.connect();
            } catch (Exception ignored) {
                errorFlag = 1;
            }
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        conn.getInputStream(), "ISO-8859-9"), 8);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                result = sb.toString();
            } catch (Exception ignored) { }
            try {
                JSONArray jObject = new JSONArray(result);
                for (int i = 0; i < jObject.length(); i++) {
                    JSONObject jsonObject = jObject.getJSONObject(i);
                    UserSearchSuggestion userSearchSuggestion = new UserSearchSuggestion();
                    userSearchSuggestion.setId(jsonObject.getString("id"));
                    userSearchSuggestion.setName(jsonObject.getString("name"));
                    uSearchSuggestion.add(userSearchSuggestion);
                }
                return uSearchSuggestion;
            } catch (JSONException ignored) {
                return uSearchSuggestion;
            }
        } catch (Exception e) {
            errorFlag = 1;
        }
        return uSearchSuggestion;
    }
    @Override
    public void onProgressUpdate(Void... params) { }
    // Get User Info and Display
    @Override
    public void onPostExecute(List<UserSearchSuggestion> result) {
        // Every failure, like a search with no matches, yields an empty list, and then the
        // listener is not called.
        if (result != null && result.size() > 0) {
            listener.showSearchResults(result);
        }
    }
    @Override
    public void onCancelled() {
        super.onCancelled();
    }
}
