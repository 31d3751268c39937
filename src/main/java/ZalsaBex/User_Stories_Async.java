/*
 * Fetches the current user's friends' stories from the API and shows them in a RecyclerView
 * through a new StoryAdapter2. The constructor empties the caller's stories list. doInBackground
 * posts the username, parses each JSON element into a StoriesArrays, and adds each one to that
 * list on the UI thread. onPostExecute then binds an adapter over the same list, together with the
 * comment items and friend stories. When connectivity.status is not 1, it shows a no-connection
 * toast instead. This code reads no arguments passed to execute.
 */
package ZalsaBex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import arrays.StoriesArrays;
import arrays.Story_FriendsArrays;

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
import unnamed.CommentItem;
import unnamed.ConnectionChecker;
import unnamed.StoryAdapter2;
import unnamed.UserInfo;

@SuppressLint("NewApi")
public class User_Stories_Async extends AsyncTask<String, Void, ArrayList> {
    public Activity activity;
    public ArrayList<StoriesArrays> stories;
    public ArrayList<Story_FriendsArrays> friendStories;
    public ArrayList<CommentItem> items;
    public int loading;
    public AppHelper helper;
    public ConnectionChecker connectivity;
    /**
     * The endpoint sits under MainActivity.API_URL. username is filled in doInBackground.
     */
    public String storiesUrl = MainActivity.API_URL + "/api/stories/friendstr", username;
    public StoryAdapter2 adapter;
    public RecyclerView recyclerView;
    public FragmentManager fragmentManager;
    public StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

    public User_Stories_Async(Activity activity, RecyclerView recyclerView, FragmentManager fragmentManager, ArrayList<StoriesArrays> stories, ArrayList<CommentItem> items, StoryAdapter2 adapter, ArrayList<Story_FriendsArrays> friendStories) {
        connectivity = new ConnectionChecker(activity);
        this.activity = activity;
        this.items = items;
        this.recyclerView = recyclerView;
        this.fragmentManager = fragmentManager;
        this.friendStories = friendStories;
        this.stories = stories;
        // onPostExecute replaces the adapter in every case, so passing null is allowed.
        if (adapter != null) {
            this.adapter = adapter;
        }
        // Cleared on the constructing thread before the task runs, so the old stories leave the
        // shared list even if the request later fails.
        stories.clear();
        helper = new AppHelper(activity);
        // Hands this task to AppHelper.scheduleTaskTimeout at construction, before execute is
        // called.
        helper.scheduleTaskTimeout(0, this, 1);
    }

    @Override
    public void onPreExecute() {
    }

    // Send User Info
    @Override
    public ArrayList doInBackground(String... params) {
        try {
            StrictMode.setThreadPolicy(threadPolicy);
            ArrayList<NameValuePair> nameValuePairs;
            nameValuePairs = new ArrayList<>();
            username = new UserInfo(activity).username;
            // The username is the only field sent.
            nameValuePairs.add(new BasicNameValuePair("username", new UserInfo(activity).username));
            String result = null;
            HttpURLConnection conn = null;
            try {
                URL url = new URL(storiesUrl);
                conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                conn.setReadTimeout(AppHelper.readTimeout);
                conn.setConnectTimeout(AppHelper.connectTimeout);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                // The request body is encoded as UTF-8, while the response below is decoded as
                // ISO-8859-9.
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                        os, "UTF-8"));
                String query = AppHelper.buildQuery(nameValuePairs);
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                conn.connect();
            } catch (Exception ignored) { }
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
                JSONArray jArray = new JSONArray(result);
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json_data = jArray.getJSONObject(i);
                    final StoriesArrays story = new StoriesArrays();
                    // All fifteen fields are read with getString, so a story missing any key
                    // throws JSONException. That ends the loop, and the stories already queued are
                    // kept.
                    story.setId(json_data.getString("id"));
                    story.setUsername(json_data.getString("username"));
                    story.setImageUrl(json_data.getString("image_url"));
                    story.setImageTxt(json_data.getString("image_txt"));
                    story.setToken(json_data.getString("token"));
                    story.setDeviceModel(json_data.getString("device_model"));
                    story.setDate(json_data.getString("date"));
                    story.setDueDate(json_data.getString("due_date"));
                    story.setTarih(json_data.getString("tarih"));
                    story.setTarihtam(json_data.getString("tarihtam"));
                    story.setTime(json_data.getString("time"));
                    story.setEndtime(json_data.getString("endtime"));
                    story.setIp(json_data.getString("ip"));
                    story.setTrash(json_data.getString("trash"));
                    story.setProfile(json_data.getString("profile"));
                    // Adds go through runOnUiThread so the shared list changes only on the UI
                    // thread. These posts are queued before doInBackground returns, so they run
                    // ahead of onPostExecute.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            stories.add(story);
                        }
                    });
                }
            } catch (JSONException ignored) { }
        } catch (Exception ignored) { }
        // Returns the shared list itself, so onPostExecute's result is the same object as stories.
        return stories;
    }

    @Override
    public void onProgressUpdate(Void... params) { }

    @Override
    public void onPostExecute(final ArrayList result) {
        loading = 0;
        if (connectivity.status == 1) {
            try {
                // A new adapter is built on each run, over the stories list plus the items and
                // friendStories passed to the constructor.
                adapter = new StoryAdapter2(activity, result, items, fragmentManager, friendStories);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            helper.handleProgressDialog(0, "", true, this, 0);
            Toast.makeText(activity, R.string.no_internet_connection_available, Toast.LENGTH_SHORT).show();
        }
    }
}
