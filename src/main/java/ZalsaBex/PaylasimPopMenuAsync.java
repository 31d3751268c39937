/*
 * Sends one action on a post to the server in the background and shows the server's message in a
 * Snackbar on the post-reading fragment. The caller passes five strings: action, action id, post
 * id, owner and group id. doInBackground posts these with the current username and returns the
 * islembilgi field of the first JSON object in the reply, or null. onPostExecute dismisses the
 * progress dialog and shows the message unless the group id is listed in ignoredCodes.
 */
package ZalsaBex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.StrictMode;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pritera.deryaabla.MainActivity;

import welroza.PaylasimOku_Fragment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import unnamed.UserInfo;

@SuppressLint("NewApi")
public class PaylasimPopMenuAsync extends AsyncTask<String, Void, String>
{
    /**
     * Permit-all thread policy that doInBackground installs before its network call.
     */
    public StrictMode.ThreadPolicy tp = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    public Activity activity;
    public FragmentManager fragmentManager;
    public int errorStatus = 0;

    public String action;
    public AppHelper messageHelper;

    // group ids for which no result message is shown
    public ArrayList<String> ignoredCodes = new ArrayList<>();
    /**
     * Group id from params[4], kept so that onPostExecute can check it against ignoredCodes.
     */
    public String groupId;

    public PaylasimPopMenuAsync(Activity context, FragmentManager fragmentManager)
    {
        this.activity = context;
        this.fragmentManager = fragmentManager;
        messageHelper = new AppHelper(context);
        // Group ids 20 and 21 are the only entries, so only their results are shown silently.
        ignoredCodes.add("20");
        ignoredCodes.add("21");
    }

    /**
     * Fewer than five params throws before the request, and the outer catch then sets errorStatus
     * and returns null.
     */
    @Override public String doInBackground(String... params)
    {
        UserInfo userInfo;
        ArrayList nameValuePairs;
        String islem;
        String islemId;
        String postId;
        String owner;
        String groupIdParam;
        JSONObject o;
        JSONArray postsArray;
        HttpURLConnection conn;
        String messageString = null;

        try
        {
            StrictMode.setThreadPolicy(tp);
            nameValuePairs = new ArrayList();

            action = params[0];
            islem = params[0];
            islemId = params[1];
            postId = params[2];
            owner = params[3];
            userInfo = new UserInfo(activity);
            groupIdParam = params[4];

            nameValuePairs.add(new BasicNameValuePair("islem", islem));
            nameValuePairs.add(new BasicNameValuePair("islemid", islemId));
            nameValuePairs.add(new BasicNameValuePair("id", postId));
            nameValuePairs.add(new BasicNameValuePair("sahip", owner));
            nameValuePairs.add(new BasicNameValuePair("kullanici", new UserInfo(activity).username));
            nameValuePairs.add(new BasicNameValuePair("grupid", groupIdParam));

            groupId = groupIdParam;

            conn = null;
            try
            {
                URL url = new URL(MainActivity.SITE_URL + "/app2/paylasimislem.php");

                conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                conn.setReadTimeout(AppHelper.readTimeout);
                conn.setConnectTimeout(AppHelper.connectTimeout);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                // Unlike the reading side, the body is written with the platform default charset.
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os));
                writer.write(AppHelper.buildQuery(nameValuePairs));
                writer.flush();
                writer.close();
                os.close();

                conn.connect();
            } catch (Exception e) {
                errorStatus = 1;
            }

            try {
                // The reply is decoded as ISO-8859-9. A read failure is swallowed without setting
                // errorStatus, which leaves messageString null for the parse below.
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "ISO-8859-9"), 8);

                String line;
                StringBuilder sb = new StringBuilder();
                while ((line = in.readLine()) != null)
                {
                    sb.append(line + "\n");
                }
                String messageString2 = sb.toString();
                messageString = messageString2;
            } catch (Exception e) {}

            try
            {
                postsArray = new JSONArray(messageString);
                o = postsArray.getJSONObject(0);

                // A reply that cannot be parsed falls through to the final return of null.
                return o.getString("islembilgi");
            }
            catch (JSONException e) {}
        } catch (Exception e) {
            errorStatus = 1;
        }
        return null;
    }

    @Override public void onPostExecute(String result)
    {
        try {
            // Failures while dismissing the dialog are only logged, so showing the message still
            // goes ahead.
            messageHelper.handleProgressDialog(0, "", true, this, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // For group ids other than 20 or 21, the result is shown for a long duration on the
            // fragment's overlay layout.
            if(ignoredCodes.contains(groupId)) {

            } else {
                try {
                    final Snackbar snackbars = Snackbar.make(PaylasimOku_Fragment.getInstance().overlayLayout, result, Snackbar.LENGTH_LONG);
                    snackbars.show();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            errorStatus = 1;
        }

        // After a failed step, the result is shown only if it is non-empty and its group is not
        // ignored, and the flag is then cleared.
        if(errorStatus == 1) {
            try {
                if(result != null && !result.equals("")) {
                    if(ignoredCodes.contains(groupId)) {
                    } else {
                        try {
                            final Snackbar snackbars = Snackbar.make(PaylasimOku_Fragment.getInstance().overlayLayout, result, Snackbar.LENGTH_LONG);
                            snackbars.show();
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            errorStatus = 0;
        }
    }

    @Override public void onPreExecute() {  }

    @Override public void onProgressUpdate(Void... values) { }
}
