/*
 * Asks the server to delete one reply under a comment. On a background thread it posts the comment
 * id, reply id and username as a form to deletereply.php under SITE_URL. The constructor only
 * stores these three values. doInBackground sends the form, reads the response body, and parses it
 * as a JSON array. Every failure is swallowed, and no method here touches the UI.
 */
package ZalsaBex;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.StrictMode;

import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.pritera.deryaabla.MainActivity;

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

public class DeleteReplyAsyncler extends AsyncTask<String, Void, String> {

    /**
     * Permit-all policy, applied to the worker thread at the start of doInBackground.
     */
    public StrictMode.ThreadPolicy gfgPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    public Activity activity;
    public String result;
    public String commentId;
    public String replyId;
    public String userName;


    public DeleteReplyAsyncler(Activity activity, String commentId, String replyId, String userName){
        this.activity = activity;
        this.replyId = replyId;
        this.commentId = commentId;
        this.userName = userName;


    }


    @Override
    public void onPreExecute() {



    }


    @Override
    public String doInBackground(String... taglar) {
        try {

            StrictMode.setThreadPolicy(gfgPolicy);
            ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();

            // The server reads these form keys: comment_id, reply_id and kullaniciadi.
            list.add(new BasicNameValuePair("comment_id",commentId));
            list.add(new BasicNameValuePair("reply_id",replyId));
            list.add(new BasicNameValuePair("kullaniciadi",userName));



            String response = null;
            InputStream is = null;
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(MainActivity.SITE_URL+"/app2/deletereply.php");
                // The form body is encoded as ISO-8859-9, the same charset used to read the
                // response.
                httpPost.setEntity(new UrlEncodedFormEntity(list, "ISO-8859-9"));
                // Firebase Performance wraps the call. If anything here throws, is stays null, the
                // reader below fails inside its own catch, and response stays null.
                HttpResponse httpResponse = FirebasePerfHttpClient.execute(httpClient, httpPost);
                HttpEntity entity = httpResponse.getEntity();
                is = entity.getContent();
            } catch (Exception e) {}

            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "ISO-8859-9"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                response = sb.toString();
            } catch (Exception e) {}



            try {
                // A null or malformed response fails here. JSONException is caught locally, and
                // any other error falls to the outer Throwable catch.
                JSONArray jArray = new JSONArray(response);

                JSONObject item = jArray.getJSONObject(0);
            }catch (JSONException e){

            }




        } catch (Throwable e) {

        }


        return result;
    }

    @Override
    public void onPostExecute(String result) {

    }

    @Override
    public void onProgressUpdate(Void... values) {

    }
}
