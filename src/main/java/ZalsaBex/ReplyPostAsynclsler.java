/*
 * Posts a reply to a comment and then reloads the reply list from its first page. doInBackground
 * sends execute's four arguments (operation name, comment id, reply text and receiver) together
 * with the current post id from PaylasimOku_Fragment and the username. It returns the "msg" of the
 * first JSON element in the response, or null on any failure. onPostExecute shows that message, or
 * a generic problem message for null. It then starts a page-1 ReplyListAsyncler on the same
 * ListView, replies list and progress bar.
 */
package ZalsaBex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentManager;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;

import fallar.BillingManager;

import welroza.PaylasimOku_Fragment;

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
import unnamed.ReplyItem;
import unnamed.FragmentHelper;
import unnamed.UserInfo;

@SuppressLint("NewApi")
public class ReplyPostAsynclsler extends AsyncTask<String, Void, String> {
    public Activity activity;
    public FragmentManager fragmentManager;
    public BillingManager suggestionAdapter;
    public FragmentHelper sessionHelper;
    public AppHelper helper;
    public ArrayList<ReplyItem> replies;
    public StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    public EditText messageInput;
    /**
     * When true, onPreExecute also opens a progress dialog through AppHelper in addition to the
     * progress bar.
     */
    public boolean showDialog;
    public ListView listView;
    public ProgressBar progressBar;
    public ArrayList<String> tags = new ArrayList<>();
    public int mode;
    public int errorFlag = 0;
    public String tag = "dertustte";
    /**
     * Copied from params[1] and params[3] in doInBackground and reused in onPostExecute to reload
     * the list.
     */
    public String receiver, commentId;

    public ReplyPostAsynclsler(Activity activity, EditText messageInput, int mode, boolean showDialog, ListView listView, ArrayList<ReplyItem> replies, FragmentManager fragmentManager, ProgressBar progressBar) {
        this.activity = activity;
        this.messageInput = messageInput;
        this.showDialog = showDialog;
        this.mode = mode;
        this.listView = listView;
        this.replies = replies;
        this.fragmentManager = fragmentManager;
        this.progressBar = progressBar;
        helper = new AppHelper(activity);
        // Hands this task to AppHelper.scheduleTaskTimeout at construction, before execute is
        // called.
        helper.scheduleTaskTimeout(0, this, 1);
        sessionHelper = new FragmentHelper(activity, fragmentManager);
        tags.add(tag);
        suggestionAdapter = new BillingManager(activity, tags);
    }

    @Override
    public void onPreExecute() {
        progressBar.setVisibility(View.VISIBLE);
        if (showDialog) {
            helper.handleProgressDialog(1, activity.getResources().getString(R.string.please_wait), false, this, 0);
        }
    }

    @Override
    public String doInBackground(String... params) {
        try {
            StrictMode.setThreadPolicy(threadPolicy);
            ArrayList<NameValuePair> nameValuePairs;
            // The arguments expected are params[0] the "islem" value, params[1] the comment id,
            // params[2] the reply text and params[3] the receiver. Fewer than four throws
            // ArrayIndexOutOfBoundsException, which the outer catch turns into null.
            commentId = params[1];
            receiver = params[3];
            nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("islem", params[0]));
            nameValuePairs.add(new BasicNameValuePair("comment_id", params[1]));
            // Read from the fragment's singleton when the request is built, so the reply goes with
            // whichever post that instance holds at that moment.
            nameValuePairs.add(new BasicNameValuePair("payid", PaylasimOku_Fragment.getInstance().postId));
            nameValuePairs.add(new BasicNameValuePair("comment_reply", params[2]));
            nameValuePairs.add(new BasicNameValuePair("alici", params[3]));
            nameValuePairs.add(new BasicNameValuePair("kullaniciadi", new UserInfo(activity).username));
            // Sent as the fixed value "1" on every request.
            nameValuePairs.add(new BasicNameValuePair("onay", "1"));
            InputStream is = null;
            String result = null;
            try {
                // Always uses sira=1, whereas the list task puts its page number here.
                URL url = new URL(MainActivity.SITE_URL+"/app2/paylasim.php?sira=1");
                HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                conn.setReadTimeout(AppHelper.readTimeout);
                conn.setConnectTimeout(AppHelper.connectTimeout);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                // The body is written, and the response read, as ISO-8859-9 (Turkish Latin-5), so
                // the reply text is encoded in that charset.
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                        os, "ISO-8859-9"));
                String query = AppHelper.buildQuery(nameValuePairs);
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                conn.connect();
                is = conn.getInputStream();
            } catch (Exception ignored) { }
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        is, "ISO-8859-9"), 8);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                result = sb.toString();
            } catch (Exception ignored) { }
            try {
                JSONArray jArray = new JSONArray(result);
                // Only the first element is read. Its "msg" is the text onPostExecute shows.
                JSONObject json_data = jArray.getJSONObject(0);
                return json_data.getString("msg");
            } catch (JSONException ignored) {
                return null;
            }
        } catch (Exception ignored) {
            // Tries to show the problem message from the worker thread. Null is returned either
            // way, so onPostExecute shows the problem message for null as well.
            try {
                helper.showMessage(activity.getResources().getString(R.string.problem_occur), "Tamam", 3);
            } catch (Throwable ignored2) {
                return null;
            }
            return null;
        }
    }

    @Override
    public void onProgressUpdate(Void... params) { }

    @Override
    public void onPostExecute(String result) {
        try {
            // A null result stands for any failure in doInBackground.
            if (result == null) {
                helper.showMessage(activity.getResources().getString(R.string.problem_occur), "Tamam", 3);
            } else {
                helper.showMessage(result, "Tamam", 2);
            }
            // The list is reloaded from page 1 whether or not the post succeeded. A null adapter
            // is allowed because page 1 builds its own.
            ReplyListAsyncler replyListAsync = new ReplyListAsyncler(activity, listView, replies, 1, null , fragmentManager, progressBar);
            replyListAsync.execute(commentId, receiver);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
